/*
 * Second step of the designer approval flow. It collects an ID card number plus two photos: the
 * card itself and the card held in hand. Each image view opens a single-pick gallery, keeps the
 * chosen File in its own field and previews it. commit checks the inputs and sends one multipart
 * POST that also carries the contact data ApproveInfoFrag stored in the shared DesignerProve. It
 * moves on to ApproveDoneFrag only when the response says the request is being reviewed, and the
 * activity's progress dialog is shown for the length of the request.
 */
package com.gartenix.homebar.ui.appovedesigner;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import cn.finalteam.galleryfinal.FunctionConfig;
import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.gartenix.homebar.app.HomebarApplication;
import com.gartenix.homebar.model.DesignerProve;
import com.gartenix.homebar.model.ToBeDesignerResult;
import com.gartenix.homebar.packet.ToBeDesignerResp;
import com.gartenix.homebar.utils.LoadImageTools;
import com.gartenix.openapi.constant.AIIConstant;
import com.gartenix.openapi.json.JSON;
import com.jalvenex.homebar.R;

import core.mate.util.Callback;
import core.mate.util.DataUtil;
import core.mate.util.SimpleCallback;
import core.mate.util.TextUtil;
import core.mate.util.ToastUtil;

import java.io.File;
import java.util.List;

import org.xutils.http.RequestParams;
import org.xutils.x;

public class ApproveIDFrag extends BaseApproveFrag {

    /**
     * Both pickers pass this request code; each call brings its own callback, which decides where
     * the picked file goes.
     */
    private static final int REQUEST_PIC = 1;

    private EditText idEditText;

    private ImageView idImgView, handIdImgView;

    /**
     * Stay null until a photo is picked, and commit refuses to send while either is null.
     */
    private File handIdImg, idImg;

    /**
     * Loads the previews into the image views, with image_empty as its placeholder.
     */
    private LoadImageTools imageTools = new LoadImageTools(R.drawable.image_empty);

    @Override
    protected View initView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_approvedesigner_id, container, false);

        idEditText = (EditText) view.findViewById(R.id.editText_approveDesigner_id);

        idImgView = (ImageView) view.findViewById(R.id.imageView_approveDesigner_id_pickId);
        idImgView.setOnClickListener(this);

        handIdImgView = (ImageView) view.findViewById(R.id.imageView_approveDesigner_id_handId);
        handIdImgView.setOnClickListener(this);

        view.findViewById(R.id.button_approveDesigner_id_next).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // super handles the shared back view.
        super.onClick(v);

        int id = v.getId();
        if (id == R.id.button_approveDesigner_id_next) {
            commit();
        } else if (id == R.id.imageView_approveDesigner_id_pickId) {
            choseImg(new Callback<File>() {
                @Override
                public void onCall(File file) {
                    idImg = file;
                    imageTools.setLoadImage(file.getAbsolutePath(), idImgView);
                }
            });
        } else if (id == R.id.imageView_approveDesigner_id_handId) {
            choseImg(new Callback<File>() {
                @Override
                public void onCall(File file) {
                    handIdImg = file;
                    imageTools.setLoadImage(file.getAbsolutePath(), handIdImgView);
                }
            });
        }
    }

    /**
     * Editing is off, the camera is allowed, and at most one photo can be chosen. The callback
     * runs only when a first result exists and its path is a regular file; failures and empty
     * picks are ignored without any message.
     */
    private void choseImg(final Callback<File> callback) {
        FunctionConfig.Builder builder = new FunctionConfig.Builder();
        builder.setEnableEdit(false);
        builder.setEnableCamera(true);
        builder.setMutiSelectMaxSize(1);
        GalleryFinal.openGalleryMuti(REQUEST_PIC, builder.build(), new GalleryFinal.OnHanlderResultCallback() {

            @Override
            public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {
                PhotoInfo info = DataUtil.getFirstQuietly(resultList);
                if (info != null) {
                    File file = new File(info.getPhotoPath());
                    if (file.isFile()) {
                        SimpleCallback.call(file, callback);
                    }
                }
            }

            @Override
            public void onHanlderFailure(int requestCode, String errorMsg) {
            }
        });
    }

    private void commit() {
        String idCard = idEditText.getText().toString();
        if (TextUtil.isAnyEmpty(idCard)) {
            ToastUtil.show("请补全身份证号码");
        } else if (idImg == null || handIdImg == null) {
            ToastUtil.show("请选择身份证正面照");
        } else {
            // Session values from AIIConstant and act go into the query string, while the form
            // fields and both image files go into the body.
            RequestParams params = new RequestParams(HomebarApplication.aiiRequest.getUrl());
            params.addQueryStringParameter("msgid", String.valueOf(AIIConstant.msgId));
            params.addQueryStringParameter("session_id", AIIConstant.sessionId);
            params.addQueryStringParameter("authCode", AIIConstant.authCode);
            params.addQueryStringParameter("act", "to_be_designer");

            // The prove was filled by ApproveInfoFrag before this step opened.
            DesignerProve prove = getProve();
            params.addBodyParameter("real_name", prove.getReal_name());
            params.addBodyParameter("phone", prove.getPhone());
            params.addBodyParameter("qq", prove.getQq());
            params.addBodyParameter("wx", prove.getWx());
            params.addBodyParameter("email", prove.getEmail());
            params.addBodyParameter("region_id", String.valueOf(prove.getRegion_id()));
            params.addBodyParameter("id_card", idCard);

            // The hand-held photo is sent as verify_img and the card photo as verify_img_1.
            params.addBodyParameter("verify_img", handIdImg);
            params.addBodyParameter("verify_img_1", idImg);
            // Only the merchant app type adds is_merchants=1.
            if (HomebarApplication.getInstance().appType == HomebarApplication.AppType.MERCHANT){
                params.addBodyParameter("is_merchants","1");
            }

            // The dialog belongs to the activity and is dismissed in onFinished, whatever the
            // outcome.
            getApproveActivity().showProgressDialog();
            x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() {

                @Override
                public void onSuccess(String content) {
                    try {
                        ToBeDesignerResp resp = JSON.parseObject(content, ToBeDesignerResp.class);
                        ToBeDesignerResult result = resp.getResult();
                        // A null result, a result that is not proving, or a parse exception leaves
                        // the user on this step without any message.
                        if (result != null) {
                            if (result.isProving()) {
                                next(ApproveDoneFrag.class);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onCancelled(org.xutils.common.Callback.CancelledException e) {

                }

                @Override
                public void onError(Throwable throwable, boolean b) {
                    throwable.printStackTrace();
                    ToastUtil.show("网络连接不良");
                }

                @Override
                public void onFinished() {
                    getApproveActivity().dismissProgressDialog();
                }
            });
        }
    }
}
