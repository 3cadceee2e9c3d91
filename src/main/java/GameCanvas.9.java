import java.util.Calendar;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

/**
 * Canvas that runs the game loop and holds the shared quest, actor and stage state that the update
 * logic reads and writes.
 */
public class GameCanvas extends Canvas implements Runnable {

    public String message;
    public String[] downloadLabels = {"下载{青蛇醉红尘}"};
    public static Image[] images;
    public String infoText;
    /**
     * updatePlayer uses phase2 in a roll bound of 4 - 2 * phase2, which is 4 at 0 and 2 at 1. A
     * larger phase2 would make that bound zero or negative.
     */
    private static byte phase2;
    public final byte[] palette;
    public static Image background2;
    public final byte tileSize;
    public final byte cellSize;
    public final byte kind;
    public boolean dirty;
    public Calendar clock;
    private RecordStore saveStore;
    private RecordStore configStore;
    private Image titleArt;
    private final String[] menuTitles;
    private final String footer;
    private String version;
    private final byte actionCode;
    private final byte attackDelay;
    private String downLoadPath;
    private String helpText;
    private long time;
    public static boolean paused;
    public static QuestData currentMission;
    private Image attributePanel;
    private final byte[][] mapTiles;
    public Graphics graphics;
    public final byte difficulty;
    public static Image titleImage;
    public static Actor player;
    public QuestData[] missions;
    /**
     * Seven slots. updatePlayer reads only slot 2, whose kind decides which damage adjustments and
     * quest counters apply.
     */
    public static Stage[] characters = new Stage[7];

    // Steps one enemy actor: respawns it after its idle timeout, reacts to hits
    // and, on its death frames, advances the matching quest counters.
    public void updatePlayer(Actor la) {
        // An actor marked done is not stepped at all. Its timers, frames and quest counters stay
        // as they are.
        if (la.done) {
            System.out.println("return");
        } else {
            if (!la.acting) {
                // Only states 20 and up take part in the respawn timer. States 21 and 25 are left
                // out, so those actors never come back through this path.
                if (la.state >= 20 && la.state != 25 && la.state != 21) {
                    la.idleTimer++;
                    // With idleTimer above 500 updates the actor is due to return, but it waits as
                    // long as isBlocked reports true. The counter keeps climbing in the meantime.
                    if (la.idleTimer > 500
                            && !isBlocked(la)) {
                        // These adjustments add up on every respawn. The death frames set damage
                        // back to baseDamage, so each life starts from the base plus exactly one
                        // adjustment. States 24 and 26 get none.
                        if (la.state == 20) {
                            if (characters[2].kind == 2) {
                                la.damage += 200;
                            }

                            if (characters[2].kind == 3) {
                                la.damage += 400;
                            }
                        }

                        if (la.state == 22 && characters[2].kind == 5) {
                            la.damage += 400;
                        }

                        if (la.state == 23 && characters[2].kind == 7) {
                            la.damage -= 400;
                        }

                        la.done = false;
                        la.acting = true;
                        la.triggered = false;
                        la.frame = 0;
                        // The timer restarts at 1, not 0, so the next respawn needs 500 more
                        // updates before the check passes.
                        la.idleTimer = 1;
                    }
                }

            } else {
                int dir;
                switch (la.state) {
                    case 20:
                    case 21:
                    case 22:
                    case 23:
                    case 24:
                    case 26:
                        // Each trigger is handled once and then cleared at the end of this case.
                        // Frames that arrive without a new trigger do nothing.
                        if (la.triggered) {
                            // Frames 6 to 8 are the hit reaction. The actor drops back to idle,
                            // and if the player has finished it is moved to state -1.
                            if (la.frame >= 6 && la.frame <= 8) {
                                setIdleAnim(la);
                                if (player.finished) {
                                    setState(la, -1);
                                }
                            } else if (la.frame >= 9 && la.frame <= 11) {
                                // At frames 9 to 11, roughly one trigger in four turns the actor
                                // to face the player and attack. Otherwise it stays idle.
                                if (randomInt(4) == 1) {
                                    // The actor faces opposite to the player: 1 and 2 swap, and 3
                                    // and 4 swap with flip set to 1 or -1. Any other player
                                    // direction leaves dir at 0.
                                    dir = 0;
                                    switch (player.direction) {
                                        case 1:
                                            dir = 2;
                                            break;
                                        case 2:
                                            dir = 1;
                                            break;
                                        case 3:
                                            dir = 4;
                                            la.flip = 1;
                                            break;
                                        case 4:
                                            dir = 3;
                                            la.flip = -1;
                                            break;
                                    }
                                    la.setDirection(dir);
                                    setAttackAnim(la);
                                } else {
                                    setIdleAnim(la);
                                }
                            } else if (la.frame >= 12 && la.frame <= 14) {
                                // Frames 12 to 14 end the actor's life. It stops acting, its
                                // cooldown clears and its damage returns to base, which undoes the
                                // respawn adjustments.
                                la.acting = false;
                                la.cooldown = 0;
                                la.damage = la.baseDamage;
                                // This is an else-if chain, so one death advances at most one
                                // counter. The order decides which counter wins when several
                                // conditions could hold at once. Each branch checks that the count
                                // is below its quota, so the completion block runs only once per
                                // quest.
                                if (currentMission.spareByteC > 0
                                        && characters[2].kind < 2 && la.state == 20
                                        && currentMission.questId == 2 && currentMission.spareCounts[0] < currentMission.targetQuotas[0]) {
                                    ++currentMission.spareCounts[0];
                                    setSection("杀死野老鼠" + currentMission.spareCounts[0] + "/" + currentMission.targetQuotas[0]);
                                    if (currentMission.spareCounts[0] >= currentMission.targetQuotas[0]) {
                                        // Completing a main quest always does four things: it
                                        // copies requiredLevel into spareByteD, sets spareFlagE,
                                        // bumps spareByteC one step and sets a stage flag. The
                                        // flag index depends on the branch.
                                        currentMission.spareByteD = currentMission.requiredLevel;
                                        currentMission.spareFlagE = true;
                                        ++currentMission.spareByteC;
                                        currentMission.stageFlags[1] = true;
                                    }
                                } else if (currentMission.spareByteC > 0
                                        && characters[2].kind == 2 && la.state == 20
                                        && currentMission.questId == 4 && currentMission.spareCounts[0] < currentMission.targetQuotas[0]) {
                                    ++currentMission.spareCounts[0];
                                    setSection("杀死河鼠" + currentMission.spareCounts[0] + "/" + currentMission.targetQuotas[0]);
                                    if (currentMission.spareCounts[0] >= currentMission.targetQuotas[0]) {
                                        currentMission.spareByteD = currentMission.requiredLevel;
                                        currentMission.spareFlagE = true;
                                        ++currentMission.spareByteC;
                                        currentMission.stageFlags[8] = true;
                                    }
                                } else if (currentMission.spareByteC > 0
                                        && characters[2].kind == 3 && la.state == 21
                                        && currentMission.questId == 5 && currentMission.spareCounts[0] < currentMission.targetQuotas[0]) {
                                    ++currentMission.spareCounts[0];
                                    setSection("杀死河鼠女王" + currentMission.spareCounts[0] + "/" + currentMission.targetQuotas[0]);
                                    if (currentMission.spareCounts[0] >= currentMission.targetQuotas[0]) {
                                        currentMission.spareByteD = currentMission.requiredLevel;
                                        currentMission.spareFlagE = true;
                                        ++currentMission.spareByteC;
                                        currentMission.stageFlags[8] = true;
                                    }
                                } else if (missions[0].spareByteC == 1
                                        && characters[2].kind == 2 && randomInt(4) == 1 && la.state == 20 && missions[0].spareCounts[0] < missions[0].targetQuotas[0]) {
                                    ++missions[0].spareCounts[0];
                                    setSection("获得河鼠腺体"
                                            + missions[0].spareCounts[0] + "/"
                                            + missions[0].targetQuotas[0]);
                                    if (missions[0].spareCounts[0] >= missions[0].targetQuotas[0]) {
                                        missions[0].spareByteD = missions[0].requiredLevel;
                                        missions[0].stageFlags[2] = true;
                                    }
                                } else if (currentMission.spareByteC > 0
                                        && characters[2].kind == 4 && la.state == 22
                                        && currentMission.questId == 8 && currentMission.spareCounts[0] < currentMission.targetQuotas[0]) {
                                    ++currentMission.spareCounts[0];
                                    setSection("杀死山贼" + currentMission.spareCounts[0] + "/" + currentMission.targetQuotas[0]);
                                    if (currentMission.spareCounts[0] >= currentMission.targetQuotas[0]) {
                                        currentMission.spareByteD = currentMission.requiredLevel;
                                        currentMission.spareFlagE = true;
                                        ++currentMission.spareByteC;
                                        currentMission.stageFlags[10] = true;
                                    }
                                } else if (missions[1].spareByteC == 1
                                        && characters[2].kind == 4 && randomInt(7) == 1 && la.state == 22 && missions[1].spareCounts[0] < missions[1].targetQuotas[0]) {
                                    ++missions[1].spareCounts[0];
                                    setSection("获得白色包裹"
                                            + missions[1].spareCounts[0] + "/"
                                            + missions[1].targetQuotas[0]);
                                    if (missions[1].spareCounts[0] >= missions[1].targetQuotas[0]) {
                                        missions[1].spareByteD = missions[1].requiredLevel;
                                        missions[1].stageFlags[1] = true;
                                    }
                                } else if (currentMission.spareByteC > 0
                                        && characters[2].kind == 5 && la.state == 23 && currentMission.questId == 9 && currentMission.spareCounts[0] < currentMission.targetQuotas[0]) {
                                    ++currentMission.spareCounts[0];
                                    setSection("得到魔族数据" + currentMission.spareCounts[0] + "/" + currentMission.targetQuotas[0]);
                                    if (currentMission.spareCounts[0] >= currentMission.targetQuotas[0]) {
                                        currentMission.spareByteD = currentMission.requiredLevel;
                                        currentMission.spareFlagE = true;
                                        ++currentMission.spareByteC;
                                        currentMission.stageFlags[10] = true;
                                    }
                                } else if (currentMission.spareByteC > 0
                                        && characters[2].kind == 5 && la.state == 22 && currentMission.questId == 17 && currentMission.spareCounts[0] < currentMission.targetQuotas[0]) {
                                    ++currentMission.spareCounts[0];
                                    setSection("杀死狂暴的盗贼" + currentMission.spareCounts[0] + "/" + currentMission.targetQuotas[0]);
                                    if (currentMission.spareCounts[0] >= currentMission.targetQuotas[0]) {
                                        currentMission.spareByteD = currentMission.requiredLevel;
                                        currentMission.spareFlagE = true;
                                        ++currentMission.spareByteC;
                                        currentMission.stageFlags[10] = true;
                                    }
                                } else if (currentMission.spareByteC > 0
                                        && (characters[2].kind == 4 || characters[2].kind == 5) && randomInt(5) == 1 && la.state == 22 && currentMission.questId == 19 && currentMission.spareCounts[0] < currentMission.targetQuotas[0]) {
                                    ++currentMission.spareCounts[0];
                                    setSection("盗贼匕首" + currentMission.spareCounts[0] + "/" + currentMission.targetQuotas[0]);
                                    if (currentMission.spareCounts[0] >= currentMission.targetQuotas[0]) {
                                        currentMission.spareByteD = currentMission.requiredLevel;
                                        currentMission.spareFlagE = true;
                                        ++currentMission.spareByteC;
                                        currentMission.stageFlags[10] = true;
                                    }
                                } else if (currentMission.spareByteC > 0
                                        && (characters[2].kind == 4 || characters[2].kind == 5) && la.state == 22 && currentMission.questId == 20 && currentMission.spareCounts[0] < currentMission.targetQuotas[0]) {
                                    ++currentMission.spareCounts[0];
                                    setSection("杀死疲惫的盗贼" + currentMission.spareCounts[0] + "/" + currentMission.targetQuotas[0]);
                                    if (currentMission.spareCounts[0] >= currentMission.targetQuotas[0]) {
                                        currentMission.spareByteD = currentMission.requiredLevel;
                                        currentMission.spareFlagE = true;
                                        ++currentMission.spareByteC;
                                        currentMission.stageFlags[10] = true;
                                    }
                                } else if (currentMission.spareByteC > 0
                                        && characters[2].kind == 8 && la.state == 24 && currentMission.questId == 11 && currentMission.spareCounts[0] < currentMission.targetQuotas[0]) {
                                    ++currentMission.spareCounts[0];
                                    setSection("杀死吸血蝙蝠" + currentMission.spareCounts[0] + "/" + currentMission.targetQuotas[0]);
                                    if (currentMission.spareCounts[0] >= currentMission.targetQuotas[0]) {
                                        currentMission.spareByteD = currentMission.requiredLevel;
                                        currentMission.spareFlagE = true;
                                        ++currentMission.spareByteC;
                                        currentMission.stageFlags[11] = true;
                                    }
                                } else if (currentMission.spareByteC > 0
                                        && characters[2].kind == 9 && randomInt(8) == 1 && la.state == 24 && currentMission.questId == 12 && currentMission.spareCounts[0] < currentMission.targetQuotas[0]) {
                                    ++currentMission.spareCounts[0];
                                    setSection("得到光之神珠" + currentMission.spareCounts[0] + "/" + currentMission.targetQuotas[0]);
                                    if (currentMission.spareCounts[0] >= currentMission.targetQuotas[0]) {
                                        currentMission.spareByteD = currentMission.requiredLevel;
                                        currentMission.spareFlagE = true;
                                        ++currentMission.spareByteC;
                                        currentMission.stageFlags[11] = true;
                                    }
                                } else if (currentMission.spareByteC > 0
                                        && characters[2].kind == 7 && la.state == 23 && currentMission.questId == 13 && currentMission.spareCounts[0] < currentMission.targetQuotas[0]) {
                                    ++currentMission.spareCounts[0];
                                    setSection("杀死魔族小兵" + currentMission.spareCounts[0] + "/" + currentMission.targetQuotas[0]);
                                    if (currentMission.spareCounts[0] >= currentMission.targetQuotas[0]) {
                                        currentMission.spareByteD = currentMission.requiredLevel;
                                        currentMission.spareFlagE = true;
                                        ++currentMission.spareByteC;
                                        currentMission.stageFlags[11] = true;
                                    }
                                } else if (currentMission.spareByteC > 0
                                        && characters[2].kind == 7 && randomInt(9) == 1 && la.state == 23 && currentMission.questId == 14 && currentMission.spareCounts[1] < currentMission.targetQuotas[1]) {
                                    ++currentMission.spareCounts[1];
                                    setSection("获得蓝宝石" + currentMission.spareCounts[1] + "/" + currentMission.targetQuotas[1]);
                                    if (currentMission.spareCounts[1] >= currentMission.targetQuotas[1]) {
                                        currentMission.spareFlagB = true;
                                        if (currentMission.spareFlagC && currentMission.spareFlagA) {
                                            ++currentMission.spareByteC;
                                            currentMission.spareByteD = currentMission.requiredLevel;
                                            currentMission.spareFlagE = true;
                                            currentMission.stageFlags[11] = true;
                                        }
                                    }
                                } else if (missions[3].spareByteC == 1
                                        && characters[2].kind == 7 && randomInt(8) == 1 && la.state == 23 && missions[3].spareCounts[0] < missions[3].targetQuotas[0]) {
                                    ++missions[3].spareCounts[0];
                                    setSection("获得定情戒指"
                                            + missions[3].spareCounts[0] + "/"
                                            + missions[3].targetQuotas[0]);
                                    if (missions[3].spareCounts[0] >= missions[3].targetQuotas[0]) {
                                        missions[3].spareByteD = missions[3].requiredLevel;
                                        missions[3].stageFlags[9] = true;
                                    }
                                }

                                // This step is skipped when targetIndex is negative. Otherwise the
                                // chance depends on phase2: a bound of 4 at phase2 0, or 2 at
                                // phase2 1.
                                if (la.targetIndex >= 0) {
                                    if (randomInt(4 - 2 * phase2) == 0) {
                                        spawnDamageText(la.targetIndex, la);
                                    }
                                }
                            }
                            la.triggered = false;
                        }
                        break;
                    case 25:
                        // For state 25 the trigger is cleared before the frame checks, not after.
                        // The frame windows are also shifted: 6 to 11 is the reaction, 12 to 14
                        // the turn-or-idle roll, and 15 to 17 the death.
                        if (la.triggered) {
                            la.triggered = false;
                            if (la.frame >= 6 && la.frame <= 11) {
                                setIdleAnim(la);
                                if (player.finished) {
                                    setState(la, -1);
                                }
                            } else if (la.frame >= 12 && la.frame <= 14) {
                                if (randomInt(4) == 1) {
                                    dir = 0;
                                    switch (player.direction) {
                                        case 1:
                                            dir = 2;
                                            break;
                                        case 2:
                                            dir = 1;
                                            break;
                                        case 3:
                                            dir = 4;
                                            la.flip = 1;
                                            break;
                                        case 4:
                                            dir = 3;
                                            la.flip = -1;
                                            break;
                                    }
                                    la.setDirection(dir);
                                    setAttackAnim(la);
                                } else {
                                    setIdleAnim(la);
                                }
                            } else if (la.frame >= 15 && la.frame <= 17) {
                                la.acting = false;
                                la.cooldown = 0;
                                la.damage = la.baseDamage;
                                // Only quest 15 counts state-25 deaths, and it marks stage flag 11
                                // on completion.
                                if (currentMission.spareByteC > 0
                                        && characters[2].kind == 12 && la.state == 25 && currentMission.questId == 15 && currentMission.spareCounts[0] < currentMission.targetQuotas[0]) {
                                    ++currentMission.spareCounts[0];
                                    setSection("杀死魔王布鲁斯" + currentMission.spareCounts[0] + "/" + currentMission.targetQuotas[0]);
                                    if (currentMission.spareCounts[0] >= currentMission.targetQuotas[0]) {
                                        currentMission.spareByteD = currentMission.requiredLevel;
                                        currentMission.spareFlagE = true;
                                        ++currentMission.spareByteC;
                                        currentMission.stageFlags[11] = true;
                                    }
                                }
                            }
                        }
                        break;
                    // State 27 shows animation 4 for both the 6 to 8 and 9 to 11 windows. Its
                    // death window is open-ended, at 12 and above, and it leaves cooldown and
                    // damage untouched.
                    case 27:
                        if (la.triggered) {
                            la.triggered = false;
                            if (la.frame >= 6 && la.frame <= 8) {
                                la.setAnimation(4);
                            } else if (la.frame >= 9 && la.frame <= 11) {
                                la.setAnimation(4);
                            } else if (la.frame >= 12) {
                                la.acting = false;
                                // Quest 9 is also counted by state-23 deaths above. Both paths add
                                // to the same spareCounts[0], and whichever path reaches the quota
                                // decides the stage flag: 3 here, 10 there.
                                if (currentMission.questId == 9 && currentMission.spareByteC > 0
                                        && currentMission.spareCounts[0] < currentMission.targetQuotas[0]) {
                                    // The section text here carries no count, and it is set before
                                    // the increment, unlike the other branches.
                                    setSection("击败斯卡鲁");
                                    ++currentMission.spareCounts[0];
                                    if (currentMission.spareCounts[0] >= currentMission.targetQuotas[0]) {
                                        currentMission.spareByteD = currentMission.requiredLevel;
                                        ++currentMission.spareByteC;
                                        currentMission.spareFlagE = true;
                                        currentMission.stageFlags[3] = true;
                                    }
                                }
                            }
                        }
                }
            }
        }
    }


}
