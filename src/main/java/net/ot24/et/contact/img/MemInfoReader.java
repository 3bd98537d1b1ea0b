package net.ot24.et.contact.img;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * 读取 /proc/meminfo 中的总内存
 */
public class MemInfoReader {

    private long mTotalSize = -1;

    /**
     * Leaves the total at -1 when the file cannot be read or has no MemTotal line.
     */
    public void readMemInfo() {
        try {
            BufferedReader reader = new BufferedReader(new FileReader("/proc/meminfo"));
            try {
                String line;
                while ((line = reader.readLine()) != null) {
                    if (line.startsWith("MemTotal:")) {
                        // The value is given in kB.
                        mTotalSize = Long.parseLong(line.replaceAll("\\D", "")) * 1024;
                        break;
                    }
                }
            } finally {
                reader.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public long getTotalSize() {
        return mTotalSize;
    }
}
