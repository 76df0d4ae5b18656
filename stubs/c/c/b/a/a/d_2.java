// Stand-in for the ads SDK's ad request (AdRequest) and its builder (d_2.a_2), under the
// obfuscated names the code uses. The request carries nothing.
package c.c.b.a.a;

public class d_2 {
    public d_2(a_2 builder, Object unused) {
    }

    /** The request builder. */
    public static class a_2 {
    }
}
