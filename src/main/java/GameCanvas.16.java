import java.util.Random;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

public class GameCanvas extends Canvas implements Runnable {

    public static byte[] bagSlots;
    public static byte[] bagRarity;
    public static byte[] bagLevels;

    public static Image titleImage;
    public static Image backdropImage;
    private Image cursorImage;
    private Image effectImage, background2, cardImage;
    private Image cursorImage3;
    public Image background3;
    private Image frameCorner2;
    public static Image bulletImage;
    public static Image[] effectImages;

    public static Character[] characters = new Character[7];

    public static Bullet[] actors = new Bullet[30];
    public static Bullet player;
    public static PopEffect[] effects = new PopEffect[10];
    public static int actorCount, effectCount, cameraX, cameraY;

    public int lastHitIndex;

    private RecordStore recordStore;
    public static Image[] images;
    public int mapIndex;

    public String[] helpTexts = {"下载{青蛇醉红尘}"};
    public String errorText, statusText, statusText2;
    public boolean leftHeld, rightHeld, firstBadgeShown;
    public static byte screenState;
    public final byte baseGold, difficulty, bagSize;

    public static int gameState;

    public Graphics graphics;

    public final Font font;
    public final Font labelFont;
    public final int lineHeight;
    public static int screenWidth, screenHeight;
    public int scrollX;
    public int tick;

    public static Script dialogLoader;
    private static byte phase2;

    private void drawPanelFrame(Graphics graphics, int x, int y, int w, int h) {
        graphics.setFont(font);
        graphics.setColor(16771512);
        // Edge lines stop 6 pixels short of each corner so the corner images can cover the ends.
        graphics.drawLine(x + 6, y, x + w - 6, y);
        graphics.drawLine(x + 6, y + h - 1, x + w - 6, y + h - 1);
        graphics.drawLine(x, y + 6, x, y + h - 6);
        graphics.drawLine(x + w - 1, y + 6, x + w - 1, y + h - 6);
        graphics.setColor(255, 255, 255);
        graphics.fillRect(x + 1, y + 1, w - 2, h - 2);
        graphics.setColor(4072724);
        // A panel within 5 pixels of the full screen size gets the darker fill.
        if (w > screenWidth - 5 && h > screenHeight - 5)
            graphics.setColor(3416598);
        graphics.fillRect(x + 2, y + 2, w - 4, h - 4);
        graphics.drawImage(frameCorner2, x, y, 0);
        // Anchors are bit sums: 24 is TOP | RIGHT, 36 is BOTTOM | LEFT, and 40 is BOTTOM | RIGHT.
        drawCornerTopRight(graphics, frameCorner2, x + w, y, 24);
        drawCornerBottomLeft(graphics, frameCorner2, x, y + h, 36);
        drawCornerBottomRight(graphics, frameCorner2, x + w, y + h, 40);
    }

    private void drawDialogFrame(Graphics graphics, int x, int y, int w, int h, int blinkDir) {
        graphics.setFont(font);
        graphics.setColor(16771512);
        graphics.drawLine(x + 6, y, x + w - 6, y);
        graphics.drawLine(x + 6, y + h - 1, x + w - 6, y + h - 1);
        graphics.drawLine(x, y + 6, x, y + h - 6);
        graphics.drawLine(x + w - 1, y + 6, x + w - 1, y + h - 6);
        graphics.setColor(255, 255, 255);
        graphics.fillRect(x + 1, y + 1, w - 2, h - 2);
        graphics.setColor(3416598);
        graphics.fillRect(x + 2, y + 2, w - 4, h - 4);
        graphics.drawImage(frameCorner2, x, y, 0);
        drawCornerTopRight(graphics, frameCorner2, x + w, y, 24);
        drawCornerBottomLeft(graphics, frameCorner2, x, y + h, 36);
        drawCornerBottomRight(graphics, frameCorner2, x + w, y + h, 40);

        // A negative blinkDir draws no portrait. 0 places it at the left edge and any other value
        // at the right edge. It sits 3 pixels above a space of two text lines plus 10.
        if (blinkDir >= 0) {
            if (blinkDir == 0) {
                graphics.drawImage(background3, 0,
                        screenHeight - 2 * lineHeight - 10 - background3.getHeight() - 3, 0);
                graphics.drawImage(cursorImage3, 23, y - cursorImage3.getHeight() + 2, 0);
            } else {
                graphics.drawImage(background3, screenWidth - background3.getWidth(),
                        screenHeight - 2 * lineHeight - 10 - background3.getHeight() - 3, 0);
                graphics.drawImage(cursorImage3, screenWidth - 23, y - cursorImage3.getHeight() + 2, 0);
            }
        }
    }

    // ---- fade transition ----
    public int tileX, tileY, tileW, tileH;
    private void drawFadeTransition(Graphics graphics, int phase, int palette) {
        graphics.setColor(0);
        graphics.setClip(0, 0, screenWidth, screenHeight);
        // A 15 by 20 grid of 16-pixel cells covers 240 by 320 pixels. Each cell draws a tileW by
        // tileH block offset by tileX and tileY.
        for (int col = 0; col < 15; col++)
            for (int row = 0; row < 20; row++)
                graphics.fillRect(tileX + col * 16, tileY + row * 16, tileW, tileH);

        if (phase == 0) {
            for (int s = 0; s < 3; s++) {
                if (tileX >= 0) tileX--;
                if (tileW < 16) tileW++;
                if (tileY >= 0) tileY--;
                if (tileH < 16) { tileH++; }
                else {
                    // Once tileH has reached 16, every remaining step of this loop calls
                    // startLevel, so it can run up to three times in one call, and again on each
                    // later call in phase 0.
                    startLevel(characters[2].kind > 0 ? 1 : 0);
                    damageTimer = -1;
                    player.setAnim(0);
                }
            }
        } else if (phase == 1) {
            for (int s = 0; s < 3; s++) {
                // Phase 1 moves the offset toward 8 while the size shrinks toward 0, so each block
                // closes toward the middle of its cell.
                if (tileX < 8) tileX++;
                if (tileW > 0) tileW--;
                if (tileY < 8) tileY++;
                if (tileH > 0) tileH--;
            }
        }
    }

    private int findNearestEnemy() {
        int[] ids = new int[actorCount];
        int count = 0, bestDist = 0, best = 0;
        for (int i = 1; i < actorCount; i++) {
            if (actors[i].type > 19 && actors[i].type != 25
                    && actors[i].alive && isTargetable(actors[i]) && i != frameCounter4) {
                // Each candidate is stored at its own index, and zero marks a slot that is not a
                // candidate. This works only because the loop starts at 1, so index 0 is never a
                // candidate.
                ids[i] = i;
                count++;
            }
        }
        // -1 means no living, targetable enemy of type above 19 (other than 25) exists besides
        // frameCounter4.
        if (count == 0) return -1;
        for (int k = 0; k < ids.length; k++) {
            if (ids[k] > 0) {
                int dx = player.getX() - actors[ids[k]].getX();
                int dy = player.getY() - actors[ids[k]].getY();
                int d = dx * dx + dy * dy;
                if (d > bestDist) { bestDist = d; best = ids[k]; }
            }
        }
        return best;
    }

    // big-endian int from the first four bytes
    public static int bytesToInt(byte[] b) {
        // Only b[0] skips the mask because shifting a byte left by 24 already discards its
        // sign-extended bits; the other bytes need & 0xff, or a byte such as 0xFF would widen to
        // -1 and set every higher bit. Example: {0x01, 0x02, 0x03, 0x04} gives 0x01020304. At
        // least four bytes are required.
        return (b[0] << 24) | ((b[1] & 0xff) << 16) | ((b[2] & 0xff) << 8) | (b[3] & 0xff);
    }

    // ---- scrolling text ----
    public void drawScrollingText(Graphics g, String[] lines, int x, int y, int w, int h) {
        int oldColor = g.getColor();
        g.setColor(14211288);
        if (screenState == 3 || screenState == -120 || screenState == 44) {
            // This clip stays in effect after return. Only the color is restored.
            g.setClip(x, y, w, h);
            if (leftHeld) {
                cooldownTicks -= 3;
                // Scrolling moves 3 pixels per call in the shared cooldownTicks offset. When the
                // text block's bottom rises above y = 30 it jumps back to the bottom, and when its
                // top passes the screen bottom it jumps back above the top.
                if (cooldownTicks + lineHeight * lines.length < 30) cooldownTicks = screenHeight;
            } else if (rightHeld) {
                cooldownTicks += 3;
                if (cooldownTicks > screenHeight) cooldownTicks = -lineHeight * lines.length;
            }
            for (int i = 0; i < lines.length; i++)
                g.drawString(lines[i], screenWidth >> 1, y + cooldownTicks + i * lineHeight, 17);
        }
        g.setColor(oldColor);
    }

    // ---- collision ----
    public boolean rectsOverlap(int x1, int y1, int w1, int h1, int x2, int y2, int w2, int h2) {
        // Edges that only touch do not count. (0, 0, 10, 10) and (10, 0, 10, 10) give false.
        return x1 < x2 + w2 && x1 + w1 > x2 && y1 + h1 > y2 && y1 < y2 + h2;
    }

    private void updateActorCollisions(Bullet actor) {
        switch (actor.type) {
            case 0: {
                // The player's hit box depends on direction. Attack states 21, 22 and 23 widen it
                // to 58 by 49 around centerX. Directions 3 and 4 both test state 23.
                switch (player.direction) {
                    case 0x01:
                        if (player.state == 22) {
                            player.hitX = player.centerX - 40; player.hitY = player.getY() - 8;
                            player.hitW = 58; player.hitH = 49;
                        } else {
                            player.hitX = player.centerX - player.width / 2;
                            player.hitY = cameraY + player.posY + player.height - 44;
                            player.hitW = player.width; player.hitH = 35;
                        }
                        break;
                    case 0x02:
                        if (player.state == 21) {
                            player.hitX = player.centerX - 33; player.hitY = player.getY() - 20;
                            player.hitW = 58; player.hitH = 49;
                        } else {
                            player.hitX = player.centerX - player.width / 2;
                            player.hitY = cameraY + player.posY + player.height / 2;
                            player.hitW = player.width; player.hitH = 30;
                        }
                        break;
                    case 0x03:
                        if (player.state == 23) {
                            player.hitX = player.centerX - 23; player.hitY = player.getY() - 15;
                            player.hitW = 58; player.hitH = 49;
                        } else {
                            player.hitX = player.centerX - 30; player.hitY = cameraY + player.posY + 5;
                            player.hitW = 30; player.hitH = 18;
                        }
                        break;
                    case 0x04:
                        if (player.state == 23) {
                            player.hitX = player.centerX; player.hitY = player.getY() - 15;
                            player.hitW = 58; player.hitH = 49;
                        } else {
                            player.hitX = player.centerX; player.hitY = cameraY + player.posY + 5;
                            player.hitW = 30; player.hitH = 18;
                        }
                        break;
                }

                int enemies = 0;
                for (int i = 1; i < actorCount; i++) {
                    // An enemy is hit only while the player is in states 6 to 8 and the enemy lies
                    // on the side the player faces. The boss, type 25, accepts states 6 to 11.
                    if (actors[i].type > 19 && actors[i].type != 25 && isTargetable(actor)
                            && actors[i].hp > 0 && actors[i].alive && actors[i].state < 6
                            && player.state >= 6 && player.state <= 8
                            && rectsOverlap(player.hitX, player.hitY, player.hitW, player.hitH,
                                    actors[i].getX(), actors[i].getY(),
                                    actors[i].getW(), actors[i].getH())
                            && ((player.direction == 3 && player.centerX + player.width / 2 >= actors[i].centerX)
                                || (player.direction == 4 && player.centerX - player.width / 2 <= actors[i].centerX)
                                || (player.direction == 1 && player.posY + player.height >= actors[i].posY + actors[i].height)
                                || (player.direction == 2 && player.posY + player.height <= actors[i].posY + actors[i].height))) {
                        resolveHit(actors[i]);
                        lastHitIndex = i;
                    }
                    if (actors[i].type == 25 && isTargetable(actor)
                            && actors[i].hp > 0 && actors[i].alive && actors[i].state < 6
                            && player.state >= 6 && player.state <= 11
                            && rectsOverlap(player.hitX, player.hitY, player.hitW, player.hitH,
                                    actors[i].getX(), actors[i].getY(),
                                    actors[i].getW(), actors[i].getH())
                            && ((player.direction == 3 && player.centerX + player.width / 2 >= actors[i].centerX)
                                || (player.direction == 4 && player.centerX - player.width / 2 <= actors[i].centerX)
                                || (player.direction == 1 && player.posY + player.height >= actors[i].posY + actors[i].height)
                                || (player.direction == 2 && player.posY + player.height <= actors[i].posY + actors[i].height))) {
                        // The boss takes damage only when buffer1[0] is 7. Any other value shows
                        // the immune message instead.
                        if (buffer1[0] == 7) resolveHit(actors[i]);
                        else setSection("该武器攻击BOSS免疫");
                    }
                }
                break;
            }

            case 0x14: case 0x15: case 0x16: case 0x17:
            case 0x18: case 0x1a:
                // Horizontal attacks also require the feet of the two actors to be within 15
                // pixels vertically. No damage lands while the player is stunned or while
                // characters[2].kind is 13 or 14.
                if (actor.state >= 6 && actor.state <= 8 && actor.attackTimer > 3
                        && isTargetable(actor)
                        && rectsOverlap(actor.getHitX(), actor.getHitY(), actor.getHitW(), actor.getHitH(),
                                player.getX(), player.getY(), player.getW(), player.getH())
                        && ((actor.direction == 4 && actor.centerX - actor.width <= player.centerX
                                && Math.abs(actor.posY + actor.height - player.posY - player.height) < 15)
                            || (actor.direction == 3 && actor.centerX + actor.width >= player.centerX
                                && Math.abs(actor.posY + actor.height - player.posY - player.height) < 15)
                            || (actor.direction == 1 && actor.posY + actor.height >= player.posY + player.height)
                            || (actor.direction == 2 && actor.posY + actor.height <= player.posY + player.height))
                        && player.stunTimer <= 0
                        && characters[2].kind != 13 && characters[2].kind != 14) {
                    applyDamage(actor);
                }
                break;

            case 25:
                if (actor.state >= 6 && actor.state <= 0x0b && actor.attackTimer > 3
                        && isTargetable(actor)
                        && rectsOverlap(actor.getHitX(), actor.getHitY(), actor.getHitW(), actor.getHitH(),
                                player.getX(), player.getY(), player.getW(), player.getH())
                        && ((actor.direction == 4 && actor.centerX - actor.width <= player.centerX
                                && Math.abs(actor.posY + actor.height - player.posY - player.height) < 15)
                            || (actor.direction == 3 && actor.centerX + actor.width >= player.centerX
                                && Math.abs(actor.posY + actor.height - player.posY - player.height) < 15)
                            || (actor.direction == 1 && actor.posY + actor.height >= player.posY + player.height)
                            || (actor.direction == 2 && actor.posY + actor.height <= player.posY + player.height))
                        && player.stunTimer <= 0) {
                    applyDamage(actor);
                }
                break;

            // Type 27 has no facing test. Overlap in states 6 to 8 is enough.
            case 27:
                if (actor.state >= 6 && actor.state <= 8 && actor.attackTimer > 3
                        && isTargetable(actor)
                        && rectsOverlap(actor.getHitX(), actor.getHitY(), actor.getHitW(), actor.getHitH(),
                                player.getX(), player.getY(), player.getW(), player.getH())
                        && player.stunTimer <= 0) {
                    applyDamage(actor);
                }
                break;
        }
    }

    // ---- level up ----
    public void tryLevelUp(Bullet actor) {
        // Level 51 is the cap. Below it, canLevelUp decides, and the animation follows direction:
        // direction 3 faces -1 and direction 4 faces 1.
        if (player.level < 51) {
            if (canLevelUp(player.level)) {
                int anim = 0;
                switch (player.direction) {
                    case 1: anim = 16; break;
                    case 2: anim = 15; break;
                    case 3: anim = 17; player.facing = -1; break;
                    case 4: anim = 17; player.facing = 1;  break;
                }
                player.setAnim(anim);
                setStage("升级为" + player.level);
            }
        } else {
            setSection("已是最高等级");
        }
    }

    public void addEffect(PopEffect e) {
        boolean placed = false;
        for (int i = 0; i < effectCount; i++) {
            if (effects[i] == null) { effects[i] = e; placed = true; break; }
        }
        // With no free slot, the effect is appended at effectCount. Once ten effects are live,
        // that index is past the array and throws ArrayIndexOutOfBoundsException.
        if (!placed) { effects[effectCount] = e; effectCount++; }
    }

    public void spawnDamageText(int kind, Bullet target) {
        int idx = 0, baseY = 0;
        // Kinds 13 to 17 and 22 to 45 lower the text 35 pixels. All other kinds use posY.
        switch (characters[2].kind) {
            case 1: case 2: case 3: case 4: case 5: case 6:
            case 7: case 8: case 9: case 10: case 11: case 0x0c:
                baseY = target.posY; break;
            case 0x0d: case 0x0e: case 0x0f: case 0x10: case 0x11:
            case 0x16:
            case 0x17: case 0x18: case 0x19: case 0x1a: case 0x1b:
            case 0x1c: case 0x1d: case 0x1e: case 0x1f: case 0x20:
            case 0x21: case 0x22: case 0x23: case 0x24: case 0x25:
            case 0x26: case 0x27: case 0x28: case 0x29: case 0x2a:
            case 0x2b: case 0x2c: case 0x2d:
                baseY = target.posY + 35; break;
            default:
                baseY = target.posY; break;
        }
        if (kind >= 0) {
            addEffect(new PopEffect(bulletImage, target.layer, baseY, 0, kind, target.effectArg));
        } else {
            int x = 0, y = 0;
            // Negative kinds place the text beside the player, on the side chosen by comparing
            // layers with actor frameCounter4. Any direction outside 1 to 4 leaves it at (0, 0).
            switch (player.direction) {
                case 1: case 2: case 3: case 4:
                    if (player.layer <= actors[frameCounter4].layer) {
                        x = player.getX() - cameraX + 6;
                        y = player.posY + 24;
                    } else {
                        x = player.getX() + player.width - cameraX - 6;
                        y = player.posY + 24;
                    }
                    break;
            }
            addEffect(new PopEffect(effectImages[0], x, y, 0, kind, target.effectArg));
        }
    }

    public static void grantItem(byte id) {
        if (id != 0) {
            boolean want = false;
            for (int i = 0; i < bagSlots.length; i++) {
                // A slot value of 0 means empty. The new item resets that slot's rarity and level,
                // and item id n is named by itemNames[n - 1].
                if (bagSlots[i] == 0) {
                    bagSlots[i] = id;
                    bagRarity[i] = 0;
                    bagLevels[i] = 0;
                    setSection("获得" + itemNames[id - 1]);
                    want = true;
                    break;
                }
            }
            // When the bag is full, the item is not stored anywhere.
            if (!want) setSection("背包已满");
        } else {
            // An id of 0 grants gold, not an item. For example, kind 2 gives (2 + 1) * 50 = 150.
            // The amount added is multiplied by 1 + phase2, but the message shows the base amount.
            int n = (characters[2].kind + 1) * 50;
            setSection("获得金币" + n);
            player.gold += n * (1 + phase2);
        }
    }

    private byte pendingIndex;
    public void showInfoDialog(String title, String text, int index) {
        // This runs only when gameState is 3.
        if (gameState != 3) return;
        // The field drops the old image before loading, so it does not hold both images during the
        // load.
        background3 = null;
        background3 = loadImage("/h" + index + ".png");
        setMenuState(4);
        dialogLines2 = wrapText(title + "：" + text, screenWidth - 10, font, '\n');
        pendingIndex = (byte) index;
        screenState = 8;
    }

    private boolean autoSaveDone;

    public void setMenuState(int s) { gameState = s; }

    public void switchScreen(int screen) {
        if (screen == 20) {
            setupStage((byte) 3);
        } else if (screen == 21) {
            setupStage((byte) 1);
            restartMusic(5);
        } else if (screen == 25) {
            loadScript(dialogLoader, "/e1.s");
        } else if (screen == 22) {
            screenState = 109;
            mapIndex = 0;
        } else if (screen == 23) {
            // The card image is loaded once and kept for later visits.
            if (cardImage == null) cardImage = loadImage("/pro.png");
            screenState = 109;
            mapIndex = 1;
        } else if (screen == 24) {
            screenState = 109;
            mapIndex = 2;
        } else {
            // Screens outside 20 to 25 are cast to byte, so values beyond -128 to 127 wrap. For
            // example, 200 becomes -56.
            screenState = (byte) screen;
        }
    }

    private void copyInventoryChunk(int offset) {
        // offset + buffer.length must not exceed bagSlots.length, or the copy throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < buffer.length; i++) buffer[i] = bagSlots[offset + i];
    }

    private void copySlotChunk(int offset) {
        for (int i = 0; i < bagGrid.length; i++) bagGrid[i] = bagSlots[offset + i];
    }

    private void copySavedChunk(int offset) {
        for (int i = 0; i < buffer.length; i++) buffer[i] = savedSlots[offset + i];
    }

    // non-negative below n for positive n; otherwise a value in (n, -n)
    private int randomInt(int n) {
        int r = 0;
        if (n > 0)
            r = (random.nextInt() >>> 1) % n;
        else
            r = random.nextInt() % (-n);
        return r;
    }

    public static byte[] buffer;
    public byte[] savedSlots;
    public final byte[] dataBuffer;
    public byte[] mapBuffer, bagGrid, buffer1;

    public int cooldownTicks;
    public static int damageTimer, frameCounter4;
    public final byte actionCode, kind, tileSize, cellSize;
    private final byte attackDelay, mode;

    public Random random;
    private String currentText;
    public static String[] dialogLines2;
    public final String[] labels2;
    private final String[] labels3;
    private String[] menuLabels;
    public boolean[] flags;
}
