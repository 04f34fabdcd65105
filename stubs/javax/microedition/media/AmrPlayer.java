// Stand-in for the phone's AMR playback: a silent player. It reads the clip's AMR frames to learn
// how long it plays, goes through the realize, prefetch, start and stop states, and reports the
// end of the clip once that time has passed.
package javax.microedition.media;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;
import javax.microedition.media.control.VolumeControl;

class AmrPlayer implements Player, Runnable {
    // Bytes that follow a frame's header byte, by frame type; every frame lasts 20 ms.
    private static final int[] FRAME_BYTES = {12, 13, 15, 17, 19, 20, 26, 31, 5, 0, 0, 0, 0, 0, 0, 0};

    private final long duration;
    private final Vector listeners = new Vector();
    private int state = UNREALIZED;
    private long mediaTime;
    private long startedAt;
    // Counts the starts, so that a wake-up from an earlier start does nothing.
    private int run;
    private int level = 100;
    private boolean muted;

    AmrPlayer(InputStream stream) throws IOException, MediaException {
        byte[] magic = new byte[6];
        if (stream.read(magic) != 6 || !new String(magic, "ISO-8859-1").equals("#!AMR\n")) {
            throw new MediaException("not an AMR clip");
        }
        int frames = 0;
        int header;
        while ((header = stream.read()) >= 0) {
            stream.skip(FRAME_BYTES[(header >> 3) & 15]);
            frames++;
        }
        stream.close();
        duration = frames * 20000L;
    }

    public synchronized void realize() throws MediaException {
        checkOpen();
        if (state == UNREALIZED) {
            state = REALIZED;
        }
    }

    public synchronized void prefetch() throws MediaException {
        realize();
        if (state == REALIZED) {
            state = PREFETCHED;
        }
    }

    public synchronized void start() throws MediaException {
        prefetch();
        if (state == STARTED) {
            return;
        }
        if (mediaTime >= duration) {
            mediaTime = 0;
        }
        state = STARTED;
        startedAt = System.currentTimeMillis();
        run++;
        new Thread(this).start();
        notify(PlayerListener.STARTED, new Long(mediaTime));
    }

    // Waits out the rest of the clip, then ends it.
    public void run() {
        int myRun;
        long wait;
        synchronized (this) {
            myRun = run;
            wait = (duration - mediaTime) / 1000;
        }
        try {
            Thread.sleep(wait);
        } catch (InterruptedException e) {
        }
        synchronized (this) {
            if (state != STARTED || run != myRun) {
                return;
            }
            state = PREFETCHED;
            mediaTime = duration;
            notify(PlayerListener.END_OF_MEDIA, new Long(duration));
        }
    }

    public synchronized void stop() throws MediaException {
        checkOpen();
        if (state == STARTED) {
            mediaTime = getMediaTime();
            state = PREFETCHED;
            notify(PlayerListener.STOPPED, new Long(mediaTime));
        }
    }

    /**
     * A started player is stopped here with no STOPPED event to listeners, whereas MMAPI's
     * deallocate calls stop and so posts one.
     */
    public synchronized void deallocate() {
        if (state == STARTED) {
            mediaTime = getMediaTime();
        }
        if (state == STARTED || state == PREFETCHED) {
            state = REALIZED;
        }
    }

    public synchronized void close() {
        if (state != CLOSED) {
            state = CLOSED;
            notify(PlayerListener.CLOSED, null);
        }
    }

    /**
     * Only a closed player throws here; MMAPI also throws IllegalStateException for an UNREALIZED
     * one.
     */
    public synchronized long setMediaTime(long now) throws MediaException {
        checkOpen();
        mediaTime = Math.max(0, Math.min(now, duration));
        startedAt = System.currentTimeMillis();
        return mediaTime;
    }

    public synchronized long getMediaTime() {
        if (state == STARTED) {
            return Math.min(duration, mediaTime + (System.currentTimeMillis() - startedAt) * 1000);
        }
        return mediaTime;
    }

    public synchronized int getState() {
        return state;
    }

    public long getDuration() {
        return duration;
    }

    public String getContentType() {
        return "audio/amr";
    }

    // The game plays every effect once.
    public void setLoopCount(int count) {
    }

    public void addPlayerListener(PlayerListener listener) {
        listeners.addElement(listener);
    }

    public void removePlayerListener(PlayerListener listener) {
        listeners.removeElement(listener);
    }

    public Control[] getControls() {
        return new Control[] {getControl("VolumeControl")};
    }

    /**
     * Returned in any state, whereas MMAPI throws IllegalStateException while the player is
     * UNREALIZED or CLOSED.
     */
    public Control getControl(String type) {
        if (!type.equals("VolumeControl") && !type.equals("javax.microedition.media.control.VolumeControl")) {
            return null;
        }
        return new VolumeControl() {
            public void setMute(boolean mute) {
                muted = mute;
            }

            public boolean isMuted() {
                return muted;
            }

            // No VOLUME_CHANGED event goes to listeners, unlike MMAPI's VolumeControl.
            public int setLevel(int newLevel) {
                level = Math.max(0, Math.min(100, newLevel));
                return level;
            }

            public int getLevel() {
                return level;
            }
        };
    }

    private void checkOpen() {
        if (state == CLOSED) {
            throw new IllegalStateException("player closed");
        }
    }

    private void notify(String event, Object data) {
        for (int i = 0; i < listeners.size(); i++) {
            ((PlayerListener) listeners.elementAt(i)).playerUpdate(this, event, data);
        }
    }
}
