/*
 * Turns a label table into a MIDlet menu: one Command per label, a list of items shown on an
 * ItemListCanvas, and record-store helpers that keep a single byte array. startApp shows the
 * canvas and lets the subclass load settings while the canvas paints progress from the gauge. It
 * then fills the gauge and publishes the item list, after which paint draws the menu instead. Key
 * presses on the canvas come back through commandAction, which runs the selected item if it is a
 * Command.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public abstract class BaseMenuCanvas extends MIDlet implements CommandListener
{
	static int screenMode;
	
	int layoutMode;
	int backgroundColor;
	int[] colors;
	ItemListCanvas canvas;
	Command[] commands;
	Command selectCommand;
	Object[] items;
	Gauge gauge = new Gauge(null, false, 100, 0);
	
	public BaseMenuCanvas(ItemListCanvas canvas, boolean first, boolean second, int[] colors)
	{
		this.canvas = canvas;
		this.colors = colors;
		canvas.menu = this;
		// Each Command's priority is its label index, which showItems uses to look up its label;
		// the labels array needs at least 16 entries, since index 15 serves as the exit item.
		commands = new Command[canvas.labels.length];
		for (int i = 0; i < commands.length; i++) commands[i] = new Command(canvas.labels[i], Command.SCREEN, i);
		selectCommand = commands[0];
		items = new Object[]{ commands[15] };
	}
	
	public abstract void drawProgress(Graphics g, int progress);
	
	public abstract void loadSettings(Gauge gauge);
	
	protected void startApp()
	{
		Display.getDisplay(this).setCurrent(canvas);
		loadSettings(gauge);
		gauge.setValue(gauge.getMaxValue());
		// Until this call sets listData, the canvas keeps painting the progress bar.
		showItems();
	}
	
	protected void pauseApp()
	{
	}
	
	public void destroyApp(boolean unconditional)
	{
		notifyDestroyed();
	}
	
	public void commandAction(Command command, Displayable displayable)
	{
		// The selected index lives in listData[2][0]; a Command there is handled as if it had been
		// issued directly, and String items do nothing here.
		if (command == selectCommand && items[((int[])((Object[])canvas.listData)[2])[0]] instanceof Command)
		{
			commandAction((Command)items[((int[])((Object[])canvas.listData)[2])[0]], displayable);
		}
		else if (command == commands[15])
		{
			destroyApp(true);
		}
	}
	
	public byte[] readRecord(String name) throws RecordStoreException
	{
		RecordStore store = RecordStore.openRecordStore(name, false);
		// Record IDs start at 1, so this reads the first record added; opening with false makes a
		// missing store throw rather than be created.
		byte[] data = store.getRecord(1);
		store.closeRecordStore();
		return data;
	}
	
	public void writeRecord(String name, byte[] data) throws RecordStoreException
	{
		RecordStore store = RecordStore.openRecordStore(name, true);
		// A new store gets the data as record 1 through addRecord, and later writes overwrite
		// record 1, so the store holds one record.
		if (store.getNumRecords() == 0)
		{
			store.addRecord(data, 0, data.length);
		} else {
			store.setRecord(1, data, 0, data.length);
		}
		store.closeRecordStore();
	}
	
	public Object[] replaceItem(Object[] items, Object item, int index)
	{
		// The array grows only when index equals its length, e.g. length 3 and index 3 gives a
		// 4-slot copy, so callers must keep the returned array.
		if (index == items.length)
		{
			Object[] grown = new Object[index + 1];
			System.arraycopy(items, 0, grown, 0, index);
			items = grown;
		}
		items[index] = item;
		return items;
	}
	
	public void switchItem(Object[] items, String from, String to, boolean show)
	{
		// Matching calls from.equals, so only String items equal to from are replaced and Commands
		// never match.
		for (int i = 0; i < items.length; i++) if (from.equals(items[i])) items[i] = to;
		if (show) showItems();
	}
	
	void showItems()
	{
		String[] shown = new String[items.length];
		for (int i = 0; i < items.length; i++) shown[i] = items[i] instanceof Command ? canvas.labels[((Command)items[i]).getPriority()] : (String)items[i];
		// The selection array is carried over from the previous listData, so a rebuild keeps the
		// highlighted row; the first call starts at index 0.
		canvas.listData = new Object[]{ items, shown, canvas.listData == null ? new int[1] : ((Object[])canvas.listData)[2] };
		canvas.repaint();
	}
}
