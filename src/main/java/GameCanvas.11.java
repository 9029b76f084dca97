/*
 * Positions and draws the enemy sprites held in the shared static enemies Vector against a
 * RoadRenderer's road geometry. For each Sprite, drawNotes measures how far ahead of
 * gameData.distance it is and maps that distance to one of nine zones. The zone chooses a pair of
 * animation frames and the index used to read drawX and halfWidth for the sprite's screen x. The
 * sprite's type only decides how far across halfWidth it sits. In-range sprites go to
 * gameData.paintSprite, and sprites behind or beyond 6000 units get their hideTimer set to 200
 * instead. Since x is taken from drawX and halfWidth on every call, those arrays and distance must
 * already hold this frame's values when drawNotes runs.
 */
import com.nokia.mid.ui.FullCanvas;
import java.util.Vector;
import javax.microedition.lcdui.Graphics;

/* class file version 47.3 */
public  final class GameCanvas extends FullCanvas implements Runnable, GameConstants{

	/**
	 * Static, so every GameCanvas shares one value; it starts true, and drawNotes neither reads
	 * nor changes it.
	 */
	public static boolean enabled = true;

	/**
	 * Shared enemy list, public and static so it can be reached without a canvas instance.
	 * drawNotes calls size on it and casts every element to Sprite without checks, so it must hold
	 * a Vector of Sprite objects before drawing; any other element type throws ClassCastException.
	 */
	public static Vector enemies;

	/**
	 * Supplies the player's distance along the road, the drawX and halfWidth arrays and the
	 * paintSprite routine that drawNotes relies on; it is used without a null check, so it must be
	 * set before drawing.
	 */
	private RoadRenderer gameData;

	// Places every enemy within 6000 units ahead on the road, choosing its zone,
	// perspective frame and screen x; enemies out of range get their hide timer set.
	private void drawNotes(Graphics g){
		
		// An empty list draws nothing. The loop rereads size on each pass, so it always stops at
		// the Vector's current end, and sprites reach paintSprite in list order.
		if (enemies.size()!=0) {		
			for (int i = 0; i < enemies.size(); i++) {
				Sprite enemy;		
				// The element is fetched and cast inside the condition so that enemy stays bound
				// for all eight type checks below. Types 1 to 8 share the same zone bands and
				// frame pairs and differ only in the fraction of halfWidth added to drawX. A
				// sprite of any other type is not positioned, painted or given a hide timer.
				if ((enemy = (Sprite) GameCanvas.enemies.elementAt(i)).type == 1) {					
					// d = position - distance is how far ahead the sprite is; only 0 <= d <= 6000
					// is placed and painted. Example: position 9000 with distance 4000 gives d =
					// 5000, in range; distance 2000 would give d = 7000 and take the hide-timer
					// branch.
					if ((enemy.position - gameData.distance) <= 6000 
							&& (enemy.position - gameData.distance) >= 0) {
					
							// Each band includes its upper bound and excludes its lower one, so a
							// value on a boundary falls into the nearer zone: d = 6000 is zone 0,
							// but d = 5000 is zone 1. Bands are 1000 units wide out past 3000 and
							// 500 wide closer in.
							if ((enemy.position - gameData.distance) <= 6000
									&& (enemy.position - gameData.distance) > 5000) {															
								// Zone 0 is the farthest band, 5000 < d <= 6000; zone numbers rise
								// as the sprite nears, up to 8 for the last 500 units.
								enemy.zone = 0;
								// The frame test uses the absolute position, not d. Below position
								// 6000 a frame other than 16 becomes 16, and a frame already at 16
								// falls to the else branch and becomes 15. If getFrame reports the
								// last frame set, such a sprite alternates 16, 15, 16 on
								// successive calls.
								if (enemy.position < 6000 && enemy.getFrame() != 16) {
									enemy.setFrame(16);
								} else if (enemy.getFrame() != 15) {
									// Also reached whenever position is 6000 or more; setFrame is
									// skipped when 15 is already showing, so a sprite at position
									// 6000 or beyond rests on frame 15.
									enemy.setFrame(15);
								}								
								// x is drawX[7] plus a third of halfWidth[7], with integer
								// division truncating: halfWidth[7] = 20 gives an offset of 6.
								// Type 1 uses this one-third offset in every zone.
								enemy.x = gameData.drawX[7]
										+gameData.halfWidth[7]/3;
								
							} else if ((enemy.position - gameData.distance) <= 5000
									&& (enemy.position - gameData.distance) > 4000) {								
								// Zone 1 covers 4000 < d <= 5000 and pairs frames 14 and 13 under
								// the same alternation rule; each nearer zone takes the next lower
								// pair, down to 2 and 1 in zone 7.
								enemy.zone = 1;
								if (enemy.position < 6000 && enemy.getFrame() != 14) {
									enemy.setFrame(14);
								} else if (enemy.getFrame() != 13) {
									enemy.setFrame(13);
								}									
								// Nearer zones read higher indices (10 here, then 15, 25, 35, 45,
								// 55 and 65), so drawX and halfWidth need at least 66 entries.
								enemy.x = gameData.drawX[10]
										+gameData.halfWidth[10]/3;
									
							} else if ((enemy.position - gameData.distance) <= 4000
									&& (enemy.position - gameData.distance) > 3000) {								
								// Zone 2 covers 3000 < d <= 4000; for example position 3600 with
								// distance 100 gives d = 3500, and because position is below 6000
								// the frame flips between 12 and 11.
								enemy.zone = 2;
								if (enemy.position < 6000 && enemy.getFrame() != 12) {
									enemy.setFrame(12);
								} else if (enemy.getFrame() != 11) {
									enemy.setFrame(11);
								}	
								enemy.x = gameData.drawX[15]
										+gameData.halfWidth[15]/3;									
							
							} else if ((enemy.position - gameData.distance) <= 3000 
									&& (enemy.position - gameData.distance) > 2500) {							
								// From zone 3 on the bands narrow to 500 units; zone 3 covers 2500
								// < d <= 3000, so d = 2750 lands here.
								enemy.zone = 3;
								if (enemy.position < 6000 && enemy.getFrame() != 10) {
									enemy.setFrame(10);
								} else if (enemy.getFrame() != 9) {
									enemy.setFrame(9);
								}	
								// Worked value: drawX[25] = 50 and halfWidth[25] = 31 give x = 50
								// + 31/3 = 50 + 10 = 60.
								enemy.x = gameData.drawX[25]
										+gameData.halfWidth[25]/3;									
							} else if ((enemy.position - gameData.distance) <= 2500 
									&& (enemy.position - gameData.distance) > 2000) {							
								// Zone 4 covers 2000 < d <= 2500; d = 2500 itself is zone 4,
								// because zone 3 needs d above 2500.
								enemy.zone = 4;
								if (enemy.position < 6000 && enemy.getFrame() != 8) {
									enemy.setFrame(8);
								} else if (enemy.getFrame() != 7) {
									enemy.setFrame(7);
								}
								enemy.x = gameData.drawX[35]
										+gameData.halfWidth[35]/3;									
							} else if ((enemy.position - gameData.distance) <= 2000
									&& (enemy.position - gameData.distance) > 1500) {							
								// Zone 5 covers 1500 < d <= 2000 and reads array index 45.
								enemy.zone = 5;
								if (enemy.position < 6000 && enemy.getFrame() != 6) {
									enemy.setFrame(6);
								} else if (enemy.getFrame() != 5) {
									enemy.setFrame(5);
								}								
								enemy.x = gameData.drawX[45]
										+gameData.halfWidth[45]/3;	
							} else if ((enemy.position - gameData.distance) <= 1500
									&& (enemy.position - gameData.distance) > 1000) {							
								// Zone 6 covers 1000 < d <= 1500; d = 1001 is still zone 6, while
								// d = 1000 drops to zone 7.
								enemy.zone = 6;
								if (enemy.position < 6000 && enemy.getFrame() != 4) {
									enemy.setFrame(4);
								} else if (enemy.getFrame() != 3) {
									enemy.setFrame(3);
								}								
								enemy.x = gameData.drawX[55]
										+ gameData.halfWidth[55]/3;								
							} else if ((enemy.position - gameData.distance) <= 1000
									&& (enemy.position - gameData.distance) > 500) {							
								// Zone 7, 500 < d <= 1000, is the nearest band that still chooses
								// a frame and an x.
								enemy.zone = 7;
								if (enemy.position < 6000 && enemy.getFrame() != 2) {
									enemy.setFrame(2);
								} else if (enemy.getFrame() != 1) {
									enemy.setFrame(1);
								}
								// Index 65 is the highest read; halfWidth[65] = 90 gives a type 1
								// offset of 30.
								enemy.x = gameData.drawX[65]
										+gameData.halfWidth[65]/3;
							} else if ((enemy.position - gameData.distance) <= 500 
									&& (enemy.position - gameData.distance) >= 0) {							
								// Zone 8 covers 0 <= d <= 500 and, unlike the other zones, sets
								// neither frame nor x, so the sprite is painted with whatever
								// frame and x it last had, such as those set in zone 7 on an
								// earlier call.
								enemy.zone = 8;
							}						
							// Every in-range sprite is painted after its zone is chosen, passing
							// the sprite's own frames; zone is always this pass's value, while
							// frame and x are only refreshed outside zone 8.
							gameData.paintSprite(g, enemy, enemy.frames);						
					} else {						
						// Sprites behind the player (d < 0) or more than 6000 ahead are not
						// painted; hideTimer is set back to 200 on every call that finds them out
						// of range.
						enemy.hideTimer = 200;
					}				
				}
				// Type 2 uses the same range test, bands and frame pairs as type 1, but sits two
				// thirds of the way across halfWidth.
				if (enemy.type == 2) {

					// The same 0 to 6000 check decides between placing the sprite and setting its
					// hide timer.
					if ((enemy.position - gameData.distance) <= 6000 
							&& (enemy.position - gameData.distance) >= 0) {
											
							if ((enemy.position - gameData.distance) <= 6000 
									&& (enemy.position - gameData.distance) > 5000) {															
								enemy.zone=0;
								// Same frame rule as type 1: below position 6000 the frame flips
								// between 16 and 15 each call, otherwise it rests on 15.
								if (enemy.position < 6000 && enemy.getFrame() != 16) {
									enemy.setFrame(16);
								} else if (enemy.getFrame() != 15) {
									enemy.setFrame(15);
								}								
								// 2*halfWidth[7]/3 multiplies before dividing, so halfWidth 20
								// gives 40/3 = 13, not 2*(20/3) = 12; keep that order when editing
								// the formula.
								enemy.x = gameData.drawX[7]
										+ (2*gameData.halfWidth[7]/3);
								
							}else if ((enemy.position - gameData.distance) <= 5000 
									&& (enemy.position - gameData.distance) > 4000) {								
								enemy.zone=1;
								if (enemy.position < 6000 && enemy.getFrame() != 14) {
									enemy.setFrame(14);
								} else if (enemy.getFrame() != 13) {
									enemy.setFrame(13);
								}									
								// Zone 1 example: drawX[10] = 12 and halfWidth[10] = 22 give x =
								// 12 + 44/3 = 12 + 14 = 26.
								enemy.x = gameData.drawX[10]
										+ (2*gameData.halfWidth[10]/3);
									
							}else if ((enemy.position - gameData.distance) <= 4000
									&& (enemy.position - gameData.distance) > 3000) {								
								enemy.zone = 2;
								if (enemy.position < 6000 && enemy.getFrame() != 12) {
									enemy.setFrame(12);
								} else if (enemy.getFrame() != 11) {
									enemy.setFrame(11);
								}
								// The parentheses around 2*halfWidth[15]/3 do not change
								// evaluation; the multiplication still happens first.
								enemy.x = gameData.drawX[15]
										+(2 *gameData.halfWidth[15]/3);									
							
							}else if ((enemy.position - gameData.distance) <= 3000 
									&& (enemy.position - gameData.distance) > 2500) {							
								enemy.zone = 3;
								if (enemy.position < 6000 && enemy.getFrame() != 10) {
									enemy.setFrame(10);
								} else if (enemy.getFrame() != 9) {
									enemy.setFrame(9);
								}								
								enemy.x = gameData.drawX[25]
										+ (2*gameData.halfWidth[25]/3);									
							}else if ((enemy.position - gameData.distance) <= 2500
									&& (enemy.position - gameData.distance) > 2000) {							
								enemy.zone = 4;
								if (enemy.position < 6000 && enemy.getFrame() != 8) {
									enemy.setFrame(8);
								} else if (enemy.getFrame() != 7) {
									enemy.setFrame(7);
								}								
								// Example: d = 2200 is zone 4; with drawX[35] = 30 and
								// halfWidth[35] = 45, x = 30 + 90/3 = 60.
								enemy.x = gameData.drawX[35]
										+ (2*gameData.halfWidth[35]/3);
			
						   }else if ((enemy.position - gameData.distance) <= 2000
									&& (enemy.position - gameData.distance) > 1500) {							
								enemy.zone = 5;
								if (enemy.position < 6000 && enemy.getFrame() != 6) {
									enemy.setFrame(6);
								} else if (enemy.getFrame() != 5) {
									enemy.setFrame(5);
								}								
								enemy.x = gameData.drawX[45]
										+ (2*gameData.halfWidth[45]/3);	
				
						    }else if ((enemy.position - gameData.distance) <= 1500
									&& (enemy.position - gameData.distance) > 1000) {							
								enemy.zone = 6;
								if (enemy.position < 6000 && enemy.getFrame() != 4) {
									enemy.setFrame(4);
								} else if (enemy.getFrame() != 3) {
									enemy.setFrame(3);
								}								
								// Zone 6 reads index 55; halfWidth[55] = 75 gives an offset of
								// 150/3 = 50.
								enemy.x = gameData.drawX[55]
										+ (2*gameData.halfWidth[55]/3);								
							}else if ((enemy.position - gameData.distance) <= 1000
									&& (enemy.position - gameData.distance) > 500) {							
								enemy.zone = 7;
								if (enemy.position < 6000 && enemy.getFrame() != 2) {
									enemy.setFrame(2);
								} else if (enemy.getFrame() != 1) {
									enemy.setFrame(1);
								}								
								// At the same index, the type 2 offset is twice the type 1 offset
								// or one more after truncation: halfWidth 20 gives 13 against 6.
								enemy.x = gameData.drawX[65]
										+ (2*gameData.halfWidth[65]/3);							
							}else if ((enemy.position - gameData.distance) <= 500
									&& (enemy.position - gameData.distance) >= 0) {							
								// As for type 1, zone 8 leaves frame and x as they were.
								enemy.zone=8;
							}							
							// Painted for every in-range type 2 sprite, zone 8 included.
							gameData.paintSprite(g, enemy, enemy.frames);				
					}else{						
						// Out of range: not painted, and hideTimer goes back to 200.
						enemy.hideTimer = 200;
					}
					
				}
				
				// Type 3 places the sprite a full halfWidth from drawX, with no division, so the
				// offset is never truncated.
				if (enemy.type == 3) {
					if ((enemy.position - gameData.distance) <= 6000 && (enemy.position - gameData.distance) >= 0) {
							
							if ((enemy.position - gameData.distance) <= 6000 && (enemy.position - gameData.distance) > 5000) {															
								enemy.zone = 0;
								// Same alternation between frames 16 and 15 while position is
								// below 6000.
								if (enemy.position < 6000 && enemy.getFrame() != 16) {
									enemy.setFrame(16);
								} else if (enemy.getFrame() != 15) {
									enemy.setFrame(15);
								}								
								// Example: drawX[7] = 40 and halfWidth[7] = 20 give x = 60.
								enemy.x = gameData.drawX[7]
										+gameData.halfWidth[7];								
							} else if ((enemy.position - gameData.distance) <= 5000 && (enemy.position - gameData.distance) > 4000) {								
								enemy.zone = 1;
								if (enemy.position < 6000 && enemy.getFrame() != 14) {
									enemy.setFrame(14);
								} else if (enemy.getFrame() != 13) {
									enemy.setFrame(13);
								}									
								// halfWidth[10] = 24 adds exactly 24 to drawX[10].
								enemy.x = gameData.drawX[10]+gameData.halfWidth[10];
								
							}else if ((enemy.position - gameData.distance) <= 4000
									&& (enemy.position - gameData.distance) > 3000) {								
								enemy.zone = 2;
								if (enemy.position < 6000 && enemy.getFrame() != 12) {
									enemy.setFrame(12);
								} else if (enemy.getFrame() != 11) {
									enemy.setFrame(11);
								}	
								enemy.x = gameData.drawX[15]
										+ gameData.halfWidth[15];									
							
							}else if ((enemy.position - gameData.distance) <= 3000 
									&& (enemy.position - gameData.distance) > 2500) {							
								// Zone 3, 2500 < d <= 3000, uses frames 10 and 9 for type 3 as for
								// every other type.
								enemy.zone = 3;
								if (enemy.position < 6000 && enemy.getFrame() != 10) {
									enemy.setFrame(10);
								} else if (enemy.getFrame() != 9) {
									enemy.setFrame(9);
								}	
								enemy.x = gameData.drawX[25]
										+gameData.halfWidth[25];									
							}else if ((enemy.position - gameData.distance) <= 2500 
									&& (enemy.position - gameData.distance) > 2000) {							
								enemy.zone = 4;
								if (enemy.position < 6000 && enemy.getFrame() != 8) {
									enemy.setFrame(8);
								} else if (enemy.getFrame() != 7) {
									enemy.setFrame(7);
								}								
								// With drawX[35] = 10 and halfWidth[35] = 45, x = 55.
								enemy.x = gameData.drawX[35]
										+ gameData.halfWidth[35];
								
							}else if ((enemy.position - gameData.distance) <= 2000
									&& (enemy.position - gameData.distance) > 1500) {							
								enemy.zone = 5;
								if (enemy.position < 6000 && enemy.getFrame() != 6) {
									enemy.setFrame(6);
								} else if (enemy.getFrame() != 5) {
									enemy.setFrame(5);
								}	
								enemy.x = gameData.drawX[45]
										 +	gameData.halfWidth[45];									
								
							}else if ((enemy.position - gameData.distance) <= 1500
									&& (enemy.position - gameData.distance) > 1000) {							
								enemy.zone = 6;
								if (enemy.position < 6000 && enemy.getFrame() != 4) {
									enemy.setFrame(4);
								} else if (enemy.getFrame() != 3) {
									enemy.setFrame(3);
								}								
								enemy.x = gameData.drawX[55]
								         + gameData.halfWidth[55];							
								
							}else if ((enemy.position - gameData.distance) <= 1000
									&& (enemy.position - gameData.distance) > 500) {							
								enemy.zone = 7;
								if (enemy.position < 6000 && enemy.getFrame() != 2) {
									enemy.setFrame(2);
								} else if (enemy.getFrame() != 1) {
									enemy.setFrame(1);
								}								
								// Index 65, the nearest placed zone, adds the whole halfWidth[65].
								enemy.x = gameData.drawX[65]
				                        + gameData.halfWidth[65];							
								
							}else if ((enemy.position - gameData.distance) <= 500
									&& (enemy.position - gameData.distance) >= 0) {							
								// Zone 8 keeps the frame and x from the sprite's last placement.
								enemy.zone=8;
							}							
							// Painted for every in-range type 3 sprite.
							gameData.paintSprite(g, enemy, enemy.frames);					
						
					} else {
						// Out of range: hideTimer is reset to 200 and nothing is painted.
						enemy.hideTimer = 200;
					}
					
				}
				
				
				// Type 4 adds one and a half halfWidths, the widest offset of any type, so it
				// lands beyond drawX + halfWidth.
				if (enemy.type == 4) {
					if ((enemy.position - gameData.distance) <= 6000 && (enemy.position - gameData.distance) >= 0) {
							
							if ((enemy.position - gameData.distance) <= 6000 && (enemy.position - gameData.distance) > 5000) {															
								enemy.zone=0;
								if (enemy.position < 6000 && enemy.getFrame() != 16) {
									enemy.setFrame(16);
								} else if (enemy.getFrame() != 15) {
									enemy.setFrame(15);
								}								
								// 3*halfWidth[7]/2 multiplies first, so halfWidth 25 gives 75/2 =
								// 37 rather than 3*(25/2) = 36.
								enemy.x = gameData.drawX[7]
				                          +3* gameData.halfWidth[7]/2;							
							} else if ((enemy.position - gameData.distance) <= 5000 && (enemy.position - gameData.distance) > 4000) {								
								enemy.zone = 1;
								if (enemy.position < 6000 && enemy.getFrame() != 14) {
									enemy.setFrame(14);
								} else if (enemy.getFrame() != 13) {
									enemy.setFrame(13);
								}								
								// Zone 1 example: drawX[10] = 8 and halfWidth[10] = 22 give x = 8
								// + 66/2 = 41.
								enemy.x = gameData.drawX[10]
				                          +3* gameData.halfWidth[10]/2;	
								
							}else if ((enemy.position - gameData.distance) <= 4000
									&& (enemy.position - gameData.distance) > 3000) {								
								enemy.zone = 2;
								if (enemy.position < 6000 && enemy.getFrame() != 12) {
									enemy.setFrame(12);
								} else if (enemy.getFrame() != 11) {
									enemy.setFrame(11);
								}	
								enemy.x = gameData.drawX[15]
								          +3* gameData.halfWidth[15]/2;									
							
							}else if ((enemy.position - gameData.distance) <= 3000 
									&& (enemy.position - gameData.distance) > 2500) {							
								enemy.zone = 3;
								if (enemy.position < 6000 && enemy.getFrame() != 10) {
									enemy.setFrame(10);
								} else if (enemy.getFrame() != 9) {
									enemy.setFrame(9);
								}								
								// Zone 3 example: halfWidth[25] = 31 adds 93/2 = 46 to drawX[25].
								enemy.x = gameData.drawX[25]
				                         +3* gameData.halfWidth[25]/2;									
							}else if ((enemy.position - gameData.distance) <= 2500 
									&& (enemy.position - gameData.distance) > 2000) {							
								enemy.zone = 4;
								if (enemy.position < 6000 && enemy.getFrame() != 8) {
									enemy.setFrame(8);
								} else if (enemy.getFrame() != 7) {
									enemy.setFrame(7);
								}								
								enemy.x = gameData.drawX[35]
								          +3* gameData.halfWidth[35]/2;							
								
							}else if ((enemy.position - gameData.distance) <= 2000
									&& (enemy.position - gameData.distance) > 1500) {							
								enemy.zone = 5;
								if (enemy.position < 6000 && enemy.getFrame() != 6) {
									enemy.setFrame(6);
								} else if (enemy.getFrame() != 5) {
									enemy.setFrame(5);
								}								
								// With halfWidth[45] = 60 the offset is 180/2 = 90.
								enemy.x = gameData.drawX[45]
				                        +3* gameData.halfWidth[45]/2;									
								
							}else if ((enemy.position - gameData.distance) <= 1500
									&& (enemy.position - gameData.distance) > 1000) {							
								enemy.zone = 6;
								if (enemy.position < 6000 && enemy.getFrame() != 4) {
									enemy.setFrame(4);
								} else if (enemy.getFrame() != 3) {
									enemy.setFrame(3);
								}	
								enemy.x = gameData.drawX[55]
				                         +3*gameData.halfWidth[55]/2;							
								
							}else if ((enemy.position - gameData.distance) <= 1000
									&& (enemy.position - gameData.distance) > 500) {							
								enemy.zone = 7;
								if (enemy.position < 6000 && enemy.getFrame() != 2) {
									enemy.setFrame(2);
								} else if (enemy.getFrame() != 1) {
									enemy.setFrame(1);
								}								
								// At index 65, halfWidth 90 adds 3*90/2 = 135 to drawX[65].
								enemy.x = gameData.drawX[65]
				                          +3* gameData.halfWidth[65]/2;								
							}else if ((enemy.position - gameData.distance) <= 500
									&& (enemy.position - gameData.distance) >= 0) {							
								// Zone 8 sets neither frame nor x for type 4 either.
								enemy.zone=8;
							}							
							// Painted for every in-range type 4 sprite.
							gameData.paintSprite(g, enemy, enemy.frames);
						
					} else {
						// Out of range: hideTimer is set to 200 instead of painting.
						enemy.hideTimer = 200;
					}
					
				}
				// Type 5 repeats type 1's placement exactly, so types 1 and 5 with the same
				// position and distance get the same zone and x.
				if (enemy.type == 5) {
					if ((enemy.position - gameData.distance) <= 6000 && (enemy.position - gameData.distance) >= 0) {
							
							if ((enemy.position - gameData.distance) <= 6000 && (enemy.position - gameData.distance) > 5000) {															
								enemy.zone=0;
								if (enemy.position < 6000 && enemy.getFrame() != 16) {
									enemy.setFrame(16);
								} else if (enemy.getFrame() != 15) {
									enemy.setFrame(15);
								}								
								// Same one-third offset as type 1: halfWidth[7] = 20 adds 6.
								enemy.x = gameData.drawX[7]
						+ (gameData.halfWidth[7]/3);
								
							} else if ((enemy.position - gameData.distance) <= 5000 && (enemy.position - gameData.distance) > 4000) {								
								enemy.zone=1;
								if (enemy.position < 6000 && enemy.getFrame() != 14) {
									enemy.setFrame(14);
								} else if (enemy.getFrame() != 13) {
									enemy.setFrame(13);
								}									
								enemy.x = gameData.drawX[10]
						+ (gameData.halfWidth[10]/3);
								
							}else if ((enemy.position - gameData.distance) <= 4000
									&& (enemy.position - gameData.distance) > 3000) {								
								enemy.zone=2;
								if (enemy.position < 6000 && enemy.getFrame() != 12) {
									enemy.setFrame(12);
								} else if (enemy.getFrame() != 11) {
									enemy.setFrame(11);
								}	
								enemy.x = gameData.drawX[15]
						+ (gameData.halfWidth[15]/3);									
							
							}else if ((enemy.position - gameData.distance) <= 3000 
									&& (enemy.position - gameData.distance) > 2500) {							
								enemy.zone=3;
								if (enemy.position < 6000 && enemy.getFrame() != 10) {
									enemy.setFrame(10);
								} else if (enemy.getFrame() != 9) {
									enemy.setFrame(9);
								}								
								// drawX[25] = 50 and halfWidth[25] = 31 again give x = 60.
								enemy.x = gameData.drawX[25]
						+ (gameData.halfWidth[25]/3);									
							}else if ((enemy.position - gameData.distance) <= 2500 
									&& (enemy.position - gameData.distance) > 2000) {							
								enemy.zone=4;
								if (enemy.position < 6000 && enemy.getFrame() != 8) {
									enemy.setFrame(8);
								} else if (enemy.getFrame() != 7) {
									enemy.setFrame(7);
								}								
								enemy.x = gameData.drawX[35]
						+ (gameData.halfWidth[35]/3);
								
							}else if ((enemy.position - gameData.distance) <= 2000
									&& (enemy.position - gameData.distance) > 1500) {							
								enemy.zone=5;
								if (enemy.position < 6000 && enemy.getFrame() != 6) {
									enemy.setFrame(6);
								} else if (enemy.getFrame() != 5) {
									enemy.setFrame(5);
								}								
								enemy.x = gameData.drawX[45]
						+ (gameData.halfWidth[45]/3);									
								
							}else if ((enemy.position - gameData.distance) <= 1500
									&& (enemy.position - gameData.distance) > 1000) {							
								enemy.zone=6;
								if (enemy.position < 6000 && enemy.getFrame() != 4) {
									enemy.setFrame(4);
								} else if (enemy.getFrame() != 3) {
									enemy.setFrame(3);
								}								
								enemy.x = gameData.drawX[55]
						+ (gameData.halfWidth[55]/3);							
								
							}else if ((enemy.position - gameData.distance) <= 1000
									&& (enemy.position - gameData.distance) > 500) {							
								enemy.zone=7;
								if (enemy.position < 6000 && enemy.getFrame() != 2) {
									enemy.setFrame(2);
								} else if (enemy.getFrame() != 1) {
									enemy.setFrame(1);
								}								
								// Index 65 with halfWidth 90 adds 30, as for type 1.
								enemy.x = gameData.drawX[65]
						+ (gameData.halfWidth[65]/3);							
								
							}else if ((enemy.position - gameData.distance) <= 500
									&& (enemy.position - gameData.distance) >= 0) {							
								// Zone 8 keeps earlier frame and x values.
								enemy.zone=8;
							}							
							// Painted for every in-range type 5 sprite.
							gameData.paintSprite(g, enemy, enemy.frames);
						
					} else {
						// Out of range: hideTimer is reset to 200.
						enemy.hideTimer = 200;
					}
										
				}
				// Type 6 repeats type 2's placement: two thirds of halfWidth past drawX in every
				// zone.
				if (enemy.type == 6) {
					if ((enemy.position - gameData.distance) <= 6000 && (enemy.position - gameData.distance) >= 0) {
							
							if ((enemy.position - gameData.distance) <= 6000 && (enemy.position - gameData.distance) > 5000) {															
								enemy.zone=0;
								if (enemy.position < 6000 && enemy.getFrame() != 16) {
									enemy.setFrame(16);
								} else if (enemy.getFrame() != 15) {
									enemy.setFrame(15);
								}								
								// halfWidth[7] = 20 gives 40/3 = 13, matching type 2.
								enemy.x = gameData.drawX[7]
						 +(2*gameData.halfWidth[7]/3);	
								
							} else if ((enemy.position - gameData.distance) <= 5000 && (enemy.position - gameData.distance) > 4000) {								
								enemy.zone=1;
								if (enemy.position < 6000 && enemy.getFrame() != 14) {
									enemy.setFrame(14);
								} else if (enemy.getFrame() != 13) {
									enemy.setFrame(13);
								}									
								enemy.x = gameData.drawX[10]
						 +(2*gameData.halfWidth[10]/3);
								
							}else if ((enemy.position - gameData.distance) <= 4000
									&& (enemy.position - gameData.distance) > 3000) {								
								enemy.zone=2;
								if (enemy.position < 6000 && enemy.getFrame() != 12) {
									enemy.setFrame(12);
								} else if (enemy.getFrame() != 11) {
									enemy.setFrame(11);
								}	
								enemy.x = gameData.drawX[15]
						+( 2*gameData.halfWidth[15]/3);						
							
							}else if ((enemy.position - gameData.distance) <= 3000 
									&& (enemy.position - gameData.distance) > 2500) {							
								enemy.zone=3;
								if (enemy.position < 6000 && enemy.getFrame() != 10) {
									enemy.setFrame(10);
								} else if (enemy.getFrame() != 9) {
									enemy.setFrame(9);
								}								
								enemy.x = gameData.drawX[25]
				                 + (2*gameData.halfWidth[25]/3);									
							}else if ((enemy.position - gameData.distance) <= 2500 
									&& (enemy.position - gameData.distance) > 2000) {							
								enemy.zone=4;
								if (enemy.position < 6000 && enemy.getFrame() != 8) {
									enemy.setFrame(8);
								} else if (enemy.getFrame() != 7) {
									enemy.setFrame(7);
								}								
								// Zone 4 example: halfWidth[35] = 45 adds 90/3 = 30.
								enemy.x = gameData.drawX[35]
				+ (2*gameData.halfWidth[35]/3);							
								
							}else if ((enemy.position - gameData.distance) <= 2000
									&& (enemy.position - gameData.distance) > 1500) {							
								enemy.zone=5;
								if (enemy.position < 6000 && enemy.getFrame() != 6) {
									enemy.setFrame(6);
								} else if (enemy.getFrame() != 5) {
									enemy.setFrame(5);
								}								
								enemy.x = gameData.drawX[45]
										+ ( 2*gameData.halfWidth[45]/3);								
								
							}else if ((enemy.position - gameData.distance) <= 1500
									&& (enemy.position - gameData.distance) > 1000) {							
								enemy.zone=6;
								if (enemy.position < 6000 && enemy.getFrame() != 4) {
									enemy.setFrame(4);
								} else if (enemy.getFrame() != 3) {
									enemy.setFrame(3);
								}								
								enemy.x = gameData.drawX[55]								
				    					+ (2*gameData.halfWidth[55]/3);						
								
							}else if ((enemy.position - gameData.distance) <= 1000
									&& (enemy.position - gameData.distance) > 500) {							
								enemy.zone=7;
								if (enemy.position < 6000 && enemy.getFrame() != 2) {
									enemy.setFrame(2);
								} else if (enemy.getFrame() != 1) {
									enemy.setFrame(1);
								}
								// The doubled parentheses only group the offset; the value is
								// still (2*halfWidth[65])/3.
								enemy.x = gameData.drawX[65]
				                 +(( 2*gameData.halfWidth[65]/3));
								
							}else if ((enemy.position - gameData.distance) <= 500
									&& (enemy.position - gameData.distance) >= 0) {							
								// Zone 8 keeps the frame and x from earlier calls.
								enemy.zone=8;
							}							
							// Painted for every in-range type 6 sprite.
							gameData.paintSprite(g, enemy, enemy.frames);
						
					} else {
						// Out of range: hideTimer is set to 200.
						enemy.hideTimer = 200;
					}
										
				}
				// Type 7 repeats type 3's placement: a full halfWidth past drawX with no
				// truncation.
				if (enemy.type == 7) {
					if ((enemy.position - gameData.distance) <= 6000 && (enemy.position - gameData.distance) >= 0) {
							
							if ((enemy.position - gameData.distance) <= 6000 && (enemy.position - gameData.distance) > 5000) {															
								enemy.zone=0;
								if (enemy.position < 6000 && enemy.getFrame() != 16) {
									enemy.setFrame(16);
								} else if (enemy.getFrame() != 15) {
									enemy.setFrame(15);
								}								
								// drawX[7] = 40 and halfWidth[7] = 20 again give x = 60.
								enemy.x = gameData.drawX[7]
						+gameData.halfWidth[7];
								
							} else if ((enemy.position - gameData.distance) <= 5000 && (enemy.position - gameData.distance) > 4000) {								
								enemy.zone=1;
								if (enemy.position < 6000 && enemy.getFrame() != 14) {
									enemy.setFrame(14);
								} else if (enemy.getFrame() != 13) {
									enemy.setFrame(13);
								}									
								enemy.x = gameData.drawX[10]
						+gameData.halfWidth[10];								
							}else if ((enemy.position - gameData.distance) <= 4000
									&& (enemy.position - gameData.distance) > 3000) {								
								enemy.zone=2;
								if (enemy.position < 6000 && enemy.getFrame() != 12) {
									enemy.setFrame(12);
								} else if (enemy.getFrame() != 11) {
									enemy.setFrame(11);
								}	
								enemy.x = gameData.drawX[15]
						+gameData.halfWidth[15];									
							
							}else if ((enemy.position - gameData.distance) <= 3000 
									&& (enemy.position - gameData.distance) > 2500) {							
								enemy.zone=3;
								if (enemy.position < 6000 && enemy.getFrame() != 10) {
									enemy.setFrame(10);
								} else if (enemy.getFrame() != 9) {
									enemy.setFrame(9);
								}								
								enemy.x = gameData.drawX[25]
						+gameData.halfWidth[25];									
							}else if ((enemy.position - gameData.distance) <= 2500 
									&& (enemy.position - gameData.distance) > 2000) {							
								enemy.zone=4;
								if (enemy.position < 6000 && enemy.getFrame() != 8) {
									enemy.setFrame(8);
								} else if (enemy.getFrame() != 7) {
									enemy.setFrame(7);
								}								
								enemy.x = gameData.drawX[35]
						+gameData.halfWidth[35];								
								
							}else if ((enemy.position - gameData.distance) <= 2000
									&& (enemy.position - gameData.distance) > 1500) {							
								enemy.zone=5;
								if (enemy.position < 6000 && enemy.getFrame() != 6) {
									enemy.setFrame(6);
								} else if (enemy.getFrame() != 5) {
									enemy.setFrame(5);
								}								
								enemy.x = gameData.drawX[45]
						+gameData.halfWidth[45];									
								
							}else if ((enemy.position - gameData.distance) <= 1500
									&& (enemy.position - gameData.distance) > 1000) {							
								enemy.zone=6;
								if (enemy.position < 6000 && enemy.getFrame() != 4) {
									enemy.setFrame(4);
								} else if (enemy.getFrame() != 3) {
									enemy.setFrame(3);
								}								
								// Zone 6 reads index 55 and adds all of halfWidth[55].
								enemy.x = gameData.drawX[55]
						+gameData.halfWidth[55];							
								
							}else if ((enemy.position - gameData.distance) <= 1000
									&& (enemy.position - gameData.distance) > 500) {							
								enemy.zone=7;
								if (enemy.position < 6000 && enemy.getFrame() != 2) {
									enemy.setFrame(2);
								} else if (enemy.getFrame() != 1) {
									enemy.setFrame(1);
								}								
								enemy.x = gameData.drawX[65]
						+gameData.halfWidth[65];							
								
							}else if ((enemy.position - gameData.distance) <= 500
									&& (enemy.position - gameData.distance) >= 0) {							
								// Zone 8 keeps earlier frame and x values.
								enemy.zone=8;
							}							
							// Painted for every in-range type 7 sprite.
							gameData.paintSprite(g, enemy, enemy.frames);
						
					} else {
						// Out of range: hideTimer is reset to 200.
						enemy.hideTimer = 200;
					}
					
				}
				
				// Type 8 repeats type 4's placement, one and a half halfWidths past drawX, and is
				// the last type handled; other values fall through every check.
				if (enemy.type == 8 ) {
					
					if ((enemy.position - gameData.distance) <= 6000 && (enemy.position - gameData.distance) >= 0) {
							
							if ((enemy.position - gameData.distance) <= 6000 && (enemy.position - gameData.distance) > 5000) {															
								enemy.zone=0;
								if (enemy.position < 6000 && enemy.getFrame() != 16) {
									enemy.setFrame(16);
								} else if (enemy.getFrame() != 15) {
									enemy.setFrame(15);
								}									
								// halfWidth[7] = 25 gives 75/2 = 37, as for type 4.
								enemy.x = gameData.drawX[7]
				 +(3*gameData.halfWidth[7]/2);	
								
							} else if ((enemy.position - gameData.distance) <= 5000 && (enemy.position - gameData.distance) > 4000) {								
								enemy.zone=1;
								if (enemy.position < 6000 && enemy.getFrame() != 14) {
									enemy.setFrame(14);
								} else if (enemy.getFrame() != 13) {
									enemy.setFrame(13);
								}									
								enemy.x = gameData.drawX[10]
						+ (3*gameData.halfWidth[10]/2);
								
							}else if ((enemy.position- gameData.distance) <= 4000
									&& (enemy.position - gameData.distance) > 3000) {								
								enemy.zone=2;
								if (enemy.position < 6000 && enemy.getFrame() != 12) {
									enemy.setFrame(12);
								} else if (enemy.getFrame() != 11) {
									enemy.setFrame(11);
								}	
								// Zone 2 example: halfWidth[15] = 27 adds 81/2 = 40.
								enemy.x = gameData.drawX[15]
						+( 3*gameData.halfWidth[15]/2);	
				
							}else if ((enemy.position - gameData.distance) <= 3000 
									&& (enemy.position - gameData.distance) > 2500) {							
								enemy.zone=3;
								if (enemy.position < 6000 && enemy.getFrame() != 10) {
									enemy.setFrame(10);
								} else if (enemy.getFrame() != 9) {
									enemy.setFrame(9);
								}								
								enemy.x = gameData.drawX[25]					
						+( 3*gameData.halfWidth[25]/2);									
							}else if ((enemy.position - gameData.distance) <= 2500 
									&& (enemy.position - gameData.distance) > 2000) {							
								enemy.zone=4;
								if (enemy.position < 6000 && enemy.getFrame() != 8) {
									enemy.setFrame(8);
								} else if (enemy.getFrame() != 7) {
									enemy.setFrame(7);
								}								
								enemy.x = gameData.drawX[35]
				 +(3*gameData.halfWidth[35]/2);
				
							}else if ((enemy.position - gameData.distance) <= 2000
									&& (enemy.position - gameData.distance) > 1500) {							
								enemy.zone=5;
								if (enemy.position < 6000 && enemy.getFrame() != 6) {
									enemy.setFrame(6);
								} else if (enemy.getFrame() != 5) {
									enemy.setFrame(5);
								}								
								enemy.x = gameData.drawX[45]
				+( 3* gameData.halfWidth[45]/2);	
								
							}else if ((enemy.position - gameData.distance) <= 1500
									&& (enemy.position - gameData.distance) > 1000) {							
								enemy.zone=6;
								if (enemy.position < 6000 && enemy.getFrame() != 4) {
									enemy.setFrame(4);
								} else if (enemy.getFrame() != 3) {
									enemy.setFrame(3);
								}								
								enemy.x = gameData.drawX[55]
				+(3*gameData.halfWidth[55]/2);							
								
							}else if ((enemy.position - gameData.distance) <= 1000
									&& (enemy.position - gameData.distance) > 500) {							
								enemy.zone=7;
								if (enemy.position < 6000 && enemy.getFrame() != 2) {
									enemy.setFrame(2);
								} else if (enemy.getFrame() != 1) {
									enemy.setFrame(1);
								}								
								// Index 65 with halfWidth 90 adds 135.
								enemy.x = gameData.drawX[65]
						 +(3*gameData.halfWidth[65]/2);
								
							}else if ((enemy.position - gameData.distance) <= 500
									&& (enemy.position - gameData.distance) >= 0) {							
								// Zone 8 leaves frame and x unchanged for type 8 too.
								enemy.zone=8;
							}							
							// Painted for every in-range type 8 sprite.
							gameData.paintSprite(g, enemy, enemy.frames);
						
					} else {
						// Out of range: hideTimer is set to 200, and the loop moves on to the next
						// element.
						enemy.hideTimer = 200;
					}
										
				}	
			}
		}
	}
	}
