// Stand-in for the Baidu mobile statistics SDK (not served by any registry): only what the app calls.
package com.baidu.mobstat;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/** Sends nothing; each call is recorded in {@link #calls} as "name(arguments)". */
public final class StatService {
	/**
	 * Not in the SDK: one list shared by all calls, never cleared here.
	 */
	public static final List<String> calls = new ArrayList<String>();

	public static void setAppChannel(Context context, String channel, boolean saveChannelWithCode) {
		calls.add("setAppChannel(" + channel + "," + saveChannelWithCode + ")");
	}

	public static void setSessionTimeOut(int seconds) {
		calls.add("setSessionTimeOut(" + seconds + ")");
	}

	public static void setOn(Context context, int type) {
		calls.add("setOn(" + type + ")");
	}

	public static void setLogSenderDelayed(int seconds) {
		calls.add("setLogSenderDelayed(" + seconds + ")");
	}

	public static void setSendLogStrategy(Context context, SendStrategyEnum strategy, int interval, boolean onlyWifi) {
		calls.add("setSendLogStrategy(" + strategy + "," + interval + "," + onlyWifi + ")");
	}

	public static void setDebugOn(boolean debug) {
		calls.add("setDebugOn(" + debug + ")");
	}
}
