/*
 * Maps animation time through a piecewise-quadratic bounce curve. The EasingType chooses whether
 * the bounce happens at the end (OUT), at the start (IN) or at both ends (INOUT).
 */
package net.ot24.n2d.lib.ui.view;

import android.view.animation.Interpolator;

public class BounceInterpolator implements Interpolator {

	private EasingType.Type type;
	public BounceInterpolator(EasingType.Type type) {
		this.type = type;
	}
	@Override
	public float getInterpolation(float time) {
		// Any other type, including null, yields 0 for every time value.
		return (type == EasingType.Type.IN) ? in(time) : ((type == EasingType.Type.OUT) ? out(time) : ((type == EasingType.Type.INOUT) ? inout(time) : 0));
	}
	private float out(float time){
		// 7.5625 is 2.75 squared, so the first piece reaches exactly 1 at time 1/2.75. Each later
		// piece is a smaller parabola that dips to .75, .9375 and .984375 at its midpoint and
		// returns to 1 at its end; for example, time 2/2.75 gives 0.25 + 0.75.
		if (time < (1/2.75))
			return 7.5625f*time*time;
		else if (time < (2/2.75))
			return 7.5625f*(time-=(1.5/2.75))*time + .75f;
		else if (time < (2.5/2.75))
			return 7.5625f*(time-=(2.25/2.75))*time + .9375f;
		else
			return 7.5625f*(time-=(2.625/2.75))*time + .984375f;
	}
	
	private float in(float time){
		return 1 - out(1 - time);
	}
	
	private float inout(float time){
		// The first half plays in() at double speed scaled to 0..0.5, and the second half plays
		// out() shifted to 0.5..1; time 0.5 gives out(0)*0.5 + 0.5 = 0.5.
		return (time < 0.5f) ? in(time*2)*0.5f : out(time*2 - 1)*0.5f + 0.5f;
	}
}
