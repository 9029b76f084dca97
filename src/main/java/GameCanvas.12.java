/*
 * Runs the game screen as a full-screen canvas that advances battle logic, draws the scrolling
 * road scene and HUD, and reacts to visibility changes and key releases. Most state lives in
 * public static fields such as speed, attackPhase, screenState, players, enemies and messages, so
 * other classes read and write it directly. Each frame, updateBattle turns the three charge bars
 * into an attack phase, picks the current player's animation and adjusts gameData.position and the
 * player's sideways offset. processEvents takes one queued message per call and spawns what it
 * asks for. drawHud, drawLives and drawPortrait only read that state, except for drawPortrait's
 * own slide counters.
 */
import com.nokia.mid.ui.FullCanvas;
import java.util.Vector;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/* class file version 47.3 */
public final class GameCanvas extends FullCanvas implements Runnable, GameConstants {
    public static boolean  running = true;
    public static int      speed;
    public static boolean  actionRequested;
    public static boolean  backRequested;
    public static int      attackPhase;
    public static boolean  flagDay6;
    public static boolean  hardMode;
    public static byte     difficulty  = (byte) 4;
    public static byte     bonusLevels;
    public static byte     bonusPoints;
    public static byte     bestMinutes;
    public static byte     bestSeconds;
    public static int      frameCounter;
    public static int      currentLane;
    public static int      currentIndex;
    public static int      actionCount;
    public static byte     bannerIndex     = (byte) 0;
    public static byte     difficulty2     = (byte) 0;
    public static byte     level;
    public static Image    hillsImage;
    public static Image    farHillsImage;
    /**
     * Four player slots; every method works only on the slot picked by currentIndex, so that slot
     * must hold a Sprite before updateBattle or the HUD health bar runs.
     */
    public static Sprite[] players         = new Sprite[4];
    /**
     * Holds Sprite objects; drawHud shows the health of the first one only.
     */
    public static Vector   enemies;
    /**
     * Queue of GameEvent objects consumed front-first by processEvents, one per call.
     */
    public static Vector   messages;
    public static byte     screenState;
    /**
     * Screen state saved by hideNotify before it switches screenState to 14, so the game can later
     * return to where it was.
     */
    private static byte    pendingState;
    private static boolean showArrow;
    public static int      score;
    public static boolean  hardMode2;
    /**
     * Counts frames since the current sideways move began; updateBattle changes animation at fixed
     * counts (3, 7 and 15), and keyReleased sets it back to 0.
     */
    public int             stateTimer;
    /**
     * Movement direction read by updateBattle: 0 is neutral (curve drift only), 1 calls moveBack,
     * 2 calls moveForward; any other value does nothing.
     */
    private byte           cursorDir;
    private boolean        blink;
    /**
     * Horizontal offset of the near hills; drawHud draws three copies one image width apart, so
     * any offset within one width leaves no gap.
     */
    private int            scrollX;
    private int            scrollY;
    private int            statIndex;
    /**
     * Cleared by upgradeStat when the score cannot pay for the chosen stat.
     */
    private boolean        affordable = true;
    /**
     * Makes upgradeStat work in two steps: a call while this is true only clears it, and the next
     * call, with it false, pays and raises the stat.
     */
    private boolean        actionReady = true;
    /**
     * Set by upgradeStat when the chosen stat already equals its maximum.
     */
    private boolean        statMaxed;
    /**
     * How far the portrait panel has slid down, in pixels; it rises or falls by 8 per drawPortrait
     * call, between 0 and the panel's height.
     */
    private int            slideOffset;
    /**
     * Frames counted after the panel is fully down; the portrait contents appear once it exceeds
     * 5.
     */
    private int            slideDelay;
    /**
     * Charge state for bar A (B and C match): 0 charging, 1 full, 2 active and draining.
     * updateBattle moves 0 to 1 and 2 to 0 and counts states at 2 to set attackPhase.
     */
    private byte           buffState1;
    private byte           buffState2;
    private byte           buffState3;
    /**
     * Fill level of a charge bar, capped at 32 when it fills and lowered by one per drain tick
     * while its buff is active.
     */
    private byte           barA;
    private byte           barB;
    private byte           barC;
    private Image[]        imgPlayerF = new Image[3];
    private Image[]        heroImages = new Image[HERO_IMAGE_NAMES.length];
    private Image          cgImage1;
    private Image          downFgImage;
    private Image          fontImage;
    private Image          imgSprite16;
    private Image          hp01Image;
    private Image          barImage;
    private Image          imgLeft;
    private Image          faceImage;
    private Image          backgroundImage3;
    private Image[]        extraImages = new Image[EXTRA_IMAGE_NAMES.length];
    private Image[]        blinkIcons = new Image[BLINK_IMAGE_NAMES.length];
    private MainMidlet     midlet;
    private RoadRenderer   gameData;
    private Camera         camera;
    private byte           cameraMode;

    /**
     * Advances the current player one frame: works out animation speed, charges and drains the
     * three bars, sets attackPhase from how many buffs are active, then applies the move and curve
     * effects for cursorDir.
     */
    private void updateBattle() {
        if (attackPhase == 0) {
            // Animation step rises with speed and falls with the speed stat. With statSpeed 40 the
            // divisor is (160 + 40) / 5 = 40, so speed 120 gives 120 / 40 + 1 = 4; speed 200 would
            // give 6 and is capped to 5.
            players[currentIndex].animationStep = speed / ((160 + players[currentIndex].statSpeed) / 5) + 1;
            if (players[currentIndex].animationStep > 5) {
                players[currentIndex].animationStep = 5;
            }
        } else {
            // Any active attack phase runs the animation at the top step, whatever the speed.
            players[currentIndex].animationStep = 5;
        }

        // Bars only charge while flagDay6 is set, and only on frames where frameCounter divides
        // evenly by the randomRange result.
        if (flagDay6 && frameCounter % randomRange(3, hardMode2 ? 1 : 0) == 0) {
            // The roll picks one bar; note that 2 feeds bar C and 3 feeds bar B.
            int roll = randomRange(1, 3);
            if (roll == 1) {
                // Each hit adds 4 plus statCharge / 20, so statCharge 60 adds 7. Because barA is a
                // byte, the compound add narrows the result back to a byte.
                barA += 4 + players[currentIndex].statCharge / 20;
                ++actionCount;
                // A full bar is clamped to 32 and marked ready (state 1); a bar already at state 1
                // or 2 keeps its state.
                if (barA >= 32) {
                    barA = 32;
                    if (buffState1 == 0) {
                        buffState1 = 1;
                    }
                }
            } else if (roll == 2) {
                barC += 4 + players[currentIndex].statCharge / 20;
                ++actionCount;
                if ((int)barC >= 32) {
                    barC = 32;
                    if (buffState3 == 0) {
                        buffState3 = 1;
                    }
                }
            } else if (roll == 3) {
                barB += 4 + players[currentIndex].statCharge / 20;
                ++actionCount;
                if ((int)barB >= 32) {
                    barB = 32;
                    if (buffState2 == 0) {
                        buffState2 = 1;
                    }
                }
            }
        }

        // Exactly one active buff gives attack phase 1.
        if ((int)this.buffState1 == 2 && this.buffState2 != 2 && this.buffState3 != 2
                || this.buffState1 != 2 && this.buffState2 == 2 && this.buffState3 != 2
                || this.buffState1 != 2 && this.buffState2 != 2 && this.buffState3 == 2) {
            attackPhase = 1;
        }

        // Two or more active buffs give phase 2; the three-buff check below runs after this one so
        // that all three end up as 3.
        if ((int)this.buffState1 == 2 && this.buffState2 == 2
                || this.buffState1 == 2 && this.buffState3 == 2
                || this.buffState2 == 2 && this.buffState3 == 2) {
            attackPhase = 2;
        }

        if (this.buffState1 == 2 && this.buffState2 == 2 && this.buffState3 == 2) {
            attackPhase = 3;
        }

        // No active buffs resets the phase to 0, so these four checks together set attackPhase to
        // the count of active buffs.
        if (this.buffState1 != 2 && this.buffState2 != 2 && this.buffState3 != 2) {
            attackPhase = 0;
        }

        // Active bars drain one point every few frames; the period grows with endurance:
        // statEndurance 20 gives 5 + 30 / 30 - 1 = 5 frames, and 50 gives 5 + 60 / 30 - 1 = 6.
        if ((int)this.buffState1 == 2 && frameCounter % (5 + (players[currentIndex].statEndurance + 10) / 30 - 1) == 0) {
            --barA;
            // When a bar empties its buff ends, stateTimer restarts and attackPhase drops by one,
            // so the phase shown for the rest of this frame matches the buffs still active.
            if ((int)barA <= 0) {
                buffState1 = 0;
                stateTimer = 0;
                --attackPhase;
            }
        }

        if ((int)this.buffState2 == 2 && frameCounter % (5 + (players[currentIndex].statEndurance + 10) / 30 - 1) == 0) {
            --barB;
            if ((int)barB <= 0) {
                buffState2 = 0;
                stateTimer = 0;
                --attackPhase;
            }
        }

        if ((int)this.buffState3 == 2 && frameCounter % (5 + (players[currentIndex].statEndurance + 10) / 30 - 1) == 0) {
            --barC;
            if ((int)barC <= 0) {
                buffState3 = 0;
                stateTimer = 0;
                --attackPhase;
            }
        }

        switch(this.cursorDir) {
        case 0:
            // A stopped player falls back to animation 0.
            if (speed == 0 && players[currentIndex].getAnimation() != 0) {
                players[currentIndex].setAnimation(0);
            }

            // While moving and not pressed against either limit, the running animation follows
            // attackPhase: 1 for phase 0, then 2, 3 and 4 for phases 1 to 3.
            if (speed > 0 && !players[currentIndex].atBackLimit && !players[currentIndex].atFrontLimit) {
                if (attackPhase == 1 && players[currentIndex].getAnimation() != 2) {
                    players[currentIndex].setAnimation(2);
                }

                if (attackPhase == 2 && players[currentIndex].getAnimation() != 3) {
                    players[currentIndex].setAnimation(3);
                }

                if (attackPhase == 3 && players[currentIndex].getAnimation() != 4) {
                    players[currentIndex].setAnimation(4);
                }

                if (attackPhase == 0 && players[currentIndex].getAnimation() != 1) {
                    players[currentIndex].setAnimation(1);
                }
            }

            // Road curves push the player sideways
            if (gameData.curve > 0) {
                if (!players[currentIndex].atBackLimit && speed != 0) {
                    // Drift grows with the square of speed plus a quarter of the curve: speed 150
                    // and curve 8 give 22500 / 22500 + 8 / 4 = 3 pixels per frame.
                    players[currentIndex].offsetX -= speed * speed / 22500 + gameData.curve / 4;
                } else if (speed == 0) {
                    players[currentIndex].setAnimation(0);
                    stateTimer = 0;
                }
            }

            if (gameData.curve < 0) {
                if (!players[currentIndex].atFrontLimit && speed != 0) {
                    // Mirror of the case above; subtracting the negative curve / 4 makes it add,
                    // so curve -8 at speed 150 also gives 3.
                    players[currentIndex].offsetX += speed * speed / 22500 - gameData.curve / 4;
                } else if (speed == 0) {
                    players[currentIndex].setAnimation(0);
                    stateTimer = 0;
                }
            }
            break;
        // Backward move: animation changes at frames 3 and 15, with the frames chosen by
        // attackPhase, or animation 22 at frame 7 if the player is already at the back limit.
        case 1:
            ++stateTimer;
            if (players[currentIndex].atBackLimit) {
                if (stateTimer == 7) {
                    players[currentIndex].setAnimation(22);
                }
            } else if (attackPhase > 0) {
                if (stateTimer == 3) {
                    if (attackPhase == 1) {
                        players[currentIndex].setAnimation(7);
                    }

                    if (attackPhase == 2) {
                        players[currentIndex].setAnimation(8);
                    }

                    if (attackPhase == 3) {
                        players[currentIndex].setAnimation(9);
                    }
                }

                if (stateTimer == 15) {
                    if (attackPhase == 1) {
                        players[currentIndex].setAnimation(10);
                    }

                    if (attackPhase == 2) {
                        players[currentIndex].setAnimation(11);
                    }

                    if (attackPhase == 3) {
                        players[currentIndex].setAnimation(12);
                    }
                }
            } else {
                if (stateTimer == 3) {
                    players[currentIndex].setAnimation(5);
                }

                if (stateTimer == 15) {
                    players[currentIndex].setAnimation(6);
                }
            }

            this.moveBack();
            // Combined with the same check after the switch, a backward move held past 25 frames
            // at speed 120 or more takes 640 off gameData.position each frame.
            if (stateTimer > 25 && speed >= 120) {
                gameData.position -= 320;
            }
            break;
        // Forward move uses the same timing as the backward one, with animations 13 to 20, or 22
        // at frame 7 if the player is at the front limit.
        case 2:
            ++stateTimer;
            if (players[currentIndex].atFrontLimit) {
                if (stateTimer == 7) {
                    players[currentIndex].setAnimation(22);
                }
            } else if (attackPhase > 0) {
                if (stateTimer == 3) {
                    if (attackPhase == 1) {
                        players[currentIndex].setAnimation(15);
                    }

                    if (attackPhase == 2) {
                        players[currentIndex].setAnimation(16);
                    }

                    if (attackPhase == 3) {
                        players[currentIndex].setAnimation(17);
                    }
                }

                if (stateTimer == 15) {
                    if (attackPhase == 1) {
                        players[currentIndex].setAnimation(18);
                    }

                    if (attackPhase == 2) {
                        players[currentIndex].setAnimation(19);
                    }

                    if (attackPhase == 3) {
                        players[currentIndex].setAnimation(20);
                    }
                }
            } else {
                if (stateTimer == 3) {
                    players[currentIndex].setAnimation(13);
                }

                if (stateTimer == 15) {
                    players[currentIndex].setAnimation(14);
                }
            }

            this.moveForward();
            break;
        default:
            break;
        }

        // Runs for every direction, so any move held past 25 frames at speed 120 or more pulls
        // gameData.position back by 320 per frame.
        if (stateTimer > 25 && speed >= 120) {
            gameData.position -= 320;
        }

        if (backRequested) {
            gameData.position -= 320;
        }

        // While animation 22 plays, actionRequested is cleared and position drops by 1280 every
        // frame; a stopped player is returned to animation 0 at once.
        if (players[currentIndex].getAnimation() == 22) {
            actionRequested = false;
            gameData.position -= 1280;
            if (speed == 0) {
                players[currentIndex].setAnimation(0);
            }
        }

        // Animation 21 works the same way with a smaller pull-back of 640.
        if (players[currentIndex].getAnimation() == 21) {
            actionRequested = false;
            gameData.position -= 640;
            if (speed == 0) {
                players[currentIndex].setAnimation(0);
            }
        }

    }

    /**
     * Draws three try icons whose frames follow difficulty: 4 shows three row-0 frames and each
     * lower value turns one more into a row-2 frame. Value 1 uses cgImage1 as its background, and
     * values outside 1 to 4 draw nothing.
     */
    private void drawLives(Graphics g) {
        if (difficulty == 4) {
            g.drawImage(backgroundImage3, 50, 50, 0);
            drawClipped(g, imgSprite16, 60, 100, TRY_ICON_FRAMES[0][0], TRY_ICON_FRAMES[0][1], TRY_ICON_FRAMES[0][2], TRY_ICON_FRAMES[0][3]);
            drawClipped(g, imgSprite16, 80, 100, TRY_ICON_FRAMES[0][0], TRY_ICON_FRAMES[0][1], TRY_ICON_FRAMES[0][2], TRY_ICON_FRAMES[0][3]);
            drawClipped(g, imgSprite16, 100, 100, TRY_ICON_FRAMES[0][0], TRY_ICON_FRAMES[0][1], TRY_ICON_FRAMES[0][2], TRY_ICON_FRAMES[0][3]);
        } else if (difficulty == 3) {
            g.drawImage(backgroundImage3, 50, 50, 0);
            drawClipped(g, imgSprite16, 60, 100, TRY_ICON_FRAMES[2][0], TRY_ICON_FRAMES[2][1], TRY_ICON_FRAMES[2][2], TRY_ICON_FRAMES[2][3]);
            drawClipped(g, imgSprite16, 80, 100, TRY_ICON_FRAMES[0][0], TRY_ICON_FRAMES[0][1], TRY_ICON_FRAMES[0][2], TRY_ICON_FRAMES[0][3]);
            drawClipped(g, imgSprite16, 100, 100, TRY_ICON_FRAMES[0][0], TRY_ICON_FRAMES[0][1], TRY_ICON_FRAMES[0][2], TRY_ICON_FRAMES[0][3]);
        } else if (difficulty == 2) {
            g.drawImage(backgroundImage3, 50, 50, 0);
            drawClipped(g, imgSprite16, 60, 100, TRY_ICON_FRAMES[2][0], TRY_ICON_FRAMES[2][1], TRY_ICON_FRAMES[2][2], TRY_ICON_FRAMES[2][3]);
            drawClipped(g, imgSprite16, 80, 100, TRY_ICON_FRAMES[2][0], TRY_ICON_FRAMES[2][1], TRY_ICON_FRAMES[2][2], TRY_ICON_FRAMES[2][3]);
            drawClipped(g, imgSprite16, 100, 100, TRY_ICON_FRAMES[0][0], TRY_ICON_FRAMES[0][1], TRY_ICON_FRAMES[0][2], TRY_ICON_FRAMES[0][3]);
        }

        if (difficulty == 1) {
            g.drawImage(cgImage1, 50, 50, 0);
            drawClipped(g, imgSprite16, 60, 100, TRY_ICON_FRAMES[2][0], TRY_ICON_FRAMES[2][1], TRY_ICON_FRAMES[2][2], TRY_ICON_FRAMES[2][3]);
            drawClipped(g, imgSprite16, 80, 100, TRY_ICON_FRAMES[2][0], TRY_ICON_FRAMES[2][1], TRY_ICON_FRAMES[2][2], TRY_ICON_FRAMES[2][3]);
            drawClipped(g, imgSprite16, 100, 100, TRY_ICON_FRAMES[2][0], TRY_ICON_FRAMES[2][1], TRY_ICON_FRAMES[2][2], TRY_ICON_FRAMES[2][3]);
        }
    }

    // Upgrade cost rises every 10 points above the base value; stats outside the current lane cost more
    private void upgradeStat() {
        // The chosen stat costs 150 per step when it is the current lane and 200 otherwise; each
        // stat follows the same flow with its own base and max fields.
        if (statIndex == currentLane) {
            if (statIndex == 0) {
                // Cost is (stat - base) / 10 + 1 steps: speed 35 over base 20 gives 15 / 10 + 1 =
                // 2 steps, so 300 here and 400 off-lane.
                if (score >= ((players[currentIndex].statSpeed - players[currentIndex].baseSpeed) / 10 + 1) * 150) {
                    // A stat at or above its max is never raised; the call only clears actionReady
                    // and flags statMaxed when the stat equals the max exactly.
                    if (actionReady || players[currentIndex].statSpeed >= players[currentIndex].maxSpeed) {
                        actionReady = false;
                        if (players[currentIndex].statSpeed == players[currentIndex].maxSpeed) {
                            statMaxed = true;
                        }
                    } else {
                        // The cost is recomputed from the stat before raiseStat changes it, so the
                        // player pays the current price.
                        score -= ((players[currentIndex].statSpeed - players[currentIndex].baseSpeed) / 10 + 1) * 150;
                        this.raiseStat();
                        actionReady = true;
                    }
                } else {
                    this.affordable = false;
                }
            } else if (statIndex == 1) {
                if (score >= ((players[currentIndex].statCharge - players[currentIndex].baseCharge) / 10 + 1) * 150) {
                    if (actionReady || players[currentIndex].statCharge >= players[currentIndex].maxCharge) {
                        actionReady = false;
                        if (players[currentIndex].statCharge == players[currentIndex].maxCharge) {
                            statMaxed = true;
                        }
                    } else {
                        score -= ((players[currentIndex].statCharge - players[currentIndex].baseCharge) / 10 + 1) * 150;
                        this.raiseStat();
                        actionReady = true;
                    }
                } else {
                    this.affordable = false;
                }
            } else if (statIndex == 2) {
                if (score >= ((players[currentIndex].statPower - players[currentIndex].basePower) / 10 + 1) * 150) {
                    if (actionReady || players[currentIndex].statPower >= players[currentIndex].maxPower) {
                        actionReady = false;
                        if (players[currentIndex].statPower == players[currentIndex].maxPower) {
                            statMaxed = true;
                        }
                    } else {
                        score -= ((players[currentIndex].statPower - players[currentIndex].basePower) / 10 + 1) * 150;
                        this.raiseStat();
                        actionReady = true;
                    }
                } else {
                    this.affordable = false;
                }
            } else if (statIndex == 3) {
                if (score >= ((players[currentIndex].statEndurance - players[currentIndex].baseEndurance) / 10 + 1) * 150) {
                    if (actionReady || players[currentIndex].statEndurance >= players[currentIndex].maxEndurance) {
                        actionReady = false;
                        if (players[currentIndex].statEndurance == players[currentIndex].maxEndurance) {
                            statMaxed = true;
                        }
                    } else {
                        score -= ((players[currentIndex].statEndurance - players[currentIndex].baseEndurance) / 10 + 1) * 150;
                        this.raiseStat();
                        actionReady = true;
                    }
                } else {
                    this.affordable = false;
                }
            }
        } else if (statIndex == 0) {
            if (score >= ((players[currentIndex].statSpeed - players[currentIndex].baseSpeed) / 10 + 1) * 200) {
                if (actionReady || players[currentIndex].statSpeed >= players[currentIndex].maxSpeed) {
                    actionReady = false;
                    if (players[currentIndex].statSpeed == players[currentIndex].maxSpeed) {
                        statMaxed = true;
                    }
                } else {
                    score -= ((players[currentIndex].statSpeed - players[currentIndex].baseSpeed) / 10 + 1) * 200;
                    this.raiseStat();
                    actionReady = true;
                }
            } else {
                this.affordable = false;
            }
        } else if (statIndex == 1) {
            if (score >= ((players[currentIndex].statCharge - players[currentIndex].baseCharge) / 10 + 1) * 200) {
                if (actionReady || players[currentIndex].statCharge >= players[currentIndex].maxCharge) {
                    actionReady = false;
                    if (players[currentIndex].statCharge == players[currentIndex].maxCharge) {
                        statMaxed = true;
                    }
                } else {
                    score -= ((players[currentIndex].statCharge - players[currentIndex].baseCharge) / 10 + 1) * 200;
                    this.raiseStat();
                    actionReady = true;
                }
            } else {
                this.affordable = false;
            }
        } else if (statIndex == 2) {
            if (score >= ((players[currentIndex].statPower - players[currentIndex].basePower) / 10 + 1) * 200) {
                if (actionReady || players[currentIndex].statPower >= players[currentIndex].maxPower) {
                    actionReady = false;
                    if (players[currentIndex].statPower == players[currentIndex].maxPower) {
                        statMaxed = true;
                    }
                } else {
                    score -= ((players[currentIndex].statPower - players[currentIndex].basePower) / 10 + 1) * 200;
                    this.raiseStat();
                    actionReady = true;
                }
            } else {
                this.affordable = false;
            }
        } else if (statIndex == 3) {
            if (score >= ((players[currentIndex].statEndurance - players[currentIndex].baseEndurance) / 10 + 1) * 200) {
                if (actionReady || players[currentIndex].statEndurance >= players[currentIndex].maxEndurance) {
                    actionReady = false;
                    if (players[currentIndex].statEndurance == players[currentIndex].maxEndurance) {
                        statMaxed = true;
                    }
                } else {
                    score -= ((players[currentIndex].statEndurance - players[currentIndex].baseEndurance) / 10 + 1) * 200;
                    this.raiseStat();
                    actionReady = true;
                }
            } else {
                this.affordable = false;
            }
        }

    }

    /**
     * Slides a panel down from above the screen while opening, or back up when closing is true,
     * then shows the hero portrait, face and arrow frames once the panel has rested for more than
     * 5 frames.
     */
    private void drawPortrait(Graphics g, int heroIndex, boolean closing) {
        // (176 - width) / 2 centres the panel in a 176-pixel width, and drawing it at slideOffset
        // - height keeps it above the top edge until slideOffset reaches its height.
        g.drawImage(this.downFgImage, (176 - this.downFgImage.getWidth()) / 2, this.slideOffset - this.downFgImage.getHeight(), 0);
        if (!closing) {
            if (this.slideOffset < this.downFgImage.getHeight()) {
                this.slideOffset += 8;
            }
        } else if (this.slideOffset > 0) {
            // Closing resets slideDelay, so the contents vanish at once and reopening waits the
            // full delay again.
            this.slideOffset -= 8;
            this.slideDelay = 0;
        }

        if (this.slideOffset - this.downFgImage.getHeight() >= 0) {
            ++this.slideDelay;
            if (this.slideDelay > 5) {
                g.drawImage(this.heroImages[heroIndex], (176 - this.downFgImage.getWidth()) / 2 + 15, 70, 0);
                if (this.blink) {
                    // bannerIndex 0 or 1 selects arrow frames 2 or 3, and higher values select
                    // bannerIndex - 2. This branch reads face frame difficulty2 - 1, so
                    // difficulty2 must be at least 1 whenever blink is set here.
                    if (bannerIndex <= 1) {
                        drawClipped(g, this.faceImage, 40, 90, FACE_FRAMES[difficulty2 - 1][0], FACE_FRAMES[difficulty2 - 1][1], FACE_FRAMES[difficulty2 - 1][2], FACE_FRAMES[difficulty2 - 1][3]);
                        drawClipped(g, this.imgLeft, 80, 71, ARROW_FRAMES[bannerIndex + 2][0], ARROW_FRAMES[bannerIndex + 2][1], ARROW_FRAMES[bannerIndex + 2][2], ARROW_FRAMES[bannerIndex + 2][3]);
                    } else {
                        drawClipped(g, this.faceImage, 40, 90, FACE_FRAMES[difficulty2][0], FACE_FRAMES[difficulty2][1], FACE_FRAMES[difficulty2][2], FACE_FRAMES[difficulty2][3]);
                        drawClipped(g, this.imgLeft, 80, 71, ARROW_FRAMES[bannerIndex - 2][0], ARROW_FRAMES[bannerIndex - 2][1], ARROW_FRAMES[bannerIndex - 2][2], ARROW_FRAMES[bannerIndex - 2][3]);
                    }
                }

                // The second face sits one frame to the right of the blink face (difficulty2, or
                // difficulty2 + 1), with the arrow drawn further left.
                if (showArrow) {
                    if (bannerIndex <= 1) {
                        drawClipped(g, this.faceImage, 110, 70, FACE_FRAMES[difficulty2][0], FACE_FRAMES[difficulty2][1], FACE_FRAMES[difficulty2][2], FACE_FRAMES[difficulty2][3]);
                        drawClipped(g, this.imgLeft, 60, 70, ARROW_FRAMES[bannerIndex + 2][0], ARROW_FRAMES[bannerIndex + 2][1], ARROW_FRAMES[bannerIndex + 2][2], ARROW_FRAMES[bannerIndex + 2][3]);
                    } else {
                        drawClipped(g, this.faceImage, 110, 70, FACE_FRAMES[difficulty2 + 1][0], FACE_FRAMES[difficulty2 + 1][1], FACE_FRAMES[difficulty2 + 1][2], FACE_FRAMES[difficulty2 + 1][3]);
                        drawClipped(g, this.imgLeft, 60, 70, ARROW_FRAMES[bannerIndex - 2][0], ARROW_FRAMES[bannerIndex - 2][1], ARROW_FRAMES[bannerIndex - 2][2], ARROW_FRAMES[bannerIndex - 2][3]);
                    }
                }
            }
        }

    }

    /**
     * Draws the scene above the road and the top bar: tiled near hills, slower far hills, a centre
     * image chosen by the curve's sign, then either the level, progress and time readout or the
     * health bars and bonus counter.
     */
    private void drawHud(Graphics g) {
        g.drawImage(hillsImage, scrollX, 84 - hillsImage.getHeight(), 0);
        g.drawImage(hillsImage, hillsImage.getWidth() + scrollX, 84 - hillsImage.getHeight(), 0);
        g.drawImage(hillsImage, -hillsImage.getWidth() + scrollX, 84 - hillsImage.getHeight(), 0);
        // Far hills move by scrollY / 3, so they shift a third as fast as their offset and read as
        // distant.
        g.drawImage(farHillsImage, hillsImage.getWidth() / 4 + scrollY / 3, 84 - farHillsImage.getHeight(), 0);
        // Positive curve shows image 0, negative shows 1 and straight road shows 2, each centred
        // on x 88 with its bottom 40 pixels above y 104.
        if (gameData.curve > 0) {
            g.drawImage(imgPlayerF[0], 88 - imgPlayerF[0].getWidth() / 2, 104 - imgPlayerF[0].getHeight() - 40, 0);
        } else if (gameData.curve < 0) {
            g.drawImage(imgPlayerF[1], 88 - imgPlayerF[1].getWidth() / 2, 104 - imgPlayerF[1].getHeight() - 40, 0);
        } else {
            g.drawImage(imgPlayerF[2], 88 - imgPlayerF[2].getWidth() / 2, 104 - imgPlayerF[2].getHeight() - 40, 0);
        }

        if (hardMode) {
            g.drawImage(extraImages[0], 0, 0, 0);
            drawDigits(g, level, 5, 2, 1, fontImage, false);
            // The progress marker moves over 80 pixels from x 34: halfway along the track it sits
            // at 34 + 40 = 74. trackLength must not be 0.
            g.drawImage(extraImages[1], 34 + gameData.progress * 80 / gameData.trackLength, 6, 0);
            drawDigits(g, bestMinutes, 130, 2, 1, fontImage, false);
            // Draws the separator glyph from the font sheet between minutes and seconds.
            drawClipped(g, fontImage, 140, 3, 90, 0, 9, 12);
            drawDigits(g, bestSeconds, 150, 2, 2, fontImage, false);
        } else {
            g.drawImage(hp01Image, 0, 0, 0);
            if (players[currentIndex] != null) {
                // A health of 1 to 20 alternates two warning icons on even and odd frames; 0 shows
                // neither.
                if (players[currentIndex].health <= 20 && players[currentIndex].health > 0) {
                    if (frameCounter % 2 == 0) {
                        g.drawImage(this.blinkIcons[0], 11, 1, 0);
                    } else {
                        g.drawImage(this.blinkIcons[1], 10, 0, 0);
                    }
                }

                // The clip width sets how much of the bar shows: health 90 reveals 30 pixels. The
                // clip stays in force for the drawing that follows.
                g.setClip(13, 3, players[currentIndex].health / 3, barImage.getHeight());
                g.drawImage(barImage, 13, 3, 0);
            }

            if (enemies.size() != 0) {
                // The enemy bar uses the same scale, for the first enemy in the list only.
                g.setClip(125, 3, ((Sprite) enemies.firstElement()).health / 3, barImage.getHeight());
                g.drawImage(barImage, 125, 3, 0);
            }

            drawDigits(g, bonusLevels, 70, 3, 1, fontImage, false);
            drawClipped(g, fontImage, 78, 3, 90, 0, 9, 12);
            drawDigits(g, bonusPoints, 88, 3, 2, fontImage, false);
        }

    }

    /**
     * Handles at most one queued message per call, the oldest one. Types 2 to 4 spawn effects, 5
     * and 6 spawn a robot with argument 1 or 2, and 7 spawns a coin. Any other type is discarded
     * with no effect.
     */
    private void processEvents() {
        if (messages.size() != 0) {
            GameEvent event;
            if ((event = (GameEvent) messages.firstElement()).type == 2) {
                this.spawnEffect(2);
            } else if (event.type == 3) {
                this.spawnEffect(3);
            } else if (event.type == 4) {
                this.spawnEffect(4);
            } else if (event.type == 5) {
                this.spawnRobot(5, 1);
            } else if (event.type == 6) {
                this.spawnRobot(5, 2);
            } else if (event.type == 7) {
                this.spawnCoin(12);
            }

            // The message is removed whatever its type, so an unknown type cannot block the queue.
            messages.removeElement(event);
        }

    }

    /**
     * Called when the canvas is hidden: pauses the camera and moves to pause state 14, keeping the
     * previous state in pendingState.
     */
    public final void hideNotify() {
        // Skips states 23 and 14 and any pending alert, so a second hide while already paused
        // cannot overwrite pendingState with 14.
        if (screenState != 23 && screenState != 14 && this.midlet.pendingAlert == null) {
            this.camera.pause(this.cameraMode);
            pendingState = screenState;
            screenState = 14;
        }
    }

    /**
     * In screen states 9 and 10, releasing any key ends the current move: cursorDir goes back to
     * neutral, the move timer restarts and the back pull-back in updateBattle stops.
     */
    public final void keyReleased(int key) {
        if (screenState == 10 || screenState == 9) {
            this.stateTimer = 0;
            this.cursorDir = 0;
            backRequested = false;
        }

    }
}
