/*
 * Builds a vertical list of text buttons, one per PLATFORMS entry labelled by the NAMES entry at
 * the same index, and shares one prepared ShareParams through ShareSDK. initShareParams must run
 * before any tap, since share passes shareParams and it stays null until then. showShareWindow
 * only builds the content and sets the size and focus, so the caller still shows the popup
 * afterwards. A tap shares to that platform and then dismisses the popup.
 */
package com.gartenix.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.gartenix.homebar.model.ShareModel;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

/**
 * Popup with one button per share platform; a tap shares the ShareModel's title, text, link and
 * image to that platform through ShareSDK and reports to the PlatformActionListener.
 */
public class SharePopupWindow extends PopupWindow {

	/**
	 * Parallel arrays: index i of PLATFORMS is labelled by index i of NAMES, so both must keep the
	 * same order and length.
	 */
	private static final String[] PLATFORMS = {"Wechat", "WechatMoments", "SinaWeibo"};
	private static final String[] NAMES = {"微信好友", "朋友圈", "新浪微博"};

	private final Context context;
	private final String text;
	private final String imageUrl;
	private PlatformActionListener platformActionListener;
	private Platform.ShareParams shareParams;

	public SharePopupWindow(Context context, String text, String imageUrl) {
		super(context);
		this.context = context;
		this.text = text;
		this.imageUrl = imageUrl;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.platformActionListener = listener;
	}

	public void initShareParams(ShareModel model) {
		shareParams = new Platform.ShareParams();
		shareParams.setShareType(Platform.SHARE_WEBPAGE);
		shareParams.setTitle(model.getTitle());
		// The model's text and image override the constructor values only when non-null, so a
		// model image of null shares the constructor's imageUrl instead.
		shareParams.setText(model.getText() != null ? model.getText() : text);
		shareParams.setUrl(model.getUrl());
		shareParams.setImageUrl(model.getImageUrl() != null ? model.getImageUrl() : imageUrl);
	}

	public void showShareWindow() {
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundColor(0xFFFFFFFF);
		for (int i = 0; i < PLATFORMS.length; i++) {
			// Each iteration copies the platform name into its own final local, so each click
			// listener shares to its own platform.
			final String name = PLATFORMS[i];
			TextView item = new TextView(context);
			item.setText(NAMES[i]);
			item.setTextColor(0xFF333333);
			item.setGravity(Gravity.CENTER);
			// Padding is in raw pixels, not dp.
			item.setPadding(40, 24, 40, 24);
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					share(name);
					dismiss();
				}
			});
			layout.addView(item);
		}
		setContentView(layout);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);
	}

	private void share(String name) {
		Platform platform = ShareSDK.getPlatform(context, name);
		// The listener is read at tap time, so setPlatformActionListener may be called at any
		// point before the tap.
		platform.setPlatformActionListener(platformActionListener);
		platform.share(shareParams);
	}
}
