/*
 * Wraps PopupWindow as a focusable popup whose content is inflated from a layout whose root must
 * be a LinearLayout, given the cast. Callers construct it, may set the above and below backgrounds
 * and click listeners on child ids, then call show with an anchor. Show picks the background only
 * after placing the popup, since only then is its side of the anchor known.
 */
package net.ot24.et.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import net.ot24.et.utils.UnitTransformUtil;

/**
 * 通用PopuWindow
 */
public class EtPopWindow extends PopupWindow {

    private Context mContext;
    private int AboveBgResID;
    private int belowBgResID;

    public EtPopWindow(Context context,int resID,int width,int height) {
        super(context);
        this.mContext = context;

        setContentByRes(resID);

        setWidth(width);
        setHeight(height);
        setFocusable(true);
        // 设置背景透明
        getBackground().setAlpha(0);
    }
    
    public EtPopWindow(Context context,int resID) {
        super(context);
        this.mContext = context;

        setContentByRes(resID);
        
        setWidth(UnitTransformUtil.dip2px(context, 160));
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        // 设置背景透明
        getBackground().setAlpha(0);
    }

    public void setContentByRes(int resID) {
        LinearLayout container = (LinearLayout) LayoutInflater.from(mContext).inflate(resID, null, true);
        setContentView(container);
    }

    public void setOnClickListener(View.OnClickListener onClickListener, int... resIDs) {
        for (int resID : resIDs) {
            getContentView().findViewById(resID).setOnClickListener(onClickListener);
        }
    }

    public void show(View anchor) {
        if (isShowing() == false) {

            // Centres the popup over the anchor and lifts it by a quarter of the anchor height; a
            // 320px popup on a 200px anchor gives xoff 60, shifting it 60px left.
            int xoff = (getWidth() - anchor.getWidth()) / 2;

            int yoff = anchor.getHeight() / 4;

            showAsDropDown(anchor, -xoff, -yoff);

            // A background id of zero or less, the default, leaves the current background
            // unchanged.
            if (isAboveAnchor()) {
                if (AboveBgResID > 0) {
                    getContentView().setBackgroundResource(AboveBgResID);
                }
            } else {
                if (belowBgResID > 0) {
                    getContentView().setBackgroundResource(belowBgResID);
                }
            }
        }
    }

    public void setAboveBackground(int resFileID) {
        AboveBgResID = resFileID;
    }

    public void setBelowBackground(int resFileID) {
        belowBgResID = resFileID;
    }
}
