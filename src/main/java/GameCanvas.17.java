import javax.microedition.lcdui.Canvas;

// This part of the GameCanvas class resolves the item held in one of two slots against the entry
// in the other slot and works out the other slot's new kind code from a random roll. It also holds
// the predicate checks on kind codes.
// Members used here that are declared in other parts:
//   public static byte[][] statTable
//   private void showPopup(int code)
//   private int randomInt(int max)
public class GameCanvas extends Canvas implements Runnable {
   public static int frameCounter4 = 0;

   public final byte[] bytes;

   public String[] labels;

   public byte animSpeed = 0;

   public final byte difficulty;

   public final byte level;

   public final byte cellSize;

   public final byte tileSize;

   public final byte bagSize;

   private final byte actionCode;

   private byte pieceKind = 0;

   public boolean backPressed;

   /**
    * One entry per slot, read in step with kindTable and levelTable. resolveMove sizes its scratch
    * array at two, so this must hold exactly two entries or the loop indexes past it.
    */
   public byte pieceTypes[];

   public byte kindTable[];

   private Thread gameThread;

   public byte levelTable[];

   public static byte screenState = 0;

   private void resolveMove() {
      // Slot size per item code, left at 0 for codes outside 26..33. The codes fall into three
      // bands: 26..29 give 2, 30..31 give 3, 32..33 give 4.
      byte[] sizes = new byte[2];
      byte slot = 0;

      for (byte i = 0;
           i < this.pieceTypes.length;
           i++) {
         if (this.pieceTypes[i] >= 26 && this.pieceTypes[i] <= 33) {
            if (this.pieceTypes[i] <= 29) {
               sizes[i] = 2;
            } else if (this.pieceTypes[i] <= 31) {
               sizes[i] = 3;
            } else {
               sizes[i] = 4;
            }

            // Holds the last slot whose code is in 26..33. When exactly one slot holds such an
            // item, 1 - slot is the other entry.
            slot = i;
         }
      }

      // Both slots must be filled and at least one must fall outside 26..33. If either slot is
      // empty, or both hold items, popup 8 is shown and nothing changes.
      if (this.pieceTypes[0] != 0 && this.pieceTypes[1] != 0 && (sizes[0] <= 0 || sizes[1] <= 0)) {
         if (sizes[0] <= 0 && sizes[1] <= 0) {
            this.animSpeed = screenState;
            this.showPopup(8);
         } else if (statTable[this.pieceTypes[1 - slot] - 1][0] != 3 && (statTable[this.pieceTypes[1 - slot] - 1][0] != 0 || sizes[slot] != 4) && (statTable[this.pieceTypes[1 - slot] - 1][0] != 1 || sizes[slot] != 3)) {
            // Taken once from the target's kind before any branch runs. The roll test adds 7 as a
            // winning value for kinds with the stopper flag, and 11 otherwise.
            boolean stopper = isStopper(this.kindTable[1 - slot]);
            int typeStraightDiag = 0;
            this.pieceKind = 0;
            // Kind codes encode a set of the flags tested by the predicates below, and this counts
            // how many are set. 10..24 combine stopper, passive, active and special. 25..39
            // combine stopper, passive, marked and locked. For example 17 is passive+special and
            // gives 2, and 35 is stopper+passive+locked and gives 3. A code outside every range
            // gives 0.
            if (this.kindTable[1 - slot] > 9 && this.kindTable[1 - slot] < 14 || this.kindTable[1 - slot] > 24 && this.kindTable[1 - slot] < 29) {
               typeStraightDiag = 1;
            } else if (this.kindTable[1 - slot] > 13 && this.kindTable[1 - slot] < 20 || this.kindTable[1 - slot] > 28 && this.kindTable[1 - slot] < 35) {
               typeStraightDiag = 2;
            } else if (this.kindTable[1 - slot] > 19 && this.kindTable[1 - slot] < 24 || this.kindTable[1 - slot] > 34 && this.kindTable[1 - slot] < 39) {
               typeStraightDiag = 3;
            } else if (this.kindTable[1 - slot] == 24
               || this.kindTable[1 - slot] == 39
               || this.kindTable[1 - slot] == 66
               || this.kindTable[1 - slot] == 67
               || this.kindTable[1 - slot] == 68
               || this.kindTable[1 - slot] == 69
               || this.kindTable[1 - slot] == 70
               || this.kindTable[1 - slot] == 71
               || this.kindTable[1 - slot] == 72
               || this.kindTable[1 - slot] == 73
               || this.kindTable[1 - slot] == 74) {
               // 24 and 39 carry all four flags of their family. 66..74 pass every predicate of
               // their family, so every item below refuses them with popup 29.
               typeStraightDiag = 4;
            }

            // Each item adds one flag to the target's kind. If the target already has that flag,
            // popup 29 is shown and the item stays in its slot. A failed roll still uses up the
            // item.
            switch (this.pieceTypes[slot]) {
               case 26:
                  // This item raises the target's level only below 5. It succeeds on any even roll
                  // or any multiple of 3, so 0 counts as a success.
                  if (this.levelTable[1 - slot] >= 5) {
                     this.animSpeed = screenState;
                     this.showPopup(27);
                  } else {
                     int roll = this.randomInt(10);
                     if (roll % 2 == 0
                        || roll % 3 == 0
                        || (isStopper(this.levelTable[1 - slot]) ? roll == 7 ? 1 : 0 : roll == 11 ? 1 : 0) != 0) {
                        this.levelTable[1 - slot]++;
                        this.animSpeed = screenState;
                        this.showPopup(10);
                     } else {
                        this.animSpeed = screenState;
                        this.showPopup(9);
                     }

                     // The used slot is cleared on both success and failure. Only the refusal
                     // branches leave it in place.
                     this.levelTable[slot] = 0;
                     this.pieceTypes[slot] = 0;
                     this.kindTable[slot] = 0;
                  }
                  break;
               case 27:
                  // This item works only on levels 5..7. A success raises the level by one and a
                  // failure lowers it by one, so a level can fall back to 4, where this item is
                  // then refused.
                  if (this.levelTable[1 - slot] >= 8) {
                     this.animSpeed = screenState;
                     this.showPopup(28);
                  } else if (this.levelTable[1 - slot] <= 4) {
                     this.animSpeed = screenState;
                     this.showPopup(27);
                  } else {
                     int roll = this.randomInt(10);
                     if (roll % 3 == 0
                        || (stopper ? roll == 7 ? 1 : 0 : roll == 11 ? 1 : 0) != 0) {
                        this.levelTable[1 - slot]++;
                        this.animSpeed = screenState;
                        this.showPopup(10);
                     } else {
                        this.levelTable[1 - slot]--;
                        this.animSpeed = screenState;
                        this.showPopup(9);
                     }

                     this.levelTable[slot] = 0;
                     this.pieceTypes[slot] = 0;
                     this.kindTable[slot] = 0;
                  }
                  break;
               case 28:
                  // Adds the stopper flag. With no flags set, the new kind is 10 or 25, chosen by
                  // the same statTable column that limits item sizes: 0 selects the 10..24 family.
                  if (isStopper(this.kindTable[1 - slot])) {
                     this.animSpeed = screenState;
                     this.showPopup(29);
                  } else {
                     int roll = this.randomInt(10);
                     if (roll % 3 == 0 || (stopper ? roll == 7 ? 1 : 0 : roll == 11 ? 1 : 0) != 0) {
                        if (typeStraightDiag == 0) {
                           if (statTable[this.pieceTypes[1 - slot] - 1][0] == 0) {
                              this.kindTable[1 - slot] = 10;
                           } else {
                              this.kindTable[1 - slot] = 25;
                           }
                        } else if (typeStraightDiag == 1) {
                           if (this.kindTable[1 - slot] == 11) {
                              this.kindTable[1 - slot] = 14;
                           } else if (this.kindTable[1 - slot] == 12) {
                              this.kindTable[1 - slot] = 16;
                           } else if (this.kindTable[1 - slot] == 13) {
                              this.kindTable[1 - slot] = 15;
                           } else if (this.kindTable[1 - slot] == 26) {
                              this.kindTable[1 - slot] = 29;
                           } else if (this.kindTable[1 - slot] == 27) {
                              this.kindTable[1 - slot] = 31;
                           }

                           // This is a separate test, not part of the chain above. None of the
                           // mapped results equals 28, so only an original 28 is changed here.
                           if (this.kindTable[1 - slot] == 28) {
                              this.kindTable[1 - slot] = 30;
                           }
                        } else if (typeStraightDiag == 2) {
                           // Adding stopper to a two-flag kind works as an offset. 17→20, 18→21,
                           // 32→35 and 33→36 take +3, while 19→23 and 34→38 take +4. Other
                           // two-flag kinds already have stopper and were refused above.
                           if (this.kindTable[1 - slot] != 19 && this.kindTable[1 - slot] != 34) {
                              if (this.kindTable[1 - slot] == 17
                                 || this.kindTable[1 - slot] == 18
                                 || this.kindTable[1 - slot] == 32
                                 || this.kindTable[1 - slot] == 33) {
                                 this.kindTable[1 - slot] += 3;
                              }
                           } else {
                              this.kindTable[1 - slot] += 4;
                           }
                        } else if (typeStraightDiag == 3) {
                           // A three-flag kind without stopper becomes the full kind of its
                           // family.
                           if (statTable[this.pieceTypes[1 - slot] - 1][0] == 0) {
                              this.kindTable[1 - slot] = 24;
                           } else {
                              this.kindTable[1 - slot] = 39;
                           }
                        }

                        // A kind already at four flags keeps its code, yet the roll still reports
                        // success and the item is used.
                        this.animSpeed = screenState;
                        this.showPopup(10);
                     } else {
                        this.animSpeed = screenState;
                        this.showPopup(9);
                     }

                     this.levelTable[slot] = 0;
                     this.pieceTypes[slot] = 0;
                     this.kindTable[slot] = 0;
                  }
                  break;
               case 29:
                  // Adds the passive flag. Its offsets are 15→20, 16→21, 30→35, 31→36 (+5) and
                  // 19→22, 34→37 (+3).
                  if (isPassive(this.kindTable[1 - slot])) {
                     this.animSpeed = screenState;
                     this.showPopup(29);
                  } else {
                     int roll = this.randomInt(10);
                     if (roll % 3 == 0 || (stopper ? roll == 7 ? 1 : 0 : roll == 11 ? 1 : 0) != 0) {
                        if (typeStraightDiag == 0) {
                           if (statTable[this.pieceTypes[1 - slot] - 1][0] == 0) {
                              this.kindTable[1 - slot] = 11;
                           } else {
                              this.kindTable[1 - slot] = 26;
                           }
                        } else if (typeStraightDiag == 1) {
                           if (this.kindTable[1 - slot] == 10) {
                              this.kindTable[1 - slot] = 14;
                           } else if (this.kindTable[1 - slot] == 12) {
                              this.kindTable[1 - slot] = 18;
                           } else if (this.kindTable[1 - slot] == 13) {
                              this.kindTable[1 - slot] = 17;
                           } else if (this.kindTable[1 - slot] == 25) {
                              this.kindTable[1 - slot] = 29;
                           } else if (this.kindTable[1 - slot] == 27) {
                              this.kindTable[1 - slot] = 33;
                           }

                           if (this.kindTable[1 - slot] == 28) {
                              this.kindTable[1 - slot] = 32;
                           }
                        } else if (typeStraightDiag == 2) {
                           if (this.kindTable[1 - slot] != 19 && this.kindTable[1 - slot] != 34) {
                              if (this.kindTable[1 - slot] == 15
                                 || this.kindTable[1 - slot] == 16
                                 || this.kindTable[1 - slot] == 30
                                 || this.kindTable[1 - slot] == 31) {
                                 this.kindTable[1 - slot] += 5;
                              }
                           } else {
                              this.kindTable[1 - slot] += 3;
                           }
                        } else if (typeStraightDiag == 3) {
                           if (statTable[this.pieceTypes[1 - slot] - 1][0] == 0) {
                              this.kindTable[1 - slot] = 24;
                           } else {
                              this.kindTable[1 - slot] = 39;
                           }
                        }

                        this.animSpeed = screenState;
                        this.showPopup(10);
                     } else {
                        this.animSpeed = screenState;
                        this.showPopup(9);
                     }

                     this.levelTable[slot] = 0;
                     this.pieceTypes[slot] = 0;
                     this.kindTable[slot] = 0;
                  }
                  break;
               case 30:
                  // Adds the active flag, which belongs only to the 10..24 family. Kinds without a
                  // mapping below keep their code, though the item is still used.
                  if (isActive(this.kindTable[1 - slot])) {
                     this.animSpeed = screenState;
                     this.showPopup(29);
                  } else {
                     int roll = this.randomInt(10);
                     if (roll % 3 == 0 || (stopper ? roll == 7 ? 1 : 0 : roll == 11 ? 1 : 0) != 0) {
                        // With no flags set, the result is 12 whatever the statTable column holds.
                        if (typeStraightDiag == 0) {
                           this.kindTable[1 - slot] = 12;
                        } else if (typeStraightDiag == 1) {
                           if (this.kindTable[1 - slot] == 10) {
                              this.kindTable[1 - slot] = 16;
                           } else if (this.kindTable[1 - slot] == 11) {
                              this.kindTable[1 - slot] = 18;
                           } else if (this.kindTable[1 - slot] == 13) {
                              this.kindTable[1 - slot] = 19;
                           }
                        } else if (typeStraightDiag == 2) {
                           if (this.kindTable[1 - slot] == 14) {
                              this.kindTable[1 - slot] = 21;
                           } else if (this.kindTable[1 - slot] == 15) {
                              this.kindTable[1 - slot] = 23;
                           } else if (this.kindTable[1 - slot] == 17) {
                              this.kindTable[1 - slot] = 22;
                           }
                        } else if (typeStraightDiag == 3 && statTable[this.pieceTypes[1 - slot] - 1][0] == 0) {
                           this.kindTable[1 - slot] = 24;
                        }

                        this.animSpeed = screenState;
                        this.showPopup(10);
                     } else {
                        this.animSpeed = screenState;
                        this.showPopup(9);
                     }

                     this.levelTable[slot] = 0;
                     this.pieceTypes[slot] = 0;
                     this.kindTable[slot] = 0;
                  }
                  break;
               case 31:
                  // Adds the special flag, mirroring item 30: 14→20, 16→23, 18→22 and 10→15,
                  // 11→17, 13→19.
                  if (isSpecial(this.kindTable[1 - slot])) {
                     this.animSpeed = screenState;
                     this.showPopup(29);
                  } else {
                     int roll = this.randomInt(10);
                     if (roll % 3 == 0 || (stopper ? roll == 7 ? 1 : 0 : roll == 11 ? 1 : 0) != 0) {
                        if (typeStraightDiag == 0) {
                           this.kindTable[1 - slot] = 13;
                        } else if (typeStraightDiag == 1) {
                           if (this.kindTable[1 - slot] == 10) {
                              this.kindTable[1 - slot] = 15;
                           } else if (this.kindTable[1 - slot] == 11) {
                              this.kindTable[1 - slot] = 17;
                           } else if (this.kindTable[1 - slot] == 13) {
                              this.kindTable[1 - slot] = 19;
                           }
                        } else if (typeStraightDiag == 2) {
                           if (this.kindTable[1 - slot] == 14) {
                              this.kindTable[1 - slot] = 20;
                           } else if (this.kindTable[1 - slot] == 16) {
                              this.kindTable[1 - slot] = 23;
                           } else if (this.kindTable[1 - slot] == 18) {
                              this.kindTable[1 - slot] = 22;
                           }
                        } else if (typeStraightDiag == 3 && statTable[this.pieceTypes[1 - slot] - 1][0] == 0) {
                           this.kindTable[1 - slot] = 24;
                        }

                        this.animSpeed = screenState;
                        this.showPopup(10);
                     } else {
                        this.animSpeed = screenState;
                        this.showPopup(9);
                     }

                     this.levelTable[slot] = 0;
                     this.pieceTypes[slot] = 0;
                     this.kindTable[slot] = 0;
                  }
                  break;
               case 32:
                  // Adds the marked flag, which belongs only to the 25..39 family. A flagless kind
                  // becomes 27.
                  if (isMarked(this.kindTable[1 - slot])) {
                     this.animSpeed = screenState;
                     this.showPopup(29);
                  } else {
                     int roll = this.randomInt(10);
                     if (roll % 3 == 0 || (stopper ? roll == 7 ? 1 : 0 : roll == 11 ? 1 : 0) != 0) {
                        if (typeStraightDiag == 0) {
                           this.kindTable[1 - slot] = 27;
                        } else if (typeStraightDiag == 1) {
                           if (this.kindTable[1 - slot] == 25) {
                              this.kindTable[1 - slot] = 31;
                           } else if (this.kindTable[1 - slot] == 26) {
                              this.kindTable[1 - slot] = 33;
                           } else if (this.kindTable[1 - slot] == 28) {
                              this.kindTable[1 - slot] = 34;
                           }
                        } else if (typeStraightDiag == 2) {
                           if (this.kindTable[1 - slot] == 29) {
                              this.kindTable[1 - slot] = 36;
                           } else if (this.kindTable[1 - slot] == 30) {
                              this.kindTable[1 - slot] = 38;
                           } else if (this.kindTable[1 - slot] == 32) {
                              this.kindTable[1 - slot] = 37;
                           }
                        } else if (typeStraightDiag == 3) {
                           this.kindTable[1 - slot] = 39;
                        }

                        this.animSpeed = screenState;
                        this.showPopup(10);
                     } else {
                        this.animSpeed = screenState;
                        this.showPopup(9);
                     }

                     this.levelTable[slot] = 0;
                     this.pieceTypes[slot] = 0;
                     this.kindTable[slot] = 0;
                  }
                  break;
               case 33:
                  // Adds the locked flag, which belongs only to the 25..39 family. A flagless kind
                  // becomes 28, and any three-flag kind becomes 39.
                  if (isLocked(this.kindTable[1 - slot])) {
                     this.animSpeed = screenState;
                     this.showPopup(29);
                  } else {
                     int roll = this.randomInt(10);
                     if (roll % 3 == 0 || (stopper ? roll == 7 ? 1 : 0 : roll == 11 ? 1 : 0) != 0) {
                        if (typeStraightDiag == 0) {
                           this.kindTable[1 - slot] = 28;
                        } else if (typeStraightDiag == 1) {
                           if (this.kindTable[1 - slot] == 25) {
                              this.kindTable[1 - slot] = 30;
                           } else if (this.kindTable[1 - slot] == 26) {
                              this.kindTable[1 - slot] = 32;
                           } else if (this.kindTable[1 - slot] == 27) {
                              this.kindTable[1 - slot] = 34;
                           }
                        } else if (typeStraightDiag == 2) {
                           if (this.kindTable[1 - slot] == 29) {
                              this.kindTable[1 - slot] = 35;
                           } else if (this.kindTable[1 - slot] == 31) {
                              this.kindTable[1 - slot] = 38;
                           } else if (this.kindTable[1 - slot] == 33) {
                              this.kindTable[1 - slot] = 37;
                           }
                        } else if (typeStraightDiag == 3) {
                           this.kindTable[1 - slot] = 39;
                        }

                        this.animSpeed = screenState;
                        this.showPopup(10);
                     } else {
                        this.animSpeed = screenState;
                        this.showPopup(9);
                     }

                     this.levelTable[slot] = 0;
                     this.pieceTypes[slot] = 0;
                     this.kindTable[slot] = 0;
                  }
            }
         } else {
            this.animSpeed = screenState;
            this.showPopup(27);
         }
      } else {
         this.animSpeed = screenState;
         this.showPopup(8);
      }
   }

   /**
    * True for kinds carrying the stopper flag in either family: 10, 25 and every combination built
    * on them. It also covers 66..74.
    */
   private boolean isStopper(byte kind) {
      return kind == 10
         || kind == 14
         || kind == 15
         || kind == 16
         || kind == 20
         || kind == 21
         || kind == 23
         || kind == 24
         || kind == 25
         || kind == 29
         || kind == 30
         || kind == 31
         || kind == 35
         || kind == 36
         || kind == 38
         || kind == 39
         || kind == 66
         || kind == 67
         || kind == 68
         || kind == 72
         || kind == 73
         || kind == 74
         || kind == 69
         || kind == 70
         || kind == 71;
   }

   /**
    * True for kinds carrying the passive flag in either family: 11, 26 and their combinations. It
    * also covers 66..74.
    */
   private boolean isPassive(byte kind) {
      return kind == 11
         || kind == 14
         || kind == 17
         || kind == 18
         || kind == 20
         || kind == 21
         || kind == 22
         || kind == 24
         || kind == 26
         || kind == 29
         || kind == 32
         || kind == 33
         || kind == 35
         || kind == 36
         || kind == 37
         || kind == 39
         || kind == 66
         || kind == 67
         || kind == 68
         || kind == 72
         || kind == 73
         || kind == 74
         || kind == 69
         || kind == 70
         || kind == 71;
   }

   /**
    * True for kinds carrying the active flag: 12 and its combinations, plus 66..68 and 72..74. It
    * never holds for 25..39 or 69..71.
    */
   private boolean isActive(byte kind) {
      return kind == 12
         || kind == 16
         || kind == 18
         || kind == 19
         || kind == 21
         || kind == 22
         || kind == 23
         || kind == 24
         || kind == 66
         || kind == 67
         || kind == 68
         || kind == 72
         || kind == 73
         || kind == 74;
   }

   /**
    * True for kinds carrying the special flag: 13 and its combinations, plus 66..68 and 72..74.
    */
   private boolean isSpecial(byte kind) {
      return kind == 13
         || kind == 15
         || kind == 17
         || kind == 19
         || kind == 20
         || kind == 22
         || kind == 23
         || kind == 24
         || kind == 66
         || kind == 67
         || kind == 68
         || kind == 72
         || kind == 73
         || kind == 74;
   }

   /**
    * True for kinds carrying the marked flag: 27 and its combinations within 25..39, plus 69..71.
    */
   private boolean isMarked(byte kind) {
      return kind == 27
         || kind == 31
         || kind == 33
         || kind == 34
         || kind == 36
         || kind == 37
         || kind == 38
         || kind == 39
         || kind == 69
         || kind == 70
         || kind == 71;
   }

   /**
    * True for kinds carrying the locked flag: 28 and its combinations within 25..39, plus 69..71.
    */
   private boolean isLocked(byte kind) {
      return kind == 28
         || kind == 30
         || kind == 32
         || kind == 34
         || kind == 35
         || kind == 37
         || kind == 38
         || kind == 39
         || kind == 69
         || kind == 70
         || kind == 71;
   }
}
