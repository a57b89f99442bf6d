// Stand-in for the Google Play in-app billing purchase (Purchase of the billing samples).
package pro.bahia.likubahia.utils.billing;

public class Purchase {

    private final String sku;

    public Purchase(String sku) {
        // Built from the SKU alone, with no JSON or signature.
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }
}
