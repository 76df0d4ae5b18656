package app.pages.cassettes;

import app.prefs.AutoPrefs;
import app.util.Logger;

public class CassettesPageDefault extends CassettesPage
{
    public static final String TAG;
    
    static
    {
        TAG = "a";
    }

    /**
     * Sets I, then restores the mode saved in preferences. A failure is only logged.
     */
    @Override
    public void L()
    {
        I = true;
        try
        {
	        CassetteSource state;
	        state = AutoPrefs.getPageCassettesState();
	        
	        setMode(state);
        }
        catch (Exception e)
        {
            Logger.logError(TAG, e);
        }
    }
}
