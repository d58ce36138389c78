package unnamed;

import java.io.DataInputStream;

public final class MapEvent {
   public short pageIndex;
   public short startX;
   public short startY;
   public short endX;
   public short endY;
   public short flagA;
   public short flagB;
   public short flagC;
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

   /**
    * Reads eleven shorts in file order. The fifth, seventh and ninth are read and discarded.
    */
   private void read(DataInputStream stream) {
      try {
         this.pageIndex = stream.readShort();
         this.startX = stream.readShort();
         this.startY = stream.readShort();
         this.endX = stream.readShort();
         stream.readShort();
         this.endY = stream.readShort();
         stream.readShort();
         this.flagA = stream.readShort();
         stream.readShort();
         this.flagB = stream.readShort();
         this.flagC = stream.readShort();
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   public final void apply() {
      // Zero or negative means no event page. A positive index loads that page anew on every call
      // and runs it.
      if (this.pageIndex > 0) {
         EventList page = ResourceLoader.loadEventPage(this.pageIndex);
         page.run();
      }

   }
}
