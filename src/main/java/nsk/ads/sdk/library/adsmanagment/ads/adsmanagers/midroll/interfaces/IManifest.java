package nsk.ads.sdk.library.adsmanagment.ads.adsmanagers.midroll.interfaces;

/**
 * The developer's midroll hook that the manifest manager keeps.
 */
public interface IManifest {
}
