/*
 * SMS type flags and code length for the account-cancellation requests.
 */
package com.obdera.med.exam.bank.cancelaccount.constants;

public interface CancelAccountConstants {

    /**
     * 短信类型标记
     */
    // 验证码
    String SMS_TYPE_VERIFY = "1";
    String SMS_TYPE_OTHER = "2";


    int CODE_LENGTH = 6;
}
