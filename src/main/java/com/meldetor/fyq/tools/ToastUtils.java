/*
 * Shows toasts through custom centered layouts held in two static slots: toast for plain messages
 * and myToast for the low-balance layout. Both showToast overloads cancel the previous plain toast
 * first so a new message replaces the old one instead of queueing; the one-argument form uses the
 * application instance, so callers without a Context can use it. showMyToast does not cancel an
 * earlier low-balance toast.
 */
package com.meldetor.fyq.tools;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.meldetor.fyq.R;
import com.meldetor.fyq.config.MyApplication;

/**
 * Toast工具类
 * 
 */
public class ToastUtils {

	/**
	 * Keeps the last plain toast so the next showToast or cancelToast can cancel it.
	 */
	private static Toast toast;
	private static Toast myToast;
	
	public static void showToast(Context context,String error){
		// Cancelling first makes rapid calls show only the newest message.
		cancelToast();
		
		LayoutInflater inflate = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View toastView = inflate.inflate(R.layout.activity_toast, null);
		TextView tv_toast_error = (TextView) toastView.findViewById(R.id.tv_toast_error);
		tv_toast_error.setText(error);
		
		toast = new Toast(context);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.setView(toastView);
		toast.show();
	}
	
	public static void showToast(String error){
		cancelToast();
		// Application context lets this overload run from callbacks that hold no Activity.
		LayoutInflater inflate = (LayoutInflater) MyApplication.instance.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View toastView = inflate.inflate(R.layout.activity_toast, null);
		TextView tv_toast_error = (TextView) toastView.findViewById(R.id.tv_toast_error);
		tv_toast_error.setText(error);
		
		toast = new Toast(MyApplication.instance);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.setView(toastView);
		toast.show();
	}
	
	public static void cancelToast(){
		if (toast != null){
			toast.cancel();
		}
	}
	
	public static void cancelMyToast(){
		if (myToast != null){
			myToast.cancel();
		}
	}
	
	/**
	 * Short duration, and no cancel of a previous low-balance toast before showing.
	 */
	@SuppressLint("NewApi")
	public static void showMyToast(Context context,String error, String money){
		LayoutInflater inflate = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View toastView = inflate.inflate(R.layout.activity_balance_low, null);
		TextView tv_balance_low_error= (TextView) toastView.findViewById(R.id.tv_balance_low_error);
		TextView tv_balance_low_money= (TextView) toastView.findViewById(R.id.tv_balance_low_money);
		tv_balance_low_error.setText(error);
		tv_balance_low_money.setText(money);
		
		myToast = new Toast(context);
		myToast.setGravity(Gravity.CENTER, 0, 0);
		myToast.setDuration(Toast.LENGTH_SHORT);
		myToast.setView(toastView);
		myToast.show();
	}
	
}
