/*
 * Builds paths for new JPEG files in the app's external Pictures directory, named from the current
 * time.
 */
package com.solrovia.photofixapp.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class MediaUtil {

    public static final String TAG = "MediaUtil";

    private MediaUtil() {

    }

    /**
     * Only the File object is built; nothing is written to disk.
     */
    public static File createImageFile(Context context) throws IOException {

        String imageFileName = createNewFileName();
        File storageDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = new File(storageDir + "/" +imageFileName);

        return image;
    }

    public static String createNewFileName() {
        String imageFileName;
        String formatStartTime = "yyyyMMddhhssmmS";
        // The pattern gives year, month and day, then a 12-hour hour, seconds, minutes and
        // unpadded milliseconds; 14:05:09.007 becomes the time part 0209057.
        SimpleDateFormat sdf = new SimpleDateFormat(formatStartTime);
        String startTime = sdf.format(new Date());
        imageFileName = startTime + ".jpg";

        return imageFileName;

    }
}
