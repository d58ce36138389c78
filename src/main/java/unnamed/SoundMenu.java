/*
 * Shows a modal two-option sound screen and sets the music volume from the choice. The constructor
 * loads the images and lays them out, and run then loops input, toggle update and painting about
 * every 33 ms until a choice or an exit sets done.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class SoundMenu {
   private long frameDelay;
   private boolean done;
   public Config canvas;
   public Graphics graphics;
   private Sprite background;
   private Sprite toggle;
   private short selection;
   public short setting;

   public SoundMenu(Config canvas, Graphics graphics) {
      this.canvas = canvas;
      this.graphics = graphics;
      canvas.setFullScreenMode(true);
      this.frameDelay = 33L;
      this.loadImages();
      // layout reads the background size, so it must follow loadImages; if loading fails, the
      // sprite is null and layout throws.
      this.layout();
   }

   private void loadImages() {
      try {
         this.background = new Sprite(Image.createImage("/images/other/musicbg.png"));
         Image image = Image.createImage("/images/other/onoff.png");
         // the on/off image holds two frames stacked vertically
         this.toggle = new Sprite(image, image.getWidth(), image.getHeight() / 2);
         System.gc();
      } catch (IOException e) {
         System.err.println("Failed loading images!");
      }
   }

   private void layout() {
      // Centers the background; a 240-wide canvas and a 200-wide image give x = 20.
      this.background.setPosition((this.canvas.getWidth() - this.background.getWidth()) / 2, (this.canvas.getHeight() - this.background.getHeight()) / 2);
      this.toggle.setFrame(0);
      this.toggle.setPosition(this.background.getX() + 22, this.background.getY() + 50);
      this.selection = 0;
   }

   public final void run() {
      while(!this.done) {
         this.handleInput();
         this.updateToggle();
         this.paint(this.graphics);

         try {
            Thread.sleep(this.frameDelay);
         } catch (InterruptedException e) {
         }
      }

   }

   private void handleInput() {
      // State -7 ends the menu without changing setting, -5 commits the current choice, and -2 and
      // -1 cycle the selection between 0 and 1.
      switch(this.canvas.getKeyStates()) {
      case -7:
         this.done = true;
         break;
      case -6:
         return;
      case -5:
         this.select();
         return;
      case -2:
         ++this.selection;
         if (this.selection > 1) {
            this.selection = 0;
            return;
         }
         break;
      case -1:
         --this.selection;
         if (this.selection < 0) {
            this.selection = 1;
            return;
         }
         break;
      default:
         break;
      }
   }

   private void select() {
      if (this.selection == 0) {
         // Option 0 stores setting 2, giving volume 40; option 1 stores 0, giving volume 0.
         this.setting = 2;
         MusicPlayer.volume = this.setting * 20;
      } else if (this.selection == 1) {
         this.setting = 0;
         MusicPlayer.volume = this.setting * 20;
      }

      this.done = true;
   }

   private void updateToggle() {
      // Frame and position follow the selection: frame 0 sits 50 pixels below the background top
      // and frame 1 sits at 64.
      if (this.selection == 0) {
         this.toggle.setFrame(0);
         this.toggle.setPosition(this.background.getX() + 22, this.background.getY() + 50);
      } else if (this.selection == 1) {
         this.toggle.setFrame(1);
         this.toggle.setPosition(this.background.getX() + 22, this.background.getY() + 64);
      }
   }

   private void paint(Graphics graphics) {
      // The whole canvas is cleared to white first so earlier frames do not show around the
      // background.
      graphics.setColor(255, 255, 255);
      graphics.fillRect(0, 0, this.canvas.getWidth(), this.canvas.getHeight());
      this.background.paint(graphics);
      this.toggle.paint(graphics);
      this.canvas.flushGraphics();
   }
}
