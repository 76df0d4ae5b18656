package app.music.util;

import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.support.AppUtils;
import app.core.settings.PrefTitleIds;
import app.modules.library.model.ContentMode;
import com.player.shared.services.MusicService;
import app.music.main.sorting.FolderComparator;
import app.util.lifecycle.Disposable;
import app.music.model.contracts.MediaItem;
import app.music.model.items.Album;
import app.music.model.items.Artist;
import app.music.model.items.FolderItem;
import app.music.model.items.Genre;
import app.music.model.items.SongInfo;
import app.music.model.lists.MediaList;
import app.music.model.lists.TrackList;
import app.music.model.sources.MediaSource;
import app.core.player.actions.ActionUtils;
import app.music.playback.context.PlayerContext;
import app.player.service.PlayerController;
import app.player.service.PlayerServiceApi;
import app.player.state.PlayerState;
import app.ui.resources.IdRes;
import app.core.settings.LayoutIds;
import app.ui.resources.ThemeAttrs;
import app.ui.resources.listeners.VisibilityAware;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

/**
 * Some utility methods
 */
public class MediaUtils {

	/** Loads the localized name used for items without metadata. */
	public static void loadUntitledName(Context context) {
		// Must run before any query method, since orUntitled() hands back this field for missing
		// names.
		untitledName = context.getResources().getString(PrefTitleIds.untitled_item);
	}

	/** Returns the aspect ratio of the specified `display`. */
	public static float getAspectRatio(Display display) {
		Point size = new Point();
		display.getSize(size);
		int width  = size.x;
		int height = size.y;
		// Long side over short side, so the result is at least 1 in either orientation, e.g.
		// 1080x1920 gives about 1.78. A zero side gives Infinity, not an exception.
		return (float) Math.max(width, height) / Math.min(width, height);
	}

	/** Returns the current orientation of the specified `activity`. */
	public static int getOrientation(Activity activity) {
		Display display = activity.getWindowManager().getDefaultDisplay();
		return getOrientation(display);
	}

	/** Returns the current orientation of the specified `Display`. */
	public static int getOrientation(Display display) {
		Point size = new Point();
		display.getSize(size);
		int width  = size.x;
		int height = size.y;
		// A square display reports landscape.
		return (width < height)? Configuration.ORIENTATION_PORTRAIT : Configuration.ORIENTATION_LANDSCAPE;
	}

	/** Returns the resource id associated to the specified `attributeId` of the specified `theme`. */
	public static int getThemeResourceId(Resources.Theme theme, int attributeId) {
		TypedArray typedArray = theme.obtainStyledAttributes(new int[] { attributeId });
		// Returns 0 when the theme does not define the attribute.
		int resourceId = typedArray.getResourceId(0, /*default value*/ 0);
		// TypedArray instances are pooled, so the array is recycled once its value has been read
		// and must not be touched afterwards.
		typedArray.recycle();
		return resourceId;
	}

	/** Returns the drawable associated to the specified `attributeId` of the specified `theme`. */
	public static Drawable getThemeDrawable(Resources.Theme theme, int attributeId) {
		TypedArray typedArray = theme.obtainStyledAttributes(new int[] { attributeId });
		Drawable drawable = typedArray.getDrawable(0);
		typedArray.recycle();
		return drawable;
	}

	/** Returns the color associated to the specified `attributeId` of the specified `theme`. */
	public static int getThemeColor(Resources.Theme theme, int attributeId) {
		TypedArray typedArray = theme.obtainStyledAttributes(new int[] { attributeId });
		// Returns fully transparent when the attribute is missing.
		int color = typedArray.getColor(0, 0x00000000);
		typedArray.recycle();
		return color;
	}

	/**
	 * Converts a value in DIP (Device Independent Pixels, 160 dpi being equal to 1 dip)
	 * into pixels depending on the density of the specified context device.
	 */
	public static int dpToPx(Context context, int dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the cast rounds positive results to the nearest pixel, e.g. 15 dp at
		// density 1.5 gives 22.5, which becomes 23.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * Convenience function to get the parent Activity for
	 * a given Context.
	 */
	public static Activity getActivity(Context context) {
		if (context == null) {
			return null;
		} else if (context instanceof Activity) {
			return (Activity)context;
		} else if (context instanceof ContextWrapper) {
			// Unwraps nested wrappers recursively. A context with no Activity underneath, such as
			// the application context, yields null.
			return getActivity(((ContextWrapper)context).getBaseContext());
		} else {
			return null;
		}
	}

	/** Finishes all the living activities assignable to the specified `activityClass`. */
	public static <T> void finishActivities(Class<T> activityClass) {
		for (WeakReference<AppCompatActivity> weakRef : AppUtils.weakActivities) {
			Activity activity = AppUtils.deref(weakRef);
			// Entries whose referent has been collected are skipped.
			if (activity != null && activityClass.isAssignableFrom(activity.getClass())) {
				activity.finish();
			}
		}
	}

	/** Set the specified `drawable` as background to the specified `uiControl`. */
	public static void setBackgroundCompat(View uiControl, Drawable drawable) {
		// setBackground() exists only from API 16, so older releases use the deprecated setter.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			uiControl.setBackgroundDrawable(drawable);
		} else {
			uiControl.setBackground(drawable);
		}
	}

	/**
	 * Apply the background of the `activity` to the specified `uiControl`
	 * adapting at the current orientation (landscape or portrait).
	 */
	public static void applyThemedBackground(Activity activity, View uiControl) {
		// The old background is released before the orientation-specific one is set.
		clearBackground(uiControl);
		int orientation = MediaUtils.getOrientation(activity);
		Drawable drawable;
		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			drawable = getThemeDrawable(activity.getTheme(), ThemeAttrs.attrBackgroundLandscape);
		} else {
			drawable = getThemeDrawable(activity.getTheme(), ThemeAttrs.attrBackground);
		}
		MediaUtils.setBackgroundCompat(uiControl, drawable);
	}

	/** Clear the background of the specified `uiControl`. */
	public static void clearBackground(View uiControl) {
		if (uiControl.getBackground() != null) {
			// Unhooks the old drawable from this view before it is dropped.
			uiControl.getBackground().setCallback(null);
			setBackgroundCompat(uiControl, null);
		}
	}

	/**
	 * Rounds the specified `value` with the specified `places` number of
	 * decimal places.
	 */
	public static double roundTo(double value, int places) {
		if (places < 0) throw new IllegalArgumentException();

		// For example, roundTo(3.14159, 2) gives factor 100, then 314.159, rounded to 314, then
		// 3.14.
		long factor = (long) Math.pow(10, places);
		value = value * factor;
		long tmp = Math.round(value);
		return (double) tmp / factor;
	}

	/** Maps the specified `progress` onto an exponential scale, rounded to two decimals. */
	public static float exponentialScale(float progress) {
		// Maps 0 to 0 and 1 to about 0.999, which rounds to 1.0. Between those the curve rises
		// slowly at first.
		return (float) roundTo(0.067f * (float) Math.exp(progress * 2.767f) - 0.067f, 2);
	}

	/**
	 * Computes the blend color obtained by layering `topColor` over `bottomColor`.
	 * The `alpha` param is a value in the range [0,1] representing
	 * the relative level of transparency of the `topColor`.
	 */
	public static int blendColors(int topColor, int bottomColor, float alpha) {
		// Each channel is a weighted mix, truncated to int. For example, with red over blue at
		// alpha 0.25, red is 63 and blue is 191.
		float transparency = 1.0f - alpha;
		int alpha_ = Math.min(255, (int) ((Color.alpha(  topColor) * alpha) + (Color.alpha(  bottomColor) * transparency)));
		int red__  = Math.min(255, (int) ((Color.red(    topColor) * alpha) + (Color.red(    bottomColor) * transparency)));
		int green  = Math.min(255, (int) ((Color.green(  topColor) * alpha) + (Color.green(  bottomColor) * transparency)));
		int blue_  = Math.min(255, (int) ((Color.blue(   topColor) * alpha) + (Color.blue(   bottomColor) * transparency)));
		return Color.argb(alpha_, red__, green, blue_);
	}

	/** Draws the specified `text` on the `canvas` with the default line spacing. */
	public static int drawText(Canvas canvas, String text, Paint paint, Layout.Alignment alignment,
			int x, int y, int width) {
		return drawText(canvas, text, paint, alignment, x, y, width, false, 1.0f);
	}

	/**
	 * Draws the specified `text` on the `canvas` wrapped at `width`.
	 * Returns `y` plus the height of the text (halved when `centerVertically`).
	 */
	public static int drawText(Canvas canvas, String text, Paint paint, Layout.Alignment alignment,
			int x, int y, int width, boolean centerVertically, float lineSpacing) {
		StaticLayout layout;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			layout = StaticLayout.Builder.obtain(text, 0, text.length(), new TextPaint(paint), width)
					.setAlignment(alignment)
					.setLineSpacing(0f, lineSpacing)
					.setIncludePad(false)
					.build();
		} else {
			layout = new StaticLayout(text, new TextPaint(paint), width, alignment, lineSpacing, 0f, false);
		}
		int textHeight = layout.getHeight();
		// save/restore keeps the caller's canvas transform unchanged after the translate.
		canvas.save();
		float left;
		float top;
		if (alignment == Layout.Alignment.ALIGN_CENTER) {
			// Under center alignment, x is the horizontal center: the layout is `width` wide, so
			// it starts width/2 to the left, using integer division.
			left = x - layout.getWidth() / 2;
			top = y - (centerVertically ? layout.getHeight() / 2 : 0);
		} else {
			left = x;
			top = y;
		}
		canvas.translate(left, top);
		layout.draw(canvas);
		canvas.restore();
		// The returned value is halved whenever centerVertically is set, even though the drawing
		// is only shifted under ALIGN_CENTER. For example, with a height of 40 and centering, top
		// is y-20 and the result is y+20, the text's bottom edge.
		return textHeight / (centerVertically ? 2 : 1) + y;
	}

	/** Apply a rotation to the specified `bitmap` image. */
	public static Bitmap rotateBitmap(Bitmap bitmap, float degrees) {
		Bitmap result;

		// apply rotation
		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);
		result = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

		return result;
	}

	/** Scales the specified bitmap `original` to the target size and recycles the original. */
	public static Bitmap scaleBitmap(Bitmap original, int targetWidth, int targetHeight) {
		Bitmap result = null;

		if (original != null) {
			result = Bitmap.createBitmap(targetWidth, targetHeight, Bitmap.Config.ARGB_8888);

			Canvas canvas = new Canvas(result);
			// The image is stretched to fill the target rectangle, so the aspect ratio is not
			// kept.
			canvas.drawBitmap(
					original, null,
					new Rect(0, 0, targetWidth, targetHeight),
					getPaint());

			// free resources:
			canvas.setBitmap(null);
			// The original is recycled, so callers must not use it after this call. A null
			// original yields null.
			original.recycle();
		}
		return result;
	}

	/**
	 * Decodes a bitmap resource and scales it to the requested `reqWidth` and `reqHeight`.
	 */
	public static Bitmap decodeScaledResource(Resources resources, int resId, int reqWidth, int reqHeight) {
		Bitmap original = BitmapFactory.decodeResource(resources, resId);
		return scaleBitmap(original, reqWidth, reqHeight);
	}

	/**
	 * Decodes and subsamples an image file to save memory.
	 */
	public static Bitmap decodeSampledBitmap(String pathName, int sampledWidth, int sampledHeight) {
		Bitmap bitmap = null;

		if (pathName != null && !pathName.trim().isEmpty()) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// The first pass reads only the dimensions and allocates no pixels.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(pathName, options);

			// outWidth stays -1 when the bounds pass cannot decode the file, and then null is
			// returned.
			if (options.outWidth != -1) {
				final int width  = options.outWidth;
				final int height = options.outHeight;
				// An image that already fits in both dimensions is decoded at full size.
				boolean noresize = (width <= sampledWidth && height <= sampledHeight);
				if (noresize) {
					// take size as it is:
					bitmap = BitmapFactory.decodeFile(pathName);
				} else {
					// The sample size follows the width ratio only, in integer division, then is
					// floored to a power of two. For example, width 1000 with sampledWidth 300
					// gives 3, log2 of about 1.58, floor 1, so inSampleSize is 2 and the decoded
					// width is 500.
					double factor = width / sampledWidth;
					factor = Math.log(factor) / Math.log(2);
					factor = Math.pow(2, Math.floor(factor));
					options.inJustDecodeBounds = false;
					options.inSampleSize = (int) Math.round(factor);
					options.inDither = true;

					bitmap = BitmapFactory.decodeFile(pathName, options);
				}
			}
		}
		return bitmap;
	}

	/** Recycle the specified bitmap. */
	public static void recycleBitmap(Bitmap bmp) {
		if (bmp != null && !bmp.isRecycled()) {
			bmp.recycle();
		}
	}

	/** Clean up the specified view and all of its childs. */
	public static void recycleView(View view) {
		if (view != null) {
			if (view.getBackground() != null) {
				// Detaching the callback stops the drawable from calling back into a view being
				// discarded.
				view.getBackground().setCallback(null);
			}
			if (view instanceof ImageView) {
				((ImageView)view).setImageBitmap(null);
			} else if (view instanceof ViewGroup) {
				ViewGroup group = (ViewGroup)view;
				for (int i = 0; i < group.getChildCount(); i++) {
					recycleView(group.getChildAt(i));
				}
				// AdapterView does not support removeAllViews() and throws, so its children are
				// only cleaned, not detached.
				if (!(view instanceof AdapterView)) {
					group.removeAllViews();
				}
			}
		}
	}

	/**
	 * Shows a "Themed" `Toast` with app's style.
	 */
	public static void showToast(Context context, String message, boolean longDuration, int gravity, int yOffset) {
		// load the layout
		LayoutInflater layoutInflater = LayoutInflater.from(context);
		View layout = layoutInflater.inflate(LayoutIds.view_themed_toast, null);

		TextView tvToast = (TextView) layout.findViewById(IdRes.toast_message);
		tvToast.setText(message);

		Toast toast = new Toast(context);
		// set the layout to the toast
		toast.setView(layout);
		// Horizontal centering is always added to the caller's gravity.
		toast.setGravity(gravity | Gravity.CENTER_HORIZONTAL, 0, yOffset);
		float floatY = 0.04f;
		// An explicit yOffset is used as given. Only a zero offset gets the 4% vertical margin.
		if (yOffset != 0) floatY = 0f;
		toast.setMargin(0f, floatY);
		toast.setDuration(longDuration? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
		toast.show();
	}

	/** format the specified duration (ms) in a human-readable string */
	public static String formatDuration(long millis) {
		String result;

		// Under an hour the minutes are not padded, e.g. 65000 ms gives "1:05". Otherwise every
		// field has two digits, e.g. 3725000 ms gives "01:02:05".
		long hours = TimeUnit.MILLISECONDS.toHours(millis);
		if (hours == 0) {
			result = String.format("%01d:%02d",
					TimeUnit.MILLISECONDS.toMinutes(millis),
					TimeUnit.MILLISECONDS.toSeconds(millis) -
					TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis)));
		} else {
			result = String.format("%02d:%02d:%02d",
					TimeUnit.MILLISECONDS.toHours(millis),
					TimeUnit.MILLISECONDS.toMinutes(millis) -
					TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millis)),
					TimeUnit.MILLISECONDS.toSeconds(millis) -
					TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis)));
		}
		return result;
	}

	/** Returns a solo instance of Paint for internal use purposes. */
	public static Paint getPaint() {
		// A single lazily created instance is shared by every caller, so changing its settings
		// affects every later draw that uses it.
		if (sharedPaint == null) {
			sharedPaint = new Paint();
			sharedPaint.setAntiAlias(true);
			sharedPaint.setFilterBitmap(true);
			sharedPaint.setDither(true);
		}
		return sharedPaint;
	}

	/** Returns the specified `value`, or the localized untitled string when it is missing or `<unknown>`. */
	public static String orUntitled(String value) {
		// Returns untitledName, which stays null until loadUntitledName() has run. "<unknown>" is
		// the marker MediaStore stores for missing tags.
		return (value == null || value.trim().isEmpty() || value.equals("<unknown>"))? untitledName : value;
	}

	/** Returns the string truncated with an ellipsis when it reaches the specified maximum length. */
	public static String truncate(String text, int maxLen) {
		String suffix = "\u2026";	// '\u2026' Ellipsis.
		String result = text;
		if (result != null) {
			// Strings of exactly maxLen characters are also cut. The result has maxLen-1
			// characters, e.g. "abcdefgh" with 5 gives "abc…". A maxLen of 2 or less, or null
			// text, returns the input unchanged.
			if (result.length() >= maxLen && maxLen > 2) {
				result = result.substring(0, maxLen - 2) + suffix;
			}
		}
		return result;
	}

	/**
	 * Returns the list of the music artists; with `includeChildren` each artist
	 * is followed by its albums and their tracks.
	 */
	public static MediaList queryArtists(ContentResolver contentResolver, ContentMode contentMode, int id, boolean includeChildren) {
		MediaList outItems = new MediaList();
		Uri uri = MediaStore.Audio.Artists.EXTERNAL_CONTENT_URI;
		String selection = null;
		String[] selectionArgs = null;
		if (contentMode == ContentMode.FullContent) {
			// uri is ready
		} else if (contentMode == ContentMode.ContentByArtist) {
			selection = "_id=? ";
			selectionArgs = new String[] { String.valueOf(id) };
		} else if (contentMode == ContentMode.ContentByGenre) {
			selection = "artist_info._id IN " +
					"(SELECT (audio_meta.artist_id) artist_id" +
					" FROM audio_meta, audio_genres_map" +
					" WHERE audio_genres_map.audio_id=audio_meta._id" +
					" AND audio_genres_map.genre_id=?) ";
			selectionArgs = new String[] { String.valueOf(id) };
		} else {
			return outItems;
		}
		Cursor cursor = contentResolver.query(uri, null, selection, selectionArgs, "artist_key");
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				final int COL_ID = cursor.getColumnIndex("_id");
				final int COL_ARTIST = cursor.getColumnIndex("artist");
				final int COL_NUMBER_OF_ALBUMS = cursor.getColumnIndex("number_of_albums");
				final int COL_NUMBER_OF_TRACKS = cursor.getColumnIndex("number_of_tracks");
				do {
					int artistId = cursor.getInt(COL_ID);
					// In a do-while, continue jumps to the moveToNext() condition, so the cursor
					// still advances and a repeated id is simply skipped.
					if (containsItemId(outItems, artistId, Artist.class)) continue;

					Artist artist = new Artist();
					artist.id = artistId;
					if (COL_ARTIST >= 0) {
						artist.name = orUntitled(cursor.getString(COL_ARTIST));
					}
					if (COL_NUMBER_OF_ALBUMS >= 0) {
						artist.numAlbums = cursor.getInt(COL_NUMBER_OF_ALBUMS);
					}
					if (COL_NUMBER_OF_TRACKS >= 0) {
						artist.numTracks = cursor.getInt(COL_NUMBER_OF_TRACKS);
					}
					outItems.add(artist);

					// With children, the flat order is artist, then each album by minyear, each
					// album followed by its tracks.
					if (includeChildren) {
						MediaList children = queryAlbums(contentResolver,
								ContentMode.ContentByArtist, artist.id, true);
						outItems.addAll(children);
					}
				} while (cursor.moveToNext());
			}
			cursor.close();
		}
		return outItems;
	}

	/**
	 * Returns the list of the music albums; with `includeChildren` each album
	 * is followed by its tracks.
	 */
	public static MediaList queryAlbums(ContentResolver contentResolver,
			ContentMode contentMode, int id, boolean includeChildren) {
		MediaList outItems = new MediaList();
		Uri uri = null;
		String selection = null;
		String[] selectionArgs = null;
		String sortOrder = "album_key";
		if (contentMode == ContentMode.FullContent) {
			uri = MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI;
		} else if (contentMode == ContentMode.ContentByArtist) {
			uri = MediaStore.Audio.Artists.Albums.getContentUri("external", id);
			sortOrder = "minyear";
		} else if (contentMode == ContentMode.ContentByAlbum) {
			uri = MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI;
			selection = "_id=? ";
			selectionArgs = new String[] { String.valueOf(id) };
		} else if (contentMode == ContentMode.ContentByGenre) {
			uri = MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI;
			selection = "album_info._id IN " +
					"(SELECT (audio_meta.album_id) album_id" +
					" FROM audio_meta, audio_genres_map" +
					" WHERE audio_genres_map.audio_id=audio_meta._id" +
					" AND audio_genres_map.genre_id=?) ";
			selectionArgs = new String[] { String.valueOf(id) };
		} else {
			return outItems;
		}

		Cursor cursor = contentResolver.query(uri, null, selection, selectionArgs, sortOrder);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				final int COL_ID = cursor.getColumnIndex("_id");
				final int COL_ALBUM = cursor.getColumnIndex("album");
				final int COL_ARTIST = cursor.getColumnIndex("artist");
				final int COL_ALBUM_ART = cursor.getColumnIndex("album_art");
				final int COL_NUMSONGS = cursor.getColumnIndex("numsongs");
				do {
					int albumId = cursor.getInt(COL_ID);
					if (containsItemId(outItems, albumId, Album.class))	continue;

					Album album = new Album();
					album.id = albumId;
					if (COL_ALBUM >= 0) {
						album.name = orUntitled(cursor.getString(COL_ALBUM));
					}
					if (COL_ARTIST >= 0) {
						album.artist = orUntitled(cursor.getString(COL_ARTIST));
					}
					if (COL_ALBUM_ART >= 0) {
						album.albumArt = cursor.getString(COL_ALBUM_ART);
					}
					if (COL_NUMSONGS >= 0) {
						album.numSongs = cursor.getInt(COL_NUMSONGS);
					}
					outItems.add(album);

					// The children are the album's tracks, ordered by track number and added right
					// after the album row, so the list is flat: album, its tracks, next album.
					if (includeChildren) {
						MediaList children =
								queryAllTracks(contentResolver, ContentMode.ContentByAlbum, album.id);
						outItems.addAll(children);
					}
				} while (cursor.moveToNext());
			}
			cursor.close();
		}
		return outItems;
	}

	/** Returns the list of the music folders, each with its number of tracks. */
	public static ArrayList<FolderItem> queryFolders(ContentResolver contentResolver) {
		ArrayList<FolderItem> outItems = new ArrayList<>();

		final Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
		final String selection = "is_music != 0";
		Cursor cursor = contentResolver.query(uri, null, selection, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				final int COL_DATA = cursor.getColumnIndex("_data");
				do {
					String data = cursor.getString(COL_DATA);
					if (data != null && !data.trim().isEmpty()) {
						File file = new File(data);
						// Tracks are grouped by exact parent path. Each folder's count is its
						// number of music tracks, and the list is searched linearly for every row.
						String folderPath = file.getParent();
						FolderItem folder = null;
						for (FolderItem item : outItems) {
							if (item.path.equals(folderPath)) {
								folder = item;
								break;
							}
						}
						if (folder != null) {
							folder.count++;
						} else {
							folder = new FolderItem();
							folder.name = new File(folderPath).getName();
							folder.path = folderPath;
							folder.count = 1;
							outItems.add(folder);
						}
					}
				} while (cursor.moveToNext());
			}
			cursor.close();
		}

		// sorting:
		Collections.sort(outItems, new FolderComparator());
		return outItems;
	}

	/** Returns the list of the music genres having at least one music track. */
	public static MediaList queryGenres(ContentResolver contentResolver, ContentMode contentMode, int id) {
		MediaList outItems = new MediaList();
		Uri uri = MediaStore.Audio.Genres.EXTERNAL_CONTENT_URI;
		String selection = null;
		String[] selectionArgs = null;
		if (contentMode == ContentMode.FullContent) {
			// uri is ready
		} else if (contentMode == ContentMode.ContentByGenre) {
			selection = "_id=? ";
			selectionArgs = new String[] { String.valueOf(id) };
		} else {
			return outItems;
		}

		Cursor cursor = contentResolver.query(uri, null, selection, selectionArgs, "name");
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				final int COL_ID = cursor.getColumnIndex("_id");
				final int COL_GENRE = cursor.getColumnIndex("name");
				do {
					int genreId = cursor.getInt(COL_ID);
					if (containsItemId(outItems, genreId, Genre.class)) continue;

					String name = null;
					// A cursor without a name column yields no genres at all.
					if (COL_GENRE >= 0) {
						name = cursor.getString(COL_GENRE);
					} else {
						continue;
					}

					Uri membersUri = MediaStore.Audio.Genres.Members.getContentUri("external", genreId);
					String whereClause = "is_music != 0 ";
					int count = 0;
					Cursor membersCursor = contentResolver.query(membersUri, null, whereClause, null, null);
					if (membersCursor != null) {
						count = membersCursor.getCount();
						membersCursor.close();
					}
					// Genres whose members include no music track are left out. Each genre costs
					// one extra count query.
					if (count > 0) {
						Genre genre = new Genre(genreId, orUntitled(name), count);
						outItems.add(genre);
					}
				} while (cursor.moveToNext());
			}
			cursor.close();
		}
		return outItems;
	}

	/**
	 * Queries the media content resolver to get a list of tracks.
	 *
	 * @param contentResolver	The content resolver to query.
	 * @param contentMode		The content level to query.
	 * @param id				The id used along with `contentMode` param.
	 * @param limit				0 for all items, otherwise limits the query up to the specified value.
	 * @return					The list of tracks corresponding to the specified params.
	 */
	public static MediaList queryTracks(ContentResolver contentResolver,
			ContentMode contentMode, int id, int limit) {
		MediaList outItems = new MediaList();
		Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
		String selection = "is_music != 0 ";
		String[] selectionArgs = null;
		String sortOrder = "title_key";
		if (contentMode == ContentMode.FullContent) {
			// uri is ready
		} else if (contentMode == ContentMode.ContentByGenre) {
			// For a genre, the id travels in the member URI, so the selection stays the bare music
			// filter with no arguments.
			uri = MediaStore.Audio.Genres.Members.getContentUri("external", id);
		} else if (contentMode == ContentMode.ContentByArtist) {
			selection = "artist_id=? AND " + selection;
			selectionArgs = new String[] { String.valueOf(id) };
			sortOrder = "year, album_key, track";
		} else if (contentMode == ContentMode.ContentByAlbum) {
			selection = "album_id=? AND " + selection;
			selectionArgs = new String[] { String.valueOf(id) };
			sortOrder = "track";
		} else {
			return outItems;
		}

		if (limit > 0) {
			// The limit is carried inside the sort clause because this query() overload has no
			// separate limit argument, so the clause ends as, for example, "track LIMIT 20".
			sortOrder = sortOrder + " LIMIT " + Integer.toString(limit);
		}

		Cursor cursor = contentResolver.query(uri, null, selection, selectionArgs, sortOrder);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				final int COL_ID = cursor.getColumnIndex("_id");
				final int COL_TITLE = cursor.getColumnIndex("title");
				final int COL_ALBUM = cursor.getColumnIndex("album");
				final int COL_ARTIST = cursor.getColumnIndex("artist");
				final int COL_DURATION = cursor.getColumnIndex("duration");
				final int COL_YEAR = cursor.getColumnIndex("year");
				final int COL_TRACK = cursor.getColumnIndex("track");
				final int COL_ALBUM_ID = cursor.getColumnIndex("album_id");
				final int COL_DATA = cursor.getColumnIndex("_data");
				int index = 0;
				do {
					int trackId = cursor.getInt(COL_ID);
					SongInfo song = new SongInfo(MediaSource.MediaLibrary);
					song.index = index++;
					song.musicId = trackId;
					if (COL_DATA >= 0) {
						song.filePath = cursor.getString(COL_DATA);
					}
					if (COL_TITLE >= 0) {
						song.title = orUntitled(cursor.getString(COL_TITLE));
					}
					if (COL_ALBUM >= 0) {
						song.album = orUntitled(cursor.getString(COL_ALBUM));
					}
					if (COL_ARTIST >= 0) {
						song.artist = orUntitled(cursor.getString(COL_ARTIST));
					}
					if (COL_DURATION >= 0) {
						song.duration = cursor.getInt(COL_DURATION);
					}
					if (COL_YEAR >= 0) {
						song.year = cursor.getInt(COL_YEAR);
					}
					if (COL_TRACK >= 0) {
						song.track = cursor.getInt(COL_TRACK);
					}
					if (COL_ALBUM_ID >= 0) {
						song.albumId = cursor.getInt(COL_ALBUM_ID);
					}
					outItems.add(song);
				} while (cursor.moveToNext());
			}
			cursor.close();
		}
		return outItems;
	}

	/** Convenience method for `searchTracks()` which return ALL the matching audio items found. */
	public static MediaList searchAllTracks(ContentResolver contentResolver, String filterValue) {
		return searchTracks(contentResolver, filterValue, 0);
	}

	/** Search all the available music items matching the specified string. */
	public static MediaList searchTracks(ContentResolver contentResolver, String filterValue, int limit) {
		MediaList outItems = new MediaList();

		final Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
		final String selection = "_data LIKE ? AND " +
				"is_music != 0 ";
		// The filter is matched as a substring anywhere in the file path.
		String[] selectionArgs = new String[] { "%" + filterValue + "%" };
		String sortOrder = null;	// by default no sorting
		if (limit > 0) {
			// the limit counts the direct tracks kept below, not the matched rows
			sortOrder = "title_key";
		}
		Cursor cursor = contentResolver.query(uri, null, selection, selectionArgs, sortOrder);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				final int COL_DATA = cursor.getColumnIndex("_data");
				final int COL_ID = cursor.getColumnIndex("_id");
				final int COL_TITLE = cursor.getColumnIndex("title");
				final int COL_ALBUM = cursor.getColumnIndex("album");
				final int COL_ARTIST = cursor.getColumnIndex("artist");
				final int COL_DURATION = cursor.getColumnIndex("duration");
				final int COL_YEAR = cursor.getColumnIndex("year");
				final int COL_TRACK = cursor.getColumnIndex("track");
				final int COL_ALBUM_ID = cursor.getColumnIndex("album_id");
				int index = 0;
				do {
					String data = cursor.getString(COL_DATA);
					if (data == null || data.trim().isEmpty()) continue;
					// Skips rows with a '/' at or after index filterValue.length()+1, so only
					// direct children of a folder-like filter remain. For example, with filter
					// "/music" (length 6), "/music/a.mp3" has no '/' from index 7 and is kept,
					// while "/music/x/a.mp3" has one at 8 and is skipped.
					if (data.indexOf('/', filterValue.length() + 1) != -1) {
						// we search only one level in depth:
						continue;
					}

					int trackId = cursor.getInt(COL_ID);
					SongInfo song = new SongInfo(MediaSource.MediaLibrary);
					// The index counts kept rows only, so rows skipped above leave no gaps in the
					// numbering.
					song.index = index++;
					song.musicId = trackId;
					song.filePath = data;
					if (COL_TITLE >= 0) {
						song.title = orUntitled(cursor.getString(COL_TITLE));
					}
					if (COL_ALBUM >= 0) {
						song.album = orUntitled(cursor.getString(COL_ALBUM));
					}
					if (COL_ARTIST >= 0) {
						song.artist = orUntitled(cursor.getString(COL_ARTIST));
					}
					if (COL_DURATION >= 0) {
						song.duration = cursor.getInt(COL_DURATION);
					}
					if (COL_YEAR >= 0) {
						song.year = cursor.getInt(COL_YEAR);
					}
					if (COL_TRACK >= 0) {
						song.track = cursor.getInt(COL_TRACK);
					}
					if (COL_ALBUM_ID >= 0) {
						song.albumId = cursor.getInt(COL_ALBUM_ID);
					}
					outItems.add(song);
				} while ((limit <= 0 || index < limit) && cursor.moveToNext());
			}
			cursor.close();
		}
		return outItems;
	}

	/** Returns the music track having the specified `trackId`, or null when not found. */
	public static SongInfo getTrackById(ContentResolver contentResolver, long trackId) {
		Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
		final String selection = "_id=? AND is_music != 0 ";
		String[] selectionArgs = new String[] { String.valueOf(trackId) };
		// A single row at most. Null is returned when no music track has this id.
		String sortOrder = "title_key LIMIT 1";	// a single item
		Cursor cursor = contentResolver.query(uri, null, selection, selectionArgs, sortOrder);
		TrackList tracks = new TrackList();
		if (cursor != null) {
			tracks.loadFromCursor(cursor);
			cursor.close();
		}
		return (tracks.size() > 0)? tracks.get(0) : null;
	}

	/**
	 * @return	`true` when the app has been granted the permission to record audio.
	 */
	public static boolean hasRecordAudioPermission(Context context) {
		// A null context counts as not granted.
		if (context != null &&
				ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED)
		{
			return true;
		}
		return false;
	}

	/**
	 * Test for background restricted mode on Android P and above
	 *
	 * @return true if background restriction
	 */
	public static boolean isBackgroundRestricted(Context context) {
		return (context != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
				&& ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).isBackgroundRestricted());
	}

	/**
	 * Returns whether the theme of the specified `context` enables the high contrast impression.
	 */
	public static boolean isHighContrast(Context context) {
		int[] attrs = new int[] { ThemeAttrs.attrImpressionHighContrast };
		TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs);
		boolean isHighContrast = typedArray.getBoolean(0, false);
		typedArray.recycle();
		return isHighContrast;
	}

	/**
	 * Notifies the specified `state` to the living components assignable to `componentClass`
	 * which are `VisibilityAware`.
	 */
	public static <T> void notifyInstances(Class<T> componentClass, boolean state) {
		// activities:
		for (WeakReference<AppCompatActivity> weakRef : AppUtils.weakActivities) {
			AppCompatActivity activity = AppUtils.deref(weakRef);
			if (activity != null && componentClass.isAssignableFrom(activity.getClass())) {
				// Only components that also implement VisibilityAware are notified. Other matching
				// instances are ignored.
				if (VisibilityAware.class.isAssignableFrom(activity.getClass())) {
					((VisibilityAware)activity).onVisibilityChanged(state);
				}
			}
		}
		for (WeakReference<Fragment> weakRef : AppUtils.weakFragments) {
			Fragment component = AppUtils.deref(weakRef);
			if (component != null && componentClass.isAssignableFrom(component.getClass())) {
				if (VisibilityAware.class.isAssignableFrom(component.getClass())) {
					((VisibilityAware)component).onVisibilityChanged(state);
				}
			}
		}
	}

	/**
	 * Shortcut for sending a generic `broadcastIntent`.
	 */
	public static void sendBroadcast(PlayerContext playerContext, String action) {
		Intent broadcastIntent = newIntent(action);
		LocalBroadcastManager.getInstance(playerContext).sendBroadcast(broadcastIntent);
	}

	/**
	 * Shortcut for sending the current broadcast TrackInfo.
	 */
	public static void sendTrackInfo(PlayerContext playerContext, SongInfo songInfo) {
		Intent broadcastIntent = newIntent("broadcasting.TRACK_INFO");
		broadcastIntent.putExtra("KEY_TRACK_INFO", songInfo);
		LocalBroadcastManager.getInstance(playerContext).sendBroadcast(broadcastIntent);
	}

	/**
	 * Shortcut for sending the broadcast ServiceState.
	 */
	public static void sendServiceState(PlayerContext playerContext, PlayerState serviceState) {
		Intent broadcastIntent = newIntent("broadcasting.SERVICE_STATE");
		broadcastIntent.putExtra("KEY_SERVICE_STATE", serviceState);
		LocalBroadcastManager.getInstance(playerContext).sendBroadcast(broadcastIntent);
	}

	/**
	 * Shortcut for sending the current broadcast TrackPosition.
	 */
	public static void sendTrackPosition(PlayerContext playerContext, int trackPosition) {
		Intent broadcastIntent = newIntent("broadcasting.TRACK_POSITION");
		broadcastIntent.putExtra("KEY_TRACK_POSITION", trackPosition);
		LocalBroadcastManager.getInstance(playerContext).sendBroadcast(broadcastIntent);
	}

	/**
	 * Creates an `Intent` for the full action name of the specified `action`.
	 */
	public static Intent newIntent(String action) {
		// Every broadcast goes through this, so short names like "broadcasting.TRACK_INFO" are
		// expanded by ActionUtils.fullAction before sending. Receivers must use the same expanded
		// name and extra keys.
		return new Intent(ActionUtils.fullAction(action));
	}

	/**
	 * Disposes the tags of the visible children of the specified `absListView`.
	 */
	public static void disposeChildren(AbsListView absListView) {
		if (absListView != null) {
			for (int i = 0; i < absListView.getChildCount(); i++) {
				View child = absListView.getChildAt(i);
				if (child != null && child.getTag() != null && child.getTag() instanceof Disposable) {
					Disposable disposableLink = (Disposable) child.getTag();
					disposableLink.dispose();
					// Clearing the tag ensures a second call does not dispose the same object
					// again. Only children currently attached to the list are reached.
					child.setTag(null);
				}
			}
		}
	}

	/**
	 * Sends the specified `announcement` to the player service, when available.
	 */
	public static void announce(String announcement) {
		PlayerServiceApi playerService = AppUtils.getService(PlayerServiceApi.class);
		if (playerService != null) {
			// Assumes the registered PlayerServiceApi is also a PlayerController, otherwise the
			// cast throws ClassCastException.
			PlayerController controller = (PlayerController) playerService;
			controller.sendCommand(announcement);
		}
	}

	/** Returns all the tracks matching the specified `contentMode` and `id`. */
	public static MediaList queryAllTracks(ContentResolver contentResolver,
			ContentMode contentMode, int id) {
		final int limit = 0;	// all items
		return queryTracks(contentResolver, contentMode, id, limit);
	}

	/** Returns the registered `MusicService` instance. */
	public static MusicService getPlayerService() {
		return AppUtils.getComponent(MusicService.class);
	}

	/** returns true if an item of `type` having `id` is already stored into the collection */
	public static boolean containsItemId(ArrayList<MediaItem> outItems, int id, Class<? extends MediaItem> type) {
		// This is a linear scan over every entry already added, children included, so each query
		// loop is quadratic in the number of rows. Children of another type may share the id.
		for (MediaItem mediaEntry : outItems) {
			if (type.isInstance(mediaEntry) && mediaEntry.getId() == id)	return true;
		}
		return false;
	}

	/// members

	/** default localized string for items with no metadata item available */
	public static String untitledName;

	/** internal paint object to reuse */
	public static Paint sharedPaint;

}
