/*
 * Shows one text box that types its text out a character at a time. It shows up to three lines per
 * page beside an optional face image or animation. Pages advance on key presses and a blinking
 * arrow marks each full page. runDialog drives the loop. drawPage redraws the course, box and
 * visible characters each frame and reports overflow. drawCharAt colours each character from the
 * static highlight ranges and then the per-dialog colorRanges. show and showText clear the static
 * ranges before running, so ranges set beforehand do not carry over.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Image;

public final class DialogText {
	/**
	 * Each row is {colour, start, end}. Start is inclusive and end is exclusive, as drawCharAt
	 * checks them.
	 */
	public int[][] colorRanges;
	public String text;
	public String faceImage = "";
	public byte alignment;
	public AnimatedSprite animation;
	public boolean drawBackdrop = true;
	public byte speed;
	/**
	 * The static highlight ranges are shared by all dialogs. A start of -1 disables a range.
	 */
	public static int greenStart;
	public static int greenLength;
	public static int secondStart;
	public static int secondLength;
	public static int thirdStart;
	public static int thirdLength;
	public static int redStart;
	public static int redLength;

	public DialogText() {
		faceImage = "face_sys.png";
		alignment = 2;
		drawBackdrop = true;
		speed = 1;
	}

	public DialogText(final AnimatedSprite animation) {
		this.animation = animation;
		alignment = 2;
		drawBackdrop = true;
		speed = 1;
	}

	public DialogText(final DataInputStream dataInputStream) {
		this.load(dataInputStream);
	}

	private void load(final DataInputStream dataInputStream) {
		try {
			// The row count comes from a signed byte, and rows are read as colour, start, end.
			this.colorRanges = new int[dataInputStream.readByte()][3];
			for (int i = 0; i < this.colorRanges.length; ++i) {
				this.colorRanges[i][0] = dataInputStream.readInt();
				this.colorRanges[i][1] = dataInputStream.readInt();
				this.colorRanges[i][2] = dataInputStream.readInt();
			}
			this.text = dataInputStream.readUTF();
			this.faceImage = dataInputStream.readUTF();
			this.alignment = dataInputStream.readByte();
			this.drawBackdrop = dataInputStream.readBoolean();
			this.speed = dataInputStream.readByte();
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}

	public final void show() {
		this.resetHighlights();
		this.runDialog(true, null);
	}

	public final void showText(final String text) {
		this.resetHighlights();
		this.text = text;
		this.runDialog(true, null);
	}

	// Types the text out page by page; returns 0 when aborted, -1 otherwise.
	private byte runDialog(final boolean waitAtEnd, final Image overlay) {
		Config.canvas.clearKeyStates();
		int pageStart = 0;
		Image face = null;
		int textLeft = 0;
		// A face image pushes the text right by its width. An animation then overrides that with
		// its own width plus 6.
		if (!this.faceImage.equals("")) {
			face = Config.loadImage("/images/face/" + this.faceImage);
			textLeft = face.getWidth();
		}
		if (this.animation != null) {
			textLeft = this.animation.getDisplayWidth() + 6;
		}
		final int charsPerLine = GameUtil.countChars(Config.screenWidth - textLeft - 8, '天');
		int boxTop = 0;
		int top = 0;
		// 0 puts the box at the top, 1 centres it and 2 puts it at the bottom. Any other value
		// leaves it at the top.
		switch (this.alignment) {
		case 0: {
			top = 0;
			boxTop = top;
			break;
		}
		case 1: {
			top = (Config.screenHeight - ScreenUtil.getBoxHeight(3)) / 2;
			boxTop = top;
			break;
		}
		case 2: {
			top = Config.screenHeight - ScreenUtil.getBoxHeight(3);
			boxTop = top;
			break;
		}
		}
		final int arrowX = charsPerLine * GameUtil.getCharWidth() + textLeft;
		final int arrowY = boxTop + ScreenUtil.getBoxHeight(3) - 13;
		int elapsed = 0;
		int i = 0;
		while (i < this.text.length()) {
			boolean pageFull = this.drawPage(face, boxTop, textLeft, pageStart, i, charsPerLine);
			if (overlay != null) {
				Config.graphics.drawImage(overlay, 0, Config.screenHeight - overlay.getHeight(), 0);
			}
			Config.canvas.flushGraphics();
			elapsed += Config.frameTime;
			// elapsed gathers frameTime until it passes 10, 50 or 100 for speeds 0, 1 and 2. Each
			// pass reveals one more character.
			switch (this.speed) {
			case 0: {
				if (elapsed > 10) {
					elapsed = 0;
					i++;
				}
				break;
			}
			case 1: {
				if (elapsed > 50) {
					elapsed = 0;
					i++;
				}
				break;
			}
			case 2: {
				if (elapsed > 100) {
					elapsed = 0;
					i++;
				}
				break;
			}
			}
			final int keyStates = Config.canvas.getKeyStates();
			if (keyStates == -5) {
				// skip to the start of the next page (three lines, the last one short by the arrow)
				if (this.text.length() <= charsPerLine * 3 - 1) {
					break;
				}
				// With 10 characters per line a page holds 29. From i = 12 this gives 41, and
				// subtracting 41 % 29 lands on 29, the next page start.
				i += charsPerLine * 3 - 1;
				i -= i % (charsPerLine * 3 - 1);
				if (i >= this.text.length()) {
					i = this.text.length();
					break;
				}
				pageFull = true;
			}
			// -6 aborts with 0. Every other path ends in -1.
			if (keyStates == -6) {
				return 0;
			}
			if (pageFull) {
				// blink the arrow until a key is pressed
				int blink = 0;
				int arrowTop = arrowY;
				while (Config.canvas.getKeyStates() == 0) {
					if (++blink > 10) {
						arrowTop = arrowY + 3;
					}
					if (blink > 20) {
						blink = 0;
						arrowTop = arrowY;
					}
					this.drawPage(face, boxTop, textLeft, pageStart, i, charsPerLine);
					Config.graphics.fillTriangle(arrowX, arrowTop, arrowX + 5, arrowTop + 5, arrowX + 10, arrowTop);
					if (overlay != null) {
						Config.graphics.drawImage(overlay, 0, Config.screenHeight - overlay.getHeight(), 0);
					}
					Config.canvas.flushGraphics();
				}
				// The next page begins at the first character that did not fit.
				pageStart = i;
			}
		}
		if (waitAtEnd) {
			while (Config.canvas.getKeyStates() == 0) {
				// Redraws the last page, from pageStart to the final character, until a key is
				// pressed.
				this.drawPage(face, boxTop, textLeft, pageStart, this.text.length() - 1, charsPerLine);
				if (overlay != null) {
					Config.graphics.drawImage(overlay, 0, Config.screenHeight - overlay.getHeight(), 0);
				}
				Config.canvas.flushGraphics();
			}
		}
		System.gc();
		return -1;
	}

	// Returns true when the characters up to "to" do not fit on the three lines.
	private boolean drawPage(final Image image, final int top, final int left, final int from, final int to, final int perLine) {
		int row = 0;
		int column = 0;
		final int charWidth = GameUtil.getCharWidth();
		final int screenWidth = Config.screenWidth;
		final int boxHeight = ScreenUtil.getBoxHeight(3);
		boolean overflow = false;
		BoardScreen.instance.course.paint2(Config.graphics);
		if (this.drawBackdrop) {
			ScreenUtil.drawButton(0, top, screenWidth, boxHeight);
		}
		if (image != null) {
			Config.graphics.drawImage(image, 0, top + (boxHeight - 4 - image.getHeight()), 0);
		}
		if (this.animation != null) {
			this.animation.setPosition(0, top + (boxHeight - 4 - this.animation.getDisplayHeight()));
			this.animation.advance(Config.frameTime);
			this.animation.paint(Config.graphics);
		}
		// Characters pageStart through to are drawn inclusive. Row 2 wraps one character early so
		// the arrow has room, and anything past row 2 only sets overflow.
		for (int i = from; i <= to; ++i) {
			if (row < 3) {
				this.drawCharAt(i, 4 + left + column * charWidth, 4 + top + row * GameUtil.fontHeight(Config.graphics));
				++column;
				if (row == 2) {
					if (column >= perLine - 1) {
						++row;
						column = 0;
					}
				} else if (column >= perLine) {
					++row;
					column = 0;
				}
			} else {
				overflow = true;
			}
		}
		return overflow;
	}

	private void drawCharAt(final int index, final int x, final int y) {
		// The checks run in order and each later match overrides an earlier colour. Red beats the
		// green ranges, and colorRanges rows beat everything, with later rows winning.
		Config.resetColor();
		if (DialogText.greenStart != -1 && index >= DialogText.greenStart && index < DialogText.greenStart + DialogText.greenLength) {
			Config.graphics.setColor(5, 179, 90);
		}
		if (DialogText.secondStart != -1 && index >= DialogText.secondStart && index < DialogText.secondStart + DialogText.secondLength) {
			Config.graphics.setColor(5, 179, 90);
		}
		if (DialogText.thirdStart != -1 && index >= DialogText.thirdStart && index < DialogText.thirdStart + DialogText.thirdLength) {
			Config.graphics.setColor(5, 179, 90);
		}
		if (DialogText.redStart != -1 && index >= DialogText.redStart && index < DialogText.redStart + DialogText.redLength) {
			Config.graphics.setColor(116, 13, 0);
		}
		if (this.colorRanges != null) {
			for (int i = 0; i < this.colorRanges.length; ++i) {
				if (index >= this.colorRanges[i][1] && index < this.colorRanges[i][2]) {
					Config.graphics.setColor(this.colorRanges[i][0]);
				}
			}
		}
		Config.graphics.drawChar(this.text.charAt(index), x, y, 0);
	}

	private void resetHighlights() {
		DialogText.secondStart = -1;
		DialogText.greenStart = -1;
		DialogText.thirdStart = -1;
		DialogText.redStart = -1;
	}
}
