/*
 * Reads a menu of labeled items, each with its own list of event actions, and runs a blocking
 * selection loop that executes the chosen item's actions. read fills the labels, the per-item
 * action vectors and the default index in stream order; run redraws and polls keys until a confirm
 * state ends it.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

public final class ItemMenu {
   public String[] items;
   public byte defaultIndex;
   public Vector[] itemActions;

   public ItemMenu(DataInputStream stream) {
      this.read(stream);
   }

   private void read(DataInputStream stream) {
      try {
         this.items = new String[stream.readByte()];
         this.itemActions = new Vector[this.items.length];

         for(int i = 0; i < this.itemActions.length; ++i) {
            this.items[i] = stream.readUTF();
            this.itemActions[i] = new Vector();
            byte count = stream.readByte();

            for(int j = 0; j < count; ++j) {
               // Each action's type byte is read here and passed, with the vector and the stream,
               // to EventList.readItem.
               EventList.readItem(this.itemActions[i], stream, stream.readByte());
            }
         }

         this.defaultIndex = stream.readByte();
      } catch (IOException e) {
         e.printStackTrace();
      }

   }

   public final void run() {
      int selected = 0;
      Config.canvas.clearKeyStates();

      while(true) {
         this.draw(selected);
         switch(Config.canvas.getKeyStates()) {
         case -5:
            // Confirming the default index closes the menu without running its actions.
            if (selected != this.defaultIndex) {
               EventList.runAll(this.itemActions[selected]);
            }
            return;
         case -2:
            // Wraps around: with three items, moving on from index 2 gives 0; an empty menu would
            // divide by zero here.
            selected = (selected + 1) % this.items.length;
            break;
         case -1:
            --selected;
            if (selected < 0) {
               selected = this.items.length - 1;
            }
         }
      }
   }

   private void draw(int selected) {
      int lineHeight = GameUtil.fontHeight(Config.graphics);
      // The panel is sized for three lines, and a highlight bar is drawn only for indexes 0 to 2.
      ScreenUtil.drawButton(0, 0, Config.width, GameUtil.fontHeight(Config.graphics) * 3 + 8);
      Config.setHighlightColor();
      switch(selected) {
      case 0:
         Config.graphics.fillRect(4, 4, Config.width - 8, lineHeight);
         break;
      case 1:
         Config.graphics.fillRect(4, 4 + lineHeight, Config.width - 8, lineHeight);
         break;
      case 2:
         Config.graphics.fillRect(4, 4 + lineHeight * 2, Config.width - 8, lineHeight);
      }

      for(int i = 0; i < this.items.length; ++i) {
         if (i == selected) {
            Config.graphics.setColor(16777215);
         } else {
            Config.graphics.setColor(68, 52, 50);
         }

         Config.graphics.drawString(this.items[i], 4, 4 + i * lineHeight, 0);
      }

      GameUtil.sleep(30);
      Config.canvas.flushGraphics();
   }
}
