/*
 * Runnable that bindViews posts after 150 ms to force refreshes of the last three cassette grids,
 * classic90, deluxe and reel, in that order.
 */
package app.pages.cassettes;

public class DelayedStepThree implements Runnable
{
    public final CassetteGridFragment page;
    
    public DelayedStepThree(CassetteGridFragment gridFragment)
    {
        this.page = gridFragment;
    }
    
    @Override
    public void run()
    {
        page.refreshClassic90Grid(true);
        page.refreshDeluxeGrid(true);
        page.refreshReelGrid(true);
    }
}
