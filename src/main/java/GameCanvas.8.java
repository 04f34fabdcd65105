import com.nokia.mid.ui.FullCanvas;
import javax.microedition.lcdui.Display;
import javax.microedition.media.Player;

public final class GameCanvas extends FullCanvas implements Runnable {

    public Main midlet;

    public SceneRenderer scene;

    public Display display;

    public Player music;

    public byte phase;

    public byte menuIndex;

    public byte cursor2;

    public boolean pauseExitMenu;

    public int ticks;

    public int level;

    public int score;

    public int world;

    public int difficulty;

    public int depth;

    public byte bossState;

    public int killScore;

    /**
     * Four spawn points; one is picked at random per spawn.
     */
    public int[] slotX = new int[4];

    public int[] slotY = new int[4];

    public int count;

    public int spawnY;

    /**
     * Remaining spawn count per wave entry. kinds holds the enemy kind at the same index, and
     * count says how many entries are in use.
     */
    public int[] hpBars = new int[6];

    public byte[] kinds = new byte[6];

    public int bonusLeft;

    public byte kind;

    // Flags for each enemy kind currently on screen
    public int[] angles = new int[15];

    public int attackLevel;

    public int anim;

    public Sprite player;

    /**
     * Ten enemy slots. Slot 3 also serves as the projectile slot.
     */
    public Sprite[] enemies = new Sprite[10];

    /**
     * Eleven entries: the ten enemy slots plus index 10 for the player.
     */
    public int[] drawOrder = new int[11];

    public int flipCount;

    public boolean bossSpawned;

    public int introTimer;

    public int fadeLevel;

    public int timer;

    /**
     * Turns an enemy only after it has passed the edge of the 240 px field it is heading for by
     * more than timerA.
     */
    public final void turnActor(int slot) {
        int rand = nextRandom() % 5;
        switch (this.enemies[slot].facing) {
            case 0:
                if (this.enemies[slot].x >= -this.enemies[slot].timerA) {
                    return;
                }
                break;

            case 1:
                if (this.enemies[slot].x <= 240 + this.enemies[slot].timerA) {
                    return;
                }
                break;
        }
        this.enemies[slot].state = 1;
        // rand 0-3 gives mode 18, and 4 gives mode 16 outside world 5. Phase 15 then forces 18
        // regardless.
        if (rand <= 3) {
            this.enemies[slot].mode = 18;
        } else if (rand == 4) {
            if (this.world == 5) {
                this.enemies[slot].mode = 18;
            } else {
                this.enemies[slot].mode = 16;
            }
        }
        if (this.phase == 15) {
            this.enemies[slot].mode = 18;
        }
        this.enemies[slot].facing = this.enemies[slot].facing == 0 ? (byte) 1 : (byte) 0;
        // Mode 18 comes back on the player's row. Mode 16 comes back on a random row, from -21 to
        // 298 when nextRandom() is non-negative.
        if (this.enemies[slot].mode == 18) {
            this.enemies[slot].y = this.player.y;
        } else if (this.enemies[slot].mode == 16) {
            this.enemies[slot].y = (nextRandom() % 320) - 21;
        }
        flipCount++;
    }

    /**
     * Steps the frame on a fixed share of anim ticks: every 4th for kinds 1-5, 8 and 9, every 3rd
     * for 10-14 and 18, and every call for 15-17. Kinds 6, 7 and unlisted kinds never advance
     * here.
     */
    public final void advanceAnimation(byte enemyKind, int slot) {
        switch (enemyKind) {
            case 1:
                if (anim % 4 == 1) {
                    enemies[slot].frame++;
                    enemies[slot].frameDone = false;
                    return;
                }
                break;

            case 2:
                if (anim % 4 == 1) {
                    enemies[slot].frame++;
                    enemies[slot].frameDone = false;
                    return;
                }
                break;

            case 3:
                if (anim % 4 == 1) {
                    enemies[slot].frame++;
                    enemies[slot].frameDone = false;
                    return;
                }
                break;

            case 4:
                if (anim % 4 == 1) {
                    enemies[slot].frame++;
                    enemies[slot].frameDone = false;
                    return;
                }
                break;

            case 5:
                if (anim % 4 == 1) {
                    enemies[slot].frame++;
                    enemies[slot].frameDone = false;
                    return;
                }
                break;

            case 6:
            case 7:
            default:
                return;

            case 8:
                if (anim % 4 == 1) {
                    enemies[slot].frame++;
                    enemies[slot].frameDone = false;
                    return;
                }
                break;

            case 9:
                if (anim % 4 == 1) {
                    enemies[slot].frame++;
                    enemies[slot].frameDone = false;
                    return;
                }
                break;

            case 10:
                if (anim % 3 == 1) {
                    enemies[slot].frame++;
                    enemies[slot].frameDone = false;
                    return;
                }
                break;

            case 11:
                if (anim % 3 == 1) {
                    enemies[slot].frame++;
                    enemies[slot].frameDone = false;
                    return;
                }
                break;

            case 12:
            case 18:
                if (anim % 3 == 1) {
                    enemies[slot].frame++;
                    enemies[slot].frameDone = false;
                    return;
                }
                break;

            case 13:
                if (anim % 3 == 1) {
                    enemies[slot].frame++;
                    enemies[slot].frameDone = false;
                    return;
                }
                break;

            case 14:
                if (anim % 3 == 1) {
                    enemies[slot].frame++;
                    enemies[slot].frameDone = false;
                    return;
                }
                break;

            case 15:
            case 16:
            case 17:
                // anim % 1 is always 0, so these kinds advance on every call.
                if (anim % 1 == 0) {
                    enemies[slot].frame++;
                    enemies[slot].frameDone = false;
                    return;
                }
                break;
        }
    }

    // Orders the enemies by y and places the player (index 10) at its own depth
    public final void sortDrawOrder() {
        // Index 10 stands for the player and is left out of the sort, which covers enemies 0-9
        // only.
        int[] idx = new int[11];
        int j = 0;
        for (int i = 0; i < 11; i++) {
            idx[i] = i;
        }

        for (int i = 0; i < 10; i++) {
            for (int k = i + 1; k < 10; k++) {
                // Ties are swapped as well, so enemies on the same row need not stay in slot
                // order.
                if (enemies[idx[i]].y >= enemies[idx[k]].y) {
                    int tmp = idx[i];
                    idx[i] = idx[k];
                    idx[k] = tmp;
                }
            }

        }

        j = 0;
        int k = 0;
        // Walks the y-sorted list while enemies are at or above the player's y. Those draw before
        // the player, so an enemy with the same y as the player ends up behind it.
        do {
            if (k >= 10) {
                break;
            }
            if (enemies[idx[k]].y > player.y) {
                break;
            }
            drawOrder[k] = idx[j];
            j++;
            k++;
        } while (true);
        // The player takes position k and the rest of the sorted enemies follow, so each index
        // 0-10 appears exactly once. With enemy y values 10, 40 and 90 and player y 50, the
        // enemies at 10 and 40 come first, then index 10.
        drawOrder[k] = 10;
        for (int next = k + 1; next < 11; next++) {
            drawOrder[next] = idx[j];
            j++;
        }

    }

    /**
     * Levels 22 and 23 act on every occupied slot at once. Kinds 6 and 7 and enemies in state 48
     * are left alone, and kind 0 marks an empty slot.
     */
    public final void applyRoundState() {
        if (this.attackLevel == 22) {
            for (int i = 0; i < 10; i++) {
                if (this.enemies[i].kind == 0 || this.enemies[i].kind == 6 || this.enemies[i].kind == 7) {
                    continue;
                }
                if (this.enemies[i].state == 48) {
                    continue;
                }
                this.enemies[i].state = 21;
                this.enemies[i].mode = 25;
            }

        } else if (this.attackLevel == 23) {
            for (int i = 0; i < 10; i++) {
                if (this.enemies[i].kind == 0 || this.enemies[i].kind == 6 || this.enemies[i].kind == 7) {
                    continue;
                }
                if (this.enemies[i].state == 48) {
                    continue;
                }
                // Kinds 11 and 13 take no damage from level 23.
                if (this.enemies[i].kind == 11 || this.enemies[i].kind == 13) {
                    continue;
                }
                this.enemies[i].state = 22;
                // hp is not clamped here and can drop below zero.
                this.enemies[i].hp -= this.player.power;
                this.enemies[i].shotTimer = 0;
            }

        }
    }

    /**
     * Resets a slot and gives it the stats of enemyKind, loading that kind's images the first time
     * they are needed.
     */
    public final void spawnActor(byte enemyKind, int slot) {
        // The position comes from one of the four slotX/slotY pairs.
        int spawnPoint = nextRandom() % 4;
        enemies[slot].timerA = 0;
        enemies[slot].timerB = 0;
        enemies[slot].timerC = 0;
        enemies[slot].timerD = 0;
        enemies[slot].timerE = 0;
        enemies[slot].timerF = 0;
        enemies[slot].timerG = 0;
        enemies[slot].timerH = 0;
        enemies[slot].frame = 0;
        enemies[slot].flag = 0;
        enemies[slot].kind = 0;
        enemies[slot].kind = enemyKind;
        enemies[slot].x = slotX[spawnPoint];
        enemies[slot].y = slotY[spawnPoint];
        // Even slots start facing 1, odd slots facing 0.
        enemies[slot].facing = slot % 2 == 0 ? (byte) 1 : (byte) 0;
        enemies[slot].state = 20;
        enemies[slot].mode = 20;
        switch (enemyKind) {
            case 1:
                if (scene.basicEnemyFrames[0] == null) {
                    scene.loadEnemyImages(enemyKind);
                }
                enemies[slot].frameBase = 0;
                enemies[slot].hp = 100;
                enemies[slot].maxHp = 100;
                enemies[slot].speed = 4;
                enemies[slot].reward = 0;
                break;

            case 2:
                if (scene.bgImages[0] == null) {
                    scene.loadEnemyImages(enemyKind);
                }
                enemies[slot].frameBase = 6;
                enemies[slot].hp = 100;
                enemies[slot].maxHp = 100;
                enemies[slot].speed = 5;
                enemies[slot].reward = 60;
                break;

            case 3:
                if (scene.boss5Frames[0] == null) {
                    scene.loadEnemyImages(enemyKind);
                }
                enemies[slot].frameBase = 8;
                enemies[slot].hp = 150;
                enemies[slot].maxHp = 150;
                enemies[slot].speed = 5;
                enemies[slot].reward = 65;
                break;

            case 4:
                if (scene.enemyBodyImagesA[0] == null) {
                    scene.loadEnemyImages(enemyKind);
                }
                enemies[slot].frameBase = 8;
                enemies[slot].hp = 100;
                enemies[slot].maxHp = 100;
                enemies[slot].speed = 5;
                enemies[slot].reward = 90;
                break;

            case 5:
                // loadSurvival runs on every kind 5 spawn, unlike the image check below.
                scene.loadSurvival();
                if (scene.countFrames[0] == null) {
                    scene.loadEnemyImages(enemyKind);
                }
                enemies[slot].frameBase = 11;
                enemies[slot].hp = 100;
                enemies[slot].maxHp = 100;
                enemies[slot].speed = 6;
                enemies[slot].reward = 65;
                break;

            case 6:
                if (scene.enemyFireImage == null) {
                    scene.loadEnemyImages((byte) 6);
                }
                enemies[slot].frameBase = 10;
                enemies[slot].hp = 100;
                enemies[slot].maxHp = 100;
                enemies[slot].speed = 3;
                enemies[slot].reward = 100;
                break;

            case 7:
                if (scene.arrowImages == null) {
                    scene.loadEnemyImages((byte) 7);
                }
                enemies[slot].frameBase = 10;
                enemies[slot].hp = 100;
                enemies[slot].maxHp = 100;
                enemies[slot].speed = 3;
                enemies[slot].reward = 100;
                break;

            case 8:
                if (scene.bossExtraImages[0] == null) {
                    scene.loadEnemyImages(enemyKind);
                }
                enemies[slot].frameBase = 14;
                enemies[slot].hp = 210;
                enemies[slot].maxHp = 210;
                enemies[slot].flag = 1;
                enemies[slot].speed = 6;
                enemies[slot].reward = 70;
                break;

            case 9:
                if (scene.blinkFrames[0] == null) {
                    scene.loadEnemyImages(enemyKind);
                }
                enemies[slot].frameBase = 21;
                enemies[slot].hp = 300;
                enemies[slot].maxHp = 300;
                enemies[slot].speed = 6;
                enemies[slot].reward = 75;
                break;

            case 10:
                if (scene.boss1Frames[0] == null) {
                    scene.loadBoss1Images();
                }
                enemies[slot].frameBase = 17;
                enemies[slot].hp = 500;
                enemies[slot].maxHp = 500;
                enemies[slot].speed = 4;
                enemies[slot].reward = 75;
                break;

            case 11:
                if (scene.boss2AttackFrames[0] == null) {
                    scene.loadBoss2Images();
                }
                enemies[slot].frameBase = 19;
                enemies[slot].hp = 1000;
                enemies[slot].maxHp = 1000;
                enemies[slot].speed = 10;
                enemies[slot].reward = 100;
                break;

            case 12:
                if (scene.boss2ExtraImages[0] == null) {
                    scene.loadBoss3Images();
                }
                enemies[slot].frameBase = 22;
                enemies[slot].maxHp = 1500;
                enemies[slot].hp = 1500;
                enemies[slot].speed = 6;
                enemies[slot].reward = 78;
                break;

            case 13:
                if (scene.boss4MoveFrames[0] == null) {
                    scene.loadBoss4Images();
                }
                enemies[slot].frameBase = 33;
                enemies[slot].maxHp = 2000;
                enemies[slot].hp = 2000;
                // Spawning kind 13 clears bossSpawned.
                bossSpawned = false;
                enemies[slot].speed = 5;
                enemies[slot].reward = 80;
                break;

            case 14:
                if (scene.boss5AttackFrames[0] == null) {
                    scene.loadBoss5Images();
                }
                enemies[slot].frameBase = 54;
                enemies[slot].maxHp = 3000;
                enemies[slot].hp = 3000;
                enemies[slot].speed = 5;
                enemies[slot].reward = 65;
                break;

            case 18:
                // Loads no images; it uses frameBase 22 and 1500 hp like kind 12.
                enemies[slot].frameBase = 22;
                enemies[slot].hp = 1500;
                enemies[slot].maxHp = 1500;
                enemies[slot].speed = 6;
                enemies[slot].reward = 60;
                break;

            // Kinds 0 and 15-17 get the reset timers and new position but keep hp, speed and
            // reward from whatever the slot held before.
            default:
                return;
        }
    }

    public final void updatePhase() {
        int remaining = 0;

        // remaining is what is still to spawn: the wave counts summed for difficulty 1-3,
        // bonusLeft for 4, and 0 for any other value.
        switch (difficulty) {
            case 1:
            case 2:
            case 3:
                for (int k = 0; k < 6; k++) {
                    remaining += hpBars[k];
                }

                break;

            case 4:
                remaining = bonusLeft;
                break;
        }
        // Each call that finds exactly 5 remaining puts a kind 1 actor into slot 3.
        if (remaining == 5) {
            spawnActor((byte) 1, 3);
        }
        if (remaining <= 0) {
            int k = 0;
            // Slots 0-3 must all be empty, so an actor or projectile in slot 3 holds off the end
            // of the round.
            for (int l = 0; l < 4; l++) {
                if (this.enemies[l].kind != 0) {
                    k = 1;
                    break;
                }
                k = 0;
            }

            if (k == 0) {
                // Difficulty 3 moves on to difficulty 4 with depth reset and phase 13. Every other
                // difficulty ends through setSubState(2).
                if (difficulty == 3) {
                    difficulty++;
                    depth = 0;
                    setBgm(5);
                    setPhase((byte) 13);
                    return;
                }
                setBgm(2);
                setSubState((byte) 2);
            }
        }
    }

    public final void updateSpawns() {
        int total = 0;
        int activeKinds = 0;
        for (int h = 0; h < 15; h++) {
            angles[h] = 0;
        }

        for (int i = 0; i < 3; i++) {
            if (enemies[i].kind != 0 && enemies[i].kind < 15) {
                // The index is kind minus 2, so kinds 2 to 14 map to flags 0 to 12. Only slots 0-2
                // are scanned, and this class spawns kind 1 only into slot 3, which keeps the
                // index from going negative.
                angles[enemies[i].kind - 2] = 1;
            }
        }

        for (int j = 0; j < angles.length; j++) {
            if (angles[j] == 1) {
                activeKinds++;
            }
        }

        // Phase 16 keeps slots 0-2 filled in survival, phase 13 fills them from the wave table,
        // and other phases spawn nothing.
        switch (phase) {
            case 16:
                int alive = 0;
                for (int s = 0; s < 3; s++) {
                    if (enemies[s].kind != 0) {
                        alive++;
                    }
                }

                // With all three slots taken nothing can spawn, so bossState also stays as it is.
                if (alive == 3) {
                    return;
                }
                // Up to killScore 6 only kind 2 spawns. Reaching exactly 3 sets bossState 1 ahead
                // of the later cycle.
                if (killScore <= 6) {
                    for (int s = 0; s < 3; s++) {
                        if (enemies[s].kind == 0) {
                            spawnActor((byte) 2, s);
                        }
                    }

                    if (killScore == 3) {
                        bossState = 1;
                        return;
                    }
                } else if (killScore > 3) {
                    if (bossState == 0) {
                        // This gives 9 to 13 when nextRandom() is non-negative. A 9 spawns nothing
                        // and moves to bossState 3. Any other pick fills every free slot with that
                        // kind but leaves bossState at 0, so another pick is made whenever a slot
                        // frees up.
                        byte bkind = (byte) ((nextRandom() % 5) + 9);
                        scene.logMessage((new StringBuffer()).append("Survival boss =  ").append(bkind).toString());
                        if (bkind == 9) {
                            bossState = 3;
                            return;
                        }
                        for (int s = 0; s < 3; s++) {
                            if (enemies[s].kind == 0) {
                                spawnActor(bkind, s);
                            }
                        }

                        return;
                    }
                    if (bossState == 1) {
                        // This gives 2 to 10. A 10 spawns nothing and moves to bossState 2.
                        byte bkind = (byte) ((nextRandom() % 9) + 2);
                        if (bkind == 10) {
                            bossState = 2;
                            return;
                        }
                        for (int s = 0; s < 3; s++) {
                            if (enemies[s].kind == 0) {
                                spawnActor(bkind, s);
                            }
                        }

                        return;
                    }
                    // States 2 and 3 only wait for slots 0-2 to empty, then return to state 0 and
                    // state 1 respectively.
                    if (bossState == 2) {
                        int left = 0;
                        for (int s = 0; s < 3; s++) {
                            if (enemies[s].kind != 0) {
                                left++;
                            }
                        }

                        if (left == 0) {
                            bossState = 0;
                            return;
                        }
                    } else if (bossState == 3) {
                        int left = 0;
                        for (int s = 0; s < 3; s++) {
                            if (enemies[s].kind != 0) {
                                left++;
                            }
                        }

                        if (left == 0) {
                            bossState = 1;
                            return;
                        }
                    }
                }
                return;

            case 13:
                // score caps the number of distinct kinds in slots 0-2. Below the cap any wave
                // entry may spawn; at or above it only kinds already on screen are topped up.
                if (activeKinds < score) {
                    switch (difficulty) {
                        case 1:
                            total = 0;
                            for (int l = 0; l < 6; l++) {
                                total += hpBars[l];
                            }

                            // Outside world 1 a kind 1 actor is added to slot 3 exactly when the
                            // remaining wave total equals spawnY.
                            if (difficulty == 1 && world != 1 && total == spawnY) {
                                spawnActor((byte) 1, 3);
                            }
                            break;

                        case 4:
                            // In world 5, bonusLeft 5 down to 1 picks kinds 10 up to 14. Other
                            // worlds spawn whatever kind already holds.
                            if (world == 5) {
                                switch (bonusLeft) {
                                    case 1:
                                        kind = 14;
                                        break;

                                    case 2:
                                        kind = 13;
                                        break;

                                    case 3:
                                        kind = 12;
                                        break;

                                    case 4:
                                        kind = 11;
                                        break;

                                    case 5:
                                        kind = 10;
                                        break;
                                }
                            }
                            if (bonusLeft <= 0) {
                                return;
                            }
                            // These actors use slot 0 only, one at a time.
                            if (enemies[0].kind != 0) {
                                return;
                            }
                            spawnActor(kind, 0);
                            bonusLeft--;
                            return;

                        case 2:
                        case 3:
                            break;

                        default:
                            return;
                    }
                    // Pick a random wave entry and fill the free slots with it
                    int slot = nextRandom() % count;
                    // An exhausted entry spends this call; no other entry is tried until the next
                    // one.
                    if (hpBars[slot] == 0) {
                        return;
                    }
                    for (int l = 0; l < 3; l++) {
                        if (enemies[l].kind == 0) {
                            // Stops once the entry runs out mid-fill, leaving later free slots
                            // empty.
                            if (hpBars[slot] <= 0) {
                                return;
                            }
                            spawnActor(kinds[slot], l);
                            hpBars[slot]--;
                        }
                    }

                    return;
                } else if (activeKinds >= score) {
                    switch (difficulty) {
                        case 1:
                        case 2:
                        case 3:
                            for (int s = 0; s < 3; s++) {
                                // Each occupied slot whose kind matches an entry fills at most one
                                // free slot, so the number of distinct kinds does not grow here.
                                for (int entry = 0; entry < count; entry++) {
                                    if (enemies[s].kind == kinds[entry]) {
                                        for (int free = 0; free < 3; free++) {
                                            if (enemies[free].kind == 0) {
                                                if (hpBars[entry] <= 0) {
                                                    break;
                                                }
                                                spawnActor(kinds[entry], free);
                                                hpBars[entry]--;
                                                break;
                                            }
                                        }

                                    }
                                }

                            }

                            return;

                        case 4:
                            if (bonusLeft <= 0) {
                                return;
                            }
                            if (enemies[0].kind != 0) {
                                return;
                            }
                            spawnActor(kind, 0);
                            bonusLeft--;
                            // Here the next kind is chosen after spawning, from the decremented
                            // bonusLeft. Spawning with bonusLeft 5 leaves 4, so kind becomes 11.
                            if (world == 5) {
                                switch (bonusLeft) {
                                    case 1:
                                        kind = 14;
                                        break;

                                    case 2:
                                        kind = 13;
                                        break;

                                    case 3:
                                        kind = 12;
                                        break;

                                    case 4:
                                        kind = 11;
                                        break;

                                    case 5:
                                        kind = 10;
                                        break;
                                }
                            }
                            return;
                    }
                }
                return;
        }
    }

    /**
     * Facing stays unchanged for empty slots, kinds 11 and 15-17, states 22 and 48, mode 10, and
     * when x equals the player's.
     */
    public final void faceHero(int slot) {
        if (enemies[slot].kind == 17) {
            return;
        }
        if (enemies[slot].kind == 15) {
            return;
        }
        if (enemies[slot].kind == 16) {
            return;
        }
        if (enemies[slot].kind == 0) {
            return;
        }
        if (enemies[slot].kind == 11) {
            return;
        }
        if (enemies[slot].state == 48) {
            return;
        }
        if (enemies[slot].state == 22) {
            return;
        }
        if (enemies[slot].mode == 10) {
            return;
        }
        switch (enemies[slot].mode) {
            // Mode 3 faces away from the player. Every other mode faces towards it, with facing 0
            // when the player is to the left.
            case 3:
                if (player.x < enemies[slot].x) {
                    enemies[slot].facing = 1;
                    return;
                }
                if (player.x > enemies[slot].x) {
                    enemies[slot].facing = 0;
                    return;
                }
                break;

            default:
                if (player.x < enemies[slot].x) {
                    enemies[slot].facing = 0;
                    return;
                }
                if (player.x > enemies[slot].x) {
                    enemies[slot].facing = 1;
                    return;
                }
                break;
        }
    }

    public final void fireProjectile(int slot) {
        // Slot 3 is the single projectile slot. While it holds anything, including the kind 1
        // actor updatePhase puts there, no shot is fired.
        if (enemies[3].kind == 0) {
            enemies[3].kind = 16;
            if (enemies[slot].facing == 0) {
                // Spawn offsets are asymmetric: 30 px left when facing 0, 8 px right otherwise.
                enemies[3].x = enemies[slot].x - 30;
            } else {
                enemies[3].x = enemies[slot].x + 8;
            }
            // The launch row is 41 px above the shooter's y.
            enemies[3].y = (enemies[slot].y - 62) + 21;
            enemies[3].speed = 10;
            // Vertical step so the projectile reaches the player's row
            int steps;
            // Integer division. 100 px across at speed 10 gives 10 steps, and a 50 px height gap
            // then gives a timer of 5 per step. Within 9 px horizontally steps is 0, so a fixed 10
            // is used instead of dividing by zero.
            if ((steps = Math.abs(enemies[3].x - player.x) / enemies[3].speed) != 0) {
                timer = Math.abs(enemies[3].y - player.y) / steps;
            } else if (steps == 0) {
                timer = 10;
            }
            enemies[3].reward = 100;
            enemies[3].hp = 100;
            enemies[3].state = 0;
            enemies[3].mode = 0;
            enemies[3].facing = enemies[slot].facing;
            // introTimer and fadeLevel hold the aim point. In player states 21-26 the shot aims
            // along its own launch row instead of the player's y.
            switch (player.state) {
                case 21:
                case 22:
                case 23:
                case 24:
                case 25:
                case 26:
                    introTimer = player.x;
                    fadeLevel = (enemies[slot].y - 62) + 21;
                    break;

                default:
                    introTimer = player.x;
                    fadeLevel = player.y;
                    break;
            }
        }
    }

}
