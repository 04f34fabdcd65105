import com.nokia.mid.ui.FullCanvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.media.Player;

public final class GameCanvas extends FullCanvas implements Runnable {
    public Main midlet;
    public SceneRenderer scene;
    public Display display;
    public int keyPressed;
    public boolean running;
    public int counter;
    public int gameState;
    public int sfxId;
    public Player music;
    public boolean fireHeld;
    public boolean jumpHeld;
    public boolean isSelected;
    public int score2;
    public byte direction;
    public byte phase;
    public byte previousPhase;
    public byte menuIndex;
    public int timer;
    public int difficulty;
    public int stageIndex;
    public int cursorX;
    public int coins;
    public int checkpoint;
    public boolean active;
    public boolean inMenu;
    public int depth;
    public int[] counters = new int[11];
    public boolean sceneFlag;
    public int[] killsByType = new int[15];
    public int killScore;
    public int bonus2;
    public int fallSpeed;
    public int camX;
    public int attackLevel;
    public int attackTimer;
    public int guardTime;
    public int comboCount;
    public int enemyCount;
    public int comboHits;
    public boolean doubleSpeed;
    public Sprite player;
    public Sprite[] enemies = new Sprite[10];
    public int attackCounter;
    public int[] dropTypes = new int[4];

    /**
     * Credits a defeated or removed enemy, clears its slot, then unloads the resources of its type
     * once no other enemy in slots 0 to 2 still uses that type. The type must still be set on
     * entry, because everything here branches on it.
     */
    public final void releaseEnemy(int index) {
        int enemyId = index;
        boolean lastOfType = true;
        if (this.phase == 16) {
            int[] kills = this.killsByType;
            int i = this.enemies[enemyId].type;
            kills[i] = kills[i] + 1;
            this.killScore++;
            // The bonus scales with the enemy type. A type 3 kill adds 300.
            this.bonus2 += this.enemies[enemyId].type * 100;
        } else if (this.phase == 13) {
            // In phase 13 the type value is added to the timer instead. A type 12 adds 1200.
            this.timer += this.enemies[enemyId].type * 100;
        }
        if (this.enemies[enemyId].type == 1) {
            // dropTypes has 4 entries, so a type 1 enemy must sit in slots 0 to 3 or this index
            // overflows.
            this.dropTypes[enemyId] = 0;
        }
        if (this.phase == 13) {
            // In phase 13, releasing a type 10 to 14 enemy puts slots 0 to 2 into state 48,
            // including slots already emptied.
            switch (this.enemies[enemyId].type) {
                case 10:
                case 11:
                case 12:
                case 13:
                case 14:
                    int i2 = 0;
                    while (true) {
                        int i3 = i2;
                        if (i3 >= 3) {
                            break;
                        } else {
                            i2 = i3 + 1;
                            this.enemies[i3].state = 48;
                            this.enemies[i3].nextState = 48;
                        }
                    }
            }
        }
        // The type is read before the slot is cleared so the scan below does not find the released
        // slot itself.
        byte type = this.enemies[enemyId].type;
        this.enemies[enemyId].type = 0;
        // Only slots 0 to 2 are checked for another enemy of the same type. Higher slots never
        // keep a type's resources loaded.
        int i4 = 0;
        while (true) {
            if (i4 < 3) {
                if (type == this.enemies[i4].type) {
                    lastOfType = false;
                    break;
                } else {
                    i4++;
                }
            } else {
                break;
            }
        }
        // resources of a type are released only once no enemy of that type remains
        if (lastOfType) {
            // Each case returns, so at most one unload path runs per call.
            switch (type) {
                case 2:
                    // Types 2 and 5 are unloaded together. Releasing a 2 unloads both only when no
                    // 5 remains in slots 0 to 2. Otherwise nothing is unloaded.
                    int i5 = 0;
                    while (true) {
                        if (i5 < 3) {
                            if (5 == this.enemies[i5].type) {
                                lastOfType = false;
                                break;
                            } else {
                                i5++;
                            }
                        } else {
                            break;
                        }
                    }
                    if (lastOfType) {
                        this.scene.unloadEnemyType((byte) 2);
                        this.scene.unloadEnemyType((byte) 5);
                        return;
                    }
                    return;
                case 4:
                    // Every slot holding type 17 is cleared before type 4 is unloaded, across all
                    // 10 slots.
                    for (int k = 0; k < 10; k++) {
                        if (17 == this.enemies[k].type) {
                            this.enemies[k].type = 0;
                        }
                    }
                    this.scene.unloadEnemyType(type);
                    return;
                case 5:
                    // Type 5 is always unloaded here. Type 2 goes with it only if no 2 remains in
                    // slots 0 to 2.
                    int i6 = 0;
                    while (true) {
                        if (i6 < 3) {
                            if (2 == this.enemies[i6].type) {
                                lastOfType = false;
                                break;
                            } else {
                                i6++;
                            }
                        } else {
                            break;
                        }
                    }
                    if (lastOfType) {
                        this.scene.unloadEnemyType((byte) 2);
                    }
                    this.scene.unloadEnemyType((byte) 5);
                    return;
                case 10:
                    this.scene.unloadBoss10();
                    return;
                case 11:
                    // Companion enemies of type 15 in slots 0 to 3 are zeroed before this boss is
                    // unloaded. Cases 12 and 13 do the same for types 18 and 16.
                    for (int k = 0; k < 4; k++) {
                        if (this.enemies[k].type == 15) {
                            this.enemies[k].type = 0;
                            this.enemies[k].posX = 0;
                            this.enemies[k].posY = 0;
                            this.enemies[k].screenX = 0;
                            this.enemies[k].screenY = 0;
                            this.enemies[k].state = 0;
                            this.enemies[k].nextState = 0;
                        }
                    }
                    this.scene.unloadBoss11();
                    return;
                case 12:
                    for (int k = 0; k < 4; k++) {
                        if (this.enemies[k].type == 18) {
                            this.enemies[k].type = 0;
                            this.enemies[k].posX = 0;
                            this.enemies[k].posY = 0;
                            this.enemies[k].screenX = 0;
                            this.enemies[k].screenY = 0;
                            this.enemies[k].state = 0;
                            this.enemies[k].nextState = 0;
                        }
                    }
                    this.scene.unloadBoss12();
                    return;
                case 13:
                    for (int k = 0; k < 4; k++) {
                        if (this.enemies[k].type == 16) {
                            this.enemies[k].type = 0;
                            this.enemies[k].posX = 0;
                            this.enemies[k].posY = 0;
                            this.enemies[k].screenX = 0;
                            this.enemies[k].screenY = 0;
                            this.enemies[k].state = 0;
                            this.enemies[k].nextState = 0;
                        }
                    }
                    this.scene.unloadBoss13();
                    return;
                case 14:
                    this.scene.unloadBoss14();
                    return;
                default:
                    this.scene.unloadEnemyType(type);
                    return;
            }
        }
    }

    /**
     * Handles a single key press, stored in checkpoint, for the fight screen. The states listed
     * first, and any running combo (comboHits not 0), ignore input entirely. State 10 is ignored
     * only while the targeted enemy is in state 43.
     */
    public final void updateFighterInput(Graphics g) {
        if (this.player.state == 10 && this.enemies[this.player.targetIndex].state == 43) {
            return;
        }
        if (this.player.state == 24) {
            return;
        }
        if (this.player.state == 26) {
            return;
        }
        if (this.player.state == 31) {
            return;
        }
        if (this.player.state == 29) {
            return;
        }
        if (this.player.state == 30) {
            return;
        }
        if (this.player.state == 9) {
            return;
        }
        if (this.player.state == 19) {
            return;
        }
        if (this.player.state == 18) {
            return;
        }
        if (this.player.state == 17) {
            return;
        }
        if (this.player.state == 16) {
            return;
        }
        if (this.comboHits != 0) {
            return;
        }
        if (this.player.state == 13) {
            return;
        }
        if (this.player.state == 25) {
            return;
        }
        if (this.player.state == 15) {
            return;
        }
        // Each negative FullCanvas key code is paired with a digit key code ('0' is 48), so the
        // keypad and the arrows act alike. For example, 50 ('2') goes with -1 and 56 ('8') with
        // -2.
        switch (this.checkpoint) {
            case -7:
                setPhase((byte) 33);
                break;
            case -6:
                // draw the current frame, remember the phase and open the pause menu
                this.scene.drawField(g);
                this.scene.drawFieldObjects(g);
                this.scene.drawFieldActors(g);
                this.scene.drawFieldOverlay(g);
                // previousPhase is kept when already paused, so pausing twice still returns to the
                // phase before the first pause.
                if (this.phase != 23) {
                    this.previousPhase = this.phase;
                }
                setPhase((byte) 23);
                this.cursorX = 0;
                this.scene.drawPauseScreen(g);
                break;
            case -5:
            case 53:
                if (this.player.state != 9) {
                    if (this.player.state != 6) {
                        this.player.stateTime = 0;
                        if (this.player.state != 21 && this.player.state != 23) {
                            if (this.player.state != 22 && this.player.state != 10) {
                                setState(12);
                                if (!this.inMenu) {
                                    // Each press advances the attack chain by one step, from 1 to
                                    // 5. inMenu blocks the next advance until the animation clears
                                    // it in updateAnimState. After step 5 the next press resets to
                                    // 0 and returns to state 5.
                                    if (this.player.attackStep < 5) {
                                        // At step 2 the chain stops advancing when the target
                                        // cannot be hit. The press still restarts state 12.
                                        if (this.player.attackStep == 2 && !canHitEnemy(this.player.targetIndex)) {
                                            this.inMenu = true;
                                            this.fallSpeed = 0;
                                            break;
                                        }
                                        this.player.attackStep++;
                                        this.inMenu = true;
                                        this.attackTimer = 0;
                                    } else if (this.player.attackStep >= 5) {
                                        this.player.attackStep = 0;
                                        setState(5);
                                        this.attackTimer = 0;
                                    }
                                    this.fallSpeed = 0;
                                    resetEnemyRecords();
                                    break;
                                }
                            }
                        } else if (this.camX >= 5) {
                            setState(23);
                            break;
                        }
                    } else {
                        return;
                    }
                } else {
                    return;
                }
                break;
            case -4:
            case 54:
                if (this.player.state != 22 && this.player.state != 10) {
                    if (this.player.state == 6) {
                        return;
                    }
                    if (this.player.state == 9) {
                        return;
                    }
                    if (this.player.state == 10) {
                        return;
                    }
                    if (this.player.state != 21 && this.player.state != 23 && this.player.state != 25 && this.player.state != 14) {
                        // A press away from the current facing only turns the player and drops the
                        // attack chain. Moving in that direction takes a second press.
                        if (this.player.facing == 1) {
                            this.player.posX += 8;
                            // The 8 px step is reverted when screenX is past 240 - width - 10,
                            // keeping a 10 px margin at the right edge.
                            if (this.player.screenX > (240 - this.player.width) - 10) {
                                this.player.posX -= 8;
                            }
                            setState(2);
                        } else if (this.player.facing == 0) {
                            this.player.facing = 1;
                            this.player.attackStep = 0;
                            this.attackTimer = 0;
                            this.inMenu = false;
                        }
                        this.player.stateTime = 0;
                    }
                    break;
                } else {
                    return;
                }
            case -3:
            case 52:
                if (this.player.state != 22 && this.player.state != 10) {
                    if (this.player.state == 6) {
                        return;
                    }
                    if (this.player.state == 9) {
                        return;
                    }
                    if (this.player.state == 10) {
                        return;
                    }
                    if (this.player.state != 21 && this.player.state != 23 && this.player.state != 25 && this.player.state != 14) {
                        if (this.player.facing == 0) {
                            this.player.posX -= 8;
                            // The matching left-edge margin: the step is reverted when screenX is
                            // 10 or less.
                            if (this.player.screenX <= 10) {
                                this.player.posX += 8;
                            }
                            setState(1);
                        } else if (this.player.facing == 1) {
                            this.player.facing = 0;
                            this.player.attackStep = 0;
                            this.attackTimer = 0;
                            this.inMenu = false;
                        }
                        this.player.stateTime = 0;
                    }
                    break;
                } else {
                    return;
                }
            case -2:
            case 56:
                if (this.player.state != 22 && this.player.state != 10) {
                    if (this.player.state == 6) {
                        return;
                    }
                    if (this.player.state == 9) {
                        return;
                    }
                    if (this.player.state == 10) {
                        return;
                    }
                    if (this.player.state != 21 && this.player.state != 23 && this.player.state != 25) {
                        setState(4);
                        this.player.posY += 5;
                        this.player.attackStep = 0;
                        this.attackTimer = 0;
                        this.inMenu = false;
                        this.player.stateTime = 0;
                    }
                    break;
                } else {
                    // Down while in state 22 or 10 is a block. attackCounter grows by 10 per press
                    // and is reset to 0 after either outcome. From 0 a press gives 10, a plain
                    // block. From 4 or more it reaches 14 or above, a counter.
                    setState(24);
                    this.attackCounter += 10;
                    if (this.attackCounter >= 14) {
                        switch (this.enemies[this.player.targetIndex].type) {
                            case 11:
                                this.enemies[this.player.targetIndex].state = 21;
                                this.enemies[this.player.targetIndex].nextState = 21;
                                // A type 11 target is turned to face the other way when countered.
                                this.enemies[this.player.targetIndex].facing = this.enemies[this.player.targetIndex].facing == 0 ? (byte) 1 : (byte) 0;
                                break;
                            case 13:
                                this.enemies[this.player.targetIndex].state = 21;
                                this.enemies[this.player.targetIndex].nextState = 21;
                                break;
                        }
                        this.enemies[this.player.targetIndex].hitTimer = 0;
                        this.attackCounter = 0;
                        this.scene.drawOutlinedText("'Counter!!!'", this.player.screenX, this.player.screenY, 11862016, 16777060, 20, g);
                        break;
                    } else if (this.attackCounter <= 13 && this.attackCounter >= 10) {
                        switch (this.enemies[this.player.targetIndex].type) {
                            case 10:
                            case 11:
                            case 13:
                                this.enemies[this.player.targetIndex].state = 36;
                                this.enemies[this.player.targetIndex].nextState = 36;
                                this.scene.drawEnemyEffect(g, this.player.targetIndex, 4);
                                // resetRound sets state 5 first; setState(31) then overrides it,
                                // so this order matters.
                                resetRound();
                                setState(31);
                                break;
                            case 12:
                            case 14:
                                this.enemies[this.player.targetIndex].state = 45;
                                this.enemies[this.player.targetIndex].nextState = 45;
                                this.scene.drawEnemyEffect(g, this.player.targetIndex, 4);
                                break;
                        }
                        this.attackCounter = 0;
                        break;
                    }
                }
                break;
            case -1:
            case 50:
                if (this.player.state != 22 && this.player.state != 10) {
                    if (this.player.state == 6) {
                        return;
                    }
                    if (this.player.state == 9) {
                        return;
                    }
                    if (this.player.state == 10) {
                        return;
                    }
                    if (this.player.state != 21 && this.player.state != 23 && this.player.state != 25) {
                        setState(3);
                        this.player.posY -= 5;
                        this.player.attackStep = 0;
                        this.attackTimer = 0;
                        this.inMenu = false;
                        this.player.stateTime = 0;
                    }
                    break;
                } else {
                    return;
                }
            case 49:
            case 51:
                if (this.player.state != 22 && this.player.state != 10) {
                    if (this.player.state == 6) {
                        return;
                    }
                    if (this.player.state == 9) {
                        return;
                    }
                    if (this.player.state == 10) {
                        return;
                    }
                    if (this.player.state != 21 && this.player.state != 23 && this.player.state != 24) {
                        // The special move consumes specialReady. Pressing again does nothing
                        // until the flag is set elsewhere.
                        if (this.player.specialReady) {
                            setState(13);
                            setSfx(2);
                            this.player.specialReady = false;
                        }
                    }
                    break;
                } else {
                    return;
                }
        }
        // The player's vertical position is kept within 70 to 299 after every handled key.
        if (this.player.posY <= 70) {
            this.player.posY = 70;
        }
        if (this.player.posY >= 299) {
            this.player.posY = 299;
        }
    }

    /**
     * Clears lockTimer on every occupied enemy slot. Empty slots (type 0) are left as they are.
     */
    public final void resetEnemyRecords() {
        int count = 0;
        for (int idx = 0; idx < 10; idx++) {
            if (this.enemies[idx].type != 0) {
                this.enemies[idx].lockTimer = 0;
            }
        }
    }

    /**
     * Handles a key held down, stored in coins, and runs only while active. It is blocked in more
     * states than the press handler, and also once the attack chain has reached step 5.
     */
    public final void handleHeldInput() {
        if (this.player.state == 10) {
            return;
        }
        if (this.player.state == 31) {
            return;
        }
        if (this.player.state == 29) {
            return;
        }
        if (this.player.state == 30) {
            return;
        }
        if (this.player.state == 19) {
            return;
        }
        if (this.player.state == 18) {
            return;
        }
        if (this.player.state == 17) {
            return;
        }
        if (this.player.state == 16) {
            return;
        }
        if (this.player.state == 6) {
            return;
        }
        if (this.player.state == 9) {
            return;
        }
        if (this.comboHits != 0) {
            return;
        }
        if (this.player.state == 13) {
            return;
        }
        if (this.player.state == 21) {
            return;
        }
        if (this.player.state == 23) {
            return;
        }
        if (this.player.state == 25) {
            return;
        }
        if (this.player.state == 22) {
            return;
        }
        if (this.player.state == 24) {
            return;
        }
        if (this.player.state == 26) {
            return;
        }
        if (this.player.state == 15) {
            return;
        }
        if (this.player.attackStep >= 5) {
            return;
        }
        if (this.active) {
            switch (this.coins) {
                case -6:
                case 53:
                    this.player.stateTime = 0;
                    // Holding fire with camX above 2 enters state 14. updateStateTimers resets
                    // camX to 0 when that state ends.
                    if (this.camX > 2) {
                        this.attackTimer = 0;
                        this.inMenu = false;
                        setState(14);
                        break;
                    }
                    break;
                case -4:
                case 54:
                    if (this.player.state != 21 && this.player.state != 23 && this.player.state != 25 && this.player.state != 14) {
                        if (this.player.facing == 1) {
                            this.player.posX += 8;
                            if (this.player.screenX > (240 - this.player.width) - 10) {
                                this.player.posX -= 8;
                            }
                            setState(2);
                        } else if (this.player.facing == 0) {
                            this.player.facing = 1;
                            this.player.attackStep = 0;
                            this.attackTimer = 0;
                            this.inMenu = false;
                        }
                        this.player.stateTime = 0;
                        // Setting checkpoint to 0 matches no case in updateFighterInput, so that
                        // handler does not move the player for the same key as well.
                        this.checkpoint = 0;
                    }
                    break;
                case -3:
                case 52:
                    if (this.player.state != 21 && this.player.state != 23 && this.player.state != 25 && this.player.state != 14) {
                        if (this.player.facing == 0) {
                            this.player.posX -= 8;
                            if (this.player.screenX <= 10) {
                                this.player.posX += 8;
                            }
                            setState(1);
                        } else if (this.player.facing == 1) {
                            this.player.facing = 0;
                            this.player.attackStep = 0;
                            this.attackTimer = 0;
                            this.inMenu = false;
                        }
                        this.player.stateTime = 0;
                        this.checkpoint = 0;
                    }
                    break;
                case -2:
                case 56:
                    if (this.player.state != 21 && this.player.state != 23 && this.player.state != 25) {
                        setState(4);
                        this.player.posY += 5;
                        this.player.attackStep = 0;
                        this.attackTimer = 0;
                        this.inMenu = false;
                        this.player.stateTime = 0;
                    }
                    break;
                case -1:
                case 50:
                    if (this.player.state != 21 && this.player.state != 23 && this.player.state != 25) {
                        setState(3);
                        this.player.posY -= 5;
                        this.player.attackStep = 0;
                        this.attackTimer = 0;
                        this.inMenu = false;
                        this.player.stateTime = 0;
                    }
                    break;
            }
        }
        if (this.player.posY <= 70) {
            this.player.posY = 70;
        }
        if (this.player.posY >= 299) {
            this.player.posY = 299;
        }
    }

    /**
     * Moves the player by addX, where a negative value moves left. The move is reverted when
     * screenX falls outside the 10 px side margins.
     */
    public final void shiftPlayer(int addX) {
        this.player.posX += addX;
        if (this.player.screenX > (240 - this.player.width) - 10) {
            this.player.posX -= addX;
        }
        if (this.player.screenX <= 10) {
            this.player.posX -= addX;
        }
    }

    /**
     * Sets attackTimer from the chain step and the frames spent in state 12, counted in fallSpeed.
     * The frame that clears inMenu is the first one that accepts the next chain press. A negative
     * fallSpeed changes nothing.
     */
    public final void updateAnimState() {
        switch (this.player.attackStep) {
            case 1:
            case 2:
                if (this.fallSpeed == 0) {
                    this.attackTimer = 2;
                    return;
                } else if (this.fallSpeed >= 1) {
                    this.attackTimer = 1;
                    this.inMenu = false;
                    return;
                } else {
                    return;
                }
            case 3:
                if (this.fallSpeed == 0) {
                    this.attackTimer = 3;
                    return;
                } else if (this.fallSpeed == 1) {
                    this.attackTimer = 8;
                    return;
                } else if (this.fallSpeed >= 2) {
                    this.attackTimer = 0;
                    this.inMenu = false;
                    return;
                } else {
                    return;
                }
            case 4:
                if (this.fallSpeed == 0) {
                    this.attackTimer = 5;
                    return;
                } else if (this.fallSpeed == 1) {
                    this.attackTimer = 3;
                    return;
                } else if (this.fallSpeed == 2) {
                    this.attackTimer = 4;
                    return;
                } else if (this.fallSpeed >= 3) {
                    this.attackTimer = 0;
                    this.inMenu = false;
                    return;
                } else {
                    return;
                }
            case 5:
                if (this.fallSpeed == 0) {
                    // Step 5 lunges 8 px toward the facing direction on its first two frames, for
                    // 16 px in all, subject to the screen margins.
                    shiftPlayer(this.player.facing == 1 ? 8 : -8);
                    this.attackTimer = 6;
                    return;
                } else if (this.fallSpeed == 1) {
                    shiftPlayer(this.player.facing == 1 ? 8 : -8);
                    this.attackTimer = 7;
                    return;
                } else if (this.fallSpeed == 2) {
                    this.attackTimer = 8;
                    return;
                } else if (this.fallSpeed >= 3) {
                    this.inMenu = false;
                    return;
                } else {
                    return;
                }
            default:
                return;
        }
    }

    /**
     * Advances per-tick timers for the player's current state and always bumps stateFrame, except
     * when state 30 hands over to 29.
     */
    public final void updateStateTimers() {
        switch (this.player.state) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 6:
                // Move states last three ticks: stateTime 3 is the first value above 2. They then
                // return to idle state 5 with every counter cleared.
                if (this.player.stateTime > 2) {
                    this.inMenu = false;
                    setState(5);
                    for (int k = 0; k < this.counters.length; k++) {
                        this.counters[k] = 0;
                    }
                    break;
                }
                break;
            case 9:
                this.comboHits++;
                // The third tick of state 9 ends the round. Every tick of state 9 also bumps
                // comboHits, which blocks all input while nonzero.
                if (this.comboHits == 3) {
                    resetRound();
                    break;
                }
                break;
            case 12:
                // fallSpeed counts the frames spent in state 12 for updateAnimState. It is zeroed
                // when the state ends after stateTime passes 5.
                this.fallSpeed++;
                if (this.player.stateTime > 5) {
                    this.fallSpeed = 0;
                    this.attackTimer = 0;
                    this.inMenu = false;
                    setState(5);
                    for (int k2 = 0; k2 < this.counters.length; k2++) {
                        this.counters[k2] = 0;
                    }
                    break;
                }
                break;
            case 13:
            case 16:
            case 17:
            case 18:
            case 19:
                this.attackLevel++;
                break;
            case 14:
                if (this.player.stateTime > 4) {
                    setState(5);
                    this.camX = 0;
                    for (int k3 = 0; k3 < this.counters.length; k3++) {
                        this.counters[k3] = 0;
                    }
                    break;
                }
                break;
            case 15:
                this.guardTime++;
                if (this.guardTime >= 5) {
                    this.camX = 0;
                    this.guardTime = 0;
                    setState(5);
                    break;
                }
                break;
            case 21:
                this.comboCount++;
                break;
            case 23:
            case 24:
                this.enemyCount++;
                break;
            case 25:
            case 26:
                this.enemyCount++;
                // After the increment, enemyCount is at least 3 in states 25 and 26.
                if (this.enemyCount < 3) {
                    this.enemyCount = 3;
                    break;
                }
                break;
            case 30:
                // depth counts up to 7, then state 29 is set directly rather than through
                // setState, and the return skips the stateFrame increment.
                if (this.depth >= 7) {
                    this.player.state = 29;
                    setSubState((byte) 4);
                    return;
                } else {
                    this.depth++;
                    break;
                }
            case 31:
                // Pushback in the target's facing direction shrinks over depths 0 to 3: 12, 7, 3
                // and 2 px, so 24 px in all. Depths 4 to 6 do not move the player. Depth 6
                // restarts the frame count, and depth 7 goes back to idle.
                int offset = 0;
                switch (this.depth) {
                    case 0:
                        offset = this.enemies[this.player.targetIndex].facing == 0 ? -12 : 12;
                        break;
                    case 1:
                        offset = this.enemies[this.player.targetIndex].facing == 0 ? -7 : 7;
                        break;
                    case 2:
                        offset = this.enemies[this.player.targetIndex].facing == 0 ? -3 : 3;
                        break;
                    case 3:
                        offset = this.enemies[this.player.targetIndex].facing == 0 ? -2 : 2;
                        break;
                    case 6:
                        this.player.stateFrame = 0;
                        break;
                    case 7:
                        setState(5);
                        break;
                }
                shiftPlayer(offset);
                this.depth++;
                break;
        }
        this.player.stateFrame++;
    }

    /**
     * Ends the current exchange: combo counters, camX and the attack chain are cleared, resources
     * are reloaded, and the player goes idle. player.targetIndex must point at a valid slot, since
     * that enemy is put into state 20.
     */
    public final void resetRound() {
        this.comboHits = 0;
        this.comboCount = 0;
        this.enemyCount = 0;
        this.camX = 0;
        this.player.attackStep = 0;
        this.doubleSpeed = false;
        this.scene.freeHeroSwa();
        this.scene.loadAll();
        setState(5);
        this.enemies[this.player.targetIndex].state = 20;
        this.enemies[this.player.targetIndex].nextState = 20;
    }

    /**
     * Stores each occupied enemy's offset to the player, as player minus enemy. Type 15 is shifted
     * a further 49 px against its facing, so with facing 0 a raw 10 becomes 59.
     */
    public final void updateEnemyOffsets() {
        for (int idx = 0; idx < 10; idx++) {
            if (this.enemies[idx].type != 0) {
                if (this.enemies[idx].type != 15) {
                    this.enemies[idx].relX = this.player.posX - this.enemies[idx].posX;
                    this.enemies[idx].relY = this.player.posY - this.enemies[idx].posY;
                } else {
                    this.enemies[idx].relX = this.player.posX - this.enemies[idx].posX;
                    this.enemies[idx].relY = this.player.posY - this.enemies[idx].posY;
                    this.enemies[idx].relX += this.enemies[idx].facing == 0 ? 49 : -49;
                }
            }
        }
    }

}
