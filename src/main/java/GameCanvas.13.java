/*
 * Draws every screen of the game on a 176x208 Nokia full-screen canvas, and moves between screens
 * through the static byte screenState. Each repaint runs paint, which picks one branch by
 * screenState and draws only that screen. Screen changes come from outside paint through onEvent
 * when a dialog closes, and from paint itself when the intro sprite on screen 3 finishes. Flags,
 * score and the options cursor are static, so all code reading or writing them shares one copy.
 */
import com.nokia.mid.ui.FullCanvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameCanvas extends FullCanvas implements Runnable, GameConstants
{

    public static boolean running = true;
    public static boolean checkEnabled;
    public static int sprintNumber;
    public static int checkValue;
    public static boolean hardMode;
    public static int frameCounter;
    /**
     * Sized to match OPTION_IMAGES, so each option image has its own slot; the options screen
     * reads slots 0 and 1.
     */
    public static Image[] hintImages = new Image[GameConstants.OPTION_IMAGES.length];
    public static Image blinkImage;
    public static Image imgBackdrop;
    public static Image imgHud6;
    public static Image imgHud7;
    public static byte screenState;          // current screen, selects what paint() draws
    public static int score;
    public static boolean canContinue;
    public static boolean hardMode2;
    /**
     * Static and reassigned to the same small system font on screens 7, 8 and 24 before their text
     * is laid out.
     */
    private static Font font;
    public static int frameCount;           // selected row on the options screen

    private int multiplier = 1;    // index of the help page shown on screen 7
    /**
     * Cached wrapped lines of the current help page; paint rebuilds them only while this is null,
     * so code that changes multiplier must also reset this to null or the old page stays on
     * screen.
     */
    private String[] labels = null;
    /**
     * Vertical shift applied to every text line on the help and about screens, so a negative value
     * moves the text up under the clip.
     */
    private int scrollOffset;
    private Image logoImage;
    private Image backgroundImage4;
    private Image imgLogo;
    private Image arrowImage;
    private Image backgroundImage;
    private Image endImage;
    private RoadRenderer gameData;
    private Sprite arrowSprite;
    private Sprite bulletB;

    public DialogManager dialog;

    /**
     * Screen centre is (88,104), so drawImage with anchor 3 (HCENTER|VCENTER) at that point
     * centres an image on the full display.
     */
    public final void paint(Graphics g)
    {
        switch (screenState)
        {
            case 0:
                clearScreen(g);
                g.drawImage(logoImage, 88, 104, 3);
                break;
            case 2:
                clearScreen(g);
                g.drawImage(logoImage, 88, 104, 3);
                break;
            case 3:
                // Paints black bands over the top 60 and bottom 60 pixels, leaving the middle
                // strip where the intro sprite runs.
                g.setColor(0);
                g.fillRect(0, 0, 176, 60);
                g.fillRect(0, 148, 176, 60);
                bulletB.draw(g, backgroundImage4, 88, 148, false);
                // The intro moves itself to screen 4 from inside paint once the sprite reports
                // done, so screen 3 lasts exactly as long as the animation.
                if (bulletB.done)
                {
                    screenState = 4;
                }
                break;
            case 4:
                paintIntro(g);
                break;
            case 5:
                clearScreen(g);
                paintResult(g);
                break;
            case 6:
                break;

            case 7:
                clearScreen(g);
                g.drawImage(backgroundImage, 0, 0, 0);
                drawClipped(g, imgLogo, 88 - imgLogo.getWidth() / 2, 8, GameConstants.TITLE_CLIPS[7][0], GameConstants.TITLE_CLIPS[7][1], GameConstants.TITLE_CLIPS[7][2], GameConstants.TITLE_CLIPS[7][3]);
                font = Font.getFont(0, 0, 8);
                g.setFont(font);
                g.setColor(0);
                // Page counter is one-based: with multiplier 0 and three help pages it reads
                // "1/3".
                g.drawString(new StringBuffer(String.valueOf(String.valueOf(multiplier + 1))).append("/").append(String.valueOf(GameConstants.HELP_PAGES.length)).toString(), 140, 15, 0);
                if (labels == null)
                {
                    labels = wrapLines(GameConstants.HELP_PAGES[multiplier]);
                }
                // Text is clipped to x 10..170 and y 30..192, so lines scrolled outside this box
                // are hidden instead of overlapping the title or bottom bar.
                g.setClip(10, 30, 161, 163);
                for (int i = 0; i < labels.length; i++)
                {
                    // Line i sits at 30 + scrollOffset + i times the font height; with a 12-pixel
                    // font and no scroll the third line (i = 2) lands at y 54.
                    g.drawString(labels[i], 10, 30 + scrollOffset + i * font.getHeight(), 0);
                }
                drawBottom(g, 1, 1);
                break;
            case 8:
                g.drawImage(backgroundImage, 0, 0, 0);
                drawClipped(g, imgLogo, 88 - imgLogo.getWidth() / 2, 8, GameConstants.TITLE_CLIPS[6][0], GameConstants.TITLE_CLIPS[6][1], GameConstants.TITLE_CLIPS[6][2], GameConstants.TITLE_CLIPS[6][3]);
                font = Font.getFont(0, 0, 8);
                g.setFont(font);
                g.setColor(0);
                g.setClip(10, 30, 161, 163);
                // Same layout as the help screen, but the about lines are drawn straight from the
                // constant with no wrapping or caching.
                for (int i = 0; i < GameConstants.ABOUT_LINES.length; i++)
                {
                    g.drawString(GameConstants.ABOUT_LINES[i], 10, 30 + scrollOffset + i * font.getHeight(), 0);
                }
                drawBottom(g, 1, 1);
                break;
            case 9:
                clearScreen(g);
                drawHud(g);
                if (!checkEnabled)
                {
                    paintBanner(g);
                }
                else
                {
                    // The remainder runs 0..19, and only 11..19 pass, so the blink image shows for
                    // 9 of every 20 frames.
                    if ((frameCounter % 20) > 10)
                    {
                        g.drawImage(blinkImage, 29, 20, 0);
                    }
                }
                // Layers are painted back to front, so reordering these calls changes which
                // elements cover which.
                gameData.paintRoad(g);
                paintPickups(g);
                drawLanes(g);
                drawNotes(g);
                paintUnit(g);
                drawStageSprites(g);
                paintBanner2(g);
                paintHud(g);
                break;
            case 10:
                clearScreen(g);
                drawHud(g);
                if (!checkEnabled)
                {
                    paintBanner(g);
                }
                else
                {
                    if ((frameCounter % 20) > 10)
                    {
                        g.drawImage(blinkImage, 29, 20, 0);
                    }
                }
                gameData.paintRoad(g);
                paintPickups(g);
                // Screen 10 adds dropped items, sprites, enemies, a sprite list and effects
                // between the road and the HUD, on top of the layers screen 9 draws.
                drawDropped(g);

                drawLanes(g);
                paintSprites(g);
                updateEnemies(g);
                paintSpriteList(g);
                paintUnit(g);
                paintEffects(g);
                drawStageSprites(g);
                paintBanner2(g);
                paintHud(g);
                break;
            case 11:
                break;
            case 12:
                paintCleared(g);
                break;
            case 13:
                paintMenu2(g);
                break;
            
            case 14:
                g.setClip(0, 0, 176, 208);
                g.setColor(0);
                g.fillRect(0, 0, 176, 208);
                g.drawImage(endImage, 88, 104, 3);
                drawBottom(g, 1, 1);
                break;

            case 15:
                clearScreen(g);
                paintSelect(g);
                break;
            case 16:
                clearScreen(g);
                paintStatus(g);
                break;
            case 17:
                clearScreen(g);
                paintMain(g);
                break;
            
            case 18:
                clearScreen(g);
                paintMenu(g);
                break;
            
            case 19:
                clearScreen(g);
                paintPanel(g);
                break;
            case 21:
                g.setColor(0);
                g.fillRect(0, 0, 176, 208);
                g.drawImage(imgBackdrop, 88, 104, 3);
                // imgHud6 wins when it is loaded; imgHud7 is drawn only when imgHud6 is null.
                if (imgHud6 != null)
                {
                    g.drawImage(imgHud6, 88, 104, 3);
                }
                else
                {
                    g.drawImage(imgHud7, 88, 104, 3);
                }
                drawBottom(g, 0, 2);
                drawBottom(g, 1, 3);
                break;
            
            case 22:
                if (hardMode)
                {
                    // In hard mode a sprintNumber of zero draws nothing; otherwise checkValue is
                    // shown whenever checkEnabled is set.
                    if (checkEnabled && sprintNumber != 0)
                    {
                        paintDialog(g, sprintNumber);
                    }
                }
                else
                {
                    if (checkEnabled)
                    {
                        paintDialog(g, checkValue);
                    }
                }
                break;

            case 23:
                dialog.paint(g);
                break;
            case 24:
                font = Font.getFont(0, 0, 8);
                g.setFont(font);
                g.setClip(0, 0, 176, 208);
                g.drawImage(backgroundImage, 0, 0, 0);
                drawClipped(g, imgLogo, 88 - imgLogo.getWidth() / 2, 8, GameConstants.TITLE_CLIPS[8][0], GameConstants.TITLE_CLIPS[8][1], GameConstants.TITLE_CLIPS[8][2], GameConstants.TITLE_CLIPS[8][3]);
                // Toggle icons are at y 75 and 105 and arrows at 62 plus 30 per row, so row 0 puts
                // arrows at y 62, row 1 at 92 beside the first toggle, and row 2 at 122 beside the
                // second.
                g.drawImage(hintImages[0], 40, 40, 0);
                // toggle states: top half of the sheet when on, bottom half when off
                if (canContinue)
                {
                    drawClipped(g, hintImages[1], 130, 75, 0, 0, 11, 15);
                }
                else
                {
                    drawClipped(g, hintImages[1], 130, 75, 0, 15, 11, 15);
                }
                if (hardMode2)
                {
                    drawClipped(g, hintImages[1], 130, 105, 0, 0, 11, 15);
                }
                else
                {
                    drawClipped(g, hintImages[1], 130, 105, 0, 15, 11, 15);
                }
                // The same arrow sprite is drawn at both screen edges, framing the selected row.
                arrowSprite.draw(g, arrowImage, 20, 62 + frameCount * 30, false);
                arrowSprite.draw(g, arrowImage, 155, 62 + frameCount * 30, false);
                g.setColor(0);
                // frameCount indexes OPTION_DESCRIPTIONS directly, so it must stay within that
                // array's length.
                g.drawString(GameConstants.OPTION_DESCRIPTIONS[frameCount], 10, 150, 0);
                drawBottom(g, 0, 2);
                drawBottom(g, 1, 1);
                break;
            default:
                break;
        }
    }

    /* Called when a dialog closes; its kind and the chosen option select the next screen. */
    public final void onEvent(DialogManager dm)
    {
        // Dialog kinds other than 3 and 4, and choices not listed, leave screenState unchanged, so
        // the current screen stays.
        switch (dm.kind)
        {
            case 3:
                // This check stands apart from the chain below, but choice holds one value, so at
                // most one branch runs.
                if (dm.choice == 1)
                    screenState = 5;
                if (dm.choice == 2)
                {
                    screenState = 24;
                    // Each choice-2 close adds 5000, so the bonus stacks if this dialog closes
                    // that way more than once.
                    score += 5000;
                }
                else if (dm.choice == 3)
                {
                    screenState = 24;
                    // canContinue and hardMode2 are only set to true here, never cleared, and the
                    // options screen shows them as switched on afterwards.
                    canContinue = true;
                }
                else if (dm.choice == 4)
                {
                    screenState = 24;
                    hardMode2 = true;
                }
                break;
            case 4:
                if (dm.choice == 1)
                    screenState = 5;
                break;
            default:
                break;
        }
    }

}
