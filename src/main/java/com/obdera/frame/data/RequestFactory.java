/*
 * Lazily created singleton that turns a request name into a GET SimpleRequest. The NamedItem must
 * be a RequestType. AnalysisRequestBuilder builds the URL, and the anonymous request parses the
 * decoded body with a parser that ParserFactory looks up by the type's name.
 */
package com.obdera.frame.data;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.obdera.frame.account.AnalysisRequestBuilder;
import com.obdera.frame.callback.NamedItem;
import com.obdera.frame.config.RequestType;
import com.obdera.frame.parser.ParserFactory;

/**
 * 网络请求工厂
 */

public abstract class RequestFactory {

	public static final String TAG = "DataModelFactory";

	private static RequestFactory instance = null;

	protected RequestFactory() {
	}

	public static synchronized RequestFactory getInstance() {
		if (instance == null) {
			// An anonymous subclass is used because the class is abstract but declares no abstract
			// methods.
			instance = new RequestFactory() {
			};
		}
		return instance;
	}

	public <T> Request<T> createRequest(final Context context, final NamedItem request,
	                                          Response.ErrorListener error, Response.Listener callback, final RequestParams params) {
		SimpleRequest<T> simpleRequest = null;
		try {
			// A NamedItem that is not a RequestType, or a failure while building the URL, is
			// caught below. The method then returns null, which load() leaves unqueued.
			final RequestType type = (RequestType) request;
			AnalysisRequestBuilder rb = new AnalysisRequestBuilder(context);
			String url = rb.buildUrl(request);
			simpleRequest = new SimpleRequest<T>(context, url, error, callback) {
				@SuppressWarnings("unchecked")
				@Override
				protected Response<T> parseNetworkResponse(NetworkResponse response) {
					T resultMap = null;
					try {
						String key = type.name();
						// 以下几类请求统一使用 NO_TYPE 解析
						if (type == RequestType.REQUEST_FEEDBACK || type == RequestType.REQUEST_TOKEN
								|| type == RequestType.REQUEST_MEMBERLEVEL || type == RequestType.REQUEST_USEITME) {
							// For example, REQUEST_TOKEN looks up the NO_TYPE parser, while every
							// other type looks up the parser registered under its own name.
							key = "NO_TYPE";
						}
						resultMap = (T) ParserFactory.getInstance().getParser(key)
								.parse(context, params, decodeBody(response));
					} catch (Exception e) {
						e.printStackTrace();
						// Any parse failure becomes a bare VolleyError, which Volley reports to
						// the error listener, here the model's onErrorResponse.
						VolleyError error = new VolleyError();
						return Response.error(error);
					}
					return Response.success(resultMap,
							HttpHeaderParser.parseCacheHeaders(response));
				}
			};
		} catch (Exception e) {
			simpleRequest = null;
			e.printStackTrace();
		}
		return simpleRequest;
	}
}
