/*
 * Shows a full-screen popup over a blurred snapshot of the activity, where the user picks either a
 * plain invitation or a special discount and the resulting share link goes to the callback.
 * initView binds the annotated views, so onViewClicked receives the row, cancel and share clicks.
 * The plain choice builds a link with the logged-in user's id at once. The special choice
 * validates the discount in etCut, asks the server to create a promotion and builds the link from
 * the returned promote id. The popup does not close itself after sharing; only cancel dismisses
 * it.
 */
package com.gartenix.homebar.ui.pop;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.gartenix.homebar.http.HttpMethods;
import com.gartenix.homebar.model.HttpResult;
import com.gartenix.homebar.model.PromoteBonus;
import com.gartenix.homebar.utils.ConfigHelper;
import com.gartenix.homebar.utils.FastBlur;
import com.gartenix.homebar.utils.ViewUtil;
import com.gartenix.openapi.utils.TextUtil;
import com.gartenix.openapi.utils.ToastUtil;
import com.jalvenex.homebar.R;

import core.mate.util.SimpleCallback;

import rx.Subscriber;

public class ShareBonusWindow extends PopupWindow {


    //模糊图片
    Bitmap overlay;
    LayoutInflater inflater;
    SimpleCallback<String> callback;
    @Bind(R.id.rb_custom)
    RadioButton rbCustom;
    @Bind(R.id.ll_custom)
    LinearLayout llCustom;
    @Bind(R.id.rb_special)
    RadioButton rbSpecial;
    @Bind(R.id.ll_special)
    LinearLayout llSpecial;
    @Bind(R.id.et_cut)
    EditText etCut;
    @Bind(R.id.tv_cancel)
    TextView tvCancel;
    @Bind(R.id.tv_share)
    TextView tvShare;

    /**
     * callback is set before initView, though it is read only when sharing.
     */
    public ShareBonusWindow(Activity context,SimpleCallback<String> callback) {
        super(context);
        this.callback = callback;
        initView(context);
    }

    private void initView(Activity context) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.window_share_bonus, null);
        // Binding fills the annotated fields that onViewClicked reads and attaches that handler to
        // the four clickable views.
        ButterKnife.bind(this,view);
        ImageView iv_bg = (ImageView) view.findViewById(R.id.iv_bg);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewUtil.getScreenH(context));
        setFocusable(true);
        View decorView = context.getWindow().getDecorView();
        decorView.setDrawingCacheEnabled(true);
        decorView.buildDrawingCache(true);
        // The drawing cache is drawn at one eighth size, blurred with radius 5 and used as the
        // background; a 1080 x 1920 screen gives 135 x 240.
        Bitmap mBitmap = decorView.getDrawingCache();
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
    }


    @Override
    public void dismiss() {
        super.dismiss();
    }


    /**
     * Offsets the drop-down upward by the anchor's window y plus its height so the popup's top
     * meets the window's top.
     */
    public void showFullScreen(View view) {
        int[] loca = new int[2];
        view.getLocationInWindow(loca);
        showAsDropDown(view, 0, -(loca[1] + view.getHeight()));
    }


    /**
     * The two rows act as a manual radio group: picking one checks its button, clears the other,
     * and shows the discount field only for the special option.
     */
    @OnClick({R.id.tv_share, R.id.tv_cancel,R.id.ll_custom, R.id.ll_special})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_custom:
                rbCustom.setChecked(true);
                rbSpecial.setChecked(false);
                etCut.setVisibility(View.GONE);
                break;
            case R.id.ll_special:
                rbSpecial.setChecked(true);
                rbCustom.setChecked(false);
                etCut.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_share:
                // The special option goes through verify and an asynchronous request; the plain
                // one calls back immediately.
                if (rbSpecial.isChecked()) {
                    if(verify()) {
                        makePromote(etCut.getText().toString().trim());
                    }
                } else {
                    // The link is the share_url resource followed by a fixed path and a query
                    // naming the designer.
                    String shareUrl = view.getContext().getResources().getString(R.string.share_url) + "h5.php?act=getDesignerInvitation&designer_id=" + ConfigHelper.getUserLogin().getUser_id();
                    callback.onCall(shareUrl);
                }
                break;
            case R.id.tv_cancel:
                dismiss();
                break;
        }
    }

    /**
     * 生成优惠券 并返回url
     */
    private void makePromote(String discount) {
        // Share stays disabled while the request runs, so repeated taps cannot start several
        // promotions; onCompleted or onError enables it again.
        tvShare.setEnabled(false);
        HttpMethods.getInstance().makePromote("" + discount, new Subscriber<HttpResult<PromoteBonus>>() {
            @Override
            public void onCompleted() {
                tvShare.setEnabled(true);
            }

            @Override
            public void onError(Throwable throwable) {
                tvShare.setEnabled(true);
                ToastUtil.show("网络错误" + throwable.getMessage());
            }

            @Override
            public void onNext(HttpResult<PromoteBonus> result) {
                // A non-zero error code gives a failure toast and no callback.
                if (result.getError() == 0) {
                    String shareUrl = tvShare.getContext().getResources().getString(R.string.share_url) + "h5.php?act=getDesignerInvitation&promote_id=" + result.getResult().getPromote_id();
                    callback.onCall(shareUrl);
                } else {
                    ToastUtil.show("生成优惠券失败");
                }
            }
        });
    }

    /**
     * Accepts whole numbers 80 through 99 inclusive. Text that is not a whole number, such as a
     * number too long for an int, is rejected.
     */
    private boolean verify() {
        // Empty text and out-of-range values show the same 80-99 prompt, and unparseable text
        // becomes -1, which falls into the out-of-range branch. Examples: "85" passes, "100" and
        // "79" fail, and "8.5" becomes -1 and fails.
        boolean isVerfy = false;
        String cutStr = etCut.getText().toString().trim();
        int cut;
        try {
            cut = Integer.valueOf(cutStr);
        } catch (NumberFormatException e) {
            cut = -1;
        }
        if(TextUtil.isEmpty(cutStr)){
            ToastUtil.show("请输入80-99的折扣数值");
        }else if(cut < 100 && cut >=80){
            isVerfy = true;
        }else {
            ToastUtil.show("请输入80-99的折扣数值");
        }
        return isVerfy;
    }
}
