package com.tencent.smtt.export.external.interfaces;

/** Stand-in for Tencent X5 (TBS) SslErrorHandler. */
public interface SslErrorHandler {
	void cancel();
}
