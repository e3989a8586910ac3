/*
 * Static helpers for file locations, URL encoding, contact lookup, Base64 image encoding and icon
 * tinting. encodeUrl and decodeUrl split a URL at "://" and then at "/", encode or decode each
 * non-empty segment and rejoin them with single slashes; Utils builds and parses image URLs
 * through these two methods.
 */
package com.solrovia.photofixapp.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.provider.ContactsContract;
import android.support.v4.content.res.ResourcesCompat;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.solrovia.photofixapp.entity.ContactInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class GlobalFunc {

    public final static int SMS_INVITE = 1;
    public final static int SMS_REMIND = 2;
    public final static int SMS_THANKS = 3;

    /**
     * Returns the Solrovia folder under the public Downloads directory, creating it if needed;
     * returns null when it is absent and mkdirs fails.
     */
    public static File getCacheDir() {
        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "Solrovia");
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                mediaStorageDir = null;
            }
        }

        return mediaStorageDir;
    }

    /**
     * The url must contain a dot; with none, lastIndexOf gives -1 and substring(-1) throws. Only
     * .JPG, .Jpg, .JPEG and .Jpeg are lowercased; other spellings, such as .jPg, stay as they are.
     * The name uses url.hashCode(), which can be negative, as in IMG-42.jpg.
     */
    public static String getDownloadFilePath(String url){
        int pos = url.lastIndexOf(".");
        String extention = url.substring(pos);

        if(extention.equals(".JPG")) extention = ".jpg";
        if(extention.equals(".Jpg")) extention = ".jpg";
        if(extention.equals(".JPEG")) extention = ".jpeg";
        if(extention.equals(".Jpeg")) extention = ".jpeg";

        File file = new File(getCacheDir(), "IMG" + url.hashCode() + extention);
        return file.getAbsolutePath();
    }

    public static String encodeUrl(String url){
        String [] schemes = url.split("://");
        if(schemes.length > 1){
            // the host, with its port, stays as it is; only the path is encoded
            int slash = schemes[1].indexOf('/');
            if(slash > 0 && slash + 1 < schemes[1].length())
                return schemes[0] +"://" + schemes[1].substring(0, slash + 1) + encodeUrl(schemes[1].substring(slash + 1));
            return schemes[0] +"://" + encodeUrl(schemes[1]);
        }

        // Empty segments are skipped, so leading, trailing and doubled slashes collapse;
        // ret.substring(1) then drops the first slash. Input with no non-empty segment, such as ""
        // or "/", leaves ret empty, and substring(1) throws.
        String [] parts = url.split("/");
        String ret = "";
        for(String part: parts){
            if(TextUtils.isEmpty(part))
                continue;

            try{
                // a space becomes %20: in a path, the form encoding's "+" is a plain plus
                ret += "/" + URLEncoder.encode(part, "UTF-8").replace("+", "%20");
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        return ret.substring(1);
    }

    /**
     * Mirrors encodeUrl, but the host is decoded too, and URLDecoder turns "+" into a space;
     * because encodeUrl writes a space as %20 and a plus as %2B, "my%20album/a%2Bb.jpg" comes back
     * as "my album/a+b.jpg".
     */
    public static String decodeUrl(String url){
        String [] schemes = url.split("://");
        if(schemes.length > 1){
            return schemes[0] +"://" + decodeUrl(schemes[1]);
        }

        String [] parts = url.split("/");
        String ret = "";
        for(String part: parts){
            if(TextUtils.isEmpty(part))
                continue;

            try{
                // A malformed % escape makes decode throw IllegalArgumentException, and the catch
                // leaves that segment out of the result.
                ret += "/" + URLDecoder.decode(part, "UTF-8");
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        return ret.substring(1);
    }

    /**
     * Yields one ContactInfo per phone number, so a contact with two numbers appears twice, and
     * contacts with no number are left out. Any exception, such as a SecurityException without the
     * contacts permission, is logged, and the entries gathered so far are returned.
     */
    public static ArrayList<ContactInfo> getContacts(Context context) {
        ArrayList<ContactInfo> contacts = new ArrayList<ContactInfo>();
        try {
            String phoneNo = null;
            ContentResolver cr = context.getContentResolver();
            Cursor cur = cr.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
            if (cur.getCount() > 0) {
                while (cur.moveToNext()) {
                    String id = cur.getString(cur.getColumnIndex(ContactsContract.Contacts._ID));
                    String name = cur.getString(cur.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                    if (Integer.parseInt(cur.getString(cur.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER))) > 0) {
                        Cursor pCur = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{id}, null);
                        while (pCur.moveToNext()) {
                            phoneNo = pCur.getString(pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                            ContactInfo contact = new ContactInfo(name, phoneNo);
                            contacts.add(contact);
                        }
                        pCur.close();
                    }
                }
            }
            cur.close();
        }
        catch(Exception ex)
        {
            Log.d("Get From Contacts:",ex.getMessage());
        }
        return contacts;
    }

    /**
     * Builds a path IMG_yyyyMMdd_HHmmss.jpg in the public Pictures directory without creating the
     * file; two calls in the same second give the same path.
     */
    public static File getOutputMediaFile(Context context){

        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        File mediaFile;
        mediaFile = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES) + File.separator +
                "IMG_" + timeStamp + ".jpg");

        return mediaFile;
    }



    /**
     * Decodes the whole file into a Bitmap and re-encodes it as JPEG at quality 100; decodeFile
     * returns null for an unreadable image, and compress then throws. Base64.DEFAULT adds line
     * breaks to the output.
     */
    public static String get64StringFromImage(File imageFile) {

            String path = imageFile.getAbsolutePath();
            Bitmap bm = BitmapFactory.decodeFile(path);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            String encodedImage = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);

        return encodedImage;
    }

    public static Drawable getDrawableWithColor(Context context , int id, int color) {
        Drawable myIcon = ResourcesCompat.getDrawable(context.getResources(), id, null);
        Drawable tintedIcon;

        if (myIcon != null) {

            tintedIcon = myIcon;

            // Each RGB channel is multiplied by color's channel over 255, and the added RGB is
            // zero, so white pixels become color and black stays black; for example, 0xFF00FF00
            // turns white to green.
            ColorFilter filter = new LightingColorFilter( color, 0xFF000000);
            tintedIcon.setColorFilter(filter);

        }else{
            tintedIcon = null;
        }

        return tintedIcon;
    }
}
