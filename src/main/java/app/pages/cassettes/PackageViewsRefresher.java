/*
 * Runnable that bindViews posts after 5 ms in External state to rebuild the package picker list,
 * forcing it.
 */
package app.pages.cassettes;

public class PackageViewsRefresher implements Runnable
{
    public final CassettesPage page;

    public PackageViewsRefresher(CassettesPage cassettesPage)
    {
        this.page = cassettesPage;
    }

    @Override
    public void run()
    {
        page.loadPackageViews(true);
    }
}
