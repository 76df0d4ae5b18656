package app.player.fragment;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.File;
import java.io.FileOutputStream;

import org.robolectric.shadows.ShadowDialog;

import com.player.common.playlist.PlaylistStore;
import com.syterel.compactcassetteplayer.Device;
import com.syterel.compactcassetteplayer.FreshProcess;

import app.core.ActivityHolder;
import app.loader.PackageRegistry;
import app.player.service.BasePlayerController;
import app.prefs.UserPrefs;
import app.support.AppUtils;
import app.util.prefs.ApiSupport;

/** Starts the app for the player page's tests, as a new process would find it. */
public class PlayerStart {

    /**
     * Accepts the privacy policy, adds Alpha (40 s, Album A with a red cover), Bravo (30 s) and Charlie (20 s) to
     * the media library and grants the storage permission; the rewind setting is as given.
     */
    public static Device start(boolean rewind) throws Exception {
        FreshProcess.resetPlayer();
        PackageRegistry.packages.clear();
        ActivityHolder.applyPresets(ActivityHolder.loadPresets());
        UserPrefs.rewindEnabled = rewind;
        UserPrefs.rewindLoaded = true;
        UserPrefs.fullScreenMode = false;
        UserPrefs.fullScreenModeLoaded = true;

        File cover = new File(System.getProperty("java.io.tmpdir"), "album-a.png");
        Bitmap picture = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        FileOutputStream out = new FileOutputStream(cover);
        picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();

        ApiSupport.privacyAccepted = false;
        ApiSupport.privacyAnswered = false;

        final Device device = new Device().launch();
        // The privacy policy, then the storage request, come from a timer a second after the start.
        device.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        device.perform("tap button1");
        final Activity activity = page().getActivity();
        device.until(() -> shadowOf(activity).getLastRequestedPermission() != null);
        device.perform("media /sdcard/Music/a.mp3 Alpha|Artist A|Album A||40000|" + cover.getPath());
        device.perform("media /sdcard/Music/b.mp3 Bravo|Artist B|Album B||30000");
        device.perform("media /sdcard/Music/c.mp3 Charlie|Artist C|Album C||20000");
        device.perform("grant READ_EXTERNAL_STORAGE");
        // The playlist is read on a background thread; a PLAYLIST_LOADED that came before the service ran waits for
        // the app's next command.
        device.until(() -> PlaylistStore.tracks.size() == 3 && BasePlayerController.pendingIntents.isEmpty());
        return device;
    }

    /** The player page the app shows. */
    public static PlayerFragment page() {
        return (PlayerFragment) AppUtils.getComponent(PlayerFragmentCallback.class);
    }
}
