/*
 * Static drawing helpers for a MIDP game canvas: framed rounded boxes, wrapped text boxes, a
 * blocking message prompt, an auto-scrolling text list, alpha fades, sprite-digit numbers and a
 * 32-band vertical gradient. Helpers without a Graphics parameter draw through the shared static
 * graphics field, so setGraphics must be called before them. The message and scroll loops poll and
 * flush Config.display themselves, and they return only on particular key-state values.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

public final class ScreenUtil {
    public static void setGraphics(final Graphics graphics) {
        ScreenUtil.graphics = graphics;
    }

    public static void drawButton(final int x, final int y, final int width, final int height) {
        drawButtonFrame(ScreenUtil.graphics, 0xFFFFFF, x, y, width, height);
    }

    /**
     * Draws a rounded fill in the given color and a dark blue outline with a 3-pixel strip along
     * the bottom. Two lighter outlines are inset by 1 and 2 pixels, and their heights shrink by 4
     * and 6 so they stay above that strip.
     */
    private static void drawButtonFrame(final Graphics graphics, final int color, final int x, final int y, final int width, final int height) {
        graphics.setColor(color);
        graphics.fillRoundRect(x, y, width, height, 5, 5);
        graphics.setColor(42, 97, 136);
        graphics.drawRoundRect(x, y, width, height, 5, 5);
        graphics.fillRect(x, y + height - 3, width, 3);
        graphics.setColor(136, 172, 194);
        graphics.drawRoundRect(x + 1, y + 1, width - 2, height - 4, 5, 5);
        graphics.drawRoundRect(x + 2, y + 2, width - 4, height - 6, 5, 5);
    }

    public static int getBoxHeight(final int count) {
        // Never shorter than 65 pixels. Otherwise it is count font-height lines plus 8, e.g. font
        // 12 and 5 lines gives 68.
        return Math.max(65, GameUtil.fontHeight(ScreenUtil.graphics) * count + 8);
    }

    private static int drawWrappedText(final String text, final int y, final boolean drawFrame) {
        // countChars is how many glyphs as wide as the given character fit in the screen width
        // less 8 pixels. Text is split by character count, not by measuring each character.
        final int countChars = GameUtil.countChars(Config.width - 8, '天');
        final int fullLines = text.length() / countChars;
        final int remainder = text.length() % countChars;
        final int fontHeight = GameUtil.fontHeight(ScreenUtil.graphics);
        int extraLine;
        // For example, 25 characters at 10 per line give fullLines 2 and remainder 5, so three
        // lines are drawn, the last holding 5 characters, in a frame 3 * fontHeight + 8 high.
        if (remainder > 0) {
            extraLine = 1;
        } else {
            extraLine = 0;
        }
        final int frameHeight = (fullLines + extraLine) * fontHeight + 8;
        if (drawFrame) {
            drawButton(0, y, Config.width, frameHeight);
        }
        ScreenUtil.graphics.setColor(68, 52, 50);
        for (int i = 0; i < fullLines + extraLine; ++i) {
            final int offset = i * countChars;
            int length;
            if (remainder > 0 && i == fullLines + extraLine - 1) {
                length = remainder;
            } else {
                length = countChars;
            }
            ScreenUtil.graphics.drawSubstring(text, offset, length, 4, y + 4 + i * fontHeight, 0);
        }
        return fullLines + extraLine;
    }

    public static void showMessage(final String text) {
        showMessageLoop(text, GameUtil.centerY(GameUtil.fontHeight(ScreenUtil.graphics) * 2));
    }

    private static void showMessageLoop(final String text, final int y) {
        // Clearing first stops a key state latched before the prompt from dismissing it at once.
        // The box is then redrawn every 30 ms until getKeyStates returns exactly -5.
        Config.display.clearKeyStates();
        while (true) {
            drawWrappedText(text, y, true);
            Config.display.flushGraphics();
            switch (Config.display.getKeyStates()) {
                case -5: {
                    return;
                }
                default: {
                    GameUtil.sleep(30);
                    continue;
                }
            }
        }
    }

    /**
     * Each frame repaints the background through painter and then draws the strings centred, one
     * font line apart, starting offset pixels down. offset drops by 1 per frame, so the list
     * creeps upward until getKeyStates returns -7 or -5.
     */
    public static void scrollList(final Graphics graphics, final Vector v, final Painter painter) {
        final int fontHeight = GameUtil.fontHeight(graphics);
        int offset = 0;
        Config.display.clearKeyStates();
        while (true) {
            final long currentTimeMillis = System.currentTimeMillis();
            painter.paint(graphics);
            graphics.setColor(0);
            for (int i = 0; i < v.size(); ++i) {
                final String s = (String) v.elementAt(i);
                final int lineY = offset + 4 + fontHeight * i;
                if (lineY > -20 && lineY <= Config.height) {
                    graphics.drawString(s, (Config.width - GameUtil.stringWidth(graphics, s)) / 2, lineY, 0);
                }
            }
            switch (Config.display.getKeyStates()) {
                case -7:
                case -5: {
                    return;
                }
                default: {
                    --offset;
                    Config.display.flushGraphics();
                    final long elapsed = System.currentTimeMillis() - currentTimeMillis;
                    if (elapsed < 30L) {
                        GameUtil.sleep((int) (30L - elapsed));
                    }
                    continue;
                }
            }
        }
    }

    /**
     * Draws a black overlay over the current screen each frame, with its alpha rising by 255 /
     * steps per step; for example, steps 5 adds 51. Any exception ends the fade silently.
     */
    public static void fadeIn(final Graphics graphics, final int[] array, final int steps) {
        try {
            int color = 0;
            for (int step = 0; step < steps; ++step) {
                drawPixels(graphics, array, color);
                Config.display.flushGraphics();
                GameUtil.sleep(30);
                // raise the alpha byte of the overlay by one step
                color = (color >> 24) + 255 / steps << 24;
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Each frame repaints the scene through painter and then draws a black overlay that starts
     * fully opaque and loses 255 / steps of alpha. The frames run with no sleep, only a
     * Config.redraw call.
     */
    public static void fadeOut(final Graphics graphics, final Painter painter, final int steps) {
        final int[] array = new int[Config.width];
        try {
            int color = -16777216;
            for (int step = 0; step < steps; ++step) {
                painter.paint(graphics);
                drawPixels(graphics, array, color);
                Config.display.flushGraphics();
                Config.redraw();
                // lower the alpha byte of the overlay by one step
                color = (color >> 24) - 255 / steps << 24;
            }
        } catch (Exception ex) {
        }
    }

    private static void drawPixels(final Graphics graphics, final int[] array, final int color) {
        // fillArray skips refilling when the first element already holds the color. drawRGB blends
        // one row per clip line, so the array must be at least as long as the clip width.
        fillArray(array, color);
        for (int i = 0; i < graphics.getClipHeight(); ++i) {
            graphics.drawRGB(array, 0, array.length, 0, i, graphics.getClipWidth(), 1, true);
        }
    }

    public static void fillScreen(final int color) {
        ScreenUtil.graphics.setColor(color);
        ScreenUtil.graphics.fillRect(0, 0, ScreenUtil.graphics.getClipWidth(), ScreenUtil.graphics.getClipHeight());
    }

    private static void fillArray(final int[] array, final int value) {
        if (array[0] != value) {
            for (int i = array.length - 1; i >= 0; --i) {
                array[i] = value;
            }
        }
    }

    /**
     * For example, 305 paints frame 5 at x, then 0 and 3 each one sprite width further left. A
     * value of 0 paints one frame 0, and a negative value paints nothing.
     */
    public static void drawNumber(final Sprite sprite, int value, final int x, final int y) {
        sprite.setPosition(x, y);
        if (value == 0) {
            sprite.setFrame(0);
            sprite.paint(ScreenUtil.graphics);
        }
        // digits are drawn right to left
        while (value > 0) {
            sprite.setFrame(value % 10);
            sprite.paint(ScreenUtil.graphics);
            sprite.move(-sprite.getWidth(), 0);
            value -= value % 10;
            value /= 10;
        }
    }

    public static Painter createGradient(final int startRed, final int startGreen, final int startBlue, final int endRed, final int endGreen, final int endBlue) {
        // Each channel moves by a truncated 1/32 of its range per band, so the last band can stop
        // short of the end color: red from 0 to 255 steps by 7 and ends at 217.
        final int stepRed = (endRed - startRed) / 32;
        final int stepGreen = (endGreen - startGreen) / 32;
        final int stepBlue = (endBlue - startBlue) / 32;
        final int[] array = new int[32];
        for (int i = 0; i < 32; ++i) {
            array[i] = (((startRed + i * stepRed) & 0xFF) << 16 | ((startGreen + i * stepGreen) & 0xFF) << 8 | (startBlue + i * stepBlue) & 0xFF);
        }
        return new Painter() {
            private final int[] colors;

            {
                this.colors = array;
            }

            public final void paint(final Graphics graphics) {
                // The +1 makes up for truncation so the bands reach the bottom: a height of 320
                // gives 11-pixel bands covering 352.
                final int bandHeight = Config.height / this.colors.length + 1;
                for (int i = 0; i < this.colors.length; ++i) {
                    graphics.setColor(this.colors[i]);
                    graphics.fillRect(0, i * bandHeight, Config.width, bandHeight);
                }
            }
        };
    }

    public static Graphics graphics;
}
