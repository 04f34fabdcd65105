import com.nokia.mid.ui.DirectGraphics;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Draws each game screen for a 240x320 display. It reads the state held in canvas and writes part
 * of it back (depth, posX, posY, spawnStep, phase). Anchor 20 is TOP | LEFT and 17 is TOP |
 * HCENTER.
 */
public final class SceneRenderer {

    public GameCanvas canvas;
    public DirectGraphics directGraphics;
    public InputStream is;
    public int originX;
    public int originY;
    public Font font;
    public int lineHeight2;
    public String[] labels = new String[25];
    public Image titleImage;
    public Image menuBarImage;
    public Image menuTitleImage;
    /**
     * A 240x60 strip built once for each stage intro and set to null when the intro ends.
     */
    public Image drawCanvas;
    public Image overlayImage;
    public Image popupImage;
    public Image[] iconImages = new Image[2];
    public Image[] boss1ImagesA = new Image[2];
    public Image[] effectImages = new Image[8];
    public Image[] enemyImages = new Image[6];
    public Image hudImage;
    public Image[] heroImages = new Image[6];
    public Image shadowImage;
    public Image[] digitImages = new Image[5];
    public Image[] bgImages = new Image[2];
    public Image[] weaponImages = new Image[2];
    public Image bannerImage;
    public Image[] boss5Frames = new Image[2];
    public Image[] soldierImages = new Image[2];
    public Image[] archerImages = new Image[2];
    public Image panelImage;
    public Image itemImage;
    public Image cursorImage;
    public Image[] horseImages = new Image[2];
    public Image fireImage;
    public Image[] boss2AttackFrames = new Image[2];
    public Image arrowImage;
    public Image flagImage;
    public Image gateImage;
    public Image periArrowImage;
    public Image stageMiddleImage;
    public Image stageTileImage;
    /**
     * Saved copy of the stage picture; frames redraw parts of it to erase what was drawn before.
     */
    public Image backBuffer;

    // Highlight colour for an animation step 0-9; any other step gives black.
    public final int colorOf(int cursor2) {
        int rgb = 0;
        switch (cursor2) {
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
        int offsetX = 0;
        int offsetY = 0;
        int color = this.colorOf(this.canvas.depth);
        gfx.drawImage(this.titleImage, 0, 0, 20);
        // With lineHeight2 = 16 the prompt sits at y = 320 - 48 - 3 = 269; colorOf gives black
        // once depth passes 9.
        this.drawOutlinedText("\u6309 \u786e\u5b9a\u952e \u7ee7\u7eed", (240 - this.font.stringWidth("\u6309 \u786e\u5b9a\u952e \u7ee7\u7eed")) / 2, 320 - this.lineHeight2 * 3 - 3, color, 16777215, 20, gfx);
    }

    public final void drawTitleScreen(Graphics gfx) {
        // Images are loaded only on step 0 and only if still null, so coming back to the title
        // does not load them again.
        switch (this.canvas.depth) {
            case 0: 
                if (this.titleImage == null) {
                    this.linkImageRefs();
                    try {
                        this.titleImage = Image.createImage("/image/title.png");
                    } catch (IOException e) {
                        // empty catch block
                    }
                }
                if (this.menuBarImage == null) {
                    this.linkImageRefs();
                    this.menuBarImage = this.loadImage("big_menu_bar", 657);
                }
                if (this.menuTitleImage == null) {
                    this.linkImageRefs();
                    this.menuTitleImage = this.loadImage("big_menu_title", 955);
                }
                if (this.canvas.direction != 28) {
                    gfx.drawImage(this.titleImage, 0, 0, 20);
                    this.canvas.setPhase((byte)8);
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
                this.canvas.setPhase((byte)8);
                // Step 6 resets the menu selection to the first entry before drawing the menu.
                this.canvas.menuIndex = 0;
                this.drawMenu(gfx);
            }
        }
    }

    public final void drawMenu(Graphics gfx) {
        int offsetX = 0;
        int offsetY = 0;
        byte tmpCursor2 = this.canvas.menuIndex;
        // A one-pixel jitter appears only on odd multiples of 5: depth 5 or 15 gives offset 1,
        // depth 0 or 10 gives 0.
        if (this.canvas.depth % 5 == 0) {
            offsetX = this.canvas.depth % 2;
            offsetY = this.canvas.depth % 2;
        }
        gfx.drawImage(this.menuBarImage, 120, 320 - this.imageHeight(this.menuBarImage) - 10, 17);
        this.drawTiledImage(gfx, this.menuTitleImage, 1, 7, tmpCursor2, (240 - this.imageWidth(this.menuTitleImage) - 1) / 2 + offsetX, 320 - this.imageHeight(this.menuBarImage) - 10 + (this.imageHeight(this.menuBarImage) - this.imageHeight(this.menuTitleImage) / 8 - 1) / 2 + offsetY);
        this.drawConfirmButton(gfx);
    }

    public final void drawStageSelect(Graphics gfx) {
        int offsetX = 0;
        int offsetY = 0;
        int color = this.colorOf(this.canvas.depth % 10);
        int i = 0;
        switch (this.canvas.menuIndex) {
            case 0: {
                // The upper bar moves up by lineHeight2 * 3 / 5 per step in integer arithmetic,
                // e.g. 16 * 3 / 5 = 9 pixels.
                int endY = 320 - this.imageHeight(this.menuBarImage) - 10 - this.canvas.depth * (this.lineHeight2 * 3 / 5);
                int startY = 320 - this.imageHeight(this.menuBarImage) - 10 + this.imageHeight(this.menuBarImage) / 2;
                switch (this.canvas.depth) {
                    case 0: 
                    case 1: 
                    case 2: 
                    case 3: 
                    case 4: 
                    case 5: {
                        // Shift binds more loosely than subtraction, so this is (240 - width) >>
                        // 1, the centred x; a 200-pixel bar gives 20.
                        this.drawTiledImage(gfx, this.menuBarImage, 1, 2, 0, 240 - this.menuBarImage.getWidth() >> 1, endY);
                        this.drawTiledImage(gfx, this.menuBarImage, 1, 2, 1, 240 - this.menuBarImage.getWidth() >> 1, startY);
                    }
                }
                // After step 5 the bar stays at its step-5 position, and the title and entries are
                // drawn relative to it.
                if (this.canvas.depth > 5) {
                    String GAME_NEW = "\u5f00\u59cb\u65b0\u6e38\u620f";
                    String GAME_LOAD = "\u8bfb\u53d6\u8fdb\u5ea6";
                    offsetY = (endY = 320 - this.imageHeight(this.menuBarImage) - 10 - 5 * (this.lineHeight2 * 3 / 5)) + 28;
                    this.drawTiledImage(gfx, this.menuTitleImage, 1, 7, this.canvas.menuIndex, (240 - this.imageWidth(this.menuTitleImage)) / 2, offsetY);
                    // cursor2 9 or 10 picks which of the two entries gets the animated colour; any
                    // other value draws neither entry.
                    if (this.canvas.cursor2 == 9) {
                        offsetY += 2;
                        i = offsetY + this.imageHeight(this.menuTitleImage) / 7;
                        this.drawOutlinedText(GAME_NEW, (240 - this.font.stringWidth(GAME_NEW)) / 2, i, color, 16777060, 20, gfx);
                        i = (i += 2) + this.lineHeight2;
                        this.drawOutlinedText(GAME_LOAD, (240 - this.font.stringWidth(GAME_LOAD)) / 2, i, 0, 16777215, 20, gfx);
                    } else if (this.canvas.cursor2 == 10) {
                        offsetY += 2;
                        i = offsetY + this.imageHeight(this.menuTitleImage) / 7;
                        this.drawOutlinedText(GAME_NEW, (240 - this.font.stringWidth(GAME_NEW)) / 2, i, 0, 16777215, 20, gfx);
                        i = (i += 2) + this.lineHeight2;
                        this.drawOutlinedText(GAME_LOAD, (240 - this.font.stringWidth(GAME_LOAD)) / 2, i, color, 16777060, 20, gfx);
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
                int endY = 320 - this.imageHeight(this.menuBarImage) - 10 - this.canvas.depth * (this.lineHeight2 * 5 / 10);
                int startY = 320 - this.imageHeight(this.menuBarImage) - 10 + this.imageHeight(this.menuBarImage) / 2;
                switch (this.canvas.depth) {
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
                        this.drawTiledImage(gfx, this.menuBarImage, 1, 2, 0, 240 - this.menuBarImage.getWidth() >> 1, endY);
                        this.drawTiledImage(gfx, this.menuBarImage, 1, 2, 1, 240 - this.menuBarImage.getWidth() >> 1, startY);
                    }
                }
                if (this.canvas.depth > 10) {
                    String SOUND = null;
                    offsetY = (endY = 320 - this.imageHeight(this.menuBarImage) - 10 - 10 * (this.lineHeight2 * 4 / 10)) + 28;
                    this.drawTiledImage(gfx, this.menuTitleImage, 1, 7, this.canvas.menuIndex, (240 - this.imageWidth(this.menuTitleImage)) / 2, offsetY);
                    SOUND = this.canvas.isFlipped ? "\u58f0\u97f3  \u5f00" : "\u58f0\u97f3  \u5173";
                    int soundWidth = this.font.stringWidth(SOUND);
                    gfx.setColor(92, 91, 96);
                    // The grey box goes under the label so the text of the other sound setting
                    // does not show through.
                    gfx.fillRect((240 - soundWidth) / 2 - 5, offsetY + 10 + this.lineHeight2, soundWidth + 10, this.lineHeight2);
                    this.drawOutlinedText(SOUND, (240 - soundWidth) / 2, offsetY + 10 + this.lineHeight2, color, 16777060, 20, gfx);
                }
                this.drawBackButton(gfx);
                break;
            }
            case 3: {
                this.drawMainMenu(gfx);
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

    public final void drawHintBox(Graphics gfx, String skin1, String skin2) {
        int offsetY = 0;
        gfx.setColor(16777215);
        // With lineHeight2 = 16 the box starts at y = (320 - 32 + 6) / 2 = 147 and is 38 high; the
        // two lines of text sit at y 152 and 169.
        gfx.drawRect(0, (320 - this.lineHeight2 * 2 + 6) / 2, 240, this.lineHeight2 * 2 + 6);
        gfx.setColor(0);
        gfx.fillRect(1, (320 - this.lineHeight2 * 2 + 6) / 2 + 1, 239, this.lineHeight2 * 2 + 5);
        int skinLen1 = this.font.stringWidth(skin1);
        gfx.setColor(16777060);
        gfx.drawString(skin1, (240 - skinLen1) / 2, (320 - this.lineHeight2) / 2, 20);
        gfx.drawString(skin2, (240 - this.font.stringWidth(skin2)) / 2, (320 - this.lineHeight2) / 2 + this.lineHeight2 + 1, 20);
    }

    public final void drawStageState(Graphics gfx, byte tmpState) {
        int offsetX = 0;
        int offsetY = 0;
        String skin;
        switch (tmpState) {
            case 1: {
                skin = null;
                if (this.canvas.difficulty <= 3) {
                    skin = "\u5173\u5361 " + this.canvas.world + " - " + this.canvas.difficulty;
                    gfx.setColor(0);
                    gfx.fillRect(0, 0, 240, 320);
                    this.drawOutlinedText(skin, (240 - this.font.stringWidth(skin)) / 2, 20, 6579300, 16777060, 20, gfx);
                    if (this.canvas.difficulty != 4) {
                        this.loadStage(this.canvas.world);
                        // World 1 stage 1 shows only the label over black; other stages also get
                        // part of backBuffer drawn near the bottom.
                        if (this.canvas.world == 1 && this.canvas.difficulty == 1) break;
                        this.drawClippedImage(gfx, this.backBuffer, 0, 0, 240, 60, 0, 250);
                        break;
                    }
                    break;
                }
                // The difficulty 4 label is drawn without clearing the screen first, so it lies
                // over whatever is already there.
                if (this.canvas.difficulty == 4) {
                    skin = "\u8b66\u544a!";
                    this.drawOutlinedText(skin, (240 - this.font.stringWidth(skin)) / 2, 20, 6579300, 16777060, 20, gfx);
                    break;
                }
                break;
            }
            case 5: {
                this.drawIntroScroll(gfx);
                // Advances one step once the scroll position passes four times spawnStep.
                if (this.canvas.posX <= this.canvas.spawnStep * 4) break;
                ++this.canvas.depth;
                break;
            }
            case 2: {
                skin = null;
                String trueActionSkin = null;
                // Order matters: background, actors, HUD, then hero, each drawn over the ones
                // before it.
                this.drawBackground(gfx);
                this.drawActors(gfx);
                this.drawHud(gfx);
                this.drawHero(gfx);
                if (this.canvas.difficulty == 4) {
                    if (this.canvas.world != 5) {
                        trueActionSkin = "\u5347\u7ea7 !!";
                    } else {
                        trueActionSkin = "\u6e38\u620f\u7ed3\u675f";
                        // Only the end of world 5 at difficulty 4 clears flagP.
                        this.canvas.flagP = false;
                    }
                } else {
                    trueActionSkin = "\u8fc7 \u5173";
                }
                this.drawOutlinedText(trueActionSkin, (240 - this.font.stringWidth(trueActionSkin)) / 2, 20 + this.lineHeight2 + 2, 16777215, 6579300, 20, gfx);
                // The hint box appears only at difficulty 4 in worlds 1 to 4.
                switch (this.canvas.world) {
                    case 1: {
                        if (this.canvas.difficulty != 4) break;
                        this.drawHintBox(gfx, "\u70c8\u7130\u5251", "\u2192\u2192 ok");
                        break;
                    }
                    case 2: {
                        if (this.canvas.difficulty != 4) break;
                        this.drawHintBox(gfx, "\u7384\u51b0\u5251", "\u2191\u2190\u2192 ok");
                        break;
                    }
                    case 3: {
                        if (this.canvas.difficulty != 4) break;
                        this.drawHintBox(gfx, "\u7206\u708e\u5251", "\u2191\u2193 ok");
                        break;
                    }
                    case 4: {
                        if (this.canvas.difficulty != 4) break;
                        this.drawHintBox(gfx, "\u9f99\u5377\u98ce\u5251", "\u2190\u2193\u2192 ok");
                    }
                }
                skin = "\u7ee7\u7eed[#]";
                this.drawOutlinedText(skin, (240 - this.font.stringWidth(skin)) / 2, 320 - this.lineHeight2 + 2, 11862016, 16777060, 20, gfx);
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
                skin = "\u51fb\u5251\u5931\u8d25!";
                this.drawOutlinedText(skin, (240 - this.font.stringWidth(skin)) / 2, 20 + this.lineHeight2 + 2, 16777215, 6579300, 20, gfx);
                break;
            }
            case 4: {
                skin = null;
                // The text grows by one character per depth step and stays complete from step 3
                // on.
                switch (this.canvas.depth) {
                    case 0: {
                        skin = "\u6e38";
                        break;
                    }
                    case 1: {
                        skin = "\u6e38 \u620f";
                        break;
                    }
                    case 2: {
                        skin = "\u6e38 \u620f \u7ed3";
                        break;
                    }
                    case 3: {
                        skin = "\u6e38 \u620f \u7ed3 \u675f";
                        break;
                    }
                    default: {
                        skin = "\u6e38 \u620f \u7ed3 \u675f";
                    }
                }
                this.drawOutlinedText(skin, (240 - this.font.stringWidth(skin)) / 2, 20 + this.lineHeight2 + 2, 16777215, 6579300, 20, gfx);
            }
        }
    }

    public final void drawStageIntro(Graphics gfx) {
        int offsetX = 0;
        int offsetY = 0;
        // Only stage 1 of a world plays the intro; every other stage goes straight into play.
        if (this.canvas.difficulty != 1) {
            this.canvas.setState(5);
            this.canvas.player.mode = 1;
            this.freeSword();
            this.canvas.setPhase((byte)13);
            this.canvas.mapId = 0;
            return;
        }
        if (this.drawCanvas == null) {
            this.drawCanvas = Image.createImage(240, 60);
            Graphics g2 = this.drawCanvas.getGraphics();
            if (this.canvas.world == 1 && this.canvas.difficulty == 1) {
                try {
                    this.is = this.getClass().getResourceAsStream("/image/stage2.dat");
                    byte[] bytes = new byte[3278];
                    this.is.read(bytes);
                    this.is.close();
                    // The three images are slices of one buffer read from stage2.dat; each offset
                    // and length pair has to match that file's layout.
                    this.periArrowImage = Image.createImage(bytes, 0, 609);
                    this.stageMiddleImage = Image.createImage(bytes, 609, 161);
                    this.stageTileImage = Image.createImage(bytes, 770, 207);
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
                // One extra column covers the partial tile at the right edge, e.g. a 50-pixel tile
                // gives 240 / 50 + 1 = 5 columns, 250 pixels.
                for (int i2 = 0; i2 < 240 / this.imageWidth(this.stageTileImage) + 1; ++i2) {
                    for (int j2 = 0; j2 < (320 - this.imageHeight(this.drawCanvas)) / this.imageHeight(this.stageTileImage) + 1; ++j2) {
                        g2.drawImage(this.stageTileImage, i2 * this.imageWidth(this.stageTileImage), j2 * this.imageHeight(this.stageTileImage), 20);
                    }
                }
                offsetY = 0;
                for (int i2 = 0; i2 < 240 / this.imageWidth(this.stageMiddleImage) + 1; ++i2) {
                    offsetY = this.imageHeight(this.drawCanvas) - this.imageHeight(this.stageMiddleImage) / 2;
                    g2.drawImage(this.stageMiddleImage, i2 * this.imageWidth(this.stageMiddleImage), offsetY, 20);
                }
                offsetY = 0;
                for (int i2 = 0; i2 < 240 / this.imageWidth(this.periArrowImage) + 1; ++i2) {
                    offsetY = 320 - this.imageHeight(this.periArrowImage);
                    g2.drawImage(this.periArrowImage, i2 * this.imageWidth(this.periArrowImage), offsetY + this.imageHeight(this.periArrowImage) / 3 * 2, 20);
                }
                // These images are only needed to build the strip, so they are dropped and a
                // collection is requested to free memory.
                this.periArrowImage = null;
                this.stageMiddleImage = null;
                this.stageTileImage = null;
                System.gc();
                offsetY = 0;
                g2.drawImage(this.boss1ImagesA[0], 40, 2, 20);
                try {
                    this.is = this.getClass().getResourceAsStream("/image/boss2.dat");
                    byte[] bytes = new byte[5331];
                    this.is.read(bytes);
                    this.is.close();
                    this.boss2AttackFrames[0] = Image.createImage(bytes, 2783, 1220);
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
                g2.drawImage(this.boss2AttackFrames[0], 80, 4, 20);
                // Only one frame is sliced out of boss2.dat; it is released as soon as it has been
                // drawn into the strip.
                this.boss2AttackFrames[0] = null;
            } else {
                // Other worlds fill the strip from the top of backBuffer, clipped to the strip
                // height.
                g2.setClip(0, 0, 240, this.drawCanvas.getHeight());
                g2.drawImage(this.backBuffer, 0, 0, 20);
            }
        }
        gfx.setColor(0);
        gfx.fillRect(0, 0, 240, 320);
        // The intro runs on depth: with the 60-pixel strip, y = 250 - 2 * depth, so the strip
        // slides up through depth 119, reaches y = 10 exactly at depth 120 (250 is even, so the
        // equality is hit), and then the text scrolls.
        if (310 - this.imageHeight(this.drawCanvas) - this.canvas.depth * 2 > 10) {
            gfx.drawImage(this.drawCanvas, 0, 310 - this.imageHeight(this.drawCanvas) - this.canvas.depth * 2, 20);
            this.canvas.posX = 0;
            // spawnStep is added to with += on the split frame, so it has to start at zero;
            // resetting it on every slide frame guarantees that.
            this.canvas.spawnStep = 0;
        } else if (310 - this.imageHeight(this.drawCanvas) - this.canvas.depth * 2 == 10) {
            String intro = "";
            switch (this.canvas.world) {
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
            this.splitText(intro, this.labels, 12, '|');
            for (int i2 = 0; i2 < this.labels.length && this.labels[i2] != ""; ++i2) {
                this.canvas.spawnStep += this.lineHeight2;
            }
            // Scroll distance is the text height plus the 260 pixels below the strip, e.g. 6 lines
            // of 16 pixels give 96 + 260 = 356.
            this.canvas.spawnStep = 320 - this.imageHeight(this.drawCanvas) + this.canvas.spawnStep;
        } else if (this.canvas.posX < this.canvas.spawnStep) {
            this.canvas.posX += 2;
            gfx.setColor(255, 255, 255);
            int i2 = 0;
            while (i2 < this.labels.length && this.labels[i2] != "") {
                gfx.drawString(this.labels[i2], 5, 320 - this.canvas.posX + i2 * (this.lineHeight2 + 2), 20);
                ++i2;
            }
            gfx.setColor(0);
            gfx.fillRect(0, 0, 240, 10);
            gfx.drawImage(this.drawCanvas, 0, 10, 20);
            gfx.fillRect(0, 10 + this.imageHeight(this.drawCanvas), 240, 10);
            // Records the depth of the last scroll frame, so the fade below counts its steps from
            // zero.
            this.canvas.posY = this.canvas.depth;
            this.drawOutlinedText(this.canvas.world + " - " + this.canvas.difficulty, 3, 13, 0, 16777060, 20, gfx);
        } else if ((this.canvas.depth - this.canvas.posY) * 35 < 255) {
            int offset = (this.canvas.depth - this.canvas.posY) * 35;
            gfx.setColor(offset, offset, offset);
            gfx.fillRect(0, 0, 240, 320);
            gfx.drawImage(this.drawCanvas, 0, 10, 20);
        } else if (510 - (this.canvas.depth - this.canvas.posY) * 35 > 0) {
            gfx.drawImage(this.backBuffer, 0, 0, 20);
        } else {
            gfx.drawImage(this.backBuffer, 0, 0, 20);
            // The strip is freed here, so the next intro builds it again; depth is reset for the
            // phase that follows.
            this.drawCanvas = null;
            this.canvas.setPhase((byte)15);
            this.canvas.player.frame = 0;
            this.canvas.anim = 0;
            this.canvas.depth = 0;
        }
    }

    public final void drawSwordFrame(Graphics gfx) {
        int offsetX = 0;
        int offsetY = 0;
        int randomX = 0;
        if (this.canvas.exitFlag >= 12) {
            // From step 12 the row moves right 3 pixels per step, e.g. exitFlag 14 puts it at x =
            // 86.
            randomX = (this.canvas.exitFlag - 12) * 3;
        }
        offsetX = 80 + randomX;
        offsetY = 30 + offsetY;
        // The frame alternates with the parity of exitFlag, 1 on even steps and 0 on odd.
        int swordIdx = this.canvas.exitFlag % 2 == 0 ? 1 : 0;
        // Covers the row's area with backBuffer first so the previous frame does not stay on
        // screen.
        this.drawClippedImage(gfx, this.backBuffer, offsetX, 30, this.imageWidth(this.bgImages[swordIdx]) * 2 + 2, this.imageHeight(this.bgImages[swordIdx]) + 60, offsetX, 30);
        this.drawSwordRow(gfx, offsetX, 30, swordIdx);
    }

    public final void drawSwordSwing(Graphics gfx) {
        int offsetX = 0;
        int offsetY = 0;
        int random2 = 0;
        // Before step 16 the two frames alternate over a restored background; after that the last
        // frame stays still.
        if (this.canvas.exitFlag < 16) {
            int random1 = this.canvas.exitFlag % 2 == 0 ? 1 : 0;
            this.drawClippedImage(gfx, this.backBuffer, offsetX = 50 + random2, offsetY = 30 + random2, this.imageWidth(this.boss5Frames[random1]) * 2, this.imageHeight(this.boss5Frames[random1]) * 3, offsetX, offsetY);
            this.drawSpearRow(gfx, offsetX, offsetY, random1);
        } else {
            this.drawSpearRow(gfx, 50, 30, 1);
            // Once exitFlag * 10 reaches 255, that is from step 26 on, the sound is set and play
            // moves to phase 13.
            if (this.canvas.exitFlag * 10 >= 255) {
                this.canvas.setSfx(0);
                this.canvas.setPhase((byte)13);
            }
        }
    }

}
