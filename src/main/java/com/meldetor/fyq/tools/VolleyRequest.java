/*
 * Builds Volley string requests and queues them on the application's shared queue, wiring each to
 * the success and error listeners of a VolleyInterFace. Every method first checks connectivity,
 * then cancels queued requests carrying the same tag so only the newest request per tag stays
 * live, then applies the same retry policy. The variants differ in whether they override
 * getHeaders, to send the caller's headers, or getParams, to send a form body. The last built
 * request is kept in the static stringRequest field.
 */
package com.meldetor.fyq.tools;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.meldetor.fyq.R;
import com.meldetor.fyq.config.MyApplication;

import java.util.Map;

/**
 * 使用Volley
 */
public class VolleyRequest {
	/**
	 * Overwritten by every call, so it refers only to the most recent request.
	 */
	public static StringRequest stringRequest;

	/**
	 * Function : 发送Get请求
	 */

	public static void RequestGet(final Context mContext, String url,
			String tag, VolleyInterFace<?> vif) {
		// Unlike the other methods, an offline GET shows a toast and never calls back, so vif
		// hears nothing.
		if (!NetManager.isNetworkConnected(mContext)) {
			ToastUtils.showToast(mContext.getResources().getString(
					R.string.no_network_prompt));
			return;
		}
		MyApplication.instance.getHttpQueues().cancelAll(tag);
		stringRequest = new StringRequest(Request.Method.GET, url,
				vif.mSuccessListener, vif.mErrorListener);
		// 10000 ms initial timeout, 2 retries, backoff multiplier 1.0; Volley adds timeout times
		// multiplier on each retry, so three attempts wait 10, 20 and then 40 seconds.
		stringRequest
				.setRetryPolicy(new DefaultRetryPolicy(
						10000,
						2,
						1.0f));
		stringRequest.setTag(tag);
		stringRequest.setShouldCache(true);
		MyApplication.instance.getHttpQueues().add(stringRequest);
	}
	
	/**
	 * Functuon:发送添加到请求头的GET请求
	 */
	public static void RequestAddHeadGet(final Context mContext,String url, String tag,final Map<String, String> headParams, VolleyInterFace<?> vif) {
		if (!NetManager.isNetworkConnected(mContext)) {
			// Offline is reported through the callback with code -100, separate from the negative
			// codes the listeners produce.
			vif.onMyError(-100, mContext.getResources().getString(R.string.no_network_prompt));
			return;
		}

		MyApplication.instance.getHttpQueues().cancelAll(tag);

		// These two entries are written into the caller's map, so the map must be mutable and
		// still holds them after the call.
		headParams.put("If-Modified-Since", "0");
		headParams.put("Cache-Control", "no-cache");
		stringRequest = new StringRequest(Request.Method.GET, url, vif.mSuccessListener, vif.mErrorListener){
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				return headParams;
			}
		};
		
		stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 2, 1.0f));
		stringRequest.setTag(tag);
		stringRequest.setShouldCache(true);
		MyApplication.instance.getHttpQueues().add(stringRequest);
	}

	/**
	 * Function : 发送Post请求
	 * 
	 * @param url
	 *            ：请求网络连接
	 * @param tag
	 *            ：请求Activity名称
	 * @param params
	 *            ：传入参数
	 * @param vif
	 *            ：接口回调
	 */

	public static void RequestPost(final Context mContext, String url,
			String tag, final Map<String, String> params, VolleyInterFace<?> vif) {
		if (!NetManager.isNetworkConnected(mContext)) {
			vif.onMyError(-100, mContext.getResources().getString(
					R.string.no_network_prompt));
			return;
		} else {
			// Only the POST path logs the URL.
			DebugUtility.showLog(url);
		}

		MyApplication.instance.getHttpQueues().cancelAll(tag);
		// params is read when Volley builds the body at dispatch, so changes the caller makes to
		// the map before then are sent.
		stringRequest = new StringRequest(Request.Method.POST, url,
				vif.mSuccessListener, vif.mErrorListener) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				return params;
			}
		};
		stringRequest
				.setRetryPolicy(new DefaultRetryPolicy(
						10000,
						2,
						1.0f));
		stringRequest.setTag(tag);
		stringRequest.setShouldCache(true);
		MyApplication.instance.getHttpQueues().add(stringRequest);
	}
	
	/**
	 * 添加到请求头的POST
	 * @param mContext
	 * @param url
	 * @param tag
	 * @param headParams
	 * @param vif
	 */
	public static void RequestAddHeadPost(final Context mContext, String url,
			String tag, final Map<String, String> headParams, VolleyInterFace<?> vif) {
		if (!NetManager.isNetworkConnected(mContext)) {
			vif.onMyError(-100, mContext.getResources().getString(R.string.no_network_prompt));
			return;
		}
		
		MyApplication.instance.getHttpQueues().cancelAll(tag);
		
		headParams.put("If-Modified-Since", "0");
		headParams.put("Cache-Control", "no-cache");
		// Only getHeaders is overridden here, so no form parameters are sent; every value travels
		// in the headers.
		stringRequest = new StringRequest(Request.Method.POST, url,
				vif.mSuccessListener, vif.mErrorListener) {
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				return headParams;
			}
		};
		stringRequest
				.setRetryPolicy(new DefaultRetryPolicy(
						10000,
						2,
						1.0f));
		stringRequest.setTag(tag);
		stringRequest.setShouldCache(true);
		MyApplication.instance.getHttpQueues().add(stringRequest);
	}
}
