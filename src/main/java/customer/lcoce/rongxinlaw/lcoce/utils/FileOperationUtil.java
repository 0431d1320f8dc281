package customer.lcoce.rongxinlaw.lcoce.utils;

import java.io.File;
import java.math.BigDecimal;

/**
 * Size and clearing of cache folders.
 */
public class FileOperationUtil {

    /** Bytes in the folder and all its sub-folders; 0 when it does not exist. */
    public static long getFolderSize(File file) {
        if (file == null || !file.exists()) return 0;
        if (file.isFile()) return file.length();
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) size += getFolderSize(child);
        }
        return size;
    }

    /** "0K", "12.5KB", "3.2MB", "1.05GB" ... */
    public static String getFormatSize(double size) {
        double kb = size / 1024;
        if (kb < 1) return "0K";
        String[] units = {"KB", "MB", "GB", "TB"};
        int unit = 0;
        while (kb >= 1024 && unit < units.length - 1) {
            kb /= 1024;
            unit++;
        }
        return new BigDecimal(kb).setScale(2, BigDecimal.ROUND_HALF_UP).stripTrailingZeros().toPlainString() + units[unit];
    }

    /** Deletes everything inside the folder, keeping the folder; false if something stayed. */
    public static boolean deleteFolderFile(String path) {
        File dir = new File(path);
        if (!dir.exists()) return true;
        boolean ok = true;
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) ok &= deleteFolderFile(child.getAbsolutePath()) & child.delete();
                else ok &= child.delete();
            }
        }
        return ok;
    }
}
