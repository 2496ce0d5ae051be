/*
 * Row type that shows a section title: the layout is inflated from a resource, and each bind
 * copies the title string of a RecommendTitle item into the layout's text view.
 */
package com.gartenix.homebar.adapter.mall;

import android.widget.TextView;

import com.jalvenex.homebar.R;

import core.mate.adapter.SimpleRecyclerType;
import core.mate.adapter.SimpleRecyclerViewHolder;

public class CateRecommendTitleType extends SimpleRecyclerType<CateRecommendTitleType.RecommendTitle>{
    public CateRecommendTitleType(){
        super(R.layout.view_recommend_title);
    }
    @Override
    public void bindViewData(SimpleRecyclerViewHolder viewHolder, int position, RecommendTitle data) {
        // The view is looked up on every bind; a null data item would throw at getTitleText, so
        // callers must always supply a RecommendTitle.
        TextView textView = (TextView) viewHolder.getViewById(R.id.textView);
        textView.setText(data.getTitleText());
    }
    public static class RecommendTitle{
        String titleText;

        public RecommendTitle(String titleText) {
            this.titleText = titleText;
        }

        public String getTitleText() {
            return titleText;
        }

        public void setTitleText(String titleText) {
            this.titleText = titleText;
        }
    }
}
