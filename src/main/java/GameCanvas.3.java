/*
 * Draws the game's screens on a 176x208 full-screen canvas: the in-play gauge panel and floating
 * popups, the menu, status and select screens, the sliding intro, a two-line dialog box, scrolling
 * text banners and a staged result panel. Every paint method reads shared static state such as
 * speed, score, players, enemies, messages and the phase counters, and also advances its own
 * per-frame counters (introY, animPhase, spawnDelay, horizonY, popupTimer, shake, chargeOffset).
 * So each call both draws and moves its animation one step, and calling a method twice in one
 * frame doubles that speed. Frames are cut from image strips by passing four-value rows of
 * constant tables to drawClipped, and numbers go through drawDigits. The images, vectors and
 * players[currentIndex] must be set before any of these methods run.
 */
import com.nokia.mid.ui.FullCanvas;
import java.util.Vector;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameCanvas extends FullCanvas implements Runnable, GameConstants {

    public static boolean running = true;
    /**
     * Indexed as unlocked[bannerIndex][difficulty2]; paintMenu uses it to choose between the empty
     * slot and the preview frame.
     */
    public static boolean[][] unlocked;
    public static byte bannerIndex = 0;
    public static byte difficulty2 = 0;
    public static byte level;
    public static int speed;
    public static int score;
    public static int attackPhase;
    public static int sprintNumber;
    public static boolean flagDay2;
    public static boolean hardMode;
    public boolean dataLoaded;
    public static byte bonusLevels;
    public static byte bonusPoints;
    public static byte bestMinutes;
    public static byte bestSeconds;
    public static int frameCounter;
    public static int currentLane;
    public static int currentIndex;
    public static int animPhase;
    public static int spawnDelay;
    public static String message;
    public static String levelName;
    public static int actionCount;
    public static Image imgHint;
    public static Image imgBackdrop;
    public static Image imgCursor;
    public static Sprite heroSprite;
    /**
     * Four player slots; the painters only read the one at currentIndex.
     */
    public static Sprite players[] = new Sprite[4];
    public static Vector enemies;
    public static Vector messages;
    private static int bonus;
    private static int bonusAmount;
    private static Font font;
    private boolean blink;
    private boolean inputArmed;
    /**
     * Starts at -70 so a new bannerText2 begins 70 pixels beyond the right edge before it scrolls
     * in; paintBanner resets it to -70 each time a banner finishes.
     */
    private int horizonY = -70;
    private int introY;
    private int bannerIndex2;
    private String bannerText2;
    /**
     * canBuy, affordable and dialogShown start true, so the status and result prompts show their
     * default variants until other code clears them.
     */
    private boolean canBuy = true;
    private boolean affordable = true;
    private boolean dialogShown = true;
    private boolean blinking;
    private byte blinkTimer;
    private byte phaseOffset;
    private byte animStep;
    private byte barA;
    private byte barB;
    private byte barC;
    private boolean combined;
    private int chargeOffset;
    private int resultStep;
    /**
     * One slot for each entry of ICON_SOURCES. Indices 0 to 3 and 5 to 9 are read by the menu,
     * status and select screens.
     */
    private Image iconImages[] = new Image[ICON_SOURCES.length];
    private Image headImage;
    private Image imgSprite6;
    private Image introBackground;
    private Image introLogo;
    private Image buttonImage;
    private Image introPrompt;
    private Image imgNumber;
    private Image fontImage;
    private Image imgPanel;
    private Image imgCharge;
    private Image groundImage;
    private Image imgItem;
    private Image imgLogo;
    private Image helpImage;
    private Image afterImage;
    private Image groundImage2;
    private Image backgroundImage2;
    private Image imgLeft;
    private Image imgRight;
    private Image faceImage;
    private Image imgEmpty;
    private Image extraImages[] = new Image[EXTRA_SOURCES.length];
    private Image blinkIcons[] = new Image[BLINK_SOURCES.length];
    private Sprite bulletC;
    private Vector activeEffects;
    private static boolean showArrow;

    /**
     * Paints the bottom strip from y 160 down. Hard mode shows three gauges and normal mode shows
     * a panel with a flashing combo icon. After that come the right-aligned charge frame, the
     * speed and charge digits, up to three effect slots and up to two message items.
     */
    private void paintHud(Graphics graphics) {
        graphics.setClip(0, 160, 176, 208);
        if (hardMode) {
            // three gauges, each filled from the bottom up to its bar value
            graphics.drawImage(extraImages[2], 0, 160, 0);
            // Each gauge ends at y 196 and is clipped to its bar height. With barA 20 the clip
            // covers y 176 to 196, so only the lower 20 rows of the image drawn at 164 appear. At
            // 32 the clip starts at 164 and the whole bar shows.
            graphics.setClip(14, 196 - barA, 12, barA);
            graphics.drawImage(extraImages[3], 14, 164, 0);
            graphics.setClip(31, 196 - barC, 12, barC);
            graphics.drawImage(extraImages[4], 31, 164, 0);
            graphics.setClip(48, 196 - barB, 12, barB);
            graphics.drawImage(extraImages[5], 48, 164, 0);
            graphics.setClip(0, 0, 176, 208);
            // A full bar of 32 flashes by alternating two overlay frames on even and odd
            // frameCounter values. The odd frame is drawn one pixel up and to the left.
            if (barA == 32) {
                if (frameCounter % 2 == 0) {
                    graphics.drawImage(extraImages[6], 13, 163, 0);
                } else {
                    graphics.drawImage(extraImages[7], 12, 162, 0);
                }
            }
            if (barC == 32) {
                if (frameCounter % 2 == 0) {
                    graphics.drawImage(extraImages[6], 30, 163, 0);
                } else {
                    graphics.drawImage(extraImages[7], 29, 162, 0);
                }
            }
            if (barB == 32) {
                if (frameCounter % 2 == 0) {
                    graphics.drawImage(extraImages[6], 47, 163, 0);
                } else {
                    graphics.drawImage(extraImages[7], 46, 162, 0);
                }
            }
        } else {
            graphics.drawImage(imgPanel, 0, 160, 0);
            if (combined) {
                if (frameCounter % 2 == 0) {
                    graphics.drawImage(blinkIcons[2], 77, 171, 0);
                } else {
                    graphics.drawImage(blinkIcons[3], 76, 170, 0);
                }
                // The flag is cleared after one paint, so the flash continues only while other
                // code sets combined again every frame.
                combined = false;
            }
        }

        // The charge frame's x is 121 minus its width, so every frame ends at x 121 whatever its
        // size. Phases 1 and 2 show fixed rows 6 and 7 of CHARGE_FRAMES.
        if (attackPhase > 0) {
            if (attackPhase == 1) {
                drawClipped(graphics, imgCharge, 121 - CHARGE_FRAMES[6][2], 191, CHARGE_FRAMES[6][0], CHARGE_FRAMES[6][1], CHARGE_FRAMES[6][2], CHARGE_FRAMES[6][3]);
            }
            if (attackPhase == 2) {
                drawClipped(graphics, imgCharge, 121 - CHARGE_FRAMES[7][2], 191, CHARGE_FRAMES[7][0], CHARGE_FRAMES[7][1], CHARGE_FRAMES[7][2], CHARGE_FRAMES[7][3]);
            }
            if (attackPhase == 3) {
                drawClipped(graphics, imgCharge, 121 - CHARGE_FRAMES[7][2], 191, CHARGE_FRAMES[7][0], CHARGE_FRAMES[7][1], CHARGE_FRAMES[7][2], CHARGE_FRAMES[7][3]);
                // Phase 3 stacks a second copy of row 7, raised by chargeOffset. That offset steps
                // 0, 1, 2, 3 and wraps to 0, so the copy jitters upward over four frames.
                drawClipped(graphics, imgCharge, 121 - CHARGE_FRAMES[7][2], 191 - chargeOffset, CHARGE_FRAMES[7][0], CHARGE_FRAMES[7][1], CHARGE_FRAMES[7][2], CHARGE_FRAMES[7][3]);
                chargeOffset++;
                if (chargeOffset > 3) {
                    chargeOffset = 0;
                }
            }
        } else {
            // With no attack phase, chargeLevel itself is the CHARGE_FRAMES row. It must therefore
            // stay a valid row index, below the rows 6 and 7 used by the phases.
            drawClipped(graphics, imgCharge, 121 - CHARGE_FRAMES[players[currentIndex].chargeLevel][2], 191, CHARGE_FRAMES[players[currentIndex].chargeLevel][0], CHARGE_FRAMES[players[currentIndex].chargeLevel][1], CHARGE_FRAMES[players[currentIndex].chargeLevel][2], CHARGE_FRAMES[players[currentIndex].chargeLevel][3]);
        }

        drawDigits(graphics, speed, 122, 190, 3, fontImage, false);
        if (players[currentIndex] != null) {
            drawDigits(graphics, players[currentIndex].chargeLevel, 155, 183, 1, imgNumber, true);
        }

        // Only the first three active effects are drawn, at x 77, 93 and 109, sixteen pixels
        // apart. Types 1 to 4 select EFFECT_FRAMES rows 0 to 3, and any other type leaves its slot
        // empty.
        if (activeEffects.size() != 0 && hardMode != true) {
            for (int i = 0; i < activeEffects.size(); i++) {
                Sprite sprite = (Sprite) activeEffects.elementAt(i);
                if (i == 0) {
                    if (sprite.type == 1) {
                        drawClipped(graphics, groundImage, 77, 171, EFFECT_FRAMES[0][0], EFFECT_FRAMES[0][1], EFFECT_FRAMES[0][2], EFFECT_FRAMES[0][3]);
                    } else if (sprite.type == 2) {
                        drawClipped(graphics, groundImage, 77, 171, EFFECT_FRAMES[1][0], EFFECT_FRAMES[1][1], EFFECT_FRAMES[1][2], EFFECT_FRAMES[1][3]);
                    } else if (sprite.type == 3) {
                        drawClipped(graphics, groundImage, 77, 171, EFFECT_FRAMES[2][0], EFFECT_FRAMES[2][1], EFFECT_FRAMES[2][2], EFFECT_FRAMES[2][3]);
                    } else if (sprite.type == 4) {
                        drawClipped(graphics, groundImage, 77, 171, EFFECT_FRAMES[3][0], EFFECT_FRAMES[3][1], EFFECT_FRAMES[3][2], EFFECT_FRAMES[3][3]);
                    }
                } else if (i == 1) {
                    if (sprite.type == 1) {
                        drawClipped(graphics, groundImage, 93, 171, EFFECT_FRAMES[0][0], EFFECT_FRAMES[0][1], EFFECT_FRAMES[0][2], EFFECT_FRAMES[0][3]);
                    } else if (sprite.type == 2) {
                        drawClipped(graphics, groundImage, 93, 171, EFFECT_FRAMES[1][0], EFFECT_FRAMES[1][1], EFFECT_FRAMES[1][2], EFFECT_FRAMES[1][3]);
                    } else if (sprite.type == 3) {
                        drawClipped(graphics, groundImage, 93, 171, EFFECT_FRAMES[2][0], EFFECT_FRAMES[2][1], EFFECT_FRAMES[2][2], EFFECT_FRAMES[2][3]);
                    } else if (sprite.type == 4) {
                        drawClipped(graphics, groundImage, 93, 171, EFFECT_FRAMES[3][0], EFFECT_FRAMES[3][1], EFFECT_FRAMES[3][2], EFFECT_FRAMES[3][3]);
                    }
                } else if (i == 2) {
                    if (sprite.type == 1) {
                        drawClipped(graphics, groundImage, 109, 171, EFFECT_FRAMES[0][0], EFFECT_FRAMES[0][1], EFFECT_FRAMES[0][2], EFFECT_FRAMES[0][3]);
                    } else if (sprite.type == 2) {
                        drawClipped(graphics, groundImage, 109, 171, EFFECT_FRAMES[1][0], EFFECT_FRAMES[1][1], EFFECT_FRAMES[1][2], EFFECT_FRAMES[1][3]);
                    } else if (sprite.type == 3) {
                        drawClipped(graphics, groundImage, 109, 171, EFFECT_FRAMES[2][0], EFFECT_FRAMES[2][1], EFFECT_FRAMES[2][2], EFFECT_FRAMES[2][3]);
                    } else if (sprite.type == 4) {
                        drawClipped(graphics, groundImage, 109, 171, EFFECT_FRAMES[3][0], EFFECT_FRAMES[3][1], EFFECT_FRAMES[3][2], EFFECT_FRAMES[3][3]);
                    }
                }
            }
        }

        if (messages.size() != 0 && hardMode != true) {
            for (int i = 0; i < messages.size(); i++) {
                GameEvent event = (GameEvent) messages.elementAt(i);
                // Only the first two queued events show, at x 13 and 39 (13 + i * 26). Their
                // itemType is used directly as the ITEM_FRAMES row.
                if (i < 2) {
                    drawClipped(graphics, imgItem, 13 + i * 26, 182, ITEM_FRAMES[event.itemType][0], ITEM_FRAMES[event.itemType][1], ITEM_FRAMES[event.itemType][2], ITEM_FRAMES[event.itemType][3]);
                }
            }
        }
    }

    /**
     * Draws the floating badges over enemies and the current player, and the player's rising
     * number popup. It advances each popup's timer and sideways wobble as it draws, then clears a
     * popup once its timer passes 15.
     */
    private void paintEffects(Graphics graphics) {
        if (enemies.size() != 0) {
            for (int i = 0; i < enemies.size(); i++) {
                Sprite sprite;
                if ((sprite = (Sprite) enemies.elementAt(i)).badge != 0) {
                    // The badge x subtracts shake, and shake moves down on odd timer values and up
                    // on even ones. From a start value s it therefore alternates between s - 1 and
                    // s, giving a one-pixel wobble.
                    drawBadge(graphics, sprite.type, sprite.badge, sprite.posX + sprite.offsetX - sprite.shake, sprite.posY, sprite.popupTimer);
                    sprite.popupTimer++;
                    // wobble the popup sideways while it is shown
                    if (sprite.popupTimer % 2 == 0) {
                        sprite.shake++;
                    } else {
                        sprite.shake--;
                    }
                    // An enemy badge is removed only after 16 frames and only while the enemy's
                    // state is 2. In any other state the timer keeps counting and the badge stays,
                    // and setState(0) runs as part of the removal.
                    if (sprite.popupTimer > 15 && sprite.state == 2) {
                        sprite.badge = 0;
                        sprite.popupTimer = 0;
                        sprite.setState(0);
                    }
                }
            }
        }

        // The player's popups are drawn only while health is above zero; once health drops to zero
        // their timers stop advancing.
        if (players[currentIndex].health > 0) {
            if (players[currentIndex].badge != 0) {
                drawBadge(graphics, 0, players[currentIndex].badge, players[currentIndex].posX - players[currentIndex].shake, players[currentIndex].posY, players[currentIndex].popupTimer);
                players[currentIndex].popupTimer++;
                if (players[currentIndex].popupTimer % 2 == 0) {
                    players[currentIndex].shake++;
                } else {
                    players[currentIndex].shake--;
                }
                if (players[currentIndex].popupTimer > 15) {
                    players[currentIndex].badge = 0;
                    players[currentIndex].popupTimer = 0;
                }
            }
            // The number popup shares popupTimer and shake with the badge. With both showing, the
            // timer gains two per frame, the two shake steps cancel, and both clear after about
            // eight frames instead of sixteen.
            if (players[currentIndex].popupNumber != 0) {
                // The y is 50 pixels above posY and moves up one more pixel per timer step, so the
                // number rises as it fades out of the timer window.
                drawDigits(graphics, players[currentIndex].popupNumber, players[currentIndex].posX - players[currentIndex].shake, players[currentIndex].posY - 50 - players[currentIndex].popupTimer, 2, fontImage, false);
                players[currentIndex].popupTimer++;
                if (players[currentIndex].popupTimer % 2 == 0) {
                    players[currentIndex].shake++;
                } else {
                    players[currentIndex].shake--;
                }
                if (players[currentIndex].popupTimer > 15) {
                    players[currentIndex].popupNumber = 0;
                    players[currentIndex].popupTimer = 0;
                }
            }
        }
    }

    /**
     * Draws the mode and difficulty menu. When the chosen bannerIndex and difficulty2 pair is
     * locked, the empty slot is shown and portrait 9 blinks; otherwise the preview frame for
     * bannerIndex is shown.
     */
    private void paintMenu(Graphics graphics) {
        graphics.drawImage(backgroundImage2, 0, 0, 0);
        drawClipped(graphics, imgLogo, 88 - imgLogo.getWidth() / 2, 8, TITLE_FRAMES[3][0], TITLE_FRAMES[3][1], TITLE_FRAMES[3][2], TITLE_FRAMES[3][3]);
        if (!unlocked[bannerIndex][difficulty2]) {
            graphics.drawImage(imgEmpty, 67, 58, 0);
            if (blink) {
                drawPortrait(graphics, 9, false);
            }
        } else {
            drawClipped(graphics, iconImages[9], 65, 41, PREVIEW_FRAMES[bannerIndex][0], PREVIEW_FRAMES[bannerIndex][1], PREVIEW_FRAMES[bannerIndex][2], PREVIEW_FRAMES[bannerIndex][3]);
        }
        graphics.drawImage(imgRight, 95, 118, 0);
        drawClipped(graphics, faceImage, 108, 137, DIFFICULTY_FRAMES[difficulty2][0], DIFFICULTY_FRAMES[difficulty2][1], DIFFICULTY_FRAMES[difficulty2][2], DIFFICULTY_FRAMES[difficulty2][3]);
        drawClipped(graphics, imgLeft, 22, 135, LABEL_FRAMES[bannerIndex][0], LABEL_FRAMES[bannerIndex][1], LABEL_FRAMES[bannerIndex][2], LABEL_FRAMES[bannerIndex][3]);
        // Unarmed input shows the false variant of portrait 8. Once armed, the true variant shows
        // only on frames where blink is false, so it flashes.
        if (!inputArmed) {
            drawPortrait(graphics, 8, false);
        } else if (!blink) {
            drawPortrait(graphics, 8, true);
        }

        // The two softkey frames sit 15 pixels above the bottom edge. The right one is placed 30
        // pixels from the right edge using a quarter of the strip width, which mirrors the left
        // key at x 30.
        drawClipped(graphics, groundImage2, 30, 208 - groundImage2.getHeight() - 15, SOFTKEY_FRAMES[2][0], SOFTKEY_FRAMES[2][1], SOFTKEY_FRAMES[2][2], SOFTKEY_FRAMES[2][3]);
        drawClipped(graphics, groundImage2, 176 - groundImage2.getWidth() / 4 - 30, 208 - groundImage2.getHeight() - 15, SOFTKEY_FRAMES[1][0], SOFTKEY_FRAMES[1][1], SOFTKEY_FRAMES[1][2], SOFTKEY_FRAMES[1][3]);
    }

    /**
     * Draws the status screen: the background, the lane portrait raised by blinkTimer, the title,
     * the current player's name lowered by phaseOffset, four stat labels in a two-by-two grid,
     * controls and grid, then a stack of conditional prompts.
     */
    private void paintStatus(Graphics graphics) {

        graphics.drawImage(iconImages[0], 0, 0, 0);

        drawClipped(graphics, iconImages[1], 88 - PORTRAIT_FRAMES[currentLane][2] / 2, 32 - blinkTimer, PORTRAIT_FRAMES[currentLane][0], PORTRAIT_FRAMES[currentLane][1], PORTRAIT_FRAMES[currentLane][2], PORTRAIT_FRAMES[currentLane][3]);

        drawClipped(graphics, imgLogo, 88 - imgLogo.getWidth() / 2, 8, TITLE_FRAMES[2][0], TITLE_FRAMES[2][1], TITLE_FRAMES[2][2], TITLE_FRAMES[2][3]);

        drawClipped(graphics, iconImages[2], 88 - PORTRAIT_FRAMES[currentIndex][2] / 2 - 2, 57 + phaseOffset, NAME_FRAMES[currentIndex][0], NAME_FRAMES[currentIndex][1], NAME_FRAMES[currentIndex][2], NAME_FRAMES[currentIndex][3]);

        drawClipped(graphics, iconImages[3], 8, 130, STAT_FRAMES[0][0], STAT_FRAMES[0][1], STAT_FRAMES[0][2], STAT_FRAMES[0][3]);
        drawClipped(graphics, iconImages[3], 93, 130, STAT_FRAMES[1][0], STAT_FRAMES[1][1], STAT_FRAMES[1][2], STAT_FRAMES[1][3]);
        drawClipped(graphics, iconImages[3], 8, 165, STAT_FRAMES[2][0], STAT_FRAMES[2][1], STAT_FRAMES[2][2], STAT_FRAMES[2][3]);
        drawClipped(graphics, iconImages[3], 93, 165, STAT_FRAMES[3][0], STAT_FRAMES[3][1], STAT_FRAMES[3][2], STAT_FRAMES[3][3]);

        drawControls(graphics);
        drawGrid(graphics);

        // Several prompts can be drawn together, because the checks are independent. Portrait 1 in
        // its true variant needs both affordable and canBuy. Portrait 5 needs loaded data, an
        // unchosen current player and no canBuy, while portrait 4 covers the same lack of canBuy
        // before data is loaded. Portrait 3 marks an unaffordable choice.
        if (!inputArmed) {
            drawPortrait(graphics, 1, false);
        } else if (affordable && canBuy) {
            drawPortrait(graphics, 1, true);
        }
        if (inputArmed) {
            if (dataLoaded) {
                if (!players[currentIndex].chosen && !canBuy) {
                    drawPortrait(graphics, 5, false);
                }
            } else if (!canBuy) {
                drawPortrait(graphics, 4, false);
            }
        }
        if (inputArmed && !affordable) {
            drawPortrait(graphics, 3, false);
        }

        drawBottom(graphics, 0, 2);
        drawBottom(graphics, 1, 1);

        drawSideBar(graphics, 0, 0);
        drawSideBar(graphics, 2, 2);
        drawSideBar(graphics, 1, 3);
    }

    /**
     * Draws the lane selection screen, where the portrait, info, stat and trait frames all follow
     * currentLane. That means currentLane must be a valid row in each of those tables.
     */
    private void paintSelect(Graphics graphics) {
        graphics.drawImage(iconImages[0], 0, 0, 0);

        drawClipped(graphics, iconImages[1], 88 - PORTRAIT_FRAMES[currentLane][2] / 2, 32, PORTRAIT_FRAMES[currentLane][0], PORTRAIT_FRAMES[currentLane][1], PORTRAIT_FRAMES[currentLane][2], PORTRAIT_FRAMES[currentLane][3]);

        drawClipped(graphics, imgLogo, 88 - imgLogo.getWidth() / 2, 8, TITLE_FRAMES[1][0], TITLE_FRAMES[1][1], TITLE_FRAMES[1][2], TITLE_FRAMES[1][3]);

        graphics.drawImage(iconImages[5], 10, 114, 0);
        graphics.drawImage(iconImages[6], 109, 114, 0);

        drawClipped(graphics, iconImages[8], 10, 150, INFO_FRAMES[currentLane][0], INFO_FRAMES[currentLane][1], INFO_FRAMES[currentLane][2], INFO_FRAMES[currentLane][3]);

        drawClipped(graphics, iconImages[3], 114, 144, STAT_FRAMES[currentLane][0], STAT_FRAMES[currentLane][1], STAT_FRAMES[currentLane][2], STAT_FRAMES[currentLane][3]);

        drawClipped(graphics, iconImages[7], 99, 172, TRAIT_FRAMES[currentLane][0], TRAIT_FRAMES[currentLane][1], TRAIT_FRAMES[currentLane][2], TRAIT_FRAMES[currentLane][3]);

        drawBottom(graphics, 0, 2);
        drawBottom(graphics, 1, 1);

        drawSideBar(graphics, 0, 0);
        drawSideBar(graphics, 2, 2);
        drawSideBar(graphics, 1, 3);

        if (!inputArmed) {
            drawPortrait(graphics, 0, false);
        } else {
            if (blinking) {
                drawPortrait(graphics, 12, false);
                // While blinking, bulletC is drawn only on the last 10 of every 30 animStep values
                // (20 to 29, 50 to 59 and so on).
                if (animStep % 30 >= 20) {
                    bulletC.draw(graphics, imgSprite6, 88, 32, false);
                }
            } else {
                drawPortrait(graphics, 0, true);
            }
        }
    }

    /**
     * Paints the intro and advances introY by 10 per call. The logo slides down from above, the
     * button appears on one paint only, and the prompt blinks before it stays on.
     */
    private void paintIntro(Graphics graphics) {
        graphics.setClip(0, 0, 176, 208);
        graphics.setColor(0);
        graphics.fillRect(0, 0, 176, 208);
        graphics.drawImage(introBackground, 0, 0, 0);
        // the logo slides down from above the screen
        if (introY < introLogo.getHeight()) {
            // The logo's top starts at minus its height and moves down 10 pixels per paint until
            // introY reaches the height, after which it rests at y 0.
            graphics.drawImage(introLogo, 23, -introLogo.getHeight() + introY, 0);
        } else {
            graphics.drawImage(introLogo, 23, 0, 0);
        }
        introY += 10;
        if (introY == introLogo.getHeight() + 1) {
            graphics.drawImage(buttonImage, 18, 0, 0);
        }
        // Between 70 and 200 the prompt shows only when introY / 10 is a multiple of 4. That
        // happens at 80, 120 and 160, one paint in four. At exactly 200 neither test passes, and
        // from 210 on it stays visible.
        if (introY > 70 && (introY / 10) % 4 == 0 && introY < 200) {
            graphics.drawImage(introPrompt, 25, 208 - 2 * introPrompt.getHeight(), 0);
        }
        if (introY > 200) {
            graphics.drawImage(introPrompt, 25, 208 - 2 * introPrompt.getHeight(), 0);
        }
    }

    /**
     * Draws the centred dialog backdrop (anchor 3 centres horizontally and vertically), two lines
     * of bold small system-font text, and the cursor sprite at 164, 123.
     */
    private static void paintDialog(Graphics graphics, int i) {
        graphics.drawImage(imgBackdrop, 88, 104, 3);
        font = Font.getFont(0, 1, 8);
        graphics.setFont(font);
        graphics.setColor(0);
        if (hardMode) {
            // In hard mode a sprintNumber of 12 falls back to the normal lines. Sprint 3 or lower
            // prints the number i with fixed text, followed by hard line i. Everywhere else lines
            // i and i + 1 are used, so i must be below the table length minus one.
            if (sprintNumber != 12) {
                if (sprintNumber <= 3) {
                    graphics.drawString(new StringBuffer(String.valueOf(String.valueOf(i))).append("管能力满的").toString(), 20, 85, 0);
                    graphics.drawString(HARD_DIALOG_LINES[i], 20, 85 + font.getHeight(), 0);
                } else {
                    graphics.drawString(HARD_DIALOG_LINES[i], 20, 85, 0);
                    graphics.drawString(HARD_DIALOG_LINES[i + 1], 20, 85 + font.getHeight(), 0);
                }
            } else {
                graphics.drawString(DIALOG_LINES[i], 20, 85, 0);
                graphics.drawString(DIALOG_LINES[i + 1], 20, 85 + font.getHeight(), 0);
            }
        } else {
            graphics.drawString(DIALOG_LINES[i], 20, 85, 0);
            graphics.drawString(DIALOG_LINES[i + 1], 20, 85 + font.getHeight(), 0);
        }
        heroSprite.draw(graphics, imgCursor, 164, 123, false);
    }

    /**
     * Scrolls up to two banners right to left. The message moves at y 20 and 4 pixels per paint,
     * while the level name or bannerText2 share y 40. The level name takes priority, so
     * bannerText2 waits until it has finished.
     */
    private void paintBanner(Graphics graphics) {
        font = Font.getFont(0, 1, 8);
        graphics.setFont(font);
        graphics.setColor(0);

        // text scrolls in from the right edge until it has fully left the screen
        if (message != null) {
            animPhase += 4;
            graphics.drawString(message, 176 - animPhase, 20, 0);
            try {
                drawClipped(graphics, headImage, 176 - animPhase - headImage.getWidth() / 4, 20, HEAD_FRAMES[currentLane][0], HEAD_FRAMES[currentLane][1], HEAD_FRAMES[currentLane][2], HEAD_FRAMES[currentLane][3]);
            } catch (Exception e) {
                System.out.println("RoleDialog");
            }
            // A banner ends once its offset passes the screen width plus one '中' width per
            // character. For example, 5 characters with a width of 12 end when animPhase passes
            // 236, on the 60th paint.
            if (animPhase > 176 + message.length() * font.charWidth('中')) {
                animPhase = 0;
                message = null;
            }
        }
        if (levelName != null) {
            spawnDelay += 3;
            graphics.drawString(levelName, 176 - spawnDelay, 40, 0);
            if (spawnDelay > 176 + levelName.length() * font.charWidth('中')) {
                levelName = null;
                // Resetting to -70 rather than 0 makes the next level name start 70 pixels off the
                // right edge, adding a pause of about 24 paints before it enters.
                spawnDelay = -70;
                return;
            }
        } else if (bannerText2 != null) {
            // The scroll speed is redrawn from randomRange(3, 5) on every paint, so this banner
            // moves unevenly.
            horizonY += randomRange(3, 5);
            graphics.drawString(bannerText2, 176 - horizonY, 40, 0);
            try {
                // bannerIndex2 is used one-based here. A value of 0 gives row -1, the array access
                // throws, and the catch below skips the icon while the text still scrolls.
                drawClipped(graphics, headImage, 176 - horizonY - headImage.getWidth() / 4, 40, HEAD_FRAMES[bannerIndex2 - 1][0], HEAD_FRAMES[bannerIndex2 - 1][1], HEAD_FRAMES[bannerIndex2 - 1][2], HEAD_FRAMES[bannerIndex2 - 1][3]);
            } catch (Exception e) {
                // the head icon is optional; the text is still shown
            }
            if (horizonY > 176 + bannerText2.length() * font.charWidth('中')) {
                bannerText2 = null;
                horizonY = -70;
            }
        }
    }

    /**
     * Draws the result screen. Its lines are revealed in order as resultStep rises from 2 to 7,
     * and the content differs between normal and hard mode.
     */
    private void paintPanel(Graphics graphics) {

        graphics.drawImage(afterImage, 0, 0, 0);

        drawClipped(graphics, imgLogo, 88 - imgLogo.getWidth() / 2, 8, TITLE_FRAMES[5][0], TITLE_FRAMES[5][1], TITLE_FRAMES[5][2], TITLE_FRAMES[5][3]);

        // result lines appear one by one as resultStep grows
        if (!hardMode) {
            if (resultStep >= 2) {
                drawClipped(graphics, helpImage, 15, 35, RESULT_FRAMES[0][0], RESULT_FRAMES[0][1], RESULT_FRAMES[0][2], RESULT_FRAMES[0][3]);

                // The 9x12 cell at x 90 of fontImage is placed between the two numbers, here
                // bonusLevels and bonusPoints. Hard mode uses the same layout for bestMinutes and
                // bestSeconds.
                drawDigits(graphics, bonusLevels, 120, 35, 1, fontImage, false);

                drawClipped(graphics, fontImage, 132, 35, 90, 0, 9, 12);

                drawDigits(graphics, bonusPoints, 142, 35, 2, fontImage, false);
            }

            if (resultStep >= 3) {
                drawClipped(graphics, helpImage, 15, 55, RESULT_FRAMES[1][0], RESULT_FRAMES[1][1], RESULT_FRAMES[1][2], RESULT_FRAMES[1][3]);
                drawDigits(graphics, players[currentIndex].health, 133, 55, 3, fontImage, false);
            }

            if (resultStep >= 4) {
                drawClipped(graphics, helpImage, 15, 75, RESULT_FRAMES[2][0], RESULT_FRAMES[2][1], RESULT_FRAMES[2][2], RESULT_FRAMES[2][3]);
                drawDigits(graphics, bonus, 142, 75, 2, fontImage, false);
            }

            if (resultStep >= 5) {
                drawClipped(graphics, helpImage, 15, 95, RESULT_FRAMES[3][0], RESULT_FRAMES[3][1], RESULT_FRAMES[3][2], RESULT_FRAMES[3][3]);
                // difficulty2 is zero-based, so it is shown plus one; difficulty 0 displays as 1.
                drawDigits(graphics, difficulty2 + 1, 150, 95, 1, fontImage, false);
            }
            if (resultStep >= 6) {
                drawClipped(graphics, helpImage, 15, 135, RESULT_FRAMES[4][0], RESULT_FRAMES[4][1], RESULT_FRAMES[4][2], RESULT_FRAMES[4][3]);
                // calculateScore is called on every paint from step 6 on, and the total score
                // follows at step 7.
                drawDigits(graphics, calculateScore(), 110, 135, 5, fontImage, false);
            }

            if (resultStep >= 7) {
                drawClipped(graphics, helpImage, 43, 180, RESULT_FRAMES[5][0], RESULT_FRAMES[5][1], RESULT_FRAMES[5][2], RESULT_FRAMES[5][3]);
                drawDigits(graphics, score, 110, 180, 5, fontImage, false);
            }
        } else {

            if (resultStep >= 2) {
                drawClipped(graphics, helpImage, 15, 35, RESULT_FRAMES[1][0], RESULT_FRAMES[1][1], RESULT_FRAMES[1][2], RESULT_FRAMES[1][3]);

                drawDigits(graphics, bestMinutes, 120, 35, 1, fontImage, false);

                drawClipped(graphics, fontImage, 132, 35, 90, 0, 9, 12);

                drawDigits(graphics, bestSeconds, 142, 35, 2, fontImage, false);
            }

            if (resultStep >= 3) {
                drawClipped(graphics, helpImage, 15, 55, RESULT_FRAMES[0][0], RESULT_FRAMES[0][1], RESULT_FRAMES[0][2], RESULT_FRAMES[0][3]);

                drawDigits(graphics, level, 151, 55, 1, fontImage, false);

            }

            if (resultStep >= 4) {
                drawClipped(graphics, helpImage, 15, 75, RESULT_FRAMES[2][0], RESULT_FRAMES[2][1], RESULT_FRAMES[2][2], RESULT_FRAMES[2][3]);
                drawDigits(graphics, actionCount, 134, 75, 3, fontImage, false);
            }

            if (resultStep >= 5) {
                drawClipped(graphics, helpImage, 15, 95, RESULT_FRAMES[3][0], RESULT_FRAMES[3][1], RESULT_FRAMES[3][2], RESULT_FRAMES[3][3]);
                drawDigits(graphics, difficulty2 + 1, 150, 95, 1, fontImage, false);
            }

            if (resultStep >= 6) {
                drawClipped(graphics, helpImage, 15, 135, RESULT_FRAMES[4][0], RESULT_FRAMES[4][1], RESULT_FRAMES[4][2], RESULT_FRAMES[4][3]);
                drawDigits(graphics, calculateScore(), 110, 135, 5, fontImage, false);
            }

            if (resultStep >= 7) {
                drawClipped(graphics, helpImage, 43, 180, RESULT_FRAMES[5][0], RESULT_FRAMES[5][1], RESULT_FRAMES[5][2], RESULT_FRAMES[5][3]);
                drawDigits(graphics, score, 110, 180, 5, fontImage, false);
            }
        }
        graphics.setClip(0, 0, 176, 208);
        // The flagDay2 hint and bonusAmount show only before the first result line appears.
        if (resultStep < 2) {
            if (flagDay2) {
                graphics.drawImage(imgHint, 23, 105, 0);
                drawDigits(graphics, bonusAmount, 115, 114, 3, fontImage, false);
            }
        }

        // When showArrow is set, portrait 10 appears only once every line is shown. Otherwise
        // portrait 7 is drawn in its true variant while dialogShown is set. A cleared dialogShown
        // always adds the false variant, even when showArrow is set.
        if (showArrow){
            if (resultStep >= 7) {
                drawPortrait(graphics, 10, false);
            }
        } else if(dialogShown){
            drawPortrait(graphics, 7, true);
        }
        if(!dialogShown)
            drawPortrait(graphics, 7, false);

        drawBottom(graphics, 0, 2);
        drawBottom(graphics, 1, 1);
    }

}
