/**
 * The game's shared constants: resource names, frame rectangles, texts and numeric tables, for
 * GameCanvas, LoadingCanvas and RoadRenderer. Resource names are absolute ('/...'). A frame row is
 * {srcX, srcY, width, height} inside its sheet, as drawClipped takes it. In texts '^' forces a line
 * break where the wrapping code honours it.
 */
public interface GameConstants {

    // --- Images loaded in arrays (.dat: int length, then PNG bytes) ---

    /** Roadside side panels that slide in at the start of a race. */
    String[] HUD_IMAGES = { "/side1.dat", "/side2.dat" };
    /** Hard-mode finish picture, one per map. */
    String[] BANNER_FILES = { "/end1.dat", "/end2.dat", "/end3.dat", "/end4.dat" };
    /** 0 options panel, 1 on/off toggle sheet, 2 and 3 blinking hint, 4 upgrade hint. */
    String[] HINT_IMAGES = { "/option.dat", "/switch.dat", "/hint1.dat", "/hint2.dat", "/hint3.dat" };
    /** Rival image sets A..D, normal mode, then the hard-mode sets loaded into the same slots. */
    String[] ENEMY_A_IMAGES = { "/Enemy1.dat" };
    String[] ENEMY_B_IMAGES = { "/Enemy2.dat" };
    String[] ENEMY_C_IMAGES = { "/Enemy3.dat" };
    String[] ENEMY_D_IMAGES = { "/Enemy4.dat" };
    String[] HARD_ENEMY_A_IMAGES = { "/HEnemy1.dat" };
    String[] HARD_ENEMY_B_IMAGES = { "/HEnemy2.dat" };
    String[] HARD_ENEMY_C_IMAGES = { "/HEnemy3.dat" };
    String[] HARD_ENEMY_D_IMAGES = { "/HEnemy4.dat" };
    /** Digit strips of 10 digits and one glyph: cells 5x7, 8x10 and 9x12. */
    String[] DIGIT_IMAGES = { "/num1.dat", "/num2.dat", "/num3.dat" };
    /**
     * Lane, car and upgrade screens: 0 background, 1 drivers, 2 car names, 3 stat labels, 4 stat
     * cells, 5 and 6 labels, 7 traits, 8 driver info, 9 map previews.
     */
    String[] SELECT_IMAGES = { "/sel0.dat", "/sel1.dat", "/sel2.dat", "/sel3.dat", "/sel4.dat",
            "/sel5.dat", "/sel6.dat", "/sel7.dat", "/sel8.dat", "/sel9.dat" };
    /** Notice pictures shown in the sliding panel. */
    String[] NOTICE_IMAGES = { "/note0.dat", "/note1.dat", "/note2.dat", "/note3.dat", "/note4.dat",
            "/note5.dat", "/note6.dat", "/note7.dat", "/note8.dat", "/note9.dat", "/note10.dat",
            "/note11.dat", "/note12.dat", "/note13.dat", "/note14.dat" };
    /** Picture above the horizon: 0 right curve, 1 left curve, 2 straight road. */
    String[] VIEW_IMAGES = { "/view0.dat", "/view1.dat", "/view2.dat" };
    /** Hard-mode HUD: 0 top bar, 1 progress marker, 2 bottom panel, 3..5 gauges, 6 and 7 flashes. */
    String[] HARD_HUD_IMAGES = { "/hard0.dat", "/hard1.dat", "/hard2.dat", "/hard3.dat",
            "/hard4.dat", "/hard5.dat", "/hard6.dat", "/hard7.dat" };
    /** Normal HUD: 0 and 1 low-health warning, 2 and 3 combo flash. */
    String[] BLINK_IMAGES = { "/blink0.dat", "/blink1.dat", "/blink2.dat", "/blink3.dat" };
    /** Player sprite image 0, one per driver. */
    String[] DRIVER_IMAGES = { "/driver1.dat", "/driver2.dat", "/driver3.dat", "/driver4.dat" };
    /** Player sprite image 1, one per car. */
    String[] CAR_IMAGES = { "/car1.dat", "/car2.dat", "/car3.dat", "/car4.dat" };
    /** Intro: 0 background, 1 logo, 2 flash, 3 "press a key" prompt. */
    String[] INTRO_IMAGES = { "/E1.dat", "/E2.dat", "/E3.dat", "/E4.dat" };
    /** 0 start panel, 1 message heads, 2 win picture, 3 lose picture, 4 countdown panel. */
    String[] K_FILES = { "/K1.dat", "/K2.dat", "/K3.dat", "/K4.dat", "/K5.dat" };

    // --- Animations (.anim) ---

    /** Roadside scenery, one per map, drawn with sceneryPaths of the same map. */
    String[] SCENERY_ANIMS = { "/tree1.anim", "/tree2.anim", "/tree3.anim", "/tree4.anim" };
    /** Player cars, normal mode. */
    String[] CAR_ANIMS = { "/Car1.anim", "/Car2.anim", "/Car3.anim", "/Car4.anim" };
    /** Player cars, hard mode. */
    String[] HARD_CAR_ANIMS = { "/HCar1.anim", "/HCar2.anim", "/HCar3.anim", "/HCar4.anim" };
    /** Rivals, normal mode, one per lane. */
    String[] ENEMY_ANIMS = { "/Enemy1.anim", "/Enemy2.anim", "/Enemy3.anim", "/Enemy4.anim" };
    /** Rivals, hard mode, one per lane. */
    String[] HARD_ENEMY_ANIMS = { "/HEnemy1.anim", "/HEnemy2.anim", "/HEnemy3.anim", "/HEnemy4.anim",
            "/HEnemy5.anim", "/HEnemy6.anim", "/HEnemy7.anim", "/HEnemy8.anim" };

    // --- RoadRenderer, one entry per map ---

    String[] sceneryPaths = { "/tree1.dat", "/tree2.dat", "/tree3.dat", "/tree4.dat" };
    String[] hillsPaths = { "/hill1.dat", "/hill2.dat", "/hill3.dat", "/hill4.dat" };
    String[] farHillsPaths = { "/far1.dat", "/far2.dat", "/far3.dat", "/far4.dat" };
    /** Tutorial: 0 dialog backdrop, 1 blinking label, 2 and 3 end pictures. */
    String[] tutorialPaths = { "/teach0.dat", "/teach1.dat", "/teach2.dat", "/teach3.dat" };
    /** Colours {r, g, b}: row 1 road, row 2 scanline start, row 3 ground; row 0 unused. */
    int[][] palette0 = { { 0, 0, 0 }, { 120, 112, 104 }, { 120, 112, 104 }, { 232, 200, 96 } };
    int[][] palette1 = { { 0, 0, 0 }, { 104, 104, 104 }, { 104, 104, 104 }, { 72, 152, 64 } };
    int[][] palette2 = { { 0, 0, 0 }, { 88, 88, 100 }, { 88, 88, 100 }, { 208, 212, 224 } };
    int[][] palette3 = { { 0, 0, 0 }, { 72, 72, 72 }, { 72, 72, 72 }, { 112, 80, 48 } };
    /** Hard-mode race length: row 0 maps 0-1, row 1 maps 2-3; column is the difficulty. */
    int[][] levelTargets = { { 480000, 550000, 900000, 1300000, 1750000 },
            { 400000, 725000, 1100000, 1500000, 2000000 } };

    // --- Frame tables ---

    /** /Text.dat, screen titles: 0 main menu, 1 driver, 2 car, 3 map, 4 upgrade, 5 result, 6 about, 7 help, 8 shop. */
    int[][] TITLE_FRAMES = { { 0, 0, 96, 16 }, { 0, 16, 96, 16 }, { 0, 32, 96, 16 },
            { 0, 48, 96, 16 }, { 0, 64, 96, 16 }, { 0, 80, 96, 16 }, { 0, 96, 96, 16 },
            { 0, 112, 96, 16 }, { 0, 128, 96, 16 } };
    /** Driver portraits (SELECT_IMAGES[1]). */
    int[][] LANE_FRAMES = { { 0, 0, 32, 24 }, { 32, 0, 32, 24 }, { 64, 0, 32, 24 }, { 96, 0, 32, 24 } };
    /** Car names (SELECT_IMAGES[2]). */
    int[][] PLAYER_FRAMES = { { 0, 0, 36, 12 }, { 0, 12, 36, 12 }, { 0, 24, 36, 12 }, { 0, 36, 36, 12 } };
    /** Stat labels (SELECT_IMAGES[3]). */
    int[][] STAT_FRAMES = { { 0, 0, 28, 12 }, { 0, 12, 28, 12 }, { 0, 24, 28, 12 }, { 0, 36, 28, 12 } };
    /** Stat cells (SELECT_IMAGES[4]): 0 empty, 1 filled, 2 next upgrade. */
    int[][] MARK_FRAMES = { { 0, 0, 12, 12 }, { 12, 0, 12, 12 }, { 24, 0, 12, 12 } };
    /** Map previews (SELECT_IMAGES[9]). */
    int[][] PREVIEW_FRAMES = { { 0, 0, 46, 40 }, { 0, 40, 46, 40 }, { 0, 80, 46, 40 }, { 0, 120, 46, 40 } };
    /** Driver info (SELECT_IMAGES[8]). */
    int[][] INFO_FRAMES = { { 0, 0, 80, 20 }, { 0, 20, 80, 20 }, { 0, 40, 80, 20 }, { 0, 60, 80, 20 } };
    /** Driver traits (SELECT_IMAGES[7]). */
    int[][] TRAIT_FRAMES = { { 0, 0, 64, 16 }, { 0, 16, 64, 16 }, { 0, 32, 64, 16 }, { 0, 48, 64, 16 } };
    /** /sign.dat, four soft-key labels across: 1 and 3 right, 2 left. */
    int[][] BUTTON_FRAMES = { { 0, 0, 32, 16 }, { 32, 0, 32, 16 }, { 64, 0, 32, 16 }, { 96, 0, 32, 16 } };
    /** /menuTick.dat, four bars across beside the soft keys. */
    int[][] BAR_FRAMES = { { 0, 0, 16, 16 }, { 16, 0, 16, 16 }, { 32, 0, 16, 16 }, { 48, 0, 16, 16 } };
    /** /mapDifficult.dat, one per difficulty. */
    int[][] DIFFICULTY_FRAMES = { { 0, 0, 40, 16 }, { 0, 16, 40, 16 }, { 0, 32, 40, 16 }, { 0, 48, 40, 16 },
            { 0, 64, 40, 16 } };
    /** /mapText.dat, map names. */
    int[][] MAP_NAME_FRAMES = { { 0, 0, 32, 16 }, { 0, 16, 32, 16 }, { 0, 32, 32, 16 }, { 0, 48, 32, 16 } };
    /** Message heads (K_FILES[1]), four across, one per driver. */
    int[][] HEAD_FRAMES = { { 0, 0, 16, 16 }, { 16, 0, 16, 16 }, { 32, 0, 16, 16 }, { 48, 0, 16, 16 } };
    /** /pUi2.dat: speed levels 0..5, then attack phases. */
    int[][] CHARGE_FRAMES = { { 0, 0, 40, 16 }, { 0, 16, 40, 16 }, { 0, 32, 40, 16 }, { 0, 48, 40, 16 },
            { 0, 64, 40, 16 }, { 0, 80, 40, 16 }, { 0, 96, 40, 16 }, { 0, 112, 40, 16 } };
    /** /item.dat, collected pickups 1..4. */
    int[][] EFFECT_FRAMES = { { 0, 0, 16, 16 }, { 16, 0, 16, 16 }, { 32, 0, 16, 16 }, { 48, 0, 16, 16 } };
    /** /pUi4.dat, queued item by type. */
    int[][] ITEM_FRAMES = { { 0, 0, 24, 16 }, { 0, 16, 24, 16 }, { 0, 32, 24, 16 }, { 0, 48, 24, 16 },
            { 0, 64, 24, 16 }, { 0, 80, 24, 16 }, { 0, 96, 24, 16 }, { 0, 112, 24, 16 } };
    /** /help2.dat and /help3.dat, result labels: 0 time or place, 1 health or time, 2 kills, 3 difficulty, 4 score, 5 total. */
    int[][] RESULT_FRAMES = { { 0, 0, 48, 16 }, { 0, 16, 48, 16 }, { 0, 32, 48, 16 }, { 0, 48, 48, 16 },
            { 0, 64, 48, 16 }, { 0, 80, 48, 16 } };
    /** /mainText.dat, main-menu entry names. */
    int[][] MENU_LABEL_FRAMES = { { 0, 0, 64, 16 }, { 0, 16, 64, 16 }, { 0, 32, 64, 16 },
            { 0, 48, 64, 16 }, { 0, 64, 64, 16 }, { 0, 80, 64, 16 }, { 0, 96, 64, 16 } };
    /** /MainIcon.dat, main-menu entry icons. */
    int[][] MENU_ICON_FRAMES = { { 0, 0, 38, 38 }, { 0, 38, 38, 38 }, { 0, 76, 38, 38 },
            { 0, 114, 38, 38 }, { 0, 152, 38, 38 }, { 0, 190, 38, 38 }, { 0, 228, 38, 38 } };
    /** /mainSound.dat, sound on/off in the main menu. */
    int[][] MENU_SOUND_FRAMES = { { 0, 0, 16, 16 }, { 0, 16, 16, 16 } };
    /** /mainSount.dat, sound on/off in the pause menu. */
    int[][] PAUSE_SOUND_FRAMES = { { 0, 0, 16, 16 }, { 0, 16, 16, 16 } };
    /** /pUi3.dat, start lights: 0 unlit, 2 lit. */
    int[][] START_LIGHT_FRAMES = { { 0, 0, 16, 16 }, { 16, 0, 16, 16 }, { 32, 0, 16, 16 } };

    // --- Numeric tables ---

    /** Base damage taken by the player, by kind of hit. */
    int[] PLAYER_DAMAGE = { 10, 15, 20, 15 };
    /** Base damage dealt to a rival, by kind of hit. */
    int[] RIVAL_DAMAGE = { 20, 15, 20, 30, 25 };
    /**
     * Daily-luck bonus by kind; row 1 when the doubling was bought. Columns: 0 attack, 1 move
     * boost, 2 defence, 3 frames between gauge charges, 4 item lifetime, 5 flat score bonus,
     * 6 score divisor.
     */
    int[][] LUCK_BONUS = { { 10, 1, 10, 30, 200, 500, 10 }, { 20, 2, 20, 15, 250, 1000, 5 } };

    // --- Texts ---

    /** 2 normal-mode page, 3 scrolling tips (1..7), 4 hard-mode page; element 0 is a heading. */
    String[][] LOADING_TEXTS = {
        { "" },
        { "" },
        { "普通模式", "驾驶赛车追击对手，^撞击对手削减生命，^收集道具发动特技，^击败足够的对手获胜。" },
        { "", "收集道具可以攻击对手", "两种道具凑成一对会有特殊效果", "生命值低时注意躲避对手",
            "赢得比赛可以解锁新的赛道", "升级赛车能力可以跑得更快", "每天进入游戏有一项幸运奖励",
            "困难模式中对手更强" },
        { "困难模式", "与六名对手同场竞速，^拾取道具给能量槽充能，^蓄满后发动攻击，^前三名冲过终点获胜。" }
    };
    /** Today's luck, by daily bonus 0..7. */
    String[] LUCK_TITLES = { "今日幸运：无", "今日幸运：积分加成", "今日幸运：奖励积分", "今日幸运：攻击加强",
            "今日幸运：移动加速", "今日幸运：防御加强", "今日幸运：自动蓄能", "今日幸运：道具持久" };
    String[] LUCK_TEXTS = { "今天没有额外奖励", "比赛得分按比例增加", "每场比赛额外加分", "对对手造成更多伤害",
            "赛车左右移动更快", "受到的伤害减少", "能量槽会自动增长", "道具效果持续更久" };
    /** The same, with the doubling bought. */
    String[] DOUBLED_LUCK_TEXTS = { "今天没有额外奖励", "得分加成效果加倍", "额外加分效果加倍", "攻击加强效果加倍",
            "移动加速效果加倍", "防御加强效果加倍", "自动蓄能效果加倍", "道具持久效果加倍" };
    /** Help pages; element 0 is the heading. Page 0 lines are not wrapped. */
    String[][] HELP_PAGES = {
        { "游戏简介", "驾驶赛车参加比赛。", "普通模式：击败对手。", "困难模式：前三名冲线。" },
        { "操作说明", "上键加速，下键减速。^左右键移动赛车。^确定键使用道具。^左软键打开菜单，^右软键暂停游戏。" },
        { "道具说明", "比赛中收集道具，^两种道具凑成一对^会带来特殊效果：^三连发、抛射弹、雷击，^或者召唤帮手。" },
        { "生命值", "屏幕上方显示双方生命。^被对手撞到或碰到路障^会减少生命，^生命为零就输掉比赛。" },
        { "车手与赛车", "比赛前选择车手和赛车，^不同赛车能力不同。^用积分可以升级^赛车的各项能力。" },
        { "赛道", "共有四条赛道，^每条有五个难度。^赢得比赛可以^解锁新的赛道和难度。" },
        { "困难模式", "与六名对手同场竞速，^前三名冲过终点获胜。^拾取道具给能量槽充能，^蓄满后按确定键攻击。" }
    };
    /** About screen, one short line each. */
    String[] ABOUT_LINES = { "关于", "这是一款赛车游戏。", "在比赛中撞击对手，", "收集道具发动特技，",
            "争取第一个到终点。", "按右软键返回。" };
    /** Shop rows, described under the list. */
    String[] SHOP_ITEMS = { "获得5000金币", "全部车辆能力上限升至8级", "每日幸运奖励效果加倍" };
    /** Tutorial dialog, in pairs of lines. */
    String[] DIALOG_LINES = { "对手出现了！", "撞击他削减生命。", "道具组合成功！", "按确定键使用。",
            "道具生效了！", "留意屏幕上的效果。", "撞到对手了！", "对手生命减少。", "击败了对手！",
            "继续冲向终点。", "你被撞到了！", "注意躲避对手。", "教学结束，", "开始正式比赛吧！",
            "路上有飞来的炮弹，", "左右移动躲开它。", "撞到路障了！", "生命会减少。" };
    /** Hard-mode tutorial: 1..3 follow "N管能力满的", 4-5 and 6-7 are pairs; 0 unused. */
    String[] HARD_DIALOG_LINES = { "", "按确定键发动攻击。", "按确定键连续攻击。", "能量全满，快攻击！",
            "拾取道具可以", "给能量槽充能。", "能量槽已经满了，", "记得按确定键使用。" };
    /** Scrolling message for each queued item type. */
    String[] MESSAGES = { "获得道具", "获得护盾", "三连发！", "抛射弹！", "雷击对手！", "机器人助阵！",
            "机器人突击！", "金币奖励！" };
}
