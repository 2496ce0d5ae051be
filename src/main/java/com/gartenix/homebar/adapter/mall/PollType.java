/*
 * Shows a wrapping banner of mall ads as one list row, using a ViewPager and a CirclePageIndicator
 * from an inflated layout. onViewHolderCreated builds one PollAdapter per holder and attaches it
 * both as the pager adapter and as the page-change listener. bindViewData passes the PollData ads
 * to the adapter and shows the indicator only when there are two or more ads. Each page image
 * carries its MallAd under R.id.glide_tag, and PollType.onClick passes that ad to the
 * OnAdListener.
 */
package com.gartenix.homebar.adapter.mall;

import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.gartenix.homebar.model.MallAd;
import com.gartenix.homebar.model.PollData;
import com.gartenix.homebar.utils.ImageUtil;
import com.jalvenex.homebar.R;
import com.viewpagerindicator.CirclePageIndicator;

import core.mate.adapter.CorePagerAdapter;
import core.mate.adapter.SimpleRecyclerType;
import core.mate.adapter.SimpleRecyclerViewHolder;
import core.mate.util.ViewUtil;

public class PollType extends SimpleRecyclerType<PollData> implements View.OnClickListener {
    private OnAdListener listener;

    public PollType() {
        super(R.layout.fragment_mall_poll);
    }

    @Override
    public void onViewHolderCreated(SimpleRecyclerViewHolder viewHolder) {
        super.onViewHolderCreated(viewHolder);
        ViewPager viewPager = viewHolder.getViewById(R.id.viewPager_fragment_mall_poll);
        CirclePageIndicator indicator = viewHolder.getViewById(R.id.circlePageIndicator_fragment_mall_poll);
        PollAdapter adapter = new PollAdapter(viewPager, indicator);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(adapter);
        indicator.setViewPager(viewPager);

        int screenWidth = ViewUtil.getScreenWidth();
        // The height is two fifths of the screen width; for example, a screen 1080 px wide gives
        // 432 px.
        int height = (int) ((screenWidth / 5f) * 2);
        viewHolder.setHolderSize(ViewGroup.LayoutParams.MATCH_PARENT, height);
    }

    @Override
    public void bindViewData(SimpleRecyclerViewHolder viewHolder, int position, PollData data) {
        ViewPager viewPager = viewHolder.getViewById(R.id.viewPager_fragment_mall_poll);
        PollAdapter pagerAdapter = (PollAdapter) viewPager.getAdapter();
        pagerAdapter.display(data.getAds());
        //是否显示滚动指示器
        viewHolder.setVisible(R.id.circlePageIndicator_fragment_mall_poll, null != data.getAds() && data.getAds().size() > 1);
    }

    private class PollAdapter extends CorePagerAdapter<MallAd> implements ViewPager.OnPageChangeListener {
        private ViewPager pager;
        private CirclePageIndicator indicator;

        public PollAdapter(ViewPager pager, CirclePageIndicator indicator) {
            this.pager = pager;
            this.indicator = indicator;
        }

        @Override
        protected View createView(LayoutInflater inflater, ViewGroup container, int position, MallAd data) {
            ImageView imgView = new ImageView(inflater.getContext());
            imgView.setOnClickListener(PollType.this);
            imgView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            return imgView;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imgView = (ImageView) super.instantiateItem(container, position);
            // Clears any earlier image from the view before the new load starts.
            imgView.setImageBitmap(null);
            imgView.setImageDrawable(null);
            MallAd ad = getItem(position);
            // onClick reads this tag back to find the ad.
            imgView.setTag(R.id.glide_tag, ad);
            ImageUtil.loadFitWidth(PollType.this.getContext(), imgView, ad.getImg(), R.drawable.on_load_brand);
            return imgView;
        }

        /**
         * The last delayed jump posted by onPageSelected, kept so that a new drag can cancel it.
         */
        private Runnable lastRun;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // The position is reduced modulo super.getCount(): position 5 with a count of 3 gives
            // 2. Only a changed position schedules a jump, made without animation after 1000 ms,
            // and the indicator is then redrawn.
            final int thePosition = position % super.getCount();
            if (thePosition != position) {
                pager.postDelayed(lastRun = new Runnable() {
                    @Override
                    public void run() {
                        PollAdapter.this.pager.setCurrentItem(thePosition, false);
                        PollAdapter.this.indicator.postInvalidate();
                    }
                }, 1000);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // When the pager goes idle, onPageSelected runs again for the current page, so a wrap
            // jump is rescheduled once scrolling stops; any other state, dragging or settling,
            // cancels the pending jump.
            int position = pager.getCurrentItem();
            switch (state) {
                case ViewPager.SCROLL_STATE_IDLE:
                    onPageSelected(position);
                    break;
                default:
                    pager.removeCallbacks(lastRun);
                    break;
            }
        }
    }

    public void setListener(OnAdListener listener) {
        this.listener = listener;
    }

    public interface OnAdListener {
        void onAd(MallAd ad);
    }

    @Override
    public void onClick(View v) {
        // Views without a MallAd tag are ignored, as are taps made while no listener is set.
        if (v.getTag(R.id.glide_tag) instanceof MallAd) {
            if (listener != null) {
                MallAd ad = (MallAd) v.getTag(R.id.glide_tag);
                listener.onAd(ad);
            }
        }
    }
}
