// Stand-in for an Alipay SDK internal (the SDK can't be had here): the auth page's URL check and user-agent suffix.
package com.alipay.sdk.util;

import android.content.Context;
import android.content.pm.PackageManager;

import java.net.URI;

public class j {
	/** An absolute http or https URL with a host. */
	public static boolean a(String url) {
		if (url == null) {
			return false;
		}
		try {
			URI uri = new URI(url.trim());
			String scheme = uri.getScheme();
			return ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))
					&& uri.getHost() != null && !uri.getHost().isEmpty();
		} catch (Exception e) {
			return false;
		}
	}

	/** " AlipaySDK(package/version)", naming the calling app. */
	public static String c(Context context) {
		String version = "";
		try {
			version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return " AlipaySDK(" + context.getPackageName() + "/" + version + ")";
	}
}
