import java.util.Calendar;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

/**
 * 游戏画布。
 */
public class GameCanvas extends Canvas implements Runnable {
    public int scrollX;
    public static Image[] images;

    public final byte sceneCode;
    public final byte kind;
    public final byte cellSize;
    public final byte modeCode;
    public Calendar clock;
    /** 用来储存的记录对象 */
    private RecordStore saveStore;
    /** 用来储存游戏设置的记录对象 */
    private RecordStore configStore;
    private Image cursorImage3;
    private final String[] helpTexts;
    private final byte actionCode;
    private String currentText;
    private String expMaxText;
    private long elapsedMillis;
    public static boolean paused;
    /** 当前任务数据 */
    public static QuestData currentMission;
    // ============== 地图 ===================
    private final byte[][] mapTiles;
    private int[] coinsBonus;
    public static boolean compactLayout;
    private Actor2[] actors;
    private Image[] equipImages;
    private Image background;
    // ============== 其他 ===================
    public static DialogLoader dialogLoader;
    /** 主角 */
    public static Actor player;

    public static Actor[] actors2 = new Actor[30];
    public QuestData[] missions;
    /** 图块的长宽 */
    public int tileWidth;
    public int confirmCursor;

    public static byte[] bagSlots;
    public static Stage[] characters = new Stage[7];

    /**
     * 判断主角是否位于给定的图块区域内，若在区域内，则按当前地图处理该处的任务对话与事件。
     * 
     * @param minX 区域的X轴最小的地图位置坐标 
     * @param maxX 区域的X轴最大的地图位置坐标 
     * @param minY 区域的Y轴最小的地图位置坐标 
     * @param maxY 区域的Y轴最大的地图位置坐标 
     * @return 如果主角位于这个区域内则返回"true"，否则是"false"
     */
    public boolean isHeroInArea(int minX, int maxX, int minY, int maxY) {
        int heroTileX = 0;
        int heroTileY = 0;
        // Pixel position becomes a tile index by integer division, so tileWidth must not be 0, or
        // this throws ArithmeticException. With tileWidth 24, any x from 240 to 263 gives tile 10.
        // Division truncates toward zero, so x from -23 to 23 all give tile 0.
        heroTileX = player.x / tileWidth;
        heroTileY = player.y / tileWidth;

        // Both bounds are inclusive, so minX 10 and maxX 12 cover three tile columns. Being inside
        // is enough to return true. The result does not say whether any dialog or scene change
        // happened below. A map with no case here also returns true.
        if (heroTileX < minX || heroTileX > maxX || heroTileY < minY || heroTileY > maxY) {
            return false;
        }

        // 按当前地图处理区域内的任务对话与事件
        switch (characters[2].mapId) {
            case 0:
                if (heroTileX >= 10 && heroTileX <= 12 && heroTileY >= 14 && heroTileY <= 16) {
                    // talkFlags[n] marks that the current mission expects the hero to talk at spot
                    // n next. Each dialog clears its own flag, so a later call made while the hero
                    // still stands there does not replay it, and it raises the flag of the next
                    // spot. Mission 1 runs through flags 3, 2, 5, 7 (spots on map 1), then 6 and 4
                    // (map 0). It ends with flag 1, where it is turned in at tiles 9–11, 4–6 of
                    // map 0.
                    if (currentMission.talkFlags[6]) {
                        if (currentMission.id == 1) {
                            currentMission.step += 1;
                            loadScript(dialogLoader, "/t17.s");
                            currentMission.talkFlags[6] = false;
                            currentMission.talkFlags[4] = true;
                        } else if (currentMission.id == 3) {
                        }
                    } else {
                        // With no pending talk at this spot, confirmCursor is reset to 0 before
                        // the scene changes, so the scene opened next starts with the cursor at 0.
                        confirmCursor = 0;
                        setScene((byte) 56);
                    }
                } else if (heroTileX >= 9 && heroTileX <= 11 && heroTileY >= 4 && heroTileY <= 6) {
                    if (currentMission.talkFlags[1]) {
                        if (currentMission.id == 1) {
                            currentMission.talkFlags[1] = false;
                            loadScript(dialogLoader, "/t2.s");
                            // The reward is applied to the finishing mission before currentMission
                            // is replaced. Swapping these two steps would reward the new mission
                            // instead.
                            applyReward(currentMission, currentMission.id);
                            // The main chain runs 1 through 9, then 17, 18, 19, 20, then 10
                            // through 16.
                            currentMission = new QuestData(2);
                        } else if (currentMission.id == 2) {
                            if (currentMission.completed) {
                                currentMission.talkFlags[1] = false;
                                loadScript(dialogLoader, "/t3.s");
                                applyReward(currentMission, currentMission.id);
                                currentMission = new QuestData(3);
                            } else {
                                currentMission.step += 1;
                                loadScript(dialogLoader, "/t1.s");
                                currentMission.talkFlags[1] = false;
                            }
                        } else if (currentMission.id == 3) {
                            // Missions 3, 6, 7, 10 and 18 finish on the spot. completed is set and
                            // progress is forced to target, and the flag of the spot where the
                            // reward is collected is raised. Here that is flag 8, at tiles 5–7,
                            // 11–13 of map 0.
                            currentMission.step += 1;
                            loadScript(dialogLoader, "/t4.s");
                            currentMission.talkFlags[1] = false;
                            // Mission 3 is complete as soon as this talk ends. Flag 8 hands it to
                            // the spot at tiles 5–7, 11–13, which pays the reward and starts
                            // mission 4.
                            currentMission.talkFlags[8] = true;
                            currentMission.completed = true;
                            currentMission.progress = currentMission.target;
                        } else if (currentMission.id == 6) {
                            currentMission.step += 1;
                            loadScript(dialogLoader, "/t11.s");
                            currentMission.talkFlags[1] = false;
                            currentMission.talkFlags[8] = true;
                            currentMission.completed = true;
                            currentMission.progress = currentMission.target; 
                        }
                    }
                } else if (heroTileX >= 5 && heroTileX <= 7 && heroTileY >= 11 && heroTileY <= 13) {
                    if (currentMission.talkFlags[8]) {
                        if (currentMission.id == 3) {
                            currentMission.talkFlags[8] = false;
                            loadScript(dialogLoader, "/t5.s");
                            applyReward(currentMission, currentMission.id);
                            currentMission = new QuestData(4);
                        } else if (currentMission.id == 4) {
                            if (currentMission.completed) {
                                currentMission.talkFlags[8] = false;
                                loadScript(dialogLoader, "/t7.s");
                                applyReward(currentMission, currentMission.id);
                                currentMission = new QuestData(5);
                                // Side mission 0 becomes available when mission 4 is turned in.
                                // missions[1] follows mission 7, missions[2] follows mission 8,
                                // and missions[3] follows mission 13 and again mission 15.
                                missions[0].unlocked = true;
                            } else {
                                currentMission.step += 1;
                                loadScript(dialogLoader, "/t6.s");
                                currentMission.talkFlags[8] = false;
                            }
                        } else if (currentMission.id == 5) {
                            if (currentMission.completed) {
                                currentMission.talkFlags[8] = false;
                                loadScript(dialogLoader, "/t9.s");
                                applyReward(currentMission, currentMission.id);
                                currentMission = new QuestData(6);
                            } else {
                                currentMission.step += 1;
                                loadScript(dialogLoader, "/t8.s");
                                currentMission.talkFlags[8] = false;
                            }
                        } else if (currentMission.id == 6) {
                            if (currentMission.completed) {
                                currentMission.talkFlags[8] = false;
                                loadScript(dialogLoader, "/t12.s");
                                applyReward(currentMission, currentMission.id);
                                currentMission = new QuestData(7);
                            } else {
                                currentMission.step += 1;
                                loadScript(dialogLoader, "/t10.s");
                                currentMission.talkFlags[8] = false;
                                // Talking here before mission 6 is complete sends the hero to flag
                                // 1 on this map. The id 6 case there completes the mission and
                                // hands back to flag 8 for the reward.
                                currentMission.talkFlags[1] = true;
                            }
                        } else if (currentMission.id == 7) {
                            currentMission.step += 1;
                            loadScript(dialogLoader, "/t13.s");
                            currentMission.talkFlags[8] = false;
                            // Flag 10 moves the turn-in for mission 7 to map 4, tiles 25–27,
                            // 18–20. That spot starts mission 8 and unlocks missions[1].
                            currentMission.talkFlags[10] = true;
                            currentMission.completed = true;
                            currentMission.progress = currentMission.target;
                        } else if (currentMission.id == 18) {
                            currentMission.talkFlags[8] = false;
                            loadScript(dialogLoader, "/t74.s");
                            applyReward(currentMission, currentMission.id);
                            currentMission = new QuestData(19);
                        }
                    }
                } else if (heroTileX >= 15 && heroTileX <= 17 && heroTileY >= 8 && heroTileY <= 10) {
                    if (currentMission.talkFlags[4]) {
                        if (currentMission.id == 1) {
                            currentMission.step += 1;
                            loadScript(dialogLoader, "/t18.s");
                            currentMission.talkFlags[4] = false;
                            currentMission.talkFlags[1] = true;
                            currentMission.completed = true;
                            currentMission.progress = currentMission.target;
                        }
                    } else {
                        confirmCursor = 0;
                        setScene((byte) 58);
                    }
                }
                break;
            case 1:
                if (heroTileX >= 18 && heroTileX <= 20 && heroTileY >= 3 && heroTileY <= 5) {
                    // The side mission is checked first. While it waits at this spot, the main
                    // mission's dialog here is held back until that side flag clears.
                    if (missions[2].unlocked && missions[2].talkFlags[3]) {
                        missions[2].talkFlags[3] = false;
                        // missions[2] raises flag 3 and step at the map 4 spot, tiles 17–19,
                        // 16–18. Arriving here with step 1 completes the side mission and pays its
                        // reward.
                        if (missions[2].step == 1) {
                            missions[2].completed = true;
                            loadScript(dialogLoader, "/t55.s");
                            applyReward(missions[2], missions[2].id);
                        }
                    } else {
                        if (currentMission.talkFlags[3]) {
                            if (currentMission.id == 1) {
                                currentMission.step += 1;
                                loadScript(dialogLoader, "/t0.s");
                                currentMission.talkFlags[3] = false;
                                currentMission.talkFlags[2] = true;
                                // A slot value of 0 means empty. Each loop fills the first empty
                                // slot: item 21 first, then item 1 in the next empty one. If no
                                // slot is empty, that item is not given, but the dialog and flags
                                // still advance.
                                for (int i = 0; i < bagSlots.length; i++) {
                                    if (bagSlots[i] == 0) {
                                        bagSlots[i] = 21;
                                        break;
                                    }
                                }
                                for (int i = 0; i < bagSlots.length; i++) {
                                    if (bagSlots[i] == 0) {
                                        bagSlots[i] = 1;
                                        break;
                                    }
                                }
                            }
                        } else {
                            confirmCursor = 0;
                            setScene((byte) 23);
                        }
                    }
                } else if (heroTileX >= 15 && heroTileX <= 19 && heroTileY >= 7 && heroTileY <= 10) {
                    if (currentMission.talkFlags[7]) {
                        if (currentMission.id == 1) {
                            currentMission.step += 1;
                            loadScript(dialogLoader, "/t16.s");
                            currentMission.talkFlags[7] = false;
                            currentMission.talkFlags[6] = true;
                        }
                    } else {
                        confirmCursor = 0;
                        setScene((byte) 55);
                    }
                } else if (heroTileX >= 21 && heroTileX <= 23 && heroTileY >= 14 && heroTileY <= 16) {
                    if (currentMission.talkFlags[5]) {
                        if (currentMission.id == 1) {
                            currentMission.step += 1;
                            loadScript(dialogLoader, "/t15.s");
                            currentMission.talkFlags[5] = false;
                            currentMission.talkFlags[7] = true;
                        }
                    } else {
                        confirmCursor = 0;
                        setScene((byte) 61);
                    }
                } else if (heroTileX >= 3 && heroTileX <= 5 &&
                        heroTileY >= 4 && heroTileY <= 6) {
                    // Side missions 0, 1 and 3 share this rule. A visit with step other than 1
                    // advances step and progress by one. A visit at step 1 marks the mission
                    // complete and pays the reward.
                    if (missions[0].unlocked && missions[0].talkFlags[2]) {
                        missions[0].talkFlags[2] = false;
                        if (missions[0].step == 1) {
                            missions[0].completed = true;
                            loadScript(dialogLoader, "/t51.s");
                            applyReward(missions[0], missions[0].id);
                        } else {
                            missions[0].talkFlags[2] = false;
                            missions[0].step += 1;
                            loadScript(dialogLoader, "/t50.s");
                            missions[0].progress += 1;
                        }
                    } else if (currentMission.talkFlags[2]) {
                        if (currentMission.id == 1) {
                            currentMission.step += 1;
                            loadScript(dialogLoader, "/t14.s");
                            currentMission.talkFlags[2] = false;
                            currentMission.talkFlags[5] = true;
                            // The index follows compactLayout: slot 0 when it is true, slot 1
                            // otherwise. This talk adds 2 to that slot.
                            coinsBonus[compactLayout ? 0 : 1] += 2;
                        }
                    } else {
                        confirmCursor = 0;
                        setScene((byte) 54);
                    }
                }
                break;
            case 4:
                if (heroTileX >= 17 && heroTileX <= 19 && heroTileY >= 8 && heroTileY <= 10) {
                    if (missions[1].unlocked && missions[1].talkFlags[1]) {
                        if (characters[2].mapId == 4) {
                            missions[1].talkFlags[1] = false;
                            if (missions[1].step == 1) {
                                missions[1].completed = true;
                                loadScript(dialogLoader, "/t53.s");
                                applyReward(missions[1], missions[1].id);
                            } else {
                                missions[1].talkFlags[1] = false;
                                missions[1].step += 1;
                                loadScript(dialogLoader, "/t52.s");
                                missions[1].progress += 1;
                            }
                        }
                    }
                } else if (heroTileX >= 17 && heroTileX <= 19 && heroTileY >= 16 && heroTileY <= 18) {
                    if (missions[2].unlocked && missions[2].talkFlags[9]) {
                        missions[2].talkFlags[9] = false;
                        missions[2].talkFlags[3] = true;
                        missions[2].step += 1;
                        loadScript(dialogLoader, "/t54.s");
                        missions[2].progress += 1;
                    }
                }
                // This is a separate if, not part of the chain above. Its rectangle does not
                // overlap the two above, so only one of the three can match.
                if (heroTileX >= 25 && heroTileX <= 27 && heroTileY >= 18 && heroTileY <= 20) {
                    if (currentMission.talkFlags[10]) {
                        if (currentMission.id == 7) {
                            currentMission.talkFlags[10] = false;
                            loadScript(dialogLoader, "/t19.s");
                            applyReward(currentMission, currentMission.id);
                            currentMission = new QuestData(8);
                            missions[1].unlocked = true;
                        } else if (currentMission.id == 8) {
                            if (currentMission.completed) {
                                currentMission.talkFlags[10] = false;
                                loadScript(dialogLoader, "/t21.s");
                                applyReward(currentMission, currentMission.id);
                                currentMission = new QuestData(9);
                                missions[2].unlocked = true;
                            } else {
                                currentMission.step += 1;
                                loadScript(dialogLoader, "/t20.s");
                                currentMission.talkFlags[10] = false;
                            }
                        } else if (currentMission.id == 9) {
                            if (currentMission.completed) {
                                currentMission.talkFlags[10] = false;
                                loadScript(dialogLoader, "/t23.s");
                                applyReward(currentMission, currentMission.id);
                                // After mission 9 the chain continues with 17 rather than 10.
                                // Mission 20 later leads back to 10.
                                currentMission = new QuestData(17);
                            } else {
                                currentMission.step += 1;
                                loadScript(dialogLoader, "/t22.s");
                                currentMission.talkFlags[10] = false;
                            }
                        } else if (currentMission.id == 17) {
                            if (currentMission.completed) {
                                currentMission.talkFlags[10] = false;
                                loadScript(dialogLoader, "/t72.s");
                                applyReward(currentMission, currentMission.id);
                                currentMission = new QuestData(18);
                            } else {
                                currentMission.step += 1;
                                loadScript(dialogLoader, "/t71.s");
                                currentMission.talkFlags[10] = false;
                            }
                        } else if (currentMission.id == 18) {
                            currentMission.step += 1;
                            loadScript(dialogLoader, "/t73.s");
                            currentMission.talkFlags[10] = false;
                            // Mission 18 completes on map 4 but is turned in back on map 0 through
                            // flag 8, which starts mission 19.
                            currentMission.talkFlags[8] = true;
                            currentMission.completed = true;
                            currentMission.progress = currentMission.target; 
                        } else if (currentMission.id == 19) {
                            if (currentMission.completed) { 
                                currentMission.talkFlags[10] = false;
                                loadScript(dialogLoader, "/t76.s");
                                applyReward(currentMission, currentMission.id);
                                currentMission = new QuestData(20);
                            } else {
                                currentMission.step += 1;
                                loadScript(dialogLoader, "/t75.s");
                                currentMission.talkFlags[10] = false;
                            } 
                        } else if (currentMission.id == 20) {
                            if (currentMission.completed) { 
                                currentMission.talkFlags[10] = false;
                                loadScript(dialogLoader, "/t78.s");
                                applyReward(currentMission, currentMission.id);
                                currentMission = new QuestData(10);
                            } else {
                                currentMission.step += 1;
                                loadScript(dialogLoader, "/t77.s");
                                currentMission.talkFlags[10] = false;
                            } 
                        } else if (currentMission.id == 10) {
                            currentMission.step += 1;
                            loadScript(dialogLoader, "/t24.s");
                            currentMission.talkFlags[10] = false;
                            // Mission 10 hands its turn-in to flag 11 on map 6, tiles 10–12, 7–9,
                            // which starts mission 11.
                            currentMission.talkFlags[11] = true;
                            currentMission.completed = true;
                            currentMission.progress = currentMission.target;
                        }
                    }
                }
                break;
            case 5:
                if (heroTileX >= 2 && heroTileX <= 4 && heroTileY >= 3 && heroTileY <= 6) {
                    // Gems count only during mission 14 after its first step. Otherwise the sealed
                    // message is shown on every call made inside this area.
                    if (currentMission.id == 14 && currentMission.step > 0) {
                        // gemTaken[0] makes this pickup one-time, so entering again does nothing.
                        // The message shows count over needed, for example 1/1. Mission 14
                        // completes on whichever gem group finishes last, so secondGemsDone and
                        // thirdGemsDone must already be true here. Flag 11 then sends the hero to
                        // tiles 10–12, 7–9 on map 6 to turn it in.
                        if (currentMission.gemTaken[0] == 0) {
                            currentMission.gemTaken[0] = 1;
                            currentMission.gemCount[0] += 1;
                            setSection("获得绿宝石" + currentMission.gemCount[0] + "/" + currentMission.gemNeeded[0]);
                            if (currentMission.gemCount[0] >= currentMission.gemNeeded[0]) {
                                currentMission.firstGemsDone = true;
                                if (currentMission.secondGemsDone && currentMission.thirdGemsDone) {
                                    currentMission.step += 1;
                                    currentMission.progress = currentMission.target;
                                    currentMission.completed = true;
                                    currentMission.talkFlags[11] = true;
                                }
                            }
                            // actors2[2] is hidden as soon as this spot's gem is taken, whether or
                            // not its group is complete.
                            actors2[2].visible = false;
                        }
                    } else {
                        setSection("被神秘力量所封印");
                    }
                }
                break;
            case 6:
                // Column 10 lies in both this rectangle and the next one. The else-if gives it to
                // this side-mission spot, so the main mission's spot there only answers at columns
                // 11 and 12.
                if (heroTileX >= 8 && heroTileX <= 10 && heroTileY >= 7 && heroTileY <= 9) {
                    if (missions[3].unlocked && missions[3].talkFlags[9]) {
                        if (characters[2].mapId == 6) {
                            missions[3].talkFlags[9] = false;
                            if (missions[3].step == 1) {
                                missions[3].completed = true;
                                loadScript(dialogLoader, "/t57.s");
                                applyReward(missions[3], missions[3].id);
                            } else {
                                missions[3].talkFlags[9] = false;
                                missions[3].step += 1;
                                loadScript(dialogLoader, "/t56.s");
                                missions[3].progress += 1;
                            }
                        }
                    }
                } else if (heroTileX >= 10 && heroTileX <= 12 && heroTileY >= 7 && heroTileY <= 9) {
                    if (currentMission.talkFlags[11]) {
                        if (currentMission.id == 10) {
                            currentMission.talkFlags[11] = false;
                            loadScript(dialogLoader, "/t25.s");
                            applyReward(currentMission, currentMission.id);
                            currentMission = new QuestData(11);
                        } else if (currentMission.id == 11) {
                            // For missions 11, 12, 13 and 15, the flag is cleared on both
                            // outcomes. step also advances on the completing talk, just before the
                            // mission object is replaced.
                            currentMission.talkFlags[11] = false;
                            if (currentMission.completed) {
                                currentMission.step += 1;
                                loadScript(dialogLoader, "/t27.s");
                                applyReward(currentMission, currentMission.id);
                                currentMission = new QuestData(12);
                            } else {
                                currentMission.step += 1;
                                loadScript(dialogLoader, "/t26.s");
                            }
                        } else if (currentMission.id == 12) {
                            currentMission.talkFlags[11] = false;
                            if (currentMission.completed) {
                                currentMission.step += 1;
                                loadScript(dialogLoader, "/t29.s");
                                applyReward(currentMission, currentMission.id);
                                currentMission = new QuestData(13);
                            } else {
                                currentMission.step += 1;
                                loadScript(dialogLoader, "/t28.s");
                            }
                        } else if (currentMission.id == 13) {
                            currentMission.talkFlags[11] = false;
                            if (currentMission.completed) {
                                currentMission.step += 1;
                                loadScript(dialogLoader, "/t31.s");
                                applyReward(currentMission, currentMission.id);
                                currentMission = new QuestData(14);
                                missions[3].unlocked = true;
                            } else {
                                currentMission.step += 1;
                                loadScript(dialogLoader, "/t30.s");
                            }
                        } else if (currentMission.id == 15) {
                            currentMission.talkFlags[11] = false;
                            if (currentMission.completed) {
                                currentMission.step += 1;
                                loadScript(dialogLoader, "/t38.s");
                                applyReward(currentMission, currentMission.id);
                                currentMission = new QuestData(16);
                                missions[3].unlocked = true;
                            } else {
                                currentMission.step += 1;
                                loadScript(dialogLoader, "/t37.s");
                            }
                        } else if (currentMission.id == 14) {
                            // 背包中是否还有空位
                            boolean hasFreeSlot = false;
                            if (currentMission.completed) {
                                // The scan only records whether any slot is 0. It does not reserve
                                // one for the reward.
                                for (int i = 0; i < bagSlots.length; i++) {
                                    if (bagSlots[i] == 0) {
                                        hasFreeSlot = true;
                                    }
                                }
                                // Turning in mission 14 needs a free bag slot. Without one, the
                                // t34 script plays, flag 11 stays set and the mission stays 14, so
                                // talking again after freeing a slot retries the turn-in.
                                if (hasFreeSlot == true) {
                                    currentMission.talkFlags[11] = false;
                                    currentMission.step += 1;
                                    loadScript(dialogLoader, "/t33.s");
                                    applyReward(currentMission, currentMission.id);
                                    currentMission = new QuestData(15);
                                }
                                if (hasFreeSlot == false) {
                                    loadScript(dialogLoader, "/t34.s");
                                }
                            } else {
                                currentMission.talkFlags[11] = false;
                                currentMission.step += 1;
                                loadScript(dialogLoader, "/t32.s");
                            }
                        }
                    } else if (currentMission.id == 16) {
                    }
                }
                break;
            case 10:
                if (heroTileX >= 21 && heroTileX <= 24 && heroTileY >= 12 && heroTileY <= 16) {
                    if (currentMission.id == 14 && currentMission.step > 0) {
                        // Same rule as the green gem on map 5, using index 2 and thirdGemsDone.
                        // Here actors2[1] is the one hidden.
                        if (currentMission.gemTaken[2] == 0) {
                            currentMission.gemTaken[2] = 1;
                            currentMission.gemCount[2] += 1;
                            setSection("获得紫宝石" + currentMission.gemCount[2] + "/" + currentMission.gemNeeded[2]);
                            if (currentMission.gemCount[2] >= currentMission.gemNeeded[2]) {
                                currentMission.thirdGemsDone = true;
                                if (currentMission.firstGemsDone && currentMission.secondGemsDone) {
                                    currentMission.step += 1;
                                    currentMission.progress = currentMission.target;
                                    currentMission.completed = true;
                                    currentMission.talkFlags[11] = true;
                                }
                            }
                            actors2[1].visible = false;
                        }
                    } else {
                        setSection("被神秘力量所封印");
                    }
                }
                break;
        }
        return true;
    }

}
