/*
 * Holds one fixed rectangle, as x, y, width and height, that ImagePart.load reads for each part of
 * an image.
 */
package unnamed;

/**
 * A rectangle of an ImagePart's image.
 */
public final class FrameRect {
	public final int x;
	public final int y;
	public final int width;
	public final int height;

	public FrameRect(final int x, final int y, final int width, final int height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}
}
