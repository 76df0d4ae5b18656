/*
 * Binds each Track to a recycled grid cell and fills it with a placeholder image, an asynchronous
 * artwork load, a "new" badge, the title, the tape-type text and a label-and-year line. getView
 * inflates a cell only when Android passes no view to reuse. It caches the child views in a
 * CassetteViewHolder stored as the view's tag, so a reused cell is filled without looking its
 * views up again. Any exception during binding is logged, and the cell is still returned.
 */
package app.list;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.loader.ArtworkLoader;
import app.tasks.BitmapLoadTask;
import app.track.Track;
import app.util.Logger;
import app.util.lifecycle.Disposable;
import app.util.settings.Settings;

import com.syterel.compactcassetteplayer.App;
import com.syterel.compactcassetteplayer.mod.R;

import java.util.ArrayList;

public class CassetteListAdapter extends ArrayAdapter<Track> {

    public static final String TAG = "CassetteListAdapter";

    public CassetteListAdapter(Context context, int resource, ArrayList<Track> items) {
        super(context, resource, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view = convertView;
        CassetteViewHolder viewHolder;

        // A cell is inflated only when no recycled view is passed in. The cast in the else branch
        // relies on every view reaching this adapter having been made here with a
        // CassetteViewHolder tag.
        if (view == null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            view = inflater.inflate(R.layout.grid_item_cassette_info, parent, false);
            viewHolder = new CassetteViewHolder(view);
            view.setTag(viewHolder);
        } else
            viewHolder = (CassetteViewHolder) view.getTag();

        try {
            Track track = getItem(position);

            if (track != null) {
                // The placeholder is set first because a recycled cell still shows the previous
                // track's artwork until the new load finishes.
                viewHolder.icon.setImageResource(R.drawable.cs_empty_preview_place);
                // A fresh task is started on every bind. The task, not this method, delivers the
                // bitmap into the icon.
                new BitmapLoadTask(getContext(), viewHolder.icon).execute(track);

                View label = viewHolder.newLabel;
                // The label stays hidden unless the track is new and Settings.isNewVersion
                // accepts the app's version code.
                int visibility = View.GONE;

                if (track.isNew) {

                    // If the package lookup fails, versionCode stays 0 and Settings.isNewVersion
                    // is asked about 0.
                    int versionCode = 0;

                    try {
                        PackageInfo packageInfo = App.instance.getPackageManager().getPackageInfo(App.instance.getPackageName(), 0);
                        // On API 28 and later the long version code is cast to int, which keeps
                        // only its low 32 bits.
                        versionCode = (int) (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? packageInfo.getLongVersionCode() : packageInfo.versionCode);
                    } catch (PackageManager.NameNotFoundException e) {
                        Logger.logError("NewArrivalsHelper", e);
                    }

                    visibility = Settings.isNewVersion(versionCode) ? View.VISIBLE : View.GONE;
                }

                label.setVisibility(visibility);

                viewHolder.name.setText(track.title);
                String typeName;

                // The label is chosen by the enum constant's position: ordinals 0 to 3 map to the
                // four types, and any other ordinal gives an empty string. Reordering the enum's
                // constants would change which label appears.
                switch (track.tapeType.ordinal()) {
                    case 0:
                        typeName = "Type I (Normal)";
                        break;
                    case 1:
                        typeName = "Type II (CrO\u2082)";
                        break;
                    case 2:
                        typeName = "Type III (FeCr)";
                        break;
                    case 3:
                        typeName = "Type IV (Metal)";
                        break;
                    default:
                        typeName = "";
                }

                viewHolder.type.setText(typeName);

                // Joins the origin label and the year with a comma. For example, a label and year
                // 1977 give "<label>, 1977".
                viewHolder.description.setText(String.format("%1$s, %2$s", ArtworkLoader.getLabel(getContext(), track, track.country), track.year));
            }
        } catch (Exception ex) {
            // A failure part-way leaves the cell partly filled with the new track's data and part
            // of the old; it is only logged.
            Logger.logError(TAG, ex);
        }

        return view;
    }

    public static class CassetteViewHolder implements Disposable {

        public ImageView icon;
        public TextView name;
        public TextView type;
        public TextView description;
        public View newLabel;

        public CassetteViewHolder(View view) {
            icon = view.findViewById(R.id.image);
            name = view.findViewById(R.id.labelName);
            type = view.findViewById(R.id.labelType);
            description = view.findViewById(R.id.labelDescription);
            newLabel = view.findViewById(R.id.label_new);
        }

        @Override
        public void dispose() {
            // After dispose all five references are null, so this holder can no longer be used for
            // binding.
            icon = null;
            name = null;
            type = null;
            description = null;
            newLabel = null;
        }
    }
}
