import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.junit.After;
import org.junit.Test;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;

// The story fight (phase 13), reached from the main menu through "load progress" with a saved
// world and stage. Some tests put the hero out of the enemies' reach by lowering player.ticksSinceHurt
// (enemies strike only at 15 or more), raise player.hp, hold one enemy in front of the hero, or
// strike an enemy down by setting its hp; each test says where it does so.
public class FightTest {
    private Phone phone;
    private GameCanvas game;
    private volatile boolean pinning;

    @After
    public void stop() {
        pinning = false;
        if (phone != null) {
            phone.midlet.exit();
        }
    }

    @Test
    public void arrowsAndDigitsMoveTheHeroAndShiftItBetweenDepthRows() throws Exception {
        fightAt(1, 2);
        shield();
        Sprite hero = game.player;

        int x = hero.x;
        tap(Phone.RIGHT);
        assertTrue("right steps right", hero.x > x);
        x = hero.x;
        tap('6');
        assertTrue("6 steps right", hero.x > x);

        int y = hero.y;
        tap(Phone.DOWN);
        assertTrue("down shifts to a lower row", hero.y > y);
        y = hero.y;
        tap('8');
        assertTrue("8 shifts to a lower row", hero.y > y);
        y = hero.y;
        tap(Phone.UP);
        assertTrue("up shifts to a higher row", hero.y < y);
        y = hero.y;
        tap('2');
        assertTrue("2 shifts to a higher row", hero.y < y);

        // The first press the other way only turns the hero round.
        tap(Phone.LEFT);
        assertEquals(0, hero.facing);
        idle();
        x = hero.x;
        tap('4');
        assertTrue("4 steps left", hero.x < x);
        // The shadow is drawn under the hero where it now stands.
        fightFrames(2);
        assertEquals(hero.x - 18, hero.shadowX);
        assertEquals(hero.y - 2, hero.shadowY);
    }

    @Test
    public void okAndFiveRunTheFiveHitChainAndEachHitLowersTheEnemysHealth() throws Exception {
        fightAt(1, 2);
        shield();
        Sprite enemy = holdInFront(1000);
        for (int step = 1; step <= 5; step++) {
            int hp = enemy.hp;
            int before = game.player.attackStep;
            tap(step % 2 == 0 ? '5' : Phone.OK);
            assertEquals(12, game.player.state);
            assertEquals(before + 1, game.player.attackStep);
            phone.await(() -> enemy.hp < hp, "chain step " + step + " to hit");
            phone.await(() -> !game.chainLocked, "the next step to be accepted");
        }
    }

    @Test
    public void okOrFiveHeldAndReleasedGivesThePowerStrikeThatHitsTheEnemyInReach() throws Exception {
        fightAt(1, 2);
        shield();
        Sprite enemy = holdInFront(1000);
        for (int key : new int[] {'5', Phone.OK}) {
            idle();
            int hp = enemy.hp;
            hold(key, 14);
            phone.await(() -> game.player.state == 15, "the power strike of " + key);
            phone.await(() -> enemy.hp < hp, "the power strike of " + key + " to hit");
        }
    }

    @Test
    public void theFourSwordSkillsStartFromTheirKeySequencesAndHit() throws Exception {
        fightAt(1, 2);
        shield();
        Sprite enemy = holdInFront(1000);
        int[][] sequences = {
            {Phone.RIGHT, Phone.RIGHT, Phone.OK},
            {Phone.UP, Phone.LEFT, Phone.RIGHT, Phone.OK},
            {Phone.UP, Phone.DOWN, Phone.OK},
            {Phone.LEFT, Phone.DOWN, Phone.RIGHT, Phone.OK},
            {'6', '6', '5'},
            {'2', '4', '6', '5'},
            {'2', '8', '5'},
            {'4', '8', '6', '5'},
        };
        int[] skills = {17, 16, 18, 19, 17, 16, 18, 19};
        for (int i = 0; i < sequences.length; i++) {
            // A skill strikes only on a few frames of its swing, and not an enemy still knocked
            // down (22) by the one before, so it may take more than one try to hit.
            int hp = enemy.hp;
            for (int tries = 0; tries < 5 && enemy.hp == hp; tries++) {
                idle();
                phone.await(() -> enemy.state != 22, "the enemy up again");
                for (int key : sequences[i]) {
                    tap(key);
                }
                assertEquals("skill of sequence " + i, skills[i], game.player.state);
                idle();
            }
            assertTrue("skill " + skills[i] + " hits", enemy.hp < hp);
        }
    }

    @Test
    public void aSwordSkillNeedsItsKeysInARowEndingWithAttack() throws Exception {
        fightAt(1, 2);
        shield();
        // Down, right, attack matches no skill: a plain chain hit.
        tap(Phone.DOWN);
        tap(Phone.RIGHT);
        tap(Phone.OK);
        assertEquals(12, game.player.state);
        idle();
        // Right, right without attack is only walking.
        tap(Phone.RIGHT);
        tap(Phone.RIGHT);
        assertEquals(2, game.player.state);
        // Once the hero stands still again the keys before are forgotten.
        idle();
        tap(Phone.OK);
        assertEquals(12, game.player.state);
    }

    @Test
    public void theSuperMoveNeedsItsItemAndThenStrikesEveryEnemy() throws Exception {
        fightAt(2, 1);
        shield();
        tap('1');
        assertEquals("no super move before its item", 5, game.player.state);

        pickUpItem(2);
        assertTrue(game.player.specialReady);
        phone.await(() -> countEnemies() >= 2, "enemies on the field");
        List<Sprite> enemies = new ArrayList<>();
        List<Integer> hp = new ArrayList<>();
        for (Sprite e : game.enemies) {
            if (e.type >= 2 && e.type <= 5 && e.state != 48) {
                enemies.add(e);
                hp.add(e.hp);
            }
        }
        tap('3');
        assertEquals(13, game.player.state);
        assertFalse("the item is used up", game.player.specialReady);
        // The whole field is struck as the move ends: knocked down (22), or felled (48).
        boolean[] struck = new boolean[enemies.size()];
        boolean going = true;
        while (going) {
            going = game.player.state == 13;
            for (int i = 0; i < struck.length; i++) {
                struck[i] |= enemies.get(i).hp < hp.get(i) && (enemies.get(i).state == 22 || enemies.get(i).state == 48);
            }
        }
        for (int i = 0; i < struck.length; i++) {
            assertTrue("enemy " + i + " struck", struck[i]);
        }
    }

    @Test
    public void walkingOverTheHealthItemGivesAHundredUpToTheMaximum() throws Exception {
        fightAt(2, 1);
        shield();
        game.player.hp = game.player.maxHp - 150;
        pickUpItem(1);
        assertEquals(game.player.maxHp - 50, game.player.hp);

        // World 4 stage 1 brings a sixth enemy type, which counts in the wave total too.
        fightAt(4, 1);
        shield();
        game.player.hp = game.player.maxHp - 30;
        pickUpItem(1);
        assertEquals(game.player.maxHp, game.player.hp);
    }

    @Test
    public void downBlocksTheBossInASwordLock() throws Exception {
        fightAt(1, 4);
        shield();
        Sprite boss = game.enemies[0];
        phone.await(() -> boss.type == 10, "the world 1 boss");
        lockSwords(boss);
        // OK strikes in the lock until the hero's strength runs out and the boss presses on (22).
        // Each strike (23) flashes the screen with the breaking pieces.
        int flash = game.flashToggle;
        boolean flashed = false;
        long end = System.currentTimeMillis() + 30000;
        while (game.player.state != 22 && System.currentTimeMillis() < end) {
            flashed |= game.flashToggle != flash;
            if (game.player.state == 21 || game.player.state == 23) {
                tap(Phone.OK);
            } else if (game.player.state == 5) {
                shield();
                lockSwords(boss);
            } else {
                fightFrames(1);
            }
        }
        assertEquals(22, game.player.state);
        assertTrue("the strikes flash", flashed);
        int hp = game.player.hp;
        display().keyPressed(Phone.DOWN);
        phone.await(() -> game.player.state != 22, "the block");
        // A block (24, with a counter when the boss has pressed on for a while) or a guard that
        // ends the lock with the boss back to idle (20); left alone the boss breaks through (36).
        int state = game.player.state;
        assertTrue("hero " + state + ", boss " + boss.state, state == 24 || state == 31 && boss.state == 20);
        assertEquals(hp, game.player.hp);
        display().keyReleased(Phone.DOWN);
    }

    @Test
    public void afterAKnockdownTheHeroCanBeHitAgain() throws Exception {
        fightAt(1, 4);
        game.player.hp = 100000;
        Sprite boss = game.enemies[0];
        phone.await(() -> boss.type == 10, "the world 1 boss");
        // In a sword lock the boss knocks the hero down (9) unless OK is pressed.
        long end = System.currentTimeMillis() + 30000;
        while (game.player.state != 9 && System.currentTimeMillis() < end) {
            if (game.player.state == 5) {
                lockSwords(boss);
            } else {
                fightFrames(1);
            }
        }
        assertEquals(9, game.player.state);
        idle();
        int hp = game.player.hp;
        phone.await(() -> game.player.hp < hp, "the boss to hit the hero again");
    }

    @Test
    public void aHitLowersTheEnemysHealthAndAtZeroItDiesAndIsRemoved() throws Exception {
        fightAt(1, 2);
        shield();
        // Not type 5, which turns into a type 2, or 8, which rises again once.
        Sprite enemy = holdInFront(1000, 2, 3, 4);
        tap(Phone.OK);
        phone.await(() -> enemy.hp < 1000, "the hit to land");
        assertTrue(enemy.state != 48);
        idle();

        enemy.hp = 1;
        tap(Phone.OK);
        phone.await(() -> enemy.state == 48, "the enemy to fall");
        assertTrue(enemy.hp <= 0);
        pinning = false;
        phone.await(() -> enemy.type == 0, "the slot to be freed");
    }

    @Test
    public void everyEnemyTypeRunsItsOwnRoutineAndTheWavesClearTheStage() throws Exception {
        Set<Integer> acting = new TreeSet<>();
        // World 1 stage 3 sends types 2, 3, 5, 8 and 9; world 3 stage 3 types 3 to 8, with the
        // fire (6) and arrow volley (7) hazards. Each enemy, and the item carrier (1), is struck
        // down (hp set to 0) once it has left the state it is spawned in (20), which only its own
        // routine does.
        for (int[] stage : new int[][] {{1, 3}, {3, 3}}) {
            fightAt(stage[0], stage[1]);
            game.player.hp = 100000;
            long end = System.currentTimeMillis() + 120000;
            while (game.stageNumber == stage[1] && game.subState == 0 && System.currentTimeMillis() < end) {
                for (Sprite e : game.enemies) {
                    if (e.type >= 1 && e.type <= 9 && e.state != 20 && e.state != 48 && e.hp > 0) {
                        if (e.type > 1) {
                            acting.add((int) e.type);
                        }
                        // The hazards cannot be struck; they leave by themselves.
                        if (e.type != 6 && e.type != 7) {
                            e.hp = 0;
                        }
                    }
                }
                Thread.sleep(5);
            }
            // With its waves done, stage 3 goes straight on to the boss stage.
            assertEquals(4, game.stageNumber);
            phone.midlet.exit();
            phone = null;
        }
        assertEquals("[2, 3, 4, 5, 6, 7, 8, 9]", acting.toString());
    }

    @Test
    public void theArchersArrowsFlyAcrossTheField() throws Exception {
        fightAt(1, 2);
        game.player.hp = 100000;
        // Wave 1-2 starts with archers (4); their arrows are type 17 and fly while in state 1.
        Sprite[] arrow = new Sprite[1];
        phone.await(() -> (arrow[0] = firstOfType(17)) != null, "an arrow");
        int x = arrow[0].x;
        phone.await(() -> arrow[0].type == 17 && arrow[0].state == 1 && arrow[0].x != x, "the arrow to fly");
    }

    @Test
    public void theHudKeepsTheHerosHealthFromGoingBelowZero() throws Exception {
        fightAt(1, 2);
        shield();
        game.player.hp = -30;
        phone.await(() -> game.player.hp == 0, "the gauge to show 0");
        phone.await(() -> game.player.state == 30 || game.player.state == 29, "the hero to fall");
    }

    @Test
    public void eachWorldsBossStageBringsItsBossWithItsImagesAndWorldFiveAllFive() throws Exception {
        for (int world = 1; world <= 4; world++) {
            fightAt(world, 4);
            int kind = 9 + world;
            Sprite boss = game.enemies[0];
            phone.await(() -> boss.type == kind, "boss " + kind);
            phone.await(() -> bossImagesLoaded(kind) && boss.frameDone, "boss " + kind + " loaded and drawn");
            phone.midlet.exit();
            phone = null;
        }

        fightAt(5, 4);
        game.player.hp = 100000;
        Sprite boss = game.enemies[0];
        List<Integer> kinds = new ArrayList<>();
        for (int kind = 10; kind <= 14; kind++) {
            int k = kind;
            phone.await(() -> boss.type == k && bossImagesLoaded(k) && boss.frameDone, "boss " + k + " loaded and drawn");
            kinds.add(k);
            if (k < 14) {
                fightFrames(3);
                boss.hp = 0;
            }
        }
        assertEquals("[10, 11, 12, 13, 14]", kinds.toString());
        // The last boss's flying images load once it has caught the hero.
        pin(boss, 25);
        phone.await(() -> game.scene.boss5AirBodyImage != null, "the air images of boss 5");
        assertNotNull(game.scene.horseImage);
    }

    // -- Helpers --------------------------------------------------------------------------------

    private void fightAt(int world, int stage) throws Exception {
        if (phone != null) {
            phone.midlet.exit();
        }
        phone = Phone.start();
        game = phone.game;
        Phone.saveRecord(false, world, stage, false);
        phone.awaitPhase(28);
        phone.toMainMenu(false);
        phone.openStartPanel();
        // "Load progress" is the highlighted choice. Stage 1 shows the world's story (OK skips it)
        // and its demo (right soft ends it once the move list is up) first.
        phone.press(Phone.OK);
        long end = System.currentTimeMillis() + 60000;
        while (game.phase != 13 && System.currentTimeMillis() < end) {
            if (game.phase == 14) {
                phone.press(Phone.OK);
            } else if (game.phase == 15 && game.moveListShown) {
                phone.press(Phone.RIGHT_SOFT);
            }
            Thread.sleep(20);
        }
        phone.await(() -> game.phase == 13 && game.subState == 0 && game.world == world && game.stageNumber == stage,
                "the fight of " + world + "-" + stage);
    }

    // Enemies strike only while player.ticksSinceHurt is 15 or more; this keeps it far below for the
    // length of a test.
    private void shield() {
        game.player.ticksSinceHurt = Integer.MIN_VALUE / 2;
    }

    private DisplayAccess display() {
        return MIDletBridge.getMIDletAccess(phone.midlet).getDisplayAccess();
    }

    // A short press: the fight reads the key in the next frame, and the release follows.
    private void tap(int key) {
        display().keyPressed(key);
        fightFrames(2);
        display().keyReleased(key);
    }

    private void hold(int key, int frames) {
        display().keyPressed(key);
        fightFrames(frames);
        display().keyReleased(key);
    }

    private void fightFrames(int count) {
        int start = game.frameCount;
        phone.await(() -> game.frameCount - start >= count, count + " fight frames (phase " + game.phase + "/" + game.subState + ", hero " + game.player.state + ")");
    }

    private void idle() {
        phone.await(() -> game.player.state == 5, "the hero to stand, still " + game.player.state);
    }

    // Keeps the first enemy on the field in front of the hero, within reach of every attack.
    private Sprite holdInFront(int hp) {
        return holdInFront(hp, 2, 3, 4, 5, 8, 9);
    }

    private Sprite holdInFront(int hp, int... types) {
        phone.await(() -> firstOfType(types) != null, "an enemy");
        Sprite enemy = firstOfType(types);
        // Let the spawn finish giving the enemy its own hp first.
        fightFrames(2);
        enemy.hp = hp;
        game.player.facing = 1;
        pin(enemy, 30);
        phone.await(() -> enemy.dx == -30 && enemy.dy == 0, "the enemy in front");
        return enemy;
    }

    private void pin(Sprite enemy, int distance) {
        pinning = true;
        Thread pin = new Thread(() -> {
            while (pinning) {
                enemy.x = game.player.x + distance;
                enemy.y = game.player.y;
                try {
                    Thread.sleep(1);
                } catch (InterruptedException e) {
                    return;
                }
            }
        });
        pin.setDaemon(true);
        pin.start();
    }

    private Sprite firstOfType(int... types) {
        for (Sprite e : game.enemies) {
            for (int t : types) {
                if (e.type == t && e.state != 48) {
                    return e;
                }
            }
        }
        return null;
    }

    private int countEnemies() {
        int n = 0;
        for (Sprite e : game.enemies) {
            if (e.type >= 2 && e.type <= 9 && e.state != 48) {
                n++;
            }
        }
        return n;
    }

    // From world 2 on, the first wave of stage 1 comes with the item carrier (type 1) in slot 3.
    // It is struck down (hp set to 0), its drop is made the given item (1 health, 2 super move),
    // and the hero walks onto it.
    private void pickUpItem(int item) {
        Sprite carrier = game.enemies[3];
        phone.await(() -> carrier.type == 1, "the item carrier");
        fightFrames(2);
        idle();
        carrier.hp = 0;
        phone.await(() -> carrier.state == 48, "the drop");
        game.dropTypes[3] = item;
        game.player.facing = 1;
        game.player.y = carrier.y;
        game.player.x = carrier.x - 20;
        long end = System.currentTimeMillis() + 20000;
        while (carrier.type == 1 && System.currentTimeMillis() < end) {
            tap(carrier.x > game.player.x ? Phone.RIGHT : Phone.LEFT);
        }
        assertEquals("the item is taken", 0, carrier.type);
    }

    // Four chain hits on the boss, then 5 held and released at chain step 4: a sword lock (21).
    private void lockSwords(Sprite boss) {
        long end = System.currentTimeMillis() + 30000;
        while (game.player.state != 21 && System.currentTimeMillis() < end) {
            idle();
            game.player.facing = 1;
            pin(boss, 30);
            phone.await(() -> boss.dx == -30 && boss.dy == 0, "the boss in front");
            for (int i = 0; i < 4 && game.player.state != 31 && game.player.state != 9; i++) {
                phone.await(() -> !game.chainLocked || game.player.state != 12, "the next chain step");
                tap(Phone.OK);
            }
            pinning = false;
            // Held while step 4 still runs, so the press does not go on to step 5. The charge
            // builds while 5 is held.
            if (game.player.attackStep == 4 && game.player.state == 12) {
                hold('5', 14);
                phone.await(() -> game.player.state != 14, "the release");
            }
        }
        assertEquals(21, game.player.state);
    }

    private boolean bossImagesLoaded(int kind) {
        SceneRenderer scene = game.scene;
        switch (kind) {
            case 10:
                return scene.boss1Frames[0] != null;
            case 11:
                return scene.boss2MoveFrames[0] != null;
            case 12:
                return scene.boss3MoveFrames[0] != null;
            case 13:
                return scene.boss4MoveFrames[0] != null;
            default:
                return scene.boss5MoveFrames[0] != null;
        }
    }
}
