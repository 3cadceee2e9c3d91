import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

public class GameCanvas extends Canvas implements Runnable {
    public static Image[] imageSet;
    public String inputText;
    public final byte[] settingsData;
    public final byte[] recordData;
    public int scrollOffset;
    public final byte rowCount;
    public final byte columnCount;
    public static Image backgroundImage;
    public final byte pageCount;
    public boolean loadingFlag;
    public boolean firstBadgeShown;
    public int frameCounter;
    public final byte itemCount;
    public final byte slotCount;
    private byte[] recordBuffer;
    private RecordStore recordStore;
    private String recordName;
    private final byte recordCount;
    private String statusText;
    public static byte phase;
    public static int targetIndex;
    private long elapsedMillis;
    private long lastTick;
    public static boolean paused;
    private Image bufferImage;
    public static Image[] iconImages;
    private int[] coinsBonus;
    private int[] gemStakes;
    public static boolean compactLayout;
    public boolean[] flags;
    public byte[] equipSlots;
    public byte[] dataBuffer;
    private Image[] skillIcons;
    public final String[] labels;
    public static byte screenState;
    public boolean backPressed;
    public boolean leftHeld;
    public boolean moveUp;
    public boolean downPressed;
    public boolean downHeld;
    public boolean okHeld;
    public boolean menuHeld;
    public boolean zeroPressed;
    public boolean onePressed;
    public boolean twoPressed;
    public boolean threePressed;
    public boolean sevenPressed;
    public boolean eightPressed;
    public boolean ninePressed;
    public static int screenWidth;
    public static int screenHeight;
    public static Image tileImage;
    public static Actor player;
    public static int frameCounter3;
    public static Stage[] characters = new Stage[7]; // 角色阵列 [i]
    public boolean muted;

    /**
     * 输入处理方法 - 处理游戏中的键盘输入
     * 功能包括角色移动、技能释放、使用药水等
     */
    public void updateInput() {
        // While muted, no key flag is read or cleared, so presses made during that time are still
        // pending once it ends.
        if (muted) {
            return;
        }
        // Only one key is handled per call, in this order; a lower branch waits until every flag
        // above it is clear.
        if (backPressed) {
            // The first press only turns the hero and sets the facing pose. A later press while in
            // the moving pose steps the hero. Any other pose drops the flag so the key must be
            // pressed again.
            if (player.action == 1) {
                player.setAction(4);
            } else if (player.direction == 1) {
                if (player.action == 4) {
                    moveHeroTo(1);
                } else {
                    backPressed = false;
                }
            } else {
                player.direction = 1;
                player.setAction(1);
            }

        } else if (downPressed) {
            // Up and down share pose 2 and its moving pose 5, and differ only in facing: down uses
            // 1, up uses -1.
            if (player.facing < 0) {
                player.facing = 1;
            }
            if (player.action == 2) {
                player.setAction(5);
            }
            if (player.direction == 4) {
                if (player.action == 5) {
                    moveHeroTo(4);
                } else {
                    downPressed = false;
                }
            } else {
                player.direction = 4;
                player.setAction(2);
            }

        } else if (moveUp) { // 上下移动
            if (player.facing > 0) {
                player.facing = -1;
            }
            if (player.action == 2) {
                player.setAction(5);
            }
            if (player.direction == 3) {
                if (player.action == 5) {
                    moveHeroTo(3);
                } else {
                    moveUp = false;
                }
            } else {
                player.direction = 3;
                player.setAction(2);
            }

        } else if (leftHeld) { // 左右移动
            // Left starts moving straight from pose 0. The other directions first pass through
            // their facing pose.
            if (player.action == 0) {
                player.setAction(3);
            } else {
                if (player.direction == 2) {
                    if (player.action == 3) {
                        moveHeroTo(2);
                    } else {
                        leftHeld = false;
                    }
                } else {
                    player.direction = 2;
                    player.setAction(3);
                }
            }

        } else if (twoPressed) { // 数字键逻辑
            twoPressed = false;

        } else if (onePressed) {
            onePressed = false;
            // Map effect 12 on characters[2] blocks every spell key and also target lock, before
            // any slot is checked.
            if (characters[2].mapEffect == 12) {
                setSection("此地图魔法沉默");
                return;
            }
            if (hasSlot(0)) {
                // frameCounter keeps the chosen spell index after this call, because
                // checkSpecialState reads dataBuffer[frameCounter] to decide when the spell is
                // released.
                frameCounter = slotIndex(0);
                // The spell needs its flag set and the hero in a pose below 3; otherwise the key
                // press is used up with no message.
                if (!flags[frameCounter] || player.action >= 3) {
                    return;
                }
                useSpell(frameCounter);
            }

        } else if (threePressed) {
            threePressed = false;
            if (characters[2].mapEffect == 12) {
                setSection("此地图魔法沉默");
                return;
            }
            if (hasSlot(1)) {
                frameCounter = slotIndex(1);
                if (!flags[frameCounter] || player.action >= 3) {
                    return;
                }
                useSpell(frameCounter);
            }

        } else if (menuHeld) {
            switch (player.direction) {
                case 1:
                    if (player.action == 1) {
                        player.setAction(7);
                    }
                    break;
                case 2:
                    if (player.action == 0) {
                        player.setAction(6);
                    }
                    break;
                case 3:
                case 4:
                    if (player.action == 11) {
                        player.setAction(17);
                    } else if (player.action == 2) {
                        player.setAction(8);
                    }
                    break;
                default:
                    break;
            }
            menuHeld = false;

        } else if (downHeld) { // 生命药水
            downHeld = false;
            // Stock is always checked at index 0, while the layout decides which count goes down.
            // A potion restores 50 through healBase.
            if (coinsBonus[0] > 0) {
                if (player.hp < player.maxHp) {
                    if (compactLayout) {
                        coinsBonus[0]--;
                    } else {
                        coinsBonus[1]--;
                    }

                    healBase(50);
                } else {
                    setSection("生命值已满");
                }
            } else {
                setSection("没有生命药水");
            }

        } else if (zeroPressed) { // 魔力药水
            zeroPressed = false;
            // Same rule as the health potion: index 0 is checked, the layout picks the count to
            // lower, and 20 is restored through healTower.
            if (gemStakes[0] > 0) {
                if (player.mp < player.maxMp) {
                    if (compactLayout) {
                        gemStakes[0]--;
                    } else {
                        gemStakes[1]--;
                    }

                    healTower(20);
                } else {
                    setSection("魔力值已满");
                }
            } else {
                setSection("没有魔力药水");
            }

        } else if (okHeld) {
            okHeld = false;
            if (characters[2].mapEffect == 12) {
                setSection("此地图魔法沉默");
                return;
            }
            int nearestEnemyIndex = findNearestEnemy();
            // A lookup result of zero or below leaves the earlier target as it is.
            if (nearestEnemyIndex > 0) {
                targetIndex = nearestEnemyIndex;
            }

        } else if (sevenPressed) {
            sevenPressed = false;
            if (characters[2].mapEffect == 12) {
                setSection("此地图魔法沉默");
                return;
            }
            if (hasSlot(2)) {
                frameCounter = slotIndex(2);
                if (!flags[frameCounter] || player.action >= 3) {
                    return;
                }
                useSpell(frameCounter);
            }

        } else if (eightPressed) {
            eightPressed = false;

        } else if (ninePressed) {
            ninePressed = false;
            if (characters[2].mapEffect == 12) {
                setSection("此地图魔法沉默");
                return;
            }
            if (hasSlot(3)) {
                frameCounter = slotIndex(3);
                if (!flags[frameCounter] || player.action >= 3) {
                    return;
                }
                useSpell(frameCounter);
            }
        } else if (player.keyHeld) { // 如果松了键，玩家状态恢复
            switch (player.direction) {
                case 1:
                    player.setAction(1);
                    break;
                case 2:
                    player.setAction(0);
                    break;
                case 3:
                case 4:
                    player.setAction(2);
            }
            player.keyHeld = false;
        }
    }

    /**
     * 使用技能方法
     * @param spellId 要使用的技能索引
     */
    private void useSpell(int spellId) {
        // dataBuffer holds a single value per spell. It is the level needed, the spell type (1 and
        // 4 need a target, 2 guards, 3 is wild) and the base of the mana cost.
        if (player.level < dataBuffer[spellId]) {
            setSection("尚未学习此技能");
        } else {
            int nearestEnemyIndex = findNearestEnemy();
            // With an enemy in view but none locked, targeted spells ask for a lock rather than
            // casting.
            if (targetIndex <= 0 && nearestEnemyIndex > 0
                && (dataBuffer[spellId] == 1
                    || dataBuffer[spellId] == 4)) {
                setSection("请按#号键锁定目标");
                return;
            }
            if ((dataBuffer[spellId] != 1 && dataBuffer[spellId] != 4)
                || targetIndex > 0) {
                // Direction 1 casts as pose 10, direction 2 as pose 9, and directions 3 and 4 as
                // pose 11, with facing set to -1 and 1 respectively.
                int skillDirection = 0;
                if (dataBuffer[spellId] == 1
                    || dataBuffer[spellId] == 4) {
                    if (dataBuffer[spellId] == 1) {
                        switch (player.direction) {
                            case 1:
                                skillDirection = 10;
                                break;
                            case 2:
                                skillDirection = 9;
                                break;
                            case 3:
                                skillDirection = 11;
                                player.facing = -1;
                                break;
                            case 4:
                                skillDirection = 11;
                                player.facing = 1;
                                break;
                        }
                        // Type 1 clears paused and type 4 sets it. Otherwise the two types are
                        // handled the same way.
                        paused = false;
                    } else if (dataBuffer[spellId] == 4) {
                        switch (player.direction) {
                            case 1:
                                skillDirection = 10;
                                break;
                            case 2:
                                skillDirection = 9;
                                break;
                            case 3:
                                skillDirection = 11;
                                player.facing = -1;
                                break;
                            case 4:
                                skillDirection = 11;
                                player.facing = 1;
                                break;
                        }
                        paused = true;
                    }
                } else {
                    switch (player.direction) {
                        case 1:
                            skillDirection = 10;
                            break;
                        case 2:
                            skillDirection = 9;
                            break;
                        case 3:
                            skillDirection = 11;
                            player.facing = -1;
                            break;
                        case 4:
                            skillDirection = 11;
                            player.facing = 1;
                            break;
                    }
                }
                if (player.level >= dataBuffer[spellId]) {
                    // Mana cost is value * 3 + 5, so a value of 2 costs 11 and a value of 4 costs
                    // 17. Mana is only taken after every check has passed.
                    if (player.mp < dataBuffer[spellId] * 3 + 5) {
                        setSection("魔法不足");
                        return;
                    }
                    if (dataBuffer[spellId] == 2) {
                        // A guard already active returns before any mana is spent. Casting adds 3
                        // defense and stores the start time in elapsedMillis.
                        if (player.guardState == 1) {
                            setSection("已具有护体状态");
                            return;
                        }
                        setSection("获得战神护体");
                        player.defense += 3;
                        player.guardState = 1;
                        firstBadgeShown = true;
                        elapsedMillis = System.currentTimeMillis();
                    } else if (dataBuffer[spellId] == 3) {
                        // Adds 5 attack and stores the start time in lastTick. It is refused while
                        // the wild state is already active.
                        if (player.wildState == 1) {
                            setSection("已具狂野状态");
                            return;
                        }
                        setSection("获得狂野之力");
                        player.attack += 5;
                        player.wildState = 1;
                        loadingFlag = true;
                        lastTick = System.currentTimeMillis();
                    }
                    player.setAction(skillDirection);
                    player.mp -= dataBuffer[spellId] * 3 + 5;
                    return;
                } else {
                    setSection("尚未学习此技能");
                    return;
                }
            } else {
                // A negative targetIndex means no target is in view. Zero means there is a target
                // that has not been locked yet.
                setSection(targetIndex < 0
                    ? "视野内没有目标"
                    : "请按#号键锁定目标");
                return;
            }
        }
    }

    // 检查某个技能键是否绑定了技能
    private boolean hasSlot(int slot) {
        // The index into equipSlots is the spell index, and the stored value is the key slot, from
        // 0 to 3. The first match wins.
        for (int eq = 0; eq < equipSlots.length; eq++) {
            if (equipSlots[eq] == slot) {
                return true;
            }
        }
        return false;
    }

    // 返回绑定到该技能键的技能索引，未绑定时返回 -1
    private int slotIndex(int slot) {
        for (int eq = 0; eq < equipSlots.length; eq++) {
            if (equipSlots[eq] == slot) {
                return eq;
            }
        }
        // Callers check hasSlot first, so -1 never reaches the flags array.
        return -1;
    }

    /**
     * 检查特殊状态方法 - 根据玩家当前动作和帧处理技能效果、场景切换和位移
     */
    private void checkSpecialState() {
        // For a targeted spell, frame 4 of cast poses 9 to 11 is the release frame and sets phase
        // to 1.
        if (player.action >= 9
            && player.action <= 11
            && player.frame == 4
            && (dataBuffer[frameCounter] == 1
                || dataBuffer[frameCounter] == 4)) {
            phase = 1;
        } else if (player.action == 31 && player.frame > 6) {
            frameCounter3 = 0;
            screenState = 13;
        } else if (player.action == 10
            && ((player.frame > 7 && player.frame < 18)
                || player.frame > 20)
            && !player.keyHeld) {
            // In pose 10 the hero moves on frames 8 to 17 and on frames after 20, unless the key
            // is held. Facing 1 maps to direction 3 and any other facing maps to 4.
            player.direction = (byte) (player.facing == 1
                ? 3
                : 4);
            if (canCast(player)) {
                if (hasEquipment(player.facing == 1
                    ? 3
                    : 4)) {
                    if (hasEffect(
                        player.facing == 1
                            ? 3
                            : 4,
                        2)) {
                        // It steps freely only when that direction has equipment with effect 2.
                        // Otherwise movement is limited to the screen, 2 at a time.
                        player.step(
                            player.facing == 1
                            ? 3
                            : 4);
                    } else {
                        player.moveWithin(
                            player.facing == 1
                            ? 3
                            : 4,
                            0,
                            0,
                            screenWidth,
                            screenHeight,
                            2);
                    }
                } else {
                    player.moveWithin(
                        player.facing == 1
                        ? 3
                        : 4,
                        0,
                        0,
                        screenWidth,
                        screenHeight,
                        2);
                }
            }
        } else if (player.action == 14
            && player.frame > 0
            && player.frame < 6
            && !player.keyHeld) {
        } else if (player.action == 16) {
            if (player.frame == 4) {
            }
        } else if (player.action >= 18
            && player.action <= 20
            && player.frame > 6
            && player.frame < 8) {
            moveHeroTo(player.direction);
        } else if (player.action >= 24
            && player.action <= 26
            && player.frame < 10) {
            moveHeroTo(player.direction);
        }
    }
}
