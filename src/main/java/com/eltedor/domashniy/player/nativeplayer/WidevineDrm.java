/*
 * Builds the Widevine rights-acquisition request that AcquireRightsTask passes to
 * DrmManagerClient, with the asset URL, licence server and portal stored under fixed Widevine
 * keys.
 */
package com.eltedor.domashniy.player.nativeplayer;

import android.drm.DrmInfoRequest;

public class WidevineDrm {

  public static DrmInfoRequest getDrmInfoRequest(
      final String url, final String server, final String portal) {
    final DrmInfoRequest request =
        new DrmInfoRequest(DrmInfoRequest.TYPE_RIGHTS_ACQUISITION_INFO, Settings.WIDEVINE_MIME_TYPE);
    request.put("WVDRMServerKey", server);
    request.put("WVAssetURIKey", url);
    request.put("WVPortalKey", portal);
    return request;
  }

  public static class Settings {
    public static String WIDEVINE_MIME_TYPE = "video/wvm";
  }
}
