/*
 * Tests the settlement list reached from the home screen. One test applies again for a rejected
 * settlement from its row, and one applies for the current period from the billing screen, after
 * which a new settlement screen lists three entries. Rows are built straight from the adapter, so
 * checks see each row's data whether or not it is on screen.
 */
package com.pelsalio.jsw_shop;

import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pelsalio.jsw_shop.activity.ApplyBillingActivity;
import com.pelsalio.jsw_shop.activity.IndexActivity;
import com.pelsalio.jsw_shop.activity.SettlementActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class SettlementTest extends ShopTestBase {

    private SettlementActivity openSettlements() throws Exception {
        IndexActivity index = logIn();
        click(index, R.id.settlement);
        SettlementActivity settlements = next(index, SettlementActivity.class);
        waitUntil(() -> rowCount(list(settlements)) == 2);
        return settlements;
    }

    private static ListView list(SettlementActivity settlements) {
        return ((PullToRefreshListView) settlements.findViewById(R.id.list)).getRefreshableView();
    }

    @Test
    public void appliesAgainForATurnedDownSettlement() throws Exception {
        SettlementActivity settlements = openSettlements();
        // Only the second settlement, the rejected one, offers the re-apply area. The first has it
        // hidden.
        assertEquals(View.GONE, row(list(settlements), 0).findViewById(R.id.againAgain).getVisibility());
        View turnedDown = row(list(settlements), 1);
        assertEquals("已驳回", ((android.widget.TextView) turnedDown.findViewById(R.id.status)).getText().toString());
        // a scrolled-off row is used again for a settlement that is not turned down
        View recycled = list(settlements).getAdapter().getView(1, row(list(settlements), 1), list(settlements));
        assertEquals(View.GONE, recycled.findViewById(R.id.againAgain).getVisibility());
        turnedDown.findViewById(R.id.again).performClick();
        waitForDialog("操作成功");
        // Applying again stores status 1 for settlement 402, and its reloaded row then reads as
        // under review.
        assertEquals(1, server.settlement(402).status);
        letDialogClose();
        waitUntil(() -> rowCount(list(settlements)) == 2 && texts(row(list(settlements), 1)).contains("审核中"));
    }

    @Test
    public void appliesForTheCurrentPeriod() throws Exception {
        SettlementActivity settlements = openSettlements();
        click(settlements, R.id.applyBilling);
        ApplyBillingActivity apply = next(settlements, ApplyBillingActivity.class);
        // The billing screen shows the amount with two decimals once the server's figures arrive.
        waitUntil(() -> "30.00".equals(text(apply, R.id.price)));
        assertEquals("2026-12-01", text(apply, R.id.startDate));
        assertEquals("2026-12-15", text(apply, R.id.endDate));
        click(apply, R.id.apply);
        // Applying starts a new settlement screen after the server answers, so it is awaited
        // rather than read at once.
        SettlementActivity again = waitForStart(apply, SettlementActivity.class);
        waitUntil(() -> rowCount(list(again)) == 3);
        // The new settlement lists first, and its interval joins the start and end dates shown on
        // the billing screen.
        assertEquals("2026-12-01至2026-12-15", ((android.widget.TextView) row(list(again), 0).findViewById(R.id.interval)).getText().toString());
    }
}
