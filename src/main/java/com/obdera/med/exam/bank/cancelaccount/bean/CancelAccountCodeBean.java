/*
 * Read-only holder with getters for code, msg and verifyCode. The class has no setters or
 * constructor that fill them.
 */
package com.obdera.med.exam.bank.cancelaccount.bean;

/**
 * 注销账号发送验证码的返回: code为"1"时发送成功
 */
public class CancelAccountCodeBean {
    private String code;
    private String msg;
    private String verifyCode;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getVerifyCode() {
        return verifyCode;
    }
}
