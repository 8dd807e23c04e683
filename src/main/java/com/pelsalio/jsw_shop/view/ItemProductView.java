/*
 * One product row showing a name and, when an amount is given, its quantity and price.
 */
package com.pelsalio.jsw_shop.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelsalio.jsw_shop.R;

public class ItemProductView extends RelativeLayout {

    private TextView name;
    private TextView amount;
    private TextView price;

    /**
     * Inflates nothing, so all three fields stay null.
     */
    public ItemProductView(Context context) {
        super(context);
    }

    public ItemProductView(Context context, int amountValue, String nameValue, double priceValue) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.item_product, this);
        name = (TextView) findViewById(R.id.name);
        amount = (TextView) findViewById(R.id.amount);
        price = (TextView) findViewById(R.id.price);

        name.setText(nameValue);
        // A nonzero amount fills the other two fields, e.g. 3 and 12.5 give x3 and ￥12.5; zero
        // leaves them as the layout has them and darkens the name.
        if (amountValue != 0) {
            amount.setText("x" + String.valueOf(amountValue));
            price.setText("￥" + String.valueOf(priceValue));
        } else {
            name.setTextColor(context.getResources().getColor(R.color.colorDark));
        }
    }
}
