/*
 * Handles key input and some drawing for a Nokia FullCanvas racing game, switching between screens
 * through the shared static byte screenState. Each handle*Key method serves one screen. Raw key
 * codes -6 and -7 are checked first, then the MIDP game action from getGameAction (1 up, 2 left, 5
 * right, 6 down, 8 fire). Sound is kept in step by two fields: soundOption records the menu
 * choice, and soundMuted records whether camera playback is actually stopped. tickEndCountdown
 * runs an end-of-race countdown that ends in resetGame and screen 5, and drawSprite chooses a
 * sprite sheet and anchor point by sprite type.
 */
import com.nokia.mid.ui.FullCanvas;
import java.io.DataInputStream;
import java.util.Vector;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameCanvas extends FullCanvas implements Runnable, GameConstants
{

    /**
     * Vertical offset of the scrolling text screen; it starts at 0, moves in steps of 10, and only
     * goes down into negative values.
     */
    private int scrollOffset;
    public static Vector enemies;
    private RoadRenderer gameData;
    private Camera camera;
    /**
     * Selected main-menu entry, kept in 0..6 by wrap-around in handleMenuKey.
     */
    private byte menuIndex;
    /**
     * Menu sound choice: 0 means sound on and 1 means sound off; soundMuted records whether
     * playback has really been stopped to match.
     */
    private int soundOption;
    private int listIndex;
    private static Font font;
    /**
     * Page index of the scrolling text screen, kept in 0..6 by handleScrollKey even though it is
     * named multiplier.
     */
    private int multiplier = 1;
    /**
     * Lines of the current text page; set to null whenever the page changes or the screen is left.
     */
    private String labels[] = null;
    /**
     * One slot for each entry of GameConstants.IMAGE_LIST; drawSprite uses icons[2] as the digit
     * strip.
     */
    private Image icons[] = new Image[GameConstants.IMAGE_LIST.length];
    public DialogManager dialog;
    private boolean soundMuted;
    public static boolean hardMode;
    private boolean hasBook;
    /**
     * In hard mode each of the three buff states goes from 1 to 2 when fire spends it;
     * handleGameKey only acts on a buff whose state is exactly 1.
     */
    private byte buffState1;
    private byte buffState2;
    private byte buffState3;
    public static int animPhase;
    
    public static boolean running = true;
    public static boolean gameRunning;// 游戏运行状态
    public static byte screenState;// 游戏屏幕状态
    public static byte level;// 当前级别和关卡
    public static Sprite[] players = new Sprite[4];// 玩家车辆
    
    public static Image imgHud6;
    private Image imgSprite6;

    /**
     * Sheet used only for type-12 sprites in drawSprite; every other type draws from imgSprite6.
     */
    private Image alternateSheet;
    /**
     * drawSprite draws type-2 sprites only while this is not negative.
     */
    private byte animPhase2;
    /**
     * Frame counter for tickEndCountdown; the end message appears at 5 and the game resets at 60.
     */
    private static int animTicks;
    public static boolean backRequested;
    public static boolean actionRequested;

    /**
     * Steering direction, 1 or 2, set from left/right input; the two values are swapped while
     * effectState is 1.
     */
    private byte cursorDir;// 方向按键
    public static boolean checkEnabled;
    public static int currentIndex;//当前车辆id
    /**
     * Two-step confirmation for clearing records: the first press sets confirmFirst, the second
     * sets confirmSecond, and the third clears the store and resets both.
     */
    private boolean confirmFirst;
    private boolean confirmSecond;
    public static boolean startFlag;
    public static boolean comboActive;
    public static String message;
    /**
     * Screen to return to after screen 14; handleGameKey saves it and handleSlotKey restores it.
     */
    private static byte pendingState;
    public static byte effectState;//道具效果
    /**
     * Index passed to camera.close, camera.load and handleCommand, and used to look up
     * camera.slots.
     */
    private byte cameraMode;
    
    /**
     * Handles keys during a race and ignores all input until gameData.raceStarted is true. The
     * checkEnabled flag chooses between two key sets: full race controls, or only the key that
     * leaves the race.
     */
    private void handleGameKey(int keyCode)
    {
        if (!gameData.raceStarted) return;
        // Raw key codes are checked first, with no return, so the game-action switch below still
        // runs for the same key.
        if (!checkEnabled) {
            switch (keyCode) {
                // The camera resource is closed before leaving for screen 14, and the current
                // screen is saved so handleSlotKey can reload the resource and come back here.
                case -7:{
                camera.close(cameraMode);
                pendingState = screenState;
                screenState = 14;
                    break;
                }
                case -6:{
                    screenState = 13;
                    break;
                }
            }

            // Game action 2 is left and 5 is right. Effect 1 swaps them, so with effectState 1 a
            // left press sets cursorDir to 2.
            switch (((FullCanvas)this).getGameAction(keyCode)) {
               case 1: {
                   actionRequested = true;
                   return;
               }
               case 2: {
                   // effect 1 swaps left and right
                   if (effectState == 1) {
                       cursorDir = 2;
                       return;
                   } 
                   cursorDir = 1;
                   return;
               }
                case 5: {
                    if (effectState == 1) {
                       cursorDir =1;
                       return;
                    } 
                        cursorDir = 2;
                        return;
                }
                case 6: {
                    backRequested = true;
                    return;
                }
                // Fire has two meanings. In hard mode it spends a buff. Otherwise it triggers
                // processEvents, but only when the first enemy is in state 2.
                case 8: {
                    if (this.hardMode) {
                        // When no buff has state 1, fire does nothing at all. Otherwise buffs are
                        // checked in the order buffState1, buffState3, buffState2, so only the
                        // first available one is spent on each press.
                        if (buffState1 != 1 && buffState3 != 1 && buffState2 != 1) {
                            return;
                        } 
                        if (buffState1 == 1) 
                        {                         
                            buffState1 = 2;
                            System.out.println("Red");
                            actionRequested = true;
                            return;
                        }                        
                        if (buffState3 == 1) {
                            buffState3 = 2;
                            System.out.println("Yellow");
                            actionRequested = true;
                            return;
                        } 
                        if (buffState2 == 1) {
                            buffState2 = 2;
                            System.out.println("Green");
                            actionRequested = true;
                            return;
                        } 
                        return;
                    } 
                    // The size check stops elementAt(0) from throwing when the enemy list is
                    // empty.
                    if(enemies.size() != 0){
                    Sprite e = (Sprite)enemies.elementAt(0);
                    if(e.state == 2)
                    {
                        processEvents();
                        return;
                    }
                    } 
                    return;
                }
            }
        } 
        else {                  
            // With checkEnabled set, only -7 does anything: it resets the game, drops the imgHud6
            // reference and moves to screen 21.
            switch (keyCode) 
            {               
                case -7:
                {
                   this.resetGame();
                   this.imgHud6 = null;
                   screenState = 21;
                    
                   break;
                }
            }
        }        
    }
    /**
     * Handles the scrolling text screen. Left and right change the page in 0..6 and reset the
     * scroll, and up and down scroll the current page by 10 pixels.
     */
    private void handleScrollKey(int keyCode) {
        switch (keyCode) {
            // Leaving the screen clears the scroll and the page lines and returns to screen 5.
            case -7: {
                this.scrollOffset = 0;
                this.labels = null;
                screenState = 5;
                    break;
            }
        }

        // The page index wraps in both directions: from 0, left gives -1 and is reset to 6; from
        // 6, right gives (6+1)%7 = 0.
        switch (((FullCanvas)this).getGameAction(keyCode)) {
            case 1: {
                if (this.scrollOffset < 0) 
                {
                    // Because scrolling starts at 0 and moves in steps of 10, stopping while
                    // scrollOffset is below 0 means it comes back to exactly 0 and never goes
                    // above it.
                    this.scrollOffset += 10;
                }
                return;
            }
            case 2: {
                this.labels = null;
                this.scrollOffset = 0;
                if (--this.multiplier < 0) {
                    multiplier = 6;
                }
                return;
            }
            case 5: {
                this.labels = null;
                this.scrollOffset = 0;
                this.multiplier = (byte) ((this.multiplier + 1) % 7);
                return;
            }
            case 6: {
                // The lower scroll limit leaves the last lines visible in a 173-pixel area. For
                // example, with a font height of 16 and 30 lines, 173/16 = 10, so the limit is
                // -(30-10+1)*16 = -336. This reads labels.length, so labels must already be filled
                // before down is pressed.
                if (this.scrollOffset > -(this.labels.length - 173 / font.getHeight() + 1) * font.getHeight()) {
                    this.scrollOffset -= 10;
                }
                return;
            }
        }
    }
    /**
     * Handles the main menu in three passes over the same key. First the raw soft keys, then
     * left/right navigation, then fire, which repeats the selection actions of key -6. The
     * selection actions are: entries 0 and 1 start normal or hard mode, 2 clears records after
     * three presses, 3 toggles sound, 4 opens the text pages, 5 goes to screen 8, and 6 quits.
     */
    private void handleMenuKey(int keyCode) 
    {
        
        switch (keyCode) {
            case -7: 
            {
                // Key -7 cancels a clear-records confirmation that is still pending.
                confirmFirst = false;
                confirmSecond = false;
                break;
            }           
            case -6: 
            {
                // Both start entries set checkEnabled. While running is true, the billing notice
                // dialog is shown if dialog.prepare returns true. Otherwise the menu goes straight
                // to screen 20.
                if (menuIndex == 0) 
                {                
                    hardMode = false;
                    checkEnabled = true;
                    // ask for the paid SMS before starting
                    if(running){
                        if(dialog.prepare(1, 4, 0, -1, null, true, false))
                        {
                            dialog.setImages(new String[] {"/T.png"}, 0);
                            dialog.setText("计费短信提示:\r\n您将选择使用由示例网络服务商提供的短信互动业务，共需4元，发送短信4条，信息费1元/条（不含通信费），继续点播开始享受服务，返回则不扣费。\r\n客服电话：4000000000\r\n获送激活游戏\r\n");
                            keyReleased(0);
                            dialog.show((Displayable)dialog);

                        }
                        else
                        {
                             screenState = 20;
                        }                                 
                    }else
                    {
                         screenState = 20;
                    }
                } 
                else if (menuIndex == 1) 
                {
                    hardMode = true;
                    checkEnabled = true;
                    if(running){
                        if(dialog.prepare(1, 4, 0, -1, null, true, false))
                        {
                            dialog.setImages(new String[] {"/T.png"}, 0);
                            dialog.setText("计费短信提示:\r\n您将选择使用由示例网络服务商提供的短信互动业务，共需4元，发送短信4条，信息费1元/条（不含通信费），继续点播开始享受服务，返回则不扣费。\r\n客服电话：4000000000\r\n获送激活游戏\r\n");
                            keyReleased(0);
                            dialog.show((Displayable)dialog);
                        }
                        else
                        {
                            screenState = 20;
                        }                                 
                    }else
                    {
                        screenState = 20;
                    }                   
               }
                 else if (menuIndex == 2) 
                {
                    // the third confirmation clears the records
                    if (!confirmFirst) 
                    {
                        confirmFirst = true;
                    } 
                    else if (!confirmSecond) 
                    {
                        confirmSecond = true;
                    } 
                    else 
                    {
                        clearRecordStore();
                        confirmFirst = false;
                        confirmSecond = false;
                    }
                } 
                
                else if (menuIndex == 3) {
                    // Toggles the sound option. Playback is only resumed through handleCommand, or
                    // stopped on the camera, when soundMuted disagrees with the new choice, so the
                    // same request is never sent twice.
                    if (soundOption == 1) {
                        soundOption = 0;
                        if (soundMuted) {
                            soundMuted = false;
                            handleCommand(cameraMode);
                        }
                    } else if (soundOption == 0) {
                        soundOption = 1;
                        if (!soundMuted) {
                            soundMuted = true;
                            camera.stop();
                        }
                    }

                } 
                else if (menuIndex == 4) 
                {
                    // Opens the text pages at page 0 with no scroll.
                    this.multiplier = 0;
                    this.scrollOffset = 0;
                    screenState = 7;
                } 
                else if (menuIndex == 5) 
                {
                    this.screenState = 8;
                } 
                else if (menuIndex == 6) 
                {
                    // Quitting stops and closes the camera resource and drops the reference before
                    // the midlet exits.
                    gameRunning = false;
                    camera.stop();
                    camera.close(cameraMode);
                    camera = null;
                    MainMidlet.quit();
                }
                
                break;
            }

        }
            // Up and down are consumed without effect. Left and right move through entries 0..6
            // with wrap-around, but are blocked while a clear-records confirmation is pending, so
            // the selection cannot move away halfway through it.
            switch (((FullCanvas)this).getGameAction(keyCode)) {
            case 1: {
                return;
            }
            case 2: {
                if (confirmFirst || confirmSecond) {
                    return;
                }
                if(--this.menuIndex < 0)
                 {
                     this.menuIndex = 6;
                 }
                return;
            }
            case 5: {
                if (!confirmFirst && !confirmSecond) {
                    this.menuIndex = (byte) ((this.menuIndex + 1) % 7);
                    return;
                }
                    return;
            }
            case 6: {
                return;
                }
        }
        // Fire repeats the -6 selection actions. Here the sound entry returns as soon as the
        // toggle is applied. The quit entry does not touch the camera before calling
        // MainMidlet.quit.
        switch (((FullCanvas)this).getGameAction(keyCode)) {
            case 8: {
                 if (menuIndex == 0) 
                {                
                    hardMode = false;
                    checkEnabled = true;
                    if(running){
                        if(dialog.prepare(1, 4, 0, -1, null, true, false))
                        {
                            dialog.setImages(new String[] {"/T.png"}, 0);
                            dialog.setText("计费短信提示:\r\n您将选择使用由示例网络服务商提供的短信互动业务，共需4元，发送短信4条，信息费1元/条（不含通信费），继续点播开始享受服务，返回则不扣费。\r\n客服电话：4000000000\r\n获送激活游戏\r\n");
                            keyReleased(0);
                            dialog.show((Displayable)dialog);

                        }
                        else
                        {
                             screenState = 20;
                        }                                 
                    }
                    else
                    {
                         screenState = 20;
                    }
                } 
                else if (menuIndex == 1) 
                {
                    hardMode = true;
                    checkEnabled = true;
                    if(running){
                        if(dialog.prepare(1, 4, 0, -1, null, true, false))
                        {
                            dialog.setImages(new String[] {"/T.png"}, 0);
                            dialog.setText("计费短信提示:\r\n您将选择使用由示例网络服务商提供的短信互动业务，共需4元，发送短信4条，信息费1元/条（不含通信费），继续点播开始享受服务，返回则不扣费。\r\n客服电话：4000000000\r\n获送激活游戏\r\n");
                            keyReleased(0);
                            dialog.show((Displayable)dialog);
                        }
                        else
                        {
                            screenState = 20;
                        }   
                    }
                    else
                    {
                        screenState = 20;
                    }
                }  
                else if(menuIndex == 2){
                    if (!confirmFirst) 
                    {
                        confirmFirst = true;
                    } 
                    else if (!confirmSecond) 
                    {
                        confirmSecond = true;
                    } 
                    else 
                    {
                        clearRecordStore();
                        confirmFirst = false;
                        confirmSecond = false;
                    }
                }
                else if (menuIndex == 3) {
                    if (soundOption == 1) {
                        soundOption = 0;
                    } else if (soundOption == 0) {
                        soundOption = 1;
                    }
                    // Applies the new sound choice: 0 resumes playback if it was muted, and 1
                    // stops the camera if it was playing.
                    switch (soundOption) {
                        case 0: {
                            if (soundMuted) {
                                soundMuted = false;
                                handleCommand(cameraMode);
                                return;
                            }
                            return;
                        }
                        case 1: {
                            if (!soundMuted) {
                                soundMuted = true;
                                camera.stop();
                                return;
                            }
                            return;
                        }
                    }
                } 
                else if (menuIndex == 4) {
                    this.multiplier = 0;
                    this.scrollOffset = 0;
                    screenState = 7;
                } 
                else if (menuIndex == 5) 
                {
                     this.screenState = 8;
                } 
                else if (menuIndex == 6) {
                    gameRunning = false;

                    MainMidlet.quit();
                   
                }
                break;
            }
        }
    }


    /**
     * Handles screen 14. Key -7 reloads the camera resource if its slot is empty and applies the
     * current sound setting. It then goes back to the screen saved in pendingState.
     */
    private void handleSlotKey(int keyCode) 
    {
        switch (keyCode) 
        {

            case -7: 
            {
                // The resource is only loaded and configured when camera.slots holds nothing for
                // cameraMode, so returning with the slot already filled does not load it twice.
                if (camera.slots[cameraMode] == null) 
                {
                    camera.load(cameraMode);
                    camera.configure(0, -1);
                    if (!soundMuted) {
                       handleCommand(cameraMode);
                    } 
                    else 
                    {
                            camera.stop();
                    }

                } 
                screenState = pendingState;
                break;
            }
           }
    }

    /**
     * Handles the screen that asks whether to play sound: -7 chooses silent and -6 chooses sound.
     * Both set soundOption and soundMuted together and go to screen 3.
     */
    private void handleRecordKey(int keyCode) 
    {
        switch (keyCode) {
            case -7: 
            {
                soundOption = 1;
                soundMuted = true;
                screenState = 3;
                break;
            }
            case -6: 
            {
                // Playback starts through handleCommand only on this branch, once soundMuted has
                // been cleared.
                soundOption = 0;
                soundMuted = false;
                screenState = 3;
                if (!soundMuted) {
                    handleCommand(cameraMode);
                }
                break;
            }

        }
    }
    /**
     * Handles the pause list with four entries: 0 continues the race, 1 resets and goes to screen
     * 18, 2 toggles sound, and 3 resets and returns to screen 5. Key -7 always continues, to
     * screen 9 in hard mode or screen 10 otherwise.
     */
    private void handleSubMenuKey(int keyCode) 
    {
        switch (keyCode) {
            case -7: 
            {
                // The screen to continue to depends only on hardMode: 9 for hard and 10 for
                // normal.
                if(hardMode)
                {
                     screenState = 9;
                }
                else
                {
                     screenState = 10;
                }
                break;
            }           
            case -6: 
            {
                if (listIndex == 0) 
                {
                    if(hardMode)
                        {
                             screenState = 9;
                        }
                        else
                        {
                             screenState = 10;
                        }
                }                
                else if (listIndex == 1) 
                {
                    // resetGame runs before the screen changes, so the next screen starts from a
                    // fresh race state.
                    resetGame();
                    screenState = 18;
                } 
                else if (listIndex == 2) {
                    if (soundOption == 1) {
                        soundOption = 0;
                        if (soundMuted) {
                            soundMuted = false;
                            handleCommand(cameraMode);
                        }
                    } else if (soundOption == 0) {
                        soundOption = 1;
                        if (!soundMuted) {
                            soundMuted = true;
                            camera.stop();
                        }
                    }

                }
                else if (listIndex == 3) 
                {
                    resetGame();
                    screenState = 5;
                }
                break;
            }

        }
            // This list moves with up and down, not left and right. It wraps in 0..3: up from 0
            // gives -1, which becomes 3, and down from 3 gives (3+1)%4 = 0.
            switch (((FullCanvas)this).getGameAction(keyCode)) {
            case 1: {
               
                if(--this.listIndex < 0)
                 {
                     this.listIndex = 3;
                 }
                return;
            }
            case 6: {
                this.listIndex = (byte) ((this.listIndex + 1) % 4);
                return;
            }
            case 8: {
                 // Fire repeats the -6 list actions. On the sound entry it returns straight after
                 // applying the toggle.
                 if (listIndex == 0) 
                {
                    if(hardMode)
                        {
                             screenState = 9;
                        }
                        else
                        {
                             screenState = 10;
                        }
                }                
                else if (listIndex == 1) 
                {
                    resetGame();
                    screenState = 18;
                } 
                else if (listIndex == 2) {
                    if (soundOption == 1) {
                        soundOption = 0;
                    } else if (soundOption == 0) {
                        soundOption = 1;
                    }
                    switch (soundOption) {
                        case 0: {
                            if (soundMuted) {
                                soundMuted = false;
                                handleCommand(cameraMode);
                                return;
                            }
                            return;
                        }
                        case 1: {
                            if (!soundMuted) {
                                soundMuted = true;
                                camera.stop();
                                return;
                            }
                            return;
                        }
                    }
                }
                
                else if (listIndex == 3) 
                {
                    resetGame();
                    screenState = 5;
                }
                break;
                }
        }
    }
     // the resource holds an int length followed by the image bytes
     private Image loadImage(String path) {
        // Reads an int length, then exactly that many bytes one at a time, and builds the image
        // from that array. An exception is only printed, so data keeps whatever value it had when
        // the read stopped.
        byte[] data = (byte[])null;

        try {
            // getResourceAsStream uses the resource path as given, so callers pass paths starting
            // with "/".
            DataInputStream stream = new DataInputStream(this.getClass().getResourceAsStream(path));
            int length = stream.readInt();
            data = new byte[length];

            for(int index = 0; index < length; ++index) {
                data[index] = stream.readByte();
            }

            stream.close();
        } catch (Exception e) {
            System.out.print(e + "-----ReadImage" + path);
        }

        System.out.println("/read" + path);
        // The image is built from the whole byte array, from offset 0 to data.length.
        return Image.createImage(data, 0, data.length);
    }

/**
 * Runs once per frame to end a lost race. It counts animTicks, shows the retry message and sets
 * hasBook at tick 5, then clears both, resets the game and returns to screen 5 at tick 60.
 */
private void tickEndCountdown() {
        // The hard-mode branch only runs after distance reaches targetDist and when level is above
        // 3.
        if (gameData.distance >= gameData.targetDist && hardMode && level > 3) {
            this.animTicks++;
            if (this.animTicks == 5) {    
                 message = "再比一次吧 >T_T<";
                 hasBook = true;
             }
             if (this.animTicks == 60) {
                 hasBook = false;
                 this.animPhase = 0;
                 message = null;
                 resetGame();
                screenState = 5;

             }
        }
            // The normal-mode branch starts once the current player's health is 0 or lower. At
            // tick 5 it also sets the player's action to 8, stops the race and spawns effect 10.
            // At tick 25 it marks the player done.
            if (!hardMode && players[currentIndex].health <= 0) {
                this.animTicks++;
                if (this.animTicks == 5) {
                    message = "再比一次吧 >T_T<";
                     hasBook = true;
                    players[currentIndex].setAction(8);
                    gameData.raceStarted = false;
                    spawnEffect(10);
            }
            // Marking the player done 20 ticks after the action change leaves time between the two
            // before the reset at tick 60.
            if (this.animTicks == 25) 
            {                               
                 players[currentIndex].done = true;                        
            }
            if (this.animTicks == 60) 
            {
                hasBook = false;
                this.animPhase = 0;
                message = null;
                resetGame();
                screenState = 5;
            }
        }
    }
    /**
     * Draws one visible sprite. The type chooses the sheet (alternateSheet for type 12, imgSprite6
     * for the others) and the anchor point. Some types follow the sprite's own position and others
     * follow the current player.
     */
    private void drawSprite( Graphics g, Sprite s) 
    {
        if(s.visible)
        {
            // Types 5 and 8 have empty cases, so they are never drawn here even when visible.
            switch(s.type) 
            {
                // Types 0 and 1 ignore the sprite's own position and draw 50 pixels above the
                // current player's position.
                case 1:
                {
                       s.draw(g, imgSprite6, players[currentIndex].posX, players[currentIndex].posY-50, false);
                }
                break;
                case 0:
                {
                        s.draw(g, imgSprite6, players[currentIndex].posX, players[currentIndex].posY-50, false);
                }
                break;
                // Type 2 is drawn 5 pixels below its own position, and only while animPhase2 is
                // not negative.
                case 2:
                {
                            if (this.animPhase2 >= 0) {
                                s.draw(g, imgSprite6, s.posX, s.posY+5, false);
                            } 
                }
                break;
                case 3:
                {
                       s.draw(g, imgSprite6, s.posX, s.posY, false);
                }
                break;
                case 4:
                {
                        s.draw(g, imgSprite6, s.posX,  s.posY, false);
                }
                break;
                case 5:
                {
                }
                break;
                // Type 6 takes its x from the current player (15 to the left) and its y from the
                // sprite. Subtracting offsetY lets the sprite rise as offsetY grows.
                case 6:
                {
                       s.draw(g, imgSprite6, players[currentIndex].posX-15, s.posY-40-s.offsetY, false);
                }
                break;
                case 7:
                {
                       s.draw(g, imgSprite6, s.posX, s.posY, false);
                }
                break;
                case 8:
                {
                }
                break;
                // Type 9 draws its image 30 pixels right of the player and the number in s.value
                // 10 pixels further right and 15 higher, as 2 digits from icons[2]. Both move up
                // as offsetY grows.
                case 9:
                {
                       s.draw(g, imgSprite6, players[currentIndex].posX+30, s.posY-30-s.offsetY, false);
                       drawDigits(g, s.value, players[currentIndex].posX+40, s.posY-45-s.offsetY, 2, icons[2], false);
                }
                break;
                case 10:
                {
                       s.draw(g, imgSprite6, s.posX, s.posY, false);
                }
                break;
                case 11:
                {
                       s.draw(g, imgSprite6, s.posX, s.posY, false);
                }
                break;
                // Type 12 is the only type drawn from alternateSheet, at its own position.
                case 12:
                {
                       s.draw(g, alternateSheet, s.posX, s.posY, false);
                }
                break;                
            }                                     
        }
    }

    
}
