/*
 * Choosing the second sound option turns music off at volume 0. Three FIREs on the menu then start
 * a race game (mode 0), which reaches its first turn with the current card opened.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest extends GameHarness {
	@Test
	public void soundScreenThenMenuThenRaceGameReachesFirstTurnMenu() throws Exception {
		press("SoundMenu.run", DOWN);
		press("SoundMenu.run", FIRE);
		await("Config.choose");
		assertEquals(0, MusicPlayer.volume);
		assertTrue(!MusicPlayer.musicEnabled);
		press("Config.choose", FIRE);
		press("Config.choose", FIRE);
		press("Config.choose", FIRE);
		assertEquals("BoardScreen$1.show", skipDialogs());
		assertEquals(0, BoardScreen.instance.course.mode);
		assertTrue(BoardScreen.instance.currentPlayer.opened);
	}
}
