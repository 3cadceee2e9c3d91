import com.nokia.mid.ui.DirectUtils;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;

public class GameCanvas extends Canvas implements Runnable {
    public int counter;
    public String caption;
    public static Image[] sharedImages;
    public String message;
    public final byte[] codes;
    public final byte modeCount;
    public final byte levelCount;
    public static Image splashImage;
    public final byte itemCount;
    public final byte slotCount;
    public boolean loaded;
    public final byte pageCount;
    private RecordStore saveStore;
    private RecordStore configStore;
    private RecordStore recordStore;
    private Image rainImage;
    private final String[] labels;
    public static int pendingIndex;
    private final byte tabCount;
    private String title;
    private String subtitle;
    private final byte optionCount;
    public static int selectedItem;
    public static Mission mission;
    private Image rightArrow;
    private Image upArrow;
    private Image downArrow;
    private Image arrowImage;
    private Image arrowFrames;
    private Image[] iconImages;
    private Image[] tileImages;
    public Player musicPlayer;
    public Image mapImage;
    public Image overlayImage;
    public Graphics mapGraphics;
    public Graphics overlayGraphics;
    public static byte state;
    public boolean loading;
    public final Font font;
    public final int lineHeight;
    public static DialogLoader script;
    public static DialogLoader activeScript;
    public static int screenWidth;
    public static int screenHeight;
    public Image[] loadingImages;
    public Image backgroundImage;
    public static Image titleImage;
    public byte[][] tiles;
    public byte[][] collisionMap;
    public Image tileSheet;
    public static Actor hero;
    public static int actorCount;
    public static int propCount;
    public static Actor[] actors = new Actor[30];
    public static Prop[] props = new Prop[10];
    public static int cameraX;
    public static int cameraY;
    public int mapColumns;
    public int mapRows;
    public int tileWidth;
    public int tileHeight;
    public int targetId;
    public int collisionIndex;
    private boolean blocked;
    private boolean touchedHero;
    public String mapName;
    public int lastActorId;
    public boolean sectionReady;
    public static int loadStep;
    public static String[] infoLines;
    private byte highlightMode;
    public int frameTimer;
    public static byte[] eventKinds;
    public static byte[] eventFirst;
    public static byte[] eventSecond;
    public static Stat[] stats = new Stat[7];
    public String sectionName;
    private byte[] arrowTicks;
    private boolean transitioning;
    private byte noticeType;
    private byte noticeTimer;
    private String noticeText;
    public int fadeStep;
    public Image loadingImage;

    // Tests whether the actor may take one step in its current direction; sets blocked/touchedHero/targetId on collision
    public boolean canMove(Actor la) {
        collisionIndex = -1;
        blocked = false;
        touchedHero = false;
        int index = 0;
        int nextX = la.x + la.hitOffsetX;
        int nextY = la.y + la.hitOffsetY;
        int posX = la.x;
        int posY = la.y;
        switch (la.direction) {
            case 1:
                nextY += la.type == 0 ? 2 : -2;
                posY += la.type == 0 ? 2 : -2;
                break;
            case 2:
                nextY += la.type == 0 ? -2 : 2;
                posY += la.type == 0 ? -2 : 2;
                break;
            case 3:
                nextX += la.type == 0 ? 4 : -2;
                posX += la.type == 0 ? 4 : -2;
                break;
            case 4:
                nextX += la.type == 0 ? -4 : 2;
                posX += la.type == 0 ? -4 : 2;
                break;
            default:
                break;
        }
        // Leaving the map stops type 0 without setting blocked; other types are held 10 px inside
        // the left and top edges and do set blocked.
        if (la.type == 0) {
            if (posX < 4 || posY < 0 || posX >= mapColumns * tileWidth || posY + la.height >= mapRows * tileHeight) {
                return false;
            }
        } else if (posX < 10 || posY < 10 || posX + la.width >= mapColumns * tileWidth || posY + la.height >= mapRows * tileHeight) {
            blocked = true;
            return false;
        }
        // Nine points of the hit box are tested: top-centre, bottom-centre, left-middle,
        // right-middle, the four corners and the centre. Any one on an unwalkable tile stops the
        // move.
        collisionIndex = index;
        if (!isWalkable((nextX + la.hitWidth / 2) / tileWidth, nextY / tileHeight)) {
            blocked = true;
            return false;
        }
        collisionIndex = index;
        if (!isWalkable((nextX + la.hitWidth / 2) / tileWidth, (nextY + la.hitHeight) / tileHeight)) {
            blocked = true;
            return false;
        }
        collisionIndex = index;
        if (!isWalkable(nextX / tileWidth, (nextY + la.hitHeight / 2) / tileHeight)) {
            blocked = true;
            return false;
        }
        collisionIndex = index;
        if (!isWalkable((nextX + la.hitWidth) / tileWidth, (nextY + la.hitHeight / 2) / tileHeight)) {
            blocked = true;
            return false;
        }
        collisionIndex = index;
        if (!isWalkable(nextX / tileWidth, nextY / tileHeight)) {
            blocked = true;
            return false;
        }
        collisionIndex = index;
        if (!isWalkable((nextX + la.hitWidth) / tileWidth, nextY / tileHeight)) {
            blocked = true;
            return false;
        }
        collisionIndex = index;
        if (!isWalkable((nextX + la.hitWidth) / tileWidth, (nextY + la.hitHeight) / tileHeight)) {
            blocked = true;
            return false;
        }
        collisionIndex = index;
        if (!isWalkable(nextX / tileWidth, (nextY + la.hitHeight) / tileHeight)) {
            blocked = true;
            return false;
        }
        collisionIndex = index;
        if (!isWalkable((nextX + la.hitWidth / 2) / tileWidth, (nextY + la.hitHeight / 2) / tileHeight)) {
            blocked = true;
            return false;
        }
        int clear = 1;
        // Only active, visible actors with type below 20 can obstruct. The 6-tile filter is
        // measured from current positions, not from the probed ones.
        for (int n = 0; n < actorCount; n++) {
            if (isOnScreen(actors[n]) && actors[n].type < 20 && actors[n].active) {
                int dx = Math.abs(actors[n].x - la.x) / tileWidth;
                int dy = Math.abs(actors[n].y - la.y) / tileHeight;
                if (actors[n].id != la.id && dx < 6 && dy < 6) {
                    if (actors[n].contains(nextX, nextY)) {
                        clear = 0;
                    } else if (actors[n].contains(nextX + la.hitWidth, nextY)) {
                        clear = 0;
                    } else if (actors[n].contains(nextX, nextY + la.hitHeight)) {
                        clear = 0;
                    } else if (actors[n].contains(nextX + la.hitWidth, nextY + la.hitHeight)) {
                        clear = 0;
                    } else if (actors[n].contains(nextX + la.hitWidth / 2, nextY + la.hitHeight / 2)) {
                        clear = 0;
                    }
                    // All three outcomes refuse the move. Type 0 running into an actor with action
                    // > 0 records that actor as target. Anyone else running into type 0 records
                    // its own id and sets touchedHero. Every other contact just blocks.
                    if (clear == 0) {
                        if (la.type == 0 && actors[n].action > 0) {
                            targetId = actors[n].id;
                        } else if (la.type != 0 && actors[n].type == 0) {
                            touchedHero = true;
                            targetId = la.id;
                        } else {
                            blocked = true;
                        }
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Moves screen and world position together with no collision test. A null or inactive actor,
     * or a direction outside 1..4, is ignored.
     */
    private void step(Actor la, int amount) {
        if (la != null && la.active) {
            switch (la.direction) {
                case 1:
                    la.screenY -= amount;
                    la.y -= amount;
                    break;
                case 2:
                    la.screenY += amount;
                    la.y += amount;
                    break;
                case 3:
                    la.screenX -= amount;
                    la.x -= amount;
                    break;
                case 4:
                    la.screenX += amount;
                    la.x += amount;
                    break;
                default:
                    break;
            }
            return;
        }
    }

    public boolean isWalkable(int column, int row) {
        // Tiles are indexed [column][row]. Coordinates off the map count as unwalkable. A cell
        // needs a positive tile and a non-negative collision value.
        if (column >= 0 && column < mapColumns && row >= 0 && row < mapRows && tiles[column][row] > 0 && collisionMap[column][row] >= 0) {
            return true;
        }
        return false;
    }

    public boolean isOnScreen(Actor la) {
        if (la != null && !la.hidden && la.active) {
            // The camera offsets are never positive, so their absolute value is the view origin.
            // The test keeps actors up to two widths left of the view and one width right of it.
            // Type 27 always counts as on screen.
            if (la.x + 2 * la.width > Math.abs(cameraX) && la.y + la.height > Math.abs(cameraY) && la.x - la.width < Math.abs(cameraX) + screenWidth
                    && la.y < Math.abs(cameraY) + screenHeight || la.type == 27) {
                return true;
            }
            return false;
        }
        return false;
    }

    // Whether the hero has reached the screen centre on the side the camera would scroll towards
    public boolean isPastCenter(int direction) {
        int centerX = hero.screenX + hero.width / 2;
        int centerY = hero.screenY + hero.height / 2;
        int halfWidth = screenWidth >> 1;
        int halfHeight = screenHeight >> 1;
        if (direction == 3) {
            if (centerX < halfWidth) {
                return false;
            }
            return true;
        }
        if (direction == 4) {
            if (centerX > halfWidth) {
                return false;
            }
            return true;
        }
        if (direction == 1) {
            if (centerY < halfHeight) {
                return false;
            }
            return true;
        }
        if (direction == 2) {
            if (centerY > halfHeight) {
                return false;
            }
            return true;
        }
        // Directions other than 1..4 always count as past centre.
        return true;
    }

    /**
     * The camera offset stays between screenSize - mapSize and 0. For example, 20 columns of 16 px
     * on a 176 px screen give cameraX from -144 to 0. The limit is checked before the step, so the
     * camera can land up to amount - 1 past it. Unknown directions report success without moving.
     */
    public boolean scrollCamera(int direction, int amount) {
        switch (direction) {
            case 1:
                if (cameraY > screenHeight - mapRows * tileHeight) {
                    cameraY -= amount;
                    return true;
                }
                return false;
            case 2:
                if (cameraY < 0) {
                    cameraY += amount;
                    return true;
                }
                return false;
            case 3:
                if (cameraX > screenWidth - mapColumns * tileWidth) {
                    cameraX -= amount;
                    return true;
                }
                return false;
            case 4:
                if (cameraX < 0) {
                    cameraX += amount;
                    return true;
                }
                return false;
            default:
                return true;
        }
    }

    /**
     * If the camera scrolls, the hero is moved with move(). Otherwise the hero moves on screen,
     * held inside the screen rectangle, 3 px per step.
     */
    private void stepHero(int direction) {
        if (isPastCenter(direction)) {
            if (scrollCamera(direction, 3)) {
                hero.move(direction);
            } else {
                hero.moveInBounds(direction, 0, 0, screenWidth, screenHeight, 3);
            }
        } else {
            hero.moveInBounds(direction, 0, 0, screenWidth, screenHeight, 3);
        }
    }

    /**
     * Walks the hero from the map origin in 3 px steps so the camera and screen position end up
     * consistent. The right walk comes first, then the down walk. For example, column 5 with 16 px
     * tiles takes 27 steps and covers 81 px, so the position rounds up to a multiple of 3.
     */
    public void placeHero(int column, int row) {
        cameraY = 0;
        cameraX = 0;
        hero.resetScreenPosition();
        for (int offset = 0; offset < column * tileWidth; offset += 3) {
            stepHero(3);
        }
        for (int offset = 0; offset < row * tileHeight; offset += 3) {
            stepHero(1);
        }
    }

    public void clearWorld(boolean dropHero) {
        if (dropHero) {
            hero = null;
        }
        // Only the first actorCount and propCount slots are cleared. The arrays keep their fixed
        // lengths of 30 and 10.
        for (int n = 0; n < actorCount; n++) {
            actors[n] = null;
        }
        for (int n = 0; n < propCount; n++) {
            props[n] = null;
        }
        actorCount = 0;
        propCount = 0;
        mapName = null;
        backgroundImage = null;
        tileSheet = null;
        mapImage = null;
        overlayImage = null;
        freeImages();
        resetSounds();
        collisionMap = null;
        tiles = null;
        activeScript = null;
        // Runs after every image and map reference has been dropped, so the collection can reclaim
        // them before the next section loads.
        System.gc();
        frameTimer = 0;
    }

    public void setNotice(String noticeText, int type) {
        noticeType = (byte) type;
        // Every type takes the default branch: the text is shown for 50 ticks. The type is only
        // recorded.
        switch (type) {
            default:
                this.noticeText = noticeText;
                noticeTimer = 50;
                return;
        }
    }

    // Stores the event in the first free slot of the queue
    public void queueEvent(int kind, int first, int second) {
        for (int n = 0; n < eventKinds.length; n++) {
            if (eventKinds[n] == 0) {
                eventKinds[n] = (byte) kind;
                eventFirst[n] = (byte) first;
                eventSecond[n] = (byte) second;
                break;
            }
        }
    }

    private void setActorActive(int index, int flag) {
        actors[index].active = flag != 0;
    }

    /**
     * Ids run upward from lastActorId, and nothing resets them here. actorCount must be below 30
     * or the store runs past the array. Facing 2 sets the direction directly, facing 1 maps to
     * direction 3, and any other facing maps to direction 4. Behaviour and speed 10 are applied
     * only to non-zero types.
     */
    public Actor spawnActor(int kind, int facing, int column, int row, int activeFlag, int behaviour, int eventId) {
        lastActorId++;
        Actor la = new Actor(kind, lastActorId);
        la.facing = facing;
        if (facing == 2) {
            la.direction = 2;
        } else {
            la.setDirection(facing == 1 ? 3 : 4);
        }
        la.x = column * tileWidth;
        la.y = row * tileHeight;
        la.active = activeFlag == 1;
        if (la.type != 0) {
            la.behaviour = behaviour;
            la.speed = 10;
        }
        la.eventId = eventId;
        actors[actorCount] = la;
        actorCount++;
        return la;
    }

    public void beginSection(String sectionName) {
        loading = true;
        loadStep = 0;
        this.sectionName = sectionName;
        selectedItem = -1;
        sectionReady = false;
        // State 9 holds the section until enterSection finishes the load.
        state = 9;
    }

    public void enterSection() {
        sectionReady = true;
        loadingImages = null;
        loadingImage = null;
        activeScript = null;
        System.gc();
        loading = false;
        frameTimer = 0;
        loadStep = 0;
        // The map is loaded before the branches below, which read actors[1] and actors[2] and may
        // spawn extra actors.
        loadMap(sectionName);
        if (pendingIndex < 0) {}
        // stats[2].value selects the section. rainImage is loaded once and kept across sections,
        // while the arrow images are reloaded on each entry.
        if (stats[2].value == 0) {
            rightArrow = loadImage("/right.png");
            if (rainImage == null) {
                rainImage = loadImage("/rain.png");
            }
        } else if (stats[2].value == 1) {
            upArrow = loadImage("/up.png");
            rightArrow = loadImage("/right.png");
            downArrow = loadImage("/down.png");
            if (rainImage == null) {
                rainImage = loadImage("/rain.png");
            }
        } else if (stats[2].value == 2) {
            if (rainImage == null) {
                rainImage = loadImage("/rain.png");
            }
            rightArrow = loadImage("/right.png");
            upArrow = loadImage("/up.png");
            downArrow = loadImage("/down.png");
        } else if (stats[2].value == 3) {
            if (mission.questId == 5 && mission.stage < 2) {
                loadScript(script, "/t14.s");
            }
            if (rainImage == null) {
                rainImage = loadImage("/rain.png");
            }
            rightArrow = loadImage("/right.png");
            // Quests 17 to 20 are excluded from the "later quest" test, so during them the actor
            // stays active.
            if (mission.questId == 5 && mission.completed || mission.questId > 5 && mission.questId != 17 && mission.questId != 18 && mission.questId != 19 && mission.questId != 20) {
                actors[1].active = false;
            }
        } else if (stats[2].value == 4) {
            if (rainImage == null) {
                rainImage = loadImage("/rain.png");
            }
            upArrow = loadImage("/up.png");
            rightArrow = loadImage("/right.png");
            downArrow = loadImage("/down.png");
            if (mission.questId > 12 && mission.questId != 17 && mission.questId != 18 && mission.questId != 19 && mission.questId != 20) {
                actors[1].active = false;
            }
        } else if (stats[2].value == 5) {
            if (mission.questId == 9 && mission.stage < 2) {
                loadScript(script, "/t24.s");
            }
            if (rainImage == null) {
                rainImage = loadImage("/rain.png");
            }
            rightArrow = loadImage("/right.png");
            if (mission.questId == 9 && mission.completed || mission.questId > 9) {
                actors[1].active = false;
            }
            if (mission.questId == 14 && mission.stage > 0 && mission.choices[0] == 1) {
                actors[2].active = false;
            }
        } else if (stats[2].value == 6) {
            downArrow = loadImage("/down.png");
            rightArrow = loadImage("/right.png");
            if (mission.questId == 12 && mission.completed || mission.questId > 12 && mission.questId != 17 && mission.questId != 18 && mission.questId != 19 && mission.questId != 20) {
                spawnActor(8, 1, 9, 8, 1, 0, -1);
                spawnActor(10, 1, 13, 8, 1, 0, -1);
            }
        } else if (stats[2].value == 7) {
            upArrow = loadImage("/up.png");
            rightArrow = loadImage("/right.png");
        } else if (stats[2].value == 8) {
            upArrow = loadImage("/up.png");
            downArrow = loadImage("/down.png");
        } else if (stats[2].value == 9) {
            upArrow = loadImage("/up.png");
            downArrow = loadImage("/down.png");
        } else if (stats[2].value == 10) {
            upArrow = loadImage("/up.png");
            if (mission.questId == 14 && mission.stage > 0 && mission.choices[2] == 1) {
                actors[1].active = false;
            }
        } else if (stats[2].value == 11) {
            upArrow = loadImage("/up.png");
            downArrow = loadImage("/down.png");
        } else if (stats[2].value == 12) {
            if (mission.questId == 15 && mission.stage < 2) {
                loadScript(script, "/t40.s");
            }
            if (mission.questId == 15 && mission.completed || mission.questId > 15) {
                actors[1].active = false;
            }
            downArrow = loadImage("/down.png");
        }
        arrowFrames = null;
        arrowImage = null;
        fadeStep = 0;
        // State 6 is entered only after the map, script and actor changes above are done.
        state = 6;
        initArea(areaIndex());
        transitioning = false;
    }

    // Draws the info lines; highlightMode selects which lines are tinted and in which colour
    private void drawInfoText(Graphics graphics, int x, int y) {
        // 16777215 is white. Mode 0 draws every line in that colour.
        graphics.setColor(16777215);
        for (int line = 0; line < infoLines.length; line++) {
            // Modes 1 to 4 tint line 0 plus lines 3 to highlightMode + 2. Mode 1 tints line 3
            // only, and mode 4 tints lines 3 to 6. Any mode above 4 draws nothing.
            if (highlightMode == 0) {
                graphics.drawString(infoLines[line], x, y + line * lineHeight, 0);
            } else if (highlightMode == 1) {
                if (line != 0 && (line <= 2 || line >= 4)) {
                    graphics.setColor(16777215);
                    graphics.drawString(infoLines[line], x, y + line * lineHeight, 0);
                } else {
                    graphics.setColor(0, 255, 0);
                    graphics.drawString(infoLines[line], x, y + line * lineHeight, 0);
                }
            } else if (highlightMode == 2) {
                if (line != 0 && (line <= 2 || line >= 5)) {
                    graphics.setColor(16777215);
                    graphics.drawString(infoLines[line], x, y + line * lineHeight, 0);
                } else {
                    graphics.setColor(15267336);
                    graphics.drawString(infoLines[line], x, y + line * lineHeight, 0);
                }
            } else if (highlightMode == 3) {
                if (line != 0 && (line <= 2 || line >= 6)) {
                    graphics.setColor(16777215);
                    graphics.drawString(infoLines[line], x, y + line * lineHeight, 0);
                } else {
                    graphics.setColor(5245424);
                    graphics.drawString(infoLines[line], x, y + line * lineHeight, 0);
                }
            } else if (highlightMode == 4) {
                if (line != 0 && (line <= 2 || line >= 7)) {
                    graphics.setColor(16777215);
                    graphics.drawString(infoLines[line], x, y + line * lineHeight, 0);
                } else {
                    graphics.setColor(11143414);
                    graphics.drawString(infoLines[line], x, y + line * lineHeight, 0);
                }
            }
        }
    }

    // Draws one frame of the animated exit arrow; side selects the orientation and its own frame counter
    private void drawExitArrow(Graphics graphics, int x, int y, int anchor, int side) {
        // Each side keeps its own counter. Each frame lasts 4 ticks, and the strip holds four
        // frames 13 px apart, stepped by moving the image under a fixed clip. At tick 16 frame 0
        // is drawn and the counter resets, so frame 0 covers ticks 16, 1, 2 and 3 and the whole
        // cycle is 16 ticks.
        arrowTicks[side]++;
        switch (side) {
            case 0:
                // The clip is left set on return, so callers must restore it before drawing
                // anything else.
                graphics.setClip(x, y, 13, 9);
                if (arrowTicks[side] < 4) {
                    graphics.drawImage(arrowFrames, x, y, anchor);
                    break;
                }
                if (arrowTicks[side] < 8) {
                    graphics.drawImage(arrowFrames, x - 13, y, anchor);
                    break;
                }
                if (arrowTicks[side] < 12) {
                    graphics.drawImage(arrowFrames, x - 26, y, anchor);
                    break;
                }
                if (arrowTicks[side] < 16) {
                    graphics.drawImage(arrowFrames, x - 39, y, anchor);
                    break;
                }
                graphics.drawImage(arrowFrames, x, y, anchor);
                arrowTicks[side] = 0;
                break;
            case 1:
                graphics.setClip(x, y, 13, 9);
                if (arrowTicks[side] < 4) {
                    drawFlippedH(graphics, arrowFrames, x, y, anchor);
                    break;
                }
                if (arrowTicks[side] < 8) {
                    drawFlippedH(graphics, arrowFrames, x - 13, y, anchor);
                    break;
                }
                if (arrowTicks[side] < 12) {
                    drawFlippedH(graphics, arrowFrames, x - 26, y, anchor);
                    break;
                }
                if (arrowTicks[side] < 16) {
                    drawFlippedH(graphics, arrowFrames, x - 39, y, anchor);
                    break;
                }
                drawFlippedH(graphics, arrowFrames, x, y, anchor);
                arrowTicks[side] = 0;
                break;
            // The vertical sides use a taller clip and step the rotated strip along y.
            case 2:
                graphics.setClip(x, y, 13, 12);
                if (arrowTicks[side] < 4) {
                    drawRotated270(graphics, arrowFrames, x, y, anchor);
                    break;
                }
                if (arrowTicks[side] < 8) {
                    drawRotated270(graphics, arrowFrames, x, y - 13, anchor);
                    break;
                }
                if (arrowTicks[side] < 12) {
                    drawRotated270(graphics, arrowFrames, x, y - 26, anchor);
                    break;
                }
                if (arrowTicks[side] < 16) {
                    drawRotated270(graphics, arrowFrames, x, y - 39, anchor);
                    break;
                }
                drawRotated270(graphics, arrowFrames, x, y, anchor);
                arrowTicks[side] = 0;
                break;
            case 3:
                graphics.setClip(x, y, 13, 12);
                if (arrowTicks[side] < 4) {
                    drawRotated90(graphics, arrowFrames, x, y, anchor);
                    break;
                }
                if (arrowTicks[side] < 8) {
                    drawRotated90(graphics, arrowFrames, x, y - 13, anchor);
                    break;
                }
                if (arrowTicks[side] < 12) {
                    drawRotated90(graphics, arrowFrames, x, y - 26, anchor);
                    break;
                }
                if (arrowTicks[side] < 16) {
                    drawRotated90(graphics, arrowFrames, x, y - 39, anchor);
                    break;
                }
                drawRotated90(graphics, arrowFrames, x, y, anchor);
                arrowTicks[side] = 0;
                break;
            default:
                break;
        }
    }

    // 8192 is DirectGraphics.FLIP_HORIZONTAL
    public static void drawFlippedH(Graphics graphics, Image image, int x, int y, int anchor) {
        DirectUtils.getDirectGraphics(graphics).drawImage(image, x, y, anchor, 8192);
    }

    private void drawRotated180(Graphics graphics, Image image, int x, int y, int anchor) {
        // The manipulation value 180 equals DirectGraphics.ROTATE_180. Likewise 90 and 270 below
        // equal ROTATE_90 and ROTATE_270.
        DirectUtils.getDirectGraphics(graphics).drawImage(image, x, y, anchor, 180);
    }

    private void drawRotated90(Graphics graphics, Image image, int x, int y, int anchor) {
        DirectUtils.getDirectGraphics(graphics).drawImage(image, x, y, anchor, 90);
    }

    private void drawRotated270(Graphics graphics, Image image, int x, int y, int anchor) {
        DirectUtils.getDirectGraphics(graphics).drawImage(image, x, y, anchor, 270);
    }

    // Framed panel with cut corners; a nearly full-screen panel gets a darker fill
    private void drawPanel(Graphics graphics, int x, int y, int width, int height) {
        // The panel font is set here, so text drawn afterwards uses it.
        graphics.setFont(font);
        graphics.setColor(16771512);
        // The outline stops 6 px short of each corner, which leaves the cut corners.
        graphics.drawLine(x + 6, y, x + width - 6, y);
        graphics.drawLine(x + 6, y + height - 1, x + width - 6, y + height - 1);
        graphics.drawLine(x, y + 6, x, y + height - 6);
        graphics.drawLine(x + width - 1, y + 6, x + width - 1, y + height - 6);
        // -1 sets the colour to white. This ring is then mostly covered by the fill inset 2 px,
        // which leaves a 1 px white line inside the outline.
        graphics.setColor(-1);
        graphics.fillRect(x + 1, y + 1, width - 2, height - 2);
        graphics.setColor(4072724);
        // The darker fill applies only when both dimensions are within 5 px of the screen size.
        if (width > screenWidth - 5 && height > screenHeight - 5) {
            graphics.setColor(3416598);
        }
        graphics.fillRect(x + 2, y + 2, width - 4, height - 4);
    }
}
