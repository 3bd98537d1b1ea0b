// Stand-in for Tencent X5 (TBS) SslError: type only.
package com.tencent.smtt.export.external.interfaces;

public interface SslError {
}
