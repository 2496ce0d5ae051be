/*
 * Binds one show-room (work) card: a title, a summary line, a ViewPager of room thumbnails with a
 * circle indicator, the current room's name and a cache button labelled by cache state. Page
 * changes are written back into the item's curPage, so a recycled row returns to its page when
 * bound again. Taps on the cache and 3D buttons come to this type, which finds the item through
 * the parent adapter and calls the activity. The parent adapter, image loader and activity must
 * all be set before rows are created or bound.
 */
package com.gartenix.homebar.adapter.themedetail;

import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartenix.homebar.db.CacheDb;
import com.gartenix.homebar.model.ThemeDetialWork;
import com.gartenix.homebar.model.ThemeWorkListItem;
import com.gartenix.homebar.ui.ThemeDetailActivity;
import com.gartenix.homebar.utils.LoadImageTools;
import com.jalvenex.homebar.R;
import com.viewpagerindicator.CirclePageIndicator;

import core.mate.adapter.CorePagerAdapter;
import core.mate.adapter.SimpleRecyclerType;
import core.mate.adapter.SimpleRecyclerViewHolder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ThemeDetailRoomType extends SimpleRecyclerType<ThemeWorkListItem> implements View.OnClickListener {


    private LoadImageTools imageTools;
    private ThemeDetailActivity activity;

    /**
     * One builder is reused for the title and summary of each bind and is cleared before each
     * line.
     */
    private StringBuilder builder = new StringBuilder(64);

    private ThemeDetailAdapter parentAdapter;

    public void setParentAdapter(ThemeDetailAdapter parentAdapter) {
        this.parentAdapter = parentAdapter;
    }

    public void setImageTools(LoadImageTools imageTools) {
        this.imageTools = imageTools;
    }

    public void setActivity(ThemeDetailActivity activity) {
        this.activity = activity;
    }

    public ThemeDetailRoomType() {
        super(R.layout.activity_theme_detail_room);
    }

    @Override
    protected void onViewHolderCreated(final SimpleRecyclerViewHolder viewHolder) {
        super.onViewHolderCreated(viewHolder);
        // This type handles both buttons; onClick finds the row through the clicked view's tag.
        viewHolder.setOnClickListener(R.id.theme_detial_cache, this);
        viewHolder.setOnClickListener(R.id.theme_detial_to_3d, this);
        ViewPager viewPager = (ViewPager) viewHolder.getViewById(R.id.vp_theme_detial_work_imgs);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The adapter position is read when the page changes, because the holder may now
                // show another item; a negative (unbound) position is skipped.
                int dataPosition = viewHolder.getAdapterPosition();
                if (dataPosition >= 0) {
                    // Saving the page lets bindViewData restore it. The pager is built from this
                    // room list in order, so the page index selects the matching room.
                    ThemeWorkListItem item = (ThemeWorkListItem) parentAdapter.getItem(dataPosition);
                    item.setCurPage(position);
                    viewHolder.setText(R.id.textView_theme_detail_room_picName, item.getRoom_list().get(position).getName());
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void bindViewData(SimpleRecyclerViewHolder holder, int position, ThemeWorkListItem data) {
        // 设置数据
        builder.delete(0, builder.length()).append("样板间").append(getPositionStr(data.getPosition())).append(":").append(data.getName());
        // Title reads 样板间<position>:<name>, e.g. position 2 with name Loft gives 样板间2:Loft.
        holder.setText(R.id.theme_detial_work_name, builder.toString());
        builder.delete(0, builder.length());

        // Each part that is present is appended, and the area and type are each followed by a
        // slash, e.g. area 90, type T and no region give "90㎡/T/"; with all three empty the line
        // is blank.
        if (!TextUtils.isEmpty(data.getHouse_area())) {
            builder.append(data.getHouse_area()).append("㎡").append("/");
        }
        if (!TextUtils.isEmpty(data.getHouse_type())) {
            builder.append(data.getHouse_type()).append("/");
        }
        if (!TextUtils.isEmpty(data.getRegion_name())) {
            builder.append(data.getRegion_name());
        }
        holder.setText(R.id.theme_detial_work_desc, builder.toString());

        ViewPager viewPager = (ViewPager) holder.getViewById(R.id.vp_theme_detial_work_imgs);

        CirclePageIndicator indicator = (CirclePageIndicator) holder.getViewById(R.id.circlePageIndicator_theme_detail_room_indicator);
        if (data.getRoom_list() != null) {
            // A new pager adapter is built on every bind, with the room thumbnails in room-list
            // order.
            List<String> imgs = new ArrayList<>(data.getRoom_list().size());
            for (ThemeDetialWork work : data.getRoom_list()) {
                imgs.add(work.getRoom_thumb());
            }
            viewPager.setAdapter(new ImgPagerAdapter(imgs));
            indicator.setViewPager(viewPager);
        } else {
            // With no room list, the pager is emptied and the indicator rebound, so pages from a
            // recycled row do not stay visible.
            viewPager.setAdapter(null);
            indicator.setViewPager(viewPager);
        }
        int curPage = data.getCurPage();
        // A fresh pager adapter starts on page 0, so only later pages need setting.
        if (curPage > 0) {
            viewPager.setCurrentItem(curPage);
        }

        // Re-read from the pager so the name matches the page actually shown; with no rooms the
        // index check fails and the name becomes 暂无房间 (no rooms).
        curPage = viewPager.getCurrentItem();
        String name;
        if (data.getRoom_list()!=null && curPage<data.getRoom_list().size()) {
            name = data.getRoom_list().get(curPage).getName();
        } else {
            name = "暂无房间";
        }
        holder.setText(R.id.textView_theme_detail_room_picName, name);

        // 设置是否缓存
        long workId = data.getId();
        // Label order: cached in CacheDb or flagged on the item shows 已缓存 (cached); a running task
        // shows 正在处理 (processing) until a total is known, then a percentage; otherwise 缓存 (cache).
        if (CacheDb.getInstance().isCached(workId) || data.isCached()) {
            holder.setText(R.id.theme_detial_cache, "已缓存");
        }else if(activity.isTaskCaching(workId)) {
        	if (data.getTotal()==0) {
                holder.setText(R.id.theme_detial_cache, "正在处理");
			}else {
				setProgress((TextView)holder.getViewById(R.id.theme_detial_cache), data.getTotal(), data.getSuccess());
			}
        }else {
            holder.setText(R.id.theme_detial_cache, "缓存");
        }
    }

    /**
     * Writes success/total as a whole percentage, but only when it is higher than the percentage
     * already shown, so the label never goes back on a rebind, e.g. 3 of 8 gives 37%, while a
     * label already at 50% stays.
     */
    private void setProgress(TextView progressTxt, int total, int success) {
    	if(total==0)progressTxt.setText("0%");
    	else {
    		int progress = (int) ((double)success/(double)total*100);
    		int curProgress = -1;
    		// A label that does not end in % or does not parse leaves curProgress at -1, so any
    		// computed progress, including 0, is written.
    		String str = progressTxt.getText().toString();
    		if(str.endsWith("%")) {
    			try {
    				curProgress = Integer.parseInt(str.substring(0, str.length()-1));
    			} catch (Exception e) {
    				e.printStackTrace();
    			}
    		}
    		if(progress>curProgress) progressTxt.setText(progress+"%");
		}
	}

	/**
	 * Returns the number unpadded, e.g. 5 gives "5".
	 */
	public String getPositionStr(int position) {
        String str = String.valueOf(position);
        return str;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The tag must hold the row's holder; the work is fetched from the parent adapter at the
        // holder's current position.
        SimpleRecyclerViewHolder holder = (SimpleRecyclerViewHolder) v.getTag();
        int position = holder.getAdapterPosition();
        ThemeWorkListItem work = (ThemeWorkListItem) parentAdapter.getItem(position);
        if (id == R.id.theme_detial_cache) {
            TextView textView = (TextView) v;
            // Rows already labelled as cached ignore taps; any other label, including a
            // percentage, makes the activity toggle the caching task for this work.
            if (!textView.getText().equals("已缓存")) {
            	activity.toggleTask(work);
			}
        } else if (id == R.id.theme_detial_to_3d) {
            activity.enterUnity(work.getId());
        }
    }

    /**
     * Unlike the package-level ImgPagerAdapter, these pages use FIT_CENTER, have no click handling
     * and load through the injected loader.
     */
    private class ImgPagerAdapter extends CorePagerAdapter<String> {


        public ImgPagerAdapter(Collection<String> items) {
            super(items);
        }

        @Override
        protected View onCreateItemView(LayoutInflater inflater, ViewGroup container, int position, String data) {
            ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageTools.setLoadImage(data, imageView);
            return imageView;
        }

    }

}
