import com.nokia.mid.ui.FullCanvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

public final class GameCanvas extends FullCanvas implements Runnable {
    public Main midlet;
    public SceneRenderer scene;
    public Display display;
    public boolean running;
    public int counter;
    public int gameState;
    public Player[] sounds;
    public boolean isPaused;
    public boolean fireHeld;
    public boolean jumpHeld;
    public Image[] images;
    public boolean resetRequested;
    public boolean playerDefeated;
    public boolean soundEnabled;
    public int timer;
    public byte phase;
    public int scrollX;
    public int scrollY;
    public int stageIndex;
    public int stepIndex;
    public int waitTimer;
    public int blinkTimer;
    public int frameCount;
    public boolean stageCleared;
    public int depth;
    public byte bossState;
    public int[] counters = new int[15];
    public int moveTimer;
    public int attackTimer;
    public int guardTime;
    public int comboCount;
    public int enemyCount;
    public int comboHits;
    public int anim;
    public Sprite player;
    /**
     * enemies and enemyAlive are parallel arrays of ten slots. Every index used with them must
     * fall in 0 to 9.
     */
    public Sprite[] enemies = new Sprite[10];
    public boolean[] enemyAlive = new boolean[10];

    // Places the player's drawing origin relative to its position for the current state and frame
    public final void updateOffsets() {
        // Each state picks a fixed offset, varied by facing and by a per-state frame counter, and
        // the result is written to drawX and drawY.
        int offsetX = 0;
        int offsetY = 0;
        int tempX = 0;
        int tempY = 0;

        // Each frame holds for two ticks. moveTimer 0 to 1 gives frame 0 and 2 to 3 gives frame 1,
        // then it repeats; for example 6 % 4 = 2 gives frame 1. A negative moveTimer leaves a
        // remainder of 0 or below, which always gives frame 0.
        int currentFrame = (moveTimer % 4 <= 1) ? 0 : 1;
        // nextRandom is called on every update whatever the state, even though only states 14 and
        // 15 use the result.
        int rand = nextRandom();
        // A non-negative random value gives 0 or 1, jittering states 14 and 15 by one pixel when
        // facing 1. A negative odd value gives -1.
        int offset = rand % 2;

        // A state without a case here leaves both offsets at 0, so the drawing origin equals the
        // player's position.
        switch (player.state) {
            case 1:
                if (currentFrame == 0) {
                    offsetX = -17;
                    offsetY = -41;
                } else if (currentFrame == 1) {
                    offsetX = -14;
                    offsetY = -42;
                }
                break;
            case 2:
                if (currentFrame == 0) {
                    offsetX = -16;
                    offsetY = -41;
                } else if (currentFrame == 1) {
                    offsetX = -15;
                    offsetY = -42;
                }
                break;
            case 3:
                switch (player.direction) {
                    case 0:
                        if (currentFrame == 0) {
                            offsetX = -14;
                            offsetY = -41;
                        } else if (currentFrame == 1) {
                            offsetX = -17;
                            offsetY = -42;
                        }
                        break;
                    case 1:
                        if (currentFrame == 0) {
                            offsetX = -16;
                            offsetY = -41;
                        } else if (currentFrame == 1) {
                            offsetX = -15;
                            offsetY = -42;
                        }
                        break;
                    default:
                        break;
                }
                break;
            case 4:
                switch (player.direction) {
                    case 0:
                        if (currentFrame == 0) {
                            offsetX = -14;
                            offsetY = -41;
                        } else if (currentFrame == 1) {
                            offsetX = -17;
                            offsetY = -42;
                        }
                        break;
                    case 1:
                        if (currentFrame == 0) {
                            offsetX = -16;
                            offsetY = -41;
                        } else if (currentFrame == 1) {
                            offsetX = -15;
                            offsetY = -42;
                        }
                        break;
                    default:
                        break;
                }
                break;
            case 5:
                offsetX = (player.direction == 1) ? -33 : -18;
                offsetY = -43;
                break;
            case 6:
                // This pose also resets attackLevel to 0. The next attackDamage[attackLevel]
                // lookup in updateSprite then uses entry 0.
                player.attackLevel = 0;
                offsetX = (player.direction == 1) ? -22 : -10;
                offsetY = -44;
                break;
            case 9:
                // Hit counts other than 0 and 1 leave the offsets at 0. State 10 uses the same
                // table.
                switch (comboHits) {
                    case 0:
                        offsetX = (player.direction == 1) ? -28 : -17;
                        offsetY = -62;
                        break;
                    case 1:
                        offsetX = (player.direction == 1) ? -28 : -7;
                        offsetY = -37;
                        break;
                }
                break;

            case 10:
                switch (comboHits) {
                    case 0:
                        offsetX = (player.direction == 1) ? -28 : -17;
                        offsetY = -62;
                        break;
                    case 1:
                        offsetX = (player.direction == 1) ? -28 : -7;
                        offsetY = -37;
                        break;
                }
                break;
            case 12:
                // There is one pose for each attack frame from 0 to 8. The same frame numbers
                // drive the hit timing in updateSprite.
                switch (attackTimer) {
                    case 0:
                        offsetX = (player.direction == 1) ? -15 : -16;
                        offsetY = -51;
                        break;
                    case 1:
                        offsetX = (player.direction == 1) ? -14 : -31;
                        offsetY = -40;
                        break;
                    case 2:
                        offsetX = (player.direction == 1) ? -16 : -53;
                        offsetY = -38;
                        break;
                    case 3:
                        offsetX = (player.direction == 1) ? -17 : -41;
                        offsetY = -49;
                        break;
                    case 4:
                        offsetX = (player.direction == 1) ? -32 : -11;
                        offsetY = -41;
                        break;
                    case 5:
                        offsetX = (player.direction == 1) ? -20 : -38;
                        offsetY = -45;
                        break;
                    case 6:
                        offsetX = (player.direction == 1) ? -27 : -20;
                        offsetY = -58;
                        break;
                    case 7:
                        offsetX = (player.direction == 1) ? -29 : -37;
                        offsetY = -47;
                        break;
                    case 8:
                        offsetX = (player.direction == 1) ? -41 : -17;
                        offsetY = -50;
                        break;
                }
                break;
            case 14:
                offsetX = (player.direction == 1) ? -41 + offset : -17;
                offsetY = -50;
                // The sound is requested on every call while the player stays in state 14, not
                // once on entry.
                setSfx(5);
                break;
            case 15:
                // Guard frames 0 and 1 reuse the state-14 pose without its sound.
                switch (guardTime) {
                    case 0:
                    case 1:
                        offsetX = (player.direction == 1) ? -41 + offset : -17;
                        offsetY = -50;
                        break;
                    case 2:
                        offsetX = (player.direction == 1) ? -19 : -24;
                        offsetY = -38;
                        break;
                    case 3:
                        offsetX = (player.direction == 1) ? -9 : -41;
                        offsetY = -40;
                        break;
                    case 4:
                        offsetX = (player.direction == 1) ? -12 : -31;
                        offsetY = -39;
                        break;
                    case 5:
                        offsetX = (player.direction == 1) ? -36 : -10;
                        offsetY = -41;
                        break;
                }
                break;
            case 21:
                switch (comboCount) {
                    case 0:
                        offsetX = (player.direction == 1) ? -16 : -27;
                        offsetY = -38;
                        break;
                    case 1:
                        offsetX = (player.direction == 1) ? -12 : -35;
                        offsetY = -84;
                        break;
                    case 2:
                        offsetX = (player.direction == 1) ? -27 : -23;
                        offsetY = -70;
                        break;
                    case 3:
                        offsetX = (player.direction == 1) ? -24 : -8;
                        offsetY = -54;
                        break;
                    case 4:
                        offsetX = (player.direction == 1) ? -12 : -14;
                        offsetY = -73;
                        break;
                }
                // Counts above 4 hold the last pose of the combo. A negative count leaves the
                // offsets at 0.
                if (comboCount >= 4) {
                    offsetX = (player.direction == 1) ? -12 : -14;
                    offsetY = -73;
                }
                break;
            case 22:
                offsetX = (player.direction == 1) ? -12 : -14;
                offsetY = -73;
                break;
            case 23:
            case 24: {
                // Without power level 7, only enemyCount 0 has a pose and later counts keep the
                // offsets at 0. The break leaves the whole case block.
                if (player.powerLevel != 7) {
                    switch (enemyCount) {
                        case 0:
                            offsetX = (player.direction == 1) ? -11 : -25;
                            offsetY = -58;
                            break;
                    }
                    break;
                }
                if (player.powerLevel == 7) {
                    switch (enemyCount) {
                        case 0:
                            offsetX = (player.direction == 1) ? -18 : -12;
                            offsetY = -56;
                            break;
                        case 1:
                            offsetX = (player.direction == 1) ? -19 : -29;
                            offsetY = -48;
                            break;
                        case 2:
                            offsetX = (player.direction == 1) ? -22 : -38;
                            offsetY = -63;
                            break;
                        case 3:
                            offsetX = (player.direction == 1) ? -38 : -44;
                            offsetY = -57;
                            // This runs on every call while enemyCount is 3, not once. A target of
                            // type 10, 12 or 14 is put in state and reaction 22, which
                            // updateSprite then ignores. player.targetIndex must index a non-null
                            // entry of enemies.
                            setSfx(10);
                            switch (enemies[player.targetIndex].type) {
                                case 10:
                                case 12:
                                case 14:
                                    enemies[player.targetIndex].state = 22;
                                    enemies[player.targetIndex].reaction = 22;
                                    break;
                            }
                            break;
                    }
                }
                break;
            }
            case 25:
            case 26: {
                switch (enemyCount) {
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                        offsetX = (player.direction == 1) ? -25 : -23;
                        offsetY = -61;
                        break;
                    case 4:
                        offsetX = (player.direction == 1) ? -16 : -14;
                        offsetY = -74;
                        break;
                    case 5:
                        offsetX = (player.direction == 1) ? -12 : -18;
                        offsetY = -54;
                        break;
                }
                break;
            }
            case 30:
            case 31: {
                switch (depth) {
                    case 1:
                        // These poses follow the target enemy's facing, not the player's, so
                        // targetIndex must be valid here too. A depth of 0 or above 7 leaves the
                        // offsets at 0.
                        offsetX = (enemies[player.targetIndex].direction == 0) ? -17 : -28;
                        offsetY = -58;
                        break;
                    case 2:
                        offsetX = (enemies[player.targetIndex].direction == 0) ? -15 : -21;
                        offsetY = -37;
                        break;
                    case 3:
                        offsetX = (enemies[player.targetIndex].direction == 0) ? -17 : -28;
                        offsetY = -40;
                        break;
                    case 4:
                    case 5:
                    case 6:
                    case 7:
                        offsetX = (enemies[player.targetIndex].direction == 0) ? -27 : -26;
                        offsetY = -14;
                        break;
                }
                break;
            }
        }
        // tempX and tempY start at 0, so drawX = x + offsetX. For example, x of 100 in state 5
        // facing 1 gives drawX 67 and drawY = y - 43.
        tempX += offsetX;
        tempY += offsetY;
        player.drawX = player.x + tempX;
        player.drawY = player.y + tempY;
    }

    // Applies the player's current attack to the enemy at the given index
    public final void updateSprite(int index) {
        // index must be 0 to 9 and must name a non-null entry. The locals start from the enemy's
        // current state and reaction, so only the branches that assign them change the enemy.
        byte newState = enemies[index].state;
        byte newH = enemies[index].reaction;

        // Enemies that cannot react right now are left alone
        if (enemies[index].state == 47) {
            return;
        }

        if (enemies[index].state == 41) {
            return;
        }

        // Types 0, 6, 7 and 17 are never affected by any attack handled here.
        if (enemies[index].type == 0) {
            return;
        }

        if (enemies[index].type == 6) {
            return;
        }

        if (enemies[index].type == 7) {
            return;
        }

        if (enemies[index].type == 17) {
            return;
        }

        // animReady is cleared at the end of this method whenever the state changes. A freshly
        // struck enemy is therefore skipped until animReady is set true again.
        if (!enemies[index].animReady) {
            return;
        }

        if (enemies[index].state == 48) {
            return;
        }

        if (enemies[index].state == 22) {
            return;
        }

        // Reaction 22 is set by the specials below, and 26 and 27 by the counter. An enemy already
        // showing one of these is not struck again.
        if (enemies[index].reaction == 22) {
            return;
        }

        if (enemies[index].reaction == 26) {
            return;
        }

        if (enemies[index].reaction == 27) {
            return;
        }

        if (enemies[index].reaction == 28) {
            return;
        }

        switch (player.state) {
            case 12: {

                if (attackTimer == 5) {
                    newH = 23;
                    // The recoil timer is cleared on frame 5 before the range check. It is reset
                    // even when canHitEnemy then fails and the method returns without writing the
                    // new reaction.
                    enemies[index].recoilTimer = 0;
                }
                // When out of range, the enemy's enemyAlive mark is cleared and the method returns
                // without writing state or reaction.
                if (!canHitEnemy(index)) {
                    enemyAlive[index] = false;
                    return;
                }
                // Only frames 2, 3, 5 and 7 move the enemy to state 21. Other frames keep its
                // state but can still deal damage below.
                if (!(attackTimer == 2 || attackTimer == 3 || attackTimer == 5 || attackTimer == 7)) {
                } else {
                    enemyAlive[index] = true;
                    newState = 21;

                    if (newH != 23) {
                        // This keeps the reaction 23 set for frame 5.
                        newH = 24;
                    }
                    if (enemyAlive[index]) {
                        setSfx(4);
                    }
                }

                // Damage is applied only once per hit
                if (enemies[index].hitCount == 0) {
                    // hitCount is only ever raised here. Once it is nonzero, later frames of the
                    // attack deal no damage and no push until it is cleared elsewhere. Damage
                    // lands on any frame in range, not only on frames 2, 3, 5 and 7.
                    enemies[index].hitCount++;
                    enemies[index].hp -= player.attackDamage[player.attackLevel];

                    // The push goes in the player's facing: 1 pixel on frames 1 to 3 and 4 on
                    // frame 5. Type 11 is pushed a further 10 by its own facing. A type 11 facing
                    // 0, struck on frame 5 by a player facing 1, moves 4 + 10 = 14.
                    if (attackTimer >= 1 && attackTimer <= 3) {
                        enemies[index].x += (player.direction == 1) ? 1 : -1;
                    }
                    if (attackTimer == 5) {
                        enemies[index].x += (player.direction == 1) ? 4 : -4;
                    }

                    if (enemies[index].type == 11) {
                        int backForce = (enemies[index].direction == 0) ? 10 : -10;
                        enemies[index].x += backForce;
                    }
                }
                break;
            }
            case 13: {
                // No range check applies here. Every enemy that passed the guards above takes this
                // reaction.
                newState = 21;
                newH = 25;
                break;
            }
            case 15: {
                boolean canHit = canHitEnemy(index);
                if (!canHit) {
                    return;
                }
                // canHit is already true at this point, so only a guardTime of 3 or more applies
                // the counter.
                if (canHit && guardTime >= 3) {
                    newState = 21;
                    switch (enemies[index].type) {
                        case 10:
                        case 11:
                        case 12:
                        case 13:
                        case 14:
                            // Types 10 to 14 only change reaction on a counter and lose no hp.
                            newH = 26;
                            break;

                        default:
                            if (enemies[index].hp > 50) {
                                if (newH == 27 || newH == 26 || newH == 28) {

                                } else {
                                    // The push follows the enemy's own facing. A facing other than
                                    // 0 or 1 skips the push but still applies reaction 27 and the
                                    // damage.
                                    if (enemies[index].direction == 1) {
                                        setMatrixRow(-5, 10, 2, index);

                                    } else {
                                        if (enemies[index].direction == 0) {
                                            setMatrixRow(5, 10, 2, index);

                                        }
                                    }

                                    anim = 0;
                                    newH = 27;

                                    // This uses integer division, so a counterDamage of 25 takes
                                    // 12 hp.
                                    enemies[index].hp -= player.counterDamage / 2;

                                }
                            } else if (enemies[index].hp <= 50) {
                                if (newH == 27 || newH == 26 || newH == 28) {

                                } else {
                                    anim = 0;
                                    // At 50 hp or less, the counter changes the reaction and deals
                                    // no damage.
                                    newH = 26;
                                    break;
                                }
                            }
                            break;
                    }
                }
                break;
            }
            case 16:
            case 17:
            case 18:
            case 19: {
                if (!canHitEnemy(index)) {
                    enemyAlive[index] = false;
                    return;
                }
                enemyAlive[index] = true;

                // No hitCount check guards this damage. Types other than 11 move to state 22 or
                // 47, and both states return early at the top, so those enemies take one hit. A
                // type 11 enemy keeps its state and loses hp on every call while canHitEnemy
                // holds.
                if (enemies[index].type == 11) {

                } else {
                    if (enemies[index].type == 13) {
                        newState = (byte) 47;
                        newH = 47;
                    } else {
                        newState = 22;
                        if (newH != 23) {
                            newH = 22;
                        }
                    }
                }

                // Exactly one of the four special damages applies, chosen by the player's state.
                if (player.state == 19) {
                    enemies[index].hp -= player.specialDamage4;
                }

                if (player.state == 18) {
                    enemies[index].hp -= player.specialDamage3;
                }

                if (player.state == 17) {
                    enemies[index].hp -= player.specialDamage2;
                }

                if (player.state == 16) {
                    enemies[index].hp -= player.specialDamage1;
                }

                break;
            }

            case 21: {
                // In phase 16, only types 10 to 14 react, and only the targeted one is hit. The
                // others of those types are set to 20, and other types keep their state.
                if (phase == 16) {
                    switch (enemies[index].type) {
                        case 10:
                        case 11:
                        case 12:
                        case 13:
                        case 14:

                            if (player.targetIndex == index) {
                                switch (enemies[index].type) {
                                    case 12:
                                    case 14:
                                        if (comboCount < 4) {
                                            newState = 43;
                                            newH = 0;
                                        } else {
                                            newState = 21;
                                            newH = 30;
                                        }

                                        break;
                                    default:
                                        // Only an enemy in front of the player is hit
                                        if (player.direction == 1) {
                                            if (enemies[index].distanceX < 0) {
                                                newState = 21;
                                                newH = 30;

                                            } else {
                                                newState = 20;
                                                newH = 20;
                                            }

                                        } else {
                                            if (player.direction == 0) {
                                                if (enemies[index].distanceX >= 0) {
                                                    newState = 21;
                                                    newH = 30;

                                                } else {
                                                    newState = 20;
                                                    newH = 20;
                                                }

                                            }
                                        }

                                        // Turn to face the player
                                        if (enemies[index].type == 11) {
                                            if (player.x < enemies[index].x) {
                                                enemies[index].direction = 0;
                                            } else {
                                                if (player.x > enemies[index].x) {
                                                    enemies[index].direction = 1;
                                                }
                                            }
                                        }

                                        break;
                                }
                            } else {
                                newState = 20;
                                newH = 20;
                            }

                            break;
                        default:
                            break;
                    }

                    break;
                } else {
                    switch (enemies[index].type) {
                        case 12:
                        case 14:
                            // Below four combo hits, types 12 and 14 are knocked down into state
                            // 43. Only this branch, outside phase 16, notifies the scene.
                            if (comboCount < 4) {
                                newState = 43;
                                newH = 0;
                                scene.onKnockdown();
                            } else {
                                newState = 21;
                                newH = 30;
                            }

                            break;
                        default:
                            // Only an enemy in front of the player is hit
                            if (player.direction == 1) {
                                // A distanceX of exactly 0 counts as in front only when the player
                                // faces 0.
                                if (enemies[index].distanceX < 0) {
                                    newState = 21;
                                    newH = 30;

                                } else {
                                    newState = 20;
                                    newH = 20;
                                }

                            } else {
                                if (player.direction == 0) {
                                    if (enemies[index].distanceX >= 0) {
                                        newState = 21;
                                        newH = 30;
                                    } else {
                                        newState = 20;
                                        newH = 20;
                                    }

                                }
                            }

                            // Turn to face the player
                            if (enemies[index].type == 11) {
                                // Equal x leaves the enemy's facing unchanged.
                                if (player.x < enemies[index].x) {
                                    enemies[index].direction = 0;
                                } else {
                                    if (player.x > enemies[index].x) {
                                        enemies[index].direction = 1;
                                    }
                                }
                            }

                            break;
                    }
                    break;
                }

            }

            case 22: {
                if (phase == 16) {
                    switch (enemies[index].type) {
                        case 10:
                        case 11:
                        case 12:
                        case 13:
                        case 14:

                            if (player.targetIndex == index) {
                                switch (enemies[index].type) {
                                    case 10:
                                    case 11:
                                    case 13:
                                        // Every listed type goes to state and reaction 38. In
                                        // phase 16, only the target does.
                                        newState = 38;
                                        newH = 38;
                                        break;
                                    case 12:
                                    case 14:
                                        newState = 38;
                                        newH = 38;
                                        break;

                                    default:
                                        break;
                                }
                            } else {
                                newState = 20;
                                newH = 20;
                            }
                            break;
                        default:

                            break;
                    }
                    break;
                } else {
                    switch (enemies[index].type) {
                        case 10:
                        case 11:
                        case 13:
                            newState = 38;
                            newH = 38;

                            break;
                        case 12:
                        case 14:
                            newState = 38;
                            newH = 38;
                            break;

                        default:
                            break;
                    }
                }

                break;
            }

            case 23: {
                if (phase == 16) {
                    switch (enemies[index].type) {
                        case 10:
                        case 11:
                        case 12:
                        case 13:
                        case 14:
                            if (player.targetIndex == index) {
                                // Heavy damage is taken on every call, with no hitCount check; the
                                // same holds outside phase 16. Types 12 and 14 lose hp but keep
                                // their state.
                                if (player.powerLevel == 7) {
                                    enemies[index].hp -= player.heavyDamageAlt;
                                } else {
                                    enemies[index].hp -= player.heavyDamage;
                                }

                                switch (enemies[index].type) {
                                    case 12:
                                    case 14:
                                        break;

                                    default:
                                        if (player.direction == 1) {
                                            if (enemies[index].distanceX < 0) {
                                                newState = 21;
                                                newH = 31;
                                            } else {
                                                newState = 20;
                                                newH = 20;
                                            }

                                        } else if (player.direction == 0) {
                                            if (enemies[index].distanceX >= 0) {
                                                newState = 21;
                                                newH = 31;
                                            } else {
                                                newState = 20;
                                                newH = 20;
                                            }
                                        }
                                        break;
                                }

                            } else {
                                newState = 20;
                                newH = 20;

                            }
                            break;
                        default:
                            break;
                    }
                    break;
                } else {
                    if (player.powerLevel == 7) {
                        enemies[index].hp -= player.heavyDamageAlt;
                    } else {
                        enemies[index].hp -= player.heavyDamage;
                    }

                    switch (enemies[index].type) {
                        case 12:
                        case 14:
                            break;

                        default:
                            if (player.direction == 1) {
                                if (enemies[index].distanceX < 0) {
                                    newState = 21;
                                    newH = 31;
                                } else {
                                    newState = 20;
                                    newH = 20;

                                }
                            } else if (player.direction == 0) {
                                if (enemies[index].distanceX >= 0) {
                                    newState = 21;
                                    newH = 31;
                                } else {
                                    newState = 20;
                                    newH = 20;

                                }
                            }
                            break;
                    }

                }

                break;
            }
            case 25:
            case 26: {
                if (phase == 16) {
                    switch (enemies[index].type) {
                        case 10:
                        case 11:
                        case 12:
                        case 13:
                        case 14:
                            if (player.targetIndex == index) {
                                switch (enemies[index].type) {
                                    case 12:
                                    case 14:
                                        newState = 20;
                                        newH = 20;
                                        break;

                                    default:
                                        if (player.direction == 1) {
                                            if (enemies[index].distanceX < 0) {
                                                newState = 21;
                                                newH = 32;
                                            } else {
                                                newState = 20;
                                                newH = 20;

                                            }

                                        } else if (player.direction == 0) {
                                            if (enemies[index].distanceX >= 0) {
                                                newState = 21;
                                                newH = 32;
                                            } else {
                                                newState = 20;
                                                newH = 20;
                                            }

                                        }
                                        break;
                                }

                            } else {
                                newState = 20;
                                newH = 20;
                            }
                            break;
                        default:
                            break;
                    }

                    break;
                } else {
                    switch (enemies[index].type) {
                        case 12:
                        case 14:
                            newState = 20;
                            newH = 20;
                            break;

                        default:
                            if (player.direction == 1) {
                                if (enemies[index].distanceX < 0) {
                                    newState = 21;
                                    newH = 32;
                                } else {
                                    newState = 20;
                                    newH = 20;

                                }

                            } else if (player.direction == 0) {
                                if (enemies[index].distanceX >= 0) {
                                    newState = 21;
                                    newH = 32;
                                } else {
                                    newState = 20;
                                    newH = 20;
                                }

                            }
                            break;
                    }
                }
                break;
            }

        }

        // Both fields are always written back here, so a branch that assigns nothing leaves the
        // enemy as it was. The early returns above skip this write and the animation reset.
        enemies[index].state = newState;
        enemies[index].reaction = newH;

        // A new state restarts the enemy's animation
        if (enemies[index].prevState != enemies[index].state) {

            // The test compares against prevState, not the state at entry. An enemy whose
            // prevState differs is reset even when this call left its state unchanged.
            enemies[index].frame = 0;

            enemies[index].animReady = false;

            enemyAlive[index] = false;

        }

    }

    // Counts how many of the first three enemies are close to the player
    public final int countNearbySprites() {
        int count = 0;
        // Only the first three enemy slots are checked, and they must be non-null. Alive state and
        // type are not considered. Both bounds are inclusive, so a distanceY of -5 with a
        // distanceX of 30 counts, and the result ranges from 0 to 3.
        for (int i = 0; i < 3; i++) {
            if (Math.abs(enemies[i].distanceY) <= 5 && Math.abs(enemies[i].distanceX) <= 30) {
                count++;
            }
        }
        return count;
    }

}
