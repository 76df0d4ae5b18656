/*
 * Runnable that bindViews posts after 50 ms to force a refresh of the classic80 cassette grid.
 */
package app.pages.cassettes;

public class DelayedStepTwo implements Runnable
{
    public final CassetteGridFragment page;
    
    public DelayedStepTwo(CassetteGridFragment gridFragment)
    {
        this.page = gridFragment;
    }
    
    @Override
    public void run()
    {
        page.refreshClassic80Grid(true);
    }
}
