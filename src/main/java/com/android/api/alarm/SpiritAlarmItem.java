/*
 * Plain holder for one power-on/power-off alarm record, with every field kept as a String. It can
 * be passed between Android components as a Parcelable. writeToParcel and the Parcel constructor
 * must handle the fields in exactly the same order, and CREATOR is what the framework uses to
 * rebuild instances from a Parcel. The fields mirror the columns of the alarm table in
 * SpiritAlarmDatabaseHelper, but nothing in this class maps between them.
 */
package com.android.api.alarm;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 关机定时
 * 一个用来记录关机数据闹钟定时属性的实体类
 */
public class SpiritAlarmItem implements Parcelable {
    //定时开关控制
    private String mAlarmActive;
    //年
    private String mAlarmYear;
    //月
    private String mAlarmMonth;
    //日
    private String mAlarmDay;
    //开机时间
    private String mAlarmOnHour;
    private String mAlarmOnMinute;
    private String mAlarmOnsecond;
    //关机时间
    private String mAlarmOffHour;
    private String mAlarmOffMinute;
    private String mAlarmOffSecond;
    //上下午
    private String mAlarmOnAmPm;
    private String mAlarmOffAmPm;
    //关机重复设置
    private String mAlarmRepeat;

    //无参数构造方法
    public SpiritAlarmItem() {
    }


    /**
     * Getters and setters store and return strings as given, with no parsing or validation. After
     * the no-argument constructor every field is null until its setter is called.
     */
    public String getAlarmPowerActive() {
        return mAlarmActive;
    }

    /**
     * Any string is accepted; which values mean on or off is decided by the code that reads it.
     */
    public void setAlarmPowerActive(String active) {
        this.mAlarmActive = active;
    }

    public String getAlarmPowerYear() {
        return mAlarmYear;
    }

    public void setAlarmPowerYear(String year) {
        this.mAlarmYear = year;
    }

    public String getAlarmPowerMonth() {
        return mAlarmMonth;
    }

    public void setAlarmPowerMonth(String month) {
        this.mAlarmMonth = month;
    }

    public String getAlarmPowerDay() {
        return mAlarmDay;
    }

    public void setAlarmPowerDay(String day) {
        this.mAlarmDay = day;
    }

    //Get/Set定时开机时间
    public String getAlarmPowerOnHour() {
        return mAlarmOnHour;
    }

    /**
     * The parameter shadows the field, so the this. prefix is what makes the assignment reach the
     * field; the other setters below rely on the same prefix.
     */
    public void setAlarmPowerOnHour(String mAlarmOnHour) {
        this.mAlarmOnHour = mAlarmOnHour;
    }

    public String getAlarmPowerOnMinute() {
        return mAlarmOnMinute;
    }

    public void setAlarmPowerOnMinute(String mAlarmOnMinute) {
        this.mAlarmOnMinute = mAlarmOnMinute;
    }

    public String getAlarmPowerOnSecond() {
        return mAlarmOnsecond;
    }

    public void setAlarmPowerOnSecond(String mAlarmOnsecond) {
        this.mAlarmOnsecond = mAlarmOnsecond;
    }

    public String getAlarmPowerOnAmPm() {
        return mAlarmOnAmPm;
    }

    public void setAlarmPowerOnAmPm(String mAlarmOnAmPm) {
        this.mAlarmOnAmPm = mAlarmOnAmPm;
    }

    //Get/Set定时关机时间
    public String getAlarmPowerOffHour() {
        return mAlarmOffHour;
    }

    public void setAlarmPowerOffHour(String mAlarmOffHour) {
        this.mAlarmOffHour = mAlarmOffHour;
    }

    public String getAlarmPowerOffMinute() {
        return mAlarmOffMinute;
    }

    public void setAlarmPowerOffMinute(String mAlarmOffMinute) {
        this.mAlarmOffMinute = mAlarmOffMinute;
    }

    public String getAlarmPowerOffSecond() {
        return mAlarmOffSecond;
    }

    public void setAlarmPowerOffSecond(String mAlarmOffSecond) {
        this.mAlarmOffSecond = mAlarmOffSecond;
    }

    public String getAlarmPowerOffAmPm() {
        return mAlarmOffAmPm;
    }

    public void setAlarmPowerOffAmPm(String mAlarmOffAmPm) {
        this.mAlarmOffAmPm = mAlarmOffAmPm;
    }

    public String getAlarmPowerRepeat() {
        return mAlarmRepeat;
    }

    public void setAlarmPowerRepeat(String mAlarmRepeat) {
        this.mAlarmRepeat = mAlarmRepeat;
    }


    /**
     * 0 means the parcel carries no file descriptors, since every field written is a string.
     */
    @Override
    //实际对象的类型，通常为0
    public int describeContents() {
        return 0;
    }

    @Override
    //设置序列化实体类的内容
    public void writeToParcel(Parcel dest, int flags) {
        // The write order puts the two AM/PM fields after the off seconds, unlike the declaration
        // order, and it must match the reads in the Parcel constructor. writeString accepts null,
        // so unset fields come back as null after the round trip.
        dest.writeString(mAlarmActive);
        dest.writeString(mAlarmYear);
        dest.writeString(mAlarmMonth);
        dest.writeString(mAlarmDay);
        dest.writeString(mAlarmOnHour);
        dest.writeString(mAlarmOnMinute);
        dest.writeString(mAlarmOnsecond);
        dest.writeString(mAlarmOffHour);
        dest.writeString(mAlarmOffMinute);
        dest.writeString(mAlarmOffSecond);
        dest.writeString(mAlarmOnAmPm);
        dest.writeString(mAlarmOffAmPm);
        dest.writeString(mAlarmRepeat);
    }

    /**
     * Required by Parcelable: Parcel readers look up this static field to rebuild the object, so
     * it must stay public, static and named CREATOR.
     */
    public static final Parcelable.Creator<SpiritAlarmItem> CREATOR = new Parcelable.Creator<SpiritAlarmItem>() {
        @Override
        public SpiritAlarmItem[] newArray(int size) {
            // Creates an array of nulls of the requested size, used when a Parcel holds an array
            // of these items.
            return new SpiritAlarmItem[size];
        }

        @Override
        public SpiritAlarmItem createFromParcel(final Parcel source) {
            // Delegates to the Parcel constructor, which reads the fields back in write order.
            return new SpiritAlarmItem(source);
        }
    };

    //反序列化此类
    public SpiritAlarmItem(final Parcel source) {
        // Reads must follow writeToParcel exactly. Reading one field out of place shifts every
        // later value into the wrong field, with no error raised.
        mAlarmActive = source.readString();
        mAlarmYear = source.readString();
        mAlarmMonth = source.readString();
        mAlarmDay = source.readString();
        mAlarmOnHour = source.readString();
        mAlarmOnMinute = source.readString();
        mAlarmOnsecond = source.readString();
        mAlarmOffHour = source.readString();
        mAlarmOffMinute = source.readString();
        mAlarmOffSecond = source.readString();
        mAlarmOnAmPm = source.readString();
        mAlarmOffAmPm = source.readString();
        mAlarmRepeat = source.readString();
    }
}
