import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

public class GameCanvas extends Canvas implements Runnable {
    public int pendingAction;
    public String dialogText;
    private int menuIndex;
    public byte packageType;
    public static Image[] images;
    public String currentText;
    public String titleText;
    private static byte phase2;
    public final byte[] tileData;
    public int pendingAction2;
    public final byte rowCount;
    private boolean autoSaveDone;
    public final byte mode;
    public final byte baseAttack;
    public final byte gridBase;
    public byte creditLevel;
    public static Image background2;
    public final byte tileSize;
    public final byte cellSize;
    public boolean loadingFlag;
    public boolean connectedFlag;
    public int dragX;
    public int dragY;
    public int currentStage;
    public final byte bagSize;
    public boolean activated;
    public boolean firstBadgeShown;
    private byte[] recordBytes;
    public int[] slotLevels;
    public byte[] slotFilled;
    private RecordStore recordStore;
    private Image backgroundImage3;
    private Image cursorImage3;
    private final String footer;
    public static int damageTimer;
    private String statusText;
    private final byte initialState;
    private static byte expMultiplier;
    private String promptText;
    public static byte phase;
    public static int frameCounter4;
    private long elapsedMillis;
    private long lastTick;
    public static boolean paused;
    public static Engine engine;
    private Image frameImage;
    public static Image[] iconImages;
    public byte potionLevel;
    private final byte[][] mapTiles;
    private final byte[] armorIds;
    private int[] hpPotions;
    private int[] mpPotions;
    private Image selectArrow;
    private String[] menuItems;
    private Image[] equipImages;
    private Image backImage;
    private Image yesIcon;
    private Image noIcon;
    private static int menuX;
    private static int activeCount;
    public static byte screenState;
    public final byte difficulty;
    public final byte kind;
    public boolean backPressed;
    public boolean leftHeld;
    public boolean moveUp;
    public boolean downPressed;
    public boolean movePending;
    public final Font font;
    public int frameMillis;
    public static int screenWidth;
    public static int screenHeight;
    public Image splashImage;
    public static Actor player;
    public static int actorCount;
    public static int effectCount;
    public static Actor[] actors2 = new Actor[30];
    public static Effect[] effects = new Effect[10];
    public int tileWidth;
    public static int tick;
    public int menuCursor;
    public static String[] dialogLines2;
    public int idleCounter;
    public boolean finished2;
    public int cooldownTicks;
    public int pauseFlag;
    public boolean running;
    public static GameCharacter[] characters = new GameCharacter[7];
    public boolean battleActive;
    public byte queueSize;
    public int[] queueKinds;
    public int[] moveDeltaY;
    public int[] moveDeltaX;
    public int[] moveSpeeds;
    private boolean bonusGranted;
    private int splashTimer;

    public void run() {
        while (running) {
            long startTime = System.currentTimeMillis();
            tick++;
            tickScript();
            handleKeyInput();
            switch (screenState) {
                case 1:
                    splashTimer++;
                    // tick is already incremented before this switch, so the image loads on the
                    // fifth frame overall. After 40 frames in this state, the image is dropped and
                    // the second splash begins.
                    if (tick == 5) {
                        splashImage = loadImage("/net.png");
                    } else if (splashTimer > 40) {
                        splashTimer = 0;
                        splashImage = null;
                        screenState = 101;
                        System.gc();
                    }
                    break;
                case 6:
                    updateTimers();
                    updateCamera();
                    // This spawns damage text once on the move from phase 2 to phase 3. It passes
                    // -1 when paused and -2 otherwise.
                    if (phase == 2 && frameCounter4 > 0) {
                        spawnDamageText(paused ? -1 : -2, player);
                        phase = 3;
                    }
                    // An effect with targetType >= 0 is applied to the player once for each active
                    // actor. With 3 active actors it runs 3 times per tick. Other effects reach
                    // only actor frameCounter4, and never actor 0.
                    for (int i = 0; i < actorCount; i++) {
                        if (!actors2[i].inactive) {
                            for (int j = 0; j < effectCount; j++) {
                                if (effects[j] != null) {
                                    if (effects[j].targetType >= 0) {
                                        effects[j].applyTo(player);
                                    } else if (i > 0 && i == frameCounter4) {
                                        effects[j].applyTo(actors2[i]);
                                    }
                                }
                            }
                            updateActorCollisions(actors2[i]);
                            updatePlayer(actors2[i]);
                            // hitFlag and collided last one frame and are cleared after the
                            // collision and player updates have read them.
                            actors2[i].hitFlag = false;
                            actors2[i].collided = false;
                            // Actors with actorType above 19 are updated only on even ticks, which
                            // halves their pace.
                            if (actors2[i].actorType > 19 && tick % 2 == 0) {
                                updateActor(actors2[i]);
                            }
                        }
                    }
                    // An expired effect is removed one tick after it expires. Its slot is nulled
                    // rather than compacted, so effectCount stays the same and later loops must
                    // skip null slots.
                    for (int i = 0; i < effectCount; i++) {
                        if (effects[i] != null) {
                            if (effects[i].expired) {
                                effects[i] = null;
                            } else {
                                effects[i].update();
                            }
                        }
                    }
                    // timed buffs wear off after one minute
                    if (player.attackBuff == 1) {
                        if (startTime - elapsedMillis > 60000L) {
                            player.attackBuff = 0;
                            elapsedMillis = 0L;
                            player.attack -= 3;
                            connectedFlag = false;
                        }
                    }
                    if (player.defenseBuff == 1) {
                        if (startTime - lastTick > 60000L) {
                            player.defenseBuff = 0;
                            lastTick = 0L;
                            player.defense -= 5;
                            loadingFlag = false;
                        }
                    }
                    // Because && binds tighter than ||, the tick % 31 == 0 term heals on its own
                    // regardless of position. The position terms also heal every second tick while
                    // characters[2] is in state 2 and the player is in tile columns 41 to 43 with
                    // tile row at most 2.
                    if (characters[2].state == 2 && tick % 2 == 0 && player.posX / tileWidth >= 41
                            && player.posX / tileWidth <= 43 && player.posY / tileWidth <= 2
                            && player.posY / tileWidth <= 4 || tick % 31 == 0) {
                        healBase(1);
                        healTower(1);
                    }
                    // damageTimer counts down one per frame and stops at 0.
                    if (damageTimer > 0) {
                        damageTimer--;
                    }
                    break;
                case 9:
                    idleCounter++;
                    break;
                case 101:
                    splashTimer++;
                    // On the first frame of this state the splash is loaded. After 40 more frames
                    // it is released before the three sound-prompt images are loaded, which keeps
                    // only one set in memory. Each image is loaded only if still null.
                    if (splashImage == null) {
                        splashImage = loadImage("/sp.png");
                    } else if (splashTimer > 40) {
                        splashImage = null;
                        System.gc();
                        if (backImage == null) {
                            backImage = loadImage("/sound.png");
                        }
                        if (yesIcon == null) {
                            yesIcon = loadImage("/yes.png");
                        }
                        if (noIcon == null) {
                            noIcon = loadImage("/no.png");
                        }
                        screenState = 102;
                    }
                    break;
                case 108:
                    for (int i = 0; i < actorCount; i++) {
                        if (!actors2[i].inactive) {
                            for (int j = 0; j < effectCount; j++) {
                                if (effects[j] != null) {
                                    if (effects[j].targetType >= 0) {
                                        effects[j].applyTo(player);
                                    } else if (i > 0 && i == frameCounter4) {
                                        effects[j].applyTo(actors2[i]);
                                    }
                                }
                            }
                            updateActorCollisions(actors2[i]);
                            updatePlayer(actors2[i]);
                            actors2[i].hitFlag = false;
                            actors2[i].collided = false;
                            if (actors2[i].actorType > 19 && tick % 2 == 0) {
                                updateActor(actors2[i]);
                            }
                        }
                    }
                    // dragY and dragX hold the pixels the hero still has to move. Vertical
                    // movement is finished first, then horizontal, in steps of 3 per frame. Each
                    // value must be a multiple of 3 to reach zero. For example, -4 becomes -1,
                    // then 2, then -1 again, and never settles.
                    if (dragY < 0) {
                        if (player.action == 1) {
                            player.setAnimation(4);
                        } else if (player.direction != 1) {
                            player.direction = 1;
                            player.setAnimation(1);
                        } else if (player.action == 4) {
                            moveHeroTo(1);
                            dragY += 3;
                        } else {
                            backPressed = false;
                        }
                    } else if (dragY > 0) {
                        if (player.action == 0) {
                            player.setAnimation(3);
                        } else if (player.direction != 2) {
                            player.direction = 2;
                            player.setAnimation(0);
                        } else if (player.action == 3) {
                            moveHeroTo(2);
                            dragY -= 3;
                        } else {
                            leftHeld = false;
                        }
                    } else if (dragX < 0) {
                        if (player.facing > 0) {
                            player.facing = -1;
                        }
                        if (player.action == 2) {
                            player.setAnimation(5);
                        }
                        if (player.direction != 3) {
                            player.direction = 3;
                            player.setAnimation(2);
                        } else if (player.action == 5) {
                            moveHeroTo(3);
                            dragX += 3;
                        } else {
                            moveUp = false;
                        }
                    } else if (dragX > 0) {
                        if (player.facing < 0) {
                            player.facing = 1;
                        }
                        if (player.action == 2) {
                            player.setAnimation(5);
                        }
                        if (player.direction != 4) {
                            player.direction = 4;
                            player.setAnimation(2);
                        } else if (player.action == 5) {
                            moveHeroTo(4);
                            dragX -= 3;
                        } else {
                            downPressed = false;
                        }
                    } else {
                        movePending = false;
                        setMenuState(3);
                        applyDirectorState();
                        screenState = 6;
                    }
                    break;
                // tick advances twice per frame in this state. The save happens once, after tick
                // exceeds 20, and bonusGranted keeps it from repeating.
                case -74:
                    tick++;
                    if (tick > 20 && !bonusGranted) {
                        bonusGranted = true;
                        saveTime(currentStage);
                        saveState(currentStage);
                    }
                    break;
                case -30:
                    if (battleActive) {
                        if (queueSize == 0) {
                            battleActive = false;
                            movePending = false;
                            setMenuState(3);
                            screenState = 6;
                        } else {
                            // Each queued actor walks off its remaining deltas by its own speed
                            // per frame, so a delta must be a multiple of that speed to reach
                            // zero. When both deltas are zero and the action is above 2, the actor
                            // counts as arrived and queueSize drops by one. When queueSize reaches
                            // 0, the battle ends in the branch above.
                            for (int i = 0; i < activeCount; i++) {
                                if (moveDeltaX[i] < 0) {
                                    actors2[queueKinds[i]].direction = 1;
                                    chasePlayer(actors2[queueKinds[i]], moveSpeeds[i]);
                                    moveDeltaX[i] += moveSpeeds[i];
                                }
                                if (moveDeltaX[i] > 0) {
                                    actors2[queueKinds[i]].direction = 2;
                                    chasePlayer(actors2[queueKinds[i]], moveSpeeds[i]);
                                    moveDeltaX[i] -= moveSpeeds[i];
                                }
                                if (moveDeltaY[i] < 0) {
                                    actors2[queueKinds[i]].direction = 3;
                                    chasePlayer(actors2[queueKinds[i]], moveSpeeds[i]);
                                    moveDeltaY[i] += moveSpeeds[i];
                                }
                                if (moveDeltaY[i] > 0) {
                                    actors2[queueKinds[i]].direction = 4;
                                    chasePlayer(actors2[queueKinds[i]], moveSpeeds[i]);
                                    moveDeltaY[i] -= moveSpeeds[i];
                                }
                                if ((moveDeltaY[i] == 0) && (moveDeltaX[i] == 0) && (actors2[queueKinds[i]].action > 2)) {
                                    actors2[queueKinds[i]].arrived = true;
                                    setIdleAnim(actors2[queueKinds[i]]);
                                    queueSize--;
                                }
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
            repaint(0, 0, screenWidth, screenHeight);
            serviceRepaints();
            // The frame waits here until pauseFlag becomes nonzero, then clears it so the next
            // frame waits again. The loop below then yields until frameMillis have passed since
            // startTime. With frameMillis 80 and a 30 ms update, that is about 50 ms of yielding.
            // An update that takes longer than frameMillis gets no wait at all.
            while (pauseFlag == 0) {
                Thread.yield();
            }
            pauseFlag = 0;
            while (System.currentTimeMillis() - startTime < frameMillis) {
                Thread.yield();
            }
        }
        // Cleanup runs only after running turns false. finished2 is set before the resources are
        // released and the application exits.
        finished2 = true;
        releaseAll(true);
        stopMusic();
        ARPGMIDlet.exitApp();
    }

    /**
     * Only positive type values are kept, and zero or negative entries load nothing. Images are
     * cached by type value, so each type loads once. Every positive value must be less than
     * type.length, because it indexes an array of that length.
     */
    private void loadEquipImages(byte[] type) {
        int[] equipType = new int[type.length];
        for (int t = 0; t < type.length; t++) {
            if (type[t] > 0) {
                equipType[t] = type[t];
            }
        }
        equipImages = new Image[type.length];
        for (int t = 0; t < type.length; t++) {
            if (equipType[t] > 0) {
                if (equipImages[equipType[t]] == null) {
                    equipImages[equipType[t]] = loadImage(new StringBuffer().append("/").append(equipType[t]).append(".png").toString());
                    System.out.println(new StringBuffer().append("equipType[").append(t).append("]=").append(equipType[t]).toString());
                }
            }
        }
    }

    /**
     * This draws 30 copies at random positions on every call, so the pattern changes each frame.
     */
    private void drawTiledBackground(Graphics g) {
        g.setClip(0, 0, screenWidth, screenHeight);
        for (int i = 0; i < 30; i++) {
            g.drawImage(backgroundImage3, randomInt(screenWidth), randomInt(screenHeight), 0);
        }
    }

    /**
     * Positions are drawn over the full screen height, but the clip keeps only the top 180 pixels.
     * Copies that land lower are not drawn.
     */
    private void drawTopBackground(Graphics g) {
        g.setClip(0, 0, screenWidth, 180);
        for (int i = 0; i < 20; i++) {
            g.drawImage(backgroundImage3, randomInt(screenWidth), randomInt(screenHeight), 0);
        }
    }

    /**
     * The slot is 18x18: a 1-pixel border around a 16x16 fill, lighter single-pixel corners, and a
     * dark top line inside.
     */
    private void drawSlotFrame(Graphics g, int x, int y) {
        g.setColor(0x686666);
        g.fillRect(x, y, 18, 18);
        g.setColor(0x505050);
        g.fillRect(x + 1, y + 1, 16, 16);
        g.setColor(0x818382);
        g.fillRect(x, y, 1, 1);
        g.fillRect(x + 17, y, 1, 1);
        g.fillRect(x, y + 17, 1, 1);
        g.fillRect(x + 17, y + 17, 1, 1);
        g.setColor(0x424040);
        g.fillRect(x + 1, y + 1, 16, 1);
    }

    /**
     * Drawing the text offset by one pixel in four directions before the centre pass gives a
     * 1-pixel outline. In MIDP an anchor of 0 is treated as TOP|LEFT.
     */
    private void drawOutlinedText(Graphics g, String s, int x, int y, int outColor, int innerColor) {
        g.setColor(outColor);
        g.drawString(s, x - 1, y, 0);
        g.drawString(s, x + 1, y, 0);
        g.drawString(s, x, y - 1, 0);
        g.drawString(s, x, y + 1, 0);
        g.setColor(innerColor);
        g.drawString(s, x, y, 0);
    }

    private void drawOutlinedTextWithAnchor(Graphics g, String s, int x, int y, int outColor, int innerColor, int anchor) {
        g.setColor(outColor);
        g.drawString(s, x - 1, y, anchor);
        g.drawString(s, x + 1, y, anchor);
        g.drawString(s, x, y - 1, anchor);
        g.drawString(s, x, y + 1, anchor);
        g.setColor(innerColor);
        g.drawString(s, x, y, anchor);
    }

    /**
     * listRecordStores returns null when this suite owns no record stores. That case is reported
     * as not found.
     */
    private boolean hasRecordStore(String s) {
        String as[] = RecordStore.listRecordStores();
        if (as != null) {
            for (byte i = 0; i < as.length; i++) {
                if (as[i].equals(s)) {
                    return true;
                }
            }

            return false;
        } else {
            return false;
        }
    }

    private void showDialog(int id) {
        // Each case resets menuCursor and switches screenState. Most also set menuX to the screen
        // width and restart tick at 0 for the new screen. An id not listed here changes nothing.
        switch (id) {
            case 0:
                menuCursor = 0;
                String s = "\u6b63\u7248\u6fc0\u6d3b";
                if (creditLevel == 1 || creditLevel == 2) {
                    s = "\u5347\u7ea7\u670d\u52a1";
                } else if (creditLevel == 3) {
                    s = "\u6b63\u7248\u6fc0\u6d3b\u6210\u529f";
                }
                dialogLines2 = wrapText(new StringBuffer().append(s).append("\n").append("\u5957\u9910\u4ecb\u7ecd\n").append("\u83b7\u5f97\u91d1\u5e01\n").append("\u8d2d\u4e70\u88c5\u5907\n").append("\u65e0\u5fe7\u4fdd\u5b58\n").append("\u66f4\u591a\u670d\u52a1\n").toString(), screenWidth, font, '\n');
                screenState = 47;
                menuX = screenWidth;
                tick = 0;
                break;
            case 1:
                menuCursor = 0;
                if (selectArrow == null) {
                    selectArrow = loadImage("/selarr.png");
                }
                menuCursor = 0;
                screenState = 39;
                autoSaveDone = true;
                menuX = screenWidth;
                tick = 0;
                break;
            case 2:
                menuCursor = 0;
                // The upgrade cost grows with potionLevel. At level 3 it needs level 30 and
                // 10000*3*3 = 90000 gold.
                dialogLines2 = wrapText(new StringBuffer().append("\u5f53\u524d\u836f\u6c34\u7b49\u7ea7\u4e3a").append(potionLevel).append("\u7ea7\uff0c\u9700\u8981").append(potionLevel * 10).append("\u7ea7\u548c").append(10000 * potionLevel * potionLevel).append("\u91d1\u5e01\uff0c\u786e\u5b9a\u8981\u5347\u7ea7\u836f\u6c34\u5417\uff1f").toString(), screenWidth - 20, font, '\n');
                screenState = 92;
                break;
            case 3:
                menuCursor = 0;
                dialogLines2 = wrapText("\u8d2d\u4e70\u5b9d\u77f3[\u91d1\u5e01\u8d2d\u4e70]\n\u8d2d\u4e70\u836f\u6c34[\u91d1\u5e01\u8d2d\u4e70]\n\u5347\u7ea7\u836f\u6c34[\u91d1\u5e01\u8d2d\u4e70]\n", screenWidth - 10, font, '\n');
                screenState = 50;
                menuX = screenWidth;
                tick = 0;
                break;
            case 5:
                menuCursor = 0;
                dialogLines2 = wrapText("\u591a\u500d\u7ecf\u9a8c\n\u62e5\u6709\u4e09\u4e2a\u5b58\u6863\n\u6389\u5b9d\u52a0\u500d\n\u5b9d\u77f3\u9053\u5177\n\u5408\u6210\u88c5\u5907\n\u8d2d\u4e70\u6280\u80fd\n\u8d2d\u4e70\u7b49\u7ea7\n", screenWidth, font, '\n');
                screenState = 48;
                menuX = screenWidth;
                tick = 0;
                break;
            case 7:
                menuCursor = 0;
                dialogLines2 = wrapText("\u8ba2\u8d2d4\u5143\u5168\u7a0b\u5957\u9910\n\u8ba2\u8d2d6\u5143\u9ad8\u7ea7\u5957\u9910\n\u8ba2\u8d2d8\u5143VIP\u5957\u9910\n", screenWidth, font, '\n');
                screenState = -64;
                menuX = screenWidth;
                tick = 0;
                break;
            case 9:
                dialogLines2 = wrapText("\u6b63\u7248\u6fc0\u6d3b\n\u5957\u9910\u4ecb\u7ecd\n", screenWidth, font, '\n');
                screenState = -58;
                packageType = 2;
                menuX = screenWidth;
                tick = 0;
                break;
            case 8:
                menuCursor = 0;
                dialogLines2 = wrapText("4\u5143\u5168\u7a0b\u5957\u9910\u670d\u52a1\n6\u5143\u9ad8\u7ea7\u5957\u9910\u670d\u52a1\n8\u5143VIP\u5957\u9910\u670d\u52a1\n", screenWidth, font, '\n');
                screenState = -54;
                menuX = screenWidth;
                tick = 0;
                break;
            case 10:
                dialogLines2 = wrapText("\u5347\u7ea7\u4e3a\u9ad8\u7ea7\u5957\u9910\n\u5347\u7ea7\u4e3aVIP\u5957\u9910\n", screenWidth, font, '\n');
                screenState = -59;
                menuX = screenWidth;
                tick = 0;
                break;
            case 11:
                dialogLines2 = wrapText("\u5347\u7ea7\u4e3aVIP\u5957\u9910\n", screenWidth, font, '\n');
                screenState = -60;
                menuX = screenWidth;
                tick = 0;
                break;
        }
    }

    public void logMessage(String message) {
        System.out.println(message);
    }

    /**
     * This grants 3000 gold and 10 of each potion in slot 0, then sets creditLevel 1. It saves to
     * slot 1 or 2 when menuIndex selects it, and to slot 0 otherwise. The saved slot is marked
     * filled with the current level. The figures in the message below are written in separately,
     * so they must be changed together with the grants.
     */
    private void activateBasicSubscription() {
        phase2++;
        player.gold += 3000;
        activated = true;
        hpPotions[0] += 10;
        mpPotions[0] += 10;
        creditLevel = 1;
        packageType = 0;
        saveExp();
        // The record, time and state for the chosen slot are written before slotFilled and
        // slotLevels are updated.
        if (menuIndex == 1) {
            recordTime(1);
            saveTime(1);
            saveState(1);
            slotFilled[1] = 1;
            slotLevels[1] = player.level;
        } else if (menuIndex == 2) {
            recordTime(2);
            saveTime(2);
            saveState(2);
            slotFilled[2] = 1;
            slotLevels[2] = player.level;
        } else {
            recordTime(0);
            saveTime(0);
            saveState(0);
            slotFilled[0] = 1;
            slotLevels[0] = player.level;
        }
        // cooldownTicks is set to 10 before the result dialog is shown.
        cooldownTicks = 10;
        dialogLines2 = wrapText("\u606d\u559c\u60a8\u8ba2\u8d2d4\u5143\u5168\u7a0b\u5957\u9910\u670d\u52a1\u6210\u529f\u3002\u60a8\u5df2\u83b7\u5f97\u6c38\u4e45\u6e38\u620f\u5f00\u542f\uff08\u5f00\u901a\u6240\u6709\u5267\u60c5\u5730\u56fe\uff09\uff0c\u91d1\u94b1\u6389\u843d\u52a0\u500d\uff0c\u91d1\u5e01"
                + 3000 + "\uff0c\u589e\u52a0\u5230\u4e09\u4e2a\u5b58\u50a8\u6863\u4f4d\uff0c\u751f\u547d\u836f\u6c34"
                + 10 + "\u4e2a,\u9b54\u6cd5\u836f\u6c34" + 10
                + "\u4e2a \u8c6a\u60c5\u793c\u5305\u3002\n\u81ea\u52a8\u4fdd\u5b58\u6210\u529f\uff0c\n\u8bf7\u60a8\u653e\u5fc3\u6e38\u620f\u3002", screenWidth - 5, font, '\n');
        screenState = -51;
    }

    /**
     * This grants 10000 gold and 20 of each potion, sets creditLevel 2, and raises expMultiplier
     * by one up to a cap of 4. The slot choice and save order are the same as in the basic grant.
     */
    private void activateAdvancedSubscription() {
        phase2++;
        player.gold += 10000;
        activated = true;
        // expMultiplier is static and survives repeated grants, so the cap keeps it at no more
        // than 4.
        expMultiplier++;
        if (expMultiplier > 4) {
            expMultiplier = 4;
        }
        creditLevel = 2;
        hpPotions[0] += 20;
        mpPotions[0] += 20;
        saveExp();
        packageType = 0;
        if (menuIndex == 1) {
            recordTime(1);
            saveTime(1);
            saveState(1);
            slotFilled[1] = 1;
            slotLevels[1] = player.level;
        } else if (menuIndex == 2) {
            recordTime(2);
            saveTime(2);
            saveState(2);
            slotFilled[2] = 1;
            slotLevels[2] = player.level;
        } else {
            recordTime(0);
            saveTime(0);
            saveState(0);
            slotFilled[0] = 1;
            slotLevels[0] = player.level;
        }
        cooldownTicks = 10;
        dialogLines2 = wrapText("\u606d\u559c\u60a8\u8ba2\u8d2d6\u5143\u9ad8\u7ea7\u5957\u9910\u670d\u52a1\u6210\u529f\u3002\u60a8\u5df2\u83b7\u5f97\u6c38\u4e45\u6e38\u620f\u5f00\u542f\uff08\u5f00\u901a\u6240\u6709\u5267\u60c5\u5730\u56fe\uff09\uff0c\u91d1\u5e01\u65e0\u9650\uff08\u83b7\u5f97\u91d1\u5e01\u514d\u8d39\uff09\uff0c\u7ecf\u9a8c\u52a0\u500d\uff0c\u91d1\u94b1\u6389\u843d\u52a0\u500d\uff0c\u91d1\u5e01"
                + 10000 + "\uff0c\u589e\u52a0\u5230\u4e09\u4e2a\u5b58\u50a8\u6863\u4f4d\uff0c\u751f\u547d\u836f\u6c34"
                + 20 + "\u4e2a,\u9b54\u6cd5\u836f\u6c34" + 20
                + "\u4e2a\u8c6a\u60c5\u793c\u5305\u3002\n\u81ea\u52a8\u4fdd\u5b58\u6210\u529f\uff0c\n\u8bf7\u60a8\u653e\u5fc3\u6e38\u620f\u3002", screenWidth - 5, font, '\n');
        screenState = -52;
    }
}
