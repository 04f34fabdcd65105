import com.nokia.mid.ui.DirectGraphics;
import java.io.InputStream;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Draws the scripted tutorial scenes and the menu and info screens onto a fixed 240x320 area.
 */
public final class SceneRenderer
{
    public GameCanvas game;
    public DirectGraphics directGraphics;
    public InputStream resourceStream;
	public Font font;

	public Image arrowImage2;
	public Image barImage;
	public Image bladeImage;
	public Image[] effectFrames = new Image[8];
	public Image[] altFrames2 = new Image[6];
	public Image bodyImage;
	public Image[] bgImages = new Image[2];
	public Image[] attackFrames3 = new Image[6];
	public Image boss2TailImage;
	public Image[] bossFrames = new Image[5];
	public Image[] attackFrames4 = new Image[3];
	public Image[] castFrames = new Image[4];
	public Image bodyFrame;
	public Image[] bossAltImagesB = new Image[2];
	public Image[] boss5Frames = new Image[2];
	public Image[] boss2AltImages = new Image[2];
	public Image[] bossExtraImages = new Image[2];
	public Image banner;
	public Image rankImage;
	public Image[] altFrames = new Image[2];
	public Image emblem;
	public Image bgPanel;
	public Image[] enemyFireFrames = new Image[3];
	public Image boss3Image;
	public Image[] boss1AttackFrames = new Image[2];
	public Image[] extraFrames = new Image[2];
	public Image boss3ShotImage;
	public Image arrowImage3;
	public Image actors;
	public Image digitFrames;
	public Image player;
	public Image background;
	public Image[] numberFrames = new Image[7];
    public int creditsEndY;
    public int lineHeight;
    public int phase;
    public String[] labels = new String[25];


    //按 world 演示各个教学场景
    public final void drawBattle(Graphics graphics)
    {
        // Each world case bumps the shared counters, runs the scripted step chosen by
        // game.exitFlag, then draws.
        switch(game.world)
        {
            case 3:
				game.bossAnimTick++;
				game.animFrame1++;
				game.playerMotion.timer++;

				switch(game.exitFlag)
				{
					case 0:
						game.clearEnemies();
						game.playerMotion.x=0;
						game.playerMotion.y=90;
						game.flipCount=0;

						game.enemies[0].behaviorId = 10;
						game.enemies[0].spriteId = 12;
						game.enemies[0].x = 120;
						game.enemies[0].y = 90;
						game.enemies[0].action=20;
						game.enemies[0].animFrame = 20;
						game.enemies[0].enabled=0;
						game.enemies[0].aiDelay=8;
						break;
					case 1:		case 2: 	case 3:		case 4: 	case 5:
						game.playerMotion.x+=8;
						game.playerMotion.y=90;
						game.playerMotion.timer=0;
						game.enemies[0].x-=8;
                        game.enemies[0].y=90;
                        game.setState(2);
                        game.playerMotion.enabled=1;
                        game.enemies[0].action=1;
                        game.enemies[0].animFrame=1;
                        game.enemies[0].enabled=0;
						break;
					case 10:		case 11:		case 12:		case 13:
						game.setState(12);
						game.attackTimer = 1;
						game.playerMotion.timer=0;

						game.enemies[0].action = 40;

						if(game.exitFlag%2==0)
						{
							game.enemies[0].x+=1;
						}else if(game.exitFlag%2==1)
						{
							game.enemies[0].x-=1;
						}
						break;
					case 14:		case 15:		case 16:
						game.setState(12);
						game.attackTimer = 6;
						game.playerMotion.timer=0;

						game.enemies[0].action = 40;

						if(game.exitFlag%2==0)
						{
							game.enemies[0].x+=1;
						}else if(game.exitFlag%2==1)
						{
							game.enemies[0].x-=1;
						}
						break;
					case 17:		case 18:		case 19:
						game.setState(12);
						game.attackTimer = 7;
						game.playerMotion.timer=0;

						game.enemies[0].action = 39;

						// Even steps push the enemy right and odd steps pull it left, so it shakes
						// in place: steps 10..13 net 0, 14..16 net +1, 17..19 net -1, and 10..19
						// together leave x where it started.
						if(game.exitFlag%2==0)
						{
							game.enemies[0].x+=1;
						}else if(game.exitFlag%2==1)
						{
							game.enemies[0].x-=1;
						}
						break;
					case 20:		case 21:
						game.setState(5);
						game.enemies[0].variant = 6;
						game.enemies[0].action = 41;
						break;
					case 22:		case 23:		case 24:		case 25:
						game.setState(5);
						game.enemies[0].y-=4;
						break;
					// The boss 3 images are released here, so nothing after this step may draw
					// them.
					case 26:
                        freeBoss3Images();
						game.setPhase((byte)13);
						break;
					default:
						break;
                }

                game.updateScore();
                game.sortDrawOrder();
                drawBackground(graphics);
                drawActors(graphics);
                drawActors2(graphics);
                break;
            case 4:
				game.bossAnimTick++;
				game.animFrame1++;
				game.playerMotion.timer++;
				// Background and sword swing are drawn before the step switch, so the fire frames
				// drawn in the steps appear over them, and drawHero at the end draws over
				// everything.
				drawBackground(graphics);
                drawSwordSwing(graphics);

				switch(game.exitFlag)
				{
					case 0:
						game.clearEnemies();
						game.playerMotion.x=0;
						game.playerMotion.y=90;
						game.flipCount=0;

						game.enemies[0].behaviorId = 10;
						game.enemies[0].spriteId = 12;
						game.enemies[0].x = 120;
						game.enemies[0].y = 90;
						game.enemies[0].action=20;
						game.enemies[0].animFrame = 20;
						game.enemies[0].enabled=0;
						game.enemies[0].aiDelay=8;
						break;
					// Five 8-pixel steps close the gap: the player goes from 0 to 40 and the enemy
					// from 120 to 80.
					case 1:		case 2: 	case 3:		case 4: 	case 5:
						game.playerMotion.x+=8;
						game.playerMotion.y=90;
						game.playerMotion.timer=0;
						game.enemies[0].x-=8;
                        game.enemies[0].y=90;
                        game.setState(2);
                        game.playerMotion.enabled=1;
                        game.enemies[0].action=1;
                        game.enemies[0].animFrame=1;
                        game.enemies[0].enabled=0;
						break;
					case 6:		case 7: 	case 8:		case 9:
						game.setState(5);
						game.playerMotion.enabled=1;
						break;
					case 10:
						game.setSfx(1);
						game.setState(5);
						game.playerMotion.enabled=0;
						break;
					case 11:
						game.setState(5);
						game.playerMotion.enabled=1;
						break;
					case 12:
						game.setSfx(1);
						game.setState(5);
						game.playerMotion.enabled=0;
						break;
					case 13:
						game.setState(5);
						game.playerMotion.enabled=1;
						break;
					case 14:
						game.setSfx(1);
						game.setState(5);
						game.playerMotion.enabled=0;
						break;
					case 15:
						game.setState(5);
						game.playerMotion.enabled=1;
						break;
					case 16:
						game.setState(12);
						game.attackTimer = 1;
						game.playerMotion.timer=0;
						graphics.drawImage(enemyFireFrames[0] ,50,50,20);
						break;
					case 17:
						game.setState(12);
						game.attackTimer = 1;
						game.playerMotion.timer=0;
						game.playerMotion.x-=3;
						graphics.drawImage(enemyFireFrames[1] ,50,50,20);
						graphics.drawImage(enemyFireFrames[0] ,60,70,20);
						break;
					case 18:
						game.setState(12);
						game.attackTimer = 1;
						game.playerMotion.timer=0;
						game.playerMotion.x-=3;
						graphics.drawImage(enemyFireFrames[2] ,50,50,20);
						graphics.drawImage(enemyFireFrames[1] ,60,70,20);
						graphics.drawImage(enemyFireFrames[0] ,70,90,20);
						break;
					case 19:
						game.setState(12);
						game.attackTimer = 1;
						game.playerMotion.timer=0;
						game.playerMotion.x-=3;
						graphics.drawImage(enemyFireFrames[2] ,60,70,20);
						graphics.drawImage(enemyFireFrames[1] ,70,90,20);
						break;
					case 20:
						game.setState(12);
						game.attackTimer = 1;
						game.playerMotion.timer=0;
						game.playerMotion.x-=3;
						graphics.drawImage(enemyFireFrames[2] ,70,90,20);
						break;
					case 21:
						game.setState(12);
						game.attackTimer = 1;
						game.playerMotion.timer=0;
						game.playerMotion.x-=3;
						graphics.drawImage(enemyFireFrames[2] ,70,90,20);
						break;
					default:
						int _a=game.nextRandom() % 3 ;
						int _b=game.nextRandom() % 3 ;
						int _c=game.nextRandom() % 3 ;
						game.setState(12);
						game.attackTimer = 1;
						game.playerMotion.timer=0;
						graphics.drawImage(enemyFireFrames[_a] ,50,50,20);
						graphics.drawImage(enemyFireFrames[_b] ,60,70,20);
						graphics.drawImage(enemyFireFrames[_c] ,70,90,20);
						break;
                }
				// Only exitFlag 0 lands in 0..9 here, since any other step is at least 10;
				// finishRound runs once exitFlag*10 reaches 255, that is from step 26 on (25*10 is
				// 250, 26*10 is 260).
				switch(game.exitFlag*10)
				{
					case 0:		case 1:		case 2: 	case 3:
					case 4:		case 5:		case 6:		case 7:	case 8:		case 9:
						break;
					default:
						if(game.exitFlag*10>=255)
						{
						finishRound();
						}
				}

                drawHero(graphics);
                break;
            case 5:
				game.bossAnimTick++;
				game.animFrame1++;
				game.playerMotion.timer++;
				game.enemies[0].animTick++;

				switch(game.exitFlag)
				{
					case 0:
						game.clearEnemies();
						game.playerMotion.x=0;
						game.playerMotion.y=90;
						game.playerMotion.action=5;
						game.flipCount=0;

						game.enemies[0].behaviorId = 10;
						game.enemies[0].spriteId = 14;
						game.enemies[0].x = 120;
						game.enemies[0].y = 90;
						game.enemies[0].action=20;
						game.enemies[0].animFrame = 20;
						game.enemies[0].enabled=0;
						game.enemies[0].aiDelay=8;
						break;
					case 1:		case 2: 	case 3:		case 4: 	case 5:
						game.playerMotion.x+=8;
						game.playerMotion.y=90;
						game.playerMotion.timer=0;
						game.enemies[0].x-=8;
                        game.enemies[0].y=90;
                        game.setState(2);
                        game.playerMotion.enabled=1;
                        game.enemies[0].action=1;
                        game.enemies[0].animFrame=1;
                        game.enemies[0].enabled=0;
						break;
					case 6:		case 7: 	case 8:		case 9:	case 10:	case 11:	case 12:
					case 13:	case 14:	case 15:
						game.enemies[0].action =20;
						game.enemies[0].animFrame =20;
						break;
					default:
						game.enemies[0].behaviorId = 10;
						game.enemies[0].spriteId = 14;
						game.enemies[0].action	=	 1	;
						game.enemies[0].animFrame	=	 1	;
                		game.enemies[0].x +=	 8	;
                		game.enemies[0].y =	  90		;
                		game.enemies[0].enabled=	  0		;
                		game.enemies[0].aiDelay=8;
						// 240 is the screen width, so the scene ends once the enemy has walked off
						// the right edge; all images are released and the base set reloaded before
						// the phase change.
						if(game.enemies[0].x >240)
						{
						freeAllImages();
            			loadBaseImages();
						game.setPhase((byte)13);
						}
						break;
                }

                game.updateScore();
                game.sortDrawOrder();
                drawBackground(graphics);
                drawActors(graphics);
                drawActors2(graphics);
                break;
            case 1:
                game.bossAnimTick++;
                game.animFrame1++;
                game.playerMotion.timer++;
                if(game.exitFlag == 0)
                {
                    game.clearEnemies();
                    game.playerMotion.x=0;
                    game.playerMotion.y=90;

                    game.enemies[0].behaviorId = 10;
					game.enemies[0].spriteId = 2;
                    game.enemies[0].x = 60;
                    game.enemies[0].y = 90;
                    game.enemies[0].action=20;
                    game.enemies[0].animFrame = 20;
                    game.enemies[0].enabled=0;
                }
                else if(game.exitFlag < 6)
                {
                    game.playerMotion.x+=8;
                    game.playerMotion.y=90;
                    game.playerMotion.timer=0;
                    game.setState(2);
					game.playerMotion.enabled=1;
                }
                else if( game.exitFlag > 6 && game.exitFlag < 10)
                {
					game.setState(5);
					// Setting running on step 9 makes every later tick draw the move list and
					// return early.
					if(game.exitFlag == 9)
		   			 game.running = true ;
                }
                else if(game.exitFlag == 11)
                {
					game.setSfx(9);
					game.setState(15);
                }
                else if(game.exitFlag >= 12)
                {
                    if(game.anim < 15)
                    {
                    	// Holding exitFlag at 12 keeps the script on this step until anim reaches
                    	// 15; the xOffset test below only runs after that.
                    	game.exitFlag=12;
                    	game.blinkCounter ++;
                    	game.anim++;
						if(game.guardTime==3)
                    	{
	                    	game.enemies[0].action=21;
	                    	if (game.enemies[0].animFrame != 26)
							{
							// The wait restarts from zero the first time the enemy switches to
							// frame 26 while guardTime is 3, so the full 15 ticks count from that
							// pose.
							game.anim = 0;
							}
							game.enemies[0].animFrame = 26;
                        }
                    }
                    else
                    {
                        // The scene ends when (exitFlag-12)*3+80 passes 240: step 66 gives 242,
                        // step 65 gives 239. Returning skips all drawing for that tick.
                        int _xOffset = (game.exitFlag-12)*3 + 80;

						if(_xOffset > 240)
						{
						game.setState(5);
            			game.playerMotion.enabled=1;

						freeSword();
						game.setPhase((byte)13);
						return;
						}
                    }
                }

                game.updateSprite(0);
                game.updateScore();
                game.sortDrawOrder();
                drawBackground(graphics);
                drawSwordFrame(graphics);
				drawActors(graphics);
                drawActors2(graphics);
				// The overlay returns before the closing break, so it is drawn on top of the scene
				// already painted this tick.
				if(game.running)
				{
					//出招表
					String _title = "出招表";
					graphics.setColor(0);
					graphics.fillRect(30,40,180,240);
					graphics.setColor(16777215);
					// drawRect covers width+1 by height+1 pixels, so 179x239 keeps the outline
					// inside the 180x240 filled box.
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
            case 2:
                game.bossAnimTick++;
                game.animFrame1++;
                game.playerMotion.timer++;

                if(game.exitFlag == 0)
                {
                    game.clearEnemies();
                    game.playerMotion.x=0;
                    game.playerMotion.y=90;
					game.flipCount=0;
                }
                else if(game.exitFlag < 6)
                {
                    game.playerMotion.x+=8;
                    game.playerMotion.y=90;
                    game.playerMotion.timer=0;
   					// The enemy is rebuilt at the same spot on every step 1..5, so it stays at x
   					// 110 while the player walks in.
   					game.enemies[0].behaviorId = 10;
					game.enemies[0].spriteId = 11;
                    game.enemies[0].x = 110;
                    game.enemies[0].y = 90;
                    game.enemies[0].action=20;
                    game.enemies[0].animFrame = 20;
                    game.enemies[0].enabled=0;
					game.enemies[0].aiDelay=8;

                    game.setState(2);
					game.playerMotion.enabled=1;
                }
                else if( game.exitFlag > 6 && game.exitFlag < 10)
                {
               		game.enemies[0].action = 1;
					game.enemies[0].animFrame = 18;
                }
				else
				{
					// Before leaving, the player's behaviorId is reset to baseBehaviorId, after
					// the boss 2 images are released.
					if(game.flipCount>1)
					{
					freeBoss2Images();
					game.playerMotion.behaviorId = game.playerMotion.baseBehaviorId;
					game.setPhase((byte)13);
					}

					game.blinkCounter++;
					game.anim++;
					game.updateSprites();
				}

                game.updateScore();
                game.sortDrawOrder();
                drawBackground(graphics);
				drawActors(graphics);
                drawActors2(graphics);
                break;
            default:
                break;
        }
    }

    public final void drawMainMenu(Graphics graphics)
    {
		if(arrowImage2==null)
		{
			try	{arrowImage2 = Image.createImage("/image/arrow.png");}
			catch (Exception e) {}
		}

		String _a="游 戏 说 明";
		String _b="游 戏 方 法";
		String _c="按 键 说 明";
        graphics.setColor(0);
		graphics.fillRect(0,0,240,320);

        // barImage is treated as seven equal rows, which is why other screens use its height
        // divided by 7 as one row.
        drawTiledImage(graphics,barImage,1,7,game.menuIndex,(240-imageWidth(barImage))/2,10);
		graphics.setColor(255,255,100);
		graphics.drawString(_a,120,160-(lineHeight+5),17);
		graphics.drawString(_b,120,160,17);
		graphics.drawString(_c,120,160+(lineHeight+5),17);

		// With anchor 20 (TOP|LEFT) the arrow ends 5 pixels left of the centred first label; the
		// first label's width serves for all three rows, which have the same length.
		int _width=(font.stringWidth(_a)/2)+imageWidth(arrowImage2)+5;    //显示左侧箭头的位置
		// Each cursor step moves down lineHeight+5, the same gap as between the labels.
		graphics.drawImage(arrowImage2,120-_width,160-(lineHeight+5)+(lineHeight+5)*game.cursor,20);

		drawConfirmButton(graphics);
		drawBackButton(graphics);
	}

	public final void drawBackButton(Graphics graphics)
    {
		// Anchor 40 is BOTTOM|RIGHT, pinning the label to the bottom-right corner of the 240x320
		// screen.
		drawOutlinedText("返回",239,319,0xff0000,0xffff64,40,graphics);
	}

	public final void drawConfirmButton(Graphics graphics)
    {
		// Anchor 36 is BOTTOM|LEFT, pinning the label to the bottom-left corner.
		drawOutlinedText("确定",1,319,0xff0000,0xffff64,36,graphics);
	}

	public final void drawGameMethods(Graphics graphics)
    {
        graphics.setColor(0);
		graphics.fillRect(0,0,240,320);
		graphics.setColor(255,255,100);
		// Left edge (240-width)/2 with anchor 0x14 (TOP|LEFT) centres the title, the same result
		// as x 120 with 0x11 (TOP|HCENTER) used elsewhere; its y sits one line gap above the first
		// text row.
		drawOutlinedText("游戏方法",(240-font.stringWidth("游戏方法"))/2,15+(imageHeight(barImage)/7)-lineHeight-2,0xff0000,0xffff64,0x14,graphics);
		String _b="游戏开始时敌人陆续登场.方向键躲开敌人,确认键攻击敌人.游戏中练习新技术可以变得更强";
		game.lastTick=1;
		graphics.setColor(255,255,255);
        splitText(_b,labels,12,'|');
        for (int h = 0; h < labels.length; h++) {
            if (labels[h] == ""){
                break;
            }
            graphics.drawString(labels[h], 10, 15+(imageHeight(barImage)/7)+(h * (lineHeight + 2)), 20);
            //显示说明
        }

		drawBackButton(graphics);
	}

	public final void drawGameIntro(Graphics graphics)
    {
        graphics.setColor(0);
		graphics.fillRect(0,0,240,320);

		graphics.setColor(255,255,100);
		drawOutlinedText("游戏说明",120,15+(imageHeight(barImage)/7)-lineHeight-2,0xff0000,0xffff64,0x11,graphics);

		String _b="特洛伊战争是根据荷马史诗《伊利亚特》描述特洛伊的英雄史诗所作的游戏.为了惩罚诱惑美人海伦的派力司王子,斯巴达王指挥斯巴达军队征服特洛伊其中着重描述了阿基里斯和特洛伊军队战斗的情景";
        splitText(_b,labels,12,'|');
        for (int h = 0; h < labels.length; h++) {
            if (labels[h] == ""){
                break;
            }
            graphics.drawString(labels[h], 10, 15+(imageHeight(barImage)/7)+(h * (lineHeight + 2)), 20);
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

		drawOutlinedText("按键说明",120,15,0xff0000,0xffff64,0x11,graphics);
		graphics.setColor(255,255,100);
		// Rows start at multiplier 1, leaving one row gap below the title at y 15.
		graphics.drawString(_b,120,30+(lineHeight+3)*1,17);
		graphics.drawString(_c,120,30+(lineHeight+3)*2,17);
		graphics.drawString(_d,120,30+(lineHeight+3)*3,17);
		graphics.drawString(_e,120,30+(lineHeight+3)*4,17);

		drawBackButton(graphics);
	}

	//六行联系方式在屏幕上垂直居中
    public final void drawContact(Graphics graphics)
    {
        // With lineHeight 16 the block is 6*18 = 108 high and starts at (320-108)/2 = 106.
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
        // Same centring as the contact screen, with one row per high score.
        int _c = (320 - ((lineHeight+2) * game.highScores.length))>>1;
        graphics.setColor(0);
		graphics.fillRect(0,0,240,320);
		drawOutlinedText("排行榜",120,5,0xff0000,0xffff64,0x11,graphics);
        graphics.setColor(255,255,255);

        for(int _a = 0; _a<game.highScores.length; _a++)
        {
            // Ranks are shown from 1; the rank is left-aligned at x 2 and the score right-aligned
            // at x 238 with anchor 24 (TOP|RIGHT).
            graphics.drawString(new StringBuffer("第").append(_a+1).append("名").toString(),2,_c+((lineHeight+2)*_a),20);
            graphics.drawString(new StringBuffer().append(game.highScores[_a]).toString(),238,_c+((lineHeight+2)*_a),24);
        }

		drawBackButton(graphics);
	}
}
