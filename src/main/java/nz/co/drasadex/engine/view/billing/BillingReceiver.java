package nz.co.drasadex.engine.view.billing;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Receives the store's PURCHASES_UPDATED broadcast and tells the callback to ask the store again. */
public class BillingReceiver extends BroadcastReceiver {

    public interface ReceiverCallback {
        void onPurchasesUpdated();
    }

    private final ReceiverCallback callback;

    public BillingReceiver(ReceiverCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        callback.onPurchasesUpdated();
    }
}
