/*
 * Runs on the main thread and asks each registered package listener to refreshPackages; every
 * listener must be a CassettesPage, or the cast throws.
 */
package app.loader;

import java.util.ArrayList;

import app.pages.cassettes.CassettesPage;

public class ListenerNotifier implements Runnable {

    public ListenerNotifier(HandlerPoster poster) {
    }

    @Override
    public void run() {
        ArrayList<PackageRegistry.PackageListener> listeners = PackageRegistry.packageListeners.listeners;
        if (listeners != null) {
            for (PackageRegistry.PackageListener listener : listeners)
                ((CassettesPage)listener).refreshPackages();
        }
    }

}
