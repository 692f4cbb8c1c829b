/*
 * The upgrade screen shows the price of the premium item. On each resume it reads the Inventory
 * from the host MainActivity's BillingManager and writes the price followed by the currency into
 * the cost text. Nothing is written until the inventory query has succeeded. The host must be a
 * MainActivity and a BusProvider; the fragment registers on the bus from attach to detach, though
 * it has no subscriber methods.
 */
package nz.co.drasadex.engine.view;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import nz.co.drasadex.engine.view.billing.Inventory;
import nz.co.drasadex.nameless_grave.R;

public class UpgradeFragment extends Fragment {

    private com.squareup.otto.Bus bus;
    private TextView upgradeCostText;

    private void updateCostText() {
        // Skipped when the fragment is not attached, since the billing manager is reached through
        // the activity.
        if (getActivity() == null) return;
        MainActivity mainActivity = (MainActivity) getActivity();
        Inventory inventory = mainActivity.getBilling().getInventory();
        if (inventory != null && upgradeCostText != null) {
            // Price and currency are joined with no separator; for example "2.99" and "NZD" give
            // "Upgrade cost: 2.99NZD".
            upgradeCostText.setText("Upgrade cost: " + inventory.getPrice() + inventory.getCurrency());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_upgrade, container, false);
        upgradeCostText = (TextView) v.findViewById(R.id.upgrade_cost_text_view);
        return v;
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        bus = ((BusProvider) activity).getBus();
        bus.register(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        updateCostText();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        bus.unregister(this);
    }
}
