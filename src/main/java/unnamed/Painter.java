/*
 * Lets an object draw itself onto a supplied MIDP Graphics context.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public interface Painter {
   void paint(Graphics graphics);
}
