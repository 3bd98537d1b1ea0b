/*
 * Maps the server's string status codes to yes/no checks, so callers test a code with one static
 * method instead of comparing literals; a null or unknown code makes every check return false.
 */
package net.ot24.et.http;

/**
 * 处理错误码
 */
public final class ErrCode {

    private ErrCode() {

    }

    /** 状态正常 */
    private static final String NORMAL = "0";

    /** 账号不存在 */
    private static final String NO_ACCOUNT = "2";

    /** 其它错误 */
    private static final String OTHER_ERROR = "3";

    /** 状态为强制更新 */
    private static final String FORCE_UPDATE = "4";

    public static boolean isNormal(String code) {
        return NORMAL.equals(code);
    }

    public static boolean isAccountNotExist(String code) {
        return NO_ACCOUNT.equals(code);
    }

    public static boolean isOtherError(String code) {
        return OTHER_ERROR.equals(code);
    }

    public static boolean isForceUpdate(String code) {
        return FORCE_UPDATE.equals(code);
    }

}
