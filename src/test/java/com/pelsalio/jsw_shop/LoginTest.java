/*
 * Drives the login screen against the shop server that ShopTestBase starts. One test logs in with
 * the code the server recorded. One shows that a password login leaves a token, so a later login
 * screen forwards straight to the home screen. One checks that form errors show a dialog and keep
 * the user on the screen. Replies arrive off the main thread, so every step that reads a dialog or
 * view the server fills must come after a wait that runs the main looper.
 */
package com.pelsalio.jsw_shop;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.pelsalio.jsw_shop.activity.IndexActivity;
import com.pelsalio.jsw_shop.activity.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends ShopTestBase {

    @Test
    public void logsInWithTheCodeTheServerSent() throws Exception {
        // The controller is kept, not just the activity, so this screen's lifecycle can be ended
        // once login has finished it.
        ActivityController<LoginActivity> screen = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity login = screen.get();
        type(login, R.id.account, MOBILE);
        click(login, R.id.getCode);
        // The server is asked for the code only after the success dialog shows, because the send
        // request completes asynchronously.
        waitForDialog("发送成功");
        String code = server.codeSentTo(MOBILE);
        // The resend label confirms that the countdown started before the code is typed.
        waitUntil(() -> text(login, R.id.getCode).startsWith("重新发送("));
        type(login, R.id.code, code);
        click(login, R.id.login);
        waitForDialog("登录成功");
        // The finish check below holds only after the message dialog's display time has passed and
        // its close listener has run.
        letDialogClose();
        assertTrue(login.isFinishing());
        // Android destroys the finished screen, which stops its countdown before the next test
        screen.pause().stop().destroy();
        // The intent the login screen started must name the home screen, or next fails.
        IndexActivity index = next(login, IndexActivity.class);
        // The empty default makes a missing token fail the length check instead of throwing.
        assertTrue(login.getSharedPreferences("JSW_SHOP", Context.MODE_PRIVATE).getString("token", "").length() > 0);
        // the home tab shows the figures the server counted from its data
        waitUntil(() -> "4".equals(text(index, R.id.orderCount)));
        assertEquals("2", text(index, R.id.refundOrderCount));
        assertEquals("118.0", text(index, R.id.transactionVolume));
    }

    @Test
    public void logsInWithThePasswordAndStaysLoggedIn() throws Exception {
        logIn();
        // With the token stored by logIn, a fresh login screen finishes itself at setup and starts
        // the home screen without any input.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertTrue(again.isFinishing());
        assertEquals(IndexActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void checksTheFormBeforeSending() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(LoginActivity.class.getName(), launch.getComponent().getClassName());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, launch).setup().get();
        // A ten-digit number is refused locally, so dialogText can be read at once without waiting
        // for a reply.
        type(login, R.id.account, "2380000000");
        click(login, R.id.login);
        assertEquals("手机号错误", dialogText());
        type(login, R.id.account, MOBILE);
        click(login, R.id.login);
        assertEquals(login.getString(R.string.hint_insert_code), dialogText());
        // changeType switches from code mode to password mode, which reveals the password field.
        click(login, R.id.changeType);
        assertEquals(View.VISIBLE, login.findViewById(R.id.password).getVisibility());
        click(login, R.id.login);
        assertEquals("请输入密码", dialogText());
        type(login, R.id.password, "wrong");
        click(login, R.id.login);
        // A wrong password is refused only by the server, so this waits for the reply dialog.
        waitForDialog("密码错误");
        type(login, R.id.account, "13900000000");
        // A second changeType returns to code mode before a code is requested for an unregistered
        // number.
        click(login, R.id.changeType);
        click(login, R.id.getCode);
        waitForDialog("该手机号未注册");
        // After the server refuses, the request's spinner must be closed as well.
        assertFalse(loadingShows());
        letDialogClose();
        // No activity was started and the screen stays open, so each failure leaves the user on
        // the form.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
    }
}
