import com.nokia.mid.ui.FullCanvas;
import javax.microedition.lcdui.Display;
import javax.microedition.media.Player;

/**
 * All game state is held in public fields that the enemy step methods read and write directly.
 * Nothing here is synchronized.
 */
public final class GameCanvas extends FullCanvas implements Runnable
{
        public Main main;
        public Logger logger;
        public Display display;
        public int gameState;
        public int stage;
        public Player music;
        public Player[] sounds;
        public boolean inMenu2;
        public boolean paused;
        public boolean bgmState;
        public byte keyState;
        public int score;
        public int bonus;
        public int ticks;
        public int anim;
        public int anim2;

        public Sprite player;
        public Sprite[] enemies = new Sprite[10];

        /**
         * The per-shooter arrays hold 3 slots while enemies holds 10, so updateTwinShooters only
         * accepts idx 0 to 2.
         */
        public int [] hp = new int[3];
        public int [] spawnTimer = new int[3];
        public int [] hpStart = new int[3];
        public int [] hpStart2 = new int[3];
        public int [] hitCount = new int[3];
        public int [] fireDelay = new int[3];
        public int [] moveStep = new int[3];
        public int [] cooldown = new int[3];
        public int [] recoil = new int[3];
        public int [] hpMax = new int[3];
        public int [] hpMax2 = new int[3];
        public int [] knockback = new int[3];
        public int [] fireDelayAlt = new int[3];
        public int [] moveStepAlt = new int[3];

        public int frame;
        public int [] dropTypes = new int[4];
        public int deltaTime;

    public final void updateTwinShooters(int idx, byte mode) {
        Sprite myEnemy = this.enemies[idx];
        int interval;

        switch (mode) {
            case 6:
                // Modes 6 and 7 run the same cycle on two separate sets of arrays. Mode 6 uses hp,
                // spawnTimer, hpStart, hpStart2, hitCount, fireDelay and moveStep. Mode 7 uses
                // cooldown, recoil, hpMax, hpMax2, knockback, fireDelayAlt and moveStepAlt. While
                // the target y is above the counter, the sprite is pinned at (start x - 9, target
                // y) and the counter grows by the step. Example: hpStart2 = 40 and moveStep = 12
                // pin it for 4 calls (12, 24, 36, 48).
                if (this.hpStart2[idx] > this.spawnTimer[idx]) {
                    this.spawnTimer[idx] += this.moveStep[idx];
                    myEnemy.x = this.hpStart[idx] - 9;
                    myEnemy.y = this.hpStart2[idx];
                } else {
                    this.hitCount[idx]++;
                    // Once the counter has passed the target, each call bumps hitCount. The third
                    // such call re-aims the shooter instead of running the contact check, so
                    // contact can only hit on the first two calls.
                    if (this.hitCount[idx] >= 3) {
                        // Reset setelah 3 kali
                        this.hp[idx] = this.player.x + (this.nextRandom() % 30);
                        this.spawnTimer[idx] = 0;
                        this.hpStart[idx] = this.hp[idx];

                        // Atur posisi Y acak
                        interval = this.nextRandom() % 2;
                        if (interval == 0) {
                            this.hpStart2[idx] = this.player.y + (this.nextRandom() % 10);
                        } else if (interval == 1) {
                            this.hpStart2[idx] = this.player.y - (this.nextRandom() % 10);
                        }

                        this.hitCount[idx] = 0;
                        // Both delays are re-rolled as 10 plus nextRandom() % 5, which gives 10 to
                        // 14 when nextRandom() is non-negative.
                        this.fireDelay[idx] = 10 + (this.nextRandom() % 5);
                        this.moveStep[idx] = 10 + (this.nextRandom() % 5);
                        // resetEnemy runs only after the new position and timings are stored.
                        this.resetEnemy(idx);
                    } else {
                        // Cek jarak ke player
                        if (Math.abs(myEnemy.dx) <= 10 && Math.abs(myEnemy.dy) <= 5) {
                            if (this.player.state != 23 && this.player.state != 21 && this.player.state != 25) {
                                if (this.player.mp >= 15) {
                                    this.setState(31);
                                    // The 10 hp loss is not clamped here, so hp can drop below
                                    // zero.
                                    this.player.hp -= 10;
                                }
                            }
                        }
                    }
                }
                break;
            case 7:
                if (this.hpMax2[idx] > this.recoil[idx]) {
                    this.recoil[idx] += this.moveStepAlt[idx];
                    myEnemy.x = this.hpMax[idx] - 9;
                    myEnemy.y = this.hpMax2[idx];
                } else {
                    this.knockback[idx]++;
                    // Same three-count re-aim as mode 6, applied to the alternate arrays.
                    if (this.knockback[idx] >= 3) {
                        // Reset setelah 3 kali
                        this.cooldown[idx] = this.player.x + (this.nextRandom() % 30);
                        this.recoil[idx] = 0;
                        this.hpMax[idx] = this.cooldown[idx];

                        // Atur posisi Y acak
                        interval = this.nextRandom() % 2;
                        if (interval == 0) {
                            this.hpMax2[idx] = this.player.y + (this.nextRandom() % 10);
                        } else if (interval == 1) {
                            this.hpMax2[idx] = this.player.y - (this.nextRandom() % 10);
                        }

                        this.knockback[idx] = 0;
                        this.fireDelayAlt[idx] = 10 + (this.nextRandom() % 5);
                        this.moveStepAlt[idx] = 10 + (this.nextRandom() % 5);
                        this.resetEnemy(idx);
                    } else {
                        // Cek jarak ke player
                        if (Math.abs(myEnemy.dx) <= 10 && Math.abs(myEnemy.dy) <= 5) {
                            if (this.player.state != 23 && this.player.state != 21 && this.player.state != 25) {
                                if (this.player.mp >= 15) {
                                    this.setState(31);
                                    this.player.hp -= 10;
                                }
                            }
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Per-tick state machine for one enemy. State 20 is the hub that most branches fall back to.
     * Any state not listed also lands in 20.
     */
    public final void stepEnemyA(int idx) {
        Sprite mySprite = this.enemies[idx];
        int interval;
        int choice;

        switch (mySprite.state) {
            case 1:
                // Pilih aksi acak setiap (offset + 5) frame
                interval = this.getStateOffset(idx);
                interval += 5;

                // A new action is picked only on frames that are a multiple of offset + 5.
                // Example: an offset of 3 picks every 8th frame. Between picks, the action is
                // kept.
                if (this.frame % interval == 0) {
                    // Given a uniform draw, actions 2 and 3 each get a third of picks, and actions
                    // 4, 6 and 7 each get a ninth.
                    switch (choice = this.nextRandom() % 3) {
                        case 0:
                            mySprite.action = 2;
                            break;
                        case 1:
                            mySprite.action = 3;
                            break;
                        case 2:
                            switch (choice = this.nextRandom() % 3) {
                                case 0:
                                    mySprite.action = 4;
                                    break;
                                case 1:
                                    mySprite.action = 6;
                                    break;
                                case 2:
                                    mySprite.action = 7;
                                    break;
                            }
                            break;
                    }
                }
                break;
            case 20:
                // A coin flip decides between moving back to state 1 and staying in 20, so the
                // roll repeats every tick until it succeeds.
                if ((choice = this.nextRandom() % 10) < 5) {
                    mySprite.state = 1;
                    mySprite.action = 1;
                    break;
                }

                mySprite.state = 20;
                mySprite.action = 20;
                break;
            case 21:
                switch (mySprite.action) {
                    case 23:
                        // subTimer is not cleared in this method, so it must start below 10 for
                        // the wait to last.
                        ++mySprite.subTimer;

                        if (mySprite.subTimer >= 10) {
                            mySprite.state = 20;
                            mySprite.action = 20;
                        }
                        break;
                    case 26:
                        mySprite.action = 26;

                        // Unlike the other step methods, this one does not remove the enemy when
                        // anim reaches 7. It turns into a drop (state 48), which keeps action 26
                        // until the next tick sets 48.
                        if (this.anim >= 7) {
                            // Berubah ke status item drop
                            mySprite.state = 48;
                        }
                        break;
                    case 30:
                    // Actions 30 and 31 leave the state as it is, so it holds until something else
                    // changes it.
                    case 31:
                        break;
                    case 32:
                        // anim2 is cleared before the enemy returns to state 20.
                        this.anim2 = 0;
                        mySprite.state = 20;
                        mySprite.action = 20;
                        break;
                    default:
                        mySprite.state = 20;
                        mySprite.action = 20;
                }
                break;
            case 48:
                mySprite.state = 48;
                mySprite.action = 48;

                // Player mengambil item bila cukup dekat
                if ((this.player.state == 1 || this.player.state == 2 || this.player.state == 3 || this.player.state == 4)
                        && Math.abs(mySprite.dx) < 25 && Math.abs(mySprite.dy) < 10) {
                    // dropTypes has 4 slots, so only enemies 0 to 3 can reach this read. Any type
                    // other than 1 or 2 removes the drop without granting anything.
                    if (this.dropTypes[idx] == 1) {
                        // item + hp
                        this.player.hp += 100;

                        // Healing is capped at maxHp. Example: hp 950 with maxHp 1000 ends at
                        // 1000, not 1050.
                        if (this.player.hp > this.player.maxHp) {
                            this.player.hp = this.player.maxHp;
                        }

                        // deltaTime records which drop was taken, with 1 for healing and 2 for
                        // invulnerability.
                        this.deltaTime = 1;
                    } else if (this.dropTypes[idx] == 2) {
                        // item invincible
                        this.player.invulnerable = true;
                        this.deltaTime = 2;
                    }

                    this.resetEnemy(idx);
                }

                // An untouched drop is removed once stateTimer passes 40. stateTimer is not
                // advanced in this method.
                if (this.enemies[idx].stateTimer > 40) {
                    this.resetEnemy(idx);
                    this.enemies[idx].stateTimer = 0;
                }
                break;
            default:
                mySprite.state = 20;
                mySprite.action = 20;
        }
    }
    /**
     * Same machine as stepEnemyA with a wider action set, a shooting state and a hit state.
     */
    public final void stepEnemyB(int idx) {
        Sprite mySprite = enemies[idx];
        int interval;
        int choice;
        switch (mySprite.state) {
            case 1:
                // Pilih aksi acak setiap (offset + 5) frame
                interval = getStateOffset(idx) + 5;
                if (frame % interval == 0) {
                    // Six outcomes, adding actions 9, 10 and 5 to those of stepEnemyA.
                    choice = nextRandom() % 6;
                    switch (choice) {
                        case 0:
                            mySprite.action = 2;
                            break;
                        case 1:
                            mySprite.action = 3;
                            break;
                        case 2:
                            interval = nextRandom() % 3;

                            if (interval == 0) {
                                mySprite.action = 4;
                                break;
                            }
                            if (interval == 1) {
                                mySprite.action = 6;
                                break;
                            }
                            if (interval == 2) {
                                mySprite.action = 7;
                                break;
                            }
                            break;
                        case 3:
                            mySprite.action = 9;
                            break;
                        case 4:
                            mySprite.action = 10;
                            break;
                        case 5:
                            mySprite.action = 5;
                            break;
                    }
                }
                break;
            case 20:
                // Unlike the other step methods, there is no coin flip here, so state 20 always
                // returns to 1 on the next tick.
                mySprite.state = 1;
                mySprite.action = 1;
                break;
            case 21:
                switch (mySprite.action) {
                    case 23:
                        mySprite.subTimer++;
                        if (mySprite.subTimer >= 10) {
                            mySprite.state = 20;
                            mySprite.action = 20;
                        }
                        break;
                    case 26:
                        mySprite.action = 26;
                        if (anim >= 7) {
                            // Here action 26 removes the enemy outright once anim reaches 7,
                            // leaving no drop.
                            resetEnemy(idx);
                        }
                        break;
                    case 27:
                        // The hit lands only once anim passes 8. The enemy then waits in state 22
                        // with stateTimer restarted.
                        if (anim > 8) {
                            mySprite.stateTimer = 0;
                            mySprite.state = 22;

                            // Kurangi hp monster sebesar setengah speed player
                            mySprite.hp = mySprite.hp - (player.speed / 2);
                            setSfx(8);
                            break;
                        }
                        mySprite.action = 27;
                        break;
                    case 30:
                    case 31:
                        break;
                    case 32:
                        anim2 = 0;
                        mySprite.state = 20;
                        mySprite.action = 20;
                        break;
                    default:
                        mySprite.state = 20;
                        mySprite.action = 20;
                }
                break;
            case 22:
                // Setelah stateTimer lewat 8, kembali ke state 20
                if (mySprite.stateTimer > 8) {
                    mySprite.state = 20;
                    mySprite.action = 20;
                    // stateTimer is cleared on leaving, so the next state 22 wait starts from
                    // zero.
                    mySprite.stateTimer = 0;
                }
                break;
            case 35:
                // The nearby-sprite count is checked before shooting. With 2 or more nearby, the
                // enemy drops to state 1 with action 3 instead of firing.
                choice = countNearbySprites();
                if (choice >= 2) {
                    mySprite.state = 1;
                    mySprite.action = 3;

                    break;
                }

                // The enemy keeps shooting only while canShootEnemy allows it. Otherwise it falls
                // back to state 20.
                if (canShootEnemy(idx)) {
                    mySprite.state = 35;
                    mySprite.action = 35;
                    break;
                }

                mySprite.state = 20;
                mySprite.action = 20;
                break;
            case 48:

                mySprite.state = 48;
                mySprite.action = 48;

                // Reset setelah stateTimer lewat 11
                if (mySprite.stateTimer > 11) {
                    resetEnemy(idx);
                    enemies[idx].stateTimer = 0;
                }
                break;
            default:
                mySprite.state = 20;
                mySprite.action = 20;
                break;
        }
    }

    /**
     * Same machine as stepEnemyB with seven actions. Unknown states are left unchanged instead of
     * being forced to 20.
     */
    public final void stepEnemyC(int idx) {
        Sprite mySprite = enemies[idx];
        int interval;
        int choice;
        switch (mySprite.state) {
            case 1:
                // Pilih aksi acak setiap (offset + 5) frame
                interval = getStateOffset(idx) + 5;
                if (frame % interval == 0) {
                    // Seven outcomes, adding actions 11 and 12 to those of stepEnemyB.
                    choice = nextRandom() % 7;
                    switch (choice) {
                        case 0:
                            mySprite.action = 2;
                            break;
                        case 1:
                            mySprite.action = 3;
                            break;
                        case 2:
                            interval = nextRandom() % 3;
                            if (interval == 0) {
                                mySprite.action = 4;
                                break;
                            }
                            if (interval == 1) {
                                mySprite.action = 6;
                                break;
                            }
                            if (interval == 2) {
                                mySprite.action = 7;
                                break;
                            }
                            break;
                        case 3:
                            mySprite.action = 9;
                            break;
                        case 4:
                            mySprite.action = 10;
                            break;
                        case 5:
                            mySprite.action = 11;
                            break;
                        case 6:
                            mySprite.action = 12;
                            break;
                    }
                }
                break;
            case 20:
                choice = nextRandom() % 10;
                if (choice < 5) {
                    mySprite.state = 1;
                    mySprite.action = 1;
                    break;
                }
                mySprite.state = 20;
                mySprite.action = 20;
                break;
            case 21:
                switch (mySprite.action) {
                    case 23:
                        mySprite.subTimer++;
                        if (mySprite.subTimer >= 10) {
                            mySprite.state = 20;
                            mySprite.action = 20;
                        }
                        break;
                    case 26:
                        mySprite.action = 26;
                        if (anim >= 7) {
                            resetEnemy(idx);
                        }
                        break;
                    case 27:
                        if (anim > 8) {
                            mySprite.stateTimer = 0;
                            mySprite.state = 22;
                            // Unlike stepEnemyB, stepEnemyD and stepEnemyE, no sound effect is
                            // played when this hit lands.
                            mySprite.hp = mySprite.hp - (player.speed / 2);
                            break;
                        }
                        mySprite.action = 27;
                        break;
                    case 30:
                    case 31:
                        break;
                    case 32:
                        anim2 = 0;
                        mySprite.state = 20;
                        mySprite.action = 20;
                        break;
                    default:
                        mySprite.state = 20;
                        mySprite.action = 20;
                }
                break;
            case 22:
                // Setelah stateTimer lewat 8, kembali ke state 20
                if (mySprite.stateTimer > 8) {
                    mySprite.state = 20;
                    mySprite.action = 20;
                    mySprite.stateTimer = 0;
                }
                break;
            case 35:
                // No nearby-sprite check here. Only canShootEnemy decides between staying in 35
                // and falling back to 20.
                if (canShootEnemy(idx)) {
                    mySprite.state = 35;
                    mySprite.action = 35;
                } else {
                    mySprite.state = 20;
                    mySprite.action = 20;
                }
                break;
            case 48:
                // Reset setelah stateTimer lewat 11
                if (mySprite.stateTimer > 11) {
                    resetEnemy(idx);
                    enemies[idx].stateTimer = 0;
                    break;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Same machine as stepEnemyC, except that state 48 is a shield and unknown states are logged.
     */
    public final void stepEnemyD(int idx) {
        Sprite mySprite = this.enemies[idx];
        int interval;
        int choice;
        switch (mySprite.state) {
            case 1:
                // Pilih aksi acak setiap (offset + 5) frame
                interval = this.getStateOffset(idx) + 5;
                if (this.frame % interval == 0) {
                    choice = this.nextRandom() % 7;
                    switch (choice) {
                        case 0:
                            mySprite.action = 2;
                            break;
                        case 1:
                            mySprite.action = 3;
                            break;
                        case 2:
                            switch (choice = this.nextRandom() % 3) {
                                case 0:
                                    mySprite.action = 4;
                                    break;
                                case 1:
                                    mySprite.action = 6;
                                    break;
                                case 2:
                                    mySprite.action = 7;
                                    break;
                            }
                            break;
                        case 3:
                            mySprite.action = 9;
                            break;
                        case 4:
                            mySprite.action = 10;
                            break;
                        case 5:
                            mySprite.action = 11;
                            break;
                        case 6:
                            mySprite.action = 12;
                            break;
                    }
                }
                break;
            case 20:
                if ((choice = this.nextRandom() % 10) < 5) {
                    mySprite.state = 1;
                    mySprite.action = 1;
                    break;
                }
                mySprite.state = 20;
                mySprite.action = 20;
                break;
            case 21:
                switch (mySprite.action) {
                    case 23:
                        ++mySprite.subTimer;
                        if (mySprite.subTimer >= 10) {
                            mySprite.state = 20;
                            mySprite.action = 20;
                        }
                        break;
                    case 26:
                        mySprite.action = 26;
                        if (this.anim >= 7) {
                            this.resetEnemy(idx);
                        }
                        break;
                    case 27:
                        if (this.anim > 8) {
                            mySprite.stateTimer = 0;
                            mySprite.state = 22;
                            // Kurangi hp monster sebesar setengah speed player
                            mySprite.hp = mySprite.hp - (this.player.speed / 2);
                            this.setSfx(8);
                            break;
                        }
                        mySprite.action = 27;
                        break;
                    case 30:
                    case 31:
                        break;
                    case 32:
                        this.anim2 = 0;
                        mySprite.state = 20;
                        mySprite.action = 20;
                        break;
                    default:
                        mySprite.state = 20;
                        mySprite.action = 20;
                }
                break;
            case 22:
                // Setelah stateTimer lewat 8, kembali ke state 20
                if (mySprite.stateTimer > 8) {
                    mySprite.state = 20;
                    mySprite.action = 20;
                    mySprite.stateTimer = 0;
                }
                break;
            case 35:
                if (this.canShootEnemy(idx)) {
                    mySprite.state = 35;
                    mySprite.action = 35;
                    break;
                }
                mySprite.state = 20;
                mySprite.action = 20;
                break;
            // Nothing here leaves state 48. Each tick re-sets shieldMode 2 and puts hp back at
            // 100, so damage taken in between does not stay.
            case 48: // MODE SHIELD (PERISAI)
                mySprite.shieldMode = 2;
                mySprite.hp = 100;
                break;
            default:
                // Unknown states are only logged with their state and action. The sprite's state
                // is left unchanged.
                this.logger.log(new StringBuffer().append("error ctl shild mode [")
                        .append(mySprite.state)
                        .append("/")
                        .append(mySprite.action)
                        .append("]")
                        .toString());
                break;
        }
    }

    /**
     * Same machine as stepEnemyA for action choice. Its shooting state also depends on the
     * player's state.
     */
    public final void stepEnemyE(int idx) {
        Sprite mySprite = this.enemies[idx];
        int interval;
        int choice;
        switch (mySprite.state) {
            case 1:
                // Pilih aksi acak setiap (offset + 5) frame
                interval = this.getStateOffset(idx) + 5;
                if (this.frame % interval == 0) {
                    choice = this.nextRandom() % 3;
                    switch (choice) {
                        case 0:
                            mySprite.action = 2;
                            break;
                        case 1:
                            mySprite.action = 3;
                            break;
                        case 2:
                            switch (choice = this.nextRandom() % 3) {
                                case 0:
                                    mySprite.action = 4;
                                    break;
                                case 1:
                                    mySprite.action = 6;
                                    break;
                                case 2:
                                    mySprite.action = 7;
                                    break;
                            }
                            break;
                    }
                }
                break;
            case 20:
                if ((choice = this.nextRandom() % 10) < 5) {
                    mySprite.state = 1;
                    mySprite.action = 1;
                    break;
                }
                mySprite.state = 20;
                mySprite.action = 20;
                break;
            case 21:
                switch (mySprite.action) {
                    case 23:
                        ++mySprite.subTimer;
                        if (mySprite.subTimer >= 10) {
                            mySprite.state = 20;
                            mySprite.action = 20;
                        }
                        break;
                    case 26:
                        mySprite.action = 26;
                        if (this.anim >= 7) {
                            this.resetEnemy(idx);
                        }
                        break;
                    case 27:
                        if (this.anim > 8) {
                            mySprite.stateTimer = 0;
                            mySprite.state = 22;
                            mySprite.hp = mySprite.hp - (this.player.speed / 2);
                            this.setSfx(8);
                            break;
                        }
                        mySprite.action = 27;
                        break;
                    case 30:
                    case 31:
                        break;
                    case 32:
                        this.anim2 = 0;
                        mySprite.state = 20;
                        mySprite.action = 20;
                        break;
                    default:
                        mySprite.state = 20;
                        mySprite.action = 20;
                }
                break;
            case 22:
                // Setelah stateTimer lewat 8, kembali ke state 20
                if (mySprite.stateTimer > 8) {
                    mySprite.state = 20;
                    mySprite.action = 20;
                    mySprite.stateTimer = 0;
                }
                break;
            case 35:
                // While the player is in state 6, the enemy stops shooting and moves to state 1
                // with action 3.
                if (this.player.state != 6) {
                    if (this.canShootEnemy(idx)) {
                        mySprite.state = 35;
                        mySprite.action = 35;
                        break;
                    }
                    // Only the state changes here. The action stays 35 until the next pick in
                    // state 1 replaces it.
                    mySprite.state = 1;
                    break;
                }
                mySprite.state = 1;
                mySprite.action = 3;
                break;
            case 48:
                // Reset setelah stateTimer lewat 11
                if (mySprite.stateTimer > 11) {
                    this.resetEnemy(idx);
                    this.enemies[idx].stateTimer = 0;
                    break;
                }
                break;
            default:
                break;
        }
    }
}
