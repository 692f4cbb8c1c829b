/*
 * Tests the paid side of the app against BillingHelper: the credits and upgrade screens, failed
 * and paid purchases, the status file that follows what the store reports, and AttributeView's
 * drawing, touches and saved state. BillingHelper reports an item as bought only after setOwned,
 * and its owned set is static, so it is shared by every test in the run. Legacy graphics mode
 * makes the Canvas shadow record drawn text for the AttributeView checks.
 */
package nz.co.drasadex.engine.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import nz.co.drasadex.engine.view.billing.BillingHelper;
import nz.co.drasadex.nameless_grave.R;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class PremiumTest {

    /**
     * Clears the purchase after each test, since the static owned set would otherwise carry it
     * into the next one.
     */
    @After
    public void storeForgetsThePurchase() {
        BillingHelper.setOwned("premium_upgrade", false);
    }

    @Test
    public void creditsShowTheAuthorAndBackReturnsToTheMenu() {
        Player player = Player.atMenu();
        player.tap("Credits");
        assertTrue(player.shows("Author: Anonymous"));
        player.back();
        assertTrue(player.shows("New Game"));
    }

    @Test
    public void upgradeScreenShowsTheStorePriceAndCancelReturns() {
        Player player = Player.atMenu();
        player.tap("Upgrade");
        // The price "1.99" and currency "USD" that BillingHelper gives every item are shown run
        // together.
        assertTrue(player.shows("Upgrade cost: 1.99USD"));
        player.tap("Cancel");
        assertTrue(player.shows("New Game"));
    }

    @Test
    public void unpaidPurchaseFails() {
        Player player = Player.atMenu();
        player.tap("Upgrade");
        player.tap("Purchase");
        // The purchase flow fails with "Payment was not completed.", the app shows it after
        // "Upgrade failed: ", and no status file is written.
        assertEquals("Upgrade failed: Payment was not completed.", player.dialog());
        assertFalse(player.saved("status"));
    }

    @Test
    public void paidPurchaseUnlocksUnlimitedTurns() {
        Player player = Player.atMenu();
        // Marked as owned before Purchase is tapped, so the purchase flow reports success.
        BillingHelper.setOwned("premium_upgrade", true);
        player.tap("Upgrade");
        player.tap("Purchase");
        assertTrue(player.saved("status"));
        assertTrue(player.shows("New Game"));
        assertFalse(player.shows("Upgrade"));

        player.tap("New Game");
        player.choose("Walk into the trees", "Find the path", "Go on to the gate", "Walk into the trees",
                "Rest against a tree", "Find the path");
        assertTrue(player.shows("GO ON TO THE GATE"));
        // Six choices, more than the five free plays, still leave options, and the turn counter is
        // hidden.
        assertEquals(View.GONE, player.activity().findViewById(R.id.turns_remaining).getVisibility());
    }

    @Test
    public void statusFileLastsOnlyWhileTheStoreReportsThePurchase() throws Exception {
        // A status file already on disk is kept while the store reports the purchase.
        RuntimeEnvironment.getApplication().openFileOutput("status", 0).close();
        BillingHelper.setOwned("premium_upgrade", true);
        Player player = Player.atMenu();
        assertTrue(player.saved("status"));
        assertFalse(player.shows("Upgrade"));

        BillingHelper.setOwned("premium_upgrade", false);
        // The PURCHASES_UPDATED broadcast makes the app ask the store again; as the item is no
        // longer bought, the status file is deleted and Upgrade comes back.
        player.activity().sendBroadcast(new Intent("com.android.vending.billing.PURCHASES_UPDATED"));
        player.idle(0);
        assertFalse(player.saved("status"));
        assertTrue(player.shows("Upgrade"));
    }

    @Test
    public void attributeViewShowsNameAndValueTakesArrowTouchesAndKeepsItsState() {
        AttributeView view = new AttributeView(RuntimeEnvironment.getApplication());
        view.setName("Nerve");
        view.setValue(3);
        // A 300 by 40 layout: touches at x 5, 150 and 295 hit the left end, the middle and the
        // right end.
        view.layout(0, 0, 300, 40);
        Canvas canvas = new Canvas();
        view.draw(canvas);
        assertEquals("Nerve: 3", shadowOf(canvas).getDrawnTextEvent(0).text);

        List<String> pressed = new ArrayList<>();
        view.setDownClickListener(v -> pressed.add("down"));
        view.setUpClickListener(v -> pressed.add("up"));
        for (float x : new float[] {5, 150, 295}) {
            long now = SystemClock.uptimeMillis();
            view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 20, 0));
        }
        // Only the ends respond, left as down and right as up; the middle touch calls neither
        // listener.
        assertEquals(List.of("down", "up"), pressed);

        Bundle state = (Bundle) view.onSaveInstanceState();
        AttributeView restored = new AttributeView(RuntimeEnvironment.getApplication());
        // The saved Bundle restores name and value into a new view, which draws the same "Nerve:
        // 3".
        restored.onRestoreInstanceState(state);
        assertEquals("Nerve", restored.getName());
        assertEquals(3, restored.getValue());
        restored.layout(0, 0, 300, 40);
        Canvas restoredCanvas = new Canvas();
        restored.draw(restoredCanvas);
        assertEquals("Nerve: 3", shadowOf(restoredCanvas).getDrawnTextEvent(0).text);
    }
}
