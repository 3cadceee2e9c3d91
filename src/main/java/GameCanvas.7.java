import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Game screen that draws popups, menus and scenes. Its current screen is held in the static byte
 * screenState.
 */
public class GameCanvas extends Canvas implements Runnable {
    public static Image background2;
    public String[] menuItems;
    public boolean dirty;
    public static byte screenState;
    public boolean backPressed;
    public boolean downPressed;
    public boolean actionHeld;
    public boolean menuHeld;
    public boolean cancelHeld;
    public final Font font;
    public final Font labelFont;
    public final int lineHeight;
    public int menuCursor;
    public int pageIndex;
    public int subIndex;
    public static int screenWidth;
    public static int screenHeight;
    public static String[] dialogLines2;
    public int popupX;
    public int popupWidth;
    public static int frameCounter3;
    public boolean okHeld;
    public boolean leftHeld;
    public boolean moveUp;
    public final byte tileSize;
    private int frameTimer;
    public byte animSpeed;
    private Image cursorImage;
    private Image cardImage;
    public Image background3;
    public boolean downHeld;
    public boolean muted;
    private byte popupType;
    private byte popupDuration;
    private String popupText;
    public static Image[] images;
    public String hintText;
    public String speakerName;
    public String itemName;
    public String attrIncreaseText;
    public String bagFullText;
    private byte[] buffer2;
    public final byte[] bytes;
    public final byte mode;
    private void showPopup(int type) {
        // The checks below are separate ifs, not else-ifs. Every type value matches at most one
        // branch, and an unmatched type changes nothing but popupDuration.
        if (type == -1) {
            frameCounter3 = 0;
            // Types -1 and 0 reset frameCounter3 and leave popupText and popupType as they were.
            // Type 0 also uses 14 pixels of padding and a larger x offset than every other type.
            this.popupWidth = this.labelFont.stringWidth("任务完成") + 10;
            this.popupX = this.lineHeight + 8;
            screenState = 30;
        }
        if (type == 0) {
            frameCounter3 = 0;
            this.popupWidth = this.labelFont.stringWidth("任务失败") + 14;
            this.popupX = this.lineHeight + 18;
            screenState = 13;
        }
        if (type == 1) {
            // Each remaining branch follows the same pattern: popup width is the label's pixel
            // width in labelFont plus 10, x is lineHeight + 8, and screenState is set to the state
            // tied to that message.
            this.popupWidth = this.labelFont.stringWidth("金钱不足") + 10;
            this.popupX = this.lineHeight + 8;
            this.popupText = "金钱不足";
            this.popupType = 1;
            screenState = 26;
        }
        if (type == 2) {
            this.popupWidth = this.labelFont.stringWidth("等级不够") + 10;
            this.popupX = this.lineHeight + 8;
            this.popupText = "等级不够";
            this.popupType = 1;
            screenState = 27;
        }
        if (type == 3) {
            this.popupWidth = this.labelFont.stringWidth("背包已满") + 10;
            this.popupX = this.lineHeight + 8;
            this.popupText = "背包已满";
            this.popupType = 1;
            screenState = 28;
        }
        if (type == 4) {
            this.popupWidth = this.labelFont.stringWidth("正在保存资料...") + 10;
            this.popupX = this.lineHeight + 8;
            this.popupType = 0;
            this.popupText = "正在保存资料";
            screenState = 29;
        }
        if (type == 7) {
            this.popupWidth = this.labelFont.stringWidth(this.bagFullText) + 10;
            this.popupX = this.lineHeight + 8;
            this.popupText = "合成物品已满";
            this.popupType = 0;
            screenState = 35;
        }
        if (type == 8) {
            this.popupWidth = this.labelFont.stringWidth("合成物品不足") + 10;
            this.popupX = this.lineHeight + 8;
            this.popupText = "合成物品不足";
            this.popupType = 1;
            screenState = 32;
        }
        if (type == 9) {
            this.popupWidth = this.labelFont.stringWidth(this.itemName) + 10;
            this.popupX = this.lineHeight + 8;
            this.popupText = "物品无变化";
            this.popupType = 0;
            screenState = 36;
        }
        if (type == 10) {
            this.popupWidth = this.labelFont.stringWidth(this.attrIncreaseText) + 10;
            this.popupX = this.lineHeight + 8;
            this.popupText = "物品属性提高";
            this.popupType = 2;
            screenState = 37;
        }
        if (type == 11) {
            this.popupWidth = this.labelFont.stringWidth("元神不足") + 10;
            this.popupX = this.lineHeight + 8;
            this.popupText = "元神不足";
            this.popupType = 1;
            screenState = 41;
        }
        if (type == 50) {
            this.popupWidth = this.labelFont.stringWidth("未具有该技能") + 10;
            this.popupX = this.lineHeight + 8;
            this.popupText = "未具有该技能";
            this.popupType = 0;
            // screenState is a byte, so every state stored here, including the negative ones and
            // this 127, has to stay within -128..127.
            screenState = Byte.MAX_VALUE;
        }
        if (type == 12) {
            this.popupWidth = this.labelFont.stringWidth("已具有此技能") + 10;
            this.popupX = this.lineHeight + 8;
            this.popupText = "已具有此技能";
            this.popupType = 0;
            screenState = 12;
        }
        if (type == 13) {
            this.popupWidth = this.labelFont.stringWidth("未具有前一等级技能") + 10;
            this.popupX = this.lineHeight + 8;
            this.popupText = "未具有前一等级技能";
            this.popupType = 1;
            screenState = 14;
        }
        if (type == 14) {
            this.popupWidth = this.labelFont.stringWidth("技能学习成功!") + 10;
            this.popupX = this.lineHeight + 8;
            this.popupText = "技能学习成功";
            this.popupType = 2;
            screenState = 7;
        }
        if (type == 15) {
            this.popupWidth = this.labelFont.stringWidth("购买成功") + 10;
            this.popupX = this.lineHeight + 8;
            this.popupText = "购买成功";
            this.popupType = 2;
            screenState = 68;
        }
        if (type == 70) {
            this.popupWidth = this.labelFont.stringWidth("确定") + 10;
            this.popupX = this.lineHeight + 8;
            this.popupText = "确定";
            this.popupType = 2;
            screenState = -70;
        }
        if (type == 16) {
            this.popupWidth = this.labelFont.stringWidth("出售成功") + 10;
            this.popupX = this.lineHeight + 8;
            this.popupText = "出售成功";
            this.popupType = 2;
            screenState = 18;
        }
        if (type == 35) {
            this.popupWidth = this.labelFont.stringWidth("不能出售") + 10;
            this.popupX = this.lineHeight + 8;
            this.popupText = "不能出售";
            this.popupType = 2;
            screenState = -88;
        }
        if (type == 36) {
            this.popupWidth = this.labelFont.stringWidth("不能丢弃") + 10;
            this.popupX = this.lineHeight + 8;
            this.popupText = "不能丢弃";
            this.popupType = 2;
            screenState = -98;
        }
        if (type == 17) {
            this.popupWidth = this.labelFont.stringWidth("宝石不能装备") + 10;
            this.popupX = this.lineHeight + 8;
            this.popupText = "宝石不能装备";
            this.popupType = 0;
            screenState = 45;
        }
        if (type == 18) {
            this.popupWidth = this.labelFont.stringWidth("存储成功") + 10;
            this.popupX = this.lineHeight + 8;
            this.popupText = "存储成功";
            this.popupType = 2;
            screenState = 71;
        }
        if (type == 19) {
            this.popupWidth = this.labelFont.stringWidth("银行空间已满") + 10;
            this.popupX = this.lineHeight + 8;
            this.popupText = "银行空间已满";
            this.popupType = 1;
            screenState = 70;
        }
        if (type == 20) {
            this.popupWidth = this.labelFont.stringWidth("支取成功") + 10;
            this.popupX = this.lineHeight + 8;
            this.popupText = "支取成功";
            this.popupType = 2;
            screenState = 72;
        }
        if (type == 21) {
            this.popupWidth = this.labelFont.stringWidth("背包已满") + 10;
            this.popupX = this.lineHeight + 8;
            this.popupText = "背包已满";
            this.popupType = 1;
            screenState = 73;
        }
        if (type == 22) {
            this.popupWidth = this.labelFont.stringWidth("清洗成功") + 10;
            this.popupX = this.lineHeight + 8;
            this.popupText = "清洗成功";
            this.popupType = 2;
            screenState = 76;
        }
        if (type == 23) {
            this.popupWidth = this.labelFont.stringWidth("金钱不足") + 10;
            this.popupX = this.lineHeight + 8;
            this.popupText = "金钱不足";
            this.popupType = 1;
            screenState = 75;
        }
        if (type == 24) {
            this.popupWidth = this.labelFont.stringWidth("物品不匹配") + 10;
            this.popupX = this.lineHeight + 8;
            this.popupText = "物品不匹配";
            this.popupType = 1;
            screenState = 79;
        }
        if (type == 25) {
            this.popupWidth = this.labelFont.stringWidth("等级不够") + 10;
            this.popupX = this.lineHeight + 8;
            this.popupText = "等级不够";
            this.popupType = 1;
            screenState = 78;
        }
        if (type == 26) {
            this.popupWidth = this.labelFont.stringWidth("背包已满") + 10;
            this.popupX = this.lineHeight + 8;
            this.popupText = "背包已满";
            this.popupType = 1;
            screenState = 80;
        }
        if (type == 27) {
            this.popupWidth = this.labelFont.stringWidth("物品不匹配") + 10;
            this.popupX = this.lineHeight + 8;
            this.popupText = "物品不匹配";
            this.popupType = 1;
            screenState = 33;
        }
        if (type == 28) {
            this.popupWidth = this.labelFont.stringWidth("物品等级已满") + 10;
            this.popupX = this.lineHeight + 8;
            this.popupText = "物品等级已满";
            this.popupType = 0;
            screenState = 34;
        }
        if (type == 29) {
            this.popupWidth = this.labelFont.stringWidth("已具有此属性") + 10;
            this.popupX = this.lineHeight + 8;
            this.popupText = "已具有此属性";
            this.popupType = 0;
            screenState = 31;
        }
        if (type == 30) {
            this.popupWidth = this.labelFont.stringWidth("设置成功") + 10;
            this.popupX = this.lineHeight + 8;
            this.popupText = "设置成功";
            this.popupType = 2;
            screenState = 4;
        }
        if (type == 31) {
            this.popupWidth = this.labelFont.stringWidth("保存成功") + 10;
            this.popupX = this.lineHeight + 8;
            this.popupText = "保存成功";
            this.popupType = 2;
        }
        if (type == 32) {
            this.popupWidth = this.labelFont.stringWidth("金钱不足") + 10;
            this.popupX = this.lineHeight + 8;
            this.popupText = "金钱不足";
            this.popupType = 1;
            screenState = 98;
        }
        if (type == 33) {
            this.popupWidth = this.labelFont.stringWidth("等级不够") + 10;
            this.popupX = this.lineHeight + 8;
            this.popupText = "等级不够";
            this.popupType = 1;
            screenState = 99;
        }
        if (type == 34) {
            this.popupWidth = this.labelFont.stringWidth("请您先将装备卸下") + 10;
            this.popupX = this.lineHeight + 8;
            this.popupText = "请您先将装备卸下";
            this.popupType = 0;
            screenState = -4;
        }
        if (type == 40) {
            this.popupWidth = this.labelFont.stringWidth("购买成功") + 10;
            this.popupX = this.lineHeight + 8;
            this.popupText = "购买成功";
            this.popupType = 2;
            screenState = 64;
        }
        if (type == 41) {
            this.popupWidth = this.labelFont.stringWidth("背包已满") + 10;
            this.popupX = this.lineHeight + 8;
            this.popupText = "背包已满";
            this.popupType = 1;
            screenState = -80;
        }
        if (type == 42) {
            this.popupWidth = this.labelFont.stringWidth("金钱不足") + 10;
            this.popupX = this.lineHeight + 8;
            this.popupText = "金钱不足";
            this.popupType = 1;
            screenState = -81;
        }
        // Every call restarts the display countdown at 50, even for a type with no branch.
        this.popupDuration = (byte)50;
    }

    // draws the digits of text from an image strip holding ten digit glyphs
    public static void drawNumber(Graphics g, String text, Image numImg, int startX, int startY) {
        int digitHeight = numImg.getHeight();
        // The strip width is split into ten equal cells, one per glyph. Widths not divisible by
        // ten lose the remainder.
        int digitWidth = numImg.getWidth() / 10;
        for (int i = 0; i < text.length(); i++) {
            // Each character must be '0' to '9'. Any other character gives an offset outside the
            // ten glyphs in the strip.
            int currentDigit = text.charAt(i) - '0';
            int drawX = startX + i * digitWidth;
            // The clip is left set to the last digit's cell when the method returns, so a caller
            // drawing afterwards has to set its own clip.
            g.setClip(drawX, startY, digitWidth, digitHeight);
            // Only the glyph cell for this digit falls inside the clip, so the strip is shifted
            // left by digit * digitWidth. With a 100-pixel-wide strip, digitWidth is 10; the
            // character '7' at i = 2 with startX = 5 gives drawX = 25 and draws the strip at 25 -
            // 70 = -45. Anchor 0 places the image by its top-left corner.
            g.drawImage(numImg, drawX - currentDigit * digitWidth, startY, 0);
        }
    }

    /**
     * Builds the in-game menu lines and switches to state 11. The text of the save entry depends
     * on dirty.
     */
    public void buildGameMenu() {
        this.menuCursor = 0;
        if (this.dirty) {
            // Both menu strings end with the separator, and lines are wrapped to screenWidth - 35
            // pixels in font.
            dialogLines2 = wrapText("返回游戏\n声音开关\n热键设置\n游戏帮助\n保存游戏\n返回主选单\n", screenWidth - 35, this.font, '\n');
        } else {
            dialogLines2 = wrapText("返回游戏\n声音开关\n热键设置\n游戏帮助\n保存游戏(未开启)\n返回主选单\n", screenWidth - 35, this.font, '\n');
        }
        screenState = 11;
        // Cleared after the menu is built so the state starts counting from zero.
        frameCounter3 = 0;
    }

    /**
     * Sets up the dialog, speaker, cursor image and layout offset for a scene, then enters that
     * state.
     */
    private void setScene(byte targetState) {
        switch (targetState) {
            case 23:
                dialogLines2 = wrapText("购买装备\n出售物品\n", screenWidth - 35, this.font, '\n');
                this.speakerName = "弗兰特：";
                cursorImage = loadImage("/h3.png");
                // frameTimer is screenHeight minus (entries + 1) line heights minus 10. For two
                // entries on a 208-pixel screen with lineHeight 16, that is 208 - 48 - 10 = 150.
                frameTimer = screenHeight - 3 * lineHeight - 10;
                break;
            case 53:
                dialogLines2 = wrapText("购买武器\n购买防具\n购买宝石\n", screenWidth - 35, this.font, '\n');
                frameTimer = screenHeight - 4 * lineHeight - 10;
                cursorImage = loadImage("/h3.png");
                this.speakerName = "弗兰特：";
                break;
            case 54:
                dialogLines2 = wrapText("购买药水\n升级药水能力\n", screenWidth - 35, this.font, '\n');
                frameTimer = screenHeight - 3 * lineHeight - 10;
                cursorImage = loadImage("/h2.png");
                this.speakerName = "药剂师：";
                break;
            case 55:
                dialogLines2 = wrapText("我要洗点\n保存游戏\n", screenWidth - 35, this.font, '\n');
                frameTimer = screenHeight - 3 * lineHeight - 10;
                this.speakerName = "石碑：";
                cursorImage = loadImage("/h7.png");
                break;
            case 56:
                cursorImage = loadImage("/h6.png");
                this.speakerName = "管理员：";
                dialogLines2 = wrapText("银行存储\n银行支取\n", screenWidth - 35, this.font, '\n');
                frameTimer = screenHeight - 3 * lineHeight - 10;
                break;
            case 58:
                frameTimer = screenHeight - 2 * lineHeight - 10;
                dialogLines2 = wrapText("技能学习\n", screenWidth - 35, this.font, '\n');
                cursorImage = loadImage("/h4.png");
                this.speakerName = "技能师：";
                break;
            case 61:
                cursorImage = loadImage("/h5.png");
                dialogLines2 = wrapText("我要合成\n", screenWidth - 35, this.font, '\n');
                frameTimer = screenHeight - 2 * lineHeight - 10;
                this.speakerName = "合成师：";
                break;
            case 90:
                // States 90 and 91 change only the cursor image. dialogLines2, speakerName and
                // frameTimer keep whatever the previous scene left.
                cursorImage = loadImage("/h9.png");
                break;
            case 91:
                cursorImage = loadImage("/h8.png");
                break;
        }
        // These run for every target state, including ones not listed in the switch. Those states
        // load no cursor image.
        this.animSpeed = (byte)6;
        this.menuCursor = 0;
        // The background image is loaded again on each call.
        background3 = loadImage("/h0.png");
        // The state is assigned last, after the fields above are filled in.
        screenState = targetState;
    }

    /**
     * Opens state 15 on the first section. cardImage is loaded only the first time and reused
     * afterwards.
     */
    public void startGame() {
        if (this.cardImage == null) {
            this.cardImage = loadImage("/pro.png");
        }
        screenState = 15;
        // The indices are reset before the lookup below, so it always reads menuItems[0].
        // menuItems must be non-null and non-empty.
        this.menuCursor = this.pageIndex = this.subIndex = 0;
        setSection(this.menuItems[this.menuCursor]);
        frameCounter3 = 0;
    }

    private void tick() {
    }

    /**
     * Releasing any key clears every held and pressed flag, not only the one for the released key.
     */
    protected void keyReleased(int code) {
        this.actionHeld = this.menuHeld = this.cancelHeld = this.okHeld = this.downHeld = this.downPressed = this.moveUp = this.leftHeld = this.backPressed = false;
    }

    /**
     * A muteFlag of 0 mutes. Any other value unmutes.
     */
    public void setMuted(int muteFlag) {
        this.muted = (muteFlag == 0);
    }
}
