/*
 * Static helpers and app-wide state shared by the player's screens, kept in public static fields:
 * cached library lists, theme colours and cover drawables read from the current theme, the current
 * cover bitmap, and registries of live activities, fragments and listeners. Activities and
 * fragments are held by weak references; registerWeak replaces a live entry of the same exact
 * class, and getComponent and getService find entries by class or by interface. List scroll
 * positions are saved to and restored from shared preferences under keys built from a prefix, and
 * full-content and detail views use separate prefixes. Theme colours must be loaded before the
 * accent tint uses them. The other helpers convert between linear and log scales, pick plural
 * forms, format durations, resolve content URIs to file paths and choose a VU meter renderer for a
 * skin.
 */
package app.support;

import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ContentUris;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.util.Logger;
import app.music.model.lists.MediaList;
import app.music.model.lists.TrackList;
import app.core.util.lifecycle.Listener;
import app.music.model.items.Album;
import app.music.model.items.Artist;
import app.music.model.items.FolderItem;
import app.music.model.items.Genre;
import app.music.model.items.SongInfo;
import app.media.common.playback.PlaybackComponent;
import app.media.common.playback.PlaybackInfo;
import app.util.prefs.ApiSupport;
import app.util.prefs.Prefs;
import app.util.settings.Settings;
import app.util.shuffle.ListPosition;
import app.ads.AdOption;
import app.loader.ArtworkKey;
import app.loader.ExternalPackage;
import app.player.fragment.FragmentPlayerBase;
import app.style.DisplaySkin;
import app.style.Orientation;
import app.ui.vumeter.VuMeterRenderer;
import app.media.views.Attrs;
import app.media.views.Colors;
import app.media.views.Dimens;
import app.media.views.Ids;
import app.core.settings.PrefTitleIds;
import app.core.music.components.PlayerComponent;
import app.modules.library.model.ContentMode;
import app.media.views.cover.CoverLoader;
import app.media.views.cover.cache.CacheMode;
import app.media.views.cover.model.SongViewModel;
import app.music.util.MediaUtils;
import app.music.util.ScrollRunnable;

import com.syterel.compactcassetteplayer.Classes.Helpers.NativeHelper;
import com.syterel.compactcassetteplayer.mod.R;
import com.syterel.views.Views.CustomImageButton;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class AppUtils {
    /**
     * Owned by setCoverBitmap, which recycles the old bitmap when a new one is set, so a reference
     * taken earlier becomes unusable after the swap.
     */
    public static Bitmap coverBitmap;
    public static TrackList songsCache;

    public static Drawable coverAlbum;
    public static Drawable coverArtist;
    public static Drawable coverEmptyLarge;
    public static Drawable coverFolder;
    public static Drawable coverGenre;
    public static Drawable coverSong;

    /**
     * The setters below store library lists by reference and do not copy them, so later changes
     * the caller makes to a list show through these fields.
     */
    public static ArrayList<Album> albumsList;
    public static ArrayList<Artist> artistsList;
    public static ArrayList<Genre> genresList;
    public static ArrayList<FolderItem> foldersList;
    /**
     * Registries of live screens, held weakly so a destroyed activity or fragment can still be
     * collected; cleared references stay in the list and are skipped by deref during lookups. Both
     * lists must exist before any register, lookup or refresh call, because those methods iterate
     * them directly.
     */
    public static ArrayList<WeakReference<AppCompatActivity>> weakActivities;
    public static ArrayList<WeakReference<Fragment>> weakFragments;
    /**
     * Registered through registerListener and held by strong reference; findInstance and
     * getService search it by class.
     */
    public static ArrayList<Listener> listeners;

    /**
     * Filled from the current theme by loadThemeColors; until that runs they hold 0.
     */
    public static int textColorPrimary;
    public static int textColorSecondary;
    public static int selectedTrackColor;

    /**
     * Created and populated by initVuMeters; getVuMeters returns null before that.
     */
    public static VuMeterList vuMeters;

    /**
     * Switches the window between fullscreen and forced non-fullscreen according to the window
     * option. On Android P and later it also sets whether content extends into the short-edge
     * display cutout. A null activity is ignored. The two fullscreen flags are always changed as a
     * pair, so one never stays on beside the other. With refresh true, a layout pass is requested
     * on the decor view after the changes.
     */
    public static void applyWindowFlags(Activity activity, boolean refresh) {
        if (activity != null) {
            Window window = activity.getWindow();
            if (Settings.isWindowOption()) {
                window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                window.clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            } else {
                window.addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                if (Settings.isCutoutEnabled()) {
                    window.getAttributes().
                            layoutInDisplayCutoutMode =
                            WindowManager.LayoutParams.
                                    LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                } else {
                    window.getAttributes().
                            layoutInDisplayCutoutMode =
                            WindowManager.LayoutParams.
                                    LAYOUT_IN_DISPLAY_CUTOUT_MODE_DEFAULT;
                }
            }

            View decorView = activity.getWindow().getDecorView();
            if (refresh && decorView != null) {
                decorView.requestLayout();
            }
        }
    }

    // Rounds to two decimal places.
    public static float round2(float value) {
        // Example: 1.236f is widened to double, scaled by 100 to about 123.6, rounded to 124 and
        // divided back to 1.24. Halves round toward positive infinity, so 0.125 gives 0.13 but
        // -0.125 gives -0.12.
        long factor = (long) Math.pow(10, 2);
        double scaled = (double) value * factor;
        long temp = Math.round(scaled);
        return (float) ((double) temp / factor);
    }

    // Inverse of fromLogScale; negative input gives 0.
    public static float toLogScale(float x) {
        // The curve is ln(1 + x / 0.067) / 2.767. It maps 0 to 0 and 1 to about 1.0004, so after
        // round2 an input of 1 comes out as 1.0. NaN fails the x >= 0 test and also becomes 0.
        x = (x >= 0) ? (float) Math.log(1 + x / 0.067f) / 2.767f : 0;
        return round2(x);
    }

    // Linear interpolation in a fixed curve table; values outside the table are clamped.
    public static float lookupCurve(float x)
    {
        // xa holds evenly spaced inputs from 0 to 1, and ya holds the falling outputs from 1 to 0.
        // Both must stay the same length, and xa must stay ascending for the segment search below.
        final double xa[] = { 0.000,0.100,0.200,0.300,0.400,0.500,
                0.600,0.700,0.800,0.900,1.000 };
        final double ya[] = { 1.000,0.984,0.956,0.916,0.864,0.797,
                0.713,0.608,0.473,0.290,0.000 };
        // The sign is dropped, so -0.25 and 0.25 give the same result. y starts as the clamp
        // value: 1 at zero, 0 above 1, and 0 as a placeholder that the loop overwrites for any a
        // inside (0, 1]. A NaN input matches no case and returns 0.
        double a = Math.abs(x);
        double y = ((a <= xa[0])
                ? ya[0]
                : (a > xa[xa.length-1])
                ? ya[ya.length-1]
                : 0.000);

        for(int i = 0; i < xa.length-1; i++)
            if(a > xa[i] && a <= xa[i+1]) {
                double bm = xa[i];
                double tm = xa[i+1];
                double bn = ya[i];
                double tn = ya[i+1];

                // Straight-line interpolation within the segment. For a = 0.25 the segment is
                // 0.2..0.3, so y = (0.916 - 0.956) * 0.05 / 0.1 + 0.956 = 0.936.
                y = (tn - bn) * (a - bm) / (tm - bm) + bn;
                break;
            }
        return (float) y;
    }

    public static SongInfo getCurrentSong() {
        // Finds the live registered screen that implements PlayerComponent through getComponent's
        // interface search. The cast assumes that screen is a FragmentPlayerBase. Null is returned
        // when no such screen is registered.
        PlayerComponent component =
                getComponent(PlayerComponent.class);
        return (component != null)
                ? ((FragmentPlayerBase) component).currentSong
                : null;
    }

    public static void refreshWeakActivities() {
        // Does nothing unless immersive mode is on. Then every live registered activity that
        // implements PlaybackComponent is told its settings changed, in registration order, and
        // cleared references are skipped.
        if (Settings.isImmersiveMode())
            for (WeakReference<AppCompatActivity> reference :
                    weakActivities) {
                AppCompatActivity component = deref(reference);
                if (component != null
                        && PlaybackComponent.class.
                        isAssignableFrom(component.getClass())) {
                    ((PlaybackComponent) component).onSettingsChanged();
                }
            }
    }

    public static void registerListener(Listener obj) {
        // findInstance matches by assignability, so an existing listener of the same class, or of
        // a subclass of it, is removed first. Only the first such match is removed. The new
        // listener then goes to the end of the list.
        Listener instance = findInstance(obj.getClass(), listeners);
        if (instance != null) listeners.remove(instance);
        listeners.add(obj);
    }

    public static boolean isProductPurchased(AdOption option) {
        // The stored value is read under a key built from the option's ordinal, so ordinal 0 reads
        // "PurchasedProduct0". It must equal the product id exactly, case included.
        return getProductId(option).equals(
                ApiSupport.prefs.getString(
                        "PurchasedProduct" + Integer
                                .toString(option.ordinal()), ""));
    }

    public static ArrayList<ArtworkKey> excludeInstalledPacks(
            ArrayList<ExternalPackage> externals) {
        // A null list returns every default pack. Otherwise a default is dropped when an
        // external's authority equals its own, ignoring case.
        return externals == null
                ? getDefaultPacks()
                : new ArrayList<ArtworkKey>() {{
            // The result is built inside an anonymous ArrayList subclass, so add() here appends to
            // the list being returned. Each default is compared against every external. With an
            // empty externals list, every default is kept.
            for (ArtworkKey item : getDefaultPacks()) {
                String pkg = item.authority;
                ExternalPackage external = null;

                for (ExternalPackage ext : externals)
                    if (ext.authority.equalsIgnoreCase(pkg)) {
                        external = ext;
                        break;
                    }

                if (external == null) add(item);
            }
        }};
    }

    public static void saveListPosition(AbsListView view, String prefKey,
                                        int defaultKey) {
        if (view != null) {
            // The key lets restoreListPosition reject a position saved for different content; top
            // is the first visible adapter position.
            ListPosition position = new ListPosition(defaultKey,
                    view.getFirstVisiblePosition(), 0);

            View firstElement = view.getChildAt(0);
            // offset is the first child's distance from the top padding, and it is negative when
            // the row is partly scrolled off: a child top of -30 with 8 px padding gives -38. With
            // no children the offset stays 0.
            if (firstElement != null) {
                position.offset = firstElement.getTop() - view.getPaddingTop();
            }

            // Without a prefix the position is computed but not stored. The three values go under
            // the prefix plus "Key", "Top" and "Offset", the same names restoreListPosition reads,
            // and apply() writes them asynchronously.
            if (prefKey != null && !prefKey.isEmpty()) {
                SharedPreferences.Editor editor =
                        Prefs.prefs.edit();
                editor.putInt(prefKey + "Key",
                        position.key);
                editor.putInt(prefKey + "Top", position.top);
                editor.putInt(prefKey + "Offset",
                        position.offset);
                editor.apply();
            }
        }
    }

    // Replaces any registered object of the same class.
    public static <T> void registerWeak(T obj,
                                        ArrayList<WeakReference<T>> list) {

        // obj must be non-null. Only the first live entry of the exact same class is removed
        // before the new weak reference is appended. A registry filled only through this method
        // therefore holds at most one live entry per class.
        final Class<?> objClass = obj.getClass();
        WeakReference reference = findWeakReference(objClass, list);
        if (reference != null)
            list.remove(reference);

        list.add(new WeakReference<>(obj));
    }

    public static void resetState() {

    }

    public static void setSongs(TrackList value) {
        songsCache = value;
    }

    public static void setGenres(ArrayList<Genre> value) {
        genresList = value;
    }

    public static void initVuMeters(Context context) {
        // Each call discards the previous list and builds a new one from the given context.
        vuMeters = new VuMeterList();
        vuMeters.populate(context);
    }

    public static void saveScrollPosition(AbsListView view,
                                          String prefKey, ContentMode mode,
                                          int defaultKey) {
        // Full-content mode stores under the bare prefix with the default key. Other modes use the
        // prefix plus "Details" with the caller's key, so a prefix "Albums" writes "AlbumsKey" in
        // one mode and "AlbumsDetailsKey" in the other. restoreScrollPosition follows the same
        // split, so the two must change together.
        if (mode == ContentMode.FullContent) {
            saveListPosition(view, prefKey, ListPosition.DEFAULT_KEY);
        }
        else {
            saveListPosition(view, prefKey + "Details",
                defaultKey);
        }
    }

    public static void createNotificationChannel(Context context)
    {
        try
        {
            // Channels exist only from Android O, and on older versions nothing happens. Low
            // importance with lights and vibration off keeps the notification quiet. Private
            // lockscreen visibility hides its content on a secure lock screen.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            {
                NotificationManager manager = (NotificationManager)
                        context.getSystemService(Context.NOTIFICATION_SERVICE);
                NotificationChannel channel =
                        new NotificationChannel(
                                "com.syterel.compactcassetteplayer.media.service",
                                context.getString(
                                        R.string.notification_channel_title),
                                NotificationManager.IMPORTANCE_LOW);

                channel.enableLights(false);
                channel.enableVibration(false);
                channel.setLightColor(0xFF00FF00);
                channel.setLockscreenVisibility(
                        Notification.VISIBILITY_PRIVATE);
                manager.createNotificationChannel(channel);
            }
        }
        catch(Exception exc) {
            // Any failure, including a null manager, is logged and swallowed, so callers get no
            // signal that the channel is missing.
            Logger.logError("MediaNotificationHelper", exc);
        }
    }

    public static SongViewModel createPlayerItem(MediaList songs,
            PlaybackInfo info) {
        SongViewModel cached = null;

        // Only the first entry is used, and it must be a SongInfo. The caller's info object is
        // filled in place from that song before being wrapped, so info must be non-null whenever
        // the list has items. A null or empty list returns null and leaves info untouched.
        if (songs != null && songs.size() > 0) {
            SongInfo song = (SongInfo) songs.get(0);
            info.setInfo(song.info);
            cached = new SongViewModel(info, song);
        }
        return cached;
    }

    // Landscape: more columns on wider screens; portrait: always 3.
    public static int getGridColumnCount(Activity activity) {
        Display display =
                activity.getWindowManager().getDefaultDisplay();
        int orientation = MediaUtils.getOrientation(display);
        float aspectRatio = MediaUtils.getAspectRatio(display);

        // Landscape uses 6 columns above an aspect ratio of 2.2333, 5 above 1.7889 and 4
        // otherwise, so a ratio of 2.0 gives 5. Any other orientation gives 3.
        return orientation == Configuration.ORIENTATION_LANDSCAPE
                ? Math.max(aspectRatio > 2.2333333333333334
                        ? 6
                        : aspectRatio > 1.788888888888889
                        ? 5
                        : 4, 0)
                : 3;
    }

    @SuppressLint("NewApi")
    public static String getRealPathFromUri(Context context, Uri contentUri) {
        String selection = null;
        String[] selectionArgs = null;
        // Uri is different in versions after KITKAT (Android 4.4), we need to
        // deal with different Uris.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT &&
                DocumentsContract.isDocumentUri(context.getApplicationContext(),
                        contentUri)) {
            // Primary storage document ids have the form volume:path, for example
            // "primary:Music/a.mp3". Only the second colon-separated part is kept and joined to
            // the external storage directory, giving <external dir>/Music/a.mp3. The volume name
            // is not checked, and an id without a colon throws here, outside the try below.
            if ("com.android.externalstorage.documents".
                    equals(contentUri.getAuthority())) {
                String docId = DocumentsContract.getDocumentId(contentUri);
                String[] split = docId.split(":");
                return Environment.getExternalStorageDirectory() + "/" +
                        split[1];
            }
            else if ("com.android.providers.downloads.documents".
                    equals(contentUri.getAuthority())) {
                final String id = DocumentsContract.getDocumentId(contentUri);
                contentUri = ContentUris.withAppendedId(
                   Uri.parse("content://downloads/public_downloads"),
                   Long.valueOf(id));
            }
            else if ("com.android.providers.media.documents".
                        equals(contentUri.getAuthority())) {
                // Media ids look like "audio:42". The prefix picks the image, video or audio
                // collection, and the number becomes the _id selection argument. An unrecognised
                // prefix keeps the document URI but still applies the selection.
                String docId = DocumentsContract.getDocumentId(contentUri);
                String[] split = docId.split(":");
                String type = split[0];
                if ("image".equals(type)) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(type)) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(type)) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }
                selection = "_id=?";
                selectionArgs = new String[] {split[1]};
            }
        }
        // Content URIs, whether original or rewritten above, are resolved by reading the "_data"
        // column of the first matching row. The cursor is closed in the finally block, even when
        // the method returns from inside it. Query errors, including a missing column, are logged
        // and give null.
        if ("content".equalsIgnoreCase(contentUri.getScheme())) {
            String[] projection = {"_data"};
            try {
                Cursor cursor = context.getContentResolver().
                        query(contentUri, projection, selection, selectionArgs,
                                null);
                if (cursor != null) {
                    try {
                        int column_index =
                                cursor.getColumnIndexOrThrow("_data");
                        if (cursor.moveToFirst()) {
                            return cursor.getString(column_index);
                        }
                    } finally {
                        cursor.close();
                    }
                }
            } catch (Exception exc) {
                Logger.logError("PathUtils",
                        "Exception was thrown on attempt to get " +
                                "real path by URI from MediaStore", exc);
            }
        } else if ("file".equalsIgnoreCase(contentUri.getScheme())) {
            // File URIs already carry the path. Any other scheme, and a content query with no
            // rows, returns null.
            return contentUri.getPath();
        }
        return null;
    }

    public static SongViewModel findMatchingSong(ArrayList<SongInfo> list,
                                           Album albumItem) {
        SongViewModel matchingSong = null;
        // The album name must match exactly, including case. The first match also sets
        // albumItem.coverId to its id.
        if (list != null && albumItem.name != null) {
            // albumItem must be non-null. Songs with a null album are skipped, and the loop stops
            // at the first match, so later songs of the same album are never examined.
            for (SongInfo song : list) {
                String album = song.album;
                if (album != null && album.equals(albumItem.name)) {
                    albumItem.coverId = albumItem.id;
                    matchingSong = new SongViewModel(albumItem, song);
                    break;
                }
            }
        }
        return matchingSong;
    }

    public static SongInfo findSongById(long id, TrackList list) {
        // Linear scan that returns the first song whose musicId equals id; a null list or no match
        // gives null.
        SongInfo found = null;
        if (list != null) {
            for (SongInfo item : list) {
                if (item.musicId == id) {
                    found = item;
                    break;
                }
            }
        }
        return found;
    }

    public static void unregisterFragment(Fragment fragment) {
        // Uses the fragment's exact class, so it removes the live registered fragment of that
        // class even when it is a different instance from the one passed in. Cleared references
        // stay in the list.
        WeakReference reference = findWeakReference(fragment.getClass(),
                weakFragments);
        if (reference != null)
            weakFragments.remove(reference);
    }

    public static void restoreListPosition(AbsListView view, String prefKey,
            int defaultKey) {
        if (view != null) {
            // The saved values are read only when a prefix is given. Each missing preference falls
            // back to its ListPosition default.
            ListPosition position = (prefKey != null && !prefKey.isEmpty()
                    ? new ListPosition(
                            Prefs.prefs.getInt(
                                    prefKey + "Key",
                                    ListPosition.DEFAULT_KEY),
                            Prefs.prefs.getInt(
                                    prefKey + "Top",
                                    ListPosition.DEFAULT_TOP),
                            Prefs.prefs.getInt(
                                    prefKey + "Offset",
                                    ListPosition.DEFAULT_OFFSET))
                    : null);

            // The saved position is applied only when it was stored for the same key and its top
            // index still falls inside the list; a saved top of 40 is ignored once the list holds
            // 30 items. Posting the scroll runs it later on the UI thread's message queue instead
            // of during this call.
            if (position != null && position.key == defaultKey &&
                    position.top >= 0 && position.top < view.getCount()) {
                view.post(new ScrollRunnable(view, position));
            }
        }
    }

    public static void restoreScrollPosition(AbsListView listView,
            String prefKey, ContentMode contentMode, int defaultKey) {
        // Mirrors saveScrollPosition. Full content reads the bare prefix and expects the default
        // key. Other modes read the prefix plus "Details" and need the caller's key to match the
        // one that was saved.
        if (contentMode == ContentMode.FullContent) {
            restoreListPosition(listView, prefKey, ListPosition.DEFAULT_KEY);
        }
        else {
            restoreListPosition(listView, prefKey + "Details", defaultKey);
        }
    }

    // Scales a value to 127 and keeps the low byte.
    public static byte floatToByte(float value) {
        // The float is multiplied by 127 and truncated toward zero: 0.5 gives 63 and 1.0 gives
        // 127. Masking with 0xff and casting back to byte keeps negatives intact, so -1.0 gives
        // -127. Inputs beyond ±1 wrap around; 2.0 gives 254, which is stored as -2.
        return (byte) ((int) (value * 127.0f) & 0xff);
    }

    public static float byteToFloat(int value) {
        // Divides by the same 127 used in floatToByte, so 127 maps back to 1.0 and 63 to about
        // 0.496. The truncation done in floatToByte is not recovered.
        return value / 127.0f;
    }

    public static void tintIcons(Context context, CustomImageButton imageButton,
                                 ImageView imageView) {
        // Both views get the same white filter, and SRC_ATOP keeps each icon's alpha shape while
        // replacing its colours. Either view may be null.
        int color = context.getResources().getColor(Colors.white);

        if (imageButton != null)
            imageButton.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);

        if (imageView != null)
            imageView.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
    }

    public static void loadThemeColors(Resources.Theme theme) {
        // The index passed to each getColor below is the attribute's position in this array, so
        // reordering the attributes means updating those indices. Only the primary text, secondary
        // text and selected-track colours are kept, and the other seven reads discard their
        // results. A missing attribute yields 0.
        final TypedArray array = theme.obtainStyledAttributes(new int[] {
                Attrs.attrColorForeground,
                Attrs.attrColorBackground,
                android.R.attr.textColorPrimary,
                android.R.attr.textColorSecondary,
                Attrs.attrTabColorOff,
                Attrs.attrTabColorOn,
                Attrs.attrColorSelectedTrack,
                Attrs.attrTabColorSplitter,
                Attrs.attrSeekBarColorFrom,
                Attrs.attrSeekBarColorTo});
        array.getColor(0, 0);
        array.getColor(1, 0);
        textColorPrimary = array.getColor(2, 0);
        textColorSecondary = array.getColor(3, 0);
        array.getColor(4, 0);
        array.getColor(5, 0);
        selectedTrackColor = array.getColor(6, 0);
        array.getColor(7, 0);
        array.getColor(8, 0);
        array.getColor(9, 0);
        // The TypedArray is recycled once all reads are done, so no read may follow this line.
        array.recycle();
    }

    public static void tintIconsAccent(CustomImageButton imageButton,
                                 ImageView imageView) {
        // Uses textColorSecondary, so loadThemeColors must have run first; before that the colour
        // is 0.
        if (imageButton != null)
            imageButton.setColorFilter(textColorSecondary,
                    PorterDuff.Mode.SRC_ATOP);

        if (imageView != null)
            imageView.setColorFilter(textColorSecondary,
                    PorterDuff.Mode.SRC_ATOP);
    }

    public static void setCoverBitmap(Bitmap bitmap) {
        // The previous bitmap is recycled before the field is replaced. Callers must not pass the
        // bitmap currently held, because it would then be stored already recycled. Null is
        // accepted and only clears the field after recycling.
        if (coverBitmap != null)
            MediaUtils.recycleBitmap(coverBitmap);

        coverBitmap = bitmap;
    }

    // Inverse of toLogScale.
    public static float fromLogScale(float value) {
        // Solves toLogScale for x: exp(value * 2.767) * 0.067 - 0.067. A value of 1 gives about
        // 0.999, which rounds to 1.0. Both directions round to two places, so a round trip can
        // drift by a hundredth.
        return round2((float)Math.exp(value * 2.767f) * 0.067f - 0.067f);
    }

    public static Bitmap loadCover(SongInfo song, int size) {
        // Requests a square image of size by size and bypasses the cover cache.
        return CoverLoader.load(song, size, size, CacheMode.Uncached);
    }

    public static VuMeterRenderer createVuMeter(Context context, DisplaySkin skin, Orientation orientation)
    {
        VuMeterRenderer meter = null;
        // The renderer is chosen by the skin's ordinal. Horizontal orientation takes classes from
        // app.ui.vumeter2, and any other orientation takes them from app.ui.vumeter3. Ordinals 3,
        // 4, 5, 6 and 10 share the analog renderer. Ordinal 0 and any unlisted value leave meter
        // null, so nothing is initialised and null is returned.
        switch (skin.ordinal())
        {
            case 1:
                meter = (orientation == Orientation.Horizontal)
                        ? new app.ui.vumeter2.LedVuMeter()
                        : new app.ui.vumeter3.LedVuMeter();
                break;
            case 2:
                meter = (orientation == Orientation.Horizontal)
                        ? new app.ui.vumeter2.BoomboxVuMeter()
                        : new app.ui.vumeter3.BoomboxVuSkin();
                break;
            case 3:
            case 4:
            case 5:
            case 6:
            case 10:
                meter = (orientation == Orientation.Horizontal)
                        ? new app.ui.vumeter2.AnalogVuMeter()
                        : new app.ui.vumeter3.AnalogVuMeter();
                break;
            case 7:
                meter = (orientation == Orientation.Horizontal)
                        ? new app.ui.vumeter2.Gxf66VuMeter()
                        : new app.ui.vumeter3.Gxf66VuSkin();
                break;
            case 8:
                meter = (orientation == Orientation.Horizontal)
                        ? new app.ui.vumeter2.Ctf600VuMeter()
                        : new app.ui.vumeter3.Ctf600VuSkin();
                break;
            case 9:
                meter = (orientation == Orientation.Horizontal)
                        ? new app.ui.vumeter2.Ddvr77VuMeter()
                        : new app.ui.vumeter3.Ddvr77VuSkin();
                break;
        }
        if (meter != null) {
            meter.initialize(context, skin);
        }
        return meter;
    }

    public static Listener findInstance(Class<?> clazz, ArrayList<Listener> list) {
        // Returns the first non-null entry whose class is clazz or extends or implements it, in
        // list order, or null if none matches. list must be non-null.
        for(Listener item: list)
            if (item != null && clazz.isAssignableFrom(item.getClass())) {
                return item;
            }
        return null;
    }

    public static <T> T getService(Class<T> clazz) {
        // Only Listener types are searched, among the registered listeners. Any other class
        // returns null, as does a search with no match.
        if (Listener.class.isAssignableFrom(clazz)) {
            final Listener instance = findInstance(clazz, listeners);
            if (instance != null)
                return clazz.cast(instance);
        }
        return null;
    }

    public static <T> T deref(WeakReference<T> weakReference) {
        // A null reference and a cleared one both give null.
        return (weakReference != null && weakReference.get() != null)
                ? weakReference.get()
                : null;
    }

    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // When the model already begins with the manufacturer's name, ignoring case, the model
        // alone is returned. So manufacturer "abc" with model "Abc 5" gives "Abc 5", while model
        // "Z1" gives "Abc Z1".
        if (model.toLowerCase().startsWith(manufacturer.toLowerCase())) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }

    public static String formatDuration(long millis) {
        // Under one hour the format is m:ss with minutes unpadded: 75000 ms gives "1:15" and
        // 600000 ms gives "10:00". From one hour on the format is hh:mm:ss, so 3725000 ms gives
        // "01:02:05". Each smaller unit subtracts the whole larger units already shown.
        return TimeUnit.MILLISECONDS.toHours(millis) == 0
                ? String.format("%01d:%02d",
                TimeUnit.MILLISECONDS.toMinutes(millis),
                TimeUnit.MILLISECONDS.toSeconds(millis) -
                        TimeUnit.MINUTES.toSeconds(
                                TimeUnit.MILLISECONDS.toMinutes(millis))
        )
                : String.format("%02d:%02d:%02d",
                TimeUnit.MILLISECONDS.toHours(millis),
                TimeUnit.MILLISECONDS.toMinutes(millis) -
                        TimeUnit.HOURS.toMinutes(
                                TimeUnit.MILLISECONDS.toHours(millis)),
                TimeUnit.MILLISECONDS.toSeconds(millis) -
                        TimeUnit.MINUTES.toSeconds(
                                TimeUnit.MILLISECONDS.toMinutes(millis)));
    }

    // Picks the plural form; Russian and Ukrainian follow the last digits.
    public static String formatCount(Context context, int count,
                                     int singular, int plural, int other,
                                     boolean appendNumber) {
        String countString;
        String language = Locale.getDefault().getLanguage();
        if (language.equals("ru") || language.equals("uk")) {
            // A tens digit of 1 (11 to 19, 111 to 119) always takes the third form. Otherwise the
            // last digit decides: 21 uses the singular, 23 the plural, and 25 or 20 the third
            // form.
            if ((count % 100) / 10 == 1) {
                countString = context.getString(other);
            }
            else {
                switch (count % 10) {
                    case 1:
                        countString = context.getString(singular);
                        break;
                    case 2:
                    case 3:
                    case 4:
                        countString = context.getString(plural);
                        break;
                    default:
                        countString = context.getString(other);
                }
            }
        }
        else {
            // Other languages use the singular only for exactly 1, the plural for 2 to 4, and the
            // third form for everything else, including 0 and negatives.
            if (count == 1) {
                countString = context.getString(singular);
            }
            else {
                if (count > 1 && count < 5) {
                    countString = context.getString(plural);
                }
                else {
                    countString = context.getString(other);
                }
            }
        }
        // With appendNumber the count comes first, so 21 is followed by a space and then the
        // chosen word.
        if (appendNumber)
            countString = Integer.toString(count) + " " + countString;
        return countString;
    }

    public static String formatSongCount(Context context, int count, boolean appendNumber) {
        // The three string ids are passed as singular, plural and third form, in that order.
        return formatCount(context, count,
                PrefTitleIds.song, PrefTitleIds.songs,
                PrefTitleIds.songs_many, appendNumber);
    }

    public static String getProductId(AdOption option) {
        // Only ordinal 0 has a product id, which NativeHelper supplies; every other option gets an
        // empty string.
        if (option.ordinal() != 0) {
            return "";
        }
        return NativeHelper.getDisableAdsProductId();
    }

    public static void loadCoverDrawables(Resources.Theme theme) {
        // As in loadThemeColors, each getDrawable index is the attribute's position in this array,
        // so order matters, and an unset attribute gives null. The array is recycled after the
        // last read.
        final TypedArray array = theme.obtainStyledAttributes(new int[] {
                Attrs.attrCoverSong,
                Attrs.attrCoverAlbum,
                Attrs.attrCoverEmptyLarge,
                Attrs.attrCoverArtist,
                Attrs.attrCoverFolder,
                Attrs.attrCoverGenre});
        coverSong = array.getDrawable(0);
        coverAlbum = array.getDrawable(1);
        coverEmptyLarge = array.getDrawable(2);
        coverArtist = array.getDrawable(3);
        coverFolder = array.getDrawable(4);
        coverGenre = array.getDrawable(5);

        array.recycle();
    }

    public static String capitalize(String str) {
        // Null or empty input gives an empty string. Only the first character changes, so "abc x"
        // becomes "Abc x".
        if(str == null || str.length() == 0) return "";
        char first = str.charAt(0);
        if(Character.isUpperCase(first)) {
            return str;
        } else {
            return Character.toUpperCase(first) + str.substring(1);
        }
    }

    public static void adjustGripHeight(Activity activity, View root)
    {
        View grip;
        // Does nothing unless root holds the grip view, the display is in portrait and the aspect
        // ratio is below 1.7889. The grip's layout params must be LinearLayout params. Its height
        // is set to the title column width dimension in pixels, and nothing here restores a
        // different height later.
        if ((grip = root.findViewById(Ids.grip_bottom)) != null) {
            Display display = activity.getWindowManager().
                    getDefaultDisplay();
            if (MediaUtils.getOrientation(display) ==
                    Configuration.ORIENTATION_PORTRAIT) {
                float aspectRatio =
                        MediaUtils.getAspectRatio(display);
                if (aspectRatio < 1.788888888888889)
                {
                    LinearLayout.LayoutParams params =
                            (LinearLayout.LayoutParams)
                                    grip.getLayoutParams();
                    Resources resources = activity.getResources();
                    int size = resources.getDimensionPixelSize(
                            Dimens.title_column_width);
                    params.height = size;
                    grip.setLayoutParams(params);
                }
            }
        }
    }

    // Adjusts the grammatical gender of the word "added" in Russian and Ukrainian messages.
    public static String localizeAddedText(String source)
    {
        String language = Locale.getDefault().getLanguage();
        // In Russian, masculine nouns followed by a space select "добавлен" and feminine ones
        // select "добавлена"; a message containing "альбом " turns "добавлены" into "добавлен".
        // The masculine checks run first, so a message holding both kinds gets the masculine form.
        // The Ukrainian branch replaces the escaped word with "додана" only for the two feminine
        // nouns. Other languages return source unchanged.
        return language.equals("ru")
                ? (source.contains("альбом ")
                || source.contains("артист ")
                || source.contains("жанр ")
                ? source.replace("добавлены",
                    "добавлен")
                : (source.contains("песня ")
                || source.contains("папка ")
                ? source.replace("добавлены",
                    "добавлена")
                : source))
                : language.equals("uk")
                ? source.contains("пісня ")
                || source.contains("папка ")
                ? source.replace("\u0434\u043e\u0434\u0430\u043do",
                    "додана")
                : source
                : source;
    }

    public static ArrayList<FolderItem> getFolders() {
        return foldersList;
    }

    public static ArrayList<ArtworkKey> getDefaultPacks() {
        // Returns a fresh two-entry list on each call, so callers may change it without affecting
        // later calls. Each entry carries its provider authority first, which
        // excludeInstalledPacks compares, then a second identifier, a title string and an icon.
        return new ArrayList<ArtworkKey>() {{
            add(new ArtworkKey(
                    "com.syterel.casseoplayer.pack.seventies.provider",
                    "com.syterel.casseoplayer.pack.seventies",
                    R.string.extension_package_70s,
                    R.drawable.ic_pack_70s));

            add(new ArtworkKey(
                    "com.syterel.casseoplayer.pack.eighties.provider",
                    "com.syterel.casseoplayer.pack.eighties",
                    R.string.extension_package_80s,
                    R.drawable.ic_pack_80s));
        }};
    }

    public static void setArtists(ArrayList<Artist> value) {
        artistsList = value;
    }

    public static void setFolders(ArrayList<FolderItem> value) {
        foldersList = value;
    }

    public static VuMeterList getVuMeters() {
        return vuMeters;
    }

    public static void setAlbums(ArrayList<Album> albumList) {
        albumsList = albumList;
    }

    /**
     * AppCompatActivity types are looked up by exact class in weakActivities and Fragment types by
     * exact class in weakFragments. Any other type, such as an interface, matches the first live
     * instance that implements or extends it, and activities are searched before fragments.
     */
    public static <T> T getComponent(Class<T> clazz) {
        if (AppCompatActivity.class.isAssignableFrom(clazz)) {
            WeakReference reference = findWeakReference(clazz,
                    weakActivities);
            if (reference != null) {
                // Class.cast accepts null, so a reference cleared after the search yields null
                // rather than an exception.
                return clazz.cast(reference.get());
            }
        }
        else if (Fragment.class.isAssignableFrom(clazz)) {
            WeakReference reference = findWeakReference(clazz,
                    weakFragments);
            if (reference != null) {
                return clazz.cast(reference.get());
            }
        }
        else {
            // Interface lookups take the first live match in registration order and check every
            // activity before any fragment.
            for (WeakReference<AppCompatActivity> reference : weakActivities) {
                AppCompatActivity component = deref(reference);
                if (component != null
                        && clazz.isAssignableFrom(component.getClass())) {
                    return clazz.cast(component);
                }
            }
            for (WeakReference<Fragment> reference : weakFragments) {
                Fragment fragment = deref(reference);
                if (fragment != null
                        && clazz.isAssignableFrom(fragment.getClass())) {
                    return clazz.cast(fragment);
                }
            }
        }
        return null;
    }

    // Matches the exact class, not subclasses.
    public static <T> WeakReference<T> findWeakReference(Class<?> objClass,
                                                         ArrayList<WeakReference<T>> list) {
        // Cleared references are skipped by deref. Comparing classes with equals means a subclass
        // instance does not match its parent class.
        for(WeakReference<T> item:
                list) {
            T component = deref(item);
            if (component != null
                    && component.getClass().equals(objClass)) {
                return item;
            }
        }
        return null;
    }

    public static boolean isImmersive() {
        // && binds tighter than ||, so the result is true in immersive mode, or on Android P and
        // later when cutout use is enabled.
        return Settings.isImmersiveMode()
                || Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
                && Settings.isCutoutEnabled();
    }
}
