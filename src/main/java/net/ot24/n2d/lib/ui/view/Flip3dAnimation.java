/*
 * Rotates a view about its Y axis through 180 degrees in 400 ms while pushing it back in depth,
 * and at the halfway point calls the listener's showNext, hides view1 and shows view2. The Camera
 * is created in initialize, which the animation framework calls before it calls
 * applyTransformation.
 */
package net.ot24.n2d.lib.ui.view;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class Flip3dAnimation extends Animation {

    private float centerX;
    private float centerY;
    private boolean forward; // 是否向前翻转
    private Camera camera;

    private View view1;
    private View view2;

    /**
     * True means the swap has not happened yet; it is cleared after the first swap, so each
     * instance swaps the views once.
     */
    private boolean visibilitySwapped = true;

    public Flip3dAnimation(View view1, View view2, int centerX, int centerY, boolean isForward,
            TurnNextLinster linster) {
        this.linster = linster;
        this.view1 = view1;
        this.view2 = view2;
        this.centerX = centerX;
        this.centerY = centerY;
        this.forward = isForward;
        // 持续的ms
        setDuration(400);
        // 保留动画完成后的属性
        setFillAfter(true);
        setInterpolator(new AccelerateDecelerateInterpolator());
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        camera = new Camera();

    }

    public interface TurnNextLinster {
        public void showNext();
    }

    TurnNextLinster linster;

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation transformation) {
        final double radians = Math.PI * interpolatedTime;
        final double pi = Math.PI;
        // This works out to 180 times interpolatedTime; for example 0.6 gives 108, which passes
        // the greater-than-90 check below.
        float degree = (float) (180.0 * radians / pi);
        // 翻过一半时切换显示的View
        if (visibilitySwapped && (degree > 90 || degree < -90)) {
            linster.showNext();
            view1.setVisibility(View.GONE);
            view2.setVisibility(View.VISIBLE);
            visibilitySwapped = false;
        }

        // Past the midpoint the angle is shifted by -180 so the new view turns from -90 back to 0
        // instead of showing its mirrored back; for example 0.75 gives 135, which becomes -45.
        if (interpolatedTime >= 0.5f)
            degree -= 180.f;
        if (!forward)
            degree = -degree;
        final Matrix matrix = transformation.getMatrix();
        camera.save();

        // The depth follows a sine curve: zero at the start and end, and 160 at the midpoint,
        // where the view is edge-on.
        camera.translate(0.0f, 0.0f, (float) (160 * Math.sin(radians)));
        camera.rotateY(degree);
        camera.getMatrix(matrix);
        camera.restore();

        // The pre- and post-translate pair makes the rotation pivot on centerX/centerY instead of
        // the view's top-left corner.
        matrix.preTranslate(-centerX, -centerY);
        matrix.postTranslate(centerX, centerY);
    }



}
