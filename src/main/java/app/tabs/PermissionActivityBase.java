/*
 * Checks and requests the read-storage and record-audio permissions at runtime, and handles their
 * results. The check methods return true only when the permission is already granted; otherwise
 * they may issue a request on API 23 and up and return false. The user's answer arrives in
 * onRequestPermissionsResult, keyed by request code. The storage codes 71001, 71002 and 71003, and
 * the audio codes 54001 and 54002, share a grant path per permission and each adds its own
 * follow-up step. A denial shows a short or a full message, depending on whether Android would
 * still show a rationale.
 */
package app.tabs;

import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.os.Bundle;
import android.widget.Toast;

import com.syterel.compactcassetteplayer.App;
import com.syterel.compactcassetteplayer.mod.R;

import app.core.ActivityHolder;
import app.music.util.MediaUtils;
import app.ui.dialogs.ConfirmDialog;
import app.ui.options.DialogButtons;
import app.util.Logger;

public abstract class PermissionActivityBase extends AppBaseActivity {

    public boolean checkRecordAudioPermission(boolean requestIfMissing, int requestCode) {
        try {
            // 0 is PackageManager.PERMISSION_GRANTED.
            if (ContextCompat.checkSelfPermission(this, "android.permission.RECORD_AUDIO") == 0) {
                return true;
            }
            if (!requestIfMissing) {
                return false;
            }
            // requestPermissions exists only from API 23, and earlier versions grant permissions
            // at install time. So below 23 nothing is requested and false is returned.
            if (Build.VERSION.SDK_INT >= 23) {
                requestPermissions(new String[]{"android.permission.RECORD_AUDIO"}, requestCode);
            }
            // Returns false even after issuing a request, because the user's answer comes later
            // through onRequestPermissionsResult.
            return false;
        } catch (Exception ex) {
            Logger.logError("PermissionActivityBase", ex);
            return false;
        }
    }

    public void showRecordAudioRationale(boolean requestIfMissing, int requestCode) {
        try {
            ConfirmDialog dialog = ConfirmDialog.create(getResources().getString(R.string.record_audio_title),
                    getResources().getString(R.string.record_audio_message),
                    DialogButtons.YesNo, R.attr.attrIconInfo);
            // The Yes button leads to a request with code 54002 on the current activity, which on
            // a grant also shows pager page 1.
            dialog.positiveListener = new RecordAudioPermissionListener(this);
            dialog.show(getSupportFragmentManager(), "recordAudioPermissionDialog");
        } catch (Exception ex) {
            Logger.logError("PermissionActivityBase", ex);
        }
    }

    public boolean checkReadStoragePermission(boolean requestIfMissing, int requestCode) {
        try {
            if (ContextCompat.checkSelfPermission(this, "android.permission.READ_EXTERNAL_STORAGE") == 0) {
                return true;
            }
            if (!requestIfMissing) {
                return false;
            }
            if (Build.VERSION.SDK_INT >= 23) {
                requestPermissions(new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, requestCode);
            }
            return false;
        } catch (Exception ex) {
            Logger.logError("PermissionActivityBase", ex);
            return false;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Fragment-issued requests carry their index in the upper 16 bits; the support activity
        // routes those to the fragment.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Any code other than these five leaves both flags false, so only the super call takes
        // effect.
        boolean storagePermission = requestCode == 71001 ||
                requestCode == 71003 ||
                requestCode == 71002;
        boolean mediaPermission = false;
        if (requestCode == 54001 ||
                requestCode == 54002) {
            mediaPermission = true;
        }

        try {
            String message;
            if (storagePermission) {
                // An empty grantResults array, which Android delivers when the request is
                // interrupted, counts as a denial.
                if (grantResults.length > 0 && grantResults[0] == 0) {
                    // startMediaLoad runs before the current activity is asked for its session id.
                    App.instance.startMediaLoad();
                    if (ActivityHolder.getCurrent() != null) {
                        ActivityHolder.getCurrent().requestSessionId();
                    }
                    // All storage grants start media loading and request the session id. 71002
                    // also moves the pager to the next page, and 71003 refreshes state.
                    if (requestCode == 71002) {
                        if (ActivityHolder.getCurrent() != null) {
                            ActivityHolder.getCurrent().getPagerHelper().showNextPage();
                        }
                        return;
                    }
                    if (requestCode == 71003 && ActivityHolder.getCurrent() != null) {
                        ActivityHolder.getCurrent().requestState();
                    }
                    return;
                }
                // After a plain denial this returns true, and the short message is enough. It
                // returns false when the user has chosen not to be asked again; in that case the
                // full message is formatted with the app's label.
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.READ_EXTERNAL_STORAGE")) {
                    ActivityHolder.showMessage(R.string.read_external_storage_permission_denied, Toast.LENGTH_LONG);
                    return;
                }
                message = String.format(getString(R.string.read_external_storage_permission_denied_full),
                        getApplicationInfo().loadLabel(getPackageManager()).toString());
                ActivityHolder.showMessage(message, Toast.LENGTH_LONG);
            } else if (mediaPermission) {
                if (grantResults.length > 0 && grantResults[0] == 0) {
                    MediaUtils.announce("GET_SESSION_ID");
                    MediaUtils.announce("GET_STATE");
                    // Only 54002 also shows page 1. Both codes announce GET_SESSION_ID and
                    // GET_STATE.
                    if (requestCode == 54002 ) {
                        // Unlike the storage branch, this uses this activity's own pager rather
                        // than the current activity's.
                        getPagerHelper().showPage(1);
                        return;
                    }
                    return;
                }
                // Uses the same two-level denial message as the storage branch, here for
                // RECORD_AUDIO.
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.RECORD_AUDIO")) {
                    ActivityHolder.showMessage(R.string.record_audio_permission_denied, Toast.LENGTH_LONG);
                    return;
                }
                message = String.format(this.getString(R.string.record_audio_permission_denied_full),
                        this.getApplicationInfo().loadLabel(this.getPackageManager()).toString());
                ActivityHolder.showMessage(message, Toast.LENGTH_LONG);
            }
        } catch (Exception ex) {
            // Exceptions from the follow-up calls, such as a null pager helper, are logged so that
            // this callback never throws.
            Logger.logError("PermissionActivityBase", ex);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
