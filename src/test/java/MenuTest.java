import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import org.junit.After;
import org.junit.Test;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;

public class MenuTest {
    private static final int[] SCORES = {8000, 7000, 6000, 5000, 4000, 3000, 2000, 1000};

    private Phone phone;

    @After
    public void stop() {
        phone.midlet.exit();
    }

    @Test
    public void startShowsTheLogoThenTheSoundPrompt() {
        phone = Phone.start();
        assertEquals(27, phone.game.phase);
        phone.awaitPhase(28);
        assertTrue(phone.game.askSound);
    }

    @Test
    public void soundPromptSavesTheAnswerInTroy() throws Exception {
        phone = Phone.start();
        Phone.saveRecord(true, 1, 1, true);
        phone.awaitPhase(28);
        phone.press(Phone.RIGHT_SOFT);
        assertEquals(28, phone.game.phase);
        assertFalse(phone.game.askSound);
        assertFalse(saved().readBoolean());
        phone.midlet.exit();

        phone = Phone.start();
        Phone.saveRecord(false, 1, 1, true);
        phone.awaitPhase(28);
        phone.press(Phone.LEFT_SOFT);
        assertFalse(phone.game.askSound);
        assertTrue(saved().readBoolean());
    }

    @Test
    public void pressOkShowsTheTitleThenTheMainMenu() {
        phone = Phone.atSoundPrompt();
        phone.press(Phone.RIGHT_SOFT);
        phone.press(Phone.OK);
        phone.awaitPhase(8);
        // The menu was entered from the title, which came after the "Press OK" screen.
        assertEquals(29, phone.game.previousPhase);
        assertEquals(0, phone.game.menuIndex);
        keepsDrawing();
    }

    @Test
    public void mainMenuCarouselMovesOpensAndGoesBack() {
        toMenu();
        phone.press(Phone.RIGHT_SOFT);
        phone.awaitPhase(28);
        assertFalse(phone.game.askSound);
        phone.press(Phone.OK);
        phone.awaitPhase(8);
        for (int item = 1; item <= 7; item++) {
            phone.press(Phone.RIGHT);
            assertEquals(item % 7, phone.game.menuIndex);
        }
        phone.press(Phone.LEFT);
        assertEquals(6, phone.game.menuIndex);
        phone.press(Phone.LEFT);
        assertEquals(5, phone.game.menuIndex);
        phone.press(Phone.LEFT_SOFT);
        phone.awaitPhase(5);
    }

    @Test
    public void soundSettingTogglesAndRightSoftSavesIt() throws Exception {
        toMenu();
        assertFalse(phone.game.soundOn);
        openItem(2);
        phone.await(() -> phone.game.screenTick > 11, "the sound setting to accept keys");
        phone.press(Phone.OK);
        assertTrue(phone.game.soundOn);
        phone.press(Phone.RIGHT_SOFT);
        phone.awaitPhase(8);
        assertTrue(saved().readBoolean());
    }

    @Test
    public void helpOpensEachPageAndGoesBack() {
        toMenu();
        openItem(3);
        for (int page = 0; page < 3; page++) {
            assertEquals(page, phone.game.helpIndex);
            phone.press(Phone.OK);
            phone.awaitPhase(11);
            keepsDrawing();
            if (page < 2) {
                // The introduction and the how-to-play page wrap their text into textLines.
                assertFalse(phone.game.scene.textLines[0].isEmpty());
            }
            // The right soft key leaves the page for the help menu and goes no further.
            phone.press(Phone.RIGHT_SOFT);
            assertEquals(3, phone.game.phase);
            phone.press(Phone.DOWN);
        }
        phone.press(Phone.RIGHT_SOFT);
        phone.awaitPhase(8);
    }

    @Test
    public void leaderboardShowsTheSavedScoresAndSavesOnEntry() throws Exception {
        phone = Phone.start();
        Phone.saveRecord(false, 1, 1, true, SCORES);
        phone.awaitPhase(28);
        phone.press(Phone.RIGHT_SOFT);
        phone.press(Phone.OK);
        phone.awaitPhase(8);
        assertArrayEquals(SCORES, phone.game.highScores);
        Phone.saveRecord(false, 1, 1, true);
        openItem(4);
        assertEquals(4, phone.game.menuIndex);
        keepsDrawing();
        DataInputStream record = saved();
        record.skipBytes(1 + 4 * 4 + 1);
        for (int score : SCORES) {
            assertEquals(score, record.readInt());
        }
        phone.press(Phone.OK);
        phone.awaitPhase(8);
    }

    @Test
    public void leaderboardIsDrawnAfterGameOver() {
        toStory();
        // The hero's death ends in the game over dialog, sub-state 4 of phase 18.
        phone.midlet.display.callSerially(() -> phone.game.setSubState((byte) 4));
        phone.await(() -> phone.game.phase == 18 && phone.game.subState == 4, "the game over dialog");
        phone.press(Phone.OK);
        phone.awaitPhase(4);
        // drawMenuItemScreen picks the leaderboard panel by menuIndex.
        assertEquals(4, phone.game.menuIndex);
        keepsDrawing();
    }

    @Test
    public void leaderboardIsDrawnAfterTheCredits() {
        toStory();
        // Beating the last boss ends in the ending, sub-state 5 of phase 18.
        phone.midlet.display.callSerially(() -> phone.game.setSubState((byte) 5));
        phone.await(() -> phone.game.phase == 18 && phone.game.subState == 5, "the ending");
        phone.press(Phone.OK);
        phone.awaitPhase(30);
        phone.awaitPhase(4);
        assertEquals(4, phone.game.menuIndex);
        keepsDrawing();
    }

    @Test
    public void contactOpensAndGoesBack() {
        toMenu();
        openItem(5);
        keepsDrawing();
        phone.press(Phone.RIGHT_SOFT);
        phone.awaitPhase(8);
    }

    @Test
    public void exitShowsTheEndImageAndRightSoftEndsTheMidlet() {
        toMenu();
        openItem(6);
        // Leaving the menu frees every image, so the image shown is the one loadEndImage loaded.
        assertNotNull(phone.game.scene.titleImage);
        keepsDrawing();
        // Phone.press would wait for frames, which stop with the MIDlet.
        DisplayAccess display = MIDletBridge.getMIDletAccess(phone.midlet).getDisplayAccess();
        display.keyPressed(Phone.RIGHT_SOFT);
        display.keyReleased(Phone.RIGHT_SOFT);
        phone.await(() -> MIDletBridge.getMIDletContext(phone.midlet) == null, "the MIDlet to be destroyed");
    }

    @Test
    public void keyBeforeTheSoundSettingAcceptsKeysIsIgnored() {
        toMenu();
        openItem(2);
        phone.press(Phone.OK);
        assertEquals(2, phone.game.phase);
        assertFalse(phone.game.soundOn);
        phone.await(() -> phone.game.screenTick > 11, "the sound setting to accept keys");
        phone.press(Phone.OK);
        assertTrue(phone.game.soundOn);
    }

    // Answers "no" to the sound prompt and goes on through the title to the main menu.
    private void toMenu() {
        phone = Phone.atSoundPrompt();
        phone.toMainMenu(false);
    }

    // Moves right from the first menu item to the given one and opens it.
    private void openItem(int item) {
        for (int i = 0; i < item; i++) {
            phone.press(Phone.RIGHT);
        }
        phone.press(Phone.OK);
        phone.awaitPhase(item);
    }

    // Starts a new game from the main menu and waits for the first stage's intro.
    private void toStory() {
        toMenu();
        phone.openStartPanel();
        phone.newStory();
        assertEquals(0, phone.game.menuIndex);
    }

    // An exception in paint skips the callSerially at its end, which stops the frames.
    private void keepsDrawing() {
        int start = phone.game.loopCount;
        phone.await(() -> phone.game.loopCount - start >= 5, "five more frames");
    }

    private static DataInputStream saved() throws Exception {
        return new DataInputStream(new ByteArrayInputStream(Phone.savedRecord()));
    }
}
