/*
 * Shows an image from a URL in an ImageView through Picasso, using one drawable resource both as
 * the placeholder and as the error image.
 */
package com.pelsalio.jsw_shop.util;

import android.content.Context;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.pelsalio.jsw_libs.util.StringUtil;

public class PicassoUtil {
    public static void loadImg(Context context, String url, int placeholeder, ImageView imageView) {
        // An empty URL skips Picasso and shows the placeholder right away.
        if (StringUtil.isEmpty(url)) {
            imageView.setImageDrawable(context.getResources().getDrawable(placeholeder));
        } else {
            Picasso.with(context)
                    .load(url)
                    .placeholder(placeholeder)
                    .error(placeholeder)
                    .into(imageView);
        }
    }
}
