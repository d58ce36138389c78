package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import java.lang.reflect.Field;
import java.util.Random;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Quizzes on slot 6 of the score course (page 26: list 0 gives item card 0, list 1 gives the rival
 * 100), landed on by the opened card with a constant random: the roll moves v%8+1 slots and the
 * right answer sits at v%4. The rival rests the turn after each quiz, so nothing else changes.
 */
public class QuizTest extends GameHarness {
	static CharacterCard me, rival;

	// screen() names the outer screen during animations too (the turn menu while the dice roll, the
	// quiz while its result plays), so these loops count only when they wait themselves.
	private static final String[][] LOOPS = { { "BoardScreen$1.drawFrame", "menu" }, { "BoardScreen$1.handleKeys", "menu" },
			{ "QuizScreen.run", "quiz" }, { "QuizScreen$1HintDialog.draw", "hints" }, { "QuizScreen$1HintDialog.handleKeys", "hints" },
			{ "QuizScreen.showCallout", "callout" }, { "DialogText.runDialog", "dialog" }, { "Config.choose", "choose" },
			{ "SoundMenu.handleInput", "sound" }, { "SoundMenu.paint", "sound" } };

	@BeforeClass
	public static void startScoreCourse() throws Exception {
		hit("sound", DOWN);
		hit("sound", FIRE);
		hit("choose", FIRE);
		hit("choose", FIRE);
		hit("choose", DOWN);
		hit("choose", FIRE);
	}

	/**
	 * The loop that waits for a key now, or null while the game is busy: the game's innermost
	 * frames must be a flush, a sleep or a key read called by the loop itself. The callout counts
	 * only once its animation is over, as it clears the keys then.
	 */
	static String waiting() {
		boolean waits = false, flushing = false;
		for (StackTraceElement e : game.getStackTrace()) {
			if (!e.getClassName().startsWith("unnamed.")) {
				continue;
			}
			String m = e.getClassName().substring(8) + "." + e.getMethodName();
			if (m.equals("Config.flushGraphics")) {
				waits = flushing = true;
			} else if (m.equals("GameUtil.sleep") || m.equals("Config.getKeyStates")) {
				waits = true;
			} else {
				for (String[] loop : LOOPS) {
					if (waits && loop[0].equals(m) && !(flushing && loop[1].equals("callout"))) {
						return loop[1];
					}
				}
				return null;
			}
		}
		return null;
	}

	static void hit(String loop, int key) throws Exception {
		long end = System.currentTimeMillis() + 60000;
		while (!loop.equals(waiting())) {
			if (System.currentTimeMillis() > end) {
				fail("waited for " + loop + ", the game waits in " + waiting());
			}
			Thread.sleep(10);
		}
		Field pending = Config.class.getDeclaredField("pendingKey");
		pending.setAccessible(true);
		Config.canvas.keyPressed(key);
		while (pending.getInt(Config.canvas) != 0) {
			Thread.sleep(5);
		}
		Thread.sleep(50);
	}

	/**
	 * Presses fire through dialogs and returns the next other loop that waits.
	 */
	static String next() throws Exception {
		long end = System.currentTimeMillis() + 60000;
		while (System.currentTimeMillis() < end) {
			String s = waiting();
			if ("dialog".equals(s)) {
				hit(s, FIRE);
			} else if (s != null) {
				return s;
			} else {
				Thread.sleep(10);
			}
		}
		fail("the game is busy");
		return null;
	}

	static Random constant(final int v) {
		return new Random() {
			public int nextInt() {
				return v;
			}
		};
	}

	/**
	 * Waits for the turn menu, then clears both cards' energy and card in play.
	 */
	private static void ready() throws Exception {
		assertEquals("menu", next());
		me = BoardScreen.instance.currentPlayer;
		rival = BoardScreen.instance.getOpponent(me);
		me.energy = rival.energy = 0;
		me.ownerId = rival.ownerId = -1;
	}

	/**
	 * Rolls v%8+1 onto slot 6 and returns where the game waits next; the rival rests its turn.
	 */
	private static String roll(int v) throws Exception {
		rival.restState = 1;
		me.column = (6 + 9 - v % 8) % 10;
		GameUtil.random = constant(v);
		hit("menu", FIRE);
		return next();
	}

	private static void pick(int choice) throws Exception {
		for (int i = 0; i < choice; i++) {
			hit("quiz", DOWN);
		}
		hit("quiz", FIRE);
		assertEquals("menu", next());
	}

	@Test
	public void rightAnswerPays300AndRunsListZeroWrongPaysNothingAndRunsListOne() throws Exception {
		ready();
		int cards = me.slotValues[0];
		assertEquals("quiz", roll(1));
		pick(1);
		assertEquals(300, me.energy);
		assertEquals(cards + 1, me.slotValues[0]);
		assertEquals(0, rival.energy);

		ready();
		assertEquals("quiz", roll(1));
		pick(0);
		assertEquals(0, me.energy);
		assertEquals(cards + 1, me.slotValues[0]);
		assertEquals(100, rival.energy);
	}

	@Test
	public void doubleCardPays600AndEraserWipesTheReward() throws Exception {
		ready();
		me.ownerId = 3;
		assertEquals("quiz", roll(1));
		pick(1);
		assertEquals(600, me.energy);
		assertEquals(-1, me.ownerId);

		ready();
		rival.ownerId = 0;
		assertEquals("quiz", roll(1));
		pick(1);
		assertEquals(0, me.energy);
		assertEquals(-1, rival.ownerId);
	}

	@Test
	public void thiefTakesTheRewardAndQuickAnswerLetsTheRivalAnswer() throws Exception {
		ready();
		rival.ownerId = 2;
		assertEquals("quiz", roll(1));
		pick(1);
		assertEquals(0, me.energy);
		assertEquals(300, rival.energy);
		assertEquals(-1, rival.ownerId);

		// The rival answers with the random: 61%100 > 50 picks the right one. No key is asked.
		ready();
		rival.ownerId = 1;
		assertEquals("menu", roll(61));
		assertEquals(0, me.energy);
		assertEquals(300, rival.energy);
		assertEquals(-1, rival.ownerId);
	}

	@Test
	public void rightCardTurnsAWrongPickRight() throws Exception {
		ready();
		me.ownerId = 4;
		assertEquals("quiz", roll(1));
		pick(0);
		assertEquals(300, me.energy);
		assertEquals(-1, me.ownerId);
	}

	@Test
	public void hintsShowTheAnswerSwapTheQuestionAndRemoveAWrongChoiceOnceEach() throws Exception {
		ready();
		// Answer at 11%4 = 3; the callout tells the truth as 11%100 >= 10.
		assertEquals("quiz", roll(11));
		hit("quiz", UP);
		hit("quiz", FIRE);
		hit("hints", FIRE);
		assertEquals("callout", next());
		hit("callout", FIRE);
		assertFalse(me.slotUnlocked[0]);

		// The other question's answer is shuffled to 2.
		hit("quiz", FIRE);
		GameUtil.random = constant(2);
		hit("hints", FIRE);
		assertEquals("quiz", next());
		assertFalse(me.slotUnlocked[1]);

		// Choice 1 is removed, so two steps down from the hint position reach the answer at 2.
		hit("quiz", FIRE);
		GameUtil.random = constant(1);
		hit("hints", FIRE);
		assertFalse(me.slotUnlocked[2]);
		hit("quiz", DOWN);
		pick(1);
		assertEquals(300, me.energy);
	}
}
