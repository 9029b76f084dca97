/*
 * Draws a pseudo-3D road one scanline at a time and places rivals, projectiles, roadside items and
 * pickups on its rows. Each update call advances speed, road curvature, dash scrolling, distance
 * and rival positions. The constructor loads the scenery images, sets the level's time limit and
 * target distance, and builds the per-row tables through initTables. update writes swing,
 * dashPhase and distance, which paintRoad reads while it rewrites drawX for rows 1 to 75; sprites
 * painted after paintRoad in the same frame therefore use that frame's curve. Items, pickups and
 * falling projectiles turn a track distance d into a row with (5776 - 25d) / (76 + d), which gives
 * row 76 at d = 0 and row 0 at d = 222.
 */
import java.io.DataInputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Names such as sceneryPaths, levelTargets, tutorialPaths and palette0 to palette3 are used
 * unqualified, so they are inherited through GameConstants. Every per-row array is sized once in
 * initTables and then reused each frame.
 */
public final class RoadRenderer implements GameConstants {
    /**
     * Rows 0 to 109 are tracked, but paintRoad only draws rows 75 down to 1. Rows 76 and up keep
     * the static drawX and halfWidth from initTables, and item and pickup placement still reaches
     * row 76 at distance 0.
     */
    private static final int ROW_COUNT = 110;
    /**
     * Width gained between the top row and row 76. halfWidth grows from 20 by i*102/76, so row 38
     * gets 20 + 51 = 71.
     */
    private static final int ROAD_WIDTH_NEAR = 102;
    /**
     * One in 16.16 fixed point. scale[i] is halfWidth[i] relative to 102 in this unit, so row 38
     * gives 65536*71/102 = 45618.
     */
    private static final int ROAD_SCALE = 65536;
    /**
     * Row count over which the width grows linearly. It is also the first row of the static band
     * that the second loop of initTables fills.
     */
    private static final int TUNNEL_SEG = 76;

    // --- Curve multiplier lookup (16.16 fixed point) ---
    public int[] curveGrowth = new int[]{
        66300, 66810, 67320, 67830, 68340, 68595, 68850, 68977, 69105, 69232,
        69360, 69487, 69615, 69742, 69870, 69997, 70125, 70252, 70380, 70507
    };

    // --- Road geometry per screen row ---
    public int[] leftBase;
    /**
     * Half the road width per row in pixels; the road body runs 2*halfWidth + 2 pixels right of
     * drawX. leftBase and halfWidth use the same truncated term, so leftBase + halfWidth is 87 on
     * every row from 1 to 75.
     */
    public int[] halfWidth;
    /**
     * Thickness of the edge and centre lines per row: i*8/76, but at least 1. Rows 0 and 76 and
     * above stay 0.
     */
    public int[] lineWidth;
    /**
     * Left road edge per row for the current frame: leftBase plus the curve offset. paintRoad
     * rewrites it for rows 1 to 75 on each paint.
     */
    public int[] drawX;
    /**
     * Written alongside drawX in the same paintRoad pass, so it holds the same values once that
     * pass ends.
     */
    public int[] prevDrawX;
    /**
     * Width factor per row relative to the near road width. Row 0 copies scale[1], and rows 76
     * onward copy scale[75].
     */
    public int[] scale;
    /**
     * markers[phase][row] says whether the centre dash is lit on that row for scroll phase 0 to
     * 19. initTables sets rows 0 to 93 at most; higher rows stay false.
     */
    public boolean[][] markers;

    // --- Level/mode ---
    public int level;
    /**
     * Rival kind that updateTargets runs at speedMax and rubber-bands around the player with +20
     * and -10. Its (kind - 1) % 4 also feeds the banner slots.
     */
    private int aiLaneA;
    /**
     * Second rubber-banded rival kind, adjusted by +10 and -20 instead.
     */
    private int aiLaneB;

    // --- Timers and counters ---
    public int swing;
    /**
     * swing in 8.8 fixed point. update moves it toward the current curve target and then takes
     * swing = swingAccum >> 8.
     */
    public int swingAccum;
    /**
     * Index 0 to 8 into the level's row of targetTable. It wraps from 9 back to 0.
     */
    public int stepIndex;
    /**
     * Counts down once per update. When it goes negative while the car is moving, it reloads with
     * 384 - speed, so faster driving reaches the next curve target sooner.
     */
    public int stepTimer;
    /**
     * Drives the side-image slide in paintEnemy. States 0 and 1 reset it to 0, and each state-2
     * call adds 12.
     */
    private int bgOffset;
    /**
     * Current dash scroll phase, 0 to 19, taken from dashPhaseFrac >> 8.
     */
    public int dashPhase;
    /**
     * dashPhase in 8.8 fixed point. Each moving update adds speed*12, or speed*15 during an
     * attack.
     */
    public int dashPhaseFrac;
    /**
     * Loop row of paintRoad, kept as a field. It is 0 after each paint.
     */
    public int rowIdx;
    /**
     * Player speed in 8.8 fixed point. GameCanvas.speed is this value >> 8, so adding 320 here
     * raises the visible speed by 1.25.
     */
    public int speed;
    /**
     * Accumulated travel of a falling projectile. It grows by (speed << 8) / 40 per paintEnemy
     * call and belongs to the renderer, not to the projectile passed in.
     */
    public int accum;
    /**
     * accum >> 7: how many rows a falling projectile has moved back along the road. Above 160,
     * enemyShots is cleared.
     */
    public int accumRow;
    /**
     * World positions of the first six rivals, copied on each hard-mode update.
     */
    public int[] positions;

    // --- Race progress ---
    public int distance;
    /**
     * Distance that updateTargets treats as the level's end. The tutorial replaces it with 180000
     * and leaves finishDist unchanged.
     */
    public int targetDist;
    /**
     * Distance the finish sequence is measured from. Within 12000 of it, update starts advancing
     * groundY and paintRoad draws the finish bands.
     */
    public int finishDist;

    // --- Race state flags ---
    public boolean introPending;
    /**
     * Set once introTimer reaches 0. Until then update returns early, and paintRoad adds no
     * jitter.
     */
    public boolean raceStarted;
    /**
     * While set, each update lowers the 8.8 speed by 32000, which is 125 on GameCanvas.speed.
     */
    public boolean braking;

    // --- Finish line ---
    public int finishTicks;

    // --- Intro countdown ---
    public int introTimer;

    // --- Target curve table (6 levels x 9 steps) ---
    public int[][] targetTable = new int[][] {
        { 0, 0, 4, 0, 8, -5, 6, -7, 0 },
        { 0, -6, 8, -9, 10, -7, 5, 8, 0 },
        { 0, -5, 10, -9, 8, -10, 11, 12, 0 },
        { 0, 9, -10, 8, -12, 11, -9, 10, 0 },
        { 0, -13, 12, -9, 14, -12, 13, -14, 0 },
        { 0, 0, 0, 0, 0, 0, 0, 0, 0 }
    };

    /**
     * bgIdx picks the scenery images and the distance and time group (0-1 or 2-3), and level picks
     * the entry within that group. A bgIdx outside 0 to 3 or a level outside 0 to 4 leaves the
     * clock untouched and leaves targetDist and finishDist at 0.
     */
    public RoadRenderer(int bgIdx, int level) {
        GameCanvas.mapSceneryImage = loadImage(sceneryPaths[bgIdx]);
        GameCanvas.hillsImage = loadImage(hillsPaths[bgIdx]);
        GameCanvas.farHillsImage = loadImage(farHillsPaths[bgIdx]);
        this.level = level;
        // Each AI kind is drawn at random. If a kind's (kind - 1) % 4 equals the player's lane,
        // kind A is rerolled once and can match again. Kind B is bumped by one instead, which
        // always moves its slot off that lane.
        this.aiLaneA = GameCanvas.randomRange(1, 8);
        this.aiLaneB = GameCanvas.randomRange(1, 8);
        if ((aiLaneA - 1) % 4 == GameCanvas.currentLane) {
            this.aiLaneA = GameCanvas.randomRange(1, 8);
        }
        if ((aiLaneB - 1) % 4 == GameCanvas.currentLane) {
            this.aiLaneB = aiLaneB + 1;
        }
        System.out.println("Ai_index=" + aiLaneA);
        System.out.println("Ai_index1=" + aiLaneB);
        // Hard mode takes the target from row 0 of levelTargets, indexed by level. Normal mode
        // uses fixed distances rising from 480000 to 1750000. In every case finishDist is set
        // equal to targetDist.
        if (bgIdx == 0 || bgIdx == 1) {
            switch (level) {
                case 0:
                    GameCanvas.timeLeftMinutes = 2;
                    GameCanvas.timeLeftSeconds = 0;
                    if (GameCanvas.hardMode) {
                        targetDist = levelTargets[0][level];
                    } else {
                        targetDist = 480000;
                    }
                    finishDist = targetDist;
                    break;
                case 1:
                    if (GameCanvas.hardMode) {
                        GameCanvas.timeLeftMinutes = 3;
                        GameCanvas.timeLeftSeconds = 0;
                        targetDist = levelTargets[0][level];
                    } else {
                        GameCanvas.timeLeftMinutes = 2;
                        GameCanvas.timeLeftSeconds = 0;
                        targetDist = 550000;
                    }
                    finishDist = targetDist;
                    break;
                case 2:
                    if (GameCanvas.hardMode) {
                        GameCanvas.timeLeftMinutes = 4;
                        GameCanvas.timeLeftSeconds = 0;
                        targetDist = levelTargets[0][level];
                    } else {
                        GameCanvas.timeLeftMinutes = 3;
                        GameCanvas.timeLeftSeconds = 0;
                        targetDist = 900000;
                    }
                    finishDist = targetDist;
                    break;
                case 3:
                    if (GameCanvas.hardMode) {
                        GameCanvas.timeLeftMinutes = 4;
                        GameCanvas.timeLeftSeconds = 30;
                        targetDist = levelTargets[0][level];
                    } else {
                        GameCanvas.timeLeftMinutes = 4;
                        GameCanvas.timeLeftSeconds = 0;
                        targetDist = 1300000;
                    }
                    finishDist = targetDist;
                    break;
                case 4:
                    if (GameCanvas.hardMode) {
                        GameCanvas.timeLeftMinutes = 5;
                        GameCanvas.timeLeftSeconds = 0;
                        targetDist = levelTargets[0][level];
                    } else {
                        GameCanvas.timeLeftMinutes = 5;
                        GameCanvas.timeLeftSeconds = 0;
                        targetDist = 1750000;
                    }
                    finishDist = targetDist;
                    break;
            }
        }
        // This group uses row 1 of levelTargets in hard mode. In both modes the clock starts at
        // 1:30 for level 0 and gains one minute per level, up to 5:30.
        if (bgIdx == 2 || bgIdx == 3) {
            switch (level) {
                case 0:
                    GameCanvas.timeLeftMinutes = 1;
                    GameCanvas.timeLeftSeconds = 30;
                    if (GameCanvas.hardMode) {
                        targetDist = levelTargets[1][level];
                    } else {
                        targetDist = 400000;
                    }
                    finishDist = targetDist;
                    break;
                case 1:
                    GameCanvas.timeLeftMinutes = 2;
                    GameCanvas.timeLeftSeconds = 30;
                    if (GameCanvas.hardMode) {
                        targetDist = levelTargets[1][level];
                    } else {
                        targetDist = 725000;
                    }
                    finishDist = targetDist;
                    break;
                case 2:
                    GameCanvas.timeLeftMinutes = 3;
                    GameCanvas.timeLeftSeconds = 30;
                    if (GameCanvas.hardMode) {
                        targetDist = levelTargets[1][level];
                    } else {
                        targetDist = 1100000;
                    }
                    finishDist = targetDist;
                    break;
                case 3:
                    GameCanvas.timeLeftMinutes = 4;
                    GameCanvas.timeLeftSeconds = 30;
                    if (GameCanvas.hardMode) {
                        targetDist = levelTargets[1][level];
                    } else {
                        targetDist = 1500000;
                    }
                    finishDist = targetDist;
                    break;
                case 4:
                    GameCanvas.timeLeftMinutes = 5;
                    GameCanvas.timeLeftSeconds = 30;
                    if (GameCanvas.hardMode) {
                        targetDist = levelTargets[1][level];
                    } else {
                        targetDist = 2000000;
                    }
                    finishDist = targetDist;
                    break;
            }
        }
        // Tutorial mode forces level 5, whose targetTable row is all zeros, so the curve target
        // stays 0. It also fixes the player's health at 400 and loads the tutorial and button
        // images.
        if (GameCanvas.tutorialActive) {
            this.level = 5;
            targetDist = 180000;
            GameCanvas.blinkImage = loadImage(tutorialPaths[1]);
            GameCanvas.imgBackdrop = loadImage(tutorialPaths[0]);
            GameCanvas.tutorialPromptImage = loadImage(tutorialPaths[3]);
            GameCanvas.tutorialDoneImage = loadImage(tutorialPaths[2]);
            GameCanvas.imgCursor = loadImage("/Button.dat");
            GameCanvas.cursorAnim = AnimData.load("/Button.anim");
            GameCanvas.cursorSprite = new Sprite(GameCanvas.cursorAnim);
            GameCanvas.players[GameCanvas.currentIndex].health = 400;
            // Entries are compared as strings against String.valueOf(tutorialStep), so they must be
            // plain decimal numbers such as "14".
            GameCanvas.tutorialSteps = new Vector<String>();
            // Only the normal-mode list holds the steps 0, 14 and 16 that paintEnemy and paintItem
            // test for. The hard-mode list holds none of them.
            if (GameCanvas.hardMode) {
                GameCanvas.tutorialSteps.addElement("1");
                GameCanvas.tutorialSteps.addElement("2");
                GameCanvas.tutorialSteps.addElement("3");
                GameCanvas.tutorialSteps.addElement("4");
                GameCanvas.tutorialSteps.addElement("6");
                GameCanvas.tutorialSteps.addElement("12");
            } else {
                GameCanvas.tutorialSteps.addElement("0");
                GameCanvas.tutorialSteps.addElement("2");
                GameCanvas.tutorialSteps.addElement("4");
                GameCanvas.tutorialSteps.addElement("6");
                GameCanvas.tutorialSteps.addElement("8");
                GameCanvas.tutorialSteps.addElement("10");
                GameCanvas.tutorialSteps.addElement("12");
                GameCanvas.tutorialSteps.addElement("14");
                GameCanvas.tutorialSteps.addElement("16");
            }
        }
        // initTables also resets introTimer and the race flags, so every new renderer starts with
        // a fresh countdown.
        initTables();
    }

    /**
     * Allocates the per-row arrays and fills the fixed geometry: linear widths for rows 1 to 75,
     * static edges for rows 76 to 109, and the dash pattern for each of the 20 scroll phases.
     */
    private void initTables() {
        this.introTimer = 3000;
        this.leftBase = new int[ROW_COUNT];
        this.halfWidth = new int[ROW_COUNT];
        this.lineWidth = new int[ROW_COUNT];
        this.drawX = new int[ROW_COUNT];
        this.prevDrawX = new int[ROW_COUNT];
        this.scale = new int[ROW_COUNT];
        this.positions = new int[6];
        this.markers = new boolean[20][100];
        // Row 0 is skipped, so its leftBase, halfWidth and lineWidth stay 0. Row 38 gives
        // 38*102/76 = 51, so leftBase is 16, halfWidth is 71 and lineWidth is 304/76 = 4.
        for (int i = 1; i < TUNNEL_SEG; i++) {
            this.leftBase[i] = 67 - (i * ROAD_WIDTH_NEAR / TUNNEL_SEG);
            this.halfWidth[i] = 20 + ((i * ROAD_WIDTH_NEAR) / TUNNEL_SEG);
            this.lineWidth[i] = (i * 8) / TUNNEL_SEG;
            // Rows 1 to 9 give 0 here (9*8/76 = 0), so they are raised to 1. Row 10 already gives
            // 80/76 = 1.
            if ((i * 8) / TUNNEL_SEG < 1) {
                this.lineWidth[i] = 1;
            }
            this.scale[i] = ROAD_SCALE * this.halfWidth[i] / ROAD_WIDTH_NEAR;
        }
        // Rows 76 to 109 only get drawX and halfWidth, which paintRoad never rewrites; their
        // leftBase and lineWidth stay 0. Row 76 gives drawX 67 - 102 = -35 and halfWidth 122.
        for (int i = TUNNEL_SEG; i < ROW_COUNT; i++) {
            this.drawX[i] = 67 - ((i * ROAD_WIDTH_NEAR) / TUNNEL_SEG);
            this.halfWidth[i] = 20 + ((i * ROAD_WIDTH_NEAR) / TUNNEL_SEG);
            this.scale[i] = this.scale[75];
        }
        // Alternating centre-line dashes for each of the 20 scroll phases
        for (int i = 0; i < 20; i++) {
            boolean white = true;
            // Phase i starts at distance -i, which shifts the pattern one distance unit per phase.
            // So 20 phases cover one lit band and one dark band of 10 units each, and dashPhase
            // can wrap from 19 to 0 without a jump.
            int dashDist = -i;
            // A distance d maps to row (3025 - 18d) / (55 + d). For phase 0, d = 0 gives row 55
            // and d = 10 gives 2845/65 = 43, so rows 55 to 43 are lit. Phase 19 starts at 3367/36
            // = 93. The final step always lands on row 0; for example, -35/225 truncates to 0.
            int bandRow = (3025 - (18 * dashDist)) / (55 + dashDist);
            while (dashDist < 165) {
                dashDist += 10;
                int nextRow = (3025 - (18 * dashDist)) / (55 + dashDist);
                // Consecutive bands share their boundary row. The later call overwrites it, so
                // that row takes the next band's value.
                fillMarkers(i, bandRow, nextRow, white);
                bandRow = nextRow;
                white = !white;
            }
        }
        // Row 0 has no width of its own, so it borrows row 1's scale.
        this.scale[0] = this.scale[1];
        // The race starts paused behind the countdown. update later sets raceStarted and clears
        // introPending.
        this.introPending = true;
        this.raceStarted = false;
        this.braking = false;
        this.finishTicks = 0;
    }

    // ── paintRoad ─────────────────────────────────────────────────────────────────
    /**
     * Renders the perspective road into the 176×160 game area.
     *
     * <p>Fills the ground below the horizon (y = 84), then draws each road
     * scanline from row 75 up to row 1: the curve offset, the optional
     * finish-line colour bands, the road body, the left/right edge lines and
     * the dashed centre line.</p>
     */
    public final void paintRoad(Graphics g) {
        int swingDir;
        g.setClip(0, 0, 176, 160);
        // Map 0 draws four fills whose heights run past the clip at y 160, so each later fill
        // covers the lower part of the one before. This leaves bands starting at y 84, 100, 120
        // and 140. The other maps use a single fill, and a mapIndex outside 0 to 3 fills nothing.
        if (GameCanvas.mapIndex == 0) {
            g.setColor(255, 255, 155);
            g.fillRect(0, 84, 176, 100);
            g.setColor(255, 255, 119);
            g.fillRect(0, 100, 176, 120);
            g.setColor(255, 255, 70);
            g.fillRect(0, 120, 176, 140);
            // The ground uses palette entry 3, and the road body below uses entry 1.
            g.setColor(palette0[3][0], palette0[3][1], palette0[3][2]);
            g.fillRect(0, 140, 176, 160);
        } else if (GameCanvas.mapIndex == 1) {
            g.setColor(palette1[3][0], palette1[3][1], palette1[3][2]);
            g.fillRect(0, 84, 176, 160);
        } else if (GameCanvas.mapIndex == 2) {
            g.setColor(palette2[3][0], palette2[3][1], palette2[3][2]);
            g.fillRect(0, 84, 176, 160);
        } else if (GameCanvas.mapIndex == 3) {
            g.setColor(palette3[3][0], palette3[3][1], palette3[3][2]);
            g.fillRect(0, 84, 176, 160);
        }
        // A swing of 0 counts as positive. A straight road therefore still gets the rightward
        // growth of the smallest factor, a shift of 1 to 2 pixels.
        int swingSign = 1;
        if (this.swing < 0) {
            swingSign = -1;
        }
        // The index is |swing|, so swing must stay within -19..19 to fit the 20-entry table. The
        // sign is applied again below through swingSign.
        int curveFactor = this.curveGrowth[swingSign * this.swing];
        // swingOffset is in 8.8 fixed point and starts at 255, just under one pixel.
        int swingOffset = 255;
        int jitter = 0;
        if (GameCanvas.mapIndex == 0) {
            g.setColor(palette0[2][0], palette0[2][1], palette0[2][2]);
        } else if (GameCanvas.mapIndex == 1) {
            g.setColor(palette1[2][0], palette1[2][1], palette1[2][2]);
        } else if (GameCanvas.mapIndex == 2) {
            g.setColor(palette2[2][0], palette2[2][1], palette2[2][2]);
        } else if (GameCanvas.mapIndex == 3) {
            g.setColor(palette3[2][0], palette3[2][1], palette3[2][2]);
        }
        // Rows run from 75 up to the horizon at row 1. The curve offset is multiplied once per row
        // by a factor of at least 1, so it never shrinks toward the top. Row r is drawn at screen
        // y 84 + r.
        for (this.rowIdx = ROW_COUNT - 35; this.rowIdx > 0; this.rowIdx--) {
            // jitter is drawn afresh for each row, so while the car moves each scanline shifts by
            // 0 or 1 pixel on its own.
            if (GameCanvas.speed > 0 && this.raceStarted) {
                jitter = GameCanvas.random.nextInt() & 1;
            }
            // The curve offset grows with every row towards the horizon
            swingOffset = (swingOffset * curveFactor) >> 16;
            int curveShift = (swingOffset >> 8) * swingSign;
            // (swingSign + swingDir) / 2 is 1 for a right curve and 0 for a left one, because -1 /
            // 2 truncates to 0. So ofx equals curveShift on the right and curveShift + 1 on the
            // left.
            if (swingSign > 0) {
                swingDir = 1;
            } else {
                swingDir = 0;
            }
            int ofx = curveShift + 1 - ((swingSign + swingDir) / 2);
            // Since leftBase + halfWidth is 87, the road centre on this row sits at 87 + ofx.
            this.drawX[this.rowIdx] = this.leftBase[this.rowIdx] + ofx;
            this.prevDrawX[this.rowIdx] = this.drawX[this.rowIdx];

            // Finish-line colour bands (hard mode, near track end)
            if (this.finishDist - this.distance <= 12000 && GameCanvas.hardMode) {
                if (GameCanvas.groundY > 0 && GameCanvas.groundY <= 3 && this.rowIdx > 0 && this.rowIdx < 3) {
                    g.setColor(255, 255, 255);
                    g.fillRect(this.drawX[this.rowIdx] + jitter, this.rowIdx + 84, this.halfWidth[this.rowIdx] + jitter, 2);
                    g.setColor(0, 128, 255);
                    g.fillRect(this.drawX[this.rowIdx] + this.halfWidth[this.rowIdx] + jitter, this.rowIdx + 84, this.halfWidth[this.rowIdx] + jitter, 2);
                }
                if (GameCanvas.groundY > 3 && GameCanvas.groundY <= 6 && this.rowIdx > 3 && this.rowIdx < 6) {
                    g.setColor(255, 255, 255);
                    g.fillRect(this.drawX[this.rowIdx] + jitter, this.rowIdx + 84, this.halfWidth[this.rowIdx] + jitter, 2);
                    g.setColor(0, 128, 255);
                    g.fillRect(this.drawX[this.rowIdx] + this.halfWidth[this.rowIdx] + jitter, this.rowIdx + 84, this.halfWidth[this.rowIdx] + jitter, 2);
                }
                if (GameCanvas.groundY > 6 && GameCanvas.groundY <= 10 && this.rowIdx > 6 && this.rowIdx < 10) {
                    g.setColor(255, 255, 255);
                    g.fillRect(this.drawX[this.rowIdx] + jitter, this.rowIdx + 84, this.halfWidth[this.rowIdx] + jitter, 2);
                    g.setColor(0, 128, 255);
                    g.fillRect(this.drawX[this.rowIdx] + this.halfWidth[this.rowIdx] + jitter, this.rowIdx + 84, this.halfWidth[this.rowIdx] + jitter, 2);
                }
                if (GameCanvas.groundY > 10 && GameCanvas.groundY <= 20 && this.rowIdx > 10 && this.rowIdx < 20) {
                    g.setColor(255, 255, 255);
                    g.fillRect(this.drawX[this.rowIdx] + jitter, this.rowIdx + 84, this.halfWidth[this.rowIdx] + jitter, 2);
                    g.setColor(0, 128, 255);
                    g.fillRect(this.drawX[this.rowIdx] + this.halfWidth[this.rowIdx] + jitter, this.rowIdx + 84, this.halfWidth[this.rowIdx] + jitter, 2);
                }
                if (GameCanvas.groundY > 20 && GameCanvas.groundY <= 35 && this.rowIdx > 20 && this.rowIdx < 35) {
                    g.setColor(255, 255, 255);
                    g.fillRect(this.drawX[this.rowIdx] + jitter, this.rowIdx + 84, this.halfWidth[this.rowIdx] + jitter, 5);
                    g.setColor(0, 128, 255);
                    g.fillRect(this.drawX[this.rowIdx] + this.halfWidth[this.rowIdx] + jitter, this.rowIdx + 84, this.halfWidth[this.rowIdx] + jitter, 5);
                }
                if (GameCanvas.groundY > 35 && GameCanvas.groundY <= 50 && this.rowIdx > 35 && this.rowIdx < 50) {
                    g.setColor(255, 255, 255);
                    g.fillRect(this.drawX[this.rowIdx] + jitter, this.rowIdx + 84, this.halfWidth[this.rowIdx] + jitter, 10);
                    g.setColor(0, 128, 255);
                    g.fillRect(this.drawX[this.rowIdx] + this.halfWidth[this.rowIdx] + jitter, this.rowIdx + 84, this.halfWidth[this.rowIdx] + jitter, 10);
                }
                if (GameCanvas.groundY > 50 && GameCanvas.groundY <= 70 && this.rowIdx > 50 && this.rowIdx < 70) {
                    g.setColor(255, 255, 255);
                    g.fillRect(this.drawX[this.rowIdx] + jitter, this.rowIdx + 84, this.halfWidth[this.rowIdx] + jitter, 10);
                    g.setColor(0, 128, 255);
                    g.fillRect(this.drawX[this.rowIdx] + this.halfWidth[this.rowIdx] + jitter, this.rowIdx + 84, this.halfWidth[this.rowIdx] + jitter, 10);
                }
                // groundY counts 3 per finish tick from the first one, so it equals 75 on the 25th
                // tick. It only shows the win message if the player is then in the top three.
                if (GameCanvas.groundY == 75 && GameCanvas.racePlace <= 3) {
                    GameCanvas.setWinMessage();
                }
            }

            // Draw road body
            if (GameCanvas.mapIndex == 0) {
                g.setColor(palette0[1][0], palette0[1][1], palette0[1][2]);
            } else if (GameCanvas.mapIndex == 1) {
                g.setColor(palette1[1][0], palette1[1][1], palette1[1][2]);
            } else if (GameCanvas.mapIndex == 2) {
                g.setColor(palette2[1][0], palette2[1][1], palette2[1][2]);
            } else if (GameCanvas.mapIndex == 3) {
                g.setColor(palette3[1][0], palette3[1][1], palette3[1][2]);
            }
            try {
                // drawLine includes both ends, so the body covers 2*halfWidth + 3 pixels from
                // drawX. On the near rows it runs past the 176-pixel width and is clipped.
                g.drawLine(this.drawX[this.rowIdx] + jitter, this.rowIdx + 84, this.drawX[this.rowIdx] + (2 * this.halfWidth[this.rowIdx]) + 2 + jitter, this.rowIdx + 84);
            } catch (Exception e) {
                System.out.println("ti");
            }

            // Left road line
            try {
                g.setColor(255, 255, 255);
                // The left line is centred just right of drawX and spans lineWidth plus two
                // pixels, with the same jitter as the body.
                g.drawLine(this.drawX[this.rowIdx] + jitter - (this.lineWidth[this.rowIdx] / 2), this.rowIdx + 84, this.drawX[this.rowIdx] + 1 + jitter + (this.lineWidth[this.rowIdx] / 2), this.rowIdx + 84);
            } catch (Exception e) {
                System.out.println("left");
            }
            // Right road line
            try {
                g.setColor(255, 255, 255);
                // The right line mirrors the left one; it ends half a line width past the body's
                // last pixel at drawX + 2*halfWidth + 2.
                g.drawLine(this.drawX[this.rowIdx] + (2 * this.halfWidth[this.rowIdx]) + 1 - (this.lineWidth[this.rowIdx] / 2) + jitter, this.rowIdx + 84, this.drawX[this.rowIdx] + (2 * this.halfWidth[this.rowIdx]) + 2 + jitter + (this.lineWidth[this.rowIdx] / 2), this.rowIdx + 84);
            } catch (Exception e) {
                System.out.println("right");
            }
            // Dashed centre line
            g.setColor(255, 255, 255);
            try {
                // dashPhase selects one of the 20 dash phases built in initTables; update keeps it below
                // 20.
                if (this.markers[this.dashPhase][this.rowIdx]) {
                    // The dash is centred on drawX + halfWidth, the road centre. Unlike the body
                    // and edges, it is drawn without jitter.
                    g.drawLine(this.drawX[this.rowIdx] + this.halfWidth[this.rowIdx] - (this.lineWidth[this.rowIdx] / 2), this.rowIdx + 84, this.drawX[this.rowIdx] + this.halfWidth[this.rowIdx] + (this.lineWidth[this.rowIdx] / 2), this.rowIdx + 84);
                }
            } catch (Exception e) {
                System.out.println("poSt=" + this.dashPhase);
            }
        }
        // Start stripes appear only during the first 1200 units of distance, at the height
        // groundY, which update raises while the action is held.
        if (this.distance < 1200) {
            GameCanvas.drawStripes(g, GameCanvas.groundY);
        }
    }

    // ── paintSprite ───────────────────────────────────────────────────────────────
    /**
     * Sets the sprite's {@code posY} from its {@code state} (0–8) and its
     * world distance ahead of the player, then draws it at its current
     * screen position.
     */
    public final void paintSprite(Graphics g, Sprite spr, Image[] img) {
        // Each state is a fixed base row (90 to 160) plus 6-10 px per step of distance ahead. State
        // 3 with 6000 ahead gives 110 + 2*10 = 130. Division truncates toward zero, so a sprite
        // less than one step behind stays on the base row. States above 8 keep their posY.
        switch (spr.state) {
            case 0: spr.posY = 90 + ((spr.worldPos - this.distance) / 6000) * 6; break;
            case 1: spr.posY = 96 + ((spr.worldPos - this.distance) / 5000) * 6; break;
            case 2: spr.posY = 102 + ((spr.worldPos - this.distance) / 4000) * 8; break;
            case 3: spr.posY = 110 + ((spr.worldPos - this.distance) / 3000) * 10; break;
            case 4: spr.posY = 120 + ((spr.worldPos - this.distance) / 2500) * 10; break;
            case 5: spr.posY = 130 + ((spr.worldPos - this.distance) / 2000) * 10; break;
            case 6: spr.posY = 140 + ((spr.worldPos - this.distance) / 1500) * 10; break;
            case 7: spr.posY = 150 + ((spr.worldPos - this.distance) / 1000) * 10; break;
            case 8: spr.posY = 160 + ((spr.worldPos - this.distance) / 500) * 10; break;
        }
        // posX is not changed here, so the sprite is drawn where its caller last placed it
        // horizontally.
        spr.draw(g, img, spr.posX, spr.posY, false);
    }

    // ── paintEnemy ──────────────────────────────────────────────────────────────
    /**
     * Positions and draws a sprite on the road according to its {@code state},
     * slides the two side images in, and moves and draws an optional second
     * sprite that flies up and then falls back along the road.
     *
     * @param g       target graphics context
     * @param sprite  the sprite being positioned (carries state, posX/Y, variant…)
     * @param img     sprite image strip
     * @param projectile  the flying sprite to move and draw (may be null)
     */
    public final void paintEnemy(Graphics g, Sprite sprite, Image[] img, Sprite projectile) {
        // Before the start, only the side images and the projectile are handled; the sprite keeps
        // its last position and is not drawn.
        if (this.raceStarted) {
            switch (sprite.state) {
                case 0:
                    // Variants 6-9, 10 and 11-15 place the sprite one third, halfway or three
                    // quarters across the road at that state's row. Any other variant keeps the
                    // previous posX.
                    if (sprite.variant > 5 && sprite.variant < 10) {
                        sprite.posX = this.drawX[7] + ((this.halfWidth[7] * 2) / 3);
                    } else if (sprite.variant == 10) {
                        sprite.posX = this.drawX[7] + this.halfWidth[7];
                    } else if (sprite.variant > 10 && sprite.variant <= 15) {
                        sprite.posX = this.drawX[7] + this.halfWidth[7] + (this.halfWidth[7] / 2);
                    }
                    // State 0 draws before fixing posY at 90, so this draw uses the posY left
                    // from before the call.
                    sprite.draw(g, img, sprite.posX, sprite.posY, false);
                    sprite.posY = 90;
                    // States 0 and 1 reset bgOffset and restart the side-image slide; only state 2
                    // advances it.
                    this.bgOffset = 0;
                    break;
                case 1:
                    if (sprite.variant > 5 && sprite.variant < 10) {
                        // State 1 uses road row 15 and a fixed y of 100. States 2 and 3 follow the
                        // same split on rows 25 and 35, with y 110 and 120.
                        sprite.posX = this.drawX[15] + ((this.halfWidth[15] * 2) / 3);
                    } else if (sprite.variant == 10) {
                        sprite.posX = this.drawX[15] + this.halfWidth[15];
                    } else if (sprite.variant > 10 && sprite.variant <= 15) {
                        sprite.posX = this.drawX[15] + this.halfWidth[15] + (this.halfWidth[15] / 2);
                    }
                    sprite.posY = 100;
                    sprite.draw(g, img, sprite.posX, sprite.posY, false);
                    this.bgOffset = 0;
                    break;
                case 2: // state 2: drifts toward player's X position
                    if (sprite.variant > 5 && sprite.variant < 10) {
                        sprite.posX = this.drawX[25] + ((this.halfWidth[25] * 2) / 3);
                    } else if (sprite.variant == 10) {
                        sprite.posX = this.drawX[25] + this.halfWidth[25];
                    } else if (sprite.variant > 10 && sprite.variant <= 15) {
                        sprite.posX = this.drawX[25] + this.halfWidth[25] + (this.halfWidth[25] / 2);
                    }
                    sprite.posY = 110;
                    // bgOffset counts up in steps of 12 from 0. It reads 192 on the 16th state-2
                    // call, the only step that falls inside the 190 to 200 tutorial window.
                    this.bgOffset += 12;
                    // Follow the player horizontally once the side images are in place
                    if (this.bgOffset > 190 && this.bgOffset % 15 <= 5 && sprite.health > 0) {
                        if (sprite.posX + sprite.offsetX < GameCanvas.players[GameCanvas.currentIndex].posX
                                && sprite.posX + sprite.offsetX < 150) {
                            // offsetX only grows while the drawn x is below 150 and only shrinks
                            // while it is above 30, which keeps the drift close to that band.
                            sprite.offsetX += 2;
                        }
                        if (sprite.posX + sprite.offsetX > GameCanvas.players[GameCanvas.currentIndex].posX
                                && sprite.posX + sprite.offsetX > 30) {
                            sprite.offsetX -= 2;
                        }
                    }
                    sprite.draw(g, img, sprite.posX + sprite.offsetX, sprite.posY, false);
                    break;
                case 3: // state 3: draw at perspective position then shift by offsetX
                    if (sprite.variant > 5 && sprite.variant < 10) {
                        sprite.posX = this.drawX[35] + ((this.halfWidth[35] * 2) / 3);
                    } else if (sprite.variant == 10) {
                        sprite.posX = this.drawX[35] + this.halfWidth[35];
                    } else if (sprite.variant > 10 && sprite.variant <= 15) {
                        sprite.posX = this.drawX[35] + this.halfWidth[35] + (this.halfWidth[35] / 2);
                    }
                    sprite.posY = 120;
                    // State 3 reuses the offsetX gained in state 2 but no longer changes it.
                    sprite.draw(g, img, sprite.posX + sprite.offsetX, sprite.posY, false);
                    break;
                case 4: // state 4: steers laterally based on current road curve (swing)
                    // State 4 only moves posX by one pixel per call and draws nothing here. On a
                    // curve it moves toward the right edge of row 50 for positive swing and the
                    // left edge for negative swing; when swing is 0 it moves back to the centre.
                    if (this.swing > 0 && sprite.posX < this.drawX[50] + (this.halfWidth[50] * 2)) {
                        sprite.posX++;
                    }
                    if (this.swing < 0 && sprite.posX > this.drawX[50]) {
                        sprite.posX--;
                    }
                    if (this.swing == 0) {
                        if (sprite.posX > this.drawX[50] + this.halfWidth[50]) {
                            sprite.posX--;
                        }
                        if (sprite.posX < this.drawX[50] + this.halfWidth[50]) {
                            sprite.posX++;
                        }
                    }
                    sprite.posY = 160;
                    break;
            }
        }

        // Slide the two side images in from the screen edges based on bgOffset
        if (this.bgOffset <= GameCanvas.hudImages[0].getWidth() + 21) {
            g.drawImage(GameCanvas.hudImages[0],
                    (-GameCanvas.hudImages[0].getWidth()) + this.bgOffset, 69, 0);
            g.drawImage(GameCanvas.hudImages[1], 176 - this.bgOffset, 69, 0);
        } else if (this.bgOffset < 190) {
            g.drawImage(GameCanvas.hudImages[0], 21, 69, 0);
            g.drawImage(GameCanvas.hudImages[1], 21, 69, 0);
        }

        // Switch screen when the current check value is in the list
        if (this.bgOffset > 190 && this.bgOffset < 200 && GameCanvas.tutorialActive) {
            // screenState becomes 22 only if tutorialSteps holds "0". Of the two lists the constructor
            // builds, only the non-hard one does.
            GameCanvas.tutorialStep = 0;
            for (int i = 0; i < GameCanvas.tutorialSteps.size(); i++) {
                if (GameCanvas.tutorialSteps.elementAt(i).equals(String.valueOf(GameCanvas.tutorialStep))) {
                    GameCanvas.screenState = 22;
                }
            }
        }

        // With no projectile, the method ends after the side images and the tutorial check.
        if (projectile == null) {
            return;
        }

        // A facing projectile counts variant down to 0, any other counts it up to 30, and its x
        // shifts with (15 - variant). riseOffset grows by 2 only once variant has reached its end.
        // From 45 on, the projectile is projected onto the road instead of drawn in the air.
        if (projectile.side != 0) {
            if (projectile.variant > 0) {
                projectile.variant--;
            }
            // In the air the two sides meet: variant 0 here and variant 30 on the other side both
            // give y 65 + riseOffset, 15 pixels left or right of offsetX.
            if (projectile.riseOffset < 45) {
                projectile.draw(g, projectile.sheet,
                        projectile.offsetX - (15 - projectile.variant),
                        (80 - (15 - projectile.variant)) + projectile.riseOffset, false);
            } else {
                // Falling back: project onto the road by the advanced distance
                this.accum += (GameCanvas.speed << 8) / 40;
                this.accumRow = this.accum >> 7;
                // Types 5 and 7 switch once to animations 21 and 22 as they start to fall.
                if (projectile.type == 5 && projectile.getAnim() != 21) {
                    projectile.setAnim(21);
                }
                if (projectile.type == 7 && projectile.getAnim() != 22) {
                    projectile.setAnim(22);
                }
                // leg is the distance still to cover from baseY, mapped to a row with the same
                // formula paintItem uses. If leg is outside 0 to 222, or the row is outside 1 to
                // 109, the method returns before drawing, before the riseOffset step and before
                // the clearing tests.
                int leg = projectile.baseY - this.accumRow;
                if (leg < 0 || leg > 222) {
                    return;
                }
                int legRow = (5776 - (25 * leg)) / (76 + leg);
                if (legRow < 1 || legRow > 109) {
                    return;
                }
                projectile.draw(g, projectile.sheet,
                        projectile.offsetX - (15 - projectile.variant),
                        (80 - (15 - projectile.variant)) + projectile.riseOffset + legRow, false);
                // posX and posY record where the projectile was drawn, which the posY > 150 test
                // below relies on.
                projectile.posX = projectile.offsetX - (15 - projectile.variant);
                projectile.posY = (80 - (15 - projectile.variant)) + projectile.riseOffset + legRow;
            }
        } else {
            if (projectile.variant < 30) {
                projectile.variant++;
            }
            if (projectile.riseOffset < 45) {
                projectile.draw(g, projectile.sheet,
                        projectile.offsetX + (projectile.variant - 15),
                        (80 + (15 - projectile.variant)) + projectile.riseOffset, false);
            } else {
                // In the tutorial, a riseOffset of exactly 45 marks the projectile with a red 20
                // by 20 box and raises step 14, which only the normal-mode list contains.
                if (GameCanvas.tutorialActive && projectile.riseOffset == 45) {
                    g.setColor(255, 0, 0);
                    g.drawRect(projectile.offsetX + (projectile.variant - 5),
                            60 + (15 - projectile.variant) + projectile.riseOffset, 20, 20);
                    GameCanvas.tutorialStep = 14;
                    for (int idx = 0; idx < GameCanvas.tutorialSteps.size(); idx++) {
                        if (GameCanvas.tutorialSteps.elementAt(idx).equals(String.valueOf(GameCanvas.tutorialStep))) {
                            GameCanvas.screenState = 22;
                        }
                    }
                }
                this.accum += (GameCanvas.speed << 8) / 40;
                this.accumRow = this.accum >> 7;
                if (projectile.type == 5 && projectile.getAnim() != 21) {
                    projectile.setAnim(21);
                }
                if (projectile.type == 7 && projectile.getAnim() != 22) {
                    projectile.setAnim(22);
                }
                int leg = projectile.baseY - this.accumRow;
                if (leg < 0 || leg > 222) {
                    return;
                }
                int legRow = (5776 - (25 * leg)) / (76 + leg);
                if (legRow < 1 || legRow > 109) {
                    return;
                }
                projectile.draw(g, projectile.sheet,
                        projectile.offsetX + (projectile.variant - 15),
                        (80 + (15 - projectile.variant)) + projectile.riseOffset + legRow, false);
                projectile.posX = projectile.offsetX + (projectile.variant - 15);
                projectile.posY = (80 + (15 - projectile.variant)) + projectile.riseOffset + legRow;
            }
        }
        if (projectile.variant == 30 || projectile.variant == 0) {
            projectile.riseOffset += 2;
        }
        // Either test clears the whole of enemyShots, not just this projectile.
        if (projectile.posY > 150) {
            GameCanvas.enemyShots.removeAllElements();
        }
        if (this.accumRow > 160) {
            GameCanvas.enemyShots.removeAllElements();
        }
    }

    // ── paintItem ──────────────────────────────────────────────────────────────────
    /**
     * Draws a roadside item or obstacle at the road row that matches its
     * distance, and handles a lane-3 obstacle hitting the player.
     *
     * <p>Lane 1 is drawn left of the road, lane 2 right of it; lane 3 sits on
     * the road and is only handled when {@code trackPos} is 160.</p>
     *
     * @param g        graphics context
     * @param sprite   the item sprite (lane, trigger position, screen position)
     * @param img      image of the item type
     * @param trackPos track position the item's trigger position is measured from
     */
    public final void paintItem(Graphics g, Sprite sprite, Image img, int trackPos) {
        // dist is how far the item still is from trackPos. Items more than 222 away or already
        // past are skipped. dist 0 maps to row 76, dist 50 to 4526/126 = 35, and dist 222 to row
        // 0, which is rejected.
        int dist = trackPos - sprite.triggerPos;
        if (dist >= 0 && dist <= 222) {
            int i = (5776 - (25 * dist)) / (76 + dist);
            if (i >= 1 && i <= 109) {
                if (sprite.kind != 3) {
                    // triggerPos is recomputed from the running total: at speed 100, 640 is added
                    // and triggerPos gains 10 per call. dist shrinks, so the row moves toward the
                    // viewer. On-road obstacles instead advance in the miss branch below at half
                    // that rate (>> 7).
                    sprite.speed += (GameCanvas.speed << 8) / 40;
                    sprite.triggerPos = sprite.speed >> 6;
                }

                // Lane-specific rendering positions
                if (sprite.kind == 1) {
                    // The frame is i / 13, from 0 near the horizon up to 5 at row 76.
                    sprite.setAnim(i / 13);
                    // Kind 1 sits at drawX - halfWidth/2 + 10, left of the road. Kind 2 sits at
                    // drawX + 5*halfWidth/2 - 10, beyond the right edge at drawX + 2*halfWidth.
                    sprite.draw(g, img, this.drawX[i] + (-this.halfWidth[i] / 2) + 10, 84 + i, false);
                }
                if (sprite.kind == 2) {
                    sprite.setAnim(i / 13);
                    sprite.draw(g, img, this.drawX[i] + ((5 * this.halfWidth[i]) / 2) - 10, 84 + i, false);
                }

                // On-road obstacle: draw, then test for a hit on the player
                if (trackPos == 160 && sprite.kind == 3) {
                    sprite.setAnim(i / 13);
                    // The variant bands 6-9, 10 and 11-15 match paintEnemy. In the 6-9 band the
                    // obstacle is drawn a quarter across the road, but the posX used for the hit
                    // test is a third across.
                    if (sprite.variant > 5 && sprite.variant < 10) {
                        sprite.draw(g, img, this.drawX[i] + (this.halfWidth[i] / 2), 84 + i, false);
                        sprite.posX = this.drawX[i] + ((2 * this.halfWidth[i]) / 3);
                        sprite.posY = 84 + i;
                    } else if (sprite.variant == 10) {
                        sprite.draw(g, img, this.drawX[i] + this.halfWidth[i], 84 + i, false);
                        sprite.posX = this.drawX[i] + this.halfWidth[i];
                        sprite.posY = 84 + i;
                    } else if (sprite.variant > 10 && sprite.variant <= 15) {
                        sprite.draw(g, img, this.drawX[i] + this.halfWidth[i] + (this.halfWidth[i] / 2), 84 + i, false);
                        sprite.posX = this.drawX[i] + this.halfWidth[i] + (this.halfWidth[i] / 2);
                        sprite.posY = 84 + i;
                    }
                    // The hit window is under 20 pixels across and at most speed/10 pixels
                    // vertically. At speed 150 that is within 15 pixels of the player's posY; at
                    // speed 0 only the exact row counts.
                    if (GameCanvas.absDifference(sprite.posX, GameCanvas.players[GameCanvas.currentIndex].posX) < 20
                            && GameCanvas.absDifference(sprite.posY, GameCanvas.players[GameCanvas.currentIndex].posY) <= GameCanvas.speed / 10) {
                        // A shield absorbs the hit. Otherwise a queued type-1 item among one or
                        // two in itemQueue is used up as an automatic shield. Failing that, the player
                        // loses 10 hp.
                        if (GameCanvas.shieldActive) {
                            GameCanvas.shieldActive = false;
                            GameCanvas.roadHazards.removeElement(sprite);
                        } else {
                            if (GameCanvas.itemQueue.size() != 0) {
                                if (GameCanvas.itemQueue.size() == 1) {
                                    if (GameCanvas.itemQueue.elementAt(0).type == 1) {
                                        GameCanvas.itemQueue.removeElementAt(0);
                                        GameCanvas.message = "自动使用护盾";
                                        GameCanvas.lowerMessage = "嘿嘿，逃过一劫";
                                        GameCanvas.messageScroll = 0;
                                        GameCanvas.lowerMessageScroll = -70;
                                        GameCanvas.roadHazards.removeElement(sprite);
                                    } else {
                                        GameCanvas.actionRequested = false;
                                        GameCanvas.players[GameCanvas.currentIndex].setAnim(7);
                                        GameCanvas.players[GameCanvas.currentIndex].health -= 10;
                                        GameCanvas.players[GameCanvas.currentIndex].lastDamage = 10;
                                        GameCanvas.roadHazards.removeElement(sprite);
                                    }
                                }
                                // With two items queued, the first type-1 item in queue order is
                                // used, and damage applies only when neither is type 1. With three
                                // or more queued, neither branch runs: the obstacle stays and no
                                // damage is done, though the tutorial check below still runs.
                                if (GameCanvas.itemQueue.size() == 2) {
                                    if (GameCanvas.itemQueue.elementAt(0).type == 1) {
                                        GameCanvas.message = "自动使用护盾";
                                        GameCanvas.lowerMessage = "嘿嘿，逃过一劫";
                                        GameCanvas.messageScroll = 0;
                                        GameCanvas.lowerMessageScroll = -70;
                                        GameCanvas.itemQueue.removeElementAt(0);
                                        GameCanvas.roadHazards.removeElement(sprite);
                                    } else if (GameCanvas.itemQueue.elementAt(1).type == 1) {
                                        GameCanvas.message = "自动使用护盾";
                                        GameCanvas.lowerMessage = "嘿嘿，逃过一劫";
                                        GameCanvas.messageScroll = 0;
                                        GameCanvas.lowerMessageScroll = -70;
                                        GameCanvas.itemQueue.removeElementAt(1);
                                        GameCanvas.roadHazards.removeElement(sprite);
                                    } else if (GameCanvas.itemQueue.elementAt(0).type != 1 && GameCanvas.itemQueue.elementAt(1).type != 1) {
                                        GameCanvas.actionRequested = false;
                                        GameCanvas.players[GameCanvas.currentIndex].setAnim(7);
                                        GameCanvas.players[GameCanvas.currentIndex].health -= 10;
                                        GameCanvas.players[GameCanvas.currentIndex].lastDamage = 10;
                                        GameCanvas.roadHazards.removeElement(sprite);
                                    }
                                }
                            } else {
                                GameCanvas.actionRequested = false;
                                GameCanvas.players[GameCanvas.currentIndex].setAnim(7);
                                GameCanvas.players[GameCanvas.currentIndex].health -= 10;
                                GameCanvas.players[GameCanvas.currentIndex].lastDamage = 10;
                                GameCanvas.roadHazards.removeElement(sprite);
                            }
                            // Step 16 is checked after every outcome except an active shield,
                            // including a queued shield being used.
                            if (GameCanvas.tutorialActive) {
                                GameCanvas.tutorialStep = 16;
                                for (int idx = 0; idx < GameCanvas.tutorialSteps.size(); idx++) {
                                    if (GameCanvas.tutorialSteps.elementAt(idx).equals(String.valueOf(GameCanvas.tutorialStep))) {
                                        GameCanvas.screenState = 22;
                                    }
                                }
                            }
                        }
                    } else {
                        // On a miss the obstacle advances at half the roadside rate. It leaves
                        // roadHazards once triggerPos passes 160.
                        sprite.speed += (GameCanvas.speed << 8) / 40;
                        sprite.triggerPos = sprite.speed >> 7;
                        if (sprite.triggerPos > 160) {
                            GameCanvas.roadHazards.removeElement(sprite);
                        }
                    }
                }

                // posY is written for every kind. The three tests compare img against shared
                // images to choose which vector holds the sprite, and they remove it once the row
                // reaches 72 (84 + 72 > 155).
                sprite.posY = 84 + i;
                if (img == GameCanvas.mapSceneryImage && sprite.posY > 155) {
                    GameCanvas.mapScenery.removeElement(sprite);
                }
                if (img == GameCanvas.tree7Image && sprite.posY > 155) {
                    GameCanvas.tree7Scenery.removeElement(sprite);
                }
                if (img == GameCanvas.hazardImage && sprite.posY > 155) {
                    GameCanvas.roadHazards.removeElement(sprite);
                }
            }
        }
    }

    // ── paintPickup ────────────────────────────────────────────────────────────────
    /**
     * Advances a pickup sprite along the track and draws
     * it at the matching perspective scanline.
     *
     * <p>Every frame it:</p>
     * <ol>
     *   <li>Accumulates speed and converts the distance into a road row {@code i}.</li>
     *   <li>Selects the animation by sprite.type and how near the row is.</li>
     *   <li>Positions it horizontally by {@code slot}: left of centre, centre,
     *       or right of centre.</li>
     *   <li>Removes the pickup when it leaves the viewport.</li>
     * </ol>
     *
     * @param g        graphics context
     * @param sprite   the pickup
     * @param trackPos track position the trigger position is measured from
     * @param slot     horizontal placement (6–9 left, 10 centre, 11–15 right)
     */
    public final void paintPickup(Graphics g, Sprite sprite, int trackPos, int slot) {
        // Same distance-to-row mapping as paintItem. Pickups always advance at the >> 7 rate,
        // which is 5 track units per call at speed 100.
        int dist = trackPos - sprite.triggerPos;
        if (dist >= 0 && dist <= 222) {
            int i = (5776 - (25 * dist)) / (76 + dist);
            if (i >= 1 && i <= 109) {
                sprite.speed += (GameCanvas.speed << 8) / 40;
                sprite.triggerPos = sprite.speed >> 7;
                // This is always true since i >= 1. The three blocks overwrite each other, so the
                // final animation is the type's base plus a row step. Bases are 0, 3, 6, 9, or 12,
                // 15, 18 for types 5-7 in hard mode. The step is 0 up to row 25, 1 for rows 26-50
                // and 2 above 50. Type 3 at row 40 gets 7.
                if (i > 0) {
                    if (sprite.type == 1) {
                        sprite.setAnim(0);
                    } else if (sprite.type == 2) {
                        sprite.setAnim(3);
                    } else if (sprite.type == 3) {
                        sprite.setAnim(6);
                    } else if (sprite.type == 4) {
                        sprite.setAnim(9);
                    }
                    if (GameCanvas.hardMode) {
                        if (sprite.type == 5) {
                            sprite.setAnim(12);
                        } else if (sprite.type == 6) {
                            sprite.setAnim(15);
                        } else if (sprite.type == 7) {
                            sprite.setAnim(18);
                        }
                    }
                }
                if (i > 25) {
                    if (sprite.type == 1) {
                        sprite.setAnim(1);
                    } else if (sprite.type == 2) {
                        sprite.setAnim(4);
                    } else if (sprite.type == 3) {
                        sprite.setAnim(7);
                    } else if (sprite.type == 4) {
                        sprite.setAnim(10);
                    }
                    if (GameCanvas.hardMode) {
                        if (sprite.type == 5) {
                            sprite.setAnim(13);
                        } else if (sprite.type == 6) {
                            sprite.setAnim(16);
                        } else if (sprite.type == 7) {
                            sprite.setAnim(19);
                        }
                    }
                }
                if (i > 50) {
                    if (sprite.type == 1) {
                        sprite.setAnim(2);
                    } else if (sprite.type == 2) {
                        sprite.setAnim(5);
                    } else if (sprite.type == 3) {
                        sprite.setAnim(8);
                    } else if (sprite.type == 4) {
                        sprite.setAnim(11);
                    }
                    if (GameCanvas.hardMode) {
                        if (sprite.type == 5) {
                            sprite.setAnim(14);
                        } else if (sprite.type == 6) {
                            sprite.setAnim(17);
                        } else if (sprite.type == 7) {
                            sprite.setAnim(20);
                        }
                    }
                }
                // A slot outside 6..15 leaves the pickup undrawn with its screen position
                // unchanged.
                if (slot > 5 && slot < 10) {
                    sprite.draw(g, sprite.sheet, this.drawX[i] + (this.halfWidth[i] / 2), 84 + i, false);
                    sprite.posX = this.drawX[i] + ((2 * this.halfWidth[i]) / 3);
                    sprite.posY = 84 + i;
                } else if (slot == 10) {
                    sprite.draw(g, sprite.sheet, this.drawX[i] + this.halfWidth[i], 84 + i, false);
                    sprite.posX = this.drawX[i] + this.halfWidth[i];
                    sprite.posY = 84 + i;
                } else if (slot > 10 && slot <= 15) {
                    sprite.draw(g, sprite.sheet, this.drawX[i] + this.halfWidth[i] + (this.halfWidth[i] / 2), 84 + i, false);
                    sprite.posX = this.drawX[i] + this.halfWidth[i] + (this.halfWidth[i] / 2);
                    sprite.posY = 84 + i;
                }
                // The pickup is removed from pickups once triggerPos passes 160 or it drops below
                // the screen.
                if (sprite.triggerPos > 160 || sprite.posY > 160) {
                    GameCanvas.pickups.removeElement(sprite);
                }
            }
        }
    }

    /**
     * The intro timer drops 40 per call from 3000. raceStarted is set on call 75, and introPending
     * clears on call 126, when the timer falls below -2000.
     */
    public final void update() {
        if (this.introPending) {
            this.introTimer -= 40;
            if (this.introTimer <= 0) {
                this.raceStarted = true;
            }
            if (this.introTimer < -2000) {
                this.introPending = false;
            }
        }
        if (!this.raceStarted) {
            return;
        }
        // groundY counts calls with the action held during the first 1200 of distance; paintRoad
        // passes it to drawStripes.
        if (GameCanvas.actionRequested && this.distance < 1200) {
            GameCanvas.groundY++;
        }
        if (GameCanvas.attackPhase == 0) {
            // With no attack, speed rises 1.25 per call (320/256) while the action is held, up to
            // 160 + speedStat. It only drops when above that cap.
            if (GameCanvas.speed > 160 + GameCanvas.players[GameCanvas.currentIndex].speedStat) {
                this.speed -= 320;
            } else if (GameCanvas.actionRequested) {
                this.speed += 320;
            }
        } else {
            if (GameCanvas.attackPhase == 1) {
                // Attack phases 1-3 raise the cap by 14, 28 and 42 percent, with acceleration of
                // 2.5, 3.75 and 5 per call. With speedStat 0, phase 2 caps at 160 + 4480/100 = 204.
                if (GameCanvas.speed < 160 + GameCanvas.players[GameCanvas.currentIndex].speedStat + ((160 + GameCanvas.players[GameCanvas.currentIndex].speedStat) * 14) / 100) {
                    if (GameCanvas.actionRequested) {
                        this.speed += 640;
                    }
                } else {
                    // At or above the raised cap, speed falls by the same step each call whether
                    // or not the action is held. Below the cap it only rises while the action is
                    // held.
                    this.speed -= 640;
                }
            }
            if (GameCanvas.attackPhase == 2) {
                if (GameCanvas.speed < 160 + GameCanvas.players[GameCanvas.currentIndex].speedStat + ((160 + GameCanvas.players[GameCanvas.currentIndex].speedStat) * 28) / 100) {
                    if (GameCanvas.actionRequested) {
                        this.speed += 960;
                    }
                } else {
                    this.speed -= 960;
                }
            }
            if (GameCanvas.attackPhase == 3) {
                if (GameCanvas.speed < 160 + GameCanvas.players[GameCanvas.currentIndex].speedStat + ((160 + GameCanvas.players[GameCanvas.currentIndex].speedStat) * 42) / 100) {
                    if (GameCanvas.actionRequested) {
                        this.speed += 1280;
                    }
                } else {
                    this.speed -= 1280;
                }
            }
        }
        // GameCanvas.speed is refreshed here so the curve and dash steps below use this call's
        // speed. It is refreshed again after the clamp.
        GameCanvas.speed = this.speed >> 8;
        // swingAccum moves toward targetTable[level][stepIndex] by speed/2 + 16 - speed/16 per
        // call. At speed 160 that is 80 + 16 - 10 = 86, about one swing step every three calls; at
        // speed 0 it still moves by 16.
        if (this.swing < this.targetTable[this.level][this.stepIndex]) {
            this.swingAccum += (GameCanvas.speed / 2) + 16 - (GameCanvas.speed / 16);
        } else if (this.swing > this.targetTable[this.level][this.stepIndex]) {
            this.swingAccum -= (GameCanvas.speed / 2) + 16 - (GameCanvas.speed / 16);
        }
        this.stepTimer--;
        // At speed 160 the timer reloads to 224, so each of the nine targets lasts about 225
        // calls. A stopped car never moves on to the next target.
        if (this.stepTimer < 0 && GameCanvas.speed > 0) {
            this.stepTimer = 384 - GameCanvas.speed;
            this.stepIndex++;
            if (this.stepIndex == 9) {
                this.stepIndex = 0;
            }
        }
        this.swing = this.swingAccum >> 8;
        if (GameCanvas.speed > 0) {
            if (GameCanvas.attackPhase != 0) {
                this.dashPhaseFrac += GameCanvas.speed * 15;
            } else {
                this.dashPhaseFrac += GameCanvas.speed * 12;
            }
        }
        // At speed 160 with no attack, 1920 is added per call, so dashPhase runs 7, then 15, then
        // 22, which resets to 0.
        this.dashPhase = this.dashPhaseFrac >> 8;
        // dashPhaseFrac is reset to 0 rather than wrapped by 20, so the overshoot is dropped. This keeps
        // dashPhase within the 20 phases of markers.
        if (this.dashPhase >= 20) {
            this.dashPhase = 0;
            this.dashPhaseFrac = 0;
        }
        GameCanvas.speed = this.speed >> 8;
        // The 8.8 speed is clamped at 0 before distance is advanced, so distance only ever grows
        // here.
        if (this.speed < 0) {
            this.speed = 0;
        }
        GameCanvas.speed = this.speed >> 8;
        this.distance += GameCanvas.speed;
        // In hard mode, every pass reads enemies 0 to 5, so this branch needs at least six rivals
        // in the vector.
        for (int i = 0; i < GameCanvas.enemies.size(); i++) {
            Sprite enemy = GameCanvas.enemies.elementAt(i);
            if (GameCanvas.hardMode) {
                if (this.raceStarted) {
                    if (this.swing != 0) {
                        switch (GameCanvas.difficulty) {
                            case 0:
                                // While the road curves, each rival loses swing (divided by 1, 2
                                // or 3 by difficulty) plus 2 per call; a negative swing speeds it
                                // up instead. Speed 150, swing 6, difficulty 3: 150 - 2 - 2 =
                                // 146.
                                enemy.worldPos += (enemy.speed - this.swing) - 2;
                                break;
                            case 1:
                                enemy.worldPos += (enemy.speed - (this.swing / 2)) - 2;
                                break;
                            case 2:
                                enemy.worldPos += (enemy.speed - (this.swing / 2)) - 2;
                                break;
                            case 3:
                                enemy.worldPos += (enemy.speed - (this.swing / 3)) - 2;
                                break;
                            case 4:
                                enemy.worldPos += (enemy.speed - (this.swing / 3)) - 2;
                                break;
                        }
                    } else {
                        enemy.worldPos += enemy.speed;
                    }
                    this.positions[0] = GameCanvas.enemies.elementAt(0).worldPos;
                    this.positions[1] = GameCanvas.enemies.elementAt(1).worldPos;
                    this.positions[2] = GameCanvas.enemies.elementAt(2).worldPos;
                    this.positions[3] = GameCanvas.enemies.elementAt(3).worldPos;
                    this.positions[4] = GameCanvas.enemies.elementAt(4).worldPos;
                    this.positions[5] = GameCanvas.enemies.elementAt(5).worldPos;
                    // Both branches apply the same test: a rival under 20 pixels across and 10
                    // vertically, outside an attack, switches the player to animation 22 whether
                    // the rival is ahead or behind.
                    if (enemy.worldPos >= this.distance) {
                        if (GameCanvas.absDifference(GameCanvas.players[GameCanvas.currentIndex].posX, enemy.posX) <= 20
                                && GameCanvas.absDifference(GameCanvas.players[GameCanvas.currentIndex].posY, enemy.posY) <= 10
                                && GameCanvas.players[GameCanvas.currentIndex].getAnim() != 22
                                && GameCanvas.attackPhase == 0) {
                            GameCanvas.players[GameCanvas.currentIndex].setAnim(22);
                        }
                    } else if (GameCanvas.absDifference(GameCanvas.players[GameCanvas.currentIndex].posX, enemy.posX) <= 20
                            && GameCanvas.absDifference(GameCanvas.players[GameCanvas.currentIndex].posY, enemy.posY) <= 10
                            && GameCanvas.players[GameCanvas.currentIndex].getAnim() != 22
                            && GameCanvas.attackPhase == 0) {
                        GameCanvas.players[GameCanvas.currentIndex].setAnim(22);
                    }
                }
            } else if (enemy.worldPos - this.distance < 2000) {
                enemy.worldPos = this.distance + 2200;
            } else {
                enemy.worldPos += enemy.speed;
            }
        }
        // finishTicks counts calls inside the last 12000. The first tick resets groundY to 0, so
        // the finish bands start at the rows nearest the horizon.
        if (this.finishDist - this.distance <= 12000) {
            this.finishTicks++;
            if (this.finishTicks == 1) {
                GameCanvas.groundY = 0;
            }
            GameCanvas.groundY += 3;
        }
        // Braking comes after the clamp to 0, so speed and GameCanvas.speed can be negative until
        // the next call clamps them.
        if (this.braking) {
            this.speed -= 32000;
            GameCanvas.speed = this.speed >> 8;
        }
        // Place, banner slots and rival pacing are worked out only in hard mode.
        if (GameCanvas.hardMode) {
            updateTargets();
        }
    }

    /**
     * Writes columns startRow down to endRow inclusive for the phase given by phase; if
     * startRow is below endRow nothing is written.
     */
    private void fillMarkers(int phase, int startRow, int endRow, boolean value) {
        for (int col = startRow; col >= endRow; col--) {
            this.markers[phase][col] = value;
        }
    }

    // Reads a length-prefixed image resource
    private Image loadImage(String resourcePath) {
        byte[] imageData = null;
        try {
            DataInputStream din = new DataInputStream(getClass().getResourceAsStream(resourcePath));
            // The length prefix is a 4-byte big-endian int, as DataInputStream reads it, and that
            // many bytes are read after it.
            int len = din.readInt();
            imageData = new byte[len];
            for (int i = 0; i < len; i++) {
                imageData[i] = din.readByte();
            }
            din.close();
        } catch (Exception e) {
            // A failed read is only printed. If it failed before the array was allocated,
            // imageData is still null and the return line throws NullPointerException. If it
            // failed partway, the partly filled array is passed to createImage.
            System.out.print(e + "-----ReadImage" + resourcePath);
        }
        System.out.println("/read" + resourcePath);
        return Image.createImage(imageData, 0, imageData.length);
    }

    /**
     * Works out the player's place from the rivals ahead, chooses the rival kinds shown in the two
     * banner slots, and paces the two AI kinds around the player.
     */
    private void updateTargets() {
        int count = 0;
        for (int i = 0; i < GameCanvas.enemies.size(); i++) {
            Sprite sprite = GameCanvas.enemies.elementAt(i);
            if (sprite.worldPos > this.distance) {
                count++;
            }
            // racePlace is rewritten on every pass from the count so far, so the banner branches
            // below see a partial place. Only after the last rival does it reflect every rival
            // ahead.
            GameCanvas.racePlace = (byte) (count + 1);
            // In first place the slots show the two AI kinds. A slot is (kind - 1) % 4, so kinds 1
            // and 5 share slot 0.
            if (GameCanvas.racePlace == 1) {
                GameCanvas.bannerSlotA = (byte) ((this.aiLaneA - 1) % 4);
                GameCanvas.bannerSlotB = (byte) ((this.aiLaneB - 1) % 4);
            } else if (GameCanvas.racePlace == 2) {
                if (sprite.worldPos > this.distance) {
                    GameCanvas.bannerSlotA = (byte) ((sprite.kind - 1) % 4);
                } else {
                    // findLeadLane returns 0 when no rival has a positive worldPos, and (0 - 1) %
                    // 4 is -1 in Java.
                    GameCanvas.bannerSlotB = (byte) ((findLeadLane() - 1) % 4);
                }
            } else if (GameCanvas.racePlace == 3 && sprite.worldPos > this.targetDist) {
                GameCanvas.bannerSlotA = (byte) ((sprite.kind - 1) % 4);
                if ((sprite.kind - 1) % 4 != GameCanvas.bannerSlotA) {
                    GameCanvas.bannerSlotB = (byte) ((sprite.kind - 1) % 4);
                }
            }
            // The two AI lanes run at their own top speed, unless the rubber band below has them
            // catch up with the player or wait for the player.
            if (sprite.kind == this.aiLaneA) {
                sprite.speed = sprite.speedMax;
            }
            if (sprite.kind == this.aiLaneB) {
                sprite.speed = sprite.speedMax;
            }
            // Rubber banding only runs while the player is more than 40000 short of targetDist; in
            // the last stretch the AI kinds keep speedMax. The allowed lag shrinks and the allowed
            // lead grows by 400 per level, so level 2 gives 4200 and 5800.
            if (this.targetDist - this.distance > 40000) {
                if (sprite.kind == this.aiLaneA) {
                    // Both adjustments need the player above speed 100. A lagging A gets the
                    // player's speed + 20 and a leading A gets - 10, while B uses + 10 and - 20,
                    // so A closes in faster and B slows more.
                    if ((sprite.worldPos + (5000 - (this.level * 400))) < this.distance && GameCanvas.speed > 100) {
                        sprite.speed = GameCanvas.speed + 20;
                    }
                    if (this.distance < sprite.worldPos - ((5000 + (this.level * 400))) && GameCanvas.speed > 100) {
                        sprite.speed = GameCanvas.speed - 10;
                    }
                }
                if (sprite.kind == this.aiLaneB) {
                    if ((sprite.worldPos + (5000 - (this.level * 400))) < this.distance && GameCanvas.speed > 100) {
                        sprite.speed = GameCanvas.speed + 10;
                    }
                    if (this.distance < sprite.worldPos - ((5000 + (this.level * 400))) && GameCanvas.speed > 100) {
                        sprite.speed = GameCanvas.speed - 20;
                    }
                }
            }
        }
    }

    // Lane of the enemy that is furthest ahead
    private static int findLeadLane() {
        // Starting leadPos at 0 ignores rivals at or below 0. Only a strictly larger worldPos
        // replaces the lead, so on a tie the earlier rival in the vector wins.
        int leadPos = 0;
        int lane = 0;
        for (int i = 0; i < GameCanvas.enemies.size(); i++) {
            Sprite sprite = GameCanvas.enemies.elementAt(i);
            if (leadPos < sprite.worldPos) {
                leadPos = sprite.worldPos;
                lane = sprite.kind;
            }
        }
        return lane;
    }
}
