import com.nokia.mid.ui.DirectGraphics;
import java.io.InputStream;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Owns the game's images. Each load method reads one packed resource, decodes frames at fixed byte
 * offsets, and checks one slot first, so repeat calls return at once. Each free method drops the
 * references so the images can be collected. All loaders share the stream field.
 */
public final class SceneRenderer {
    public GameCanvas game;
    public DirectGraphics directGraphics;
    public InputStream stream;
    public int posX;
    public int posY;
    public int frameCount;
    public String[] texts = new String[25];
    public Image screenImage;
    public Image shadowImage;
    public Image shadowSmallImage;
    public Image[] heroImages = new Image[2];
    public Image[] heroPowerImages = new Image[6];
    public Image[] heroSwaReadyImages = new Image[5];
    public Image[] heroSwaAttackImages = new Image[3];
    public Image[] heroSwaDefendImages = new Image[4];
    public Image effectImage;
    public Image[] swordAttackFrames = new Image[2];
    public Image[] swordWalkFrames = new Image[2];
    public Image swordHurtImage;
    public Image swordStandImage;
    public Image[] spearAttackFrames = new Image[2];
    public Image[] spearWalkFrames = new Image[2];
    public Image spearHurtImage;
    public Image spearStandImage;
    public Image[] bowAttackFrames = new Image[2];
    public Image[] bowWalkFrames = new Image[2];
    public Image bowHurtImage;
    public Image bowStandImage;
    public Image bowArrowImage;
    public Image[] skAttackFrames = new Image[2];
    public Image[] skWalkFrames = new Image[2];
    public Image skHurtImage;
    public Image skStandImage;
    public Image skBaseImage;
    public Image[] itemFrames = new Image[2];
    public Image itemImage;
    public Image itemSmallImage;
    public Image arrowImage;
    public Image arrowSmallImage;
    public Image fireImage;
    public Image[] fireFrames = new Image[3];
    public Image[] shieldImages = new Image[3];
    public Image[] redAttackFrames = new Image[3];
    public Image redWalkImage;
    public Image redHurtImage;
    public Image redStandImage;
    public Image frameImage;
    public Image[] powerEffectImages = new Image[7];
    public Image attackEffectImage;
    public Image[] attackEffectFrames = new Image[2];

    public final void loadHeroImages() {
        loadHeroMoveImages();
        loadHeroWaitImages();
        loadHeroComboImages();
        loadHeroDmgImages();
    }

    public final void loadPowerEffects() {
        // Slot 0 marks the set as loaded. If decoding fails before slot 0 is set, the next call
        // tries again. freePowerEffects clears it, so the effects reload when next needed.
        if (powerEffectImages[0] != null) {
            return;
        }
        logMessage("Load Image EF Power !");
        try {
            // All frames are packed back to back in one resource; offsets and lengths are fixed.
            stream = getClass().getResourceAsStream("/image/ef_power.dat");
            // The buffer size equals the last offset plus its length: 1411 + 226 = 1637. Each
            // offset is the previous offset plus the previous length, for example 0 + 321 = 321
            // and 321 + 213 = 534, so changing one frame's length shifts every later offset.
            byte[] data = new byte[1637];
            stream.read(data);
            stream.close();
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
                if (stream != null) {
                    stream.close();
                }
            } catch (Exception e) {
            }
        }
    }

    public final void freePowerEffects() {
        logMessage("fnFreeImage_EF_Power!!!!!!!!!!1");
        for (int i = 0; i < powerEffectImages.length; i++) {
            powerEffectImages[i] = null;
        }
    }

    public final void loadHeroPower() {
        // Only slots 2 to 5 come from this file, so slot 2 is the loaded marker. Slots 0 and 1 are
        // never written here.
        if (heroPowerImages[2] != null) {
            return;
        }
        logMessage("load Image Hero Power !");
        try {
            stream = getClass().getResourceAsStream("/image/hero_power.dat");
            // 1497 + 579 = 2076, the end of the last frame.
            byte[] data = new byte[2076];
            stream.read(data);
            stream.close();
            heroPowerImages[2] = Image.createImage(data, 0, 492);
            heroPowerImages[3] = Image.createImage(data, 492, 539);
            heroPowerImages[4] = Image.createImage(data, 1031, 466);
            heroPowerImages[5] = Image.createImage(data, 1497, 579);
        } catch (Exception e) {
            System.out.println(e);
        } finally {
            try {
                if (stream != null) {
                    stream.close();
                }
            } catch (Exception e) {
            }
        }
    }

    public final void freeHeroPower() {
        logMessage("Free Hero Image Power!");
        // Starts at 2 to match loadHeroPower, so slots 0 and 1 are left untouched.
        for (int i = 2; i < heroPowerImages.length; i++) {
            heroPowerImages[i] = null;
        }
    }

    public final void unloadAll() {
        freeHeroMoveImages();
        freeHeroWaitImages();
        freeHeroComboImages();
    }

    public final void loadEnemySword() {
        // This is logged before the check, so the message appears even when the images are already
        // loaded.
        logMessage("Load Enemy Sword !!!!!!");
        if (swordAttackFrames[0] == null) {
            try {
                stream = getClass().getResourceAsStream("/image/en_sword.dat");
                // 3347 + 585 = 3932. The dropped first frame still occupies bytes 0 to 422, so the
                // kept frames start at 423.
                byte[] data = new byte[3932];
                stream.read(data);
                stream.close();
                // The first frame in the file is decoded but not kept.
                Image.createImage(data, 0, 423);
                swordWalkFrames[0] = Image.createImage(data, 423, 630);
                swordWalkFrames[1] = Image.createImage(data, 1053, 688);
                swordStandImage = Image.createImage(data, 1741, 495);
                swordHurtImage = Image.createImage(data, 2236, 567);
                swordAttackFrames[0] = Image.createImage(data, 2803, 544);
                swordAttackFrames[1] = Image.createImage(data, 3347, 585);
            } catch (Exception e) {
                System.out.println(e);
            } finally {
                try {
                    if (stream != null) {
                        stream.close();
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Factions 1 to 9 each load their own images once, and any other value does nothing. A second
     * call for a loaded faction returns at its check.
     */
    public final void loadEnemyImages(byte faction) {
        switch (faction) {
            case 1:
                if (itemFrames[0] != null) {
                    return;
                }
                try {
                    stream = getClass().getResourceAsStream("/image/en_item.dat");
                    byte[] data = new byte[1683];
                    stream.read(data);
                    stream.close();
                    itemImage = Image.createImage(data, 0, 530);
                    itemSmallImage = Image.createImage(data, 530, 169);
                    itemFrames[0] = Image.createImage(data, 699, 498);
                    itemFrames[1] = Image.createImage(data, 1197, 486);
                } catch (Exception e) {
                    System.out.println(e);
                } finally {
                    try {
                        if (stream != null) {
                            stream.close();
                        }
                    } catch (Exception e) {
                    }
                }
                return;
            case 2:
                loadEnemySword();
                return;
            case 3:
                if (spearAttackFrames[0] != null) {
                    return;
                }
                try {
                    stream = getClass().getResourceAsStream("/image/en_spear.dat");
                    byte[] data = new byte[4067];
                    stream.read(data);
                    stream.close();
                    // Same layout as the sword file: the first frame is decoded and dropped.
                    Image.createImage(data, 0, 386);
                    spearWalkFrames[0] = Image.createImage(data, 386, 620);
                    spearWalkFrames[1] = Image.createImage(data, 1006, 729);
                    spearStandImage = Image.createImage(data, 1735, 467);
                    spearHurtImage = Image.createImage(data, 2202, 606);
                    spearAttackFrames[0] = Image.createImage(data, 2808, 636);
                    spearAttackFrames[1] = Image.createImage(data, 3444, 623);
                } catch (Exception e) {
                    System.out.println(e);
                } finally {
                    try {
                        if (stream != null) {
                            stream.close();
                        }
                    } catch (Exception e) {
                    }
                }
                return;
            case 4:
                if (bowAttackFrames[0] != null) {
                    return;
                }
                try {
                    stream = getClass().getResourceAsStream("/image/en_bow.dat");
                    byte[] data = new byte[4558];
                    stream.read(data);
                    stream.close();
                    Image.createImage(data, 0, 401);
                    bowArrowImage = Image.createImage(data, 401, 154);
                    bowWalkFrames[0] = Image.createImage(data, 555, 670);
                    bowWalkFrames[1] = Image.createImage(data, 1225, 738);
                    bowStandImage = Image.createImage(data, 1963, 478);
                    bowHurtImage = Image.createImage(data, 2441, 698);
                    bowAttackFrames[0] = Image.createImage(data, 3139, 709);
                    bowAttackFrames[1] = Image.createImage(data, 3848, 710);
                } catch (Exception e) {
                    System.out.println(e);
                } finally {
                    try {
                        if (stream != null) {
                            stream.close();
                        }
                    } catch (Exception e) {
                    }
                }
                return;
            case 5:
                // This faction uses the sword images as well, so they are loaded first.
                // loadEnemySword does its own loaded check.
                loadEnemySword();
                if (shieldImages[0] != null) {
                    return;
                }
                try {
                    stream = getClass().getResourceAsStream("/image/en_shild.dat");
                    byte[] data = new byte[619];
                    stream.read(data);
                    stream.close();
                    shieldImages[0] = Image.createImage(data, 0, 246);
                    shieldImages[1] = Image.createImage(data, 246, 185);
                    shieldImages[2] = Image.createImage(data, 431, 188);
                } catch (Exception e) {
                    System.out.println(e);
                } finally {
                    try {
                        if (stream != null) {
                            stream.close();
                        }
                    } catch (Exception e) {
                    }
                }
                return;
            case 6:
                if (fireImage != null) {
                    return;
                }
                // Four separate resources are loaded through loadImage with their byte lengths.
                // fireImage is the loaded marker.
                fireImage = loadImage("enemy_fire0", 284);
                fireFrames[0] = loadImage("enemy_fire1", 686);
                fireFrames[1] = loadImage("enemy_fire2", 494);
                fireFrames[2] = loadImage("enemy_fire3", 255);
                return;
            case 7:
                if (arrowImage != null) {
                    return;
                }
                try {
                    stream = getClass().getResourceAsStream("/image/en_arrow.dat");
                    // This file is sized from available() instead of a fixed length. The two
                    // images take 270 + 197 = 467 bytes.
                    byte[] data = new byte[stream.available()];
                    stream.read(data);
                    stream.close();
                    arrowImage = Image.createImage(data, 0, 270);
                    arrowSmallImage = Image.createImage(data, 270, 197);
                } catch (Exception e) {
                    System.out.println(e);
                } finally {
                    try {
                        if (stream != null) {
                            stream.close();
                        }
                    } catch (Exception e) {
                    }
                }
                return;
            case 8:
                if (skAttackFrames[0] != null) {
                    return;
                }
                try {
                    stream = getClass().getResourceAsStream("/image/en_sk.dat");
                    byte[] data = new byte[3327];
                    stream.read(data);
                    stream.close();
                    // Unlike the sword, spear, bow and red files, the first frame here is kept.
                    skBaseImage = Image.createImage(data, 0, 448);
                    skWalkFrames[0] = Image.createImage(data, 448, 489);
                    skWalkFrames[1] = Image.createImage(data, 937, 564);
                    skStandImage = Image.createImage(data, 1501, 335);
                    skHurtImage = Image.createImage(data, 1836, 484);
                    skAttackFrames[0] = Image.createImage(data, 2320, 486);
                    skAttackFrames[1] = Image.createImage(data, 2806, 521);
                } catch (Exception e) {
                    System.out.println(e);
                } finally {
                    try {
                        if (stream != null) {
                            stream.close();
                        }
                    } catch (Exception e) {
                    }
                }
                return;
            case 9:
                if (redAttackFrames[0] != null) {
                    return;
                }
                try {
                    stream = getClass().getResourceAsStream("/image/en_red.dat");
                    byte[] data = new byte[3687];
                    stream.read(data);
                    stream.close();
                    Image.createImage(data, 0, 312);
                    redWalkImage = Image.createImage(data, 312, 696);
                    redStandImage = Image.createImage(data, 1008, 392);
                    redHurtImage = Image.createImage(data, 1400, 543);
                    redAttackFrames[0] = Image.createImage(data, 1943, 646);
                    redAttackFrames[1] = Image.createImage(data, 2589, 560);
                    redAttackFrames[2] = Image.createImage(data, 3149, 538);
                } catch (Exception e) {
                    System.out.println(e);
                } finally {
                    try {
                        if (stream != null) {
                            stream.close();
                        }
                    } catch (Exception e) {
                    }
                }
                return;
        }
    }

    public final void freeEnemyImages(byte faction) {
        switch (faction) {
            case 1:
                for (int i = 0; i < 2; i++) {
                    itemFrames[i] = null;
                }
                itemImage = null;
                itemSmallImage = null;
                return;
            case 2:
                // Both sword arrays have length 2, so one loop clears both.
                for (int i = 0; i < swordAttackFrames.length; i++) {
                    swordAttackFrames[i] = null;
                    swordWalkFrames[i] = null;
                }
                swordHurtImage = null;
                swordStandImage = null;
                return;
            case 3:
                for (int i = 0; i < 2; i++) {
                    spearAttackFrames[i] = null;
                    spearWalkFrames[i] = null;
                }
                spearHurtImage = null;
                spearStandImage = null;
                return;
            case 4:
                for (int i = 0; i < 2; i++) {
                    bowAttackFrames[i] = null;
                    bowWalkFrames[i] = null;
                }
                bowHurtImage = null;
                bowStandImage = null;
                bowArrowImage = null;
                return;
            case 5:
                // Only the shields are released. The sword images loaded with them stay until
                // faction 2 is freed.
                for (int i = 0; i < 3; i++) {
                    shieldImages[i] = null;
                }
                return;
            case 6:
                fireImage = null;
                for (int i = 0; i < 3; i++) {
                    fireFrames[i] = null;
                }
                return;
            case 7:
                arrowImage = null;
                arrowSmallImage = null;
                return;
            case 8:
                for (int i = 0; i < 2; i++) {
                    skAttackFrames[i] = null;
                    skWalkFrames[i] = null;
                }
                skHurtImage = null;
                skStandImage = null;
                skBaseImage = null;
                return;
            case 9:
                for (int i = 0; i < 3; i++) {
                    redAttackFrames[i] = null;
                }
                redWalkImage = null;
                redHurtImage = null;
                redStandImage = null;
                break;
        }
    }

    public final void loadShadow() {
        if (shadowImage != null) {
            return;
        }
        try {
            stream = getClass().getResourceAsStream("/image/shadow.dat");
            // 130 + 122 = 252, the end of the second image.
            byte[] data = new byte[252];
            stream.read(data);
            stream.close();
            shadowImage = Image.createImage(data, 0, 130);
            shadowSmallImage = Image.createImage(data, 130, 122);
        } catch (Exception e) {
            System.out.println(e);
        } finally {
            try {
                if (stream != null) {
                    stream.close();
                }
            } catch (Exception e) {
            }
        }
    }

    public final void freeShadow() {
        shadowImage = null;
        shadowSmallImage = null;
    }

    public final void loadHeroSwa() {
        // Each ready frame's byte length is picked by index, for example index 1 is 928 bytes. The
        // names run from hero_swa_ready0 to hero_swa_ready4.
        int len = 0;
        if (heroSwaReadyImages[0] != null) {
            return;
        }
        logMessage("load Hero Swa !!!!!!!");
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
        // Defend frames are loaded up front only when the player state is 7. Otherwise
        // loadHeroSwaDefend loads them later, and its check skips them if they are already
        // present.
        if (game.player.state == 7) {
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
        heroSwaAttackImages[0] = loadImage("hero_swa_att0", 514);
        heroSwaAttackImages[1] = loadImage("hero_swa_att2_0", 466);
        heroSwaAttackImages[2] = loadImage("hero_swa_att2_1", 468);
    }

    public final void loadHeroSwaDefend() {
        int len = 0;
        // Slot 0 marks the defend set as loaded. freeHeroSwa clears it, so the next call reloads
        // all four.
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
        if (attackEffectImage != null) {
            return;
        }
        try {
            stream = getClass().getResourceAsStream("/image/ef_att.dat");
            // 357 + 142 = 499, the end of the last frame.
            byte[] data = new byte[499];
            stream.read(data);
            stream.close();
            attackEffectImage = Image.createImage(data, 0, 219);
            attackEffectFrames[0] = Image.createImage(data, 219, 138);
            attackEffectFrames[1] = Image.createImage(data, 357, 142);
        } catch (Exception e) {
            System.out.println(e);
        } finally {
            try {
                if (stream != null) {
                    stream.close();
                }
            } catch (Exception e) {
            }
        }
    }

    public final void freeAttackEffect() {
        attackEffectImage = null;
        attackEffectFrames[0] = null;
        attackEffectFrames[1] = null;
    }

    public final void freeHeroSwa() {
        logMessage("fnFreeImage_Hero_Swa");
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

    public final void loadStage() {
        logMessage("load image ew5");
        // Difficulty 1 loads the hero, boss 5, shadow and level 5 images. Every other value loads
        // only the base images.
        if (game.difficulty == 1) {
            loadHeroWaitImages();
            loadHeroMoveImages();
            loadBoss5Images();
            loadShadow();
            loadLevelImages(5);
            return;
        }
        loadBaseImages();
    }

    public final void drawSpearRow(Graphics g, int x, int y, int frameIdx) {
        for (int i = 0; i < 4; i++) {
            // Draws four overlapping copies, each stepped right by a sixth of the width and down
            // by a quarter of the height, all raised by 1 pixel. Anchor 20 is TOP | LEFT. For a 30
            // by 40 frame the copies sit at x offsets 0, 5, 10, 15 and y offsets -1, 9, 19, 29.
            // frameIdx must be 0 or 1.
            g.drawImage(spearAttackFrames[frameIdx], x + i * imageWidth(spearAttackFrames[frameIdx])
                    / 6, y + i * (imageHeight(spearAttackFrames[frameIdx]) / 4) - 1, 20);
        }
    }

    public final void reloadFireEnemy() {
        loadBaseImages();
        // This loads the spear faction (3), not the fire faction (6).
        loadEnemyImages((byte) 3);
        if (game.difficulty == 1) {
            // The fire frames load on every call, without the fireImage check that faction 6 uses,
            // and fireImage itself is not loaded here.
            fireFrames[0] = loadImage("enemy_fire1", 686);
            fireFrames[1] = loadImage("enemy_fire2", 494);
            fireFrames[2] = loadImage("enemy_fire3", 255);
        }
    }

    public final void freeFireEnemy() {
        // Only the three fire frames and the spear faction are released; fireImage is kept.
        fireFrames[0] = null;
        fireFrames[1] = null;
        fireFrames[2] = null;
        freeEnemyImages((byte) 3);
    }

    public final void loadStageWithBoss3() {
        loadBaseImages();
        if (game.difficulty == 1) {
            loadBoss3Images();
        }
    }

    public final void loadStageWithBoss2() {
        loadBaseImages();
        if (game.difficulty == 1) {
            loadBoss2Images();
        }
    }

    public final void reloadSwordAndHero() {
        loadEnemyImages((byte) 2);
        loadBaseImages();
    }

    public final void freeSword() {
        logMessage("fnFreeImage_EW1");
        freeEnemyImages((byte) 2);
    }

    public final void drawSwordRow(Graphics g, int x, int y, int frameIdx) {
        // Six rows 10 pixels apart in two columns. The second column's x uses frame 0's width plus
        // 2, whatever frameIdx is. frameIdx must be 0 or 1.
        for (int i = 0; i < 6; i++) {
            g.drawImage(swordAttackFrames[frameIdx], 1 + x, y + i * 10, 20);
            g.drawImage(swordAttackFrames[frameIdx], imageWidth(swordAttackFrames[0]) + 2 + x, y + i * 10, 20);
        }
    }
}
