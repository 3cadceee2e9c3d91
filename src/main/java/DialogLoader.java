import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A pack of scripts and maps: a folder of the JAR, so entry "/x.s" of pack "/co" is the resource
 * "/co/x.s".
 */
public class DialogLoader {
    private final String path;

    public DialogLoader(String path) {
        this.path = path;
    }

    /** Nothing to open: a folder pack reads each entry when it is asked for. */
    public void open() {
    }

    /** The entry's bytes, or null when the pack has no such entry. */
    public byte[] readEntry(String name) {
        InputStream in = getClass().getResourceAsStream(path + name);
        if (in == null) {
            return null;
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            in.close();
            return out.toByteArray();
        } catch (IOException e) {
            return null;
        }
    }

    public byte[] loadBytes(String name) {
        return readEntry(name);
    }

    /** The entry as UTF-8 text without a byte-order mark, or null when it is absent. */
    public String loadText(String name) {
        byte[] data = readEntry(name);
        if (data == null) {
            return null;
        }
        try {
            String text = new String(data, "UTF-8");
            return text.length() > 0 && text.charAt(0) == '\uFEFF' ? text.substring(1) : text;
        } catch (IOException e) {
            return null;
        }
    }

    /** 0 when the pack holds the entry, -1 when it does not. */
    public int findResource(String name) {
        InputStream in = getClass().getResourceAsStream(path + name);
        if (in == null) {
            return -1;
        }
        try {
            in.close();
        } catch (IOException e) {
        }
        return 0;
    }
}
