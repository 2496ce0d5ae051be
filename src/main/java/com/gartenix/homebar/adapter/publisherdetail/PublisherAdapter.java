/*
 * Builds the publisher detail screen as one mixed recycler list. The adapter registers one type
 * per kind of row, and refreshPublisher lays out the items in screen order. The order is the
 * header, a divider, the service info, a divider, then, if the publisher has a theme list, a count
 * item followed by each work. The item list is built anew on every call and replaces the whole
 * display.
 */
package com.gartenix.homebar.adapter.publisherdetail;

import com.gartenix.homebar.model.PublisherDetail;
import com.jalvenex.homebar.R;

import core.mate.adapter.Divider;
import core.mate.adapter.FlexibleRecyclerAdapter;
import core.mate.adapter.RecyclerDividerType;
import core.mate.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

public class PublisherAdapter extends FlexibleRecyclerAdapter {

	public final HeaderType headerType;
	public final RecyclerDividerType dividerType;
	public final ServiceType serviceType;
	public final CountType countType;
	public final ThemeType themeType;

	private Divider divider;

	public PublisherAdapter() {
		headerType =new HeaderType();
		dividerType =new RecyclerDividerType();
		serviceType =new ServiceType();
		countType =new CountType();
		themeType =new ThemeType();

		// The divider is 12dp high, converted to pixels once; the same Divider object is reused
		// for every separator.
		divider = new Divider().setHeight(ViewUtil.dpToPx(12F)).setDrawableRes(R.drawable.fenge_view);

		setTypes(headerType, dividerType, serviceType, countType, themeType);
	}

	public void refreshPublisher(PublisherDetail publisher) {
		List<Object> objs=new ArrayList<Object>();
		objs.add(publisher);
		objs.add(divider);//分割
		objs.add(new ServiceType.ServiceWrapper(publisher));
		objs.add(divider);//分割
		// With no theme list, the count heading and works are left out entirely, so the list ends
		// after the second divider.
		if (publisher.getTheme_list() != null) {
			// The size is added as an Integer item, which CountType renders as the works heading.
			objs.add(publisher.getTheme_list().size());
			objs.addAll(publisher.getTheme_list());
		}
		display(objs);
	}
}
