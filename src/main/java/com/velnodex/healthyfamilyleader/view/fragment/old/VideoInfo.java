/*
 * Holds the carousel video reply: a code and a list of Info entries. Each Info can be written to a
 * Parcel and rebuilt from one, so it can be handed between Android components.
 */
package com.velnodex.healthyfamilyleader.view.fragment.old;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * The observation tab's carousel videos (GetColumnForceList).
 */
public class VideoInfo {

    public int code;
    public List<Info> data;

    /**
     * Parcelable so that PlayActivity receives it as an extra.
     */
    public static class Info implements Parcelable {

        public String id;
        public String article_id;
        public String url;
        public String title;
        public String browse_count;
        public String thumbnail;
        public String duration;
        public String created_at;
        public String focus_img;

        public Info() {
        }

        /**
         * Reads the strings in exactly the order writeToParcel writes them. A Parcel carries no
         * field names, so if one order changes without the other, every later field shifts: a
         * field added after id in only one place would land in article_id's slot.
         */
        protected Info(Parcel in) {
            id = in.readString();
            article_id = in.readString();
            url = in.readString();
            title = in.readString();
            browse_count = in.readString();
            thumbnail = in.readString();
            duration = in.readString();
            created_at = in.readString();
            focus_img = in.readString();
        }

        /**
         * Android finds this factory by the name CREATOR and uses it to rebuild single Info
         * objects and arrays of them from a Parcel.
         */
        public static final Creator<Info> CREATOR = new Creator<Info>() {
            @Override
            public Info createFromParcel(Parcel in) {
                return new Info(in);
            }

            @Override
            public Info[] newArray(int size) {
                return new Info[size];
            }
        };

        @Override
        public int describeContents() {
            // 0 because every field is a String and none is a file descriptor.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int flags) {
            // Keep this order in step with the Parcel constructor above.
            parcel.writeString(id);
            parcel.writeString(article_id);
            parcel.writeString(url);
            parcel.writeString(title);
            parcel.writeString(browse_count);
            parcel.writeString(thumbnail);
            parcel.writeString(duration);
            parcel.writeString(created_at);
            parcel.writeString(focus_img);
        }

        public String getId() {
            return id;
        }

        public String getArticle_id() {
            return article_id;
        }

        public String getUrl() {
            return url;
        }

        public String getTitle() {
            return title;
        }

        public String getBrowse_count() {
            return browse_count;
        }

        public String getThumbnail() {
            return thumbnail;
        }

        public String getDuration() {
            return duration;
        }

        public String getCreated_at() {
            return created_at;
        }
    }
}
