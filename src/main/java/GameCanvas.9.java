/*
 * Advances and resolves the temporary effect sprites of a battle scene, using static state that
 * the whole class shares: the four-slot players array, the enemies Vector, the activeSprites list,
 * the shield flag and the banner texts. updateSprites walks activeSprites once per call and
 * switches on each sprite's type code. Each case ticks the sprite's timer and swaps its animation
 * at fixed timer values. Some cases move the sprite, test its distance from an enemy or from the
 * current player, apply damage and rewrite the banner fields. Expired sprites are removed, and
 * hits may add new marker sprites to the same list. handleCommand always resets the camera before
 * it applies a command byte.
 */
import com.nokia.mid.ui.FullCanvas;
import java.util.Vector;

public final class GameCanvas extends FullCanvas implements Runnable, GameConstants
{
	public static boolean running = true;
	/**
	 * Fixed four slots, indexed by currentIndex and currentLane, so both of those must stay in
	 * 0..3 and the chosen slots must be non-null before a sprite update runs.
	 */
	public static Sprite[] players = new Sprite[4];
	/**
	 * One-hit guard: types 8, 11 and 12 clear this flag instead of damaging the player, and a type
	 * 1 sprite clears it after its lifetime ends.
	 */
	public static boolean shieldActive;
	/**
	 * Sprites that the hit tests scan in full; the first element is the anchor for positioning,
	 * and element 0's armor feeds the damage the player takes.
	 */
	public static Vector enemies;

	/**
	 * Set by a hit from a type 5 sprite whose variant is not 1; nothing in this method clears it.
	 */
	public static boolean comboActive;
	/**
	 * Rewritten on every hit and on every out-of-range test, and animPhase is reset to 0 alongside
	 * it.
	 */
	public static String message;
	private String bannerText2;
	public static int animPhase;
	/**
	 * Starts at -70 and is put back to -70 on each landed hit.
	 */
	private int horizonY = -70;
	/**
	 * Holds the type code of the enemy most recently hit.
	 */
	private int bannerIndex2;
	/**
	 * Counts down once per type 2 respawn; the sprite is removed only when the count lands exactly
	 * on 0.
	 */
	private byte animPhase2;
	/**
	 * Animation data given to every marker sprite that a hit spawns here.
	 */
	private AnimData bonusAnim;
	/**
	 * Type 12 places its sprite over players[currentLane], but its damage goes to
	 * players[currentIndex].
	 */
	public static int currentLane;
	private Camera camera;
	/**
	 * Picks the type 0 lifetime: a randomRange bound when set, otherwise the fixed 150-tick limit.
	 */
	public static boolean flagDay7;
	/**
	 * Its drawX and halfWidth rows 60, 45, 30, 15 and 7 supply the x positions of a type 5
	 * sprite's five stages.
	 */
	private RoadRenderer gameData;
	public static boolean hardMode2;
	public static Vector activeSprites;
	public static int currentIndex;

	// Advances every active effect sprite by one frame and resolves the hits it lands.
	private void updateSprites()
	{
		// With an empty list the method returns at once; both branches end in a plain return.
		if (activeSprites.size() != 0)
		{
			// The size is read again on every pass because the cases below add and remove elements
			// during the walk.
			for (int i = 0; i < activeSprites.size(); i++)
			{
				Sprite obj = (Sprite) activeSprites
						.elementAt(i);
				// Type codes with no case here leave the sprite untouched.
				switch (obj.type)
				{
					case 0 :
						if (obj.active)
						{
							if (flagDay7)
							{
								// The post-increment compares the old timer value; in the fixed
								// branch below, a sprite starting at 0 is removed on its 152nd
								// update, when the old value is 151.
								if (obj.timer++ > randomRange(4,
										hardMode2 ? 1 : 0))
								{
									obj.active = false;
									obj.speed = 0;
									obj.timer = 0;
									// Speed and timer are zeroed before removal, so the object
									// leaves the list in a reset state.
									activeSprites.removeElement(obj);
								}
							} else
							{
								if (obj.timer++ > 150)
								{
									obj.active = false;
									obj.speed = 0;
									obj.timer = 0;
									activeSprites.removeElement(obj);
								}
							}
						}
						break;
					// The shield only lasts while this sprite lives, and the link works both ways:
					// expiry drops the shield, and a shield used up elsewhere removes this sprite
					// on its next update.
					case 1 :
						if (obj.active)
						{
							if (obj.timer++ > 150)
							{
								shieldActive = false;
							}
							if (!shieldActive)
							{
								obj.active = false;
								obj.speed = 0;
								obj.timer = 0;
								activeSprites.removeElement(obj);
							}
						}
						break;
					// All three states share a 20-tick cycle: the sprite moves while the timer is
					// below 10, hides at 10, and at 20 reappears on the current player with speed
					// 0 and animation 7, using up one count of animPhase2.
					case 2 :
						if (obj.state == 1)
						{
							obj.timer++;
							if (obj.timer == 10)
							{
								obj.active = false;
							}
							if (obj.timer == 20)
							{
								obj.active = true;
								obj.timer = 0;
								obj.x = players[currentIndex].x;
								obj.y = players[currentIndex].y;
								obj.speed = 0;
								obj.setAnim(7);
								animPhase2--;
							}
						}
						if (obj.state == 2)
						{
							obj.timer++;
							if (obj.timer == 10)
							{
								obj.active = false;
							}
							if (obj.timer == 20)
							{
								obj.active = true;
								obj.timer = 0;
								obj.x = players[currentIndex].x;
								obj.y = players[currentIndex].y;
								obj.speed = 0;
								obj.setAnim(7);
								animPhase2--;
							}
						}
						if (obj.state == 3)
						{
							obj.timer++;
							if (obj.timer == 10)
							{
								obj.active = false;
							}
							if (obj.timer == 20)
							{
								obj.active = true;
								obj.timer = 0;
								obj.x = players[currentIndex].x;
								obj.y = players[currentIndex].y;
								obj.speed = 0;
								obj.setAnim(7);
								animPhase2--;
							}
						}
						// The count check runs before the movement code, so a sprite removed here
						// still moves once more during this update.
						if (animPhase2 == 0)
						{
							obj.active = false;
							activeSprites.removeElement(obj);
						}
						// Traced from a respawn at speed 0: the ten moving steps add 0, -1, -3,
						// -4, -6, -7, -9, -10, -12 and -13 to y (Java truncates -3/2 to -1), 65 in
						// all. Animation 9 fires when speed reaches -5 and animation 10 when it
						// reaches -10. State 1 drifts x by speed, state 2 stays vertical, and
						// state 3 drifts x the opposite way.
						if (obj.state == 1 && obj.timer < 10)
						{
							obj.y += obj.speed * 3 / 2;
							obj.x += obj.speed;
							obj.speed--;
							if (obj.speed == 0)
							{
								obj.setAnim(8);
							} else
							{
								if (obj.speed == -5)
								{
									obj.setAnim(9);
								} else
								{
									if (obj.speed == -10)
									{
										obj.setAnim(10);
									}
								}
							}
						}
						if (obj.state == 2 && obj.timer < 10)
						{
							obj.y += obj.speed * 3 / 2;
							obj.speed--;
							if (obj.speed == 0)
							{
								obj.setAnim(8);
							} else
							{
								if (obj.speed == -5)
								{
									obj.setAnim(9);
								} else
								{
									if (obj.speed == -10)
									{
										obj.setAnim(10);
									}
								}
							}
						}
						if (obj.state == 3 && obj.timer < 10)
						{
							obj.y += obj.speed * 3 / 2;
							obj.x -= obj.speed;
							obj.speed--;
							if (obj.speed == 0)
							{
								obj.setAnim(8);
							} else
							{
								if (obj.speed == -5)
								{
									obj.setAnim(9);
								} else
								{
									if (obj.speed == -10)
									{
										obj.setAnim(10);
									}
								}
							}
						}
						// A hit needs the sprite's x within 10 of the enemy's right edge (x +
						// width), y within 30, and the sprite still active. Clearing active
						// afterwards blocks further hits until the next respawn. Each enemy that
						// fails the test rewrites message with the miss text.
						if (enemies.size() != 0)
						{
							for (int i2 = 0; i2 < enemies.size(); i2++)
							{
								Sprite obj2 = (Sprite)

								enemies.elementAt(i2);
								if (absDifference(obj.x,
										obj2.x + obj2. width)< 10
										&& absDifference(obj.y, obj2.y) <= 30
										&& obj.active)
								{
									animPhase = 0;
									horizonY = -70;
									message = "\u6253\u4e2d\u4e86(^O^)";
									bannerText2 = "\u75bc((+_+))";
									bannerIndex2 = obj2.type;
									// computeTargetY runs twice with the same arguments: once to
									// reduce health and once to fill lastDamage.
									obj2.health -= computeTargetY(2,
											obj2.power);
									obj2.lastDamage = computeTargetY(2,
											obj2.power);
									Sprite obj3 = new Sprite(bonusAnim);
									obj3.setAnim(11);
									obj3.type = 7;
									obj3.active = true;
									obj3.x = obj2.x + obj2.width;
									// The side 1 and side 2 branches place the spawned type 7
									// marker above or below the enemy's y.
									if (obj2.side==1)
									{
										obj3.y = obj2.y-5;
									} else
									{
										obj3.y = obj2.y + 15;
									}
									activeSprites.addElement(obj3);
									if (obj2.side==2)
									{
										obj2.setAnim(6);
									}
									obj.active = false;
								} else
								{
									animPhase = 0;
									message = "\u771f\u53ef\u60dc\uff0c\u518d\u6765\u4e00\u6b21>^_^<";
								}
							}
						}
						break;
					// While in animation 4 the sprite follows a ballistic step: speed drops by one
					// and is then added to y. Hits are checked only below y = 100, and a sprite
					// still above 100 switches to the miss animation 5.
					case 3 :
						if (obj.getAnim() == 4)
						{
							obj.speed--;
							obj.y += obj.speed;
						}
						if (obj.y > 100 && obj.getAnim() == 4)
						{
							if (enemies.size() != 0)
							{
								for (int i2 = 0; i2 < enemies.size(); i2++)
								{
									Sprite obj2 = (Sprite)

									enemies.elementAt(i2);
									if (absDifference(obj.x,
											obj2.x + obj2. width)< 10
											&& absDifference(obj.y, obj2.y) <= 25)
									{
										// Switching to animation 6 ends later hit checks, since
										// every check requires animation 4.
										obj.setAnim(6);
										animPhase = 0;
										horizonY = -70;
										message = "\u6253\u4e2d\u4e86(^O^)";
										bannerText2 = "\u75bc((+_+))";
										bannerIndex2 = obj2.type;
										obj2.health -= computeTargetY(1,
												obj2.power);
										obj2.lastDamage = computeTargetY(1,
												obj2.power);
										if (obj2.side==2)
										{
											obj2.setAnim(6);
										}
									} else
									{
										animPhase = 0;
										message = "\u771f\u53ef\u60dc\uff0c\u518d\u6765\u4e00\u6b21>^_^<";
									}
								}
							} else
							{
								// With no enemies, a sprite that is past y = 100 goes straight to
								// the miss animation.
								obj.setAnim(5);
							}
						}
						if (obj.y < 100 && obj.getAnim() == 4)
						{
							obj.setAnim(5);
						}
						// The miss animation lasts until the old timer value exceeds 5, which
						// takes 7 updates; the hit animation 6 below needs 17.
						if (obj.getAnim() == 5 && obj.active)
						{
							if (obj.timer++ > 5)
							{
								obj.active = false;
								obj.speed = 0;
								obj.timer = 0;
								activeSprites.removeElement(obj);
							}
						}
						if (obj.getAnim() == 6 && obj.active)
						{
							if (obj.timer++ > 15)
							{
								obj.active = false;
								obj.speed = 0;
								obj.timer = 0;
								activeSprites.removeElement(obj);
							}
						}
						break;
					// The hit counts only on animation frame 35, within 15 horizontally and 10
					// vertically. The timer then runs animations 14 and 15, animation 16 at tick
					// 40, and removal once the timer passes 60.
					case 4 :
						if (enemies.size() != 0)
						{
							for (int i2 = 0; i2 < enemies.size(); i2++)
							{
								Sprite obj2 = (Sprite)

								enemies.elementAt(i2);
								if (absDifference(obj.x,
										obj2.x + obj2. width)< 15
										&& absDifference(obj.y, obj2.y) <= 10
										&& obj.getFrame()==35)
								{
									animPhase = 0;
									horizonY = -70;
									message = "\u6253\u4e2d\u4e86(^O^)";
									bannerText2 = "\u75bc((+_+))";
									bannerIndex2 = obj2.type;
									obj2.health -= computeTargetY(0,
											obj2.power);
									obj2.lastDamage = computeTargetY(0,
											obj2.power);
									if (obj2.side==2)
									{
										obj2.setAnim(6);
									}
								} else
								{
									animPhase = 0;
									message = "\u771f\u53ef\u60dc\uff0c\u518d\u6765\u4e00\u6b21>^_^<";
								}
							}
						}
						obj.timer++;
						if (obj.timer == 5)
						{
							obj.setAnim(14);
						}
						if (obj.timer == 15)
						{
							obj.setAnim(15);
						}
						// During animations 14 and 15 the sprite is pinned to the first enemy's
						// right edge, or to the fixed point (88, 90) when there are no enemies.
						if (obj.getAnim()==15 || obj.getAnim()==14)
						{
							if (enemies.size() != 0)
							{
								obj.y = ((Sprite)enemies.firstElement()).y;
								obj.x = ((Sprite)enemies.firstElement()).x
										+ ((Sprite)enemies.firstElement()).width;
							} else
							{
								obj.y = 90;
								obj.x = 88;
							}
						}
						if (obj.timer == 40)
						{
							obj.setAnim(16);
						}
						if (obj.timer > 60)
						{
							if (enemies.size() != 0)
							{
								obj.y = ((Sprite)enemies.firstElement()).y;
								obj.x = ((Sprite)enemies.firstElement()).x
										+ ((Sprite)enemies.firstElement()).width;
							} else
							{
								obj.y = 90;
								obj.x = 88;
							}
							obj.speed = 0;
							obj.timer = 0;
							obj.active = false;
							activeSprites.removeElement(obj);
						}
						break;
					// Every 10 ticks the sprite moves to the next of five stages, with y going
					// 145, 130, 110, 100, 90. Variant 2 uses animations 6 to 11, with side
					// choosing between 8 and 9 at stage 3. Other variants use animations 0 to 4.
					case 5 :
						obj.timer++;
						if (obj.timer == 10)
						{
							obj.y = 145;
							if (obj.variant==2)
							{
								obj.setAnim(6);
							} else
							{
								obj.setAnim(0);
							}
							obj.phase = 1;
						}
						if (obj.timer == 20)
						{
							obj.y = 130;
							if (obj.variant==2)
							{
								obj.setAnim(7);
							} else
							{
								obj.setAnim(1);
							}
							obj.phase = 2;
						}
						if (obj.timer == 30)
						{
							obj.y = 110;
							if (obj.variant==2)
							{
								if (obj.side==2)
								{
									obj.setAnim(8);
								} else
								{
									obj.setAnim(9);
								}
							} else
							{
								obj.setAnim(2);
							}
							obj.phase = 3;
						}
						if (obj.timer == 40)
						{
							obj.y = 100;
							if (obj.variant==2)
							{
								obj.setAnim(10);
							} else
							{
								obj.setAnim(3);
							}
							obj.phase = 4;
						}
						if (obj.timer == 50)
						{
							obj.y = 90;
							if (obj.variant==2)
							{
								obj.setAnim(11);
							} else
							{
								obj.setAnim(4);
							}
							obj.phase = 5;
						}
						// Before the first stage, phase is unset and x is left alone. Side 2 sits
						// at drawX + 2/3 of halfWidth and any other side at drawX + 3/2; for
						// example, a halfWidth of 30 gives offsets of 20 and 45.
						switch (obj.phase)
						{
							case 1 :
								if (obj.side==2)
								{
									obj.x = gameData.drawX[60]
											+ 2 * gameData.halfWidth[60] / 3;
								} else
								{
									obj.x = gameData.drawX[60]
											+ 3 * gameData.halfWidth[60] / 2;
								}
								break;
							case 2 :
								if (obj.side==2)
								{
									obj.x = gameData.drawX[45]
											+ 2 * gameData.halfWidth[45] / 3;
								} else
								{
									obj.x = gameData.drawX[45]
											+ 3 * gameData.halfWidth[45] / 2;
								}
								break;
							case 3 :
								if (obj.side==2)
								{
									obj.x = gameData.drawX[30]
											+ 2 * gameData.halfWidth[30] / 3;
								} else
								{
									obj.x = gameData.drawX[30]
											+ 3 * gameData.halfWidth[30] / 2;
								}
								break;
							case 4 :
								if (obj.side==2)
								{
									obj.x = gameData.drawX[15]
											+ 2 * gameData.halfWidth[15] / 3;
								} else
								{
									obj.x = gameData.drawX[15]
											+ 3 * gameData.halfWidth[15] / 2;
								}
								break;
							case 5 :
								if (obj.side==2)
								{
									obj.x = gameData.drawX[7]
											+ 2 * gameData.halfWidth[7] / 3;
								} else
								{
									obj.x = gameData.drawX[7]
											+ 3 * gameData.halfWidth[7] / 2;
								}
								break;
						}
						if (enemies.size() != 0)
						{
							for (int i2 = 0; i2 < enemies.size(); i2++)
							{
								Sprite obj2 = (Sprite)

								enemies.elementAt(i2);
								// The horizontal reach is 30 for variant 1 and 40 otherwise. A hit
								// counts only on frames 54, 71 or 19, and because active is not
								// cleared, each such frame can strike again.
								int j2;
								if (obj.variant==1)
								{
									j2 = 30;
								} else
								{
									j2 = 40;
								}
								if (absDifference(obj.x,
										obj2.x + obj2. width)
										< j2
										&& absDifference(obj.y, obj2.y) <= 10
										&& obj.active
										&& (obj.getFrame()==54
										|| obj.getFrame()==71 || obj.getFrame()==19))
								{
									animPhase = 0;
									horizonY = -70;
									message = "\u6253\u4e2d\u4e86(^O^)";
									bannerText2 = "\u75bc((+_+))";
									bannerIndex2 = obj2.type;
									if (obj.variant==1)
									{
										obj2.health -= computeTargetY(4,
												obj2.power);
										obj2.lastDamage = computeTargetY(4,
												obj2.power);
										System.
												out
												.println("ccccccccccccccccccccccc");
									} else
									{
										obj2.health -= computeTargetY(3,
												obj2.power);
										obj2.lastDamage = computeTargetY(3,
												obj2.power);
										comboActive = true;
									}
									if (obj2.side==2)
									{
										obj2.setAnim(6);
									}
								}
							}
							
						}
						// The sprite is removed at tick 60, which is 10 ticks after the last stage
						// change.
						if (obj.timer == 60)
						{
							obj.speed = 0;
							obj.timer = 0;
							obj.active = false;
							activeSprites.removeElement(obj);
						}
						break;
					// Types 6, 7 and 9 are timed markers: types 6 and 9 last 17 updates, and type
					// 7, the marker that hits spawn, lasts 12.
					case 6 :
						if (obj.timer++ > 15)
						{
							obj.timer = 0;
							activeSprites.removeElement(obj);
						}
						break;
					case 7 :
						if (obj.timer++ > 10)
						{
							obj.timer = 0;
							activeSprites.removeElement(obj);
						}
						break;
					// This enemy attack is tested only while the current player has health left.
					// The reach is 20 for variant 1 and 40 otherwise, since i1 stays 0.
					case 8 :
						int j=0;
						int i1 = 0;
						if (players[currentIndex].health > 0)
						{
							if (obj.variant==1)
							{
								j=20;
								i1=0;
							} else
							{
								j = 40;
								i1 = 0;
							}
							if (absDifference(obj.x, players[currentIndex].x) < j + i1
									&& absDifference(obj.y, players[currentIndex].y) <= 10
									&& obj.active)
							{
								// A raised shield takes the hit: the shield is cleared and the
								// sprite removed, with no damage done.
								if (!shieldActive)
								{
									animPhase = 0;
									horizonY = -70;
									message = "\u75bc>_<";
									bannerText2 = "\u54c8\u54c8\uff0c\u6253\u5230\u4e86(^_^)v";
									// Damage is scaled by the armor of enemy 0, so with no enemies
									// the player only plays the hurt animation.
									if (enemies.size() != 0)
									{
										players[currentIndex].health
												-= computeTargetX(3,
														((Sprite)enemies.elementAt(0)).armor);
										players[currentIndex].lastDamage
												= (computeTargetX(3,
														((Sprite)enemies.elementAt(0)).armor));
									}
									players[currentIndex].setAnim(6);
									activeSprites.removeElement(obj);
								} else
								{
									shieldActive = false;
									activeSprites.removeElement(obj);
								}
							}
						}
						// Variant 1 pushes the player sideways for 61 ticks. On side 2 the push is
						// 420 / (x + 50): 3 at x = 90 and 6 at x = 20. On the other side it is 420
						// / (230 - x), which grows as x nears 230.
						if (obj.variant==1)
						{
							obj.timer++;
							if (obj.side==2)
							{
								players[currentIndex].x -= 420 / (players[currentIndex].x + 50);
							} else
							{
								players[currentIndex].x += 420 / (230 - players[currentIndex].x);
							}
							if (obj.timer > 60)
							{
								activeSprites.removeElement(obj);
							}
						} else
						{
							// Other variants stay in the list until the sprite reports done.
							if (obj.done)
							{
								activeSprites.removeElement(obj);
							}
						}
						break;
					case 9 :
						if (obj.timer++ > 15)
						{
							obj.timer = 0;
							activeSprites.removeElement(obj);
						}
						break;
					// The sprite follows the player 40 units above them and lasts until the old
					// timer value exceeds 45.
					case 10 :
						if (obj.active)
						{
							obj.x = players[currentIndex].x;
							obj.y = players[currentIndex].y - 40;
							if (obj.timer++ > 45)
							{
								obj.timer = 0;
								obj.active = false;
								activeSprites.removeElement(obj);
							}
						}
						break;
					// This mirrors type 4, aimed at the player: the hit lands on frame 35 within
					// 15 by 10, and a raised shield blocks the damage without being used up during
					// the animation.
					case 11 :
						if (obj.active)
						{
							if (absDifference(obj.x, players[currentIndex].x) < 15
									&& absDifference(obj.y, players[currentIndex].y) <= 10
									&& obj.getFrame()==35
									&& !shieldActive)
							{
								if (enemies.size() != 0)
								{
									players[currentIndex].health
											-= computeTargetX(0,
													((Sprite)enemies.elementAt(0)).armor);
									players[currentIndex].lastDamage
											= (computeTargetX(0,
													((Sprite)enemies.elementAt(0)).armor));
								}
							}
							obj.timer++;
							if (obj.timer == 5)
							{
								obj.setAnim(14);
							}
							if (obj.timer == 15)
							{
								obj.setAnim(15);
							}
							if (obj.getAnim()==15 || obj.getAnim()==14)
							{
								obj.x = players[currentIndex].x;
								obj.y = players[currentIndex].y;
							}
							if (obj.timer == 40)
							{
								obj.setAnim(16);
							}
							// At the end a type 7 marker with animation 21 is spawned 40 above the
							// first enemy's right edge; with no enemies it keeps its initial
							// position. A shield still up at this point is used up, and the
							// blocked-attack banner texts are set.
							if (obj.timer > 60)
							{
								obj.speed = 0;
								obj.timer = 0;
								obj.active = false;
								Sprite obj2 = new Sprite(bonusAnim);
								obj2.setAnim(21);
								if (enemies.size() != 0)
								{
									obj2.y = ((Sprite)enemies.firstElement()).y - 40;
									obj2.x = ((Sprite)enemies.firstElement()).x
											+ ((Sprite)enemies.firstElement()).width;
								}
								obj2.active = true;
								obj2.type = 7;
								activeSprites.addElement(obj2);
								if (shieldActive)
								{
									shieldActive = false;
									animPhase = 0;
									horizonY = -70;
									message = "\u54c8\u54c8\uff0c\u4f60\u6253\u4e0d\u5230\u6211^0^";
									bannerText2 = "\u600e\u4e48\u6253\u4e0d\u5230\u5462>_<";
								}
								activeSprites.removeElement(obj);
							}
						}
						break;
					// The sprite hops every 10 ticks between the first enemy (animation 2) and the
					// player of currentLane (animation 0). At tick 40 it lands on the player only
					// when randomRange(1, 4) returns 4.
					case 12 :
						obj.timer++;
						if (obj.timer == 10)
						{
							if (enemies.size() != 0)
							{
								obj.y = ((Sprite)enemies.firstElement()).y - 40;
								obj.x = ((Sprite)enemies.firstElement()).x
										+ ((Sprite)enemies.firstElement()).width;
							}
							obj.setAnim(2);
						}
						if (obj.timer == 20)
						{
							obj.x = players[currentLane].x;
							obj.y = players[currentLane].y - 50;
							obj.setAnim(0);
						}
						if (obj.timer == 30)
						{
							if (enemies.size() != 0)
							{
								obj.y = ((Sprite)enemies.firstElement()).y - 40;
								obj.x = ((Sprite)enemies.firstElement()).x
										+ ((Sprite)enemies.firstElement()).width;
							}
							obj.setAnim(2);
						}
						if (obj.timer == 40)
						{
							if (randomRange(1, 4) == 4)
							{
								obj.x = players[currentLane].x;
								obj.y = players[currentLane].y - 50;
								obj.setAnim(0);
							} else
							{
								if (enemies.size() != 0)
								{
									obj.y = ((Sprite)enemies.firstElement()).y - 40;
									obj.x = ((Sprite)enemies.firstElement()).x
											+ ((Sprite)enemies.firstElement()).width;
								}
								obj.setAnim(2);
							}
						}
						// The strike resolves at tick 50 from the animation the sprite landed on.
						// On the player it costs 20 health unless the shield absorbs it. On the
						// enemy, element 0 loses 20 and plays animation 6.
						if (obj.timer == 50)
						{
							if (obj.getAnim() == 0)
							{
								obj.setAnim(1);
								if (!shieldActive)
								{
									players[currentIndex].health -= 20;
									players[currentIndex].lastDamage = 20;
									players[currentIndex].setAnim(7);
									obj.y = (players[currentLane].y - 10);
								} else
								{
									shieldActive = false;
								}
							}
							if (obj.getAnim() == 2)
							{
								if (enemies.size() != 0)
								{
									Sprite obj4 = (Sprite)enemies.elementAt(0);
									obj4.health -= 20;
									obj4.lastDamage
											= (20);
									obj.y = (((Sprite)enemies.firstElement()).y - 10);
									obj4.setAnim(6);
								}
								obj.setAnim(3);
							}
						}
						if (obj.timer == 60)
						{
							activeSprites.removeElement(obj);
						}
						break;
				}
			}
			return;
		} else
		{
			return;
		}
	}

	/**
	 * Every command calls camera.reset() first and then passes the byte to camera.apply(), so
	 * apply always runs right after a reset.
	 */
	private void handleCommand(byte byte0)
	{
		camera.reset();
		camera.apply(byte0);
	}
}
