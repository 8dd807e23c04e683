/*
 * Binds the four TextAreaDialog fields to views found by id in the given source. Clicks on the
 * close and sure views are routed to the target's onClick, which branches on the clicked view's
 * id. reset clears the same four fields, so the dialog no longer holds those views.
 */
package com.pelsalio.jsw_shop.dialog;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.pelsalio.jsw_shop.R;

public class TextAreaDialog$$ViewInjector<T extends TextAreaDialog> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws an error naming the field when the id is missing from the layout,
    // rather than leaving the field null.
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = finder.castView(view, R.id.title, "field 'title'");
    view = finder.findRequiredView(source, R.id.close, "field 'close' and method 'onClick'");
    target.close = finder.castView(view, R.id.close, "field 'close'");
    // The debouncing listener drops further clicks until the first one has been handled, so one
    // quick double tap cannot run onClick twice.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.remark, "field 'remark'");
    target.remark = finder.castView(view, R.id.remark, "field 'remark'");
    view = finder.findRequiredView(source, R.id.sure, "field 'sure' and method 'onClick'");
    target.sure = finder.castView(view, R.id.sure, "field 'sure'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
  }

  /**
   * Nulls only the fields that inject set. The click listeners stay attached to their views.
   */
  @Override public void reset(T target) {
    target.title = null;
    target.close = null;
    target.remark = null;
    target.sure = null;
  }
}
