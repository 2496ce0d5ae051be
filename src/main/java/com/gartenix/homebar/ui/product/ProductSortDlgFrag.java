/*
 * A frameless dialog fragment showing the fixed sort options in a grid through an inner adapter
 * that highlights one label. Tapping a cell dismisses the dialog, turns SORT_NONE into null,
 * stores the result and reports it to the listener; tapping the background only dismisses. A
 * nonzero top margin from the arguments sets the height of a spacer view. getSortIndex turns a
 * choice into a numeric code.
 */
package com.gartenix.homebar.ui.product;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.gartenix.homebar.ui.dlg.BaseDlgFrag;
import com.jalvenex.homebar.R;

import core.mate.adapter.SimpleAdapter;
import core.mate.adapter.SimpleViewHolder;

public class ProductSortDlgFrag extends BaseDlgFrag implements AdapterView.OnItemClickListener {
    private static final String KEY_MARGIN_TOP = "KEY_MARGIN_TOP";

    /**
     * Created in onCreateView, which runs before onActivityCreated reads it.
     */
    private SortAdapter adapter;
    private OnSortListener listener;
    /**
     * Null means no sorting, which is also what the SORT_NONE cell stores.
     */
    private String selected;

    private GridView gridView;

    public static ProductSortDlgFrag newInstance(int marginTop) {
        ProductSortDlgFrag frag = new ProductSortDlgFrag();
        Bundle args = new Bundle();
        args.putInt(KEY_MARGIN_TOP, marginTop);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, R.style.CustomDialog);
        setWinAnimStyle(0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.recommend_style_popup_item, container, false);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        gridView = (GridView) view.findViewById(R.id.style_choice_grid);
        // The grid shows SORT_ITEMS in array order, so position 0 is SORT_NONE.
        gridView.setAdapter(adapter = new SortAdapter(OnSortListener.SORT_ITEMS));
        gridView.setOnItemClickListener(this);

        if (null != getArguments()) {
            int marginTop = getArguments().getInt(KEY_MARGIN_TOP, 0);
            // Zero keeps the spacer's layout height; any other value becomes its height in pixels.
            if (marginTop != 0) {
                View viewTop = view.findViewById(R.id.viewTop);
                ViewGroup.LayoutParams params = viewTop.getLayoutParams();
                params.height = getArguments().getInt(KEY_MARGIN_TOP);
                viewTop.setLayoutParams(params);
            }
        }

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A stored null is shown as SORT_NONE, so reopening after choosing that cell highlights it
        // again.
        adapter.setSelected(selected != null ? selected : OnSortListener.SORT_NONE);
    }

    public void setListener(OnSortListener listener) {
        this.listener = listener;
    }

    public String getSelected() {
        return selected;
    }

    /**
     * SORT_HOT_SALE maps to 1, SORT_MOST_COLLECT to 2 and SORT_MOST_CLICK to 3; null, SORT_NONE or
     * any other text gives -1.
     */
    public static int getSortIndex(String selected) {
        int idx = -1;
        if (OnSortListener.SORT_HOT_SALE.equals(selected))
            idx = 1;
        else if (OnSortListener.SORT_MOST_COLLECT.equals(selected))
            idx = 2;
        else if (OnSortListener.SORT_MOST_CLICK.equals(selected))
            idx = 3;
        return idx;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        dismiss();

        // With no listener the tap only dismisses and selected keeps its old value.
        if (null != listener) {
            String name = adapter.getItem(position);
            if (OnSortListener.SORT_NONE.equals(name)) {
                name = null;
            }
            selected = name;
            if (null != listener) {
                listener.onSort(selected);
            }
        }
    }

    public interface OnSortListener {
        String SORT_NONE = "不限";                  // 排序方式 - 不限
        String SORT_HOT_SALE = "热销";              // 排序方式 - 热销
        String SORT_MOST_COLLECT = "收藏";          // 排序方式 - 最多收藏
        String SORT_MOST_CLICK = "点击";            // 排序方式 - 最多点击

        String[] SORT_ITEMS = {SORT_NONE, SORT_HOT_SALE, SORT_MOST_COLLECT, SORT_MOST_CLICK};

        void onSort(String sort);
    }

    /**
     * An inner class whose highlight field is separate from the fragment's; it starts at SORT_NONE
     * until onActivityCreated sets it.
     */
    public class SortAdapter extends SimpleAdapter<String> {
        private String selected = OnSortListener.SORT_NONE;

        public SortAdapter(String... items) {
            super(R.layout.style_grid_item, items);
        }

        public void setSelected(String selected) {
            this.selected = selected;
            // Rebinds every cell so the highlight moves to the new label.
            notifyDataSetChanged();
        }

        @Override
        protected void bindViewData(SimpleViewHolder holder, int position, String data, int viewType) {
            TextView textView = (TextView) holder.getViewById(R.id.work_style_text);
            textView.setText(data);
            // At most one cell is selected: the one whose text equals the current label.
            textView.setSelected(data.equals(selected));
        }
    }
}
