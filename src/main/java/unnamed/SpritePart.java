/*
 * Draws one rectangle of a sprite image as part of a frame. The part's offset is mirrored or
 * rotated inside the sprite's display bounds to match the whole sprite's transform. The two
 * transforms are combined into one for drawRegion, which uses the MIDP Sprite transform codes 0 to
 * 7. FrameGroup.draw calls it with the frame's per-part offset and transform, and drawing is
 * skipped when the rectangle misses the clip area.
 */
package unnamed;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;

public final class SpritePart {
	/**
	 * partIndex picks a rectangle within the image group that groupIndex picks from the sprite's
	 * imageParts.
	 */
	public short partIndex;
	public byte groupIndex;

	public SpritePart(final DataInputStream dataInputStream) {
		this.load(dataInputStream);
	}

	private void load(final DataInputStream dataInputStream) {
		try {
			// The group byte comes before the part short in the stream.
			this.groupIndex = dataInputStream.readByte();
			this.partIndex = dataInputStream.readShort();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public final void draw(final Graphics graphics, final AnimatedSprite animatedSprite, final int x, final int y, final int offsetX, final int offsetY, final int transform, final int partTransform) {
		int dx = offsetX;
		int dy = offsetY;
		final ImagePart imagePart = animatedSprite.imageParts[this.groupIndex];
		final FrameRect frameRect = imagePart.rects[this.partIndex];
		// place the part inside the transformed sprite bounds
		if (transform == 2) {
			if (isRotated(partTransform)) {
				dx = animatedSprite.getDisplayWidth() - offsetX - frameRect.height;
			} else {
				dx = animatedSprite.getDisplayWidth() - offsetX - frameRect.width;
			}
		} else {
			// Codes 5, 6 and 7 swap the roles of x and y offsets, while 3 and 1 keep the axes and
			// reflect y as well or only y. Code 4 only swaps the two offsets.
			if (transform == 5) {
				if (isRotated(partTransform)) {
					dx = animatedSprite.getDisplayWidth() - offsetY - frameRect.width;
				} else {
					dx = animatedSprite.getDisplayWidth() - offsetY - frameRect.height;
				}
				dy = offsetX;
			} else if (transform == 3) {
				if (isRotated(partTransform)) {
					dx = animatedSprite.getDisplayWidth() - offsetX - frameRect.height;
					dy = animatedSprite.getDisplayHeight() - offsetY - frameRect.width;
				} else {
					dx = animatedSprite.getDisplayWidth() - offsetX - frameRect.width;
					dy = animatedSprite.getDisplayHeight() - offsetY - frameRect.height;
				}
			} else if (transform == 6) {
				if (isRotated(partTransform)) {
					dx = offsetY;
					dy = animatedSprite.getDisplayHeight() - frameRect.height - offsetX;
				} else {
					dx = offsetY;
					dy = animatedSprite.getDisplayHeight() - frameRect.width - offsetX;
				}
			} else if (transform == 7) {
				if (isRotated(partTransform)) {
					dx = animatedSprite.getDisplayWidth() - offsetY - frameRect.width;
					dy = animatedSprite.getDisplayHeight() - offsetX - frameRect.height;
				} else {
					dx = animatedSprite.getDisplayWidth() - offsetY - frameRect.height;
					dy = animatedSprite.getDisplayHeight() - offsetX - frameRect.width;
				}
			} else if (transform == 1) {
				if (isRotated(partTransform)) {
					dx = offsetX;
					dy = animatedSprite.getDisplayHeight() - offsetY - frameRect.width;
				} else {
					dx = offsetX;
					dy = animatedSprite.getDisplayHeight() - offsetY - frameRect.height;
				}
			} else if (transform == 4) {
				dx = offsetY;
				dy = offsetX;
			}
		}
		// Offsets are relative to the sprite's top-left, so x and y are added after the transform
		// math.
		final int combined = combineTransforms(partTransform, transform);
		final int drawX = dx + x;
		final int drawY = dy + y;
		if (isInClip(graphics, drawX, drawY, frameRect.width, frameRect.height)) {
			// Anchor 0 is treated as top-left by drawRegion.
			graphics.drawRegion(imagePart.image, frameRect.x, frameRect.y, frameRect.width, frameRect.height, combined, drawX, drawY, 0);
		}
	}

	private static boolean isRotated(final int transform) {
		// Codes 4 to 7 are the ones that turn a region by 90 or 270 degrees, which swaps its width
		// and height on screen.
		return transform == 4 || transform == 7 || transform == 6 || transform == 5;
	}

	// Combines the part's own transform with the sprite's transform.
	private static int combineTransforms(final int partTransform, final int spriteTransform) {
		// Returns the single transform equal to the part's transform followed by the sprite's. Two
		// mirrors (2 then 2) give 0, and part 1 with sprite 3 gives 2. A part code outside 0 to 7
		// yields 0.
		switch (partTransform) {
		default:
			return 0;
		case 0:
			return spriteTransform;
		case 1:
			switch (spriteTransform) {
			case 1:
				return 0;
			case 0:
				return partTransform;
			case 3:
				return 2;
			case 2:
				return 3;
			case 5:
				return 4;
			case 4:
				return 5;
			case 7:
				return 6;
			case 6:
				return 7;
			}
			break;
		case 2:
			switch (spriteTransform) {
			case 0:
				return partTransform;
			case 1:
				return 3;
			case 2:
				return 0;
			case 3:
				return 1;
			case 4:
				return 6;
			case 5:
				return 7;
			case 6:
				return 4;
			case 7:
				return 5;
			}
			break;
		case 3:
			switch (spriteTransform) {
			case 1:
				return 2;
			case 2:
				return 1;
			case 4:
				return 7;
			case 5:
				return 6;
			case 6:
				return 5;
			case 7:
				return 4;
			case 0:
				return partTransform;
			case 3:
				return 0;
			}
			break;
		case 4:
			switch (spriteTransform) {
			case 0:
				return partTransform;
			case 1:
				return 6;
			case 2:
				return 5;
			case 3:
				return 7;
			case 4:
				return 0;
			case 5:
				return 2;
			case 6:
				return 1;
			case 7:
				return 3;
			}
			break;
		case 5:
			switch (spriteTransform) {
			case 3:
				return 6;
			case 1:
				return 7;
			case 0:
				return partTransform;
			case 2:
				return 4;
			case 4:
				return 1;
			case 6:
				return 0;
			case 5:
				return 3;
			case 7:
				return 2;
			}
			break;
		case 6:
			switch (spriteTransform) {
			case 0:
				return partTransform;
			case 1:
				return 4;
			case 3:
				return 5;
			case 2:
				return 7;
			case 4:
				return 2;
			case 6:
				return 3;
			case 5:
				return 0;
			case 7:
				return 1;
			}
			break;
		case 7:
			switch (spriteTransform) {
			case 0:
				return partTransform;
			case 1:
				return 5;
			case 2:
				return 6;
			case 5:
				return 1;
			case 3:
				return 4;
			case 4:
				return 3;
			case 6:
				return 2;
			case 7:
				return 0;
			}
			break;
		}
		return 0;
	}

	private static boolean isInClip(final Graphics graphics, final int x, final int y, final int width, final int height) {
		// The rectangle counts as inside when any of it overlaps the clip. Subtracting width and
		// height lets parts that start left of or above the clip through. With the clip at x 0, a
		// 10-wide part at x -8 is still drawn.
		return x >= graphics.getClipX() - width && x < graphics.getClipX() + graphics.getClipWidth()
				&& y >= graphics.getClipY() - height && y < graphics.getClipY() + graphics.getClipHeight();
	}
}
