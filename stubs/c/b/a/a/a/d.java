// Stand-in for the in-app billing library's processor (BillingProcessor), its handler interface
// (d.b_2) and the fields the code reads, under the obfuscated names the code uses. The store here
// answers but is never paid: the service connects and supports one-time products, nothing is owned,
// and every purchase ends unpaid. Only a test's own call to setPurchase may mark a product as owned.
package c.b.a.a.a;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.RemoteException;

import java.util.HashMap;

public class d {
    /** Billing response code of a purchase that ended without payment (the user-canceled code). */
    public static final int NOT_PAID = 1;

    /** isOneTimePurchasesSupported (cached). */
    public boolean k;
    /** The billing service binder; the stand-in service once initialized. */
    public BillingService d_3;
    /** The package name of the context. */
    public String e_3;
    /** The service connection; never bound here. */
    public ServiceConnection l;
    /** The context. */
    public Context a_5;

    public final String licenseKey;
    public final b_2 handler;
    public final HashMap<String, k> purchases = new HashMap<>();

    public d(Context context, String licenseKey, b_2 handler) {
        this.a_5 = context;
        this.e_3 = context.getPackageName();
        this.licenseKey = licenseKey;
        this.handler = handler;
    }

    /** isIabServiceAvailable: the stand-in service is there. */
    public static boolean a(Context context) {
        return true;
    }

    /** initialize: connects to the stand-in service, which supports one-time products, and tells the handler. */
    public void c() {
        d_3 = new BillingService() {
            @Override
            public int b(int apiVersion, String packageName, String type) {
                return 0;
            }
        };
        if (handler != null)
            handler.k();
    }

    /** isInitialized */
    public boolean d() {
        return d_3 != null;
    }

    /** loadOwnedPurchasesFromGoogle: nothing to load. */
    public boolean f() {
        return false;
    }

    /** isPurchased */
    public boolean a(String productId) {
        return productId != null && purchases.containsKey(productId);
    }

    /** purchase: the store is never paid, so the purchase ends with NOT_PAID and nothing is owned. */
    public boolean a(Activity activity, String productId) {
        if (handler != null)
            handler.a(NOT_PAID, null);
        return false;
    }

    /** handleActivityResult: no request of this processor is ever pending. */
    public boolean a(int requestCode, int resultCode, Intent data) {
        return false;
    }

    /** For tests only: records a purchase and tells the handler, as a finished purchase would. */
    public void setPurchase(String productId, k details) {
        purchases.put(productId, details);
        if (handler != null)
            handler.a(productId, details);
    }

    /** The billing service binder (IInAppBillingService). */
    public interface BillingService {
        /** isBillingSupported */
        int b(int apiVersion, String packageName, String type) throws RemoteException;
    }

    /** The handler (IBillingHandler). */
    public interface b_2 {
        /** onBillingInitialized */
        void k();

        /** onPurchaseHistoryRestored */
        void h();

        /** onBillingError */
        void a(int errorCode, Throwable error);

        /** onProductPurchased */
        void a(String productId, k details);
    }
}
