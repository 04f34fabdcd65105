import javax.microedition.rms.RecordStore;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

// Starts Main in MicroEmulator's headless mode inside the test JVM and presses the phone's keys
// through the emulator's display access.
final class Phone {
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, OK = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;

    final Main midlet;
    final GameCanvas game;

    private Phone(Main midlet) {
        this.midlet = midlet;
        this.game = midlet.screen;
    }

    static Phone start() {
        MIDletBridge.clear();
        Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "--resizableDevice", "240", "320", "Main"});
        Phone phone = new Phone((Main) MIDletBridge.getCurrentMIDlet());
        // The game paces its frames with the delay in frameDelay; tests run it faster.
        phone.game.frameDelay = 15;
        return phone;
    }

    // Starts the game and answers the sound prompt, which comes after the logo.
    static Phone atSoundPrompt() {
        Phone phone = start();
        phone.awaitPhase(28);
        return phone;
    }

    // From the sound prompt: answers it, then goes through "Press OK" and the title to the main menu.
    void toMainMenu(boolean soundOn) {
        press(soundOn ? LEFT_SOFT : RIGHT_SOFT);
        press(OK);
        awaitPhase(8);
    }

    // From the main menu's first item: opens "Start game" and waits until its panel takes keys.
    void openStartPanel() {
        press(OK);
        awaitPhase(0);
        await(() -> game.screenTick > 5, "the start panel to take keys");
    }

    // From the "Start game" panel: starts a new story, up to the first world's story.
    void newStory() {
        press(UP);
        press(OK);
        awaitPhase(14);
    }

    // From the first world's story: skips it and the demo's move list, into the fight.
    void skipToFight() {
        press(OK);
        await(() -> game.moveListShown, "the move list");
        press(RIGHT_SOFT);
        awaitPhase(13);
    }

    void press(int key) {
        DisplayAccess display = MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
        display.keyPressed(key);
        display.keyReleased(key);
        // The key is acted on in the next paint.
        frames(3);
    }

    void frames(int count) {
        int start = game.loopCount;
        long end = System.currentTimeMillis() + 10000;
        while (game.loopCount - start < count && System.currentTimeMillis() < end) {
            sleep(5);
        }
    }

    void awaitPhase(int phase) {
        await(() -> game.phase == phase, "phase " + phase + ", still " + game.phase);
    }

    void await(Check check, String what) {
        long end = System.currentTimeMillis() + 60000;
        while (!check.holds()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            sleep(5);
        }
    }

    interface Check {
        boolean holds();
    }

    // Writes record 1 of the "Troy" store as saveProgress does; no scores means eight zeros.
    static void saveRecord(boolean soundOn, int world, int stage, boolean locked, int... highScores) throws Exception {
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        java.io.DataOutputStream out = new java.io.DataOutputStream(bytes);
        out.writeBoolean(soundOn);
        out.writeInt(0);
        out.writeInt(0);
        out.writeInt(world);
        out.writeInt(stage);
        out.writeBoolean(locked);
        for (int i = 0; i < 8; i++) {
            out.writeInt(i < highScores.length ? highScores[i] : 0);
        }
        RecordStore store = RecordStore.openRecordStore("Troy", true);
        if (store.getNumRecords() == 0) {
            store.addRecord(bytes.toByteArray(), 0, bytes.size());
        } else {
            store.setRecord(1, bytes.toByteArray(), 0, bytes.size());
        }
        store.closeRecordStore();
    }

    static byte[] savedRecord() throws Exception {
        RecordStore store = RecordStore.openRecordStore("Troy", true);
        byte[] record = store.getNumRecords() == 0 ? null : store.getRecord(1);
        store.closeRecordStore();
        return record;
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }
}
