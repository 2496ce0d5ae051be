/*
 * Binds saved work cases into rows that show the name, save date, house type and area, community,
 * and the owner's name and avatar. A click on a row's scene view becomes an onEnter call on the
 * listener, if one is set.
 */
package com.gartenix.homebar.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.gartenix.homebar.model.WorkCase;
import com.gartenix.homebar.utils.LoadImageTools;
import com.gartenix.openapi.utils.AiiUtil;
import com.jalvenex.homebar.R;

import core.mate.adapter.SimpleAdapter;
import core.mate.adapter.SimpleViewHolder;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class WorkCaseAdapter extends SimpleAdapter<WorkCase> implements View.OnClickListener {
    private LoadImageTools imageTools = new LoadImageTools(R.drawable.imge_load_failed);
    private SimpleDateFormat formatter;
    private OnWorkCaseClickListener listener;
    /**
     * Six dp in pixels. Zero means not yet computed; the value is filled in and cached on the
     * first bind.
     */
    private int dp6;
    public WorkCaseAdapter() {
        super(R.layout.fragment_work_case_item);
        formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    }

    @Override
    public void onViewHolderCreated(SimpleViewHolder holder, int viewType) {
        super.onViewHolderCreated(holder, viewType);
        holder.setOnClickListener(R.id.view_workCase_item_scene, this);
    }

    @Override
    protected void bindViewData(SimpleViewHolder holder, int position, WorkCase data, int viewType) {
        holder.setText(R.id.workCase_name, data.getName());
        // getTime is treated as seconds. The long factor turns it into milliseconds without int
        // overflow, e.g. 1500000000 becomes 1500000000000 before it is formatted as
        // year-month-day.
        holder.setText(R.id.workCase_save_time, "保存时间：" + formatter.format(data.getTime() * 1000L));
        holder.setText(R.id.workCase_info, data.getHouse_type() + "     " + data.getHouse_area() + "㎡");
        holder.setText(R.id.workCase_community, data.getCommunity());
        holder.setText(R.id.workCase_fromUser, data.getUser_name());
        holder.setVisible(R.id.workCase_unchecked, !data.isChecked());
        if (dp6 == 0) {
            dp6 = AiiUtil.dip2px(getContext(), 6);
        }
        View view = holder.getViewById(R.id.work_case_item_container);
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        // Only the first row gets the top margin. The margin is set on every bind, so a row never
        // keeps a margin from an earlier binding.
        layoutParams.topMargin = position == 0 ? dp6 : 0;
        view.setLayoutParams(layoutParams);
        ImageView imgView = (ImageView) holder.getViewById(R.id.workCase_userThumb);
        imageTools.setLoadImage(data.getUser_thumb(), imgView);
    }

    public void setListener(OnWorkCaseClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // A click is handled only when the view's tag is a SimpleViewHolder and a listener is set.
        // The holder's position selects the WorkCase passed to the listener, and the view id picks
        // the callback.
        if (v.getTag() instanceof SimpleViewHolder) {
            if (listener != null) {
                SimpleViewHolder holder = (SimpleViewHolder) v.getTag();
                int position = holder.getPosition();
                WorkCase work = getItem(position);
                switch (v.getId())
                {
                    case R.id.view_workCase_item_scene:
                        listener.onEnter(work, position);
                        break;
                }
            }
        }
    }

    public interface OnWorkCaseClickListener {
        void onEnter(WorkCase work, int position);
    }
}
