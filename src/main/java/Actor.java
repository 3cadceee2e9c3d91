import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * One figure on the map: the hero (type 0, slot 0), townspeople and props (1..19) and enemies
 * (20 and up). World coordinates; the screen position is the world position plus the camera.
 */
public class Actor {
    public int type;
    public int id;
    public int camp;
    public boolean active;
    public boolean removed;
    public boolean hidden;
    public int behaviour;
    public int range;
    public int aiState;
    public int aiCounter;
    public int eventId = -1;
    public int idleTimer;
    public int hurtTimer;
    public int attackTimer;
    public int spellHit;
    public boolean finished;

    public int hp, maxHp, mp, maxMp;
    public int attack, defense;
    public int strength, agility, vitality, intellect, spirit;
    public int level = 1;
    public int exp;
    public int nextLevelExp;
    public int gold;
    public int soul;
    public int statPoints;
    public int skillCount;
    public int guardBuff;
    public int wildBuff;
    public int lastDamage;
    public int nameId;
    public int effectArg;

    public int x, y;
    public int screenX, screenY;
    public int width = 16, height = 24;
    public int centerX;
    public int hitOffsetX, hitOffsetY, hitWidth = 16, hitHeight = 16;
    public int hitX, hitY, hitW, hitH;

    /** 1 up, 2 down, 3 left, 4 right. */
    public byte direction = 2;
    /** -1 left, +1 right. */
    public int facing = 1;
    public int action;
    public int actionFrame;
    public boolean restartAnimation;
    public boolean animDone;
    public boolean collided;
    public boolean arrived;
    public Image spriteSheet;

    /** Frames in each pose but those poseFrames() lists. */
    private static final int POSE_FRAMES = 8;

    public Actor(int type, int id) {
        this.type = type;
        this.id = id;
        hitOffsetY = height - hitHeight;
        if (type >= 20) {
            level = type - 19;
            maxHp = type == 23 ? 500 : 60 + 20 * (type - 20);
            attack = 8 + 2 * (type - 20);
            defense = 2 + (type - 20);
            range = 6;
            // actorNames names its entries 20 to 23
            nameId = 20 + type % 4;
        } else {
            maxHp = 100;
        }
        hp = maxHp;
    }

    /** The hero's start values: in play, level 1. */
    public void init() {
        active = true;
        level = 1;
        hp = maxHp = 100;
        mp = maxMp = 50;
        attack = 10;
        defense = 5;
        strength = agility = vitality = intellect = spirit = 5;
        skillCount = 1;
    }

    public void addPoints(int n) {
        statPoints += n;
    }

    public void setDirection(int d) {
        direction = (byte) d;
        if (d == 3) {
            facing = -1;
        } else if (d == 4) {
            facing = 1;
        }
    }

    /** The opposite of d: up and down, left and right swap. */
    public void flipDirection(int d) {
        direction = (byte) (d == 1 ? 2 : d == 2 ? 1 : d == 3 ? 4 : 3);
    }

    public void setAnimation(int pose) {
        action = pose;
        actionFrame = 0;
        attackTimer = 0;
        animDone = false;
    }

    /** Hero world step of 3 px in the hero's own direction code: 1 down, 2 up, 3 right, 4 left. */
    public void move(int d) {
        switch (d) {
            case 1: y += 3; break;
            case 2: y -= 3; break;
            case 3: x += 3; break;
            case 4: x -= 3; break;
        }
    }

    /** Moves world and screen position together while the screen box stays in the rectangle. */
    public void moveInBounds(int d, int minX, int minY, int maxX, int maxY, int amount) {
        int dx = d == 3 ? amount : d == 4 ? -amount : 0;
        int dy = d == 1 ? amount : d == 2 ? -amount : 0;
        if (screenX + dx >= minX && screenX + dx + width <= maxX && screenY + dy >= minY && screenY + dy + height <= maxY) {
            x += dx;
            y += dy;
            screenX += dx;
            screenY += dy;
        }
    }

    public void resetScreenPosition() {
        x = y = screenX = screenY = 0;
    }

    /** A world point inside the body box. */
    public boolean contains(int px, int py) {
        return px >= x + hitOffsetX && px < x + hitOffsetX + hitWidth && py >= y + hitOffsetY && py < y + hitOffsetY + hitHeight;
    }

    /** The body box on screen: left, top, width and height. */
    public int getX() {
        return x + hitOffsetX + GameCanvas.cameraX;
    }

    public int getY() {
        return y + hitOffsetY + GameCanvas.cameraY;
    }

    public int getW() {
        return hitWidth;
    }

    public int getH() {
        return hitHeight;
    }

    /** The attack box of the current pose: the body box moved one body length the way it faces. */
    public int getHitX() {
        return getX() + (direction == 3 ? -hitWidth : direction == 4 ? hitWidth : 0);
    }

    public int getHitY() {
        return getY() + (direction == 1 ? -hitHeight : direction == 2 ? hitHeight : 0);
    }

    public int getHitW() {
        return hitWidth;
    }

    public int getHitH() {
        return hitHeight;
    }

    /** One frame: the pose advances, timers count. */
    public void update() {
        attackTimer++;
        if (restartAnimation) {
            restartAnimation = false;
            actionFrame = 0;
        } else if (++actionFrame >= poseFrames()) {
            actionFrame = 0;
            animDone = true;
        }
        if (hurtTimer > 0) {
            hurtTimer--;
        }
        centerX = getX() + hitWidth / 2;
    }

    /**
     * Frames of the poses whose frames the code reads. The hero's pose 10 steps on frames 8 to 17
     * and after 20; the dash 24-26 steps before frame 10. An enemy's attack (6-8, and 9-11 of type
     * 25) hits from its fourth frame on. Five frames, an odd number, end it between two of the
     * AI's ticks (every second frame), so the enemy stands for a frame before it attacks again,
     * and the hero's blow, which lands only on an enemy below pose 6, can land.
     */
    private int poseFrames() {
        if (type == 0) {
            return action == 10 ? 22 : action >= 24 && action <= 26 ? 10 : POSE_FRAMES;
        }
        return type >= 20 && action >= 6 && action <= (type == 25 ? 11 : 8) ? 5 : POSE_FRAMES;
    }

    public void draw(Graphics g, int camX, int camY) {
        if (spriteSheet != null) {
            g.drawImage(spriteSheet, x + camX, y + camY, Graphics.TOP | Graphics.LEFT);
            return;
        }
        g.setColor(type == 0 ? 0x3060ff : type < 20 ? 0x30c030 : 0xe03030);
        g.fillRect(x + camX, y + camY, width, height);
    }
}
