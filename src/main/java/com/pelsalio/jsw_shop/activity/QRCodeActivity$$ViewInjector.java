/*
 * Binds the scan screen's flash-lamp image and cancel text views to the target's fields. Clicks on
 * either go to the target's one onClick, which tells them apart by view id. reset nulls both
 * fields, so they must not be read again until inject runs.
 */
package com.pelsalio.jsw_shop.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.pelsalio.jsw_shop.R;

public class QRCodeActivity$$ViewInjector<T extends QRCodeActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.flashLamp, "field 'flashLamp' and method 'onClick'");
    target.flashLamp = finder.castView(view, R.id.flashLamp, "field 'flashLamp'");
    // The debouncing listener calls doClick, which only forwards the clicked view.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.cancel, "field 'cancel' and method 'onClick'");
    target.cancel = finder.castView(view, R.id.cancel, "field 'cancel'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
  }

  @Override public void reset(T target) {
    target.flashLamp = null;
    target.cancel = null;
  }
}
