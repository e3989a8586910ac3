/*
 * Turns a picked uri into a file path in two stages. From KitKat on, a documents-provider uri is
 * first rewritten by its authority, either into a path directly or into a content query. Then a
 * content uri is resolved through its _data column and a file uri through its path. Every uri it
 * cannot map gives null instead of throwing.
 */
package com.solrovia.photofixapp.utils;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import java.net.URISyntaxException;

public final class UriUtils {

    /**
     * Only static methods; no instances.
     */
    private UriUtils() {

    }

    /**
     * The path of a readable file behind a picked uri: a file uri, a documents-provider uri
     * (external storage, downloads, media) or a content uri with a _data column. Null when the
     * uri has no such path.
     */
    public static String getFilePath(Context context, Uri uri) throws URISyntaxException {
        String selection = null;
        String[] selectionArgs = null;

        // Documents-provider uris exist only from KitKat, so older versions go straight to the
        // scheme checks.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && DocumentsContract.isDocumentUri(context.getApplicationContext(), uri)) {
            String documentId = DocumentsContract.getDocumentId(uri);
            String authority = uri.getAuthority();
            if ("com.android.externalstorage.documents".equals(authority)) {
                // "primary:DCIM/a.jpg"; other volumes have no path here
                String[] split = documentId.split(":", 2);
                // Split with a limit of 2, so colons inside the path survive. "primary:DCIM/a.jpg"
                // becomes the external storage directory plus "/DCIM/a.jpg". An id for another
                // volume, or one with no colon, returns null.
                if (split.length == 2 && "primary".equalsIgnoreCase(split[0])) {
                    return Environment.getExternalStorageDirectory() + "/" + split[1];
                }
                return null;
            } else if ("com.android.providers.downloads.documents".equals(authority)) {
                if (documentId.startsWith("raw:")) {
                    // A "raw:" document id already holds a path, which is returned as it is.
                    return documentId.substring("raw:".length());
                }
                try {
                    // Otherwise the id must be a number. It is turned into a public-downloads
                    // content uri and resolved below with no selection; a non-numeric id returns
                    // null.
                    uri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"),
                            Long.parseLong(documentId));
                } catch (NumberFormatException e) {
                    return null;
                }
            } else if ("com.android.providers.media.documents".equals(authority)) {
                // "image:42"
                String[] split = documentId.split(":", 2);
                // Only image documents are handled. A video or audio id, or one with no colon,
                // returns null.
                if (split.length < 2 || !"image".equals(split[0])) {
                    return null;
                }
                // The document's row id becomes the selection argument on the images table:
                // "image:42" queries _id=42.
                uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                selection = "_id=?";
                selectionArgs = new String[]{split[1]};
            }
        }

        // Uris from any other documents authority reach this point unchanged.
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            String[] projection = {MediaStore.Images.Media.DATA};
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
                // Only the first row is read. An empty or null cursor falls through to null.
                if (cursor != null && cursor.moveToFirst()) {
                    int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                    // getColumnIndex returns -1 when the provider has no _data column.
                    if (columnIndex >= 0) {
                        return cursor.getString(columnIndex);
                    }
                }
            } catch (IllegalArgumentException | SecurityException e) {
                // the provider has no _data column or does not let us read it
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            return null;
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            // A file uri already names the path.
            return uri.getPath();
        }
        // Any other scheme has no path to give.
        return null;
    }
}
