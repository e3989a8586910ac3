/*
 * Moodboard record that can be read from JSON and passed between Android components as a
 * Parcelable. The JSON constructor uses opt lookups, so a missing key gives a default instead of
 * stopping the parse. writeToParcel and the Parcel constructor must handle the fields in the same
 * order, or a round trip will mix up the values.
 */
package com.solrovia.photofixapp.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MoodboardInfo implements Parcelable {
    private static final String TAG = "MoodboardInfo";
    public long id;
    public ArrayList<String> images;
    public String name;
    public String description;
    public String cover;
    public String background;
    public String previewUrl;

    /**
     * description and background are left null here; the JSON constructor sets both when it is
     * given an object.
     */
    public MoodboardInfo() {
        this.id = 0;
        this.images = new ArrayList<>();
        this.name = "";
        this.cover = "";
        this.previewUrl = "";
    }

    /**
     * With a null object, the defaults from this() remain. optString returns an empty string for a
     * missing key, and a missing or non-array "image" key leaves images empty.
     */
    public MoodboardInfo(JSONObject jsonObj) throws JSONException {
        this();
        if (jsonObj != null) {

            try {
                this.id = jsonObj.optLong("id");
                this.name = jsonObj.optString("name");
                this.description = jsonObj.optString("description");
                JSONArray imageJArray = jsonObj.optJSONArray("image");

                if (imageJArray != null) {
                    int length = imageJArray.length();
                    for (int i = 0; i < length; i++) {
                        this.images.add(imageJArray.optString(i));
                    }
                }

                this.cover = jsonObj.optString("cover");
                this.background = jsonObj.optString("background");
                // The key is spelled previewURL in the JSON, while the field is previewUrl.
                this.previewUrl = jsonObj.optString("previewURL");
            } catch (Exception e) {
                Log.e(TAG, e.getMessage(), e);
            }
        }
    }

    /**
     * Required by Parcelable; it rebuilds items through the protected Parcel constructor.
     */
    public static final Parcelable.Creator<MoodboardInfo> CREATOR = new Parcelable.Creator<MoodboardInfo>() {
        @Override
        public MoodboardInfo createFromParcel(Parcel source) {
            return new MoodboardInfo(source);
        }

        @Override
        public MoodboardInfo[] newArray(int size) {
            return new MoodboardInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes id, name, images, description, cover, background and previewUrl in that order. A new
     * field must be added here and at the matching position in the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeString(this.name);
        dest.writeStringList(this.images);
        dest.writeString(this.description);
        dest.writeString(this.cover);
        dest.writeString(this.background);
        dest.writeString(this.previewUrl);
    }

    protected MoodboardInfo(Parcel in) {
        this.id = in.readLong();
        this.name = in.readString();
        this.images = in.createStringArrayList();
        this.description = in.readString();
        this.cover = in.readString();
        this.background = in.readString();
        this.previewUrl = in.readString();
    }
}
