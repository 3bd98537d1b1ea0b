package com.tencent.smtt.export.external.interfaces;

/** Stand-in for Tencent X5 (TBS) SslError: type only. */
public interface SslError {
}
