/*
 * Shows a splash screen, then leads to StartActivity either through an interstitial ad or after a
 * 7 s timeout. On a first run, as reported by LegalNotice, ad loading and both timers wait until
 * its dialog's OK. A TimerTask polls every 200 ms on the UI thread and shows the ad as soon as it
 * is loaded. Closing the ad or a failed load opens StartActivity, and the timeout cancels polling
 * and opens it directly.
 */
package telnefen.android.blowingup;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Timer;
import java.util.TimerTask;

public class SplashActivity extends Activity {
	private static final long SPLASH_TIMEOUT = 7000;
	private Handler mHandler;
	private Runnable timeoutRunnable;
	final Timer timer = new Timer();

	private InterstitialAd interstitial;
	private TimerTask timerTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);

		setFont();

		mHandler = new Handler();
		// timerTask is assigned further down; this runnable only reads it when it runs, after
		// startThreads.
		timeoutRunnable = new Runnable() {

			@Override
			public void run() {
				timerTask.cancel();
				openMainActivity();
			}
		};

		final AdRequest adRequest = new AdRequest.Builder().build();

		// The interstitial must exist before showLegalNotice calls loadAd on it.
		createInterstitialsAd();

		timerTask = new TimerTask() {

			@Override
			public void run() {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {

						if (interstitial.isLoaded()) {
							interstitial.show();
							// cancel here is the enclosing TimerTask's, ending the polling;
							// StartActivity is then opened by onAdClosed.
							cancel();
							SplashActivity.this.finish();
						}
					}
				});
			}

		};


		showLegalNotice(adRequest);
	}

	private void showLegalNotice(final AdRequest adRequest) {
		boolean isFirstRun = LegalNotice.showLegalNotice(this);

		if (isFirstRun) {
			new LegalNotice() {

				@Override
				public void onClickOKButton() {
					interstitial.loadAd(adRequest);
					startThreads();

				}
			}.showDialog(this);
		} else {
			interstitial.loadAd(adRequest);
			startThreads();
		}
	}

	private void setFont() {
		Typeface type = Typeface.createFromAsset(getAssets(), "bubblyfrog.ttf");
		TextView appNameView = (TextView) findViewById(R.id.app_name);
		appNameView.setTypeface(type);
		TextView loadingView = (TextView) findViewById(R.id.loading_text);
		loadingView.setTypeface(type);
	}

	private void startThreads() {
		mHandler.postDelayed(timeoutRunnable, SPLASH_TIMEOUT);
		timer.schedule(timerTask, 0, 200);

	}

	private void openMainActivity() {
		// Cancelling the whole Timer stops the polling task whichever path got here.
		timer.cancel();
		Intent intent = new Intent(getApplicationContext(), StartActivity.class);
		startActivity(intent);
		finish();

	}

	private void addListenerToInterestials() {
		interstitial.setAdListener(new AdListener() {

			@Override
			public void onAdClosed() {

				openMainActivity();
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {

				openMainActivity();
			}

		});
	}

	private void createInterstitialsAd() {
		interstitial = new InterstitialAd(this);

		interstitial.setAdUnitId("YOUR_AD_UNIT_ID");

		addListenerToInterestials();
	}

	@Override
	public void onBackPressed() {
		if (mHandler != null && timeoutRunnable != null) {
			mHandler.removeCallbacks(timeoutRunnable);
		}
		// Leaving by back cancels both the timeout and the polling, so neither opens StartActivity
		// afterwards.
		timer.cancel();
		super.onBackPressed();
	}

	@Override
	protected void onPause() {
		// Dropping the timeout on pause keeps it from firing while another activity covers this
		// one.
		if (mHandler != null && timeoutRunnable != null) {
			mHandler.removeCallbacks(timeoutRunnable);
		}
		super.onPause();
	}
}
