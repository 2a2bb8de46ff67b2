package com.talrivio.gts.model;

/**
 * One day of the date strip: month is 0-based as in Calendar, day the weekday label, fullDate yyyyMMdd.
 */
public class DayModel {

    private int year;
    private int month;
    private int date;
    private String day;
    private String fullDate;

    public DayModel(int year, int month, int date, String day, String fullDate) {
        this.year = year;
        this.month = month;
        this.date = date;
        this.day = day;
        this.fullDate = fullDate;
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDate() {
        return date;
    }

    public String getDay() {
        return day;
    }

    public String getFullDate() {
        return fullDate;
    }
}
