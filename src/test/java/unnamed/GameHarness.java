package unnamed;

import static org.junit.Assert.fail;

import java.lang.reflect.Field;
import java.util.Random;

import org.junit.BeforeClass;
import org.microemu.app.Headless;

/**
 * Runs the game in MicroEmulator's Headless in this JVM (one game a test class: Surefire forks a
 * JVM per class) and drives it through Config's key handling. The game thread's stack tells which
 * screen waits for a key.
 */
public abstract class GameHarness {
	static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;

	// The methods whose loops wait for keys, innermost first when nested.
	private static final String[] SCREENS = { "BoardScreen$1.confirm", "QuizScreen$1HintDialog.run", "QuizScreen.showCallout",
			"DialogText.runDialog", "ScreenUtil.showMessageLoop", "ScreenUtil.scrollList", "ItemMenu.run", "CardMenu.show",
			"QuizScreen.run", "BoardScreen$1.show", "BoardScreen.showEndingDance", "SoundMenu.run", "Config.choose" };

	static Thread game;
	private static Field pendingKey;

	@BeforeClass
	public static void startGame() throws Exception {
		GameUtil.random = new Random(7);
		Headless.main(new String[] { "--rms", "memory", "--appclassloader", "system", "--device",
				"org/microemu/device/resizable/device.xml", "--resizableDevice", "240", "320", "core.GameMIDlet" });
		pendingKey = Config.class.getDeclaredField("pendingKey");
		pendingKey.setAccessible(true);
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

	private static boolean stackHas(Thread t, String frame) {
		for (StackTraceElement e : t.getStackTrace()) {
			if ((e.getClassName() + "." + e.getMethodName()).equals(frame)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The screen whose loop waits for a key now, or null while the game is busy.
	 */
	static String screen() {
		StackTraceElement[] stack = game.getStackTrace();
		String top = null;
		for (StackTraceElement e : stack) {
			if (e.getClassName().startsWith("unnamed.")) {
				top = e.getClassName().substring(8) + "." + e.getMethodName();
				break;
			}
		}
		if (!"Config.flushGraphics".equals(top) && !"GameUtil.sleep".equals(top) && !"Config.getKeyStates".equals(top)) {
			return null;
		}
		for (StackTraceElement e : stack) {
			String name = e.getClassName().startsWith("unnamed.") ? e.getClassName().substring(8) + "." + e.getMethodName() : "";
			for (String s : SCREENS) {
				if (s.equals(name)) {
					return s;
				}
			}
		}
		return null;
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
		while (pendingKey.getInt(Config.canvas) != 0) {
			Thread.sleep(5);
		}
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
}
