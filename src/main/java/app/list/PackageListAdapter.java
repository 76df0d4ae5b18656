/*
 * Binds ArtworkKey entries to grid cells, inflating a cell only when none is passed in for reuse
 * and caching its image and label in a PackageViewHolder kept as the view tag. Binding is
 * synchronous: the title is read from a string resource and the icon drawable is loaded directly,
 * so no placeholder is needed.
 */
package app.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import android.support.v4.content.ContextCompat;

import app.loader.ArtworkKey;
import app.util.Logger;
import app.util.lifecycle.Disposable;

import com.syterel.compactcassetteplayer.mod.R;

import java.util.ArrayList;

/**
 * Grid of ArtworkKey entries: each shows its title string and its icon drawable.
 */
public class PackageListAdapter extends ArrayAdapter<ArtworkKey> {

    public static final String TAG = "PackageListAdapter";

    public PackageListAdapter(Context context, int resource, ArrayList<ArtworkKey> items) {
        super(context, resource, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view = convertView;
        PackageViewHolder viewHolder;

        if (view == null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            view = inflater.inflate(R.layout.grid_available_package_info, parent, false);
            viewHolder = new PackageViewHolder(view);
            view.setTag(viewHolder);
        } else
            viewHolder = (PackageViewHolder) view.getTag();

        try {
            ArtworkKey packageResourceInfo = getItem(position);

            if (packageResourceInfo != null) {
                // The regex matches a literal backslash followed by n and turns it into a real
                // line break. For example, a title stored as the characters Cassette\nDeck becomes
                // two lines.
                String name = getContext().getString(packageResourceInfo.titleId).replaceAll("\\\\n", "\n");
                viewHolder.name.setText(name);
                // The drawable is resolved on the calling thread on every bind and replaces
                // whatever the recycled cell showed.
                viewHolder.icon.setImageDrawable(ContextCompat.getDrawable(getContext(), packageResourceInfo.iconId));
            }
        } catch (Exception ex) {
            // Errors are logged and the cell is returned as far as it was filled.
            Logger.logError(TAG, ex);
        }

        return view;
    }

    public static class PackageViewHolder implements Disposable {

        public ImageView icon;
        public TextView name;

        public PackageViewHolder(View view) {
            icon = view.findViewById(R.id.image);
            name = view.findViewById(R.id.labelName);
        }

        @Override
        public void dispose() {
            // Dropping both references leaves the holder unusable for binding.
            icon = null;
            name = null;
        }
    }
}
