package com.cyverex.gameapi.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Reads the application's meta-data from the manifest.
 */
public class RayMetaUtil {

	/**
	 * The value of the meta-data named key as text, or null when the manifest has none. type names
	 * the kind of value the caller expects ("string"); any kind is given as its text.
	 */
	public static String getMetaValue(Context context, String key, String type) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			Bundle metaData = info.metaData;
			if (metaData == null || metaData.get(key) == null) {
				return null;
			}
			return String.valueOf(metaData.get(key));
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}
}
