package nsk.ads.sdk.library.configurator.enums;

/**
 * The kind of device sent with the global params: a phone or tablet, or a set-top box.
 */
public enum DeviceType {
    mobile,
    stb
}
