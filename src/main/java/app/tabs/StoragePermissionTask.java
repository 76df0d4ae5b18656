package app.tabs;

import java.util.TimerTask;

/**
 * Runs on the Timer's own thread and requests storage permission on the UI thread. The result is
 * ignored.
 */
public class StoragePermissionTask extends TimerTask {
    public final AppBaseActivity host;

    public StoragePermissionTask(AppBaseActivity host) {
        this.host = host;
    }

    @Override
    public void run() {
        this.host.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AppBaseActivity.checkStoragePermission(host);
            }
        });
    }
}
