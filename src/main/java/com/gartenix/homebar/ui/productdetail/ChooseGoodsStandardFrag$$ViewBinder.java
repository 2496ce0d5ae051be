/*
 * Connects ChooseGoodsStandardFrag's view fields and click handler to an inflated layout. bind
 * looks up each view by resource id, casts it to the field's type and stores it on the target.
 * Four of those views also get a click listener that forwards to the target's single onViewClicked
 * method. unbind later sets every field written by bind back to null, so the fragment holds no
 * view references once its view is gone.
 */
package com.gartenix.homebar.ui.productdetail;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.gartenix.homebar.widget.TagFlowLayout;
import com.jalvenex.homebar.R;

/**
 * T is bounded to the fragment type so that bind and unbind can write its package-visible fields
 * directly.
 */
public class ChooseGoodsStandardFrag$$ViewBinder<T extends com.gartenix.homebar.ui.productdetail.ChooseGoodsStandardFrag> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup, and each step overwrites it, so a click listener has
    // to be attached before the next lookup replaces the view.
    View view;
    // findRequiredView throws if the id is absent from source, and the quoted description names
    // the field in the error, so a layout missing any of these ids fails at bind time instead of
    // leaving a null field.
    view = finder.findRequiredView(source, R.id.textView_dlg_product_detail_price, "field 'textViewDlgProductDetailPrice'");
    target.textViewDlgProductDetailPrice = finder.castView(view, R.id.textView_dlg_product_detail_price, "field 'textViewDlgProductDetailPrice'");
    view = finder.findRequiredView(source, R.id.textView_dlg_chose_product_tip, "field 'textViewDlgChoseProductTip'");
    target.textViewDlgChoseProductTip = finder.castView(view, R.id.textView_dlg_chose_product_tip, "field 'textViewDlgChoseProductTip'");
    view = finder.findRequiredView(source, R.id.tv_size, "field 'tvSize'");
    target.tvSize = finder.castView(view, R.id.tv_size, "field 'tvSize'");
    view = finder.findRequiredView(source, R.id.flowLayout_size, "field 'flowLayoutSize'");
    target.flowLayoutSize = finder.castView(view, R.id.flowLayout_size, "field 'flowLayoutSize'");
    view = finder.findRequiredView(source, R.id.rv_material, "field 'rvMaterial'");
    target.rvMaterial = finder.castView(view, R.id.rv_material, "field 'rvMaterial'");
    // The description names both the field and the click method because this view serves both
    // roles, so the error text covers either use.
    view = finder.findRequiredView(source, R.id.rb_reduce_products, "field 'rbReduceProducts' and method 'onViewClicked'");
    target.rbReduceProducts = finder.castView(view, R.id.rb_reduce_products, "field 'rbReduceProducts'");
    // DebouncingOnClickListener suppresses taps that arrive in quick succession, so not every
    // rapid repeat tap reaches the fragment.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        // p0 is the clicked view, and onViewClicked tells the buttons apart by its id, so all four
        // listeners can share one method.
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_product_number, "field 'tvProductNumber'");
    target.tvProductNumber = finder.castView(view, R.id.tv_product_number, "field 'tvProductNumber'");
    view = finder.findRequiredView(source, R.id.rb_add_products, "field 'rbAddProducts' and method 'onViewClicked'");
    target.rbAddProducts = finder.castView(view, R.id.rb_add_products, "field 'rbAddProducts'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rg_product_choice_number, "field 'rgProductChoiceNumber'");
    target.rgProductChoiceNumber = finder.castView(view, R.id.rg_product_choice_number, "field 'rgProductChoiceNumber'");
    view = finder.findRequiredView(source, R.id.button_dlg_chose_product_confirm, "field 'buttonDlgChoseProductConfirm' and method 'onViewClicked'");
    target.buttonDlgChoseProductConfirm = finder.castView(view, R.id.button_dlg_chose_product_confirm, "field 'buttonDlgChoseProductConfirm'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.imageView_dlg_chose_product, "field 'imageViewDlgChoseProduct'");
    target.imageViewDlgChoseProduct = finder.castView(view, R.id.imageView_dlg_chose_product, "field 'imageViewDlgChoseProduct'");
    view = finder.findRequiredView(source, R.id.imageButton_dlg_chose_product_close, "field 'imageButtonDlgChoseProductClose' and method 'onViewClicked'");
    target.imageButtonDlgChoseProductClose = finder.castView(view, R.id.imageButton_dlg_chose_product_close, "field 'imageButtonDlgChoseProductClose'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.fl_root, "field 'flRoot'");
    target.flRoot = finder.castView(view, R.id.fl_root, "field 'flRoot'");
    view = finder.findRequiredView(source, R.id.view_line, "field 'viewLine'");
    // No cast is needed here because the field is declared as a plain View.
    target.viewLine = view;
    view = finder.findRequiredView(source, R.id.ll_root, "field 'llRoot'");
    target.llRoot = finder.castView(view, R.id.ll_root, "field 'llRoot'");
  }

  @Override
  public void unbind(T target) {
    // Clears exactly the fields assigned in bind, dropping the fragment's references to its views,
    // so any later use of them throws NullPointerException.
    target.textViewDlgProductDetailPrice = null;
    target.textViewDlgChoseProductTip = null;
    target.tvSize = null;
    target.flowLayoutSize = null;
    target.rvMaterial = null;
    target.rbReduceProducts = null;
    target.tvProductNumber = null;
    target.rbAddProducts = null;
    target.rgProductChoiceNumber = null;
    target.buttonDlgChoseProductConfirm = null;
    target.imageViewDlgChoseProduct = null;
    target.imageButtonDlgChoseProductClose = null;
    target.flRoot = null;
    target.viewLine = null;
    target.llRoot = null;
  }
}
