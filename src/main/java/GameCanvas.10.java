import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

public class GameCanvas extends Canvas implements Runnable {

public int scrollX;
public String[] promoTexts = {"\u4e0b\u8f7d{\u9752\u86c7\u9189\u7ea2\u5c18}"};
public static Image[] images;
public String statusText;
public String hintText;
private static byte animFrame;
public final byte[] tileData;
public final byte mode2;
public final byte baseAttack;
public final byte attackDelay;
public static Image sharedImage;
public final byte walkDelay;
public final byte extraDelay;
public final byte actionBase;
public int playerIndex;
public boolean boss;
public boolean sound;
public final byte menuCount;
private byte[] scratch;
private RecordStore recordStore;
private final String[] helpTexts;
private final String footer;
private final byte menuX;
private final byte menuY;
private static byte expMultiplier;
private String currentText;
public static int respawnTimer;
private Image cursorImage;
public static boolean paused;
private Image backgroundImage;
private Image frameImage;
private String[] labels;
public byte[] dataBuffer;
public Image bubbleImage;
public final byte viewCols;
public final byte viewRows;
public static Image titleImage;
public static Actor player;
public int tileWidth;
public int tileHeight;
private boolean turnPending;
private boolean pendingAction;
public static int frameCounter3;
public static Stage[] characters = new Stage[7];

// ------------------------------------------------------------
// Actor / AI update
// ------------------------------------------------------------

private void updateActor(Actor actor) {
// Actors with hp below 1 get no tick even before the dead flag is set.
if (actor.dead || !actor.active || actor.hp < 1) {
return;
}
int speed = 2;
// Type 28 never moves. It attacks only while above 1 hp and only when randomInt(17) returns 1.
if (actor.typeId == 28) {
if (actor.hp > 1 && randomInt(17) == 1) {
setAttackAnim(actor);
}
return;
}
if (actor.typeId == 27) {
if (actor.hp > 1 && randomInt(17) == 1) {
setAttackAnim(actor);
} else if (actor.frame < 6 || actor.frame > 8) {
// Type 27 idles for 41 ticks, then runs legs of 61, 121, 16 and 16 ticks before idling again.
switch (actor.state) {
case 0:
setIdleAnim(actor);
actor.counter++;
if (actor.counter > 40) {
setState(actor, 1);
}
break;

case 1:
actor.setAnim(3);
chasePlayer(actor, speed);
actor.counter++;
if (actor.counter > 60) {
setState(actor, 2);
}
break;

case 2:
actor.setAnim(4);
chasePlayer(actor, speed);
actor.counter++;
if (actor.counter > 120) {
setState(actor, 3);
}
break;

case 3:
actor.setAnim(3);
chasePlayer(actor, speed);
actor.counter++;
if (actor.counter > 15) {
setState(actor, 4);
}
break;

case 4:
actor.setAnim(4);
chasePlayer(actor, speed);
actor.counter++;
if (actor.counter > 15) {
setState(actor, 0);
}
break;

default:
break;
}
}
return;
}
int deltaY = Math.abs(actor.y - player.y);
int deltaX = Math.abs(actor.x - player.x);
int tilesY = deltaY / tileWidth;
int tilesX = deltaX / tileHeight;
// State -1 is a start-up wait. The actor stays put until its counter reaches 15, then starts state
// 0 on the same tick.
if (actor.state == -1) {
actor.counter++;
if (actor.counter < 15) {
return;
}
setState(actor, 0);
}
// Frames 6 and up are the attack, hurt and death poses set in this class, so steering is skipped
// while one is showing.
if (actor.frame < 6) {
// nextState 0 checks the vertical tile distance first, 1 the horizontal one first, and 2 runs a
// fixed wander loop.
switch (actor.nextState) {
case 0:
if (!isBlocked(actor)) {

// Turn around and step back
if (turnPending) {
turnPending = false;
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
actor.setAnim(dir);
if (actor.frame != frame) {
actor.setFrame(frame);
}
for (int i = 0; i < 2; i++) {
strikePlayer(actor, speed);
}
actor.nextState = 2;
// After turning, the actor faces the player on its own axis. Nothing changes when it is already
// level with the player on that axis.
if (actor.direction > 2) {
if (actor.x > player.x) {
if (actor.frame != 4) {
actor.setFrame(4);
}
actor.setAnim(1);
} else if (actor.x < player.x) {
if (actor.frame != 3) {
actor.setFrame(3);
}
actor.setAnim(2);
}
} else {
if (actor.y > player.y) {
actor.facing = 1;
actor.setAnim(3);
if (actor.frame != 5) {
actor.setFrame(5);
}
} else if (actor.y < player.y) {
actor.facing = -1;
actor.setAnim(4);
if (actor.frame != 5) {
actor.setFrame(5);
}
}
}
} else if (pendingAction) {
pendingAction = false;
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
} else if (actor.frame >= 6) {
break;
} else if (tilesY <= actor.range && tilesX <= actor.range) {
// Attack only when the boxes overlap and the actor faces the player. Sideways it must be on the
// matching side of the player's offset x. Up or down it also needs the height check and offset x
// values under 10 apart.
if (rectsOverlap(actor.getLeft(), actor.getTop(), actor.getRight(), actor.getBottom(), player.getHitLeft(), player.getHitTop(), player.getHitRight(), player.getHitBottom()) && (actor.direction == 3 && actor.height - actor.halfHeight <= player.height && Math.abs(actor.x + actor.offsetX - player.x - player.offsetX) < 10 || actor.direction == 4 && actor.height + actor.halfHeight >= player.height
&& Math.abs(actor.x + actor.offsetX - player.x - player.offsetX) < 10 || actor.direction == 1 && actor.x + actor.offsetX >= player.x + player.offsetX || actor.direction == 2 && actor.x + actor.offsetX <= player.x + player.offsetX)) {
setAttackAnim(actor);
break;
}
if (tilesY <= actor.range && tilesY >= 0) {
// Same tile row and under 10 pixels apart vertically: only turn sideways toward the player.
// chasePlayer still runs below.
if (tilesY == 0) {
if (Math.abs(actor.y - player.y) < 10) {
if (actor.x + actor.offsetX >= player.x + player.offsetX) {
actor.setAnim(1);
} else {
actor.setAnim(2);
}
}
} else if (actor.y > player.y) {
actor.facing = 1;
actor.setAnim(3);
if (actor.frame != 5) {
actor.setFrame(5);
}
} else if (actor.y < player.y) {
actor.facing = -1;
actor.setAnim(4);
if (actor.frame != 5) {
actor.setFrame(5);
}
}
chasePlayer(actor, speed);
} else if (tilesX <= actor.range && tilesX >= 0) {
if (actor.x > player.x) {
if (actor.frame != 4) {
actor.setFrame(4);
}
actor.setAnim(1);
} else if (actor.x < player.x) {
if (actor.frame != 3) {
actor.setFrame(3);
}
actor.setAnim(2);
}
}
break;
} else {
// Player out of range: idle for 11 ticks, then animations 3, 4, 1 and 2 for 16 ticks each.
switch (actor.state) {
case 0:
setIdleAnim(actor);
actor.counter++;
if (actor.counter > 10) {
setState(actor, 1);
}
break;

case 1:
actor.setAnim(3);
chasePlayer(actor, speed);
actor.counter++;
if (actor.counter > 15) {
setState(actor, 2);
}
break;

case 2:
actor.setAnim(4);
chasePlayer(actor, speed);
actor.counter++;
if (actor.counter > 15) {
setState(actor, 3);
}
break;

case 3:
actor.setAnim(1);
chasePlayer(actor, speed);
actor.counter++;
if (actor.counter > 15) {
setState(actor, 4);
}
break;

case 4:
actor.setAnim(2);
chasePlayer(actor, speed);
actor.counter++;
if (actor.counter > 15) {
setState(actor, 0);
}
break;

default:
break;
}
}
break;
case 1:

if (!isBlocked(actor)) {

// Turn around and step back
if (turnPending) {
turnPending = false;
int dirs = 0;
int frame = 0;
switch (actor.direction) {
case 1:
frame = 3;
dirs = 2;
break;

case 2:
frame = 4;
dirs = 1;
break;

case 3:
frame = 5;
actor.facing = 1;
dirs = 4;
break;

case 4:
frame = 5;
actor.facing = -1;
dirs = 3;
break;

default:
break;
}
actor.setAnim(dirs);
if (actor.frame != frame) {
actor.setFrame(frame);
}
for (int i = 0; i < 2; i++) {
strikePlayer(actor, speed);
}
actor.nextState = 2;
if (actor.direction > 2) {
if (actor.x > player.x) {
actor.setAnim(1);
chasePlayer(actor, speed);
} else if (actor.x < player.x) {
actor.setAnim(2);
chasePlayer(actor, speed);
}
} else {
if (actor.y > player.y) {
actor.facing = 1;
actor.setAnim(3);
chasePlayer(actor, speed);
} else if (actor.y < player.y) {
actor.facing = -1;
actor.setAnim(4);
chasePlayer(actor, speed);
}
}
} else if (pendingAction) {
pendingAction = false;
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
} else if (actor.frame >= 6) {
break;
} else if (tilesY <= actor.range && tilesX <= actor.range) {
if (rectsOverlap(actor.getLeft(), actor.getTop(), actor.getRight(), actor.getBottom(), player.getHitLeft(), player.getHitTop(), player.getHitRight(), player.getHitBottom()) && (actor.direction == 3 && actor.height - actor.halfHeight <= player.height && Math.abs(actor.x + actor.offsetX - player.x - player.offsetX) < 10 || actor.direction == 4 && actor.height + actor.halfHeight >= player.height
&& Math.abs(actor.x + actor.offsetX - player.x - player.offsetX) < 10 || actor.direction == 1 && actor.x + actor.offsetX >= player.x + player.offsetX || actor.direction == 2 && actor.x + actor.offsetX <= player.x + player.offsetX)) {
setAttackAnim(actor);
break;
}
if (tilesX <= actor.range && tilesX >= 0) {
if (tilesX == 0) {
if (Math.abs(actor.y - player.y) < 10) {
if (actor.x + actor.offsetX >= player.x + player.offsetX) {
actor.setAnim(1);
break;
}
actor.setAnim(2);
break;
} else if (actor.y > player.y) {
actor.facing = -1;
actor.setAnim(3);
chasePlayer(actor, speed);
} else if (actor.y < player.y) {
actor.facing = 1;
actor.setAnim(4);
chasePlayer(actor, speed);
}
} else if (actor.x > player.x) {
actor.setAnim(1);
chasePlayer(actor, speed);
} else if (actor.x < player.x) {
actor.setAnim(2);
chasePlayer(actor, speed);
}
} else if (tilesY <= actor.range && tilesY >= 0) {
if (actor.y > player.y) {
actor.facing = -1;
actor.setAnim(3);
chasePlayer(actor, speed);
} else if (actor.y < player.y) {
actor.facing = 1;
actor.setAnim(4);
chasePlayer(actor, speed);
}
}

break;
} else {
switch (actor.state) {
case 0:
setIdleAnim(actor);
actor.counter++;
if (actor.counter > 10) {
setState(actor, 1);
}
break;

case 1:
actor.setAnim(3);
chasePlayer(actor, speed);
actor.counter++;
if (actor.counter > 15) {
setState(actor, 2);
}
break;
case 2:
actor.setAnim(4);
chasePlayer(actor, speed);
actor.counter++;
if (actor.counter > 15) {
setState(actor, 3);
}
break;
case 3:
actor.setAnim(1);
chasePlayer(actor, speed);
actor.counter++;
if (actor.counter > 15) {
setState(actor, 4);
}
break;
case 4:
actor.setAnim(2);
chasePlayer(actor, speed);
actor.counter++;
if (actor.counter > 15) {
setState(actor, 0);
}
break;

default:
break;
}
}
break;
case 2:
switch (actor.state) {
case 0:
setIdleAnim(actor);
actor.counter++;
if (actor.counter > 10) {
setState(actor, 1);
}
break;

case 1:
actor.setAnim(3);
chasePlayer(actor, speed);
actor.counter++;
if (actor.counter > 15) {
setState(actor, 2);
}
break;
case 2:
actor.setAnim(4);
chasePlayer(actor, speed);
actor.counter++;
if (actor.counter > 15) {
setState(actor, 3);
}
break;
case 3:
actor.setAnim(1);
chasePlayer(actor, speed);
actor.counter++;
if (actor.counter > 15) {
setState(actor, 4);
}
break;
case 4:
actor.setAnim(2);
chasePlayer(actor, speed);
actor.counter++;
if (actor.counter > 15) {
setState(actor, 5);
}
break;
// After the loop the next behaviour comes from frameCounter3 % 2, which is 0 or 1 while that
// counter is not negative. State 5 was entered through setState, so the counter is already 0.
case 5:
actor.state = 0;
actor.nextState = frameCounter3 % 2;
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
int index = 0;
switch (actor.direction) {
case 1: // Left
index = 1;
break;
case 2: // Right
index = 0;
break;
case 3: // Up
index = 2;
actor.facing = -1;
break;
case 4: // Down
index = 2;
actor.facing = 1;
break;
default:
break;
}
if (actor.frame != index) {
actor.setFrame(index);
}
}

/**
 * Shows the walk frame for the current direction. If isBlocked reports false the actor turns to
 * the opposite direction; otherwise strikePlayer gets chaseMode unchanged.
 */
private void chasePlayer(Actor actor, int chaseMode) {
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
if (actor.frame != frame) {
actor.setFrame(frame);
}

// Cannot go on: reverse direction
if (!isBlocked(actor)) {
int anim = 0;
int frm = 0;
switch (actor.direction) {
case 1: // Left
frm = 3;
anim = 2;
break;
case 2: // Right
frm = 4;
anim = 1;
break;
case 3: // Up
frm = 5;
actor.facing = 1;
anim = 4;
break;
case 4: // Down
frm = 5;
actor.facing = -1;
anim = 3;
break;
default:
break;
}
actor.setAnim(anim);
if (actor.frame != frm) {
actor.setFrame(frm);
}

} else {

strikePlayer(actor, chaseMode);
}
}

private void setAttackAnim(Actor actor) {
int frame = 0;
// Type 25 has a second attack set, frames 9 to 11, picked when randomInt(2) returns 1.
if (actor.typeId == 25) {
int i = randomInt(2);
if (i == 1) {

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
if (actor.frame != frame) {
actor.setFrame(frame);
}
}

/**
 * Type 25 hurt frames are 12 to 14. Other types use 9 to 11, the same frames as type 25's second
 * attack.
 */
public static void setHurtAnim(Actor actor) {
int frame = 0;
if (actor.typeId == 25) {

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
if (actor.frame != frame) {
actor.setFrame(frame);
}
}

public static void resolveHit(Actor actor) {
int bonus;
bonus = 0;
// cellCount 11 grants a one-off bonus and is reset. The bonus is 10 while paused or 1 otherwise,
// plus half the player's defense rounded down; defense 7 unpaused gives 1 + 3 = 4.
if (actor.cellCount == 11) {
bonus = paused ? 10 : 1;
bonus += player.defense / 2;
actor.cellCount = 0;
}
// Damage is player attack minus armor plus bonus; attack 12, armor 5 and bonus 4 deal 11.
actor.damage = player.attack - actor.armor;
actor.damage = actor.damage + bonus;
actor.hp -= actor.damage;
// cooldown is set on every hit, fatal or not.
actor.cooldown = 20;
if (actor.hp > 0) {
setHurtAnim(actor);
} else {

int frame = 0;
// A kill turns a running respawnTimer into -1; zero or negative values stay as they are.
if (respawnTimer > 0) {
respawnTimer = -1;
}

if (actor.typeId == 25) {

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
if (actor.frame != frame) {
actor.setFrame(frame);
}
// Experience reward for the kill
int exp = actor.attack * 2;
exp += (actor.level - player.level) * 50;
exp += actor.level > 8 ? 200 : 10;
if (exp <= 0) {
exp = 20;
}
exp = exp * (expMultiplier + 1);
Actor actor2 = player;
actor2.counter += exp;
// Gold is 1 by default. Type 21 gives 5, type 23 gives 5 only when characters[2].kind is 5, type
// 25 gives 50 and type 26 gives 100.
int gold = 1;
if (actor.typeId == 21) {
gold = 5;
}
if (actor.typeId == 23 && characters[2].kind == 5) {
gold = 5;
} else if (actor.typeId == 25) {
gold = 50;
} else if (actor.typeId == 26) {
gold = 100;
}
Actor actor3 = player;
actor3.gold += gold;
int i = 0;
// At level 51 or above no level-up pose is shown and a different message is set. The reward
// message is set last in both cases.
if (tryLevelUp(player.level)) {
if (player.level < 51) {

int levelFlag = 1;
int index = 0;
switch (player.direction) {
case 1: // Left
index = 16;
break;
case 2: // Right
index = 15;
break;
case 3: // Up
index = 17;
player.facing = -1;
break;
case 4: // Down
index = 17;
player.facing = 1;
break;
default:
break;
}
player.setFrame(index);

setStage(new StringBuffer().append("\u5347\u7ea7\u4e3a").append(player.level).toString());
} else {
setSection("\u5df2\u662f\u6700\u9ad8\u7b49\u7ea7");
}
}

setSection(new StringBuffer().append("\u83b7\u5f97").append(exp).append("\u7ecf\u9a8c ").append(gold)
.append("\u5143\u795e").toString());
}
}

/**
 * Every state change restarts the counter, so each state's tick limit counts from its entry.
 */
private void setState(Actor actor, int state) {
actor.state = state;
actor.counter = 0;
}

}
