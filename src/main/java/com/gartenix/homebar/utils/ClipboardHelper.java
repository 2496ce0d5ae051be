/*
 * Wraps the clipboard service taken from the given context to write and read plain text and to
 * register change listeners. The listener methods return the helper so calls can be chained.
 */
package com.gartenix.homebar.utils;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;

/**
 * 操作系统剪切板的帮助类
 */
public class ClipboardHelper {
    private final ClipboardManager clipMgr;
    private final Context          context;

    public final Context getContext() {
        return context;
    }

    public ClipboardHelper(Context context) {
        this.context = context;
        clipMgr = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
    }

    public ClipboardHelper addListener(ClipboardManager.OnPrimaryClipChangedListener listener) {
        clipMgr.addPrimaryClipChangedListener(listener);
        return this;
    }

    public ClipboardHelper removeListener(ClipboardManager.OnPrimaryClipChangedListener listener) {
        clipMgr.removePrimaryClipChangedListener(listener);
        return this;
    }

    public void clearClip() {
        // Clearing writes a plain-text clip whose text is null; it does not remove the clip.
        setClip(null);
    }

    public void setClip(CharSequence text) {
        clipMgr.setPrimaryClip(ClipData.newPlainText(null, text));
    }

    public CharSequence getClipText() {
        ClipDescription clipDescription = clipMgr.getPrimaryClipDescription();
        // Reads only a clip described as plain text; otherwise null is returned.
        if (clipDescription != null && clipDescription.hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) {
            ClipData clipData = clipMgr.getPrimaryClip();
            int size = clipData.getItemCount();
            // Takes the last item of the clip, e.g. a clip with three items yields the text of the
            // third.
            ClipData.Item item = clipData.getItemAt(size - 1);
            if (item != null) {
                return item.getText();
            }
        }
        return null;
    }

    public boolean isClipEmtpy() {
        // Empty means there is no plain-text clip, or its text is null or zero-length.
        return TextUtils.isEmpty(getClipText());
    }

}
