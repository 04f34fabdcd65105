import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;
import java.io.InputStream;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Loads, caches and draws the images for a 240x320 screen, and records drawn rectangles as hero
 * and enemy hit boxes.
 */
public final class SceneRenderer {
   // 字段声明
   public Game game;
   /**
    * Used by drawFlipped and drawRotated; it must wrap the Graphics those calls should paint to.
    */
   public DirectGraphics directGraphics;
   /**
    * Every loader shares this field; each load replaces it and closes it.
    */
   public InputStream inputStream;
   public int animFrame;
   public int animDelay;
   public int fontHeight;
   public String[] textLines = new String[25];
   public Image endImage;
   public Image[] heroImages = new Image[8];
   public Image[] heroSkillImages = new Image[6];
   public Image titleImage;
   public Image[] enemyImages = new Image[5];
   public Image[] effectImages = new Image[3];
   public Image[] itemImages = new Image[4];
   public Image menuImage;
   public Image[] arrowImages = new Image[2];
   public Image[] buttonImages = new Image[2];
   public Image[] gaugeImages = new Image[2];
   public Image hpBarImage;
   public Image mpBarImage;
   public Image[] iconImages = new Image[2];
   public Image numberImage;
   public Image smallNumberImage;
   public Image scoreImage;
   public Image comboImage;
   public Image[] hitEffectImages = new Image[3];
   public Image[] dustEffectImages = new Image[3];
   public Image[] bossImages = new Image[3];
   public Image shadowImage;
   public Image popupImage;
   public Image cursorImage;
   public Image frameImage;
   public Image bgTopImage;
   public Image bgGroundImage;
   public Image bgMiddleImage;
   public Image bgFillImage;
   public Image bgDecorImage;
   public Image backBuffer;

   // 加载指定编号的场景背景图并缓存到backBuffer
   public final void loadBackground(int stage) {
      // The composed background is cached, so while backBuffer is set a new stage is ignored and
      // freeBackground must run before changing stage. stage must be 1 to 5, the only values that
      // set a buffer size.
      if (this.backBuffer != null) {
         return;
      }

      int middleGap = 0;
      int groundOffset = 0;
      int offsetY = 0;
      int bufferWidth = 0;
      int bufferHeight = 0;
      this.log("fnLoadImage_BackGround_Make_BackBuffer");
      switch(stage) {
      case 1:
         try {
            this.inputStream = this.getClass().getResourceAsStream("/image/stage1.dat");
            // The file holds four images back to back. Each offset is the previous offset plus its
            // length, and the last one ends at the array size: 188+206+277+2566 = 3237.
            byte[] data = new byte[3237];
            this.inputStream.read(data);
            this.inputStream.close();
            this.bgGroundImage = Image.createImage(data, 0, 188);
            this.bgMiddleImage = Image.createImage(data, 188, 206);
            this.bgFillImage = Image.createImage(data, 394, 277);
            this.bgTopImage = Image.createImage(data, 671, 2566);
         } catch (Exception e) {
            System.out.println(e);
         } finally {
            try {
               if (this.inputStream != null) {
                  this.inputStream.close();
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
            this.inputStream = this.getClass().getResourceAsStream("/image/stage2.dat");
            byte[] data = new byte[3079];
            this.inputStream.read(data);
            this.inputStream.close();
            this.bgGroundImage = Image.createImage(data, 0, 609);
            this.bgMiddleImage = Image.createImage(data, 609, 161);
            this.bgFillImage = Image.createImage(data, 770, 207);
            this.bgTopImage = Image.createImage(data, 977, 2102);
         } catch (Exception e) {
            System.out.println(e);
         } finally {
            try {
               if (this.inputStream != null) {
                  this.inputStream.close();
               }
            } catch (Exception e) {
               ;
            }

         }

         middleGap = 0;
         // The ground strip is pushed below the bottom edge so only its top part shows. With a
         // height of 60 the offset is 60/3*2 = 40, so it is drawn at y 300 and 20 rows stay
         // visible. Stage 4 shows the top half instead.
         groundOffset = this.imageHeight(this.bgGroundImage) / 3 * 2;
         bufferWidth = 240;
         bufferHeight = 320;
         break;
      case 3:
         try {
            this.inputStream = this.getClass().getResourceAsStream("/image/stage3.dat");
            byte[] data = new byte[2333];
            this.inputStream.read(data);
            this.inputStream.close();
            this.bgGroundImage = Image.createImage(data, 0, 275);
            this.bgMiddleImage = Image.createImage(data, 275, 266);
            this.bgFillImage = Image.createImage(data, 541, 236);
            this.bgTopImage = Image.createImage(data, 777, 1556);
         } catch (Exception e) {
            System.out.println(e);
         } finally {
            try {
               if (this.inputStream != null) {
                  this.inputStream.close();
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
            this.inputStream = this.getClass().getResourceAsStream("/image/stage4.dat");
            byte[] data = new byte[3786];
            this.inputStream.read(data);
            this.inputStream.close();
            this.bgGroundImage = Image.createImage(data, 0, 290);
            this.bgMiddleImage = Image.createImage(data, 290, 364);
            this.bgFillImage = Image.createImage(data, 654, 246);
            this.bgTopImage = Image.createImage(data, 900, 2886);
         } catch (Exception e) {
            System.out.println(e);
         } finally {
            try {
               if (this.inputStream != null) {
                  this.inputStream.close();
               }
            } catch (Exception e) {
               ;
            }

         }

         // A nonzero gap places the middle tiles two tile widths apart, leaving an empty slot
         // between them.
         middleGap = this.imageWidth(this.bgMiddleImage);
         groundOffset = this.imageHeight(this.bgGroundImage) / 2;
         bufferWidth = 240;
         bufferHeight = 320;
         break;
      case 5:
         try {
            this.inputStream = this.getClass().getResourceAsStream("/image/stage5.dat");
            byte[] data = new byte[3547];
            this.inputStream.read(data);
            this.inputStream.close();
            this.bgGroundImage = Image.createImage(data, 0, 290);
            this.bgMiddleImage = Image.createImage(data, 290, 803);
            this.bgFillImage = Image.createImage(data, 1093, 176);
            this.bgDecorImage = Image.createImage(data, 1269, 183);
            this.bgTopImage = Image.createImage(data, 1452, 2095);
         } catch (Exception e) {
            System.out.println(e);
         } finally {
            try {
               if (this.inputStream != null) {
                  this.inputStream.close();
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
         // The top image is drawn at x 0 and again mirrored horizontally at x 120, so a 120 wide
         // image gives a symmetric 240 wide top.
         this.drawFlippedTo(graphics, this.bgTopImage, 120, 0, 2, 20);

         // 用填充图铺满顶部背景以下的区域
         for(int column = 0; column < 240 / this.imageWidth(this.bgFillImage) + 1; ++column) {
            // The extra column and row cover the remainder of the integer division. For example, a
            // 50 wide tile gives 240/50+1 = 5 columns, or 250 pixels.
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

         // The decoration is centred vertically in the area below the top image and drawn twice
         // side by side from x 0.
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
            // Outside stage 5 the middle strip is centred on the lower edge of the top image, half
            // over it.
            middleY = this.imageHeight(this.bgTopImage) - this.imageHeight(this.bgMiddleImage) / 2;
         }

         graphics.drawImage(this.bgMiddleImage, column * (this.imageWidth(this.bgMiddleImage) + middleGap), middleY, 20);
      }

      // Stage 5 draws no ground strip.
      if (stage != 5) {
         for(int column = 0; column < 240 / this.imageWidth(this.bgGroundImage) + 1; ++column) {
            graphics.drawImage(this.bgGroundImage, column * this.imageWidth(this.bgGroundImage), 320 - this.imageHeight(this.bgGroundImage) + groundOffset, 20);
         }
      }

      // Only the composed backBuffer is kept; the source layers are released once they are drawn.
      this.bgTopImage = null;
      this.bgGroundImage = null;
      this.bgMiddleImage = null;
      this.bgFillImage = null;
      this.bgDecorImage = null;
   }

   public final void freeBackground() {
      this.log("fnFreeImage_Background");
      // Clearing backBuffer is what lets the next loadBackground build a new stage.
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
      this.loadEnemyImages();
      this.loadEffectImages();
      this.loadItemImages();
      this.loadInterfaceImages();
      this.loadNumberImages();
      this.loadStageImages(this.game.currentStage);
   }

   public final void loadHeroTwistImages() {
      int slot = 0;
      this.log("fnLoadImage_Hero_Twist");
      // heroSkillImages is shared by the twist, water swing and fire sword sets, and a set counts
      // as loaded while slot 0 is set. The matching free method must run before another set is
      // loaded, or this call keeps the old images. Slot 0 copies heroImages[0], which must already
      // be loaded.
      if (this.heroSkillImages[0] == null) {
         // Only slots 0 to 3 are filled; slots 4 and 5 keep whatever an earlier set left there.
         for(int index = 0; index < 4; ++index) {
            switch(index) {
            case 0:
               this.heroSkillImages[index] = this.heroImages[0];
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
      int slot = 0;
      this.log("fnFreeImage_Hero_Twist");

      for(int index = 0; index < 4; ++index) {
         this.heroSkillImages[index] = null;
      }

   }

   public final void loadHeroWaterSwingImages() {
      int slot = 0;
      this.log("fnLoadImage_Hero_WaterSwing");
      if (this.heroSkillImages[0] == null) {
         for(int index = 0; index < 6; ++index) {
            switch(index) {
            case 0:
               this.heroSkillImages[index] = this.heroImages[0];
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
      int slot = 0;
      if (this.heroSkillImages[0] == null) {
         this.log("fnLoadImage_Hero_FireSword !!!!!!!!!!!11");

         for(int index = 0; index < 6; ++index) {
            switch(index) {
            case 0:
               this.heroSkillImages[index] = this.heroImages[0];
               break;
            case 1:
               this.heroSkillImages[index] = this.loadImage("hero_swa_att2_0", 466);
               break;
            case 2:
               this.heroSkillImages[index] = this.loadImage("hero_swa_att2_1", 468);
               break;
            case 3:
               // Slots 3 to 5 reuse images already in memory instead of reading files: slot 3 is
               // the same object as slot 1, and slots 4 and 5 come from heroImages.
               this.heroSkillImages[index] = this.heroSkillImages[1];
               break;
            case 4:
               this.heroSkillImages[index] = this.heroImages[5];
               break;
            case 5:
               this.heroSkillImages[index] = this.heroImages[3];
               break;
            default:
               break;
            }
         }
      }

   }

   public final void freeHeroWaterSwingImages() {
      int slot = 0;

      for(int index = 0; index < 6; ++index) {
         this.heroSkillImages[index] = null;
      }

   }

   public final void freeHeroFireSwordImages() {
      int slot = 0;

      // Only references are dropped; the heroImages entries shared through slots 0, 4 and 5 stay
      // loaded.
      for(int index = 0; index < 6; ++index) {
         this.heroSkillImages[index] = null;
      }

   }

   // 绘制图像并记录绘制区域：0为主角，1为指定编号的敌人
   public final void drawObjectImage(Graphics graphics, int target, int index, Image image, int x, int y) {
      // Anchor 20 is TOP|LEFT, used for every draw in this class. index is read only when target
      // is 1.
      graphics.drawImage(image, x, y, 20);
      switch(target) {
      case 0:
         this.game.hero.drawX = x;
         this.game.hero.drawY = y;
         this.game.hero.drawWidth = this.imageWidth(image);
         this.game.hero.drawHeight = this.imageHeight(image);
         break;
      case 1:
         this.game.enemies[index].drawX = x;
         this.game.enemies[index].drawY = y;
         this.game.enemies[index].drawWidth = this.imageWidth(image);
         this.game.enemies[index].drawHeight = this.imageHeight(image);
         break;
      default:
         break;
      }

   }

   public final void drawHeroImage(Graphics graphics, Image image, int x, int y) {
      // Direction 1 draws the image as is and 0 draws it mirrored; any other value draws nothing
      // but still sets the hit box. Enemies use the opposite convention, where 0 is unmirrored.
      if (this.game.hero.direction == 1) {
         graphics.drawImage(image, x, y, 20);
      } else if (this.game.hero.direction == 0) {
         // Mirrored drawing goes through the directGraphics field, not the graphics argument, so
         // that field must wrap the same target.
         this.drawFlipped(image, x, y, 2, 20);
      }

      this.setHeroHitBox(image, x, y);
   }

   public final void setHeroHitBox(Image image, int x, int y) {
      this.game.hero.hitWidth = this.imageWidth(image);
      this.game.hero.hitHeight = this.imageHeight(image);
      this.game.hero.hitX = x;
      this.game.hero.hitY = y;
   }

   public final void drawEnemyImageTransformed(int index, Image image, int x, int y, int transform) {
      // 1 and 2 flip and 90, 180 and 270 rotate; any other value draws nothing but still updates
      // the hit box.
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
      if (this.game.enemies[index].direction == 0) {
         graphics.drawImage(image, x, y, 20);
      } else {
         this.drawFlipped(image, x, y, 2, 20);
      }

      this.setEnemyHitBox(index, image, x, y);
   }

   public final void setEnemyHitBox(int index, Image image, int x, int y) {
      this.game.enemies[index].hitWidth = this.imageWidth(image);
      this.game.enemies[index].hitHeight = this.imageHeight(image);
      // 特定类型在特定状态下扩大判定范围
      if (this.game.enemies[index].kind == 11 && this.game.enemies[index].state == 21) {
         this.game.enemies[index].hitWidth += 40;
         this.game.enemies[index].hitHeight += 40;
      }

      this.game.enemies[index].hitX = x;
      this.game.enemies[index].hitY = y;
      if (this.game.enemies[index].kind == 11 && this.game.enemies[index].state == 21) {
         this.game.enemies[index].hitX -= 20;
         this.game.enemies[index].hitY -= 20;
      }

   }

   public final void drawMessageBox(Graphics graphics, String text, int fillColor, int borderColor, int textColor) {
      graphics.setColor(borderColor);
      // The box is centred on y 160, half the 320 pixel height. With fontHeight 16 the border
      // spans y 150 to 170 and the fill sits one pixel inside it.
      graphics.drawRect(0, 160 - (this.fontHeight >> 1) - 2, 239, this.fontHeight + 4);
      graphics.setColor(fillColor);
      graphics.fillRect(1, 160 - (this.fontHeight >> 1) - 1, 238, this.fontHeight + 3);
      graphics.setColor(textColor);
      // Anchor 17 is TOP|HCENTER, which centres the text on x 120.
      graphics.drawString(text, 120, 160 - (this.fontHeight >> 1), 17);
   }

   // 按每行最大字数拆分文本，遇到分隔符时换行
   public final void wrapText(String text, String[] lines, int maxChars, char separator) {
      // Every line is cleared first so text from an earlier call never stays below a shorter one.
      // Text that needs more than lines.length lines is dropped.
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
               // This identity check only matches a line that still holds the "" literal set
               // above. A separator reaching an empty line stores "-" so the line is not left
               // blank.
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
               // A space at the start of a line is skipped and costs nothing.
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
         // 90, 180 and 270 match DirectGraphics.ROTATE_90, ROTATE_180 and ROTATE_270.
         this.directGraphics.drawImage(image, x, y, anchor, 90);
         break;
      case 180:
         this.directGraphics.drawImage(image, x, y, anchor, 180);
         break;
      case 270:
         this.directGraphics.drawImage(image, x, y, anchor, 270);
         break;
      default:
         break;
      }

   }

   // 1为垂直翻转，2为水平翻转
   public final void drawFlipped(Image image, int x, int y, int flip, int anchor) {
      switch(flip) {
      case 1:
         // 16384 and 8192 are DirectGraphics.FLIP_VERTICAL and FLIP_HORIZONTAL.
         this.directGraphics.drawImage(image, x, y, anchor, 16384);
         break;
      case 2:
         this.directGraphics.drawImage(image, x, y, anchor, 8192);
         break;
      default:
         break;
      }

   }

   public final void drawFlippedTo(Graphics graphics, Image image, int x, int y, int flip, int anchor) {
      // Unlike drawFlipped, this draws to the given Graphics, which lets it paint into the
      // off-screen backBuffer.
      DirectGraphics targetGraphics = DirectUtils.getDirectGraphics(graphics);
      switch(flip) {
      case 1:
         targetGraphics.drawImage(image, x, y, anchor, 16384);
         break;
      case 2:
         targetGraphics.drawImage(image, x, y, anchor, 8192);
         break;
      default:
         break;
      }

   }

   // 从按列数和行数排列的帧图中裁剪绘制指定帧
   public final void drawFrame(Graphics graphics, Image image, int columns, int rows, int frame, int x, int y) {
      int startX = 0;
      int startY = 0;
      int sourceY = 0;
      int frameWidth = image.getWidth() / columns;
      int frameHeight = image.getHeight() / rows;
      int sourceX = frame % columns * frameWidth;
      if (rows <= 1) {
         sourceY = 0;
      } else if (rows > 1) {
         sourceY = frame / columns * frameHeight;
      }

      // Frames are laid out row by row. For example, a 64x32 image with 4 columns and 2 rows has
      // 16x16 frames, and frame 5 is cut from (16,16). The clip is reset to the full 240x320
      // screen, so any clip the caller set is lost.
      graphics.setClip(x, y, frameWidth, frameHeight);
      graphics.drawImage(image, x - sourceX, y - sourceY, 20);
      graphics.setClip(0, 0, 240, 320);
   }

   public final void drawOutlinedString(String text, int x, int y, int outlineColor, int textColor, int anchor, Graphics graphics) {
      graphics.setColor(outlineColor);
      // The text is stamped one pixel left, right, down and up in the outline colour, then drawn
      // on top. The colour is left at textColor.
      graphics.drawString(text, x - 1, y, anchor);
      graphics.drawString(text, x + 1, y, anchor);
      graphics.drawString(text, x, y + 1, anchor);
      graphics.drawString(text, x, y - 1, anchor);
      graphics.setColor(textColor);
      graphics.drawString(text, x, y, anchor);
   }

   /**
    * size must be the file's exact byte length, since all size bytes are decoded as one image. Any
    * failure returns null. The inputStream field is shared with the background loader.
    */
   public final Image loadImage(String name, int size) {
      try {
         this.inputStream = this.getClass().getResourceAsStream("/image/" + name + ".dat");
         byte[] data = new byte[size];
         this.inputStream.read(data);
         this.inputStream.close();
         return Image.createImage(data, 0, size);
      } catch (Exception e) {
         this.log("Load ===" + name + ".png===  Image Error!!!!!!");
         e.printStackTrace();
         return null;
      } finally {
         try {
            if (this.inputStream != null) {
               this.inputStream.close();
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
      // The height is cut to what remains below sourceY. For example, with an image 100 high,
      // sourceY 80 and height 40, only 20 rows are drawn.
      if (sourceY + height > image.getHeight()) {
         this.drawRegion(graphics, image, sourceX, sourceY, width, image.getHeight() - sourceY, x, y);
      } else {
         this.drawRegion(graphics, image, sourceX, sourceY, width, height, x, y);
      }

   }

   public final void drawRegion(Graphics graphics, Image image, int sourceX, int sourceY, int width, int height, int x, int y) {
      // Clipping to the target rectangle and offsetting the whole image draws just the source
      // region; the clip then returns to the full screen.
      graphics.setClip(x, y, width, height);
      graphics.drawImage(image, x - sourceX, y - sourceY, 20);
      graphics.setClip(0, 0, 240, 320);
   }

   public final void log(String message) {
      System.out.println(message);
   }

   public final void loadEndImage() {
      try {
         // endImage stays null if the file cannot be loaded.
         this.endImage = Image.createImage("/end.png");
      } catch (Exception e) {
         ;
      }

   }

   public final void drawEndImage(Graphics graphics) {
      graphics.drawImage(this.endImage, 0, 0, 20);
   }
}
