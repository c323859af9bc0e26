/*
 * Fills a 34-entry label table, empty except the entries set here, and loads the progress marker
 * image, leaving it null if reading fails. Entries 0 and 15 become the select and exit commands of
 * BaseMenuCanvas.
 */
import java.io.IOException;

import javax.microedition.lcdui.Image;

public class RaceCanvas extends ItemListCanvas
{
	public boolean carCamera;
	public boolean carView;
	public boolean fillPolyEnabled;
	public boolean resetPending;
	public Image progressImage;
	
	public RaceCanvas()
	{
		labels = new String[34];
		for (int i = 0; i < labels.length; i++) labels[i] = "";
		labels[0] = "Select";
		labels[11] = "In-car view";
		labels[12] = "Chase view";
		labels[15] = "Exit";
		labels[32] = "Filled polygons";
		labels[33] = "Wireframe";
		try
		{
			progressImage = Image.createImage(getClass().getResourceAsStream("/progress.png"));
		}
		catch (IOException error)
		{}
	}
}
