// Stand-in for the ads SDK's banner view (AdView), under the obfuscated name the code uses.
// The SDK is not here: the banner loads nothing and shows a plain placeholder box.
package c.c.b.a.a;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

public class f_2 extends View {
    public e_2 adSize;
    public String adUnitId;
    public Object adListener;
    public boolean loaded;
    public boolean paused;
    public boolean destroyed;

    public f_2(Context context) {
        super(context);
        setBackgroundColor(Color.LTGRAY);
    }

    public void setAdSize(e_2 size) {
        this.adSize = size;
    }

    public void setAdUnitId(String unitId) {
        this.adUnitId = unitId;
    }

    public void setAdListener(Object listener) {
        this.adListener = listener;
    }

    /** loadAd: nothing is fetched; the box stays a placeholder. */
    public void a(d_2 request) {
        loaded = true;
    }

    /** destroy */
    public void a() {
        destroyed = true;
    }

    /** pause */
    public void b() {
        paused = true;
    }

    /** resume */
    public void c() {
        paused = false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (50 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(View.MeasureSpec.getSize(widthMeasureSpec), height);
    }
}
