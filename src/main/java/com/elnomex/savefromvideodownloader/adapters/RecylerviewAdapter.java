/*
 * Carries a url, a title and a last-modified value, and lets Android write them into a Parcel and
 * rebuild them from one so they can pass between components.
 */
package com.elnomex.savefromvideodownloader.adapters;

import android.os.Parcel;
import android.os.Parcelable;

public class RecylerviewAdapter implements Parcelable {

    private String url;
    private Long lastModifed;
    private String title;

    /**
     * Android calls this to rebuild single objects from a Parcel and to make typed arrays of them.
     */
    public static final Parcelable.Creator<RecylerviewAdapter> CREATOR = new Parcelable.Creator<RecylerviewAdapter>() {
        @Override
        public RecylerviewAdapter createFromParcel(Parcel source) {
            return new RecylerviewAdapter(source);
        }

        @Override
        public RecylerviewAdapter[] newArray(int size) {
            return new RecylerviewAdapter[size];
        }
    };

    /**
     * Reads the fields in the order writeToParcel writes them: the long, then url, then title.
     * Changing only one side mixes up the fields.
     */
    public RecylerviewAdapter(Parcel in) {
        lastModifed = in.readLong();
        url = in.readString();
        title = in.readString();
    }
    public RecylerviewAdapter(String url, String title, Long lastModifed) {
        this.url = url;
        this.title = title;
        this.lastModifed = lastModifed;
    }

    public String getFilePath() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public Long getLastModifed() {
        return lastModifed;
    }

    public void setLastModifed(Long lastModifed) { this.lastModifed = lastModifed; }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeLong unboxes lastModifed, so it must not be null when the object is written.
        dest.writeLong(lastModifed);
        dest.writeString(url);
        dest.writeString(title);
    }
}
