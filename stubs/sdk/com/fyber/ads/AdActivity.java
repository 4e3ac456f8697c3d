package com.fyber.ads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.fyber.Fyber;
import com.fyber.requesters.VirtualCurrencyRequester;
import com.fyber.utils.FyberLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * Fyber SDK stand-in: the ad screen plays its ad at once and finishes. A video or an offer-wall
 * visit earns a coin; a video then runs its request's currency query.
 */
public class AdActivity extends Activity {

	private static final List<VirtualCurrencyRequester> QUERIES = new ArrayList<>();

	public static Intent intent(Context context, AdFormat format, VirtualCurrencyRequester query) {
		QUERIES.add(query);
		return new Intent(context, AdActivity.class).putExtra("format", format.name()).putExtra("query", QUERIES.size() - 1);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AdFormat format = AdFormat.valueOf(getIntent().getStringExtra("format"));
		FyberLogger.log("played " + format);
		if (format != AdFormat.INTERSTITIAL) {
			Fyber.running(this).earnCoin();
		}
		VirtualCurrencyRequester query = QUERIES.get(getIntent().getIntExtra("query", 0));
		if (query != null) {
			query.request(this);
		}
		setResult(RESULT_OK);
		finish();
	}
}
