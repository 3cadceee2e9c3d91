import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A loot drop (kind >= 0, the item id, 0 for gold) that the hero picks up, or a hero spell
 * (kind < 0) that flies to the locked target and hits it. World coordinates.
 */
public class Effect {
    /** Frames a loot drop waits to be picked up. */
    private static final int LIFETIME = 200;
    private static final int SPELL_SPEED = 8;

    public int layer;
    public boolean expired;
    private final Image image;
    private int x, y, vy, arg, age;

    public Effect(Image image, int x, int y, int vy, int kind, int arg) {
        this.image = image;
        this.x = x;
        this.y = y;
        this.vy = vy;
        this.layer = kind;
        this.arg = arg;
    }

    /** Loot goes to the hero on touch; a spell homes in on the actor and hits it on contact. */
    public void applyTo(Actor a) {
        if (expired || a == null) {
            return;
        }
        if (layer >= 0) {
            if (a.contains(x, y) || a.contains(x + 8, y + 8)) {
                GameCanvas.grantItem((byte) layer);
                expired = true;
            }
            return;
        }
        int tx = a.x + a.hitOffsetX + a.hitWidth / 2;
        int ty = a.y + a.hitOffsetY + a.hitHeight / 2;
        x += Math.max(-SPELL_SPEED, Math.min(SPELL_SPEED, tx - x));
        y += Math.max(-SPELL_SPEED, Math.min(SPELL_SPEED, ty - y));
        if (a.contains(x, y)) {
            a.spellHit = 11;
            GameCanvas.resolveHit(a);
            expired = true;
        }
    }

    public void update() {
        y += vy;
        if (++age > LIFETIME) {
            expired = true;
        }
    }

    public void draw(Graphics g, int camX, int camY) {
        if (image != null) {
            g.drawImage(image, x + camX, y + camY, Graphics.HCENTER | Graphics.VCENTER);
        } else {
            g.setColor(layer >= 0 ? 0xffd020 : 0x60c0ff);
            g.fillRect(x + camX - 3, y + camY - 3, 6, 6);
        }
    }
}
