/*
 * Lists settlement records as item_settlement rows that show the apply time, price, interval and
 * status text, and offers a retry button for records whose status code is 3. A HolderView in each
 * row's tag caches the child views, and getView refills them from the model at that position on
 * every bind. Pressing retry passes the row's whole SettlementResponseModel to the
 * SettlementCallBack given at construction. Apart from the list, context, inflater and callback,
 * the adapter keeps no state.
 */
package com.pelsalio.jsw_shop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelsalio.jsw_shop.R;
import com.pelsalio.jsw_shop.model.SettlementResponseModel;

import java.util.List;

public class SettlementAdapter extends BaseAdapter {

    private List<SettlementResponseModel> models;
    private Context context;
    private LayoutInflater inflater;
    private SettlementCallBack callBack;

    public SettlementAdapter(List<SettlementResponseModel> models, Context context,SettlementCallBack callback){
        this.models = models;
        this.context = context;
        inflater = LayoutInflater.from(context);
        callBack = callback;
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
    public View getView(int i, View view, ViewGroup viewGroup) {
        HolderView holderView;
        // A new row is inflated only when the list offers no recycled view. Otherwise the tag set
        // here is reused.
        if(view ==null){
            holderView = new HolderView();
            view = inflater.inflate(R.layout.item_settlement,viewGroup,false);
            holderView.applyTime = (TextView)view.findViewById(R.id.applyTime);
            holderView.price = (TextView)view.findViewById(R.id.price);
            holderView.interval = (TextView)view.findViewById(R.id.interval);
            holderView.status = (TextView)view.findViewById(R.id.status);
            holderView.againAgain = (RelativeLayout)view.findViewById(R.id.againAgain);
            holderView.again = (Button)view.findViewById(R.id.again);
            view.setTag(holderView);
        }else {
            holderView = (HolderView) view.getTag();
        }
        final SettlementResponseModel model = models.get(i);
        holderView.applyTime.setText(model.getApplyTime());
        // The price is placed after the ￥ sign as it is, with no number formatting.
        holderView.price.setText("￥"+model.getPrice());
        holderView.interval.setText(model.getInterval());
        holderView.status.setText(model.getStatusDesc());
        // Only status 3 shows the retry section and wires its button; other rows hide it, since a
        // recycled row may come from a status-3 record. The listener captures this row's model.
        if(model.getStatus() == 3){
            holderView.againAgain.setVisibility(View.VISIBLE);
            holderView.again.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    callBack.apply(model);
                }
            });
        } else {
            holderView.againAgain.setVisibility(View.GONE);
        }

        return view;
    }

    private class HolderView{
        TextView applyTime,price,interval,status;
        RelativeLayout againAgain;
        Button again;
    }

    /**
     * Receives the full model rather than an id, so the handler can read any field of the record
     * being retried.
     */
    public interface SettlementCallBack{
        void apply(SettlementResponseModel model);
    }
}
