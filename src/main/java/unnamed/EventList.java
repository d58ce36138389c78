/*
 * Builds a list of event objects from a stream and runs them in order. The stream gives a one-byte
 * count, then for each item a one-byte type code followed by that item's own data, which readItem
 * passes to the matching constructor. runAll then sends each element, by its class, to that
 * object's action method, and certain String elements act as stop or screen commands. isUnlocked
 * and hasCount test entries of Config.flags and Config.settings, and treat a negative index as no
 * requirement.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

public final class EventList {
    public Vector items;

    public EventList(final DataInputStream stream) {
        this.items = new Vector();
        this.readItems(stream);
    }

    private void readItems(final DataInputStream stream) {
        try {
            // The count is a signed byte, so a stored value above 127 reads as negative and no
            // items are read. An IOException part-way through keeps the items already added.
            for (byte count = stream.readByte(), i = 0; i < count; ++i) {
                readItem(this.items, stream, stream.readByte());
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Type codes not handled below, for example 2 or 7, add nothing to the vector.
     */
    public static void readItem(final Vector vector, final DataInputStream stream, final byte type) {
        switch (type) {
            case 1: {
                vector.addElement(new DialogText(stream));
                break;
            }
            case 3: {
                vector.addElement(new EventScript(stream));
                break;
            }
            case 4: {
                vector.addElement(new ToggleFlag(stream));
                break;
            }
            case 5: {
                vector.addElement(new SettingEntry(stream));
                break;
            }
            case 6: {
                vector.addElement(new ItemMenu(stream));
                break;
            }
            case 8: {
                vector.addElement(new CardDeck(stream));
                break;
            }
            case 9: {
                vector.addElement(new TriggerEntry(stream));
                break;
            }
            case 10: {
                vector.addElement(new AnimationPlayer(stream));
                break;
            }
            case 14: {
                vector.addElement(new RefEntry(stream));
                break;
            }
            case 15: {
                vector.addElement(new QuizScreen(stream));
                break;
            }
            case 16: {
                vector.addElement(new CounterEvent(stream));
                break;
            }
            default: {}
        }
    }

    /**
     * A negative index passes without reading Config.flags, so isUnlocked(-1) is true. Otherwise
     * the flag must be at least 1.
     */
    public static boolean isUnlocked(final int n) {
        return n < 0 || Config.flags[n] >= 1;
    }

    public static boolean hasCount(final int n, final int required) {
        return n < 0 || Config.settings[n] >= required;
    }

    public final void run() {
        runAll(this.items);
    }

    public static void runAll(final Vector vector) {
        for (int i = 0; i < vector.size(); ++i) {
            final Object item = vector.elementAt(i);
            // This check is a separate if, so a DialogText is shown and is then still tested
            // against the chain below.
            if (item instanceof DialogText) {
                ((DialogText) item).show();
            }
            if (item instanceof EventScript) {
                ((EventScript) item).execute();
            } else if (item instanceof ToggleFlag) {
                ((ToggleFlag) item).apply();
            } else if (item instanceof SettingEntry) {
                ((SettingEntry) item).apply();
            } else if (item instanceof ItemMenu) {
                ((ItemMenu) item).run();
            } else if (item instanceof CardDeck) {
                ((CardDeck) item).drawCard();
            } else if (item instanceof TriggerEntry) {
                ((TriggerEntry) item).fire();
            } else if (item instanceof RefEntry) {
                ((RefEntry) item).activate();
            } else if (item instanceof QuizScreen) {
                ((QuizScreen) item).run();
            } else if (item instanceof AnimationPlayer) {
                ((AnimationPlayer) item).play();
            } else if (item instanceof CounterEvent) {
                ((CounterEvent) item).apply();
            } else if (item instanceof String) {
                // "overbattle" and "GameOver" end the run, so later items are skipped. "PASSALL"
                // fills the screen with black and the loop goes on.
                final String s = (String) item;
                if (s.equals("overbattle")) {
                    return;
                }
                if (s.equals("PASSALL")) {
                    ScreenUtil.fillScreen(0);
                } else if (s.equals("GameOver")) {
                    ScreenUtil.showMessage("遊戲結束");
                    return;
                }
            }
        }
    }
}
