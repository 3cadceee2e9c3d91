import com.nokia.mid.ui.DirectUtils;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Random;
import java.util.Vector;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Full-screen canvas that is also a Runnable, so it can be handed to its own Thread as the loop
 * body. It holds the game's text, images, record stores and per-screen state as fields.
 */
public class GameCanvas extends Canvas implements Runnable {
    public int promoCursor;
    public String statusText;
    public String hintText0;
    public String[] promoLabels = {"\u4e0b\u8f7d{\u9752\u86c7\u9189\u7ea2\u5c18}"};
    public String chargeNotice = "\u6e29\u99a8\u63d0\u793a\uff1a\u514d\u8d39\u4e0b\u8f7d\uff08\u4e0d\u542b\u901a\u4fe1\u8d39\uff09\uff0c\u5ba2\u670d\u7535\u8bdd\uff1a 010-00000000\uff0c\u6e38\u620f\u8fc7\u7a0b\u4e2d\u4f1a\u6536\u53d6\u90e8\u5206\u529f\u80fd\u8d39\uff0c\u5177\u4f53\u8d44\u8d39\u6e38\u620f\u4e2d\u4f1a\u63d0\u793a\u786e\u8ba4\uff01";
    /**
     * This and every other final field declared without a value is a blank final. Each constructor
     * path must assign each of them exactly once, or the class will not compile.
     */
    public final byte menuOpenKey;
    private int activeSaveSlot;
    public byte packageType;
    public final byte upKey;
    public static Image[] adImages;
    public String statusText2;
    public String hintText;
    public byte purchaseStep;
    public byte payStep;
    private boolean pendingSave;
    /**
     * Static, unlike most of the state around it, so its value is shared by every instance and
     * outlives any one canvas.
     */
    private static byte phase2;
    public final byte[] bytes;
    public final byte[] tileData;
    public int selectX;
    public int selectY;
    public int selectIndex;
    public final byte backKey;
    public final byte altKey;
    public final byte rowCount;
    public final byte starKey;
    public final byte hashKey;
    public final byte downKey;
    private boolean autoSaveDone;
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
    public byte creditLevel;
    /**
     * Static image references keep their images reachable while the class stays loaded, even after
     * the canvas that loaded them is gone. Set them to null to let the memory be reclaimed.
     */
    public static Image hudBoxImage;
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
    public int lockedExitTries;
    public int attemptCount;
    public int selectedRow;
    public boolean dirtyFlag;
    public int levelGateScriptShown;
    public int tutorialPage;
    public int tutorialItem;
    public int tutorialTicks;
    public boolean wildIconShown;
    public boolean guardIconShown;
    public int walkRemainingX;
    public int walkRemainingY;
    public int selectedSpell;
    public final byte messageCodeA;
    public int savingSlot;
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
    public boolean vipLevel;
    public boolean dirty;
    private int[] slotYears;
    private byte[] slotMonths;
    private byte[] slotDays;
    public Calendar clock;
    public String[] slotTimes;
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
    public static int stateRecordId = 0;
    private RecordStore timeStore;
    public static int timeRecordId = 0;
    private RecordStore recordStore;
    public static int expRecordId = 0;
    private byte menuChoice;
    private final byte gemCodeA;
    private final byte gemCodeB;
    private Image rainImage;
    private Image downArrowImage;
    public byte dialogPage;
    public String shopTitle;
    private final String[] helpTexts;
    private Image rightPadImage;
    private final String footer;
    private static byte loadingStage;
    public static int invincibleTicks;
    private String reviveOfferText;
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
    private static byte expMultiplier;
    private String goldOfferText;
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
    public static byte spellPhase;
    public static int targetIndex;
    private Actor2 skullAnim;
    private Image skullImage;
    private long guardBuffStart;
    private long wildBuffStart;
    public static boolean flameSpellCast;
    public static QuestData currentMission;
    private Image npcPortraitImage;
    public static Image whyImage;
    public static Image ohImage;
    public static Image goldImage;
    public static Image starImage;
    private Image rightArrow;
    private Image upArrow;
    private Image downArrow;
    public static Image[] frameIcons;
    public static Image[] itemIcons;
    public byte potionLevel;
    private final byte[][] weaponShopIds;
    private final byte[] armorShopIds;
    private final byte[] gemShopIds;
    public int potionPrice;
    private Image hpPotionIcon;
    private int[] hpPotions;
    private int[] mpPotions;
    private int potionBuyCount;
    private Image frameCorner;
    private Image arrowImage;
    private Image arrowFrames;
    private Image[] storyImages;
    public static boolean compactLayout;
    private Actor2[] actors;
    private Image mouseImage;
    private Image hpBarFill;
    private Image mpBarFill;
    private Image expBarFill;
    private Image barBackImage;
    private Image hudHeadImage;
    private Image mpPotionIcon;
    private Image[] skillIcons;
    private String[] actorNames;
    private String[] skillNames;
    private String[] skillDescriptions;
    private int[] buttonTimers;
    public boolean[] skillEnabled;
    public byte[] skillHotKeys;
    public byte[] skillLevels;
    private Image bannerImage;
    private Image[] equipImages;
    private Image cardImage;
    private Image plusImage;
    private Image soundOnImage;
    private Image soundOffImage;
    private Image yesIcon;
    private Image noIcon;
    /**
     * A JSR-135 Player keeps its native resources until close() is called. Replacing this
     * reference alone does not release them.
     */
    public Player midiPlayer;
    public Image mapBuffer;
    public Image rowBuffer;
    public Graphics mapGraphics;
    public Graphics rowGraphics;
    public String speakerName;
    public final String[] helpMessages;
    public String[] menuItems;
    public String itemUnchangedText;
    public String attrIncreaseText;
    public String itemsFullText;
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
    /**
     * 34 names, addressed by position, so inserting one shifts every later index. The final
     * modifier only fixes the array reference: elements can still be reassigned at run time.
     */
    public static final String[] itemNames = {"\u751f\u7ee3\u7684\u65a7", "\u534a\u6708\u65a7", "\u6728\u987b\u5251",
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
    public static String headerText = "";
    private static int headerTicks;
    private static int headerX;
    private static int headerSpeed;
    public static String bannerText = "";
    private static int menuX;
    private static int activeCount;
    private static int bannerSpeed;
    /**
     * Three entries, the same length as GEM_CATEGORY_NAMES below. A lookup by the same index is
     * only in range for 0 to 2 in both.
     */
    public static final String[] CATEGORY_SUFFIXES = {"", "", "\u901a\u7528"};
    public static final String[] attrShopCategories = {"\u6b66\u5668\u4e13\u7528", "\u9632\u5177\u4e13\u7528", "\u901a\u7528"};
    /**
     * 44 entries addressed by position. Inserting or removing one moves every later effect to a
     * new index.
     */
    public static final String[] itemEffectNames = {"", "\u5e78\u8fd0\u73875%", "\u6389\u5b9d\u73873%", "\u5438\u8840\u73873%",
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
    public static final String[] upgradeNames = {"\u5347\u7ea7\u7269\u54c1(1-6)", "\u5347\u7ea7\u7269\u54c1(7-9)",
            "\u5e78\u8fd0\u73875%", "\u6389\u5b9d\u73873%", "\u5438\u8840\u73873%", "\u66b4\u51fb\u73874%",
            "\u751f\u547d+100", "\u7cbe\u6c14+100", "\u56de\u57ce"};
    public static String[] sprNames;
    public static String[] sprValues;
    /**
     * 43 rows of seven byte values each. Every literal must stay within -128 to 127, or the
     * initializer will not compile; the largest here is 100. Column 0 only takes 0, 1 or 2 in
     * these rows. The array is static and not final, so any change to it is seen by every caller.
     */
    public static byte[][] statTable = {{0, 0, 1, 8, 0, 1, 4}, {0, 0, 5, 16, 0, 1, 9}, {0, 0, 10, 24, 0, 1, 14},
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
    public byte returnState;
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
    public final byte code95;
    public final byte code56;
    public final byte code57;
    public final byte code69;
    public final byte code72;
    public final byte code73;
    public final byte code70;
    public final byte code71;
    public final byte code58;
    public final byte code59;
    public final byte code60;
    public final byte code61;
    public final byte code74;
    public final byte code75;
    public final byte code76;
    public final byte code77;
    public final byte code78;
    public final byte code79;
    public final byte code80;
    public final byte code81;
    public final byte code82;
    public final byte code83;
    public final byte code84;
    public final byte code85;
    public final byte code86;
    public final byte code87;
    public final byte code88;
    public final byte code89;
    public final byte code90;
    public final byte code91;
    public final byte code96;
    public final byte code97;
    public final byte code98;
    public final byte keyNum0;
    public final byte keyNum1;
    public final byte keyNum2;
    public final byte keyNum3;
    public final byte keyNum4;
    public final byte keyNum5;
    public final byte keyNum6;
    public final byte keyNum7;
    public final byte keyNum8;
    public final byte keyNum9;
    public final byte keyStar;
    public final byte keyPound;
    private int[] hotKeyDigits;
    public final byte keyUp;
    public final byte keyDown;
    public final byte keyLeft;
    public final byte keyRight;
    public final byte keyFire;
    public final byte keySoftLeft;
    public final byte keySoftRight;
    public final byte keyBack;
    public boolean upKeyHeld;
    public boolean downKeyHeld;
    public boolean leftKeyHeld;
    public boolean rightKeyHeld;
    public boolean loading;
    public boolean starPressed;
    public boolean poundPressed;
    public boolean cancelHeld;
    public boolean attackPressed;
    public boolean zeroPressed;
    public boolean onePressed;
    public boolean twoPressed;
    public boolean threePressed;
    public boolean sevenPressed;
    public boolean eightPressed;
    public boolean ninePressed;
    private final int[] fireKeySequence;
    private final int[] fireCodeSequence;
    private final int[] leftKeySequence;
    private final int[] leftCodeSequence;
    private final int[] oneKeySequence;
    /**
     * Fonts and the metrics beside them are blank finals, so they are fixed once construction ends
     * and cannot follow a later font change.
     */
    public final Font font;
    public final Font labelFont;
    public final int lineHeight;
    public final int charWidth;
    /**
     * The thread that runs this canvas's run(). The running flag declared earlier is the only
     * other loop-related field here.
     */
    private Thread gameThread;
    public int frameMillis;
    public static DialogLoader dialogLoader;
    public static DialogLoader scriptPack;
    public static int screenWidth;
    public static int screenHeight;
    public Random random;
    public Image splashImage;
    public static Image titleImage;
    public static Image[] titleOptionImages;
    public static Image[] titleBackgroundImages;
    public static Image[] cgImages;
    public Image[] loadImages;
    public Image heroImage2;
    public static Image numberImage;
    public static Image numberAltImage;
    public static Image mapImage;
    public static Image mountainImage;
    public static Image sceneLayerImage;
    public static Image sceneBackdropImage;
    public static Image sceneTileImage;
    public static Image sceneObjectImage;
    public static Image sceneDecorImage;
    public static Image sceneEffectImage;
    public static Image sceneNpcImage;
    public static Image sceneDoorImage;
    public static Image sceneItemImage;
    public static Image sceneIconImage;
    public static Image sceneFrameImage;
    public static Image sceneBorderImage;
    public static Image sceneShadowImage;
    public static Image sceneLightImage;
    public static Image sceneFogImage;
    public static Image sceneWaterImage;
    public static Image sceneSkyImage;
    public static Image sceneGroundImage;
    public static Image sceneWallImage;
    public static Image sceneFloorImage;
    public static Image sceneRoofImage;
    public static Image scenePropImage;
    public static Image sceneMarkImage;
    public static Image sceneSignImage;
    public static Image scenePortalImage;
    public static Image sceneTrapImage;
    public static Image sceneChestImage;
    public static Image sceneBossImage;
    public static int musicOn;
    public byte[][] tileIds;
    public byte[][] overlayLayer;
    /**
     * This and the bytes after it are static but not final. A change made anywhere applies to
     * every instance. Byte storage limits each one to -128..127; for example, tickDelay + 100
     * stored back as a byte would wrap to a negative value.
     */
    public static byte tickDelay = 30;
    public static byte[] sprData;
    public static byte lineLimit = 18;
    public static byte bonusCap = 2;
    public static byte maxLevel = 10;
    public static byte maxStars = 6;
    public Image tileSheet;
    public static Actor player;
    /**
     * Static int, not final, so the stage limit can be raised or lowered at run time for all
     * instances.
     */
    public static int maxStageCount = 31;
    public static int actorCount;
    public static int effectCount;
    /**
     * Thirty slots created once when the class loads and shared by every instance. Slots start
     * null, so any slot not yet filled must be checked before use.
     */
    public static Actor[] sceneActors = new Actor[30];
    /**
     * Ten shared slots, null until assigned. The array length is the only cap shown on how many
     * exist at once.
     */
    public static Effect[] effects = new Effect[10];
    public QuestData[] missions;
    public byte missionCount;
    public static int cameraX;
    public static int cameraY;
    public int mapCols;
    public int mapRows;
    public int tileWidth;
    public int tileHeight;
    public int visibleColumns;
    public int bufferRows;
    public static byte messageCount;
    /**
     * Sizes messages and messageIcons when the class loads and again in releaseScene, so indices
     * must stay below it.
     */
    public static byte maxMessages = 20;
    /**
     * Declared after maxMessages on purpose. A static initializer cannot read a static field
     * declared below it by its simple name, so moving this line above would not compile.
     */
    public static String[] messages = new String[maxMessages];
    public static Image[] messageIcons = new Image[maxMessages];
    public int lastHitIndex;
    public static int tickCount;
    public int collisionIndex;
    private boolean blocked;
    private boolean touchedHero;
    public int readOffset;
    public int lastTileIndex;
    public String mapName;
    public int lastActorId;
    public int textPadding;
    public boolean sectionReady;
    public static int frameTicks;
    public int menuCursor;
    public int pageIndex;
    public int cardRevealHeight;
    public final int[] colorPalette;
    public static String[] wrappedLines;
    public String[] detailLines;
    public String[] missionHintLines;
    public String[] optionLines;
    public final int panelTop;
    public final int panelWidth;
    public final int panelHeight;
    public int popupWidth;
    public int popupHeight;
    private byte itemEffectCount;
    public int loadProgress;
    public boolean runLoopEnded;
    public boolean replayFlag;
    public int lastKey;
    public int lastTileX;
    public int lastTileY;
    public boolean mapRedrawPending;
    public static int keyLayout;
    /**
     * The first four values equal Canvas.UP, DOWN, LEFT and RIGHT. 20, 22 and 21 are not Canvas
     * game-action constants.
     */
    public static final byte[] keyCodes = {1, 6, 2, 5, 20, 22, 21};
    /**
     * Seven entries, matching the length of KEY_ACTIONS. Canvas reserves positive key codes for
     * standard keys, so these negative values are implementation-specific key codes.
     */
    public static final byte[] keyMap = {-1, -2, -3, -4, -5, -6, -7};
    public final int iconSize;
    public final int cellWidth;
    public static byte[] gridPageIds;
    public final int panelColumns;
    public final int panelRows;
    public int slotCount;
    public byte[] equippedIds;
    public byte[] bagStripIds;
    public static byte[] bagSlots;
    public static byte[] bagRarity;
    public static byte[] bagLevels;
    public byte[] equippedRarity;
    public byte[] equippedLevels;
    public byte[] bankLevels;
    public byte[] fusionIds;
    public byte[] fusionRarity;
    public byte[] fusionLevels;
    public byte[] bankSlots;
    public byte[] bankRarity;
    public int tabIndex;
    public int rowIndex;
    public int cursorIndex;
    public int scrollRow;
    public int textScrollY;
    private int panelScrollY;
    public int framePainted;
    public boolean running;
    public int tileCount;
    public static int gameState;
    public final byte menuColumns;
    public final byte menuRows;
    public final byte maxLines;
    private final int messageCapacity;
    private String[] scriptLines;
    private int scriptLineCount;
    private int scriptPos;
    /**
     * Seven shared slots, null until each QuestData is assigned.
     */
    public static Stage[] characters = new Stage[7];
    private int nextVariableSlot;
    private int variableCount;
    public String[] eventNames;
    public int[] eventIds;
    public String sectionName;
    public byte dialogLine;
    private int blindWidth;
    private int cursorHeight;
    private byte[] arrowTicks;
    private Image[] tempFrames;
    public static int lineCount;
    public boolean scriptMoveRunning;
    public byte queueSize;
    public int[] moveActorIndices;
    public int[] moveDeltaX;
    public int[] moveDeltaY;
    public int[] moveSpeeds;
    private byte currentStory;
    public int mountainFlashTicks;
    public byte cursorX2;
    public boolean inputLocked;
    public int introPhase;
    public int phaseTick;
    public int animOffset;
    public int dialogFrameCounter;
    public int dialogScrollY;
    public Image scrollArrow;
    private boolean screenLatch;
    public int animFrame;
    public int postCount;
    public boolean selectionActive;
    private byte popupType;
    private byte popupDuration;
    private String popupText;
    private byte portraitIndex;
    public int fadeStep;
    public int cursorWidth;
    public int listLimit;
    public int timerCount;
    private int splashTimer;
    public Image portraitImage;
    /** The hour shown by the clock; written by the constructor only. */
    public int displayHour;

    /**
     * Field order matters here: sizes such as slotCount, and the font measurements, are set before
     * the allocations and values that depend on them, and the game thread is started last.
     */
    public GameCanvas() {
        this.menuOpenKey = 111;
        this.activeSaveSlot = 0;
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
        this.levelGateScriptShown = 0;

        this.wildIconShown = false;
        this.guardIconShown = false;
        this.selectedSpell = 0;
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
        this.vipLevel = false;

        // slotYears, slotMonths, slotDays, slotTimes, slotLevels and slotFilled are all created
        // with length 3.
        this.slotYears = new int[3];
        this.slotMonths = new byte[3];

        this.slotDays = new byte[3];

        this.slotTimes = new String[3];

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

        this.reviveOfferText = "战斗意外，不过没有关系，亲爱的用户，您可以发送短信原地复活，再接再厉，继续游戏，并赠送金币2000。您也可以选择“返回”回城，但是这样会损失您一定的经验和金钱哦。本次操作2元，需发送1条短信（2元/条，不含通信费），客服电话： 010-55501234，是否发送？";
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

        this.goldOfferText = "亲爱的用户,为了方便您游戏，您可以发送消息(2元/条)购买游戏币，20000金币/2元，购买立即赠送传说宝石。(为了正确收到宝石,请确认背包能有空余接收)本次操作需支付2元，是否确定？";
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
        this.weaponShopIds = new byte[][]{{1, 2, 3, 4, 5, 6}, {11, 12, 13, 14, 15, 16}};

        this.armorShopIds = new byte[]{21, 22, 23};
        this.gemShopIds = new byte[]{26, 27, 34};
        this.potionPrice = 100;
        // Only indices 20 to 23 carry names; the twenty empty strings keep those names at their
        // index positions.
        this.actorNames = new String[]{"", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "小老鼠", "田鼠", "小老鼠", "田鼠"};

        // skillNames and skillDescriptions are parallel: both hold 11 entries, and entry i of one
        // describes entry i of the other, so add or remove entries in both together.
        this.skillNames = new String[]{"冰冷之寒", "战神护体", "狂野之力", "愤怒之炎", "幻影突袭", "魔刃", "神掷", "乾坤", "魂泣", "鬼爆", "灵镖"};

        this.skillDescriptions = new String[]{"远程追踪寒冰魔法", "一定时间提高防御", "一定时间提高攻击", "远程追踪烈焰魔法", "幻影突袭", "魔刃", "神掷", "乾坤", "魂泣", "鬼爆", "灵镖"};

        this.helpMessages = new String[]{"【故事背景】\n 魔王布鲁斯派遣卧底休伦斯潜入奥尼斯帝国，三年间奥尼斯帝王迪诺瓦已经完全被休伦斯所迷惑,眼看帝都就要被魔王所掌控时,占卜师哈维告诉大家一个唯一能拯救帝国的方法就是找到战神之后.当哈尔.博基第一眼看到亚斯.帕西时,那眉宇之间透出的霸气就认准了一定是他,为了提高他的本领和锻炼他的意志,于是联合起了范.威德将军和大法师哈里森一起磨练他,当一切都已经成熟时,便告诉亚斯.帕西真正的考验,奥尼斯帝国的命运终将如何呢？一切尽掌握在你的手中。\n\n【按键帮助】\n左软键:确定;游戏中调用系统菜单\n* 键:游戏中主角使用生命药水\n0 键:游戏中主角使用魔力药水\n# 键:游戏中主角使用魔法技能时候锁定目标\n2键和上:上边移动\n8键和下:下边移动\n4键和左:左边移动\n6键和右:右边移动\n5键和确认:物理攻击\n\n【默认技能按键】\n1键:冰冷之寒\n远程追踪性寒冰魔法\n3键:战神护体\n一定时间增强防御等级\n7键:狂野之力\n一定时间增强攻击强度\n9键:愤怒之炎\n远程追踪性烈焰魔法\n\n【物品等级信息】\n物品等级最高为9级，\n附加属性最高为4。\n合成有失败几率\n\n【宝石信息】\n宝石一共8种：\n1：幻灵宝石(升级物品等级1-6)\n2：幻仙宝石(升级物品等级7-9)\n3：幸运宝石(升级物品等级时追加成功几率)\n4：祝福宝石(怪物掉落物品几率增加)\n5：火红宝石(追加主角吸血属性)\n6：卓越宝石(追加暴击概率)\n7：生命宝石(追加主角最大生命值)\n8：白雾宝石(追加主角最大魔法值)\n", "客服电话：\n010-55505678\n客服邮箱：\nsupport@mail.example\n", "通关\n感谢您参与游戏。", "亲爱的用户，欢迎您体验恶魔古堡，您目前所体验的剧情和地图只占所有游戏的5%，更精彩的故事和战斗等待您去开拓和感受。本次操作需支付2元，是否确定？您可以发送短信(2元/条)永久打开游戏75%的地图和剧情，如果您此次付费成功，当您下次再体验此游戏时，不重复收费。", "亲爱的用户，欢迎来到恶魔古堡第六层，相信接下来的任务，是对您操作和聪明才智的考验。本次操作需支付2元，是否确定？您可以发送短信(2元/条)永久打开游戏所有地图和剧情，如果您此次付费成功，当您下次再体验此游戏时，不重复收费。"};

        this.menuItems = new String[]{"进入人物属性接口", "进入人物装备接口", "进入人物背包接口", "进入任务以及提示", "进入游戏系统菜单", "退出游戏"};

        this.itemUnchangedText = "物品无变化";

        this.attrIncreaseText = "物品属性增加";

        this.itemsFullText = "物品已满";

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
        this.hotKeyDigits = new int[]{1, 3, 7, 9};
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
        this.font = Font.getFont(64, 0, 8);
        this.labelFont = Font.getFont(64, 0, 8);
        this.lineHeight = this.labelFont.getHeight();
        // Width is measured on a full-width CJK glyph because the on-screen text is Chinese;
        // layout that divides a pixel width by this value gets characters per line.
        this.charWidth = this.labelFont.charWidth('中');
        this.random = new Random();
        this.missionCount = 4;
        this.textPadding = 6;
        this.sectionReady = true;
        // Colours are 0xRRGGBB ints: 16777215 is 0xFFFFFF, 16711680 is 0xFF0000 and 3211008 is
        // 0x30FF00.
        this.colorPalette = new int[]{16777215, 16711680, 3211008};
        this.panelTop = 26;
        this.panelWidth = 110;
        this.panelHeight = 120;
        this.iconSize = 16;
        this.cellWidth = 32;
        this.panelColumns = 3;
        this.panelRows = 4;
        // slotCount must be set before the bag arrays are allocated further down, since they are
        // all sized by it; with 36 each of those six arrays holds 36 bytes.
        this.slotCount = 36;
        this.running = true;
        this.menuColumns = 3;
        this.menuRows = 4;
        this.maxLines = 5;
        // messageCapacity and the scriptLines array length must stay equal; both are 100.
        this.messageCapacity = 100;
        this.scriptLines = new String[100];
        // The four move-queue arrays share length 7, one entry per queued move.
        this.moveActorIndices = new int[7];
        this.moveDeltaX = new int[7];
        this.moveDeltaY = new int[7];
        this.moveSpeeds = new int[7];
        this.currentStory = 0;
        this.mountainFlashTicks = 0;
        this.cursorX2 = 0;
        this.fadeStep = 0;
        this.cursorWidth = 8;
        this.listLimit = 8;
        this.timerCount = 0;
        this.splashTimer = 0;
        // Full-screen mode is requested before any image loads or sizes are set.
        setFullScreenMode(true);
        // Both status strings start as seven zero characters.
        statusText2 = "0000000";
        hintText = "0000000";
        // adImages is static, so every construction replaces the shared array; the loop fills it
        // from /ad0.png to /ad2.png, one file per slot.
        adImages = new Image[3];
        for (int i = 0; i < this.adImages.length; i++) {

            this.adImages[i] = loadImage("/ad" + i + ".png");
        }
        loadExp();
        clock = Calendar.getInstance();
        this.displayHour = 12;
        this.playMusic(0);
        // Layout uses a fixed 240x320 size rather than querying the canvas, so drawing positions
        // are computed against these numbers after full-screen mode is requested.
        screenWidth = 240;
        screenHeight = 320;
        this.arrowTicks = new byte[5];
        this.mouseImage = loadImage("/mouse.png");
        this.frameCorner = loadImage("/lst.png");
        hudBoxImage = loadImage("/box.png");

        this.equippedIds = new byte[3];
        equippedRarity = new byte[3];
        this.equippedLevels = new byte[3];
        this.fusionIds = new byte[2];
        this.fusionRarity = new byte[2];
        this.fusionLevels = new byte[2];
        // The bag, bank-slot, rarity and level arrays all share the length slotCount, so an index
        // valid in one is valid in all of them.
        this.bagSlots = new byte[this.slotCount];
        this.bagRarity = new byte[this.slotCount];
        this.bagLevels = new byte[this.slotCount];
        this.bagStripIds = new byte[4];
        this.bankSlots = new byte[this.slotCount];
        this.bankRarity = new byte[this.slotCount];
        this.bankLevels = new byte[this.slotCount];
        this.splashImage = loadImage("/net.png");
        // screenState is static and is set before the thread starts, so the first frame sees state
        // 1.
        screenState = 1;
        // These loops only clear existing slots, so sceneActors and effects must already be allocated
        // here or the constructor throws NullPointerException.
        for (int i = 0; i < sceneActors.length; i++) {
            sceneActors[i] = null;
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

   private boolean isValid(String commandName, String arg) {
      return true;
   }

   private void updatePlayerAnimation() {
      switch (player.direction) {
         case 1:
            player.setAnimation(1);
            break;
         case 2:
            player.setAnimation(0);
            break;
         case 3:
         // Both horizontal directions share animation 2.
         case 4:
            player.setAnimation(2);
            break;
         default:
            break;
      }
   }

   private void loadMusic(int track) {
      try {
         this.midiPlayer = Manager.createPlayer(getClass().getResourceAsStream(track + ".mid"), "audio/midi");
         this.midiPlayer.realize();
      } catch (Exception e) {
      }
      // A loop count of -1 repeats the track indefinitely. Failures in either step are ignored and
      // leave the music silent.
      try {
         this.midiPlayer.setLoopCount(-1);
      } catch (Exception e) {
      }
   }

   private void playMusic(int track) {
      // Music plays only when musicOn is 1. The previous player is closed first, so only one runs.
      if (musicOn == 1) {
         this.stopMusic();
         this.loadMusic(track);
         try {
            this.midiPlayer.start();
         } catch (Exception e) {
         }
      }
   }

   private void stopMusic() {
      try {
         this.midiPlayer.close();
      } catch (Exception e) {
      }
   }

   private static void setHeaderText(String text) {
      headerText = text;
      headerTicks = 0;
      headerX = screenWidth;
      headerSpeed = 0;
   }

   private static void setBannerText(String text) {
      bannerText = text;
      menuX = 0;
      // activeCount is shared with startQueuedMoves, which stores the queue size in it.
      activeCount = screenWidth;
      bannerSpeed = 0;
   }

   protected void showNotify() {
      // Music is only touched from screenState 2 upward.
      if (screenState >= 2) {
         this.playMusic(1);
      }
      this.framePainted = 1;
   }

   protected void hideNotify() {
      if (screenState >= 2) {
         this.stopMusic();
      }
      this.framePainted = 1;
      // Sending a release for the last key stops it staying held while the canvas is hidden.
      keyReleased(this.lastKey);
   }

   // Translates device key codes to the game's own codes for the alternative key layout.
   public int mapKey(int code) {
      if (keyLayout == 1) {
         // Layout 1 matches on the absolute value, so unmatched codes come back positive. As a
         // result the -11 check below only fires outside layout 1.
         code = Math.abs(code);
         for (int i = 0; i < keyCodes.length; i++) {
            if (code == keyCodes[i]) {
               return keyMap[i];
            }
         }
      }
      if (code == -11) {
         return -7;
      }
      return code;
   }

   public void loadSpriteNames() {
      sprData = dialogLoader.loadBytes("/spr.spr");
      // The first two bytes are a big-endian count, so 0x01,0x2C gives 300. The first byte is not
      // masked and must stay below 0x80 to keep the count positive.
      int count = sprData[0] << 8 | sprData[1] & 0xff;
      sprNames = new String[count];
      sprValues = new String[count];
      this.loadNamePairs("/spr.sps", count, sprNames, sprValues);
   }

   // Splits text into lines at the break character or where the width is exceeded.
   private static String[] wrapText(String text, int maxWidth, Font font, char breakChar) {
      lineCount = 0;
      Vector lines = new Vector();
      int pos = 0;
      int length = text.length();
      while (pos < length) {
         lineCount++;
         // A break character at the start gives an empty line, and a trailing one adds none.
         // lineCount ends equal to the returned length. "ab|cd" with '|' gives "ab" and "cd".
         if (text.charAt(pos) == breakChar) {
            lines.addElement("");
            pos++;
            continue;
         }
         boolean broken = false;
         for (int len = 1; pos + len < length; len++) {
            if (text.charAt(pos + len) == breakChar) {
               lines.addElement(text.substring(pos, pos + len));
               pos += len + 1;
               broken = true;
               break;
            }
            // Width is measured up to and including the next character, so a line is cut just
            // before the character that would overflow. The first character is always taken, so a
            // glyph wider than maxWidth still makes progress.
            if (font.charsWidth(text.toCharArray(), pos, len + 1) > maxWidth) {
               lines.addElement(text.substring(pos, pos + len));
               pos += len;
               broken = true;
               break;
            }
         }
         if (!broken) {
            lines.addElement(text.substring(pos));
            break;
         }
      }
      int size = lines.size();
      String[] result = new String[size];
      for (int i = 0; i < size; i++) {
         result[i] = (String) lines.elementAt(i);
      }
      return result;
   }

   // Reads "name|value|name|value|..." pairs into the two arrays.
   private void loadNamePairs(String path, int count, String[] names, String[] values) {
      String text = null;
      if (dialogLoader != null) {
         text = dialogLoader.loadText(path);
      }
      // Falls back to scriptPack when dialogLoader is absent or returns null.
      if (text == null) {
         text = scriptPack.loadText(path);
      }
      int field = 0;
      int start = 0;
      // Only text closed by '|' is stored, so the last value needs a trailing '|'. Fields beyond
      // count pairs would overrun the arrays.
      for (int i = 0; i < text.length(); i++) {
         if (text.charAt(i) == '|') {
            if (field % 2 == 0) {
               names[field / 2] = new String(text.substring(start, i));
            } else {
               values[field / 2] = new String(text.substring(start, i));
            }
            field++;
            start = i + 1;
         }
      }
   }

   public static Image loadImage(String path) {
      try {
         return Image.createImage(path);
      } catch (Exception e) {
         System.out.println("Not find Image " + path);
         return null;
      }
   }

   private void loadCgImages() {
      this.splashImage = null;
      cgImages = new Image[23];
      for (int i = 0; i < cgImages.length; i++) {
         cgImages[i] = loadImage("/CG-" + i + ".png");
      }
      this.playMusic(2);
      screenState = 104;
   }

   private void reloadMenu() {
      System.gc();
      this.loadMenuImages();
   }

   public void loadMenuImages() {
      if (this.tempFrames != null) {
         this.tempFrames = null;
      }
      frameTicks = 0;
      this.splashImage = null;
      // Old frame references are released and the collector runs before new images are allocated.
      // mapImage and mountainImage are loaded once and kept across reloads.
      System.gc();
      titleOptionImages = new Image[6];
      for (int i = 0; i < titleOptionImages.length; i++) {
         titleOptionImages[i] = loadImage("/m" + i + ".png");
      }
      titleBackgroundImages = new Image[1];
      for (int i = 0; i < titleBackgroundImages.length; i++) {
         titleBackgroundImages[i] = loadImage("/mian" + i + ".png");
      }
      if (mapImage == null) {
         mapImage = loadImage("/ditu.png");
      }
      if (mountainImage == null) {
         mountainImage = loadImage("/shan.png");
      }
      this.menuCursor = 0;
      screenState = 2;
   }

   private int getAreaMusicTrack() {
      // Reads the third variable, so at least three must be declared with '?'. 0 and 1 give 4; 3,
      // 5 and 12 give 0; every other value gives 3.
      switch (characters[2].value) {
         case 0:
         case 1:
            return 4;
         case 2:
         case 4:
         case 6:
         case 7:
         case 8:
         case 9:
         case 10:
         case 11:
            return 3;
         case 3:
         case 5:
         case 12:
            return 0;
         case 13:
            return 3;
         case 14:
            return 3;
         default:
            return 3;
      }
   }

   // Script command dispatcher: the first character selects the command.
   public void executeCommand(String scriptString) {
      // Lines ending in ':' are labels for jumpToLabel and do nothing when reached. The string
      // must not be empty.
      if (scriptString.charAt(scriptString.length() - 1) == 58) {
         return;
      } else {
         switch (scriptString.charAt(0)) {
            case '0':
               this.openPack(this.getArg(scriptString, 1));
               break;
            case '1':
               this.loadScript(dialogLoader, this.getArg(scriptString, 1));
               break;
            case '2':
               this.beginSection(this.getArg(scriptString, 1));
               break;
            case '3':
               this.loadMap(this.getArg(scriptString, 1), this.getArg(scriptString, 2));
               break;
            case '4':
               this.spawnActor(this.getIntArg(scriptString, 1), this.getIntArg(scriptString, 2), this.getIntArg(scriptString, 3), this.getIntArg(scriptString, 4),
                       this.getIntArg(scriptString, 5), this.getIntArg(scriptString, 6), this.getIntArg(scriptString, 7));
               break;
            case '5':
               player.setDirection(parseDirection(this.getArg(scriptString, 1).toLowerCase()));
               break;
            case '6':
               this.setActorDirection(this.getIntArg(scriptString, 1), this.getArg(scriptString, 2));
               break;
            case '7':
               this.enterSection();
               break;
            case '8':
               this.placeHero(this.getIntArg(scriptString, 1), this.getIntArg(scriptString, 2));
               break;
            case '9':
               this.showInfoDialog(this.getArg(scriptString, 1), this.getArg(scriptString, 2), this.getIntArg(scriptString, 3));
               break;
            case ':':
               // The form is ":name=value" or ":name=a op b", so ":hp=hp-5" stores hp minus 5. The
               // target must already be declared with '?', because an unknown name gives index -1.
               String[] operators = new String[]{"+", "-", "*", "/", "%"};
               String assignment = scriptString.substring(1, scriptString.length());
               int varIndex = this.findVariable(getToken(assignment, 1, "=").trim());
               int equalsPos = assignment.indexOf('=');
               int operatorPos = 0;
               int operatorIndex = -1;

               // The operator is the first list entry found anywhere in the text, not the leftmost
               // one, and only one operator is evaluated. A leading minus on the right side is
               // taken as the operator and leaves an empty left operand, so negative literals
               // cannot be written here.
               for (int k = 0; k < operators.length; k++) {
                  operatorPos = assignment.indexOf(operators[k]);
                  if (operatorPos >= 0) {
                     operatorIndex = k;
                     break;
                  }
               }

               if (operatorIndex >= 0) {
                  String leftText = assignment.substring(equalsPos + 1, operatorPos).trim();
                  String rightText = assignment.substring(operatorPos + 1, assignment.length()).trim();
                  int leftValue = this.getVariableValue(leftText);
                  if (this.findVariable(leftText) < 0) {
                     leftValue = parseInt(leftText);
                  }

                  int rightValue = this.getVariableValue(rightText);
                  if (this.findVariable(rightText) < 0) {
                     rightValue = parseInt(rightText);
                  }

                  int result = 0;
                  switch (operatorIndex) {
                     case 0:
                        result = leftValue + rightValue;
                        break;
                     case 1:
                        result = leftValue - rightValue;
                        break;
                     case 2:
                        result = leftValue * rightValue;
                        break;
                     case 3:
                        // Division or remainder by zero leaves the target at 0.
                        if (rightValue != 0) {
                           result = leftValue / rightValue;
                        } else {
                           System.out.println("cmd error!");
                        }
                        break;
                     case 4:
                        if (rightValue != 0) {
                           result = leftValue % rightValue;
                        } else {
                           System.out.println("cmd error!");
                        }
                  }

                  characters[varIndex].value = result;
               } else {
                  String valueText = assignment.substring(equalsPos + 1, assignment.length()).trim();
                  if (this.findVariable(valueText) >= 0) {
                     characters[varIndex].value = this.getVariableValue(valueText);
                  } else {
                     characters[varIndex].value = parseInt(valueText);
                  }
               }
               break;
            case ';':
               if (!this.evaluateLogic(this.getArg(scriptString, 1))) {
                  // When the condition is false, scriptPos moves forward until it rests on the
                  // line "<". runScript then steps past it, so execution resumes after the block.
                  // With no "<" the script runs to its end.
                  for (int j = this.scriptPos; j < this.scriptLineCount && this.scriptLines[j].compareTo("<") != 0; this.scriptPos++) {
                     j++;
                  }
               }
               break;
            case '=':
               this.jumpToLabel(this.getArg(scriptString, 1));
               break;
            case '>':
               gameState = 5;
               this.clearScript();
               break;
            case '?':
               this.addVariable(this.getArg(scriptString, 1), this.getIntArg(scriptString, 2));
               break;
            case '@':
               this.startHeroWalk(this.getIntArg(scriptString, 1), this.getIntArg(scriptString, 2));
               break;
            case 'A':
               this.setActorActive(this.getIntArg(scriptString, 1), this.getIntArg(scriptString, 2));
               break;
            case 'C':
               this.setNotice(this.getArg(scriptString, 1), this.getIntArg(scriptString, 2));
               break;
            case 'F':
               this.addBagItem(this.getIntArg(scriptString, 1), this.getIntArg(scriptString, 2), this.getIntArg(scriptString, 3));
               break;
            case 'H':
               this.switchScreen(this.getIntArg(scriptString, 1));
               break;
            case 'J':
               this.queueActorMove(this.getIntArg(scriptString, 1), this.getIntArg(scriptString, 2), this.getIntArg(scriptString, 3), this.getIntArg(scriptString, 4));
               break;
            case 'K':
               this.startQueuedMoves();
               break;
            case 'L':
               this.setInputEnabled(this.getIntArg(scriptString, 1));
         }
      }

   }

   private void queueActorMove(int actorIndex, int dx, int dy, int speed) {
      // queueSize is a byte, and the arrays must already have room. Each call adds one entry at
      // the new last index.
      this.queueSize++;
      this.moveActorIndices[this.queueSize - 1] = actorIndex;
      this.moveDeltaX[this.queueSize - 1] = dx;
      this.moveDeltaY[this.queueSize - 1] = dy;
      this.moveSpeeds[this.queueSize - 1] = speed;
   }

   private void startQueuedMoves() {
      activeCount = this.queueSize;
      this.loading = true;
      this.scriptMoveRunning = true;
      screenState = -30;
      this.setScriptState(4);
   }

   private void setActorDirection(int actorId, String direction) {
      // findActor returns null for an unknown or negative id, so the actor must exist. Left sets
      // speed -1; the other directions set 1.
      findActor(actorId).direction = (byte) parseDirection(direction);
      switch (findActor(actorId).direction) {
         case 1:
            findActor(actorId).facing = 1;
            findActor(actorId).setAnimation(1);
            break;
         case 2:
            findActor(actorId).facing = 1;
            findActor(actorId).setAnimation(0);
            break;
         case 3:
            findActor(actorId).facing = -1;
            findActor(actorId).setAnimation(2);
            break;
         case 4:
            findActor(actorId).facing = 1;
            findActor(actorId).setAnimation(2);
            break;
         default:
            break;
      }

   }

   public int findVariable(String varName) {
      for (int i = 0; i < this.variableCount; i++) {
         if (characters[i].name.toLowerCase().toString()
               .compareTo(varName.toLowerCase()) == 0) {
            return i;
         }
      }
      return -1;
   }

   public boolean evaluateCondition(String condition) {
      String leftText = "";
      String rightText = "";
      int pos = 0; // 操作符位置
      // 操作符
      String[] operators = {"<", "=", ">", "!", "]", "[" };
      int i = 0;
      boolean ret = true;
      // 解析条件式
      pos = -1;
      i = 0;
      // 查找表达式中的操作符
      for (; i < operators.length; i++) {
         // 查找操作符的位置
         pos = condition.indexOf(operators[i]);
         if (pos >= 0) { // 找到操作符
            break;
         }
      }
      // 没找到操作符
      if (pos == -1) {
         return false;
      }
      leftText = condition.substring(0, pos);
      rightText = condition.substring(pos + 1, condition.length());
      // Only the right operand falls back to a literal; an unknown left name reads as -1.
      int leftValue = this.getVariableValue(leftText);
      int rightValue = this.getVariableValue(rightText);
      if (this.findVariable(rightText) < 0) {
         rightValue = parseInt(rightText);
      }
      // 判断表达式结果
      switch (i) {
         case 0:
            ret = leftValue < rightValue;
            break;
         case 1:
            ret = leftValue == rightValue;
            break;
         case 2:
            ret = leftValue > rightValue;
            break;
         case 3:
            ret = leftValue != rightValue;
            break;
         case 4:
            ret = leftValue >= rightValue;
            break;
         case 5:
            ret = leftValue <= rightValue;
      }
      return ret;
   }

   public boolean evaluateLogic(String expression) {
      String[] operators = new String[] {"&&", "||"};
      int pos = -1;
      int operatorIndex = -1;
      for (int j = 0; j < operators.length; j++) {
         pos = expression.indexOf(operators[j]);
         if (pos >= 0) {
            operatorIndex = j;
            break;
         }
      }

      if (operatorIndex >= 0) {
         // The character just before the operator is dropped, so a condition is written with one
         // space before && or ||, as in "gold]100 && day<3". Only one operator per line is
         // handled, and && is looked for first.
         String leftCondition = expression.substring(0, pos - 1).trim();
         String rightCondition = expression.substring((pos + 2), expression.length()).trim();
         return operatorIndex == 0 ? (this.evaluateCondition(leftCondition)
               && this.evaluateCondition(rightCondition))
               : (this.evaluateCondition(leftCondition) || this.evaluateCondition(rightCondition));
      } else {
         return this.evaluateCondition(expression);
      }
   }

   public int parseDirection(String directionString) {
      // Unknown strings give 3, the same as "l". Matching is case-sensitive: command '5'
      // lowercases its argument first, command '6' does not.
      int direction = 3;
      if (directionString.compareTo("u") == 0) {
         direction = 1;
      } else if (directionString.compareTo("r") == 0) {
         direction = 4;
      } else if (directionString.compareTo("l") == 0) {
         direction = 3;
      } else if (directionString.compareTo("d") == 0) {
         direction = 2;
      }
      return direction;
   }

   public int getVariableValue(String name) {
      for (int i = 0; i < this.variableCount; i++) {
         if (characters[i].name.toLowerCase().compareTo(name.toLowerCase()) == 0) {
            return characters[i].value;
         }
      }
      return -1;
   }

   public static int parseInt(String str) {
      return Integer.valueOf(str).intValue();
   }

   public String getArg(String command, int paraIndex) {
      // Arguments follow the command character and are 1-based. getArg("3town,north", 2) gives
      // "north". Null comes back when nothing follows the command character.
      String argText = new String(command.substring(1, command.length()).trim());
      String arg = null;
      if (argText.length() > 0) {
         // The appended comma terminates the last argument.
         arg = getToken(argText + ",", paraIndex, ",");
      }
      return arg;
   }

   public int getIntArg(String cmd, int index) {
      String argText = this.getArg(cmd, index).trim();
      // The token is trimmed for the variable lookup but parsed untrimmed, so numeric arguments
      // must have no spaces around commas.
      return this.findVariable(argText) >= 0 ? this
            .getVariableValue(argText) : parseInt(this.getArg(cmd, index));
   }

   public static String getToken(String str, int paraIndex, String delim) {
      int start = findTokenStart(str, paraIndex, delim);
      int end = findTokenEnd(str, paraIndex, delim);
      String token = new String(str.substring(start, end));
      return token;
   }

   public static int findTokenStart(String str, int paraIndex, String delim) {
      int start, end;
      start = end = 0;
      if (paraIndex == 1) {
         return 0;
      }
      int i = 1;
      do {
         if ((end = str.indexOf(delim, start)) == -1) {
            // Too few delimiters return -1, which makes the substring in getToken throw.
            return -1;
         }
         start = end + delim.length();
         i++;
         if (i == paraIndex) {
            return start;
         }
      } while (true);
   }

   public static int findTokenEnd(String str, int paraIndex, String delim) {
      int i = 0;
      int tokenstart = 0;
      int tokenend = 0;

      do {
         if ((tokenend = str.indexOf(delim, tokenstart)) == -1) {
            // With no further delimiter the token runs to the end of the string.
            tokenend = str.length();
            return tokenend;
         }
         i++;
         if (i == paraIndex) {
            return tokenend;
         }
         tokenstart = tokenend + delim.length();
      } while (true);
   }

   // Executes the current script line; a line starting with '1' loads a new script and is not advanced past.
   public void runScript() {
      // Only runs in gameState 3, which loadScript sets. Running past the last line clears the
      // script and sets gameState 5, as command '>' does.
      if (gameState == 3) {
         if (this.scriptPos < this.scriptLineCount) {
            // loadScript resets scriptPos to 0, so incrementing here would skip the first line of
            // the new script.
            if (this.scriptLines[this.scriptPos].charAt(0) == '1') {
               this.executeCommand(this.scriptLines[this.scriptPos]);
            } else {
               this.executeCommand(this.scriptLines[this.scriptPos]);
               this.scriptPos++;
            }
         } else {
            this.clearScript();
            gameState = 5;
         }
      }
   }

   public Actor findActor(int id) {
      // Negative ids never match. The search covers only the first actorCount slots.
      if (id < 0) {
         return null;
      }
      for (int i = 0; i < actorCount; i++) {
         if (sceneActors[i].id == id) {
            return sceneActors[i];
         }
      }
      return null;
   }

   public void addVariable(String varName, int value) {
      Stage variable = new Stage();
      variable.name = varName;
      variable.value = value;
      // characters holds 7 entries. nextVariableSlot and variableCount move together, and lookups only search the
      // first variableCount entries. A duplicate name is stored, but lookups return the first one.
      characters[this.nextVariableSlot++] = variable;
      this.variableCount++;
   }

   public void clearScript() {
      for (int i = 0; i < this.scriptLineCount; i++) {
         // Lines are nulled so the old script text can be collected.
         this.scriptLines[i] = null;
      }
      this.scriptPos = 0;
      this.scriptLineCount = 0;
   }

   // Loads a script by name, falling back to the asset loader, and splits it into lines.
   private boolean loadScript(DialogLoader loader, String scriptName) {
      if (scriptName != null && scriptName.trim().length() > 0) {
         // If the given loader lacks the resource, the asset loader is used instead.
         if (loader.findResource(scriptName) < 0) {
            loader = scriptPack;
         }
         // The extra '\r' ends the final line. start stays on the '\r', which trim removes along
         // with the '\n' of a "\r\n" pair. Blank lines are dropped, so scriptLines needs room for
         // every non-blank line.
         String text = loader.loadText(scriptName) + '\r';
         int start = 0;
         this.clearScript();
         for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) == '\r') {
               String line = new String(text.substring(start, i).trim());
               start = i;
               if (line.trim().length() > 0) {
                  this.scriptLines[this.scriptLineCount++] = line;
               }
            }
         }
         gameState = 3;
         return true;
      }
      return false;
   }

   public void jumpToLabel(String labelName) {
      for (int i = 0; i < this.scriptLineCount; i++) {
         if (this.scriptLines[i].toLowerCase().compareTo(labelName.toLowerCase() + ":") == 0) {
            // The label line becomes current and runScript then advances past it. An unknown label
            // leaves scriptPos unchanged, so execution simply continues.
            this.scriptPos = i;
            return;
         }
      }
   }

    public void run() {
        while (running) {
            long startTime = System.currentTimeMillis();
            frameTicks++;
            runScript();
            if (player != null && screenState == 6) {
                updateInput();
            }
            switch (screenState) {
                case 1:
                    splashTimer++;
                    // frameTicks is already incremented before this switch, so the image loads on the
                    // fifth frame overall. After 40 frames in this state, the image is dropped and
                    // the second splash begins.
                    if (frameTicks == 5) {
                        splashImage = loadImage("/net.png");
                    } else if (splashTimer > 40) {
                        splashTimer = 0;
                        splashImage = null;
                        screenState = 101;
                        System.gc();
                    }
                    break;
                case 6:
                    checkSpecialState();
                    advanceSpellPhase();
                    // This spawns the spell once on the move from phase 2 to phase 3. It passes
                    // -1 if flameSpellCast and -2 otherwise.
                    if (spellPhase == 2 && targetIndex > 0) {
                        spawnLootOrSpell(flameSpellCast ? -1 : -2, player);
                        spellPhase = 3;
                    }
                    // An effect with layer >= 0 is applied to the player once for each active
                    // actor. With 3 active actors it runs 3 times per tick. Other effects reach
                    // only actor targetIndex, and never actor 0.
                    for (int i = 0; i < actorCount; i++) {
                        if (!sceneActors[i].removed) {
                            for (int j = 0; j < effectCount; j++) {
                                if (effects[j] != null) {
                                    if (effects[j].layer >= 0) {
                                        effects[j].applyTo(player);
                                    } else if (i > 0 && i == targetIndex) {
                                        effects[j].applyTo(sceneActors[i]);
                                    }
                                }
                            }
                            updateActorCollisions(sceneActors[i]);
                            updateEnemyLifecycle(sceneActors[i]);
                            // animDone and collided last one frame and are cleared after the
                            // collision and player updates have read them.
                            sceneActors[i].animDone = false;
                            sceneActors[i].collided = false;
                            // Actors with type above 19 are updated only on even ticks, which
                            // halves their pace.
                            if (sceneActors[i].type > 19 && frameTicks % 2 == 0) {
                                updateActor(sceneActors[i]);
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
                    if (player.guardBuff == 1) {
                        if (startTime - guardBuffStart > 60000L) {
                            player.guardBuff = 0;
                            guardBuffStart = 0L;
                            player.defense -= 3;
                            guardIconShown = false;
                        }
                    }
                    if (player.wildBuff == 1) {
                        if (startTime - wildBuffStart > 60000L) {
                            player.wildBuff = 0;
                            wildBuffStart = 0L;
                            player.attack -= 5;
                            wildIconShown = false;
                        }
                    }
                    // Because && binds tighter than ||, the frameTicks % 31 == 0 term heals on its own
                    // regardless of position. The position terms also heal every second tick while
                    // characters[2] is in state 2 and the player is in tile columns 41 to 43 with
                    // tile row at most 2.
                    if (characters[2].value == 2 && frameTicks % 2 == 0 && player.x / tileWidth >= 41
                            && player.x / tileWidth <= 43 && player.y / tileWidth <= 2
                            && player.y / tileWidth <= 4 || frameTicks % 31 == 0) {
                        restoreHp(1);
                        restoreMp(1);
                    }
                    // invincibleTicks counts down one per frame and stops at 0.
                    if (invincibleTicks > 0) {
                        invincibleTicks--;
                    }
                    break;
                case 9:
                    loadProgress++;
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
                        if (soundOnImage == null) {
                            soundOnImage = loadImage("/sound.png");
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
                        if (!sceneActors[i].removed) {
                            for (int j = 0; j < effectCount; j++) {
                                if (effects[j] != null) {
                                    if (effects[j].layer >= 0) {
                                        effects[j].applyTo(player);
                                    } else if (i > 0 && i == targetIndex) {
                                        effects[j].applyTo(sceneActors[i]);
                                    }
                                }
                            }
                            updateActorCollisions(sceneActors[i]);
                            updateEnemyLifecycle(sceneActors[i]);
                            sceneActors[i].animDone = false;
                            sceneActors[i].collided = false;
                            if (sceneActors[i].type > 19 && frameTicks % 2 == 0) {
                                updateActor(sceneActors[i]);
                            }
                        }
                    }
                    // walkRemainingY and walkRemainingX hold the pixels the hero still has to move. Vertical
                    // movement is finished first, then horizontal, in steps of 3 per frame. Each
                    // value must be a multiple of 3 to reach zero. For example, -4 becomes -1,
                    // then 2, then -1 again, and never settles.
                    if (walkRemainingY < 0) {
                        if (player.action == 1) {
                            player.setAnimation(4);
                        } else if (player.direction != 1) {
                            player.direction = 1;
                            player.setAnimation(1);
                        } else if (player.action == 4) {
                            walkHero(1);
                            walkRemainingY += 3;
                        } else {
                            upKeyHeld = false;
                        }
                    } else if (walkRemainingY > 0) {
                        if (player.action == 0) {
                            player.setAnimation(3);
                        } else if (player.direction != 2) {
                            player.direction = 2;
                            player.setAnimation(0);
                        } else if (player.action == 3) {
                            walkHero(2);
                            walkRemainingY -= 3;
                        } else {
                            downKeyHeld = false;
                        }
                    } else if (walkRemainingX < 0) {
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
                            walkHero(3);
                            walkRemainingX += 3;
                        } else {
                            leftKeyHeld = false;
                        }
                    } else if (walkRemainingX > 0) {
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
                            walkHero(4);
                            walkRemainingX -= 3;
                        } else {
                            rightKeyHeld = false;
                        }
                    } else {
                        loading = false;
                        setScriptState(3);
                        updatePlayerAnimation();
                        screenState = 6;
                    }
                    break;
                // frameTicks advances twice per frame in this state. The save happens once, after frameTicks
                // exceeds 20, and screenLatch keeps it from repeating.
                case -74:
                    frameTicks++;
                    if (frameTicks > 20 && !screenLatch) {
                        screenLatch = true;
                        saveTime(savingSlot);
                        saveState(savingSlot);
                    }
                    break;
                case -30:
                    if (scriptMoveRunning) {
                        if (queueSize == 0) {
                            scriptMoveRunning = false;
                            loading = false;
                            setScriptState(3);
                            screenState = 6;
                        } else {
                            // Each queued actor walks off its remaining deltas by its own speed
                            // per frame, so a delta must be a multiple of that speed to reach
                            // zero. When both deltas are zero and the action is above 2, the actor
                            // counts as arrived and queueSize drops by one. When queueSize reaches
                            // 0, the battle ends in the branch above.
                            for (int i = 0; i < activeCount; i++) {
                                if (moveDeltaY[i] < 0) {
                                    sceneActors[moveActorIndices[i]].direction = 1;
                                    walkOrTurnBack(sceneActors[moveActorIndices[i]], moveSpeeds[i]);
                                    moveDeltaY[i] += moveSpeeds[i];
                                }
                                if (moveDeltaY[i] > 0) {
                                    sceneActors[moveActorIndices[i]].direction = 2;
                                    walkOrTurnBack(sceneActors[moveActorIndices[i]], moveSpeeds[i]);
                                    moveDeltaY[i] -= moveSpeeds[i];
                                }
                                if (moveDeltaX[i] < 0) {
                                    sceneActors[moveActorIndices[i]].direction = 3;
                                    walkOrTurnBack(sceneActors[moveActorIndices[i]], moveSpeeds[i]);
                                    moveDeltaX[i] += moveSpeeds[i];
                                }
                                if (moveDeltaX[i] > 0) {
                                    sceneActors[moveActorIndices[i]].direction = 4;
                                    walkOrTurnBack(sceneActors[moveActorIndices[i]], moveSpeeds[i]);
                                    moveDeltaX[i] -= moveSpeeds[i];
                                }
                                if ((moveDeltaX[i] == 0) && (moveDeltaY[i] == 0) && (sceneActors[moveActorIndices[i]].action > 2)) {
                                    sceneActors[moveActorIndices[i]].arrived = true;
                                    setIdleAnim(sceneActors[moveActorIndices[i]]);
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
            // The frame waits here until framePainted becomes nonzero, then clears it so the next
            // frame waits again. The loop below then yields until frameMillis have passed since
            // startTime. With frameMillis 80 and a 30 ms update, that is about 50 ms of yielding.
            // An update that takes longer than frameMillis gets no wait at all.
            while (framePainted == 0) {
                Thread.yield();
            }
            framePainted = 0;
            while (System.currentTimeMillis() - startTime < frameMillis) {
                Thread.yield();
            }
        }
        // Cleanup runs only after running turns false. runLoopEnded is set before the resources are
        // released and the application exits.
        runLoopEnded = true;
        clearWorld(true);
        stopMusic();
        ARPGMIDlet.exitApp();
    }

    /**
     * Only positive type values are kept, and zero or negative entries load nothing. Images are
     * cached by type value, so each type loads once. The array has a cell for every item id, 1 to 34.
     */
    private void loadEquipImages(byte[] itemIds) {
        int[] iconIds = new int[itemIds.length];
        for (int t = 0; t < itemIds.length; t++) {
            if (itemIds[t] > 0) {
                iconIds[t] = itemIds[t];
            }
        }
        equipImages = new Image[35];
        for (int t = 0; t < itemIds.length; t++) {
            if (iconIds[t] > 0) {
                if (equipImages[iconIds[t]] == null) {
                    equipImages[iconIds[t]] = loadImage(new StringBuffer().append("/").append(iconIds[t]).append(".png").toString());
                    System.out.println(new StringBuffer().append("equipType[").append(t).append("]=").append(iconIds[t]).toString());
                }
            }
        }
    }

    /**
     * This draws 30 copies at random positions on every call, so the pattern changes each frame.
     */
    private void drawRain(Graphics g) {
        g.setClip(0, 0, screenWidth, screenHeight);
        for (int i = 0; i < 30; i++) {
            g.drawImage(rainImage, randomInt(screenWidth), randomInt(screenHeight), 0);
        }
    }

    /**
     * Positions are drawn over the full screen height, but the clip keeps only the top 180 pixels.
     * Copies that land lower are not drawn.
     */
    private void drawRainInTopArea(Graphics g) {
        g.setClip(0, 0, screenWidth, 180);
        for (int i = 0; i < 20; i++) {
            g.drawImage(rainImage, randomInt(screenWidth), randomInt(screenHeight), 0);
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
    private boolean hasRecordStore(String storeName) {
        String storeNames[] = RecordStore.listRecordStores();
        if (storeNames != null) {
            for (byte i = 0; i < storeNames.length; i++) {
                if (storeNames[i].equals(storeName)) {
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
        // width and restart frameTicks at 0 for the new screen. An id not listed here changes nothing.
        switch (id) {
            case 0:
                menuCursor = 0;
                String s = "\u6b63\u7248\u6fc0\u6d3b";
                if (creditLevel == 1 || creditLevel == 2) {
                    s = "\u5347\u7ea7\u670d\u52a1";
                } else if (creditLevel == 3) {
                    s = "\u6b63\u7248\u6fc0\u6d3b\u6210\u529f";
                }
                wrappedLines = wrapText(new StringBuffer().append(s).append("\n").append("\u5957\u9910\u4ecb\u7ecd\n").append("\u83b7\u5f97\u91d1\u5e01\n").append("\u8d2d\u4e70\u88c5\u5907\n").append("\u65e0\u5fe7\u4fdd\u5b58\n").append("\u66f4\u591a\u670d\u52a1\n").toString(), screenWidth, font, '\n');
                screenState = 47;
                menuX = screenWidth;
                frameTicks = 0;
                break;
            case 1:
                menuCursor = 0;
                if (arrowFrames == null) {
                    arrowFrames = loadImage("/selarr.png");
                }
                menuCursor = 0;
                screenState = 39;
                autoSaveDone = true;
                menuX = screenWidth;
                frameTicks = 0;
                break;
            case 2:
                menuCursor = 0;
                // The upgrade cost grows with potionLevel. At level 3 it needs level 30 and
                // 10000*3*3 = 90000 gold.
                wrappedLines = wrapText(new StringBuffer().append("\u5f53\u524d\u836f\u6c34\u7b49\u7ea7\u4e3a").append(potionLevel).append("\u7ea7\uff0c\u9700\u8981").append(potionLevel * 10).append("\u7ea7\u548c").append(10000 * potionLevel * potionLevel).append("\u91d1\u5e01\uff0c\u786e\u5b9a\u8981\u5347\u7ea7\u836f\u6c34\u5417\uff1f").toString(), screenWidth - 20, font, '\n');
                screenState = 92;
                break;
            case 3:
                menuCursor = 0;
                wrappedLines = wrapText("\u8d2d\u4e70\u5b9d\u77f3[\u91d1\u5e01\u8d2d\u4e70]\n\u8d2d\u4e70\u836f\u6c34[\u91d1\u5e01\u8d2d\u4e70]\n\u5347\u7ea7\u836f\u6c34[\u91d1\u5e01\u8d2d\u4e70]\n", screenWidth - 10, font, '\n');
                screenState = 50;
                menuX = screenWidth;
                frameTicks = 0;
                break;
            case 5:
                menuCursor = 0;
                wrappedLines = wrapText("\u591a\u500d\u7ecf\u9a8c\n\u62e5\u6709\u4e09\u4e2a\u5b58\u6863\n\u6389\u5b9d\u52a0\u500d\n\u5b9d\u77f3\u9053\u5177\n\u5408\u6210\u88c5\u5907\n\u8d2d\u4e70\u6280\u80fd\n\u8d2d\u4e70\u7b49\u7ea7\n", screenWidth, font, '\n');
                screenState = 48;
                menuX = screenWidth;
                frameTicks = 0;
                break;
            case 7:
                menuCursor = 0;
                wrappedLines = wrapText("\u8ba2\u8d2d4\u5143\u5168\u7a0b\u5957\u9910\n\u8ba2\u8d2d6\u5143\u9ad8\u7ea7\u5957\u9910\n\u8ba2\u8d2d8\u5143VIP\u5957\u9910\n", screenWidth, font, '\n');
                screenState = -64;
                menuX = screenWidth;
                frameTicks = 0;
                break;
            case 9:
                wrappedLines = wrapText("\u6b63\u7248\u6fc0\u6d3b\n\u5957\u9910\u4ecb\u7ecd\n", screenWidth, font, '\n');
                screenState = -58;
                packageType = 2;
                menuX = screenWidth;
                frameTicks = 0;
                break;
            case 8:
                menuCursor = 0;
                wrappedLines = wrapText("4\u5143\u5168\u7a0b\u5957\u9910\u670d\u52a1\n6\u5143\u9ad8\u7ea7\u5957\u9910\u670d\u52a1\n8\u5143VIP\u5957\u9910\u670d\u52a1\n", screenWidth, font, '\n');
                screenState = -54;
                menuX = screenWidth;
                frameTicks = 0;
                break;
            case 10:
                wrappedLines = wrapText("\u5347\u7ea7\u4e3a\u9ad8\u7ea7\u5957\u9910\n\u5347\u7ea7\u4e3aVIP\u5957\u9910\n", screenWidth, font, '\n');
                screenState = -59;
                menuX = screenWidth;
                frameTicks = 0;
                break;
            case 11:
                wrappedLines = wrapText("\u5347\u7ea7\u4e3aVIP\u5957\u9910\n", screenWidth, font, '\n');
                screenState = -60;
                menuX = screenWidth;
                frameTicks = 0;
                break;
        }
    }

    public void logMessage(String message) {
        System.out.println(message);
    }

    /**
     * This grants 3000 gold and 10 of each potion in slot 0, then sets creditLevel 1. It saves to
     * slot 1 or 2 when activeSaveSlot selects it, and to slot 0 otherwise. The saved slot is marked
     * filled with the current level. The figures in the message below are written in separately,
     * so they must be changed together with the grants.
     */
    private void activateBasicSubscription() {
        phase2++;
        if (phase2 > 1) phase2 = 1;
        player.gold += 3000;
        vipLevel = true;
        hpPotions[0] += 10;
        mpPotions[0] += 10;
        creditLevel = 1;
        packageType = 0;
        saveExp();
        // The record, time and state for the chosen slot are written before slotFilled and
        // slotLevels are updated.
        if (activeSaveSlot == 1) {
            recordTime(1);
            saveTime(1);
            saveState(1);
            slotFilled[1] = 1;
            slotLevels[1] = player.level;
        } else if (activeSaveSlot == 2) {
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
        // textScrollY is set to 10 before the result dialog is shown.
        textScrollY = 10;
        wrappedLines = wrapText("\u606d\u559c\u60a8\u8ba2\u8d2d4\u5143\u5168\u7a0b\u5957\u9910\u670d\u52a1\u6210\u529f\u3002\u60a8\u5df2\u83b7\u5f97\u6c38\u4e45\u6e38\u620f\u5f00\u542f\uff08\u5f00\u901a\u6240\u6709\u5267\u60c5\u5730\u56fe\uff09\uff0c\u91d1\u94b1\u6389\u843d\u52a0\u500d\uff0c\u91d1\u5e01"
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
        if (phase2 > 1) phase2 = 1;
        player.gold += 10000;
        vipLevel = true;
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
        if (activeSaveSlot == 1) {
            recordTime(1);
            saveTime(1);
            saveState(1);
            slotFilled[1] = 1;
            slotLevels[1] = player.level;
        } else if (activeSaveSlot == 2) {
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
        textScrollY = 10;
        wrappedLines = wrapText("\u606d\u559c\u60a8\u8ba2\u8d2d6\u5143\u9ad8\u7ea7\u5957\u9910\u670d\u52a1\u6210\u529f\u3002\u60a8\u5df2\u83b7\u5f97\u6c38\u4e45\u6e38\u620f\u5f00\u542f\uff08\u5f00\u901a\u6240\u6709\u5267\u60c5\u5730\u56fe\uff09\uff0c\u91d1\u5e01\u65e0\u9650\uff08\u83b7\u5f97\u91d1\u5e01\u514d\u8d39\uff09\uff0c\u7ecf\u9a8c\u52a0\u500d\uff0c\u91d1\u94b1\u6389\u843d\u52a0\u500d\uff0c\u91d1\u5e01"
                + 10000 + "\uff0c\u589e\u52a0\u5230\u4e09\u4e2a\u5b58\u50a8\u6863\u4f4d\uff0c\u751f\u547d\u836f\u6c34"
                + 20 + "\u4e2a,\u9b54\u6cd5\u836f\u6c34" + 20
                + "\u4e2a\u8c6a\u60c5\u793c\u5305\u3002\n\u81ea\u52a8\u4fdd\u5b58\u6210\u529f\uff0c\n\u8bf7\u60a8\u653e\u5fc3\u6e38\u620f\u3002", screenWidth - 5, font, '\n');
        screenState = -52;
    }

    /**
     * Grants the package, persists the flags, and then writes a full save into the slot chosen by
     * activeSaveSlot. Any activeSaveSlot other than 1 or 2 writes slot 0.
     */
    private void resetProgress() {
        // phase2 is capped at 1 here, as in the other grants, so it never reaches 2 or wraps to
        // -128.
        phase2 ++;
        if (phase2 > 1) phase2 = 1;
        player.gold += 20000;
        vipLevel = true;
        // Each call raises the multiplier by one, capped at 4. Starting from 3, two calls give 4
        // and 4.
        expMultiplier ++;
        if (expMultiplier > 4) {
            expMultiplier = 4;
        }
        dirty = true;
        hpPotions[0] += 50;
        mpPotions[0] += 50;
        creditLevel = 3;
        packageType = 0;
        // The flags are saved before the slot save, so they persist even if writing the slot
        // fails.
        saveExp();
        if (activeSaveSlot == 1) {
            // recordTime must run before saveTime, because saveTime writes the year, month, day
            // and label that recordTime fills.
            recordTime(1);
            saveTime(1);
            saveState(1);
            // Marks the slot as used and records its level in memory, so the slot list is current
            // without reloading the time stores.
            slotFilled[1] = 1;
            slotLevels[1] = player.level;
        } else if (activeSaveSlot == 2) {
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
        textScrollY = 10;
        String s ="恭喜您订购8元VIP套餐服务成功。您已获得永久游戏开启（开通所有剧情地图），无忧保存，免费原地复活，金币无限（获得金币免费），经验加倍金钱掉落加倍，"
                + " 金币20000，增加到三个存储档位，生命药水50个，生命药水50个 豪情礼包。，并赠送游戏中所有增值服务项目，不再另收取任何费用，\n自动保存成功，\n请您放心游戏。";
        // The text is wrapped five pixels narrower than screenWidth. screenState -53 shows the
        // resulting lines.
        wrappedLines = wrapText(s, screenWidth - 5, font, '\n');
        screenState = -53;
    }

    /**
     * Stores the purchase and bonus flags in their own store, "YSZJ", kept apart from the three
     * save slots. Field order must match loadExp: five bytes (purchaseStep, payStep, creditLevel,
     * expMultiplier, phase2) and then two booleans (vipLevel, dirty).
     */
    private void saveExp() {
            String saveName = "YSZJ";
    byte[] data;
    try {
      // Deleting first means the reopened store is always empty, so the addRecord branch runs and
      // expRecordId is taken from its result.
      RecordStore.deleteRecordStore(saveName);
    }
    catch (RecordStoreException recordstoreexception) {
      System.out.println("delete RMS " + saveName + " failure");
    }
    try
    {
      ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
      DataOutputStream dataoutputstream = new DataOutputStream(bytearrayoutputstream);
      dataoutputstream.writeByte(purchaseStep);
      dataoutputstream.writeByte(payStep);
      dataoutputstream.writeByte(creditLevel);
      dataoutputstream.writeByte(expMultiplier);
      logMessage("write expTimes = " + expMultiplier);
      dataoutputstream.writeByte(phase2);
      logMessage("write expTimes = " + phase2);
      dataoutputstream.writeBoolean(vipLevel);
      dataoutputstream.writeBoolean(dirty);

      this.recordStore = RecordStore.openRecordStore(saveName, true);

      data = bytearrayoutputstream.toByteArray();
      if (this.recordStore.getNumRecords() == 0) {
        expRecordId = this.recordStore.addRecord(data, 0, data.length);
      } else {
        this.recordStore.setRecord(expRecordId, data, 0, data.length);
      }
      this.recordStore.closeRecordStore();
      dataoutputstream.close();
      bytearrayoutputstream.close();
    } catch (Exception exception1) {
      try {
        this.recordStore.closeRecordStore();
      } catch (Exception exception2) {
      }
      System.out.println("DataSave() " + saveName + "exception");
    }
    }

    private void loadExp() {
        String saveName = "YSZJ";
        byte[] data = new byte[4];
        for (int j = 0; j < 4; j++)
        {
            data[j] = 0;
        }
        try
        {
            // The store is opened with create set to true, so a first run finds no record and gets
            // a four-byte zero placeholder. On that run the flags keep the values they already
            // hold.
            this.recordStore = RecordStore.openRecordStore(saveName, true);
            expRecordId = this.recordStore.getNextRecordID();
            if (expRecordId > 0) {
                expRecordId -= 1;
            }
            if (this.recordStore.getNumRecords() == 0)
            {
                expRecordId = this.recordStore.addRecord(data, 0, data.length);
            }
            else
            {
                data = this.recordStore.getRecord(expRecordId);
                ByteArrayInputStream bytearrayinputstream = new ByteArrayInputStream(data);
                DataInputStream datainputstream = new DataInputStream(bytearrayinputstream);

                purchaseStep = datainputstream.readByte();
                payStep = datainputstream.readByte();
                creditLevel = datainputstream.readByte();
                expMultiplier = datainputstream.readByte();
                logMessage("Load expTimes = " + expMultiplier);
                phase2 = datainputstream.readByte();
                vipLevel = datainputstream.readBoolean();
                dirty = datainputstream.readBoolean();
                datainputstream.close();
                bytearrayinputstream.close();
            }
            this.recordStore.closeRecordStore();
        }
        catch (Exception exception1)
        {
            try
            {
                this.recordStore.closeRecordStore();
            }
            catch (Exception exception2) {}
            System.out.println("DataLoad() " + saveName + " exception");
        }
    }

    /**
     * The byte layout written here has to match loadState field for field: 18 ints, potionLevel as
     * a byte, 3 more ints, the current mission, missionCount mission records, 3×3 equipment bytes,
     * then 6×36 bag bytes. Slots 1 and 2 select "rms2" and "rms3", and any other value selects
     * "rms1".
     */
    private void saveState(int slot) {
        String saveName = "rms1";
        if(slot==1){
            saveName = "rms2";
        }else if(slot==2){
            saveName = "rms3";
        }

        try
        {
            // The old store is deleted before the new bytes are built. An exception later in this
            // method therefore leaves no record under this name. After the reopen the store is
            // always empty, so the addRecord branch runs and stateRecordId is reset.
            RecordStore.deleteRecordStore(saveName);
        }
        catch (RecordStoreException recordstoreexception) {
            System.out.println("delete RMS" + saveName + "failure");
        }

        try
        {
            ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
            DataOutputStream dataOut = new DataOutputStream(byteOut);

            dataOut.writeInt(lockedExitTries);
            dataOut.writeInt(attemptCount);
            dataOut.writeInt(player.gold);
            dataOut.writeInt(player.level);
            dataOut.writeInt(player.exp);
            dataOut.writeInt(player.hp);
            dataOut.writeInt(player.maxHp);
            dataOut.writeInt(player.attack);
            dataOut.writeInt(player.defense);
            dataOut.writeInt(player.mp);
            dataOut.writeInt(player.maxMp);
            dataOut.writeInt(player.strength);
            dataOut.writeInt(player.agility);
            dataOut.writeInt(player.vitality);
            dataOut.writeInt(player.intellect);
            dataOut.writeInt(player.spirit);
            dataOut.writeInt(player.statPoints);
            dataOut.writeInt(player.skillCount);
            dataOut.writeByte(potionLevel);
            dataOut.writeInt(player.soul);
            dataOut.writeInt(hpPotions[0]);
            dataOut.writeInt(mpPotions[0]);
            // currentMission is written without unlocked, completed last, unlike the entries in
            // missions. loadState reads it back in the same shortened form.
            dataOut.writeByte(currentMission.questId);
            dataOut.writeByte(currentMission.progressGoal);
            dataOut.writeByte(currentMission.progress);
            for (int j = 0; j < currentMission.talkFlags.length; j++)
                dataOut.writeBoolean(currentMission.talkFlags[j]);
            dataOut.writeByte(currentMission.targetCounts[0]);
            dataOut.writeByte(currentMission.stepIndex);
            dataOut.writeBoolean(currentMission.completed);
            // The number of mission records comes from missionCount at save time. loadState
            // loops over missionCount at load time, so the two values must be equal.
            for (int j = 0; j < missionCount; j++) //任务数量
            {
                dataOut.writeByte(missions[j].questId);
                dataOut.writeByte(missions[j].progressGoal);
                dataOut.writeByte(missions[j].progress);
                for (int k = 0; k < missions[j].talkFlags.length; k++)
                    dataOut.writeBoolean(missions[j].talkFlags[k]);
                dataOut.writeBoolean(missions[j].unlocked);
                dataOut.writeBoolean(missions[j].completed);
                dataOut.writeByte(missions[j].targetCounts[0]);
                dataOut.writeByte(missions[j].stepIndex);
            }
            // saveState writes these three arrays using equippedIds.length, but loadState always reads
            // exactly 3 bytes for each. equippedIds, equippedRarity and equippedLevels must therefore stay 3 long,
            // or every field read after them shifts.
            for (int j = 0; j < equippedIds.length; j++)
                dataOut.writeByte(equippedIds[j]);
            for (int j = 0; j < equippedIds.length; j++)
                dataOut.writeByte(equippedRarity[j]);
            for (int j = 0; j < equippedIds.length; j++)
                dataOut.writeByte(equippedLevels[j]);
            // The six bag arrays are written using bagSlots.length, while loadState reads a fixed
            // 36 bytes for each. All six must stay 36 long and be written in this same order.
            for (int j = 0; j < bagSlots.length; j++)
                dataOut.writeByte(bagSlots[j]);
            for (int j = 0; j < bagSlots.length; j++)
                dataOut.writeByte(bagRarity[j]);
            for (int j = 0; j < bagSlots.length; j++)
                dataOut.writeByte(bagLevels[j]);
            for (int j = 0; j < bagSlots.length; j++)
                dataOut.writeByte(bankSlots[j]);
            for (int j = 0; j < bagSlots.length; j++)
                dataOut.writeByte(bankRarity[j]);
            for (int j = 0; j < bagSlots.length; j++)
                dataOut.writeByte(bankLevels[j]);

            this.saveStore = RecordStore.openRecordStore(saveName, true);
            byte[] data = byteOut.toByteArray();
            if (this.saveStore.getNumRecords() == 0) {
                stateRecordId = this.saveStore.addRecord(data, 0, data.length);
            } else {
                this.saveStore.setRecord(stateRecordId, data, 0, data.length);
            }
            this.saveStore.closeRecordStore();
            dataOut.close();
            byteOut.close();
            // A successful save moves screen -74 on to 96. Every other screen is left unchanged.
            if(screenState==-74)screenState = 96;
        }
        catch (Exception exception1)
        {
            try {
                this.saveStore.closeRecordStore();
            } catch (Exception exception2) {
            }

            System.out.println("DataSave() exception");
        }
    }
    private void loadState(int slot) { //加载记录
        String saveName = "rms1";
        if(slot==1){
            saveName = "rms2";
        }else if(slot==2){
            saveName = "rms3";
        }

        byte[] data = new byte[4];
        for (int j = 0; j < 4; j++)
        {
            data[j] = 0; //初始化数据
        }
        try
        {
            this.saveStore = RecordStore.openRecordStore(saveName, true);
            // Taken as the id of the newest record, i.e. the next id minus one. This relies on
            // saveState leaving exactly one record in a store it has just recreated.
            stateRecordId = this.saveStore.getNextRecordID();
            if (stateRecordId > 0) {
                stateRecordId -= 1;
            }
            // An empty store gets a four-byte zero record, and no fields are read, so health, the
            // player stats and the arrays keep their current values.
            if (this.saveStore.getNumRecords() == 0)
            {
                stateRecordId = this.saveStore.addRecord(data, 0, data.length);
            }
            else if (this.saveStore.getRecordSize(stateRecordId) > data.length)
            {
                data = this.saveStore.getRecord(stateRecordId);
                ByteArrayInputStream byteIn = new ByteArrayInputStream(data);
                DataInputStream dataIn = new DataInputStream(byteIn);

                lockedExitTries = dataIn.readInt();
                attemptCount = dataIn.readInt();
                player.gold = dataIn.readInt();
                player.level = dataIn.readInt();
                player.exp = dataIn.readInt();
                player.hp = dataIn.readInt();
                player.maxHp = dataIn.readInt();
                player.attack = dataIn.readInt();
                player.defense = dataIn.readInt();
                player.mp = dataIn.readInt();
                player.maxMp = dataIn.readInt();
                player.strength = dataIn.readInt();
                player.agility = dataIn.readInt();
                player.vitality = dataIn.readInt();
                player.intellect = dataIn.readInt();
                player.spirit = dataIn.readInt();
                player.statPoints = dataIn.readInt();
                player.skillCount = dataIn.readInt();
                potionLevel = dataIn.readByte();
                player.soul = dataIn.readInt();
                hpPotions[0] = dataIn.readInt();
                mpPotions[0] = dataIn.readInt();
                currentMission.questId = dataIn.readByte();
                // The questId read here is used to build a fresh QuestData. The rest of the
                // current-mission fields then land in that new object, and its talkFlags length
                // decides how many booleans are read.
                byte questId = currentMission.questId;
                currentMission = new QuestData(questId);

                currentMission.progressGoal = dataIn.readByte();
                currentMission.progress = dataIn.readByte();
                for (int k = 0; k < currentMission.talkFlags.length; k++)
                    currentMission.talkFlags[k] = dataIn.readBoolean();
                currentMission.targetCounts[0] = dataIn.readByte();
                currentMission.stepIndex = dataIn.readByte();
                currentMission.completed = dataIn.readBoolean();
                for (int k = 0; k < missionCount; k++) //任务数量
                {
                    missions[k].questId = dataIn.readByte();
                    missions[k].progressGoal = dataIn.readByte();
                    missions[k].progress = dataIn.readByte();
                    for (int l = 0; l < missions[k].talkFlags.length; l++)
                        missions[k].talkFlags[l] = dataIn.readBoolean();
                    missions[k].unlocked = dataIn.readBoolean();
                    missions[k].completed = dataIn.readBoolean();
                    missions[k].targetCounts[0] = dataIn.readByte();
                    missions[k].stepIndex = dataIn.readByte();
                }
                int count=3;
                for (int k = 0; k < count; k++) {
                    equippedIds[k] = dataIn.readByte();
                }
                for (int k = 0; k < count; k++) {
                    equippedRarity[k] = dataIn.readByte();
                }
                for (int k = 0; k < count; k++) {
                    equippedLevels[k] = dataIn.readByte();
                }
                count = 36;
                for (int k = 0; k < count; k++) {
                    bagSlots[k] = dataIn.readByte();
                }
                for (int k = 0; k < count; k++) {
                    bagRarity[k] = dataIn.readByte();
                }
                for (int k = 0; k < count; k++) {
                    bagLevels[k] = dataIn.readByte();
                }
                for (int k = 0; k < count; k++) {
                    bankSlots[k] = dataIn.readByte();
                }
                for (int k = 0; k < count; k++) {
                    bankRarity[k] = dataIn.readByte();
                }
                for (int k = 0; k < count; k++) {
                    bankLevels[k] = dataIn.readByte();
                }

                dataIn.close();
                byteIn.close();
            }
            this.saveStore.closeRecordStore();
        }
        catch (Exception exception1)
        {
            try
            {
                this.saveStore.closeRecordStore();
            }
            catch (Exception exception2) {}
            System.out.println("DataLoad() exception");
        }
    }

    private void recordTime(int slot){
        clock = Calendar.getInstance();
        slotYears[slot] = clock.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so January is stored as 1.
        slotMonths[slot] = (byte)(clock.get(Calendar.MONTH)+1);
        slotDays[slot] = (byte) clock.get(Calendar.DAY_OF_MONTH);
        slotTimes[slot] = clock.getTime().toString();
        // This keeps characters 11 to 18 of Date.toString(), the HH:mm:ss part in the "EEE MMM dd
        // HH:mm:ss zzz yyyy" layout.
        slotTimes[slot] = slotTimes[slot].substring(11,19);
    }

    /**
     * Layout is int level, int year, byte month, byte day, then the UTF label. loadTime reads it
     * back in this order, putting the level into slotLevels. Any idx outside 1 or 2 uses "time1".
     */
    private void saveTime(int slot) {
        String saveName = "time1";
        if(slot==0){
            saveName = "time1";
        }else if(slot==1){
            saveName = "time2";
        }else  if(slot==2){
            saveName = "time3";
        }
        try
        {
            // As with the slot stores, deleting first leaves the reopened store empty, so
            // timeRecordId always comes from addRecord.
            RecordStore.deleteRecordStore(saveName);
        }
        catch (RecordStoreException recordstoreexception) {
            System.out.println("delete RMS "+saveName+" failure");
        }
        try
        {
            ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
            DataOutputStream dataOut = new DataOutputStream(byteOut);
            dataOut.writeInt(player.level);
            dataOut.writeInt(slotYears[slot]);
            dataOut.writeByte(slotMonths[slot]);
            dataOut.writeByte(this.slotDays[slot]);
            dataOut.writeUTF(slotTimes[slot]);

            this.timeStore = RecordStore.openRecordStore(saveName, true);
            byte[] data = byteOut.toByteArray();
            if (this.timeStore.getNumRecords() == 0) {
                timeRecordId = this.timeStore.addRecord(data, 0, data.length);
            } else {
                this.timeStore.setRecord(timeRecordId, data, 0, data.length);
            }
            this.timeStore.closeRecordStore();
            dataOut.close();
            byteOut.close();
        }
        catch (Exception exception1)
        {
            try {
                this.timeStore.closeRecordStore();
            } catch (Exception exception2) {
            }
            System.out.println("DataSave() "+saveName+"exception");
        }
    }

    private void loadTime(int slot) {
        String saveName = "time1";
        if(slot==0){
            saveName = "time1";
        }else if(slot==1){
            saveName = "time2";
        }else  if(slot==2){
            saveName = "time3";
        }
        byte[] data = new byte[4];
        for (int j = 0; j < 4; j++) {
            data[j] = 0;
        }
        try {
            this.timeStore = RecordStore.openRecordStore(saveName, true);
            timeRecordId = this.timeStore.getNextRecordID();
            if (timeRecordId > 0) {
                timeRecordId -= 1;
            }
            // A slot that was never saved gets a placeholder record. Its slotLevels, date and
            // label entries keep their current values.
            if (this.timeStore.getNumRecords() == 0) {
                timeRecordId = this.timeStore.addRecord(data, 0, data.length);
            } else if (this.timeStore.getRecordSize(timeRecordId) > data.length) {
                data = this.timeStore.getRecord(timeRecordId);
                ByteArrayInputStream byteIn = new ByteArrayInputStream(data);
                DataInputStream dataIn = new DataInputStream(byteIn);
                slotLevels[slot] = dataIn.readInt();
                slotYears[slot] = dataIn.readInt();
                slotMonths[slot] = dataIn.readByte();
                this.slotDays[slot] = dataIn.readByte();
                slotTimes[slot] = dataIn.readUTF();
                dataIn.close();
                byteIn.close();
            }
            this.timeStore.closeRecordStore();
        } catch (Exception exception1) {
            try {
                this.timeStore.closeRecordStore();
            } catch (Exception exception2) {
            }
            System.out.println("DataLoad() "+saveName+" exception");
        }
    }

    /**
     * stepIndex is the current step and indexes task.steps. Progress counters ("name
     * count/quota") are added only when the step is 1, and only for the listed states. State 14
     * shows three targets.
     */
    private String missionText(QuestData task, byte questId) {
        String s;
        s = task.steps[task.stepIndex];
        if (task.stepIndex > 0) {
            switch (questId) {
                case 2:
                case 4:
                case 5:
                case 8:
                case 9:
                case 11:
                case 12:
                case 13:
                case 15:
                case 17:
                case 19:
                case 20:
                    if (task.stepIndex == 1) {
                        s = task.steps[task.stepIndex] + "\n" + task.targetNames[0] + task.targetCounts[0] + "/" + task.targetQuotas[0];
                    }
                    break;
                case 21:
                case 22:
                case 24:
                case 25:
                    if (task.stepIndex == 1) {
                        s = task.steps[task.stepIndex] + "\n" + task.targetNames[0] + task.targetCounts[0] + "/" + task.targetQuotas[0];
                    }
                    break;
                case 14:
                    if (task.stepIndex == 1) {
                        s = task.steps[task.stepIndex] + "\n" + task.targetNames[0] + task.targetCounts[0] + "/" + task.targetQuotas[0] + "\n" + task.targetNames[1] + task.targetCounts[1] + "/" + task.targetQuotas[1] + "\n" + task.targetNames[2] + task.targetCounts[2] + "/" + task.targetQuotas[2];
                    }
                    break;
            }
        }
        return s;
    }

    /**
     * Returns 1 when state is one of the listed values and currentMission is at step 1. Every
     * other combination returns -1. State 14 is not in this list.
     */
    private byte findMissionSlot(byte questId) {
        byte result = -1;
        switch (questId) {
            case 2:
            case 4:
            case 5:
            case 8:
            case 9:
            case 11:
            case 12:
            case 13:
            case 15:
            case 17:
            case 19:
            case 20:
            case 21:
            case 22:
            case 24:
            case 25:
                if (currentMission.stepIndex == 1)
                    result = 1;
                break;
        }
        return result;
    }

    /**
     * Empty bag slots hold 0. The first loop fills the first empty slot with rewardItemIds[0].
     * Because that slot is no longer 0, the second loop puts rewardItemIds[1] into the next empty
     * one. If the bag is full, nothing is added and no message is shown.
     */
    private void applyReward(QuestData quest, byte questId) {
        for (int i = 0; i < bagSlots.length; i++) {
            if (bagSlots[i] == 0) {
                bagSlots[i] = quest.rewardItemIds[0];
                // For states not listed, bagRarity and bagLevels keep whatever the slot held
                // before.
                switch (questId) {
                    case 5:
                        bagRarity[i] = 31;
                        bagLevels[i] = 2;
                        break;
                    case 9:
                        bagRarity[i] = 20;
                        bagLevels[i] = 4;
                        break;
                    case 11:
                        bagRarity[i] = 22;
                        bagLevels[i] = 2;
                        break;
                    case 12:
                        bagRarity[i] = 35;
                        bagLevels[i] = 3;
                        break;
                    case 14:
                        bagRarity[i] = 24;
                        bagLevels[i] = 5;
                        break;
                }
                break;
            }
        }
        for (int i = 0; i < bagSlots.length; i++) {
            if (bagSlots[i] == 0) {
                bagSlots[i] = quest.rewardItemIds[1];
                switch (questId) {
                    case 3:
                        bagRarity[i] = 10;
                        bagLevels[i] = 2;
                        break;
                    case 7:
                        bagRarity[i] = 21;
                        bagLevels[i] = 2;
                        break;
                    case 8:
                        bagRarity[i] = 38;
                        bagLevels[i] = 2;
                        break;
                }
                break;
            }
        }
        // For quest ids below 21, goldOrSoulReward is added to gold. For all other quests it goes
        // to soul.
        if (quest.questId < 21) {
            player.gold += quest.goldOrSoulReward;
        } else {
            player.soul += quest.goldOrSoulReward;
        }
        player.exp += quest.expReward;
        // Below level 51 a level-up grants 17 points. At 51 or above only the cap message is set.
        if (tryLevelUp(player.level)) {
            if (player.level < 51) {
                player.addPoints(17);
                setHeaderText("升级为" + player.level);
            } else {
                setBannerText("已是最高等级");
            }
        }
        setBannerText("获得"+quest.expReward+"经验");
    }

	// 设置虚拟按键对应的动作与键值
	private void initButtonMapping() {
		if (compactLayout) {
			skillHotKeys[0] = 0;
			skillHotKeys[1] = 1;
			skillHotKeys[2] = 2;
			skillHotKeys[3] = 3;
			skillLevels[0] = 1;
			skillLevels[1] = 2;
			skillLevels[2] = 3;
			skillLevels[3] = 4;
		} else {
			skillHotKeys[0] = 2;
			skillHotKeys[1] = 1;
			skillHotKeys[2] = 3;
			skillHotKeys[3] = 4;
			skillHotKeys[4] = 5;
			skillHotKeys[5] = 0;
			skillLevels[0] = 3;
			skillLevels[1] = 4;
			skillLevels[2] = 5;
			skillLevels[3] = 6;
			skillLevels[4] = 7;
			skillLevels[5] = 8;
		}
	}

	// 初始化游戏资源，startMode决定执行哪个开始脚本
	private void initGame(byte startMode) {
		rightPadImage = loadImage("/rightpad.png");
		compactLayout = true;
		potionLevel = 1;
		hpPotions = new int[2];
		mpPotions = new int[2];
		// Index 0 is for the small keypad and 1 otherwise. compactLayout is set to true just above,
		// so only index 0 gets 5.
		hpPotions[compactLayout ? 0 : 1] = 5;
		mpPotions[compactLayout ? 0 : 1] = 5;
		// All four button arrays must match the lengths initButtonMapping writes, so compactLayout
		// must not change between here and that call.
		skillEnabled = new boolean[compactLayout ? 4 : 6];
		buttonTimers = new int[compactLayout ? 4 : 6];
		skillHotKeys = new byte[compactLayout ? 4 : 6];
		skillLevels = new byte[compactLayout ? 4 : 6];
		downArrowImage = loadImage("/darr.png");
		initButtonMapping();
		for (int i = 0; i < skillEnabled.length; i++) {
			skillEnabled[i] = true;
			buttonTimers[i] = 16;
		}
		skillIcons = new Image[compactLayout ? 4 : 6];
		for (int i = 0; i < skillIcons.length; i++) {
			// Gives "/jn0.png" upward for the small keypad and "/jnm0.png" upward otherwise.
			skillIcons[i] = loadImage(new StringBuffer().append("/jn").append(compactLayout ? "" : "m").append(i).append(".png").toString());
		}
		frameIcons = new Image[4];
		for (int i = 0; i < frameIcons.length; i++) {
			frameIcons[i] = loadImage(new StringBuffer().append("/f").append(i).append(".png").toString());
		}
		itemIcons = new Image[4];
		for (int i = 0; i < itemIcons.length; i++) {
			itemIcons[i] = loadImage(new StringBuffer().append("/i").append(i).append(".png").toString());
		}
		frameMillis = 40;
		tickCount = 0;
		skullAnim = new Actor2();
		skullAnim.load(new DataInputStream(getClass().getResourceAsStream("/kulou.dat")));
		skullImage = loadImage("/kulou.png");
		goldImage = loadImage("/gold.png");
		starImage = loadImage("/star.png");
		mpPotionIcon = loadImage("/350.png");
		hpPotionIcon = loadImage("/360.png");
		hpBarFill = loadImage("/hp.png");
		mpBarFill = loadImage("/mp.png");
		expBarFill = loadImage("/exp.png");
		barBackImage = loadImage("/back.png");
		hudHeadImage = loadImage("/head.png");
		// These images are static and loaded only once, so they survive repeated initGame calls.
		if (numberImage == null) {
			numberImage = loadImage("/number.png");
		}
		if (numberAltImage == null) {
			numberAltImage = loadImage("/number1.png");
		}
		initData();
		gameState = 5;
		nextVariableSlot = 0;
		variableCount = 0;
		// Replaces the static array with 7 empty slots each time, dropping earlier tasks.
		characters = new Stage[7];
		loadImages = new Image[2];
		for (int i = 0; i < loadImages.length; i++) {
			loadImages[i] = loadImage(new StringBuffer().append("/load").append(i).append(".png").toString());
		}
		whyImage = loadImage("/why");
		ohImage = loadImage("/oh");
		setMessage("");
		runLoopEnded = false;
		wrappedLines = null;
		dialogLoader = new DialogLoader("/m.pak");
		repaintLoading();
		dialogLoader.open();
		scriptPack = new DialogLoader("/co");
		cameraY = 0;
		cameraX = 0;
		currentMission = new QuestData(1);
		missions = new QuestData[missionCount];
		for (int i = 0; i < missionCount; i++) {
			// Missions are numbered from 21 upward, and currentMission uses 1.
			missions[i] = new QuestData(21 + i);
		}
		equippedIds = new byte[3];
		equippedRarity = new byte[3];
		equippedLevels = new byte[3];
		bagSlots = new byte[slotCount];
		bagRarity = new byte[slotCount];
		bagLevels = new byte[slotCount];
		bagStripIds = new byte[4];
		bankSlots = new byte[slotCount];
		bankRarity = new byte[slotCount];
		bankLevels = new byte[slotCount];
		// The static player survives reinitialisation and is appended at the current actorCount.
		// The sceneActors array holds 30, so actorCount must be below that. Its direction is 1 here and
		// 2 in loadMap.
		if (player == null) {
			player = new Actor(0, 0);
			player.camp = 1;
			sceneActors[actorCount++] = player;
			player.init();
			player.direction = 1;
		} else {
			sceneActors[actorCount++] = player;
		}
		// "/var.s" runs before the preload steps and before any start script.
		loadScript(scriptPack, "/var.s");
		for (int i = 0; i < scriptLineCount; i++) {
			runScript();
		}
		if (startMode == 0) {
			loadScript(scriptPack, "/start.s");
		} else if (startMode == 1) {
			restoreSaveSlot(menuCursor);
			// tasks[4] must be filled before this line, because the array was just replaced with
			// empty slots.
			characters[4].value = 1;
			loadScript(scriptPack, "/start1.s");
		} else if (startMode == 2) {
			loadScript(scriptPack, "/start3.s");
		} else if (startMode == 3) {
			loadScript(scriptPack, "/start4.s");
		}
		// Cleared only at the end, so a failure above leaves loading set.
		loading = false;
	}

	// 释放当前场景的角色和图片
	private void releaseScene() {
		for (int i = 0; i < actorCount; i++) {
			sceneActors[i] = null;
		}
		if (sceneLayerImage != null) {
			sceneLayerImage = null;
		}
		if (sceneBackdropImage != null) {
			sceneBackdropImage = null;
		}
		if (sceneTileImage != null) {
			sceneTileImage = null;
		}
		if (sceneObjectImage != null) {
			sceneObjectImage = null;
		}
		if (sceneDecorImage != null) {
			sceneDecorImage = null;
		}
		if (sceneEffectImage != null) {
			sceneEffectImage = null;
		}
		if (sceneNpcImage != null) {
			sceneNpcImage = null;
		}
		if (sceneDoorImage != null) {
			sceneDoorImage = null;
		}
		if (sceneItemImage != null) {
			sceneItemImage = null;
		}
		if (sceneIconImage != null) {
			sceneIconImage = null;
		}
		if (sceneFrameImage != null) {
			sceneFrameImage = null;
		}
		if (sceneBorderImage != null) {
			sceneBorderImage = null;
		}
		if (sceneShadowImage != null) {
			sceneShadowImage = null;
		}
		if (sceneLightImage != null) {
			sceneLightImage = null;
		}
		if (sceneFogImage != null) {
			sceneFogImage = null;
		}
		if (sceneWaterImage != null) {
			sceneWaterImage = null;
		}
		if (sceneSkyImage != null) {
			sceneSkyImage = null;
		}
		if (sceneGroundImage != null) {
			sceneGroundImage = null;
		}
		if (sceneWallImage != null) {
			sceneWallImage = null;
		}
		if (sceneFloorImage != null) {
			sceneFloorImage = null;
		}
		if (sceneRoofImage != null) {
			sceneRoofImage = null;
		}
		if (scenePropImage != null) {
			scenePropImage = null;
		}
		if (sceneMarkImage != null) {
			sceneMarkImage = null;
		}
		if (sceneSignImage != null) {
			sceneSignImage = null;
		}
		if (scenePortalImage != null) {
			scenePortalImage = null;
		}
		if (sceneTrapImage != null) {
			sceneTrapImage = null;
		}
		if (sceneChestImage != null) {
			sceneChestImage = null;
		}
		if (sceneBossImage != null) {
			sceneBossImage = null;
		}
		rightArrow = null;
		upArrow = null;
		downArrow = null;
		actorCount = 0;
		messages = null;
		messageIcons = null;
		System.gc();
		messages = new String[maxMessages];
		messageIcons = new Image[maxMessages];
		messageCount = 0;
	}

	public void collectGarbage() {
		System.gc();
	}

	/**
	 * Frees the current scene and sprites before the new pack replaces dialogLoader. open() is not
	 * called here.
	 */
	public void openPack(String packName) {
		releaseScene();
		clearSprites();
		dialogLoader = new DialogLoader(packName);
	}

	// 根据剧情编号准备剧情画面或开始游戏
	private void startStory(byte storyIndex) {
		this.currentStory = storyIndex;
		storyImages = new Image[2];
		if (storyIndex == 0) {
			if (rainImage == null) {
				rainImage = loadImage("/rain.png");
			}
			storyImages[0] = loadImage("/jq0.png");
			// Wrapping to screenWidth - 10 leaves 5 pixels on each side.
			wrappedLines = wrapText("\u4e9a\u65af.\u5e15\u897f\u51fa\u751f\u5728\u504f\u50fb\u7684\u83b1\u8499\u7279\u5c0f\u5c71\u6751\u91cc\uff0c\u4ece\u5c0f\u5c31\u662f\u5b64\u513f\u7684\u4ed6\u672c\u6765\u4ee5\u4e3a\u4e00\u751f\u90fd\u4f1a\u9ed8\u9ed8\u65e0\u95fb\u7684\u5446\u5728\u6751\u91cc\u8fc7\u5e73\u9759\u7684\u751f\u6d3b,\u8c01\u77e5\u56e0\u4e3a\u4e00\u4e2a\u8be1\u5f02\u8001\u5934\u7684\u51fa\u73b0\u800c\u6539\u53d8\u4e86\u4ed6\u7684\u4eba\u751f\uff0c\u5e76\u4e14\u8e0f\u4e0a\u4e86\u62ef\u6551\u8d77\u5965\u5c3c\u65af\u5e1d\u56fd\u7684\u5f81\u7a0b\u3002",
					screenWidth - 10, font, '\n');
		} else if (storyIndex == 1) {
			if (rainImage == null) {
				rainImage = loadImage("/rain.png");
			}
			storyImages[1] = loadImage("/jq1.png");
			wrappedLines = wrapText("\u683c\u5170\u8482\u4e9a\u5927\u9646\u4e0a\u518d\u6b21\u51fa\u9b54\u738b\u5e03\u9c81\u65af\u7684\u8ff9\u8c61\u3002\u5927\u9646\u96be\u5f97\u5e73\u9759\u4e86\u8fd1\u5343\u5e74\uff0c\u4e4b\u524d\u7684\u5723\u6218\u58eb\u5df2\u7ecf\u8f6e\u56de\u591a\u4e16\u3002\u4f46\u662f\u5343\u5e74\u524d\u7684\u90a3\u4e00\u6218\u4eff\u4f5b\u8fd8\u5728\u773c\u524d\uff0c\u5e03\u9c81\u65af\u7ed9\u8fd9\u7247\u5927\u9646\u5e26\u6765\u8fc7\u591a\u4e48\u5927\u7684\u4f24\u5bb3\uff01\u9b54\u738b\u7684\u5927\u519b\u5df2\u7ecf\u5f00\u59cb\u96c6\u7ed3\u3002\u8fd9\u6b21\u8fd8\u80fd\u5426\u51fa\u73b0\u4e0a\u6b21\u7684\u5947\u8ff9\uff0c\u4e00\u4e2a\u4eba\u7684\u6218\u6597\u5374\u6539\u53d8\u4e86\u6574\u4e2a\u4e16\u754c\u3002",
					screenWidth - 10, font, '\n');
		} else if (storyIndex == 2) {
			titleOptionImages = null;
			titleImage = null;
			titleBackgroundImages = null;
			System.gc();
			menuCursor = 0;
			initGame((byte) 2);
		} else if (storyIndex == 5) {
			titleOptionImages = null;
			titleImage = null;
			titleBackgroundImages = null;
			System.gc();
			menuCursor = 0;
			initGame((byte) 3);
		} else if (storyIndex == 3) {
			if (mapImage == null) {
				mapImage = loadImage("/ditu.png");
			}
			wrappedLines = wrapText("\u4e9a\u65af\u518d\u4e00\u6b21\u4ece\u68a6\u4e2d\u60ca\u9192\uff0c\u6700\u8fd1\u8fd9\u6837\u7684\u68a6\u8d8a\u6765\u8d8a\u9891\u7e41\u3002\u68a6\u5883\u4e2d\u7684\u6bcf\u4e00\u4e2a\u573a\u666f\u90fd\u662f\u90a3\u4e48\u7684\u771f\u5b9e\uff0c\u4eff\u4f5b\u90fd\u66fe\u7ecf\u7ecf\u5386\u8fc7\u3002\u68a6\u4e2d\u7684\u90a3\u4e2a\u9690\u85cf\u5728\u9ed1\u6697\u4e2d\u7684\u53c8\u662f\u4ec0\u4e48\u4eba\u3002\u5728\u4ed6\u7684\u8eab\u4e0a\u6563\u53d1\u7740\u9ed1\u6697\u4e0e\u6b7b\u4ea1\u7684\u6c14\u606f\uff0c\u8ba9\u4eba\u65e0\u6cd5\u547c\u5438\u3002\u96be\u9053\u662f\u8981\u53d1\u751f\u5927\u4e8b\u60c5\u7684\u524d\u5146\uff0c\u591a\u60f3\u4e5f\u65e0\u610f\u4e49\uff0c\u8be5\u53d1\u751f\u7684\u603b\u4f1a\u53d1\u751f\u7684\uff0c\u73b0\u5728\u6293\u7d27\u65f6\u95f4\u4fee\u70bc\u5427\uff01\u8981\u662f\u7761\u8fc7\u5934\u4e86\uff0c\u6211\u53c8\u8981\u88ab\u8001\u5e08\u7f5a\u4e86\uff01\u53ea\u6709\u505a\u597d\u5145\u8db3\u7684\u51c6\u5907\u5c31\u80fd\u89e3\u51b3\u4e00\u5207\u7684\u96be\u9898\u3002\u68a6\u4e2d\u7684\u9ed1\u6697\u529b\u91cf\u6765\u5427\uff01\u6211\u5df2\u7ecf\u51c6\u5907\u597d\u4f60\u7684\u6311\u6218\u4e86\uff01",
					screenWidth - 10, font, '\n');
		} else if (storyIndex == 4) {
			initGame((byte) 0);
		}
		// Runs after every branch, including those that call initGame. It overrides the frameMillis
		// 40 set there and leaves screenState at -2.
		frameMillis = 50;
		// Text starts just below the bottom edge of the screen.
		textScrollY = screenHeight;
		frameTicks = 0;
		blindWidth = 16;
		cursorHeight = 16;
		screenState = -2;
	}

	// 从资源包读取地图数据并建立地图缓冲
	public boolean loadMap(String mapName, String tileImageName) {
		cameraY = 0;
		cameraX = 0;
		// Set before any data is read, so it stays true even if reading fails.
		mapRedrawPending = true;
		// releaseScene resets actorCount, so it must run before the player is added to slot 0.
		// clearSprites nulls tileSheet, so loadTileImage must come after it.
		releaseScene();
		clearSprites();
		System.gc();
		lastActorId = 0;
		tickCount = 0;
		if (player == null) {
			player = new Actor(0, 0);
			player.camp = 1;
			sceneActors[actorCount++] = player;
			player.init();
			player.direction = 2;
		} else {
			sceneActors[actorCount++] = player;
		}
		// Must be zero before readEntry's data is parsed, because every read below advances it.
		readOffset = 0;
		loadTileImage(tileImageName);
		byte[] data = dialogLoader.readEntry(mapName);
		// The header is four signed bytes, so any value above 127 reads as negative. Cells are
		// stored row by row with tile and flag interleaved, but the arrays are indexed
		// [column][row].
		mapCols = data[readOffset++];
		mapRows = data[readOffset++];
		tileWidth = data[readOffset++];
		tileHeight = data[readOffset++];
		tileIds = new byte[mapCols][mapRows];
		overlayLayer = new byte[mapCols][mapRows];
		for (int row = 0; row < mapRows; row++) {
			for (int col = 0; col < mapCols; col++) {
				tileIds[col][row] = data[readOffset++];
				overlayLayer[col][row] = data[readOffset++];
			}
		}
		byte eventTotal = data[readOffset++];
		eventNames = new String[eventTotal];
		eventIds = new int[eventTotal];
		for (int i = 0; i < eventTotal; i++) {
			// The event id is a big-endian 16-bit value. The high byte keeps its sign and the low
			// byte is masked, so bytes 0x01,0x2C give 300 and a high byte of 0x80 or more gives a
			// negative id.
			int id = data[readOffset++] << 8 | data[readOffset++] & 0xff;
			byte length = data[readOffset++];
			eventIds[i] = id;
			// The name length is a signed byte. The bytes are decoded with the platform default
			// encoding.
			eventNames[i] = new String(data, readOffset, length);
			readOffset += length;
		}
		this.mapName = tileImageName;
		// If the screen is narrower than one tile, the count stays 0. Otherwise one extra column
		// covers a partly shown tile, so 240 / 16 = 15 becomes 16.
		if (screenWidth / tileWidth == 0) {
			visibleColumns = screenWidth / tileWidth;
		} else {
			visibleColumns = screenWidth / tileWidth + 1;
		}
		if (screenHeight / tileHeight == 0) {
			bufferRows = screenHeight / tileHeight;
		} else {
			bufferRows = screenHeight / tileHeight + 1;
		}
		if (mapBuffer == null) {
			// Each cell is 16 pixels (<< 4), with one spare column and row, and + binds before <<.
			// With 16 visible columns the width is 17 << 4 = 272. Both buffers are created only
			// once, so later maps reuse the first sizes.
			mapBuffer = Image.createImage(visibleColumns + 1 << 4, bufferRows + 1 << 4);
		}
		if (rowBuffer == null) {
			rowBuffer = Image.createImage(visibleColumns + 1 << 4, tileHeight);
		}
		mapGraphics = mapBuffer.getGraphics();
		rowGraphics = rowBuffer.getGraphics();
		// Counts only whole tiles. A 128x64 sheet with 16x16 tiles gives 8 * 4 = 32.
		tileCount = tileSheet.getWidth() / tileWidth * (tileSheet.getHeight() / tileHeight);
		return true;
	}

	/**
	 * Sets screenState to -127 before anything is released. Loading uses gameState 3 here, where
	 * initGame uses 5. Level 2 opens pack "/2" and runs its "/1.s".
	 */
	private void loadLevel(int level) {
		screenState = -127;
		releaseScene();
		clearSprites();
		loadImages = new Image[2];
		for (int i = 0; i < loadImages.length; i++) {
			loadImages[i] = loadImage(new StringBuffer().append("/load").append(i).append(".png").toString());
		}
		loadProgress = 0;
		gameState = 3;
		openPack(new StringBuffer().append("/").append(level).toString());
		loadScript(dialogLoader, "/1.s");
		System.out.println("xxxxxx");
	}

	/**
	 * Only the first effectCount slots are cleared. Also drops tileSheet, so a new tile image must
	 * be loaded afterwards.
	 */
	public void clearSprites() {
		for (int i = 0; i < effectCount; i++) {
			effects[i] = null;
		}
		effectCount = 0;
		tileSheet = null;
		System.gc();
	}

	public void loadTileImage(String path) {
		tileSheet = loadImage(path);
	}

	// 把设备键值转换为统一的游戏键值
	public int mapGameKey(int keyCode) {
		int gameKey;
		switch (keyCode) {
			case -7:
				gameKey = -7;
				break;
			case -6:
			case -5:
			case 53:
				gameKey = -5;
				break;
			case -4:
			case 54:
				gameKey = -4;
				break;
			case -3:
			case 52:
				gameKey = -3;
				break;
			case -2:
			case 56:
				gameKey = -2;
				break;
			case -1:
			case 50:
				gameKey = -1;
				break;
			default:
				gameKey = -1;
				break;
		}
		return gameKey;
	}

	public void keyPressed(int keyCode) {
		// In state 5 a key press only dismisses the screen. keyDown and lastKey stay unchanged.
		if (screenState == 5) {
			dismissScreen();
			return;
		}
		replayFlag = true;
		// lastKey stores the translated key, but handleKey receives the raw code.
		lastKey = mapGameKey(keyCode);
		handleKey(keyCode);
	}

    /**
     * The key handler of every screen. Codes are normalised by mapKey: arrows or 2/4/6/8 move,
     * 5/fire or the left soft key confirm, the right soft key goes back.
     */
    private void handleKey(int keyCode) {
        int code = mapKey(keyCode);
        if (!handleStartKey(code) && !handlePlayKey(code) && !handleCardKey(code)) {
            handleStoreKey(code);
        }
    }

    private static boolean isLeft(int code) {
        return code == -3 || code == 52;
    }

    private static boolean isRight(int code) {
        return code == -4 || code == 54;
    }

    private static boolean isOk(int code) {
        return code == -5 || code == 53 || code == -6;
    }

    /** Start-up prompts, opening pictures and the main menu. */
    private boolean handleStartKey(int code) {
        switch (screenState) {
            case 102:
                if (code == -6) {
                    musicOn = 1;
                    playMusic(0);
                } else if (code == -7) {
                    musicOn = 0;
                } else {
                    return true;
                }
                screenState = -90;
                break;
            case -90:
                if (isOk(code)) {
                    loadCgImages();
                } else if (code == -7) {
                    loadMenuImages();
                    screenState = 2;
                }
                break;
            case 104:
                if (code == -7) {
                    cgImages = null;
                    reloadMenu();
                    screenState = 2;
                }
                break;
            case 2:
                if (isUpKey(code) || isLeft(code)) {
                    menuCursor = (menuCursor + 5) % 6;
                } else if (isDownKey(code) || isRight(code)) {
                    menuCursor = (menuCursor + 1) % 6;
                } else if (isOk(code)) {
                    chooseMainMenu();
                } else if (code == -7) {
                    screenState = 122;
                }
                break;
            default:
                return false;
        }
        return true;
    }

    /** Text, story and tutorial pages, map play, script dialogs, death, hot keys, save and load. */
    private boolean handlePlayKey(int code) {
        switch (screenState) {
            case 3:
            case 44:
            case -120:
                // held up/down scroll the text in paint; confirm or back leaves the page
                if (isUpKey(code)) {
                    upKeyHeld = true;
                } else if (isDownKey(code)) {
                    downKeyHeld = true;
                } else if (isOk(code) || code == -7) {
                    leaveTextPage();
                }
                return true;
            case 111:
                if (code == -6) {
                    ARPGMIDlet.openUrl("http://games.example");
                } else if (code == -7) {
                    screenState = 2;
                }
                return true;
            case 122:
                if (code == -6) {
                    ARPGMIDlet.openUrl("http://games.example");
                } else if (code == -7) {
                    // run() ends its loop and closes the MIDlet
                    running = false;
                }
                return true;
            case -2:
                if (isUpKey(code)) {
                    upKeyHeld = true;
                } else if (isDownKey(code)) {
                    downKeyHeld = true;
                } else if (code == -7) {
                    skipStoryPage();
                }
                return true;
            case 109:
                if (code == -7) {
                    skipTutorial();
                }
                return true;
            case 6:
                playMapKey(code);
                return true;
            case 8:
                // two lines per page; after the last page the waiting script goes on
                if (isOk(code)) {
                    if (dialogPage < (wrappedLines.length - 1) / 2) {
                        dialogPage++;
                    } else {
                        dialogPage = 0;
                        screenState = 6;
                        setScriptState(3);
                    }
                }
                return true;
            case 30:
                screenState = 6;
                return true;
            case 13:
            case -74:
                // no keys: paint moves the death screen on to 112, run() saves and moves to 96
                return true;
            case 112:
                if (isUpKey(code) || isDownKey(code)) {
                    scrollByKey(code);
                } else if (code == -6) {
                    // revive in place: free for VIP, otherwise one SMS that also gives 2000 gold
                    if (creditLevel == 3 || sendCharge(chargeCodeA)) {
                        revive();
                    }
                } else if (code == -7) {
                    returnToTown();
                }
                return true;
            case 46:
                // the skill whose hot key is set; the chosen key (1, 3, 7, 9) is set in 40
                if (isLeft(code) || isRight(code)) {
                    menuCursor = (menuCursor + (isLeft(code) ? skillHotKeys.length - 1 : 1)) % skillHotKeys.length;
                } else if (isOk(code)) {
                    rowIndex = skillHotKeys[menuCursor];
                    screenState = 40;
                } else if (code == -7) {
                    buildGameMenu();
                    menuCursor = 2;
                }
                return true;
            case 40:
                if (isLeft(code) || isRight(code)) {
                    rowIndex = (rowIndex + (isLeft(code) ? hotKeyDigits.length - 1 : 1)) % hotKeyDigits.length;
                } else if (isOk(code)) {
                    setHotKey();
                } else if (code == -7) {
                    screenState = 46;
                }
                return true;
            case 4:
            case 127:
                screenState = returnState;
                return true;
            case -40:
                if (isUpKey(code) || isDownKey(code)) {
                    menuCursor = (menuCursor + (isUpKey(code) ? 2 : 1)) % 3;
                } else if (isOk(code)) {
                    if (menuCursor > 0 && !vipLevel) {
                        offerSaveSlots();
                    } else if (slotFilled[menuCursor] == 1) {
                        screenState = -41;
                    } else {
                        startSave(menuCursor);
                    }
                } else if (code == -7) {
                    leaveSaveList();
                }
                return true;
            case -41:
                if (isOk(code)) {
                    startSave(menuCursor);
                } else if (code == -7) {
                    screenState = -40;
                }
                return true;
            case 96:
                slotFilled[savingSlot] = 1;
                slotLevels[savingSlot] = player.level;
                // the save latch is also the loading screen's tip latch (9): clear it again
                screenLatch = false;
                leaveSaveList();
                return true;
            case -34:
                if (isUpKey(code) || isDownKey(code)) {
                    menuCursor = (menuCursor + (isUpKey(code) ? 2 : 1)) % 3;
                } else if (isOk(code)) {
                    if (slotFilled[menuCursor] == 1) {
                        // continue: a fresh hero, then initGame loads slot menuCursor into it
                        player = null;
                        initGame((byte) 1);
                    } else if (menuCursor > 0 && !vipLevel) {
                        offerSaveSlots();
                    }
                } else if (code == -7) {
                    screenState = 2;
                }
                return true;
        }
        return false;
    }

    /**
     * Map play. Walking keys set the held flags that updateInput reads and keyReleased clears;
     * 5 talks to an NPC next to the hero, or else attacks.
     */
    private void playMapKey(int code) {
        if (isUpKey(code)) {
            upKeyHeld = true;
        } else if (isDownKey(code)) {
            downKeyHeld = true;
        } else if (isLeft(code)) {
            leftKeyHeld = true;
        } else if (isRight(code)) {
            rightKeyHeld = true;
        } else if (code == -5 || code == 53) {
            if (gameState == 5) {
                isHeroInArea(0, mapCols - 1, 0, mapRows - 1);
            }
            // no talk, no service menu opened: attack
            attackPressed = gameState == 5 && screenState == 6;
        } else if (code == 49) {
            onePressed = true;
        } else if (code == 51) {
            threePressed = true;
        } else if (code == 55) {
            sevenPressed = true;
        } else if (code == 57) {
            ninePressed = true;
        } else if (code == 42) {
            starPressed = true;
        } else if (code == 48) {
            zeroPressed = true;
        } else if (code == 35) {
            poundPressed = true;
        } else if (code == -6 && gameState == 5) {
            openCardMenu();
        } else if (code == -7 && gameState == 5) {
            showDialog(0);
        }
    }

    /** Help and customer service return to the system menu in a game, to the title otherwise. */
    private void leaveTextPage() {
        if (screenState == -120) {
            // the game is cleared: back to the title as the system menu does
            clearWorld(false);
            reloadMenu();
        } else if (actorCount > 0) {
            buildGameMenu();
            menuCursor = 3;
        } else {
            screenState = 2;
        }
    }

    /** Ends a story page at once, with the page that paint would start at its end. */
    private void skipStoryPage() {
        if (currentStory == 0) {
            startStory((byte) 2);
        } else if (currentStory == 1) {
            startStory((byte) 5);
        } else if (currentStory == 3) {
            startStory((byte) 4);
        }
    }

    /** Ends the tutorial page at once, as paint does when the page has run its course. */
    private void skipTutorial() {
        String script = tutorialPage == 0 ? "/t91.s" : tutorialPage == 1 ? "/t92.s" : "/t70.s";
        if (cardImage == null) {
            cardImage = loadImage("/pro.png");
        }
        tutorialTicks = 0;
        tutorialItem = 0;
        tutorialPage = 0;
        screenState = 6;
        loadScript(dialogLoader, script);
    }

    /** Revive in place after the death offer. */
    private void revive() {
        player.hp = player.maxHp;
        player.mp = player.maxMp;
        if (creditLevel != 3) {
            player.gold += 2000;
        }
        invincibleTicks = 40;
        updatePlayerAnimation();
        screenState = 6;
    }

    /**
     * Back to town after death, losing a tenth of the gold and of the experience gained in the
     * current level. loadLevel prepares the loading screen; the continue script then brings the
     * hero to the stone tablet of the town (the level script would use the last map's position).
     */
    private void returnToTown() {
        player.gold -= player.gold / 10;
        player.exp -= (player.exp - expForLevel(player.level - 1)) / 10;
        player.hp = player.maxHp;
        updatePlayerAnimation();
        loadLevel(1);
        loadScript(scriptPack, "/start1.s");
    }

    /** Binds the skill menuCursor to key rowIndex; the skill on that key takes the old key. */
    private void setHotKey() {
        returnState = 40;
        if (menuCursor >= player.skillCount) {
            showPopup(50);
            return;
        }
        for (int i = 0; i < skillHotKeys.length; i++) {
            if (skillHotKeys[i] == rowIndex) {
                skillHotKeys[i] = skillHotKeys[menuCursor];
            }
        }
        skillHotKeys[menuCursor] = (byte) rowIndex;
        showPopup(30);
    }

    /** Offer of the two locked save slots, over the save or load list. */
    private void offerSaveSlots() {
        wrappedLines = wrapText(smsText("拥有三个存档，可以让您更加方便的进入您想要去的游戏领域。", 1), screenWidth - 10, font, '\n');
        screenState = -71;
    }

    /** run() writes the slot while -74 shows, and saveState moves on to 96. */
    private void startSave(int slot) {
        savingSlot = activeSaveSlot = slot;
        recordTime(slot);
        frameTicks = 0;
        screenLatch = false;
        screenState = -74;
    }

    /** Back from the save list to its opener (returnState), on the entry that opened it. */
    private void leaveSaveList() {
        if (returnState == 55) {
            openServiceMenu((byte) 55);
            menuCursor = 1;
        } else {
            openStoreMenu(returnState, 4);
        }
    }

    /** The card menu and its screens, NPC service menus, shops, bank, potions, skills, fusion. */
    private boolean handleCardKey(int code) {
        switch (screenState) {
            case 15:
                cardMenuKey(code);
                break;
            case 11:
                systemMenuKey(code);
                break;
            case 103:
                if (isOk(code)) {
                    musicOn ^= 1;
                    if (musicOn == 1) {
                        playMusic(getAreaMusicTrack());
                    } else {
                        stopMusic();
                    }
                } else if (code == -7) {
                    screenState = 11;
                }
                break;
            case 16:
                attributeKey(code);
                break;
            case 17:
            case 81:
                slotScreenKey(code);
                break;
            case 19:
            case 57:
            case 67:
            case 69:
                gridKey(code);
                break;
            case -10:
            case -11:
            case -13:
            case -16:
            case -18:
            case -20:
            case -22:
            case -24:
                optionKey(code);
                break;
            case 21:
                questKey(code);
                break;
            case 23:
            case 53:
            case 54:
            case 55:
            case 56:
            case 58:
            case 61:
                serviceMenuKey(code);
                break;
            case 22:
            case 24:
            case 25:
                if (code == -7) {
                    openServiceMenu((byte) 53);
                } else if (isOk(code)) {
                    showPopupAndReturn(70);
                } else if (screenState == 22 && (isLeft(code) || isRight(code))) {
                    tabIndex = isRight(code) ? 1 : 0;
                } else {
                    rowIndex = cycle(rowIndex, 3, isUpKey(code), isDownKey(code));
                }
                break;
            case -70:
                if (isOk(code)) {
                    buyItem();
                } else if (code == -7) {
                    screenState = returnState;
                }
                break;
            case 65:
            case 66:
                potionKey(code);
                break;
            case 92:
                if (isOk(code)) {
                    upgradePotions();
                } else if (code == -7) {
                    backToPotionSeller();
                }
                break;
            case 93:
            case 94:
            case 95:
                showDialog(2);
                break;
            case 74:
                if (isOk(code)) {
                    resetStats();
                } else if (code == -7) {
                    openServiceMenu((byte) 55);
                }
                break;
            case 39:
                skillKey(code);
                break;
            case -12:
            case -14:
            case -17:
            case -19:
            case -21:
            case -23:
            case -25:
            case -4:
            case 7:
            case 12:
            case 14:
            case 18:
            case 26:
            case 28:
            case 31:
            case 32:
            case 33:
            case 34:
            case 35:
            case 36:
            case 37:
            case 41:
            case 68:
            case 70:
            case 71:
            case 72:
            case 73:
            case 75:
            case 76:
            case 78:
            case 79:
            case 80:
            case 99:
                // item views and result popups: any key goes back to the screen they came from
                screenState = returnState;
                break;
            default:
                return false;
        }
        return true;
    }

    /** A wrapping cursor over count entries, one step back or forward. */
    private static int cycle(int value, int count, boolean back, boolean forward) {
        return back ? (value + count - 1) % count : forward ? (value + 1) % count : value;
    }

    /** A result popup that returns to the current screen. */
    private void showPopupAndReturn(int type) {
        returnState = screenState;
        showPopup(type);
    }

    /** The first empty cell (id 0), or -1. */
    private static int firstEmpty(byte[] ids) {
        for (int i = 0; i < ids.length; i++) {
            if (ids[i] == 0) {
                return i;
            }
        }
        return -1;
    }

    /** Moves an item (id, grade, level) from cell i of one set of arrays to cell j of another. */
    private static void moveItem(byte[] ids, byte[] grades, byte[] levels, int i, byte[] toIds, byte[] toGrades, byte[] toLevels, int j) {
        toIds[j] = ids[i];
        toGrades[j] = grades[i];
        toLevels[j] = levels[i];
        ids[i] = grades[i] = levels[i] = 0;
    }

    private void cardMenuKey(int code) {
        if (isUpKey(code) || isDownKey(code)) {
            menuCursor = cycle(menuCursor, 6, isUpKey(code), isDownKey(code));
            setBannerText(menuItems[menuCursor]);
        } else if (code == -7) {
            screenState = 6;
        } else if (isOk(code)) {
            switch (menuCursor) {
                case 0:
                    portraitImage = loadImage("/h0.png");
                    plusImage = player.statPoints > 0 ? loadImage("/plus.png") : null;
                    screenState = 16;
                    break;
                case 1:
                    openSlotScreen(17);
                    break;
                case 2:
                    openGrid(19);
                    break;
                case 3:
                    menuCursor = pageIndex = 0;
                    buildQuestPage();
                    screenState = 21;
                    break;
                case 4:
                    buildGameMenu();
                    break;
                default:
                    screenState = 122;
                    break;
            }
        }
    }

    private void systemMenuKey(int code) {
        if (code == -7) {
            screenState = 6;
        } else if (isOk(code)) {
            switch (menuCursor) {
                case 0:
                    screenState = 6;
                    break;
                case 1:
                    screenState = 103;
                    break;
                case 2:
                    menuCursor = 0;
                    screenState = 46;
                    break;
                case 3:
                    showText(helpMessages[0], 3);
                    break;
                case 4:
                    if (dirty) {
                        returnState = 11;
                        menuCursor = 0;
                        screenState = -40;
                    } else {
                        offerSaveAnywhere();
                    }
                    break;
                default:
                    clearWorld(false);
                    reloadMenu();
                    break;
            }
        } else {
            menuCursor = cycle(menuCursor, 6, isUpKey(code), isDownKey(code));
        }
    }

    /** Attributes: while there are points to spend, the cursor picks 力 敏 体 (left) or 智 精 (right). */
    private void attributeKey(int code) {
        if (code == -7) {
            openCardMenu();
        } else if (plusImage != null) {
            if (isOk(code)) {
                raiseStat(menuCursor, 1);
                if (player.statPoints == 0) {
                    plusImage = null;
                }
            } else if (isLeft(code) || isRight(code)) {
                menuCursor = menuCursor < 3 ? Math.min(menuCursor + 3, 4) : menuCursor - 3;
            } else {
                menuCursor = cycle(menuCursor, 5, isUpKey(code), isDownKey(code));
            }
        }
    }

    /**
     * Raises stat 0 力, 1 敏, 2 体, 3 智 or 4 精 by n points taken from statPoints, with the value
     * the attribute screen says it drives (智 is read directly by the spell damage).
     */
    private void raiseStat(int stat, int n) {
        player.statPoints -= n;
        switch (stat) {
            case 0:
                player.strength += n;
                player.attack += 2 * n;
                break;
            case 1:
                player.agility += n;
                player.defense += n;
                break;
            case 2:
                player.vitality += n;
                player.maxHp += 10 * n;
                break;
            case 3:
                player.intellect += n;
                break;
            default:
                player.spirit += n;
                player.maxMp += 5 * n;
                break;
        }
    }

    /** Stat reset at the stone tablet: every point above the start value 5 goes back to statPoints. */
    private void resetStats() {
        int cost = (player.strength + player.intellect + player.spirit + player.vitality + player.agility + 1) * 400 + 4000;
        if (equippedIds[0] != 0 || equippedIds[1] != 0 || equippedIds[2] != 0) {
            showPopupAndReturn(34);
        } else if (player.gold < cost) {
            showPopupAndReturn(23);
        } else {
            player.gold -= cost;
            int[] stats = {player.strength, player.agility, player.vitality, player.intellect, player.spirit};
            for (int i = 0; i < stats.length; i++) {
                raiseStat(i, 5 - stats[i]);
            }
            player.hp = Math.min(player.hp, player.maxHp);
            player.mp = Math.min(player.mp, player.maxMp);
            showPopupAndReturn(22);
        }
    }

    /** Equipment (17: three slots) or fusion (81: two inputs), with the 4-cell bag strip below. */
    private void openSlotScreen(int state) {
        rowIndex = cursorIndex = scrollRow = 0;
        copySlotChunk(0);
        screenState = (byte) state;
        showSlotInfo();
    }

    /** Shows the item under the cursor: a slot (rowIndex below the slot count) or a strip cell. */
    private void showSlotInfo() {
        int slots = screenState == 17 ? 3 : 2;
        if (rowIndex < slots) {
            showItemInfo(screenState == 17 ? equippedIds : fusionIds, rowIndex);
        } else {
            showItemInfo(bagSlots, cursorIndex);
        }
    }

    /** Equipment 17 and fusion 81: U goes to the slots, D to the bag strip, L/R move inside. */
    private void slotScreenKey(int code) {
        int slots = screenState == 17 ? 3 : 2;
        byte[] ids = screenState == 17 ? equippedIds : fusionIds;
        if (code == -7 && screenState == 17) {
            openCardMenu();
        } else if (code == -7) {
            // the fusion inputs go back to the bag
            for (int i = 0; i < 2; i++) {
                if (fusionIds[i] > 0) {
                    moveItem(fusionIds, fusionRarity, fusionLevels, i, bagSlots, bagRarity, bagLevels, firstEmpty(bagSlots));
                }
            }
            screenState = 6;
        } else if (code == -6 && screenState == 81 && fusionIds[0] > 0 && fusionIds[1] > 0) {
            fuseItems();
        } else if (isOk(code)) {
            if (rowIndex < slots && ids[rowIndex] > 0) {
                openOptions(screenState == 17 ? "卸下" : "取出", "查看", screenState == 17 ? -10 : -24);
            } else if (rowIndex >= slots && bagSlots[cursorIndex] > 0) {
                openOptions(screenState == 17 ? "装备" : "放入", "查看", screenState == 17 ? -11 : -22);
            }
        } else {
            if (isUpKey(code)) {
                rowIndex = 0;
            } else if (isDownKey(code)) {
                rowIndex = slots;
            } else if (rowIndex < slots) {
                rowIndex = cycle(rowIndex, slots, isLeft(code), isRight(code));
            } else {
                if (isLeft(code) && cursorIndex > 0) {
                    cursorIndex--;
                } else if (isRight(code) && cursorIndex < slotCount - 1) {
                    cursorIndex++;
                }
                scrollRow = Math.max(Math.min(scrollRow, cursorIndex), cursorIndex - 3);
                copySlotChunk(scrollRow);
            }
            showSlotInfo();
        }
    }

    /** Bag 19, bank deposit 57, bank withdraw 69 (the bank cells) and sell 67: a 4x4 grid from row scrollRow. */
    private void openGrid(int state) {
        cursorIndex = scrollRow = 0;
        screenState = (byte) state;
        showGrid();
    }

    private void showGrid() {
        if (screenState == 69) {
            copySavedChunk(scrollRow * 4);
            showItemInfo(bankSlots, cursorIndex);
        } else {
            copyInventoryChunk(scrollRow * 4);
            showItemInfo(bagSlots, cursorIndex);
        }
    }

    private void gridKey(int code) {
        if (code == -7 && screenState == 19) {
            openCardMenu();
        } else if (code == -7) {
            screenState = 6;
        } else if (isOk(code)) {
            if (gridPageIds[cursorIndex - scrollRow * 4] > 0) {
                if (screenState == 19) {
                    openOptions("查看", "丢弃", -13);
                } else if (screenState == 57) {
                    openOptions("存入", "查看", -16);
                } else if (screenState == 69) {
                    openOptions("取出", "查看", -18);
                } else {
                    openOptions("出售", "查看", -20);
                }
            }
        } else {
            if (isLeft(code) && cursorIndex > 0) {
                cursorIndex--;
            } else if (isRight(code) && cursorIndex < 35) {
                cursorIndex++;
            } else if (isUpKey(code) && cursorIndex > 3) {
                cursorIndex -= 4;
            } else if (isDownKey(code) && cursorIndex < 32) {
                cursorIndex += 4;
            }
            scrollRow = Math.max(Math.min(scrollRow, cursorIndex / 4), cursorIndex / 4 - 3);
            showGrid();
        }
    }

    /** Opens an option box over the current screen, which returnState keeps to return to. */
    private void openOptions(String first, String second, int state) {
        optionLines = new String[] {first, second};
        menuCursor = 0;
        returnState = screenState;
        screenState = (byte) state;
    }

    /** The option boxes of equipment, bag, bank, sell and fusion: 查看 shows the item, the other entry acts. */
    private void optionKey(int code) {
        if (code == -7) {
            screenState = returnState;
        } else if (isUpKey(code) || isDownKey(code)) {
            menuCursor ^= 1;
        } else if (isOk(code) && menuCursor == (screenState == -13 ? 0 : 1)) {
            screenState = (byte) (screenState == -10 ? -12 : screenState - 1);
        } else if (isOk(code)) {
            int popup = useOption(screenState);
            screenState = returnState;
            if (screenState == 17 || screenState == 81) {
                showSlotInfo();
            } else {
                showGrid();
            }
            if (popup > 0) {
                showPopup(popup);
            }
        }
    }

    /** Carries out the acting entry of an option box; returns the popup type to show, or 0. */
    private int useOption(int box) {
        int cell = cursorIndex;
        switch (box) {
            case -10:
                return unequipItem(rowIndex) ? 0 : 26;
            case -11:
                if (statTable[bagSlots[cell] - 1][0] == 2) {
                    return 24;
                }
                return (statTable[bagSlots[cell] - 1][1] == 1 ? equipAccessory(cell - scrollRow) : equipWeaponOrArmor(cell - scrollRow)) ? 0 : 25;
            case -20:
                player.gold += statTable[bagSlots[cell] - 1][6] * 50;
                // the sold item leaves the bag as a dropped one does
            case -13:
                bagSlots[cell] = bagRarity[cell] = bagLevels[cell] = 0;
                compactSlots();
                return box == -20 ? 16 : 0;
            case -16:
                if (firstEmpty(bankSlots) < 0) {
                    return 19;
                }
                moveItem(bagSlots, bagRarity, bagLevels, cell, bankSlots, bankRarity, bankLevels, firstEmpty(bankSlots));
                compactSlots();
                return 18;
            case -18:
                if (firstEmpty(bagSlots) < 0) {
                    return 21;
                }
                moveItem(bankSlots, bankRarity, bankLevels, cell, bagSlots, bagRarity, bagLevels, firstEmpty(bagSlots));
                return 20;
            case -22:
                if (fusionIds[0] > 0 && fusionIds[1] > 0) {
                    return 7;
                }
                moveItem(bagSlots, bagRarity, bagLevels, cell, fusionIds, fusionRarity, fusionLevels, fusionIds[0] > 0 ? 1 : 0);
                compactSlots();
                return 0;
            default:
                moveItem(fusionIds, fusionRarity, fusionLevels, rowIndex, bagSlots, bagRarity, bagLevels, firstEmpty(bagSlots));
                copySlotChunk(scrollRow);
                return 0;
        }
    }

    /** Quest log: `*` switches main and side quests, L/R page the side quests, U/D held scroll. */
    private void questKey(int code) {
        if (code == -7) {
            openCardMenu();
        } else if (code == 42) {
            menuCursor ^= 1;
            buildQuestPage();
        } else if (menuCursor == 1 && (isLeft(code) || isRight(code))) {
            pageIndex = cycle(pageIndex, missions.length, isLeft(code), isRight(code));
            buildQuestPage();
        } else if (isUpKey(code)) {
            upKeyHeld = true;
        } else if (isDownKey(code)) {
            downKeyHeld = true;
        }
    }

    /** The texts of the quest log: the main quest, and the side quest of page pageIndex. */
    private void buildQuestPage() {
        int width = screenWidth - 30;
        QuestData side = missions[pageIndex];
        panelScrollY = 60;
        wrappedLines = wrapText(currentMission.description, width, font, '\n');
        detailLines = wrapText(missionText(currentMission, currentMission.questId), width, font, '\n');
        missionHintLines = wrapText(side.unlocked ? missionText(side, side.questId) : side.startCondition, width, font, '\n');
        optionLines = wrapText(side.description, width, font, '\n');
    }

    /** The NPC service menus opened by openServiceMenu. */
    private void serviceMenuKey(int code) {
        if (code == -7) {
            screenState = 6;
        } else if (!isOk(code)) {
            menuCursor = cycle(menuCursor, wrappedLines.length, isUpKey(code), isDownKey(code));
        } else if (screenState == 23) {
            if (menuCursor == 0) {
                openServiceMenu((byte) 53);
            } else {
                openGrid(67);
            }
        } else if (screenState == 53) {
            rowIndex = tabIndex = 0;
            screenState = (byte) (menuCursor == 0 ? 22 : menuCursor == 1 ? 24 : 25);
        } else if (screenState == 54) {
            returnState = 54;
            if (menuCursor == 0) {
                potionBuyCount = 1;
                screenState = 65;
            } else {
                showDialog(2);
            }
        } else if (screenState == 55) {
            if (menuCursor == 0) {
                wrappedLines = wrapText("洗点：返还已分配的属性点", screenWidth - 10, font, '\n');
                screenState = 74;
            } else {
                returnState = 55;
                menuCursor = 0;
                screenState = -40;
            }
        } else if (screenState == 56) {
            openGrid(menuCursor == 0 ? 57 : 69);
        } else if (screenState == 58) {
            autoSaveDone = false;
            menuCursor = 0;
            screenState = 39;
        } else {
            openSlotScreen(81);
        }
    }

    /** Confirmed purchase in the weapon (22), armour (24) or gem (25) shop kept in returnState. */
    private void buyItem() {
        byte id = returnState == 22 ? weaponShopIds[compactLayout ? 0 : 1][tabIndex * 3 + rowIndex] : returnState == 24 ? armorShopIds[rowIndex] : gemShopIds[rowIndex];
        int price = statTable[id - 1][6] * 100;
        int cell = firstEmpty(bagSlots);
        if (player.gold < price) {
            showPopup(1);
        } else if (cell < 0) {
            showPopup(3);
        } else {
            player.gold -= price;
            bagSlots[cell] = id;
            showPopup(15);
        }
    }

    /** Potion shop: L/R set the quantity, `*` switches HP (65) and MP (66) potions. */
    private void potionKey(int code) {
        int price = potionBuyCount * potionPrice;
        if (code == -7) {
            backToPotionSeller();
        } else if (code == 42) {
            screenState = (byte) (screenState == 65 ? 66 : 65);
        } else if (isLeft(code) && potionBuyCount > 1) {
            potionBuyCount--;
        } else if (isRight(code) && potionBuyCount < 99) {
            potionBuyCount++;
        } else if (isOk(code) && player.gold >= price) {
            player.gold -= price;
            (screenState == 65 ? hpPotions : mpPotions)[compactLayout ? 0 : 1] += potionBuyCount;
        }
    }

    private void upgradePotions() {
        int price = 10000 * potionLevel * potionLevel;
        if (player.level < potionLevel * 10) {
            screenState = 95;
        } else if (player.gold < price) {
            screenState = 94;
        } else {
            player.gold -= price;
            potionLevel++;
            screenState = 93;
        }
    }

    /** Back from the potion shop or upgrade to the apothecary (54) or the store menu 50. */
    private void backToPotionSeller() {
        if (returnState == 54) {
            openServiceMenu((byte) 54);
        } else {
            openStoreMenu(50, 0);
        }
    }

    /** Skill learning: the skills are learned in order, for 元神 (free from the store) and level. */
    private void skillKey(int code) {
        int[] soulCost = {0, 300, 400, 600, 2000};
        if (code == -7 && autoSaveDone) {
            openStoreMenu(48, 5);
        } else if (code == -7) {
            screenState = 6;
        } else if (!isOk(code)) {
            menuCursor = cycle(menuCursor, 4, isLeft(code), isRight(code));
        } else if (menuCursor < player.skillCount) {
            showPopupAndReturn(12);
        } else if (menuCursor > player.skillCount) {
            showPopupAndReturn(13);
        } else if (!autoSaveDone && player.soul < soulCost[menuCursor]) {
            showPopupAndReturn(11);
        } else if (player.level < skillLevels[menuCursor]) {
            showPopupAndReturn(33);
        } else {
            if (!autoSaveDone) {
                player.soul -= soulCost[menuCursor];
            }
            player.skillCount++;
            showPopupAndReturn(14);
        }
    }

    /** The treasure box (store) screens, packages and SMS offers. */
    private boolean handleStoreKey(int code) {
        switch (screenState) {
            case 47:
            case 48:
            case 50:
            case -54:
            case -59:
            case -60:
            case -64:
                if (isUpKey(code) || isDownKey(code)) {
                    menuCursor = (menuCursor + (isUpKey(code) ? wrappedLines.length - 1 : 1)) % wrappedLines.length;
                    menuX = screenWidth;
                } else if (isOk(code)) {
                    chooseStoreItem(menuCursor);
                } else if (code == -7) {
                    leaveStoreMenu();
                }
                return true;
            case 51:
                // page 0 (scrollRow 0) lists gems 26..30, page 1 gems 31..33; moving past an edge
                // turns the page
                if (isUpKey(code) && --rowIndex < 0) {
                    scrollRow = 1 - scrollRow;
                    rowIndex = scrollRow == 0 ? 4 : 2;
                } else if (isDownKey(code) && ++rowIndex > (scrollRow == 0 ? 4 : 2)) {
                    scrollRow = 1 - scrollRow;
                    rowIndex = 0;
                } else if (isOk(code)) {
                    optionLines = new String[] {"购买", "查看"};
                    menuCursor = 0;
                    screenState = 52;
                } else if (code == -7) {
                    openStoreMenu(50, 0);
                }
                return true;
            case 52:
                if (isUpKey(code) || isDownKey(code)) {
                    menuCursor ^= 1;
                } else if (isOk(code) && menuCursor == 0) {
                    screenState = -36;
                } else if (isOk(code)) {
                    showItemInfo(new byte[] {gemId()}, 0);
                    itemEffectCount = 0;
                    screenState = 63;
                } else if (code == -7) {
                    screenState = 51;
                }
                return true;
            case -36:
                if (isOk(code)) {
                    buyGem();
                } else if (code == -7) {
                    screenState = 51;
                }
                return true;
            case 63:
            case 64:
            case -80:
            case -81:
                screenState = 51;
                return true;
            case -42:
            case -43:
            case -44:
            case -61:
            case -62:
            case -63:
                if (isUpKey(code) || isDownKey(code)) {
                    scrollByKey(code);
                } else if (isOk(code)) {
                    if (sendCharge(screenState)) {
                        payPackage();
                    }
                } else if (code == -7) {
                    backToOpener();
                }
                return true;
            case -65:
            case -66:
            case -67:
                if (isUpKey(code) || isDownKey(code)) {
                    scrollByKey(code);
                } else if (isOk(code)) {
                    offerPackage(-65 - screenState);
                } else if (code == -7) {
                    openStoreMenu(-54, -65 - screenState);
                }
                return true;
            case 114:
            case 116:
            case 117:
            case 118:
            case 119:
            case 120:
            case 121:
                if (isUpKey(code) || isDownKey(code)) {
                    scrollByKey(code);
                } else if (isOk(code) && screenState == chargeCodeC && expMultiplier >= 4) {
                    backToOpener();
                } else if (isOk(code)) {
                    if (sendCharge(screenState)) {
                        byte paid = screenState;
                        screenState = -68;
                        grantOffer(paid);
                    }
                } else if (code == -7) {
                    backToOpener();
                }
                return true;
            case -71:
                // the extra save-slot offer over the save list (in a game) or the load list (title)
                if (isOk(code)) {
                    if (sendCharge(chargeCodeD)) {
                        grantOffer(chargeCodeD);
                        screenState = (byte) (actorCount > 0 ? -40 : -34);
                    }
                } else if (code == -7) {
                    screenState = (byte) (actorCount > 0 ? -40 : -34);
                }
                return true;
            case -68:
                backToOpener();
                return true;
            case -51:
            case -52:
            case -53:
            case -55:
            case -56:
            case -57:
                // up/down scroll the text by paint's step of 10 per press, not through the held
                // flags: updateInput would walk the hero behind the page with them
                if (isUpKey(code)) {
                    textScrollY += 10;
                } else if (isDownKey(code)) {
                    textScrollY -= 10;
                } else if (isOk(code)) {
                    screenState = 6;
                }
                return true;
        }
        return false;
    }

    /** What each package gives, as its grant grants it: 4元, 6元, 8元 VIP. */
    private static final String[] PACKAGE_TEXTS = {
            "4元全程套餐服务：永久游戏开启（开通所有剧情地图），金钱掉落加倍，金币3000，增加到三个存储档位，生命药水10个，魔法药水10个。",
            "6元高级套餐服务：永久游戏开启（开通所有剧情地图），金币无限（获得金币免费），经验加倍，金钱掉落加倍，金币10000，增加到三个存储档位，生命药水20个，魔法药水20个。",
            "8元VIP套餐服务：永久游戏开启（开通所有剧情地图），无忧保存，免费原地复活，金币无限（获得金币免费），经验加倍，金钱掉落加倍，金币20000，增加到三个存储档位，生命药水50个，魔法药水50个，并赠送游戏中所有增值服务项目。"};

    /**
     * Sends the charge SMS of an offer screen (112 revive, 114..121, the package and upgrade
     * screens) through the billing service. True only when the service answers paid.
     */
    private boolean sendCharge(int state) {
        return Billing.send(footer, state);
    }

    /** The SMS prompt text: what is bought, then the price and the number of messages. */
    private static String smsText(String what, int smsCount) {
        return what + "本次操作" + 2 * smsCount + "元，需发送" + smsCount + "条短信（2元/条，不含通信费），是否发送？";
    }

    /** The order prompt of package 0, 1 or 2 (-42, -43, -44), paid with 2, 3 or 4 SMS. */
    private void offerPackage(int pkg) {
        offer(-42 - pkg, smsText(PACKAGE_TEXTS[pkg], 2 + pkg));
    }

    /** The "save anywhere" offer (121). */
    private void offerSaveAnywhere() {
        offer(chargeCodeH, smsText("开启随时随地保存游戏功能。", 1));
    }

    /** Opens an SMS prompt (drawn by drawDialog); the screen it came from is kept in returnState. */
    private void offer(int state, String text) {
        returnState = screenState;
        wrappedLines = wrapText(text, screenWidth - 10, font, '\n');
        dialogScrollY = 0;
        screenState = (byte) state;
    }

    /** Opens a store menu, or any other screen, with the cursor on the given entry. */
    private void openStoreMenu(int state, int cursor) {
        switch (state) {
            case 47:
                showDialog(0);
                break;
            case 48:
                showDialog(5);
                break;
            case 50:
                showDialog(3);
                break;
            case -54:
                showDialog(8);
                break;
            case -59:
                showDialog(10);
                break;
            case -60:
                showDialog(11);
                break;
            case -64:
                showDialog(7);
                break;
            case -65:
            case -66:
            case -67:
                wrappedLines = wrapText(PACKAGE_TEXTS[-65 - state], screenWidth - 10, font, '\n');
                dialogScrollY = 0;
                screenState = (byte) state;
                break;
            case 11:
                buildGameMenu();
                break;
            default:
                screenState = (byte) state;
                break;
        }
        menuCursor = cursor;
    }

    /** Back from an SMS prompt or its success page to the screen that opened it. */
    private void backToOpener() {
        openStoreMenu(returnState, menuCursor);
    }

    private void leaveStoreMenu() {
        switch (screenState) {
            case 48:
                openStoreMenu(47, 5);
                break;
            case 50:
                openStoreMenu(48, 3);
                break;
            case -54:
                openStoreMenu(47, 1);
                break;
            case 47:
                screenState = 6;
                break;
            default:
                openStoreMenu(47, 0);
                break;
        }
    }

    private void chooseStoreItem(int item) {
        switch (screenState) {
            case 47:
                if (item == 0 && creditLevel < 3) {
                    showDialog(creditLevel == 0 ? 7 : creditLevel == 1 ? 10 : 11);
                } else if (item == 1) {
                    showDialog(8);
                } else if (item == 2 && creditLevel >= 2) {
                    // gold is free for the 6元 and VIP packages
                    returnState = 47;
                    grantOffer(chargeCodeB);
                    screenState = -68;
                } else if (item == 2) {
                    offer(chargeCodeB, goldOfferText);
                } else if (item == 3) {
                    openServiceMenu((byte) 53);
                } else if (item == 4 && (dirty || creditLevel >= 3)) {
                    returnState = 47;
                    menuCursor = 0;
                    screenState = -40;
                } else if (item == 4) {
                    offerSaveAnywhere();
                } else if (item == 5) {
                    showDialog(5);
                }
                break;
            case 48:
                if (item == 0) {
                    offer(chargeCodeC, expMultiplier >= 4 ? expMaxText : expMultiplierText + (expMultiplier + 1) + expMultiplierInfo);
                } else if (item == 1) {
                    offer(chargeCodeD, smsText("拥有三个存档，可以让您更加方便的进入您想要去的游戏领域。", 1));
                } else if (item == 2) {
                    offer(chargeCodeE, smsText("杀怪装备掉落概率加倍，可以让您获得更多的装备与金钱。", 1));
                } else if (item == 3) {
                    showDialog(3);
                } else if (item == 4) {
                    openSlotScreen(81);
                } else if (item == 5 && creditLevel < 3) {
                    offer(actionCode, smsText("购买技能，无需元神即可学习已达到等级的技能。", 1));
                } else if (item == 5) {
                    // skills are among the services the VIP package includes
                    showDialog(1);
                } else {
                    offer(chargeCodeG, smsText("购买人物等级，当前主角等级加一。", 1));
                }
                break;
            case 50:
                returnState = 50;
                if (item == 0) {
                    rowIndex = scrollRow = 0;
                    menuX = screenWidth;
                    screenState = 51;
                } else if (item == 1) {
                    potionBuyCount = 1;
                    screenState = 65;
                } else {
                    showDialog(2);
                }
                break;
            case -64:
                offerPackage(item);
                break;
            case -54:
                openStoreMenu(-65 - item, item);
                break;
            case -59:
                offer(-61 - item, smsText(wrappedLines[item] + "。" + PACKAGE_TEXTS[1 + item], 1 + item));
                break;
            case -60:
                offer(-63, smsText(wrappedLines[item] + "。" + PACKAGE_TEXTS[2], 1));
                break;
        }
    }

    /** A paid SMS of a package or upgrade: count it, and grant the package with its last SMS. */
    private void payPackage() {
        if (screenState == -42 || screenState == -43 || screenState == -44) {
            purchaseStep++;
            saveExp();
            // -42, -43, -44 take 2, 3, 4 SMS
            if (purchaseStep < -40 - screenState) {
                return;
            }
            purchaseStep = 0;
        } else if (screenState == -62) {
            payStep++;
            saveExp();
            if (payStep < 2) {
                return;
            }
            payStep = 0;
        }
        if (screenState == -42) {
            activateBasicSubscription();
        } else if (screenState == -43 || screenState == -61) {
            activateAdvancedSubscription();
        } else {
            resetProgress();
        }
    }

    /** The effect of a paid single offer, then the flags and the game are saved. */
    private void grantOffer(int state) {
        if (state == chargeCodeB) {
            player.gold += 20000;
            grantItem((byte) 27);
        } else if (state == chargeCodeC) {
            expMultiplier = (byte) Math.min(expMultiplier + 1, 4);
            addLevel();
        } else if (state == chargeCodeD) {
            vipLevel = true;
        } else if (state == chargeCodeE && phase2 == 0) {
            phase2 = 1;
        } else if (state == actionCode) {
            // the skill screen, free this time
            showDialog(1);
        } else if (state == chargeCodeG) {
            addLevel();
        } else if (state == chargeCodeH) {
            dirty = true;
        }
        saveExp();
        if (actorCount > 0) {
            int slot = activeSaveSlot == 1 || activeSaveSlot == 2 ? activeSaveSlot : 0;
            recordTime(slot);
            saveTime(slot);
            saveState(slot);
            slotFilled[slot] = 1;
            slotLevels[slot] = player.level;
        }
    }

    /** One level up, as experience gives it: stat points, full health and mana. */
    private void addLevel() {
        if (player.exp < expForLevel(player.level)) {
            player.exp = expForLevel(player.level);
        }
        tryLevelUp(0);
    }

    /** The gem under the cursor of the gem shop 51. */
    private byte gemId() {
        return (byte) (26 + rowIndex + (scrollRow == 0 ? 0 : 5));
    }

    private void buyGem() {
        int price = statTable[gemId() - 1][6] * 100;
        if (player.gold < price) {
            showPopup(42);
        } else if (firstEmpty(bagSlots) < 0) {
            showPopup(41);
        } else {
            player.gold -= price;
            grantItem(gemId());
            showPopup(40);
        }
    }

    /** Main menu: new game, continue, help, customer service, more games, exit. */
    private void chooseMainMenu() {
        switch (menuCursor) {
            case 0:
                player = null;
                startStory((byte) 0);
                break;
            case 1:
                for (int i = 0; i < 3; i++) {
                    loadTime(i);
                    slotFilled[i] = (byte) (slotLevels[i] > 0 ? 1 : 0);
                }
                menuCursor = 0;
                screenState = -34;
                break;
            case 2:
                showText(helpMessages[0], 3);
                break;
            case 3:
                showText(helpMessages[1], 44);
                break;
            case 4:
                showText(chargeNotice, 111);
                break;
            default:
                screenState = 122;
                break;
        }
    }

    /** Opens a scrolling text page. */
    private void showText(String text, int state) {
        wrappedLines = wrapText(text, screenWidth - 10, font, '\n');
        textScrollY = 30;
        screenState = (byte) state;
    }

    private void showPopup(int type) {
        // The checks below are separate ifs, not else-ifs. Every type value matches at most one
        // branch, and an unmatched type changes nothing but popupDuration.
        if (type == -1) {
            frameTicks = 0;
            // Types -1 and 0 reset frameTicks and leave popupText and popupType as they were.
            // Type 0 also uses 14 pixels of padding and a larger x offset than every other type.
            this.popupWidth = this.labelFont.stringWidth("任务完成") + 10;
            this.popupHeight = this.lineHeight + 8;
            screenState = 30;
        }
        if (type == 0) {
            frameTicks = 0;
            this.popupWidth = this.labelFont.stringWidth("任务失败") + 14;
            this.popupHeight = this.lineHeight + 18;
            screenState = 13;
        }
        if (type == 1) {
            // Each remaining branch follows the same pattern: popup width is the label's pixel
            // width in labelFont plus 10, x is lineHeight + 8, and screenState is set to the state
            // tied to that message.
            this.popupWidth = this.labelFont.stringWidth("金钱不足") + 10;
            this.popupHeight = this.lineHeight + 8;
            this.popupText = "金钱不足";
            this.popupType = 1;
            screenState = 26;
        }
        if (type == 2) {
            this.popupWidth = this.labelFont.stringWidth("等级不够") + 10;
            this.popupHeight = this.lineHeight + 8;
            this.popupText = "等级不够";
            this.popupType = 1;
            screenState = 27;
        }
        if (type == 3) {
            this.popupWidth = this.labelFont.stringWidth("背包已满") + 10;
            this.popupHeight = this.lineHeight + 8;
            this.popupText = "背包已满";
            this.popupType = 1;
            screenState = 28;
        }
        if (type == 4) {
            this.popupWidth = this.labelFont.stringWidth("正在保存资料...") + 10;
            this.popupHeight = this.lineHeight + 8;
            this.popupType = 0;
            this.popupText = "正在保存资料";
            screenState = 29;
        }
        if (type == 7) {
            this.popupWidth = this.labelFont.stringWidth(this.itemsFullText) + 10;
            this.popupHeight = this.lineHeight + 8;
            this.popupText = "合成物品已满";
            this.popupType = 0;
            screenState = 35;
        }
        if (type == 8) {
            this.popupWidth = this.labelFont.stringWidth("合成物品不足") + 10;
            this.popupHeight = this.lineHeight + 8;
            this.popupText = "合成物品不足";
            this.popupType = 1;
            screenState = 32;
        }
        if (type == 9) {
            this.popupWidth = this.labelFont.stringWidth(this.itemUnchangedText) + 10;
            this.popupHeight = this.lineHeight + 8;
            this.popupText = "物品无变化";
            this.popupType = 0;
            screenState = 36;
        }
        if (type == 10) {
            this.popupWidth = this.labelFont.stringWidth(this.attrIncreaseText) + 10;
            this.popupHeight = this.lineHeight + 8;
            this.popupText = "物品属性提高";
            this.popupType = 2;
            screenState = 37;
        }
        if (type == 11) {
            this.popupWidth = this.labelFont.stringWidth("元神不足") + 10;
            this.popupHeight = this.lineHeight + 8;
            this.popupText = "元神不足";
            this.popupType = 1;
            screenState = 41;
        }
        if (type == 50) {
            this.popupWidth = this.labelFont.stringWidth("未具有该技能") + 10;
            this.popupHeight = this.lineHeight + 8;
            this.popupText = "未具有该技能";
            this.popupType = 0;
            // screenState is a byte, so every state stored here, including the negative ones and
            // this 127, has to stay within -128..127.
            screenState = Byte.MAX_VALUE;
        }
        if (type == 12) {
            this.popupWidth = this.labelFont.stringWidth("已具有此技能") + 10;
            this.popupHeight = this.lineHeight + 8;
            this.popupText = "已具有此技能";
            this.popupType = 0;
            screenState = 12;
        }
        if (type == 13) {
            this.popupWidth = this.labelFont.stringWidth("未具有前一等级技能") + 10;
            this.popupHeight = this.lineHeight + 8;
            this.popupText = "未具有前一等级技能";
            this.popupType = 1;
            screenState = 14;
        }
        if (type == 14) {
            this.popupWidth = this.labelFont.stringWidth("技能学习成功!") + 10;
            this.popupHeight = this.lineHeight + 8;
            this.popupText = "技能学习成功";
            this.popupType = 2;
            screenState = 7;
        }
        if (type == 15) {
            this.popupWidth = this.labelFont.stringWidth("购买成功") + 10;
            this.popupHeight = this.lineHeight + 8;
            this.popupText = "购买成功";
            this.popupType = 2;
            screenState = 68;
        }
        if (type == 70) {
            this.popupWidth = this.labelFont.stringWidth("确定") + 10;
            this.popupHeight = this.lineHeight + 8;
            this.popupText = "确定";
            this.popupType = 2;
            screenState = -70;
        }
        if (type == 16) {
            this.popupWidth = this.labelFont.stringWidth("出售成功") + 10;
            this.popupHeight = this.lineHeight + 8;
            this.popupText = "出售成功";
            this.popupType = 2;
            screenState = 18;
        }
        if (type == 35) {
            this.popupWidth = this.labelFont.stringWidth("不能出售") + 10;
            this.popupHeight = this.lineHeight + 8;
            this.popupText = "不能出售";
            this.popupType = 2;
            screenState = -88;
        }
        if (type == 36) {
            this.popupWidth = this.labelFont.stringWidth("不能丢弃") + 10;
            this.popupHeight = this.lineHeight + 8;
            this.popupText = "不能丢弃";
            this.popupType = 2;
            screenState = -98;
        }
        if (type == 17) {
            this.popupWidth = this.labelFont.stringWidth("宝石不能装备") + 10;
            this.popupHeight = this.lineHeight + 8;
            this.popupText = "宝石不能装备";
            this.popupType = 0;
            screenState = 45;
        }
        if (type == 18) {
            this.popupWidth = this.labelFont.stringWidth("存储成功") + 10;
            this.popupHeight = this.lineHeight + 8;
            this.popupText = "存储成功";
            this.popupType = 2;
            screenState = 71;
        }
        if (type == 19) {
            this.popupWidth = this.labelFont.stringWidth("银行空间已满") + 10;
            this.popupHeight = this.lineHeight + 8;
            this.popupText = "银行空间已满";
            this.popupType = 1;
            screenState = 70;
        }
        if (type == 20) {
            this.popupWidth = this.labelFont.stringWidth("支取成功") + 10;
            this.popupHeight = this.lineHeight + 8;
            this.popupText = "支取成功";
            this.popupType = 2;
            screenState = 72;
        }
        if (type == 21) {
            this.popupWidth = this.labelFont.stringWidth("背包已满") + 10;
            this.popupHeight = this.lineHeight + 8;
            this.popupText = "背包已满";
            this.popupType = 1;
            screenState = 73;
        }
        if (type == 22) {
            this.popupWidth = this.labelFont.stringWidth("清洗成功") + 10;
            this.popupHeight = this.lineHeight + 8;
            this.popupText = "清洗成功";
            this.popupType = 2;
            screenState = 76;
        }
        if (type == 23) {
            this.popupWidth = this.labelFont.stringWidth("金钱不足") + 10;
            this.popupHeight = this.lineHeight + 8;
            this.popupText = "金钱不足";
            this.popupType = 1;
            screenState = 75;
        }
        if (type == 24) {
            this.popupWidth = this.labelFont.stringWidth("物品不匹配") + 10;
            this.popupHeight = this.lineHeight + 8;
            this.popupText = "物品不匹配";
            this.popupType = 1;
            screenState = 79;
        }
        if (type == 25) {
            this.popupWidth = this.labelFont.stringWidth("等级不够") + 10;
            this.popupHeight = this.lineHeight + 8;
            this.popupText = "等级不够";
            this.popupType = 1;
            screenState = 78;
        }
        if (type == 26) {
            this.popupWidth = this.labelFont.stringWidth("背包已满") + 10;
            this.popupHeight = this.lineHeight + 8;
            this.popupText = "背包已满";
            this.popupType = 1;
            screenState = 80;
        }
        if (type == 27) {
            this.popupWidth = this.labelFont.stringWidth("物品不匹配") + 10;
            this.popupHeight = this.lineHeight + 8;
            this.popupText = "物品不匹配";
            this.popupType = 1;
            screenState = 33;
        }
        if (type == 28) {
            this.popupWidth = this.labelFont.stringWidth("物品等级已满") + 10;
            this.popupHeight = this.lineHeight + 8;
            this.popupText = "物品等级已满";
            this.popupType = 0;
            screenState = 34;
        }
        if (type == 29) {
            this.popupWidth = this.labelFont.stringWidth("已具有此属性") + 10;
            this.popupHeight = this.lineHeight + 8;
            this.popupText = "已具有此属性";
            this.popupType = 0;
            screenState = 31;
        }
        if (type == 30) {
            this.popupWidth = this.labelFont.stringWidth("设置成功") + 10;
            this.popupHeight = this.lineHeight + 8;
            this.popupText = "设置成功";
            this.popupType = 2;
            screenState = 4;
        }
        if (type == 31) {
            this.popupWidth = this.labelFont.stringWidth("保存成功") + 10;
            this.popupHeight = this.lineHeight + 8;
            this.popupText = "保存成功";
            this.popupType = 2;
        }
        if (type == 32) {
            this.popupWidth = this.labelFont.stringWidth("金钱不足") + 10;
            this.popupHeight = this.lineHeight + 8;
            this.popupText = "金钱不足";
            this.popupType = 1;
            screenState = 98;
        }
        if (type == 33) {
            this.popupWidth = this.labelFont.stringWidth("等级不够") + 10;
            this.popupHeight = this.lineHeight + 8;
            this.popupText = "等级不够";
            this.popupType = 1;
            screenState = 99;
        }
        if (type == 34) {
            this.popupWidth = this.labelFont.stringWidth("请您先将装备卸下") + 10;
            this.popupHeight = this.lineHeight + 8;
            this.popupText = "请您先将装备卸下";
            this.popupType = 0;
            screenState = -4;
        }
        if (type == 40) {
            this.popupWidth = this.labelFont.stringWidth("购买成功") + 10;
            this.popupHeight = this.lineHeight + 8;
            this.popupText = "购买成功";
            this.popupType = 2;
            screenState = 64;
        }
        if (type == 41) {
            this.popupWidth = this.labelFont.stringWidth("背包已满") + 10;
            this.popupHeight = this.lineHeight + 8;
            this.popupText = "背包已满";
            this.popupType = 1;
            screenState = -80;
        }
        if (type == 42) {
            this.popupWidth = this.labelFont.stringWidth("金钱不足") + 10;
            this.popupHeight = this.lineHeight + 8;
            this.popupText = "金钱不足";
            this.popupType = 1;
            screenState = -81;
        }
        // Every call restarts the display countdown at 50, even for a type with no branch.
        this.popupDuration = 50;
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
            wrappedLines = wrapText("返回游戏\n声音开关\n热键设置\n游戏帮助\n保存游戏\n返回主选单\n", screenWidth - 35, this.font, '\n');
        } else {
            wrappedLines = wrapText("返回游戏\n声音开关\n热键设置\n游戏帮助\n保存游戏(未开启)\n返回主选单\n", screenWidth - 35, this.font, '\n');
        }
        screenState = 11;
        // Cleared after the menu is built so the state starts counting from zero.
        frameTicks = 0;
    }

    /**
     * Sets up the dialog, speaker, cursor image and layout offset for a scene, then enters that
     * state.
     */
    private void openServiceMenu(byte targetState) {
        switch (targetState) {
            case 23:
                wrappedLines = wrapText("购买装备\n出售物品\n", screenWidth - 35, this.font, '\n');
                this.speakerName = "弗兰特：";
                npcPortraitImage = loadImage("/h3.png");
                // panelScrollY is screenHeight minus (entries + 1) line heights minus 10. For two
                // entries on a 208-pixel screen with lineHeight 16, that is 208 - 48 - 10 = 150.
                panelScrollY = screenHeight - 3 * lineHeight - 10;
                break;
            case 53:
                wrappedLines = wrapText("购买武器\n购买防具\n购买宝石\n", screenWidth - 35, this.font, '\n');
                panelScrollY = screenHeight - 4 * lineHeight - 10;
                npcPortraitImage = loadImage("/h3.png");
                this.speakerName = "弗兰特：";
                break;
            case 54:
                wrappedLines = wrapText("购买药水\n升级药水能力\n", screenWidth - 35, this.font, '\n');
                panelScrollY = screenHeight - 3 * lineHeight - 10;
                npcPortraitImage = loadImage("/h2.png");
                this.speakerName = "药剂师：";
                break;
            case 55:
                wrappedLines = wrapText("我要洗点\n保存游戏\n", screenWidth - 35, this.font, '\n');
                panelScrollY = screenHeight - 3 * lineHeight - 10;
                this.speakerName = "石碑：";
                npcPortraitImage = loadImage("/h7.png");
                break;
            case 56:
                npcPortraitImage = loadImage("/h6.png");
                this.speakerName = "管理员：";
                wrappedLines = wrapText("银行存储\n银行支取\n", screenWidth - 35, this.font, '\n');
                panelScrollY = screenHeight - 3 * lineHeight - 10;
                break;
            case 58:
                panelScrollY = screenHeight - 2 * lineHeight - 10;
                wrappedLines = wrapText("技能学习\n", screenWidth - 35, this.font, '\n');
                npcPortraitImage = loadImage("/h4.png");
                this.speakerName = "技能师：";
                break;
            case 61:
                npcPortraitImage = loadImage("/h5.png");
                wrappedLines = wrapText("我要合成\n", screenWidth - 35, this.font, '\n');
                panelScrollY = screenHeight - 2 * lineHeight - 10;
                this.speakerName = "合成师：";
                break;
            case 90:
                // States 90 and 91 change only the cursor image. wrappedLines, speakerName and
                // panelScrollY keep whatever the previous scene left.
                npcPortraitImage = loadImage("/h9.png");
                break;
            case 91:
                npcPortraitImage = loadImage("/h8.png");
                break;
        }
        // These run for every target state, including ones not listed in the switch. Those states
        // load no cursor image.
        this.returnState = 6;
        this.menuCursor = 0;
        // The background image is loaded again on each call.
        portraitImage = loadImage("/h0.png");
        // The state is assigned last, after the fields above are filled in.
        screenState = targetState;
    }

    /**
     * Opens state 15 on the first section. cardImage is loaded only the first time and reused
     * afterwards.
     */
    public void openCardMenu() {
        if (this.cardImage == null) {
            this.cardImage = loadImage("/pro.png");
        }
        screenState = 15;
        // The indices are reset before the lookup below, so it always reads menuItems[0].
        // menuItems must be non-null and non-empty.
        this.menuCursor = this.pageIndex = this.cardRevealHeight = 0;
        setBannerText(this.menuItems[this.menuCursor]);
        frameTicks = 0;
    }

    private void tick() {
    }

    /**
     * Releasing any key clears every held and pressed flag, not only the one for the released key.
     */
    protected void keyReleased(int code) {
        this.zeroPressed = this.attackPressed = this.cancelHeld = this.poundPressed = this.starPressed = this.rightKeyHeld = this.leftKeyHeld = this.downKeyHeld = this.upKeyHeld = false;
    }

    /**
     * An argument of 0 locks the hero's keys. Any other value unlocks them.
     */
    public void setInputEnabled(int enabled) {
        this.inputLocked = (enabled == 0);
    }

    /**
     * 输入处理方法 - 处理游戏中的键盘输入
     * 功能包括角色移动、技能释放、使用药水等
     */
    public void updateInput() {
        // While inputLocked, no key flag is read or cleared, so presses made during that time are still
        // pending once it ends.
        if (inputLocked) {
            return;
        }
        // Only one key is handled per call, in this order; a lower branch waits until every flag
        // above it is clear.
        if (upKeyHeld) {
            // The first press only turns the hero and sets the facing pose. A later press while in
            // the moving pose steps the hero. Any other pose drops the flag so the key must be
            // pressed again.
            if (player.action == 1) {
                player.setAnimation(4);
            } else if (player.direction == 1) {
                if (player.action == 4) {
                    walkHero(1);
                } else {
                    upKeyHeld = false;
                }
            } else {
                player.direction = 1;
                player.setAnimation(1);
            }

        } else if (rightKeyHeld) {
            // Left and right share pose 2 and its moving pose 5, and differ only in facing: right uses
            // 1, left uses -1.
            if (player.facing < 0) {
                player.facing = 1;
            }
            if (player.action == 2) {
                player.setAnimation(5);
            }
            if (player.direction == 4) {
                if (player.action == 5) {
                    walkHero(4);
                } else {
                    rightKeyHeld = false;
                }
            } else {
                player.direction = 4;
                player.setAnimation(2);
            }

        } else if (leftKeyHeld) { // 左右移动
            if (player.facing > 0) {
                player.facing = -1;
            }
            if (player.action == 2) {
                player.setAnimation(5);
            }
            if (player.direction == 3) {
                if (player.action == 5) {
                    walkHero(3);
                } else {
                    leftKeyHeld = false;
                }
            } else {
                player.direction = 3;
                player.setAnimation(2);
            }

        } else if (downKeyHeld) { // 上下移动
            // Down starts moving straight from pose 0. The other directions first pass through
            // their facing pose.
            if (player.action == 0) {
                player.setAnimation(3);
            } else {
                if (player.direction == 2) {
                    if (player.action == 3) {
                        walkHero(2);
                    } else {
                        downKeyHeld = false;
                    }
                } else {
                    player.direction = 2;
                    player.setAnimation(3);
                }
            }

        } else if (twoPressed) { // 数字键逻辑
            twoPressed = false;

        } else if (onePressed) {
            onePressed = false;
            // Map effect 12 on characters[2] blocks every spell key and also target lock, before
            // any slot is checked.
            if (characters[2].value == 12) {
                setBannerText("此地图魔法沉默");
                return;
            }
            if (isHotKeyBound(0)) {
                // selectedSpell keeps the chosen spell index after this call, because
                // checkSpecialState reads skillLevels[selectedSpell] to decide when the spell is
                // released.
                selectedSpell = skillOnHotKey(0);
                // The spell needs its flag set and the hero in a pose below 3; otherwise the key
                // press is used up with no message.
                if (!skillEnabled[selectedSpell] || player.action >= 3) {
                    return;
                }
                useSpell(selectedSpell);
            }

        } else if (threePressed) {
            threePressed = false;
            if (characters[2].value == 12) {
                setBannerText("此地图魔法沉默");
                return;
            }
            if (isHotKeyBound(1)) {
                selectedSpell = skillOnHotKey(1);
                if (!skillEnabled[selectedSpell] || player.action >= 3) {
                    return;
                }
                useSpell(selectedSpell);
            }

        } else if (attackPressed) {
            switch (player.direction) {
                case 1:
                    if (player.action == 1) {
                        player.setAnimation(7);
                    }
                    break;
                case 2:
                    if (player.action == 0) {
                        player.setAnimation(6);
                    }
                    break;
                case 3:
                case 4:
                    if (player.action == 11) {
                        player.setAnimation(17);
                    } else if (player.action == 2) {
                        player.setAnimation(8);
                    }
                    break;
                default:
                    break;
            }
            attackPressed = false;

        } else if (starPressed) { // 生命药水
            starPressed = false;
            // Stock is always checked at index 0, while the layout decides which count goes down.
            // A potion restores 50 through restoreHp.
            if (hpPotions[0] > 0) {
                if (player.hp < player.maxHp) {
                    if (compactLayout) {
                        hpPotions[0]--;
                    } else {
                        hpPotions[1]--;
                    }

                    restoreHp(50);
                } else {
                    setBannerText("生命值已满");
                }
            } else {
                setBannerText("没有生命药水");
            }

        } else if (zeroPressed) { // 魔力药水
            zeroPressed = false;
            // Same rule as the health potion: index 0 is checked, the layout picks the count to
            // lower, and 20 is restored through restoreMp.
            if (mpPotions[0] > 0) {
                if (player.mp < player.maxMp) {
                    if (compactLayout) {
                        mpPotions[0]--;
                    } else {
                        mpPotions[1]--;
                    }

                    restoreMp(20);
                } else {
                    setBannerText("魔力值已满");
                }
            } else {
                setBannerText("没有魔力药水");
            }

        } else if (poundPressed) {
            poundPressed = false;
            if (characters[2].value == 12) {
                setBannerText("此地图魔法沉默");
                return;
            }
            int nearestEnemyIndex = findNearestEnemy();
            // A lookup result of zero or below leaves the earlier target as it is.
            if (nearestEnemyIndex > 0) {
                targetIndex = nearestEnemyIndex;
            }

        } else if (sevenPressed) {
            sevenPressed = false;
            if (characters[2].value == 12) {
                setBannerText("此地图魔法沉默");
                return;
            }
            if (isHotKeyBound(2)) {
                selectedSpell = skillOnHotKey(2);
                if (!skillEnabled[selectedSpell] || player.action >= 3) {
                    return;
                }
                useSpell(selectedSpell);
            }

        } else if (eightPressed) {
            eightPressed = false;

        } else if (ninePressed) {
            ninePressed = false;
            if (characters[2].value == 12) {
                setBannerText("此地图魔法沉默");
                return;
            }
            if (isHotKeyBound(3)) {
                selectedSpell = skillOnHotKey(3);
                if (!skillEnabled[selectedSpell] || player.action >= 3) {
                    return;
                }
                useSpell(selectedSpell);
            }
        } else if (player.animDone) { // 如果松了键，玩家状态恢复
            switch (player.direction) {
                case 1:
                    player.setAnimation(1);
                    break;
                case 2:
                    player.setAnimation(0);
                    break;
                case 3:
                case 4:
                    player.setAnimation(2);
            }
            player.animDone = false;
        }
    }

    /**
     * 使用技能方法
     * @param spellId 要使用的技能索引
     */
    private void useSpell(int spellId) {
        // skillLevels holds a single value per spell. It is the level needed, the spell type (1 and
        // 4 need a target, 2 guards, 3 is wild) and the base of the mana cost.
        if (player.level < skillLevels[spellId]) {
            setBannerText("尚未学习此技能");
        } else {
            int nearestEnemyIndex = findNearestEnemy();
            // With an enemy in view but none locked, targeted spells ask for a lock rather than
            // casting.
            if (targetIndex <= 0 && nearestEnemyIndex > 0
                && (skillLevels[spellId] == 1
                    || skillLevels[spellId] == 4)) {
                setBannerText("请按#号键锁定目标");
                return;
            }
            if ((skillLevels[spellId] != 1 && skillLevels[spellId] != 4)
                || targetIndex > 0) {
                // Direction 1 casts as pose 10, direction 2 as pose 9, and directions 3 and 4 as
                // pose 11, with facing set to -1 and 1 respectively.
                int castPose = 0;
                if (skillLevels[spellId] == 1
                    || skillLevels[spellId] == 4) {
                    if (skillLevels[spellId] == 1) {
                        switch (player.direction) {
                            case 1:
                                castPose = 10;
                                break;
                            case 2:
                                castPose = 9;
                                break;
                            case 3:
                                castPose = 11;
                                player.facing = -1;
                                break;
                            case 4:
                                castPose = 11;
                                player.facing = 1;
                                break;
                        }
                        // Type 1 clears flameSpellCast and type 4 sets it. Otherwise the two types are
                        // handled the same way.
                        flameSpellCast = false;
                    } else if (skillLevels[spellId] == 4) {
                        switch (player.direction) {
                            case 1:
                                castPose = 10;
                                break;
                            case 2:
                                castPose = 9;
                                break;
                            case 3:
                                castPose = 11;
                                player.facing = -1;
                                break;
                            case 4:
                                castPose = 11;
                                player.facing = 1;
                                break;
                        }
                        flameSpellCast = true;
                    }
                } else {
                    switch (player.direction) {
                        case 1:
                            castPose = 10;
                            break;
                        case 2:
                            castPose = 9;
                            break;
                        case 3:
                            castPose = 11;
                            player.facing = -1;
                            break;
                        case 4:
                            castPose = 11;
                            player.facing = 1;
                            break;
                    }
                }
                if (player.level >= skillLevels[spellId]) {
                    // Mana cost is value * 3 + 5, so a value of 2 costs 11 and a value of 4 costs
                    // 17. Mana is only taken after every check has passed.
                    if (player.mp < skillLevels[spellId] * 3 + 5) {
                        setBannerText("魔法不足");
                        return;
                    }
                    if (skillLevels[spellId] == 2) {
                        // A guard already active returns before any mana is spent. Casting adds 3
                        // defense and stores the start time in guardBuffStart.
                        if (player.guardBuff == 1) {
                            setBannerText("已具有护体状态");
                            return;
                        }
                        setBannerText("获得战神护体");
                        player.defense += 3;
                        player.guardBuff = 1;
                        guardIconShown = true;
                        guardBuffStart = System.currentTimeMillis();
                    } else if (skillLevels[spellId] == 3) {
                        // Adds 5 attack and stores the start time in wildBuffStart. It is refused while
                        // the wild state is already active.
                        if (player.wildBuff == 1) {
                            setBannerText("已具狂野状态");
                            return;
                        }
                        setBannerText("获得狂野之力");
                        player.attack += 5;
                        player.wildBuff = 1;
                        wildIconShown = true;
                        wildBuffStart = System.currentTimeMillis();
                    }
                    player.setAnimation(castPose);
                    player.mp -= skillLevels[spellId] * 3 + 5;
                    return;
                } else {
                    setBannerText("尚未学习此技能");
                    return;
                }
            } else {
                // A negative targetIndex means no target is in view. Zero means there is a target
                // that has not been locked yet.
                setBannerText(targetIndex < 0
                    ? "视野内没有目标"
                    : "请按#号键锁定目标");
                return;
            }
        }
    }

    // 检查某个技能键是否绑定了技能
    private boolean isHotKeyBound(int hotKey) {
        // The index into skillHotKeys is the spell index, and the stored value is the key slot, from
        // 0 to 3. The first match wins.
        for (int skill = 0; skill < skillHotKeys.length; skill++) {
            if (skillHotKeys[skill] == hotKey) {
                return true;
            }
        }
        return false;
    }

    // 返回绑定到该技能键的技能索引，未绑定时返回 -1
    private int skillOnHotKey(int hotKey) {
        for (int skill = 0; skill < skillHotKeys.length; skill++) {
            if (skillHotKeys[skill] == hotKey) {
                return skill;
            }
        }
        // Callers check isHotKeyBound first, so -1 never reaches the skillEnabled array.
        return -1;
    }

    /**
     * 检查特殊状态方法 - 根据玩家当前动作和帧处理技能效果、场景切换和位移
     */
    private void checkSpecialState() {
        // For a targeted spell, frame 4 of cast poses 9 to 11 is the release frame and sets spellPhase
        // to 1.
        if (player.action >= 9
            && player.action <= 11
            && player.actionFrame == 4
            && (skillLevels[selectedSpell] == 1
                || skillLevels[selectedSpell] == 4)) {
            spellPhase = 1;
        } else if (player.action == 31 && player.actionFrame > 6) {
            frameTicks = 0;
            screenState = 13;
        } else if (player.action == 10
            && ((player.actionFrame > 7 && player.actionFrame < 18)
                || player.actionFrame > 20)
            && !player.animDone) {
            // In pose 10 the hero moves on frames 8 to 17 and on frames after 20, unless the key
            // is held. Facing 1 maps to direction 3 and any other facing maps to 4.
            player.direction = (byte) (player.facing == 1
                ? 3
                : 4);
            if (canMove(player)) {
                if (isPastCenter(player.facing == 1
                    ? 3
                    : 4)) {
                    if (scrollCamera(
                        player.facing == 1
                            ? 3
                            : 4,
                        2)) {
                        // It steps freely only when that direction has equipment with effect 2.
                        // Otherwise movement is limited to the screen, 2 at a time.
                        player.move(
                            player.facing == 1
                            ? 3
                            : 4);
                    } else {
                        player.moveInBounds(
                            player.facing == 1
                            ? 3
                            : 4,
                            0,
                            0,
                            screenWidth,
                            screenHeight,
                            2);
                    }
                } else {
                    player.moveInBounds(
                        player.facing == 1
                        ? 3
                        : 4,
                        0,
                        0,
                        screenWidth,
                        screenHeight,
                        2);
                }
            }
        } else if (player.action == 14
            && player.actionFrame > 0
            && player.actionFrame < 6
            && !player.animDone) {
        } else if (player.action == 16) {
            if (player.actionFrame == 4) {
            }
        } else if (player.action >= 18
            && player.action <= 20
            && player.actionFrame > 6
            && player.actionFrame < 8) {
            walkHero(player.direction);
        } else if (player.action >= 24
            && player.action <= 26
            && player.actionFrame < 10) {
            walkHero(player.direction);
        }
    }

    // Steps one enemy actor: respawns it after its idle timeout, reacts to hits
    // and, on its death frames, advances the matching quest counters.
    public void updateEnemyLifecycle(Actor actor) {
        // An actor marked removed is not stepped at all. Its timers, frames and quest counters stay
        // as they are.
        if (actor.removed) {
            System.out.println("return");
        } else {
            if (!actor.active) {
                // Only types 20 and up take part in the respawn timer. Types 21, 25 and 27 are
                // left out, so those actors never come back through this path.
                if (actor.type >= 20 && actor.type != 25 && actor.type != 21 && actor.type != 27) {
                    actor.idleTimer++;
                    // With idleTimer above 500 updates the actor is due to return, but it waits as
                    // long as isOnScreen reports true. The counter keeps climbing in the meantime.
                    if (actor.idleTimer > 500
                            && !isOnScreen(actor)) {
                        // These adjustments add up on every respawn. The death frames set hp
                        // back to maxHp, so each life starts from the base plus exactly one
                        // adjustment. Types 24 and 26 get none.
                        if (actor.type == 20) {
                            if (characters[2].value == 2) {
                                actor.hp += 200;
                            }

                            if (characters[2].value == 3) {
                                actor.hp += 400;
                            }
                        }

                        if (actor.type == 22 && characters[2].value == 5) {
                            actor.hp += 400;
                        }

                        if (actor.type == 23 && characters[2].value == 7) {
                            actor.hp -= 400;
                        }

                        actor.removed = false;
                        actor.active = true;
                        actor.animDone = false;
                        actor.action = 0;
                        // The timer restarts at 1, not 0, so the next respawn needs 500 more
                        // updates before the check passes.
                        actor.idleTimer = 1;
                    }
                }

            } else {
                int dir;
                switch (actor.type) {
                    case 20:
                    case 21:
                    case 22:
                    case 23:
                    case 24:
                    case 26:
                        // Each trigger is handled once and then cleared at the end of this case.
                        // Frames that arrive without a new trigger do nothing.
                        if (actor.animDone) {
                            // Frames 6 to 8 are the hit reaction. The actor drops back to idle,
                            // and if the player has finished it is moved to state -1.
                            if (actor.action >= 6 && actor.action <= 8) {
                                setIdleAnim(actor);
                                if (player.finished) {
                                    setState(actor, -1);
                                }
                            } else if (actor.action >= 9 && actor.action <= 11) {
                                // At frames 9 to 11, roughly one trigger in four turns the actor
                                // to face the player and attack. Otherwise it stays idle.
                                if (randomInt(4) == 1) {
                                    // The actor faces opposite to the player: 1 and 2 swap, and 3
                                    // and 4 swap with facing set to 1 or -1. Any other player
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
                                            actor.facing = 1;
                                            break;
                                        case 4:
                                            dir = 3;
                                            actor.facing = -1;
                                            break;
                                    }
                                    actor.setDirection(dir);
                                    setAttackAnim(actor);
                                } else {
                                    setIdleAnim(actor);
                                }
                            } else if (actor.action >= 12 && actor.action <= 14) {
                                // Frames 12 to 14 end the actor's life. It stops acting, its
                                // hurtTimer clears and its hp returns to base, which undoes the
                                // respawn adjustments.
                                actor.active = false;
                                actor.hurtTimer = 0;
                                actor.hp = actor.maxHp;
                                // This is an else-if chain, so one death advances at most one
                                // counter. The order decides which counter wins when several
                                // conditions could hold at once. Each branch checks that the count
                                // is below its quota, so the completion block runs only once per
                                // quest.
                                if (currentMission.stepIndex > 0
                                        && characters[2].value < 2 && actor.type == 20
                                        && currentMission.questId == 2 && currentMission.targetCounts[0] < currentMission.targetQuotas[0]) {
                                    ++currentMission.targetCounts[0];
                                    setBannerText("杀死野老鼠" + currentMission.targetCounts[0] + "/" + currentMission.targetQuotas[0]);
                                    if (currentMission.targetCounts[0] >= currentMission.targetQuotas[0]) {
                                        // Completing a main quest always does four things: it
                                        // copies progressGoal into progress, sets completed,
                                        // bumps stepIndex one step and sets a talk flag. The
                                        // flag index depends on the branch.
                                        currentMission.progress = currentMission.progressGoal;
                                        currentMission.completed = true;
                                        ++currentMission.stepIndex;
                                        currentMission.talkFlags[1] = true;
                                    }
                                } else if (currentMission.stepIndex > 0
                                        && characters[2].value == 2 && actor.type == 20
                                        && currentMission.questId == 4 && currentMission.targetCounts[0] < currentMission.targetQuotas[0]) {
                                    ++currentMission.targetCounts[0];
                                    setBannerText("杀死河鼠" + currentMission.targetCounts[0] + "/" + currentMission.targetQuotas[0]);
                                    if (currentMission.targetCounts[0] >= currentMission.targetQuotas[0]) {
                                        currentMission.progress = currentMission.progressGoal;
                                        currentMission.completed = true;
                                        ++currentMission.stepIndex;
                                        currentMission.talkFlags[8] = true;
                                    }
                                } else if (currentMission.stepIndex > 0
                                        && characters[2].value == 3 && actor.type == 21
                                        && currentMission.questId == 5 && currentMission.targetCounts[0] < currentMission.targetQuotas[0]) {
                                    ++currentMission.targetCounts[0];
                                    setBannerText("杀死河鼠女王" + currentMission.targetCounts[0] + "/" + currentMission.targetQuotas[0]);
                                    if (currentMission.targetCounts[0] >= currentMission.targetQuotas[0]) {
                                        currentMission.progress = currentMission.progressGoal;
                                        currentMission.completed = true;
                                        ++currentMission.stepIndex;
                                        currentMission.talkFlags[8] = true;
                                    }
                                } else if (missions[0].stepIndex == 1
                                        && characters[2].value == 2 && randomInt(4) == 1 && actor.type == 20 && missions[0].targetCounts[0] < missions[0].targetQuotas[0]) {
                                    ++missions[0].targetCounts[0];
                                    setBannerText("获得河鼠腺体"
                                            + missions[0].targetCounts[0] + "/"
                                            + missions[0].targetQuotas[0]);
                                    if (missions[0].targetCounts[0] >= missions[0].targetQuotas[0]) {
                                        missions[0].progress = missions[0].progressGoal;
                                        missions[0].talkFlags[2] = true;
                                    }
                                } else if (currentMission.stepIndex > 0
                                        && characters[2].value == 4 && actor.type == 22
                                        && currentMission.questId == 8 && currentMission.targetCounts[0] < currentMission.targetQuotas[0]) {
                                    ++currentMission.targetCounts[0];
                                    setBannerText("杀死山贼" + currentMission.targetCounts[0] + "/" + currentMission.targetQuotas[0]);
                                    if (currentMission.targetCounts[0] >= currentMission.targetQuotas[0]) {
                                        currentMission.progress = currentMission.progressGoal;
                                        currentMission.completed = true;
                                        ++currentMission.stepIndex;
                                        currentMission.talkFlags[10] = true;
                                    }
                                } else if (missions[1].stepIndex == 1
                                        && characters[2].value == 4 && randomInt(7) == 1 && actor.type == 22 && missions[1].targetCounts[0] < missions[1].targetQuotas[0]) {
                                    ++missions[1].targetCounts[0];
                                    setBannerText("获得白色包裹"
                                            + missions[1].targetCounts[0] + "/"
                                            + missions[1].targetQuotas[0]);
                                    if (missions[1].targetCounts[0] >= missions[1].targetQuotas[0]) {
                                        missions[1].progress = missions[1].progressGoal;
                                        missions[1].talkFlags[1] = true;
                                    }
                                } else if (currentMission.stepIndex > 0
                                        && characters[2].value == 5 && actor.type == 23 && currentMission.questId == 9 && currentMission.targetCounts[0] < currentMission.targetQuotas[0]) {
                                    ++currentMission.targetCounts[0];
                                    setBannerText("得到魔族数据" + currentMission.targetCounts[0] + "/" + currentMission.targetQuotas[0]);
                                    if (currentMission.targetCounts[0] >= currentMission.targetQuotas[0]) {
                                        currentMission.progress = currentMission.progressGoal;
                                        currentMission.completed = true;
                                        ++currentMission.stepIndex;
                                        currentMission.talkFlags[10] = true;
                                    }
                                } else if (currentMission.stepIndex > 0
                                        && characters[2].value == 5 && actor.type == 22 && currentMission.questId == 17 && currentMission.targetCounts[0] < currentMission.targetQuotas[0]) {
                                    ++currentMission.targetCounts[0];
                                    setBannerText("杀死狂暴的盗贼" + currentMission.targetCounts[0] + "/" + currentMission.targetQuotas[0]);
                                    if (currentMission.targetCounts[0] >= currentMission.targetQuotas[0]) {
                                        currentMission.progress = currentMission.progressGoal;
                                        currentMission.completed = true;
                                        ++currentMission.stepIndex;
                                        currentMission.talkFlags[10] = true;
                                    }
                                } else if (currentMission.stepIndex > 0
                                        && (characters[2].value == 4 || characters[2].value == 5) && randomInt(5) == 1 && actor.type == 22 && currentMission.questId == 19 && currentMission.targetCounts[0] < currentMission.targetQuotas[0]) {
                                    ++currentMission.targetCounts[0];
                                    setBannerText("盗贼匕首" + currentMission.targetCounts[0] + "/" + currentMission.targetQuotas[0]);
                                    if (currentMission.targetCounts[0] >= currentMission.targetQuotas[0]) {
                                        currentMission.progress = currentMission.progressGoal;
                                        currentMission.completed = true;
                                        ++currentMission.stepIndex;
                                        currentMission.talkFlags[10] = true;
                                    }
                                } else if (currentMission.stepIndex > 0
                                        && (characters[2].value == 4 || characters[2].value == 5) && actor.type == 22 && currentMission.questId == 20 && currentMission.targetCounts[0] < currentMission.targetQuotas[0]) {
                                    ++currentMission.targetCounts[0];
                                    setBannerText("杀死疲惫的盗贼" + currentMission.targetCounts[0] + "/" + currentMission.targetQuotas[0]);
                                    if (currentMission.targetCounts[0] >= currentMission.targetQuotas[0]) {
                                        currentMission.progress = currentMission.progressGoal;
                                        currentMission.completed = true;
                                        ++currentMission.stepIndex;
                                        currentMission.talkFlags[10] = true;
                                    }
                                } else if (currentMission.stepIndex > 0
                                        && characters[2].value == 8 && actor.type == 24 && currentMission.questId == 11 && currentMission.targetCounts[0] < currentMission.targetQuotas[0]) {
                                    ++currentMission.targetCounts[0];
                                    setBannerText("杀死吸血蝙蝠" + currentMission.targetCounts[0] + "/" + currentMission.targetQuotas[0]);
                                    if (currentMission.targetCounts[0] >= currentMission.targetQuotas[0]) {
                                        currentMission.progress = currentMission.progressGoal;
                                        currentMission.completed = true;
                                        ++currentMission.stepIndex;
                                        currentMission.talkFlags[11] = true;
                                    }
                                } else if (currentMission.stepIndex > 0
                                        && characters[2].value == 9 && randomInt(8) == 1 && actor.type == 24 && currentMission.questId == 12 && currentMission.targetCounts[0] < currentMission.targetQuotas[0]) {
                                    ++currentMission.targetCounts[0];
                                    setBannerText("得到光之神珠" + currentMission.targetCounts[0] + "/" + currentMission.targetQuotas[0]);
                                    if (currentMission.targetCounts[0] >= currentMission.targetQuotas[0]) {
                                        currentMission.progress = currentMission.progressGoal;
                                        currentMission.completed = true;
                                        ++currentMission.stepIndex;
                                        currentMission.talkFlags[11] = true;
                                    }
                                } else if (currentMission.stepIndex > 0
                                        && characters[2].value == 7 && actor.type == 23 && currentMission.questId == 13 && currentMission.targetCounts[0] < currentMission.targetQuotas[0]) {
                                    ++currentMission.targetCounts[0];
                                    setBannerText("杀死魔族小兵" + currentMission.targetCounts[0] + "/" + currentMission.targetQuotas[0]);
                                    if (currentMission.targetCounts[0] >= currentMission.targetQuotas[0]) {
                                        currentMission.progress = currentMission.progressGoal;
                                        currentMission.completed = true;
                                        ++currentMission.stepIndex;
                                        currentMission.talkFlags[11] = true;
                                    }
                                } else if (currentMission.stepIndex > 0
                                        && characters[2].value == 7 && randomInt(9) == 1 && actor.type == 23 && currentMission.questId == 14 && currentMission.targetCounts[1] < currentMission.targetQuotas[1]) {
                                    ++currentMission.targetCounts[1];
                                    setBannerText("获得蓝宝石" + currentMission.targetCounts[1] + "/" + currentMission.targetQuotas[1]);
                                    if (currentMission.targetCounts[1] >= currentMission.targetQuotas[1]) {
                                        currentMission.secondTargetDone = true;
                                        if (currentMission.firstTargetDone && currentMission.thirdTargetDone) {
                                            ++currentMission.stepIndex;
                                            currentMission.progress = currentMission.progressGoal;
                                            currentMission.completed = true;
                                            currentMission.talkFlags[11] = true;
                                        }
                                    }
                                } else if (missions[3].stepIndex == 1
                                        && characters[2].value == 7 && randomInt(8) == 1 && actor.type == 23 && missions[3].targetCounts[0] < missions[3].targetQuotas[0]) {
                                    ++missions[3].targetCounts[0];
                                    setBannerText("获得定情戒指"
                                            + missions[3].targetCounts[0] + "/"
                                            + missions[3].targetQuotas[0]);
                                    if (missions[3].targetCounts[0] >= missions[3].targetQuotas[0]) {
                                        missions[3].progress = missions[3].progressGoal;
                                        missions[3].talkFlags[9] = true;
                                    }
                                }

                                // This step is skipped when targetIndex is negative. Otherwise the
                                // chance depends on phase2: a bound of 4 at phase2 0, or 2 at
                                // phase2 1.
                                if (actor.eventId >= 0) {
                                    if (randomInt(4 - 2 * phase2) == 0) {
                                        spawnLootOrSpell(actor.eventId, actor);
                                    }
                                }
                            }
                            actor.animDone = false;
                        }
                        break;
                    case 25:
                        // For state 25 the trigger is cleared before the frame checks, not after.
                        // The frame windows are also shifted: 6 to 11 is the reaction, 12 to 14
                        // the turn-or-idle roll, and 15 to 17 the death.
                        if (actor.animDone) {
                            actor.animDone = false;
                            if (actor.action >= 6 && actor.action <= 11) {
                                setIdleAnim(actor);
                                if (player.finished) {
                                    setState(actor, -1);
                                }
                            } else if (actor.action >= 12 && actor.action <= 14) {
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
                                            actor.facing = 1;
                                            break;
                                        case 4:
                                            dir = 3;
                                            actor.facing = -1;
                                            break;
                                    }
                                    actor.setDirection(dir);
                                    setAttackAnim(actor);
                                } else {
                                    setIdleAnim(actor);
                                }
                            } else if (actor.action >= 15 && actor.action <= 17) {
                                actor.active = false;
                                actor.hurtTimer = 0;
                                actor.hp = actor.maxHp;
                                // Only quest 15 counts type-25 deaths, and it marks talk flag 11
                                // on completion.
                                if (currentMission.stepIndex > 0
                                        && characters[2].value == 12 && actor.type == 25 && currentMission.questId == 15 && currentMission.targetCounts[0] < currentMission.targetQuotas[0]) {
                                    ++currentMission.targetCounts[0];
                                    setBannerText("杀死魔王布鲁斯" + currentMission.targetCounts[0] + "/" + currentMission.targetQuotas[0]);
                                    if (currentMission.targetCounts[0] >= currentMission.targetQuotas[0]) {
                                        currentMission.progress = currentMission.progressGoal;
                                        currentMission.completed = true;
                                        ++currentMission.stepIndex;
                                        currentMission.talkFlags[11] = true;
                                    }
                                }
                            }
                        }
                        break;
                    // Type 27 shows animation 4 for both the 6 to 8 and 9 to 11 windows. Its
                    // death window is open-ended, at 12 and above, and it leaves hurtTimer and
                    // hp untouched.
                    case 27:
                        if (actor.animDone) {
                            actor.animDone = false;
                            if (actor.action >= 6 && actor.action <= 8) {
                                actor.setAnimation(4);
                            } else if (actor.action >= 9 && actor.action <= 11) {
                                actor.setAnimation(4);
                            } else if (actor.action >= 12) {
                                actor.active = false;
                                // Quest 9 is also counted by state-23 deaths above. Both paths add
                                // to the same targetCounts[0], and either one that reaches the quota
                                // raises talk flag 10, where the quest is handed in.
                                if (currentMission.questId == 9 && currentMission.stepIndex > 0
                                        && currentMission.targetCounts[0] < currentMission.targetQuotas[0]) {
                                    // The section text here carries no count, and it is set before
                                    // the increment, unlike the other branches.
                                    setBannerText("击败斯卡鲁");
                                    ++currentMission.targetCounts[0];
                                    if (currentMission.targetCounts[0] >= currentMission.targetQuotas[0]) {
                                        currentMission.progress = currentMission.progressGoal;
                                        ++currentMission.stepIndex;
                                        currentMission.completed = true;
                                        currentMission.talkFlags[10] = true;
                                    }
                                }
                            }
                        }
                }
            }
        }
    }

// ------------------------------------------------------------
// Actor / AI update
// ------------------------------------------------------------

private void updateActor(Actor actor) {
// Actors with hp below 1 get no tick even before the dead flag is set.
if (actor.removed || !actor.active || actor.hp < 1) {
return;
}
int speed = 2;
// Type 28 never moves. It attacks only while above 1 hp and only when randomInt(17) returns 1.
if (actor.type == 28) {
if (actor.hp > 1 && randomInt(17) == 1) {
setAttackAnim(actor);
}
return;
}
if (actor.type == 27) {
if (actor.hp > 1 && randomInt(17) == 1) {
setAttackAnim(actor);
} else if (actor.action < 6 || actor.action > 8) {
// Type 27 idles for 41 ticks, then runs legs of 61, 121, 16 and 16 ticks before idling again.
switch (actor.aiState) {
case 0:
setIdleAnim(actor);
actor.aiCounter++;
if (actor.aiCounter > 40) {
setState(actor, 1);
}
break;

case 1:
actor.setDirection(3);
walkOrTurnBack(actor, speed);
actor.aiCounter++;
if (actor.aiCounter > 60) {
setState(actor, 2);
}
break;

case 2:
actor.setDirection(4);
walkOrTurnBack(actor, speed);
actor.aiCounter++;
if (actor.aiCounter > 120) {
setState(actor, 3);
}
break;

case 3:
actor.setDirection(3);
walkOrTurnBack(actor, speed);
actor.aiCounter++;
if (actor.aiCounter > 15) {
setState(actor, 4);
}
break;

case 4:
actor.setDirection(4);
walkOrTurnBack(actor, speed);
actor.aiCounter++;
if (actor.aiCounter > 15) {
setState(actor, 0);
}
break;

default:
break;
}
}
return;
}
int distX = Math.abs(actor.x - player.x);
int distY = Math.abs(actor.y - player.y);
int tileDistX = distX / tileWidth;
int tileDistY = distY / tileHeight;
// State -1 is a start-up wait. The actor stays put until its counter reaches 15, then starts state
// 0 on the same tick.
if (actor.aiState == -1) {
actor.aiCounter++;
if (actor.aiCounter < 15) {
return;
}
setState(actor, 0);
}
// Frames 6 and up are the attack, hurt and death poses set in this class, so steering is skipped
// while one is showing.
if (actor.action < 6) {
// behaviour 0 checks the horizontal tile distance first, 1 the vertical one first, and 2 runs a
// fixed wander loop.
switch (actor.behaviour) {
case 0:
if (!canMove(actor)) {

// Turn around and step back
if (blocked) {
blocked = false;
int dir = 0;
int frame = 0;
switch (actor.direction) {
case 1:
frame = 3;
dir = 2;
break;
case 2:
frame = 4;
dir = 1;
break;
case 3:
frame = 5;
actor.facing = 1;
dir = 4;
break;
case 4:
frame = 5;
actor.facing = -1;
dir = 3;
break;
default:
break;
}
actor.setDirection(dir);
if (actor.action != frame) {
actor.setAnimation(frame);
}
for (int i = 0; i < 2; i++) {
step(actor, speed);
}
actor.behaviour = 2;
// After turning, the actor faces the player on its own axis. Nothing changes when it is already
// level with the player on that axis.
if (actor.direction > 2) {
if (actor.y > player.y) {
if (actor.action != 4) {
actor.setAnimation(4);
}
actor.setDirection(1);
} else if (actor.y < player.y) {
if (actor.action != 3) {
actor.setAnimation(3);
}
actor.setDirection(2);
}
} else {
if (actor.x > player.x) {
actor.facing = 1;
actor.setDirection(3);
if (actor.action != 5) {
actor.setAnimation(5);
}
} else if (actor.x < player.x) {
actor.facing = -1;
actor.setDirection(4);
if (actor.action != 5) {
actor.setAnimation(5);
}
}
}
} else if (touchedHero) {
touchedHero = false;
int frame = 0;
switch (actor.direction) {
case 1:
frame = 7;
break;
case 2:
frame = 6;
break;
case 3:
frame = 8;
actor.facing = 1;
break;
case 4:
frame = 8;
actor.facing = -1;
break;
default:
break;
}

setAttackAnim(actor);
}

break;
} else if (actor.action >= 6) {
break;
} else if (tileDistX <= actor.range && tileDistY <= actor.range) {
// Attack only when the boxes overlap and the actor faces the player. Sideways it must be on the
// matching side of the player's offset x. Up or down it also needs the height check and offset x
// values under 10 apart.
if (rectsOverlap(actor.getHitX(), actor.getHitY(), actor.getHitW(), actor.getHitH(), player.getX(), player.getY(), player.getW(), player.getH()) && (actor.direction == 3 && actor.centerX - actor.width <= player.centerX && Math.abs(actor.y + actor.height - player.y - player.height) < 10 || actor.direction == 4 && actor.centerX + actor.width >= player.centerX
&& Math.abs(actor.y + actor.height - player.y - player.height) < 10 || actor.direction == 1 && actor.y + actor.height >= player.y + player.height || actor.direction == 2 && actor.y + actor.height <= player.y + player.height)) {
setAttackAnim(actor);
break;
}
if (tileDistX <= actor.range && tileDistX >= 0) {
// Same tile row and under 10 pixels apart vertically: only turn sideways toward the player.
// walkOrTurnBack still runs below.
if (tileDistX == 0) {
if (Math.abs(actor.x - player.x) < 10) {
if (actor.y + actor.height >= player.y + player.height) {
actor.setDirection(1);
} else {
actor.setDirection(2);
}
}
} else if (actor.x > player.x) {
actor.facing = 1;
actor.setDirection(3);
if (actor.action != 5) {
actor.setAnimation(5);
}
} else if (actor.x < player.x) {
actor.facing = -1;
actor.setDirection(4);
if (actor.action != 5) {
actor.setAnimation(5);
}
}
walkOrTurnBack(actor, speed);
} else if (tileDistY <= actor.range && tileDistY >= 0) {
if (actor.y > player.y) {
if (actor.action != 4) {
actor.setAnimation(4);
}
actor.setDirection(1);
} else if (actor.y < player.y) {
if (actor.action != 3) {
actor.setAnimation(3);
}
actor.setDirection(2);
}
}
break;
} else {
// Player out of range: idle for 11 ticks, then animations 3, 4, 1 and 2 for 16 ticks each.
switch (actor.aiState) {
case 0:
setIdleAnim(actor);
actor.aiCounter++;
if (actor.aiCounter > 10) {
setState(actor, 1);
}
break;

case 1:
actor.setDirection(3);
walkOrTurnBack(actor, speed);
actor.aiCounter++;
if (actor.aiCounter > 15) {
setState(actor, 2);
}
break;

case 2:
actor.setDirection(4);
walkOrTurnBack(actor, speed);
actor.aiCounter++;
if (actor.aiCounter > 15) {
setState(actor, 3);
}
break;

case 3:
actor.setDirection(1);
walkOrTurnBack(actor, speed);
actor.aiCounter++;
if (actor.aiCounter > 15) {
setState(actor, 4);
}
break;

case 4:
actor.setDirection(2);
walkOrTurnBack(actor, speed);
actor.aiCounter++;
if (actor.aiCounter > 15) {
setState(actor, 0);
}
break;

default:
break;
}
}
break;
case 1:

if (!canMove(actor)) {

// Turn around and step back
if (blocked) {
blocked = false;
int dir = 0;
int frame = 0;
switch (actor.direction) {
case 1:
frame = 3;
dir = 2;
break;

case 2:
frame = 4;
dir = 1;
break;

case 3:
frame = 5;
actor.facing = 1;
dir = 4;
break;

case 4:
frame = 5;
actor.facing = -1;
dir = 3;
break;

default:
break;
}
actor.setDirection(dir);
if (actor.action != frame) {
actor.setAnimation(frame);
}
for (int i = 0; i < 2; i++) {
step(actor, speed);
}
actor.behaviour = 2;
if (actor.direction > 2) {
if (actor.y > player.y) {
actor.setDirection(1);
walkOrTurnBack(actor, speed);
} else if (actor.y < player.y) {
actor.setDirection(2);
walkOrTurnBack(actor, speed);
}
} else {
if (actor.x > player.x) {
actor.facing = 1;
actor.setDirection(3);
walkOrTurnBack(actor, speed);
} else if (actor.x < player.x) {
actor.facing = -1;
actor.setDirection(4);
walkOrTurnBack(actor, speed);
}
}
} else if (touchedHero) {
touchedHero = false;
int frame = 0;
switch (actor.direction) {
case 1:
frame = 7;
break;
case 2:
frame = 6;
break;
case 3:
frame = 8;
actor.facing = -1;
break;
case 4:
frame = 8;
actor.facing = 1;
break;
default:
break;
}

setAttackAnim(actor);

}
break;
} else if (actor.action >= 6) {
break;
} else if (tileDistX <= actor.range && tileDistY <= actor.range) {
if (rectsOverlap(actor.getHitX(), actor.getHitY(), actor.getHitW(), actor.getHitH(), player.getX(), player.getY(), player.getW(), player.getH()) && (actor.direction == 3 && actor.centerX - actor.width <= player.centerX && Math.abs(actor.y + actor.height - player.y - player.height) < 10 || actor.direction == 4 && actor.centerX + actor.width >= player.centerX
&& Math.abs(actor.y + actor.height - player.y - player.height) < 10 || actor.direction == 1 && actor.y + actor.height >= player.y + player.height || actor.direction == 2 && actor.y + actor.height <= player.y + player.height)) {
setAttackAnim(actor);
break;
}
if (tileDistY <= actor.range && tileDistY >= 0) {
if (tileDistY == 0) {
if (Math.abs(actor.x - player.x) < 10) {
if (actor.y + actor.height >= player.y + player.height) {
actor.setDirection(1);
break;
}
actor.setDirection(2);
break;
} else if (actor.x > player.x) {
actor.facing = -1;
actor.setDirection(3);
walkOrTurnBack(actor, speed);
} else if (actor.x < player.x) {
actor.facing = 1;
actor.setDirection(4);
walkOrTurnBack(actor, speed);
}
} else if (actor.y > player.y) {
actor.setDirection(1);
walkOrTurnBack(actor, speed);
} else if (actor.y < player.y) {
actor.setDirection(2);
walkOrTurnBack(actor, speed);
}
} else if (tileDistX <= actor.range && tileDistX >= 0) {
if (actor.x > player.x) {
actor.facing = -1;
actor.setDirection(3);
walkOrTurnBack(actor, speed);
} else if (actor.x < player.x) {
actor.facing = 1;
actor.setDirection(4);
walkOrTurnBack(actor, speed);
}
}

break;
} else {
switch (actor.aiState) {
case 0:
setIdleAnim(actor);
actor.aiCounter++;
if (actor.aiCounter > 10) {
setState(actor, 1);
}
break;

case 1:
actor.setDirection(3);
walkOrTurnBack(actor, speed);
actor.aiCounter++;
if (actor.aiCounter > 15) {
setState(actor, 2);
}
break;
case 2:
actor.setDirection(4);
walkOrTurnBack(actor, speed);
actor.aiCounter++;
if (actor.aiCounter > 15) {
setState(actor, 3);
}
break;
case 3:
actor.setDirection(1);
walkOrTurnBack(actor, speed);
actor.aiCounter++;
if (actor.aiCounter > 15) {
setState(actor, 4);
}
break;
case 4:
actor.setDirection(2);
walkOrTurnBack(actor, speed);
actor.aiCounter++;
if (actor.aiCounter > 15) {
setState(actor, 0);
}
break;

default:
break;
}
}
break;
case 2:
switch (actor.aiState) {
case 0:
setIdleAnim(actor);
actor.aiCounter++;
if (actor.aiCounter > 10) {
setState(actor, 1);
}
break;

case 1:
actor.setDirection(3);
walkOrTurnBack(actor, speed);
actor.aiCounter++;
if (actor.aiCounter > 15) {
setState(actor, 2);
}
break;
case 2:
actor.setDirection(4);
walkOrTurnBack(actor, speed);
actor.aiCounter++;
if (actor.aiCounter > 15) {
setState(actor, 3);
}
break;
case 3:
actor.setDirection(1);
walkOrTurnBack(actor, speed);
actor.aiCounter++;
if (actor.aiCounter > 15) {
setState(actor, 4);
}
break;
case 4:
actor.setDirection(2);
walkOrTurnBack(actor, speed);
actor.aiCounter++;
if (actor.aiCounter > 15) {
setState(actor, 5);
}
break;
// After the loop the next behaviour comes from frameTicks % 2, which is 0 or 1 while that
// counter is not negative. State 5 was entered through setState, so the counter is already 0.
case 5:
actor.aiState = 0;
actor.behaviour = frameTicks % 2;
break;
default:
break;
}
break;
default:
break;
}
}
}

private void setIdleAnim(Actor actor) {
int idlePose = 0;
switch (actor.direction) {
case 1: // Left
idlePose = 1;
break;
case 2: // Right
idlePose = 0;
break;
case 3: // Up
idlePose = 2;
actor.facing = -1;
break;
case 4: // Down
idlePose = 2;
actor.facing = 1;
break;
default:
break;
}
if (actor.action != idlePose) {
actor.setAnimation(idlePose);
}
}

/**
 * Shows the walk frame for the current direction. If canMove reports false the actor turns to
 * the opposite direction; otherwise step gets speed unchanged.
 */
private void walkOrTurnBack(Actor actor, int speed) {
int frame = 0;
switch (actor.direction) {
case 1: // Left
frame = 4;
break;
case 2: // Right
frame = 3;
break;
case 3: // Up
frame = 5;
actor.facing = -1;
break;
case 4: // Down
frame = 5;
actor.facing = 1;
break;
default:
break;
}
if (actor.action != frame) {
actor.setAnimation(frame);
}

// Cannot go on: reverse direction
if (!canMove(actor)) {
int backDir = 0;
int backPose = 0;
switch (actor.direction) {
case 1: // Left
backPose = 3;
backDir = 2;
break;
case 2: // Right
backPose = 4;
backDir = 1;
break;
case 3: // Up
backPose = 5;
actor.facing = 1;
backDir = 4;
break;
case 4: // Down
backPose = 5;
actor.facing = -1;
backDir = 3;
break;
default:
break;
}
actor.setDirection(backDir);
if (actor.action != backPose) {
actor.setAnimation(backPose);
}

} else {

step(actor, speed);
}
}

private void setAttackAnim(Actor actor) {
int frame = 0;
// Type 25 has a second attack set, frames 9 to 11, picked when randomInt(2) returns 1.
if (actor.type == 25) {
int attackRoll = randomInt(2);
if (attackRoll == 1) {

// Type 25 alternate attack animation
// Direction 1: 10, 2: 9, 3: 11, 4: 11
switch (actor.direction) {
case 1:
frame = 10;
break;
case 2:
frame = 9;
break;
case 3:
frame = 11;
actor.facing = -1;
break;
case 4:
frame = 11;
actor.facing = 1;
break;
default:
break;
}
} else {

// Type 25 default attack animation
// Direction 1: 7, 2: 6, 3: 8, 4: 8
switch (actor.direction) {
case 1:
frame = 7;
break;
case 2:
frame = 6;
break;
case 3:
frame = 8;
actor.facing = -1;
break;
case 4:
frame = 8;
actor.facing = 1;
break;
default:
break;
}
}
} else {

// Default attack animation for other types
// Direction 1: 7, 2: 6, 3: 8, 4: 8
switch (actor.direction) {
case 1:
frame = 7;
break;
case 2:
frame = 6;
break;
case 3:
frame = 8;
actor.facing = -1;
break;
case 4:
frame = 8;
actor.facing = 1;
break;
default:
break;
}

}
if (actor.action != frame) {
actor.setAnimation(frame);
}
}

/**
 * Type 25 hurt frames are 12 to 14. Other types use 9 to 11, the same frames as type 25's second
 * attack.
 */
public static void setHurtAnim(Actor actor) {
int frame = 0;
if (actor.type == 25) {

// Hurt animation for type 25
// Direction 1 -> 13, direction 2 -> 12, directions 3 and 4 -> 14
switch (actor.direction) {
case 1:
frame = 13;
break;
case 2:
frame = 12;
break;
case 3:
frame = 14;
actor.facing = -1;
break;
case 4:
frame = 14;
actor.facing = 1;
break;
default:
break;
}
} else {

// Default hurt animation for other actors
// Direction 1 -> 10, direction 2 -> 9, directions 3 and 4 -> 11
switch (actor.direction) {
case 1:
frame = 10;
break;
case 2:
frame = 9;
break;
case 3:
frame = 11;
actor.facing = -1;
break;
case 4:
frame = 11;
actor.facing = 1;
break;
default:
break;
}
}
if (actor.action != frame) {
actor.setAnimation(frame);
}
}

public static void resolveHit(Actor actor) {
int bonus;
bonus = 0;
// spellHit 11 grants a one-off bonus and is reset. The bonus is 10 with flameSpellCast or 1 otherwise,
// plus half the player's intellect rounded down; intellect 7 unpaused gives 1 + 3 = 4.
if (actor.spellHit == 11) {
bonus = flameSpellCast ? 10 : 1;
bonus += player.intellect / 2;
actor.spellHit = 0;
}
// Damage is player attack minus defense plus bonus; attack 12, defense 5 and bonus 4 deal 11.
actor.lastDamage = player.attack - actor.defense;
actor.lastDamage = actor.lastDamage + bonus;
actor.hp -= actor.lastDamage;
// hurtTimer is set on every hit, fatal or not.
actor.hurtTimer = 20;
if (actor.hp > 0) {
setHurtAnim(actor);
} else {

int frame = 0;
// A kill turns a running targetIndex into -1; zero or negative values stay as they are.
if (targetIndex > 0) {
targetIndex = -1;
}

if (actor.type == 25) {

// Death animation for type 25
// Direction 1 -> 16, direction 2 -> 15, directions 3 and 4 -> 17
switch (actor.direction) {
case 1:
frame = 16;
break;
case 2:
frame = 15;
break;
case 3:
frame = 17;
actor.facing = -1;
break;
case 4:
frame = 17;
actor.facing = 1;
break;
default:
break;
}
} else {

// Default death animation for other actors
// Direction 1 -> 13, direction 2 -> 12, directions 3 and 4 -> 14
switch (actor.direction) {
case 1:
frame = 13;
break;
case 2:
frame = 12;
break;
case 3:
frame = 14;
actor.facing = -1;
break;
case 4:
frame = 14;
actor.facing = 1;
break;
default:
break;
}
}
if (actor.action != frame) {
actor.setAnimation(frame);
}
// Experience reward for the kill
int exp = actor.attack * 2;
exp += (actor.level - player.level) * 50;
exp += actor.level > 8 ? 200 : 10;
if (exp <= 0) {
exp = 20;
}
exp = exp * (expMultiplier + 1);
player.exp += exp;
// soulReward is 1 by default. Type 21 gives 5, type 23 gives 5 only when characters[2].value is 5, type
// 25 gives 50 and type 26 gives 100.
int soulReward = 1;
if (actor.type == 21) {
soulReward = 5;
}
if (actor.type == 23 && characters[2].value == 5) {
soulReward = 5;
} else if (actor.type == 25) {
soulReward = 50;
} else if (actor.type == 26) {
soulReward = 100;
}
player.soul += soulReward;
// At level 51 or above no level-up pose is shown and a different message is set. The reward
// message is set last in both cases.
if (tryLevelUp(player.level)) {
if (player.level < 51) {

int levelUpPose = 0;
switch (player.direction) {
case 1: // Left
levelUpPose = 16;
break;
case 2: // Right
levelUpPose = 15;
break;
case 3: // Up
levelUpPose = 17;
player.facing = -1;
break;
case 4: // Down
levelUpPose = 17;
player.facing = 1;
break;
default:
break;
}
player.setAnimation(levelUpPose);

setHeaderText(new StringBuffer().append("\u5347\u7ea7\u4e3a").append(player.level).toString());
} else {
setBannerText("\u5df2\u662f\u6700\u9ad8\u7b49\u7ea7");
}
}

setBannerText(new StringBuffer().append("\u83b7\u5f97").append(exp).append("\u7ecf\u9a8c ").append(soulReward)
.append("\u5143\u795e").toString());
}
}

/**
 * Every state change restarts the counter, so each state's tick limit counts from its entry.
 */
private void setState(Actor actor, int state) {
actor.aiState = state;
actor.aiCounter = 0;
}

    /**
     * Keeps the tile buffer in step with the camera. Each branch below shifts the buffer by
     * exactly one tile per axis and then paints only the newly exposed column and/or row. The
     * camera may therefore move at most one tile per axis between calls. A bigger jump needs
     * mapRedrawPending set, so that redrawMap rebuilds the whole buffer instead.
     */
    public void updateMap() {
        if (this.mapRedrawPending) {
            this.redrawMap();
            this.mapRedrawPending = false;
            return;
        }
        // cameraX and cameraY hold the negated scroll position, so the camera tile is -cameraX >>
        // 4. The arithmetic shift floors toward negative infinity: cameraX = 5 gives tile -1, not
        // 0. All tile maths here assumes 16-pixel tiles (<< 4, >> 4), so tileWidth and tileHeight
        // must stay 16 for the clip rectangles to match the drawn cells.
        int cameraTileCol = -cameraX >> 4;
        int cameraTileRow = -cameraY >> 4;
        int colsNeeded = this.visibleColumns + 1;
        int rowsNeeded = this.bufferRows + 1;
        // If the camera stays within the same tile, nothing is redrawn. drawMap alone absorbs the
        // sub-tile movement.
        if (this.lastTileX != cameraTileCol || this.lastTileY != cameraTileRow) {
            int yLimit = cameraTileRow + rowsNeeded - 1;
            int xLimit = cameraTileCol + colsNeeded - 1;
            int r = 0;
            int k = 0;
            int tileValue = 0;
            // Tile sheet width in 16-pixel cells. It is used to turn a tile value into a sheet
            // column and row.
            int tilesPerRow = this.tileSheet.getWidth() >> 4;
            this.mapGraphics.setClip(0, 0, this.mapBuffer.getWidth(), this.mapBuffer.getHeight());
            // Diagonal step, where both axes changed by one tile. The new left or right column is
            // painted over its full height. The new top or bottom row then skips the corner cell
            // that the column pass already painted.
            if (this.lastTileX != cameraTileCol && this.lastTileY != cameraTileRow) {
                this.mapGraphics.setColor(0x000000);
                this.rowGraphics.setColor(0x000000);
                if (this.lastTileX > cameraTileCol && this.lastTileY > cameraTileRow) {
                    // Content moves down and right, so rows are copied bottom-up, as in the single
                    // vertical case. Each strip goes through rowBuffer rather than being drawn
                    // straight back onto the buffer it came from.
                    for (int row = this.bufferRows - 1; row >= 0; row--) {
                        // 向左和向上移动
                        this.rowGraphics.fillRect(0, 0, this.rowBuffer.getWidth(), this.rowBuffer.getHeight());
                        this.rowGraphics.drawImage(this.mapBuffer, 0, -row * this.tileHeight, 0);
                        this.mapGraphics.drawImage(this.rowBuffer, this.tileWidth, (row + 1) * this.tileHeight, 0);
                    }
                    if (cameraTileCol >= 0 && cameraTileCol < this.mapCols) {
                        for (int row = cameraTileRow; row < cameraTileRow + rowsNeeded; row++) {
                            // Cells outside the map are skipped, which keeps tileIds and
                            // overlayLayer (indexed [column][row]) within bounds.
                            if (row >= 0 && row < this.mapRows) {
                                r = row - cameraTileRow << 4;
                                this.mapGraphics.setClip(0, r, this.tileWidth, this.tileHeight);
                                this.mapGraphics.fillRect(0, r, this.tileWidth, this.tileHeight);

                                // 地图绘制器
                                tileValue = Math.abs(this.tileIds[cameraTileCol][row]);
                                if (tileValue != 0) {
                                    this.mapGraphics.drawImage(this.tileSheet,
                                            -((tileValue - 1) % tilesPerRow << 4),
                                            r - ((tileValue - 1) / tilesPerRow << 4), 0);
                                }
                                k = Math.abs(this.overlayLayer[cameraTileCol][row]);
                                if (k != 0) {
                                    this.mapGraphics.drawImage(this.tileSheet,
                                            -((k - 1) % tilesPerRow << 4),
                                            r - ((k - 1) / tilesPerRow << 4), 0);
                                }
                            }
                        }
                    }
                    if (cameraTileRow >= 0 && cameraTileRow < this.mapRows) {
                        // Starts at cameraTileCol + 1 because the corner at (cameraTileCol,
                        // cameraTileRow) was drawn by the column loop above.
                        for (int col = cameraTileCol + 1; col < cameraTileCol + colsNeeded; col++) {
                            if (col >= 0 && col < this.mapCols) {
                                k = col - cameraTileCol << 4;
                                this.mapGraphics.setClip(k, 0, this.tileWidth, this.tileHeight);
                                this.mapGraphics.fillRect(k, 0, this.tileWidth, this.tileHeight);

                                // 地图绘制器
                                tileValue = Math.abs(this.tileIds[col][cameraTileRow]);
                                if (tileValue != 0) {
                                    this.mapGraphics.drawImage(this.tileSheet,
                                            k - ((tileValue - 1) % tilesPerRow << 4),
                                            -((tileValue - 1) / tilesPerRow << 4), 0);
                                }
                                tileValue = Math.abs(this.overlayLayer[col][cameraTileRow]);
                                if (tileValue != 0) {
                                    this.mapGraphics.drawImage(this.tileSheet,
                                            k - ((tileValue - 1) % tilesPerRow << 4),
                                            -((tileValue - 1) / tilesPerRow << 4), 0);
                                }
                            }
                        }
                    }
                } else if (this.lastTileX < cameraTileCol && this.lastTileY > cameraTileRow) {
                    for (int row = this.bufferRows - 1; row >= 0; row--) {
                        // 向右和向上移动
                        this.rowGraphics.fillRect(0, 0, this.rowBuffer.getWidth(), this.rowBuffer.getHeight());
                        this.rowGraphics.drawImage(this.mapBuffer, -this.tileWidth, -row * this.tileHeight, 0);
                        this.mapGraphics.drawImage(this.rowBuffer, 0, (row + 1) * this.tileHeight, 0);
                    }
                    if (xLimit >= 0 && xLimit < this.mapCols) {
                        // Starts at cameraTileRow + 1: the top-right corner is painted by the
                        // full-width top-row loop below.
                        for (int row = cameraTileRow + 1; row < cameraTileRow + rowsNeeded; row++) {
                            if (row >= 0 && row < this.mapRows) {
                                k = xLimit - cameraTileCol << 4;
                                r = row - cameraTileRow << 4;
                                this.mapGraphics.setClip(k, r, this.tileWidth, this.tileHeight);
                                this.mapGraphics.fillRect(k, r, this.tileWidth, this.tileHeight);

                                // 地图绘制器
                                tileValue = Math.abs(this.tileIds[xLimit][row]);
                                if (tileValue != 0) {
                                    this.mapGraphics.drawImage(this.tileSheet,
                                            k - ((tileValue - 1) % tilesPerRow << 4),
                                            r - ((tileValue - 1) / tilesPerRow << 4), 0);
                                }
                                tileValue = Math.abs(this.overlayLayer[xLimit][row]);
                                if (tileValue != 0) {
                                    this.mapGraphics.drawImage(this.tileSheet,
                                            k - ((tileValue - 1) % tilesPerRow << 4),
                                            r - ((tileValue - 1) / tilesPerRow << 4), 0);
                                }
                            }
                        }
                    }
                    if (cameraTileRow >= 0 && cameraTileRow < this.mapRows) {
                        for (int col = cameraTileCol; col < cameraTileCol + colsNeeded; col++) {
                            if (col >= 0 && col < this.mapCols) {
                                k = col - cameraTileCol << 4;
                                this.mapGraphics.setClip(k, 0, this.tileWidth, this.tileHeight);
                                this.mapGraphics.fillRect(k, 0, this.tileWidth, this.tileHeight);

                                // 地图绘制器
                                tileValue = Math.abs(this.tileIds[col][cameraTileRow]);
                                if (tileValue != 0) {
                                    this.mapGraphics.drawImage(this.tileSheet,
                                            k - ((tileValue - 1) % tilesPerRow << 4),
                                            -((tileValue - 1) / tilesPerRow << 4), 0);
                                }
                                tileValue = Math.abs(this.overlayLayer[col][cameraTileRow]);
                                if (tileValue != 0) {
                                    this.mapGraphics.drawImage(this.tileSheet,
                                            k - ((tileValue - 1) % tilesPerRow << 4),
                                            -((tileValue - 1) / tilesPerRow << 4), 0);
                                }
                            }
                        }
                    }
                } else if (this.lastTileX > cameraTileCol && this.lastTileY < cameraTileRow) {
                    // 向左和向下移动
                    for (int row = 1; row <= this.bufferRows; row++) {
                        this.rowGraphics.fillRect(0, 0, this.rowBuffer.getWidth(), this.rowBuffer.getHeight());
                        this.rowGraphics.drawImage(this.mapBuffer, 0, -row * this.tileHeight, 0);
                        this.mapGraphics.drawImage(this.rowBuffer, this.tileWidth, (row - 1) * this.tileHeight, 0);
                    }
                    if (cameraTileCol >= 0 && cameraTileCol < this.mapCols) {
                        for (int row = cameraTileRow; row < cameraTileRow + rowsNeeded; row++) {
                            if (row >= 0 && row < this.mapRows) {
                                k = row - cameraTileRow << 4;
                                this.mapGraphics.setClip(0, k, this.tileWidth, this.tileHeight);
                                this.mapGraphics.fillRect(0, k, this.tileWidth, this.tileHeight);

                                // 地图绘制器
                                tileValue = Math.abs(this.tileIds[cameraTileCol][row]);
                                if (tileValue != 0) {
                                    this.mapGraphics.drawImage(this.tileSheet,
                                            -((tileValue - 1) % tilesPerRow << 4),
                                            k - ((tileValue - 1) / tilesPerRow << 4), 0);
                                }
                                tileValue = Math.abs(this.overlayLayer[cameraTileCol][row]);
                                if (tileValue != 0) {
                                    this.mapGraphics.drawImage(this.tileSheet,
                                            -((tileValue - 1) % tilesPerRow << 4),
                                            k - ((tileValue - 1) / tilesPerRow << 4), 0);
                                }
                            }
                        }
                    }
                    if (yLimit >= 0 && yLimit < this.mapRows) {
                        for (int col = cameraTileCol + 1; col < cameraTileCol + colsNeeded; col++) {
                            if (col >= 0 && col < this.mapCols) {
                                k = col - cameraTileCol << 4;
                                r = yLimit - cameraTileRow << 4;
                                this.mapGraphics.setClip(k, r, this.tileWidth, this.tileHeight);
                                this.mapGraphics.fillRect(k, r, this.tileWidth, this.tileHeight);

                                // 地图绘制器
                                tileValue = Math.abs(this.tileIds[col][yLimit]);
                                if (tileValue != 0) {
                                    this.mapGraphics.drawImage(this.tileSheet,
                                            k - ((tileValue - 1) % tilesPerRow << 4),
                                            r - ((tileValue - 1) / tilesPerRow << 4), 0);
                                }
                                tileValue = Math.abs(this.overlayLayer[col][yLimit]);
                                if (tileValue != 0) {
                                    this.mapGraphics.drawImage(this.tileSheet,
                                            k - ((tileValue - 1) % tilesPerRow << 4),
                                            r - ((tileValue - 1) / tilesPerRow << 4), 0);
                                }
                            }
                        }
                    }
                } else if (this.lastTileX < cameraTileCol && this.lastTileY < cameraTileRow) {
                    // 向右和向下移动
                    for (int row = 1; row <= this.bufferRows; row++) {
                        this.rowGraphics.fillRect(0, 0, this.rowBuffer.getWidth(), this.rowBuffer.getHeight());
                        this.rowGraphics.drawImage(this.mapBuffer, -this.tileWidth, -row * this.tileHeight, 0);
                        this.mapGraphics.drawImage(this.rowBuffer, 0, (row - 1) * this.tileHeight, 0);
                    }
                    if (xLimit >= 0 && xLimit < this.mapCols) {
                        for (int row = cameraTileRow; row < cameraTileRow + rowsNeeded; row++) {
                            if (row >= 0 && row < this.mapRows) {
                                k = xLimit - cameraTileCol << 4;
                                r = row - cameraTileRow << 4;
                                this.mapGraphics.setClip(k, r, this.tileWidth, this.tileHeight);
                                this.mapGraphics.fillRect(k, r, this.tileWidth, this.tileHeight);

                                // 地图绘制器
                                tileValue = Math.abs(this.tileIds[xLimit][row]);
                                if (tileValue != 0) {
                                    this.mapGraphics.drawImage(this.tileSheet,
                                            k - ((tileValue - 1) % tilesPerRow << 4),
                                            r - ((tileValue - 1) / tilesPerRow << 4), 0);
                                }
                                tileValue = Math.abs(this.overlayLayer[xLimit][row]);
                                if (tileValue != 0) {
                                    this.mapGraphics.drawImage(this.tileSheet,
                                            k - ((tileValue - 1) % tilesPerRow << 4),
                                            r - ((tileValue - 1) / tilesPerRow << 4), 0);
                                }
                            }
                        }
                    }
                    if (yLimit >= 0 && yLimit < this.mapRows) {
                        // Stops one column short because the bottom-right corner at (xLimit,
                        // yLimit) was already drawn by the column loop above.
                        for (int col = cameraTileCol; col < cameraTileCol + colsNeeded - 1; col++) {
                            if (col >= 0 && col < this.mapCols) {
                                k = col - cameraTileCol << 4;
                                r = yLimit - cameraTileRow << 4;
                                this.mapGraphics.setClip(k, r, this.tileWidth, this.tileHeight);
                                this.mapGraphics.fillRect(k, r, this.tileWidth, this.tileHeight);

                                // 地图绘制器
                                tileValue = Math.abs(this.tileIds[col][yLimit]);
                                if (tileValue != 0) {
                                    this.mapGraphics.drawImage(this.tileSheet,
                                            k - ((tileValue - 1) % tilesPerRow << 4),
                                            r - ((tileValue - 1) / tilesPerRow << 4), 0);
                                }
                                tileValue = Math.abs(this.overlayLayer[col][yLimit]);
                                if (tileValue != 0) {
                                    this.mapGraphics.drawImage(this.tileSheet,
                                            k - ((tileValue - 1) % tilesPerRow << 4),
                                            r - ((tileValue - 1) / tilesPerRow << 4), 0);
                                }
                            }
                        }
                    }
                }
                // Both recorded positions are updated only after the diagonal shift. The
                // single-axis branches below update just the axis they moved and return.
                this.lastTileX = cameraTileCol;
                this.lastTileY = cameraTileRow;
            } else {
                if (this.lastTileX < cameraTileCol) {
                    // Horizontal shifts copy each row strip independently of the others, so the
                    // order of the rows does not matter here.
                    for (r = this.bufferRows; r >= 0; r--) {
                        k = r * this.tileWidth;
                        this.rowGraphics.fillRect(0, 0, this.rowBuffer.getWidth(), this.rowBuffer.getHeight());
                        this.rowGraphics.drawImage(this.mapBuffer, -this.tileWidth, -k, 0);
                        this.mapGraphics.drawImage(this.rowBuffer, 0, k, 0);
                    }
                    if (xLimit >= 0 && xLimit < this.mapCols) {
                        for (int row = cameraTileRow; row < cameraTileRow + rowsNeeded; row++) {
                            if (row >= 0 && row < this.mapRows) {
                                tileValue = Math.abs(this.tileIds[xLimit][row]);
                                k = row - cameraTileRow << 4;
                                this.mapGraphics.setClip(xLimit - cameraTileCol << 4, k, this.tileWidth, this.tileHeight);
                                this.mapGraphics.fillRect(xLimit - cameraTileCol << 4, k, this.tileWidth, this.tileHeight);
                                if (tileValue != 0) {
                                    this.mapGraphics.drawImage(this.tileSheet,
                                            (xLimit - cameraTileCol << 4)
                                                    - ((tileValue - 1) % tilesPerRow << 4),
                                            k - ((tileValue - 1) / tilesPerRow << 4), 0);
                                }
                                tileValue = Math.abs(this.overlayLayer[xLimit][row]);
                                if (tileValue != 0) {
                                    this.mapGraphics.drawImage(this.tileSheet,
                                            (xLimit - cameraTileCol << 4)
                                                    - ((tileValue - 1) % tilesPerRow << 4),
                                            k - ((tileValue - 1) / tilesPerRow << 4), 0);
                                }
                            }
                        }
                    }
                    this.lastTileX = cameraTileCol;
                    return;
                }
                if (this.lastTileX > cameraTileCol) {
                    for (r = this.bufferRows; r >= 0; r--) {
                        k = r << 4;
                        this.rowGraphics.fillRect(0, 0, this.rowBuffer.getWidth(), this.rowBuffer.getHeight());
                        this.rowGraphics.drawImage(this.mapBuffer, 0, -k, 0);
                        this.mapGraphics.drawImage(this.rowBuffer, this.tileWidth, k, 0);
                    }
                    if (cameraTileCol >= 0 && cameraTileCol < this.mapCols) {
                        for (int row = cameraTileRow; row < cameraTileRow + rowsNeeded; row++) {
                            if (row >= 0 && row < this.mapRows) {
                                tileValue = Math.abs(this.tileIds[cameraTileCol][row]);
                                k = row - cameraTileRow << 4;
                                this.mapGraphics.setClip(0, k, this.tileWidth, this.tileHeight);
                                this.mapGraphics.fillRect(0, k, this.tileWidth, this.tileHeight);
                                if (tileValue != 0) {
                                    this.mapGraphics.drawImage(this.tileSheet,
                                            -((tileValue - 1) % tilesPerRow << 4),
                                            k - ((tileValue - 1) / tilesPerRow << 4), 0);
                                }
                                tileValue = Math.abs(this.overlayLayer[cameraTileCol][row]);
                                if (tileValue != 0) {
                                    this.mapGraphics.drawImage(this.tileSheet,
                                            -((tileValue - 1) % tilesPerRow << 4),
                                            k - ((tileValue - 1) / tilesPerRow << 4), 0);
                                }
                            }
                        }
                    }
                    this.lastTileX = cameraTileCol;
                    return;
                }
                if (this.lastTileY < cameraTileRow) {
                    // Camera moved down, so the content moves up one tile. Strip r is copied to
                    // r-1, so rows are walked from the top down for the same reason.
                    for (r = 1; r <= this.bufferRows; r++) {
                        this.rowGraphics.fillRect(0, 0, this.rowBuffer.getWidth(), this.rowBuffer.getHeight());
                        this.rowGraphics.drawImage(this.mapBuffer, 0, -r * this.tileHeight, 0);
                        this.mapGraphics.drawImage(this.rowBuffer, 0, (r - 1) * this.tileHeight, 0);
                    }
                    if (yLimit >= 0 && yLimit < this.mapRows) {
                        for (int col = cameraTileCol; col < cameraTileCol + colsNeeded; col++) {
                            if (col >= 0 && col < this.mapCols) {
                                tileValue = Math.abs(this.tileIds[col][yLimit]);
                                k = yLimit - cameraTileRow << 4;
                                this.mapGraphics.setClip(col - cameraTileCol << 4, k, this.tileWidth, this.tileHeight);
                                this.mapGraphics.fillRect(col - cameraTileCol << 4, k, this.tileWidth, this.tileHeight);
                                if (tileValue != 0) {
                                    this.mapGraphics.drawImage(this.tileSheet,
                                            (col - cameraTileCol << 4)
                                                    - ((tileValue - 1) % tilesPerRow << 4),
                                            k - ((tileValue - 1) / tilesPerRow << 4), 0);
                                }
                                tileValue = Math.abs(this.overlayLayer[col][yLimit]);
                                if (tileValue != 0) {
                                    this.mapGraphics.drawImage(this.tileSheet,
                                            (col - cameraTileCol << 4)
                                                    - ((tileValue - 1) % tilesPerRow << 4),
                                            k - ((tileValue - 1) / tilesPerRow << 4), 0);
                                }
                            }
                        }
                    }
                    this.lastTileY = cameraTileRow;
                    return;
                }
                if (this.lastTileY > cameraTileRow) {
                    // Camera moved up, so the buffer content moves down one tile. Strip r is
                    // copied to r+1, so rows are walked from the bottom up. Walking top-down would
                    // overwrite each strip before it is copied.
                    for (r = this.bufferRows; r >= 0; r--) {
                        k = r << 4;
                        this.rowGraphics.fillRect(0, 0, this.rowBuffer.getWidth(), this.rowBuffer.getHeight());
                        this.rowGraphics.drawImage(this.mapBuffer, 0, -k, 0);
                        this.mapGraphics.drawImage(this.rowBuffer, 0, (r + 1) << 4, 0);
                    }
                    if (cameraTileRow >= 0 && cameraTileRow < this.mapRows) {
                        for (int col = cameraTileCol; col < cameraTileCol + colsNeeded; col++) {
                            if (col >= 0 && col < this.mapCols) {
                                tileValue = Math.abs(this.tileIds[col][cameraTileRow]);
                                this.mapGraphics.setClip(col - cameraTileCol << 4, 0, this.tileWidth, this.tileHeight);
                                this.mapGraphics.fillRect(col - cameraTileCol << 4, 0, this.tileWidth, this.tileHeight);
                                if (tileValue != 0) {
                                    this.mapGraphics.drawImage(this.tileSheet,
                                            (col - cameraTileCol << 4)
                                                    - ((tileValue - 1) % tilesPerRow << 4),
                                            -((tileValue - 1) / tilesPerRow << 4), 0);
                                }
                                tileValue = Math.abs(this.overlayLayer[col][cameraTileRow]);
                                if (tileValue != 0) {
                                    this.mapGraphics.drawImage(this.tileSheet,
                                            (col - cameraTileCol << 4)
                                                    - ((tileValue - 1) % tilesPerRow << 4),
                                            -((tileValue - 1) / tilesPerRow << 4), 0);
                                }
                            }
                        }
                    }
                    this.lastTileY = cameraTileRow;
                }
            }
        }
    }

    public void redrawMap() {
        this.mapGraphics.setColor(0x000000);
        // The whole buffer is cleared to black first. Cells outside the map are never drawn, so
        // they stay black.
        this.mapGraphics.fillRect(0, 0, this.mapBuffer.getWidth(), this.mapBuffer.getHeight());
        int cameraTileCol = -cameraX >> 4;
        int cameraTileRow = -cameraY >> 4;
        int gOffsetX = 0;
        int gOffsetY = 0;
        // Exclusive end tile. visibleColumns + 1 columns and bufferRows + 1 rows are drawn so that the
        // partial tile at the scroll offset is covered.
        int endCol = cameraTileCol + this.visibleColumns + 1;
        int endRow = cameraTileRow + this.bufferRows + 1;
        int tileValueMain = 0;
        int tileValueOverlay = 0;
        int tilesPerRow = this.tileSheet.getWidth() >> 4;

        for (int row = cameraTileRow; row < endRow; row++) {
            gOffsetY = row - cameraTileRow << 4;
            if (row >= 0 && row < this.mapRows) {
                for (int col = cameraTileCol; col < endCol; col++) {
                    if (col >= 0 && col < this.mapCols) {
                        tileValueMain = Math.abs(this.tileIds[col][row]);
                        gOffsetX = col - cameraTileCol << 4;
                        this.mapGraphics.setClip(gOffsetX, gOffsetY, this.tileWidth, this.tileHeight);
                        // Tile values are read with Math.abs, so the sign of the byte never
                        // changes what is drawn. 0 means an empty cell. A value v selects sheet
                        // cell v-1, counted row by row, tilesPerRow to a row. With a
                        // 128-pixel-wide sheet (tilesPerRow = 8) and v = 11, the cell is column 2,
                        // row 1. The sheet is drawn at (x-32, y-16) and the clip set just above
                        // keeps only that one 16x16 cell.
                        if (tileValueMain != 0) {
                            // 地图绘制器
                            this.mapGraphics.drawImage(this.tileSheet, gOffsetX - ((tileValueMain - 1) % tilesPerRow << 4),
                                    gOffsetY - ((tileValueMain - 1) / tilesPerRow << 4), 0);
                        }
                        tileValueOverlay = Math.abs(this.overlayLayer[col][row]);
                        if (tileValueOverlay != 0) {
                            this.mapGraphics.drawImage(this.tileSheet,
                                    gOffsetX - ((tileValueOverlay - 1) % tilesPerRow << 4),
                                    gOffsetY - ((tileValueOverlay - 1) / tilesPerRow << 4), 0);
                        }
                    }
                }
            }
        }
        this.lastTileX = cameraTileCol;
        this.lastTileY = cameraTileRow;
        // The per-tile clips above leave the clip on the last cell, so it is reset to the full
        // screen before anything else draws.
        this.mapGraphics.setClip(0, 0, screenWidth, screenHeight);
    }

    private void drawMap(Graphics graphics) {
        // Pixel offset of the buffer inside the current tile, always in -15..0. For example,
        // cameraX = -37 gives 37 >> 4 = 2 and 2 << 4 = 32, so drawX = -37 + 32 = -5. cameraX = 5
        // gives -1 << 4 = -16, so drawX = -11. This partial tile is why the buffer is one column
        // and one row larger than the screen.
        int drawX = cameraX + (((-cameraX) >> 4) << 4);
        int drawY = cameraY + (((-cameraY) >> 4) << 4);
        graphics.setClip(0, 0, screenWidth, screenHeight);
        graphics.drawImage(this.mapBuffer, drawX, drawY, 0);
    }

    /**
     * Draws a full-screen scrolling text dialog. It has an animated header, a clip-limited text
     * area, a status line chosen by screenState, and two soft-key labels. Each call advances
     * dialogFrameCounter.
     */
    public void drawDialog(Graphics graphics, Image[] images, int screenWidth,
            int screenHeight, String[] lines, byte sentCount, int countdown) {
        this.dialogFrameCounter++; // 用于动画的帧计数器
        graphics.setColor(0);
        graphics.fillRect(0, 0, screenWidth, screenHeight);
        // Cycles the three header images every 21 frames, showing each for 7 frames.
        if (this.dialogFrameCounter % 21 >= 0 && this.dialogFrameCounter % 21 < 7) {
            graphics.drawImage(images[0], screenWidth >> 1, 5, 17);
        } else if (this.dialogFrameCounter % 21 >= 7 && this.dialogFrameCounter % 21 < 14) {
            graphics.drawImage(images[1], screenWidth >> 1, 5, 17);
        } else {
            graphics.drawImage(images[2], screenWidth >> 1, 5, 17);
        }
        graphics.setColor(0xFFFFFF);
        graphics.drawLine(0, images[0].getHeight() + 10, screenWidth, images[0].getHeight() + 10);
        // Text is clipped to the band between the header divider and the footer divider, which
        // sits 30 px above the bottom. Lines scrolled past either edge are cut off there.
        graphics.setClip(0, images[0].getHeight() + 10, screenWidth,
                screenHeight - 30 - (images[0].getHeight() + 10));
        for (int i = 0; i < lines.length; i++) {
            // Each line's y is the text top plus the scroll offset dialogScrollY, which is never above
            // 0, plus i line heights. Anchor 17 is HCENTER | TOP.
            graphics.drawString(lines[i],
                    screenWidth >> 1,
                    images[0].getHeight() + 10 + this.dialogScrollY
                            + i * Font.getFont(64, 0, 8).getHeight(),
                    17);
        }
        // Loaded once on first use. If loading fails, the field stays null and loading is tried
        // again on the next frame.
        if (this.scrollArrow == null) {
            try {
                this.scrollArrow = Image.createImage("/triangle.png");
            } catch (IOException ioe) {
                ioe.printStackTrace();
            }
        }
        graphics.setClip(0, 0, screenWidth, screenHeight);
        // The arrow shows only while more scrolling down is possible, the same test scrollByKey
        // uses. It blinks on frames where dialogFrameCounter % 10 is 4 to 9, which is six frames out of
        // ten.
        if (this.dialogScrollY > -(lineCount * Font.getFont(64, 0, 8).getHeight() - screenHeight / 2)
                && this.dialogFrameCounter % 10 > 3) {
            // Anchor 24 is TOP | RIGHT, so the arrow's right edge sits 15 px from the screen edge.
            graphics.drawImage(this.scrollArrow, screenWidth - 15, screenHeight - 40, 24);
        }
        graphics.drawLine(0, screenHeight - 30, screenWidth, screenHeight - 30);
        // Screen states -42, -43 and -44 show extra over a total of 2, 3 or 4. State -62 shows
        // payStep over 2. States -61 and -63 show fixed text. Any other state shows no status
        // line.
        if (screenState == -42) {
            graphics.drawString(new StringBuffer().append("\u5df2\u53d1\u9001").append(sentCount).append("/2")
                    .toString(), screenWidth >> 1, screenHeight - 24, 17);
        } else if (screenState == -43) {
            graphics.drawString(new StringBuffer().append("\u5df2\u53d1\u9001").append(sentCount).append("/3")
                    .toString(), screenWidth >> 1, screenHeight - 24, 17);
        } else if (screenState == -44) {
            graphics.drawString(new StringBuffer().append("\u5df2\u53d1\u9001").append(sentCount).append("/4")
                    .toString(), screenWidth >> 1, screenHeight - 24, 17);
        } else if (screenState == -61) {
            graphics.drawString("\u5df2\u53d1\u9001 0/1", screenWidth >> 1, screenHeight - 24, 17);
        } else if (screenState == -62) {
            graphics.drawString(new StringBuffer().append("\u5df2\u53d1\u9001").append(this.payStep).append("/2")
                    .toString(), screenWidth >> 1, screenHeight - 24, 17);
        } else if (screenState == -63) {
            graphics.drawString("\u5df2\u53d1\u9001 0/1", screenWidth >> 1, screenHeight - 24, 17);
        }
        // When keyLayout is 1 the two soft-key labels swap sides. Anchor 0 draws at top-left,
        // and 24 right-aligns against the edge.
        if (keyLayout == 1) {
            graphics.drawString("\u8fd4\u56de", 5, screenHeight - 25, 0);
            graphics.drawString("\u786e\u5b9a", screenWidth - 5, screenHeight - 25, 24);
        } else {
            graphics.drawString("\u786e\u5b9a", 5, screenHeight - 25, 0);
            graphics.drawString("\u8fd4\u56de", screenWidth - 5, screenHeight - 25, 24);
        }
    }

    public void scrollByKey(int keyCode) {
        // Upward scrolling stops at offset 0, where the first line sits directly under the header
        // divider.
        if (isUpKey(keyCode) && this.dialogScrollY < 0) {
            // One step is the height of the proportional, plain, small font (64, 0, 8), the same
            // font whose height spaces the dialog lines.
            this.dialogScrollY += Font.getFont(64, 0, 8).getHeight();
        }
        // Downward scrolling stops once the offset reaches -(lineCount * lineHeight - screenHeight
        // / 2). With 20 lines of 16 px on a 320 px screen, the limit is -(320 - 160) = -160. The
        // check runs before the step, so a limit that is not a multiple of the line height can be
        // passed by less than one line. The limit uses the static lineCount rather than the length
        // of the lines array passed to drawDialog, so the two must be kept in step.
        if (isDownKey(keyCode) && this.dialogScrollY > -(lineCount
                * Font.getFont(64, 0, 8).getHeight() - screenHeight / 2)) {
            this.dialogScrollY -= Font.getFont(64, 0, 8).getHeight();
        }
    }

    public static boolean sameValue(int v1, int v2) {
        return v1 == v2;
    }

    /**
     * 50 and 56 are Canvas.KEY_NUM2 and KEY_NUM8. -1 and -2 are the raw codes this class also
     * accepts as up and down.
     */
    public static final boolean isUpKey(int keyCode) {
        return (sameValue(keyCode, -1)) || (sameValue(keyCode, 50));
    }

    public static final boolean isDownKey(int keyCode) {
        return (sameValue(keyCode, -2)) || (sameValue(keyCode, 56));
    }

    /**
     * draws whichever screen screenState selects; many branches also advance counters such as
     * menuX, textScrollY, panelScrollY, popupDuration, phaseTick and mountainFlashTicks, so animation and
     * scroll speed follow the repaint rate rather than wall-clock time
     */
    protected void paint(Graphics graphics) {
        // the font is set once here so every branch below measures text with the same charWidth
        // and lineHeight it was laid out for
        graphics.setFont(font);
        // a state value not listed falls to default and draws nothing, but framePainted is still set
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
                drawScrollingText(graphics, wrappedLines, 0, 0, screenWidth, screenHeight);
                // the back icon is loaded the first time one of these screens is painted and then
                // kept for later frames
                if (noIcon == null) {
                    noIcon = loadImage("/no.png");
                }
                // anchor 36 is bottom-left and 40 is bottom-right, so the icon sits in the corner
                // chosen by keyLayout; both use screenHeight as the bottom edge
                if (keyLayout == 1) {
                    graphics.drawImage(noIcon, 0, screenHeight, 36);
                } else {
                    graphics.drawImage(noIcon, screenWidth, screenHeight, 40);
                }
                // while the down key is held the text offset moves up 3 pixels per frame; held
                // keys are checked here in paint, so scrolling happens only as often as the screen
                // repaints
                if (downKeyHeld) {
                    textScrollY -= 3;
                    break;
                }
                // the up key moves the text down by the same 3 pixels per frame; downKeyHeld is
                // checked first and breaks out, so when both are held only the upward scroll
                // applies
                if (upKeyHeld) {
                    textScrollY += 3;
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
                int gridY = 60;
                int slotGap = 7;
                int rowGap = 5;
                // left edge that centres the grid: 4 slots plus 3 gaps take 4*18 + 3*7 = 93
                // pixels, so a 240-wide screen gives (240 - 93) >> 1 = 73
                int gridX = screenWidth - 4 * slotSize - 3 * slotGap >> 1;
                // the first row starts 9 pixels under gridY, which leaves room for the gold line
                // above the grid
                int firstRowY = gridY + 9;
                int[] slotX = new int[16];
                int[] slotY = new int[16];
                // slot index is gridRow * 4 + gridCol, so slots 0-3 are the top row and slot 15 is
                // the bottom-right corner; the same index is used for gridPageIds below
                for (byte gridRow = 0; gridRow < 4; gridRow++) {
                    for (byte gridCol = 0; gridCol < 4; gridCol++) {
                        slotX[gridRow * 4 + gridCol * 1] = gridX + gridCol * (slotSize + slotGap);
                        // each row is slotSize + rowGap = 23 pixels below the previous one, e.g.
                        // row 3 sits 69 pixels below row 0
                        slotY[gridRow * 4 + gridCol * 1] = firstRowY + gridRow * (slotSize + rowGap);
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
                drawOutlinedText(graphics, "\u91d1\u5e01:", screenWidth >> 1, 15 + lineHeight, 0, -1);
                // the gold amount is drawn 2 characters plus 3 pixels right of screen centre, just
                // past the 2-character label and its colon
                drawOutlinedText(graphics, new StringBuffer().append("").append(player.gold).toString(), 2 * charWidth + 3 + (screenWidth >> 1),
                        15 + lineHeight, 0, colorPalette[2]);
                graphics.drawImage(hpPotionIcon, 2, 15 + lineHeight, 0);
                // compactLayout chooses column 0 or 1 of the potion and gem count arrays; the same
                // selector is used wherever these counts are shown
                graphics.drawString(new StringBuffer().append("").append(hpPotions[compactLayout ? 0 : 1]).toString(), 20,
                        15 + lineHeight + 2, 0);
                graphics.drawImage(mpPotionIcon, 2, 35 + lineHeight, 0);
                graphics.drawString(new StringBuffer().append("").append(mpPotions[compactLayout ? 0 : 1]).toString(), 20,
                        35 + lineHeight + 2, 0);
                // all 16 visible slots are drawn every frame; gridPageIds is read by visible slot
                // index, not by absolute bag position
                for (int slot = 0; slot < 16; slot++) {
                    drawSlotFrame(graphics, slotX[slot], slotY[slot]);
                    // an item id of 0 or less means an empty slot; equipImages is indexed by the
                    // raw id while itemNames uses id - 1, so equipImages[0] is never drawn from
                    // here
                    if (gridPageIds[slot] > 0) {
                        byte iconId = gridPageIds[slot];
                        graphics.drawImage(equipImages[iconId], slotX[slot] + 1, slotY[slot] + 1, 0);
                    }
                    // cursorIndex counts over the whole bag and scrollRow counts rows of 4, so the
                    // cursor is drawn only when it falls inside the 16 visible slots
                    if (cursorIndex - scrollRow * 4 == slot) {
                        // the clip is widened to the full screen before the pointer is drawn so it
                        // is not cut off by a clip left from an earlier frame element
                        graphics.setClip(0, 0, screenWidth, screenHeight);
                        // frameTicks / 3 % 3 gives 0, 1, 2, 0... changing every third frame,
                        // which makes the pointer bob by up to 2 pixels
                        graphics.drawImage(mouseImage, slotX[slot] + 10, slotY[slot] + frameTicks / 3 % 3, 0);
                        if (gridPageIds[slot] > 0) {
                            // the item name colour follows itemEffectCount: 1 uses palette entry 2, 2 to
                            // 4 use fixed colours, and any other value keeps white
                            int tint = 16777215;
                            if (itemEffectCount == 1) {
                                tint = colorPalette[2];
                            } else if (itemEffectCount == 2) {
                                tint = 15267336;
                            } else if (itemEffectCount == 3) {
                                tint = 5245424;
                            } else if (itemEffectCount == 4) {
                                tint = 11143414;
                            }
                            // the name is centred under the grid from its own length and drawn two
                            // lines above the bottom so it clears the corner icons
                            drawOutlinedText(graphics, itemNames[gridPageIds[slot] - 1], screenWidth - itemNames[gridPageIds[slot] - 1].length() * charWidth >> 1,
                                    screenHeight - 2 * lineHeight, 0, tint);
                        }
                    }
                }
                // scroll arrows are shown only in the plain browsing states, not while a popup
                // from the same group is open
                if (screenState == 19 || screenState == 57 || screenState == 69 || screenState == 67) {
                    // the up arrow appears once the cursor has left the first row of 4
                    if (cursorIndex > 3) {
                        drawScrollArrow(graphics, slotX[3] + 25, slotY[0] + 4, 0, 2);
                    }
                    if (cursorIndex < 32) {
                        drawScrollArrow(graphics, slotX[3] + 25, slotY[15] + 4, 0, 3);
                    }
                }
                // option menu about 4 characters wide and 4 lines tall, centred on the screen: cx
                // and cy are the margins left over on each side
                if (screenState == -13 || screenState == -16 || screenState == -18 || screenState == -20) {
                    int boxX = (screenWidth - 4 * charWidth) / 2;
                    int boxY = (screenHeight - 4 * lineHeight) / 2;
                    drawPanelFrame(graphics, boxX, boxY, screenWidth - 2 * boxX, screenHeight - 2 * boxY);
                    graphics.setColor(16777215);
                    for (int row = 0; row < optionLines.length; row++) {
                        if (menuCursor == row) {
                            // the selected row is drawn in the highlight colour and the others in
                            // white, both centred as 2-character labels
                            drawOutlinedText(graphics, optionLines[row], screenWidth - 2 * charWidth >> 1, boxY + lineHeight / 2 + row * lineHeight, 0, 16619776);
                        } else {
                            drawOutlinedText(graphics, optionLines[row], screenWidth - 2 * charWidth >> 1, boxY + lineHeight / 2 + row * lineHeight, 0, 16777215);
                        }
                    }
                    // the pointer sits 20 pixels inside the right edge of the option box, on the
                    // row given by menuCursor
                    graphics.drawImage(mouseImage, screenWidth - boxX - 20, boxY + lineHeight / 2 + menuCursor * lineHeight + frameTicks / 3 % 3, 0);
                } else if (screenState == -14 || screenState == -17 || screenState == -19 || screenState == -21) {
                    int boxX = 20;
                    int boxY = 20;
                    drawPanelFrame(graphics, boxX, boxY, screenWidth - 2 * boxX, screenHeight - 2 * boxY);
                    drawInfoText(graphics, boxX + 15, 28);
                } else if (screenState == 18 || screenState == 71 || screenState == 72 || screenState == 70 || screenState == 73 || screenState == -88 || screenState == -98) {
                    // (screenWidth - popupWidth - 10) >> 1 centres the box; it is anchored to the
                    // bottom edge with height popupHeight
                    drawPanelFrame(graphics, screenWidth - popupWidth - 10 >> 1, screenHeight - popupHeight, popupWidth + 7, popupHeight);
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
                    graphics.drawString(msg, screenWidth >> 1, screenHeight - popupHeight + 2, 17);
                }
                // the back icon goes to the bottom corner chosen by keyLayout, the same rule
                // every menu screen below follows
                if (keyLayout == 1) {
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
            case 119:
            case 120:
            case 121:
            case 125:
            case 126:
                // all these states share one dialog renderer; purchaseStep tells it which stage of
                // the flow to show
                drawDialog(graphics, adImages, screenWidth, screenHeight, wrappedLines, purchaseStep, 2);
                break;
            case -90:
                drawPanelFrame(graphics, 0, 0, screenWidth, screenHeight);
                graphics.setColor(-1);
                // anchor 17 is top plus horizontal centre, so the question is centred on the
                // screen with its top at mid-height
                graphics.drawString("\u662f\u5426\u89c2\u770b\u5f00\u573aCG", screenWidth / 2, screenHeight / 2, 17);
                // keyLayout 1 swaps the two buttons: the no icon goes bottom-left and the yes
                // icon bottom-right; otherwise yes is on the left
                graphics.drawImage(keyLayout == 1 ? noIcon : yesIcon, 0, screenHeight, 36);
                graphics.drawImage(keyLayout == 1 ? yesIcon : noIcon, screenWidth, screenHeight, 40);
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
                        graphics.drawImage(equipImages[rowIdx + 26 + (scrollRow == 0 ? 0 : 5)], 5, listTop + rowIdx * 20, 0);
                        graphics.setColor(16777215);
                        // the name table holds these entries from index 25, and only the first 4
                        // characters are shown, so every name used here must be at least 4
                        // characters long
                        String rowLabel = new StringBuffer().append(itemNames[rowIdx + 25 + (scrollRow == 0 ? 0 : 5)].substring(0, 4))
                                .append("(").append(statTable[rowIdx + 25 + (scrollRow == 0 ? 0 : 5)][6] * 100).append(")")
                                .toString();
                        graphics.drawString(rowLabel, 25, listTop + rowIdx * 20, 0);
                        // the selected row is drawn a second time in the highlight colour over the
                        // white copy
                        if (rowIdx == rowIndex) {
                            graphics.setColor(16168747);
                            graphics.drawString(rowLabel, 25, listTop + rowIdx * 20, 0);
                            graphics.drawImage(mouseImage, screenWidth - 40, listTop + rowIdx * 20 + frameTicks / 3 % 3, 0);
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
                    graphics.drawImage(mouseImage, screenWidth - boxX - 20, boxY + lineHeight / 2 + menuCursor * lineHeight + frameTicks / 3 % 3, 0);
                } else if (screenState == 63) {
                    int boxX = 10;
                    int boxY = 10;
                    drawPanelFrame(graphics, boxX, boxY, screenWidth - 2 * boxX, screenHeight - 2 * boxY);
                    drawInfoText(graphics, boxX + 15, boxY + 8);
                } else if (screenState == 64 || screenState == -80 || screenState == -81) {
                    drawPanelFrame(graphics, 0, screenHeight - 60, screenWidth, 60);
                    graphics.setColor(16777215);
                    String msg = "\u91d1\u94b1\u4e0d\u8db3";
                    if (screenState == -80) {
                        msg = "\u80cc\u5305\u5df2\u6ee1";
                    } else if (screenState == 64) {
                        msg = "\u8d2d\u4e70\u6210\u529f";
                    }
                    // the message y depends on popupHeight, which this branch does not set
                    graphics.drawString(msg, screenWidth >> 1, screenHeight - 30 - popupHeight + 4, 17);
                } else if (screenState == -36) {
                    drawPanelFrame(graphics, 0, screenHeight - 60, screenWidth, 60);
                    graphics.setColor(16777215);
                    graphics.drawString("\u662f\u5426\u8d2d\u4e70\uff1f", screenWidth >> 1, screenHeight - 35, 17);
                    // buttons swap sides with keyLayout as on the other yes/no prompts
                    graphics.drawImage(keyLayout == 1 ? noIcon : yesIcon, 0, screenHeight, 36);
                    graphics.drawImage(keyLayout == 1 ? yesIcon : noIcon, screenWidth, screenHeight, 40);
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
                // exactly three slots are drawn; slotFilled, slotLevels, slotYears, slotMonths,
                // slotDays and slotTimes all need at least three entries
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
                        // while vipLevel is false, slots after the first get an extra
                        // suffix after their number
                        if (!vipLevel) {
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
                        graphics.drawString(new StringBuffer().append("").append(slotYears[slot]).append("/").append(slotMonths[slot])
                                .append("/").append(this.slotDays[slot]).append(" ").append(slotTimes[slot]).toString(), screenWidth >> 1,
                                marginY + 4 + lineHeight + (rowHeight + spacing) * slot, 17);
                    }
                }
                // the confirm prompt uses wrappedLines, so it must hold at most as many lines as
                // fit in the 80-pixel panel
                if (screenState == -71) {
                    drawDialogFrame(graphics, 0, screenHeight - 80, screenWidth, 80);
                    graphics.setColor(16777215);
                    for (int i = 0; i < wrappedLines.length; i++) {
                        graphics.drawString(wrappedLines[i], 3, screenHeight - 80 + 3 + i * lineHeight, 0);
                    }
                    // here keyLayout 1 puts no on the left and yes on the right, matching the
                    // other yes/no screens
                    if (keyLayout == 1) {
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
                    if (keyLayout == 1) {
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
                    // every shop page shows exactly three items
                    int rowsPerPage = 3;
                    for (int row = 0; row < rowsPerPage; row++) {
                        drawPanelFrame(graphics, innerX, innerY + row * rowH, innerW, rowH);
                        drawSlotFrame(graphics, innerX + 7, innerY + row * rowH + 6);
                        // the item list comes from screenState when it is a browsing state and
                        // from touchedHero while a popup state is showing, so the list under the
                        // popup stays the one the shop opened with
                        if (screenState != 22 && returnState != 22 || screenState == 24 || screenState == 25) {
                            if (screenState != 24 && returnState != 24 || screenState == 22 || screenState == 25) {
                                if ((screenState == 25 || returnState == 25) && screenState != 22 && screenState != 24) {
                                    // the third shop reads its items from gemShopIds; item 34 there
                                    // gets its own label
                                    itemId = gemShopIds[row];
                                    label = "\u5347\u7ea7\u7269\u54c1";
                                    if (itemId == 34) {
                                        label = "\u56de\u57ce";
                                    }
                                }
                            } else {
                                // the second shop reads a fixed list of three from armorShopIds
                                // with the second column label
                                itemId = armorShopIds[row];
                                label = shopColumnLabels[1];
                            }
                        } else {
                            // the first shop has pages of three: page tabIndex shows entries
                            // tabIndex * 3 to tabIndex * 3 + 2 of the layout's column
                            itemId = weaponShopIds[compactLayout ? 0 : 1][tabIndex * 3 + row];
                            label = shopColumnLabels[0];
                        }
                        // itemId is used raw for the icon and as id - 1 for names and stats, so
                        // every id reaching here must be at least 1
                        graphics.drawImage(equipImages[itemId], innerX + 8, innerY + row * rowH + 7, 0);
                        graphics.setColor(16777215);
                        graphics.drawString(itemNames[itemId - 1], pad + 35, innerY + row * rowH + 5, 0);
                        // the third shop shows only its label on the second line, without the stat
                        // value and level requirement the other shops show
                        if (screenState != 25 && returnState != 25) {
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
                            drawPanelFrame(graphics, screenWidth - popupWidth - 10 >> 1, screenHeight - 10 - popupHeight, popupWidth + 5, popupHeight);
                        } else {
                            // state -70 shows two side-by-side boxes 30 pixels in from each edge
                            // and 20 pixels higher, one for confirm and one for cancel
                            drawPanelFrame(graphics, 30, screenHeight - 10 - popupHeight - 20, popupWidth + 5, popupHeight);
                            drawPanelFrame(graphics, screenWidth - 30 - popupWidth - 5, screenHeight - 10 - popupHeight - 20, popupWidth + 5, popupHeight);
                        }
                        graphics.setColor(16777215);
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
                            graphics.drawString(msg, screenWidth >> 1, screenHeight - 10 - popupHeight + 2, 17);
                        } else {
                            graphics.drawString(msg, 30 + popupWidth / 2, screenHeight - 10 - popupHeight + 2 - 20, 17);
                            graphics.drawString(cancel, screenWidth - 30 - popupWidth / 2 - 5, screenHeight - 10 - popupHeight + 2 - 20, 17);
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
                    graphics.drawImage(mouseImage, pad + charWidth, startY + rowIndex * rowH + 10 + lineHeight + frameTicks / 3 % 3, 0);
                }
                if (keyLayout == 1) {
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
                // options come from wrappedLines and are drawn one line apart; the selected one is
                // highlighted
                for (int k = 0; k < wrappedLines.length; k++) {
                    if (menuCursor == k) {
                        drawOutlinedText(graphics, wrappedLines[k], leftX, listTopY + k * lineHeight, 0, 16619776);
                    } else {
                        drawOutlinedText(graphics, wrappedLines[k], leftX, listTopY + k * lineHeight, 0, 16777215);
                    }
                }
                // the pointer sits 4 characters right of the list's left edge on the selected row
                graphics.drawImage(mouseImage, leftX + 4 * charWidth, listTopY + menuCursor * lineHeight + frameTicks / 3 % 3, 0);
                break;
                }
            case -63:
            case -62:
            case -61:
            case -44:
            case -43:
            case -42:
                drawDialog(graphics, adImages, screenWidth, screenHeight, wrappedLines, purchaseStep, 2);
                break;
            case -57:
            case -56:
            case -55:
            case -53:
            case -52:
            case -51:
                // these states scroll wrappedLines vertically with textScrollY as the top of the
                // first line
                drawPanelFrame(graphics, 0, 0, screenWidth, screenHeight);
                graphics.setColor(16777215);
                // once the whole block has moved above y = 30 it restarts at three quarters of the
                // screen height, e.g. 320 high gives (320 / 4) * 3 = 240
                if (textScrollY + lineHeight * wrappedLines.length < 30) {
                    textScrollY = screenHeight / 4 * 3;
                }
                for (int i = 0; i < wrappedLines.length; i++) {
                    graphics.drawString(wrappedLines[i], screenWidth >> 1, textScrollY + i * lineHeight, 17);
                }
                // held keys scroll 10 pixels per frame here, faster than the 3 used by the other
                // scrolling screens
                if (downKeyHeld) {
                    textScrollY -= 10;
                } else if (upKeyHeld) {
                    textScrollY += 10;
                }
                // only the confirm icon is shown here, in the corner chosen by keyLayout
                if (keyLayout == 1) {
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
                drawMapExitArrows(graphics);
                // effects with a non-negative layer are drawn before the actors so actors appear
                // over them
                for (int i = 0; i < effectCount; i++) {
                    if (effects[i] != null && effects[i].layer >= 0) {
                        effects[i].draw(graphics, cameraX, cameraY);
                    }
                }
                // actors are drawn sorted by their depth key so that lower ones overlap higher ones
                int[] order = new int[actorCount];
                // only the first actorCount entries of sceneActors are considered, which can hold at
                // most 30
                int[] keys = new int[actorCount];
                int count = 0;
                for (int j = 0; j < keys.length; j++) {
                    if (isOnScreen(sceneActors[j])) {
                        // the depth key is the actor's y plus its own height, so an actor can
                        // be drawn as if it stood higher or lower than its position
                        keys[count] = sceneActors[j].y + sceneActors[j].height;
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
                            int swapKey = keys[j];
                            keys[j] = keys[k];
                            keys[k] = swapKey;
                            int swapIndex = order[j];
                            order[j] = order[k];
                            order[k] = swapIndex;
                        }
                    }
                }
                // drawing in ascending key order puts actors with larger keys on top
                for (int j = 0; j < count; j++) {
                    sceneActors[order[j]].draw(graphics, cameraX, cameraY);
                }
                // one extra animation is drawn above the actor at index targetIndex, 14 pixels
                // above its y; the loop starts at 1, so actor 0 never gets it
                for (int j = 1; j < actorCount; j++) {
                    if (j == targetIndex && !sceneActors[targetIndex].hidden) {
                        skullAnim.drawFrame(graphics, skullImage, sceneActors[targetIndex].x + cameraX, sceneActors[targetIndex].y + cameraY - 14, skullAnim.frameTable[skullAnim.animation][skullAnim.step * 2], 1);
                        // the animation advances only on frames where it was drawn
                        advanceAnimation(skullAnim);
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
                drawHud(graphics);
                drawTargetBar(graphics);
                // section-name banner: menuX counts up to 100 frames; during the first 50 the band
                // rises, afterwards it falls back
                if (menuX < 100) {
                    menuX++;
                    if (menuX < 50) {
                        // the step size grows by one every other frame, so the band accelerates
                        if (frameTicks % 2 == 0) {
                            bannerSpeed++;
                        }
                        // rising stops once the band is within 27 pixels of the bottom, and the
                        // speed resets so the fall starts slowly
                        if (activeCount > screenHeight - 27) {
                            activeCount -= bannerSpeed;
                        } else {
                            bannerSpeed = 0;
                        }
                    } else {
                        if (frameTicks % 2 == 0) {
                            bannerSpeed++;
                        }
                        if (activeCount < screenHeight) {
                            activeCount += bannerSpeed;
                        }
                    }
                    graphics.setClip(0, 0, screenWidth, screenHeight);
                    graphics.setColor(11048072);
                    // the outline starts one pixel off-screen on each side so only its top edge
                    // and bottom part show inside the screen
                    graphics.drawRect(-1, activeCount, screenWidth + 1, screenHeight - activeCount - 2);
                    drawOutlinedText(graphics, bannerText, screenWidth - bannerText.length() * charWidth >> 1, activeCount + 5, 0, 16617216);
                }
                // while the story step of characters[2] is at most 5, a tiled background is drawn
                // over the map
                if (characters[2].value <= 5) {
                    drawRain(graphics);
                }
                // flash sequence: mountainFlashTicks is incremented before the checks, so the mountain image
                // shows on ticks 2, 4 and 6, ticks 1, 3, 5, 7 and 8 show the plain map, and from
                // tick 9 on the tiled background is drawn
                if (characters[2].value == 13 && characters[6].value == 1) {
                    mountainFlashTicks++;
                    if (mountainFlashTicks < 1) {
                        graphics.drawImage(mountainImage, 0, 0, 0);
                    } else if (mountainFlashTicks >= 2) {
                        if (mountainFlashTicks < 3) {
                            graphics.drawImage(mountainImage, 0, 0, 0);
                        } else if (mountainFlashTicks >= 4) {
                            if (mountainFlashTicks < 5) {
                                graphics.drawImage(mountainImage, 0, 0, 0);
                            } else if (mountainFlashTicks >= 6) {
                                if (mountainFlashTicks < 7) {
                                    graphics.drawImage(mountainImage, 0, 0, 0);
                                } else if (mountainFlashTicks >= 8 && mountainFlashTicks > 8) {
                                    drawRain(graphics);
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
                    int headY = 45;
                    if (cardRevealHeight < cardImage.getHeight()) {
                        cardRevealHeight += 10;
                    }
                    graphics.setClip(0, 0, screenWidth, headY + cardRevealHeight);
                    graphics.drawImage(cardImage, 0, headY, 0);
                    // the pointer steps 25 pixels per option down the card
                    graphics.drawImage(mouseImage, 20, headY + 25 * menuCursor + frameTicks / 3 % 3 + 13, 0);
                } else if (screenState == 8) {
                    int textX = 5;
                    graphics.setClip(0, 0, screenWidth, screenHeight);
                    drawDialogFrame(graphics, 0, screenHeight - 2 * lineHeight - 13, screenWidth - 1, 12 + 2 * lineHeight, portraitIndex);
                    graphics.setColor(0);
                    // a single line is drawn on its own, positioned from the bottom of the panel
                    if (wrappedLines.length < 2) {
                        for (int idx = 0; idx < wrappedLines.length; idx++) {
                            drawOutlinedText(graphics, wrappedLines[idx], textX, screenHeight - 10 + 5 + (idx - 2) * lineHeight, 0, -1);
                        }
                    } else if (dialogPage == wrappedLines.length >> 1) {
                        if (wrappedLines.length % 2 == 0) {
                            drawOutlinedText(graphics, wrappedLines[dialogPage * 2], textX, screenHeight - 2 * lineHeight - 10 + 5, 0, -1);
                            drawOutlinedText(graphics, wrappedLines[dialogPage * 2 + 1], textX, screenHeight - lineHeight - 10 + 5, 0, -1);
                        } else {
                            drawOutlinedText(graphics, wrappedLines[dialogPage * 2], textX, screenHeight - 2 * lineHeight - 10 + 5, 0, -1);
                        }
                    } else {
                        drawOutlinedText(graphics, wrappedLines[dialogPage * 2], textX, screenHeight - 2 * lineHeight - 10 + 5, 0, -1);
                        drawOutlinedText(graphics, wrappedLines[dialogPage * 2 + 1], textX, screenHeight - lineHeight - 10 + 5, 0, -1);
                    }
                    // on the first page the start of the first line, up to and including its
                    // separator character, is drawn again in the speaker colour over the white
                    // text
                    if (dialogPage == 0) {
                        drawOutlinedText(graphics, wrappedLines[0].substring(0, wrappedLines[0].indexOf("\uff1a") + 1), textX, screenHeight - 2 * lineHeight - 10 + 6,
                                0, 16690178);
                    }
                    // reaching these story steps of characters[2] while the conversation is shown
                    // sets dirtyFlag
                    if (characters[2].value == 13 || characters[2].value == 14) {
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
                    for (int idx = 0; idx < wrappedLines.length; idx++) {
                        if (menuCursor == idx) {
                            // each option is centred from its own character count
                            drawOutlinedText(graphics, wrappedLines[idx], screenWidth - wrappedLines[idx].length() * charWidth >> 1, boxY + 20 + idx * lineHeight, 0,
                                    16619776);
                        } else {
                            drawOutlinedText(graphics, wrappedLines[idx], screenWidth - wrappedLines[idx].length() * charWidth >> 1, boxY + 20 + idx * lineHeight, 0,
                                    16777215);
                        }
                    }
                    graphics.drawImage(mouseImage, screenWidth - boxX - 40, boxY + menuCursor * lineHeight + lineHeight + frameTicks / 3 % 3, 0);
                } else if (screenState != 13) {
                    for (int i = 0; i < actorCount; i++) {
                        sceneActors[i].update();
                    }
                } else if (frameTicks < 50) {
                    frameTicks++;
                    graphics.setClip(0, 0, screenWidth, screenHeight);
                    graphics.setColor(0);
                    graphics.fillRect(0, 0, screenWidth, frameTicks);
                    graphics.fillRect(0, screenHeight - frameTicks, screenWidth, frameTicks);
                } else if (frameTicks < 90) {
                    graphics.setClip(0, 0, screenWidth, screenHeight);
                    graphics.setColor(0);
                    graphics.fillRect(0, 0, screenWidth, 50);
                    graphics.fillRect(0, screenHeight - 50, screenWidth, 50);
                    graphics.setClip(0, 0, screenWidth, screenHeight);
                    graphics.setColor(16777215);
                    graphics.drawString("\u53d7\u4f24\u4e25\u91cd\uff0c\u56de\u57ce\u6cbb\u7597", screenWidth >> 1,
                            screenHeight >> 1, 17);
                } else if (frameTicks < 120) {
                    // after that the dialog text is wrapped to the screen width less 10 pixels and
                    // state 112 takes over with the text starting at y = 10
                    wrappedLines = wrapText(reviveOfferText, screenWidth - 10, font, '\n');
                    textScrollY = 10;
                    screenState = 112;
                }
                // stage-name banner, shown for 100 frames: during the first 60 it slides left with
                // growing speed until its offset reaches 40, then holds
                if (headerTicks < 100) {
                    headerTicks++;
                    if (headerTicks < 60) {
                        if (frameTicks % 2 == 0) {
                            headerSpeed++;
                        }
                        if (headerX > 40) {
                            headerX -= headerSpeed;
                        } else {
                            // the speed resets once the banner has arrived, so it holds still
                            // until frame 60
                            headerSpeed = 0;
                        }
                    } else {
                        if (frameTicks % 2 == 0) {
                            headerSpeed++;
                        }
                        // after frame 60 the banner speeds off to the left with no lower limit
                        headerX -= headerSpeed;
                    }
                    graphics.setClip(0, 0, screenWidth, screenHeight);
                    drawOutlinedText(graphics, headerText, 1 + headerX, 51, 0, 16617216);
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
                drawPanelFrame(graphics, pad, slotTop, screenWidth - 2 * pad, 131);
                // the prompt appears only when both input slots hold an item
                if (this.fusionIds[0] > 0 && this.fusionIds[1] > 0) {
                    graphics.setColor(-1);
                    graphics.drawString("\u8bf7\u6309\u5de6\u8f6f\u952e", screenWidth >> 1, slotXs[0] + 45, 17);
                    graphics.drawString("\u8fdb\u884c\u5408\u6210", screenWidth >> 1, slotXs[0] + 45 + lineHeight, 17);
                }
                for (byte slot = 0; slot < slotXs.length; slot++) {
                    drawSlotFrame(graphics, slotXs[slot], slotYs[slot]);
                    // slots below 2 show fusionIds and the rest show bagStripIds[slot - 2]; an id
                    // below 1 means empty
                    if (slot < 2 && fusionIds[slot] >= 1 || slot >= 2 && bagStripIds[slot - 2] >= 1) {
                        byte itemId;
                        if (slot < 2 && fusionIds[slot] >= 1) {
                            itemId = fusionIds[slot];
                        } else {
                            itemId = bagStripIds[slot - 2];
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
                            graphics.drawImage(mouseImage, slotXs[slot] + 10, slotYs[slot] + frameTicks / 3 % 3, 0);
                        }
                        if (rowIndex >= 2 && bagStripIds[slot - 2] > 0) {
                            int tint = 16777215;
                            if (itemEffectCount == 1) {
                                tint = colorPalette[2];
                            } else if (itemEffectCount == 2) {
                                tint = 15267336;
                            } else if (itemEffectCount == 3) {
                                tint = 5245424;
                            } else if (itemEffectCount == 4) {
                                tint = 11143414;
                            }
                            drawOutlinedText(graphics, itemNames[bagStripIds[slot - 2] - 1], screenWidth - 4 * charWidth >> 1, screenHeight - 2 * lineHeight - 7, 0, tint);
                        }
                    }
                }
                // left and right arrows show when there are bag items before or after the current
                // one, out of slotCount
                if (screenState == 81) {
                    if (cursorIndex > 0) {
                        drawScrollArrow(graphics, slotXs[2] - 25, slotYs[5] + 4, 0, 0);
                    }
                    if (cursorIndex < slotCount - 1) {
                        drawScrollArrow(graphics, slotXs[5] + 30, slotYs[5] + 4, 0, 1);
                    }
                }
                if (screenState == -24 || screenState == -22 || screenState == -24) {
                    int boxX = (screenWidth - 4 * charWidth) / 2;
                    int boxY = (screenHeight - 4 * lineHeight) / 2;
                    drawPanelFrame(graphics, boxX, boxY, screenWidth - 2 * boxX, screenHeight - 2 * boxY);
                    graphics.setColor(16777215);
                    for (int row = 0; row < optionLines.length; row++) {
                        if (menuCursor == row) {
                            drawOutlinedText(graphics, optionLines[row], screenWidth - 2 * charWidth >> 1, boxY + lineHeight / 2 + row * lineHeight, 0, 16619776);
                        } else {
                            drawOutlinedText(graphics, optionLines[row], screenWidth - 2 * charWidth >> 1, boxY + lineHeight / 2 + row * lineHeight, 0, 16777215);
                        }
                    }
                    graphics.drawImage(mouseImage, screenWidth - boxX - 20, boxY + lineHeight / 2 + menuCursor * lineHeight + frameTicks / 3 % 3, 0);
                } else if (screenState == -23 || screenState == -25) {
                    int boxX = 20;
                    int boxY = 20;
                    drawPanelFrame(graphics, boxX, boxY, screenWidth - 2 * boxX, screenHeight - 2 * boxY);
                    drawInfoText(graphics, boxX + 15, 28);
                }
                // result states show the popup message centred from its length and count
                // popupDuration down per frame
                if ((screenState == 35 || screenState == 37 || screenState == 32 || screenState == 36 || screenState == 33 || screenState == 34 || screenState == 31) && popupDuration > 0) {
                    popupDuration--;
                    drawPanelFrame(graphics, 0, screenHeight - lineHeight >> 1, screenWidth, lineHeight + 10);
                    graphics.setColor(colorPalette[popupType]);
                    drawOutlinedText(graphics, popupText, screenWidth - popupText.length() * charWidth >> 1, (screenHeight - lineHeight >> 1) + 4, 0, colorPalette[popupType]);
                }
                if (keyLayout == 1) {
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
                actors[0].drawFrame(graphics, player.spriteSheet, screenWidth - 30 >> 1, 120, actors[0].frameTable[actors[0].animation][actors[0].step * 2], 1);
                advanceAnimation(actors[0]);
                if (keyLayout == 1) {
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
                for (byte slot = 0; slot < slotXs.length; slot++) {
                    drawSlotFrame(graphics, slotXs[slot], slotYs[slot]);
                    // slots below 3 show equippedIds, the rest show bagStripIds[slot - 3]; ids below 1 are
                    // empty
                    if (slot < 3 && equippedIds[slot] >= 1 || slot >= 3 && bagStripIds[slot - 3] >= 1) {
                        byte itemId;
                        if (slot < 3 && equippedIds[slot] >= 1) {
                            itemId = equippedIds[slot];
                        } else {
                            itemId = bagStripIds[slot - 3];
                        }
                        graphics.drawImage(equipImages[itemId], slotXs[slot] + 1, slotYs[slot] + 1, 0);
                    }
                }
                for (byte slot = 0; slot < slotXs.length; slot++) {
                    // rowIndex 3 or more selects bag cell cursorIndex - scrollRow, drawn at slot 3
                    // plus that offset
                    if (rowIndex < 3 && slot == rowIndex || rowIndex >= 3 && slot == 3 + (cursorIndex - scrollRow)) {
                        graphics.drawImage(mouseImage, slotXs[slot] + 10, slotYs[slot] + frameTicks / 3 % 3, 0);
                        if (rowIndex >= 3 && bagStripIds[slot - 3] > 0) {
                            int tint = 16777215;
                            if (itemEffectCount == 1) {
                                tint = colorPalette[2];
                            } else if (itemEffectCount == 2) {
                                tint = 15267336;
                            } else if (itemEffectCount == 3) {
                                tint = 5245424;
                            } else if (itemEffectCount == 4) {
                                tint = 11143414;
                            }
                            drawOutlinedText(graphics, itemNames[bagStripIds[slot - 3] - 1], screenWidth - itemNames[bagStripIds[slot - 3] - 1].length() * charWidth >> 1,
                                    screenHeight - 2 * lineHeight - 7, 0, tint);
                        }
                    }
                }
                // arrows appear only in browsing state 17 and depend on where cursorIndex is
                // within slotCount
                if (screenState == 17) {
                    if (cursorIndex > 0) {
                        drawScrollArrow(graphics, slotXs[3] - 25, slotYs[3] + 4, 0, 0);
                    }
                    if (cursorIndex < slotCount - 1) {
                        drawScrollArrow(graphics, slotXs[6] + 30, slotYs[3] + 4, 0, 1);
                    }
                }
                if (screenState == -11 || screenState == -10) {
                    int boxX = (screenWidth - 4 * charWidth) / 2;
                    int boxY = (screenHeight - 4 * lineHeight) / 2;
                    drawPanelFrame(graphics, boxX, boxY, screenWidth - 2 * boxX, screenHeight - 2 * boxY);
                    graphics.setColor(16777215);
                    for (int row = 0; row < optionLines.length; row++) {
                        if (menuCursor == row) {
                            drawOutlinedText(graphics, optionLines[row], screenWidth - 2 * charWidth >> 1, boxY + lineHeight / 2 + row * lineHeight, 0, 16619776);
                        } else {
                            drawOutlinedText(graphics, optionLines[row], screenWidth - 2 * charWidth >> 1, boxY + lineHeight / 2 + row * lineHeight, 0, 16777215);
                        }
                    }
                    graphics.drawImage(mouseImage, screenWidth - boxX - 20, boxY + lineHeight / 2 + menuCursor * lineHeight + frameTicks / 3 % 3, 0);
                } else if (screenState == -12) {
                    int boxX = 20;
                    int boxY = 20;
                    drawPanelFrame(graphics, boxX, boxY, screenWidth - 2 * boxX, screenHeight - 2 * boxY);
                    drawInfoText(graphics, boxX + 15, 28);
                }
                // result states 78-80 show the popup until popupDuration runs out
                if ((screenState == 78 || screenState == 79 || screenState == 80) && popupDuration > 0) {
                    popupDuration--;
                    drawPanelFrame(graphics, 0, screenHeight - lineHeight >> 1, screenWidth, lineHeight + 10);
                    graphics.setColor(colorPalette[popupType]);
                    drawOutlinedText(graphics, popupText, screenWidth - popupText.length() * charWidth >> 1, (screenHeight - lineHeight >> 1) + 4, 0, colorPalette[popupType]);
                }
                if (keyLayout == 1) {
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
                // the reset screen lists wrappedLines centred from y = 10
                for (int i = 0; i < wrappedLines.length; i++) {
                    graphics.drawString(wrappedLines[i], screenWidth >> 1, marginY + 10 + i * lineHeight, 17);
                }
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
                    drawPanelFrame(graphics, screenWidth - popupWidth - 10 >> 1, screenHeight - 10 - popupHeight, popupWidth + 7, popupHeight);
                    String msg = "\u91d1\u94b1\u4e0d\u8db3";
                    if (screenState == 76) {
                        msg = "\u6d17\u70b9\u6210\u529f";
                    } else if (screenState == -4) {
                        // state -4 has its own message, separate from the gold and success
                        // messages
                        msg = "\u8bf7\u5148\u5c06\u88c5\u5907\u5378\u4e0b";
                    }
                    graphics.setColor(16777215);
                    graphics.drawString(msg, screenWidth >> 1, screenHeight - 10 - popupHeight + 2, 17);
                }
                if (keyLayout == 1) {
                    graphics.drawImage(noIcon, 0, screenHeight, 36);
                    break;
                }
                graphics.drawImage(noIcon, screenWidth, screenHeight, 40);
                break;
                }
            case -3:
                graphics.setColor(0);
                graphics.fillRect(0, 0, screenWidth, screenHeight);
                graphics.drawImage(storyImages[1], 0, 0, 0);
                drawRainInTopArea(graphics);
                // blindWidth counts down one per frame while the vertical blinds open; the text
                // starts scrolling only once it reaches 0
                if (blindWidth <= 0) {
                    blindWidth = 0;
                    if (downKeyHeld) {
                        textScrollY -= 3;
                    }
                    if (upKeyHeld) {
                        textScrollY += 3;
                    }
                    // the clip starts 5 pixels under the top image so scrolling text never draws
                    // over it
                    graphics.setClip(0, 5 + storyImages[1].getHeight(), screenWidth, screenHeight);
                    // text that has moved fully above y = 30 restarts at three quarters of the
                    // screen height
                    if (textScrollY + lineHeight * wrappedLines.length < 30) {
                        textScrollY = screenHeight / 4 * 3;
                    }
                    graphics.setColor(16777215);
                    for (int i = 0; i < wrappedLines.length; i++) {
                        graphics.drawString(wrappedLines[i], screenWidth >> 1, textScrollY + i * lineHeight, 17);
                    }
                    // the text rises one pixel per frame until frameTicks passes (lines + 1) *
                    // lineHeight, then stops
                    if (frameTicks < (wrappedLines.length + 1) * lineHeight) {
                        textScrollY--;
                    }
                } else {
                    blindWidth--;
                }
                graphics.setColor(0);
                // one black bar every 16 pixels, each blindWidth wide, so as blindWidth falls to 0 the
                // bars thin out like opening blinds; a 240-wide screen has 15 bars
                for (int i = 0; i < screenWidth / 16; i++) {
                    graphics.fillRect(i * 16, 0, blindWidth, screenHeight);
                }
                if (noIcon == null) {
                    noIcon = loadImage("/no.png");
                }
                graphics.drawImage(noIcon, screenWidth, screenHeight, 40);
                break;
            case -2:
                graphics.setColor(0);
                graphics.fillRect(0, 0, screenWidth, screenHeight);
                // currentStory picks the story page: 0 and 1 use their own stage image, 3 uses the
                // map image, and 2 draws nothing but the black fill
                if (currentStory == 0) {
                    // selectedRow counts frames while a page is shown
                    selectedRow++;
                    graphics.drawImage(storyImages[0], 0, 0, 0);
                    if (blindWidth <= 0) {
                        blindWidth = 0;
                        if (downKeyHeld) {
                            textScrollY -= 3;
                            // holding left past the top wraps the text back to the bottom edge;
                            // holding back past the bottom wraps it to just above the image
                            if (textScrollY + lineHeight * wrappedLines.length - storyImages[0].getHeight() < 0) {
                                textScrollY = screenHeight;
                            }
                        } else if (upKeyHeld) {
                            textScrollY += 3;
                            if (textScrollY > screenHeight) {
                                textScrollY = -lineHeight * wrappedLines.length + storyImages[0].getHeight();
                            }
                        }
                        graphics.setClip(0, 5 + storyImages[0].getHeight(), screenWidth, screenHeight);
                        graphics.setColor(16777215);
                        for (int i = 0; i < wrappedLines.length; i++) {
                            graphics.drawString(wrappedLines[i], screenWidth >> 1, textScrollY + i * lineHeight, 17);
                        }
                        // the page scrolls until frameTicks reaches (lines + 3) * lineHeight
                        // and then calls startStory with this page's argument, 2 here
                        if (frameTicks < (wrappedLines.length + 3) * lineHeight) {
                            textScrollY--;
                        } else {
                            startStory((byte) 2);
                        }
                    } else {
                        blindWidth--;
                    }
                    graphics.setColor(0);
                    for (int i = 0; i < screenWidth / 16; i++) {
                        graphics.fillRect(i * 16, 0, blindWidth, screenHeight);
                    }
                    if (noIcon == null) {
                        noIcon = loadImage("/no.png");
                    }
                } else if (currentStory == 1) {
                    selectedRow++;
                    graphics.drawImage(storyImages[1], 0, 0, 0);
                    drawRainInTopArea(graphics);
                    if (blindWidth <= 0) {
                        blindWidth = 0;
                        if (downKeyHeld) {
                            textScrollY -= 3;
                            if (textScrollY + lineHeight * wrappedLines.length - storyImages[1].getHeight() < 0) {
                                textScrollY = screenHeight;
                            }
                        } else if (upKeyHeld) {
                            textScrollY += 3;
                            if (textScrollY > screenHeight) {
                                textScrollY = -lineHeight * wrappedLines.length + storyImages[1].getHeight();
                            }
                        }
                        graphics.setClip(0, 5 + storyImages[1].getHeight(), screenWidth, screenHeight);
                        graphics.setColor(16777215);
                        for (int i = 0; i < wrappedLines.length; i++) {
                            graphics.drawString(wrappedLines[i], screenWidth >> 1, textScrollY + i * lineHeight, 17);
                        }
                        if (frameTicks < (wrappedLines.length + 3) * lineHeight) {
                            textScrollY--;
                        } else {
                            // the second page ends with startStory(5)
                            startStory((byte) 5);
                        }
                    } else {
                        blindWidth--;
                    }
                    graphics.setColor(0);
                    for (int i = 0; i < screenWidth / 16; i++) {
                        graphics.fillRect(i * 16, 0, blindWidth, screenHeight);
                    }
                    if (noIcon == null) {
                        noIcon = loadImage("/no.png");
                    }
                } else if (currentStory == 2) {
                } else if (currentStory == 3) {
                    selectedRow++;
                    graphics.drawImage(mapImage, 2, 2, 0);
                    if (blindWidth <= 0) {
                        blindWidth = 0;
                        if (downKeyHeld) {
                            textScrollY -= 3;
                        }
                        if (upKeyHeld) {
                            textScrollY += 3;
                        }
                        // the map page restarts text that has moved above y = 30, like the other
                        // scrolling screens
                        if (textScrollY + lineHeight * wrappedLines.length < 30) {
                            textScrollY = screenHeight / 4 * 3;
                        }
                        graphics.setColor(16777215);
                        for (int i = 0; i < wrappedLines.length; i++) {
                            graphics.drawString(wrappedLines[i], screenWidth >> 1, textScrollY + i * lineHeight, 17);
                        }
                        // this page allows (lines + 5) * lineHeight frames before calling
                        // startStory(4)
                        if (frameTicks < (wrappedLines.length + 5) * lineHeight) {
                            textScrollY--;
                        } else {
                            startStory((byte) 4);
                        }
                    } else {
                        blindWidth--;
                    }
                    graphics.setColor(0);
                    for (int i = 0; i < screenWidth / 16; i++) {
                        graphics.fillRect(i * 16, 0, blindWidth, screenHeight);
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
                graphics.drawImage(titleBackgroundImages[0], 0, 0, 0);
                // the title menu image for the current option is drawn centred 30 pixels above the
                // bottom
                graphics.drawImage(titleOptionImages[menuCursor], screenWidth >> 1, screenHeight - 30, 17);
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
                drawScrollArrow(graphics, boxX - 15, 25, 0, 0);
                drawScrollArrow(graphics, screenWidth - (boxX - 15) - marginX, 25, 0, 1);
                graphics.setClip(0, 0, screenWidth, screenHeight);
                drawPanelFrame(graphics, boxX, boxY, 40, 40);
                drawSlotFrame(graphics, boxX + 2 + 9, boxY + 2 + 9);
                graphics.drawImage(skillIcons[menuCursor], boxX + 9 + 3, boxY + 9 + 3, 0);
                // the number on the badge is hotKeyDigits read through skillHotKeys for the selected
                // entry
                drawNumber(graphics, new StringBuffer().append("").append(hotKeyDigits[skillHotKeys[menuCursor]]).toString(), numberImage, boxX + 9 + 13,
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
                    int[] keyDigits = {1, 3, 7, 9};
                    int numX = marginX + 4;
                    int numSpacing = 30;
                    for (int idx = 0; idx < keyDigits.length; idx++) {
                        drawNumber(graphics, new StringBuffer().append("").append(keyDigits[idx]).toString(), numberImage, numX + idx * numSpacing, 82);
                        if (idx == rowIndex) {
                            graphics.setClip(0, 0, screenWidth, screenHeight);
                            graphics.drawImage(mouseImage, numX + idx * numSpacing, 83 + frameTicks / 3 % 3, 0);
                        }
                    }
                }
                graphics.setClip(0, 0, screenWidth, screenHeight);
                // lower panel starts at y = 117 and its height works out to screenHeight - 41
                drawPanelFrame(graphics, marginX, 117, screenWidth - 2 * marginX, screenHeight - 77 + 40 - 4);
                if (screenState == 40 || screenState == 46) {
                    String msg = "\u8fdb\u5165\u8bbe\u7f6e";
                    int boxWidthChars = 5;
                    // state 40 uses a 3-character action box, state 46 a 5-character one
                    if (screenState == 40) {
                        msg = "\u8bbe\u7f6e";
                        boxWidthChars = 3;
                    }
                    drawPanelFrame(graphics, marginX, marginY + screenHeight - 2 * marginY - lineHeight - 10, boxWidthChars * charWidth, lineHeight + 10);
                    graphics.setColor(16777215);
                    graphics.drawString(msg, 6, screenHeight - lineHeight - 6, 0);
                } else if (screenState == 4) {
                    String msg = "\u8bbe\u7f6e\u6210\u529f";
                    drawPanelFrame(graphics, screenWidth - popupWidth - 10 >> 1, screenHeight - 10 - popupHeight, popupWidth + 7, popupHeight);
                    graphics.setColor(16777215);
                    graphics.drawString(msg, screenWidth >> 1, screenHeight - 10 - popupHeight + 2, 17);
                }
                graphics.setColor(-1);
                graphics.setClip(0, 0, screenWidth, screenHeight);
                // the skill description uses menuCursor without the layout offset and is centred
                // 75 pixels above the bottom
                drawOutlinedTextWithAnchor(graphics, skillDescriptions[menuCursor], screenWidth / 2, screenHeight - 75, 0, colorPalette[2], 17);
                if (keyLayout == 1) {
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
                drawScrollArrow(graphics, screenWidth - (boxX - 15) - marginX, 25, 0, 1);
                drawScrollArrow(graphics, boxX - 30, 25, 0, 0);
                graphics.setClip(0, 0, screenWidth, screenHeight);
                drawPanelFrame(graphics, boxX, boxY, 40, 40);
                drawSlotFrame(graphics, boxX + 2 + 9, boxY + 2 + 9);
                graphics.drawImage(skillIcons[menuCursor], boxX + 9 + 3, boxY + 9 + 3, 0);
                drawNumber(graphics, new StringBuffer().append("").append(hotKeyDigits[skillHotKeys[menuCursor]]).toString(), numberImage, boxX + 9 + 13,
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
                        desc = skillDescriptions[menuCursor + nameOffset];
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
                        int[] soulCosts = {0, 300, 400, 600, 2000};
                        graphics.drawString(new StringBuffer().append("\u9700\u8981\u5177\u5907\u6280\u80fd ")
                                .append(skillNames[menuCursor + nameOffset - 1]).toString(), screenWidth >> 1, 125, 17);
                        // while autoSaveDone is set the cost line and the remaining-points line
                        // are hidden
                        if (!autoSaveDone) {
                            graphics.drawString(new StringBuffer().append("\u9700\u8981\u5143\u795e ")
                                    .append(soulCosts[menuCursor]).toString(), screenWidth >> 1, 125 + lineHeight, 17);
                        }
                    }
                }
                if (screenState == 39) {
                    if (keyLayout == 1) {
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
                if (keyLayout == 1) {
                    graphics.drawImage(noIcon, 0, screenHeight, 36);
                    break;
                }
                graphics.drawImage(noIcon, screenWidth, screenHeight, 40);
                break;
                }
            case 9:
                graphics.setColor(0);
                graphics.fillRect(0, 0, screenWidth, screenHeight);
                // the loading text is picked from one of the help texts only once per visit,
                // guarded by screenLatch, so it does not change every frame
                if (!screenLatch) {
                    textScrollY = 5;
                    wrappedLines = wrapText(helpTexts[randomInt(helpTexts.length)], screenWidth - 10, font, '\n');
                    screenLatch = true;
                }
                graphics.setClip(0, 0, screenWidth, screenHeight);
                graphics.setColor(16777215);
                for (int i = 0; i < wrappedLines.length; i++) {
                    graphics.drawString(wrappedLines[i], screenWidth >> 1, textScrollY + i * lineHeight, 17);
                }
                // the empty bar is drawn clipped to its own size, centred, with its top at
                // mid-height
                graphics.setClip(screenWidth - loadImages[0].getWidth() >> 1, screenHeight >> 1, loadImages[0].getWidth(), loadImages[0].getHeight());
                graphics.drawImage(loadImages[1], screenWidth - loadImages[0].getWidth() >> 1, screenHeight >> 1, 0);
                // the full bar is revealed in 20 steps of width / 20 through the clip, e.g. a
                // 100-pixel bar grows 5 pixels per loadProgress step
                graphics.setClip(screenWidth - loadImages[0].getWidth() >> 1, screenHeight >> 1, loadImages[0].getWidth() / 20 * loadProgress,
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
                graphics.drawImage(portraitImage, panelX, panelY + 5, 0);
                drawOutlinedText(graphics, "\u7b49\u7ea7:", panelX + 2 + portraitImage.getWidth(), panelY - 3, 0, 14202474);
                drawOutlinedText(graphics, new StringBuffer().append("").append(player.level).toString(), panelX + 2 + portraitImage.getWidth() + valueOffset,
                        panelY - 3, 0, 16168747);
                // at level 1 the percentage is taken from 0; later levels measure progress within
                // the current level
                if (player.level == 1) {
                    drawOutlinedText(graphics, "\u7ecf\u9a8c:", panelX + 2 + portraitImage.getWidth(), panelY + lineHeight - 3, 0, 14202474);
                    drawOutlinedText(graphics,
                            new StringBuffer().append("").append(player.exp * 100 / expForLevel(player.level)).append("%").toString(),
                            panelX + 2 + portraitImage.getWidth() + valueOffset, panelY + lineHeight - 3, 0, 16168747);
                } else {
                    drawOutlinedText(graphics, "\u7ecf\u9a8c:", panelX + 2 + portraitImage.getWidth(), panelY + lineHeight - 3, 0, 14202474);
                    // e.g. thresholds of 300 for the previous level and 500 for this one with 400
                    // exp give (400 - 300) * 100 / 200 = 50%; the thresholds must differ or the
                    // division fails
                    drawOutlinedText(graphics,
                            new StringBuffer().append("")
                            .append((player.exp - expForLevel(player.level - 1)) * 100 / (expForLevel(player.level) - expForLevel(player.level - 1))).append("%")
                            .toString(), panelX + 2 + portraitImage.getWidth() + valueOffset, panelY + lineHeight - 3, 0, 16168747);
                }
                drawOutlinedText(graphics, "\u53ef\u4f7f\u7528\u70b9\u6570:", panelX + 2 + portraitImage.getWidth(), panelY + 2 * lineHeight - 3, 0,
                        14202474);
                // the points value is placed 5 characters plus 3 pixels right of the label
                drawOutlinedText(graphics, new StringBuffer().append("").append(player.statPoints).toString(),
                        panelX + 2 + portraitImage.getWidth() + 5 * charWidth + 3, panelY + 2 * lineHeight - 3, 0, 65292);
                // the stat panel starts 7 pixels below the header image
                int contentY = panelY + portraitImage.getHeight() + 5 + 2;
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
                    graphics.drawImage(mouseImage, hintX + 8, hintY + 10 + frameTicks / 3 % 3 - 5, 0);
                    graphics.drawString(hint, screenWidth / 2, screenHeight - 2 * lineHeight, 17);
                }
                if (keyLayout == 1) {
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
                    // the mission text is clipped to the inner panel and scrolled by panelScrollY
                    graphics.setClip(pad, panelY + 3, screenWidth - 2 * pad, panelH - 6);
                    drawOutlinedText(graphics, "\u4efb\u52a1\u8bf4\u660e:", pad + 4, panelScrollY + 2, 0, 16777215);
                    graphics.setColor(14202474);
                    for (int i = 0; i < wrappedLines.length; i++) {
                        graphics.drawString(wrappedLines[i], pad + 4, panelScrollY + 2 + (i + 1) * lineHeight, 0);
                    }
                    drawOutlinedText(graphics, "\u4efb\u52a1\u63d0\u793a:", pad + 4, panelScrollY + 2 + (1 + wrappedLines.length) * lineHeight, 0, 16777215);
                    graphics.setColor(14202474);
                    for (int i = 0; i < detailLines.length; i++) {
                        // missions with stepIndex 0 never colour the last hint line
                        if (currentMission.stepIndex != 0) {
                            if (i == detailLines.length - 1 && currentMission.targetNames != null && currentMission.spareByteA > 0) {
                                graphics.setColor(0, 255, 0);
                            }
                            // the progress check runs after the found check, so a finished goal
                            // shows the completed colour even when a target was also found
                            if (i == detailLines.length - 1 && currentMission.progress >= currentMission.progressGoal) {
                                graphics.setColor(16311304);
                            }
                        }
                        graphics.drawString(detailLines[i], pad + 4, panelScrollY + 2 + (i + 2 + wrappedLines.length) * lineHeight, 0);
                    }
                    drawOutlinedText(graphics, "\u4efb\u52a1\u5956\u52b1:", pad + 4, panelScrollY + 2 + (detailLines.length + 2 + wrappedLines.length) * lineHeight,
                            0, 16777215);
                    graphics.setColor(14202474);
                    graphics.drawString(new StringBuffer().append("\u91d1\u5e01:").append(currentMission.goldOrSoulReward).toString(),
                            pad + 4, panelScrollY + 2 + (detailLines.length + 3 + wrappedLines.length) * lineHeight, 0);
                    graphics.drawString(new StringBuffer().append("\u7ecf\u9a8c:").append(currentMission.expReward).toString(),
                            pad + 4, panelScrollY + 2 + (detailLines.length + 4 + wrappedLines.length) * lineHeight, 0);
                    // reward items are 1-based ids; 0 or less means no item in that slot
                    if (currentMission.rewardItemIds[0] > 0) {
                        graphics.drawString(itemNames[currentMission.rewardItemIds[0] - 1], pad + 4,
                                panelScrollY + 2 + (detailLines.length + 5 + wrappedLines.length) * lineHeight, 0);
                    }
                    if (currentMission.rewardItemIds[1] > 0) {
                        graphics.drawString(itemNames[currentMission.rewardItemIds[1] - 1], pad + 4,
                                panelScrollY + 2 + (detailLines.length + 6 + wrappedLines.length) * lineHeight, 0);
                    }
                    // scrolling more than the content height past the top, or more than content
                    // plus 100 pixels past the bottom, puts the offset back to 60
                    if (downKeyHeld) {
                        panelScrollY -= 5;
                        if (-panelScrollY > detailLines.length * lineHeight + wrappedLines.length * lineHeight + 10 * lineHeight - 20) {
                            panelScrollY = 60;
                        }
                    } else if (upKeyHeld) {
                        panelScrollY += 5;
                        if (panelScrollY > detailLines.length * lineHeight + wrappedLines.length * lineHeight + 10 * lineHeight + 100) {
                            panelScrollY = 60;
                        }
                    }
                } else if (menuCursor == 1) {
                    // the side mission title is centred from its length, with arrows 24 pixels
                    // outside it for paging
                    int nameX = screenWidth - missions[pageIndex].title.length() * charWidth >> 1;
                    drawScrollArrow(graphics, nameX - 24, 36, 0, 0);
                    drawScrollArrow(graphics, screenWidth - nameX - 12 + 24, 36, 0, 1);
                    graphics.setClip(0, 0, screenWidth, screenHeight);
                    drawOutlinedText(graphics, missions[pageIndex].title, nameX, 32, 0, 10921498);
                    graphics.setClip(pad, panelY + 3, screenWidth - 2 * pad, panelH - 6);
                    // completed missions show one line only; missions not yet started show their
                    // start conditions instead of details
                    if (!missions[pageIndex].completed) {
                        if (!missions[pageIndex].unlocked) {
                            drawOutlinedText(graphics, "\u5c1a\u672a\u542f\u52a8", screenWidth - 4 * charWidth >> 1, panelScrollY + 2, 0, colorPalette[1]);
                            drawOutlinedText(graphics, "\u542f\u52a8\u6761\u4ef6:", pad + 4, panelScrollY + 2 + lineHeight, 0, colorPalette[2]);
                            graphics.setColor(14202474);
                            for (int i = 0; i < missionHintLines.length; i++) {
                                graphics.drawString(missionHintLines[i], pad + 4, panelScrollY + 2 + (i + 2) * lineHeight, 0);
                            }
                        } else {
                            drawOutlinedText(graphics, "\u4efb\u52a1\u8bf4\u660e:", pad + 4, panelScrollY + 2, 0, 16777215);
                            graphics.setColor(14202474);
                            for (int i = 0; i < optionLines.length; i++) {
                                graphics.drawString(optionLines[i], pad + 4, panelScrollY + 2 + (i + 1) * lineHeight, 0);
                            }
                            drawOutlinedText(graphics, "\u4efb\u52a1\u63d0\u793a:", pad + 4, panelScrollY + 2 + (1 + optionLines.length) * lineHeight, 0,
                                    16777215);
                            graphics.setColor(14202474);
                            for (int i = 0; i < missionHintLines.length; i++) {
                                if (i == missionHintLines.length - 1 && missions[pageIndex].targetNames != null && missions[pageIndex].spareByteA > 0) {
                                    graphics.setColor(0, 255, 0);
                                }
                                if (i == missionHintLines.length - 1 && missions[pageIndex].progress >= missions[pageIndex].progressGoal) {
                                    graphics.setColor(16311304);
                                }
                                graphics.drawString(missionHintLines[i], pad + 4, panelScrollY + 2 + (i + 2 + optionLines.length) * lineHeight, 0);
                            }
                            drawOutlinedText(graphics, "\u4efb\u52a1\u5956\u52b1:", pad + 4,
                                    panelScrollY + 2 + (missionHintLines.length + 2 + optionLines.length) * lineHeight, 0, 16777215);
                            graphics.setColor(14202474);
                            graphics.drawString(new StringBuffer().append("\u5143\u795e:").append(missions[pageIndex].goldOrSoulReward)
                                    .toString(), pad + 4, panelScrollY + 2 + (missionHintLines.length + 3 + optionLines.length) * lineHeight, 0);
                            graphics.drawString(new StringBuffer().append("\u7ecf\u9a8c:").append(missions[pageIndex].expReward)
                                    .toString(), pad + 4, panelScrollY + 2 + (missionHintLines.length + 4 + optionLines.length) * lineHeight, 0);
                            if (missions[pageIndex].rewardItemIds[0] > 0) {
                                graphics.drawString(itemNames[missions[pageIndex].rewardItemIds[0] - 1], pad + 4,
                                        panelScrollY + 2 + (missionHintLines.length + 5 + optionLines.length) * lineHeight, 0);
                            }
                            if (missions[pageIndex].rewardItemIds[1] > 0) {
                                graphics.drawString(itemNames[missions[pageIndex].rewardItemIds[1] - 1], pad + 4,
                                        panelScrollY + 2 + (missionHintLines.length + 6 + optionLines.length) * lineHeight, 0);
                            }
                        }
                    } else {
                        drawOutlinedText(graphics, "\u5df2\u5b8c\u6210", screenWidth - 4 * charWidth >> 1, panelScrollY + 2, 0, colorPalette[2]);
                    }
                    // side missions scroll by 5 pixels per frame without the wrap the main mission
                    // uses
                    if (downKeyHeld) {
                        panelScrollY -= 5;
                    } else if (upKeyHeld) {
                        panelScrollY += 5;
                    }
                }
                if (keyLayout == 1) {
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
                // panelScrollY is the top edge of this sliding panel; the header image and cursor
                // image sit just above it
                drawPanelFrame(graphics, 0, panelScrollY, screenWidth - 1, screenHeight - panelScrollY - 1);
                graphics.drawImage(portraitImage, 0, panelScrollY - portraitImage.getHeight(), 0);
                graphics.drawImage(npcPortraitImage, screenWidth - npcPortraitImage.getWidth(), panelScrollY - npcPortraitImage.getHeight(), 0);
                graphics.setColor(16777215);
                for (int i = 0; i < wrappedLines.length; i++) {
                    // the selected line uses palette entry 2, the others a grey
                    drawOutlinedText(graphics, wrappedLines[i], 3, panelScrollY + 2 + i * lineHeight, 0, menuCursor == i ? colorPalette[2] : 14211288);
                }
                graphics.setClip(0, 0, screenWidth, screenHeight);
                graphics.drawImage(mouseImage, 4 * charWidth + 3, panelScrollY + 2 + menuCursor * lineHeight + frameTicks / 3 % 3, 0);
                // state 54 puts the speaker name 7 characters in from the left instead of at
                // screen centre
                if (screenState != 54) {
                    drawOutlinedText(graphics, speakerName, screenWidth >> 1, panelScrollY + 2, 0, 16619776);
                    drawOutlinedText(graphics, "\u4f60\u597d", screenWidth >> 1, panelScrollY + 2 + lineHeight, 0, 16777215);
                } else {
                    drawOutlinedText(graphics, speakerName, 3 + 7 * charWidth, panelScrollY + 2, 0, 16619776);
                    drawOutlinedText(graphics, "\u4f60\u597d", 3 + 7 * charWidth, panelScrollY + 2 + lineHeight, 0, 16777215);
                }
                // only state 55 shows the popup, counting popupDuration down per frame
                if (screenState == 55 && popupDuration > 0) {
                    popupDuration--;
                    graphics.setClip(0, 0, screenWidth, screenHeight);
                    drawPanelFrame(graphics, 0, screenHeight - lineHeight >> 1, screenWidth, lineHeight + 10);
                    graphics.setColor(colorPalette[popupType]);
                    graphics.drawString(popupText, screenWidth >> 1, (screenHeight - lineHeight >> 1) + 4, 17);
                }
                if (keyLayout == 1) {
                    graphics.drawImage(noIcon, 0, screenHeight, 36);
                } else {
                    graphics.drawImage(noIcon, screenWidth, screenHeight, 40);
                }
                // the confirm icon goes to the corner opposite the back icon
                if (keyLayout == 1) {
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
                graphics.drawImage(screenState == 66 ? mpPotionIcon : hpPotionIcon, screenWidth >> 1, marginY + 8, 17);
                drawScrollArrow(graphics, screenWidth - 60, 8, 0, 1);
                drawScrollArrow(graphics, 50, 8, 0, 0);
                drawNumber(graphics, new StringBuffer().append("").append(potionBuyCount).toString(), numberImage, screenWidth / 2, 28);
                graphics.setClip(0, 0, screenWidth, screenHeight);
                // the price is potionBuyCount times potionPrice; when gold is short a red warning replaces
                // nothing and the price is still shown
                if (player.gold < potionBuyCount * potionPrice) {
                    graphics.setColor(255, 0, 0);
                    graphics.drawString("\u91d1\u94b1\u4e0d\u8db3", screenWidth >> 1, 2 * marginY + 28, 17);
                }
                graphics.setColor(16777215);
                graphics.drawString(new StringBuffer().append("\u9700\u8981\u82b1\u8d39").append(potionBuyCount * potionPrice)
                        .toString(), screenWidth >> 1, 2 * marginY + 28 + lineHeight, 17);
                graphics.drawString(new StringBuffer().append("\u6301\u6709\u91d1\u94b1").append(player.gold).toString(),
                        screenWidth >> 1, 2 * marginY + 28 + 2 * lineHeight, 17);
                graphics.drawString(new StringBuffer().append("\u62e5\u6709\u6570\u91cf")
                        .append(screenState == 65 ? hpPotions[compactLayout ? 0 : 1] : mpPotions[compactLayout ? 0 : 1]).toString(), screenWidth >> 1,
                        2 * marginY + 28 + 3 * lineHeight, 17);
                graphics.drawString("\uff08\u7ea2\u836f\uff0f\u84dd\u836f\uff09", screenWidth / 2, screenHeight - lineHeight - 2 - 40,
                        17);
                graphics.drawString("\u8bf7\u6309*\u952e\u5207\u6362", screenWidth / 2, screenHeight - 40, 17);
                if (keyLayout == 1) {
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
                for (int i = 0; i < wrappedLines.length; i++) {
                    graphics.drawString(wrappedLines[i], screenWidth >> 1, marginY + 10 + i * lineHeight, 17);
                }
                graphics.setClip(0, 0, screenWidth, screenHeight);
                graphics.drawImage(mouseImage, screenWidth - marginX - 40, marginY + menuCursor * lineHeight + lineHeight + frameTicks / 3 % 3, 0);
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
                for (int i = 0; i < wrappedLines.length; i++) {
                    graphics.drawString(wrappedLines[i], marginX + 4, marginY + 2 + i * lineHeight, 0);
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
                if (keyLayout == 1) {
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
                graphics.drawImage(soundOnImage, screenWidth >> 1, screenHeight - soundOnImage.getHeight() >> 1, 17);
                graphics.setColor(16777215);
                // the question is placed 10 pixels under the image
                graphics.drawString("\u9700\u8981\u5f00\u542f\u58f0\u97f3\uff1f", screenWidth >> 1,
                        (screenHeight - soundOnImage.getHeight() >> 1) + soundOnImage.getHeight() + 10, 17);
                graphics.drawImage(yesIcon, 0, screenHeight, 36);
                graphics.drawImage(noIcon, screenWidth, screenHeight, 40);
                break;
            case 103:
                // sound screen images load lazily on first paint and stay loaded
                if (soundOnImage == null) {
                    soundOnImage = loadImage("/sound.png");
                }
                if (soundOffImage == null) {
                    soundOffImage = loadImage("/close.png");
                }
                if (yesIcon == null) {
                    yesIcon = loadImage("/yes.png");
                }
                if (noIcon == null) {
                    noIcon = loadImage("/no.png");
                }
                drawPanelFrame(graphics, 0, 0, screenWidth, screenHeight);
                // musicOn 1 shows the sound-on image, any other value the sound-off image, both
                // placed using soundOnImage's height
                if (musicOn == 1) {
                    graphics.drawImage(soundOnImage, screenWidth >> 1, screenHeight - soundOnImage.getHeight() >> 1, 17);
                } else {
                    graphics.drawImage(soundOffImage, screenWidth >> 1, screenHeight - soundOnImage.getHeight() >> 1, 17);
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
                        reloadMenu();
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
                // tutorial page 0 points at three bars in turn; tutorialTicks counts frames and each
                // item gets 40 of them
                if (tutorialPage == 0) {
                    String caption = null;
                    // the text is chosen from tutorialItem before tutorialTicks moves it on, so it trails
                    // the pointer by one frame at each change
                    switch (tutorialItem) {
                        case 0:
                            caption = "\u4e3b\u89d2\u5f53\u524d\u7684\u8840\u91cf";
                            break;
                        case 1:
                            caption = "\u4e3b\u89d2\u5f53\u524d\u7684\u9b54\u6cd5\u503c";
                            break;
                        case 2:
                            caption = "\u4e3b\u89d2\u5f53\u524d\u7684\u7ecf\u9a8c\u503c";
                            break;
                        default:
                            break;
                    }
                    tutorialTicks++;
                    if (tutorialTicks < 40) {
                        tutorialItem = 0;
                    } else if (tutorialTicks < 80) {
                        tutorialItem = 1;
                    } else if (tutorialTicks < 120) {
                        tutorialItem = 2;
                    } else if (tutorialTicks > 130) {
                        tutorialTicks = 0;
                        tutorialItem = 0;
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
                    graphics.drawImage(hudHeadImage, 10, 54, 0);
                    graphics.drawImage(barBackImage, 36, 75, 0);
                    graphics.drawImage(hpBarFill, 46, 77, 0);
                    graphics.drawImage(mpBarFill, 42, 85, 0);
                    graphics.drawImage(expBarFill, 38, 93, 0);
                    // the pointer steps 8 pixels down per item
                    graphics.drawImage(mouseImage, 107, 8 * tutorialItem + frameTicks / 3 % 3 + 76, 0);
                    graphics.setColor(-1);
                    graphics.drawString(caption, screenWidth >> 1, screenHeight - 70, 17);
                }
                if (tutorialPage == 1) {
                    String caption = null;
                    switch (tutorialItem) {
                        case 0:
                            caption = "\u4e3b\u89d2\u72b6\u6001\u5c5e\u6027\u63a5\u53e3";
                            break;
                        case 1:
                            caption = "\u4e3b\u89d2\u88c5\u5907\u754c\u9762";
                            break;
                        case 2:
                            caption = "\u4e3b\u89d2\u80cc\u5305\u754c\u9762";
                            break;
                        case 3:
                            caption = "\u4efb\u52a1\u65e5\u5fd7\u63a5\u53e3";
                            break;
                        case 4:
                            caption = "\u6e38\u620f\u7cfb\u7edf\u83dc\u5355";
                            break;
                        default:
                            break;
                    }
                    tutorialTicks++;
                    // page 1 has five items of 40 frames each and ends after frame 210
                    if (tutorialTicks < 40) {
                        tutorialItem = 0;
                    } else if (tutorialTicks < 80) {
                        tutorialItem = 1;
                    } else if (tutorialTicks < 120) {
                        tutorialItem = 2;
                    } else if (tutorialTicks < 160) {
                        tutorialItem = 3;
                    } else if (tutorialTicks < 200) {
                        tutorialItem = 4;
                    }
                    if (tutorialTicks > 210) {
                        tutorialTicks = 0;
                        tutorialItem = 0;
                        tutorialPage = 0;
                        screenState = 6;
                        loadScript(dialogLoader, "/t92.s");
                    }
                    drawPanelFrame(graphics, 0, screenHeight - 90, screenWidth, 90);
                    drawOutlinedText(graphics, "\u6309\u53f3\u952e\u8df3\u8fc7\u6559\u7a0b", screenWidth - 6 * charWidth >> 1, screenHeight - charWidth - 5, 0,
                            -1);
                    graphics.drawImage(cardImage, 12, 40, 0);
                    // the pointer steps 26 pixels down the card per item
                    graphics.drawImage(mouseImage, 50, 26 * tutorialItem + frameTicks / 3 % 3 + 49, 0);
                    graphics.setColor(-1);
                    graphics.drawString(caption, screenWidth >> 1, screenHeight - 70, 17);
                }
                if (tutorialPage == 2) {
                    String caption = null;
                    String skillName = null;
                    String keyHint = null;
                    String durationText = null;
                    switch (tutorialItem) {
                        case 0:
                            skillName = "\u51b0\u51b7\u4e4b\u5bd2";
                            keyHint = "\u9ed8\u8ba4\u6309\u952e\u4e3a\uff1a1";
                            durationText = "";
                            caption = "\u8fdc\u7a0b\u8ffd\u8e2a\u5bd2\u51b0\u9b54\u6cd5";
                            break;
                        case 1:
                            skillName = "\u6218\u795e\u62a4\u4f53";
                            keyHint = "\u9ed8\u8ba4\u6309\u952e\u4e3a\uff1a3";
                            durationText = "\u6301\u7eed\u65f6\u95f4\u4e3a\uff1a60\u79d2";
                            caption = "\u4e00\u5b9a\u65f6\u95f4\u63d0\u9ad8\u9632\u5fa1";
                            break;
                        case 2:
                            skillName = "\u72c2\u91ce\u4e4b\u529b";
                            keyHint = "\u9ed8\u8ba4\u6309\u952e\u4e3a\uff1a7";
                            durationText = "\u6301\u7eed\u65f6\u95f4\u4e3a\uff1a60\u79d2";
                            caption = "\u4e00\u5b9a\u65f6\u95f4\u63d0\u9ad8\u653b\u51fb";
                            break;
                        case 3:
                            skillName = "\u6124\u6012\u4e4b\u708e";
                            keyHint = "\u9ed8\u8ba4\u6309\u952e\u4e3a\uff1a9";
                            durationText = "";
                            caption = "\u8fdc\u7a0b\u8ffd\u8e2a\u70c8\u7130\u9b54\u6cd5";
                            break;
                        default:
                            break;
                    }
                    // page 2 has four skill items of 40 frames each and ends after frame 170
                    tutorialTicks++;
                    if (tutorialTicks < 40) {
                        tutorialItem = 0;
                    } else if (tutorialTicks < 80) {
                        tutorialItem = 1;
                    } else if (tutorialTicks < 120) {
                        tutorialItem = 2;
                    } else if (tutorialTicks < 160) {
                        tutorialItem = 3;
                    } else if (tutorialTicks > 170) {
                        tutorialTicks = 0;
                        tutorialItem = 0;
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
                        graphics.drawImage(skillIcons[i], 25 + 37 * i, 46, 0);
                    }
                    // the pointer steps 38 pixels per badge and bobs sideways instead of
                    // vertically
                    graphics.drawImage(mouseImage, 30 + 38 * tutorialItem + frameTicks / 3 % 3, 71, 0);
                    graphics.setColor(-1);
                    graphics.drawString(caption, screenWidth >> 1, screenHeight - 70, 17);
                    graphics.drawString(skillName, screenWidth >> 1, screenHeight / 2 - 45, 17);
                    graphics.setColor(3660299);
                    graphics.drawString(keyHint, screenWidth >> 1, screenHeight / 2 - 15, 17);
                    graphics.drawString(durationText, screenWidth >> 1, screenHeight / 2 + 15, 17);
                }
                break;
            case 111:
                drawPanelFrame(graphics, 0, 0, screenWidth, screenHeight);
                graphics.setColor(-1);
                graphics.drawString("\u7cbe\u54c1\u6e38\u620f\u63a8\u8350", screenWidth / 2, 5, 17);
                for (int i = 0; i < promoLabels.length; i++) {
                    // promoCursor is the selected entry of promoLabels, which holds a single entry
                    if (promoCursor == i) {
                        drawOutlinedText(graphics, promoLabels[i], 20, 40 + i * lineHeight, 0, 16619776);
                    } else {
                        drawOutlinedText(graphics, promoLabels[i], 20, 40 + i * lineHeight, 0, 16777215);
                    }
                }
                // the pointer sits 8 characters to the right of the list text on the selected row
                graphics.drawImage(mouseImage, 20 + 8 * charWidth, 40 + promoCursor * lineHeight + frameTicks / 3 % 3, 0);
                graphics.setColor(-1);
                for (int i = 0; i < wrappedLines.length; i++) {
                    graphics.drawString(wrappedLines[i], screenWidth >> 1, 75 + i * lineHeight, 17);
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
        // framePainted is set to 1 after every paint, whatever the state, including states that drew
        // nothing
        framePainted = 1;
    }

    /**
     * Draws the extra sprites placed on the current map.
     */
    private void drawMapExitArrows(Graphics g) {
        // Positions are given in tiles, then converted to pixels and shifted by the camera.
        // frameTicks / 2 % 3 makes the sprites bob through 0 to 2 px, changing every second
        // frame: 10 gives 5 % 3 = 2.
        switch (characters[2].value) {
            case 0:
                drawFlippedH(g, rightArrow, 1 * tileWidth + cameraX + frameTicks / 2 % 3, 4 * tileHeight + cameraY - 8, 0);
                break;

            case 1:
                g.drawImage(upArrow, 13 * tileWidth + cameraX + 8, 1 * tileHeight + cameraY + frameTicks / 2 % 3 + 3, 0);
                g.drawImage(rightArrow, 27 * tileWidth + cameraX + frameTicks / 2 % 3, 11 * tileHeight + cameraY - 8, 0);
                break;

            case 2:
                g.drawImage(downArrow, 11 * tileWidth + cameraX + 8, 21 * tileHeight + cameraY + frameTicks / 2 % 3, 0);
                g.drawImage(upArrow, 12 * tileWidth + cameraX + 8, 1 * tileHeight + cameraY + frameTicks / 2 % 3 + 3, 0);
                drawFlippedH(g, rightArrow, 1 * tileWidth + cameraX + frameTicks / 2 % 3, 7 * tileHeight + cameraY - 8, 0);
                break;

            case 3:
                g.drawImage(rightArrow, 17 * tileWidth + cameraX + frameTicks / 2 % 3, 8 * tileHeight + cameraY - 8, 0);
                break;

            case 4:
                g.drawImage(upArrow, 10 * tileWidth + cameraX + 8, 2 * tileHeight + cameraY + frameTicks / 2 % 3 + 3, 0);
                g.drawImage(downArrow, 17 * tileWidth + cameraX + 8, 28 * tileHeight + cameraY + frameTicks / 2 % 3, 0);
                drawFlippedH(g, rightArrow, 1 * tileWidth + cameraX + frameTicks / 2 % 3, 9 * tileHeight + cameraY - 8, 0);
                break;

            case 5:
                g.drawImage(rightArrow, 17 * tileWidth + cameraX + frameTicks / 2 % 3, 8 * tileHeight + cameraY - 8, 0);
                break;

            case 6:
                g.drawImage(downArrow, 19 * tileWidth + cameraX + 8, 19 * tileHeight + cameraY + frameTicks / 2 % 3, 0);
                g.drawImage(downArrow, 10 * tileWidth + cameraX + 8, 19 * tileHeight + cameraY + frameTicks / 2 % 3, 0);
                drawFlippedH(g, rightArrow, 1 * tileWidth + cameraX + frameTicks / 2 % 3, 9 * tileHeight + cameraY - 8, 0);
                break;

            case 7:
                g.drawImage(upArrow, 14 * tileWidth + cameraX + 8, 2 * tileHeight + cameraY + frameTicks / 2 % 3 + 3, 0);
                g.drawImage(upArrow, 20 * tileWidth + cameraX + 8, 2 * tileHeight + cameraY + frameTicks / 2 % 3 + 3, 0);
                g.drawImage(rightArrow, 32 * tileWidth + cameraX + frameTicks / 2 % 3, 32 * tileHeight + cameraY - 8, 0);
                break;

            case 8:
                g.drawImage(upArrow, 3 * tileWidth + cameraX + 8, 2 * tileHeight + cameraY + frameTicks / 2 % 3 + 3, 0);
                g.drawImage(downArrow, 16 * tileWidth + cameraX, 16 * tileHeight + cameraY + frameTicks / 2 % 3, 0);
                break;

            case 9:
                g.drawImage(upArrow, 14 * tileWidth + cameraX + 8, 18 * tileHeight + cameraY + frameTicks / 2 % 3 + 3, 0);
                g.drawImage(downArrow, 25 * tileWidth + cameraX, 27 * tileHeight + cameraY + frameTicks / 2 % 3, 0);
                break;

            case 10:
                g.drawImage(upArrow, 28 * tileWidth + cameraX + 8, 18 * tileHeight + cameraY + frameTicks / 2 % 3 + 3, 0);
                break;

            case 11:
                g.drawImage(upArrow, 12 * tileWidth + cameraX + 8, 2 * tileHeight + cameraY + frameTicks / 2 % 3 + 3, 0);
                g.drawImage(downArrow, 12 * tileWidth + cameraX + 8, 22 * tileHeight + cameraY + frameTicks / 2 % 3, 0);
                break;

            case 12:
                g.drawImage(downArrow, 12 * tileWidth + cameraX + 8, 27 * tileHeight + cameraY + frameTicks / 2 % 3, 0);
                break;

            default:
                break;
        }
    }

    private void startHeroWalk(int dx, int dy) {
        // A walk starts only in gameState 3, the state enterStage leaves behind.
        if (gameState != 3) {
            return;
        }
        loading = true;
        walkRemainingX = dx;
        walkRemainingY = dy;
        screenState = 108;
        setScriptState(0x4);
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
        g.drawImage(hudHeadImage, 0, 0, 0);
        g.drawImage(barBackImage, 27, 21, 0);
        g.drawImage(hudBoxImage, screenWidth, screenHeight, Graphics.BOTTOM | Graphics.RIGHT);
        if (guardIconShown) {
            g.drawImage(skillIcons[1], 39, 3, 0);
        }
        if (wildIconShown) {
            g.drawImage(skillIcons[2], 58, 3, 0);
        }
        // Bar widths scale the stat to the bar length, so maxHp and maxMp must not be zero. With
        // hp 30 of 60 the bar is 26 of 52 px.
        g.setClip(37, 23, (player.hp * 52) / player.maxHp, 6);
        g.drawImage(hpBarFill, 37, 23, 0);
        g.setClip(33, 31, (player.mp * 50) / player.maxMp, 6);
        g.drawImage(mpBarFill, 33, 31, 0);
        if (player.level == 0x1) {
            g.setClip(29, 39, (player.exp * 47) / expForLevel(player.level), 6);
            g.drawImage(expBarFill, 29, 39, 0);
        } else {
            // Past level 1 the bar shows progress between the previous and the current threshold.
            // With exp 150 and thresholds 100 and 200, the width is 50 * 47 / 100 = 23 px.
            g.setClip(29, 39, ((player.exp - expForLevel(player.level - 0x1)) * 47) / (expForLevel(player.level) - expForLevel(player.level - 0x1)), 6);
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
                if (sceneActors[lastHitIndex].hp > 0) {
                    // The name is shown only while the target is alive.
                    drawOutlinedText(g, actorNames[sceneActors[lastHitIndex].nameId], 10, screenHeight - 8 - 20, 0xffffffff, 0);
                }
                // One layer per 100 hp: red under yellow for 1 to 100, yellow under green for 101
                // to 200, and green under blue for 201 to 300. At 250 hp the bar is full green
                // with 50 px of blue. Later blocks also run for lower hp, but their widths are
                // zero or negative and draw nothing. Above 300 hp no bar is drawn.
                if (sceneActors[lastHitIndex].hp <= 100) {
                    g.setColor(0xff4305);
                    g.setClip(10, (screenHeight - 10), 100, 3);
                    g.fillRect(10, (screenHeight - 10), 100, 3);
                    g.setColor(0xffd62a);
                    g.setClip(10, (screenHeight - 10), sceneActors[lastHitIndex].hp, 3);
                    g.fillRect(10, (screenHeight - 10), sceneActors[lastHitIndex].hp, 3);
                }
                if (sceneActors[lastHitIndex].hp <= 200) {
                    if (sceneActors[lastHitIndex].hp > 100) {
                        g.setColor(0xffd62a);
                        g.setClip(10, (screenHeight - 10), 100, 3);
                        g.fillRect(10, (screenHeight - 10), 100, 3);
                    }
                    g.setColor(0x1fff00);
                    g.setClip(10, (screenHeight - 10), sceneActors[lastHitIndex].hp - 100, 3);
                    g.fillRect(10, (screenHeight - 10), sceneActors[lastHitIndex].hp - 100, 3);
                }
                if (sceneActors[lastHitIndex].hp <= 300) {
                    if (sceneActors[lastHitIndex].hp > 200) {
                        g.setColor(0x1fff00);
                        g.setClip(10, (screenHeight - 10), 100, 3);
                        g.fillRect(10, (screenHeight - 10), 100, 3);
                    }
                    g.setColor(255);
                    g.setClip(10, (screenHeight - 10),  (sceneActors[lastHitIndex].hp - 200), 3);
                    g.fillRect(10, (screenHeight - 10),  (sceneActors[lastHitIndex].hp - 200), 3);
                }
            }
        }
    }

    private void enterStage(int exitIndex) {
        screenState = 42;
        loadImages = new Image[2];
        for (int i = 0; i < loadImages.length; i++) {
            if (loadImages[i] == null) {
                loadImages[i] = loadImage("/load" + i + ".png");
            }
        }
        loadProgress = 0;
        // The script file is named by eventNames at the index returned by indexOfTile.
        loadScript(dialogLoader, "/" + eventNames[exitIndex]);
        // gameState 3 is the only state in which startHeroWalk reacts.
        gameState = 3;
    }

    public int indexOfTile(int tileIndex) {
        // Returns the first exit whose tile matches and that has a script name, or -1 if none
        // does. eventNames must be at least as long as eventIds.
        for (int i = 0; i < eventIds.length; i++) {
            if (tileIndex == eventIds[i] && eventNames[i] != null) {
                return i;
            }
        }
        return -1;
    }

    public void walkHero(int dir) {
        player.setDirection(dir);
        lastHitIndex = -1;
        // Tile under the centre of the hero's hitbox, as row * mapCols + col. With 16x16 tiles,
        // mapCols 30 and a centre of (40, 72), this is 4 * 30 + 2 = 122.
        int tileIndex = ((player.y + player.hitOffsetY + player.hitHeight / 2) / tileHeight) * mapCols + (player.x + player.hitOffsetX + player.hitWidth / 2) / tileWidth;
        int exitIndex = indexOfTile(tileIndex);
        // an exit is taken only when walking towards the map edge it lies on
        if ((exitIndex != -1) && (lastTileIndex != tileIndex) && (gameState == 0x5) && ((player.direction == 1) || (player.direction == 2 && player.y / tileHeight > mapRows - 22) || (player.direction == 3 && player.x / tileWidth < 0x4) || (player.direction == 4 && player.x / tileWidth > mapCols - 0x4))) {
            if (characters[2].value != 1 && characters[2].value != 2 && characters[2].value != 4 && characters[2].value != 6 && characters[2].value != 8
                    && characters[2].value != 9) {
                enterStage(exitIndex);
                return;
            }
            if (characters[2].value == 1) {
                if (exitIndex != 0 && exitIndex != 1) {
                    if (exitIndex == 2 || exitIndex == 3) {
                        enterStage(exitIndex);
                        return;
                    }
                    if (exitIndex == 4 || exitIndex == 5) {
                        // lockedExitTries counts the tries here, so t90 plays only on the first one.
                        lockedExitTries++;
                        if (lockedExitTries < 2) {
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
                            enterStage(exitIndex);
                        }
                        return;
                    }
                    setBannerText("外面很危险不能通过");
                }
            } else if (characters[2].value == 2) {
                if (exitIndex != 0 && exitIndex != 1 && exitIndex != 2) {
                    if (exitIndex != 3 && exitIndex != 4 && exitIndex != 5) {
                        enterStage(exitIndex);
                        return;
                    }
                    if (currentMission.questId > 4) {
                        enterStage(exitIndex);
                        return;
                    }
                    setBannerText("还不能通过");
                } else {
                    if (currentMission.questId > 6) {
                        enterStage(exitIndex);
                        return;
                    }
                    setBannerText("还不能通过");
                }
            } else if (characters[2].value == 4) {
                if (exitIndex != 5 && exitIndex != 6) {
                    if (exitIndex != 0 && exitIndex != 1 && exitIndex != 2 && exitIndex != 3 && exitIndex != 4) {
                        enterStage(exitIndex);
                        return;
                    }
                    // Quest ids 17 to 20 keep these exits shut even though they are above the
                    // threshold; the same rule applies for kinds 6, 8 and 9.
                    if (currentMission.questId > 9 && currentMission.questId != 17 && currentMission.questId != 18
                            && currentMission.questId != 19 && currentMission.questId != 20) {
                        enterStage(exitIndex);
                        return;
                    }
                    setBannerText("还不能通过");
                } else if (currentMission.questId > 8) {
                    // Exits 5 and 6 also need hero level 20 or more. Script t79 plays the first
                    // time they are refused and t80 every time after.
                    if (player.level > 19) {
                        enterStage(exitIndex);
                        return;
                    }
                    if (levelGateScriptShown == 0) {
                        loadScript(dialogLoader, "/t79.s");
                        levelGateScriptShown = 1;
                    } else {
                        loadScript(dialogLoader, "/t80.s");
                    }
                } else {
                    setBannerText("还不能通过");
                }
            } else if (characters[2].value == 6) {
                if (exitIndex != 0 && exitIndex != 1 && exitIndex != 2) {
                    enterStage(exitIndex);
                    return;
                }
                if (currentMission.questId > 12 && currentMission.questId != 17 && currentMission.questId != 18
                        && currentMission.questId != 19 && currentMission.questId != 20) {
                    enterStage(exitIndex);
                    return;
                }
                setBannerText("还不能通过");
            } else if (characters[2].value == 8) {
                if (exitIndex != 3 && exitIndex != 4 && exitIndex != 5) {
                    enterStage(exitIndex);
                    return;
                }
                if (currentMission.questId > 11 && currentMission.questId != 17 && currentMission.questId != 18
                        && currentMission.questId != 19 && currentMission.questId != 20) {
                    enterStage(exitIndex);
                    return;
                }
                setBannerText("还不能通过");
            } else if (characters[2].value == 9) {
                if (exitIndex != 3 && exitIndex != 4 && exitIndex != 5) {
                    enterStage(exitIndex);
                    return;
                }
                if (currentMission.questId > 13 && currentMission.questId != 17 && currentMission.questId != 18
                        && currentMission.questId != 19 && currentMission.questId != 20) {
                    enterStage(exitIndex);
                    return;
                }
                setBannerText("还不能通过");
            }
        }
        // Stored only after the exit check, so standing on an exit tile fires it once; it can fire
        // again only after the hero has stood on another tile.
        lastTileIndex = tileIndex;
        // The direction read before moving is put back after flipDirection and stepHero, whatever they did
        // to it.
        byte savedDir = player.direction;
        player.flipDirection(player.direction);
        if (canMove(player)) {
            stepHero(player.direction);
        }
        player.setDirection(savedDir);
    }

    public static void applyDamage(Actor attacker) {
        // While invincibleTicks is positive the hero cannot be hurt.
        if (invincibleTicks > 0) {
            return;
        }
        // When defense meets or beats attack, the hit still deals 0 to 3. With attack 12, defense
        // 15 and frameTicks at 9, the damage is 1.
        int damage = attacker.attack - player.defense;
        if (damage <= 0) {
            damage = Math.abs(frameTicks % 4);
        }
        player.hp -= damage;
        player.lastDamage = damage;
        player.hurtTimer = 0x14;
        int anim = 0;
        if (player.hp > 0) {
            switch (player.direction) {
                case 1:
                    anim = 0xd;
                    break;

                case 2:
                    anim = 0xc;
                    break;

                case 3:
                    anim = 0xe;
                    // Left and right share animation 14, and facing mirrors it.
                    player.facing = -1 ;
                    break;

                case 4:
                    anim = 0xe;
                    player.facing = 1 ;
                    break;

                default:
                    break;
            }
            // setAnimation is called only when the animation changes. restartAnimation is set
            // either way, so an ongoing hurt animation replays.
            if (player.action != anim) {
                player.restartAnimation = true;
                player.setAnimation(anim);
            }
            player.restartAnimation = true;
        } else {
            switch (player.direction) {
                case 1:
                    anim = 0xd;
                    break;

                case 2:
                    anim = 0xc;
                    break;

                case 3:
                    anim = 0xe;
                    player.facing = -1 ;
                    break;

                case 4:
                    anim = 0xe;
                    player.facing = 1 ;
                    break;

                default:
                    break;
            }
            if (player.action != anim) {
                player.restartAnimation = true;
                player.setAnimation(anim);
            }
            // On death hp is clamped to 0 and mp is halved with truncation, so 7 becomes 3.
            // Resetting frameTicks also restarts the bob phase of the map sprites.
            frameTicks = 0;
            player.hp = 0;
            player.mp /= 0x2;
            screenState = 13;
        }
    }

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
        switch (characters[2].value) {
            case 0:
                if (heroTileX >= 10 && heroTileX <= 12 && heroTileY >= 14 && heroTileY <= 16) {
                    // talkFlags[n] marks that the current mission expects the hero to talk at spot
                    // n next. Each dialog clears its own flag, so a later call made while the hero
                    // still stands there does not replay it, and it raises the flag of the next
                    // spot. Mission 1 runs through flags 3, 2, 5, 7 (spots on map 1), then 6 and 4
                    // (map 0). It ends with flag 1, where it is turned in at tiles 9–11, 4–6 of
                    // map 0.
                    if (currentMission.talkFlags[6]) {
                        if (currentMission.questId == 1) {
                            currentMission.stepIndex += 1;
                            loadScript(dialogLoader, "/t17.s");
                            currentMission.talkFlags[6] = false;
                            currentMission.talkFlags[4] = true;
                        } else if (currentMission.questId == 3) {
                        }
                    } else {
                        // With no pending talk at this spot, menuCursor is reset to 0 before
                        // the scene changes, so the scene opened next starts with the cursor at 0.
                        menuCursor = 0;
                        openServiceMenu((byte) 56);
                    }
                } else if (heroTileX >= 9 && heroTileX <= 11 && heroTileY >= 4 && heroTileY <= 6) {
                    if (currentMission.talkFlags[1]) {
                        if (currentMission.questId == 1) {
                            currentMission.talkFlags[1] = false;
                            loadScript(dialogLoader, "/t2.s");
                            // The reward is applied to the finishing mission before currentMission
                            // is replaced. Swapping these two steps would reward the new mission
                            // instead.
                            applyReward(currentMission, currentMission.questId);
                            // The main chain runs 1 through 9, then 17, 18, 19, 20, then 10
                            // through 16.
                            currentMission = new QuestData(2);
                        } else if (currentMission.questId == 2) {
                            if (currentMission.completed) {
                                currentMission.talkFlags[1] = false;
                                loadScript(dialogLoader, "/t3.s");
                                applyReward(currentMission, currentMission.questId);
                                currentMission = new QuestData(3);
                            } else {
                                currentMission.stepIndex += 1;
                                loadScript(dialogLoader, "/t1.s");
                                currentMission.talkFlags[1] = false;
                            }
                        } else if (currentMission.questId == 3) {
                            // Missions 3, 6, 7, 10 and 18 finish on the spot. completed is set and
                            // progress is forced to target, and the flag of the spot where the
                            // reward is collected is raised. Here that is flag 8, at tiles 5–7,
                            // 11–13 of map 0.
                            currentMission.stepIndex += 1;
                            loadScript(dialogLoader, "/t4.s");
                            currentMission.talkFlags[1] = false;
                            // Mission 3 is complete as soon as this talk ends. Flag 8 hands it to
                            // the spot at tiles 5–7, 11–13, which pays the reward and starts
                            // mission 4.
                            currentMission.talkFlags[8] = true;
                            currentMission.completed = true;
                            currentMission.progress = currentMission.progressGoal;
                        } else if (currentMission.questId == 6) {
                            currentMission.stepIndex += 1;
                            loadScript(dialogLoader, "/t11.s");
                            currentMission.talkFlags[1] = false;
                            currentMission.talkFlags[8] = true;
                            currentMission.completed = true;
                            currentMission.progress = currentMission.progressGoal; 
                        }
                    }
                } else if (heroTileX >= 5 && heroTileX <= 7 && heroTileY >= 11 && heroTileY <= 13) {
                    if (currentMission.talkFlags[8]) {
                        if (currentMission.questId == 3) {
                            currentMission.talkFlags[8] = false;
                            loadScript(dialogLoader, "/t5.s");
                            applyReward(currentMission, currentMission.questId);
                            currentMission = new QuestData(4);
                        } else if (currentMission.questId == 4) {
                            if (currentMission.completed) {
                                currentMission.talkFlags[8] = false;
                                loadScript(dialogLoader, "/t7.s");
                                applyReward(currentMission, currentMission.questId);
                                currentMission = new QuestData(5);
                                // Side mission 0 becomes available when mission 4 is turned in.
                                // missions[1] follows mission 7, missions[2] follows mission 8,
                                // and missions[3] follows mission 13 and again mission 15.
                                missions[0].unlocked = true;
                            } else {
                                currentMission.stepIndex += 1;
                                loadScript(dialogLoader, "/t6.s");
                                currentMission.talkFlags[8] = false;
                            }
                        } else if (currentMission.questId == 5) {
                            if (currentMission.completed) {
                                currentMission.talkFlags[8] = false;
                                loadScript(dialogLoader, "/t9.s");
                                applyReward(currentMission, currentMission.questId);
                                currentMission = new QuestData(6);
                            } else {
                                currentMission.stepIndex += 1;
                                loadScript(dialogLoader, "/t8.s");
                                currentMission.talkFlags[8] = false;
                            }
                        } else if (currentMission.questId == 6) {
                            if (currentMission.completed) {
                                currentMission.talkFlags[8] = false;
                                loadScript(dialogLoader, "/t12.s");
                                applyReward(currentMission, currentMission.questId);
                                currentMission = new QuestData(7);
                            } else {
                                currentMission.stepIndex += 1;
                                loadScript(dialogLoader, "/t10.s");
                                currentMission.talkFlags[8] = false;
                                // Talking here before mission 6 is complete sends the hero to flag
                                // 1 on this map. The id 6 case there completes the mission and
                                // hands back to flag 8 for the reward.
                                currentMission.talkFlags[1] = true;
                            }
                        } else if (currentMission.questId == 7) {
                            currentMission.stepIndex += 1;
                            loadScript(dialogLoader, "/t13.s");
                            currentMission.talkFlags[8] = false;
                            // Flag 10 moves the turn-in for mission 7 to map 4, tiles 25–27,
                            // 18–20. That spot starts mission 8 and unlocks missions[1].
                            currentMission.talkFlags[10] = true;
                            currentMission.completed = true;
                            currentMission.progress = currentMission.progressGoal;
                        } else if (currentMission.questId == 18) {
                            currentMission.talkFlags[8] = false;
                            loadScript(dialogLoader, "/t74.s");
                            applyReward(currentMission, currentMission.questId);
                            currentMission = new QuestData(19);
                        }
                    }
                } else if (heroTileX >= 15 && heroTileX <= 17 && heroTileY >= 8 && heroTileY <= 10) {
                    if (currentMission.talkFlags[4]) {
                        if (currentMission.questId == 1) {
                            currentMission.stepIndex += 1;
                            loadScript(dialogLoader, "/t18.s");
                            currentMission.talkFlags[4] = false;
                            currentMission.talkFlags[1] = true;
                            currentMission.completed = true;
                            currentMission.progress = currentMission.progressGoal;
                        }
                    } else {
                        menuCursor = 0;
                        openServiceMenu((byte) 58);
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
                        if (missions[2].stepIndex == 1) {
                            missions[2].completed = true;
                            loadScript(dialogLoader, "/t55.s");
                            applyReward(missions[2], missions[2].questId);
                        }
                    } else {
                        if (currentMission.talkFlags[3]) {
                            if (currentMission.questId == 1) {
                                currentMission.stepIndex += 1;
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
                            menuCursor = 0;
                            openServiceMenu((byte) 23);
                        }
                    }
                } else if (heroTileX >= 15 && heroTileX <= 19 && heroTileY >= 7 && heroTileY <= 10) {
                    if (currentMission.talkFlags[7]) {
                        if (currentMission.questId == 1) {
                            currentMission.stepIndex += 1;
                            loadScript(dialogLoader, "/t16.s");
                            currentMission.talkFlags[7] = false;
                            currentMission.talkFlags[6] = true;
                        }
                    } else {
                        menuCursor = 0;
                        openServiceMenu((byte) 55);
                    }
                } else if (heroTileX >= 21 && heroTileX <= 23 && heroTileY >= 14 && heroTileY <= 16) {
                    if (currentMission.talkFlags[5]) {
                        if (currentMission.questId == 1) {
                            currentMission.stepIndex += 1;
                            loadScript(dialogLoader, "/t15.s");
                            currentMission.talkFlags[5] = false;
                            currentMission.talkFlags[7] = true;
                        }
                    } else {
                        menuCursor = 0;
                        openServiceMenu((byte) 61);
                    }
                } else if (heroTileX >= 3 && heroTileX <= 5 &&
                        heroTileY >= 4 && heroTileY <= 6) {
                    // Side missions 0, 1 and 3 share this rule. A visit with step other than 1
                    // advances step and progress by one. A visit at step 1 marks the mission
                    // complete and pays the reward.
                    if (missions[0].unlocked && missions[0].talkFlags[2]) {
                        missions[0].talkFlags[2] = false;
                        if (missions[0].stepIndex == 1) {
                            missions[0].completed = true;
                            loadScript(dialogLoader, "/t51.s");
                            applyReward(missions[0], missions[0].questId);
                        } else {
                            missions[0].talkFlags[2] = false;
                            missions[0].stepIndex += 1;
                            loadScript(dialogLoader, "/t50.s");
                            missions[0].progress += 1;
                        }
                    } else if (currentMission.talkFlags[2]) {
                        if (currentMission.questId == 1) {
                            currentMission.stepIndex += 1;
                            loadScript(dialogLoader, "/t14.s");
                            currentMission.talkFlags[2] = false;
                            currentMission.talkFlags[5] = true;
                            // The index follows compactLayout: slot 0 when it is true, slot 1
                            // otherwise. This talk adds 2 to that slot.
                            hpPotions[compactLayout ? 0 : 1] += 2;
                        }
                    } else {
                        menuCursor = 0;
                        openServiceMenu((byte) 54);
                    }
                }
                break;
            case 4:
                if (heroTileX >= 17 && heroTileX <= 19 && heroTileY >= 8 && heroTileY <= 10) {
                    if (missions[1].unlocked && missions[1].talkFlags[1]) {
                        if (characters[2].value == 4) {
                            missions[1].talkFlags[1] = false;
                            if (missions[1].stepIndex == 1) {
                                missions[1].completed = true;
                                loadScript(dialogLoader, "/t53.s");
                                applyReward(missions[1], missions[1].questId);
                            } else {
                                missions[1].talkFlags[1] = false;
                                missions[1].stepIndex += 1;
                                loadScript(dialogLoader, "/t52.s");
                                missions[1].progress += 1;
                            }
                        }
                    }
                } else if (heroTileX >= 17 && heroTileX <= 19 && heroTileY >= 16 && heroTileY <= 18) {
                    if (missions[2].unlocked && missions[2].talkFlags[9]) {
                        missions[2].talkFlags[9] = false;
                        missions[2].talkFlags[3] = true;
                        missions[2].stepIndex += 1;
                        loadScript(dialogLoader, "/t54.s");
                        missions[2].progress += 1;
                    }
                }
                // This is a separate if, not part of the chain above. Its rectangle does not
                // overlap the two above, so only one of the three can match.
                if (heroTileX >= 25 && heroTileX <= 27 && heroTileY >= 18 && heroTileY <= 20) {
                    if (currentMission.talkFlags[10]) {
                        if (currentMission.questId == 7) {
                            currentMission.talkFlags[10] = false;
                            loadScript(dialogLoader, "/t19.s");
                            applyReward(currentMission, currentMission.questId);
                            currentMission = new QuestData(8);
                            missions[1].unlocked = true;
                        } else if (currentMission.questId == 8) {
                            if (currentMission.completed) {
                                currentMission.talkFlags[10] = false;
                                loadScript(dialogLoader, "/t21.s");
                                applyReward(currentMission, currentMission.questId);
                                currentMission = new QuestData(9);
                                missions[2].unlocked = true;
                            } else {
                                currentMission.stepIndex += 1;
                                loadScript(dialogLoader, "/t20.s");
                                currentMission.talkFlags[10] = false;
                            }
                        } else if (currentMission.questId == 9) {
                            if (currentMission.completed) {
                                currentMission.talkFlags[10] = false;
                                loadScript(dialogLoader, "/t23.s");
                                applyReward(currentMission, currentMission.questId);
                                // After mission 9 the chain continues with 17 rather than 10.
                                // Mission 20 later leads back to 10.
                                currentMission = new QuestData(17);
                            } else {
                                currentMission.stepIndex += 1;
                                loadScript(dialogLoader, "/t22.s");
                                currentMission.talkFlags[10] = false;
                            }
                        } else if (currentMission.questId == 17) {
                            if (currentMission.completed) {
                                currentMission.talkFlags[10] = false;
                                loadScript(dialogLoader, "/t72.s");
                                applyReward(currentMission, currentMission.questId);
                                currentMission = new QuestData(18);
                            } else {
                                currentMission.stepIndex += 1;
                                loadScript(dialogLoader, "/t71.s");
                                currentMission.talkFlags[10] = false;
                            }
                        } else if (currentMission.questId == 18) {
                            currentMission.stepIndex += 1;
                            loadScript(dialogLoader, "/t73.s");
                            currentMission.talkFlags[10] = false;
                            // Mission 18 completes on map 4 but is turned in back on map 0 through
                            // flag 8, which starts mission 19.
                            currentMission.talkFlags[8] = true;
                            currentMission.completed = true;
                            currentMission.progress = currentMission.progressGoal; 
                        } else if (currentMission.questId == 19) {
                            if (currentMission.completed) { 
                                currentMission.talkFlags[10] = false;
                                loadScript(dialogLoader, "/t76.s");
                                applyReward(currentMission, currentMission.questId);
                                currentMission = new QuestData(20);
                            } else {
                                currentMission.stepIndex += 1;
                                loadScript(dialogLoader, "/t75.s");
                                currentMission.talkFlags[10] = false;
                            } 
                        } else if (currentMission.questId == 20) {
                            if (currentMission.completed) { 
                                currentMission.talkFlags[10] = false;
                                loadScript(dialogLoader, "/t78.s");
                                applyReward(currentMission, currentMission.questId);
                                currentMission = new QuestData(10);
                            } else {
                                currentMission.stepIndex += 1;
                                loadScript(dialogLoader, "/t77.s");
                                currentMission.talkFlags[10] = false;
                            } 
                        } else if (currentMission.questId == 10) {
                            currentMission.stepIndex += 1;
                            loadScript(dialogLoader, "/t24.s");
                            currentMission.talkFlags[10] = false;
                            // Mission 10 hands its turn-in to flag 11 on map 6, tiles 10–12, 7–9,
                            // which starts mission 11.
                            currentMission.talkFlags[11] = true;
                            currentMission.completed = true;
                            currentMission.progress = currentMission.progressGoal;
                        }
                    }
                }
                break;
            case 5:
                if (heroTileX >= 2 && heroTileX <= 4 && heroTileY >= 3 && heroTileY <= 6) {
                    // Gems count only during mission 14 after its first step. Otherwise the sealed
                    // message is shown on every call made inside this area.
                    if (currentMission.questId == 14 && currentMission.stepIndex > 0) {
                        // targetsTaken[0] makes this pickup one-time, so entering again does nothing.
                        // The message shows count over needed, for example 1/1. Mission 14
                        // completes on whichever gem group finishes last, so secondTargetDone and
                        // thirdTargetDone must already be true here. Flag 11 then sends the hero to
                        // tiles 10–12, 7–9 on map 6 to turn it in.
                        if (currentMission.targetsTaken[0] == 0) {
                            currentMission.targetsTaken[0] = 1;
                            currentMission.targetCounts[0] += 1;
                            setBannerText("获得绿宝石" + currentMission.targetCounts[0] + "/" + currentMission.targetQuotas[0]);
                            if (currentMission.targetCounts[0] >= currentMission.targetQuotas[0]) {
                                currentMission.firstTargetDone = true;
                                if (currentMission.secondTargetDone && currentMission.thirdTargetDone) {
                                    currentMission.stepIndex += 1;
                                    currentMission.progress = currentMission.progressGoal;
                                    currentMission.completed = true;
                                    currentMission.talkFlags[11] = true;
                                }
                            }
                            // sceneActors[2] is hidden as soon as this spot's gem is taken, whether or
                            // not its group is complete.
                            sceneActors[2].active = false;
                        }
                    } else {
                        setBannerText("被神秘力量所封印");
                    }
                }
                break;
            case 6:
                // Column 10 lies in both this rectangle and the next one. The else-if gives it to
                // this side-mission spot, so the main mission's spot there only answers at columns
                // 11 and 12.
                if (heroTileX >= 8 && heroTileX <= 10 && heroTileY >= 7 && heroTileY <= 9) {
                    if (missions[3].unlocked && missions[3].talkFlags[9]) {
                        if (characters[2].value == 6) {
                            missions[3].talkFlags[9] = false;
                            if (missions[3].stepIndex == 1) {
                                missions[3].completed = true;
                                loadScript(dialogLoader, "/t57.s");
                                applyReward(missions[3], missions[3].questId);
                            } else {
                                missions[3].talkFlags[9] = false;
                                missions[3].stepIndex += 1;
                                loadScript(dialogLoader, "/t56.s");
                                missions[3].progress += 1;
                            }
                        }
                    }
                } else if (heroTileX >= 10 && heroTileX <= 12 && heroTileY >= 7 && heroTileY <= 9) {
                    if (currentMission.talkFlags[11]) {
                        if (currentMission.questId == 10) {
                            currentMission.talkFlags[11] = false;
                            loadScript(dialogLoader, "/t25.s");
                            applyReward(currentMission, currentMission.questId);
                            currentMission = new QuestData(11);
                        } else if (currentMission.questId == 11) {
                            // For missions 11, 12, 13 and 15, the flag is cleared on both
                            // outcomes. step also advances on the completing talk, just before the
                            // mission object is replaced.
                            currentMission.talkFlags[11] = false;
                            if (currentMission.completed) {
                                currentMission.stepIndex += 1;
                                loadScript(dialogLoader, "/t27.s");
                                applyReward(currentMission, currentMission.questId);
                                currentMission = new QuestData(12);
                            } else {
                                currentMission.stepIndex += 1;
                                loadScript(dialogLoader, "/t26.s");
                            }
                        } else if (currentMission.questId == 12) {
                            currentMission.talkFlags[11] = false;
                            if (currentMission.completed) {
                                currentMission.stepIndex += 1;
                                loadScript(dialogLoader, "/t29.s");
                                applyReward(currentMission, currentMission.questId);
                                currentMission = new QuestData(13);
                            } else {
                                currentMission.stepIndex += 1;
                                loadScript(dialogLoader, "/t28.s");
                            }
                        } else if (currentMission.questId == 13) {
                            currentMission.talkFlags[11] = false;
                            if (currentMission.completed) {
                                currentMission.stepIndex += 1;
                                loadScript(dialogLoader, "/t31.s");
                                applyReward(currentMission, currentMission.questId);
                                currentMission = new QuestData(14);
                                missions[3].unlocked = true;
                            } else {
                                currentMission.stepIndex += 1;
                                loadScript(dialogLoader, "/t30.s");
                            }
                        } else if (currentMission.questId == 15) {
                            currentMission.talkFlags[11] = false;
                            if (currentMission.completed) {
                                currentMission.stepIndex += 1;
                                loadScript(dialogLoader, "/t38.s");
                                applyReward(currentMission, currentMission.questId);
                                currentMission = new QuestData(16);
                                missions[3].unlocked = true;
                            } else {
                                currentMission.stepIndex += 1;
                                loadScript(dialogLoader, "/t37.s");
                            }
                        } else if (currentMission.questId == 14) {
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
                                    currentMission.stepIndex += 1;
                                    loadScript(dialogLoader, "/t33.s");
                                    applyReward(currentMission, currentMission.questId);
                                    currentMission = new QuestData(15);
                                }
                                if (hasFreeSlot == false) {
                                    loadScript(dialogLoader, "/t34.s");
                                }
                            } else {
                                currentMission.talkFlags[11] = false;
                                currentMission.stepIndex += 1;
                                loadScript(dialogLoader, "/t32.s");
                            }
                        }
                    } else if (currentMission.questId == 16) {
                    }
                }
                break;
            case 10:
                if (heroTileX >= 21 && heroTileX <= 24 && heroTileY >= 12 && heroTileY <= 16) {
                    if (currentMission.questId == 14 && currentMission.stepIndex > 0) {
                        // Same rule as the green gem on map 5, using index 2 and thirdTargetDone.
                        // Here sceneActors[1] is the one hidden.
                        if (currentMission.targetsTaken[2] == 0) {
                            currentMission.targetsTaken[2] = 1;
                            currentMission.targetCounts[2] += 1;
                            setBannerText("获得紫宝石" + currentMission.targetCounts[2] + "/" + currentMission.targetQuotas[2]);
                            if (currentMission.targetCounts[2] >= currentMission.targetQuotas[2]) {
                                currentMission.thirdTargetDone = true;
                                if (currentMission.firstTargetDone && currentMission.secondTargetDone) {
                                    currentMission.stepIndex += 1;
                                    currentMission.progress = currentMission.progressGoal;
                                    currentMission.completed = true;
                                    currentMission.talkFlags[11] = true;
                                }
                            }
                            sceneActors[1].active = false;
                        }
                    } else {
                        setBannerText("被神秘力量所封印");
                    }
                }
                break;
        }
        return true;
    }

    // Tests whether the actor may take one step in its current direction; sets blocked/touchedHero/lastHitIndex on collision
    public boolean canMove(Actor actor) {
        collisionIndex = -1;
        blocked = false;
        touchedHero = false;
        int index = 0;
        int nextX = actor.x + actor.hitOffsetX;
        int nextY = actor.y + actor.hitOffsetY;
        int posX = actor.x;
        int posY = actor.y;
        switch (actor.direction) {
            case 1:
                nextY += actor.type == 0 ? 2 : -2;
                posY += actor.type == 0 ? 2 : -2;
                break;
            case 2:
                nextY += actor.type == 0 ? -2 : 2;
                posY += actor.type == 0 ? -2 : 2;
                break;
            case 3:
                nextX += actor.type == 0 ? 4 : -2;
                posX += actor.type == 0 ? 4 : -2;
                break;
            case 4:
                nextX += actor.type == 0 ? -4 : 2;
                posX += actor.type == 0 ? -4 : 2;
                break;
            default:
                break;
        }
        // Leaving the map stops type 0 without setting blocked; other types are held 10 px inside
        // the left and top edges and do set blocked.
        if (actor.type == 0) {
            if (posX < 4 || posY < 0 || posX >= mapCols * tileWidth || posY + actor.height >= mapRows * tileHeight) {
                return false;
            }
        } else if (posX < 10 || posY < 10 || posX + actor.width >= mapCols * tileWidth || posY + actor.height >= mapRows * tileHeight) {
            blocked = true;
            return false;
        }
        // Nine points of the hit box are tested: top-centre, bottom-centre, left-middle,
        // right-middle, the four corners and the centre. Any one on an unwalkable tile stops the
        // move.
        collisionIndex = index;
        if (!isWalkable((nextX + actor.hitWidth / 2) / tileWidth, nextY / tileHeight)) {
            blocked = true;
            return false;
        }
        collisionIndex = index;
        if (!isWalkable((nextX + actor.hitWidth / 2) / tileWidth, (nextY + actor.hitHeight) / tileHeight)) {
            blocked = true;
            return false;
        }
        collisionIndex = index;
        if (!isWalkable(nextX / tileWidth, (nextY + actor.hitHeight / 2) / tileHeight)) {
            blocked = true;
            return false;
        }
        collisionIndex = index;
        if (!isWalkable((nextX + actor.hitWidth) / tileWidth, (nextY + actor.hitHeight / 2) / tileHeight)) {
            blocked = true;
            return false;
        }
        collisionIndex = index;
        if (!isWalkable(nextX / tileWidth, nextY / tileHeight)) {
            blocked = true;
            return false;
        }
        collisionIndex = index;
        if (!isWalkable((nextX + actor.hitWidth) / tileWidth, nextY / tileHeight)) {
            blocked = true;
            return false;
        }
        collisionIndex = index;
        if (!isWalkable((nextX + actor.hitWidth) / tileWidth, (nextY + actor.hitHeight) / tileHeight)) {
            blocked = true;
            return false;
        }
        collisionIndex = index;
        if (!isWalkable(nextX / tileWidth, (nextY + actor.hitHeight) / tileHeight)) {
            blocked = true;
            return false;
        }
        collisionIndex = index;
        if (!isWalkable((nextX + actor.hitWidth / 2) / tileWidth, (nextY + actor.hitHeight / 2) / tileHeight)) {
            blocked = true;
            return false;
        }
        int clear = 1;
        // Only active, visible actors with type below 20 can obstruct. The 6-tile filter is
        // measured from current positions, not from the probed ones.
        for (int n = 0; n < actorCount; n++) {
            if (isOnScreen(sceneActors[n]) && sceneActors[n].type < 20 && sceneActors[n].active) {
                int dx = Math.abs(sceneActors[n].x - actor.x) / tileWidth;
                int dy = Math.abs(sceneActors[n].y - actor.y) / tileHeight;
                if (sceneActors[n].id != actor.id && dx < 6 && dy < 6) {
                    if (sceneActors[n].contains(nextX, nextY)) {
                        clear = 0;
                    } else if (sceneActors[n].contains(nextX + actor.hitWidth, nextY)) {
                        clear = 0;
                    } else if (sceneActors[n].contains(nextX, nextY + actor.hitHeight)) {
                        clear = 0;
                    } else if (sceneActors[n].contains(nextX + actor.hitWidth, nextY + actor.hitHeight)) {
                        clear = 0;
                    } else if (sceneActors[n].contains(nextX + actor.hitWidth / 2, nextY + actor.hitHeight / 2)) {
                        clear = 0;
                    }
                    // All three outcomes refuse the move. Type 0 running into an actor with action
                    // > 0 records that actor as target. Anyone else running into type 0 records
                    // its own id and sets touchedHero. Every other contact just blocks.
                    if (clear == 0) {
                        if (actor.type == 0 && sceneActors[n].action > 0) {
                            lastHitIndex = sceneActors[n].id;
                        } else if (actor.type != 0 && sceneActors[n].type == 0) {
                            touchedHero = true;
                            lastHitIndex = actor.id;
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
    private void step(Actor actor, int amount) {
        if (actor != null && actor.active) {
            switch (actor.direction) {
                case 1:
                    actor.screenY -= amount;
                    actor.y -= amount;
                    break;
                case 2:
                    actor.screenY += amount;
                    actor.y += amount;
                    break;
                case 3:
                    actor.screenX -= amount;
                    actor.x -= amount;
                    break;
                case 4:
                    actor.screenX += amount;
                    actor.x += amount;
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
        if (column >= 0 && column < mapCols && row >= 0 && row < mapRows && tileIds[column][row] > 0 && overlayLayer[column][row] >= 0) {
            return true;
        }
        return false;
    }

    public boolean isOnScreen(Actor actor) {
        if (actor != null && !actor.hidden && actor.active) {
            // The camera offsets are never positive, so their absolute value is the view origin.
            // The test keeps actors up to two widths left of the view and one width right of it.
            // Type 27 always counts as on screen.
            if (actor.x + 2 * actor.width > Math.abs(cameraX) && actor.y + actor.height > Math.abs(cameraY) && actor.x - actor.width < Math.abs(cameraX) + screenWidth
                    && actor.y < Math.abs(cameraY) + screenHeight || actor.type == 27) {
                return true;
            }
            return false;
        }
        return false;
    }

    // Whether the hero has reached the screen centre on the side the camera would scroll towards
    public boolean isPastCenter(int direction) {
        int centerX = player.screenX + player.width / 2;
        int centerY = player.screenY + player.height / 2;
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
     * The camera offset stays between screen minus map size and 0. For example, 20 columns of 16 px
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
                if (cameraX > screenWidth - mapCols * tileWidth) {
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
                player.move(direction);
            } else {
                player.moveInBounds(direction, 0, 0, screenWidth, screenHeight, 3);
            }
        } else {
            player.moveInBounds(direction, 0, 0, screenWidth, screenHeight, 3);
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
        player.resetScreenPosition();
        for (int offset = 0; offset < column * tileWidth; offset += 3) {
            stepHero(3);
        }
        for (int offset = 0; offset < row * tileHeight; offset += 3) {
            stepHero(1);
        }
    }

    public void clearWorld(boolean dropHero) {
        if (dropHero) {
            player = null;
        }
        // Only the first actorCount and effectCount slots are cleared. The arrays keep their fixed
        // lengths of 30 and 10.
        for (int n = 0; n < actorCount; n++) {
            sceneActors[n] = null;
        }
        for (int n = 0; n < effectCount; n++) {
            effects[n] = null;
        }
        actorCount = 0;
        effectCount = 0;
        mapName = null;
        heroImage2 = null;
        tileSheet = null;
        mapBuffer = null;
        rowBuffer = null;
        freeImages();
        stopMusic();
        overlayLayer = null;
        tileIds = null;
        scriptPack = null;
        // Runs after every image and map reference has been dropped, so the collection can reclaim
        // them before the next section loads.
        System.gc();
        loadProgress = 0;
    }

    public void setNotice(String noticeText, int type) {
        popupType = (byte) type;
        // Every type takes the default branch: the text is shown for 50 ticks. The type is only
        // recorded.
        switch (type) {
            default:
                this.popupText = noticeText;
                popupDuration = 50;
                return;
        }
    }

    // Stores the event in the first free slot of the queue
    public void addBagItem(int itemId, int itemRarity, int itemLevel) {
        for (int n = 0; n < bagSlots.length; n++) {
            if (bagSlots[n] == 0) {
                bagSlots[n] = (byte) itemId;
                bagRarity[n] = (byte) itemRarity;
                bagLevels[n] = (byte) itemLevel;
                break;
            }
        }
    }

    private void setActorActive(int index, int flag) {
        sceneActors[index].active = flag != 0;
    }

    /**
     * Ids run upward from lastActorId, and nothing resets them here. actorCount must be below 30
     * or the store runs past the array. Facing 2 sets the direction directly, facing 1 maps to
     * direction 3, and any other facing maps to direction 4. Behaviour and speed 10 are applied
     * only to non-zero types.
     */
    public Actor spawnActor(int kind, int facing, int column, int row, int activeFlag, int behaviour, int eventId) {
        lastActorId++;
        Actor actor = new Actor(kind, lastActorId);
        actor.facing = facing;
        if (facing == 2) {
            actor.direction = 2;
        } else {
            actor.setDirection(facing == 1 ? 3 : 4);
        }
        actor.x = column * tileWidth;
        actor.y = row * tileHeight;
        actor.active = activeFlag == 1;
        if (actor.type != 0) {
            actor.behaviour = behaviour;
            actor.range = 10;
        }
        actor.eventId = eventId;
        sceneActors[actorCount] = actor;
        actorCount++;
        return actor;
    }

    public void beginSection(String sectionName) {
        loading = true;
        frameTicks = 0;
        this.sectionName = sectionName;
        targetIndex = -1;
        sectionReady = false;
        // State 9 holds the section until enterSection finishes the load.
        screenState = 9;
    }

    public void enterSection() {
        sectionReady = true;
        loadImages = null;
        portraitImage = null;
        System.gc();
        loading = false;
        loadProgress = 0;
        frameTicks = 0;
        // The map is loaded before the branches below, which read sceneActors[1] and sceneActors[2] and may
        // spawn extra actors.
        loadMap(sectionName);
        if (invincibleTicks < 0) {}
        // characters[2].value selects the section. rainImage is loaded once and kept across sections,
        // while the arrow images are reloaded on each entry.
        if (characters[2].value == 0) {
            rightArrow = loadImage("/right.png");
            if (rainImage == null) {
                rainImage = loadImage("/rain.png");
            }
        } else if (characters[2].value == 1) {
            upArrow = loadImage("/up.png");
            rightArrow = loadImage("/right.png");
            downArrow = loadImage("/down.png");
            if (rainImage == null) {
                rainImage = loadImage("/rain.png");
            }
        } else if (characters[2].value == 2) {
            if (rainImage == null) {
                rainImage = loadImage("/rain.png");
            }
            rightArrow = loadImage("/right.png");
            upArrow = loadImage("/up.png");
            downArrow = loadImage("/down.png");
        } else if (characters[2].value == 3) {
            if (currentMission.questId == 5 && currentMission.stepIndex < 2) {
                loadScript(dialogLoader, "/t14.s");
            }
            if (rainImage == null) {
                rainImage = loadImage("/rain.png");
            }
            rightArrow = loadImage("/right.png");
            // Quests 17 to 20 are excluded from the "later quest" test, so during them the actor
            // stays active.
            if (currentMission.questId == 5 && currentMission.completed || currentMission.questId > 5 && currentMission.questId != 17 && currentMission.questId != 18 && currentMission.questId != 19 && currentMission.questId != 20) {
                sceneActors[1].active = false;
            }
        } else if (characters[2].value == 4) {
            if (rainImage == null) {
                rainImage = loadImage("/rain.png");
            }
            upArrow = loadImage("/up.png");
            rightArrow = loadImage("/right.png");
            downArrow = loadImage("/down.png");
            if (currentMission.questId > 12 && currentMission.questId != 17 && currentMission.questId != 18 && currentMission.questId != 19 && currentMission.questId != 20) {
                sceneActors[1].active = false;
            }
        } else if (characters[2].value == 5) {
            if (currentMission.questId == 9 && currentMission.stepIndex < 2) {
                loadScript(dialogLoader, "/t24.s");
            }
            if (rainImage == null) {
                rainImage = loadImage("/rain.png");
            }
            rightArrow = loadImage("/right.png");
            if (currentMission.questId == 9 && currentMission.completed || currentMission.questId > 9) {
                sceneActors[1].active = false;
            }
            if (currentMission.questId == 14 && currentMission.stepIndex > 0 && currentMission.targetsTaken[0] == 1) {
                sceneActors[2].active = false;
            }
        } else if (characters[2].value == 6) {
            downArrow = loadImage("/down.png");
            rightArrow = loadImage("/right.png");
            if (currentMission.questId == 12 && currentMission.completed || currentMission.questId > 12 && currentMission.questId != 17 && currentMission.questId != 18 && currentMission.questId != 19 && currentMission.questId != 20) {
                spawnActor(8, 1, 9, 8, 1, 0, -1);
                spawnActor(10, 1, 13, 8, 1, 0, -1);
            }
        } else if (characters[2].value == 7) {
            upArrow = loadImage("/up.png");
            rightArrow = loadImage("/right.png");
        } else if (characters[2].value == 8) {
            upArrow = loadImage("/up.png");
            downArrow = loadImage("/down.png");
        } else if (characters[2].value == 9) {
            upArrow = loadImage("/up.png");
            downArrow = loadImage("/down.png");
        } else if (characters[2].value == 10) {
            upArrow = loadImage("/up.png");
            if (currentMission.questId == 14 && currentMission.stepIndex > 0 && currentMission.targetsTaken[2] == 1) {
                sceneActors[1].active = false;
            }
        } else if (characters[2].value == 11) {
            upArrow = loadImage("/up.png");
            downArrow = loadImage("/down.png");
        } else if (characters[2].value == 12) {
            if (currentMission.questId == 15 && currentMission.stepIndex < 2) {
                loadScript(dialogLoader, "/t40.s");
            }
            if (currentMission.questId == 15 && currentMission.completed || currentMission.questId > 15) {
                sceneActors[1].active = false;
            }
            downArrow = loadImage("/down.png");
        }
        arrowImage = null;
        fadeStep = 0;
        // State 6 is entered only after the map, script and actor changes above are done.
        screenState = 6;
        playMusic(getAreaMusicTrack());
        screenLatch = false;
    }

    // Draws the info lines; itemEffectCount selects which lines are tinted and in which colour
    private void drawInfoText(Graphics graphics, int x, int y) {
        // 16777215 is white. Mode 0 draws every line in that colour.
        graphics.setColor(16777215);
        for (int line = 0; line < wrappedLines.length; line++) {
            // Modes 1 to 4 tint line 0 plus lines 3 to itemEffectCount + 2. Mode 1 tints line 3
            // only, and mode 4 tints lines 3 to 6. Any mode above 4 draws nothing.
            if (itemEffectCount == 0) {
                graphics.drawString(wrappedLines[line], x, y + line * lineHeight, 0);
            } else if (itemEffectCount == 1) {
                if (line != 0 && (line <= 2 || line >= 4)) {
                    graphics.setColor(16777215);
                    graphics.drawString(wrappedLines[line], x, y + line * lineHeight, 0);
                } else {
                    graphics.setColor(0, 255, 0);
                    graphics.drawString(wrappedLines[line], x, y + line * lineHeight, 0);
                }
            } else if (itemEffectCount == 2) {
                if (line != 0 && (line <= 2 || line >= 5)) {
                    graphics.setColor(16777215);
                    graphics.drawString(wrappedLines[line], x, y + line * lineHeight, 0);
                } else {
                    graphics.setColor(15267336);
                    graphics.drawString(wrappedLines[line], x, y + line * lineHeight, 0);
                }
            } else if (itemEffectCount == 3) {
                if (line != 0 && (line <= 2 || line >= 6)) {
                    graphics.setColor(16777215);
                    graphics.drawString(wrappedLines[line], x, y + line * lineHeight, 0);
                } else {
                    graphics.setColor(5245424);
                    graphics.drawString(wrappedLines[line], x, y + line * lineHeight, 0);
                }
            } else if (itemEffectCount == 4) {
                if (line != 0 && (line <= 2 || line >= 7)) {
                    graphics.setColor(16777215);
                    graphics.drawString(wrappedLines[line], x, y + line * lineHeight, 0);
                } else {
                    graphics.setColor(11143414);
                    graphics.drawString(wrappedLines[line], x, y + line * lineHeight, 0);
                }
            }
        }
    }

    // Draws one frame of the animated exit arrow; side selects the orientation and its own frame counter
    private void drawScrollArrow(Graphics graphics, int x, int y, int anchor, int side) {
        // Each side keeps its own counter. Each frame lasts 4 ticks, and the strip holds four
        // frames 13 px apart, stepped by moving the image under a fixed clip. At tick 16 frame 0
        // is drawn and the counter resets, so frame 0 covers ticks 16, 1, 2 and 3 and the whole
        // cycle is 16 ticks.
        arrowTicks[side]++;
        switch (side) {
            case 0:
                // The clip is reset to the whole screen on return, so callers may go on drawing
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
        graphics.setClip(0, 0, screenWidth, screenHeight);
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
        graphics.drawImage(frameCorner, x, y, 0);
        // Anchors are bit sums: 24 is TOP | RIGHT, 36 is BOTTOM | LEFT, and 40 is BOTTOM | RIGHT.
        drawRotated270(graphics, frameCorner, x + w, y, 24);
        drawRotated90(graphics, frameCorner, x, y + h, 36);
        drawRotated180(graphics, frameCorner, x + w, y + h, 40);
    }

    private void drawDialogFrame(Graphics graphics, int x, int y, int w, int h, int portraitId) {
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
        graphics.drawImage(frameCorner, x, y, 0);
        drawRotated270(graphics, frameCorner, x + w, y, 24);
        drawRotated90(graphics, frameCorner, x, y + h, 36);
        drawRotated180(graphics, frameCorner, x + w, y + h, 40);

        // A negative portraitId draws no portrait. 0 places it at the left edge and any other value
        // at the right edge. It sits 3 pixels above a space of two text lines plus 10.
        if (portraitId >= 0) {
            if (portraitId == 0) {
                graphics.drawImage(portraitImage, 0,
                        screenHeight - 2 * lineHeight - 10 - portraitImage.getHeight() - 3, 0);
                graphics.drawImage(downArrowImage, 23, y - downArrowImage.getHeight() + 2, 0);
            } else {
                graphics.drawImage(portraitImage, screenWidth - portraitImage.getWidth(),
                        screenHeight - 2 * lineHeight - 10 - portraitImage.getHeight() - 3, 0);
                graphics.drawImage(downArrowImage, screenWidth - 23, y - downArrowImage.getHeight() + 2, 0);
            }
        }
    }

    // ---- fade transition ----
    public int fadeCellX, fadeCellY, fadeCellW, fadeCellH;
    private void drawFadeTransition(Graphics graphics, int phase, int palette) {
        graphics.setColor(0);
        graphics.setClip(0, 0, screenWidth, screenHeight);
        // A 15 by 20 grid of 16-pixel cells covers 240 by 320 pixels. Each cell draws a fadeCellW by
        // fadeCellH block offset by fadeCellX and fadeCellY.
        for (int col = 0; col < 15; col++)
            for (int row = 0; row < 20; row++)
                graphics.fillRect(fadeCellX + col * 16, fadeCellY + row * 16, fadeCellW, fadeCellH);

        if (phase == 0) {
            for (int s = 0; s < 3; s++) {
                if (fadeCellX >= 0) fadeCellX--;
                if (fadeCellW < 16) fadeCellW++;
                if (fadeCellY >= 0) fadeCellY--;
                if (fadeCellH < 16) { fadeCellH++; }
                else {
                    // Once fadeCellH has reached 16, every remaining step of this loop calls
                    // startLevel, so it can run up to three times in one call, and again on each
                    // later call in phase 0.
                    startLevel(characters[2].value > 0 ? 1 : 0);
                    invincibleTicks = -1;
                    player.setAnimation(0);
                }
            }
        } else if (phase == 1) {
            for (int s = 0; s < 3; s++) {
                // Phase 1 moves the offset toward 8 while the size shrinks toward 0, so each block
                // closes toward the middle of its cell.
                if (fadeCellX < 8) fadeCellX++;
                if (fadeCellW > 0) fadeCellW--;
                if (fadeCellY < 8) fadeCellY++;
                if (fadeCellH > 0) fadeCellH--;
            }
        }
    }

    private int findNearestEnemy() {
        int[] ids = new int[actorCount];
        int count = 0, bestDist = 0, best = 0;
        for (int i = 1; i < actorCount; i++) {
            if (sceneActors[i].type > 19 && sceneActors[i].type != 25
                    && sceneActors[i].active && isOnScreen(sceneActors[i]) && i != targetIndex) {
                // Each candidate is stored at its own index, and zero marks a slot that is not a
                // candidate. This works only because the loop starts at 1, so index 0 is never a
                // candidate.
                ids[i] = i;
                count++;
            }
        }
        // -1 means no living, targetable enemy of type above 19 (other than 25) exists besides
        // targetIndex.
        if (count == 0) return -1;
        for (int k = 0; k < ids.length; k++) {
            if (ids[k] > 0) {
                int dx = player.getX() - sceneActors[ids[k]].getX();
                int dy = player.getY() - sceneActors[ids[k]].getY();
                int d = dx * dx + dy * dy;
                if (best == 0 || d < bestDist) { bestDist = d; best = ids[k]; }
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
            if (downKeyHeld) {
                textScrollY -= 3;
                // Scrolling moves 3 pixels per call in the shared textScrollY offset. When the
                // text block's bottom rises above y = 30 it jumps back to the bottom, and when its
                // top passes the screen bottom it jumps back above the top.
                if (textScrollY + lineHeight * lines.length < 30) textScrollY = screenHeight;
            } else if (upKeyHeld) {
                textScrollY += 3;
                if (textScrollY > screenHeight) textScrollY = -lineHeight * lines.length;
            }
            for (int i = 0; i < lines.length; i++)
                g.drawString(lines[i], screenWidth >> 1, y + textScrollY + i * lineHeight, 17);
        }
        g.setColor(oldColor);
    }

    // ---- collision ----
    public boolean rectsOverlap(int x1, int y1, int w1, int h1, int x2, int y2, int w2, int h2) {
        // Edges that only touch do not count. (0, 0, 10, 10) and (10, 0, 10, 10) give false.
        return x1 < x2 + w2 && x1 + w1 > x2 && y1 + h1 > y2 && y1 < y2 + h2;
    }

    private void updateActorCollisions(Actor actor) {
        switch (actor.type) {
            case 0: {
                // The player's hit box depends on direction. Attack states 21, 22 and 23 widen it
                // to 58 by 49 around centerX. Directions 3 and 4 both test state 23.
                switch (player.direction) {
                    case 0x01:
                        if (player.action == 22) {
                            player.hitX = player.centerX - 40; player.hitY = player.getY() - 8;
                            player.hitW = 58; player.hitH = 49;
                        } else {
                            player.hitX = player.centerX - player.width / 2;
                            player.hitY = cameraY + player.y + player.height - 44;
                            player.hitW = player.width; player.hitH = 35;
                        }
                        break;
                    case 0x02:
                        if (player.action == 21) {
                            player.hitX = player.centerX - 33; player.hitY = player.getY() - 20;
                            player.hitW = 58; player.hitH = 49;
                        } else {
                            player.hitX = player.centerX - player.width / 2;
                            player.hitY = cameraY + player.y + player.height / 2;
                            player.hitW = player.width; player.hitH = 30;
                        }
                        break;
                    case 0x03:
                        if (player.action == 23) {
                            player.hitX = player.centerX - 23; player.hitY = player.getY() - 15;
                            player.hitW = 58; player.hitH = 49;
                        } else {
                            player.hitX = player.centerX - 30; player.hitY = cameraY + player.y + 5;
                            player.hitW = 30; player.hitH = 18;
                        }
                        break;
                    case 0x04:
                        if (player.action == 23) {
                            player.hitX = player.centerX; player.hitY = player.getY() - 15;
                            player.hitW = 58; player.hitH = 49;
                        } else {
                            player.hitX = player.centerX; player.hitY = cameraY + player.y + 5;
                            player.hitW = 30; player.hitH = 18;
                        }
                        break;
                }

                for (int i = 1; i < actorCount; i++) {
                    // An enemy is hit only while the player is in states 6 to 8 and the enemy lies
                    // on the side the player faces. The boss, type 25, accepts states 6 to 11.
                    if (sceneActors[i].type > 19 && sceneActors[i].type != 25 && isOnScreen(sceneActors[i])
                            && sceneActors[i].hp > 0 && sceneActors[i].active && sceneActors[i].action < 6
                            && player.action >= 6 && player.action <= 8
                            && rectsOverlap(player.hitX, player.hitY, player.hitW, player.hitH,
                                    sceneActors[i].getX(), sceneActors[i].getY(),
                                    sceneActors[i].getW(), sceneActors[i].getH())
                            && ((player.direction == 3 && player.centerX + player.width / 2 >= sceneActors[i].centerX)
                                || (player.direction == 4 && player.centerX - player.width / 2 <= sceneActors[i].centerX)
                                || (player.direction == 1 && player.y + player.height >= sceneActors[i].y + sceneActors[i].height)
                                || (player.direction == 2 && player.y + player.height <= sceneActors[i].y + sceneActors[i].height))) {
                        resolveHit(sceneActors[i]);
                        lastHitIndex = i;
                    }
                    if (sceneActors[i].type == 25 && isOnScreen(sceneActors[i])
                            && sceneActors[i].hp > 0 && sceneActors[i].active && sceneActors[i].action < 6
                            && player.action >= 6 && player.action <= 11
                            && rectsOverlap(player.hitX, player.hitY, player.hitW, player.hitH,
                                    sceneActors[i].getX(), sceneActors[i].getY(),
                                    sceneActors[i].getW(), sceneActors[i].getH())
                            && ((player.direction == 3 && player.centerX + player.width / 2 >= sceneActors[i].centerX)
                                || (player.direction == 4 && player.centerX - player.width / 2 <= sceneActors[i].centerX)
                                || (player.direction == 1 && player.y + player.height >= sceneActors[i].y + sceneActors[i].height)
                                || (player.direction == 2 && player.y + player.height <= sceneActors[i].y + sceneActors[i].height))) {
                        // The boss takes damage only when equippedIds[0] is 7. Any other value shows
                        // the immune message instead.
                        if (equippedIds[0] == 7) resolveHit(sceneActors[i]);
                        else setBannerText("该武器攻击BOSS免疫");
                    }
                }
                break;
            }

            case 0x14: case 0x15: case 0x16: case 0x17:
            case 0x18: case 0x1a:
                // Horizontal attacks also require the feet of the two actors to be within 15
                // pixels vertically. No damage lands while the player is stunned or while
                // characters[2].value is 13 or 14.
                if (actor.action >= 6 && actor.action <= 8 && actor.attackTimer > 3
                        && isOnScreen(actor)
                        && rectsOverlap(actor.getHitX(), actor.getHitY(), actor.getHitW(), actor.getHitH(),
                                player.getX(), player.getY(), player.getW(), player.getH())
                        && ((actor.direction == 4 && actor.centerX - actor.width <= player.centerX
                                && Math.abs(actor.y + actor.height - player.y - player.height) < 15)
                            || (actor.direction == 3 && actor.centerX + actor.width >= player.centerX
                                && Math.abs(actor.y + actor.height - player.y - player.height) < 15)
                            || (actor.direction == 1 && actor.y + actor.height >= player.y + player.height)
                            || (actor.direction == 2 && actor.y + actor.height <= player.y + player.height))
                        && player.hurtTimer <= 0
                        && characters[2].value != 13 && characters[2].value != 14) {
                    applyDamage(actor);
                }
                break;

            case 25:
                if (actor.action >= 6 && actor.action <= 0x0b && actor.attackTimer > 3
                        && isOnScreen(actor)
                        && rectsOverlap(actor.getHitX(), actor.getHitY(), actor.getHitW(), actor.getHitH(),
                                player.getX(), player.getY(), player.getW(), player.getH())
                        && ((actor.direction == 4 && actor.centerX - actor.width <= player.centerX
                                && Math.abs(actor.y + actor.height - player.y - player.height) < 15)
                            || (actor.direction == 3 && actor.centerX + actor.width >= player.centerX
                                && Math.abs(actor.y + actor.height - player.y - player.height) < 15)
                            || (actor.direction == 1 && actor.y + actor.height >= player.y + player.height)
                            || (actor.direction == 2 && actor.y + actor.height <= player.y + player.height))
                        && player.hurtTimer <= 0) {
                    applyDamage(actor);
                }
                break;

            // Type 27 has no facing test. Overlap in states 6 to 8 is enough.
            case 27:
                if (actor.action >= 6 && actor.action <= 8 && actor.attackTimer > 3
                        && isOnScreen(actor)
                        && rectsOverlap(actor.getHitX(), actor.getHitY(), actor.getHitW(), actor.getHitH(),
                                player.getX(), player.getY(), player.getW(), player.getH())
                        && player.hurtTimer <= 0) {
                    applyDamage(actor);
                }
                break;
        }
    }

    // ---- level up ----
    public void tryLevelUp(Actor actor) {
        // Level 51 is the cap. Below it, tryLevelUp decides, and the animation follows direction:
        // direction 3 faces -1 and direction 4 faces 1.
        if (player.level < 51) {
            if (tryLevelUp(player.level)) {
                int anim = 0;
                switch (player.direction) {
                    case 1: anim = 16; break;
                    case 2: anim = 15; break;
                    case 3: anim = 17; player.facing = -1; break;
                    case 4: anim = 17; player.facing = 1;  break;
                }
                player.setAnimation(anim);
                setHeaderText("升级为" + player.level);
            }
        } else {
            setBannerText("已是最高等级");
        }
    }

    public void addEffect(Effect e) {
        boolean placed = false;
        for (int i = 0; i < effectCount; i++) {
            if (effects[i] == null) { effects[i] = e; placed = true; break; }
        }
        // With no free slot, the effect is appended at effectCount. Once ten effects are live,
        // there is no room and the new one is dropped.
        if (!placed && effectCount < effects.length) { effects[effectCount] = e; effectCount++; }
    }

    public void spawnLootOrSpell(int kind, Actor target) {
        int baseY = 0;
        // Kinds 13 to 17 and 22 to 45 lower the text 35 pixels. All other kinds use posY.
        switch (characters[2].value) {
            case 1: case 2: case 3: case 4: case 5: case 6:
            case 7: case 8: case 9: case 10: case 11: case 0x0c:
                baseY = target.y; break;
            case 0x0d: case 0x0e: case 0x0f: case 0x10: case 0x11:
            case 0x16:
            case 0x17: case 0x18: case 0x19: case 0x1a: case 0x1b:
            case 0x1c: case 0x1d: case 0x1e: case 0x1f: case 0x20:
            case 0x21: case 0x22: case 0x23: case 0x24: case 0x25:
            case 0x26: case 0x27: case 0x28: case 0x29: case 0x2a:
            case 0x2b: case 0x2c: case 0x2d:
                baseY = target.y + 35; break;
            default:
                baseY = target.y; break;
        }
        if (kind >= 0) {
            addEffect(new Effect(starImage, target.x, baseY, 0, kind, target.effectArg));
        } else {
            int x = 0, y = 0;
            // Negative kinds place the text beside the player, on the side chosen by comparing
            // layers with actor targetIndex. Any direction outside 1 to 4 leaves it at (0, 0).
            switch (player.direction) {
                case 1: case 2: case 3: case 4:
                    if (player.x <= sceneActors[targetIndex].x) {
                        x = player.getX() - cameraX + 6;
                        y = player.y + 24;
                    } else {
                        x = player.getX() + player.width - cameraX - 6;
                        y = player.y + 24;
                    }
                    break;
            }
            addEffect(new Effect(frameIcons[0], x, y, 0, kind, target.effectArg));
        }
    }

    public static void grantItem(byte id) {
        if (id != 0) {
            boolean stored = false;
            for (int i = 0; i < bagSlots.length; i++) {
                // A slot value of 0 means empty. The new item resets that slot's rarity and level,
                // and item id n is named by itemNames[n - 1].
                if (bagSlots[i] == 0) {
                    bagSlots[i] = id;
                    bagRarity[i] = 0;
                    bagLevels[i] = 0;
                    setBannerText("获得" + itemNames[id - 1]);
                    stored = true;
                    break;
                }
            }
            // When the bag is full, the item is not stored anywhere.
            if (!stored) setBannerText("背包已满");
        } else {
            // An id of 0 grants gold, not an item. For example, kind 2 gives (2 + 1) * 50 = 150.
            // The amount added is multiplied by 1 + phase2, but the message shows the base amount.
            int goldAmount = (characters[2].value + 1) * 50;
            setBannerText("获得金币" + goldAmount);
            player.gold += goldAmount * (1 + phase2);
        }
    }

    public void showInfoDialog(String title, String text, int portraitId) {
        // This runs only when gameState is 3.
        if (gameState != 3) return;
        // The field drops the old image before loading, so it does not hold both images during the
        // load.
        portraitImage = null;
        portraitImage = loadImage("/h" + portraitId + ".png");
        setScriptState(4);
        wrappedLines = wrapText(title + "：" + text, screenWidth - 10, font, '\n');
        portraitIndex = (byte) portraitId;
        screenState = 8;
    }

    public void setScriptState(int s) { gameState = s; }

    public void switchScreen(int screen) {
        if (screen == 20) {
            startStory((byte) 3);
        } else if (screen == 21) {
            startStory((byte) 1);
            playMusic(5);
        } else if (screen == 25) {
            loadScript(dialogLoader, "/e1.s");
        } else if (screen == 22) {
            screenState = 109;
            tutorialPage = 0;
        } else if (screen == 23) {
            // The card image is loaded once and kept for later visits.
            if (cardImage == null) cardImage = loadImage("/pro.png");
            screenState = 109;
            tutorialPage = 1;
        } else if (screen == 24) {
            screenState = 109;
            tutorialPage = 2;
        } else if (screen == -120) {
            // the game-cleared page
            showText(helpMessages[2], screen);
        } else {
            // Screens outside 20 to 25 are cast to byte, so values beyond -128 to 127 wrap. For
            // example, 200 becomes -56.
            screenState = (byte) screen;
        }
    }

    private void copyInventoryChunk(int offset) {
        // offset + gridPageIds.length must not exceed bagSlots.length, or the copy throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < gridPageIds.length; i++) gridPageIds[i] = bagSlots[offset + i];
    }

    private void copySlotChunk(int offset) {
        for (int i = 0; i < bagStripIds.length; i++) bagStripIds[i] = bagSlots[offset + i];
    }

    private void copySavedChunk(int offset) {
        for (int i = 0; i < gridPageIds.length; i++) gridPageIds[i] = bankSlots[offset + i];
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

    // This part of the GameCanvas class resolves the item held in one of two slots against the entry
    // in the other slot and works out the other slot's new kind code from a random roll. It also holds
    // the predicate checks on kind codes.

   private void fuseItems() {
      // Slot size per item code, left at 0 for codes outside 26..33. The codes fall into three
      // bands: 26..29 give 2, 30..31 give 3, 32..33 give 4.
      byte[] stoneClasses = new byte[2];
      byte stoneSlot = 0;

      for (byte i = 0;
           i < this.fusionIds.length;
           i++) {
         if (this.fusionIds[i] >= 26 && this.fusionIds[i] <= 33) {
            if (this.fusionIds[i] <= 29) {
               stoneClasses[i] = 2;
            } else if (this.fusionIds[i] <= 31) {
               stoneClasses[i] = 3;
            } else {
               stoneClasses[i] = 4;
            }

            // Holds the last slot whose code is in 26..33. When exactly one slot holds such an
            // item, 1 - slot is the other entry.
            stoneSlot = i;
         }
      }

      // Both slots must be filled and at least one must fall outside 26..33. If either slot is
      // empty, or both hold items, popup 8 is shown and nothing changes.
      if (this.fusionIds[0] != 0 && this.fusionIds[1] != 0 && (stoneClasses[0] <= 0 || stoneClasses[1] <= 0)) {
         if (stoneClasses[0] <= 0 && stoneClasses[1] <= 0) {
            this.returnState = screenState;
            this.showPopup(8);
         } else if (statTable[this.fusionIds[1 - stoneSlot] - 1][0] != 3 && (statTable[this.fusionIds[1 - stoneSlot] - 1][0] != 0 || stoneClasses[stoneSlot] != 4) && (statTable[this.fusionIds[1 - stoneSlot] - 1][0] != 1 || stoneClasses[stoneSlot] != 3)) {
            // Taken once from the target's kind before any branch runs. The roll test adds 7 as a
            // winning value for kinds with the stopper flag, and 11 otherwise.
            boolean targetHasLuck = hasLuckEffect(this.fusionRarity[1 - stoneSlot]);
            int targetEffectCount = 0;
            this.itemEffectCount = 0;
            // Kind codes encode a set of the flags tested by the predicates below, and this counts
            // how many are set. 10..24 combine stopper, passive, active and special. 25..39
            // combine stopper, passive, marked and locked. For example 17 is passive+special and
            // gives 2, and 35 is stopper+passive+locked and gives 3. A code outside every range
            // gives 0.
            if (this.fusionRarity[1 - stoneSlot] > 9 && this.fusionRarity[1 - stoneSlot] < 14 || this.fusionRarity[1 - stoneSlot] > 24 && this.fusionRarity[1 - stoneSlot] < 29) {
               targetEffectCount = 1;
            } else if (this.fusionRarity[1 - stoneSlot] > 13 && this.fusionRarity[1 - stoneSlot] < 20 || this.fusionRarity[1 - stoneSlot] > 28 && this.fusionRarity[1 - stoneSlot] < 35) {
               targetEffectCount = 2;
            } else if (this.fusionRarity[1 - stoneSlot] > 19 && this.fusionRarity[1 - stoneSlot] < 24 || this.fusionRarity[1 - stoneSlot] > 34 && this.fusionRarity[1 - stoneSlot] < 39) {
               targetEffectCount = 3;
            } else if (this.fusionRarity[1 - stoneSlot] == 24
               || this.fusionRarity[1 - stoneSlot] == 39
               || this.fusionRarity[1 - stoneSlot] == 66
               || this.fusionRarity[1 - stoneSlot] == 67
               || this.fusionRarity[1 - stoneSlot] == 68
               || this.fusionRarity[1 - stoneSlot] == 69
               || this.fusionRarity[1 - stoneSlot] == 70
               || this.fusionRarity[1 - stoneSlot] == 71
               || this.fusionRarity[1 - stoneSlot] == 72
               || this.fusionRarity[1 - stoneSlot] == 73
               || this.fusionRarity[1 - stoneSlot] == 74) {
               // 24 and 39 carry all four flags of their family. 66..74 pass every predicate of
               // their family, so every item below refuses them with popup 29.
               targetEffectCount = 4;
            }

            // Each item adds one flag to the target's kind. If the target already has that flag,
            // popup 29 is shown and the item stays in its slot. A failed roll still uses up the
            // item.
            switch (this.fusionIds[stoneSlot]) {
               case 26:
                  // This item raises the target's level only below 5. It succeeds on any even roll
                  // or any multiple of 3, so 0 counts as a success.
                  if (this.fusionLevels[1 - stoneSlot] >= 5) {
                     this.returnState = screenState;
                     this.showPopup(27);
                  } else {
                     int roll = this.randomInt(10);
                     if (roll % 2 == 0
                        || roll % 3 == 0
                        || (targetHasLuck ? roll == 7 ? 1 : 0 : roll == 11 ? 1 : 0) != 0) {
                        this.fusionLevels[1 - stoneSlot]++;
                        this.returnState = screenState;
                        this.showPopup(10);
                     } else {
                        this.returnState = screenState;
                        this.showPopup(9);
                     }

                     // The used slot is cleared on both success and failure. Only the refusal
                     // branches leave it in place.
                     this.fusionLevels[stoneSlot] = 0;
                     this.fusionIds[stoneSlot] = 0;
                     this.fusionRarity[stoneSlot] = 0;
                  }
                  break;
               case 27:
                  // This item works only on levels 5..7. A success raises the level by one and a
                  // failure lowers it by one, so a level can fall back to 4, where this item is
                  // then refused.
                  if (this.fusionLevels[1 - stoneSlot] >= 8) {
                     this.returnState = screenState;
                     this.showPopup(28);
                  } else if (this.fusionLevels[1 - stoneSlot] <= 4) {
                     this.returnState = screenState;
                     this.showPopup(27);
                  } else {
                     int roll = this.randomInt(10);
                     if (roll % 3 == 0
                        || (targetHasLuck ? roll == 7 ? 1 : 0 : roll == 11 ? 1 : 0) != 0) {
                        this.fusionLevels[1 - stoneSlot]++;
                        this.returnState = screenState;
                        this.showPopup(10);
                     } else {
                        this.fusionLevels[1 - stoneSlot]--;
                        this.returnState = screenState;
                        this.showPopup(9);
                     }

                     this.fusionLevels[stoneSlot] = 0;
                     this.fusionIds[stoneSlot] = 0;
                     this.fusionRarity[stoneSlot] = 0;
                  }
                  break;
               case 28:
                  // Adds the stopper flag. With no flags set, the new kind is 10 or 25, chosen by
                  // the same statTable column that limits item sizes: 0 selects the 10..24 family.
                  if (hasLuckEffect(this.fusionRarity[1 - stoneSlot])) {
                     this.returnState = screenState;
                     this.showPopup(29);
                  } else {
                     int roll = this.randomInt(10);
                     if (roll % 3 == 0 || (targetHasLuck ? roll == 7 ? 1 : 0 : roll == 11 ? 1 : 0) != 0) {
                        if (targetEffectCount == 0) {
                           if (statTable[this.fusionIds[1 - stoneSlot] - 1][0] == 0) {
                              this.fusionRarity[1 - stoneSlot] = 10;
                           } else {
                              this.fusionRarity[1 - stoneSlot] = 25;
                           }
                        } else if (targetEffectCount == 1) {
                           if (this.fusionRarity[1 - stoneSlot] == 11) {
                              this.fusionRarity[1 - stoneSlot] = 14;
                           } else if (this.fusionRarity[1 - stoneSlot] == 12) {
                              this.fusionRarity[1 - stoneSlot] = 16;
                           } else if (this.fusionRarity[1 - stoneSlot] == 13) {
                              this.fusionRarity[1 - stoneSlot] = 15;
                           } else if (this.fusionRarity[1 - stoneSlot] == 26) {
                              this.fusionRarity[1 - stoneSlot] = 29;
                           } else if (this.fusionRarity[1 - stoneSlot] == 27) {
                              this.fusionRarity[1 - stoneSlot] = 31;
                           }

                           // This is a separate test, not part of the chain above. None of the
                           // mapped results equals 28, so only an original 28 is changed here.
                           if (this.fusionRarity[1 - stoneSlot] == 28) {
                              this.fusionRarity[1 - stoneSlot] = 30;
                           }
                        } else if (targetEffectCount == 2) {
                           // Adding stopper to a two-flag kind works as an offset. 17→20, 18→21,
                           // 32→35 and 33→36 take +3, while 19→23 and 34→38 take +4. Other
                           // two-flag kinds already have stopper and were refused above.
                           if (this.fusionRarity[1 - stoneSlot] != 19 && this.fusionRarity[1 - stoneSlot] != 34) {
                              if (this.fusionRarity[1 - stoneSlot] == 17
                                 || this.fusionRarity[1 - stoneSlot] == 18
                                 || this.fusionRarity[1 - stoneSlot] == 32
                                 || this.fusionRarity[1 - stoneSlot] == 33) {
                                 this.fusionRarity[1 - stoneSlot] += 3;
                              }
                           } else {
                              this.fusionRarity[1 - stoneSlot] += 4;
                           }
                        } else if (targetEffectCount == 3) {
                           // A three-flag kind without stopper becomes the full kind of its
                           // family.
                           if (statTable[this.fusionIds[1 - stoneSlot] - 1][0] == 0) {
                              this.fusionRarity[1 - stoneSlot] = 24;
                           } else {
                              this.fusionRarity[1 - stoneSlot] = 39;
                           }
                        }

                        // A kind already at four flags keeps its code, yet the roll still reports
                        // success and the item is used.
                        this.returnState = screenState;
                        this.showPopup(10);
                     } else {
                        this.returnState = screenState;
                        this.showPopup(9);
                     }

                     this.fusionLevels[stoneSlot] = 0;
                     this.fusionIds[stoneSlot] = 0;
                     this.fusionRarity[stoneSlot] = 0;
                  }
                  break;
               case 29:
                  // Adds the passive flag. Its offsets are 15→20, 16→21, 30→35, 31→36 (+5) and
                  // 19→22, 34→37 (+3).
                  if (hasDropEffect(this.fusionRarity[1 - stoneSlot])) {
                     this.returnState = screenState;
                     this.showPopup(29);
                  } else {
                     int roll = this.randomInt(10);
                     if (roll % 3 == 0 || (targetHasLuck ? roll == 7 ? 1 : 0 : roll == 11 ? 1 : 0) != 0) {
                        if (targetEffectCount == 0) {
                           if (statTable[this.fusionIds[1 - stoneSlot] - 1][0] == 0) {
                              this.fusionRarity[1 - stoneSlot] = 11;
                           } else {
                              this.fusionRarity[1 - stoneSlot] = 26;
                           }
                        } else if (targetEffectCount == 1) {
                           if (this.fusionRarity[1 - stoneSlot] == 10) {
                              this.fusionRarity[1 - stoneSlot] = 14;
                           } else if (this.fusionRarity[1 - stoneSlot] == 12) {
                              this.fusionRarity[1 - stoneSlot] = 18;
                           } else if (this.fusionRarity[1 - stoneSlot] == 13) {
                              this.fusionRarity[1 - stoneSlot] = 17;
                           } else if (this.fusionRarity[1 - stoneSlot] == 25) {
                              this.fusionRarity[1 - stoneSlot] = 29;
                           } else if (this.fusionRarity[1 - stoneSlot] == 27) {
                              this.fusionRarity[1 - stoneSlot] = 33;
                           }

                           if (this.fusionRarity[1 - stoneSlot] == 28) {
                              this.fusionRarity[1 - stoneSlot] = 32;
                           }
                        } else if (targetEffectCount == 2) {
                           if (this.fusionRarity[1 - stoneSlot] != 19 && this.fusionRarity[1 - stoneSlot] != 34) {
                              if (this.fusionRarity[1 - stoneSlot] == 15
                                 || this.fusionRarity[1 - stoneSlot] == 16
                                 || this.fusionRarity[1 - stoneSlot] == 30
                                 || this.fusionRarity[1 - stoneSlot] == 31) {
                                 this.fusionRarity[1 - stoneSlot] += 5;
                              }
                           } else {
                              this.fusionRarity[1 - stoneSlot] += 3;
                           }
                        } else if (targetEffectCount == 3) {
                           if (statTable[this.fusionIds[1 - stoneSlot] - 1][0] == 0) {
                              this.fusionRarity[1 - stoneSlot] = 24;
                           } else {
                              this.fusionRarity[1 - stoneSlot] = 39;
                           }
                        }

                        this.returnState = screenState;
                        this.showPopup(10);
                     } else {
                        this.returnState = screenState;
                        this.showPopup(9);
                     }

                     this.fusionLevels[stoneSlot] = 0;
                     this.fusionIds[stoneSlot] = 0;
                     this.fusionRarity[stoneSlot] = 0;
                  }
                  break;
               case 30:
                  // Adds the active flag, which belongs only to the 10..24 family. Kinds without a
                  // mapping below keep their code, though the item is still used.
                  if (hasLifeStealEffect(this.fusionRarity[1 - stoneSlot])) {
                     this.returnState = screenState;
                     this.showPopup(29);
                  } else {
                     int roll = this.randomInt(10);
                     if (roll % 3 == 0 || (targetHasLuck ? roll == 7 ? 1 : 0 : roll == 11 ? 1 : 0) != 0) {
                        // With no flags set, the result is 12 whatever the statTable column holds.
                        if (targetEffectCount == 0) {
                           this.fusionRarity[1 - stoneSlot] = 12;
                        } else if (targetEffectCount == 1) {
                           if (this.fusionRarity[1 - stoneSlot] == 10) {
                              this.fusionRarity[1 - stoneSlot] = 16;
                           } else if (this.fusionRarity[1 - stoneSlot] == 11) {
                              this.fusionRarity[1 - stoneSlot] = 18;
                           } else if (this.fusionRarity[1 - stoneSlot] == 13) {
                              this.fusionRarity[1 - stoneSlot] = 19;
                           }
                        } else if (targetEffectCount == 2) {
                           if (this.fusionRarity[1 - stoneSlot] == 14) {
                              this.fusionRarity[1 - stoneSlot] = 21;
                           } else if (this.fusionRarity[1 - stoneSlot] == 15) {
                              this.fusionRarity[1 - stoneSlot] = 23;
                           } else if (this.fusionRarity[1 - stoneSlot] == 17) {
                              this.fusionRarity[1 - stoneSlot] = 22;
                           }
                        } else if (targetEffectCount == 3 && statTable[this.fusionIds[1 - stoneSlot] - 1][0] == 0) {
                           this.fusionRarity[1 - stoneSlot] = 24;
                        }

                        this.returnState = screenState;
                        this.showPopup(10);
                     } else {
                        this.returnState = screenState;
                        this.showPopup(9);
                     }

                     this.fusionLevels[stoneSlot] = 0;
                     this.fusionIds[stoneSlot] = 0;
                     this.fusionRarity[stoneSlot] = 0;
                  }
                  break;
               case 31:
                  // Adds the special flag, mirroring item 30: 14→20, 16→23, 18→22 and 10→15,
                  // 11→17, 12→19.
                  if (hasCritEffect(this.fusionRarity[1 - stoneSlot])) {
                     this.returnState = screenState;
                     this.showPopup(29);
                  } else {
                     int roll = this.randomInt(10);
                     if (roll % 3 == 0 || (targetHasLuck ? roll == 7 ? 1 : 0 : roll == 11 ? 1 : 0) != 0) {
                        if (targetEffectCount == 0) {
                           this.fusionRarity[1 - stoneSlot] = 13;
                        } else if (targetEffectCount == 1) {
                           if (this.fusionRarity[1 - stoneSlot] == 10) {
                              this.fusionRarity[1 - stoneSlot] = 15;
                           } else if (this.fusionRarity[1 - stoneSlot] == 11) {
                              this.fusionRarity[1 - stoneSlot] = 17;
                           } else if (this.fusionRarity[1 - stoneSlot] == 12) {
                              this.fusionRarity[1 - stoneSlot] = 19;
                           }
                        } else if (targetEffectCount == 2) {
                           if (this.fusionRarity[1 - stoneSlot] == 14) {
                              this.fusionRarity[1 - stoneSlot] = 20;
                           } else if (this.fusionRarity[1 - stoneSlot] == 16) {
                              this.fusionRarity[1 - stoneSlot] = 23;
                           } else if (this.fusionRarity[1 - stoneSlot] == 18) {
                              this.fusionRarity[1 - stoneSlot] = 22;
                           }
                        } else if (targetEffectCount == 3 && statTable[this.fusionIds[1 - stoneSlot] - 1][0] == 0) {
                           this.fusionRarity[1 - stoneSlot] = 24;
                        }

                        this.returnState = screenState;
                        this.showPopup(10);
                     } else {
                        this.returnState = screenState;
                        this.showPopup(9);
                     }

                     this.fusionLevels[stoneSlot] = 0;
                     this.fusionIds[stoneSlot] = 0;
                     this.fusionRarity[stoneSlot] = 0;
                  }
                  break;
               case 32:
                  // Adds the marked flag, which belongs only to the 25..39 family. A flagless kind
                  // becomes 27.
                  if (hasHpEffect(this.fusionRarity[1 - stoneSlot])) {
                     this.returnState = screenState;
                     this.showPopup(29);
                  } else {
                     int roll = this.randomInt(10);
                     if (roll % 3 == 0 || (targetHasLuck ? roll == 7 ? 1 : 0 : roll == 11 ? 1 : 0) != 0) {
                        if (targetEffectCount == 0) {
                           this.fusionRarity[1 - stoneSlot] = 27;
                        } else if (targetEffectCount == 1) {
                           if (this.fusionRarity[1 - stoneSlot] == 25) {
                              this.fusionRarity[1 - stoneSlot] = 31;
                           } else if (this.fusionRarity[1 - stoneSlot] == 26) {
                              this.fusionRarity[1 - stoneSlot] = 33;
                           } else if (this.fusionRarity[1 - stoneSlot] == 28) {
                              this.fusionRarity[1 - stoneSlot] = 34;
                           }
                        } else if (targetEffectCount == 2) {
                           if (this.fusionRarity[1 - stoneSlot] == 29) {
                              this.fusionRarity[1 - stoneSlot] = 36;
                           } else if (this.fusionRarity[1 - stoneSlot] == 30) {
                              this.fusionRarity[1 - stoneSlot] = 38;
                           } else if (this.fusionRarity[1 - stoneSlot] == 32) {
                              this.fusionRarity[1 - stoneSlot] = 37;
                           }
                        } else if (targetEffectCount == 3) {
                           this.fusionRarity[1 - stoneSlot] = 39;
                        }

                        this.returnState = screenState;
                        this.showPopup(10);
                     } else {
                        this.returnState = screenState;
                        this.showPopup(9);
                     }

                     this.fusionLevels[stoneSlot] = 0;
                     this.fusionIds[stoneSlot] = 0;
                     this.fusionRarity[stoneSlot] = 0;
                  }
                  break;
               case 33:
                  // Adds the locked flag, which belongs only to the 25..39 family. A flagless kind
                  // becomes 28, and any three-flag kind becomes 39.
                  if (hasMpEffect(this.fusionRarity[1 - stoneSlot])) {
                     this.returnState = screenState;
                     this.showPopup(29);
                  } else {
                     int roll = this.randomInt(10);
                     if (roll % 3 == 0 || (targetHasLuck ? roll == 7 ? 1 : 0 : roll == 11 ? 1 : 0) != 0) {
                        if (targetEffectCount == 0) {
                           this.fusionRarity[1 - stoneSlot] = 28;
                        } else if (targetEffectCount == 1) {
                           if (this.fusionRarity[1 - stoneSlot] == 25) {
                              this.fusionRarity[1 - stoneSlot] = 30;
                           } else if (this.fusionRarity[1 - stoneSlot] == 26) {
                              this.fusionRarity[1 - stoneSlot] = 32;
                           } else if (this.fusionRarity[1 - stoneSlot] == 27) {
                              this.fusionRarity[1 - stoneSlot] = 34;
                           }
                        } else if (targetEffectCount == 2) {
                           if (this.fusionRarity[1 - stoneSlot] == 29) {
                              this.fusionRarity[1 - stoneSlot] = 35;
                           } else if (this.fusionRarity[1 - stoneSlot] == 31) {
                              this.fusionRarity[1 - stoneSlot] = 38;
                           } else if (this.fusionRarity[1 - stoneSlot] == 33) {
                              this.fusionRarity[1 - stoneSlot] = 37;
                           }
                        } else if (targetEffectCount == 3) {
                           this.fusionRarity[1 - stoneSlot] = 39;
                        }

                        this.returnState = screenState;
                        this.showPopup(10);
                     } else {
                        this.returnState = screenState;
                        this.showPopup(9);
                     }

                     this.fusionLevels[stoneSlot] = 0;
                     this.fusionIds[stoneSlot] = 0;
                     this.fusionRarity[stoneSlot] = 0;
                  }
            }
         } else {
            this.returnState = screenState;
            this.showPopup(27);
         }
      } else {
         this.returnState = screenState;
         this.showPopup(8);
      }
   }

   /**
    * True for kinds carrying the stopper flag in either family: 10, 25 and every combination built
    * on them. It also covers 66..74.
    */
   private boolean hasLuckEffect(byte kind) {
      return kind == 10
         || kind == 14
         || kind == 15
         || kind == 16
         || kind == 20
         || kind == 21
         || kind == 23
         || kind == 24
         || kind == 25
         || kind == 29
         || kind == 30
         || kind == 31
         || kind == 35
         || kind == 36
         || kind == 38
         || kind == 39
         || kind == 66
         || kind == 67
         || kind == 68
         || kind == 72
         || kind == 73
         || kind == 74
         || kind == 69
         || kind == 70
         || kind == 71;
   }

   /**
    * True for kinds carrying the passive flag in either family: 11, 26 and their combinations. It
    * also covers 66..74.
    */
   private boolean hasDropEffect(byte kind) {
      return kind == 11
         || kind == 14
         || kind == 17
         || kind == 18
         || kind == 20
         || kind == 21
         || kind == 22
         || kind == 24
         || kind == 26
         || kind == 29
         || kind == 32
         || kind == 33
         || kind == 35
         || kind == 36
         || kind == 37
         || kind == 39
         || kind == 66
         || kind == 67
         || kind == 68
         || kind == 72
         || kind == 73
         || kind == 74
         || kind == 69
         || kind == 70
         || kind == 71;
   }

   /**
    * True for kinds carrying the active flag: 12 and its combinations, plus 66..68 and 72..74. It
    * never holds for 25..39 or 69..71.
    */
   private boolean hasLifeStealEffect(byte kind) {
      return kind == 12
         || kind == 16
         || kind == 18
         || kind == 19
         || kind == 21
         || kind == 22
         || kind == 23
         || kind == 24
         || kind == 66
         || kind == 67
         || kind == 68
         || kind == 72
         || kind == 73
         || kind == 74;
   }

   /**
    * True for kinds carrying the special flag: 13 and its combinations, plus 66..68 and 72..74.
    */
   private boolean hasCritEffect(byte kind) {
      return kind == 13
         || kind == 15
         || kind == 17
         || kind == 19
         || kind == 20
         || kind == 22
         || kind == 23
         || kind == 24
         || kind == 66
         || kind == 67
         || kind == 68
         || kind == 72
         || kind == 73
         || kind == 74;
   }

   /**
    * True for kinds carrying the marked flag: 27 and its combinations within 25..39, plus 69..71.
    */
   private boolean hasHpEffect(byte kind) {
      return kind == 27
         || kind == 31
         || kind == 33
         || kind == 34
         || kind == 36
         || kind == 37
         || kind == 38
         || kind == 39
         || kind == 69
         || kind == 70
         || kind == 71;
   }

   /**
    * True for kinds carrying the locked flag: 28 and its combinations within 25..39, plus 69..71.
    */
   private boolean hasMpEffect(byte kind) {
      return kind == 28
         || kind == 30
         || kind == 32
         || kind == 34
         || kind == 35
         || kind == 37
         || kind == 38
         || kind == 39
         || kind == 69
         || kind == 70
         || kind == 71;
   }

  //信息文字处理
  private void showItemInfo(byte[] items, int index) {
    byte itemId;
    // An id of zero or less marks an empty slot and clears the info text.
    if ((itemId = items[index]) <= 0) {
      this.wrappedLines = wrapText("", 100, this.font, '\n');
    } else {
      // itemId was read from the caller's array above. From here on, items is switched to the
      // grade array that matches the current screen, so index must address the same entry in both.
      if (screenState == 17) {
        if (this.rowIndex < 3) {
          items = this.equippedRarity;
          if (screenState == 81) {
            items = this.fusionRarity;
          }
        } else {
          items = bagRarity;
        }
      } else if (screenState == 81) {
        if (this.rowIndex < 2) {
          items = this.fusionRarity;
        } else {
          items = bagRarity;
        }
      } else if (screenState == 69) {
        items = this.bankRarity;
      } else if (screenState == 57 || screenState == 67 || screenState == 19) {
        items = bagRarity;
      }

      String firstEffect = null;
      String secondEffect = null;
      String thirdEffect = null;
      String fourthEffect = null;
      this.itemEffectCount = 0;
      // The kind comes from the grade array, not the item id. Grades 10-13 and 25-28 carry one
      // effect, 14-19 and 29-34 two, 20-23 and 35-38 three, and 24, 39 and 66-74 four. Any other
      // grade leaves kind 0 and shows no effect lines.
      if (items[index] > 9 && items[index] < 14 || items[index] > 24 && items[index] < 29) {
        this.itemEffectCount = 1;
      } else if (items[index] > 13 && items[index] < 20 || items[index] > 28 && items[index] < 35) {
        this.itemEffectCount = 2;
      } else if (items[index] > 19 && items[index] < 24 || items[index] > 34 && items[index] < 39) {
        this.itemEffectCount = 3;
      } else if (items[index] == 24 || items[index] == 39 || items[index] == 66 || items[index] == 67 || items[index] == 68 || items[index] == 69 || items[index] == 70 || items[index] == 71 || items[index] == 72 || items[index] == 73 || items[index] == 74) {
        this.itemEffectCount = 4;
      }

      switch(this.itemEffectCount) {
      case 1:
        switch(items[index]) {
        case 10:
        case 25:
          firstEffect = itemEffectNames[1];
          break;
        case 11:
        case 26:
          firstEffect = itemEffectNames[2];
          break;
        case 12:
          firstEffect = itemEffectNames[3];
          break;
        case 13:
          firstEffect = itemEffectNames[4];
          break;
        case 27:
          firstEffect = itemEffectNames[5];
          break;
        case 28:
          firstEffect = itemEffectNames[6];
        }
        break;
      case 2:
        switch(items[index]) {
        case 14:
        case 29:
          firstEffect = itemEffectNames[1];
          secondEffect = itemEffectNames[2];
          break;
        case 15:
          firstEffect = itemEffectNames[1];
          secondEffect = itemEffectNames[4];
          break;
        case 16:
          firstEffect = itemEffectNames[1];
          secondEffect = itemEffectNames[3];
          break;
        case 17:
          firstEffect = itemEffectNames[2];
          secondEffect = itemEffectNames[4];
          break;
        case 18:
          firstEffect = itemEffectNames[2];
          secondEffect = itemEffectNames[3];
          break;
        case 19:
          firstEffect = itemEffectNames[3];
          secondEffect = itemEffectNames[4];
          break;
        case 30:
          firstEffect = itemEffectNames[1];
          secondEffect = itemEffectNames[6];
          break;
        case 31:
          firstEffect = itemEffectNames[1];
          secondEffect = itemEffectNames[5];
          break;
        case 32:
          firstEffect = itemEffectNames[2];
          secondEffect = itemEffectNames[6];
          break;
        case 33:
          firstEffect = itemEffectNames[2];
          secondEffect = itemEffectNames[5];
          break;
        case 34:
          firstEffect = itemEffectNames[5];
          secondEffect = itemEffectNames[6];
        }
        break;
      case 3:
        switch(items[index]) {
        case 20:
          firstEffect = itemEffectNames[1];
          secondEffect = itemEffectNames[2];
          thirdEffect = itemEffectNames[4];
          break;
        case 21:
          firstEffect = itemEffectNames[1];
          secondEffect = itemEffectNames[2];
          thirdEffect = itemEffectNames[3];
          break;
        case 22:
          firstEffect = itemEffectNames[2];
          secondEffect = itemEffectNames[3];
          thirdEffect = itemEffectNames[4];
          break;
        case 23:
          firstEffect = itemEffectNames[1];
          secondEffect = itemEffectNames[3];
          thirdEffect = itemEffectNames[4];
          break;
        case 35:
          firstEffect = itemEffectNames[1];
          secondEffect = itemEffectNames[2];
          thirdEffect = itemEffectNames[6];
          break;
        case 36:
          firstEffect = itemEffectNames[1];
          secondEffect = itemEffectNames[2];
          thirdEffect = itemEffectNames[5];
          break;
        case 37:
          firstEffect = itemEffectNames[2];
          secondEffect = itemEffectNames[5];
          thirdEffect = itemEffectNames[6];
          break;
        case 38:
          firstEffect = itemEffectNames[1];
          secondEffect = itemEffectNames[5];
          thirdEffect = itemEffectNames[6];
        }
        break;
      case 4:
        switch(items[index]) {
        case 24:
          firstEffect = itemEffectNames[1];
          secondEffect = itemEffectNames[2];
          thirdEffect = itemEffectNames[3];
          fourthEffect = itemEffectNames[4];
          break;
        case 39:
          firstEffect = itemEffectNames[1];
          secondEffect = itemEffectNames[2];
          thirdEffect = itemEffectNames[5];
          fourthEffect = itemEffectNames[6];
          break;
        case 66:
          firstEffect = itemEffectNames[8];
          secondEffect = itemEffectNames[9];
          thirdEffect = itemEffectNames[10];
          fourthEffect = itemEffectNames[11];
          break;
        case 67:
          firstEffect = itemEffectNames[12];
          secondEffect = itemEffectNames[13];
          thirdEffect = itemEffectNames[14];
          fourthEffect = itemEffectNames[15];
          break;
        case 68:
          firstEffect = itemEffectNames[16];
          secondEffect = itemEffectNames[17];
          thirdEffect = itemEffectNames[18];
          fourthEffect = itemEffectNames[19];
          break;
        case 69:
          firstEffect = itemEffectNames[20];
          secondEffect = itemEffectNames[21];
          thirdEffect = itemEffectNames[22];
          fourthEffect = itemEffectNames[23];
          break;
        case 70:
          firstEffect = itemEffectNames[24];
          secondEffect = itemEffectNames[25];
          thirdEffect = itemEffectNames[26];
          fourthEffect = itemEffectNames[27];
          break;
        case 71:
          firstEffect = itemEffectNames[28];
          secondEffect = itemEffectNames[29];
          thirdEffect = itemEffectNames[30];
          fourthEffect = itemEffectNames[31];
          break;
        case 72:
          firstEffect = itemEffectNames[32];
          secondEffect = itemEffectNames[33];
          thirdEffect = itemEffectNames[34];
          fourthEffect = itemEffectNames[35];
          break;
        case 73:
          firstEffect = itemEffectNames[36];
          secondEffect = itemEffectNames[37];
          thirdEffect = itemEffectNames[38];
          fourthEffect = itemEffectNames[39];
          break;
        case 74:
          firstEffect = itemEffectNames[40];
          secondEffect = itemEffectNames[41];
          thirdEffect = itemEffectNames[42];
          fourthEffect = itemEffectNames[43];
        }
      }

      // The same screen selection runs again, this time picking the level array, which supplies
      // the upgrade level shown with the item.
      if (screenState == 17) {
        if (this.rowIndex < 3) {
          items = this.equippedLevels;
          if (screenState == 81) {
            items = this.fusionLevels;
          }
        } else {
          items = bagLevels;
        }
      } else if (screenState == 81) {
        if (this.rowIndex < 2) {
          items = this.fusionLevels;
        } else {
          items = bagLevels;
        }
      } else if (screenState == 69) {
        items = this.bankLevels;
      } else if (screenState == 57 || screenState == 67 || screenState == 19) {
        items = bagLevels;
      }

      // Ids 1 to 25 are equipment with stats. Higher ids are gems, whose text uses upgradeNames
      // offset by 25. For gems, column 2 of statTable selects the shop category, so it must
      // be 0 to 2.
      byte itemIndex = (byte)(itemId - 1);
      if (itemIndex < 25) {
        // The level bonus is 2 per level up to level 5, then level*(level-3): level 5 gives +10, 6
        // gives +18, 7 gives +28. The same formula is used wherever equipment is put on or taken
        // off, so removal takes back exactly what equipping added. The price line (column 6 times
        // 50) appears only on screen 67, or on screen 19 when characters[2].value is below 2.
        this.wrappedLines = wrapText(itemNames[itemIndex] + "\n" + shopColumnLabels[2] + "   " + (items[index] + 1) + "\n" + shopColumnLabels[statTable[itemIndex][0]] + "   " + statTable[itemIndex][3] + (items[index] > 0 ? "+" + (items[index] < 6 ? items[index] * 2 : items[index] * (2 + items[index] - 5)) : "") + "\n" + (firstEffect == null ? "" : firstEffect + "\n") + (secondEffect == null ? "" : secondEffect + "\n") + (thirdEffect == null ? "" : thirdEffect + "\n") + (fourthEffect == null ? "" : fourthEffect + "\n") + shopColumnLabels[3] + "   " + statTable[itemIndex][2] + "\n" + (screenState != 67 && (screenState != 19 || characters[2].value >= 2) ? "" : shopColumnLabels[4] + "   " + statTable[itemIndex][6] * 50), 110, this.font, '\n');
      } else {
        this.wrappedLines = wrapText(itemNames[itemIndex] + "(" + attrShopCategories[statTable[itemIndex][2]] + ")" + "\n" + upgradeNames[itemIndex - 25], 110, this.font, '\n');
      }

    }
  }

  /**
   * Shifts filled bag cells toward the front into empty ones. A value of 0 or less counts as
   * empty. The three bag arrays move together so grade and level stay with their item.
   */
  private void compactSlots() {
	//首先检查背包的所有空格，有空位则将所有空格之后的物品左移
    for(int i = 0; i < bagSlots.length; ++i) {
      if (bagSlots[i] <= 0) {
        for(int j = i; j < bagSlots.length - 1; ++j) {
          if (bagSlots[j + 1] > 0) {
        	  bagSlots[j] = bagSlots[j + 1];
        	  bagRarity[j] = bagRarity[j + 1];
        	  bagLevels[j] = bagLevels[j + 1];
        	  bagSlots[j + 1] = 0;
        	  bagRarity[j + 1] = 0;
        	  bagLevels[j + 1] = 0;
          }
        	
        }
      }
    }
    // The sprite table is rebuilt for the current scroll row so the display matches the new order.
    this.copySlotChunk(this.scrollRow);
  }

  /**
   * Moves the item in the given equipment slot into the first bag cell equal to 0 and takes its
   * bonuses off the player. When no such cell exists, returns false and leaves everything
   * unchanged.
   */
  private boolean unequipItem(int slot) {
	
    boolean placedInBag = false;
	//检查背包内的所有空格，有空格则将recall的物品放入
    for(int i = 0; i < bagSlots.length; ++i) {
      if (bagSlots[i] == 0) {
    	  bagSlots[i] = this.equippedIds[slot];
    	  bagRarity[i] = this.equippedRarity[slot];
    	  bagLevels[i] = this.equippedLevels[slot];
        placedInBag = true;
        break;
      }
    }
    //存在空格
    if (placedInBag) {
        //计算属性加成
      this.applyEquipBonus(this.equippedIds[slot] - 1, -1);
      if (this.equippedLevels[slot] > 0) {
        // Type 0 items (weapons and accessories) carry the attack bonus; armour the defense bonus.
        if (statTable[this.equippedIds[slot] - 1][0] == 0) {
          player.attack -= this.equippedLevels[slot] < 6 ? this.equippedLevels[slot] * 2 : this.equippedLevels[slot] * (2 + this.equippedLevels[slot] - 5);
        } else {
          player.defense -= this.equippedLevels[slot] < 6 ? this.equippedLevels[slot] * 2 : this.equippedLevels[slot] * (2 + this.equippedLevels[slot] - 5);
        }
      }
	  //降低生命上限
      if (statTable[this.equippedIds[slot] - 1][0] != 0 && hasHpEffect(this.equippedRarity[slot])) {
        if (this.equippedRarity[1] == 69) {
          player.maxHp -= 200;
          if (player.hp > player.maxHp) {
            player.hp = player.maxHp;
          }
        } else if (this.equippedRarity[1] == 70) {
          player.maxHp -= 400;
          if (player.hp > player.maxHp) {
            player.hp = player.maxHp;
          }
        } else if (this.equippedRarity[1] == 71) {
          player.maxHp -= 600;
          if (player.hp > player.maxHp) {
            player.hp = player.maxHp;
          }
        } else {
          player.maxHp -= 100;
          if (player.hp > player.maxHp) {
            player.hp = player.maxHp;
          }
        }
      }
      if (statTable[this.equippedIds[slot] - 1][0] != 0 && hasMpEffect(this.equippedRarity[slot])) {	//降低魔力上限
        if (this.equippedRarity[1] == 69) {
          player.maxMp -= 200;
          if (player.mp > player.maxMp) {
            player.mp = player.maxMp;
          }
        } else if (this.equippedRarity[1] == 70) {
          player.maxMp -= 300;
          if (player.mp > player.maxMp) {
            player.mp = player.maxMp;
          }
        } else if (this.equippedRarity[1] == 71) {
          player.maxMp -= 400;
          if (player.mp > player.maxMp) {
            player.mp = player.maxMp;
          }
        } else {
          player.maxMp -= 100;
          if (player.mp > player.maxMp) {
            player.mp = player.maxMp;
          }
        }
      }

      this.equippedIds[slot] = 0;
      this.equippedRarity[slot] = 0;
      this.equippedLevels[slot] = 0;
      this.copySlotChunk(this.scrollRow);
      // slot is reused here as the result flag.
      slot = 1;
    } else {
      slot = 0;
    }

    if (slot != 0) {
      return true;
    } else {
      return false;
    }
  }

  /**
   * Equips the selected bag item into slot 2 whatever its type, using the same empty-or-trade
   * steps as equipWeaponOrArmor. Returns false when the player level is too low.
   */
  private boolean equipAccessory(int index) {
	  
    byte type = statTable[this.bagStripIds[index] - 1][0];
    if (player.level >= statTable[this.bagStripIds[index] - 1][2]) {
      byte oldGrade;
      byte oldLevel;
      if (this.equippedIds[2] == 0) {
        this.equippedIds[2] = this.bagStripIds[index];
        this.equippedRarity[2] = bagRarity[this.cursorIndex];
        this.equippedLevels[2] = bagLevels[this.cursorIndex];
        bagSlots[this.cursorIndex] = 0;
        bagRarity[this.cursorIndex] = 0;
        bagLevels[this.cursorIndex] = 0;
        this.applyEquipBonus(this.equippedIds[2] - 1, 1);
        if (this.equippedLevels[2] > 0) {
          if (type == 0) {
            player.attack += this.equippedLevels[2] < 6 ? this.equippedLevels[2] * 2 : this.equippedLevels[2] * (2 + this.equippedLevels[2] - 5);
          } else {
            player.defense += this.equippedLevels[2] < 6 ? this.equippedLevels[2] * 2 : this.equippedLevels[2] * (2 + this.equippedLevels[2] - 5);
          }
        }
      } else {
        byte oldItem = this.equippedIds[2];
        oldGrade = this.equippedRarity[2];
        oldLevel = this.equippedLevels[2];
        if (oldLevel > 0) {
          if (type == 0) {
            player.attack -= this.equippedLevels[2] < 6 ? this.equippedLevels[2] * 2 : this.equippedLevels[2] * (2 + this.equippedLevels[2] - 5);
          } else {
            player.defense -= this.equippedLevels[2] < 6 ? this.equippedLevels[2] * 2 : this.equippedLevels[2] * (2 + this.equippedLevels[2] - 5);
          }
        }
        int savedHealth = player.hp;
        int savedMana = player.mp;
        if (type != 0) {
          if (hasHpEffect(oldGrade)) {
            if (oldGrade == 69) {
              player.maxHp -= 200;
            } else if (oldGrade == 70) {
              player.maxHp -= 400;
            } else if (oldGrade == 71) {
              player.maxHp -= 600;
            } else {
              player.maxHp -= 100;
            }

            if (player.hp > player.maxHp) {
              player.hp = player.maxHp;
            }
          }

          if (hasMpEffect(oldGrade)) {
            if (oldGrade == 69) {
              player.maxMp -= 200;
            } else if (oldGrade == 70) {
              player.maxMp -= 300;
            } else if (oldGrade == 71) {
              player.maxMp -= 400;
            } else {
              player.maxMp -= 100;
            }

            if (player.mp > player.maxMp) {
              player.mp = player.maxMp;
            }
          }
        }

        this.equippedRarity[2] = bagRarity[this.cursorIndex];
        this.equippedLevels[2] = bagLevels[this.cursorIndex];
        this.applyEquipBonus(this.equippedIds[2] - 1, -1);
        this.equippedIds[2] = this.bagStripIds[index];
        bagSlots[this.cursorIndex] = oldItem;
        bagRarity[this.cursorIndex] = oldGrade;
        bagLevels[this.cursorIndex] = oldLevel;
        this.applyEquipBonus(this.equippedIds[2] - 1, 1);
        if (this.equippedLevels[2] > 0) {
          if (type == 0) {
            player.attack += this.equippedLevels[2] < 6 ? this.equippedLevels[2] * 2 : this.equippedLevels[2] * (2 + this.equippedLevels[2] - 5);
          } else {
            player.defense += this.equippedLevels[2] < 6 ? this.equippedLevels[2] * 2 : this.equippedLevels[2] * (2 + this.equippedLevels[2] - 5);
          }
        }

        if (type != 0) {
          if (hasHpEffect(this.equippedRarity[2])) {
            if (this.equippedRarity[2] == 69) {
              player.maxHp += 200;
            } else if (this.equippedRarity[2] == 70) {
              player.maxHp += 400;
            } else if (this.equippedRarity[2] == 71) {
              player.maxHp += 600;
            } else {
              player.maxHp += 100;
            }

            player.hp = savedHealth;
          }

          if (hasMpEffect(this.equippedRarity[2])) {
            if (this.equippedRarity[2] == 69) {
              player.maxMp += 200;
            } else if (this.equippedRarity[2] == 70) {
              player.maxMp += 300;
            } else if (this.equippedRarity[2] == 71) {
              player.maxMp += 400;
            } else {
              player.maxMp += 100;
            }

            player.mp = savedMana;
          }
        }
      }

      this.copySlotChunk(this.scrollRow);
      return true;
    } else {
      return false;
    }
  }

  private boolean equipWeaponOrArmor(int index) {
    byte type = statTable[this.bagStripIds[index] - 1][0];
    // Column 2 of statTable is the minimum player level. Below it nothing changes and false
    // is returned.
    if (player.level >= statTable[this.bagStripIds[index] - 1][2]) {
      byte oldGrade;
      // type doubles as the equipment slot index, so column 0 of statTable must be a valid
      // slot number. When the slot is empty, the bag entry moves in and its bag cell is zeroed.
      if (this.equippedIds[type] == 0) {
        this.equippedIds[type] = this.bagStripIds[index];
        this.equippedRarity[type] = bagRarity[this.cursorIndex];
        this.equippedLevels[type] = bagLevels[this.cursorIndex];
        bagSlots[this.cursorIndex] = 0;
        bagRarity[this.cursorIndex] = 0;
        bagLevels[this.cursorIndex] = 0;
        this.applyEquipBonus(this.equippedIds[type] - 1, 1);
        if (this.equippedLevels[type] > 0) {
          if (type == 0) {
            player.attack += this.equippedLevels[type] < 6 ? this.equippedLevels[type] * 2 : this.equippedLevels[type] * (2 + this.equippedLevels[type] - 5);
          } else {
            player.defense += this.equippedLevels[type] < 6 ? this.equippedLevels[type] * 2 : this.equippedLevels[type] * (2 + this.equippedLevels[type] - 5);
          }
        }

        if (type != 0) {
          if (hasHpEffect(this.equippedRarity[1])) {
            // Grades 69, 70 and 71 add 200, 400 and 600 to maximum health and 200, 300 and 400 to
            // maximum mana. Any other grade that passes the check adds 100.
            if (this.equippedRarity[1] == 69) {
              player.maxHp += 200;
            } else if (this.equippedRarity[1] == 70) {
              player.maxHp += 400;
            } else if (this.equippedRarity[1] == 71) {
              player.maxHp += 600;
            } else {
              player.maxHp += 100;
            }
          }

          if (hasMpEffect(this.equippedRarity[1])) {
            if (this.equippedRarity[1] == 69) {
              player.maxMp += 200;
            } else if (this.equippedRarity[1] == 70) {
              player.maxMp += 300;
            } else if (this.equippedRarity[1] == 71) {
              player.maxMp += 400;
            } else {
              player.maxMp += 100;
            }
          }
        }
      } else {
        // When the slot is occupied, the equipped item and the bag item trade places. The old
        // level bonus comes off before equippedLevels is overwritten, and applyEquipBonus(-1) runs before
        // equippedIds takes the new id, so every removal uses the old item's values.
        byte oldItem = this.equippedIds[type];
        oldGrade = this.equippedRarity[type];
        byte oldLevel = this.equippedLevels[type];
        if (oldLevel > 0) {
          if (type == 0) {
            player.attack -= this.equippedLevels[type] < 6 ? this.equippedLevels[type] * 2 : this.equippedLevels[type] * (2 + this.equippedLevels[type] - 5);
          } else {
            player.defense -= this.equippedLevels[type] < 6 ? this.equippedLevels[type] * 2 : this.equippedLevels[type] * (2 + this.equippedLevels[type] - 5);
          }
        }

        // Health and mana are saved before the old grade lowers the maximums. The clamp below is
        // only temporary: when the new grade raises the same maximum again, the saved value is put
        // back, so the swap does not cost current health or mana.
        int savedHealth = player.hp;
        int savedMana = player.mp;
        if (type != 0) {
          if (hasHpEffect(oldGrade)) {
            if (oldGrade == 69) {
              player.maxHp -= 200;
              if (player.hp > player.maxHp) {
                player.hp = player.maxHp;
              }
            } else if (oldGrade == 70) {
              player.maxHp -= 400;
              if (player.hp > player.maxHp) {
                player.hp = player.maxHp;
              }
            } else if (oldGrade == 71) {
              player.maxHp -= 600;
              if (player.hp > player.maxHp) {
                player.hp = player.maxHp;
              }
            } else {
              player.maxHp -= 100;
              if (player.hp > player.maxHp) {
                player.hp = player.maxHp;
              }
            }
          }

          if (hasMpEffect(oldGrade)) {
            if (oldGrade == 69) {
              player.maxMp -= 200;
              if (player.mp > player.maxMp) {
                player.mp = player.maxMp;
              }
            } else if (oldGrade == 70) {
              player.maxMp -= 300;
              if (player.mp > player.maxMp) {
                player.mp = player.maxMp;
              }
            } else if (oldGrade == 71) {
              player.maxMp -= 400;
              if (player.mp > player.maxMp) {
                player.mp = player.maxMp;
              }
            } else {
              player.maxMp -= 100;
              if (player.mp > player.maxMp) {
                player.mp = player.maxMp;
              }
            }
          }
        }

        this.equippedLevels[type] = bagLevels[this.cursorIndex];
        this.equippedRarity[type] = bagRarity[this.cursorIndex];
        this.applyEquipBonus(this.equippedIds[type] - 1, -1);
        this.equippedIds[type] = this.bagStripIds[index];
        bagSlots[this.cursorIndex] = oldItem;
        bagRarity[this.cursorIndex] = oldGrade;
        bagLevels[this.cursorIndex] = oldLevel;
        this.applyEquipBonus(this.equippedIds[type] - 1, 1);
        if (this.equippedLevels[type] > 0) {
          if (type == 0) {
            player.attack += this.equippedLevels[type] < 6 ? this.equippedLevels[type] * 2 : this.equippedLevels[type] * (2 + this.equippedLevels[type] - 5);
          } else {
            player.defense += this.equippedLevels[type] < 6 ? this.equippedLevels[type] * 2 : this.equippedLevels[type] * (2 + this.equippedLevels[type] - 5);
          }
        }

        if (type != 0) {
          if (hasHpEffect(this.equippedRarity[1])) {
            if (this.equippedRarity[1] == 69) {
              player.maxHp += 200;
            } else if (this.equippedRarity[1] == 70) {
              player.maxHp += 400;
            } else if (this.equippedRarity[1] == 71) {
              player.maxHp += 600;
            } else {
              player.maxHp += 100;
            }

            player.hp = savedHealth;
          }

          if (hasMpEffect(this.equippedRarity[1])) {
            if (this.equippedRarity[1] == 69) {
              player.maxMp += 200;
            } else if (this.equippedRarity[1] == 70) {
              player.maxMp += 300;
            } else if (this.equippedRarity[1] == 71) {
              player.maxMp += 400;
            } else {
              player.maxMp += 100;
            }

            player.mp = savedMana;
          }
        }
      }

      this.copySlotChunk(this.scrollRow);
      return true;
    } else {
      return false;
    }
  }

//计算属性加成
  private void applyEquipBonus(int index, int sign) {
    switch(statTable[index][0]) {
    case 0:
      player.attack += sign * statTable[index][3];
      break;
    case 1:
      player.defense += sign * statTable[index][4];
    }

  }

  /**
   * Restarts the given animation from its first step and frame.
   */
  private void resetAnimation(Actor2 actor, int animation) {
    actor.animation = animation;
    actor.frame = 0;
    actor.step = 0;
    actor.finished = false;
  }

  private void advanceAnimation(Actor2 actor) {
    // frameTable stores two values per step. The second is how many extra ticks the step is held,
    // so a value of 3 shows the step for 4 ticks. After the last step the animation loops back to
    // step 0, and finished stays true until resetAnimation clears it.
    if (actor.frame < actor.frameTable[actor.animation][actor.step * 2 + 1]) {
      ++actor.frame;
    } else {
      actor.frame = 0;
      ++actor.step;
      if (actor.step >= actor.stepCount[actor.animation]) {
        actor.step = 0;
        actor.finished = true;
      }
    }

    if (actor.animation != 0 && actor.finished) {}

  }

  private void restoreHp(int healNum) {
    // The amount is scaled by potionLevel, so a level of 0 heals nothing, and health never ends
    // above the maximum.
    player.hp += healNum * this.potionLevel;
    if (player.hp >= player.maxHp) {
      player.hp = player.maxHp;
    }

  }

  private void restoreMp(int healNum) {
    // The amount is scaled by potionLevel, and mana is capped at the maximum.
    player.mp += healNum * this.potionLevel;
    if (player.mp > player.maxMp) {
      player.mp = player.maxMp;
    }

  }

//计算升到某级所需的经验
  public static int expForLevel(int level) {
    // The experience threshold is 20*(L³+5L)-80, and level 0 needs nothing. Level 1 needs 40,
    // level 2 needs 280 and level 51 needs 2,658,040, which still fits in an int.
    return level == 0 ? 0 : 20 * (level * level * level + 5 * level) - 80;
  }

//升级
  public static boolean tryLevelUp(int level) {
    // nextLevelExp is overwritten with the threshold for the current level before the comparison.
    player.nextLevelExp = expForLevel(player.level);
    if (player.exp < player.nextLevelExp) {
      return false;
    } else {
      // At most one level is gained per call, even when exp covers several thresholds, and this
      // never raises the level past 51. Each level gained refills health and mana to their
      // maximums.
      if (player.level < 51 && player.exp >= expForLevel(player.level)) {
        ++player.level;
        player.statPoints += 5;
        player.hp = player.maxHp;
        player.mp = player.maxMp;
      }

      // Returns true whenever exp reaches the threshold, including at the cap, where no level is
      // added.
      return true;
    }
  }

    /**
     * Per-session data that initGame needs before the packs load: the bag page and the item
     * icons, indexed by item id.
     */
    private void initData() {
        gridPageIds = new byte[16];
        byte[] ids = new byte[34];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = (byte) (i + 1);
        }
        loadEquipImages(ids);
        arrowFrames = loadImage("/selarr.png");
        selectionActive = true;
        // no target yet: the last session's index may lie past this area's actors
        lastHitIndex = -1;
    }

    /** Clears the map popup. */
    private void setMessage(String text) {
        popupText = text;
        popupDuration = 0;
    }

    /** initGame also runs inside paint, so this only asks for a repaint. */
    private void repaintLoading() {
        repaint();
    }

    /** Continue: the chosen save slot is loaded into the fresh game. */
    private void restoreSaveSlot(int saveSlot) {
        activeSaveSlot = saveSlot;
        loadState(saveSlot);
    }

    /** Screen 5 is never shown, so there is nothing to dismiss. */
    private void dismissScreen() {
    }

    /** After the release frame of a targeted cast, the spell is launched (phase 2). */
    private void advanceSpellPhase() {
        if (spellPhase == 1 && !(player.action >= 9 && player.action <= 11 && player.actionFrame == 4)) {
            spellPhase = 2;
        }
    }

    /**
     * The map and its actors were already loaded by the section's script (commands 3 and 4), and
     * enterSection reads those actors right after this call, so nothing is reloaded here.
     */
    private void loadMap(String sectionName) {
    }

    /** Drops the per-map images. */
    private void freeImages() {
        rainImage = null;
        rightArrow = null;
        upArrow = null;
        downArrow = null;
        clearSprites();
    }

    private void drawDialogFrame(Graphics graphics, int x, int y, int w, int h) {
        drawDialogFrame(graphics, x, y, w, h, -1);
    }

    /** Once the exit fade covers the screen, the next level loads and the fade starts over. */
    private void startLevel(int level) {
        if (screenState != 42) {
            return;
        }
        fadeCellX = fadeCellY = fadeCellW = fadeCellH = 0;
        loadLevel(level);
    }
}
