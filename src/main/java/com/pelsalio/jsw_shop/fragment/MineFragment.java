/*
 * Shows the logged-in store's profile (logo, name, address), a three-row settings menu and a
 * logout button. init binds the views and ends with loadInfo, which shows a loading dialog and
 * fetches the store info with the BaseFragment login headers. The HTTP callbacks post code-1 or
 * code-(-1) messages to the handler. The handler parses an accepted reply into infoModel, fills
 * the profile views through showInfo, and closes the dialog either way.
 */
package com.pelsalio.jsw_shop.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelsalio.jsw_libs.adapter.SettingAdapter;
import com.pelsalio.jsw_libs.dialog.LoadingDialog;
import com.pelsalio.jsw_libs.dialog.MessageDialog;
import com.pelsalio.jsw_libs.okhttp.OkHttpHandle;
import com.pelsalio.jsw_libs.okhttp.OkHttpListener;
import com.pelsalio.jsw_libs.util.JsonUtil;
import com.pelsalio.jsw_shop.R;
import com.pelsalio.jsw_shop.activity.LoginActivity;
import com.pelsalio.jsw_shop.activity.ResetPasswordActivity;
import com.pelsalio.jsw_shop.activity.ShowQRCodeActivity;
import com.pelsalio.jsw_shop.activity.WebActivity;
import com.pelsalio.jsw_shop.model.StoreInfoResponseModel;
import com.pelsalio.jsw_shop.util.HttpUtil;
import com.pelsalio.jsw_shop.util.JSWShopUtil;
import com.pelsalio.jsw_shop.util.PicassoUtil;

public class MineFragment extends BaseFragment implements View.OnClickListener {

    private ImageView logo;
    private TextView storeName;
    private TextView storeAddress;
    /**
     * Labels and icons are matched by index. Both arrays must keep the same length and the same
     * order as the position cases in the item click listener.
     */
    private String[] menusItems = new String[]{"修改密码", "关于我们", "二维码"};
    private int[] menusItemsIcons = new int[]{R.drawable.profile_icon_feedback, R.drawable.profile_icon_about_us, R.drawable.profile_icon_qrcode};
    private ListView menus;
    private TextView logout;
    private StoreInfoResponseModel infoModel;
    private LoadingDialog loading;

    /**
     * Endpoint name passed to HttpUtil.getUrl to build the store info URL.
     */
    private final String getStoreInfo = "getStoreInfo";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.pager_mine, container, false);
        init(view);
        return view;
    }

    private void init(View v) {
        // Created first because loadInfo, called at the end of init, shows it straight away.
        loading = new LoadingDialog(getActivity());
        logo = (ImageView) v.findViewById(R.id.logo);
        storeName = (TextView) v.findViewById(R.id.storeName);
        storeAddress = (TextView) v.findViewById(R.id.storeAddress);
        logout = (TextView) v.findViewById(R.id.logout);
        logout.setOnClickListener(this);
        menus = (ListView) v.findViewById(R.id.menus);
        menus.setAdapter(new SettingAdapter(menusItems, menusItemsIcons, getActivity()));
        menus.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position is the row index into menusItems: 0 opens password reset, 1 opens the
                // web page with code "COMPANY", and 2 opens the store QR code screen.
                switch (position) {
                    case 0:
                        startActivity(new Intent(getActivity(), ResetPasswordActivity.class));
                        break;
                    case 1:
                        Intent intent = new Intent(getActivity(), WebActivity.class);
                        intent.putExtra("code", "COMPANY");
                        startActivity(intent);
                        break;
                    case 2:
                        Intent qrCodeIntent = new Intent(getActivity(), ShowQRCodeActivity.class);
                        startActivity(qrCodeIntent);
                        break;
                    default:
                        break;
                }
            }
        });
        // Runs last, after every view that showInfo fills has been bound.
        loadInfo();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.logout:
                // The success dialog and the move to LoginActivity happen only when
                // JSWShopUtil.logout returns true; otherwise the click has no visible effect here.
                if (JSWShopUtil.logout(getActivity())) {
                    new MessageDialog(getActivity(), MessageDialog.Mode.Happy).show("退出成功", new MessageDialog.OnOverListener() {
                        @Override
                        public void success() {
                            Intent intent = new Intent(getActivity(), LoginActivity.class);
                            startActivity(intent);
                        }
                    });
                }
                break;
            default:
                break;
        }
    }

    private void loadInfo() {
        loading.show();
        // getHeader yields null when the stored login is incomplete, and that null is passed as
        // the header argument.
        OkHttpHandle.get(HttpUtil.getUrl(getStoreInfo), getHeader(), new OkHttpListener() {
            @Override
            public void onSuccess(Object obj) {
                Message message = new Message();
                message.what = 1;
                message.obj = obj;
                handler.sendMessage(message);
            }

            @Override
            public void onFail(OkHttpHandle.Error error) {
                Message message = new Message();
                message.what = -1;
                message.obj = error;
                handler.sendMessage(message);
            }
        });
    }

    /**
     * Built during fragment construction with the no-argument constructor, so it handles messages
     * on that thread's looper, where the profile views can be updated.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    String json = (String) msg.obj;
                    if (HttpUtil.responseResult(json, getActivity())) {
                        // Only a reply accepted by HttpUtil replaces infoModel; after a rejected
                        // one, the previous model and views stay as they were.
                        infoModel = JsonUtil.parseJsonWithGsonByName(json, "data", StoreInfoResponseModel.class);
                        showInfo();
                    }
                    break;
                case -1:
                    OkHttpHandle.Error error = (OkHttpHandle.Error) msg.obj;
                    HttpUtil.requestErrorMessage(error, getActivity());
                    break;
                default:
                    break;
            }
            // Runs after both outcomes, so the dialog shown by loadInfo does not stay open once a
            // reply arrives.
            if (loading != null && loading.isShowing()) {
                loading.cancel();
            }
        }
    };

    private void showInfo() {
        // Skips the update while nothing has been parsed. The logo URL is loaded into the image
        // view with a placeholder drawable passed alongside.
        if (infoModel != null) {
            storeAddress.setText(infoModel.getAddress());
            storeName.setText(infoModel.getName());
            PicassoUtil.loadImg(getContext(), infoModel.getLogo(), R.drawable.placeholder_image, logo);
        }
    }
}
