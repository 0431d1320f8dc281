package customer.lcoce.rongxinlaw.lcoce.utils;

import android.content.Context;
import android.net.Uri;

/**
 * The file path of a picture picked from the album or taken by the camera.
 */
public class ImageUriResolver {
    public static String handleImageUri(Uri uri, Context context) {
        return GetPathFromUri4kitkat.getPath(context, uri);
    }
}
