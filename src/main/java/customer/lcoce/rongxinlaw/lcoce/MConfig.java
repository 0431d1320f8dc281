package customer.lcoce.rongxinlaw.lcoce;

import java.io.File;

/**
 * Folders of the app's own storage. Each path ends with a separator, so callers append file names.
 */
public class MConfig {
    private static final File ROOT = App.app.getExternalFilesDir(null) != null
            ? App.app.getExternalFilesDir(null) : App.app.getFilesDir();
    /** Avatar and photo cache, emptied by "清除缓存" in Setting. */
    public static final String IMAGE_CACHE_PATH = ROOT.getAbsolutePath() + File.separator + "image" + File.separator;
    /** Downloaded case files; DownloadService names each file after its url. */
    public static final String DOWNLOAD_FILE = ROOT.getAbsolutePath() + File.separator + "download" + File.separator;
}
