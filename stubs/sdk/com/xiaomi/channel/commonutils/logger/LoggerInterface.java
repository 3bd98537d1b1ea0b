// Stand-in for the XiaoMi push SDK's LoggerInterface (no registry serves it).
package com.xiaomi.channel.commonutils.logger;

public interface LoggerInterface {
	void setTag(String tag);

	void log(String content, Throwable t);

	void log(String content);
}
