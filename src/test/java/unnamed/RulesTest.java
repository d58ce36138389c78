/*
 * Checks game rules directly from the test thread. Event lists are built byte by byte and parsed
 * by EventList's stream constructor. Courses and cards are moved, saved and loaded. The quiz
 * shuffle, dialog paging and the CRC-32 routine are checked too. All tests share one score-course
 * game and put back the board fields they change.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.zip.CRC32;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The rules run from this thread while the game waits in the turn menu of the score course, which
 * only paints: none of them reads a key.
 */
public class RulesTest extends GameHarness {
	@BeforeClass
	public static void reachTurnMenu() throws Exception {
		QuizTest.startScoreCourse();
	}

	interface Body {
		void write(DataOutputStream o) throws IOException;
	}

	/**
	 * Collects what a body writes into a byte array. The builders nest these arrays, so a trigger
	 * carries its two branch lists whole.
	 */
	static byte[] bytes(Body body) throws IOException {
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		body.write(new DataOutputStream(buffer));
		return buffer.toByteArray();
	}

	// The layouts of tools/WriteGameData.java: a count byte, then items of a type byte and fields.
	static byte[] list(byte[]... items) throws IOException {
		return bytes(o -> {
			o.writeByte(items.length);
			for (byte[] item : items) {
				o.write(item);
			}
		});
	}

	static byte[] flag(int id, boolean on) throws IOException {
		// Type 4 takes a short id and a boolean. In the first test, on writes 1 and off writes 0
		// into Config.flags.
		return bytes(o -> { o.writeByte(4); o.writeShort(id); o.writeBoolean(on); });
	}

	static byte[] setVar(int kind, int id, int value) throws IOException {
		// Type 5 takes a kind byte, an int id and a value byte. Kind 0 set settings[30] to 3,
		// while kind 1 with id 31 left settings[31] at 0.
		return bytes(o -> { o.writeByte(5); o.writeByte(kind); o.writeInt(id); o.writeByte(value); });
	}

	static byte[] trigger(int test, int id, int count, byte[] yes, byte[] no) throws IOException {
		return bytes(o -> { o.writeByte(9); o.writeByte(test); o.writeInt(id); o.writeByte(count); o.write(yes); o.write(no); });
	}

	static byte[] script(int kind, byte[]... actions) throws IOException {
		return bytes(o -> {
			// Type 3 is followed by the kind byte. Kind 0 acts on the current player and kind 5 on
			// the opponent, as the energy test shows.
			o.writeByte(3); o.writeByte(kind); o.writeByte(0); o.writeInt(0);
			o.writeByte(actions.length);
			for (byte[] action : actions) {
				o.write(action);
			}
		});
	}

	static byte[] energy(int op, int amount) throws IOException {
		// Op 0 sets the energy, 1 adds and 2 subtracts. For example, 50 set to 400 plus 30 gives
		// 430, and 500 less 200 gives 300.
		return bytes(o -> { o.writeByte(2); o.writeByte(op); o.writeByte(0); o.writeInt(amount); o.writeBoolean(false); });
	}

	static byte[] rest(int turns) throws IOException {
		return bytes(o -> { o.writeByte(8); o.writeByte(0); o.writeByte(turns); });
	}

	static void run(byte[] list) {
		new EventList(new DataInputStream(new ByteArrayInputStream(list))).run();
	}

	@Test
	public void switchesAndVariablesAreWrittenAndTriggersBranchOnThem() throws Exception {
		run(list(flag(30, true), flag(31, true), flag(31, false), setVar(0, 30, 3), setVar(1, 31, 5)));
		assertEquals(1, Config.flags[30]);
		assertEquals(0, Config.flags[31]);
		assertEquals(3, Config.settings[30]);
		assertEquals(0, Config.settings[31]);

		// Trigger k sets variable 50+k to 1 from list 0 and to 2 from list 1.
		int[][] cases = { { 0, 30, 0 }, { 0, 31, 0 }, { 1, 30, 3 }, { 1, 30, 4 }, { 2, 30, 0 } };
		// Test 0 runs list 0 for flag 30, which is on, and list 1 for flag 31, which is off. Test
		// 1 compares settings[30], which is 3, and is true for count 3 and false for count 4. Test
		// 2 runs neither list, so it leaves 0.
		for (int k = 0; k < cases.length; k++) {
			run(list(trigger(cases[k][0], cases[k][1], cases[k][2], list(setVar(0, 50 + k, 1)), list(setVar(0, 50 + k, 2)))));
		}
		assertArrayEquals(new byte[] { 1, 2, 1, 2, 0 }, Arrays.copyOfRange(Config.settings, 50, 55));
	}

	@Test
	public void scriptsSetAddAndSubtractEnergyAndAddRestOnThePlayerOrTheOpponent() throws Exception {
		CharacterCard me = BoardScreen.instance.currentPlayer, rival = BoardScreen.instance.getOpponent(me);
		me.energy = 50;
		rival.energy = 500;
		run(list(script(0, energy(0, 400), energy(1, 30)), script(5, energy(2, 200), rest(2))));
		assertEquals(430, me.energy);
		assertEquals(300, rival.energy);
		assertEquals(0, me.restState);
		assertEquals(2, rival.restState);
		rival.restState = 0;
	}

	// A broken wrap or clamp would scroll for ever.
	@Test(timeout = 30000)
	public void courseMovesAheadWrappingBackNoFurtherThanSlotTwoAndStopsAtTheRaceEnd() throws Exception {
		BoardScreen board = BoardScreen.instance;
		// move writes the board's currentSlot, so its view is saved here and put back at the end.
		int view = board.currentSlot;
		// Courses of their own, as the game thread paints its course and its sprite lists.
		MapView score = new MapView("score", board), race = new MapView("race", board);
		CharacterCard card = new CharacterCard(1);
		// On the score course, 8 ahead by 4 wraps round to 2, and 7 back by 3 gives 4. 3 back by 4
		// stops at 2. On the race course, 9 ahead by 5 reaches 11 and returns true.
		assertFalse(move(score, card, 8, 4, false));
		assertEquals(2, card.column);
		assertFalse(move(score, card, 7, 3, true));
		assertEquals(4, card.column);
		assertFalse(move(score, card, 3, 4, true));
		assertEquals(2, card.column);
		assertTrue(move(race, card, 9, 5, false));
		assertEquals(11, card.column);
		board.currentSlot = view;
	}

	private static boolean move(MapView course, CharacterCard card, int from, int steps, boolean back) {
		card.column = BoardScreen.instance.currentSlot = from;
		return course.run(card, Config.graphics, steps, back, false);
	}

	@Test
	public void statusSetsFedOrRestAndClearsByItsRulesAndCardsSurviveSaveAndLoad() throws Exception {
		CharacterCard card = new CharacterCard(0);
		// Status 1 sets rest 1, and clearing keeps the status while rest remains. Status 0 sets
		// movesBack, and clearing resets it and sets status to -1. Status 1 with rest forced to 0
		// clears to -1.
		card.setStatus(1);
		assertEquals(1, card.restState);
		card.clearStatus();
		assertEquals(1, card.status);
		card.setStatus(0);
		assertTrue(card.movesBack);
		assertEquals(0, card.restState);
		card.clearStatus();
		assertFalse(card.movesBack);
		assertEquals(-1, card.status);
		card.setStatus(1);
		card.restState = 0;
		card.clearStatus();
		assertEquals(-1, card.status);

		card.activeItem = 3;
		card.energy = 470;
		for (int i = 0; i < 9; i++) {
			card.slotValues[i] = (short) (i + 1);
		}
		card.slotUnlocked = new boolean[] { false, true, false };
		card.restState = 2;
		card.movesBack = true;
		card.column = 7;
		card.status = 1;
		card.opened = true;
		// Every field holds a non-default value, so a field missing from save or load fails its
		// check. available() being 0 shows that load read exactly what save wrote.
		ByteArrayOutputStream saved = new ByteArrayOutputStream();
		card.save(new DataOutputStream(saved));
		CharacterCard copy = new CharacterCard(0);
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(saved.toByteArray()));
		copy.load(in);
		assertEquals(0, in.available());
		assertEquals(3, copy.activeItem);
		assertEquals(470, copy.energy);
		assertArrayEquals(card.slotValues, copy.slotValues);
		assertTrue(Arrays.equals(card.slotUnlocked, copy.slotUnlocked));
		assertEquals(2, copy.restState);
		assertTrue(copy.movesBack);
		assertEquals(7, copy.column);
		assertEquals(1, copy.status);
		assertTrue(copy.opened);
	}

	@Test
	public void shuffleKeepsTheChoicesAndPutsTheFirstAtTheReturnedIndex() throws Exception {
		Method shuffle = QuizScreen.class.getDeclaredMethod("shuffle", String[].class);
		shuffle.setAccessible(true);
		// With nextInt fixed at v, the first choice lands at v % 4, covering 0 to 3 over v = 4 to
		// 7. Sorting then shows that no choice was lost or duplicated.
		for (int v = 4; v < 8; v++) {
			fixRandom(v);
			String[] choices = { "A", "B", "C", "D" };
			int at = (Integer) shuffle.invoke(null, (Object) choices);
			assertEquals(v % 4, at);
			assertEquals("A", choices[at]);
			Arrays.sort(choices);
			assertArrayEquals(new String[] { "A", "B", "C", "D" }, choices);
		}
	}

	@Test
	public void dialogPageHoldsThreeLinesLessOneCharacter() throws Exception {
		Method drawPage = DialogText.class.getDeclaredMethod("drawPage", Image.class, int.class, int.class, int.class, int.class, int.class);
		drawPage.setAccessible(true);
		DialogText dialog = new DialogText();
		// Thirty-five characters at ten a line: the range 0 to 28 returns false and 0 to 29
		// returns true. The range 5 to 33 spans the same 28 and returns false.
		dialog.text = "一二三四五六七八九十一二三四五六七八九十一二三四五六七八九十一二三四五";
		assertEquals(false, drawPage.invoke(dialog, null, 0, 0, 0, 28, 10));
		assertEquals(true, drawPage.invoke(dialog, null, 0, 0, 0, 29, 10));
		assertEquals(false, drawPage.invoke(dialog, null, 0, 0, 5, 33, 10));
	}

	@Test
	public void crc32MatchesTheStandardOne() throws Exception {
		byte[] digits = "xx123456789".getBytes("US-ASCII");
		// Bytes 2 to 10 hold 123456789, with the standard check value. An empty range gives 0, and
		// all 256 byte values are compared with java.util.zip.CRC32.
		assertEquals(0xCBF43926, Crc32.compute(digits, 2, 9));
		assertEquals(0, Crc32.compute(digits, 0, 0));
		byte[] all = new byte[256];
		for (int i = 0; i < all.length; i++) {
			all[i] = (byte) i;
		}
		CRC32 standard = new CRC32();
		standard.update(all);
		assertEquals((int) standard.getValue(), Crc32.compute(all, 0, all.length));
	}
}
