/*
 * Shows a dialog panel where the user picks a product size, sees the price and material options,
 * and changes the quantity of one Goods item. newInstance stores the Goods in the arguments, and
 * onCreateView reads it back, binds the views and hands it to setGoodsInfo, which fills in the
 * price, cover image, size tags and material list. Size taps and quantity changes are not applied
 * here. They are posted as RefreshGoodsEvent on the default EventBus, while the count is also
 * written into the shared Goods object. Confirm calls the optional OnAttrChoseListener and closes
 * the dialog, and dismiss also clears the size tags and drops the adapter.
 */
package com.gartenix.homebar.ui.productdetail;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.gartenix.homebar.adapter.AttrAdapter;
import com.gartenix.homebar.adapter.MaterialAdapter;
import com.gartenix.homebar.model.Goods;
import com.gartenix.homebar.model.GoodsAttrArrays;
import com.gartenix.homebar.ui.dlg.BaseDlgFrag;
import com.gartenix.homebar.utils.ImageUtil;
import com.gartenix.homebar.widget.FlowLayout;
import com.gartenix.homebar.widget.TagAdapter;
import com.gartenix.homebar.widget.TagFlowLayout;
import com.gartenix.openapi.eventbus.RefreshGoodsEvent;
import com.gartenix.openapi.utils.TextUtil;
import com.jalvenex.homebar.R;

import core.mate.util.DataUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * 选择商品的规格
 */
public class ChooseGoodsStandardFrag extends BaseDlgFrag {

    /**
     * The argument key is derived from the Goods class's canonical name, so newInstance and
     * onCreateView use the same string.
     */
    private static final String KEY_GOODS = Goods.class.getCanonicalName();

    @Bind(R.id.textView_dlg_product_detail_price)
    TextView textViewDlgProductDetailPrice;
    @Bind(R.id.textView_dlg_chose_product_tip)
    TextView textViewDlgChoseProductTip;
    @Bind(R.id.tv_size)
    TextView tvSize;
    @Bind(R.id.flowLayout_size)
    TagFlowLayout flowLayoutSize;
    @Bind(R.id.rv_material)
    RecyclerView rvMaterial;
    @Bind(R.id.rb_reduce_products)
    Button rbReduceProducts;
    @Bind(R.id.tv_product_number)
    TextView tvProductNumber;
    @Bind(R.id.rb_add_products)
    Button rbAddProducts;
    @Bind(R.id.rg_product_choice_number)
    LinearLayout rgProductChoiceNumber;
    @Bind(R.id.button_dlg_chose_product_confirm)
    Button buttonDlgChoseProductConfirm;
    @Bind(R.id.imageView_dlg_chose_product)
    ImageView imageViewDlgChoseProduct;
    @Bind(R.id.imageButton_dlg_chose_product_close)
    ImageButton imageButtonDlgChoseProductClose;
    @Bind(R.id.fl_root)
    FrameLayout flRoot;
    @Bind(R.id.view_line)
    View viewLine;
    @Bind(R.id.ll_root)
    LinearLayout llRoot;
    private AttrAdapter sizeAdapter;

    public static ChooseGoodsStandardFrag newInstance(Goods goods) {
        // The capacity of 2 is only an initial size hint, since a single entry is stored.
        final Bundle args = new Bundle(2);
        args.putSerializable(KEY_GOODS, goods);
        final ChooseGoodsStandardFrag dlgFrag = new ChooseGoodsStandardFrag();
        dlgFrag.setArguments(args);
        return dlgFrag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setPanelStyle();
    }

    Goods goods;
    GoodsAttrArrays attrArrays;
    MaterialAdapter materialAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Goods is read back from the arguments each time the view is built, so the view can
        // always be rebuilt from the fragment's arguments alone.
        goods = (Goods) getArguments().getSerializable(KEY_GOODS);
        final View contentView = inflater.inflate(R.layout.fragment_choose_standard, container, false);
        // Binding must come before setGoodsInfo, which writes to the bound fields.
        ButterKnife.bind(this, contentView);
        setGoodsInfo(goods);
        return contentView;
    }

    /**
     * Requires bound views. Each call replaces the goods field and builds a new size adapter and a
     * new material adapter.
     */
    public void setGoodsInfo(Goods goods) {
        this.goods = goods;
        attrArrays = goods.getNew_goods_attr();
        sizeAdapter = new AttrAdapter();

        flowLayoutSize.setAdapter(sizeAdapter);
        flowLayoutSize.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {

                // Only a size different from the current one posts an event, carrying the tapped
                // size with the current material and colour, so tapping the already selected size
                // does nothing.
                if (!(sizeAdapter.getItem(position)).equals(ChooseGoodsStandardFrag.this.goods.getGood_size())) {
                    EventBus.getDefault().post(new RefreshGoodsEvent(sizeAdapter.getItem(position), ChooseGoodsStandardFrag.this.goods.getMaterial(), ChooseGoodsStandardFrag.this.goods.getGood_color()));
                }
                return false;
            }
        });

        // Registered before the size list is displayed below, so the listener is in place when
        // that data is loaded.
        sizeAdapter.addOnDataChangedListener(new VisibleListener(tvSize, flowLayoutSize));
        rvMaterial.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        rvMaterial.setAdapter(materialAdapter = new MaterialAdapter(getContext(), goods, this));

        // Only the first image is used as the cover, and an empty or null result skips loading.
        String cover = DataUtil.getFirstQuietly(goods.getGoods_img());
        if (!TextUtils.isEmpty(cover)) {
            ImageUtil.loadRoundImage(getContext(), imageViewDlgChoseProduct, cover, R.drawable.image_empty, 5);
        }
        // A missing promote price, or exactly "0.00", counts as no promotion: a null promote price
        // with shop price 99.00 shows ￥99.00, while a promote price of 79.00 shows ￥79.00.
        if (goods.getPromote_price() == null || goods.getPromote_price().equals("0.00"))
            textViewDlgProductDetailPrice.setText("￥" + goods.getShop_price());
        else textViewDlgProductDetailPrice.setText("￥" + goods.getPromote_price());
        // Size, material and stock number are joined with no separator, so size "L", material
        // "Oak" and number 5 give "LOak5".
        textViewDlgChoseProductTip.setText(goods.getGood_size() + goods.getMaterial() + goods.getGoods_number());
        sizeAdapter.display(attrArrays.getSize());
        // display comes first so that the tags to select from are already loaded.
        sizeAdapter.selectAttr(this.goods.getGood_size());
        if (goods.getMaterial_arr() != null && goods.getMaterial_arr().size() > 0) {
            //设置组合材质价格
            if (!TextUtil.isEmpty(goods.getPart_1())) {
                if (goods.getMaterial_arr() != null && goods.getMaterial_arr().size() > 0)
                    goods.getMaterial_arr().get(0).setPart(goods.getPart_1());
                if (goods.getMaterial_arr() != null && goods.getMaterial_arr().size() > 1)
                    goods.getMaterial_arr().get(1).setPart(goods.getPart_2());
            }

            materialAdapter.resetItem(goods.getMaterial_arr());
            // The divider is shown only when there are materials to list.
            viewLine.setVisibility(View.VISIBLE);
        } else viewLine.setVisibility(View.GONE);
        // A count of zero or less leaves the number view's existing text in place.
        if (goods.getCount() > 0)
            tvProductNumber.setText("" + goods.getCount());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls every bound field, so nothing that touches the views may run after this.
        ButterKnife.unbind(this);
    }

    @OnClick({R.id.rb_reduce_products, R.id.rb_add_products, R.id.button_dlg_chose_product_confirm, R.id.imageButton_dlg_chose_product_close})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rb_reduce_products:
                // Quantity never drops below 1. At count 1 a tap does nothing and posts no event;
                // at count 3 it becomes 2, which is shown, stored in goods and posted.
                int count = goods.getCount();
                if (count > 1) {
                    count--;
                    tvProductNumber.setText("" + count);
                    goods.setCount(count);
                    EventBus.getDefault().post(new RefreshGoodsEvent(count));
                }
                break;
            case R.id.rb_add_products:
                // Each tap adds one, with no upper limit applied in this method. The display,
                // goods and event are updated the same way as when reducing.
                count = goods.getCount();
                count++;
                tvProductNumber.setText("" + count);
                goods.setCount(count);
                EventBus.getDefault().post(new RefreshGoodsEvent(count));
                break;
            case R.id.button_dlg_chose_product_confirm:
                // The listener is optional; without one, confirm only closes the dialog.
                if (listener != null)
                    listener.onChoice();
                dismiss();
                break;
            case R.id.imageButton_dlg_chose_product_close:
                dismiss();
                break;
        }
    }

    /**
     * 标签页是否显示
     */
    private class VisibleListener implements TagAdapter.OnDataChangedListener {

        private View tipView;
        private TagFlowLayout layout;

        public VisibleListener(View tipView, TagFlowLayout layout) {
            this.tipView = tipView;
            this.layout = layout;
        }

        @Override
        public void onChanged() {
            // An empty adapter hides both the label and the tag layout, and any data shows both,
            // so a Goods without sizes shows no empty size section.
            int i = layout.getAdapter().isEmpty() ? View.GONE : View.VISIBLE;
            tipView.setVisibility(i);
            layout.setVisibility(i);
        }
    }

    /**
     * Lets the code that opens the dialog learn that the user confirmed; the callback runs before
     * the dialog is dismissed.
     */
    public interface OnAttrChoseListener {
        /**
         * 选择完成之后回调
         */
        void onChoice();
    }

    private OnAttrChoseListener listener;

    /**
     * Returns this so the call can be chained after newInstance.
     */
    public ChooseGoodsStandardFrag setListener(OnAttrChoseListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Clears the tag views and drops the adapter. setGoodsInfo creates a fresh adapter the
        // next time the view is built.
        flowLayoutSize.removeAllViews();
        sizeAdapter = null;
    }

    public void setShow(boolean isShow) {
        // Hides or shows the whole flRoot container, and is only valid while the views are bound.
        if (isShow) {
            flRoot.setVisibility(View.VISIBLE);
        } else {
            flRoot.setVisibility(View.GONE);
        }
    }
}
