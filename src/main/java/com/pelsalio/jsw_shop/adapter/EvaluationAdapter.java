/*
 * Binds a list of EvaluationResponseModel records to rows of the item_comment layout, one row per
 * list entry. getView inflates a row only when no recycled view is passed in, and caches the row's
 * child views in a HolderView stored as the view's tag. On every bind it then refills the avatar,
 * name, time, content and reply from the model at that position, so a recycled row never keeps an
 * earlier record's data.
 */
package com.pelsalio.jsw_shop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelsalio.jsw_libs.util.StringUtil;
import com.pelsalio.jsw_libs.view.CycleImageView;
import com.pelsalio.jsw_shop.R;
import com.pelsalio.jsw_shop.model.EvaluationResponseModel;
import com.pelsalio.jsw_shop.util.PicassoUtil;

import java.util.List;

public class EvaluationAdapter extends BaseAdapter {

    /**
     * Held by reference, so getCount and getItem always read the caller's current list.
     */
    private List<EvaluationResponseModel> models;
    private Context context;
    private LayoutInflater inflater;

    public EvaluationAdapter(List<EvaluationResponseModel> models, Context context){
        this.models = models;
        this.context = context;
        inflater = LayoutInflater.from(context);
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
        // Ids are just positions, so an item's id changes whenever entries are inserted or removed
        // ahead of it.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        HolderView holderView;
        if(view ==null){
            holderView = new HolderView();
            view = inflater.inflate(R.layout.item_comment,viewGroup,false);
            holderView.avatar = (CycleImageView)view.findViewById(R.id.avatar);
            holderView.nickName = (TextView)view.findViewById(R.id.nickName);
            holderView.createTime = (TextView)view.findViewById(R.id.createTime);
            holderView.content = (TextView)view.findViewById(R.id.content);
            holderView.reply = (TextView)view.findViewById(R.id.reply);
            view.setTag(holderView);
        }else {
            holderView = (HolderView) view.getTag();
        }
        final EvaluationResponseModel model = models.get(i);
        // Resetting to the default first keeps a recycled row from showing the previous record's
        // avatar while PicassoUtil handles this record's image.
        holderView.avatar.setImageDrawable(context.getResources().getDrawable(R.drawable.avatar_default));
        PicassoUtil.loadImg(context, model.getAvatar(), R.drawable.avatar_default, holderView.avatar);

        holderView.nickName.setText(model.getName());
        holderView.createTime.setText(model.getTime());
        holderView.content.setText(model.getContent());
        // A null reply id and a blank reply text both get the fixed placeholder, so a record that
        // has a reply id but empty text never shows an empty line.
        if(model.getReplyId() == null || StringUtil.isEmpty(model.getReply())){
            holderView.reply.setText("暂无回复");
        }else {
            holderView.reply.setText(model.getReply());
        }

        return view;
    }

    /**
     * Holds the row's child views so findViewById runs once per inflated row rather than on each
     * bind.
     */
    private class HolderView{
        CycleImageView avatar;
        TextView nickName,createTime,content,reply;
    }
}
