/*
 * Binds PasswordActivity's annotated fields to layout views and routes its button clicks. inject
 * looks up each view by id in source, casts it to the field's type and assigns it to the target.
 * For every button it also attaches a debouncing listener that forwards the click to the target's
 * single onClick, which tells the buttons apart by id. The code EditText is bound but gets no
 * listener. reset drops every field again, so inject has to run after the layout exists and before
 * the activity touches these fields.
 */
package com.pelsalio.jsw_shop.activity;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.pelsalio.jsw_shop.R;
import com.pelsalio.jsw_shop.view.PasswordButton;
import com.pelsalio.jsw_shop.view.PasswordImageButton;

public class PasswordActivity$$ViewInjector<T extends PasswordActivity> implements ButterKnife.Injector<T> {
  /**
   * Each lookup uses findRequiredView, so a missing id fails with the given description instead of
   * leaving a field null.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.code, "field 'code'");
    // castView casts the found view to the field's declared type, EditText here and PasswordButton
    // for the keys.
    target.code = finder.castView(view, R.id.code, "field 'code'");
    view = finder.findRequiredView(source, R.id.n_1, "field 'n1' and method 'onClick'");
    target.n1 = finder.castView(view, R.id.n_1, "field 'n1'");
    // DebouncingOnClickListener drops a click that arrives before the previous one has been
    // handled, so a quick double tap on a key adds one digit, not two.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          // Every button forwards to the same target.onClick, which switches on the view's id.
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.n_2, "field 'n2' and method 'onClick'");
    target.n2 = finder.castView(view, R.id.n_2, "field 'n2'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.n_3, "field 'n3' and method 'onClick'");
    target.n3 = finder.castView(view, R.id.n_3, "field 'n3'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.n_4, "field 'n4' and method 'onClick'");
    target.n4 = finder.castView(view, R.id.n_4, "field 'n4'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.n_5, "field 'n5' and method 'onClick'");
    target.n5 = finder.castView(view, R.id.n_5, "field 'n5'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.n_6, "field 'n6' and method 'onClick'");
    target.n6 = finder.castView(view, R.id.n_6, "field 'n6'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.n_7, "field 'n7' and method 'onClick'");
    target.n7 = finder.castView(view, R.id.n_7, "field 'n7'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.n_8, "field 'n8' and method 'onClick'");
    target.n8 = finder.castView(view, R.id.n_8, "field 'n8'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.n_9, "field 'n9' and method 'onClick'");
    target.n9 = finder.castView(view, R.id.n_9, "field 'n9'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.n_0, "field 'n0' and method 'onClick'");
    target.n0 = finder.castView(view, R.id.n_0, "field 'n0'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    // The clear key is a PasswordImageButton, and castView takes its type from the field it is
    // assigned to.
    view = finder.findRequiredView(source, R.id.clear, "field 'clear' and method 'onClick'");
    target.clear = finder.castView(view, R.id.clear, "field 'clear'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    // The verified key is wired like the digit keys; onClick decides whether to send the code.
    view = finder.findRequiredView(source, R.id.verified, "field 'verified' and method 'onClick'");
    target.verified = finder.castView(view, R.id.verified, "field 'verified'");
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
   * Nulls every field set by inject, so the target no longer references the views.
   */
  @Override public void reset(T target) {
    target.code = null;
    target.n1 = null;
    target.n2 = null;
    target.n3 = null;
    target.n4 = null;
    target.n5 = null;
    target.n6 = null;
    target.n7 = null;
    target.n8 = null;
    target.n9 = null;
    target.n0 = null;
    target.clear = null;
    target.verified = null;
  }
}
