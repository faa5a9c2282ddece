/*
 * Collects SDK-wide settings into a Bundle under fixed string keys, built through a nested
 * Builder. The Builder takes bundleId, device type, uid and lmt up front, defaults gaid,
 * huaweiOaid and chVer to empty strings and ifatype to "gaid", and its fluent setters change the
 * rest. build() passes the builder to the constructor, which copies each field into the Bundle and
 * also switches NLog's extended logging on or off as a global side effect. Callers read the result
 * through getGlobalParamsBundle.
 */
package nsk.ads.sdk.libsettings.globalparams;

import android.os.Bundle;

import nsk.ads.sdk.library.common.logs.NLog;
import nsk.ads.sdk.library.configurator.enums.DeviceType;

public class GlobalParams {

    private static final String GAID = "gaid";
    private static final String HUAWEI_OAID = "huaweiOaid";
    private static final String LMT = "lmt"; // '0' не ограничен сбор идентификатора для рекламы, '1' ограничен
    private static final String IFATYPE = "ifatype"; // 'gaid' Android или 'huaweioaid' HUAWEI, по умолчанию - 'gaid'
    private static final String DEVICE_TYPE = "deviceType";
    private static final String BUNDLE_ID = "bundleId";
    private static final String CH_VER = "chVer";
    private static final String UID = "uid";
    private static final String DEBUG_ENVIRONMENT = "debugEnvironment"; // по умолчанию - false
    private static final String EXTENDED_LOGGING = "extendedLogging"; // по умолчанию - false

    /**
     * Filled once in the constructor; the getter returns this same instance, so changes made by
     * one caller are seen by every other holder of it.
     */
    private final Bundle globalParams = new Bundle();

    public Bundle getGlobalParamsBundle() {
        return globalParams;
    }

    public GlobalParams(GlobalParams.Builder builder) {
        globalParams.putString(GAID, builder.gaid);
        globalParams.putString(HUAWEI_OAID, builder.huaweiOaid);
        globalParams.putString(LMT, builder.lmt);
        globalParams.putString(IFATYPE, builder.ifatype);
        globalParams.putString(DEVICE_TYPE, builder.deviceType);
        globalParams.putString(BUNDLE_ID, builder.bundleId);
        globalParams.putString(CH_VER, builder.chVer);
        globalParams.putString(UID, builder.uid);
        globalParams.putBoolean(DEBUG_ENVIRONMENT, builder.debugEnvironment);
        globalParams.putBoolean(EXTENDED_LOGGING, builder.extendedLogging);
        // Applied to NLog here, so building any GlobalParams sets extended logging for the whole
        // process to this builder's choice.
        NLog.setExtendedLog(builder.extendedLogging);
        NLog.printConfLog("debugEnvironment outside = " + builder.debugEnvironment);
    }

    ///////////////////////////////////
    /////////// BUILDER /////////////
    ///////////////////////////////////

    public static class Builder {

        /**
         * No builder setter changes gaid, so it always goes into the Bundle as an empty string.
         */
        private String gaid = "";
        private String huaweiOaid = "";
        private String lmt;
        private String ifatype = "gaid";
        private String deviceType;
        private String bundleId;
        private String chVer = "";
        private String uid;
        private Boolean debugEnvironment = false;
        private Boolean extendedLogging = false;

        public Builder(String bundleId, DeviceType deviceType, String uid, String lmt) {
            this.bundleId = bundleId;
            // Only DeviceType.mobile maps to "mobile"; any other value, null included, is stored
            // as "stb".
            this.deviceType = deviceType == DeviceType.mobile? "mobile" : "stb";
            this.uid = uid;
            this.lmt = lmt;
        }

        /**
         * Also switches ifatype to "huaweioaid", so calling this even with an empty id changes the
         * identifier type sent.
         */
        public GlobalParams.Builder setHuaweiOaid(String huaweiOaid) {
            this.huaweiOaid = huaweiOaid;
            this.ifatype = "huaweioaid";
            return this;
        }

        public GlobalParams.Builder setChannelVersion(String chVer) {
            this.chVer = chVer;
            return this;
        }

        /**
         * One-way flag: the builder has no way to turn debugEnvironment or extendedLogging back
         * off once set.
         */
        public GlobalParams.Builder debugEnvironment() {
            this.debugEnvironment = true;
            return this;
        }

        public GlobalParams.Builder setExtendedLog() {
            this.extendedLogging = true;
            return this;
        }


        /**
         * The builder's state is logged after construction, so the log shows exactly the values
         * copied into the Bundle.
         */
        public GlobalParams build() {
            GlobalParams values = new GlobalParams(this);
            NLog.printConfLog(this.toString());
            return values;
        }

        @Override
        public String toString() {
            return "GlobalParams.Builder{" +
                    "gaid='" + gaid + '\'' +
                    ", huaweiOaid='" + huaweiOaid + '\'' +
                    ", ifatype='" + ifatype + '\'' +
                    ", lmt='" + lmt + '\'' +
                    ", deviceType='" + deviceType + '\'' +
                    ", bundleId='" + bundleId + '\'' +
                    ", chVer='" + chVer + '\'' +
                    ", uid='" + uid + '\'' +
                    ", debugEnvironment=" + debugEnvironment +
                    ", extendedLogging=" + extendedLogging +
                    '}';
        }
    }
}
