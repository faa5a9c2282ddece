/*
 * Carries the mid-roll schedule, a list of point values, a start time and a maximum count, and
 * passes it between components as a Parcelable.
 */
package com.eltedor.domashniy.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class Midrolls implements Parcelable {
    private ArrayList<Double> points;
    private int start_time;
    private int max_midrolls;

    /**
     * Reads fields in exactly the order writeToParcel wrote them: presence byte, list, start_time,
     * then max_midrolls.
     */
    protected Midrolls(Parcel in) {
        // A 0x01 marker means a list follows; anything else restores points as null.
        if (in.readByte() == 0x01) {
            points = new ArrayList<Double>();
            in.readList(points, Double.class.getClassLoader());
        } else {
            points = null;
        }
        start_time = in.readInt();
        max_midrolls = in.readInt();
    }

    public static final Creator<Midrolls> CREATOR = new Creator<Midrolls>() {
        @Override
        public Midrolls createFromParcel(Parcel in) {
            return new Midrolls(in);
        }

        @Override
        public Midrolls[] newArray(int size) {
            return new Midrolls[size];
        }
    };

    public int getMax_midrolls() {
        return max_midrolls;
    }

    public ArrayList<Double> getPoints() {
        return points;
    }

    public int getStart_time() {
        return start_time;
    }

    /**
     * Writes a presence byte before the list so a null list round-trips as null rather than as an
     * empty list.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (points == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(points);
        }
        // These two ints must stay after the list, and in this order, or the constructor reads
        // shifted values.
        dest.writeInt(start_time);
        dest.writeInt(max_midrolls);
    }

    @Override
    public int describeContents() {
        // Returns 0, since no file descriptors are written.
        return 0;
    }
}
