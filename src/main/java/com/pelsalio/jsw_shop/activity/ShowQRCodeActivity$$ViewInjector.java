/*
 * On inject, looks up the required view R.id.code in source and casts it into the target's code
 * field; reset sets that field back to null.
 */
package com.pelsalio.jsw_shop.activity;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.pelsalio.jsw_shop.R;

public class ShowQRCodeActivity$$ViewInjector<T extends ShowQRCodeActivity> implements ButterKnife.Injector<T> {

  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.code, "field 'code'");
    target.code = finder.castView(view, R.id.code, "field 'code'");
  }

  @Override public void reset(T target) {
    target.code = null;
  }
}
