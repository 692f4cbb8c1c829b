package nz.co.drasadex.engine.view.billing;

import java.util.Collection;
import java.util.Map;

/** The store's answer to an inventory query: details of the items asked for, and those bought. */
public class QueryResult {
    private final Map<String, Inventory> details;
    private final Map<String, Purchase> purchases;

    public QueryResult(Map<String, Inventory> details, Map<String, Purchase> purchases) {
        this.details = details;
        this.purchases = purchases;
    }

    public Inventory getDetails(String sku) {
        return details.get(sku);
    }

    /** Returns null when the item is not bought. */
    public Purchase getPurchase(String sku) {
        return purchases.get(sku);
    }

    public Collection<Inventory> getItems() {
        return details.values();
    }
}
