/*
 * Keeps one MMAPI Player at a time for a resource path. play builds and prefetches a new player,
 * start runs it, and release stops and closes it. The volume level is static, so a change carries
 * over to players made later.
 */
package unnamed;

import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;

public final class MusicPlayer implements PlayerListener {
    public Player player;

    public static int volume = 60;

    public static boolean musicEnabled = true;

    public String path;
    public MusicPlayer(String path) {
        this.path = path;
    }

    /**
     * The MIME type comes from the text after the first dot in the path. Wav clips get 20 added to
     * the level unless it is 0, and are skipped entirely when musicEnabled is false; midi and mp3
     * ignore that flag. The old player is released only once the new resource is found, so a
     * missing file leaves the previous player in place.
     */
    public final void play(int loopCount) {
        int volumeLevel = volume;
        String mimeType = null;
        String ext = path.substring(path.indexOf(".") + 1, path.length());
        if (ext.endsWith("mid")) {
            mimeType = "audio/midi";
        } else if (ext.endsWith("wav")) {
            mimeType = "audio/x-wav";
            if (volumeLevel != 0) {
                volumeLevel += 20;
            }
            if (!musicEnabled) {
                return;
            }
        } else if (ext.endsWith("mp3")) {
            mimeType = "audio/mpeg";
        }
        InputStream inputStream = getClass().getResourceAsStream(path);
        try {
            if (inputStream != null) {
                release();
                player = Manager.createPlayer(inputStream, mimeType);
                player.realize();
                player.prefetch();
                player.setLoopCount(loopCount);
                // A single play registers this listener, so the player closes itself at end of
                // media.
                if (loopCount == 1) {
                    player.addPlayerListener(this);
                }
                VolumeControl volumeControl = (VolumeControl) player.getControl("VolumeControl");
                volumeControl.setLevel(volumeLevel);
                inputStream.close();
            } else {
                System.out.println("no find/music/" + path);
            }
        } catch (Exception e) {
            System.out.println(path + "error");
            try {
                inputStream.close();
            } catch (Exception closeError) {
            }
        }
    }

    /**
     * The level is stored even when there is no usable player, so the next play picks it up.
     */
    public final void setVolume(int volumeLevel) {
        try {
            volume = volumeLevel;
            // closed and unrealized players have no volume control
            if (player != null && (player.getState() != Player.CLOSED && player.getState() != Player.UNREALIZED)) {
                VolumeControl volumeControl = (VolumeControl) player.getControl("VolumeControl");
                volumeControl.setLevel(volume);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void start() {
        try {
            if (player != null) {
                player.start();
            }
        } catch (MediaException e) {
            e.printStackTrace();
        }
    }

    public final void release() {
        try {
            if (player != null) {
                // A started player is stopped before it is closed.
                if (player.getState() == Player.STARTED) {
                    player.stop();
                }
                player.close();
                player = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void playerUpdate(Player player, String event, Object eventData) {
        if (PlayerListener.END_OF_MEDIA.equals(event)) {
            player.close();
        }
    }
}
