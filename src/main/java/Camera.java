/*
 * The game's sound player over MMAPI (javax.microedition.media). Each slot holds one Player;
 * slot 0 is the background music, which loops. A player the machine cannot open or start is
 * logged and the game goes on silent.
 */
import java.io.InputStream;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public final class Camera {

    // The music is a MIDI resource; its slot is its index here.
    private static final String[] TRACKS = { "/music.mid" };

    /** One player per track; a slot is null until loaded and again once closed. */
    public Player[] slots = new Player[TRACKS.length];
    // How often each slot plays (-1 for ever), kept for a player loaded again
    private final int[] loops = { 1 };

    public Camera() {
        load(0);
    }

    // Creates the player for slot and keeps it ready to start
    public void load(int slot) {
        try {
            InputStream is = getClass().getResourceAsStream(TRACKS[slot]);
            Player p = Manager.createPlayer(is, "audio/midi");
            p.prefetch();
            p.setLoopCount(loops[slot]);
            slots[slot] = p;
        } catch (Exception e) {
            log(e, "load " + slot);
        }
    }

    // Sets how often slot plays; -1 loops for ever
    public void configure(int slot, int loopCount) {
        loops[slot] = loopCount;
        try {
            if (slots[slot] != null) {
                slots[slot].setLoopCount(loopCount);
            }
        } catch (Exception e) {
            log(e, "configure " + slot);
        }
    }

    // Plays slot, loading it again if it was closed
    public void play(int slot) {
        if (slots[slot] == null) {
            load(slot);
        }
        try {
            if (slots[slot] != null) {
                slots[slot].start();
            }
        } catch (Exception e) {
            log(e, "play " + slot);
        }
    }

    // Hands slot's player back while another screen (a call) has the phone: like close, so
    // the pause screen loads and starts it again
    public void pause(int slot) {
        close(slot);
    }

    // Stops slot where it is, keeping its player
    private void halt(int slot) {
        try {
            if (slots[slot] != null) {
                slots[slot].stop();
            }
        } catch (Exception e) {
            log(e, "stop " + slot);
        }
    }

    // Silences every slot
    public void stop() {
        for (int i = 0; i < slots.length; i++) {
            halt(i);
        }
    }

    // Stops every slot and winds it back to the start
    public void reset() {
        for (int i = 0; i < slots.length; i++) {
            halt(i);
            try {
                if (slots[i] != null) {
                    slots[i].setMediaTime(0);
                }
            } catch (Exception e) {
                log(e, "reset " + i);
            }
        }
    }

    // Releases the player and empties slot, so the next load opens it again
    public void close(int slot) {
        try {
            if (slots[slot] != null) {
                slots[slot].close();
            }
        } catch (Exception e) {
            log(e, "close " + slot);
        }
        slots[slot] = null;
    }

    private static void log(Exception e, String msg) {
        System.out.println("Camera " + msg + ": " + e);
    }
}
