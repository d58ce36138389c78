/*
 * Reads a kind byte, an int index and a value byte, in that order; apply stores value in
 * Config.settings at index only when kind is 0 and ignores other kinds.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

public final class SettingEntry {
	public byte kind;
	public int index;
	public byte value;

	public SettingEntry(final DataInputStream dataInputStream) {
		this.readFrom(dataInputStream);
	}

	private void readFrom(final DataInputStream dataInputStream) {
		try {
			this.kind = dataInputStream.readByte();
			this.index = dataInputStream.readInt();
			this.value = dataInputStream.readByte();
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}

	public final void apply() {
		if (this.kind == 0) {
			Config.settings[this.index] = this.value;
		}
	}
}
