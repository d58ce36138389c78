/*
 * Plays one race game as card 0, and the test methods run in name order, so each one starts where
 * the previous one left the game. With cheats off, 7 and 9 change nothing. With cheats on, 7 sets
 * every slot value to 1 and unlocks slot 1, and 9 ends the game through the ending dance.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The '7' (55) and '9' (57) keys in the turn menu of a race game as Open小將.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class CheatTest extends GameHarness {
	@Test
	public void a_sevenAndNineDoNothingWithoutCheats() throws Exception {
		press("SoundMenu.run", FIRE);
		newGame(0, 0);
		CharacterCard me = BoardScreen.instance.firstPlayer;
		// Slot 1 is locked here so that the second test can see 7 unlock it.
		me.slotUnlocked[1] = false;
		press(MENU, 55);
		press(MENU, 57);
		frame();
		assertArrayEquals(new short[9], me.slotValues);
		assertFalse(me.slotUnlocked[1]);
		assertFalse(BoardScreen.instance.finished);
	}

	@Test
	public void b_sevenAddsEveryCardAndUnlocksTheHints() throws Exception {
		Config.cheatEnabled = true;
		CharacterCard me = BoardScreen.instance.firstPlayer;
		press(MENU, 55);
		frame();
		assertArrayEquals(new short[] { 1, 1, 1, 1, 1, 1, 1, 1, 1 }, me.slotValues);
		assertTrue(me.slotUnlocked[1]);
	}

	@Test
	public void c_nineWinsAtOnce() throws Exception {
		// The board is kept in a local because BoardScreen.instance is null once the game has
		// ended and the main menu waits.
		BoardScreen board = BoardScreen.instance;
		press(MENU, 57);
		pressUntilGone("BoardScreen.showEndingDance", FIRE);
		await("Config.choose");
		assertEquals(2, board.firstPlayer.column);
		assertNull(BoardScreen.instance);
	}
}
