/*
 * Drives the review screen end to end against the test server. It adds replies through each row's
 * popup menu and dialog, deletes a reply, and checks both the list text and the server's stored
 * reply.
 */
package com.pelsalio.jsw_shop;

import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pelsalio.jsw_shop.activity.EvaluationActivity;
import com.pelsalio.jsw_shop.activity.IndexActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class EvaluationTest extends ShopTestBase {

    /**
     * Opens the row's popup and invokes its click listener directly with the chosen item, the same
     * as tapping that entry.
     */
    private static void choose(ListView list, int row, int item) {
        clickRow(list, row);
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(item));
    }

    /** Lets each dialog close by itself until the condition holds. */
    private void closeDialogsUntil(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        // Each poll first lets any open dialog close on its own, because a lingering message
        // dialog would otherwise hold back the list refresh that the condition waits for.
        waitUntil(() -> {
            letDialogClose();
            return condition.call();
        });
    }

    /**
     * The first idle lets the reply dialog appear so it can be found. The second runs the work
     * queued by the sure click.
     */
    private void reply(ListView list, int row, String text) {
        choose(list, row, R.id.evalutaion_reply);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.remark)).setText(text);
        dialog.findViewById(R.id.sure).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void repliesAndDeletesReplies() throws Exception {
        IndexActivity index = logIn();
        click(index, R.id.comment);
        EvaluationActivity evaluations = next(index, EvaluationActivity.class);
        ListView list = ((PullToRefreshListView) evaluations.findViewById(R.id.list)).getRefreshableView();
        // The server holds two reviews, and the first row's text runs name, time, review and the
        // no-reply placeholder together.
        waitUntil(() -> rowCount(list) == 2);
        assertEquals("小王2026-12-01 13:00:00面很好吃暂无回复", texts(row(list, 0)));
        // An empty reply must not reach the server, so review 201 still has no reply afterwards.
        reply(list, 0, "");
        waitUntil(() -> true);
        assertNull(server.evaluation(201).reply);
        reply(list, 0, "欢迎再来");
        // Waits until the list has reloaded and row 0 ends with the new reply before the server is
        // checked.
        closeDialogsUntil(() -> rowCount(list) == 2 && texts(row(list, 0)).endsWith("欢迎再来"));
        assertEquals("欢迎再来", server.evaluation(201).reply);
        // Deleting the reply on row 1 must turn that row back to the placeholder and clear review
        // 202's reply on the server.
        choose(list, 1, R.id.evalutaion_delReply);
        closeDialogsUntil(() -> rowCount(list) == 2 && texts(row(list, 1)).endsWith("暂无回复"));
        assertNull(server.evaluation(202).reply);
    }
}
