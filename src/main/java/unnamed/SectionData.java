package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * A frame's section: x, y, width and height as shorts. It is read to keep the stream aligned;
 * nothing draws it.
 */
public final class SectionData {
	public short x;
	public short y;
	public short width;
	public short height;

	public SectionData(final DataInputStream dataInputStream) throws IOException {
		this.x = dataInputStream.readShort();
		this.y = dataInputStream.readShort();
		this.width = dataInputStream.readShort();
		this.height = dataInputStream.readShort();
	}
}
