/*
 * Tests the password reset screen opened from the home screen's first menu item. A full change
 * with a server-sent code stores the new password and returns to login with the token emptied. A
 * separate test walks the form checks one field at a time. The controller is kept in a field so
 * the After method can end the screen, which stops its resend countdown.
 */
package com.pelsalio.jsw_shop;

import android.content.Context;
import android.widget.ListView;

import com.pelsalio.jsw_shop.activity.IndexActivity;
import com.pelsalio.jsw_shop.activity.LoginActivity;
import com.pelsalio.jsw_shop.activity.ResetPasswordActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class ResetPasswordTest extends ShopTestBase {

    /**
     * Set by open and dereferenced by leave, so each test must call open first.
     */
    private ActivityController<ResetPasswordActivity> screen;

    private ResetPasswordActivity open() throws Exception {
        IndexActivity index = logIn();
        ListView menus = index.findViewById(R.id.menus);
        // performItemClick needs a row view, so the adapter builds one for position 0.
        menus.performItemClick(menus.getAdapter().getView(0, null, menus), 0, 0);
        screen = nextScreen(index, ResetPasswordActivity.class);
        return screen.get();
    }

    /** The user leaves the screen, which stops its countdown before the next test. */
    @After
    public void leave() {
        screen.pause().stop().destroy();
    }

    @Test
    public void changesThePasswordAndLogsOut() throws Exception {
        ResetPasswordActivity reset = open();
        type(reset, R.id.account, MOBILE);
        click(reset, R.id.getCode);
        waitForDialog("发送成功");
        waitUntil(() -> text(reset, R.id.getCode).startsWith("重新发送("));
        type(reset, R.id.code, server.codeSentTo(MOBILE));
        type(reset, R.id.pwd1, "654321");
        type(reset, R.id.pwd2, "654321");
        click(reset, R.id.sure);
        waitForDialog("操作成功");
        assertEquals("654321", server.account(MOBILE).password);
        letDialogClose();
        // After the success message closes, the screen must have started login.
        next(reset, LoginActivity.class);
        // Logging out leaves an empty token rather than removing the key; the null default would
        // reveal a removal.
        assertEquals("", reset.getSharedPreferences("JSW_SHOP", Context.MODE_PRIVATE).getString("token", null));
    }

    @Test
    public void checksTheForm() throws Exception {
        ResetPasswordActivity reset = open();
        // Each click with a missing or wrong field shows the next field's hint locally. Only the
        // fully filled form reaches the server, which refuses the made-up code and leaves the
        // stored password unchanged.
        type(reset, R.id.account, "1380000000");
        click(reset, R.id.sure);
        assertEquals(reset.getString(R.string.hint_insert_correct_account), dialogText());
        type(reset, R.id.account, MOBILE);
        click(reset, R.id.sure);
        assertEquals(reset.getString(R.string.hint_insert_code), dialogText());
        type(reset, R.id.code, "000000");
        click(reset, R.id.sure);
        assertEquals(reset.getString(R.string.hint_insert_new_pwd), dialogText());
        type(reset, R.id.pwd1, "654321");
        click(reset, R.id.sure);
        assertEquals(reset.getString(R.string.hint_insert_new_pwd_again), dialogText());
        type(reset, R.id.pwd2, "654322");
        click(reset, R.id.sure);
        assertEquals("两次输入密码不一样！", dialogText());
        type(reset, R.id.pwd2, "654321");
        click(reset, R.id.sure);
        waitForDialog("验证码错误");
        assertEquals(PASSWORD, server.account(MOBILE).password);
        // An unregistered number asking for a code gets the server's refusal, and the spinner
        // closes.
        type(reset, R.id.account, "13900000000");
        click(reset, R.id.getCode);
        waitForDialog("该手机号未注册");
        assertFalse(loadingShows());
    }
}
