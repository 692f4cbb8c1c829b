/*
 * Tracks whether the "premium_upgrade" item is owned, using an in-app billing helper and a local
 * "status" marker file as a cached flag. startSetup must run first: it seeds premium from the
 * marker, connects the helper and, on success, registers a purchases-updated receiver and queries
 * inventory. The inventory listener then replaces premium with the store's answer and deletes a
 * stale marker. A purchase started by launchPurchase reaches purchaseListener once
 * handleActivityResult passes the result on. dispose nulls billingHelper so pending listeners
 * return early. UpgradeCallback.onBillingReady can fire more than once for a single setup.
 */
package nz.co.drasadex.engine.view;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v7.app.AlertDialog;

import com.crashlytics.android.Crashlytics;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import nz.co.drasadex.engine.view.billing.BillingHelper;
import nz.co.drasadex.engine.view.billing.BillingReceiver;
import nz.co.drasadex.engine.view.billing.BillingResult;
import nz.co.drasadex.engine.view.billing.Inventory;
import nz.co.drasadex.engine.view.billing.Purchase;
import nz.co.drasadex.engine.view.billing.QueryResult;
import nz.co.drasadex.nameless_grave.R;

public class BillingManager implements BillingReceiver.ReceiverCallback {

    public interface UpgradeCallback {
        void onBillingReady();
        void onUpgradePurchased();
    }

    /**
     * Seeded from the marker file so a status exists before the store answers; replaced by the
     * store result when the inventory query succeeds.
     */
    private boolean premium = false;
    private Activity activity;
    private BillingHelper billingHelper;
    private BillingReceiver purchaseReceiver;
    private String publicKey;
    private UpgradeCallback callback;
    private Inventory inventory;
    private ContextStorage statusStore;

    public BillingManager(Activity activity, String publicKey, UpgradeCallback callback) {
        this.activity = activity;
        this.publicKey = publicKey;
        this.callback = callback;
    }

    public void startSetup() {
        statusStore = new ContextStorage(activity);

        // Only the presence of the marker counts; its contents are never read.
        premium = statusStore.exists("status");

        billingHelper = new BillingHelper(activity, publicKey);
        billingHelper.enableDebugLogging(true);
        billingHelper.startSetup(new BillingHelper.SetupFinishedListener() {
            @Override
            public void onSetupFinished(BillingResult result) {
                // dispose may run before setup completes, and this check stops the helper from
                // being used after that.
                if (billingHelper == null) return;

                if (result.isSuccess()) {
                    // The receiver is registered only when setup succeeds; later broadcasts reach
                    // onPurchasesUpdated.
                    purchaseReceiver = new BillingReceiver(BillingManager.this);
                    IntentFilter intentFilter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
                    activity.registerReceiver(purchaseReceiver, intentFilter);
                    try {
                        List<String> moreSkus = new ArrayList<>();
                        moreSkus.add("premium_upgrade");
                        billingHelper.queryInventoryAsync(true, moreSkus, null, inventoryListener);
                    } catch (BillingHelper.InProgressException ignored) {
                    }
                }

                // Runs whether or not setup succeeded, so the callback fires here and again when
                // the inventory query finishes.
                callback.onBillingReady();
            }
        });
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Returns false after dispose or when the helper does not recognise the request, so the
        // activity can handle the result itself.
        return billingHelper != null && billingHelper.handleActivityResult(requestCode, resultCode, data);
    }

    public void dispose() {
        // Cleared before unregistering so any listener still in flight sees null and returns.
        billingHelper = null;
        activity.unregisterReceiver(purchaseReceiver);
    }

    private BillingHelper.QueryInventoryFinishedListener inventoryListener = new BillingHelper.QueryInventoryFinishedListener() {
        @Override
        public void onQueryInventoryFinished(BillingResult result, QueryResult inv) {
            if (billingHelper == null) return;
            Crashlytics.log("QI Finished: " + result.getResponse());
            if (result.isSuccess()) {
                // Keeps the premium item's details, which UpgradeFragment reads to show the price.
                BillingManager.this.inventory = inv.getDetails("premium_upgrade");
                Purchase premiumUpgrade = inv.getPurchase("premium_upgrade");
                premium = (premiumUpgrade != null);
                Crashlytics.log("Inv: Size=" + inv.getItems().size() + " prem=" + premium);

                // When the store reports the item as not owned, the marker is removed so the next
                // startSetup does not seed premium as true.
                if (!premium && statusStore.exists("status")) {
                    statusStore.deleteStoredFile("status");
                }
            }
            // Called on failure too; listeners then see the flag seeded from the marker.
            callback.onBillingReady();
        }
    };

    private BillingHelper.PurchaseFinishedListener purchaseListener = new BillingHelper.PurchaseFinishedListener() {
        @Override
        public void onPurchaseFinished(BillingResult result, Purchase info) {
            if (billingHelper == null) return;

            if (result.isSuccess()) {
                // A successful purchase of any other SKU changes nothing.
                if (info.getSku().equals("premium_upgrade")) {
                    // The marker is written before the flag is set, so the next launch starts as
                    // premium even before the store replies.
                    consumeStatus();
                    premium = true;
                    callback.onUpgradePurchased();
                }
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.CustomAlertDialogTheme);
                builder.setMessage("Upgrade failed: " + result.getMessage()).setPositiveButton("OK", null).show();
                Crashlytics.logException(new Exception("Upgrade failed: " + result.getMessage()));
            }
        }
    };

    @Override
    public void onPurchasesUpdated() {
        if (billingHelper == null) return;
        try {
            // If a refresh is already running, readiness is reported at once with the current
            // state instead.
            billingHelper.refreshInventoryAsync(inventoryListener);
        } catch (BillingHelper.InProgressException ignored) {
            callback.onBillingReady();
        }
    }

    private void consumeStatus() {
        try {
            // Only the file's existence matters. A failed write is ignored, leaving premium true
            // for this session only.
            statusStore.openWriter("status").writeString("status");
        } catch (IOException ignored) {
        }
    }

    public void launchPurchase() {
        AlertDialog.Builder builder;
        // startSetup must have run first, because billingHelper is created there.
        if (billingHelper.isConnected()) {
            try {
                // 10001 is the request code that handleActivityResult will later see; the
                // developer payload is empty.
                billingHelper.launchPurchaseFlow(activity, "premium_upgrade", 10001, purchaseListener, "");
                return;
            } catch (Exception e) {
                builder = new AlertDialog.Builder(activity, R.style.CustomAlertDialogTheme).setMessage("Upgrade failed: " + e.getMessage());
            }
        } else {
            builder = new AlertDialog.Builder(activity, R.style.CustomAlertDialogTheme).setMessage("No connection to Google Play");
        }
        builder.setPositiveButton("OK", null).show();
    }

    public boolean isPremium() {
        return premium;
    }

    public Inventory getInventory() {
        return inventory;
    }
}
