import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

public class GameCanvas extends Canvas implements Runnable {
  public static Image[] images;
  public final byte[] layoutBytes;
  public final byte lineHeight;
  public final byte cellSize;
  public final byte marginSize;
  public int[] colorTable;
  public static int frameCounter;
  public byte potionLevel;
  public byte[] flagBytes;
  public String statusText;
  public final String titleText;
  public final String[] weaponClasses;
  public static final String[] attrShopCategories = new String[]{  //商店宝石种类
    "武器专用", "防具专用", "通用"
  };
  public static byte screenState;              //公有的屏幕状态
  public final byte padding;
  public final byte spacing;
  public final Font font;
  private Thread moThread;
  public static Stage primaryStage;
  public static Stage secondaryStage;
  public static Player player;    //一个玩家实例化对象
  public static String[] dialogLines2;
  private byte pieceKind;
  /**
   * buffer1, rowBytes and colBytes hold the equipped item id, grade and level per slot, in the
   * same parallel layout as the bag.
   */
  public byte[] buffer1;
  public byte[] displayItems;
  /**
   * bagGrid, bagGrade and bagLevels are parallel arrays: index i in each describes the same bag
   * cell, and 0 in bagGrid marks it empty.
   */
  public static byte[] bagGrid;
  public static byte[] bagGrade;
  public static byte[] bagLevels;
  public byte[] rowBytes;
  public byte[] colBytes;
  public byte[] goldBytes;
  public byte[] kindTable;
  public byte[] levelTable;
  public byte[] itemBytes;
  public int rowIndex;
  public int cursorIndex;
  public int scrollRow;
  /**
   * Entry 2 is read when deciding whether to show the price line in item info.
   */
  public static GameCharacter[] characters = new GameCharacter[7];

  //信息文字处理
  private void showItemInfo(byte[] items, int index) {
    byte itemId;
    // An id of zero or less marks an empty slot and clears the info text.
    if ((itemId = items[index]) <= 0) {
      this.dialogLines2 = splitTextLines("", 100, this.font, '\n');
    } else {
      // itemId was read from the caller's array above. From here on, items is switched to the
      // grade array that matches the current screen, so index must address the same entry in both.
      if (screenState == 17) {
        if (this.rowIndex < 3) {
          items = this.rowBytes;
          if (screenState == 81) {
            items = this.kindTable;
          }
        } else {
          items = bagGrade;
        }
      } else if (screenState == 81) {
        if (this.rowIndex < 2) {
          items = this.kindTable;
        } else {
          items = bagGrade;
        }
      } else if (screenState == 69) {
        items = this.itemBytes;
      } else if (screenState == 57 || screenState == 67 || screenState == 19) {
        items = bagGrade;
      }

      String firstEffect = null;
      String secondEffect = null;
      String thirdEffect = null;
      String fourthEffect = null;
      this.pieceKind = 0;
      // The kind comes from the grade array, not the item id. Grades 10-13 and 25-28 carry one
      // effect, 14-19 and 29-34 two, 20-23 and 35-38 three, and 24, 39 and 66-74 four. Any other
      // grade leaves kind 0 and shows no effect lines.
      if (items[index] > 9 && items[index] < 14 || items[index] > 24 && items[index] < 29) {
        this.pieceKind = 1;
      } else if (items[index] > 13 && items[index] < 20 || items[index] > 28 && items[index] < 35) {
        this.pieceKind = 2;
      } else if (items[index] > 19 && items[index] < 24 || items[index] > 34 && items[index] < 39) {
        this.pieceKind = 3;
      } else if (items[index] == 24 || items[index] == 39 || items[index] == 66 || items[index] == 67 || items[index] == 68 || items[index] == 69 || items[index] == 70 || items[index] == 71 || items[index] == 72 || items[index] == 73 || items[index] == 74) {
        this.pieceKind = 4;
      }

      switch(this.pieceKind) {
      case 1:
        switch(items[index]) {
        case 10:
        case 25:
          firstEffect = itemEffectNames[1];
          break;
        case 11:
        case 26:
          firstEffect = itemEffectNames[2];
          break;
        case 12:
          firstEffect = itemEffectNames[3];
          break;
        case 13:
          firstEffect = itemEffectNames[4];
          break;
        case 27:
          firstEffect = itemEffectNames[5];
          break;
        case 28:
          firstEffect = itemEffectNames[6];
        }
        break;
      case 2:
        switch(items[index]) {
        case 14:
        case 29:
          firstEffect = itemEffectNames[1];
          secondEffect = itemEffectNames[2];
          break;
        case 15:
          firstEffect = itemEffectNames[1];
          secondEffect = itemEffectNames[4];
          break;
        case 16:
          firstEffect = itemEffectNames[1];
          secondEffect = itemEffectNames[3];
          break;
        case 17:
          firstEffect = itemEffectNames[2];
          secondEffect = itemEffectNames[4];
          break;
        case 18:
          firstEffect = itemEffectNames[2];
          secondEffect = itemEffectNames[3];
          break;
        case 19:
          firstEffect = itemEffectNames[3];
          secondEffect = itemEffectNames[4];
          break;
        case 30:
          firstEffect = itemEffectNames[1];
          secondEffect = itemEffectNames[6];
          break;
        case 31:
          firstEffect = itemEffectNames[1];
          secondEffect = itemEffectNames[5];
          break;
        case 32:
          firstEffect = itemEffectNames[2];
          secondEffect = itemEffectNames[6];
          break;
        case 33:
          firstEffect = itemEffectNames[2];
          secondEffect = itemEffectNames[5];
          break;
        case 34:
          firstEffect = itemEffectNames[5];
          secondEffect = itemEffectNames[6];
        }
        break;
      case 3:
        switch(items[index]) {
        case 20:
          firstEffect = itemEffectNames[1];
          secondEffect = itemEffectNames[2];
          thirdEffect = itemEffectNames[4];
          break;
        case 21:
          firstEffect = itemEffectNames[1];
          secondEffect = itemEffectNames[2];
          thirdEffect = itemEffectNames[3];
          break;
        case 22:
          firstEffect = itemEffectNames[2];
          secondEffect = itemEffectNames[3];
          thirdEffect = itemEffectNames[4];
          break;
        case 23:
          firstEffect = itemEffectNames[1];
          secondEffect = itemEffectNames[3];
          thirdEffect = itemEffectNames[4];
          break;
        case 35:
          firstEffect = itemEffectNames[1];
          secondEffect = itemEffectNames[2];
          thirdEffect = itemEffectNames[6];
          break;
        case 36:
          firstEffect = itemEffectNames[1];
          secondEffect = itemEffectNames[2];
          thirdEffect = itemEffectNames[5];
          break;
        case 37:
          firstEffect = itemEffectNames[2];
          secondEffect = itemEffectNames[5];
          thirdEffect = itemEffectNames[6];
          break;
        case 38:
          firstEffect = itemEffectNames[1];
          secondEffect = itemEffectNames[5];
          thirdEffect = itemEffectNames[6];
        }
        break;
      case 4:
        switch(items[index]) {
        case 24:
          firstEffect = itemEffectNames[1];
          secondEffect = itemEffectNames[2];
          thirdEffect = itemEffectNames[3];
          fourthEffect = itemEffectNames[4];
          break;
        case 39:
          firstEffect = itemEffectNames[1];
          secondEffect = itemEffectNames[2];
          thirdEffect = itemEffectNames[5];
          fourthEffect = itemEffectNames[6];
          break;
        case 66:
          firstEffect = itemEffectNames[8];
          secondEffect = itemEffectNames[9];
          thirdEffect = itemEffectNames[10];
          fourthEffect = itemEffectNames[11];
          break;
        case 67:
          firstEffect = itemEffectNames[12];
          secondEffect = itemEffectNames[13];
          thirdEffect = itemEffectNames[14];
          fourthEffect = itemEffectNames[15];
          break;
        case 68:
          firstEffect = itemEffectNames[16];
          secondEffect = itemEffectNames[17];
          thirdEffect = itemEffectNames[18];
          fourthEffect = itemEffectNames[19];
          break;
        case 69:
          firstEffect = itemEffectNames[20];
          secondEffect = itemEffectNames[21];
          thirdEffect = itemEffectNames[22];
          fourthEffect = itemEffectNames[23];
          break;
        case 70:
          firstEffect = itemEffectNames[24];
          secondEffect = itemEffectNames[25];
          thirdEffect = itemEffectNames[26];
          fourthEffect = itemEffectNames[27];
          break;
        case 71:
          firstEffect = itemEffectNames[28];
          secondEffect = itemEffectNames[29];
          thirdEffect = itemEffectNames[30];
          fourthEffect = itemEffectNames[31];
          break;
        case 72:
          firstEffect = itemEffectNames[32];
          secondEffect = itemEffectNames[33];
          thirdEffect = itemEffectNames[34];
          fourthEffect = itemEffectNames[35];
          break;
        case 73:
          firstEffect = itemEffectNames[36];
          secondEffect = itemEffectNames[37];
          thirdEffect = itemEffectNames[38];
          fourthEffect = itemEffectNames[39];
          break;
        case 74:
          firstEffect = itemEffectNames[40];
          secondEffect = itemEffectNames[41];
          thirdEffect = itemEffectNames[42];
          fourthEffect = itemEffectNames[43];
        }
      }

      // The same screen selection runs again, this time picking the level array, which supplies
      // the upgrade level shown with the item.
      if (screenState == 17) {
        if (this.rowIndex < 3) {
          items = this.colBytes;
          if (screenState == 81) {
            items = this.levelTable;
          }
        } else {
          items = bagLevels;
        }
      } else if (screenState == 81) {
        if (this.rowIndex < 2) {
          items = this.levelTable;
        } else {
          items = bagLevels;
        }
      } else if (screenState == 69) {
        items = this.goldBytes;
      } else if (screenState == 57 || screenState == 67 || screenState == 19) {
        items = bagLevels;
      }

      // Ids 1 to 25 are equipment with stats. Higher ids are gems, whose text uses upgradeNames
      // offset by 25. For gems, column 2 of attributeTable selects the shop category, so it must
      // be 0 to 2.
      byte itemIndex = (byte)(itemId - 1);
      if (itemIndex < 25) {
        // The level bonus is 2 per level up to level 5, then level*(level-3): level 5 gives +10, 6
        // gives +18, 7 gives +28. The same formula is used wherever equipment is put on or taken
        // off, so removal takes back exactly what equipping added. The price line (column 6 times
        // 50) appears only on screen 67, or on screen 19 when characters[2].kind is below 2.
        this.dialogLines2 = splitTextLines(weaponNames[itemIndex] + "\n" + weaponClasses[2] + "   " + (items[index] + 1) + "\n" + weaponClasses[attributeTable[itemIndex][0]] + "   " + attributeTable[itemIndex][3] + (items[index] > 0 ? "+" + (items[index] < 6 ? items[index] * 2 : items[index] * (2 + items[index] - 5)) : "") + "\n" + (firstEffect == null ? "" : firstEffect + "\n") + (secondEffect == null ? "" : secondEffect + "\n") + (thirdEffect == null ? "" : thirdEffect + "\n") + (fourthEffect == null ? "" : fourthEffect + "\n") + weaponClasses[3] + "   " + attributeTable[itemIndex][2] + "\n" + (screenState != 67 && (screenState != 19 || characters[2].kind >= 2) ? "" : weaponClasses[4] + "   " + attributeTable[itemIndex][6] * 50), 110, this.font, '\n');
      } else {
        this.dialogLines2 = splitTextLines(weaponNames[itemIndex] + "(" + attrShopCategories[attributeTable[itemIndex][2]] + ")" + "\n" + upgradeNames[itemIndex - 25], 110, this.font, '\n');
      }

    }
  }

  /**
   * Shifts filled bag cells toward the front into empty ones. A value of 0 or less counts as
   * empty. The three bag arrays move together so grade and level stay with their item.
   */
  private void compactSlots() {
	//首先检查背包的所有空格，有空位则将所有空格之后的物品左移
    for(int itemRb_index = 0; itemRb_index < bagGrid.length; ++itemRb_index) {
      if (bagGrid[itemRb_index] <= 0) {
        for(int j_index = itemRb_index; j_index < bagGrid.length - 1; ++j_index) {
          if (bagGrid[j_index + 1] > 0) {
        	  bagGrid[j_index] = bagGrid[j_index + 1];
        	  bagGrade[j_index] = bagGrade[j_index + 1];
        	  bagLevels[j_index] = bagLevels[j_index + 1];
        	  bagGrid[j_index + 1] = 0;
        	  bagGrade[j_index + 1] = 0;
        	  bagLevels[j_index + 1] = 0;
          }
        	
        }
      }
    }
    // The sprite table is rebuilt for the current scroll row so the display matches the new order.
    this.loadSpriteTable(this.scrollRow);
  }

  /**
   * Moves the item in the given equipment slot into the first bag cell equal to 0 and takes its
   * bonuses off the player. When no such cell exists, returns false and leaves everything
   * unchanged.
   */
  private boolean recallUnit(int slot) {
	
    boolean isAdd = false;
	//检查背包内的所有空格，有空格则将recall的物品放入
    for(int i = 0; i < bagGrid.length; ++i) {
      if (bagGrid[i] == 0) {
    	  bagGrid[i] = this.buffer1[slot];
    	  bagGrade[i] = this.rowBytes[slot];
    	  bagLevels[i] = this.colBytes[slot];
        isAdd = true;
        break;
      }
    }
    //存在空格
    if (isAdd) {
        //计算属性加成
      this.applyUnitBonus(this.buffer1[slot] - 1, -1);
      if (this.colBytes[slot] > 0) {
        // Slot 0 carries the attack bonus; every other slot carries the defense bonus.
        if (slot == 0) {
          player.attackBonus -= this.colBytes[slot] < 6 ? this.colBytes[slot] * 2 : this.colBytes[slot] * (2 + this.colBytes[slot] - 5);
        } else {
          player.defenseBonus -= this.colBytes[slot] < 6 ? this.colBytes[slot] * 2 : this.colBytes[slot] * (2 + this.colBytes[slot] - 5);
        }
      }
	  //降低生命上限
      if (isMarked(this.rowBytes[slot])) {
        if (this.rowBytes[1] == 69) {
          player.maxHealth -= 200;
          if (player.health > player.maxHealth) {
            player.health = player.maxHealth;
          }
        } else if (this.rowBytes[1] == 70) {
          player.maxHealth -= 400;
          if (player.health > player.maxHealth) {
            player.health = player.maxHealth;
          }
        } else if (this.rowBytes[1] == 71) {
          player.maxHealth -= 600;
          if (player.health > player.maxHealth) {
            player.health = player.maxHealth;
          }
        } else {
          player.maxHealth -= 100;
          if (player.health > player.maxHealth) {
            player.health = player.maxHealth;
          }
        }
      }
      if (isLocked(this.rowBytes[slot])) {	//降低魔力上限
        if (this.rowBytes[1] == 69) {
          player.maxMana -= 200;
          if (player.mana > player.maxMana) {
            player.mana = player.maxMana;
          }
        } else if (this.rowBytes[1] == 70) {
          player.maxMana -= 300;
          if (player.mana > player.maxMana) {
            player.mana = player.maxMana;
          }
        } else if (this.rowBytes[1] == 71) {
          player.maxMana -= 400;
          if (player.mana > player.maxMana) {
            player.mana = player.maxMana;
          }
        } else {
          player.maxMana -= 100;
          if (player.mana > player.maxMana) {
            player.mana = player.maxMana;
          }
        }
      }

      this.buffer1[slot] = 0;
      this.rowBytes[slot] = 0;
      this.colBytes[slot] = 0;
      this.loadSpriteTable(this.scrollRow);
      // slot is reused here as the result flag.
      slot = 1;
    } else {
      slot = 0;
    }

    if (slot != 0) {
      return true;
    } else {
      return false;
    }
  }

  /**
   * Equips the selected bag item into slot 2 whatever its type, using the same empty-or-trade
   * steps as deployToLane. Returns false when the player level is too low.
   */
  private boolean deployToSecondLane(int index) {
	  
    byte type = attributeTable[this.displayItems[index] - 1][0];
    if (player.playerLevel >= attributeTable[this.displayItems[index] - 1][2]) {
      byte oldGrade;
      byte oldLevel;
      if (this.buffer1[2] == 0) {
        this.buffer1[2] = this.displayItems[index];
        this.rowBytes[2] = bagGrade[this.cursorIndex];
        this.colBytes[2] = bagLevels[this.cursorIndex];
        bagGrid[this.cursorIndex] = 0;
        bagGrade[this.cursorIndex] = 0;
        bagLevels[this.cursorIndex] = 0;
        this.applyUnitBonus(this.buffer1[2] - 1, 1);
        if (this.colBytes[2] > 0) {
          if (type == 0) {
            player.attackBonus += this.colBytes[2] < 6 ? this.colBytes[2] * 2 : this.colBytes[2] * (2 + this.colBytes[2] - 5);
          } else {
            player.defenseBonus += this.colBytes[2] < 6 ? this.colBytes[2] * 2 : this.colBytes[2] * (2 + this.colBytes[2] - 5);
          }
        }
      } else {
        byte oldItem = this.buffer1[2];
        oldGrade = this.rowBytes[2];
        oldLevel = this.colBytes[2];
        if (oldLevel > 0) {
          if (type == 0) {
            player.attackBonus -= this.colBytes[2] < 6 ? this.colBytes[2] * 2 : this.colBytes[2] * (2 + this.colBytes[2] - 5);
          } else {
            player.defenseBonus -= this.colBytes[2] < 6 ? this.colBytes[2] * 2 : this.colBytes[2] * (2 + this.colBytes[2] - 5);
          }
        }
        int savedHealth = player.health;
        int savedMana = player.mana;
        if (type != 0) {
          if (isMarked(oldGrade)) {
            if (oldGrade == 69) {
              player.maxHealth -= 200;
            } else if (oldGrade == 70) {
              player.maxHealth -= 400;
            } else if (oldGrade == 71) {
              player.maxHealth -= 600;
            } else {
              player.maxHealth -= 100;
            }

            if (player.health > player.maxHealth) {
              player.health = player.maxHealth;
            }
          }

          if (isLocked(oldGrade)) {
            if (oldGrade == 69) {
              player.maxMana -= 200;
            } else if (oldGrade == 70) {
              player.maxMana -= 300;
            } else if (oldGrade == 71) {
              player.maxMana -= 400;
            } else {
              player.maxMana -= 100;
            }

            if (player.mana > player.maxMana) {
              player.mana = player.maxMana;
            }
          }
        }

        this.rowBytes[2] = bagGrade[this.cursorIndex];
        this.colBytes[2] = bagLevels[this.cursorIndex];
        this.applyUnitBonus(this.buffer1[2] - 1, -1);
        this.buffer1[2] = this.displayItems[index];
        bagGrid[this.cursorIndex] = oldItem;
        bagGrade[this.cursorIndex] = oldGrade;
        bagLevels[this.cursorIndex] = oldLevel;
        this.applyUnitBonus(this.buffer1[2] - 1, 1);
        if (this.colBytes[2] > 0) {
          if (type == 0) {
            player.attackBonus += this.colBytes[2] < 6 ? this.colBytes[2] * 2 : this.colBytes[2] * (2 + this.colBytes[2] - 5);
          } else {
            player.defenseBonus += this.colBytes[2] < 6 ? this.colBytes[2] * 2 : this.colBytes[2] * (2 + this.colBytes[2] - 5);
          }
        }

        if (type != 0) {
          if (isMarked(this.rowBytes[1])) {
            if (this.rowBytes[1] == 69) {
              player.maxHealth += 200;
            } else if (this.rowBytes[1] == 70) {
              player.maxHealth += 400;
            } else if (this.rowBytes[1] == 71) {
              player.maxHealth += 600;
            } else {
              player.maxHealth += 100;
            }

            player.health = savedHealth;
          }

          if (isLocked(this.rowBytes[1])) {
            if (this.rowBytes[1] == 69) {
              player.maxHealth += 200;
            } else if (this.rowBytes[1] == 70) {
              player.maxHealth += 400;
            } else if (this.rowBytes[1] == 71) {
              player.maxHealth += 600;
            } else {
              player.maxHealth += 100;
            }

            player.mana = savedMana;
          }
        }
      }

      this.loadSpriteTable(this.scrollRow);
      return true;
    } else {
      return false;
    }
  }

  private boolean deployToLane(int index) {
    byte type = attributeTable[this.displayItems[index] - 1][0];
    // Column 2 of attributeTable is the minimum player level. Below it nothing changes and false
    // is returned.
    if (player.playerLevel >= attributeTable[this.displayItems[index] - 1][2]) {
      byte oldGrade;
      // type doubles as the equipment slot index, so column 0 of attributeTable must be a valid
      // slot number. When the slot is empty, the bag entry moves in and its bag cell is zeroed.
      if (this.buffer1[type] == 0) {
        this.buffer1[type] = this.displayItems[index];
        this.rowBytes[type] = bagGrade[this.cursorIndex];
        this.colBytes[type] = bagLevels[this.cursorIndex];
        bagGrid[this.cursorIndex] = 0;
        bagGrade[this.cursorIndex] = 0;
        bagLevels[this.cursorIndex] = 0;
        this.applyUnitBonus(this.buffer1[type] - 1, 1);
        if (this.colBytes[type] > 0) {
          if (type == 0) {
            player.attackBonus += this.colBytes[type] < 6 ? this.colBytes[type] * 2 : this.colBytes[type] * (2 + this.colBytes[type] - 5);
          } else {
            player.defenseBonus += this.colBytes[type] < 6 ? this.colBytes[type] * 2 : this.colBytes[type] * (2 + this.colBytes[type] - 5);
          }
        }

        if (type != 0) {
          if (isMarked(this.rowBytes[1])) {
            // Grades 69, 70 and 71 add 200, 400 and 600 to maximum health and 200, 300 and 400 to
            // maximum mana. Any other grade that passes the check adds 100.
            if (this.rowBytes[1] == 69) {
              player.maxHealth += 200;
            } else if (this.rowBytes[1] == 70) {
              player.maxHealth += 400;
            } else if (this.rowBytes[1] == 71) {
              player.maxHealth += 600;
            } else {
              player.maxHealth += 100;
            }
          }

          if (isLocked(this.rowBytes[1])) {
            if (this.rowBytes[1] == 69) {
              player.maxMana += 200;
            } else if (this.rowBytes[1] == 70) {
              player.maxMana += 300;
            } else if (this.rowBytes[1] == 71) {
              player.maxMana += 400;
            } else {
              player.maxMana += 100;
            }
          }
        }
      } else {
        // When the slot is occupied, the equipped item and the bag item trade places. The old
        // level bonus comes off before colBytes is overwritten, and applyUnitBonus(-1) runs before
        // buffer1 takes the new id, so every removal uses the old item's values.
        byte oldItem = this.buffer1[type];
        oldGrade = this.rowBytes[type];
        byte oldLevel = this.colBytes[type];
        if (oldLevel > 0) {
          if (type == 0) {
            player.attackBonus -= this.colBytes[type] < 6 ? this.colBytes[type] * 2 : this.colBytes[type] * (2 + this.colBytes[type] - 5);
          } else {
            player.defenseBonus -= this.colBytes[type] < 6 ? this.colBytes[type] * 2 : this.colBytes[type] * (2 + this.colBytes[type] - 5);
          }
        }

        // Health and mana are saved before the old grade lowers the maximums. The clamp below is
        // only temporary: when the new grade raises the same maximum again, the saved value is put
        // back, so the swap does not cost current health or mana.
        int savedHealth = player.health;
        int savedMana = player.mana;
        if (type != 0) {
          if (isMarked(oldGrade)) {
            if (oldGrade == 69) {
              player.maxHealth -= 200;
              if (player.health > player.maxHealth) {
                player.health = player.maxHealth;
              }
            } else if (oldGrade == 70) {
              player.maxHealth -= 400;
              if (player.health > player.maxHealth) {
                player.health = player.maxHealth;
              }
            } else if (oldGrade == 71) {
              player.maxHealth -= 600;
              if (player.health > player.maxHealth) {
                player.health = player.maxHealth;
              }
            } else {
              player.maxHealth -= 100;
              if (player.health > player.maxHealth) {
                player.health = player.maxHealth;
              }
            }
          }

          if (isLocked(oldGrade)) {
            if (oldGrade == 69) {
              player.maxMana -= 200;
              if (player.mana > player.maxMana) {
                player.mana = player.maxMana;
              }
            } else if (oldGrade == 70) {
              player.maxMana -= 300;
              if (player.mana > player.maxMana) {
                player.mana = player.maxMana;
              }
            } else if (oldGrade == 71) {
              player.maxMana -= 400;
              if (player.mana > player.maxMana) {
                player.mana = player.maxMana;
              }
            } else {
              player.maxMana -= 100;
              if (player.mana > player.maxMana) {
                player.mana = player.maxMana;
              }
            }
          }
        }

        this.colBytes[type] = bagLevels[this.cursorIndex];
        this.rowBytes[type] = bagGrade[this.cursorIndex];
        this.applyUnitBonus(this.buffer1[type] - 1, -1);
        this.buffer1[type] = this.displayItems[index];
        bagGrid[this.cursorIndex] = oldItem;
        bagGrade[this.cursorIndex] = oldGrade;
        bagLevels[this.cursorIndex] = oldLevel;
        this.applyUnitBonus(this.buffer1[type] - 1, 1);
        if (this.colBytes[type] > 0) {
          if (type == 0) {
            player.attackBonus += this.colBytes[type] < 6 ? this.colBytes[type] * 2 : this.colBytes[type] * (2 + this.colBytes[type] - 5);
          } else {
            player.defenseBonus += this.colBytes[type] < 6 ? this.colBytes[type] * 2 : this.colBytes[type] * (2 + this.colBytes[type] - 5);
          }
        }

        if (type != 0) {
          if (isMarked(this.rowBytes[1])) {
            if (this.rowBytes[1] == 69) {
              player.maxHealth += 200;
            } else if (this.rowBytes[1] == 70) {
              player.maxHealth += 400;
            } else if (this.rowBytes[1] == 71) {
              player.maxHealth += 600;
            } else {
              player.maxHealth += 100;
            }

            player.health = savedHealth;
          }

          if (isLocked(this.rowBytes[1])) {
            if (this.rowBytes[1] == 69) {
              player.maxMana += 200;
            } else if (this.rowBytes[1] == 70) {
              player.maxMana += 300;
            } else if (this.rowBytes[1] == 71) {
              player.maxMana += 400;
            } else {
              player.maxMana += 100;
            }

            player.mana = savedMana;
          }
        }
      }

      this.loadSpriteTable(this.scrollRow);
      return true;
    } else {
      return false;
    }
  }

//计算属性加成
  private void applyUnitBonus(int index, int modify) {
    switch(attributeTable[index][0]) {
    case 0:
      player.attackBonus += modify * attributeTable[index][3];
      break;
    case 1:
      player.defenseBonus += modify * attributeTable[index][4];
    }

  }

  /**
   * Restarts the given animation from its first step and frame.
   */
  private void resetAnimation(Actor2 actor, int animation) {
    actor.animation = animation;
    actor.frame = 0;
    actor.step = 0;
    actor.finished = false;
  }

  private void advanceAnimation(Actor2 actor) {
    // frameTable stores two values per step. The second is how many extra ticks the step is held,
    // so a value of 3 shows the step for 4 ticks. After the last step the animation loops back to
    // step 0, and finished stays true until resetAnimation clears it.
    if (actor.frame < actor.frameTable[actor.animation][actor.step * 2 + 1]) {
      ++actor.frame;
    } else {
      actor.frame = 0;
      ++actor.step;
      if (actor.step >= actor.stepCount[actor.animation]) {
        actor.step = 0;
        actor.finished = true;
      }
    }

    if (actor.animation != 0 && actor.finished) {}

  }



  private void healBase(int healNum) {
    // The amount is scaled by potionLevel, so a level of 0 heals nothing, and health never ends
    // above the maximum.
    player.health += healNum * this.potionLevel;
    if (player.health >= player.maxHealth) {
      player.health = player.maxHealth;
    }

  }

  private void healTower(int healNum) {
    // The amount is scaled by potionLevel, and mana is capped at the maximum.
    player.mana += healNum * this.potionLevel;
    if (player.mana > player.maxMana) {
      player.mana = player.maxMana;
    }

  }

//计算升到某级所需的经验
  public static int expForLevel(int level) {
    // The experience threshold is 20*(L³+5L)-80, and level 0 needs nothing. Level 1 needs 40,
    // level 2 needs 280 and level 51 needs 2,658,040, which still fits in an int.
    return level == 0 ? 0 : 20 * (level * level * level + 5 * level) - 80;
  }

//升级
  public static boolean tryLevelUp(int player_type) {
    // nextLevelExp is overwritten with the threshold for the current level before the comparison.
    player.nextLevelExp = expForLevel(player.playerLevel);
    if (player.exp < player.nextLevelExp) {
      return false;
    } else {
      // At most one level is gained per call, even when exp covers several thresholds, and this
      // never raises the level past 51. Each level gained refills health and mana to their
      // maximums.
      if (player.playerLevel < 51 && player.exp >= expForLevel(player.playerLevel)) {
        ++player.playerLevel;
        player.skillPoints += 5;
        player.health = player.maxHealth;
        player.mana = player.maxMana;
      }


      // Returns true whenever exp reaches the threshold, including at the cap, where no level is
      // added.
      return true;
    }
  }
  
  
}
