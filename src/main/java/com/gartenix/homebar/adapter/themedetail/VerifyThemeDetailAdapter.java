/*
 * Builds the review screen's list in the same shape as ThemeDetailAdapter but without a publisher
 * row: a 52dp span, the header, simple room rows, articles and a closing 52dp span. The inclusive
 * row ranges are stored on simpleRoomType and articalType before display.
 */
package com.gartenix.homebar.adapter.themedetail;

import com.gartenix.homebar.model.ThemeDetial;

import core.mate.adapter.FlexibleRecyclerAdapter;
import core.mate.adapter.RecyclerSpanType;
import core.mate.adapter.Span;

import java.util.ArrayList;
import java.util.List;

public class VerifyThemeDetailAdapter extends FlexibleRecyclerAdapter {
    public final HeaderType headerType = new HeaderType();
    public final SimpleRoomType simpleRoomType = new SimpleRoomType();
    public final ArticalType articalType = new ArticalType();

    public VerifyThemeDetailAdapter() {
        setTypes(new RecyclerSpanType(), headerType, simpleRoomType, articalType);
    }

    public void refreshTheme(ThemeDetial themeDetial) {
        List<Object> objs = new ArrayList<>();
        Span span52 = new Span().setHeightDp(52);

        objs.add(span52);
        objs.add(themeDetial);

        simpleRoomType.setStartPos(objs.size());
        objs.addAll(themeDetial.getWork_list());
        // Rooms start at position 2, so 3 works give endPos 4 and articles start at 5.
        simpleRoomType.setEndPos(objs.size() - 1);

        articalType.setStartPos(objs.size());
        objs.addAll(themeDetial.getArticle_list());
        articalType.setEndPos(objs.size() - 1);

        objs.add(span52);
        display(objs);
    }
}
