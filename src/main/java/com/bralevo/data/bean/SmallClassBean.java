/*
 * Carries a subclass's cid, name and image through a Parcel: writeToParcel writes the three
 * strings and the Parcel constructor reads them back in the same order, with CREATOR building
 * beans and arrays for the platform.
 */
package com.bralevo.data.bean;

import android.os.Parcel;
import android.os.Parcelable;

// A subclass of the shop (ClassBean's children).
public class SmallClassBean implements Parcelable {
    private String cid;
    private String class_name;
    private String img;

    public String getCid() { return cid; }
    public String getClass_name() { return class_name; }
    public String getImg() { return img; }

    public SmallClassBean() {
    }

    /**
     * Reads must keep the write order of writeToParcel; ClassBean calls this first and reads its
     * list after these fields.
     */
    protected SmallClassBean(Parcel in) {
        cid = in.readString();
        class_name = in.readString();
        img = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(cid);
        dest.writeString(class_name);
        dest.writeString(img);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SmallClassBean> CREATOR = new Creator<SmallClassBean>() {
        @Override
        public SmallClassBean createFromParcel(Parcel in) {
            return new SmallClassBean(in);
        }

        @Override
        public SmallClassBean[] newArray(int size) {
            return new SmallClassBean[size];
        }
    };
}
