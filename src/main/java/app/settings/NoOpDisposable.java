package app.settings;

import app.base.settings.Disposable;

/**
 * Disposable whose dispose() does nothing, for callers that require one.
 */
public class NoOpDisposable implements Disposable {
    @Override
    public void dispose() {
    }
}
