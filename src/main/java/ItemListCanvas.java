/*
 * Draws a vertical list of labels with one highlighted row, moves the highlight on up and down
 * game actions and passes fire to its menu as the select command. While listData is null it asks
 * the menu to paint progress instead, so menu must be set before the first paint.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class ItemListCanvas extends Canvas
{
	public String[] labels;
	// [0] the items, [1] their shown labels, [2][0] the selected index
	public Object listData;
	BaseMenuCanvas menu;
	
	public ItemListCanvas()
	{
		// screenMode is read only here, so it must be set before the canvas is built.
		setFullScreenMode(BaseMenuCanvas.screenMode != 0);
	}
	
	protected void paint(Graphics g)
	{
		if (listData == null)
		{
			menu.drawProgress(g, menu.gauge.getValue());
			return;
		}
		String[] shown = (String[])((Object[])listData)[1];
		int selected = ((int[])((Object[])listData)[2])[0];
		int height = g.getFont().getHeight();
		
		g.setColor(menu.backgroundColor);
		g.fillRect(0, 0, getWidth(), getHeight());
		for (int i = 0; i < shown.length; i++)
		{
			// Rows are one font height tall, so with height 16 row 2 starts at y 32; the selected
			// row swaps the two colors.
			if (i == selected)
			{
				g.setColor(menu.colors[1]);
				g.fillRect(0, i * height, getWidth(), height);
			}
			g.setColor(menu.colors[i == selected ? 0 : 1]);
			g.drawString(shown[i], menu.layoutMode == 1 ? getWidth() / 2 : 1, i * height, Graphics.TOP | (menu.layoutMode == 1 ? Graphics.HCENTER : Graphics.LEFT));
		}
	}
	
	protected void keyPressed(int keyCode)
	{
		int[] selection = (int[])((Object[])listData)[2];
		int count = menu.items.length;
		
		switch (getGameAction(keyCode))
		{
			case UP:
				// Adding count before subtracting keeps the index non-negative: with 3 items, 0
				// goes to 2.
				selection[0] = (selection[0] + count - 1) % count;
				break;
			case DOWN:
				selection[0] = (selection[0] + 1) % count;
				break;
			case FIRE:
				menu.commandAction(menu.selectCommand, this);
		}
		repaint();
	}
	
	public String fitLabel(String label, int width)
	{
		while (Font.getDefaultFont().stringWidth(label) > width) label = label.substring(0, label.length() - 1);
		return label;
	}
}
