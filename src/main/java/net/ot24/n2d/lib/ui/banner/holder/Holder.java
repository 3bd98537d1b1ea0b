/*
 * Contract for one banner page: createView builds the page's view once, then updateUI fills it
 * with the item at a position.
 */
package net.ot24.n2d.lib.ui.banner.holder;

import android.content.Context;
import android.view.View;

public interface Holder<T> {
    /**
     * 生成视图
     * @param context context
     * @return View
     */
    View createView(Context context);

    /**
     * 更新 UI
     * @param context context
     * @param position position
     * @param data data
     */
    void updateUI(Context context, int position, T data);
}
