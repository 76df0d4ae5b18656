/*
 * Run on a helper thread by refresh; posts a ListenerNotifier to the handler's thread.
 */
package app.loader;

import android.os.Handler;

public final class HandlerPoster implements Runnable {

    public final Handler handler;

    public HandlerPoster(Handler p_handler) {
        handler = p_handler;
    }

    @Override
    public void run() {
        handler.post(new ListenerNotifier(this));
    }

}
