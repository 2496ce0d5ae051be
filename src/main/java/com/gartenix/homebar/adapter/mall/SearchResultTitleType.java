/*
 * Renders a search result heading row whose optional filter bar holds three checkboxes, each
 * opening a drop-down dialog for style, price or sort order. A click first reports the row
 * position to the SortPopListener, then shows the matching dialog. The price and sort dialogs are
 * built on their first click, while the style dialog is built only after a network request returns
 * its style list. Every dialog reports choices to the shared SortListener, which rewrites the
 * checkbox label and passes an index or a GoodsStyle on to the SortCheckedListener.
 * CheckBoxDlgListener keeps each checkbox checked while its dialog is showing.
 */
package com.gartenix.homebar.adapter.mall;

import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gartenix.homebar.app.HomebarApplication;
import com.gartenix.homebar.model.GoodsStyle;
import com.gartenix.homebar.packet.GoodsStyleResponse;
import com.gartenix.homebar.ui.product.ProductPriceDlgFrag;
import com.gartenix.homebar.ui.product.ProductSortDlgFrag;
import com.gartenix.homebar.ui.product.ProductStyleDlgFrag;
import com.gartenix.homebar.utils.ConfigHelper;
import com.gartenix.openapi.json.JSON;
import com.gartenix.openapi.net.AIIResponseCallback;
import com.gartenix.openapi.utils.AiiUtil;
import com.jalvenex.homebar.R;

import core.mate.adapter.SimpleRecyclerType;
import core.mate.adapter.SimpleRecyclerViewHolder;
import core.mate.app.CoreDlgFrag;

import java.util.HashMap;

public class SearchResultTitleType extends SimpleRecyclerType<SearchResultTitleType.GoodsTitle> {

    /**
     * These view fields are reassigned on every bind, so they refer to the views of the row bound
     * most recently; the label updates in SortListener and resetTab write into those views.
     */
    TextView tvTitle;
    CheckBox checkStyle, checkPrice, checkSort;
    LinearLayout llCheckBox;
    /**
     * Host passed to every dialog's show call; setActivity has to be called before any filter
     * checkbox is clicked.
     */
    private FragmentActivity activity;
    /**
     * Dialogs are cached once created and reused on later clicks, so the checkbox wrapped in each
     * dialog's CheckBoxDlgListener is the one current when that dialog was first built.
     */
    private ProductStyleDlgFrag styleDlgFrag;
    private ProductPriceDlgFrag priceDlgFrag;
    private ProductSortDlgFrag sortDlgFrag;
    private SortPopListener sortPopListener;

    public SearchResultTitleType() {
        super(R.layout.view_search_result_goods_title);
    }

    /**
     * One listener instance is shared by all three dialogs.
     */
    private SortListener sortListener = new SortListener();
    private SortCheckedListener sortCheckedListener;

    @Override
    public void bindViewData(SimpleRecyclerViewHolder holder, final int position, GoodsTitle data) {
        tvTitle = (TextView) holder.getViewById(R.id.tvTitle);
        checkStyle = (CheckBox) holder.getViewById(R.id.checkStyle);
        checkPrice = (CheckBox) holder.getViewById(R.id.checkPrice);
        checkSort = (CheckBox) holder.getViewById(R.id.checkSort);
        llCheckBox = (LinearLayout) holder.getViewById(R.id.llCheckBox);
        // The filter row is shown only when the data asks for it; the title is set either way.
        llCheckBox.setVisibility(data.isShowPick() ? View.VISIBLE : View.GONE);
        tvTitle.setText(data.getTitle());

        // Each of the three click handlers reports the bound position before opening its dialog,
        // so the SortPopListener always runs before the dialog shows.
        checkStyle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sortPopListener != null) {
                    sortPopListener.onPop(position);
                }
                showStyleDlg();
            }
        });
        checkPrice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sortPopListener != null) {
                    sortPopListener.onPop(position);
                }
                showPriceDlg();
            }
        });
        checkSort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sortPopListener != null) {
                    sortPopListener.onPop(position);
                }
                showSortDlg();
            }
        });
    }

    /**
     * On first use this sends a request for the style list and builds the dialog in the success
     * callback; later calls only reshow the cached dialog without a new request.
     */
    private void showStyleDlg() {
        if (styleDlgFrag != null) {
            styleDlgFrag.show(activity);
        } else {
            HashMap<String, String> map = new HashMap<>();
            map.put("act", "goods_to_type");
            // The merchant id is sent only when one is configured; otherwise the parameter is left
            // out of the request.
            if (!TextUtils.isEmpty(ConfigHelper.getMerchantId())) {
                map.put("suppliers_id", ConfigHelper.getMerchantId());
            }
            HomebarApplication.aiiRequest.get(map, new AIIResponseCallback<String>() {

                @Override
                public void onSuccess(String o, int id) {
                    super.onSuccess(o, id);
                    try {
                        GoodsStyleResponse resp = JSON.parseObject(o, GoodsStyleResponse.class);
                        // A null result or a parse exception leaves styleDlgFrag null, so the next
                        // click on the style checkbox sends the request again.
                        if (resp.getResult() != null) {
                            styleDlgFrag = ProductStyleDlgFrag.newInstance(resp.getResult(),
                                    AiiUtil.dip2px(getContext(), 116));
                            styleDlgFrag.setOnDlgListener(new CheckBoxDlgListener(checkStyle));
                            styleDlgFrag.setListener(sortListener);
                            styleDlgFrag.setGravity(Gravity.TOP);
                            styleDlgFrag.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
                            styleDlgFrag.show(activity);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 0);
        }
    }

    private void showPriceDlg() {
        if (priceDlgFrag == null) {
            // Built on the first click and then reused; the sort dialog below follows the same
            // setup.
            priceDlgFrag = ProductPriceDlgFrag.newInstance(AiiUtil.dip2px(getContext(), 116));
            priceDlgFrag.setOnDlgListener(new CheckBoxDlgListener(checkPrice));
            priceDlgFrag.setListener(sortListener);
            priceDlgFrag.setGravity(Gravity.TOP);
            priceDlgFrag.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        }
        priceDlgFrag.show(activity);
    }

    private void showSortDlg() {
        if (sortDlgFrag == null) {
            sortDlgFrag = ProductSortDlgFrag.newInstance(AiiUtil.dip2px(getContext(), 116));
            sortDlgFrag.setOnDlgListener(new CheckBoxDlgListener(checkSort));
            sortDlgFrag.setListener(sortListener);
            sortDlgFrag.setGravity(Gravity.TOP);
            sortDlgFrag.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        }
        sortDlgFrag.show(activity);
    }

    public void setActivity(FragmentActivity activity) {
        this.activity = activity;
    }

    /**
     * Receives the choices from all three dialogs; the TabLayout callbacks are left empty.
     */
    private class SortListener implements TabLayout.OnTabSelectedListener, ProductSortDlgFrag.OnSortListener, ProductPriceDlgFrag.OnPriceListener, ProductStyleDlgFrag.OnStyleListener {

        @Override
        public void onStyle(GoodsStyle style) {
            // A null style means the selection was cleared: the checkbox falls back to its default
            // label, and null is still forwarded to the listener.
            checkStyle.setText(style != null ? style.getName() : "风格");
            if (sortCheckedListener != null) {
                sortCheckedListener.onStyle(style);
            }
        }

        @Override
        public void onTabSelected(TabLayout.Tab tab) {
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {
        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {
        }

        @Override
        public void onPrice(String name) {
            // An empty or null name restores the default label and forwards index 0; any other
            // name is shown as the label and mapped through getSortIndex. Example: onPrice(null)
            // sets the default price label and calls sortCheckedListener.onPrice(0).
            int sortId = 0;
            if (TextUtils.isEmpty(name)) {
                name = "价格";
            } else {
                sortId = ProductPriceDlgFrag.getSortIndex(name);
            }
            checkPrice.setText(name);
            if (sortCheckedListener != null) {
                sortCheckedListener.onPrice(sortId);
            }
        }

        @Override
        public void onSort(String name) {
            // Same rule as onPrice, but using ProductSortDlgFrag's index lookup.
            int sortId = 0;
            if (TextUtils.isEmpty(name)) {
                name = "排序";
            } else {
                sortId = ProductSortDlgFrag.getSortIndex(name);
            }
            checkSort.setText(name);
            if (sortCheckedListener != null) {
                sortCheckedListener.onSort(sortId);
            }
        }
    }

    public void setSortPopListener(SortPopListener sortPopListener) {
        this.sortPopListener = sortPopListener;
    }

    public void setSortCheckedListener(SortCheckedListener sortCheckedListener) {
        this.sortCheckedListener = sortCheckedListener;
    }

    /**
     * Restores the three default labels. The null checks cover calls made before the first bind
     * has assigned the views, and the cached dialogs are not touched here.
     */
    public void resetTab() {
        if (checkStyle != null)
            checkStyle.setText("风格");
        if (checkPrice != null)
            checkPrice.setText("价格");
        if (checkSort != null)
            checkSort.setText("排序");
    }

    /**
     * Called with the clicked row's position, before the dialog is shown.
     */
    public interface SortPopListener {

        void onPop(int position);
    }

    /**
     * onSort and onPrice receive 0 when the selection was cleared; onStyle receives null.
     */
    public interface SortCheckedListener {

        void onSort(int id);

        void onPrice(int id);

        void onStyle(GoodsStyle style);
    }

    /**
     * Mirrors dialog visibility onto a checkbox: it is checked while the dialog is shown and
     * unchecked once the dialog is dismissed, whatever state the click itself toggled.
     */
    private static class CheckBoxDlgListener implements CoreDlgFrag.OnDlgListener {

        private Checkable checkable;

        public CheckBoxDlgListener(Checkable checkable) {
            this.checkable = checkable;
        }

        @Override
        public void onShow(CoreDlgFrag dlgFrag) {
            checkable.setChecked(true);
        }

        @Override
        public void onDismiss(CoreDlgFrag dlgFrag) {
            checkable.setChecked(false);
        }
    }

    /**
     * Row data holding the title text and whether the filter checkbox row is displayed.
     */
    public static class GoodsTitle {

        String title;

        boolean showPick;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public boolean isShowPick() {
            return showPick;
        }

        public void setShowPick(boolean showPick) {
            this.showPick = showPick;
        }

        public GoodsTitle(String title, boolean showPick) {
            this.title = title;
            this.showPick = showPick;
        }

        public GoodsTitle() {
        }
    }
}
