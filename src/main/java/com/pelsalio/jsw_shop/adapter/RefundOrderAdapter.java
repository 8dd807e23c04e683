/*
 * Shows refund applications as rows of the item_refund_order layout and sends each row's agree and
 * refuse clicks to an ApplyCallBack along with that row's order id. Rows are recycled through a
 * HolderView kept in the view tag. On each bind the texts, the avatar and both click listeners are
 * set again from the model at that position, so a reused row always acts on its current order. The
 * isApply flag is fixed at construction and decides, for the whole list, whether the button area
 * appears.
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
import com.pelsalio.jsw_shop.model.RefundApplyResponseModel;
import com.pelsalio.jsw_shop.util.PicassoUtil;

import java.util.List;

public class RefundOrderAdapter extends BaseAdapter {

    private List<RefundApplyResponseModel> models;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Called by the button listeners without a null check, so it must be set whenever the button
     * area can be shown.
     */
    private ApplyCallBack callBack;
    /**
     * The initializer never takes effect, because the constructor always overwrites it.
     */
    private boolean isApply = true;

    public RefundOrderAdapter(List<RefundApplyResponseModel> models, Context context, ApplyCallBack callBack,boolean isApply){
        this.models = models;
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.callBack = callBack;
        this.isApply = isApply;
    }

    @Override
    public int getCount() {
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
    public View getView(final int i, View view, ViewGroup viewGroup) {
        HolderView holderView;
        if(view ==null){
            holderView = new HolderView();
            view = inflater.inflate(R.layout.item_refund_order,viewGroup,false);
            holderView.avatar = (CycleImageView)view.findViewById(R.id.avatar);
            holderView.nickName = (TextView)view.findViewById(R.id.nickName);
            holderView.createTime = (TextView)view.findViewById(R.id.createTime);
            holderView.refundReason = (TextView)view.findViewById(R.id.refundReason);
            holderView.price = (TextView)view.findViewById(R.id.price);
            holderView.applyArea = view.findViewById(R.id.applyArea);
            holderView.agree = view.findViewById(R.id.agree);
            holderView.refuse = view.findViewById(R.id.refuse);
            view.setTag(holderView);
        }else {
            holderView = (HolderView) view.getTag();
        }
        final RefundApplyResponseModel model = models.get(i);
        // Resetting to the default first keeps a recycled row from showing another applicant's
        // avatar while this row's image is loading.
        holderView.avatar.setImageDrawable(context.getResources().getDrawable(R.drawable.avatar_default));
        PicassoUtil.loadImg(context, model.getAvatar(), R.drawable.avatar_default, holderView.avatar);

        holderView.nickName.setText(model.getName());
        holderView.createTime.setText(model.getApplyTime());

        holderView.refundReason.setText(model.getRefundReason());
        // The refund price follows the ￥ sign exactly as String.valueOf prints it, with no
        // rounding or number formatting.
        holderView.price.setText("￥"+String.valueOf(model.getRefundPrice()));
        // Rows of an applying list get agree and refuse buttons for the row's order.
        holderView.applyArea.setVisibility(isApply ? View.VISIBLE : View.GONE);
        // Listeners are replaced on every bind and capture this row's final model, so a recycled
        // row never reports an earlier row's order id. They are attached even when the area is
        // hidden.
        holderView.agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callBack.agree(model.getOrderId());
            }
        });
        holderView.refuse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callBack.reject(model.getOrderId());
            }
        });

        return view;
    }

    /**
     * Caches the row's child views so they are looked up once per inflated row. applyArea, agree
     * and refuse are plain Views because they are only shown, hidden or clicked.
     */
    private class HolderView{
        CycleImageView avatar;
        TextView nickName,createTime,refundReason,price;
        View applyArea,agree,refuse;
    }

    /**
     * Both callbacks take the row's order id.
     */
    public interface ApplyCallBack{
        void agree(int id);
        void reject(int id);
    }
}
