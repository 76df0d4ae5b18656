/*
 * Holds a list row's image, first two labels, button and radio button, each looked up once by id,
 * plus the row's pending async load. cancelLoad stops that load, and dispose cancels it and drops
 * every view reference.
 */
package app.playlist.holder;

import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.util.lifecycle.Disposable;
import com.syterel.compactcassetteplayer.mod.R;

import com.syterel.views.Views.CustomImageButton;

public class BaseViewHolder implements Disposable, ListViewHolder {
    public TextView labelFirst;
    public TextView labelSecond;
    public AsyncTask loadTask;
    public ImageView image;
    public CustomImageButton button;
    public ImageView radioButton;

    public BaseViewHolder(View view) {
        this.image = (ImageView) view.findViewById(R.id.image);
        this.labelFirst = (TextView) view.findViewById(R.id.labelFirst);
        this.button = (CustomImageButton) view.findViewById(R.id.button);
        this.radioButton = (ImageView) view.findViewById(R.id.radioButton);
        this.labelSecond = (TextView) view.findViewById(R.id.labelSecond);
    }

    public void cancelLoad() {
        // cancel(true) may interrupt a running task. Clearing the field afterwards makes repeated
        // calls do nothing.
        if (loadTask != null && !loadTask.isCancelled()) {
            loadTask.cancel(true);
        }
        loadTask = null;
    }

    @Override
    public void dispose() {
        this.labelSecond = null;
        this.cancelLoad();
        this.image = null;
        this.labelFirst = null;
        this.button = null;
        this.radioButton = null;
    }
}
