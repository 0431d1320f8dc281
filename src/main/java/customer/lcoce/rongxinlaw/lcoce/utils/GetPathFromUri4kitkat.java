/*
 * Turns a picker Uri into a readable file path, trying the cheap routes first. file Uris give
 * their path; document Uris are split into type and id and looked up in external storage, the
 * downloads provider or the media store; plain content Uris are queried for their _data column.
 * When that yields nothing, copyToCache streams the content into the cache folder, so null comes
 * only from other schemes or a failed copy.
 */
package customer.lcoce.rongxinlaw.lcoce.utils;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The file path behind a Uri from a picker (file, content or document Uri). Content that no path
 * can be read for is copied into the app's cache and that copy's path is given.
 */
public class GetPathFromUri4kitkat {

    public static String getPath(Context context, Uri uri) {
        if (uri == null) return null;
        if ("file".equalsIgnoreCase(uri.getScheme())) return uri.getPath();
        if (DocumentsContract.isDocumentUri(context, uri)) {
            String docId = DocumentsContract.getDocumentId(uri);
            // Limit 2 keeps later colons in the second part: "primary:Docs/a:b.pdf" splits into
            // "primary" and "Docs/a:b.pdf".
            String[] split = docId.split(":", 2);
            switch (uri.getAuthority()) {
                case "com.android.externalstorage.documents":
                    if ("primary".equalsIgnoreCase(split[0]) && split.length > 1) {
                        // Only the primary volume maps to a path; other volumes fall through to
                        // copyToCache.
                        return Environment.getExternalStorageDirectory() + "/" + split[1];
                    }
                    break;
                case "com.android.providers.downloads.documents":
                    // A "raw:" id already carries the file path after the prefix.
                    if ("raw".equals(split[0]) && split.length > 1) return split[1];
                    try {
                        String path = getDataColumn(context, ContentUris.withAppendedId(
                                Uri.parse("content://downloads/public_downloads"), Long.parseLong(docId)), null, null);
                        if (path != null) return path;
                    } catch (Exception ignored) {
                        // not a numeric id: read the content itself below
                    }
                    break;
                case "com.android.providers.media.documents":
                    // The part before the colon picks the media table; any other type is looked up
                    // by _id in the general external files table.
                    Uri contentUri = "image".equals(split[0]) ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                            : "video".equals(split[0]) ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                            : "audio".equals(split[0]) ? MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                            : MediaStore.Files.getContentUri("external");
                    String path = split.length > 1 ? getDataColumn(context, contentUri, "_id=?", new String[]{split[1]}) : null;
                    if (path != null) return path;
                    break;
            }
            return copyToCache(context, uri);
        }
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            String path = getDataColumn(context, uri, null, null);
            // A _data path is used only if this process can read it; otherwise the content is
            // copied.
            return path != null && new File(path).canRead() ? path : copyToCache(context, uri);
        }
        return null;
    }

    private static String getDataColumn(Context context, Uri uri, String selection, String[] args) {
        // Asks only for the _data column; a query error, an empty cursor or a missing column gives
        // null, which sends callers on to the copy.
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{"_data"}, selection, args, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex("_data");
                return index < 0 ? null : cursor.getString(index);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static String copyToCache(Context context, Uri uri) {
        String name = "file_" + System.currentTimeMillis();
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null) name = cursor.getString(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // new File(name).getName() keeps only the last path segment, so a display name such as
        // "a/b.pdf" lands as cacheDir/b.pdf; a later copy under the same name overwrites it.
        File file = new File(context.getCacheDir(), new File(name).getName());
        try (InputStream in = context.getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) out.write(buffer, 0, n);
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
