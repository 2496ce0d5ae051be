/*
 * Shows a side panel where the user picks color, size, material and quantity for one Goods, and
 * keeps a matching variant (NewGoods) loaded from the server. initView fills three tag groups from
 * the goods' attribute lists, preselects the goods' own values and calls refreshTip. refreshTip
 * runs again on every tag selection and every quantity change. It asks the server for the variant
 * only when the attribute combination changes or no variant is loaded yet. A response that still
 * matches the current combination updates the image, the price and the native bridge, and resets
 * the quantity to 1. Confirming checks that each visible group has a selection and a positive
 * quantity, then hands the variant and count to OnAttrChoseListener.
 */
package com.brirara.tbhomebarnative;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartenix.homebar.adapter.AttrAdapter;
import com.gartenix.homebar.app.HomebarApplication;
import com.gartenix.homebar.model.Goods;
import com.gartenix.homebar.model.GoodsAttrArrays;
import com.gartenix.homebar.model.NewGoods;
import com.gartenix.homebar.packet.NewGoodsResp;
import com.gartenix.homebar.ui.base.BaseFrag;
import com.gartenix.homebar.utils.LoadImageTools;
import com.gartenix.homebar.widget.TagAdapter;
import com.gartenix.homebar.widget.TagFlowLayout;
import com.gartenix.openapi.json.JSON;
import com.gartenix.openapi.net.AIIResponseCallback;
import com.gartenix.openapi.utils.ToastUtil;
import com.jalvenex.homebar.R;

import core.mate.util.DataUtil;
import core.mate.util.ViewUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.xutils.common.Callback;

public class ChoseProductPanelFrag extends BaseFrag
        implements View.OnClickListener {
    /**
     * The Bundle key is the Goods class's canonical name; newInstance writes it and initView reads
     * it back.
     */
    private static final String KEY_GOODS = Goods.class.getCanonicalName();

    public static ChoseProductPanelFrag newInstance(Goods item) {
        Bundle b = new Bundle(2);
        b.putSerializable(KEY_GOODS, item);

        ChoseProductPanelFrag dlgFrag = new ChoseProductPanelFrag();
        dlgFrag.setArguments(b);
        return dlgFrag;
    }

    private TextView tipTxtView, priceTxtView;
    private ImageView coverImgView;
    private TextView numTxtView;

    private AttrAdapter colorAdapter, sizeAdapter, materialAdapter;
    private TagFlowLayout colorLayout, sizeLayout, materialLayout;
    /**
     * Variant the server returned for the current selection; null until the first successful
     * response. The add button and performConfirm both wait for it.
     */
    private NewGoods newGoods;
    private Goods goods;

    private View colorTipView, sizeTipView, materialTipView;

    private OnAttrChoseListener listener;
    private LoadImageTools imageTools=new LoadImageTools(R.drawable.image_empty);

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.frag_choseproduct, container, false);

        // Requires the arguments built by newInstance; initView reads goods without a null check.
        goods = (Goods) getArguments().getSerializable(KEY_GOODS);
        coverImgView = (ImageView) rootView.findViewById(R.id.imageView_dlg_chose_product);
        // Only the first image is used, and loading is skipped when there is none, leaving the
        // empty placeholder.
        String img=DataUtil.getFirstQuietly(goods.getGoods_img());
        if(!TextUtils.isEmpty(img)){
            imageTools.setLoadImage(img,coverImgView);
        }
        tipTxtView = (TextView) rootView.findViewById(R.id.textView_dlg_chose_product_tip);
        numTxtView = (TextView) rootView.findViewById(R.id.tv_product_number);
        priceTxtView = (TextView) rootView.findViewById(R.id.textView_dlg_product_detail_price);
        // Shows the base goods price until a variant response replaces it.
        priceTxtView.setText("￥" + goods.getShop_price());

        rootView.findViewById(R.id.imageButton_dlg_chose_product_close).setOnClickListener(this);
        rootView.findViewById(R.id.button_dlg_chose_product_confirm).setOnClickListener(this);
        rootView.findViewById(R.id.rb_reduce_products).setOnClickListener(this);
        rootView.findViewById(R.id.rb_add_products).setOnClickListener(this);

        GoodsAttrArrays attrArrays = goods.getNew_goods_attr();
        // filter removes blank entries from these same lists in place, so a group whose values are
        // all blank ends up empty.
        List<String> colors = filter(attrArrays.getColor());
        List<String> sizes = filter(attrArrays.getSize());
        List<String> materials = filter(attrArrays.getMaterial());

        colorTipView = rootView.findViewById(R.id.textView_dlg_chose_product_colorTip);
        colorLayout = (TagFlowLayout) rootView.findViewById(R.id.gd_product_choice_color);
        colorLayout.setAdapter(colorAdapter = new AttrAdapter());
        // Hides the group and its title when the adapter is empty. performConfirm relies on this:
        // a hidden group is not required.
        VisibleListener colorListener = new VisibleListener(colorTipView, colorLayout);
        colorAdapter.addOnDataChangedListener(colorListener);
        colorLayout.setOnSelectListener(selectListener);
        colorAdapter.display(colors);
        // Preselects the goods' current value, so the first request in refreshTip already carries
        // it.
        colorAdapter.selectAttr(goods.getGood_color());

        sizeTipView = rootView.findViewById(R.id.textView_dlg_chose_product_sizeTip);
        sizeLayout = (TagFlowLayout) rootView.findViewById(R.id.gd_product_choice_size);
        sizeLayout.setAdapter(sizeAdapter = new AttrAdapter());
        VisibleListener sizeListener = new VisibleListener(sizeTipView, sizeLayout);
        sizeAdapter.addOnDataChangedListener(sizeListener);
        sizeLayout.setOnSelectListener(selectListener);
        sizeAdapter.display(sizes);
        sizeAdapter.selectAttr(goods.getGood_size());

        materialTipView = rootView.findViewById(R.id.textView_dlg_chose_product_materialTip);
        materialLayout = (TagFlowLayout) rootView.findViewById(R.id.gd_product_choice_material);
        materialLayout.setAdapter(materialAdapter = new AttrAdapter());
        VisibleListener materialListener = new VisibleListener(materialTipView, materialLayout);
        materialAdapter.addOnDataChangedListener(materialListener);
        materialLayout.setOnSelectListener(selectListener);
        materialAdapter.display(materials);
        materialAdapter.selectAttr(goods.getMaterial());

        // The panel takes the same fixed width as GoodsPanelFrag and is pinned to the end edge at
        // full height.
        ViewUtil.setWidth(rootView, GoodsPanelFrag.PANEL_WIDTH);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                GoodsPanelFrag.PANEL_WIDTH, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.END);
        rootView.setLayoutParams(params);

        // newGoods is still null here, so this call always sends the first variant request.
        refreshTip();

        return rootView;
    }

    /**
     * Removes null or empty strings from the given list and returns that same list; a null or
     * empty list is returned unchanged.
     */
    private List<String> filter(List<String> old) {
        if (!DataUtil.isEmpty(old)) {
            for (Iterator<String> it = old.iterator(); it.hasNext(); ) {
                String a = it.next();
                if (TextUtils.isEmpty(a)) {
                    it.remove();
                }
            }
        }
        return old;
    }

    /**
     * Ties a group's visibility to whether its adapter holds any items: empty gives GONE for both
     * the title and the layout, otherwise VISIBLE.
     */
    private class VisibleListener implements TagAdapter.OnDataChangedListener {
        private View tipView;
        private TagFlowLayout layout;


        @Override
        public void onChanged() {
            boolean isEmpty = layout.getAdapter().isEmpty();
            int visibility = isEmpty ? View.GONE : View.VISIBLE;
            tipView.setVisibility(visibility);
            layout.setVisibility(visibility);
        }


        public VisibleListener(View v1, TagFlowLayout v2) {
            tipView = v1;
            layout = v2;
        }
    }

    /**
     * Shared by all three groups. Any selection change goes through refreshTip, which sends a
     * request only when the combination string differs.
     */
    private TagFlowLayout.OnSelectListener selectListener = new TagFlowLayout.OnSelectListener() {

        @Override
        public void onSelected(Set<Integer> selectPosSet) {
            refreshTip();
        }
    };

    @Override
    public void onClick(View view) {
        int vId = view.getId();

        if (vId == R.id.imageButton_dlg_chose_product_close) {
            detach();
        } else if (vId == R.id.button_dlg_chose_product_confirm) {
            performConfirm(true, true);
        } else if (vId == R.id.rb_reduce_products) {
            try {
                int productNumber = Integer.parseInt(numTxtView.getText().toString());
                // Decreases the quantity but never below 1: 5 becomes 4, and 1 stays 1.
                if (productNumber >= 2) {
                    productNumber -= 1;
                } else {
                    productNumber = 1;
                }
                numTxtView.setText(String.valueOf(productNumber));
                refreshTip();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (vId == R.id.rb_add_products) {
            try {
                int number = Integer.parseInt(numTxtView.getText().toString());
                // Does nothing until a variant is loaded, and caps the quantity at its stock. For
                // example, with stock 3 and 3 shown, 3+1 > 3, so a toast appears instead.
                if (newGoods != null) {
                    if (number + 1 <= newGoods.getGoods_number()) {
                        number += 1;
                        numTxtView.setText(String.valueOf(number));
                        refreshTip();
                    } else {
                        ToastUtil.show(getContext(), "已到达该商品库存上限");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * tip controls whether validation toasts appear. dismiss is passed on as the listener's forBuy
     * flag and also decides whether the panel closes.
     */
    private void performConfirm(boolean tip, boolean dismiss) {
        // With no variant loaded yet, confirming only starts the request.
        if (newGoods == null) {
            refreshTip();
        } else {
            String color = getSelectedAttr(colorLayout);
            String size = getSelectedAttr(sizeLayout);
            String material = getSelectedAttr(materialLayout);
            // Groups are checked in order color, size, material, and only the first missing one is
            // reported.
            if (color == null && colorLayout.getVisibility() == View.VISIBLE) {
                if (tip) {
                    ToastUtil.show(getContext(), "请先选择商品颜色");
                }
            } else if (size == null && sizeLayout.getVisibility() == View.VISIBLE) {
                if (tip) {
                    ToastUtil.show(getContext(), "请先选择商品尺寸");
                }
            } else if (material == null && materialLayout.getVisibility() == View.VISIBLE) {
                if (tip) {
                    ToastUtil.show(getContext(), "请先选择商品材质");
                }
            } else {
                int num = 0;
                try {
                    num = Integer.parseInt(numTxtView.getText().toString());
                    // Zero or negative counts go to the same error path as text that won't parse.
                    if (num <= 0) throw new Exception();
                } catch (Exception e) {
                    e.printStackTrace();
                    if (tip) {
                        ToastUtil.show(getContext(), "商品数量不合法");
                    }
                    return;
                }

                if (listener != null) {
                    listener.onChoice(newGoods, num, dismiss);
                }
                if (dismiss) {
                    detach();
                }
            }
        }
    }


    /**
     * Returns the item at the selected position, or null when nothing is selected.
     */
    private String getSelectedAttr(TagFlowLayout layout) {
        Set<Integer> selectedPosSet = layout.getSelectedList();
        if (selectedPosSet != null && !selectedPosSet.isEmpty()) {
            int index = -1;
            if (selectedPosSet.iterator().hasNext()) {
                // Takes the first position in the set's iteration order; with single selection
                // that is the only one.
                index = selectedPosSet.iterator().next();
            }
            if (index >= 0) {
                AttrAdapter adapter = (AttrAdapter) layout.getAdapter();
                return adapter.getItem(index);
            }
        }
        return null;
    }

    /**
     * 刷新提示文字，所选属性变化或尚无商品时重新请求对应的商品
     */
    private void refreshTip() {
        if (cancelable != null) {
            cancelable.cancel();
            cancelable = null;
        }

        String color = getSelectedAttr(colorLayout);
        String size = getSelectedAttr(sizeLayout);
        String material = getSelectedAttr(materialLayout);
        // Built from the three selections; it serves as the text shown and as the key that decides
        // whether a new request is needed.
        final String attrStr = Goods.toGoodsString(color, size, material, null);

        // For example, after choosing a new size the string differs, so a request goes out.
        // Pressing + changes only the count, so with a variant loaded no request is made.
        boolean needRequest = !TextUtils.equals(attrStr, attrString) || newGoods == null;
        // Stored before the response arrives, so onSuccess can tell whether the selection changed
        // while the request was pending.
        attrString = attrStr;
        if (needRequest) {
            Map<String, String> map = new HashMap<>();
            map.put("act", "get_new_goods");
            map.put("goods_id", String.valueOf(goods.getGoods_id()));
            if (color != null) {
                map.put("color", color);
            }
            if (size != null) {
                map.put("size", size);
            }
            if (material != null) {
                map.put("material", material);
            }

            HomebarApplication.aiiRequest.get(map, new AIIResponseCallback<String>() {
                @Override
                public void onSuccess(String result, int requestId) {
                    super.onSuccess(result, requestId);
                    // A response for an older combination is dropped, so a slow reply cannot
                    // overwrite a newer selection.
                    if (!TextUtils.equals(attrStr, attrString)) {
                        return;
                    }
                    try {
                        NewGoodsResp resp = JSON.parseObject(result, NewGoodsResp.class);
                        if (resp.getError() == 0) {
                            newGoods = resp.getResult();
                            // Reports the chosen variant's id to the native side.
                            TbHomeBarNativeBridge.GetInstance().A2U_OnChangeSelectSubGoods(newGoods.getGoods_id());
                            String img = DataUtil.getFirstQuietly(newGoods.getImg());

                            imageTools.setLoadImage(img,coverImgView);

                            // The promotional price wins unless it is null or the literal "0.00".
                            if(newGoods.getPromote_price() != null && !newGoods.getPromote_price().equals("0.00")){
                                priceTxtView.setText("￥" + newGoods.getPromote_price());
                            }else{
                                priceTxtView.setText("￥" + newGoods.getShop_price());
                            }
                            // Each new variant starts again at a quantity of 1.
                            numTxtView.setText("1");
                            // Without toasts or closing, this passes the variant to the listener
                            // at once if every visible group is selected.
                            performConfirm(false, false);
                            // The combination is unchanged and newGoods is now set, so this only
                            // rewrites the tip text with x1 and sends no request.
                            refreshTip();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Throwable throwable, boolean b, int requestId) {
                    super.onError(throwable, b, requestId);
                }
            }, 0);
        }

        // Written right away, before any response arrives, so the tip follows the selection and
        // the count immediately.
        tipTxtView.setText(attrString + " x" + numTxtView.getText());
    }

    /**
     * Returns this so it can be chained after newInstance.
     */
    public ChoseProductPanelFrag setListener(OnAttrChoseListener l) {
        listener = l;
        return this;
    }

    private Callback.Cancelable cancelable;
    /**
     * Combination string of the latest selection; it starts as null, so the first comparison in
     * refreshTip differs.
     */
    private String attrString;

    /**
     * Called by performConfirm from the confirm button with forBuy true, and after each loaded
     * variant with forBuy false.
     */
    public interface OnAttrChoseListener {
        /**
         * @param newGoods 选择的商品
         * @param num      选择的数量
         * @param forBuy   是否置入购物车
         */
        void onChoice(NewGoods newGoods, int num, boolean forBuy);
    }

}
