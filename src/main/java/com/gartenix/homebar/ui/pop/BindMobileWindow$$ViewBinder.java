/*
 * Connects BindMobileWindow's view fields to its inflated layout. bind looks up each view by id in
 * the source and casts it into the matching target field. It also attaches click listeners that
 * forward to onViewClicked for the close, get-code and bind views. unbind sets all six fields back
 * to null.
 */
package com.gartenix.homebar.ui.pop;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.jalvenex.homebar.R;

public class BindMobileWindow$$ViewBinder<T extends BindMobileWindow> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error built from the description string when the id is
    // absent, so the layout must contain all six ids.
    view = finder.findRequiredView(source, R.id.iv_close, "field 'ivClose' and method 'onViewClicked'");
    target.ivClose = finder.castView(view, R.id.iv_close, "field 'ivClose'");
    // DebouncingOnClickListener ignores a click that follows another too quickly.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.et_phone, "field 'etPhone'");
    target.etPhone = finder.castView(view, R.id.et_phone, "field 'etPhone'");
    view = finder.findRequiredView(source, R.id.et_verify, "field 'etVerify'");
    target.etVerify = finder.castView(view, R.id.et_verify, "field 'etVerify'");
    view = finder.findRequiredView(source, R.id.et_get_verify, "field 'etGetVerify' and method 'onViewClicked'");
    target.etGetVerify = finder.castView(view, R.id.et_get_verify, "field 'etGetVerify'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_bind, "field 'tvBind' and method 'onViewClicked'");
    target.tvBind = finder.castView(view, R.id.tv_bind, "field 'tvBind'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_error, "field 'tvError'");
    target.tvError = finder.castView(view, R.id.tv_error, "field 'tvError'");
  }

  @Override public void unbind(T target) {
    target.ivClose = null;
    target.etPhone = null;
    target.etVerify = null;
    target.etGetVerify = null;
    target.tvBind = null;
    target.tvError = null;
  }
}
