/*
 * Holds up to three ad URLs; only url1 is set at construction, and the others stay null until
 * their setters run.
 */
package com.eltedor.domashniy.model;

public class Roll {
    private String promo_url;
    private String url1;
    private String url2;

    public Roll(String url1) {
        this.url1 = url1;
    }

    public String getPromo_url() {
        return promo_url;
    }

    /**
     * Picks the second URL: promo_url when the flag is true, otherwise url2. For example, false
     * returns url2 even when promo_url is set.
     */
    public String getSecondAd(boolean isHasPromo) {
        if (isHasPromo)
            return promo_url;
        return url2;
    }

    public String getUrl1() {
        return url1;
    }

    public String getUrl2() {
        return url2;
    }

    public void setPromo_url(String promo_url) {
        this.promo_url = promo_url;
    }

    public void setUrl1(String url1) {
        this.url1 = url1;
    }

    public void setUrl2(String url2) {
        this.url2 = url2;
    }

    @Override
    public String toString() {
        return "Roll {" + "\n" +
                "|   url1 = " + url1 + "\n" +
                "|   url2 = " + url2 + "\n" +
                "|   promo_url = " + promo_url + "\n" +
                "| }";
    }
}
