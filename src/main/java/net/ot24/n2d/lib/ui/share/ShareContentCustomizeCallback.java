/*
 * Lets callers change ShareSDK share parameters for each target platform before sharing.
 */
package net.ot24.n2d.lib.ui.share;

import cn.sharesdk.framework.Platform;

public interface ShareContentCustomizeCallback {
  void onShare(Platform platform, Platform.ShareParams paramsToShare);
}
