package com.lanvezo.ott.setting.view.time;

/**
 * The date DateView shows: year, month (0-11), day of month and day of week (Calendar's 1 Sunday
 * to 7 Saturday). A new Date() holds no date (-1), so the first real one differs from it.
 */
public class Date {
    private int year = -1;
    private int month = -1;
    private int day = -1;
    private int week = -1;

    public Date() {
    }

    public Date(int year, int month, int day, int week) {
        setDate(year, month, day, week);
    }

    public void setDate(int year, int month, int day, int week) {
        this.year = year;
        this.month = month;
        this.day = day;
        this.week = week;
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }

    public int getWeek() {
        return week;
    }
}
