import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;
import java.io.InputStream;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SceneRenderer {

    // The owning GameCanvas holds the game state; the renderer reads and writes it via this ref.
    public GameCanvas canvas;

    // -- Rendering backend -----------------------------------------------------------------

    public DirectGraphics directGraphics;
    public InputStream inputStream;
    public int readOffset;
    public int readLength;
    public int readPosition;
    public Font font;
    public int fontHeight;

    public String[] textLines = new String[25];

    // -- Images ----------------------------------------------------------------------------

    public Image image01;
    public Image image02;
    public Image image03;
    public Image image04;
    public Image image05;

    // Shadows drawn under the player and the enemies.
    public Image shadowImage;
    public Image narrowShadowImage;

    public Image[] frames01 = new Image[2];
    public Image[] frames02 = new Image[2];
    public Image[] frames03 = new Image[8];
    public Image[] frames04 = new Image[6];
    public Image image06;
    public Image[] frames05 = new Image[2];
    public Image[] frames06 = new Image[6];
    public Image image07;
    public Image[] frames07 = new Image[5];
    public Image[] frames08 = new Image[3];
    public Image[] frames09 = new Image[4];
    public Image image08;
    public Image[] frames10 = new Image[2];
    public Image[] frames11 = new Image[2];
    public Image image09;
    public Image image10;
    public Image[] frames12 = new Image[2];
    public Image[] frames13 = new Image[2];
    public Image image11;
    public Image image12;
    public Image[] frames14 = new Image[2];
    public Image[] frames15 = new Image[2];
    public Image image13;
    public Image image14;
    public Image image15;
    public Image[] frames16 = new Image[2];
    public Image[] frames17 = new Image[2];
    public Image image16;
    public Image image17;
    public Image image18;
    public Image[] frames18 = new Image[2];
    public Image image19;
    public Image image20;
    public Image image21;
    public Image image22;

    // Rotating shot of the type-16 enemy and its impact frames.
    public Image homingShotImage;
    /**
     * Indexed by frame % 3 when the type-16 shot lands, so exactly three entries are needed.
     */
    public Image[] impactFrames = new Image[3];

    public Image[] frames19 = new Image[3];
    public Image[] frames20 = new Image[3];
    public Image image23;
    public Image image24;
    public Image image25;
    public Image[] frames21 = new Image[2];
    public Image image26;
    public Image image27;
    public Image[] frames22 = new Image[2];
    public Image[] frames23 = new Image[2];
    public Image[] frames24 = new Image[2];
    public Image image28;
    public Image[] frames25 = new Image[2];

    // Sprite of the type-15 enemy.
    public Image enemy15Image;

    public Image[] frames26 = new Image[2];
    public Image[] frames27 = new Image[2];
    public Image[] frames28 = new Image[2];
    public Image image29;
    public Image image30;
    public Image image31;
    public Image image32;
    public Image image33;
    public Image image34;
    public Image image35;
    public Image image36;
    public Image image37;
    public Image[] frames29 = new Image[2];
    public Image[] frames30 = new Image[2];
    public Image image38;
    public Image[] frames31 = new Image[2];
    public Image[] frames32 = new Image[2];
    public Image[] frames33 = new Image[2];
    public Image image39;
    public Image image40;
    public Image image41;
    public Image image42;
    public Image image43;
    public Image image44;
    public Image image45;
    public Image image46;
    public Image image47;
    public Image image48;
    public Image image49;
    public Image image50;
    public Image image51;
    public Image image52;
    public Image image53;
    public Image image54;

    // Icons drawn next to the player, one per weapon level.
    public Image[] weaponIcons = new Image[7];

    // Marker drawn above an enemy that can be hit.
    public Image targetMarker;

    public Image[] frames34 = new Image[2];
    public Image image55;
    public Image image56;
    public Image image57;
    public Image image58;
    public Image image59;
    public Image image60;

    public SceneRenderer(GameCanvas canvas) {
        this.canvas = canvas;
    }

    // -- Setting up ----------------------------------------------------------------------

    // Caches the DirectGraphics interface on the given Graphics context and grabs the
    // current font and its height.
    public final void setGraphics(Graphics g) {
        // The font and its height are read once here, so fontHeight does not follow a later font
        // change on g.
        directGraphics = DirectUtils.getDirectGraphics(g);
        font = g.getFont();
        fontHeight = font.getHeight();
    }

    // -- Screens -------------------------------------------------------------------------

    // Draws the sound on/off choice screen.
    public final void drawSoundPrompt(Graphics g) {
        g.setColor(0);
        // The whole 240x320 screen is cleared before any text is drawn.
        g.fillRect(0, 0, 240, 320);
        // Anchor 17 is TOP | HCENTER for the centred line. The corner labels use 36 (BOTTOM |
        // LEFT) and 40 (BOTTOM | RIGHT) on the bottom row.
        drawOutlinedText("\u662f\u5426\u5f00\u542f\u58f0\u97f3", 120, 160, 8399637, 16576869, 17, g);
        drawOutlinedText("\u662f", 1, 319, 8399637, 16576869, 36, g);
        drawOutlinedText("\u5426", 239, 319, 8399637, 16576869, 40, g);
    }

    // -- In-level rendering --------------------------------------------------------------

    // Draws the shadow under the player and under every active enemy; the offset and
    // the shadow image depend on the actor's state, action and type.
    public final void drawShadows(Graphics g) {
        // State 12 and every unlisted state give the same wide shadow, 18 px left of the player.
        // States 21, 23 and 24 use the narrow one.
        switch (canvas.player.state) {
            case 12:
                drawActorImage(g, 0, 0, shadowImage, canvas.player.x - 18, canvas.player.y - 2);
                break;
            case 21:
            case 23:
            case 24:
                {
                    // The narrow shadow sits 5 px left when facing 1 and 10 px left otherwise.
                    int offsetX = (canvas.player.facing == 1) ? -5 : -10;
                    drawActorImage(g, 0, 0, narrowShadowImage, canvas.player.x + offsetX, canvas.player.y - 2);
                    break;
                }
            default:
                drawActorImage(g, 0, 0, shadowImage, canvas.player.x - 18, canvas.player.y - 2);
                break;
        }

        // Ten enemy slots are walked, so canvas.enemies must hold at least ten.
        for (int idx = 0; idx < 10; idx++) {
            if (canvas.enemies[idx].type == 0) {
                continue;
            }
            // Types 15, 16 and 17 get no shadow. Neither does any enemy in action 26, nor a type-1
            // enemy in action 48.
            if ((canvas.enemies[idx].type == 17) || (canvas.enemies[idx].type == 16) || (canvas.enemies[idx].type == 15)) {
                continue;
            }
            // Every action handled here ends with continue, so the type switch below only runs for
            // other actions.
            switch (canvas.enemies[idx].action) {
                case 26:
                    continue;
                case 27:
                    switch (canvas.enemies[idx].type) {
                        case 10:
                        case 11:
                            drawActorImage(g, 1, idx, shadowImage, canvas.enemies[idx].x - 18, canvas.enemies[idx].y - 2);
                            continue;
                        default:
                            // Outside types 10 and 11, action 27 lowers the shadow by the second
                            // formation value plus 5. A formation value of 12 puts it at y - 2 +
                            // 12 + 5 = y + 15.
                            drawActorImage(g, 1, idx, shadowImage, canvas.enemies[idx].x - 8, (canvas.enemies[idx].y - 2) + canvas.formation[idx][1] + 5);
                            continue;
                    }
                case 28:
                case 30:
                case 31:
                case 32:
                    switch (canvas.enemies[idx].type) {
                        case 10:
                        case 11:
                            drawActorImage(g, 1, idx, shadowImage, canvas.enemies[idx].x - 18, canvas.enemies[idx].y - 2);
                            continue;
                        default:
                            drawActorImage(g, 1, idx, narrowShadowImage, canvas.enemies[idx].x - 8, canvas.enemies[idx].y - 2);
                            continue;
                    }
                case 48:
                    if (canvas.enemies[idx].type != 1) {
                        drawActorImage(g, 1, idx, shadowImage, canvas.enemies[idx].x - 18, canvas.enemies[idx].y - 2);
                    }
                    continue;
            }
            switch (canvas.enemies[idx].type) {
                case 6:
                case 7:
                    // Types 6 and 7 are shifted 8 px right of the usual spot, to x - 10.
                    drawActorImage(g, 1, idx, shadowImage, (canvas.enemies[idx].x - 18) + 8, canvas.enemies[idx].y - 2);
                    break;
                default:
                    drawActorImage(g, 1, idx, shadowImage, canvas.enemies[idx].x - 18, canvas.enemies[idx].y - 2);
                    break;
            }
        }
    }

    // Draws the weapon icon next to the player at a per-icon offset, mirrored when the
    // player faces the other way, and stores its size and position on the canvas.
    public final void drawWeaponIcon(Graphics g, int iconIndex) {
        int offsetX = 0;
        int offsetY = 0;
        canvas.bulletFired = true;
        // An index outside 0 to 6 falls through default into the case-6 offsets, which matches the
        // clamp below: any index above 6 draws icon 6 at icon 6's place.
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
        // Only the upper end is clamped, to the last of the seven icons. A negative index reaches
        // the array unchanged, so callers must pass 0 or more.
        if (iconIndex > 6) {
            iconIndex = 6;
        }
        if (canvas.player.facing == 1) {
            g.drawImage(weaponIcons[iconIndex], canvas.player.x + offsetX, canvas.player.y + offsetY, 20);
        } else {
            drawImageTransformed(weaponIcons[iconIndex], canvas.player.x + offsetX, canvas.player.y + offsetY, 2, 20);
        }
        // The canvas receives the drawn icon's width and height and its top-left corner. Anchor 20
        // is TOP | LEFT, and both branches pass the same player position plus offset.
        canvas.bulletX = imageWidth(weaponIcons[iconIndex]);
        canvas.bulletY = imageHeight(weaponIcons[iconIndex]);
        canvas.bulletCount = canvas.player.x + offsetX;
        canvas.enemyWaveTimer = canvas.player.y + offsetY;
    }

    // Draws the target marker above an enemy, but only while that enemy can be hit and
    // the player is not in one of the blocking states.
    public final void drawTargetMarker(Graphics g, int enemyIdx) {
        // The marker needs enemy state 21 and none of actions 26, 30, 31 or 32. The player must
        // also not be in states 1 to 5 or 14.
        if (canvas.enemies[enemyIdx].state != 21) {
            return;
        }
        if (canvas.enemies[enemyIdx].action == 31) {
            return;
        }
        if (canvas.enemies[enemyIdx].action == 30) {
            return;
        }
        if (canvas.enemies[enemyIdx].action == 32) {
            return;
        }
        if (canvas.enemies[enemyIdx].action == 26) {
            return;
        }
        if (canvas.player.state == 14) {
            return;
        }
        if (canvas.player.state == 1) {
            return;
        }
        if (canvas.player.state == 2) {
            return;
        }
        if (canvas.player.state == 3) {
            return;
        }
        if (canvas.player.state == 4) {
            return;
        }
        if (canvas.player.state == 5) {
            return;
        }
        // The hit check is written to enemyAlive on every call that gets this far, even when
        // nothing is drawn afterwards.
        canvas.enemyAlive[enemyIdx] = canvas.canHitEnemy(enemyIdx);
        if (canvas.enemyAlive[enemyIdx]) {
            int xOffset = 0;
            int markerW = imageWidth(targetMarker);
            int markerH = imageHeight(targetMarker);
            switch (canvas.enemies[enemyIdx].type) {
                default:
                    // Only the default case depends on the player's facing; types 3 and 10 use
                    // fixed offsets chosen by the enemy's own facing. Example: with enemy width
                    // 40, marker width 10 and the player facing 1, the offset is 20 - 5 = 15.
                    xOffset = (canvas.player.facing == 1) ? (canvas.enemies[enemyIdx].width / 2 - markerW / 2) : (markerW / 2);
                    break;
                case 3:
                    xOffset = (canvas.enemies[enemyIdx].facing == 0) ? 33 : 20;
                    break;
                case 10:
                    xOffset = (canvas.enemies[enemyIdx].facing == 0) ? 41 : 14;
                    break;
            }
            // The marker height comes from the player's height, not the enemy's; with attackTimer
            // at 2 a fixed 26 px is used instead. A player facing other than 0 or 1 draws nothing.
            if (canvas.attackTimer != 2) {
                if (canvas.player.facing == 0) {
                    g.drawImage(targetMarker, canvas.enemies[enemyIdx].drawX + xOffset, (canvas.enemies[enemyIdx].y - (canvas.player.height / 2)) - markerH / 2, 20);
                } else if (canvas.player.facing == 1) {
                    drawImageTransformed(targetMarker, canvas.enemies[enemyIdx].drawX + xOffset, (canvas.enemies[enemyIdx].y - (canvas.player.height / 2)) - markerH / 2, 2, 20);
                }
            } else if (canvas.player.facing == 0) {
                g.drawImage(targetMarker, canvas.enemies[enemyIdx].drawX + xOffset, (canvas.enemies[enemyIdx].y - 26) - markerH / 2, 20);
            } else if (canvas.player.facing == 1) {
                drawImageTransformed(targetMarker, canvas.enemies[enemyIdx].drawX + xOffset, (canvas.enemies[enemyIdx].y - 26) - markerH / 2, 2, 20);
            }
        }
    }

    // Draws a line effect on an enemy: kind 4 draws the large frame unrotated, any other
    // kind draws the small frame rotated by kind * 90 degrees.
    public final void drawLineEffect(Graphics g, int slot, int kind) {
        Image flashFrame = null;
        // Kind 4 returns after drawing the large frame. Every other kind uses the small frame
        // turned by kind * 90 degrees, so kind 1 gives 90 and kind 3 gives 270.
        if (kind == 4) {
            // The image is loaded on every call rather than kept in a field.
            flashFrame = loadImage("ef_jline_1", 927);
            // Only types 10 to 14 have a placement; other types draw nothing.
            switch (canvas.enemies[slot].type) {
                case 10:
                case 12:
                case 14:
                    g.drawImage(flashFrame, canvas.enemies[slot].drawX - 32, canvas.enemies[slot].drawY - 22, 20);
                    break;
                case 11:
                    int xOffset = (canvas.enemies[slot].facing == 0) ? -29 : 6;
                    g.drawImage(flashFrame, canvas.enemies[slot].drawX + xOffset, canvas.enemies[slot].drawY - 24, 20);
                    break;
                case 13:
                    int xOffset2 = (canvas.enemies[slot].facing == 0) ? -39 : -24;
                    g.drawImage(flashFrame, canvas.enemies[slot].drawX + xOffset2, canvas.enemies[slot].drawY - 31, 20);
                    break;
            }
            return;
        }
        flashFrame = loadImage("ef_jline_0", 517);
        switch (canvas.enemies[slot].type) {
            case 10:
            case 12:
            case 14:
                drawImageRotated(flashFrame, canvas.enemies[slot].drawX - 7, canvas.enemies[slot].drawY + 2, kind * 90, 20);
                return;
            case 11:
                int xOffset = (canvas.enemies[slot].facing == 0) ? -6 : 29;
                drawImageRotated(flashFrame, canvas.enemies[slot].drawX + xOffset, canvas.enemies[slot].drawY + 2, kind * 90, 20);
                return;
            case 13:
                int xOffset2 = (canvas.enemies[slot].facing == 0) ? -19 : 2;
                drawImageRotated(flashFrame, canvas.enemies[slot].drawX + xOffset2, canvas.enemies[slot].drawY - 8, kind * 90, 20);
                break;
        }
    }

    // Draws the line effect centred in front of the player: the small frame at charge
    // level 3, the large one from level 4 on.
    public final void drawPlayerChargeEffect(Graphics g) {
        Image boltArt = null;
        int boltW = 0;
        int boltH = 0;
        // The effect is centred 15 px ahead of the player on the facing side and 15 px above
        // player.y. For a 30x20 image facing 1, the top-left corner is (x, y - 25).
        int xOffset = (canvas.player.facing == 1) ? 15 : -15;

        // Charge levels below 3 draw nothing.
        if (canvas.chargeLevel == 3) {
            boltArt = loadImage("ef_jline_0", 517);
            boltW = imageWidth(boltArt);
            boltH = imageHeight(boltArt);
            g.drawImage(boltArt, canvas.player.x + xOffset - boltW / 2, canvas.player.y - 15 - boltH / 2, 20);
        } else if (canvas.chargeLevel >= 4) {
            boltArt = loadImage("ef_jline_1", 927);
            boltW = imageWidth(boltArt);
            boltH = imageHeight(boltArt);
            g.drawImage(boltArt, canvas.player.x + xOffset - boltW / 2, canvas.player.y - 15 - boltH / 2, 20);
        }
    }

    // Flashes the background between black and red and draws the pieces of one of four
    // piece sets at (x, y), leaving out the last hiddenCount pieces; the per-piece offsets
    // depend on the player's facing.
    public final void drawBreakingPieces(Graphics g, int x, int y, int pieceSet, int hiddenCount, boolean flag) {
        int imageId = 0;
        int offsetX = 0;
        int offsetY = 0;
        // The background alternates on each call. Any flashToggle other than 1 gives black and
        // sets it to 1; a value of 1 gives red and resets it to 0.
        if (canvas.flashToggle != 1) {
            canvas.flashToggle = 1;
            g.setColor(0);
            g.fillRect(0, 0, 240, 320);
        } else if (canvas.flashToggle == 1) {
            canvas.flashToggle = 0;
            g.setColor(181, 0, 0);
            g.fillRect(0, 0, 240, 320);
        }
        // Set 4 only flashes. Set numbers outside 0 to 4 also flash and then draw nothing.
        if (pieceSet == 4) {
            return;
        }
        if (pieceSet == 0) {
            // hiddenCount drops pieces from the end: with hiddenCount 1, pieces 1_1 and 1_2 are
            // drawn, and 3 or more draws none. Set 3 has four pieces instead of three.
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
                // The image name is the set number plus one, an underscore, then the piece number
                // plus one, for example "1_2" for set 0, piece 1.
                Image image = loadImage(new StringBuffer("1_").append(piece + 1).toString(), imageId);
                if (canvas.player.facing == 1) {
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
                } else if (canvas.player.facing == 0) {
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
                // When the player faces neither 0 nor 1, no piece is drawn.
                if (canvas.player.facing == 1) {
                    g.drawImage(image, x + offsetX, y + offsetY, 20);
                } else if (canvas.player.facing == 0) {
                    drawImageTransformed(image, x + offsetX, y + offsetY, 2, 20);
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
                if (canvas.player.facing == 1) {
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
                } else if (canvas.player.facing == 0) {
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
                if (canvas.player.facing == 1) {
                    g.drawImage(image, x + offsetX, y + offsetY, 20);
                } else if (canvas.player.facing == 0) {
                    drawImageTransformed(image, x + offsetX, y + offsetY, 2, 20);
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
                if (canvas.player.facing == 1) {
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
                } else if (canvas.player.facing == 0) {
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
                if (canvas.player.facing == 1) {
                    g.drawImage(image, x + offsetX, y + offsetY, 20);
                } else if (canvas.player.facing == 0) {
                    drawImageTransformed(image, x + offsetX, y + offsetY, 2, 20);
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
                if (canvas.player.facing == 1) {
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
                } else if (canvas.player.facing == 0) {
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
                if (canvas.player.facing == 1) {
                    g.drawImage(image, x + offsetX, y + offsetY, 20);
                } else if (canvas.player.facing == 0) {
                    drawImageTransformed(image, x + offsetX, y + offsetY, 2, 20);
                }
            }
            return;
        }
    }

    // -- Enemy drawing -------------------------------------------------------------------

    // Renders one active enemy by type, then its status overlay where its action asks for it.
    public final void drawEnemy(Graphics g, int enemyIdx) {
        // The unit offsets are set before the type switch runs.
        canvas.setUnitOffsets(enemyIdx);
        switch (canvas.enemies[enemyIdx].type) {
            case 1:
                drawEnemyType1(g, enemyIdx);
                break;
            case 2:
                drawEnemyType2(g, enemyIdx);
                break;
            case 3:
                drawEnemyType3(g, enemyIdx);
                break;
            case 4:
                drawEnemyType4(g, enemyIdx);
                break;
            case 5:
                drawEnemyType5(g, enemyIdx);
                break;
            case 6:
                drawEnemyType6(g, enemyIdx);
                break;
            case 7:
                drawEnemyType7(g, enemyIdx);
                break;
            case 8:
                drawEnemyType8(g, enemyIdx);
                break;
            case 9:
                drawEnemyType9(g, enemyIdx);
                break;
            case 10:
                drawEnemyType10(g, enemyIdx);
                break;
            case 11:
                drawEnemyType11(g, enemyIdx);
                break;
            case 12:
            // Type 18 is drawn with the type-12 routine.
            case 18:
                drawEnemyType12(g, enemyIdx);
                break;
            case 13:
                drawEnemyType13(g, enemyIdx);
                break;
            case 14:
                drawEnemyType14(g, enemyIdx);
                break;
            case 15:
                drawEnemyType15(g, enemyIdx);
                break;
            case 16:
                drawEnemyType16(g, enemyIdx);
                break;
            case 17:
                drawEnemyType17(g, enemyIdx);
                break;
            default:
                break;
        }

        // The status overlay is drawn on top of the sprite, and only for action 23 outside state
        // 48.
        if ((canvas.enemies[enemyIdx].action == 23) && (canvas.enemies[enemyIdx].state != 48)) {
            drawEnemyStatusEffect(g, enemyIdx);
        }
    }

    // Draws the type-15 enemy sprite at a fixed offset that depends on its facing.
    public final void drawEnemyType15(Graphics g, int enemyIdx) {
        int offsetX = 0;
        // Facing 0 places the sprite 49 px left of x and any other facing 49 px right. It is
        // always 56 px above y.
        if (canvas.enemies[enemyIdx].facing == 0) {
            offsetX = canvas.enemies[enemyIdx].x - 49;
        } else {
            offsetX = canvas.enemies[enemyIdx].x + 49;
        }
        int offsetY = canvas.enemies[enemyIdx].y - 56;
        drawEnemyImage(g, enemyIdx, enemy15Image, offsetX, offsetY);
    }

    // Moves the type-16 shot towards its target and draws it rotating; once it reaches
    // the target it plays the impact frames, may hit the player, and is removed after
    // the last frame.
    public final void drawEnemyType16(Graphics g, int enemyIdx) {
        int speedX = canvas.enemies[enemyIdx].speed;
        int speedY = canvas.homingStepY;
        // The shot counts as arrived once both axes are within 10 px of the target. Until then it
        // moves on each call.
        if (Math.abs(canvas.enemies[enemyIdx].x - canvas.targetX) <= 10 && Math.abs(canvas.enemies[enemyIdx].y - canvas.targetY) <= 10) {
            // There are three impact frames, so frame % 3 keeps the index in range. The sound
            // plays on frame 0 only.
            Image impact = impactFrames[canvas.enemies[enemyIdx].frame % 3];
            int impactX = canvas.enemies[enemyIdx].x - imageWidth(impact) / 2;
            int impactY = canvas.enemies[enemyIdx].y - imageHeight(impact);
            if (canvas.enemies[enemyIdx].frame % 3 == 0) {
                canvas.playSound(1);
            }
            // While the player is in states 21 to 26, the impact is drawn turned: 90 degrees when
            // facing 0 and 270 when facing 1.
            switch (canvas.player.state) {
                case 21:
                case 22:
                case 23:
                case 24:
                case 25:
                case 26:
                    if (canvas.player.facing == 0) {
                        drawEnemyImageRotated(enemyIdx, impact, impactX, impactY, 90);
                        break;
                    }
                    if (canvas.player.facing == 1) {
                        drawEnemyImageRotated(enemyIdx, impact, impactX, impactY, 270);
                    }
                    break;
                default:
                    drawEnemyImage(g, enemyIdx, impact, impactX, impactY);
                    break;
            }
            // The hit test runs on every impact frame, so one shot can take 33 hp on each of its
            // three frames.
            boolean hit = canvas.hitsPlayer(enemyIdx);
            if (hit) {
                switch (canvas.player.state) {
                    case 21:
                    case 22:
                    case 23:
                    case 24:
                    case 25:
                    case 26:
                        canvas.setPlayerState(9);
                        break;
                    default:
                        canvas.setPlayerState(31);
                        break;
                }
                canvas.player.hp -= 33;
            }
            // The shot lives for frames 0, 1 and 2. Frame 2 is the last one drawn, and after it
            // the slot is cleared instead of the frame being advanced.
            if (canvas.enemies[enemyIdx].frame >= 2) {
                boolean noneLeft = true;
                canvas.enemies[enemyIdx].frame = 0;
                canvas.enemies[enemyIdx].type = 0;
                // Only slots 0 to 2 are searched for a type-13 enemy. With none left there, stage
                // 6 is set.
                for (int idx = 0; idx < 3; idx++) {
                    if (canvas.enemies[idx].type == 13) {
                        noneLeft = false;
                        break;
                    }
                }
                if (noneLeft) {
                    setStage((byte) 6);
                }
                return;
            }
            canvas.enemies[enemyIdx].frame++;
            return;
        }
        // Horizontal motion follows the shot's own facing, not the side the target is on. Facing 1
        // adds speed and any other facing subtracts it.
        if (Math.abs(canvas.enemies[enemyIdx].x - canvas.targetX) > 10) {
            canvas.enemies[enemyIdx].x += (canvas.enemies[enemyIdx].facing == 1) ? speedX : -speedX;
        }
        if (canvas.enemies[enemyIdx].x < 0 || canvas.enemies[enemyIdx].x > 240) {
            // Leaving the screen clears every type-16 enemy in slots 0 to 3, not only this one.
            for (int idx = 0; idx < 4; idx++) {
                if (canvas.enemies[idx].type == 16) {
                    canvas.enemies[idx].type = 0;
                    canvas.enemies[idx].x = 0;
                    canvas.enemies[idx].y = 0;
                    canvas.enemies[idx].drawX = 0;
                    canvas.enemies[idx].drawY = 0;
                    canvas.enemies[idx].state = 0;
                    canvas.enemies[idx].action = 0;
                }
            }
        }
        if (canvas.enemies[enemyIdx].y < 0 || canvas.enemies[enemyIdx].y > 320) {
            for (int idx = 0; idx < 4; idx++) {
                if (canvas.enemies[idx].type == 16) {
                    canvas.enemies[idx].type = 0;
                    canvas.enemies[idx].x = 0;
                    canvas.enemies[idx].y = 0;
                    canvas.enemies[idx].drawX = 0;
                    canvas.enemies[idx].drawY = 0;
                    canvas.enemies[idx].state = 0;
                    canvas.enemies[idx].action = 0;
                }
            }
        }
        // In player states 21 to 26 the shot keeps its height and only moves sideways.
        switch (canvas.player.state) {
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
            case 26:
                break;
            default:
                if (Math.abs(canvas.enemies[enemyIdx].y - canvas.targetY) > 10) {
                    canvas.enemies[enemyIdx].y += (canvas.enemies[enemyIdx].y < canvas.targetY) ? speedY : -speedY;
                }
                break;
        }
        // The rotation steps a quarter turn per frame counter tick, read as (frameCounter % 4) *
        // 90. A counter of 7 gives 3 * 90 = 270 degrees.
        drawImageRotated(homingShotImage, canvas.enemies[enemyIdx].x - 10, canvas.enemies[enemyIdx].y - 21, canvas.frameCounter % 4 * 90, 20);
        setEnemyBounds(enemyIdx, homingShotImage, canvas.enemies[enemyIdx].x - 10, canvas.enemies[enemyIdx].y - 21);
    }
}
