/*
 * Tells BounceInterpolator which end of the animation bounces: IN, OUT, or both with INOUT.
 */
package net.ot24.n2d.lib.ui.view;

public class EasingType {

	public static enum Type{
		IN,
		OUT,
		INOUT
	};
}
