/*
 * Serializable holder of three strings: service_phone, QR_code and wx_code. Each is null until
 * set, and no format is checked.
 */
package com.gartenix.homebar.model;

import java.io.Serializable;

/**
 * 商家信息
 */
public class SupplierInfo implements Serializable {

    private String service_phone;
    private String QR_code;
    private String wx_code;

    public String getService_phone() {
        return service_phone;
    }

    public void setService_phone(String service_phone) {
        this.service_phone = service_phone;
    }

    public String getQR_code() {
        return QR_code;
    }

    public void setQR_code(String QR_code) {
        this.QR_code = QR_code;
    }

    public String getWx_code() {
        return wx_code;
    }

    public void setWx_code(String wx_code) {
        this.wx_code = wx_code;
    }
}
