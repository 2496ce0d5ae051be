/*
 * Opens a house search result screen. Callers fill a Params object and pass it to start, which
 * carries it as a serializable intent extra keyed by the Params class name. onCreate reads it back
 * and hands it to DIYSearchResultFragment.
 */
package com.gartenix.homebar.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.gartenix.homebar.ui.base.BaseActivity;

import java.io.Serializable;

public class DIYSearchResultActivity extends BaseActivity {
    public static final String KEY_PARAMS = Params.class.getCanonicalName();
    private Params params;

    public static void start(Context from, Params params) {
        Intent it = new Intent(from, DIYSearchResultActivity.class);
        it.putExtra(KEY_PARAMS, params);
        from.startActivity(it);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Null if the activity was started without going through start.
        params = (Params) getIntent().getSerializableExtra(KEY_PARAMS);
        DIYSearchResultFragment.newInstance(params).attach(this);
    }

    /**
     * The fields are package-private and DIYSearchResultFragment reads them directly; unset
     * strings stay null and fromUnity defaults to false. regionId is always sent with the request,
     * while the other filters are used only when non-empty.
     */
    public static class Params implements Serializable {
        private static final long serialVersionUID = 6819908542528222261L;
        String regionId;
        String communityId;
        String houseTypeId;
        String keyWord;
        String themeId;
        boolean fromUnity;

        public void setKeyWord(String keyWord) {
            this.keyWord = keyWord;
        }

        public void setRegionId(String regionId) {
            this.regionId = regionId;
        }

        public void setCommunityId(String communityId) {
            this.communityId = communityId;
        }

        public void setHouseTypeId(String houseTypeId) {
            this.houseTypeId = houseTypeId;
        }

        public void setThemeId(String themeId) {
            this.themeId = themeId;
        }

        public void setFromUnity(boolean fromUnity) {
            this.fromUnity = fromUnity;
        }
    }
}
