/*
 * Draws the game's screens onto a Nokia full-screen canvas from shared static state: the players
 * array, activeSprites, screenState, score and the lane indexes are read by the paint methods, and
 * paintBanner and the target helpers also change them. Most images go through drawClipped. It
 * clips to one frame, offsets the whole sheet so only that frame shows, then restores the 176 by
 * 208 clip. The digit helpers cut glyphs from a strip in the same way. computeTargetX and
 * computeTargetY turn a table entry and a stat of the current player into a coordinate of at least
 * 5, and wrapLines splits text to fit 161 pixels.
 */
import com.nokia.mid.ui.FullCanvas;
import java.util.Vector;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// Game canvas: painting of the main, banner, result, unit, sprite, cleared and menu screens,
// clipped-image and digit drawing helpers, target computation and text wrapping.
public final class GameCanvas extends FullCanvas implements Runnable, GameConstants {
	public static boolean running = true;
	public static int speed;
	public static boolean checkEnabled;
	public static int checkValue;
	public static Vector checkList;
	public static boolean flagDay3;
	public static boolean flagDay5;
	public static boolean hardMode;
	public static int currentLane;
	public static int currentIndex;
	public static int animPhase;
	public static String message;
	public static byte bannerIndex = 0;
	public static byte level;
	public static byte otherLane;
	public static byte remainingLane;
	/**
	 * One slot per entry of BANNER_IMAGE_NAMES; paintBanner picks the one to show with
	 * bannerIndex.
	 */
	public static Image[] bannerImages = new Image[BANNER_IMAGE_NAMES.length];
	public static Image[] hintImages = new Image[HINT_IMAGE_NAMES.length];
	public static Image bottomBar;
	public static Image hillsImage;
	/**
	 * currentIndex selects the entry whose frame, stats and position the main screen, unit
	 * painting and target helpers read.
	 */
	public static Sprite[] players = new Sprite[4];
	/**
	 * Walked on every paint by paintSprites and paintSpriteList, so it must be non-null before
	 * those run.
	 */
	public static Vector activeSprites;
	public static byte screenState;
	/**
	 * Advanced by one on each paintBanner call while animating; the drop images use it as their
	 * vertical offset.
	 */
	private static int animTicks;
	private static boolean animating;
	public static int score;
	public static boolean altOffsets;
	private static Font font;
	private boolean hasBook;
	private boolean inputArmed;
	private int scrollX;
	private int scrollY;
	/**
	 * Indexes both RESULT_FRAMES and RESULT_TITLE_FRAMES; the value 3 also adds the grade frame.
	 */
	private byte resultType;
	private int statIndex;
	/**
	 * Selected menu row; the arrows sit 17 pixels lower per row.
	 */
	private int listIndex;
	private boolean affordable = true;
	private boolean actionReady = true;
	private boolean actionBlocked;
	/**
	 * Together with confirmSecond, decides which right-hand button and portrait paintResult draws.
	 */
	private boolean confirmFirst;
	private boolean confirmSecond;
	/**
	 * Its parity alternates the two hint images, and its value lifts the lane frame on the main
	 * screen.
	 */
	private byte blinkTimer;
	private byte blinkPhase;
	/**
	 * Any nonzero value sends wrapLines through wrapText instead of the single character split.
	 */
	private int multiplier = 1;
	private Image[] hudIconImages = new Image[3];
	private Image[] iconImages = new Image[ICON_IMAGE_NAMES.length];
	private Image bannerDropImage;
	private Image bookDropImage;
	private Image imgLogo;
	private Image buttonImage;
	private Image clearedImage;
	private Image arrowImage;
	private Image resultLabelImage;
	private Image menuGradeImage;
	private Image frameImage;
	private Image resultGradeImage;
	private Image resultBackground;
	private Image resultTitleImage;
	private Image[] itemFrames = new Image[2];
	private Image obstacleImage;
	private Image[] obstacleFrames = new Image[2];
	private GameData gameData;
	private Sprite arrowSprite;
	/**
	 * Shared index into both RESULT_GRADE_FRAMES and MENU_GRADE_FRAMES.
	 */
	private int gradeIndex;

	/**
	 * Paints back to front: background, lane, logo, hints, player, the four stat boxes, HUD and
	 * grid, then the highlight, the portraits and finally the bars, so the bars always sit on top.
	 */
	private void paintMain(Graphics graphics) {
		graphics.drawImage(iconImages[0], 0, 0, 0);
		// Centres the lane frame on x 88; a frame 40 wide gives 88 - 20 = 68.
		drawClipped(graphics, this.iconImages[1], 88 - LANE_FRAMES[currentLane][2] / 2, 32 - this.blinkTimer, LANE_FRAMES[currentLane][0], LANE_FRAMES[currentLane][1], LANE_FRAMES[currentLane][2], LANE_FRAMES[currentLane][3]);
		drawClipped(graphics, this.imgLogo, 88 - this.imgLogo.getWidth() / 2, 8, LOGO_FRAMES[4][0], LOGO_FRAMES[4][1], LOGO_FRAMES[4][2], LOGO_FRAMES[4][3]);
		if(running) {
			graphics.drawImage(hintImages[4], 10, 82, 0);
			// Odd values show hintImages[2] and even values show [3], so the hint flips each time
			// blinkTimer changes.
			if(this.blinkTimer % 2 == 1) {
				graphics.drawImage(hintImages[2], 74, 96, 0);
			} else {
				graphics.drawImage(hintImages[3], 74, 96, 0);
			}
		}

		drawClipped(graphics, this.iconImages[2], 88 - LANE_FRAMES[currentIndex][2] / 2 - 2, 57 + this.blinkPhase, PLAYER_FRAMES[currentIndex][0], PLAYER_FRAMES[currentIndex][1], PLAYER_FRAMES[currentIndex][2], PLAYER_FRAMES[currentIndex][3]);
		drawClipped(graphics, this.iconImages[3], 8, 130, STAT_FRAMES[0][0], STAT_FRAMES[0][1], STAT_FRAMES[0][2], STAT_FRAMES[0][3]);
		drawClipped(graphics, this.iconImages[3], 93, 130, STAT_FRAMES[1][0], STAT_FRAMES[1][1], STAT_FRAMES[1][2], STAT_FRAMES[1][3]);
		drawClipped(graphics, this.iconImages[3], 8, 165, STAT_FRAMES[2][0], STAT_FRAMES[2][1], STAT_FRAMES[2][2], STAT_FRAMES[2][3]);
		drawClipped(graphics, this.iconImages[3], 93, 165, STAT_FRAMES[3][0], STAT_FRAMES[3][1], STAT_FRAMES[3][2], STAT_FRAMES[3][3]);
		this.drawHud(graphics);
		this.drawGrid(graphics);
		graphics.setColor(245, 216, 10);
		// The selected box gets a yellow outline and a mark placed from stat / 10. Below 40 the
		// mark goes on the upper row at 37 + column * 12, so a stat of 25 gives x 61 at y 130.
		// From 40 up it moves to y 143 at column stat / 10 - 4, so 57 gives x 49. It is drawn only
		// while stat / 10 <= (max - 10) / 10; with a max of 80 that allows stats up to 79.
		if(this.statIndex == 0) {
			graphics.drawRect(6, 128, 77, 28);
			if(players[currentIndex].firstStat / 10 < 4) {
				drawClipped(graphics, this.iconImages[4], 37 + players[currentIndex].firstStat / 10 * 12, 130, MARK_FRAMES[2][0], MARK_FRAMES[2][1], MARK_FRAMES[2][2], MARK_FRAMES[2][3]);
			} else if(players[currentIndex].statLevel == 0) {
				if(players[currentIndex].firstStat / 10 <= (players[currentIndex].firstStatMax - 10) / 10) {
					drawClipped(graphics, this.iconImages[4], 37 + (players[currentIndex].firstStat / 10 - 4) * 12, 143, MARK_FRAMES[2][0], MARK_FRAMES[2][1], MARK_FRAMES[2][2], MARK_FRAMES[2][3]);
				}
			} else if(players[currentIndex].statLevel == 1) {
				if(players[currentIndex].firstStat / 10 <= (players[currentIndex].firstStatMax - 10) / 10) {
					drawClipped(graphics, this.iconImages[4], 37 + (players[currentIndex].firstStat / 10 - 4) * 12, 143, MARK_FRAMES[2][0], MARK_FRAMES[2][1], MARK_FRAMES[2][2], MARK_FRAMES[2][3]);
				}
			} else if(players[currentIndex].statLevel == 2) {
				if(players[currentIndex].firstStat / 10 <= (players[currentIndex].firstStatMax - 10) / 10) {
					drawClipped(graphics, this.iconImages[4], 37 + (players[currentIndex].firstStat / 10 - 4) * 12, 143, MARK_FRAMES[2][0], MARK_FRAMES[2][1], MARK_FRAMES[2][2], MARK_FRAMES[2][3]);
				}
			} else if(players[currentIndex].statLevel == 3 && players[currentIndex].firstStat / 10 <= (players[currentIndex].firstStatMax - 10) / 10) {
				drawClipped(graphics, this.iconImages[4], 37 + (players[currentIndex].firstStat / 10 - 4) * 12, 143, MARK_FRAMES[2][0], MARK_FRAMES[2][1], MARK_FRAMES[2][2], MARK_FRAMES[2][3]);
			}
		} else if(this.statIndex == 1) {
			graphics.drawRect(91, 128, 77, 28);
			if(players[currentIndex].secondStat / 10 < 4) {
				drawClipped(graphics, this.iconImages[4], 121 + players[currentIndex].secondStat / 10 * 12, 130, MARK_FRAMES[2][0], MARK_FRAMES[2][1], MARK_FRAMES[2][2], MARK_FRAMES[2][3]);
			} else if(players[currentIndex].statLevel == 0) {
				if(players[currentIndex].secondStat / 10 <= (players[currentIndex].secondStatMax - 10) / 10) {
					drawClipped(graphics, this.iconImages[4], 121 + (players[currentIndex].secondStat / 10 - 4) * 12, 143, MARK_FRAMES[2][0], MARK_FRAMES[2][1], MARK_FRAMES[2][2], MARK_FRAMES[2][3]);
				}
			} else if(players[currentIndex].statLevel == 1) {
				if(players[currentIndex].secondStat / 10 <= (players[currentIndex].secondStatMax - 10) / 10) {
					drawClipped(graphics, this.iconImages[4], 121 + (players[currentIndex].secondStat / 10 - 4) * 12, 143, MARK_FRAMES[2][0], MARK_FRAMES[2][1], MARK_FRAMES[2][2], MARK_FRAMES[2][3]);
				}
			} else if(players[currentIndex].statLevel == 2) {
				if(players[currentIndex].secondStat / 10 <= (players[currentIndex].secondStatMax - 10) / 10) {
					drawClipped(graphics, this.iconImages[4], 121 + (players[currentIndex].secondStat / 10 - 4) * 12, 143, MARK_FRAMES[2][0], MARK_FRAMES[2][1], MARK_FRAMES[2][2], MARK_FRAMES[2][3]);
				}
			} else if(players[currentIndex].statLevel == 3 && players[currentIndex].secondStat / 10 <= (players[currentIndex].secondStatMax - 10) / 10) {
				drawClipped(graphics, this.iconImages[4], 121 + (players[currentIndex].secondStat / 10 - 4) * 12, 143, MARK_FRAMES[2][0], MARK_FRAMES[2][1], MARK_FRAMES[2][2], MARK_FRAMES[2][3]);
			}
		} else if(this.statIndex == 2) {
			graphics.drawRect(6, 163, 77, 28);
			if(players[currentIndex].thirdStat / 10 < 4) {
				drawClipped(graphics, this.iconImages[4], 37 + players[currentIndex].thirdStat / 10 * 12, 165, MARK_FRAMES[2][0], MARK_FRAMES[2][1], MARK_FRAMES[2][2], MARK_FRAMES[2][3]);
			} else if(players[currentIndex].statLevel == 0) {
				if(players[currentIndex].thirdStat / 10 <= (players[currentIndex].thirdStatMax - 10) / 10) {
					drawClipped(graphics, this.iconImages[4], 37 + (players[currentIndex].thirdStat / 10 - 4) * 12, 178, MARK_FRAMES[2][0], MARK_FRAMES[2][1], MARK_FRAMES[2][2], MARK_FRAMES[2][3]);
				}
			} else if(players[currentIndex].statLevel == 1) {
				if(players[currentIndex].thirdStat / 10 <= (players[currentIndex].thirdStatMax - 10) / 10) {
					drawClipped(graphics, this.iconImages[4], 37 + (players[currentIndex].thirdStat / 10 - 4) * 12, 178, MARK_FRAMES[2][0], MARK_FRAMES[2][1], MARK_FRAMES[2][2], MARK_FRAMES[2][3]);
				}
			} else if(players[currentIndex].statLevel == 2) {
				if(players[currentIndex].thirdStat / 10 <= (players[currentIndex].thirdStatMax - 10) / 10) {
					drawClipped(graphics, this.iconImages[4], 37 + (players[currentIndex].thirdStat / 10 - 4) * 12, 178, MARK_FRAMES[2][0], MARK_FRAMES[2][1], MARK_FRAMES[2][2], MARK_FRAMES[2][3]);
				}
			} else if(players[currentIndex].statLevel == 3 && players[currentIndex].thirdStat / 10 <= (players[currentIndex].thirdStatMax - 10) / 10) {
				drawClipped(graphics, this.iconImages[4], 37 + (players[currentIndex].thirdStat / 10 - 4) * 12, 178, MARK_FRAMES[2][0], MARK_FRAMES[2][1], MARK_FRAMES[2][2], MARK_FRAMES[2][3]);
			}
		} else if(this.statIndex == 3) {
			graphics.drawRect(91, 163, 77, 28);
			if(players[currentIndex].fourthStat / 10 < 4) {
				drawClipped(graphics, this.iconImages[4], 121 + players[currentIndex].fourthStat / 10 * 12, 165, MARK_FRAMES[2][0], MARK_FRAMES[2][1], MARK_FRAMES[2][2], MARK_FRAMES[2][3]);
			} else if(players[currentIndex].statLevel == 0) {
				if(players[currentIndex].fourthStat / 10 <= (players[currentIndex].fourthStatMax - 10) / 10) {
					drawClipped(graphics, this.iconImages[4], 121 + (players[currentIndex].fourthStat / 10 - 4) * 12, 178, MARK_FRAMES[2][0], MARK_FRAMES[2][1], MARK_FRAMES[2][2], MARK_FRAMES[2][3]);
				}
			} else if(players[currentIndex].statLevel == 1) {
				if(players[currentIndex].fourthStat / 10 <= (players[currentIndex].fourthStatMax - 10) / 10) {
					drawClipped(graphics, this.iconImages[4], 121 + (players[currentIndex].fourthStat / 10 - 4) * 12, 178, MARK_FRAMES[2][0], MARK_FRAMES[2][1], MARK_FRAMES[2][2], MARK_FRAMES[2][3]);
				}
			} else if(players[currentIndex].statLevel == 2) {
				if(players[currentIndex].fourthStat / 10 <= (players[currentIndex].fourthStatMax - 10) / 10) {
					drawClipped(graphics, this.iconImages[4], 121 + (players[currentIndex].fourthStat / 10 - 4) * 12, 178, MARK_FRAMES[2][0], MARK_FRAMES[2][1], MARK_FRAMES[2][2], MARK_FRAMES[2][3]);
				}
			} else if(players[currentIndex].statLevel == 3 && players[currentIndex].fourthStat / 10 <= (players[currentIndex].fourthStatMax - 10) / 10) {
				drawClipped(graphics, this.iconImages[4], 121 + (players[currentIndex].fourthStat / 10 - 4) * 12, 178, MARK_FRAMES[2][0], MARK_FRAMES[2][1], MARK_FRAMES[2][2], MARK_FRAMES[2][3]);
			}
		}

		// Portrait 2 is drawn unflagged while input is not armed, and flagged only once armed with
		// every condition met. The overlays below can add 6, 3 or 11 in the same frame, each over
		// the previous one.
		if(!this.inputArmed) {
			this.drawPortrait(graphics, 2, false);
		} else if(this.actionReady && this.affordable && !this.actionBlocked) {
			this.drawPortrait(graphics, 2, true);
		}

		if(!this.actionReady) {
			this.drawPortrait(graphics, 6, false);
		}

		if(this.inputArmed) {
			if(!this.affordable) {
				this.drawPortrait(graphics, 3, false);
			}

			if(this.actionBlocked) {
				this.drawPortrait(graphics, 11, false);
			}
		}

		this.drawBottom(graphics, 0, 2);
		this.drawBottom(graphics, 1, 1);
		this.drawSideBar(graphics, 0, 0);
		this.drawSideBar(graphics, 2, 1);
		this.drawSideBar(graphics, 1, 3);
	}

	/**
	 * Advances one step per call while animating. In hard mode the banner and three lane frames
	 * are shown, and level decides which slot currentLane fills: level 1 puts it at the top
	 * (70,83), level 2 on the left (47,93), level 3 on the right (95,103).
	 */
	private void paintBanner(Graphics graphics) {
		if(animating) {
			if(hardMode) {
				graphics.drawImage(bannerImages[bannerIndex], 50, 120, 0);
				if(level == 1) {
					drawClipped(graphics, this.iconImages[1], 70, 83, LANE_FRAMES[currentLane][0], LANE_FRAMES[currentLane][1], LANE_FRAMES[currentLane][2], LANE_FRAMES[currentLane][3]);
					drawClipped(graphics, this.iconImages[1], 47, 93, LANE_FRAMES[otherLane][0], LANE_FRAMES[otherLane][1], LANE_FRAMES[otherLane][2], LANE_FRAMES[otherLane][3]);
					drawClipped(graphics, this.iconImages[1], 95, 103, LANE_FRAMES[remainingLane][0], LANE_FRAMES[remainingLane][1], LANE_FRAMES[remainingLane][2], LANE_FRAMES[remainingLane][3]);
				} else if(level == 2) {
					drawClipped(graphics, this.iconImages[1], 70, 83, LANE_FRAMES[otherLane][0], LANE_FRAMES[otherLane][1], LANE_FRAMES[otherLane][2], LANE_FRAMES[otherLane][3]);
					drawClipped(graphics, this.iconImages[1], 47, 93, LANE_FRAMES[currentLane][0], LANE_FRAMES[currentLane][1], LANE_FRAMES[currentLane][2], LANE_FRAMES[currentLane][3]);
					drawClipped(graphics, this.iconImages[1], 95, 103, LANE_FRAMES[remainingLane][0], LANE_FRAMES[remainingLane][1], LANE_FRAMES[remainingLane][2], LANE_FRAMES[remainingLane][3]);
				} else if(level == 3) {
					drawClipped(graphics, this.iconImages[1], 70, 83, LANE_FRAMES[otherLane][0], LANE_FRAMES[otherLane][1], LANE_FRAMES[otherLane][2], LANE_FRAMES[otherLane][3]);
					drawClipped(graphics, this.iconImages[1], 47, 93, LANE_FRAMES[remainingLane][0], LANE_FRAMES[remainingLane][1], LANE_FRAMES[remainingLane][2], LANE_FRAMES[remainingLane][3]);
					drawClipped(graphics, this.iconImages[1], 95, 103, LANE_FRAMES[currentLane][0], LANE_FRAMES[currentLane][1], LANE_FRAMES[currentLane][2], LANE_FRAMES[currentLane][3]);
				}
			}

			++animTicks;
			// Otherwise the effect is spawned once, on the tenth tick.
			if(!hardMode && animTicks == 10) {
				spawnEffect(10);
			}

			// The drop image slides down 2 pixels per tick from just above the top edge: y =
			// -height + 2 * ticks, so a 60 pixel image reaches y 0 at tick 30.
			if(animTicks > 25) {
				graphics.drawImage(this.bannerDropImage, 13, -this.bannerDropImage.getHeight() + animTicks * 2, 0);
			}

			// The counter rises by exactly one per call, so the equality test fires once. It ends
			// the sequence, adds calculateScore to score and moves screenState to 19.
			if(animTicks == 60) {
				animating = false;
				animPhase = 0;
				message = null;
				score += calculateScore();
				screenState = 19;
			}

			System.out.println(new StringBuffer().append("Conut=").append(animTicks).toString());
		}

		// Sits outside the animating block, so after the sequence ends the book image stays at its
		// last offset for as long as animTicks exceeds 25.
		if(this.hasBook && animTicks > 25) {
			graphics.drawImage(this.bookDropImage, 48, -this.bookDropImage.getHeight() + animTicks * 2, 0);
		}

	}

	/**
	 * Draws the background, logo frame 0, the result label and title chosen by resultType, and the
	 * left button. The two confirm flags then pick the right button and portrait. With
	 * confirmSecond set and confirmFirst clear, neither is added.
	 */
	private void paintResult(Graphics graphics) {
		graphics.drawImage(this.resultBackground, 0, 0, 0);
		drawClipped(graphics, this.imgLogo, 88 - this.imgLogo.getWidth() / 2, 8, LOGO_FRAMES[0][0], LOGO_FRAMES[0][1], LOGO_FRAMES[0][2], LOGO_FRAMES[0][3]);
		drawClipped(graphics, resultLabelImage, 55, 135, RESULT_FRAMES[this.resultType][0], RESULT_FRAMES[this.resultType][1], RESULT_FRAMES[this.resultType][2], RESULT_FRAMES[this.resultType][3]);
		if(this.resultType == 3) {
			drawClipped(graphics, this.resultGradeImage, 105, 135, RESULT_GRADE_FRAMES[this.gradeIndex][0], RESULT_GRADE_FRAMES[this.gradeIndex][1], RESULT_GRADE_FRAMES[this.gradeIndex][2], RESULT_GRADE_FRAMES[this.gradeIndex][3]);
		}

		drawClipped(graphics, this.resultTitleImage, 69, 47, RESULT_TITLE_FRAMES[this.resultType][0], RESULT_TITLE_FRAMES[this.resultType][1], RESULT_TITLE_FRAMES[this.resultType][2], RESULT_TITLE_FRAMES[this.resultType][3]);
		// Button y is 208 - height - 15, leaving a 15 pixel gap above the bottom bars.
		drawClipped(graphics, this.buttonImage, 30, 208 - this.buttonImage.getHeight() - 15, BUTTON_FRAMES[2][0], BUTTON_FRAMES[2][1], BUTTON_FRAMES[2][2], BUTTON_FRAMES[2][3]);
		if(this.confirmFirst && !this.confirmSecond) {
			// Right button x is 176 - width / 4 - 30, which mirrors the left button's margin of 30
			// when one frame is a quarter of the sheet width.
			drawClipped(graphics, this.buttonImage, 176 - this.buttonImage.getWidth() / 4 - 30, 208 - this.buttonImage.getHeight() - 15, BUTTON_FRAMES[1][0], BUTTON_FRAMES[1][1], BUTTON_FRAMES[1][2], BUTTON_FRAMES[1][3]);
			this.drawPortrait(graphics, 13, false);
		}

		if(this.confirmSecond && this.confirmFirst) {
			drawClipped(graphics, this.buttonImage, 176 - this.buttonImage.getWidth() / 4 - 30, 208 - this.buttonImage.getHeight() - 15, BUTTON_FRAMES[1][0], BUTTON_FRAMES[1][1], BUTTON_FRAMES[1][2], BUTTON_FRAMES[1][3]);
			this.drawPortrait(graphics, 14, false);
		}

		if(!this.confirmSecond && !this.confirmFirst) {
			this.drawPortrait(graphics, 13, true);
		}

	}

	/**
	 * A hidden current player is skipped; otherwise it is drawn at its own drawX/drawY from the
	 * HUD icon sheet.
	 */
	private void paintUnit(Graphics graphics) {
		if(!players[currentIndex].hidden) {
			players[currentIndex].draw(graphics, this.hudIconImages, players[currentIndex].drawX, players[currentIndex].drawY, false);
		}

	}

	/**
	 * Only types 8 and 5 are drawn, and every other type is passed over. Type 8 uses the single
	 * obstacle image for variant 1 and the two-frame array for any other variant.
	 */
	private void paintSprites(Graphics graphics) {
		if(activeSprites.size() != 0) {
			for(int i = 0; i < activeSprites.size(); ++i) {
				Sprite sprite = (Sprite)activeSprites.elementAt(i);
				if(sprite.type == 8) {
					if(sprite.variant == 1) {
						sprite.draw(graphics, this.obstacleImage, sprite.drawX, sprite.drawY, false);
					} else {
						sprite.draw(graphics, this.obstacleFrames, sprite.drawX, sprite.drawY, false);
					}
				}

				if(sprite.type == 5) {
					sprite.draw(graphics, this.itemFrames, sprite.drawX, sprite.drawY, false);
				}
			}
		}

	}

	/**
	 * Unlike paintSprites, every element goes to drawSprite whatever its type.
	 */
	private void paintSpriteList(Graphics graphics) {
		if(activeSprites.size() != 0) {
			for(int i = 0; i < activeSprites.size(); ++i) {
				drawSprite(graphics, (Sprite)activeSprites.elementAt(i));
			}
		}

	}

	private void paintCleared(Graphics graphics) {
		// The clip is reset first so that a clip left by an earlier draw cannot cut the black
		// fill.
		graphics.setClip(0, 0, 176, 208);
		graphics.setColor(0);
		graphics.fillRect(0, 0, 176, 208);
		// Anchor 3 is HCENTER | VCENTER in MIDP, so the image is centred on (88,104), the middle
		// of the 176 by 208 area.
		graphics.drawImage(clearedImage, 88, 104, 3);
		this.drawBottom(graphics, 0, 2);
		this.drawBottom(graphics, 1, 3);
	}

	private void paintMenu(Graphics graphics) {
		graphics.drawImage(this.frameImage, 15, 30, 0);
		drawClipped(graphics, this.menuGradeImage, 105, 92, MENU_GRADE_FRAMES[this.gradeIndex][0], MENU_GRADE_FRAMES[this.gradeIndex][1], MENU_GRADE_FRAMES[this.gradeIndex][2], MENU_GRADE_FRAMES[this.gradeIndex][3]);
		// Two arrows flank the selected row at x 50 and 130; listIndex 2 gives y 72 + 34 = 106.
		this.arrowSprite.draw(graphics, this.arrowImage, 50, 72 + 17 * this.listIndex, false);
		this.arrowSprite.draw(graphics, this.arrowImage, 130, 72 + 17 * this.listIndex, false);
	}

	/**
	 * Example: a 20 by 30 frame at sheet offset (40,10), drawn at (100,50), clips to
	 * (100,50,20,30) and places the sheet at (60,40), so sheet pixel (40,10) lands on (100,50).
	 * The clip is then reset to the full area rather than to whatever the caller had set.
	 */
	private static void drawClipped(Graphics graphics, Image img, int posX, int posY, int srcX, int srcY, int width, int height) {
		graphics.setClip(posX, posY, width, height);
		graphics.drawImage(img, posX - srcX, posY - srcY, 0);
		graphics.setClip(0, 0, 176, 208);
	}

	/**
	 * Splits value into five decimal places and draws the last count of them from a strip of
	 * equal-width glyphs, cutting out glyph d at offset d * w. For 1234 the places are 0,1,2,3,4,
	 * and a count of 3 draws "234". count must stay between 1 and 5, or pos leaves the array.
	 * Anchor 20 is TOP | LEFT.
	 */
	private static void drawDigits(Graphics graphics, int value, int x, int y, int count, Image img, boolean large) {
		int[] digits = new int[5];
		int w, h;
		// large digits use a bigger glyph cell
		if (large) {
			w = 19;
			h = 23;
		} else {
			w = 9;
			h = 12;
		}
		// Negative values are drawn as zeros.
		if (value < 0) {
			value = 0;
		}
		digits[0] = value / 10000;
		digits[1] = value % 10000 / 1000;
		digits[2] = value % 10000 % 1000 / 100;
		digits[3] = value % 100000 % 10000 % 1000 % 100 / 10;
		digits[4] = value % 1000000 % 100000 % 10000 % 1000 % 100 % 10;
		// draws the last "count" digits, each clipped out of a horizontal digit strip
		for (int idx = 0; idx < count; ++idx) {
			int pos = idx + 5 - count;
			graphics.setClip(x + idx * w, y, w, h);
			graphics.drawImage(img, x + idx * w - digits[pos] * w, y, 20);
			graphics.setClip(0, 0, 176, 208);
		}
	}

	/**
	 * Same place splitting and clipping as drawDigits, but with the smaller 8 by 10 or 5 by 7
	 * cells.
	 */
	private static void drawSmallDigits(Graphics graphics, int value, int x, int y, int count, Image img, boolean large) {
		int[] digits = new int[5];
		int w, h;
		// large digits use a bigger glyph cell
		if (large) {
			w = 8;
			h = 10;
		} else {
			w = 5;
			h = 7;
		}
		if (value < 0) {
			value = 0;
		}
		digits[0] = value / 10000;
		digits[1] = value % 10000 / 1000;
		digits[2] = value % 10000 % 1000 / 100;
		digits[3] = value % 100000 % 10000 % 1000 % 100 / 10;
		digits[4] = value % 1000000 % 100000 % 10000 % 1000 % 100 % 10;
		for (int idx = 0; idx < count; ++idx) {
			int pos = idx + 5 - count;
			graphics.setClip(x + idx * w, y, w, h);
			graphics.drawImage(img, x + idx * w - digits[pos] * w, y, 20);
			graphics.setClip(0, 0, 176, 208);
		}
	}

	/**
	 * All three positions share y = 208 - button height. Position 0 sits a quarter of the button
	 * sheet in from the left, 1 mirrors it from the right, and 2 centres a quarter of the bar
	 * sheet on x 88. i selects the BAR_FRAMES row, and any other position draws nothing.
	 */
	private void drawSideBar(Graphics graphics, int pos, int i) {
		if (pos == 0) {
			drawClipped(graphics, bottomBar, this.buttonImage.getWidth() / 4, 208 - this.buttonImage.getHeight(), BAR_FRAMES[i][0], BAR_FRAMES[i][1], BAR_FRAMES[i][2], BAR_FRAMES[i][3]);
		} else if (pos == 1) {
			drawClipped(graphics, bottomBar, 176 - this.buttonImage.getWidth() / 4 - bottomBar.getWidth() / 4, 208 - this.buttonImage.getHeight(), BAR_FRAMES[i][0], BAR_FRAMES[i][1], BAR_FRAMES[i][2], BAR_FRAMES[i][3]);
		} else if (pos == 2) {
			drawClipped(graphics, bottomBar, 88 - bottomBar.getWidth() / 4 / 2, 208 - this.buttonImage.getHeight(), BAR_FRAMES[i][0], BAR_FRAMES[i][1], BAR_FRAMES[i][2], BAR_FRAMES[i][3]);
		}
	}

	/**
	 * Above speed 10, the scroll moves against the swing, by half in x and a quarter in y. A swing
	 * of 8 gives x -4 and y -2, and -8 gives +4 and +2. Integer division means a swing of 1 moves
	 * nothing. Only scrollX is wrapped back to 0, once it passes one hills width either way.
	 */
	private void scrollBackground() {
		if (speed > 10) {
			if (this.gameData.swing > 0) {
				scrollX -= this.gameData.swing / 2;
				scrollY -= this.gameData.swing / 4;
			} else if (this.gameData.swing < 0) {
				scrollX += -this.gameData.swing / 2;
				scrollY += -this.gameData.swing / 4;
			}

			if (scrollX < -hillsImage.getWidth()) {
				scrollX = 0;
			}

			if (scrollX > hillsImage.getWidth()) {
				scrollX = 0;
			}
		}

	}

	/**
	 * x = TARGET_X[i] + i1 - fourthStat / 2, and the fourth stat gets frameOffset(2) added before
	 * halving when flagDay5 is set. Values of 5 or less give 5; for example, 80 + 10 - 40 / 2 =
	 * 70. When checkEnabled is set, checkList must be non-null, and an entry equal to "10" moves
	 * screenState to 22. The returned value is the same either way.
	 */
	private static int computeTargetX(int i, int i1) {
		int i2 = 0;
		if(flagDay5) {
			if(TARGET_X[i] + i1 - (players[currentIndex].fourthStat + frameOffset(2, altOffsets)) / 2 > 5) {
				i2 = TARGET_X[i] + i1 - (players[currentIndex].fourthStat + frameOffset(2, altOffsets)) / 2;
			} else {
				i2 = 5;
			}
		} else if(TARGET_X[i] + i1 - players[currentIndex].fourthStat / 2 > 5) {
			i2 = TARGET_X[i] + i1 - players[currentIndex].fourthStat / 2;
		} else {
			i2 = 5;
		}

		if(checkEnabled) {
			checkValue = 10;

			for(int checkIdx = 0; checkIdx < checkList.size(); ++checkIdx) {
				String entry = (String)checkList.elementAt(checkIdx);
				if(entry.equals(String.valueOf(checkValue))) {
					screenState = 22;
				}
			}

			return i2;
		} else {
			return i2;
		}
	}

	/**
	 * y = TARGET_Y[i] + secondStat / 2 - i1, adding frameOffset(0) to the stat when flagDay3 is
	 * set, with the same floor of 5. The check here looks for an entry equal to "6".
	 */
	private static int computeTargetY(int i, int i1) {
		int i2 = 0;
		if(flagDay3) {
			if(TARGET_Y[i] + (players[currentIndex].secondStat + frameOffset(0, altOffsets)) / 2 - i1 > 5) {
				i2 = TARGET_Y[i] + (players[currentIndex].secondStat + frameOffset(0, altOffsets)) / 2 - i1;
			} else {
				i2 = 5;
			}
		} else if(TARGET_Y[i] + players[currentIndex].secondStat / 2 - i1 > 5) {
			i2 = TARGET_Y[i] + players[currentIndex].secondStat / 2 - i1;
		} else {
			i2 = 5;
		}

		if(checkEnabled) {
			checkValue = 6;

			for(int checkIdx = 0; checkIdx < checkList.size(); ++checkIdx) {
				String entry = (String)checkList.elementAt(checkIdx);
				if(entry.equals(String.valueOf(checkValue))) {
					screenState = 22;
				}
			}

			return i2;
		} else {
			return i2;
		}
	}

	/**
	 * Row 1 of STAT_OFFSETS when alternate is set, otherwise row 0; i picks the column.
	 */
	private static int frameOffset(int i, boolean alternate) {
		if(alternate) {
			return STAT_OFFSETS[1][i];
		} else {
			return STAT_OFFSETS[0][i];
		}
	}

	/**
	 * lines[0] is copied unchanged, so the array needs at least one element and font must already
	 * be set. The other lines are either wrapped by wrapText at '^' or cut once at maxChars. In
	 * the cut path, a line longer than twice maxChars keeps an over-long second part.
	 */
	private String[] wrapLines(String[] lines) {
		int maxWidth = 161;
		int charW = font.charWidth('\u4e2d');
		// One wide sample glyph sets the character budget; 12 pixels gives 161 / 12 = 13
		// characters.
		int maxChars = maxWidth / charW;
		Vector buf = new Vector();
		buf.addElement(lines[0]);

		for (int i = 1; i < lines.length; ++i) {
			if (this.multiplier != 0) {
				String[] wrapped = wrapText(lines[i], font, maxWidth, '^');

				for (int w = 0; w < wrapped.length; ++w) {
					buf.addElement(wrapped[w]);
				}
			} else if (lines[i].length() > maxChars) {
				String part1 = lines[i].substring(0, maxChars);
				String part2 = lines[i].substring(maxChars, lines[i].length());
				buf.addElement(part1);
				buf.addElement(part2);
			} else {
				buf.addElement(lines[i]);
			}
		}

		String[] result = new String[buf.size()];
		buf.copyInto(result);
		return result;
	}
}
