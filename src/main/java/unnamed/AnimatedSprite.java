/*
 * Loads a frame-based animation from a binary resource, then plays it and paints it. load opens
 * the resource and the private constructor parses it through readFrom. It then picks the play
 * order: animation 0's frame indices, or every frame in order when there are no animations or
 * animation 0 is shorter than the frame list. Playback state is a position, sequenceIndex, into
 * sequence, whose entries index frames; advance, nextFrame and previousFrame move that position
 * and report wrap-around. paint draws the current FrameGroup either straight to the target
 * Graphics or through a lazily created offscreen buffer that is recoloured pixel by pixel.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class AnimatedSprite {
    public short width;
    public short height;
    public ImagePart[] imageParts;
    public FrameGroup[] frames;
    public SpritePart[] boxes;
    public boolean clipped;
    /**
     * Each element is a short[n][3] keyframe table; only column 0, a frame index, is read here.
     */
    public Vector animations;
    public int x;
    public int y;
    /**
     * Position within sequence, not a frame index; the stepping methods keep it in 0 to
     * sequence.length-1, though callers elsewhere set it directly to show a chosen entry.
     */
    public int sequenceIndex;
    public short[] sequence;
    public boolean visible;
    public boolean tintEnabled;
    public boolean alwaysBuffer;
    public boolean useBuffer;
    /**
     * With tinting on, 0 ORs tintColor into each pixel, 1 ANDs it, and any other value leaves
     * pixels unchanged.
     */
    public byte blendMode;
    public Image buffer;
    public Graphics bufferGraphics;
    public int[] pixels;
    public int tintColor;
    public int transform;
    /**
     * Time carried over toward the current frame's duration by advance.
     */
    public int elapsed;

    private AnimatedSprite(DataInputStream stream, String content) {
        this.width = 100;
        this.height = 100;
        this.visible = true;
        this.tintColor = -1;
        this.useBuffer = true;
        this.transform = 0;
        this.elapsed = 0;
        readFrom(stream, content);
        if (this.animations.size() > 0) {
            selectAnimation(0);
            // Example: 10 frames and an animation 0 of 4 keyframes give sequence 0..9, so a short
            // animation is replaced by the full frame order.
            if (this.sequence.length < this.frames.length) {
                this.sequence = new short[this.frames.length];
                for (int j = 0; j < this.sequence.length; j++) {
                    this.sequence[j] = (short) j;
                }
            }
            return;
        }
        this.sequence = new short[this.frames.length];
        for (int j = 0; j < this.sequence.length; j++) {
            this.sequence[j] = (short) j;
        }
    }

    /**
     * Shares the loaded arrays and the animations Vector with other rather than copying them, and
     * takes other's sequence array by reference at position 0; position, transform, tint and
     * buffer start fresh.
     */
    public AnimatedSprite(AnimatedSprite other) {
        this.width = 100;
        this.height = 100;
        this.visible = true;
        this.tintColor = -1;
        this.useBuffer = true;
        this.transform = 0;
        this.elapsed = 0;
        this.width = other.width;
        this.height = other.height;
        this.imageParts = other.imageParts;
        this.frames = other.frames;
        this.boxes = other.boxes;
        this.clipped = other.clipped;
        this.animations = other.animations;
        setSequence(other.sequence);
    }

    /**
     * Reads, in order: width and height as shorts; a byte count of image ids, each an int loaded
     * from content plus "imagecontent/"; a short count of boxes; a short count of frame groups;
     * the clipped flag; then a byte count of animations. Each animation is a UTF name, which is
     * discarded, then a short keyframe count and three shorts per keyframe. An IOException is
     * printed and the fields not yet read stay as they were.
     */
    private void readFrom(DataInputStream stream, String content) {
        try {
            this.width = stream.readShort();
            this.height = stream.readShort();
            // readByte is signed, so counts above 127 read as negative.
            this.imageParts = new ImagePart[stream.readByte()];
            for (int i = 0; i < this.imageParts.length; i++) {
                int id = stream.readInt();
                this.imageParts[i] = ImagePart.load(id, content + "imagecontent/");
            }
            this.boxes = new SpritePart[stream.readShort()];
            for (int i = 0; i < this.boxes.length; i++) {
                this.boxes[i] = new SpritePart(stream);
            }
            this.frames = new FrameGroup[stream.readShort()];
            for (int i = 0; i < this.frames.length; i++) {
                this.frames[i] = new FrameGroup(stream);
            }
            this.clipped = stream.readBoolean();
            this.animations = new Vector();
            int animCount = stream.readByte();
            for (int i = 0; i < animCount; i++) {
                stream.readUTF();
                short[][] keyframes = new short[stream.readShort()][3];
                for (int j = 0; j < keyframes.length; j++) {
                    keyframes[j][0] = stream.readShort();
                    keyframes[j][1] = stream.readShort();
                    keyframes[j][2] = stream.readShort();
                }
                this.animations.addElement(keyframes);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void setSequence(short[] seq) {
        this.sequence = seq;
        this.sequenceIndex = 0;
    }

    /**
     * Builds a fresh array from column 0 of animation n's keyframes and rewinds to position 0;
     * elapsed is not reset, so carried-over time still counts toward the first frame.
     */
    public final void selectAnimation(int n) {
        short[][] keyframes = (short[][]) this.animations.elementAt(n);
        this.sequence = new short[keyframes.length];
        for (int i = 0; i < this.sequence.length; i++) {
            this.sequence[i] = keyframes[i][0];
        }
        this.sequenceIndex = 0;
    }

    /**
     * Returns true when the step wraps past the end: with length 4 and position 3, next is 4, the
     * position becomes 0 and the result is true.
     */
    public final boolean nextFrame() {
        int next = this.sequenceIndex + 1;
        this.sequenceIndex = next % this.sequence.length;
        return next >= this.sequence.length;
    }

    /**
     * Steps at most one frame per call, and only when elapsed is strictly greater than the current
     * frame's duration; the remainder is taken against that frame before moving. Example: duration
     * 100, elapsed 80 and delta 50 give 130, so elapsed becomes 30 and the frame advances;
     * reaching exactly 100 does not step. Returns nextFrame's wrap flag.
     */
    public final boolean advance(long delta) {
        this.elapsed = (int) (this.elapsed + delta);
        if (this.elapsed > currentDuration()) {
            this.elapsed %= currentDuration();
            return nextFrame();
        }
        return false;
    }

    /**
     * Adding the length before the modulo makes position 0 step back to the last entry; the method
     * returns true on that wrap.
     */
    public final boolean previousFrame() {
        int previous = this.sequenceIndex - 1;
        this.sequenceIndex = (previous + this.sequence.length) % this.sequence.length;
        return previous < 0;
    }

    public final int currentDuration() {
        return currentFrame().duration;
    }

    private FrameGroup currentFrame() {
        return this.frames[this.sequence[this.sequenceIndex]];
    }

    /**
     * Returns the position, not the frame index, whose window [time, time + duration) holds
     * target, counting from start. Returns -1 past the end.
     */
    public final int frameAt(int start, long target) {
        // Example: durations 100 and 50 with start 0: target 120 falls in [100,150) and returns 1,
        // target 150 returns -1, and any target below start also returns -1.
        int time = start;
        for (int i = 0; i < this.sequence.length; i++) {
            FrameGroup frame = this.frames[this.sequence[i]];
            short duration = frame.duration;
            if (target >= time && target < time + duration) {
                return i;
            }
            time += duration;
        }
        return -1;
    }

    public final void translate(int dx, int dy) {
        this.x += dx;
        this.y += dy;
    }

    public final void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }

    /**
     * Saves the clip and restores it at the end, because for a clipped sprite setClip replaces the
     * caller's clip with the sprite's rectangle.
     */
    private void paintFrame(Graphics g) {
        if (this.visible) {
            int clipX = g.getClipX();
            int clipY = g.getClipY();
            int clipWidth = g.getClipWidth();
            int clipHeight = g.getClipHeight();
            if (this.clipped) {
                g.setClip(this.x, this.y, this.width, this.height);
            }
            FrameGroup frame = currentFrame();
            // The buffered path runs only when useBuffer is set and either the frame's looping
            // flag or alwaysBuffer is true; the same test guards the clear, the draw and the
            // recolour, so all three agree.
            if (this.useBuffer && (frame.looping || this.alwaysBuffer)) {
                ensureBuffer();
                // Clears the whole buffer with the buffer graphics' current colour before drawing,
                // so the previous frame does not show through.
                this.bufferGraphics.fillRect(0, 0, this.buffer.getWidth(), this.buffer.getHeight());
            }
            if (this.useBuffer && (frame.looping || this.alwaysBuffer)) {
                // Drawn at 0,0 in buffer space; the sprite position is applied when the pixels are
                // blitted below.
                frame.draw(this.bufferGraphics, this, 0, 0, this.transform);
            } else {
                frame.draw(g, this, this.x, this.y, this.transform);
            }
            if (this.useBuffer && (frame.looping || this.alwaysBuffer)) {
                // Reads rows of width pixels; the buffer was created at width by height, so the
                // scan length matches it.
                this.buffer.getRGB(this.pixels, 0, this.width, 0, 0, this.width, this.height);
                for (int pixel = 0; pixel < this.pixels.length; pixel++) {
                    // Pixels equal to this marker become 0, which drawRGB with alpha processing
                    // draws fully transparent. With tinting on, other pixels are ORed or ANDed
                    // with tintColor; with it off, they are replaced by tintColor, giving a
                    // one-colour silhouette.
                    if (this.pixels[pixel] == -16777216) {
                        this.pixels[pixel] = 0;
                    } else if (this.tintEnabled) {
                        if (this.blendMode == 0) {
                            this.pixels[pixel] = this.tintColor | this.pixels[pixel];
                        } else if (this.blendMode == 1) {
                            this.pixels[pixel] = this.tintColor & this.pixels[pixel];
                        }
                    } else {
                        this.pixels[pixel] = this.tintColor;
                    }
                }
                g.drawRGB(this.pixels, 0, this.buffer.getWidth(), this.x, this.y, this.buffer.getWidth(), this.buffer.getHeight(), true);
            }
            g.setClip(clipX, clipY, clipWidth, clipHeight);
        }
    }

    public final void paint(Graphics g) {
        paintFrame(g);
    }

    /**
     * Created once, on the first buffered paint, and sized from width and height at that time;
     * pixels holds one int per buffer pixel.
     */
    private void ensureBuffer() {
        if (this.buffer == null) {
            this.buffer = Image.createImage(this.width, this.height);
            this.bufferGraphics = this.buffer.getGraphics();
            this.pixels = new int[this.width * this.height];
        }
    }

    /**
     * Sums durations by sequence position, so a frame listed twice counts twice.
     */
    public final int totalDuration() {
        int total = 0;
        for (int i = 0; i < this.sequence.length; i++) {
            total += durationOf(this.sequence[i]);
        }
        return total;
    }

    private int durationOf(int index) {
        return this.frames[index].duration;
    }

    public final int getDisplayWidth() {
        if (isRotated()) {
            return this.height;
        }
        return this.width;
    }

    public final int getDisplayHeight() {
        if (isRotated()) {
            return this.width;
        }
        return this.height;
    }

    /**
     * Transform values 4 to 7 swap the displayed width and height; other values leave them as
     * stored.
     */
    private boolean isRotated() {
        if (this.transform == 4 || this.transform == 7 || this.transform == 6 || this.transform == 5) {
            return true;
        }
        return false;
    }

    public final int getSequenceLength() {
        return this.sequence.length;
    }

    /**
     * Reads basePath + name as a class resource and passes basePath on, so image parts load from
     * basePath + "imagecontent/". When the resource is missing it prints a message and returns
     * null; a close failure is printed and the sprite is still returned.
     */
    public static AnimatedSprite load(String name, String basePath) {
        String path = basePath + name;
        InputStream input = AnimatedSprite.class.getResourceAsStream(path);
        if (input != null) {
            DataInputStream stream = new DataInputStream(input);
            AnimatedSprite sprite = new AnimatedSprite(stream, basePath);
            try {
                stream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return sprite;
        }
        System.out.println("newsprite error " + name);
        return null;
    }
}
