// Stand-in for the ads SDK's banner sizes (AdSize), under the obfuscated name the code uses.
package c.c.b.a.a;

public class e_2 {
    /** The full-width banner (-1 = match the width, -2 = the SDK's automatic height). */
    public static final e_2 g = new e_2(-1, -2);

    public final int width;
    public final int height;

    public e_2(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
