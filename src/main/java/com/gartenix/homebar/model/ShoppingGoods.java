/*
 * Groups cart goods under one work: a name, the ShoppingCartOder list, a designer string and two
 * string ids, plus a boolean selection flag. Only the flag carries behaviour beyond storage,
 * through isChecked and setChecked. Every other field is plain storage behind getters and setters.
 */
package com.gartenix.homebar.model;

import java.util.List;

public class ShoppingGoods {
    /**
     * 措施名
     */
    private String work_name;
    /**
     * 商品信息
     */
    private List<ShoppingCartOder> goods;
    /**
     * 是否被选择
     */
    private boolean isChecked;
    /**
     * 公司名
     */
    private String designer;
    /**
     * from_designer_id and work_id are strings, unlike the long designer_id in Product.
     */
    private String from_designer_id;
    private String work_id;

    /**
     * The accessors name the property checked, not isChecked, even though the field itself is
     * called isChecked.
     */
    public boolean isChecked() {
        return isChecked;
    }

    /**
     * Writes the isChecked field; a new instance starts false, since that is the boolean default.
     */
    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public String getWork_id() {
        return work_id;
    }

    public void setWork_id(String work_id) {
        this.work_id = work_id;
    }

    public String getFrom_designer_id() {
        return from_designer_id;
    }

    public void setFrom_designer_id(String from_designer_id) {
        this.from_designer_id = from_designer_id;
    }

    public String getDesigner() {
        return designer;
    }

    public void setDesigner(String designer) {
        this.designer = designer;
    }

    public String getWork_name() {
        return work_name;
    }

    public void setWork_name(String work_name) {
        this.work_name = work_name;
    }

    public List<ShoppingCartOder> getGoods() {
        return goods;
    }

    public void setGoods(List<ShoppingCartOder> goods) {
        this.goods = goods;
    }
}
