/*
 * Holds the two mutable base URLs that request addresses are built from.
 */
package com.ixnorio.app.base;

public class ApiUrls {
    public static String bikeBaseUrl = "https://bike-a.api.example";
    public static String appBaseUrl = "https://app.api.example";

}
