/*
 * Holds one player character's card state: held item, energy, nine slot values, three unlock
 * flags, a status and a board column. It also draws that card and its small board marks. save and
 * load move the state in one fixed field order. setStatus and clearStatus drive the status, which
 * picks the back or sleep animations. The blocking play methods draw their own frames through
 * BoardScreen.instance until an animation ends, then give control back.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

public final class CharacterCard {
	/**
	 * Shared by every card. Each constructor moves it to that card's position, so it ends up at
	 * the last card built.
	 */
	public static AnimatedSprite backAnim = AnimatedSprite.load("pp_back", "/animation/newsprite/");
	public static Sprite cardSprite;
	public static Sprite headSprite;
	public Sprite numberSprite;
	public int kind;
	/**
	 * -1 means no item is held. claimSlot only fills it from -1, and paintStatus draws nothing
	 * while it is negative.
	 */
	public short activeItem = -1;
	public int energy;
	/**
	 * Nine slot values. pickSlot scans indexes 0 to 8 and totalValue adds them up.
	 */
	public short[] slotValues = new short[9];
	public boolean[] slotUnlocked = { true, true, true };
	public boolean opened;
	public short restState;
	public boolean movesBack;
	public byte diceCount = 1;
	public int column = 2;
	/**
	 * -1 means no status. setStatus gives 0 a move-back and 1 a rest.
	 */
	public byte status = -1;
	public AnimatedSprite cardAnim;
	public int tick = 0;

	/**
	 * kind 0 picks the open assets and any other kind picks the lock assets. The two static
	 * sprites are reloaded on every construction.
	 */
	public CharacterCard(final int kind) {
		this.kind = kind;
		this.loadCardAnim();
		// cardAnim must be loaded first, since backAnim takes its coordinates.
		CharacterCard.backAnim.setPosition(this.cardAnim.x, this.cardAnim.y);
		CharacterCard.cardSprite = Config.loadSprite("/images/s_card.png", 6, 1);
		CharacterCard.headSprite = Config.loadSprite("/images/head.png", 2, 1);
		if (kind == 0) {
			this.numberSprite = Config.loadSprite("/images/num_open.png", 10, 1);
		} else {
			this.numberSprite = Config.loadSprite("/images/num_lock.png", 10, 1);
		}
	}

	/**
	 * Writes the fields in the order load reads them, so a change to one method must be made in
	 * the other. Errors are only printed, which can leave a partial record.
	 */
	public final void save(final DataOutputStream dataOutputStream) {
		try {
			dataOutputStream.writeShort(this.activeItem);
			dataOutputStream.writeInt(this.energy);
			for (int i = 0; i < this.slotValues.length; ++i) {
				dataOutputStream.writeShort(this.slotValues[i]);
			}
			for (int j = 0; j < this.slotUnlocked.length; ++j) {
				dataOutputStream.writeBoolean(this.slotUnlocked[j]);
			}
			dataOutputStream.writeShort(this.restState);
			dataOutputStream.writeBoolean(this.movesBack);
			dataOutputStream.writeInt(this.column);
			dataOutputStream.writeByte(this.status);
			dataOutputStream.writeBoolean(this.opened);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Reads in save's order: a short, an int, nine shorts, three booleans, a short, a boolean, an
	 * int, a byte and a boolean. A failure part way keeps the fields read so far.
	 */
	public final void load(final DataInputStream dataInputStream) {
		try {
			this.activeItem = dataInputStream.readShort();
			this.energy = dataInputStream.readInt();
			for (int i = 0; i < this.slotValues.length; ++i) {
				this.slotValues[i] = dataInputStream.readShort();
			}
			for (int j = 0; j < this.slotUnlocked.length; ++j) {
				this.slotUnlocked[j] = dataInputStream.readBoolean();
			}
			this.restState = dataInputStream.readShort();
			this.movesBack = dataInputStream.readBoolean();
			this.column = dataInputStream.readInt();
			this.status = dataInputStream.readByte();
			this.opened = dataInputStream.readBoolean();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public final void loadCardAnim() {
		this.cardAnim = AnimatedSprite.load("pp_" + this.kind, "/animation/newsprite/");
		// The card is centred horizontally and placed 35 pixels below vertical centre.
		// loadBackAnim uses the same placement.
		this.cardAnim.setPosition(GameUtil.centerX(this.cardAnim.getDisplayWidth()), GameUtil.centerY(this.cardAnim.getDisplayHeight()) + 35);
	}

	public final void loadBackAnim() {
		this.cardAnim = AnimatedSprite.load("pp_" + this.kind + "back", "/animation/newsprite/");
		this.cardAnim.setPosition(GameUtil.centerX(this.cardAnim.getDisplayWidth()), GameUtil.centerY(this.cardAnim.getDisplayHeight()) + 35);
	}

	/**
	 * Status 0 makes the card move back and 1 sets restState to 1. Any other value clears both and
	 * is kept only as status.
	 */
	public final void setStatus(final int status) {
		this.status = (byte) status;
		this.restState = 0;
		this.movesBack = false;
		if (status == 0) {
			this.movesBack = true;
		} else if (status == 1) {
			this.restState = 1;
		}
	}

	/**
	 * Status 0 is always cleared, but status 1 is cleared only once restState is back to 0.
	 */
	public final void clearStatus() {
		if (this.status == 0) {
			this.movesBack = false;
			this.status = -1;
		} else {
			if (this.status != 1 || this.restState != 0) {
				return;
			}
			this.status = -1;
		}
	}

	public final boolean isIdle() {
		return this.restState == 0;
	}

	public final AnimatedSprite getFaceAnim() {
		if (this.kind == 0) {
			return AnimatedSprite.load("qaface_open", "/animation/newsprite/");
		}
		return AnimatedSprite.load("qaface_lock", "/animation/newsprite/");
	}

	// Occasionally uses a non-empty slot, scanning all nine from a random start.
	public final void pickSlot() {
		// The loop keeps the last non-empty slot it meets. With start 7 it scans 7, 8, 0 to 6, and
		// it uses the non-empty slot that comes last in that order.
		final int start = GameUtil.nextRandom(9);
		int i = start;
		int slot = -1;
		// No slot is scanned unless nextRandom(100) returns more than 70. Otherwise slot stays -1
		// and nothing is used.
		if (GameUtil.nextRandom(100) > 70) {
			while (i < start + 9) {
				if (this.slotValue(i % 9) > 0) {
					slot = i % 9;
				}
				++i;
			}
		}
		if (slot >= 0) {
			BoardScreen.instance.useItem(this, slot);
		}
	}

	public final void paint(final Graphics graphics) {
		this.cardAnim.paint(graphics);
		if (this.status == 0) {
			CharacterCard.backAnim.paint(graphics);
		}
	}

	public final void paintEnergy(final int x, final int y) {
		ScreenUtil.drawNumber(this.numberSprite, this.energy, x, y);
	}

	public final void paintHead(final Graphics graphics, final int columns, final int x, final int y) {
		// Multiplying before dividing keeps the precision in integer maths. Column 2 with 4
		// columns gives 42 + 240 / 4 = 102 pixels.
		final int offset = 42 + this.column * 120 / columns;
		CharacterCard.headSprite.setPosition(x + offset, y);
		CharacterCard.headSprite.setFrame(this.kind);
		CharacterCard.headSprite.paint(graphics);
	}

	public final void paintStatus(final Graphics graphics, final int x, final int y) {
		// An unclaimed card, with activeItem -1, draws nothing.
		if (this.activeItem < 0) {
			return;
		}
		// A card that is not opened shows frame 5, the last of the six frames.
		if (this.opened) {
			// The active item doubles as the frame index, so it must stay below the sprite's six
			// frames.
			CharacterCard.cardSprite.setFrame(this.activeItem);
		} else {
			CharacterCard.cardSprite.setFrame(5);
		}
		// The open card's mark sits 50 pixels right of x, and the other card's sits 166 pixels
		// right.
		if (this.kind == 0) {
			CharacterCard.cardSprite.setPosition(50 + x, 3 + y);
		} else {
			CharacterCard.cardSprite.setPosition(166 + x, 3 + y);
		}
		CharacterCard.cardSprite.paint(graphics);
	}

	/**
	 * Blocks while txt2 plays one pass. Each frame repaints the course, the text and, for status
	 * 0, the advancing backAnim. It then flushes and sleeps for that frame's duration.
	 */
	public final void playSpeechAnim() {
		final AnimatedSprite textAnim = AnimatedSprite.load("txt2", "/animation/newsprite/");
		textAnim.setPosition(GameUtil.centerX(textAnim.getDisplayWidth()), GameUtil.centerY(textAnim.getDisplayHeight()));
		AnimatedSprite stateAnim = null;
		if (this.kind == 0) {
			if (this.status == 0) {
				stateAnim = AnimatedSprite.load("pp_0back", "/animation/newsprite/");
			} else if (this.status == 1) {
				stateAnim = AnimatedSprite.load("pp_0zzz", "/animation/newsprite/");
			}
		} else if (this.status == 0) {
			stateAnim = AnimatedSprite.load("pp_1back", "/animation/newsprite/");
		} else if (this.status == 1) {
			stateAnim = AnimatedSprite.load("pp_1zzz", "/animation/newsprite/");
		}
		// The status animation becomes the card's own animation from here on, so tick and paint
		// show it afterwards.
		stateAnim.setPosition(this.cardAnim.x, this.cardAnim.y);
		this.cardAnim = stateAnim;
		for (int i = 0; i < textAnim.getSequenceLength(); ++i) {
			BoardScreen.instance.course.paint2(BoardScreen.instance.graphics);
			textAnim.paint(Config.graphics);
			if (this.status == 0) {
				CharacterCard.backAnim.paint(Config.graphics);
				CharacterCard.backAnim.nextFrame();
			}
			BoardScreen.instance.canvas.flushGraphics();
			textAnim.nextFrame();
			GameUtil.sleep(textAnim.currentDuration());
		}
	}

	/**
	 * Hides the card's animation while the use animation plays in its place, and shows it again
	 * once every frame has been drawn and timed.
	 */
	public final void playUseAnim() {
		AnimatedSprite useAnim = null;
		if (this.kind == 0) {
			useAnim = AnimatedSprite.load("use_open", "/animation/newsprite/");
		} else {
			useAnim = AnimatedSprite.load("use_lock", "/animation/newsprite/");
		}
		useAnim.setPosition(this.cardAnim.x, this.cardAnim.y);
		this.cardAnim.visible = false;
		for (int i = 0; i < useAnim.getSequenceLength(); ++i) {
			BoardScreen.instance.course.paint2(BoardScreen.instance.graphics);
			useAnim.paint(Config.graphics);
			BoardScreen.instance.canvas.flushGraphics();
			useAnim.nextFrame();
			GameUtil.sleep(useAnim.currentDuration());
		}
		this.cardAnim.visible = true;
	}

	public final void playGetAnim() {
		final AnimatedSprite textAnim = AnimatedSprite.load("txt0", "/animation/newsprite/");
		textAnim.setPosition(GameUtil.centerX(textAnim.getDisplayWidth()), GameUtil.centerY(textAnim.getDisplayHeight()));
		AnimatedSprite getAnim = null;
		if (this.kind == 0) {
			getAnim = AnimatedSprite.load("get_open", "/animation/newsprite/");
		} else {
			getAnim = AnimatedSprite.load("get_lock", "/animation/newsprite/");
		}
		getAnim.setPosition(this.cardAnim.x, this.cardAnim.y);
		this.cardAnim.visible = false;
		// textAnim only advances while getAnim has not reported true from advance. Both are
		// painted at least once.
		while (true) {
			BoardScreen.instance.course.paint2(BoardScreen.instance.graphics);
			getAnim.paint(Config.graphics);
			textAnim.paint(Config.graphics);
			BoardScreen.instance.canvas.flushGraphics();
			if (getAnim.advance(Config.frameTime)) {
				break;
			}
			textAnim.advance(Config.frameTime);
		}
		this.cardAnim.visible = true;
	}

	public final void playResult(final boolean success) {
		final AnimatedSprite sprite = AnimatedSprite.load((this.kind == 0) ? (success ? "o_open" : "x_open") : (success ? "o_lock" : "x_lock"), "/animation/newsprite/");
		this.cardAnim.visible = false;
		sprite.setPosition(this.cardAnim.x, this.cardAnim.y);
		// The do-while draws at least one frame before advance is checked.
		do {
			BoardScreen.instance.course.paint2(BoardScreen.instance.graphics);
			sprite.paint(BoardScreen.instance.graphics);
			BoardScreen.instance.canvas.flushGraphics();
		} while (!sprite.advance(Config.frameTime));
		this.cardAnim.visible = true;
	}

	/**
	 * The first claim wins, and a card that already has an active item keeps it and returns false.
	 */
	public final boolean claimSlot(final int item) {
		if (this.activeItem == -1) {
			this.activeItem = (short) item;
			return true;
		}
		return false;
	}

	public final int slotValue(final int slot) {
		return this.slotValues[slot];
	}

	public final int totalValue() {
		int total = 0;
		// Adds all nine slots into an int, so short values cannot overflow the sum.
		for (int i = 0; i < this.slotValues.length; ++i) {
			total += this.slotValues[i];
		}
		return total;
	}

	// Counts the energy up in steps of 10, redrawing after each step.
	public final void addEnergy(final int amount) {
		// Energy 30 plus 20 steps to 40, then to 50, with a redraw after each step.
		final int target = this.energy + amount;
		while (this.energy != target) {
			this.energy += 10;
			BoardScreen.instance.redraw();
		}
	}

	public final void tick() {
		// The frame advances on calls where tick is 0, 5, 10 and so on, which is one frame per
		// five calls.
		if (this.tick % 5 == 0) {
			this.cardAnim.nextFrame();
		}
		++this.tick;
	}

	public final String toString() {
		if (this.kind == 0) {
			return "Open小將";
		}
		return "Lock小醬";
	}
}
