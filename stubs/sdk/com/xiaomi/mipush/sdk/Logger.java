// Stand-in for the XiaoMi push SDK's Logger (no registry serves it): keeps no logger.
package com.xiaomi.mipush.sdk;

import android.content.Context;

import com.xiaomi.channel.commonutils.logger.LoggerInterface;

public class Logger {
	public static void setLogger(Context context, LoggerInterface logger) {
	}
}
