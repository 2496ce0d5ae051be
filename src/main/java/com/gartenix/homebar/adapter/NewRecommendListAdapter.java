/*
 * Feeds a ListView with community rows, each showing a name, region, member count and picture, and
 * opens a community screen when the picture is tapped. getView inflates a row layout only when no
 * recycled view is offered and caches its child views in a ViewHolder stored as the row's tag. On
 * every bind it writes the row's position into the image's tag, and onClick reads that tag back to
 * find the list entry. The adapter is the one click listener for every image, so the tag has to be
 * refreshed on each bind or a recycled row would open another community.
 */
package com.gartenix.homebar.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartenix.homebar.model.NewCommunity;
import com.gartenix.homebar.ui.CommunityActivity;
import com.gartenix.homebar.utils.LoadImageTools;
import com.gartenix.homebar.utils.NewPhotoTools;
import com.jalvenex.homebar.R;

import java.util.List;

public class NewRecommendListAdapter extends BaseAdapter implements View.OnClickListener{

	private List<NewCommunity> list;
	private Context context;
	private LoadImageTools imageTools;
	
	public NewRecommendListAdapter(Context context,List<NewCommunity> list) {
		this.context = context;
		this.list = list;
		imageTools = new LoadImageTools(R.drawable.image_empty);
	}
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null){
			convertView = View.inflate(context, R.layout.item_remcommendfragment_listview, null);
			holder = new ViewHolder();
			holder.communityName =(TextView) convertView.findViewById(R.id.community_name);
			holder.regionName = (TextView) convertView.findViewById(R.id.region_name);
			holder.communityNumber = (TextView) convertView.findViewById(R.id.community_number);
			holder.communityImage = (ImageView) convertView.findViewById(R.id.community_img);
			holder.communityImage.setOnClickListener(this);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		// The context is cast to Activity, so the adapter has to be built with an Activity rather
		// than an application context; the image height is recomputed on every bind, recycled rows
		// included.
		NewPhotoTools.DesignDrawableHeightWithDisplayMetrics((Activity)context, holder.communityImage);
		
		holder.communityName.setText(list.get(position).getCommunity_name());
		holder.regionName.setText(list.get(position).getRegion_name());
		holder.communityNumber.setText(new StringBuilder().append(list.get(position).getNumber()).toString());
		imageTools.setLoadImage(list.get(position).getCommunity_img(), holder.communityImage);
		// Set on every bind, not only at inflate time, because a recycled image view still carries
		// the position of the row it showed before.
		holder.communityImage.setTag(position);
		
		return convertView;
	}
	
	class ViewHolder{
		TextView communityName,regionName,communityNumber;
		ImageView communityImage;
	}
	@Override
	public void onClick(View v) {
		int position = (Integer) v.getTag();
		Intent intent = new Intent(context,CommunityActivity.class);
		Bundle bundle = new Bundle();
		// The community screen receives the id as a long and the name as a string under these two
		// keys.
		bundle.putLong("communityId", list.get(position).getCommunity_id());
		bundle.putString("communityName", list.get(position).getCommunity_name());
		intent.putExtras(bundle);
		context.startActivity(intent);
	}
}
