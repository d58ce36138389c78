package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Quizzes on slot 6 of the score course (page 26: list 0 gives item card 0, list 1 gives the rival
 * 100), landed on by the opened card with a constant random: the roll moves v%8+1 slots and the
 * right answer sits at v%4. The rival rests the turn after each quiz, so nothing else changes.
 */
public class QuizTest extends GameHarness {
	static CharacterCard me, rival;

	static final String QUIZ = "QuizScreen.run", HINTS = "QuizScreen$1HintDialog.run";

	@BeforeClass
	public static void startScoreCourse() throws Exception {
		press("SoundMenu.run", DOWN);
		press("SoundMenu.run", FIRE);
		newGame(0, 1);
	}

	/**
	 * Waits for the turn menu, then clears both cards' energy and card in play.
	 */
	private static void ready() throws Exception {
		assertEquals(MENU, skipDialogs());
		me = BoardScreen.instance.currentPlayer;
		rival = BoardScreen.instance.getOpponent(me);
		me.energy = rival.energy = 0;
		me.activeItem = rival.activeItem = -1;
	}

	/**
	 * Rolls v%8+1 onto slot 6 and returns where the game waits next; the rival rests its turn.
	 */
	private static String roll(int v) throws Exception {
		rival.restState = 1;
		me.column = (6 + 9 - v % 8) % 10;
		fixRandom(v);
		press(MENU, FIRE);
		return skipDialogs();
	}

	private static void pick(int choice) throws Exception {
		for (int i = 0; i < choice; i++) {
			press(QUIZ, DOWN);
		}
		press(QUIZ, FIRE);
		assertEquals(MENU, skipDialogs());
	}

	@Test
	public void rightAnswerPays300AndRunsListZeroWrongPaysNothingAndRunsListOne() throws Exception {
		ready();
		int cards = me.slotValues[0];
		assertEquals(QUIZ, roll(1));
		pick(1);
		assertEquals(300, me.energy);
		assertEquals(cards + 1, me.slotValues[0]);
		assertEquals(0, rival.energy);

		ready();
		assertEquals(QUIZ, roll(1));
		pick(0);
		assertEquals(0, me.energy);
		assertEquals(cards + 1, me.slotValues[0]);
		assertEquals(100, rival.energy);
	}

	@Test
	public void doubleCardPays600AndEraserWipesTheReward() throws Exception {
		ready();
		me.activeItem = 3;
		assertEquals(QUIZ, roll(1));
		pick(1);
		assertEquals(600, me.energy);
		assertEquals(-1, me.activeItem);

		ready();
		rival.activeItem = 0;
		assertEquals(QUIZ, roll(1));
		pick(1);
		assertEquals(0, me.energy);
		assertEquals(-1, rival.activeItem);
	}

	@Test
	public void thiefTakesTheRewardAndQuickAnswerLetsTheRivalAnswer() throws Exception {
		ready();
		rival.activeItem = 2;
		assertEquals(QUIZ, roll(1));
		pick(1);
		assertEquals(0, me.energy);
		assertEquals(300, rival.energy);
		assertEquals(-1, rival.activeItem);

		// The rival answers with the random: 61%100 > 50 picks the right one. No key is asked.
		ready();
		rival.activeItem = 1;
		assertEquals(MENU, roll(61));
		assertEquals(0, me.energy);
		assertEquals(300, rival.energy);
		assertEquals(-1, rival.activeItem);
	}

	@Test
	public void rightCardTurnsAWrongPickRight() throws Exception {
		ready();
		me.activeItem = 4;
		assertEquals(QUIZ, roll(1));
		pick(0);
		assertEquals(300, me.energy);
		assertEquals(-1, me.activeItem);
	}

	@Test
	public void hintsShowTheAnswerSwapTheQuestionAndRemoveAWrongChoiceOnceEach() throws Exception {
		ready();
		// Answer at 11%4 = 3; the callout tells the truth as 11%100 >= 10.
		assertEquals(QUIZ, roll(11));
		press(QUIZ, UP);
		press(QUIZ, FIRE);
		press(HINTS, FIRE);
		assertEquals("QuizScreen.showCallout", skipDialogs());
		press("QuizScreen.showCallout", FIRE);
		assertFalse(me.slotUnlocked[0]);

		// The other question's answer is shuffled to 2.
		press(QUIZ, FIRE);
		fixRandom(2);
		press(HINTS, FIRE);
		assertEquals(QUIZ, skipDialogs());
		assertFalse(me.slotUnlocked[1]);

		// Choice 1 is removed, so two steps down from the hint position reach the answer at 2.
		press(QUIZ, FIRE);
		fixRandom(1);
		press(HINTS, FIRE);
		frame();
		assertFalse(me.slotUnlocked[2]);
		press(QUIZ, DOWN);
		pick(1);
		assertEquals(300, me.energy);
	}
}
