/*
 * Each test in name order picks up the board the previous test left. a rolls and answers the
 * landing quiz, b lets the computer play, c uses a card, d wraps the volume, and e cancels and
 * then confirms quitting. Tests b to e depend on the shared BoardScreen.instance and on earlier
 * steps, so they cannot run alone.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * One race game as Open小將 with every random draw 3, so each roll moves 4 slots: 2 to 6, the slot of
 * page 14 (no pass: a dialog, then a quiz).
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class TurnTest extends GameHarness {
	@Test
	public void a_rollMovesTheCardAndRunsTheLandingPage() throws Exception {
		press("SoundMenu.run", FIRE);
		newGame(0, 0);
		fixRandom(3);
		press(MENU, FIRE);
		assertEquals("QuizScreen.run", skipDialogs());
		assertEquals(6, BoardScreen.instance.firstPlayer.column);
		press("QuizScreen.run", FIRE);
	}

	@Test
	public void b_computerPlaysItsTurnThenTheMenuIsBack() throws Exception {
		assertEquals(MENU, skipDialogs());
		assertEquals(6, BoardScreen.instance.secondPlayer.column);
		// After the computer's turn, play returns to the first player.
		assertSame(BoardScreen.instance.firstPlayer, BoardScreen.instance.currentPlayer);
	}

	@Test
	public void c_cardMenuUsesTheSelectedItem() throws Exception {
		BoardScreen board = BoardScreen.instance;
		// Puts 1 in slot 5 so the card menu has something to use. After it is used, the slot reads
		// 0 and the rival's restState is 1.
		board.firstPlayer.slotValues[5] = 1;
		press(MENU, DOWN);
		press(MENU, FIRE);
		press("CardMenu.show", FIRE);
		await(MENU);
		assertEquals(0, board.firstPlayer.slotValues[5]);
		assertEquals(1, board.secondPlayer.restState);
	}

	@Test
	public void d_softLeftRaisesTheVolumeAndWraps() throws Exception {
		// Starting at 80, one SOFT_LEFT reaches 100 and the next wraps round to 0.
		MusicPlayer.volume = 80;
		press(MENU, SOFT_LEFT);
		frame();
		assertEquals(100, MusicPlayer.volume);
		press(MENU, SOFT_LEFT);
		frame();
		assertEquals(0, MusicPlayer.volume);
	}

	@Test
	public void e_quitAsksFirstThenEndsTheGame() throws Exception {
		press(MENU, DOWN);
		press(MENU, FIRE);
		// FIRE on the default choice cancels, so the game stays. The second attempt at 151 moves
		// LEFT first, confirms, and clears BoardScreen.instance.
		press("BoardScreen$1.confirm", FIRE);
		await(MENU);
		assertNotNull(BoardScreen.instance);
		press(MENU, FIRE);
		press("BoardScreen$1.confirm", LEFT);
		press("BoardScreen$1.confirm", FIRE);
		await("Config.choose");
		assertNull(BoardScreen.instance);
	}
}
