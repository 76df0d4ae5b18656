package app.list;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.track.DisplayConfig;
import app.ui.resources.icon.IconLoadTask;
import app.util.Logger;
import app.util.lifecycle.Disposable;

import com.syterel.compactcassetteplayer.mod.R;

import java.util.ArrayList;

/**
 * Grid of DisplayConfig entries. brightness and contrast are read as string resource ids for name
 * and description, and digits is passed to the icon task.
 */
public class VUMeterListAdapter extends ArrayAdapter<DisplayConfig> {

    public VUMeterListAdapter(Context context, int resource, ArrayList<DisplayConfig> items) {
        super(context, resource, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view = convertView;
        VuMeterViewHolder viewHolder;

        if (view == null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            view = inflater.inflate(R.layout.grid_item_vumeter_info, parent, false);
            viewHolder = new VuMeterViewHolder(view);
            view.setTag(viewHolder);
        } else
            viewHolder = (VuMeterViewHolder) view.getTag();

        try {
            DisplayConfig config = getItem(position);

            // A null item leaves a recycled row showing its previous content.
            if (config != null) {
                Resources resources = getContext().getResources();
                viewHolder.name.setText(resources.getString(config.brightness));
                viewHolder.description.setText(resources.getString(config.contrast));

                // Clearing the bitmap keeps a recycled row from showing the old icon until the new
                // task finishes.
                viewHolder.icon.setImageBitmap(null);
                new IconLoadTask(viewHolder.icon).execute(config.digits);

            }
        } catch (Exception ex) {
            Logger.logError("VUMeterListAdapter", ex);
        }

        return view;
    }

    /**
     * Holds the row views; dispose() clears them.
     */
    public static class VuMeterViewHolder implements Disposable {

        public ImageView icon;
        public TextView name;
        public TextView description;

        public VuMeterViewHolder(View view) {
            icon = view.findViewById(R.id.image);
            name = view.findViewById(R.id.labelName);
            description = view.findViewById(R.id.labelDescription);
        }

        @Override
        public void dispose() {
            icon = null;
            name = null;
            description = null;
        }
    }
}
