/*
 * Keeps the static list of external packages, sorted by id, and the hubs whose listeners hear
 * about package and track changes. resolvePackages scans packages on an AsyncTask. Back on the
 * main thread, the scan is merged into the list, presets are applied again, and refresh evicts the
 * artwork caches and notifies package listeners. refresh and postTrackChange each start a short
 * thread that only posts a notifier to a main-looper Handler, so listeners run on the main thread
 * rather than inside the call. Here the list is changed in onPostExecute, on the main thread,
 * without locking.
 */
package app.loader;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.Pair;

import app.core.ActivityHolder;
import app.support.AppUtils;
import app.support.PresetList;
import app.track.Track;
import app.util.Logger;
import app.util.listeners.ListenerList;
import app.media.result.Result;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;

public class PackageRegistry {

    public static final String logTag = "PackageRegistry";

    public static ArrayList<ExternalPackage> packages = new ArrayList<>();
    public static PackageListenerHub packageListeners = new PackageListenerHub();
    public static TrackListenerHub trackListeners = new TrackListenerHub();

    /**
     * Linear scan that returns the first entry with the id, or null; a later entry with a
     * duplicate id is never returned.
     */
    public static ExternalPackage findPackageById(int _id) {
        return findPackageInList(packages, _id);
    }

    public static ExternalPackage findPackageInList(ArrayList<ExternalPackage> source, int _id) {
        for (ExternalPackage each : source) {
            if (each.id == _id)
                return each;
        }
        return null;
    }

    public static void refresh() {
        try {
            // Evicted before listeners hear of the change, so images they reload come from the new
            // package set.
            ArtworkLoader.firstPackageCache.evictAll();
            ArtworkLoader.otherPackagesCache.evictAll();
            Handler handler = new Handler(Looper.getMainLooper());
            new Thread(new HandlerPoster(handler)).start();
        } catch (Exception e) {
            Logger.logError(PackageRegistry.class.getSimpleName(), e);
        }
    }

    /**
     * Returns packages of a that have no same-id entry in b, or whose name, app name, label,
     * priority or flags differ, with names compared ignoring case (two unset names count as
     * equal). A null list gives an empty result. Example: a holds ids 1 and 2, b holds an
     * identical 2, result is [1].
     */
    public static ArrayList<ExternalPackage> subtractPackages(ArrayList<ExternalPackage> a, ArrayList<ExternalPackage> b) {
        ArrayList<ExternalPackage> result = new ArrayList<>();
        if (a == null || b == null)
            return result;
        for (ExternalPackage packa : a) {
            boolean valid = true;
            ExternalPackage packb = findPackageInList(b, packa.id);
            if (packb != null) {
                // packageName is dereferenced directly, so it must be non-null in a; app names and
                // labels go through String.valueOf, which tolerates null.
                valid = !packa.packageName.equalsIgnoreCase(packb.packageName) ||
                        !String.valueOf(packa.getAppName()).equalsIgnoreCase(String.valueOf(packb.getAppName())) ||
                        !String.valueOf(packa.getLabel()).equalsIgnoreCase(String.valueOf(packb.getLabel())) ||
                        packa.getPriority() != packb.getPriority() ||
                        packa.getFlags() != packb.getFlags();
            }
            if (valid)
                result.add(packa);
        }
        return result;
    }

    public static void resolvePackages(Context _context) {
        PackageResolveTask task = new PackageResolveTask(_context);
        // The argument array is empty; doInBackground scans through the context the task holds.
        task.execute(new ArrayList[0]);
    }

    public static void postTrackChange(Track pTrack) {
        try {
            Handler handler = new Handler(Looper.getMainLooper());
            new Thread(new TrackPoster(handler, pTrack)).start();
        } catch (Exception e) {
            Logger.logError(PackageRegistry.class.getSimpleName(), e);
        }
    }

    /**
     * Concrete hub types; the notifier classes iterate their listeners field.
     */
    public static class TrackListenerHub extends ListenerList<TrackListener> {}

    public static class PackageListenerHub extends ListenerList<PackageListener> {}

    /**
     * Marker with no methods; ListenerNotifier casts each registered one to CassettesPage to
     * refresh it.
     */
    public interface PackageListener {}

    private static class PackageResolveTask extends AsyncTask<ArrayList<ExternalPackage>, Void, Result<ArrayList<ExternalPackage>>> {

        /**
         * Weak, so a pending scan does not keep the context alive; once the context is collected,
         * the result carries no package list and nothing is merged.
         */
        public WeakReference<Context> contextRef;

        public PackageResolveTask(Context myContext) {
            contextRef = new WeakReference<>(myContext);
        }

        @Override
        public Result<ArrayList<ExternalPackage>> doInBackground(ArrayList<ExternalPackage>... _args) {
            Result<ArrayList<ExternalPackage>> result = null;
            try {
                long startTime = System.currentTimeMillis();
                Context context = AppUtils.deref(contextRef);
                if (context != null)
                    result = new Result<>(PackageScanner.scanPackages(context));
                else
                    result = new Result<>(null);
                long duration = System.currentTimeMillis() - startTime;
                String msg = "ExternalPackageResolver request, time(ms) = " + Long.toString(duration);
                Logger.debug(logTag, msg);
            } catch (Exception e) {
                // Failures go back in the Result rather than being thrown, so onPostExecute
                // chooses between merging and logging.
                result = new Result<>(e);
            }
            return result;
        }

        @Override
        public void onPostExecute(Result<ArrayList<ExternalPackage>> _result) {
            try {
                if (_result.error == null) {
                    ArrayList<ExternalPackage> scanned = _result.value;
                    if (scanned != null) {
                        // Example: list [1 with label A, 2], scan [1 with label B, 2, 3]. Outdated
                        // is [old 1], leaving [2]. newPacks is then [new 1, 3], giving [2, 1, 3],
                        // which sorts to [1, 2, 3]. A package missing from the scan is dropped.
                        ArrayList<ExternalPackage> outdated = subtractPackages(
                                packages, scanned);
                        boolean anyChanged = false;
                        if (outdated.size() > 0) {
                            packages.removeAll(outdated);
                            anyChanged = true;
                        }
                        // Computed after the removal, so changed packages that were just taken out
                        // count as new and come back in their scanned form.
                        ArrayList<ExternalPackage> newPacks = subtractPackages(
                                scanned, packages);
                        if (newPacks.size() > 0) {
                            packages.addAll(newPacks);
                            // Keeps ascending id order, which decides the firstPackageCache package in
                            // ArtworkLoader.
                            Collections.sort(packages, new SortByIdComparator());
                            anyChanged = true;
                        }
                        if (anyChanged) {
                            // Runs only when the set changed; refresh then evicts artwork and
                            // tells package listeners.
                            PresetList presets = ActivityHolder.loadPresets();
                            ActivityHolder.applyPresets(presets);
                            PackageRegistry.refresh();
                        }
                    }
                    // Checked even when no list came back, so a track waiting for its package
                    // resolves once that package is present.
                    Pair unresolved = ActivityHolder.pendingTrack;
                    if (unresolved != null) {
                        // first holds the package id and second the slot, both stored as Integer;
                        // the slot is widened to long for the compare with sourceSlot.
                        int packageId = (Integer) unresolved.first;
                        long slot = ((Integer) unresolved.second).intValue();
                        Track track = null;
                        ExternalPackage pack = findPackageById(packageId);
                        if (pack != null && pack.tracks != null) {
                            for (Track each : pack.tracks) {
                                if (each.sourceSlot == slot) {
                                    track = each;
                                    break;
                                }
                            }
                        }
                        if (track != null) {
                            postTrackChange(track);
                            // Cleared only on a match, so an unmatched request stays pending for
                            // the next resolve.
                            ActivityHolder.pendingTrack = null;
                        }
                    }
                } else
                    Logger.logError(logTag, _result.error);
            } catch (Exception e) {
                Logger.logError(logTag, e);
            }
        }

    }

}
