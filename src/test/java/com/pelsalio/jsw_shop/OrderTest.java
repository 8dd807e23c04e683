/*
 * Exercises the order screens reached from the home screen after a password login. These cover the
 * filtered, reloadable and paged order list, the digit keypad that looks an order up by its code,
 * the order detail, and the QR scanner's result, flash, scan-box, gallery and permission paths.
 * Each test drives views through the ShopTestBase helpers and polls the main looper until the
 * server's replies show. Where a confirmation changes data, the test then reads the order's status
 * back from the server.
 */
package com.pelsalio.jsw_shop;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pelsalio.jsw_shop.activity.IndexActivity;
import com.pelsalio.jsw_shop.activity.OrderActivity;
import com.pelsalio.jsw_shop.activity.OrderDetailActivity;
import com.pelsalio.jsw_shop.activity.PasswordActivity;
import com.pelsalio.jsw_shop.activity.QRCodeActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;

import javax.imageio.ImageIO;

import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zxing.ZXingView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class OrderTest extends ShopTestBase {

    /**
     * The pull-to-refresh widget wraps a plain ListView, and rows and the adapter are read from
     * that inner view.
     */
    private static ListView list(Activity activity) {
        return ((PullToRefreshListView) activity.findViewById(R.id.list)).getRefreshableView();
    }

    /** A tall screen shows the whole list, so it can be pulled up for the next page. */
    @Test
    @Config(qualifiers = "h1000dp")
    public void orderListFiltersReloadsAndPages() throws Exception {
        IndexActivity index = logIn();
        click(index, R.id.todayCount);
        // getNextStartedActivity consumes this intent, so the intent that next reads below is the
        // one the orders click starts.
        assertEquals(OrderActivity.class.getName(), shadowOf(index).getNextStartedActivity().getComponent().getClassName());
        click(index, R.id.orders);
        OrderActivity orders = next(index, OrderActivity.class);
        ListView list = list(orders);
        // Four rows are the whole default set. Each filter narrows it to one row with the matching
        // label, and all restores four.
        waitUntil(() -> rowCount(list) == 4);
        assertTrue(texts(row(list, 0)).contains("小王"));
        click(orders, R.id.verified);
        waitUntil(() -> rowCount(list) == 1 && texts(row(list, 0)).contains("已验证"));
        click(orders, R.id.notVerified);
        waitUntil(() -> rowCount(list) == 1 && texts(row(list, 0)).contains("未验证"));
        click(orders, R.id.all);
        waitUntil(() -> rowCount(list) == 4);
        // Pulling down reloads the list, and the count stays at four, so a reload replaces the
        // rows instead of appending them.
        pull(orders.findViewById(R.id.list), true);
        waitUntil(() -> !((PullToRefreshListView) orders.findViewById(R.id.list)).isRefreshing());
        assertEquals(4, rowCount(list));
        // The first page already held every order, so pulling up for the next page gets the "no
        // more" dialog and the list is left unchanged.
        pull(orders.findViewById(R.id.list), false);
        waitForDialog("没有更多了");
        assertEquals(4, rowCount(list));
        // With the address pointing at a closed port, a reload must still leave the refreshing
        // state instead of hanging.
        networkDown();
        pull(orders.findViewById(R.id.list), true);
        waitUntil(() -> !((PullToRefreshListView) orders.findViewById(R.id.list)).isRefreshing());
    }

    /**
     * Opens a new keypad from the home screen and presses one button per character, finding each
     * button by the resource name n_ plus that character. Only the characters 0 to 9 resolve to
     * buttons.
     */
    private PasswordActivity keyIn(IndexActivity index, String digits) throws Exception {
        click(index, R.id.password);
        PasswordActivity keypad = next(index, PasswordActivity.class);
        for (char digit : digits.toCharArray()) {
            click(keypad, keypad.getResources().getIdentifier("n_" + digit, "id", keypad.getPackageName()));
        }
        return keypad;
    }

    @Test
    public void verifiesAnOrderByItsPassword() throws Exception {
        IndexActivity index = logIn();
        PasswordActivity keypad = keyIn(index, "12345678909");
        // Eleven digits are keyed and one clear leaves the first ten, so clear removes only the
        // last digit.
        click(keypad, R.id.clear);
        assertEquals("1234567890", text(keypad, R.id.code));
        click(keypad, R.id.verified);
        // The keypad starts the detail screen only after the server answers, hence waitForStart
        // rather than next.
        OrderDetailActivity detail = waitForStart(keypad, OrderDetailActivity.class);
        LinearLayout products = detail.findViewById(R.id.productArea);
        waitUntil(() -> products.getChildCount() == 3);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.validOrder).getVisibility());
        click(detail, R.id.validOrder);
        waitForDialog("确认成功");
        // Confirming stores status 3 for order 101 on the server.
        assertEquals(3, server.order(101).status);
        letDialogClose();
        // The latest dialog after the message closes is taken as the reload spinner. Three
        // products after it closes show that the reload did not duplicate rows.
        Dialog loading = ShadowDialog.getLatestDialog();
        waitUntil(() -> !loading.isShowing());
        assertEquals(3, products.getChildCount());
    }

    @Test
    public void keypadChecksTheCode() throws Exception {
        IndexActivity index = logIn();
        PasswordActivity keypad = keyIn(index, "");
        // With no digits keyed, verify is refused locally with the hint dialog.
        click(keypad, R.id.verified);
        assertEquals(keypad.getString(R.string.hint_insert_password_verify), dialogText());
        keyIn(index, "");
        // Twenty-two nines are pressed but the field holds twenty, so the keypad caps input at 20
        // digits. The server then rejects the capped code.
        PasswordActivity full = keyIn(index, "9999999999999999999999");
        assertEquals(20, text(full, R.id.code).length());
        click(full, R.id.verified);
        waitForDialog("验证码无效");
    }

    @Test
    public void orderDetailShowsTheOrder() throws Exception {
        logIn();
        // The detail screen is opened directly with an order id extra, without going through the
        // list, keypad or scanner.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class).putExtra("orderId", 101);
        OrderDetailActivity detail = org.robolectric.Robolectric.buildActivity(OrderDetailActivity.class, intent).setup().get();
        waitUntil(() -> "小王".equals(text(detail, R.id.nickName)));
        String products = texts(detail.findViewById(R.id.productArea));
        // texts joins every visible TextView with no separators, so a product row reads as name,
        // "x", count and price run together, and the discount line comes last.
        assertTrue(products, products.contains("牛肉面x2￥24.0") && products.endsWith("满 50 减 5"));
        assertEquals("5.0", text(detail, R.id.redBagPrice));
        assertEquals("53.0", text(detail, R.id.payPrice));
        assertEquals(View.GONE, detail.findViewById(R.id.refundArea).getVisibility());
        assertEquals("王先生  男", text(detail, R.id.nameAndGender));
        assertEquals("幸福路 1 号", text(detail, R.id.address));
        assertEquals("JSW20261201001", text(detail, R.id.orderNo));
        assertEquals("微信支付", text(detail, R.id.payType));
        assertEquals("少辣", text(detail, R.id.remark));
        // Opened by id alone, the confirm button stays hidden, while the keypad and scanner paths
        // in this class show it.
        assertEquals(View.GONE, detail.findViewById(R.id.validOrder).getVisibility());
    }

    private QRCodeActivity openScanner(IndexActivity index) throws Exception {
        // ShopTestBase grants camera and storage access before each test, so no permission request
        // comes between the click and the scanner screen.
        click(index, R.id.scanCode);
        return next(index, QRCodeActivity.class);
    }

    /** Whether the scan view is about to ask the camera for another frame to decode. */
    private static boolean readsAFrame(QRCodeActivity scanner) throws Exception {
        // Reads the library's private handler and one-shot preview task by reflection. A pending
        // task on that handler means another preview frame will be requested.
        QRCodeView view = scanner.findViewById(R.id.zxingview);
        Field handler = QRCodeView.class.getDeclaredField("mHandler");
        Field task = QRCodeView.class.getDeclaredField("mOneShotPreviewCallbackTask");
        handler.setAccessible(true);
        task.setAccessible(true);
        return ((Handler) handler.get(view)).hasCallbacks((Runnable) task.get(view));
    }

    @Test
    public void verifiesAnOrderByItsQrCode() throws Exception {
        QRCodeActivity scanner = openScanner(logIn());
        // An empty scan result is answered locally with the "not found" dialog.
        scanner.onScanQRCodeSuccess("");
        assertEquals("未发现二维码", dialogText());
        letDialogClose();
        scanner.onScanQRCodeSuccess("QR-101");
        // the code is still in front of the camera: no frame is read again until the server answers
        assertFalse(readsAFrame(scanner));
        OrderDetailActivity detail = waitForStart(scanner, OrderDetailActivity.class);
        // Once the server's reply has started the detail screen, the scanner requests frames
        // again.
        assertTrue(readsAFrame(scanner));
        waitUntil(() -> detail.findViewById(R.id.validOrder).getVisibility() == View.VISIBLE);
        click(detail, R.id.validOrder);
        waitForDialog("确认成功");
        assertEquals(3, server.order(101).status);
    }

    @Test
    public void scannerControlsAndAGalleryPicture() throws Exception {
        QRCodeActivity scanner = openScanner(logIn());
        ImageView lamp = scanner.findViewById(R.id.flashLamp);
        lamp.performClick();
        // One click switches the lamp icon to its "on" drawable.
        assertEquals(R.drawable.flash_lamp_on, shadowOf(lamp.getDrawable()).getCreatedFromResId());
        ZXingView zxing = scanner.findViewById(R.id.zxingview);
        // hidden_rect hides the scan box and show_rect shows it again.
        click(scanner, R.id.hidden_rect);
        assertEquals(View.GONE, zxing.getScanBoxView().getVisibility());
        click(scanner, R.id.show_rect);
        assertEquals(View.VISIBLE, zxing.getScanBoxView().getVisibility());
        click(scanner, R.id.choose_qrcde_from_gallery);
        ShadowActivity.IntentForResult picker = shadowOf(scanner).getNextStartedActivityForResult();
        // The picker is started for result with request code 666, and the result sent back below
        // goes to that request.
        assertEquals(666, picker.requestCode);
        // A 300 by 300 picture of the same payload is drawn pixel by pixel, black where the matrix
        // bit is set and white elsewhere. It is saved as a PNG so the scanner decodes a real image
        // file.
        BitMatrix matrix = new QRCodeWriter().encode("QR-101", BarcodeFormat.QR_CODE, 300, 300);
        BufferedImage image = new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 300; x++) {
            for (int y = 0; y < 300; y++) {
                image.setRGB(x, y, matrix.get(x, y) ? 0 : 0xFFFFFF);
            }
        }
        File picture = File.createTempFile("order", ".png");
        ImageIO.write(image, "png", picture);
        ArrayList<String> chosen = new ArrayList<>();
        chosen.add(picture.getPath());
        // The chosen path is returned in the EXTRA_SELECTED_IMAGES string list.
        shadowOf(scanner).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("EXTRA_SELECTED_IMAGES", chosen));
        OrderDetailActivity detail = waitForStart(scanner, OrderDetailActivity.class);
        // The detail filled from the gallery image shows the same order number as order 101 in the
        // order detail test.
        waitUntil(() -> "JSW20261201001".equals(text(detail, R.id.orderNo)));
        click(scanner, R.id.cancel);
        assertTrue(scanner.isFinishing());
    }

    @Test
    public void scannerStartsOnceCameraAccessIsGranted() throws Exception {
        IndexActivity index = logIn();
        String[] perms = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // Denies both permissions granted in setup, so opening the scanner asks for them, with the
        // camera first.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(perms);
        QRCodeActivity scanner = openScanner(index);
        ShadowActivity.PermissionsRequest request = shadowOf(scanner).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, request.requestedPermissions[0]);
        ZXingView zxing = scanner.findViewById(R.id.zxingview);
        click(scanner, R.id.hidden_rect);
        assertEquals(View.GONE, zxing.getScanBoxView().getVisibility());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(perms);
        // The result is delivered by hand with both granted. The scan box, hidden just before, is
        // visible again afterwards.
        scanner.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals(View.VISIBLE, zxing.getScanBoxView().getVisibility());
    }
}
