/*
 * Displays a publisher row with the user's name, region, description and avatar image. A single
 * listener is attached to the works button when each holder is created. On a click it looks up the
 * Publisher at the holder's current adapter position and passes it to the registered
 * OnPublisherListener.
 */
package com.gartenix.homebar.adapter.themedetail;

import android.view.View;
import android.widget.ImageView;

import com.gartenix.homebar.model.Publisher;
import com.gartenix.homebar.utils.LoadImageTools;
import com.jalvenex.homebar.R;

import core.mate.adapter.SimpleRecyclerType;
import core.mate.adapter.SimpleRecyclerViewHolder;

public class PublisherType extends SimpleRecyclerType<Publisher> implements View.OnClickListener {

    public interface OnPublisherListener {
        void onPublisherClick(Publisher publisher);
    }

    private OnPublisherListener listener;
    private LoadImageTools imageTools = new LoadImageTools(R.drawable.image_empty);

    public PublisherType() {
        super(R.layout.activity_theme_detail_publish);
    }

    @Override
    public void onViewHolderCreated(SimpleRecyclerViewHolder holder) {
        super.onViewHolderCreated(holder);
        // The listener is attached once per holder, not once per bind. The row is resolved at
        // click time, so it stays correct after items move.
        holder.setOnClickListener(R.id.button_theme_detail_pubisher_works, this);
    }

    @Override
    public void bindViewData(SimpleRecyclerViewHolder holder, int position, Publisher data) {
        holder.setText(R.id.textView_theme_detail_publisher_name, data.getUser_name());
        holder.setText(R.id.textView_theme_detail_publisher_location, data.getRegion_name());
        holder.setText(R.id.textView_theme_detail_publisher_info, data.getDescription());

        ImageView imageView = ((ImageView) holder.getViewById(R.id.imageView_theme_detail_publisher));
        imageTools.setLoadImage(data.getUser_thumb(), imageView);
    }

    public void setListener(OnPublisherListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // onClick reads the row's holder from the clicked view's tag, so any view without a
        // SimpleRecyclerViewHolder tag is ignored.
        if (!(v.getTag() instanceof SimpleRecyclerViewHolder)) {
            return;
        }
        if (listener == null) {
            return;
        }
        int pos = ((SimpleRecyclerViewHolder) v.getTag()).getAdapterPosition();
        // Position 0 and NO_POSITION (-1) are both skipped.
        if (pos > 0) {
            // The item is type-checked before the callback, so a click never hands over a
            // non-Publisher object.
            Object item = getAdapter().getItem(pos);
            if (item instanceof Publisher) {
                Publisher publisher = (Publisher) item;
                listener.onPublisherClick(publisher);
            }
        }
    }
}
