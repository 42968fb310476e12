/*
 * Turns the raw string a Volley request returns into a typed object and routes it to one of two
 * abstract callbacks that subclasses implement. mSuccessListener parses the body with Gson into
 * cls and, when verification is on, checks the Result status before calling onMySuccess or
 * onMyError. mErrorListener maps every transport failure to onMyError. Both listeners are public
 * fields, so a request builder hands them straight to a Volley request, and the cls, isverify and
 * error values they read are fixed at construction.
 */
package com.meldetor.fyq.tools;

import android.app.Activity;
import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.meldetor.fyq.R;
import com.meldetor.fyq.activity.LoginActivity;
import com.meldetor.fyq.bean.model.Result;
import com.meldetor.fyq.config.ActivityPageManager;
import com.meldetor.fyq.config.MyApplication;
import com.meldetor.fyq.dialog.ServiceErrorDialog;

/** 回调接口 */
public abstract class VolleyInterFace<T> {
	/** 请求成功的回调 */
	public abstract void onMySuccess(T result);

	/** 请求失败的回调 */
	public abstract void onMyError(int status, String info);

	private Class<T> cls;
	private boolean isverify = true;
	private String error;

	/**
	 * Field initializers run before this body, so the listeners passed here replace the default
	 * ones; this constructor does not set error, so error callbacks receive null info.
	 */
	public VolleyInterFace(Class<T> cls, Response.Listener<String> mSuccessListener,
			Response.ErrorListener mErrorListener) {
		super();
		this.cls = cls;
		this.mSuccessListener = mSuccessListener;
		this.mErrorListener = mErrorListener;
	}

	/**
	 * With isverify false, any successfully parsed object goes to onMySuccess without a status
	 * check.
	 */
	public VolleyInterFace(Class<T> cls, boolean isverify) {
		this.cls = cls;
		this.error = MyApplication.instance.getResources().getString(
				R.string.error);
		this.isverify = isverify;
	}

	public VolleyInterFace(Class<T> cls) {
		this(cls, true);
	}

	/** 成功监听器 */
	public Response.Listener<String> mSuccessListener = new Response.Listener<String>() {

		@Override
		public void onResponse(String response) {
			DebugUtility.showLog("====返回结果:" + response);
			Gson gson = new Gson();
			T t = null;
			try {
				// Local negative codes keep failure kinds apart from server statuses: -203 parse
				// exception, -204 nothing parsed, -202 parsed object is not a Result, -205
				// transport error.
				t = gson.fromJson(response, cls);
			} catch (Exception e) {
				e.printStackTrace();
				onMyError(-203, error);
				return;
			}
			if (t == null) {
				onMyError(-204, error);
				return;
			}
			if (isverify) {
				if (t instanceof Result) {
					Result result = (Result) t;
					if (result.getStatus() == 200) {// 请求成功
						onMySuccess(t);
					} else if (result.getStatus() == 100) {// 参数错误
						onMyError(-200, "参数错误");
					} else if (result.getStatus() == 500) {// 接口调用失败
						onMyError(-201, "接口调用失败");
					} else if (result.getStatus() == 300) {// 登录已过期,请重新登录
						final Activity activity = ActivityPageManager
								.getInstance().currentActivity();
						DebugUtility.showLog("当前activity:" + activity);
						if (activity != null) {
							ServiceErrorDialog.showSheet(
									activity,
									new ServiceErrorDialog.OnActionSheetSelected() {
										@Override
										public void onClick(int whichButton) {
											switch (whichButton) {
											case 0:// 跳转登录页面
												MyApplication.instance.logout();
												LoginActivity.create(activity,
														-1, activity.getClass()
																.getName());
												activity.finish();
												break;
											}
										}
									}, null, "登录已过期,请重新登录");
						}
					} else {
						// Any other status is passed on unchanged, with the generic error text
						// filling in an empty info.
						if (TextUtils.isEmpty(result.getInfo())) {
							result.setInfo(error);
						}
						onMyError(result.getStatus(), result.getInfo());
					}
				} else {
					onMyError(-202, error);
				}
			} else {
				onMySuccess(t);
			}
		}
	};

	/** 错误监听器 */
	public Response.ErrorListener mErrorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError err) {
			DebugUtility.showLog("====错误结果:" + err.getMessage());
			onMyError(-205, error);
		}
	};

}
