package unnamed;

import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

/**
 * One image of a sprite and the rects its parts are cut from. The resource holds the UTF path of
 * the image, a short rect count, then x, y, width and height as shorts for each rect.
 */
public final class ImagePart {
	public Image image;
	public FrameRect[] rects;

	/**
	 * Returns null and prints a message if the resource is missing or unreadable.
	 */
	public static ImagePart load(final int id, final String basePath) {
		final InputStream input = ImagePart.class.getResourceAsStream(basePath + id);
		if (input == null) {
			System.out.println("imagecontent " + id + " no find");
			return null;
		}
		final ImagePart part = new ImagePart();
		try {
			final DataInputStream stream = new DataInputStream(input);
			part.image = Image.createImage(stream.readUTF());
			part.rects = new FrameRect[stream.readShort()];
			for (int i = 0; i < part.rects.length; ++i) {
				part.rects[i] = new FrameRect(stream.readShort(), stream.readShort(), stream.readShort(), stream.readShort());
			}
			stream.close();
		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		}
		return part;
	}
}
