/*
 * Search history entry holding a keyword and its click count; it can be parcelled and sorted by
 * count.
 */
package com.obdenex.lotuschef.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 搜索历史关键字。排序时点击次数多的在前。
 */
public class SearchKeyword implements Parcelable, Comparable<SearchKeyword> {

    private String keyword;

    private int clickCount;

    /**
     * Empty entry: the keyword is null and the count 0 until the setters run.
     */
    public SearchKeyword() {
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public int getClickCount() {
        return clickCount;
    }

    public void setClickCount(int clickCount) {
        this.clickCount = clickCount;
    }

    @Override
    public int compareTo(SearchKeyword another) {
        // The arguments are swapped so that larger counts sort first: with this=5 and another=2,
        // compare(2,5) is -1, so 5 goes ahead. Integer.compare avoids the overflow a subtraction
        // could hit. Equal counts give 0, leaving their order to the sort.
        return Integer.compare(another.clickCount, clickCount);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.keyword);
        dest.writeInt(this.clickCount);
    }

    private SearchKeyword(Parcel in) {
        this.keyword = in.readString();
        this.clickCount = in.readInt();
    }

    public static final Parcelable.Creator<SearchKeyword> CREATOR = new Parcelable.Creator<SearchKeyword>() {
        @Override
        public SearchKeyword createFromParcel(Parcel source) {
            return new SearchKeyword(source);
        }

        @Override
        public SearchKeyword[] newArray(int size) {
            return new SearchKeyword[size];
        }
    };
}
