/*
 * A SmallClassBean that also carries its list of subclasses and travels through a Parcel together
 * with them.
 */
package com.bralevo.data.bean;

import android.os.Parcel;

import java.util.ArrayList;
import java.util.List;

// A class of the shop with its subclasses.
public class ClassBean extends SmallClassBean {
    /**
     * Empty, not null, for a bean made with new; after unparceling it is the list read back.
     */
    private List<SmallClassBean> children = new ArrayList<>();

    public List<SmallClassBean> getChildren() { return children; }

    public ClassBean() {
    }

    protected ClassBean(Parcel in) {
        // Parent fields come first, then the list, the same order writeToParcel writes them.
        super(in);
        children = in.createTypedArrayList(SmallClassBean.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(children);
    }

    public static final Creator<ClassBean> CREATOR = new Creator<ClassBean>() {
        @Override
        public ClassBean createFromParcel(Parcel in) {
            return new ClassBean(in);
        }

        @Override
        public ClassBean[] newArray(int size) {
            return new ClassBean[size];
        }
    };
}
