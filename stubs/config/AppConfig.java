// Stand-in for an internal of the Yunba push SDK (not served), read by DeviceIdentity: the app key
// from the manifest meta-data and the SDK version, unset here.
package config;

public class AppConfig {
    public static String metaDataValue;
    public static String version;
}
