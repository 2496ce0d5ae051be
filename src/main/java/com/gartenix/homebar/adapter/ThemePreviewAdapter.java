/*
 * Shows a theme preview as a flexible RecyclerView list built from three item types: a spacer, a
 * header bound to the ThemeDetial, and article rows. refreshTheme rebuilds the whole list and
 * records the article range on articalType. findRoom and the refreshRoom methods search for or
 * update ThemeWorkListItem entries already in the list.
 */
package com.gartenix.homebar.adapter;

import com.gartenix.homebar.adapter.themedetail.PreviewArticalType;
import com.gartenix.homebar.adapter.themedetail.PreviewHeaderType;
import com.gartenix.homebar.model.ThemeDetial;
import com.gartenix.homebar.model.ThemeWorkListItem;

import core.mate.adapter.FlexibleRecyclerAdapter;
import core.mate.adapter.RecyclerSpanType;
import core.mate.adapter.Span;

import java.util.ArrayList;
import java.util.List;

public class ThemePreviewAdapter extends FlexibleRecyclerAdapter {

	public final PreviewHeaderType headerType;
	public final PreviewArticalType articalType;

	public ThemePreviewAdapter() {
		headerType = new PreviewHeaderType();
		articalType = new PreviewArticalType();
		setTypes(new RecyclerSpanType(), headerType, articalType);
	}

	/**
	 * 刷新主题文章
	 */
	public void refreshTheme(ThemeDetial themeDetial) {
		List<Object> objs = new ArrayList<>();
		Span span52 = new Span().setHeightDp(52);
		objs.add(span52);
		objs.add(themeDetial);
		// The spacer is at 0 and the detail at 1, so articles start at 2. With three articles the
		// end is 4, and an empty article list gives an end of 1, before the start.
		articalType.setStartPos(objs.size());
		objs.addAll(themeDetial.getArticle_list());
		articalType.setEndPos(objs.size() - 1);
		display(objs);
	}

	public void refreshRoom(long workId) {
		int len = getItemCount();
		for (int i = 0; i < len; i++) {
			// Only the first item whose id matches workId is rebound; nothing happens when none
			// matches.
			if (getItem(i) instanceof ThemeWorkListItem && ((ThemeWorkListItem) getItem(i)).getId() == workId) {
				notifyItemChanged(i);
				break;
			}
		}
	}

	public int findRoom() {
		int len = getItemCount();
		for (int i = 0; i < len; i++) {
			if (getItem(i) instanceof ThemeWorkListItem) {
				return i;
			}
		}
		// -1 means the list holds no ThemeWorkListItem.
		return -1;
	}

	public void refreshRoom(ThemeWorkListItem themeWorkListItem) {
		refresh(themeWorkListItem);
	}
}
