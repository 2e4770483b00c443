/*
 * Keeps the shared AppConfig, created when this class first loads, which is on the first
 * getInstance call.
 */
package com.ixnorio.app.util;

class AppConfigHolder {

    static final AppConfig instance = new AppConfig();

}
