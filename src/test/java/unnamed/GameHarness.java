package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import javax.microedition.midlet.MIDlet;

import org.junit.BeforeClass;
import org.microemu.app.Headless;

import core.GameMIDlet;

/**
 * Runs the game in MicroEmulator's Headless in this JVM (one game a test class: Surefire forks a
 * JVM per class) and drives it through Config's key handling. The game thread's stack tells which
 * screen waits for a key.
 */
public abstract class GameHarness {
	static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;
	// The turn menu.
	static final String MENU = "BoardScreen$1.show";

	// The methods whose loops wait for keys.
	private static final List<String> SCREENS = Arrays.asList("BoardScreen$1.confirm", "QuizScreen$1HintDialog.run", "QuizScreen.showCallout",
			"DialogText.runDialog", "ScreenUtil.showMessageLoop", "ScreenUtil.scrollList", "ItemMenu.run", "CardMenu.show",
			"QuizScreen.run", "BoardScreen$1.show", "BoardScreen.showEndingDance", "SoundMenu.run", "Config.choose");
	private static final List<String> WAITS = Arrays.asList("Config.flushGraphics", "GameUtil.sleep", "Config.getKeyStates");

	static Thread game;
	private static Field pendingKey, lastFlush;
	private static long taken;

	@BeforeClass
	public static void startGame() throws Exception {
		GameUtil.random = new Random(7);
		Headless.main(new String[] { "--rms", "memory", "--appclassloader", "system", "--device",
				"org/microemu/device/resizable/device.xml", "--resizableDevice", "240", "320", "core.GameMIDlet" });
		pendingKey = Config.class.getDeclaredField("pendingKey");
		pendingKey.setAccessible(true);
		lastFlush = Config.class.getDeclaredField("lastFlush");
		lastFlush.setAccessible(true);
		long end = System.currentTimeMillis() + 20000;
		while (game == null && System.currentTimeMillis() < end) {
			for (Thread t : Thread.getAllStackTraces().keySet()) {
				if (stackHas(t, "unnamed.Config.run")) {
					game = t;
				}
			}
			Thread.sleep(20);
		}
		await("SoundMenu.run");
	}

	static boolean stackHas(Thread t, String frame) {
		for (StackTraceElement e : t.getStackTrace()) {
			if ((e.getClassName() + "." + e.getMethodName()).equals(frame)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The screen whose loop waits for a key now (the game waits for a frame or a key, called from
	 * the screen's method or from a helper of its class), or null while the game is busy, as in an
	 * animation that runs inside a screen. The callout counts only while it sleeps: it flushes
	 * only for its animation, then clears the keys.
	 */
	static String screen() {
		boolean waiting = false, flushing = false;
		String caller = null;
		for (StackTraceElement e : game.getStackTrace()) {
			if (!e.getClassName().startsWith("unnamed.")) {
				continue;
			}
			String m = e.getClassName().substring(8) + "." + e.getMethodName();
			if (caller == null && WAITS.contains(m)) {
				waiting = true;
				flushing |= m.equals("Config.flushGraphics");
			} else if (!waiting || caller != null && !m.startsWith(caller.substring(0, caller.indexOf('.') + 1))) {
				return null;
			} else if (SCREENS.contains(m)) {
				return flushing && m.equals("QuizScreen.showCallout") ? null : m;
			} else if (caller != null) {
				return null;
			} else {
				caller = m;
			}
		}
		return null;
	}

	private static String top() {
		for (StackTraceElement e : game.getStackTrace()) {
			if (e.getClassName().startsWith("unnamed.")) {
				return e.getClassName().substring(8) + "." + e.getMethodName();
			}
		}
		return "";
	}

	static void await(String expected) throws Exception {
		long end = System.currentTimeMillis() + 60000;
		String seen = null;
		while (System.currentTimeMillis() < end) {
			seen = screen();
			if (expected.equals(seen)) {
				return;
			}
			Thread.sleep(10);
		}
		fail("waited for " + expected + ", the game shows " + seen);
	}

	/**
	 * Waits for the screen, presses the key and waits until the game took it.
	 */
	static void press(String expected, int key) throws Exception {
		await(expected);
		Config.canvas.keyPressed(key);
		while (pendingKey.getInt(Config.canvas) != 0 || top().equals("Config.getKeyStates")) {
			Thread.sleep(1);
		}
		taken = System.currentTimeMillis();
	}

	/**
	 * Waits until the game drew a frame after the last key was taken, so a quick handler has run.
	 */
	static void frame() throws Exception {
		while (lastFlush.getLong(Config.canvas) <= taken) {
			Thread.sleep(5);
		}
	}

	/**
	 * Presses the key while the screen is in the stack: for a screen that plays an animation
	 * before it clears the keys and waits (the ending dance).
	 */
	static void pressUntilGone(String expected, int key) throws Exception {
		await(expected);
		while (stackHas(game, "unnamed." + expected)) {
			if (expected.equals(screen()) && pendingKey.getInt(Config.canvas) == 0) {
				Config.canvas.keyPressed(key);
			}
			Thread.sleep(50);
		}
	}

	/**
	 * Whether the MIDlet told the emulator that it is destroyed (MIDlet.notifyDestroyed).
	 */
	static boolean destroyed() throws Exception {
		Field destroyed = MIDlet.class.getDeclaredField("destroyed");
		destroyed.setAccessible(true);
		return destroyed.getBoolean(GameMIDlet.instance);
	}

	/**
	 * Presses fire on every dialog and message until another screen waits.
	 */
	static String skipDialogs() throws Exception {
		while (true) {
			String s;
			long end = System.currentTimeMillis() + 60000;
			while ((s = screen()) == null && System.currentTimeMillis() < end) {
				Thread.sleep(10);
			}
			if (!"DialogText.runDialog".equals(s) && !"ScreenUtil.showMessageLoop".equals(s)) {
				return s;
			}
			press(s, FIRE);
		}
	}

	/**
	 * From the main menu, starts a new game with the card (0 Open, 1 Lock) on the course (0 race,
	 * 1 points) and waits for the first turn menu.
	 */
	static void newGame(int card, int course) throws Exception {
		press("Config.choose", FIRE);
		for (int i = 0; i < card; i++) {
			press("Config.choose", DOWN);
		}
		press("Config.choose", FIRE);
		for (int i = 0; i < course; i++) {
			press("Config.choose", DOWN);
		}
		press("Config.choose", FIRE);
		assertEquals("BoardScreen$1.show", skipDialogs());
	}

	/**
	 * Makes nextRandom(n) return v % n: the dice move v % 8 + 1 slots, and with v % 100 <= 50 the
	 * computer answers choice v % 4, where the shuffle put the right answer.
	 */
	static void fixRandom(final int v) {
		GameUtil.random = new Random() {
			public int nextInt() {
				return v;
			}
		};
	}
}
