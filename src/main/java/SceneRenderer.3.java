import com.nokia.mid.ui.DirectGraphics;
import java.io.InputStream;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Draws enemies and bosses from the state held in game. Some draw paths also move actors, fire
 * projectiles, reset timers or advance the random sequence, so how often and in what order these
 * methods run affects gameplay.
 */
public final class SceneRenderer {
    // Game state
    public GameCanvas game;
    public DirectGraphics directGraphics;
    public InputStream inputStream;
    public int creditsX;
    public int creditsEndY;
    public int phase;

    // Strings
    public String[] labels = new String[25];

    // Graphics
    public Image logo;
    public Image emblem;
    public Image portrait;
    public Image timeGlyph;
    public Image clockArt;
    public Image[] digits = new Image[4];
    /**
     * Two-frame arrays like this one are indexed with animFrame % 2, so they need both slots
     * filled.
     */
    public Image[] boss5Attack = new Image[2];
    public Image[] hitSprites = new Image[2];
    public Image scorpion;
    public Image logo2;
    public Image groundImage;
    public Image[] attackSprites = new Image[2];
    public Image[] skSprites = new Image[2];
    public Image throwSprite;
    public Image skSpriteMain;
    public Image skSpriteBase;
    public Image[] bossMain = new Image[2];
    public Image backdrop;
    public Image enemySkHead;
    /**
     * Indexed with timer - 3 while timer runs from 3 to 5.
     */
    public Image[] enemyFireFrames = new Image[3];
    public Image bossBeam;
    public Image[] harpoonSprites = new Image[2];
    public Image panicSprite;
    public Image rodImage;
    public Image fontImage;
    public Image fontImage2;
    public Image summonAltImage;
    public Image[] samuraiAttackSprites = new Image[2];
    public Image[] samuraiMoveSprites = new Image[2];
    public Image samuraiBody;
    public Image[] samuraiFlySprites = new Image[2];
    public Image[] bearFrames = new Image[2];
    public Image[] summonFrames = new Image[2];
    public Image body;
    public Image swingImage;
    public Image legsImage;
    public Image horseImage;
    public Image dualBlast;
    public Image wingSprite;
    public Image overlay;
    public Image scrollImage;
    public Image markerImage;
    public Image frameImage;

    // --------------------------------------------------------------- enemy draw dispatch
    // Draws the actor's sprite for its current mode and action.
    public final void drawEnemy2(Graphics graphics, int actor) {
        int unused = 0;
        // sub is 0 or 1 and indexes the two-frame arrays. animFrame must not be negative, because
        // a negative remainder would be an invalid index.
        int sub = game.en[actor].animFrame % 2;
        // Action 2 pins the first frame so the sprite does not alternate.
        if (game.en[actor].action == 2) sub = 0;
        switch (game.en[actor].mode) {
            case 1:
                drawEnemyImage(graphics, actor, boss5Attack[sub], game.en[actor].baseX, game.en[actor].baseY);
                break;
            case 20:
                drawEnemyImage(graphics, actor, boss5Attack[0], game.en[actor].baseX, game.en[actor].baseY);
                break;
            case 21:
                switch (game.en[actor].action) {
                    case 26:
                        // The sound is requested on every call made while anim is 2, not just once
                        // per throw.
                        if (game.anim == 2) game.setSfx(0);
                        switch (game.anim) {
                            case 0:
                            case 1:
                                int liftY = (game.anim == 0) ? 10 : 15;
                                drawEnemyImage(graphics, actor, scorpion, game.en[actor].baseX, game.en[actor].baseY - liftY);
                                break;
                            case 2:
                            case 3:
                                // The y here is an absolute screen row, not an offset from baseY.
                                drawEnemyImage(graphics, actor, scorpion, game.en[actor].baseX, 20);
                                break;
                            case 4:
                            case 5:
                                // These frames come from loadImage on every call rather than from
                                // a field.
                                Image sprite = loadImage("enemy_throw1", 198);
                                drawEnemyImage(graphics, actor, sprite, game.en[actor].baseX, 20);
                                break;
                            case 6:
                                sprite = loadImage("enemy_throw2", 142);
                                drawEnemyImage(graphics, actor, sprite, game.en[actor].baseX, 15);
                                break;
                        }
                        break;
                    case 27: {
                        switch (game.anim) {
                            case 0: break;
                            default:
                                // Moves the actor while drawing, so motion advances once per call
                                // and a second draw in the same frame would move it twice. Slot 0
                                // of formationX is the horizontal step, slot 1 the upward speed
                                // and slot 2 how much that speed drops each call. With speed 6 and
                                // drop 2, posY rises by 6, 4, 2, 0, then falls by 2, 4 and so on.
                                game.en[actor].posX += game.formationX[actor][0];
                                game.en[actor].posY -= game.formationX[actor][1];
                                // posY is held at 70 or more, so the arc never climbs above row
                                // 70.
                                if (game.en[actor].posY <= 70) game.en[actor].posY = 70;
                                game.formationX[actor][1] -= game.formationX[actor][2];
                                break;
                        }
                        drawEnemyImage(graphics, actor, scorpion, game.en[actor].baseX, game.en[actor].baseY);
                        break;
                    }
                    case 25:
                        drawEnemyImage(graphics, actor, scorpion, game.en[actor].baseX, game.en[actor].baseY);
                        // In game kind 22 a marker is drawn over every active slot 0 to 9, so en
                        // must hold at least 10 entries. Anchor 20 is TOP|LEFT.
                        if (game.gamekind == 22) {
                            for (int j12 = 0; j12 < 10; j12++)
                                if (game.en[j12].active != 0)
                                    graphics.drawImage(markerImage, game.en[j12].baseX, game.en[j12].baseY, 20);
                        }
                        break;
                    case 30: {
                        int yOff = game.en[actor].baseY - 20;
                        drawEnemyImage(graphics, actor, scorpion, game.en[actor].baseX, yOff);
                        break;
                    }
                    case 31: {
                        int drawX = 0;
                        int drawY = 0;
                        // The offsets depend on enNum. With baseY 100 and anim2 6, enNum 0 gives
                        // drawY 90, while enNum 2 gives 86 and moves 4 left instead of 2. Unknown
                        // values use the enNum 0 offsets.
                        switch (game.enNum) {
                            case 0:
                                drawX = game.en[actor].baseX - 2;
                                drawY = (game.en[actor].baseY - game.anim2) - 4;
                                break;
                            case 1:
                                drawX = game.en[actor].baseX - 3;
                                drawY = (game.en[actor].baseY - game.anim2) - 4;
                                break;
                            case 2:
                                drawX = game.en[actor].baseX - 4;
                                drawY = (game.en[actor].baseY - game.anim2) - 8;
                                break;
                            default:
                                drawX = game.en[actor].baseX - 2;
                                drawY = (game.en[actor].baseY - game.anim2) - 4;
                                break;
                        }
                        drawEnemyImage(graphics, actor, scorpion, drawX, drawY);
                        break;
                    }
                    case 32:
                        drawEnemyImage(graphics, actor, scorpion, game.en[actor].baseX, game.en[actor].baseY);
                        break;
                    default:
                        drawEnemyImage(graphics, actor, scorpion, game.en[actor].baseX, game.en[actor].baseY);
                        break;
                }
                break;
            case 22:
                drawEnemyImage(graphics, actor, logo2, game.en[actor].baseX, game.en[actor].baseY);
                break;
            case 35:
                drawEnemyImage(graphics, actor, hitSprites[sub], game.en[actor].baseX, game.en[actor].baseY);
                break;
            case 48:
                // Above timer 5 the sprite shows only on even blinking ticks, so it flickers. At 5
                // or below it is drawn every call.
                if (game.en[actor].timer > 5) {
                    if (game.blinking % 2 == 0)
                        drawEnemyImage(graphics, actor, logo2, game.en[actor].baseX, game.en[actor].baseY);
                } else if (game.en[actor].timer <= 5) {
                    drawEnemyImage(graphics, actor, logo2, game.en[actor].baseX, game.en[actor].baseY);
                }
                break;
            // An unknown mode only logs the mode/action pair, so the actor is invisible for that
            // frame.
            default: debugLog(new StringBuffer("draw error enmode:").append(game.en[actor].mode).append("/").append(game.en[actor].action).toString());
                break;
        }
    }

    // Draws the actor's sprite; in mode 48 it shows the item the actor left.
    public final void drawFrozenEnemy(Graphics graphics, int actor) {
        int unused = 0;
        int sub = game.en[actor].animFrame % 2;
        if (game.en[actor].action == 2) sub = 0;
        switch (game.en[actor].mode) {
            case 1:
                drawEnemyImage(graphics, actor, bossMain[sub], game.en[actor].baseX, game.en[actor].baseY);
                break;
            case 20:
                drawEnemyImage(graphics, actor, bossMain[0], game.en[actor].baseX, game.en[actor].baseY);
                break;
            case 21:
            case 22:
                switch (game.en[actor].action) {
                    case 25:
                        drawEnemyImage(graphics, actor, backdrop, game.en[actor].baseX, game.en[actor].baseY);
                        break;
                    case 30: {
                        int yOff = game.en[actor].baseY - 20;
                        drawEnemyImage(graphics, actor, backdrop, game.en[actor].baseX, yOff);
                        break;
                    }
                    case 31: {
                        int drawX = 0;
                        int drawY = 0;
                        switch (game.enNum) {
                            case 0:
                                drawX = game.en[actor].baseX - 2;
                                drawY = (game.en[actor].baseY - game.anim2) - 4;
                                break;
                            case 1:
                                drawX = game.en[actor].baseX - 3;
                                drawY = (game.en[actor].baseY - game.anim2) - 4;
                                break;
                            case 2:
                                drawX = game.en[actor].baseX - 4;
                                drawY = (game.en[actor].baseY - game.anim2) - 8;
                                break;
                            default:
                                drawX = game.en[actor].baseX - 2;
                                drawY = (game.en[actor].baseY - game.anim2) - 4;
                                break;
                        }
                        drawEnemyImage(graphics, actor, backdrop, drawX, drawY);
                        break;
                    }
                    case 32:
                        drawEnemyImage(graphics, actor, backdrop, game.en[actor].baseX, game.en[actor].baseY);
                        break;
                    default:
                        drawEnemyImage(graphics, actor, backdrop, game.en[actor].baseX, game.en[actor].baseY);
                        break;
                }
                break;
            // Mode 35 draws nothing in this routine.
            case 35: break;
            case 48:
                // For timer 31 to 39 the item is skipped on even anim ticks, which makes it blink.
                if (game.en[actor].timer > 30 && game.en[actor].timer < 40) {
                    if (game.anim % 2 == 0) break;
                }
                // Only item kinds 1 and 2 have art; any other kind draws nothing.
                switch (game.itemKind[actor]) {
                    case 1:
                        drawEnemyImage(graphics, actor, enemySkHead, game.en[actor].baseX, game.en[actor].baseY);
                        break;
                    case 2:
                        drawEnemyImage(graphics, actor, overlay, game.en[actor].baseX, game.en[actor].baseY);
                        break;
                }
                break;
            default: debugLog(new StringBuffer("draw error enmode:").append(game.en[actor].mode).append("/").append(game.en[actor].action).toString());
                break;
        }
    }

    // Draws the actor's sprite for its current mode and action.
    public final void drawEnemyThrow(Graphics graphics, int actor) {
        int unused = 0;
        int sub = game.en[actor].animFrame % 2;
        if (game.en[actor].action == 2) sub = 0;
        switch (game.en[actor].mode) {
            case 1:
                drawEnemyImage(graphics, actor, attackSprites[sub], game.en[actor].baseX, game.en[actor].baseY);
                break;
            case 20:
                drawEnemyImage(graphics, actor, attackSprites[0], game.en[actor].baseX, game.en[actor].baseY);
                break;
            case 21:
                switch (game.en[actor].action) {
                    case 26:
                        if (game.anim == 2) game.setSfx(0);
                        switch (game.anim) {
                            case 0:
                            case 1:
                                int topY = (game.anim == 0) ? 10 : 15;
                                drawEnemyImage(graphics, actor, throwSprite, game.en[actor].baseX, game.en[actor].baseY - topY);
                                break;
                            case 2:
                            case 3:
                                drawEnemyImage(graphics, actor, throwSprite, game.en[actor].baseX, 20);
                                break;
                            case 4:
                            case 5:
                                Image sprite = loadImage("enemy_throw1", 198);
                                drawEnemyImage(graphics, actor, sprite, game.en[actor].baseX, 20);
                                break;
                            case 6:
                                sprite = loadImage("enemy_throw2", 142);
                                drawEnemyImage(graphics, actor, sprite, game.en[actor].baseX, 15);
                                break;
                        }
                        break;
                    case 27: {
                        switch (game.anim) {
                            case 0: break;
                            default:
                                // Moves the actor while drawing, so motion advances once per call.
                                // Slot 1 of formationX loses slot 2 each call, which bends the
                                // path into an arc.
                                game.en[actor].posX += game.formationX[actor][0];
                                game.en[actor].posY -= game.formationX[actor][1];
                                // posY is held at 70 or more, so the arc never climbs above row
                                // 70.
                                if (game.en[actor].posY <= 70) game.en[actor].posY = 70;
                                game.formationX[actor][1] -= game.formationX[actor][2];
                                break;
                        }
                        drawEnemyImage(graphics, actor, throwSprite, game.en[actor].baseX, game.en[actor].baseY);
                        break;
                    }
                    case 25:
                        drawEnemyImage(graphics, actor, throwSprite, game.en[actor].baseX, game.en[actor].baseY);
                        break;
                    case 30: {
                        int yOff = game.en[actor].baseY - 20;
                        drawEnemyImage(graphics, actor, throwSprite, game.en[actor].baseX, yOff);
                        break;
                    }
                    case 31: {
                        int drawX = 0;
                        int drawY = 0;
                        switch (game.enNum) {
                            case 0:
                                drawX = game.en[actor].baseX - 2;
                                drawY = (game.en[actor].baseY - game.anim2) - 4;
                                break;
                            case 1:
                                drawX = game.en[actor].baseX - 3;
                                drawY = (game.en[actor].baseY - game.anim2) - 4;
                                break;
                            case 2:
                                drawX = game.en[actor].baseX - 4;
                                drawY = (game.en[actor].baseY - game.anim2) - 8;
                                break;
                            default:
                                drawX = game.en[actor].baseX - 2;
                                drawY = (game.en[actor].baseY - game.anim2) - 4;
                                break;
                        }
                        drawEnemyImage(graphics, actor, throwSprite, drawX, drawY);
                        break;
                    }
                    case 32:
                        drawEnemyImage(graphics, actor, throwSprite, game.en[actor].baseX, game.en[actor].baseY);
                        break;
                    default:
                        drawEnemyImage(graphics, actor, throwSprite, game.en[actor].baseX, game.en[actor].baseY);
                        break;
                }
                break;
            case 22:
                // Timer 0 to 2 shows the base pose and 3 to 6 the main pose. Any other timer draws
                // nothing.
                switch (game.en[actor].timer) {
                    case 0:
                    case 1:
                    case 2:
                        drawEnemyImage(graphics, actor, skSpriteBase, game.en[actor].baseX, game.en[actor].baseY);
                        break;
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                        drawEnemyImage(graphics, actor, skSpriteMain, game.en[actor].baseX, game.en[actor].baseY);
                        break;
                }
                break;
            case 35:
                drawEnemyImage(graphics, actor, skSprites[sub], game.en[actor].baseX, game.en[actor].baseY);
                break;
            case 48:
                // Shown only on odd blinking ticks. A negative blinking value gives remainder -1
                // and also hides it.
                if (game.blinking % 2 != 1) break;
                // The split is one tick earlier than in mode 22: 0 and 1 show the base pose, 2 to
                // 6 the main pose.
                switch (game.en[actor].timer) {
                    case 0:
                    case 1:
                        drawEnemyImage(graphics, actor, skSpriteBase, game.en[actor].baseX, game.en[actor].baseY);
                        break;
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                        drawEnemyImage(graphics, actor, skSpriteMain, game.en[actor].baseX, game.en[actor].baseY);
                        break;
                }
                break;
            default: debugLog(new StringBuffer("draw error enmode:").append(game.en[actor].mode).append("/").append(game.en[actor].action).toString());
                break;
        }
    }

    // Draws boss 4 for its current mode and action.
    public final void drawBoss4(Graphics graphics, int actor) {
        int unused = 0;
        int sub = game.en[actor].animFrame % 2;
        switch (game.en[actor].mode) {
            case 1:
                // Until the boss has spawned it holds attack frame 0 instead of walking.
                if (game.bossSpawned) {
                    drawEnemyImage(graphics, actor, samuraiMoveSprites[sub], game.en[actor].baseX, game.en[actor].baseY);
                } else {
                    drawEnemyImage(graphics, actor, samuraiAttackSprites[0], game.en[actor].baseX, game.en[actor].baseY);
                }
                break;
            case 20:
                drawEnemyImage(graphics, actor, samuraiMoveSprites[sub], game.en[actor].baseX, game.en[actor].baseY);
                break;
            case 21:
                switch (game.en[actor].action) {
                    case 30:
                        // Every fifth cycle value shows the body pose in place of a move frame.
                        switch (game.cycle % 5) {
                            case 4:
                                drawEnemyImage(graphics, actor, samuraiBody, game.en[actor].baseX, game.en[actor].baseY);
                                // Fires a projectile from inside the draw call, once per call
                                // while cycle % 5 is 4. Drawing this actor more or less often
                                // changes the fire rate.
                                game.fireProjectile(actor);
                                break;
                            default:
                                drawEnemyImage(graphics, actor, samuraiMoveSprites[sub], game.en[actor].baseX, game.en[actor].baseY);
                                break;
                        }
                        break;
                    default:
                        // Every action other than 30 uses the second attack frame.
                        drawEnemyImage(graphics, actor, samuraiAttackSprites[1], game.en[actor].baseX, game.en[actor].baseY);
                        break;
                }
                break;
            case 35:
                drawEnemyImage(graphics, actor, samuraiBody, game.en[actor].baseX, game.en[actor].baseY);
                break;
            case 38:
                drawEnemyImage(graphics, actor, samuraiBody, game.en[actor].baseX, game.en[actor].baseY);
                // The line effect is drawn only while timer is 4 or less.
                if (game.en[actor].timer <= 4) drawLineEffect(graphics, actor, game.en[actor].timer);
                break;
            case 46:
                switch (game.en[actor].timer) {
                    case 0:
                        drawEnemyImage(graphics, actor, samuraiAttackSprites[0], game.en[actor].baseX, game.en[actor].baseY);
                        break;
                    case 1:
                        drawEnemyImage(graphics, actor, samuraiAttackSprites[1], game.en[actor].baseX, game.en[actor].baseY);
                        break;
                    case 2:
                        drawEnemyImage(graphics, actor, samuraiFlySprites[1], game.en[actor].baseX, game.en[actor].baseY);
                        break;
                    case 3:
                        drawEnemyImage(graphics, actor, samuraiFlySprites[0], game.en[actor].baseX, game.en[actor].baseY);
                        // Resetting timer here loops the four frames 0 to 3. Without it, timer
                        // would pass 3 and this mode would draw nothing.
                        game.en[actor].timer = 0;
                        break;
                }
                break;
            case 47:
                // Remainders 0 and 1 index the fly frames directly. Remainder 2 draws a cropped
                // piece instead.
                switch (game.en[actor].timer % 3) {
                    case 0:
                    case 1:
                        drawEnemyImage(graphics, actor, samuraiFlySprites[game.en[actor].timer % 3], game.en[actor].baseX, game.en[actor].baseY);
                        break;
                    case 2:
                        // Only direction 0 or 1 draws in this step; other values leave the actor
                        // invisible.
                        if (game.en[actor].direction == 0)
                            drawClippedImage(graphics, samuraiFlySprites[1], 0, imageHeight(samuraiFlySprites[1]) - 12, 12, 12, game.en[actor].baseX, game.en[actor].baseY);
                        else if (game.en[actor].direction == 1)
                            drawClippedImage(graphics, samuraiFlySprites[1], 0, imageHeight(samuraiFlySprites[1]) - 12, 12, 12, game.en[actor].baseX, game.en[actor].baseY);
                        break;
                }
                break;
            case 48:
                switch (game.en[actor].timer) {
                    case 0:
                    case 1:
                        // Timer 0 or 1 is used directly as the frame index.
                        drawEnemyImage(graphics, actor, samuraiFlySprites[game.en[actor].timer], game.en[actor].baseX, game.en[actor].baseY);
                        break;
                    case 2:
                        if (game.en[actor].direction == 0)
                            drawClippedImage(graphics, samuraiFlySprites[1], 0, imageHeight(samuraiFlySprites[1]) - 12, 12, 12, game.en[actor].baseX, game.en[actor].baseY);
                        else if (game.en[actor].direction == 1)
                            drawClippedImage(graphics, samuraiFlySprites[1], 0, imageHeight(samuraiFlySprites[1]) - 12, 12, 12, game.en[actor].baseX, game.en[actor].baseY);
                        break;
                    case 3:
                    case 4:
                    case 5: {
                        // Timer 3 to 5 maps to fire frames 0 to 2, anchored bottom-centre on
                        // posX/posY rather than baseX/baseY. A 20x30 frame at posX 50, posY 100 is
                        // drawn at 40, 70.
                        int spaceX = game.en[actor].posX - imageWidth(enemyFireFrames[game.en[actor].timer - 3]) / 2;
                        int spaceY = game.en[actor].posY - imageHeight(enemyFireFrames[game.en[actor].timer - 3]);
                        drawEnemyImage(graphics, actor, enemyFireFrames[game.en[actor].timer - 3], spaceX, spaceY);
                        break;
                    }
                }
                break;
            default: debugLog(new StringBuffer("Error draw boss4 :mode[").append(game.en[actor].mode).append("][").append(game.en[actor].action).append("] basex[").append(game.en[actor].baseX).append("] basey[").append(game.en[actor].baseY).append("]").toString());
                break;
        }
    }

    // Draws boss 5 for its current mode and action.
    public final void drawBoss5(Graphics g, int eIndex) {
        int frame = game.en[eIndex].animFrame % 2;

        // Action 2 pins the first frame so the sprite does not alternate.
        if (game.en[eIndex].action == 2) {
            frame = 0;
        }

        switch (game.en[eIndex].mode) {
            case 1:
                drawEnemyImage(g, eIndex, bearFrames[frame], game.en[eIndex].baseX, game.en[eIndex].baseY);
                break;
            case 20:
                drawEnemyImage(g, eIndex, bearFrames[0], game.en[eIndex].baseX, game.en[eIndex].baseY);
                break;
            case 21:
                switch (game.en[eIndex].action) {
                    case 30: {
                        // Three of every four cycle values show the horse shaken vertically; the
                        // fourth shows the wing sprite.
                        switch (game.cycle % 4) {
                            case 0:
                            case 1:
                            case 2: {
                                // Being a remainder of 4, the jitter has a magnitude of at most 3
                                // pixels.
                                int jitter = game.nextRandom() % 4;
                                drawEnemyImage(g, eIndex, horseImage, game.en[eIndex].baseX,
                                        game.en[eIndex].baseY + jitter);
                                break;
                            }
                            case 3:
                                drawEnemyImage(g, eIndex, wingSprite, game.en[eIndex].baseX,
                                        game.en[eIndex].baseY);
                                break;
                        }
                        break;
                    }
                    case 31: {
                        int px = 0;
                        // The 10 pixel offset follows the player's facing, not this actor's.
                        if (game.player.direction == 1) {
                            px = 10;
                        } else {
                            px = -10;
                        }
                        drawEnemyImage(g, eIndex, body, game.en[eIndex].baseX + px,
                                game.en[eIndex].baseY);
                        break;
                    }
                    default:
                        drawEnemyImage(g, eIndex, body, game.en[eIndex].baseX,
                                game.en[eIndex].baseY);
                        break;
                }
                break;
            case 22:
                drawEnemyImage(g, eIndex, swingImage, game.en[eIndex].baseX, game.en[eIndex].baseY);
                break;
            case 35:
                drawEnemyImage(g, eIndex, summonFrames[frame], game.en[eIndex].baseX, game.en[eIndex].baseY);
                break;
            case 36:

                drawEnemyImage(g, eIndex, wingSprite, game.en[eIndex].baseX, game.en[eIndex].baseY);

                break;
            case 38: {
                // This call advances the random sequence even though its value is not used for the
                // position.
                int unused_rand = game.nextRandom() % 4;
                drawEnemyImage(g, eIndex, horseImage, game.en[eIndex].baseX, game.en[eIndex].baseY);

                drawLineEffect(g, eIndex, game.en[eIndex].timer);

                break;
            }
            case 43: {
                drawEnemyImage(g, eIndex, legsImage, game.en[eIndex].baseX, game.en[eIndex].baseY);

                break;
            }
            case 44: {
                // The result is discarded, but the call still advances the random sequence.
                // Removing it would change every later random value.
                game.nextRandom();
                int unused_rand = 0;
                drawEnemyImage(g, eIndex, horseImage, game.en[eIndex].baseX, game.en[eIndex].baseY);
                break;
            }
            case 45:
                drawEnemyImage(g, eIndex, dualBlast, game.en[eIndex].baseX, game.en[eIndex].baseY);
                break;
            case 48:
                // Above timer 5 the sprite shows only on even blinking ticks; at 5 or below it is
                // drawn every call.
                if (game.en[eIndex].timer > 5) {
                    if (game.blinking % 2 == 0)
                        drawEnemyImage(g, eIndex, swingImage, game.en[eIndex].baseX, game.en[eIndex].baseY);
                } else if (game.en[eIndex].timer <= 5) {
                    drawEnemyImage(g, eIndex, swingImage, game.en[eIndex].baseX, game.en[eIndex].baseY);
                }
                break;
            default:
                debugLog(new StringBuffer("Error draw boss5 :mode[").append(game.en[eIndex].mode).append("][").append(game.en[eIndex].action)
                        .append("] basex[").append(game.en[eIndex].baseX).append("] basey[").append(game.en[eIndex].baseY).append("]").toString());
                break;
        }
    }

}
