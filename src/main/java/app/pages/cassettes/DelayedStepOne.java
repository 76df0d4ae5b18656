/*
 * Runnable that bindViews posts after 5 ms to force a refresh of the first cassette grid,
 * vintage70.
 */
package app.pages.cassettes;

public class DelayedStepOne implements Runnable
{
    public final CassetteGridFragment page;

    public DelayedStepOne(CassetteGridFragment gridFragment)
    {
        this.page = gridFragment;
    }
    
    @Override
    public void run()
    {
        page.refreshVintage70Grid(true);
    }
}
