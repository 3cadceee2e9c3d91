import java.io.DataInputStream;
import java.io.IOException;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A frame-table animation: for each animation a list of steps, each a frame id and the extra
 * ticks it is held. Frames are the square cells of a sheet laid out left to right.
 */
public class Actor2 {
    public int animation;
    public int step;
    public int frame;
    public boolean finished;
    public short[][] frameTable = {{0, 0}};
    public int[] stepCount = {1};

    /**
     * Reads the tables: a byte with the number of animations, then for each a byte with its step
     * count and two shorts a step. A missing or short stream keeps one still frame.
     */
    public void load(DataInputStream in) {
        if (in == null) {
            return;
        }
        try {
            int count = in.readByte();
            short[][] table = new short[count][];
            int[] steps = new int[count];
            for (int a = 0; a < count; a++) {
                steps[a] = in.readByte();
                table[a] = new short[steps[a] * 2];
                for (int i = 0; i < table[a].length; i++) {
                    table[a][i] = in.readShort();
                }
            }
            in.close();
            frameTable = table;
            stepCount = steps;
        } catch (IOException e) {
        }
    }

    public void drawFrame(Graphics g, Image sheet, int x, int y, int frameId, int mode) {
        if (sheet == null) {
            return;
        }
        int size = sheet.getHeight();
        int cells = Math.max(1, sheet.getWidth() / size);
        g.drawRegion(sheet, frameId % cells * size, 0, size, size, 0, x, y, Graphics.TOP | Graphics.LEFT);
    }
}
