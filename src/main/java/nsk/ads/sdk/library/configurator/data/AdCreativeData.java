package nsk.ads.sdk.library.configurator.data;

/**
 * One ad creative of a loaded VAST answer, as the ads manager hands the list of them to its
 * VastView. The SDK's code in this tree reads none of its fields.
 */
public class AdCreativeData {
}
