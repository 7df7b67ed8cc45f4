/*
 * Turns server response strings into account-cancellation beans with Gson and wraps each result in
 * a list.
 */
package com.obdera.med.exam.bank.cancelaccount.parse;

import com.obdera.analysis.util.LogUtil;
import com.obdera.med.exam.bank.cancelaccount.bean.CancelAccountCodeBean;
import com.obdera.med.exam.bank.cancelaccount.bean.CancelAccounyCheckBean;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * <ul>
 * 消息parse工具类
 * </ul>
 */
public class CancelAccountParser {
    /**
     * Returns a one-element list on success and an empty list when Gson throws, so callers detect
     * failure with isEmpty. A null or empty input makes Gson return null, which is still added to
     * the list.
     */
    public List<CancelAccountCodeBean> parseCodeBean(String json) {
        List<CancelAccountCodeBean> list = new ArrayList<>();
        try {
            Gson gson = new Gson();
            CancelAccountCodeBean bean =
                    gson.fromJson(json, CancelAccountCodeBean.class);
            list.add(bean);
        } catch (Exception e) {
            LogUtil.info("MessageParseUtils", "解析异常");
        }
        return list;
    }

    /**
     * Same contract as parseCodeBean, for the check-response bean.
     */
    public List<CancelAccounyCheckBean> parseCheckBean(String json){
        List<CancelAccounyCheckBean> list = new ArrayList<>();
        try {
            Gson gson = new Gson();
            CancelAccounyCheckBean bean =
                    gson.fromJson(json, CancelAccounyCheckBean.class);
            list.add(bean);
        } catch (Exception e) {
            LogUtil.info("MessageParseUtils", "解析异常");
        }
        return list;
    }
}
