/*
 * A FrameLayout with an elastic vertical pull. Dragging scrolls the content by the finger's travel
 * times relativelySpeed. On release, the view either snaps straight back to 0 or animates back by
 * posting itself as a Runnable, with steps that grow each frame. Every scroll goes through
 * myScrollTo, so a ScrollToListener can mirror the offset. Touches reach the children first, and
 * the view then always consumes them.
 */
package net.ot24.n2d.lib.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import net.ot24.et.utils.UnitTransformUtil;

public class MyScrollView extends FrameLayout implements Runnable {

    /**
     * mLastDownY落点与开始拉动点位移大于该值是才算是拉动，否则回原点
     */
    private int limit = 20;

    /**
     * 回弹时每一帧的间隔(ms)
     */
    private int sleep = 40;

    /**
     * 触摸拉动时的移动系数
     */
    private double relativelySpeed = 0;

    /**
     * 加速度a;以及其大小aa
     */
    private double aa = 0.00098, a = aa;

    /**
     * 时间
     */
    private double t = 0;

    /**
     * 是否可以向上向下拖动,默认都可以
     */
    boolean up = true, dowm = true;


    /**
     * -1 means no cap on the pull; setArgs sets it to 80 dip.
     */
    int maxMove = -1;

    /**
     * 是否正向
     */
    private boolean mPositive = false;
    private float mLastDownY = 0;
    /**
     * 移动距离
     */
    private int mDistance = 0;
    /**
     * 滚动步长
     */
    private int mStep = 10;

    public void setScrollToListener(ScrollToListener scrollToListener) {
        this.scrollToListener = scrollToListener;
    }

    private ScrollToListener scrollToListener;

    public interface ScrollToListener {
        public void scrollTo(int x, int y);
    }

    private void myScrollTo(int x, int y) {
        scrollTo(x, y);
        if (scrollToListener != null)
            scrollToListener.scrollTo(x, y);
    }

    public MyScrollView(Context context) {
        super(context);
        this.context = context;
    }

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public MyScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    /**
     * 所有参数为 回弹速度倍数,拉动速度系数
     * 
     * @param aa
     * @param speed
     */
    public void setArgs(int sleep, double aa, double speed) {
        this.relativelySpeed = speed;
        this.aa = aa;
        this.sleep = sleep;
        // Any cap set earlier is replaced, so call setMaxMoveDip after setArgs to change it.
        setMaxMoveDip(80);
    }

    public void setCanMove(boolean up, boolean down) {
        this.up = up;
        this.dowm = down;
    }

    public void setMaxMoveDip(int maxMove) {
        this.maxMove = UnitTransformUtil.dip2px(context, maxMove);
    }

    private Context context;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The children's result is ignored and true is always returned, so this view keeps
        // receiving the rest of each gesture.
        super.dispatchTouchEvent(ev);
        return oneTouchEvent(ev);
    }

    private boolean oneTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The start point is only taken when at rest; during a rebound mDistance is
                // non-zero, so the earlier origin is kept.
                if (mLastDownY == 0 && mDistance == 0) {
                    mLastDownY = event.getY();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (Math.abs(mDistance) >= limit) {
                    // 超过limit后，回弹
                    mPositive = mDistance >= 0;
                    // The acceleration points against the offset, so a positive pull is driven
                    // back down toward 0.
                    a = mDistance >= 0 ? -aa : aa;
                    post(MyScrollView.this);
                } else {
                    // 小于limit直接移动回原点
                    myScrollTo(0, 0);
                    mLastDownY = 0;
                    mDistance = 0;
                }
                // 拖动结束后的恢复
                break;
            case MotionEvent.ACTION_MOVE:
                if (mLastDownY != 0) {
                    // A positive value means the finger moved up, which scrolls the content up;
                    // `up` and `dowm` gate each direction.
                    int willMove = (int) (mLastDownY - event.getY());

                    // 该区间允许拖动
                    if ((dowm && willMove < 0) || (up && willMove > 0)) {
                        // For example, a 100 px finger move with a speed of 0.5 becomes 50 px.
                        willMove *= relativelySpeed;
                        // Beyond the cap the last in-range offset stays unchanged.
                        if (maxMove == -1 || Math.abs(willMove) < maxMove) {
                            mDistance = willMove;
                            myScrollTo(0, mDistance);
                        } else
                            break;
                    } else
                        break;
                }
            // MOVE falls through into default, which only breaks.
            default:
                break;
        }
        return true;
    }

    @Override
    public void run() {
        // 加速度运动
        t += sleep;
        // The step per frame is a·t² with t in accumulated ms. With aa 0.00098 and sleep 40, the
        // first frame gives 1.568, truncated to 1, and the second gives 6.272, truncated to 6, so
        // the steps grow quadratically. For negative a, the cast truncates toward zero.
        int temp = (int) (a * t * t);
        mDistance += temp;

        myScrollTo(0, mDistance);
        // Once the offset crosses zero, the view snaps to 0 and resets t and the touch origin, so
        // the next rebound starts from rest.
        if ((mPositive && mDistance <= 0) || ((!mPositive) && mDistance >= 0)) {
            myScrollTo(0, 0);
            mDistance = 0;
            mLastDownY = 0;
            t = 0;
        } else
            postDelayed(MyScrollView.this, sleep);
    }
}
