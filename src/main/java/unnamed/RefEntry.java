/*
 * Reads one int id from a stream; activate loads the data event page for that id and runs it, and
 * a failed read is printed.
 */
package unnamed;

import java.io.DataInputStream;

public final class RefEntry {
	public int id;

	public RefEntry(final DataInputStream dataInputStream) {
		this.readFrom(dataInputStream);
	}

	private void readFrom(final DataInputStream dataInputStream) {
		try {
			this.id = dataInputStream.readInt();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public final void activate() {
		ResourceLoader.loadDataEventPage(this.id).run();
	}
}
