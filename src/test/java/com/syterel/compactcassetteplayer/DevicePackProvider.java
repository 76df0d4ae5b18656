/*
 * Acts as an installed cassette pack app. packAction installs a package whose single provider, at
 * PREFIX + name + ".provider", is a DevicePackProvider created through Robolectric, or removes
 * that package and clears its authority. attachInfo takes the pack's name from the authority, and
 * packId turns the name into the id from which query builds every answer as an in-memory
 * MatrixCursor. The answers are made afresh on each call, and nothing is stored.
 */
package com.syterel.compactcassetteplayer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowContentResolver;

/**
 * A cassette pack app as the device would have it installed: its package, with a content provider
 * under the pack authority prefix that serves /package, /cassettes, /images/ID and /strings/ID
 * with the columns the player's PackageReader reads. Two packs exist: "seventies" (id 1, 70s
 * cassettes) and "eighties" (id 2, 80s cassettes), three cassettes each.
 */
public class DevicePackProvider extends ContentProvider {
    static final String PREFIX = "com.syterel.casseoplayer.pack.";
    /**
     * The order and count (22) must match the values in each cassette row built in query.
     */
    static final String[] CASSETTE_COLUMNS = {"id", "name", "year", "country", "tape_type", "transport_type", "style",
            "image_preview", "image_foreground", "image_background", "image_background_pos", "image_label_pos",
            "is_reel_to_reel", "image_reel_l", "image_reel_r", "image_reel_size", "image_reel_mask",
            "image_reel_label_l", "image_reel_label_r", "image_reel_shadow", "image_reel_shadow_size", "is_new"};

    /**
     * Set in attachInfo from the authority, and null until then.
     */
    String pack;

    /** pack install|remove NAME: installs or removes the pack app and its provider. */
    static void packAction(Application app, String action, String name) {
        String packageName = PREFIX + name;
        String authority = packageName + ".provider";
        if (action.equals("install")) {
            ApplicationInfo appInfo = new ApplicationInfo();
            appInfo.packageName = packageName;
            ProviderInfo provider = new ProviderInfo();
            provider.authority = authority;
            provider.packageName = packageName;
            provider.name = DevicePackProvider.class.getName();
            provider.exported = true;
            provider.applicationInfo = appInfo;
            PackageInfo info = new PackageInfo();
            info.packageName = packageName;
            info.applicationInfo = appInfo;
            info.providers = new ProviderInfo[]{provider};
            shadowOf(app.getPackageManager()).installPackage(info);
            // Creating the provider with its ProviderInfo passes the authority to attachInfo,
            // which sets pack.
            Robolectric.buildContentProvider(DevicePackProvider.class).create(provider);
            System.out.println("  (the pack app " + packageName + " is installed)");
        } else if (action.equals("remove")) {
            shadowOf(app.getPackageManager()).removePackage(packageName);
            // Registering null for the authority means the resolver no longer finds this pack's
            // provider.
            ShadowContentResolver.registerProviderInternal(authority, null);
            System.out.println("  (the pack app " + packageName + " is removed)");
        } else {
            throw new IllegalArgumentException("pack install|remove NAME");
        }
    }

    @Override
    public void attachInfo(Context context, ProviderInfo info) {
        super.attachInfo(context, info);
        // For example, "com.syterel.casseoplayer.pack.eighties.provider" gives "eighties".
        pack = info.authority.substring(PREFIX.length(), info.authority.indexOf(".provider"));
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    int packId() {
        // Any name other than "seventies" gives id 2.
        return pack.equals("seventies") ? 1 : 2;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<String> path = uri.getPathSegments();
        int id = packId();
        if (path.get(0).equals("package")) {
            // A single row that describes the pack app.
            MatrixCursor c = new MatrixCursor(new String[]{"protocol_version", "id", "package_name", "version_name", "version_code", "app_name"});
            c.addRow(new Object[]{1, id, PREFIX + pack, "1.0", 1, id == 1 ? "Cassettes of the 70s" : "Cassettes of the 80s"});
            return c;
        }
        if (path.get(0).equals("cassettes")) {
            MatrixCursor c = new MatrixCursor(CASSETTE_COLUMNS);
            // For example, in the eighties pack cassette 2 is "Eighty 2" from 1982, with origin
            // string 1, tape_type 2, style 1, preview image 12, body image 22 and is_new 0; only
            // cassette 1 is new.
            for (int i = 1; i <= 3; i++) {
                // Images: 10+i preview, 20+i body, 30 reel; strings: 1 and 2 are the origins.
                c.addRow(new Object[]{i, (id == 1 ? "Seventy " : "Eighty ") + i, id == 1 ? 1970 + i : 1980 + i, 1 + i % 2,
                        i % 4, 0, id == 1 ? 0 : 1, 10 + i, 20 + i, 0, null, null, 0, 30, 30, 0, 0, 0, 0, 0, 0, i == 1 ? 1 : 0});
            }
            return c;
        }
        MatrixCursor c = new MatrixCursor(new String[]{"data"});
        // The second segment is the image or string id; if it is not a number, parseInt throws
        // NumberFormatException.
        int item = Integer.parseInt(path.get(1));
        if (path.get(0).equals("images")) {
            Bitmap bitmap = Bitmap.createBitmap(160, 100, Bitmap.Config.ARGB_8888);
            // The colour is made from the pack and the item: the eighties pack (id 2) with item 12
            // gives rgb(120, 80, 80). The reel image, 30, is dark gray in both packs.
            bitmap.eraseColor(item == 30 ? Color.DKGRAY : Color.rgb(60 * id, 40 * (item % 10), 200 - 60 * id));
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // The image is sent as PNG bytes, a blob in the single data column.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, bytes);
            c.addRow(new Object[]{bytes.toByteArray()});
        } else if (path.get(0).equals("strings")) {
            // String 1 is "Japan", and any other id gives "Germany".
            c.addRow(new Object[]{item == 1 ? "Japan" : "Germany"});
        }
        // A path that starts with any other name gets an empty cursor with only the data column.
        return c;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /**
     * The pack is read-only: insert, delete and update change nothing.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
