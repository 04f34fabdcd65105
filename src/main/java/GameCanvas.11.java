import com.nokia.mid.ui.FullCanvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

public final class GameCanvas extends FullCanvas implements Runnable {
    public Main midlet; // 游戏的主类Main的实例
    public SceneRenderer scene; // 用于游戏场景的渲染和绘制
    public Display display; // 用于控制游戏的显示输出
    public int miscCounter;
    public int miscValue;
    public Player music; // 用于播放声音的 Player 对象
    public boolean askSound; // 是否正在询问声音开关
    public boolean pending;
    public boolean confirmed;
    public byte prevState;
    public byte state;
    public byte resumeState; // 暂停菜单返回时恢复的状态
    public byte menuIndex;
    public byte startChoice; // 9 = 新游戏, 10 = 继续游戏
    public boolean soundOn;
    public int levelScore;
    public int totalScore;
    public int auxCounter;
    public int world;
    public int stage;
    public int auxValue;
    public int pauseCursor;
    public int holdCounter;
    public int holdKey;
    public boolean keyHeld;
    public int timer;
    public int[][] markers = new int[3][3];
    public boolean demoLocked;
    public byte dialogType;
    public int holdFrames; // 按键按住的帧数
    public int animTimer;
    public Sprite player; // 代表游戏中的英雄
    public int optionIndex;
    public int page;
    public int pageCount;
    public boolean confirmQuit;
    public int[] highScores = new int[8];
    public static short[] sinTable = null; // 正弦表, 以 1024 为 1
    public static int tableSize = 360;
    public static int halfSize = 0;
    public static int quarterSize = 0;
    public static boolean tableReady;

    public final void keyReleased(int keyCode) {
        if (state == 13 || state == 16) {
            keyHeld = false;
            holdCounter = 0;
            holdKey = 0;
            // Releases count only in states 13 and 16. A hold of 3 frames or fewer just clears
            // holdFrames. Over 10 frames gives action 15, or action 21 at combo count 4 unless the
            // hero is already in 21, 23 or 25. From 4 to 10 frames, action 14 or 15 drops back to
            // 5.
            if (holdFrames > 3) {
                if (holdFrames > 10) {
                    scene.log(new StringBuffer("Hero.combocount = ").append(player.comboCount).toString());
                    if (player.comboCount != 4) {
                        setHeroAction(15);
                        return;
                    }
                    if (player.comboCount == 4 && (player.action != 21 && player.action != 23 && player.action != 25)) {
                        setHeroAction(21);
                        return;
                    }
                } else if (holdFrames <= 10 && (player.action == 14 || player.action == 15)) {
                    setHeroAction(5);
                    holdFrames = 0;
                    return;
                }
            } else {
                holdFrames = 0;
            }
        }
    }

    public final void hideNotify() {
        // Music stops whenever the canvas is hidden.
        stopMusic();
    }

    public final void showNotify() {
        // 游戏中恢复显示时打开暂停菜单
        switch (state) {
            case 13:
            case 16:
                // Passes the right soft key code (-7) to keyPressed.
                keyPressed(-7);
                break;
            default:
                break;
        }
    }

    public final void handlePromptKeys(int keyCode) {
        switch (state) {
            case 28:
                // While askSound is set, only the soft keys answer. -7 turns sound off, -6 turns
                // it on and starts track 0, and both save the choice.
                if (askSound) {
                    switch (keyCode) {
                        case -7:
                            askSound = false;
                            soundOn = false;
                            saveData();
                            break;
                        case -6:
                            askSound = false;
                            soundOn = true;
                            playMusic(0);
                            saveData();
                            return;
                        default:
                            break;
                    }
                    return;
                }
                switch (keyCode) {
                    case -6:
                    case -5:
                        menuIndex = 0;
                        setState((byte) 29);
                        timer = 0;
                        break;
                    default:
                        break;
                }
                return;
            case 33:
                switch (keyCode) {
                    case -7:
                    // -7 is the right soft key and 50 is the '2' key. 49, the '1' key, leaves this
                    // screen instead.
                    case 50:
                        // The previous screen is restored by direct assignment, not through
                        // setState, and prevState then records 33.
                        state = prevState;
                        prevState = 33;
                        return;
                    case 49:
                        // If this prompt was opened from a type 4 dialog, the exit leads to state
                        // 4 instead of state 29. In both cases the scene is released first.
                        if (prevState == 18 && dialogType == 4) {
                            scene.release();
                            setState((byte) 4);
                            return;
                        }
                        scene.release();
                        setState((byte) 29);
                        timer = 0;
                        return;
                    default:
                        return;
                }
            default:
                break;
        }
    }

    public final void handleConfirmKeys(int keyCode) {
        switch (state) {
            case 0:
                // Keys are ignored until timer passes 5, the same guard handleMenuKeys uses in
                // state 0.
                if (timer > 5) {
                    switch (keyCode) {
                        case -6:
                        case -5:
                            confirmed = true;
                            break;
                        default:
                            break;
                    }
                    return;
                }
                break;
            case 3:
                switch (optionIndex) {
                    case 1:
                        switch (keyCode) {
                            case -6:
                            case -5:
                                confirmed = true;
                                return;
                            default:
                                return;
                        }
                    default:
                        return;
                }
            default:
                break;
        }
    }

    public final void handleMenuKeys(int keyCode) {
        menu: switch (state) {
            case 0:
                switch (keyCode) {
                    case -6:
                    case -5:
                        if (timer <= 5) {
                            return;
                        }
                        if (startChoice == 9) {
                            scene.release();
                            totalScore = 0;
                            levelScore = 0;
                            world = 1;
                            stage = 1;
                            scene.loadWorld1();
                            changeStage((byte) 1);
                        } else if (startChoice == 10) {
                            // Data is loaded before the world is picked, because world and stage
                            // are read from it. World 6, reached after the final stage, resumes at
                            // world 5 stage 3.
                            loadData();
                            scene.release();
                            switch (world) {
                                case 1:
                                    scene.loadWorld1();
                                    break;
                                case 2:
                                    scene.loadWorld2();
                                    break;
                                case 3:
                                    scene.loadWorld3();
                                    break;
                                case 4:
                                    scene.loadWorld4();
                                    break;
                                case 5:
                                    scene.loadWorld5();
                                    break;
                                case 6:
                                    world = 5;
                                    stage = 3;
                                    scene.loadWorld5();
                                    break;
                                default:
                                    break;
                            }
                            changeStage((byte) 1);
                            startChoice = 0;
                        }
                        // Hold state is cleared before play starts.
                        keyHeld = false;
                        holdCounter = 0;
                        holdKey = 0;
                        break;
                    case -2:
                    case -1:
                        if (timer <= 5) {
                            return;
                        }
                        // Timer is set back to 6, just past the guard, so the next press is still
                        // accepted.
                        timer = 6;
                        if (startChoice == 9) {
                            startChoice = 10;
                            return;
                        }
                        startChoice = 9;
                        return;
                    default:
                        break;
                }
                return;
            case 1:
                switch (keyCode) {
                    case -6:
                    case -5:
                        setState((byte) 29);
                        timer = 0;
                        return;
                    default:
                        return;
                }
            case 2:
                // Toggles are accepted only while timer is above 11. Each toggle sets it back to
                // 11, so the next toggle waits until timer grows again.
                if (timer <= 11) {
                    return;
                }
                switch (keyCode) {
                    case -7:
                        setState((byte) 29);
                        timer = 0;
                        break;
                    case -6:
                    case -5:
                    case -4:
                    case -3:
                        timer = 11;
                        if (!soundOn) {
                            soundOn = true;
                            return;
                        }
                        soundOn = false;
                        return;
                    default:
                        break;
                }
                return;
            case 3:
                switch (keyCode) {
                    case -6:
                    case -5:
                        setState((byte) 11);
                        break;
                    case -2:
                        // optionIndex wraps within 0 to 2.
                        if (optionIndex < 2) {
                            optionIndex++;
                            return;
                        }
                        optionIndex = 0;
                        return;
                    case -1:
                        if (optionIndex > 0) {
                            optionIndex--;
                            return;
                        }
                        optionIndex = 2;
                        return;
                    default:
                        break;
                }
                return;
            case 4:
            case 5:
                switch (keyCode) {
                    case -7:
                    case -5:
                        setState((byte) 29);
                        timer = 0;
                        break;
                    default:
                        break;
                }
                return;
            case 6:
                if (keyCode == -7) {
                    midlet.quitApp();
                    return;
                }
                break;
            case 8:
                switch (keyCode) {
                    case -6:
                    case -5:
                        timer = 0;
                        // The menu index doubles as the target state, so items 0 to 6 open states
                        // 0 to 6 before the per-item setup below.
                        setState(menuIndex);
                        switch (menuIndex) {
                            case 0:
                                startChoice = 10;
                                prepareScreen();
                                return;
                            case 1:
                                // With demoLocked set, the state stays at 1, as set above.
                                if (!demoLocked) {
                                    setState((byte) 16);
                                    resetPlayer();
                                    scene.loadDemo();
                                    scene.initDemoMap();
                                    prepareScreen();
                                    return;
                                }
                                break menu;
                            case 2:
                            case 3:
                            case 4:
                            case 5:
                                optionIndex = 0;
                                return;
                            case 6:
                                scene.release();
                                scene.confirmExit();
                                return;
                            default:
                                return;
                        }
                    case -4:
                        // menuIndex wraps within 0 to 6.
                        if (menuIndex < 6) {
                            menuIndex++;
                            return;
                        }
                        menuIndex = 0;
                        return;
                    case -3:
                        if (menuIndex > 0) {
                            menuIndex--;
                            return;
                        }
                        if (menuIndex == 0) {
                            menuIndex = 6;
                            return;
                        }
                        break menu;
                    default:
                        break;
                }
                return;
            case 11:
                switch (keyCode) {
                    case -6:
                    case -5:
                        setState((byte) 3);
                        return;
                    case -4:
                        // Pages run from 0 to pageCount inclusive.
                        if (page < pageCount) {
                            page++;
                        }
                        break;
                    case -3:
                        if (page > 0) {
                            page--;
                            return;
                        }
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }

    public final void handleGameKeys(int keyCode) {
        switch (state) {
            case 14:
                switch (keyCode) {
                    case -7:
                    case -5:
                        scene.introImage = null;
                        setState((byte) 15);
                        player.animFrame = 0;
                        animTimer = 0;
                        timer = 0;
                        return;
                    default:
                        return;
                }
            case 18:
                switch (keyCode) {
                    case -7:
                        setState((byte) 33);
                        return;
                    case -6:
                    case -5:
                        switch (dialogType) {
                            case 1:
                                // Stage 1 first shows the intro screen (state 14); later stages go
                                // straight to state 13.
                                if (stage != 1) {
                                    setState((byte) 13);
                                } else if (stage == 1) {
                                    setState((byte) 14);
                                }
                                timer = 0;
                                return;
                            case 4:
                                scene.release();
                                setState((byte) 4);
                                break;
                            case 5:
                                scene.release();
                                scene.resultX = 0;
                                scene.resultY = 0;
                                scene.resultStep = 0;
                                setState((byte) 30);
                                return;
                            case 10:
                                setState(prevState);
                                return;
                            default:
                                break;
                        }
                        return;
                    case 35:
                        switch (dialogType) {
                            case 2:
                                // 关卡完成: 累计分数并进入下一关
                                totalScore += levelScore;
                                levelScore = 0;
                                player.action = 5;
                                scene.levelImage = null;
                                // Each world has stages 1 to 4, and after stage 4 the world
                                // advances. World 6 releases the scene without loading a new one
                                // and is entered with changeStage(5) instead of 1.
                                if (stage < 4) {
                                    stage++;
                                } else if (stage == 4) {
                                    world++;
                                    stage = 1;
                                    switch (world) {
                                        case 2:
                                            scene.release();
                                            scene.loadWorld2();
                                            break;
                                        case 3:
                                            scene.release();
                                            scene.loadWorld3();
                                            break;
                                        case 4:
                                            scene.release();
                                            scene.loadWorld4();
                                            break;
                                        case 5:
                                            scene.release();
                                            scene.loadWorld5();
                                            break;
                                        case 6:
                                            scene.release();
                                            break;
                                        default:
                                            break;
                                    }
                                }
                                if (world != 6) {
                                    changeStage((byte) 1);
                                } else if (world == 6) {
                                    changeStage((byte) 5);
                                }
                                timer = 0;
                                // High scores are updated before saveData runs.
                                updateHighScores();
                                saveData();
                                break;
                            default:
                                break;
                        }
                        return;
                    default:
                        return;
                }
            case 23:
                switch (keyCode) {
                    case -7:
                        // The right soft key first backs out of the quit confirmation; only a
                        // second press resumes.
                        if (confirmQuit) {
                            confirmQuit = false;
                            return;
                        }
                        // The game is resumed by direct assignment, not setState, and prevState
                        // marks the pause screen.
                        state = resumeState;
                        prevState = 23;
                        return;
                    case -6:
                    case -5:
                        switch (pauseCursor) {
                            case 0:
                                state = resumeState;
                                prevState = 23;
                                confirmQuit = false;
                                return;
                            case 1:
                                confirmQuit = true;
                                return;
                            case 2:
                                confirmQuit = false;
                                scene.release();
                                setState((byte) 29);
                                timer = 0;
                                break;
                            default:
                                break;
                        }
                        return;
                    case -2:
                        // pauseCursor wraps within 0 to 2, and timer restarts on every move.
                        if (pauseCursor < 2) {
                            pauseCursor++;
                        } else {
                            pauseCursor = 0;
                        }
                        timer = 0;
                        return;
                    case -1:
                        if (pauseCursor > 0) {
                            pauseCursor--;
                        } else {
                            pauseCursor = 2;
                        }
                        timer = 0;
                        return;
                    default:
                        return;
                }
            default:
                return;
        }
    }

    public final void setMarker(int first, int second, int third, int index) {
        // Only indices 0 to 2 are stored; a larger index is ignored.
        if (index < 3) {
            markers[index][0] = first;
            markers[index][1] = second;
            markers[index][2] = third;
        }
    }

    public final void updateHighScores() {
        for (int index = 0; index < highScores.length; index++) {
            // Only the first entry lower than totalScore is overwritten, and nothing is shifted
            // down. For example, [500, 300, 100] with a total of 400 becomes [500, 400, 100]. A
            // score equal to an entry replaces nothing.
            if (totalScore > highScores[index]) {
                highScores[index] = totalScore;
                return;
            }
        }
    }

    // 用整数递推生成正弦表
    public static final void initSinTable() {
        tableReady = true;
        int start = 0;
        // With 360 entries, halfSize is 180 and quarterSize is 90.
        halfSize = tableSize >> 1;
        quarterSize = halfSize >> 1;
        sinTable = new short[tableSize];
        // With tableSize 360 this is 3600000 / 2 / 31415 = 57, about 360 / 2π truncated. Each step
        // therefore turns the angle by 1/57 radian, close to one degree per entry.
        int radius = tableSize * 10000 / 2 / 31415;
        // Both terms are kept scaled by radius, so dividing by radius gives sine times 1024. The
        // recurrence starts at cos = 1024, sin = 0.
        int cosValue = 1024 * radius;
        int sinValue = 0;
        for (int index = 0; index < tableSize; index++) {
            int value = sinValue / radius;
            sinTable[index] = (short) value;
            // Sin is updated from the already updated cos. Using the old cos instead would make
            // the amplitude grow on every step.
            cosValue -= value;
            sinValue += cosValue / radius;
        }
        // Integer truncation leaves these entries slightly off, so the exact values for 180 and
        // 270 degrees are written afterwards. These fixed indices need a tableSize of at least
        // 271.
        sinTable[180] = 0;
        sinTable[270] = -1024;
    }

    // 按行裁剪绘制图像, 产生波浪变形效果
    public static final void drawWave(Graphics graphics, int progress, int total, boolean rotated, Image image, int x, int y, int phaseStep) {
        // Clamping keeps the slice no wider than the image. total must not be zero.
        if (progress > total) {
            progress = total;
        }
        int width;
        int height;
        // Width and height are read from the image as they are when rotated equals tableReady, and
        // swapped otherwise. The same test below chooses horizontal rows or vertical columns.
        if (rotated == tableReady) {
            width = image.getWidth();
            height = image.getHeight();
        } else {
            width = image.getHeight();
            height = image.getWidth();
        }
        int halfWidth = width / 2;
        int rows = height;
        // Example: width 100, total 10, progress 5 gives a 50-pixel slice, amplitude 100 * 5 / 40
        // = 12 and a start angle of 180. At progress == total the slice is full width and the
        // amplitude is 0, so the image is drawn unshifted.
        int sliceWidth = width * progress / total;
        int amplitude = width * (total - progress) / (total * 4);
        int angle = 360 * progress / total;
        // phaseStep spreads that many full sine cycles over the height. rows must not be zero. A
        // negative phaseStep would drive angle below zero, which sin does not accept.
        int angleStep = 360 * phaseStep / rows;
        for (int row = 0; row < rows; row++) {
            // Multiplication binds before the shift, so the 1024-scaled product is brought back to
            // pixels. For example, amplitude 12 with sin 1024 gives an offset of 12.
            int offset = amplitude * sin(angle) >> 10;
            if (rotated == tableReady) {
                // Each pass clips to a one-pixel strip centred on the image and redraws the whole
                // image shifted by offset, so only that strip shows. The clip is still set to the
                // last strip after the loop ends.
                graphics.setClip(x + halfWidth - sliceWidth / 2 + offset, y + row - offset, sliceWidth, 1);
                graphics.drawImage(image, x + offset, y - offset, 0);
            } else {
                graphics.setClip(x + row - offset, y + halfWidth - sliceWidth / 2 + offset, 1, sliceWidth);
                graphics.drawImage(image, x - offset, y + offset, 0);
            }
            angle += angleStep;
        }
    }

    public static final short sin(int angle) {
        // The wrap uses 360, not tableSize. Java's % keeps the sign, so angle must be
        // non-negative. initSinTable must have run first, because sinTable starts as null.
        int index = angle % 360;
        return sinTable[index];
    }
}
