/*
 * Connects a game's native code to the Fyber ads SDK for three ad kinds: rewarded video,
 * interstitial and offer wall. Each kind follows a request-then-show cycle. A request method hands
 * a callback to the SDK. That callback caches the returned Intent in a static field and reports
 * availability through a native method. The matching show method then launches the cached Intent
 * for a result and clears it, so the next request can store a fresh one. Video and offer wall
 * rewards arrive through virtual currency callbacks, which pass the coin delta on to native code.
 */
package org.torbezo.ads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.fyber.Fyber;
import com.fyber.ads.AdFormat;
import com.fyber.currency.VirtualCurrencyErrorResponse;
import com.fyber.currency.VirtualCurrencyResponse;
import com.fyber.requesters.InterstitialRequester;
import com.fyber.requesters.OfferWallRequester;
import com.fyber.requesters.RequestCallback;
import com.fyber.requesters.RequestError;
import com.fyber.requesters.RewardedVideoRequester;
import com.fyber.requesters.VirtualCurrencyCallback;
import com.fyber.requesters.VirtualCurrencyRequester;
import com.fyber.user.User;
import com.fyber.utils.FyberLogger;

/**
 * Instances are created with new and given the host activity; every ad launch goes through that
 * activity, not through this object.
 */
public class FyberManager extends Activity {

	/**
	 * Static, so the latest constructor call replaces the host activity seen by every instance.
	 */
	private static Activity mActivity=null;

	// [[BEGIN Params of Fyber Manager ]]
	private String userId = "";
	/**
	 * Application context used for the video and offer wall requests; interstitial requests use
	 * the activity instead.
	 */
	private Context mContext = null;
	// ]]
	
	// [[ Fyber Params 
	private static final Boolean enableLogging = true;

	/**
	 * Application id and security token handed to the SDK by initFyberSDK.
	 */
	private static final String FYBER_APP_ID = "YOUR_FYBER_APP_ID";
	private static final String FYBER_SECURITY_TOKEN = "YOUR_FYBER_SECURITY_TOKEN";
	
	private static final String TAG = "FYBER";

	/**
	 * Cached ad intents, one per ad kind, where null means no ad is ready to show. The request
	 * callbacks fill them and the show methods clear them after launching.
	 */
	private static Intent rewardVideoIntent = null;
	private static Intent offerWallIntent = null;
	private static Intent interstitialIntent = null;
	// ]] Fyber Params
	
	
	public FyberManager(Activity activity) {
		
		// Turns on the SDK's own logging; the same flag also gates most of this class's Log calls.
		if (enableLogging) {
			FyberLogger.enableLogging(true);
		}
		mContext = activity.getApplicationContext();
		mActivity = activity;
		// The intent fields are static, so an earlier instance's cached ads would otherwise
		// survive into this one.
		rewardVideoIntent = null;
		offerWallIntent = null;
		interstitialIntent = null;
		if (enableLogging) {
			Log.v(TAG, "Fyber create");
		}
	}
	
	/* [[ Begin Fyber SDK 
	 ******************************************************************************************************************************
	 * Name     : initFyberSDK
	 * Param    : idUser
	 * Return   : None
	 * ****************************************************************************************************************************/
	public void initFyberSDK (String idUser){
		
		// Starts the SDK for this app and user, with the SDK's own completion and reward notices
		// to the user turned off.
		Fyber.with(FYBER_APP_ID,mActivity)
		.withUserId(idUser)
		.withSecurityToken(FYBER_SECURITY_TOKEN)
		.start()
		.notifyUserOnCompletion(false)
		.notifyUserOnReward(false);
		
		if(enableLogging == true)
			Log.v(TAG, "Fyber initFyberSDK ::: userId : "+idUser);
		
		userId = idUser;
	}
	
	
	
	/* [[ Begin Fyber User Params
	 ******************************************************************************************************************************
	 * Name     : setParameters
	 * Param    : iapAmount 		- total amount that user spent
	 * 			  playerLevl 	- player level
	 * 			  daysPlayed	- played days till now
	 * Return   : None
	 * ****************************************************************************************************************************/
	public static void setParameters( String iapAmount , String playerLevl , String daysPlayed )
	{
		// A null iapAmount counts as zero, but level and days have no such guard. A null or
		// non-numeric value there, or a non-numeric amount, throws NumberFormatException before
		// any User value is set. Example: "4.99" gives amount 4.99 and so setIap(true), while "0"
		// gives setIap(false).
		Float amount 	= Float.parseFloat( iapAmount == null ? "0" : iapAmount );
		Integer level 	= Integer.parseInt( playerLevl );
		Integer days 	= Integer.parseInt( daysPlayed );
		
		User.setIap(amount > 0f);
		User.setIapAmount(amount);
		User.addCustomValue("playerLevel", level);
		User.addCustomValue("daysPlayed", days);
	}
	
	
	
	/* [[ Begin Fyber Video Ads
	 ******************************************************************************************************************************
	 * Name     : playVideo
	 * Param    : None
	 * Return   : None
	 * ****************************************************************************************************************************/
	public void playVideo(){
		
		Log.d(TAG, "PlayVideo");
		// Launches only when an intent is cached; otherwise the call does nothing. Callers should
		// therefore wait for fyberAdAvailable first.
		if (mActivity != null && rewardVideoIntent != null) 
		{
			try {
				// Request code 1234 marks the video result in the host activity's
				// onActivityResult; interstitials use 5678 and the offer wall 3456.
				mActivity.startActivityForResult(rewardVideoIntent, 1234);
				// Cleared only after a successful launch, so a failed launch keeps the intent for
				// another try, and each showing needs a new request.
				rewardVideoIntent = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
				
	}
	
	/******************************************************************************************************************************
	 * Name     : requestVideo
	 * Param    : None
	 * Return   : None
	 * ****************************************************************************************************************************/
	public void requestVideo(){
		if (enableLogging) {
			Log.v(TAG, "Fyber -> request video");
		}
		try {
			// Attaches a currency requester so the video request also queries virtual currency.
			// The result goes to mVirtualCurrencyCallback, which passes the coin delta to
			// rewardVideoFinished.
			VirtualCurrencyRequester virtualCurrencyRequester = VirtualCurrencyRequester.create(mVirtualCurrencyCallback);
			RewardedVideoRequester.create(	rewardVideoRequestCallback )
									.withVirtualCurrencyRequester(virtualCurrencyRequester)
									.request(mContext);
		} catch (RuntimeException e) {
			// The RuntimeException is swallowed, so native code gets no availability callback for
			// this request.
			if (enableLogging) {
				Log.v(TAG, "Fyber is dead.");
			}
		} 
	}
	
	
	
	
	/* [[ Begin Fyber Interstitial Ad
	 ******************************************************************************************************************************
	 * Name     : showInterstitial
	 * Param    : None
	 * Return   : None
	 * ****************************************************************************************************************************/
	public void showInterstitial(){

		Log.d(TAG, "ShowInterstitial");
		
		if (mActivity != null && interstitialIntent != null) 
		{
			try {
				// Cleared after launch, so each interstitial shows once per successful request.
				mActivity.startActivityForResult(interstitialIntent, 5678);
				interstitialIntent = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
		
	/******************************************************************************************************************************
	 * Name     : requestInterstitial
	 * Param    : None
	 * Return   : None
	 * ****************************************************************************************************************************/
	public void requestInterstitial(){
		Log.v(TAG, "Fyber -> request interstitial");
		try {
			// Passes the activity, not the application context, to the request.
			InterstitialRequester.create(interstitialRequestCallback).request(mActivity);
		} catch (RuntimeException e) {
			// Unlike the video path, this message is logged whatever enableLogging says.
			Log.v(TAG, "Fyber is dead.");
		}
	}
	
	
	
	

	/* [[ Begin Fyber OfferWall Ads
	 ******************************************************************************************************************************
	 * Name     : showOfferWall
	 * Param    : None
	 * Return   : None
	 * ****************************************************************************************************************************/
	public void showOfferWall(){

		// Needs a cached offer wall intent; without one, neither the currency query nor the launch
		// happens.
		if (mActivity != null && offerWallIntent != null) 
		{
			try{
				// Asks for the currency change, reported through
				// mOfferWallVirtualCurrencyCallback, each time the wall is shown. If this call
				// throws, the launch below is skipped and the intent stays cached.
				VirtualCurrencyRequester.create(mOfferWallVirtualCurrencyCallback).request(mActivity);

				mActivity.startActivityForResult(offerWallIntent,3456);
				offerWallIntent = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/******************************************************************************************************************************
	 * Name     : requestOfferWall
	 * Param    : None
	 * Return   : None
	 * ****************************************************************************************************************************/
	public void requestOfferWall(){
		if (enableLogging) {
			Log.v(TAG, "Fyber -> request OFFERWALL");
		}
		try{
			OfferWallRequester.create( offerWallRequestCallback ).closeOnRedirect( false ).request(mContext);

		} catch (RuntimeException e) {
			// Only printed, so native code gets no availability callback for this request.
			e.printStackTrace();
		}

	}
	
	
	
	
	/* [[ Begin Fyber VCS callbacks 
	 ******************************************************************************************************************************
	 * Name     : mVirtualCurrencyCallback
	 * Param    : None
	 * Return   : None
	 * ****************************************************************************************************************************/
	private VirtualCurrencyCallback mVirtualCurrencyCallback = new VirtualCurrencyCallback() 
	{
		
		@Override
		public void onRequestError(RequestError error) 
		{
			// Currency errors are only logged; native code is not told, so no reward call follows.
			if ( enableLogging ) 
				Log.d(TAG,"request error: " + error.getDescription());
		}
			
		@Override
		public void onSuccess(VirtualCurrencyResponse virtualCurrencyResponse) 
		{
			// Forwards the coin delta from this query to native code as the video reward; a delta
			// of zero is still forwarded.
			rewardVideoFinished( virtualCurrencyResponse.getDeltaOfCoins() );
		}
			
		@Override
		public void onError(VirtualCurrencyErrorResponse error) 
		{
			if ( enableLogging )
				Log.d(TAG,"VCS error received - " + error.getErrorMessage());
		}
	};
		
	private VirtualCurrencyCallback mOfferWallVirtualCurrencyCallback = new VirtualCurrencyCallback() 
	{
		
		@Override
		public void onRequestError(RequestError error) 
		{
			if ( enableLogging )
				Log.d(TAG,"request error OFFERWALL: " + error.getDescription());
		}
			
		@Override
		public void onSuccess(VirtualCurrencyResponse virtualCurrencyResponse) 
		{
			double currencyAmount = virtualCurrencyResponse.getDeltaOfCoins();
			String transId = virtualCurrencyResponse.getLatestTransactionId();
			if ( enableLogging )
				Log.d(TAG,"OW onSuccess: " + currencyAmount +transId);
			// Sends the transaction id along with the amount, so native code can tell one offer
			// wall payout from another.
			rewardOfferWallFinished( currencyAmount, transId );
		}
			
		@Override
		public void onError(VirtualCurrencyErrorResponse error) 
		{
			if ( enableLogging )
				Log.d(TAG,"VCS error received - OFFERWALL" + error.getErrorMessage());
		}
	};
		
		
		
	/* [[ Begin Fyber Callbacks 
	 ******************************************************************************************************************************
	 * Name     : rewardVideoRequestCallback
	 * Param    : None
	 * Return   : None
	 * ****************************************************************************************************************************/
	RequestCallback rewardVideoRequestCallback = new RequestCallback() 
	{
		
		@Override
		public void onRequestError(RequestError error) 
		{
			if (enableLogging == true) 
				Log.d(TAG, "Something went wrong with the request: "
						+error.getDescription()+" ; "+rewardVideoIntent);
			// Reports unavailability only while nothing is cached. If an earlier ad is still held,
			// that ad stays playable and native code hears nothing.
			if(rewardVideoIntent == null)
				fyberAdNotAvailable();
		}
		
		@Override
		public void onAdAvailable(Intent intent) 
		{
			if (enableLogging == true) 
				Log.d(TAG, "Ad is available");
			
			// Keeps the first cached intent and drops the new one, but reports availability either
			// way. After any onAdAvailable, an ad is ready to play.
			if(rewardVideoIntent == null)
			{	
				rewardVideoIntent = intent;
				fyberAdAvailable();	
			}
			else
				fyberAdAvailable();	
		}
		
		@Override
		public void onAdNotAvailable(AdFormat adFormat) 
		{
			if (enableLogging == true) 
				Log.d(TAG, "No ad available");
			
			// Same rule as a request error: a held ad still counts as available.
			if(rewardVideoIntent == null)
				fyberAdNotAvailable();
		}
	};
	

	/******************************************************************************************************************************
	 * Name     : interstitialRequestCallback
	 * Param    : None
	 * Return   : None
	 * ****************************************************************************************************************************/
	RequestCallback interstitialRequestCallback = new RequestCallback() 
	{
		
		
		// Follows the same caching rules as the video callback, reporting through
		// interstitialAvailable and interstitialNotAvailable.
		@Override
		public void onRequestError(RequestError error) 
		{
			Log.d(TAG, "Something went wrong with the interstitialIntent: " + error.getDescription());
			if(interstitialIntent == null)
				interstitialNotAvailable();
		}
		

		@Override
		public void onAdAvailable(Intent intent) 
		{
			Log.d(TAG, "interstitialIntent is available");
			
			// An already cached interstitial wins over the new intent, and availability is still
			// reported.
			if(interstitialIntent == null)
			{	
				interstitialIntent = intent;
				interstitialAvailable();	
			}
			else
				interstitialAvailable();	
		}
		

		@Override
		public void onAdNotAvailable(AdFormat adFormat) 
		{
			Log.d(TAG, "interstitialIntent ad not available");
			
			if(interstitialIntent == null)
				interstitialNotAvailable();
		}
	};
	
	/******************************************************************************************************************************
	 * Name     : offerWallRequestCallback
	 * Param    : None
	 * Return   : None
	 * ****************************************************************************************************************************/
	RequestCallback offerWallRequestCallback = new RequestCallback() 
	{		
		// Follows the same caching rules as the video callback, reporting through
		// offerWallAvailable and offerWallNotAvailable.
		@Override
		public void onRequestError(RequestError error) 
		{
			if ( enableLogging ) 
				Log.d(TAG, "offerWallRequestCallback error");

			if(offerWallIntent == null)
				offerWallNotAvailable();
		}
		
		@Override
		public void onAdAvailable(Intent intent) 
		{
			if ( enableLogging ) 
				Log.d(TAG, "offerWallRequestCallback ad  available");
			// An already cached offer wall intent is kept, and the new one is dropped.
			if(offerWallIntent == null)
			{	
				offerWallIntent = intent;
				offerWallAvailable();	
			}
			else
				offerWallAvailable();	
		}
		
		@Override
		public void onAdNotAvailable(AdFormat adFormat) 
		{
			if ( enableLogging ) 
				Log.d(TAG, "offerWallRequestCallback ad not available");

			if(offerWallIntent == null)
				offerWallNotAvailable();
		}
	};
	
	
	
	/*[[Begin Native Calls
	********************************************************************************************************************************/
	
	private native void fyberAdAvailable();
	/**
	 * Implemented in native code and bound by JNI. The callbacks above call them, so the library
	 * defining them must be loaded before a callback reaches one, or the call throws
	 * UnsatisfiedLinkError.
	 */
	private native void fyberAdNotAvailable();
	/**
	 * Receives the video coin delta from mVirtualCurrencyCallback.
	 */
	private native void rewardVideoFinished(double currencyAmount);
	private native void interstitialAvailable();
	private native void interstitialNotAvailable();
	private native void offerWallAvailable();
	private native void offerWallNotAvailable();
	/**
	 * Receives the offer wall coin delta and the latest transaction id from one currency response.
	 */
	private native void rewardOfferWallFinished( double currencyAmount , String transactionId );
	
}
