package app.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.provider.MediaStore;
import android.widget.RemoteViews;

import app.music.util.MediaUtils;
import app.prefs.UserPrefs;
import app.util.Logger;

import app.music.model.lists.TrackList;
import app.util.prefs.Prefs;
import app.util.settings.Settings;

import com.syterel.compactcassetteplayer.Activities.ShowcaseActivity;
import com.syterel.compactcassetteplayer.App;
import com.syterel.compactcassetteplayer.MediaPlayer.MediaPlayerService;
import com.syterel.compactcassetteplayer.mod.R;

/**
 * Resource-based base for the home screen app widgets
 * <p>
 * Picks the layout and drawables that fit the current theme, fills in the
 * details of the current track and forwards the widget's button presses to
 * the player service. Everything else is handled by {@link WidgetBase}.
 */
public abstract class SizeAwareWidget extends WidgetBase {
	/** LOG Display Tag */
	public static String TAG = "WidgetResourceBase";
	
	/** Layout resource that should be loaded into the AppWidget instance */
	public int layoutId;
	/** Resource for the empty cover that fits the current theme */
	public int coverEmptyRes;
	/** Resource for the play key selector */
	public int playButtonRes;
	/** Resource for the stop-fired key selector */
	public int stopButtonRes;
	/** Resource for the repeat toggle on state */
	public int repeatOnRes;
	/** Resource for the repeat toggle off state */
	public int repeatOffRes;
	/** Resource for the shuffle toggle on state */
	public int shuffleOnRes;
	/** Resource for the shuffle toggle off state */
	public int shuffleOffRes;
	
	/** Theme Ordinal used for checking for changes */
	public int themeOrdinal = -1;
	/**
	 * Update the specific widget instance
	 * 
	 * @param context
	 * 				The Context in which this AppWidget is running
	 *
	 * @param manager
	 * 				A AppWidgetManager object you can call updateAppWidget on
	 *
	 * @param appWidgetId
	 * 				The appWidget identifier of the instance to be updated
	 */
	@Override
	public void updateWidget(
			Context context, AppWidgetManager manager, int appWidgetId) {
		// Check to see if the theme has changed
		refreshIfThemeChanged();

		// The layout that will be inflated for the new widget instance
		RemoteViews view = new RemoteViews(
				context.getPackageName(), layoutId);
		// Register simple button clicks

		view.setOnClickPendingIntent(R.id.wgt_play, PendingIntent.getBroadcast(
				context, 0, new Intent(context, getProviderClass())
						.setAction("com.syterel.compactcassetteplayer.widget.TOGGLE_PLAYBACK"),
				0)
		);

		// Every broadcast uses request code 0. The different actions keep these PendingIntents
		// apart, because intents that differ only in extras would be treated as the same one.
		view.setOnClickPendingIntent(R.id.wgt_rwd, PendingIntent.getBroadcast(
				context, 0, new Intent(context, getProviderClass())
						.setAction("com.syterel.compactcassetteplayer.widget.BACKWARD"),
				0));

		view.setOnClickPendingIntent(R.id.wgt_fwd, PendingIntent.getBroadcast(
				context, 0, new Intent(context, getProviderClass())
						.setAction("com.syterel.compactcassetteplayer.widget.FORWARD"),
				0));

		view.setOnClickPendingIntent(R.id.wgt_shuffle, PendingIntent.getBroadcast(
				context, 0, new Intent(context, getProviderClass())
						.setAction("com.syterel.compactcassetteplayer.widget.TOGGLE_SHUFFLE"),
				0));

		view.setOnClickPendingIntent(R.id.wgt_repeat, PendingIntent.getBroadcast(
				context, 0, new Intent(context, getProviderClass())
						.setAction("com.syterel.compactcassetteplayer.widget.TOGGLE_CONTINUOUS"),
				0));
		// When the user clicks on the text layout or cover, they want to open the UI
		PendingIntent clickIntent = PendingIntent.getActivity(context,
				0, new Intent(context, ShowcaseActivity.class), 0);
		
		// The text area and the cover share one PendingIntent, and both open the same activity.
		view.setOnClickPendingIntent(R.id.wgt_text_layout, clickIntent);
		view.setOnClickPendingIntent(R.id.wgt_album_cover, clickIntent);		
		
		// No track known yet
		if (currentTrack == null) {			
			// Use the last played song if there is one
			long currentTrackId = Prefs.getLastTrackId();
			// -1 means no last track is stored.
			if (currentTrackId != -1)
				currentTrack = MediaUtils.getTrackById(
						App.instance.getContentResolver(), currentTrackId);
			else {
				// Otherwise take the first music track by title
				ContentResolver resolver = App.instance.getContentResolver();
				TrackList allTracks = new TrackList();
				// The LIMIT put after the sort order keeps the query to at most one row, the first
				// by title key.
				Cursor cursor = resolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null,
						"is_music != 0 ", null, "title_key LIMIT 1");
				if (cursor != null) {
					allTracks.loadFromCursor(cursor);
					// The cursor is closed right after loading, because the list keeps the data it
					// needs.
					cursor.close();
				}
				// If no music is found, currentTrack stays null, so the next update runs this
				// lookup again.
				currentTrack = allTracks.size() > 0 ? allTracks.get(0) : null;
			}
		}

		// Show the track details, or clear them if there is no track
		if (currentTrack != null) {
			view.setTextViewText(R.id.wgt_artist, currentTrack.artist);
			view.setTextViewText(R.id.wgt_track, currentTrack.title);
			// The duration is shown in brackets, for example "[3:25]" if formatDuration gives
			// "3:25".
			view.setTextViewText(R.id.wgt_duration, 
					"[" + MediaUtils.formatDuration(currentTrack.duration) + "]");
		} else{
			// With no track, the text fields are set to empty strings, so they show nothing.
			view.setTextViewText(R.id.wgt_artist, "");
			view.setTextViewText(R.id.wgt_track, "");
			view.setTextViewText(R.id.wgt_duration, "");
		}		

		// Let the concrete widget update its own views
		updateContent(context, view, appWidgetId);
		
		// Update the cover
		updateCover(context, view, appWidgetId);
		
		// Apply the update for this widget's views
		manager.updateAppWidget(appWidgetId, view);
	}
	
	/** Update the cover displayed on the widget */
	public void updateCover(
			Context context, RemoteViews view, int appWidgetId) {
		// Any failure here is only logged
		try {
			// Check if cover art is to be shown at all
			if (Settings.isShowCovers()) {
				// Nothing to set since there is no current cover so load default
				if (albumArt == null) {
					// With no art loaded, the empty cover and its masked shadow are set first, so
					// the widget never shows a blank frame.
					view.setImageViewResource(R.id.wgt_album_cover, coverEmptyRes);
					view.setImageViewResource(R.id.wgt_album_cover_shadow, getCoverResource(true));
					// Now that the empty cover is set could load the real thing
					if (currentTrack != null)
						loadAlbumArt(context, currentTrack);
				} else {
					// If we have current cover, set cover with shadow ovelay
					view.setImageViewBitmap(R.id.wgt_album_cover, albumArt);
					// The unmasked shadow goes over real album art.
					view.setImageViewResource(R.id.wgt_album_cover_shadow, getCoverResource(false));
				}
			} else {				
				// Cover art disabled: always show the empty cover
				view.setImageViewResource(R.id.wgt_album_cover, coverEmptyRes);
				view.setImageViewResource(R.id.wgt_album_cover_shadow, getCoverResource(true));
			}
		} catch(Exception e) {
			// Failures are only logged, so updateWidget still applies the view with whatever was
			// set before the error.
			Logger.logError(TAG, e);
		}
	}
	
	/** Set the empty cover drawable that fits the current theme */ 
	public void loadEmptyCover() {
		int location; 
		// Ordinals 2–4 share one empty cover. Ordinal 0 and any unknown ordinal fall back to xb.
		switch (UserPrefs.getTheme().ordinal()) {
		case 1:
			location = R.drawable.xg_cover_empty_small;
			break;
		case 2:
		case 3:
		case 4:
			location = R.drawable.xd_cover_empty_small;
			break;
		default:
			location = R.drawable.xb_cover_empty_small;
			break;
		}	
		coverEmptyRes = location;
	}
	
	/** 
	 * Return the shadow overlay resource for the cover
	 * 
	 * @param mask
	 * 			<br><i>true</i> if the empty cover is shown<br>
	 * 			<i>false</i> if real album art is shown
	 */
	public abstract int getCoverResource(boolean mask);
	
	/** Let the concrete widget update its own views */
	public abstract void updateContent(
			Context context, RemoteViews view, int appWidgetId);
	
	/**
	 * Set default layout resource according to the current theme
	 */
	public void loadLayout() {
		// Ordinals 1–4 each have their own layout. Any other ordinal, 0 included, uses xb.
		switch (UserPrefs.getTheme().ordinal()) {
		case 1:
			layoutId = R.layout.xg_widget_41;
			break;
		case 2:
			layoutId = R.layout.xd_widget_41;
			break;
		case 3:
			layoutId = R.layout.xc_widget_41;
			break;
		case 4:
			layoutId = R.layout.xu_widget_41;
			break;
		default:
			layoutId = R.layout.xb_widget_41;
		}
	}
	
	/** Changes resources for a new theme */
	public void refreshIfThemeChanged() {
		// themeOrdinal starts at -1, so the first call always loads resources. This sets layoutId
		// before updateWidget builds its RemoteViews.
		if (UserPrefs.getTheme().ordinal() != themeOrdinal) {
			loadLayout();
			loadEmptyCover();
			loadControlResources();
			// The ordinal is stored only after all three loads, so a failed load is retried on the
			// next call.
			themeOrdinal = UserPrefs.getTheme().ordinal();
		}
	}
	
	/** Set the relevant button resources according to the current theme */
	public void loadControlResources() {
		// The six control fields are always assigned together for one theme. Unknown ordinals use
		// the xb set.
		switch (UserPrefs.getTheme().ordinal()) {		
		case 1:
			stopButtonRes = R.drawable.xg_key_stop_fired_selector;
			playButtonRes = R.drawable.xg_key_play_selector;
			shuffleOnRes = R.drawable.xg_tgl_shuffle_on;
			shuffleOffRes = R.drawable.xg_tgl_shuffle_off;
			repeatOnRes = R.drawable.xg_tgl_repeat_on;
			repeatOffRes = R.drawable.xg_tgl_repeat_off;
			break;
		case 2:
			stopButtonRes = R.drawable.xd_key_stop_fired_selector;
			playButtonRes = R.drawable.xd_key_play_selector;
			shuffleOnRes = R.drawable.xd_tgl_shuffle_on;
			shuffleOffRes = R.drawable.xd_tgl_shuffle_off;
			repeatOnRes = R.drawable.xd_tgl_repeat_on;
			repeatOffRes = R.drawable.xd_tgl_repeat_off;
			break;
		case 3:
			stopButtonRes = R.drawable.xc_key_stop_fired_selector;
			playButtonRes = R.drawable.xc_key_play_selector;
			shuffleOnRes = R.drawable.xc_tgl_shuffle_on;
			shuffleOffRes = R.drawable.xc_tgl_shuffle_off;
			repeatOnRes = R.drawable.xc_tgl_repeat_on;
			repeatOffRes = R.drawable.xc_tgl_repeat_off;
			break;
		case 4:
			stopButtonRes = R.drawable.xu_key_stop_fired_selector;
			playButtonRes = R.drawable.xu_key_play_selector;
			shuffleOnRes = R.drawable.xu_tgl_shuffle_on;
			shuffleOffRes = R.drawable.xc_tgl_shuffle_off;
			repeatOnRes = R.drawable.xu_tgl_repeat_on;
			repeatOffRes = R.drawable.xc_tgl_repeat_off;
			break;
		default:
			stopButtonRes = R.drawable.xb_key_stop_fired_selector;
			playButtonRes = R.drawable.xb_key_play_selector;
			shuffleOnRes = R.drawable.xb_tgl_shuffle_on;
			shuffleOffRes = R.drawable.xb_tgl_shuffle_off;
			repeatOnRes = R.drawable.xb_tgl_repeat_on;
			repeatOffRes = R.drawable.xb_tgl_repeat_off;
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Any exception is logged and also skips super.onReceive below.
		try {
			String action = intent.getAction();
			
			// Create the handler for media commands to the player service
			WidgetPlayerController controller = new WidgetPlayerController(
					context, MediaPlayerService.class);
			// Only the update and unknown-action branches turn this off.
			boolean updateWidget = true;
	
			if (action.equals("com.syterel.compactcassetteplayer.widget.TOGGLE_PLAYBACK")) {
				// Only play/pause goes through the background-restriction check, which may show a
				// toast before sending.
				controller.sendCommandQuietly("TOGGLE_PLAYBACK", true);
			} else if (action.equals("com.syterel.compactcassetteplayer.widget.BACKWARD")) {
				controller.sendCommand("PREV");
			} else if (action.equals("com.syterel.compactcassetteplayer.widget.FORWARD")) {
				controller.sendCommand("NEXT");
			} else if (action.equals("com.syterel.compactcassetteplayer.widget.TOGGLE_SHUFFLE")) {
				// The new state is the inverse of the stored setting, not of the service's state.
				// It is sent first and saved afterwards.
				boolean newShuffleState = !Settings.isShuffle();
				controller.setShuffle(newShuffleState);
				Settings.setShuffle(newShuffleState);
			} else if (action.equals("com.syterel.compactcassetteplayer.widget.TOGGLE_CONTINUOUS")) {
				boolean newContinuousState = !Settings.isRepeat();
				controller.setContinuous(newContinuousState);
				Settings.setRepeat(newContinuousState);
			} else if(action.equals(AppWidgetManager.ACTION_APPWIDGET_UPDATE)) {
				// Request the current player state
				controller.sendCommand("GET_STATE");
				// The widget is not pushed here. The service is only asked for its state.
				updateWidget = false;
			} else {
				// Unknown actions push nothing but still reach super.onReceive.
				updateWidget = false;
			}
			
			// If there was any change to the state, update the widget
			if (updateWidget)
				updateAll(context);
		
			// Allow for the default behaviour 
			super.onReceive(context, intent);
		} catch(Exception e) {
			Logger.logError(TAG, e);
		}
	}
}
