/*
 * Lets the user pick colour, size and material for a goods item, plus a quantity, and reports the
 * chosen variant to an OnAttrChoseListener. The goods passed to newInstance supplies the cover,
 * price, starting count, attribute lists and preselected values. Each selection change calls
 * refreshTip, which asks the server for the matching variant and stores it in newGoods. The
 * quantity buttons and confirm work from newGoods and the count text. Confirm only goes through
 * once a variant has loaded and every visible attribute row has a selection. Dismissing clears the
 * listener, so later responses report nothing.
 */
package com.gartenix.homebar.ui.productdetail;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartenix.homebar.adapter.AttrAdapter;
import com.gartenix.homebar.app.HomebarApplication;
import com.gartenix.homebar.model.Goods;
import com.gartenix.homebar.model.GoodsAttrArrays;
import com.gartenix.homebar.model.NewGoods;
import com.gartenix.homebar.packet.NewGoodsResp;
import com.gartenix.homebar.ui.ShowImgsActivity;
import com.gartenix.homebar.ui.dlg.BaseDlgFrag;
import com.gartenix.homebar.utils.ImageUtil;
import com.gartenix.homebar.utils.LoadImageTools;
import com.gartenix.homebar.widget.TagAdapter;
import com.gartenix.homebar.widget.TagFlowLayout;
import com.gartenix.openapi.json.JSON;
import com.gartenix.openapi.net.AIIResponseCallback;
import com.gartenix.openapi.utils.ToastUtil;
import com.jalvenex.homebar.R;

import core.mate.util.DataUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.xutils.common.Callback;

public class ChoseProductDlgFrag extends BaseDlgFrag implements View.OnClickListener {
    /**
     * 商品信息
     */
    private static final String KEY_GOODS = Goods.class.getCanonicalName();
    private TextView tipTxtView;
    private View colorTipView;
    private TagFlowLayout colorLayout;
    private View sizeTipView;
    private TagFlowLayout sizeLayout;
    private View materialTipView;
    private TagFlowLayout materialLayout;
    private AttrAdapter colorAdapter;
    private AttrAdapter sizeAdapter;
    private AttrAdapter materialAdapter;
    /**
     * Shared by all three tag layouts, so a selection change in any row re-requests the variant
     * with a user-driven refresh.
     */
    private TagFlowLayout.OnSelectListener selectListener = new TagFlowLayout.OnSelectListener() {
        @Override
        public void onSelected(Set<Integer> selectPosSet) {
            refreshTip(true);
        }
    };
    private TextView numTxtView;//商品数量
    private TextView priceTxtView;
    private ImageView coverImgView;
    /**
     * Goods read from the arguments in onCreateView; it supplies the defaults and the goods_id for
     * every variant request.
     */
    private Goods goods;
    private LoadImageTools imageTools = new LoadImageTools(R.drawable.image_empty);
    /**
     * Variant from the last accepted get_new_goods response. It stays null until one arrives, and
     * both add-quantity and confirm wait on it.
     */
    private NewGoods newGoods;
    /**
     * Attribute string of the latest requested selection. It is set before the request is sent, so
     * responses for older selections can be told apart.
     */
    private String attrString;
    private Callback.Cancelable canceable;
    private OnAttrChoseListener listener;

    /**
     * Builds the dialog with the goods as a serializable argument; chain setListener on the result
     * to receive choices.
     */
    public static ChoseProductDlgFrag newInstance(Goods goods) {
        Bundle args = new Bundle(2);
        args.putSerializable(KEY_GOODS, goods);
        ChoseProductDlgFrag dlgFrag = new ChoseProductDlgFrag();
        dlgFrag.setArguments(args);
        return dlgFrag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setPanelStyle();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dlg_chose_product, container, false);

        // The arguments must hold the goods from newInstance; a fragment created any other way has
        // no arguments and fails here.
        goods = (Goods) getArguments().getSerializable(KEY_GOODS);

        coverImgView = (ImageView) view.findViewById(R.id.imageView_dlg_chose_product);
        // Only the first image is used. When there is none, the cover keeps the layout's default
        // and gets no click handler.
        String cover = DataUtil.getFirstQuietly(goods.getGoods_img());
        if (!TextUtils.isEmpty(cover)) {
            ImageUtil.loadRoundImage(getContext(), coverImgView, cover, R.drawable.image_empty, 5);
            coverImgView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String cover = DataUtil.getFirstQuietly(goods.getGoods_img());
                    if (!TextUtils.isEmpty(cover)) {
                        ShowImgsActivity.start(getContext(), new String[]{cover});
                    }
                }
            });
        }

        tipTxtView = (TextView) view.findViewById(R.id.textView_dlg_chose_product_tip);

        //商品数量
        numTxtView = (TextView) view.findViewById(R.id.tv_product_number);

        priceTxtView = (TextView) view.findViewById(R.id.textView_dlg_product_detail_price);

        // The promotional price wins unless it is missing or exactly "0.00"; for example, promote
        // "0.00" with shop "99.00" shows ￥99.00. The same rule is applied to each loaded variant.
        if(goods.getPromote_price() != null && !goods.getPromote_price().equals("0.00")){
            priceTxtView.setText("￥" + goods.getPromote_price());
        }else{
            priceTxtView.setText("￥" + goods.getShop_price());
        }

        view.findViewById(R.id.imageButton_dlg_chose_product_close).setOnClickListener(this);
        view.findViewById(R.id.button_dlg_chose_product_confirm).setOnClickListener(this);

        //-   +
        view.findViewById(R.id.rb_reduce_products).setOnClickListener(this);
        view.findViewById(R.id.rb_add_products).setOnClickListener(this);



        // Blank entries are dropped from each list, so an attribute whose values are all blank
        // gets an empty adapter and its row is hidden.
        GoodsAttrArrays attrArrays = goods.getNew_goods_attr();
        List<String> colorList = filter(attrArrays.getColor());
        List<String> sizeList = filter(attrArrays.getSize());
        List<String> materialList = filter(attrArrays.getMaterial());

        colorTipView = view.findViewById(R.id.textView_dlg_chose_product_colorTip);
        colorLayout = (TagFlowLayout) view.findViewById(R.id.gd_product_choice_color);
        colorLayout.setAdapter(colorAdapter = new AttrAdapter());
        // Registered before display so that a data-change notification from display already
        // reaches it and sets the row's visibility.
        VisibleListener colorListener = new VisibleListener(colorTipView, colorLayout);
        colorAdapter.addOnDataChangedListener(colorListener);
        colorLayout.setOnSelectListener(selectListener);
        colorAdapter.display(colorList);
        // Preselects the colour the goods already carries, so the first variant request can
        // include it.
        colorAdapter.selectAttr(goods.getGood_color());



        sizeTipView = view.findViewById(R.id.textView_dlg_chose_product_sizeTip);
        sizeLayout = (TagFlowLayout) view.findViewById(R.id.gd_product_choice_size);
        sizeLayout.setAdapter(sizeAdapter = new AttrAdapter());
        VisibleListener sizeListener = new VisibleListener(sizeTipView, sizeLayout);
        sizeAdapter.addOnDataChangedListener(sizeListener);
        sizeLayout.setOnSelectListener(selectListener);
        sizeAdapter.display(sizeList);
        sizeAdapter.selectAttr(goods.getGood_size());


        // The starting count comes from the goods; the initial refreshTip(false) keeps it instead
        // of resetting to 1.
        numTxtView.setText("" + goods.getCount());


        materialTipView = view.findViewById(R.id.textView_dlg_chose_product_materialTip);
        materialLayout = (TagFlowLayout) view.findViewById(R.id.gd_product_choice_material);
        materialLayout.setAdapter(materialAdapter = new AttrAdapter());
        VisibleListener materialListener = new VisibleListener(materialTipView, materialLayout);
        materialAdapter.addOnDataChangedListener(materialListener);

        materialLayout.setOnSelectListener(selectListener);
        materialAdapter.display(materialList);
        materialAdapter.selectAttr(goods.getMaterial());


        // Runs after all three layouts exist because it reads every selection. Passing false keeps
        // the starting count and skips notifying the listener.
        refreshTip(false);
        return view;
    }

    /**
     * Removes null or empty strings from the list in place and returns the same list; for example,
     * ["Red", "", "Blue"] becomes ["Red", "Blue"].
     */
    private List<String> filter(List<String> attrs) {
        if (!DataUtil.isEmpty(attrs)) {
            Iterator<String> iterator = attrs.iterator();
            while (iterator.hasNext()) {
                if (TextUtils.isEmpty(iterator.next())) {
                    iterator.remove();
                }
            }
        }
        return attrs;
    }

    @Override
    protected void onPrepareDialogWindow(Bundle savedInstanceState, Dialog dlg, Window dlgWin) {
        super.onPrepareDialogWindow(savedInstanceState, dlg, dlgWin);

        // A transparent window background means only the inflated layout is drawn, with no default
        // dialog background behind it.
        dlgWin.setBackgroundDrawableResource(android.R.color.transparent);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.imageButton_dlg_chose_product_close) {
            dismiss();
        } else if (id == R.id.button_dlg_chose_product_confirm) {
            performConfirm(true);
        } else if (id == R.id.rb_reduce_products) {
            // Decrements but never goes below 1: 3 becomes 2, while 1 or 0 becomes 1. The listener
            // is told even before a variant has loaded, and an unparsable count is only logged.
            try {
                int newCount = Integer.parseInt(numTxtView.getText().toString());
                if(newCount >=2){
                    --newCount;
                }else{
                    newCount =1;
                }
                numTxtView.setText(String.valueOf(newCount));
                if (listener != null) {
                    listener.onChoice(newGoods, newCount, false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (id == R.id.rb_add_products) {
            // Increments only once a variant has loaded; before that the tap changes nothing.
            try {
                int newCount = Integer.parseInt(numTxtView.getText().toString());
                if (newGoods != null) {
                    newCount += 1;
                    numTxtView.setText(String.valueOf(newCount));
                    if (listener != null) {
                        listener.onChoice(newGoods, newCount, false);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * With no variant loaded yet, it re-requests instead of confirming. Otherwise, each
     * still-visible row must have a selection, checked as colour, size, then material, and the
     * count must parse to a positive number. The first failure shows a toast when needTip is true
     * and keeps the dialog open. On success the listener gets isConfirm true and the dialog
     * closes.
     */
    private void performConfirm(boolean needTip) {
        if (newGoods == null) {
            refreshTip(true);
        } else {
            String colorAttr = getSelectedAttr(colorLayout);
            String sizeAttr = getSelectedAttr(sizeLayout);
            String materialAttr = getSelectedAttr(materialLayout);
            if (colorAttr == null && colorLayout.getVisibility() == View.VISIBLE) {
                if (needTip) {
                    ToastUtil.show(getContext(), "请先选择商品颜色");
                }
            } else if (sizeAttr == null && sizeLayout.getVisibility() == View.VISIBLE) {
                if (needTip) {
                    ToastUtil.show(getContext(), "请先选择商品尺寸");
                }
            } else if (materialAttr == null && materialLayout.getVisibility() == View.VISIBLE) {
                if (needTip) {
                    ToastUtil.show(getContext(), "请先选择商品材质");
                }
            } else {
                int count;
                try {
                    count = Integer.parseInt(numTxtView.getText().toString());
                    if (count <= 0) {
                        throw new Exception();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (needTip) {
                        ToastUtil.show(getContext(), "商品数量不合法");
                    }
                    return;
                }

                if (listener != null) {
                    listener.onChoice(newGoods, count, true);
                }

                dismiss();
            }
        }
    }

    /**
     * Returns the label at the first position in the layout's selected set, or null when nothing
     * is selected; the layout's adapter must be an AttrAdapter.
     */
    private String getSelectedAttr(TagFlowLayout flowLayout) {
        Set<Integer> set = flowLayout.getSelectedList();
        if (set != null && !set.isEmpty()) {
            int selectPosition = -1;
            Iterator<Integer> iterator = set.iterator();
            if (iterator.hasNext()) {
                selectPosition = iterator.next();
            }
            if (selectPosition >= 0) {
                AttrAdapter adapter = (AttrAdapter) flowLayout.getAdapter();
                return adapter.getItem(selectPosition);
            }
        }
        return null;
    }

    /**
     * Requests the variant matching the current selection. A repeat call with the same selection
     * is skipped once a variant has loaded, and that skip also ends the self-call made after each
     * successful response.
     */
    private void refreshTip(boolean isDetailRefresh) {
        if (canceable != null) {
            canceable.cancel();
            canceable = null;
        }
        String color = getSelectedAttr(colorLayout);
        String size = getSelectedAttr(sizeLayout);
        String material = getSelectedAttr(materialLayout);
        String newAttrStr = Goods.toGoodsString(color, size, material, null);
        if (TextUtils.equals(newAttrStr, attrString) && newGoods != null) {
            return;
        }
        attrString = newAttrStr;

        // Only selected attributes are sent; an attribute with nothing picked is left out of the
        // query rather than sent empty.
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
            public void onSuccess(String content, int index) {
                super.onSuccess(content, index);
                // A response for a selection that is no longer current is ignored.
                if (!TextUtils.equals(newAttrStr, attrString)) {
                    return;
                }
                try {
                    NewGoodsResp resp = JSON.parseObject(content, NewGoodsResp.class);
                    if (resp.getError() == 0) {
                        newGoods = resp.getResult();
                        String img = DataUtil.getFirstQuietly(newGoods.getImg());
                        ImageUtil.loadRoundImage(getContext(), coverImgView, img, R.drawable.image_empty, 5);

                        if(newGoods.getPromote_price() != null && !newGoods.getPromote_price().equals("0.00")){
                            priceTxtView.setText("￥" + newGoods.getPromote_price());
                        }else{
                            priceTxtView.setText("￥" + newGoods.getShop_price());
                        }

                        // A user-driven refresh resets the quantity to 1 and notifies the
                        // listener. The initial load keeps the goods' own count and stays silent.
                        if(isDetailRefresh){
                            numTxtView.setText("1");
                        }

                        // The tip shows the attribute string and the current count, for example
                        // the attribute string followed by " x1".
                        tipTxtView.setText(attrString + " x" + numTxtView.getText());
                        int count = Integer.parseInt(numTxtView.getText().toString());
                        if(listener != null && isDetailRefresh){
                            listener.onChoice(newGoods, count, false);
                        }
                        // Calls back in with the same selection. Because newGoods is now set and
                        // attrString matches, it returns at once unless the selection changed in
                        // the meantime.
                        refreshTip(true);
                    } else if (resp.getError() == 2004) {
                        ToastUtil.show("商品不存在");
                        dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean isOnCallback, int index) {
                super.onError(throwable, isOnCallback, index);
            }
        }, 0);
    }

    /**
     * Returns this so it can be chained after newInstance.
     */
    public ChoseProductDlgFrag setListener(OnAttrChoseListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void dismiss() {
        super.dismiss();

        // With the listener cleared, a response arriving after closing reports nothing.
        listener = null;
    }

    /**
     * Hides a row's label together with its tags whenever its adapter is empty, which also exempts
     * that attribute from the confirm checks.
     */
    private class VisibleListener implements TagAdapter.OnDataChangedListener {
        private View tipView;
        private TagFlowLayout layout;

        @Override
        public void onChanged() {
            int visibility = layout.getAdapter().isEmpty() ? View.GONE : View.VISIBLE;
            tipView.setVisibility(visibility);
            layout.setVisibility(visibility);
        }

        public VisibleListener(View tipView, TagFlowLayout layout) {
            this.tipView = tipView;
            this.layout = layout;
        }
    }

    /**
     * isConfirm is true only from the confirm button; count changes and reloaded variants report
     * false.
     */
    public interface OnAttrChoseListener {
        void onChoice(NewGoods newGoods, int count, boolean isConfirm);
    }
}
