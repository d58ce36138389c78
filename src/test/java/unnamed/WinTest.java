package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Each course played to its end, with every random draw 3: a roll moves 4 slots and the opened
 * card's first answer (choice 0) is wrong.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class WinTest extends GameHarness {
	@Test
	public void a_raceIsWonOnTheLastSlotWithTheEndingDance() throws Exception {
		press("SoundMenu.run", FIRE);
		newGame(0, 0);
		fixRandom(3);
		BoardScreen board = BoardScreen.instance;
		board.firstPlayer.column = 7;
		press(MENU, FIRE);
		pressUntilGone("BoardScreen.showEndingDance", FIRE);
		await("Config.choose");
		assertEquals(11, board.firstPlayer.column);
		assertTrue(board.finished);
		assertNull(BoardScreen.instance);
	}

	@Test
	public void b_pointsGameStartsWithTheChosenCard() throws Exception {
		newGame(1, 1);
		BoardScreen board = BoardScreen.instance;
		assertEquals(1, board.course.mode);
		assertSame(board.secondPlayer, board.currentPlayer);
		assertTrue(board.secondPlayer.opened);
		assertFalse(board.firstPlayer.opened);
	}

	// Slot 6 (page 26): a wrong answer gives the rival 100, so the computer ends at 1000 and wins.
	@Test
	public void c_pointsAreWonAt900ByTheComputerWithoutTheDance() throws Exception {
		BoardScreen board = BoardScreen.instance;
		board.firstPlayer.energy = 900;
		press(MENU, FIRE);
		assertEquals("QuizScreen.run", skipDialogs());
		press("QuizScreen.run", FIRE);
		assertEquals("Config.choose", skipDialogs());
		assertEquals(1000, board.firstPlayer.energy);
		assertEquals("/music/lose.mid", board.music.path);
		assertNull(BoardScreen.instance);
	}
}
