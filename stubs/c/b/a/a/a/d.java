// Stand-in for the in-app billing library's processor (BillingProcessor), its handler interface
// (d.b_2) and the fields the code reads, under the obfuscated names the code uses. There is no
// billing service here: the service is unavailable, nothing is owned and every purchase fails.
// Only a test's own call to setPurchase may mark a product as owned.
package c.b.a.a.a;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.RemoteException;

import java.util.HashMap;

public class d {
    /** Billing response code: billing unavailable. */
    public static final int BILLING_UNAVAILABLE = 3;

    /** isOneTimePurchasesSupported (cached). */
    public boolean k;
    /** The billing service binder; never bound here. */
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

    /** isIabServiceAvailable: there is no billing service. */
    public static boolean a(Context context) {
        return false;
    }

    /** initialize: the service cannot be bound, so the handler gets a billing error. */
    public void c() {
        if (handler != null)
            handler.a(BILLING_UNAVAILABLE, null);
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

    /** purchase: fails, the service is unavailable. */
    public boolean a(Activity activity, String productId) {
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
