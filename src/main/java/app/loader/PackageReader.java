/*
 * Reads cassette packs that other installed apps publish through content providers, using only the
 * ContentResolver. readPackage queries the authority's /package path for the pack metadata, then
 * its /cassettes path, and turns each row into a Track marked as external. loadImage and
 * loadString fetch single resources by id from the /images and /strings paths of the same
 * authority. parseRect turns the comma-separated rectangle columns into Rect objects. Every column
 * is looked up by name and skipped when absent, so a provider may leave any of them out and the
 * matching field keeps its default.
 */
package app.loader;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.text.TextUtils;

import app.style.CassetteEra;
import app.style.TapeType;
import app.track.ReflectionMode;
import app.track.Track;
import app.track.TrackSource;
import app.util.Logger;

import java.util.ArrayList;

public class PackageReader {

    public static final String TAG = "PackageReader";

    /**
     * Returns null when the /package query gives no cursor or an empty one; otherwise only the
     * first row is read. A pack whose /cassettes query returns no cursor or no rows still comes
     * back, with an empty track list.
     */
    public static ExternalPackage readPackage(Context context, String authority) {
        ExternalPackage extPackage = null;
        ContentResolver cResolver = context.getContentResolver();
        Uri uri = Uri.parse("content://" + authority + "/package");
        Cursor c = cResolver.query(uri, null, null, null, null);

        if (c != null && c.moveToFirst()) {
            extPackage = new ExternalPackage(authority);

            // protocol version
            int iVersion = c.getColumnIndex("protocol_version");
            // getColumnIndex gives -1 for a missing column, which is why every field is guarded
            // like this. The int is narrowed to a byte, so values above 127 wrap; for example, 200
            // becomes -56.
            if (iVersion >= 0)
                extPackage.protocolVersion = (byte) c.getInt(iVersion);

            // id
            int iId = c.getColumnIndex("id");
            if (iId >= 0)
                extPackage.id = c.getInt(iId);

            // package_name
            int iPackage = c.getColumnIndex("package_name");
            if (iPackage >= 0)
                extPackage.packageName = c.getString(iPackage);

            // version_name
            int iVersionName = c.getColumnIndex("version_name");
            if (iVersionName >= 0)
                extPackage.versionName = c.getString(iVersionName);

            // version_code
            int iVersionCode = c.getColumnIndex("version_code");
            if (iVersionCode >= 0)
                extPackage.versionCode = c.getInt(iVersionCode);

            // app_name
            int iName = c.getColumnIndex("app_name");
            if (iName >= 0)
                extPackage.appName = c.getString(iName);
            // Closed here because c is reassigned to the /cassettes cursor just below; the else
            // branch at the end closes the cursor in the empty-result case.
            c.close();

            // read tracks
            ArrayList<Track> tracks = new ArrayList<>();
            uri = Uri.parse("content://" + extPackage.authority + "/cassettes");
            c = cResolver.query(uri, null, null, null, null);
            if (c != null) {
                if (c.moveToFirst()) {
                    // The do/while after moveToFirst visits each row once and builds one Track per
                    // row.
                    do {
                        Track track = new Track();

                        // cassette id
                        int cId = c.getColumnIndex("id");
                        if (cId >= 0)
                            track.trackId = c.getInt(cId);

                        // name
                        int cName = c.getColumnIndex("name");
                        if (cName >= 0)
                            track.title = c.getString(cName);

                        // year
                        int cYear = c.getColumnIndex("year");
                        if (cYear >= 0)
                            track.year = c.getShort(cYear);

                        // country id
                        int cCountry = c.getColumnIndex("country");
                        if (cCountry >= 0)
                            track.country = c.getInt(cCountry);

                        // tape type
                        int cType = c.getColumnIndex("tape_type");
                        if (cType >= 0) {
                            int typeIndex = c.getInt(cType);
                            // The stored int is an ordinal into TapeType: 1 selects values()[1],
                            // while -1 or any value not below the enum's length leaves the track's
                            // tape type as it was instead of throwing.
                            if (typeIndex >= 0 && typeIndex < TapeType.values().length)
                                track.tapeType = TapeType.values()[typeIndex];
                        }

                        // transport
                        int cTransport = c.getColumnIndex("transport_type");
                        if (cTransport >= 0) {
                            int transportIndex = c.getInt(cTransport);
                            // Same ordinal check as the tape type, here mapping transport_type
                            // onto ReflectionMode.
                            if (transportIndex >= 0 && transportIndex < ReflectionMode.values().length)
                                track.reflection = ReflectionMode.values()[transportIndex];
                        }

                        // style
                        int cStyle = c.getColumnIndex("style");
                        if (cStyle >= 0) {
                            int styleIndex = c.getInt(cStyle);
                            // Same ordinal check again, mapping style onto CassetteEra.
                            if (styleIndex >= 0 && styleIndex < CassetteEra.values().length)
                                track.cassetteEra = CassetteEra.values()[styleIndex];
                        }

                        // preview image
                        int prevImage = c.getColumnIndex("image_preview");
                        // The image columns hold int ids rather than image data; loadImage takes
                        // such an int id to fetch a bitmap from the same authority.
                        if (prevImage >= 0)
                            track.imagePreview = c.getInt(prevImage);

                        // label image
                        int cImage = c.getColumnIndex("image_foreground");
                        if (cImage >= 0)
                            track.imageForeground = c.getInt(cImage);

                        // background
                        int cBack = c.getColumnIndex("image_background");
                        if (cBack >= 0)
                            track.imageBackground = c.getInt(cBack);

                        // background rect
                        int cBackPos = c.getColumnIndex("image_background_pos");
                        // parseRect returns null for a null, blank or malformed value, so clipRect
                        // can be null even when the column exists.
                        if (cBackPos >= 0)
                            track.clipRect = parseRect(c.getString(cBackPos));

                        // label rect
                        int cLabelPos = c.getColumnIndex("image_label_pos");
                        if (cLabelPos >= 0)
                            track.bounds = parseRect(c.getString(cLabelPos));

                        // is reel to reel
                        int cReelToReel = c.getColumnIndex("is_reel_to_reel");
                        // Any non-zero int counts as true.
                        if (cReelToReel >= 0)
                            track.isReelToReel = c.getInt(cReelToReel) != 0;

                        // image left reel
                        int cReelL = c.getColumnIndex("image_reel_l");
                        if (cReelL >= 0)
                            track.imageReelLeft = c.getInt(cReelL);

                        // image right reel
                        int cReelR = c.getColumnIndex("image_reel_r");
                        if (cReelR >= 0)
                            track.imageReelRight = c.getInt(cReelR);

                        // image reel size
                        int cReelSize = c.getColumnIndex("image_reel_size");
                        if (cReelSize >= 0)
                            track.imageReelSize = c.getInt(cReelSize);

                        // image reel mask
                        int cReelMask = c.getColumnIndex("image_reel_mask");
                        if (cReelMask >= 0)
                            track.imageReelMask = c.getInt(cReelMask);

                        // image reel label l
                        int cReelLabelL = c.getColumnIndex("image_reel_label_l");
                        if (cReelLabelL >= 0)
                            track.imageReelLabelLeft = c.getInt(cReelLabelL);

                        // image reel label r
                        int cReelLabelR = c.getColumnIndex("image_reel_label_r");
                        if (cReelLabelR >= 0)
                            track.imageReelLabelRight = c.getInt(cReelLabelR);

                        // image reel shadow
                        int cReelShadow = c.getColumnIndex("image_reel_shadow");
                        if (cReelShadow >= 0)
                            track.imageReelShadow = c.getInt(cReelShadow);

                        // image reel shadow size
                        int cReelShadowSize = c.getColumnIndex("image_reel_shadow_size");
                        if (cReelShadowSize >= 0)
                            track.imageReelShadowSize = c.getInt(cReelShadowSize);

                        // is new
                        int cNew = c.getColumnIndex("is_new");
                        if (cNew >= 0)
                            track.isNew = c.getInt(cNew) != 0;

                        // source
                        track.source = TrackSource.External;
                        track.sourceSlot = track.trackId;
                        track.sourceIndex = extPackage.id;

                        // add track to list
                        tracks.add(track);
                    } while (c.moveToNext());
                }
                c.close();
            }
            // Assigned even when the cassettes query gave no cursor, so a non-null result from
            // readPackage always carries a track list.
            extPackage.tracks = tracks;
        } else if (c != null) {
            c.close();
        }

        return extPackage;
    }

    public static Bitmap loadImage(Context context, ExternalPackage extPackage, int id) {
        Bitmap image = null;
        ContentResolver cResolver = context.getContentResolver();
        Uri uri = Uri.parse("content://" + extPackage.authority + "/" + "images" + "/" + Integer.toString(id));
        Cursor c = cResolver.query(uri, null, null, null, null);

        if (c != null) {
            try {
                if (c.moveToFirst()) {
                    int index = c.getColumnIndex("data");
                    if (index >= 0) {
                        byte[] bytes = c.getBlob(index);
                        image = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                    }
                }
            } finally {
                c.close();
            }
        }

        return image;
    }

    /**
     * Same lookup as loadImage, against the /strings path; it returns the first row's data column
     * as text, or null.
     */
    public static String loadString(Context context, ExternalPackage extPackage, int id) {
        String text = null;
        ContentResolver cResolver = context.getContentResolver();
        Uri uri = Uri.parse("content://" + extPackage.authority + "/" + "strings" + "/" + Integer.toString(id));
        Cursor c = cResolver.query(uri, null, null, null, null);

        if (c != null) {
            if (c.moveToFirst()) {
                int index = c.getColumnIndex("data");
                if (index >= 0)
                    text = c.getString(index);
            }
            c.close();
        }

        return text;
    }

    /**
     * Expects four comma-separated integers in left, top, right, bottom order, with spaces allowed
     * around each. For example, "10, 20, 110, 220" gives Rect(10, 20, 110, 220). Anything else
     * gives null.
     */
    public static Rect parseRect(String text) {
        Rect result = null;

        try {
            if (text != null && !TextUtils.isEmpty(text)) {
                String[] splits = text.split(",");
                // Exactly four parts are needed, so "1,2,3" and "1,2,3,4,5" both yield null. split
                // drops trailing empty strings, so "1,2,3," also has only three parts.
                if (splits != null && splits.length == 4) {
                    result = new Rect(
                            Integer.parseInt(splits[0].trim()),
                            Integer.parseInt(splits[1].trim()),
                            Integer.parseInt(splits[2].trim()),
                            Integer.parseInt(splits[3].trim()));
                }
            }
        } catch (Exception ex) {
            // A non-numeric part makes parseInt throw; the exception is logged and null is
            // returned, so one bad value does not abort reading the whole cassette row.
            Logger.logError(TAG, ex);
        }
        return result;
    }
}
