/*
 * Runs a camera QR scanner whose decoded text is sent to the server's validPwd path, and opens the
 * matching order's detail screen when the server accepts it. Camera scans and pictures picked from
 * the gallery both go through onScanQRCodeSuccess. It sends a GET, and the main-thread handler
 * acts on the reply. The scanned text is kept in validPassword between request and reply so the
 * detail screen receives it too. Camera and storage permissions are asked for on start, and the
 * preview is started again once they are granted.
 */
package com.pelsalio.jsw_shop.activity;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerActivity;
import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zxing.QRCodeDecoder;
import cn.bingoogolapple.qrcode.zxing.ZXingView;

import com.pelsalio.jsw_libs.dialog.LoadingDialog;
import com.pelsalio.jsw_libs.dialog.MessageDialog;
import com.pelsalio.jsw_libs.okhttp.OkHttpHandle;
import com.pelsalio.jsw_libs.okhttp.OkHttpListener;
import com.pelsalio.jsw_libs.util.JsonUtil;
import com.pelsalio.jsw_libs.util.StringUtil;
import com.pelsalio.jsw_shop.R;
import com.pelsalio.jsw_shop.model.OrderDetailResponseModel;
import com.pelsalio.jsw_shop.util.HttpUtil;

import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class QRCodeActivity extends BaseActivity implements QRCodeView.Delegate, EasyPermissions.PermissionCallbacks {
    private static final String TAG = QRCodeActivity.class.getSimpleName();

    private static final int REQUEST_CODE_QRCODE_PERMISSIONS = 1;
    /**
     * Request code for the photo picker, matched in onActivityResult.
     */
    private static final int REQUEST_CODE_CHOOSE_QRCODE_FROM_GALLERY = 666;

    private QRCodeView mQRCodeView;

    @InjectView(R.id.flashLamp)
    ImageView flashLamp;
    @InjectView(R.id.cancel)
    TextView cancel;

    private LoadingDialog loading;

    /**
     * Path and query prefix handed to HttpUtil.getUrl; the encoded scan text is appended as the
     * pwd value.
     */
    private String validPwd = "validPwd?pwd=";
    /**
     * Last scanned text, passed on as the validPwd extra when the detail screen opens.
     */
    private String validPassword;

    /**
     * Mirrors the flashlight; it starts false, so the first lamp tap turns the light on.
     */
    private boolean flashLampOn = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Layout and view fields are set up before super.onCreate, so they already exist while the
        // base class's onCreate runs.
        setContentView(R.layout.activity_qr_code);
        ButterKnife.inject(this);
        super.onCreate(savedInstanceState);
        mQRCodeView = (ZXingView) findViewById(R.id.zxingview);
        mQRCodeView.setDelegate(this);
        loading = new LoadingDialog(this);
    }

    /**
     * Created on the thread that builds the activity, so the network callbacks post here and the
     * dialog, intent and scanner calls run on that thread. what 1 carries the reply text, and what
     * -1 carries an OkHttpHandle.Error.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    String result = (String) msg.obj;
                    // The detail screen opens only if HttpUtil accepts the reply; the order id
                    // comes from the reply's data object.
                    if (HttpUtil.responseResult(result, QRCodeActivity.this)) {
                        OrderDetailResponseModel orderDetail = JsonUtil.parseJsonWithGsonByName(result, "data", OrderDetailResponseModel.class);
                        Intent intent = new Intent(QRCodeActivity.this, OrderDetailActivity.class);
                        intent.putExtra("orderId", orderDetail.getOrderId());
                        intent.putExtra("validPwd", validPassword);
                        startActivity(intent);
                    }
                    break;
                case -1:
                    OkHttpHandle.Error error = (OkHttpHandle.Error) msg.obj;
                    HttpUtil.requestErrorMessage(error, QRCodeActivity.this);
                    break;
            }
            // Scanning resumes and the loading dialog is dismissed after every reply, whether or not
            // the check passed.
            mQRCodeView.startSpot();
            if (loading != null && loading.isShowing()) {
                loading.cancel();
            }
        }
    };

    @Override
    protected void onStart() {
        super.onStart();
        // The camera is started at once even while the permission request is still open;
        // onPermissionsGranted starts it again.
        requestCodeQRCodePermissions();
        mQRCodeView.startCamera();
        mQRCodeView.showScanRect();
        mQRCodeView.startSpotAndShowRect();
    }

    @Override
    protected void onStop() {
        // Releases the camera while the screen is hidden; onStart opens it again.
        mQRCodeView.stopCamera();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        mQRCodeView.onDestroy();
        super.onDestroy();
    }

    private void vibrate() {
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        // Vibrates for 200 ms as scan feedback.
        vibrator.vibrate(200);
    }

    @Override
    public void onScanQRCodeSuccess(String result) {
        if (StringUtil.isEmpty(result)) {
            new MessageDialog(this, MessageDialog.Mode.Sad).show("未发现二维码");
            mQRCodeView.startSpot();
        } else {
            // validPassword holds the scanned text for the handler. The text is appended encoded
            // after "pwd=" in the query. Scanning restarts only once the reply is in.
            loading.show();
            validPassword = result;
            // Example: scanning "ab c" requests the URL for the prefix followed by ab%20c.
            OkHttpHandle.get(HttpUtil.getUrl(validPwd) + Uri.encode(result), getHeader(), new OkHttpListener() {
                @Override
                public void onSuccess(Object result) {
                    Message msg = new Message();
                    msg.what = 1;
                    msg.obj = result;
                    handler.sendMessage(msg);
                }

                @Override
                public void onFail(OkHttpHandle.Error error) {
                    Message msg = new Message();
                    msg.what = -1;
                    msg.obj = error;
                    handler.sendMessage(msg);
                }
            });
        }
        // Feedback happens in both branches, including the empty one.
        vibrate();
    }

    @Override
    public void onScanQRCodeOpenCameraError() {
        // A failed camera open is treated as missing permission, so access is asked for again.
        requestCodeQRCodePermissions();
    }

    /**
     * Maps each scanner control id to one QRCodeView call; any other id does nothing.
     */
    public void onScanButtonClick(View v) {
        switch (v.getId()) {
            case R.id.start_spot:
                mQRCodeView.startSpot();
                break;
            case R.id.stop_spot:
                mQRCodeView.stopSpot();
                break;
            case R.id.start_spot_showrect:
                mQRCodeView.startSpotAndShowRect();
                break;
            case R.id.stop_spot_hiddenrect:
                mQRCodeView.stopSpotAndHiddenRect();
                break;
            case R.id.show_rect:
                mQRCodeView.showScanRect();
                break;
            case R.id.hidden_rect:
                mQRCodeView.hiddenScanRect();
                break;
            case R.id.start_preview:
                mQRCodeView.startCamera();
                break;
            case R.id.stop_preview:
                mQRCodeView.stopCamera();
                break;
            case R.id.open_flashlight:
                mQRCodeView.openFlashlight();
                break;
            case R.id.close_flashlight:
                mQRCodeView.closeFlashlight();
                break;
            case R.id.scan_barcode:
                mQRCodeView.changeToScanBarcodeStyle();
                break;
            case R.id.scan_qrcode:
                mQRCodeView.changeToScanQRCodeStyle();
                break;
            case R.id.choose_qrcde_from_gallery:
                // Opens the photo picker; its result comes back to onActivityResult under
                // REQUEST_CODE_CHOOSE_QRCODE_FROM_GALLERY.
                startActivityForResult(BGAPhotoPickerActivity.newIntent(this, null, 1, null, false), REQUEST_CODE_CHOOSE_QRCODE_FROM_GALLERY);
                break;
            default:
                break;
        }
    }

    /**
     * The picture chosen in the photo picker is decoded, and its text goes the way of a scan.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_CHOOSE_QRCODE_FROM_GALLERY) {
            // Only the first selected picture is decoded, synchronously on this thread, and its
            // text is then handled as a camera scan.
            onScanQRCodeSuccess(QRCodeDecoder.syncDecodeQRCode(BGAPhotoPickerActivity.getSelectedImages(data).get(0)));
        }
    }

    /**
     * EasyPermissions calls this method again once every listed permission is granted; by then
     * hasPermissions is true and nothing is requested.
     */
    @AfterPermissionGranted(REQUEST_CODE_QRCODE_PERMISSIONS)
    private void requestCodeQRCodePermissions() {
        String[] perms = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (!EasyPermissions.hasPermissions(this, perms)) {
            // Asks only when camera or storage access is missing, showing the rationale text.
            EasyPermissions.requestPermissions(this, "扫描二维码需要打开相机和散光灯的权限", REQUEST_CODE_QRCODE_PERMISSIONS, perms);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the outcome to EasyPermissions, which calls onPermissionsGranted or
        // onPermissionsDenied and the annotated method.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Repeats the onStart sequence, because the camera may have failed to open before access
        // was given.
        mQRCodeView.startCamera();
        mQRCodeView.showScanRect();
        mQRCodeView.startSpotAndShowRect();
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {

    }

    @OnClick({R.id.flashLamp, R.id.cancel})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.flashLamp:
                // Each tap flips the light, the lamp icon and flashLampOn together so the three
                // stay in step.
                if (flashLampOn) {
                    mQRCodeView.closeFlashlight();
                    flashLamp.setImageDrawable(getResources().getDrawable(R.drawable.flash_lamp_off));
                    flashLampOn = false;
                } else {
                    mQRCodeView.openFlashlight();
                    flashLamp.setImageDrawable(getResources().getDrawable(R.drawable.flash_lamp_on));
                    flashLampOn = true;
                }
                break;
            case R.id.cancel:
                finish();
                break;
        }
    }

}
