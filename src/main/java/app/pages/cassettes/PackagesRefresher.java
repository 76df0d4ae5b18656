/*
 * Runnable that bindViews posts after 5 ms in External state to force a reload of the package
 * grid.
 */
package app.pages.cassettes;

public class PackagesRefresher implements Runnable
{
    public final PackagesPage page;

    public PackagesRefresher(PackagesPage packagesPage)
    {
        this.page = packagesPage;
    }
    
    @Override
    public void run()
    {
        page.loadPackages(true);
    }
}
