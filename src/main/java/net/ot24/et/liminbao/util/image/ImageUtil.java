/*
 * Lazily creates and keeps one shared instance; the constructor ignores its Context.
 */
package net.ot24.et.liminbao.util.image;

import android.content.Context;

import net.ot24.et.utils.Runtimes;

public class ImageUtil {

    private static ImageUtil imageUtil;

    private ImageUtil(Context context) {

    }

    /**
     * Builds the instance on first call from Runtimes.getContext().
     */
    public static ImageUtil getInstance() {
        if (imageUtil == null) {
            imageUtil = new ImageUtil(Runtimes.getContext());
        }
        return imageUtil;
    }
}
