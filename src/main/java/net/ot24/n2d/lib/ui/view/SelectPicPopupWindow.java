/*
 * Builds a full-width share panel as a popup over the hosting Activity, which must implement
 * onLister. Each share button and the cancel button only forward to one listener method, so the
 * actual sharing and closing are left to the Activity. A release above the panel's pop_layout area
 * dismisses the popup directly.
 */
package net.ot24.n2d.lib.ui.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.PopupWindow;

import cn.sharesdk.framework.Platform;

import net.ot24.n2d.lib.R;

public class SelectPicPopupWindow extends PopupWindow {
    private Button btn_cancel;
    private View mMenuView;
    private ImageButton weixinBtn;
    private ImageButton frindBtn;
    private ImageButton sinaBtn;
    private ImageButton qqBtn;
    private ImageButton qzoneBtn;
    private ImageButton tencentBtn;


    Platform wxfriend;
    Platform wxComments;
    Platform sinaBlog;
    Platform qqFriend;
    Platform qqZone;
    Platform tencentBlog;

    onLister lister;

    /**
     * Callbacks for the panel's seven buttons; the implementer is responsible for running each
     * share and for dismissing the popup.
     */
    public interface  onLister{
        void close();
        void onWeiShare();
        void onWei();
        void onSina();
        void onQQ();
        void onQzone();
        void onTencentWeibo();
    }

    public SelectPicPopupWindow(Activity context ) {
        super(context);
        // The Activity is cast here, so passing one that does not implement onLister throws
        // ClassCastException during construction.
        lister=(onLister) context;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The view is inflated with no parent, so the popup's size comes from the width and height
        // set further down.
        mMenuView = inflater.inflate(R.layout.setting_share, null);
        weixinBtn = (ImageButton) mMenuView.findViewById(R.id.setting_dialog_weixin);
        frindBtn = (ImageButton) mMenuView.findViewById(R.id.setting_dialog_wxcircel);
        sinaBtn=(ImageButton) mMenuView.findViewById(R.id.sina_dialog_wxcircel);
        qqBtn=(ImageButton) mMenuView.findViewById(R.id.setting_dialog_qq);
        qzoneBtn=(ImageButton) mMenuView.findViewById(R.id.setting_dialog_qzone);
        tencentBtn=(ImageButton) mMenuView.findViewById(R.id.setting_dialog_tencent_weibo);

        btn_cancel = (Button) mMenuView.findViewById(R.id.btn_cancel);
        //取消按钮
        btn_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //关闭弹出框
                lister.close();
            }
        });

        // The button with id setting_dialog_wxcircel calls onWei, while the setting_dialog_weixin
        // button below calls onWeiShare.
        frindBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                lister.onWei();
            }
        });

        weixinBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                lister.onWeiShare();
            }
        });
        sinaBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
              lister.onSina();
            }
        });
        qqBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                lister.onQQ();
            }
        });
        qzoneBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                lister.onQzone();
            }
        });
        tencentBtn.setOnClickListener(new View.OnClickListener() {
            @Override
             public void onClick(View arg0) {
                  lister.onTencentWeibo();
              }
          });

        //设置SelectPicPopupWindow的View
        this.setContentView(mMenuView);
        //设置SelectPicPopupWindow弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        //设置SelectPicPopupWindow弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        //设置SelectPicPopupWindow弹出窗体可点击
        this.setFocusable(true);
        //设置SelectPicPopupWindow弹出窗体动画效果
        this.setAnimationStyle(R.style.AnimBottom);
        //实例化一个ColorDrawable颜色为透明
        ColorDrawable dw = new ColorDrawable(0x0);
        //设置SelectPicPopupWindow弹出窗体的背景
        this.setBackgroundDrawable(dw);

        //mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
        mMenuView.setOnTouchListener(new View.OnTouchListener() {
            // Touches are read in mMenuView coordinates, and the top of pop_layout marks where the
            // visible panel starts, so only a release above it dismisses. Returning true consumes
            // every touch on the root view.
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int height = mMenuView.findViewById(R.id.pop_layout).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                return true;
            }
        });

    }
}
