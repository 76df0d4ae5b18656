/*
 * Adds a fourth label to the three-label holder. It is found by id at construction and cleared in
 * dispose before the parent's fields.
 */
package app.playlist.holder;

import android.view.View;
import android.widget.TextView;

import com.syterel.compactcassetteplayer.mod.R;

public class ForthLabelViewHolder extends ThirdLabelViewHolder {
    public TextView labelForth;

    public ForthLabelViewHolder(View view) {
        super(view);
        this.labelForth = (TextView) view.findViewById(R.id.labelForth);
    }

    @Override
    public void dispose() {
        this.labelForth = null;
        super.dispose();
    }
}
