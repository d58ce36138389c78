/*
 * Draws and animates a scrolling board. readMap fills the sky colours, the mode and the slot
 * events from a map resource, and the constructor loads the shared sprites and positions the first
 * five slots. run then drives its own frame loop of update and paint2 until context.currentSlot
 * reaches the target. Each update advances timers by 30; after every fourth bar tick it sets
 * shiftPending, and the next update moves currentSlot by one and spawns the layer sprites of the
 * slot two ahead or two behind. Those sprites live in five lists that are stepped at different
 * periods and dropped when their animation reports its end.
 */
package unnamed;

import java.io.DataInputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Scrolling board view. The slots wrap around, context.currentSlot is the index of the current
 * slot, and only the slots within two of it are drawn and animated.
 */
public final class MapView {
	
	/**
	 * Holds layer1 sprites of spawned slots; stepped on every second update and drawn after the
	 * cards, so it covers them.
	 */
	public Vector backSprites;
	/**
	 * Holds layer5 sprites; stepped three frames per bar tick and painted with the bobPhase
	 * offset.
	 */
	public Vector frontSprites;
	/**
	 * Holds both layer3 and layer4 sprites; stepped once per bar tick.
	 */
	public Vector midSprites;
	/**
	 * Holds layer6 sprites; stepped on every fifth update.
	 */
	public Vector fxSprites;
	/**
	 * Holds layer7 sprites; stepped on every sixth update.
	 */
	public Vector topSprites;
	public Sprite numberSprite;
	/**
	 * One colour per horizontal sky band, taken from the first 32 ints of the map.
	 */
	public int[] skyColors;
	/**
	 * Five triangles, each stored as three x,y vertex pairs in fillTriangle order.
	 */
	public int[][] hillTriangles;
	/**
	 * Each update adds 30 to this and the next three timers; a timer fires once it reaches its
	 * period and keeps the remainder.
	 */
	public long frameTimer60;
	public long timer100;
	public long timer150;
	public long timer180;
	/**
	 * Grows by 30 per paint2; cloud, fly and car motion happens each time it passes 100.
	 */
	public long cloudTimer;
	/**
	 * Grows by 30 per paint2; the current player ticks only once it exceeds 30.
	 */
	public long elapsed;
	public Sprite[] clouds;
	public Sprite flySprite;
	public AnimatedSprite carAnimation;
	/**
	 * Set by run; selects previousFrame over nextFrame for stepping and the direction of each
	 * shift.
	 */
	public boolean backward;
	/**
	 * Slot index run waits for; isAtTarget compares currentSlot with it.
	 */
	public int targetIndex;
	/**
	 * Read from the map; 0 ends run at the last slot and shows bar2Animation, any other value
	 * shows pointAnimation, and 1 also paints energy.
	 */
	public byte mode;
	public int targetEnergy;
	/**
	 * One event per board position; indices wrap modulo its length.
	 */
	public MapEvent[] slots;
	/**
	 * Id cache used only while loading; readMap sets it to null when done, so hasLoaded must not
	 * run afterwards.
	 */
	public Vector loadedItems;
	public AnimatedSprite pointAnimation;
	public AnimatedSprite barAnimation;
	public AnimatedSprite bar2Animation;
	public AnimatedSprite cardsAnimation;
	/**
	 * Cycles 0, 1, 2 and is added to a front sprite's frame only while that sprite is painted.
	 */
	public int bobPhase;
	public String mapName;
	public BoardScreen context;
	public Sprite effectSprite;
	/**
	 * True while the fly crosses from the right edge; cleared once it leaves on the left.
	 */
	public boolean flyActive;
	public boolean carActive;
	/**
	 * Set after four bar ticks; the next update performs the one-slot shift and clears it along
	 * with shiftSteps.
	 */
	public boolean shiftPending;
	public int shiftSteps;

	/**
	 * readMap runs first because mode and the slots it fills are used further down; every one of
	 * the first five slots is assumed to have a layer2.
	 */
	public MapView(final String name, final BoardScreen parent) {
		this.backSprites = new Vector();
		this.frontSprites = new Vector();
		this.midSprites = new Vector();
		this.fxSprites = new Vector();
		this.topSprites = new Vector();
		this.skyColors = new int[32];
		this.hillTriangles = new int[5][6];
		this.targetIndex = 2;
		this.loadedItems = new Vector();
		this.mapName = name;
		this.readMap(new DataInputStream(this.getClass().getResourceAsStream("/file/map/" + name)));
		this.context = parent;
		this.numberSprite = Config.loadSprite("/images/bignumber.png", 10, 1);
		this.effectSprite = Config.loadSprite("/images/effect.png", 2, 1);
		this.flySprite = Config.loadSprite("/images/fly.png", 2, 1);
		(this.barAnimation = AnimatedSprite.load("sys2_bar", "/animation/newsprite/")).setPosition(GameUtil.centerX(this.barAnimation.getDisplayWidth()), Config.screenHeight - this.barAnimation.getDisplayHeight());
		(this.pointAnimation = AnimatedSprite.load("point", "/animation/newsprite/")).setPosition(GameUtil.centerX(this.pointAnimation.getDisplayWidth()), Config.screenHeight - this.pointAnimation.getDisplayHeight());
		(this.bar2Animation = AnimatedSprite.load("sys6_bar2", "/animation/newsprite/")).setPosition(this.barAnimation.x, this.barAnimation.y);
		(this.cardsAnimation = AnimatedSprite.load("sys0_cards", "/animation/newsprite/")).setPosition(GameUtil.centerX(this.cardsAnimation.getDisplayWidth()), 0);
		// The cards panel shows the sequence matching the map's mode.
		this.cardsAnimation.sequenceIndex = this.mode;
		this.carAnimation = AnimatedSprite.load("pp_3", "/animation/newsprite/");
		// Staggers the first five layer2 frames four apart, matching the spacing update keeps
		// between neighbours: slot 0 steps 16 frames, slot 1 steps 12, and slot 4 none.
		for (int i1 = 0; i1 < 5; ++i1) {
			final AnimatedSprite sprite = this.slots[i1].layer2;
			for (int i2 = 0; i2 < 4 * (4 - i1); ++i2) {
				sprite.nextFrame();
			}
		}
		// Offset equal to the slot pre-advances nearer slots further, e.g. layer1 of slot 0 gets
		// 3*(3-0)=9 frames while slots 3 and 4 get none.
		for (int i1 = 0; i1 < 5; ++i1) {
			this.spawnSprites(i1, true, i1);
		}
		// The triangles share the apex (120,225), with bases 95 lower, 94 wide and 184 apart:
		// triangle 1 spans x 189 to 283.
		for (int i1 = 0; i1 < this.hillTriangles.length; ++i1) {
			this.hillTriangles[i1][0] = 120;
			this.hillTriangles[i1][1] = 225;
			this.hillTriangles[i1][2] = 5 + i1 * 184;
			this.hillTriangles[i1][3] = this.hillTriangles[i1][1] + 95;
			this.hillTriangles[i1][4] = 99 + i1 * 184;
			this.hillTriangles[i1][5] = this.hillTriangles[i1][1] + 95;
		}
		// The second cloud starts one cloud width left of the first, so the pair tiles as they
		// drift right.
		this.clouds = new Sprite[2];
		final Image loadImage = Config.loadImage("/images/cloud.png");
		this.clouds[0] = new Sprite(loadImage, loadImage.getWidth(), loadImage.getHeight());
		this.clouds[0].setPosition(0, 65);
		this.clouds[1] = new Sprite(loadImage, loadImage.getWidth(), loadImage.getHeight());
		this.clouds[1].setPosition(this.clouds[0].getX() - this.clouds[0].getWidth(), this.clouds[0].getY());
	}

	/**
	 * Map format: 32 sky colour ints, a flag with an optional skipped UTF string, a skipped int,
	 * mode byte, targetEnergy int, a short slot count, then the slots.
	 */
	private void readMap(final DataInputStream dataInputStream) {
		try {
			for (int i = 0; i < this.skyColors.length; ++i) {
				this.skyColors[i] = dataInputStream.readInt();
			}
			if (dataInputStream.readBoolean()) {
				dataInputStream.readUTF();
			}
			dataInputStream.readInt();
			this.mode = dataInputStream.readByte();
			this.targetEnergy = dataInputStream.readInt();
			// The short read here sets the slot count; each MapEvent reads its own record from the
			// same stream.
			this.slots = new MapEvent[dataInputStream.readShort()];
			for (int j = 0; j < this.slots.length; ++j) {
				this.slots[j] = new MapEvent(dataInputStream);
			}
			dataInputStream.close();
			// Animation data is shared between slots that refer to the same id
			for (int j = 0; j < this.slots.length; ++j) {
				// An id of 0 or below means the slot has no such layer and the field is left
				// unset; each slot gets its own AnimatedSprite, so frame positions stay per slot
				// even when data is shared.
				if (this.slots[j].layer1Id > 0) {
					AnimationRef ref;
					if ((ref = this.hasLoaded(this.slots[j].layer1Id)) == null) {
						ref = ResourceLoader.loadMapContent(this.slots[j].layer1Id);
						this.loadedItems.addElement(ref);
					}
					(this.slots[j].layer1 = new AnimatedSprite(ref.getAnim())).setPosition(Config.offsetX, Config.offsetY);
				}
				if (this.slots[j].layer2Id > 0) {
					AnimationRef ref;
					if ((ref = this.hasLoaded(this.slots[j].layer2Id)) == null) {
						ref = ResourceLoader.loadMapContent(this.slots[j].layer2Id);
						this.loadedItems.addElement(ref);
					}
					(this.slots[j].layer2 = new AnimatedSprite(ref.getAnim())).setPosition(Config.offsetX, Config.offsetY);
				}
				if (this.slots[j].layer3Id > 0) {
					AnimationRef ref;
					if ((ref = this.hasLoaded(this.slots[j].layer3Id)) == null) {
						ref = ResourceLoader.loadMapContent(this.slots[j].layer3Id);
						this.loadedItems.addElement(ref);
					}
					(this.slots[j].layer3 = new AnimatedSprite(ref.getAnim())).setPosition(Config.offsetX, Config.offsetY);
				}
				if (this.slots[j].layer4Id > 0) {
					AnimationRef ref;
					if ((ref = this.hasLoaded(this.slots[j].layer4Id)) == null) {
						ref = ResourceLoader.loadMapContent(this.slots[j].layer4Id);
						this.loadedItems.addElement(ref);
					}
					(this.slots[j].layer4 = new AnimatedSprite(ref.getAnim())).setPosition(Config.offsetX, Config.offsetY);
				}
				if (this.slots[j].layer5Id > 0) {
					AnimationRef ref;
					if ((ref = this.hasLoaded(this.slots[j].layer5Id)) == null) {
						ref = ResourceLoader.loadMapContent(this.slots[j].layer5Id);
						this.loadedItems.addElement(ref);
					}
					(this.slots[j].layer5 = new AnimatedSprite(ref.getAnim())).setPosition(Config.offsetX, Config.offsetY);
				}
				if (this.slots[j].layer6Id > 0) {
					AnimationRef ref;
					if ((ref = this.hasLoaded(this.slots[j].layer6Id)) == null) {
						ref = ResourceLoader.loadMapContent(this.slots[j].layer6Id);
						this.loadedItems.addElement(ref);
					}
					(this.slots[j].layer6 = new AnimatedSprite(ref.getAnim())).setPosition(Config.offsetX, Config.offsetY);
				}
				if (this.slots[j].layer7Id > 0) {
					AnimationRef ref;
					if ((ref = this.hasLoaded(this.slots[j].layer7Id)) == null) {
						ref = ResourceLoader.loadMapContent(this.slots[j].layer7Id);
						this.loadedItems.addElement(ref);
					}
					(this.slots[j].layer7 = new AnimatedSprite(ref.getAnim())).setPosition(Config.offsetX, Config.offsetY);
				}
			}
		} catch (Exception ex) {
			// Any read or load failure is printed and the remaining loading is skipped;
			// loadedItems is still cleared below.
			ex.printStackTrace();
		}
		this.loadedItems = null;
	}

	/**
	 * Linear search of the load cache by id; returns the first match or null.
	 */
	private AnimationRef hasLoaded(final int id) {
		for (int i = 0; i < this.loadedItems.size(); ++i) {
			final AnimationRef mapContent = (AnimationRef) this.loadedItems.elementAt(i);
			if (mapContent.id == id) {
				return mapContent;
			}
		}
		return null;
	}

	private void drawClouds(final Graphics graphics) {
		// Fills an 80-high band just below the cloud row, then draws both clouds; a cloud past x
		// 240 jumps to -239 and re-enters from the left.
		graphics.setColor(12245503);
		graphics.fillRect(0, 65 + this.clouds[0].getHeight(), 240, 80);
		for (int i = 0; i < this.clouds.length; ++i) {
			if (this.clouds[i].getX() > 240) {
				this.clouds[i].setPosition(-239, this.clouds[i].getY());
			}
			this.clouds[i].paint(graphics);
		}
	}

	/**
	 * Paints a 70-pixel ground strip at the screen bottom, then the hill triangles over it in a
	 * second colour.
	 */
	private void drawHills(final Graphics graphics) {
		graphics.setColor(16747058);
		graphics.fillRect(0, Config.screenHeight - 70, 240, 70);
		graphics.setColor(16758124);
		for (int i = 0; i < this.hillTriangles.length; ++i) {
			graphics.fillTriangle(this.hillTriangles[i][0], this.hillTriangles[i][1], this.hillTriangles[i][2], this.hillTriangles[i][3], this.hillTriangles[i][4], this.hillTriangles[i][5]);
		}
	}

	/**
	 * Blocks until currentSlot equals the target, painting and flushing each frame; if they are
	 * already equal the loop never runs. Returns true only in mode 0 on reaching the last slot,
	 * skipping the slot event; otherwise it resets diceCount to 1, applies the landed slot if
	 * asked and pauses 300.
	 */
	public final boolean run(final CharacterCard characterCard, final Graphics graphics, int steps, final boolean backward, final boolean applySlot) {
		this.backward = backward;
		if (backward) {
			// Example with 10 slots, column 3 and steps 4: backward gives max(3-4, 2) = 2; the
			// other way gives (3+4+10) % 10 = 7.
			this.targetIndex = characterCard.column - steps;
			if (this.targetIndex < 2) {
				this.targetIndex = 2;
			}
		} else {
			this.targetIndex = (characterCard.column + steps + this.slots.length) % this.slots.length;
		}
		// Remembered slot used to notice each pass.
		int lastSlot = this.context.currentSlot;
		if (backward) {
			characterCard.loadBackAnim();
		} else {
			characterCard.loadCardAnim();
			characterCard.clearStatus();
		}
		while (!this.isAtTarget()) {
			this.update();
			this.paint2(graphics);
			// A change in the current slot means one slot was passed, so the step counter on screen
			// counts down.
			if (lastSlot != this.context.currentSlot) {
				--steps;
				lastSlot = this.context.currentSlot;
			}
			ScreenUtil.drawNumber(this.numberSprite, steps, 0, Config.screenHeight - this.numberSprite.getHeight());
			this.context.canvas.flushGraphics();
			// The card's column follows the current slot every frame, not only at the end of the
			// move.
			characterCard.column = this.context.currentSlot;
			// Mode 0 ends the move on the last slot at once, even with steps left.
			if (this.mode == 0 && characterCard.column == this.slots.length - 1) {
				return true;
			}
		}
		characterCard.diceCount = 1;
		if (applySlot) {
			this.slots[this.context.currentSlot].apply();
		}
		System.gc();
		GameUtil.sleep(300);
		return false;
	}

	/**
	 * One call is one 30-unit frame. frameTimer60 fires every 2nd call, timer150 every 5th and
	 * timer180 every 6th, while timer100 fires after 4, 3 and 3 calls in turn (30..120 leaves 20,
	 * 50..110 leaves 10, 40..100 leaves 0).
	 */
	public final void update() {
		this.frameTimer60 += 30L;
		this.timer100 += 30L;
		this.timer150 += 30L;
		this.timer180 += 30L;
		if (this.frameTimer60 / 60L > 0L) {
			this.frameTimer60 %= 60L;
			if (this.context.currentSlot != this.targetIndex) {
				this.updateList(this.backSprites);
			}
		}
		if (this.timer150 / 150L > 0L) {
			this.timer150 %= 150L;
			if (this.context.currentSlot != this.targetIndex) {
				this.updateList(this.fxSprites);
			}
		}
		if (this.timer180 / 180L > 0L) {
			this.timer180 %= 180L;
			if (this.context.currentSlot != this.targetIndex) {
				this.updateList(this.topSprites);
			}
		}
		if (this.shiftPending) {
			// Backward, the slot two behind the new current slot has its layer2 sequence moved
			// from 0 to 16; forward, the slot two ahead moves from 16 to 0.
			if (this.backward) {
				this.shiftBack();
				final int slotIndex = (this.context.currentSlot - 2 + this.slots.length) % this.slots.length;
				if (this.slots[slotIndex].layer2.sequenceIndex == 0) {
					this.slots[slotIndex].layer2.sequenceIndex = 16;
				}
			} else {
				this.shiftForward();
				final int slotIndex = (this.context.currentSlot + 2 + this.slots.length) % this.slots.length;
				if (this.slots[slotIndex].layer2.sequenceIndex == 16) {
					this.slots[slotIndex].layer2.sequenceIndex = 0;
				}
			}
			this.shiftPending = false;
			this.shiftSteps = 0;
		}
		// On a bar tick, bar2 always animates, and everything else only while the target is not
		// reached.
		if (this.timer100 / 100L > 0L) {
			this.timer100 %= 100L;
			this.bar2Animation.nextFrame();
			if (!this.isAtTarget()) {
				this.barAnimation.nextFrame();
				// Hills scroll left 12 per tick; one past -164 is moved to 184 right of the
				// preceding triangle, and triangle 0 follows triangle 4 since (0+5-1)%5=4.
				for (int i = 0; i < this.hillTriangles.length; ++i) {
					this.hillTriangles[i][2] -= 12;
					this.hillTriangles[i][4] -= 12;
					if (this.hillTriangles[i][2] < -164) {
						this.hillTriangles[i][2] = this.hillTriangles[(i + 5 - 1) % 5][2] + 184;
						this.hillTriangles[i][4] = this.hillTriangles[(i + 5 - 1) % 5][4] + 184;
					}
				}
				// Front sprites step three frames per tick, backward when moving back; iterating
				// from the end keeps removals from shifting unvisited indices.
				for (int j = this.frontSprites.size() - 1; j >= 0; --j) {
					final AnimatedSprite sprite = (AnimatedSprite) this.frontSprites.elementAt(j);
					if (this.backward) {
						for (int k = 0; k < 3; ++k) {
							if (sprite.previousFrame()) {
								this.frontSprites.removeElementAt(j);
							}
						}
					} else {
						for (int l = 0; l < 3; ++l) {
							if (sprite.nextFrame()) {
								this.frontSprites.removeElementAt(j);
							}
						}
					}
				}
				this.updateList(this.midSprites);
				// The current slot's layer2 moves one frame per tick, four frames per slot passed.
				if (this.backward) {
					this.slots[this.context.currentSlot].layer2.previousFrame();
				} else {
					this.slots[this.context.currentSlot].layer2.nextFrame();
				}
				// Keep the neighbouring slots' frames in step with the current slot
				for (int slot = this.context.currentSlot - 2; slot <= this.context.currentSlot + 2; ++slot) {
					final int wrapped = (slot + this.slots.length) % this.slots.length;
					// Example: with current sequenceIndex 5, the slot one behind gets 9 and the
					// slot two ahead gets 5-8=-3, wrapped by its sequence length (a length of 20
					// gives 17).
					final int sequenceIndex = this.slots[this.context.currentSlot].layer2.sequenceIndex;
					int frame;
					if (this.context.currentSlot > slot) {
						frame = sequenceIndex + 4 * (this.context.currentSlot - slot);
					} else {
						frame = sequenceIndex - 4 * (slot - this.context.currentSlot);
					}
					this.slots[wrapped].layer2.sequenceIndex = (frame + this.slots[wrapped].layer2.getSequenceLength()) % this.slots[wrapped].layer2.getSequenceLength();
				}
				// Every fourth tick requests a shift, so one slot is passed per four bar ticks.
				++this.shiftSteps;
				if (this.shiftSteps % 4 == 0) {
					this.shiftPending = true;
				}
			}
		}
	}

	/**
	 * Draws one frame back to front: sky, clouds, fly, hills, the top, fx and mid lists, front
	 * sprites, slots, cards, the back list, the bars, then the heads. Later draws cover earlier
	 * ones. It also owns the fly, car and cloud motion and the player tick, so these advance per
	 * paint rather than per update.
	 */
	public final void paint2(final Graphics graphics) {
		ScreenUtil.fillScreen(0);
		this.drawSky(graphics);
		this.drawClouds(graphics);
		if (this.flyActive) {
			this.flySprite.paint(graphics);
		} else if (GameUtil.nextRandom(500) == 0) {
			this.flyActive = true;
			this.flySprite.setPosition(Config.screenWidth, 30 + GameUtil.nextRandom(30));
		}
		this.drawHills(graphics);
		this.drawTopSprites(graphics);
		this.drawFxSprites(graphics);
		this.drawMidSprites(graphics);
		this.cloudTimer += 30L;
		// Fires every third or fourth paint because the test is strictly above 100: from 0, 120 is
		// reached after four paints, leaving 20, and 110 after three more.
		if (this.cloudTimer > 100L) {
			if (this.flyActive) {
				this.flySprite.move(-1, GameUtil.nextRandom(3) - 1);
				this.flySprite.nextFrame();
				if (this.flySprite.getX() < -this.flySprite.getWidth()) {
					this.flyActive = false;
				}
			}
			if (this.carActive) {
				this.carAnimation.translate(1, 0);
				// The car rises a pixel at x values divisible by 8 (or by 6 too on a 176-wide
				// screen) until its left edge reaches the centred position, then sinks at the same
				// rate.
				if (this.carAnimation.x < Config.screenWidth / 2 - this.carAnimation.getDisplayWidth() / 2) {
					if (Config.screenWidth == 176 && this.carAnimation.x % 6 == 0) {
						this.carAnimation.translate(0, -1);
					} else if (this.carAnimation.x % 8 == 0) {
						this.carAnimation.translate(0, -1);
					}
				} else if ((Config.screenWidth == 176 && this.carAnimation.x % 6 == 0) || this.carAnimation.x % 8 == 0) {
					this.carAnimation.translate(0, 1);
				}
				this.carAnimation.nextFrame();
				// Once past the right edge the car stops, and drawCards may start it again.
				if (this.carAnimation.x > Config.screenWidth) {
					this.carActive = false;
				}
			}
			this.cloudTimer -= 100L;
			this.bobPhase = (this.bobPhase + 1) % 3;
			for (int i = 0; i < this.clouds.length; ++i) {
				this.clouds[i].move(1, 0);
			}
		}
		this.elapsed += 30L;
		// elapsed is never reset here, so the tick runs on every paint after the first (30 is not
		// above 30; 60 is).
		if (this.elapsed > 30L) {
			this.context.currentPlayer.tick();
		}
		// Front sprites are drawn with a temporary frame offset for a bobbing effect
		for (int j = 0; j < this.frontSprites.size(); ++j) {
			final AnimatedSprite sprite = (AnimatedSprite) this.frontSprites.elementAt(j);
			sprite.sequenceIndex += this.bobPhase;
			sprite.paint(graphics);
			sprite.sequenceIndex -= this.bobPhase;
		}
		this.drawSlots(graphics);
		this.drawCards(graphics);
		this.drawBackSprites(graphics);
		this.barAnimation.paint(graphics);
		((this.mode == 0) ? this.bar2Animation : this.pointAnimation).paint(graphics);
		// The current player's head is drawn last so it sits on top; the test reads
		// BoardScreen.instance rather than context.
		if (this.context.firstPlayer == BoardScreen.instance.currentPlayer) {
			this.context.secondPlayer.paintHead(graphics, this.slots.length, this.barAnimation.x, this.barAnimation.y - 10);
			this.context.firstPlayer.paintHead(graphics, this.slots.length, this.barAnimation.x, this.barAnimation.y - 10);
		} else {
			this.context.firstPlayer.paintHead(graphics, this.slots.length, this.barAnimation.x, this.barAnimation.y - 10);
			this.context.secondPlayer.paintHead(graphics, this.slots.length, this.barAnimation.x, this.barAnimation.y - 10);
		}
	}

	/**
	 * Steps each sprite one frame in the travel direction and drops it when the step returns true;
	 * iterating from the end keeps removals from skipping elements.
	 */
	private void updateList(final Vector vector) {
		for (int i = vector.size() - 1; i >= 0; --i) {
			final AnimatedSprite sprite = (AnimatedSprite) vector.elementAt(i);
			if (this.backward ? sprite.previousFrame() : sprite.nextFrame()) {
				vector.removeElementAt(i);
			}
		}
	}

	private void drawCards(final Graphics graphics) {
		if (this.carActive) {
			this.carAnimation.paint(graphics);
		} else if (GameUtil.nextRandom(10000) == 0) {
			this.carActive = true;
			this.carAnimation.setPosition(-this.carAnimation.getDisplayWidth(), this.context.currentPlayer.cardAnim.y + 20);
		}
		this.context.currentPlayer.paint(graphics);
		this.cardsAnimation.paint(graphics);
		this.context.firstPlayer.paintStatus(graphics, this.cardsAnimation.x, this.cardsAnimation.y);
		this.context.secondPlayer.paintStatus(graphics, this.cardsAnimation.x, this.cardsAnimation.y);
		// A negative status means no effect icon is shown.
		if (this.context.firstPlayer.status >= 0) {
			this.effectSprite.setFrame(this.context.firstPlayer.status);
			this.effectSprite.setPosition(this.cardsAnimation.x + 94, this.cardsAnimation.y);
			this.effectSprite.paint(graphics);
		}
		if (this.context.secondPlayer.status >= 0) {
			this.effectSprite.setFrame(this.context.secondPlayer.status);
			this.effectSprite.setPosition(this.cardsAnimation.x + 119, this.cardsAnimation.y);
			this.effectSprite.paint(graphics);
		}
		if (this.mode == 1) {
			// Energy values are drawn only in mode 1, placed relative to the cards panel.
			this.context.firstPlayer.paintEnergy(this.cardsAnimation.x + 100, this.cardsAnimation.y + 40);
			this.context.secondPlayer.paintEnergy(this.cardsAnimation.x + 162, this.cardsAnimation.y + 40);
		}
	}

	private void drawSky(final Graphics graphics) {
		// The extra pixel covers what integer division drops: a 208-high screen gives 6+1=7 per
		// band, and 32 bands cover 224.
		final int rowHeight = Config.screenHeight / this.skyColors.length + 1;
		for (int i = 0; i < this.skyColors.length; ++i) {
			graphics.setColor(this.skyColors[i]);
			graphics.fillRect(0, i * rowHeight, Config.screenWidth, rowHeight);
		}
	}

	/**
	 * Paints the two slots behind in order, then from two ahead down to the current one, so the
	 * current slot is drawn last and overlaps its neighbours.
	 */
	private void drawSlots(final Graphics graphics) {
		for (int i = this.context.currentSlot - 2; i < this.context.currentSlot; ++i) {
			final int index = (i + this.slots.length) % this.slots.length;
			this.slots[index].layer2.paint(graphics);
		}
		for (int j = this.context.currentSlot + 2; j >= this.context.currentSlot; --j) {
			final int index = (j + this.slots.length) % this.slots.length;
			this.slots[index].layer2.paint(graphics);
		}
	}

	private void drawBackSprites(final Graphics graphics) {
		for (int i = 0; i < this.backSprites.size(); ++i) {
			final AnimatedSprite sprite = (AnimatedSprite) this.backSprites.elementAt(i);
			sprite.paint(graphics);
		}
	}

	private void drawMidSprites(final Graphics graphics) {
		for (int i = 0; i < this.midSprites.size(); ++i) {
			final AnimatedSprite sprite = (AnimatedSprite) this.midSprites.elementAt(i);
			sprite.paint(graphics);
		}
	}

	private void drawFxSprites(final Graphics graphics) {
		for (int i = 0; i < this.fxSprites.size(); ++i) {
			final AnimatedSprite sprite = (AnimatedSprite) this.fxSprites.elementAt(i);
			sprite.paint(graphics);
		}
	}

	private void drawTopSprites(final Graphics graphics) {
		for (int i = 0; i < this.topSprites.size(); ++i) {
			final AnimatedSprite sprite = (AnimatedSprite) this.topSprites.elementAt(i);
			sprite.paint(graphics);
		}
	}

	/**
	 * Adds each layer the slot has to its list unless already present, so a listed sprite keeps
	 * its frame. The start is frame 0, or the last frame when fromStart is false (layer5 uses 6 or
	 * 54), and then k*(k-offset) frames are skipped, with k being 3, 12, 4, 4, 6 or 8 per layer.
	 * An offset of 99 makes that negative, so shifted-in sprites skip nothing.
	 */
	private void spawnSprites(final int slotIndex, final boolean fromStart, final int offset) {
		if (this.slots[slotIndex].layer1 != null && !this.backSprites.contains(this.slots[slotIndex].layer1)) {
			this.slots[slotIndex].layer1.sequenceIndex = (fromStart ? 0 : (this.slots[slotIndex].layer1.getSequenceLength() - 1));
			this.backSprites.addElement(this.slots[slotIndex].layer1);
			for (int i = 0; i < 3 * (3 - offset); ++i) {
				this.slots[slotIndex].layer1.nextFrame();
			}
		}
		if (this.slots[slotIndex].layer5 != null && !this.frontSprites.contains(this.slots[slotIndex].layer5)) {
			this.slots[slotIndex].layer5.sequenceIndex = (fromStart ? 6 : 54);
			this.frontSprites.addElement(this.slots[slotIndex].layer5);
			// Example: an offset of 2 skips 12*10=120 layer5 frames.
			for (int i = 0; i < 12 * (12 - offset); ++i) {
				this.slots[slotIndex].layer5.nextFrame();
			}
		}
		if (this.slots[slotIndex].layer3 != null && !this.midSprites.contains(this.slots[slotIndex].layer3)) {
			this.slots[slotIndex].layer3.sequenceIndex = (fromStart ? 0 : (this.slots[slotIndex].layer3.getSequenceLength() - 1));
			this.midSprites.addElement(this.slots[slotIndex].layer3);
			for (int i = 0; i < 4 * (4 - offset); ++i) {
				this.slots[slotIndex].layer3.nextFrame();
			}
		}
		if (this.slots[slotIndex].layer4 != null && !this.midSprites.contains(this.slots[slotIndex].layer4)) {
			this.slots[slotIndex].layer4.sequenceIndex = (fromStart ? 0 : (this.slots[slotIndex].layer4.getSequenceLength() - 1));
			this.midSprites.addElement(this.slots[slotIndex].layer4);
			for (int i = 0; i < 4 * (4 - offset); ++i) {
				this.slots[slotIndex].layer4.nextFrame();
			}
		}
		if (this.slots[slotIndex].layer6 != null && !this.fxSprites.contains(this.slots[slotIndex].layer6)) {
			this.slots[slotIndex].layer6.sequenceIndex = (fromStart ? 0 : (this.slots[slotIndex].layer6.getSequenceLength() - 1));
			this.fxSprites.addElement(this.slots[slotIndex].layer6);
			for (int i = 0; i < 6 * (6 - offset); ++i) {
				this.slots[slotIndex].layer6.nextFrame();
			}
		}
		if (this.slots[slotIndex].layer7 != null && !this.topSprites.contains(this.slots[slotIndex].layer7)) {
			this.slots[slotIndex].layer7.sequenceIndex = (fromStart ? 0 : (this.slots[slotIndex].layer7.getSequenceLength() - 1));
			this.topSprites.addElement(this.slots[slotIndex].layer7);
			for (int i = 0; i < 8 * (8 - offset); ++i) {
				this.slots[slotIndex].layer7.nextFrame();
			}
		}
	}

	/**
	 * Moves one slot ahead, wrapping past the last, and spawns the slot two ahead from its first
	 * frame: with 10 slots, 9 becomes 0 and slot 2 is spawned.
	 */
	private void shiftForward() {
		this.context.currentSlot = (this.context.currentSlot + 1) % this.slots.length;
		this.spawnSprites((this.context.currentSlot + this.slots.length + 2) % this.slots.length, true, 99);
	}

	/**
	 * Moves one slot back, wrapping 0 to the last, and spawns the slot two behind from its last
	 * frame: with 10 slots, 0 becomes 9 and slot 7 is spawned.
	 */
	private void shiftBack() {
		this.context.currentSlot = (this.context.currentSlot + this.slots.length - 1) % this.slots.length;
		this.spawnSprites((this.context.currentSlot + this.slots.length - 2) % this.slots.length, false, 99);
	}

	public final boolean isAtTarget() {
		return this.context.currentSlot == this.targetIndex;
	}
}
