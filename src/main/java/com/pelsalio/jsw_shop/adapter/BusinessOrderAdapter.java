/*
 * Binds one business order per list row from the item_business_order layout. It caches that row's
 * child views in a HolderView stored as the view's tag, so recycled rows skip findViewById. Each
 * bind fills the avatar, name, time, price and status from the model at that position.
 */
package com.pelsalio.jsw_shop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelsalio.jsw_libs.view.CycleImageView;
import com.pelsalio.jsw_shop.R;
import com.pelsalio.jsw_shop.model.BusinessOrdersResponseModel;
import com.pelsalio.jsw_shop.util.PicassoUtil;

import java.util.List;

/**
 * List adapter for business order rows. It reads the list it was given on every call, so the
 * caller must notify the adapter after changing that list.
 */
public class BusinessOrderAdapter extends BaseAdapter {

    private List<BusinessOrdersResponseModel> models;
    private Context context;
    private LayoutInflater inflater;

    public BusinessOrderAdapter(List<BusinessOrdersResponseModel> models, Context context){
        this.models = models;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }
    @Override
    public int getCount() {
        // The count is read live from the list, so any change to the list must be followed by
        // notifyDataSetChanged.
        return models.size();
    }

    @Override
    public Object getItem(int i) {
        return models.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        HolderView holderView;
        // A null view means a new row, which is inflated and given its holder. Any other view must
        // be one this adapter produced, since its tag is cast back to HolderView.
        if(view ==null){
            holderView = new HolderView();
            view = inflater.inflate(R.layout.item_business_order,viewGroup,false);
            holderView.avatar = (CycleImageView)view.findViewById(R.id.avatar);
            holderView.nickName = (TextView)view.findViewById(R.id.nickName);
            holderView.createTime = (TextView)view.findViewById(R.id.createTime);
            holderView.price = (TextView)view.findViewById(R.id.price);
            holderView.status = (TextView)view.findViewById(R.id.status);
            view.setTag(holderView);
        }else {
            holderView = (HolderView) view.getTag();
        }
        final BusinessOrdersResponseModel model = models.get(i);
        // The avatar is reset before the load starts, so a recycled row does not keep the previous
        // order's picture while the new one is fetched.
        holderView.avatar.setImageDrawable(context.getResources().getDrawable(R.drawable.avatar_default));
        PicassoUtil.loadImg(context, model.getAvatar(), R.drawable.avatar_default, holderView.avatar);

        holderView.nickName.setText(model.getUserName());
        holderView.createTime.setText(model.getCreateTime());
        // String.valueOf(double) always keeps a decimal part. 12.5 shows as "￥12.5" and 12 shows
        // as "￥12.0".
        holderView.price.setText("￥"+String.valueOf(model.getPrice()));
        holderView.status.setText(model.getStatusDesc());

        return view;
    }

    /**
     * Holds the child views found once per inflated row.
     */
    private class HolderView{
        CycleImageView avatar;
        TextView nickName,createTime,price,status;
    }
}
