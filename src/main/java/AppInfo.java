/**
 * Build information sent with the SMS payload.
 */
public final class AppInfo {
    public static String versionId = "100";
}
