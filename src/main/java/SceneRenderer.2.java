import com.nokia.mid.ui.DirectGraphics;
import java.io.InputStream;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Draws the HUD and the enemy sprites from the state held in game, on a 240x320 screen. Drawing is
 * not free of side effects. Mode 21, state 27 (and state 26 in drawEnemyWithShadow) moves the
 * enemy along its arc on every call. drawEnemyAlt turns mode 35 into mode 20. drawHpGauge clamps
 * negative player hp to 0. Anchor 20 in the drawImage calls is Graphics.TOP | Graphics.LEFT.
 */
public final class SceneRenderer {
    public GameCanvas game;
    public DirectGraphics directGraphics;
    public InputStream stream;
    public int creditsX;
    public int creditsEndY;
    public int phase;
    public Font font;
    public int lineHeight;
    public String[] labels = new String[25];
    public Image arrowImage2;
    public Image[] effectFrames = new Image[8];
    public Image[] altFrames2 = new Image[6];
    public Image banner;
    public Image[] heroDamageFrames = new Image[2];
    public Image[] bgImages = new Image[2];
    public Image[] bossAltImagesB = new Image[2];
    public Image attackFrames;
    public Image bossBodyImage;
    public Image[] boss5Frames = new Image[2];
    public Image[] altFrames = new Image[2];
    public Image bodyImage;
    public Image boss5AirShotImage;
    public Image enemyBowHead;
    public Image[] bossExtraImages = new Image[2];
    public Image enemyFireImage;
    public Image[] countFrames = new Image[3];
    public Image[] blinkFrames = new Image[3];
    public Image boardImage;
    public Image arrowImage;
    public Image boss2Image;
    public Image bodyFrame;
    public Image[] boss2AttackFrames = new Image[2];
    public Image[] boss2ExtraImages = new Image[2];
    public Image boss3Image;
    public Image boss3ShotImage;
    public Image boss3ExplodeImage;
    public Image player;
    public Image actors;
    public Image hpBarImage;
    public Image energyBar;
    public Image flameImage;
    public Image targetHpBarImage;
    public Image hudMiddleImage;
    public Image hudRightImage;
    public Image hudLeftImage;
    public Image bossCycle;
    public Image bossIconStrip;
    public Image digitFrames;
    public Image[] attackEffectFrames = new Image[2];

    /**
     * Draws one of two attack effect frames next to enemy idx. Nothing is drawn in mode 41.
     * animFrame must be non-negative, or the % 2 result indexes attackEffectFrames at -1.
     */
    public final void drawArrowEffect(Graphics gfx, int idx) {
        int frame = this.game.animFrame % 2;
        if (this.game.enemies[idx].mode == 41) {
            return;
        }
        // Horizontal offset from screenX. Kinds 3, 10 and 11 pick an offset by facing; every other
        // kind uses 5.
        int step = 5;
        switch (this.game.enemies[idx].kind) {
            case 3:
                if (this.game.enemies[idx].facing == 0) {
                    step = 33;
                } else {
                    step = 20;
                }
                break;
            case 10:
                if (this.game.enemies[idx].facing == 0) {
                    step = 39;
                } else {
                    step = 19;
                }
                break;
            case 11:
                if (this.game.enemies[idx].facing == 0) {
                    step = 31;
                } else {
                    step = 36;
                }
                break;
        }
        gfx.drawImage(this.attackEffectFrames[frame], this.game.enemies[idx].screenX + step, this.game.enemies[idx].screenY, 20);
    }

    /**
     * Draws the HUD: frame pieces, player hp bar, target hp bar, energy bar, target icon and a
     * two-digit counter. Nothing is drawn while the player is in mode 23.
     */
    public final void drawHpGauge(Graphics gfx) {
        int reserves = 0;
        if (this.game.player.mode == 23) {
            return;
        }
        // Counter = hpBars[0..5] summed, for difficulties 1 to 3 only, plus one for each of the
        // first three enemies whose kind is not 0. Other difficulties count the enemies alone.
        for (int i = 0; i < 6; i++) {
            switch (this.game.difficulty) {
                case 1:
                case 2:
                case 3:
                    reserves += this.game.hpBars[i];
                    break;
            }
        }
        for (int i = 0; i < 3; i++) {
            if (this.game.enemies[i].kind != 0) {
                reserves++;
            }
        }
        int step = 0;
        // The frame pieces are drawn only when hudLeftImage is loaded. hudRightImage is then
        // assumed loaded as well.
        if (this.hudLeftImage != null) {
            gfx.drawImage(this.hudLeftImage, 1, 299, 20);
            // Right piece sits in the bottom-right corner with a 1-pixel right margin. For a 50x21
            // image it goes at (189, 299).
            gfx.drawImage(this.hudRightImage, (240 - imageWidth(this.hudRightImage)) - 1, 320 - imageHeight(this.hudRightImage), 20);
            gfx.drawImage(this.hudMiddleImage, 57, 299, 20);
        }
        int w = imageWidth(this.hpBarImage);
        int h = imageHeight(this.hpBarImage);
        // Clamped here, and written back to the player, so the bar width below cannot go negative.
        if (this.game.player.hp < 0) {
            this.game.player.hp = 0;
        }
        // Width in proportion to hp, so maxHp must not be 0. Example: a 40-pixel bar with hp 30 of
        // 60 shows 20 pixels.
        int w2 = (w * this.game.player.hp) / this.game.player.maxHp;
        drawClippedImage(gfx, this.hpBarImage, 0, 0, w2, h, 15, 309);
        int w3 = imageWidth(this.targetHpBarImage);
        int h3 = imageHeight(this.targetHpBarImage);
        // The target bar drains from the left. The remaining part stays aligned to the bar's right
        // end at 197 + w3. Example: w3 = 30 at half hp gives w4 = 15 and x3 = 15. Source x 15 is
        // drawn at x 212.
        int w4 = (this.game.enemies[this.game.player.targetIndex].hp * w3) / this.game.enemies[this.game.player.targetIndex].maxHp;
        int x3 = w3 - w4;
        drawClippedImage(gfx, this.targetHpBarImage, x3, 0, w4, h3, x3 + 197, 314);
        int w5 = imageWidth(this.hpBarImage);
        int h5 = imageHeight(this.hpBarImage);
        // Energy bar width uses hpBarImage's size and reaches full width at camX = 20. Example:
        // camX 10 on a 40-pixel bar shows 20 pixels.
        int w6 = (w5 * this.game.camX) / 20;
        drawClippedImage(gfx, this.energyBar, 0, 0, w6, h5, 3, 315);
        // Tile index for the target's icon. Kinds not listed keep step 0, the first tile.
        switch (this.game.enemies[this.game.player.targetIndex].kind) {
            case 1:
                step = 0;
                break;
            case 2:
                step = 1;
                break;
            case 3:
                step = 2;
                break;
            case 4:
                step = 3;
                break;
            case 5:
                step = 1;
                break;
            case 8:
                step = 4;
                break;
            case 9:
                step = 5;
                break;
            case 10:
                step = 0;
                break;
            case 11:
                step = 1;
                break;
            case 12:
                step = 2;
                break;
            case 13:
                step = 3;
                break;
            case 14:
                step = 4;
                break;
            case 18:
                step = 2;
                break;
        }
        // Kinds 10 and up take their icon from bossIconStrip, lower kinds from bossCycle. Both are
        // cut into 5 columns and 1 row.
        if (this.game.enemies[this.game.player.targetIndex].kind >= 10) {
            drawTiledImage(gfx, this.bossIconStrip, 5, 1, step, 228, 309);
        } else {
            drawTiledImage(gfx, this.bossCycle, 5, 1, step, 228, 309);
        }
        if (this.game.player.boosted) {
            gfx.drawImage(this.flameImage, 45, 312, 20);
        }
        // Counter shown only in phases 13 and 33. Each digit is a tile of a 10-wide strip.
        // Example: 23 draws tile 2 at x 61 and tile 3 at x 67.
        if (this.game.phase == 13 || this.game.phase == 33) {
            int tens = reserves / 10;
            int ones = reserves % 10;
            drawTiledImage(gfx, this.digitFrames, 10, 1, tens, 61, 311);
            drawTiledImage(gfx, this.digitFrames, 10, 1, ones, 67, 311);
        }
    }

    /**
     * Draws enemyBowHead over enemy idx. It uses the world position posX/posY, not the screen
     * position, shifted right 11 and up 26.
     */
    public final void drawSelectionCursor(Graphics gfx, int idx) {
        int x = 0;
        int y = 0;
        drawEnemyImage(gfx, idx, this.enemyBowHead, this.game.enemies[idx].posX - -11, this.game.enemies[idx].posY - 26);
    }

    /**
     * Draws enemy idx from bgImages, attackFrames or the boss images, chosen by mode and state.
     * Two-frame animation from animTick; state 2 holds frame 0. animTick must be non-negative for
     * the array index to be valid.
     */
    public final void drawEnemy(Graphics gfx, int idx) {
        int y = 0;
        int frame = this.game.enemies[idx].animTick % 2;
        if (this.game.enemies[idx].state == 2) {
            frame = 0;
        }
        // An unlisted mode draws nothing and only logs mode and state.
        switch (this.game.enemies[idx].mode) {
            case 1:
            case 20:
                drawEnemyImage(gfx, idx, this.bgImages[frame], this.game.enemies[idx].screenX, this.game.enemies[idx].screenY);
                return;
            case 21:
                // State 26 plays a throw by game.anim. Frames 0 and 1 lift the sprite 10 and 15
                // pixels. Frames 2 to 6 use fixed screen rows 20 and 15, not the enemy's screenY.
                if (this.game.enemies[idx].state == 26) {
                    // setSfx(0) runs on every call while anim stays at 2, not once per throw.
                    if (this.game.anim == 2) {
                        this.game.setSfx(0);
                    }
                    switch (this.game.anim) {
                        case 0:
                        case 1:
                            int i = this.game.anim == 0 ? 10 : 15;
                            drawEnemyImage(gfx, idx, this.attackFrames, this.game.enemies[idx].screenX, this.game.enemies[idx].screenY - i);
                            return;
                        case 2:
                        case 3:
                            drawEnemyImage(gfx, idx, this.attackFrames, this.game.enemies[idx].screenX, 20);
                            return;
                        case 4:
                        case 5:
                            Image y2 = null;
                            // These images are fetched through loadImage on every draw of these
                            // frames, not kept in a field.
                            drawEnemyImage(gfx, idx, loadImage("enemy_throw1", 198), this.game.enemies[idx].screenX, 20);
                            return;
                        case 6:
                            Image y3 = null;
                            drawEnemyImage(gfx, idx, loadImage("enemy_throw2", 142), this.game.enemies[idx].screenX, 15);
                            return;
                        default:
                            return;
                    }
                } else if (this.game.enemies[idx].state == 27) {
                    switch (this.game.anim) {
                        case 0:
                            break;
                        default:
                            // moves along an arc: [0] horizontal step, [1] vertical step, [2] its decrease per frame
                            this.game.enemies[idx].posX += this.game.formation[idx][0];
                            this.game.enemies[idx].posY -= this.game.formation[idx][1];
                            // posY never goes below 70, so the arc stops rising at row 70.
                            if (this.game.enemies[idx].posY <= 70) {
                                this.game.enemies[idx].posY = 70;
                            }
                            this.game.formation[idx][1] -= this.game.formation[idx][2];
                            break;
                    }
                    // Drawn at screenX/screenY, which this method does not update. The new
                    // posX/posY show only once the screen position is worked out from them.
                    drawEnemyImage(gfx, idx, this.attackFrames, this.game.enemies[idx].screenX, this.game.enemies[idx].screenY);
                    return;
                } else if (this.game.enemies[idx].state == 25) {
                    drawEnemyImage(gfx, idx, this.attackFrames, this.game.enemies[idx].screenX, this.game.enemies[idx].screenY);
                    return;
                } else if (this.game.enemies[idx].state == 30) {
                    int y4 = this.game.enemies[idx].screenY - 20;
                    drawEnemyImage(gfx, idx, this.attackFrames, this.game.enemies[idx].screenX, y4);
                    return;
                } else if (this.game.enemies[idx].state == 31) {
                    int x3 = 0;
                    int y5 = 0;
                    // State 31 shifts the sprite left and up by enemyCount and raises it by anim2.
                    // Counts above 2 use the count-0 offsets.
                    switch (this.game.enemyCount) {
                        case 0:
                            x3 = this.game.enemies[idx].screenX - 2;
                            y5 = (this.game.enemies[idx].screenY - this.game.anim2) - 4;
                            break;
                        case 1:
                            x3 = this.game.enemies[idx].screenX - 3;
                            y5 = (this.game.enemies[idx].screenY - this.game.anim2) - 4;
                            break;
                        case 2:
                            x3 = this.game.enemies[idx].screenX - 4;
                            y5 = (this.game.enemies[idx].screenY - this.game.anim2) - 8;
                            break;
                        default:
                            x3 = this.game.enemies[idx].screenX - 2;
                            y5 = (this.game.enemies[idx].screenY - this.game.anim2) - 4;
                            break;
                    }
                    drawEnemyImage(gfx, idx, this.attackFrames, x3, y5);
                    return;
                } else if (this.game.enemies[idx].state == 32) {
                    drawEnemyImage(gfx, idx, this.attackFrames, this.game.enemies[idx].screenX, this.game.enemies[idx].screenY);
                    return;
                } else {
                    drawEnemyImage(gfx, idx, this.attackFrames, this.game.enemies[idx].screenX, this.game.enemies[idx].screenY);
                    return;
                }
            case 22:
                drawEnemyImage(gfx, idx, this.bossBodyImage, this.game.enemies[idx].screenX, this.game.enemies[idx].screenY);
                return;
            case 35:
                drawEnemyImage(gfx, idx, this.bossAltImagesB[frame], this.game.enemies[idx].screenX, this.game.enemies[idx].screenY);
                return;
            case 48:
                // Mode 48 blinks while damageTimer is above 5: drawn only on even blinkCounter. At
                // 5 or below it is drawn every frame.
                if (this.game.enemies[idx].damageTimer > 5) {
                    if (this.game.blinkCounter % 2 == 0) {
                        drawEnemyImage(gfx, idx, this.bossBodyImage, this.game.enemies[idx].screenX, this.game.enemies[idx].screenY);
                        return;
                    }
                    return;
                } else if (this.game.enemies[idx].damageTimer <= 5) {
                    drawEnemyImage(gfx, idx, this.bossBodyImage, this.game.enemies[idx].screenX, this.game.enemies[idx].screenY);
                    return;
                } else {
                    return;
                }
            default:
                logMessage(new StringBuffer("draw error enmode:").append(this.game.enemies[idx].mode).append("/").append(this.game.enemies[idx].state).toString());
                return;
        }
    }

    /**
     * Same as drawEnemy, plus a countFrames overlay placed from screenX/screenY by facing or
     * frame. States 26 and 27 both advance the arc here. State 26 plays no throw sequence and no
     * sound.
     */
    public final void drawEnemyWithShadow(Graphics gfx, int idx) {
        int y = 0;
        int frame = this.game.enemies[idx].animTick % 2;
        if (this.game.enemies[idx].state == 2) {
            frame = 0;
        }
        int sx = this.game.enemies[idx].screenX;
        int sy = this.game.enemies[idx].screenY;
        switch (this.game.enemies[idx].mode) {
            case 1:
                drawEnemyImage(gfx, idx, this.bgImages[frame], this.game.enemies[idx].screenX, this.game.enemies[idx].screenY);
                // frame is only 0 or 1 here, so only the first two offsets are used.
                switch (frame) {
                    case 0:
                        sx -= 6;
                        sy += 17;
                        break;
                    case 1:
                        sx -= 6;
                        sy += 15;
                        break;
                    case 2:
                        sx += 13;
                        sy += 17;
                        break;
                    case 3:
                        sx += 13;
                        sy += 15;
                        break;
                }
                // Overlay drawn after the body, so it is on top.
                gfx.drawImage(this.countFrames[0], sx, sy, 20);
                return;
            case 20:
                drawEnemyImage(gfx, idx, this.bgImages[0], this.game.enemies[idx].screenX, this.game.enemies[idx].screenY);
                switch (this.game.enemies[idx].facing) {
                    case 0:
                        sx -= 6;
                        sy += 17;
                        break;
                    case 1:
                        sx += 13;
                        sy += 17;
                        break;
                }
                gfx.drawImage(this.countFrames[0], sx, sy, 20);
                return;
            case 21:
                if (this.game.enemies[idx].state == 27 || this.game.enemies[idx].state == 26) {
                    switch (this.game.anim) {
                        case 0:
                            break;
                        default:
                            this.game.enemies[idx].posX += this.game.formation[idx][0];
                            this.game.enemies[idx].posY -= this.game.formation[idx][1];
                            if (this.game.enemies[idx].posY <= 70) {
                                this.game.enemies[idx].posY = 70;
                            }
                            this.game.formation[idx][1] -= this.game.formation[idx][2];
                            break;
                    }
                    switch (this.game.enemies[idx].facing) {
                        case 0:
                            sx += 3;
                            sy += 15;
                            break;
                        case 1:
                            sx += 6;
                            sy += 15;
                            break;
                    }
                    drawEnemyImage(gfx, idx, this.attackFrames, this.game.enemies[idx].screenX, this.game.enemies[idx].screenY);
                    gfx.drawImage(this.countFrames[0], sx, sy, 20);
                    return;
                } else if (this.game.enemies[idx].state == 25) {
                    drawEnemyImage(gfx, idx, this.attackFrames, this.game.enemies[idx].screenX, this.game.enemies[idx].screenY);
                    switch (this.game.enemies[idx].facing) {
                        case 0:
                            sx += 3;
                            sy += 15;
                            break;
                        case 1:
                            sx += 6;
                            sy += 15;
                            break;
                    }
                    gfx.drawImage(this.countFrames[0], sx, sy, 20);
                    return;
                } else if (this.game.enemies[idx].state == 30) {
                    int y2 = this.game.enemies[idx].screenY - 20;
                    drawEnemyImage(gfx, idx, this.attackFrames, this.game.enemies[idx].screenX, y2);
                    switch (this.game.enemies[idx].facing) {
                        case 0:
                            sx += 3;
                            sy += 15;
                            break;
                        case 1:
                            sx += 6;
                            sy += 15;
                            break;
                    }
                    // The overlay rises with the body by anim2.
                    gfx.drawImage(this.countFrames[0], sx, sy - this.game.anim2, 20);
                    return;
                } else if (this.game.enemies[idx].state == 31) {
                    int x = 0;
                    int y3 = 0;
                    switch (this.game.enemyCount) {
                        case 0:
                            x = this.game.enemies[idx].screenX - 2;
                            y3 = (this.game.enemies[idx].screenY - this.game.anim2) - 4;
                            break;
                        case 1:
                            x = this.game.enemies[idx].screenX - 3;
                            y3 = (this.game.enemies[idx].screenY - this.game.anim2) - 4;
                            break;
                        case 2:
                            x = this.game.enemies[idx].screenX - 4;
                            y3 = (this.game.enemies[idx].screenY - this.game.anim2) - 8;
                            break;
                        default:
                            x = this.game.enemies[idx].screenX - 2;
                            y3 = (this.game.enemies[idx].screenY - this.game.anim2) - 4;
                            break;
                    }
                    drawEnemyImage(gfx, idx, this.attackFrames, x, y3);
                    switch (this.game.enemies[idx].facing) {
                        case 0:
                            sx += 3;
                            sy += 15;
                            break;
                        case 1:
                            sx += 6;
                            sy += 15;
                            break;
                    }
                    // The overlay gets the same enemyCount shift as the body for counts 0 to 2.
                    // For other counts the body is shifted but the overlay is not.
                    switch (this.game.enemyCount) {
                        case 0:
                            sx -= 2;
                            sy = (sy - this.game.anim2) - 4;
                            break;
                        case 1:
                            sx -= 3;
                            sy = (sy - this.game.anim2) - 4;
                            break;
                        case 2:
                            sx -= 4;
                            sy = (sy - this.game.anim2) - 8;
                            break;
                    }
                    gfx.drawImage(this.countFrames[0], sx, sy, 20);
                    return;
                } else if (this.game.enemies[idx].state == 32) {
                    drawEnemyImage(gfx, idx, this.attackFrames, this.game.enemies[idx].screenX, this.game.enemies[idx].screenY);
                    switch (this.game.enemies[idx].facing) {
                        case 0:
                            sx += 3;
                            sy += 15;
                            break;
                        case 1:
                            sx += 6;
                            sy += 15;
                            break;
                    }
                    gfx.drawImage(this.countFrames[0], sx, sy, 20);
                    return;
                } else {
                    drawEnemyImage(gfx, idx, this.attackFrames, this.game.enemies[idx].screenX, this.game.enemies[idx].screenY);
                    switch (this.game.enemies[idx].facing) {
                        case 0:
                            sx += 3;
                            sy += 15;
                            break;
                        case 1:
                            sx += 6;
                            sy += 15;
                            break;
                    }
                    gfx.drawImage(this.countFrames[0], sx, sy, 20);
                    return;
                }
            case 22:
                drawEnemyImage(gfx, idx, this.bossBodyImage, this.game.enemies[idx].screenX, this.game.enemies[idx].screenY);
                switch (this.game.enemies[idx].facing) {
                    case 0:
                        sx -= 6;
                        sy += 6;
                        break;
                    case 1:
                        sx += 6;
                        sy += 6;
                        break;
                }
                // Boss modes 22 and 48 use overlay frame 2, placed 6 pixels out to the facing side
                // and 6 down.
                gfx.drawImage(this.countFrames[2], sx, sy, 20);
                return;
            case 35:
                switch (frame) {
                    case 0:
                        sx -= 4;
                        sy += 15;
                        break;
                    case 1:
                        sx += 38;
                        sy += 8;
                        break;
                    case 2:
                        sx += 30;
                        sy += 15;
                        break;
                    case 3:
                        sx -= 3;
                        sy += 8;
                        break;
                }
                // Frame 1 draws overlay frame 1 before the body, so it is behind it. Frame 0 draws
                // overlay frame 0 after the body, so it is in front.
                if (frame == 1 || frame == 3) {
                    gfx.drawImage(this.countFrames[1], sx, sy, 20);
                }
                drawEnemyImage(gfx, idx, this.bossAltImagesB[frame], this.game.enemies[idx].screenX, this.game.enemies[idx].screenY);
                if (frame == 0 || frame == 2) {
                    gfx.drawImage(this.countFrames[0], sx, sy, 20);
                    return;
                }
                return;
            case 48:
                switch (this.game.enemies[idx].facing) {
                    case 0:
                        sx -= 6;
                        sy += 6;
                        break;
                    case 1:
                        sx += 6;
                        sy += 6;
                        break;
                }
                // Same blink rule as drawEnemy. The overlay appears and disappears with the body.
                if (this.game.enemies[idx].damageTimer > 5) {
                    if (this.game.blinkCounter % 2 == 0) {
                        drawEnemyImage(gfx, idx, this.bossBodyImage, this.game.enemies[idx].screenX, this.game.enemies[idx].screenY);
                        gfx.drawImage(this.countFrames[2], sx, sy, 20);
                        return;
                    }
                    return;
                } else if (this.game.enemies[idx].damageTimer <= 5) {
                    drawEnemyImage(gfx, idx, this.bossBodyImage, this.game.enemies[idx].screenX, this.game.enemies[idx].screenY);
                    gfx.drawImage(this.countFrames[2], sx, sy, 20);
                    return;
                } else {
                    return;
                }
            default:
                logMessage(new StringBuffer("draw error enmode: ").append(this.game.enemies[idx].mode).append(this.game.enemies[idx].state).toString());
                return;
        }
    }

    /**
     * drawEnemy with the alternate image set: blinkFrames, arrowImage, boss2Image and boardImage.
     * The arc movement and the sound side effects are the same as in drawEnemy.
     */
    public final void drawEnemyAlt(Graphics gfx, int idx) {
        int y = 0;
        int frame = this.game.enemies[idx].animTick % 2;
        if (this.game.enemies[idx].state == 2) {
            frame = 0;
        }
        switch (this.game.enemies[idx].mode) {
            case 1:
                // Mode 1 animates with blinkFrames 1 and 2. Mode 20 holds blinkFrames 0.
                drawEnemyImage(gfx, idx, this.blinkFrames[frame + 1], this.game.enemies[idx].screenX, this.game.enemies[idx].screenY);
                return;
            case 20:
                drawEnemyImage(gfx, idx, this.blinkFrames[0], this.game.enemies[idx].screenX, this.game.enemies[idx].screenY);
                return;
            case 21:
                if (this.game.enemies[idx].state == 26) {
                    if (this.game.anim == 2) {
                        this.game.setSfx(0);
                    }
                    switch (this.game.anim) {
                        case 0:
                        case 1:
                            int j = this.game.anim == 0 ? 10 : 15;
                            drawEnemyImage(gfx, idx, this.arrowImage, this.game.enemies[idx].screenX, this.game.enemies[idx].screenY - j);
                            return;
                        case 2:
                        case 3:
                            int j2 = 0;
                            drawEnemyImage(gfx, idx, this.arrowImage, this.game.enemies[idx].screenX, 20);
                            return;
                        case 4:
                        case 5:
                            Image j3 = null;
                            drawEnemyImage(gfx, idx, loadImage("enemy_throw1", 198), this.game.enemies[idx].screenX, 20);
                            return;
                        case 6:
                            Image j4 = null;
                            drawEnemyImage(gfx, idx, loadImage("enemy_throw2", 142), this.game.enemies[idx].screenX, 15);
                            return;
                        default:
                            return;
                    }
                } else if (this.game.enemies[idx].state == 27) {
                    switch (this.game.anim) {
                        case 0:
                            break;
                        default:
                            this.game.enemies[idx].posX += this.game.formation[idx][0];
                            this.game.enemies[idx].posY -= this.game.formation[idx][1];
                            if (this.game.enemies[idx].posY <= 70) {
                                this.game.enemies[idx].posY = 70;
                            }
                            this.game.formation[idx][1] -= this.game.formation[idx][2];
                            break;
                    }
                    drawEnemyImage(gfx, idx, this.arrowImage, this.game.enemies[idx].screenX, this.game.enemies[idx].screenY);
                    return;
                } else if (this.game.enemies[idx].state == 25) {
                    drawEnemyImage(gfx, idx, this.arrowImage, this.game.enemies[idx].screenX, this.game.enemies[idx].screenY);
                    return;
                } else if (this.game.enemies[idx].state == 30) {
                    int y2 = this.game.enemies[idx].screenY - 20;
                    drawEnemyImage(gfx, idx, this.arrowImage, this.game.enemies[idx].screenX, y2);
                    return;
                } else if (this.game.enemies[idx].state == 31) {
                    int x = 0;
                    int y3 = 0;
                    switch (this.game.enemyCount) {
                        case 0:
                            x = this.game.enemies[idx].screenX - 2;
                            y3 = (this.game.enemies[idx].screenY - this.game.anim2) - 4;
                            break;
                        case 1:
                            x = this.game.enemies[idx].screenX - 3;
                            y3 = (this.game.enemies[idx].screenY - this.game.anim2) - 4;
                            break;
                        case 2:
                            x = this.game.enemies[idx].screenX - 4;
                            y3 = (this.game.enemies[idx].screenY - this.game.anim2) - 8;
                            break;
                        default:
                            x = this.game.enemies[idx].screenX - 2;
                            y3 = (this.game.enemies[idx].screenY - this.game.anim2) - 4;
                            break;
                    }
                    drawEnemyImage(gfx, idx, this.arrowImage, x, y3);
                    return;
                } else if (this.game.enemies[idx].state == 32) {
                    drawEnemyImage(gfx, idx, this.arrowImage, this.game.enemies[idx].screenX, this.game.enemies[idx].screenY);
                    return;
                } else {
                    drawEnemyImage(gfx, idx, this.arrowImage, this.game.enemies[idx].screenX, this.game.enemies[idx].screenY);
                    return;
                }
            case 22:
                drawEnemyImage(gfx, idx, this.boss2Image, this.game.enemies[idx].screenX, this.game.enemies[idx].screenY);
                return;
            case 35:
                // Mode 35 shows boardImage for a single draw, then switches the enemy to mode 20
                // and state 20. From the next draw on it goes through the mode-20 branch.
                drawEnemyImage(gfx, idx, this.boardImage, this.game.enemies[idx].screenX, this.game.enemies[idx].screenY);
                this.game.enemies[idx].mode = 20;
                this.game.enemies[idx].state = 20;
                return;
            case 48:
                // Blinks while damageTimer is above 5, as in drawEnemy.
                if (this.game.enemies[idx].damageTimer > 5) {
                    if (this.game.blinkCounter % 2 == 0) {
                        drawEnemyImage(gfx, idx, this.boss2Image, this.game.enemies[idx].screenX, this.game.enemies[idx].screenY);
                        return;
                    }
                    return;
                } else if (this.game.enemies[idx].damageTimer <= 5) {
                    drawEnemyImage(gfx, idx, this.boss2Image, this.game.enemies[idx].screenX, this.game.enemies[idx].screenY);
                    return;
                } else {
                    return;
                }
            default:
                logMessage(new StringBuffer("draw error enmode:").append(this.game.enemies[idx].mode).append("/").append(this.game.enemies[idx].state).toString());
                return;
        }
    }
}
