/*
 * Checked-change listener for the standard source button. It keeps the standard label's text color
 * in step with the button, including changes that setMode makes in code.
 */
package app.pages.cassettes;

import android.widget.CompoundButton;

public class StandardToggleListener implements CompoundButton.OnCheckedChangeListener
{
    public final CassetteModePage page;
    
    public StandardToggleListener(CassetteModePage cassetteModePage)
    {
        this.page = cassetteModePage;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
        page.updateStandardLabel();
    }
}
