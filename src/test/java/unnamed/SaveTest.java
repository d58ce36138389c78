/*
 * Both tests run in name order through the harness. The first starts on the sound screen, chooses
 * menu index 1 with no save, and ends back at Config.choose with no board. The second plays one
 * race round from that menu and quits after confirming. It then continues and checks that a new
 * BoardScreen has the same state string as the one captured before quitting.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;

import java.util.Arrays;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * 繼續遊戲 (menu index 1) with no save, then after a race game quitted from its second turn menu.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SaveTest extends GameHarness {
	@Test
	public void a_continueWithoutSaveShowsAMessage() throws Exception {
		press("SoundMenu.run", FIRE);
		press("Config.choose", DOWN);
		press("Config.choose", FIRE);
		press("ScreenUtil.showMessageLoop", FIRE);
		await("Config.choose");
		// Dismissing the message returns to the menu without building a board, so there was
		// nothing to restore.
		assertNull(BoardScreen.instance);
	}

	// A round with every draw 3: both cards move to 6, the computer answers right and gets 300.
	@Test
	public void b_quittedGameContinuesAtThatTurn() throws Exception {
		newGame(0, 0);
		fixRandom(3);
		press(MENU, FIRE);
		skipDialogs();
		press("QuizScreen.run", FIRE);
		assertEquals(MENU, skipDialogs());
		// The board and its state string are captured at the second turn menu, before the game is
		// left.
		BoardScreen saved = BoardScreen.instance;
		String state = state(saved);
		press(MENU, UP);
		press(MENU, FIRE);
		// In TurnTest, FIRE alone on this confirm keeps the game running. Moving LEFT first makes
		// FIRE end it.
		press("BoardScreen$1.confirm", LEFT);
		press("BoardScreen$1.confirm", FIRE);
		press("Config.choose", DOWN);
		press("Config.choose", FIRE);
		await(MENU);
		// The board must be a different object, so a matching state proves it was rebuilt from the
		// save rather than kept in memory.
		assertNotSame(saved, BoardScreen.instance);
		assertEquals(state, state(BoardScreen.instance));
	}

	/**
	 * Joins the course name, whose turn it is, and each card's column, energy, slot values, hint
	 * flags, rest state and opened flag into one string. Two boards can then be compared by value
	 * with one assertEquals. Arrays.toString prints the element values, not the array identity.
	 */
	static String state(BoardScreen board) {
		StringBuilder s = new StringBuilder(board.course.mapName + (board.currentPlayer == board.firstPlayer ? " first" : " second"));
		for (CharacterCard c : new CharacterCard[] { board.firstPlayer, board.secondPlayer }) {
			s.append(" | column ").append(c.column).append(" energy ").append(c.energy).append(" cards ").append(Arrays.toString(c.slotValues))
					.append(" hints ").append(Arrays.toString(c.slotUnlocked)).append(" rest ").append(c.restState).append(" opened ").append(c.opened);
		}
		return s.toString();
	}
}
