/*
 * Declares an empty public class with no fields or methods.
 */
package net.ot24.n2d.lib.x5webview.utils;

public class X5WebViewDataBase {
}
