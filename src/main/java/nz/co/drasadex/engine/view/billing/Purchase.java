package nz.co.drasadex.engine.view.billing;

/** An item the store reports as bought. */
public class Purchase {
    private final String sku;

    public Purchase(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }
}
