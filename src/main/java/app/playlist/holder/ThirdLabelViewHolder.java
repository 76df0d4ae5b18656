/*
 * Adds a third label to BaseViewHolder. It is found by id at construction and cleared in dispose
 * before the base fields are released.
 */
package app.playlist.holder;

import android.view.View;
import android.widget.TextView;

import com.syterel.compactcassetteplayer.mod.R;

public class ThirdLabelViewHolder extends BaseViewHolder {
    public TextView labelThird;

    public ThirdLabelViewHolder(View view) {
        super(view);
        this.labelThird = (TextView) view.findViewById(R.id.labelThird);
    }

    @Override
    public void dispose() {
        this.labelThird = null;
        super.dispose();
    }

}
