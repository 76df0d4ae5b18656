/*
 * Checked-change listener for the external source button. It keeps the external label's text color
 * in step with the button, including changes that setMode makes in code.
 */
package app.pages.cassettes;

import android.widget.CompoundButton;

public class ExternalToggleListener implements CompoundButton.OnCheckedChangeListener
{
    public final CassetteModePage page;
    
    public ExternalToggleListener(CassetteModePage cassetteModePage)
    {
        this.page = cassetteModePage;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
        page.updateExternalLabel();
    }
}
