/*
 * Collects a theme's name, style tag, applicable area, description, cover image and a list of
 * spaces, checks them, and hands the assembled result to ThemePreviewActivity. When started with a
 * theme_id, it first loads that theme from the server with the theme_detail action and fills every
 * field from it; otherwise it starts from one blank space. Style and area choices come from server
 * lists that are fetched on a tap and reused while they stay non-empty. The spaces list follows
 * two conventions: in a new theme the trailing space may be left blank, and each space's goods
 * list ends with a placeholder whose goods_id is "-1". Preview runs only after vertifySpace
 * passes, and the activity finishes when the preview returns isSuccess under request code 112.
 */
package com.gartenix.homebar.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.finalteam.galleryfinal.FunctionConfig;
import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.gartenix.homebar.adapter.ThemeSpaceAdapter;
import com.gartenix.homebar.app.HomebarApplication;
import com.gartenix.homebar.model.Areas;
import com.gartenix.homebar.model.AreasResponse;
import com.gartenix.homebar.model.RelateGoods;
import com.gartenix.homebar.model.Space;
import com.gartenix.homebar.model.SpacePosition;
import com.gartenix.homebar.model.Style;
import com.gartenix.homebar.model.StyleResponse;
import com.gartenix.homebar.model.ThemeArticleListItem;
import com.gartenix.homebar.model.ThemeDetial;
import com.gartenix.homebar.model.ThemeDetialGood;
import com.gartenix.homebar.model.ThemeDetialWork;
import com.gartenix.homebar.model.ThemeWorkListItem;
import com.gartenix.homebar.packet.ThemeDetialResponse;
import com.gartenix.homebar.ui.base.BaseActivity;
import com.gartenix.homebar.ui.dlg.ChooseItemDlgFrag;
import com.gartenix.homebar.utils.LoadImageTools;
import com.gartenix.openapi.json.JSON;
import com.gartenix.openapi.net.AIIResponseCallback;
import com.gartenix.openapi.utils.ToastUtil;
import com.jalvenex.homebar.R;

import core.mate.util.DataUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PublishThemeActivity extends BaseActivity implements View.OnClickListener {
    LinearLayout ll_root_theme;
    String work_id;
    /**
     * A non-empty theme_id puts the screen in edit mode: onCreate loads that theme, and goPreview
     * forwards the id to the preview.
     */
    String theme_id;
    ImageView iv_theme_upload;
    EditText et_theme_name;
    EditText et_theme_des;
    ListView listview;
    ThemeDetial themeDetial;

    TextView tv_area;
    TextView tv_style;

    /**
     * The same list object is handed to ThemeSpaceAdapter, and the adapter is refreshed after each
     * change made to it here.
     */
    List<Space> spaces;
    ThemeSpaceAdapter spaceAdapter;
    /**
     * Cached server results; onClick fetches again only while the matching list is null or empty.
     */
    List<Style> styles;
    List<Areas> areases;
    /**
     * Id of the chosen style, kept as text; vertifySpace requires it to be non-empty, and
     * goPreview sends it as type_id.
     */
    String style_id;

    String area;
    String area_id;
    String community_id;
    String house_type_id;
    /**
     * Cover image: a local file path after a gallery pick, or the server's thumb value in edit
     * mode. vertifySpace refuses to preview without it.
     */
    String theme_img;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_theme);

        // work_id is passed both to ThemeSpaceAdapter and to the preview.
        work_id = getIntent().getStringExtra("work_id");
        theme_id = getIntent().getStringExtra("theme_id");
        initViewWithClick();

        // Only an existing theme is fetched; a new one keeps the single blank space from
        // setListSpaces.
        if (!TextUtils.isEmpty(theme_id)) {
            requestThemeDetail();
        }
    }

    private void initViewWithClick() {
        findViewById(R.id.back).setOnClickListener(this);
        ll_root_theme = (LinearLayout) findViewById(R.id.ll_root_theme);
        findViewById(R.id.rl_choose_tag).setOnClickListener(this);
        findViewById(R.id.rl_choose_size).setOnClickListener(this);
        findViewById(R.id.tv_preview).setOnClickListener(this);
        et_theme_des = (EditText) findViewById(R.id.et_theme_des);
        et_theme_name = (EditText) findViewById(R.id.et_theme_name);
        iv_theme_upload = (ImageView) findViewById(R.id.iv_theme_upload);
        tv_style = (TextView) findViewById(R.id.tv_style);
        iv_theme_upload.setOnClickListener(this);
        tv_area = (TextView) findViewById(R.id.tv_area);
        // Sizes the cover to the screen width minus 12dp on each side, at a 702:468 (3:2) ratio.
        // For example, 1080px at density 3 gives 1080 - 72 = 1008 wide and 1008 * 468 / 702 = 672
        // high.
        ViewGroup.LayoutParams lp = iv_theme_upload.getLayoutParams();
        lp.width = getScreenWidth() - dip2px(this, 12 * 2);
        lp.height = lp.width * 468 / 702;

        listview = (ListView) findViewById(R.id.listview);

        setListSpaces();
    }

    /**
     * Starts the list with one empty Space so the adapter has an entry to fill; setThemeData later
     * clears and refills this same list.
     */
    public void setListSpaces() {
        spaces = new ArrayList<Space>();
        spaces.add(new Space());
        spaceAdapter = new ThemeSpaceAdapter(this, spaces, work_id);

        listview.setAdapter(spaceAdapter);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.rl_choose_tag://风格标签
                // Reuses cached styles when present; otherwise chooseTag fetches them and opens
                // the dialog on success.
                if (styles != null && styles.size() > 0) {
                    doShowStyleDlg();
                } else {
                    chooseTag();
                }
                break;
            case R.id.rl_choose_size://适用面积
                if (areases != null && areases.size() > 0) {
                    doShowAreaDlg();
                } else {
                    chooseAreas();
                }
                break;
            case R.id.iv_theme_upload://上传图片
                uploadMainPic((ImageView) v);
                break;
            case R.id.tv_preview:
                // Preview opens only when every form and space check passes; a failed check has
                // already shown its toast.
                if (vertifySpace()) {
                    goPreview();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Builds a ThemeDetial for display and also passes the raw form values as separate extras, so
     * the preview gets both. It relies on vertifySpace having passed: each space read here must
     * have a position, a non-null image list and a goods list.
     */
    public void goPreview() {
        Intent intent = new Intent(this, ThemePreviewActivity.class);
        ThemeDetial detial = new ThemeDetial();
        // The display name is the style label, a dot, then the trimmed name, e.g. label Modern and
        // name Loft give Modern.Loft.
        detial.setName(tv_style.getText().toString() + "." + et_theme_name.getText().toString().trim());
        detial.setArea(area);
        detial.setArea_id(area_id);
        List<ThemeWorkListItem> workItems = new ArrayList<>();
        List<ThemeDetialWork> items = new ArrayList<>();

        if (spaces != null) {
            // Drops the trailing space when it has no named position. After vertifySpace such a
            // space can only be the fully blank last one, so only filled spaces reach the preview.
            // This edits the shared list itself, so the blank entry is gone from the form when the
            // user comes back.
            if (spaces.get(spaces.size() - 1).getPosition() == null || TextUtils.isEmpty(spaces.get(spaces.size() - 1).getPosition().getName())) {
                spaces.remove(spaces.size() - 1);
                spaceAdapter.notifyDataSetChanged();
            }
            int i = spaces != null ? spaces.size() : 0;
            for (int j = 0; j < i; j++) {
                ThemeDetialWork item = new ThemeDetialWork();
                item.setName(spaces.get(j).getPosition().getName());
                item.setRoom_thumb(spaces.get(j).getPath());
                items.add(item);
            }
        }

        // All spaces go into the room_list of a single work entry, one room per space with its
        // name and path.
        ThemeWorkListItem workListItem = new ThemeWorkListItem();
        workListItem.setRoom_list(items);
        workItems.add(workListItem);
        detial.setWork_list(workItems);
        List<ThemeArticleListItem> article_list = new ArrayList<ThemeArticleListItem>();

        for (int i = 0; i < spaces.size(); i++) {
            ThemeArticleListItem articleListItem = new ThemeArticleListItem();
            List<String> mainImgs = spaces.get(i).getMainImgs();
            // Copies the image list so trimming does not change the space itself. For example, [a,
            // b, ""] becomes [a, b]; only one trailing empty entry is removed.
            List<String> upimgsList = new ArrayList<String>(mainImgs);
            if (upimgsList != null) {
                if (upimgsList.size() > 0 && TextUtils.isEmpty(upimgsList.get(upimgsList.size() - 1)))
                    upimgsList.remove(upimgsList.size() - 1);
                articleListItem.setImgs(upimgsList);
            }
            articleListItem.setTitle(spaces.get(i).getPosition().getName());
            articleListItem.setDesc(spaces.get(i).getDesc());
            List<ThemeDetialGood> goods_list = new ArrayList<>();

            // the last entry of the goods list is the "add" placeholder
            for (int x = 0; x < spaces.get(i).getGoods().size() - 1; x++) {
                // With goods [g1, g2, placeholder], x runs over 0 and 1, so only g1 and g2 are
                // copied.
                ThemeDetialGood detialGood = new ThemeDetialGood();
                detialGood.setGoods_id(spaces.get(i).getGoods().get(x).getGoods_id());
                detialGood.setGoods_name(spaces.get(i).getGoods().get(x).getGoods_name());
                detialGood.setGoods_thumb(spaces.get(i).getGoods().get(x).getGoods_thumb());
                goods_list.add(detialGood);
            }
            articleListItem.setGoods_list(goods_list);
            article_list.add(articleListItem);
        }

        detial.setArticle_list(article_list);
        Bundle bundle = new Bundle();
        bundle.putSerializable("theme_detail", detial);
        intent.putExtras(bundle);
        // Request code 112 is matched in onActivityResult, where a true isSuccess result closes
        // this screen.
        intent.putExtra("isPublish", true);
        if (!TextUtils.isEmpty(theme_id)) {
            intent.putExtra("theme_id", theme_id);
        }
        intent.putExtra("work_id", work_id);
        // title carries the bare trimmed name, while the ThemeDetial name above is prefixed with
        // the style label.
        intent.putExtra("title", et_theme_name.getText().toString().trim());
        intent.putExtra("type_id", style_id);
        intent.putExtra("description", et_theme_des.getText().toString().trim());
        intent.putExtra("theme_img", theme_img);
        intent.putExtra("area", area);
        intent.putExtra("area_id", area_id);
        startActivityForResult(intent, 112);
    }

    /**
     * Requests the style list with act=design_types_list. Error 0 caches the list and opens the
     * dialog at once; error 2004 shows a no-data toast; any other error shows the server message
     * when it is non-blank. Parse failures are only printed, so the tap then shows nothing.
     */
    public void chooseTag() {
        Map<String, String> map = new HashMap<>();
        map.put("act", "design_types_list");
        HomebarApplication.aiiRequest.get(map, new AIIResponseCallback<String>() {
            @Override
            public void onSuccess(String content, int index) {
                super.onSuccess(content, index);
                try {
                    StyleResponse resp = JSON.parseObject(content, StyleResponse.class);
                    if (resp.getError() == 0) {
                        styles = resp.getResult();
                        doShowStyleDlg();
                    } else if (resp.getError() == 2004) {
                        ToastUtil.show(PublishThemeActivity.this, "暂无数据");
                    } else {
                        if (resp.getMessage().trim() != null && resp.getMessage().trim().length() > 0) {
                            ToastUtil.show(PublishThemeActivity.this, resp.getMessage());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 0);
    }

    /**
     * Lists style names in server order, so a dialog position indexes styles directly.
     */
    private void doShowStyleDlg() {
        int len = DataUtil.getSize(styles);
        String[] items = new String[len];
        for (int i = 0; i < len; i++) {
            items[i] = styles.get(i).getName();
        }
        ChooseItemDlgFrag.newInstance("选择标签", items)
                .setListener(new ChooseItemDlgFrag.OnItemListener() {
                    @Override
                    public void onItem(int position, String item) {
                        Style style = styles.get(position);
                        String id = String.valueOf(style.getId());
                        // Re-selecting the current style leaves style_id and the label untouched.
                        if (!(TextUtils.equals(id, style_id))) {
                            style_id = id;
                            tv_style.setText(styles.get(position).getName());
                        }
                    }
                }).show(this);
    }

    /**
     * Same flow as chooseTag, for act=areas_list, filling the areases cache.
     */
    public void chooseAreas() {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("act", "areas_list");
        HomebarApplication.aiiRequest.get(map, new AIIResponseCallback<String>() {
            @Override
            public void onSuccess(String content, int index) {
                super.onSuccess(content, index);
                try
                {
                    AreasResponse resp = JSON.parseObject(content, AreasResponse.class);
                    if (resp.getError() == 0) {
                        areases = resp.getResult();
                        doShowAreaDlg();
                    }
                    else if (resp.getError() == 2004)
                    {
                        ToastUtil.show(PublishThemeActivity.this, "暂无数据");
                    } else {
                        if (resp.getMessage().trim() != null && resp.getMessage().trim().length() > 0) {
                            ToastUtil.show(PublishThemeActivity.this, resp.getMessage());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 0);
    }

    private void doShowAreaDlg() {
        // Guards against an empty list, which chooseAreas can also deliver with error 0.
        if (areases == null || areases.size() == 0) {
            ToastUtil.show(this, "暂无数据");
            return;
        }
        String[] items = new String[areases.size()];
        for (int i = 0; i < items.length; i++) {
            items[i] = areases.get(i).getName();
        }
        ChooseItemDlgFrag.newInstance("选择适用面积", items)
                .setListener(new ChooseItemDlgFrag.OnItemListener() {
                    @Override
                    public void onItem(int position, String item) {
                        // area_id and area are set together, and goPreview sends both;
                        // vertifySpace checks only area.
                        area_id = areases.get(position).getId();
                        area = areases.get(position).getName();
                        tv_area.setText(areases.get(position).getName());
                    }
                }).show(this);
    }

    /**
     * Request code given to GalleryFinal for the cover pick; the result comes back through the
     * callback in uploadMainPic, and onActivityResult has no case for it.
     */
    int REQUEST_SINGLE_PIC = 101;

    private LoadImageTools imageTools = new LoadImageTools(R.drawable.image_empty, R.drawable.image_empty);

    // 上传封面
    private void uploadMainPic(final ImageView imgView) {
        // Opens a single-photo picker with the camera allowed and editing turned off.
        FunctionConfig.Builder builder = new FunctionConfig.Builder();
        builder.setEnableEdit(false);
        builder.setEnableCamera(true);

        GalleryFinal.openGallerySingle(REQUEST_SINGLE_PIC, builder.build(), new GalleryFinal.OnHanlderResultCallback() {
            @Override
            public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {
                PhotoInfo photoInfo = null;
                // Only the first returned photo is used; an empty or null result changes nothing.
                if (resultList != null && !resultList.isEmpty()) {
                    photoInfo = resultList.get(0);
                }
                if (photoInfo != null) {
                    String path = photoInfo.getPhotoPath();
                    File file = new File(path);
                    // The picked file must be a readable regular file before it becomes the cover;
                    // otherwise theme_img keeps its earlier value and a toast says the image is
                    // unusable.
                    if (file.isFile() && file.canRead()) {
                        theme_img = path;
                        imgView.setScaleType(ImageView.ScaleType.CENTER_CROP);

                        imageTools.setLoadImage(path, imgView);
                    } else {
                        ToastUtil.show(PublishThemeActivity.this, "图片不可用或者已被删除");
                    }
                }
            }

            // A failed pick is ignored, leaving the current cover as it was.
            @Override
            public void onHanlderFailure(int requestCode, String errorMsg) {

            }
        });
    }

    /**
     * Width of the default display in pixels, used to size the cover.
     */
    private int getScreenWidth() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    /**
     * Converts dp to pixels, rounding to the nearest pixel: 5dp at density 1.5 gives 7.5 + 0.5 =
     * 8.0, truncated to 8.
     */
    public int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Goods chosen for the space at the returned position. The placeholder with goods_id "-1"
        // is appended so the list keeps the layout that goPreview and vertifySpace count on: real
        // goods first, placeholder last.
        if (requestCode == 111 && resultCode == RESULT_OK) {
            List<RelateGoods> goods = (List<RelateGoods>) data.getSerializableExtra("goods");
            int position = data.getIntExtra("position", -1);
            RelateGoods goods1 = new RelateGoods();
            goods1.setGoods_id("-1");
            goods.add(goods1);
            spaces.get(position).setGoods(goods);
            spaceAdapter.notifyDataSetChanged();
        } else if(requestCode == 112 && resultCode == RESULT_OK){
            boolean isSuccess = data.getBooleanExtra("isSuccess",false);
            if(isSuccess)
            {
                finish();
            }
        }
    }

    /**
     * Checks the form in a fixed order and stops at the first problem, showing one toast for it:
     * name, style, area, description, cover, then the spaces. A complete space has a named
     * position, a description, at least one main image and at least two goods entries, meaning one
     * real good plus the trailing placeholder.
     */
    public boolean vertifySpace() {
        int i = 0;
        if (TextUtils.isEmpty(et_theme_name.getText().toString().trim())) {
            ToastUtil.show(this, "请设置主题名称");
            return false;
        } else if (TextUtils.isEmpty(style_id)) {
            ToastUtil.show(this, "请设置标签");
            return false;
        } else if (TextUtils.isEmpty(area)) {
            ToastUtil.show(this, "请设置使用面积");
            return false;
        } else if (TextUtils.isEmpty(et_theme_des.getText().toString().trim())) {
            ToastUtil.show(this, "请设置主题描述");
            return false;
        } else if (TextUtils.isEmpty(theme_img)) {
            ToastUtil.show(this, "请设置主图");
            return false;
        } else {
            // Every space before the last must be complete.
            while (i < spaces.size() - 1) {
                if (spaces.get(i).getPosition() == null || TextUtils.isEmpty(spaces.get(i).getPosition().getName())) {
                    ToastUtil.show(this, "请先选择空间小标题后再预览");
                    return false;
                } else if (TextUtils.isEmpty(spaces.get(i).getDesc())) {
                    ToastUtil.show(this, "请先填写完空间描述再预览");
                    return false;
                } else if (spaces.get(i).getMainImgs() == null || spaces.get(i).getMainImgs().size() < 1) {
                    ToastUtil.show(this, "请先设置空间图片完再预览");
                    return false;
                } else if (spaces.get(i).getGoods() == null || spaces.get(i).getGoods().size() < 2) {
                    ToastUtil.show(this, "请先关联相关产品完再预览");
                    return false;
                } else {
                    i++;
                    continue;
                }
            }
            int size = spaces.size();
            // With several spaces, the last one is judged by the rule below; with only one space
            // it must be complete.
            if (size > 1) {
                // the last space is accepted when it is either left untouched or filled in completely
                i = size - 1;
                // Because && binds tighter than ||, this reads as blank-or-complete. The blank
                // case needs a null position, so a last space with a position object but an empty
                // name fails both and gets the toast.
                if (spaces.get(i).getPosition() == null && (spaces.get(i).getPosition() == null
                        || TextUtils.isEmpty(spaces.get(i).getPosition().getName()))
                        && TextUtils.isEmpty(spaces.get(i).getDesc())
                        && (spaces.get(i).getMainImgs() == null || spaces.get(i).getMainImgs().size() < 1)
                        && (spaces.get(i).getGoods() == null || spaces.get(i).getGoods().size() < 2)
                        || spaces.get(i).getPosition() != null && !TextUtils.isEmpty(spaces.get(i).getPosition().getName())
                        && !TextUtils.isEmpty(spaces.get(i).getDesc()) && spaces.get(i).getMainImgs() != null
                        && spaces.get(i).getMainImgs().size() >= 1 && spaces.get(i).getGoods() != null
                        && spaces.get(i).getGoods().size() >= 2) {
                    return true;
                }
                ToastUtil.show(this, "请先填写完空间信息");
                return false;
            }
            // Single-space case: the same four checks as the loop, applied to index 0.
            i = 0;
            if (spaces.get(i).getPosition() == null || TextUtils.isEmpty(spaces.get(i).getPosition().getName())) {
                ToastUtil.show(this, "请先选择空间小标题后再预览");
                return false;
            } else if (TextUtils.isEmpty(spaces.get(i).getDesc())) {
                ToastUtil.show(this, "请先填写完空间描述再预览");
                return false;
            } else if (spaces.get(i).getMainImgs() == null || spaces.get(i).getMainImgs().size() < 1) {
                ToastUtil.show(this, "请先设置空间图片完再预览");
                return false;
            } else if (spaces.get(i).getGoods() == null || spaces.get(i).getGoods().size() < 2) {
                ToastUtil.show(this, "请先关联相关产品完再预览");
                return false;
            }
            return true;
        }
    }

    /**
     * Shows a progress dialog that onFinished dismisses. Error 0 stores the theme and fills the
     * form, a non-zero error code is ignored without a message, and a network error shows a toast.
     */
    private void requestThemeDetail() {
        showProgressDialog();
        Map<String, String> map = new HashMap<>();
        map.put("act", "theme_detail");
        map.put("theme_id", theme_id);
        HomebarApplication.aiiRequest.get(map, new AIIResponseCallback<String>() {

            @Override
            public void onError(Throwable throwable, boolean isParseError, int index) {
                super.onError(throwable, isParseError, index);
                ToastUtil.show(PublishThemeActivity.this, "网络出了小差");
            }

            @Override
            public void onSuccess(String content, int index) {
                super.onSuccess(content, index);
                try {
                    ThemeDetialResponse resp = JSON.parseObject(content, ThemeDetialResponse.class);
                    if (resp.getError() == 0) {
                        themeDetial = resp.getResult();
                        setThemeData();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinished(int index) {
                super.onFinished(index);
                dismissProgressDialog();
            }
        }, 0);
    }

    /**
     * Replaces every form value with the loaded theme, including style_id, area and theme_img, so
     * vertifySpace can pass without the user choosing them again.
     */
    public void setThemeData() {
        if (themeDetial != null) {
            et_theme_name.setText(themeDetial.getName());
            tv_style.setText(themeDetial.getDesign_type());
            style_id = themeDetial.getType_id();
            area = themeDetial.getArea();
            area_id = themeDetial.getArea_id();
            // Falls back to the area prompt text when the theme has no area.
            tv_area.setText(area == null ? "适用面积" : area);
            et_theme_des.setText(themeDetial.getTheme_desc());
            iv_theme_upload.setScaleType(ImageView.ScaleType.CENTER_CROP);
            theme_img = themeDetial.getThumb();

            imageTools.setLoadImage(themeDetial.getThumb(), iv_theme_upload);

            // Rebuilds the space list with one Space per article and no trailing blank space. Each
            // article's id becomes the space_id, and its title and space_id become the position.
            spaces.clear();
            List<ThemeArticleListItem> article_list = themeDetial.getArticle_list();
            for (int i = 0; i < themeDetial.getArticle_list().size(); i++) {
                Space space = new Space();
                space.setSpace_id(article_list.get(i).getId() + "");
                SpacePosition position = new SpacePosition();
                position.setName(article_list.get(i).getTitle());
                position.setId(article_list.get(i).getSpace_id() + "");
                space.setPosition(position);
                space.setDesc(article_list.get(i).getDesc());
                space.setMainImgs(article_list.get(i).getImgs());
                List<RelateGoods> goods = new ArrayList<RelateGoods>();
                List<ThemeDetialGood> goods_list = article_list.get(i).getGoods_list();
                for (int z = 0; z < goods_list.size(); z++) {
                    RelateGoods re_goods = new RelateGoods();
                    re_goods.setGoods_id(goods_list.get(z).getGoods_id());
                    re_goods.setGoods_name(goods_list.get(z).getGoods_name());
                    re_goods.setGoods_thumb(goods_list.get(z).getGoods_thumb());
                    goods.add(re_goods);
                }
                // Adds the goods placeholder that vertifySpace's size >= 2 check and goPreview's
                // loop both assume.
                RelateGoods re_goods = new RelateGoods();
                re_goods.setGoods_id("-1");
                goods.add(re_goods);
                space.setGoods(goods);
                spaces.add(space);
            }
            spaceAdapter.notifyDataSetChanged();
        }
    }

}
