/*
 * Binds recommended products into list rows with a title, description, collect and view counts,
 * and a picture whose height is fitted to the loaded image. Images load through LoadImageTools
 * with one shared ImageLoadingListener. On success the ImageView's height becomes its width times
 * the image's height-to-width ratio; on failure or a null bitmap the view is made square. The
 * listener casts layout params to LinearLayout.LayoutParams, so the image has to sit directly
 * inside a LinearLayout in recommend_content_item.
 */
package com.gartenix.homebar.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.gartenix.homebar.model.Product;
import com.gartenix.homebar.utils.LoadImageTools;
import com.jalvenex.homebar.R;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import core.mate.adapter.SimpleAdapter;
import core.mate.adapter.SimpleViewHolder;

import java.text.DecimalFormat;
import java.util.Collection;

public class RecommendListAdapter extends SimpleAdapter<Product>
{
	private LoadImageTools imageTools = new LoadImageTools(R.drawable.image_empty);
	private Context context;
	
	public RecommendListAdapter() {
		super(R.layout.recommend_content_item);
	}
	
	public RecommendListAdapter(Collection<Product> items,Context context) {
		super(R.layout.recommend_content_item,items);
		this.context = context;
	}
	
	DecimalFormat format = new DecimalFormat("0.0");
	@SuppressLint("ResourceAsColor")
	@Override
	protected void bindViewData(SimpleViewHolder<Product> holder, int position, Product data , int viewType)
	{
		holder.setText(R.id.recommend_item_title, data.getName());
		holder.setText(R.id.recommend_work_desc, data.getDescription());
		
		String money=format.format(data.getMoney()/10000d);
        if (money.endsWith(".0")) {  
           money.substring(0, money.length()-2);  
       }  
		// For 5 collections and 120 views the row reads 5收藏/120浏览.
		holder.setText(R.id.recommend_item_nums, data.getCollect_count()+"收藏/"+data.getClick_count()+"浏览");
		
		ImageView imageView = ((ImageView)holder.getViewById(R.id.recommend_item_image));
		// The image gives up focus and clicks so taps and focus go to the list row rather than
		// being taken by the image.
		imageView.setFocusable(false);
		imageView.setFocusableInTouchMode(false);
		imageView.setClickable(false);
		imageTools.setLoadImage(data.getWork_img(), imageView,listener);
	}
	private ImageLoadingListener listener = new ImageLoadingListener() {
		@Override
		public void onLoadingStarted(String imageUri, View view) {
		}
		@Override
		public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
			//加载失败时高度取控件宽度
			int h = view.getWidth();
		    LinearLayout.LayoutParams layoutParams=(LinearLayout.LayoutParams) view.getLayoutParams();
		    // A view that has no params yet gets new full-width ones; if it has not been measured,
		    // its width is 0 and so is the height set here.
		    if(layoutParams == null){
		    	layoutParams = new LinearLayout.LayoutParams(
		                ViewGroup.LayoutParams.MATCH_PARENT,h);
		    }else{
			    layoutParams.height = h;
		    }
		    view.setLayoutParams(layoutParams);
		}
		@Override
		public void onLoadingComplete(String imageUri, View view, @Nullable Bitmap loadedImage) {
			if(loadedImage != null){
				float width = view.getWidth();
				float imgW =  loadedImage.getWidth();
				float imgH = loadedImage.getHeight();
				//控件宽度 * 图片高宽比
			    int h = (int) (imgH / imgW * width);
			    LinearLayout.LayoutParams layoutParams=(LinearLayout.LayoutParams) view.getLayoutParams();
			    if(layoutParams == null){
			    	layoutParams= new LinearLayout.LayoutParams(
			                ViewGroup.LayoutParams.MATCH_PARENT,h);
			    }else{
				    layoutParams.height = h;
			    }
			    
	    		view.setLayoutParams(layoutParams);
			}else{
				// A null bitmap is handled as a failure, which gives the square fallback.
				onLoadingFailed(imageUri, view, new FailReason(FailReason.FailType.UNKNOWN, new Throwable("尼玛服务器给了空的图片地址")));
			}
		}
		@Override
		public void onLoadingCancelled(String imageUri, View view) {
		}
	};
}
