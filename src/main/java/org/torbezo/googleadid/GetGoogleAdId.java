package org.torbezo.googleadid;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;

/**
 * Holds the device advertising id for native code. onCreate here takes no Bundle, so it is not the
 * lifecycle callback and must be called explicitly.
 */
public class GetGoogleAdId extends Activity {

    //logging details
    private static final String TAG = "GOOGLE ADID";

    //static so the background task can reach them without passing them around
    private static Context mContext = null;
    private static Activity mActivity = null;

    public GetGoogleAdId(Activity activity) {
        mActivity = activity;
        mContext = mActivity.getApplicationContext();

        Log.v(TAG, "GetGoogleAdId created!");
    }

    public void onCreate() {

        //start the task of getting our google ad id
        new GetGAIDTask().execute();

    }//oncreate

    private static String googleAdId = "";
    /**
     * The advertising id lookup blocks and must run off the main thread. onPostExecute then hands
     * the result back on the UI thread.
     */
    private class GetGAIDTask extends AsyncTask<String, Integer, String> {
        protected String doInBackground(String... params) {
            AdvertisingIdClient.Info adInfo = null;
            try {
                adInfo = AdvertisingIdClient.getAdvertisingIdInfo(mContext);
            } catch (IOException e) {
                // Unrecoverable error connecting to Google Play services.
                e.printStackTrace();

            } catch (GooglePlayServicesNotAvailableException e) {
                // Google Play services is not available entirely.
                e.printStackTrace();
            } catch (GooglePlayServicesRepairableException e) {
                // Encountered a recoverable error connecting to Google Play services.
                e.printStackTrace();
            }
            // Any of the three caught failures leaves adInfo null, so native code receives an
            // empty string, never null.
            if (adInfo != null) {
                return adInfo.getId();
            } else {
                return "";
            }
        }

        protected void onPostExecute(String result) {
            googleAdId = result;
            Log.v(TAG, googleAdId);
            receiveGoogleAdId(googleAdId);
        }
    }

    public native static void receiveGoogleAdId(String adid);
}
