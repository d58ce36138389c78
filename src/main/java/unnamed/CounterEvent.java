/*
 * Reads an index and an amount as two ints from the stream. When applied, it either adds the
 * amount to one of the current player's slot values and plays the get animation, or sets one of
 * the player's unlock flags.
 */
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
     * On IOException the trace is printed and any field not yet read stays 0.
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
        // indices below 9 are the card's item counts, the rest its hint switches
        if (this.index < 9) {
            BoardScreen.instance.currentPlayer.slotValues[this.index] += this.amount;
            BoardScreen.instance.currentPlayer.playGetAnim();
        } else {
            // Index 9 unlocks hint 0.
            BoardScreen.instance.currentPlayer.slotUnlocked[this.index - 9] = true;
        }
    }
}
