/*
 * Checks, through the Phone driver, that the answer at the opening sound prompt decides whether
 * the game's music and effect players run, and that hiding and showing the game canvas stops and
 * resumes its music. Each test makes a fresh phone at the prompt, answers it with a soft key, then
 * waits on player states. stop exits the MIDlet after each test.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import org.junit.After;
import org.junit.Test;

public class SoundTest {
    private Phone phone;
    /**
     * Synchronized because the listeners add to it while the test's waits read it. It needs no
     * clearing, since JUnit makes a new SoundTest for each test.
     */
    private final Set<Player> startedEffects = Collections.synchronizedSet(new HashSet<Player>());

    @After
    public void stop() {
        phone.midlet.exit();
    }

    @Test
    public void withSoundOnTheTitleAndStoryPlayMusicAndTheFightPlaysEffects() {
        phone = Phone.atSoundPrompt();
        // Listening starts before the prompt is answered, so no effect start can slip past.
        listenToEffects();
        phone.press(Phone.LEFT_SOFT);
        phone.await(() -> phone.game.music.getState() == Player.STARTED, "the title music");
        // Kept so the story music can be told apart by identity: the next wait needs
        // phone.game.music to be a different player, not just a started one.
        Player titleMusic = phone.game.music;

        toStory();
        phone.await(() -> phone.game.music != titleMusic && phone.game.music.getState() == Player.STARTED,
                "the story music");
        assertEquals(1, phone.game.bgmTrack);

        phone.skipToFight();
        // The demo ends on an effect, and none starts while another plays.
        phone.await(() -> noEffectPlays(), "the demo's effect to end");
        phone.press(Phone.OK);
        // The swing that hits nothing plays effect 6.
        phone.await(() -> startedEffects.contains(phone.game.sounds[6]), "the swing's effect");
    }

    @Test
    public void withSoundOffNothingPlays() {
        phone = Phone.atSoundPrompt();
        listenToEffects();
        // This is the player that exists before the prompt; the last two asserts check that with
        // sound off it is neither replaced nor started.
        Player music = phone.game.music;
        phone.press(Phone.RIGHT_SOFT);

        toStory();
        phone.skipToFight();
        phone.press(Phone.OK);
        // With sound off nothing starts, so the wait is on sfxIndex, which the game still sets to
        // the swing's effect 6.
        phone.await(() -> phone.game.sfxIndex == 6, "the swing's effect");
        // Ten more frames give a late start time to reach the listeners before the set is checked
        // empty.
        phone.frames(10);
        assertTrue(startedEffects.isEmpty());
        assertSame(music, phone.game.music);
        assertNotEquals(Player.STARTED, music.getState());
    }

    @Test
    public void hidingTheGameStopsTheMusicAndShowingItResumesIt() {
        phone = Phone.atSoundPrompt();
        phone.press(Phone.LEFT_SOFT);
        phone.await(() -> phone.game.music.getState() == Player.STARTED, "the title music");
        Player music = phone.game.music;
        // A blank Form on the display hides the game canvas.
        Display.getDisplay(phone.midlet).setCurrent(new Form(""));
        phone.await(() -> music.getState() != Player.STARTED, "the music to stop");
        Display.getDisplay(phone.midlet).setCurrent(phone.game);
        // Waits on the kept player object, so a new music player started on showing would not
        // pass.
        phone.await(() -> music.getState() == Player.STARTED, "the same music to play on");
    }

    // Records every effect player that starts, however short its clip.
    private void listenToEffects() {
        for (Player sound : phone.game.sounds) {
            sound.addPlayerListener(new PlayerListener() {
                public void playerUpdate(Player player, String event, Object data) {
                    if (event.equals(PlayerListener.STARTED)) {
                        startedEffects.add(player);
                    }
                }
            });
        }
    }

    /**
     * Also gives true for an empty sounds array.
     */
    private boolean noEffectPlays() {
        for (Player sound : phone.game.sounds) {
            if (sound.getState() == Player.STARTED) {
                return false;
            }
        }
        return true;
    }

    // From the title, starts a new story and passes the stage card to the story of world 1.
    private void toStory() {
        phone.press(Phone.OK);
        // Phase 8 is the main menu, which OK on the title leads to.
        phone.awaitPhase(8);
        phone.openStartPanel();
        phone.newStory();
    }
}
