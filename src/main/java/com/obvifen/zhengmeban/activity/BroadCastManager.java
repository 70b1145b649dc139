/*
 * Keeps one shared BroadCastManager that sends and receives intents through LocalBroadcastManager,
 * so they stay inside the app's process. Each call looks up the manager for the context it is
 * given, so callers need no manager of their own.
 */
package com.obvifen.zhengmeban.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

/**
 * In-app broadcasts (LocalBroadcastManager), e.g. a like on the video page reaching the list that
 * opened it.
 */
public class BroadCastManager {
	private static final BroadCastManager instance = new BroadCastManager();

	public static BroadCastManager getInstance() {
		return instance;
	}

	public void registerReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
		LocalBroadcastManager.getInstance(context).registerReceiver(receiver, filter);
	}

	/**
	 * Pass the same receiver object that was registered, or it keeps getting intents.
	 */
	public void unregisterReceiver(Context context, BroadcastReceiver receiver) {
		LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
	}

	public void sendBroadCast(Context context, Intent intent) {
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}
}
