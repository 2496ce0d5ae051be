/*
 * Turns one DecorateDetail into the flat row list of a decoration summary: a thumbnail, a
 * name-and-price header, four titled groups of label/value rows set apart by dividers, and a
 * confirm button. Six item types are registered, and the class of each list entry matches the data
 * type of one of them: String, DecorateDetail, Divider, GroupType.Item, InfoType.Item or BtnType.
 * refreshDecorate rebuilds the whole list on every call and hands it to display.
 */
package com.gartenix.homebar.adapter.confrimdecorate;

import com.gartenix.homebar.model.DecorateDetail;
import com.jalvenex.homebar.R;

import core.mate.adapter.Divider;
import core.mate.adapter.FlexibleRecyclerAdapter;
import core.mate.adapter.RecyclerDividerType;
import core.mate.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

public class DecorateDetailAdapter extends FlexibleRecyclerAdapter {
    public final ImageType imageType = new ImageType();

    public final TipType tipType = new TipType();

    public final RecyclerDividerType dividerType = new RecyclerDividerType();

    public final GroupType groupType = new GroupType();
    public final InfoType infoType = new InfoType();

    public final BtnType btnType = new BtnType();

    public DecorateDetailAdapter() {
        setTypes(imageType, tipType, dividerType, groupType, infoType, btnType);
    }

    /**
     * These four Divider instances are shared and are added many times over within a single list.
     * Each is a fixed-height strip drawn with a drawable or a solid color.
     */
    private Divider shadowTop = new Divider()
            .setHeight(ViewUtil.dpToPx(12))
            .setDrawableRes(R.drawable.bg_confirmdecorate_shadow_top);
    private Divider whiteDivider = new Divider()
            .setHeight(ViewUtil.dpToPx(12.5f))
            .setDrawableColor(0xffffffff);
    private Divider divider = new Divider()
            .setHeight(1)
            .setDrawableColor(0xffe3eaee);
    private Divider shadowBottom = new Divider()
            .setHeight(ViewUtil.dpToPx(12))
            .setDrawableRes(R.drawable.bg_confirmdecorate_shadow_bottom);

    /**
     * Needs a non-null detail. The thumbnail string goes first so ImageType draws it at the top,
     * and the detail object itself feeds TipType. Each group follows the same pattern: top shadow,
     * header, 1px line, white padding, info rows, white padding.
     */
    public void refreshDecorate(DecorateDetail detail) {
        List<Object> list = new ArrayList<>();
        list.add(detail.getThumb());
        list.add(detail);
        //墙
        list.add(shadowTop);
        list.add(new GroupType.Item(R.drawable.ic_decorate_wall, "墙"));
        list.add(divider);
        list.add(whiteDivider);
        list.add(new InfoType.Item("顶面", detail.getTop()));
        list.add(new InfoType.Item("地面", detail.getBottom()));
        list.add(new InfoType.Item("墙面", detail.getWall()));
        list.add(whiteDivider);

        //吊顶
        list.add(shadowTop);
        list.add(new GroupType.Item(R.drawable.ic_decorate_ceiling, "吊顶"));
        list.add(divider);
        list.add(whiteDivider);
        list.add(new InfoType.Item("集成吊顶", detail.getCondole_top()));
        list.add(whiteDivider);

        //门
        list.add(shadowTop);
        list.add(new GroupType.Item(R.drawable.ic_decorate_door, "门"));
        list.add(divider);
        list.add(whiteDivider);
        list.add(new InfoType.Item("厨房单开门", detail.getKitchen_door()));
        list.add(new InfoType.Item("户内门", detail.getDoor()));
        list.add(new InfoType.Item("卫生间单开门", detail.getBathroom_door()));
        list.add(whiteDivider);

        //其他
        list.add(shadowTop);
        // The last group drops the white padding and closes with the bottom shadow, and the button
        // row then ends the list.
        list.add(new GroupType.Item(R.drawable.ic_decorate_other, "其他"));
        list.add(divider);
        list.add(new InfoType.Item("橱柜", detail.getHutch_ark()));
        list.add(new InfoType.Item("水槽", detail.getSink()));
        list.add(shadowBottom);
        list.add(btnType);
        display(list);
    }
}
