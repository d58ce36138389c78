/*
 * Loads a PNG resource, overwrites a run of its bytes, and turns the result into an Image after
 * fixing the palette chunk's CRC. load must run before toImage, since it patches the bytes and
 * locates the PLTE chunk. toImage releases the buffer, so each load supports one image.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

public final class PngPatcher {
   private byte[] data;
   private int paletteStart;
   private int colorStart;
   private int colorCount;

   private void setData(byte[] data) {
      this.data = data;
      this.findPalette();
   }

   public final void load(String path, int offset, byte[] patch) {
      InputStream input = null;

      try {
         if ((input = path.getClass().getResourceAsStream(path)) == null) {
            System.out.println(path + "no find");
            return;
         }

         ByteArrayOutputStream output = new ByteArrayOutputStream();

         int value;
         while((value = input.read()) != -1) {
            output.write(value);
         }

         byte[] bytes = output.toByteArray();

         for(int i = 0; i < patch.length; ++i) {
            // An offset plus patch length past the end throws ArrayIndexOutOfBoundsException,
            // which is not caught here.
            bytes[offset + i] = patch[i];
         }

         this.setData(bytes);
         output.close();
         input.close();
      } catch (IOException e) {
         e.printStackTrace();
      }

   }

   public final Image toImage() {
      this.updateCrc();
      Image image = Image.createImage(this.data, 0, this.data.length);
      this.data = null;
      return image;
   }

   private void findPalette() {
      int offset = 8;

      // skip chunks after the PNG signature until the "PLTE" chunk
      for(; this.data[offset + 4] != 80 || this.data[offset + 5] != 76 || this.data[offset + 6] != 84 || this.data[offset + 7] != 69; offset += 8 + this.readInt(offset) + 4) {
         ;
      }

      int length = this.readInt(offset);
      this.colorCount = length / 3;
      this.paletteStart = offset + 8;
      this.colorStart = offset + 8 + length;
   }

   private int readInt(int offset) {
      return (this.data[offset] & 255) << 24 | (this.data[offset + 1] & 255) << 16 | (this.data[offset + 2] & 255) << 8 | this.data[offset + 3] & 255;
   }

   // recomputes the CRC of the PLTE chunk after the palette was patched
   private void updateCrc() {
      // The CRC covers the chunk type and the palette data, starting 4 bytes before paletteStart,
      // and is stored at colorStart just after the data.
      int crc = Crc32.compute(this.data, this.paletteStart - 4, this.colorCount * 3 + 4);
      this.data[this.colorStart] = (byte)(crc >> 24 & 255);
      this.data[this.colorStart + 1] = (byte)(crc >> 16 & 255);
      this.data[this.colorStart + 2] = (byte)(crc >> 8 & 255);
      this.data[this.colorStart + 3] = (byte)(crc & 255);
   }
}
