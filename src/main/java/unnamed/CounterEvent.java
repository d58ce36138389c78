package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

public final class CounterEvent {
    public int index;
    public int amount;

    public CounterEvent(final DataInputStream stream) {
        this.readFields(stream);
    }

    /**
     * Reads index then amount as big-endian ints; if reading fails the trace is printed and the
     * unread fields stay zero.
     */
    private void readFields(final DataInputStream stream) {
        try {
            this.index = stream.readInt();
            this.amount = stream.readInt();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public final void apply() {
        // indices below 9 are counters, the rest map onto flags
        if (this.index < 9) {
            Game.game.data.counters[this.index] += this.amount;
            Game.game.data.refresh();
        } else {
            // Index 9 sets flags[0].
            Game.game.data.flags[this.index - 9] = true;
        }
    }
}
