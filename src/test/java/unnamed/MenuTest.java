/*
 * Opens the help screen twice, leaving it once with fire and once with the right soft key, and
 * then quits through the last menu item.
 */
package unnamed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * 遊戲說明 (menu index 2) and 離開遊戲 (index 4).
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenuTest extends GameHarness {
	@Test
	public void a_helpScrollsUntilFireOrSoftRight() throws Exception {
		press("SoundMenu.run", FIRE);
		for (int key : new int[] { FIRE, SOFT_RIGHT }) {
			press("Config.choose", DOWN);
			press("Config.choose", DOWN);
			press("Config.choose", FIRE);
			press("ScreenUtil.scrollList", key);
			await("Config.choose");
		}
	}

	@Test
	public void b_exitQuitsAndEndsTheGameThread() throws Exception {
		// choose starts each time at index 0, so UP wraps to the last item, index 4, which quits.
		press("Config.choose", UP);
		press("Config.choose", FIRE);
		game.join(60000);
		assertFalse(game.isAlive());
		assertTrue(destroyed());
	}
}
