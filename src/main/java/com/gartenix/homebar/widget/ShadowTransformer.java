/*
 * Scales a ViewPager's pages while it scrolls, so the page in focus looks larger than its
 * neighbours. attachTo registers one instance as the pager's page-change listener and page
 * transformer. It also turns off clipping and adds side padding when none is set, so neighbouring
 * pages show at the edges. Scaling happens only in onPageScrolled and only after
 * enableScaling(true). It finds the two pages involved through getView and sets each one's scale
 * from the scroll offset. lastOffset, kept between scroll callbacks, gives the scroll direction.
 */
package com.gartenix.homebar.widget;

import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import core.mate.util.ViewUtil;

public class ShadowTransformer implements ViewPager.OnPageChangeListener, ViewPager.PageTransformer {

    /**
     * Applied to both sides only when the pager's left and right padding are both zero.
     */
    public static final int DEFAULT_PAGER_PADDING = ViewUtil.dpToPx(64);
    private ViewPager viewPager;
    /**
     * Extra scale for the page in focus, so 0.1 means 110% size.
     */
    private float increaseScale = 0.1f;
    private boolean scalingEnabled;
    private float lastOffset;

    public static ShadowTransformer attachTo(ViewPager viewPager) {
        ShadowTransformer shadowTransformer = new ShadowTransformer(viewPager);

        viewPager.addOnPageChangeListener(shadowTransformer);
        // transformPage is empty, so this registration adds no per-page transform; the scaling is
        // done in onPageScrolled.
        viewPager.setPageTransformer(true, shadowTransformer);
        // Without these, scaled pages and pages drawn into the side padding would be cut off at
        // the pager's bounds.
        viewPager.setClipChildren(false);
        viewPager.setClipToPadding(false);
        viewPager.setOverScrollMode(View.OVER_SCROLL_NEVER);

        boolean noPadding = viewPager.getPaddingLeft() == 0 && viewPager.getPaddingRight() == 0;
        if (noPadding) {
            viewPager.setPadding(DEFAULT_PAGER_PADDING, viewPager.getPaddingTop(),
                    DEFAULT_PAGER_PADDING, viewPager.getPaddingBottom());
        }

        return shadowTransformer;
    }

    private ShadowTransformer(ViewPager viewPager) {
        this.viewPager = viewPager;
    }

    /**
     * Keeps the current increaseScale.
     */
    public ShadowTransformer enableScaling(boolean enable) {
        return enableScaling(enable, increaseScale);
    }

    @Nullable
    private View getView(int position) {
        PagerAdapter pagerAdapter = viewPager.getAdapter();
        // Returns null for a missing or empty adapter so callers skip scaling.
        if (pagerAdapter == null || pagerAdapter.getCount() <= 0) { return null; }
        View view;
        // With fragment adapters the view is taken from the fragment the adapter already holds,
        // returned by instantiateItem. It is null while that fragment has no view.
        if (pagerAdapter instanceof FragmentStatePagerAdapter) {
            Fragment item = (Fragment) pagerAdapter.instantiateItem(viewPager, position);
            view = item != null ? item.getView() : null;
        } else if (pagerAdapter instanceof FragmentPagerAdapter) {
            Fragment item = (Fragment) pagerAdapter.instantiateItem(viewPager, position);
            view = item != null ? item.getView() : null;
        } else {
            // For adapters that are not fragment adapters, the object from instantiateItem must
            // itself be the page View.
            view = (View) pagerAdapter.instantiateItem(viewPager, position);
        }
        return view;
    }

    private int getCount() { return viewPager.getAdapter().getCount(); }

    public ShadowTransformer enableScaling(boolean enable, float increaseScale) {

        this.increaseScale = increaseScale;

        // Only a change of state animates the current page: turning off scales it back to 1, and
        // turning on grows it to 1 + increaseScale. A call with the same state only stores the new
        // scale.
        if (scalingEnabled && !enable) {

            View currentView = getView(viewPager.getCurrentItem());

            if (currentView != null) {
                currentView.animate().scaleY(1);
                currentView.animate().scaleX(1);
            }

        } else if (!scalingEnabled && enable) {

            View currentView = getView(viewPager.getCurrentItem());

            if (currentView != null) {
                currentView.animate().scaleY(1 + increaseScale);
                currentView.animate().scaleX(1 + increaseScale);
            }
        }

        scalingEnabled = enable;

        return this;
    }

    @Override
    public void transformPage(View page, float position) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, final int positionOffsetPixels) {

        int realCurrentPosition;
        final int nextPosition;
        float realOffset;
        // A smaller offset than in the last callback means a drag toward the previous page. E.g.
        // lastOffset 0.8, then position 1 with offset 0.6, gives current page 2, next page 1 and
        // realOffset 0.4.
        boolean goingLeft = lastOffset > positionOffset;

        // If we're going backwards, we need the current page to also be the next page
        if (goingLeft) {
            nextPosition = position;
            realCurrentPosition = position + 1;
            realOffset = 1 - positionOffset;
        } else {
            nextPosition = position + 1;
            realCurrentPosition = position;
            realOffset = positionOffset;
        }

        // Returns at the last page, which has no next page to scale; lastOffset is then not
        // updated.
        if (nextPosition > getCount() - 1 ||
                realCurrentPosition > getCount() - 1) { return; }

        View currentCard = getView(realCurrentPosition);

        if (currentCard != null && scalingEnabled) {
            // The current page shrinks and the next grows as realOffset goes from 0 to 1. With
            // increaseScale 0.1 and realOffset 0.4, current is 1.06 and next 1.04.
            currentCard.setScaleX(1 + (increaseScale * (1 - realOffset)));
            currentCard.setScaleY(1 + (increaseScale * (1 - realOffset)));
        }

        View nextCard = getView(nextPosition);

        if (nextCard != null && scalingEnabled) {
            nextCard.setScaleX(1 + (increaseScale * (realOffset)));
            nextCard.setScaleY(1 + (increaseScale * (realOffset)));
        }

        // Stored even while scaling is off, so the direction is right as soon as scaling is turned
        // on.
        lastOffset = positionOffset;
    }

    @Override
    public void onPageSelected(int position) {}

    @Override
    public void onPageScrollStateChanged(int state) {}
}
