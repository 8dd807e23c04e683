/*
 * Butter Knife injector for IndexTabView: inject finds the views with ids icon and title in the
 * source and assigns them to the target's fields, failing if either is absent; reset sets both
 * fields back to null.
 */
package com.pelsalio.jsw_shop.view;

import android.view.View;

import butterknife.ButterKnife;

import com.pelsalio.jsw_shop.R;

// Generated code from Butter Knife. Do not modify!
public class IndexTabView$$ViewInjector<T extends IndexTabView> implements ButterKnife.Injector<T> {

  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.icon, "field 'icon'");
    target.icon = finder.castView(view, R.id.icon, "field 'icon'");
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = finder.castView(view, R.id.title, "field 'title'");
  }

  @Override public void reset(T target) {
    target.icon = null;
    target.title = null;
  }
}
