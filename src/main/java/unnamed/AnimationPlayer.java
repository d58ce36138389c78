/*
 * Reads an animation name from a stream and plays it as a blocking loop over the board, positioned
 * at the current player's card animation.
 */
package unnamed;

import java.io.DataInputStream;

public final class AnimationPlayer {
   public String animName;

   public AnimationPlayer(DataInputStream stream) {
      this.read(stream);
   }

   private void read(DataInputStream stream) {
      try {
         this.animName = stream.readUTF();
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   public final void play() {
      AnimatedSprite sprite = AnimatedSprite.load(this.animName, "/animation/newsprite/");
      sprite.setPosition(BoardScreen.instance.currentPlayer.cardAnim.x, BoardScreen.instance.currentPlayer.cardAnim.y);
      int duration = sprite.totalDuration();

      // Steps in 30-unit slices with no sleep, repainting the course and the sprite on each pass;
      // a duration of 100 gives passes at 0, 30, 60 and 90.
      for(int time = 0; time < duration; time += 30) {
         BoardScreen.instance.course.paint2(BoardScreen.instance.graphics);
         sprite.paint(BoardScreen.instance.graphics);
         BoardScreen.instance.canvas.flushGraphics();
         sprite.sequenceIndex = sprite.frameAt(0, time);
      }

   }
}
