package net.ot24.et.ui.base;

import android.content.res.Resources;

import net.ot24.et.utils.Runtimes;

/**
 * The app's resources, shared by all base activities.
 */
public class EtResources extends Resources {
	private static EtResources self;

	private EtResources(Resources base) {
		super(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration());
	}

	public static synchronized EtResources getInstance() {
		if (self == null) {
			self = new EtResources(Runtimes.getContext().getResources());
		}
		return self;
	}
}
