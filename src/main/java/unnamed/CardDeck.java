/*
 * Holds groups of events read from a stream and runs one random group per draw. The stream holds a
 * group-count byte; each group then has an event-count byte followed by its events. Each event
 * begins with a type byte that EventList.readItem uses to read the rest into the group.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

public final class CardDeck {
    public Vector[] groups;
    public CardDeck(DataInputStream in) {
        load(in);
    }

    private void load(DataInputStream in) {
        try {
            int groupCount = in.readByte();
            groups = new Vector[groupCount];
            for (int i = 0; i < groups.length; i++) {
                Vector v = groups[i] = new Vector();
                int eventCount = in.readByte();
                for (int j = 0; j < eventCount; j++) {
                    byte type = in.readByte();
                    EventList.readItem(v, in, type);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public final void drawCard() {
        int index = GameUtil.nextRandom(groups.length);
        EventList.runAll(groups[index]);
    }
}
