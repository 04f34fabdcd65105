import com.nokia.mid.ui.DirectGraphics;
import java.io.InputStream;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Draws the hero and the special-attack effects from the state held in gameCanvas. Several draw
 * paths also move the player, change state, play sounds or reset counters, so each method should
 * run once per frame and never just to repaint.
 */
public final class SceneRenderer {
	public GameCanvas gameCanvas;
	public DirectGraphics directGraphics;
	public InputStream resourceStream;
	public int offsetX;
	public int offsetY;
	public int frameIndex;
	public int frameTimer;
	public String[] textLines = new String[25];
	public Image frameImage;
	public Image overlayImage;
	public Image panelImage;
	public Image iconImage;
	public Image markerImage;
	public Image[] boss2ImagesA = new Image[2];
	public Image[] boss1ImagesA = new Image[2];
	public Image[] effectFrames = new Image[8];
	public Image[] altFrames2 = new Image[6];
	public Image banner;
	public Image[] heroDamageFrames = new Image[2];
	public Image[] attackFrames3 = new Image[6];
	public Image arrowImage3;
	public Image[] attackFrames4 = new Image[5];
	public Image[] bossFrames = new Image[3];
	public Image[] castFrames = new Image[4];
	public Image bladeImage;
	public Image flashImage;
	public Image shadowImage;
	public Image[] blinkFrames = new Image[2];
	public Image[] stepFrames = new Image[2];
	public Image glowImage;
	public Image[] waveFrames = new Image[3];
	public Image sparkImage;
	public Image dustImage;
	public Image[] dashFrames = new Image[2];
	public Image[] jumpFrames = new Image[2];
	public Image trailImage;
	public Image[] fallFrames = new Image[2];
	public Image hitImage;
	public Image[] landFrames = new Image[2];
	public Image[] guardFrames = new Image[2];
	public Image[] pushFrames = new Image[2];
	public Image slashImage;
	public Image burstImage;
	public Image ringImage;
	public Image beamImage;

	/**
	 * Picks the hero frame from player.action. Unknown actions are logged and nothing is drawn.
	 */
	public final void drawHero(Graphics g) {
		// Low-hp blink: when hp is below 15 and status is positive, every even frame is skipped.
		// That early return also skips the moveTimer reset at the end.
		int i = 0;
		if (gameCanvas.player.hp < 15 && gameCanvas.player.status > 0)
			if (gameCanvas.frameCount % 2 == 0) {
				return;
			}
		// Two-frame walk cycle. moveTimer 0 or 1 picks frame 0, and 2 or 3 picks frame 1. The
		// reset below keeps moveTimer in 0..3.
		i = gameCanvas.moveTimer % 4 <= 1 ? 0 : 1;

		gameCanvas.updateOffsets();
		switch (gameCanvas.player.action) {
		case 1:
		case 2:
		case 3:
		case 4:
			drawPlayerImage(g, boss1ImagesA[i], gameCanvas.player.drawX, gameCanvas.player.drawY);
			break;
		case 5: {
			drawPlayerImage(g, boss2ImagesA[i], gameCanvas.player.drawX, gameCanvas.player.drawY);
			break;
		}
		case 6:
			drawPlayerImage(g, banner, gameCanvas.player.drawX, gameCanvas.player.drawY);
			break;
		case 29: {

			// Uses the facing of the targeted enemy, not the player's. Facing 0 draws unmirrored
			// at x-31 and facing 1 draws mirrored at x-22. Any other value draws nothing.
			if (gameCanvas.enemies[gameCanvas.player.targetIndex].facing == 0) {

				g.drawImage(bladeImage, gameCanvas.player.x - 31, gameCanvas.player.y - 13, Graphics.LEFT | Graphics.TOP);
				recordPlayerBox(bladeImage, gameCanvas.player.x - 31, gameCanvas.player.y - 13);
			} else if (gameCanvas.enemies[gameCanvas.player.targetIndex].facing == 1) {
				drawFlippedImage(bladeImage, gameCanvas.player.x - 22, gameCanvas.player.y - 13,
						Sprite.TRANS_MIRROR, Graphics.LEFT | Graphics.TOP);
				recordPlayerBox(bladeImage, gameCanvas.player.x - 22, gameCanvas.player.y - 13);
			}
			break;
		}

		// comboHits 0 or 1 indexes heroDamageFrames. 2 and 3 both draw the blade at x-31, y-13.
		// Values above 3 draw nothing.
		case 9:
			if (gameCanvas.comboHits == 2) {
				drawPlayerImage(g, bladeImage, gameCanvas.player.x - 31,
						gameCanvas.player.y - 13);
			} else {
				if (gameCanvas.comboHits < 2) {
					drawPlayerImage(g, heroDamageFrames[gameCanvas.comboHits],
							gameCanvas.player.drawX, gameCanvas.player.drawY);
				} else {
					if (gameCanvas.comboHits == 3) {
						drawPlayerImage(g, bladeImage, gameCanvas.player.x - 31,
								gameCanvas.player.y - 13);
					}
				}
			}
			break;
		case 10:
			drawPlayerImage(g, heroDamageFrames[0], gameCanvas.player.drawX, gameCanvas.player.drawY);
			break;
		case 30:
		case 31:
			switch(gameCanvas.depth){
			case 1:
			case 3:	
				drawPlayerImage(g, heroDamageFrames[0], gameCanvas.player.drawX, gameCanvas.player.drawY);
				break;
			case 2:
				drawPlayerImage(g, heroDamageFrames[1], gameCanvas.player.drawX, gameCanvas.player.drawY);
				break;
			case 4:
			case 5:
			case 6:
			case 7:
				drawPlayerImage(g, bladeImage, gameCanvas.player.drawX, gameCanvas.player.drawY);
				break;
			default:
				break;
			}
			break;
		case 12:
			// attackTimer 0..7 indexes the eight effectFrames. 8 switches to the walk cycle in
			// altFrames2.
			if (gameCanvas.attackTimer != 8) {
				drawPlayerImage(g, effectFrames[gameCanvas.attackTimer],
						gameCanvas.player.drawX, gameCanvas.player.drawY);
				break;
			} else {
				if (gameCanvas.attackTimer == 8) {
					drawPlayerImage(g, altFrames2[i], gameCanvas.player.drawX,
							gameCanvas.player.drawY);
				}
			}
			break;
		case 14:
			// Java's % keeps the sign of camX - 4, so camX below 4 gives a negative icon index.
			drawSkillIcon(g, (gameCanvas.camX - 4) % 7);
			drawPlayerImage(g, altFrames2[i], gameCanvas.player.drawX, gameCanvas.player.drawY);
			break;
		case 15:
			// guardTime indexes altFrames2, so it must stay in 0..5.
			drawPlayerImage(g, altFrames2[gameCanvas.guardTime], gameCanvas.player.drawX,
					gameCanvas.player.drawY);
			drawStageEffect(g);
			break;
		//战技1
		case 17:
			drawSpecialOne(g);
			break;
		//战技2
		case 16:
			drawSpecialTwo(g);
			break;
		case 19:
			drawSpecialFour(g);
			break;
		case 18:
			drawSpecialThree(g);
			break;
		case 13:
			drawSpecialSkill(g);
			break;
		case 21: {
			int i2 = 0;

			// Below 4 the combo count picks the frame directly. From 4 on the frame is held at 4
			// and bobs down 0..2 px, e.g. comboCount 7 gives frame 4 at drawY + 1.
			int i1 = 0;
			if (gameCanvas.comboCount >= 4) {
				i2 = gameCanvas.comboCount % 3;

				i1 = 4;
			} else {
				i1 = gameCanvas.comboCount;
			}

			drawPlayerImage(g, attackFrames4[i1],
					gameCanvas.player.drawX, gameCanvas.player.drawY + i2);
			break;
		}

		case 22: {
			int i2 = 0;

			i2 = gameCanvas.comboCount % 3;

			drawPlayerImage(g, attackFrames4[4], gameCanvas.player.drawX, gameCanvas.player.drawY + i2);

			break;
		}
		case 23:
		case 24: {
			// equipType 7 uses the four-frame castFrames sequence. Other types use the bossFrames
			// path with a random animation at step 1.
			if(gameCanvas.player.equipType!=7){
			switch (gameCanvas.enemyCount) {
			case 0:
				switch (gameCanvas.enemyCount) {
				case 0:
					drawPlayerImage(g, bossFrames[0], gameCanvas.player.drawX, gameCanvas.player.drawY);
					break;
				case 3:
					drawPlayerImage(g, bossFrames[1], gameCanvas.player.drawX, gameCanvas.player.drawY);
					break;
				case 4:
					drawRotatedImage(bossFrames[2], gameCanvas.player.drawX,
							gameCanvas.player.drawY, 270, Graphics.LEFT | Graphics.TOP);

					recordPlayerBox(bossFrames[2], gameCanvas.player.drawX, gameCanvas.player.drawY);

					break;
				case 5:
					drawPlayerImage(g, bossFrames[2], gameCanvas.player.drawX,
							gameCanvas.player.drawY);
					break;
				}
				break;

			// Step 1 starts a random animation, with animType in 0..3 when nextRandom() is
			// non-negative.
			case 1:
				gameCanvas.animFrame = 0;
				gameCanvas.animType = gameCanvas.nextRandom() % 4;
				gameCanvas.animating = true;
				break;

			case 2:
				break;
			}

			// Sequence finished: action 24 continues in state 26 and others in state 21.
			// comboCount 4 makes the next phase open on its held frame.
			if (gameCanvas.enemyCount >= 2) {
				gameCanvas.enemyCount = 0;
				if (gameCanvas.player.action != 24) {
					gameCanvas.setState(21);

				} else {
					gameCanvas.setState(26);
				}

				gameCanvas.comboCount = 4;
			}
			}else{
				if(gameCanvas.player.equipType==7){
					drawPlayerImage(g, castFrames[gameCanvas.enemyCount], gameCanvas.player.drawX,gameCanvas.player.drawY);
					// castFrames has four entries, so enemyCount must not pass 3 here. 3 is the
					// last frame and ends the sequence.
					if (gameCanvas.enemyCount >= 3) {
						gameCanvas.enemyCount = 0;
						if (gameCanvas.player.action != 24) {
							gameCanvas.setState(21);

						} else {
							gameCanvas.setState(26);
						}

						gameCanvas.comboCount = 4;
					}
				}
			}
			break;
		}

		case 26:
		case 25: {
			// Step 5 draws the final frame, then ends the attack and returns to state 5. Steps 1
			// and 2 draw nothing.
			if (gameCanvas.enemyCount == 5) {
				switch (gameCanvas.enemyCount) {
				case 0:
					drawPlayerImage(g, bossFrames[0], gameCanvas.player.drawX,
							gameCanvas.player.drawY);
					break;
				case 3:
					drawPlayerImage(g, bossFrames[1], gameCanvas.player.drawX,
							gameCanvas.player.drawY);
					break;
				case 4:
					// Frame 2 is drawn rotated 270 degrees here, and its box is recorded
					// separately because drawRotatedImage does not go through drawPlayerImage.
					drawRotatedImage(bossFrames[2], gameCanvas.player.drawX,
							gameCanvas.player.drawY, 270, Graphics.LEFT | Graphics.TOP);

					recordPlayerBox(bossFrames[2], gameCanvas.player.drawX, gameCanvas.player.drawY);

					break;

				case 5:
					drawPlayerImage(g, bossFrames[2], gameCanvas.player.drawX,
							gameCanvas.player.drawY);
					break;

				}
				gameCanvas.finishAttack();
				gameCanvas.setState(5);
				break;
			} else {
				if (gameCanvas.enemyCount < 5) {
					switch (gameCanvas.enemyCount) {
					case 0:
						drawPlayerImage(g, bossFrames[0], gameCanvas.player.drawX,
								gameCanvas.player.drawY);
						break;
					case 3:
						drawPlayerImage(g, bossFrames[1], gameCanvas.player.drawX,
								gameCanvas.player.drawY);
						break;
					case 4:
						drawRotatedImage(bossFrames[2], gameCanvas.player.drawX,
								gameCanvas.player.drawY, 270, Graphics.LEFT | Graphics.TOP);

						recordPlayerBox(bossFrames[2], gameCanvas.player.drawX, gameCanvas.player.drawY);

						break;
					case 5:
						drawPlayerImage(g, bossFrames[2], gameCanvas.player.drawX,
								gameCanvas.player.drawY);
						break;

					}
				}
			}
			break;
		}
		default:
			logMessage(new StringBuffer()
					.append("error draw hero [").append(gameCanvas.player.action).append("]")
					.toString());
		}
		// Wraps the walk cycle after all four moveTimer steps.
		if (gameCanvas.moveTimer >= 4) {
			gameCanvas.moveTimer = 0;
		}
	}

	/**
	 * Special one, one step per attackLevel. Steps 3 to 6 push the player toward the facing side,
	 * +x for facing 1 and -x for facing 0. Step 7 draws the idle frame and returns to state 5.
	 */
	public final void drawSpecialOne(Graphics g) {
		int i = 0;
		int i2 = 0;
		int i1 = 0;
		Image image = null;
		i = 0 + gameCanvas.player.x;
		i2 = 0 + gameCanvas.player.y;
		switch (gameCanvas.attackLevel) {
		case 0:
		case 1:
		case 2: {

			i1 -= 16;

			i += (gameCanvas.player.facing == 1 ? -16 : i1);
			i2 -= 51;

			drawPlayerImage(g, effectFrames[0], i, i2);
			break;
		}
		case 3: {
			i1 -= 56;

			i += (gameCanvas.player.facing == 1 ? -13 : i1);
			i2 -= 38;
			if (gameCanvas.player.facing == 1) {
				gameCanvas.shiftPlayer(8);
			} else if (gameCanvas.player.facing == 0) {
				gameCanvas.shiftPlayer(-8);
			}

			drawPlayerImage(g, effectFrames[2], i, i2);
			gameCanvas.setSfx(7);
			drawSwordAura(g);
			break;
		}
		// No break: step 4 moves the player 5 px and then draws the same image as step 5.
		case 4: {
			if (gameCanvas.player.facing == 1) {
				gameCanvas.shiftPlayer(5);
			} else {
				gameCanvas.shiftPlayer(-5);
			}
		}
		case 5:
			image = loadImage("hero_special2", 526);

			i2 -= 40;

			// Facing 1 draws the mirrored image, the opposite of drawSwordAura.
			if (gameCanvas.player.facing == 1) {
				i -= 38;
				drawFlippedImage(image, i, i2, Sprite.TRANS_MIRROR, Graphics.LEFT | Graphics.TOP);
			} else if (gameCanvas.player.facing == 0) {
				i -= 15;
				g.drawImage(image, i, i2, Graphics.LEFT | Graphics.TOP);
			}
			drawSwordAura(g);
			break;

		case 6:
			i1 -= 11;
			i += (gameCanvas.player.facing == 1 ? -32 : i1);
			i2 -= 41;
			if (gameCanvas.player.facing == 1) {
				gameCanvas.shiftPlayer(3);
			} else if (gameCanvas.player.facing == 0) {
				gameCanvas.shiftPlayer(-3);
			}
			drawPlayerImage(g, effectFrames[4], i, i2);
			drawSwordAura(g);
			break;

		case 7: {
			i1 = -16;

			i += (gameCanvas.player.facing == 1 ? -16 : i1);
			i2 -= 51;

			drawPlayerImage(g, effectFrames[0], i, i2);
			gameCanvas.setState(5);
			return;
		}

		default:
			gameCanvas.setState(5);
			logMessage(new StringBuffer()
					.append("error special1: ").append(gameCanvas.attackLevel)
					.toString());
			return;
		}

		return;
	}

	/**
	 * Special two: i selects attackFrames3 (0..5), i1/i2 give the draw position and i5 is the
	 * per-step push, negative for facing 1.
	 */
	public final void drawSpecialTwo(Graphics g) {
		int i = 0;
		int i2 = 0;
		int i1 = 0;
		int i3 = 0;

		int i5 = 0;
		switch (gameCanvas.attackLevel) {
		case 0:
		case 6: {
			i = 0;
			i1 = gameCanvas.player.x - 16;
			i2 = gameCanvas.player.y - 51;

			break;
		}
		case 1: {
			i = 1;
			i3 = (gameCanvas.player.facing == 1 ? -18 : -30);
			i5 = 0 + (gameCanvas.player.facing == 1 ? -2 : 2);
			i1 = gameCanvas.player.x + i3;
			i2 = gameCanvas.player.y - 40;

			break;
		}
		case 2: {
			i = 2;
			i3 = (gameCanvas.player.facing == 1 ? -20 : -40);
			i5 = 0 + (gameCanvas.player.facing == 1 ? -3 : 3);
			i1 = gameCanvas.player.x + i3;
			i2 = gameCanvas.player.y - 53;

			break;
		}
		case 3: {
			i = 3;
			i3 = (gameCanvas.player.facing == 1 ? -33 : -49);
			i5 = 0 + (gameCanvas.player.facing == 1 ? -4 : 4);
			i1 = gameCanvas.player.x + i3;
			i2 = gameCanvas.player.y - 49;
			gameCanvas.setSfx(7);
			drawSwordAura(g);
			break;
		}
		case 4: {
			i = 4;
			i3 = (gameCanvas.player.facing == 1 ? -34 : -14);
			i5 = 0 + (gameCanvas.player.facing == 1 ? -3 : 3);
			i1 = gameCanvas.player.x + i3;
			i2 = gameCanvas.player.y - 54;
			drawSwordAura(g);
			break;
		}
		case 5: {
			i = 5;
			i3 = (gameCanvas.player.facing == 1 ? -9 : -21);
			i5 = 0 + (gameCanvas.player.facing == 1 ? -2 : 2);
			i1 = gameCanvas.player.x + i3;
			i2 = gameCanvas.player.y - 55;
			break;
		}
		case 7: {
			i3 = 0;
			i = 0;
			i5 = 0;

			i5 += (gameCanvas.player.facing == 1 ? -2 : 2);
			i1 = gameCanvas.player.x - 16;
			i2 = gameCanvas.player.y - 55;
			break;
		}
		case 8: {

			i = 0;
			i3 = 0;
			i5 = 0;

			i5 = i5 + (gameCanvas.player.facing == 1 ? -2 : 2);

			i1 = gameCanvas.player.x - 16;
			i2 = gameCanvas.player.y - 51;
			// Step 8 still draws its frame below before the state change takes effect.
			gameCanvas.setState(5);
			break;
		}
		default:
			gameCanvas.setState(5);
			logMessage(new StringBuffer()
					.append("error special2 ").append(gameCanvas.attackLevel)
					.toString());
		}

		// The push is applied before drawing, but the frame position was already computed from the
		// old x.
		gameCanvas.shiftPlayer(i5);
		drawPlayerImage(g, attackFrames3[i], i1, i2);
		// Frames are swapped only after the last frame is drawn, so attackFrames3 is still loaded
		// for that draw.
		if (gameCanvas.attackLevel >= 8) {
			freeWaterSwingFrames();
			loadHeroComboImages();
		}
	}

	/**
	 * Special three: i5 first holds the main frame's x offset. In steps 4 to 6 it is reused for
	 * the fire image's offset, with i4/i6 as that image's position.
	 */
	public final void drawSpecialThree(Graphics g) {
		int i = 0;
		int i2 = 0;
		int i1 = 0;
		int i3 = 0;
		int i4 = 0;
		int i5 = 0;
		int i6 = 0;
		switch (gameCanvas.attackLevel) {
		case 0: {
			i = 0;
			i5 = i3 + (gameCanvas.player.facing == 1 ? -15 : -16);
			i1 = gameCanvas.player.x + i5;
			i2 = gameCanvas.player.y - 51;

			break;
		}
		case 1: {
			i = 1;
			i3 = (gameCanvas.player.facing == 1 ? -34 : -14);
			i1 = gameCanvas.player.x + i3;
			i2 = gameCanvas.player.y - 48;

			break;
		}
		case 2: {
			i = 2;
			i5 = i3 + (gameCanvas.player.facing == 1 ? -11 : -19);
			i1 = gameCanvas.player.x + i5;
			i2 = gameCanvas.player.y - 58;

			break;
		}
		case 3: {
			i = 3;
			i5 = i3 + (gameCanvas.player.facing == 1 ? -18 : -12);
			i1 = gameCanvas.player.x + i5;
			i2 = gameCanvas.player.y - 73;
			break;
		}
		case 4: {
			i = 4;
			i3 = (gameCanvas.player.facing == 1 ? -19 : -39);
			i1 = gameCanvas.player.x + i3;
			i2 = gameCanvas.player.y - 45;
			i5 = (gameCanvas.player.facing == 1 ? -7 : -46);
			i4 = gameCanvas.player.x + i5;
			i6 = gameCanvas.player.y - 36;

			break;
		}
		case 5: {
			i = 5;
			i3 = (gameCanvas.player.facing == 1 ? -16 : -42);
			i1 = gameCanvas.player.x + i3;
			i2 = gameCanvas.player.y - 49;
			i5 = (gameCanvas.player.facing == 1 ? 0 : -34);
			i4 = gameCanvas.player.x + i5;
			i6 = gameCanvas.player.y - 34;

			break;
		}
		case 6: {
			i = 0;
			i5 = i3 + (gameCanvas.player.facing == 1 ? -15 : -16);
			i1 = gameCanvas.player.x + i5;
			i2 = gameCanvas.player.y - 51;

			i5 = (gameCanvas.player.facing == 1 ? 8 : -24);
			i4 = gameCanvas.player.x + i5;
			i6 = gameCanvas.player.y - 18;
			break;
		}
		case 7: {
			i = 0;
			i5 = i3 + (gameCanvas.player.facing == 1 ? -15 : -16);
			i1 = gameCanvas.player.x + i5;
			i2 = gameCanvas.player.y - 51;
			gameCanvas.setState(5);
			break;
		}
		default:
			gameCanvas.setState(5);
			logMessage(new StringBuffer()
					.append("error special2 :").append(gameCanvas.attackLevel)
					.toString());

		}
		int size = 0;
		drawPlayerImage(g, attackFrames3[i], i1, i2);
		switch (gameCanvas.attackLevel) {
		// No break: step 4 plays sound 1 and then draws like steps 5 and 6.
		case 4:
			gameCanvas.setSfx(1);
		case 5:
		case 6: {
			// attackLevel 4, 5 and 6 map to enemy_fire1..3. Each name is passed the same number as
			// in drawEnemyVolley.
			switch (gameCanvas.attackLevel - 4) {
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

			drawPlayerImage(g, loadImage(new StringBuffer()
					.append("enemy_fire").append(1 + (gameCanvas.attackLevel - 4))
					.toString(), size),
					i4, i6);
			break;
		}
		}

		if (gameCanvas.attackLevel >= 7) {
			freeFireSwordFrames();
			loadHeroComboImages();
		}
	}

	/**
	 * Special four: i3 selects attackFrames3 (0..3). Steps 6 and 7 draw frame 0 and return to
	 * state 5, and from step 6 the frames are swapped out.
	 */
	public final void drawSpecialFour(Graphics g) {
		int i = 0;
		int i1 = 0;
		int i3 = 0;
		switch (gameCanvas.attackLevel) {
		case 0: {
			i3 = 0;
			int i4 = gameCanvas.player.facing == 1 ? -15 : -16;
			i = gameCanvas.player.x + i4;
			i1 = gameCanvas.player.y - 51;
			break;
		}
		case 1:
		case 2: {
			i3 = 1;
			int i4 = gameCanvas.player.facing == 1 ? -36 : -17;
			i = gameCanvas.player.x + i4;
			i1 = gameCanvas.player.y - 36;
			break;
		}
		case 3: {
			i3 = 2;
			int i4 = gameCanvas.player.facing == 1 ? -21 : -49;
			i = gameCanvas.player.x + i4;
			i1 = gameCanvas.player.y - 62;
			break;
		}
		case 4: {
			gameCanvas.setSfx(7);
			i3 = 3;
			int i4 = gameCanvas.player.facing == 1 ? -61 : -23;
			i = gameCanvas.player.x + i4;
			i1 = gameCanvas.player.y - 91;
			break;
		}
		case 5: {
			i3 = 0;
			int i4 = gameCanvas.player.facing == 1 ? -15 : -16;
			i = gameCanvas.player.x + i4;
			i1 = gameCanvas.player.y - 55;
			break;
		}
		case 6:
		case 7: {
			int i4 = gameCanvas.player.facing == 1 ? -15 : -16;
			i = gameCanvas.player.x + i4;
			i1 = gameCanvas.player.y - 51;
			gameCanvas.setState(5);
			break;
		}
		default:
			gameCanvas.setState(5);
			logMessage(new StringBuffer()
					.append("error special2 :").append(gameCanvas.attackLevel)
					.toString());
		}
		drawPlayerImage(g, attackFrames3[i3], i, i1);
		if (gameCanvas.attackLevel >= 6) {
			freeSpecialFourFrames();
			loadHeroComboImages();
		}
	}

	/**
	 * Only actions 16 and 17 set an image. Callers must be in one of those actions, otherwise
	 * drawImage gets null. attackLevel values not listed keep the x offset at 0.
	 */
	public final void drawSwordAura(Graphics g) {
		Image image = null;
		int i = 0;
		int i1 = 0;
		switch (gameCanvas.player.action) {
		case 16:
			i1 = -64;
			image = loadImage("hero_swa_eff3", 276);
			switch (gameCanvas.attackLevel) {
			case 3:
				i = gameCanvas.player.facing == 1 ? 6 : -55;
				break;
			case 4:
				i = gameCanvas.player.facing == 1 ? 16 : -65;
				break;
			}
			break;
		case 17:
			i1 = -51;
			image = loadImage("hero_swa_eff2", 276);
			switch (gameCanvas.attackLevel) {
			case 3:
				i = gameCanvas.player.facing == 1 ? 10 : -59;
				break;
			case 4:
			case 5:
				i = gameCanvas.player.facing == 1 ? 17 : -66;
				break;
			case 6:
				i = gameCanvas.player.facing == 1 ? 19 : -68;
				break;
			}
			break;
		}
		// Facing 1 draws unmirrored and the other side mirrored.
		if (gameCanvas.player.facing == 1) {
			g.drawImage(image, gameCanvas.player.x + i, gameCanvas.player.y + i1, Graphics.LEFT | Graphics.TOP);
			return;
		}
		drawFlippedImage(image, gameCanvas.player.x + i, gameCanvas.player.y + i1,
				Sprite.TRANS_MIRROR, Graphics.LEFT | Graphics.TOP);
	}

	/**
	 * Special skill over attackLevel 0..24. Step 24 resets attackLevel to 0 and returns to state
	 * 5. Steps 21..23 also draw fire on the enemies.
	 */
	public final void drawSpecialSkill(Graphics g) {
		int i = 0;
		int i2 = 0;
		int i1 = 0;

		// Adds a one-pixel x jitter that alternates each step. In steps 0..5 it also alternates
		// the skill icon between 0 and 1.
		i = gameCanvas.attackLevel % 2;
		switch (gameCanvas.attackLevel) {
		case 0:
		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
			arrowImage3 = effectFrames[0];
			i1 = gameCanvas.player.facing == 1 ? -18 : -13;
			i2 = -51;
			drawSkillIcon(g, i);
			break;
		case 6:
			drawSkillIcon(g, 3);
			arrowImage3 = loadImage("hero_special1", 642);
			i1 = gameCanvas.player.facing == 1 ? -13 : -16;
			i2 = -65;
			break;
		case 7:
			drawSkillIcon(g, 4);
			arrowImage3 = effectFrames[0];
			i1 = gameCanvas.player.facing == 1 ? -18 : -13;
			i2 = -51;
			break;
		case 8:
			drawSkillIcon(g, 3);
			arrowImage3 = loadImage("hero_special1", 642);
			i1 = gameCanvas.player.facing == 1 ? -13 : -16;
			i2 = -65;
			break;

		case 9:
			drawSkillIcon(g, 4);
			arrowImage3 = effectFrames[0];
			i1 = gameCanvas.player.facing == 1 ? -18 : -13;
			i2 = -51;
			break;

		case 10:
			drawSkillIcon(g, 5);
			arrowImage3 = loadImage("hero_special1", 642);
			i1 = gameCanvas.player.facing == 1 ? -13 : -16;
			i2 = -65;
			break;

		case 11:
			drawSkillIcon(g, 6);
			arrowImage3 = loadImage("hero_special1", 642);
			i1 = gameCanvas.player.facing == 1 ? -13 : -16;
			i2 = -65;
			break;

		case 12:
		case 17:
			arrowImage3 = loadImage("hero_special2", 526);
			i1 = gameCanvas.player.facing == 1 ? -15 : -38;
			i2 = -40;
			break;

		case 13:
		case 18:
			arrowImage3 = loadImage("hero_special3", 751);
			i1 = gameCanvas.player.facing == 1 ? -37 : -16;
			i2 = -36;
			gameCanvas.setSfx(11);
			break;
		case 14:
		case 19:
			arrowImage3 = loadImage("hero_special4", 1099);
			i1 = gameCanvas.player.facing == 1 ? -23 : -47;
			i2 = -59;
			break;

		case 15:
		case 20:
			arrowImage3 = loadImage("hero_special5", 1367);
			i1 = gameCanvas.player.facing == 1 ? -60 : -24;
			i2 = -85;
			break;
		case 16:
			arrowImage3 = loadImage("hero_special1", 642);
			i1 = gameCanvas.player.facing == 1 ? -13 : -16;
			i2 = -65;
			break;
		case 21:
			arrowImage3 = loadImage("hero_swa_ready3", 455);
			i1 = gameCanvas.player.facing == 1 ? -24 : -8;
			i2 = -56;
			break;

		case 22:
			arrowImage3 = loadImage("hero_swa_ready3", 455);
			i1 = gameCanvas.player.facing == 1 ? -24 : -8;
			i2 = -47;
			break;

		case 23:
			arrowImage3 = loadImage("hero_swa_ready3", 455);
			i1 = gameCanvas.player.facing == 1 ? -24 : -8;
			i2 = -40;
			break;

		case 24:
			arrowImage3 = effectFrames[0];
			i1 = gameCanvas.player.facing == 1 ? -18 : -13;
			i2 = -51;
			gameCanvas.attackLevel = 0;
			gameCanvas.setState(5);
			break;
		}
		drawPlayerImage(g, arrowImage3, gameCanvas.player.x + i1 + i,
				gameCanvas.player.y + i2);
		drawEnemyVolley(g, gameCanvas.attackLevel);
		// Drops the reference to the loaded image so it is not held between frames.
		arrowImage3 = null;
	}

	/**
	 * Draws fire on the first three enemies for skill steps 21..23 only. The enemies array must
	 * have at least three entries.
	 */
	public final void drawEnemyVolley(Graphics g, int i) {
		Image image = null;
		int i1 = 0;

		int i2 = 0;

		if (i < 21 || i > 23) {
			return;
		}
		switch (i) {
		case 21: {
			gameCanvas.setSfx(1);
			image = loadImage("enemy_fire1", 686);
			i1 = -26;
			i2 = -36;

			break;
		}
		case 22: {
			image = loadImage("enemy_fire2", 494);
			i1 = -17;
			i2 = -35;
			break;
		}
		case 23: {
			image = loadImage("enemy_fire3", 255);
			i1 = -8;
			i2 = -18;
			break;
		}
		}

		// The parameter i is reused as the enemy index once the image is chosen.
		for (i = 0; i < 3; i++) {

			// Enemies of types 0, 6, 7, 11 and 13 get no fire drawn over them.
			if (gameCanvas.enemies[i].type != 0 && gameCanvas.enemies[i].type != 6 && gameCanvas.enemies[i].type != 7 && gameCanvas.enemies[i].type != 11 && gameCanvas.enemies[i].type != 13)
			{
				g.drawImage(image, (0 * 100 + gameCanvas.enemies[i].x) + i1, (0 * 100 + gameCanvas.enemies[i].y) + i2,
						Graphics.LEFT | Graphics.TOP);
			}
		}
	}
}
