/*
 * Wraps a process-wide event-tracking singleton behind static methods. The constructor stores the
 * user id and application context in static fields and immediately runs onCreate, which configures
 * the singleton with the app id, context and user id. After that, the static launch, purchase,
 * event and destroy methods forward to the same singleton, and the event method reuses the stored
 * user id. Log output is gated by a constant that is false, so the logging branches never run.
 */
package org.torbezo.nanigans;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.nanigans.android.sdk.NanigansEventManager;
import com.nanigans.android.sdk.NanigansEventParameter;

import java.math.RoundingMode;
import java.text.DecimalFormat;

public class NanigansAndroidManager extends Activity {

    //logging details
    private static final String TAG = "NANIGANS";

    //Test For turning on logs
    private static final Boolean enableLogging = false;

    //making these static so i dont have to pass them around all the time
    private static final String NAN_APP_ID = "000000";
    private static String USER_ID = "";

    //make this so i can access information on my nanigans manager without multiple instances
    private static Context mContext = null;
    private static Activity mActivity = null;

    public NanigansAndroidManager(Activity activity, String userID) {
        USER_ID = userID;
        mContext = activity.getApplicationContext();


        if (enableLogging) {
            Log.v(TAG, "NANIGANScreate");
        }

        onCreate();

    }


    /**
     * Reads mContext and USER_ID, so it must run after the constructor has set them; the
     * constructor calls it for that reason.
     */
    public static void onCreate() {
        NanigansEventManager.getInstance().setDebug(false);

        // Integer.parseInt throws NumberFormatException if NAN_APP_ID is not a plain decimal
        // integer.
        Integer app_id = Integer.parseInt(NAN_APP_ID);
        NanigansEventManager.getInstance().onActivityCreate(mContext, null, app_id);
        NanigansEventManager.getInstance().setUserId(USER_ID);

        if (enableLogging) {
            Log.v(TAG, "NANIGANS");
        }

    }

    public static void nanigansAppLaunch(String customData) {

        NanigansEventManager.getInstance().trackAppLaunch(customData);//now track that we launched

        if (enableLogging) {
            Log.v(TAG, "NANIGANSlaunch");
        }

    }

    public static void destroyNanigans() {

        NanigansEventManager.getInstance().onDestroy();

        if (enableLogging) {
            Log.v(TAG, "NANIGANSdead");
        }

    }

    public static void nanigansTrackPurchase(String price, String currencyCode, String name) {

        // Non-numeric name or price strings make these parses throw NumberFormatException before
        // anything is tracked.
        Double dName = Double.parseDouble(name);
        Float fPrice = Float.parseFloat(price);

        //drop the fractional part of the price
        DecimalFormat df = new DecimalFormat("#");
        df.setRoundingMode(RoundingMode.DOWN);
        // Truncates toward zero rather than rounding: "4.99" formats as "4" and parses back to
        // 4.0, and "-4.99" becomes -4.0.
        fPrice = Float.parseFloat(df.format(fPrice));

        NanigansEventManager.getInstance().trackPurchase(fPrice, currencyCode, dName);

    }

    public static void nanigansTrackEvent(String event) {

        if (enableLogging) {
            Log.v(TAG, "NANIGANSevent");
        }

        // Attaches the user id stored at construction as a user_id parameter on every event.
        NanigansEventManager.getInstance().trackNanigansEvent(NanigansEventManager.TYPE.USER, event, new NanigansEventParameter("user_id", USER_ID));

    }

}
