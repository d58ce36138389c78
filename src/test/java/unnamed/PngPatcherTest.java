package unnamed;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import org.junit.Test;
import org.microemu.app.Headless;

/**
 * PngPatcher reads its file through String's getResourceAsStream, which finds the suite's files
 * only through MicroEmulator's own MIDlet class loader. So this test runs a MIDlet of its own with
 * that loader, and the MIDlet hands back what it saw in a system property.
 */
public class PngPatcherTest {
	static final String SEEN = "pngpatcher.seen";

	public static class PatchMIDlet extends MIDlet {
		protected void startApp() {
			String seen;
			try {
				// twopixels.png: 2x1, palette red, green; pixels 0 and 1. Entry 0 starts at offset 41.
				PngPatcher patcher = new PngPatcher();
				// A missing file is only reported.
				patcher.load("/missing.png", 41, new byte[] { 0, 0, (byte) 255 });
				patcher.load("/twopixels.png", 41, new byte[] { 0, 0, (byte) 255 });
				Image image = patcher.toImage();
				int[] rgb = new int[2];
				image.getRGB(rgb, 0, 2, 0, 0, 2, 1);
				seen = Integer.toHexString(rgb[0]) + " " + Integer.toHexString(rgb[1]);
			} catch (RuntimeException e) {
				seen = e.toString();
			}
			System.setProperty(SEEN, seen);
		}

		protected void pauseApp() {
		}

		protected void destroyApp(boolean unconditional) {
		}
	}

	// Headless starts the MIDlet in this thread. An image whose decoding failed keeps getRGB waiting.
	@Test(timeout = 20000)
	public void patchedPaletteEntryDecodesToItsNewColourAndTheOtherKeepsItsOwn() throws Exception {
		Headless.main(new String[] { "--rms", "memory", "unnamed.PngPatcherTest$PatchMIDlet" });
		assertEquals("ff0000ff ff00ff00", System.getProperty(SEEN));
	}
}
