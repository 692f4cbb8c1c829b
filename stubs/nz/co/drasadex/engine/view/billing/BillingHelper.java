package nz.co.drasadex.engine.view.billing;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the app store's billing service, which is not rebuilt here. It answers as the store
 * does for a player who has not paid: setup succeeds, every item asked for has a price, nothing is
 * bought, and a purchase flow fails. Only a test's own call to setOwned makes it report a purchase.
 */
public class BillingHelper {

    public interface SetupFinishedListener {
        void onSetupFinished(BillingResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(BillingResult result, QueryResult inv);
    }

    public interface PurchaseFinishedListener {
        void onPurchaseFinished(BillingResult result, Purchase info);
    }

    /** Thrown by the store while another request is running; this stand-in answers at once. */
    public static class InProgressException extends Exception {
    }

    private static final String PRICE = "1.99";
    private static final String CURRENCY = "USD";
    private static final int RESPONSE_ERROR = 6;

    private static final Set<String> owned = new HashSet<>();

    private boolean connected;
    private List<String> lastSkus = new ArrayList<>();

    public BillingHelper(Activity activity, String key) {
    }

    /** For tests only: the store reports the item as bought, or no longer bought. */
    public static void setOwned(String sku, boolean isOwned) {
        if (isOwned) {
            owned.add(sku);
        } else {
            owned.remove(sku);
        }
    }

    public void enableDebugLogging(boolean enable) {
    }

    public void startSetup(SetupFinishedListener listener) {
        connected = true;
        listener.onSetupFinished(new BillingResult(BillingResult.RESPONSE_OK, "Setup successful."));
    }

    public boolean isConnected() {
        return connected;
    }

    public void queryInventoryAsync(boolean querySkuDetails, List<String> moreItemSkus, List<String> moreSubsSkus,
                                    QueryInventoryFinishedListener listener) throws InProgressException {
        lastSkus = new ArrayList<>(moreItemSkus);
        Map<String, Inventory> details = new HashMap<>();
        Map<String, Purchase> purchases = new HashMap<>();
        for (String sku : lastSkus) {
            details.put(sku, new Inventory(PRICE, CURRENCY));
            if (owned.contains(sku)) {
                purchases.put(sku, new Purchase(sku));
            }
        }
        listener.onQueryInventoryFinished(new BillingResult(BillingResult.RESPONSE_OK, "Inventory refresh successful."),
                new QueryResult(details, purchases));
    }

    /** Asks again for the items of the last query. */
    public void refreshInventoryAsync(QueryInventoryFinishedListener listener) throws InProgressException {
        queryInventoryAsync(true, lastSkus, null, listener);
    }

    public void launchPurchaseFlow(Activity activity, String sku, int requestCode, PurchaseFinishedListener listener,
                                   String payload) {
        if (owned.contains(sku)) {
            listener.onPurchaseFinished(new BillingResult(BillingResult.RESPONSE_OK, "Success"), new Purchase(sku));
        } else {
            listener.onPurchaseFinished(new BillingResult(RESPONSE_ERROR, "Payment was not completed."), null);
        }
    }

    /** No store screen is started, so no result belongs to this stand-in. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
