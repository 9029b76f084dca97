/*
 * Creates and schedules the moving objects of a lane-based road game drawn on a full-screen
 * canvas. Enemies, obstacles, sparks, items, robots, coins and effects are built as Sprite objects
 * from preloaded AnimData and images, then appended to shared static Vectors. loadResources picks
 * the hard-mode or normal-mode asset set and must run before the spawn methods that read the
 * arrays it fills. updateSpawns and maybeSpawnEnemy do the timing: they test frameCounter
 * multiples and roadRenderer.distance thresholds, then call the individual spawn methods.
 * initPlayer gives each player slot a fixed stat profile, and drawHud2 turns a stat's growth above
 * its base into a displayed cost.
 */
import com.nokia.mid.ui.FullCanvas;
import java.util.Vector;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Main game canvas.
 */
public final class GameCanvas extends FullCanvas implements Runnable, GameConstants {

    // ─── Static state ────────────────────────────────────
    public static boolean running = true;
    /**
     * updateSpawns only runs its frame-timed spawns while this is positive, so nothing frame-timed
     * appears while stopped.
     */
    public static int speed;
    /**
     * Chooses the asset set in loadResources and the animation set in initPlayer. It also switches
     * updateSpawns between a frame-timed obstacle spawn and the distance-timed spawns of normal
     * mode.
     */
    public static boolean hardMode;
    /**
     * While true, updateSpawns skips items, flyers and banners, and spawnBullet discards the item
     * it built.
     */
    public static boolean comboActive;
    /**
     * updateSpawns tests it against multiples of 30, 90, 135 and 180. Frame 540 is a multiple of
     * 90, 135 and 180, so all three normal-mode schedules fire in that one call.
     */
    public static int frameCounter;
    /**
     * Used as a player slot for coin placement, as the lane skipped by maybeSpawnEnemy, as the x
     * position for hard-mode players, and in drawHud2's choice of price.
     */
    public static int currentLane;
    /**
     * Player slot whose level and stats scale enemy strength, lane-enemy speed and upgrade costs.
     */
    public static int currentIndex;
    /**
     * Difficulty tier from 0 to 4. Each step adds 5 to enemy power and armor in spawnEnemy and 4
     * to lane-enemy speed in spawnEnemyLane. spawnEnemy leaves both stats unassigned for a value
     * outside 0–4.
     */
    public static byte difficulty2 = 0;
    public static Image[] hudImages = new Image[HUD_IMAGES.length];
    public static Image[] hintImages = new Image[HINT_IMAGES.length];
    public static Image bottomBar;
    public static Image droppedImage;
    /**
     * Four slots, indexed 0–3, that initPlayer fills; spawn and HUD code reads them, so a slot
     * must be initialised before currentIndex or currentLane points at it.
     */
    public static Sprite[] players = new Sprite[4];
    /**
     * Index 0 is treated as the leading enemy by spawnBullet and updateSpawns. maybeSpawnEnemy
     * adds one only when the list is empty.
     */
    public static Vector enemies;
    /**
     * Holds spark sprites from spawnSpark.
     */
    public static Vector dropped;
    /**
     * Holds obstacles from spawnObstacle. The hard-mode spawn in updateSpawns waits until this is
     * empty.
     */
    public static Vector bullets;
    /**
     * Holds items dropped by spawnBullet. updateSpawns only drops another one while this is empty.
     */
    public static Vector bullets2;
    /**
     * Holds hit effects from spawnHit, kept apart from the explosions in effects.
     */
    public static Vector enemies2;
    public static Vector effects;
    /**
     * Holds coins, robots, flyers and banner sprites, all added with visible set to true.
     */
    public static Vector activeSprites;
    public static int score;

    // ─── Instance state ──────────────────────────────────
    private int statIndex;
    /**
     * Records the kind (2 or 4) of the enemy that triggered the state 11 banner in updateSpawns.
     */
    private int bannerIndex2;
    /**
     * loadResources sets these to 1 in hard mode only; normal mode leaves them as they were.
     */
    private byte buffState1;
    private byte buffState2;
    private byte buffState3;
    /**
     * loadResources sets all three to 32 in hard mode and to 0 in normal mode.
     */
    private byte barA;
    private byte barB;
    private byte barC;
    /**
     * maybeSpawnEnemy needs roadRenderer.distance to exceed this by more than 8000.
     */
    private int lastEnemyDistance;
    /**
     * Number of sparks spawned so far; updateSpawns keeps it level with distance / 8000.
     */
    private int sparkCount;
    /**
     * Number of distance-timed obstacles so far; updateSpawns keeps it level with distance / 2400.
     */
    private int obstacleCount;

    // ─── Enemy image arrays ──────────────────────────────
    private Image[] enemyImagesA = new Image[ENEMY_A_IMAGES.length];
    private Image[] enemyImagesB = new Image[ENEMY_B_IMAGES.length];
    private Image[] enemyImagesC = new Image[ENEMY_C_IMAGES.length];
    private Image[] enemyImagesD = new Image[ENEMY_D_IMAGES.length];

    // ─── HUD icon images ─────────────────────────────────
    private Image[] hudIconImages = new Image[3];
    private Image[] icons = new Image[ICON_IMAGES.length];

    // ─── Single images ───────────────────────────────────
    private Image fontImage;
    private Image groundImage;
    private Image helpImage;
    private Image buttonsImage;
    private Image alternateSheet;

    // ─── Robot, item and extra images ────────────────────
    private Image[] imgBlockA = new Image[2];
    private Image imgBlockB;
    private Image[] imgBlockC = new Image[2];
    private Image[] extraImages = new Image[EXTRA_IMAGES.length];
    private Image[] blinkIcons = new Image[BLINK_IMAGES.length];

    // ─── Anim-based data ─────────────────────────────────
    private RoadRenderer roadRenderer;
    /**
     * Player animations indexed by player slot: bossAnims for normal mode and bossAnims2 for hard
     * mode, chosen in initPlayer.
     */
    private AnimData[] bossAnims = new AnimData[PLAYER_ANIMS.length];
    private AnimData[] bossAnims2 = new AnimData[HARD_PLAYER_ANIMS.length];
    /**
     * enemiesC is indexed by lane for spawnEnemy and filled in normal mode. enemiesD is indexed by
     * lane 0–7 for spawnEnemyLane and filled in hard mode.
     */
    private AnimData[] enemiesC = new AnimData[ENEMY_ANIMS.length];
    private AnimData[] enemiesD = new AnimData[HARD_ENEMY_ANIMS.length];
    private AnimData bossA; // Obstacle anim
    private AnimData bonusAnim; // Bonus anim
    private AnimData bossC; // Spark anim
    /**
     * Entry 0 feeds spawnRobot; entries 1 and 2 feed the two branches of spawnFlyer. All three are
     * loaded only in normal mode.
     */
    private AnimData[] bossList = new AnimData[3]; // Robot anims
    private AnimData hitAnim; // Hit effect anim
    private AnimData explosionAnim; // Explosion anim
    private AnimData coinAnim; // Coin anim

    // ─────────────────────────────────────────────────────
    /**
     * Spawn an enemy of the given type.
     */
    private void spawnEnemy(int lane) {
        // Builds one normal-mode enemy 12000 distance units ahead of the current road distance,
        // with type 1, kind lane + 1, full health 114 and speed 100. lane must be 0–3 to pick both
        // an enemiesC anim and a matching image set.
        Sprite enemy;
        (enemy = new Sprite(this.enemiesC[lane])).type = 1;

        switch (lane) {
            case 0:
                enemy.images = this.enemyImagesA;
                break;
            case 1:
                enemy.images = this.enemyImagesB;
                break;
            case 2:
                enemy.images = this.enemyImagesC;
                break;
            case 3:
                enemy.images = this.enemyImagesD;
                break;
        }

        enemy.kind = lane + 1;
        // The variant, drawn from 6–15, selects the x placement below.
        enemy.variant = randomRange(6, 15);
        enemy.baseY = 160;

        // Strength is 5 × tier + the current player's level; for example tier 2 with level 3 gives
        // power and armor 13.
        switch (difficulty2) {
            case 0:
                enemy.powerStat = (enemy.armorStat = players[currentIndex].level);
                break;
            case 1:
                enemy.powerStat = (enemy.armorStat = 5 + players[currentIndex].level);
                break;
            case 2:
                enemy.powerStat = (enemy.armorStat = 10 + players[currentIndex].level);
                break;
            case 3:
                enemy.powerStat = (enemy.armorStat = 15 + players[currentIndex].level);
                break;
            case 4:
                enemy.powerStat = (enemy.armorStat = 20 + players[currentIndex].level);
                break;
        }

        enemy.health = enemy.maxHealth = 114;
        enemy.startDistance = roadRenderer.distance + 12000;
        enemy.speed = 100;
        enemy.state = 0;

        // Variant 10 sits at the right edge of row 7, and 11–15 sit one and a half row widths
        // along. Variants 6–9 fall to the else branch at two thirds of the width: with rowWidth 60
        // that is rowX + 120 / 3 = rowX + 40. Multiplying before dividing keeps the integer result
        // as close as possible.
        if (enemy.variant <= 5 || enemy.variant >= 10) {
            if (enemy.variant == 10) {
                enemy.posX = this.roadRenderer.rowX[7] + this.roadRenderer.rowWidth[7];
            } else if (enemy.variant > 10 && enemy.variant <= 15) {
                enemy.posX = this.roadRenderer.rowX[7] + this.roadRenderer.rowWidth[7] + this.roadRenderer.rowWidth[7] / 2;
            }
        } else {
            enemy.posX = this.roadRenderer.rowX[7] + 2 * this.roadRenderer.rowWidth[7] / 3;
        }

        enemy.setAnimation(10);
        enemies.addElement(enemy);
    }

    /**
     * Spawn an enemy on lane spawn points.
     */
    private void spawnEnemyLane(int lane) {
        // Builds a lane enemy from enemiesD, which loadResources fills only in hard mode. Lanes
        // 0–3 form a front row at y 160 with x 25, 65, 105 and 145. Lanes 4–7 repeat those x
        // values at y 205 and start 2500 behind.
        Sprite enemy = new Sprite(this.enemiesD[lane]);

        switch (lane) {
            case 0:
                // Speed and maxSpeed are both 160 + player speedStat + 4 × (difficulty2 + 1),
                // minus a lane penalty rising from 0 to 40. For example, lane 2 with speedStat 30
                // at tier 1 gives 160 + 30 − 9 + 8 = 189.
                enemy.speed = (enemy.maxSpeed = 160 + players[currentIndex].speedStat + (difficulty2 + 1) * 4);
                enemy.kind = 1;
                enemy.posX = 25;
                enemy.posY = 160;
                enemy.state = 8;
                enemy.startDistance = 0;
                enemy.setAnimation(0);
                enemy.images = this.enemyImagesA;
                break;
            case 1:
                enemy.speed = (enemy.maxSpeed = 160 + players[currentIndex].speedStat - 4 + (difficulty2 + 1) * 4);
                enemy.kind = 2;
                enemy.posX = 65;
                enemy.posY = 160;
                enemy.state = 8;
                enemy.startDistance = 0;
                enemy.setAnimation(0);
                enemy.images = this.enemyImagesB;
                break;
            case 2:
                enemy.speed = (enemy.maxSpeed = 160 + players[currentIndex].speedStat - 9 + (difficulty2 + 1) * 4);
                enemy.kind = 3;
                enemy.posX = 105;
                enemy.posY = 160;
                enemy.state = 8;
                enemy.startDistance = 0;
                enemy.setAnimation(0);
                enemy.images = this.enemyImagesC;
                break;
            case 3:
                enemy.speed = (enemy.maxSpeed = 160 + players[currentIndex].speedStat - 15 + (difficulty2 + 1) * 4);
                enemy.kind = 4;
                enemy.posX = 145;
                enemy.posY = 160;
                enemy.state = 8;
                enemy.startDistance = 0;
                enemy.setAnimation(0);
                enemy.images = this.enemyImagesD;
                break;
            case 4:
                enemy.speed = (enemy.maxSpeed = 160 + players[currentIndex].speedStat - 20 + (difficulty2 + 1) * 4);
                enemy.kind = 5;
                enemy.posX = 25;
                enemy.posY = 205;
                enemy.state = 8;
                enemy.startDistance = -2500;
                enemy.setAnimation(0);
                enemy.images = this.enemyImagesA;
                break;
            case 5:
                enemy.speed = (enemy.maxSpeed = 160 + players[currentIndex].speedStat - 22 + (difficulty2 + 1) * 4);
                enemy.kind = 6;
                enemy.posX = 65;
                enemy.posY = 205;
                enemy.state = 8;
                enemy.startDistance = -2500;
                enemy.setAnimation(0);
                enemy.images = this.enemyImagesB;
                break;
            case 6:
                enemy.speed = (enemy.maxSpeed = 160 + players[currentIndex].speedStat - 30 + (difficulty2 + 1) * 4);
                enemy.kind = 7;
                enemy.posX = 105;
                enemy.posY = 205;
                enemy.state = 8;
                enemy.startDistance = -2500;
                enemy.setAnimation(0);
                enemy.images = this.enemyImagesC;
                break;
            case 7:
                enemy.speed = (enemy.maxSpeed = 160 + players[currentIndex].speedStat - 40 + (difficulty2 + 1) * 4);
                enemy.kind = 8;
                enemy.posX = 145;
                enemy.posY = 205;
                enemy.state = 8;
                enemy.startDistance = -2500;
                enemy.setAnimation(0);
                enemy.images = this.enemyImagesD;
                break;
        }

        // A lane outside 0–7 still adds a sprite, with only its anim set.
        enemies.addElement(enemy);
        System.out.println(
                new StringBuffer().append("EnemySpriteVector.size()=").append(enemies.size()).toString());
    }

    /**
     * Randomly spawn an enemy based on the distance travelled.
     */
    private void maybeSpawnEnemy() {
        // Adds at most one enemy per call, only in normal mode, only with no enemy present and
        // only past the 8000-unit gap.
        if (roadRenderer.distance - this.lastEnemyDistance > 8000 && enemies.size() == 0 && !hardMode) {
            int rand;
            // A draw equal to the player's own lane spawns nothing this call; any other lane from
            // 0 to 3 gets a spawnEnemy.
            if ((rand = randomRange(0, 3)) == currentLane) {
                randomRange(0, 3);
            } else if (rand == 0) {
                this.spawnEnemy(rand);
            } else if (rand == 1) {
                this.spawnEnemy(rand);
            } else if (rand == 2) {
                this.spawnEnemy(rand);
            } else if (rand == 3) {
                this.spawnEnemy(rand);
            }
        }
    }

    // ─────────────────────────────────────────────────────
    /**
     * Spawn an item at the position of the first enemy.
     */
    private void spawnBullet() {
        // Builds an item at the leading enemy (index 0), so enemies must be non-empty;
        // updateSpawns checks this first. Kinds 1 and 3 give type 7 and kind 2 gives type 5. Any
        // other kind keeps the constructor's type and matches none of the animation branches.
        Sprite item = new Sprite(this.bossA); // Item sprite
        Sprite enemy = (Sprite) enemies.elementAt(0);
        item.sheet = this.groundImage;

        if (enemy.kind == 1 || enemy.kind == 3) {
            item.type = 7;
        }

        if (enemy.kind == 2) {
            item.type = 5;
        }

        // Random side, 0 or 1.
        item.side = (short) randomRange(0, 1);

        // Items from spawnEnemy's type-1 enemies ride at baseY 160 and all others at 110. Both
        // branches map item type 5, 6 and 7 to animation 13, 16 and 19.
        if (enemy.type == 1) {
            item.baseY = 160;
            if (item.type == 5) {
                item.setAnimation(13);
            } else if (item.type == 6) {
                item.setAnimation(16);
            } else if (item.type == 7) {
                item.setAnimation(19);
            }
        } else {
            item.baseY = 110;
            if (item.type == 5) {
                item.setAnimation(13);
            } else if (item.type == 6) {
                item.setAnimation(16);
            } else if (item.type == 7) {
                item.setAnimation(19);
            }
        }

        // Starts at the enemy's drawn x, its position plus its offset.
        item.offsetX = enemy.posX + enemy.offsetX;
        item.variant = 15;
        item.offsetY = 0;

        // The item is kept only outside a combo and when it is not type 6.
        if (item.type != 6 && !comboActive) {
            bullets2.addElement(item);
        }
    }

    /**
     * Spawn obstacles, sparks, items and robots based on frame count and
     * distance.
     */
    private void updateSpawns() {
        // Hard mode: an obstacle every 30 frames while moving, but only when none is on screen.
        if (frameCounter % 30 == 0 && speed > 0 && bullets.size() == 0 && hardMode) {
            spawnObstacle();
        }
        // Normal mode: one obstacle per 2400 units. At distance 5000 with obstacleCount 1, 5000 /
        // 2400 = 2 > 1, so one spawns and the count becomes 2. A jump across several thresholds
        // catches up one per call.
        if ((roadRenderer.distance / 2400 > obstacleCount) && !hardMode) {
            obstacleCount++;
            spawnObstacle();
        }
        // Same scheme for sparks, one per 8000 units.
        if ((roadRenderer.distance / 8000 > sparkCount) && !hardMode) {
            sparkCount++;
            spawnSpark();
        }
        // Every 90 frames, if the leading enemy is in state 2 and not kind 4, an item is dropped.
        // The road offsets are reset to 0 whenever the outer test passes, even when no item is
        // dropped.
        if (frameCounter % 90 == 0 && speed > 0 && !hardMode && !comboActive && enemies.size() != 0
                && bullets2.size() == 0) {
            this.roadRenderer.offsetX = (this.roadRenderer.offsetY = 0);
            Sprite enemy;
            if ((enemy = (Sprite) enemies.elementAt(0)).state == 2 && enemy.kind != 4) {
                this.spawnBullet();
            }
        }
        Sprite enemy;
        // Every 135 frames, a leading enemy in state 2 launches a flyer: kind 1 uses the third
        // robot anim and kinds 3 or 4 the second. Both are tagged with kind 8.
        if (frameCounter % 135 == 0 && speed > 0 && !hardMode && !comboActive && enemies.size() != 0
                && (enemy = (Sprite) enemies.elementAt(0)).state == 2) {
            if (enemy.kind == 1) {
                this.spawnFlyer(8, 2);
            }
            if (enemy.kind == 3 || enemy.kind == 4) {
                this.spawnFlyer(8, 1);
            }
        }
        Sprite enemy2;
        // Every 180 frames, a leading enemy of kind 2 or 4 in state 2 switches the game to state
        // 11. It adds a kind-7 banner sprite 40 pixels above the enemy's drawn position.
        if (frameCounter % 180 == 0 && speed > 0 && !hardMode && !comboActive && enemies.size() != 0
                && (enemy2 = (Sprite) enemies.elementAt(0)).state == 2 && (enemy2.kind == 2 || enemy2.kind == 4)) {
            this.bannerIndex2 = enemy2.kind;
            this.changeState(11);
            Sprite spr;
            (spr = new Sprite(this.bonusAnim)).setAnimation(22);
            spr.posY = enemy2.posY - 40;
            spr.posX = enemy2.posX + enemy2.offsetX;
            spr.visible = true;
            spr.kind = 7;
            activeSprites.addElement(spr);
        }
    }

    /**
     * Load resources based on current game mode (normal or hard).
     */
    private void loadResources() {
        // Hard mode loads its own enemy images into the shared enemy image arrays and its lane
        // anims into enemiesD. It also fills the bars, buff states, extra images and a separate
        // help image.
        if (hardMode) {
            this.barA = 32;
            this.buffState1 = 1;
            this.barC = 32;
            this.buffState3 = 1;
            this.barB = 32;
            this.buffState2 = 1;
            int loadIndex = 0;
            while (loadIndex < HARD_ENEMY_A_IMAGES.length) {
                this.enemyImagesA[loadIndex] = loadImage(HARD_ENEMY_A_IMAGES[loadIndex]);
                loadIndex++;
            }
            loadIndex = 0;
            while (loadIndex < HARD_ENEMY_B_IMAGES.length) {
                this.enemyImagesB[loadIndex] = loadImage(HARD_ENEMY_B_IMAGES[loadIndex]);
                loadIndex++;
            }
            loadIndex = 0;
            while (loadIndex < HARD_ENEMY_C_IMAGES.length) {
                this.enemyImagesC[loadIndex] = loadImage(HARD_ENEMY_C_IMAGES[loadIndex]);
                loadIndex++;
            }
            loadIndex = 0;
            while (loadIndex < HARD_ENEMY_D_IMAGES.length) {
                this.enemyImagesD[loadIndex] = loadImage(HARD_ENEMY_D_IMAGES[loadIndex]);
                loadIndex++;
            }
            loadIndex = 0;
            while (loadIndex < HARD_ENEMY_ANIMS.length) {
                this.enemiesD[loadIndex] = AnimData.load(HARD_ENEMY_ANIMS[loadIndex]);
                loadIndex++;
            }
            loadIndex = 0;
            while (loadIndex < EXTRA_IMAGES.length) {
                this.extraImages[loadIndex] = loadImage(EXTRA_IMAGES[loadIndex]);
                loadIndex++;
            }
            this.helpImage = loadImage("/help3.dat");
        } else {
            // Normal mode zeroes the bars but leaves the buff states alone. It loads enemy anims
            // into enemiesC plus icons, HUD and blink images, and the robot, spark and coin
            // assets. spawnRobot, spawnFlyer, spawnSpark and spawnCoin therefore rely on a
            // normal-mode load.
            this.barA = 0;
            this.barC = 0;
            this.barB = 0;
            int loadIndex = 0;
            while (loadIndex < ENEMY_A_IMAGES.length) {
                this.enemyImagesA[loadIndex] = loadImage(ENEMY_A_IMAGES[loadIndex]);
                loadIndex++;
            }
            loadIndex = 0;
            while (loadIndex < ENEMY_B_IMAGES.length) {
                this.enemyImagesB[loadIndex] = loadImage(ENEMY_B_IMAGES[loadIndex]);
                loadIndex++;
            }
            loadIndex = 0;
            while (loadIndex < ENEMY_C_IMAGES.length) {
                this.enemyImagesC[loadIndex] = loadImage(ENEMY_C_IMAGES[loadIndex]);
                loadIndex++;
            }
            loadIndex = 0;
            while (loadIndex < ENEMY_D_IMAGES.length) {
                this.enemyImagesD[loadIndex] = loadImage(ENEMY_D_IMAGES[loadIndex]);
                loadIndex++;
            }
            loadIndex = 0;
            while (loadIndex < ENEMY_ANIMS.length) {
                this.enemiesC[loadIndex] = AnimData.load(ENEMY_ANIMS[loadIndex]);
                loadIndex++;
            }
            loadIndex = 0;
            while (loadIndex < ICON_IMAGES.length) {
                this.icons[loadIndex] = loadImage(ICON_IMAGES[loadIndex]);
                loadIndex++;
            }
            loadIndex = 0;
            while (loadIndex < HUD_IMAGES.length) {
                hudImages[loadIndex] = loadImage(HUD_IMAGES[loadIndex]);
                loadIndex++;
            }
            loadIndex = 0;
            while (loadIndex < BLINK_IMAGES.length) {
                this.blinkIcons[loadIndex] = loadImage(BLINK_IMAGES[loadIndex]);
                loadIndex++;
            }
            this.helpImage = loadImage("/help2.dat");
            this.imgBlockA[0] = loadImage("/Robot1.dat");
            this.imgBlockA[1] = loadImage("/TX01.dat");
            this.imgBlockB = loadImage("/Robot2.dat");
            this.imgBlockC[0] = loadImage("/Robot3.dat");
            this.imgBlockC[1] = loadImage("/item.dat");
            this.bossList[0] = AnimData.load("/Robot1.anim");
            this.bossList[1] = AnimData.load("/Robot2.anim");
            this.bossList[2] = AnimData.load("/Robot3.anim");
            droppedImage = loadImage("/ZI.dat");
            this.bossC = AnimData.load("/zi.anim");
            this.alternateSheet = loadImage("/Coins.dat");
            this.coinAnim = AnimData.load("/Coins.anim");
        }
        // Both modes load the bottom bar and the hint images.
        bottomBar = loadImage("/menuTick.dat");
        for (int i = 0; i < HINT_IMAGES.length; i++) {
            hintImages[i] = loadImage(HINT_IMAGES[i]);
        }
    }

    // ─────────────────────────────────────────────────────
    /**
     * Spawn a coin collectible.
     */
    private void spawnCoin(int type) {
        // Places a coin 50 pixels above the player in slot currentLane and stores the type
        // parameter in kind.
        Sprite coin;
        (coin = new Sprite(this.coinAnim)).kind = type;
        coin.posX = players[currentLane].posX;
        coin.posY = players[currentLane].posY - 50;
        coin.visible = true;
        activeSprites.addElement(coin);
    }

    /**
     * Spawn a robot of the first kind.
     */
    private void spawnRobot(int type, int kind) {
        // type goes into kind and kind into variant. Variant 2 starts at animation 5 and any other
        // at 0. A random type of 2 puts the robot at x 35; any other value puts it at x 135.
        Sprite robot;
        (robot = new Sprite(this.bossList[0])).kind = type;
        robot.variant = kind;
        robot.type = randomRange(1, 2);
        if (kind == 2) {
            robot.setAnimation(5);
        } else {
            robot.setAnimation(0);
        }
        if (robot.type == 2) {
            robot.posX = 35;
        } else {
            robot.posX = 135;
        }
        robot.posY = 160;
        robot.visible = true;
        activeSprites.addElement(robot);
    }

    /**
     * Spawn a robot of the second or third kind.
     */
    private void spawnFlyer(int type, int kind) {
        // Kind 1 uses the second robot anim at x 25 or 145; any other kind uses the third at x 35
        // or 135. The caller's (8, 2) therefore yields kind 8, variant 2.
        if (kind == 1) {
            Sprite flyer;
            (flyer = new Sprite(this.bossList[1])).kind = type;
            flyer.variant = kind;
            flyer.type = randomRange(1, 2);
            flyer.setAnimation(0);
            if (flyer.type == 2) {
                flyer.posX = 25;
            } else {
                flyer.posX = 145;
            }
            flyer.posY = 160;
            flyer.visible = true;
            activeSprites.addElement(flyer);
        } else {
            Sprite flyer;
            (flyer = new Sprite(this.bossList[2])).kind = type;
            flyer.variant = kind;
            flyer.type = randomRange(1, 2);
            flyer.setAnimation(0);
            if (flyer.type == 2) {
                flyer.posX = 35;
            } else {
                flyer.posX = 135;
            }
            flyer.posY = 160;
            flyer.visible = true;
            activeSprites.addElement(flyer);
        }
    }

    /**
     * Spawn an explosion effect.
     */
    private void spawnExplosion(int type) {
        // Anchored at the current road distance with zero speed and a reset timer; the type is
        // stored in kind and the sprite goes into effects.
        Sprite explosion;
        (explosion = new Sprite(this.explosionAnim)).startDistance = roadRenderer.distance;
        explosion.speed = 0;
        explosion.baseY = 160;
        explosion.timer = 0;
        explosion.kind = type;
        effects.addElement(explosion);
    }

    /**
     * Spawn a spark collectible.
     */
    private void spawnSpark() {
        // A spark drawn from droppedImage with kind 3 and a random variant of 6–15, the same range
        // used for enemies and obstacles.
        Sprite spark;
        (spark = new Sprite(this.bossC)).sheet = droppedImage;
        spark.kind = 3;
        spark.variant = randomRange(6, 15);
        dropped.addElement(spark);
    }

    /**
     * Spawn a hit effect.
     */
    private void spawnHit(int type) {
        // Built like spawnExplosion, but with hitAnim, and stored in enemies2 instead of effects.
        Sprite hit;
        (hit = new Sprite(this.hitAnim)).startDistance = roadRenderer.distance;
        hit.speed = 0;
        hit.baseY = 160;
        hit.timer = 0;
        hit.kind = type;
        enemies2.addElement(hit);
    }

    /**
     * Initialize a player character based on type and game mode.
     */
    private void initPlayer(int index) {
        // Fills players[index] with a fixed stat profile. Each base stat equals its current stat,
        // so drawHud2 measures upgrades from zero. Hard mode uses bossAnims2 and the x of
        // currentLane (25/65/105/145); normal mode uses bossAnims at centre x 85. An index outside
        // 0–3 changes nothing.
        switch (index) {
            case 0:
                if (hardMode) {
                    players[index] = new Sprite(this.bossAnims2[0]);
                    switch (currentLane) {
                        case 0:
                            players[index].posX = 25;
                            break;
                        case 1:
                            players[index].posX = 65;
                            break;
                        case 2:
                            players[index].posX = 105;
                            break;
                        case 3:
                            players[index].posX = 145;
                            break;
                    }
                } else {
                    players[index] = new Sprite(this.bossAnims[0]);
                    players[index].posX = 85;
                }

                players[index].posY = 160;
                players[index].type = index;

                // Speed-heavy profile: speed 30, grip 20, highest maxSpeed of 80.
                players[index].speedStat = (players[index].baseSpeedStat = 30);
                players[index].powerStat = (players[index].basePowerStat = 10);
                players[index].armorStat = (players[index].baseArmorStat = 10);
                players[index].gripStat = (players[index].baseGripStat = 20);
                players[index].maxSpeed = 80;
                players[index].acceleration = 60;
                players[index].braking = 60;
                players[index].handling = 70;
                players[index].model = 0;
                players[index].maxHealth = (players[index].health = 114);
                players[index].energy = 20;
                players[index].crashed = false;
                break;

            // Power-heavy profile: power 30, armor 20, acceleration 80.
            case 1:
                if (hardMode) {
                    players[index] = new Sprite(this.bossAnims2[1]);
                    switch (currentLane) {
                        case 0:
                            players[index].posX = 25;
                            break;
                        case 1:
                            players[index].posX = 65;
                            break;
                        case 2:
                            players[index].posX = 105;
                            break;
                        case 3:
                            players[index].posX = 145;
                            break;
                    }
                } else {
                    players[index] = new Sprite(this.bossAnims[1]);
                    players[index].posX = 85;
                }

                players[index].posY = 160;
                players[index].type = index;

                players[index].speedStat = (players[index].baseSpeedStat = 10);
                players[index].powerStat = (players[index].basePowerStat = 30);
                players[index].armorStat = (players[index].baseArmorStat = 20);
                players[index].gripStat = (players[index].baseGripStat = 10);
                players[index].maxSpeed = 60;
                players[index].acceleration = 80;
                players[index].braking = 70;
                players[index].handling = 60;
                players[index].model = 1;
                players[index].maxHealth = (players[index].health = 114);
                players[index].energy = 20;
                players[index].crashed = false;
                break;

            // Armor-heavy profile: armor 30, braking 80.
            case 2:
                if (hardMode) {
                    players[index] = new Sprite(this.bossAnims2[2]);
                    switch (currentLane) {
                        case 0:
                            players[index].posX = 25;
                            break;
                        case 1:
                            players[index].posX = 65;
                            break;
                        case 2:
                            players[index].posX = 105;
                            break;
                        case 3:
                            players[index].posX = 145;
                            break;
                    }
                } else {
                    players[index] = new Sprite(this.bossAnims[2]);
                    players[index].posX = 85;
                }

                players[index].posY = 160;
                players[index].type = index;

                players[index].speedStat = (players[index].baseSpeedStat = 20);
                players[index].powerStat = (players[index].basePowerStat = 10);
                players[index].armorStat = (players[index].baseArmorStat = 30);
                players[index].gripStat = (players[index].baseGripStat = 10);
                players[index].maxSpeed = 70;
                players[index].acceleration = 60;
                players[index].braking = 80;
                players[index].handling = 60;
                players[index].model = 2;
                players[index].energy = 20;
                players[index].maxHealth = (players[index].health = 114);
                players[index].crashed = false;
                break;

            // Grip-heavy profile: grip 30, handling 80.
            case 3:
                if (hardMode) {
                    players[index] = new Sprite(this.bossAnims2[3]);
                    switch (currentLane) {
                        case 0:
                            players[index].posX = 25;
                            break;
                        case 1:
                            players[index].posX = 65;
                            break;
                        case 2:
                            players[index].posX = 105;
                            break;
                        case 3:
                            players[index].posX = 145;
                            break;
                    }
                } else {
                    players[index] = new Sprite(this.bossAnims[3]);
                    players[index].posX = 85;
                }

                players[index].posY = 160;
                players[index].type = index;

                players[index].speedStat = (players[index].baseSpeedStat = 10);
                players[index].powerStat = (players[index].basePowerStat = 20);
                players[index].armorStat = (players[index].baseArmorStat = 10);
                players[index].gripStat = (players[index].baseGripStat = 30);
                players[index].maxSpeed = 60;
                players[index].acceleration = 70;
                players[index].braking = 60;
                players[index].handling = 80;
                players[index].model = 3;
                players[index].energy = 20;
                players[index].maxHealth = (players[index].health = 114);
                players[index].crashed = false;
                break;
        }
    }

    /**
     * Load HUD icon image by index.
     */
    private void loadIcon(int index) {
        // Always replaces slot 0; index must be valid for HUD_ICON_IMAGES.
        this.hudIconImages[0] = loadImage(HUD_ICON_IMAGES[index]);
    }

    /**
     * Load icon + backdrop for a specific state.
     */
    private void loadIconAndBackdrop(int index) {
        // The banner goes into slot 1 and a mode-dependent backdrop into slot 2.
        this.hudIconImages[1] = loadImage(HUD_BANNER_IMAGES[index]);
        if (!hardMode) {
            this.hudIconImages[2] = loadImage("/TX01.dat");
        } else {
            this.hudIconImages[2] = loadImage("/TX02.dat");
        }
    }

    // ─────────────────────────────────────────────────────
    /**
     * Spawn an obstacle.
     */
    private void spawnObstacle() {
        // Hard mode draws 0–9 and folds it into weighted types: 0–2 give 1, 3–5 give 2, 6–8 give 3
        // and 9 gives 4, so type 4 is the rarest. Normal mode draws 1–3 directly and never
        // produces type 4.
        Sprite obs;
        (obs = new Sprite(this.bossA)).sheet = this.groundImage;

        if (hardMode) {
            if ((obs.type = randomRange(0, 9)) < 3) {
                obs.type = 1;
            } else if (obs.type < 6) {
                obs.type = 2;
            } else if (obs.type < 9) {
                obs.type = 3;
            } else if (obs.type == 9) {
                obs.type = 4;
            }
        } else {
            obs.type = randomRange(1, 3);
        }

        obs.variant = randomRange(6, 15);

        // Types 1 to 4 start at animations 0, 3, 6 and 9.
        if (obs.type == 1) {
            obs.setAnimation(0);
        } else if (obs.type == 2) {
            obs.setAnimation(3);
        } else if (obs.type == 3) {
            obs.setAnimation(6);
        } else if (obs.type == 4) {
            obs.setAnimation(9);
        }

        bullets.addElement(obs);
    }

    // ─────────────────────────────────────────────────────
    /**
     * Draw the score and the cost for the selected stat.
     */
    private void drawHud2(Graphics g) {
        // Draws the score label and value on the left and the cost label on the right. Each label
        // is a 25×13 cell of buttonsImage, at source y 0 or 13.
        drawClipped(g, buttonsImage, 10, 101, 0, 0, 25, 13);
        drawDigits(g, score, 10, 116, 5, fontImage, false);
        drawClipped(g, buttonsImage, 135, 101, 0, 13, 25, 13);

        // Cost is (steps + 1) × price, where steps = (stat − base) / 10. The price is 150 when
        // statIndex equals currentLane and 200 otherwise. Speed 50 over base 30 gives 3 × 150 =
        // 450 or 3 × 200 = 600.
        if (this.statIndex == currentLane) {
            if (this.statIndex == 0) {
                drawDigits(g, ((players[currentIndex].speedStat - players[currentIndex].baseSpeedStat) / 10 + 1) * 150, 115, 116, 5,
                        this.fontImage, false);
            } else if (this.statIndex == 1) {
                drawDigits(g, ((players[currentIndex].powerStat - players[currentIndex].basePowerStat) / 10 + 1) * 150, 115, 116, 5,
                        this.fontImage, false);
            } else if (this.statIndex == 2) {
                drawDigits(g, ((players[currentIndex].gripStat - players[currentIndex].baseGripStat) / 10 + 1) * 150, 115, 116, 5,
                        this.fontImage, false);
            } else if (this.statIndex == 3) {
                drawDigits(g, ((players[currentIndex].armorStat - players[currentIndex].baseArmorStat) / 10 + 1) * 150, 115, 116, 5,
                        this.fontImage, false);
            }
        } else if (this.statIndex == 0) {
            drawDigits(g, ((players[currentIndex].speedStat - players[currentIndex].baseSpeedStat) / 10 + 1) * 200, 115, 116, 5,
                    this.fontImage, false);
        } else if (this.statIndex == 1) {
            drawDigits(g, ((players[currentIndex].powerStat - players[currentIndex].basePowerStat) / 10 + 1) * 200, 115, 116, 5,
                    this.fontImage, false);
        } else if (this.statIndex == 2) {
            drawDigits(g, ((players[currentIndex].gripStat - players[currentIndex].baseGripStat) / 10 + 1) * 200, 115, 116, 5,
                    this.fontImage, false);
        } else if (this.statIndex == 3) {
            // This armor branch adds 1 before dividing. Armor 39 over base 10 gives (30 / 10 + 1)
            // × 200 = 800 here, while the 150 branch gives (29 / 10 + 1) × 150 = 450.
            drawDigits(g, ((players[currentIndex].armorStat + 1 - players[currentIndex].baseArmorStat) / 10 + 1) * 200, 115, 116,
                    5, this.fontImage, false);
        }
    }
}
