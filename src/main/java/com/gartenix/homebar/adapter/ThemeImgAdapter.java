/*
 * Shows up to nine picked image paths as square tiles, three per row, where an empty string in the
 * list stands for the add tile. Tapping the add tile opens the GalleryFinal picker and inserts the
 * chosen paths just before the trailing add tile, dropping that tile once nine images are present.
 * Tapping a real image opens ShowImgsActivity over all real images. The close button removes an
 * image and brings the add tile back if the list had been full. Every change is made in place on
 * the list given to the constructor, and the context must be an Activity because it is cast to get
 * the screen width.
 */
package com.gartenix.homebar.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.finalteam.galleryfinal.FunctionConfig;
import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.gartenix.homebar.ui.ShowImgsActivity;
import com.gartenix.homebar.utils.ImageUtil;
import com.gartenix.homebar.utils.LoadImageTools;
import com.gartenix.openapi.utils.ToastUtil;
import com.jalvenex.homebar.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ThemeImgAdapter extends BaseAdapter {

    List<String> imgs;
    Context context;
    boolean showAdd = true;
    private LoadImageTools imageTools = new LoadImageTools(R.drawable.image_empty, R.drawable.image_empty);
    private LoadImageTools imageTools2 = new LoadImageTools(R.drawable.publish_add, R.drawable.publish_add);
    LayoutInflater layoutInflater;

    public ThemeImgAdapter(Context context, List<String> imgs) {
        this.imgs = imgs;
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return getCountSize();
    }

    public int getCountSize() {
        return imgs.size();
    }

    @Override
    public String getItem(int position) {
        return imgs.get(position);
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
            convertView = layoutInflater.inflate(R.layout.relate_goods_item, parent, false);
            holder.iv_close = (ImageView) convertView.findViewById(R.id.iv_close);
            holder.iv_goods = (ImageView) convertView.findViewById(R.id.iv_goods);
            holder.rl_root = (RelativeLayout) convertView.findViewById(R.id.rl_root);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ViewGroup.LayoutParams lp = holder.rl_root.getLayoutParams();
        // Three tiles share the screen width minus 39dp of spacing, and the height copies the
        // width to keep each tile square.
        lp.width = (ImageUtil.getScreenWidth((Activity) context) - ImageUtil.dip2px(context, 39)) / 3;
        lp.height = lp.width;
        holder.rl_root.setLayoutParams(lp);

        ViewGroup.LayoutParams lp2 = holder.iv_goods.getLayoutParams();
        lp2.width = lp.width;
        lp2.height = lp.height;

        holder.iv_goods.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // 空项显示为添加按钮
        if (TextUtils.isEmpty(getItem(position))) {
                holder.rl_root.setBackgroundColor(Color.WHITE);
                holder.iv_goods.setImageResource(R.drawable.publish_add);
                ImageUtil.loadImage(context, holder.iv_goods, "", R.drawable.publish_add);
                holder.iv_close.setVisibility(View.GONE);
        } else {
            convertView.setVisibility(View.VISIBLE);
            imageTools.setLoadImage(imgs.get(position), holder.iv_goods);
            holder.iv_close.setVisibility(View.VISIBLE);
            holder.rl_root.setBackgroundResource(R.drawable.shape_black_bg);
        }
        holder.iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list counts as full when it holds nine entries and the last one is a real
                // image, meaning no add tile is left.
                boolean full = !TextUtils.isEmpty(imgs.get(imgs.size() - 1)) && imgs.size() == 9;
                if (full && position == 8) {
                    imgs.set(position, "");// 已满9张时删除最后一张 改为添加按钮
                } else {
                    // For any other tap the image is removed, and if the list was full an empty
                    // entry is appended so the add tile returns. For example, removing index 2
                    // from nine images leaves eight images plus the add tile.
                    imgs.remove(position);
                    if (full) {
                        imgs.add("");
                    }
                }
                notifyDataSetChanged();
            }
        });
        holder.iv_goods.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(getItem(position))) {
                    // 打开相册选择图片
                    uploadMainPic();
                } else {
                    // Works on a copy so that stripping the trailing add tile leaves the adapter's
                    // list alone; indexes of real images are unchanged by removing the last entry,
                    // so the position still matches.
                    List<String> showImgs = new ArrayList<>(imgs);
                    // 去掉末尾的添加按钮
                    if (TextUtils.isEmpty(showImgs.get(showImgs.size() - 1))) {
                        showImgs.remove(showImgs.get(showImgs.size() - 1));
                    }
                    ShowImgsActivity.start(context, position, showImgs.toArray(new String[showImgs.size()]));
                }
            }
        });
        return convertView;
    }

    private void uploadMainPic() {
        int maxPics = 1;
        // 最后一项为空（添加按钮）时可选剩余张数 否则只选一张
        if (TextUtils.isEmpty(imgs.get(imgs.size() - 1))) {
            // Four images plus the add tile is five entries, so the picker allows 9 - 5 + 1 = 5
            // more photos.
            maxPics = 9 - imgs.size() + 1;
        }
        FunctionConfig.Builder builder = new FunctionConfig.Builder();
        builder.setEnableEdit(false);
        builder.setEnableCamera(true);
        builder.setMutiSelectMaxSize(maxPics);

        // Request code 101 is handed back to the callback as reqeustCode.
        GalleryFinal.openGalleryMuti(101, builder.build(), new GalleryFinal.OnHanlderResultCallback() {
            @Override
            public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {
                if (resultList != null) {
                    for (int i = 0; i < resultList.size(); i++) {
                        PhotoInfo photoInfo = resultList.get(i);
                        if (photoInfo != null) {
                            String path = photoInfo.getPhotoPath();
                            File file = new File(path);
                            // On an unreadable file a toast is shown and the callback returns, so
                            // photos later in resultList are not added while earlier ones stay in
                            // the list.
                            if (!file.isFile() || !file.canRead()) {
                                // 判断图片是否可用
                                ToastUtil.show(context, "图片不可用或者已被删除");
                                return;
                            }
                            // 加入到倒数第二个位置
                            imgs.add(imgs.size() - 1, path);
                            // 超过9项时去掉末尾的添加按钮
                            if (imgs.size() > 9) {
                                // Eight images plus the add tile become ten entries after one
                                // insert, and removing the last entry leaves nine images with no
                                // add tile.
                                imgs.remove(imgs.size() - 1);
                            }
                        }
                        // The refresh runs once for each result entry, inside the loop.
                        notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onHanlderFailure(int requestCode, String errorMsg) {
                // A picker failure only shows a toast and leaves the list unchanged.
                ToastUtil.show(context, "相册发生错误");
            }
        });
    }

    //每个Item布局的控件对象的集合
    class ViewHolder {
        ImageView iv_goods;
        RelativeLayout rl_root;
        ImageView iv_close;
    }
}
