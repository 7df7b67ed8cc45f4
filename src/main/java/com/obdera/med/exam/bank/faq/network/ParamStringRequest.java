package com.obdera.med.exam.bank.faq.network;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * 文本应答的请求, 调用者把参数写入getParams()返回的表, 作为POST表单发送
 */
public class ParamStringRequest extends StringRequest {

	private Map<String, String> params = new HashMap<String, String>();

	public ParamStringRequest(int method, String url, Response.Listener<String> listener,
			Response.ErrorListener errorListener) {
		super(method, url, listener, errorListener);
	}

	@Override
	public Map<String, String> getParams() throws AuthFailureError {
		return params;
	}
}
