package com.syterel.compactcassetteplayer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.service.notification.StatusBarNotification;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;
import android.support.v4.view.ViewPager;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/**
 * The device's part for the start and the tests: launches the app's activities and services as the system would,
 * carries out user actions, and prints and draws what the screen shows.
 *
 * Actions: wait MS | sleep MS (real time) | tap ID [TEXT] (the ID next to that text) | longtap ID | tapitem TEXT | longtapitem TEXT | type ID TEXT | menu ID | back | swipe left|right |
 * hold ID MS (a finger on the view for MS milliseconds) | drag ID X Y (a finger pressed, moved to X,Y as fractions of the
 * view's width and height, and lifted) |
 * intent activity|service|broadcast ACTION-OR-CLASS [data-uri] [key=value ...] |
 * media PATH TITLE|ARTIST|ALBUM|GENRE|DURATION-MS[|COVER-IMAGE] | grant PERMISSION | deny PERMISSION | notification [tap [BUTTON]] |
 * launch (the launcher icon, once the app's activities are closed) |
 * pack install|remove NAME (the cassette pack app NAME, seventies or eighties, with its content provider; see
 * DevicePackProvider) |
 * widget place CLASS [W H] | widget resize N W H | widget tap N ID |
 * rotate land|port | sound MS [PEAK] (MS milliseconds of music at loudness PEAK 0..127: the audio capture feeds its waveform to the
 * enabled Visualizers, see DeviceVisualizer)
 * (an intent's "action=ACTION" sets the action of an intent to a class).
 * Lines starting with # are comments.
 */
public class Device {
    final List<ActivityController<? extends Activity>> activities = new ArrayList<ActivityController<? extends Activity>>();
    final List<ServiceController<? extends Service>> services = new ArrayList<ServiceController<? extends Service>>();
    Application app;
    DeviceMediaStore media;
    File out;
    int step;
    int startId;
    android.widget.Toast lastToast;
    /** The permissions the user denied once */
    final java.util.Set<String> denials = new java.util.HashSet<String>();
    /** The app's widgets placed on the home screen: their ids, and their sizes in dp */
    final List<Integer> widgets = new ArrayList<Integer>();
    final List<int[]> widgetSizes = new ArrayList<int[]>();

    /** Set when the app ended its process (System.exit): the device then closes all its windows and services. */
    static volatile boolean processEnded;

    // The app's System.exit would end the JVM that runs the start: it ends the app's process instead.
    @SuppressWarnings("removal")
    static void catchProcessExit() {
        if (System.getSecurityManager() != null) return;
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                for (StackTraceElement e : Thread.currentThread().getStackTrace()) {
                    if (e.getClassName().startsWith("com.syterel.compactcassetteplayer.Activities")) {
                        processEnded = true;
                        throw new SecurityException("the app's process ends");
                    }
                }
            }
        });
    }

    /** Registers the media library, then starts the launcher activity through its whole lifecycle. */
    public Device launch() throws Exception {
        catchProcessExit();
        processEnded = false;
        out = new File(System.getProperty("out", System.getProperty("java.io.tmpdir") + "/start"));
        out.mkdirs();
        app = RuntimeEnvironment.getApplication();
        DeviceVisualizer.reset();
        // The device's own id, which apps read as ANDROID_ID.
        android.provider.Settings.Secure.putString(app.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID, "5e7a19c03b84d26f");
        media = Robolectric.buildContentProvider(DeviceMediaStore.class).create("media").get();
        // The device decodes a sound the app opens by file descriptor (its own assets) as a short sound.
        DataSource.setFileDescriptorTransform((fd, offset) -> {
            String key = "fd:" + fd + "@" + offset;
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(key), new ShadowMediaPlayer.MediaInfo(2000, 0));
            return key;
        });
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        launchActivity(launch);
        settle();
        return this;
    }

    /** Lets the device run, a few milliseconds at a time, until the app's own work is done (at most 300 steps). */
    public Device until(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            perform("wait 10");
        }
        return this;
    }

    /** Carries out one action, then lets the app and the system settle. */
    public Device perform(String line) throws Exception {
        doAction(line);
        settle();
        return this;
    }

    void doAction(String line) throws Exception {
        String[] w = line.split("\\s+", 3);
        String cmd = w[0];
        if (cmd.equals("wait")) {
            // Time passes in small steps, and a service gets what the app sends it as it comes.
            for (long left = Long.parseLong(w[1]); left > 0; left -= 100) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(left, 100)));
                for (Intent service = shadowOf(app).getNextStartedService(); service != null; service = shadowOf(app).getNextStartedService()) {
                    startService(service);
                }
            }
        } else if (cmd.equals("sleep")) {
            // Real time passes, for the app's own timer threads; the screen and the services keep running.
            for (long end = System.currentTimeMillis() + Long.parseLong(w[1]); System.currentTimeMillis() < end; ) {
                Thread.sleep(Math.max(1, Math.min(50, end - System.currentTimeMillis())));
                settle();
            }
        } else if (cmd.equals("tap") && w.length > 2) {
            findNear(w[1], w[2]).performClick();
        } else if (cmd.equals("tap")) {
            find(w[1]).performClick();
        } else if (cmd.equals("longtap")) {
            find(w[1]).performLongClick();
        } else if (cmd.equals("hold") || cmd.equals("drag")) {
            View v = find(w[1]);
            String[] a = line.split("\\s+");
            float x = cmd.equals("hold") ? v.getWidth() / 2f : Float.parseFloat(a[2]) * v.getWidth();
            float y = cmd.equals("hold") ? v.getHeight() / 2f : Float.parseFloat(a[3]) * v.getHeight();
            long down = android.os.SystemClock.uptimeMillis();
            v.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
            if (cmd.equals("hold")) {
                // The finger stays down for that long: the looper's clock and the wall clock both move on, and the
                // system goes on starting what the app asks for meanwhile.
                long ms = Long.parseLong(a[2]);
                for (long t = 0; t < ms; t += 50) {
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(50, ms - t)));
                    settle();
                }
                Thread.sleep(ms);
            } else v.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down, android.view.MotionEvent.ACTION_MOVE, x, y, 0));
            long up = android.os.SystemClock.uptimeMillis();
            v.dispatchTouchEvent(android.view.MotionEvent.obtain(down, up, android.view.MotionEvent.ACTION_UP, x, y, 0));
        } else if (cmd.equals("tapitem") || cmd.equals("longtapitem")) {
            tapItem(line.substring(cmd.length()).trim(), cmd.equals("longtapitem"));
        } else if (cmd.equals("type")) {
            // The user taps the field: it takes the focus and the soft keyboard shows.
            TextView field = (TextView) find(w[1]);
            field.requestFocus();
            ((android.view.inputmethod.InputMethodManager) app.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(field, 0);
            field.setText(w.length > 2 ? w[2] : "");
        } else if (cmd.equals("menu")) {
            shadowOf(current()).clickMenuItem(id(w[1]));
        } else if (cmd.equals("back")) {
            Dialog dialog = topDialog();
            List<View> roots = windows();
            View top = roots.get(roots.size() - 1);
            if (dialog != null) dialog.onBackPressed();
            else if (top.getClass().getName().startsWith("android.widget.PopupWindow")) {
                // A pop-up (a drop-down menu) takes the key and closes.
                top.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
                top.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK));
            } else current().onBackPressed();
        } else if (cmd.equals("swipe")) {
            ViewPager pager = findPager(current().getWindow().getDecorView());
            pager.setCurrentItem(pager.getCurrentItem() + (w[1].equals("left") ? 1 : -1), true);
        } else if (cmd.equals("intent")) {
            String[] a = line.split("\\s+");
            Intent intent = new Intent();
            if (a[2].contains(".") && !a[2].startsWith("android.")) {
                try {
                    intent.setClass(app, Class.forName(a[2]));
                } catch (ClassNotFoundException e) {
                    intent.setAction(a[2]);
                }
            } else {
                intent.setAction(a[2]);
            }
            for (int i = 3; i < a.length; i++) {
                int eq = a[i].indexOf('=');
                if (eq < 0) intent.setData(Uri.parse(a[i]));
                else if (a[i].startsWith("action=")) intent.setAction(a[i].substring(7));
                else putExtra(intent, a[i].substring(0, eq), a[i].substring(eq + 1));
            }
            if (a[1].equals("activity")) {
                if (intent.getComponent() == null) intent.setPackage(app.getPackageName());
                current().startActivity(intent);
            } else if (a[1].equals("service")) {
                app.startService(intent);
            } else {
                app.sendBroadcast(intent);
            }
        } else if (cmd.equals("rotate")) {
            // The device turns: the screen's width and height swap and the shown activity gets the new configuration.
            RuntimeEnvironment.setQualifiers(w[1].startsWith("land") ? "+land" : "+port");
            activities.get(activities.size() - 1).configurationChange(app.getResources().getConfiguration()).visible();
        } else if (cmd.equals("sound")) {
            String[] a = line.split("\\s+");
            int n = DeviceVisualizer.capture(Long.parseLong(a[1]), a.length > 2 ? Integer.parseInt(a[2]) : 100);
            System.out.println("  (" + n + " waveform captures delivered)");
        } else if (cmd.equals("media")) {
            String[] f = w[2].split("\\|");
            File file = new File(w[1]);
            file.getParentFile().mkdirs();
            new FileOutputStream(file).close();
            int duration = Integer.parseInt(f[4]);
            long id = media.addAudio(file.getPath(), f[0], f[1], f[2], f[3].isEmpty() ? null : f[3], duration);
            // The device decodes the file: Robolectric's player needs its length for the path and the uri.
            ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(duration, 0);
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), info);
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(
                    android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI + "/" + id)), info);
            // An image given after the length is the cover embedded in the file: the album's art.
            if (f.length > 5) media.setAlbumArt(id, f[5]);
        } else if (cmd.equals("grant") || cmd.equals("deny")) {
            String permission = w[1].contains(".") ? w[1] : "android.permission." + w[1];
            boolean grant = cmd.equals("grant");
            if (grant) shadowOf(app).grantPermissions(permission);
            else shadowOf(app).denyPermissions(permission);
            // As the system does: after a first denial the app may explain why it asks; a second one denies for good.
            if (!grant) shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(permission, denials.add(permission));
            Activity activity = current();
            org.robolectric.shadows.ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
            if (request != null && Arrays.asList(request.requestedPermissions).contains(permission)) {
                int[] results = new int[request.requestedPermissions.length];
                for (int i = 0; i < results.length; i++) {
                    results[i] = app.checkSelfPermission(request.requestedPermissions[i]);
                }
                // As the system's dispatch does: the answered request no longer blocks the next one.
                ReflectionHelpers.setField(activity, "mHasCurrentPermissionsRequest", false);
                activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
            }
        } else if (cmd.equals("launch")) {
            // The launcher icon: opens the app again once its activities were closed.
            if (!activities.isEmpty()) System.out.println("  (the app is already open)");
            else if (processEnded) System.out.println("  (the app's process ended: the start cannot start a new one)");
            else launchActivity(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        } else if (cmd.equals("widget")) {
            widgetAction(line.split("\\s+"));
        } else if (cmd.equals("pack")) {
            // The user leaves the app for the store (or the system's app settings) and comes back.
            ActivityController<? extends Activity> top = activities.isEmpty() ? null : activities.get(activities.size() - 1);
            if (top != null) top.pause().stop();
            DevicePackProvider.packAction(app, w[1], w[2]);
            if (top != null) top.restart().resume();
        } else if (cmd.equals("notification")) {
            NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
            for (StatusBarNotification sbn : shadowOf(nm).getActiveNotifications()) {
                Notification n = sbn.getNotification();
                if (w.length > 1 && w[1].equals("tap")) {
                    // Tapping the notification sends its content intent, tapping a button that button's intent.
                    android.app.PendingIntent tapped = w.length == 2 ? n.contentIntent : null;
                    if (n.actions != null) {
                        for (Notification.Action action : n.actions) {
                            if (w.length > 2 && w[2].equals(String.valueOf(action.title))) tapped = action.actionIntent;
                        }
                    }
                    if (tapped == null) throw new IllegalArgumentException("nothing to tap: " + line);
                    tapped.send();
                    return;
                }
                System.out.println("  notification #" + sbn.getId() + " title=\"" + n.extras.getCharSequence(Notification.EXTRA_TITLE)
                        + "\" text=\"" + n.extras.getCharSequence(Notification.EXTRA_TEXT) + "\"");
                if (n.actions != null) {
                    for (Notification.Action action : n.actions) System.out.println("    action \"" + action.title + "\"");
                }
                if (n.getLargeIcon() != null) {
                    // the cover the status bar shows beside the text
                    File png = new File(out, String.format("step-%02d-notification-%d.png", step, sbn.getId()));
                    FileOutputStream os = new FileOutputStream(png);
                    ((android.graphics.drawable.BitmapDrawable) n.getLargeIcon().loadDrawable(app)).getBitmap().compress(Bitmap.CompressFormat.PNG, 100, os);
                    os.close();
                    System.out.println("    cover " + png.getPath());
                }
            }
        } else {
            throw new IllegalArgumentException("unknown action: " + cmd);
        }
    }

    static void putExtra(Intent intent, String key, String value) {
        if (value.equals("true") || value.equals("false")) intent.putExtra(key, Boolean.parseBoolean(value));
        else if (value.matches("-?\\d+")) intent.putExtra(key, Integer.parseInt(value));
        else if (value.matches("-?\\d+L")) intent.putExtra(key, Long.parseLong(value.substring(0, value.length() - 1)));
        else if (value.matches("-?\\d*\\.\\d+f?")) intent.putExtra(key, Float.parseFloat(value));
        else if (enumValue(value) != null) intent.putExtra(key, enumValue(value));
        else intent.putExtra(key, value);
    }

    // CLASS.CONSTANT of an enum, as an app's own intent would carry it (e.g. a page type); else null.
    @SuppressWarnings({"unchecked", "rawtypes"})
    static Enum<?> enumValue(String value) {
        int dot = value.lastIndexOf('.');
        try {
            Class<?> cls = Class.forName(value.substring(0, Math.max(dot, 0)));
            return cls.isEnum() ? Enum.valueOf((Class) cls, value.substring(dot + 1)) : null;
        } catch (Exception e) {
            return null;
        }
    }

    // The device's part: start what the app asked to start, stop what stopped, until nothing is left to do.
    void settle() throws Exception {
        for (int i = 0; i < 100; i++) {
            if (processEnded) {
                if (activities.isEmpty() && services.isEmpty()) return;
                while (!activities.isEmpty()) {
                    ActivityController<? extends Activity> top = activities.remove(activities.size() - 1);
                    try {
                        top.pause().stop().destroy();
                    } catch (RuntimeException e) {
                        // already past that state
                    }
                }
                while (!services.isEmpty()) stopService(services.get(0).get().getClass().getName());
                System.out.println("  (the app's process ended)");
                return;
            }
            shadowOf(Looper.getMainLooper()).idle();
            boolean more = false;
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                launchActivity(next);
                more = true;
            }
            Intent service = shadowOf(app).getNextStartedService();
            if (service != null) {
                startService(service);
                more = true;
            }
            Intent stopped = shadowOf(app).getNextStoppedService();
            if (stopped != null) {
                stopService(stopped.getComponent().getClassName());
                more = true;
            }
            for (ServiceController<? extends Service> s : new ArrayList<ServiceController<? extends Service>>(services)) {
                if (shadowOf(s.get()).isStoppedBySelf()) {
                    stopService(s.get().getClass().getName());
                    more = true;
                }
            }
            if (!activities.isEmpty() && scrollPagers(current().getWindow().getDecorView())) more = true;
            if (!activities.isEmpty() && current().isFinishing()) {
                ActivityController<? extends Activity> top = activities.remove(activities.size() - 1);
                top.pause().stop().destroy();
                if (!activities.isEmpty()) activities.get(activities.size() - 1).restart().resume().visible();
                more = true;
            }
            if (!more) {
                // What the app handed to its background threads posts back to the main thread a moment later.
                java.util.concurrent.ThreadPoolExecutor pool = (java.util.concurrent.ThreadPoolExecutor) android.os.AsyncTask.THREAD_POOL_EXECUTOR;
                for (int wait = 0; wait < 400 && (pool.getActiveCount() > 0 || !pool.getQueue().isEmpty()); wait++) Thread.sleep(5);
                Thread.sleep(25);
                if (shadowOf(Looper.getMainLooper()).isIdle()) return;
            }
        }
    }

    void launchActivity(Intent intent) throws Exception {
        if ("android.content.pm.action.REQUEST_PERMISSIONS".equals(intent.getAction())) {
            // The system's permission dialog: answered with grant or deny.
            System.out.println("  (the system asks to allow " + Arrays.toString(
                    intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES")) + ")");
            return;
        }
        if (intent.getComponent() == null) {
            android.content.pm.ResolveInfo ri = app.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
            if (ri == null) {
                System.out.println("  (no activity of this app handles " + intent + ")");
                return;
            }
            intent.setClassName(ri.activityInfo.packageName, ri.activityInfo.name);
        }
        if (!intent.getComponent().getPackageName().equals(app.getPackageName())) {
            System.out.println("  (leaves the app: " + intent + ")");
            return;
        }
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        boolean singleTask = app.getPackageManager().getActivityInfo(intent.getComponent(), 0).launchMode
                == android.content.pm.ActivityInfo.LAUNCH_SINGLE_TASK;
        for (int i = 0; i < activities.size(); i++) {
            ActivityController<? extends Activity> c = activities.get(i);
            if (c.get().getClass() == cls && (singleTask || (intent.getFlags() & (Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP)) != 0)) {
                if (singleTask && i < activities.size() - 1) {
                    // A singleTask activity comes to the front: the activities above it close.
                    while (activities.size() > i + 1) activities.remove(activities.size() - 1).pause().stop().destroy();
                    c.restart();
                    c.newIntent(intent);
                    c.resume().visible();
                    System.out.println("  activity " + cls.getSimpleName() + " brought to the front");
                    return;
                }
                c.newIntent(intent);
                return;
            }
        }
        if (!activities.isEmpty()) current().getClass();
        if (!activities.isEmpty()) activities.get(activities.size() - 1).pause();
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
        if (!activities.isEmpty()) activities.get(activities.size() - 1).stop();
        activities.add(controller);
        System.out.println("  activity " + cls.getSimpleName() + " started");
    }

    void startService(Intent intent) throws Exception {
        String name = intent.getComponent() != null ? intent.getComponent().getClassName() : null;
        if (name == null) {
            System.out.println("  (implicit service intent not delivered: " + intent + ")");
            return;
        }
        for (ServiceController<? extends Service> s : services) {
            if (s.get().getClass().getName().equals(name)) {
                s.withIntent(intent).startCommand(0, ++startId);
                return;
            }
        }
        @SuppressWarnings("unchecked")
        Class<? extends Service> cls = (Class<? extends Service>) Class.forName(name);
        // The system lists the service as running from the start request on: what the app sends while create()
        // lets the main looper run finds it running.
        ServiceController<? extends Service> s = Robolectric.buildService(cls, intent);
        services.add(s);
        reportRunningServices();
        s.create();
        System.out.println("  service " + cls.getSimpleName() + " started");
        s.startCommand(0, ++startId);
    }

    // The system's list of running services, which the app asks ActivityManager for.
    void reportRunningServices() {
        List<android.app.ActivityManager.RunningServiceInfo> running = new ArrayList<android.app.ActivityManager.RunningServiceInfo>();
        for (ServiceController<? extends Service> s : services) {
            android.app.ActivityManager.RunningServiceInfo info = new android.app.ActivityManager.RunningServiceInfo();
            info.service = new android.content.ComponentName(app, s.get().getClass());
            info.started = true;
            running.add(info);
        }
        shadowOf((android.app.ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(running);
    }

    void stopService(String name) {
        for (ServiceController<? extends Service> s : new ArrayList<ServiceController<? extends Service>>(services)) {
            if (s.get().getClass().getName().equals(name)) {
                services.remove(s);
                reportRunningServices();
                s.destroy();
                System.out.println("  service " + s.get().getClass().getSimpleName() + " stopped");
            }
        }
    }

    /** Draws the windows once, as the display's next frame would: a pager moves on to the page it scrolls to. */
    public Device frame() {
        for (View root : windows()) {
            Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
        }
        return this;
    }

    public Activity current() {
        return activities.get(activities.size() - 1).get();
    }

    int id(String name) {
        int id = app.getResources().getIdentifier(name, "id", app.getPackageName());
        if (id == 0) id = app.getResources().getIdentifier(name, "id", "android");
        if (id == 0) throw new IllegalArgumentException("no id " + name);
        return id;
    }

    // The windows on the screen, bottom first: the activity's, then dialogs and pop-ups.
    List<View> windows() {
        List<View> roots = new ArrayList<View>();
        if (activities.isEmpty()) return roots;
        List<View> all = ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews");
        View decor = current().getWindow().getDecorView();
        roots.add(decor);
        // The windows of the activities below the current one are covered by it.
        List<View> covered = new ArrayList<View>();
        for (ActivityController<? extends Activity> c : activities) covered.add(c.get().getWindow().peekDecorView());
        for (View v : all) {
            if (v != decor && !covered.contains(v) && v.isShown() && v.getContext() != null) roots.add(v);
        }
        return roots;
    }

    Dialog topDialog() {
        Dialog latest = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        return latest != null && latest.isShowing() ? latest : null;
    }

    public View find(String name) {
        int id = id(name);
        List<View> roots = windows();
        for (int i = roots.size() - 1; i >= 0; i--) {
            View v = findShown(roots.get(i), id);
            if (v != null) return v;
        }
        throw new IllegalArgumentException("no view " + name + " on the screen");
    }

    static boolean onScreen(View v) {
        return v.isShown() && v.getGlobalVisibleRect(new android.graphics.Rect());
    }

    // Taps the list row (or else the clickable view) that shows the text, as a finger would.
    void tapItem(String text, boolean longTap) {
        List<View> roots = windows();
        View v = null;
        for (int i = roots.size() - 1; i >= 0 && v == null; i--) v = findText(roots.get(i), text);
        if (v == null) throw new IllegalArgumentException("no view showing \"" + text + "\" on the screen");
        for (View row = v; row.getParent() instanceof View; row = (View) row.getParent()) {
            if (row.getParent() instanceof android.widget.AdapterView) {
                android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) row.getParent();
                int position = list.getPositionForView(row);
                long itemId = list.getItemIdAtPosition(position);
                if (!longTap) list.performItemClick(row, position, itemId);
                else if (list.getOnItemLongClickListener() != null) list.getOnItemLongClickListener().onItemLongClick(list, row, position, itemId);
                return;
            }
        }
        while (!(longTap ? v.isLongClickable() : v.isClickable()) && v.getParent() instanceof View) v = (View) v.getParent();
        if (longTap) v.performLongClick();
        else v.performClick();
    }

    // The view with that id name next to the text (in the same list row): the closest one around the text.
    View findNear(String name, String text) {
        List<View> roots = windows();
        View v = null;
        for (int i = roots.size() - 1; i >= 0 && v == null; i--) v = findText(roots.get(i), text);
        if (v == null) throw new IllegalArgumentException("no view showing \"" + text + "\" on the screen");
        for (; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            View near = findShown(v, id(name));
            if (near != null) return near;
        }
        throw new IllegalArgumentException("no view " + name + " next to \"" + text + "\"");
    }

    static View findText(View v, String text) {
        if (!onScreen(v)) return null;
        if (v instanceof TextView && text.equals(String.valueOf(((TextView) v).getText()))) return v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View f = findText(g.getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    static View findShown(View v, int id) {
        if (!onScreen(v)) return null;
        if (v.getId() == id) return v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View f = findShown(g.getChildAt(i), id);
                if (f != null) return f;
            }
        }
        return null;
    }

    // The display draws frames: a pager scrolling to another page gets there (its scroll moves on each frame).
    static boolean scrollPagers(View v) {
        boolean moved = false;
        if (v instanceof ViewPager) {
            android.widget.Scroller scroller = ReflectionHelpers.getField(v, "mScroller");
            for (int f = 0; f < 60 && scroller != null && !scroller.isFinished(); f++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
                v.computeScroll();
                moved = true;
            }
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) moved |= scrollPagers(((ViewGroup) v).getChildAt(i));
        }
        return moved;
    }

    static ViewPager findPager(View v) {
        if (v instanceof ViewPager && v.isShown()) return (ViewPager) v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                ViewPager p = findPager(g.getChildAt(i));
                if (p != null) return p;
            }
        }
        return null;
    }

    // The launcher's part: place one of the app's widgets, resize it, or tap one of its views.
    // widget place CLASS [W H] | widget resize N W H | widget tap N ID  (N counts placed widgets from 1, sizes in dp)
    void widgetAction(String[] a) throws Exception {
        android.appwidget.AppWidgetManager manager = android.appwidget.AppWidgetManager.getInstance(app);
        if (a[1].equals("place")) {
            android.content.pm.ActivityInfo receiver = null;
            for (android.content.pm.ActivityInfo r : app.getPackageManager().getPackageInfo(app.getPackageName(),
                    PackageManager.GET_RECEIVERS | PackageManager.GET_META_DATA).receivers) {
                if (r.name.equals(a[2]) || r.name.endsWith("." + a[2])) receiver = r;
            }
            if (receiver == null || receiver.metaData == null) throw new IllegalArgumentException("no widget " + a[2]);
            // The provider info: the first layout and the smallest size
            android.content.res.XmlResourceParser info = app.getResources().getXml(receiver.metaData.getInt("android.appwidget.provider"));
            while (info.next() != org.xmlpull.v1.XmlPullParser.START_TAG) { }
            String ns = "http://schemas.android.com/apk/res/android";
            int layout = info.getAttributeResourceValue(ns, "initialLayout", 0);
            int w = a.length > 4 ? Integer.parseInt(a[3]) : (int) Float.parseFloat(info.getAttributeValue(ns, "minWidth").replaceAll("[^0-9.]", ""));
            int h = a.length > 4 ? Integer.parseInt(a[4]) : (int) Float.parseFloat(info.getAttributeValue(ns, "minHeight").replaceAll("[^0-9.]", ""));
            @SuppressWarnings("unchecked")
            Class<? extends android.appwidget.AppWidgetProvider> cls = (Class<? extends android.appwidget.AppWidgetProvider>) Class.forName(receiver.name);
            // The system enables the provider and sends it the update, then the launcher gives the size.
            int id = shadowOf(manager).createWidget(cls, layout);
            widgets.add(id);
            widgetSizes.add(new int[] { w, h });
            manager.updateAppWidgetOptions(id, widgetOptions(w, h));
            System.out.println("  widget " + widgets.size() + " placed: " + cls.getSimpleName() + " " + w + "x" + h + "dp");
        } else if (a[1].equals("resize")) {
            int n = Integer.parseInt(a[2]) - 1;
            widgetSizes.set(n, new int[] { Integer.parseInt(a[3]), Integer.parseInt(a[4]) });
            manager.updateAppWidgetOptions(widgets.get(n), widgetOptions(Integer.parseInt(a[3]), Integer.parseInt(a[4])));
        } else if (a[1].equals("tap")) {
            View root = shadowOf(manager).getViewFor(widgets.get(Integer.parseInt(a[2]) - 1));
            View v = root.findViewById(id(a[3]));
            if (v == null || v.getVisibility() != View.VISIBLE) throw new IllegalArgumentException("no view " + a[3] + " on the widget");
            v.performClick();
        } else {
            throw new IllegalArgumentException("unknown widget action: " + a[1]);
        }
    }

    static android.os.Bundle widgetOptions(int w, int h) {
        android.os.Bundle options = new android.os.Bundle();
        options.putInt(android.appwidget.AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, w);
        options.putInt(android.appwidget.AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT, h);
        options.putInt(android.appwidget.AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH, w);
        options.putInt(android.appwidget.AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT, h);
        return options;
    }

    // Prints and draws the placed widgets as the home screen shows them.
    void showWidgets() throws Exception {
        android.appwidget.AppWidgetManager manager = android.appwidget.AppWidgetManager.getInstance(app);
        for (int i = 0; i < widgets.size(); i++) {
            View root = shadowOf(manager).getViewFor(widgets.get(i));
            float density = app.getResources().getDisplayMetrics().density;
            int w = (int) (widgetSizes.get(i)[0] * density), h = (int) (widgetSizes.get(i)[1] * density);
            root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, w, h);
            Object info = ((java.util.Map<?, ?>) ReflectionHelpers.getField(shadowOf(manager), "widgetInfos")).get(widgets.get(i));
            System.out.println("  widget " + (i + 1) + ": " + shadowOf(manager).getAppWidgetProviderFor(widgets.get(i)).getClass().getSimpleName()
                    + " " + widgetSizes.get(i)[0] + "x" + widgetSizes.get(i)[1] + "dp, layout "
                    + app.getResources().getResourceEntryName((Integer) ReflectionHelpers.getField(info, "layoutId")));
            dumpWidget(root, "    ");
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File png = new File(out, String.format("step-%02d-widget-%d.png", step, i + 1));
            FileOutputStream os = new FileOutputStream(png);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
            os.close();
            System.out.println("    screenshot " + png.getPath());
        }
    }

    // A widget's views are not in a window: the visible ones with an id are printed, with their text or image.
    void dumpWidget(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v.getId() != View.NO_ID) {
            StringBuilder sb = new StringBuilder(indent).append(v.getClass().getSimpleName())
                    .append(" #").append(app.getResources().getResourceEntryName(v.getId()));
            if (v instanceof TextView) sb.append(" \"").append(((TextView) v).getText()).append('"');
            int bg = (Integer) ReflectionHelpers.getField(v, "mBackgroundResource");
            if (bg != 0) sb.append(" bg=").append(app.getResources().getResourceEntryName(bg));
            if (v instanceof android.widget.ImageView) {
                int src = (Integer) ReflectionHelpers.getField(v, "mResource");
                android.graphics.drawable.Drawable d = ((android.widget.ImageView) v).getDrawable();
                if (src != 0) sb.append(" src=").append(app.getResources().getResourceEntryName(src));
                else if (d instanceof android.graphics.drawable.BitmapDrawable) sb.append(" src=bitmap ")
                        .append(d.getIntrinsicWidth()).append('x').append(d.getIntrinsicHeight());
            }
            System.out.println(sb);
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dumpWidget(g.getChildAt(i), indent);
        }
    }

    void show(String what) throws Exception {
        step++;
        showWidgets();
        if (activities.isEmpty()) {
            System.out.println("  (no activity: the app is closed)");
            return;
        }
        Activity activity = current();
        System.out.println("  screen " + step + ": " + activity.getClass().getSimpleName()
                + (activity.getTitle() != null ? " \"" + activity.getTitle() + "\"" : ""));
        List<View> roots = windows();
        // Drawn first: a pager moves to the page it scrolls to while it draws.
        View decor = roots.get(0);
        int w = Math.max(decor.getWidth(), 1), h = Math.max(decor.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        for (View root : roots) {
            canvas.save();
            canvas.translate((w - root.getWidth()) / 2f, root == decor ? 0 : (h - root.getHeight()) / 2f);
            root.draw(canvas);
            canvas.restore();
        }
        for (View root : roots) dump(root, "    ");
        // A toast shows over the windows for a while: printed once, when it appears.
        android.widget.Toast toast = org.robolectric.shadows.ShadowToast.getLatestToast();
        if (toast != null && toast != lastToast) {
            lastToast = toast;
            System.out.println("    (toast) \"" + org.robolectric.shadows.ShadowToast.getTextOfLatestToast() + "\"");
        }
        if (shadowOf((android.view.inputmethod.InputMethodManager) app.getSystemService(Context.INPUT_METHOD_SERVICE)).isSoftInputVisible())
            System.out.println("    (keyboard shown)");
        File png = new File(out, String.format("step-%02d.png", step));
        FileOutputStream os = new FileOutputStream(png);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        os.close();
        System.out.println("  screenshot " + png.getPath());
    }

    void dump(View v, String indent) {
        if (!onScreen(v)) return;
        String name = null;
        if (v.getId() != View.NO_ID) {
            try {
                name = v.getResources().getResourceEntryName(v.getId());
            } catch (Exception e) {
                name = null;
            }
        }
        CharSequence text = v instanceof TextView ? ((TextView) v).getText() : null;
        boolean hasText = text != null && text.length() > 0;
        if (name != null || hasText) {
            StringBuilder sb = new StringBuilder(indent).append(v.getClass().getSimpleName());
            if (name != null) sb.append(" #").append(name);
            if (hasText) sb.append(" \"").append(text.toString().replace("\n", "\\n")).append('"');
            if (v instanceof android.widget.Checkable) sb.append(((android.widget.Checkable) v).isChecked() ? " [on]" : " [off]");
            if (v instanceof ViewPager) sb.append(" page ").append(((ViewPager) v).getCurrentItem()).append(" of ").append(((ViewPager) v).getAdapter() == null ? 0 : ((ViewPager) v).getAdapter().getCount());
            System.out.println(sb);
            indent = indent + "  ";
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), indent);
        }
    }
}
