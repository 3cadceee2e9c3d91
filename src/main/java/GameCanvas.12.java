import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

public class GameCanvas extends Canvas implements Runnable {
    public int scrollX;
    public String statusText;
    public String[] labels2 = {"\u4e0b\u8f7d{\u9752\u86c7\u9189\u7ea2\u5c18}"};
    public static Image[] images;
    public String hintText;
    public byte purchaseStep;
    private boolean pendingSave;
    public final byte[] bytes;
    public final byte rowCount;
    private boolean autoSaveDone;
    public final byte mode;
    public final byte baseAttack;
    public byte creditLevel;
    public static Image background2;
    public final byte cellSize;
    public final byte tileSize;
    public int attemptCount;
    public int selectedRow;
    public boolean dirtyFlag;
    public int tutorialPage;
    public int scrollX2;
    public int scrollY;
    public boolean firstBadgeShown;
    public final byte resourceCap;
    public final byte kind;
    public boolean extraSlotsUnlocked;
    public boolean dirty;
    private int[] stateValues;
    private byte[] buffer2;
    private byte[] days;
    public String[] labelTexts;
    public int[] slotLevels;
    public byte[] slotFilled;
    private RecordStore configStore;
    private RecordStore recordStore;
    private byte menuChoice;
    public byte pageIndex3;
    public String shopTitle;
    private final String[] helpTexts;
    private final String footer;
    private String dialogText;
    private final byte actionCode;
    private String currentText;
    private String expMultiplierText;
    private String expMaxText;
    public static int frameCounter4;
    private Actor2 dataReader;
    private Image background4;
    private long lastTick;
    public static QuestData currentMission;
    private Image cursorImage;
    private final byte[][] mapTiles;
    private final byte[] gemRewardsA;
    private final byte[] armorIds;
    public int maxExp;
    private Image iconImage;
    private int[] redPotionCounts;
    private int[] gemStakes;
    private int betAmount;
    private Image[] stageImages;
    public static boolean compactLayout;
    private Actor2[] actors;
    private Image mouseImage;
    private Image hpBarFill;
    private Image mpBarFill;
    private Image expBarFill;
    private Image avatarImage;
    private Image backgroundImage;
    private Image image350;
    private Image[] badgeImages;
    private String[] labels3;
    private String[] skillNames;
    private String[] skillDescriptions;
    public boolean[] flags;
    public byte[] equipSlots;
    private Image bannerImage;
    private Image[] equipImages;
    private Image cardImage;
    private Image plusImage;
    private Image backImage;
    private Image background;
    private Image yesIcon;
    private Image noIcon;
    public Image bubbleImage;
    public Graphics graphics;
    public String speakerName;
    public final String[] descriptions;
    public final String[] shopColumnLabels;
    public static String stageName = "";
    private static int stageTicks;
    private static int stageStartValue;
    private static int stageIndex;
    public static String sectionName = "";
    private static int menuX;
    private static int activeCount;
    private static int sectionIndex;
    public byte pendingAction;
    public static byte screenState;
    public final byte dirCodeA;
    public final byte difficulty;
    private int[] priceTable;
    public final byte baseGold;
    public boolean backPressed;
    public boolean leftHeld;
    public final Font font;
    public final int lineHeight;
    public final int charWidth;
    public static DialogLoader dialogLoader;
    public static int screenWidth;
    public static int screenHeight;
    public Image splashImage;
    public static Image[] frameImages2;
    public static Image[] itemImages;
    public static Image[] cgImages;
    public Image[] loadImages;
    public static Image numberImage;
    public static Image mapImage;
    public static Image mountainImage;
    public static Image titleImage;
    public static int musicOn;
    public static Actor player;
    public static int actorCount;
    public static int effectCount;
    public static Actor[] actors2 = new Actor[30];
    public static Effect[] effects = new Effect[10];
    public QuestData[] missions;
    public static int cameraX;
    public static int cameraY;
    public static int frameCounter3;
    public int menuCursor;
    public int pageIndex;
    public int subIndex;
    public final int[] colorPalette;
    public static String[] dialogLines2;
    public String[] detailLines;
    public String[] missionHintLines;
    public String[] optionLines;
    public int popupWidth;
    public int popupX;
    private byte pieceKind;
    public int idleCounter;
    public static int buttonFocus;
    public static byte[] buffer;
    public int slotCount;
    public byte[] buffer1;
    public byte[] bagGrid;
    public byte[] pieceTypes;
    public int tabIndex;
    public int rowIndex;
    public int cursorIndex;
    public int scrollRow;
    public int cooldownTicks;
    private int frameTimer;
    public int pauseFlag;
    public static Stage[] characters = new Stage[7];
    private int scrollX3;
    private byte menuLimit;
    public int cgTicks;
    public int introPhase;
    public int phaseTick;
    public int animOffset;
    private boolean bonusGranted;
    private byte popupType;
    private byte popupDuration;
    private String popupText;
    private byte pendingIndex;
    public Image headerImage;

    /**
     * draws whichever screen screenState selects; many branches also advance counters such as
     * menuX, cooldownTicks, frameTimer, popupDuration, phaseTick and cgTicks, so animation and
     * scroll speed follow the repaint rate rather than wall-clock time
     */
    protected void paint(Graphics graphics) {
        // the font is set once here so every branch below measures text with the same charWidth
        // and lineHeight it was laid out for
        graphics.setFont(font);
        // a state value not listed falls to default and draws nothing, but pauseFlag is still set
        // after the switch
        switch (screenState) {
            case -120:
            case 3:
            case 44:
                graphics.setFont(font);
                // these states paint over the whole screen in black first, so nothing from the
                // previous screen shows through the scrolling text
                graphics.setColor(0);
                graphics.fillRect(0, 0, screenWidth, screenHeight);
                drawPanelFrame(graphics, 0, 0, screenWidth, screenHeight);
                drawScrollingText(graphics, dialogLines2, 0, 0, screenWidth, screenHeight);
                // the back icon is loaded the first time one of these screens is painted and then
                // kept for later frames
                if (noIcon == null) {
                    noIcon = loadImage("/no.png");
                }
                // anchor 36 is bottom-left and 40 is bottom-right, so the icon sits in the corner
                // chosen by buttonFocus; both use screenHeight as the bottom edge
                if (buttonFocus == 1) {
                    graphics.drawImage(noIcon, 0, screenHeight, 36);
                } else {
                    graphics.drawImage(noIcon, screenWidth, screenHeight, 40);
                }
                // while the left key is held the text offset moves up 3 pixels per frame; held
                // keys are checked here in paint, so scrolling happens only as often as the screen
                // repaints
                if (leftHeld) {
                    cooldownTicks -= 3;
                    break;
                }
                // the back key moves the text down by the same 3 pixels per frame; leftHeld is
                // checked first and breaks out, so when both are held only the upward scroll
                // applies
                if (backPressed) {
                    cooldownTicks += 3;
                }
                break;
            case -98:
            case -88:
            case -21:
            case -20:
            case -19:
            case -18:
            case -17:
            case -16:
            case -14:
            case -13:
            case 18:
            case 19:
            case 57:
            case 67:
            case 69:
            case 70:
            case 71:
            case 72:
            case 73:
                {
                // 4 by 4 bag grid of 18-pixel slots, 7 pixels apart across and 5 pixels apart down
                int slotSize = 18;
                int gap = 30;
                int gridY = 60;
                int slotGap = 7;
                int rowGap = 5;
                // left edge that centres the grid: 4 slots plus 3 gaps take 4*18 + 3*7 = 93
                // pixels, so a 240-wide screen gives (240 - 93) >> 1 = 73
                int gridX = screenWidth - 4 * slotSize - 3 * slotGap >> 1;
                // the first row starts 9 pixels under gridY, which leaves room for the gold line
                // above the grid
                int labelY = gridY + 9;
                int[] slotX = new int[16];
                int[] slotY = new int[16];
                // slot index is gridRow * 4 + gridCol, so slots 0-3 are the top row and slot 15 is
                // the bottom-right corner; the same index is used for buffer below
                for (byte gridRow = 0; gridRow < 4; gridRow++) {
                    for (byte gridCol = 0; gridCol < 4; gridCol++) {
                        slotX[gridRow * 4 + gridCol * 1] = gridX + gridCol * (slotSize + slotGap);
                        // each row is slotSize + rowGap = 23 pixels below the previous one, e.g.
                        // row 3 sits 69 pixels below row 0
                        slotY[gridRow * 4 + gridCol * 1] = labelY + gridRow * (slotSize + rowGap);
                    }
                }
                drawPanelFrame(graphics, 0, 0, screenWidth, screenHeight);
                graphics.drawImage(mapImage, 2, 2, 0);
                drawPanelFrame(graphics, 40, 5, screenWidth - 80, 25);
                int labelSpan = 2;
                String title = "\u80cc\u5305";
                // the bank-deposit, bank-withdraw and sell states share this grid and differ only
                // in the title; the title is 4 characters wide for these and 2 for the default,
                // which labelSpan carries into the centring below
                if (screenState == 57 || screenState == 71 || screenState == 70 || screenState == -16 || screenState == -17) {
                    title = "\u5b58\u5165\u94f6\u884c";
                    labelSpan = 4;
                } else if (screenState == 69 || screenState == 72 || screenState == 73 || screenState == -18 || screenState == -19) {
                    title = "\u94f6\u884c\u652f\u53d6";
                    labelSpan = 4;
                } else if (screenState == 67 || screenState == -20 || screenState == -21 || screenState == 18) {
                    title = "\u51fa\u552e\u7269\u54c1";
                    labelSpan = 4;
                }
                // the right-hand expressions centre a string of known length: (screenWidth - chars
                // * charWidth) >> 1, e.g. (240 - 4 * 12) >> 1 = 96
                drawOutlinedText(graphics, title, screenWidth - labelSpan * charWidth >> 1, 7, 0, -1);
                int unusedCounter = 0;
                drawOutlinedText(graphics, "\u91d1\u5e01:", screenWidth >> 1, 15 + lineHeight, 0, -1);
                // the gold amount is drawn 2 characters plus 3 pixels right of screen centre, just
                // past the 2-character label and its colon
                drawOutlinedText(graphics, new StringBuffer().append("").append(player.gold).toString(), 2 * charWidth + 3 + (screenWidth >> 1),
                        15 + lineHeight, 0, colorPalette[2]);
                graphics.drawImage(iconImage, 2, 15 + lineHeight, 0);
                // compactLayout chooses column 0 or 1 of the potion and gem count arrays; the same
                // selector is used wherever these counts are shown
                graphics.drawString(new StringBuffer().append("").append(redPotionCounts[compactLayout ? 0 : 1]).toString(), 20,
                        15 + lineHeight + 2, 0);
                graphics.drawImage(image350, 2, 35 + lineHeight, 0);
                graphics.drawString(new StringBuffer().append("").append(gemStakes[compactLayout ? 0 : 1]).toString(), 20,
                        35 + lineHeight + 2, 0);
                // all 16 visible slots are drawn every frame; buffer is read by visible slot
                // index, not by absolute bag position
                for (int slot = 0; slot < 16; slot++) {
                    drawSlotFrame(graphics, slotX[slot], slotY[slot]);
                    // an item id of 0 or less means an empty slot; equipImages is indexed by the
                    // raw id while weaponNames uses id - 1, so equipImages[0] is never drawn from
                    // here
                    if (buffer[slot] > 0) {
                        byte iconId = buffer[slot];
                        graphics.drawImage(equipImages[iconId], slotX[slot] + 1, slotY[slot] + 1, 0);
                    }
                    // cursorIndex counts over the whole bag and scrollRow counts rows of 4, so the
                    // cursor is drawn only when it falls inside the 16 visible slots
                    if (cursorIndex - scrollRow * 4 == slot) {
                        // the clip is widened to the full screen before the pointer is drawn so it
                        // is not cut off by a clip left from an earlier frame element
                        graphics.setClip(0, 0, screenWidth, screenHeight);
                        // frameCounter3 / 3 % 3 gives 0, 1, 2, 0... changing every third frame,
                        // which makes the pointer bob by up to 2 pixels
                        graphics.drawImage(mouseImage, slotX[slot] + 10, slotY[slot] + frameCounter3 / 3 % 3, 0);
                        if (buffer[slot] > 0) {
                            // the item name colour follows pieceKind: 1 uses palette entry 2, 2 to
                            // 4 use fixed colours, and any other value keeps white
                            int tint = 16777215;
                            if (pieceKind == 1) {
                                tint = colorPalette[2];
                            } else if (pieceKind == 2) {
                                tint = 15267336;
                            } else if (pieceKind == 3) {
                                tint = 5245424;
                            } else if (pieceKind == 4) {
                                tint = 11143414;
                            }
                            // the name is centred under the grid from its own length and drawn two
                            // lines above the bottom so it clears the corner icons
                            drawOutlinedText(graphics, weaponNames[buffer[slot] - 1], screenWidth - weaponNames[buffer[slot] - 1].length() * charWidth >> 1,
                                    screenHeight - 2 * lineHeight, 0, tint);
                        }
                    }
                }
                // scroll arrows are shown only in the plain browsing states, not while a popup
                // from the same group is open
                if (screenState == 19 || screenState == 57 || screenState == 69 || screenState == 67) {
                    // the up arrow appears once the cursor has left the first row of 4
                    if (cursorIndex > 3) {
                        drawArrow(graphics, slotX[3] + 25, slotY[0] + 4, 0, 2);
                    }
                    if (cursorIndex < 32) {
                        drawArrow(graphics, slotX[3] + 25, slotY[15] + 4, 0, 3);
                    }
                }
                // option menu about 4 characters wide and 4 lines tall, centred on the screen: cx
                // and cy are the margins left over on each side
                if (screenState == -13 || screenState == -16 || screenState == -18 || screenState == -20) {
                    int cx = (screenWidth - 4 * charWidth) / 2;
                    int cy = (screenHeight - 4 * lineHeight) / 2;
                    drawPanelFrame(graphics, cx, cy, screenWidth - 2 * cx, screenHeight - 2 * cy);
                    graphics.setColor(16777215);
                    for (int row = 0; row < optionLines.length; row++) {
                        if (menuCursor == row) {
                            // the selected row is drawn in the highlight colour and the others in
                            // white, both centred as 2-character labels
                            drawOutlinedText(graphics, optionLines[row], screenWidth - 2 * charWidth >> 1, cy + lineHeight / 2 + row * lineHeight, 0, 16619776);
                        } else {
                            drawOutlinedText(graphics, optionLines[row], screenWidth - 2 * charWidth >> 1, cy + lineHeight / 2 + row * lineHeight, 0, 16777215);
                        }
                    }
                    // the pointer sits 20 pixels inside the right edge of the option box, on the
                    // row given by menuCursor
                    graphics.drawImage(mouseImage, screenWidth - cx - 20, cy + lineHeight / 2 + menuCursor * lineHeight + frameCounter3 / 3 % 3, 0);
                } else if (screenState == -14 || screenState == -17 || screenState == -19 || screenState == -21) {
                    int cx = 20;
                    int cy = 20;
                    drawPanelFrame(graphics, cx, cy, screenWidth - 2 * cx, screenHeight - 2 * cy);
                    drawSmallPanel(graphics, cx + 15, 28);
                } else if (screenState == 18 || screenState == 71 || screenState == 72 || screenState == 70 || screenState == 73 || screenState == -88 || screenState == -98) {
                    // (screenWidth - popupWidth - 10) >> 1 centres the box; it is anchored to the
                    // bottom edge with height popupX
                    drawPanelFrame(graphics, screenWidth - popupWidth - 10 >> 1, screenHeight - popupX, popupWidth + 7, popupX);
                    graphics.setColor(16777215);
                    // the default message covers states 18, -88 and -98 except where a later
                    // branch overrides it
                    String msg = "\u4ea4\u6613\u6210\u529f";
                    if (screenState == 71) {
                        msg = "\u5b58\u50a8\u6210\u529f";
                    } else if (screenState == 70) {
                        msg = "\u94f6\u884c\u7a7a\u95f4\u5df2\u6ee1";
                    } else if (screenState == 72) {
                        msg = "\u652f\u53d6\u6210\u529f";
                    } else if (screenState == 73) {
                        msg = "\u80cc\u5305\u5df2\u6ee1";
                    } else if (screenState == -88) {
                        msg = "\u4e0d\u80fd\u51fa\u552e";
                    } else if (screenState == -98) {
                        msg = "\u4e0d\u80fd\u4e22\u5f03";
                    }
                    graphics.drawString(msg, screenWidth >> 1, screenHeight - popupX + 2, 17);
                }
                // the back icon goes to the bottom corner chosen by buttonFocus, the same rule
                // every menu screen below follows
                if (buttonFocus == 1) {
                    graphics.drawImage(noIcon, 0, screenHeight, 36);
                    break;
                }
                graphics.drawImage(noIcon, screenWidth, screenHeight, 40);
                break;
                }
            case -93:
            case -92:
            case -91:
            case -85:
            case -72:
            case -67:
            case -66:
            case -65:
            case -35:
            case 49:
            case 112:
            case 114:
            case 116:
            case 117:
            case 118:
            case 120:
            case 121:
            case 125:
            case 126:
                // all these states share one dialog renderer; purchaseStep tells it which stage of
                // the flow to show
                drawDialog(graphics, images, screenWidth, screenHeight, dialogLines2, purchaseStep, 2);
                break;
            case -90:
                drawPanelFrame(graphics, 0, 0, screenWidth, screenHeight);
                graphics.setColor(-1);
                // anchor 17 is top plus horizontal centre, so the question is centred on the
                // screen with its top at mid-height
                graphics.drawString("\u662f\u5426\u89c2\u770b\u5f00\u573aCG", screenWidth / 2, screenHeight / 2, 17);
                // buttonFocus 1 swaps the two buttons: the no icon goes bottom-left and the yes
                // icon bottom-right; otherwise yes is on the left
                graphics.drawImage(buttonFocus == 1 ? noIcon : yesIcon, 0, screenHeight, 36);
                graphics.drawImage(buttonFocus == 1 ? yesIcon : noIcon, screenWidth, screenHeight, 40);
                break;
            case -81:
            case -80:
            case -36:
            case 51:
            case 52:
            case 63:
            case 64:
                {
                drawPanelFrame(graphics, 0, 0, screenWidth, screenHeight);
                graphics.setColor(4172363);
                graphics.drawLine(0, 0, screenWidth, 0);
                // two horizontal lines mark off a header band and a footer band, each one text
                // line plus a few pixels tall
                graphics.drawLine(0, 5 + lineHeight, screenWidth, 5 + lineHeight);
                graphics.drawLine(0, screenHeight - (3 + lineHeight), screenWidth, screenHeight - (3 + lineHeight));
                graphics.setColor(3243578);
                // the filled bands are drawn after the lines and cover the top one at y = 0,
                // leaving the lines under the bands visible as borders
                graphics.fillRect(0, 2, screenWidth, lineHeight + 2);
                graphics.fillRect(0, screenHeight - (2 + lineHeight), screenWidth, lineHeight + 2);
                graphics.setColor(16777215);
                // the gold total is centred in the header band
                graphics.drawString(new StringBuffer().append("\u60a8\u5f53\u524d\u62e5\u6709\u91d1\u5e01")
                        .append(player.gold).toString(), screenWidth >> 1, 2, 17);
                // list rows start at y = 32 and are 20 pixels apart
                int listTop = 32;
                if (screenState == 51 || screenState == 52 || screenState == 63 || screenState == 64 || screenState == -81 || screenState == -80 || screenState == -36) {
                    // the list has two pages: with scrollRow 0 it shows entries 0-4, otherwise
                    // entries 5-7, so the page index selects both the count and the offset
                    for (byte rowIdx = 0; rowIdx < (scrollRow == 0 ? 5 : 3); rowIdx++) {
                        graphics.drawImage(equipImages[rowIdx + (scrollRow == 0 ? 0 : 5)], 5, listTop + rowIdx * 20, 0);
                        graphics.setColor(16777215);
                        // the name table holds these entries from index 25, and only the first 4
                        // characters are shown, so every name used here must be at least 4
                        // characters long
                        String hint = new StringBuffer().append(weaponNames[rowIdx + 25 + (scrollRow == 0 ? 0 : 5)].substring(0, 4))
                                .append("(").append(statTable[rowIdx + 25 + (scrollRow == 0 ? 0 : 5)][6] * 100).append(")")
                                .toString();
                        graphics.drawString(hint, 25, listTop + rowIdx * 20, 0);
                        // the selected row is drawn a second time in the highlight colour over the
                        // white copy
                        if (rowIdx == rowIndex) {
                            graphics.setColor(16168747);
                            graphics.drawString(hint, 25, listTop + rowIdx * 20, 0);
                            graphics.drawImage(mouseImage, screenWidth - 40, listTop + rowIdx * 20 + frameCounter3 / 3 % 3, 0);
                        }
                    }
                    String hint = "\u63095\u952e\u53ef\u8fdb\u5165\u8d2d\u4e70\u6216\u67e5\u770b\u83dc\u5355";
                    graphics.setColor(16619776);
                    // footer hint scrolls right to left as a marquee starting from menuX
                    graphics.drawString(hint, menuX, screenHeight - lineHeight - 1, 0);
                    // menuX drops 2 pixels per frame until the whole string has left the screen,
                    // then restarts at the right edge; a 15-character hint at charWidth 12
                    // restarts once menuX reaches -180
                    if (menuX > -charWidth * hint.length()) {
                        menuX -= 2;
                    } else {
                        menuX = screenWidth;
                    }
                }
                // popups for the same shop are drawn over the list, so the list stays visible
                // behind them
                if (screenState == 52) {
                    int boxX = (screenWidth - 4 * charWidth) / 2;
                    int boxY = (screenHeight - 4 * lineHeight) / 2;
                    drawPanelFrame(graphics, boxX, boxY, screenWidth - 2 * boxX, screenHeight - 2 * boxY);
                    graphics.setColor(16777215);
                    for (int k = 0; k < optionLines.length; k++) {
                        if (menuCursor == k) {
                            drawOutlinedText(graphics, optionLines[k], screenWidth - 2 * charWidth >> 1, boxY + lineHeight / 2 + k * lineHeight, 0, 16619776);
                        } else {
                            drawOutlinedText(graphics, optionLines[k], screenWidth - 2 * charWidth >> 1, boxY + lineHeight / 2 + k * lineHeight, 0, 16777215);
                        }
                    }
                    graphics.drawImage(mouseImage, screenWidth - boxX - 20, boxY + lineHeight / 2 + menuCursor * lineHeight + frameCounter3 / 3 % 3, 0);
                } else if (screenState == 63) {
                    int boxX = 10;
                    int boxY = 10;
                    drawPanelFrame(graphics, boxX, boxY, screenWidth - 2 * boxX, screenHeight - 2 * boxY);
                    drawSmallPanel(graphics, boxX + 15, boxY + 8);
                } else if (screenState == 64 || screenState == -80 || screenState == -81) {
                    drawPanelFrame(graphics, 0, screenHeight - 60, screenWidth, 60);
                    graphics.setColor(16777215);
                    Object placeholder = null;
                    String msg = "\u91d1\u94b1\u4e0d\u8db3";
                    if (screenState == -80) {
                        msg = "\u80cc\u5305\u5df2\u6ee1";
                    } else if (screenState == 64) {
                        msg = "\u8d2d\u4e70\u6210\u529f";
                    }
                    // the message y depends on popupX, which this branch does not set
                    graphics.drawString(msg, screenWidth >> 1, screenHeight - 30 - popupX + 4, 17);
                } else if (screenState == -36) {
                    drawPanelFrame(graphics, 0, screenHeight - 60, screenWidth, 60);
                    graphics.setColor(16777215);
                    graphics.drawString("\u662f\u5426\u8d2d\u4e70\uff1f", screenWidth >> 1, screenHeight - 35, 17);
                    // buttons swap sides with buttonFocus as on the other yes/no prompts
                    graphics.drawImage(buttonFocus == 1 ? noIcon : yesIcon, 0, screenHeight, 36);
                    graphics.drawImage(buttonFocus == 1 ? yesIcon : noIcon, screenWidth, screenHeight, 40);
                }
                break;
                }
            case -74:
            case -71:
            case -41:
            case -40:
            case -34:
            case 96:
                {
                // save-slot layout: three 50-pixel rows with 5 pixels between them, starting at y
                // = 30 with a 20-pixel side margin
                int marginX = 20;
                int marginY = 30;
                int rowHeight = 50;
                int spacing = 5;
                drawPanelFrame(graphics, 0, 0, screenWidth, screenHeight);
                drawOutlinedText(graphics, "\u9009\u62e9\u5b58\u6863", screenWidth - 4 * charWidth >> 1, 3, 0, 16777215);
                // exactly three slots are drawn; slotFilled, slotLevels, stateValues, buffer2,
                // days and labelTexts all need at least three entries
                for (int slot = 0; slot < 3; slot++) {
                    drawDialogFrame(graphics, marginX, marginY + (rowHeight + spacing) * slot, screenWidth - 2 * marginX, rowHeight);
                    // the selected slot gets an extra rectangle outline over its frame
                    if (slot == menuCursor) {
                        graphics.setColor(15732752);
                        graphics.drawRect(marginX, marginY + (rowHeight + spacing) * slot, screenWidth - 2 * marginX, rowHeight);
                    }
                    // slotFilled 0 means the slot is empty and only its number is shown
                    if (slotFilled[slot] == 0) {
                        graphics.setColor(1048575);
                        // while extraSlotsUnlocked is false, slots after the first get an extra
                        // suffix after their number
                        if (!extraSlotsUnlocked) {
                            graphics.drawString(new StringBuffer().append("\u5b58\u6863").append(1 + slot)
                                    .append(slot > 0 ? "(\u672a\u5f00\u542f)" : "").toString(), screenWidth >> 1,
                                    marginY + 4 + (rowHeight + spacing) * slot, 17);
                        } else {
                            graphics.drawString(new StringBuffer().append("\u5b58\u6863").append(1 + slot).toString(),
                                    screenWidth >> 1, marginY + 4 + (rowHeight + spacing) * slot, 17);
                        }
                    } else {
                        graphics.setColor(1048575);
                        // a filled slot shows its saved level on the first line and three saved
                        // values plus a label on the second
                        graphics.drawString(new StringBuffer().append("\u4e9a\u65af.\u5e15\u897f  \u7b49\u7ea7")
                                .append(slotLevels[slot]).toString(), screenWidth >> 1, marginY + 4 + (rowHeight + spacing) * slot, 17);
                        graphics.drawString(new StringBuffer().append("").append(stateValues[slot]).append("/").append(buffer2[slot])
                                .append("/").append(this.days[slot]).append(labelTexts[slot]).toString(), screenWidth >> 1,
                                marginY + 4 + lineHeight + (rowHeight + spacing) * slot, 17);
                    }
                }
                // the confirm prompt uses dialogLines2, so it must hold at most as many lines as
                // fit in the 80-pixel panel
                if (screenState == -71) {
                    drawDialogFrame(graphics, 0, screenHeight - 80, screenWidth, 80);
                    graphics.setColor(16777215);
                    for (int i = 0; i < dialogLines2.length; i++) {
                        graphics.drawString(dialogLines2[i], 3, screenHeight - 80 + 3 + i * lineHeight, 0);
                    }
                    // here buttonFocus 1 puts no on the left and yes on the right, matching the
                    // other yes/no screens
                    if (buttonFocus == 1) {
                        graphics.drawImage(noIcon, 0, screenHeight, 36);
                        graphics.drawImage(yesIcon, screenWidth, screenHeight, 40);
                    } else {
                        graphics.drawImage(yesIcon, 0, screenHeight, 36);
                        graphics.drawImage(noIcon, screenWidth, screenHeight, 40);
                    }
                } else if (screenState == -41) {
                    drawDialogFrame(graphics, 0, screenHeight - 60, screenWidth, 60);
                    graphics.setColor(16777215);
                    graphics.drawString("\u662f\u5426\u8986\u76d6\u6b64\u5b58\u6863\uff1f", screenWidth >> 1,
                            screenHeight - 60 + 13, 17);
                    if (buttonFocus == 1) {
                        graphics.drawImage(noIcon, 0, screenHeight, 36);
                        graphics.drawImage(yesIcon, screenWidth, screenHeight, 40);
                    } else {
                        graphics.drawImage(yesIcon, 0, screenHeight, 36);
                        graphics.drawImage(noIcon, screenWidth, screenHeight, 40);
                    }
                } else if (screenState == 96 || screenState == -74) {
                    drawDialogFrame(graphics, 0, screenHeight - 60, screenWidth, 60);
                    String msg = "\u4fdd\u5b58\u4e2d...";
                    if (screenState == 96) {
                        msg = "\u4fdd\u5b58\u6210\u529f\uff01";
                    }
                    graphics.setColor(16777215);
                    graphics.drawString(msg, screenWidth >> 1, screenHeight - 60 + 13, 17);
                }
                break;
                }
            case -70:
            case 22:
            case 24:
            case 25:
            case 26:
            case 28:
            case 68:
                // the shop title is written only for the browsing states 22, 24 and 25; the popup
                // states keep the title left from the shop that opened them, which is why
                // shopTitle is a field
                if (screenState == 22 && screenState != 26 && screenState != 68 && screenState != 28 && screenState != -70) {
                    shopTitle = "\u8d2d\u4e70\u6b66\u5668";
                }
                if (screenState == 24 && screenState != 26 && screenState != 68 && screenState != 28 && screenState != -70) {
                    shopTitle = "\u8d2d\u4e70\u9632\u5177";
                } else if (screenState == 25 && screenState != 26 && screenState != 68 && screenState != 28 && screenState != -70) {
                    shopTitle = "\u8d2d\u4e70\u5b9d\u77f3";
                }
                // background, then the title box, then the centred 4-character title
                drawPanelFrame(graphics, 0, 0, screenWidth, screenHeight);
                drawPanelFrame(graphics, 40, 5, screenWidth - 80, 25);
                drawOutlinedText(graphics, shopTitle, screenWidth - 4 * charWidth >> 1, 10, 0, -1);
                if (screenState == 22 || screenState == 26 || screenState == 68 || screenState == 28 || screenState == 24 || screenState == 25 || screenState == -70) {
                    int pad = 15;
                    int startY = 40;
                    int innerX = pad + 5 + 5;
                    int innerY = startY + 10;
                    int innerW = screenWidth - 2 * pad - 10;
                    // each shop row is two text lines plus 10 pixels tall, e.g. 2 * 12 + 10 = 34
                    // at lineHeight 12
                    int rowH = 2 * lineHeight + 10;
                    graphics.setClip(0, 0, screenWidth, screenHeight);
                    byte itemId = 0;
                    String label = "";
                    int spare = 0;
                    // every shop page shows exactly three items
                    int rowCount3 = 3;
                    for (int row = 0; row < rowCount3; row++) {
                        drawPanelFrame(graphics, innerX, innerY + row * rowH, innerW, rowH);
                        drawSlotFrame(graphics, innerX + 7, innerY + row * rowH + 6);
                        // the item list comes from screenState when it is a browsing state and
                        // from pendingAction while a popup state is showing, so the list under the
                        // popup stays the one the shop opened with
                        if (screenState != 22 && pendingAction != 22 || screenState == 24 || screenState == 25) {
                            if (screenState != 24 && pendingAction != 24 || screenState == 22 || screenState == 25) {
                                if ((screenState == 25 || pendingAction == 25) && screenState != 22 && screenState != 24) {
                                    // the third shop reads its items from armorIds; item 34 there
                                    // gets its own label
                                    itemId = armorIds[row];
                                    label = "\u5347\u7ea7\u7269\u54c1";
                                    if (itemId == 34) {
                                        label = "\u56de\u57ce";
                                    }
                                }
                            } else {
                                // the second shop reads a fixed list of three from gemRewardsA
                                // with the second column label
                                itemId = gemRewardsA[row];
                                label = shopColumnLabels[1];
                            }
                        } else {
                            // the first shop has pages of three: page tabIndex shows entries
                            // tabIndex * 3 to tabIndex * 3 + 2 of the layout's column
                            itemId = mapTiles[compactLayout ? 0 : 1][tabIndex * 3 + row];
                            label = shopColumnLabels[0];
                        }
                        // itemId is used raw for the icon and as id - 1 for names and stats, so
                        // every id reaching here must be at least 1
                        graphics.drawImage(equipImages[itemId], innerX + 8, innerY + row * rowH + 7, 0);
                        graphics.setColor(16777215);
                        graphics.drawString(weaponNames[itemId - 1], pad + 35, innerY + row * rowH + 5, 0);
                        // the third shop shows only its label on the second line, without the stat
                        // value and level requirement the other shops show
                        if (screenState != 25 && pendingAction != 25) {
                            // column 3 of the stat table is the value shown after the column label
                            graphics.drawString(new StringBuffer().append(label).append(statTable[itemId - 1][3]).toString(), pad + 35,
                                    innerY + row * rowH + lineHeight + 5, 0);
                            // the level requirement is column 2 and is drawn in red when the
                            // player's level is below it
                            if (player.level < statTable[itemId - 1][2]) {
                                graphics.setColor(16711680);
                            }
                            graphics.drawString(new StringBuffer().append("\u7b49\u7ea7").append(statTable[itemId - 1][2])
                                    .toString(), pad + 35 + 4 * charWidth + 10, innerY + row * rowH + 5, 0);
                        } else {
                            graphics.drawString(label, pad + 35, innerY + row * rowH + lineHeight + 5, 0);
                        }
                        // colour is reset to white before the price so a red level does not carry
                        // over
                        graphics.setColor(16777215);
                        // the price is column 6 times 100 and turns red when the player has less
                        // gold, e.g. a column value of 15 means 1500
                        if (player.gold < statTable[itemId - 1][6] * 100) {
                            graphics.setColor(16711680);
                        }
                        graphics.drawString(new StringBuffer().append("").append(statTable[itemId - 1][6] * 100).toString(),
                                pad + 35 + 4 * charWidth + 10, innerY + row * rowH + lineHeight + 5, 0);
                    }
                    // popup states draw a message box over the item list
                    if (screenState == 26 || screenState == 68 || screenState == 28 || screenState == -70) {
                        if (screenState != -70) {
                            drawPanelFrame(graphics, screenWidth - popupWidth - 10 >> 1, screenHeight - 10 - popupX, popupWidth + 5, popupX);
                        } else {
                            // state -70 shows two side-by-side boxes 30 pixels in from each edge
                            // and 20 pixels higher, one for confirm and one for cancel
                            drawPanelFrame(graphics, 30, screenHeight - 10 - popupX - 20, popupWidth + 5, popupX);
                            drawPanelFrame(graphics, screenWidth - 30 - popupWidth - 5, screenHeight - 10 - popupX - 20, popupWidth + 5, popupX);
                        }
                        graphics.setColor(16777215);
                        Object placeholder = null;
                        Object placeholder2 = null;
                        String msg = "\u91d1\u94b1\u4e0d\u8db3";
                        if (screenState == 28) {
                            msg = "\u80cc\u5305\u5df2\u6ee1";
                        } else if (screenState == 68) {
                            msg = "\u8d2d\u4e70\u6210\u529f";
                        } else if (screenState == -70) {
                            msg = "\u786e\u5b9a";
                        }
                        String cancel = "\u53d6\u6d88";
                        if (screenState != -70) {
                            graphics.drawString(msg, screenWidth >> 1, screenHeight - 10 - popupX + 2, 17);
                        } else {
                            graphics.drawString(msg, 30 + popupWidth / 2, screenHeight - 10 - popupX + 2 - 20, 17);
                            graphics.drawString(cancel, screenWidth - 30 - popupWidth / 2 - 5, screenHeight - 10 - popupX + 2 - 20, 17);
                        }
                    } else if (screenState == 22) {
                        drawPanelFrame(graphics, pad + 10, startY + innerY + 2 * rowH + lineHeight, 4 * charWidth, lineHeight + 4);
                        graphics.setColor(16777215);
                        graphics.drawString(tabIndex == 0 ? "\u4e0b\u4e00\u9875" : "\u4e0a\u4e00\u9875", pad + 10 + 2,
                                startY + innerY + 2 * rowH + lineHeight + 2, 0);
                    }
                    graphics.setClip(0, 0, screenWidth, screenHeight);
                    // the pointer marks rowIndex, one rowH step per row, level with the item's
                    // second line
                    graphics.drawImage(mouseImage, pad + charWidth, startY + rowIndex * rowH + 10 + lineHeight + frameCounter3 / 3 % 3, 0);
                }
                if (buttonFocus == 1) {
                    graphics.drawImage(noIcon, 0, screenHeight, 36);
                    break;
                }
                graphics.drawImage(noIcon, screenWidth, screenHeight, 40);
                break;
            case -68:
                drawPanelFrame(graphics, 0, 0, screenWidth, screenHeight);
                graphics.setColor(16777215);
                // a fixed three-line confirmation centred around mid-height, each line lineHeight
                // + 2 below the last
                graphics.drawString("\u64cd\u4f5c\u6210\u529f\uff01", screenWidth >> 1, screenHeight / 2, 17);
                graphics.drawString("\u81ea\u52a8\u4fdd\u5b58\u6210\u529f", screenWidth >> 1, screenHeight / 2 + lineHeight + 2, 17);
                graphics.drawString("\u8bf7\u60a8\u653e\u5fc3\u6e38\u620f.", screenWidth >> 1, screenHeight / 2 + 2 * lineHeight + 4, 17);
                break;
            case -64:
            case -60:
            case -59:
            case -58:
            case -54:
            case 47:
            case 48:
            case 50:
                {
                // option list starts at y = 30 and x = 10; the footer marquee shows a description
                // for the selected option
                int listTopY = 30;
                int leftX = 10;
                graphics.setClip(0, 0, screenWidth, screenHeight);
                drawPanelFrame(graphics, 0, 0, screenWidth, screenHeight);
                graphics.setColor(1806465);
                graphics.drawLine(0, 0, screenWidth, 0);
                graphics.drawLine(0, 5 + lineHeight, screenWidth, 5 + lineHeight);
                graphics.drawLine(0, screenHeight - (3 + lineHeight), screenWidth, screenHeight - (3 + lineHeight));
                graphics.setColor(1341804);
                graphics.fillRect(0, 2, screenWidth, lineHeight + 2);
                graphics.fillRect(0, screenHeight - (2 + lineHeight), screenWidth, lineHeight + 2);
                graphics.setColor(16777215);
                graphics.drawString("\u767e\u5b9d\u7bb1", screenWidth >> 1, 2, 17);
                // state 48 has one description per option, so menuCursor must stay below the array
                // length
                if (screenState == 48) {
                    String[] lines = {"\u591a\u500d\u6740\u602a\u7ecf\u9a8c\uff0c\u53ef\u4ee5\u8ba9\u60a8\u5728\u6218\u6597\u4e2d\u83b7\u5f97\u66f4\u52a0\u53ef\u89c2\u7684\u7ecf\u9a8c\u503c\u3002",
                            "\u62e5\u6709\u591a\u4e2a\u5b58\u6863\uff0c\u53ef\u4ee5\u8ba9\u60a8\u66f4\u52a0\u65b9\u4fbf\u7684\u8fdb\u5165\u60a8\u60f3\u8981\u53bb\u7684\u6e38\u620f\u9886\u57df\u3002",
                            "\u6740\u602a\u88c5\u5907\u6389\u843d\u6982\u7387\u52a0\u500d\uff0c\u53ef\u4ee5\u8ba9\u60a8\u83b7\u5f97\u66f4\u591a\u7684\u88c5\u5907\u4e0e\u91d1\u94b1\u3002",
                            "\u8d34\u5fc3\u7684\u8d2d\u4e70\u9053\u5177\u670d\u52a1\uff0c\u53ef\u4ee5\u8ba9\u4f60\u5728\u6e38\u620f\u4efb\u4f55\u5730\u70b9\u8d2d\u4e70\u5b9d\u77f3\u4e0e\u836f\u6c34\u3002",
                            "\u8d34\u5fc3\u7684\u5408\u6210\u88c5\u5907\u670d\u52a1\uff0c\u53ef\u4ee5\u8ba9\u4f60\u5728\u6e38\u620f\u4efb\u4f55\u5730\u70b9\u5408\u6210\u88c5\u5907\u3002",
                            "\u60a8\u53ef\u4ee5\u5728\u6e38\u620f\u7684\u4efb\u4f55\u5730\u70b9\u8d2d\u4e70\u60a8\u60f3\u8981\u62e5\u6709\u7684\u6280\u80fd\uff0c\u62e5\u6709\u66f4\u591a\u7684\u6280\u80fd\u53ef\u4ee5\u8ba9\u60a8\u5728\u6e38\u620f\u4e2d\u6240\u5411\u62ab\u9761\u3002",
                            "\u5f53\u60a8\u611f\u89c9\u6740\u602a\u83b7\u5f97\u7684\u7ecf\u9a8c\u8fd8\u4e0d\u80fd\u6ee1\u8db3\u60a8\u7684\u8981\u6c42\u65f6\uff0c\u60a8\u53ef\u4ee5\u8fdb\u5165\u6b64\u754c\u9762\u8d2d\u4e70\u4eba\u7269\u7b49\u7ea7\u3002"};
                    graphics.setColor(16619776);
                    String line = lines[menuCursor];
                    graphics.drawString(line, menuX, screenHeight - lineHeight - 1, 0);
                    // same marquee rule as the shop list: 2 pixels left per frame, restart at
                    // screenWidth once the text has fully left
                    if (menuX > -charWidth * line.length()) {
                        menuX -= 2;
                    } else {
                        menuX = screenWidth;
                    }
                } else if (screenState == -59) {
                    String[] lines = {"\u60a8\u53ef\u4ee5\u5347\u7ea7\u5230\u9ad8\u7ea7\u5957\u9910\u670d\u52a1\u3002\u4eab\u53d7\u66f4\u591a\u7684\u8d34\u5fc3\u670d\u52a1\u3002",
                            "\u60a8\u53ef\u4ee5\u5347\u7ea7\u5230VIP\u5957\u9910\u670d\u52a1\u3002\u4eab\u53d7\u6240\u6709\u7684\u8d34\u5fc3\u670d\u52a1\uff0c\u4e0d\u5fc5\u518d\u652f\u4ed8\u4efb\u4f55\u5176\u4ed6\u8d39\u7528\u3002"};
                    graphics.setColor(16619776);
                    graphics.drawString(lines[menuCursor], menuX, screenHeight - lineHeight - 1, 0);
                    if (menuX > -charWidth * lines[menuCursor].length()) {
                        menuX -= 2;
                    } else {
                        menuX = screenWidth;
                    }
                } else if (screenState != -65) {
                    // states -60 and -58 pick their text by menuCursor, so their option counts
                    // must not exceed their arrays
                    if (screenState == -60) {
                        String[] lines = {"\u60a8\u53ef\u4ee5\u5347\u7ea7\u5230VIP\u5957\u9910\u670d\u52a1\u3002\u4eab\u53d7\u6240\u6709\u7684\u8d34\u5fc3\u670d\u52a1\uff0c\u4e0d\u5fc5\u518d\u652f\u4ed8\u4efb\u4f55\u5176\u4ed6\u8d39\u7528\u3002"};
                        graphics.setColor(16619776);
                        graphics.drawString(lines[menuCursor], menuX, screenHeight - lineHeight - 1, 0);
                        if (menuX > -charWidth * lines[menuCursor].length()) {
                            menuX -= 2;
                        } else {
                            menuX = screenWidth;
                        }
                    } else if (screenState == -58) {
                        String[] lines = {"\u60a8\u5c1a\u672a\u6fc0\u6d3b\u6b63\u7248\uff0c\u6fc0\u6d3b\u6b63\u7248\u540e\u53ef\u4ee5\u6c38\u4e45\u5f00\u5fc3\u7545\u73a9\u3002",
                                "3\u79cd\u6fc0\u6d3b\u6b63\u7248\u81ea\u7531\u9009\u62e9\uff0c\u8d34\u5fc3\u670d\u52a1\u5957\u9910\u8be6\u7ec6\u4ecb\u7ecd"};
                        graphics.setColor(16619776);
                        graphics.drawString(lines[menuCursor], menuX, screenHeight - lineHeight - 1, 0);
                        if (menuX > -charWidth * lines[menuCursor].length()) {
                            menuX -= 2;
                        } else {
                            menuX = screenWidth;
                        }
                    } else if (screenState == -54) {
                        String[] lines = {"\u611f\u8c22\u60a8\u5bf9\u6b63\u7248\u6e38\u620f\u7684\u652f\u6301\uff0c\u6211\u4eec\u5728\u6e38\u620f\u4e2d\u4e3a\u60a8\u63d0\u4f9b\u4e86\u8bb8\u591a\u7684\u589e\u503c\u670d\u52a1\uff0c\u53ef\u4ee5\u901a\u8fc7\u5f00\u901a\u5957\u9910\u6765\u83b7\u5f97\u3002\u5957\u9910\u6709\u4e09\u6863\uff0c\u9009\u62e9\u76f8\u5e94\u5957\u9910\u53ef\u67e5\u770b\u8be6\u7ec6\u670d\u52a1\u8bf4\u660e\u3002"};
                        graphics.setColor(16619776);
                        graphics.drawString(lines[0], menuX, screenHeight - lineHeight - 1, 0);
                        if (menuX > -charWidth * lines[0].length()) {
                            menuX -= 2;
                        } else {
                            menuX = screenWidth;
                        }
                    } else if (screenState == -64) {
                        String[] lines = {"\u4eb2\u7231\u7684\u7528\u6237\uff0c\u6b22\u8fce\u60a8\u4f53\u9a8c\u672c\u6e38\u620f\uff0c\u60a8\u53ef\u4ee5\u53d1\u9001\u77ed\u4fe1\u5f00\u542f\u4e0d\u540c\u5957\u9910\uff0c\u83b7\u5f97\u6e38\u620f\u6240\u6709\u7684\u5730\u56fe\u548c\u5267\u60c5\uff0c\u53e6\u6709\u5176\u4ed6\u670d\u52a1\u503e\u60c5\u8d60\u9001\u3002\u70b9\u51fb\u76f8\u5e94\u5957\u9910\u83dc\u5355\u8fdb\u5165\u8be6\u7ec6\u4ecb\u7ecd\u3002"};
                        graphics.setColor(16619776);
                        graphics.drawString(lines[0], menuX, screenHeight - lineHeight - 1, 0);
                        if (menuX > -charWidth * lines[0].length()) {
                            menuX -= 2;
                        } else {
                            menuX = screenWidth;
                        }
                    } else if (screenState == 47) {
                        String desc = "\u60a8\u5c1a\u672a\u6fc0\u6d3b\u6b63\u7248\uff0c\u6fc0\u6d3b\u6b63\u7248\u540e\u53ef\u4ee5\u6c38\u4e45\u5f00\u5fc3\u7545\u73a9\u3002";
                        // the description for the first option depends on creditLevel: 0, 1, 2, or
                        // 3 and above
                        if (creditLevel == 1) {
                            desc = "\u60a8\u5df2\u662f\u5168\u7a0b\u6fc0\u6d3b\u7528\u6237\uff0c\u53ef\u4ee5\u901a\u8fc7\u201c\u5347\u7ea7\u670d\u52a1\u201d\u9009\u9879\u83b7\u5f97\u66f4\u591a\u8d34\u5fc3\u670d\u52a1\u3002";
                        } else if (creditLevel == 2) {
                            desc = "\u60a8\u5df2\u662f\u9ad8\u7ea7\u6fc0\u6d3b\u7528\u6237\uff0c\u53ef\u4ee5\u901a\u8fc7\u201c\u5347\u7ea7\u670d\u52a1\u201d\u9009\u9879\u83b7\u5f97\u66f4\u591a\u8d34\u5fc3\u670d\u52a1\u3002";
                        } else if (creditLevel >= 3) {
                            desc = "\u60a8\u5df2\u662fVIP\u6fc0\u6d3b\u7528\u6237\uff0c \u53ef\u4ee5\u514d\u8d39\u65e0\u9650\u5236\u4eab\u53d7\u6e38\u620f\u4e2d\u6240\u6709\u8d34\u5fc3\u670d\u52a1\u3002";
                        }
                        // entry 0 is left empty here and replaced by the creditLevel description
                        // when menuCursor is 0
                        String[] lines = {"",
                                "3\u79cd\u6fc0\u6d3b\u6b63\u7248\u9009\u62e9\uff0c\u5957\u9910\u8be6\u7ec6\u4ecb\u7ecd",
                                new StringBuffer().append(creditLevel >= 2 ? "\uff08\u514d\u8d39\u83b7\u5f97\uff09" : "")
                                .append("\u83b7\u5f97\u91d1\u5e01\uff0c\u53ef\u4ee5\u5728\u767e\u5b9d\u7bb1\u548c\u5404\u5904\u5546\u5e97\u8d2d\u4e70\u6240\u9700\u7269\u54c1\u3002\u60a8\u5f53\u524d\u62e5\u6709\u91d1\u5e01")
                                .append(player.gold).toString(), "\u9876\u7ea7\u88c5\u5907\u8d85\u5e02",
                                new StringBuffer().append(!dirty && creditLevel < 3 ? "" : "(\u5df2\u5f00\u542f)")
                                .append("\u5f00\u542f\u968f\u65f6\u968f\u5730\u4fdd\u5b58\u6e38\u620f\u529f\u80fd")
                                .toString(),
                                "\u66f4\u591a\u7cbe\u5fc3\u51c6\u5907\u7684\u6e38\u620f\u8d34\u5fc3\u670d\u52a1"};
                        graphics.setColor(16619776);
                        String line = lines[menuCursor];
                        if (menuCursor == 0) {
                            line = desc;
                        }
                        graphics.drawString(line, menuX, screenHeight - lineHeight - 1, 0);
                        if (menuX > -charWidth * line.length()) {
                            menuX -= 2;
                        } else {
                            menuX = screenWidth;
                        }
                    }
                }
                // options come from dialogLines2 and are drawn one line apart; the selected one is
                // highlighted
                for (int k = 0; k < dialogLines2.length; k++) {
                    if (menuCursor == k) {
                        drawOutlinedText(graphics, dialogLines2[k], leftX, listTopY + k * lineHeight, 0, 16619776);
                    } else {
                        drawOutlinedText(graphics, dialogLines2[k], leftX, listTopY + k * lineHeight, 0, 16777215);
                    }
                }
                // the pointer sits 4 characters right of the list's left edge on the selected row
                graphics.drawImage(mouseImage, leftX + 4 * charWidth, listTopY + menuCursor * lineHeight + frameCounter3 / 3 % 3, 0);
                break;
                }
            case -63:
            case -62:
            case -61:
            case -44:
            case -43:
            case -42:
                drawDialog(graphics, images, screenWidth, screenHeight, dialogLines2, purchaseStep, 2);
                break;
            case -57:
            case -56:
            case -55:
            case -53:
            case -52:
            case -51:
                // these states scroll dialogLines2 vertically with cooldownTicks as the top of the
                // first line
                drawPanelFrame(graphics, 0, 0, screenWidth, screenHeight);
                graphics.setColor(16777215);
                // once the whole block has moved above y = 30 it restarts at three quarters of the
                // screen height, e.g. 320 high gives (320 / 4) * 3 = 240
                if (cooldownTicks + lineHeight * dialogLines2.length < 30) {
                    cooldownTicks = screenHeight / 4 * 3;
                }
                for (int i = 0; i < dialogLines2.length; i++) {
                    graphics.drawString(dialogLines2[i], screenWidth >> 1, cooldownTicks + i * lineHeight, 17);
                }
                // held keys scroll 10 pixels per frame here, faster than the 3 used by the other
                // scrolling screens
                if (leftHeld) {
                    cooldownTicks -= 10;
                } else if (backPressed) {
                    cooldownTicks += 10;
                }
                // only the confirm icon is shown here, in the corner chosen by buttonFocus
                if (buttonFocus == 1) {
                    graphics.drawImage(yesIcon, screenWidth, screenHeight, 40);
                    break;
                }
                graphics.drawImage(yesIcon, 0, screenHeight, 36);
                break;
            case -30:
            case 6:
            case 8:
            case 11:
            case 13:
            case 15:
            case 30:
            case 108:
                {
                // with creditLevel 0 the map screens are not drawn; dialog 7 is shown instead and
                // the frame ends here
                if (creditLevel == 0) {
                    showDialog(7);
                    break;
                }
                // the map is updated before it is drawn, so the tiles shown match the current
                // camera position
                updateMap();
                drawMap(graphics);
                drawTowerSprites(graphics);
                // effects with a non-negative layer are drawn before the actors so actors appear
                // over them
                for (int i = 0; i < effectCount; i++) {
                    if (effects[i] != null && effects[i].layer >= 0) {
                        effects[i].draw(graphics, cameraX, cameraY);
                    }
                }
                // actors are drawn sorted by their depth key so that lower ones overlap higher ones
                int[] order = new int[actorCount];
                // only the first actorCount entries of actors2 are considered, which can hold at
                // most 30
                int[] keys = new int[actorCount];
                int count = 0;
                for (int j = 0; j < keys.length; j++) {
                    if (isVisible(actors2[j])) {
                        // the depth key is the actor's y plus its own depthOffset, so an actor can
                        // be drawn as if it stood higher or lower than its position
                        keys[count] = actors2[j].y + actors2[j].depthOffset;
                        order[count] = j;
                        count++;
                    }
                }
                // plain exchange sort on the keys, moving the actor indices in step; with at most
                // 30 actors the quadratic cost stays small, and actors with equal keys keep no
                // fixed order between them
                for (int j = 0; j < count; j++) {
                    for (int k = j + 1; k < count; k++) {
                        if (keys[j] > keys[k]) {
                            int temp = keys[j];
                            keys[j] = keys[k];
                            keys[k] = temp;
                            int tmpIdx = order[j];
                            order[j] = order[k];
                            order[k] = tmpIdx;
                        }
                    }
                }
                // drawing in ascending key order puts actors with larger keys on top
                for (int j = 0; j < count; j++) {
                    actors2[order[j]].draw(graphics, cameraX, cameraY);
                }
                // one extra animation is drawn above the actor at index frameCounter4, 14 pixels
                // above its y; the loop starts at 1, so actor 0 never gets it
                for (int j = 1; j < actorCount; j++) {
                    if (j == frameCounter4 && !actors2[frameCounter4].hidden) {
                        dataReader.drawFrame(graphics, background4, actors2[frameCounter4].x, actors2[frameCounter4].y + cameraY - 14, dataReader.frameData[dataReader.animation][dataReader.frame * 2], 1);
                        // the animation advances only on frames where it was drawn
                        advanceAnimation(dataReader);
                    }
                }
                // effects with a negative layer are drawn last among the world objects so they
                // cover the actors
                for (int j = 0; j < effectCount; j++) {
                    if (effects[j] != null && effects[j].layer < 0) {
                        effects[j].draw(graphics, cameraX, cameraY);
                    }
                }
                if (dirtyFlag) {}
                // overlay and health bars come after the world so they are never hidden by actors
                // or effects
                drawOverlay(graphics);
                drawHealthBars(graphics);
                // section-name banner: menuX counts up to 100 frames; during the first 50 the band
                // rises, afterwards it falls back
                if (menuX < 100) {
                    menuX++;
                    if (menuX < 50) {
                        // the step size grows by one every other frame, so the band accelerates
                        if (frameCounter3 % 2 == 0) {
                            sectionIndex++;
                        }
                        // rising stops once the band is within 27 pixels of the bottom, and the
                        // speed resets so the fall starts slowly
                        if (activeCount > screenHeight - 27) {
                            activeCount -= sectionIndex;
                        } else {
                            sectionIndex = 0;
                        }
                    } else {
                        if (frameCounter3 % 2 == 0) {
                            sectionIndex++;
                        }
                        if (activeCount < screenHeight) {
                            activeCount += sectionIndex;
                        }
                    }
                    graphics.setClip(0, 0, screenWidth, screenHeight);
                    graphics.setColor(11048072);
                    // the outline starts one pixel off-screen on each side so only its top edge
                    // and bottom part show inside the screen
                    graphics.drawRect(-1, activeCount, screenWidth + 1, screenHeight - activeCount - 2);
                    drawOutlinedText(graphics, sectionName, screenWidth - sectionName.length() * charWidth >> 1, activeCount + 5, 0, 16617216);
                }
                // while the story step of characters[2] is at most 5, a tiled background is drawn
                // over the map
                if (characters[2].step <= 5) {
                    drawTiledBackground(graphics);
                }
                // flash sequence: cgTicks is incremented before the checks, so the mountain image
                // shows on ticks 2, 4 and 6, ticks 1, 3, 5, 7 and 8 show the plain map, and from
                // tick 9 on the tiled background is drawn
                if (characters[2].step == 13 && characters[6].step == 1) {
                    cgTicks++;
                    if (cgTicks < 1) {
                        graphics.drawImage(mountainImage, 0, 0, 0);
                    } else if (cgTicks >= 2) {
                        if (cgTicks < 3) {
                            graphics.drawImage(mountainImage, 0, 0, 0);
                        } else if (cgTicks >= 4) {
                            if (cgTicks < 5) {
                                graphics.drawImage(mountainImage, 0, 0, 0);
                            } else if (cgTicks >= 6) {
                                if (cgTicks < 7) {
                                    graphics.drawImage(mountainImage, 0, 0, 0);
                                } else if (cgTicks >= 8 && cgTicks > 8) {
                                    drawTiledBackground(graphics);
                                }
                            }
                        }
                    }
                }
                // the popup counts itself down by one per frame and stays up while popupDuration
                // is positive
                if (popupDuration > 0) {
                    popupDuration--;
                    graphics.setClip(0, 0, screenWidth, screenHeight);
                    // messages under 12 characters take one line; longer ones are split after the
                    // 12th character, so the whole rest goes on the second line
                    if (popupText.length() < 12) {
                        drawPanelFrame(graphics, 0, screenHeight - lineHeight >> 1, screenWidth, lineHeight + 10);
                        graphics.setColor(colorPalette[popupType]);
                        graphics.drawString(popupText, screenWidth >> 1, (screenHeight - lineHeight >> 1) + 4, 17);
                    } else {
                        drawPanelFrame(graphics, 0, screenHeight - lineHeight >> 1, screenWidth, 2 * lineHeight + 10);
                        graphics.setColor(colorPalette[popupType]);
                        graphics.drawString(popupText.substring(0, 12), screenWidth >> 1, (screenHeight - lineHeight >> 1) + 4, 17);
                        graphics.drawString(popupText.substring(12, popupText.length()), screenWidth >> 1,
                                (screenHeight - lineHeight >> 1) + 4 + lineHeight, 17);
                    }
                }
                // state 15 reveals cardImage from the top by growing the clip 10 pixels per frame
                // until it reaches the image height
                if (screenState == 15) {
                    int ignored = 8;
                    int headY = 45;
                    if (subIndex < cardImage.getHeight()) {
                        subIndex += 10;
                    }
                    graphics.setClip(0, 0, screenWidth, headY + subIndex);
                    graphics.drawImage(cardImage, 0, headY, 0);
                    // the pointer steps 25 pixels per option down the card
                    graphics.drawImage(mouseImage, 20, headY + 25 * menuCursor + frameCounter3 / 3 % 3 + 13, 0);
                } else if (screenState == 8) {
                    int textX = 5;
                    graphics.setClip(0, 0, screenWidth, screenHeight);
                    drawDialogFrame(graphics, 0, screenHeight - 2 * lineHeight - 13, screenWidth - 1, 12 + 2 * lineHeight, pendingIndex);
                    graphics.setColor(0);
                    // a single line is drawn on its own, positioned from the bottom of the panel
                    if (dialogLines2.length < 2) {
                        for (int idx = 0; idx < dialogLines2.length; idx++) {
                            drawOutlinedText(graphics, dialogLines2[idx], textX, screenHeight - 10 + 5 + (idx - 2) * lineHeight, 0, -1);
                        }
                    } else if (pageIndex3 == dialogLines2.length >> 1) {
                        if (dialogLines2.length % 2 == 0) {
                            drawOutlinedText(graphics, dialogLines2[pageIndex3 * 2], textX, screenHeight - 2 * lineHeight - 10 + 5, 0, -1);
                            drawOutlinedText(graphics, dialogLines2[pageIndex3 * 2 + 1], textX, screenHeight - lineHeight - 10 + 5, 0, -1);
                        } else {
                            drawOutlinedText(graphics, dialogLines2[pageIndex3 * 2], textX, screenHeight - 2 * lineHeight - 10 + 5, 0, -1);
                        }
                    } else {
                        drawOutlinedText(graphics, dialogLines2[pageIndex3 * 2], textX, screenHeight - 2 * lineHeight - 10 + 5, 0, -1);
                        drawOutlinedText(graphics, dialogLines2[pageIndex3 * 2 + 1], textX, screenHeight - lineHeight - 10 + 5, 0, -1);
                    }
                    // on the first page the start of the first line, up to and including its
                    // separator character, is drawn again in the speaker colour over the white
                    // text
                    if (pageIndex3 == 0) {
                        drawOutlinedText(graphics, dialogLines2[0].substring(0, dialogLines2[0].indexOf("\uff1a") + 1), textX, screenHeight - 2 * lineHeight - 10 + 6,
                                0, 16690178);
                    }
                    // reaching these story steps of characters[2] while the conversation is shown
                    // sets dirtyFlag
                    if (characters[2].step == 13 || characters[2].step == 14) {
                        dirtyFlag = true;
                    }
                } else if (screenState == 11) {
                    int boxX = 20;
                    int boxY = 40;
                    if (menuChoice == 2) {
                        boxY = 10;
                    }
                    graphics.setClip(0, 0, screenWidth, screenHeight);
                    if (menuChoice == 2) {
                        drawPanelFrame(graphics, boxX, boxY, screenWidth - 2 * boxX, screenHeight - 2 * boxY);
                    } else {
                        drawPanelFrame(graphics, boxX, boxY, screenWidth - 2 * boxX, screenHeight - 90);
                    }
                    graphics.setColor(16777215);
                    for (int idx = 0; idx < dialogLines2.length; idx++) {
                        if (menuCursor == idx) {
                            // each option is centred from its own character count
                            drawOutlinedText(graphics, dialogLines2[idx], screenWidth - dialogLines2[idx].length() * charWidth >> 1, boxY + 20 + idx * lineHeight, 0,
                                    16619776);
                        } else {
                            drawOutlinedText(graphics, dialogLines2[idx], screenWidth - dialogLines2[idx].length() * charWidth >> 1, boxY + 20 + idx * lineHeight, 0,
                                    16777215);
                        }
                    }
                    graphics.drawImage(mouseImage, screenWidth - boxX - 40, boxY + menuCursor * lineHeight + lineHeight + frameCounter3 / 3 % 3, 0);
                } else if (screenState != 13) {
                    for (int i = 0; i < actorCount; i++) {
                        actors2[i].update();
                    }
                } else if (frameCounter3 < 50) {
                    frameCounter3++;
                    graphics.setClip(0, 0, screenWidth, screenHeight);
                    graphics.setColor(0);
                    graphics.fillRect(0, 0, screenWidth, frameCounter3);
                    graphics.fillRect(0, screenHeight - frameCounter3, screenWidth, frameCounter3);
                } else if (frameCounter3 < 90) {
                    graphics.setClip(0, 0, screenWidth, screenHeight);
                    graphics.setColor(0);
                    graphics.fillRect(0, 0, screenWidth, 50);
                    graphics.fillRect(0, screenHeight - 50, screenWidth, 50);
                    graphics.setClip(0, 0, screenWidth, screenHeight);
                    graphics.setColor(16777215);
                    graphics.drawString("\u53d7\u4f24\u4e25\u91cd\uff0c\u56de\u57ce\u6cbb\u7597", screenWidth >> 1,
                            screenHeight >> 1, 17);
                } else if (frameCounter3 < 120) {
                    // after that the dialog text is wrapped to the screen width less 10 pixels and
                    // state 112 takes over with the text starting at y = 10
                    dialogLines2 = wrapText(dialogText, screenWidth - 10, font, '\n');
                    cooldownTicks = 10;
                    screenState = 112;
                }
                // stage-name banner, shown for 100 frames: during the first 60 it slides left with
                // growing speed until its offset reaches 40, then holds
                if (stageTicks < 100) {
                    stageTicks++;
                    if (stageTicks < 60) {
                        if (frameCounter3 % 2 == 0) {
                            stageIndex++;
                        }
                        if (stageStartValue > 40) {
                            stageStartValue -= stageIndex;
                        } else {
                            // the speed resets once the banner has arrived, so it holds still
                            // until frame 60
                            stageIndex = 0;
                        }
                    } else {
                        if (frameCounter3 % 2 == 0) {
                            stageIndex++;
                        }
                        // after frame 60 the banner speeds off to the left with no lower limit
                        stageStartValue -= stageIndex;
                    }
                    graphics.setClip(0, 0, screenWidth, screenHeight);
                    drawOutlinedText(graphics, stageName, 1 + stageStartValue, 51, 0, 16617216);
                }
                break;
                }
            case -25:
            case -24:
            case -23:
            case -22:
            case 31:
            case 32:
            case 33:
            case 34:
            case 35:
            case 36:
            case 37:
            case 81:
                {
                drawPanelFrame(graphics, 0, 0, screenWidth, screenHeight);
                drawPanelFrame(graphics, 40, 5, screenWidth - 80, 25);
                drawOutlinedText(graphics, "\u7269\u54c1\u5408\u6210", screenWidth - 4 * charWidth >> 1, 7, 0, -1);
                int pad = 17;
                int slotTop = 40;
                // slots 0 and 1 are the two inputs; slots 2-5 are four bag cells centred 18 pixels
                // apart, e.g. a 240-wide screen puts the first one at (240 - 72) >> 1 = 84
                int[] slotXs = {pad + 60, pad + 130, screenWidth - 72 >> 1, (screenWidth - 72 >> 1) + 18, (screenWidth - 72 >> 1) + 36,
                        (screenWidth - 72 >> 1) + 54};
                int[] slotYs = {slotTop + 20, slotTop + 20, screenHeight - 22, screenHeight - 22, screenHeight - 22, screenHeight - 22};
                int unusedSel = 0;
                Object placeholder = null;
                byte[] pieces = this.pieceTypes;
                drawPanelFrame(graphics, pad, slotTop, screenWidth - 2 * pad, 131);
                // the prompt appears only when both input slots hold an item
                if (this.pieceTypes[0] > 0 && this.pieceTypes[1] > 0) {
                    graphics.setColor(-1);
                    graphics.drawString("\u8bf7\u6309\u5de6\u8f6f\u952e", screenWidth >> 1, slotXs[0] + 45, 17);
                    graphics.drawString("\u8fdb\u884c\u5408\u6210", screenWidth >> 1, slotXs[0] + 45 + lineHeight, 17);
                }
                for (byte slot = 0; slot < slotXs.length; slot++) {
                    drawSlotFrame(graphics, slotXs[slot], slotYs[slot]);
                    // slots below 2 show pieceTypes and the rest show bagGrid[slot - 2]; an id
                    // below 1 means empty
                    if (slot < 2 && pieces[slot] >= 1 || slot >= 2 && bagGrid[slot - 2] >= 1) {
                        byte itemId;
                        if (slot < 2 && pieces[slot] >= 1) {
                            itemId = pieces[slot];
                        } else {
                            itemId = bagGrid[slot - 2];
                        }
                        graphics.drawImage(equipImages[itemId], slotXs[slot] + 1, slotYs[slot] + 1, 0);
                    }
                }
                for (byte slot = 0; slot < slotXs.length; slot++) {
                    // rowIndex 0 or 1 points at an input slot; rowIndex 2 or more points into the
                    // bag at cell cursorIndex - scrollRow, which must be 0 to 3
                    if (rowIndex < 2 && slot == rowIndex || rowIndex >= 2 && slot == 2 + (cursorIndex - scrollRow)) {
                        // the pointer is drawn only in browsing state 81, while the selection name
                        // shows in every state of this group
                        if (screenState == 81) {
                            graphics.drawImage(mouseImage, slotXs[slot] + 10, slotYs[slot] + frameCounter3 / 3 % 3, 0);
                        }
                        if (rowIndex >= 2 && bagGrid[slot - 2] > 0) {
                            int tint = 16777215;
                            if (pieceKind == 1) {
                                tint = colorPalette[2];
                            } else if (pieceKind == 2) {
                                tint = 15267336;
                            } else if (pieceKind == 3) {
                                tint = 5245424;
                            } else if (pieceKind == 4) {
                                tint = 11143414;
                            }
                            drawOutlinedText(graphics, weaponNames[bagGrid[slot - 2] - 1], screenWidth - 4 * charWidth >> 1, screenHeight - 2 * lineHeight - 7, 0, tint);
                        }
                    }
                }
                // left and right arrows show when there are bag items before or after the current
                // one, out of slotCount
                if (screenState == 81) {
                    if (cursorIndex > 0) {
                        drawArrow(graphics, slotXs[2] - 25, slotYs[5] + 4, 0, 0);
                    }
                    if (cursorIndex < slotCount - 1) {
                        drawArrow(graphics, slotXs[5] + 30, slotYs[5] + 4, 0, 1);
                    }
                }
                if (screenState == -24 || screenState == -22 || screenState == -24) {
                    int cx = (screenWidth - 4 * charWidth) / 2;
                    int cy = (screenHeight - 4 * lineHeight) / 2;
                    drawPanelFrame(graphics, cx, cy, screenWidth - 2 * cx, screenHeight - 2 * cy);
                    graphics.setColor(16777215);
                    for (int row = 0; row < optionLines.length; row++) {
                        if (menuCursor == row) {
                            drawOutlinedText(graphics, optionLines[row], screenWidth - 2 * charWidth >> 1, cy + lineHeight / 2 + row * lineHeight, 0, 16619776);
                        } else {
                            drawOutlinedText(graphics, optionLines[row], screenWidth - 2 * charWidth >> 1, cy + lineHeight / 2 + row * lineHeight, 0, 16777215);
                        }
                    }
                    graphics.drawImage(mouseImage, screenWidth - cx - 20, cy + lineHeight / 2 + menuCursor * lineHeight + frameCounter3 / 3 % 3, 0);
                } else if (screenState == -23 || screenState == -25) {
                    int cx = 20;
                    int cy = 20;
                    drawPanelFrame(graphics, cx, cy, screenWidth - 2 * cx, screenHeight - 2 * cy);
                    drawSmallPanel(graphics, cx + 15, 28);
                }
                // result states show the popup message centred from its length and count
                // popupDuration down per frame
                if ((screenState == 35 || screenState == 37 || screenState == 32 || screenState == 36 || screenState == 33 || screenState == 34 || screenState == 31) && popupDuration > 0) {
                    popupDuration--;
                    drawPanelFrame(graphics, 0, screenHeight - lineHeight >> 1, screenWidth, lineHeight + 10);
                    graphics.setColor(colorPalette[popupType]);
                    drawOutlinedText(graphics, popupText, screenWidth - popupText.length() * charWidth >> 1, (screenHeight - lineHeight >> 1) + 4, 0, colorPalette[popupType]);
                }
                if (buttonFocus == 1) {
                    graphics.drawImage(noIcon, 0, screenHeight, 36);
                    break;
                }
                graphics.drawImage(noIcon, screenWidth, screenHeight, 40);
                break;
                }
            case -15:
                {
                drawPanelFrame(graphics, 0, 0, screenWidth, screenHeight);
                drawPanelFrame(graphics, 40, 5, screenWidth - 80, 25);
                drawOutlinedText(graphics, "\u6280\u80fd", screenWidth - 2 * charWidth >> 1, 7, 0, -1);
                int pad = 15;
                int topY = 60;
                // the skill name is read with menuCursor directly, without the layout offset the
                // other skill screens add
                drawOutlinedText(graphics, skillNames[menuCursor], screenWidth - 4 * charWidth >> 1, topY - lineHeight - 2, 0, colorPalette[2]);
                drawPanelFrame(graphics, pad, topY, screenWidth - 2 * pad, 106);
                graphics.drawImage(bannerImage, pad + 3, topY + 3, 0);
                // actors[0] is drawn with the player's sprite sheet and advanced once per frame
                actors[0].drawFrame(graphics, player.spriteSheet, screenWidth - 30 >> 1, 120, actors[0].frameData[actors[0].animation][actors[0].frame * 2], 1);
                advanceAnimation(actors[0]);
                if (buttonFocus == 1) {
                    graphics.drawImage(noIcon, 0, screenHeight, 36);
                    break;
                }
                graphics.drawImage(noIcon, screenWidth, screenHeight, 40);
                break;
                }
            case -12:
            case -11:
            case -10:
            case 17:
            case 78:
            case 79:
            case 80:
                {
                drawPanelFrame(graphics, 0, 0, screenWidth, screenHeight);
                graphics.drawImage(mapImage, 2, 2, 0);
                String title = "";
                int labelCols = 4;
                // rowIndex 0-2 is one of the three equipped slots and sets a 2-character category
                // for the title; a bag selection leaves it empty, so the title is centred as 2
                // characters instead of 4
                if (rowIndex < 3) {
                    if (rowIndex == 0) {
                        title = "\u6b66\u5668";
                    } else if (rowIndex == 1) {
                        title = "\u9632\u5177";
                    } else if (rowIndex == 2) {
                        title = "\u9996\u9970";
                    }
                } else {
                    labelCols = 2;
                }
                drawOutlinedText(graphics, new StringBuffer().append("\u88c5\u5907").append(title).toString(), screenWidth - labelCols * charWidth >> 1,
                        7, 0, -1);
                int startX = 17;
                int startY = 40;
                // three equipped slots 52-53 pixels apart at the top, then four bag cells centred
                // under them
                int[] slotXs = {startX + 40, startX + 92, startX + 145, screenWidth - 72 >> 1, (screenWidth - 72 >> 1) + 18,
                        (screenWidth - 72 >> 1) + 36, (screenWidth - 72 >> 1) + 54};
                int[] slotYs = {startY + 20, startY + 20, startY + 20, screenHeight - 22, screenHeight - 22, screenHeight - 22, screenHeight - 22};
                int selectedCount = 0;
                Object placeholder = null;
                byte[] weapons = this.buffer1;
                for (byte slot = 0; slot < slotXs.length; slot++) {
                    drawSlotFrame(graphics, slotXs[slot], slotYs[slot]);
                    // slots below 3 show buffer1, the rest show bagGrid[slot - 3]; ids below 1 are
                    // empty
                    if (slot < 3 && weapons[slot] >= 1 || slot >= 3 && bagGrid[slot - 3] >= 1) {
                        byte itemId;
                        if (slot < 3 && weapons[slot] >= 1) {
                            itemId = weapons[slot];
                        } else {
                            itemId = bagGrid[slot - 3];
                        }
                        graphics.drawImage(equipImages[itemId], slotXs[slot] + 1, slotYs[slot] + 1, 0);
                    }
                }
                for (byte slot = 0; slot < slotXs.length; slot++) {
                    // rowIndex 3 or more selects bag cell cursorIndex - scrollRow, drawn at slot 3
                    // plus that offset
                    if (rowIndex < 3 && slot == rowIndex || rowIndex >= 3 && slot == 3 + (cursorIndex - scrollRow)) {
                        graphics.drawImage(mouseImage, slotXs[slot] + 10, slotYs[slot] + frameCounter3 / 3 % 3, 0);
                        if (rowIndex >= 3 && bagGrid[slot - 3] > 0) {
                            int tint = 16777215;
                            if (pieceKind == 1) {
                                tint = colorPalette[2];
                            } else if (pieceKind == 2) {
                                tint = 15267336;
                            } else if (pieceKind == 3) {
                                tint = 5245424;
                            } else if (pieceKind == 4) {
                                tint = 11143414;
                            }
                            drawOutlinedText(graphics, weaponNames[bagGrid[slot - 3] - 1], screenWidth - weaponNames[bagGrid[slot - 3] - 1].length() * charWidth >> 1,
                                    screenHeight - 2 * lineHeight - 7, 0, tint);
                        }
                    }
                }
                // arrows appear only in browsing state 17 and depend on where cursorIndex is
                // within slotCount
                if (screenState == 17) {
                    if (cursorIndex > 0) {
                        drawArrow(graphics, slotXs[3] - 25, slotYs[3] + 4, 0, 0);
                    }
                    if (cursorIndex < slotCount - 1) {
                        drawArrow(graphics, slotXs[6] + 30, slotYs[3] + 4, 0, 1);
                    }
                }
                if (screenState == -11 || screenState == -10) {
                    int cx = (screenWidth - 4 * charWidth) / 2;
                    int cy = (screenHeight - 4 * lineHeight) / 2;
                    drawPanelFrame(graphics, cx, cy, screenWidth - 2 * cx, screenHeight - 2 * cy);
                    graphics.setColor(16777215);
                    for (int row = 0; row < optionLines.length; row++) {
                        if (menuCursor == row) {
                            drawOutlinedText(graphics, optionLines[row], screenWidth - 2 * charWidth >> 1, cy + lineHeight / 2 + row * lineHeight, 0, 16619776);
                        } else {
                            drawOutlinedText(graphics, optionLines[row], screenWidth - 2 * charWidth >> 1, cy + lineHeight / 2 + row * lineHeight, 0, 16777215);
                        }
                    }
                    graphics.drawImage(mouseImage, screenWidth - cx - 20, cy + lineHeight / 2 + menuCursor * lineHeight + frameCounter3 / 3 % 3, 0);
                } else if (screenState == -12) {
                    int cx = 20;
                    int cy = 20;
                    drawPanelFrame(graphics, cx, cy, screenWidth - 2 * cx, screenHeight - 2 * cy);
                    drawSmallPanel(graphics, cx + 15, 28);
                }
                // result states 78-80 show the popup until popupDuration runs out
                if ((screenState == 78 || screenState == 79 || screenState == 80) && popupDuration > 0) {
                    popupDuration--;
                    drawPanelFrame(graphics, 0, screenHeight - lineHeight >> 1, screenWidth, lineHeight + 10);
                    graphics.setColor(colorPalette[popupType]);
                    drawOutlinedText(graphics, popupText, screenWidth - popupText.length() * charWidth >> 1, (screenHeight - lineHeight >> 1) + 4, 0, colorPalette[popupType]);
                }
                if (buttonFocus == 1) {
                    graphics.drawImage(noIcon, 0, screenHeight, 36);
                    break;
                }
                graphics.drawImage(noIcon, screenWidth, screenHeight, 40);
                break;
                }
            case -4:
            case 74:
            case 75:
            case 76:
                {
                int marginX = 0;
                int marginY = 0;
                graphics.setClip(0, 0, screenWidth, screenHeight);
                drawPanelFrame(graphics, marginX, marginY, screenWidth - 2 * marginX, screenHeight - 2 * marginY);
                graphics.setColor(16777215);
                // the reset screen lists dialogLines2 centred from y = 10
                for (int i = 0; i < dialogLines2.length; i++) {
                    graphics.drawString(dialogLines2[i], screenWidth >> 1, marginY + 10 + i * lineHeight, 17);
                }
                int unusedIdx = 0;
                // reset cost grows with the total of the five stats: (total + 1) * 400 + 4000,
                // e.g. a total of 20 costs 21 * 400 + 4000 = 12400
                int cost = (player.strength + player.intellect + player.spirit + player.vitality + player.agility + 1) * 400 + 4000;
                graphics.setColor(16777215);
                // the cost turns red when the player's gold is below it
                if (player.gold < cost) {
                    graphics.setColor(255, 0, 0);
                }
                graphics.drawString(new StringBuffer().append("\u9700\u8981\u82b1\u8d39").append(cost).toString(),
                        screenWidth >> 1, 2 * marginY + 28 + lineHeight, 17);
                graphics.setColor(16777215);
                graphics.drawString(new StringBuffer().append("\u6301\u6709\u91d1\u94b1").append(player.gold).toString(),
                        screenWidth >> 1, 2 * marginY + 28 + 2 * lineHeight, 17);
                // state 74 shows the action box at the bottom-left; the other states replace it
                // with a result popup
                if (screenState == 74) {
                    drawPanelFrame(graphics, marginX, marginY + screenHeight - 2 * marginY - lineHeight - 10, 5 * charWidth, lineHeight + 10);
                    graphics.setColor(16777215);
                    graphics.drawString("\u51b3\u5b9a\u6e05\u6d17", 4, screenHeight - lineHeight - 4, 0);
                } else if (screenState == 75 || screenState == 76 || screenState == -4) {
                    drawPanelFrame(graphics, screenWidth - popupWidth - 10 >> 1, screenHeight - 10 - popupX, popupWidth + 7, popupX);
                    String msg = "\u91d1\u94b1\u4e0d\u8db3";
                    if (screenState == 76) {
                        msg = "\u6d17\u70b9\u6210\u529f";
                    } else if (screenState == -4) {
                        // state -4 has its own message, separate from the gold and success
                        // messages
                        msg = "\u8bf7\u5148\u5c06\u88c5\u5907\u5378\u4e0b";
                    }
                    graphics.setColor(16777215);
                    graphics.drawString(msg, screenWidth >> 1, screenHeight - 10 - popupX + 2, 17);
                }
                if (buttonFocus == 1) {
                    graphics.drawImage(noIcon, 0, screenHeight, 36);
                    break;
                }
                graphics.drawImage(noIcon, screenWidth, screenHeight, 40);
                break;
                }
            case -3:
                graphics.setColor(0);
                graphics.fillRect(0, 0, screenWidth, screenHeight);
                graphics.drawImage(stageImages[1], 0, 0, 0);
                drawTopBackground(graphics);
                // scrollX3 counts down one per frame while the vertical blinds open; the text
                // starts scrolling only once it reaches 0
                if (scrollX3 <= 0) {
                    scrollX3 = 0;
                    if (leftHeld) {
                        cooldownTicks -= 3;
                    }
                    if (backPressed) {
                        cooldownTicks += 3;
                    }
                    // the clip starts 5 pixels under the top image so scrolling text never draws
                    // over it
                    graphics.setClip(0, 5 + stageImages[1].getHeight(), screenWidth, screenHeight);
                    // text that has moved fully above y = 30 restarts at three quarters of the
                    // screen height
                    if (cooldownTicks + lineHeight * dialogLines2.length < 30) {
                        cooldownTicks = screenHeight / 4 * 3;
                    }
                    graphics.setColor(16777215);
                    for (int i = 0; i < dialogLines2.length; i++) {
                        graphics.drawString(dialogLines2[i], screenWidth >> 1, cooldownTicks + i * lineHeight, 17);
                    }
                    // the text rises one pixel per frame until frameCounter3 passes (lines + 1) *
                    // lineHeight, then stops
                    if (frameCounter3 < (dialogLines2.length + 1) * lineHeight) {
                        cooldownTicks--;
                    }
                } else {
                    scrollX3--;
                }
                graphics.setColor(0);
                // one black bar every 16 pixels, each scrollX3 wide, so as scrollX3 falls to 0 the
                // bars thin out like opening blinds; a 240-wide screen has 15 bars
                for (int i = 0; i < screenWidth / 16; i++) {
                    graphics.fillRect(i * 16, 0, scrollX3, screenHeight);
                }
                if (noIcon == null) {
                    noIcon = loadImage("/no.png");
                }
                graphics.drawImage(noIcon, screenWidth, screenHeight, 40);
                break;
            case -2:
                graphics.setColor(0);
                graphics.fillRect(0, 0, screenWidth, screenHeight);
                // menuLimit picks the story page: 0 and 1 use their own stage image, 3 uses the
                // map image, and 2 draws nothing but the black fill
                if (menuLimit == 0) {
                    // selectedRow counts frames while a page is shown
                    selectedRow++;
                    graphics.drawImage(stageImages[0], 0, 0, 0);
                    if (scrollX3 <= 0) {
                        scrollX3 = 0;
                        if (leftHeld) {
                            cooldownTicks -= 3;
                            // holding left past the top wraps the text back to the bottom edge;
                            // holding back past the bottom wraps it to just above the image
                            if (cooldownTicks + lineHeight * dialogLines2.length - stageImages[0].getHeight() < 0) {
                                cooldownTicks = screenHeight;
                            }
                        } else if (backPressed) {
                            cooldownTicks += 3;
                            if (cooldownTicks > screenHeight) {
                                cooldownTicks = -lineHeight * dialogLines2.length + stageImages[0].getHeight();
                            }
                        }
                        graphics.setClip(0, 5 + stageImages[0].getHeight(), screenWidth, screenHeight);
                        graphics.setColor(16777215);
                        for (int i = 0; i < dialogLines2.length; i++) {
                            graphics.drawString(dialogLines2[i], screenWidth >> 1, cooldownTicks + i * lineHeight, 17);
                        }
                        // the page scrolls until frameCounter3 reaches (lines + 3) * lineHeight
                        // and then calls setupStage with this page's argument, 2 here
                        if (frameCounter3 < (dialogLines2.length + 3) * lineHeight) {
                            cooldownTicks--;
                        } else {
                            setupStage((byte) 2);
                        }
                    } else {
                        scrollX3--;
                    }
                    graphics.setColor(0);
                    for (int i = 0; i < screenWidth / 16; i++) {
                        graphics.fillRect(i * 16, 0, scrollX3, screenHeight);
                    }
                    if (noIcon == null) {
                        noIcon = loadImage("/no.png");
                    }
                } else if (menuLimit == 1) {
                    selectedRow++;
                    graphics.drawImage(stageImages[1], 0, 0, 0);
                    drawTopBackground(graphics);
                    if (scrollX3 <= 0) {
                        scrollX3 = 0;
                        if (leftHeld) {
                            cooldownTicks -= 3;
                            if (cooldownTicks + lineHeight * dialogLines2.length - stageImages[1].getHeight() < 0) {
                                cooldownTicks = screenHeight;
                            }
                        } else if (backPressed) {
                            cooldownTicks += 3;
                            if (cooldownTicks > screenHeight) {
                                cooldownTicks = -lineHeight * dialogLines2.length + stageImages[1].getHeight();
                            }
                        }
                        graphics.setClip(0, 5 + stageImages[1].getHeight(), screenWidth, screenHeight);
                        graphics.setColor(16777215);
                        for (int i = 0; i < dialogLines2.length; i++) {
                            graphics.drawString(dialogLines2[i], screenWidth >> 1, cooldownTicks + i * lineHeight, 17);
                        }
                        if (frameCounter3 < (dialogLines2.length + 3) * lineHeight) {
                            cooldownTicks--;
                        } else {
                            // the second page ends with setupStage(5)
                            setupStage((byte) 5);
                        }
                    } else {
                        scrollX3--;
                    }
                    graphics.setColor(0);
                    for (int i = 0; i < screenWidth / 16; i++) {
                        graphics.fillRect(i * 16, 0, scrollX3, screenHeight);
                    }
                    if (noIcon == null) {
                        noIcon = loadImage("/no.png");
                    }
                } else if (menuLimit == 2) {
                } else if (menuLimit == 3) {
                    selectedRow++;
                    graphics.drawImage(mapImage, 2, 2, 0);
                    if (scrollX3 <= 0) {
                        scrollX3 = 0;
                        if (leftHeld) {
                            cooldownTicks -= 3;
                        }
                        if (backPressed) {
                            cooldownTicks += 3;
                        }
                        // the map page restarts text that has moved above y = 30, like the other
                        // scrolling screens
                        if (cooldownTicks + lineHeight * dialogLines2.length < 30) {
                            cooldownTicks = screenHeight / 4 * 3;
                        }
                        graphics.setColor(16777215);
                        for (int i = 0; i < dialogLines2.length; i++) {
                            graphics.drawString(dialogLines2[i], screenWidth >> 1, cooldownTicks + i * lineHeight, 17);
                        }
                        // this page allows (lines + 5) * lineHeight frames before calling
                        // setupStage(4)
                        if (frameCounter3 < (dialogLines2.length + 5) * lineHeight) {
                            cooldownTicks--;
                        } else {
                            setupStage((byte) 4);
                        }
                    } else {
                        scrollX3--;
                    }
                    graphics.setColor(0);
                    for (int i = 0; i < screenWidth / 16; i++) {
                        graphics.fillRect(i * 16, 0, scrollX3, screenHeight);
                    }
                    if (noIcon == null) {
                        noIcon = loadImage("/no.png");
                    }
                }
                break;
            case 1:
                // the splash draws only once splashImage has been set, on a white background with
                // the image's top edge centred at y = 100
                if (splashImage != null) {
                    graphics.setColor(-1);
                    graphics.fillRect(0, 0, screenWidth, screenHeight);
                    graphics.drawImage(splashImage, screenWidth / 2, 100, 17);
                }
                break;
            case 2:
                graphics.drawImage(itemImages[0], 0, 0, 0);
                // the title menu image for the current option is drawn centred 30 pixels above the
                // bottom
                graphics.drawImage(frameImages2[menuCursor], screenWidth >> 1, screenHeight - 30, 17);
                break;
            case 4:
            case 40:
            case 46:
                {
                int marginX = 0;
                int marginY = 0;
                // a 40-pixel badge box centred horizontally; the arrows sit 15 pixels outside it
                // on each side
                int boxX = screenWidth - marginX - 40 >> 1;
                int boxY = 10;
                drawPanelFrame(graphics, marginX, marginY, screenWidth - 2 * marginX, 77 - marginY);
                graphics.setClip(0, 0, screenWidth, screenHeight);
                drawArrow(graphics, boxX - 15, 25, 0, 0);
                drawArrow(graphics, screenWidth - (boxX - 15) - marginX, 25, 0, 1);
                graphics.setClip(0, 0, screenWidth, screenHeight);
                drawPanelFrame(graphics, boxX, boxY, 40, 40);
                drawSlotFrame(graphics, boxX + 2 + 9, boxY + 2 + 9);
                graphics.drawImage(badgeImages[menuCursor], boxX + 9 + 3, boxY + 9 + 3, 0);
                // the number on the badge is priceTable read through equipSlots for the selected
                // entry
                drawNumber(graphics, new StringBuffer().append("").append(priceTable[equipSlots[menuCursor]]).toString(), numberImage, boxX + 9 + 13,
                        boxY + 9 + 13);
                graphics.setClip(0, 0, screenWidth, screenHeight);
                int nameOffset = 0;
                // skill names hold one group for each layout; the non-compact layout starts 4
                // entries in
                if (!compactLayout) {
                    nameOffset = 4;
                }
                drawOutlinedText(graphics, skillNames[menuCursor + nameOffset], (screenWidth - 4 * charWidth) / 2, boxY + 42, 0, colorPalette[2]);
                drawPanelFrame(graphics, marginX, 77, screenWidth - 2 * marginX, 40);
                if (screenState == 40) {
                    // state 40 lets the player choose among these four values with rowIndex, each
                    // 30 pixels apart
                    int[] levels = {1, 3, 7, 9};
                    int numX = marginX + 4;
                    int numSpacing = 30;
                    for (int idx = 0; idx < levels.length; idx++) {
                        drawNumber(graphics, new StringBuffer().append("").append(levels[idx]).toString(), numberImage, numX + idx * numSpacing, 82);
                        if (idx == rowIndex) {
                            graphics.setClip(0, 0, screenWidth, screenHeight);
                            graphics.drawImage(mouseImage, numX + idx * numSpacing, 83 + frameCounter3 / 3 % 3, 0);
                        }
                    }
                }
                graphics.setClip(0, 0, screenWidth, screenHeight);
                // lower panel starts at y = 117 and its height works out to screenHeight - 41
                drawPanelFrame(graphics, marginX, 117, screenWidth - 2 * marginX, screenHeight - 77 + 40 - 4);
                if (screenState == 40 || screenState == 46) {
                    String msg = "\u8fdb\u5165\u8bbe\u7f6e";
                    int labelCount = 5;
                    // state 40 uses a 3-character action box, state 46 a 5-character one
                    if (screenState == 40) {
                        msg = "\u8bbe\u7f6e";
                        labelCount = 3;
                    }
                    drawPanelFrame(graphics, marginX, marginY + screenHeight - 2 * marginY - lineHeight - 10, labelCount * charWidth, lineHeight + 10);
                    graphics.setColor(16777215);
                    graphics.drawString(msg, 6, screenHeight - lineHeight - 6, 0);
                } else if (screenState == 4) {
                    String msg = "\u8bbe\u7f6e\u6210\u529f";
                    drawPanelFrame(graphics, screenWidth - popupWidth - 10 >> 1, screenHeight - 10 - popupX, popupWidth + 7, popupX);
                    graphics.setColor(16777215);
                    graphics.drawString(msg, screenWidth >> 1, screenHeight - 10 - popupX + 2, 17);
                }
                graphics.setColor(-1);
                graphics.setClip(0, 0, screenWidth, screenHeight);
                // the skill description uses menuCursor without the layout offset and is centred
                // 75 pixels above the bottom
                drawOutlinedTextWithAnchor(graphics, skillDescriptions[menuCursor], screenWidth / 2, screenHeight - 75, 0, colorPalette[2], 17);
                if (buttonFocus == 1) {
                    graphics.drawImage(noIcon, 0, screenHeight, 36);
                    break;
                }
                graphics.drawImage(noIcon, screenWidth, screenHeight, 40);
                break;
                }
            case 7:
            case 12:
            case 14:
            case 39:
            case 41:
            case 99:
            case 127:
                {
                int marginX = 0;
                int marginY = 0;
                int boxX = screenWidth - marginX - 40 >> 1;
                int boxY = 10;
                drawPanelFrame(graphics, marginX, marginY, screenWidth - 2 * marginX, 77 - marginY);
                // in this group the left arrow sits 15 pixels further left than in the settings
                // screens
                drawArrow(graphics, screenWidth - (boxX - 15) - marginX, 25, 0, 1);
                drawArrow(graphics, boxX - 30, 25, 0, 0);
                graphics.setClip(0, 0, screenWidth, screenHeight);
                drawPanelFrame(graphics, boxX, boxY, 40, 40);
                drawSlotFrame(graphics, boxX + 2 + 9, boxY + 2 + 9);
                graphics.drawImage(badgeImages[menuCursor], boxX + 9 + 3, boxY + 9 + 3, 0);
                drawNumber(graphics, new StringBuffer().append("").append(priceTable[equipSlots[menuCursor]]).toString(), numberImage, boxX + 9 + 13,
                        boxY + 9 + 13);
                graphics.setClip(0, 0, screenWidth, screenHeight);
                int nameOffset = 0;
                if (!compactLayout) {
                    nameOffset = 4;
                }
                graphics.setColor(16777215);
                graphics.drawString(skillNames[menuCursor + nameOffset], screenWidth >> 1, boxY + 42, 17);
                drawPanelFrame(graphics, marginX, 77, screenWidth - 2 * marginX, 40);
                graphics.setColor(16777215);
                String desc = null;
                // the short description is chosen from the offset index, so the non-compact layout
                // uses entries 4 and up
                switch (menuCursor + nameOffset) {
                    case 0:
                        desc = "\u8fdc\u7a0b\u8ffd\u8e2a\u5bd2\u51b0\u9b54\u6cd5";
                        break;
                    case 1:
                        desc = "\u4e00\u5b9a\u65f6\u95f4\u63d0\u9ad8\u9632\u5fa1";
                        break;
                    case 2:
                        desc = "\u4e00\u5b9a\u65f6\u95f4\u63d0\u9ad8\u653b\u51fb";
                        break;
                    case 3:
                        desc = "\u8fdc\u7a0b\u8ffd\u8e2a\u70c8\u7130\u9b54\u6cd5";
                        break;
                    case 4:
                        desc = "\u77ac\u95f4\u7ed9\u4e88\u654c\u4eba\u5f3a\u5927\u653b\u51fb";
                        break;
                    default:
                        break;
                }
                graphics.drawString(desc, screenWidth >> 1, 85, 17);
                graphics.setClip(0, 0, screenWidth, screenHeight);
                drawPanelFrame(graphics, marginX, 117, screenWidth - 2 * marginX, screenHeight - 77 + 40 - 4);
                if (screenState == 39) {
                    graphics.setColor(16777215);
                    // in state 39 skills below player.skillCount are already owned
                    if (menuCursor < player.skillCount) {
                        graphics.drawString("\u5df2\u5177\u6709\u6b64\u6280\u80fd ", screenWidth >> 1, 125, 17);
                    } else {
                        // cost per skill indexed by menuCursor; the prerequisite shown is the
                        // skill one entry before the selected one in the same group
                        int[] spirit = {0, 300, 400, 600, 2000};
                        graphics.drawString(new StringBuffer().append("\u9700\u8981\u5177\u5907\u6280\u80fd ")
                                .append(skillNames[menuCursor + nameOffset - 1]).toString(), screenWidth >> 1, 125, 17);
                        // while autoSaveDone is set the cost line and the remaining-points line
                        // are hidden
                        if (!autoSaveDone) {
                            graphics.drawString(new StringBuffer().append("\u9700\u8981\u5143\u795e ")
                                    .append(spirit[menuCursor]).toString(), screenWidth >> 1, 125 + lineHeight, 17);
                        }
                    }
                }
                if (screenState == 39) {
                    if (buttonFocus == 1) {
                        graphics.drawImage(yesIcon, screenWidth, screenHeight, 40);
                    } else {
                        graphics.drawImage(yesIcon, 0, screenHeight, 36);
                    }
                    if (!autoSaveDone) {
                        drawOutlinedText(graphics, new StringBuffer().append("\u5269\u4f59\u5143\u795e").append(player.soul).toString(),
                                screenWidth - 4 * charWidth >> 1, screenHeight - lineHeight - 1, 0, colorPalette[2]);
                    }
                } else if (screenState == 7 || screenState == 14 || screenState == 41 || screenState == 99 || screenState == 12 || screenState == 127) {
                    String msg = "\u5b66\u4e60\u6280\u80fd\u6210\u529f";
                    // popupWidth is set here from the message length and is read again by other
                    // screens that draw popups from it
                    popupWidth = 7 * charWidth;
                    if (screenState == 41) {
                        msg = "\u5143\u795e\u4e0d\u8db3";
                        popupWidth = 5 * charWidth;
                    } else if (screenState == 99) {
                        msg = "\u7b49\u7ea7\u4e0d\u591f";
                        popupWidth = 5 * charWidth;
                    } else if (screenState == 14) {
                        msg = "\u672a\u5177\u6709\u524d\u4e00\u7b49\u7ea7\u6280\u80fd";
                        popupWidth = 10 * charWidth;
                    } else if (screenState == 12) {
                        msg = "\u5df2\u5177\u6709\u6b64\u6280\u80fd";
                        popupWidth = 7 * charWidth;
                    } else if (screenState == 127) {
                        msg = "\u672a\u5177\u6709\u6b64\u6280\u80fd";
                        popupWidth = 7 * charWidth;
                    }
                    // the popup is centred from popupWidth and sits one line above the bottom with
                    // 10 pixels spare
                    drawPanelFrame(graphics, screenWidth - popupWidth - 10 >> 1, screenHeight - 10 - lineHeight, popupWidth + 7, lineHeight + 4);
                    graphics.setColor(16777215);
                    graphics.drawString(msg, screenWidth >> 1, screenHeight - 10 - lineHeight + 2, 17);
                }
                if (buttonFocus == 1) {
                    graphics.drawImage(noIcon, 0, screenHeight, 36);
                    break;
                }
                graphics.drawImage(noIcon, screenWidth, screenHeight, 40);
                break;
                }
            case 9:
                graphics.setColor(0);
                graphics.fillRect(0, 0, screenWidth, screenHeight);
                // the loading text is picked from one of 16 help texts only once per visit,
                // guarded by bonusGranted, so it does not change every frame
                if (!bonusGranted) {
                    cooldownTicks = 5;
                    dialogLines2 = wrapText(helpTexts[randomInt(16)], screenWidth - 10, font, '\n');
                    bonusGranted = true;
                }
                graphics.setClip(0, 0, screenWidth, screenHeight);
                graphics.setColor(16777215);
                for (int i = 0; i < dialogLines2.length; i++) {
                    graphics.drawString(dialogLines2[i], screenWidth >> 1, cooldownTicks + i * lineHeight, 17);
                }
                // the empty bar is drawn clipped to its own size, centred, with its top at
                // mid-height
                graphics.setClip(screenWidth - loadImages[0].getWidth() >> 1, screenHeight >> 1, loadImages[0].getWidth(), loadImages[0].getHeight());
                graphics.drawImage(loadImages[1], screenWidth - loadImages[0].getWidth() >> 1, screenHeight >> 1, 0);
                // the full bar is revealed in 20 steps of width / 20 through the clip, e.g. a
                // 100-pixel bar grows 5 pixels per idleCounter step
                graphics.setClip(screenWidth - loadImages[0].getWidth() >> 1, screenHeight >> 1, loadImages[0].getWidth() / 20 * idleCounter,
                        loadImages[0].getHeight());
                graphics.drawImage(loadImages[0], screenWidth - loadImages[0].getWidth() >> 1, screenHeight >> 1, 0);
                break;
            case 16:
                {
                int hintX = 0;
                int hintY = 0;
                int rowSpacing = 18;
                int valueOffset = 2 * charWidth + 4;
                String hint = null;
                drawPanelFrame(graphics, 0, 0, screenWidth, screenHeight);
                drawPanelFrame(graphics, 40, 5, screenWidth - 80, 25);
                drawOutlinedText(graphics, "\u5c5e\u6027", screenWidth - 2 * charWidth >> 1, 7, 0, -1);
                int panelY = 50;
                int panelX = 11;
                graphics.drawImage(headerImage, panelX, panelY + 5, 0);
                drawOutlinedText(graphics, "\u7b49\u7ea7:", panelX + 2 + headerImage.getWidth(), panelY - 3, 0, 14202474);
                drawOutlinedText(graphics, new StringBuffer().append("").append(player.level).toString(), panelX + 2 + headerImage.getWidth() + valueOffset,
                        panelY - 3, 0, 16168747);
                // at level 1 the percentage is taken from 0; later levels measure progress within
                // the current level
                if (player.level == 1) {
                    drawOutlinedText(graphics, "\u7ecf\u9a8c:", panelX + 2 + headerImage.getWidth(), panelY + lineHeight - 3, 0, 14202474);
                    drawOutlinedText(graphics,
                            new StringBuffer().append("").append(player.exp * 100 / expForLevel(player.level)).append("%").toString(),
                            panelX + 2 + headerImage.getWidth() + valueOffset, panelY + lineHeight - 3, 0, 16168747);
                } else {
                    drawOutlinedText(graphics, "\u7ecf\u9a8c:", panelX + 2 + headerImage.getWidth(), panelY + lineHeight - 3, 0, 14202474);
                    // e.g. thresholds of 300 for the previous level and 500 for this one with 400
                    // exp give (400 - 300) * 100 / 200 = 50%; the thresholds must differ or the
                    // division fails
                    drawOutlinedText(graphics,
                            new StringBuffer().append("")
                            .append((player.exp - expForLevel(player.level - 1)) * 100 / (expForLevel(player.level) - expForLevel(player.level - 1))).append("%")
                            .toString(), panelX + 2 + headerImage.getWidth() + valueOffset, panelY + lineHeight - 3, 0, 16168747);
                }
                drawOutlinedText(graphics, "\u53ef\u4f7f\u7528\u70b9\u6570:", panelX + 2 + headerImage.getWidth(), panelY + 2 * lineHeight - 3, 0,
                        14202474);
                // the points value is placed 5 characters plus 3 pixels right of the label
                drawOutlinedText(graphics, new StringBuffer().append("").append(player.statPoints).toString(),
                        panelX + 2 + headerImage.getWidth() + 5 * charWidth + 3, panelY + 2 * lineHeight - 3, 0, 65292);
                // the stat panel starts 7 pixels below the header image
                int contentY = panelY + headerImage.getHeight() + 5 + 2;
                int contentX = 11;
                drawPanelFrame(graphics, contentX, contentY, screenWidth - 2 * contentX, 140);
                drawOutlinedText(graphics, "\u751f\u547d:", contentX + 2, contentY + 2, 0, 14202474);
                drawOutlinedText(graphics, new StringBuffer().append("").append(player.hp).append("/").append(player.maxHp).toString(),
                        contentX + 2 + valueOffset, contentY + 2, 0, 16168747);
                drawOutlinedText(graphics, "\u9b54\u529b:", contentX + 2, contentY + 2 + lineHeight, 0, 14202474);
                drawOutlinedText(graphics, new StringBuffer().append("").append(player.mp).append("/").append(player.maxMp).toString(),
                        contentX + valueOffset, contentY + 2 + lineHeight, 0, 16168747);
                drawOutlinedText(graphics, "\u653b\u51fb:", contentX + 2, contentY + 2 + 2 * lineHeight, 0, 14202474);
                drawOutlinedText(graphics, new StringBuffer().append("").append(player.attack).toString(), contentX + 2 + valueOffset, contentY + 2 + 2 * lineHeight,
                        0, 16168747);
                drawOutlinedText(graphics, "\u9632\u5fa1:", contentX + 2 + 5 * charWidth, contentY + 2 + 2 * lineHeight, 0, 14202474);
                drawOutlinedText(graphics, new StringBuffer().append("").append(player.defense).toString(), contentX + 2 + 5 * charWidth + valueOffset,
                        contentY + 2 + 2 * lineHeight, 0, 16168747);
                graphics.setColor(9402956);
                // a divider line separates the derived values above from the five base stats below
                graphics.drawLine(contentX + 1, contentY + 4 + 3 * lineHeight, contentX + screenWidth - 2 * contentX - 2, contentY + 4 + 3 * lineHeight);
                int statRowY = contentY + 4 + 3 * lineHeight + 2;
                drawOutlinedText(graphics, "\u529b:", contentX + 2, statRowY, 0, 16777215);
                drawOutlinedText(graphics, new StringBuffer().append("").append(player.strength).toString(), contentX + 6 + charWidth, statRowY, 0, 16168747);
                drawOutlinedText(graphics, "\u654f:", contentX + 2, statRowY + rowSpacing, 0, 16777215);
                drawOutlinedText(graphics, new StringBuffer().append("").append(player.agility).toString(), contentX + 6 + charWidth, statRowY + rowSpacing, 0,
                        16168747);
                drawOutlinedText(graphics, "\u4f53:", contentX + 2, statRowY + 2 * rowSpacing, 0, 16777215);
                drawOutlinedText(graphics, new StringBuffer().append("").append(player.vitality).toString(), contentX + 6 + charWidth, statRowY + 2 * rowSpacing, 0,
                        16168747);
                drawOutlinedText(graphics, "\u667a:", contentX + 2 + 5 * charWidth, statRowY, 0, 16777215);
                drawOutlinedText(graphics, new StringBuffer().append("").append(player.intellect).toString(), contentX + 6 + 6 * charWidth, statRowY, 0,
                        16168747);
                drawOutlinedText(graphics, "\u7cbe:", contentX + 2 + 5 * charWidth, statRowY + rowSpacing, 0, 16777215);
                drawOutlinedText(graphics, new StringBuffer().append("").append(player.spirit).toString(), contentX + 6 + 6 * charWidth, statRowY + rowSpacing, 0,
                        16168747);
                drawOutlinedText(graphics, new StringBuffer().append("\u5143\u795e").append(player.soul).toString(), 120, contentY + 7 + 2, 0,
                        colorPalette[0]);
                // the plus markers and hint appear only when plusImage is loaded; their five
                // positions match the five stats above
                if (plusImage != null) {
                    graphics.drawImage(plusImage, contentX + 4 + valueOffset, statRowY + 2, 0);
                    graphics.drawImage(plusImage, contentX + 4 + valueOffset, statRowY + rowSpacing + 2, 0);
                    graphics.drawImage(plusImage, contentX + 4 + valueOffset, statRowY + 2 * rowSpacing + 2, 0);
                    graphics.drawImage(plusImage, contentX + 4 + 5 * charWidth + valueOffset, statRowY + 2, 0);
                    graphics.drawImage(plusImage, contentX + 4 + 5 * charWidth + valueOffset, statRowY + rowSpacing + 2, 0);
                    // menuCursor 0-2 are the left column and 3-4 the right column; any other value
                    // leaves the hint null
                    switch (menuCursor) {
                        case 0:
                            hintX = contentX + 4 + valueOffset;
                            hintY = statRowY + 2;
                            hint = "\u201c\u529b\u201d\u5f71\u54cd\u7269\u7406\u653b\u51fb";
                            break;
                        case 1:
                            hintX = contentX + 4 + valueOffset;
                            hintY = statRowY + rowSpacing + 2;
                            hint = "\u201c\u654f\u201d\u5f71\u54cd\u9632\u5fa1";
                            break;
                        case 2:
                            hintX = contentX + 4 + valueOffset;
                            hintY = statRowY + 2 * rowSpacing + 2;
                            hint = "\u201c\u4f53\u201d\u5f71\u54cd\u751f\u547d\u7684\u6700\u5927\u503c";
                            break;
                        case 3:
                            hintX = contentX + 4 + 5 * charWidth + valueOffset;
                            hintY = statRowY + 2;
                            hint = "\u201c\u667a\u201d\u5f71\u54cd\u9b54\u6cd5\u653b\u51fb";
                            break;
                        case 4:
                            hintX = contentX + 4 + 5 * charWidth + valueOffset;
                            hintY = statRowY + rowSpacing + 2;
                            hint = "\u201c\u7cbe\u201d\u5f71\u54cd\u9b54\u6cd5\u6700\u5927\u503c";
                            break;
                        default:
                            break;
                    }
                    graphics.drawImage(mouseImage, hintX + 8, hintY + 10 + frameCounter3 / 3 % 3 - 5, 0);
                    graphics.drawString(hint, screenWidth / 2, screenHeight - 2 * lineHeight, 17);
                }
                if (buttonFocus == 1) {
                    graphics.drawImage(noIcon, 0, screenHeight, 36);
                    break;
                }
                graphics.drawImage(noIcon, screenWidth, screenHeight, 40);
                break;
                }
            case 21:
                {
                int pad = 10;
                int panelY = 60;
                int panelH = 240;
                drawPanelFrame(graphics, 0, 0, screenWidth, screenHeight);
                graphics.drawImage(mapImage, 2, 2, 0);
                drawPanelFrame(graphics, 10, 5, screenWidth - 20, 27);
                drawOutlinedText(graphics,
                        new StringBuffer()
                        .append(menuCursor == 0 ? "\u4e3b\u7ebf\u4efb\u52a1" : "\u652f\u7ebf\u4efb\u52a1")
                        .append("(*\u952e\u5207\u6362)").toString(), screenWidth - 8 * charWidth >> 1, 11, 0, -1);
                drawPanelFrame(graphics, pad, panelY, screenWidth - 2 * pad, panelH);
                // option 0 shows the main mission from currentMission; option 1 pages through the
                // missions array with pageIndex
                if (menuCursor == 0) {
                    drawOutlinedText(graphics, currentMission.title, screenWidth - currentMission.title.length() * charWidth >> 1, 32, 0, 16164378);
                    // the mission text is clipped to the inner panel and scrolled by frameTimer
                    graphics.setClip(pad, panelY + 3, screenWidth - 2 * pad, panelH - 6);
                    drawOutlinedText(graphics, "\u4efb\u52a1\u8bf4\u660e:", pad + 4, frameTimer + 2, 0, 16777215);
                    graphics.setColor(14202474);
                    for (int i = 0; i < dialogLines2.length; i++) {
                        graphics.drawString(dialogLines2[i], pad + 4, frameTimer + 2 + (i + 1) * lineHeight, 0);
                    }
                    drawOutlinedText(graphics, "\u4efb\u52a1\u63d0\u793a:", pad + 4, frameTimer + 2 + (1 + dialogLines2.length) * lineHeight, 0, 16777215);
                    graphics.setColor(14202474);
                    for (int i = 0; i < detailLines.length; i++) {
                        // missions with goalType 0 never colour the last hint line
                        if (currentMission.goalType != 0) {
                            if (i == detailLines.length - 1 && currentMission.goalTarget != null && currentMission.goalFound > 0) {
                                graphics.setColor(0, 255, 0);
                            }
                            // the progress check runs after the found check, so a finished goal
                            // shows the completed colour even when a target was also found
                            if (i == detailLines.length - 1 && currentMission.progress >= currentMission.required) {
                                graphics.setColor(16311304);
                            }
                        }
                        graphics.drawString(detailLines[i], pad + 4, frameTimer + 2 + (i + 2 + dialogLines2.length) * lineHeight, 0);
                    }
                    drawOutlinedText(graphics, "\u4efb\u52a1\u5956\u52b1:", pad + 4, frameTimer + 2 + (detailLines.length + 2 + dialogLines2.length) * lineHeight,
                            0, 16777215);
                    graphics.setColor(14202474);
                    graphics.drawString(new StringBuffer().append("\u91d1\u5e01:").append(currentMission.rewardPoints).toString(),
                            pad + 4, frameTimer + 2 + (detailLines.length + 3 + dialogLines2.length) * lineHeight, 0);
                    graphics.drawString(new StringBuffer().append("\u7ecf\u9a8c:").append(currentMission.rewardExp).toString(),
                            pad + 4, frameTimer + 2 + (detailLines.length + 4 + dialogLines2.length) * lineHeight, 0);
                    // reward items are 1-based ids; 0 or less means no item in that slot
                    if (currentMission.rewardItems[0] > 0) {
                        graphics.drawString(weaponNames[currentMission.rewardItems[0] - 1], pad + 4,
                                frameTimer + 2 + (detailLines.length + 5 + dialogLines2.length) * lineHeight, 0);
                    }
                    if (currentMission.rewardItems[1] > 0) {
                        graphics.drawString(weaponNames[currentMission.rewardItems[1] - 1], pad + 4,
                                frameTimer + 2 + (detailLines.length + 6 + dialogLines2.length) * lineHeight, 0);
                    }
                    // scrolling more than the content height past the top, or more than content
                    // plus 100 pixels past the bottom, puts the offset back to 60
                    if (leftHeld) {
                        frameTimer -= 5;
                        if (-frameTimer > detailLines.length * lineHeight + dialogLines2.length * lineHeight + 10 * lineHeight - 20) {
                            frameTimer = 60;
                        }
                    } else if (backPressed) {
                        frameTimer += 5;
                        if (frameTimer > detailLines.length * lineHeight + dialogLines2.length * lineHeight + 10 * lineHeight + 100) {
                            frameTimer = 60;
                        }
                    }
                } else if (menuCursor == 1) {
                    // the side mission title is centred from its length, with arrows 24 pixels
                    // outside it for paging
                    int nameX = screenWidth - missions[pageIndex].title.length() * charWidth >> 1;
                    drawArrow(graphics, nameX - 24, 36, 0, 0);
                    drawArrow(graphics, screenWidth - nameX - 12 + 24, 36, 0, 1);
                    graphics.setClip(0, 0, screenWidth, screenHeight);
                    drawOutlinedText(graphics, missions[pageIndex].title, nameX, 32, 0, 10921498);
                    graphics.setClip(pad, panelY + 3, screenWidth - 2 * pad, panelH - 6);
                    // completed missions show one line only; missions not yet started show their
                    // start conditions instead of details
                    if (!missions[pageIndex].completed) {
                        if (!missions[pageIndex].started) {
                            drawOutlinedText(graphics, "\u5c1a\u672a\u542f\u52a8", screenWidth - 4 * charWidth >> 1, frameTimer + 2, 0, colorPalette[1]);
                            drawOutlinedText(graphics, "\u542f\u52a8\u6761\u4ef6:", pad + 4, frameTimer + 2 + lineHeight, 0, colorPalette[2]);
                            graphics.setColor(14202474);
                            for (int i = 0; i < missionHintLines.length; i++) {
                                graphics.drawString(missionHintLines[i], pad + 4, frameTimer + 2 + (i + 2) * lineHeight, 0);
                            }
                        } else {
                            drawOutlinedText(graphics, "\u4efb\u52a1\u8bf4\u660e:", pad + 4, frameTimer + 2, 0, 16777215);
                            graphics.setColor(14202474);
                            for (int i = 0; i < optionLines.length; i++) {
                                graphics.drawString(optionLines[i], pad + 4, frameTimer + 2 + (i + 1) * lineHeight, 0);
                            }
                            drawOutlinedText(graphics, "\u4efb\u52a1\u63d0\u793a:", pad + 4, frameTimer + 2 + (1 + optionLines.length) * lineHeight, 0,
                                    16777215);
                            graphics.setColor(14202474);
                            for (int i = 0; i < missionHintLines.length; i++) {
                                if (i == missionHintLines.length - 1 && missions[pageIndex].goalTarget != null && missions[pageIndex].goalFound > 0) {
                                    graphics.setColor(0, 255, 0);
                                }
                                if (i == missionHintLines.length - 1 && missions[pageIndex].progress >= missions[pageIndex].required) {
                                    graphics.setColor(16311304);
                                }
                                graphics.drawString(missionHintLines[i], pad + 4, frameTimer + 2 + (i + 2 + optionLines.length) * lineHeight, 0);
                            }
                            drawOutlinedText(graphics, "\u4efb\u52a1\u5956\u52b1:", pad + 4,
                                    frameTimer + 2 + (missionHintLines.length + 2 + optionLines.length) * lineHeight, 0, 16777215);
                            graphics.setColor(14202474);
                            graphics.drawString(new StringBuffer().append("\u5143\u795e:").append(missions[pageIndex].rewardPoints)
                                    .toString(), pad + 4, frameTimer + 2 + (missionHintLines.length + 3 + optionLines.length) * lineHeight, 0);
                            graphics.drawString(new StringBuffer().append("\u7ecf\u9a8c:").append(missions[pageIndex].rewardExp)
                                    .toString(), pad + 4, frameTimer + 2 + (missionHintLines.length + 4 + optionLines.length) * lineHeight, 0);
                            if (missions[pageIndex].rewardItems[0] > 0) {
                                graphics.drawString(weaponNames[missions[pageIndex].rewardItems[0] - 1], pad + 4,
                                        frameTimer + 2 + (missionHintLines.length + 5 + optionLines.length) * lineHeight, 0);
                            }
                            if (missions[pageIndex].rewardItems[1] > 0) {
                                graphics.drawString(weaponNames[missions[pageIndex].rewardItems[1] - 1], pad + 4,
                                        frameTimer + 2 + (missionHintLines.length + 6 + optionLines.length) * lineHeight, 0);
                            }
                        }
                    } else {
                        drawOutlinedText(graphics, "\u5df2\u5b8c\u6210", screenWidth - 4 * charWidth >> 1, frameTimer + 2, 0, colorPalette[2]);
                    }
                    // side missions scroll by 5 pixels per frame without the wrap the main mission
                    // uses
                    if (leftHeld) {
                        frameTimer -= 5;
                    } else if (backPressed) {
                        frameTimer += 5;
                    }
                }
                if (buttonFocus == 1) {
                    graphics.drawImage(noIcon, 0, screenHeight, 36);
                    break;
                }
                graphics.drawImage(noIcon, screenWidth, screenHeight, 40);
                break;
                }
            case 23:
            case 53:
            case 54:
            case 55:
            case 56:
            case 58:
            case 61:
                // frameTimer is the top edge of this sliding panel; the header image and cursor
                // image sit just above it
                drawPanelFrame(graphics, 0, frameTimer, screenWidth - 1, screenHeight - frameTimer - 1);
                graphics.drawImage(headerImage, 0, frameTimer - headerImage.getHeight(), 0);
                graphics.drawImage(cursorImage, screenWidth - cursorImage.getWidth(), frameTimer - cursorImage.getHeight(), 0);
                graphics.setColor(16777215);
                for (int i = 0; i < dialogLines2.length; i++) {
                    // the selected line uses palette entry 2, the others a grey
                    drawOutlinedText(graphics, dialogLines2[i], 3, frameTimer + 2 + i * lineHeight, 0, menuCursor == i ? colorPalette[2] : 14211288);
                }
                graphics.setClip(0, 0, screenWidth, screenHeight);
                graphics.drawImage(mouseImage, 4 * charWidth + 3, frameTimer + 2 + menuCursor * lineHeight + frameCounter3 / 3 % 3, 0);
                // state 54 puts the speaker name 7 characters in from the left instead of at
                // screen centre
                if (screenState != 54) {
                    drawOutlinedText(graphics, speakerName, screenWidth >> 1, frameTimer + 2, 0, 16619776);
                    drawOutlinedText(graphics, "\u4f60\u597d", screenWidth >> 1, frameTimer + 2 + lineHeight, 0, 16777215);
                } else {
                    drawOutlinedText(graphics, speakerName, 3 + 7 * charWidth, frameTimer + 2, 0, 16619776);
                    drawOutlinedText(graphics, "\u4f60\u597d", 3 + 7 * charWidth, frameTimer + 2 + lineHeight, 0, 16777215);
                }
                // only state 55 shows the popup, counting popupDuration down per frame
                if (screenState == 55 && popupDuration > 0) {
                    popupDuration--;
                    graphics.setClip(0, 0, screenWidth, screenHeight);
                    drawPanelFrame(graphics, 0, screenHeight - lineHeight >> 1, screenWidth, lineHeight + 10);
                    graphics.setColor(colorPalette[popupType]);
                    graphics.drawString(popupText, screenWidth >> 1, (screenHeight - lineHeight >> 1) + 4, 17);
                }
                if (buttonFocus == 1) {
                    graphics.drawImage(noIcon, 0, screenHeight, 36);
                } else {
                    graphics.drawImage(noIcon, screenWidth, screenHeight, 40);
                }
                // the confirm icon goes to the corner opposite the back icon
                if (buttonFocus == 1) {
                    graphics.drawImage(yesIcon, screenWidth, screenHeight, 40);
                    break;
                }
                graphics.drawImage(yesIcon, 0, screenHeight, 36);
                break;
            case 42:
                // states 42 and 43 differ only in the first argument of the fade
                drawFadeTransition(graphics, 0, 2);
                break;
            case 43:
                drawFadeTransition(graphics, 1, 2);
                break;
            case 65:
            case 66:
                {
                int marginX = 0;
                int marginY = 0;
                graphics.setClip(0, 0, screenWidth, screenHeight);
                drawPanelFrame(graphics, marginX, marginY, screenWidth - 2 * marginX, screenHeight - 2 * marginY);
                // state 66 shows the gem icon and state 65 the potion icon; the count line further
                // down uses the matching array
                graphics.drawImage(screenState == 66 ? image350 : iconImage, screenWidth >> 1, marginY + 8, 17);
                drawArrow(graphics, screenWidth - 60, 8, 0, 1);
                drawArrow(graphics, 50, 8, 0, 0);
                drawNumber(graphics, new StringBuffer().append("").append(betAmount).toString(), numberImage, screenWidth / 2, 28);
                graphics.setClip(0, 0, screenWidth, screenHeight);
                // the price is betAmount times maxExp; when gold is short a red warning replaces
                // nothing and the price is still shown
                if (player.gold < betAmount * maxExp) {
                    graphics.setColor(255, 0, 0);
                    graphics.drawString("\u91d1\u94b1\u4e0d\u8db3", screenWidth >> 1, 2 * marginY + 28, 17);
                }
                graphics.setColor(16777215);
                graphics.drawString(new StringBuffer().append("\u9700\u8981\u82b1\u8d39").append(betAmount * maxExp)
                        .toString(), screenWidth >> 1, 2 * marginY + 28 + lineHeight, 17);
                graphics.drawString(new StringBuffer().append("\u6301\u6709\u91d1\u94b1").append(player.gold).toString(),
                        screenWidth >> 1, 2 * marginY + 28 + 2 * lineHeight, 17);
                graphics.drawString(new StringBuffer().append("\u62e5\u6709\u6570\u91cf")
                        .append(screenState == 65 ? redPotionCounts[compactLayout ? 0 : 1] : gemStakes[compactLayout ? 0 : 1]).toString(), screenWidth >> 1,
                        2 * marginY + 28 + 3 * lineHeight, 17);
                graphics.drawString("\uff08\u7ea2\u836f\uff0f\u84dd\u836f\uff09", screenWidth / 2, screenHeight - lineHeight - 2 - 40,
                        17);
                graphics.drawString("\u8bf7\u6309*\u952e\u5207\u6362", screenWidth / 2, screenHeight - 40, 17);
                if (buttonFocus == 1) {
                    graphics.drawImage(noIcon, 0, screenHeight, 36);
                    break;
                }
                graphics.drawImage(noIcon, screenWidth, screenHeight, 40);
                break;
                }
            case 77:
                {
                int marginX = 10;
                int marginY = 35;
                graphics.setClip(0, 0, screenWidth, screenHeight);
                drawPanelFrame(graphics, marginX, marginY, screenWidth - 2 * marginX, screenHeight - 2 * marginY);
                graphics.setColor(16777215);
                for (int i = 0; i < dialogLines2.length; i++) {
                    graphics.drawString(dialogLines2[i], screenWidth >> 1, marginY + 10 + i * lineHeight, 17);
                }
                graphics.setClip(0, 0, screenWidth, screenHeight);
                graphics.drawImage(mouseImage, screenWidth - marginX - 40, marginY + menuCursor * lineHeight + lineHeight + frameCounter3 / 3 % 3, 0);
                break;
                }
            case 92:
            case 93:
            case 94:
            case 95:
                {
                int marginX = 0;
                int marginY = 0;
                drawPanelFrame(graphics, marginX, marginY, screenWidth - 2 * marginX, screenHeight - 2 * marginY);
                graphics.setColor(16777215);
                for (int i = 0; i < dialogLines2.length; i++) {
                    graphics.drawString(dialogLines2[i], marginX + 4, marginY + 2 + i * lineHeight, 0);
                }
                if (screenState == 92) {
                    String msg = "\u786e\u5b9a";
                    drawPanelFrame(graphics, marginX, marginY + screenHeight - 2 * marginY - lineHeight - 10, 3 * charWidth, lineHeight + 10);
                    graphics.setColor(16777215);
                    graphics.drawString(msg, 6, screenHeight - lineHeight - 6, 0);
                } else if (screenState == 93 || screenState == 94 || screenState == 95) {
                    String msg = "\u5347\u7ea7\u836f\u6c34\u6210\u529f";
                    popupWidth = 7 * charWidth;
                    if (screenState == 94) {
                        msg = "\u91d1\u94b1\u4e0d\u8db3";
                        popupWidth = 5 * charWidth;
                    } else if (screenState == 95) {
                        msg = "\u7b49\u7ea7\u4e0d\u591f";
                        popupWidth = 5 * charWidth;
                    }
                    drawPanelFrame(graphics, screenWidth - popupWidth - 10 >> 1, screenHeight - 10 - lineHeight, popupWidth + 7, lineHeight + 4);
                    graphics.setColor(16777215);
                    graphics.drawString(msg, screenWidth >> 1, screenHeight - 10 - lineHeight + 2, 17);
                }
                if (buttonFocus == 1) {
                    graphics.drawImage(noIcon, 0, screenHeight, 36);
                    break;
                }
                graphics.drawImage(noIcon, screenWidth, screenHeight, 40);
                break;
                }
            case 101:
                if (splashImage != null) {
                    graphics.setColor(-1);
                    graphics.fillRect(0, 0, screenWidth, screenHeight);
                    graphics.drawImage(splashImage, screenWidth / 2, 100, 17);
                }
                break;
            case 102:
                graphics.setColor(0);
                graphics.fillRect(0, 0, screenWidth, screenHeight);
                // the image is centred on both axes: (screenHeight - height) >> 1 is its top edge
                graphics.drawImage(backImage, screenWidth >> 1, screenHeight - backImage.getHeight() >> 1, 17);
                graphics.setColor(16777215);
                // the question is placed 10 pixels under the image
                graphics.drawString("\u9700\u8981\u5f00\u542f\u58f0\u97f3\uff1f", screenWidth >> 1,
                        (screenHeight - backImage.getHeight() >> 1) + backImage.getHeight() + 10, 17);
                graphics.drawImage(yesIcon, 0, screenHeight, 36);
                graphics.drawImage(noIcon, screenWidth, screenHeight, 40);
                break;
            case 103:
                // sound screen images load lazily on first paint and stay loaded
                if (backImage == null) {
                    backImage = loadImage("/sound.png");
                }
                if (background == null) {
                    background = loadImage("/close.png");
                }
                if (yesIcon == null) {
                    yesIcon = loadImage("/yes.png");
                }
                if (noIcon == null) {
                    noIcon = loadImage("/no.png");
                }
                drawPanelFrame(graphics, 0, 0, screenWidth, screenHeight);
                // musicOn 1 shows the sound-on image, any other value the sound-off image, both
                // placed using backImage's height
                if (musicOn == 1) {
                    graphics.drawImage(backImage, screenWidth >> 1, screenHeight - backImage.getHeight() >> 1, 17);
                } else {
                    graphics.drawImage(background, screenWidth >> 1, screenHeight - backImage.getHeight() >> 1, 17);
                }
                graphics.drawImage(yesIcon, 0, screenHeight, 36);
                graphics.drawImage(noIcon, screenWidth, screenHeight, 40);
                break;
            case 104:
                graphics.setClip(0, 0, screenWidth, screenHeight);
                graphics.setColor(0);
                graphics.fillRect(0, 0, screenWidth, screenHeight);
                // the opening sequence runs through introPhase 0 to 6; phaseTick counts frames
                // within a phase and is reset to 0 at every phase change
                if (introPhase == 0) {
                    graphics.setClip(0, 0, screenWidth, screenHeight);
                    graphics.setColor(0);
                    graphics.fillRect(0, 0, screenWidth, screenHeight);
                    phaseTick++;
                    // phase 0 keeps the screen black for 6 frames
                    if (phaseTick > 5) {
                        introPhase = 1;
                        phaseTick = 0;
                    }
                } else if (introPhase == 1) {
                    phaseTick++;
                    // phase 1 switches between full-screen frames at fixed ticks; ticks 48 itself
                    // draws only the black fill, and the phase ends on tick 49
                    if (phaseTick < 8) {
                        graphics.drawImage(cgImages[0], 0, 0, 0);
                    } else if (phaseTick < 10) {
                        graphics.drawImage(cgImages[2], 0, 0, 0);
                    } else if (phaseTick < 22) {
                        graphics.drawImage(cgImages[0], 0, 0, 0);
                    } else if (phaseTick < 24) {
                        graphics.drawImage(cgImages[1], 0, 0, 0);
                    } else if (phaseTick < 28) {
                        graphics.drawImage(cgImages[0], 0, 0, 0);
                    } else if (phaseTick < 32) {
                        graphics.drawImage(cgImages[2], 0, 0, 0);
                    } else if (phaseTick < 36) {
                        graphics.drawImage(cgImages[0], 0, 0, 0);
                    } else if (phaseTick < 40) {
                        graphics.drawImage(cgImages[19], 0, 0, 0);
                    } else if (phaseTick < 44) {
                        graphics.drawImage(cgImages[20], 0, 0, 0);
                    } else if (phaseTick < 48) {
                        graphics.drawImage(cgImages[21], 0, 0, 0);
                    } else if (phaseTick > 48) {
                        introPhase = 2;
                        phaseTick = 0;
                    }
                } else if (introPhase == 2) {
                    phaseTick++;
                    // phase 2: black for 4 frames, one image for ticks 4-7, then a black gap for
                    // ticks 8-11 before the sequence at x = 81 continues
                    if (phaseTick < 4) {
                        graphics.setClip(0, 0, screenWidth, screenHeight);
                        graphics.setColor(0);
                        graphics.fillRect(0, 0, screenWidth, screenHeight);
                    } else if (phaseTick < 8) {
                        graphics.drawImage(cgImages[7], 81, 134, 0);
                    } else if (phaseTick >= 12) {
                        if (phaseTick < 16) {
                            graphics.drawImage(cgImages[7], 81, 134, 0);
                        } else if (phaseTick < 20) {
                            graphics.drawImage(cgImages[8], 81, 134, 0);
                        } else if (phaseTick < 24) {
                            graphics.drawImage(cgImages[9], 81, 134, 0);
                        } else if (phaseTick < 28) {
                            graphics.drawImage(cgImages[7], 81, 134, 0);
                        } else if (phaseTick < 32) {
                            graphics.drawImage(cgImages[9], 81, 134, 0);
                        } else if (phaseTick < 36) {
                            // the last two frames move the image left to x = 61 and x = 21
                            graphics.drawImage(cgImages[7], 61, 134, 0);
                        } else if (phaseTick < 40) {
                            graphics.drawImage(cgImages[7], 21, 134, 0);
                        } else if (phaseTick > 40) {
                            phaseTick = 0;
                            introPhase = 3;
                        }
                    }
                } else if (introPhase == 3) {
                    // phase 3 cycles through four frames at y = 100, four ticks each, and hands
                    // over after tick 72
                    phaseTick++;
                    if (phaseTick < 4) {
                        graphics.drawImage(cgImages[3], 0, 100, 0);
                    } else if (phaseTick < 8) {
                        graphics.drawImage(cgImages[4], 0, 100, 0);
                    } else if (phaseTick < 12) {
                        graphics.drawImage(cgImages[5], 0, 100, 0);
                    } else if (phaseTick < 16) {
                        graphics.drawImage(cgImages[6], 0, 100, 0);
                    } else if (phaseTick < 20) {
                        graphics.drawImage(cgImages[5], 0, 100, 0);
                    } else if (phaseTick < 24) {
                        graphics.drawImage(cgImages[4], 0, 100, 0);
                    } else if (phaseTick < 28) {
                        graphics.drawImage(cgImages[5], 0, 100, 0);
                    } else if (phaseTick < 32) {
                        graphics.drawImage(cgImages[6], 0, 100, 0);
                    } else if (phaseTick < 36) {
                        graphics.drawImage(cgImages[5], 0, 100, 0);
                    } else if (phaseTick < 40) {
                        graphics.drawImage(cgImages[6], 0, 100, 0);
                    } else if (phaseTick < 44) {
                        graphics.drawImage(cgImages[5], 0, 100, 0);
                    } else if (phaseTick < 48) {
                        graphics.drawImage(cgImages[4], 0, 100, 0);
                    } else if (phaseTick < 52) {
                        graphics.drawImage(cgImages[5], 0, 100, 0);
                    } else if (phaseTick < 56) {
                        graphics.drawImage(cgImages[6], 0, 100, 0);
                    } else if (phaseTick < 60) {
                        graphics.drawImage(cgImages[5], 0, 100, 0);
                    } else if (phaseTick < 64) {
                        graphics.drawImage(cgImages[4], 0, 100, 0);
                    } else if (phaseTick < 68) {
                        graphics.drawImage(cgImages[5], 0, 100, 0);
                    } else if (phaseTick < 72) {
                        graphics.drawImage(cgImages[6], 0, 100, 0);
                    } else if (phaseTick > 72) {
                        graphics.drawImage(cgImages[6], 0, 100, 0);
                        phaseTick = 0;
                        introPhase = 4;
                    }
                } else if (introPhase == 4) {
                    // phase 4 step 0 grows a white circle by 25 pixels per frame centred near (55,
                    // 175) until its size passes 500
                    if (phaseTick == 0) {
                        animOffset += 25;
                        graphics.setColor(-1);
                        graphics.setColor(0);
                        graphics.fillRect(0, 0, screenWidth, 111);
                        graphics.fillRect(0, 211, screenWidth, screenHeight);
                        graphics.drawImage(cgImages[6], 0, 100, 0);
                        graphics.setColor(-1);
                        // an arc of 360 in both directions makes the rounded rectangle a full
                        // ellipse; with animOffset 100 it spans x = 0 to 110
                        graphics.fillRoundRect(50 - animOffset / 2, 170 - animOffset / 2, 10 + animOffset, 10 + animOffset, 360, 360);
                        if (animOffset > 500) {
                            phaseTick = 1;
                            animOffset = 500;
                        }
                    } else if (phaseTick == 1) {
                        // step 1 shrinks the circle at the same rate over a black screen until it
                        // disappears
                        animOffset -= 25;
                        graphics.setColor(0);
                        graphics.fillRect(0, 0, screenWidth, screenHeight);
                        graphics.setColor(-1);
                        graphics.fillRoundRect(50 - animOffset / 2, 170 - animOffset / 2, 10 + animOffset, 10 + animOffset, 360, 360);
                        if (animOffset < 0) {
                            animOffset = 0;
                            phaseTick = 2;
                        }
                    } else if (phaseTick == 2) {
                        // step 2 pulls black bars apart from y = 160, 5 pixels per frame, until
                        // animOffset passes -50
                        animOffset -= 5;
                        graphics.drawImage(cgImages[10], 0, -109, 0);
                        graphics.setColor(0);
                        graphics.fillRect(0, 0, screenWidth, 160 + animOffset);
                        graphics.fillRect(0, 160 - animOffset, screenWidth, screenHeight);
                        if (animOffset < -50) {
                            phaseTick = 3;
                            animOffset = 0;
                        }
                    } else if (phaseTick == 3) {
                        animOffset += 5;
                        // step 3 slides the image down from y = -109 until it reaches 0
                        graphics.drawImage(cgImages[10], 0, -109 + animOffset, 0);
                        graphics.setColor(0);
                        graphics.fillRect(0, 0, screenWidth, 110);
                        graphics.fillRect(0, 210, screenWidth, screenHeight);
                        if (animOffset > 109) {
                            phaseTick = 4;
                            animOffset = 0;
                        }
                    } else if (phaseTick == 4) {
                        // step 4 opens the black bars outward 7 pixels per frame until they pass
                        // 110 pixels
                        animOffset += 7;
                        graphics.drawImage(cgImages[10], 0, 0, 0);
                        graphics.setColor(0);
                        graphics.fillRect(0, 0, screenWidth, 110 - animOffset);
                        graphics.fillRect(0, 210 + animOffset, screenWidth, screenHeight);
                        if (animOffset > 110) {
                            introPhase = 5;
                            animOffset = 0;
                            phaseTick = 0;
                        }
                    }
                } else if (introPhase == 5) {
                    // phase 5 keeps the background and brings four figures in one after another,
                    // each with a short two-frame effect before the next slides in
                    graphics.drawImage(cgImages[10], 0, 0, 0);
                    if (phaseTick == 0) {
                        animOffset += 40;
                        // the first figure moves right 40 pixels per frame from x = -60 and is
                        // fixed at x = 8 once it has moved more than 68
                        graphics.drawImage(cgImages[12], -60 + animOffset, 178, 0);
                        if (animOffset > 68) {
                            graphics.drawImage(cgImages[12], 8, 178, 0);
                            phaseTick = 1;
                            animOffset = 0;
                        }
                    } else if (phaseTick == 1) {
                        animOffset++;
                        if (animOffset < 4) {
                            graphics.drawImage(cgImages[17], 29, 130, 0);
                            graphics.drawImage(cgImages[12], 8, 178, 0);
                        } else if (animOffset < 7) {
                            graphics.drawImage(cgImages[16], 8, 170, 0);
                            graphics.drawImage(cgImages[12], 8, 178, 0);
                        } else if (animOffset >= 7) {
                            graphics.drawImage(cgImages[12], 8, 178, 0);
                            phaseTick = 2;
                            animOffset = 0;
                        }
                    } else if (phaseTick == 2) {
                        animOffset -= 50;
                        graphics.drawImage(cgImages[12], 8, 178, 0);
                        // the second figure rises 50 pixels per frame from y = 320 and is fixed at
                        // y = 185 once past -75
                        graphics.drawImage(cgImages[13], 69, 320 + animOffset, 0);
                        if (animOffset < -75) {
                            graphics.drawImage(cgImages[12], 8, 178, 0);
                            graphics.drawImage(cgImages[13], 69, 185, 0);
                            phaseTick = 3;
                            animOffset = 0;
                        }
                    } else if (phaseTick == 3) {
                        animOffset++;
                        graphics.drawImage(cgImages[12], 8, 178, 0);
                        if (animOffset < 4) {
                            graphics.drawImage(cgImages[17], 66, 132, 0);
                            graphics.drawImage(cgImages[13], 69, 185, 0);
                        } else if (animOffset < 7) {
                            graphics.drawImage(cgImages[16], 47, 154, 0);
                            graphics.drawImage(cgImages[13], 69, 185, 0);
                        } else if (animOffset >= 7) {
                            graphics.drawImage(cgImages[12], 8, 178, 0);
                            graphics.drawImage(cgImages[13], 69, 185, 0);
                            phaseTick = 4;
                            animOffset = 0;
                        }
                    } else if (phaseTick == 4) {
                        animOffset -= 50;
                        graphics.drawImage(cgImages[12], 8, 178, 0);
                        graphics.drawImage(cgImages[13], 69, 185, 0);
                        graphics.drawImage(cgImages[14], 123, 320 + animOffset, 0);
                        if (animOffset < -90) {
                            graphics.drawImage(cgImages[12], 8, 178, 0);
                            graphics.drawImage(cgImages[13], 69, 185, 0);
                            graphics.drawImage(cgImages[14], 123, 184, 0);
                            phaseTick = 5;
                            animOffset = 0;
                        }
                    } else if (phaseTick == 5) {
                        animOffset++;
                        graphics.drawImage(cgImages[12], 8, 178, 0);
                        graphics.drawImage(cgImages[13], 69, 185, 0);
                        if (animOffset < 4) {
                            graphics.drawImage(cgImages[17], 123, 129, 0);
                            graphics.drawImage(cgImages[14], 123, 184, 0);
                        } else if (animOffset < 7) {
                            graphics.drawImage(cgImages[16], 101, 160, 0);
                            graphics.drawImage(cgImages[14], 123, 184, 0);
                        } else if (animOffset >= 7) {
                            graphics.drawImage(cgImages[12], 8, 178, 0);
                            graphics.drawImage(cgImages[13], 69, 185, 0);
                            graphics.drawImage(cgImages[14], 123, 184, 0);
                            phaseTick = 6;
                            animOffset = 0;
                        }
                    } else if (phaseTick == 6) {
                        animOffset -= 40;
                        graphics.drawImage(cgImages[12], 8, 178, 0);
                        graphics.drawImage(cgImages[13], 69, 185, 0);
                        graphics.drawImage(cgImages[14], 123, 184, 0);
                        // the fourth figure slides in from x = 240 at 40 pixels per frame and
                        // settles at x = 175
                        graphics.drawImage(cgImages[15], 240 + animOffset, 179, 0);
                        if (animOffset < -65) {
                            graphics.drawImage(cgImages[12], 8, 178, 0);
                            graphics.drawImage(cgImages[13], 69, 185, 0);
                            graphics.drawImage(cgImages[14], 123, 184, 0);
                            graphics.drawImage(cgImages[15], 175, 179, 0);
                            phaseTick = 7;
                            animOffset = 0;
                        }
                    } else if (phaseTick == 7) {
                        animOffset++;
                        graphics.drawImage(cgImages[12], 8, 178, 0);
                        graphics.drawImage(cgImages[13], 69, 185, 0);
                        graphics.drawImage(cgImages[14], 123, 184, 0);
                        if (animOffset < 4) {
                            graphics.drawImage(cgImages[17], 147, 132, 0);
                            graphics.drawImage(cgImages[15], 175, 179, 0);
                        } else if (animOffset < 7) {
                            graphics.drawImage(cgImages[16], 125, 168, 0);
                            graphics.drawImage(cgImages[15], 175, 179, 0);
                        } else if (animOffset >= 7) {
                            graphics.drawImage(cgImages[12], 8, 178, 0);
                            graphics.drawImage(cgImages[13], 69, 185, 0);
                            graphics.drawImage(cgImages[14], 123, 184, 0);
                            graphics.drawImage(cgImages[15], 175, 179, 0);
                            introPhase = 6;
                            animOffset = 0;
                            phaseTick = 0;
                        }
                    }
                } else if (introPhase == 6) {
                    // phase 6 holds the full scene for 10 frames, flashes white for 3, then adds
                    // the final image until tick 20
                    phaseTick++;
                    if (phaseTick < 10) {
                        graphics.drawImage(cgImages[10], 0, 0, 0);
                        graphics.drawImage(cgImages[12], 8, 178, 0);
                        graphics.drawImage(cgImages[13], 69, 185, 0);
                        graphics.drawImage(cgImages[14], 123, 184, 0);
                        graphics.drawImage(cgImages[15], 175, 179, 0);
                        graphics.drawImage(cgImages[11], 1, 229, 0);
                    } else if (phaseTick < 13) {
                        graphics.setColor(-1);
                        graphics.fillRect(0, 0, screenWidth, screenHeight);
                    } else if (phaseTick < 20) {
                        graphics.drawImage(cgImages[10], 0, 0, 0);
                        graphics.drawImage(cgImages[12], 8, 178, 0);
                        graphics.drawImage(cgImages[13], 69, 185, 0);
                        graphics.drawImage(cgImages[14], 123, 184, 0);
                        graphics.drawImage(cgImages[15], 175, 179, 0);
                        graphics.drawImage(cgImages[11], 1, 229, 0);
                        graphics.drawImage(cgImages[22], 13, 251, 0);
                    } else if (phaseTick >= 20) {
                        // at tick 20 the reload runs and the opening images are released by
                        // dropping the array
                        gcAndReload();
                        cgImages = null;
                    }
                }
                // the skip hint strip is drawn last so it covers the top line of every phase
                graphics.setColor(0);
                graphics.fillRect(0, 0, screenWidth, lineHeight + 2);
                graphics.setColor(-1);
                graphics.drawString("\u6309\u53f3\u8f6f\u952e\u8df3\u8fc7", screenWidth / 2, 1, 17);
                break;
            case 109:
                drawPanelFrame(graphics, 0, 0, screenWidth, screenHeight);
                graphics.drawImage(mapImage, 2, 2, 0);
                drawPanelFrame(graphics, 40, 5, screenWidth - 80, 28);
                drawOutlinedText(graphics, "\u7cfb\u7edf\u6559\u7a0b", screenWidth - 4 * charWidth >> 1, 12, 0, -1);
                // tutorial page 0 points at three bars in turn; scrollY counts frames and each
                // item gets 40 of them
                if (tutorialPage == 0) {
                    String s = null;
                    // the text is chosen from scrollX2 before scrollY moves it on, so it trails
                    // the pointer by one frame at each change
                    switch (scrollX2) {
                        case 0:
                            s = "\u4e3b\u89d2\u5f53\u524d\u7684\u8840\u91cf";
                            break;
                        case 1:
                            s = "\u4e3b\u89d2\u5f53\u524d\u7684\u9b54\u6cd5\u503c";
                            break;
                        case 2:
                            s = "\u4e3b\u89d2\u5f53\u524d\u7684\u7ecf\u9a8c\u503c";
                            break;
                        default:
                            break;
                    }
                    scrollY++;
                    if (scrollY < 40) {
                        scrollX2 = 0;
                    } else if (scrollY < 80) {
                        scrollX2 = 1;
                    } else if (scrollY < 120) {
                        scrollX2 = 2;
                    } else if (scrollY > 130) {
                        scrollY = 0;
                        scrollX2 = 0;
                        tutorialPage = 0;
                        screenState = 6;
                        loadScript(dialogLoader, "/t91.s");
                        if (cardImage == null) {
                            cardImage = loadImage("/pro.png");
                        }
                    }
                    drawPanelFrame(graphics, 0, screenHeight - 100, screenWidth, screenHeight - 100);
                    drawOutlinedText(graphics, "\u6309\u53f3\u952e\u8df3\u8fc7\u6559\u7a0b", screenWidth - 6 * charWidth >> 1, screenHeight - charWidth - 5, 0,
                            -1);
                    graphics.drawImage(backgroundImage, 10, 54, 0);
                    graphics.drawImage(avatarImage, 36, 75, 0);
                    graphics.drawImage(hpBarFill, 46, 77, 0);
                    graphics.drawImage(mpBarFill, 42, 85, 0);
                    graphics.drawImage(expBarFill, 38, 93, 0);
                    // the pointer steps 8 pixels down per item
                    graphics.drawImage(mouseImage, 107, 8 * scrollX2 + frameCounter3 / 3 % 3 + 76, 0);
                    graphics.setColor(-1);
                    graphics.drawString(s, screenWidth >> 1, screenHeight - 70, 17);
                }
                if (tutorialPage == 1) {
                    String s = null;
                    switch (scrollX2) {
                        case 0:
                            s = "\u4e3b\u89d2\u72b6\u6001\u5c5e\u6027\u63a5\u53e3";
                            break;
                        case 1:
                            s = "\u4e3b\u89d2\u88c5\u5907\u754c\u9762";
                            break;
                        case 2:
                            s = "\u4e3b\u89d2\u80cc\u5305\u754c\u9762";
                            break;
                        case 3:
                            s = "\u4efb\u52a1\u65e5\u5fd7\u63a5\u53e3";
                            break;
                        case 4:
                            s = "\u6e38\u620f\u7cfb\u7edf\u83dc\u5355";
                            break;
                        default:
                            break;
                    }
                    scrollY++;
                    // page 1 has five items of 40 frames each and ends after frame 210
                    if (scrollY < 40) {
                        scrollX2 = 0;
                    } else if (scrollY < 80) {
                        scrollX2 = 1;
                    } else if (scrollY < 120) {
                        scrollX2 = 2;
                    } else if (scrollY < 160) {
                        scrollX2 = 3;
                    } else if (scrollY < 200) {
                        scrollX2 = 4;
                    }
                    if (scrollY > 210) {
                        scrollY = 0;
                        scrollX2 = 0;
                        tutorialPage = 0;
                        screenState = 6;
                        loadScript(dialogLoader, "/t92.s");
                    }
                    drawPanelFrame(graphics, 0, screenHeight - 90, screenWidth, 90);
                    drawOutlinedText(graphics, "\u6309\u53f3\u952e\u8df3\u8fc7\u6559\u7a0b", screenWidth - 6 * charWidth >> 1, screenHeight - charWidth - 5, 0,
                            -1);
                    graphics.drawImage(cardImage, 12, 40, 0);
                    // the pointer steps 26 pixels down the card per item
                    graphics.drawImage(mouseImage, 50, 26 * scrollX2 + frameCounter3 / 3 % 3 + 49, 0);
                    graphics.setColor(-1);
                    graphics.drawString(s, screenWidth >> 1, screenHeight - 70, 17);
                }
                if (tutorialPage == 2) {
                    String s = null;
                    String s1 = null;
                    String s2 = null;
                    String s3 = null;
                    switch (scrollX2) {
                        case 0:
                            s1 = "\u51b0\u51b7\u4e4b\u5bd2";
                            s2 = "\u9ed8\u8ba4\u6309\u952e\u4e3a\uff1a1";
                            s3 = "";
                            s = "\u8fdc\u7a0b\u8ffd\u8e2a\u5bd2\u51b0\u9b54\u6cd5";
                            break;
                        case 1:
                            s1 = "\u6218\u795e\u62a4\u4f53";
                            s2 = "\u9ed8\u8ba4\u6309\u952e\u4e3a\uff1a3";
                            s3 = "\u6301\u7eed\u65f6\u95f4\u4e3a\uff1a60\u79d2";
                            s = "\u4e00\u5b9a\u65f6\u95f4\u63d0\u9ad8\u9632\u5fa1";
                            break;
                        case 2:
                            s1 = "\u72c2\u91ce\u4e4b\u529b";
                            s2 = "\u9ed8\u8ba4\u6309\u952e\u4e3a\uff1a7";
                            s3 = "\u6301\u7eed\u65f6\u95f4\u4e3a\uff1a60\u79d2";
                            s = "\u4e00\u5b9a\u65f6\u95f4\u63d0\u9ad8\u653b\u51fb";
                            break;
                        case 3:
                            s1 = "\u6124\u6012\u4e4b\u708e";
                            s2 = "\u9ed8\u8ba4\u6309\u952e\u4e3a\uff1a9";
                            s3 = "";
                            s = "\u8fdc\u7a0b\u8ffd\u8e2a\u70c8\u7130\u9b54\u6cd5";
                            break;
                        default:
                            break;
                    }
                    // page 2 has four skill items of 40 frames each and ends after frame 170
                    scrollY++;
                    if (scrollY < 40) {
                        scrollX2 = 0;
                    } else if (scrollY < 80) {
                        scrollX2 = 1;
                    } else if (scrollY < 120) {
                        scrollX2 = 2;
                    } else if (scrollY < 160) {
                        scrollX2 = 3;
                    } else if (scrollY > 170) {
                        scrollY = 0;
                        scrollX2 = 0;
                        tutorialPage = 0;
                        screenState = 6;
                        loadScript(dialogLoader, "/t70.s");
                    }
                    drawPanelFrame(graphics, 0, screenHeight - 100, screenWidth, 100);
                    drawOutlinedText(graphics, "\u6309\u53f3\u952e\u8df3\u8fc7\u6559\u7a0b", screenWidth - 6 * charWidth >> 1, screenHeight - charWidth - 5, 0,
                            -1);
                    // four badges are drawn 37 pixels apart, each in its own slot frame
                    for (int i = 0; i < 4; i++) {
                        drawSlotFrame(graphics, 24 + 37 * i, 45);
                        graphics.drawImage(badgeImages[i], 25 + 37 * i, 46, 0);
                    }
                    // the pointer steps 38 pixels per badge and bobs sideways instead of
                    // vertically
                    graphics.drawImage(mouseImage, 30 + 38 * scrollX2 + frameCounter3 / 3 % 3, 71, 0);
                    graphics.setColor(-1);
                    graphics.drawString(s, screenWidth >> 1, screenHeight - 70, 17);
                    graphics.drawString(s1, screenWidth >> 1, screenHeight / 2 - 45, 17);
                    graphics.setColor(3660299);
                    graphics.drawString(s2, screenWidth >> 1, screenHeight / 2 - 15, 17);
                    graphics.drawString(s3, screenWidth >> 1, screenHeight / 2 + 15, 17);
                }
                break;
            case 111:
                drawPanelFrame(graphics, 0, 0, screenWidth, screenHeight);
                graphics.setColor(-1);
                graphics.drawString("\u7cbe\u54c1\u6e38\u620f\u63a8\u8350", screenWidth / 2, 5, 17);
                for (int i = 0; i < labels2.length; i++) {
                    // scrollX is the selected entry of labels2, which holds a single entry
                    if (scrollX == i) {
                        drawOutlinedText(graphics, labels2[i], 20, 40 + i * lineHeight, 0, 16619776);
                    } else {
                        drawOutlinedText(graphics, labels2[i], 20, 40 + i * lineHeight, 0, 16777215);
                    }
                }
                // the pointer sits 8 characters to the right of the list text on the selected row
                graphics.drawImage(mouseImage, 20 + 8 * charWidth, 40 + scrollX * lineHeight + frameCounter3 / 3 % 3, 0);
                graphics.setColor(-1);
                for (int i = 0; i < dialogLines2.length; i++) {
                    graphics.drawString(dialogLines2[i], screenWidth >> 1, 75 + i * lineHeight, 17);
                }
                // the two soft-key labels are drawn in the bottom corners using the same anchors
                // as the icons
                graphics.drawString("\u7acb\u5373\u4e0b\u8f7d", 0, screenHeight, 36);
                graphics.drawString("\u8fd4\u56de\u83dc\u5355", screenWidth, screenHeight, 40);
                break;
            case 122:
                drawPanelFrame(graphics, 0, 0, screenWidth, screenHeight);
                graphics.setColor(-1);
                graphics.drawString("[\u66f4\u591a\u7cbe\u5f69\u6e38\u620f", screenWidth / 2, screenHeight / 2 - 2 * lineHeight - 2, 17);
                graphics.drawString("\u5c3d\u5728\u793a\u4f8b\u4e50\u56ed]", screenWidth / 2, screenHeight / 2 - 1 * lineHeight - 1, 17);
                graphics.drawString("\u7f51\u5740:", screenWidth / 2, screenHeight / 2 + 1, 17);
                graphics.drawString("http://games.example", screenWidth / 2, screenHeight / 2 + 1 * lineHeight + 1, 17);
                graphics.drawString("\u8bbf\u95ee", 0, screenHeight, 36);
                graphics.drawString("\u9000\u51fa", screenWidth, screenHeight, 40);
                break;
            default:
                break;
        }
        // pauseFlag is set to 1 after every paint, whatever the state, including states that drew
        // nothing
        pauseFlag = 1;
    }
}
