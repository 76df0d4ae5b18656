package c.d.e.d;

import android.media.MediaPlayer;

import app.music.model.items.SongInfo;

import java.util.LinkedList;
import java.util.Queue;

/**
 * What the player service shares statically: the current track, its MediaPlayer, the shuffle
 * history and the progress listener.
 */
public class PlayerContext {
    /**
     * Receives the playback position while a track plays.
     */
    public interface ProgressListener {
        void onProgress(int position);
    }

    public static SongInfo currentTrack;
    public static MediaPlayer player;
    // music ids of the tracks played in shuffle mode
    public static Queue<Long> history = new LinkedList<>();
    // indexes of the tracks still to be played in shuffle mode
    public static Queue<Integer> queue = new LinkedList<>();
    public static ProgressListener listener;
}
