/*
 * Shows a swipeable, full-screen gallery of the image URLs passed in the launching Intent,
 * starting at a given index. onCreate builds one PhotoView per URL up front. A PagerAdapter
 * attaches those same views on demand and loads each one's image, while a page listener keeps the
 * "n/total" label in step. A long press records the pressed view in pressedImg and shows a bottom
 * popup, built on the first long press and reused afterwards. Its save action reads the URL tagged
 * on that view, downloads it through Glide on a worker thread, copies the cached file into the
 * public pictures folder and asks the media scanner to index it.
 */
package com.gartenix.homebar.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.gartenix.homebar.ui.base.BaseActivity;
import com.gartenix.homebar.utils.LoadImageTools;
import com.gartenix.openapi.utils.ToastUtil;
import com.gartenix.widget.photoview.PhotoView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.jalvenex.homebar.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片展示页面
 */
public class ShowImgsActivity extends BaseActivity implements View.OnLongClickListener {

    /**
     * Intent key for the URL array; the start index travels separately under the literal key
     * "position".
     */
    private static final String extra_img_urls = "extra_img_urls";

    private ViewPager viewPager;
    private PagerAdapter adapter;
    /**
     * Holds one view per URL, created in onCreate and kept for the activity's life; the adapter
     * reuses these instead of creating a view for each page.
     */
    private List<PhotoView> imgs = new ArrayList<>();
    private String urls[];
    private LoadImageTools imgTools;

    /**
     * Opens the gallery at the first image.
     */
    public static void start(Context context, String... urls) {
        start(context, 0, urls);
    }

    /**
     * The index becomes the first page in onCreate; it is not checked against the array length
     * here.
     */
    public static void start(Context context, int position, String... urls) {
        context.startActivity(new Intent(context, ShowImgsActivity.class).putExtra(extra_img_urls, urls).putExtra("position", position));
    }

    private TextView tvPosition;
    private int position = 0;

    public ShowImgsActivity() {
        // Both placeholder arguments use the same empty-image drawable.
        imgTools = new LoadImageTools(R.drawable.image_empty, R.drawable.image_empty);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        urls = getIntent().getStringArrayExtra(extra_img_urls);
        position = getIntent().getIntExtra("position", 0);
        // With no URLs there is nothing to page through, so the activity closes before inflating
        // its layout.
        if (urls == null || urls.length == 0) {
            finish();
            return;
        }
        setContentView(R.layout.activity_show_imgs);
        viewPager = (ViewPager) findViewById(R.id.viewPager);

        tvPosition = (TextView) findViewById(R.id.tv_position);
        // The counter shows only for two or more images, and onPageSelected checks this visibility
        // before updating it. Example: position 2 with 5 URLs gives "3/5", because the label is
        // 1-based.
        if (urls.length == 1) {
            tvPosition.setVisibility(View.GONE);
        } else {
            tvPosition.setVisibility(View.VISIBLE);
            String tag = position + 1 + "/" + urls.length;
            tvPosition.setText(tag);
        }

        for (String url : urls) {
            PhotoView phView = new PhotoView(this);
            // The URL is stored on the view under glide_tag, and the popup's save action reads it
            // from there to know what to download.
            phView.setTag(R.id.glide_tag, url);
            // A single tap on an image closes the gallery.
            phView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            phView.enable();
            imgs.add(phView);
        }

        adapter = new PagerAdapter() {
            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public int getCount() {
                return imgs.size();
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Returns the prebuilt view for this index instead of inflating one; that same
                // object is the page key that isViewFromObject compares by identity.
                PhotoView imageView = imgs.get(position);
                imageView.setTag(R.id.glide_tag, urls[position]);
                container.addView(imageView, 0);
                // The image is requested again each time the page is attached, because destroyItem
                // only detaches the view.
                imgTools.setLoadImage(urls[position], imageView);
                // Long presses go to this activity's onLongClick, which offers saving the image.
                imageView.setLongClickListener(ShowImgsActivity.this);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Only detaches the view; it stays in imgs so instantiateItem can attach it again
                // later.
                container.removeView(imgs.get(position));
            }

            @Override
            public int getItemPosition(Object object) {
                return super.getItemPosition(object);
            }
        };
        viewPager.setAdapter(adapter);
        // Jumps to the requested page after the adapter is set.
        viewPager.setCurrentItem(position);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Visibility serves as the "more than one image" flag set earlier in onCreate.
                if (tvPosition.getVisibility() == View.VISIBLE) {
                    String tag = position + 1 + "/" + urls.length;
                    tvPosition.setText(tag);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public boolean onLongClick(final View img) {
        // Stored before the popup is shown or built. The save listener is created only once, so it
        // reads this field to save the image from the latest long press.
        pressedImg = img;
        // Later long presses toggle the existing popup: a showing popup is dismissed and a hidden
        // one is shown again.
        if (popupWindow != null) {
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
            } else {
                popupWindow.showAtLocation(img, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, 0);
            }
        } else {
            View view = LayoutInflater.from(this).inflate(R.layout.window_save_image, null);


            View saveView = view.findViewById(R.id.tv_save);
            View cancelView = view.findViewById(R.id.tv_cancel);
            cancelView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                }
            });
            saveView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the URL from the view of the last long press, so that view's image is
                    // the one saved.
                    final String imgUrl = (String) pressedImg.getTag(R.id.glide_tag);

                    // saveImageLocal blocks on a Glide download, so it runs off the main thread;
                    // the toast comes once the picture is saved, and the dismiss below does not
                    // wait for it.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            if (saveImageLocal(imgUrl)) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastUtil.show("图片已保存到本地");
                                    }
                                });
                            }
                        }
                    }).start();

                    popupWindow.dismiss();
                }
            });

            // The popup spans the screen width and wraps its content height; the final argument
            // makes it focusable.
            popupWindow = new PopupWindow(view,
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);

            popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
            // 设置背景色
            ColorDrawable dw = new ColorDrawable(0xb0000000);
            // Replaces the BitmapDrawable set above. The ARGB value 0xb0000000 is black with alpha
            // 0xb0 (176 of 255), giving a mostly opaque dark backdrop.
            popupWindow.setBackgroundDrawable(dw);

            popupWindow.showAtLocation(img, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, 0);
        }
        // Returning true consumes the long press, so the tap-to-close listener does not also fire.
        return true;
    }

    /*
     * 复制单个文件
     * @param oldPath  String  原文件路径  如：c:/fqf.txt
     *
     * @param newPath  String  复制后路径  如：f:/fqf.txt
     *
     * @return true when the file was copied
     */
    public boolean copyFile(String oldPath, String newPath) {
        // Does nothing when the source file is missing. Any IO error is printed and swallowed; the
        // result tells whether the file was copied.
        try {
            int bytesum = 0;
            int byteread = 0;
            File oldfile = new File(oldPath);
            if (oldfile.exists()) { //文件存在时
                InputStream inStream = new FileInputStream(oldPath); //读入原文件
                FileOutputStream fs = new FileOutputStream(newPath);
                // Copies in 1444-byte chunks and writes only byteread bytes each round. Example: a
                // 3000-byte file is read as 1444, 1444 and 112 bytes.
                byte[] buffer = new byte[1444];
                while ((byteread = inStream.read(buffer)) != -1) {
                    bytesum += byteread; //字节数 文件大小
                    fs.write(buffer, 0, byteread);
                }
                inStream.close();
                fs.close();
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    //本地保存图片
    private boolean saveImageLocal(String imgUrl) {
        File file;
        try {
            // get() blocks until Glide has the original-size file in its cache, which is why this
            // runs off the main thread. A failed download throws, and the method then returns
            // false.
            file = Glide.with(ShowImgsActivity.this).load(imgUrl).downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();
            String oldPath = file.getPath();
            // The folder is created on the first save; if creation fails, the copy fails and the
            // method returns false.
            File newfile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "遇见空间");
            if (!newfile.exists()) {
                newfile.mkdirs();
            }
            // The name comes from the current time in milliseconds, so saves made at different
            // moments get different files.
            String name = "IMG" + System.currentTimeMillis() + ".jpg";
            String newPath = newfile.getPath() + "/" + name;
            if (!copyFile(oldPath, newPath)) {
                return false;
            }
            //扫描图库
            ShowImgsActivity.this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + newPath)));
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Created lazily on the first long press and reused for every later one.
     */
    PopupWindow popupWindow;
    /** The image of the last long press, the one the popup saves. */
    private View pressedImg;
}
