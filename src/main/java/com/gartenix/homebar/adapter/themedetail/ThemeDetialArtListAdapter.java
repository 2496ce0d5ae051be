/*
 * Binds article rows for a plain adapter: the index with a zero in front, the article's name and
 * description, and a horizontal strip of goods thumbnails. On each bind the strip is emptied and
 * rebuilt with one 120dp square ImageView per goods item. Each ImageView is tagged with its goods
 * object and uses this adapter's click handler, which opens ProductDetailActivity for the tagged
 * goods id. Sizes are converted from dp once, in the constructor.
 */
package com.gartenix.homebar.adapter.themedetail;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.gartenix.homebar.model.Goods;
import com.gartenix.homebar.model.ThemeArticleListItem;
import com.gartenix.homebar.model.ThemeDetialGood;
import com.gartenix.homebar.ui.ProductDetailActivity;
import com.gartenix.homebar.utils.LoadImageTools;
import com.gartenix.openapi.utils.AiiUtil;
import com.jalvenex.homebar.R;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import core.mate.adapter.SimpleAdapter;
import core.mate.adapter.SimpleViewHolder;

public class ThemeDetialArtListAdapter extends SimpleAdapter<ThemeArticleListItem> implements View.OnClickListener {

    private final Context context;
    /**
     * Thumbnails load through this loader, with imge_load_failed as its drawable.
     */
    private LoadImageTools imageTools = new LoadImageTools(R.drawable.imge_load_failed);
    /**
     * One 120x120dp params instance is shared by every thumbnail view.
     */
    private ViewGroup.LayoutParams layoutParams;
    /**
     * 2dp in pixels, used as the left and right padding around each thumbnail.
     */
    private int dp2;

    public ThemeDetialArtListAdapter(Context context) {
        super(R.layout.theme_detial_artlist_item);
        this.context = context;
        layoutParams = new ViewGroup.LayoutParams(AiiUtil.dip2px(context, 120), AiiUtil.dip2px(context, 120));
        dp2 = AiiUtil.dip2px(context, 2);
    }

    @Override
    protected void bindViewData(SimpleViewHolder<ThemeArticleListItem> holder, int position, ThemeArticleListItem data, int viewType) {
        // Puts a zero in front of the adapter position, e.g. position 3 shows "03".
        holder.setText(R.id.theme_detial_artcle_item_number,"0"+position);
        holder.setText(R.id.theme_detial_artcle_item_name,data.getName());
        holder.setText(R.id.theme_detial_artcle_list_desc,data.getDesc());
        // A null goods list hides the strip; an empty list keeps it visible with no images.
        if (data.getGoods_list()==null) {
			holder.setVisibility(R.id.hs_theme_detial_product, View.GONE);
		}else {
			holder.setVisibility(R.id.hs_theme_detial_product, View.VISIBLE);
			LinearLayout layout = (LinearLayout) holder.getViewById(R.id.theme_detial_product);
			// Clearing first stops thumbnails from a recycled row from piling up on rebind.
			layout.removeAllViews();
			for (ThemeDetialGood s : data.getGoods_list()) {
				// Inflated against the strip without attaching, then added with addView once it is
				// configured.
				ImageView imageView = (ImageView) getInflater().inflate(R.layout.horizontal_list_item, layout, false);

				imageView.setLayoutParams(layoutParams);
				imageView.setPadding(dp2, 0, dp2, 0);
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				// The tag carries the goods item to onClick.
				imageView.setTag(s);

				imageTools.setLoadImage(s.getGoods_thumb(), imageView);
				imageView.setOnClickListener(this);

				layout.addView(imageView);
			}
		}
    }

    @Override
    public void onClick(View v) {
        // The product id comes from the object stored in the tag at bind time.
        Goods s = (Goods) v.getTag();
        ProductDetailActivity.start(context,s.getGoods_id());
    }

    /**
     * Sizes a view to its bitmap's aspect ratio at the view's current width, and falls back to a
     * square on failure or a null bitmap.
     */
    private ImageLoadingListener listener = new ImageLoadingListener() {
        @Override
        public void onLoadingStarted(String imageUri, View view) {

        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            // Fallback height equals the current width, e.g. 300 wide gives 300 tall.
            float viewWidth = view.getWidth();
            int viewHeight = (int) viewWidth;
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
            if (params == null) {
                params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, viewHeight);
            } else {
                params.height = viewHeight;
            }
            view.setLayoutParams(params);
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, @Nullable Bitmap loadedImage) {
            if (loadedImage != null) {
                float viewWidth = view.getWidth();
                float imgWidth = loadedImage.getWidth();
                float imgHeight = loadedImage.getHeight();
                // Height keeps the image ratio at the view's own width, e.g. a 400x200 bitmap in a
                // 300-wide view gives 150.
                int viewHeight = (int) (imgHeight / imgWidth * viewWidth);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
                if (params == null) {
                    params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, viewHeight);
                } else {
                    params.height = viewHeight;
                }
                view.setLayoutParams(params);
            } else {
                // A null bitmap goes down the failure path, so the view still gets the square
                // size.
                onLoadingFailed(imageUri, view, new FailReason(FailReason.FailType.UNKNOWN, new Throwable("尼玛服务器给了空的图片地址")));
            }
        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {

        }
    };

}
