package app.core.player.actions;

/**
 * Full action names of the player's commands and broadcasts: the short name ("PLAY",
 * "broadcasting.TRACK_INFO", ...) after the app's prefix.
 */
public class ActionUtils {
    public static final String PREFIX = "com.syterel.compactcassetteplayer.";

    /** The full action of a short name. */
    public static String fullAction(String action) {
        return PREFIX + action;
    }

    /** The short name of a full action, or null when the action is not one of the app's. */
    public static String parseAction(String action) {
        if (action == null || !action.startsWith(PREFIX))
            return null;
        return action.substring(PREFIX.length());
    }
}
