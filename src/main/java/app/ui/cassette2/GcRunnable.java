package app.ui.cassette2;

import com.syterel.compactcassetteplayer.Views.Cassette.CassetteView;

// Runnable to force GC
public class GcRunnable implements Runnable {

    /**
     * Constructor
     *
     * @param view Cassette view
     */
    public GcRunnable(CassetteView view) {
    }

    /**
     * System.gc() only requests a collection; the runtime may ignore it.
     */
    @Override
    public void run() {
        System.gc();
    }
}
