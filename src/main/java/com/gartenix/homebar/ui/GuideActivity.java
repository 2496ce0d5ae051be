/*
 * Shows four full-screen guide images in a ViewPager and, once the user taps the last image,
 * leaves for the next screen. Each page's background is set to a colour sampled from its image and
 * cached per position. finish is overridden so that leaving opens NoLoginActivity for the merchant
 * app type, asking it to go on to the main screen, or MainActivity otherwise.
 */
package com.gartenix.homebar.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.gartenix.homebar.app.HomebarApplication;
import com.gartenix.homebar.ui.base.BaseActivity;
import com.jalvenex.homebar.R;

import core.mate.adapter.CorePagerAdapter;

import java.util.HashMap;

public class GuideActivity extends BaseActivity implements View.OnClickListener {

    private ViewPager viewPager;
    private Integer[] imgs = new Integer[]{
            R.drawable.img_guide_1,
            R.drawable.img_guide_2,
            R.drawable.img_guide_3,
            R.drawable.img_guide_4};
    /**
     * Sampled background colour per page position; -1 marks a position not yet sampled.
     */
    private HashMap<Integer, Integer> colors = new HashMap<Integer, Integer>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(viewPager = new ViewPager(this));

        colors.put(0, -1);
        colors.put(1, -1);
        colors.put(2, -1);
        colors.put(3, -1);

        // A limit of 3 on each side keeps all four pages alive at once.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(new CorePagerAdapter<Integer>(imgs) {
            @Override
            protected View createView(LayoutInflater inflater, ViewGroup container, int position, Integer data) {
                ImageView imageView = new ImageView(container.getContext());
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                imageView.setAdjustViewBounds(true);
                if (colors.get(position) == -1) {
                    Bitmap src = BitmapFactory.decodeResource(getResources(), data);
                    // Pixel (1,1) is taken as the edge colour, so the FIT_XY image blends with the
                    // view background.
                    colors.put(position, src.getPixel(1, 1));
                    // The decoded bitmap is needed only for the sample; the ImageView loads the
                    // image from the resource itself.
                    src.recycle();
                }
                imageView.setBackgroundColor(colors.get(position));
                imageView.setImageResource(data);
                imageView.setOnClickListener(GuideActivity.this);
                return imageView;
            }
        });
    }

    @Override
    public void finish() {
        if (HomebarApplication.getInstance().appType == HomebarApplication.AppType.MERCHANT) {
            Intent intent = new Intent(this, NoLoginActivity.class);
            intent.putExtra(NoLoginActivity.KEY_NEED_GO_MAIN, true);
            startActivity(intent);
        } else {
            startActivity(new Intent(this, MainActivity.class));
        }
        super.finish();
    }

    @Override
    public void onClick(View v) {
        // Taps on earlier pages do nothing; only the last index, imgs.length - 1, which is 3, ends
        // the guide.
        if (viewPager.getCurrentItem() == imgs.length-1) {
            finish();
        }
    }
}
