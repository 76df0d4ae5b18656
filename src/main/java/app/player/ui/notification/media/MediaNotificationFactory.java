/*
 * Builds the player's media notification and owns the MediaSession it is tied to.
 * buildNotification fills a Notification.Builder with a tap intent that opens ShowcaseActivity,
 * song or welcome text, and optional transport actions whose PendingIntents target
 * MediaPlayerService through buildActionIntent. Its large icon comes from loadAlbumArt or a
 * bundled cover. On Lollipop and later with controls enabled it gets MediaStyle, backed by a
 * session created on first use, reused by later builds and released by dispose. The builder is
 * returned unbuilt.
 */
package app.player.ui.notification.media;

import android.app.Notification;
import android.app.Notification.Builder;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadata;
import android.media.session.MediaSession;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.MediaStore.Audio.AlbumColumns;
import android.provider.MediaStore.Audio.AudioColumns;
import android.provider.MediaStore.MediaColumns;

import app.core.util.covers.AlbumCoverStyle;
import app.music.model.items.SongInfo;
import app.util.settings.Settings;
import app.core.player.actions.ActionUtils;
import app.player.service.notification.NotificationFactory;
import app.player.state.PlayerState;
import app.support.AppUtils;
import app.music.util.MediaUtils;

import com.syterel.compactcassetteplayer.Activities.ShowcaseActivity;
import com.syterel.compactcassetteplayer.App;
import com.syterel.compactcassetteplayer.MediaPlayer.MediaPlayerService;
import com.syterel.compactcassetteplayer.mod.R;

public class MediaNotificationFactory implements NotificationFactory
{
    // one session for every notification built here, released in dispose
    public MediaSession mediaSession;

    @Override
    public void dispose()
    {
        if (mediaSession != null)
        {
            mediaSession.release();
            mediaSession = null;
        }
    }

    /**
     * A null songInfo gives welcome text, no album art lookup and no subtext, plus the first
     * bundled cover on Android O and later.
     */
    public Builder buildNotification(Service service, PlayerState state, SongInfo songInfo)
    {
        Intent showcase = new Intent(service, ShowcaseActivity.class);

        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent across builds and
        // replaces its contents each time.
        PendingIntent pendingIntent = PendingIntent.getActivity(service, 0, showcase, PendingIntent.FLAG_UPDATE_CURRENT);

        Builder builder;

        // From Android O a notification must name a channel, and this id has to match an existing
        // channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            builder = new Builder(service.getApplicationContext(), "com.syterel.compactcassetteplayer.media.service");
        else
            builder = new Builder(service.getApplicationContext());

        builder.setContentIntent(pendingIntent);
        builder.setAutoCancel(true);

        boolean useNewAssets = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;

        builder.setSmallIcon(useNewAssets ? R.mipmap.ic_notification : R.mipmap.ic_launcher);

        builder.setWhen(System.currentTimeMillis());
        // Ongoing keeps the notification from being swiped away.
        builder.setOngoing(true);

        String contentText;

        if (songInfo != null)
        {
            builder.setContentTitle(songInfo.title);
            contentText = songInfo.artist;
        }
        else
        {
            Resources resources = App.instance.getResources();
            builder.setContentTitle(resources.getString(R.string.notification_welcome) + resources.getString(R.string.app_name));
            contentText = resources.getString(R.string.notification_tap_to_open);
        }

        builder.setContentText(contentText);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && Settings.isNotificationControlsEnabled())
        {
            Resources resources = App.instance.getResources();

            builder.addAction(android.R.drawable.ic_media_previous, resources.getString(R.string.action_previous), buildActionIntent(service, "PREV"));

            // While playing, the button shows pause; in every other state it shows play. Both send
            // TOGGLE_PLAYBACK.
            builder.addAction(state != PlayerState.Playing ? android.R.drawable.ic_media_play : android.R.drawable.ic_media_pause,
                    resources.getString(state == PlayerState.Playing ? R.string.action_pause : R.string.action_play), buildActionIntent(service, "TOGGLE_PLAYBACK"));

            builder.addAction(android.R.drawable.ic_media_next, resources.getString(R.string.action_next), buildActionIntent(service, "NEXT"));

            builder.addAction(R.drawable.ic_media_close, resources.getString(R.string.action_exit), buildActionIntent(service, "EXIT"));

            // Maximum priority is set only when the controls are shown.
            builder.setPriority(Notification.PRIORITY_MAX);
        }

        Bitmap albumArt = null;

        AlbumCoverStyle albumCoverStyle = Settings.getAlbumCoverStyle();

        // Album art is looked up only for a song with the AlbumCovers style. Its size is 192 px on
        // Lollipop and later, and otherwise the smaller of the platform's large-icon width and
        // height.
        if (albumCoverStyle == AlbumCoverStyle.AlbumCovers && songInfo != null)
        {
            int smallestDimen;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            {
                smallestDimen = (int)(64 * 3.0);
            }
            else
            {
                Resources res = App.instance.getResources();

                smallestDimen = Math.min(res.getDimensionPixelSize(android.R.dimen.notification_large_icon_width),
                        res.getDimensionPixelSize(android.R.dimen.notification_large_icon_height));
            }
            albumArt = loadAlbumArt(songInfo, smallestDimen);
        }

        if (albumArt == null)
        {
            Drawable temp;

            Resources resources = App.instance.getResources();
            // coverIndex % 4 picks one of four bundled covers: 6 gives 2 and cover_03. A negative
            // index gives a negative remainder and falls to the default, cover_04.
            int coverIndex  = songInfo != null ? songInfo.coverIndex : 0;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                switch (coverIndex % 4) {
                    case 0:
                        temp = resources.getDrawable(R.drawable.ic_notification_cover_01);
                        break;
                    case 1:
                        temp = resources.getDrawable(R.drawable.ic_notification_cover_02);
                        break;
                    case 2:
                        temp = resources.getDrawable(R.drawable.ic_notification_cover_03);
                        break;
                    default:
                        temp = resources.getDrawable(R.drawable.ic_notification_cover_04);
                        break;
                }
            } else {
                temp = resources.getDrawable(R.drawable.ic_notification_cover_lo);
            }

            // The cover resources must be bitmap drawables for this cast to hold.
            albumArt = temp != null ? ((BitmapDrawable) temp).getBitmap() : null;
        }

        if (albumArt != null)
        {
            builder.setLargeIcon(albumArt);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Settings.isNotificationControlsEnabled()) {
            boolean noMediaStyle = false;
            try {
                String str = AppUtils.getDeviceName();
                // MediaStyle is skipped on a device whose name contains this fixed string and that
                // runs API 21 or 22. Any exception while reading the name leaves MediaStyle on.
                if (str.toUpperCase().contains("HUAWEI") && (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP || Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP_MR1)) {
                    noMediaStyle = true;
                }
            } catch (Exception e) {
            }

            if (!noMediaStyle) {
                // Created on the first MediaStyle build, with empty metadata, and set active.
                if (mediaSession == null)
                {
                    mediaSession = new MediaSession(service, App.instance.getResources().getString(R.string.app_name) + " session");
                    mediaSession.setMetadata(new MediaMetadata.Builder().build());
                    mediaSession.setActive(true);
                }
                // The compact view shows actions 0, 1 and 2 in the order they were added:
                // previous, play or pause, and next. Exit shows only when expanded. These indices
                // exist because this branch needs the same controls setting that added the
                // actions.
                builder.setStyle(new Notification.MediaStyle().setMediaSession(mediaSession.getSessionToken()).setShowActionsInCompactView(0, 1, 2));

                // The subtext shows the song duration in brackets, formatted by
                // MediaUtils.formatDuration.
                if (songInfo != null)
                    builder.setSubText("[" + MediaUtils.formatDuration(songInfo.duration) + "]");

                int gunmetalGray = App.instance.getResources().getColor(R.color.gunmetalGray);
                builder.setColor(gunmetalGray);
            }
        }
        return builder;
    }

    /**
     * Re-checks the cover style, so direct calls also respect it. It queries MediaStore albums
     * whose title equals songInfo.album; a null album becomes the text "null". Only the first
     * row's album-art path is used. The image is scaled to a size x size square regardless of its
     * aspect ratio. Null comes back when the style differs, the cursor is null, no row matches or
     * decoding gives null.
     */
    public final Bitmap loadAlbumArt(SongInfo songInfo, int size)
    {
        Bitmap albumArt = null;
        if (Settings.getAlbumCoverStyle() == AlbumCoverStyle.AlbumCovers)
        {
            ContentResolver resolver = App.instance.getContentResolver();
            Uri uri = android.provider.MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI;
            String[] columns = new String[] { MediaColumns._ID, AlbumColumns.ALBUM_ART, AlbumColumns.ALBUM };
            String where = AudioColumns.ALBUM + "=?";
            String albumTitle = String.valueOf(songInfo.album);
            String[] args = new String[] { albumTitle };
            Cursor cursor = resolver.query(uri, columns, where, args, MediaStore.Audio.Albums.DEFAULT_SORT_ORDER);
            if (cursor != null)
            {
                if (cursor.moveToFirst())
                {
                    int artIndex = cursor.getColumnIndex(AlbumColumns.ALBUM_ART);
                    String imagePath = cursor.getString(artIndex);

                    Bitmap temp = MediaUtils.decodeSampledBitmap(imagePath, size, size);

                    if (temp != null)
                    {
                        albumArt = Bitmap.createScaledBitmap(temp, size, size, false);
                        // The sampled bitmap is recycled only when scaling produced a different
                        // object.
                        if (temp != albumArt)
                            temp.recycle();
                    }
                }
                cursor.close();
            }
        }
        return albumArt;
    }

    public final PendingIntent buildActionIntent(Service service, String targetAction)
    {
        // All actions use request code 0 and no flags. Their PendingIntents stay distinct only
        // while fullAction gives each one a different action string.
        Intent intent = new Intent(App.getAppContext(), MediaPlayerService.class);
        intent.setAction(ActionUtils.fullAction(targetAction));
        // Tapping the action delivers the intent to MediaPlayerService as a service start.
        return PendingIntent.getService(service, 0, intent, 0);
    }
}
