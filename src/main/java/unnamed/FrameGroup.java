/*
 * Holds one animation frame read from a stream: a duration, a loop flag, optional section data and
 * a list of parts. Each part gives an index into the sprite's boxes, an x and y offset and its own
 * transform. draw hands each part to the matching SpritePart with the sprite's overall transform.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

public final class FrameGroup {
	public short duration;
	public boolean looping;
	public SectionData[] sections;
	public short[] partIndices;
	public short[] offsetsY;
	public short[] offsetsX;
	public byte[] transforms;

	public FrameGroup(final DataInputStream dataInputStream) {
		this.load(dataInputStream);
	}

	private void load(final DataInputStream dataInputStream) {
		try {
			this.duration = dataInputStream.readShort();
			this.looping = dataInputStream.readBoolean();
			// An int and two bytes are read and discarded to keep the stream aligned.
			dataInputStream.readInt();
			dataInputStream.readByte();
			dataInputStream.readByte();
			final int count = dataInputStream.readShort();
			// sections stays null when the count is zero or negative.
			if (count > 0) {
				this.sections = new SectionData[count];
				for (int i = 0; i < this.sections.length; ++i) {
					this.sections[i] = new SectionData(dataInputStream);
				}
			}
			// The four arrays are parallel and share one index per part. Each part is read as
			// index, x, y, transform.
			this.partIndices = new short[dataInputStream.readShort()];
			this.offsetsY = new short[this.partIndices.length];
			this.offsetsX = new short[this.partIndices.length];
			this.transforms = new byte[this.partIndices.length];
			for (int j = 0; j < this.partIndices.length; ++j) {
				this.partIndices[j] = dataInputStream.readShort();
				this.offsetsX[j] = dataInputStream.readShort();
				this.offsetsY[j] = dataInputStream.readShort();
				this.transforms[j] = dataInputStream.readByte();
			}
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}

	public final void draw(final Graphics graphics, final AnimatedSprite animatedSprite, final int x, final int y, final int transform) {
		final SpritePart[] boxes = animatedSprite.boxes;
		// Parts are drawn from last to first, so part 0 is painted last and ends up on top.
		int i = this.partIndices.length - 1;
		while (i >= 0) {
			boxes[this.partIndices[i]].draw(graphics, animatedSprite, x, y, this.offsetsX[i], this.offsetsY[i], transform, this.transforms[i]);
			--i;
		}
	}
}
