import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

public class GameCanvas extends Canvas implements Runnable {
    public int keyState;
    public static Image[] images;
    public final byte[] tileData;
    public final byte baseAttack;
    public final byte gridBase;
    public static Image background2;
    public final byte cellSize;
    public final byte tileSize;
    public int health;
    public int attemptCount;
    public int flagShown;
    public boolean loadingFlag;
    public boolean firstBadgeShown;
    public int dragX;
    public int dragY;
    public final byte kind;
    private RecordStore saveStore;
    private Image rightPadImage;
    public static int damageTimer;
    private final byte actionCode;
    private String currentText;
    private String expMaxText;
    private final byte difficulty;
    private Image background4;
    public static boolean paused;
    public static QuestData currentMission;
    private Image frameImage;
    private Image archerImage;
    private Image backdropImage;
    public static Image[] spriteImages;
    private Image hpBarFill;
    private Image mpBarFill;
    private Image expBarFill;
    private Image avatarImage;
    private Image backgroundImage;
    private Image[] badgeImages;
    private String[] labels3;
    public static byte screenState;
    public boolean finished;
    public static ScriptLoader dialogLoader;
    public static int screenWidth;
    public static int screenHeight;
    public Image[] loadImages;
    public static Actor hero;
    public static Actor[] actors2 = new Actor[30];
    public static int cameraX;
    public static int cameraY;
    public int mapCols;
    public int mapRows;
    public int tileWidth;
    public int tileHeight;
    public int lastHitIndex;
    public int lastTileIndex;
    public static int frameCounter3;
    public int idleCounter;
    public static int gameState;
    /**
     * The kind of slot 2 selects the current map's sprite layout and its exit rules.
     */
    public static Entity[] actor2 = new Entity[7];
    public String[] labels4;
    public int[] labelIds;
    public int animFrame;
    public boolean selectionActive;

    /**
     * Draws the extra sprites placed on the current map.
     */
    private void drawTowerSprites(Graphics g) {
        // Positions are given in tiles, then converted to pixels and shifted by the camera.
        // frameCounter3 / 2 % 3 makes the sprites bob through 0 to 2 px, changing every second
        // frame: 10 gives 5 % 3 = 2.
        switch (actor2[2].kind) {
            case 0:
                drawSprite(g, frameImage, 1 * tileWidth + cameraX + frameCounter3 / 2 % 3, 4 * tileHeight + cameraY - 8, 0);
                break;

            case 1:
                g.drawImage(archerImage, 13 * tileWidth + cameraX + 8, 1 * tileHeight + cameraY + frameCounter3 / 2 % 3 + 3, 0);
                g.drawImage(frameImage, 27 * tileWidth + cameraX + frameCounter3 / 2 % 3, 11 * tileHeight + cameraY - 8, 0);
                break;

            case 2:
                g.drawImage(backdropImage, 11 * tileWidth + cameraX + 8, 21 * tileHeight + cameraY + frameCounter3 / 2 % 3, 0);
                g.drawImage(archerImage, 12 * tileWidth + cameraX + 8, 1 * tileHeight + cameraY + frameCounter3 / 2 % 3 + 3, 0);
                drawSprite(g, frameImage, 1 * tileWidth + cameraX + frameCounter3 / 2 % 3, 7 * tileHeight + cameraY - 8, 0);
                break;

            case 3:
                g.drawImage(frameImage, 17 * tileWidth + cameraX + frameCounter3 / 2 % 3, 8 * tileHeight + cameraY - 8, 0);
                break;

            case 4:
                g.drawImage(archerImage, 10 * tileWidth + cameraX + 8, 2 * tileHeight + cameraY + frameCounter3 / 2 % 3 + 3, 0);
                g.drawImage(backdropImage, 17 * tileWidth + cameraX + 8, 28 * tileHeight + cameraY + frameCounter3 / 2 % 3, 0);
                drawSprite(g, frameImage, 1 * tileWidth + cameraX + frameCounter3 / 2 % 3, 9 * tileHeight + cameraY - 8, 0);
                break;

            case 5:
                g.drawImage(frameImage, 17 * tileWidth + cameraX + frameCounter3 / 2 % 3, 8 * tileHeight + cameraY - 8, 0);
                break;

            case 6:
                g.drawImage(backdropImage, 19 * tileWidth + cameraX + 8, 19 * tileHeight + cameraY + frameCounter3 / 2 % 3, 0);
                g.drawImage(backdropImage, 10 * tileWidth + cameraX + 8, 19 * tileHeight + cameraY + frameCounter3 / 2 % 3, 0);
                drawSprite(g, frameImage, 1 * tileWidth + cameraX + frameCounter3 / 2 % 3, 9 * tileHeight + cameraY - 8, 0);
                break;

            case 7:
                g.drawImage(archerImage, 14 * tileWidth + cameraX + 8, 2 * tileHeight + cameraY + frameCounter3 / 2 % 3 + 3, 0);
                g.drawImage(archerImage, 20 * tileWidth + cameraX + 8, 2 * tileHeight + cameraY + frameCounter3 / 2 % 3 + 3, 0);
                g.drawImage(frameImage, 32 * tileWidth + cameraX + frameCounter3 / 2 % 3, 32 * tileHeight + cameraY - 8, 0);
                break;

            case 8:
                g.drawImage(archerImage, 3 * tileWidth + cameraX + 8, 2 * tileHeight + cameraY + frameCounter3 / 2 % 3 + 3, 0);
                g.drawImage(backdropImage, 16 * tileWidth + cameraX, 16 * tileHeight + cameraY + frameCounter3 / 2 % 3, 0);
                break;

            case 9:
                g.drawImage(archerImage, 14 * tileWidth + cameraX + 8, 18 * tileHeight + cameraY + frameCounter3 / 2 % 3 + 3, 0);
                g.drawImage(backdropImage, 25 * tileWidth + cameraX, 27 * tileHeight + cameraY + frameCounter3 / 2 % 3, 0);
                break;

            case 10:
                g.drawImage(archerImage, 28 * tileWidth + cameraX + 8, 18 * tileHeight + cameraY + frameCounter3 / 2 % 3 + 3, 0);
                break;

            case 11:
                g.drawImage(archerImage, 12 * tileWidth + cameraX + 8, 2 * tileHeight + cameraY + frameCounter3 / 2 % 3 + 3, 0);
                g.drawImage(backdropImage, 12 * tileWidth + cameraX + 8, 22 * tileHeight + cameraY + frameCounter3 / 2 % 3, 0);
                break;

            case 12:
                g.drawImage(backdropImage, 12 * tileWidth + cameraX + 8, 27 * tileHeight + cameraY + frameCounter3 / 2 % 3, 0);
                break;

            default:
                break;
        }
    }

    private void onPress(int x, int y) {
        // A press counts only in gameState 3, the state enterStage leaves behind.
        if (gameState != 3) {
            return;
        }
        finished = true;
        dragX = x;
        dragY = y;
        screenState = 108;
        notifyState(0x4);
    }

    private void drawHud(Graphics g) {
        // animated indicator: four frames of 13 pixels each
        g.setClip(1, screenHeight - 15, 7, 13);
        // animFrame is raised before the test, so each strip row stays up for 4 draws. Row 0
        // covers 16, 1, 2 and 3, because 16 resets the count to 0.
        animFrame++;
        if (animFrame < 4) {
            // The 7x13 clip is a window, and shifting the image up by 13 * k shows row k of the
            // strip.
            g.drawImage(rightPadImage, 1, screenHeight - 15 - 0 * 13, 0);
        } else if (animFrame < 8) {
            g.drawImage(rightPadImage, 1, screenHeight - 15 - 1 * 13, 0);
        } else if (animFrame < 12) {
            g.drawImage(rightPadImage, 1, screenHeight - 15 - 2 * 13, 0);
        } else if (animFrame < 16) {
            g.drawImage(rightPadImage, 1, screenHeight - 15 - 3 * 13, 0);
        } else if (animFrame >= 16) {
            g.drawImage(rightPadImage, 1, screenHeight - 15 - 0 * 13, 0);
            animFrame = 0;
        }
        // The clip must be reset to the full screen, or the HUD would be cut to the indicator
        // window.
        g.setClip(0, 0, screenWidth, screenHeight);
        g.drawImage(backgroundImage, 0, 0, 0);
        g.drawImage(avatarImage, 27, 21, 0);
        g.drawImage(background2, screenWidth, screenHeight, Graphics.BOTTOM | Graphics.RIGHT);
        if (firstBadgeShown) {
            g.drawImage(badgeImages[1], 39, 3, 0);
        }
        if (loadingFlag) {
            g.drawImage(badgeImages[2], 58, 3, 0);
        }
        // Bar widths scale the stat to the bar length, so maxHp and maxMp must not be zero. With
        // hp 30 of 60 the bar is 26 of 52 px.
        g.setClip(37, 23, (hero.hp * 52) / hero.maxHp, 6);
        g.drawImage(hpBarFill, 37, 23, 0);
        g.setClip(33, 31, (hero.mp * 50) / hero.maxMp, 6);
        g.drawImage(mpBarFill, 33, 31, 0);
        if (hero.level == 0x1) {
            g.setClip(29, 39, (hero.exp * 47) / expForLevel(hero.level), 6);
            g.drawImage(expBarFill, 29, 39, 0);
        } else {
            // Past level 1 the bar shows progress between the previous and the current threshold.
            // With exp 150 and thresholds 100 and 200, the width is 50 * 47 / 100 = 23 px.
            g.setClip(29, 39, ((hero.exp - expForLevel(hero.level - 0x1)) * 47) / (expForLevel(hero.level) - expForLevel(hero.level - 0x1)), 6);
            g.drawImage(expBarFill, 29, 39, 0);
        }
    }

    /**
     * Draws the name and the layered health bar of the selected actor.
     */
    public void drawTargetBar(Graphics g) {
        g.setClip(0, 0, screenWidth, screenHeight);
        if (selectionActive) {
            // Slot 0 is never shown, and -1 means no target.
            if (lastHitIndex > 0) {
                if (actors2[lastHitIndex].hp > 0) {
                    // The name is shown only while the target is alive.
                    drawOutlinedText(g, labels3[actors2[lastHitIndex].nameId], 10, screenHeight - 8 - 20, 0xffffffff, 0);
                }
                // One layer per 100 hp: red under yellow for 1 to 100, yellow under green for 101
                // to 200, and green under blue for 201 to 300. At 250 hp the bar is full green
                // with 50 px of blue. Later blocks also run for lower hp, but their widths are
                // zero or negative and draw nothing. Above 300 hp no bar is drawn.
                if (actors2[lastHitIndex].hp <= 100) {
                    g.setColor(0xff4305);
                    g.setClip(10, (screenHeight - 10), 100, 3);
                    g.fillRect(10, (screenHeight - 10), 100, 3);
                    g.setColor(0xffd62a);
                    g.setClip(10, (screenHeight - 10), actors2[lastHitIndex].hp, 3);
                    g.fillRect(10, (screenHeight - 10), actors2[lastHitIndex].hp, 3);
                }
                if (actors2[lastHitIndex].hp <= 200) {
                    if (actors2[lastHitIndex].hp > 100) {
                        g.setColor(0xffd62a);
                        g.setClip(10, (screenHeight - 10), 100, 3);
                        g.fillRect(10, (screenHeight - 10), 100, 3);
                    }
                    g.setColor(0x1fff00);
                    g.setClip(10, (screenHeight - 10), actors2[lastHitIndex].hp - 100, 3);
                    g.fillRect(10, (screenHeight - 10), actors2[lastHitIndex].hp - 100, 3);
                }
                if (actors2[lastHitIndex].hp <= 300) {
                    if (actors2[lastHitIndex].hp > 200) {
                        g.setColor(0x1fff00);
                        g.setClip(10, (screenHeight - 10), 100, 3);
                        g.fillRect(10, (screenHeight - 10), 100, 3);
                    }
                    g.setColor(255);
                    g.setClip(10, (screenHeight - 10),  (actors2[lastHitIndex].hp - 200), 3);
                    g.fillRect(10, (screenHeight - 10),  (actors2[lastHitIndex].hp - 200), 3);
                }
            }
        }
    }

    private void enterStage(int newMapId) {
        screenState = 42;
        loadImages = new Image[2];
        for (int i = 0; i < loadImages.length; i++) {
            if (loadImages[i] == null) {
                loadImages[i] = loadImage("/load" + i + ".png");
            }
        }
        idleCounter = 0;
        // The script file is named by labels4 at the index returned by indexOfTile.
        loadScript(dialogLoader, "/" + labels4[newMapId]);
        // gameState 3 is the only state in which onPress reacts.
        gameState = 3;
    }

    public int indexOfTile(int tileId) {
        // Returns the first exit whose tile matches and that has a script name, or -1 if none
        // does. labels4 must be at least as long as labelIds.
        for (int i = 0; i < labelIds.length; i++) {
            if (tileId == labelIds[i] && labels4[i] != null) {
                return i;
            }
        }
        return -1;
    }

    public void moveHeroTo(int dir) {
        hero.setDirection(dir);
        lastHitIndex = -1;
        // Tile under the centre of the hero's hitbox, as row * mapCols + col. With 16x16 tiles,
        // mapCols 30 and a centre of (40, 72), this is 4 * 30 + 2 = 122.
        int tileIndex = ((hero.y + hero.boxOffsetY + hero.boxHeight / 2) / tileHeight) * mapCols + (hero.x + hero.boxOffsetX + hero.boxWidth / 2) / tileWidth;
        int i = indexOfTile(tileIndex);
        // an exit is taken only when walking towards the map edge it lies on
        if ((i != -1) && (lastTileIndex != tileIndex) && (gameState == 0x5) && ((hero.dir == 1) || (hero.dir == 2 && hero.y / tileHeight > mapRows - 22) || (hero.dir == 3 && hero.x / tileWidth < 0x4) || (hero.dir == 4 && hero.x / tileWidth > mapCols - 0x4))) {
            if (actor2[2].kind != 1 && actor2[2].kind != 2 && actor2[2].kind != 4 && actor2[2].kind != 6 && actor2[2].kind != 8
                    && actor2[2].kind != 9) {
                enterStage(i);
                return;
            }
            if (actor2[2].kind == 1) {
                if (i != 0 && i != 1) {
                    if (i == 2 || i == 3) {
                        enterStage(i);
                        return;
                    }
                    if (i == 4 || i == 5) {
                        // health counts the tries here, so t90 plays only on the first one.
                        health++;
                        if (health < 2) {
                            loadScript(dialogLoader, "/t90.s");
                        }
                    }
                } else {
                    // After quest 2 the first try only plays t99, since attemptCount starts the
                    // count at 1, and the second try enters.
                    if (currentMission.questId > 2) {
                        attemptCount++;
                        if (attemptCount < 2) {
                            loadScript(dialogLoader, "/t99.s");
                        } else {
                            enterStage(i);
                        }
                        return;
                    }
                    setSection("外面很危险不能通过");
                }
            } else if (actor2[2].kind == 2) {
                if (i != 0 && i != 1 && i != 2) {
                    if (i != 3 && i != 4 && i != 5) {
                        enterStage(i);
                        return;
                    }
                    if (currentMission.questId > 4) {
                        enterStage(i);
                        return;
                    }
                    setSection("还不能通过");
                } else {
                    if (currentMission.questId > 6) {
                        enterStage(i);
                        return;
                    }
                    setSection("还不能通过");
                }
            } else if (actor2[2].kind == 4) {
                if (i != 5 && i != 6) {
                    if (i != 0 && i != 1 && i != 2 && i != 3 && i != 4) {
                        enterStage(i);
                        return;
                    }
                    // Quest ids 17 to 20 keep these exits shut even though they are above the
                    // threshold; the same rule applies for kinds 6, 8 and 9.
                    if (currentMission.questId > 9 && currentMission.questId != 17 && currentMission.questId != 18
                            && currentMission.questId != 19 && currentMission.questId != 20) {
                        enterStage(i);
                        return;
                    }
                    setSection("还不能通过");
                } else if (currentMission.questId > 8) {
                    // Exits 5 and 6 also need hero level 20 or more. Script t79 plays the first
                    // time they are refused and t80 every time after.
                    if (hero.level > 19) {
                        enterStage(i);
                        return;
                    }
                    if (flagShown == 0) {
                        loadScript(dialogLoader, "/t79.s");
                        flagShown = 1;
                    } else {
                        loadScript(dialogLoader, "/t80.s");
                    }
                } else {
                    setSection("还不能通过");
                }
            } else if (actor2[2].kind == 6) {
                if (i != 0 && i != 1 && i != 2) {
                    enterStage(i);
                    return;
                }
                if (currentMission.questId > 12 && currentMission.questId != 17 && currentMission.questId != 18
                        && currentMission.questId != 19 && currentMission.questId != 20) {
                    enterStage(i);
                    return;
                }
                setSection("还不能通过");
            } else if (actor2[2].kind == 8) {
                if (i != 3 && i != 4 && i != 5) {
                    enterStage(i);
                    return;
                }
                if (currentMission.questId > 11 && currentMission.questId != 17 && currentMission.questId != 18
                        && currentMission.questId != 19 && currentMission.questId != 20) {
                    enterStage(i);
                    return;
                }
                setSection("还不能通过");
            } else if (actor2[2].kind == 9) {
                if (i != 3 && i != 4 && i != 5) {
                    enterStage(i);
                    return;
                }
                if (currentMission.questId > 13 && currentMission.questId != 17 && currentMission.questId != 18
                        && currentMission.questId != 19 && currentMission.questId != 20) {
                    enterStage(i);
                    return;
                }
                setSection("还不能通过");
            }
        }
        // Stored only after the exit check, so standing on an exit tile fires it once; it can fire
        // again only after the hero has stood on another tile.
        lastTileIndex = tileIndex;
        // The direction read before moving is put back after move and stepBack, whatever they did
        // to it.
        byte savedDir = hero.dir;
        hero.move(hero.dir);
        if (isBlocked(hero)) {
            stepBack(hero.dir);
        }
        hero.setDirection(savedDir);
    }

    public static void applyDamage(Actor attacker) {
        // While damageTimer is positive the hero cannot be hurt.
        if (damageTimer > 0) {
            return;
        }
        // When defense meets or beats attack, the hit still deals 0 to 3. With attack 12, defense
        // 15 and frameCounter3 at 9, the damage is 1.
        int damage = attacker.attack - hero.defense;
        if (damage <= 0) {
            damage = Math.abs(frameCounter3 % 4);
        }
        hero.hp -= damage;
        hero.lastDamage = damage;
        hero.hurtTimer = 0x14;
        int anim = 0;
        if (hero.hp > 0) {
            switch (hero.dir) {
                case 1:
                    anim = 0xd;
                    break;

                case 2:
                    anim = 0xc;
                    break;

                case 3:
                    anim = 0xe;
                    // Left and right share animation 14, and facing mirrors it.
                    hero.facing = -1 ;
                    break;

                case 4:
                    anim = 0xe;
                    hero.facing = 1 ;
                    break;

                default:
                    break;
            }
            // setAnimation is called only when the animation changes. restartAnimation is set
            // either way, so an ongoing hurt animation replays.
            if (hero.animation != anim) {
                hero.restartAnimation = true;
                hero.setAnimation(anim);
            }
            hero.restartAnimation = true;
        } else {
            switch (hero.dir) {
                case 1:
                    anim = 0xd;
                    break;

                case 2:
                    anim = 0xc;
                    break;

                case 3:
                    anim = 0xe;
                    hero.facing = -1 ;
                    break;

                case 4:
                    anim = 0xe;
                    hero.facing = 1 ;
                    break;

                default:
                    break;
            }
            if (hero.animation != anim) {
                hero.restartAnimation = true;
                hero.setAnimation(anim);
            }
            // On death hp is clamped to 0 and mp is halved with truncation, so 7 becomes 3.
            // Resetting frameCounter3 also restarts the bob phase of the map sprites.
            frameCounter3 = 0;
            hero.hp = 0;
            hero.mp /= 0x2;
            screenState = 13;
        }
    }

}
