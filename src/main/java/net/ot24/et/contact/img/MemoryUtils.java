/*
 * Reads the device's total memory once through MemInfoReader and keeps it in a static field, so
 * later calls return the cached value without reading again.
 */
package net.ot24.et.contact.img;

/**
 * 获取总内存的辅助类
 */

public final class MemoryUtils {

    private static long sTotalMemorySize = -1;

    private MemoryUtils() {
    }

    /**
     * 获取手机的总内存大小, 首次读取后缓存
     */
    public static long getTotalMemorySize() {
        if (sTotalMemorySize < 0) {
            MemInfoReader reader = new MemInfoReader();
            reader.readMemInfo();
            sTotalMemorySize = reader.getTotalSize();
        }
        return sTotalMemorySize;
    }

}
