package app.pages.cassettes;

import app.prefs.AutoPrefs;
import app.util.Logger;

public class CassettesPageDefault extends CassettesPage
{
    public static final String TAG = "CassettesPageDefault";

    /**
     * Runs the base class, then restores the mode saved in preferences. A failure is only logged.
     */
    @Override
    public void onResume()
    {
        super.onResume();
        try
        {
	        setMode(AutoPrefs.getPageCassettesState());
        }
        catch (Exception e)
        {
            Logger.logError(TAG, e);
        }
    }
}
