/*
 * Reads an animation name from a data stream and loads the matching AnimatedSprite from the
 * newsprite folder only on the first getAnim call, caching it in anim so later calls reuse it.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

public final class AnimationRef {
	public int id;
	public String animName;
	public AnimatedSprite anim;

	public AnimationRef(final int id, final DataInputStream dataInputStream) {
		this.id = id;
		this.load(dataInputStream);
	}

	private void load(final DataInputStream dataInputStream) {
		try {
			this.animName = dataInputStream.readUTF();
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}

	public final AnimatedSprite getAnim() {
		if (this.anim == null) {
			this.anim = AnimatedSprite.load(this.animName, "/animation/newsprite/");
		}
		return this.anim;
	}
}
