/*
 * Turns each received broadcast into a notification by building a NotifiesEntity from the context
 * and intent and showing it.
 */
package com.meldetor.fyq.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.meldetor.fyq.bean.result.NotifiesEntity;

/**
 * 接收推送的自定义消息(cn.jpush.android.intent.MESSAGE_RECEIVED)，显示为通知。
 */
public class PushReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		NotifiesEntity.Build(context, intent).showNotifies();
	}
}
