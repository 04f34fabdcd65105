import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import org.junit.After;
import org.junit.Test;

// The story mode's flow: starting or loading a game, the stage card, the world story, the
// scripted demo, pause and quit, stage clear, game over and the ending. Fights are won by setting
// the enemies' hp to 0, so the game's own killEnemyIfNoHp, releaseEnemy and checkStageProgress end the waves.
public class StoryTest {
    private static final int HASH = 35, ONE = 49, TWO = 50;

    private Phone phone;

    @After
    public void stop() {
        if (phone != null) {
            phone.midlet.exit();
        }
    }

    @Test
    public void newGameStartsWorldOneStageOne() throws Exception {
        startFrom(3, 2);
        phone.press(Phone.UP);
        assertEquals(9, phone.game.startChoice);
        phone.press(Phone.OK);
        assertCard(1, 1);
        // loadNewGameImages stands for world 1's loader: the sword soldiers and the hero.
        assertNotNull(phone.game.scene.swordMoveFrames[0]);
        // Stage 1 of a world goes on to its story by itself.
        phone.awaitPhase(14);
    }

    @Test
    public void loadProgressResumesTheSavedWorldAndStage() throws Exception {
        startFrom(3, 1);
        assertEquals(10, phone.game.startChoice);
        phone.press(Phone.OK);
        assertCard(3, 1);
        // World 3's loader brings boss 3 at its first stage (loadBoss3Images fills this slot).
        assertNotNull(phone.game.scene.boss3MoveFrames[0]);
        // The stage's own wave table: 3-1 is 2(5) 3(5) 5(10) 4(10).
        assertArrayEquals(new byte[] {2, 3, 5, 4, 0, 0}, phone.game.enemyTypeIds);
    }

    @Test
    public void stageCardGoesOnAtOnceOnOkAndLaterStagesSkipTheStory() throws Exception {
        startFrom(2, 3);
        phone.press(Phone.OK);
        assertCard(2, 3);
        // The card would take 11 frames by itself; a press is acted on in the next frame.
        phone.press(Phone.OK);
        assertEquals(13, phone.game.phase);
        assertEquals(0, phone.game.subState);
    }

    @Test
    public void worldStoryIsSkippedWithTheRightSoftKey() {
        start();
        phone.press(Phone.UP);
        phone.press(Phone.OK);
        phone.awaitPhase(14);
        phone.press(Phone.RIGHT_SOFT);
        assertEquals(15, phone.game.phase);
    }

    @Test
    public void worldOneDemoWaitsOnTheMoveListUntilTheRightSoftKey() {
        start();
        phone.newStory();
        phone.press(Phone.OK);
        phone.await(() -> phone.game.moveListShown, "the move list");
        phone.frames(30);
        assertEquals(15, phone.game.phase);
        phone.press(Phone.RIGHT_SOFT);
        phone.awaitPhase(13);
    }

    @Test
    public void demosOfWorldsTwoToFivePlayToTheFight() throws Exception {
        for (int world = 2; world <= 5; world++) {
            if (phone != null) {
                phone.midlet.exit();
            }
            startFrom(world, 1);
            phone.press(Phone.OK);
            phone.awaitPhase(14);
            phone.press(Phone.OK);
            assertEquals(15, phone.game.phase);
            phone.awaitPhase(13);
            assertEquals(world, phone.game.world);
        }
    }

    @Test
    public void pauseResumesShowsTheKeyGuideAndGoesBackToTheMainMenu() {
        toFight();
        phone.press(Phone.LEFT_SOFT);
        assertEquals(23, phone.game.phase);
        int frozen = phone.game.frameCount;
        phone.press(Phone.DOWN);
        phone.press(Phone.OK);
        assertTrue("key guide shown", phone.game.showingControls);
        phone.press(Phone.RIGHT_SOFT);
        assertFalse(phone.game.showingControls);
        assertEquals(23, phone.game.phase);
        assertEquals("the fight stands still while paused", frozen, phone.game.frameCount);
        phone.press(Phone.UP);
        phone.press(Phone.OK);
        assertEquals(13, phone.game.phase);
        phone.frames(3);
        assertTrue(phone.game.frameCount > frozen);

        phone.press(Phone.LEFT_SOFT);
        phone.press(Phone.UP);
        phone.press(Phone.OK);
        phone.awaitPhase(8);
    }

    @Test
    public void quitAsksFirstTwoGoesBackAndOneLeaves() {
        toFight();
        phone.press(Phone.RIGHT_SOFT);
        assertEquals(33, phone.game.phase);
        phone.press(TWO);
        assertEquals(13, phone.game.phase);
        phone.press(Phone.RIGHT_SOFT);
        phone.press(ONE);
        phone.awaitPhase(8);
    }

    @Test
    public void quitPromptOverTheStageCardGoesBackAndAfterGameOverLeadsToTheLeaderboard() {
        start();
        phone.press(Phone.UP);
        phone.press(Phone.OK);
        // The prompt draws the frozen fight's HUD before any enemy has come on.
        phone.press(Phone.RIGHT_SOFT);
        assertEquals(33, phone.game.phase);
        phone.press(TWO);
        assertCard(1, 1);
        phone.awaitPhase(14);
        phone.skipToFight();
        phone.game.player.hp = 0;
        phone.await(() -> phone.game.phase == 18 && phone.game.subState == 4, "game over");
        phone.press(Phone.RIGHT_SOFT);
        assertEquals(33, phone.game.phase);
        phone.press(ONE);
        assertEquals(4, phone.game.phase);
    }

    @Test
    public void stageClearAddsTheScoreSavesAndGoesOnToTheNextStage() throws Exception {
        toFight();
        winStage();
        int levelScore = phone.game.levelScore;
        assertTrue(levelScore > 0);
        phone.press(HASH);
        assertCard(1, 2);
        assertEquals(levelScore, phone.game.totalScore);
        assertEquals(levelScore, phone.game.highScores[0]);
        DataInputStream saved = saved();
        assertEquals(levelScore, saved.readInt());
        assertEquals(1, saved.readInt());
        assertEquals(2, saved.readInt());
        // Stage 2 goes straight into the fight.
        phone.awaitPhase(13);
    }

    @Test
    public void bossStageClearGoesOnToTheNextWorld() throws Exception {
        startFrom(1, 4);
        phone.press(Phone.OK);
        assertCard(1, 4);
        phone.awaitPhase(13);
        winStage();
        phone.press(HASH);
        assertCard(2, 1);
        // World 2's loader brings boss 2 at its first stage.
        assertNotNull(phone.game.scene.boss2MoveFrames[0]);
        phone.awaitPhase(14);
    }

    @Test
    public void heroDeathEndsInGameOverThenTheLeaderboard() throws Exception {
        toFight();
        phone.game.player.hp = 0;
        phone.await(() -> phone.game.phase == 18 && phone.game.subState == 4, "game over");
        phone.await(() -> phone.game.screenTick == 7, "the whole GAME OVER text");
        // Game over saves the progress: world 1, stage 1.
        DataInputStream saved = saved();
        saved.readInt();
        assertEquals(1, saved.readInt());
        assertEquals(1, saved.readInt());
        phone.press(Phone.OK);
        assertEquals(4, phone.game.phase);
        // The leaderboard panel is the one drawMenuItemScreen picks for item 4.
        assertEquals(4, phone.game.menuIndex);
        phone.press(Phone.OK);
        phone.awaitPhase(8);
    }

    @Test
    public void endingScrollsThenCreditsThenTheLeaderboardAndClearsTheLock() throws Exception {
        // From world 5's first stage, so its story plays out before the ending.
        startFrom(5, 1);
        phone.press(Phone.OK);
        phone.awaitPhase(14);
        phone.awaitPhase(15);
        phone.awaitPhase(13);
        for (int stage = 1; stage <= 2; stage++) {
            winStage();
            phone.press(HASH);
            phone.awaitPhase(13);
        }
        // Stage 3 goes on to the boss rush of stage 4 with no card.
        winStage();
        assertEquals(4, phone.game.stageNumber);
        assertFalse(phone.game.survivalLocked);
        phone.press(HASH);
        assertEquals(18, phone.game.phase);
        assertEquals(5, phone.game.subState);
        phone.awaitPhase(30);
        phone.awaitPhase(4);
        DataInputStream saved = saved();
        saved.readInt();
        assertEquals(6, saved.readInt());
        saved.readInt();
        assertFalse(saved.readBoolean());
        // Loading a finished story resumes at world 5 stage 3.
        phone.press(Phone.OK);
        phone.awaitPhase(8);
        while (phone.game.menuIndex != 0) {
            phone.press(Phone.RIGHT);
        }
        phone.openStartPanel();
        phone.press(Phone.OK);
        assertCard(5, 3);
    }

    @Test
    public void aStageLeftPartWayDoesNotHoldUpTheNextStagesClear() throws Exception {
        // 4-1 has six wave entries; a new game's 1-1 has five.
        startFrom(4, 1);
        phone.press(Phone.OK);
        phone.awaitPhase(14);
        phone.press(Phone.OK);
        phone.awaitPhase(13);
        phone.press(Phone.LEFT_SOFT);
        phone.press(Phone.UP);
        phone.press(Phone.OK);
        phone.awaitPhase(8);
        phone.openStartPanel();
        phone.newStory();
        phone.skipToFight();
        winStage();
    }

    // The phone at the main menu's "Start game" panel, with sound off.
    private void start() {
        phone = Phone.atSoundPrompt();
        openStartPanel();
    }

    private void startFrom(int world, int stage) throws Exception {
        phone = Phone.start();
        Phone.saveRecord(false, world, stage, true);
        phone.awaitPhase(28);
        openStartPanel();
    }

    private void openStartPanel() {
        phone.toMainMenu(false);
        phone.openStartPanel();
    }

    private void toFight() {
        start();
        phone.newStory();
        phone.skipToFight();
    }

    private void assertCard(int world, int stage) {
        assertEquals(18, phone.game.phase);
        assertEquals(1, phone.game.subState);
        assertEquals(world, phone.game.world);
        assertEquals(stage, phone.game.stageNumber);
        assertNotNull("the stage background", phone.game.scene.backBuffer);
    }

    // Knocks every enemy that comes on to 0 hp until the stage-clear screen shows.
    private void winStage() {
        phone.await(() -> {
            for (int i = 0; i < 4; i++) {
                Sprite enemy = phone.game.enemies[i];
                if (enemy.type > 0 && enemy.type < 15 && enemy.hp > 0) {
                    enemy.hp = 0;
                }
            }
            return phone.game.phase == 18 && phone.game.subState == 2;
        }, "stage clear, still phase " + phone.game.phase);
        // The clear screen is drawn from the next frame on.
        phone.frames(2);
    }

    // The saved record after the sound flag and the unused first score.
    private static DataInputStream saved() throws Exception {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(Phone.savedRecord()));
        in.readBoolean();
        in.readInt();
        return in;
    }
}
