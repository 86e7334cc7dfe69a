/*
 * Holds one role's profile (nickname, gender, birth year and month, two watch-time values, a
 * selected flag, a lock type and an id) and converts it between three forms. It can be passed
 * between components as a Parcel, written as ContentValues for the provider at CONTENT_URI, or
 * read and set field by field. generateEmptyRoleInfo builds a default record whose birth year
 * comes from the server clock. The Parcel constructor and writeToParcel must keep the same field
 * order, and equals and hashCode both leave out id and selected.
 */
package com.lanvezo.ott.parentcenter.model;

import android.content.ContentValues;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.lanvezo.ott.proxy.authen.AuthenProxy;

import java.util.Date;

public class RoleInfo implements Parcelable {
    /**
     * Provider address for the roleinfo path; the column keys that go with it are the ones put in
     * toContentValues.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://com.lanvezo.ott.child.gw.provider.child/roleinfo");

    /**
     * Not put by toContentValues and not compared by equals or hashCode, so it travels only
     * through the Parcel and the setters.
     */
    private int id;

    private String nickName; // 昵称

    private int gender; // 0:男 1:女

    private int birthYear; // 出生年

    private int birthMonth; // 出生月

    private int watchOnceTime;

    private int watchEverydayTime;

    private int selected;

    private int lockType;

    public static RoleInfo generateEmptyRoleInfo() {
        RoleInfo roleInfo = new RoleInfo();

        roleInfo.setNickName("");

        roleInfo.setGender(0);

        // Date.getYear counts years from 1900, so adding 1900 gives the calendar year of the
        // server's current time; the default birth date is therefore January of the current year.
        long curTimeInMillis = AuthenProxy.getInstance().getServerTime();
        Date curDate = new Date(curTimeInMillis);
        int birthYear = curDate.getYear() + 1900;

        roleInfo.setBirthYear(birthYear);

        roleInfo.setBirthMonth(1);

        // Remaining defaults: both watch times 0, lock type 2 and not selected.
        roleInfo.setWatchOnceTime(0);

        roleInfo.setWatchEverydayTime(0);

        roleInfo.setLockType(2);

        roleInfo.setSelected(0);

        return roleInfo;
    }

    public RoleInfo() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; adding or reordering a field on
     * one side without the other shifts every later value.
     */
    protected RoleInfo(Parcel in) {
        id = in.readInt();

        nickName = in.readString();

        gender = in.readInt();

        birthYear = in.readInt();

        birthMonth = in.readInt();

        watchOnceTime = in.readInt();

        watchEverydayTime = in.readInt();

        selected = in.readInt();

        lockType = in.readInt();
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public int getBirthYear() {
        return birthYear;
    }

    public void setBirthYear(int birthYear) {
        this.birthYear = birthYear;
    }

    public int getBirthMonth() {
        return birthMonth;
    }

    public void setBirthMonth(int birthMonth) {
        this.birthMonth = birthMonth;
    }

    public void setWatchOnceTime(int watchOnceTime) {
        this.watchOnceTime = watchOnceTime;
    }

    public void setWatchEverydayTime(int watchEverydayTime) {
        this.watchEverydayTime = watchEverydayTime;
    }

    public void setLockType(int lockType) {
        this.lockType = lockType;
    }

    public int getSelected() {
        return selected;
    }

    public void setSelected(int selected) {
        this.selected = selected;
    }

    /**
     * Puts every field except id; selected is included here even though equals ignores it.
     */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();

        values.put("nick_name", nickName);

        values.put("gender", gender);

        values.put("birth_year", birthYear);

        values.put("birth_month", birthMonth);

        values.put("watch_once_time", watchOnceTime);

        values.put("watch_everyday_time", watchEverydayTime);

        values.put("selected", selected);

        values.put("lock_type", lockType);

        return values;
    }

    /**
     * Folds the same seven fields that equals compares with the usual 31 multiplier, so equal
     * records get equal hashes; it calls nickName.hashCode(), so the nickname must be non-null
     * here.
     */
    @Override
    public int hashCode() {
        int result = 17;

        result = 31 * result + nickName.hashCode();

        result = 31 * result + gender;

        result = 31 * result + birthYear;

        result = 31 * result + birthMonth;

        result = 31 * result + watchOnceTime;

        result = 31 * result + watchEverydayTime;

        result = 31 * result + lockType;

        return result;
    }

    /**
     * Compares the nickname with TextUtils.equals, which also treats two nulls as equal, plus six
     * int fields. Because id and selected are skipped, the same profile under a different id or
     * selected flag still compares equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof RoleInfo)) {
            return false;
        }

        RoleInfo other = (RoleInfo) obj;

        return (TextUtils.equals(nickName, other.nickName)) && (gender == other.gender) && (birthYear == other.birthYear) && (birthMonth == other.birthMonth) && (watchOnceTime == other.watchOnceTime) && (watchEverydayTime == other.watchEverydayTime) && (lockType == other.lockType);
    }

    public static final Creator<RoleInfo> CREATOR = new Creator<RoleInfo>() {
        @Override
        public RoleInfo createFromParcel(Parcel in) {
            return new RoleInfo(in);
        }

        @Override
        public RoleInfo[] newArray(int size) {
            return new RoleInfo[size];
        }
    };

    /**
     * No file descriptors are written into the Parcel, so 0.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);

        dest.writeString(nickName);

        dest.writeInt(gender);

        dest.writeInt(birthYear);

        dest.writeInt(birthMonth);

        dest.writeInt(watchOnceTime);

        dest.writeInt(watchEverydayTime);

        dest.writeInt(selected);

        dest.writeInt(lockType);
    }
}
