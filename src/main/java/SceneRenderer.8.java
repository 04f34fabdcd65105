import com.nokia.mid.ui.DirectGraphics;
import java.io.InputStream;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Holds the scene images for a fixed 240 x 320 screen. Images are read on demand from packed .dat
 * resources and released by nulling the fields, so the garbage collector can reclaim them.
 */
public final class SceneRenderer {
    public GameCanvas game;
    public DirectGraphics directGraphics;
    /**
     * This stream is shared by every loader, so two loads must not run at the same time.
     */
    public InputStream is;
    public int creditsX;
    public int creditsEndY;
    public int tickCounter;
    public Font font;
    public int lineHeight;
    public String[] labels = new String[25];
    public Image arrowImage2;
    public Image bossImage;
    public Image auraImage;
    public Image barImage;
    public Image background;
    public Image dialogImage;
    public Image backgroundImage;
    public Image[] boss2ImagesA = new Image[2];
    public Image[] boss1ImagesA = new Image[2];
    public Image[] effectFrames = new Image[8];
    public Image[] altFrames2 = new Image[6];
    public Image banner;
    public Image[] heroDamageFrames = new Image[2];
    public Image[] attackFrames3 = new Image[6];
    public Image arrowImage3;
    public Image[] bossFrames = new Image[5];
    public Image[] attackFrames4 = new Image[3];
    public Image[] castFrames = new Image[4];
    public Image heroHurtImage;
    public Image[] bgImages = new Image[2];
    public Image[] bossAltImagesB = new Image[2];
    public Image attackFrames;
    public Image bossBodyImage;
    public Image[] boss5Frames = new Image[2];
    public Image[] altFrames = new Image[2];
    public Image bodyImage;
    public Image overlayImage;
    public Image[] enemyBodyImagesB = new Image[2];
    public Image boss5AirShotImage;
    public Image emblem;
    public Image enemyBowHead;
    public Image spareImage;
    public Image[] boss2Frames = new Image[2];
    public Image bgPanel;
    public Image enemyItemExtra;
    public Image enemyFireImage;
    public Image[] enemyFireFrames = new Image[3];
    public Image[] blinkFrames = new Image[3];
    public Image boardImage;
    public Image boss2Image;
    public Image[] boss1Frames = new Image[2];
    public Image boss1BodyImage;
    public Image bodyFrame;
    public Image[] boss1AttackFrames = new Image[2];
    public Image[] boss1AltImages = new Image[2];
    public Image[] boss2AttackFrames = new Image[2];
    public Image banner2Image;
    public Image[] boss2AltImages = new Image[2];
    public Image boss2TailImage;
    public Image[] animTick = new Image[2];
    public Image[] boss2ExtraImages = new Image[2];
    public Image[] boss3Images = new Image[2];
    public Image boss3Image;
    public Image boss3ShotImage;
    public Image boss3ExplodeImage;
    public Image boss3BodyImage;
    public Image player;
    public Image actors;
    public Image boss3ClawImage;
    public Image activeFlags;
    public Image boss3EyeImage;
    public Image[] boss4AttackFrames = new Image[2];
    public Image[] boss4MoveFrames = new Image[2];
    public Image boss4BodyImage;
    public Image[] boss4SubFrames = new Image[2];
    public Image[] boss5AttackFrames = new Image[2];
    public Image[] boltFrames = new Image[2];
    public Image boss5BodyImage;
    public Image boss5HeadImage;
    public Image boss5AirBodyImage;
    public Image boss5AirHeadImage;
    public Image blastImage;
    public Image boss5AirWingImage;
    public Image energyBar;
    public Image flameImage;
    public Image digitFrames;
    public Image fxImageI;
    public Image fxImageJ;
    public Image fxImageK;
    public Image fxImageF;
    public Image fxImageL;
    public Image fxImageN;
    public Image statusImage;

    public final void drawContinueMenu(Graphics g) {
        // depth % 10 is passed in, so the highlight colour repeats every 10 steps of depth.
        int n = blinkColor(this.game.depth % 10);
        // Box height holds three rows of lineHeight + 3 plus 4 pixels of padding. The box is then
        // centred in the 320-pixel height. With lineHeight 16: 4 + 19 * 3 = 61, top at (320 - 61)
        // / 2 = 129.
        int n2 = 4 + (this.lineHeight + 3) * 3;
        int n3 = (320 - n2) / 2;
        g.setColor(0, 36, 170);
        g.drawRect(0, n3, 239, n2);
        g.setColor(36, 219, 255);
        g.fillRect(1, n3 + 1, 238, n2 - 1);
        // cursorX 0 to 2 picks the highlighted row. Any other value draws the box with no text.
        switch (this.game.cursorX) {
            case 0: {
                // Anchor 17 is HCENTER | TOP, so x 120 centres text on the 240-wide screen.
                // 16777060 is 0xFFFF64, the same colour as (255, 255, 100).
                drawOutlinedText("\u7ee7\u7eed\u6e38\u620f", 120, n3 + 2, n, 16777060, 17, g);
                g.setColor(255, 255, 255);
                g.drawString("\u67e5\u770b\u5e2e\u52a9", 120, n3 + 2 + this.lineHeight + 3, 17);
                g.drawString("\u8fd4\u56de\u4e3b\u83dc\u5355", 120, n3 + 2 + (this.lineHeight + 3) * 2, 17);
                break;
            }
            case 1: {
                drawOutlinedText("\u67e5\u770b\u5e2e\u52a9", 120, n3 + 2 + this.lineHeight + 3, n, 16777060, 17, g);
                g.setColor(255, 255, 255);
                g.drawString("\u7ee7\u7eed\u6e38\u620f", 120, n3 + 2, 17);
                g.drawString("\u8fd4\u56de\u4e3b\u83dc\u5355", 120, n3 + 2 + (this.lineHeight + 3) * 2, 17);
                break;
            }
            case 2: {
                drawOutlinedText("\u8fd4\u56de\u4e3b\u83dc\u5355", 120, n3 + 2 + (this.lineHeight + 3) * 2, n, 16777060, 17, g);
                g.setColor(255, 255, 255);
                g.drawString("\u7ee7\u7eed\u6e38\u620f", 120, n3 + 2, 17);
                g.drawString("\u67e5\u770b\u5e2e\u52a9", 120, n3 + 2 + this.lineHeight + 3, 17);
            }
        }
    }

    public final void drawExitConfirm(Graphics g) {
        g.setColor(255, 255, 255);
        // The box fits two text lines with 5 pixels of margin and is centred vertically. With
        // lineHeight 16 the text starts at y 144 and the border spans 139 to 181.
        g.drawRect(2, (320 - this.lineHeight * 2) / 2 - 5, 236, this.lineHeight * 2 + 10);
        g.setColor(0);
        g.fillRect(3, (320 - this.lineHeight * 2) / 2 - 4, 235, this.lineHeight * 2 + 9);
        g.setColor(255, 255, 100);
        String s = "\u8981\u7ed3\u675f\u5417?";
        // Anchor 20 is TOP | LEFT, so x is computed from the string width to centre each line.
        g.drawString(s, (240 - this.font.stringWidth(s)) / 2, (320 - this.lineHeight * 2) / 2, 20);
        s = "1.\u662f / 2.\u5426";
        g.drawString(s, (240 - this.font.stringWidth(s)) / 2, (320 - this.lineHeight * 2) / 2 + this.lineHeight, 20);
    }

    public final void drawIntroScroll(Graphics g) {
        String string = "\u7279\u6d1b\u4f0a\u57ce\u9677\u843d,\u7f8e\u4eba\u6d77\u4f26\u56de\u5230\u4e86\u5e0c\u814a.\u8fd9\u5c31\u662f\u6301\u7eed10\u5e74\u4e4b\u4e45\u7684\u7279\u6d1b\u4f0a\u6218\u4e89";
        // First stage: posX is the scroll offset and grows by 2 per frame. Lines start at the
        // bottom (y = 320 - posX) and move up, and the stage lasts 160 frames.
        if (this.game.posX < 320) {
            g.setColor(0);
            g.fillRect(0, 0, 240, 320);
            this.game.posX += 2;
            g.setColor(255, 255, 255);
            // The text is split into labels again on every frame.
            this.splitText(string, this.labels, 12, '|');
            for (int i = 0; i < this.labels.length && this.labels[i] != ""; ++i) {
                g.drawString(this.labels[i], 5, 320 - this.game.posX + i * (this.lineHeight + 2), 20);
            }
            // This black strip over the top 10 pixels covers lines as they scroll off.
            g.setColor(0);
            g.fillRect(0, 0, 240, 10);
        } else if (this.game.depth * 4 < 250) {
            g.setColor(this.game.depth * 2, this.game.depth * 2, this.game.depth * 2);
            g.drawRect(0, 0, 120, 320);
            g.setColor(this.game.depth * 4, this.game.depth * 4, this.game.depth * 4);
            g.fillRect(1, 1, 119, 319);
            g.setColor(0);
            g.fillRect(120, 0, 120, 320);
        } else if (this.game.depth * 4 >= 250) {
            this.game.setPhase((byte)30);
            this.game.depth = 0;
        }
    }

    public final void drawCredits(Graphics g) {
        String[] arr = new String[10];
        // n is the height of all 10 slots at lineHeight + 2 spacing. Only nine slots get text; the
        // closing line s is drawn on its own.
        int n = (this.lineHeight + 2) * arr.length;
        // creditsX follows depth only while the block is still partly on screen. Once it reaches
        // -n it stops updating, so the block stays hidden. creditsX, tickCounter and creditsEndY
        // are never reset here, so the caller must set them before the credits start. creditsEndY
        // must also start above -lineHeight, or the scene ends on the first call.
        if (this.creditsX > -n) {
            this.creditsX = 320 - this.game.depth * 2;
        }
        // The second stage starts once the block's bottom edge (creditsX + n) rises above 2 *
        // lineHeight. With lineHeight 16, n is 180, so this fires when creditsX < -148, i.e. from
        // depth 235. tickCounter then moves creditsEndY up 2 pixels per frame.
        if (this.creditsX < this.lineHeight * 2 - n) {
            ++this.tickCounter;
            this.creditsEndY = 320 - this.tickCounter * 2;
        }
        if (this.creditsEndY > -this.lineHeight) {
            arr[0] = "\u4f60\u5df2\u7ecf\u901a\u8fc7\u6240\u6709\u5173\u5361";
            arr[1] = "\u611f\u8c22\u4f60\u7684\u4f7f\u7528!";
            arr[2] = "\u4f5c\u4e3a\u4e13\u5bb6\u7ea7\u73a9\u5bb6\u7684\u4f60";
            arr[3] = "\u793a\u4f8b\u6e38\u620f\u516c\u53f8\u5f88\u671f\u5f85";
            arr[4] = "\u542c\u5230\u4f60\u7684\u610f\u89c1.";
            arr[5] = "\u8bf7\u81f4\u7535";
            arr[6] = "020-12345678";
            arr[7] = "\u5feb\u6765\u8bf4\u8bf4\u4f60\u5bf9\u8fd9\u4e2a";
            arr[8] = "\u6e38\u620f\u7684\u5fc3\u5f97\u548c\u610f\u89c1\u5427";
            String s = "\u8c22\u8c22!";
            g.setColor(0, 0, 0);
            g.fillRect(0, 0, 240, 320);
            if (this.creditsX > -n) {
                for (int i = 0; i < arr.length; ++i) {
                    drawOutlinedText(arr[i], 120, this.creditsX + i * (this.lineHeight + 2), 11993087, 0, 17, g);
                }
            }
            if (this.creditsX < this.lineHeight * 2 - n) {
                final int n2 = this.creditsEndY;
                int n3;
                // The closing line scrolls up to y 160 and is held there while creditsEndY keeps
                // falling. The scene ends once creditsEndY is no longer above -lineHeight. With
                // lineHeight 16 the line stops at tick 80 and the scene ends at tick 168.
                if (n2 < 160) {
                    n3 = 160;
                } else {
                    n3 = n2;
                }
                int y = n3;
                drawOutlinedText(s, 120, y, 11993087, 0, 17, g);
                return;
            }
        } else {
            // Every image is released before entering phase 4, so that phase starts with nothing
            // held by this class.
            this.freeAllImages();
            this.game.setPhase((byte)4);
        }
    }

    // Each .dat file packs several images back to back at fixed offsets and lengths.
    public final void loadHeroWaitImages() {
        // A non-null guard means the images are already loaded, so repeated calls do nothing. The
        // matching free method clears this field, which allows a later reload.
        if (this.boss2ImagesA[0] != null) {
            return;
        }
        try {
            try {
                this.is = this.getClass().getResourceAsStream("/image/hero_wait.dat");
                byte[] buffer = new byte[2282];
                this.is.read(buffer);
                this.is.close();
                // Slices are contiguous: each offset is the previous offset plus its length, and
                // the lengths sum to the buffer size (527 + 524 + 610 + 621 = 2282). Resizing one
                // image means shifting every later offset and the buffer size.
                this.altFrames2[0] = Image.createImage(buffer, 0, 527);
                this.altFrames2[1] = Image.createImage(buffer, 527, 524);
                this.boss2ImagesA[0] = Image.createImage(buffer, 1051, 610);
                this.boss2ImagesA[1] = Image.createImage(buffer, 1661, 621);
            }
            catch (Exception e) {
                // Errors are printed and swallowed. Slices after the failing one stay null, and
                // the method returns normally.
                System.out.println(e);
            }
        }
        finally {
            // This close covers the path where reading or decoding throws before the inner close.
            // Any exception from closing again is dropped by the empty catch.
            try {
                if (this.is != null) {
                    this.is.close();
                }
            }
            catch (Exception ex) {}
        	}
    }

    public final void freeHeroWaitImages() {
        // altFrames2 has 6 slots, but loadHeroWaitImages fills only 0 and 1. Looping to
        // boss2ImagesA.length (2) clears exactly those.
        for (int i = 0; i < this.boss2ImagesA.length; ++i) {
            this.boss2ImagesA[i] = null;
            this.altFrames2[i] = null;
        }
    }

    public final void loadHeroMoveImages() {
        if (this.boss1ImagesA[0] != null) {
            return;
        }
        try {
            try {
                this.is = this.getClass().getResourceAsStream("/image/hero_move.dat");
                byte[] buffer = new byte[1104];
                this.is.read(buffer);
                this.is.close();
                this.boss1ImagesA[0] = Image.createImage(buffer, 0, 546);
                this.boss1ImagesA[1] = Image.createImage(buffer, 546, 558);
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
        this.logMessage("fnFreeImage Hero Move!");
        for (int i = 0; i < this.boss1ImagesA.length; ++i) {
            this.boss1ImagesA[i] = null;
        }
    }

    public final void loadHeroDmgImages() {
        // banner is the last slice decoded, so it is non-null only if all four images were
        // created. If a load fails partway, the next call tries again.
        if (this.banner != null) {
            return;
        }
        this.logMessage("load Hero Image DmgDie");
        try {
            try {
                this.is = this.getClass().getResourceAsStream("/image/hero_dmg.dat");
                byte[] buffer = new byte[2032];
                this.is.read(buffer);
                this.is.close();
                this.heroHurtImage = Image.createImage(buffer, 0, 459);
                this.heroDamageFrames[0] = Image.createImage(buffer, 459, 525);
                this.heroDamageFrames[1] = Image.createImage(buffer, 984, 498);
                this.banner = Image.createImage(buffer, 1482, 550);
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
        this.banner = null;
        this.heroHurtImage = null;
        this.heroDamageFrames[0] = null;
        this.heroDamageFrames[1] = null;
    }

    /**
     * Releases every image group, including enemy types 1 to 9, and clears each loader's guard so
     * all of them load again on the next call.
     */
    public final void freeAllImages() {
        this.logMessage("fnFreeImage All");
        this.unloadAll();
        this.freeHeroDmgImages();
        this.freeHeroPower();
        this.freePowerEffects();
        this.freeSword();
        this.freeBackground();
        this.freeShadow();
        this.freeInterfaceImages();
        this.freeMenuImages();
        this.freeAttackEffect();
        this.freeFireSwordFrames();
        this.freeWaterSwingFrames();
        this.freeHeroTwist();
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
        this.freeSpareImages();
        this.freeStageImages();
    }

    /**
     * linkImageRefs runs before any loading. The stage images follow the current game.world.
     */
    public final void loadBaseImages() {
        this.logMessage("fnLoadImage Base!");
        this.linkImageRefs();
        this.loadAll();
        this.loadPowerEffects();
        this.loadAttackEffect();
        this.loadShadow();
        this.loadInterfaceImages();
        this.loadStage(this.game.world);
    }

    public final void linkImageRefs() {
        // Only copies phase into keyState; no image is touched.
        this.game.keyState = this.game.phase;
    }

    public final void freeMenuImages() {
        this.logMessage("\u221d\u221d\u221dfnFreeImage_Menu");
        this.bossImage = null;
        this.auraImage = null;
        this.barImage = null;
    }

    public final void loadNewGameImages() {
        this.logMessage("\u221d\u221d\u221dfnLoadImage_NewGame");
        this.linkImageRefs();
        this.reloadSwordAndHero();
    }

    public final void loadBoss5Images() {
        // freeBoss5Images clears this guard together with the air images.
        if (this.boss5AttackFrames[0] != null) {
            return;
        }
        try {
            try {
                this.is = this.getClass().getResourceAsStream("/image/boss5.dat");
                byte[] buffer = new byte[4450];
                this.is.read(buffer);
                this.is.close();
                this.boltFrames[0] = Image.createImage(buffer, 0, 677);
                this.boltFrames[1] = Image.createImage(buffer, 677, 1013);
                this.boss5HeadImage = Image.createImage(buffer, 1690, 506);
                this.boss5BodyImage = Image.createImage(buffer, 2196, 742);
                this.boss5AttackFrames[0] = Image.createImage(buffer, 2938, 786);
                this.boss5AttackFrames[1] = Image.createImage(buffer, 3724, 726);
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
        // boss5AirBodyImage is the last slice, so the guard is set only after the whole file has
        // decoded.
        if (this.boss5AirBodyImage != null) {
            return;
        }
        try {
            try {
                this.is = this.getClass().getResourceAsStream("/image/boss5_air.dat");
                byte[] buffer = new byte[3018];
                this.is.read(buffer);
                this.is.close();
                this.boss5AirHeadImage = Image.createImage(buffer, 0, 664);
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
        this.logMessage("free boss5");
        this.boss5BodyImage = null;
        this.boss5HeadImage = null;
        this.boss5AirBodyImage = null;
        this.boss5AirHeadImage = null;
        this.blastImage = null;
        this.boss5AirWingImage = null;
        for (int i = 0; i < 2; ++i) {
            this.boss5AttackFrames[i] = null;
            this.boltFrames[i] = null;
        }
    }

    /**
     * Clears the air images, including the guard of loadBoss5AirImages. This lets the air set be
     * reloaded without touching the ground images.
     */
    public final void freeBoss5AirImages() {
        this.boss5AirBodyImage = null;
        this.boss5AirHeadImage = null;
        this.blastImage = null;
        this.boss5AirWingImage = null;
    }

    public final void loadBoss4Images() {
        if (this.boss4AttackFrames[0] != null) {
            return;
        }
        try {
            this.is = this.getClass().getResourceAsStream("/image/boss4.dat");
            // Contiguous slices: the last one ends at 5652 + 1376 = 7028, the buffer size.
            byte[] buffer = new byte[7028];
            this.is.read(buffer);
            this.is.close();
            this.boss4BodyImage = Image.createImage(buffer, 0, 1310);
            this.boss4SubFrames[0] = Image.createImage(buffer, 1310, 969);
            this.boss4SubFrames[1] = Image.createImage(buffer, 2279, 557);
            this.boss4AttackFrames[0] = Image.createImage(buffer, 2836, 319);
            this.boss4AttackFrames[1] = Image.createImage(buffer, 3155, 1124);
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
        // Enemy fire images come through loadImage and are loaded only when absent.
        // freeBoss4Images leaves them set. The early return above skips this block, so they are
        // loaded only on a call that also loads the boss4 images.
        if (this.enemyFireImage == null) {
            this.enemyFireImage = this.loadImage("enemy_fire0", 284);
            this.enemyFireFrames[0] = this.loadImage("enemy_fire1", 686);
            this.enemyFireFrames[1] = this.loadImage("enemy_fire2", 494);
            this.enemyFireFrames[2] = this.loadImage("enemy_fire3", 255);
        }
    }

    public final void freeBoss4Images() {
        for (int i = 0; i < 2; ++i) {
            this.boss4AttackFrames[i] = null;
            this.boss4SubFrames[i] = null;
            this.boss4MoveFrames[i] = null;
        }
        this.boss4BodyImage = null;
    }

    public final void loadBoss3Images() {
        // The guard is boss2ExtraImages[0], which this file fills; freeBoss3Images clears it.
        if (this.boss2ExtraImages[0] != null) {
            return;
        }
        try {
            this.is = this.getClass().getResourceAsStream("/image/boss3.dat");
            // The last slice ends at 7434 + 197 = 7631, the buffer size. Moving any image shifts
            // every later offset.
            byte[] buffer = new byte[7631];
            this.is.read(buffer);
            this.is.close();
            this.actors = Image.createImage(buffer, 0, 623);
            this.boss3Images[0] = Image.createImage(buffer, 623, 552);
            this.boss3Images[1] = Image.createImage(buffer, 1175, 761);
            this.activeFlags = Image.createImage(buffer, 1936, 694);
            this.boss3Image = Image.createImage(buffer, 2630, 535);
            this.boss3ClawImage = Image.createImage(buffer, 3165, 539);
            this.boss3EyeImage = Image.createImage(buffer, 3704, 451);
            this.boss3BodyImage = Image.createImage(buffer, 4155, 649);
            this.player = Image.createImage(buffer, 4804, 572);
            this.boss2ExtraImages[0] = Image.createImage(buffer, 5376, 688);
            this.boss2ExtraImages[1] = Image.createImage(buffer, 6064, 639);
            this.boss3ShotImage = Image.createImage(buffer, 6703, 731);
            this.boss3ExplodeImage = Image.createImage(buffer, 7434, 197);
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
        this.logMessage("fnFreeImage_Boss3");
        this.boss3Image = null;
        this.boss3ShotImage = null;
        this.boss3ExplodeImage = null;
        this.boss3BodyImage = null;
        this.player = null;
        this.actors = null;
        this.boss3EyeImage = null;
        this.boss3ClawImage = null;
        this.activeFlags = null;
        for (int i = 0; i < 2; ++i) {
            this.boss2ExtraImages[i] = null;
            this.boss3Images[i] = null;
        }
    }

    public final void loadBoss2Images() {
        if (this.boss2AttackFrames[0] != null) {
            return;
        }
        try {
            try {
                this.is = this.getClass().getResourceAsStream("/image/boss2.dat");
                byte[] buffer = new byte[5331];
                this.is.read(buffer);
                this.is.close();
                this.boss2AltImages[0] = Image.createImage(buffer, 0, 1198);
                this.boss2AltImages[1] = Image.createImage(buffer, 1198, 149);
                this.banner2Image = Image.createImage(buffer, 1347, 951);
                this.animTick[0] = Image.createImage(buffer, 2298, 152);
                this.animTick[1] = Image.createImage(buffer, 2450, 156);
                this.boss2TailImage = Image.createImage(buffer, 2606, 177);
                this.boss2AttackFrames[0] = Image.createImage(buffer, 2783, 1220);
                this.boss2AttackFrames[1] = Image.createImage(buffer, 4003, 1328);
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
        this.logMessage("fnFreeImage_Boss2");
        // Both arrays are cleared in full; the guard boss2AttackFrames[0] is among them.
        for (int i = 0; i < this.boss2AttackFrames.length; ++i) {
            this.boss2AttackFrames[i] = null;
        }
        for (int i = 0; i < this.boss2AltImages.length; ++i) {
            this.boss2AltImages[i] = null;
        }
        this.banner2Image = null;
        this.boss2TailImage = null;
        this.animTick[0] = null;
        this.animTick[1] = null;
    }

    public final void loadBoss1Images() {
        if (this.boss1AttackFrames[0] != null) {
            return;
        }
        try {
            try {
                this.is = this.getClass().getResourceAsStream("/image/boss1.dat");
                byte[] buffer = new byte[6758];
                this.is.read(buffer);
                this.is.close();
                this.boss1AttackFrames[0] = Image.createImage(buffer, 0, 830);
                this.boss1AttackFrames[1] = Image.createImage(buffer, 830, 1057);
                this.boss1AltImages[0] = Image.createImage(buffer, 1887, 744);
                this.boss1AltImages[1] = Image.createImage(buffer, 2631, 1106);
                this.bodyFrame = Image.createImage(buffer, 3737, 518);
                this.boss1BodyImage = Image.createImage(buffer, 4255, 817);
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
        this.logMessage("fnFreeImage_Boss1");
        this.bodyFrame = null;
        this.boss1BodyImage = null;
        for (int i = 0; i < 2; ++i) {
            this.boss1AttackFrames[i] = null;
            this.boss1AltImages[i] = null;
            this.boss1Frames[i] = null;
        }
    }

    public final void loadInterfaceImages() {
        if (this.energyBar != null) {
            return;
        }
        try {
            try {
                this.is = this.getClass().getResourceAsStream("/image/interface.dat");
                byte[] buffer = new byte[2516];
                this.is.read(buffer);
                this.is.close();
                this.fxImageN = Image.createImage(buffer, 0, 543);
                this.fxImageL = Image.createImage(buffer, 543, 534);
                this.fxImageK = Image.createImage(buffer, 1077, 207);
                this.fxImageI = Image.createImage(buffer, 1284, 106);
                this.fxImageJ = Image.createImage(buffer, 1390, 181);
                this.fxImageF = Image.createImage(buffer, 1571, 386);
                this.energyBar = Image.createImage(buffer, 1957, 102);
                this.flameImage = Image.createImage(buffer, 2059, 132);
                this.digitFrames = Image.createImage(buffer, 2191, 149);
                this.statusImage = Image.createImage(buffer, 2340, 176);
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
        this.logMessage("fnFreeImage_Interface");
        this.energyBar = null;
        this.flameImage = null;
        this.digitFrames = null;
        this.fxImageI = null;
        this.fxImageJ = null;
        this.fxImageL = null;
        this.fxImageN = null;
        this.statusImage = null;
        this.fxImageF = null;
        this.fxImageK = null;
    }

    public final void loadHeroComboImages() {
        if (this.effectFrames[0] != null) {
            return;
        }
        this.logMessage("fnLoadImage_Hero_Combo");
        try {
            this.is = this.getClass().getResourceAsStream("/image/hero_combo.dat");
            byte[] buffer = new byte[4896];
            this.is.read(buffer);
            this.is.close();
            this.effectFrames[0] = Image.createImage(buffer, 0, 585);
            this.effectFrames[1] = Image.createImage(buffer, 585, 572);
            this.effectFrames[2] = Image.createImage(buffer, 1157, 576);
            this.effectFrames[3] = Image.createImage(buffer, 1733, 578);
            this.effectFrames[4] = Image.createImage(buffer, 2311, 469);
            this.effectFrames[5] = Image.createImage(buffer, 2780, 726);
            this.effectFrames[6] = Image.createImage(buffer, 3506, 536);
            this.effectFrames[7] = Image.createImage(buffer, 4042, 854);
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
        this.logMessage("fnFreeImage Hero Combo!");
        // 8 matches the length of effectFrames, all of which loadHeroComboImages fills.
        for (int i = 0; i < 8; ++i) {
            this.effectFrames[i] = null;
        }
    }
}
