package unnamed;

import core.GameMIDlet;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.rms.RecordStore;

/**
 * The game's one full-screen canvas. Its thread shows the sound screen, then the main menu, and
 * runs each game the menu starts. Keys are taken one press at a time: getKeyStates returns the
 * code of the key pressed since the last call, or 0.
 */
public final class Config extends GameCanvas implements Runnable {
	public static Config canvas;
	public static Config display;
	public static Config stage;
	public static Graphics graphics;
	public static int width;
	public static int height;
	public static int screenWidth;
	public static int screenHeight;
	// Map layers are drawn for a 240x320 screen and centred on other sizes.
	public static int offsetX;
	public static int offsetY;
	// The loops draw and flush without sleeping, so flushGraphics holds each frame to frameTime ms.
	public static final int frameTime = 30;
	public static final int frameStep = 100;
	public static final String saveName = "openlocksave";
	public static boolean cheatEnabled = false;
	// Switches written by ToggleFlag and tested by EventList.isUnlocked.
	public static byte[] flags = new byte[64];
	// Values written by SettingEntry and tested by EventList.hasCount.
	public static byte[] settings = new byte[64];

	private static final String[] maps = { "race", "score" };
	private static final String[] menuItems = { "開始遊戲", "繼續遊戲", "遊戲說明", "更多遊戲", "離開遊戲" };
	private static final String[] cardItems = { "Open小將", "Lock小醬" };
	private static final String[] mapItems = { "競速賽道", "積分賽道" };

	private volatile int pendingKey;
	private long lastFlush;

	public Config() {
		super(false);
		setFullScreenMode(true);
		canvas = display = stage = this;
		graphics = getGraphics();
		width = screenWidth = getWidth();
		height = screenHeight = getHeight();
		offsetX = (width - 240) / 2;
		offsetY = (height - 320) / 2;
		GameUtil.setGraphics(graphics);
		ScreenUtil.setGraphics(graphics);
		GameMIDlet.instance.display.setCurrent(this);
		new Thread(this).start();
	}

	public void run() {
		final SoundMenu soundMenu = new SoundMenu(this, graphics);
		soundMenu.run();
		MusicPlayer.musicEnabled = soundMenu.setting != 0;
		while (true) {
			switch (choose(menuItems)) {
			case 0: {
				final int index = choose(cardItems);
				new BoardScreen(this, graphics, index, maps[choose(mapItems)]).play();
				break;
			}
			case 1: {
				final byte[] data = loadSave();
				if (data == null) {
					ScreenUtil.showMessage("沒有存檔！");
				} else {
					new BoardScreen(this, graphics, data).play();
				}
				break;
			}
			case 2:
				ScreenUtil.scrollList(graphics, GameUtil.readLines("/file/help.txt"), ScreenUtil.createGradient(255, 255, 255, 136, 172, 194));
				break;
			case 3:
				// openWebsite quits the game after its request.
				GameUtil.openWebsite();
				return;
			default:
				GameMIDlet.instance.quit();
				return;
			}
		}
	}

	/**
	 * Record 1 of saveName, or null when there is no save.
	 */
	private static byte[] loadSave() {
		final RecordStore store = GameUtil.openStore(saveName);
		if (store == null) {
			return null;
		}
		try {
			final byte[] data = store.getRecord(1);
			store.closeRecordStore();
			return data;
		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		}
	}

	/**
	 * Blocks until fire is pressed and returns the chosen index. Drawn like ItemMenu: a button
	 * frame, a highlight bar under the selected line; up and down wrap around.
	 */
	private int choose(final String[] items) {
		final Painter background = ScreenUtil.createGradient(255, 255, 255, 136, 172, 194);
		final int lineHeight = GameUtil.fontHeight(graphics);
		final int top = GameUtil.centerY(lineHeight * items.length + 8);
		int selected = 0;
		clearKeyStates();
		while (true) {
			background.paint(graphics);
			ScreenUtil.drawButton(0, top, width, lineHeight * items.length + 8);
			setHighlightColor();
			graphics.fillRect(4, top + 4 + selected * lineHeight, width - 8, lineHeight);
			for (int i = 0; i < items.length; ++i) {
				if (i == selected) {
					graphics.setColor(16777215);
				} else {
					graphics.setColor(68, 52, 50);
				}
				graphics.drawString(items[i], 4, top + 4 + i * lineHeight, 0);
			}
			flushGraphics();
			switch (getKeyStates()) {
			case -5:
				return selected;
			case -2:
				selected = (selected + 1) % items.length;
				break;
			case -1:
				selected = (selected - 1 + items.length) % items.length;
				break;
			}
		}
	}

	protected void keyPressed(final int keyCode) {
		pendingKey = keyCode;
	}

	public int getKeyStates() {
		final int key = pendingKey;
		pendingKey = 0;
		return key;
	}

	public void clearKeyStates() {
		pendingKey = 0;
	}

	public void flushGraphics() {
		super.flushGraphics();
		final long wait = lastFlush + frameTime - System.currentTimeMillis();
		if (wait > 0) {
			GameUtil.sleep((int) wait);
		}
		lastFlush = System.currentTimeMillis();
	}

	public static void redraw() {
		canvas.serviceRepaints();
	}

	/**
	 * The painter of the screen shown now: the board while a game runs.
	 */
	public Painter current() {
		return BoardScreen.instance;
	}

	/**
	 * The colour of the menu's highlight bar, drawn right after the frame: the frame's dark blue,
	 * under white text.
	 */
	public static void setHighlightColor() {
		graphics.setColor(42, 97, 136);
	}

	// The colour of dialog text before its highlight ranges.
	public static void resetColor() {
		graphics.setColor(68, 52, 50);
	}

	/**
	 * Returns null and prints a message if the image is missing.
	 */
	public static Image loadImage(final String path) {
		try {
			return Image.createImage(path);
		} catch (Exception ex) {
			System.out.println(path + " no find");
			return null;
		}
	}

	public static Sprite loadSprite(final String path, final int columns, final int rows) {
		final Image image = loadImage(path);
		return new Sprite(image, image.getWidth() / columns, image.getHeight() / rows);
	}
}
