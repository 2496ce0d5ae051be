/*
 * Lists the materials of one goods in a RecyclerView through the BaseRecyclerAdapter base. The
 * base calls onCreateDefaultViewHolder for each new row and onBindDefaultViewHolder for each item.
 * Each bind takes the part from the Material item and the material text from the Goods given at
 * construction.
 */
package com.gartenix.homebar.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gartenix.homebar.adapter.base.BaseRecyclerAdapter;
import com.gartenix.homebar.model.Goods;
import com.gartenix.homebar.model.Material;
import com.jalvenex.homebar.R;

/**
 * 商品材质的适配器
 * <p>
 * One row per material of the goods shown in the variant picker: the part of the goods it covers
 * and the goods' material.
 */
public class MaterialAdapter extends BaseRecyclerAdapter<Material> {

    /**
     * Fixed for the adapter's life; every row reads its material name from here rather than from
     * its own item.
     */
    private final Goods goods;

    /**
     * @param frag the picker the list sits in
     */
    public MaterialAdapter(Context context, Goods goods, Fragment frag) {
        super(context);
        this.goods = goods;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateDefaultViewHolder(ViewGroup parent, int type) {
        // Inflated against the parent but not attached to it, since RecyclerView attaches the row
        // itself.
        return new ViewHolder(mInflater.inflate(R.layout.item_material, parent, false));
    }

    @Override
    protected void onBindDefaultViewHolder(RecyclerView.ViewHolder baseHolder, Material item, int position) {
        ViewHolder holder = (ViewHolder) baseHolder;
        // A row without a part hides the part text instead of leaving an empty gap. Visibility is
        // set on every bind because holders are reused.
        holder.partText.setVisibility(TextUtils.isEmpty(item.getPart()) ? View.GONE : View.VISIBLE);
        holder.partText.setText(item.getPart());
        holder.materialText.setText(goods.getMaterial());
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView partText;
        TextView materialText;

        ViewHolder(View itemView) {
            super(itemView);
            // The views are looked up once per holder, so later binds need no findViewById.
            partText = (TextView) itemView.findViewById(R.id.textView_material_item_part);
            materialText = (TextView) itemView.findViewById(R.id.textView_material_item_name);
        }
    }
}
