/*
 * Shows a theme as a scrollable list and, when opened from the publishing flow, uploads it to the
 * server. In publish mode the theme comes serialized in the launching Intent and is shown at once
 * with save and publish buttons. Otherwise it is fetched by theme_id and those buttons are hidden.
 * Save and publish set `type` and start a background task that downloads and compresses every
 * referenced image while building a multipart request, then posts it on the main thread. The form
 * fields copied from the Intent, plus `type`, are shared state read later by the request builder,
 * so `type` must be set before the task starts.
 */
package com.gartenix.homebar.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.gartenix.homebar.adapter.ThemePreviewAdapter;
import com.gartenix.homebar.adapter.themedetail.GoodsAdapter;
import com.gartenix.homebar.app.HomebarApplication;
import com.gartenix.homebar.model.Default2Response;
import com.gartenix.homebar.model.ThemeDetial;
import com.gartenix.homebar.model.ThemeDetialGood;
import com.gartenix.homebar.packet.ThemeDetialResponse;
import com.gartenix.homebar.ui.base.BaseActivity;
import com.gartenix.homebar.utils.ImageUtil;
import com.gartenix.homebar.widget.NoRecyclerAnim;
import com.gartenix.homebar.widget.StateView;
import com.gartenix.openapi.constant.AIIConstant;
import com.gartenix.openapi.json.JSON;
import com.gartenix.openapi.net.AIIResponseCallback;
import com.gartenix.openapi.utils.LogUtil;
import com.gartenix.openapi.utils.ToastUtil;
import com.gartenix.widget.ScrollBinder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.jalvenex.homebar.R;

import core.mate.adapter.OnRecyclerClickListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import org.xutils.http.RequestParams;
import org.xutils.x;

public class ThemePreviewActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Read from the "isPublish" extra, which defaults to true: true shows the passed theme with
     * upload actions, false fetches the theme and hides them.
     */
    boolean isFromPublish = true;
    private View floatingActionBar;
    private View ll_actions, iv_bottom_line;
    private RecyclerView recyclerView;
    private ThemePreviewAdapter adapter;
    /**
     * Holds the theme fetched by requestThemeDetail; only used for display, while uploads always
     * read theme_detail below.
     */
    private ThemeDetial themeDetial;
    private StateView stateView;
    /**
     * Theme passed in the Intent; getRequestParams and getSpacePics dereference it, so uploading
     * needs it to be non-null.
     */
    ThemeDetial theme_detail;
    String work_id = "";
    String title = "";
    String type_id = "";
    String description = "";
    String theme_img = "";
    String area = "";
    String area_id = "";
    boolean isSuccess = false;
    String theme_id = "";
    /**
     * Upload type sent to the server: "0" for save, "2" for publish; the success callback also
     * reads it to pick the toast and the MainActivity extra.
     */
    String type = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_theme_preview);
        // Each getStringExtra returns null when the extra is absent, replacing the empty-string
        // defaults above.
        theme_detail = (ThemeDetial) getIntent().getSerializableExtra("theme_detail");
        theme_id = getIntent().getStringExtra("theme_id");
        isFromPublish = getIntent().getBooleanExtra("isPublish", true);
        work_id = getIntent().getStringExtra("work_id");
        title = getIntent().getStringExtra("title");
        type_id = getIntent().getStringExtra("type_id");
        description = getIntent().getStringExtra("description");
        theme_img = getIntent().getStringExtra("theme_img");
        area = getIntent().getStringExtra("area");
        area_id = getIntent().getStringExtra("area_id");

        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.tv_save).setOnClickListener(this);
        findViewById(R.id.tv_publish).setOnClickListener(this);
        ll_actions = findViewById(R.id.ll_actions);
        iv_bottom_line = findViewById(R.id.iv_bottom_line);
        recyclerView = (RecyclerView) this.findViewById(R.id.recyclerView_theme_detail);
        // Wraps the list so showBy can swap it with an error image when loading fails.
        stateView = new StateView(this, new StateView.State(R.drawable.img_state_err))
                .merge(recyclerView);
        floatingActionBar = findViewById(R.id.view_theme_detail_floatActionBar);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(new NoRecyclerAnim());
        adapter = new ThemePreviewAdapter();
        // Goods clicks come from a nested list, so the item is looked up in the clicked
        // RecyclerView's own GoodsAdapter, not the outer theme adapter.
        adapter.articalType.setGoodsListener(new OnRecyclerClickListener() {
            @Override
            public void onItemClick(RecyclerView parent, View view, int position, Object item) {
                GoodsAdapter adapter = (GoodsAdapter) parent.getAdapter();
                ProductDetailActivity.start(ThemePreviewActivity.this, adapter.getItem(position).getGoods_id());
            }
        });
        ScrollBinder.bind(recyclerView, floatingActionBar);
        recyclerView.setAdapter(adapter);
        // Publish mode renders the passed theme immediately; view mode hides the action row and
        // its divider, then loads the theme over the network.
        if (isFromPublish) {
            adapter.refreshTheme(theme_detail);
        } else {
            ll_actions.setVisibility(View.GONE);
            iv_bottom_line.setVisibility(View.GONE);
            requestThemeDetail();
        }
        TextView tVTitle = (TextView) this.findViewById(R.id.tv_title);
        // Only merchant builds of the DAXI merchant replace the screen title.
        if (HomebarApplication.getInstance().appType == HomebarApplication.AppType.MERCHANT) {
            if (HomebarApplication.getInstance().merchant == HomebarApplication.MERCHANT.DAXI) {
                tVTitle.setText("示例商户");
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back) {
            finish();
        } else if (id == R.id.tv_save) {
            type = "0";
            new CompressTask().execute(new Void[0]);
        } else if (id == R.id.tv_publish) {
            type = "2";
            new CompressTask().execute(new Void[0]);
        }
    }

    /**
     * Runs on the CompressTask worker thread, because each getImagePath call blocks on a download.
     * Session fields go in the query string, and form fields and files go in the body. For space i
     * it adds space_name[i], space_desc[i], space_img[i] (the first image), space_goods[i], and
     * every image under "<space title>[z]". Example: a space titled "Kitchen" with two images adds
     * Kitchen[0] and Kitchen[1], and its first image is sent twice.
     */
    public RequestParams getRequestParams(String type) {
        RequestParams params = new RequestParams(HomebarApplication.aiiRequest.getUrl());
        //添加公共参数
        params.addQueryStringParameter("msgid", String.valueOf(AIIConstant.msgId));
        params.addQueryStringParameter("session_id", AIIConstant.sessionId);
        params.addQueryStringParameter("authCode", AIIConstant.authCode);
        params.addQueryStringParameter("act", "add_theme");
        //添加需要传递的业务参数
        if (!TextUtils.isEmpty(theme_id)) {
            params.addBodyParameter("theme_id", theme_id);
        }
        params.addBodyParameter("work_id", work_id);
        params.addBodyParameter("title", title);
        params.addBodyParameter("type_id", type_id);
        params.addBodyParameter("description", description);
        params.addBodyParameter("type", type);
        params.addBodyParameter("area_id", area_id);

        // Blocks until the cover image is downloaded and compressed.
        params.addBodyParameter("theme_img", new File(getImagePath(theme_img)));

        for (int i = 0; i < theme_detail.getArticle_list().size(); i++) {
            params.addBodyParameter("space_name[" + i + "]", theme_detail.getArticle_list().get(i).getTitle());
            params.addBodyParameter("space_desc[" + i + "]", theme_detail.getArticle_list().get(i).getDesc());
            List<String> spaceImgs = theme_detail.getArticle_list().get(i).getImgs();
            // space_img is skipped for spaces with a null or empty image list; the per-image loop
            // below guards only against null.
            if (spaceImgs != null && !spaceImgs.isEmpty()) {
                params.addBodyParameter("space_img[" + i + "]", new File(getImagePath(spaceImgs.get(0))));
            }
            params.addBodyParameter("space_goods[" + i + "]", getSpacePics(i));
            if (theme_detail.getArticle_list().get(i).getImgs() != null) {
                List<String> imgs = theme_detail.getArticle_list().get(i).getImgs();
                for (int z = 0; z < imgs.size(); z++) {
                    params.addBodyParameter(theme_detail.getArticle_list().get(i).getTitle() + "[" + z + "]", new File(getImagePath(theme_detail.getArticle_list().get(i).getImgs().get(z))));
                }
            }
        }
        // Merchant builds add the is_merchants=1 flag.
        if (HomebarApplication.getInstance().appType == HomebarApplication.AppType.MERCHANT) {
            params.addBodyParameter("is_merchants", "1");
        }
        return params;
    }

    /**
     * Posts asynchronously. onFinished dismisses the progress dialog opened in
     * CompressTask.onPreExecute, whether the call succeeds, fails or errors.
     */
    public void uploadTheme(RequestParams params) {
        //发起请求
        x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() {

            @Override
            public void onCancelled(CancelledException arg0) {

            }

            @Override
            public void onError(Throwable arg0, boolean arg1) {
                arg0.printStackTrace();
                ToastUtil.show(ThemePreviewActivity.this, "网络连接不良");
            }

            @Override
            public void onFinished() {
                dismissProgress();

            }

            @Override
            public void onSuccess(String arg0) {
                try {
                    //请求成功的回调函数
                    Log.d("结果", arg0);
                    // Any parse failure, including a null response, falls into the catch below and
                    // shows the failure toast.
                    Default2Response resp = JSON.parseObject(arg0, Default2Response.class);
                    int result = resp.getResult();
                    if (result == 1) {
                        isSuccess = true;
                        Intent intent = new Intent(ThemePreviewActivity.this, MainActivity.class);
                        // A save ("0") sends KEY_PUBLISH 2, and anything else sends 1; both also
                        // send KEY_TO_WHERE 5 so MainActivity can tell what just happened.
                        if ("0".equals(type)) {
                            ToastUtil.show(ThemePreviewActivity.this, "主题保存成功");
                            intent.putExtra(MainActivity.KEY_PUBLISH, 2);
                        } else {
                            ToastUtil.show(ThemePreviewActivity.this, "主题发布成功");
                            intent.putExtra(MainActivity.KEY_PUBLISH, 1);
                        }
                        intent.putExtra(MainActivity.KEY_TO_WHERE, 5);
                        startActivity(intent);
                    } else {
                        ToastUtil.show(ThemePreviewActivity.this, "上传失败,请稍后再试~");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.show(ThemePreviewActivity.this, "上传主题失败,请稍后再试");
                }
            }
        });
    }

    /**
     * Splits the upload across threads. The progress dialog opens on the main thread, the blocking
     * image downloads and request building run in the background, and the post is started back on
     * the main thread.
     */
    private class CompressTask extends AsyncTask<Void, Void, RequestParams> {

        @Override
        protected void onPreExecute() {
            showProgress("上传中...");
        }

        @Override
        protected RequestParams doInBackground(Void... params) {
            RequestParams requestParams = getRequestParams(type);
            return requestParams;
        }

        @Override
        protected void onPostExecute(RequestParams result) {
            uploadTheme(result);
        }
    }

    /**
     * 获取空间下商品标识,用"|"拼接
     */
    public String getSpacePics(int pos) {
        // Joins the goods ids of space pos with "|". Example: ids 12 and 34 give "12|34"; an empty
        // goods list gives "".
        StringBuilder sb = new StringBuilder();
        List<ThemeDetialGood> data = theme_detail.getArticle_list().get(pos).getGoods_list();
        for (int i = 0; i < data.size(); i++) {
            sb.append(data.get(i).getGoods_id()).append("|");
        }
        // Drops the trailing separator; this is skipped when nothing was appended.
        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
        }
        return sb.toString();
    }

    /**
     * 下载图片并获取压缩后的本地路径
     */
    public String getImagePath(String url) {
        // Glide's get() waits for the original-size file, so this must run off the main thread.
        // The cached file is copied once to the same path plus ".jpg", and that copy is
        // compressed. If the wait is interrupted or the download fails, the url string itself is
        // passed to compressImage as a path.
        String srcPath = "";
        try {
            File f = Glide.with(this)
                    .load(url)
                    .downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                    .get();
            srcPath = f.getPath();
            File uploadFile = new File(srcPath + ".jpg");
            LogUtil.d("上传图片文件路径==" + srcPath);
            // An existing .jpg copy from an earlier upload is reused rather than copied again.
            if (!uploadFile.exists()) {
                copyFile(srcPath, srcPath + ".jpg");
                LogUtil.d("文件不存在 复制");
            }
            srcPath = ImageUtil.compressImage(this, srcPath + ".jpg");
            return srcPath;
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        srcPath = ImageUtil.compressImage(this, url);
        return srcPath;

    }

    /**
     * Copies the file byte for byte only when the source exists. Any I/O error is printed and
     * swallowed, so callers get no signal of failure.
     */
    public void copyFile(String oldPath, String newPath) {
        try {
            int bytesum = 0;
            int byteread = 0;
            File oldfile = new File(oldPath);
            if (oldfile.exists()) { //文件存在时
                InputStream inStream = new FileInputStream(oldPath); //读入原文件
                FileOutputStream fs = new FileOutputStream(newPath);
                byte[] buffer = new byte[1444];
                while ((byteread = inStream.read(buffer)) != -1) {
                    bytesum += byteread; //字节数 文件大小
                    fs.write(buffer, 0, byteread);
                }
                inStream.close();
                fs.close();
            }
        } catch (Exception e) {
            e.printStackTrace();

        }

    }

    /**
     * 获取主题详情
     */
    private void requestThemeDetail() {
        // Requests the theme_detail action for theme_id with request type 0.
        Map<String, String> map = new HashMap<String, String>();
        map.put("act", "theme_detail");
        map.put("theme_id", theme_id);

        HomebarApplication.aiiRequest.get(map, new AIIResponseCallback<String>() {

            @Override
            public void onError(Throwable ex, boolean isOnCallback, int reqType) {
                super.onError(ex, isOnCallback, reqType);
                // On a network error the list is swapped for the error image.
                stateView.showBy(false, adapter);
                ToastUtil.show(ThemePreviewActivity.this, "网络出了小差");
            }

            @Override
            public void onSuccess(String result, int reqType) {
                super.onSuccess(result, reqType);
                try {
                    ThemeDetialResponse resp = JSON.parseObject(result, ThemeDetialResponse.class);
                    // Only error code 0 refreshes the list; other codes and parse exceptions leave
                    // it as it was, yet showBy(true) still shows the list.
                    if (resp.getError() == 0) {
                        themeDetial = resp.getResult();
                        adapter.refreshTheme(themeDetial);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                stateView.showBy(true, adapter);
            }
        }, 0);
    }
}
