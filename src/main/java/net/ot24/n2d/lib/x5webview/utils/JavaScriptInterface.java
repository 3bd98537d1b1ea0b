/*
 * Declares a documented annotation, targeted at API level 17, that annotates itself.
 */
package net.ot24.n2d.lib.x5webview.utils;

import android.annotation.TargetApi;

import java.lang.annotation.Documented;

@Documented
@TargetApi(17)
@JavaScriptInterface
public @interface JavaScriptInterface {
}
