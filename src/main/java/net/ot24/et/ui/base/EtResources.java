package net.ot24.et.ui.base;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import java.io.File;

import net.ot24.et.utils.Runtimes;

/**
 * The app's resources, shared by all base activities.
 */
public class EtResources extends Resources {
	private static EtResources self;
	private File skinDir;

	private EtResources(Resources base) {
		super(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration());
	}

	public static synchronized EtResources getInstance() {
		if (self == null) {
			self = new EtResources(Runtimes.getContext().getResources());
		}
		return self;
	}

	/**
	 * Drawables are taken from the skin folder (a PNG named as the resource) where it holds one; null
	 * goes back to the app's own.
	 */
	public void changeSkin(File skinDir) {
		this.skinDir = skinDir;
	}

	@Override
	public Drawable getDrawable(int id, Theme theme) {
		if (skinDir != null) {
			File file = new File(skinDir, getResourceEntryName(id) + ".png");
			if (file.exists()) {
				return Drawable.createFromPath(file.getPath());
			}
		}
		return super.getDrawable(id, theme);
	}
}
