import java.util.Calendar;
import java.util.Random;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

/**
 * A full-screen MIDP canvas that is its own Runnable: the constructor builds all text, key codes
 * and buffers, then starts a thread running this object's run().
 */
public class GameCanvas extends Canvas implements Runnable {
    public String statusText;


    public final byte menuOpenKey;


    private int menuIndex;


    public final byte upKey;

    public static Image[] images;

    public String statusText2;


    public String hintText;


    public final byte[] bytes;


    public final byte[] tileData;


    public final byte backKey;
    public final byte altKey;
    public final byte rowCount;

    public final byte starKey;
    public final byte hashKey;


    public final byte downKey;

    private final byte leftSoftKey;


    private final byte rightSoftKey;

    public final byte itemSlotA;

    public final byte mode;


    public final byte baseAttack;

    public final byte gridBase;


    public final byte itemSlotE;


    public final byte skillKeyA;

    public final byte skillKeyB;
    public final byte skillKeyC;
    public final byte skillKeyD;
    public final byte skillKeyE;

    public final byte skillKeyF;
    public final byte skillKeyG;
    public final byte skillKeyH;
    public final byte skillKeyI;
    public final byte skillKeyJ;
    public final byte skillKeyK;

    public final byte skillKeyL;
    public final byte dialogKeyA;

    public final byte dialogKeyB;
    public final byte dialogKeyC;

    public final byte dialogKeyD;

    public final byte dialogKeyE;

    public final byte dialogKeyF;

    public final byte dialogKeyG;

    public final byte dialogKeyH;

    public final byte dialogKeyI;

    public final byte dialogKeyJ;
    public static Image background2;
    private final String[] emptyNames;


    public final byte tabCodeA;
    public final byte cellSize;
    public final byte tabCodeC;
    public final byte tabCodeD;
    public final byte tabCodeE;
    public final byte tabCodeF;

    public final byte tabCodeG;

    public final byte tileSize;
    public final byte menuCodeA;
    public final byte menuCodeB;

    public int selectedRow;
    public boolean dirtyFlag;
    public int flagShown;


    public boolean loadingFlag;
    public boolean firstBadgeShown;
    public int frameCounter;
    public final byte messageCodeA;


    public final byte messageCodeB;

    public final byte messageCodeC;

    public final byte messageCodeD;

    public final byte messageCodeE;

    public final byte messageCodeF;

    public final byte messageCodeG;

    public final byte shopCodeA;

    public final byte shopCodeB;

    public final byte shopCodeC;

    public final byte shopCodeD;

    public final byte kind;

    public final byte questCodeB;


    public boolean connectedFlag;


    private int[] stateValues;

    private byte[] buffer2;


    private byte[] buffer3;
    public Calendar clock;


    public String[] labelTexts;
    public int[] slotLevels;
    public byte[] slotFilled;


    private byte menuChoice;

    private final byte gemCodeA;

    private final byte gemCodeB;

    private final String[] helpTexts;


    private final String footer;


    private String dialogText;


    private final byte chargeCodeA;
    private final byte chargeCodeB;
    private final byte chargeCodeC;
    private final byte chargeCodeD;
    private final byte chargeCodeE;
    private final byte actionCode;
    private final byte chargeCodeG;
    private final byte chargeCodeH;
    private final byte attackDelay;
    private final byte chargeCodeJ;

    private String currentText;
    private String expMultiplierText;


    private String expMultiplierInfo;


    private String expMaxText;


    private final byte gemLevelA;
    private final byte gemLevelB;
    private final byte gemLevelC;
    private final byte gemLevelD;
    private final byte gemLevelE;
    private final byte gemLevelF;
    private final byte gemLevelG;
    private final byte gemLevelH;
    private final byte gemLevelI;
    private final byte gemLevelJ;
    private final byte gemLevelK;
    private final byte gemLevelL;
    private final byte gemLevelM;
    private final byte gemLevelN;
    private final byte gemLevelO;
    private final byte gemLevelP;


    private final byte[][] mapTiles;


    private final byte[] gemRewardsA;


    private final byte[] armorIds;


    public int maxExp;


    private Image frameCorner;

    private Image mouseImage;


    private String[] labels3;

    private String[] skillNames;


    private String[] skillDescriptions;


    public final String[] helpMessages;


    public String[] menuItems;


    public String itemName;


    public String attrIncreaseText;


    public String bagFullText;


    public String errorText;


    public String[] labels;


    public final String[] descriptions;


    public final String savingText;


    public final String exitingText;


    public final String taskFailText;


    public final String taskDoneText;


    public final String bagFullMsg;


    public final String noMoneyText;


    public final String levelTooLowText;

    public final String baseUrl;

    public final String priceLabel;

    public final String[] shopColumnLabels;

    public static byte screenState;


    public final byte dirCodeA;
    public final byte dirCodeB;
    public final byte dirCodeC;
    public final byte dirCodeD;
    public final byte dirCodeE;
    public final byte dirCodeF;
    public final byte dirCodeG;
    public final byte dirCodeH;
    public final byte dirCodeI;
    public final byte dirCodeJ;
    public final byte dirCodeK;
    public final byte dirCodeL;


    public final byte soundCodeA;
    public final byte soundCodeB;
    public final byte soundCodeC;
    public final byte soundCodeD;
    public final byte soundCodeE;
    public final byte soundCodeF;
    public final byte soundCodeG;
    public final byte soundCodeH;
    public final byte soundCodeI;
    public final byte soundCodeJ;
    public final byte soundCodeK;
    public final byte soundCodeL;
    public final byte soundCodeM;
    public final byte soundCodeN;
    public final byte soundCodeO;


    public final byte itemCodeA;
    public final byte itemCodeB;
    public final byte itemCodeC;

    public final byte itemCodeD;

    public final byte itemCodeE;

    public final byte itemCodeF;

    public final byte itemCodeG;

    public final byte itemCodeH;

    public final byte itemCodeI;

    public final byte itemCodeJ;

    public final byte itemCodeK;

    public final byte itemCodeL;

    public final byte itemCodeM;

    public final byte itemCodeN;

    public final byte itemCodeO;

    public final byte itemCodeP;

    public final byte itemCodeQ;

    public final byte itemCodeR;


    public final byte itemCodeS;


    public final byte itemCodeT;


    public final byte itemCodeU;


    public final byte itemCodeV;


    public final byte itemCodeW;


    public final byte itemCodeX;


    public final byte itemCodeY;


    public final byte numCodeA;
    public final byte numCodeB;
    public final byte numCodeC;
    public final byte numCodeD;
    public final byte numCodeE;
    public final byte numCodeF;
    public final byte numCodeG;
    public final byte numCodeH;
    public final byte numCodeI;
    public final byte numCodeJ;
    public final byte numCodeK;
    public final byte numCodeL;
    public final byte numCodeM;
    public final byte numCodeN;

    public final byte mapCodeA;
    public final byte mapCodeB;
    public final byte mapCodeC;
    public final byte mapCodeD;
    public final byte mapCodeE;
    public final byte mapCodeF;
    public final byte mapCodeG;

    /**
     * Field order matters here: sizes such as dataSize, and the font measurements, are set before
     * the allocations and values that depend on them, and the game thread is started last.
     */
    public GameCanvas() {
        this.menuOpenKey = 111;
        this.menuIndex = 0;
        this.upKey = 122;
        this.bytes = new byte[]{26, 27, 28, 29, 30, 31, 32, 33, 34};
        this.tileData = new byte[]{8, 9, 10, 15, 16, 17, 18, 19, 20};
        this.backKey = -94;
        this.altKey = -95;
        this.rowCount = -96;
        this.starKey = -91;
        this.hashKey = -92;
        this.downKey = -93;
        this.leftSoftKey = -85;
        this.rightSoftKey = -86;
        this.itemSlotA = -68;
        this.mode = -67;
        this.baseAttack = -66;
        this.gridBase = -65;
        this.itemSlotE = -64;
        this.skillKeyA = -42;
        this.skillKeyB = -43;
        this.skillKeyC = -44;
        this.skillKeyD = -45;
        this.skillKeyE = -46;
        this.skillKeyF = -47;
        this.skillKeyG = -48;
        this.skillKeyH = -49;
        this.skillKeyI = -50;
        this.skillKeyJ = -51;
        this.skillKeyK = -52;
        this.skillKeyL = -53;
        this.dialogKeyA = -54;
        this.dialogKeyB = -55;
        this.dialogKeyC = -56;
        this.dialogKeyD = -57;
        this.dialogKeyE = -58;
        this.dialogKeyF = -59;
        this.dialogKeyG = -60;
        this.dialogKeyH = -61;
        this.dialogKeyI = -62;
        this.dialogKeyJ = -63;
        this.emptyNames = new String[0];

        this.tabCodeA = 47;
        this.cellSize = 48;
        this.tabCodeC = 49;
        this.tabCodeD = 50;
        this.tabCodeE = 51;
        this.tabCodeF = 52;
        this.tabCodeG = 63;
        this.tileSize = 64;
        this.menuCodeA = -80;
        this.menuCodeB = -81;

        this.selectedRow = 0;
        this.dirtyFlag = false;
        this.flagShown = 0;

        this.loadingFlag = false;
        this.firstBadgeShown = false;
        this.frameCounter = 0;
        this.messageCodeA = -30;
        this.messageCodeB = -34;
        this.messageCodeC = -36;
        this.messageCodeD = -37;
        this.messageCodeE = -38;
        this.messageCodeF = -39;
        this.messageCodeG = -35;
        this.shopCodeA = -71;
        this.shopCodeB = -72;
        this.shopCodeC = -73;
        this.shopCodeD = -74;
        this.kind = -40;
        this.questCodeB = -41;
        this.connectedFlag = false;

        // stateValues, buffer2, buffer3, labelTexts, slotLevels and slotFilled are all created
        // with length 3.
        this.stateValues = new int[3];
        this.buffer2 = new byte[3];

        this.buffer3 = new byte[3];

        this.labelTexts = new String[3];

        this.slotLevels = new int[3];
        this.slotFilled = new byte[3];
        // The menu choice starts at 1, not 0.
        this.menuChoice = 1;
        // gemCodeA and gemCodeB hold the same values as gemLevelA and gemLevelB (-10 and -11), so
        // a value alone cannot tell them apart.
        this.gemCodeA = -10;
        this.gemCodeB = -11;
        this.helpTexts = new String[]{"NPC顶部为“！”号表示有任务相关，“？”为任务完成。靠近NPC按确定键可以与他们进行对话获取信息。", "您可以到莱蒙特中间位置的石碑处保存游戏。", "在装备接口，当光标指向物品栏的时候按下确定键可以进行装备或者卸下操作", "左软键:游戏中调用系统菜单", "* 键:游戏中主角使用生命药水", "# 键:游戏中主角使用魔法技能时候锁定目标", "技能攻击键可以自由设置，对应快捷键释放对应魔法。", "进入人物属性接口，可以给主角进行加点提高属性", "“力”影响物理攻击，“敏”影响防御，“智”影响魔法攻击，“体”影响生命的最大值，“精”影响魔法最大值", "武器和防具都可以使用宝石通过合成师进行合成升级", "物品等级最高为9级，附加属性最高为4。（其中1为绿色，2为黄色，3为蓝色，4为紫色），合成有失败几率", "武器一共10阶，其中前6阶可以在商店里购买。防具一共5阶，其中前3阶可以在商店购买", "莱蒙特中间位置的石碑处可以进行洗点。重新分配点数。", "莱蒙特左上角的药剂师处购买药水，莱蒙特右上角的费兰特那里可以购买武器，防具，宝石", "可以在莱蒙特（东）东边的技能师NPC处学习魔法.", "宝石一共8种。1：幻灵宝石(升级物品等级1-6) 2：幻仙宝石(升级物品等级7-9)  3：幸运宝石(升级物品等级时追加成功几率)4：祝福宝石(怪物掉落物品几率增加)", "5：火红宝石(追加主角吸血属性)  6：卓越宝石(追加暴击概率)   7：生命宝石(追加主角最大生命值)   8：白雾宝石(追加主角最大魔法值)"};
        this.footer = "1065550000";

        this.dialogText = "战斗意外，不过没有关系，亲爱的用户，您可以发送短信原地复活，再接再厉，继续游戏，并赠送金币2000。您也可以选择“返回”回城，但是这样会损失您一定的经验和金钱哦。本次操作2元，需发送1条短信（2元/条，不含通信费），客服电话： 010-55501234，是否发送？";
        // Byte constants must stay within -128 to 127; 127 in numCodeD and -120 in soundCodeD are
        // near those limits.
        this.chargeCodeA = 112;
        this.chargeCodeB = 114;
        this.chargeCodeC = 116;
        this.chargeCodeD = 117;
        this.chargeCodeE = 118;
        this.actionCode = 119;
        this.chargeCodeG = 120;
        this.chargeCodeH = 121;
        this.attackDelay = 125;
        this.chargeCodeJ = 126;

        this.currentText = "亲爱的用户,为了方便您游戏，您可以发送消息(2元/条)购买游戏币，20000金币/2元，购买立即赠送传说宝石。(为了正确收到宝石,请确认背包能有空余接收)本次操作需支付2元，是否确定？";
        this.expMultiplierText = "亲爱的用户,当前您的杀怪经验倍数为";

        this.expMultiplierInfo = "您可以发送消息(2元/条)购买多倍经验。如果购买成功，杀怪经验倍数永久生效，并且立即赠送主角等级，当前主角等级加一。本次操作需支付2元，是否确定？";

        this.expMaxText = "已经是最高经验值倍数。祝您游戏愉快。感谢您对本游戏的支持。";

        this.gemLevelA = -10;
        this.gemLevelB = -11;
        this.gemLevelC = -12;
        this.gemLevelD = -13;
        this.gemLevelE = -14;
        this.gemLevelF = -15;
        this.gemLevelG = -16;
        this.gemLevelH = -17;
        this.gemLevelI = -18;
        this.gemLevelJ = -19;
        this.gemLevelK = -20;
        this.gemLevelL = -21;
        this.gemLevelM = -22;
        this.gemLevelN = -23;
        this.gemLevelO = -24;
        this.gemLevelP = -25;
        // Two rows of six tile values each.
        this.mapTiles = new byte[][]{{1, 2, 3, 4, 5, 6}, {11, 12, 13, 14, 15, 16}};

        this.gemRewardsA = new byte[]{21, 22, 23};
        this.armorIds = new byte[]{26, 27, 34};
        this.maxExp = 100;
        // Only indices 20 to 23 carry names; the twenty empty strings keep those names at their
        // index positions.
        this.labels3 = new String[]{"", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "小老鼠", "田鼠", "小老鼠", "田鼠"};


        // skillNames and skillDescriptions are parallel: both hold 11 entries, and entry i of one
        // describes entry i of the other, so add or remove entries in both together.
        this.skillNames = new String[]{"冰冷之寒", "战神护体", "狂野之力", "愤怒之炎", "幻影突袭", "魔刃", "神掷", "乾坤", "魂泣", "鬼爆", "灵镖"};


        this.skillDescriptions = new String[]{"远程追踪寒冰魔法", "一定时间提高防御", "一定时间提高攻击", "远程追踪烈焰魔法", "幻影突袭", "魔刃", "神掷", "乾坤", "魂泣", "鬼爆", "灵镖"};


        this.helpMessages = new String[]{"【故事背景】\n 魔王布鲁斯派遣卧底休伦斯潜入奥尼斯帝国，三年间奥尼斯帝王迪诺瓦已经完全被休伦斯所迷惑,眼看帝都就要被魔王所掌控时,占卜师哈维告诉大家一个唯一能拯救帝国的方法就是找到战神之后.当哈尔.博基第一眼看到亚斯.帕西时,那眉宇之间透出的霸气就认准了一定是他,为了提高他的本领和锻炼他的意志,于是联合起了范.威德将军和大法师哈里森一起磨练他,当一切都已经成熟时,便告诉亚斯.帕西真正的考验,奥尼斯帝国的命运终将如何呢？一切尽掌握在你的手中。\n\n【按键帮助】\n左软键:确定;游戏中调用系统菜单\n* 键:游戏中主角使用生命药水\n0 键:游戏中主角使用魔力药水\n# 键:游戏中主角使用魔法技能时候锁定目标\n2键和上:上边移动\n8键和下:下边移动\n4键和左:左边移动\n6键和右:右边移动\n5键和确认:物理攻击\n\n【默认技能按键】\n1键:冰冷之寒\n远程追踪性寒冰魔法\n3键:战神护体\n一定时间增强防御等级\n7键:狂野之力\n一定时间增强攻击强度\n9键:愤怒之炎\n远程追踪性烈焰魔法\n\n【物品等级信息】\n物品等级最高为9级，\n附加属性最高为4。\n合成有失败几率\n\n【宝石信息】\n宝石一共8种：\n1：幻灵宝石(升级物品等级1-6)\n2：幻仙宝石(升级物品等级7-9)\n3：幸运宝石(升级物品等级时追加成功几率)\n4：祝福宝石(怪物掉落物品几率增加)\n5：火红宝石(追加主角吸血属性)\n6：卓越宝石(追加暴击概率)\n7：生命宝石(追加主角最大生命值)\n8：白雾宝石(追加主角最大魔法值)\n", "客服电话：\n010-55505678\n客服邮箱：\nsupport@mail.example\n", "通关\n感谢您参与游戏。", "亲爱的用户，欢迎您体验恶魔古堡，您目前所体验的剧情和地图只占所有游戏的5%，更精彩的故事和战斗等待您去开拓和感受。本次操作需支付2元，是否确定？您可以发送短信(2元/条)永久打开游戏75%的地图和剧情，如果您此次付费成功，当您下次再体验此游戏时，不重复收费。", "亲爱的用户，欢迎来到恶魔古堡第六层，相信接下来的任务，是对您操作和聪明才智的考验。本次操作需支付2元，是否确定？您可以发送短信(2元/条)永久打开游戏所有地图和剧情，如果您此次付费成功，当您下次再体验此游戏时，不重复收费。"};


        this.menuItems = new String[]{"进入人物属性接口", "进入人物装备接口", "进入人物背包接口", "进入任务以及提示", "进入游戏系统菜单", "退出游戏"};


        this.itemName = "物品无变化";


        this.attrIncreaseText = "物品属性增加";


        this.bagFullText = "物品已满";


        this.errorText = "已到最大等级";


        // The second entry is the sound option; its on/off word comes from descriptions, where
        // index 0 is off and 1 is on.
        this.labels = new String[]{"返回游戏", "声音：", "保存游戏", "退出游戏"};


        this.descriptions = new String[]{"关", "开"};


        this.savingText = "正在保存资料...";


        this.exitingText = "正在退出游戏...";


        this.taskFailText = "任务失败";


        this.taskDoneText = "任务完成";


        this.bagFullMsg = "背包已满";


        this.noMoneyText = "金钱不足";


        this.levelTooLowText = "等级不够";


        this.baseUrl = "   ";
        this.priceLabel = "价格";


        // Five column headings for the shop table, in display order.
        this.shopColumnLabels = new String[]{"攻击", "防御", "物品等级", "需求等级", "价格"};

        this.dirCodeA = -1;
        this.dirCodeB = -2;
        this.dirCodeC = -3;
        this.dirCodeD = -4;
        this.dirCodeE = 1;
        this.dirCodeF = 101;
        this.dirCodeG = 102;
        this.dirCodeH = 103;
        this.dirCodeI = 104;
        this.dirCodeJ = 105;
        this.dirCodeK = 106;
        this.dirCodeL = 2;


        this.soundCodeA = -90;
        this.soundCodeB = 124;
        this.soundCodeC = 3;
        this.soundCodeD = -120;
        this.soundCodeE = 6;
        this.soundCodeF = 8;
        this.soundCodeG = 9;
        this.soundCodeH = 11;
        this.soundCodeI = 13;
        this.soundCodeJ = 15;
        this.soundCodeK = 16;
        this.soundCodeL = 17;
        this.soundCodeM = 19;
        this.soundCodeN = 10;
        this.soundCodeO = 21;


        this.itemCodeA = -70;
        this.itemCodeB = 68;
        this.itemCodeC = 18;
        this.itemCodeD = -98;
        this.itemCodeE = -88;
        this.itemCodeF = 53;
        this.itemCodeG = 22;
        this.itemCodeH = 67;
        this.itemCodeI = 23;
        this.itemCodeJ = 24;
        this.itemCodeK = 25;
        this.itemCodeL = 26;
        this.itemCodeM = 27;
        this.itemCodeN = 28;
        this.itemCodeO = 29;
        this.itemCodeP = 30;
        this.itemCodeQ = 31;
        this.itemCodeR = 32;
        this.itemCodeS = 33;
        this.itemCodeT = 34;
        this.itemCodeU = 35;
        this.itemCodeV = 36;
        this.itemCodeW = 37;
        this.itemCodeX = 38;
        this.itemCodeY = 39;


        this.numCodeA = 5;
        this.numCodeB = 7;
        this.numCodeC = 12;
        this.numCodeD = 127;
        this.numCodeE = 14;
        this.numCodeF = 41;
        this.numCodeG = 99;
        this.numCodeH = 42;
        this.numCodeI = 43;
        this.numCodeJ = 44;
        this.numCodeK = 45;
        this.numCodeL = 46;
        this.numCodeM = 40;
        this.numCodeN = 4;

        this.mapCodeA = 54;
        this.mapCodeB = 65;
        this.mapCodeC = 66;
        this.mapCodeD = 55;
        this.mapCodeE = 92;
        this.mapCodeF = 93;
        this.mapCodeG = 94;
        this.code95 = 95;
        this.code56 = 56;
        this.code57 = 57;
        this.code69 = 69;
        this.code72 = 72;
        this.code73 = 73;
        this.code70 = 70;
        this.code71 = 71;
        this.code58 = 58;
        this.code59 = 59;
        this.code60 = 60;
        this.code61 = 61;
        this.code74 = 74;
        this.code75 = 75;
        this.code76 = 76;
        this.code77 = 77;
        this.code78 = 78;
        this.code79 = 79;
        this.code80 = 80;
        this.code81 = 81;
        this.code82 = 82;
        this.code83 = 83;
        this.code84 = 84;
        this.code85 = 85;
        this.code86 = 86;
        this.code87 = 87;
        this.code88 = 88;
        this.code89 = 89;
        this.code90 = 90;
        this.code91 = 91;
        this.code96 = 96;
        this.code97 = 97;
        this.code98 = 98;

        // These match the MIDP Canvas constants KEY_NUM0 to KEY_NUM9 (the ASCII codes of '0' to
        // '9'), with KEY_STAR 42 and KEY_POUND 35.
        this.keyNum0 = 48;
        this.keyNum1 = 49;
        this.keyNum2 = 50;
        this.keyNum3 = 51;
        this.keyNum4 = 52;
        this.keyNum5 = 53;
        this.keyNum6 = 54;
        this.keyNum7 = 55;
        this.keyNum8 = 56;
        this.keyNum9 = 57;
        this.keyStar = 42;
        this.keyPound = 35;
        // default skill hotkeys: 1, 3, 7 and 9
        this.skillKeyDigits = new int[]{1, 3, 7, 9};
        // Negative key codes are device-specific under MIDP rather than standard constants; these
        // -1 to -4 equal dirCodeA to dirCodeD, so a comparison against either set matches the same
        // key.
        this.keyUp = -1;
        this.keyDown = -2;
        this.keyLeft = -3;
        this.keyRight = -4;
        this.keyFire = -5;
        this.keySoftLeft = -6;
        this.keySoftRight = -7;
        this.keyBack = -11;
        // Each pair lists two presses of the same key, first as the digit code 53 ('5') and then
        // as the raw code -5; the left pair does the same with 52 ('4') and -3.
        this.fireKeySequence = new int[]{53, 53};
        this.fireCodeSequence = new int[]{-5, -5};
        this.leftKeySequence = new int[]{52, 52};
        this.leftCodeSequence = new int[]{-3, -3};
        // Three presses of 49, the code for '1'.
        this.oneKeySequence = new int[]{49, 49, 49};
        // Both fonts use the MIDP constants FACE_PROPORTIONAL (64), STYLE_PLAIN (0) and SIZE_SMALL
        // (8), so titles and body text render identically.
        this.titleFont = Font.getFont(64, 0, 8);
        this.textFont = Font.getFont(64, 0, 8);
        this.fontHeight = this.textFont.getHeight();
        // Width is measured on a full-width CJK glyph because the on-screen text is Chinese;
        // layout that divides a pixel width by this value gets characters per line.
        this.fontCharWidth = this.textFont.charWidth('中');
        this.random = new Random();
        this.lineGap = 4;
        this.textPadding = 6;
        this.soundOn = true;
        // Colours are 0xRRGGBB ints: 16777215 is 0xFFFFFF, 16711680 is 0xFF0000 and 3211008 is
        // 0x30FF00.
        this.textColors = new int[]{16777215, 16711680, 3211008};
        this.panelTop = 26;
        this.panelWidth = 110;
        this.panelHeight = 120;
        this.iconSize = 16;
        this.cellWidth = 32;
        this.panelColumns = 3;
        this.panelRows = 4;
        // dataSize must be set before the bag arrays are allocated further down, since they are
        // all sized by it; with 36 each of those seven arrays holds 36 bytes.
        this.dataSize = 36;
        this.redrawNeeded = true;
        this.menuColumns = 3;
        this.menuRows = 4;
        this.maxLines = 5;
        // messageCapacity and the messages array length must stay equal; both are 100.
        this.messageCapacity = 100;
        this.messages = new String[100];
        // The four stat arrays share length 7, one entry per stat index.
        this.statValues = new int[7];
        this.statBonuses = new int[7];
        this.statBase = new int[7];
        this.statExtras = new int[7];
        this.scrollOffset = 0;
        this.scrollLine = 0;
        this.cursorX = 0;
        this.cursorY = 0;
        this.cursorWidth = 8;
        this.cursorHeight = 8;
        this.timerCount = 0;
        this.tickCount = 0;
        // Full-screen mode is requested before any image loads or sizes are set.
        setFullScreenMode(true);
        // Both status strings start as seven zero characters.
        statusText2 = "0000000";
        hintText = "0000000";
        // images is static, so every construction replaces the shared array; the loop fills it
        // from /ad0.png to /ad2.png, one file per slot.
        images = new Image[3];
        for (int i = 0; i < this.images.length; i++) {


            this.images[i] = loadImage("/ad" + i + ".png");
        }
        loadExp();
        clock = Calendar.getInstance();
        this.displayHour = 12;
        this.playMidi(0);
        // Layout uses a fixed 240x320 size rather than querying the canvas, so drawing positions
        // are computed against these numbers after full-screen mode is requested.
        screenWidth = 240;
        screenHeight = 320;
        this.pendingBytes = new byte[5];
        this.mouseImage = loadImage("/mouse.png");
        this.frameCorner = loadImage("/lst.png");
        background2 = loadImage("/box.png");

        this.buffer1 = new byte[3];
        rowBytes = new byte[3];
        this.colBytes = new byte[3];
        this.pieceTypes = new byte[2];
        this.kindTable = new byte[2];
        this.levelTable = new byte[2];
        // The bag, saved-slot, item and gold arrays all share the length dataSize, so an index
        // valid in one is valid in all of them.
        this.bagSlots = new byte[this.dataSize];
        this.bagRarity = new byte[this.dataSize];
        this.bagLevels = new byte[this.dataSize];
        this.bagGrid = new byte[4];
        this.savedSlots = new byte[this.dataSize];
        this.itemBytes = new byte[this.dataSize];
        this.goldBytes = new byte[this.dataSize];
        this.splashImage = loadImage("/net.png");
        // screenState is static and is set before the thread starts, so the first frame sees state
        // 1.
        screenState = 1;
        // These loops only clear existing slots, so actors2 and effects must already be allocated
        // here or the constructor throws NullPointerException.
        for (int i = 0; i < actors2.length; i++) {
            actors2[i] = null;
        }
        for (int i = 0; i < effects.length; i++) {
            effects[i] = null;
        }
        // At 50 ms per frame the rate works out to 20 frames a second.
        this.frameMillis = 50;
        // The loop thread starts last because run() may read any field set above; Thread.start()
        // makes every earlier write visible to it, and a field assigned after start() would carry
        // no such guarantee.
        this.gameThread = new Thread(this);
        this.gameThread.start();
    }
}
