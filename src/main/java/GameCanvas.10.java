/*
 * Draws and drives one race screen on a fixed 176x208 canvas, working on state that is mostly held
 * in static fields. The drawing methods lay out a stat-bar grid, the score and bonus labels, three
 * lanes of sprites, dropped items and the bottom strip. Each tick, updateTimers advances the
 * shared THIS_FRAME counter. checkCodes and checkCombos test THIS_FRAME with modulus checks and
 * may set nextState to 22 when a matching entry is in tutorialSteps. triggerEvents spawns one
 * enemy group each time world.progress passes another multiple of 1000. moveBack, moveForward and
 * clampPlayer change players[playerIndex].posX from speed, boost, swing and velocity, then push it
 * back inside the screen edges.
 */
import com.nokia.mid.ui.FullCanvas;
import java.util.Vector;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameCanvas extends FullCanvas implements Runnable, GameConstants 
{
	public static boolean enabled = true;
	/**
	 * A value of 2 makes moveBack and moveForward step exactly one pixel per call and ignore
	 * speed, boost and swing.
	 */
	public static byte moveMode;
	/**
	 * Enters the movement step only as velocity*velocity/22500 in integer math, so it adds nothing
	 * below 150 and 1 at 150.
	 */
	public static int velocity;
	public static boolean tutorialActive;
	public static int sprintNumber;
	public static int tutorialStep;
	/**
	 * Holds String entries that are compared with the decimal text of a step number, such as "4",
	 * "12" or "6".
	 */
	public static Vector tutorialSteps;
	public static boolean boosting;
	public static boolean hardMode;
	public static boolean statusFlag;
	/**
	 * Counts down one step every 25 frames, so starting from 4 the race clock starts about 100
	 * frames after the start.
	 */
	public static byte countdown = 4;
	/**
	 * Used as a countdown clock when hardMode is off; elapsedMinutes and elapsedSeconds count
	 * upward instead when it is on.
	 */
	public static byte minutes;
	public static byte seconds;
	public static byte elapsedMinutes;
	public static byte elapsedSeconds;
	/**
	 * Frame counter shared by the timers and by every modulus trigger in checkCodes and
	 * checkCombos; it is reset to 0 when the countdown ends.
	 */
	public static int THIS_FRAME;
	public static int playerIndex;
	public static Image firstLaneImage;
	public static Image secondLaneImage;
	public static Image droppedImage;
	/**
	 * Indexed by playerIndex everywhere, so playerIndex must stay in 0..3 and that slot must be
	 * filled before drawing or moving.
	 */
	public static Sprite[] players=new Sprite[4];
	public static Vector trackedSprites;
	public static Vector droppedSprites;
	public static Vector firstLane;
	public static Vector secondLane;
	public static Vector thirdLane;
	public static Vector eventSprites;
	/**
	 * Set to 22 by the tutorial checks whenever the current step number appears in tutorialSteps.
	 */
	public static byte nextState;
	public static int score;
	public static boolean boostRandom;
	/**
	 * Below 15 the movement methods use a smaller base step; see moveForward for the numbers.
	 */
	public int stateTimer;
    /**
     * When false, drawGrid overlays the base stats and drawControls shows a 0 on the right without
     * checking unlock.
     */
    public boolean dataLoaded;
	/**
	 * A value of 1 means the sprint still counts for sprintNumber; checkCombos changes it to 2 at
	 * the next 200-frame mark so it stops counting.
	 */
	private byte firstSprint;
	private byte secondSprint;
	private byte thirdSprint;
	/**
	 * Number of 1000-unit progress thresholds already handled by triggerEvents.
	 */
	private int eventLevel;
	/**
	 * Has one slot per entry in GameConstants.IMAGE_FILES; slot 4 holds the bar cells that
	 * drawGrid uses.
	 */
	private Image[] images=new Image[GameConstants.IMAGE_FILES.length];
	private Image digitsImage;
	private Image bottomImage;
	private Image labelImage;
	private Image bonusImage;
	private Image thirdLaneImage;
	private GameWorld world;

	/**
	 * Draws four stat bars of 12-pixel cells: stat1 at x=37 and stat2 at x=121 in rows y=130/143,
	 * speed at x=37 and stat3 at x=121 in rows y=165/178. Each pass of i draws one column of every
	 * bar, and the modulus on i limits how many distinct cells a row gets. For example, with a
	 * count of 3, i%3 gives 0,1,2,0, so only three cells appear and the first is drawn twice.
	 */
	private void drawGrid(Graphics graphics)
    {
    	for(int i=0;i<4;i++)
    	{
            // All four branches draw the same background layout from BAR_FRAMES[0], so a
            // playerIndex outside 0..3 gets no background cells.
            if(playerIndex==0){
    	    drawClipped(graphics, images[4], 37 + i*12,130, GameConstants.BAR_FRAMES[0][0], GameConstants.BAR_FRAMES[0][1], GameConstants.BAR_FRAMES[0][2], GameConstants.BAR_FRAMES[0][3]);
    	    // The second row shows (max-40)/10 background cells, so maxStat1=60 gives 2. A max
    	    // below 50 makes the divisor 0, and these calls are outside the try, so the
    	    // ArithmeticException leaves drawGrid.
    	    drawClipped(graphics, images[4], 37 + i%((players[playerIndex].maxStat1-40)/10)*12,143, GameConstants.BAR_FRAMES[0][0], GameConstants.BAR_FRAMES[0][1], GameConstants.BAR_FRAMES[0][2], GameConstants.BAR_FRAMES[0][3]);     		
    	    drawClipped(graphics, images[4], 121 + i*12,165, GameConstants.BAR_FRAMES[0][0], GameConstants.BAR_FRAMES[0][1], GameConstants.BAR_FRAMES[0][2], GameConstants.BAR_FRAMES[0][3]);
    	    drawClipped(graphics, images[4], 121 + i%((players[playerIndex].maxStat3-40)/10)*12,178, GameConstants.BAR_FRAMES[0][0], GameConstants.BAR_FRAMES[0][1], GameConstants.BAR_FRAMES[0][2], GameConstants.BAR_FRAMES[0][3]);
    	    drawClipped(graphics, images[4], 121 + i*12,130, GameConstants.BAR_FRAMES[0][0], GameConstants.BAR_FRAMES[0][1], GameConstants.BAR_FRAMES[0][2], GameConstants.BAR_FRAMES[0][3]);
    	    drawClipped(graphics, images[4], 121 + i%((players[playerIndex].maxStat2-40)/10)*12,143, GameConstants.BAR_FRAMES[0][0], GameConstants.BAR_FRAMES[0][1], GameConstants.BAR_FRAMES[0][2], GameConstants.BAR_FRAMES[0][3]);
    	    drawClipped(graphics, images[4], 37 + i*12,165, GameConstants.BAR_FRAMES[0][0], GameConstants.BAR_FRAMES[0][1], GameConstants.BAR_FRAMES[0][2], GameConstants.BAR_FRAMES[0][3]);
    	    drawClipped(graphics, images[4], 37 + i%((players[playerIndex].maxSpeed-40)/10)*12,178, GameConstants.BAR_FRAMES[0][0], GameConstants.BAR_FRAMES[0][1], GameConstants.BAR_FRAMES[0][2], GameConstants.BAR_FRAMES[0][3]);
            }
            if(playerIndex==1){
        	    drawClipped(graphics, images[4], 37 + i*12,130, GameConstants.BAR_FRAMES[0][0], GameConstants.BAR_FRAMES[0][1], GameConstants.BAR_FRAMES[0][2], GameConstants.BAR_FRAMES[0][3]);
        	    drawClipped(graphics, images[4], 37 + i%((players[playerIndex].maxStat1-40)/10)*12,143, GameConstants.BAR_FRAMES[0][0], GameConstants.BAR_FRAMES[0][1], GameConstants.BAR_FRAMES[0][2], GameConstants.BAR_FRAMES[0][3]);     		
        	    drawClipped(graphics, images[4], 121 + i*12,165, GameConstants.BAR_FRAMES[0][0], GameConstants.BAR_FRAMES[0][1], GameConstants.BAR_FRAMES[0][2], GameConstants.BAR_FRAMES[0][3]);
        	    drawClipped(graphics, images[4], 121 + i%((players[playerIndex].maxStat3-40)/10)*12,178, GameConstants.BAR_FRAMES[0][0], GameConstants.BAR_FRAMES[0][1], GameConstants.BAR_FRAMES[0][2], GameConstants.BAR_FRAMES[0][3]);
        	    drawClipped(graphics, images[4], 121 + i*12,130, GameConstants.BAR_FRAMES[0][0], GameConstants.BAR_FRAMES[0][1], GameConstants.BAR_FRAMES[0][2], GameConstants.BAR_FRAMES[0][3]);
        	    drawClipped(graphics, images[4], 121 + i%((players[playerIndex].maxStat2-40)/10)*12,143, GameConstants.BAR_FRAMES[0][0], GameConstants.BAR_FRAMES[0][1], GameConstants.BAR_FRAMES[0][2], GameConstants.BAR_FRAMES[0][3]);
        	    drawClipped(graphics, images[4], 37 + i*12,165, GameConstants.BAR_FRAMES[0][0], GameConstants.BAR_FRAMES[0][1], GameConstants.BAR_FRAMES[0][2], GameConstants.BAR_FRAMES[0][3]);
        	    drawClipped(graphics, images[4], 37 + i%((players[playerIndex].maxSpeed-40)/10)*12,178, GameConstants.BAR_FRAMES[0][0], GameConstants.BAR_FRAMES[0][1], GameConstants.BAR_FRAMES[0][2], GameConstants.BAR_FRAMES[0][3]);
            }
            if(playerIndex==2){
    	    drawClipped(graphics, images[4], 37 + i*12,130, GameConstants.BAR_FRAMES[0][0], GameConstants.BAR_FRAMES[0][1], GameConstants.BAR_FRAMES[0][2], GameConstants.BAR_FRAMES[0][3]);
    	    drawClipped(graphics, images[4], 37 + i%((players[playerIndex].maxStat1-40)/10)*12,143, GameConstants.BAR_FRAMES[0][0], GameConstants.BAR_FRAMES[0][1], GameConstants.BAR_FRAMES[0][2], GameConstants.BAR_FRAMES[0][3]);     		
    	    drawClipped(graphics, images[4], 121 + i*12,165, GameConstants.BAR_FRAMES[0][0], GameConstants.BAR_FRAMES[0][1], GameConstants.BAR_FRAMES[0][2], GameConstants.BAR_FRAMES[0][3]);
    	    drawClipped(graphics, images[4], 121 + i%((players[playerIndex].maxStat3-40)/10)*12,178, GameConstants.BAR_FRAMES[0][0], GameConstants.BAR_FRAMES[0][1], GameConstants.BAR_FRAMES[0][2], GameConstants.BAR_FRAMES[0][3]);
    	    drawClipped(graphics, images[4], 121 + i*12,130, GameConstants.BAR_FRAMES[0][0], GameConstants.BAR_FRAMES[0][1], GameConstants.BAR_FRAMES[0][2], GameConstants.BAR_FRAMES[0][3]);
    	    drawClipped(graphics, images[4], 121 + i%((players[playerIndex].maxStat2-40)/10)*12,143, GameConstants.BAR_FRAMES[0][0], GameConstants.BAR_FRAMES[0][1], GameConstants.BAR_FRAMES[0][2], GameConstants.BAR_FRAMES[0][3]);
    	    drawClipped(graphics, images[4], 37 + i*12,165, GameConstants.BAR_FRAMES[0][0], GameConstants.BAR_FRAMES[0][1], GameConstants.BAR_FRAMES[0][2], GameConstants.BAR_FRAMES[0][3]);
    	    drawClipped(graphics, images[4], 37 + i%((players[playerIndex].maxSpeed-40)/10)*12,178, GameConstants.BAR_FRAMES[0][0], GameConstants.BAR_FRAMES[0][1], GameConstants.BAR_FRAMES[0][2], GameConstants.BAR_FRAMES[0][3]);		    
            }
            if(playerIndex==3){
    	    drawClipped(graphics, images[4], 37 + i*12,130, GameConstants.BAR_FRAMES[0][0], GameConstants.BAR_FRAMES[0][1], GameConstants.BAR_FRAMES[0][2], GameConstants.BAR_FRAMES[0][3]);
    	    drawClipped(graphics, images[4], 37 + i%((players[playerIndex].maxStat1-40)/10)*12,143, GameConstants.BAR_FRAMES[0][0], GameConstants.BAR_FRAMES[0][1], GameConstants.BAR_FRAMES[0][2], GameConstants.BAR_FRAMES[0][3]);     		
    	    drawClipped(graphics, images[4], 121 + i*12,165, GameConstants.BAR_FRAMES[0][0], GameConstants.BAR_FRAMES[0][1], GameConstants.BAR_FRAMES[0][2], GameConstants.BAR_FRAMES[0][3]);
    	    drawClipped(graphics, images[4], 121 + i%((players[playerIndex].maxStat3-40)/10)*12,178, GameConstants.BAR_FRAMES[0][0], GameConstants.BAR_FRAMES[0][1], GameConstants.BAR_FRAMES[0][2], GameConstants.BAR_FRAMES[0][3]);
    	    drawClipped(graphics, images[4], 121 + i*12,130, GameConstants.BAR_FRAMES[0][0], GameConstants.BAR_FRAMES[0][1], GameConstants.BAR_FRAMES[0][2], GameConstants.BAR_FRAMES[0][3]);
    	    drawClipped(graphics, images[4], 121 + i%((players[playerIndex].maxStat2-40)/10)*12,143, GameConstants.BAR_FRAMES[0][0], GameConstants.BAR_FRAMES[0][1], GameConstants.BAR_FRAMES[0][2], GameConstants.BAR_FRAMES[0][3]);
    	    drawClipped(graphics, images[4], 37 + i*12,165, GameConstants.BAR_FRAMES[0][0], GameConstants.BAR_FRAMES[0][1], GameConstants.BAR_FRAMES[0][2], GameConstants.BAR_FRAMES[0][3]);
    	    drawClipped(graphics, images[4], 37 + i%((players[playerIndex].maxSpeed-40)/10)*12,178, GameConstants.BAR_FRAMES[0][0], GameConstants.BAR_FRAMES[0][1], GameConstants.BAR_FRAMES[0][2], GameConstants.BAR_FRAMES[0][3]);
            }
    	    // Filled cells use BAR_FRAMES[1] and are drawn after the background so they cover it.
    	    try {
	    	if (players[playerIndex] != null)
			{
				// A value up to 40 fills only the first row with value/10 cells; stat1=30 gives
				// i%3, which is 3 cells. A value under 10 divides by zero, and the catch below
				// ends this iteration's filled cells.
				if (players[playerIndex].stat1 / 10 <= 4) 
				{
					drawClipped(graphics, images[4], 37 + i
							% (players[playerIndex].stat1 / 10) * 12, 130,
							GameConstants.BAR_FRAMES[1][0],
							GameConstants.BAR_FRAMES[1][1],
							GameConstants.BAR_FRAMES[1][2],
							GameConstants.BAR_FRAMES[1][3]);
				} 
				else 
				{
					drawClipped(graphics, images[4], 37 + i * 12, 130,
							GameConstants.BAR_FRAMES[1][0],
							GameConstants.BAR_FRAMES[1][1],
							GameConstants.BAR_FRAMES[1][2],
							GameConstants.BAR_FRAMES[1][3]);
					// Above 40 the first row is full and the second gets value/10-4 cells, so 70
					// gives 3 and 80 gives 4. A value of 90 or more gives i%5 or larger, which
					// still yields at most 4 cells.
					drawClipped(graphics, images[4], 37 + i
							% (players[playerIndex].stat1 / 10 - 4) * 12, 143,
							GameConstants.BAR_FRAMES[1][0],
							GameConstants.BAR_FRAMES[1][1],
							GameConstants.BAR_FRAMES[1][2],
							GameConstants.BAR_FRAMES[1][3]);
				}
				if (players[playerIndex].stat2 / 10 <= 4) 
				{
					drawClipped(graphics, images[4], 121 + i % (players[playerIndex].stat2 / 10)
							* 12, 130,
							GameConstants.BAR_FRAMES[1][0],
							GameConstants.BAR_FRAMES[1][1],
							GameConstants.BAR_FRAMES[1][2],
							GameConstants.BAR_FRAMES[1][3]);
				} 
				else 
				{
					drawClipped(graphics, images[4], 121 + i * 12, 130,
							GameConstants.BAR_FRAMES[1][0],
							GameConstants.BAR_FRAMES[1][1],
							GameConstants.BAR_FRAMES[1][2],
							GameConstants.BAR_FRAMES[1][3]);
					drawClipped(graphics, images[4], 121 + i
							% (players[playerIndex].stat2 / 10 - 4) * 12, 143,
							GameConstants.BAR_FRAMES[1][0],
							GameConstants.BAR_FRAMES[1][1],
							GameConstants.BAR_FRAMES[1][2],
							GameConstants.BAR_FRAMES[1][3]);
				}
				if (players[playerIndex].stat3 / 10 <= 4) 
				{
					drawClipped(graphics, images[4], 121 + i % (players[playerIndex].stat3 / 10)
							* 12, 165,
							GameConstants.BAR_FRAMES[1][0],
							GameConstants.BAR_FRAMES[1][1],
							GameConstants.BAR_FRAMES[1][2],
							GameConstants.BAR_FRAMES[1][3]);
				} 
				else 
				{
					drawClipped(graphics, images[4], 121 + i * 12, 165,
							GameConstants.BAR_FRAMES[1][0],
							GameConstants.BAR_FRAMES[1][1],
							GameConstants.BAR_FRAMES[1][2],
							GameConstants.BAR_FRAMES[1][3]);
					drawClipped(graphics, images[4], 121 + i
							% (players[playerIndex].stat3 / 10 - 4) * 12, 178,
							GameConstants.BAR_FRAMES[1][0],
							GameConstants.BAR_FRAMES[1][1],
							GameConstants.BAR_FRAMES[1][2],
							GameConstants.BAR_FRAMES[1][3]);
				}
				if (players[playerIndex].speed / 10 <= 4) 
				{
					drawClipped(graphics, images[4], 37 + i
							% (players[playerIndex].speed / 10) * 12, 165,
							GameConstants.BAR_FRAMES[1][0],
							GameConstants.BAR_FRAMES[1][1],
							GameConstants.BAR_FRAMES[1][2],
							GameConstants.BAR_FRAMES[1][3]);
				} 
				else 
				{
					drawClipped(graphics, images[4], 37 + i * 12, 165,
							GameConstants.BAR_FRAMES[1][0],
							GameConstants.BAR_FRAMES[1][1],
							GameConstants.BAR_FRAMES[1][2],
							GameConstants.BAR_FRAMES[1][3]);
					drawClipped(graphics, images[4], 37 + i
							% (players[playerIndex].speed / 10 - 4) * 12, 178,
							GameConstants.BAR_FRAMES[1][0],
							GameConstants.BAR_FRAMES[1][1],
							GameConstants.BAR_FRAMES[1][2],
							GameConstants.BAR_FRAMES[1][3]);
				}
			}
			// The same layout is repeated from the base stats, drawn on top of the current stats,
			// only while dataLoaded is false. An exception in the block above skips this one for
			// the same i.
			if (players[playerIndex] != null&&!dataLoaded) 
			{
				if (players[playerIndex].baseStat1 / 10 <= 4) 
				{
					drawClipped(graphics, images[4], 37 + i
							% (players[playerIndex].baseStat1 / 10) * 12, 130,
							GameConstants.BAR_FRAMES[1][0],
							GameConstants.BAR_FRAMES[1][1],
							GameConstants.BAR_FRAMES[1][2],
							GameConstants.BAR_FRAMES[1][3]);
				} 
				else 
				{
					drawClipped(graphics, images[4], 37 + i * 12, 130,
							GameConstants.BAR_FRAMES[1][0],
							GameConstants.BAR_FRAMES[1][1],
							GameConstants.BAR_FRAMES[1][2],
							GameConstants.BAR_FRAMES[1][3]);
					drawClipped(graphics, images[4], 37 + i
							% (players[playerIndex].baseStat1 / 10 - 4) * 12, 143,
							GameConstants.BAR_FRAMES[1][0],
							GameConstants.BAR_FRAMES[1][1],
							GameConstants.BAR_FRAMES[1][2],
							GameConstants.BAR_FRAMES[1][3]);
				}
				if (players[playerIndex].baseStat2 / 10 <= 4) 
				{
					drawClipped(graphics, images[4], 121 + i
							% (players[playerIndex].baseStat2 / 10) * 12, 130,
							GameConstants.BAR_FRAMES[1][0],
							GameConstants.BAR_FRAMES[1][1],
							GameConstants.BAR_FRAMES[1][2],
							GameConstants.BAR_FRAMES[1][3]);
				} 
				else 
				{
					drawClipped(graphics, images[4], 121 + i * 12,
							130,
							GameConstants.BAR_FRAMES[1][0],
							GameConstants.BAR_FRAMES[1][1],
							GameConstants.BAR_FRAMES[1][2],
							GameConstants.BAR_FRAMES[1][3]);
					drawClipped(graphics, images[4], 121 + i
							% (players[playerIndex].baseStat2 / 10 - 4) * 12, 143,
							GameConstants.BAR_FRAMES[1][0],
							GameConstants.BAR_FRAMES[1][1],
							GameConstants.BAR_FRAMES[1][2],
							GameConstants.BAR_FRAMES[1][3]);
				}
				if (players[playerIndex].baseStat3 / 10 <= 4) 
				{
					drawClipped(graphics, images[4], 121 + i
							% (players[playerIndex].baseStat3 / 10) * 12, 165,
							GameConstants.BAR_FRAMES[1][0],
							GameConstants.BAR_FRAMES[1][1],
							GameConstants.BAR_FRAMES[1][2],
							GameConstants.BAR_FRAMES[1][3]);
				} 
				else 
				{
					drawClipped(graphics, images[4], 121 + i * 12,
							165,
							GameConstants.BAR_FRAMES[1][0],
							GameConstants.BAR_FRAMES[1][1],
							GameConstants.BAR_FRAMES[1][2],
							GameConstants.BAR_FRAMES[1][3]);
					drawClipped(graphics, images[4], 121 + i
							% (players[playerIndex].baseStat3 / 10 - 4) * 12, 178,
							GameConstants.BAR_FRAMES[1][0],
							GameConstants.BAR_FRAMES[1][1],
							GameConstants.BAR_FRAMES[1][2],
							GameConstants.BAR_FRAMES[1][3]);
				}
				if (players[playerIndex].baseSpeed / 10 <= 4) 
				{
					drawClipped(graphics, images[4], 37 + i
							% (players[playerIndex].baseSpeed / 10) * 12, 165,
							GameConstants.BAR_FRAMES[1][0],
							GameConstants.BAR_FRAMES[1][1],
							GameConstants.BAR_FRAMES[1][2],
							GameConstants.BAR_FRAMES[1][3]);
				} 
				else 
				{
					drawClipped(graphics, images[4], 37 + i * 12, 165,
							GameConstants.BAR_FRAMES[1][0],
							GameConstants.BAR_FRAMES[1][1],
							GameConstants.BAR_FRAMES[1][2],
							GameConstants.BAR_FRAMES[1][3]);
					drawClipped(graphics, images[4], 37 + i
							% (players[playerIndex].baseSpeed / 10 - 4) * 12, 178,
							GameConstants.BAR_FRAMES[1][0],
							GameConstants.BAR_FRAMES[1][1],
							GameConstants.BAR_FRAMES[1][2],
							GameConstants.BAR_FRAMES[1][3]);
				}
			}
	        } catch (Exception ex) {
                // Logs the failure and carries on with the next i, so one bad stat drops only the
                // cells that were still to be drawn in that pass.
                logError(ex, ex.toString());
        	}
    	}
	}
	
    /**
     * Draws the score label and a 5-digit score on the left, then a second label frame (label rows
     * 13..26) with a 5-digit value on the right.
     */
    private void drawControls(Graphics g) {
    	drawClipped(g, labelImage, 10, 101, 0, 0, 25, 13);
    	drawDigits(g, score, 10, 116, 5, digitsImage, false);
        // The right value is 2500, with bonusImage drawn just above the label, only when data is
        // loaded and the selected player is not unlocked; in every other case it is 0.
        if (!dataLoaded) {
            drawClipped(g, labelImage, 135, 101, 0, 13, 25, 13);
            drawDigits(g, 0, 115 , 116, 5, digitsImage, false);
        } else {
            // Requires players[playerIndex] to be non-null once dataLoaded is true.
            if(!players[playerIndex].unlocked){
            	g.drawImage(bonusImage, 120, 101 - bonusImage.getHeight(), 0);
            	drawClipped(g, labelImage, 135, 101, 0, 13, 25, 13);
                drawDigits(g, 2500, 115, 116, 5, digitsImage, false);
            }else{
            	drawClipped(g, labelImage, 135, 101, 0, 13, 25, 13);
                drawDigits(g, 0, 115, 116, 5, digitsImage, false);
			}
        }
        // Prints dataLoaded to standard output on every call.
        System.out.println("ccc="+dataLoaded);
    }

	private static void clearScreen(Graphics canvas) 
	{
		// Resets the clip to the whole 176x208 screen first, because fillRect honours the current
		// clip and a smaller one would leave old pixels outside it.
		canvas.setClip(0, 0, 176, 208);
		canvas.setColor(0xFFFFFF);
		canvas.fillRect(0, 0, 176, 208);
	}    

	/**
	 * Each dropped sprite is painted with droppedImage at the fixed value 160, where the lane
	 * sprites pass their own drawY.
	 */
	private void drawDropped(Graphics canvas) 
	{
		if(droppedSprites.size()!=0)
		{
			for(int i=0;i<droppedSprites.size();i++)
	        {
	            Sprite sprite = (Sprite)droppedSprites.elementAt(i);
	            // The vector must be non-null; an empty one paints nothing.
	            world.paintItem(canvas, sprite, droppedImage, 160);
	        }
		}
	}
	
	/**
	 * Paints the first, second and third lanes in that order, each with its own image. Where
	 * sprites overlap, a later lane is drawn over an earlier one.
	 */
	private void drawLanes(Graphics canvas) 
	{
		if(firstLane.size()!=0)
        {
            for(int i=0;i<firstLane.size();i++)
            {
                Sprite sprite = (Sprite)firstLane.elementAt(i);
                world.paintItem(canvas, sprite, firstLaneImage, sprite.drawY);
            }
        }
        
        if(secondLane.size()!=0)
        {
            for(int i=0;i<secondLane.size();i++)
            {
                Sprite sprite = (Sprite)secondLane.elementAt(i);
                world.paintItem(canvas, sprite, secondLaneImage, sprite.drawY);
            }
        }
        if(thirdLane.size()!=0)
        {
            for(int i=0;i<thirdLane.size();i++)
            {
            	Sprite sprite = (Sprite)thirdLane.elementAt(i);

            	world.paintItem(canvas, sprite, thirdLaneImage, sprite.drawY);
            }
        }
	}
	
    private void updateTimers() {
        // start countdown: one step every 25 frames
        if (countdown>0) {
            // Frames are counted only while the countdown runs; THIS_FRAME is reset at every step
            // so each step takes exactly 25 calls.
            THIS_FRAME++;
            // The countdown goes 4, 3, 2, 1, 0 at frames 25, 50, 75 and 100. On the step that
            // reaches 0, the race branch below runs in the same call and THIS_FRAME becomes 1.
            if ( THIS_FRAME%25==0) {
                if (countdown == 0) {
                    countdown = -1;
                    THIS_FRAME = 0;
                }
                countdown--;
                THIS_FRAME = 0;
            }
        } else if (countdown==-1) {
        	// A countdown of -1 is turned into 0 so that the race clock below can start.
        	countdown=0;
    	} 
    	// While world.contentLoaded is false THIS_FRAME stays put, which freezes the clock and
    	// every frame-based trigger.
    	if(countdown==0 && world.contentLoaded){
            THIS_FRAME++;
            // In hardMode the time counts upward: one second every 30 frames, with 60 seconds
            // rolling into one minute.
            if (hardMode) {
                if (THIS_FRAME%30==0) {
                	elapsedSeconds++;
                }
                if (elapsedSeconds==60) {
                	elapsedSeconds=0;
                	elapsedMinutes++;
                }
            } else {
                // Counts down one second every 30 frames and stops at 0.
                if (THIS_FRAME%30==0 && seconds>0) {
                    seconds--;
                }
                // The rollover happens as soon as seconds reaches 0, in the same call, so 1:00
                // turns into 0:59 without a 30-frame wait.
                if (seconds==0 && minutes>0) {
                    minutes--;
                    seconds = 59;
                }
            }
    	}
    }

    /**
     * robotLevel and zombieLevel are only set to 0 here.
     */
    private void triggerEvents() {
        int robotLevel = 0;
        int zombieLevel = 0;
        // Handles at most one threshold per call. A progress jump from 900 to 3100 raises
        // eventLevel from 0 to 3 over three calls and spawns one group each time.
        if (world.progress/1000>eventLevel) 
        {
        	eventLevel++;
        	int group;
        	int amount;
        	// The group and then the amount each come from randomRange(1,3). An amount of 3 calls
        	// the manager twice, with 1 and then 2. Results outside 1..3 spawn nothing, but the
        	// level is still used up.
        	if((group=randomRange(1,3))==1)
        	{
        		if((amount=randomRange(1,3))==1)
        		{
            		AliensManager(amount);
                } 
        		else if(amount==2)
        		{
        			AliensManager(amount);
                } 
        		else if(amount==3)
        		{
        			AliensManager(1);
        			AliensManager(2);
                }
        	}
        	else if(group==2)	
        	{
        		if((amount=randomRange(1,3))==1)
        		{
            		DinosManager(amount);
                } 
        		else if(amount==2)	
        		{
        			DinosManager(amount);
                } 
        		else if(amount==3)	
        		{
        			DinosManager(1);
        			DinosManager(2);
                }
        	}
        	else if(group==3)	
        	{
        		if((amount=randomRange(1,3))==1)
        		{
            		EnemiesManager(amount);
                } 
        		else if(amount==2)	
        		{
        			EnemiesManager(amount);
                } 
        		else if(amount==3)	
        		{
        			EnemiesManager(1);
        			EnemiesManager(2);
                }
        	}
        }
    }
    
    /**
     * Checks the left and right edges one after the other. The left push of 20 pixels happens
     * before the right test, so the right test sees the pushed position.
     */
    private static void clampPlayer() 
    {
        // edgeOffset(0) is added to posX for the left test and edgeOffset(2) for the right test
        // against 176. A hit sets action 6, or 21 in hardMode, and moves the player 20 pixels back
        // inside.
        if (players[playerIndex].posX + players[playerIndex].edgeOffset(0) <= 0)
         {
            if (!hardMode) players[playerIndex].setAction(6);
            else players[playerIndex].setAction(21);
            players[playerIndex].posX += 20;
            players[playerIndex].atLeftEdge = true;
        } 
        else
        	players[playerIndex].atLeftEdge = false;
        if (players[playerIndex].posX + players[playerIndex].edgeOffset(2) >= 176)
        {
            if (!hardMode) players[playerIndex].setAction(6);
            else players[playerIndex].setAction(21);
            players[playerIndex].atRightEdge = true;
            players[playerIndex].posX -= 20;
		} 
        else 
        {
            players[playerIndex].atRightEdge = false;
        }
    }

    /**
     * Moves the player left each call. The step has a base part from speed and a boost f1 from
     * randomBonus, and the swing term velocity*velocity/22500 + |swing|/4 is added or taken away.
     * Integer division truncates every part.
     */
    private void moveBack() {
        int f1 = 0;
        if (boosting) 
        {
        	f1=randomBonus(1,boostRandom);
        }
        // With moveMode 2 the player moves only one pixel per call.
        if (moveMode!=2) {
        	
            if (world.swing<0) {
            	
				if (stateTimer<15) {
                    // Swing below 0 shortens the left step. With speed 60, f1 0, stateTimer 20,
                    // velocity 150 and swing -8, the step is 60/20+4 - (1+2) = 4. A swing term
                    // larger than the base makes the step negative, and the player then moves
                    // right.
                    players[playerIndex].posX-=((players[playerIndex].speed+f1-10)/20+3-(velocity*velocity/22500+-world.swing/4));
				}
                else
                    players[playerIndex].posX-=((players[playerIndex].speed+f1)/20+4-(velocity*velocity/22500+-world.swing/4));
            }
            
            // Swing above 0 lengthens the left step by the same term, which is the opposite of
            // moveForward.
            if(world.swing>0)
            {
                if (stateTimer<15) {
                    players[playerIndex].posX-=((players[playerIndex].speed-10+f1)/20+3+(velocity*velocity/22500+world.swing/4));
            	}
                    
                else
                    players[playerIndex].posX-=((players[playerIndex].speed+f1)/20+4+(velocity*velocity/22500+world.swing/4));
            }
            
            if(world.swing==0)
            {
            	
                // With no swing only the base step applies: 7 pixels at speed 60, or 5 while
                // stateTimer is below 15.
                if (stateTimer<15)
                    players[playerIndex].posX-=((players[playerIndex].speed-10+f1)/20+3);
                else
                    players[playerIndex].posX-=((players[playerIndex].speed+f1)/20+4);
            }            
        } 
        else {
              // moveMode 2: one pixel per call, whatever the speed.
              --players[playerIndex].posX;
        }
    }

    /**
     * Mirrors moveBack: the step is added to posX, and the sign of the swing term is reversed, so
     * swing below 0 lengthens the right step. With swing -8 and velocity 150 the step is 7+3 = 10.
     */
    private void moveForward() {
        int f1 = 0;
        // The boost is a fixed 5 here, while moveBack asks randomBonus for its value.
        if (boosting)
        	f1=5;
        if (moveMode!=2 ) {
            if(world.swing<0)
            {
            	
                // While stateTimer is below 15 the base is (speed+f1-10)/20+3. Speed 60 gives 5
                // instead of 7, which makes the first part of a state slower.
                if (stateTimer<15)
                    players[playerIndex].posX+=((players[playerIndex].speed+f1-10)/20+3+(velocity*velocity/22500+-world.swing/4));
                else
                    players[playerIndex].posX+=((players[playerIndex].speed+f1)/20+4+(velocity*velocity/22500+-world.swing/4));
            }
            if(world.swing>0)
            {
                if (stateTimer<15)
                    players[playerIndex].posX+=((players[playerIndex].speed+f1-10)/20+3-(velocity*velocity/22500+world.swing/4));
                else
                    players[playerIndex].posX+=((players[playerIndex].speed+f1)/20+4-(velocity*velocity/22500+world.swing/4));
            }
            if(world.swing==0)
            {
            	
                if (stateTimer<15)
                    players[playerIndex].posX+=((players[playerIndex].speed+f1-10)/20+3);
                else
                    players[playerIndex].posX+=((players[playerIndex].speed+f1)/20+4);
            }            
        } else {
            ++players[playerIndex].posX;
        }
    }

	/**
	 * Every 10 frames the player may shift 10 pixels: a randomRange(1,6) result of 1 moves right,
	 * 2 moves left, and other results leave it. A THIS_FRAME of 0 also passes every modulus test
	 * below.
	 */
	private void checkCodes() {
		if (THIS_FRAME % 10 == 0) {
			int shift;
			if ((shift = randomRange(1, 6)) == 1) {
				players[playerIndex].posX += 10;
			}
			if (shift == 2) {
				players[playerIndex].posX -= 10;
			}
		}
		Sprite first;
		// Every 300 frames, when eventSprites is not empty and the first tracked sprite has kind
		// 2, processEvents runs and tutorial step 4 is checked. This check does not look at
		// tutorialActive.
		if (eventSprites.size() != 0 && THIS_FRAME % 300 == 0) {
			if (trackedSprites.size() != 0) {
				first = (Sprite) trackedSprites.elementAt(0);
				if (first.kind == 2) {
					processEvents();
					tutorialStep = 4;
					// Keeps scanning after a match; duplicate entries only set nextState to 22
					// again.
					for (int i = 0; i < tutorialSteps.size(); i++) {
						String s = (String) tutorialSteps.elementAt(i);
						if (s.equals(String.valueOf(tutorialStep))) {
							nextState = 22;
						}
					}
				}
			}
		}
		// Every 900 frames resetGame runs, and tutorial step 12 is checked only when
		// tutorialActive is true.
		if (THIS_FRAME % 900 == 0) {
			resetGame();

			if (tutorialActive) {
				tutorialStep = 12;
				for (int i = 0; i < tutorialSteps.size(); i++) {
					String s = (String) tutorialSteps.elementAt(i);
					if (s.equals(String.valueOf(tutorialStep))) {
						nextState = 22;

					}
				}
			}
		}
	}
    /**
     * Applies the same 10-frame random shift as checkCodes. It then counts the sprint flags that
     * equal 1 into sprintNumber and triggers the matching tutorial step.
     */
    private void checkCombos() {

    	if (THIS_FRAME % 10 == 0) {
            int shift;
            if ((shift = randomRange(1, 6)) == 1) {
            	players[playerIndex].posX += 10;
            }
            if (shift == 2) {
            	players[playerIndex].posX -= 10;
            }
            
            
    	}
        // The three tests run in order, so the last one that matches wins: exactly one flag gives
        // 1, at least two give 2, and all three give 3. When no flag is 1, sprintNumber keeps its
        // earlier value.
        if((firstSprint==1&&secondSprint!=1&&thirdSprint!=1)||(firstSprint!=1&&secondSprint==1&&thirdSprint!=1)||(firstSprint!=1&&secondSprint!=1&&thirdSprint==1))
        {
            sprintNumber=1;
        }
        if((firstSprint==1&&secondSprint==1)||(firstSprint==1&&thirdSprint==1)||(secondSprint==1&&thirdSprint==1))
        {
            sprintNumber=2;
        }
        if(firstSprint==1&&secondSprint==1&&thirdSprint==1)
        {
            sprintNumber=3;
        }
        
        // A kept value from 1 to 3 is looked up again on every call. The value 6 set below falls
        // outside this range, so it is not.
        if(sprintNumber>=1&&sprintNumber<=3)
        {
        	for(int i=0;i<tutorialSteps.size();i++) 
        	{
        		String s = (String) tutorialSteps.elementAt(i);
        		if(s.equals(String.valueOf(sprintNumber)))
        		{
        			System.out.println(""+i+"s="+s);
        			System.out.println("Jiaoxue_Sprint_number="+sprintNumber);
        			nextState = 22;
        		}
        	}
        }

    	// Every 200 frames, if the tutorial is active and some flag is 1, step "6" is looked up
    	// and sprintNumber becomes 6 on a match.
    	if(THIS_FRAME%200==0)
    	{	
    		if(tutorialActive&&(firstSprint==1||thirdSprint==1||secondSprint==1))
    		{								
        		for(int i=0;i<tutorialSteps.size();i++) 
        		{
        			String s = (String) tutorialSteps.elementAt(i);
        			if(s.equals(String.valueOf(6)))
        			{
            			System.out.println(""+i+"s="+s);
        				System.out.println("Jiaoxue_Sprint_number="+sprintNumber);
        				sprintNumber=6;
        				nextState = 22;
        			}
        		}								
    		}
    		// Flags that are 1 become 2, so each sprint counts only until the next 200-frame mark.
    		if(firstSprint==1)
    		{
    			firstSprint=2;
    		}
    		if(thirdSprint==1)
    		{
    			thirdSprint=2;
    		}
    		if(secondSprint==1)
    		{
    			secondSprint=2;
    		}
    		
    	}
    }
    
    /**
     * Draws frame i of BOTTOM_FRAMES at the bottom edge: type 0 at x=0, and type 1 at x = 176
     * minus a quarter of the image width. Any other type draws nothing.
     */
    private void drawBottom(Graphics canvas, int type,int i) {
            if(type==0)
            {
            	drawClipped(canvas, bottomImage, 0, 208-bottomImage.getHeight(),GameConstants.BOTTOM_FRAMES[i][0],
            			GameConstants.BOTTOM_FRAMES[i][1], GameConstants.BOTTOM_FRAMES[i][2], GameConstants.BOTTOM_FRAMES[i][3]);
                return;
            } 
            else if(type==1)
            {
            	drawClipped(canvas, bottomImage, 176-bottomImage.getWidth()/4, 208-bottomImage.getHeight(),GameConstants.BOTTOM_FRAMES[i][0], 
            			GameConstants.BOTTOM_FRAMES[i][1], GameConstants.BOTTOM_FRAMES[i][2], GameConstants.BOTTOM_FRAMES[i][3]);
            }
    }

}
