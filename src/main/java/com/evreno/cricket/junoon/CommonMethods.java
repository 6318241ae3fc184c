package com.evreno.cricket.junoon;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * The application class that every screen and adapter reaches through getApplicationContext():
 * the service's addresses, the request signature, the network check, the dialogs, the fixture
 * time conversion and the interstitial ad.
 */
public class CommonMethods extends Application {

    /** The service's "date time" of a fixture, in UTC. */
    private static final String SERVICE_DATE_TIME = "yyyy-MM-dd HH:mm:ss";
    /** How the lists show a fixture's date and time, in the device's zone. */
    private static final String LOCAL_DATE_TIME = "dd MMM yyyy, hh:mm a";
    /** Screens opened between two offers of the interstitial on a back press. */
    private static final int SCREENS_PER_INTERSTITIAL = 3;

    private InterstitialAd interstitialAd;
    private int activityCount;

    public String serviceurl() {
        return getString(R.string.service_url);
    }

    public String images_serviceurl() {
        return getString(R.string.images_url);
    }

    /** The request's datetime, in UTC: sent as "datetime" and signed as the hash. */
    public String getTime() {
        SimpleDateFormat utc = new SimpleDateFormat(SERVICE_DATE_TIME, Locale.US);
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        return utc.format(new Date());
    }

    /** Hex HMAC-SHA256 of the message, with the key kept in the settings. */
    public String hmacDigest(String msg) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(getString(R.string.hash_key).getBytes("UTF-8"), "HmacSHA256"));
        StringBuilder hash = new StringBuilder();
        for (byte b : mac.doFinal(msg.getBytes("UTF-8"))) {
            hash.append(String.format("%02x", b & 0xff));
        }
        return hash.toString();
    }

    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnected();
    }

    public ProgressDialog progressdialog(Context context) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(getString(R.string.loading));
        dialog.setCancelable(false);
        return dialog;
    }

    public void server_alertdialog(String msg, Context context) {
        new AlertDialog.Builder(context)
                .setMessage(msg)
                .setPositiveButton(R.string.ok, null)
                .show();
    }

    /**
     * Turns the service's UTC "yyyy-MM-dd HH:mm:ss" into the device's local date and time. Text
     * in any other form is shown as it came.
     */
    public String UCTtime(String dateTime) {
        SimpleDateFormat utc = new SimpleDateFormat(SERVICE_DATE_TIME, Locale.US);
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            SimpleDateFormat local = new SimpleDateFormat(LOCAL_DATE_TIME, Locale.US);
            local.setTimeZone(TimeZone.getDefault());
            return local.format(utc.parse(dateTime));
        } catch (ParseException e) {
            return dateTime;
        }
    }

    /** Asks for the interstitial that the back presses offer later. */
    public void mInterstitialAd(Context context) {
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(getString(R.string.interstitial_ad_unit_id));
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    /** Counts the screens shown since the interstitial was last offered. */
    public void checkActivityCount(Activity activity) {
        activityCount++;
    }

    /** Shows the interstitial when it has loaded and enough screens have been shown. */
    public boolean isAdLoaded() {
        if (interstitialAd != null && interstitialAd.isLoaded() && activityCount >= SCREENS_PER_INTERSTITIAL) {
            activityCount = 0;
            interstitialAd.show();
            return true;
        }
        return false;
    }
}
