/*
 * Shows a full-screen share menu over a blurred snapshot of the current activity. initView builds
 * the background and wires the close button and two share rows; the url and callback are stored
 * afterwards and read only on click. Close reports null to the callback, while each share row
 * passes url to WechatHelper with a different toFriend flag. Every click dismisses the window, and
 * showFullScreen places it over the whole window.
 */
package com.gartenix.homebar.ui.pop;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.gartenix.homebar.utils.ConfigHelper;
import com.gartenix.homebar.utils.FastBlur;
import com.gartenix.homebar.utils.ViewUtil;
import com.gartenix.homebar.utils.WechatHelper;
import com.jalvenex.homebar.R;

import core.mate.util.SimpleCallback;

public class ShareBonusSelectWindow extends PopupWindow implements View.OnClickListener {


    //模糊图片
    Bitmap overlay;
    LayoutInflater inflater;
    String url;
    SimpleCallback<Boolean> callback;

    public ShareBonusSelectWindow(Activity context, String url, SimpleCallback<Boolean> callback) {
        super(context);
        initView(context);
        this.url = url;
        this.callback = callback;
    }

    private void initView(Activity context) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.window_share_bonus_select, null);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewUtil.getScreenH(context));
        setFocusable(true);
        View decorView = context.getWindow().getDecorView();
        decorView.setDrawingCacheEnabled(true);
        decorView.buildDrawingCache(true);
        Bitmap mBitmap = decorView.getDrawingCache();
        // The decor view's drawing cache is drawn at one eighth size, blurred with radius 5 and
        // used as the background; a 1080 x 1920 screen gives a 135 x 240 bitmap, which is
        // stretched back when drawn.
        float scaleFactor = 8;
        float radius = 5;
        int width = mBitmap.getWidth();
        int height = mBitmap.getHeight();
        overlay = Bitmap.createBitmap((int) (width / scaleFactor), (int) (height / scaleFactor), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(overlay);
        canvas.scale(1 / scaleFactor, 1 / scaleFactor);
        Paint paint = new Paint();
        paint.setFlags(Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(mBitmap, 0, 0, paint);
        overlay = FastBlur.doBlur(overlay, (int) radius, true);
        setBackgroundDrawable(new BitmapDrawable(context.getResources(), overlay));

        view.findViewById(R.id.iv_close).setOnClickListener(this);
        view.findViewById(R.id.ll_wechat).setOnClickListener(this);
        view.findViewById(R.id.ll_square).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                if(callback != null)
                callback.onCall(null);
                break;
            case R.id.ll_wechat:
                share(true);
                break;
            case R.id.ll_square:
                share(false);
                break;
        }
        // Runs after every click, so each share choice also closes the menu; only close invokes
        // the callback.
        dismiss();
    }

    private void share(boolean toFriend) {
        // A missing real name becomes "", so the description never contains "null".
        String s = TextUtils.isEmpty(ConfigHelper.getUser().getReal_name()) ? "" : ConfigHelper.getUser().getReal_name();
        // With an empty url nothing is shared, though the window still closes.
        if (!TextUtils.isEmpty(url))
            WechatHelper.getInstance().shareUrl(url, ConfigHelper.getAppName(), R.drawable.share_bonus_img, "设计师" + s + "赠送您家具消费优惠券", toFriend);
    }


    @Override
    public void dismiss() {
        super.dismiss();
    }


    /**
     * Shifts the drop-down up by the anchor's window y plus its height so the popup starts at the
     * window top; for example, an anchor at y 200 that is 100 tall gives -300 from its bottom at
     * 300, landing at 0.
     */
    public void showFullScreen(View view) {
        int[] loca = new int[2];
        view.getLocationInWindow(loca);
        showAsDropDown(view, 0, -(loca[1] + view.getHeight()));
    }
}
