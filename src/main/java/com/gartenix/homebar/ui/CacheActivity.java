/*
 * Lists cached design downloads from CacheDb and controls their downloads through a bound
 * CacheService. onResume starts and binds the service. The connection then registers a listener
 * whose callbacks redisplay the list from CacheDb. onPause unregisters the listener and unbinds.
 * Swipe-delete and toggle call into the binder and then refresh; both do nothing while unbound.
 * Tapping a finished item sends a JSON request to the native 3D bridge when Constant.isOpen3d is
 * set. A StateView offers a button to MainActivity when the list is empty.
 */
package com.gartenix.homebar.ui;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.widget.AdapterView;

import com.gartenix.homebar.adapter.CacheAdapter;
import com.gartenix.homebar.constant.Constant;
import com.gartenix.homebar.db.CacheDb;
import com.gartenix.homebar.model.CacheInfo;
import com.gartenix.homebar.service.CacheBinder;
import com.gartenix.homebar.service.CacheService;
import com.gartenix.homebar.ui.base.BaseActivity;
import com.gartenix.homebar.widget.StateView;
import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.jalvenex.homebar.R;
import com.brirara.tbhomebarnative.TbHomeBarNativeBridge;

import core.mate.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class CacheActivity extends BaseActivity implements CacheAdapter.ToggleTaskCallback, AdapterView.OnItemClickListener {
	private SwipeMenuListView listView;
	private CacheAdapter adapter;
	private StateView stateView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cache);
		this.listView = (SwipeMenuListView) findViewById(R.id.listView_cache);
		findViewById(R.id.imageButton_cache_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// setCallback returns the adapter itself, so it can be stored and set on the list in one
		// step; the adapter calls toggleTask through this callback.
		this.listView.setAdapter(this.adapter = new CacheAdapter(this).setCallback(this));
		SwipeMenuCreator creator = new SwipeMenuCreator() {
			@Override
			public void create(SwipeMenu menu) {
				SwipeMenuItem deleteItem = new SwipeMenuItem(CacheActivity.this);

				// The bitmap is decoded only to size the menu item to the icon's width.
				Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.collection_delete);
				deleteItem.setWidth(bitmap.getWidth());
				deleteItem.setIcon(R.drawable.collection_delete);
				menu.addMenuItem(deleteItem);
			}
		};

		listView.setMenuCreator(creator);
		this.listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
				switch (index) {
					case 0:
						// The adapter's item id is passed as the work id, while onItemClick reads
						// getWorkId from the item, so the two must agree for delete to hit the
						// right task.
						long workId = adapter.getItemId(position);
						deleteTask(workId);
						break;
				}
				// Returning false lets the swipe menu close after the click.
				return false;
			}
		});

		this.listView.setOnItemClickListener(this);

		// The empty-state view takes the list's place through merge; its button opens MainActivity
		// with 1.
		stateView = new StateView(this, new StateView.State(R.drawable.img_state_cache, "去首页看看", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MainActivity.start(CacheActivity.this, 1);
			}
		})).merge(listView);
	}

	@Override
	public void refresh() {
		super.refresh();
		// Reads every record from CacheDb again on each call rather than patching the adapter.
		adapter.display(CacheDb.getInstance().get());
		stateView.showBy(true, adapter);
	}

	@Override
	public void onResume() {
		super.onResume();
		Intent intent = new Intent(this, CacheService.class);
		startService(intent);
		// Flag 0 binds without creating the service; the startService just above makes sure it
		// exists and keeps it running after unbind.
		bindService(intent, conn, 0);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Unbinding does not run onServiceDisconnected, so the listener is removed here first.
		if (cacheService != null) {
			cacheService.unregisterListener(onCacheListener);
		}
		unbindService(conn);
	}

	private ServiceConnection conn = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {
			// Runs on unexpected loss of the service; clearing the field turns delete and toggle
			// into no-ops until it reconnects.
			cacheService.unregisterListener(onCacheListener);
			cacheService = null;
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			cacheService = (CacheBinder) service;
			// From here on, progress callbacks redraw the list.
			cacheService.registerListener(onCacheListener);
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		long workId = adapter.getItem(position).getWorkId();
		CacheInfo cacheInfo = CacheDb.getInstance().get(workId);
		// Only finished caches open; a missing record or an unfinished one shows the wait toast.
		if (cacheInfo != null && cacheInfo.isFinish()) {
			if (Constant.isOpen3d) {
				JSONObject params = new JSONObject();
				try {
					params.put("c_edit", "0");
					params.put("cmd", 0);
					params.put("id", workId);
					params.put("sceneOption", 0);
					params.put("isHall", "0");
					// needGuide is true when CacheDb does not report the work as cached.
					params.put("needGuide", !CacheDb.getInstance().isCached(workId));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// With 3D turned off, tapping a finished item does nothing.
				TbHomeBarNativeBridge.GetInstance().A2U_AskToLoad_DesignSet(this, getClass(), params);
			}
		} else {
			ToastUtil.show("请等待任务下载结束");
		}
	}

	public boolean isTaskCaching(long workId) {
		// Returns false while unbound, for example between onResume and the connection callback.
		return cacheService != null && cacheService.isCaching(workId);
	}

	//删除
	public void deleteTask(long workId) {
		if (cacheService != null) {
			cacheService.delete(workId);
			// refresh rereads CacheDb after the service has acted on the task.
			refresh();
		}
	}

	//下载
	@Override
	public void toggleTask(long workId) {
		if (cacheService != null) {
			cacheService.toggleTask(workId);
			refresh();
		}
	}

	private CacheBinder cacheService;
	private CacheBinder.OnCacheListener onCacheListener = new CacheBinder.OnCacheListener() {
		@Override
		public void onError(long workId) {
			// All three callbacks redisplay only the adapter; the empty-state view is updated in
			// refresh.
			adapter.display(CacheDb.getInstance().get());
		}

		@Override
		public void onFile(long workId, int total, int success) {
			adapter.display(CacheDb.getInstance().get());
		}

		@Override
		public void onCached(long workId) {
			adapter.display(CacheDb.getInstance().get());
		}
	};
}
