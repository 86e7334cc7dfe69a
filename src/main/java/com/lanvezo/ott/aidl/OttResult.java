/*
 * Carries a request's status code, message, an arbitrary payload object and four paging counters,
 * and flattens them into a Parcel and back through CREATOR so the result can cross a process
 * boundary.
 */
package com.lanvezo.ott.aidl;

import android.os.Parcel;
import android.os.Parcelable;

public class OttResult implements Parcelable {
    /**
     * Stays -10000 until setCode runs, so an unset result reports that code in getCode and
     * toFailString.
     */
    private int code = -10000;
    private String msg;

    private int TotalCount;
    private int Count;
    private int PageIndex;
    private int PageSize;

    private Object obj;

    public OttResult() {

    }

    /**
     * Reads in the exact order writeToParcel writes: code, msg, obj, then the four paging ints;
     * changing one order without the other misreads every later field.
     */
    public OttResult(Parcel destParcel) {
        this.code = destParcel.readInt();
        this.msg = destParcel.readString();
        this.obj = destParcel.readValue(getClass().getClassLoader());
        this.TotalCount = destParcel.readInt();
        this.Count = destParcel.readInt();
        this.PageIndex = destParcel.readInt();
        this.PageSize = destParcel.readInt();
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public Object getObj() {
        return obj;
    }


    public String toFailString(){
        return "request fail ! RC="+code+" RM="+msg;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.code);
        dest.writeString(this.msg);
        // writeValue only handles types Parcel knows how to write; an unsupported payload throws
        // at runtime.
        dest.writeValue(this.obj);
        dest.writeInt(this.TotalCount);
        dest.writeInt(this.Count);
        dest.writeInt(this.PageIndex);
        dest.writeInt(this.PageSize);
    }

    public static final Parcelable.Creator<OttResult> CREATOR = new Creator<OttResult>() {
        @Override
        public OttResult[] newArray(int size) {
            return new OttResult[size];
        }

        @Override
        public OttResult createFromParcel(Parcel source) {
            return new OttResult(source);
        }
    };

}
