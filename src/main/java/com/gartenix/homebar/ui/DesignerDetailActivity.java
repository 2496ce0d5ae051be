/*
 * Shows one designer's profile and a paged list of their works, and lets the user collect,
 * uncollect or share the designer. onCreate builds the views, and initView reads the local
 * database to set the initial heart state. It then sends the first detail request. All three
 * requests share one callback that routes replies by the integer flag passed with each request.
 * Detail replies fill the header and append to work_list. Scrolling to the bottom raises pageNum
 * and requests again, and a failed page request rolls pageNum back. Collect and delete replies
 * update the server-side state first, then mirror it into a local CollectDesigner row and set the
 * global Constant.isEditCollect. Share results from ShareSDK come back through UIHandler into
 * handleMessage.
 */
package com.gartenix.homebar.ui;

import android.view.Gravity;
import com.gartenix.homebar.ui.base.BaseActivity;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.gartenix.homebar.adapter.DesignerWorkListAdapter;
import com.gartenix.homebar.app.HomebarApplication;
import com.gartenix.homebar.constant.Constant;
import com.gartenix.homebar.model.CollectDesigner;
import com.gartenix.homebar.model.DesignerDetail;
import com.gartenix.homebar.model.DesignerWork;
import com.gartenix.homebar.model.ShareModel;
import com.gartenix.homebar.model.Default2Response;
import com.gartenix.homebar.packet.DesignerDetailResponse;
import com.gartenix.homebar.utils.LoadImageTools;
import com.gartenix.homebar.widget.CircleImageView;
import com.gartenix.openapi.constant.AIIConstant;
import com.gartenix.openapi.db.AIIDBManager;
import com.gartenix.openapi.json.JSON;
import com.gartenix.openapi.net.AIIResponseCallback;
import com.gartenix.openapi.utils.AiiUtil;
import com.gartenix.openapi.utils.ToastUtil;
import com.gartenix.widget.ButtomScrollView;
import com.gartenix.widget.CustomListView;
import com.gartenix.widget.SharePopupWindow;
import com.jalvenex.homebar.R;
import com.mob.tools.utils.UIHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 设计师详情
 */
public class DesignerDetailActivity extends BaseActivity implements
        View.OnClickListener,PlatformActionListener,Handler.Callback
{

    /**
     * Request flags: each is passed to aiiRequest.get and returned as flag in the callback, which
     * switches on it to choose the parser.
     */
    private static final int CODE_DESIGNER = 1;

    private static final int CODE_COLLECT_DESIGNER = 2;

    private static final int CODE_DELETE_DESIGNER = 3;
    /**
     * 设置名称TextView
     */
    private TextView nameTV;
    /**
     * 用所在城市TextView
     */
    private TextView cityTV;
    /**
     * 收藏量TextView
     */
    private TextView collectNumTV;
    /**
     * 浏览量TextView
     */
    private TextView viewNumTV;
    /**
     * 订单量TextView
     */
    private TextView orderNumTV;
    /**
     * 描述TextView
     */
    private TextView descriptionTV;
    /**
     * 作品量TextView
     */
    private TextView workNumTV;
    /**
     * 设计师头像ImageView
     */
    private CircleImageView headIV;
    /**
     * 设计师作品CustomListView
     */
    private CustomListView workLV;
    /**
     * 收藏设计师ImageView
     */
    private ImageView collectSolutionIV;
    /**
     * 分享设计师
     */
    private ImageView shareDesignerIV;
    /**
     * 返回 ImageView
     */
    private ImageView backIV;

    private ButtomScrollView buttomScrollView;
    /**  word list
     */
    private DesignerWorkListAdapter designerWorkListAdapter;
    /**
     * 分享窗体
     */
    private SharePopupWindow share;
    /**
     * 下一页标识
     */
    private String nextPage;
    /*
     * 分享的标题
     */
    private String title;
    /**
     * 图片链接
     */
    private String imageurl;
    /*
      * 分享的文字
     */
    private String text;
    /*
    * 作品分享的链接 
    */
    private String url;
    /**
     * 布局
     */
    private RelativeLayout parentRL;
    
    /**
     * Holds the latest detail reply. getCollectDesignerResponse reads the name, region and image
     * from it, so a collect reply is only stored once a detail reply has loaded; otherwise the
     * exception is caught and no row is saved.
     */
    private DesignerDetailResponse designerDetailResponse;
    /**
     * 请求设计师作品的map
     */
    private HashMap<String, String> requestWorkMap = new HashMap<String, String>();
    /**
     * 图片加载工具
     */
    private LoadImageTools imageTools;

    /**
     * Current page, starting at 1. It is raised before a next-page request and lowered again if
     * that request fails.
     */
    private int pageNum = 1;

    private List<DesignerWork> work_list = new ArrayList<DesignerWork>();
    /**
     * 是否有下一页
     */
    private Boolean hasNextPage = false;
    /**
     * 设计师id
     */
    private long designerId;
    /**
     * 设计师作品
     */
    private DesignerWork designerWork;
    /**
     * 是否收藏该设计师
     */
    private boolean isCollected;
    /**
     * 数据库管理对象
     */
    private AIIDBManager aiidbManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_designer);
        imageTools = new LoadImageTools(R.drawable.head_empty,
                R.drawable.head_empty);
        // With no extra, designerId defaults to 0 and the request is sent with that id.
        designerId = getIntent().getLongExtra("designer_id", 0l);
        ShareSDK.initSDK(this);
        initView(savedInstanceState);
        requestDesignerDetail();
        initListener();
    }

    /**
     * The bottom listener ignores isBottom and requests the next page whenever the last reply
     * reported one.
     */
    private void initListener() {
        buttomScrollView.setOnScrollToBottomLintener(new ButtomScrollView.OnScrollToBottomListener() {

            @Override
            public void onScrollBottomListener(boolean isBottom) {
                // load next page
                if (hasNextPage) {
                    pageNum++;
                    requestDesignerDetail();
                }
            }
        });
        workLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
                // Opens the work's detail screen, passing the DesignerWork's id as "work_id".
                DesignerWork designerWork = (DesignerWork)parent
                        .getItemAtPosition(position);
                Intent intent = new Intent(DesignerDetailActivity.this,SolutionDetailActivity.class);
                intent.putExtra("work_id", designerWork.getId());
                startActivity(intent);
            }
        });
    }

    private void initView(Bundle savedInstanceState) {
        nameTV = (TextView)findViewById(R.id.designer_detail_name);
        cityTV = (TextView)findViewById(R.id.designer_detail_city);
        collectNumTV = (TextView)findViewById(R.id.designer_detail_collect_num);
        viewNumTV = (TextView)findViewById(R.id.designer_detail_view_num);
        orderNumTV = (TextView)findViewById(R.id.designer_detail_order_num);
        descriptionTV = (TextView)findViewById(R.id.designer_info);
        workNumTV = (TextView)findViewById(R.id.designer_detail_work_num);
        headIV = (CircleImageView)findViewById(R.id.designer_detail_head);
        workLV = (CustomListView)findViewById(R.id.designer_work_list);
        parentRL = (RelativeLayout)findViewById(R.id.designer_parent_ll);
        workLV.setFocusable(false);
        backIV = (ImageView)findViewById(R.id.designer_detail_back);
        buttomScrollView = (ButtomScrollView)findViewById(R.id.bttom_scrollview);
        collectSolutionIV = (ImageView)findViewById(R.id.designer_collection);
        shareDesignerIV = (ImageView)findViewById(R.id.designer_share);

        // Without a logged-in user the heart starts empty and the database is not opened.
        if (AIIConstant.user == null) {
            // 未登录
            isCollected = false;
            collectSolutionIV.setImageResource(R.drawable.icon_heart_empty);
        } else {
            // 请求数据库数据查看是否收藏了设计师
            aiidbManager = AIIDBManager.getInstance(this);
            try {
                // Queries rows whose designer_id matches. The loop below checks the id again
                // before marking the designer collected.
                List<CollectDesigner> designers = aiidbManager.findAll(CollectDesigner.class,
                        "designer_id=" + designerId,null);
                // If rows come back but none match, isCollected keeps its default false and the
                // layout's heart image is left as is. A query exception is printed and leaves the
                // same state.
                if (designers != null) {
                    boolean isCollect = false;

                    for (CollectDesigner designer : designers) {
                        if (designer.getDesigner_id() == designerId) {
                            isCollect = true;
                            break;
                        }
                    }
                    if (isCollect) {
                        isCollected = true;
                        collectSolutionIV
                                .setImageResource(R.drawable.icon_heart_full);
                    }
                } else {
                    isCollected = false;
                    collectSolutionIV.setImageResource(R.drawable.icon_heart_empty);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        collectSolutionIV.setOnClickListener(this);
        backIV.setOnClickListener(this);
        shareDesignerIV.setOnClickListener(this);

        designerWorkListAdapter = new DesignerWorkListAdapter(this, work_list);
        workLV.setAdapter(designerWorkListAdapter);
    }

    /**
     * Example: page 1 sends act=new_designer_detail, designer_id and status=1. Page 2 sends the
     * same map plus page=2.
     */
    private void requestDesignerDetail() {
        // The dialog is dismissed in getDesignerDetailResponse's finally block, or in onError.
        progressDialog.show();
        if (pageNum == 1) {
            requestWorkMap.put("act", "new_designer_detail");
            requestWorkMap.put("designer_id", designerId + "");
            requestWorkMap.remove("page");
        } else {
            requestWorkMap.put("page", "" + pageNum);
        }
        requestWorkMap.put("status", "1");
        HomebarApplication.aiiRequest.get(requestWorkMap, aiiResponseCallback, CODE_DESIGNER);
    }

    private void requestCollectDesigner(){
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("act", "add_collected_designer");
        map.put("designer_id", designerId + "");
        HomebarApplication.aiiRequest.get(map, aiiResponseCallback, CODE_COLLECT_DESIGNER);
    }

    private void requestDeleteDesigner() {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("act", "delete_collected_designer");
        map.put("designer_id", designerId + "");
        HomebarApplication.aiiRequest.get(map, aiiResponseCallback, CODE_DELETE_DESIGNER);
    }

    AIIResponseCallback<String> aiiResponseCallback = new AIIResponseCallback<String>() {
        @Override
        public void onSuccess(String content,int flag) {
            switch (flag) {
            case CODE_DESIGNER:
                getDesignerDetailResponse(content);
                break;
            case CODE_COLLECT_DESIGNER:
                getCollectDesignerResponse(content);
                break;
            case CODE_DELETE_DESIGNER:
                getDeleteDesignerResponse(content);
                break;
            default:
                break;
            }
        }

        @Override
        public void onCancelled(org.xutils.common.Callback.CancelledException cex, int flag) {
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback, int flag) {
            // Only detail-request errors dismiss the dialog and undo the page increment. For
            // example, if page 3 fails, pageNum returns to 2 and the next bottom scroll asks for 3
            // again. Collect and delete errors give no feedback.
            if (flag == CODE_DESIGNER) {
                progressDialog.dismiss();
                if (pageNum > 1)
                    pageNum--;
            }
        }

        @Override
        public void onFinished(int flag) {
        }
    };

    /**
     * Error 0 renders the data. Any other error shows the server message only if it is non-empty.
     * Parse errors are printed, and the finally block dismisses the dialog in every case.
     */
    private void getDesignerDetailResponse(String content){
        try {
            designerDetailResponse = JSON.parseObject(
                    content, DesignerDetailResponse.class);
            if (designerDetailResponse.getError() == 0) {
                setData();
            } else if (!TextUtils.isEmpty(designerDetailResponse.getMessage())) {
                ToastUtil.show(DesignerDetailActivity.this,
                        designerDetailResponse.getMessage());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            progressDialog.dismiss();
        }
    }

    private void getCollectDesignerResponse(String content){
        try {
            Default2Response collectResult = JSON.parseObject(
                    content, Default2Response.class);
            // For error 0 the heart turns full whatever the result. Result 1 means newly collected
            // and also saves a local row and sets Constant.isEditCollect. Any other result is
            // reported as already collected.
            if (collectResult.getError() == 0) {
                // 已经提交服务器收藏了，并在本地保存一份
                if (collectResult.getResult() == 1) {

                    CollectDesigner designer = new CollectDesigner();
                    designer.setDesigner_id(designerId);
                    
                    designer.setDesigner_name(designerDetailResponse
                            .getResult().getUser_name());
                    designer.setRegion(designerDetailResponse.getResult()
                            .getRegion_name());
                    designer.setUser_thumb(designerDetailResponse.getResult()
                            .getUser_img());
                    // aiidbManager is only created in initView for a logged-in user, so it may
                    // still be null here.
                    if (aiidbManager == null) {
                        aiidbManager = AIIDBManager.getInstance(this);
                    }
                    aiidbManager.save(designer);
                    ToastUtil.show(this, "收藏成功");
                    Constant.isEditCollect = true;
                }else {
                	ToastUtil.show(this, "您已收藏过该设计师！");
				}
                collectSolutionIV
                        .setImageResource(R.drawable.icon_heart_full);
                isCollected = true;
            } else if (collectResult.getMessage() != null
                    && collectResult.getMessage().length() > 0) {
                ToastUtil.show(DesignerDetailActivity.this,
                        collectResult.getMessage());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Result 1 removes every local row for this designer and empties the heart. Any other result
     * with error 0 shows a failure toast and leaves isCollected unchanged.
     */
    private void getDeleteDesignerResponse(String content){
        try {
            Default2Response collectResult = JSON.parseObject(
                    content, Default2Response.class);
            if (collectResult.getError() == 0) {
                // 已经提交服务器取消收藏了
                if (collectResult.getResult() == 1) {
                    // 本地删除收藏
                    if (aiidbManager == null) {
                        aiidbManager = AIIDBManager.getInstance(this);
                    }
                    aiidbManager.delete(CollectDesigner.class,
                            "designer_id=" + designerId,null);
                    ToastUtil.show(DesignerDetailActivity.this, "取消收藏成功");
                    // 刷新UI
                    collectSolutionIV
                            .setImageResource(R.drawable.icon_heart_empty);
                    isCollected = false;
                    Constant.isEditCollect = true;
                } else {
                    ToastUtil.show(this, "取消收藏失败！");
                }
            } else if (collectResult.getMessage() != null
                    && collectResult.getMessage().length() > 0) {
                ToastUtil.show(DesignerDetailActivity.this,
                        collectResult.getMessage());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Page 1 replaces the list and later pages append to it. The header and the share fields are
     * rewritten from every page's reply.
     */
    private void setData() {
    	DesignerDetail detail = designerDetailResponse.getResult();
        nextPage = detail.getNext_page();
        if (nextPage != null && nextPage.length() > 0) {
            hasNextPage = true;
        } else {
            hasNextPage = false;
        }

        if (pageNum == 1) {
            work_list.clear();
            work_list.addAll(detail.getWork_list());
            designerWorkListAdapter.notifyDataSetChanged();
        } else {
            work_list.addAll(detail.getWork_list());
            designerWorkListAdapter.notifyDataSetChanged();
        }
        
        title = detail.getUser_name();
        text = detail.getDescription();
        imageurl = detail.getUser_img();
        // The share link is the share_url string resource plus "/designer.php?user_id=" and the
        // designer id.
        url = getResources().getString(R.string.share_url)+"/designer.php?user_id="+designerId;
        nameTV.setText(detail.getUser_name() + "");
        // The city is only set when the region has non-blank text; the leading spaces separate it
        // from the neighbouring view.
        if (detail.getRegion_name() != null
                && detail.getRegion_name().trim().length() > 0) {
            cityTV.setText("  " + detail.getRegion_name());
        }
        collectNumTV.setText(detail.getCollect_count() + "收藏");
        viewNumTV.setText(detail.getClick_count() + "访问量");
        orderNumTV.setText(detail.getOrder_count() + "成交数");
        descriptionTV.setText("       " + detail.getDescription());

        // The work total shown comes from the reply's count, not from the size of work_list.
        int count = detail.getCount();

        workNumTV.setText(count + "个作品");
        imageTools.setLoadImage(detail.getUser_img(), headIV);
        if (detail.getWork_list().size() <= 0) {
            // no work
        }
    }

    @SuppressLint("NewApi")
	@Override
    public void onClick(View v) {
        if (v.getId() == R.id.designer_detail_back) {
            finish();
        } else if (v.getId() == R.id.designer_collection) {

            // The heart toggles by isCollected. Collecting needs a logged-in user; otherwise
            // NoLoginActivity is started with request code 1 and nothing is sent. Uncollecting
            // sends the delete request without a login check.
            if (!isCollected) {
                if (AIIConstant.user == null) {
                    // 未登录
                    Intent intent = new Intent(this, NoLoginActivity.class);
                    startActivityForResult(intent, 1);
                } else {
                    // 请求收藏
                    requestCollectDesigner();
                }

            } else {
                // 取消收藏
                requestDeleteDesigner();
            }

        } else if (v.getId() == R.id.designer_share) {
            // 分享
            share = new SharePopupWindow(this,
            		title + url,
                    imageurl);
            share.setPlatformActionListener(this);
            ShareModel model = new ShareModel();
            model.setImageUrl(imageurl);
            model.setText(text);
            model.setTitle(title);
            model.setUrl(url);
            share.initShareParams(model);
            share.showShareWindow();
            share.setBackgroundDrawable(new ColorDrawable());
            // Shown below parentRL, shifted 10dp left, with gravity Gravity.RIGHT.
            share.showAsDropDown(
                    parentRL,
                    AiiUtil.dip2px(this, -10.0F), 0, Gravity.RIGHT);
        }
    }
    /**
     * A cancel sets what=0 and leaves arg1 at 0, so handleMessage only dismisses the popup.
     */
    @Override
    public void onCancel(Platform platform, int action) {
        Message msg = new Message();
        msg.what = 0;
        UIHandler.sendMessage(msg, this);
    }
    @Override
    public void onComplete(Platform plat, int action,
            HashMap<String, Object> res) {
        // arg1=1 selects the success toast; the action and platform travel in arg2 and obj.
        Message msg = new Message();
        msg.arg1 = 1;
        msg.arg2 = action;
        msg.obj = plat;
        UIHandler.sendMessage(msg, this);
    }
    @Override
    public void onError(Platform platform, int action, Throwable throwable) {
        // what=1 triggers the failure toast; arg1 stays 0, so the switch below does nothing.
        Message msg = new Message();
        msg.what = 1;
        UIHandler.sendMessage(msg, this);
    }
    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == 1) {
            Toast.makeText(this, "分享失败", Toast.LENGTH_SHORT).show();
        }
        switch (msg.arg1) {
        case 1:
            ToastUtil.show(this, "分享成功");
            // 成功
            break;
        case 2:
            // 失败
            String expName = msg.obj.getClass().getSimpleName();
            if ("WechatClientNotExistException".equals(expName)
                    || "WechatTimelineNotSupportedException".equals(expName)
                    || "WechatFavoriteNotSupportedException".equals(expName))
            {
                ToastUtil.show(this, "微信客户端不存在");
            }
            break;
        case 3:
            ToastUtil.show(this, "分享取消");
            // 取消
            break;
        }
        if (share != null) {
            share.dismiss();
        }
        return false;
    }
}
