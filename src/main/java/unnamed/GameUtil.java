/*
 * Static helpers shared by the game: font metrics through a Graphics stored by setGraphics,
 * centring against Config's screen size, record store access, sleeping, random numbers, website
 * launch and reading text resources as lines. countChars and getCharWidth read the stored
 * graphics, so setGraphics must be called first.
 */
package unnamed;

import core.GameMIDlet;

import java.io.InputStreamReader;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;

public final class GameUtil {
    public static Graphics graphics;
    public static Random random = new Random();

    public static void setGraphics(Graphics g) {
        graphics = g;
    }

    /**
     * Integer division drops the remainder: 100 pixels with a 12-pixel character give 8.
     */
    public static int countChars(int pixels, char ch) {
        return pixels / graphics.getFont().charWidth(ch);
    }

    public static int stringWidth(Graphics g, String s) {
        return g.getFont().stringWidth(s);
    }

    public static int fontHeight(Graphics g) {
        return g.getFont().getHeight();
    }

    public static int getCharWidth() {
        return graphics.getFont().charWidth('天');
    }

    /**
     * Example: a screen width of 240 and a w of 100 give 70; a w wider than the screen gives a
     * negative offset.
     */
    public static int centerX(int w) {
        return (Config.width - w) / 2;
    }

    public static int centerY(int h) {
        return (Config.height - h) / 2;
    }

    /**
     * Opens only an existing store; returns null when the store is not listed or opening fails,
     * and never creates one.
     */
    public static RecordStore openStore(String name) {
        RecordStore store = null;
        try {
            if (storeExists(name)) {
                store = RecordStore.openRecordStore(name, false);
            }
        } catch (RecordStoreFullException e) {
            System.out.println(e.toString());
        } catch (RecordStoreNotFoundException e) {
            System.out.println(e.toString());
        } catch (RecordStoreException e) {
            System.out.println(e.toString());
        }
        return store;
    }

    public static boolean storeExists(String name) {
        String[] stores = RecordStore.listRecordStores();
        if (stores != null) {
            for (int i = 0; i < stores.length; i++) {
                if (stores[i].equals(name)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static RecordStore openOrCreateStore(String name) {
        RecordStore store = null;
        try {
            store = RecordStore.openRecordStore(name, true, RecordStore.AUTHMODE_ANY, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return store;
    }

    /**
     * An id above the current record count appends with addRecord, which picks its own id;
     * otherwise record id is overwritten. Example: with 2 records, id 3 appends and id 2
     * overwrites. Any failure, including a null store, is printed.
     */
    public static void saveRecord(String name, byte[] data, int id) {
        try {
            RecordStore store = openOrCreateStore(name);
            if (id > store.getNumRecords()) {
                store.addRecord(data, 0, data.length);
            } else {
                store.setRecord(id, data, 0, data.length);
            }
            store.closeRecordStore();
        } catch (Exception e) {
            System.out.println(e.toString());
        }
    }

    public static void sleep(int time) {
        try {
            Thread.sleep(time);
        } catch (Exception e) {
            System.out.println(e.toString());
        }
    }

    /**
     * The remainder of a signed int lies in (-range, range), so its absolute value is 0 to
     * range-1; for example, range 4 and -7 give 3. A range of 0 throws ArithmeticException.
     */
    public static int nextRandom(int range) {
        return Math.abs(random.nextInt() % range);
    }

    public static void openWebsite() {
        try {
            GameMIDlet.instance.platformRequest("http://studio.example");
            GameMIDlet.instance.quit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Decodes the resource as UTF-8, ends a line at each newline and drops carriage returns; text
     * after the last newline is not added, so "a\nb" yields only "a". Any failure, such as a
     * missing resource, returns null.
     */
    public static Vector readLines(String path) {
        try {
            InputStreamReader reader = new InputStreamReader(Config.canvas.getClass().getResourceAsStream(path), "UTF-8");
            StringBuffer buffer = new StringBuffer();
            Vector lines = new Vector();
            int c;
            while ((c = reader.read()) != -1) {
                char ch = (char) c;
                if (ch == '\n') {
                    lines.addElement(buffer.toString());
                    buffer.delete(0, buffer.length());
                } else if (ch != '\r') {
                    buffer.append(ch);
                }
            }
            reader.close();
            return lines;
        } catch (Exception e) {
            System.out.println(path + " no find");
            return null;
        }
    }
}
