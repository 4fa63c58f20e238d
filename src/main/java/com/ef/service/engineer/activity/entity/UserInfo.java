/*
 * Plain holder for the logged-in engineer's fields, with getters, setters and a comma-joined text
 * form.
 */
package com.ef.service.engineer.activity.entity;

/**
 * 登录的工程师信息
 */
public class UserInfo {
    private String id;
    private String icon;
    private String name;
    private String phoneNumber;
    private String token;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * location/FileUtil.writeData writes this text and readData splits it back in this order.
     */
    @Override
    public String toString() {
        // token is not included, and null fields print as null: name A, id 7 and nothing else set
        // give "A,7,null,null".
        return name + "," + id + "," + icon + "," + phoneNumber;
    }
}
