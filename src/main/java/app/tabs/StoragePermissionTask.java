package app.tabs;

import java.util.TimerTask;

/**
 * Runs on the Timer's own thread and requests storage permission. The result is ignored.
 */
public class StoragePermissionTask extends TimerTask {
    public final AppBaseActivity host;

    public StoragePermissionTask(AppBaseActivity host) {
        this.host = host;
    }

    @Override
    public void run() {
        AppBaseActivity.checkStoragePermission(this.host);
    }
}
