package app.music.player.list;

import android.content.Context;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.syterel.views.Views.CustomImageButton;

import java.util.ArrayList;

import app.music.model.items.SongInfo;

/**
 * Array adapter that keeps its own reference to the item list.
 */
public class ItemListAdapter<T> extends ArrayAdapter<T> {
    public ArrayList<T> items;

    public ItemListAdapter(Context context, int textViewResourceId, ArrayList<T> objects) {
        super(context, textViewResourceId, objects);
        this.items = objects;
    }

    /**
     * No selection mode is kept, so every row shows its action button and hides its radio mark.
     */
    public void bindSelection(String listKey, SongInfo song, CustomImageButton button,
            ImageView radioButton, ImageView image) {
        if (button != null)
            button.setVisibility(View.VISIBLE);
        if (radioButton != null)
            radioButton.setVisibility(View.GONE);
    }
}
