/*
 * Static helpers for signed requests and device checks. randomString, and through it nonce and
 * randomToken, draw from SecureRandom. currentTimestamp gives epoch milliseconds as text.
 * generateSignature hashes token, timestamp and nonce in sorted order. isNetworkAvailable and
 * hasDeviceId read Android system services through the given Context.
 */
package gz.lifesense.pedometer.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import gz.lifesense.pedometer.R;

import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Random;

/**
 * ApiUtils
 * <p/>
 * Generates timestamps, signatures and random identifiers,
 * and checks network availability and the phone's device id.
 */
public class ApiUtils {



    public static String currentTimestamp() {
        return String.valueOf(System.currentTimeMillis());
    }

    public static String randomString(int count) {
        String string = "abcdefghijklmnopqrstuvwxyz0123456789";
        Random r = new SecureRandom();
        StringBuffer randomString = new StringBuffer();
        for (int i = 0; i < count; i++) {
            // nextInt(36) picks each character uniformly from the 26 lowercase letters and 10
            // digits.
            int random = r.nextInt(string.length());
            randomString.append(string.charAt(random));
        }
        return randomString.toString();
    }

    public static String generateSignature(String token, String timestamp,
                              String nonce) {
        String[] parts = {token, timestamp, nonce};
        // Sorting makes the hash independent of argument order; e.g. token "b", timestamp "1" and
        // nonce "a" are hashed as "1ab", since digits sort before letters.
        Arrays.sort(parts);
        return Sha1Hasher.hash(parts[0] + parts[1] + parts[2]);
    }


    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = connectivity
                .getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        NetworkInfo mobile = connectivity
                .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

        NetworkInfo info = connectivity.getActiveNetworkInfo();
        // With no active network, a long toast tells the user and false is returned; if the toast
        // itself throws, the message is only logged.
        if (info == null) {
            boolean available = false;
            try {
                Toast.makeText(context, R.string.text_not_connection_network, Toast.LENGTH_LONG).show();
            } catch (Exception e) {
                Log.e("WebsocketUtility", e.getMessage());
                available = false;
            }
            return available;
        }
        // 设备可能没有Wi-Fi或移动网络模块，此时对应的NetworkInfo为null
        if (wifi != null && mobile != null
                && !wifi.isAvailable() && mobile.isAvailable()) {
        }
        return info.isAvailable();
    }

    // The phone's device id, sent as clientId at login, must not be empty.
    public static boolean hasDeviceId(Context context) {
        String deviceId = ((TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        // A null id and an empty id both count as missing.
        return deviceId != null && deviceId.length() > 0;
    }

    /**
     * randomly generate three digits
     */
    public static String nonce() {
        StringBuffer digit = new StringBuffer();
        Random r = new SecureRandom();
        // Each digit is drawn on its own, so leading zeros are kept, e.g. "047", and the result is
        // always three characters.
        for (int i = 0; i < 3; i++) {
            digit.append(r.nextInt(10));
        }
        return digit.toString();
    }

    public static String randomToken() {
        // 32 characters from the lowercase-and-digit alphabet of randomString.
        return randomString(32);
    }


}
