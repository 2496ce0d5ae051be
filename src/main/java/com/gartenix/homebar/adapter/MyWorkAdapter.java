/*
 * A ListView adapter over a list it changes in place: display replaces the contents, add appends a
 * page and remove drops one row, each followed by notifyDataSetChanged. getView reuses rows
 * through a holder stored in the view's tag. On each call it rebinds the name, the save date and
 * both buttons. Enter goes to the listener when one is set; otherwise, only when Constant.isOpen3d
 * is on, it asks the native bridge to load the work as a design set. Send only ever reaches a
 * listener.
 */
package com.gartenix.homebar.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gartenix.homebar.constant.Constant;
import com.gartenix.homebar.model.DesignerWork;
import com.jalvenex.homebar.R;
import com.brirara.tbhomebarnative.TbHomeBarNativeBridge;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The user's saved works. Each row has a button that enters the work in 3D and one that sends it
 * to a friend (hidden with setHideSendEnable); with a listener set, the buttons go to it.
 */
public class MyWorkAdapter extends BaseAdapter {

	private Context context;
	private List<DesignerWork> list;
	/**
	 * Fetched once at construction through GetInstance and used for every enter tap made without a
	 * listener.
	 */
	private TbHomeBarNativeBridge tbHomeBarNativeBridge;
	private OnWorkItemClickListener listener;
	/**
	 * When true, every row's send button is gone; setHideSendEnable redraws the list to apply it.
	 */
	private boolean hideSend;

	public interface OnWorkItemClickListener {
		void onSend(DesignerWork work);

		void onEnter(DesignerWork work);
	}

	/**
	 * Starts empty; display and add fill it, and rows are inflated with the list's context.
	 */
	public MyWorkAdapter() {
		// With a null context, getView inflates rows with the parent's context.
		this(null, new ArrayList<DesignerWork>());
	}

	public MyWorkAdapter(Context context, List<DesignerWork> list) {
		super();
		this.context = context;
		// The list passed in is kept and changed by display, add and remove, so the caller sees
		// those changes too.
		this.list = list;
		tbHomeBarNativeBridge = TbHomeBarNativeBridge.GetInstance();
	}

	@Override
	public int getCount() {

		return list.size() == 0 ? 0 : list.size();
	}

	public void setListener(OnWorkItemClickListener listener) {
		this.listener = listener;
	}

	public void setHideSendEnable(boolean hideSend) {
		this.hideSend = hideSend;
		notifyDataSetChanged();
	}

	/**
	 * Replaces the works; null empties the list.
	 */
	public void display(List<DesignerWork> works) {
		list.clear();
		if (works != null) {
			list.addAll(works);
		}
		notifyDataSetChanged();
	}

	public void add(List<DesignerWork> works) {
		if (works != null) {
			list.addAll(works);
		}
		notifyDataSetChanged();
	}

	public void remove(int position) {
		// Throws IndexOutOfBoundsException for a position outside the list, as List.remove does.
		list.remove(position);
		notifyDataSetChanged();
	}

	@Override
	public DesignerWork getItem(int position) {

		return list.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup arg2) {
		ViewHolder holder = new ViewHolder();
		if (view == null) {

			// Inflated without a parent; the ListView adds the row itself.
			view = View.inflate(context != null ? context : arg2.getContext(), R.layout.load_save_item, null);
			holder = new ViewHolder();

			holder.nameTV = (TextView) view.findViewById(R.id.load_name);
			holder.saveTimeTV = (TextView) view.findViewById(R.id.load_save_time);
			holder.to3d = (TextView) view.findViewById(R.id.save_to_3d);
			holder.send = view.findViewById(R.id.load_send);

			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		holder.nameTV.setText(list.get(position).getName());
		SimpleDateFormat formatter = new SimpleDateFormat ("yyyy.MM.dd", Locale.getDefault());	         
		// sv_time is in seconds, so it is multiplied by 1000 before being formatted as yyyy.MM.dd.
		holder.saveTimeTV.setText("保存于"+formatter.format(list.get(position).getSv_time()*1000L));
		
		// New listeners are set on each bind, so a reused row acts on the position it now shows
		// rather than the one it was made for.
		holder.to3d.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (listener != null) {
					listener.onEnter(list.get(position));
				} else {
					// The id is narrowed to int, so only its low 32 bits reach the JSON.
					goToUnity3d((int) list.get(position).getId());
				}
			}
		});
		holder.send.setVisibility(hideSend ? View.GONE : View.VISIBLE);
		holder.send.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (listener != null) {
					// Without a listener, a send tap does nothing.
					listener.onSend(list.get(position));
				}
			}
		});

		return view;
	}

	class ViewHolder {
		TextView nameTV;
		TextView saveTimeTV;
		TextView to3d;
		View send;
	}

	/**
	 * 跳转3d
	 * **/
	private void goToUnity3d(int id) {
		// With 3D turned off, an enter tap made without a listener does nothing.
		if (Constant.isOpen3d) {
			JSONObject jo = new JSONObject();
			try {
				jo.put("c_edit", "1");
				jo.put("cmd", 0);
				jo.put("id", id);
				jo.put("sceneOption", 2);
				jo.put("isHall", "0");
			} catch (JSONException e) {
				// The error is only logged, and the object built so far is still sent.
				e.printStackTrace();
			}
			// Passes the adapter's context as the activity, and that context's class as the class
			// argument.
			tbHomeBarNativeBridge.A2U_AskToLoad_DesignSet(
					(Activity) context, context.getClass(), jo);
		}
	}
}
