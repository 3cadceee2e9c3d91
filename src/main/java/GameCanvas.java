import java.util.Calendar;
import java.util.Random;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;

/**
 * Full-screen canvas that is also a Runnable, so it can be handed to its own Thread as the loop
 * body. It holds the game's text, images, record stores and per-screen state as fields.
 */
public class GameCanvas extends Canvas implements Runnable {
    public int keyCode;
    public String titleText;
    public String hintText;
    public String[] downloadLabels = {"\u4e0b\u8f7d{\u9752\u86c7\u9189\u7ea2\u5c18}"};
    public String chargeNotice = "\u6e29\u99a8\u63d0\u793a\uff1a\u514d\u8d39\u4e0b\u8f7d\uff08\u4e0d\u542b\u901a\u4fe1\u8d39\uff09\uff0c\u5ba2\u670d\u7535\u8bdd\uff1a 010-00000000\uff0c\u6e38\u620f\u8fc7\u7a0b\u4e2d\u4f1a\u6536\u53d6\u90e8\u5206\u529f\u80fd\u8d39\uff0c\u5177\u4f53\u8d44\u8d39\u6e38\u620f\u4e2d\u4f1a\u63d0\u793a\u786e\u8ba4\uff01";
    /**
     * This and every other final field declared without a value is a blank final. Each constructor
     * path must assign each of them exactly once, or the class will not compile.
     */
    public final byte stateCodeA;
    private int frameTimer;
    public byte menuIndex;
    public final byte stateCodeB;
    public static Image[] sharedImages;
    public String promptText;
    public String messageText;
    public byte subState;
    public byte pendingState;
    private boolean running;
    /**
     * Static, unlike most of the state around it, so its value is shared by every instance and
     * outlives any one canvas.
     */
    private static byte loadStep;
    public final byte[] keyTable;
    public final byte[] valueTable;
    public int selectX;
    public int selectY;
    public int selectIndex;
    public final byte stateCodeC;
    public final byte stateCodeD;
    public final byte stateCodeE;
    public final byte stateCodeF;
    public final byte stateCodeG;
    public final byte stateCodeH;
    private boolean soundEnabled;
    private final byte chargeCodeA;
    private final byte chargeCodeB;
    public final byte stateCodeI;
    public final byte stateCodeJ;
    public final byte stateCodeK;
    public final byte stateCodeL;
    public final byte stateCodeM;
    public final byte stateCodeN;
    public final byte stateCodeO;
    public final byte stateCodeP;
    public final byte stateCodeQ;
    public final byte stateCodeR;
    public final byte stateCodeS;
    public final byte stateCodeT;
    public final byte stateCodeU;
    public final byte stateCodeV;
    public final byte stateCodeW;
    public final byte stateCodeX;
    public final byte stateCodeY;
    public final byte stateCodeZ;
    public final byte menuCodeA;
    public final byte menuCodeB;
    public final byte menuCodeC;
    public final byte menuCodeD;
    public final byte menuCodeE;
    public final byte menuCodeF;
    public final byte menuCodeG;
    public final byte menuCodeH;
    public final byte menuCodeI;
    public byte dialogStep;
    /**
     * Static image references keep their images reachable while the class stays loaded, even after
     * the canvas that loaded them is gone. Set them to null to let the memory be reclaimed.
     */
    public static Image logoImage;
    private final String[] helpTexts;
    public final byte menuCodeJ;
    public final byte menuCodeK;
    public final byte menuCodeL;
    public final byte menuCodeM;
    public final byte menuCodeN;
    public final byte menuCodeO;
    public final byte menuCodeP;
    public final byte menuCodeQ;
    public final byte menuCodeR;
    public final byte menuCodeS;
    public int menuScroll;
    public int menuCount;
    public int selectedItem;
    public boolean confirmed;
    public int pageIndex;
    public int pageCount;
    public int listOffset;
    public int listSize;
    public boolean dirty;
    public boolean finished;
    public int playerX;
    public int playerY;
    public int playerDir;
    public final byte dirCodeA;
    public int frameCounter;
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
    public final byte dirCodeM;
    public boolean paused;
    public boolean loaded;
    private int[] saveValues;
    private byte[] saveBytes;
    private byte[] configBytes;
    public Calendar calendar;
    public String[] labelTexts;
    public int[] slotLevels;
    public byte[] slotFilled;
    /**
     * Under MIDP a store opened n times stays open until closeRecordStore has been called n times.
     * Each open of this store needs a matching close.
     */
    private RecordStore saveStore;
    /**
     * RMS record IDs start at 1, so the initial 0 cannot name an existing record. The ID is static
     * and outlives any one canvas, while the store field belongs to the instance.
     */
    public static int saveRecordId = 0;
    private RecordStore configStore;
    public static int configRecordId = 0;
    private RecordStore stateStore;
    public static int stateRecordId = 0;
    private byte saveSlot;
    private final byte chargeCodeC;
    private final byte chargeCodeD;
    private Image yesIcon;
    private Image noIcon;
    public byte soundMode;
    public String statusText;
    private final String[] optionTexts;
    private Image backImage;
    private final String savingText;
    private static byte loadingStage;
    public static int stageNumber;
    private String eventText;
    private final byte chargeCodeE;
    private final byte chargeCodeF;
    private final byte chargeCodeG;
    private final byte chargeCodeH;
    private final byte chargeCodeI;
    private final byte chargeCodeJ;
    private final byte chargeCodeK;
    private final byte chargeCodeL;
    private final byte chargeCodeM;
    private final byte chargeCodeN;
    private static byte chargeState;
    private String tipText;
    private String tipText2;
    private String tipText3;
    private String tipText4;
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
    public static byte expMultiplier;
    public static int mapIndex;
    private SpecialInfo specialInfo;
    private Image plusImage;
    private long elapsedMillis;
    private long lastTick;
    public static boolean compactLayout;
    public static Effect currentEffect;
    private Image frameImage;
    public static Image monsterImage;
    public static Image wallImage;
    public static Image iceImage;
    public static Image npcImage;
    private Image bannerImage;
    private Image cardFrameImage;
    private Image avatarImage;
    public static Image[] cgImages;
    public static Image[] fontImages;
    public byte equipType;
    private final byte[][] levelGrid;
    private final byte[] rowPattern;
    private final byte[] colPattern;
    public int scrollY;
    private Image cursorImage2;
    private int[] gemStakes;
    private int[] pixelBuffer;
    private int fadeAlpha;
    private Image background2;
    private Image background3;
    private Image backgroundImage;
    private Image[] numberImages;
    public static boolean paused2;
    private SpecialInfo[] specialInfos;
    private Image rightPadImage;
    private Image frameCorner;
    private Image titleImage;
    private Image menuImage;
    private Image arrowImage;
    private Image popupImage;
    private Image selectImage;
    private Image[] iconImages;
    private String[] shopTexts;
    private String[] shopDescs;
    private String[] shopPrices;
    private int[] shopValues;
    public boolean[] flags;
    public byte[] itemBytes;
    public byte[] levelTable;
    private Image skillImage;
    private Image[] skillImages;
    private Image hpBarImage;
    private Image mpBarImage;
    private Image expBarImage;
    private Image statusImage;
    private Image bagImage;
    private Image shopImage;
    /**
     * A JSR-135 Player keeps its native resources until close() is called. Replacing this
     * reference alone does not release them.
     */
    public Player midiPlayer;
    public Image bufferImage;
    public Image bufferImage2;
    public Graphics bufferGraphics;
    public Graphics graphics;
    public String menuText;
    public final String[] mainMenuTexts;
    public String[] pauseMenuTexts;
    public String rankLabel;
    public String popupText;
    public String weekText;
    public String helpText;
    public String[] shopColumnLabels;
    public final String[] settingTexts;
    public final String exitingText;
    public final String costLabel;
    public final String priceLabel;
    public final String confirmLabel;
    public final String cancelLabel;
    public final String backLabel;
    public final String okLabel;
    public final String buyLabel;
    public final String useLabel;
    public final String[] itemTypeNames;
    /**
     * 34 names, addressed by position, so inserting one shifts every later index. The final
     * modifier only fixes the array reference: elements can still be reassigned at run time.
     */
    public static final String[] ITEM_NAMES = {"\u751f\u7ee3\u7684\u65a7", "\u534a\u6708\u65a7", "\u6728\u987b\u5251",
            "\u82cd\u5203\u5251", "\u4e91\u817e\u51e4\u5251", "\u6012\u90aa\u5315\u9996", "\u771f\u9f99",
            "\u6b8b\u9177\u4e4b\u5203", "\u590d\u4ec7\u4e4b\u5203", "\u91ce\u86ee\u4e4b\u5203",
            "\u7075\u9b42\u6307\u73af", "\u5e7b\u6708\u795e\u6212", "\u96f7\u795e\u9879\u94fe",
            "\u6cf0\u5766\u4e4b\u956f", "\u6b8b\u9177\u4e4b\u94e0", "\u590d\u4ec7\u4e4b\u94e0",
            "\u91ce\u86ee\u4e4b\u94e0", "\u6b8b\u9177\u4e4b\u6212", "\u590d\u4ec7\u4e4b\u6212",
            "\u91ce\u86ee\u4e4b\u6212", "\u539a\u76ae\u7532", "\u84dd\u7802\u8863", "\u4e91\u817e\u51e4\u8863",
            "\u60e9\u90aa\u7075\u8863", "\u795e\u5723\u62a4\u4f51", "\u5e7b\u7075\u5b9d\u77f3",
            "\u5e7b\u4ed9\u5b9d\u77f3", "\u5e78\u8fd0\u5b9d\u77f3", "\u795d\u798f\u5b9d\u77f3",
            "\u706b\u7ea2\u5b9d\u77f3", "\u5353\u8d8a\u5b9d\u77f3", "\u751f\u547d\u5b9d\u77f3",
            "\u767d\u96fe\u5b9d\u77f3", "\u56de\u57ce\u77f3"};
    public static String alertText = "";
    private static int menuX;
    private static int menuY;
    private static int activeCount;
    public static String sectionName = "";
    private static int fadeTimer;
    private static int sectionDelay;
    private static int sectionStep;
    /**
     * Three entries, the same length as GEM_CATEGORY_NAMES below. A lookup by the same index is
     * only in range for 0 to 2 in both.
     */
    public static final String[] CATEGORY_SUFFIXES = {"", "", "\u901a\u7528"};
    public static final String[] GEM_CATEGORY_NAMES = {"\u6b66\u5668\u4e13\u7528", "\u9632\u5177\u4e13\u7528", "\u901a\u7528"};
    /**
     * 44 entries addressed by position. Inserting or removing one moves every later effect to a
     * new index.
     */
    public static final String[] GEM_EFFECTS = {"", "\u5e78\u8fd0\u73875%", "\u6389\u5b9d\u73873%", "\u5438\u8840\u73873%",
            "\u66b4\u51fb\u73874%", "\u751f\u547d+100", "\u7cbe\u6c14+100", "\u56de\u57ce", "\u5e78\u8fd0\u73877%",
            "\u6389\u5b9d\u73875%", "\u5438\u8840\u73874%", "\u66b4\u51fb\u73875%", "\u5e78\u8fd0\u73879%",
            "\u6389\u5b9d\u73877%", "\u5438\u8840\u73875%", "\u66b4\u51fb\u73876%", "\u5e78\u8fd0\u738711%",
            "\u6389\u5b9d\u73879%", "\u5438\u8840\u73876%", "\u66b4\u51fb\u73877%", "\u5e78\u8fd0\u73876%",
            "\u6389\u5b9d\u73874%", "\u751f\u547d+200", "\u7cbe\u6c14+200", "\u5e78\u8fd0\u73878%",
            "\u6389\u5b9d\u73876%", "\u751f\u547d+400", "\u7cbe\u6c14+300", "\u5e78\u8fd0\u738710%",
            "\u6389\u5b9d\u73878%", "\u751f\u547d+600", "\u7cbe\u6c14+400", "\u5e78\u8fd0\u73876%",
            "\u6389\u5b9d\u73874%", "\u5438\u8840\u73873%", "\u66b4\u51fb\u73874%", "\u5e78\u8fd0\u73878%",
            "\u6389\u5b9d\u73876%", "\u5438\u8840\u73874%", "\u66b4\u51fb\u73875%", "\u5e78\u8fd0\u738710%",
            "\u6389\u5b9d\u73878%", "\u5438\u8840\u73875%", "\u66b4\u51fb\u73876%"};
    /**
     * Nine entries. Indices 0 to 8 are the only valid lookups.
     */
    public static final String[] UPGRADE_EFFECTS = {"\u5347\u7ea7\u7269\u54c1(1-6)", "\u5347\u7ea7\u7269\u54c1(7-9)",
            "\u5e78\u8fd0\u73875%", "\u6389\u5b9d\u73873%", "\u5438\u8840\u73873%", "\u66b4\u51fb\u73874%",
            "\u751f\u547d+100", "\u7cbe\u6c14+100", "\u56de\u57ce"};
    public static String[] itemDescs;
    public static String[] itemInfos;
    /**
     * 43 rows of seven byte values each. Every literal must stay within -128 to 127, or the
     * initializer will not compile; the largest here is 100. Column 0 only takes 0, 1 or 2 in
     * these rows. The array is static and not final, so any change to it is seen by every caller.
     */
    public static byte[][] itemStats = {{0, 0, 1, 8, 0, 1, 4}, {0, 0, 5, 16, 0, 1, 9}, {0, 0, 10, 24, 0, 1, 14},
            {0, 0, 15, 32, 0, 1, 20}, {0, 0, 20, 40, 0, 1, 28}, {0, 0, 25, 48, 0, 1, 35}, {0, 0, 40, 56, 0, 1, 40},
            {0, 0, 1, 50, 0, 35, 4}, {0, 0, 1, 60, 0, 40, 9}, {0, 0, 1, 70, 0, 45, 14}, {0, 1, 1, 2, 0, 1, 4},
            {0, 1, 5, 5, 0, 1, 9}, {0, 1, 10, 10, 0, 1, 14}, {0, 1, 15, 15, 0, 1, 20}, {1, 2, 1, 45, 45, 35, 20},
            {1, 2, 1, 55, 55, 40, 28}, {1, 2, 1, 65, 65, 45, 35}, {0, 1, 1, 35, 0, 35, 40}, {0, 1, 1, 45, 0, 40, 45},
            {0, 1, 1, 55, 0, 45, 55}, {1, 2, 1, 10, 10, 1, 10}, {1, 2, 10, 20, 20, 1, 20}, {1, 2, 20, 30, 30, 1, 30},
            {1, 2, 30, 40, 40, 1, 40}, {1, 2, 40, 50, 50, 1, 50}, {2, 0, 2, 85, 2, 0, 35}, {2, 1, 2, 50, 2, 0, 35},
            {2, 2, 2, 50, 5, 0, 35}, {2, 3, 2, 50, 3, 0, 35}, {2, 4, 0, 50, 3, 0, 35}, {2, 5, 0, 50, 5, 0, 35},
            {2, 6, 1, 50, 100, 0, 35}, {2, 7, 1, 50, 100, 0, 35}, {2, 7, 2, 50, 100, 0, 35}, {0, 0, 1, 50, 0, 35, 4},
            {0, 0, 1, 60, 0, 40, 9}, {0, 0, 1, 70, 0, 45, 14}, {0, 0, 1, 45, 0, 35, 20}, {0, 0, 1, 55, 0, 40, 28},
            {0, 0, 1, 65, 0, 45, 35}, {0, 0, 1, 35, 0, 35, 40}, {0, 0, 1, 45, 0, 40, 45}, {0, 0, 1, 55, 0, 45, 55}};
    public byte weaponLevel;
    public static byte potionLevel;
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
    public final byte soundCodeP;
    public final byte soundCodeQ;
    public final byte soundCodeR;
    public final byte soundCodeS;
    public final byte soundCodeT;
    public final byte soundCodeU;
    public final byte soundCodeV;
    public final byte soundCodeW;
    public final byte soundCodeX;
    public final byte soundCodeY;
    public final byte soundCodeZ;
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
    public final byte itemCodeZ;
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
    public final byte numCodeO;
    public final byte numCodeP;
    public final byte numCodeQ;
    public final byte numCodeR;
    public final byte numCodeS;
    public final byte numCodeT;
    public final byte numCodeU;
    public final byte numCodeV;
    public final byte numCodeW;
    public final byte numCodeX;
    public final byte numCodeY;
    public final byte numCodeZ;
    public final byte mapCodeA;
    public final byte mapCodeB;
    public final byte mapCodeC;
    public final byte mapCodeD;
    public final byte mapCodeE;
    public final byte mapCodeF;
    public final byte mapCodeG;
    public final byte mapCodeH;
    public final byte mapCodeI;
    public final byte mapCodeJ;
    public final byte mapCodeK;
    public final byte mapCodeL;
    public final byte mapCodeM;
    public final byte mapCodeN;
    public final byte mapCodeO;
    public final byte mapCodeP;
    public final byte mapCodeQ;
    public final byte mapCodeR;
    public final byte mapCodeS;
    public final byte mapCodeT;
    public final byte mapCodeU;
    public final byte mapCodeV;
    public final byte mapCodeW;
    public final byte mapCodeX;
    public final byte mapCodeY;
    public final byte mapCodeZ;
    public final byte tileCodeA;
    public final byte tileCodeB;
    public final byte tileCodeC;
    public final byte tileCodeD;
    public final byte tileCodeE;
    public final byte tileCodeF;
    public final byte tileCodeG;
    public final byte tileCodeH;
    public final byte tileCodeI;
    public final byte tileCodeJ;
    public final byte tileCodeK;
    public final byte tileCodeL;
    public final byte tileCodeM;
    public final byte tileCodeN;
    private int[] colorTable;
    public final byte actionCodeA;
    public final byte actionCodeB;
    public final byte actionCodeC;
    public final byte actionCodeD;
    public final byte actionCodeE;
    public final byte actionCodeF;
    public final byte actionCodeG;
    public final byte actionCodeH;
    public boolean keyFlagA;
    public boolean keyFlagB;
    public boolean keyFlagC;
    public boolean keyFlagD;
    public boolean keyFlagE;
    public boolean keyFlagF;
    public boolean keyFlagG;
    public boolean keyFlagH;
    public boolean keyFlagI;
    public boolean keyFlagJ;
    public boolean keyFlagK;
    public boolean keyFlagL;
    public boolean keyFlagM;
    public boolean keyFlagN;
    public boolean keyFlagO;
    public boolean keyFlagP;
    private final int[] rateTableA;
    private final int[] rateTableB;
    private final int[] rateTableC;
    private final int[] rateTableD;
    private final int[] rateTableE;
    /**
     * Fonts and the metrics beside them are blank finals, so they are fixed once construction ends
     * and cannot follow a later font change.
     */
    public final Font mainFont;
    public final Font subFont;
    public final int lineHeight;
    public final int charWidth;
    /**
     * The thread that runs this canvas's run(). The running flag declared earlier is the only
     * other loop-related field here.
     */
    private Thread thread;
    public int tickCount;
    public static DialogLoader dialogLoader;
    public static DialogLoader assetLoader;
    public static int screenFlagA;
    public static int screenFlagB;
    public Random random;
    public Image heroImage;
    public static Image bulletImage;
    public static Image[] spellImages;
    public static Image[] frameImages;
    public static Image[] effectImages;
    public Image[] loadImages;
    public Image heroImage2;
    public static Image bulletImage2;
    public static Image bulletImage3;
    public static Image bulletImage4;
    public static Image ohImage;
    public static Image starImage;
    public static Image cursorImage3;
    public static Image keyImage;
    public static Image doorImage;
    public static Image tileSheet;
    public static Image bossImage;
    public static Image pieceImage;
    public static Image fireImage;
    public static Image bootsImage;
    public static Image helmetImage;
    public static Image shieldImage;
    public static Image weaponImage;
    public static Image amuletImage;
    public static Image ringImage;
    public static Image armorImage;
    public static Image gemImage;
    public static Image potionImage;
    public static Image coinImage;
    public static Image chestImage;
    public static Image treeImage;
    public static Image rockImage;
    public static Image waterImage;
    public static Image bridgeImage;
    public static Image flagImage;
    public static Image skullImage;
    public static Image heartImage;
    public static Image shadowImage;
    public static Image smokeImage;
    public static int tileCountGlobal;
    public byte[][] mapData;
    public byte[][] objectData;
    /**
     * This and the bytes after it are static but not final. A change made anywhere applies to
     * every instance. Byte storage limits each one to -128..127; for example, tickDelay + 100
     * stored back as a byte would wrap to a negative value.
     */
    public static byte tickDelay = 30;
    public static byte[] pieceTypes;
    public static byte lineLimit = 18;
    public static byte bonusCap = 2;
    public static byte maxLevel = 10;
    public static byte maxStars = 6;
    public Image mouseImage;
    public static Actor actor;
    /**
     * Static int, not final, so the stage limit can be raised or lowered at run time for all
     * instances.
     */
    public static int maxStageCount = 31;
    public static int totalKills;
    public static int mapOffset;
    /**
     * Thirty slots created once when the class loads and shared by every instance. Slots start
     * null, so any slot not yet filled must be checked before use.
     */
    public static Actor[] actors = new Actor[30];
    /**
     * Ten shared slots, null until assigned. The array length is the only cap shown on how many
     * exist at once.
     */
    public static Projectile[] projectiles = new Projectile[10];
    public Effect[] effects;
    public byte backKey;
    public static int enemyCount;
    public static int spawnCount;
    public int bufferCols;
    public int bufferRows;
    public int tileWidth;
    public int tileHeight;
    public int bufferOffsetX;
    public int bufferOffsetY;
    public static byte gamePhase;
    /**
     * Read only once, when the class loads, to size slotTexts and slotImages. Changing it later
     * does not resize either array, so indices must stay below 20.
     */
    public static byte itemSlotCount = 20;
    /**
     * Declared after itemSlotCount on purpose. A static initializer cannot read a static field
     * declared below it by its simple name, so moving this line above would not compile.
     */
    public static String[] slotTexts = new String[itemSlotCount];
    public static Image[] slotImages = new Image[itemSlotCount];
    public int currentStage;
    public static int cardIndex;
    public int hideDelay;
    private boolean listening;
    private boolean pendingActionFlag;
    public int dragOffset;
    public int dragSpeed;
    public String taskText;
    public int currentLabel;
    public int timer;
    public boolean skipDelay;
    public static int globalTick;
    public int dishCredit;
    public int dishCount;
    public int dishScore;
    public final int[] coinsBonus;
    public static String[] dialogLines;
    public String[] menuLabels;
    public String[] infoLabels;
    public String[] tipLabels;
    public final int layoutWidth;
    public final int layoutHeight;
    public final int layoutMargin;
    public int offsetX;
    public int offsetY;
    private byte menuCode;
    public int menuCursor;
    public boolean turnPending;
    public boolean replayFlag;
    public int progress;
    public int pageTotal;
    public int maxHp;
    public boolean autoSaveDone;
    public static int stageStartValue;
    /**
     * The first four values equal Canvas.UP, DOWN, LEFT and RIGHT. 20, 22 and 21 are not Canvas
     * game-action constants.
     */
    public static final byte[] KEY_ACTIONS = {1, 6, 2, 5, 20, 22, 21};
    /**
     * Seven entries, matching the length of KEY_ACTIONS. Canvas reserves positive key codes for
     * standard keys, so these negative values are implementation-specific key codes.
     */
    public static final byte[] DEVICE_KEYS = {-1, -2, -3, -4, -5, -6, -7};
    public final int cellCount;
    public final int cellSize;
    public static byte[] tileTypes;
    public final int gridCols;
    public final int gridRows;
    public int lastTileIndex;
    public byte[] rowBytes;
    public byte[] colBytes;
    public static byte[] goodsTypes;
    public static byte[] goodsOrders;
    public static byte[] goodsLevels;
    public byte[] equipSlots;
    public byte[] bytes;
    public byte[] tileData;
    public byte[] skillLevels;
    public byte[] skillTicks;
    public byte[] buffTimes;
    public byte[] buffValues;
    public byte[] dropRates;
    public int fogRadiusX;
    public int fogRadiusY;
    public int fogRadiusZ;
    public int idleFrame;
    public int killProgress;
    private int idleTicks;
    public int goldProduced;
    public boolean finished2;
    public int idleCounter;
    public static int expRecordId;
    public final byte leftSoftKey;
    public final byte rightSoftKey;
    public final byte centerSoftKey;
    private final int itemCount;
    private String[] helpLines;
    private int logoTimer;
    private int sectionIndex;
    /**
     * Seven shared slots, null until each QuestData is assigned.
     */
    public static QuestData[] quests = new QuestData[7];
    private int scrollX;
    private int scrollStep;
    public String[] rankTexts;
    public int[] shopSlots;
    public String dialogText;
    public byte dialogLine;
    private int textX;
    private int textY;
    private byte[] days;
    private Image[] tabImages;
    public static int currentFrame;
    public boolean connectedFlag;
    public byte creditLevel;
    public int[] queueKinds;
    public int[] moveSpeeds;
    public int[] moveDeltaY;
    public int[] moveDeltaX;
    private byte actionLevel;
    public int rowCount;
    public byte packageType;
    public boolean dirtyFlag;
    public int chargeDelay;
    public int popupWidth;
    public int popupX;
    public int popupY;
    public int popupHeight;
    public Image cardImage;
    private boolean blinkOn;
    public int quantity;
    public int postCount;
    public boolean loadingFlag;
    private byte menuSize;
    private byte ammoKind;
    private String eventText2;
    private byte reverseDir;
    public int cursorY;
    public int extraSteps;
    public int listLimit;
    public int tabCount;
    private int costIndex;
    public Image buttonImage;
}
