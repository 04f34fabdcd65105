import com.nokia.mid.ui.DirectGraphics;
import java.io.InputStream;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Draws the bosses, enemies, projectiles, the actor draw order and the background on a 240x320
 * screen, reading state from game.actors and game's per-slot arrays.
 */
public final class SceneRenderer {

  public GameCanvas game;
  public DirectGraphics dg;
  public InputStream is;
  public int posX;
  public int rowOffset;
  public int creditStartY;
  public Font fontNorm;
  public int creditEndY;
  public String[] bossName = new String[25];
  public Image logoImage;
  public Image[] loadingFrames = new Image[2];
  public Image[] frameSet1 = new Image[2];
  public Image[] slashFrames = new Image[8];
  public Image[] enemyImgsA = new Image[6];
  public Image enemyShotImg;
  public Image[] enemyImgsB = new Image[6];
  public Image enemyExplodeImg;
  public Image[] frameSet3 = new Image[5];
  public Image[] effectFrames = new Image[3];
  public Image[] digFrames = new Image[4];
  public Image enemyBodyImg;
  public Image[] playerLeapMoveImgs = new Image[2];
  public Image[] playerGuardImgs = new Image[2];
  public Image[] playerHoldImgs = new Image[2];
  public Image[] runBlockImgs = new Image[2];
  public Image idleImage;
  public Image chargeImage;
  public Image[] enemy3WalkImgs = new Image[2];
  public Image[] spineImages = new Image[2];
  public Image enemy3ThrowImg;
  public Image crosshairImg1;
  public Image[] portraitImgs = new Image[2];
  public Image arrowImages;
  public Image arrowTail;
  public Image projectileSpinImg;
  public Image[] projectileImgs = new Image[3];
  public Image shadowImage;
  public Image[] bossSprite = new Image[2];
  public Image boss1StandImg;
  public Image boss1HurtImg;
  public Image[] sparkImage = new Image[2];
  public Image[] boltImages = new Image[2];
  public Image[] boss2Imgs = new Image[2];
  public Image boss2HurtImg;
  public Image[] gameOverImg = new Image[2];
  public Image[] stanceSprites = new Image[2];
  public Image[] boss3WalkImgs = new Image[2];
  public Image[] boss3AttackImgs = new Image[2];
  public Image boss3DashImgA;
  public Image boss3DashImgB;
  public Image boss3ChargeImg;
  public Image boss3StandImg;
  public Image bossSprite1;
  public Image spGaugeImage;
  public Image boss3JumpImg;
  public Image bossRoboImg;
  public Image boss3HurtImg;
  public Image[] titleSprites = new Image[2];
  public Image[] boosterImgs = new Image[2];
  public Image gaugeImage;
  public Image[] swordSprites = new Image[2];
  public Image[] sealSprites = new Image[2];
  public Image[] clearIcons = new Image[2];
  public Image nameImage;
  public Image introImg;
  public Image gradientSprite;
  public Image returnIcon;
  public Image carrySprite;
  public Image gameBackground;
  public Image[] enemyFXImgs = new Image[2];
  public Image backBuffer;


  public final void drawBoss3(Graphics g, int i) {
    int frame = game.actors[i].animFrame % 2;
    // subMode 2 pins the first of the two walk frames.
    if (game.actors[i].subMode == 2) frame = 0;
    switch (game.actors[i].mode) {
      case 1:
        drawEnemyImage(g, i, boss3WalkImgs[frame], game.actors[i].baseX, game.actors[i].baseY);
        return;
      case 20:
        drawEnemyImage(g, i, boss3WalkImgs[0], game.actors[i].baseX, game.actors[i].baseY);
        return;
      case 21:
        switch (game.actors[i].subMode) {
          case 30:
            // On three of every four bossTimer ticks the sprite jitters down by 0..3 px; the
            // fourth tick shows the attack frame.
            switch (game.bossTimer % 4) {
              case 0:
              case 1:
              case 2: {
                int r = game.random() % 4;
                drawEnemyImage(g, i, spGaugeImage, game.actors[i].baseX, game.actors[i].baseY + r);
                return;
              }
              case 3:
                drawEnemyImage(g, i, boss3AttackImgs[1], game.actors[i].baseX, game.actors[i].baseY);
                break;
              default:
                break;
            }
            return;
          case 31: {
            // Shifted 10 px toward the side the hero faces.
            int i2 = game.hero.facing == 1 ? 10 : -10;
            drawEnemyImage(g, i, boss3StandImg, game.actors[i].baseX + i2, game.actors[i].baseY);
            return;
          }
          default:
            drawEnemyImage(g, i, boss3StandImg, game.actors[i].baseX, game.actors[i].baseY);
            return;
        }
      case 22:
        drawEnemyImage(g, i, boss3HurtImg, game.actors[i].baseX, game.actors[i].baseY);
        return;
      case 35:
        drawEnemyImage(g, i, boss3AttackImgs[frame], game.actors[i].baseX, game.actors[i].baseY);
        return;
      case 36:
        drawEnemyImage(g, i, bossRoboImg, game.actors[i].baseX, game.actors[i].baseY);
        return;
      case 37:
        drawEnemyImage(g, i, boss3AttackImgs[1], game.actors[i].baseX, game.actors[i].baseY);
        return;
      case 38:
        drawEnemyImage(g, i, spGaugeImage, game.actors[i].baseX, game.actors[i].baseY);
        // The line effect runs only for steps 4 and below.
        if (game.actors[i].step <= 4) {
          drawLineEffect(g, i, game.actors[i].step);
          return;
        }
        break;
      case 39: {
        int r2 = game.random() % 3;
        drawEnemyImage(g, i, boss3DashImgB, game.actors[i].baseX + r2, game.actors[i].baseY);
        return;
      }
      case 40: {
        int r3 = game.random() % 3;
        drawEnemyImage(g, i, boss3DashImgA, game.actors[i].baseX + r3, game.actors[i].baseY);
        return;
      }
      case 41:
        switch (game.actors[i].step) {
          case 0:
            drawEnemyImage(g, i, boss3StandImg, game.actors[i].baseX, game.actors[i].baseY);
            return;
          case 1:
            drawEnemyImage(g, i, boss3HurtImg, game.actors[i].baseX, game.actors[i].baseY);
            return;
          case 2:
            drawEnemyImage(g, i, boss3DashImgB, game.actors[i].baseX, game.actors[i].baseY);
            return;
          case 3:
          case 4:
          case 5:
          case 6:
            drawEnemyImage(g, i, boss3ChargeImg, game.actors[i].baseX, game.actors[i].baseY);
            return;
          case 7:
            drawEnemyImage(g, i, boss3ChargeImg, game.actors[i].baseX, game.actors[i].baseY);
            // Step 7 draws its last frame and then sets state and step to 0. That drops the boss
            // from drawActors2 and from the background restore from the next frame on.
            game.actors[i].state = 0;
            game.actors[i].step = 0;
            break;
          default:
            break;
        }
        return;
      case 42:
        switch (game.actors[i].step) {
          case 0: {
            int r4 = game.random() % 3;
            drawEnemyImage(g, i, bossSprite1, game.actors[i].baseX + r4, game.actors[i].baseY);
            return;
          }
          case 1: {
            int r5 = game.random() % 3;
            drawEnemyImage(g, i, bossSprite1, game.actors[i].baseX + r5, game.actors[i].baseY);
            return;
          }
          // Steps 2 and 3 draw no image; step 2 only moves the boss.
          case 2:
            // Keep the boss beside the hero on the side it faces
            game.actors[i].posX = game.hero.facing == 1 ? game.hero.posX - 20 : game.hero.posX + 20;
            game.actors[i].posY = game.hero.posY;
            return;
          case 3:
            return;
          default:
            return;
        }
      case 43:
        drawEnemyImage(g, i, bossSprite1, game.actors[i].baseX, game.actors[i].baseY);
        return;
      case 44: {
        int r6 = game.random() % 4;
        drawEnemyImage(g, i, spGaugeImage, game.actors[i].baseX, game.actors[i].baseY + r6);
        return;
      }
      case 45:
        drawEnemyImage(g, i, boss3JumpImg, game.actors[i].baseX, game.actors[i].baseY);
        return;
      case 48:
        // Past step 5 the hurt image shows only on even blinkCounter values, so it blinks; up to
        // step 5 it is solid.
        if (game.actors[i].step > 5) {
          if (game.blinkCounter % 2 == 0) {
            drawEnemyImage(g, i, boss3HurtImg, game.actors[i].baseX, game.actors[i].baseY);
            return;
          }
          break;
        }
        if (game.actors[i].step <= 5) {
          drawEnemyImage(g, i, boss3HurtImg, game.actors[i].baseX, game.actors[i].baseY);
          return;
        }
        break;
      default:
        log("Error draw boss3 :mode[" + game.actors[i].mode + "][" + game.actors[i].subMode + "] basex[" + game.actors[i].baseX + "] basey[" + game.actors[i].baseY + "]");
        break;
    }
  }

  public final void drawBoss2(Graphics g, int i) {
    // Three offsets of 0..19 for the scattered stance sprites. They are taken on every call,
    // whatever the mode.
    int i2 = game.random() % 20;
    int i3 = game.random() % 20;
    int i4 = game.random() % 20;
    int frame = game.actors[i].animFrame % 2;
    switch (game.actors[i].mode) {
      case 1:
        drawEnemyImage(g, i, boss2Imgs[1], game.actors[i].baseX, game.actors[i].baseY);
        return;
      case 20:
        drawEnemyImage(g, i, boss2Imgs[0], game.actors[i].baseX, game.actors[i].baseY);
        return;
      case 21:
        switch (game.actors[i].subMode) {
          case 23:
            drawEnemyImage(g, i, boss2Imgs[0], game.actors[i].baseX - 4, game.actors[i].baseY);
            return;
          case 30:
            // Every fifth bossTimer tick shows the strike frame and calls bossStrike, so here the
            // strike is tied to this mode being drawn.
            switch (game.bossTimer % 5) {
              case 4: {
                // Facing 0 shifts the body 4 px right and places the overlay 30 px left of posX;
                // any other facing uses -4 and +18.
                int i5 = game.actors[i].facing == 0 ? 4 : -4;
                int i6 = game.actors[i].facing == 0 ? -30 : 18;
                drawEnemyImage(g, i, gameOverImg[0], game.actors[i].baseX + i5, game.actors[i].baseY);
                // The overlay is placed from posX/posY rather than baseX/baseY, and is drawn
                // straight to g.
                g.drawImage(gameOverImg[1], game.actors[i].posX + i6, game.actors[i].posY - 40, 20);
                game.bossStrike(i);
                return;
              }
              default:
                drawEnemyImage(g, i, gameOverImg[0], game.actors[i].baseX, game.actors[i].baseY);
                return;
            }
          case 31: {
            int i7 = game.hero.facing == 1 ? 3 : -3;
            // Moves the boss 3 px per drawn frame toward the side the hero faces.
            game.actors[i].posX += i7;
            drawEnemyImage(g, i, boss2Imgs[0], game.actors[i].baseX - 4, game.actors[i].baseY);
            g.drawImage(stanceSprites[0], game.actors[i].baseX + i2, game.actors[i].baseY - i2, 20);
            g.drawImage(stanceSprites[1], game.actors[i].baseX - i3, game.actors[i].baseY - i3, 20);
            g.drawImage(stanceSprites[1], game.actors[i].baseX + i4, game.actors[i].baseY - i4, 20);
            return;
          }
          default:
            drawEnemyImage(g, i, boss2Imgs[0], game.actors[i].baseX - 4, game.actors[i].baseY);
            g.drawImage(stanceSprites[0], game.actors[i].posX + i2, game.actors[i].posY - i2, 20);
            g.drawImage(stanceSprites[1], game.actors[i].posX - i3, game.actors[i].posY - i3, 20);
            g.drawImage(stanceSprites[1], game.actors[i].posX + i4, game.actors[i].posY - i4, 20);
            return;
        }
      case 36:
        switch (frame) {
          case 1: {
            int i8 = game.actors[i].facing == 0 ? 4 : -4;
            int i9 = game.actors[i].facing == 0 ? -30 : 18;
            drawEnemyImage(g, i, gameOverImg[0], game.actors[i].baseX + i8, game.actors[i].baseY);
            g.drawImage(gameOverImg[1], game.actors[i].posX + i9, game.actors[i].posY - 40, 20);
            return;
          }
          default:
            drawEnemyImage(g, i, gameOverImg[0], game.actors[i].baseX, game.actors[i].baseY);
            return;
        }
      case 38:
        switch (game.actors[i].step) {
          case 4: {
            int i10 = game.actors[i].facing == 0 ? 4 : -4;
            int i11 = game.actors[i].facing == 0 ? -30 : 18;
            drawEnemyImage(g, i, gameOverImg[0], game.actors[i].baseX + i10, game.actors[i].baseY);
            g.drawImage(gameOverImg[1], game.actors[i].posX + i11, game.actors[i].posY - 40, 20);
            break;
          }
          default:
            drawEnemyImage(g, i, gameOverImg[0], game.actors[i].baseX, game.actors[i].baseY);
            break;
        }
        if (game.actors[i].step <= 4) {
          drawLineEffect(g, i, game.actors[i].step);
          return;
        }
        break;
      case 48:
        // Blinks on animStep parity, while drawBoss1 and drawBoss3 use step and blinkCounter.
        if (game.animStep % 2 == 0) {
          drawEnemyImage(g, i, boss2HurtImg, game.actors[i].baseX, game.actors[i].baseY);
          return;
        }
        break;
      default:
        log("error boss2 draw mode[" + game.actors[i].mode + "][" + game.actors[i].subMode + "] bx:by[" + game.actors[i].baseX + "][" + game.actors[i].baseY + "]");
        break;
    }
  }


  public final void drawBoss1(Graphics g, int i) {
    int frame = game.actors[i].animFrame % 2;
    if (game.actors[i].subMode == 2) frame = 0;
    switch (game.actors[i].mode) {
      case 1:
        drawEnemyImage(g, i, bossSprite[frame], game.actors[i].baseX, game.actors[i].baseY);
        return;
      case 20:
        drawEnemyImage(g, i, bossSprite[0], game.actors[i].baseX, game.actors[i].baseY);
        return;
      case 21:
        switch (game.actors[i].subMode) {
          case 30:
            switch (game.bossTimer % 4) {
              case 0:
              case 1:
              case 2:
                drawEnemyImage(g, i, boltImages[0], game.actors[i].baseX, game.actors[i].baseY);
                return;
              case 3:
                drawEnemyImage(g, i, boltImages[1], game.actors[i].baseX, game.actors[i].baseY);
                break;
              default:
                break;
            }
            return;
          case 31: {
            int i2 = game.hero.facing == 1 ? 10 : -10;
            drawEnemyImage(g, i, boss1StandImg, game.actors[i].baseX + i2, game.actors[i].baseY);
            return;
          }
          default:
            drawEnemyImage(g, i, boss1StandImg, game.actors[i].baseX, game.actors[i].baseY);
            return;
        }
      case 22:
        drawEnemyImage(g, i, boss1HurtImg, game.actors[i].baseX, game.actors[i].baseY);
        return;
      case 35:
        // Outside hero modes 21 and 23 this uses sparkImage. In those modes, where drawBackground
        // blacks out the screen, it uses boltImages.
        if (game.hero.mode != 21 && game.hero.mode != 23) {
          drawEnemyImage(g, i, sparkImage[frame], game.actors[i].baseX, game.actors[i].baseY);
          return;
        }
        drawEnemyImage(g, i, boltImages[frame], game.actors[i].baseX, game.actors[i].baseY);
        return;
      case 36:
        drawEnemyImage(g, i, boltImages[frame], game.actors[i].baseX, game.actors[i].baseY);
        return;
      case 38:
        // Steps 3 and below, negatives included, show boltImages[0]; steps 4 and up show
        // boltImages[1].
        if (game.actors[i].step <= 3) {
          drawEnemyImage(g, i, boltImages[0], game.actors[i].baseX, game.actors[i].baseY);
        } else if (game.actors[i].step >= 4) {
          drawEnemyImage(g, i, boltImages[1], game.actors[i].baseX, game.actors[i].baseY);
        }
        if (game.actors[i].step <= 4) {
          drawLineEffect(g, i, game.actors[i].step);
          return;
        }
        break;
      case 48:
        if (game.actors[i].step > 5) {
          if (game.blinkCounter % 2 == 0) {
            drawEnemyImage(g, i, boss1HurtImg, game.actors[i].baseX, game.actors[i].baseY);
            return;
          }
          break;
        }
        if (game.actors[i].step <= 5) {
          drawEnemyImage(g, i, boss1HurtImg, game.actors[i].baseX, game.actors[i].baseY);
          return;
        }
        break;
      default:
        log("error boss1 mode[" + game.actors[i].mode + "][" + game.actors[i].subMode + "]");
        break;
    }
  }

  public final void drawEnemy3(Graphics g, int i) {
    int i3 = game.actors[i].animFrame % 2;
    if (game.actors[i].subMode == 2) i3 = 0;
    switch (game.actors[i].mode) {
      case 1:
        drawEnemyImage(g, i, enemy3WalkImgs[i3], game.actors[i].baseX, game.actors[i].baseY);
        return;
      case 20:
        drawEnemyImage(g, i, enemy3WalkImgs[0], game.actors[i].baseX, game.actors[i].baseY);
        return;
      case 21:
        if (game.actors[i].subMode == 26) {
          // The throw fires at animStep 2, the step where the sprite jumps to its fixed height.
          if (game.animStep == 2) game.triggerThrow(0);
          switch (game.animStep) {
            case 0:
            case 1: {
              int i5 = game.animStep == 0 ? 10 : 15;
              drawEnemyImage(g, i, enemy3ThrowImg, game.actors[i].baseX, game.actors[i].baseY - i5);
              return;
            }
            case 2:
            case 3:
              // From step 2 the y is a fixed 20 (15 at step 6), not relative to baseY.
              drawEnemyImage(g, i, enemy3ThrowImg, game.actors[i].baseX, 20);
              return;
            case 4:
            case 5:
              // These frames are loaded by name on every drawn frame instead of being held in a
              // field.
              drawEnemyImage(g, i, loadImage("enemy_throw1", 198), game.actors[i].baseX, 20);
              return;
            case 6:
              drawEnemyImage(g, i, loadImage("enemy_throw2", 142), game.actors[i].baseX, 15);
              break;
            default:
              break;
          }
          return;
        }
        if (game.actors[i].subMode == 27) {
          switch (game.animStep) {
            // animStep 0 holds the actor in place for that frame.
            case 0:
              break;
            default:
              // Move along the thrown arc and apply gravity to the vertical speed
              game.actors[i].posX += game.throwVelocity[i][0];
              game.actors[i].posY -= game.throwVelocity[i][1];
              // posY never goes below 70, which caps how high the arc can climb.
              if (game.actors[i].posY <= 70) game.actors[i].posY = 70;
              game.throwVelocity[i][1] -= game.throwVelocity[i][2];
              break;
          }
          drawEnemyImage(g, i, enemy3ThrowImg, game.actors[i].baseX, game.actors[i].baseY);
          return;
        }
        if (game.actors[i].subMode == 30) {
          int i8 = game.actors[i].baseY - 20;
          drawEnemyImage(g, i, enemy3ThrowImg, game.actors[i].baseX, i8);
          return;
        }
        if (game.actors[i].subMode == 31) {
          int i9;
          int i10;
          switch (game.bobFrame) {
            // bobFrame 2 lifts the sprite 8 px and moves it 4 px left; the other frames lift it 4
            // px.
            case 0: i9 = game.actors[i].baseX - 2; i10 = game.actors[i].baseY - game.bobHeight - 4; break;
            case 1: i9 = game.actors[i].baseX - 3; i10 = game.actors[i].baseY - game.bobHeight - 4; break;
            case 2: i9 = game.actors[i].baseX - 4; i10 = game.actors[i].baseY - game.bobHeight - 8; break;
            default: i9 = game.actors[i].baseX - 2; i10 = game.actors[i].baseY - game.bobHeight - 4; break;
          }
          drawEnemyImage(g, i, enemy3ThrowImg, i9, i10);
          return;
        }
        if (game.actors[i].subMode == 32) {
          drawEnemyImage(g, i, enemy3ThrowImg, game.actors[i].baseX, game.actors[i].baseY);
          return;
        }
        drawEnemyImage(g, i, enemy3ThrowImg, game.actors[i].baseX, game.actors[i].baseY);
        return;
      case 22:
        drawEnemyImage(g, i, crosshairImg1, game.actors[i].baseX, game.actors[i].baseY);
        return;
      case 35:
        // hitStreak 0..4 shows spineImages[0]; 5 and above, and any negative value, show
        // spineImages[1].
        switch (game.hitStreak[i]) {
          case 0:
          case 1:
          case 2:
          case 3:
          case 4:
            drawEnemyImage(g, i, spineImages[0], game.actors[i].baseX, game.actors[i].baseY);
            return;
          default:
            drawEnemyImage(g, i, spineImages[1], game.actors[i].baseX, game.actors[i].baseY);
            return;
        }
      case 48:
        if (game.actors[i].step > 5) {
          if (game.blinkCounter % 2 == 0) {
            drawEnemyImage(g, i, crosshairImg1, game.actors[i].baseX, game.actors[i].baseY);
            return;
          }
          break;
        }
        if (game.actors[i].step <= 5) {
          drawEnemyImage(g, i, crosshairImg1, game.actors[i].baseX, game.actors[i].baseY);
          return;
        }
        break;
      default:
        log("draw error enmode:" + game.actors[i].mode + "/" + game.actors[i].subMode);
        break;
    }
  }

  /**
   * Draws item i centred horizontally on hp[i], with its bottom edge on spawnTimer[i]. For
   * example, a 16 px wide image at hp 100 is drawn from x 92.
   */
  public final void drawProjectile(Graphics g, int i) {
    if (game.hpStart2[i] > game.spawnTimer[i]) {
      // frameCount % 4 * 90 steps through 0, 90, 180 and 270, one step per frame.
      drawRotatedImage(projectileSpinImg, game.hp[i] - imageWidth(projectileSpinImg) / 2, game.spawnTimer[i] - imageHeight(projectileSpinImg), game.frameCount % 4 * 90, 20);
      // The rotated path bypasses drawEnemyImage, so the box is recorded here using the unrotated
      // rectangle.
      recordEnemyBox(i, projectileSpinImg, game.hp[i] - imageWidth(projectileSpinImg) / 2, game.spawnTimer[i] - imageHeight(projectileSpinImg));
      return;
    }
    // hitCount[i] picks one of three images and must stay in 0..2.
    drawEnemyImage(g, i, projectileImgs[game.hitCount[i]], game.hp[i] - imageWidth(projectileImgs[game.hitCount[i]]) / 2, game.spawnTimer[i] - imageHeight(projectileImgs[game.hitCount[i]]));
  }


  /**
   * Uses the same anchoring as drawProjectile: centred on cooldown[i], bottom edge on recoil[i].
   */
  public final void drawMissile(Graphics g, int i) {
    if (game.hpMax2[i] > game.recoil[i]) {
      // Even frames draw arrowImages plain and odd frames draw it flipped, so it alternates every
      // frame.
      switch (game.frameCount % 2) {
        case 0:
          g.drawImage(arrowImages, game.cooldown[i] - imageWidth(arrowImages) / 2, game.recoil[i] - imageHeight(arrowImages), 20);
          break;
        case 1:
          drawFlippedImage(arrowImages, game.cooldown[i] - imageWidth(arrowImages) / 2, game.recoil[i] - imageHeight(arrowImages), 2, 20);
          break;
        default:
          break;
      }
      // The box is recorded here for both frame variants, since neither is drawn through
      // drawEnemyImage.
      recordEnemyBox(i, arrowImages, game.cooldown[i] - imageWidth(arrowImages) / 2, game.recoil[i] - imageHeight(arrowImages));
      return;
    }
    drawEnemyImage(g, i, arrowTail, game.cooldown[i] - imageWidth(arrowTail) / 2, game.recoil[i] - imageHeight(arrowTail));
  }


  public final void drawActors2(Graphics g) {
    // Slot value 10 stands for the hero; values 0..9 index game.actors. drawOrder must hold 11
    // entries.
    for (int i = 0; i < 11; i++) {
      switch (game.drawOrder[i]) {
        case 10:
          drawHero(g);
          break;
        default:
          // Only live actors are drawn and flagged drawn, but the label below is drawn for every
          // actor slot, live or not.
          if (game.actors[game.drawOrder[i]].state != 0) {
            drawActor(g, game.drawOrder[i]);
            game.actors[game.drawOrder[i]].drawn = true;
          }
          break;
      }
      if (game.drawOrder[i] != 10) drawActorLabel(g, game.drawOrder[i]);
    }
  }


  // Redraws the whole background when needed, otherwise only the regions covered by actors
  public final void drawBackground(Graphics g) {
    int shakeX = 0, shakeY = 0;
    boolean z = false;
    if (game.deltaTime != 0) z = true;
    if (game.direction == 33) z = true;
    if (game.direction == 23) z = true;
    if (game.phase == 33) z = true;
    if (game.phase == 23) z = true;
    if (game.direction != 13 && game.phase == 13) z = true;
    if (game.direction != 16 && game.phase == 16) z = true;
    if (game.phase == 18 || game.direction == 18) {
      if (game.mapId == 4) {
        // Anchor 20 is Graphics.TOP | Graphics.LEFT (16 + 4), so x and y give the top-left corner.
        // On map 4 this frame ends with the whole 240x320 screen black; other maps fall through
        // after a full copy.
        g.drawImage(backBuffer, 0, 0, 20);
        g.setColor(0);
        g.fillRect(0, 0, 240, 320);
        return;
      }
      g.drawImage(backBuffer, 0, 0, 20);
    }
    // Phase 15 shows only the full background copy, with no shake and no partial restore.
    if (game.phase == 15) {
      g.drawImage(backBuffer, 0, 0, 20);
      return;
    }
    switch (game.hero.mode) {
      case 13:
        // With a nonnegative game.random(), each axis offset lands in -2..2. Unary minus binds
        // before %, so the second branch gives -(r % 3).
        if (game.random() % 2 == 0) shakeX = game.random() % 3;
        else shakeX = -game.random() % 3;
        if (game.random() % 2 == 0) shakeY = game.random() % 3;
        else shakeY = -game.random() % 3;
        // The black fill comes first so the edge strip left uncovered by the shifted copy holds no
        // stale pixels.
        g.setColor(0);
        g.fillRect(0, 0, 240, 320);
        g.drawImage(backBuffer, shakeX, shakeY, 20);
        return;
      // Hero modes 21 and 23 leave the screen black; drawBoss1 switches to boltImages in these
      // same modes.
      case 21:
      case 23:
        g.drawImage(backBuffer, 0, 0, 20);
        g.setColor(0);
        g.fillRect(0, 0, 240, 320);
        return;
      default:
        // A scroll, one of the listed phases or directions, or any other set flag forces a full
        // copy. The partial restore below only covers places where actors were drawn, so it holds
        // only when nothing else on screen changed.
        if (game.direction == 18 || game.direction == 15 || game.direction == 1 || z) {
          g.drawImage(backBuffer, 0, 0, 20);
          return;
        }
        // A hero mode change can change the hero's sprite, and the old clip rectangles may not
        // cover the new one, so copy everything.
        if (game.hero.mode != game.hero.lastMode) {
          g.drawImage(backBuffer, 0, 0, 20);
          return;
        }
        // Restores the background under both recorded rectangles of every live actor in slots
        // 0..9, then the hero's. Inactive slots restore nothing here.
        for (int i = 0; i < 10; i++) {
          if (game.actors[i].state != 0) {
            drawClippedImage(g, backBuffer, game.actors[i].clipX, game.actors[i].clipY, game.actors[i].clipW, game.actors[i].clipH, game.actors[i].clipX, game.actors[i].clipY);
            drawClippedImage(g, backBuffer, game.actors[i].clip2X, game.actors[i].clip2Y, game.actors[i].clip2W, game.actors[i].clip2H, game.actors[i].clip2X, game.actors[i].clip2Y);
          }
        }
        drawClippedImage(g, backBuffer, game.hero.clipX, game.hero.clipY, game.hero.clipW, game.hero.clipH, game.hero.clipX, game.hero.clipY);
        drawClippedImage(g, backBuffer, game.hero.clip2X, game.hero.clip2Y, game.hero.clip2W, game.hero.clip2H, game.hero.clip2X, game.hero.clip2Y);
        // The extra dirty rectangle is restored once and then cleared, so dirtyX..dirtyH must be
        // set before dirtyPending is raised.
        if (game.dirtyPending) {
          drawClippedImage(g, backBuffer, game.dirtyX, game.dirtyY, game.dirtyW, game.dirtyH, game.dirtyX, game.dirtyY);
          game.dirtyPending = false;
        }
        return;
    }
  }

}
