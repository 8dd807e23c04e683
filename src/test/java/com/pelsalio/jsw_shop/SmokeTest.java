package com.pelsalio.jsw_shop;

import android.widget.TextView;
import com.pelsalio.jsw_shop.activity.LoginActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void starts() {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("获取验证码", ((TextView) a.findViewById(R.id.getCode)).getText().toString());
    }
}
