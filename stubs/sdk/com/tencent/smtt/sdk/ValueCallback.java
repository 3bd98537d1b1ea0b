package com.tencent.smtt.sdk;

/** Stand-in for Tencent X5 (TBS) ValueCallback. */
public interface ValueCallback<T> {
	void onReceiveValue(T value);
}
