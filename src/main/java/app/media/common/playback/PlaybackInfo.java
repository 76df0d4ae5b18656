package app.media.common.playback;

/**
 * The info text shown for the playback in progress.
 */
public class PlaybackInfo {
    public String info;

    public void setInfo(String info) {
        this.info = info;
    }
}
