/*
 * Shows a modal text box that can open pre-filled and, on confirm, passes its non-empty text to an
 * OnSureListener. The layout and the ButterKnife injection happen in onCreate, which Dialog runs
 * during the first show. For that reason, show sets the pre-filled text only after super.show.
 * Both buttons close the dialog, and close keeps no edits.
 */
package com.pelsalio.jsw_shop.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.pelsalio.jsw_libs.util.StringUtil;
import com.pelsalio.jsw_shop.R;

public class TextAreaDialog extends Dialog{

    /**
     * Holds the initial text at first, then the last confirmed text, which a later show puts back
     * into the box.
     */
    private String mRemark;
    private OnSureListener mOnSureListener;

    public TextAreaDialog(Context context,OnSureListener onSureListener,String text) {
        super(context, R.style.LoadDialog);
        mOnSureListener = onSureListener;
        mRemark = text;
    }
    @InjectView(R.id.title)
    TextView title;
    @InjectView(R.id.close)
    ImageView close;
    @InjectView(R.id.remark)
    EditText remark;
    @InjectView(R.id.sure)
    Button sure;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Touches outside the dialog do nothing, so it closes only through its buttons or the back
        // key.
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.dialog_textarea);
        ButterKnife.inject(this);
    }

    @Override
    public void show() {
        super.show();
        // An empty remark leaves the box's current content as it is.
        if(!StringUtil.isEmpty(mRemark)){
            remark.setText(mRemark);
        }
    }

    @OnClick({R.id.close,R.id.sure})
    public void onClick(View v){
        switch (v.getId()){
            case R.id.close:
                cancel();
                break;
            case R.id.sure:
                // An empty entry skips the listener but still closes the dialog. It also
                // overwrites mRemark, so a later show does not refill the box.
                mRemark = remark.getEditableText().toString();
                if(mOnSureListener !=null && !StringUtil.isEmpty(mRemark)){
                    mOnSureListener.onSure(mRemark);
                }
                cancel();
                break;
        }
    }

    public interface OnSureListener {
        void onSure(String text);
    }
}
