package app.util.config;

/**
 * Values taken from the device rather than from the app's resources.
 */
public class UnmanagedResources {

    /**
     * The current POSIX time in seconds.
     */
    public static long getTimeSeed() {
        return System.currentTimeMillis() / 1000L;
    }
}
