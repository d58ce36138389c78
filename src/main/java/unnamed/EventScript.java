/*
 * Decodes a scripted event from a stream into a list of actions, then applies them all to one card
 * chosen by the event kind. Each action is an anonymous Action whose instance initializer reads
 * its own payload from the same stream while the outer loop runs, so stream order fixes both the
 * action list and each action's fields. execute resolves the target once and passes it to every
 * action in list order.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

public final class EventScript {
   public byte kind;
   public Vector actions = new Vector();

   public EventScript(DataInputStream stream) {
      this.read(stream);
   }

   private void read(DataInputStream stream) {
      try {
         this.kind = stream.readByte();
         // The byte and int read after the kind are skipped, but they must still be consumed to
         // keep the stream aligned.
         stream.readByte();
         stream.readInt();
         byte count = stream.readByte();

         // A negative count byte makes this loop run zero times.
         for(int i = 0; i < count; ++i) {
            Object action;
            // Only types 2, 3 and 8 read a payload; any other type is skipped without consuming
            // bytes, so the next byte is read as the next action type.
            switch(stream.readByte()) {
            case 2:
               action = new EventScript.Action() {
                  public byte operation;
                  public int amount;

                  {
                     this.read(stream);
                  }

                  private void read(DataInputStream input) {
                     try {
                        this.operation = input.readByte();
                        input.readByte();
                        this.amount = input.readInt();
                        input.readBoolean();
                     } catch (IOException e) {
                        e.printStackTrace();
                     }

                  }

                  public final void apply(CharacterCard card) {
                     // the message text is built but never shown
                     StringBuffer message;
                     (message = new StringBuffer()).append('n');
                     message.append("資產");
                     // Operation 0 sets energy, 1 adds and 2 subtracts; with energy 100 and amount
                     // 30 these give 30, 130 and 70, and any other operation leaves energy
                     // unchanged.
                     switch(this.operation) {
                     case 0:
                        message.append("設定");
                        card.energy = this.amount;
                        break;
                     case 1:
                        message.append("增加");
                        card.energy += this.amount;
                        break;
                     case 2:
                        message.append("減少");
                        card.energy -= this.amount;
                     }

                     message.append('$');
                     message.append("萬元");
                  }
               };
               break;
            case 3:
               action = new EventScript.Action() {
                  public byte operation;
                  public byte frame;

                  {
                     this.read(stream);
                  }

                  private void read(DataInputStream input) {
                     try {
                        this.operation = input.readByte();
                        this.frame = input.readByte();
                     } catch (IOException e) {
                        e.printStackTrace();
                     }

                  }

                  public final void apply(CharacterCard card) {
                     // Operation 0 moves the card frame slots ahead and 1 moves it back, without
                     // applying the slot it lands on. Other values do nothing.
                     if (this.operation == 0) {
                        BoardScreen.instance.course.run(card, Config.graphics, this.frame, false, false);
                     } else if (this.operation == 1) {
                        BoardScreen.instance.course.run(card, Config.graphics, this.frame, true, false);
                     }
                  }
               };
               break;
            case 8:
               action = new EventScript.Action() {
                  public byte amount;

                  {
                     this.read(stream);
                  }

                  private void read(DataInputStream input) {
                     try {
                        input.readByte();
                        this.amount = input.readByte();
                     } catch (IOException e) {
                        e.printStackTrace();
                     }

                  }

                  // The amount is a signed byte, so values from -128 to 127 can lower or raise
                  // restState.
                  public final void apply(CharacterCard card) {
                     card.restState += this.amount;
                  }
               };
               break;
            default:
               continue;
            }

            this.actions.addElement(action);
         }
      } catch (IOException e) {
         e.printStackTrace();
      }

   }

   public final void execute() {
      // The target is resolved once before the loop, so all actions in one run receive the same
      // card.
      CharacterCard target = this.resolveTarget();

      for(int i = 0; i < this.actions.size(); ++i) {
         EventScript.Action action = (EventScript.Action)this.actions.elementAt(i);
         action.apply(target);
      }

   }

   private CharacterCard resolveTarget() {
      // Kind 0 targets the current player and kind 5 that player's opponent; other kinds yield
      // null, which is passed to the actions as is.
      switch(this.kind) {
      case 0:
         return BoardScreen.instance.currentPlayer;
      case 5:
         return BoardScreen.instance.getOpponent(BoardScreen.instance.currentPlayer);
      default:
         return null;
      }
   }

   /**
    * Implemented only by the anonymous classes built while reading; each applies one effect to the
    * given card.
    */
   private interface Action {
      void apply(CharacterCard card);
   }
}
