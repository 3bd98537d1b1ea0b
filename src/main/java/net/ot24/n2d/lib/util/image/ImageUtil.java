/*
 * Lazily creates one shared instance on the first getInstance call; creation is unsynchronized,
 * and the constructor ignores the context it receives.
 */
package net.ot24.n2d.lib.util.image;

import android.content.Context;

import net.ot24.et.utils.Runtimes;

public class ImageUtil {

    private static ImageUtil imageUtil;

    /** 私有构造，外部通过getInstance获取对象 **/
    private ImageUtil(final Context context){
    }

    /**
     * 获取单例对象
     */
    public static ImageUtil getInstance(){
        if(imageUtil==null){
            imageUtil=new ImageUtil(Runtimes.getContext());
        }
        return imageUtil;
    }
}
