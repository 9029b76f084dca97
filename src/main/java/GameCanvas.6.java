/*
 * Runs the per-frame rules of a road game drawn on a full-screen canvas: one player at a time from
 * four, enemies placed by road distance, enemy projectiles in bullets2, and pickups in bullets
 * that fill three counters. Almost all state is static and shared across the methods.
 * handleItemPickups raises barA, barB and barC, and checkCombos2 turns exact counter values into
 * rewards and then zeroes them. handleEnemyHits applies projectile damage and counts defeated
 * enemies in bonus, which updateState compares against the stage table. updateEnemies and
 * paintPickups take a Graphics and hand drawing to gameData, whose distance, swing and speed drive
 * most decisions.
 */
import com.nokia.mid.ui.FullCanvas;
import java.util.Vector;
import javax.microedition.lcdui.Graphics;

public final class GameCanvas extends FullCanvas implements Runnable, GameConstants {
   public static boolean running = true;
   /**
    * Selects the timed effect in updateState: 0 is idle, and 1 to 3 each spawn one effect sprite.
    * handleEnemyHits sets it from randomRange(1, 3) on a type-7 hit, and checkCombos2 sets it back
    * to 0 on a triple combo.
    */
   public static byte effectState;
   /**
    * Read by the level formula, the sideways drift and the braking checks; the braking itself is
    * subtracted from gameData.speed.
    */
   public static int speed;
   public static boolean checkEnabled;
   public static boolean actionRequested;
   public static boolean backRequested;
   /**
    * Below 2 selects the lower defeat thresholds in updateState; 2 or more selects the higher
    * ones.
    */
   public static byte status2 = 0;
   /**
    * Valid values are 0 to 4; any other value never reaches a win in updateState.
    */
   public static byte stageIndex = 0;
   /**
    * Any nonzero value pins the current player's level at 5.
    */
   public static int attackPhase;
   public static int sprintNumber;
   /**
    * Compared as text with each String in checkList; a match sets screenState to 22.
    */
   public static int checkValue;
   public static Vector checkList;
   /**
    * When set, updateState randomly adds one to a counter on frames chosen by randomInterval.
    */
   public static boolean flagDay6;
   /**
    * Makes pickups scale with statB, silences the pair messages, and skips the win check in
    * updateState.
    */
   public static boolean hardMode;
   /**
    * Cleared by the first enemy projectile that reaches the player, which then deals no damage.
    */
   public static boolean shieldActive;
   public static boolean hardMode2;
   /**
    * Number of defeated enemies, compared against the stage thresholds in updateState.
    */
   private static int bonus;
   /**
    * Frames since the current cursorDir move began; steps 3, 7, 15 and 25 trigger animation
    * changes and braking. Reset to 0 when the player stops while drifting.
    */
   public int stateTimer;
   /**
    * 0 is neutral drift, 1 steps through moveBack, 2 steps through moveForward.
    */
   private byte cursorDir;
   public static boolean comboActive;
   /**
    * Set back to -70 every time a new banner message is shown.
    */
   private int horizonY = -70;
   /**
    * Counts frames of the current effectState; case 0 resets it to zero.
    */
   private int effectTimer;
   /**
    * Written back to statB when effect 3 ends; this class never assigns it, so it must hold the
    * value to restore before effect 3 starts.
    */
   private int savedStatB;
   private int savedStatD;
   /**
    * Chooses which stat raiseStat raises: 0 is statA, 1 statB, 2 statC, 3 statD.
    */
   private int statIndex;
   public static byte comboTicks;
   public static byte bonusLevels;
   /**
    * Kept at 60 or below by checkCombos2: once it goes over 60, 60 is subtracted and bonusLevels
    * goes up by one.
    */
   public static byte bonusPoints;
   public static int frameCounter;
   public static int currentIndex;
   public static int actionCount;
   /**
    * Four slots indexed by currentIndex; every method here acts only on players[currentIndex].
    */
   public static Sprite[] players = new Sprite[4];
   public static Vector enemies;
   /**
    * Pickups of type 1 to 4, tested in handleItemPickups and drawn by paintPickups.
    */
   public static Vector bullets;
   /**
    * Enemy projectiles of type 5 to 7, tested against the player in handleEnemyHits and passed to
    * gameData.paintPlayers.
    */
   public static Vector bullets2;
   public static int animPhase;
   public static String message;
   private int bannerIndex2;
   private String bannerText2;
   /**
    * Road distance recorded when the last enemy was defeated.
    */
   private int killDistance;
   public static Vector activeSprites;
   /**
    * Set from 0 to 1 the first time barA reaches the 32 cap in hard mode, and never set twice.
    */
   private byte buffState1;
   private byte buffState2;
   private byte buffState3;
   /**
    * Byte counters that pickups fill; checkCombos2 matches only exact values, so a counter that
    * skips past 1, 2 or 3 never triggers those combos.
    */
   private byte barA;
   private byte barB;
   private byte barC;
   /**
    * Only read by the first combo rule, and never reset by it.
    */
   private byte countD;
   /**
    * Set to true by every combo that fires.
    */
   private boolean combined;
   public static byte screenState;
   private RoadRenderer gameData;
   private AnimData bonusAnim;
   /**
    * Holds normal-mode pickups after collection; cleared whenever a combo fires.
    */
   private Vector activeEffects;

   // Raises the selected stat of the current player by 10 while it stays within its cap.
   private void raiseStat() {
      // tick goes up even when the chosen stat is already at its cap and nothing changes.
      ++players[currentIndex].tick;
      // All four kind branches apply the same rule, and a kind outside 0 to 3 changes nothing. The
      // test stat <= max - 10 keeps the result at or below max: with maxA 100, statA 90 becomes
      // 100, while statA 95 stays at 95.
      if (players[currentIndex].kind == 0) {
         if (statIndex == 0 && players[currentIndex].statA <= players[currentIndex].maxA - 10) {
            players[currentIndex].statA += 10;
         } else if (statIndex == 1 && players[currentIndex].statB <= players[currentIndex].maxB - 10) {
            players[currentIndex].statB += 10;
         } else if (statIndex == 2 && players[currentIndex].statC <= players[currentIndex].maxC - 10) {
            players[currentIndex].statC += 10;
         } else if (statIndex == 3 && players[currentIndex].statD <= players[currentIndex].maxD - 10) {
            players[currentIndex].statD += 10;
         }
      } else if (players[currentIndex].kind == 1) {
         if (statIndex == 0 && players[currentIndex].statA <= players[currentIndex].maxA - 10) {
            players[currentIndex].statA += 10;
         } else if (statIndex == 1 && players[currentIndex].statB <= players[currentIndex].maxB - 10) {
            players[currentIndex].statB += 10;
         } else if (statIndex == 2 && players[currentIndex].statC <= players[currentIndex].maxC - 10) {
            players[currentIndex].statC += 10;
         } else if (statIndex == 3 && players[currentIndex].statD <= players[currentIndex].maxD - 10) {
            players[currentIndex].statD += 10;
         }
      } else if (players[currentIndex].kind == 2) {
         if (statIndex == 0 && players[currentIndex].statA <= players[currentIndex].maxA - 10) {
            players[currentIndex].statA += 10;
         } else if (statIndex == 1 && players[currentIndex].statB <= players[currentIndex].maxB - 10) {
            players[currentIndex].statB += 10;
         } else if (statIndex == 2 && players[currentIndex].statC <= players[currentIndex].maxC - 10) {
            players[currentIndex].statC += 10;
         } else if (statIndex == 3 && players[currentIndex].statD <= players[currentIndex].maxD - 10) {
            players[currentIndex].statD += 10;
         }
      } else if (players[currentIndex].kind == 3) {
         if (statIndex == 0 && players[currentIndex].statA <= players[currentIndex].maxA - 10) {
            players[currentIndex].statA += 10;
         } else if (statIndex == 1 && players[currentIndex].statB <= players[currentIndex].maxB - 10) {
            players[currentIndex].statB += 10;
         } else if (statIndex == 2 && players[currentIndex].statC <= players[currentIndex].maxC - 10) {
            players[currentIndex].statC += 10;
         } else if (statIndex == 3 && players[currentIndex].statD <= players[currentIndex].maxD - 10) {
            players[currentIndex].statD += 10;
         }
      }

   }

   /**
    * Draws each pickup at a fixed x of 160 and at its own drawY, using gameData.paintTarget.
    */
   private void paintPickups(Graphics g) {
      if (bullets.size() != 0) {
         for(int i = 0; i < bullets.size(); ++i) {
            Sprite bullet = (Sprite)bullets.elementAt(i);
            gameData.paintTarget(g, bullet, 160, bullet.drawY);
         }

      }
   }

   // Sets each enemy's zone and animation from its distance ahead of the road position, then draws it.
   private void updateEnemies(Graphics g) {
      if (enemies.size() != 0) {
         for(int i = 0; i < enemies.size(); ++i) {
            Sprite enemy = (Sprite)enemies.elementAt(i);
            // The gap is enemy.distance minus gameData.distance: above 8000 up to 12000 is zone 0,
            // above 5000 up to 8000 zone 1, above 2000 up to 5000 zone 2, above 1000 up to 2000
            // zone 3. For example, a gap of 6000 gives zone 1 and action 9. At a gap of 1000 or
            // less, or above 12000, zone and type keep their old values, but the enemy is still
            // drawn.
            if (enemy.distance - gameData.distance > 8000 && enemy.distance - gameData.distance <= 12000) {
               enemy.zone = 0;
               // setAction is called only when the action differs from the current one, here and
               // in the other zones.
               if (enemy.getAction() != 10) {
                  enemy.setAction(10);
               }

               enemy.type = 1;
            } else if (enemy.distance - gameData.distance > 5000 && enemy.distance - gameData.distance <= 8000) {
               enemy.zone = 1;
               if (enemy.getAction() != 9) {
                  enemy.setAction(9);
               }

               enemy.type = 1;
            } else if (enemy.distance - gameData.distance > 2000 && enemy.distance - gameData.distance <= 5000) {
               // timer is reset only on entering zone 2, not on every frame spent there.
               if (enemy.zone != 2) {
                  enemy.timer = 0;
                  enemy.zone = 2;
               }

               // Road swing picks the facing: from -3 to -1 gives action 1, below -3 gives action
               // 2, 1 to 2 gives action 3, 3 or more gives action 4. For example, a swing of -5
               // gives action 2. Actions 5 and 6 are never replaced, and an enemy with no health
               // keeps its action.
               if (gameData.swing < 0 && enemy.health > 0) {
                  if (gameData.swing >= -3 && enemy.getAction() != 1 && enemy.getAction() != 5 && enemy.getAction() != 6) {
                     enemy.setAction(1);
                  }

                  if (gameData.swing < -3 && enemy.getAction() != 2 && enemy.getAction() != 5 && enemy.getAction() != 6) {
                     enemy.setAction(2);
                  }
               }

               if (gameData.swing > 0 && enemy.health > 0) {
                  if (gameData.swing < 3 && enemy.getAction() != 3 && enemy.getAction() != 5 && enemy.getAction() != 6) {
                     enemy.setAction(3);
                  }

                  if (gameData.swing >= 3 && enemy.getAction() != 4 && enemy.getAction() != 5 && enemy.getAction() != 6) {
                     enemy.setAction(4);
                  }
               }

               if (gameData.swing == 0 && enemy.health > 0 && enemy.getAction() != 0 && enemy.getAction() != 5 && enemy.getAction() != 6) {
                  enemy.setAction(0);
               }

               enemy.type = 2;
            } else if (enemy.distance - gameData.distance > 1000 && enemy.distance - gameData.distance <= 2000) {
               enemy.zone = 3;
               enemy.type = 2;
            }

            // The enemy is drawn once for each enemy projectile, with that projectile passed
            // along; with no projectiles it is drawn once with null.
            if (bullets2.size() != 0) {
               for(int j = 0; j < bullets2.size(); ++j) {
                  Sprite bullet = (Sprite)bullets2.elementAt(j);
                  gameData.paintPlayers(g, enemy, enemy.images, bullet);
               }
            } else {
               gameData.paintPlayers(g, enemy, enemy.images, (Sprite)null);
            }
         }

      }
   }

   private void updateState() {
      if (attackPhase == 0) {
         // The level grows with speed relative to statA. With statA 40 the divisor is (160 + 40) /
         // 5 = 40, so speed 100 gives 100 / 40 + 1 = 3, and speed 200 gives 6, which is capped to
         // 5.
         players[currentIndex].level = speed / ((160 + players[currentIndex].statA) / 5) + 1;
         if (players[currentIndex].level > 5) {
            players[currentIndex].level = 5;
         }
      } else {
         players[currentIndex].level = 5;
      }

      int dbCount;
      if (comboActive) {
         // comboTicks goes up once every 30 frames of frameCounter and is not reset here. Starting
         // from 0, the combo ends on the seventh such frame.
         if (frameCounter % 30 == 0) {
            ++comboTicks;
         }

         if (comboTicks >= 7) {
            comboActive = false;
         }
      }

      // The random value picks the counter: 1 raises barA, 2 raises barC, 3 raises barB.
      if (flagDay6 && frameCounter % randomInterval(3, hardMode2) == 0) {
         if ((dbCount = randomRange(1, 3)) == 1) {
            ++barA;
         } else if (dbCount == 2) {
            ++barC;
         } else if (dbCount == 3) {
            ++barB;
         }
      }

      Sprite sprite;
      // Coming from case 0, effectTimer starts at 0. The first frame only increments it, so the
      // sprite is added on the second frame. The effect ends once the timer has reached 150.
      // Moving from one effect straight to another skips the reset in case 0.
      switch (effectState) {
         case 0:
            effectTimer = 0;
            break;
         case 1:
            if (effectTimer == 1) {
               sprite = new Sprite(bonusAnim);
               sprite.setAction(3);
               sprite.portraitIndex = 0;
               sprite.isEffect = true;
               activeSprites.addElement(sprite);
            }

            if (effectTimer++ >= 150) {
               effectState = 0;
            }
            break;
         case 2:
            if (effectTimer == 1) {
               sprite = new Sprite(bonusAnim);
               sprite.setAction(2);
               sprite.portraitIndex = 0;
               sprite.isEffect = true;
               activeSprites.addElement(sprite);
            }

            if (effectTimer++ >= 150) {
               effectState = 0;
            }
            break;
         case 3:
            if (effectTimer == 1) {
               sprite = new Sprite(bonusAnim);
               sprite.setAction(1);
               sprite.portraitIndex = 0;
               sprite.isEffect = true;
               activeSprites.addElement(sprite);
            }

            // Halves two stats for the effect's duration, then restores the saved values.
            players[currentIndex].statB /= 2;
            // The restore below relies on savedStatB and savedStatD, which this method never
            // assigns.
            players[currentIndex].statD /= 2;
            if (effectTimer++ >= 150) {
               players[currentIndex].statB = savedStatB;
               players[currentIndex].statD = savedStatD;
               effectState = 0;
            }
      }

      switch (cursorDir) {
         case 0:
            if (speed == 0 && players[currentIndex].getAction() != 0) {
               players[currentIndex].setAction(0);
            }

            // The running action 1 is set only while moving and not grounded, and only when the
            // current action is below 6, so actions 6 and 7 play through.
            if (speed > 0 && !players[currentIndex].grounded && players[currentIndex].getAction() != 1 && players[currentIndex].getAction() < 6) {
               players[currentIndex].setAction(1);
            }

            // Swing pushes the player sideways by speed * speed / 22500 plus a quarter of the
            // swing. At speed 300 with swing 8 that is 4 + 2, so posX drops by 6. The matching
            // lock flag blocks the drift, and at speed 0 the player returns to action 0 with
            // stateTimer reset.
            if (gameData.swing > 0) {
               if (players[currentIndex].lockedLeft || speed == 0) {
                  if (speed == 0) {
                     players[currentIndex].setAction(0);
                     stateTimer = 0;
                  }
               } else {
                  sprite = players[currentIndex];
                  sprite.posX -= speed * speed / 22500 + gameData.swing / 4;
               }
            }

            if (gameData.swing < 0) {
               if (players[currentIndex].lockedRight || speed == 0) {
                  if (speed == 0) {
                     players[currentIndex].setAction(0);
                     stateTimer = 0;
                  }
               } else {
                  sprite = players[currentIndex];
                  // Mirrors the case above: a negative swing moves the player the other way, with
                  // -swing / 4 added to the speed term.
                  sprite.posX += speed * speed / 22500 + -gameData.swing / 4;
               }
            }
            break;
         case 1:
            // Move timeline: when lockedLeft is set, action 7 starts on frame 7. Otherwise action
            // 2 starts on frame 3, and on frame 15 action 3 starts and actionRequested is cleared.
            ++stateTimer;
            if (players[currentIndex].lockedLeft) {
               if (stateTimer == 7) {
                  players[currentIndex].setAction(7);
               }
            } else {
               if (stateTimer == 3) {
                  players[currentIndex].setAction(2);
               }

               if (stateTimer == 15) {
                  actionRequested = false;
                  players[currentIndex].setAction(3);
               }
            }

            moveBack();
            // After 25 frames the move brakes by 320 each frame while speed is at least 120.
            if (stateTimer > 25 && speed >= 120) {
               gameData.speed -= 320;
            }
            break;
         case 2:
            ++stateTimer;
            // Mirrors case 1 with lockedRight and actions 4 and 5, but this branch does not clear
            // actionRequested.
            if (players[currentIndex].lockedRight) {
               if (stateTimer == 7) {
                  players[currentIndex].setAction(7);
               }
            } else {
               if (stateTimer == 3) {
                  players[currentIndex].setAction(4);
               }

               if (stateTimer == 15) {
                  players[currentIndex].setAction(5);
               }
            }

            moveForward();
            if (stateTimer > 25 && speed >= 120) {
               gameData.speed -= 320;
            }
      }

      // Held for as long as backRequested stays set, braking by 320 every frame.
      if (backRequested) {
         gameData.speed -= 320;
      }

      // Action 7 brakes by 1280 and action 6 by 640 each frame. Both clear actionRequested and
      // return to action 0 once speed reaches 0.
      if (players[currentIndex].getAction() == 7) {
         actionRequested = false;
         gameData.speed -= 1280;
         if (speed == 0) {
            players[currentIndex].setAction(0);
         }
      }

      if (players[currentIndex].getAction() == 6) {
         actionRequested = false;
         gameData.speed -= 640;
         if (speed == 0) {
            players[currentIndex].setAction(0);
         }
      }

      // The number of defeated enemies needed to finish depends on the stage and tier.
      if (!hardMode) {
         // Required counts for stages 0 to 4 are 2, 3, 4, 5, 6 when status2 is below 2, and 2, 4,
         // 5, 6, 7 otherwise. setWinMessage is called again on every frame while the count is met.
         if (status2 < 2) {
            switch (stageIndex) {
               case 0:
                  if (bonus >= 2) {
                     setWinMessage();
                  }
                  break;
               case 1:
                  if (bonus >= 3) {
                     setWinMessage();
                  }
                  break;
               case 2:
                  if (bonus >= 4) {
                     setWinMessage();
                  }
                  break;
               case 3:
                  if (bonus >= 5) {
                     setWinMessage();
                  }
                  break;
               case 4:
                  if (bonus >= 6) {
                     setWinMessage();
                  }
            }
         } else {
            switch (stageIndex) {
               case 0:
                  if (bonus >= 2) {
                     setWinMessage();
                  }
                  break;
               case 1:
                  if (bonus >= 4) {
                     setWinMessage();
                  }
                  break;
               case 2:
                  if (bonus >= 5) {
                     setWinMessage();
                  }
                  break;
               case 3:
                  if (bonus >= 6) {
                     setWinMessage();
                  }
                  break;
               case 4:
                  if (bonus >= 7) {
                     setWinMessage();
                  }
            }
         }
      }

   }

   /**
    * Every enemy projectile is tested against the current player once for each enemy in the outer
    * loop. Damage is taken from that enemy's statB, and its portrait is used for the banner.
    */
   private void handleEnemyHits() {
      int i;
      Sprite enemy;
      int j;
      Sprite bullet;
      if (enemies.size() != 0) {
         for(i = 0; i < enemies.size(); ++i) {
            enemy = (Sprite)enemies.elementAt(i);
            if (bullets2.size() != 0) {
               for(j = 0; j < bullets2.size(); ++j) {
                  bullet = (Sprite)bullets2.elementAt(j);
                  // A hit needs a horizontal gap below 25 and a vertical gap of 25 or less.
                  if (absDifference(bullet.posX, players[currentIndex].posX) < 25 && absDifference(bullet.posY, players[currentIndex].posY) <= 25) {
                     if (!shieldActive) {
                        // Type 5 deals computeTargetX(1, statB) and type 6 only shows the banner.
                        // Type 7 deals computeTargetX(2, statB) and starts a random timed effect.
                        // A projectile of any other type stays in bullets2 even when it is in
                        // range.
                        if (bullet.type == 5) {
                           players[currentIndex].health -= computeTargetX(1, enemy.statB);
                           players[currentIndex].lastDamage = computeTargetX(1, enemy.statB);
                           bannerIndex2 = enemy.portraitIndex;
                           animPhase = 0;
                           horizonY = -70;
                           message = "疼>_<";
                           bannerText2 = "哈哈，打到了(^_^)v";
                           bullets2.removeElement(bullet);
                        } else if (bullet.type == 6) {
                           bannerIndex2 = enemy.portraitIndex;
                           animPhase = 0;
                           horizonY = -70;
                           message = "疼>_<";
                           bannerText2 = "哈哈，打到了(^_^)v";
                           bullets2.removeElement(bullet);
                        } else if (bullet.type == 7) {
                           players[currentIndex].health -= computeTargetX(2, enemy.statB);
                           players[currentIndex].lastDamage = computeTargetX(2, enemy.statB);
                           bannerIndex2 = enemy.portraitIndex;
                           animPhase = 0;
                           horizonY = -70;
                           message = "疼>_<";
                           bannerText2 = "哈哈，打到了(^_^)v";
                           effectState = (byte)randomRange(1, 3);
                           bullets2.removeElement(bullet);
                        }
                     } else {
                        // The shield absorbs one hit.
                        shieldActive = false;
                        // With the shield up, a projectile of any type in range is removed without
                        // damage or banner.
                        bullets2.removeElement(bullet);
                     }
                  }
               }
            }

            // A defeated enemy of type 2 plays out its death first. Any other type is counted at
            // once, with the same 20 health reward.
            if (enemy.health <= 0) {
               if (enemy.type == 2) {
                  ++enemy.deathTimer;
                  // The death action 7 starts on the fourth frame after health runs out.
                  if (enemy.deathTimer == 4 && enemy.getAction() != 7) {
                     enemy.setAction(7);
                     System.out.println("enemydead");
                  }

                  // When the death animation has finished, the defeat is counted and every enemy
                  // is cleared, not just this one.
                  if (enemy.getAction() == 7 && enemy.finished) {
                     ++bonus;
                     enemies.removeAllElements();
                  }

                  System.out.println(new StringBuffer("enemy.getActionID()=").append(enemy.getAction()).toString());
                  if (enemy.deathTimer > 20) {
                     enemy.deathTimer = 0;
                     animPhase = 0;
                     horizonY = -70;
                     message = "干掉了，万岁~";
                     bannerText2 = "我还会回来的~";
                     // The heal is capped at maxHealth, but lastGain still records 20: health 90
                     // of 100 ends at 100 with lastGain 20.
                     players[currentIndex].health += 20;
                     if (players[currentIndex].health > players[currentIndex].maxHealth) {
                        players[currentIndex].health = players[currentIndex].maxHealth;
                     }

                     players[currentIndex].lastGain = 20;
                     killDistance = gameData.distance;
                     enemies.removeAllElements();
                     // A checkList entry equal to "8" switches screenState to 22.
                     if (checkEnabled) {
                        checkValue = 8;

                        for(j = 0; j < checkList.size(); ++j) {
                           String s = (String)checkList.elementAt(j);
                           if (s.equals(String.valueOf(checkValue))) {
                              screenState = 22;
                           }
                        }
                     }
                  }
               } else {
                  ++bonus;
                  players[currentIndex].health += 20;
                  if (players[currentIndex].health > players[currentIndex].maxHealth) {
                     players[currentIndex].health = players[currentIndex].maxHealth;
                  }

                  players[currentIndex].lastGain = 20;
                  killDistance = gameData.distance;
                  enemies.removeAllElements();
               }
            }
         }

      }
   }

   /**
    * Types 1, 2 and 3 fill barA, barB and barC, and type 4 fills all three. Every pickup in range
    * is removed whether or not it changed a counter, so a type-4 pickup outside hard mode only
    * disappears.
    */
   private void handleItemPickups() {
      if (bullets.size() != 0) {
         for(int i = 0; i < bullets.size(); ++i) {
            Sprite bullet = (Sprite)bullets.elementAt(i);
            if (absDifference(bullet.posX, players[currentIndex].posX) < 25 && absDifference(bullet.posY, players[currentIndex].posY) <= 25) {
               if (bullet.type == 1) {
                  if (hardMode) {
                     // In hard mode the gain grows with statB: statB 60 adds 4 + 3 = 7. Normal
                     // mode adds exactly 1 and keeps the pickup in activeEffects.
                     barA = (byte)(barA + (4 + players[currentIndex].statB / 20));
                     if (checkEnabled) {
                        for(int j = 0; j < checkList.size(); ++j) {
                           String s = (String)checkList.elementAt(j);
                           // A checkList entry equal to "4" sets sprintNumber to 4 and screenState
                           // to 22; the three branches below repeat this.
                           if (s.equals(String.valueOf(4))) {
                              System.out.println(new StringBuffer(String.valueOf(i)).append("s=").append(s).toString());
                              System.out.println(new StringBuffer("Jiaoxue_Sprint_number=").append(sprintNumber).toString());
                              sprintNumber = 4;
                              screenState = 22;
                           }
                        }
                     }

                     ++actionCount;
                     // The counter is capped at 32, and the first time it reaches the cap its buff
                     // state goes to 1.
                     if (barA >= 32) {
                        barA = 32;
                        if (buffState1 == 0) {
                           buffState1 = 1;
                        }
                     }
                  } else {
                     ++barA;
                     activeEffects.addElement(bullet);
                  }

                  bullets.removeElement(bullet);
               } else if (bullet.type == 2) {
                  if (hardMode) {
                     barB = (byte)(barB + (4 + players[currentIndex].statB / 20));
                     if (checkEnabled) {
                        for(int j = 0; j < checkList.size(); ++j) {
                           String s = (String)checkList.elementAt(j);
                           if (s.equals(String.valueOf(4))) {
                              System.out.println(new StringBuffer(String.valueOf(i)).append("s=").append(s).toString());
                              System.out.println(new StringBuffer("Jiaoxue_Sprint_number=").append(sprintNumber).toString());
                              sprintNumber = 4;
                              screenState = 22;
                           }
                        }
                     }

                     ++actionCount;
                     if (barB >= 32) {
                        barB = 32;
                        if (buffState2 == 0) {
                           buffState2 = 1;
                        }
                     }
                  } else {
                     ++barB;
                     activeEffects.addElement(bullet);
                  }

                  bullets.removeElement(bullet);
               } else if (bullet.type == 3) {
                  if (hardMode) {
                     barC = (byte)(barC + (4 + players[currentIndex].statB / 20));
                     if (checkEnabled) {
                        for(int j = 0; j < checkList.size(); ++j) {
                           String s = (String)checkList.elementAt(j);
                           if (s.equals(String.valueOf(4))) {
                              System.out.println(new StringBuffer(String.valueOf(i)).append("s=").append(s).toString());
                              System.out.println(new StringBuffer("Jiaoxue_Sprint_number=").append(sprintNumber).toString());
                              sprintNumber = 4;
                              screenState = 22;
                           }
                        }
                     }

                     ++actionCount;
                     if (barC >= 32) {
                        barC = 32;
                        if (buffState3 == 0) {
                           buffState3 = 1;
                        }
                     }
                  } else {
                     ++barC;
                     activeEffects.addElement(bullet);
                  }

                  bullets.removeElement(bullet);
               } else if (bullet.type == 4) {
                  if (hardMode) {
                     // Each counter gains less than from a single pickup: statB 60 gives 2 + 50 /
                     // 20 = 4 to each of the three.
                     barA = (byte)(barA + (2 + (players[currentIndex].statB - 10) / 20));
                     barB = (byte)(barB + (2 + (players[currentIndex].statB - 10) / 20));
                     barC = (byte)(barC + (2 + (players[currentIndex].statB - 10) / 20));
                     if (checkEnabled) {
                        for(int j = 0; j < checkList.size(); ++j) {
                           String s = (String)checkList.elementAt(j);
                           if (s.equals(String.valueOf(4))) {
                              System.out.println(new StringBuffer(String.valueOf(i)).append("s=").append(s).toString());
                              System.out.println(new StringBuffer("Jiaoxue_Sprint_number=").append(sprintNumber).toString());
                              sprintNumber = 4;
                              screenState = 22;
                           }
                        }
                     }

                     ++actionCount;
                     if (barA >= 32) {
                        barA = 32;
                        if (buffState1 == 0) {
                           buffState1 = 1;
                        }
                     }

                     if (barC >= 32) {
                        barC = 32;
                        if (buffState3 == 0) {
                           buffState3 = 1;
                        }
                     }

                     if (barB >= 32) {
                        barB = 32;
                        if (buffState2 == 0) {
                           buffState2 = 1;
                        }
                     }
                  }

                  bullets.removeElement(bullet);
               }
            }
         }

      }
   }

   // Resolves the collected bar combinations into effects, messages and rewards.
   private void checkCombos2() {
      // Any three of barA, barB, barC and countD at exactly 1 trigger spawnEffect(1). Only the
      // three bars are zeroed, so countD keeps its value.
      if (barA == 1 && barC == 1 && barB == 1 || barA == 1 && barC == 1 && countD == 1 || barA == 1 && barB == 1 && countD == 1 || barC == 1 && barB == 1 && countD == 1) {
         spawnEffect(1);
         barA = 0;
         barC = 0;
         barB = 0;
         combined = true;
         activeEffects.removeAllElements();
      }

      // The pair rules below need one counter at 2 and another at 1. barA pairs show message 3 or
      // 5, barB pairs 2 or 6, barC pairs 4 or 7. Each pair rule zeroes all three bars, so a later
      // rule in the same call cannot fire, and each checks checkList for "2".
      if (barA == 2 && barB == 1 || barA == 2 && barC == 1) {
         if (!hardMode) {
            if (randomRange(1, 2) == 1) {
               addMessage(3);
            } else {
               addMessage(5);
            }
         }

         barA = 0;
         barC = 0;
         barB = 0;
         combined = true;
         activeEffects.removeAllElements();
         if (checkEnabled) {
            checkValue = 2;

            for(int i = 0; i < checkList.size(); ++i) {
               String s = (String)checkList.elementAt(i);
               if (s.equals(String.valueOf(checkValue))) {
                  screenState = 22;
               }
            }
         }
      }

      if (barB == 2 && barA == 1 || barB == 2 && barC == 1) {
         if (!hardMode) {
            if (randomRange(1, 2) == 1) {
               addMessage(2);
            } else {
               addMessage(6);
            }
         }

         barA = 0;
         barC = 0;
         barB = 0;
         combined = true;
         activeEffects.removeAllElements();
         if (checkEnabled) {
            checkValue = 2;

            for(int i = 0; i < checkList.size(); ++i) {
               String s = (String)checkList.elementAt(i);
               if (s.equals(String.valueOf(checkValue))) {
                  screenState = 22;
               }
            }
         }
      }

      if (barC == 2 && barA == 1 || barC == 2 && barB == 1) {
         if (!hardMode) {
            if (randomRange(1, 2) == 1) {
               addMessage(4);
            } else {
               addMessage(7);
            }
         }

         barA = 0;
         barC = 0;
         barB = 0;
         combined = true;
         activeEffects.removeAllElements();
         if (checkEnabled) {
            checkValue = 2;

            for(int i = 0; i < checkList.size(); ++i) {
               String s = (String)checkList.elementAt(i);
               if (s.equals(String.valueOf(checkValue))) {
                  screenState = 22;
               }
            }
         }
      }

      // Three barA give 50 health, capped at maxHealth, while lastGain still records 50. The
      // triple rules reset only their own counter and cancel any timed effect.
      if (barA == 3) {
         players[currentIndex].health += 50;
         players[currentIndex].lastGain = 50;
         if (players[currentIndex].health > players[currentIndex].maxHealth) {
            players[currentIndex].health = players[currentIndex].maxHealth;
         }

         effectState = 0;
         spawnEffect(6);
         combined = true;
         activeEffects.removeAllElements();
         barA = 0;
      }

      if (barB == 3) {
         players[currentIndex].health += 25;
         players[currentIndex].lastGain = 25;
         // Points wrap only when they go over 60: 55 + 10 = 65 becomes 5 and bonusLevels goes up
         // by one, while exactly 60 stays at 60.
         bonusPoints = (byte)(bonusPoints + 10);
         if (players[currentIndex].health > players[currentIndex].maxHealth) {
            players[currentIndex].health = players[currentIndex].maxHealth;
         }

         if (bonusPoints > 60) {
            bonusPoints = (byte)(bonusPoints - 60);
            ++bonusLevels;
         }

         effectState = 0;
         spawnEffect(6);
         spawnEffect(9);
         combined = true;
         activeEffects.removeAllElements();
         barB = 0;
      }

      if (barC == 3) {
         // Three barC give 20 points and no health, with the same wrap above 60: 50 + 20 = 70
         // becomes 10 with one more bonus level.
         bonusPoints = (byte)(bonusPoints + 20);
         if (bonusPoints > 60) {
            bonusPoints = (byte)(bonusPoints - 60);
            ++bonusLevels;
         }

         effectState = 0;
         spawnEffect(9);
         combined = true;
         activeEffects.removeAllElements();
         barC = 0;
      }

   }
}
