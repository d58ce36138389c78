/*
 * Reads a flag slot index and an on/off value from a stream; apply writes 1 or 0 into Config.flags
 * at that slot.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

public final class ToggleFlag {
    public short slot;
    public boolean on;

    public ToggleFlag(DataInputStream r) {
        readFrom(r);
    }

    private void readFrom(DataInputStream r) {
        try {
            this.slot = r.readShort();
            this.on = r.readBoolean();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public final void apply() {
        Config.flags[this.slot] = on ? (byte)1 : (byte)0;
    }
}
