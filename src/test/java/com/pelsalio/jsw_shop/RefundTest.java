/*
 * Covers the refund list reached from the home screen. It switches between the refunded and
 * refundable tabs, approves a refund from the order detail through a confirmation dialog, and
 * agrees or refuses straight from list rows. After each action it checks the refund state the
 * server stored for the order.
 */
package com.pelsalio.jsw_shop;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pelsalio.jsw_shop.activity.IndexActivity;
import com.pelsalio.jsw_shop.activity.OrderDetailActivity;
import com.pelsalio.jsw_shop.activity.RefundOrderActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RefundTest extends ShopTestBase {

    private RefundOrderActivity openRefunds(IndexActivity index) throws Exception {
        click(index, R.id.refundOrders);
        RefundOrderActivity refunds = next(index, RefundOrderActivity.class);
        // Waits for at least two rows, then sleeps and runs the looper once more, so any late
        // reply that would add rows lands before the check for exactly two.
        waitUntil(() -> rowCount(list(refunds)) >= 2);
        // replies still on their way would show here
        Thread.sleep(300);
        // A condition that is true at once runs the main looper exactly one time.
        waitUntil(() -> true);
        assertEquals(2, rowCount(list(refunds)));
        return refunds;
    }

    private static ListView list(RefundOrderActivity refunds) {
        return ((PullToRefreshListView) refunds.findViewById(R.id.list)).getRefreshableView();
    }

    @Test
    public void refundsByTabAndApprovedFromTheDetail() throws Exception {
        RefundOrderActivity refunds = openRefunds(logIn());
        click(refunds, R.id.refunded);
        // The refunded tab starts empty, which the screen reports with the "no more" dialog and no
        // rows.
        waitForDialog("没有更多了");
        assertEquals(0, rowCount(list(refunds)));
        click(refunds, R.id.canRefund);
        waitUntil(() -> rowCount(list(refunds)) == 2);
        assertEquals(View.GONE, row(list(refunds), 0).findViewById(R.id.applyArea).getVisibility());
        clickRow(list(refunds), 0);
        // peek leaves the intent in place for next to consume, and the intent must carry
        // isRefundOrder as true.
        Intent intent = shadowOf(refunds).peekNextStartedActivity();
        assertTrue(intent.getBooleanExtra("isRefundOrder", false));
        OrderDetailActivity detail = next(refunds, OrderDetailActivity.class);
        waitUntil(() -> detail.findViewById(R.id.refund).getVisibility() == View.VISIBLE);
        assertEquals("20.0", text(detail, R.id.refundPrice));
        click(detail, R.id.refund);
        // The refund button asks for confirmation, and its positive button sends the approval.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForDialog("操作成功");
        // Approval stores refund state 2 for order 103. The detail finishes once its message
        // closes, and the refunded tab then lists that one order.
        assertEquals(2, server.order(103).refund.state);
        letDialogClose();
        assertTrue(detail.isFinishing());
        click(refunds, R.id.refunded);
        waitUntil(() -> rowCount(list(refunds)) == 1);
    }

    @Test
    public void agreesOrRefusesFromTheList() throws Exception {
        RefundOrderActivity refunds = openRefunds(logIn());
        // Row 0 holds order 103 and row 1 holds order 104. Agreeing stores state 2, while refusing
        // stores refund state 3 and sets the order's own status to 2.
        row(list(refunds), 0).findViewById(R.id.agree).performClick();
        waitForDialog("操作成功");
        assertEquals(2, server.order(103).refund.state);
        letDialogClose();
        // The list still shows two rows after agreeing, and the refuse step below depends on row 1
        // still being there.
        waitUntil(() -> rowCount(list(refunds)) == 2);
        row(list(refunds), 1).findViewById(R.id.refuse).performClick();
        waitForDialog("操作成功");
        assertEquals(3, server.order(104).refund.state);
        assertEquals(2, server.order(104).status);
    }
}
