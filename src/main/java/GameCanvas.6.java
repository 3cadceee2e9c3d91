import java.io.DataInputStream;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameCanvas extends Canvas implements Runnable {
	public String statusText;
	public static Image[] sharedImages;
	public String displayText;
	private static byte pendingState;
	public final byte[] frameData;
	public final byte primaryMode;
	public static Image backgroundImage;
	public final byte secondaryMode;
	public final byte levelMode;
	public boolean loaded;
	private byte[] flagBytes;
	public String[] textLines;
	private Image rainImage;
	private Image downArrowImage;
	private Image rightPadImage;
	private final String resourceName;
	private final byte frameStep;
	private String currentName;
	private SpriteData skullAnimation;
	private Image skullImage;
	public static Channel mainChannel;
	public static Image whyImage;
	public static Image ohImage;
	public static Image goldImage;
	public static Image starImage;
	private Image overlayImage;
	private Image frameImage;
	private Image portraitImage;
	public static Image[] frameIcons;
	public static Image[] itemIcons;
	public byte controlMode;
	private final byte[][] byteGrid;
	private Image image360;
	private int[] marginsX;
	private int[] marginsY;
	private Image[] storyImages;
	public static boolean smallKeypad;   // 为true时虚拟按键为4个，否则为6个
	private Image hpImage;
	private Image mpImage;
	private Image expImage;
	private Image backImage;
	private Image headImage;
	private Image image350;
	private Image[] buttonImages;
	private String[] labels;
	private int[] buttonTimers;
	public boolean[] buttonEnabled;
	public byte[] buttonActions;
	public byte[] buttonKeys;
	public Image mapBuffer;
	public Image rowBuffer;
	public Graphics mapGraphics;
	public Graphics rowGraphics;
	public static byte gameState;
	public final byte byteStep;
	public boolean loading;
	public final Font font;
	public int frameDelay;
	public static ResourcePack mainPack;
	public static ResourcePack scriptPack;
	public static int screenWidth;
	public static int screenHeight;
	public static Image titleImage;
	public static Image[] titleFrames;
	public static Image[] menuFrames;
	public Image[] loadingImages;
	public static Image numberImage;
	public static Image numberAltImage;
	public static Image worldMapImage;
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
	public byte[][] mapTiles;
	public byte[][] mapFlags;
	public Image tileImage;
	public static Actor player;
	public static int actorCount;
	public static Actor[] actors = new Actor[30];
	public static Sprite[] sprites = new Sprite[10];
	public Channel[] channels;
	public byte channelCount;
	public static int scrollX;
	public static int scrollY;
	public int mapColumns;
	public int mapRows;
	public int tileWidth;
	public int tileHeight;
	public int visibleColumns;
	public int visibleRows;
	public static byte messageCount;
	public static byte maxMessages = 20;
	public static String[] messages = new String[maxMessages];
	public static Image[] messageIcons = new Image[maxMessages];
	public static int tickCount;
	public int readOffset;
	public String tileImageName;
	public int eventIndex;
	public static int storyScroll;
	public int chapter;
	public static String[] storyLines;
	public int loadProgress;
	public boolean menuOpen;
	public boolean keyDown;
	public int lastKey;
	public boolean mapLoaded;
	public int slotCount;
	public byte[] selectedSlots;
	public byte[] quickSlots;
	public static byte[] itemCounts;
	public static byte[] itemFlags;
	public static byte[] itemLevels;
	public byte[] slotTypes;
	public byte[] slotValues;
	public byte[] equipFlags;
	public byte[] equipCounts;
	public byte[] equipLevels;
	public int textScrollY;
	public int tileCount;
	public static int loadStep;
	private int preloadCount;
	public static Task[] tasks = new Task[7];
	private int taskIndex;
	private int taskTimer;
	public String[] eventNames;
	public int[] eventIds;
	private int cursorWidth;
	private int cursorHeight;
	private byte storyIndex;

	// 设置虚拟按键对应的动作与键值
	private void initButtonMapping() {
		if (smallKeypad) {
			buttonActions[0] = 0;
			buttonActions[1] = 1;
			buttonActions[2] = 2;
			buttonActions[3] = 3;
			buttonKeys[0] = 1;
			buttonKeys[1] = 2;
			buttonKeys[2] = 3;
			buttonKeys[3] = 4;
		} else {
			buttonActions[0] = 2;
			buttonActions[1] = 1;
			buttonActions[2] = 3;
			buttonActions[3] = 4;
			buttonActions[4] = 5;
			buttonActions[5] = 0;
			buttonKeys[0] = 3;
			buttonKeys[1] = 4;
			buttonKeys[2] = 5;
			buttonKeys[3] = 6;
			buttonKeys[4] = 7;
			buttonKeys[5] = 8;
		}
	}

	// 初始化游戏资源，startMode决定执行哪个开始脚本
	private void initGame(byte startMode) {
		rightPadImage = loadImage("/rightpad.png");
		smallKeypad = true;
		controlMode = 1;
		marginsX = new int[2];
		marginsY = new int[2];
		// Index 0 is for the small keypad and 1 otherwise. smallKeypad is set to true just above,
		// so only index 0 gets 5.
		marginsX[smallKeypad ? 0 : 1] = 5;
		marginsY[smallKeypad ? 0 : 1] = 5;
		// All four button arrays must match the lengths initButtonMapping writes, so smallKeypad
		// must not change between here and that call.
		buttonEnabled = new boolean[smallKeypad ? 4 : 6];
		buttonTimers = new int[smallKeypad ? 4 : 6];
		buttonActions = new byte[smallKeypad ? 4 : 6];
		buttonKeys = new byte[smallKeypad ? 4 : 6];
		downArrowImage = loadImage("/darr.png");
		initButtonMapping();
		for (int i1 = 0; i1 < buttonEnabled.length; i1++) {
			buttonEnabled[i1] = true;
			buttonTimers[i1] = 16;
		}
		buttonImages = new Image[smallKeypad ? 4 : 6];
		for (int i1 = 0; i1 < buttonImages.length; i1++) {
			// Gives "/jn0.png" upward for the small keypad and "/jnm0.png" upward otherwise.
			buttonImages[i1] = loadImage(new StringBuffer().append("/jn").append(smallKeypad ? "" : "m").append(i1).append(".png").toString());
		}
		frameIcons = new Image[4];
		for (int i1 = 0; i1 < frameIcons.length; i1++) {
			frameIcons[i1] = loadImage(new StringBuffer().append("/f").append(i1).append(".png").toString());
		}
		itemIcons = new Image[4];
		for (int i1 = 0; i1 < itemIcons.length; i1++) {
			itemIcons[i1] = loadImage(new StringBuffer().append("/i").append(i1).append(".png").toString());
		}
		frameDelay = 40;
		tickCount = 0;
		skullAnimation = new SpriteData();
		skullAnimation.load(new DataInputStream(getClass().getResourceAsStream("/kulou.dat")));
		skullImage = loadImage("/kulou.png");
		goldImage = loadImage("/gold.png");
		starImage = loadImage("/star.png");
		image350 = loadImage("/350.png");
		image360 = loadImage("/360.png");
		hpImage = loadImage("/hp.png");
		mpImage = loadImage("/mp.png");
		expImage = loadImage("/exp.png");
		backImage = loadImage("/back.png");
		headImage = loadImage("/head.png");
		// These images are static and loaded only once, so they survive repeated initGame calls.
		if (numberImage == null) {
			numberImage = loadImage("/number.png");
		}
		if (numberAltImage == null) {
			numberAltImage = loadImage("/number1.png");
		}
		initData();
		loadStep = 5;
		taskIndex = 0;
		taskTimer = 0;
		// Replaces the static array with 7 empty slots each time, dropping earlier tasks.
		tasks = new Task[7];
		loadingImages = new Image[2];
		for (int i1 = 0; i1 < loadingImages.length; i1++) {
			loadingImages[i1] = loadImage(new StringBuffer().append("/load").append(i1).append(".png").toString());
		}
		whyImage = loadImage("/why");
		ohImage = loadImage("/oh");
		setMessage("");
		menuOpen = false;
		storyLines = null;
		mainPack = new ResourcePack("/m.pak");
		repaintLoading();
		mainPack.open();
		scriptPack = new ResourcePack("/co");
		scrollY = 0;
		scrollX = 0;
		mainChannel = new Channel(1);
		channels = new Channel[channelCount];
		for (int i1 = 0; i1 < channelCount; i1++) {
			// Channels are numbered from 21 upward, and mainChannel uses 1.
			channels[i1] = new Channel(21 + i1);
		}
		selectedSlots = new byte[3];
		slotTypes = new byte[3];
		slotValues = new byte[3];
		itemCounts = new byte[slotCount];
		itemFlags = new byte[slotCount];
		itemLevels = new byte[slotCount];
		quickSlots = new byte[4];
		equipCounts = new byte[slotCount];
		equipLevels = new byte[slotCount];
		equipFlags = new byte[slotCount];
		// The static player survives reinitialisation and is appended at the current actorCount.
		// The actors array holds 30, so actorCount must be below that. Its direction is 1 here and
		// 2 in loadMap.
		if (player == null) {
			player = new Actor(0, 0);
			player.camp = 1;
			actors[actorCount++] = player;
			player.init();
			player.direction = 1;
		} else {
			actors[actorCount++] = player;
		}
		// "/var.s" runs before the preload steps and before any start script.
		runScript(scriptPack, "/var.s");
		for (int i1 = 0; i1 < preloadCount; i1++) {
			advanceLoad();
		}
		if (startMode == 0) {
			runScript(scriptPack, "/start.s");
		} else if (startMode == 1) {
			restoreChapter(chapter);
			// tasks[4] must be filled before this line, because the array was just replaced with
			// empty slots.
			tasks[4].state = 1;
			runScript(scriptPack, "/start1.s");
		} else if (startMode == 2) {
			runScript(scriptPack, "/start3.s");
		} else if (startMode == 3) {
			runScript(scriptPack, "/start4.s");
		}
		// Cleared only at the end, so a failure above leaves loading set.
		loading = false;
	}

	// 释放当前场景的角色和图片
	private void releaseScene() {
		for (int i1 = 0; i1 < actorCount; i1++) {
			actors[i1] = null;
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
		overlayImage = null;
		frameImage = null;
		portraitImage = null;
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
	 * Frees the current scene and sprites before the new pack replaces mainPack. open() is not
	 * called here.
	 */
	public void openPack(String s) {
		releaseScene();
		clearSprites();
		mainPack = new ResourcePack(s);
	}

	// 根据剧情编号准备剧情画面或开始游戏
	private void startStory(byte storyIndex) {
		this.storyIndex = storyIndex;
		storyImages = new Image[2];
		if (storyIndex == 0) {
			if (rainImage == null) {
				rainImage = loadImage("/rain.png");
			}
			storyImages[0] = loadImage("/jq0.png");
			// Wrapping to screenWidth - 10 leaves 5 pixels on each side.
			storyLines = wrapText("\u4e9a\u65af.\u5e15\u897f\u51fa\u751f\u5728\u504f\u50fb\u7684\u83b1\u8499\u7279\u5c0f\u5c71\u6751\u91cc\uff0c\u4ece\u5c0f\u5c31\u662f\u5b64\u513f\u7684\u4ed6\u672c\u6765\u4ee5\u4e3a\u4e00\u751f\u90fd\u4f1a\u9ed8\u9ed8\u65e0\u95fb\u7684\u5446\u5728\u6751\u91cc\u8fc7\u5e73\u9759\u7684\u751f\u6d3b,\u8c01\u77e5\u56e0\u4e3a\u4e00\u4e2a\u8be1\u5f02\u8001\u5934\u7684\u51fa\u73b0\u800c\u6539\u53d8\u4e86\u4ed6\u7684\u4eba\u751f\uff0c\u5e76\u4e14\u8e0f\u4e0a\u4e86\u62ef\u6551\u8d77\u5965\u5c3c\u65af\u5e1d\u56fd\u7684\u5f81\u7a0b\u3002",
					screenWidth - 10, font, '\n');
		} else if (storyIndex == 1) {
			if (rainImage == null) {
				rainImage = loadImage("/rain.png");
			}
			storyImages[1] = loadImage("/jq1.png");
			storyLines = wrapText("\u683c\u5170\u8482\u4e9a\u5927\u9646\u4e0a\u518d\u6b21\u51fa\u9b54\u738b\u5e03\u9c81\u65af\u7684\u8ff9\u8c61\u3002\u5927\u9646\u96be\u5f97\u5e73\u9759\u4e86\u8fd1\u5343\u5e74\uff0c\u4e4b\u524d\u7684\u5723\u6218\u58eb\u5df2\u7ecf\u8f6e\u56de\u591a\u4e16\u3002\u4f46\u662f\u5343\u5e74\u524d\u7684\u90a3\u4e00\u6218\u4eff\u4f5b\u8fd8\u5728\u773c\u524d\uff0c\u5e03\u9c81\u65af\u7ed9\u8fd9\u7247\u5927\u9646\u5e26\u6765\u8fc7\u591a\u4e48\u5927\u7684\u4f24\u5bb3\uff01\u9b54\u738b\u7684\u5927\u519b\u5df2\u7ecf\u5f00\u59cb\u96c6\u7ed3\u3002\u8fd9\u6b21\u8fd8\u80fd\u5426\u51fa\u73b0\u4e0a\u6b21\u7684\u5947\u8ff9\uff0c\u4e00\u4e2a\u4eba\u7684\u6218\u6597\u5374\u6539\u53d8\u4e86\u6574\u4e2a\u4e16\u754c\u3002",
					screenWidth - 10, font, '\n');
		} else if (storyIndex == 2) {
			titleFrames = null;
			titleImage = null;
			menuFrames = null;
			System.gc();
			chapter = 0;
			initGame((byte) 2);
		} else if (storyIndex == 5) {
			titleFrames = null;
			titleImage = null;
			menuFrames = null;
			System.gc();
			chapter = 0;
			initGame((byte) 3);
		} else if (storyIndex == 3) {
			if (worldMapImage == null) {
				worldMapImage = loadImage("/ditu.png");
			}
			storyLines = wrapText("\u4e9a\u65af\u518d\u4e00\u6b21\u4ece\u68a6\u4e2d\u60ca\u9192\uff0c\u6700\u8fd1\u8fd9\u6837\u7684\u68a6\u8d8a\u6765\u8d8a\u9891\u7e41\u3002\u68a6\u5883\u4e2d\u7684\u6bcf\u4e00\u4e2a\u573a\u666f\u90fd\u662f\u90a3\u4e48\u7684\u771f\u5b9e\uff0c\u4eff\u4f5b\u90fd\u66fe\u7ecf\u7ecf\u5386\u8fc7\u3002\u68a6\u4e2d\u7684\u90a3\u4e2a\u9690\u85cf\u5728\u9ed1\u6697\u4e2d\u7684\u53c8\u662f\u4ec0\u4e48\u4eba\u3002\u5728\u4ed6\u7684\u8eab\u4e0a\u6563\u53d1\u7740\u9ed1\u6697\u4e0e\u6b7b\u4ea1\u7684\u6c14\u606f\uff0c\u8ba9\u4eba\u65e0\u6cd5\u547c\u5438\u3002\u96be\u9053\u662f\u8981\u53d1\u751f\u5927\u4e8b\u60c5\u7684\u524d\u5146\uff0c\u591a\u60f3\u4e5f\u65e0\u610f\u4e49\uff0c\u8be5\u53d1\u751f\u7684\u603b\u4f1a\u53d1\u751f\u7684\uff0c\u73b0\u5728\u6293\u7d27\u65f6\u95f4\u4fee\u70bc\u5427\uff01\u8981\u662f\u7761\u8fc7\u5934\u4e86\uff0c\u6211\u53c8\u8981\u88ab\u8001\u5e08\u7f5a\u4e86\uff01\u53ea\u6709\u505a\u597d\u5145\u8db3\u7684\u51c6\u5907\u5c31\u80fd\u89e3\u51b3\u4e00\u5207\u7684\u96be\u9898\u3002\u68a6\u4e2d\u7684\u9ed1\u6697\u529b\u91cf\u6765\u5427\uff01\u6211\u5df2\u7ecf\u51c6\u5907\u597d\u4f60\u7684\u6311\u6218\u4e86\uff01",
					screenWidth - 10, font, '\n');
		} else if (storyIndex == 4) {
			initGame((byte) 0);
		}
		// Runs after every branch, including those that call initGame. It overrides the frameDelay
		// 40 set there and leaves gameState at -2.
		frameDelay = 50;
		// Text starts just below the bottom edge of the screen.
		textScrollY = screenHeight;
		storyScroll = 0;
		cursorWidth = 16;
		cursorHeight = 16;
		gameState = -2;
	}

	// 从资源包读取地图数据并建立地图缓冲
	public boolean loadMap(String mapName, String tileImageName) {
		scrollY = 0;
		scrollX = 0;
		// Set before any data is read, so it stays true even if reading fails.
		mapLoaded = true;
		// releaseScene resets actorCount, so it must run before the player is added to slot 0.
		// clearSprites nulls tileImage, so loadTileImage must come after it.
		releaseScene();
		clearSprites();
		System.gc();
		eventIndex = 0;
		tickCount = 0;
		if (player == null) {
			player = new Actor(0, 0);
			player.camp = 1;
			actors[actorCount++] = player;
			player.init();
			player.direction = 2;
		} else {
			actors[actorCount++] = player;
		}
		// Must be zero before readEntry's data is parsed, because every read below advances it.
		readOffset = 0;
		loadTileImage(tileImageName);
		byte[] data = mainPack.readEntry(mapName);
		// The header is four signed bytes, so any value above 127 reads as negative. Cells are
		// stored row by row with tile and flag interleaved, but the arrays are indexed
		// [column][row].
		mapColumns = data[readOffset++];
		mapRows = data[readOffset++];
		tileWidth = data[readOffset++];
		tileHeight = data[readOffset++];
		mapTiles = new byte[mapColumns][mapRows];
		mapFlags = new byte[mapColumns][mapRows];
		for (int i1 = 0; i1 < mapRows; i1++) {
			for (int i2 = 0; i2 < mapColumns; i2++) {
				mapTiles[i2][i1] = data[readOffset++];
				mapFlags[i2][i1] = data[readOffset++];
			}
		}
		byte eventTotal = data[readOffset++];
		eventNames = new String[eventTotal];
		eventIds = new int[eventTotal];
		for (int i1 = 0; i1 < eventTotal; i1++) {
			// The event id is a big-endian 16-bit value. The high byte keeps its sign and the low
			// byte is masked, so bytes 0x01,0x2C give 300 and a high byte of 0x80 or more gives a
			// negative id.
			int id = data[readOffset++] << 8 | data[readOffset++] & 0xff;
			byte length = data[readOffset++];
			eventIds[i1] = id;
			// The name length is a signed byte. The bytes are decoded with the platform default
			// encoding.
			eventNames[i1] = new String(data, readOffset, length);
			readOffset += length;
		}
		this.tileImageName = tileImageName;
		// If the screen is narrower than one tile, the count stays 0. Otherwise one extra column
		// covers a partly shown tile, so 240 / 16 = 15 becomes 16.
		if (screenWidth / tileWidth == 0) {
			visibleColumns = screenWidth / tileWidth;
		} else {
			visibleColumns = screenWidth / tileWidth + 1;
		}
		if (screenHeight / tileHeight == 0) {
			visibleRows = screenHeight / tileHeight;
		} else {
			visibleRows = screenHeight / tileHeight + 1;
		}
		if (mapBuffer == null) {
			// Each cell is 16 pixels (<< 4), with one spare column and row, and + binds before <<.
			// With 16 visible columns the width is 17 << 4 = 272. Both buffers are created only
			// once, so later maps reuse the first sizes.
			mapBuffer = Image.createImage(visibleColumns + 1 << 4, visibleRows + 1 << 4);
		}
		if (rowBuffer == null) {
			rowBuffer = Image.createImage(visibleColumns + 1 << 4, tileHeight);
		}
		mapGraphics = mapBuffer.getGraphics();
		rowGraphics = rowBuffer.getGraphics();
		// Counts only whole tiles. A 128x64 sheet with 16x16 tiles gives 8 * 4 = 32.
		tileCount = tileImage.getWidth() / tileWidth * (tileImage.getHeight() / tileHeight);
		return true;
	}

	/**
	 * Sets gameState to -127 before anything is released. Loading uses loadStep 3 here, where
	 * initGame uses 5. Level 2 opens pack "/2" and runs its "/1.s".
	 */
	private void loadLevel(int level) {
		gameState = -127;
		releaseScene();
		clearSprites();
		loadingImages = new Image[2];
		for (int i2 = 0; i2 < loadingImages.length; i2++) {
			loadingImages[i2] = loadImage(new StringBuffer().append("/load").append(i2).append(".png").toString());
		}
		loadProgress = 0;
		loadStep = 3;
		openPack(new StringBuffer().append("/").append(level).toString());
		runScript(mainPack, "/1.s");
		System.out.println("xxxxxx");
	}

	/**
	 * Only the first spriteCount slots are cleared. Also drops tileImage, so a new tile image must
	 * be loaded afterwards.
	 */
	public void clearSprites() {
		for (int i1 = 0; i1 < spriteCount; i1++) {
			sprites[i1] = null;
		}
		spriteCount = 0;
		tileImage = null;
		System.gc();
	}

	public static int spriteCount;

	public void loadTileImage(String s) {
		tileImage = loadImage(s);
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
		if (gameState == 5) {
			dismissScreen();
			return;
		}
		keyDown = true;
		// lastKey stores the translated key, but handleKey receives the raw code.
		lastKey = translateKey(keyCode);
		handleKey(keyCode);
	}
}
