/*
 * Flattens a theme into a single list: a 52dp span, the theme header, the room rows, the article
 * rows, an optional 20dp span plus the publisher row, and a closing 52dp span. Before display, the
 * row ranges are recorded on roomType and articalType so they bind with the correct start and end.
 * Room rows can be rebound later by work id.
 */
package com.gartenix.homebar.adapter.themedetail;

import com.gartenix.homebar.model.ThemeDetial;
import com.gartenix.homebar.model.ThemeWorkListItem;

import core.mate.adapter.FlexibleRecyclerAdapter;
import core.mate.adapter.RecyclerSpanType;
import core.mate.adapter.Span;

import java.util.ArrayList;
import java.util.List;

public class ThemeDetailAdapter extends FlexibleRecyclerAdapter {
    public final HeaderType   headerType   = new HeaderType();
    public final ArticalType  articalType  = new ArticalType();
    public final PublisherType publisherType  = new PublisherType();
    public final RoomType     roomType     = new RoomType();

    public ThemeDetailAdapter() {
        setTypes(new RecyclerSpanType(), headerType, articalType, publisherType, roomType);
    }

    public void refreshTheme(ThemeDetial themeDetial) {
        List<Object> objs = new ArrayList<>();
        // The same span instance is placed at both the top and the bottom of the list.
        Span span52 = new Span().setHeightDp(52);

        objs.add(span52);
        objs.add(themeDetial);

        // The theme's show rooms follow the header; getWork_list() must not be null here.
        roomType.setStartPos(objs.size());
        objs.addAll(themeDetial.getWork_list());
        // Both ends are inclusive. With 2 works, rooms occupy positions 2 and 3 and articles start
        // at 4. An empty list leaves endPos one below startPos.
        roomType.setEndPos(objs.size() - 1);

        articalType.setStartPos(objs.size());
        // As with the work list, the article list must not be null, because addAll throws on null.
        objs.addAll(themeDetial.getArticle_list());
        articalType.setEndPos(objs.size() - 1);

        if (themeDetial.getPublisher() != null) {
            // The publisher row comes after a 20dp gap.
            objs.add(new Span().setHeightDp(20));
            objs.add(themeDetial.getPublisher());
        }

        objs.add(span52);
        display(objs);
    }

    /**
     * Linear scan that notifies only the first room row whose id matches. This rebinds the row,
     * including its cache label.
     */
    public void refreshRoom(long workId) {
        int len = getItemCount();
        for (int i = 0; i < len; i++) {
            if (getItem(i) instanceof ThemeWorkListItem) {
                if (((ThemeWorkListItem)getItem(i)).getId() == workId) {
                    notifyItemChanged(i);
                    break;
                }
            }
        }
    }

    public void refreshRoom(ThemeWorkListItem data) {
        refresh(data);
    }

    /**
     * Returns the position of the first room row, or -1 when the list has none.
     */
    public int findRoom() {
        int len = getItemCount();
        for (int i = 0; i < len; i++) {
            if (getItem(i) instanceof ThemeWorkListItem) {
                return i;
            }
        }
        return -1;
    }
}
