/*
 * Renders an Impression into a 1200 by 630 ARGB bitmap, saves it as a PNG in the app cache and
 * sends it with ACTION_SEND through a FileProvider content URI. shareFile calls writeImpression
 * first and returns when it yields null. Because the file name is fixed, each share overwrites the
 * previous picture.
 */
package app.share;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;

import app.cassette.visual.impression.api.Impression;
import app.cassette.visual.impression.api.ImpressionCreator;
import app.cassette.visual.impression.type.ImpressionType;
import app.share.targets.ShareTarget;
import app.util.Logger;

/**
 * Writes a share picture to the cache and sends it to another app.
 */
public class ShareHelper {
    public static final String TAG = "ShareHelper";

    // Design size of the share pictures
    public static final int WIDTH = 1200;
    public static final int HEIGHT = 630;

    /**
     * Renders the picture of the target's type into cache/share/impression.png and shares it
     * through the FileProvider of the given authority, with data as its text.
     */
    public static void shareFile(Context context, String authority, ImpressionCreator creator,
                                 ShareTarget target, String data) {
        try {
            // ShareType is turned into ImpressionType by ordinal, so both enums must list their
            // kinds in the same order. An ordinal past ImpressionType's end throws and is logged.
            File file = writeImpression(context, creator,
                    ImpressionType.values()[target.type.ordinal()]);
            if (file == null)
                return;

            Uri uri = FileProvider.getUriForFile(context, authority, file);

            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/png");
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            if (data != null)
                intent.putExtra(Intent.EXTRA_TEXT, data);
            // Lets the receiving app read the content URI without any storage permission of its
            // own.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            if (target.packageName != null)
                intent.setPackage(target.packageName);
            else
                intent = Intent.createChooser(intent, null);

            // Starting an activity from a context that is not an activity needs NEW_TASK; when the
            // chooser wraps the send, the flag goes on the chooser intent.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception ex) {
            Logger.logError(TAG, ex);
        }
    }

    /**
     * @return The PNG file, or null when the picture could not be made
     */
    public static File writeImpression(Context context, ImpressionCreator creator, ImpressionType type) {
        Impression impression = creator.createImpression(context, type, WIDTH, HEIGHT);
        if (impression == null)
            return null;

        Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        try {
            impression.layoutViews(context);
            impression.load(context);
            impression.draw(context, new Canvas(bitmap));

            File dir = new File(context.getCacheDir(), "share");
            dir.mkdirs();
            File file = new File(dir, "impression.png");

            FileOutputStream out = new FileOutputStream(file);
            try {
                // PNG is lossless, so the quality argument of 100 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } finally {
                out.close();
            }
            return file;
        } catch (Exception ex) {
            Logger.logError(TAG, ex);
            return null;
        } finally {
            // Runs on success and failure alike, after compress has already written the bitmap
            // out. A null impression returns before the bitmap is created.
            impression.dispose();
            bitmap.recycle();
        }
    }
}
