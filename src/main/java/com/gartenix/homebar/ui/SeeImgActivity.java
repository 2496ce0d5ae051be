/*
 * Shows one image full screen in a ZoomImageView, loading it from the URL passed through the
 * KEY_IMG extra and showing image_empty for both the placeholder and the error image.
 */
package com.gartenix.homebar.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.gartenix.homebar.ui.base.BaseActivity;
import com.gartenix.homebar.utils.LoadImageTools;
import com.gartenix.widget.ZoomImageView;
import com.jalvenex.homebar.R;

public class SeeImgActivity extends BaseActivity {
    private ZoomImageView imgView;
    private static final String KEY_IMG = "KEY_IMG";
    /**
     * Starts the viewer from any Context. The image URL travels as the only extra and is read back
     * in onCreate.
     */
    public static void start(Context context,String img_url){
        Intent intent = new Intent(context,SeeImgActivity.class).putExtra(KEY_IMG,img_url);
        context.startActivity(intent);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imgView = new ZoomImageView(this);
        setContentView(imgView);
        String url = getIntent().getStringExtra(KEY_IMG);
        LoadImageTools tools = new LoadImageTools(R.drawable.image_empty,R.drawable.image_empty);
        tools.setLoadImage(url,imgView);

    }
}
