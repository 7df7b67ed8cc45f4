/*
 * Read-only holder with getters for code, msg and saveUrl. The class has no setters or constructor
 * that fill them.
 */
package com.obdera.med.exam.bank.cancelaccount.bean;

/**
 * 注销账号校验验证码的返回: code为"1"时通过, saveUrl为注销页面地址
 */
public class CancelAccounyCheckBean {
    private String code;
    private String msg;
    private String saveUrl;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getSaveUrl() {
        return saveUrl;
    }
}
