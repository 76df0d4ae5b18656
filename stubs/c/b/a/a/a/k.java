// Stand-in for the in-app billing library's purchase details (TransactionDetails), under the
// obfuscated name the code uses. Only a test makes one.
package c.b.a.a.a;

public class k {
    public final String productId;

    public k(String productId) {
        this.productId = productId;
    }
}
