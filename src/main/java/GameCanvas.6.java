import com.nokia.mid.ui.FullCanvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;

// Per-type enemy update routines that pick each enemy's next state and action,
// plus a helper that spawns a sub-enemy next to an existing one.

public final class GameCanvas extends FullCanvas implements Runnable {
    public SceneRenderer scene;
    public Display display;
    public int score;
    public int counter;
    public boolean isRunning;
    public Image[] img;
    public boolean fireHeld;
    public boolean jumpHeld;
    public boolean isSelected;
    public int score2;
    public byte direction;
    public byte keyState;
    public int score3;
    public int gameState;
    public int frameCount;
    public int camX;
    public int blinkCounter;
    public int anim;
    public int anim2;
    public Sprite pl;
    /**
     * Ten slots, where a kind of 0 marks a free slot for the spawn code. No slot is checked for
     * null, so every slot these methods read must hold a Sprite, and index must be 0 to 9.
     */
    public Sprite[] enemies = new Sprite[10];
    public int cycle;
    public int attackCounter;
    public int frame;
    public boolean bossSpawned;

    /**
     * Advances one grounded enemy's state machine by a single step. State 1 picks a new action on
     * decision frames, and state 20 rolls between staying idle and state 1. State 21 reacts to the
     * current action, states 22 and 48 wait on timer, and state 35 holds while a shot is possible.
     */
    public final void updateGroundedEnemy(int index) {
        switch (this.enemies[index].state) {
            case 1:
                {
                    int period = this.getStateOffset(index);
                    period += 5;
                    // Decisions happen only on frames that are a multiple of getStateOffset(index)
                    // + 5. With an offset of 3 that means frames 0, 8, 16 and so on. An offset of
                    // exactly -5 would make the modulo throw ArithmeticException. Between decision
                    // frames the action is kept.
                    if (this.frame % period == 0) {
                        // There are seven equal outcomes. Outcome 2 splits three ways, so actions
                        // 4, 6 and 7 each come out on 1 in 21 decisions and the other four actions
                        // on 1 in 7. Java's remainder keeps the sign, so a negative value from
                        // nextRandom falls to default and keeps the current action.
                        switch (this.nextRandom() % 7) {
                            case 0:
                                this.enemies[index].action = 2;
                                return;
                            case 1:
                                this.enemies[index].action = 3;
                                return;
                            case 2:
                                {
                                    switch (this.nextRandom() % 3) {
                                        case 0:
                                            this.enemies[index].action = 4;
                                            return;
                                        case 1:
                                            this.enemies[index].action = 6;
                                            return;
                                        case 2:
                                            this.enemies[index].action = 7;
                                            break;
                                        default:
                                            break;
                                    }
                                    return;
                                }
                            case 3:
                                this.enemies[index].action = 9;
                                return;
                            case 4:
                                this.enemies[index].action = 10;
                                return;
                            case 5:
                                this.enemies[index].action = 11;
                                return;
                            case 6:
                                this.enemies[index].action = 12;
                                break;
                            default:
                                break;
                        }
                        return;
                    }
                    break;
                }
            case 20:
                // Remainders 0 to 4 pass, which is about half of the rolls. A negative random
                // value gives a negative remainder and also passes.
                if (this.nextRandom() % 10 < 5) {
                    this.enemies[index].state = 1;
                    this.enemies[index].action = 1;
                    return;
                }
                this.enemies[index].state = 20;
                this.enemies[index].action = 20;
                return;
            case 21:
                switch (this.enemies[index].action) {
                    case 23:
                        ++this.enemies[index].subCounter;
                        if (this.enemies[index].subCounter >= 10) {
                            this.enemies[index].state = 20;
                            this.enemies[index].action = 20;
                            return;
                        }
                        return;
                    case 26:
                        this.enemies[index].action = 26;
                        // anim is a field of the canvas shared by all enemies. The enemy is
                        // removed once anim reaches 7 while this action is held.
                        if (this.anim >= 7) {
                            this.removeEnemy(index);
                            return;
                        }
                        return;
                    case 27:
                        // Action 27 is held until the shared anim exceeds 8. The enemy then enters
                        // state 22 with its timer cleared, so that wait starts from zero.
                        if (this.anim > 8) {
                            this.enemies[index].timer = 0;
                            this.enemies[index].state = 22;
                            // This is integer division, so a halfWidth of 13 lowers lift by 6.
                            this.enemies[index].lift -= this.pl.halfWidth / 2;
                            this.setSfx(8);
                            return;
                        }
                        this.enemies[index].action = 27;
                        return;
                    case 30:
                        return;
                    case 31:
                        return;
                    case 32:
                        // anim2 belongs to the canvas, so this clears it for everything, not just
                        // this enemy.
                        this.anim2 = 0;
                        this.enemies[index].state = 20;
                        this.enemies[index].action = 20;
                        return;
                    default:
                        this.enemies[index].state = 20;
                        this.enemies[index].action = 20;
                        return;
                }
            case 22:
                // This method never advances timer. State 22 ends on the first call after timer
                // exceeds 5 here, or 8 for the other types.
                if (this.enemies[index].timer > 5) {
                    this.enemies[index].state = 20;
                    this.enemies[index].action = 20;
                    this.enemies[index].timer = 0;
                    return;
                }
                break;
            case 35:
                {
                    // The enemy stays in state 35 while canShootEnemy allows it, and otherwise
                    // drops back to state 20.
                    boolean canShoot = this.canShootEnemy(index);
                    if (canShoot) {
                        this.enemies[index].state = 35;
                        this.enemies[index].action = 35;
                        return;
                    }
                    this.enemies[index].state = 20;
                    this.enemies[index].action = 20;
                    return;
                }
            case 48:
                // Removal waits for a timer above 8 here, above 11 for flying, homing, shooter and
                // splitter enemies, and at 5 or more for kamikaze enemies. This method does not
                // advance timer.
                if (this.enemies[index].timer > 8) {
                    this.removeEnemy(index);
                    this.enemies[index].timer = 0;
                }
                break;
            default:
                break;
        }
    }

    /**
     * This is the same machine as for grounded enemies, but it rolls five outcomes, uses actions
     * 15 and 14, and waits longer in states 22 and 48.
     */
    public final void updateFlyingEnemy(int index) {
        switch (this.enemies[index].state) {
            case 1:
                {
                    int period = this.getStateOffset(index);
                    period += 5;
                    if (this.frame % period == 0) {
                        // There are five outcomes. Actions 2, 3, 15 and 14 each come out on 1 in 5
                        // decisions, and actions 4, 6 and 7 each on 1 in 15.
                        switch (this.nextRandom() % 5) {
                            case 0:
                                this.enemies[index].action = 2;
                                return;
                            case 1:
                                this.enemies[index].action = 3;
                                return;
                            case 2:
                                {
                                    switch (this.nextRandom() % 3) {
                                        case 0:
                                            this.enemies[index].action = 4;
                                            return;
                                        case 1:
                                            this.enemies[index].action = 6;
                                            return;
                                        case 2:
                                            this.enemies[index].action = 7;
                                            break;
                                        default:
                                            break;
                                    }
                                    return;
                                }
                            case 3:
                                this.enemies[index].action = 15;
                                return;
                            case 4:
                                this.enemies[index].action = 14;
                                break;
                            default:
                                break;
                        }
                        return;
                    }
                    break;
                }
            case 20:
                if (this.nextRandom() % 10 < 5) {
                    this.enemies[index].state = 1;
                    this.enemies[index].action = 1;
                    return;
                }
                this.enemies[index].state = 20;
                this.enemies[index].action = 20;
                return;
            case 21:
                switch (this.enemies[index].action) {
                    case 23:
                        ++this.enemies[index].subCounter;
                        if (this.enemies[index].subCounter >= 10) {
                            this.enemies[index].state = 20;
                            this.enemies[index].action = 20;
                            return;
                        }
                        return;
                    case 26:
                        this.enemies[index].action = 26;
                        if (this.anim >= 7) {
                            this.removeEnemy(index);
                            return;
                        }
                        return;
                    case 27:
                        if (this.anim > 8) {
                            this.enemies[index].timer = 0;
                            this.enemies[index].state = 22;
                            this.enemies[index].lift -= this.pl.halfWidth / 2;
                            this.setSfx(8);
                            return;
                        }
                        this.enemies[index].action = 27;
                        return;
                    case 30:
                        return;
                    case 31:
                        return;
                    case 32:
                        this.anim2 = 0;
                        this.enemies[index].state = 20;
                        this.enemies[index].action = 20;
                        return;
                    default:
                        this.enemies[index].state = 20;
                        this.enemies[index].action = 20;
                        return;
                }
            case 22:
                if (this.enemies[index].timer > 8) {
                    this.enemies[index].state = 20;
                    this.enemies[index].action = 20;
                    this.enemies[index].timer = 0;
                    return;
                }
                break;
            case 35:
                {
                    boolean canShoot = this.canShootEnemy(index);
                    if (canShoot) {
                        this.enemies[index].state = 35;
                        this.enemies[index].action = 35;
                        return;
                    }
                    this.enemies[index].state = 20;
                    this.enemies[index].action = 20;
                    return;
                }
            case 48:
                if (this.enemies[index].timer > 11) {
                    this.removeEnemy(index);
                    this.enemies[index].timer = 0;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Homing enemies add state 36 after state 22 and state 38 for the attack while the player's
     * mode is 7. In state 21 with action 30, they pin themselves next to the player.
     */
    public final void updateHomingEnemy(int index) {
        switch (this.enemies[index].state) {
            case 1:
                {
                    int period = this.getStateOffset(index);
                    period += 5;
                    if (this.frame % period == 0) {
                        // There are three outcomes. Actions 2 and 3 each come out on 1 in 3
                        // decisions, and actions 4, 6 and 7 each on 1 in 9.
                        switch (this.nextRandom() % 3) {
                            case 0:
                                this.enemies[index].action = 2;
                                return;
                            case 1:
                                this.enemies[index].action = 3;
                                return;
                            case 2:
                                {
                                    switch (this.nextRandom() % 3) {
                                        case 0:
                                            this.enemies[index].action = 4;
                                            return;
                                        case 1:
                                            this.enemies[index].action = 6;
                                            return;
                                        case 2:
                                            this.enemies[index].action = 7;
                                            return;
                                        default:
                                            return;
                                    }
                                }
                            default:
                                break;
                        }
                        return;
                    }
                    break;
                }
            case 20:
                if (this.nextRandom() % 10 < 5) {
                    this.enemies[index].state = 1;
                    this.enemies[index].action = 1;
                    return;
                }
                this.enemies[index].state = 20;
                this.enemies[index].action = 20;
                return;
            case 21:
                switch (this.enemies[index].action) {
                    case 23:
                        ++this.enemies[index].subCounter;
                        if (this.enemies[index].subCounter >= 10) {
                            this.enemies[index].state = 20;
                            this.enemies[index].action = 20;
                            return;
                        }
                        return;
                    case 26:
                        this.enemies[index].state = 20;
                        this.enemies[index].action = 20;
                        return;
                    case 30:
                        {
                            // keep the enemy at a fixed distance in front of the player
                            int offset = this.pl.facing == 1 ? 30 : -30;
                            this.enemies[index].x = this.pl.x + offset;
                            // cycle is a single canvas field. Every enemy held at action 30
                            // advances it, and it restarts at 0 whenever camX is 5 or less.
                            ++this.cycle;
                            if (this.camX <= 5) {
                                this.cycle = 0;
                                return;
                            }
                            return;
                        }
                    case 31:
                        // This uses frameCount, not frame. On counts where frameCount % 4 is 1,
                        // the enemy switches to action 30 and cycle restarts.
                        if (this.frameCount % 4 == 1) {
                            this.enemies[index].state = 21;
                            this.enemies[index].action = 30;
                            this.cycle = 0;
                            return;
                        }
                        return;
                    case 32:
                        this.anim2 = 0;
                        this.enemies[index].state = 20;
                        this.enemies[index].action = 20;
                        return;
                    default:
                        this.enemies[index].state = 20;
                        this.enemies[index].action = 20;
                        return;
                }
            case 22:
                if (this.enemies[index].timer > 8) {
                    // After state 22, homing enemies pass through state 36, which sends them to
                    // state 20 on the next call.
                    this.enemies[index].state = 36;
                    this.enemies[index].action = 36;
                    this.enemies[index].timer = 0;
                    return;
                }
                break;
            case 35:
                {
                    boolean canShoot = this.canShootEnemy(index);
                    if (canShoot) {
                        this.enemies[index].state = 35;
                        this.enemies[index].action = 35;
                        return;
                    }
                    // A homing enemy that cannot shoot returns to state 1 with its action
                    // unchanged, unlike the other types.
                    this.enemies[index].state = 1;
                    return;
                }
            case 36:
                this.enemies[index].state = 20;
                this.enemies[index].action = 20;
                return;
            case 38:
                if (this.pl.mode == 7) {
                    // The combined test is true only for a timer of 4 or more. Timer advances on
                    // every call while the player's mode is 7, so starting from 0 it fires on the
                    // fifth call. The reset is followed by the two increments below, leaving timer
                    // and attackCounter at 1, not 0. While the mode is anything else, nothing
                    // advances.
                    if (this.enemies[index].timer != 2 && this.enemies[index].timer != 3 && this.enemies[index].timer >= 4) {
                        this.enemies[index].timer = 0;
                        this.attackCounter = 0;
                        this.resetAttack();
                        this.setState(31);
                        this.enemies[index].state = 36;
                        this.enemies[index].action = 36;
                    }
                    ++this.attackCounter;
                    ++this.enemies[index].timer;
                    return;
                }
                break;
            case 48:
                if (this.enemies[index].timer > 11) {
                    this.removeEnemy(index);
                    this.enemies[index].timer = 0;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Places one kind-15 enemy in the first slot among 0 to 3 whose kind is 0. It copies x, y and
     * facing from enemies[index] and starts in state 1 with action 17. If all four slots are
     * taken, nothing is spawned; slots 4 to 9 are never used.
     */
    public final void spawnSubEnemy(int index) {
        int count = 0;
        for (int slot = 0; slot < 4; slot++) {
            if (this.enemies[slot].kind == 0) {
                this.enemies[slot].x = this.enemies[index].x;
                this.enemies[slot].y = this.enemies[index].y;
                this.enemies[slot].kind = 15;
                this.enemies[slot].facing = this.enemies[index].facing;
                this.enemies[slot].state = 1;
                this.enemies[slot].action = 17;
                return;
            }
        }
    }

    /**
     * Shooter enemies idle with action 18. In state 1 they keep their action, and they share the
     * mode-7 attack of state 38.
     */
    public final void updateShooterEnemy(int index) {
        switch (this.enemies[index].state) {
            case 1:
                {
                    int period = this.getStateOffset(index);
                    period += 5;
                    if (this.frame % period == 0) {
                        this.enemies[index].action = this.enemies[index].action;
                        return;
                    }
                    break;
                }
            case 20:
                // Shooter enemies re-enter state 1 with action 18 rather than action 1.
                if (this.nextRandom() % 10 < 5) {
                    this.enemies[index].state = 1;
                    this.enemies[index].action = 18;
                    return;
                }
                this.enemies[index].state = 20;
                this.enemies[index].action = 20;
                return;
            case 21:
                switch (this.enemies[index].action) {
                    case 23:
                        ++this.enemies[index].subCounter;
                        if (this.enemies[index].subCounter >= 10) {
                            this.enemies[index].state = 20;
                            this.enemies[index].action = 20;
                            return;
                        }
                        return;
                    case 26:
                        this.enemies[index].state = 20;
                        this.enemies[index].action = 20;
                        return;
                    case 30:
                        {
                            // This is the same pinning to the player's x as for homing enemies,
                            // but at 50 instead of 30.
                            int offset = this.pl.facing == 1 ? 50 : -50;
                            this.enemies[index].x = this.pl.x + offset;
                            ++this.cycle;
                            if (this.camX <= 5) {
                                this.cycle = 0;
                                return;
                            }
                            return;
                        }
                    case 31:
                        if (this.frameCount % 4 == 1) {
                            this.enemies[index].state = 21;
                            this.enemies[index].action = 30;
                            this.cycle = 0;
                            return;
                        }
                        return;
                    case 32:
                        this.anim2 = 0;
                        this.enemies[index].state = 20;
                        this.enemies[index].action = 20;
                        return;
                    default:
                        // For shooter enemies, unlisted actions return to state 1 with action 18
                        // instead of the idle state 20.
                        this.enemies[index].state = 1;
                        this.enemies[index].action = 18;
                        return;
                }
            case 35:
                {
                    boolean canShoot = this.canShootEnemy(index);
                    if (canShoot) {
                        // A successful check changes the canvas state through setState(31) and
                        // leaves the enemy in state 35. Otherwise nothing changes.
                        this.setState(31);
                        return;
                    }
                    break;
                }
            case 36:
                this.enemies[index].state = 1;
                this.enemies[index].action = 18;
                return;
            case 38:
                if (this.pl.mode == 7) {
                    if (this.enemies[index].timer != 2 && this.enemies[index].timer != 3 && this.enemies[index].timer >= 4) {
                        this.enemies[index].timer = 0;
                        this.attackCounter = 0;
                        this.resetAttack();
                        this.setState(31);
                        this.enemies[index].state = 36;
                        this.enemies[index].action = 36;
                    }
                    ++this.attackCounter;
                    ++this.enemies[index].timer;
                    return;
                }
                break;
            case 48:
                if (this.enemies[index].timer > 11) {
                    this.removeEnemy(index);
                    this.enemies[index].timer = 0;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Splitter enemies add the chain 35, 40, 39, which spawns up to three kind-18 children, plus
     * branches specific to kinds 12 and 18.
     */
    public final void updateSplitterEnemy(int index) {
        switch (this.enemies[index].state) {
            case 1:
                {
                    int period = this.getStateOffset(index);
                    period += 5;
                    if (this.frame % period == 0) {
                        int roll = this.nextRandom() % 4;
                        // While the player is in state 14 or 15, a roll of 3 becomes 0. Action 2
                        // then takes two of the four outcomes and the state-42 branch cannot
                        // start.
                        if ((this.pl.state == 14 || this.pl.state == 15) && roll == 3) {
                            roll = 0;
                        }
                        switch (roll) {
                            case 0:
                                this.enemies[index].action = 2;
                                return;
                            case 1:
                                this.enemies[index].action = 3;
                                return;
                            case 2:
                                {
                                    switch (this.nextRandom() % 3) {
                                        case 0:
                                            this.enemies[index].action = 4;
                                            return;
                                        case 1:
                                            this.enemies[index].action = 6;
                                            return;
                                        case 2:
                                            this.enemies[index].action = 7;
                                            break;
                                        default:
                                            break;
                                    }
                                    return;
                                }
                            case 3:
                                // Only kind 12 moves to state 42. For any other kind, a roll of 3
                                // leaves state and action as they were.
                                if (this.enemies[index].kind == 12) {
                                    this.enemies[index].state = 42;
                                    this.enemies[index].action = 42;
                                    break;
                                }
                                return;
                            default:
                                break;
                        }
                        return;
                    }
                    break;
                }
            case 20:
                if (this.nextRandom() % 10 < 5) {
                    this.enemies[index].state = 1;
                    this.enemies[index].action = 1;
                    return;
                }
                this.enemies[index].state = 20;
                this.enemies[index].action = 20;
                return;
            case 21:
                if (this.enemies[index].kind == 18) {
                    // For kind 18 the state is set to 41 before the action switch, but most
                    // branches below overwrite it with 20. State 41 survives only for action 23
                    // below ten counts, for action 30, and for action 31 on a count where
                    // frameCount % 4 is not 1.
                    this.enemies[index].state = 41;
                }
                switch (this.enemies[index].action) {
                    case 23:
                        ++this.enemies[index].subCounter;
                        if (this.enemies[index].subCounter >= 10) {
                            this.enemies[index].state = 20;
                            this.enemies[index].action = 20;
                            return;
                        }
                        return;
                    case 30:
                        {
                            int offset = this.pl.facing == 1 ? 30 : -30;
                            this.enemies[index].x = this.pl.x + offset;
                            ++this.cycle;
                            if (this.camX <= 5) {
                                this.cycle = 0;
                                return;
                            }
                            return;
                        }
                    case 31:
                        if (this.frameCount % 4 == 1) {
                            this.enemies[index].state = 21;
                            this.enemies[index].action = 30;
                            this.cycle = 0;
                            return;
                        }
                        return;
                    case 32:
                        this.anim2 = 0;
                        this.enemies[index].state = 20;
                        this.enemies[index].action = 20;
                        return;
                    default:
                        this.enemies[index].state = 20;
                        this.enemies[index].action = 20;
                        return;
                }
            case 22:
                if (this.enemies[index].timer > 8) {
                    this.enemies[index].timer = 0;
                    // Timer is cleared on both paths. If the player is in state 21 or 23 the enemy
                    // goes to state 43 with action 0; otherwise it resumes state 35.
                    if (this.pl.state != 21 && this.pl.state != 23) {
                        this.enemies[index].state = 35;
                        this.enemies[index].action = 35;
                        return;
                    }
                    this.enemies[index].state = 43;
                    this.enemies[index].action = 0;
                    return;
                }
                break;
            case 35:
                {
                    boolean canShoot = this.canShootEnemy(index);
                    if (canShoot) {
                        this.enemies[index].state = 35;
                        this.enemies[index].action = 35;
                        return;
                    }
                    if (!canShoot) {
                        // Without a shot, the enemy waits in state 40 until it has taken at least
                        // one hit, then splits through state 39.
                        this.enemies[index].state = 40;
                        this.enemies[index].action = 0;
                        return;
                    }
                    break;
                }
            case 36:
                // State 36 moves to 44 only on an odd blinkCounter, and the action is left
                // unchanged.
                if (this.blinkCounter % 2 == 1) {
                    this.enemies[index].state = 44;
                    return;
                }
                break;
            case 37:
                this.enemies[index].state = 20;
                this.enemies[index].action = 20;
                return;
            case 38:
                if (this.pl.mode == 7) {
                    if (this.enemies[index].timer != 2 && this.enemies[index].timer != 3 && this.enemies[index].timer >= 4) {
                        this.enemies[index].timer = 0;
                        this.attackCounter = 0;
                        this.resetAttack();
                        this.setState(31);
                        this.enemies[index].state = 37;
                        this.enemies[index].action = 37;
                    }
                    ++this.attackCounter;
                    ++this.enemies[index].timer;
                    return;
                }
                break;
            case 39:
                // split: fill free slots with small enemies spread out behind this one
                for (int slot = 0; slot < 3; slot++) {
                    // Only slots 0 to 2 are scanned and occupied ones are skipped, so at most
                    // three children appear.
                    if (this.enemies[slot].kind == 0) {
                        // spawnActor runs before position, state and action are written, so the
                        // values set below override whatever it assigns.
                        this.spawnActor((byte) 18, slot);
                        // The offset is the slot number times 5: slot 2 lands at parent x + 10
                        // with facing 0, or at x - 10 with facing 1. Any other facing leaves x as
                        // spawnActor set it.
                        if (this.enemies[index].facing == 0) {
                            this.enemies[slot].x = this.enemies[index].x + slot * 5;
                        } else if (this.enemies[index].facing == 1) {
                            this.enemies[slot].x = this.enemies[index].x - slot * 5;
                        }
                        this.enemies[slot].y = this.enemies[index].y;
                        this.enemies[slot].state = 1;
                        this.enemies[slot].action = 1;
                    }
                }
                this.enemies[index].state = 1;
                this.enemies[index].action = 1;
                return;
            case 40:
                if (this.enemies[index].hits >= 1) {
                    this.enemies[index].state = 39;
                    this.enemies[index].action = 0;
                    return;
                }
                break;
            case 42:
                if (this.enemies[index].timer >= 4) {
                    this.enemies[index].state = 35;
                    this.enemies[index].action = 35;
                    this.enemies[index].timer = 0;
                    return;
                }
                break;
            case 45:
                this.enemies[index].state = 36;
                this.enemies[index].action = 36;
                return;
            case 48:
                if (this.enemies[index].timer > 11) {
                    this.removeEnemy(index);
                    this.enemies[index].timer = 0;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Kamikaze enemies never leave state 20 on their own, and they gate entry to state 46 on the
     * shared bossSpawned flag, which state 47 clears.
     */
    public final void updateKamikazeEnemy(int index) {
        switch (this.enemies[index].state) {
            case 1:
                {
                    int period = this.getStateOffset(index);
                    period += 5;
                    if (this.frame % period == 0) {
                        switch (this.nextRandom() % 3) {
                            case 0:
                                this.enemies[index].action = 2;
                                break;
                            case 2:
                                {
                                    switch (this.nextRandom() % 3) {
                                        case 0:
                                            this.enemies[index].action = 4;
                                            break;
                                        case 1:
                                            this.enemies[index].action = 6;
                                            break;
                                        case 2:
                                            this.enemies[index].action = 7;
                                            break;
                                        default:
                                            break;
                                    }
                                    break;
                                }
                            case 3:
                                this.enemies[index].state = 20;
                                this.enemies[index].action = 20;
                                break;
                            default:
                                break;
                        }
                        // This runs after the roll on every decision frame, so a positive cooldown
                        // with bossSpawned false replaces whatever the roll picked with state and
                        // action 46.
                        if (this.enemies[index].cooldown > 0 && !this.bossSpawned) {
                            this.enemies[index].state = 46;
                            this.enemies[index].action = 46;
                            return;
                        }
                    }
                    break;
                }
            case 20:
                // State 20 is left untouched here. Unlike the other types, there is no random
                // return to state 1.
                return;
            case 21:
                switch (this.enemies[index].action) {
                    case 23:
                        ++this.enemies[index].subCounter;
                        if (this.enemies[index].subCounter >= 10) {
                            this.enemies[index].state = 20;
                            this.enemies[index].action = 20;
                            return;
                        }
                        return;
                    case 26:
                        this.enemies[index].state = 20;
                        this.enemies[index].action = 20;
                        return;
                    case 30:
                        {
                            int offset = this.pl.facing == 1 ? 30 : -30;
                            this.enemies[index].x = this.pl.x + offset;
                            ++this.cycle;
                            if (this.camX <= 5) {
                                this.cycle = 0;
                                return;
                            }
                            return;
                        }
                    case 31:
                        return;
                    case 32:
                        this.anim2 = 0;
                        this.enemies[index].state = 20;
                        this.enemies[index].action = 20;
                        return;
                    default:
                        this.enemies[index].state = 20;
                        this.enemies[index].action = 20;
                        return;
                }
            case 35:
                {
                    boolean canShoot = this.canShootEnemy(index);
                    if (canShoot) {
                        this.enemies[index].state = 35;
                        // The enemy stays in state 35 with action 0 while canShootEnemy allows it.
                        this.enemies[index].action = 0;
                        return;
                    }
                    if (!canShoot) {
                        this.enemies[index].state = 20;
                        this.enemies[index].action = 20;
                        return;
                    }
                    break;
                }
            case 36:
                this.enemies[index].state = 47;
                this.enemies[index].action = 47;
                return;
            case 38:
                if (this.pl.mode == 7) {
                    if (this.enemies[index].timer != 2 && this.enemies[index].timer != 3 && this.enemies[index].timer >= 4) {
                        this.enemies[index].timer = 0;
                        this.attackCounter = 0;
                        this.resetAttack();
                        this.setState(31);
                        this.enemies[index].state = 36;
                        this.enemies[index].action = 36;
                    }
                    ++this.attackCounter;
                    ++this.enemies[index].timer;
                    return;
                }
                break;
            case 46:
                if (this.enemies[index].timer >= 3) {
                    this.enemies[index].timer = 0;
                    // bossSpawned is a single field of the canvas. Once set here, no kamikaze
                    // enemy can enter state 46 until some enemy completes state 47.
                    this.bossSpawned = true;
                    this.enemies[index].state = 20;
                    this.enemies[index].action = 20;
                    return;
                }
                break;
            case 47:
                // This state advances its own timer. Entering at 0, the first two calls raise it
                // to 2 and the third call returns the enemy to state 1 with action 4.
                if (this.enemies[index].timer >= 2) {
                    this.enemies[index].state = 1;
                    this.enemies[index].action = 4;
                    this.bossSpawned = false;
                    this.enemies[index].timer = 0;
                    return;
                }
                ++this.enemies[index].timer;
                return;
            case 48:
                if (this.enemies[index].timer >= 5) {
                    this.removeEnemy(index);
                    this.enemies[index].timer = 0;
                }
                break;
            default:
                break;
        }
    }
}
