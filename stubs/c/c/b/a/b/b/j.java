// Stand-in for the ads SDK's static holder (init, teardown and the current activity), under the
// obfuscated name the code uses. The SDK is not here, so init and teardown only mark the state.
package c.c.b.a.b.b;

import android.app.Activity;
import android.content.Context;

import java.lang.ref.WeakReference;

public class j {
    public static WeakReference<Activity> l;
    public static boolean initialized;

    /** init */
    public static void a(Context context) {
        initialized = true;
    }

    /** teardown */
    public static void b() {
        initialized = false;
        l = null;
    }
}
