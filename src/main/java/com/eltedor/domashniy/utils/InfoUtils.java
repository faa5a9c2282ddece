package com.eltedor.domashniy.utils;

import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.net.NetworkInterface;
import java.util.Collections;

/**
 * Device identifiers that the TNS counters send. Both calls block, so callers run them off the
 * main thread.
 */
public class InfoUtils {

    /**
     * The Google advertising id, or an empty string when Play services cannot give one.
     */
    public static String getAdvertismentId(Context context) {
        try {
            AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(context);
            return info.getId() != null ? info.getId() : "";
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The hardware address of the first interface that has one, as "AA:BB:CC:DD:EE:FF", or an
     * empty string.
     */
    public static String getMACAddress() {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] mac = nif.getHardwareAddress();
                if (mac == null || mac.length == 0) {
                    continue;
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    if (sb.length() > 0) {
                        sb.append(':');
                    }
                    sb.append(String.format("%02X", b));
                }
                return sb.toString();
            }
        } catch (Exception ignored) {
        }
        return "";
    }
}
