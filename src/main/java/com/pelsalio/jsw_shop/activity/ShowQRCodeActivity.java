/*
 * Shows a QR code for the current store. onCreate binds the image view and builds mCode from the
 * storeId saved in the "JSW_SHOP" preferences. Each onResume encodes mCode on a background thread
 * and shows the bitmap, or shows a toast when encoding returns null.
 */
package com.pelsalio.jsw_shop.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import cn.bingoogolapple.qrcode.core.BGAQRCodeUtil;
import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder;

import com.pelsalio.jsw_shop.R;

public class ShowQRCodeActivity extends BaseActivity {
    @InjectView(R.id.code)
    ImageView code;

    private String mCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.i("QRCodeActivity", "onCreate");
        setContentView(R.layout.activity_show_qrcode);
        ButterKnife.inject(this);
        super.onCreate(savedInstanceState);
        SharedPreferences share = getSharedPreferences("JSW_SHOP", Context.MODE_PRIVATE);
        int storeId = share.getInt("storeId", -1);
        if (storeId >= 0) {
            mCode = String.format("jsw://youhuimaidan?storeId=%d", storeId);
        }
    }

    /**
     * 生成二维码并显示
     */
    private void createQRCode() {

        new AsyncTask<Void, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Void... params) {
                // The side is 200 dp converted to pixels for the current screen, and the code is
                // drawn in black.
                return QRCodeEncoder.syncEncodeQRCode(mCode, BGAQRCodeUtil.dp2px(ShowQRCodeActivity.this, 200),
                        Color.BLACK);
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                if (bitmap != null) {
                    // onPostExecute runs on the main thread, so the image view can be updated
                    // directly here.
                    code.setImageBitmap(bitmap);

                } else {
                    Toast.makeText(ShowQRCodeActivity.this, "生成二维码失败", Toast.LENGTH_SHORT).show();
                }
            }
        }.execute();
    }

    protected void onResume() {
        super.onResume();
        // Called on every resume, so the code is encoded again each time the screen comes back to
        // the foreground.
        createQRCode();
    }
}
