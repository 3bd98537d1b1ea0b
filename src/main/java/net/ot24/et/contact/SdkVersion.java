/*
 * Determines the platform API level once, when the class loads, and offers threshold checks
 * against it.
 */
package net.ot24.et.contact;

import android.os.Build;

import net.ot24.et.utils.ReflectionUtils;

public class SdkVersion {
    static final int GINGERBREAD_VERSION = 9;
    static final int FROYO_VERSION = 8;
    static final int ECLAIR_VERSION = 5;
    static final int DEFAULT_VERSION = 3;
    
    static int version = DEFAULT_VERSION;

    static {
        // SDK_INT is looked up by reflection; without it the string SDK field is parsed, and an
        // unparsable value falls back to DEFAULT_VERSION. For example, level 8 makes
        // isEclairOrLater true and isGingerbreadOrLater false.
        if (ReflectionUtils.isFieldExist(Build.VERSION.class, "SDK_INT")) {
            version = Build.VERSION.SDK_INT;
        } else {
            try {
                version = Integer.parseInt(Build.VERSION.SDK);
            } catch (NumberFormatException e) {
                version = DEFAULT_VERSION;
            }
        }
    }

    public static final int getVersionCode() {
        return version;
    }

    public static final boolean isEclairOrLater() {
        return getVersionCode() >= ECLAIR_VERSION;
    }

    public static final boolean isGingerbreadOrLater() {
        return getVersionCode() >= GINGERBREAD_VERSION;
    }

    private SdkVersion() {
        
    }
}
