// WriteArt: writes the flat-colour placeholder animations, images and silent tunes. Run from /work/main: java tools/WriteArt.java src/main/resources
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import javax.imageio.ImageIO;

public class WriteArt {
    /**
     * This is the output directory from args[0]. Every path written below is resolved against it,
     * and main must set it before any other method runs.
     */
    static File root;
    /**
     * Counts images written so far. Each png call uses the count for its hue, for example the
     * third image gets hue 2 × 0.137 = 0.274. HSBtoRGB uses only the fraction, so hues past 1 wrap
     * round.
     */
    static int colours = 0;
    /**
     * The next part-image number starts at 1 and goes up once per anim call. Part ids therefore
     * follow the order of the anim calls in main, and each animation file stores the id its own
     * call took.
     */
    static int partId = 1;

    public static void main(String[] args) throws IOException {
        root = new File(args[0]);

        // The long form takes the animation size, part size, frame count, animation count, start
        // position and per-frame step. Here a 60×16 part moves 4 pixels down per frame over 16
        // frames: y = 0, 4, …, 60.
        anim("sys1_menu", 60, 80, 60, 16, 15, 1, 0, 0, 0, 4);
        anim("music", 30, 20, 10, 20, 6, 1, 0, 0, 4, 0);
        anim("comfirm", 120, 50, 60, 50, 2, 1, 0, 0, 60, 0);
        anim("txt1", 160, 40, 6);
        anim("txt3", 160, 40, 6);
        anim("txt4", 160, 40, 6);
        anim("dice", 40, 40, 15);
        anim("dice2", 20, 20, 20, 20, 4, 2, 0, 0, 0, 0);
        anim("176_end", 176, 60, 176, 60, 6, 2, 0, 0, 0, 0);
        anim("end", 240, 80, 240, 80, 6, 2, 0, 0, 0, 0);
        anim("dances_0", 40, 60, 4);
        anim("dances_1", 40, 60, 4);
        anim("danceb_0", 60, 90, 4);
        anim("danceb_1", 60, 90, 4);

        anim("pp_back", 60, 80, 4);
        anim("pp_0", 60, 80, 4);
        anim("pp_1", 60, 80, 4);
        anim("pp_0back", 60, 80, 4);
        anim("pp_1back", 60, 80, 4);
        anim("pp_0zzz", 60, 80, 4);
        anim("pp_1zzz", 60, 80, 4);
        anim("qaface_open", 48, 48, 4);
        anim("qaface_lock", 48, 48, 4);
        anim("use_open", 60, 80, 4);
        anim("use_lock", 60, 80, 4);
        anim("get_open", 60, 80, 4);
        anim("get_lock", 60, 80, 4);
        anim("o_open", 60, 80, 4);
        anim("x_open", 60, 80, 4);
        anim("o_lock", 60, 80, 4);
        anim("x_lock", 60, 80, 4);
        anim("txt0", 160, 40, 4);
        anim("txt2", 160, 40, 4);

        anim("sys2_bar", 220, 24, 4);
        anim("point", 120, 12, 4);
        anim("sys6_bar2", 120, 12, 4);
        anim("sys0_cards", 240, 56, 2);
        anim("pp_3", 40, 24, 4);

        anim("sys7_cardb", 180, 120, 3);
        anim("sys3_cardl", 140, 90, 10);
        anim("sys5_dn", 40, 20, 2);
        // The answer marker starts at (4, 13) and steps 21 down per frame, giving y = 13, 34, 55,
        // 76, 97, 118.
        anim("sys9_answer", 200, 136, 24, 16, 6, 1, 4, 13, 0, 21);
        anim("sys8_hints", 160, 70, 34, 20, 4, 1, 16, 40, 34, 0);
        anim("callout", 160, 60, 4);
        anim("event_anim", 60, 60, 6);

        anim("layer1", 240, 320, 40, 20, 8, 1, 10, 150, 4, 0);
        anim("layer2", 240, 320, 40, 20, 32, 1, 0, 200, 6, 2);
        anim("layer3", 240, 320, 40, 20, 8, 1, 100, 170, 3, 1);
        // A negative step moves left: x = 170, 167, 164, ….
        anim("layer4", 240, 320, 40, 20, 8, 1, 170, 190, -3, 1);
        anim("layer5", 240, 320, 40, 20, 60, 1, 0, 240, 3, 0);
        anim("layer6", 240, 320, 40, 20, 8, 1, 20, 110, 2, 0);
        anim("layer7", 240, 320, 40, 20, 8, 1, 180, 130, -2, 0);

        png("images/bignumber.png", 100, 14);
        png("images/effect.png", 40, 20);
        png("images/fly.png", 24, 12);
        png("images/cloud.png", 120, 24);
        png("images/s_card.png", 144, 32);
        png("images/head.png", 32, 16);
        png("images/num_open.png", 80, 12);
        png("images/num_lock.png", 80, 12);
        png("images/num_card.png", 88, 14);
        png("images/x.png", 16, 16);
        png("images/face/face_sys.png", 48, 48);
        png("images/face/face_open.png", 48, 48);
        png("images/face/face_lock.png", 48, 48);
        png("images/other/musicbg.png", 200, 120);
        png("images/other/onoff.png", 80, 28);

        // Writes one placeholder MIDI tune for each of these names under music/.
        for (String name : new String[] {"race", "score", "win", "lose", "end"}) {
            tune(name);
        }
    }

    /**
     * Creates any missing parent directories so nested paths can be written. The caller must close
     * the returned stream.
     */
    static DataOutputStream open(String path) throws IOException {
        File file = new File(root, path);
        file.getParentFile().mkdirs();
        return new DataOutputStream(new FileOutputStream(file));
    }

    static void png(String path, int width, int height) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        int[] pixels = new int[width * height];
        // The whole image is one flat colour, with saturation 0.5 and brightness 0.9, and a new
        // hue each time.
        Arrays.fill(pixels, Color.HSBtoRGB(colours++ * 0.137f, 0.5f, 0.9f));
        image.setRGB(0, 0, width, height, pixels, 0, width);
        File file = new File(root, path);
        file.getParentFile().mkdirs();
        ImageIO.write(image, "png", file);
    }

    static void anim(String name, int width, int height, int frames) throws IOException {
        // The short form makes the part as large as the animation, with one animation and no
        // movement.
        anim(name, width, height, width, height, frames, 1, 0, 0, 0, 0);
    }

    static void anim(String name, int width, int height, int partWidth, int partHeight, int frames, int animations, int x, int y, int stepX, int stepY) throws IOException {
        // The id is taken once, so the part's png, its descriptor and the animation's reference
        // below all use the same number.
        int id = partId++;
        String partPath = "animation/newsprite/imagecontent/" + id;
        png(partPath + ".png", partWidth, partHeight);
        DataOutputStream part = open(partPath);
        // The descriptor stores the png path with a leading slash, then the shorts 1, 0, 0 and the
        // part size.
        part.writeUTF("/" + partPath + ".png");
        part.writeShort(1);
        part.writeShort(0);
        part.writeShort(0);
        part.writeShort(partWidth);
        part.writeShort(partHeight);
        part.close();

        // The animation file holds its size, a byte 1, the part id, some fixed header fields, and
        // then the frame count.
        DataOutputStream out = open("animation/newsprite/" + name);
        out.writeShort(width);
        out.writeShort(height);
        out.writeByte(1);
        out.writeInt(id);
        out.writeShort(1);
        out.writeByte(0);
        out.writeShort(0);
        out.writeShort(frames);
        // Every frame gets the same fixed values except its position, which is the start plus i
        // steps. For example, layer3's frame 2 is at (100 + 2×3, 170 + 2×1) = (106, 172).
        for (int i = 0; i < frames; i++) {
            out.writeShort(100);
            out.writeBoolean(false);
            out.writeInt(0);
            out.writeByte(0);
            out.writeByte(0);
            out.writeShort(0);
            out.writeShort(1);
            out.writeShort(0);
            out.writeShort(x + i * stepX);
            out.writeShort(y + i * stepY);
            out.writeByte(0);
        }
        out.writeBoolean(false);
        out.writeByte(animations);
        // Each named sequence is the name plus its index, for example dice20 and dice21. Each one
        // plays every frame index in order.
        for (int a = 0; a < animations; a++) {
            out.writeUTF(name + a);
            out.writeShort(frames);
            for (int i = 0; i < frames; i++) {
                out.writeShort(i);
                out.writeShort(0);
                out.writeShort(0);
            }
        }
        out.close();
    }

    static void tune(String name) throws IOException {
        DataOutputStream out = open("music/" + name + ".mid");
        // This is a Standard MIDI File header: chunk length 6, format 0, one track, and 96 ticks
        // per quarter note.
        out.writeBytes("MThd");
        out.writeInt(6);
        out.writeShort(0);
        out.writeShort(1);
        out.writeShort(96);
        out.writeBytes("MTrk");
        out.writeInt(5);
        // The track's only event is end-of-track (FF 2F 00). It comes after a variable-length
        // delta of 0x83 0x00 = 3×128 = 384 ticks, so the tune is silent and lasts four quarter
        // notes.
        out.write(new byte[] {(byte) 0x83, 0x00, (byte) 0xFF, 0x2F, 0x00});
        out.close();
    }
}
