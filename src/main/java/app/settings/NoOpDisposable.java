/*
 * A Disposable whose dispose does nothing, for places that need one but hold nothing to release.
 */
package app.settings;

import app.util.lifecycle.Disposable;

public class NoOpDisposable implements Disposable {
    @Override
    public void dispose() {
    }
}
