/*
 * Holds three numbered parameters, two ints and one string, with plain getters and setters. Expose
 * on each field matters only when Gson is set to handle exposed fields alone.
 */
package com.eltedor.domashniy.model;

import com.google.gson.annotations.Expose;

public class AdfoxParams {
    @Expose
    private String PUID2;
    @Expose
    private int PUID1;
    @Expose
    private int PUID3;

    public int getPUID1() {
        return PUID1;
    }

    public String getPUID2() {
        return PUID2;
    }

    public int getPUID3() {
        return PUID3;
    }

    public void setPUID1(int PUID1) {
        this.PUID1 = PUID1;
    }

    public void setPUID2(String PUID2) {
        this.PUID2 = PUID2;
    }

    public void setPUID3(int PUID3) {
        this.PUID3 = PUID3;
    }
}
