package com.brataro.adfairs.expoxxi.utils.api;

/**
 * The contact part of a contact attachment sent with sendAttachment.
 */
public class CheckinContactParams {

    public String name;
    public String email;
    public String phone;
    public String www;

    public CheckinContactParams(String name, String email, String phone, String www) {
        this.name = name;
        this.email = email;
        this.phone = phone;
        this.www = www;
    }
}
