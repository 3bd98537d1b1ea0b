/*
 * Central build settings read across the SDK. CHANNEL and VER are loaded from string resources
 * through Runtimes' context when the class first loads, so Runtimes.init must have run before any
 * field here is touched. CHANNEL stays mutable so Et.init can replace it for the demo project.
 */
package net.ot24.et;

import net.ot24.et.utils.EtR;
import net.ot24.et.utils.Runtimes;

public class EtBuildConfig {
    public static final String API = "1.0";

    public static String CHANNEL = Runtimes.getContext().getString(
            EtR.getStringId("config_channel"));

    // 版本号
    public static final String VER = Runtimes.getContext().getString(
            EtR.getStringId("config_app_ver"));
    // 工程名，为 EtSdkDemo 时按演示工程处理渠道
    public static String PROJECT = "";

    /**
     * Each flag is a fixed token with a suffix appended that tells the simple and normal variants
     * apart.
     */
    public static String SimpleFlag = "27d6118f-c928-422c-b73b-328d3a4a7b85" + "Simple";
    public static String NormalFlag = "38d7118f-c928-422c-b73b-328d3a4a8b96" + "Normal";

    public static String DIVIDER = "|";
    public static String SUBDIVIDER = ":";
    public static final boolean DEBUG_LOG = false;
    public static final boolean DEBUG_ACTIVITY_CYCLE = false;
    public static final boolean DEBUG_TEST_AUTO = false;
    public static final boolean DEBUG = false;
    public static final boolean log_EtFileLog = false;

    public static final int DB_VER = 8;

    public static String imei = "";
    public static String[] ims = { "832828968846867", "867064010004503" };
}
