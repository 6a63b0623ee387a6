/*
 * Models a paged video list: a code, pagination metadata and a list of DataEntity items.
 * DataEntity is Parcelable, so single items can travel in Bundles and Intents. Its parcel
 * constructor must read fields in the order writeToParcel writes them.
 */
package com.velnodex.healthyfamilyleader.view.fragment.old;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class HomeVideoList {

    public int code;
    public MetaEntity meta;
    public List<DataEntity> data;

    public static class MetaEntity {

        public PaginationEntity pagination;

        public static class PaginationEntity {

            public int total;
            public int count;
            public int per_page;
            public int current_page;
            public int total_pages;
        }
    }

    public static class DataEntity implements Parcelable{

        public String id;
        public String article_id;
        public String author;
        public String create_time;
        public String duration;
        public String thumbnail;
        public String update_time;
        public String url;
        public String browse_count;
        public String title;
        public String sort;

        /**
         * The read order must match writeToParcel exactly: id, article_id, author, thumbnail,
         * browse_count, create_time, update_time, duration, url, title, sort. That differs from
         * the declaration order, and swapping two lines here puts values into the wrong fields
         * without any error.
         */
        protected DataEntity(Parcel in) {
            id = in.readString();
            article_id = in.readString();
            author = in.readString();
            thumbnail = in.readString();
            browse_count = in.readString();
            create_time = in.readString();
            update_time = in.readString();
            duration = in.readString();
            url = in.readString();
            title = in.readString();
            sort = in.readString();
        }

        /**
         * Builds an empty item whose fields all start null.
         */
        public DataEntity() {

        }

        /**
         * Unparcelling finds this public static field by the name CREATOR, so it must keep that
         * name.
         */
        public static final Creator<DataEntity> CREATOR = new Creator<DataEntity>() {
            @Override
            public DataEntity createFromParcel(Parcel in) {
                return new DataEntity(in);
            }

            @Override
            public DataEntity[] newArray(int size) {
                return new DataEntity[size];
            }
        };

        @Override
        public int describeContents() {
            // 0 says the parcel holds no file descriptors.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            // Every field is written as a string, including nulls. readString returns null for
            // those, so null values survive the round trip.
            parcel.writeString(id);
            parcel.writeString(article_id);
            parcel.writeString(author);
            parcel.writeString(thumbnail);
            parcel.writeString(browse_count);
            parcel.writeString(create_time);
            parcel.writeString(update_time);
            parcel.writeString(duration);
            parcel.writeString(url);
            parcel.writeString(title);
            parcel.writeString(sort);
        }
    }
}
