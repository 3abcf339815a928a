package com.melnodor;

import android.content.Context;
import android.telephony.TelephonyManager;

import dalnenor.unity_better.R;

/**
 * Dialling code of the country the phone's network is in.
 */
public class CountryCodeUtil {

	/**
	 * Looks the network's ISO country up in R.array.DialingCountryCode ("code,ISO" entries) and
	 * returns the code without "+", or "" when the country is unknown.
	 */
	public static String getCountryDialCode2(Context context) {
		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		if (telephonyManager == null) {
			return "";
		}
		String countryId = telephonyManager.getNetworkCountryIso().toUpperCase().trim();
		for (String entry : context.getResources().getStringArray(R.array.DialingCountryCode)) {
			String[] parts = entry.split(",");
			if (parts.length > 1 && parts[1].trim().equals(countryId)) {
				return parts[0].trim().replace("+", "");
			}
		}
		return "";
	}
}
