/*
 * Fills a grid of square tiles for the goods related to one space of a work, where a goods id of
 * "-1" marks an add tile instead of a real item. Each tile is sized from the screen width so four
 * fit per row. Real goods load their thumbnail with Glide and show a close button that removes the
 * entry from the shared list and refreshes the grid. Tapping the image on the last position opens
 * ChooseGoodsActivity for a result, but only once the space has a chosen position. The context
 * must be an Activity, because it is cast both for the screen width and for
 * startActivityForResult.
 */
package com.gartenix.homebar.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.gartenix.homebar.model.RelateGoods;
import com.gartenix.homebar.model.Space;
import com.gartenix.homebar.ui.ChooseGoodsActivity;
import com.gartenix.homebar.utils.LoadImageTools;
import com.gartenix.openapi.utils.ToastUtil;
import com.bumptech.glide.Glide;
import com.jalvenex.homebar.R;

import java.util.ArrayList;
import java.util.List;

public class ThemeGoodsAdapter extends BaseAdapter {

    /**
     * List owned by the caller and changed in place by the close button, so removals are visible
     * to whoever passed it in.
     */
    List<RelateGoods> goods;
    Context context;
    private LoadImageTools imageTools = new LoadImageTools(R.drawable.image_empty, R.drawable.image_empty);
    LayoutInflater layoutInflater;
    /**
     * Passed on unchanged to ChooseGoodsActivity as the "position" extra.
     */
    int pre_pos;
    Space space;
    String work_id;
    public ThemeGoodsAdapter(Context context, List<RelateGoods> goods , String work_id,Space space,int pre_pos) {
        this.context = context;
        this.goods = goods;
        this.space = space;
        this.work_id = work_id;
        this.pre_pos = pre_pos;
        layoutInflater  = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return goods.size();
    }

    @Override
    public RelateGoods getItem(int position) {
        return goods.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.relate_goods_item,parent,false);
            holder.iv_close = (ImageView)convertView.findViewById(R.id.iv_close);
            holder.iv_goods = (ImageView)convertView.findViewById(R.id.iv_goods);
            holder.rl_root = (RelativeLayout)convertView.findViewById(R.id.rl_root);
            convertView.setTag(holder);
        } else {

            holder = (ViewHolder) convertView.getTag();
        }
        ViewGroup.LayoutParams lp = holder.rl_root.getLayoutParams();
        // Four tiles share the screen width after 39dp of spacing. For example, a 1080px screen at
        // density 3 gives (1080 - 117) / 4 = 240px per side, and the height copies the width.
        lp.width = (getScreenWidth() - dip2px(context,39))/4;
        lp.height = lp.width;
        holder.rl_root.setLayoutParams(lp);

        // These are the image view's own params, edited in place so the image matches the square
        // tile.
        ViewGroup.LayoutParams lp2 = holder.iv_goods.getLayoutParams();
        lp2.width = lp.width;
        lp2.height = lp.height;
        // The "-1" id marks the add tile, which shows the plus image on a white background and
        // hides the close button.
        if("-1".equals(goods.get(position).getGoods_id())){
            holder.iv_goods.setImageResource(R.drawable.publish_add);
            holder.iv_close.setVisibility(View.GONE);
            holder.rl_root.setBackgroundColor(Color.WHITE);
        }else{
            Glide.with(context).load(goods.get(position).getGoods_thumb()).into(holder.iv_goods);
            holder.iv_close.setVisibility(View.VISIBLE);
            holder.rl_root.setBackgroundResource(R.drawable.shape_black_bg);
        }
        holder.iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goods.remove(position);
                notifyDataSetChanged();
            }
        });
        holder.iv_goods.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a tap on the last tile opens goods selection; a tap on any other image does
                // nothing.
                if(position==(goods.size()-1))
                {
                    // Without a chosen space heading, a toast asks for one and nothing opens,
                    // since the heading's id is needed for the space_id extra.
                    if(space.getPosition() == null){
                        ToastUtil.show(context,"请选择空间小标题");
                    }else{
                        Intent intent=new Intent(context,ChooseGoodsActivity.class);
                        intent.putExtra("work_id",work_id);
                        intent.putExtra("position",pre_pos);
                        intent.putExtra("space_id",space.getPosition().getId());
                        Bundle bundle = new Bundle();
                        // The space's goods are cast to ArrayList so the Bundle can store them as
                        // Serializable. Request code 111 identifies the reply when it comes back
                        // to the Activity.
                        bundle.putSerializable("goods",(ArrayList)space.getGoods());
                        intent.putExtras(bundle);
                        ((Activity)context).startActivityForResult(intent,111);
                    }

                }
            }
        });
        return convertView;
    }

    class ViewHolder{
        RelativeLayout rl_root;
        ImageView iv_close;
        ImageView iv_goods;
    }

    /**
     * Collects goods ids, in order, from the list passed in rather than the adapter's own list; an
     * empty list gives an empty result.
     */
    public List<String> getGoodsIds(List<RelateGoods> goods){
        List<String> list = new ArrayList<String>();
        for(int i = 0;i<goods.size();i++){
            list.add(goods.get(i).getGoods_id());
        }
        return list;
    }

    private int getScreenWidth() {
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }
    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px
     */

    public  int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel, so 10dp at density 1.5 gives
        // 15 and 11dp gives 16.5 + 0.5 = 17.
        return (int) (dpValue * scale + 0.5f);
    }
}
