import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

public class SurvivalTest {
    private Phone phone;

    @After
    public void stop() {
        phone.midlet.exit();
    }

    @Test
    public void survivalIsLockedUntilTheStoryIsFinished() {
        phone = Phone.atSoundPrompt();
        phone.toMainMenu(false);
        phone.press(Phone.RIGHT);
        phone.press(Phone.OK);
        phone.awaitPhase(1);
        phone.frames(5);
        assertEquals(1, phone.game.phase);
        assertTrue(phone.game.survivalLocked);
    }

    // The saved record of a finished story: world 6 and the lock cleared.
    @Test
    public void survivalFightsWaveAfterWaveUntilTheHeroDiesThenShowsTheLeaderboard() throws Exception {
        phone = Phone.start();
        Phone.saveRecord(false, 6, 1, false);
        phone.awaitPhase(28);
        phone.toMainMenu(false);
        phone.press(Phone.RIGHT);
        phone.press(Phone.OK);
        phone.awaitPhase(16);
        phone.await(() -> phone.game.enemies[0].type == 2 && phone.game.enemies[1].type == 2
                && phone.game.enemies[2].type == 2, "the first wave");
        // The hero is left 1 hp, so the next hit ends the fight.
        phone.game.player.hp = 1;
        phone.await(() -> phone.game.phase == 18 && phone.game.subState == 4, "game over");
        phone.await(() -> phone.game.screenTick >= 7, "the game-over text");
        phone.press(Phone.OK);
        phone.awaitPhase(4);
    }

    // The story leaves its wave tables spent (here the boss stage, whose boss has come), and
    // survival does not read them: emptying the field between waves does not end it in a stage
    // clear.
    @Test
    public void survivalAfterAStoryFightGoesOnBetweenWaves() throws Exception {
        phone = Phone.start();
        Phone.saveRecord(false, 1, 4, false);
        phone.awaitPhase(28);
        phone.toMainMenu(false);
        phone.openStartPanel();
        // Load progress: the boss stage of world 1.
        phone.press(Phone.OK);
        phone.awaitPhase(13);
        phone.await(() -> phone.game.bossesLeft == 0, "the boss");
        // Pause, back to the main menu.
        phone.press(Phone.LEFT_SOFT);
        phone.awaitPhase(23);
        phone.press(Phone.DOWN);
        phone.press(Phone.DOWN);
        phone.press(Phone.OK);
        phone.awaitPhase(8);
        phone.press(Phone.RIGHT);
        phone.press(Phone.OK);
        phone.awaitPhase(16);
        phone.await(() -> phone.game.enemies[2].type != 0, "the first wave");
        // Past the opening waves, with the wave that waits for an empty field before the next one;
        // the three are then killed.
        phone.game.survivalKills = 7;
        phone.game.survivalWaveState = 3;
        for (int i = 0; i < 3; i++) {
            phone.game.enemies[i].hp = 0;
        }
        phone.await(() -> phone.game.survivalWaveState != 3 || phone.game.phase != 16, "an empty field");
        phone.await(() -> phone.game.enemies[2].type != 0 || phone.game.phase != 16, "the next wave");
        assertEquals(16, phone.game.phase);
        assertEquals(0, phone.game.subState);
    }
}
