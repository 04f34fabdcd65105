import com.nokia.mid.ui.FullCanvas;
import javax.microedition.lcdui.Display;

/**
 * Nokia full-screen canvas that also runs as a Runnable. setUnitOffsets reads and changes the
 * enemy slots, the player and several counters kept here.
 */
public final class GameCanvas extends FullCanvas implements Runnable {
    public SceneRenderer scene;
    public boolean running;
    public Display display;
    public int counter;
    public byte phase;
    public int score3;
    public int timer;
    public int score;
    public int enemyCount;
    public Sprite player;
    /**
     * Ten fixed slots. The spawn loop in setUnitOffsets scans exactly 10 entries and treats kind 0
     * as free, so a different length needs that bound changed too.
     */
    public Sprite[] enemies = new Sprite[10];
    public int hudX;
    public int cycle;
    /**
     * setUnitOffsets indexes this by enemy slot in kind 4's anim 35, but it has only three
     * entries.
     */
    public int[] hitStreak = new int[3];

    // Places an enemy's draw position from its kind, animation and frame;
    // some attack frames also hurt the player or push the enemy along.
    public final void setUnitOffsets(int index) {
        // This does more than place the sprite. Depending on kind and anim it can move
        // enemies[id].x, lower player.hp, call setSfx, setState and fireProjectile, and fill a
        // free enemy slot. Every call repeats those effects, so how often it runs per tick sets
        // how hard enemies hit. index must be 0 to 9, and enemies[index] and player must be
        // non-null. id and index hold the same value and both are used below.
        int dx = 0;
        int dy = 0;
        int spare = 0;
        int variant = 0;
        int spare2 = 0;
        int id = index;
        // For a non-negative frame this is 0 or 1. Java's remainder keeps the dividend's sign, so
        // a negative odd frame gives -1, which matches no frame case and leaves frame-chosen poses
        // at 0, 0. Most kinds then add 2 for side 1, so side 0 uses 0..1 and side 1 uses 2..3.
        // Example: frame 7 on side 1 gives 1 + 2 = 3.
        int frameIdx = enemies[id].frame % 2;
        switch (enemies[id].kind) {
            case 1: {
                // In this block, which is repeated for kinds 2/5, 3, 4, 8 and 10, variant becomes
                // 1 only for side 1 with anim 20 or 21. For every other anim it stays 0 on both
                // sides.
                switch (enemies[id].side) {
                    case 0:
                        variant = 0;
                        break;
                    case 1:
                        frameIdx += 2;
                        switch (enemies[id].anim) {
                            default:
                                break;
                            case 21:
                                variant = 1;
                                break;
                            case 20:
                                variant = 1;
                                break;
                        }
                        break;
                }
                switch (enemies[id].anim) {
                    case 1:
                        switch (frameIdx) {
                            case 0:
                                dx = -10;
                                dy = -42;
                                break;
                            case 1:
                                dx = -11;
                                dy = -41;
                                break;
                            case 2:
                                dx = -11;
                                dy = -42;
                                break;
                            case 3:
                                dx = -11;
                                dy = -41;
                                break;
                        }
                        break;
                    case 20:
                        switch (variant) {
                            case 0:
                                dx = -10;
                                break;
                            case 1:
                                dx = -11;
                                break;
                        }
                        dy = -42;
                        break;
                    case 21:
                    case 22:
                        switch (variant) {
                            case 0:
                                dx = -6;
                                break;
                            case 1:
                                dx = -24;
                                break;
                        }
                        dy = -45;
                        break;
                    case 48:
                        dx = -4;
                        dy = -12;
                        break;
                }
                break;
            }
            case 2:
            case 5: {
                switch (enemies[id].side) {
                    case 0:
                        variant = 0;
                        break;
                    case 1:
                        frameIdx += 2;
                        switch (enemies[id].anim) {
                            default:
                                break;
                            case 21:
                                variant = 1;
                                break;
                            case 20:
                                variant = 1;
                                break;
                        }
                        break;
                }
                switch (enemies[id].anim) {
                    case 1:
                        switch (frameIdx) {
                            case 0:
                                dx = -13;
                                dy = -50;
                                break;
                            case 1:
                                dx = -13;
                                dy = -51;
                                break;
                            case 2:
                                dx = -12;
                                dy = -50;
                                break;
                            case 3:
                                dx = -12;
                                dy = -51;
                                break;
                        }
                        break;
                    case 20:
                        switch (variant) {
                            case 0:
                                dx = -13;
                                break;
                            case 1:
                                dx = -12;
                                break;
                        }
                        dy = -50;
                        break;
                    case 21:
                        switch (variant) {
                            case 0:
                                dx = -16;
                                break;
                            case 1:
                                dx = -11;
                                break;
                        }
                        dy = -48;
                        break;
                    case 22:
                    case 48:
                        dx = enemies[id].side == 0 ? -29 : -22;
                        dy = -14;
                        // This step table is shared by every kind's anim 22/48 except kinds 8 and
                        // 13. Steps 0, 1, 2 and 4 lift the pose by 15, 10, 5 and 5 and move x by
                        // 5. The push goes toward +x when player.side is 1 and toward -x
                        // otherwise. Steps 3 and 5 keep the base pose, and any other step does
                        // neither. One call per step from 0 to 5 moves the enemy 20 units in
                        // total.
                        switch (enemies[id].step) {
                            default:
                                break;
                            case 0:
                                dy -= 15;
                                // This writes the enemy's real x, not just the draw offset. Each
                                // call made during steps 0, 1, 2 or 4 pushes it another 5 units,
                                // and drawX at the end already includes the push.
                                enemies[id].x += (player.side == 1 ? 5 : -5);
                                break;
                            case 3:
                                dy += 0;
                                break;
                            case 1:
                                dy -= 10;
                                enemies[id].x += (player.side == 1 ? 5 : -5);
                                break;
                            case 4:
                                dy -= 5;
                                enemies[id].x += (player.side == 1 ? 5 : -5);
                                break;
                            case 2:
                                dy -= 5;
                                enemies[id].x += (player.side == 1 ? 5 : -5);
                                break;
                            case 5:
                                dy += 0;
                                break;
                        }
                        break;
                    case 35:
                        switch (frameIdx) {
                            case 0:
                                dx = -25;
                                dy = -48;
                                break;
                            case 1:
                                dx = -46;
                                dy = -52;
                                // Frames 1 and 3 are the strike frames for side 0 and side 1. Only
                                // units with hits below 5 strike. Nothing limits a strike to once
                                // per animation, so every call made on a strike frame can take hp
                                // again.
                                if (enemies[id].hits < 5) {
                                    // Weapon 6 plays the hit sound and sets state 31 with no hp
                                    // loss and no energy or canHitEnemy check. Only kinds 2 and 5
                                    // have this case.
                                    if (player.weapon == 6) {
                                        setSfx(3);
                                        setState(31);
                                        break;
                                    }
                                    // Damage needs energy of at least 15 and canHitEnemy(id) true.
                                    // If either fails, nothing happens, not even the sound.
                                    if (player.energy >= 15 && canHitEnemy(id)) {
                                        setSfx(3);
                                        setState(31);
                                        // The loss is damage plus nextRandom() % 5. This adds 0 to
                                        // 4 only while nextRandom() returns a non-negative value,
                                        // because a negative one gives a negative remainder.
                                        // Example: damage 8 takes 8 to 12 hp.
                                        player.hp -= enemies[id].damage + nextRandom() % 5;
                                        break;
                                    }
                                    break;
                                }
                                break;
                            case 2:
                                dx = -19;
                                dy = -48;
                                break;
                            case 3:
                                dx = -12;
                                dy = -52;
                                if (enemies[id].hits < 5) {
                                    if (player.weapon == 6) {
                                        setSfx(3);
                                        setState(31);
                                        break;
                                    }
                                    if (player.energy >= 15 && canHitEnemy(id)) {
                                        setSfx(3);
                                        setState(31);
                                        player.hp -= enemies[id].damage + nextRandom() % 5;
                                        break;
                                    }
                                    break;
                                }
                                break;
                        }
                        break;
                }
                break;
            }
            case 3: {
                switch (enemies[id].side) {
                    case 0:
                        variant = 0;
                        break;
                    case 1:
                        frameIdx += 2;
                        switch (enemies[id].anim) {
                            default:
                                break;
                            case 21:
                                variant = 1;
                                break;
                            case 20:
                                variant = 1;
                                break;
                        }
                        break;
                }
                switch (enemies[id].anim) {
                    case 1:
                        switch (frameIdx) {
                            case 0:
                                dx = -41;
                                dy = -45;
                                break;
                            case 1:
                                dx = -40;
                                dy = -45;
                                break;
                            case 2:
                                dx = -23;
                                dy = -45;
                                break;
                            case 3:
                                dx = -24;
                                dy = -45;
                                break;
                        }
                        break;
                    case 20:
                        switch (variant) {
                            case 0:
                                dx = -41;
                                break;
                            case 1:
                                dx = -23;
                                break;
                        }
                        dy = -45;
                        break;
                    case 21:
                        switch (variant) {
                            case 0:
                                dx = -32;
                                break;
                            case 1:
                                dx = -37;
                                break;
                        }
                        dy = -44;
                        break;
                    case 22:
                    case 48:
                        switch (variant) {
                            case 0:
                                dx = -21;
                                break;
                            case 1:
                                dx = -48;
                                break;
                        }
                        dy = -11;
                        switch (enemies[id].step) {
                            default:
                                break;
                            case 0:
                                dy -= 15;
                                enemies[id].x += (player.side == 1 ? 5 : -5);
                                break;
                            case 3:
                                dy += 0;
                                break;
                            case 1:
                                dy -= 10;
                                enemies[id].x += (player.side == 1 ? 5 : -5);
                                break;
                            case 4:
                                dy -= 5;
                                enemies[id].x += (player.side == 1 ? 5 : -5);
                                break;
                            case 2:
                                dy -= 5;
                                enemies[id].x += (player.side == 1 ? 5 : -5);
                                break;
                            case 5:
                                dy += 0;
                                break;
                        }
                        break;
                    case 35:
                        switch (frameIdx) {
                            case 0:
                                dx = -37;
                                dy = -43;
                                break;
                            case 1:
                                dx = -85;
                                dy = -39;
                                if (enemies[id].hits < 5) {
                                    // Unlike kinds 2 and 5, weapon 6 has no case of its own here.
                                    // It goes through the same energy and canHitEnemy check as any
                                    // other weapon.
                                    if (player.energy >= 15 && canHitEnemy(id)) {
                                        setSfx(3);
                                        setState(31);
                                        player.hp -= enemies[id].damage + nextRandom() % 5;
                                        break;
                                    }
                                    break;
                                }
                                break;
                            case 2:
                                dx = -32;
                                dy = -43;
                                break;
                            case 3:
                                dx = -12;
                                dy = -39;
                                if (enemies[id].hits < 5) {
                                    if (player.energy >= 15 && canHitEnemy(id)) {
                                        setSfx(3);
                                        setState(31);
                                        player.hp -= enemies[id].damage + nextRandom() % 5;
                                        break;
                                    }
                                    break;
                                }
                                break;
                        }
                        break;
                }
                break;
            }
            case 4: {
                switch (enemies[id].side) {
                    case 0:
                        variant = 0;
                        break;
                    case 1:
                        frameIdx += 2;
                        switch (enemies[id].anim) {
                            default:
                                break;
                            case 21:
                                variant = 1;
                                break;
                            case 20:
                                variant = 1;
                                break;
                        }
                        break;
                }
                switch (enemies[id].anim) {
                    case 1:
                        switch (frameIdx) {
                            case 0:
                                dx = -29;
                                dy = -44;
                                break;
                            case 1:
                                dx = -32;
                                dy = -45;
                                break;
                            case 2:
                                dx = -19;
                                dy = -44;
                                break;
                            case 3:
                                dx = -15;
                                dy = -45;
                                break;
                        }
                        break;
                    case 20:
                        switch (variant) {
                            case 0:
                                dx = -29;
                                break;
                            case 1:
                                dx = -19;
                                break;
                        }
                        dy = -44;
                        break;
                    case 21:
                        switch (variant) {
                            case 0:
                                dx = -17;
                                break;
                            case 1:
                                dx = -21;
                                break;
                        }
                        dy = -43;
                        break;
                    case 22:
                    case 48:
                        switch (variant) {
                            case 0:
                                dx = -18;
                                break;
                            case 1:
                                dx = -26;
                                break;
                        }
                        dy = -14;
                        switch (enemies[id].step) {
                            default:
                                break;
                            case 0:
                                dy -= 15;
                                enemies[id].x += (player.side == 1 ? 5 : -5);
                                break;
                            case 3:
                                dy += 0;
                                break;
                            case 1:
                                dy -= 10;
                                enemies[id].x += (player.side == 1 ? 5 : -5);
                                break;
                            case 4:
                                dy -= 5;
                                enemies[id].x += (player.side == 1 ? 5 : -5);
                                break;
                            case 2:
                                dy -= 5;
                                enemies[id].x += (player.side == 1 ? 5 : -5);
                                break;
                            case 5:
                                dy += 0;
                                break;
                        }
                        break;
                    case 35:
                        // hitStreak holds only three entries, so this branch needs index 0, 1 or
                        // 2. A higher slot throws ArrayIndexOutOfBoundsException here, before dx
                        // and dy are set.
                        switch (hitStreak[id]) {
                            case 0:
                            case 2:
                            case 4:
                            case 1:
                            case 3: {
                                dx = (enemies[id].side == 0 ? -18 : -23);
                                dy = -45;
                                break;
                            }
                            // hitStreak values 5 and above, and negative ones, reach this pose.
                            // While hits is below 5, the unit tries to split off a kind-17 unit.
                            // If all ten slots are taken, no unit spawns and the anim stays 35, so
                            // the same branch runs again on the next call unless something else
                            // changes anim or hitStreak.
                            default: {
                                dx = (enemies[id].side == 0 ? -18 : -26);
                                dy = -46;
                                if (enemies[id].hits < 5) {
                                    // spawn a kind-17 unit in the first free slot
                                    for (int i = 0; i < 10; ++i) {
                                        // Slots are read in order until a free one turns up, so
                                        // every entry up to that point must be non-null. Kind 0 is
                                        // what marks a slot free. The spawner itself is never
                                        // picked, because its kind is 4.
                                        if (enemies[i].kind == 0) {
                                            setSfx(3);
                                            enemies[i].kind = 17;
                                            enemies[i].side = enemies[id].side;
                                            enemies[i].y = enemies[id].y;
                                            enemies[i].x = enemies[id].x;
                                            // The new unit starts 30 units to the left only for
                                            // side 0. Example: a spawner at x 120 gives x 90 on
                                            // side 0 and x 120 on side 1.
                                            if (enemies[id].side == 0) {
                                                enemies[i].x -= 30;
                                            }
                                            // hudX takes the spawner's raw x, without this call's
                                            // offset.
                                            hudX = enemies[id].x;
                                            enemies[i].power = enemies[id].power;
                                            enemies[i].hits = enemies[id].hits;
                                            enemies[i].anim = 1;
                                            enemies[i].subState = 13;
                                            // Moving the spawner to anim 20 keeps it out of this
                                            // spawn branch on later calls. This call still draws
                                            // it with the anim-35 pose chosen above. The break
                                            // ends only the slot loop, so at most one unit spawns
                                            // per call.
                                            enemies[id].anim = 20;
                                            enemies[id].subState = 20;
                                            break;
                                        }
                                    }
                                    break;
                                }
                                break;
                            }
                        }
                        break;
                }
                break;
            }
            case 8: {
                switch (enemies[id].side) {
                    case 0:
                        variant = 0;
                        break;
                    case 1:
                        frameIdx += 2;
                        switch (enemies[id].anim) {
                            default:
                                break;
                            case 21:
                                variant = 1;
                                break;
                            case 20:
                                variant = 1;
                                break;
                        }
                        break;
                }
                switch (enemies[id].anim) {
                    case 1:
                        // subState 2 pins anim 1 to the side's first frame, so the pose no longer
                        // alternates. Example: side 1 gives frameIdx 2 whatever the frame is.
                        if (enemies[id].subState == 2) {
                            frameIdx = (enemies[id].side == 1 ? 2 : 0);
                        }
                        switch (frameIdx) {
                            case 0:
                                dx = -30;
                                dy = -47;
                                break;
                            case 1:
                                dx = -27;
                                dy = -51;
                                break;
                            case 2:
                                dx = -9;
                                dy = -47;
                                break;
                            case 3:
                                dx = -11;
                                dy = -51;
                                break;
                        }
                        break;
                    case 20:
                        switch (variant) {
                            case 0:
                                dx = -30;
                                break;
                            case 1:
                                dx = -9;
                                break;
                        }
                        dy = -47;
                        break;
                    case 21:
                        switch (variant) {
                            case 0:
                                dx = -20;
                                break;
                            case 1:
                                dx = -18;
                                break;
                        }
                        dy = -50;
                        break;
                    case 22:
                    case 48:
                        // This pose follows player.side, not the enemy's side, and never moves x.
                        // Steps 0 to 2 use the high pose and 3 to 6 the low one. Any other step
                        // leaves 0, 0.
                        switch (enemies[id].step) {
                            case 0:
                            case 1:
                            case 2: {
                                dy = -46;
                                dx = (player.side == 1 ? -16 : -21);
                                break;
                            }
                            case 3:
                            case 4:
                            case 5:
                            case 6: {
                                dy = -16;
                                dx = (player.side == 1 ? -19 : -14);
                                break;
                            }
                        }
                        break;
                    case 35:
                        switch (frameIdx) {
                            case 0:
                                dx = -15;
                                dy = -46;
                                break;
                            case 1:
                                dx = -48;
                                dy = -43;
                                if (enemies[id].hits < 5) {
                                    if (player.energy >= 15 && canHitEnemy(id)) {
                                        setSfx(3);
                                        setState(31);
                                        player.hp -= enemies[id].damage + nextRandom() % 5;
                                        break;
                                    }
                                    break;
                                }
                                break;
                            case 2:
                                dx = -45;
                                dy = -46;
                                break;
                            case 3:
                                dx = -13;
                                dy = -43;
                                if (enemies[id].hits < 5) {
                                    if (player.energy >= 15 && canHitEnemy(id)) {
                                        setSfx(3);
                                        setState(31);
                                        player.hp -= enemies[id].damage + nextRandom() % 5;
                                        break;
                                    }
                                    break;
                                }
                                break;
                        }
                        break;
                }
                break;
            }
            case 9: {
                switch (enemies[id].side) {
                    case 0:
                        variant = 0;
                        break;
                    case 1:
                        // Kind 9 shifts side 1 by 3 instead of 2, and its anim 20 uses variant 3.
                        // With the pre-increment below, side 0 ends up on frames 1..2 and side 1
                        // on frames 4..5, which are the only values the anim-1 cases list.
                        frameIdx += 3;
                        switch (enemies[id].anim) {
                            default:
                                break;
                            case 21:
                                variant = 1;
                                break;
                            case 20:
                                variant = 3;
                                break;
                        }
                        break;
                }
                switch (enemies[id].anim) {
                    case 1:
                        // The increment runs before matching. Example: frame 6 on side 1 gives 0 +
                        // 3 + 1 = 4.
                        switch (++frameIdx) {
                            case 1:
                                dx = -21;
                                dy = -46;
                                break;
                            case 2:
                                dx = -14;
                                dy = -50;
                                break;
                            case 4:
                                dx = -26;
                                dy = -46;
                                break;
                            case 5:
                                dx = -31;
                                dy = -50;
                                break;
                        }
                        break;
                    case 20:
                        switch (variant) {
                            case 0:
                                dx = -25;
                                break;
                            case 3:
                                dx = -29;
                                break;
                        }
                        dy = -44;
                        break;
                    case 21:
                        switch (variant) {
                            case 0:
                                dx = -13;
                                break;
                            case 1:
                                dx = -19;
                                break;
                        }
                        dy = -45;
                        break;
                    case 22:
                    case 48:
                        switch (variant) {
                            case 0:
                                dx = -15;
                                break;
                            case 1:
                                dx = -34;
                                break;
                        }
                        dy = -14;
                        switch (enemies[id].step) {
                            default:
                                break;
                            case 0:
                                dy -= 15;
                                enemies[id].x += (player.side == 1 ? 5 : -5);
                                break;
                            case 3:
                                dy += 0;
                                break;
                            case 1:
                                dy -= 10;
                                enemies[id].x += (player.side == 1 ? 5 : -5);
                                break;
                            case 4:
                                dy -= 5;
                                enemies[id].x += (player.side == 1 ? 5 : -5);
                                break;
                            case 2:
                                dy -= 5;
                                enemies[id].x += (player.side == 1 ? 5 : -5);
                                break;
                            case 5:
                                dy += 0;
                                break;
                        }
                        break;
                    case 35:
                        switch (variant) {
                            case 0:
                                dx = -44;
                                dy = -39;
                                if (enemies[id].hits < 5) {
                                    if (player.energy >= 15 && canHitEnemy(id)) {
                                        setSfx(3);
                                        setState(31);
                                        player.hp -= enemies[id].damage + nextRandom() % 5;
                                        break;
                                    }
                                    break;
                                }
                                break;
                            case 1:
                                dx = -27;
                                dy = -39;
                                if (enemies[id].hits < 5) {
                                    if (player.energy >= 15 && canHitEnemy(id)) {
                                        setSfx(3);
                                        setState(31);
                                        player.hp -= enemies[id].damage + nextRandom() % 5;
                                        break;
                                    }
                                    break;
                                }
                                break;
                        }
                        break;
                }
                break;
            }
            case 10: {
                switch (enemies[id].side) {
                    case 0:
                        variant = 0;
                        break;
                    case 1:
                        frameIdx += 2;
                        switch (enemies[id].anim) {
                            default:
                                break;
                            case 21:
                                variant = 1;
                                break;
                            case 20:
                                variant = 1;
                                break;
                        }
                        break;
                }
                switch (enemies[id].anim) {
                    case 1:
                        switch (frameIdx) {
                            case 0:
                                dx = -38;
                                dy = -54;
                                break;
                            case 1:
                                dx = -38;
                                dy = -55;
                                break;
                            case 2:
                                dx = -22;
                                dy = -54;
                                break;
                            case 3:
                                dx = -22;
                                dy = -55;
                                break;
                        }
                        break;
                    case 20:
                        switch (variant) {
                            case 0:
                                dx = -38;
                                break;
                            case 1:
                                dx = -22;
                                break;
                        }
                        dy = -54;
                        break;
                    case 21:
                        switch (enemies[id].subState) {
                            default:
                                dx = (variant == 0 ? -39 : -28);
                                dy = -53;
                                break;
                            case 30:
                                // Only cycle values whose remainder is 3 reach the strike, which
                                // is one cycle value in four. A negative cycle gives a negative
                                // remainder, matches no case and leaves dx and dy at 0.
                                switch (cycle % 4) {
                                    case 3: {
                                        // The selector is always 1 or 3, so exactly one case runs,
                                        // chosen by side.
                                        switch ((enemies[id].side == 0 ? 1 : 3)) {
                                            case 1: {
                                                dx = -57;
                                                dy = -99;
                                                // Unlike the anim-35 strikes, this one does not
                                                // check canHitEnemy. While hits is below 5, the
                                                // sound and setState(9) always run, and hp drops too
                                                // when energy is at least 15.
                                                if (enemies[id].hits < 5) {
                                                    setSfx(2);
                                                    setState(9);
                                                    if (player.energy >= 15) {
                                                        player.hp -= enemies[id].damage + nextRandom() % 5;
                                                        break;
                                                    }
                                                    break;
                                                }
                                                break;
                                            }
                                            case 3: {
                                                dx = -18;
                                                dy = -99;
                                                if (enemies[id].hits < 5) {
                                                    setSfx(2);
                                                    setState(9);
                                                    if (player.energy >= 15) {
                                                        player.hp -= enemies[id].damage + nextRandom() % 5;
                                                        break;
                                                    }
                                                    break;
                                                }
                                                break;
                                            }
                                        }
                                        break;
                                    }
                                    case 0:
                                    case 1:
                                    case 2: {
                                        final int sel = (enemies[index].side == 0) ? 0 : 2;
                                        switch (sel) {
                                            case 0: {
                                                dx = -21;
                                                dy = -75;
                                                break;
                                            }
                                            case 2: {
                                                dx = -9;
                                                dy = -75;
                                                break;
                                            }
                                        }
                                        break;
                                    }
                                }
                                break;
                        }
                        break;
                    case 22:
                    case 48:
                        dx = (enemies[id].side == 0 ? -23 : -45);
                        dy = -12;
                        switch (enemies[id].step) {
                            default:
                                break;
                            case 0:
                                dy -= 15;
                                enemies[id].x += (player.side == 1 ? 5 : -5);
                                break;
                            case 3:
                                dy += 0;
                                break;
                            case 1:
                                dy -= 10;
                                enemies[id].x += (player.side == 1 ? 5 : -5);
                                break;
                            case 4:
                                dy -= 5;
                                enemies[id].x += (player.side == 1 ? 5 : -5);
                                break;
                            case 2:
                                dy -= 5;
                                enemies[id].x += (player.side == 1 ? 5 : -5);
                                break;
                            case 5:
                                dy += 0;
                                break;
                        }
                        break;
                    case 35:
                        switch (frameIdx) {
                            case 0:
                                dx = -25;
                                dy = -63;
                                break;
                            case 1:
                                setSfx(2);
                                dx = -62;
                                dy = -64;
                                if (enemies[id].hits < 5) {
                                    setSfx(2);
                                    // Player anim 21, 25 or 9 gets setState(9) with no hp loss and
                                    // no energy check. Any other anim loses hp when energy is at
                                    // least 15. canHitEnemy is not consulted in kind 10's anim 35.
                                    if (player.anim == 21 || player.anim == 25 || player.anim == 9) {
                                        setState(9);
                                        break;
                                    }
                                    if (player.energy >= 15) {
                                        setState(31);
                                        player.hp -= enemies[id].damage + nextRandom() % 5;
                                        break;
                                    }
                                    break;
                                }
                                break;
                            case 2:
                                dx = -43;
                                dy = -63;
                                break;
                            case 3:
                                setSfx(2);
                                dx = -25;
                                dy = -64;
                                if (enemies[id].hits < 5) {
                                    setSfx(2);
                                    if (player.anim == 21 || player.anim == 25 || player.anim == 9) {
                                        setState(9);
                                        break;
                                    }
                                    if (player.energy >= 15) {
                                        setState(31);
                                        player.hp -= enemies[id].damage + nextRandom() % 5;
                                        break;
                                    }
                                    break;
                                }
                                break;
                        }
                        break;
                    case 36:
                        switch (frameIdx) {
                            case 0:
                                dx = -21;
                                dy = -75;
                                break;
                            case 1:
                                dx = -57;
                                dy = -99;
                                // Anim 36 has no hits-below-5 gate and plays no sound, so a unit
                                // with 5 or more hits still strikes here. Unlike anim 35, damage
                                // does depend on canHitEnemy.
                                if (player.anim == 21 || player.anim == 25 || player.anim == 9) {
                                    setState(9);
                                    break;
                                }
                                if (player.energy >= 15 && canHitEnemy(index)) {
                                    setState(31);
                                    player.hp -= enemies[id].damage + nextRandom() % 5;
                                    break;
                                }
                                break;
                            case 2:
                                dx = -9;
                                dy = -75;
                                break;
                            case 3:
                                dx = -18;
                                dy = -99;
                                if (player.anim == 21 || player.anim == 25 || player.anim == 9) {
                                    setState(9);
                                    break;
                                }
                                if (player.energy >= 15 && canHitEnemy(index)) {
                                    setState(31);
                                    player.hp -= enemies[id].damage + nextRandom() % 5;
                                    break;
                                }
                                break;
                        }
                        break;
                    case 38:
                        // With player.mode 7, the step chooses the pose instead of the frame.
                        // Steps up to 3 take the side's first pose, and 4 or more take its second.
                        // Example: step 5 on side 1 gives frameIdx 3. In any other mode, frame % 2
                        // stays in use.
                        if (player.mode == 7) {
                            if (enemies[index].step <= 3) {
                                frameIdx = (enemies[index].side == 0 ? 0 : 2);
                            }
                            else if (enemies[index].step >= 4) {
                                frameIdx = (enemies[index].side == 0 ? 1 : 3);
                            }
                        }
                        switch (frameIdx) {
                            case 0:
                                dx = -21;
                                dy = -75;
                                break;
                            case 1:
                                dx = -57;
                                dy = -99;
                                break;
                            case 2:
                                dx = -9;
                                dy = -75;
                                break;
                            case 3:
                                dx = -18;
                                dy = -99;
                                break;
                        }
                        break;
                }
                break;
            }
            case 11: {
                switch (enemies[id].side) {
                    case 0:
                        variant = 0;
                        break;
                    case 1:
                        // Kind 11 does not shift frameIdx for side 1. Its poses are chosen by side
                        // or variant, never by frame.
                        switch (enemies[id].anim) {
                            case 21:
                                variant = 1;
                                break;
                            case 20:
                                variant = 1;
                                break;
                        }
                        break;
                }
                switch (enemies[id].anim) {
                    case 1:
                        dx = (enemies[index].side == 0 ? -42 : -41);
                        dy = -58;
                        break;
                    case 20:
                        dx = (enemies[index].side == 0 ? -42 : -34);
                        dy = -59;
                        break;
                    case 21:
                        dx = (enemies[index].side == 0 ? -42 : -34);
                        dy = -59;
                        break;
                    // Sound 1 plays on every call during anim 36. Kind 11 deals no damage in this
                    // method.
                    case 36:
                        setSfx(1);
                        dx = (enemies[index].side == 0 ? -42 : -34);
                        dy = -59;
                        break;
                    case 22:
                    case 48:
                        dx = (variant == 0 ? -42 : -52);
                        dy = -29;
                        switch (enemies[id].step) {
                            default:
                                break;
                            case 0:
                                dy -= 15;
                                enemies[id].x += (player.side == 1 ? 5 : -5);
                                break;
                            case 3:
                                dy += 0;
                                break;
                            case 1:
                                dy -= 10;
                                enemies[id].x += (player.side == 1 ? 5 : -5);
                                break;
                            case 4:
                                dy -= 5;
                                enemies[id].x += (player.side == 1 ? 5 : -5);
                                break;
                            case 2:
                                dy -= 5;
                                enemies[id].x += (player.side == 1 ? 5 : -5);
                                break;
                            case 5:
                                dy += 0;
                                break;
                        }
                        break;
                    case 38:
                        dx = (enemies[index].side == 0 ? -42 : -34);
                        dy = -59;
                        break;
                }
                break;
            }
            case 14: {
                switch (enemies[id].side) {
                    case 0:
                        variant = 0;
                        break;
                    case 1:
                        frameIdx += 2;
                        // In kind 14, variant always equals side. The increment already gives 1 to
                        // every side-1 anim, so anim 22/48, 36, 38, 43 and 45 also pick their
                        // side-1 offsets. The anim 20/21 assignments only repeat that.
                        ++variant;
                        switch (enemies[id].anim) {
                            default:
                                break;
                            case 21:
                                variant = 1;
                                break;
                            case 20:
                                variant = 1;
                                break;
                        }
                        break;
                }
                switch (enemies[id].anim) {
                    case 1:
                        if (enemies[index].subState == 2) {
                            frameIdx = (enemies[index].side == 0 ? 0 : 2);
                        }
                        switch (frameIdx) {
                            case 0:
                                dx = -14;
                                dy = -57;
                                break;
                            case 1:
                                dx = -20;
                                dy = -53;
                                break;
                            case 2:
                                dx = -18;
                                dy = -57;
                                break;
                            case 3:
                                dx = -15;
                                dy = -53;
                                break;
                        }
                        break;
                    case 20:
                        switch (variant) {
                            case 0:
                                dx = -14;
                                dy = -57;
                                break;
                            case 1:
                                dx = -18;
                                dy = -57;
                                break;
                        }
                        break;
                    case 21:
                        switch (enemies[index].subState) {
                            default:
                                switch (variant) {
                                    case 0:
                                        dx = -13;
                                        dy = -57;
                                        break;
                                    case 1:
                                        dx = -26;
                                        dy = -57;
                                        break;
                                }
                                break;
                            case 30:
                                switch (cycle % 4) {
                                    case 0:
                                    case 1:
                                    case 2: {
                                        switch (variant) {
                                            case 0:
                                                dx = -17;
                                                dy = -80;
                                                break;
                                            case 1:
                                                dx = -22;
                                                dy = -80;
                                                break;
                                        }
                                        break;
                                    }
                                    case 3: {
                                        switch (variant) {
                                            case 0:
                                                dx = -55;
                                                dy = -92;
                                                break;
                                            case 1:
                                                dx = -22;
                                                dy = -92;
                                                break;
                                        }
                                        // Same cycle rule as kind 10. setState(9) runs whenever
                                        // hits is below 5, and hp drops only when energy is at
                                        // least 15. No sound plays and canHitEnemy is not checked.
                                        if (enemies[id].hits < 5) {
                                            setState(9);
                                            if (player.energy >= 15) {
                                                player.hp -= enemies[id].damage + nextRandom() % 5;
                                                break;
                                            }
                                            break;
                                        }
                                        break;
                                    }
                                }
                                break;
                        }
                        break;
                    case 22:
                    case 48:
                        switch (variant) {
                            case 0:
                                dx = -15;
                                break;
                            case 1:
                                dx = -28;
                                break;
                        }
                        dy = -15;
                        switch (enemies[id].step) {
                            default:
                                break;
                            case 0:
                                dy -= 15;
                                enemies[id].x += (player.side == 1 ? 5 : -5);
                                break;
                            case 3:
                                dy += 0;
                                break;
                            case 1:
                                dy -= 10;
                                enemies[id].x += (player.side == 1 ? 5 : -5);
                                break;
                            case 4:
                                dy -= 5;
                                enemies[id].x += (player.side == 1 ? 5 : -5);
                                break;
                            case 2:
                                dy -= 5;
                                enemies[id].x += (player.side == 1 ? 5 : -5);
                                break;
                            case 5:
                                dy += 0;
                                break;
                        }
                        break;
                    case 36: {
                        switch (variant) {
                            case 0:
                                dx = -55;
                                dy = -92;
                                break;
                            case 1:
                                dx = -22;
                                dy = -92;
                                break;
                        }
                        // When player.anim is 23, enemyCount 0, 1, 3 or 4 changes nothing, and any
                        // other count calls setState(9). In both cases the break skips the flat hp
                        // loss below. Example: enemyCount 2 gives setState(9) and no damage.
                        if (player.anim == 23) {
                            switch (enemyCount) {
                                default:
                                    setState(9);
                                    break;
                                case 0:
                                case 1:
                                case 3:
                                case 4:
                                    break;
                            }
                            break;
                        }
                        // Otherwise setState(9) always runs, and hp drops by a flat 20, not by
                        // damage, when energy is at least 15. There is no hits check, so units
                        // with 5 or more hits still strike.
                        setState(9);
                        if (player.energy >= 15) {
                            player.hp -= 20;
                            break;
                        }
                        break;
                    }
                    case 38:
                    case 44: {
                        switch (variant) {
                            case 0:
                                dx = -17;
                                dy = -80;
                                break;
                            case 1:
                                dx = -22;
                                dy = -80;
                                break;
                        }
                        break;
                    }
                    case 43: {
                        switch (variant) {
                            case 0:
                                dx = -16;
                                dy = -48;
                                break;
                            case 1:
                                dx = -20;
                                dy = -48;
                                break;
                        }
                        break;
                    }
                    case 45: {
                        switch (variant) {
                            case 0:
                                dx = -26;
                                dy = -75;
                                break;
                            case 1:
                                dx = -34;
                                dy = -75;
                                break;
                        }
                        break;
                    }
                    case 35:
                        switch (frameIdx) {
                            case 0:
                                dx = -19;
                                dy = -50;
                                break;
                            case 1:
                                dx = -59;
                                dy = -75;
                                // Kind 14's anim-35 strike lands only during phase 13 or 16 and
                                // while hits is below 5. The sound plays only when energy is at
                                // least 15.
                                if ((phase == 13 || phase == 16) && enemies[id].hits < 5) {
                                    if (player.energy >= 15) {
                                        setSfx(2);
                                        // Player anim 14 or 15 leads to state 31 and any other
                                        // anim to state 10. The hp loss is the same either way.
                                        if (player.anim == 14 || player.anim == 15) {
                                            setState(31);
                                            player.hp -= enemies[id].damage + nextRandom() % 5;
                                            break;
                                        }
                                        setState(10);
                                        player.hp -= enemies[id].damage + nextRandom() % 5;
                                        break;
                                    }
                                    break;
                                }
                                break;
                            case 2:
                                dx = -20;
                                dy = -50;
                                break;
                            case 3:
                                dx = -20;
                                dy = -75;
                                if ((phase == 13 || phase == 16) && enemies[id].hits < 5) {
                                    if (player.energy >= 15) {
                                        setSfx(2);
                                        if (player.anim == 14 || player.anim == 15) {
                                            setState(31);
                                            player.hp -= enemies[id].damage + nextRandom() % 5;
                                            break;
                                        }
                                        setState(10);
                                        player.hp -= enemies[id].damage + nextRandom() % 5;
                                        break;
                                    }
                                    break;
                                }
                                break;
                        }
                        break;
                }
                break;
            }
            // Kinds 12 and 18 share these offsets. frameIdx shifts for side 1, but variant stays
            // 0, so side choices below test side directly.
            case 18:
            case 12: {
                switch (enemies[id].side) {
                    case 0:
                        variant = 0;
                        break;
                    case 1:
                        frameIdx += 2;
                        break;
                }
                switch (enemies[id].anim) {
                    case 1:
                        switch (frameIdx) {
                            case 0:
                                dx = -23;
                                dy = -47;
                                break;
                            case 1:
                                dx = -24;
                                dy = -47;
                                break;
                            case 2:
                                dx = -18;
                                dy = -47;
                                break;
                            case 3:
                                dx = -19;
                                dy = -47;
                                break;
                        }
                        break;
                    case 20:
                        dx = (enemies[id].side == 0 ? -23 : -18);
                        dy = -47;
                        break;
                    case 21:
                        switch (enemies[index].subState) {
                            default:
                                dx = (enemies[id].side == 0 ? -16 : -21);
                                dy = -56;
                                break;
                            case 30:
                                switch (cycle % 4) {
                                    case 0:
                                    case 1:
                                    case 2: {
                                        dx = (enemies[id].side == 0 ? -19 : -24);
                                        dy = -67;
                                        break;
                                    }
                                    case 3: {
                                        dx = (enemies[id].side == 0 ? -40 : -26);
                                        // Same cycle rule as kinds 10 and 14. Only a remainder of
                                        // 3 strikes, with no canHitEnemy check and no sound.
                                        dy = -73;
                                        if (enemies[id].hits < 5) {
                                            setState(9);
                                            if (player.energy >= 15) {
                                                player.hp -= enemies[id].damage + nextRandom() % 5;
                                                break;
                                            }
                                            break;
                                        }
                                        break;
                                    }
                                }
                                break;
                        }
                        break;
                    case 22:
                    case 48:
                        dx = (enemies[id].side == 0 ? -30 : -24);
                        dy = -14;
                        switch (enemies[id].step) {
                            default:
                                break;
                            case 0:
                                dy -= 15;
                                enemies[id].x += (player.side == 1 ? 5 : -5);
                                break;
                            case 3:
                                dy += 0;
                                break;
                            case 1:
                                dy -= 10;
                                enemies[id].x += (player.side == 1 ? 5 : -5);
                                break;
                            case 4:
                                dy -= 5;
                                enemies[id].x += (player.side == 1 ? 5 : -5);
                                break;
                            case 2:
                                dy -= 5;
                                enemies[id].x += (player.side == 1 ? 5 : -5);
                                break;
                            case 5:
                                dy += 0;
                                break;
                        }
                        break;
                    case 35:
                        switch (frameIdx) {
                            case 0:
                                dx = -15;
                                dy = -50;
                                break;
                            case 1:
                                dx = -45;
                                dy = -52;
                                if (enemies[id].hits < 5) {
                                    if (player.energy >= 15 && canHitEnemy(id)) {
                                        setSfx(2);
                                        setState(31);
                                        player.hp -= enemies[id].damage + nextRandom() % 5;
                                        break;
                                    }
                                    break;
                                }
                                break;
                            case 2:
                                dx = -35;
                                dy = -50;
                                break;
                            case 3:
                                dx = -21;
                                dy = -52;
                                if (enemies[id].hits < 5) {
                                    if (player.energy >= 15 && canHitEnemy(id)) {
                                        setSfx(2);
                                        setState(31);
                                        player.hp -= enemies[id].damage + nextRandom() % 5;
                                        break;
                                    }
                                    break;
                                }
                                break;
                        }
                        break;
                    case 36:
                        dx = (enemies[id].side == 0 ? -39 : -17);
                        dy = -75;
                        // Same player-anim-23 rule as kind 14's anim 36. This version also plays
                        // sound 2 before the flat 20-point hit.
                        if (player.anim == 23) {
                            switch (enemyCount) {
                                default:
                                    setState(9);
                                    break;
                                case 0:
                                case 1:
                                case 3:
                                case 4:
                                    break;
                            }
                            break;
                        }
                        setSfx(2);
                        setState(9);
                        if (player.energy >= 15) {
                            player.hp -= 20;
                            break;
                        }
                        break;
                    case 37:
                        dx = (enemies[id].side == 0 ? -40 : -26);
                        dy = -73;
                        break;
                    case 38:
                        dx = (enemies[id].side == 0 ? -19 : -24);
                        dy = -67;
                        break;
                    case 39:
                        dx = (enemies[id].side == 0 ? -22 : -26);
                        dy = -60;
                        break;
                    case 40:
                        dx = -11;
                        dy = -48;
                        break;
                    case 41:
                        // Steps 3 to 7 share one pose. A step outside 0 to 7 leaves dx and dy at
                        // 0.
                        switch (enemies[id].step) {
                            case 0:
                                dx = (enemies[id].side == 0 ? -18 : -19);
                                dy = -56;
                                break;
                            case 1:
                                dx = (enemies[id].side == 0 ? -30 : -24);
                                dy = -14;
                                break;
                            case 2:
                                dx = (enemies[id].side == 0 ? -22 : -26);
                                dy = -60;
                                break;
                            case 3:
                            case 4:
                            case 5:
                            case 6:
                            case 7:
                                dx = (enemies[id].side == 0 ? -11 : -7);
                                dy = -36;
                                break;
                        }
                        break;
                    case 42:
                    case 43: {
                        dx = (enemies[id].side == 0 ? -19 : -19);
                        dy = -50;
                        break;
                    }
                    case 44: {
                        dx = (enemies[id].side == 0 ? -19 : -24);
                        dy = -67;
                        break;
                    }
                    case 45: {
                        dx = (enemies[id].side == 0 ? -25 : -59);
                        dy = -42;
                        break;
                    }
                }
                break;
            }
            case 13: {
                switch (enemies[id].side) {
                    case 0:
                        variant = 0;
                        break;
                    case 1:
                        frameIdx += 2;
                        break;
                }
                switch (enemies[id].anim) {
                    case 1:
                        dx = -13;
                        dy = -19;
                        break;
                    case 20: {
                        switch (frameIdx) {
                            case 0:
                                dx = -17;
                                dy = -78;
                                break;
                            case 1:
                                dx = -18;
                                dy = -81;
                                break;
                            case 2:
                                dx = -17;
                                dy = -78;
                                break;
                            case 3:
                                dx = -16;
                                dy = -81;
                                break;
                        }
                        break;
                    }
                    case 21:
                        switch (enemies[index].subState) {
                            default:
                                dx = (enemies[index].side == 0 ? -15 : -16);
                                dy = -64;
                                break;
                            case 30:
                                // A remainder of 4 uses the fixed attack pose. Remainders 0 to 3,
                                // and negative ones, fall to default and pick by frameIdx.
                                switch (cycle % 5) {
                                    default:
                                        switch (frameIdx) {
                                            case 0:
                                                dx = -17;
                                                dy = -78;
                                                break;
                                            case 1:
                                                dx = -18;
                                                dy = -81;
                                                break;
                                            case 2:
                                                dx = -17;
                                                dy = -78;
                                                break;
                                            case 3:
                                                dx = -16;
                                                dy = -81;
                                                break;
                                        }
                                        break;
                                    case 4:
                                        dx = (enemies[index].side == 0 ? -14 : -22);
                                        dy = -78;
                                        break;
                                }
                                break;
                        }
                        break;
                    case 35:
                        dx = (enemies[index].side == 0 ? -14 : -22);
                        dy = -78;
                        // fireProjectile runs on every call while anim 35 or 36 is active, not
                        // once per animation.
                        fireProjectile(index);
                        break;
                    case 36:
                        dx = (enemies[index].side == 0 ? -14 : -22);
                        dy = -78;
                        fireProjectile(index);
                        break;
                    case 38:
                        dx = (enemies[index].side == 0 ? -14 : -22);
                        dy = -78;
                        break;
                    case 46: {
                        switch (enemies[index].step) {
                            case 0:
                                dx = (enemies[index].side == 0 ? -13 : -12);
                                dy = -19;
                                break;
                            case 1:
                                dx = (enemies[index].side == 0 ? -14 : -17);
                                dy = -64;
                                break;
                            case 2:
                                dx = (enemies[index].side == 0 ? -13 : -13);
                                dy = -71;
                                break;
                            case 3:
                                dx = (enemies[index].side == 0 ? -14 : -17);
                                dy = -78;
                                break;
                        }
                        break;
                    }
                    case 47:
                    case 48: {
                        // The step cycles through three poses, and side 1 moves to cases 3 to 5.
                        // Example: step 7 on side 1 gives 1 + 3 = 4, which is (-14, -71). A
                        // negative step matches no case.
                        int sel = enemies[index].step % 3;
                        if (enemies[index].side == 1) {
                            sel += 3;
                        }
                        switch (sel) {
                            case 0: {
                                dx = -12;
                                dy = -78;
                                break;
                            }
                            case 1: {
                                dx = -12;
                                dy = -71;
                                break;
                            }
                            case 2: {
                                dx = -12;
                                dy = -12;
                                break;
                            }
                            case 3: {
                                dx = -19;
                                dy = -78;
                                break;
                            }
                            case 4: {
                                dx = -14;
                                dy = -71;
                                break;
                            }
                            case 5: {
                                dx = -14;
                                dy = -12;
                                break;
                            }
                        }
                        break;
                    }
                }
                break;
            }
        }
        // Every path ends here. A kind with no case above, such as 0 or 17, and any anim, frame or
        // step that matches no case leave dx and dy at 0, so the sprite is drawn at x, y. Example:
        // kind 1, anim 1, side 0, frame 4 at x 100, y 200 gives frameIdx 0, so drawX is 90 and
        // drawY is 158.
        enemies[id].drawX = enemies[id].x + dx;
        enemies[id].drawY = enemies[id].y + dy;
    }
}
