/*
 * Binds NewAddressActivity's views and clicks for ButterKnife. bind looks up each required view by
 * id in source and casts it into the matching target field. It also routes clicks on my_city_ll
 * and rl_sure to onViewClicked. unbind nulls the five fields again.
 */
package com.gartenix.homebar.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.jalvenex.homebar.R;

public class NewAddressActivity$$ViewBinder<T extends NewAddressActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_name, "field 'tvName'");
    target.tvName = finder.castView(view, R.id.tv_name, "field 'tvName'");
    view = finder.findRequiredView(source, R.id.et_phone, "field 'etPhone'");
    target.etPhone = finder.castView(view, R.id.et_phone, "field 'etPhone'");
    view = finder.findRequiredView(source, R.id.tv_city, "field 'tvCity'");
    target.tvCity = finder.castView(view, R.id.tv_city, "field 'tvCity'");
    view = finder.findRequiredView(source, R.id.my_city_ll, "field 'myCityLl' and method 'onViewClicked'");
    target.myCityLl = finder.castView(view, R.id.my_city_ll, "field 'myCityLl'");
    // DebouncingOnClickListener drops repeat taps that arrive too quickly, so one tap opens one
    // city dialog.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.et_address_detail, "field 'etAddressDetail'");
    target.etAddressDetail = finder.castView(view, R.id.et_address_detail, "field 'etAddressDetail'");
    // rl_sure has only a click handler and no field, so unbind has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.rl_sure, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    target.tvName = null;
    target.etPhone = null;
    target.tvCity = null;
    target.myCityLl = null;
    target.etAddressDetail = null;
  }
}
