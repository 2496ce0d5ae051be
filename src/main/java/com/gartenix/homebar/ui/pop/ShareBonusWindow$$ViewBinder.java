/*
 * Connects ShareBonusWindow's annotated fields and click handler to the views in its layout. bind
 * looks up each id in source, casts the view and assigns it to the matching field. For the two
 * option rows and the cancel and share texts, it also routes clicks to onViewClicked. unbind
 * clears the same seven fields.
 */
package com.gartenix.homebar.ui.pop;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.jalvenex.homebar.R;

public class ShareBonusWindow$$ViewBinder<T extends com.gartenix.homebar.ui.pop.ShareBonusWindow> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails with an error naming the field when an id is missing from the layout;
   * the description strings serve that message. DebouncingOnClickListener drops extra clicks that
   * arrive in quick succession, so one tap runs onViewClicked once.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rb_custom, "field 'rbCustom'");
    target.rbCustom = finder.castView(view, R.id.rb_custom, "field 'rbCustom'");
    view = finder.findRequiredView(source, R.id.ll_custom, "field 'llCustom' and method 'onViewClicked'");
    target.llCustom = finder.castView(view, R.id.ll_custom, "field 'llCustom'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.rb_special, "field 'rbSpecial'");
    target.rbSpecial = finder.castView(view, R.id.rb_special, "field 'rbSpecial'");
    view = finder.findRequiredView(source, R.id.ll_special, "field 'llSpecial' and method 'onViewClicked'");
    target.llSpecial = finder.castView(view, R.id.ll_special, "field 'llSpecial'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.et_cut, "field 'etCut'");
    target.etCut = finder.castView(view, R.id.et_cut, "field 'etCut'");
    view = finder.findRequiredView(source, R.id.tv_cancel, "field 'tvCancel' and method 'onViewClicked'");
    target.tvCancel = finder.castView(view, R.id.tv_cancel, "field 'tvCancel'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.tv_share, "field 'tvShare' and method 'onViewClicked'");
    target.tvShare = finder.castView(view, R.id.tv_share, "field 'tvShare'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
  }

  /**
   * Only the field references are cleared; the click listeners stay on the views.
   */
  @Override public void unbind(T target) {
    target.rbCustom = null;
    target.llCustom = null;
    target.rbSpecial = null;
    target.llSpecial = null;
    target.etCut = null;
    target.tvCancel = null;
    target.tvShare = null;
  }
}
