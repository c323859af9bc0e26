/*
 * Race-game menu that adds two toggles, in-car view and polygon fill, saves them as two booleans
 * in record "RRS", and draws a loading bar. loadSettings must run first: it binds the settings
 * field, reads the record once and puts the toggles into the menu. commandAction flips a flag and
 * swaps that toggle's label. destroyApp writes both flags back before the base shutdown.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.Graphics;

public class RR extends BaseMenuCanvas
{
	/**
	 * Runs at class load, so the inherited static is set before any instance is built.
	 */
	static
	{
		screenMode = 3;
	}
	
	/**
	 * The same object as canvas, cast to RaceCanvas; it is null until loadSettings runs.
	 */
	private RaceCanvas settings;
	/**
	 * Makes loadSettings read the record once; later calls only rebuild the toggle items from the
	 * current flags.
	 */
	private boolean settingsLoaded = false;
	
	public RR()
	{
		super(new RaceCanvas(), true, true, new int[]{ 0xFFFFFF, 0 });
		
		layoutMode = 1;
		backgroundColor = 0xFFFFFF;
	}
	
	/**
	 * In every branch, element 1 of listData is the label array and element 2 holds the selected
	 * index. A toggle shows the action it will take: choosing label 11 turns the view on and shows
	 * 12. Other commands and labels go to the base class.
	 */
	public final void commandAction(Command command, Displayable displayable)
	{
		if (command == selectCommand && ((String[])((Object[])((ItemListCanvas)displayable).listData)[1])[((int[])((Object[])((ItemListCanvas)displayable).listData)[2])[0]].equals(canvas.labels[11]))
		{
			settings.carCamera = settings.carView = true;
			System.out.println("In car view option is now on");
			switchItem(items, canvas.labels[11], canvas.labels[12], true);
		} else if (command == selectCommand && ((String[])((Object[])((ItemListCanvas)displayable).listData)[1])[((int[])((Object[])((ItemListCanvas)displayable).listData)[2])[0]].equals(canvas.labels[12])) {
			settings.carCamera = settings.carView = false;
			switchItem(items, canvas.labels[12], canvas.labels[11], true);
		} else if (command == selectCommand && ((String[])((Object[])((ItemListCanvas)displayable).listData)[1])[((int[])((Object[])((ItemListCanvas)displayable).listData)[2])[0]].equals(canvas.labels[33])) {
			// Label 33 is shown while fill is on.
			settings.fillPolyEnabled = false;
			switchItem(items, canvas.labels[33], canvas.labels[32], true);
		} else if (command == selectCommand && ((String[])((Object[])((ItemListCanvas)displayable).listData)[1])[((int[])((Object[])((ItemListCanvas)displayable).listData)[2])[0]].equals(canvas.labels[32])) {
			settings.fillPolyEnabled = true;
			switchItem(items, canvas.labels[32], canvas.labels[33], true);
		}
		else
		{
			super.commandAction(command, displayable);
		}
	}
	
	public final void drawProgress(Graphics g, int progress)
	{
		int progressBarWidth;
		
		g.setColor(0);
		g.fillRect(0, 0, canvas.getWidth(), canvas.getHeight());
		
		// The bar leaves room for the marker image, if any. For example, a width of 240 and a 16-pixel
		// image give 224; at 50%, 224 * 128 >> 8 = 112.
		progressBarWidth = canvas.getWidth() - (((RaceCanvas)canvas).progressImage == null ? 0 : ((RaceCanvas)canvas).progressImage.getWidth());
		// 8-bit fixed-point percentage of the bar width
		int width = progressBarWidth * ((progress << 8) / 100) >> 8;
		
		g.setColor(0xC23D09);
		g.drawLine(
			(canvas.getWidth() - progressBarWidth) / 2,
			canvas.getHeight() / 2,
			(canvas.getWidth() - progressBarWidth) / 2 + width,
			canvas.getHeight() / 2);
		g.setColor(0xCD4F0C);
		g.drawRect((canvas.getWidth() - progressBarWidth) / 2, canvas.getHeight() / 2 - 1, progressBarWidth, 2);
		
		if (((RaceCanvas)canvas).progressImage != null)
		{
			// The marker is centred on the tip of the line. With width 240 and a 16-pixel image,
			// the bar starts at 8; at 100% the tip is 232, so the image spans 224 to 240.
			g.drawImage(((RaceCanvas)canvas).progressImage, (canvas.getWidth() - progressBarWidth) / 2 + width, canvas.getHeight() / 2, Graphics.VCENTER | Graphics.HCENTER);
		}
	}
	
	public final void loadSettings(final Gauge gauge)
	{
		settings = (RaceCanvas)canvas;
		// Set on every call, not only the first.
		settings.resetPending = true;
		if (!settingsLoaded)
		{
			// Default used when the record is missing or unreadable; carView keeps whatever the
			// canvas holds.
			settings.fillPolyEnabled = true;
			try
			{
				// Record layout: fill-poly flag, then in-car view flag
				final DataInputStream input = new DataInputStream(new ByteArrayInputStream(readRecord("RRS")));
		
				settings.fillPolyEnabled = input.readBoolean();
				settings.carView = input.readBoolean();
		
				input.close();
				System.gc();
			}
			catch (Exception error)
			{
				System.gc();
			}
			// Set even after a read failure, so a bad record is never retried.
			settingsLoaded = true;
		}
		
		// Insert the toggle items right after command 15
		int i = 0;
		while (items[i] != commands[15]) i++;
		if (settings.carView)
		{
			// Each ++i moves one slot on, so the view toggle comes first and the fill toggle
			// second.
			items = replaceItem(items, canvas.labels[12], ++i);
			settings.carCamera = true;
		} else {
			items = replaceItem(items, canvas.labels[11], ++i);
			settings.carCamera = false;
		}
		if (settings.fillPolyEnabled)
		{
			items = replaceItem(items, canvas.labels[33], ++i);
		} else {
			items = replaceItem(items, canvas.labels[32], ++i);
		}
		// Fits every label except the four toggle labels to the canvas width minus 2.
		for (i = 0 ; i < settings.labels.length; i++) if (i != 11 && i != 12 && i != 32 && i != 33)  settings.labels[i] = settings.fitLabel(settings.labels[i], settings.getWidth() - 2);
	}
	
	/**
	 * Writes the flags in the order loadSettings reads them. If loadSettings never ran, settings
	 * is null and the exception is caught, so nothing is saved.
	 */
	public final void destroyApp(boolean unconditional)
	{
		try
		{
			final ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
			final DataOutputStream output = new DataOutputStream(byteStream);
			
			output.writeBoolean(settings.fillPolyEnabled);
			output.writeBoolean(settings.carView);

			writeRecord("RRS", byteStream.toByteArray());

			output.close();
		}
		catch (Exception error)
		{}
		
		// Runs even when saving fails, because the catch above ignores every Exception.
		super.destroyApp(unconditional);
	}
}
