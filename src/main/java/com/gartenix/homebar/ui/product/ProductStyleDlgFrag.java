/*
 * A frameless dialog fragment showing a grid of goods styles, with the shared UNLIMITED entry
 * inserted at the head of the list. The list travels in the arguments as a serializable ArrayList
 * under the class's canonical name. Grid padding scales with screen width against a 750-unit base.
 * Tapping a cell dismisses the dialog, turns the UNLIMITED entry into null, stores the result and
 * reports it to the listener.
 */
package com.gartenix.homebar.ui.product;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.gartenix.homebar.adapter.GoodsStyleGridAdapter;
import com.gartenix.homebar.model.GoodsStyle;
import com.gartenix.homebar.ui.dlg.BaseDlgFrag;
import com.jalvenex.homebar.R;

import core.mate.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

public class ProductStyleDlgFrag extends BaseDlgFrag implements AdapterView.OnItemClickListener {
    public static final String UNLIMITED = "不限";
    /**
     * One shared instance, inserted at index 0 of every list passed to newInstance.
     */
    public static final GoodsStyle UNLIMITED_GOODS_STYLE = new GoodsStyle(UNLIMITED);
    private static final String KEY_MARGIN_TOP = "KEY_MARGIN_TOP";
    private static final String KEY_GOODS_STYLE = GoodsStyle.class.getCanonicalName();

    private OnStyleListener listener;
    private GoodsStyleGridAdapter adapter;

    private GoodsStyle selected;

    /**
     * Computed when the instance is created: for example, a screen 1080 pixels wide gives scale
     * 1.44, vertPadding 17 and horiPadding 36.
     */
    private final float scale = ViewUtil.getScreenWidth() / 750F;
    private final int vertPadding = (int) (12 * scale);
    private final int horiPadding = (int) (25 * scale);
    private GridView gridView;

    public static ProductStyleDlgFrag newInstance(List<GoodsStyle> goodsStyles) {
        // Passes a margin of 0, so the spacer keeps its layout height.
        return newInstance(goodsStyles, 0);
    }

    public static ProductStyleDlgFrag newInstance(List<GoodsStyle> goodsStyles, int marginTop) {
        ProductStyleDlgFrag frag = new ProductStyleDlgFrag();
        ArrayList<GoodsStyle> list;
        // An ArrayList is used as it is, so the caller's own list receives the UNLIMITED entry at
        // index 0, one more for each call; any other List type is copied first.
        if (goodsStyles instanceof ArrayList) {
            list = (ArrayList<GoodsStyle>) goodsStyles;
        } else {
            list = new ArrayList<>(goodsStyles);
        }
        list.add(0, UNLIMITED_GOODS_STYLE);
        Bundle args = new Bundle();
        args.putSerializable(KEY_GOODS_STYLE, list);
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
        View styleView = inflater.inflate(R.layout.recommend_style_popup_item, container, false);
        styleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        gridView = (GridView) styleView.findViewById(R.id.style_choice_grid);
        gridView.setPadding(horiPadding, vertPadding, horiPadding, vertPadding);
        // Reads back the list stored by newInstance, so the fragment must be created through one
        // of those factories.
        ArrayList<GoodsStyle> goodsStyles = (ArrayList<GoodsStyle>) getArguments().getSerializable(KEY_GOODS_STYLE);
        gridView.setAdapter(adapter = new GoodsStyleGridAdapter(goodsStyles));
        gridView.setOnItemClickListener(this);

        int marginTop = getArguments().getInt(KEY_MARGIN_TOP, 0);
        if (marginTop != 0) {
            View viewTop = styleView.findViewById(R.id.viewTop);
            ViewGroup.LayoutParams params = viewTop.getLayoutParams();
            params.height = getArguments().getInt(KEY_MARGIN_TOP);
            viewTop.setLayoutParams(params);
        }

        return styleView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter highlights by name; a null selection highlights the UNLIMITED entry.
        adapter.setSelected(selected != null ? selected.getName() : UNLIMITED);
    }

    public void setListener(OnStyleListener listener) {
        this.listener = listener;
    }

    public GoodsStyle getSelected() {
        return selected;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        dismiss();
        GoodsStyle style = adapter.getItem(position);
        // Any item whose name equals UNLIMITED, not just the inserted one, is stored and reported
        // as null.
        if (style.getName().equals(UNLIMITED)) {
            style = null;
        }
        selected = style;
        if (null != listener)
            listener.onStyle(selected);
    }

    /**
     * Receives null when the unlimited entry is chosen.
     */
    public interface OnStyleListener {
        void onStyle(GoodsStyle style);
    }
}
