package net.ot24.mwall.ui.widget;

public interface FlowIndicator extends ViewFlow.ViewSwitchListener {
	/**
	 * Set the current ViewFlow. This method is used to bind the FlowIndicator
	 * with the ViewFlow.
	 */
	public void setViewFlow(ViewFlow view);

	/**
	 * CircleFlowIndicator uses only h, the horizontal scroll, to place its active dot.
	 */
	public void onScrolled(int h, int v, int oldh, int oldv);

}
