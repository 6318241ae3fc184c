/*
 * Shows the splash layout for a fixed delay, then opens MainActivity and finishes itself. Before
 * the delay starts, it asks the shared CommonMethods application object to prepare an interstitial
 * ad using the application context. A separate request method builds a JSON body from the device
 * ID, a stored token and the current time with a hash of that time, and posts it to the service
 * URL.
 */
package com.evreno.cricket.junoon;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Window;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import org.json.JSONObject;

public class SplashScreen extends AppCompatActivity {

    // Splash screen timer
    protected int _splashTime = 2000;
    /**
     * Delay in seconds; multiplied by 1000 below, so 1 gives a 1000 ms wait before MainActivity
     * opens.
     */
    int secondsDelayed = 1;
    Context contxt;

    CommonMethods getmethod;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_splash_screen);

        contxt = this;
        getmethod = (CommonMethods) getApplicationContext();

        // Passes the application context rather than this Activity.
        getmethod.mInterstitialAd(getApplicationContext());

        // The Handler is bound to the main thread's looper, so the Runnable can start an Activity
        // directly.
        new Handler().postDelayed(new Runnable() {
            public void run() {

                startActivity(new Intent(SplashScreen.this, MainActivity.class));
                // Finishing the splash removes it from the back stack, so back from MainActivity
                // does not return here.
                finish();

            }
        }, secondsDelayed * 1000);
    }

    private void events_requests() throws Exception {
        String persistentID = getPersistentID();
        Log.d("persistentID", persistentID);
        String device_token = getToken();
        AsyncHttpClient client = new AsyncHttpClient();

        JSONObject jObjectType = new JSONObject();
        jObjectType.put("device_type", "android");
        jObjectType.put("persistent_id", persistentID);
        String datetime = getmethod.getTime();
        jObjectType.put("datetime", datetime);
        jObjectType.put("device_token", device_token);
        // The hash is computed over the same datetime string that is sent, so the server can
        // recompute and compare it.
        jObjectType.put("hash", getmethod.hmacDigest(datetime));
        jObjectType.put("api", "getDeviceInfo");

        StringEntity entity = new StringEntity(jObjectType.toString(), "UTF-8");
        Log.i("json Success", jObjectType.toString());
        client.post(this, getmethod.serviceurl(), entity, "application/json", new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                // called before request is started
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                Toast.makeText(getmethod, "Registered", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                getmethod.server_alertdialog(getResources().getString(R.string.serviceunavilable), contxt);
            }

            @Override
            public void onRetry(int retryNo) {
                // called when request is retried
            }
        });

        // MainActivity is started right after the post is queued, without waiting for its
        // callbacks.
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
    }

    public String getPersistentID() {
        // Returns the device's ANDROID_ID setting as the persistent identifier.
        return Settings.Secure.getString(getApplicationContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }

    private String getToken() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Falls back to the literal "token" when no token has been stored under that key.
        String token = sharedPreferences.getString("token", "token");

        return token;
    }

    /**
     * Left empty so the back key does nothing while the splash is showing.
     */
    @Override
    public void onBackPressed() {
    }

}
