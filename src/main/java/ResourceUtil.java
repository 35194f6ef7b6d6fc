import java.io.InputStream;

public final class ResourceUtil {

    // True when the resource is in the jar.
    public static boolean exists(String path) {
        InputStream in = ResourceUtil.class.getResourceAsStream(path);
        if (in == null) {
            return false;
        }
        try {
            in.close();
        } catch (Exception e) {
        }
        return true;
    }
}
