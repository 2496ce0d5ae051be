package com.gartenix.homebar.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

/**
 * Pages over image views the caller has built and filled already.
 */
public class ProductialsGoodImagePagerAdapter extends PagerAdapter {

	private List<ImageView> imageViews;

	/**
	 * The context is not kept; the pages are the given views themselves.
	 */
	public ProductialsGoodImagePagerAdapter(Context context, List<ImageView> imageViews) {
		this.imageViews = imageViews;
	}

	@Override
	public int getCount() {
		return imageViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Each page's key is its image view, which is what instantiateItem returns.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView imageView = imageViews.get(position);
		// A view shown by another pager before must leave that pager first.
		if (imageView.getParent() instanceof ViewGroup) {
			((ViewGroup) imageView.getParent()).removeView(imageView);
		}
		container.addView(imageView);
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The view leaves the pager but stays in the list, so it can be added again when paged
		// back.
		container.removeView((View) object);
	}
}
