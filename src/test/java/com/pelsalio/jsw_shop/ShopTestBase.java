package com.pelsalio.jsw_shop;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.pelsalio.jsw_libs.dialog.LoadingDialog;
import com.pelsalio.jsw_libs.dialog.MessageDialog;
import com.pelsalio.jsw_shop.activity.IndexActivity;
import com.pelsalio.jsw_shop.activity.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.concurrent.Callable;

import shopserver.ShopServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs each test against a fresh shop server (stubs/) with the shipped data, and drives the app's
 * screens as a user does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ShopTestBase {
    protected static final String MOBILE = "13800000001";
    protected static final String PASSWORD = "123456";
    protected ShopServer server;

    @Before
    public void startServer() throws Exception {
        server = new ShopServer(ShopServer.DEFAULT_DATA);
        System.setProperty("jsw_shop.server", server.baseUrl());
        // the user let the app use the camera before: no permission request comes between screens
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("jsw_shop.server");
    }

    /** Points the app at a loopback port where nothing listens, as when the network is down. */
    protected static void networkDown() throws Exception {
        try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            System.setProperty("jsw_shop.server", "http://127.0.0.1:" + closed.getLocalPort() + "/");
        }
    }

    /** Runs the main looper until the condition holds: replies arrive from OkHttp's threads. */
    protected void waitUntil(Callable<Boolean> condition) throws Exception {
        waitUntil(condition, 10000);
    }

    protected void waitUntil(Callable<Boolean> condition, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out; last dialog: " + dialogText());
            }
            Thread.sleep(10);
        }
    }

    /** All the texts of the latest dialog, one after another. */
    protected static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null ? null : texts(dialog.getWindow().getDecorView());
    }

    /** Whether a request's spinner still shows. */
    protected static boolean loadingShows() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof LoadingDialog && dialog.isShowing()) {
                return true;
            }
        }
        return false;
    }

    protected void waitForDialog(final String text) throws Exception {
        waitUntil(() -> text.equals(dialogText()));
    }

    /** Lets a MessageDialog close by itself, which runs its OnOverListener. */
    protected static void letDialogClose() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(MessageDialog.SHOW_MILLIS + 100));
    }

    protected static String texts(View view) {
        StringBuilder text = new StringBuilder();
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            text.append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                text.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return text.toString();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Clicks, then runs the main looper: ButterKnife takes no click until it has run. */
    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Builds the activity the given one started last, as Android would. */
    protected static <T extends Activity> T next(Activity from, Class<T> expected) throws Exception {
        return nextScreen(from, expected).get();
    }

    /** As next, with the controller that can later close the screen. */
    protected static <T extends Activity> ActivityController<T> nextScreen(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup();
    }

    /** Waits until the given activity starts the expected one, then builds it. */
    protected <T extends Activity> T waitForStart(Activity from, Class<T> expected) throws Exception {
        waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null
                && expected.getName().equals(shadowOf(from).peekNextStartedActivity().getComponent().getClassName()));
        return next(from, expected);
    }

    /** Logs in with the password through the login screen and opens the home screen. */
    protected IndexActivity logIn() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.changeType);
        type(login, R.id.account, MOBILE);
        type(login, R.id.password, PASSWORD);
        click(login, R.id.login);
        waitForDialog("登录成功");
        letDialogClose();
        return next(login, IndexActivity.class);
    }

    /** Drags the view down (pull down to reload) or up (pull up for the next page), and lets go. */
    protected static void pull(View view, boolean down) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        long time = android.os.SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int dy = 10; dy <= 600; dy += 10) {
            view.dispatchTouchEvent(MotionEvent.obtain(time, time + dy, MotionEvent.ACTION_MOVE, x, y + (down ? dy : -dy), 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 700, MotionEvent.ACTION_UP, x, y + (down ? 600 : -600), 0));
    }

    /** The list's data rows, without PullToRefresh's loading header. */
    protected static int rowCount(ListView list) {
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }

    protected static View row(ListView list, int i) {
        return list.getAdapter().getView(i + 1, null, list);
    }

    protected static void clickRow(ListView list, int i) {
        list.performItemClick(row(list, i), i + 1, i);
    }
}
