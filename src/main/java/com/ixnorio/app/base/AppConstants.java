/*
 * Holds mutable app-wide strings: service phone number, app version and channel name.
 */
package com.ixnorio.app.base;

public class AppConstants {
    //服务热线
    public static String servicePhone = "400-000-0000";
    public static String appVersion = "1.4.0";
    public static String channelName = "appchannel";
}
