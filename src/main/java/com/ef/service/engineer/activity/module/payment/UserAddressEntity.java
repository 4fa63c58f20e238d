/*
 * Plain holder of a delivery contact: name, phone number, area and detailed address, each a string
 * that stays null until set.
 */
package com.ef.service.engineer.activity.module.payment;

/**
 * 配送信息
 */
public class UserAddressEntity {
    private String username;
    private String phonenumber;
    private String area;
    private String detail;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPhonenumber() {
        return phonenumber;
    }

    public void setPhonenumber(String phonenumber) {
        this.phonenumber = phonenumber;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }
}
