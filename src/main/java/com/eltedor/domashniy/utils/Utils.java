/*
 * Static helpers for choosing a player video type from a track and for showing a blocking error
 * dialog.
 */
package com.eltedor.domashniy.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.text.TextUtils;

import com.eltedor.domashniy.model.Track;
import com.eltedor.domashniy.player.model.entities.Mp4Video;
import com.eltedor.domashniy.player.model.entities.Video;
import com.eltedor.domashniy.player.model.entities.WvClassicVideo;
import com.eltedor.domashniy.player.model.entities.WvModularVideo;

public final class Utils {

    /**
     * Throwing here makes even reflective instantiation fail.
     */
    private Utils() {
        throw new AssertionError();
    }

    /**
     * Unencrypted tracks play the getQ5 URL as MP4. Because && binds tighter than ||, an encrypted
     * track uses classic Widevine when the modular URL is empty, or when a classic URL exists and
     * the SDK is 18 or lower. For example, both URLs set on SDK 21 gives modular.
     */
    public static Video getVideo(Track track) {
        if (track.isEncrypted()) {

            if (TextUtils.isEmpty(track.getWidevineModularUrl()) ||
                    !TextUtils.isEmpty(track.getWidevineUrl()) && Build.VERSION.SDK_INT <= 18) {
                //return classic WV
                return new WvClassicVideo(track.getWidevineUrl(), "https://widevine.video-provider.example/widevine/cypherpc/cgi-bin/GetEMMs.cgi", "YOUR_PROVIDER_ID");
            }

            return new WvModularVideo(track.getWidevineModularUrl(), "https://widevine.video-provider.example/cenc/getlicense/YOUR_PROVIDER_ID");
        }

        return new Mp4Video(track.getQ5());
    }

    /**
     * The text passed as negativeBtnText becomes the positive button. The dialog cannot be
     * cancelled, so only that button dismisses it. It is shown before it is returned.
     */
    public static AlertDialog showErrorDialog(Context context, CharSequence text, CharSequence negativeBtnText,
            DialogInterface.OnClickListener clickListener) {
        return new AlertDialog.Builder(context)
                .setMessage(text)
                .setPositiveButton(negativeBtnText, clickListener)
                .setCancelable(false)
                .show();
    }
}
