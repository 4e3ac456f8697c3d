/*
 * Static facade over one cached NAPurchaseManager. setupInappPurchaseManager creates it along with
 * the shared Handler, and every other static entry point forwards to that instance, so setup must
 * come first or those calls dereference a null field. Results flow back to native code through the
 * static native callbacks declared at the end.
 */
package org.torbezo.purchase;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;

/**
 * Static entry points for in-app purchases, backed by a single NAPurchaseManager.
 **/
public class InappPurchaseManager {

    //here is the required parameter that you must access to use in app billing
    //define the base64 key from google play
    public static final String BASE_64_PUBLIC_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA0WfAdUTpjq3xqFyvFfQZ3ZvLIL+aBoimFEJ0SXwnuQepSeDkb070AF1QtuG9dIOfpv0Y+IdDS4qSm3O765QFj08HtR55MIfC4MaqrWTxpmDXrdP7BTVKJQgU/WpCJ5Xmf53T+M2DyRZthR7RNSksaEmvN8D6wtSiyWswZ5F1mHnSdEEUoqlih55FiT1XZ7wwVvlNwy7okKSdK+fvgVepOTj9FTUne9uiyOsh7hzyx7mItS7xce5eLNObwErhenJYf0l91MLw7qAAJkitXggJzowWtrSvBpbVf0sVnjPBrOuKxMbSRX/tTJmI7iwyaTsrsIb/VSMIZ7573Y/V+6kPkQIDAQAB";


    /* cached instances */
    static Handler sHandler;
    static NAPurchaseManager sNApurchaseManager;


	public static void cleanup(){
		sNApurchaseManager.cleanup();
	}


	/**Utility to reduce handler creations */
	public static Handler getHandler(){
		// A no-argument Handler binds to the calling thread's Looper and throws if that thread has
		// none, so the first call decides which thread it posts to; setup calls this so it is the
		// setup thread.
		if( sHandler == null ){ sHandler = new Handler(); }		
		return sHandler;
	}
    
	/**
	 * Reads the manager's mDebug field directly.
	 */
	public static boolean getIsDebug(){
		return sNApurchaseManager.mDebug;
	}
	
	public static boolean handleActivityResult( int requestCode, int resultCode, Intent data){
		return sNApurchaseManager.handleActivityResult( requestCode, resultCode, data );
	}

	
	/**
	 * Each call builds a new manager and replaces the cached one.
	 */
	public static void setupInappPurchaseManager(Activity act, String base64Key, String id, boolean isDebug, String appID){
    	//setup our manager
    	getHandler();
    	sNApurchaseManager = new NAPurchaseManager( act, base64Key, id, isDebug, appID);
    }
	  
    public static void sQuerryInventoryAndSKUs(String skuKey, String sSku){
    	sNApurchaseManager.querryInventoryAndSKUs( skuKey, sSku );
    }
    
    public static void sInitiatePurchase(String sku, String payload){
    	sNApurchaseManager.initiatePurchase(sku, payload);
    }
    
    public static void sPurchaseVerified(String purchasedItemBundle){
    	sNApurchaseManager.purchaseVerified(purchasedItemBundle);
    }


    /* callbacks implemented in native code */
	
	public native static boolean verifyPurchase(String signedData, boolean isVerified);
	/**
	 * These bodies come from a loaded native library; calling one before that library is loaded
	 * throws UnsatisfiedLinkError.
	 */
	public native static void skuQuerryFailed(int errorCode, String errorMsg);
	public native static void skuDataRecieved(String skuDetailsAsStrings);
	public native static void purchaseCompleted(int responseCode, String productId, String quantity);
	public native static void purchaseFailed(int responseCode, String productId, String quantity);
	public native static void purchaseSetupFailed(int responseCode, String errorMsg);
}
