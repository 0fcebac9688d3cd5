/*
 * Holds one media entry (file path, date-added text and a type code) and carries it between
 * activities as a Parcelable. The static comparator orders entries newest first by their date
 * text.
 */
package com.zaldezo.photoeditor.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Comparator;

public class ItemGallery implements Parcelable {

    private String path;
    private String dateadd;
    private int type;

    // Newest first
    public static Comparator<ItemGallery> comparator = new Comparator<ItemGallery>() {
        @Override
        public int compare(ItemGallery itemGallery, ItemGallery t1) {
            // The arguments are swapped, so the larger date string sorts first; the comparison is
            // on the text, not on a parsed number.
            return t1.getDateadd().compareTo(itemGallery.getDateadd());
        }
    };

    /**
     * Reads the fields in the order writeToParcel writes them (path, dateadd, type); changing one
     * order without the other mixes up the fields.
     */
    protected ItemGallery(Parcel in) {
        path = in.readString();
        dateadd = in.readString();
        type = in.readInt();
    }

    public ItemGallery() {
    }

    public ItemGallery(String path, String d, int type) {
        this.path = path;
        this.dateadd = d;
        this.type = type;
    }


    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /**
     * Used when a list of these is read back out of an Intent extra; each element is rebuilt
     * through the Parcel constructor.
     */
    public static final Creator<ItemGallery> CREATOR = new Creator<ItemGallery>() {
        @Override
        public ItemGallery createFromParcel(Parcel in) {
            return new ItemGallery(in);
        }

        @Override
        public ItemGallery[] newArray(int size) {
            return new ItemGallery[size];
        }
    };

    public String getDateadd() {
        return dateadd;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "ItemGallery{" +
                "path='" + path + '\'' +
                ", dateadd='" + dateadd + '\'' +
                ", type=" + type +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeString(dateadd);
        dest.writeInt(type);
    }
}
