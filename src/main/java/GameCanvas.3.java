import java.util.Calendar;
import java.util.Vector;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;

public class GameCanvas extends Canvas implements Runnable {
   public String statusText;
   public String[] downloadTexts = {"\u4e0b\u8f7d{\u9752\u86c7\u9189\u7ea2\u5c18}"};
   public static Image[] images;
   public String statusText2;
   private static byte phase;
   public final byte[] tileData;
   private boolean autoSaveDone;
   public final byte kind;
   public static Image background2;
   public final byte mode2;
   public final byte cellSize;
   public final byte tileSize;
   public boolean enabled;
   public Calendar clock;
   public String[] labels;
   private RecordStore saveStore;
   private RecordStore configStore;
   private RecordStore recordStore;
   private final String[] helpTexts;
   private final String footer;
   private final byte actionCode;
   private final byte extraByte;
   private String currentText;
   private Actor2 dataReader;
   private long lastTick;
   private Image[] drawImages;
   public Player midiPlayer;
   public Graphics bufferGraphics;
   public static String headerText = "";
   private static int headerTicks;
   private static int headerStartFrame;
   private static int headerOffset;
   public static String bannerText = "";
   private static int bannerTicks;
   private static int activeCount;
   private static int bannerOffset;
   public static String[] sprNames;
   public static String[] sprValues;
   public static byte screenState;
   public boolean finished;
   public static DialogLoader dialogLoader;
   public static DialogLoader assetLoader;
   public static int frameCounter;
   public Image splashImage;
   public static Image[] frameImages;
   public static Image[] frameImages2;
   public static Image[] cgImages;
   public static Image mapImage;
   public static Image mountainImage;
   public static int musicOn;
   public static byte[] sprData;
   public static Actor player;
   public static int actorCount;
   public static Actor[] actors = new Actor[30];
   public static int loadStep;
   public int menuCursor;
   public int keyCode;
   public static int keyLayout;
   public static final byte[] keyCodes = {1, 6, 2, 5, 20, 22, 21};
   public static final byte[] keyMap = {-1, -2, -3, -4, -5, -6, -7};
   public int refreshFlag;
   public static int gameState;
   private String[] scriptLines;
   private int sceneLoops;
   private int scriptPos;
   public static Stage[] characters = new Stage[7];
   private int cursorX;
   private int cursorY;
   private Image[] tempFrames;
   public static int lineCount;
   public boolean battleActive;
   public byte queueSize;
   public int[] queueKinds;
   public int[] moveDeltaY;
   public int[] moveSpeeds;
   public int[] moveDeltaX;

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
      headerStartFrame = frameCounter;
      headerOffset = 0;
   }

   private static void setBannerText(String text) {
      bannerText = text;
      bannerTicks = 0;
      // activeCount is shared with finishAndWait, which stores the queue size in it.
      activeCount = frameCounter;
      bannerOffset = 0;
   }

   protected void showNotify() {
      // Music is only touched from screenState 2 upward.
      if (screenState >= 2) {
         this.playMusic(1);
      }
      this.refreshFlag = 1;
   }

   protected void hideNotify() {
      if (screenState >= 2) {
         this.stopMusic();
      }
      this.refreshFlag = 1;
      // Sending a release for the last key stops it staying held while the canvas is hidden.
      keyReleased(this.keyCode);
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
      // Falls back to assetLoader when dialogLoader is absent or returns null.
      if (text == null) {
         text = assetLoader.loadText(path);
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
      loadStep = 0;
      this.splashImage = null;
      // Old frame references are released and the collector runs before new images are allocated.
      // mapImage and mountainImage are loaded once and kept across reloads.
      System.gc();
      frameImages = new Image[6];
      for (int i = 0; i < frameImages.length; i++) {
         frameImages[i] = loadImage("/m" + i + ".png");
      }
      frameImages2 = new Image[1];
      for (int i = 0; i < frameImages2.length; i++) {
         frameImages2[i] = loadImage("/mian" + i + ".png");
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

   private int resolveVariableMode() {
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
               this.reloadPack(this.getArg(scriptString, 1));
               break;
            case '1':
               this.loadScript(dialogLoader, this.getArg(scriptString, 1));
               break;
            case '2':
               this.loadBackdrop(this.getArg(scriptString, 1));
               break;
            case '3':
               this.loadLevel(this.getArg(scriptString, 1), this.getArg(scriptString, 2));
               break;
            case '4':
               this.spawnEffect(this.getIntArg(scriptString, 1), this.getIntArg(scriptString, 2), this.getIntArg(scriptString, 3), this.getIntArg(scriptString, 4),
                       this.getIntArg(scriptString, 5), this.getIntArg(scriptString, 6), this.getIntArg(scriptString, 7));
               break;
            case '5':
               player.setDirection(parseDirection(this.getArg(scriptString, 1).toLowerCase()));
               break;
            case '6':
               this.setActorDirection(this.getIntArg(scriptString, 1), this.getArg(scriptString, 2));
               break;
            case '7':
               this.waitForInput();
               break;
            case '8':
               this.moveActor(this.getIntArg(scriptString, 1), this.getIntArg(scriptString, 2));
               break;
            case '9':
               this.showInfoDialog(this.getArg(scriptString, 1), this.getArg(scriptString, 2), this.getIntArg(scriptString, 3));
               break;
            case ':':
               // The form is ":name=value" or ":name=a op b", so ":hp=hp-5" stores hp minus 5. The
               // target must already be declared with '?', because an unknown name gives index -1.
               String[] arrays = new String[]{"+", "-", "*", "/", "%"};
               String string = scriptString.substring(1, scriptString.length());
               int i = this.findVariable(getToken(string, 1, "=").trim());
               int i2 = string.indexOf('=');
               int i3 = 0;
               int i4 = -1;

               // The operator is the first list entry found anywhere in the text, not the leftmost
               // one, and only one operator is evaluated. A leading minus on the right side is
               // taken as the operator and leaves an empty left operand, so negative literals
               // cannot be written here.
               for (int i5 = 0; i5 < arrays.length; i5++) {
                  i3 = string.indexOf(arrays[i5]);
                  if (i3 >= 0) {
                     i4 = i5;
                     break;
                  }
               }

               if (i4 >= 0) {
                  String string1 = string.substring(i2 + 1, i3).trim();
                  String string2 = string.substring(i3 + 1, string.length()).trim();
                  int i6 = 0;
                  int i7 = 0;
                  int i8 = this.getVariableValue(string1);
                  // getVariableValue answers -1 for unknown names, so a variable whose value is -1
                  // is also parsed as a literal.
                  if (i8 == -1) {
                     i8 = parseInt(string1);
                  }

                  int i9 = this.getVariableValue(string2);
                  if (i9 == -1) {
                     i9 = parseInt(string2);
                  }

                  int i10 = 0;
                  switch (i4) {
                     case 0:
                        i10 = i8 + i9;
                        break;
                     case 1:
                        i10 = i8 - i9;
                        break;
                     case 2:
                        i10 = i8 * i9;
                        break;
                     case 3:
                        // Division or remainder by zero leaves the target at 0.
                        if (i9 != 0) {
                           i10 = i8 / i9;
                        } else {
                           System.out.println("cmd error!");
                        }
                        break;
                     case 4:
                        if (i9 != 0) {
                           i10 = i8 % i9;
                        } else {
                           System.out.println("cmd error!");
                        }
                  }

                  characters[i].value = i10;
               } else {
                  String string1 = string.substring(i2 + 1, string.length()).trim();
                  if (this.findVariable(string1) >= 0) {
                     characters[i].value = this.getVariableValue(string1);
                  } else {
                     characters[i].value = parseInt(string1);
                  }
               }
               break;
            case ';':
               if (!this.evaluateLogic(this.getArg(scriptString, 1))) {
                  // When the condition is false, scriptPos moves forward until it rests on the
                  // line "<". runScript then steps past it, so execution resumes after the block.
                  // With no "<" the script runs to its end.
                  for (int j = this.scriptPos; j < this.sceneLoops && this.scriptLines[j].compareTo("<") != 0; this.scriptPos++) {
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
               this.onPress(this.getIntArg(scriptString, 1), this.getIntArg(scriptString, 2));
               break;
            case 'A':
               this.setBackground(this.getIntArg(scriptString, 1), this.getIntArg(scriptString, 2));
               break;
            case 'C':
               this.showPopup(this.getArg(scriptString, 1), this.getIntArg(scriptString, 2));
               break;
            case 'F':
               this.setTimer(this.getIntArg(scriptString, 1), this.getIntArg(scriptString, 2), this.getIntArg(scriptString, 3));
               break;
            case 'H':
               this.switchScreen(this.getIntArg(scriptString, 1));
               break;
            case 'J':
               this.enqueue(this.getIntArg(scriptString, 1), this.getIntArg(scriptString, 2), this.getIntArg(scriptString, 3), this.getIntArg(scriptString, 4));
               break;
            case 'K':
               this.finishAndWait();
               break;
            case 'L':
               this.setMuted(this.getIntArg(scriptString, 1));
         }
      }

   }

   private void enqueue(int i, int i1, int i2, int i3) {
      // queueSize is a byte, and the arrays must already have room. Each call adds one entry at
      // the new last index.
      this.queueSize++;
      this.queueKinds[this.queueSize - 1] = i;
      this.moveDeltaY[this.queueSize - 1] = i1;
      this.moveSpeeds[this.queueSize - 1] = i2;
      this.moveDeltaX[this.queueSize - 1] = i3;
   }

   private void finishAndWait() {
      activeCount = this.queueSize;
      this.finished = true;
      this.battleActive = true;
      screenState = -30;
      this.setMenuState(4);
   }

   private void setActorDirection(int i, String direction) {
      // findActor returns null for an unknown or negative id, so the actor must exist. Left sets
      // speed -1; the other directions set 1.
      findActor(i).direction = (byte) parseDirection(direction);
      switch (findActor(i).direction) {
         case 1:
            findActor(i).speed = 1;
            findActor(i).setAnimation(1);
            break;
         case 2:
            findActor(i).speed = 1;
            findActor(i).setAnimation(0);
            break;
         case 3:
            findActor(i).speed = -1;
            findActor(i).setAnimation(2);
            break;
         case 4:
            findActor(i).speed = 1;
            findActor(i).setAnimation(2);
            break;
         default:
            break;
      }


   }

   public int findVariable(String ns) {
      for (int i = 0; i < this.cursorY; i++) {
         if (characters[i].name.toLowerCase().toString()
               .compareTo(ns.toLowerCase()) == 0) {
            return i;
         }
      }
      return -1;
   }

   public boolean evaluateCondition(String cmd) {
      String oprend1 = "";
      String oprend2 = "";
      int pos = 0; // 操作符位置
      // 操作符
      String[] oprarors = {"<", "=", ">", "!", "]", "[" };
      int i = 0;
      boolean ret = true;
      // 解析条件式
      pos = -1;
      i = 0;
      // 查找表达式中的操作符
      for (; i < oprarors.length; i++) {
         // 查找操作符的位置
         pos = cmd.indexOf(oprarors[i]);
         if (pos >= 0) { // 找到操作符
            break;
         }
      }
      // 没找到操作符
      if (pos == -1) {
         return false;
      }
      oprend1 = cmd.substring(0, pos);
      oprend2 = cmd.substring(pos + 1, cmd.length());
      // Only the right operand falls back to a literal; an unknown left name reads as -1.
      int op1 = this.getVariableValue(oprend1);
      int op2 = this.getVariableValue(oprend2);
      if (this.getVariableValue(oprend2) == -1) {
         op2 = parseInt(oprend2);
      }
      // 判断表达式结果
      switch (i) {
         case 0:
            ret = op1 < op2;
            break;
         case 1:
            ret = op1 == op2;
            break;
         case 2:
            ret = op1 > op2;
            break;
         case 3:
            ret = op1 != op2;
            break;
         case 4:
            ret = op1 >= op2;
            break;
         case 5:
            ret = op1 <= op2;
      }
      return ret;
   }

   public boolean evaluateLogic(String logstr) {
      String[] astring = new String[] {"&&", "||"};
      int pos = -1;
      int i = -1;
      for (int j = 0; j < astring.length; j++) {
         pos = logstr.indexOf(astring[j]);
         if (pos >= 0) {
            i = j;
            break;
         }
      }

      if (i >= 0) {
         // The character just before the operator is dropped, so a condition is written with one
         // space before && or ||, as in "gold]100 && day<3". Only one operator per line is
         // handled, and && is looked for first.
         String s1 = logstr.substring(0, pos - 1).trim();
         String s2 = logstr.substring((pos + 2), logstr.length()).trim();
         return i == 0 ? (this.evaluateCondition(s1)
               && this.evaluateCondition(s2))
               : (this.evaluateCondition(s1) || this.evaluateCondition(s2));
      } else {
         return this.evaluateCondition(logstr);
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
      for (int i = 0; i < this.cursorY; i++) {
         if (characters[i].name.toLowerCase().compareTo(name.toLowerCase()) == 0) {
            return characters[i].value;
         }
      }
      return -1;
   }

   public static int parseInt(String str) {
      return Integer.valueOf(str).intValue();
   }

   public String getArg(String str, int paraIndex) {
      // Arguments follow the command character and are 1-based. getArg("3town,north", 2) gives
      // "north". Null comes back when nothing follows the command character.
      String ls = new String(str.substring(1, str.length()).trim());
      String cvtstr = null;
      if (ls.length() > 0) {
         // The appended comma terminates the last argument.
         cvtstr = getToken(ls + ",", paraIndex, ",");
      }
      return cvtstr;
   }

   public int getIntArg(String cmd, int index) {
      String getstr = this.getArg(cmd, index).trim();
      // The token is trimmed for the variable lookup but parsed untrimmed, so numeric arguments
      // must have no spaces around commas.
      return this.findVariable(getstr) >= 0 ? this
            .getVariableValue(getstr) : parseInt(this.getArg(cmd, index));
   }

   public static String getToken(String str, int paraIndex, String delim) {
      int start = findTokenStart(str, paraIndex, delim);
      int end = findTokenEnd(str, paraIndex, delim);
      String cvtstr = new String(str.substring(start, end));
      return cvtstr;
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
         if (this.scriptPos < this.sceneLoops) {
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
         if (actors[i].id == id) {
            return actors[i];
         }
      }
      return null;
   }

   public void addVariable(String var_name, int value) {
      Stage new_char = new Stage();
      new_char.name = var_name;
      new_char.value = value;
      // characters holds 7 entries. cursorX and cursorY move together, and lookups only search the
      // first cursorY entries. A duplicate name is stored, but lookups return the first one.
      characters[this.cursorX++] = new_char;
      this.cursorY++;
   }

   public void clearScript() {
      for (int i = 0; i < this.sceneLoops; i++) {
         // Lines are nulled so the old script text can be collected.
         this.scriptLines[i] = null;
      }
      this.scriptPos = 0;
      this.sceneLoops = 0;
   }

   // Loads a script by name, falling back to the asset loader, and splits it into lines.
   private boolean loadScript(DialogLoader loader, String scriptName) {
      if (scriptName != null && scriptName.trim().length() > 0) {
         // If the given loader lacks the resource, the asset loader is used instead.
         if (loader.findResource(scriptName) < 0) {
            loader = assetLoader;
         }
         // The extra '\r' ends the final line. start stays on the '\r', which trim removes along
         // with the '\n' of a "\r\n" pair. Blank lines are dropped, so scriptLines needs room for
         // every non-blank line.
         String text = loader.loadText(scriptName) + '\r';
         int unused = 0;
         int start = 0;
         this.clearScript();
         for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) == '\r') {
               String line = new String(text.substring(start, i).trim());
               start = i;
               if (line.trim().length() > 0) {
                  this.scriptLines[this.sceneLoops++] = line;
               }
            }
         }
         gameState = 3;
         return true;
      }
      return false;
   }

   public void jumpToLabel(String labelName) {
      for (int i = 0; i < this.sceneLoops; i++) {
         if (this.scriptLines[i].toLowerCase().compareTo(labelName.toLowerCase() + ":") == 0) {
            // The label line becomes current and runScript then advances past it. An unknown label
            // leaves scriptPos unchanged, so execution simply continues.
            this.scriptPos = i;
            return;
         }
      }
   }
}
