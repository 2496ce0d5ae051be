/*
 * Generic one-field text editor opened for result: the caller passes a title, starting text, hint
 * and minimum line count, and on save the typed text returns under the "text" extra with
 * RESULT_OK. Saving empty text, or going back, finishes without setting a result, so the caller
 * sees a cancelled result and keeps its old value.
 */
package com.gartenix.homebar.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartenix.homebar.ui.base.BaseActivity;
import com.jalvenex.homebar.R;

public class EditTextActivity extends BaseActivity implements View.OnClickListener {

    private static final String extra_title = "extra_title";
    private static final String extra_text = "extra_text";
    private static final String extra_min_line = "extra_min_lines";
    private static final String extra_hint = "extra_hint";

    private TextView tv_title;
    private EditText edittext;
    private ImageView ivClear;


    /**
     * Short form for single-line fields, with a fixed hint and one minimum line.
     */
    public static void start4result(Activity activity, String title, String text, int requestCode) {
        start4result(activity,title,text,"请在此输入",1,requestCode);
    }

    public static void start4result(Activity activity, String title, String text,String hint, int minLine, int requestCode) {
        activity.startActivityForResult(new Intent(activity, EditTextActivity.class)
                .putExtra(extra_title, title)
                .putExtra(extra_text, text)
                .putExtra(extra_min_line, minLine)
                .putExtra(extra_hint, hint), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_text);
        this.tv_title = (TextView) findViewById(R.id.tv_title);
        this.edittext = (EditText) findViewById(R.id.edittext);
        ivClear = (ImageView) findViewById(R.id.iv_clean);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_save).setOnClickListener(this);
        findViewById(R.id.iv_clean).setOnClickListener(this);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            String title = bundle.getString(extra_title);
            String text = bundle.getString(extra_text);
            // A missing extra reads as 0; the clear button is kept only for single-line editing
            // and is hidden when more than one line is asked for.
            int minLine = bundle.getInt(extra_min_line);
            String hint = bundle.getString(extra_hint);
            if (minLine>1){
                ivClear.setVisibility(View.GONE);
            }
            // A missing title falls back to a default heading, and null text becomes empty so the
            // field shows nothing.
            tv_title.setText(TextUtils.isEmpty(title) ? "编辑" : title);
            edittext.setText(TextUtils.isEmpty(text) ? "" : text);
            edittext.setMinLines(minLine);
            edittext.setHint(hint);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        } else if (v.getId() == R.id.tv_save) {
            String text = edittext.getText().toString();
            // Empty input is not returned, so a field cannot be emptied through this screen; the
            // caller keeps its previous text.
            if (TextUtils.isEmpty(text)) {
                finish();
            } else {
                Intent intent = new Intent();
                intent.putExtra("text", text);
                setResult(RESULT_OK, intent);
                finish();
            }
        } else if (v.getId() == R.id.iv_clean) {
            edittext.setText("");
        }
    }
}
