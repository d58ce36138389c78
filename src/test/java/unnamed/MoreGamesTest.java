/*
 * Picks menu index 3. It then checks that the game thread ends, that the MIDlet reports itself
 * destroyed, and that the emulator passed on a message holding the site address.
 */
package unnamed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.Vector;

import org.junit.Test;
import org.microemu.app.ui.Message;

/**
 * 更多遊戲 (menu index 3): Headless reports the platform request as a message.
 */
public class MoreGamesTest extends GameHarness {
	@Test
	public void moreGamesRequestsTheWebsiteThenQuits() throws Exception {
		final List<String> messages = new Vector<String>();
		Message.addListener((level, title, text, thrown) -> messages.add(text));
		press("SoundMenu.run", FIRE);
		for (int i = 0; i < 3; i++) {
			press("Config.choose", DOWN);
		}
		press("Config.choose", FIRE);
		game.join(60000);
		assertFalse(game.isAlive());
		assertTrue(destroyed());
		// The message can arrive after the thread has ended, so this polls up to 100 times, 50 ms
		// apart.
		for (int i = 0; i < 100 && messages.isEmpty(); i++) {
			Thread.sleep(50);
		}
		assertTrue(messages.toString(), messages.toString().contains("http://studio.example"));
	}
}
