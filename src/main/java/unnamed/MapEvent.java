/*
 * Holds an event page index and layer ids read from a stream, and runs the referenced event page
 * on demand.
 */
package unnamed;

import java.io.DataInputStream;

public final class MapEvent {
   public short pageIndex;
   public short layer1Id;
   public short layer2Id;
   public short layer3Id;
   public short layer4Id;
   public short layer5Id;
   public short layer6Id;
   public short layer7Id;
   public AnimatedSprite layer1;
   public AnimatedSprite layer2;
   public AnimatedSprite layer3;
   public AnimatedSprite layer4;
   public AnimatedSprite layer5;
   public AnimatedSprite layer6;
   public AnimatedSprite layer7;

   public MapEvent(DataInputStream stream) {
      this.read(stream);
   }

   private void read(DataInputStream stream) {
      try {
         // Fields are read in a fixed order; an exception is printed and leaves the later fields
         // at zero.
         this.pageIndex = stream.readShort();
         this.layer1Id = stream.readShort();
         this.layer2Id = stream.readShort();
         this.layer3Id = stream.readShort();
         // Three shorts here are skipped, but each must still be read to keep the later fields
         // aligned.
         stream.readShort();
         this.layer4Id = stream.readShort();
         stream.readShort();
         this.layer5Id = stream.readShort();
         stream.readShort();
         this.layer6Id = stream.readShort();
         this.layer7Id = stream.readShort();
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   public final void apply() {
      // A page index of zero or below means no page, so nothing is loaded or run.
      if (this.pageIndex > 0) {
         EventList page = ResourceLoader.loadEventPage(this.pageIndex);
         page.run();
      }

   }
}
