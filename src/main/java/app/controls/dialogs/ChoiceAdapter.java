package app.controls.dialogs;

import android.content.Context;
import android.view.View;
import android.widget.ArrayAdapter;

/**
 * The rows of a choice dialog: one single-choice row per entry.
 */
public class ChoiceAdapter extends ArrayAdapter<String> {

    /**
     * Told the position of the entry picked.
     */
    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }

    public ChoiceAdapter(Context context, String[] items) {
        super(context, android.R.layout.simple_list_item_single_choice, items);
    }
}
