/*
 * Starts the MIDlet headless through MicroEmulator and drives its menu by calling keyPressed with
 * the key code of each game action. The tests check the shown labels, the canvas flags, the pixels
 * of the progress bar and the saved record. Each test calls start first, which replaces the shared
 * rr and settings fields. The file-backed tests rely on the temporary home set once in home.
 */
import static javax.microedition.lcdui.Canvas.DOWN;
import static javax.microedition.lcdui.Canvas.FIRE;
import static javax.microedition.lcdui.Canvas.UP;
import static org.junit.Assert.*;

import java.nio.file.Files;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

public class RRTest
{
	static RR rr;
	static RaceCanvas settings;
	
	@BeforeClass
	public static void home() throws Exception
	{
		// The file record store lies under user.home
		System.setProperty("java.awt.headless", "true");
		// A fresh temporary directory per run keeps settings saved by earlier runs out of the file
		// tests.
		System.setProperty("user.home", Files.createTempDirectory("rr").toString());
	}
	
	static String[] start(String rms)
	{
		// End the last RR without its save, so that each start reads only what the test left
		if (rr != null) rr.notifyDestroyed();
		// The rms option picks the memory or file record store.
		Headless.main(new String[]{ "--rms", rms, "--appclassloader", "system", "RR" });
		rr = (RR)MIDletBridge.getCurrentMIDlet();
		settings = (RaceCanvas)rr.canvas;
		return press(0);
	}
	
	// Action 0 presses no key; the shown labels are returned
	static String[] press(int action)
	{
		// getKeyCode turns the game action into a key code that keyPressed maps back with
		// getGameAction.
		if (action != 0) settings.keyPressed(settings.getKeyCode(action));
		return (String[])((Object[])settings.listData)[1];
	}
	
	@Test
	public void startPaintsProgressThenMenu()
	{
		assertArrayEquals(new String[]{ "Exit", "In-car view", "Wireframe" }, start("memory"));
		
		// The bar starts half the 16-pixel marker image in; at 50% it ends half its width on
		int width = settings.getWidth(), left = 8;
		Image image = Image.createImage(width, settings.getHeight());
		int[] row = new int[width];
		// Clearing listData forces paint onto the progress path, drawn here with the gauge at 50.
		settings.listData = null;
		rr.gauge.setValue(50);
		settings.paint(image.getGraphics());
		image.getRGB(row, 0, width, 0, settings.getHeight() / 2, width, 1);
		assertEquals(0xC23D09, row[left + 1] & 0xFFFFFF);
		// For a 176-pixel screen the bar ends at 8 + 80 = 88, so pixel 90 must be past it.
		assertEquals(0, row[left + (width - 16) / 2 + 2] & 0xFFFFFF);
		
		// With no marker image the bar spans the whole width
		settings.progressImage = null;
		settings.paint(image.getGraphics());
		image.getRGB(row, 0, width, 0, settings.getHeight() / 2, width, 1);
		assertEquals(0xC23D09, row[1] & 0xFFFFFF);
	}
	
	@Test
	public void inCarViewToggles()
	{
		start("memory");
		press(DOWN);
		assertEquals("Chase view", press(FIRE)[1]);
		assertTrue(settings.carView && settings.carCamera);
		assertEquals("In-car view", press(FIRE)[1]);
		assertFalse(settings.carView || settings.carCamera);
	}
	
	@Test
	public void filledPolygonsToggles()
	{
		start("memory");
		// With three items, UP wraps the selection from 0 to 2.
		press(UP);
		assertEquals("Filled polygons", press(FIRE)[2]);
		assertFalse(settings.fillPolyEnabled);
		assertEquals("Wireframe", press(FIRE)[2]);
		assertTrue(settings.fillPolyEnabled);
	}
	
	@Test
	public void exitSavesAndEnds() throws Exception
	{
		start("memory");
		press(FIRE);
		assertNotSame(rr, MIDletBridge.getCurrentMIDlet());
		assertArrayEquals(new byte[]{ 1, 0 }, rr.readRecord("RRS"));
	}
	
	@Test
	public void settingsKeptAcrossStarts() throws Exception
	{
		start("file");
		// Both toggles switched, then Exit
		for (int i = 0; i < 3; i++)
		{
			press(DOWN);
			press(FIRE);
		}
		assertArrayEquals(new String[]{ "Exit", "Chase view", "Filled polygons" }, start("file"));
		
		// A one-byte record replaces the saved one before the next start.
		rr.writeRecord("RRS", new byte[]{ 0 });
		start("file");
		assertFalse(settings.fillPolyEnabled || settings.carView);
	}
	
	@Test
	public void labelsFittedButTogglesWhole()
	{
		String label = "A label far longer than any phone screen is wide";
		start("memory");
		settings.labels[15] = label;
		settings.labels[11] = label;
		// startApp runs again so that the changed labels are shown.
		rr.startApp();
		String fitted = press(0)[0];
		int width = settings.getWidth() - 2;
		assertArrayEquals(new String[]{ fitted, label, "Wireframe" }, press(0));
		assertEquals(label, settings.labels[11]);
		// The exit label must be the longest prefix that fits in the width less 2 pixels, while
		// the in-car item keeps its whole label.
		assertTrue(label.startsWith(fitted) && Font.getDefaultFont().stringWidth(fitted) <= width);
		assertTrue(Font.getDefaultFont().stringWidth(label.substring(0, fitted.length() + 1)) > width);
	}
}
