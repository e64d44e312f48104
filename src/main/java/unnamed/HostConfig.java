package unnamed;

/** The host app's own settings: its folder name and the colours of its dialogs. */
public class HostConfig {

    /** The app's folder on the sd card. */
    public static String getRootDirName() {
        return "valdevia";
    }

    public static int getThemeColor() {
        return 0xFF1A73E8;
    }

    public static int getGradientStartColor() {
        return 0xFF4A90F0;
    }

    public static int getGradientEndColor() {
        return 0xFF1A73E8;
    }

    public static int getButtonTextColor() {
        return 0xFFFFFFFF;
    }
}
