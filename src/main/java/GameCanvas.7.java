import com.nokia.mid.ui.FullCanvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

/**
 * Full-screen game canvas; runs the game loop and the enemy logic.
 */
public final class GameCanvas extends FullCanvas implements Runnable {

    public Main midlet;
    public SceneRenderer scene;
    public Display display;
    public boolean running;
    public int gameState;
    public int nextState;
    public Player music;
    public Player[] sounds;
    public boolean soundOn;
    public boolean vibrationOn;
    public boolean bgmChanged;
    public boolean active;
    public Image[] images;
    public boolean confirmed;
    public boolean menuEntered;
    public int keyDown;
    public byte menuCurs;
    public byte menuPage;
    public byte cursor1;
    public byte cursor2;
    public byte cursor3;
    public boolean inMenu2;
    public int keyPressed;
    public int lastKeyPressed;
    public int depth;
    public int checkpoint;
    public int carryProgress;
    public int bonus;
    public int difficulty;
    public boolean isRunning;
    public int lives;
    public int[][] formation = new int[3][3];
    public boolean paused;
    public int frame;
    public int fallSpeed;
    public int camX;
    public int attackTimer;
    public int anim2;
    public Sprite player;
    public Sprite[] enemies = new Sprite[10];
    public int hudX;
    public int cycle;
    public int attackCounter;
    public int enemyTick;
    /**
     * hitStreak is indexed by enemy slot in updateSprites, so a type 4 enemy must sit in slots 0
     * to 2; a higher slot throws ArrayIndexOutOfBoundsException.
     */
    public int[] hitStreak = new int[3];

    /**
     * State machine for type 14 enemies. It runs only on their odd animation ticks.
     */
    public final void updateSpriteState(int entityIdx) {
        switch (enemies[entityIdx].state) {
        case 20:
            // Remainders 0 to 4 start movement with action 4; any other value keeps the enemy
            // idle, and it rolls again on its next decision.
            int r = nextRandom() % 10;
            if (r < 5) {
                enemies[entityIdx].state = 1;
                enemies[entityIdx].action = 4;
            } else {
                enemies[entityIdx].state = 20;
                enemies[entityIdx].action = 20;
            }
            break;
        case 1:
            // The period is 5 ticks, or 7 when the action is 3 or 5. enemyTick is shared by all
            // enemies and advances once per deciding enemy, so the period is counted across the
            // whole pool, not per enemy.
            int n = getStateOffset(entityIdx) + 5;
            if (enemyTick % n != 0) break;
            int r4 = nextRandom();
            // Remainders 5 and 6 leave the current action unchanged.
            switch (r4 % 7) {
            case 0:
                enemies[entityIdx].action = 2;
                break;
            case 1:
                enemies[entityIdx].action = 3;
                break;
            case 2:
                int r3 = nextRandom();
                switch (r3 % 3) {
                case 0:
                    enemies[entityIdx].action = 4;
                    break;
                case 1:
                    enemies[entityIdx].action = 6;
                    break;
                case 2:
                    enemies[entityIdx].action = 7;
                    break;
                }
                break;
            case 3:
                enemies[entityIdx].action = 9;
                break;
            case 4:
                enemies[entityIdx].action = 10;
                break;
            }
            break;
        case 35:
            // Waits in state 35 until the player reaches state 10.
            if (player.state == 10) {
                enemies[entityIdx].state = 43;
                enemies[entityIdx].action = 43;
                scene.startEnemyEffect();
            }
            break;
        case 36:
            enemies[entityIdx].state = 20;
            enemies[entityIdx].action = 20;
            scene.resetEnemyEffect();
            break;
        case 45:
            enemies[entityIdx].state = 36;
            enemies[entityIdx].action = 36;
            break;
        case 43:
            // Passes straight to 38 with the timer cleared, so the release count in 38 starts from
            // zero.
            enemies[entityIdx].state = 38;
            enemies[entityIdx].action = 38;
            enemies[entityIdx].stateTimer = 0;
            break;
        case 44:
            break;
        case 38:
            if (player.moveCode == 7) {
                // Of these tests only stateTimer >= 4 decides. The release comes on the fifth
                // counted tick (timer 0 to 4). The increments below still run afterwards, so the
                // timer and attackCounter leave the tick at 1, not 0.
                if (enemies[entityIdx].stateTimer != 2 && enemies[entityIdx].stateTimer != 3
                        && enemies[entityIdx].stateTimer >= 4) {
                    enemies[entityIdx].stateTimer = 0;
                    attackCounter = 0;
                    releasePlayer();
                    setState(31);
                    enemies[entityIdx].state = 36;
                    enemies[entityIdx].action = 36;
                }
                attackCounter++;
                enemies[entityIdx].stateTimer++;
            }
            break;
        case 22:
            if (enemies[entityIdx].stateTimer >= 8) {
                enemies[entityIdx].state = 20;
                enemies[entityIdx].action = 20;
                enemies[entityIdx].stateTimer = 0;
                scene.resetEnemyEffect();
            }
            break;
        case 48:
            // Removed on the twelfth counted tick. The timer is cleared so a reused slot starts at
            // zero.
            if (enemies[entityIdx].stateTimer > 11) {
                removeEnemy(entityIdx);
                enemies[entityIdx].stateTimer = 0;
            }
            break;
        case 21:
            switch (enemies[entityIdx].action) {
            case 30:
                int n2 = 0;
                // Keeps the enemy 30 px to the side the player faces.
                if (player.facing == 1) n2 = 30;
                else n2 = -30;
                enemies[entityIdx].posX = player.posX + n2;
                cycle++;
                // cycle restarts while camX is 5 or less.
                if (camX <= 5) cycle = 0;
                break;
            case 31:
                // Re-enters action 30 only on every fourth frame.
                if ((frame % 4) == 1) {
                    enemies[entityIdx].state = 21;
                    enemies[entityIdx].action = 30;
                    cycle = 0;
                }
                break;
            case 32:
                anim2 = 0;
                enemies[entityIdx].state = 20;
                enemies[entityIdx].action = 20;
                scene.resetEnemyEffect();
                break;
            case 23:
                // waitCount is not reset here. After 10 ticks the enemy returns to idle.
                enemies[entityIdx].waitCount++;
                if (enemies[entityIdx].waitCount >= 10) {
                    enemies[entityIdx].state = 20;
                    enemies[entityIdx].action = 20;
                }
                break;
            default:
                enemies[entityIdx].state = 20;
                enemies[entityIdx].action = 20;
                scene.resetEnemyEffect();
                break;
            }
            break;
        default:
            break;
        }
    }

    /**
     * Only actions 3 and 5 return 2. Every other action, listed or not, returns 0.
     */
    public final int getStateOffset(int n) {
        int offset = 0;
        switch (enemies[n].action) {
        case 2:
        case 4:
        case 6:
        case 7:
        case 8:
        case 9:
        case 10:
        case 11:
        case 12:
        case 14:
        case 15:
        case 16:
        case 18:
        case 19:
            break;
        case 3:
        case 5:
            offset = 2;
            break;
        }
        return offset;
    }

    public final void updateSprites() {
        for (int n = 0; n < 10; n++) {
            // Type 0 marks a free slot in the fixed pool of 10.
            if (enemies[n].type == 0) continue;

            // The hit lands only on the frame where attackTimer is exactly 7, with attack code 5
            // and fallSpeed 2. killEnemy runs in both branches, so it is called for every occupied
            // slot on every frame.
            if (player.attackCode == 5 && attackTimer == 7 && fallSpeed == 2
                    && canHitEnemy(n)) {
                switch (enemies[n].type) {
                case 11:
                    // Type 11 is turned around instead of changing state. Facing values other than
                    // 0 and 1 stay as they are.
                    if (enemies[n].facing == 0) enemies[n].facing = 1;
                    else if (enemies[n].facing == 1) enemies[n].facing = 0;
                    break;
                case 13:
                    enemies[n].state = 47;
                    enemies[n].action = 47;
                    break;
                case 18:
                    enemies[n].state = 41;
                    enemies[n].action = 41;
                    break;
                default:
                    setSubState(8);
                    enemies[n].state = 22;
                    enemies[n].action = 0;
                    break;
                }
                killEnemy(n);
            } else {
                killEnemy(n);
            }

            // Touching a type 13 enemy, within 15 horizontally and 10 vertically, costs 10 health
            // on every frame the contact lasts.
            if (enemies[n].type == 13 && Math.abs(enemies[n].dx) <= 15
                    && Math.abs(enemies[n].dy) <= 10) {
                setState(31);
                player.health -= 10;
            }
            // These timers advance once per frame. updateSpriteState reads them for type 14: state
            // 22 ends at 8, and state 48 ends at 12.
            if (enemies[n].state == 22 || enemies[n].state == 48
                    || enemies[n].state == 41) {
                enemies[n].stateTimer++;
            }
            if (enemies[n].state == 42 || enemies[n].state == 46) {
                enemies[n].stateTimer++;
            }
            if (enemies[n].type == 4) {
                // Counts consecutive frames a type 4 enemy spends in state 35; any other state
                // resets it.
                if (enemies[n].state == 35) hitStreak[n]++;
                else hitStreak[n] = 0;
            }
            // enemies decide on odd animation ticks only
            if ((enemies[n].animTick % 2) == 1 && enemies[n].aiEnabled) {
                enemyTick++;
                if (canShootEnemy(n)) {
                    enemies[n].state = 35;
                    enemies[n].action = 35;
                }
                switch (enemies[n].type) {
                case 1:
                    stepEnemyA(n);
                    break;
                case 2:
                    stepEnemyB(n);
                    break;
                case 3:
                    stepEnemyC(n);
                    break;
                case 4:
                    stepEnemyE(n);
                    break;
                case 5:
                    stepEnemyD(n);
                    break;
                case 8:
                    updateFormationEnemy(n);
                    break;
                case 9:
                    updateDiveEnemy(n);
                    break;
                case 10:
                    updateHomingEnemy(n);
                    break;
                case 11:
                    updateShooterEnemy(n);
                    break;
                case 18:
                case 12:
                    updateSplitterEnemy(n);
                    break;
                case 13:
                    updateKamikazeEnemy(n);
                    break;
                case 14:
                    updateSpriteState(n);
                    break;
                case 15:
                    enemies[n].state = 1;
                    enemies[n].action = 17;
                    break;
                case 16:
                    enemies[n].state = 0;
                    enemies[n].action = 0;
                    break;
                case 17:
                    enemies[n].state = 1;
                    enemies[n].action = 13;
                    break;
                default:
                    break;
                }
                // prevState is not written here, so a state change made above restarts the
                // animation from tick 0.
                if (enemies[n].prevState != enemies[n].state) {
                    enemies[n].animTick = 0;
                }
            }
            // Action 23 holds the enemy in place: no offscreen reassignment, movement or limits,
            // though it still animates. Reassignment runs before the move so a newly chosen action
            // takes effect this same tick. limitEnemy runs last so it sees the final position.
            if (enemies[n].action != 23) {
                reassignOffscreen(n);
                moveSprite(n);
                moveByType(n, enemies[n].type);
                limitEnemy(n);
            }
            animateByType(enemies[n].type, n);
            animateEnemy(n);
            finishEnemyTick(n);
        }
    }

    public final void reassignOffscreen(int n) {
        int a = enemies[n].posX;
        // The random draw comes before every early return, so each call uses up one value from the
        // shared sequence; moving it below the guards would change every later roll in the frame.
        int r = nextRandom();
        int r2 = r % 4;
        if (enemies[n].type == 11) return;
        if (enemies[n].type == 17) return;
        if (enemies[n].type == 15) return;
        if (enemies[n].type == 16) return;
        if (enemies[n].state == 35) return;
        if (enemies[n].state == 36) return;
        if (a < 0 || a > 240) {
            if (enemies[n].state != 21
                    && enemies[n].state != 22
                    && enemies[n].state != 48) {
                enemies[n].state = 1;
                switch (r2) {
                case 0:
                    enemies[n].action = 4;
                    break;
                case 1:
                    enemies[n].action = 6;
                    break;
                case 2:
                    enemies[n].action = 7;
                    break;
                case 3:
                    enemies[n].action = 8;
                    break;
                }
            }
        }
    }

    public final void moveSprite(int entityIdx) {
        // Only state 1 moves. Any other state also skips the vertical clamp at the end.
        if (enemies[entityIdx].state != 1) return;

        switch (enemies[entityIdx].action) {
        case 2:
            if ((frame % 2) == 0) enemies[entityIdx].facing = 1;
            else enemies[entityIdx].facing = 0;
            break;
        case 3:
            // Action 3 steps against the sign of dx and dy. It has dead zones of 5 vertically and
            // 30 horizontally. The vertical step is speed / 2 in integer division: speed 3 gives
            // 1, speed 1 gives 0.
            if (Math.abs(enemies[entityIdx].dy) >= 5) {
                if (enemies[entityIdx].dy >= 0)
                    enemies[entityIdx].posY -= enemies[entityIdx].speed / 2;
                else enemies[entityIdx].posY += enemies[entityIdx].speed / 2;
            }
            if (Math.abs(enemies[entityIdx].dx) >= 30) {
                if (enemies[entityIdx].dx >= 0)
                    enemies[entityIdx].posX -= enemies[entityIdx].speed;
                else enemies[entityIdx].posX += enemies[entityIdx].speed;
            }
            break;
        case 4:
            // Same dead zones as action 3, but it steps with the sign of dx and dy.
            if (Math.abs(enemies[entityIdx].dy) >= 5) {
                if (enemies[entityIdx].dy >= 0)
                    enemies[entityIdx].posY += enemies[entityIdx].speed / 2;
                else enemies[entityIdx].posY -= enemies[entityIdx].speed / 2;
            }
            if (Math.abs(enemies[entityIdx].dx) >= 30) {
                if (enemies[entityIdx].dx >= 0)
                    enemies[entityIdx].posX += enemies[entityIdx].speed;
                else enemies[entityIdx].posX -= enemies[entityIdx].speed;
            }
            break;
        case 5:
            if (Math.abs(enemies[entityIdx].dy) >= 5) {
                if (enemies[entityIdx].dy >= 0)
                    enemies[entityIdx].posY += enemies[entityIdx].speed / 2;
                else enemies[entityIdx].posY -= enemies[entityIdx].speed / 2;
            }
            if (Math.abs(enemies[entityIdx].dx) >= 30) {
                if (enemies[entityIdx].dx >= 0)
                    enemies[entityIdx].posX += enemies[entityIdx].speed;
                else enemies[entityIdx].posX -= enemies[entityIdx].speed;
            }
            // After the step, action 5 switches to state 35 when canShootEnemy allows; otherwise
            // it stays in state 1 with action 5.
            if (canShootEnemy(entityIdx)) {
                enemies[entityIdx].state = 35;
                enemies[entityIdx].action = 35;
            } else {
                enemies[entityIdx].state = 1;
                enemies[entityIdx].action = 5;
            }
            break;
        case 6:
            // Closes the horizontal gap first; it moves vertically only once within 30
            // horizontally.
            if (Math.abs(enemies[entityIdx].dx) >= 30) {
                if (enemies[entityIdx].dx >= 0)
                    enemies[entityIdx].posX += enemies[entityIdx].speed;
                else enemies[entityIdx].posX -= enemies[entityIdx].speed;
            } else if (Math.abs(enemies[entityIdx].dy) >= 5) {
                if (enemies[entityIdx].dy >= 0)
                    enemies[entityIdx].posY += enemies[entityIdx].speed / 2;
                else enemies[entityIdx].posY -= enemies[entityIdx].speed / 2;
            }
            break;
        case 7:
            // Closes the vertical gap first; it moves horizontally only once within 5 vertically.
            if (Math.abs(enemies[entityIdx].dy) >= 5) {
                if (enemies[entityIdx].dy >= 0)
                    enemies[entityIdx].posY += enemies[entityIdx].speed / 2;
                else enemies[entityIdx].posY -= enemies[entityIdx].speed / 2;
            } else if (Math.abs(enemies[entityIdx].dx) >= 30) {
                if (enemies[entityIdx].dx >= 0)
                    enemies[entityIdx].posX += enemies[entityIdx].speed;
                else enemies[entityIdx].posX -= enemies[entityIdx].speed;
            }
            break;
        case 8:
            // Wider dead zones of 15 and 90, so this action stops farther away.
            if (Math.abs(enemies[entityIdx].dy) >= 15) {
                if (enemies[entityIdx].dy >= 0)
                    enemies[entityIdx].posY += enemies[entityIdx].speed / 2;
                else enemies[entityIdx].posY -= enemies[entityIdx].speed / 2;
            }
            if (Math.abs(enemies[entityIdx].dx) >= 90) {
                if (enemies[entityIdx].dx >= 0)
                    enemies[entityIdx].posX += enemies[entityIdx].speed;
                else enemies[entityIdx].posX -= enemies[entityIdx].speed;
            }
            break;
        case 9:
            // Walks horizontally until its box passes the player's edge on the side set by
            // player.facing, then only adjusts vertically.
            switch (player.facing) {
            case 0:
                if (enemies[entityIdx].left < player.left + player.width) {
                    enemies[entityIdx].posX += enemies[entityIdx].speed;
                } else if (Math.abs(enemies[entityIdx].dy) >= 5) {
                    if (enemies[entityIdx].dy >= 0)
                        enemies[entityIdx].posY += enemies[entityIdx].speed / 2;
                    else enemies[entityIdx].posY -= enemies[entityIdx].speed / 2;
                }
                break;
            case 1:
                if (enemies[entityIdx].left + enemies[entityIdx].width
                        > player.left) {
                    enemies[entityIdx].posX -= enemies[entityIdx].speed;
                } else if (Math.abs(enemies[entityIdx].dy) >= 5) {
                    if (enemies[entityIdx].dy >= 0)
                        enemies[entityIdx].posY += enemies[entityIdx].speed / 2;
                    else enemies[entityIdx].posY -= enemies[entityIdx].speed / 2;
                }
                break;
            }
            break;
        case 10:
        case 15:
            // Within 20 vertically it steps against the sign of dy. Otherwise the else-if always
            // holds, and a coin flip moves it one speed step left or right.
            if (Math.abs(enemies[entityIdx].dy) <= 20) {
                if (enemies[entityIdx].dy >= 0)
                    enemies[entityIdx].posY -= enemies[entityIdx].speed / 2;
                else enemies[entityIdx].posY += enemies[entityIdx].speed / 2;
            } else if (Math.abs(enemies[entityIdx].dy) > 20) {
                int r3 = nextRandom();
                switch (r3 % 2) {
                case 0:
                    enemies[entityIdx].posX -= enemies[entityIdx].speed;
                    break;
                case 1:
                    enemies[entityIdx].posX += enemies[entityIdx].speed;
                    break;
                }
            }
            break;
        case 11:
            int r = nextRandom();
            // Remainders 0 to 2 (3 of 5) step with the sign of dx and dy, and 3 to 4 step against
            // it, with the usual dead zones.
            switch (r % 5) {
            case 0:
            case 1:
            case 2:
                if (Math.abs(enemies[entityIdx].dy) >= 5) {
                    if (enemies[entityIdx].dy >= 0)
                        enemies[entityIdx].posY += enemies[entityIdx].speed / 2;
                    else enemies[entityIdx].posY -= enemies[entityIdx].speed / 2;
                }
                if (Math.abs(enemies[entityIdx].dx) >= 30) {
                    if (enemies[entityIdx].dx >= 0)
                        enemies[entityIdx].posX += enemies[entityIdx].speed;
                    else enemies[entityIdx].posX -= enemies[entityIdx].speed;
                }
                break;
            case 3:
            case 4:
                if (Math.abs(enemies[entityIdx].dy) >= 5) {
                    if (enemies[entityIdx].dy >= 0)
                        enemies[entityIdx].posY -= enemies[entityIdx].speed / 2;
                    else enemies[entityIdx].posY += enemies[entityIdx].speed / 2;
                }
                if (Math.abs(enemies[entityIdx].dx) >= 30) {
                    if (enemies[entityIdx].dx >= 0)
                        enemies[entityIdx].posX -= enemies[entityIdx].speed;
                    else enemies[entityIdx].posX += enemies[entityIdx].speed;
                }
                break;
            }
            break;
        case 12:
            int r2 = nextRandom();
            switch (r2 % 2) {
            case 0:
                // Lower bound is posY 299. The upper bound is top > 60 - height / 2, so height 20
                // needs top above 50. Horizontally it is pulled back toward 0..120 by one speed
                // step.
                if (enemies[entityIdx].posY < 299)
                    enemies[entityIdx].posY += enemies[entityIdx].speed / 2;
                break;
            case 1:
                if (enemies[entityIdx].top
                        > 60 - (enemies[entityIdx].height / 2)) {
                    enemies[entityIdx].posY -= enemies[entityIdx].speed / 2;
                }
                break;
            }
            if (enemies[entityIdx].posX < 0)
                enemies[entityIdx].posX += enemies[entityIdx].speed;
            if (enemies[entityIdx].posX > 120)
                enemies[entityIdx].posX -= enemies[entityIdx].speed;
            break;
        case 13:
            // On contact, damage of 4 applies only when player.elevation is at least 15. The slot
            // is freed either way (type 0). Otherwise it flies 10 px per tick.
            if (canShootEnemy(entityIdx)) {
                if (player.elevation >= 15) {
                    setState(31);
                    player.health -= 4;
                }
                enemies[entityIdx].type = 0;
                enemies[entityIdx].posX = 0;
                enemies[entityIdx].posY = 0;
                enemies[entityIdx].left = 0;
                enemies[entityIdx].top = 0;
                enemies[entityIdx].state = 0;
                enemies[entityIdx].action = 0;
            } else {
                int dir = enemies[entityIdx].facing;
                if (dir == 0) enemies[entityIdx].posX -= 10;
                else if (dir == 1) enemies[entityIdx].posX += 10;
            }
            // hudX mirrors posX. Reaching x <= 0 when facing 0, or x >= 240 when facing 1, frees
            // the slot.
            hudX = enemies[entityIdx].posX;
            if (enemies[entityIdx].facing == 0) {
                if (hudX <= 0) enemies[entityIdx].type = 0;
            } else if (enemies[entityIdx].facing == 1) {
                if (hudX >= 240) enemies[entityIdx].type = 0;
            }
            break;
        case 14:
            // This action is asymmetric: with speed 4 it moves +2 / -4 vertically and +4 / -8
            // horizontally.
            if (Math.abs(enemies[entityIdx].dy) >= 5) {
                if (enemies[entityIdx].dy >= 0)
                    enemies[entityIdx].posY += enemies[entityIdx].speed / 2;
                else enemies[entityIdx].posY -= enemies[entityIdx].speed;
            }
            if (Math.abs(enemies[entityIdx].dx) >= 30) {
                if (enemies[entityIdx].dx >= 0)
                    enemies[entityIdx].posX += enemies[entityIdx].speed;
                else enemies[entityIdx].posX -= enemies[entityIdx].speed * 2;
            }
            break;
        case 16:
            int count = 0;
            // Only strictly between x 45 and 65 does it fill every free slot among 0 to 2 with a
            // type 2 actor at its own position.
            if (enemies[entityIdx].posX > 45
                    && enemies[entityIdx].posX < 65) {
                for (int idx = 0; idx < 3; idx++) {
                    if (enemies[idx].type != 0) count++;
                }
                if (count < 3) {
                    for (int ii = 0; ii < 3; ii++) {
                        if (enemies[ii].type == 0) {
                            spawnActor((byte) 2, ii);
                            enemies[ii].posX = enemies[entityIdx].posX;
                            enemies[ii].posY = enemies[entityIdx].posY;
                            enemies[ii].state = 1;
                        }
                    }
                }
            }
            turnActor(entityIdx);
            if (enemies[entityIdx].facing == 0) {
                enemies[entityIdx].posX -= enemies[entityIdx].speed;
            } else {
                enemies[entityIdx].posX += enemies[entityIdx].speed;
            }
            break;
        case 17:
            // On contact the slot is freed. The player gets setState(9) when in states 21 to 26,
            // otherwise setState(31).
            if (canShootEnemy(entityIdx)) {
                enemies[entityIdx].type = 0;
                enemies[entityIdx].posX = 0;
                enemies[entityIdx].posY = 0;
                enemies[entityIdx].left = 0;
                enemies[entityIdx].top = 0;
                enemies[entityIdx].state = 0;
                enemies[entityIdx].action = 0;
                switch (player.state) {
                case 21:
                case 22:
                case 23:
                case 24:
                case 25:
                case 26:
                    setState(9);
                    break;
                default:
                    setState(31);
                    break;
                }
            }
            // Moves 8 px sideways and 4 px up per tick, even on the tick it was freed. It leaves
            // at y < 0 or at x outside 0..240.
            enemies[entityIdx].posX += enemies[entityIdx].facing == 0 ? -8 : 8;
            enemies[entityIdx].posY -= 4;
            if (enemies[entityIdx].posY < 0)
                enemies[entityIdx].type = 0;
            if (enemies[entityIdx].posX < 0
                    || enemies[entityIdx].posX > 240) {
                enemies[entityIdx].type = 0;
            }
            break;
        case 18:
            turnActor(entityIdx);
            if (enemies[entityIdx].facing == 0) {
                enemies[entityIdx].posX -= enemies[entityIdx].speed;
            } else {
                enemies[entityIdx].posX += enemies[entityIdx].speed;
            }
            // Only within 10 vertically. The player is hit every tick while inside the window, not
            // once.
            if (Math.abs(enemies[entityIdx].dy) < 10) {
                // reach window in front of the enemy, mirrored by facing
                int n11 = enemies[entityIdx].facing == 0 ? -15 : 15;
                int n12 = enemies[entityIdx].facing == 0 ? -40 : 40;
                if (enemies[entityIdx].facing == 0) {
                    // Facing 0: the player's x is strictly between posX - 40 and posX - 15. Facing
                    // 1: strictly between posX + 15 and posX + 40.
                    if (player.posX > enemies[entityIdx].posX + n12
                            && player.posX < enemies[entityIdx].posX + n11) {
                        setState(31);
                        player.health -= enemies[entityIdx].damage;
                    }
                } else if (enemies[entityIdx].facing == 1) {
                    if (player.posX < enemies[entityIdx].posX + n12
                            && player.posX > enemies[entityIdx].posX + n11) {
                        setState(31);
                        player.health -= enemies[entityIdx].damage;
                    }
                }
            }
            break;
        default:
            break;
        }

        // The clamp to 70..299 applies after every action, including slots just freed by actions
        // 13 and 17.
        if (enemies[entityIdx].posY <= 70)
            enemies[entityIdx].posY = 70;
        if (enemies[entityIdx].posY >= 299)
            enemies[entityIdx].posY = 299;
    }

}
