import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

public final class GameCanvas extends FullCanvas implements Runnable {

    public Main midlet;
    public SceneRenderer scene;
    public Display display;
    public int frameCount2;
    public boolean running;
    public int level;
    public int bgmId;
    public int sfxId;
    public Player music;
    public boolean inMenu2;
    public boolean bgmChanged;
    public boolean isRunning;
    public Image[] images;
    public boolean fireHeld;
    public boolean jumpHeld;
    public boolean isSelected;
    public int score2;
    public byte phase;
    public byte selectedItem;
    public byte selectedStage;
    public byte selectedMode;
    public boolean isFlipped;
    public int stage;
    public int score;
    public int totalScore;
    public int hiScore;
    public int timer;
    public int playerType;
    public int frameDelay;    // 帧延迟
    public int keyRepeat;
    public int coins;
    public int checkpoint;
    public boolean active;
    public int counter;
    public int[] counters = new int[11];   // 最近按键记录
    public boolean locked;
    public byte effectMask;
    public int[] effectCounters = new int[15];
    public int killScore;
    public int bonus;
    public int damage;
    public byte worldNum;
    public int frameTick;
    public int moveTimer;
    public int camX;
    public int attackTimer;
    public int guardTime;
    public int comboTimer;
    public int blinkCounter;
    public int anim;
    public boolean doubleSpeed;
    public Sprite player;
    public Sprite[] enemies = new Sprite[10];
    public boolean[] enemyAlive = new boolean[10];
    public int exitFlag;
    public boolean bossSpawned;
    public int animFrame;
    public int animType;
    public boolean animating;
    public int[] dropTypes = new int[4];
    public int menuIndex;
    public int toneTimer;
    public boolean gameOver;

    /**
     * This decides whether enemy i attacks the player this frame. Several branches call
     * selectTarget() before returning true, so a true result can change state.
     */
    public final boolean canShootEnemy(int i) {
        // 玩家禁射判断
        if (player.action == 16) return false;
        if (player.action == 18) return false;
        if (player.action == 19) return false;
        if (player.action == 17) return false;
        if (player.energy < 15) return false;
        if (player.action == 31) return false;
        if (player.action == 24) return false;
        if (player.action == 22) return false;
        if (player.action == 26) return false;
        if (player.hp <= 0) return false;

        // 基础禁射状态
        if (enemies[i].nextAction == 23) return false;
        if (enemies[i].action == 21) return false;
        if (enemies[i].type == 11) return false;
        if (enemies[i].type == 1) return false;
        if (enemies[i].action == 22) return false;
        if (enemies[i].action == 48) return false;

        // 只有面向玩家时才能出手
        if (enemies[i].distX < 0) {
            if (enemies[i].facing != 0) return false;
        } else if (enemies[i].distX >= 0 && enemies[i].facing != 1) {
            return false;
        }

        switch (enemies[i].type) {
            case 4:
                if (Math.abs(enemies[i].distY) < 5) {
                    // For a non-negative nextRandom(), the roll ranges from 0 to 100. An
                    // attackChance of 100 always passes, and 0 passes only on a roll of 0 (1 in
                    // 101).
                    if ((nextRandom() % 101) <= enemies[i].attackChance) {
                        selectTarget(i);
                        return true;
                    }
                }
                return false;

            case 12:
            case 14:
                if (enemies[i].nextAction == 30) return false;
                if (enemies[i].nextAction == 31) return false;
                if (enemies[i].nextAction == 32) return false;
                if (enemies[i].action == 38) return false;
                if (enemies[i].action == 43) return false;
                if (enemies[i].action == 44) return false;

                return tryMove(i);

            case 13:
                // The roll is drawn before the checks below, so the random sequence advances even
                // when this enemy cannot attack.
                int roll = nextRandom() % 101;
                if (enemies[i].action == 47) return false;
                if (!bossSpawned) return false;
                if (enemies[3].type != 0) return false;

                if (roll <= enemies[i].attackChance) {
                    selectTarget(i);
                    return true;
                }
                return false;

            // Types 15 and 16 return true without calling selectTarget().
            case 15:
                if (Math.abs(enemies[i].distX) < 10) {
                    return true;
                }
                return false;

            case 17:
                if (Math.abs(enemies[i].distY) < 5) {
                    if (Math.abs(enemies[i].distX) < 10) {
                        selectTarget(i);
                        return true;
                    }
                }
                return false;

            case 16:
                switch (player.action) {
                    case 21:
                    case 22:
                    case 23:
                    case 24:
                    case 25:
                    case 26:
                        if (Math.abs(enemies[i].distX) < 10) {
                            return true;
                        }
                        return false;
                }
                return tryMove(i);
        }
        return tryMove(i);
    }

    /**
     * Within 5 vertically and 30 horizontally, enemy i may attack. A failed roll there returns
     * false without a move. Within 10 and 60, it sets action 1 and picks nextAction 4, 6 or 7 at
     * random, then returns false. Farther away, nothing changes.
     */
    public final boolean tryMove(int i) {
        if (Math.abs(enemies[i].distY) < 5 && Math.abs(enemies[i].distX) < 30) {
            if ((nextRandom() % 101) <= enemies[i].attackChance) {
                selectTarget(i);
                return true;
            }
        } else if (Math.abs(enemies[i].distY) < 10 && Math.abs(enemies[i].distX) < 60) {
            int r = nextRandom() % 3;

            enemies[i].action = 1;
            switch (r) {
                case 0:
                    enemies[i].nextAction = 4;
                    break;
                case 1:
                    enemies[i].nextAction = 6;
                    break;
                case 2:
                    enemies[i].nextAction = 7;
                    break;
            }
            return false;
        }
        return false;
    }

    public final void resetLevel() {
        clearEnemies();
        player.x = 120;
        player.y = 160;
        // For a non-negative nextRandom() this ranges from 1 to 5.
        damage = nextRandom() % 5 + 1; // 1–5
        // Clears all 15 entries, which matches the length of effectCounters.
        for (int i = 0; i < 15; ++i)
            effectCounters[i] = 0;
        killScore = 0;
        bonus = 0;
        effectMask = 0;
    }

    /**
     * Only acts once hp is at or below 0. Action and nextAction 48 together with a false
     * enemyAlive mark an enemy dead.
     */
    public final void killEnemy(int i) {
        if (enemies[i].hp <= 0) {
            switch (enemies[i].type) {
                case 1:

                    // drop ranges from 1 to 10, so type 2 is chosen 7 times in 10 and type 1 3
                    // times in 10. dropTypes holds 4 entries, so i must be below 4 here.
                    int drop = (nextRandom() % 10) + 1;

                    // The drop is rolled only once. The action is set to 48 below, so repeated
                    // calls keep the first result.
                    if (enemies[i].action != 48) {
                        if (drop > 3) {
                            dropTypes[i] = 2;
                        } else {
                            dropTypes[i] = 1;
                        }
                    }
                    // Keeps the dead enemy inside the 240-wide screen, between 5 and 235.
                    if (enemies[i].x <= 0) {
                        enemies[i].x = 5;
                    } else if (enemies[i].x >= 240) {
                        enemies[i].x = 235;
                    }

                    enemies[i].action = 48;
                    enemies[i].nextAction = 48;
                    enemyAlive[i] = false;
                    break;
                case 5:
                    if (phase == 16) {
                        // Scoring uses the type before it is reassigned below, so it adds 500.
                        // Changing the type first would add 200.
                        effectCounters[enemies[i].type]++;
                        killScore++;
                        bonus += enemies[i].type * 100;
                    } else if (phase == 13) {
                        score += enemies[i].type * 100;
                    }
                    enemies[i].type = 2;
                    enemies[i].hp = 100;
                    break;
                case 8:
                    // 还有剩余命数时复活
                    if (enemies[i].lives != 0) {
                        enemies[i].lives--;
                        enemies[i].hp = 150;
                        enemies[i].action = 22;
                        break;
                    } else if (enemies[i].lives == 0) {
                        enemies[i].action = 48;
                        enemies[i].nextAction = 48; // 死亡
                        enemyAlive[i] = false;
                        break;
                    }
                    break;
                case 11:
                    // 同时消灭所有类型 2 的敌人
                    for (int j = 0; j < 4; ++j) {
                        if (enemies[j].type == 2) {
                            enemies[j].action = 48;
                            enemies[j].nextAction = 48; // 死亡
                            enemyAlive[j] = false;
                        }
                    }
                    enemies[i].action = 48;
                    enemies[i].nextAction = 48; // 死亡
                    enemyAlive[i] = false;
                    break;
                default:
                    enemies[i].action = 48;
                    enemies[i].nextAction = 48; // 死亡
                    enemyAlive[i] = false;
                    break;
            }
        }
    }

    public final void checkPlayerDead() {

        // Skips actions 30 and 29. Otherwise every frame with hp at or below 0 would call
        // setState(30) again.
        if (player.hp <= 0 && player.action != 30 && player.action != 29) {
            setState(30);
        }
    }

    public final void paint(Graphics graphics) {
        // Face 0, style 0 and size 8 are the system face, plain style and small size.
        graphics.setFont(Font.getFont(0, 0, 8));
        switch (phase) {
            case 0:
            case 2:
            case 3:
            case 4:
            case 5:
                scene.drawStageSelect(graphics);
                counter++;
                break;
            case 1:
                if (locked) {
                    scene.drawStageSelect(graphics);
                    scene.drawTextBar(graphics, "\u9501\u5b9a", 0, 0x00ffffff, 0x00ff0000);
                }
                break;
            case 6:
                scene.drawEndImage(graphics);
                break;
            case 8:
                scene.drawMenu(graphics);
                counter++;
                break;
            case 11:
                switch (menuIndex) {
                    case 0:
                        scene.drawGameIntro(graphics);
                        break;
                    case 1:
                        scene.drawGameMethods(graphics);
                        break;
                    case 2:
                        scene.drawControls(graphics);
                        break;
                }
                break;
            case 13:
            case 16:
                // Game logic runs inside paint(), so the game speed follows the paint rate set by
                // run(). Updates and sortDrawOrder() must come before the draw calls below so this
                // frame shows the new positions.
                updateLogic();
                ++frameTick;
                ++moveTimer;
                player.tick++;
                switch (player.action) {
                    case 13:
                        applyRoundState();
                        break;
                    case 23:
                    case 21:
                    case 25:
                        ++blinkCounter;
                        ++anim;
                        updateSprites();
                        break;
                    default:
                        ++blinkCounter;
                        ++anim;
                        updateSprites();
                        break;
                }

                // While doubleSpeed holds in action 21 or 23, camX drops by 1 every 3rd frame.
                // Starting from 20, it reaches 0 after about 60 frames. The target's type then
                // picks state 22 or state 25.
                if (doubleSpeed && (player.action == 23 || player.action == 21)) {
                    if (frameTick % 3 == 0) {
                        --camX;
                    }
                    if (camX <= 0) {

                        switch (enemies[player.targetIndex].type) {
                            case 10:
                            case 11:
                            case 12:
                            case 13:
                            case 14:
                                setState(22);
                                break;
                            default:
                                setState(25);
                                break;
                        }

                    } else
                        switch (enemies[player.targetIndex].type) {
                            case 10:
                            case 11:
                            case 12:
                            case 13:
                            case 14:
                                break;
                            // For other target types, the state ends early with camX reset to 0
                            // once no enemy is left in action 21.
                            default: {
                                boolean flag = false;
                                for (int i = 0; i < 10; ++i) {
                                    if (enemies[i].action == 21) {
                                        flag = true;
                                    }
                                }
                                if (!flag) {
                                    setState(25);
                                    camX = 0;
                                }
                            }
                        }
                }


                // coins holds the last key handled in phase 13/16. While it is -6 or 53, camX
                // climbs by 1 per frame and is capped at 20.
                if (active && (coins == -6 || coins == 53) && player.action != 13 && player.action != 21 && player.action != 23) {
                    if (camX < 20) {
                        ++camX;
                    } else {
                        camX = 20;
                    }
                }


                updateSpawns();
                updatePhase();
                updateEnemies();
                updateEffects();
                sortDrawOrder();


                scene.drawBackground(graphics);   // 背景
                scene.drawActors(graphics);
                scene.drawHud(graphics);
                scene.drawActors2(graphics);

                // The sound plays on the banner's first frame. Type 3 runs until animFrame reaches
                // 4, other types until 3. Then frame 0 of banner type 4 is drawn and the animation
                // ends.
                if (animating) {
                    // The banner is offset left of the player by 41 pixels when facing is 1 and by
                    // 50 otherwise.
                    int xOff = player.facing == 1 ? -41 : -50;
                    if (animFrame == 0) setSfx(10);
                    scene.drawRoundBanner(graphics,
                            player.x + xOff,
                            player.y - 78,
                            animType,
                            animFrame,
                            true);

                    animFrame++;

                    if (animType == 3) {
                        if (animFrame == 4) {
                            scene.drawRoundBanner(graphics, player.x + xOff, player.y - 78, 4, 0, true);
                            animating = false;
                        }
                    } else {
                        if (animFrame == 3) {
                            scene.drawRoundBanner(graphics, player.x + xOff, player.y - 78, 4, 0, true);
                            animating = false;
                        }
                    }
                }

                checkPlayerDead();

                // These messages are drawn for a single frame, because toneTimer is cleared right
                // after.
                if (toneTimer == 1) {
                    scene.drawTextBar(graphics, "\u4f53\u529b\u589e\u52a0100", 0, 0x00ffffff, 0x00ffffff);
                    toneTimer = 0;
                } else if (toneTimer == 2) {
                    scene.drawHintBox(graphics, "\u8d85\u7ea7\u53f0\u98ce", "\u53ef\u4ee5\u4f7f\u7528!");
                    toneTimer = 0;
                }


                // While a stage state is shown, updateStageProgress() is skipped.
                if (worldNum != 0) {
                    scene.drawStageState(graphics, worldNum);
                    break;
                }

                if (phase == 13) updateStageProgress();
                break;
            case 14:
                counter++;
                scene.drawStageIntro(graphics);
                break;

            case 15:
                scene.drawBattle(graphics);
                // Once running is false, exitFlag counts up each frame. Pressing -7 starts it at
                // 10.
                if (!running) exitFlag++;
                break;

            case 18:
                if (worldNum == 1) {
                    counter++;

                    // After 11 frames (counter above 10) the game moves to phase 14 if playerType
                    // is 1, or phase 13 otherwise.
                    if (counter > 10) {
                        counter = 0;

                        if (playerType != 1) {
                            setPhase((byte) 13);
                        } else if (playerType == 1) {
                            setPhase((byte) 14);
                        }
                    }
                } else if (worldNum == 4) {
                    // counter is capped at 7 here.
                    if (counter < 7) counter++;
                    else if (counter >= 7) counter = 7;

                    scene.drawBackground(graphics); // 背景
                    scene.drawActors(graphics);
                    scene.drawActors2(graphics);
                }

                scene.drawStageState(graphics, worldNum);

                break;


            case 23:

                int xo;

                if (animating) {
                    xo = player.facing == 1 ? -41 : -50;
                    if (animFrame == 0) setSfx(10);
                    scene.drawRoundBanner(graphics,
                            player.x + xo,
                            player.y - 78,
                            animType,
                            animFrame,
                            false);

                    if (animType == 3) {
                        if (animFrame == 4) {
                            scene.drawRoundBanner(graphics, player.x + xo, player.y - 78, 4, 0, false);
                            animating = false;
                        }
                    } else {
                        if (animFrame == 3) {
                            scene.drawRoundBanner(graphics, player.x + xo, player.y - 78, 4, 0, false);
                            animating = false;
                        }
                    }
                }

                if (gameOver) {
                    scene.drawControls(graphics);
                } else {
                    scene.drawBackground(graphics);   // 背景
                    scene.drawActors(graphics);
                    scene.drawHud(graphics);
                    scene.drawActors2(graphics);
                    scene.drawContinueMenu(graphics);
                }
                break;

            case 27:
                // Frames 0–29 show images[0] centred on the 240x320 screen, using anchor 17
                // (HCENTER|TOP). Frames 30–59 fade in images[2] with a step of counter-30, from 0
                // to 29. From frame 60 on, initGame() runs.
                if (counter < 30) {
                    graphics.setColor(255, 255, 255);
                    graphics.fillRect(0, 0, 240, 320);
                    graphics.drawImage(images[0], 120, 160 - (images[0].getHeight() / 2), 17);
                } else if (counter < 60) {
                    graphics.setColor(255, 255, 255);
                    graphics.fillRect(0, 0, 240, 320);
                    graphics.drawImage(images[1], 0, 0, 20);
                    drawFadeImage(graphics, counter - 30, 25, true, images[2],
                            (240 - images[2].getWidth()) >> 1, (320 - images[2].getHeight()) >> 1, 3);
                } else initGame(graphics);
                counter++;
                break;

            case 28:
                if (inMenu2) {
                    scene.drawSoundPrompt(graphics);
                } else scene.drawContinuePrompt(graphics);
                // counter cycles through 0 to 9.
                if (counter < 9) {
                    counter++;
                } else {
                    counter = 0;
                }
                break;
            case 29:
                scene.drawTitleScreen(graphics);
                counter++;
                break;
            case 30:
                counter++;
                scene.drawCredits(graphics);
                break;
            case 33:

                int xo2;
                if (animating) {
                    xo2 = player.facing == 1 ? -41 : -50;
                    if (animFrame == 0) setSfx(10);
                    scene.drawRoundBanner(graphics,
                            player.x + xo2,
                            player.y - 78,
                            animType,
                            animFrame,
                            false);

                    if (animType == 3) {
                        if (animFrame == 4) {
                            scene.drawRoundBanner(graphics, player.x + xo2, player.y - 78, 4, 0, false);
                            animating = false;
                        }
                    } else {
                        if (animFrame == 3) {
                            scene.drawRoundBanner(graphics, player.x + xo2, player.y - 78, 4, 0, false);
                            animating = false;
                        }
                    }
                }


                scene.drawBackground(graphics); // 背景
                scene.drawActors(graphics);
                scene.drawHud(graphics);
                scene.drawActors2(graphics);
                scene.drawExitConfirm(graphics);
                counter++;
                break;
            default:
                break;
        }

        // 攻击判定：未命中任何敌人时播放挥空音效
        switch (phase) {
            case 13:
            case 16:
                if (player.action == 12) {
                    boolean hit = false;
                    // The swing is only checked on these attackTimer values. Other frames of
                    // action 12 play no sound.
                    switch (attackTimer) {
                        case 2:
                        case 3:
                        case 5:
                        case 7:
                            for (int i = 0; i < 3; ++i) {
                                if (hit = canHitEnemy(i)) break;
                            }
                            if (!hit) {
                                setSfx(6);
                            }
                            break;
                    }
                } else if (player.action == 15) {
                    boolean hit = false;
                    // Action 15 is judged once, at guardTime 4. It plays sound 9 on a hit and 6 on
                    // a miss.
                    if (guardTime == 4) {
                        for (int i = 0; i < 3; ++i) {
                            if (hit = canHitEnemy(i)) break;
                        }
                        if (!hit) {
                            setSfx(6);
                        } else {
                            setSfx(9);
                        }
                    }
                }
                break;
            default:
                break;
        }

        handleKey(graphics);

        if (isSelected) {
            scene.drawTextBar(graphics, "\u8bfb\u53d6\u4e2d...", 0, 0x00ffff64, 0x00ffffff);
            isSelected = false;
        }

        // Scheduling run() after every paint forms the game loop: run() sleeps frameDelay, then
        // calls repaint(). If fireHeld is false, run() returns without repainting and the loop
        // stops until something else repaints.
        display.callSerially(this);
    }

    public final void run() {
        // The sleep, the frame count and repaint() all sit inside this check, so clearing fireHeld
        // halts the loop. System.gc() runs every 20th frame, e.g. on frames 20, 40 and 60.
        if (fireHeld) {
            if (isFlipped) {
                if (bgmChanged) {
                    playBgm();
                    bgmChanged = false;
                }
                if (isRunning) {
                    playSfx();
                    isRunning = false;
                }
            }

            try {
                Thread.sleep(frameDelay);
            } catch (Exception _ex) {
            }
            ++frameCount2;
            if (frameCount2 % 20 == 0) {
                System.gc();
            }
            repaint();
        }
    }

    private void handleKey(Graphics graphics) {
        // Does nothing while no key is pending, or during the frame that shows the text bar for
        // isSelected.
        if (!jumpHeld || isSelected) return;


        switch (phase) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 8:
            case 11:
                handleMenuKey(score2);
                break;
            case 13:
            case 16:
                active = true;
                coins = score2;
                checkpoint = score2;
                handleGameKey(graphics);
                // Shifts from the top down so no entry is overwritten before it is copied. The
                // result is a history of the last 11 keys with the newest in counters[0]. The
                // oldest entry falls off the end.
                for (int num = 9; num >= 0; --num) {
                    counters[num + 1] = counters[num];
                }
                counters[0] = score2;
                // Combos are only checked when the current key is -5 or 53. They are matched
                // against the keys before it, in counters[1..3].
                if (score2 != -5 && score2 != 53) break;
                // 以下状态不识别组合键，按键保留
                if (player.action == 10) return;
                if (player.action == 24) return;
                if (player.action == 22) return;
                if (player.action == 26) return;
                if (player.action == 31) return;
                if (player.action == 19) return;
                if (player.action == 18) return;
                if (player.action == 17) return;
                if (player.action == 16) return;
                if (player.action == 6) return;
                if (comboTimer != 0) return;
                if (player.action == 13) return;
                if (player.action == 25) return;
                if (player.action == 15) return;
                // 根据之前的方向键序列触发招式
                if (counters[1] == -4 || counters[1] == 54) {
                    if (counters[2] == -4 || counters[2] == 54) {
                        setState(17);
                    } else if (counters[2] == -3 || counters[2] == 52) {
                        if (counters[3] == -1 || counters[3] == 50) {
                            setState(16);
                        }
                    } else if (counters[2] == -2 || counters[2] == 56) {
                        if (counters[3] == -3 || counters[3] == 52) {
                            setState(19);
                        }
                    }
                } else if (counters[1] == -3 || counters[1] == 52) {
                    if (counters[2] == -4 || counters[2] == 54) {
                        if (counters[3] == -1 || counters[3] == 50) {
                            setState(16);
                        }
                    } else if (counters[2] == -3 || counters[2] == 52) {
                        setState(17);
                    } else if (counters[2] == -2 || counters[2] == 56) {
                        if (counters[3] == -4 || counters[3] == 54) {
                            setState(19);
                        }
                    }
                } else if (counters[1] == -2 || counters[1] == 56) {
                    if (counters[2] == -1 || counters[2] == 50) {
                        setState(18);
                    }
                }
                break;
            case 14:
            case 18:
            case 23:
                handleDialogKey(score2);
                break;
            case 15:
                switch (score2) {
                    case -7:
                        if (running) {
                            running = false;
                            exitFlag = 10;
                        }
                }
                break;
            case 27:
            case 28:
            case 33:
                handleTitleKey(score2);
                break;
            default:
                break;
        }

        jumpHeld = false;
        // Clearing the flag and setting the key to -1000 marks the key as used, so each press is
        // handled once. Returns above this point skip the clear, so the same key is processed
        // again on the next paint.
        score2 = -1000;

    }

    /**
     * The key is only stored here. handleKey() acts on it during the next paint, so game state
     * changes from keys happen inside paint(). The -7 branch below is the one exception, acting at
     * once for menu phases.
     */
    public final void keyPressed(int s) {
        score2 = s;
        jumpHeld = true;
        processKey(s);
        switch (s) {
            case -7:
                switch (phase) {
                    case 0:
                    case 1:
                        break;
                    case 2:
                        saveProgress();
                        break;
                    case 3:
                        scene.arrowImage2 = null;
                        setPhase((byte) 29);
                        counter = 0;
                        return;
                    case 5:
                        setPhase((byte) 29);
                        counter = 0;
                        return;
                    case 8:
                        setPhase((byte) 28);
                        return;
                    case 11:
                        setPhase((byte) 3);
                        switch (menuIndex) {
                            case 1:
                                // Leaving menu entry 1 resets every label to an empty string.
                                for (int i = 0; i < scene.labels.length; i++) {
                                    scene.labels[i] = "";
                                }
                                return;
                            default:
                                return;
                        }
                    default:
                        return;
                }
                // Reached only from phases 0, 1 and 2. Phase 2 saves progress first; every other
                // case above returns before this line.
                setPhase((byte) 29);
                counter = 0;
                return;
            default:
                break;
        }
    }


}
