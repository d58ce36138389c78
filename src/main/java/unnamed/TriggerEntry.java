/*
 * Reads a trigger type, an id, a count and two item lists; fire runs the first list when the
 * trigger's condition holds and the second otherwise. Trigger 0 tests EventList.isUnlocked(id),
 * trigger 1 tests EventList.hasCount(id, count), and any other value runs neither list.
 */
package unnamed;

import java.io.DataInputStream;
import java.util.Vector;

public final class TriggerEntry {
	public byte trigger;
	public int id;
	public byte count;
	public Vector[] lists;

	public TriggerEntry(final DataInputStream dataInputStream) {
		this.lists = new Vector[2];
		this.readFrom(dataInputStream);
	}

	private void readFrom(final DataInputStream dataInputStream) {
		try {
			this.trigger = dataInputStream.readByte();
			this.id = dataInputStream.readInt();
			this.count = dataInputStream.readByte();
			for (int i = 0; i < this.lists.length; ++i) {
				this.lists[i] = new Vector();
				// Each list is a count byte followed by that many items, and each item starts with
				// a type byte passed to EventList.readItem.
				final byte itemCount = dataInputStream.readByte();
				for (int j = 0; j < itemCount; ++j) {
					EventList.readItem(this.lists[i], dataInputStream, dataInputStream.readByte());
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public final void fire() {
		switch (this.trigger) {
			case 0: {
				EventList.runAll(EventList.isUnlocked(this.id) ? this.lists[0] : this.lists[1]);
				break;
			}
			case 1: {
				EventList.runAll(EventList.hasCount(this.id, this.count) ? this.lists[0] : this.lists[1]);
				break;
			}
		}
	}
}
