/*
 * A ListView that handles touches itself so the list can be dragged past its first or last item
 * and then springs back. A drag is tracked as an offset from the press point, scaled and applied
 * with scrollTo. On release a small offset snaps back at once, while a larger one is returned by
 * run(), which the view posts to itself and reposts every sleep milliseconds with a growing step
 * until the offset crosses zero. Each applied offset is also passed to an optional
 * ScrollToListener, and item press state, checking and clicks are driven from the same touch
 * events.
 */
package net.ot24.n2d.lib.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import net.ot24.et.utils.D;

public class ScrollListView extends ListView implements Runnable {

    public ScrollListView(Context context) {
        super(context);
        this.context = context;
    }

    public ScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public ScrollListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    /**
     * Offsets smaller than this many pixels, in either direction, snap straight back on release
     * and still allow an item click.
     */
    private int limit = 20;// 移动距离
    private int sleep = 25;// 动画间隔
    private double relativelySpeed = 0.5;// 相对速度
    private double accelerate = 0.00098; //加速度
    /**
     * Signed copy of accelerate, chosen at each release, so a setArgs call takes effect only when
     * the next rebound starts.
     */
    private double currentAccelerate = accelerate;//当前加速度
    /**
     * Milliseconds since the rebound began; it is reset to 0 only when the offset reaches zero.
     */
    private double elapsed = 0;//滚动的时间

    Context context;

    public void setArgs
            (int sleep, double accelerate, double relativelySpeed) {
        this.sleep = sleep;
        this.accelerate = accelerate;
        this.relativelySpeed = relativelySpeed;
    }

    ScrollToListener scrollToListener;

    public interface ScrollToListener {
        void scrollTo(int x, int y);
    }

    public void setScrollToListener(ScrollToListener scrollToListener) {
        this.scrollToListener = scrollToListener;
    }

    boolean up = true;
    boolean dowm = true;

    /**
     * up allows pulling past the last item (positive offset), dowm allows pulling past the first
     * item (negative offset).
     */
    public void setCanMove(boolean up, boolean dowm) {
        this.up = up;
        this.dowm = dowm;
    }

    private float mLastDownY = 0; // 记录按下的Y轴
    private int mDistance = 0; // 总的滑动距离
    private int mStep = 10; // 每次滑动的步长
    private boolean mPositive = false; // 回弹开始时滑动距离是否为正
    int motionPosition;
    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        int X = (int) ev.getX();
        int Y = (int) ev.getY();

        D.i(ev);

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A new press during a rebound keeps the earlier anchor, because both fields are
                // cleared only when the offset returns to zero.
                if (mLastDownY == 0 && mDistance == 0) {
                    mLastDownY = ev.getY();
                }

                motionPosition = pointToPosition(X, Y);
                if (motionPosition >= 0) {
                    // pointToPosition 返回的是适配器位置，需换算成子视图下标
                    View child = getChildAt(motionPosition - getFirstVisiblePosition());
                    if (child != null) {
                        child.setPressed(true);
                    }
                    setItemChecked(motionPosition, true);
                }

                break;
            case MotionEvent.ACTION_MOVE:
                if (mLastDownY != 0) {
                    // Positive when the finger has moved up from the anchor. With relativelySpeed
                    // 0.5, a 60 pixel pull down at the top gives -60, which is applied as -30.
                    mDistance = (int) (mLastDownY - ev.getY());
                    if ((dowm && mDistance < 0 && getFirstVisiblePosition() == 0)
                            || (up && mDistance > 0 && getLastVisiblePosition() == getCount() - 1)) {// 只有在顶部时才可以向下滑动(dy<0), 在底部时才可以向上滑动
                        // 总的滑动指数(Y轴)
                        mDistance = (int) (mDistance * relativelySpeed);// 相对速度,相对于手指的移动,listview只移动其中的(relativelySpeed)部分
                        myScrollTo(0, mDistance);
                        break;
                    }
                }
                // Drags inside the list, or in a blocked direction, leave the offset at zero, so
                // the release takes the snap-back branch.
                mDistance = 0;
                break;
            case MotionEvent.ACTION_UP:
                if (mDistance < limit && mDistance > -limit) {// 限制移动界限
                    myScrollTo(0, 0);// 回归到初始位置
                    mLastDownY = 0;
                    mDistance = 0;// 总的滑动距离
                    // A click fires only for a short drag that ends over the same item it started
                    // on.
                    if (motionPosition >= 0 && motionPosition == pointToPosition(X, Y)) {
                        performItemClick(this, motionPosition, getAdapter().getItemId(motionPosition));
                    }
                } else {
                    // 每隔sleep毫秒移动一次, 直到回到初始位置
                    mPositive = mDistance >= 0;
                    // The sign is opposite to the offset, so run() moves the offset back toward
                    // zero.
                    currentAccelerate = (mDistance >= 0 ? -accelerate : accelerate);
                    post(this);
                    ev.setLocation(-1, -1);//如果不干预，不知道为啥有个跳转问题
                }

                if (motionPosition >= 0) {
                    View child = getChildAt(motionPosition - getFirstVisiblePosition());
                    if (child != null) {
                        child.setPressed(false);
                    }
                    setItemChecked(motionPosition, false);
                }
                motionPosition=-1;
                break;
            default:
                break;
        }
        // Every event is consumed and super.onTouchEvent is never called, so press, check and
        // click all happen in the branches above.
        return true;
    }

    private void myScrollTo(int x1, int y1) {
        scrollTo(x1, y1);
        if (scrollToListener != null) {
            scrollToListener.scrollTo(x1, y1);
        }
    }

    /**
     * 使其过度更加平滑
     * 使用匀加速运动的算式
     */
    @Override
    public void run() {
        elapsed += sleep;
        // The step grows with elapsed squared and is truncated toward zero: with the defaults, an
        // offset of 100 moves by 0, -2 and -5 at 25, 50 and 75 ms.
        int y = (int) (currentAccelerate *  elapsed *elapsed);
        mDistance +=y;
        myScrollTo(0, mDistance );
        // Stops once the offset reaches or passes zero, then clears the state so the next press
        // sets a fresh anchor.
        if ((mPositive && mDistance <= 0)||(!mPositive&&mDistance>=0)) {
            myScrollTo(0, 0);// 回到起始地点
            mDistance = 0;
            mLastDownY = 0;
            elapsed =0;
        } else {
            postDelayed(this, sleep);
        }
    }

}
