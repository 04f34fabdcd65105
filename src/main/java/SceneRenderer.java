/*
 * Draws every screen of the game on a 240x320 Graphics and owns the images those screens use,
 * while the game state itself lives on the GameCanvas held in game. Many draw methods also change
 * that state: they move enemies, advance shots, and switch player states and phases, so each
 * should run once per frame. Load methods cut images out of packed .dat resources at fixed byte
 * offsets and return early while a guard slot is set, and free methods null the same fields. In
 * play, drawBackground first erases the boxes recorded on the last frame by copying them back from
 * backBuffer, then shadows, actors and the HUD draw and record new ones.
 */
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;
import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import java.io.IOException;

/**
 * Keeps no clock of its own. Every animation step is read from counters on game, such as
 * frameCount, screenTick, skillTick, lockStrikeTick and each enemy's frame and timer.
 */
public final class SceneRenderer {

    // The owning GameCanvas holds the game state; the renderer reads and writes it via this ref.
    public GameCanvas game;

    // -- Rendering backend -----------------------------------------------------------------

    public DirectGraphics directGraphics;
    /**
     * Shared by every loader. Each one stores the stream it opens here and closes it again in a
     * finally block, so the field only ever refers to the most recent resource.
     */
    public InputStream is;
    /**
     * Top edge of the credits text block. drawCredits sets it to 320 - screenTick * 2 while the
     * block is still on screen, and nothing in this class resets it.
     */
    public int creditsY;
    /**
     * Y of the closing credits line. Once it is no longer below -lineHeight, drawCredits frees the
     * images and switches phase instead of drawing.
     */
    public int creditsEndY;
    /**
     * Frames since the closing line started to rise. drawCredits sets creditsEndY to 320 minus
     * twice this count.
     */
    public int creditsEndTicks;
    /**
     * Read from the Graphics in setGraphics and used with stringWidth to centre text, as in x =
     * (240 - width) / 2.
     */
    public Font font;
    /**
     * Most text layouts step by lineHeight plus a gap of 1 to 5 pixels, so the spacing on every
     * screen follows this one value.
     */
    public int lineHeight;

    /**
     * wrapText writes into these 25 entries and sets unused ones to the literal "". Every reader
     * stops at the first entry that is that literal.
     */
    public String[] textLines = new String[25];

    // -- Images ----------------------------------------------------------------------------

    public Image menuArrowImage;
    /**
     * Holds the title picture loaded by drawTitleScreen, or the end picture after loadEndImage.
     * drawContinuePrompt and drawEndImage both draw whatever it holds at that moment.
     */
    public Image titleImage;
    /**
     * Holds two stacked halves. drawMenuItemScreen draws row 0 and row 1 separately with
     * drawFrame, so the bar can split open.
     */
    public Image menuBarImage;
    /**
     * Seven equal rows, one per menu entry, picked with game.menuIndex through drawFrame.
     */
    public Image menuTitleImage;
    /**
     * A 240x60 picture that drawStageIntro builds once and drops when the intro ends.
     */
    public Image introStripImage;

    // Shadows drawn under the player and the enemies.
    public Image shadowImage;
    /**
     * Used for the player in states 21, 23 and 24, and for enemies in actions 28 and 30 to 32
     * unless they are of type 10 or 11.
     */
    public Image narrowShadowImage;

    /**
     * Filled by loadHeroWaitImages from one resource, together with heroPowerImages slots 0 and 1.
     */
    public Image[] heroWaitFrames = new Image[2];
    public Image[] heroMoveFrames = new Image[2];
    public Image[] heroComboFrames = new Image[8];
    /**
     * Slots 0 and 1 come from hero_wait.dat and slots 2 to 5 from hero_power.dat. The wait loader
     * and the power loader, and their free methods, each own one part of the array.
     */
    public Image[] heroPowerImages = new Image[6];
    /**
     * The last slice of hero_dmg.dat. It is drawn in player state 6 and also serves as the load
     * guard for that file.
     */
    public Image heroState6Image;
    public Image[] heroDamageFrames = new Image[2];
    /**
     * Shared by the twist, water swing and fire sword skill sets. Slot 0 always holds
     * heroComboFrames[0], and a null slot 0 means that no set is loaded.
     */
    public Image[] heroSkillImages = new Image[6];
    /**
     * A scratch field for drawSpecialSkill. Each call sets it, draws it, then clears it to null.
     */
    public Image specialSkillFrame;
    public Image[] heroSwaReadyImages = new Image[5];
    public Image[] heroSwaAttackImages = new Image[3];
    /**
     * Filled only when the player's mode is 7, by loadHeroSwa or loadHeroSwaDefend.
     */
    public Image[] heroSwaDefendImages = new Image[4];
    public Image heroDownImage;
    public Image[] swordMoveFrames = new Image[2];
    public Image[] swordStrikeFrames = new Image[2];
    public Image swordHurtImage;
    public Image swordDownImage;
    public Image[] spearMoveFrames = new Image[2];
    public Image[] spearStrikeFrames = new Image[2];
    public Image spearHurtImage;
    public Image spearDownImage;
    public Image[] bowMoveFrames = new Image[2];
    public Image[] bowStrikeFrames = new Image[2];
    public Image bowHurtImage;
    public Image bowDownImage;
    public Image bowArrowImage;
    public Image[] skMoveFrames = new Image[2];
    public Image[] skStrikeFrames = new Image[2];
    public Image skHurtImage;
    public Image skDownEndImage;
    public Image skDownStartImage;
    public Image[] itemCarrierFrames = new Image[2];
    public Image itemCarrierHurtImage;
    public Image healItemImage;
    /**
     * The flying frame for type-7 shots. drawMissile alternates it plain and mirrored each frame,
     * then switches to arrowSmallImage once the shot has landed.
     */
    public Image arrowImages;
    public Image arrowSmallImage;

    // Rotating shot of the type-16 enemy and its impact frames.
    public Image enemyFireImage;
    /**
     * Indexes 0 to 2 play the impact. drawEnemyType16, drawProjectile and the world-4 tutorial all
     * read these three frames.
     */
    public Image[] enemyFireFrames = new Image[3];

    /**
     * Overlays for type-5 enemies. Frame 0 is used while standing, frame 1 behind the body on
     * strike frame 1, and frame 2 while down.
     */
    public Image[] shieldFrames = new Image[3];
    /**
     * Three frames. Frame 0 is used while standing, and frames 1 and 2 form the walk cycle.
     */
    public Image[] redMoveFrames = new Image[3];
    public Image redStrikeImage;
    public Image redHurtImage;
    public Image redDownImage;
    public Image[] boss1Frames = new Image[2];
    public Image boss1HitImage;
    public Image boss1HurtImg;
    public Image[] boss1AttackFrames = new Image[2];
    public Image[] boss1ClashFrames = new Image[2];
    public Image[] boss2MoveFrames = new Image[2];
    public Image boss2DeadImage;
    public Image[] boss2StrikeImages = new Image[2];

    // Sprite of the type-15 enemy.
    public Image boss2TailImage;

    public Image[] boss2HitSparkImages = new Image[2];
    public Image[] boss3MoveFrames = new Image[2];
    public Image[] boss3AttackImgs = new Image[2];
    public Image boss3WaitImage;
    public Image boss3SplitImage;
    public Image boss3VanishImage;
    public Image boss3HitImage;
    public Image boss3WarpImage;
    public Image boss3ClashImage;
    public Image boss3ClawImage;
    public Image boss3StaggerImage;
    public Image boss3HurtImg;
    public Image[] boss4AppearFrames = new Image[2];
    public Image[] boss4MoveFrames = new Image[2];
    public Image boss4StrikeImage;
    public Image[] boss4VanishFrames = new Image[2];
    public Image[] boss5MoveFrames = new Image[2];
    public Image[] boss5StrikeFrames = new Image[2];
    public Image boss5HitImage;
    public Image boss5DownImage;
    public Image boss5AirBodyImage;
    public Image horseImage;
    public Image blastImage;
    public Image boss5AirWingImage;
    public Image hpBarImage;
    public Image chargeBarImage;
    public Image specialItemImage;
    public Image targetHpBarImage;
    public Image hudMiddleImage;
    public Image hudRightImage;
    public Image hudLeftImage;
    /**
     * Each strip holds five icons in a single row. drawHud cuts one out with drawFrame.
     */
    public Image enemyIconStrip;
    public Image bossIconStrip;
    /**
     * Ten digit cells side by side. drawHud reads two of them for the enemy counter.
     */
    public Image digitStrip;

    // Icons drawn next to the player, one per weapon level.
    public Image[] powerEffectImages = new Image[7];

    // Marker drawn above an enemy that can be hit.
    public Image targetMarker;

    /**
     * The two frames of the hit overlay. drawAttackEffect alternates them with the parity of
     * game.piecesStep.
     */
    public Image[] attackEffectFrames = new Image[2];
    /**
     * Stage layers. They are held only while loadBackground composes backBuffer, or while
     * drawStageIntro builds its strip, and are nulled afterwards.
     */
    public Image bgTopImage;
    public Image bgGroundImage;
    public Image bgMiddleImage;
    public Image bgFillImage;
    public Image bgDecorImage;
    /**
     * The full 240x320 stage picture. drawBackground copies all or part of it to the screen to
     * erase last frame's sprites, and loadBackground returns at once while it is set.
     */
    public Image backBuffer;

    /**
     * Only keeps the canvas. The images, font and DirectGraphics stay unset until the load methods
     * and setGraphics run.
     */
    public SceneRenderer(GameCanvas canvas) {
        this.game = canvas;
    }

    // -- Setting up ----------------------------------------------------------------------

    // Caches the DirectGraphics interface on the given Graphics context and grabs the
    // current font and its height.
    public final void setGraphics(Graphics g) {
        // The font and its height are read once here, so lineHeight does not follow a later font
        // change on g.
        directGraphics = DirectUtils.getDirectGraphics(g);
        font = g.getFont();
        lineHeight = font.getHeight();
    }

    // -- Screens -------------------------------------------------------------------------

    // Draws the sound on/off choice screen.
    public final void drawSoundPrompt(Graphics g) {
        // Clears the screen to colour 0, then draws the question centred with anchor 17 (HCENTER |
        // TOP) at (120, 160). The answers sit in the bottom corners: anchor 36 is LEFT | BOTTOM at
        // x 1 and anchor 40 is RIGHT | BOTTOM at x 239, the same places drawConfirmButton and
        // drawBackButton use.
        g.setColor(0);
        g.fillRect(0, 0, 240, 320);
        drawOutlinedString("\u662f\u5426\u5f00\u542f\u58f0\u97f3", 120, 160, 8399637, 16576869, 17, g);
        drawOutlinedString("\u662f", 1, 319, 8399637, 16576869, 36, g);
        drawOutlinedString("\u5426", 239, 319, 8399637, 16576869, 40, g);
    }

    // -- In-level rendering --------------------------------------------------------------

    // Draws the shadow under the player and under every active enemy; the offset and
    // the shadow image depend on the actor's state, action and type.
    public final void drawShadows(Graphics g) {
        // The player's shadow is drawn with ownerKind 0. drawShadowAt also stores its rectangle on
        // game.player, and drawBackground erases that rectangle on the next frame.
        switch (game.player.state) {
            case 12:
                drawShadowAt(g, 0, 0, shadowImage, game.player.x - 18, game.player.y - 2);
                break;
            case 21:
            case 23:
            case 24:
                {
                    // The narrow shadow goes under the player in states 21, 23 and 24. Facing 1
                    // puts it at x - 5 and any other facing at x - 10, 2 px above y.
                    int offsetX = (game.player.facing == 1) ? -5 : -10;
                    drawShadowAt(g, 0, 0, narrowShadowImage, game.player.x + offsetX, game.player.y - 2);
                    break;
                }
            default:
                drawShadowAt(g, 0, 0, shadowImage, game.player.x - 18, game.player.y - 2);
                break;
        }

        // Walks all ten enemy slots. Type 0 marks an empty slot, which gets no shadow.
        for (int idx = 0; idx < 10; idx++) {
            if (game.enemies[idx].type == 0) {
                continue;
            }
            // Types 15, 16 and 17 never get a shadow.
            if ((game.enemies[idx].type == 17) || (game.enemies[idx].type == 16) || (game.enemies[idx].type == 15)) {
                continue;
            }
            // The action switch runs first, and every case in it ends with continue. So the type
            // switch further down only sees actions other than 26, 27, 28, 30, 31, 32 and 48.
            switch (game.enemies[idx].action) {
                case 26:
                    continue;
                case 27:
                    switch (game.enemies[idx].type) {
                        case 10:
                        case 11:
                            drawShadowAt(g, 1, idx, shadowImage, game.enemies[idx].x - 18, game.enemies[idx].y - 2);
                            continue;
                        default:
                            // Outside types 10 and 11, action 27 lowers the shadow by the second
                            // knockbackArc value plus 5. A knockbackArc value of 12 puts it at y - 2 +
                            // 12 + 5 = y + 15.
                            drawShadowAt(g, 1, idx, shadowImage, game.enemies[idx].x - 8, (game.enemies[idx].y - 2) + game.knockbackArc[idx][1] + 5);
                            continue;
                    }
                // Actions 28 and 30 to 32 use the narrow shadow 8 px left of x. Types 10 and 11
                // are the exception and keep the wide shadow at x - 18.
                case 28:
                case 30:
                case 31:
                case 32:
                    switch (game.enemies[idx].type) {
                        case 10:
                        case 11:
                            drawShadowAt(g, 1, idx, shadowImage, game.enemies[idx].x - 18, game.enemies[idx].y - 2);
                            continue;
                        default:
                            drawShadowAt(g, 1, idx, narrowShadowImage, game.enemies[idx].x - 8, game.enemies[idx].y - 2);
                            continue;
                    }
                // Action 48 draws the wide shadow for every type except 1. A type-1 slot in action
                // 48 gets no shadow.
                case 48:
                    if (game.enemies[idx].type != 1) {
                        drawShadowAt(g, 1, idx, shadowImage, game.enemies[idx].x - 18, game.enemies[idx].y - 2);
                    }
                    continue;
            }
            // Default placement, 2 px above y. Types 6 and 7 sit 8 px further right, at x - 10,
            // and all other types sit at x - 18.
            switch (game.enemies[idx].type) {
                case 6:
                case 7:
                    drawShadowAt(g, 1, idx, shadowImage, (game.enemies[idx].x - 18) + 8, game.enemies[idx].y - 2);
                    break;
                default:
                    drawShadowAt(g, 1, idx, shadowImage, game.enemies[idx].x - 18, game.enemies[idx].y - 2);
                    break;
            }
        }
    }

    // Draws the weapon icon next to the player at a per-icon offset, mirrored when the
    // player faces the other way, and stores its size and position on the canvas.
    public final void drawPowerEffect(Graphics g, int iconIndex) {
        // iconIndex must not be negative. Values above 6 reach the default case, which shares its
        // offsets with index 6, and the clamp below then picks image 6 as well.
        int offsetX = 0;
        int offsetY = 0;
        // Set before drawing. The next drawBackground then copies the dirty rectangle stored below
        // back from backBuffer and clears the flag.
        game.dirtyPending = true;
        switch (iconIndex) {
            default:
            case 6:
                offsetX = -20;
                offsetY = -45;
                break;
            case 5:
                offsetX = -24;
                offsetY = -38;
                break;
            case 4:
                offsetX = -20;
                offsetY = -43;
                break;
            case 3:
                offsetX = -18;
                offsetY = -36;
                break;
            case 2:
                offsetX = -24;
                offsetY = -42;
                break;
            case 1:
                offsetX = -26;
                offsetY = -29;
                break;
            case 0:
                offsetX = -31;
                offsetY = -46;
                break;
        }
        if (iconIndex > 6) {
            iconIndex = 6;
        }
        // Facing 1 draws the icon as stored and any other facing mirrors it. Both use the same
        // top-left point.
        if (game.player.facing == 1) {
            g.drawImage(powerEffectImages[iconIndex], game.player.x + offsetX, game.player.y + offsetY, 20);
        } else {
            drawFlipped(powerEffectImages[iconIndex], game.player.x + offsetX, game.player.y + offsetY, 2, 20);
        }
        // Stores the unmirrored top-left and the image size. Example: index 3 with the player at
        // (100, 200) draws at (82, 164), and drawBackground restores that rectangle on the next
        // frame.
        game.dirtyW = imageWidth(powerEffectImages[iconIndex]);
        game.dirtyH = imageHeight(powerEffectImages[iconIndex]);
        game.dirtyX = game.player.x + offsetX;
        game.dirtyY = game.player.y + offsetY;
    }

    // Draws the target marker above an enemy, but only while that enemy can be hit and
    // the player is not in one of the blocking states.
    public final void drawTargetMarker(Graphics g, int enemyIdx) {
        // The early returns act as a filter. The enemy must be in state 21 and not in actions 26,
        // 30, 31 or 32, and the player must not be in states 1 to 5 or 14.
        if (game.enemies[enemyIdx].state != 21) {
            return;
        }
        if (game.enemies[enemyIdx].action == 31) {
            return;
        }
        if (game.enemies[enemyIdx].action == 30) {
            return;
        }
        if (game.enemies[enemyIdx].action == 32) {
            return;
        }
        if (game.enemies[enemyIdx].action == 26) {
            return;
        }
        if (game.player.state == 14) {
            return;
        }
        if (game.player.state == 1) {
            return;
        }
        if (game.player.state == 2) {
            return;
        }
        if (game.player.state == 3) {
            return;
        }
        if (game.player.state == 4) {
            return;
        }
        if (game.player.state == 5) {
            return;
        }
        // The hit check is written to enemyInRange on every call that gets this far, even when
        // nothing is drawn afterwards.
        game.enemyInRange[enemyIdx] = game.canHitEnemy(enemyIdx);
        if (game.enemyInRange[enemyIdx]) {
            int xOffset = 0;
            int markerW = imageWidth(targetMarker);
            int markerH = imageHeight(targetMarker);
            // Horizontal offset from baseX. For most types it follows the player's facing: facing
            // 1 centres the marker on the enemy's recorded width, so width 40 with a 10 px marker
            // gives 15, and other facings use half the marker width. Types 3 and 10 use fixed
            // values chosen by the enemy's own facing.
            switch (game.enemies[enemyIdx].type) {
                default:
                    xOffset = (game.player.facing == 1) ? (game.enemies[enemyIdx].width / 2 - markerW / 2) : (markerW / 2);
                    break;
                case 3:
                    xOffset = (game.enemies[enemyIdx].facing == 0) ? 33 : 20;
                    break;
                case 10:
                    xOffset = (game.enemies[enemyIdx].facing == 0) ? 41 : 14;
                    break;
            }
            // The marker height comes from the player's height, not the enemy's; with attackPose
            // at 2 a fixed 26 px is used instead. A player facing other than 0 or 1 draws nothing.
            if (game.attackPose != 2) {
                if (game.player.facing == 0) {
                    // The vertical spot is the enemy's y, minus half the player's height, minus
                    // half the marker height. For example, y 150 with player height 50 and marker
                    // height 10 gives 120.
                    g.drawImage(targetMarker, game.enemies[enemyIdx].baseX + xOffset, (game.enemies[enemyIdx].y - (game.player.height / 2)) - markerH / 2, 20);
                } else if (game.player.facing == 1) {
                    drawFlipped(targetMarker, game.enemies[enemyIdx].baseX + xOffset, (game.enemies[enemyIdx].y - (game.player.height / 2)) - markerH / 2, 2, 20);
                }
            } else if (game.player.facing == 0) {
                g.drawImage(targetMarker, game.enemies[enemyIdx].baseX + xOffset, (game.enemies[enemyIdx].y - 26) - markerH / 2, 20);
            } else if (game.player.facing == 1) {
                drawFlipped(targetMarker, game.enemies[enemyIdx].baseX + xOffset, (game.enemies[enemyIdx].y - 26) - markerH / 2, 2, 20);
            }
        }
    }

    // Draws a line effect on an enemy: kind 4 draws the large frame unrotated, any other
    // kind draws the small frame rotated by kind * 90 degrees.
    public final void drawLineEffect(Graphics g, int slot, int kind) {
        // The frame is read from its resource through loadImage on every call, and nothing is
        // cached between calls.
        Image flashFrame = null;
        if (kind == 4) {
            flashFrame = loadImage("ef_jline_1", 927);
            // Only types 10 to 14 have a placement. For any other type the image is read but
            // nothing is drawn.
            switch (game.enemies[slot].type) {
                case 10:
                case 12:
                case 14:
                    g.drawImage(flashFrame, game.enemies[slot].baseX - 32, game.enemies[slot].baseY - 22, 20);
                    break;
                case 11:
                    int xOffset = (game.enemies[slot].facing == 0) ? -29 : 6;
                    g.drawImage(flashFrame, game.enemies[slot].baseX + xOffset, game.enemies[slot].baseY - 24, 20);
                    break;
                case 13:
                    int xOffset2 = (game.enemies[slot].facing == 0) ? -39 : -24;
                    g.drawImage(flashFrame, game.enemies[slot].baseX + xOffset2, game.enemies[slot].baseY - 31, 20);
                    break;
            }
            return;
        }
        // For kinds other than 4 the angle is kind * 90, and drawRotated only handles 90, 180 and
        // 270. So kinds 1 to 3 rotate the small frame, while kind 0, negative kinds and kinds
        // above 4 draw nothing. drawBoss5 passes its timer here unchecked, so timers 5 and up show
        // nothing.
        flashFrame = loadImage("ef_jline_0", 517);
        switch (game.enemies[slot].type) {
            case 10:
            case 12:
            case 14:
                // drawRotated draws through directGraphics, not through g.
                drawRotated(flashFrame, game.enemies[slot].baseX - 7, game.enemies[slot].baseY + 2, kind * 90, 20);
                return;
            case 11:
                int xOffset = (game.enemies[slot].facing == 0) ? -6 : 29;
                drawRotated(flashFrame, game.enemies[slot].baseX + xOffset, game.enemies[slot].baseY + 2, kind * 90, 20);
                return;
            case 13:
                int xOffset2 = (game.enemies[slot].facing == 0) ? -19 : 2;
                drawRotated(flashFrame, game.enemies[slot].baseX + xOffset2, game.enemies[slot].baseY - 8, kind * 90, 20);
                break;
        }
    }

    // Draws the line effect centred in front of the player: the small frame at charge
    // level 3, the large one from level 4 on.
    public final void drawPlayerChargeEffect(Graphics g) {
        Image boltArt = null;
        int boltW = 0;
        int boltH = 0;
        // The frame is centred 15 px in front of the player and 15 px above y. Example: a 20x20
        // frame with the player at (100, 200) facing 1 gets its top-left at (105, 175).
        int xOffset = (game.player.facing == 1) ? 15 : -15;

        // powerStrikeTick below 3 draws nothing. Each drawing call reads the resource again.
        if (game.powerStrikeTick == 3) {
            boltArt = loadImage("ef_jline_0", 517);
            boltW = imageWidth(boltArt);
            boltH = imageHeight(boltArt);
            g.drawImage(boltArt, game.player.x + xOffset - boltW / 2, game.player.y - 15 - boltH / 2, 20);
        } else if (game.powerStrikeTick >= 4) {
            boltArt = loadImage("ef_jline_1", 927);
            boltW = imageWidth(boltArt);
            boltH = imageHeight(boltArt);
            g.drawImage(boltArt, game.player.x + xOffset - boltW / 2, game.player.y - 15 - boltH / 2, 20);
        }
    }

    // Flashes the background between black and red and draws the pieces of one of four
    // piece sets at (x, y), leaving out the last hiddenCount pieces; the per-piece offsets
    // depend on the player's facing.
    public final void drawBreakingPieces(Graphics g, int x, int y, int pieceSet, int hiddenCount, boolean inFight) {
        // imageId is the byte length handed to loadImage for the piece resource, chosen per piece
        // below.
        int imageId = 0;
        int offsetX = 0;
        int offsetY = 0;
        // Each call flips flashToggle and fills the whole screen, so successive calls alternate
        // between the two fills.
        if (game.flashToggle != 1) {
            game.flashToggle = 1;
            g.setColor(0);
            g.fillRect(0, 0, 240, 320);
        } else if (game.flashToggle == 1) {
            game.flashToggle = 0;
            g.setColor(181, 0, 0);
            g.fillRect(0, 0, 240, 320);
        }
        // pieceSet 4 only flashes the screen and draws no pieces.
        if (pieceSet == 4) {
            return;
        }
        // Sets 0 to 2 have three pieces and set 3 has four. The loop draws only the first count -
        // hiddenCount pieces, so hiddenCount 1 drops the last piece, and 3 or more draws none of a
        // three-piece set.
        if (pieceSet == 0) {
            for (int piece = 0; piece < 3 - hiddenCount; piece++) {
                switch (piece) {
                    case 0:
                        imageId = 234;
                        break;
                    case 1:
                        imageId = 180;
                        break;
                    case 2:
                        imageId = 140;
                        break;
                    default:
                        break;
                }
                // The resource name is the set number plus one, an underscore, then the piece
                // number plus one. Example: set 0, piece 2 reads resource 1_3 with length 140.
                // Every piece is read from its resource on each call.
                Image image = loadImage(new StringBuffer("1_").append(piece + 1).toString(), imageId);
                // The offsets are fixed per facing. Facing 1 draws the piece as stored and facing
                // 0 mirrors it; any other facing draws nothing.
                if (game.player.facing == 1) {
                    if (piece == 0) {
                        offsetX = 5;
                        offsetY = 33;
                    } else if (piece == 1) {
                        offsetX = 35;
                        offsetY = 0;
                    } else if (piece == 2) {
                        offsetX = 0;
                        offsetY = 0;
                    }
                } else if (game.player.facing == 0) {
                    if (piece == 0) {
                        offsetX = 16;
                        offsetY = 33;
                    } else if (piece == 1) {
                        offsetX = 0;
                        offsetY = 0;
                    } else if (piece == 2) {
                        offsetX = 51;
                        offsetY = 0;
                    }
                }
                if (game.player.facing == 1) {
                    g.drawImage(image, x + offsetX, y + offsetY, 20);
                } else if (game.player.facing == 0) {
                    drawFlipped(image, x + offsetX, y + offsetY, 2, 20);
                }
            }
            return;
        }
        if (pieceSet == 1) {
            for (int piece = 0; piece < 3 - hiddenCount; piece++) {
                switch (piece) {
                    case 0:
                        imageId = 186;
                        break;
                    case 1:
                        imageId = 140;
                        break;
                    case 2:
                        imageId = 169;
                        break;
                    default:
                        break;
                }
                Image image = loadImage(new StringBuffer("2_").append(piece + 1).toString(), imageId);
                if (game.player.facing == 1) {
                    if (piece == 0) {
                        offsetX = 5;
                        offsetY = 0;
                    } else if (piece == 1) {
                        offsetX = 78;
                        offsetY = 2;
                    } else if (piece == 2) {
                        offsetX = 0;
                        offsetY = 38;
                    }
                } else if (game.player.facing == 0) {
                    if (piece == 0) {
                        offsetX = 2;
                        offsetY = 0;
                    } else if (piece == 1) {
                        offsetX = 0;
                        offsetY = 2;
                    } else if (piece == 2) {
                        offsetX = 0;
                        offsetY = 38;
                    }
                }
                if (game.player.facing == 1) {
                    g.drawImage(image, x + offsetX, y + offsetY, 20);
                } else if (game.player.facing == 0) {
                    drawFlipped(image, x + offsetX, y + offsetY, 2, 20);
                }
            }
            return;
        }
        if (pieceSet == 2) {
            for (int piece = 0; piece < 3 - hiddenCount; piece++) {
                switch (piece) {
                    case 0:
                        imageId = 212;
                        break;
                    case 1:
                        imageId = 139;
                        break;
                    case 2:
                        imageId = 190;
                        break;
                    default:
                        break;
                }
                Image image = loadImage(new StringBuffer("3_").append(piece + 1).toString(), imageId);
                if (game.player.facing == 1) {
                    if (piece == 0) {
                        offsetX = 4;
                        offsetY = 31;
                    } else if (piece == 1) {
                        offsetX = 85;
                        offsetY = 11;
                    } else if (piece == 2) {
                        offsetX = 0;
                        offsetY = 0;
                    }
                } else if (game.player.facing == 0) {
                    if (piece == 0) {
                        offsetX = 2;
                        offsetY = 31;
                    } else if (piece == 1) {
                        offsetX = 0;
                        offsetY = 11;
                    } else if (piece == 2) {
                        offsetX = 0;
                        offsetY = 0;
                    }
                }
                if (game.player.facing == 1) {
                    g.drawImage(image, x + offsetX, y + offsetY, 20);
                } else if (game.player.facing == 0) {
                    drawFlipped(image, x + offsetX, y + offsetY, 2, 20);
                }
            }
            return;
        }
        if (pieceSet == 3) {
            for (int piece = 0; piece < 4 - hiddenCount; piece++) {
                switch (piece) {
                    case 0:
                        imageId = 167;
                        break;
                    case 1:
                        imageId = 158;
                        break;
                    case 2:
                        imageId = 162;
                        break;
                    case 3:
                        imageId = 152;
                        break;
                    default:
                        break;
                }
                Image image = loadImage(new StringBuffer("4_").append(piece + 1).toString(), imageId);
                if (game.player.facing == 1) {
                    if (piece == 0) {
                        offsetX = 18;
                        offsetY = 27;
                    } else if (piece == 1) {
                        offsetX = 48;
                        offsetY = 37;
                    } else if (piece == 2) {
                        offsetX = 66;
                        offsetY = 7;
                    } else if (piece == 3) {
                        offsetX = 0;
                        offsetY = 0;
                    }
                } else if (game.player.facing == 0) {
                    if (piece == 0) {
                        offsetX = 38;
                        offsetY = 27;
                    } else if (piece == 1) {
                        offsetX = 6;
                        offsetY = 37;
                    } else if (piece == 2) {
                        offsetX = 0;
                        offsetY = 7;
                    } else if (piece == 3) {
                        offsetX = 1;
                        offsetY = 0;
                    }
                }
                if (game.player.facing == 1) {
                    g.drawImage(image, x + offsetX, y + offsetY, 20);
                } else if (game.player.facing == 0) {
                    drawFlipped(image, x + offsetX, y + offsetY, 2, 20);
                }
            }
            return;
        }
    }

    // -- Enemy drawing -------------------------------------------------------------------

    // Renders one active enemy by type, then its status overlay where its action asks for it.
    public final void drawEnemy(Graphics g, int enemyIdx) {
        // placeEnemyAndStrike runs before the type switch, so the per-type draw method reads
        // whatever that call leaves on the slot.
        game.placeEnemyAndStrike(enemyIdx);
        // The type selects the draw method. Types 12 and 18 both use drawBoss3, and types outside
        // 1 to 18 draw nothing.
        switch (game.enemies[enemyIdx].type) {
            case 1:
                drawItemCarrier(g, enemyIdx);
                break;
            case 2:
                drawSwordEnemy(g, enemyIdx);
                break;
            case 3:
                drawSpearEnemy(g, enemyIdx);
                break;
            case 4:
                drawBowEnemy(g, enemyIdx);
                break;
            case 5:
                drawShieldEnemy(g, enemyIdx);
                break;
            case 6:
                drawProjectile(g, enemyIdx);
                break;
            case 7:
                drawMissile(g, enemyIdx);
                break;
            case 8:
                drawSkEnemy(g, enemyIdx);
                break;
            case 9:
                drawRedEnemy(g, enemyIdx);
                break;
            case 10:
                drawBoss1(g, enemyIdx);
                break;
            case 11:
                drawBoss2(g, enemyIdx);
                break;
            case 12:
            case 18:
                drawBoss3(g, enemyIdx);
                break;
            case 13:
                drawBoss4(g, enemyIdx);
                break;
            case 14:
                drawBoss5(g, enemyIdx);
                break;
            case 15:
                drawEnemyType15(g, enemyIdx);
                break;
            case 16:
                drawEnemyType16(g, enemyIdx);
                break;
            case 17:
                drawBowArrow(g, enemyIdx);
                break;
            default:
                break;
        }

        // The hit overlay is drawn on top for action 23, unless the enemy is in state 48.
        if ((game.enemies[enemyIdx].action == 23) && (game.enemies[enemyIdx].state != 48)) {
            drawAttackEffect(g, enemyIdx);
        }
    }

    // Draws the type-15 enemy sprite at a fixed offset that depends on its facing.
    public final void drawEnemyType15(Graphics g, int enemyIdx) {
        // The sprite goes on the facing side: facing 0 draws at x - 49 and any other facing at x +
        // 49, 56 px above y. Example: x 100, y 150 and facing 0 give (51, 94).
        int offsetX = 0;
        if (game.enemies[enemyIdx].facing == 0) {
            offsetX = game.enemies[enemyIdx].x - 49;
        } else {
            offsetX = game.enemies[enemyIdx].x + 49;
        }
        int offsetY = game.enemies[enemyIdx].y - 56;
        drawEnemyImage(g, enemyIdx, boss2TailImage, offsetX, offsetY);
    }

    // Moves the type-16 shot towards its target and draws it rotating; once it reaches
    // the target it plays the impact frames, may hit the player, and is removed after
    // the last frame.
    public final void drawEnemyType16(Graphics g, int enemyIdx) {
        // The horizontal step comes from the slot's own speed, and the vertical step from the
        // shared game.shotStepY.
        int speedX = game.enemies[enemyIdx].speed;
        int speedY = game.shotStepY;
        // Once the shot is within 10 px of (targetX, targetY) on both axes, it has arrived and
        // plays its impact instead of moving.
        if (Math.abs(game.enemies[enemyIdx].x - game.targetX) <= 10 && Math.abs(game.enemies[enemyIdx].y - game.targetY) <= 10) {
            // frame % 3 picks the impact image, and frame 0 also starts sound 1.
            Image impact = enemyFireFrames[game.enemies[enemyIdx].frame % 3];
            int impactX = game.enemies[enemyIdx].x - imageWidth(impact) / 2;
            int impactY = game.enemies[enemyIdx].y - imageHeight(impact);
            if (game.enemies[enemyIdx].frame % 3 == 0) {
                game.setSfx(1);
            }
            // While the player is in states 21 to 26, the impact is rotated: 90 degrees for facing
            // 0 and 270 for facing 1. Other facings draw nothing in this branch.
            switch (game.player.state) {
                case 21:
                case 22:
                case 23:
                case 24:
                case 25:
                case 26:
                    if (game.player.facing == 0) {
                        drawEnemyImageTransformed(enemyIdx, impact, impactX, impactY, 90);
                        break;
                    }
                    if (game.player.facing == 1) {
                        drawEnemyImageTransformed(enemyIdx, impact, impactX, impactY, 270);
                    }
                    break;
                default:
                    drawEnemyImage(g, enemyIdx, impact, impactX, impactY);
                    break;
            }
            // The hit test runs on every impact frame, not just the first, and each success takes
            // 33 hp. Player states 21 to 26 switch to state 9 and all others to state 31.
            boolean hit = game.shouldEnemyAttack(enemyIdx);
            if (hit) {
                switch (game.player.state) {
                    case 21:
                    case 22:
                    case 23:
                    case 24:
                    case 25:
                    case 26:
                        game.setPlayerState(9);
                        break;
                    default:
                        game.setPlayerState(31);
                        break;
                }
                game.player.hp -= 33;
            }
            // Once frame reaches 2, the slot is emptied. If none of slots 0 to 2 then holds type
            // 13, the fire images are released through freeEnemyImages(6).
            if (game.enemies[enemyIdx].frame >= 2) {
                boolean noneLeft = true;
                game.enemies[enemyIdx].frame = 0;
                game.enemies[enemyIdx].type = 0;
                for (int idx = 0; idx < 3; idx++) {
                    if (game.enemies[idx].type == 13) {
                        noneLeft = false;
                        break;
                    }
                }
                if (noneLeft) {
                    freeEnemyImages((byte) 6);
                }
                return;
            }
            // Otherwise frame advances by one per call, so the impact lasts for the calls that
            // take frame up to 2.
            game.enemies[enemyIdx].frame++;
            return;
        }
        // The shot moves by speed in its facing direction, +x for facing 1 and -x otherwise,
        // rather than toward targetX. It stops moving horizontally once it is within 10 px.
        if (Math.abs(game.enemies[enemyIdx].x - game.targetX) > 10) {
            game.enemies[enemyIdx].x += (game.enemies[enemyIdx].facing == 1) ? speedX : -speedX;
        }
        // Leaving the 0..240 or 0..320 range clears every type-16 slot among slots 0 to 3, not
        // only this one.
        if (game.enemies[enemyIdx].x < 0 || game.enemies[enemyIdx].x > 240) {
            for (int idx = 0; idx < 4; idx++) {
                if (game.enemies[idx].type == 16) {
                    game.enemies[idx].type = 0;
                    game.enemies[idx].x = 0;
                    game.enemies[idx].y = 0;
                    game.enemies[idx].baseX = 0;
                    game.enemies[idx].baseY = 0;
                    game.enemies[idx].state = 0;
                    game.enemies[idx].action = 0;
                }
            }
        }
        if (game.enemies[enemyIdx].y < 0 || game.enemies[enemyIdx].y > 320) {
            for (int idx = 0; idx < 4; idx++) {
                if (game.enemies[idx].type == 16) {
                    game.enemies[idx].type = 0;
                    game.enemies[idx].x = 0;
                    game.enemies[idx].y = 0;
                    game.enemies[idx].baseX = 0;
                    game.enemies[idx].baseY = 0;
                    game.enemies[idx].state = 0;
                    game.enemies[idx].action = 0;
                }
            }
        }
        // Vertical tracking toward targetY stops while the player is in states 21 to 26. In all
        // other states y steps by shotStepY toward the target.
        switch (game.player.state) {
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
            case 26:
                break;
            default:
                if (Math.abs(game.enemies[enemyIdx].y - game.targetY) > 10) {
                    game.enemies[enemyIdx].y += (game.enemies[enemyIdx].y < game.targetY) ? speedY : -speedY;
                }
                break;
        }
        // frameCount % 4 * 90 gives 0, 90, 180 or 270, and drawRotated draws nothing for 0, so the
        // spinning shot shows on three frames out of four. The recorded box always uses the
        // unrotated image size.
        drawRotated(enemyFireImage, game.enemies[enemyIdx].x - 10, game.enemies[enemyIdx].y - 21, game.frameCount % 4 * 90, 20);
        setEnemyHitBox(enemyIdx, enemyFireImage, game.enemies[enemyIdx].x - 10, game.enemies[enemyIdx].y - 21);
    }

    /**
     * Draws one of two attack effect frames next to enemy idx. Nothing is drawn in mode 41.
     * piecesStep must be non-negative, or the % 2 result indexes attackEffectFrames at -1.
     */
    public final void drawAttackEffect(Graphics gfx, int idx) {
        int frame = this.game.piecesStep % 2;
        if (this.game.enemies[idx].state == 41) {
            return;
        }
        // Horizontal offset from baseX. Kinds 3, 10 and 11 pick an offset by facing; every other
        // kind uses 5.
        int offsetX = 5;
        switch (this.game.enemies[idx].type) {
            case 3:
                if (this.game.enemies[idx].facing == 0) {
                    offsetX = 33;
                } else {
                    offsetX = 20;
                }
                break;
            case 10:
                if (this.game.enemies[idx].facing == 0) {
                    offsetX = 39;
                } else {
                    offsetX = 19;
                }
                break;
            case 11:
                if (this.game.enemies[idx].facing == 0) {
                    offsetX = 31;
                } else {
                    offsetX = 36;
                }
                break;
        }
        // Drawn straight to gfx. The overlay is neither mirrored nor added to the enemy's recorded
        // box.
        gfx.drawImage(this.attackEffectFrames[frame], this.game.enemies[idx].baseX + offsetX, this.game.enemies[idx].baseY, 20);
    }

    /**
     * Draws the bottom status bar from y 299 down. In order, it draws the frame pieces, player hp,
     * target hp, charge, the target's icon, the special item and, in phases 13 and 33, a two-digit
     * enemy counter.
     */
    public final void drawHud(Graphics gfx) {
        int reserves = 0;
        // Player state 23 hides the whole HUD.
        if (this.game.player.state == 23) {
            return;
        }
        // Counter = waveRemaining[0..5] summed, for stages 1 to 3 only, plus one for each of the
        // first three enemies whose kind is not 0. Other stages count the enemies alone.
        for (int i = 0; i < 6; i++) {
            switch (this.game.stageNumber) {
                case 1:
                case 2:
                case 3:
                    reserves += this.game.waveRemaining[i];
                    break;
            }
        }
        for (int i = 0; i < 3; i++) {
            if (this.game.enemies[i].type != 0) {
                reserves++;
            }
        }
        int iconTile = 0;
        // The three frame pieces are drawn only when hudLeftImage is loaded. The right piece sits
        // 1 px in from the right edge and flush with the bottom.
        if (this.hudLeftImage != null) {
            gfx.drawImage(this.hudLeftImage, 1, 299, 20);
            gfx.drawImage(this.hudRightImage, (240 - imageWidth(this.hudRightImage)) - 1, 320 - imageHeight(this.hudRightImage), 20);
            gfx.drawImage(this.hudMiddleImage, 57, 299, 20);
        }
        int hpBarWidth = imageWidth(this.hpBarImage);
        int hpBarHeight = imageHeight(this.hpBarImage);
        // Clamps the player's hp to 0 on the game itself, so the bar never gets a negative width.
        // maxHp must not be zero for the division below.
        if (this.game.player.hp < 0) {
            this.game.player.hp = 0;
        }
        // The fill scales linearly from the left. A 50 px bar at hp 30 of 60 shows 25 px.
        int hpFillWidth = (hpBarWidth * this.game.player.hp) / this.game.player.maxHp;
        drawRegionClamped(gfx, this.hpBarImage, 0, 0, hpFillWidth, hpBarHeight, 15, 309);
        int targetBarWidth = imageWidth(this.targetHpBarImage);
        int targetBarHeight = imageHeight(this.targetHpBarImage);
        // The target bar drains from the left. The remaining part stays aligned to the bar's right
        // end at 197 + targetBarWidth. Example: targetBarWidth = 30 at half hp gives targetFillWidth
        // = 15 and targetEmptyWidth = 15. Source x 15 is
        // drawn at x 212.
        // A slot that has never held an enemy has maxHp 0 and shows no bar, as on a stage card
        // before the first fight.
        if (this.game.enemies[this.game.player.targetIndex].maxHp != 0) {
            int targetFillWidth = (this.game.enemies[this.game.player.targetIndex].hp * targetBarWidth) / this.game.enemies[this.game.player.targetIndex].maxHp;
            int targetEmptyWidth = targetBarWidth - targetFillWidth;
            drawRegionClamped(gfx, this.targetHpBarImage, targetEmptyWidth, 0, targetFillWidth, targetBarHeight, targetEmptyWidth + 197, 314);
        }
        int chargeBarWidth = imageWidth(this.hpBarImage);
        int chargeBarHeight = imageHeight(this.hpBarImage);
        // Charge bar width uses hpBarImage's size and reaches full width at charge = 20. Example:
        // charge 10 on a 40-pixel bar shows 20 pixels.
        int chargeFillWidth = (chargeBarWidth * this.game.charge) / 20;
        drawRegionClamped(gfx, this.chargeBarImage, 0, 0, chargeFillWidth, chargeBarHeight, 3, 315);
        // Tile index for the target's icon. Kinds not listed keep iconTile 0, the first tile.
        switch (this.game.enemies[this.game.player.targetIndex].type) {
            case 1:
                iconTile = 0;
                break;
            case 2:
                iconTile = 1;
                break;
            case 3:
                iconTile = 2;
                break;
            case 4:
                iconTile = 3;
                break;
            case 5:
                iconTile = 1;
                break;
            case 8:
                iconTile = 4;
                break;
            case 9:
                iconTile = 5;
                break;
            case 10:
                iconTile = 0;
                break;
            case 11:
                iconTile = 1;
                break;
            case 12:
                iconTile = 2;
                break;
            case 13:
                iconTile = 3;
                break;
            case 14:
                iconTile = 4;
                break;
            case 18:
                iconTile = 2;
                break;
        }
        // Kinds 10 and up take their icon from bossIconStrip, lower kinds from enemyIconStrip. Both are
        // cut into 5 columns and 1 row.
        if (this.game.enemies[this.game.player.targetIndex].type >= 10) {
            drawFrame(gfx, this.bossIconStrip, 5, 1, iconTile, 228, 309);
        } else {
            drawFrame(gfx, this.enemyIconStrip, 5, 1, iconTile, 228, 309);
        }
        // When specialReady is set, the special item icon is drawn at (45, 312).
        if (this.game.player.specialReady) {
            gfx.drawImage(this.specialItemImage, 45, 312, 20);
        }
        // Only phases 13 and 33 show the counter. It is split into tens and ones, so 27 draws
        // cells 2 and 7. drawFrame reduces each index modulo 10, so a count of 100 or more shows
        // its tens value modulo 10.
        if (this.game.phase == 13 || this.game.phase == 33) {
            int tens = reserves / 10;
            int ones = reserves % 10;
            drawFrame(gfx, this.digitStrip, 10, 1, tens, 61, 311);
            drawFrame(gfx, this.digitStrip, 10, 1, ones, 67, 311);
        }
    }

    /**
     * Draws enemyBowHead over enemy idx. It uses the world position x/y, not the screen
     * position, shifted right 11 and up 26.
     */
    public final void drawBowArrow(Graphics gfx, int idx) {
        drawEnemyImage(gfx, idx, this.bowArrowImage, this.game.enemies[idx].x + 11, this.game.enemies[idx].y - 26);
    }

    /**
     * Draws enemy idx from the en_sword images, chosen by state.
     * Two-frame animation from its frame; state 2 holds frame 0. The frame must be non-negative for
     * the array index to be valid.
     */
    public final void drawSwordEnemy(Graphics gfx, int idx) {
        int frame = this.game.enemies[idx].frame % 2;
        if (this.game.enemies[idx].action == 2) {
            frame = 0;
        }
        // The state picks the image. States 1 and 20 use the walk frames, 21 the hurt poses chosen
        // by action, 22 the down image, 35 the strike frames, and 48 the down image with a blink.
        // Any other state is only logged.
        switch (this.game.enemies[idx].state) {
            // States 1 and 20 both animate through the walk frames; action 2 holds them on frame
            // 0.
            case 1:
            case 20:
                drawEnemyImage(gfx, idx, this.swordMoveFrames[frame], this.game.enemies[idx].baseX, this.game.enemies[idx].baseY);
                return;
            case 21:
                // State 26 plays a throw by game.anim. Frames 0 and 1 lift the sprite 10 and 15
                // pixels. Frames 2 to 6 use fixed screen rows 20 and 15, not the enemy's baseY.
                if (this.game.enemies[idx].action == 26) {
                    // Sound 0 starts on enemyTick 2, the tick on which the sprite jumps to the
                    // fixed row.
                    if (this.game.enemyTick == 2) {
                        this.game.setSfx(0);
                    }
                    switch (this.game.enemyTick) {
                        case 0:
                        case 1:
                            int liftY = this.game.enemyTick == 0 ? 10 : 15;
                            drawEnemyImage(gfx, idx, this.swordHurtImage, this.game.enemies[idx].baseX, this.game.enemies[idx].baseY - liftY);
                            return;
                        case 2:
                        case 3:
                            drawEnemyImage(gfx, idx, this.swordHurtImage, this.game.enemies[idx].baseX, 20);
                            return;
                        case 4:
                        case 5:
                            // The two throw frames are read from their resources on every call.
                            drawEnemyImage(gfx, idx, loadImage("enemy_throw1", 198), this.game.enemies[idx].baseX, 20);
                            return;
                        case 6:
                            drawEnemyImage(gfx, idx, loadImage("enemy_throw2", 142), this.game.enemies[idx].baseX, 15);
                            return;
                        default:
                            return;
                    }
                } else if (this.game.enemies[idx].action == 27) {
                    // enemyTick 0 skips the step, so the first frame of action 27 shows the start
                    // position. Example with knockbackArc {4, 8, 3}: each call moves x by 4, and y
                    // rises 8, then 5, then 2, then falls 1, 4 and so on.
                    switch (this.game.enemyTick) {
                        case 0:
                            break;
                        default:
                            // moves along an arc: [0] horizontal step, [1] vertical step, [2] its decrease per frame
                            this.game.enemies[idx].x += this.game.knockbackArc[idx][0];
                            this.game.enemies[idx].y -= this.game.knockbackArc[idx][1];
                            // y never goes below 70, so the arc stops rising at row 70.
                            if (this.game.enemies[idx].y <= 70) {
                                this.game.enemies[idx].y = 70;
                            }
                            this.game.knockbackArc[idx][1] -= this.game.knockbackArc[idx][2];
                            break;
                    }
                    // Drawn at baseX/baseY, which this method does not update. The new
                    // x/y show only once the screen position is worked out from them.
                    drawEnemyImage(gfx, idx, this.swordHurtImage, this.game.enemies[idx].baseX, this.game.enemies[idx].baseY);
                    return;
                } else if (this.game.enemies[idx].action == 25) {
                    drawEnemyImage(gfx, idx, this.swordHurtImage, this.game.enemies[idx].baseX, this.game.enemies[idx].baseY);
                    return;
                } else if (this.game.enemies[idx].action == 30) {
                    // Action 30 lifts the hurt image 20 px above baseY.
                    int liftedY = this.game.enemies[idx].baseY - 20;
                    drawEnemyImage(gfx, idx, this.swordHurtImage, this.game.enemies[idx].baseX, liftedY);
                    return;
                } else if (this.game.enemies[idx].action == 31) {
                    // Example: baseX 50, baseY 120, enemyLiftY 10 and lockStrikeTick 2 draw at
                    // (46, 102).
                    int drawX = 0;
                    int drawY = 0;
                    // State 31 shifts the sprite left and up by lockStrikeTick and raises it by enemyLiftY.
                    // Counts above 2 use the count-0 offsets.
                    switch (this.game.lockStrikeTick) {
                        case 0:
                            drawX = this.game.enemies[idx].baseX - 2;
                            drawY = (this.game.enemies[idx].baseY - this.game.enemyLiftY) - 4;
                            break;
                        case 1:
                            drawX = this.game.enemies[idx].baseX - 3;
                            drawY = (this.game.enemies[idx].baseY - this.game.enemyLiftY) - 4;
                            break;
                        case 2:
                            drawX = this.game.enemies[idx].baseX - 4;
                            drawY = (this.game.enemies[idx].baseY - this.game.enemyLiftY) - 8;
                            break;
                        default:
                            drawX = this.game.enemies[idx].baseX - 2;
                            drawY = (this.game.enemies[idx].baseY - this.game.enemyLiftY) - 4;
                            break;
                    }
                    drawEnemyImage(gfx, idx, this.swordHurtImage, drawX, drawY);
                    return;
                } else if (this.game.enemies[idx].action == 32) {
                    drawEnemyImage(gfx, idx, this.swordHurtImage, this.game.enemies[idx].baseX, this.game.enemies[idx].baseY);
                    return;
                } else {
                    drawEnemyImage(gfx, idx, this.swordHurtImage, this.game.enemies[idx].baseX, this.game.enemies[idx].baseY);
                    return;
                }
            case 22:
                drawEnemyImage(gfx, idx, this.swordDownImage, this.game.enemies[idx].baseX, this.game.enemies[idx].baseY);
                return;
            case 35:
                drawEnemyImage(gfx, idx, this.swordStrikeFrames[frame], this.game.enemies[idx].baseX, this.game.enemies[idx].baseY);
                return;
            case 48:
                // Mode 48 blinks while timer is above 5: drawn only on even blinkCounter. At
                // 5 or below it is drawn every frame.
                if (this.game.enemies[idx].timer > 5) {
                    if (this.game.blinkCounter % 2 == 0) {
                        drawEnemyImage(gfx, idx, this.swordDownImage, this.game.enemies[idx].baseX, this.game.enemies[idx].baseY);
                        return;
                    }
                    return;
                } else if (this.game.enemies[idx].timer <= 5) {
                    drawEnemyImage(gfx, idx, this.swordDownImage, this.game.enemies[idx].baseX, this.game.enemies[idx].baseY);
                    return;
                } else {
                    return;
                }
            default:
                // An unknown state only logs its state and action, and the slot is not drawn.
                log(new StringBuffer("draw error enmode:").append(this.game.enemies[idx].state).append("/").append(this.game.enemies[idx].action).toString());
                return;
        }
    }

    /**
     * Same as drawEnemy, plus a shieldFrames overlay placed from screenX/screenY by facing or
     * frame. States 26 and 27 both advance the arc here. State 26 plays no throw sequence and no
     * sound.
     */
    public final void drawShieldEnemy(Graphics gfx, int idx) {
        int frame = this.game.enemies[idx].frame % 2;
        if (this.game.enemies[idx].action == 2) {
            frame = 0;
        }
        // shieldX/shieldY start at the body's top-left, and each branch adds an overlay offset.
        // The overlay is drawn with gfx.drawImage, so it is never mirrored and never added to the
        // recorded box.
        int shieldX = this.game.enemies[idx].baseX;
        int shieldY = this.game.enemies[idx].baseY;
        switch (this.game.enemies[idx].state) {
            case 1:
                drawEnemyImage(gfx, idx, this.swordMoveFrames[frame], this.game.enemies[idx].baseX, this.game.enemies[idx].baseY);
                // Since frame is frame % 2, the walk overlay uses (-6, +17) or (-6, +15).
                switch (frame) {
                    case 0:
                        shieldX -= 6;
                        shieldY += 17;
                        break;
                    case 1:
                        shieldX -= 6;
                        shieldY += 15;
                        break;
                    case 2:
                        shieldX += 13;
                        shieldY += 17;
                        break;
                    case 3:
                        shieldX += 13;
                        shieldY += 15;
                        break;
                }
                // Drawn after the body, so the shield sits in front of it.
                gfx.drawImage(this.shieldFrames[0], shieldX, shieldY, 20);
                return;
            case 20:
                // State 20 always shows walk frame 0 and places the shield by facing: -6 for
                // facing 0 and +13 for facing 1.
                drawEnemyImage(gfx, idx, this.swordMoveFrames[0], this.game.enemies[idx].baseX, this.game.enemies[idx].baseY);
                switch (this.game.enemies[idx].facing) {
                    case 0:
                        shieldX -= 6;
                        shieldY += 17;
                        break;
                    case 1:
                        shieldX += 13;
                        shieldY += 17;
                        break;
                }
                gfx.drawImage(this.shieldFrames[0], shieldX, shieldY, 20);
                return;
            case 21:
                if (this.game.enemies[idx].action == 27 || this.game.enemies[idx].action == 26) {
                    switch (this.game.enemyTick) {
                        case 0:
                            break;
                        default:
                            this.game.enemies[idx].x += this.game.knockbackArc[idx][0];
                            this.game.enemies[idx].y -= this.game.knockbackArc[idx][1];
                            if (this.game.enemies[idx].y <= 70) {
                                this.game.enemies[idx].y = 70;
                            }
                            this.game.knockbackArc[idx][1] -= this.game.knockbackArc[idx][2];
                            break;
                    }
                    // Hurt overlay offsets are (+3, +15) for facing 0 and (+6, +15) for facing 1.
                    // Every hurt branch below repeats the same pair.
                    switch (this.game.enemies[idx].facing) {
                        case 0:
                            shieldX += 3;
                            shieldY += 15;
                            break;
                        case 1:
                            shieldX += 6;
                            shieldY += 15;
                            break;
                    }
                    drawEnemyImage(gfx, idx, this.swordHurtImage, this.game.enemies[idx].baseX, this.game.enemies[idx].baseY);
                    gfx.drawImage(this.shieldFrames[0], shieldX, shieldY, 20);
                    return;
                } else if (this.game.enemies[idx].action == 25) {
                    drawEnemyImage(gfx, idx, this.swordHurtImage, this.game.enemies[idx].baseX, this.game.enemies[idx].baseY);
                    switch (this.game.enemies[idx].facing) {
                        case 0:
                            shieldX += 3;
                            shieldY += 15;
                            break;
                        case 1:
                            shieldX += 6;
                            shieldY += 15;
                            break;
                    }
                    gfx.drawImage(this.shieldFrames[0], shieldX, shieldY, 20);
                    return;
                } else if (this.game.enemies[idx].action == 30) {
                    int liftedY = this.game.enemies[idx].baseY - 20;
                    drawEnemyImage(gfx, idx, this.swordHurtImage, this.game.enemies[idx].baseX, liftedY);
                    switch (this.game.enemies[idx].facing) {
                        case 0:
                            shieldX += 3;
                            shieldY += 15;
                            break;
                        case 1:
                            shieldX += 6;
                            shieldY += 15;
                            break;
                    }
                    // The overlay rises with the body by enemyLiftY.
                    gfx.drawImage(this.shieldFrames[0], shieldX, shieldY - this.game.enemyLiftY, 20);
                    return;
                } else if (this.game.enemies[idx].action == 31) {
                    int drawX = 0;
                    int drawY = 0;
                    switch (this.game.lockStrikeTick) {
                        case 0:
                            drawX = this.game.enemies[idx].baseX - 2;
                            drawY = (this.game.enemies[idx].baseY - this.game.enemyLiftY) - 4;
                            break;
                        case 1:
                            drawX = this.game.enemies[idx].baseX - 3;
                            drawY = (this.game.enemies[idx].baseY - this.game.enemyLiftY) - 4;
                            break;
                        case 2:
                            drawX = this.game.enemies[idx].baseX - 4;
                            drawY = (this.game.enemies[idx].baseY - this.game.enemyLiftY) - 8;
                            break;
                        default:
                            drawX = this.game.enemies[idx].baseX - 2;
                            drawY = (this.game.enemies[idx].baseY - this.game.enemyLiftY) - 4;
                            break;
                    }
                    drawEnemyImage(gfx, idx, this.swordHurtImage, drawX, drawY);
                    switch (this.game.enemies[idx].facing) {
                        case 0:
                            shieldX += 3;
                            shieldY += 15;
                            break;
                        case 1:
                            shieldX += 6;
                            shieldY += 15;
                            break;
                    }
                    // The overlay gets the same lockStrikeTick shift as the body for counts 0 to 2.
                    // For other counts the body is shifted but the overlay is not.
                    switch (this.game.lockStrikeTick) {
                        case 0:
                            shieldX -= 2;
                            shieldY = (shieldY - this.game.enemyLiftY) - 4;
                            break;
                        case 1:
                            shieldX -= 3;
                            shieldY = (shieldY - this.game.enemyLiftY) - 4;
                            break;
                        case 2:
                            shieldX -= 4;
                            shieldY = (shieldY - this.game.enemyLiftY) - 8;
                            break;
                    }
                    gfx.drawImage(this.shieldFrames[0], shieldX, shieldY, 20);
                    return;
                } else if (this.game.enemies[idx].action == 32) {
                    drawEnemyImage(gfx, idx, this.swordHurtImage, this.game.enemies[idx].baseX, this.game.enemies[idx].baseY);
                    switch (this.game.enemies[idx].facing) {
                        case 0:
                            shieldX += 3;
                            shieldY += 15;
                            break;
                        case 1:
                            shieldX += 6;
                            shieldY += 15;
                            break;
                    }
                    gfx.drawImage(this.shieldFrames[0], shieldX, shieldY, 20);
                    return;
                } else {
                    drawEnemyImage(gfx, idx, this.swordHurtImage, this.game.enemies[idx].baseX, this.game.enemies[idx].baseY);
                    switch (this.game.enemies[idx].facing) {
                        case 0:
                            shieldX += 3;
                            shieldY += 15;
                            break;
                        case 1:
                            shieldX += 6;
                            shieldY += 15;
                            break;
                    }
                    gfx.drawImage(this.shieldFrames[0], shieldX, shieldY, 20);
                    return;
                }
            // Down state: shieldFrames[2] goes at (-6, +6) for facing 0 or (+6, +6) for facing 1.
            case 22:
                drawEnemyImage(gfx, idx, this.swordDownImage, this.game.enemies[idx].baseX, this.game.enemies[idx].baseY);
                switch (this.game.enemies[idx].facing) {
                    case 0:
                        shieldX -= 6;
                        shieldY += 6;
                        break;
                    case 1:
                        shieldX += 6;
                        shieldY += 6;
                        break;
                }
                gfx.drawImage(this.shieldFrames[2], shieldX, shieldY, 20);
                return;
            case 35:
                // Strike: frame 0 puts shieldFrames[0] at (-4, +15) in front of the body. Frame 1
                // puts shieldFrames[1] at (+38, +8) behind the body, because in that case the
                // overlay is drawn first.
                switch (frame) {
                    case 0:
                        shieldX -= 4;
                        shieldY += 15;
                        break;
                    case 1:
                        shieldX += 38;
                        shieldY += 8;
                        break;
                    case 2:
                        shieldX += 30;
                        shieldY += 15;
                        break;
                    case 3:
                        shieldX -= 3;
                        shieldY += 8;
                        break;
                }
                if (frame == 1 || frame == 3) {
                    gfx.drawImage(this.shieldFrames[1], shieldX, shieldY, 20);
                }
                drawEnemyImage(gfx, idx, this.swordStrikeFrames[frame], this.game.enemies[idx].baseX, this.game.enemies[idx].baseY);
                if (frame == 0 || frame == 2) {
                    gfx.drawImage(this.shieldFrames[0], shieldX, shieldY, 20);
                    return;
                }
                return;
            case 48:
                switch (this.game.enemies[idx].facing) {
                    case 0:
                        shieldX -= 6;
                        shieldY += 6;
                        break;
                    case 1:
                        shieldX += 6;
                        shieldY += 6;
                        break;
                }
                // The lying state blinks the same way as the sword enemy, and the down overlay
                // appears only when the body is drawn.
                if (this.game.enemies[idx].timer > 5) {
                    if (this.game.blinkCounter % 2 == 0) {
                        drawEnemyImage(gfx, idx, this.swordDownImage, this.game.enemies[idx].baseX, this.game.enemies[idx].baseY);
                        gfx.drawImage(this.shieldFrames[2], shieldX, shieldY, 20);
                        return;
                    }
                    return;
                } else if (this.game.enemies[idx].timer <= 5) {
                    drawEnemyImage(gfx, idx, this.swordDownImage, this.game.enemies[idx].baseX, this.game.enemies[idx].baseY);
                    gfx.drawImage(this.shieldFrames[2], shieldX, shieldY, 20);
                    return;
                } else {
                    return;
                }
            default:
                log(new StringBuffer("draw error enmode: ").append(this.game.enemies[idx].state).append(this.game.enemies[idx].action).toString());
                return;
        }
    }

    /**
     * drawEnemy with the alternate image set: redMoveFrames, redStrikeImage, redHurtImage and redDownImage.
     * The arc movement and the sound side effects are the same as in drawEnemy.
     */
    public final void drawRedEnemy(Graphics gfx, int idx) {
        // Action 2 pins frame 0. frame must not be negative, or the array index is out of range.
        int frame = this.game.enemies[idx].frame % 2;
        if (this.game.enemies[idx].action == 2) {
            frame = 0;
        }
        switch (this.game.enemies[idx].state) {
            case 1:
                // Mode 1 animates with redMoveFrames 1 and 2. Mode 20 holds redMoveFrames 0.
                drawEnemyImage(gfx, idx, this.redMoveFrames[frame + 1], this.game.enemies[idx].baseX, this.game.enemies[idx].baseY);
                return;
            case 20:
                drawEnemyImage(gfx, idx, this.redMoveFrames[0], this.game.enemies[idx].baseX, this.game.enemies[idx].baseY);
                return;
            case 21:
                // Action 26 plays the same throw as the sword enemy but with the red hurt image:
                // lifts of 10 and 15 px, the fixed row 20, then the two shared throw resources.
                if (this.game.enemies[idx].action == 26) {
                    if (this.game.enemyTick == 2) {
                        this.game.setSfx(0);
                    }
                    switch (this.game.enemyTick) {
                        case 0:
                        case 1:
                            int liftY = this.game.enemyTick == 0 ? 10 : 15;
                            drawEnemyImage(gfx, idx, this.redHurtImage, this.game.enemies[idx].baseX, this.game.enemies[idx].baseY - liftY);
                            return;
                        case 2:
                        case 3:
                            drawEnemyImage(gfx, idx, this.redHurtImage, this.game.enemies[idx].baseX, 20);
                            return;
                        case 4:
                        case 5:
                            drawEnemyImage(gfx, idx, loadImage("enemy_throw1", 198), this.game.enemies[idx].baseX, 20);
                            return;
                        case 6:
                            drawEnemyImage(gfx, idx, loadImage("enemy_throw2", 142), this.game.enemies[idx].baseX, 15);
                            return;
                        default:
                            return;
                    }
                } else if (this.game.enemies[idx].action == 27) {
                    switch (this.game.enemyTick) {
                        case 0:
                            break;
                        default:
                            this.game.enemies[idx].x += this.game.knockbackArc[idx][0];
                            this.game.enemies[idx].y -= this.game.knockbackArc[idx][1];
                            if (this.game.enemies[idx].y <= 70) {
                                this.game.enemies[idx].y = 70;
                            }
                            this.game.knockbackArc[idx][1] -= this.game.knockbackArc[idx][2];
                            break;
                    }
                    drawEnemyImage(gfx, idx, this.redHurtImage, this.game.enemies[idx].baseX, this.game.enemies[idx].baseY);
                    return;
                } else if (this.game.enemies[idx].action == 25) {
                    drawEnemyImage(gfx, idx, this.redHurtImage, this.game.enemies[idx].baseX, this.game.enemies[idx].baseY);
                    return;
                } else if (this.game.enemies[idx].action == 30) {
                    int liftedY = this.game.enemies[idx].baseY - 20;
                    drawEnemyImage(gfx, idx, this.redHurtImage, this.game.enemies[idx].baseX, liftedY);
                    return;
                } else if (this.game.enemies[idx].action == 31) {
                    int drawX = 0;
                    int drawY = 0;
                    // Action 31 offsets follow lockStrikeTick: 0 gives (-2, -4), 1 gives (-3, -4)
                    // and 2 gives (-4, -8). Each is also raised by enemyLiftY.
                    switch (this.game.lockStrikeTick) {
                        case 0:
                            drawX = this.game.enemies[idx].baseX - 2;
                            drawY = (this.game.enemies[idx].baseY - this.game.enemyLiftY) - 4;
                            break;
                        case 1:
                            drawX = this.game.enemies[idx].baseX - 3;
                            drawY = (this.game.enemies[idx].baseY - this.game.enemyLiftY) - 4;
                            break;
                        case 2:
                            drawX = this.game.enemies[idx].baseX - 4;
                            drawY = (this.game.enemies[idx].baseY - this.game.enemyLiftY) - 8;
                            break;
                        default:
                            drawX = this.game.enemies[idx].baseX - 2;
                            drawY = (this.game.enemies[idx].baseY - this.game.enemyLiftY) - 4;
                            break;
                    }
                    drawEnemyImage(gfx, idx, this.redHurtImage, drawX, drawY);
                    return;
                } else if (this.game.enemies[idx].action == 32) {
                    drawEnemyImage(gfx, idx, this.redHurtImage, this.game.enemies[idx].baseX, this.game.enemies[idx].baseY);
                    return;
                } else {
                    drawEnemyImage(gfx, idx, this.redHurtImage, this.game.enemies[idx].baseX, this.game.enemies[idx].baseY);
                    return;
                }
            case 22:
                drawEnemyImage(gfx, idx, this.redDownImage, this.game.enemies[idx].baseX, this.game.enemies[idx].baseY);
                return;
            case 35:
                // Mode 35 shows redStrikeImage for a single draw, then switches the enemy to mode 20
                // and state 20. From the next draw on it goes through the mode-20 branch.
                drawEnemyImage(gfx, idx, this.redStrikeImage, this.game.enemies[idx].baseX, this.game.enemies[idx].baseY);
                this.game.enemies[idx].state = 20;
                this.game.enemies[idx].action = 20;
                return;
            case 48:
                // Blinks while timer is above 5, as in drawEnemy.
                if (this.game.enemies[idx].timer > 5) {
                    if (this.game.blinkCounter % 2 == 0) {
                        drawEnemyImage(gfx, idx, this.redDownImage, this.game.enemies[idx].baseX, this.game.enemies[idx].baseY);
                        return;
                    }
                    return;
                } else if (this.game.enemies[idx].timer <= 5) {
                    drawEnemyImage(gfx, idx, this.redDownImage, this.game.enemies[idx].baseX, this.game.enemies[idx].baseY);
                    return;
                } else {
                    return;
                }
            default:
                log(new StringBuffer("draw error enmode:").append(this.game.enemies[idx].state).append("/").append(this.game.enemies[idx].action).toString());
                return;
        }
    }

    // --------------------------------------------------------------- enemy draw dispatch
    // Draws the actor's sprite for its current mode and action.
    public final void drawSpearEnemy(Graphics graphics, int actor) {
        // sub is 0 or 1 and indexes the two-frame arrays. frame must not be negative, because
        // a negative remainder would be an invalid index.
        int sub = game.enemies[actor].frame % 2;
        if (game.enemies[actor].action == 2) sub = 0;
        // The state picks the image set. State 1 walks through spearMoveFrames[sub], 20 holds
        // frame 0, 21 is hurt with the action choosing the motion, 22 is down, 35 strikes and 48
        // blinks.
        switch (game.enemies[actor].state) {
            case 1:
                drawEnemyImage(graphics, actor, spearMoveFrames[sub], game.enemies[actor].baseX, game.enemies[actor].baseY);
                break;
            case 20:
                drawEnemyImage(graphics, actor, spearMoveFrames[0], game.enemies[actor].baseX, game.enemies[actor].baseY);
                break;
            case 21:
                switch (game.enemies[actor].action) {
                    case 26:
                        // Throw frames by enemyTick: 0 and 1 lift by 10 and 15, 2 and 3 pin the
                        // sprite at row 20, 4 and 5 show enemy_throw1, and 6 shows enemy_throw2 at
                        // row 15. Later ticks draw nothing.
                        if (game.enemyTick == 2) game.setSfx(0);
                        switch (game.enemyTick) {
                            case 0:
                            case 1:
                                int liftY = (game.enemyTick == 0) ? 10 : 15;
                                drawEnemyImage(graphics, actor, spearHurtImage, game.enemies[actor].baseX, game.enemies[actor].baseY - liftY);
                                break;
                            case 2:
                            case 3:
                                drawEnemyImage(graphics, actor, spearHurtImage, game.enemies[actor].baseX, 20);
                                break;
                            case 4:
                            case 5:
                                Image sprite = loadImage("enemy_throw1", 198);
                                drawEnemyImage(graphics, actor, sprite, game.enemies[actor].baseX, 20);
                                break;
                            case 6:
                                sprite = loadImage("enemy_throw2", 142);
                                drawEnemyImage(graphics, actor, sprite, game.enemies[actor].baseX, 15);
                                break;
                        }
                        break;
                    case 27: {
                        switch (game.enemyTick) {
                            case 0: break;
                            default:
                                // Moves the actor while drawing, so motion advances once per call
                                // and a second draw in the same frame would move it twice. Slot 0
                                // of formationX is the horizontal step, slot 1 the upward speed
                                // and slot 2 how much that speed drops each call. With speed 6 and
                                // drop 2, y rises by 6, 4, 2, 0, then falls by 2, 4 and so on.
                                game.enemies[actor].x += game.knockbackArc[actor][0];
                                game.enemies[actor].y -= game.knockbackArc[actor][1];
                                // y is held at 70 or more, so the arc never climbs above row
                                // 70.
                                if (game.enemies[actor].y <= 70) game.enemies[actor].y = 70;
                                game.knockbackArc[actor][1] -= game.knockbackArc[actor][2];
                                break;
                        }
                        drawEnemyImage(graphics, actor, spearHurtImage, game.enemies[actor].baseX, game.enemies[actor].baseY);
                        break;
                    }
                    case 25:
                        drawEnemyImage(graphics, actor, spearHurtImage, game.enemies[actor].baseX, game.enemies[actor].baseY);
                        // During action 25, skillTick 22 also draws the target marker at the
                        // top-left of every occupied slot. Each spear enemy in this action repeats
                        // that overlay.
                        if (game.skillTick == 22) {
                            for (int slot = 0; slot < 10; slot++)
                                if (game.enemies[slot].type != 0)
                                    graphics.drawImage(targetMarker, game.enemies[slot].baseX, game.enemies[slot].baseY, 20);
                        }
                        break;
                    case 30: {
                        // Action 30 lifts the sprite 20 px above baseY.
                        int liftedY = game.enemies[actor].baseY - 20;
                        drawEnemyImage(graphics, actor, spearHurtImage, game.enemies[actor].baseX, liftedY);
                        break;
                    }
                    case 31: {
                        int drawX = 0;
                        int drawY = 0;
                        // The offsets depend on enNum. With baseY 100 and enemyLiftY 6, enNum 0 gives
                        // drawY 90, while enNum 2 gives 86 and moves 4 left instead of 2. Unknown
                        // values use the enNum 0 offsets.
                        switch (game.lockStrikeTick) {
                            case 0:
                                drawX = game.enemies[actor].baseX - 2;
                                drawY = (game.enemies[actor].baseY - game.enemyLiftY) - 4;
                                break;
                            case 1:
                                drawX = game.enemies[actor].baseX - 3;
                                drawY = (game.enemies[actor].baseY - game.enemyLiftY) - 4;
                                break;
                            case 2:
                                drawX = game.enemies[actor].baseX - 4;
                                drawY = (game.enemies[actor].baseY - game.enemyLiftY) - 8;
                                break;
                            default:
                                drawX = game.enemies[actor].baseX - 2;
                                drawY = (game.enemies[actor].baseY - game.enemyLiftY) - 4;
                                break;
                        }
                        drawEnemyImage(graphics, actor, spearHurtImage, drawX, drawY);
                        break;
                    }
                    case 32:
                        drawEnemyImage(graphics, actor, spearHurtImage, game.enemies[actor].baseX, game.enemies[actor].baseY);
                        break;
                    default:
                        drawEnemyImage(graphics, actor, spearHurtImage, game.enemies[actor].baseX, game.enemies[actor].baseY);
                        break;
                }
                break;
            case 22:
                drawEnemyImage(graphics, actor, spearDownImage, game.enemies[actor].baseX, game.enemies[actor].baseY);
                break;
            case 35:
                drawEnemyImage(graphics, actor, spearStrikeFrames[sub], game.enemies[actor].baseX, game.enemies[actor].baseY);
                break;
            case 48:
                if (game.enemies[actor].timer > 5) {
                    if (game.blinkCounter % 2 == 0)
                        drawEnemyImage(graphics, actor, spearDownImage, game.enemies[actor].baseX, game.enemies[actor].baseY);
                } else if (game.enemies[actor].timer <= 5) {
                    drawEnemyImage(graphics, actor, spearDownImage, game.enemies[actor].baseX, game.enemies[actor].baseY);
                }
                break;
            default: log(new StringBuffer("draw error enmode:").append(game.enemies[actor].state).append("/").append(game.enemies[actor].action).toString());
                break;
        }
    }

    // Draws the actor's sprite; in mode 48 it shows the item the actor left.
    public final void drawItemCarrier(Graphics graphics, int actor) {
        int sub = game.enemies[actor].frame % 2;
        if (game.enemies[actor].action == 2) sub = 0;
        // States 21 and 22 share the hurt switch. There is no throw or arc branch here, so actions
        // 26 and 27 fall through to the default hurt image.
        switch (game.enemies[actor].state) {
            case 1:
                drawEnemyImage(graphics, actor, itemCarrierFrames[sub], game.enemies[actor].baseX, game.enemies[actor].baseY);
                break;
            case 20:
                drawEnemyImage(graphics, actor, itemCarrierFrames[0], game.enemies[actor].baseX, game.enemies[actor].baseY);
                break;
            case 21:
            case 22:
                switch (game.enemies[actor].action) {
                    case 25:
                        drawEnemyImage(graphics, actor, itemCarrierHurtImage, game.enemies[actor].baseX, game.enemies[actor].baseY);
                        break;
                    case 30: {
                        int liftedY = game.enemies[actor].baseY - 20;
                        drawEnemyImage(graphics, actor, itemCarrierHurtImage, game.enemies[actor].baseX, liftedY);
                        break;
                    }
                    case 31: {
                        int drawX = 0;
                        int drawY = 0;
                        switch (game.lockStrikeTick) {
                            case 0:
                                drawX = game.enemies[actor].baseX - 2;
                                drawY = (game.enemies[actor].baseY - game.enemyLiftY) - 4;
                                break;
                            case 1:
                                drawX = game.enemies[actor].baseX - 3;
                                drawY = (game.enemies[actor].baseY - game.enemyLiftY) - 4;
                                break;
                            case 2:
                                drawX = game.enemies[actor].baseX - 4;
                                drawY = (game.enemies[actor].baseY - game.enemyLiftY) - 8;
                                break;
                            default:
                                drawX = game.enemies[actor].baseX - 2;
                                drawY = (game.enemies[actor].baseY - game.enemyLiftY) - 4;
                                break;
                        }
                        drawEnemyImage(graphics, actor, itemCarrierHurtImage, drawX, drawY);
                        break;
                    }
                    case 32:
                        drawEnemyImage(graphics, actor, itemCarrierHurtImage, game.enemies[actor].baseX, game.enemies[actor].baseY);
                        break;
                    default:
                        drawEnemyImage(graphics, actor, itemCarrierHurtImage, game.enemies[actor].baseX, game.enemies[actor].baseY);
                        break;
                }
                break;
            // State 35 draws nothing for this type.
            case 35: break;
            case 48:
                // State 48 draws the dropped item. While timer is 31 to 39 it is hidden on even
                // enemyTick, which makes it blink; at other timers it is drawn on every call.
                if (game.enemies[actor].timer > 30 && game.enemies[actor].timer < 40) {
                    if (game.enemyTick % 2 == 0) break;
                }
                // dropTypes 1 draws healItemImage and 2 draws specialItemImage. Any other value
                // draws nothing.
                switch (game.dropTypes[actor]) {
                    case 1:
                        drawEnemyImage(graphics, actor, healItemImage, game.enemies[actor].baseX, game.enemies[actor].baseY);
                        break;
                    case 2:
                        drawEnemyImage(graphics, actor, specialItemImage, game.enemies[actor].baseX, game.enemies[actor].baseY);
                        break;
                }
                break;
            default: log(new StringBuffer("draw error enmode:").append(game.enemies[actor].state).append("/").append(game.enemies[actor].action).toString());
                break;
        }
    }

    // Draws the actor's sprite for its current mode and action.
    public final void drawSkEnemy(Graphics graphics, int actor) {
        int sub = game.enemies[actor].frame % 2;
        if (game.enemies[actor].action == 2) sub = 0;
        switch (game.enemies[actor].state) {
            case 1:
                drawEnemyImage(graphics, actor, skMoveFrames[sub], game.enemies[actor].baseX, game.enemies[actor].baseY);
                break;
            case 20:
                drawEnemyImage(graphics, actor, skMoveFrames[0], game.enemies[actor].baseX, game.enemies[actor].baseY);
                break;
            case 21:
                switch (game.enemies[actor].action) {
                    case 26:
                        // Same throw sequence as the spear enemy, with sound 0 at enemyTick 2 and
                        // the two throw resources read on each call.
                        if (game.enemyTick == 2) game.setSfx(0);
                        switch (game.enemyTick) {
                            case 0:
                            case 1:
                                int liftY = (game.enemyTick == 0) ? 10 : 15;
                                drawEnemyImage(graphics, actor, skHurtImage, game.enemies[actor].baseX, game.enemies[actor].baseY - liftY);
                                break;
                            case 2:
                            case 3:
                                drawEnemyImage(graphics, actor, skHurtImage, game.enemies[actor].baseX, 20);
                                break;
                            case 4:
                            case 5:
                                Image sprite = loadImage("enemy_throw1", 198);
                                drawEnemyImage(graphics, actor, sprite, game.enemies[actor].baseX, 20);
                                break;
                            case 6:
                                sprite = loadImage("enemy_throw2", 142);
                                drawEnemyImage(graphics, actor, sprite, game.enemies[actor].baseX, 15);
                                break;
                        }
                        break;
                    case 27: {
                        switch (game.enemyTick) {
                            case 0: break;
                            default:
                                game.enemies[actor].x += game.knockbackArc[actor][0];
                                game.enemies[actor].y -= game.knockbackArc[actor][1];
                                // y is held at 70 or more, so the arc never climbs above row
                                // 70.
                                if (game.enemies[actor].y <= 70) game.enemies[actor].y = 70;
                                game.knockbackArc[actor][1] -= game.knockbackArc[actor][2];
                                break;
                        }
                        drawEnemyImage(graphics, actor, skHurtImage, game.enemies[actor].baseX, game.enemies[actor].baseY);
                        break;
                    }
                    case 25:
                        drawEnemyImage(graphics, actor, skHurtImage, game.enemies[actor].baseX, game.enemies[actor].baseY);
                        break;
                    case 30: {
                        int liftedY = game.enemies[actor].baseY - 20;
                        drawEnemyImage(graphics, actor, skHurtImage, game.enemies[actor].baseX, liftedY);
                        break;
                    }
                    case 31: {
                        int drawX = 0;
                        int drawY = 0;
                        switch (game.lockStrikeTick) {
                            case 0:
                                drawX = game.enemies[actor].baseX - 2;
                                drawY = (game.enemies[actor].baseY - game.enemyLiftY) - 4;
                                break;
                            case 1:
                                drawX = game.enemies[actor].baseX - 3;
                                drawY = (game.enemies[actor].baseY - game.enemyLiftY) - 4;
                                break;
                            case 2:
                                drawX = game.enemies[actor].baseX - 4;
                                drawY = (game.enemies[actor].baseY - game.enemyLiftY) - 8;
                                break;
                            default:
                                drawX = game.enemies[actor].baseX - 2;
                                drawY = (game.enemies[actor].baseY - game.enemyLiftY) - 4;
                                break;
                        }
                        drawEnemyImage(graphics, actor, skHurtImage, drawX, drawY);
                        break;
                    }
                    case 32:
                        drawEnemyImage(graphics, actor, skHurtImage, game.enemies[actor].baseX, game.enemies[actor].baseY);
                        break;
                    default:
                        drawEnemyImage(graphics, actor, skHurtImage, game.enemies[actor].baseX, game.enemies[actor].baseY);
                        break;
                }
                break;
            // The down state picks by timer: 0 to 2 show the start image, 3 to 6 the end image,
            // and any other timer draws nothing.
            case 22:
                switch (game.enemies[actor].timer) {
                    case 0:
                    case 1:
                    case 2:
                        drawEnemyImage(graphics, actor, skDownStartImage, game.enemies[actor].baseX, game.enemies[actor].baseY);
                        break;
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                        drawEnemyImage(graphics, actor, skDownEndImage, game.enemies[actor].baseX, game.enemies[actor].baseY);
                        break;
                }
                break;
            case 35:
                drawEnemyImage(graphics, actor, skStrikeFrames[sub], game.enemies[actor].baseX, game.enemies[actor].baseY);
                break;
            // State 48 draws only on odd blinkCounter and splits differently from state 22: timer
            // 0 and 1 show the start image, and 2 to 6 the end image.
            case 48:
                if (game.blinkCounter % 2 != 1) break;
                switch (game.enemies[actor].timer) {
                    case 0:
                    case 1:
                        drawEnemyImage(graphics, actor, skDownStartImage, game.enemies[actor].baseX, game.enemies[actor].baseY);
                        break;
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                        drawEnemyImage(graphics, actor, skDownEndImage, game.enemies[actor].baseX, game.enemies[actor].baseY);
                        break;
                }
                break;
            default: log(new StringBuffer("draw error enmode:").append(game.enemies[actor].state).append("/").append(game.enemies[actor].action).toString());
                break;
        }
    }

    // Draws boss 4 for its current mode and action.
    public final void drawBoss4(Graphics graphics, int actor) {
        // No action-2 pin here, so the two-frame walk always follows frame % 2.
        int sub = game.enemies[actor].frame % 2;
        switch (game.enemies[actor].state) {
            case 1:
                // Until bossSpawned is set, state 1 holds the first appear frame instead of
                // walking.
                if (game.bossSpawned) {
                    drawEnemyImage(graphics, actor, boss4MoveFrames[sub], game.enemies[actor].baseX, game.enemies[actor].baseY);
                } else {
                    drawEnemyImage(graphics, actor, boss4AppearFrames[0], game.enemies[actor].baseX, game.enemies[actor].baseY);
                }
                break;
            case 20:
                drawEnemyImage(graphics, actor, boss4MoveFrames[sub], game.enemies[actor].baseX, game.enemies[actor].baseY);
                break;
            case 21:
                switch (game.enemies[actor].action) {
                    case 30:
                        // In action 30, lockTicks % 5 == 4 shows the strike frame and calls
                        // fireProjectile in the same call. The other four values show the walk
                        // frame.
                        switch (game.lockTicks % 5) {
                            case 4:
                                drawEnemyImage(graphics, actor, boss4StrikeImage, game.enemies[actor].baseX, game.enemies[actor].baseY);
                                game.fireProjectile(actor);
                                break;
                            default:
                                drawEnemyImage(graphics, actor, boss4MoveFrames[sub], game.enemies[actor].baseX, game.enemies[actor].baseY);
                                break;
                        }
                        break;
                    default:
                        // Any other hurt action shows appear frame 1.
                        drawEnemyImage(graphics, actor, boss4AppearFrames[1], game.enemies[actor].baseX, game.enemies[actor].baseY);
                        break;
                }
                break;
            case 35:
                drawEnemyImage(graphics, actor, boss4StrikeImage, game.enemies[actor].baseX, game.enemies[actor].baseY);
                break;
            case 38:
                drawEnemyImage(graphics, actor, boss4StrikeImage, game.enemies[actor].baseX, game.enemies[actor].baseY);
                // State 38 adds the line effect while timer is 4 or less. Timer 4 gives the large
                // frame, 1 to 3 the rotated small frame, and 0 nothing.
                if (game.enemies[actor].timer <= 4) drawLineEffect(graphics, actor, game.enemies[actor].timer);
                break;
            case 46:
                // State 46 steps by timer through appear 0, appear 1, vanish 1 and vanish 0. Timer
                // 3 resets timer to 0, so the cycle repeats.
                switch (game.enemies[actor].timer) {
                    case 0:
                        drawEnemyImage(graphics, actor, boss4AppearFrames[0], game.enemies[actor].baseX, game.enemies[actor].baseY);
                        break;
                    case 1:
                        drawEnemyImage(graphics, actor, boss4AppearFrames[1], game.enemies[actor].baseX, game.enemies[actor].baseY);
                        break;
                    case 2:
                        drawEnemyImage(graphics, actor, boss4VanishFrames[1], game.enemies[actor].baseX, game.enemies[actor].baseY);
                        break;
                    case 3:
                        drawEnemyImage(graphics, actor, boss4VanishFrames[0], game.enemies[actor].baseX, game.enemies[actor].baseY);
                        game.enemies[actor].timer = 0;
                        break;
                }
                break;
            case 47:
                // State 47 cycles by timer % 3 through vanish frames 0 and 1, then only the
                // bottom-left 12x12 corner of vanish frame 1. That corner is drawn unmirrored, and
                // the box is not updated.
                switch (game.enemies[actor].timer % 3) {
                    case 0:
                    case 1:
                        drawEnemyImage(graphics, actor, boss4VanishFrames[game.enemies[actor].timer % 3], game.enemies[actor].baseX, game.enemies[actor].baseY);
                        break;
                    case 2:
                        if (game.enemies[actor].facing == 0)
                            drawRegionClamped(graphics, boss4VanishFrames[1], 0, imageHeight(boss4VanishFrames[1]) - 12, 12, 12, game.enemies[actor].baseX, game.enemies[actor].baseY);
                        else if (game.enemies[actor].facing == 1)
                            drawRegionClamped(graphics, boss4VanishFrames[1], 0, imageHeight(boss4VanishFrames[1]) - 12, 12, 12, game.enemies[actor].baseX, game.enemies[actor].baseY);
                        break;
                }
                break;
            case 48:
                // State 48 runs once through timers 0 to 5: two vanish frames, the 12x12 corner,
                // then the three fire frames. Timers above 5 draw nothing.
                switch (game.enemies[actor].timer) {
                    case 0:
                    case 1:
                        drawEnemyImage(graphics, actor, boss4VanishFrames[game.enemies[actor].timer], game.enemies[actor].baseX, game.enemies[actor].baseY);
                        break;
                    case 2:
                        if (game.enemies[actor].facing == 0)
                            drawRegionClamped(graphics, boss4VanishFrames[1], 0, imageHeight(boss4VanishFrames[1]) - 12, 12, 12, game.enemies[actor].baseX, game.enemies[actor].baseY);
                        else if (game.enemies[actor].facing == 1)
                            drawRegionClamped(graphics, boss4VanishFrames[1], 0, imageHeight(boss4VanishFrames[1]) - 12, 12, 12, game.enemies[actor].baseX, game.enemies[actor].baseY);
                        break;
                    case 3:
                    case 4:
                    case 5: {
                        // Timer 3 to 5 maps to fire frames 0 to 2, anchored bottom-centre on
                        // x/y rather than baseX/baseY. A 20x30 frame at x 50, y 100 is
                        // drawn at 40, 70.
                        int flameX = game.enemies[actor].x - imageWidth(enemyFireFrames[game.enemies[actor].timer - 3]) / 2;
                        int flameY = game.enemies[actor].y - imageHeight(enemyFireFrames[game.enemies[actor].timer - 3]);
                        drawEnemyImage(graphics, actor, enemyFireFrames[game.enemies[actor].timer - 3], flameX, flameY);
                        break;
                    }
                }
                break;
            default: log(new StringBuffer("Error draw boss4 :mode[").append(game.enemies[actor].state).append("][").append(game.enemies[actor].action).append("] basex[").append(game.enemies[actor].baseX).append("] basey[").append(game.enemies[actor].baseY).append("]").toString());
                break;
        }
    }

    // Draws boss 5 for its current mode and action.
    public final void drawBoss5(Graphics g, int eIndex) {
        // Action 2 pins frame 0 for both the walk frames and the strike frames.
        int frame = game.enemies[eIndex].frame % 2;

        if (game.enemies[eIndex].action == 2) {
            frame = 0;
        }

        switch (game.enemies[eIndex].state) {
            case 1:
                drawEnemyImage(g, eIndex, boss5MoveFrames[frame], game.enemies[eIndex].baseX, game.enemies[eIndex].baseY);
                break;
            case 20:
                drawEnemyImage(g, eIndex, boss5MoveFrames[0], game.enemies[eIndex].baseX, game.enemies[eIndex].baseY);
                break;
            case 21:
                switch (game.enemies[eIndex].action) {
                    case 30: {
                        // In action 30, three of every four lockTicks values show the horse image
                        // jittered down by nextRandom() % 4, which is 0 to 3 when the random value
                        // is not negative. The fourth value shows the wing image.
                        switch (game.lockTicks % 4) {
                            case 0:
                            case 1:
                            case 2: {
                                int jitter = game.nextRandom() % 4;
                                drawEnemyImage(g, eIndex, horseImage, game.enemies[eIndex].baseX,
                                        game.enemies[eIndex].baseY + jitter);
                                break;
                            }
                            case 3:
                                drawEnemyImage(g, eIndex, boss5AirWingImage, game.enemies[eIndex].baseX,
                                        game.enemies[eIndex].baseY);
                                break;
                        }
                        break;
                    }
                    case 31: {
                        int hitShiftX = 0;
                        // Action 31 shifts the hit image 10 px toward the player's facing side:
                        // +10 for facing 1 and -10 otherwise.
                        if (game.player.facing == 1) {
                            hitShiftX = 10;
                        } else {
                            hitShiftX = -10;
                        }
                        drawEnemyImage(g, eIndex, boss5HitImage, game.enemies[eIndex].baseX + hitShiftX,
                                game.enemies[eIndex].baseY);
                        break;
                    }
                    default:
                        drawEnemyImage(g, eIndex, boss5HitImage, game.enemies[eIndex].baseX,
                                game.enemies[eIndex].baseY);
                        break;
                }
                break;
            case 22:
                drawEnemyImage(g, eIndex, boss5DownImage, game.enemies[eIndex].baseX, game.enemies[eIndex].baseY);
                break;
            case 35:
                drawEnemyImage(g, eIndex, boss5StrikeFrames[frame], game.enemies[eIndex].baseX, game.enemies[eIndex].baseY);
                break;
            case 36:

                drawEnemyImage(g, eIndex, boss5AirWingImage, game.enemies[eIndex].baseX, game.enemies[eIndex].baseY);

                break;
            case 38: {
                int unused_rand = game.nextRandom() % 4;
                drawEnemyImage(g, eIndex, horseImage, game.enemies[eIndex].baseX, game.enemies[eIndex].baseY);

                // drawLineEffect gets timer without a range check. Timers above 4 give angles such
                // as 450 that drawRotated ignores, and timer 0 also draws nothing, but the
                // resource is still read on every call.
                drawLineEffect(g, eIndex, game.enemies[eIndex].timer);

                break;
            }
            // States 36, 43, 44 and 45 each draw a single image at baseX/baseY: wing, body, horse
            // and blast.
            case 43: {
                drawEnemyImage(g, eIndex, boss5AirBodyImage, game.enemies[eIndex].baseX, game.enemies[eIndex].baseY);

                break;
            }
            case 44: {
                game.nextRandom();
                int unused_rand = 0;
                drawEnemyImage(g, eIndex, horseImage, game.enemies[eIndex].baseX, game.enemies[eIndex].baseY);
                break;
            }
            case 45:
                drawEnemyImage(g, eIndex, blastImage, game.enemies[eIndex].baseX, game.enemies[eIndex].baseY);
                break;
            case 48:
                // While timer is above 5, the down image blinks on even blinkCounter; from 5 down
                // it is drawn on every call.
                if (game.enemies[eIndex].timer > 5) {
                    if (game.blinkCounter % 2 == 0)
                        drawEnemyImage(g, eIndex, boss5DownImage, game.enemies[eIndex].baseX, game.enemies[eIndex].baseY);
                } else if (game.enemies[eIndex].timer <= 5) {
                    drawEnemyImage(g, eIndex, boss5DownImage, game.enemies[eIndex].baseX, game.enemies[eIndex].baseY);
                }
                break;
            default:
                log(new StringBuffer("Error draw boss5 :mode[").append(game.enemies[eIndex].state).append("][").append(game.enemies[eIndex].action)
                        .append("] basex[").append(game.enemies[eIndex].baseX).append("] basey[").append(game.enemies[eIndex].baseY).append("]").toString());
                break;
        }
    }

  public final void drawBoss3(Graphics g, int enemyIdx) {
    int frame = game.enemies[enemyIdx].frame % 2;
    // action 2 pins the first of the two walk frames.
    if (game.enemies[enemyIdx].action == 2) frame = 0;
    // States 1 and 20 walk and stand, 21 is hurt, 22 is down, and 35 to 45 are attack and warp
    // poses. State 48 blinks; any other state is logged.
    switch (game.enemies[enemyIdx].state) {
      case 1:
        drawEnemyImage(g, enemyIdx, boss3MoveFrames[frame], game.enemies[enemyIdx].baseX, game.enemies[enemyIdx].baseY);
        return;
      case 20:
        drawEnemyImage(g, enemyIdx, boss3MoveFrames[0], game.enemies[enemyIdx].baseX, game.enemies[enemyIdx].baseY);
        return;
      case 21:
        switch (game.enemies[enemyIdx].action) {
          case 30:
            // On three of every four lockTicks ticks the sprite jitters down by 0..3 px; the
            // fourth tick shows the attack frame.
            switch (game.lockTicks % 4) {
              case 0:
              case 1:
              case 2: {
                int jitterY = game.nextRandom() % 4;
                drawEnemyImage(g, enemyIdx, boss3ClashImage, game.enemies[enemyIdx].baseX, game.enemies[enemyIdx].baseY + jitterY);
                return;
              }
              case 3:
                drawEnemyImage(g, enemyIdx, boss3AttackImgs[1], game.enemies[enemyIdx].baseX, game.enemies[enemyIdx].baseY);
                break;
              default:
                break;
            }
            return;
          case 31: {
            // Action 31 shifts the hit image 10 px toward the player's facing side.
            int hitShiftX = game.player.facing == 1 ? 10 : -10;
            drawEnemyImage(g, enemyIdx, boss3HitImage, game.enemies[enemyIdx].baseX + hitShiftX, game.enemies[enemyIdx].baseY);
            return;
          }
          default:
            drawEnemyImage(g, enemyIdx, boss3HitImage, game.enemies[enemyIdx].baseX, game.enemies[enemyIdx].baseY);
            return;
        }
      case 22:
        drawEnemyImage(g, enemyIdx, boss3HurtImg, game.enemies[enemyIdx].baseX, game.enemies[enemyIdx].baseY);
        return;
      case 35:
        drawEnemyImage(g, enemyIdx, boss3AttackImgs[frame], game.enemies[enemyIdx].baseX, game.enemies[enemyIdx].baseY);
        return;
      case 36:
        drawEnemyImage(g, enemyIdx, boss3StaggerImage, game.enemies[enemyIdx].baseX, game.enemies[enemyIdx].baseY);
        return;
      case 37:
        drawEnemyImage(g, enemyIdx, boss3AttackImgs[1], game.enemies[enemyIdx].baseX, game.enemies[enemyIdx].baseY);
        return;
      case 38:
        drawEnemyImage(g, enemyIdx, boss3ClashImage, game.enemies[enemyIdx].baseX, game.enemies[enemyIdx].baseY);
        // For type 18, drawLineEffect matches no placement case and draws nothing.
        if (game.enemies[enemyIdx].timer <= 4) {
          drawLineEffect(g, enemyIdx, game.enemies[enemyIdx].timer);
          return;
        }
        break;
      case 39: {
        // States 39 and 40 jitter sideways by nextRandom() % 3.
        int jitterX = game.nextRandom() % 3;
        drawEnemyImage(g, enemyIdx, boss3SplitImage, game.enemies[enemyIdx].baseX + jitterX, game.enemies[enemyIdx].baseY);
        return;
      }
      case 40: {
        int jitterX = game.nextRandom() % 3;
        drawEnemyImage(g, enemyIdx, boss3WaitImage, game.enemies[enemyIdx].baseX + jitterX, game.enemies[enemyIdx].baseY);
        return;
      }
      case 41:
        // State 41 plays the exit by timer: the hit image, the hurt image, the split image, then
        // the vanish image for timers 3 to 7.
        switch (game.enemies[enemyIdx].timer) {
          case 0:
            drawEnemyImage(g, enemyIdx, boss3HitImage, game.enemies[enemyIdx].baseX, game.enemies[enemyIdx].baseY);
            return;
          case 1:
            drawEnemyImage(g, enemyIdx, boss3HurtImg, game.enemies[enemyIdx].baseX, game.enemies[enemyIdx].baseY);
            return;
          case 2:
            drawEnemyImage(g, enemyIdx, boss3SplitImage, game.enemies[enemyIdx].baseX, game.enemies[enemyIdx].baseY);
            return;
          case 3:
          case 4:
          case 5:
          case 6:
            drawEnemyImage(g, enemyIdx, boss3VanishImage, game.enemies[enemyIdx].baseX, game.enemies[enemyIdx].baseY);
            return;
          case 7:
            drawEnemyImage(g, enemyIdx, boss3VanishImage, game.enemies[enemyIdx].baseX, game.enemies[enemyIdx].baseY);
            // Step 7 draws its last frame and then sets state and step to 0. That drops the boss
            // from drawActors and from the background restore from the next frame on.
            game.enemies[enemyIdx].type = 0;
            game.enemies[enemyIdx].timer = 0;
            break;
          default:
            break;
        }
        return;
      case 42:
        // State 42 is a warp. Timers 0 and 1 draw the warp image with sideways jitter. Timer 2
        // draws nothing and moves the boss to player x - 20 for facing 1, or x + 20 otherwise, at
        // the player's y. Later timers draw nothing. Example: player x 100 facing 1 puts the boss
        // at x 80.
        switch (game.enemies[enemyIdx].timer) {
          case 0: {
            int jitterX = game.nextRandom() % 3;
            drawEnemyImage(g, enemyIdx, boss3WarpImage, game.enemies[enemyIdx].baseX + jitterX, game.enemies[enemyIdx].baseY);
            return;
          }
          case 1: {
            int jitterX = game.nextRandom() % 3;
            drawEnemyImage(g, enemyIdx, boss3WarpImage, game.enemies[enemyIdx].baseX + jitterX, game.enemies[enemyIdx].baseY);
            return;
          }
          case 2:
            // Keep the boss beside the hero on the side it faces
            game.enemies[enemyIdx].x = game.player.facing == 1 ? game.player.x - 20 : game.player.x + 20;
            game.enemies[enemyIdx].y = game.player.y;
            return;
          case 3:
            return;
          default:
            return;
        }
      case 43:
        drawEnemyImage(g, enemyIdx, boss3WarpImage, game.enemies[enemyIdx].baseX, game.enemies[enemyIdx].baseY);
        return;
      case 44: {
        // State 44 jitters down by nextRandom() % 4.
        int jitterY = game.nextRandom() % 4;
        drawEnemyImage(g, enemyIdx, boss3ClashImage, game.enemies[enemyIdx].baseX, game.enemies[enemyIdx].baseY + jitterY);
        return;
      }
      case 45:
        drawEnemyImage(g, enemyIdx, boss3ClawImage, game.enemies[enemyIdx].baseX, game.enemies[enemyIdx].baseY);
        return;
      case 48:
        // Blinks on even blinkCounter while timer is above 5; from 5 down it is drawn every call.
        if (game.enemies[enemyIdx].timer > 5) {
          if (game.blinkCounter % 2 == 0) {
            drawEnemyImage(g, enemyIdx, boss3HurtImg, game.enemies[enemyIdx].baseX, game.enemies[enemyIdx].baseY);
            return;
          }
          break;
        }
        if (game.enemies[enemyIdx].timer <= 5) {
          drawEnemyImage(g, enemyIdx, boss3HurtImg, game.enemies[enemyIdx].baseX, game.enemies[enemyIdx].baseY);
          return;
        }
        break;
      default:
        log("Error draw boss3 :mode[" + game.enemies[enemyIdx].state + "][" + game.enemies[enemyIdx].action + "] basex[" + game.enemies[enemyIdx].baseX + "] basey[" + game.enemies[enemyIdx].baseY + "]");
        break;
    }
  }

  public final void drawBoss2(Graphics g, int enemyIdx) {
    // Three random offsets are drawn on every call, whatever the state, so each call advances the
    // random sequence three times. The spark branches are what read them.
    int sparkOffsetA = game.nextRandom() % 20;
    int sparkOffsetB = game.nextRandom() % 20;
    int sparkOffsetC = game.nextRandom() % 20;
    // frame is read only by state 36.
    int frame = game.enemies[enemyIdx].frame % 2;
    switch (game.enemies[enemyIdx].state) {
      case 1:
        // State 1 always shows move frame 1 and state 20 move frame 0, so this boss has no walk
        // cycle.
        drawEnemyImage(g, enemyIdx, boss2MoveFrames[1], game.enemies[enemyIdx].baseX, game.enemies[enemyIdx].baseY);
        return;
      case 20:
        drawEnemyImage(g, enemyIdx, boss2MoveFrames[0], game.enemies[enemyIdx].baseX, game.enemies[enemyIdx].baseY);
        return;
      case 21:
        switch (game.enemies[enemyIdx].action) {
          // Action 23 shows move frame 0 shifted 4 px left.
          case 23:
            drawEnemyImage(g, enemyIdx, boss2MoveFrames[0], game.enemies[enemyIdx].baseX - 4, game.enemies[enemyIdx].baseY);
            return;
          case 30:
            // Every fifth lockTicks tick shows the strike frame and calls bossStrike, so here the
            // strike is tied to this mode being drawn.
            switch (game.lockTicks % 5) {
              case 4: {
                // Facing 0 shifts the body 4 px right and places the overlay 30 px left of x;
                // any other facing uses -4 and +18.
                int bodyShiftX = game.enemies[enemyIdx].facing == 0 ? 4 : -4;
                int overlayOffsetX = game.enemies[enemyIdx].facing == 0 ? -30 : 18;
                drawEnemyImage(g, enemyIdx, boss2StrikeImages[0], game.enemies[enemyIdx].baseX + bodyShiftX, game.enemies[enemyIdx].baseY);
                // The overlay is placed from x/y rather than baseX/baseY, and is drawn
                // straight to g.
                g.drawImage(boss2StrikeImages[1], game.enemies[enemyIdx].x + overlayOffsetX, game.enemies[enemyIdx].y - 40, 20);
                // spawnBoss2Tail runs on each drawn strike frame. drawEnemyType15 is the method
                // that draws boss2TailImage.
                game.spawnBoss2Tail(enemyIdx);
                return;
              }
              default:
                drawEnemyImage(g, enemyIdx, boss2StrikeImages[0], game.enemies[enemyIdx].baseX, game.enemies[enemyIdx].baseY);
                return;
            }
          case 31: {
            // Action 31 pushes the boss 3 px per call in the player's facing direction. It
            // scatters three sparks around baseX/baseY at random offsets of up to 19 px.
            int pushX = game.player.facing == 1 ? 3 : -3;
            game.enemies[enemyIdx].x += pushX;
            drawEnemyImage(g, enemyIdx, boss2MoveFrames[0], game.enemies[enemyIdx].baseX - 4, game.enemies[enemyIdx].baseY);
            g.drawImage(boss2HitSparkImages[0], game.enemies[enemyIdx].baseX + sparkOffsetA, game.enemies[enemyIdx].baseY - sparkOffsetA, 20);
            g.drawImage(boss2HitSparkImages[1], game.enemies[enemyIdx].baseX - sparkOffsetB, game.enemies[enemyIdx].baseY - sparkOffsetB, 20);
            g.drawImage(boss2HitSparkImages[1], game.enemies[enemyIdx].baseX + sparkOffsetC, game.enemies[enemyIdx].baseY - sparkOffsetC, 20);
            return;
          }
          default:
            // Other hurt actions place the sparks around x/y instead of baseX/baseY.
            drawEnemyImage(g, enemyIdx, boss2MoveFrames[0], game.enemies[enemyIdx].baseX - 4, game.enemies[enemyIdx].baseY);
            g.drawImage(boss2HitSparkImages[0], game.enemies[enemyIdx].x + sparkOffsetA, game.enemies[enemyIdx].y - sparkOffsetA, 20);
            g.drawImage(boss2HitSparkImages[1], game.enemies[enemyIdx].x - sparkOffsetB, game.enemies[enemyIdx].y - sparkOffsetB, 20);
            g.drawImage(boss2HitSparkImages[1], game.enemies[enemyIdx].x + sparkOffsetC, game.enemies[enemyIdx].y - sparkOffsetC, 20);
            return;
        }
      case 36:
        // State 36 alternates by frame. Frame 1 draws the shifted strike body plus the overlay,
        // and frame 0 the plain strike body.
        switch (frame) {
          case 1: {
            int bodyShiftX = game.enemies[enemyIdx].facing == 0 ? 4 : -4;
            int overlayOffsetX = game.enemies[enemyIdx].facing == 0 ? -30 : 18;
            drawEnemyImage(g, enemyIdx, boss2StrikeImages[0], game.enemies[enemyIdx].baseX + bodyShiftX, game.enemies[enemyIdx].baseY);
            g.drawImage(boss2StrikeImages[1], game.enemies[enemyIdx].x + overlayOffsetX, game.enemies[enemyIdx].y - 40, 20);
            return;
          }
          default:
            drawEnemyImage(g, enemyIdx, boss2StrikeImages[0], game.enemies[enemyIdx].baseX, game.enemies[enemyIdx].baseY);
            return;
        }
      case 38:
        // State 38 shows the full strike with overlay at timer 4 and the plain strike at other
        // timers. It adds the line effect for timers up to 4.
        switch (game.enemies[enemyIdx].timer) {
          case 4: {
            int bodyShiftX = game.enemies[enemyIdx].facing == 0 ? 4 : -4;
            int overlayOffsetX = game.enemies[enemyIdx].facing == 0 ? -30 : 18;
            drawEnemyImage(g, enemyIdx, boss2StrikeImages[0], game.enemies[enemyIdx].baseX + bodyShiftX, game.enemies[enemyIdx].baseY);
            g.drawImage(boss2StrikeImages[1], game.enemies[enemyIdx].x + overlayOffsetX, game.enemies[enemyIdx].y - 40, 20);
            break;
          }
          default:
            drawEnemyImage(g, enemyIdx, boss2StrikeImages[0], game.enemies[enemyIdx].baseX, game.enemies[enemyIdx].baseY);
            break;
        }
        if (game.enemies[enemyIdx].timer <= 4) {
          drawLineEffect(g, enemyIdx, game.enemies[enemyIdx].timer);
          return;
        }
        break;
      case 48:
        // The dead image blinks on the parity of enemyTick.
        if (game.enemyTick % 2 == 0) {
          drawEnemyImage(g, enemyIdx, boss2DeadImage, game.enemies[enemyIdx].baseX, game.enemies[enemyIdx].baseY);
          return;
        }
        break;
      default:
        log("error boss2 draw mode[" + game.enemies[enemyIdx].state + "][" + game.enemies[enemyIdx].action + "] bx:by[" + game.enemies[enemyIdx].baseX + "][" + game.enemies[enemyIdx].baseY + "]");
        break;
    }
  }

  public final void drawBoss1(Graphics g, int enemyIdx) {
    int frame = game.enemies[enemyIdx].frame % 2;
    if (game.enemies[enemyIdx].action == 2) frame = 0;
    // States 1 and 20 walk and stand, 21 is hurt by action, 22 is down, 35 and 36 attack, 38
    // charges with the line effect, and 48 blinks. Any other state is logged.
    switch (game.enemies[enemyIdx].state) {
      case 1:
        drawEnemyImage(g, enemyIdx, boss1Frames[frame], game.enemies[enemyIdx].baseX, game.enemies[enemyIdx].baseY);
        return;
      case 20:
        drawEnemyImage(g, enemyIdx, boss1Frames[0], game.enemies[enemyIdx].baseX, game.enemies[enemyIdx].baseY);
        return;
      case 21:
        switch (game.enemies[enemyIdx].action) {
          case 30:
            // In action 30, clash frame 0 shows on three of four lockTicks values and clash frame
            // 1 on the fourth.
            switch (game.lockTicks % 4) {
              case 0:
              case 1:
              case 2:
                drawEnemyImage(g, enemyIdx, boss1ClashFrames[0], game.enemies[enemyIdx].baseX, game.enemies[enemyIdx].baseY);
                return;
              case 3:
                drawEnemyImage(g, enemyIdx, boss1ClashFrames[1], game.enemies[enemyIdx].baseX, game.enemies[enemyIdx].baseY);
                break;
              default:
                break;
            }
            return;
          case 31: {
            // Action 31 shifts the hit image 10 px toward the player's facing side.
            int hitShiftX = game.player.facing == 1 ? 10 : -10;
            drawEnemyImage(g, enemyIdx, boss1HitImage, game.enemies[enemyIdx].baseX + hitShiftX, game.enemies[enemyIdx].baseY);
            return;
          }
          default:
            drawEnemyImage(g, enemyIdx, boss1HitImage, game.enemies[enemyIdx].baseX, game.enemies[enemyIdx].baseY);
            return;
        }
      case 22:
        drawEnemyImage(g, enemyIdx, boss1HurtImg, game.enemies[enemyIdx].baseX, game.enemies[enemyIdx].baseY);
        return;
      case 35:
        // Outside hero modes 21 and 23 this uses boss1AttackFrames. In those modes, where drawBackground
        // blacks out the screen, it uses boss1ClashFrames.
        if (game.player.state != 21 && game.player.state != 23) {
          drawEnemyImage(g, enemyIdx, boss1AttackFrames[frame], game.enemies[enemyIdx].baseX, game.enemies[enemyIdx].baseY);
          return;
        }
        drawEnemyImage(g, enemyIdx, boss1ClashFrames[frame], game.enemies[enemyIdx].baseX, game.enemies[enemyIdx].baseY);
        return;
      case 36:
        drawEnemyImage(g, enemyIdx, boss1ClashFrames[frame], game.enemies[enemyIdx].baseX, game.enemies[enemyIdx].baseY);
        return;
      case 38:
        // Steps 3 and below, negatives included, show boss1ClashFrames[0]; steps 4 and up show
        // boss1ClashFrames[1].
        if (game.enemies[enemyIdx].timer <= 3) {
          drawEnemyImage(g, enemyIdx, boss1ClashFrames[0], game.enemies[enemyIdx].baseX, game.enemies[enemyIdx].baseY);
        } else if (game.enemies[enemyIdx].timer >= 4) {
          drawEnemyImage(g, enemyIdx, boss1ClashFrames[1], game.enemies[enemyIdx].baseX, game.enemies[enemyIdx].baseY);
        }
        if (game.enemies[enemyIdx].timer <= 4) {
          drawLineEffect(g, enemyIdx, game.enemies[enemyIdx].timer);
          return;
        }
        break;
      case 48:
        // Blinks on even blinkCounter while timer is above 5, and is drawn every call from 5 down.
        if (game.enemies[enemyIdx].timer > 5) {
          if (game.blinkCounter % 2 == 0) {
            drawEnemyImage(g, enemyIdx, boss1HurtImg, game.enemies[enemyIdx].baseX, game.enemies[enemyIdx].baseY);
            return;
          }
          break;
        }
        if (game.enemies[enemyIdx].timer <= 5) {
          drawEnemyImage(g, enemyIdx, boss1HurtImg, game.enemies[enemyIdx].baseX, game.enemies[enemyIdx].baseY);
          return;
        }
        break;
      default:
        log("error boss1 mode[" + game.enemies[enemyIdx].state + "][" + game.enemies[enemyIdx].action + "]");
        break;
    }
  }

  public final void drawBowEnemy(Graphics g, int enemyIdx) {
    int frame = game.enemies[enemyIdx].frame % 2;
    if (game.enemies[enemyIdx].action == 2) frame = 0;
    // States 1 and 20 use the walk frames, 21 the hurt poses by action, 22 the down image, 35 the
    // aiming frames and 48 the blinking down image.
    switch (game.enemies[enemyIdx].state) {
      case 1:
        drawEnemyImage(g, enemyIdx, bowMoveFrames[frame], game.enemies[enemyIdx].baseX, game.enemies[enemyIdx].baseY);
        return;
      case 20:
        drawEnemyImage(g, enemyIdx, bowMoveFrames[0], game.enemies[enemyIdx].baseX, game.enemies[enemyIdx].baseY);
        return;
      case 21:
        // Action 26 lifts by 10 and 15 px, pins to row 20, then shows the two throw resources,
        // with sound 0 at enemyTick 2.
        if (game.enemies[enemyIdx].action == 26) {
          if (game.enemyTick == 2) game.setSfx(0);
          switch (game.enemyTick) {
            case 0:
            case 1: {
              int liftY = game.enemyTick == 0 ? 10 : 15;
              drawEnemyImage(g, enemyIdx, bowHurtImage, game.enemies[enemyIdx].baseX, game.enemies[enemyIdx].baseY - liftY);
              return;
            }
            case 2:
            case 3:
              drawEnemyImage(g, enemyIdx, bowHurtImage, game.enemies[enemyIdx].baseX, 20);
              return;
            case 4:
            case 5:
              drawEnemyImage(g, enemyIdx, loadImage("enemy_throw1", 198), game.enemies[enemyIdx].baseX, 20);
              return;
            case 6:
              drawEnemyImage(g, enemyIdx, loadImage("enemy_throw2", 142), game.enemies[enemyIdx].baseX, 15);
              break;
            default:
              break;
          }
          return;
        }
        if (game.enemies[enemyIdx].action == 27) {
          switch (game.enemyTick) {
            case 0:
              break;
            default:
              // Move along the thrown arc and apply gravity to the vertical speed
              game.enemies[enemyIdx].x += game.knockbackArc[enemyIdx][0];
              game.enemies[enemyIdx].y -= game.knockbackArc[enemyIdx][1];
              // y never goes below 70, which caps how high the arc can climb.
              if (game.enemies[enemyIdx].y <= 70) game.enemies[enemyIdx].y = 70;
              game.knockbackArc[enemyIdx][1] -= game.knockbackArc[enemyIdx][2];
              break;
          }
          drawEnemyImage(g, enemyIdx, bowHurtImage, game.enemies[enemyIdx].baseX, game.enemies[enemyIdx].baseY);
          return;
        }
        if (game.enemies[enemyIdx].action == 30) {
          // Action 30 lifts the hurt image 20 px above baseY.
          int liftedY = game.enemies[enemyIdx].baseY - 20;
          drawEnemyImage(g, enemyIdx, bowHurtImage, game.enemies[enemyIdx].baseX, liftedY);
          return;
        }
        if (game.enemies[enemyIdx].action == 31) {
          int drawX;
          int drawY;
          switch (game.lockStrikeTick) {
            // Example: baseX 80, baseY 100, enemyLiftY 0 and lockStrikeTick 1 draw at (77, 96).
            case 0: drawX = game.enemies[enemyIdx].baseX - 2; drawY = game.enemies[enemyIdx].baseY - game.enemyLiftY - 4; break;
            case 1: drawX = game.enemies[enemyIdx].baseX - 3; drawY = game.enemies[enemyIdx].baseY - game.enemyLiftY - 4; break;
            case 2: drawX = game.enemies[enemyIdx].baseX - 4; drawY = game.enemies[enemyIdx].baseY - game.enemyLiftY - 8; break;
            default: drawX = game.enemies[enemyIdx].baseX - 2; drawY = game.enemies[enemyIdx].baseY - game.enemyLiftY - 4; break;
          }
          drawEnemyImage(g, enemyIdx, bowHurtImage, drawX, drawY);
          return;
        }
        if (game.enemies[enemyIdx].action == 32) {
          drawEnemyImage(g, enemyIdx, bowHurtImage, game.enemies[enemyIdx].baseX, game.enemies[enemyIdx].baseY);
          return;
        }
        drawEnemyImage(g, enemyIdx, bowHurtImage, game.enemies[enemyIdx].baseX, game.enemies[enemyIdx].baseY);
        return;
      case 22:
        drawEnemyImage(g, enemyIdx, bowDownImage, game.enemies[enemyIdx].baseX, game.enemies[enemyIdx].baseY);
        return;
      case 35:
        // aimTicks 0..4 shows bowStrikeFrames[0]; 5 and above, and any negative value, show
        // bowStrikeFrames[1].
        switch (game.aimTicks[enemyIdx]) {
          case 0:
          case 1:
          case 2:
          case 3:
          case 4:
            drawEnemyImage(g, enemyIdx, bowStrikeFrames[0], game.enemies[enemyIdx].baseX, game.enemies[enemyIdx].baseY);
            return;
          default:
            drawEnemyImage(g, enemyIdx, bowStrikeFrames[1], game.enemies[enemyIdx].baseX, game.enemies[enemyIdx].baseY);
            return;
        }
      case 48:
        // Blinks on even blinkCounter while timer is above 5, and is drawn every call from 5 down.
        if (game.enemies[enemyIdx].timer > 5) {
          if (game.blinkCounter % 2 == 0) {
            drawEnemyImage(g, enemyIdx, bowDownImage, game.enemies[enemyIdx].baseX, game.enemies[enemyIdx].baseY);
            return;
          }
          break;
        }
        if (game.enemies[enemyIdx].timer <= 5) {
          drawEnemyImage(g, enemyIdx, bowDownImage, game.enemies[enemyIdx].baseX, game.enemies[enemyIdx].baseY);
          return;
        }
        break;
      default:
        log("draw error enmode:" + game.enemies[enemyIdx].state + "/" + game.enemies[enemyIdx].action);
        break;
    }
  }

  /**
   * Draws item slot centred horizontally on fireX[slot], with its bottom edge on fireY[slot]. For
   * example, a 16 px wide image at fireX 100 is drawn from x 92.
   */
  public final void drawProjectile(Graphics g, int slot) {
    // While fireLandY is greater than fireY the shot has not landed. It spins unmirrored, and the
    // slot's box is recorded. After landing, the impact frame goes through drawEnemyImage, which
    // mirrors it by the slot's facing.
    if (game.fireLandY[slot] > game.fireY[slot]) {
      // The spin angle follows frameCount as for the type-16 shot, so angle 0 draws nothing on one
      // frame in four.
      drawRotated(enemyFireImage, game.fireX[slot] - imageWidth(enemyFireImage) / 2, game.fireY[slot] - imageHeight(enemyFireImage), game.frameCount % 4 * 90, 20);
      setEnemyHitBox(slot, enemyFireImage, game.fireX[slot] - imageWidth(enemyFireImage) / 2, game.fireY[slot] - imageHeight(enemyFireImage));
      return;
    }
    // fireImpactTick[slot] picks one of three images and must stay in 0..2.
    drawEnemyImage(g, slot, enemyFireFrames[game.fireImpactTick[slot]], game.fireX[slot] - imageWidth(enemyFireFrames[game.fireImpactTick[slot]]) / 2, game.fireY[slot] - imageHeight(enemyFireFrames[game.fireImpactTick[slot]]));
  }

  /**
   * Uses the same anchoring as drawProjectile: centred on arrowX[slot], bottom edge on arrowY[slot].
   */
  public final void drawMissile(Graphics g, int slot) {
    // While arrowLandY is greater than arrowY, the arrow is in flight. Even frameCount draws it as
    // stored and odd frameCount mirrors it.
    if (game.arrowLandY[slot] > game.arrowY[slot]) {
      switch (game.frameCount % 2) {
        case 0:
          g.drawImage(arrowImages, game.arrowX[slot] - imageWidth(arrowImages) / 2, game.arrowY[slot] - imageHeight(arrowImages), 20);
          break;
        case 1:
          drawFlipped(arrowImages, game.arrowX[slot] - imageWidth(arrowImages) / 2, game.arrowY[slot] - imageHeight(arrowImages), 2, 20);
          break;
        default:
          break;
      }
      setEnemyHitBox(slot, arrowImages, game.arrowX[slot] - imageWidth(arrowImages) / 2, game.arrowY[slot] - imageHeight(arrowImages));
      return;
    }
    // Landed: the small image is drawn through drawEnemyImage and recorded as the slot's box.
    drawEnemyImage(g, slot, arrowSmallImage, game.arrowX[slot] - imageWidth(arrowSmallImage) / 2, game.arrowY[slot] - imageHeight(arrowSmallImage));
  }

  /**
   * Draws the hero and the enemies in game.drawOrder. Its 11 entries use 10 for the hero and 0 to
   * 9 for enemy slots; drawTutorialScene calls sortDrawOrder just before this.
   */
  public final void drawActors(Graphics g) {
    for (int i = 0; i < 11; i++) {
      switch (game.drawOrder[i]) {
        case 10:
          drawHero(g);
          break;
        default:
          if (game.enemies[game.drawOrder[i]].type != 0) {
            drawEnemy(g, game.drawOrder[i]);
            // frameDone is set only for slots that were actually drawn in this call.
            game.enemies[game.drawOrder[i]].frameDone = true;
          }
          break;
      }
      // The marker check runs for every enemy entry, empty slots included. drawTargetMarker's own
      // tests decide whether anything appears.
      if (game.drawOrder[i] != 10) drawTargetMarker(g, game.drawOrder[i]);
    }
  }

  // Redraws the whole background when needed, otherwise only the regions covered by actors
  public final void drawBackground(Graphics g) {
    // Chooses between copying the whole backBuffer to the screen and copying back only the boxes
    // recorded on the previous frame.
    int shakeX = 0, shakeY = 0;
    boolean fullRedraw = false;
    // A full copy is forced by a pickup notice, by being in or just leaving phase 23 or 33, or by
    // having just entered phase 13 or 16.
    if (game.pickupNotice != 0) fullRedraw = true;
    if (game.previousPhase == 33) fullRedraw = true;
    if (game.previousPhase == 23) fullRedraw = true;
    if (game.phase == 33) fullRedraw = true;
    if (game.phase == 23) fullRedraw = true;
    if (game.previousPhase != 13 && game.phase == 13) fullRedraw = true;
    if (game.previousPhase != 16 && game.phase == 16) fullRedraw = true;
    // In phase 18, or on the frame after it, backBuffer is copied. With subState 4 the screen is
    // then blacked out and the method returns; otherwise it goes on to the checks below.
    if (game.phase == 18 || game.previousPhase == 18) {
      if (game.subState == 4) {
        g.drawImage(backBuffer, 0, 0, 20);
        g.setColor(0);
        g.fillRect(0, 0, 240, 320);
        return;
      }
      g.drawImage(backBuffer, 0, 0, 20);
    }
    // Phase 15 always gets a plain full copy and nothing else.
    if (game.phase == 15) {
      g.drawImage(backBuffer, 0, 0, 20);
      return;
    }
    switch (game.player.state) {
      case 13:
        // Shake offsets reach up to 2 px either way when nextRandom() is not negative, because -r
        // % 3 in Java equals -(r % 3). The screen is cleared first, so the strip the shifted copy
        // leaves uncovered is black.
        if (game.nextRandom() % 2 == 0) shakeX = game.nextRandom() % 3;
        else shakeX = -game.nextRandom() % 3;
        if (game.nextRandom() % 2 == 0) shakeY = game.nextRandom() % 3;
        else shakeY = -game.nextRandom() % 3;
        g.setColor(0);
        g.fillRect(0, 0, 240, 320);
        g.drawImage(backBuffer, shakeX, shakeY, 20);
        return;
      // Hero modes 21 and 23 leave the screen black; drawBoss1 switches to boss1ClashFrames in these
      // same modes.
      case 21:
      case 23:
        g.drawImage(backBuffer, 0, 0, 20);
        g.setColor(0);
        g.fillRect(0, 0, 240, 320);
        return;
      default:
        // After phase 18, 15 or 1, or when fullRedraw is set, a full copy replaces the partial
        // restore.
        if (game.previousPhase == 18 || game.previousPhase == 15 || game.previousPhase == 1 || fullRedraw) {
          g.drawImage(backBuffer, 0, 0, 20);
          return;
        }
        // A change in player state since the last frame also forces a full copy.
        if (game.player.state != game.player.previousState) {
          g.drawImage(backBuffer, 0, 0, 20);
          return;
        }
        // Partial restore: for each occupied slot, the shadow box and the hit box recorded on the
        // last draw are copied from the same coordinates in backBuffer, which erases last frame's
        // sprite. This only works if drawBackground runs before the new shadows and sprites are
        // drawn.
        for (int i = 0; i < 10; i++) {
          if (game.enemies[i].type != 0) {
            drawRegionClamped(g, backBuffer, game.enemies[i].shadowX, game.enemies[i].shadowY, game.enemies[i].shadowW, game.enemies[i].shadowH, game.enemies[i].shadowX, game.enemies[i].shadowY);
            drawRegionClamped(g, backBuffer, game.enemies[i].hitX, game.enemies[i].hitY, game.enemies[i].width, game.enemies[i].height, game.enemies[i].hitX, game.enemies[i].hitY);
          }
        }
        drawRegionClamped(g, backBuffer, game.player.shadowX, game.player.shadowY, game.player.shadowW, game.player.shadowH, game.player.shadowX, game.player.shadowY);
        drawRegionClamped(g, backBuffer, game.player.hitX, game.player.hitY, game.player.width, game.player.height, game.player.hitX, game.player.hitY);
        // The dirty rectangle from drawPowerEffect is restored once, and the flag is cleared.
        if (game.dirtyPending) {
          drawRegionClamped(g, backBuffer, game.dirtyX, game.dirtyY, game.dirtyW, game.dirtyH, game.dirtyX, game.dirtyY);
          game.dirtyPending = false;
        }
        return;
    }
  }

	public final void drawHero(Graphics g) {
		int frame = 0;
		// With hp below 15 and status above 0, the hero is skipped on even frameCount, which makes
		// it blink. Those frames also skip placeHeroSprite, the box update and the moveTimer wrap
		// at the end.
		if (game.player.hp < 15 && game.player.status > 0)
			if (game.frameCount % 2 == 0) {
				return;
			}
		// The walk frame comes from moveTimer: values 0 and 1 give frame 0, and 2 and 3 give frame
		// 1.
		frame = game.moveTimer % 4 <= 1 ? 0 : 1;

		// placeHeroSprite runs before the state switch, so the baseX/baseY read below are the
		// values it leaves.
		game.placeHeroSprite();
		switch (game.player.state) {
		// States 1 to 4 walk with heroMoveFrames, 5 waits with heroWaitFrames, and 6 shows its
		// single image.
		case 1:
		case 2:
		case 3:
		case 4:
			drawHeroImage(g, heroMoveFrames[frame], game.player.baseX, game.player.baseY);
			break;
		case 5: {
			drawHeroImage(g, heroWaitFrames[frame], game.player.baseX, game.player.baseY);
			break;
		}
		case 6:
			drawHeroImage(g, heroState6Image, game.player.baseX, game.player.baseY);
			break;
		case 29: {

			// State 29 draws the down image by the target enemy's facing, not the hero's. Facing 0
			// draws it as stored at x - 31, and facing 1 draws it mirrored at x - 22. Both record
			// the box directly because drawHeroImage is not used.
			if (game.enemies[game.player.targetIndex].facing == 0) {

				g.drawImage(heroDownImage, game.player.x - 31, game.player.y - 13, Graphics.LEFT | Graphics.TOP);
				setHeroHitBox(heroDownImage, game.player.x - 31, game.player.y - 13);
			} else if (game.enemies[game.player.targetIndex].facing == 1) {
				drawFlipped(heroDownImage, game.player.x - 22, game.player.y - 13,
						javax.microedition.lcdui.game.Sprite.TRANS_MIRROR, Graphics.LEFT | Graphics.TOP);
				setHeroHitBox(heroDownImage, game.player.x - 22, game.player.y - 13);
			}
			break;
		}

		// hurtTick 0 or 1 indexes heroDamageFrames. 2 and 3 both draw the blade at x-31, y-13.
		// Values above 3 draw nothing.
		case 9:
			if (game.hurtTick == 2) {
				drawHeroImage(g, heroDownImage, game.player.x - 31,
						game.player.y - 13);
			} else {
				if (game.hurtTick < 2) {
					drawHeroImage(g, heroDamageFrames[game.hurtTick],
							game.player.baseX, game.player.baseY);
				} else {
					if (game.hurtTick == 3) {
						drawHeroImage(g, heroDownImage, game.player.x - 31,
								game.player.y - 13);
					}
				}
			}
			break;
		case 10:
			drawHeroImage(g, heroDamageFrames[0], game.player.baseX, game.player.baseY);
			break;
		case 30:
		case 31:
			// States 30 and 31 follow screenTick. Ticks 1 and 3 show damage frame 0, tick 2 damage
			// frame 1, and 4 to 7 the down image; other values draw nothing.
			switch(game.screenTick){
			case 1:
			case 3:	
				drawHeroImage(g, heroDamageFrames[0], game.player.baseX, game.player.baseY);
				break;
			case 2:
				drawHeroImage(g, heroDamageFrames[1], game.player.baseX, game.player.baseY);
				break;
			case 4:
			case 5:
			case 6:
			case 7:
				drawHeroImage(g, heroDownImage, game.player.baseX, game.player.baseY);
				break;
			default:
				break;
			}
			break;
		case 12:
			// attackPose 0..7 indexes the eight heroComboFrames. 8 switches to the walk cycle in
			// heroPowerImages.
			if (game.attackPose != 8) {
				drawHeroImage(g, heroComboFrames[game.attackPose],
						game.player.baseX, game.player.baseY);
				break;
			} else {
				if (game.attackPose == 8) {
					drawHeroImage(g, heroPowerImages[frame], game.player.baseX,
							game.player.baseY);
				}
			}
			break;
		case 14:
			// Java's % keeps the sign of charge - 4, so charge below 4 gives a negative icon index.
			drawPowerEffect(g, (game.charge - 4) % 7);
			drawHeroImage(g, heroPowerImages[frame], game.player.baseX, game.player.baseY);
			break;
		case 15:
			// powerStrikeTick indexes heroPowerImages, so it must stay in 0..5.
			drawHeroImage(g, heroPowerImages[game.powerStrikeTick], game.player.baseX,
					game.player.baseY);
			drawPlayerChargeEffect(g);
			break;
		//战技1
		case 17:
			// States 13 and 16 to 19 hand over to the skill methods, which choose frames from
			// skillTick and return the player to state 5 when done.
			drawSpecialOne(g);
			break;
		//战技2
		case 16:
			drawWaterSwing(g);
			break;
		case 19:
			drawTwist(g);
			break;
		case 18:
			drawFireSword(g);
			break;
		case 13:
			drawSpecialSkill(g);
			break;
		case 21: {
			int bobY = 0;

			// Below 4 the combo count picks the frame directly. From 4 on the frame is held at 4
			// and bobs down 0..2 px, e.g. lockHoldTick 7 gives frame 4 at baseY + 1.
			int readyFrame = 0;
			if (game.lockHoldTick >= 4) {
				bobY = game.lockHoldTick % 3;

				readyFrame = 4;
			} else {
				readyFrame = game.lockHoldTick;
			}

			drawHeroImage(g, heroSwaReadyImages[readyFrame],
					game.player.baseX, game.player.baseY + bobY);
			break;
		}

		case 22: {
			int bobY = 0;

			// State 22 always holds ready frame 4 and bobs down by lockHoldTick % 3 px.
			bobY = game.lockHoldTick % 3;

			drawHeroImage(g, heroSwaReadyImages[4], game.player.baseX, game.player.baseY + bobY);

			break;
		}
		case 23:
		case 24: {
			// mode 7 uses the four-frame heroSwaDefendImages sequence. Other types use the heroSwaAttackImages
			// path with a random animation at step 1.
			if(game.player.mode!=7){
			switch (game.lockStrikeTick) {
			// Only lockStrikeTick 0 draws in this path, using attack frame 0. Ticks 1 and 2 draw
			// nothing.
			case 0:
				switch (game.lockStrikeTick) {
				case 0:
					drawHeroImage(g, heroSwaAttackImages[0], game.player.baseX, game.player.baseY);
					break;
				case 3:
					drawHeroImage(g, heroSwaAttackImages[1], game.player.baseX, game.player.baseY);
					break;
				case 4:
					drawRotated(heroSwaAttackImages[2], game.player.baseX,
							game.player.baseY, 270, Graphics.LEFT | Graphics.TOP);

					setHeroHitBox(heroSwaAttackImages[2], game.player.baseX, game.player.baseY);

					break;
				case 5:
					drawHeroImage(g, heroSwaAttackImages[2], game.player.baseX,
							game.player.baseY);
					break;
				}
				break;

			// Step 1 starts a random animation, with pieceSetId in 0..3 when nextRandom() is
			// non-negative.
			case 1:
				game.piecesStep = 0;
				game.pieceSetId = game.nextRandom() % 4;
				game.piecesActive = true;
				break;

			case 2:
				break;
			}

			// Sequence finished: action 24 continues in state 26 and others in state 21.
			// lockHoldTick 4 makes the next phase open on its held frame.
			if (game.lockStrikeTick >= 2) {
				game.lockStrikeTick = 0;
				if (game.player.state != 24) {
					game.setPlayerState(21);

				} else {
					game.setPlayerState(26);
				}

				game.lockHoldTick = 4;
			}
			}else{
				if(game.player.mode==7){
					// Mode 7 draws defend frame lockStrikeTick on every call. At 3 it resets the
					// tick and moves on, the same way as the other path.
					drawHeroImage(g, heroSwaDefendImages[game.lockStrikeTick], game.player.baseX,game.player.baseY);
					// heroSwaDefendImages has four entries, so lockStrikeTick must not pass 3 here. 3 is the
					// last frame and ends the sequence.
					if (game.lockStrikeTick >= 3) {
						game.lockStrikeTick = 0;
						if (game.player.state != 24) {
							game.setPlayerState(21);

						} else {
							game.setPlayerState(26);
						}

						game.lockHoldTick = 4;
					}
				}
			}
			break;
		}

		case 26:
		case 25: {
			// States 25 and 26: at lockStrikeTick 5 the last attack frame is drawn, then
			// endSwordLock runs and the player returns to state 5.
			if (game.lockStrikeTick == 5) {
				switch (game.lockStrikeTick) {
				case 0:
					drawHeroImage(g, heroSwaAttackImages[0], game.player.baseX,
							game.player.baseY);
					break;
				case 3:
					drawHeroImage(g, heroSwaAttackImages[1], game.player.baseX,
							game.player.baseY);
					break;
				case 4:
					drawRotated(heroSwaAttackImages[2], game.player.baseX,
							game.player.baseY, 270, Graphics.LEFT | Graphics.TOP);

					setHeroHitBox(heroSwaAttackImages[2], game.player.baseX, game.player.baseY);

					break;

				case 5:
					drawHeroImage(g, heroSwaAttackImages[2], game.player.baseX,
							game.player.baseY);
					break;

				}
				game.endSwordLock();
				game.setPlayerState(5);
				break;
			} else {
				// Below 5, tick 0 draws attack frame 0, tick 3 frame 1 and tick 4 frame 2 rotated
				// 270 degrees; ticks 1 and 2 draw nothing. Ticks above 5 draw nothing at all.
				if (game.lockStrikeTick < 5) {
					switch (game.lockStrikeTick) {
					case 0:
						drawHeroImage(g, heroSwaAttackImages[0], game.player.baseX,
								game.player.baseY);
						break;
					case 3:
						drawHeroImage(g, heroSwaAttackImages[1], game.player.baseX,
								game.player.baseY);
						break;
					case 4:
						// The rotated frame is drawn through directGraphics without mirroring, and
						// its box is recorded at the same top-left.
						drawRotated(heroSwaAttackImages[2], game.player.baseX,
								game.player.baseY, 270, Graphics.LEFT | Graphics.TOP);

						setHeroHitBox(heroSwaAttackImages[2], game.player.baseX, game.player.baseY);

						break;
					case 5:
						drawHeroImage(g, heroSwaAttackImages[2], game.player.baseX,
								game.player.baseY);
						break;

					}
				}
			}
			break;
		}
		default:
			log(new StringBuffer()
					.append("error draw hero [").append(game.player.state).append("]")
					.toString());
		}
		// moveTimer wraps to 0 once it reaches 4, which keeps the walk-frame test above in range.
		if (game.moveTimer >= 4) {
			game.moveTimer = 0;
		}
	}

	/**
	 * Special one, one step per skillTick. Steps 3 to 6 push the player toward the facing side,
	 * +x for facing 1 and -x for facing 0. Step 7 draws the idle frame and returns to state 5.
	 */
	public final void drawSpecialOne(Graphics g) {
		int drawX = 0;
		int drawY = 0;
		int leftFacingOffsetX = 0;
		Image image = null;
		// drawX/drawY start at the player's position as it was before any push made in this call.
		drawX = 0 + game.player.x;
		drawY = 0 + game.player.y;
		switch (game.skillTick) {
		case 0:
		case 1:
		case 2: {

			// leftFacingOffsetX starts at 0, so steps 0 to 2 use -16 for both facings.
			leftFacingOffsetX -= 16;

			drawX += (game.player.facing == 1 ? -16 : leftFacingOffsetX);
			drawY -= 51;

			drawHeroImage(g, heroComboFrames[0], drawX, drawY);
			break;
		}
		case 3: {
			leftFacingOffsetX -= 56;

			// drawX is computed before shiftPlayer, so this frame draws at the old position and
			// the push shows on the next call.
			drawX += (game.player.facing == 1 ? -13 : leftFacingOffsetX);
			drawY -= 38;
			if (game.player.facing == 1) {
				game.shiftPlayer(8);
			} else if (game.player.facing == 0) {
				game.shiftPlayer(-8);
			}

			drawHeroImage(g, heroComboFrames[2], drawX, drawY);
			game.setSfx(7);
			drawSwordAura(g);
			break;
		}
		// Step 4 pushes 5 px, then falls through into step 5's drawing.
		case 4: {
			if (game.player.facing == 1) {
				game.shiftPlayer(5);
			} else {
				game.shiftPlayer(-5);
			}
		}
		case 5:
			// Steps 4 and 5 read hero_special2 from its resource on each call. Here facing 1 is
			// mirrored, the reverse of drawHeroImage, and the box is not recorded.
			image = loadImage("hero_special2", 526);

			drawY -= 40;

			if (game.player.facing == 1) {
				drawX -= 38;
				drawFlipped(image, drawX, drawY, javax.microedition.lcdui.game.Sprite.TRANS_MIRROR, Graphics.LEFT | Graphics.TOP);
			} else if (game.player.facing == 0) {
				drawX -= 15;
				g.drawImage(image, drawX, drawY, Graphics.LEFT | Graphics.TOP);
			}
			drawSwordAura(g);
			break;

		// Step 6 pushes 3 px, draws combo frame 4 and keeps the aura.
		case 6:
			leftFacingOffsetX -= 11;
			drawX += (game.player.facing == 1 ? -32 : leftFacingOffsetX);
			drawY -= 41;
			if (game.player.facing == 1) {
				game.shiftPlayer(3);
			} else if (game.player.facing == 0) {
				game.shiftPlayer(-3);
			}
			drawHeroImage(g, heroComboFrames[4], drawX, drawY);
			drawSwordAura(g);
			break;

		// Step 7 draws the standing frame and returns the player to state 5. Any other step does
		// the same after logging, but without drawing.
		case 7: {
			leftFacingOffsetX = -16;

			drawX += (game.player.facing == 1 ? -16 : leftFacingOffsetX);
			drawY -= 51;

			drawHeroImage(g, heroComboFrames[0], drawX, drawY);
			game.setPlayerState(5);
			return;
		}

		default:
			game.setPlayerState(5);
			log(new StringBuffer()
					.append("error special1: ").append(game.skillTick)
					.toString());
			return;
		}

		return;
	}

	/**
	 * Special two: frame selects heroSkillImages (0..5), drawX/drawY give the draw position and
	 * pushX is the per-step push, negative for facing 1.
	 */
	public final void drawWaterSwing(Graphics g) {
		// Each step sets the frame, the draw position and pushX, and the push is applied once
		// after the switch.
		int frame = 0;
		int drawY = 0;
		int drawX = 0;
		int offsetX = 0;

		int pushX = 0;
		switch (game.skillTick) {
		case 0:
		// Steps 0 and 6 stand at frame 0 with no push.
		case 6: {
			frame = 0;
			drawX = game.player.x - 16;
			drawY = game.player.y - 51;

			break;
		}
		case 1: {
			frame = 1;
			// Facing 1 pushes the player toward -x and other facings toward +x. Steps 1 to 5 push
			// 2, 3, 4, 3 and 2 px.
			offsetX = (game.player.facing == 1 ? -18 : -30);
			pushX = 0 + (game.player.facing == 1 ? -2 : 2);
			drawX = game.player.x + offsetX;
			drawY = game.player.y - 40;

			break;
		}
		case 2: {
			frame = 2;
			offsetX = (game.player.facing == 1 ? -20 : -40);
			pushX = 0 + (game.player.facing == 1 ? -3 : 3);
			drawX = game.player.x + offsetX;
			drawY = game.player.y - 53;

			break;
		}
		case 3: {
			frame = 3;
			offsetX = (game.player.facing == 1 ? -33 : -49);
			pushX = 0 + (game.player.facing == 1 ? -4 : 4);
			drawX = game.player.x + offsetX;
			drawY = game.player.y - 49;
			// Step 3 starts sound 7. Steps 3 and 4 also add the aura from drawSwordAura.
			game.setSfx(7);
			drawSwordAura(g);
			break;
		}
		case 4: {
			frame = 4;
			offsetX = (game.player.facing == 1 ? -34 : -14);
			pushX = 0 + (game.player.facing == 1 ? -3 : 3);
			drawX = game.player.x + offsetX;
			drawY = game.player.y - 54;
			drawSwordAura(g);
			break;
		}
		case 5: {
			frame = 5;
			offsetX = (game.player.facing == 1 ? -9 : -21);
			pushX = 0 + (game.player.facing == 1 ? -2 : 2);
			drawX = game.player.x + offsetX;
			drawY = game.player.y - 55;
			break;
		}
		// Steps 7 and 8 push 2 px and show the standing frame. Step 8 also returns the player to
		// state 5, but still draws in this call.
		case 7: {
			offsetX = 0;
			frame = 0;
			pushX = 0;

			pushX += (game.player.facing == 1 ? -2 : 2);
			drawX = game.player.x - 16;
			drawY = game.player.y - 55;
			break;
		}
		case 8: {

			frame = 0;
			offsetX = 0;
			pushX = 0;

			pushX = pushX + (game.player.facing == 1 ? -2 : 2);

			drawX = game.player.x - 16;
			drawY = game.player.y - 51;
			game.setPlayerState(5);
			break;
		}
		default:
			game.setPlayerState(5);
			log(new StringBuffer()
					.append("error special2 ").append(game.skillTick)
					.toString());
		}

		// The push happens before the draw, but drawX was taken from the old x, so the sprite lags
		// the push by one call.
		game.shiftPlayer(pushX);
		drawHeroImage(g, heroSkillImages[frame], drawX, drawY);
		// Frames are swapped only after the last frame is drawn, so heroSkillImages is still loaded
		// for that draw.
		if (game.skillTick >= 8) {
			freeHeroWaterSwingImages();
			loadHeroComboImages();
		}
	}

	/**
	 * Special three: offsetX first holds the main frame's x offset. In steps 4 to 6 it is reused
	 * for the fire image's offset, with flameX/flameY as that image's position.
	 */
	public final void drawFireSword(Graphics g) {
		// bodyOffsetX stays 0 except in steps 1, 4 and 5, so in the other steps offsetX is just
		// the facing offset.
		int frame = 0;
		int drawY = 0;
		int drawX = 0;
		int bodyOffsetX = 0;
		int flameX = 0;
		int offsetX = 0;
		int flameY = 0;
		// Steps 4 to 6 also set a flame position, and step 7 returns the player to state 5.
		switch (game.skillTick) {
		case 0: {
			frame = 0;
			offsetX = bodyOffsetX + (game.player.facing == 1 ? -15 : -16);
			drawX = game.player.x + offsetX;
			drawY = game.player.y - 51;

			break;
		}
		case 1: {
			frame = 1;
			bodyOffsetX = (game.player.facing == 1 ? -34 : -14);
			drawX = game.player.x + bodyOffsetX;
			drawY = game.player.y - 48;

			break;
		}
		case 2: {
			frame = 2;
			offsetX = bodyOffsetX + (game.player.facing == 1 ? -11 : -19);
			drawX = game.player.x + offsetX;
			drawY = game.player.y - 58;

			break;
		}
		case 3: {
			frame = 3;
			offsetX = bodyOffsetX + (game.player.facing == 1 ? -18 : -12);
			drawX = game.player.x + offsetX;
			drawY = game.player.y - 73;
			break;
		}
		case 4: {
			frame = 4;
			bodyOffsetX = (game.player.facing == 1 ? -19 : -39);
			drawX = game.player.x + bodyOffsetX;
			drawY = game.player.y - 45;
			offsetX = (game.player.facing == 1 ? -7 : -46);
			flameX = game.player.x + offsetX;
			flameY = game.player.y - 36;

			break;
		}
		case 5: {
			frame = 5;
			bodyOffsetX = (game.player.facing == 1 ? -16 : -42);
			drawX = game.player.x + bodyOffsetX;
			drawY = game.player.y - 49;
			offsetX = (game.player.facing == 1 ? 0 : -34);
			flameX = game.player.x + offsetX;
			flameY = game.player.y - 34;

			break;
		}
		case 6: {
			frame = 0;
			offsetX = bodyOffsetX + (game.player.facing == 1 ? -15 : -16);
			drawX = game.player.x + offsetX;
			drawY = game.player.y - 51;

			offsetX = (game.player.facing == 1 ? 8 : -24);
			flameX = game.player.x + offsetX;
			flameY = game.player.y - 18;
			break;
		}
		case 7: {
			frame = 0;
			offsetX = bodyOffsetX + (game.player.facing == 1 ? -15 : -16);
			drawX = game.player.x + offsetX;
			drawY = game.player.y - 51;
			game.setPlayerState(5);
			break;
		}
		default:
			game.setPlayerState(5);
			log(new StringBuffer()
					.append("error special2 :").append(game.skillTick)
					.toString());

		}
		int size = 0;
		// The body frame is drawn before the flame, so the flame sits in front of it.
		drawHeroImage(g, heroSkillImages[frame], drawX, drawY);
		switch (game.skillTick) {
		// Step 4 starts sound 1, then falls through to the flame draw.
		case 4:
			game.setSfx(1);
		case 5:
		case 6: {
			// skillTick 4, 5 and 6 map to enemy_fire1..3. Each name is passed the same number as
			// in drawSkillFireOnEnemies.
			switch (game.skillTick - 4) {
			case 0:
				size = 686;
				break;
			case 1:
				size = 494;
				break;
			case 2:
				size = 255;
				break;
			}

			drawHeroImage(g, loadImage(new StringBuffer()
					.append("enemy_fire").append(1 + (game.skillTick - 4))
					.toString(), size),
					flameX, flameY);
			break;
		}
		}

		// From step 7 on, the skill set is freed and the combo frames reloaded.
		// loadHeroComboImages returns at once if the combo frames are still loaded.
		if (game.skillTick >= 7) {
			freeHeroFireSwordImages();
			loadHeroComboImages();
		}
	}

	/**
	 * Special four: frame selects heroSkillImages (0..3). Steps 6 and 7 draw frame 0 and return to
	 * state 5, and from step 6 the frames are swapped out.
	 */
	public final void drawTwist(Graphics g) {
		int drawX = 0;
		int drawY = 0;
		int frame = 0;
		// Each step picks a frame and an offset by facing. Step 4 reaches the highest pose and
		// steps 6 and 7 finish.
		switch (game.skillTick) {
		case 0: {
			frame = 0;
			int offsetX = game.player.facing == 1 ? -15 : -16;
			drawX = game.player.x + offsetX;
			drawY = game.player.y - 51;
			break;
		}
		case 1:
		case 2: {
			frame = 1;
			int offsetX = game.player.facing == 1 ? -36 : -17;
			drawX = game.player.x + offsetX;
			drawY = game.player.y - 36;
			break;
		}
		case 3: {
			frame = 2;
			int offsetX = game.player.facing == 1 ? -21 : -49;
			drawX = game.player.x + offsetX;
			drawY = game.player.y - 62;
			break;
		}
		case 4: {
			// Step 4 starts sound 7 and draws the highest pose, 91 px above y.
			game.setSfx(7);
			frame = 3;
			int offsetX = game.player.facing == 1 ? -61 : -23;
			drawX = game.player.x + offsetX;
			drawY = game.player.y - 91;
			break;
		}
		case 5: {
			frame = 0;
			int offsetX = game.player.facing == 1 ? -15 : -16;
			drawX = game.player.x + offsetX;
			drawY = game.player.y - 55;
			break;
		}
		// Steps 6 and 7 keep frame 0 and return the player to state 5, and the frees below run
		// from step 6.
		case 6:
		case 7: {
			int offsetX = game.player.facing == 1 ? -15 : -16;
			drawX = game.player.x + offsetX;
			drawY = game.player.y - 51;
			game.setPlayerState(5);
			break;
		}
		default:
			game.setPlayerState(5);
			log(new StringBuffer()
					.append("error special2 :").append(game.skillTick)
					.toString());
		}
		// Drawn after the switch for every step, including the final ones.
		drawHeroImage(g, heroSkillImages[frame], drawX, drawY);
		if (game.skillTick >= 6) {
			freeHeroTwistImages();
			loadHeroComboImages();
		}
	}

	/**
	 * Only actions 16 and 17 set an image. Callers must be in one of those actions, otherwise
	 * drawImage gets null. skillTick values not listed keep the x offset at 0.
	 */
	public final void drawSwordAura(Graphics g) {
		Image image = null;
		int offsetX = 0;
		int offsetY = 0;
		// State 16 uses hero_swa_eff3 at y - 64 and state 17 uses hero_swa_eff2 at y - 51. Each is
		// read from its resource on every call.
		switch (game.player.state) {
		case 16:
			offsetY = -64;
			image = loadImage("hero_swa_eff3", 276);
			switch (game.skillTick) {
			case 3:
				offsetX = game.player.facing == 1 ? 6 : -55;
				break;
			case 4:
				offsetX = game.player.facing == 1 ? 16 : -65;
				break;
			}
			break;
		case 17:
			offsetY = -51;
			image = loadImage("hero_swa_eff2", 276);
			switch (game.skillTick) {
			case 3:
				offsetX = game.player.facing == 1 ? 10 : -59;
				break;
			case 4:
			case 5:
				offsetX = game.player.facing == 1 ? 17 : -66;
				break;
			case 6:
				offsetX = game.player.facing == 1 ? 19 : -68;
				break;
			}
			break;
		}
		// Facing 1 draws the aura as stored and other facings mirror it. No box is recorded.
		if (game.player.facing == 1) {
			g.drawImage(image, game.player.x + offsetX, game.player.y + offsetY, Graphics.LEFT | Graphics.TOP);
			return;
		}
		drawFlipped(image, game.player.x + offsetX, game.player.y + offsetY,
				javax.microedition.lcdui.game.Sprite.TRANS_MIRROR, Graphics.LEFT | Graphics.TOP);
	}

	/**
	 * Special skill over skillTick 0..24. Step 24 resets skillTick to 0 and returns to state
	 * 5. Steps 21..23 also draw fire on the enemies.
	 */
	public final void drawSpecialSkill(Graphics g) {
		int stepParity = 0;
		int offsetY = 0;
		int offsetX = 0;

		// stepParity does two jobs. It picks power icon 0 or 1 in steps 0 to 5, and it adds 1 px
		// to x on odd steps, which shakes the sprite.
		stepParity = game.skillTick % 2;
		switch (game.skillTick) {
		case 0:
		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
			// Steps 0 to 5 hold the standing frame while the power icon flickers.
			specialSkillFrame = heroComboFrames[0];
			offsetX = game.player.facing == 1 ? -18 : -13;
			offsetY = -51;
			drawPowerEffect(g, stepParity);
			break;
		case 6:
			// Steps 6 to 11 alternate the standing frame and hero_special1 while the power icon
			// grows from 3 to 6.
			drawPowerEffect(g, 3);
			specialSkillFrame = loadImage("hero_special1", 642);
			offsetX = game.player.facing == 1 ? -13 : -16;
			offsetY = -65;
			break;
		case 7:
			drawPowerEffect(g, 4);
			specialSkillFrame = heroComboFrames[0];
			offsetX = game.player.facing == 1 ? -18 : -13;
			offsetY = -51;
			break;
		case 8:
			drawPowerEffect(g, 3);
			specialSkillFrame = loadImage("hero_special1", 642);
			offsetX = game.player.facing == 1 ? -13 : -16;
			offsetY = -65;
			break;

		case 9:
			drawPowerEffect(g, 4);
			specialSkillFrame = heroComboFrames[0];
			offsetX = game.player.facing == 1 ? -18 : -13;
			offsetY = -51;
			break;

		case 10:
			drawPowerEffect(g, 5);
			specialSkillFrame = loadImage("hero_special1", 642);
			offsetX = game.player.facing == 1 ? -13 : -16;
			offsetY = -65;
			break;

		case 11:
			drawPowerEffect(g, 6);
			specialSkillFrame = loadImage("hero_special1", 642);
			offsetX = game.player.facing == 1 ? -13 : -16;
			offsetY = -65;
			break;

		// Steps 12 to 15 and 17 to 20 run hero_special2 to hero_special5 twice, with sound 11 on
		// steps 13 and 18. Step 16 shows hero_special1 between the two runs.
		case 12:
		case 17:
			specialSkillFrame = loadImage("hero_special2", 526);
			offsetX = game.player.facing == 1 ? -15 : -38;
			offsetY = -40;
			break;

		case 13:
		case 18:
			specialSkillFrame = loadImage("hero_special3", 751);
			offsetX = game.player.facing == 1 ? -37 : -16;
			offsetY = -36;
			game.setSfx(11);
			break;
		case 14:
		case 19:
			specialSkillFrame = loadImage("hero_special4", 1099);
			offsetX = game.player.facing == 1 ? -23 : -47;
			offsetY = -59;
			break;

		case 15:
		case 20:
			specialSkillFrame = loadImage("hero_special5", 1367);
			offsetX = game.player.facing == 1 ? -60 : -24;
			offsetY = -85;
			break;
		case 16:
			specialSkillFrame = loadImage("hero_special1", 642);
			offsetX = game.player.facing == 1 ? -13 : -16;
			offsetY = -65;
			break;
		case 21:
			// Steps 21 to 23 lower hero_swa_ready3 from y - 56 to y - 40 while
			// drawSkillFireOnEnemies plays the fire.
			specialSkillFrame = loadImage("hero_swa_ready3", 455);
			offsetX = game.player.facing == 1 ? -24 : -8;
			offsetY = -56;
			break;

		case 22:
			specialSkillFrame = loadImage("hero_swa_ready3", 455);
			offsetX = game.player.facing == 1 ? -24 : -8;
			offsetY = -47;
			break;

		case 23:
			specialSkillFrame = loadImage("hero_swa_ready3", 455);
			offsetX = game.player.facing == 1 ? -24 : -8;
			offsetY = -40;
			break;

		case 24:
			specialSkillFrame = heroComboFrames[0];
			offsetX = game.player.facing == 1 ? -18 : -13;
			offsetY = -51;
			// Step 24 resets skillTick to 0 before the fire call below, so that call draws
			// nothing. skillTick must stay within 0 to 24; any other value leaves
			// specialSkillFrame at the null set by the previous call.
			game.skillTick = 0;
			game.setPlayerState(5);
			break;
		}
		drawHeroImage(g, specialSkillFrame, game.player.x + offsetX + stepParity,
				game.player.y + offsetY);
		drawSkillFireOnEnemies(g, game.skillTick);
		// Dropping the reference lets a frame read by loadImage be collected between calls.
		specialSkillFrame = null;
	}

	public final void drawSkillFireOnEnemies(Graphics g, int i) {
		Image image = null;
		int offsetX = 0;

		int offsetY = 0;

		// Only steps 21 to 23 draw; any other value returns at once.
		if (i < 21 || i > 23) {
			return;
		}
		// Step 21 starts sound 1. The three steps use enemy_fire1 to enemy_fire3 with shrinking
		// offsets, each read from its resource on every call.
		switch (i) {
		case 21: {
			game.setSfx(1);
			image = loadImage("enemy_fire1", 686);
			offsetX = -26;
			offsetY = -36;

			break;
		}
		case 22: {
			image = loadImage("enemy_fire2", 494);
			offsetX = -17;
			offsetY = -35;
			break;
		}
		case 23: {
			image = loadImage("enemy_fire3", 255);
			offsetX = -8;
			offsetY = -18;
			break;
		}
		}

		// The parameter i is reused as the slot index. Only slots 0 to 2 are checked, and types 0,
		// 6, 7, 11 and 13 are skipped. The fire is drawn at the slot's x/y rather than
		// baseX/baseY, unmirrored and unrecorded.
		for (i = 0; i < 3; i++) {

			if (game.enemies[i].type != 0 && game.enemies[i].type != 6 && game.enemies[i].type != 7 && game.enemies[i].type != 11 && game.enemies[i].type != 13)
			{
				g.drawImage(image, (0 * 100 + game.enemies[i].x) + offsetX, (0 * 100 + game.enemies[i].y) + offsetY,
						Graphics.LEFT | Graphics.TOP);
			}
		}
	}

    // Highlight colour for an animation step 0-9; any other step gives black.
    public final int colorOf(int step) {
        // Callers pass screenTick or screenTick % 10, so the highlight steps through these ten
        // values and then repeats.
        int rgb = 0;
        switch (step) {
            case 0:  rgb = 0; break;
            case 1:  rgb = 85; break;
            case 2:  rgb = 170; break;
            case 3:  rgb = 255; break;
            case 4:  rgb = 28159; break;
            case 5:  rgb = 37631; break;
            case 6:  rgb = 2406143; break;
            case 7:  rgb = 56319; break;
            case 8:  rgb = 2424831; break;
            case 9:  rgb = 11993087; break;
            default: break;
        }
        return rgb;
    }

    public final void drawContinuePrompt(Graphics gfx) {
        int color = this.colorOf(this.game.screenTick);
        // titleImage must be loaded. After loadEndImage it holds the end picture instead of the
        // title.
        gfx.drawImage(this.titleImage, 0, 0, 20);
        // With lineHeight = 16 the prompt sits at y = 320 - 48 - 3 = 269; colorOf gives black
        // once depth passes 9.
        this.drawOutlinedString("\u6309 \u786e\u5b9a\u952e \u7ee7\u7eed", (240 - this.font.stringWidth("\u6309 \u786e\u5b9a\u952e \u7ee7\u7eed")) / 2, 320 - this.lineHeight * 3 - 3, color, 16777215, 20, gfx);
    }

    public final void drawTitleScreen(Graphics gfx) {
        // screenTick drives this screen: tick 0 loads the title assets, ticks 1 to 5 show the
        // title, and tick 6 opens the menu.
        switch (this.game.screenTick) {
            case 0: 
                // Each missing image is loaded on its own after saveResumeState. A failed read of
                // title.png leaves titleImage null, and the next call at tick 0 tries again.
                if (this.titleImage == null) {
                    this.saveResumeState();
                    try {
                        this.titleImage = Image.createImage("/image/title.png");
                    } catch (IOException e) {
                        // empty catch block
                    }
                }
                if (this.menuBarImage == null) {
                    this.saveResumeState();
                    this.menuBarImage = this.loadImage("big_menu_bar", 657);
                }
                if (this.menuTitleImage == null) {
                    this.saveResumeState();
                    this.menuTitleImage = this.loadImage("big_menu_title", 955);
                }
                // Unless the previous phase was 28, tick 0 already switches to phase 8 and draws
                // the menu. Coming from phase 28, nothing is drawn at tick 0.
                if (this.game.previousPhase != 28) {
                    gfx.drawImage(this.titleImage, 0, 0, 20);
                    this.game.setPhase((byte)8);
                    this.drawMenu(gfx);
                    break;
                }
                break;
            case 1: 
            case 2: 
            case 3: 
            case 4: 
            case 5: {
                gfx.drawImage(this.titleImage, 0, 0, 20);
                break;
            }
            case 6: {
                // Tick 6 resets the cursor to entry 0 before drawing the menu.
                this.game.setPhase((byte)8);
                this.game.menuIndex = 0;
                this.drawMenu(gfx);
            }
        }
    }

    public final void drawMenu(Graphics gfx) {
        int offsetX = 0;
        int offsetY = 0;
        byte selectedItem = this.game.menuIndex;
        // On ticks that are multiples of 5 the title row moves by screenTick % 2. So ticks 5, 15
        // and 25 nudge it by 1 px, while 10 and 20 do not.
        if (this.game.screenTick % 5 == 0) {
            offsetX = this.game.screenTick % 2;
            offsetY = this.game.screenTick % 2;
        }
        // Anchor 17 centres the bar on x 120. Its top sits 10 px plus its own height above the
        // bottom edge.
        gfx.drawImage(this.menuBarImage, 120, 320 - this.imageHeight(this.menuBarImage) - 10, 17);
        // Row menuIndex of the 7-row title strip is centred in the bar. Example: a bar 40 high and
        // a strip 140 high place the row (40 - 17 - 1) / 2 = 11 px below the bar's top.
        this.drawFrame(gfx, this.menuTitleImage, 1, 7, selectedItem, (240 - this.imageWidth(this.menuTitleImage) - 1) / 2 + offsetX, 320 - this.imageHeight(this.menuBarImage) - 10 + (this.imageHeight(this.menuBarImage) - this.imageHeight(this.menuTitleImage) / 8 - 1) / 2 + offsetY);
        this.drawConfirmButton(gfx);
    }

    public final void drawMenuItemScreen(Graphics gfx) {
        int offsetY = 0;
        // The highlight colour cycles every 10 ticks.
        int color = this.colorOf(this.game.screenTick % 10);
        int textY = 0;
        // menuIndex selects the screen: 0 the two-entry start choice, 1 nothing, 2 sound, 3 help,
        // 4 ranking, 5 contact.
        switch (this.game.menuIndex) {
            case 0: {
                // The upper bar moves up by lineHeight * 3 / 5 per step in integer arithmetic,
                // e.g. 16 * 3 / 5 = 9 pixels.
                int upperBarY = 320 - this.imageHeight(this.menuBarImage) - 10 - this.game.screenTick * (this.lineHeight * 3 / 5);
                int lowerBarY = 320 - this.imageHeight(this.menuBarImage) - 10 + this.imageHeight(this.menuBarImage) / 2;
                switch (this.game.screenTick) {
                    case 0: 
                    case 1: 
                    case 2: 
                    case 3: 
                    case 4: 
                    case 5: {
                        // 240 - width >> 1 parses as (240 - width) >> 1, which centres the bar.
                        // Both halves are drawn, so they split apart as upperBarY rises by
                        // lineHeight * 3 / 5 per tick.
                        this.drawFrame(gfx, this.menuBarImage, 1, 2, 0, 240 - this.menuBarImage.getWidth() >> 1, upperBarY);
                        this.drawFrame(gfx, this.menuBarImage, 1, 2, 1, 240 - this.menuBarImage.getWidth() >> 1, lowerBarY);
                    }
                }
                if (this.game.screenTick > 5) {
                    String newGameLabel = "\u5f00\u59cb\u65b0\u6e38\u620f";
                    String loadGameLabel = "\u8bfb\u53d6\u8fdb\u5ea6";
                    // From tick 6 on, the layout freezes at the upper half's tick-5 position, with
                    // the title row 28 px below it.
                    upperBarY = 320 - this.imageHeight(this.menuBarImage) - 10 - 5 * (this.lineHeight * 3 / 5);
                    offsetY = upperBarY + 28;
                    this.drawFrame(gfx, this.menuTitleImage, 1, 7, this.game.menuIndex, (240 - this.imageWidth(this.menuTitleImage)) / 2, offsetY);
                    // startChoice 9 or 10 picks which of the two entries gets the animated colour; any
                    // other value draws neither entry.
                    if (this.game.startChoice == 9) {
                        offsetY += 2;
                        textY = offsetY + this.imageHeight(this.menuTitleImage) / 7;
                        this.drawOutlinedString(newGameLabel, (240 - this.font.stringWidth(newGameLabel)) / 2, textY, color, 16777060, 20, gfx);
                        textY += 2 + this.lineHeight;
                        this.drawOutlinedString(loadGameLabel, (240 - this.font.stringWidth(loadGameLabel)) / 2, textY, 0, 16777215, 20, gfx);
                    } else if (this.game.startChoice == 10) {
                        offsetY += 2;
                        textY = offsetY + this.imageHeight(this.menuTitleImage) / 7;
                        this.drawOutlinedString(newGameLabel, (240 - this.font.stringWidth(newGameLabel)) / 2, textY, 0, 16777215, 20, gfx);
                        textY += 2 + this.lineHeight;
                        this.drawOutlinedString(loadGameLabel, (240 - this.font.stringWidth(loadGameLabel)) / 2, textY, color, 16777060, 20, gfx);
                    }
                }
                this.drawConfirmButton(gfx);
                this.drawBackButton(gfx);
                break;
            }
            case 1: {
                return;
            }
            case 2: {
                // The sound screen opens over ticks 0 to 10 at lineHeight * 5 / 10 px per tick.
                int upperBarY = 320 - this.imageHeight(this.menuBarImage) - 10 - this.game.screenTick * (this.lineHeight * 5 / 10);
                int lowerBarY = 320 - this.imageHeight(this.menuBarImage) - 10 + this.imageHeight(this.menuBarImage) / 2;
                switch (this.game.screenTick) {
                    case 0: 
                    case 1: 
                    case 2: 
                    case 3: 
                    case 4: 
                    case 5: 
                    case 6: 
                    case 7: 
                    case 8: 
                    case 9: 
                    case 10: {
                        this.drawFrame(gfx, this.menuBarImage, 1, 2, 0, 240 - this.menuBarImage.getWidth() >> 1, upperBarY);
                        this.drawFrame(gfx, this.menuBarImage, 1, 2, 1, 240 - this.menuBarImage.getWidth() >> 1, lowerBarY);
                    }
                }
                if (this.game.screenTick > 10) {
                    upperBarY = 320 - this.imageHeight(this.menuBarImage) - 10 - 10 * (this.lineHeight * 4 / 10);
                    offsetY = upperBarY + 28;
                    this.drawFrame(gfx, this.menuTitleImage, 1, 7, this.game.menuIndex, (240 - this.imageWidth(this.menuTitleImage)) / 2, offsetY);
                    // The label follows game.soundOn and sits on a filled backing that extends 5
                    // px beyond the text on each side.
                    String soundLabel = this.game.soundOn ? "\u58f0\u97f3  \u5f00" : "\u58f0\u97f3  \u5173";
                    int soundWidth = this.font.stringWidth(soundLabel);
                    gfx.setColor(92, 91, 96);
                    gfx.fillRect((240 - soundWidth) / 2 - 5, offsetY + 10 + this.lineHeight, soundWidth + 10, this.lineHeight);
                    this.drawOutlinedString(soundLabel, (240 - soundWidth) / 2, offsetY + 10 + this.lineHeight, color, 16777060, 20, gfx);
                }
                this.drawBackButton(gfx);
                break;
            }
            case 3: {
                this.drawHelpMenu(gfx);
                break;
            }
            case 4: {
                this.drawRanking(gfx);
                break;
            }
            case 5: {
                this.drawContact(gfx);
            }
        }
    }

    public final void drawHintBox(Graphics gfx, String firstLine, String secondLine) {
        gfx.setColor(16777215);
        // With lineHeight = 16 the box starts at y = (320 - 32 + 6) / 2 = 147 and is 38 high; the
        // two lines of text sit at y 152 and 169.
        gfx.drawRect(0, (320 - this.lineHeight * 2 + 6) / 2, 240, this.lineHeight * 2 + 6);
        gfx.setColor(0);
        gfx.fillRect(1, (320 - this.lineHeight * 2 + 6) / 2 + 1, 239, this.lineHeight * 2 + 5);
        int firstLineWidth = this.font.stringWidth(firstLine);
        gfx.setColor(16777060);
        gfx.drawString(firstLine, (240 - firstLineWidth) / 2, (320 - this.lineHeight) / 2, 20);
        gfx.drawString(secondLine, (240 - this.font.stringWidth(secondLine)) / 2, (320 - this.lineHeight) / 2 + this.lineHeight + 1, 20);
    }

    public final void drawStageState(Graphics gfx, byte subState) {
        String label;
        // subState selects the card: 1 the stage title, 5 the closing scroll, 2 the stage clear,
        // 10 the failure label, and 4 a label that grows with screenTick. States 3 and 6 to 9 draw
        // nothing.
        switch (subState) {
            case 1: {
                label = null;
                // Stages 1 to 3 clear the screen, draw the title and build backBuffer for the
                // world if needed. Except at world 1 stage 1, the top 60 rows of backBuffer are
                // then shown at y 250.
                if (this.game.stageNumber <= 3) {
                    label = "\u5173\u5361 " + this.game.world + " - " + this.game.stageNumber;
                    gfx.setColor(0);
                    gfx.fillRect(0, 0, 240, 320);
                    this.drawOutlinedString(label, (240 - this.font.stringWidth(label)) / 2, 20, 6579300, 16777060, 20, gfx);
                    if (this.game.stageNumber != 4) {
                        // loadBackground returns at once while backBuffer is set, so a new world
                        // only gets its picture after freeBackground.
                        this.loadBackground(this.game.world);
                        if (this.game.world == 1 && this.game.stageNumber == 1) break;
                        this.drawRegionClamped(gfx, this.backBuffer, 0, 0, 240, 60, 0, 250);
                        break;
                    }
                    break;
                }
                // The stage 4 label is drawn without clearing the screen first, so it lies
                // over whatever is already there.
                if (this.game.stageNumber == 4) {
                    label = "\u8b66\u544a!";
                    this.drawOutlinedString(label, (240 - this.font.stringWidth(label)) / 2, 20, 6579300, 16777060, 20, gfx);
                    break;
                }
                break;
            }
            case 5: {
                this.drawIntroScroll(gfx);
                // Advances one step once the scroll position passes four times scrollLength.
                if (this.game.scrollOffset <= this.game.scrollLength * 4) break;
                ++this.game.screenTick;
                break;
            }
            case 2: {
                label = null;
                String resultLabel = null;
                // The background, shadows, HUD and hero are drawn before the text; enemies are not
                // drawn on this card.
                this.drawBackground(gfx);
                this.drawShadows(gfx);
                this.drawHud(gfx);
                this.drawHero(gfx);
                if (this.game.stageNumber == 4) {
                    if (this.game.world != 5) {
                        resultLabel = "\u5347\u7ea7 !!";
                    } else {
                        resultLabel = "\u6e38\u620f\u7ed3\u675f";
                        // Only the end of world 5 at stage 4 clears survivalLocked.
                        this.game.survivalLocked = false;
                    }
                } else {
                    resultLabel = "\u8fc7 \u5173";
                }
                this.drawOutlinedString(resultLabel, (240 - this.font.stringWidth(resultLabel)) / 2, 20 + this.lineHeight + 2, 16777215, 6579300, 20, gfx);
                // The hint box appears only at stage 4 in worlds 1 to 4.
                switch (this.game.world) {
                    case 1: {
                        if (this.game.stageNumber != 4) break;
                        this.drawHintBox(gfx, "\u70c8\u7130\u5251", "\u2192\u2192 ok");
                        break;
                    }
                    case 2: {
                        if (this.game.stageNumber != 4) break;
                        this.drawHintBox(gfx, "\u7384\u51b0\u5251", "\u2191\u2190\u2192 ok");
                        break;
                    }
                    case 3: {
                        if (this.game.stageNumber != 4) break;
                        this.drawHintBox(gfx, "\u7206\u708e\u5251", "\u2191\u2193 ok");
                        break;
                    }
                    case 4: {
                        if (this.game.stageNumber != 4) break;
                        this.drawHintBox(gfx, "\u9f99\u5377\u98ce\u5251", "\u2190\u2193\u2192 ok");
                    }
                }
                label = "\u7ee7\u7eed[#]";
                // The prompt sits just above the bottom edge, at 320 - lineHeight + 2.
                this.drawOutlinedString(label, (240 - this.font.stringWidth(label)) / 2, 320 - this.lineHeight + 2, 11862016, 16777060, 20, gfx);
                break;
            }
            case 7: 
            case 8: 
            case 9: 
            case 6: {
                break;
            }
            case 3: {
                break;
            }
            case 10: {
                label = "\u51fb\u5251\u5931\u8d25!";
                this.drawOutlinedString(label, (240 - this.font.stringWidth(label)) / 2, 20 + this.lineHeight + 2, 16777215, 6579300, 20, gfx);
                break;
            }
            case 4: {
                label = null;
                // The label grows by one character per screenTick from 0 to 3 and keeps its full
                // form after that.
                switch (this.game.screenTick) {
                    case 0: {
                        label = "\u6e38";
                        break;
                    }
                    case 1: {
                        label = "\u6e38 \u620f";
                        break;
                    }
                    case 2: {
                        label = "\u6e38 \u620f \u7ed3";
                        break;
                    }
                    case 3: {
                        label = "\u6e38 \u620f \u7ed3 \u675f";
                        break;
                    }
                    default: {
                        label = "\u6e38 \u620f \u7ed3 \u675f";
                    }
                }
                this.drawOutlinedString(label, (240 - this.font.stringWidth(label)) / 2, 20 + this.lineHeight + 2, 16777215, 6579300, 20, gfx);
            }
        }
    }

    public final void drawStageIntro(Graphics gfx) {
        int offsetY = 0;
        // Stages after the first skip the intro. The player stands facing 1, the sword images are
        // freed and play goes to phase 13.
        if (this.game.stageNumber != 1) {
            this.game.setPlayerState(5);
            this.game.player.facing = 1;
            this.freeSword();
            this.game.setPhase((byte)13);
            this.game.subState = 0;
            return;
        }
        // The 240x60 strip is built once and kept until the intro ends.
        if (this.introStripImage == null) {
            this.introStripImage = Image.createImage(240, 60);
            Graphics stripGraphics = this.introStripImage.getGraphics();
            // For world 1 stage 1 the strip is drawn from stage2.dat layers, plus the hero and one
            // boss 2 frame. Other worlds copy the top 60 rows of backBuffer.
            if (this.game.world == 1 && this.game.stageNumber == 1) {
                try {
                    this.is = this.getClass().getResourceAsStream("/image/stage2.dat");
                    byte[] bytes = new byte[3079];
                    new DataInputStream(this.is).readFully(bytes);
                    this.is.close();
                    this.bgGroundImage = Image.createImage(bytes, 0, 609);
                    this.bgMiddleImage = Image.createImage(bytes, 609, 161);
                    this.bgFillImage = Image.createImage(bytes, 770, 207);
                }
                catch (Exception e) {
                    System.out.println(e);
                }
                finally {
                    try {
                        if (this.is != null) {
                            this.is.close();
                        }
                    }
                    catch (Exception e) {
                        // empty catch block
                    }
                }
                // Tile loops use width / tile + 1 columns, so a partial tile covers the rest: a 50
                // px tile gives 5 columns spanning 250 px. Anything drawn below the 60-row strip
                // falls outside the image.
                for (int column = 0; column < 240 / this.imageWidth(this.bgFillImage) + 1; ++column) {
                    for (int row = 0; row < (320 - this.imageHeight(this.introStripImage)) / this.imageHeight(this.bgFillImage) + 1; ++row) {
                        stripGraphics.drawImage(this.bgFillImage, column * this.imageWidth(this.bgFillImage), row * this.imageHeight(this.bgFillImage), 20);
                    }
                }
                offsetY = 0;
                for (int column = 0; column < 240 / this.imageWidth(this.bgMiddleImage) + 1; ++column) {
                    offsetY = this.imageHeight(this.introStripImage) - this.imageHeight(this.bgMiddleImage) / 2;
                    stripGraphics.drawImage(this.bgMiddleImage, column * this.imageWidth(this.bgMiddleImage), offsetY, 20);
                }
                offsetY = 0;
                for (int column = 0; column < 240 / this.imageWidth(this.bgGroundImage) + 1; ++column) {
                    offsetY = 320 - this.imageHeight(this.bgGroundImage);
                    stripGraphics.drawImage(this.bgGroundImage, column * this.imageWidth(this.bgGroundImage), offsetY + this.imageHeight(this.bgGroundImage) / 3 * 2, 20);
                }
                this.bgGroundImage = null;
                this.bgMiddleImage = null;
                this.bgFillImage = null;
                // The layers are dropped before System.gc so it can reclaim them.
                System.gc();
                offsetY = 0;
                stripGraphics.drawImage(this.heroMoveFrames[0], 40, 2, 20);
                try {
                    this.is = this.getClass().getResourceAsStream("/image/boss2.dat");
                    byte[] bytes = new byte[5331];
                    new DataInputStream(this.is).readFully(bytes);
                    this.is.close();
                    // This is the same slice as boss2MoveFrames[0] in loadBoss2Images. It is
                    // cleared right after drawing, so loadBoss2Images' guard still sees null and
                    // later reads the full file.
                    this.boss2MoveFrames[0] = Image.createImage(bytes, 2783, 1220);
                }
                catch (Exception e) {
                    System.out.println(e);
                }
                finally {
                    try {
                        if (this.is != null) {
                            this.is.close();
                        }
                    }
                    catch (Exception e) {
                        // empty catch block
                    }
                }
                stripGraphics.drawImage(this.boss2MoveFrames[0], 80, 4, 20);
                this.boss2MoveFrames[0] = null;
            } else {
                stripGraphics.setClip(0, 0, 240, this.introStripImage.getHeight());
                stripGraphics.drawImage(this.backBuffer, 0, 0, 20);
            }
        }
        gfx.setColor(0);
        gfx.fillRect(0, 0, 240, 320);
        // The strip slides up 2 px per screenTick from y 250. With the 60-row strip it reaches y
        // 10 at screenTick 120, the frame that lays out the text.
        if (310 - this.imageHeight(this.introStripImage) - this.game.screenTick * 2 > 10) {
            gfx.drawImage(this.introStripImage, 0, 310 - this.imageHeight(this.introStripImage) - this.game.screenTick * 2, 20);
            this.game.scrollOffset = 0;
            // scrollLength is added to with += on the split frame, so it has to start at zero;
            // resetting it on every slide frame guarantees that.
            this.game.scrollLength = 0;
        } else if (310 - this.imageHeight(this.introStripImage) - this.game.screenTick * 2 == 10) {
            // On exactly that frame the world's intro text is wrapped, and scrollLength becomes
            // the text height plus 260. Example: 6 lines at lineHeight 16 give 96 + 260 = 356.
            String intro = "";
            switch (this.game.world) {
                case 1: {
                    intro = "\u7279\u6d1b\u4f0a\u7684\u738b\u5b50\u6d3e\u529b\u53f8\u63a0\u8d70\u4e86\u503e\u56fd\u503e\u57ce\u7684\u7f8e\u4eba\u65af\u5df4\u8fbe\u738b\u5983\u6d77\u4f26.\u88ab\u62a2\u8d70\u59bb\u5b50\u7684\u65af\u5df4\u8fbe\u738b\u4e3a\u4e86\u627e\u56de\u6d77\u4f26\u548c\u5144\u5f1f\u4e00\u8d77\u5411\u7279\u6d1b\u4f0a\u53d1\u8d77\u6218\u4e89.";
                    break;
                }
                case 2: {
                    intro = "\u51b3\u5b9a\u7279\u6d1b\u4f0a\u6218\u4e89\u6210\u8d25\u7684\u5173\u952e\u5728\u4e8e\u7edd\u4e16\u82f1\u96c4\u963f\u57fa\u91cc\u65af,\u4ed6\u62e5\u6709\u65e0\u4eba\u53ef\u6321\u5f97\u8d85\u4eba\u529b\u91cf\u548c\u6b66\u827a,\u80fd\u591f\u4e00\u4e2a\u4eba\u6467\u6bc1\u4e00\u4e2a\u56fd\u5bb6.\u4f46\u963f\u57fa\u91cc\u65af\u5df2\u7ecf\u53d1\u8a93\u518d\u4e5f\u4e0d\u53c2\u52a0\u4efb\u4f55\u6218\u4e89,\u65af\u5df4\u8fbe\u738b\u8d39\u5c3d\u529b\u6c14\u624d\u8bf4\u670d\u4e86\u4ed6,\u963f\u57fa\u91cc\u65af\u548c\u65af\u5df4\u8fbe\u519b\u961f\u4e00\u8d77\u5411\u7279\u6d1b\u4f0a\u8fdb\u519b";
                    break;
                }
                case 3: {
                    intro = "\u5230\u8fbe\u7279\u6d1b\u4f0a\u57ce\u540e,\u963f\u57fa\u91cc\u65af\u53d1\u8d77\u7684\u653b\u51fb\u5168\u90fd\u88ab\u7279\u6d1b\u4f0a\u575a\u56fa\u7684\u57ce\u95e8\u6321\u4f4f,\u65af\u5df4\u8fbe\u519b\u961f\u53ea\u597d\u60f3\u529e\u6cd5\u667a\u53d6.";
                    break;
                }
                case 4: {
                    intro = "\u4ed6\u4eec\u505a\u4e86\u4e00\u4e2a\u5de8\u5927\u7684\u6728\u9a6c,\u91cc\u9762\u85cf\u7740\u5175\u58eb,\u7136\u540e\u4f6f\u88c5\u64a4\u519b.\u7279\u6d1b\u4f0a\u58eb\u5175\u5e76\u4e0d\u77e5\u60c5,\u6b22\u547c\u80dc\u5229\u5c06\u6728\u9a6c\u5f15\u8fdb\u57ce\u95e8.\u4ece\u6728\u9a6c\u4e2d\u6d8c\u51fa\u7684\u65af\u5df4\u8fbe\u58eb\u5175\u5c06\u57ce\u95e8\u6084\u6084\u6253\u5f00,\u65af\u5df4\u8fbe\u58eb\u5175\u8fdb\u5165\u57ce\u5185.";
                    break;
                }
                case 5: {
                    intro = "\u7279\u6d1b\u4f0a\u57ce\u5185\u60e8\u8c61\u73af\u751f,\u706b\u5149\u51b2\u5929,\u6d3e\u529b\u53f8\u738b\u5b50\u4e3a\u4e86\u751f\u5b58\u5c55\u5f00\u6700\u540e\u7684\u53cd\u51fb,\u80dc\u5229\u5973\u795e\u7684\u5fae\u7b11\u6700\u7ec8\u4f1a\u6295\u5411\u8c01\u5462?";
                }
            }
            this.wrapText(intro, this.textLines, 12, '|');
            for (int line = 0; line < this.textLines.length && this.textLines[line] != ""; ++line) {
                this.game.scrollLength += this.lineHeight;
            }
            this.game.scrollLength = 320 - this.imageHeight(this.introStripImage) + this.game.scrollLength;
        } else if (this.game.scrollOffset < this.game.scrollLength) {
            // The text rises 2 px per frame from the bottom. The black bands and the strip are
            // drawn after it, so the text passes beneath them.
            this.game.scrollOffset += 2;
            gfx.setColor(255, 255, 255);
            int line = 0;
            while (line < this.textLines.length && this.textLines[line] != "") {
                gfx.drawString(this.textLines[line], 5, 320 - this.game.scrollOffset + line * (this.lineHeight + 2), 20);
                ++line;
            }
            gfx.setColor(0);
            gfx.fillRect(0, 0, 240, 10);
            gfx.drawImage(this.introStripImage, 0, 10, 20);
            gfx.fillRect(0, 10 + this.imageHeight(this.introStripImage), 240, 10);
            // fadeStartTick follows screenTick on every scroll frame, so the fade counts from the
            // last of them.
            this.game.fadeStartTick = this.game.screenTick;
            this.drawOutlinedString(this.game.world + " - " + this.game.stageNumber, 3, 13, 0, 16777060, 20, gfx);
        } else if ((this.game.screenTick - this.game.fadeStartTick) * 35 < 255) {
            // Fade: the grey level rises by 35 per tick, so ticks 0 to 7 after the scroll fill the
            // screen with 0, 35 and so on up to 245.
            int greyLevel = (this.game.screenTick - this.game.fadeStartTick) * 35;
            gfx.setColor(greyLevel, greyLevel, greyLevel);
            gfx.fillRect(0, 0, 240, 320);
            gfx.drawImage(this.introStripImage, 0, 10, 20);
        } else if (510 - (this.game.screenTick - this.game.fadeStartTick) * 35 > 0) {
            gfx.drawImage(this.backBuffer, 0, 0, 20);
        } else {
            gfx.drawImage(this.backBuffer, 0, 0, 20);
            // On ending, the strip is dropped, play goes to phase 15, and the hero frame,
            // enemyTick and screenTick restart at 0.
            this.introStripImage = null;
            this.game.setPhase((byte)15);
            this.game.player.frame = 0;
            this.game.enemyTick = 0;
            this.game.screenTick = 0;
        }
    }

    public final void drawSwordFormation(Graphics gfx) {
        int offsetX = 0;
        int offsetY = 0;
        int shiftX = 0;
        if (this.game.tutorialStep >= 12) {
            // From step 12 the row moves right 3 pixels per step, e.g. tutorialStep 14 puts it at x =
            // 86.
            shiftX = (this.game.tutorialStep - 12) * 3;
        }
        offsetX = 80 + shiftX;
        offsetY = 30 + offsetY;
        // The frame alternates with the parity of tutorialStep, 1 on even steps and 0 on odd.
        int swordIdx = this.game.tutorialStep % 2 == 0 ? 1 : 0;
        // Before drawing, a box is restored from backBuffer at the row's position. It is two
        // sprites wide plus 2 px and the sprite height plus 60 px tall, enough to cover six rows
        // spaced 10 px apart.
        this.drawRegionClamped(gfx, this.backBuffer, offsetX, 30, this.imageWidth(this.swordMoveFrames[swordIdx]) * 2 + 2, this.imageHeight(this.swordMoveFrames[swordIdx]) + 60, offsetX, 30);
        this.drawSwordRow(gfx, offsetX, 30, swordIdx);
    }

    public final void drawSpearFormation(Graphics gfx) {
        int offsetX = 0;
        int offsetY = 0;
        int shift = 0;
        // Before step 16 the row alternates frames 0 and 1 over a restored area two widths by
        // three heights. From step 16 on, frame 1 is drawn with no restore.
        if (this.game.tutorialStep < 16) {
            int frameIdx = this.game.tutorialStep % 2 == 0 ? 1 : 0;
            this.drawRegionClamped(gfx, this.backBuffer, offsetX = 50 + shift, offsetY = 30 + shift, this.imageWidth(this.spearMoveFrames[frameIdx]) * 2, this.imageHeight(this.spearMoveFrames[frameIdx]) * 3, offsetX, offsetY);
            this.drawSpearRow(gfx, offsetX, offsetY, frameIdx);
        } else {
            this.drawSpearRow(gfx, 50, 30, 1);
            // Once tutorialStep * 10 reaches 255, that is from step 26 on, the sound is set and play
            // moves to phase 13.
            if (this.game.tutorialStep * 10 >= 255) {
                this.game.setSfx(0);
                this.game.setPhase((byte)13);
            }
        }
    }

    //按 world 演示各个教学场景
    public final void drawTutorialScene(Graphics graphics)
    {
        // Each world case bumps the shared counters, runs the scripted step chosen by
        // game.tutorialStep, then draws.
        switch(game.world)
        {
            // World 3 shows boss 3 (type 12) taking a combo. Steps not listed only advance the
            // counters and redraw.
            case 3:
				game.frameCount++;
				game.moveTimer++;
				game.player.stateTime++;

				switch(game.tutorialStep)
				{
					// Step 0 clears the slots and places the player at (0, 90) and boss 3 at (120,
					// 90), facing the player.
					case 0:
						game.clearEnemies();
						game.player.x=0;
						game.player.y=90;
						game.flipCount=0;

						game.enemies[0].hp = 10;
						game.enemies[0].type = 12;
						game.enemies[0].x = 120;
						game.enemies[0].y = 90;
						game.enemies[0].state=20;
						game.enemies[0].action = 20;
						game.enemies[0].facing=0;
						game.enemies[0].speed=8;
						break;
					// Steps 1 to 5 walk both 8 px toward each other, so the player ends at x 40
					// and the boss at x 80.
					case 1:		case 2: 	case 3:		case 4: 	case 5:
						game.player.x+=8;
						game.player.y=90;
						game.player.stateTime=0;
						game.enemies[0].x-=8;
                        game.enemies[0].y=90;
                        game.setPlayerState(2);
                        game.player.facing=1;
                        game.enemies[0].state=1;
                        game.enemies[0].action=1;
                        game.enemies[0].facing=0;
						break;
					// Steps 10 to 19 hold the player in combo poses 1, 6 and then 7. Meanwhile the
					// boss shakes 1 px each way, in state 40 and then 39.
					case 10:		case 11:		case 12:		case 13:
						game.setPlayerState(12);
						game.attackPose = 1;
						game.player.stateTime=0;

						game.enemies[0].state = 40;

						if(game.tutorialStep%2==0)
						{
							game.enemies[0].x+=1;
						}else if(game.tutorialStep%2==1)
						{
							game.enemies[0].x-=1;
						}
						break;
					case 14:		case 15:		case 16:
						game.setPlayerState(12);
						game.attackPose = 6;
						game.player.stateTime=0;

						game.enemies[0].state = 40;

						if(game.tutorialStep%2==0)
						{
							game.enemies[0].x+=1;
						}else if(game.tutorialStep%2==1)
						{
							game.enemies[0].x-=1;
						}
						break;
					case 17:		case 18:		case 19:
						game.setPlayerState(12);
						game.attackPose = 7;
						game.player.stateTime=0;

						game.enemies[0].state = 39;

						if(game.tutorialStep%2==0)
						{
							game.enemies[0].x+=1;
						}else if(game.tutorialStep%2==1)
						{
							game.enemies[0].x-=1;
						}
						break;
					// Steps 20 and 21 start the boss's exit state 41 at timer 6. Steps 22 to 25
					// raise it 4 px per step, and step 26 frees boss 3 and goes to phase 13.
					case 20:		case 21:
						game.setPlayerState(5);
						game.enemies[0].timer = 6;
						game.enemies[0].state = 41;
						break;
					case 22:		case 23:		case 24:		case 25:
						game.setPlayerState(5);
						game.enemies[0].y-=4;
						break;
					case 26:
                        freeBoss3Images();
						game.setPhase((byte)13);
						break;
					default:
						break;
                }

                // After the script, the hero timers and the draw order are refreshed, and the
                // frame is drawn the same way as in play.
                game.updateHeroTimersAndDistances();
                game.sortDrawOrder();
                drawBackground(graphics);
                drawShadows(graphics);
                drawActors(graphics);
                break;
            // World 4 draws the background and the spear formation before the script. So
            // drawSpearFormation can already switch to phase 13 at step 26, and only the hero is
            // drawn as an actor.
            case 4:
				game.frameCount++;
				game.moveTimer++;
				game.player.stateTime++;
				drawBackground(graphics);
                drawSpearFormation(graphics);

				switch(game.tutorialStep)
				{
					case 0:
						game.clearEnemies();
						game.player.x=0;
						game.player.y=90;
						game.flipCount=0;

						game.enemies[0].hp = 10;
						game.enemies[0].type = 12;
						game.enemies[0].x = 120;
						game.enemies[0].y = 90;
						game.enemies[0].state=20;
						game.enemies[0].action = 20;
						game.enemies[0].facing=0;
						game.enemies[0].speed=8;
						break;
					case 1:		case 2: 	case 3:		case 4: 	case 5:
						game.player.x+=8;
						game.player.y=90;
						game.player.stateTime=0;
						game.enemies[0].x-=8;
                        game.enemies[0].y=90;
                        game.setPlayerState(2);
                        game.player.facing=1;
                        game.enemies[0].state=1;
                        game.enemies[0].action=1;
                        game.enemies[0].facing=0;
						break;
					case 6:		case 7: 	case 8:		case 9:
						game.setPlayerState(5);
						game.player.facing=1;
						break;
					// Steps 10 to 15 turn the player back and forth each step, with sound 1 on
					// every turn to facing 0.
					case 10:
						game.setSfx(1);
						game.setPlayerState(5);
						game.player.facing=0;
						break;
					case 11:
						game.setPlayerState(5);
						game.player.facing=1;
						break;
					case 12:
						game.setSfx(1);
						game.setPlayerState(5);
						game.player.facing=0;
						break;
					case 13:
						game.setPlayerState(5);
						game.player.facing=1;
						break;
					case 14:
						game.setSfx(1);
						game.setPlayerState(5);
						game.player.facing=0;
						break;
					case 15:
						game.setPlayerState(5);
						game.player.facing=1;
						break;
					// Steps 16 to 21 hold combo pose 1 and draw the fire frames at fixed points as
					// a falling sequence. From step 17 on, each step also moves the player back 3
					// px.
					case 16:
						game.setPlayerState(12);
						game.attackPose = 1;
						game.player.stateTime=0;
						graphics.drawImage(enemyFireFrames[0] ,50,50,20);
						break;
					case 17:
						game.setPlayerState(12);
						game.attackPose = 1;
						game.player.stateTime=0;
						game.player.x-=3;
						graphics.drawImage(enemyFireFrames[1] ,50,50,20);
						graphics.drawImage(enemyFireFrames[0] ,60,70,20);
						break;
					case 18:
						game.setPlayerState(12);
						game.attackPose = 1;
						game.player.stateTime=0;
						game.player.x-=3;
						graphics.drawImage(enemyFireFrames[2] ,50,50,20);
						graphics.drawImage(enemyFireFrames[1] ,60,70,20);
						graphics.drawImage(enemyFireFrames[0] ,70,90,20);
						break;
					case 19:
						game.setPlayerState(12);
						game.attackPose = 1;
						game.player.stateTime=0;
						game.player.x-=3;
						graphics.drawImage(enemyFireFrames[2] ,60,70,20);
						graphics.drawImage(enemyFireFrames[1] ,70,90,20);
						break;
					case 20:
						game.setPlayerState(12);
						game.attackPose = 1;
						game.player.stateTime=0;
						game.player.x-=3;
						graphics.drawImage(enemyFireFrames[2] ,70,90,20);
						break;
					case 21:
						game.setPlayerState(12);
						game.attackPose = 1;
						game.player.stateTime=0;
						game.player.x-=3;
						graphics.drawImage(enemyFireFrames[2] ,70,90,20);
						break;
					// Later steps draw three random fire frames. nextRandom() must not be
					// negative, or the % 3 indexes fall outside the array.
					default:
						int _a=game.nextRandom() % 3 ;
						int _b=game.nextRandom() % 3 ;
						int _c=game.nextRandom() % 3 ;
						game.setPlayerState(12);
						game.attackPose = 1;
						game.player.stateTime=0;
						graphics.drawImage(enemyFireFrames[_a] ,50,50,20);
						graphics.drawImage(enemyFireFrames[_b] ,60,70,20);
						graphics.drawImage(enemyFireFrames[_c] ,70,90,20);
						break;
                }
				// Only tutorialStep 0 lands in 0..9 here, since any other step is at least 10;
				// finishRound runs once tutorialStep*10 reaches 255, that is from step 26 on (25*10 is
				// 250, 26*10 is 260).
				switch(game.tutorialStep*10)
				{
					case 0:		case 1:		case 2: 	case 3:
					case 4:		case 5:		case 6:		case 7:	case 8:		case 9:
						break;
					default:
						if(game.tutorialStep*10>=255)
						{
						freeWorld4Images();
						}
				}

                // Only the hero is drawn for this world; no enemies or shadows are drawn.
                drawHero(graphics);
                break;
            // World 5 shows boss 5 (type 14), and here its frame advances once per tick.
            case 5:
				game.frameCount++;
				game.moveTimer++;
				game.player.stateTime++;
				game.enemies[0].frame++;

				switch(game.tutorialStep)
				{
					case 0:
						game.clearEnemies();
						game.player.x=0;
						game.player.y=90;
						game.player.state=5;
						game.flipCount=0;

						game.enemies[0].hp = 10;
						game.enemies[0].type = 14;
						game.enemies[0].x = 120;
						game.enemies[0].y = 90;
						game.enemies[0].state=20;
						game.enemies[0].action = 20;
						game.enemies[0].facing=0;
						game.enemies[0].speed=8;
						break;
					case 1:		case 2: 	case 3:		case 4: 	case 5:
						game.player.x+=8;
						game.player.y=90;
						game.player.stateTime=0;
						game.enemies[0].x-=8;
                        game.enemies[0].y=90;
                        game.setPlayerState(2);
                        game.player.facing=1;
                        game.enemies[0].state=1;
                        game.enemies[0].action=1;
                        game.enemies[0].facing=0;
						break;
					// Steps 6 to 15 hold the boss standing.
					case 6:		case 7: 	case 8:		case 9:	case 10:	case 11:	case 12:
					case 13:	case 14:	case 15:
						game.enemies[0].state =20;
						game.enemies[0].action =20;
						break;
					// Later steps rebuild the boss and walk it right 8 px per tick from x 80. It
					// passes 240 on the 21st such step, which frees everything, reloads the base
					// images and goes to phase 13.
					default:
						game.enemies[0].hp = 10;
						game.enemies[0].type = 14;
						game.enemies[0].state	=	 1	;
						game.enemies[0].action	=	 1	;
                		game.enemies[0].x +=	 8	;
                		game.enemies[0].y =	  90		;
                		game.enemies[0].facing=	  0		;
                		game.enemies[0].speed=8;
						if(game.enemies[0].x >240)
						{
						freeAllImages();
            			loadBaseImages();
						game.setPhase((byte)13);
						}
						break;
                }

                game.updateHeroTimersAndDistances();
                game.sortDrawOrder();
                drawBackground(graphics);
                drawShadows(graphics);
                drawActors(graphics);
                break;
            // World 1 teaches the sword with a sword enemy (type 2) at (60, 90) and the sword
            // formation row behind.
            case 1:
                game.frameCount++;
                game.moveTimer++;
                game.player.stateTime++;
                if(game.tutorialStep == 0)
                {
                    game.clearEnemies();
                    game.player.x=0;
                    game.player.y=90;

                    game.enemies[0].hp = 10;
					game.enemies[0].type = 2;
                    game.enemies[0].x = 60;
                    game.enemies[0].y = 90;
                    game.enemies[0].state=20;
                    game.enemies[0].action = 20;
                    game.enemies[0].facing=0;
                }
                else if(game.tutorialStep < 6)
                {
                    // Steps 1 to 5 walk the player right 8 px per step, to x 40. Steps 6 and 10
                    // run no script.
                    game.player.x+=8;
                    game.player.y=90;
                    game.player.stateTime=0;
                    game.setPlayerState(2);
					game.player.facing=1;
                }
                else if( game.tutorialStep > 6 && game.tutorialStep < 10)
                {
					game.setPlayerState(5);
					// Setting moveListShown on step 9 makes every later tick draw the move list and
					// return early.
					if(game.tutorialStep == 9)
		   			 game.moveListShown = true ;
                }
                else if(game.tutorialStep == 11)
                {
					// Step 11 starts sound 9 and the power strike state 15.
					game.setSfx(9);
					game.setPlayerState(15);
                }
                else if(game.tutorialStep >= 12)
                {
                    if(game.enemyTick < 15)
                    {
                    	// Holding tutorialStep at 12 keeps the script on this step until enemyTick reaches
                    	// 15; the xOffset test below only runs after that.
                    	game.tutorialStep=12;
                    	game.blinkCounter ++;
                    	game.enemyTick++;
						if(game.powerStrikeTick==3)
                    	{
	                    	game.enemies[0].state=21;
	                    	if (game.enemies[0].action != 26)
							{
							// The wait restarts from zero the first time the enemy switches to
							// frame 26 while powerStrikeTick is 3, so the full 15 ticks count from that
							// pose.
							game.enemyTick = 0;
							}
							game.enemies[0].action = 26;
                        }
                    }
                    else
                    {
                        // The scene ends when (tutorialStep-12)*3+80 passes 240: step 66 gives 242,
                        // step 65 gives 239. Returning skips all drawing for that tick.
                        int _xOffset = (game.tutorialStep-12)*3 + 80;

						if(_xOffset > 240)
						{
						game.setPlayerState(5);
            			game.player.facing=1;

						freeSword();
						game.setPhase((byte)13);
						return;
						}
                    }
                }

                // applyHeroAttack(0) runs every tick of this world before drawing.
                game.applyHeroAttack(0);
                game.updateHeroTimersAndDistances();
                game.sortDrawOrder();
                drawBackground(graphics);
                drawSwordFormation(graphics);
				drawShadows(graphics);
                drawActors(graphics);
				if(game.moveListShown)
				{
					//出招表
					String _title = "出招表";
					// The move list covers a 180x240 box at (30, 40), and the border is 1 px
					// smaller so it stays inside the fill. Each line is centred on x 120 with
					// anchor 17, lineHeight + 2 apart.
					graphics.setColor(0);
					graphics.fillRect(30,40,180,240);
					graphics.setColor(16777215);
					graphics.drawRect(30,40,179,239);
					graphics.drawString(_title,120,45,17);
					int _y = 45 + (lineHeight+2);
					graphics.drawString("攻击键:5/确定键",120,_y,17);
					_y += lineHeight+2;
					graphics.drawString("上下 + 攻击键",120,_y,17);
					_y += lineHeight+2;
					graphics.drawString("上后前 + 攻击键",120,_y,17);
					_y += lineHeight+2;
					graphics.drawString("后下前 + 攻击键",120,_y,17);
					_y += lineHeight+2;
					graphics.drawString("1键为超必杀技",120,_y,17);
					graphics.drawString("右键 : 返回",120,_y+(lineHeight+2),17);
					return;
				}

                break;
            // World 2 brings boss 2 (type 11) in at x 110 and then lets the enemy logic run.
            case 2:
                game.frameCount++;
                game.moveTimer++;
                game.player.stateTime++;

                if(game.tutorialStep == 0)
                {
                    game.clearEnemies();
                    game.player.x=0;
                    game.player.y=90;
					game.flipCount=0;
                }
                else if(game.tutorialStep < 6)
                {
                    // Steps 1 to 5 rebuild the boss slot on every step while the player walks in.
                    game.player.x+=8;
                    game.player.y=90;
                    game.player.stateTime=0;
   					game.enemies[0].hp = 10;
					game.enemies[0].type = 11;
                    game.enemies[0].x = 110;
                    game.enemies[0].y = 90;
                    game.enemies[0].state=20;
                    game.enemies[0].action = 20;
                    game.enemies[0].facing=0;
					game.enemies[0].speed=8;

                    game.setPlayerState(2);
					game.player.facing=1;
                }
                else if( game.tutorialStep > 6 && game.tutorialStep < 10)
                {
               		// Steps 7 to 9 set the boss to state 1 with action 18.
               		game.enemies[0].state = 1;
					game.enemies[0].action = 18;
                }
				else
				{
					// Before leaving, the player's hp is reset to maxHp, after
					// the boss 2 images are released.
					if(game.flipCount>1)
					{
					freeBoss2Images();
					game.player.hp = game.player.maxHp;
					game.setPhase((byte)13);
					}

					// The else branch also catches step 6, because the tests above skip it, as
					// well as every step from 10 on. There tickEnemies runs and the blink and
					// enemy counters advance. Once flipCount passes 1 the scene ends, but this
					// tick still runs and draws.
					game.blinkCounter++;
					game.enemyTick++;
					game.tickEnemies();
				}

                game.updateHeroTimersAndDistances();
                game.sortDrawOrder();
                drawBackground(graphics);
				drawShadows(graphics);
                drawActors(graphics);
                break;
            default:
                break;
        }
    }

    public final void drawHelpMenu(Graphics graphics)
    {
		// The arrow is loaded on first use, and a failed load is ignored.
		if(menuArrowImage==null)
		{
			try	{menuArrowImage = Image.createImage("/image/arrow.png");}
			catch (Exception e) {}
		}

		String _a="游 戏 说 明";
		String _b="游 戏 方 法";
		String _c="按 键 说 明";
        graphics.setColor(0);
		graphics.fillRect(0,0,240,320);

        // menuTitleImage is treated as seven equal rows, which is why other screens use its height
        // divided by 7 as one row.
        drawFrame(graphics,menuTitleImage,1,7,game.menuIndex,(240-imageWidth(menuTitleImage))/2,10);
		// Three entries are centred on x 120 at 160 - step, 160 and 160 + step, where step is
		// lineHeight + 5. With lineHeight 16 they sit at 139, 160 and 181.
		graphics.setColor(255,255,100);
		graphics.drawString(_a,120,160-(lineHeight+5),17);
		graphics.drawString(_b,120,160,17);
		graphics.drawString(_c,120,160+(lineHeight+5),17);

		// The arrow's right edge sits 5 px left of the first entry's text. It moves down one step
		// per helpIndex, so helpIndex must be 0 to 2 to stay on an entry.
		int _width=(font.stringWidth(_a)/2)+imageWidth(menuArrowImage)+5;    //显示左侧箭头的位置
		graphics.drawImage(menuArrowImage,120-_width,160-(lineHeight+5)+(lineHeight+5)*game.helpIndex,20);

		drawConfirmButton(graphics);
		drawBackButton(graphics);
	}

	public final void drawBackButton(Graphics graphics)
    {
		// Anchor 40 is RIGHT | BOTTOM, so the label hugs the bottom-right corner at (239, 319).
		drawOutlinedString("返回",239,319,0xff0000,0xffff64,40,graphics);
	}

	public final void drawConfirmButton(Graphics graphics)
    {
		// Anchor 36 is LEFT | BOTTOM at (1, 319), the corner opposite drawBackButton's.
		drawOutlinedString("确定",1,319,0xff0000,0xffff64,36,graphics);
	}

	public final void drawGameMethods(Graphics graphics)
    {
        graphics.setColor(0);
		graphics.fillRect(0,0,240,320);
		graphics.setColor(255,255,100);
		// The title sits at 15 + rowHeight - lineHeight - 2, where rowHeight is the menu-title
		// height / 7. That puts it one text line above the body's first row.
		drawOutlinedString("游戏方法",(240-font.stringWidth("游戏方法"))/2,15+(imageHeight(menuTitleImage)/7)-lineHeight-2,0xff0000,0xffff64,0x14,graphics);
		String _b="游戏开始时敌人陆续登场.方向键躲开敌人,确认键攻击敌人.游戏中练习新技术可以变得更强";
		game.lastPage=1;
		graphics.setColor(255,255,255);
        wrapText(_b,textLines,12,'|');
        // Rows are lineHeight + 2 apart starting at x 10, and they stop at the first unused
        // wrapText entry.
        for (int h = 0; h < textLines.length; h++) {
            if (textLines[h] == ""){
                break;
            }
            graphics.drawString(textLines[h], 10, 15+(imageHeight(menuTitleImage)/7)+(h * (lineHeight + 2)), 20);
            //显示说明
        }

		drawBackButton(graphics);
	}

	public final void drawGameIntro(Graphics graphics)
    {
        graphics.setColor(0);
		graphics.fillRect(0,0,240,320);

		graphics.setColor(255,255,100);
		// Anchor 0x11 is HCENTER | TOP, which centres the title on x 120.
		drawOutlinedString("游戏说明",120,15+(imageHeight(menuTitleImage)/7)-lineHeight-2,0xff0000,0xffff64,0x11,graphics);

		String _b="特洛伊战争是根据荷马史诗《伊利亚特》描述特洛伊的英雄史诗所作的游戏.为了惩罚诱惑美人海伦的派力司王子,斯巴达王指挥斯巴达军队征服特洛伊其中着重描述了阿基里斯和特洛伊军队战斗的情景";
        wrapText(_b,textLines,12,'|');
        for (int h = 0; h < textLines.length; h++) {
            if (textLines[h] == ""){
                break;
            }
            graphics.drawString(textLines[h], 10, 15+(imageHeight(menuTitleImage)/7)+(h * (lineHeight + 2)), 20);
            //显示说明
        }

		drawBackButton(graphics);
	}

    public final void drawControls(Graphics graphics)
    {
		String _b="上下左右 : 移动";
		String _c="5,确定 : 攻击/集气";
		String _d="1,3 : 必杀技";
		String _e="左键 : 菜单";
        graphics.setColor(0);
		graphics.fillRect(0,0,240,320);

		drawOutlinedString("按键说明",120,15,0xff0000,0xffff64,0x11,graphics);
		graphics.setColor(255,255,100);
		// Rows sit at 30 + (lineHeight + 3) * k for k from 1 to 4. With lineHeight 16 that gives
		// 49, 68, 87 and 106.
		graphics.drawString(_b,120,30+(lineHeight+3)*1,17);
		graphics.drawString(_c,120,30+(lineHeight+3)*2,17);
		graphics.drawString(_d,120,30+(lineHeight+3)*3,17);
		graphics.drawString(_e,120,30+(lineHeight+3)*4,17);

		drawBackButton(graphics);
	}

	//六行联系方式在屏幕上垂直居中
    public final void drawContact(Graphics graphics)
    {
        // Six rows centred vertically. With lineHeight 16 the block is 108 px tall and starts at
        // (320 - 108) / 2 = 106.
        int _c = (320 - ((lineHeight+2) * 6))>>1;
        graphics.setColor(0);
		graphics.fillRect(0,0,240,320);
		graphics.setColor(255,255,100);
		graphics.drawString("网站地址",120,_c,17);
		_c += lineHeight+2;
		graphics.drawString("www.studio.example",120,_c,17);
		_c += lineHeight+2;
		graphics.drawString("联系电话",120,_c,17);
		_c += lineHeight+2;
		graphics.drawString("000-00000000",120,_c,17);
		_c += lineHeight+2;
		graphics.drawString("邮箱地址",120,_c,17);
		_c += lineHeight+2;
		graphics.drawString("game@studio.example",120,_c,17);

		drawBackButton(graphics);
	}

	public final void drawRanking(Graphics graphics)
    {
        // The block is centred the same way for however many scores there are. Five scores at
        // lineHeight 16 start at 115.
        int _c = (320 - ((lineHeight+2) * game.highScores.length))>>1;
        graphics.setColor(0);
		graphics.fillRect(0,0,240,320);
		drawOutlinedString("排行榜",120,5,0xff0000,0xffff64,0x11,graphics);
        graphics.setColor(255,255,255);

        for(int _a = 0; _a<game.highScores.length; _a++)
        {
            graphics.drawString(new StringBuffer("第").append(_a+1).append("名").toString(),2,_c+((lineHeight+2)*_a),20);
            // Rank labels are left-aligned at x 2, and scores are right-aligned at x 238 with
            // anchor 24, RIGHT | TOP.
            graphics.drawString(new StringBuffer().append(game.highScores[_a]).toString(),238,_c+((lineHeight+2)*_a),24);
        }

		drawBackButton(graphics);
	}

    public final void drawContinueMenu(Graphics g) {
        int highlightColor = colorOf(this.game.screenTick % 10);
        // Three rows of lineHeight + 3, plus 4 px. That makes 61 px for lineHeight 16, placed at
        // (320 - 61) / 2 = 129.
        int boxHeight = 4 + (this.lineHeight + 3) * 3;
        int boxTop = (320 - boxHeight) / 2;
        g.setColor(0, 36, 170);
        g.drawRect(0, boxTop, 239, boxHeight);
        g.setColor(36, 219, 255);
        g.fillRect(1, boxTop + 1, 238, boxHeight - 1);
        // pauseCursor picks the highlighted row. Values other than 0 to 2 draw the box with no
        // text.
        switch (this.game.pauseCursor) {
            case 0: {
                drawOutlinedString("\u7ee7\u7eed\u6e38\u620f", 120, boxTop + 2, highlightColor, 16777060, 17, g);
                g.setColor(255, 255, 255);
                g.drawString("\u67e5\u770b\u5e2e\u52a9", 120, boxTop + 2 + this.lineHeight + 3, 17);
                g.drawString("\u8fd4\u56de\u4e3b\u83dc\u5355", 120, boxTop + 2 + (this.lineHeight + 3) * 2, 17);
                break;
            }
            case 1: {
                drawOutlinedString("\u67e5\u770b\u5e2e\u52a9", 120, boxTop + 2 + this.lineHeight + 3, highlightColor, 16777060, 17, g);
                g.setColor(255, 255, 255);
                g.drawString("\u7ee7\u7eed\u6e38\u620f", 120, boxTop + 2, 17);
                g.drawString("\u8fd4\u56de\u4e3b\u83dc\u5355", 120, boxTop + 2 + (this.lineHeight + 3) * 2, 17);
                break;
            }
            case 2: {
                drawOutlinedString("\u8fd4\u56de\u4e3b\u83dc\u5355", 120, boxTop + 2 + (this.lineHeight + 3) * 2, highlightColor, 16777060, 17, g);
                g.setColor(255, 255, 255);
                g.drawString("\u7ee7\u7eed\u6e38\u620f", 120, boxTop + 2, 17);
                g.drawString("\u67e5\u770b\u5e2e\u52a9", 120, boxTop + 2 + this.lineHeight + 3, 17);
            }
        }
    }

    public final void drawExitConfirm(Graphics g) {
        g.setColor(255, 255, 255);
        // The box is centred on two text lines with a 5 px margin above and below. With lineHeight
        // 16 the border starts at y 139 and is 42 px tall.
        g.drawRect(2, (320 - this.lineHeight * 2) / 2 - 5, 236, this.lineHeight * 2 + 10);
        g.setColor(0);
        g.fillRect(3, (320 - this.lineHeight * 2) / 2 - 4, 235, this.lineHeight * 2 + 9);
        g.setColor(255, 255, 100);
        String text = "\u8981\u7ed3\u675f\u5417?";
        g.drawString(text, (240 - this.font.stringWidth(text)) / 2, (320 - this.lineHeight * 2) / 2, 20);
        text = "1.\u662f / 2.\u5426";
        g.drawString(text, (240 - this.font.stringWidth(text)) / 2, (320 - this.lineHeight * 2) / 2 + this.lineHeight, 20);
    }

    public final void drawIntroScroll(Graphics g) {
        String scrollText = "\u7279\u6d1b\u4f0a\u57ce\u9677\u843d,\u7f8e\u4eba\u6d77\u4f26\u56de\u5230\u4e86\u5e0c\u814a.\u8fd9\u5c31\u662f\u6301\u7eed10\u5e74\u4e4b\u4e45\u7684\u7279\u6d1b\u4f0a\u6218\u4e89";
        // First stage: scrollOffset is the scroll offset and grows by 2 per frame. Lines start at the
        // bottom (y = 320 - scrollOffset) and move up, and the stage lasts 160 frames.
        if (this.game.scrollOffset < 320) {
            g.setColor(0);
            g.fillRect(0, 0, 240, 320);
            this.game.scrollOffset += 2;
            g.setColor(255, 255, 255);
            // The text is split into textLines again on every frame.
            this.wrapText(scrollText, this.textLines, 12, '|');
            for (int i = 0; i < this.textLines.length && this.textLines[i] != ""; ++i) {
                g.drawString(this.textLines[i], 5, 320 - this.game.scrollOffset + i * (this.lineHeight + 2), 20);
            }
            g.setColor(0);
            g.fillRect(0, 0, 240, 10);
        } else if (this.game.screenTick * 4 < 250) {
            // The second stage runs while screenTick * 4 is below 250, which is ticks 0 to 62. The
            // left half fades up with a border at half the fill level, and the right half stays
            // black.
            g.setColor(this.game.screenTick * 2, this.game.screenTick * 2, this.game.screenTick * 2);
            g.drawRect(0, 0, 120, 320);
            g.setColor(this.game.screenTick * 4, this.game.screenTick * 4, this.game.screenTick * 4);
            g.fillRect(1, 1, 119, 319);
            g.setColor(0);
            g.fillRect(120, 0, 120, 320);
        } else if (this.game.screenTick * 4 >= 250) {
            // At tick 63 the scene hands over to phase 30 and screenTick restarts.
            this.game.setPhase((byte)30);
            this.game.screenTick = 0;
        }
    }

    public final void drawCredits(Graphics g) {
        // Ten slots, of which only the first nine get text, and the loop below stops one short.
        String[] creditLines = new String[10];
        // blockHeight is the height of all 10 slots at lineHeight + 2 spacing. Only nine slots get
        // text; the closing line is drawn on its own.
        int blockHeight = (this.lineHeight + 2) * creditLines.length;
        // creditsY follows screenTick only while the block is still partly on screen. Once it reaches
        // -blockHeight it stops updating, so the block stays hidden. creditsY, creditsEndTicks and creditsEndY
        // are never reset here, so the caller must set them before the credits start. creditsEndY
        // must also start above -lineHeight, or the scene ends on the first call.
        if (this.creditsY > -blockHeight) {
            this.creditsY = 320 - this.game.screenTick * 2;
        }
        // The second stage starts once the block's bottom edge (creditsY + blockHeight) rises above
        // 2 * lineHeight. With lineHeight 16, blockHeight is 180, so this fires when creditsY < -148, i.e. from
        // screenTick 235. creditsEndTicks then moves creditsEndY up 2 pixels per frame.
        if (this.creditsY < this.lineHeight * 2 - blockHeight) {
            ++this.creditsEndTicks;
            this.creditsEndY = 320 - this.creditsEndTicks * 2;
        }
        // While the closing line is still below -lineHeight, the screen is cleared and redrawn on
        // every call. After that the credits end.
        if (this.creditsEndY > -this.lineHeight) {
            creditLines[0] = "\u4f60\u5df2\u7ecf\u901a\u8fc7\u6240\u6709\u5173\u5361";
            creditLines[1] = "\u611f\u8c22\u4f60\u7684\u4f7f\u7528!";
            creditLines[2] = "\u4f5c\u4e3a\u4e13\u5bb6\u7ea7\u73a9\u5bb6\u7684\u4f60";
            creditLines[3] = "\u793a\u4f8b\u6e38\u620f\u516c\u53f8\u5f88\u671f\u5f85";
            creditLines[4] = "\u542c\u5230\u4f60\u7684\u610f\u89c1.";
            creditLines[5] = "\u8bf7\u81f4\u7535";
            creditLines[6] = "020-12345678";
            creditLines[7] = "\u5feb\u6765\u8bf4\u8bf4\u4f60\u5bf9\u8fd9\u4e2a";
            creditLines[8] = "\u6e38\u620f\u7684\u5fc3\u5f97\u548c\u610f\u89c1\u5427";
            String closingLine = "\u8c22\u8c22!";
            g.setColor(0, 0, 0);
            g.fillRect(0, 0, 240, 320);
            if (this.creditsY > -blockHeight) {
                for (int i = 0; i < creditLines.length - 1; ++i) {
                    // Lines are centred on x 120 with anchor 17, lineHeight + 2 apart, starting at
                    // creditsY.
                    drawOutlinedString(creditLines[i], 120, this.creditsY + i * (this.lineHeight + 2), 11993087, 0, 17, g);
                }
            }
            if (this.creditsY < this.lineHeight * 2 - blockHeight) {
                final int endY = this.creditsEndY;
                int closingY;
                // The closing line rises with creditsEndY until y 160 and stays there. From then
                // on creditsEndY only serves as a timer: with lineHeight 16 the scene ends when it
                // reaches -16, 168 frames after the line started.
                if (endY < 160) {
                    closingY = 160;
                } else {
                    closingY = endY;
                }
                int y = closingY;
                drawOutlinedString(closingLine, 120, y, 11993087, 0, 17, g);
                return;
            }
        } else {
            // Leaving the credits frees every image and switches to phase 4.
            this.freeAllImages();
            this.game.setPhase((byte)4);
        }
    }

    // Each .dat file packs several images back to back at fixed offsets and lengths.
    public final void loadHeroWaitImages() {
        // The guard is the third of four slices, so a read that fails before it is retried on the
        // next call.
        if (this.heroWaitFrames[0] != null) {
            return;
        }
        try {
            try {
                this.is = this.getClass().getResourceAsStream("/image/hero_wait.dat");
                // Four slices back to back, 0+527, 527+524, 1051+610 and 1661+621, fill exactly
                // the 2282-byte buffer.
                byte[] buffer = new byte[2282];
                new DataInputStream(this.is).readFully(buffer);
                this.is.close();
                this.heroPowerImages[0] = Image.createImage(buffer, 0, 527);
                this.heroPowerImages[1] = Image.createImage(buffer, 527, 524);
                this.heroWaitFrames[0] = Image.createImage(buffer, 1051, 610);
                this.heroWaitFrames[1] = Image.createImage(buffer, 1661, 621);
            }
            catch (Exception e) {
                System.out.println(e);
            }
        }
        finally {
            try {
                if (this.is != null) {
                    this.is.close();
                }
            }
            catch (Exception ex) {}
        	}
    }

    public final void freeHeroWaitImages() {
        // heroPowerImages has 6 slots, but loadHeroWaitImages fills only 0 and 1. Looping to
        // heroWaitFrames.length (2) clears exactly those.
        for (int i = 0; i < this.heroWaitFrames.length; ++i) {
            this.heroWaitFrames[i] = null;
            this.heroPowerImages[i] = null;
        }
    }

    public final void loadHeroMoveImages() {
        // Two slices of 546 and 558 bytes fill the 1104-byte buffer.
        if (this.heroMoveFrames[0] != null) {
            return;
        }
        try {
            try {
                this.is = this.getClass().getResourceAsStream("/image/hero_move.dat");
                byte[] buffer = new byte[1104];
                new DataInputStream(this.is).readFully(buffer);
                this.is.close();
                this.heroMoveFrames[0] = Image.createImage(buffer, 0, 546);
                this.heroMoveFrames[1] = Image.createImage(buffer, 546, 558);
            }
            catch (Exception e) {
                System.out.println(e);
            }
        }
        finally {
            try {
                if (this.is != null) {
                    this.is.close();
                }
            }
            catch (Exception ex) {}
        	}
    }

    public final void freeHeroMoveImages() {
        this.log("fnFreeImage Hero Move!");
        for (int i = 0; i < this.heroMoveFrames.length; ++i) {
            this.heroMoveFrames[i] = null;
        }
    }

    public final void loadHeroDmgImages() {
        // heroState6Image is the last slice decoded, so it is non-null only if all four images were
        // created. If a load fails partway, the next call tries again.
        if (this.heroState6Image != null) {
            return;
        }
        this.log("load Hero Image DmgDie");
        try {
            try {
                this.is = this.getClass().getResourceAsStream("/image/hero_dmg.dat");
                // Four slices of 459, 525, 498 and 550 bytes add up to the 2032-byte buffer.
                byte[] buffer = new byte[2032];
                new DataInputStream(this.is).readFully(buffer);
                this.is.close();
                this.heroDownImage = Image.createImage(buffer, 0, 459);
                this.heroDamageFrames[0] = Image.createImage(buffer, 459, 525);
                this.heroDamageFrames[1] = Image.createImage(buffer, 984, 498);
                this.heroState6Image = Image.createImage(buffer, 1482, 550);
            }
            catch (Exception e) {
                System.out.println(e);
            }
        }
        finally {
            try {
                if (this.is != null) {
                    this.is.close();
                }
            }
            catch (Exception ex) {}
        	}
    }

    public final void freeHeroDmgImages() {
        // Also clears the load guard heroState6Image, so the next loadHeroDmgImages reads the file
        // again.
        this.heroState6Image = null;
        this.heroDownImage = null;
        this.heroDamageFrames[0] = null;
        this.heroDamageFrames[1] = null;
    }

    public final void freeAllImages() {
        // Covers the hero, effects, stage, HUD, menu, skill sets, enemy factions 1 to 9 and
        // bosses. The swa arrays, menuArrowImage and introStripImage are not cleared here.
        // Afterwards loadBackground rebuilds backBuffer on its next call.
        this.log("fnFreeImage All");
        this.freeHeroCoreImages();
        this.freeHeroDmgImages();
        this.freeHeroPower();
        this.freePowerEffects();
        this.freeSword();
        this.freeBackground();
        this.freeShadow();
        this.freeInterfaceImages();
        this.freeMenuImages();
        this.freeAttackEffect();
        this.freeHeroFireSwordImages();
        this.freeHeroWaterSwingImages();
        this.freeHeroTwistImages();
        this.freeEnemyImages((byte)3);
        this.freeEnemyImages((byte)2);
        this.freeEnemyImages((byte)4);
        this.freeEnemyImages((byte)8);
        this.freeEnemyImages((byte)1);
        this.freeEnemyImages((byte)5);
        this.freeEnemyImages((byte)9);
        this.freeEnemyImages((byte)6);
        this.freeEnemyImages((byte)7);
        this.freeBoss1Images();
        this.freeBoss2Images();
        this.freeBoss3Images();
        this.freeBoss4Images();
        this.freeBoss5Images();
        this.freeBoss5AirImages();
        this.freeWorld4Images();
    }

    /**
     * saveResumeState runs before any loading. The stage images follow the current game.world.
     */
    public final void loadBaseImages() {
        this.log("fnLoadImage Base!");
        this.saveResumeState();
        this.loadHeroImages();
        this.loadPowerEffects();
        this.loadAttackEffect();
        this.loadShadow();
        this.loadInterfaceImages();
        this.loadBackground(this.game.world);
    }

    public final void saveResumeState() {
        // loadBaseImages, loadNewGameImages and drawTitleScreen call this before loading, so
        // resumeState holds the phase current at that moment.
        this.game.resumeState = this.game.phase;
    }

    public final void freeMenuImages() {
        this.log("\u221d\u221d\u221dfnFreeImage_Menu");
        // Clears the title and menu images. drawTitleScreen reloads whichever of them is null at
        // screenTick 0.
        this.titleImage = null;
        this.menuBarImage = null;
        this.menuTitleImage = null;
    }

    public final void loadNewGameImages() {
        this.log("\u221d\u221d\u221dfnLoadImage_NewGame");
        this.saveResumeState();
        // The sword faction is loaded before the base images.
        this.reloadSwordAndHero();
    }

    public final void loadBoss5Images() {
        // The guard is the fifth of six slices, and the six slices add up to the 4450-byte buffer.
        if (this.boss5MoveFrames[0] != null) {
            return;
        }
        try {
            try {
                this.is = this.getClass().getResourceAsStream("/image/boss5.dat");
                byte[] buffer = new byte[4450];
                new DataInputStream(this.is).readFully(buffer);
                this.is.close();
                this.boss5StrikeFrames[0] = Image.createImage(buffer, 0, 677);
                this.boss5StrikeFrames[1] = Image.createImage(buffer, 677, 1013);
                this.boss5DownImage = Image.createImage(buffer, 1690, 506);
                this.boss5HitImage = Image.createImage(buffer, 2196, 742);
                this.boss5MoveFrames[0] = Image.createImage(buffer, 2938, 786);
                this.boss5MoveFrames[1] = Image.createImage(buffer, 3724, 726);
            }
            catch (Exception e) {
                System.out.println(e);
            }
        }
        finally {
            try {
                if (this.is != null) {
                    this.is.close();
                }
            }
            catch (Exception ex) {}
        	}
    }

    public final void loadBoss5AirImages() {
        // The guard is the last slice, so any failed read is retried in full.
        if (this.boss5AirBodyImage != null) {
            return;
        }
        try {
            try {
                this.is = this.getClass().getResourceAsStream("/image/boss5_air.dat");
                byte[] buffer = new byte[3018];
                new DataInputStream(this.is).readFully(buffer);
                this.is.close();
                this.horseImage = Image.createImage(buffer, 0, 664);
                this.boss5AirWingImage = Image.createImage(buffer, 664, 931);
                this.blastImage = Image.createImage(buffer, 1595, 688);
                this.boss5AirBodyImage = Image.createImage(buffer, 2283, 735);
            }
            catch (Exception e) {
                System.out.println(e);
            }
        }
        finally {
            try {
                if (this.is != null) {
                    this.is.close();
                }
            }
            catch (Exception ex) {}
        	}
    }

    public final void freeBoss5Images() {
        this.log("free boss5");
        // Also clears the four air images, which are the same fields freeBoss5AirImages clears.
        this.boss5HitImage = null;
        this.boss5DownImage = null;
        this.boss5AirBodyImage = null;
        this.horseImage = null;
        this.blastImage = null;
        this.boss5AirWingImage = null;
        for (int i = 0; i < 2; ++i) {
            this.boss5MoveFrames[i] = null;
            this.boss5StrikeFrames[i] = null;
        }
    }

    public final void freeBoss5AirImages() {
        this.boss5AirBodyImage = null;
        this.horseImage = null;
        this.blastImage = null;
        this.boss5AirWingImage = null;
    }

    public final void loadBoss4Images() {
        // The guard is the fourth of seven slices. After the boss file, the four fire images are
        // also loaded unless enemyFireImage is already set, the same check faction 6 uses.
        if (this.boss4AppearFrames[0] != null) {
            return;
        }
        try {
            this.is = this.getClass().getResourceAsStream("/image/boss4.dat");
            byte[] buffer = new byte[7028];
            new DataInputStream(this.is).readFully(buffer);
            this.is.close();
            this.boss4StrikeImage = Image.createImage(buffer, 0, 1310);
            this.boss4VanishFrames[0] = Image.createImage(buffer, 1310, 969);
            this.boss4VanishFrames[1] = Image.createImage(buffer, 2279, 557);
            this.boss4AppearFrames[0] = Image.createImage(buffer, 2836, 319);
            this.boss4AppearFrames[1] = Image.createImage(buffer, 3155, 1124);
            this.boss4MoveFrames[0] = Image.createImage(buffer, 4279, 1373);
            this.boss4MoveFrames[1] = Image.createImage(buffer, 5652, 1376);
        }
        catch (Exception e) {
            System.out.println(e);
        }
        finally {
            try {
                if (this.is != null) {
                    this.is.close();
                }
            }
            catch (Exception ex) {}
        }
        if (this.enemyFireImage == null) {
            this.enemyFireImage = this.loadImage("enemy_fire0", 284);
            this.enemyFireFrames[0] = this.loadImage("enemy_fire1", 686);
            this.enemyFireFrames[1] = this.loadImage("enemy_fire2", 494);
            this.enemyFireFrames[2] = this.loadImage("enemy_fire3", 255);
        }
    }

    public final void freeBoss4Images() {
        // Leaves the fire images loaded; freeEnemyImages(6) is what releases those.
        for (int i = 0; i < 2; ++i) {
            this.boss4AppearFrames[i] = null;
            this.boss4VanishFrames[i] = null;
            this.boss4MoveFrames[i] = null;
        }
        this.boss4StrikeImage = null;
    }

    public final void loadBoss3Images() {
        // The guard is boss3MoveFrames[0], which this file fills; freeBoss3Images clears it.
        if (this.boss3MoveFrames[0] != null) {
            return;
        }
        try {
            this.is = this.getClass().getResourceAsStream("/image/boss3.dat");
            // Thirteen slices, the last ending at 7434 + 197 = 7631, the buffer size.
            byte[] buffer = new byte[7631];
            new DataInputStream(this.is).readFully(buffer);
            this.is.close();
            this.boss3ClashImage = Image.createImage(buffer, 0, 623);
            this.boss3AttackImgs[0] = Image.createImage(buffer, 623, 552);
            this.boss3AttackImgs[1] = Image.createImage(buffer, 1175, 761);
            this.boss3StaggerImage = Image.createImage(buffer, 1936, 694);
            this.boss3WaitImage = Image.createImage(buffer, 2630, 535);
            this.boss3ClawImage = Image.createImage(buffer, 3165, 539);
            this.boss3HurtImg = Image.createImage(buffer, 3704, 451);
            this.boss3HitImage = Image.createImage(buffer, 4155, 649);
            this.boss3WarpImage = Image.createImage(buffer, 4804, 572);
            this.boss3MoveFrames[0] = Image.createImage(buffer, 5376, 688);
            this.boss3MoveFrames[1] = Image.createImage(buffer, 6064, 639);
            this.boss3SplitImage = Image.createImage(buffer, 6703, 731);
            this.boss3VanishImage = Image.createImage(buffer, 7434, 197);
        }
        catch (Exception e) {
            System.out.println(e);
        }
        finally {
            try {
                if (this.is != null) {
                    this.is.close();
                }
            }
            catch (Exception ex) {}
        	}
    }

    public final void freeBoss3Images() {
        this.log("fnFreeImage_Boss3");
        this.boss3WaitImage = null;
        this.boss3SplitImage = null;
        this.boss3VanishImage = null;
        this.boss3HitImage = null;
        this.boss3WarpImage = null;
        this.boss3ClashImage = null;
        this.boss3HurtImg = null;
        this.boss3ClawImage = null;
        this.boss3StaggerImage = null;
        for (int i = 0; i < 2; ++i) {
            this.boss3MoveFrames[i] = null;
            this.boss3AttackImgs[i] = null;
        }
    }

    public final void loadBoss2Images() {
        // The guard is the seventh of eight slices. drawStageIntro clears this same slot after
        // borrowing it, which makes the next call read the whole file again.
        if (this.boss2MoveFrames[0] != null) {
            return;
        }
        try {
            try {
                this.is = this.getClass().getResourceAsStream("/image/boss2.dat");
                byte[] buffer = new byte[5331];
                new DataInputStream(this.is).readFully(buffer);
                this.is.close();
                this.boss2StrikeImages[0] = Image.createImage(buffer, 0, 1198);
                this.boss2StrikeImages[1] = Image.createImage(buffer, 1198, 149);
                this.boss2DeadImage = Image.createImage(buffer, 1347, 951);
                this.boss2HitSparkImages[0] = Image.createImage(buffer, 2298, 152);
                this.boss2HitSparkImages[1] = Image.createImage(buffer, 2450, 156);
                this.boss2TailImage = Image.createImage(buffer, 2606, 177);
                this.boss2MoveFrames[0] = Image.createImage(buffer, 2783, 1220);
                this.boss2MoveFrames[1] = Image.createImage(buffer, 4003, 1328);
            }
            catch (Exception e) {
                System.out.println(e);
            }
        }
        finally {
            try {
                if (this.is != null) {
                    this.is.close();
                }
            }
            catch (Exception ex) {}
        	}
    }

    public final void freeBoss2Images() {
        this.log("fnFreeImage_Boss2");
        // Both arrays are cleared in full; the guard boss2MoveFrames[0] is among them.
        for (int i = 0; i < this.boss2MoveFrames.length; ++i) {
            this.boss2MoveFrames[i] = null;
        }
        for (int i = 0; i < this.boss2StrikeImages.length; ++i) {
            this.boss2StrikeImages[i] = null;
        }
        this.boss2DeadImage = null;
        this.boss2TailImage = null;
        this.boss2HitSparkImages[0] = null;
        this.boss2HitSparkImages[1] = null;
    }

    public final void loadBoss1Images() {
        // The guard is the first slice, so once it decodes, later calls return even if a later
        // slice did not decode.
        if (this.boss1AttackFrames[0] != null) {
            return;
        }
        try {
            try {
                this.is = this.getClass().getResourceAsStream("/image/boss1.dat");
                byte[] buffer = new byte[6758];
                new DataInputStream(this.is).readFully(buffer);
                this.is.close();
                this.boss1AttackFrames[0] = Image.createImage(buffer, 0, 830);
                this.boss1AttackFrames[1] = Image.createImage(buffer, 830, 1057);
                this.boss1ClashFrames[0] = Image.createImage(buffer, 1887, 744);
                this.boss1ClashFrames[1] = Image.createImage(buffer, 2631, 1106);
                this.boss1HurtImg = Image.createImage(buffer, 3737, 518);
                this.boss1HitImage = Image.createImage(buffer, 4255, 817);
                this.boss1Frames[0] = Image.createImage(buffer, 5072, 861);
                this.boss1Frames[1] = Image.createImage(buffer, 5933, 825);
            }
            catch (Exception e) {
                System.out.println(e);
            }
        }
        finally {
            try {
                if (this.is != null) {
                    this.is.close();
                }
            }
            catch (Exception ex) {}
        	}
    }

    public final void freeBoss1Images() {
        this.log("fnFreeImage_Boss1");
        this.boss1HurtImg = null;
        this.boss1HitImage = null;
        for (int i = 0; i < 2; ++i) {
            this.boss1AttackFrames[i] = null;
            this.boss1ClashFrames[i] = null;
            this.boss1Frames[i] = null;
        }
    }

    public final void loadInterfaceImages() {
        // The guard is hpBarImage, the seventh of ten slices, and drawHud reads all ten.
        if (this.hpBarImage != null) {
            return;
        }
        try {
            try {
                this.is = this.getClass().getResourceAsStream("/image/interface.dat");
                byte[] buffer = new byte[2516];
                new DataInputStream(this.is).readFully(buffer);
                this.is.close();
                this.bossIconStrip = Image.createImage(buffer, 0, 543);
                this.enemyIconStrip = Image.createImage(buffer, 543, 534);
                this.hudRightImage = Image.createImage(buffer, 1077, 207);
                this.targetHpBarImage = Image.createImage(buffer, 1284, 106);
                this.hudMiddleImage = Image.createImage(buffer, 1390, 181);
                this.hudLeftImage = Image.createImage(buffer, 1571, 386);
                this.hpBarImage = Image.createImage(buffer, 1957, 102);
                this.chargeBarImage = Image.createImage(buffer, 2059, 132);
                this.specialItemImage = Image.createImage(buffer, 2191, 149);
                this.digitStrip = Image.createImage(buffer, 2340, 176);
            }
            catch (Exception e) {
                System.out.println(e);
            }
        }
        finally {
            try {
                if (this.is != null) {
                    this.is.close();
                }
            }
            catch (Exception ex) {}
        	}
    }

    public final void freeInterfaceImages() {
        this.log("fnFreeImage_Interface");
        // Clears every field loadInterfaceImages sets, including the guard.
        this.hpBarImage = null;
        this.chargeBarImage = null;
        this.specialItemImage = null;
        this.targetHpBarImage = null;
        this.hudMiddleImage = null;
        this.enemyIconStrip = null;
        this.bossIconStrip = null;
        this.digitStrip = null;
        this.hudLeftImage = null;
        this.hudRightImage = null;
    }

    public final void loadHeroComboImages() {
        // The guard is frame 0, the first of eight slices that add up to 4896 bytes.
        if (this.heroComboFrames[0] != null) {
            return;
        }
        this.log("fnLoadImage_Hero_Combo");
        try {
            this.is = this.getClass().getResourceAsStream("/image/hero_combo.dat");
            byte[] buffer = new byte[4896];
            new DataInputStream(this.is).readFully(buffer);
            this.is.close();
            this.heroComboFrames[0] = Image.createImage(buffer, 0, 585);
            this.heroComboFrames[1] = Image.createImage(buffer, 585, 572);
            this.heroComboFrames[2] = Image.createImage(buffer, 1157, 576);
            this.heroComboFrames[3] = Image.createImage(buffer, 1733, 578);
            this.heroComboFrames[4] = Image.createImage(buffer, 2311, 469);
            this.heroComboFrames[5] = Image.createImage(buffer, 2780, 726);
            this.heroComboFrames[6] = Image.createImage(buffer, 3506, 536);
            this.heroComboFrames[7] = Image.createImage(buffer, 4042, 854);
        }
        catch (Exception e) {
            System.out.println(e);
        }
        finally {
            try {
                if (this.is != null) {
                    this.is.close();
                }
            }
            catch (Exception ex) {}
        	}
    }

    public final void freeHeroComboImages() {
        this.log("fnFreeImage Hero Combo!");
        // 8 matches the length of heroComboFrames, all of which loadHeroComboImages fills.
        for (int i = 0; i < 8; ++i) {
            this.heroComboFrames[i] = null;
        }
    }

    public final void loadHeroImages() {
        // Each loader has its own guard, so this reads only the files whose images are missing.
        loadHeroMoveImages();
        loadHeroWaitImages();
        loadHeroComboImages();
        loadHeroDmgImages();
    }

    public final void loadPowerEffects() {
        if (powerEffectImages[0] != null) {
            return;
        }
        log("Load Image EF Power !");
        try {
            // All frames are packed back to back in one resource; offsets and lengths are fixed.
            is = getClass().getResourceAsStream("/image/ef_power.dat");
            byte[] data = new byte[1637];
            new DataInputStream(is).readFully(data);
            is.close();
            powerEffectImages[0] = Image.createImage(data, 0, 321);
            powerEffectImages[1] = Image.createImage(data, 321, 213);
            powerEffectImages[2] = Image.createImage(data, 534, 253);
            powerEffectImages[3] = Image.createImage(data, 787, 209);
            powerEffectImages[4] = Image.createImage(data, 996, 214);
            powerEffectImages[5] = Image.createImage(data, 1210, 201);
            powerEffectImages[6] = Image.createImage(data, 1411, 226);
        } catch (Exception e) {
            System.out.println(e);
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
            } catch (Exception e) {
            }
        }
    }

    public final void freePowerEffects() {
        log("fnFreeImage_EF_Power!!!!!!!!!!1");
        for (int i = 0; i < powerEffectImages.length; i++) {
            powerEffectImages[i] = null;
        }
    }

    public final void loadHeroPower() {
        // Fills slots 2 to 5 only. Slots 0 and 1 belong to loadHeroWaitImages, and freeHeroPower
        // clears the same slots 2 to 5.
        if (heroPowerImages[2] != null) {
            return;
        }
        log("load Image Hero Power !");
        try {
            is = getClass().getResourceAsStream("/image/hero_power.dat");
            byte[] data = new byte[2076];
            new DataInputStream(is).readFully(data);
            is.close();
            heroPowerImages[2] = Image.createImage(data, 0, 492);
            heroPowerImages[3] = Image.createImage(data, 492, 539);
            heroPowerImages[4] = Image.createImage(data, 1031, 466);
            heroPowerImages[5] = Image.createImage(data, 1497, 579);
        } catch (Exception e) {
            System.out.println(e);
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
            } catch (Exception e) {
            }
        }
    }

    public final void freeHeroPower() {
        log("Free Hero Image Power!");
        // Starting at 2 leaves the wait loader's slots 0 and 1 in place.
        for (int i = 2; i < heroPowerImages.length; i++) {
            heroPowerImages[i] = null;
        }
    }

    public final void freeHeroCoreImages() {
        // Leaves the damage images and power slots 2 to 5 loaded.
        freeHeroMoveImages();
        freeHeroWaitImages();
        freeHeroComboImages();
    }

    public final void loadEnemySword() {
        // The log line runs on every call, even when the images are already loaded.
        log("Load Enemy Sword !!!!!!");
        if (swordMoveFrames[0] == null) {
            try {
                is = getClass().getResourceAsStream("/image/en_sword.dat");
                byte[] data = new byte[3932];
                new DataInputStream(is).readFully(data);
                is.close();
                // The first frame in the file is decoded but not kept.
                Image.createImage(data, 0, 423);
                swordStrikeFrames[0] = Image.createImage(data, 423, 630);
                swordStrikeFrames[1] = Image.createImage(data, 1053, 688);
                swordDownImage = Image.createImage(data, 1741, 495);
                swordHurtImage = Image.createImage(data, 2236, 567);
                swordMoveFrames[0] = Image.createImage(data, 2803, 544);
                swordMoveFrames[1] = Image.createImage(data, 3347, 585);
            } catch (Exception e) {
                System.out.println(e);
            } finally {
                try {
                    if (is != null) {
                        is.close();
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    public final void loadEnemyImages(byte faction) {
        // The faction number matches the enemy type whose draw method uses these images: 1 item
        // carrier, 2 sword, 3 spear, 4 bow, 5 shield, 6 fire shot, 7 arrow, 8 the sk type and 9
        // the red type.
        switch (faction) {
            case 1:
                if (itemCarrierFrames[0] != null) {
                    return;
                }
                try {
                    is = getClass().getResourceAsStream("/image/en_item.dat");
                    // Four slices: the hurt image, the heal item and two walk frames, 1683 bytes
                    // in all.
                    byte[] data = new byte[1683];
                    new DataInputStream(is).readFully(data);
                    is.close();
                    itemCarrierHurtImage = Image.createImage(data, 0, 530);
                    healItemImage = Image.createImage(data, 530, 169);
                    itemCarrierFrames[0] = Image.createImage(data, 699, 498);
                    itemCarrierFrames[1] = Image.createImage(data, 1197, 486);
                } catch (Exception e) {
                    System.out.println(e);
                } finally {
                    try {
                        if (is != null) {
                            is.close();
                        }
                    } catch (Exception e) {
                    }
                }
                return;
            case 2:
                loadEnemySword();
                return;
            case 3:
                if (spearMoveFrames[0] != null) {
                    return;
                }
                try {
                    is = getClass().getResourceAsStream("/image/en_spear.dat");
                    byte[] data = new byte[4067];
                    new DataInputStream(is).readFully(data);
                    is.close();
                    // As with the sword file, the first slice is decoded but not kept.
                    Image.createImage(data, 0, 386);
                    spearStrikeFrames[0] = Image.createImage(data, 386, 620);
                    spearStrikeFrames[1] = Image.createImage(data, 1006, 729);
                    spearDownImage = Image.createImage(data, 1735, 467);
                    spearHurtImage = Image.createImage(data, 2202, 606);
                    spearMoveFrames[0] = Image.createImage(data, 2808, 636);
                    spearMoveFrames[1] = Image.createImage(data, 3444, 623);
                } catch (Exception e) {
                    System.out.println(e);
                } finally {
                    try {
                        if (is != null) {
                            is.close();
                        }
                    } catch (Exception e) {
                    }
                }
                return;
            case 4:
                if (bowMoveFrames[0] != null) {
                    return;
                }
                try {
                    is = getClass().getResourceAsStream("/image/en_bow.dat");
                    byte[] data = new byte[4558];
                    new DataInputStream(is).readFully(data);
                    is.close();
                    Image.createImage(data, 0, 401);
                    bowArrowImage = Image.createImage(data, 401, 154);
                    bowStrikeFrames[0] = Image.createImage(data, 555, 670);
                    bowStrikeFrames[1] = Image.createImage(data, 1225, 738);
                    bowDownImage = Image.createImage(data, 1963, 478);
                    bowHurtImage = Image.createImage(data, 2441, 698);
                    bowMoveFrames[0] = Image.createImage(data, 3139, 709);
                    bowMoveFrames[1] = Image.createImage(data, 3848, 710);
                } catch (Exception e) {
                    System.out.println(e);
                } finally {
                    try {
                        if (is != null) {
                            is.close();
                        }
                    } catch (Exception e) {
                    }
                }
                return;
            case 5:
                loadEnemySword();
                // Faction 5 draws the sword body, so it loads the sword set first, then the three
                // shield overlays.
                if (shieldFrames[0] != null) {
                    return;
                }
                try {
                    is = getClass().getResourceAsStream("/image/en_shild.dat");
                    byte[] data = new byte[619];
                    new DataInputStream(is).readFully(data);
                    is.close();
                    shieldFrames[0] = Image.createImage(data, 0, 246);
                    shieldFrames[1] = Image.createImage(data, 246, 185);
                    shieldFrames[2] = Image.createImage(data, 431, 188);
                } catch (Exception e) {
                    System.out.println(e);
                } finally {
                    try {
                        if (is != null) {
                            is.close();
                        }
                    } catch (Exception e) {
                    }
                }
                return;
            case 6:
                if (enemyFireImage != null) {
                    return;
                }
                // Four separate resources are loaded through loadImage with their byte lengths.
                // enemyFireImage is the loaded marker.
                enemyFireImage = loadImage("enemy_fire0", 284);
                enemyFireFrames[0] = loadImage("enemy_fire1", 686);
                enemyFireFrames[1] = loadImage("enemy_fire2", 494);
                enemyFireFrames[2] = loadImage("enemy_fire3", 255);
                return;
            case 7:
                if (arrowImages != null) {
                    return;
                }
                try {
                    is = getClass().getResourceAsStream("/image/en_arrow.dat");
                    // The two images take 270 + 197 = 467 bytes.
                    byte[] data = new byte[467];
                    new DataInputStream(is).readFully(data);
                    is.close();
                    arrowImages = Image.createImage(data, 0, 270);
                    arrowSmallImage = Image.createImage(data, 270, 197);
                } catch (Exception e) {
                    System.out.println(e);
                } finally {
                    try {
                        if (is != null) {
                            is.close();
                        }
                    } catch (Exception e) {
                    }
                }
                return;
            case 8:
                if (skMoveFrames[0] != null) {
                    return;
                }
                try {
                    is = getClass().getResourceAsStream("/image/en_sk.dat");
                    byte[] data = new byte[3327];
                    new DataInputStream(is).readFully(data);
                    is.close();
                    skDownStartImage = Image.createImage(data, 0, 448);
                    skStrikeFrames[0] = Image.createImage(data, 448, 489);
                    skStrikeFrames[1] = Image.createImage(data, 937, 564);
                    skDownEndImage = Image.createImage(data, 1501, 335);
                    skHurtImage = Image.createImage(data, 1836, 484);
                    skMoveFrames[0] = Image.createImage(data, 2320, 486);
                    skMoveFrames[1] = Image.createImage(data, 2806, 521);
                } catch (Exception e) {
                    System.out.println(e);
                } finally {
                    try {
                        if (is != null) {
                            is.close();
                        }
                    } catch (Exception e) {
                    }
                }
                return;
            case 9:
                if (redMoveFrames[0] != null) {
                    return;
                }
                try {
                    is = getClass().getResourceAsStream("/image/en_red.dat");
                    byte[] data = new byte[3687];
                    new DataInputStream(is).readFully(data);
                    is.close();
                    Image.createImage(data, 0, 312);
                    redStrikeImage = Image.createImage(data, 312, 696);
                    redDownImage = Image.createImage(data, 1008, 392);
                    redHurtImage = Image.createImage(data, 1400, 543);
                    redMoveFrames[0] = Image.createImage(data, 1943, 646);
                    redMoveFrames[1] = Image.createImage(data, 2589, 560);
                    redMoveFrames[2] = Image.createImage(data, 3149, 538);
                } catch (Exception e) {
                    System.out.println(e);
                } finally {
                    try {
                        if (is != null) {
                            is.close();
                        }
                    } catch (Exception e) {
                    }
                }
                return;
        }
    }

    public final void freeEnemyImages(byte faction) {
        // Each case nulls the fields its loadEnemyImages case sets, guard included. The exception
        // is faction 5, which clears only the shield overlays and leaves the sword set to faction
        // 2.
        switch (faction) {
            case 1:
                for (int i = 0; i < 2; i++) {
                    itemCarrierFrames[i] = null;
                }
                itemCarrierHurtImage = null;
                healItemImage = null;
                return;
            case 2:
                for (int i = 0; i < swordMoveFrames.length; i++) {
                    swordMoveFrames[i] = null;
                    swordStrikeFrames[i] = null;
                }
                swordHurtImage = null;
                swordDownImage = null;
                return;
            case 3:
                for (int i = 0; i < 2; i++) {
                    spearMoveFrames[i] = null;
                    spearStrikeFrames[i] = null;
                }
                spearHurtImage = null;
                spearDownImage = null;
                return;
            case 4:
                for (int i = 0; i < 2; i++) {
                    bowMoveFrames[i] = null;
                    bowStrikeFrames[i] = null;
                }
                bowHurtImage = null;
                bowDownImage = null;
                bowArrowImage = null;
                return;
            case 5:
                for (int i = 0; i < 3; i++) {
                    shieldFrames[i] = null;
                }
                return;
            case 6:
                enemyFireImage = null;
                for (int i = 0; i < 3; i++) {
                    enemyFireFrames[i] = null;
                }
                return;
            case 7:
                arrowImages = null;
                arrowSmallImage = null;
                return;
            case 8:
                for (int i = 0; i < 2; i++) {
                    skMoveFrames[i] = null;
                    skStrikeFrames[i] = null;
                }
                skHurtImage = null;
                skDownEndImage = null;
                skDownStartImage = null;
                return;
            case 9:
                for (int i = 0; i < 3; i++) {
                    redMoveFrames[i] = null;
                }
                redStrikeImage = null;
                redHurtImage = null;
                redDownImage = null;
                break;
        }
    }

    public final void loadShadow() {
        if (shadowImage != null) {
            return;
        }
        try {
            is = getClass().getResourceAsStream("/image/shadow.dat");
            // Two slices, wide and narrow, 130 + 122 = 252 bytes.
            byte[] data = new byte[252];
            new DataInputStream(is).readFully(data);
            is.close();
            shadowImage = Image.createImage(data, 0, 130);
            narrowShadowImage = Image.createImage(data, 130, 122);
        } catch (Exception e) {
            System.out.println(e);
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
            } catch (Exception e) {
            }
        }
    }

    public final void freeShadow() {
        shadowImage = null;
        narrowShadowImage = null;
    }

    public final void loadHeroSwa() {
        int len = 0;
        // Guarded by ready frame 0. Each frame is its own resource, read through loadImage with
        // its exact byte length.
        if (heroSwaReadyImages[0] != null) {
            return;
        }
        log("load Hero Swa !!!!!!!");
        for (int i = 0; i < 5; i++) {
            switch (i) {
                case 0:
                    len = 489;
                    break;
                case 1:
                    len = 928;
                    break;
                case 2:
                    len = 546;
                    break;
                case 3:
                    len = 455;
                    break;
                case 4:
                    len = 508;
                    break;
            }
            heroSwaReadyImages[i] = loadImage(new StringBuffer("hero_swa_ready").append(i).toString(), len);
        }
        // Defend frames are loaded only for mode 7, the mode in which drawHero reads them.
        if (game.player.mode == 7) {
            for (int i = 0; i < 4; i++) {
                switch (i) {
                    case 0:
                        len = 461;
                        break;
                    case 1:
                        len = 431;
                        break;
                    case 2:
                        len = 642;
                        break;
                    case 3:
                        len = 605;
                        break;
                }
                heroSwaDefendImages[i] = loadImage(new StringBuffer("hero_swa_def").append(i).toString(), len);
            }
        }
        // Attack frames 1 and 2 are the same resources that the water swing and fire sword sets
        // read.
        heroSwaAttackImages[0] = loadImage("hero_swa_att0", 514);
        heroSwaAttackImages[1] = loadImage("hero_swa_att2_0", 466);
        heroSwaAttackImages[2] = loadImage("hero_swa_att2_1", 468);
    }

    public final void loadHeroSwaDefend() {
        int len = 0;
        // Has its own guard on defend frame 0, so it can add the defend set after loadHeroSwa ran
        // in another mode.
        if (heroSwaDefendImages[0] != null) {
            return;
        }
        for (int i = 0; i < 4; i++) {
            switch (i) {
                case 0:
                    len = 461;
                    break;
                case 1:
                    len = 431;
                    break;
                case 2:
                    len = 642;
                    break;
                case 3:
                    len = 605;
                    break;
            }
            heroSwaDefendImages[i] = loadImage(new StringBuffer("hero_swa_def").append(i).toString(), len);
        }
    }

    public final void loadAttackEffect() {
        // The guard is targetMarker, the first of three slices.
        if (targetMarker != null) {
            return;
        }
        try {
            is = getClass().getResourceAsStream("/image/ef_att.dat");
            byte[] data = new byte[499];
            new DataInputStream(is).readFully(data);
            is.close();
            targetMarker = Image.createImage(data, 0, 219);
            attackEffectFrames[0] = Image.createImage(data, 219, 138);
            attackEffectFrames[1] = Image.createImage(data, 357, 142);
        } catch (Exception e) {
            System.out.println(e);
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
            } catch (Exception e) {
            }
        }
    }

    public final void freeAttackEffect() {
        targetMarker = null;
        attackEffectFrames[0] = null;
        attackEffectFrames[1] = null;
    }

    public final void freeHeroSwa() {
        log("fnFreeImage_Hero_Swa");
        // Clears all three swa arrays, guard included, so the next loadHeroSwa reads every frame
        // again.
        for (int i = 0; i < heroSwaAttackImages.length; i++) {
            heroSwaAttackImages[i] = null;
        }
        for (int i = 0; i < heroSwaReadyImages.length; i++) {
            heroSwaReadyImages[i] = null;
        }
        for (int i = 0; i < heroSwaDefendImages.length; i++) {
            heroSwaDefendImages[i] = null;
        }
    }

    public final void loadWorld5Images() {
        log("load image ew5");
        // Stage 1 loads the hero, boss 5, shadow and level 5 images. Every other value loads
        // only the base images.
        if (game.stageNumber == 1) {
            loadHeroWaitImages();
            loadHeroMoveImages();
            loadBoss5Images();
            loadShadow();
            loadBackground(5);
            return;
        }
        loadBaseImages();
    }

    public final void drawSpearRow(Graphics g, int x, int y, int frameIdx) {
        // Four sprites, each stepping right by a sixth of the width and down by a quarter of the
        // height. Example: a 30x40 frame at (50, 30) lands at x 50, 55, 60 and 65 and at y 29, 39,
        // 49 and 59.
        for (int i = 0; i < 4; i++) {
            g.drawImage(spearMoveFrames[frameIdx], x + i * imageWidth(spearMoveFrames[frameIdx])
                    / 6, y + i * (imageHeight(spearMoveFrames[frameIdx]) / 4) - 1, 20);
        }
    }

    public final void loadWorld4Images() {
        // Loads the base images, then the spear faction, and on stage 1 also the three fire
        // frames.
        loadBaseImages();
        loadEnemyImages((byte) 3);
        if (game.stageNumber == 1) {
            // The fire frames load on every call, without the enemyFireImage check that faction 6 uses,
            // and enemyFireImage itself is not loaded here.
            enemyFireFrames[0] = loadImage("enemy_fire1", 686);
            enemyFireFrames[1] = loadImage("enemy_fire2", 494);
            enemyFireFrames[2] = loadImage("enemy_fire3", 255);
        }
    }

    public final void freeWorld4Images() {
        // Only the three fire frames and the spear faction are released; enemyFireImage is kept.
        enemyFireFrames[0] = null;
        enemyFireFrames[1] = null;
        enemyFireFrames[2] = null;
        freeEnemyImages((byte) 3);
    }

    public final void loadStageWithBoss3() {
        loadBaseImages();
        // Boss 3 images are loaded only for stage 1; other stages load the base set alone.
        if (game.stageNumber == 1) {
            loadBoss3Images();
        }
    }

    public final void loadStageWithBoss2() {
        loadBaseImages();
        if (game.stageNumber == 1) {
            loadBoss2Images();
        }
    }

    public final void reloadSwordAndHero() {
        loadEnemyImages((byte) 2);
        loadBaseImages();
    }

    public final void freeSword() {
        log("fnFreeImage_EW1");
        freeEnemyImages((byte) 2);
    }

    public final void drawSwordRow(Graphics g, int x, int y, int frameIdx) {
        for (int i = 0; i < 6; i++) {
            g.drawImage(swordMoveFrames[frameIdx], 1 + x, y + i * 10, 20);
            g.drawImage(swordMoveFrames[frameIdx], imageWidth(swordMoveFrames[0]) + 2 + x, y + i * 10, 20);
        }
    }

   // 加载指定编号的场景背景图并缓存到backBuffer
   public final void loadBackground(int stage) {
      if (this.backBuffer != null) {
         return;
      }

      int middleGap = 0;
      int groundOffset = 0;
      int bufferWidth = 0;
      int bufferHeight = 0;
      this.log("fnLoadImage_BackGround_Make_BackBuffer");
      switch(stage) {
      case 1:
         try {
            this.is = this.getClass().getResourceAsStream("/image/stage1.dat");
            byte[] data = new byte[3237];
            new DataInputStream(this.is).readFully(data);
            this.is.close();
            this.bgGroundImage = Image.createImage(data, 0, 188);
            this.bgMiddleImage = Image.createImage(data, 188, 206);
            this.bgFillImage = Image.createImage(data, 394, 277);
            this.bgTopImage = Image.createImage(data, 671, 2566);
         } catch (Exception e) {
            System.out.println(e);
         } finally {
            try {
               if (this.is != null) {
                  this.is.close();
               }
            } catch (Exception e) {
               ;
            }

         }

         middleGap = 0;
         groundOffset = 0;
         bufferWidth = 240;
         bufferHeight = 320;
         break;
      case 2:
         try {
            this.is = this.getClass().getResourceAsStream("/image/stage2.dat");
            byte[] data = new byte[3079];
            new DataInputStream(this.is).readFully(data);
            this.is.close();
            this.bgGroundImage = Image.createImage(data, 0, 609);
            this.bgMiddleImage = Image.createImage(data, 609, 161);
            this.bgFillImage = Image.createImage(data, 770, 207);
            this.bgTopImage = Image.createImage(data, 977, 2102);
         } catch (Exception e) {
            System.out.println(e);
         } finally {
            try {
               if (this.is != null) {
                  this.is.close();
               }
            } catch (Exception e) {
               ;
            }

         }

         middleGap = 0;
         groundOffset = this.imageHeight(this.bgGroundImage) / 3 * 2;
         bufferWidth = 240;
         bufferHeight = 320;
         break;
      case 3:
         try {
            this.is = this.getClass().getResourceAsStream("/image/stage3.dat");
            byte[] data = new byte[2333];
            new DataInputStream(this.is).readFully(data);
            this.is.close();
            this.bgGroundImage = Image.createImage(data, 0, 275);
            this.bgMiddleImage = Image.createImage(data, 275, 266);
            this.bgFillImage = Image.createImage(data, 541, 236);
            this.bgTopImage = Image.createImage(data, 777, 1556);
         } catch (Exception e) {
            System.out.println(e);
         } finally {
            try {
               if (this.is != null) {
                  this.is.close();
               }
            } catch (Exception e) {
               ;
            }

         }

         middleGap = 0;
         groundOffset = 0;
         bufferWidth = 240;
         bufferHeight = 320;
         break;
      case 4:
         try {
            this.is = this.getClass().getResourceAsStream("/image/stage4.dat");
            byte[] data = new byte[3786];
            new DataInputStream(this.is).readFully(data);
            this.is.close();
            this.bgGroundImage = Image.createImage(data, 0, 290);
            this.bgMiddleImage = Image.createImage(data, 290, 364);
            this.bgFillImage = Image.createImage(data, 654, 246);
            this.bgTopImage = Image.createImage(data, 900, 2886);
         } catch (Exception e) {
            System.out.println(e);
         } finally {
            try {
               if (this.is != null) {
                  this.is.close();
               }
            } catch (Exception e) {
               ;
            }

         }

         middleGap = this.imageWidth(this.bgMiddleImage);
         groundOffset = this.imageHeight(this.bgGroundImage) / 2;
         bufferWidth = 240;
         bufferHeight = 320;
         break;
      case 5:
         try {
            this.is = this.getClass().getResourceAsStream("/image/stage5.dat");
            byte[] data = new byte[3547];
            new DataInputStream(this.is).readFully(data);
            this.is.close();
            this.bgGroundImage = Image.createImage(data, 0, 290);
            this.bgMiddleImage = Image.createImage(data, 290, 803);
            this.bgFillImage = Image.createImage(data, 1093, 176);
            this.bgDecorImage = Image.createImage(data, 1269, 183);
            this.bgTopImage = Image.createImage(data, 1452, 2095);
         } catch (Exception e) {
            System.out.println(e);
         } finally {
            try {
               if (this.is != null) {
                  this.is.close();
               }
            } catch (Exception e) {
               ;
            }

         }

         middleGap = this.imageWidth(this.bgMiddleImage);
         groundOffset = 0;
         bufferWidth = 240;
         bufferHeight = 320;
         break;
      default:
         break;
      }

      this.backBuffer = Image.createImage(bufferWidth, bufferHeight);
      Graphics graphics = this.backBuffer.getGraphics();
      switch(stage) {
      case 1:
      case 2:
      case 3:
      case 4:
         graphics.drawImage(this.bgTopImage, 0, 0, 20);
         this.drawFlippedTo(graphics, this.bgTopImage, 120, 0, 2, 20);

         // 用填充图铺满顶部背景以下的区域
         for(int column = 0; column < 240 / this.imageWidth(this.bgFillImage) + 1; ++column) {
            for(int row = 0; row < (bufferHeight - this.imageHeight(this.bgTopImage)) / this.imageHeight(this.bgFillImage) + 1; ++row) {
               graphics.drawImage(this.bgFillImage, column * this.imageWidth(this.bgFillImage), row * this.imageHeight(this.bgFillImage) + this.imageHeight(this.bgTopImage), 20);
            }
         }
         break;
      case 5:
         graphics.drawImage(this.bgTopImage, 0, 0, 20);
         this.drawFlippedTo(graphics, this.bgTopImage, 120, 0, 2, 20);

         for(int column = 0; column < 240 / this.imageWidth(this.bgFillImage) + 1; ++column) {
            for(int row = 0; row < (bufferHeight - this.imageHeight(this.bgTopImage)) / this.imageHeight(this.bgFillImage) + 1; ++row) {
               graphics.drawImage(this.bgFillImage, column * this.imageWidth(this.bgFillImage), row * this.imageHeight(this.bgFillImage) + this.imageHeight(this.bgTopImage), 20);
            }
         }

         graphics.drawImage(this.bgDecorImage, 0, this.imageHeight(this.bgTopImage) + (bufferHeight - this.imageHeight(this.bgTopImage)) / 2 - this.imageHeight(this.bgDecorImage) / 2, 20);
         graphics.drawImage(this.bgDecorImage, this.imageWidth(this.bgDecorImage), this.imageHeight(this.bgTopImage) + (bufferHeight - this.imageHeight(this.bgTopImage)) / 2 - this.imageHeight(this.bgDecorImage) / 2, 20);
         break;
      default:
         break;
      }

      for(int column = 0; column < 240 / this.imageWidth(this.bgMiddleImage) + 1; ++column) {
         int middleY;
         if (stage == 5) {
            middleY = 0;
         } else {
            middleY = this.imageHeight(this.bgTopImage) - this.imageHeight(this.bgMiddleImage) / 2;
         }

         graphics.drawImage(this.bgMiddleImage, column * (this.imageWidth(this.bgMiddleImage) + middleGap), middleY, 20);
      }

      if (stage != 5) {
         for(int column = 0; column < 240 / this.imageWidth(this.bgGroundImage) + 1; ++column) {
            graphics.drawImage(this.bgGroundImage, column * this.imageWidth(this.bgGroundImage), 320 - this.imageHeight(this.bgGroundImage) + groundOffset, 20);
         }
      }

      this.bgTopImage = null;
      this.bgGroundImage = null;
      this.bgMiddleImage = null;
      this.bgFillImage = null;
      this.bgDecorImage = null;
   }

   public final void freeBackground() {
      this.log("fnFreeImage_Background");
      this.backBuffer = null;
      this.bgTopImage = null;
      this.bgGroundImage = null;
      this.bgMiddleImage = null;
      this.bgFillImage = null;
      this.bgDecorImage = null;
   }

   public final void loadSurvivalImages() {
      this.log("fnLoadImage_Survival");
      this.loadHeroImages();
      this.loadEnemyImages((byte) 2);
      this.loadAttackEffect();
      this.loadShadow();
      this.loadInterfaceImages();
      this.loadPowerEffects();
      this.loadBackground(this.game.survivalWorld);
   }

   public final void loadHeroTwistImages() {
      this.log("fnLoadImage_Hero_Twist");
      // heroSkillImages is shared by the twist, water swing and fire sword sets, and a set counts
      // as loaded while slot 0 is set. The matching free method must run before another set is
      // loaded, or this call keeps the old images. Slot 0 copies heroComboFrames[0], which must already
      // be loaded.
      if (this.heroSkillImages[0] == null) {
         for(int index = 0; index < 4; ++index) {
            switch(index) {
            case 0:
               this.heroSkillImages[index] = this.heroComboFrames[0];
               break;
            case 1:
               this.heroSkillImages[index] = this.loadImage("hero_special3", 751);
               break;
            case 2:
               this.heroSkillImages[index] = this.loadImage("hero_special4", 1099);
               break;
            case 3:
               this.heroSkillImages[index] = this.loadImage("hero_special5", 1367);
               break;
            default:
               break;
            }
         }
      }

   }

   public final void freeHeroTwistImages() {
      this.log("fnFreeImage_Hero_Twist");

      for(int index = 0; index < 4; ++index) {
         this.heroSkillImages[index] = null;
      }

   }

   public final void loadHeroWaterSwingImages() {
      this.log("fnLoadImage_Hero_WaterSwing");
      if (this.heroSkillImages[0] == null) {
         for(int index = 0; index < 6; ++index) {
            switch(index) {
            case 0:
               this.heroSkillImages[index] = this.heroComboFrames[0];
               break;
            case 1:
               this.heroSkillImages[index] = this.loadImage("hero_swa_def1", 431);
               break;
            case 2:
               this.heroSkillImages[index] = this.loadImage("hero_swa_def2", 642);
               break;
            case 3:
               this.heroSkillImages[index] = this.loadImage("hero_swa_def3", 605);
               break;
            case 4:
               this.heroSkillImages[index] = this.loadImage("hero_swa_att2_0", 466);
               break;
            case 5:
               this.heroSkillImages[index] = this.loadImage("hero_swa_att2_1", 468);
               break;
            default:
               break;
            }
         }
      }

   }

   public final void loadHeroFireSwordImages() {
      if (this.heroSkillImages[0] == null) {
         this.log("fnLoadImage_Hero_FireSword !!!!!!!!!!!11");

         for(int index = 0; index < 6; ++index) {
            switch(index) {
            case 0:
               this.heroSkillImages[index] = this.heroComboFrames[0];
               break;
            case 1:
               this.heroSkillImages[index] = this.loadImage("hero_swa_att2_0", 466);
               break;
            case 2:
               this.heroSkillImages[index] = this.loadImage("hero_swa_att2_1", 468);
               break;
            case 3:
               // Slots 3 to 5 reuse images already in memory instead of reading files: slot 3 is
               // the same object as slot 1, and slots 4 and 5 come from heroComboFrames.
               this.heroSkillImages[index] = this.heroSkillImages[1];
               break;
            case 4:
               this.heroSkillImages[index] = this.heroComboFrames[5];
               break;
            case 5:
               this.heroSkillImages[index] = this.heroComboFrames[3];
               break;
            default:
               break;
            }
         }
      }

   }

   public final void freeHeroWaterSwingImages() {

      for(int index = 0; index < 6; ++index) {
         this.heroSkillImages[index] = null;
      }

   }

   public final void freeHeroFireSwordImages() {

      // Only references are dropped; the heroComboFrames entries shared through slots 0, 4 and 5 stay
      // loaded.
      for(int index = 0; index < 6; ++index) {
         this.heroSkillImages[index] = null;
      }

   }

   // 绘制图像并记录绘制区域：0为主角，1为指定编号的敌人
   public final void drawShadowAt(Graphics graphics, int ownerKind, int index, Image image, int x, int y) {
      // Anchor 20 is TOP|LEFT, used for every draw in this class. index is read only when
      // ownerKind is 1.
      graphics.drawImage(image, x, y, 20);
      switch(ownerKind) {
      case 0:
         this.game.player.shadowX = x;
         this.game.player.shadowY = y;
         this.game.player.shadowW = this.imageWidth(image);
         this.game.player.shadowH = this.imageHeight(image);
         break;
      case 1:
         this.game.enemies[index].shadowX = x;
         this.game.enemies[index].shadowY = y;
         this.game.enemies[index].shadowW = this.imageWidth(image);
         this.game.enemies[index].shadowH = this.imageHeight(image);
         break;
      default:
         break;
      }

   }

   public final void drawHeroImage(Graphics graphics, Image image, int x, int y) {
      if (this.game.player.facing == 1) {
         graphics.drawImage(image, x, y, 20);
      } else if (this.game.player.facing == 0) {
         this.drawFlipped(image, x, y, 2, 20);
      }

      this.setHeroHitBox(image, x, y);
   }

   public final void setHeroHitBox(Image image, int x, int y) {
      this.game.player.width = this.imageWidth(image);
      this.game.player.height = this.imageHeight(image);
      this.game.player.hitX = x;
      this.game.player.hitY = y;
   }

   public final void drawEnemyImageTransformed(int index, Image image, int x, int y, int transform) {
      switch(transform) {
      case 1:
      case 2:
         this.drawFlipped(image, x, y, transform, 20);
         break;
      case 90:
      case 180:
      case 270:
         this.drawRotated(image, x, y, transform, 20);
         break;
      default:
         break;
      }

      this.setEnemyHitBox(index, image, x, y);
   }

   public final void drawEnemyImage(Graphics graphics, int index, Image image, int x, int y) {
      if (this.game.enemies[index].facing == 0) {
         graphics.drawImage(image, x, y, 20);
      } else {
         this.drawFlipped(image, x, y, 2, 20);
      }

      this.setEnemyHitBox(index, image, x, y);
   }

   public final void setEnemyHitBox(int index, Image image, int x, int y) {
      this.game.enemies[index].width = this.imageWidth(image);
      this.game.enemies[index].height = this.imageHeight(image);
      // 特定类型在特定状态下扩大判定范围
      if (this.game.enemies[index].type == 11 && this.game.enemies[index].state == 21) {
         this.game.enemies[index].width += 40;
         this.game.enemies[index].height += 40;
      }

      this.game.enemies[index].hitX = x;
      this.game.enemies[index].hitY = y;
      if (this.game.enemies[index].type == 11 && this.game.enemies[index].state == 21) {
         this.game.enemies[index].hitX -= 20;
         this.game.enemies[index].hitY -= 20;
      }

   }

   public final void drawMessageBox(Graphics graphics, String text, int fillColor, int borderColor, int textColor) {
      graphics.setColor(borderColor);
      // The box is centred on y 160, half the 320 pixel height. With lineHeight 16 the border
      // spans y 150 to 170 and the fill sits one pixel inside it.
      graphics.drawRect(0, 160 - (this.lineHeight >> 1) - 2, 239, this.lineHeight + 4);
      graphics.setColor(fillColor);
      graphics.fillRect(1, 160 - (this.lineHeight >> 1) - 1, 238, this.lineHeight + 3);
      graphics.setColor(textColor);
      graphics.drawString(text, 120, 160 - (this.lineHeight >> 1), 17);
   }

   // 按每行最大字数拆分文本，遇到分隔符时换行
   public final void wrapText(String text, String[] lines, int maxChars, char separator) {
      int position = 0;
      int length = text.length();

      int line;
      for(line = 0; line < lines.length; ++line) {
         lines[line] = "";
      }

      for(line = 0; line < lines.length; ++line) {
         int count = 0;

         while(count < maxChars) {
            if (position >= length) {
               return;
            }

            char ch;
            if ((ch = text.charAt(position)) == separator) {
               ++position;
               if (lines[line] == "") {
                  lines[line] = String.valueOf(lines[line]) + '-';
               }
               break;
            }

            if (ch >= '\uac00' && ch <= '\ud743') {
               if (count < 17) {
                  lines[line] = String.valueOf(lines[line]) + ch;
                  ++position;
                  ++count;
               }
            } else {
               if (count == 0 && ch == ' ') {
                  --count;
               } else {
                  lines[line] = String.valueOf(lines[line]) + ch;
               }

               ++position;
            }

            ++count;
         }
      }

   }

   public final void drawRotated(Image image, int x, int y, int angle, int anchor) {
      switch(angle) {
      case 90:
         this.directGraphics.drawImage(image, x, y, anchor, DirectGraphics.ROTATE_90);
         break;
      case 180:
         this.directGraphics.drawImage(image, x, y, anchor, DirectGraphics.ROTATE_180);
         break;
      case 270:
         this.directGraphics.drawImage(image, x, y, anchor, DirectGraphics.ROTATE_270);
         break;
      default:
         break;
      }

   }

   // 1为垂直翻转，2为水平翻转
   public final void drawFlipped(Image image, int x, int y, int flip, int anchor) {
      switch(flip) {
      case 1:
         this.directGraphics.drawImage(image, x, y, anchor, DirectGraphics.FLIP_VERTICAL);
         break;
      case 2:
         this.directGraphics.drawImage(image, x, y, anchor, DirectGraphics.FLIP_HORIZONTAL);
         break;
      default:
         break;
      }

   }

   public final void drawFlippedTo(Graphics graphics, Image image, int x, int y, int flip, int anchor) {
      DirectGraphics targetGraphics = DirectUtils.getDirectGraphics(graphics);
      switch(flip) {
      case 1:
         targetGraphics.drawImage(image, x, y, anchor, DirectGraphics.FLIP_VERTICAL);
         break;
      case 2:
         targetGraphics.drawImage(image, x, y, anchor, DirectGraphics.FLIP_HORIZONTAL);
         break;
      default:
         break;
      }

   }

   // 从按列数和行数排列的帧图中裁剪绘制指定帧
   public final void drawFrame(Graphics graphics, Image image, int columns, int rows, int frame, int x, int y) {
      int sourceY = 0;
      int frameWidth = image.getWidth() / columns;
      int frameHeight = image.getHeight() / rows;
      int sourceX = frame % columns * frameWidth;
      if (rows <= 1) {
         sourceY = 0;
      } else if (rows > 1) {
         sourceY = frame / columns * frameHeight;
      }

      graphics.setClip(x, y, frameWidth, frameHeight);
      graphics.drawImage(image, x - sourceX, y - sourceY, 20);
      graphics.setClip(0, 0, 240, 320);
   }

   public final void drawOutlinedString(String text, int x, int y, int outlineColor, int textColor, int anchor, Graphics graphics) {
      graphics.setColor(outlineColor);
      graphics.drawString(text, x - 1, y, anchor);
      graphics.drawString(text, x + 1, y, anchor);
      graphics.drawString(text, x, y + 1, anchor);
      graphics.drawString(text, x, y - 1, anchor);
      graphics.setColor(textColor);
      graphics.drawString(text, x, y, anchor);
   }

   public final Image loadImage(String name, int size) {
      try {
         this.is = this.getClass().getResourceAsStream("/image/" + name + ".dat");
         byte[] data = new byte[size];
         new DataInputStream(this.is).readFully(data);
         this.is.close();
         return Image.createImage(data, 0, size);
      } catch (Exception e) {
         this.log("Load ===" + name + ".png===  Image Error!!!!!!");
         e.printStackTrace();
         return null;
      } finally {
         try {
            if (this.is != null) {
               this.is.close();
            }
         } catch (Exception e) {
            ;
         }

      }
   }

   public final int imageWidth(Image image) {
      return image.getWidth();
   }

   public final int imageHeight(Image image) {
      return image.getHeight();
   }

   // 绘制区域超出图像底部时截到图像高度
   public final void drawRegionClamped(Graphics graphics, Image image, int sourceX, int sourceY, int width, int height, int x, int y) {
      if (sourceY + height > image.getHeight()) {
         this.drawRegion(graphics, image, sourceX, sourceY, width, image.getHeight() - sourceY, x, y);
      } else {
         this.drawRegion(graphics, image, sourceX, sourceY, width, height, x, y);
      }

   }

   public final void drawRegion(Graphics graphics, Image image, int sourceX, int sourceY, int width, int height, int x, int y) {
      graphics.setClip(x, y, width, height);
      graphics.drawImage(image, x - sourceX, y - sourceY, 20);
      graphics.setClip(0, 0, 240, 320);
   }

   public final void log(String message) {
      System.out.println(message);
   }

   public final void loadEndImage() {
      try {
         // titleImage stays null if the file cannot be loaded.
         this.titleImage = Image.createImage("/end.png");
      } catch (Exception e) {
         ;
      }

   }

   public final void drawEndImage(Graphics graphics) {
      graphics.drawImage(this.titleImage, 0, 0, 20);
   }

   // Survival has no stage card, so its stage picture is built here.
   public final void loadSurvivalBackground() {
      this.loadBackground(this.game.survivalWorld);
   }

}
