/*
 * Bottom panel dialog that shares content to WeChat through one of several pluggable strategies.
 * Each factory puts its payload into the arguments Bundle under that strategy's key, then adds the
 * strategy Class itself under KEY_STRATEGY. When a share view is clicked, the strategy is created
 * by reflection and its share method is called with this fragment. The strategy reads the payload
 * back from getArguments() and hands it to WechatHelper. The dismiss button only closes the panel.
 */
package com.gartenix.homebar.ui.dlg;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gartenix.homebar.app.HomebarApplication;
import com.gartenix.homebar.model.Goods;
import com.gartenix.homebar.model.ShareContent;
import com.gartenix.homebar.model.ThemeDetial;
import com.gartenix.homebar.model.WorkShareItem;
import com.gartenix.homebar.utils.ConfigHelper;
import com.gartenix.homebar.utils.WechatHelper;
import com.gartenix.openapi.utils.FileUtil;
import com.gartenix.openapi.utils.LogUtil;
import com.jalvenex.homebar.R;

import core.mate.util.BitmapUtil;

import java.io.File;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**分享弹窗
 */
public class ShareDlgFrag extends BasePanelDlgFrag implements View.OnClickListener {

    /**
     * Stores the strategy as a Class object; Class is Serializable, so the choice survives in the
     * arguments like the payload does.
     */
    private static final String KEY_STRATEGY = ShareStrategy.class.getCanonicalName();
    private ShareStrategy strategy;

    /**
     * Uses ThemeStrategy's key so that ThemeStrategy.share finds the theme again.
     */
    public static ShareDlgFrag newInstance(ThemeDetial theme) {
        Bundle args = new Bundle();
        args.putSerializable(ThemeStrategy.KEY_THEME, theme);
        return newInstance(args, ThemeStrategy.class);
    }

    /**
     * 图片资源分享，如分享二维码
     */
    public static ShareDlgFrag newInstance(int shareRes) {
        Bundle args = new Bundle();
        args.putInt(ResStrategy.KEY_SHARE_RES, shareRes);
        return newInstance(args, ResStrategy.class);
    }

    /**
     * 网络图片资源分享 如分享二维码
     */
    public static ShareDlgFrag newInstance(String imgUrl) {
        Bundle args = new Bundle();
        args.putString(ImgUrlStrategy.KEY_IMG_URL, imgUrl);
        return newInstance(args, ImgUrlStrategy.class);
    }

    /**
     * 定义了链接和文案 的url分享
     */
    public static ShareDlgFrag shareUrl(String shareUrl) {
        Bundle args = new Bundle();
        args.putString(BonusStrategy.KEY_BONUS, shareUrl);
        return newInstance(args, BonusStrategy.class);
    }

    /**
     * 定义了链接和文案 的 反回商品logo和名称 的url分享
     */
    public static ShareDlgFrag shareGoods(Goods goods) {
        Bundle args = new Bundle();
        args.putSerializable(GoodsStrategy.KEY_GOODS, goods);
        return newInstance(args, GoodsStrategy.class);
    }
    public static ShareDlgFrag shareCustom(ShareContent shareContent) {
        Bundle args = new Bundle();
        args.putSerializable(CustomStrategy.KEY_CUSTOM, shareContent);
        return newInstance(args, CustomStrategy.class);
    }

    /**
     * Shared tail of every factory. The strategy class must have a public no-argument constructor,
     * because onClick creates it with Class.newInstance; the nested static classes here rely on
     * their implicit constructors.
     */
    private static ShareDlgFrag newInstance(Bundle bundle, Class<? extends ShareStrategy> strategy) {
        ShareDlgFrag frag = new ShareDlgFrag();
        bundle.putSerializable(KEY_STRATEGY, strategy);
        frag.setArguments(bundle);
        return frag;
    }







    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dlg_share, container, false);
        // Transparent window background, with the content behind dimmed to 0.64.
        setWinBgColor(Color.TRANSPARENT);
        setDimAmount(0.64f);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Three click targets: two WeChat share views and the dismiss button, all handled by
        // onClick.
        view.findViewById(R.id.view_dlg_share_wechat).setOnClickListener(this);
        view.findViewById(R.id.view_dlg_share_wechat_comment).setOnClickListener(this);
        view.findViewById(R.id.button_dlg_share_dismiss).setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // The panel closes before sharing starts; the strategies use only the arguments Bundle,
        // not the views.
        dismiss();
        if (v.getId() != R.id.button_dlg_share_dismiss) {
            // The strategy is created once and cached in the field. If reflection throws, the
            // error is only printed, strategy stays null and nothing is shared.
            if (strategy == null) {
                Bundle bundle = getArguments();
                Class clz = (Class) bundle.getSerializable(KEY_STRATEGY);
                try {
                    strategy = (ShareStrategy) clz.newInstance();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (strategy != null) {
                // Only the plain wechat view passes toFriend=true; the wechat_comment view passes
                // false.
                boolean toFriend = v.getId() == R.id.view_dlg_share_wechat;
                strategy.share(this, toFriend);
            }
        dismiss();
        }
    }



    /**
     * 分享主题
     */
    public static class ThemeStrategy implements ShareStrategy {

        /**
         * Read by both newInstance(ThemeDetial) and share, so the two must keep using this same
         * key.
         */
        private static final String KEY_THEME = ThemeDetial.class.getCanonicalName();

        @Override
        public void share(ShareDlgFrag frag, boolean toFriend) {
            ThemeDetial theme = (ThemeDetial) frag.getArguments().getSerializable(KEY_THEME);
            // A missing theme shares nothing.
            if (theme != null) {
                WechatHelper.getInstance().shareThemeToWechat(theme, toFriend);
            }
        }
    }


    /**
     * 分享资源图片
     */
    public static class ResStrategy implements ShareStrategy {

        private static final String KEY_SHARE_RES = "KEY_SHARE_RES";

        @Override
        public void share(ShareDlgFrag frag, boolean toFriend) {
            // -1 is the default returned when no resource was stored, and in that case nothing is
            // shared.
            int res = frag.getArguments().getInt(KEY_SHARE_RES, -1);
            if (res != -1) {
                // The resource is decoded to a Bitmap and shared with the app name as title and a
                // fixed slogan as description.
                Bitmap bmp = BitmapUtil.decodeImg(res);
                String appName = ConfigHelper.getAppName();
                String desc = "改变传统装潢流程，让设计更简单";
                WechatHelper.getInstance().shareImg(bmp, appName, desc, toFriend);
            }
        }
    }


    /**
     * 分享网络图片
     */
    public static class ImgUrlStrategy implements ShareStrategy {

        private static final String KEY_IMG_URL = "KEY_IMG_URL";

        @Override
        public void share(ShareDlgFrag frag, boolean toFriend) {
            String url = frag.getArguments().getString(KEY_IMG_URL);
            // A null or empty URL shares nothing.
            if (!TextUtils.isEmpty(url)) {
                //下载
                RequestParams params = new RequestParams(url);
                // The image is saved to the app's external "img" directory under the name
                // FileUtil.getItemName derives from the URL, so the same URL always maps to the
                // same path.
                File img = new File(
                        HomebarApplication.getInstance().getExternalFilesDir("img"),
                        FileUtil.getItemName(url));
                params.setSaveFilePath(img.getAbsolutePath());
                // The download runs asynchronously through xUtils, and the share happens only in
                // onSuccess once the file exists. Errors and cancellation do nothing, so a failed
                // download shares nothing.
                x.http().get(params, new Callback.CommonCallback<File>() {
                    @Override
                    public void onSuccess(File file) {
                        Bitmap bmp = BitmapFactory.decodeFile(file.getAbsolutePath());
                        String appName = ConfigHelper.getAppName();
                        String desc = "改变传统装潢流程，让设计更简单";
                        WechatHelper.getInstance().shareImg(bmp, appName, desc, toFriend);//分享
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {

                    }

                    @Override
                    public void onCancelled(CancelledException cex) {
                    }

                    @Override
                    public void onFinished() {
                    }
                });
            }
        }
    }


    /**
     * 带了 链接和文案的url分享
     */
    public static class BonusStrategy implements ShareStrategy {

        private static final String KEY_BONUS = "KEY_BONUS";

        @Override
        public void share(ShareDlgFrag frag, boolean toFriend) {
            String shareUrl = frag.getArguments().getString(KEY_BONUS);
            // The real name, or "" when it is empty, which yields "设计师" followed by the name, or
            // just "设计师".
            String s = TextUtils.isEmpty(ConfigHelper.getUser().getReal_name()) ? "" : ConfigHelper.getUser().getReal_name();
            if (!TextUtils.isEmpty(shareUrl)) {
                // The fixed share_bonus_img drawable is the thumbnail, and the app name is the
                // title.
                WechatHelper.getInstance().shareUrl(shareUrl, ConfigHelper.getAppName(), R.drawable.share_bonus_img, "设计师"+s + "赠送您家具消费优惠券", toFriend);
            }
        }
    }

    /**
     * 带了 链接和文案 的 反回商品logo和名称 的url分享
     */
    public static class GoodsStrategy implements ShareStrategy {

        private static final String KEY_GOODS = "KEY_GOODS";

        @Override
        public void share(ShareDlgFrag frag, boolean toFriend) {
            Goods goods = (Goods) frag.getArguments().getSerializable(KEY_GOODS);
            if (goods!=null){
                // Merchant builds append a flag to the goods share URL: "&daxi=1" for the DAXI
                // merchant, otherwise "&merchant=1". Other app types send the URL unchanged; for
                // example "…?id=5" becomes "…?id=5&daxi=1".
                StringBuilder shareB=new StringBuilder(goods.getShareUrl());
                if( HomebarApplication.getInstance().appType== HomebarApplication.AppType.MERCHANT){
                    if(HomebarApplication.getInstance().merchant== HomebarApplication.MERCHANT.DAXI){
                        shareB.append("&daxi=1");
                    }else{
                        shareB.append("&merchant=1");
                    }
                }
                String desc = goods.getGoods_name();
                LogUtil.d("Share", "url:"+shareB.toString());
                // Custom share text is used only when both share_title and share_content are set.
                // A friend share passes them as separate title and description; the other target
                // joins them into the title as "title\ncontent" and into the description as "title
                // content".
                if (!TextUtils.isEmpty(goods.getShare_content())&&!TextUtils.isEmpty(goods.getShare_title())){
                    if (toFriend){
                        WechatHelper.getInstance().shareUrl(shareB.toString(), goods.getShare_title(), goods.getGoods_thumb(), goods.getShare_content(), toFriend);
                    }else{
                        WechatHelper.getInstance().shareUrl(shareB.toString(), goods.getShare_title()+"\n"+goods.getShare_content(), goods.getGoods_thumb(),goods.getShare_title()+" "+goods.getShare_content(), toFriend);
                    }
                }else {
                    // Without custom text, the goods name is the title and the description lists
                    // color, material and size plus a price line.
                    String price;
                    // A missing promote price or "0.00" means no promotion. Prices are compared as
                    // numbers: a promote price of 80.00 against a shop price of 100.00 shows
                    // 80.00, so the promote price is shown only when it is not higher.
                    if (goods.getPromote_price()!=null&&!goods.getPromote_price().equals("0.00")){
                        // Both prices are parsed with Double.valueOf, so each must be a numeric
                        // string at this point.
                        if (Double.valueOf(goods.getPromote_price())>Double.valueOf(goods.getShop_price())){
                            price = goods.getShop_price()+"";
                        }else {
                            price = goods.getPromote_price();
                        }
                    }else {
                        price= goods.getShop_price()+"";
                    }
                    // A description ends like "… \n价格：¥ 80.00", using the price chosen above.
                    WechatHelper.getInstance().shareUrl(shareB.toString(), desc, goods.getGoods_thumb(), goods.getGood_color()+" "+goods.getMaterial()+" "+goods.getGood_size()+ " \n价格：¥ "+price, toFriend);
                }

            }
        }
    }
    /**
     * 自定义内容分享
     */
    public static class CustomStrategy implements ShareStrategy {

        private static final String KEY_CUSTOM = "KEY_CUSTOM";

        @Override
        public void share(ShareDlgFrag frag, boolean toFriend) {
            // The friend flag is written onto the deserialized ShareContent, and the whole object
            // is passed to WechatHelper.share.
            ShareContent shareContent = (ShareContent) frag.getArguments().getSerializable(KEY_CUSTOM);
            shareContent.setFriend(toFriend);
            WechatHelper.getInstance().share(shareContent);
        }
    }
    /**分享策略
     */
    public interface ShareStrategy {
        /**
         * Implementations fetch their payload from frag.getArguments() using their own key; the
         * fragment is passed in because strategies are created with no state.
         */
        void share(ShareDlgFrag frag, boolean toFriend);
    }
    /**
     * Outer-class key for the WorkShareItem, read by Share360Strategy.
     */
    private static final String SHARE_360 = "SHARE_360";

    public static ShareDlgFrag newInstance(WorkShareItem item) {
        Bundle args = new Bundle();
        args.putSerializable(SHARE_360,item);
        return newInstance(args, Share360Strategy.class);
    }


    /**
     * 分享作品链接
     */
    public static class Share360Strategy implements ShareStrategy {


        @Override
        public void share(ShareDlgFrag frag, boolean toFriend) {
            // The item is always stored by newInstance(WorkShareItem), the only factory that picks
            // this strategy.
            WorkShareItem workShareItem  = (WorkShareItem) frag.getArguments().getSerializable(SHARE_360);


            // Shares the item's URL, with its name as title, its thumb as image and a description
            // like "city·community·house_type".
            WechatHelper.getInstance().shareUrl(workShareItem.getUrl(),workShareItem.getName(),workShareItem.getThumb(),workShareItem.getCity()+"·"+workShareItem.getCommunity()+"·"+workShareItem.getHouse_type(),toFriend);
        }
    }

}
