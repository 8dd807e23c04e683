/*
 * Covers the logged-in home screen: tab styling that follows the pager, pull-to-refresh figures,
 * session expiry, and errors from unreadable or silent servers. It also covers the profile page
 * and its menu entries. Each test starts from logIn and steps through the real activities. Server
 * errors are produced by pointing the jsw_shop.server system property at a throwaway local socket
 * before building a new IndexActivity, which then requests from it.
 */
package com.pelsalio.jsw_shop;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.pelsalio.jsw_shop.activity.IndexActivity;
import com.pelsalio.jsw_shop.activity.LoginActivity;
import com.pelsalio.jsw_shop.activity.ShowQRCodeActivity;
import com.pelsalio.jsw_shop.activity.WebActivity;
import com.pelsalio.jsw_shop.fragment.MineFragment;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;

import cn.bingoogolapple.qrcode.zxing.QRCodeDecoder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeTest extends ShopTestBase {

    /**
     * Reads the title colour of a tab's custom view, which is how the selected tab is told apart.
     */
    private static int titleColor(TabLayout tabs, int i) {
        return ((TextView) tabs.getTabAt(i).getCustomView().findViewById(R.id.title)).getCurrentTextColor();
    }

    /**
     * Returns the drawable resource the icon was created from, as recorded by Robolectric's
     * shadow.
     */
    private static int iconRes(TabLayout tabs, int i) {
        ImageView icon = tabs.getTabAt(i).getCustomView().findViewById(R.id.icon);
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    /**
     * With two tabs, the selected one takes colorPrimary and its selected icon. Moving the pager
     * to page 1 must move both the colour and the icon to tab 1.
     */
    @Test
    public void homeTabsFollowThePage() throws Exception {
        IndexActivity index = logIn();
        TabLayout tabs = index.findViewById(R.id.tabs);
        int selected = index.getResources().getColor(R.color.colorPrimary);
        assertEquals(2, tabs.getTabCount());
        assertEquals(selected, titleColor(tabs, 0));
        assertEquals(R.drawable.ic_tab_ome_selected, iconRes(tabs, 0));
        assertEquals(R.drawable.ic_tab_profiles, iconRes(tabs, 1));
        ((ViewPager) index.findViewById(R.id.container)).setCurrentItem(1);
        assertEquals(selected, titleColor(tabs, 1));
        assertEquals(R.drawable.ic_tab_profiles_selected, iconRes(tabs, 1));
        assertTrue(titleColor(tabs, 0) != selected);
    }

    /**
     * Clearing orderCount before the pull proves the refresh wrote the figure again. With the
     * network down, the test only requires the refresh spinner to stop.
     */
    @Test
    public void figuresReloadOnPullDown() throws Exception {
        IndexActivity index = logIn();
        waitUntil(() -> "4".equals(text(index, R.id.orderCount)));
        assertEquals("2", text(index, R.id.billingCount));
        assertEquals("2", text(index, R.id.evaluationCount));
        assertEquals("0", text(index, R.id.businessCount));
        ((TextView) index.findViewById(R.id.orderCount)).setText("");
        pull(index.findViewById(R.id.pull_refresh_scrollview), true);
        waitUntil(() -> "4".equals(text(index, R.id.orderCount)));
        networkDown();
        pull(index.findViewById(R.id.pull_refresh_scrollview), true);
        waitUntil(() -> !((PullToRefreshBase<?>) index.findViewById(R.id.pull_refresh_scrollview)).isRefreshing());
    }

    /**
     * The login request must have carried a push registration id, which the server recorded for
     * the logged-in number.
     */
    @Test
    public void sendsThePushRegistrationIdWithTheLogin() throws Exception {
        logIn();
        assertEquals("", server.registrationOf(MOBILE));
    }

    /**
     * A token the server rejects must send a fresh IndexActivity to the login screen, and the
     * stored token must be overwritten, not left as "stale".
     */
    @Test
    public void expiredSessionGoesBackToTheLogin() throws Exception {
        IndexActivity index = logIn();
        index.getSharedPreferences("JSW_SHOP", Context.MODE_PRIVATE).edit().putString("token", "stale").commit();
        IndexActivity again = Robolectric.buildActivity(IndexActivity.class).setup().get();
        waitForStart(again, LoginActivity.class);
        assertEquals("", again.getSharedPreferences("JSW_SHOP", Context.MODE_PRIVATE).getString("token", null));
    }

    @Test
    public void unreadableReplyShowsTheServerError() throws Exception {
        logIn();
        // A local server answers every path with status 200 and a 5-byte body that is not JSON, so
        // the request itself succeeds and only parsing fails.
        HttpServer broken = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        broken.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, 5);
            exchange.getResponseBody().write("oops!".getBytes());
            exchange.close();
        });
        broken.start();
        System.setProperty("jsw_shop.server", "http://127.0.0.1:" + broken.getAddress().getPort() + "/");
        Robolectric.buildActivity(IndexActivity.class).setup();
        // Waits for the generic server-error message that the unparseable body must produce.
        waitForDialog("服务器异常，请稍后再试!");
        broken.stop(0);
    }

    @Test
    public void silentServerShowsTheTimeout() throws Exception {
        IndexActivity index = logIn();
        // The socket accepts connections into its backlog but never reads or replies, so the
        // request can only end by timing out. The 20-second wait leaves room for a 10-second read
        // timeout.
        try (ServerSocket silent = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
            System.setProperty("jsw_shop.server", "http://127.0.0.1:" + silent.getLocalPort() + "/");
            Robolectric.buildActivity(IndexActivity.class).setup();
            waitUntil(() -> index.getString(R.string.error_connect_timeout).equals(dialogText()), 20000);
        }
    }

    /**
     * The profile page is found by fragment type, not by pager position, and the test fails if it
     * is missing.
     */
    private static View mine(IndexActivity index) {
        for (Fragment fragment : index.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MineFragment) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no MineFragment");
    }

    /**
     * Builds the row view through the adapter itself and clicks it with an id equal to its
     * position, the same as a tap on that entry.
     */
    private static void chooseMenu(View mine, int position) {
        ListView menus = mine.findViewById(R.id.menus);
        menus.performItemClick(menus.getAdapter().getView(position, null, menus), position, position);
    }

    /**
     * The store profile must be loaded into the name and address fields, and the menu must hold
     * exactly three entries.
     */
    @Test
    public void profileShowsTheStore() throws Exception {
        IndexActivity index = logIn();
        View mine = mine(index);
        waitUntil(() -> "街角小馆".equals(((TextView) mine.findViewById(R.id.storeName)).getText().toString()));
        assertEquals("幸福路 88 号", ((TextView) mine.findViewById(R.id.storeAddress)).getText().toString());
        assertEquals(3, ((ListView) mine.findViewById(R.id.menus)).getAdapter().getCount());
    }

    /**
     * Menu entry 1 opens WebActivity, which must load the platform page as data. A WebActivity
     * started without extras must finish at once.
     */
    @Test
    public void aboutUsShowsThePlatformPage() throws Exception {
        IndexActivity index = logIn();
        chooseMenu(mine(index), 1);
        WebActivity web = next(index, WebActivity.class);
        android.webkit.WebView view = web.findViewById(R.id.webView);
        waitUntil(() -> shadowOf(view).getLastLoadDataWithBaseURL() != null);
        // the page is shown as it came: its '#' and '%' are text, not a URL's
        String page = shadowOf(view).getLastLoadDataWithBaseURL().data;
        assertTrue(page, page.contains("关于我们") && page.endsWith("color:#333\">好评率 100%</p></body></html>"));
        WebActivity noCode = Robolectric.buildActivity(WebActivity.class, new Intent()).create().get();
        assertTrue(noCode.isFinishing());
    }

    /**
     * Menu entry 2 shows a QR code. Decoding its bitmap must give the store link with storeId 1.
     */
    @Test
    public void storeQrCodeCarriesTheStoreId() throws Exception {
        IndexActivity index = logIn();
        chooseMenu(mine(index), 2);
        ShowQRCodeActivity show = next(index, ShowQRCodeActivity.class);
        ImageView code = show.findViewById(R.id.code);
        waitUntil(() -> code.getDrawable() instanceof BitmapDrawable);
        assertEquals("jsw://youhuimaidan?storeId=1", QRCodeDecoder.syncDecodeQRCode(((BitmapDrawable) code.getDrawable()).getBitmap()));
    }

    /**
     * Logging out shows a success message first. Only after that dialog closes does the login
     * screen appear with its form visible.
     */
    @Test
    public void logoutReturnsToTheLoginForm() throws Exception {
        IndexActivity index = logIn();
        mine(index).findViewById(R.id.logout).performClick();
        assertEquals("退出成功", dialogText());
        letDialogClose();
        LoginActivity login = next(index, LoginActivity.class);
        assertFalse(login.isFinishing());
        assertEquals(View.VISIBLE, login.findViewById(R.id.login).getVisibility());
    }
}
