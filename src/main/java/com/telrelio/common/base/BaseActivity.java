/*
 * Base activity that gives its subclasses banner and interstitial ads, an options menu, a
 * rate-the-app bottom sheet, sharing and animated transitions. Ads are set up inside
 * setContentView. If the new layout has an ad container, it creates the consent helper and ad
 * objects. It then attaches the banner and loads the interstitial, either at once or from the
 * consent callback while the status is still unknown. Lifecycle overrides pause, resume and
 * destroy the banner and dismiss the rate dialog. Subclasses supply ad unit IDs and the policy URL
 * and may override the hook methods.
 */
package com.telrelio.common.base;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import app.core.LayoutResId;
import app.common.core.StringIds;
import app.core.StringResId;
import app.core.ThemeAttrs;
import app.common.core.ViewIds;
import app.ads.BannerAd;
import app.ads.ConsentHelper;
import app.ads.InterstitialAdHelper;
import app.rating.ConsentStorage;
import app.rating.Logger;
import app.rating.NetworkUtils;
import app.rating.RatePrompt;

import com.google.ads.consent.ConsentStatus;
import com.google.android.gms.ads.AdSize;
import com.google.android.material.bottomsheet.BottomSheetDialog;

/**
 * Base Class for Activities.
 */

@SuppressLint("Registered")
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Null until setContentView finds an ad container, which is why each lifecycle method checks
     * it first.
     */
    private BannerAd adManager;
    private InterstitialAdHelper adHelper;
    private BottomSheetDialog rateDialog;
	/**
	 * When true, onCreateOptionsMenu inflates nothing; it has to be set before the menu is created
	 * to take effect.
	 */
	protected boolean menuDisabled;

	/**
	 * Set only in setContentView when an ad container exists; requestConsent relies on it being
	 * set.
	 */
	private ConsentHelper consentManager;
	
    protected abstract String getBannerAdUnitId();
    protected abstract String getInterstitialAdUnitId();
    protected abstract String getPrivacyPolicyUrl();

	protected void onSecondaryActionSelected() {

	}

	protected void shareText(final String textToShare) {
		NetworkUtils.share(this, textToShare);
	}

	protected void shareApp() {
		shareText(getShareText());
	}

	protected String getShareText() {
		return "";
	}

	protected void onHelpSelected() {

	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		if (!menuDisabled) {
			getMenuInflater().inflate(StringResId.mainMenu, menu);
		}
		// Returning true still shows the menu when it is disabled, just left empty.
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (adManager != null) {
			adManager.destroy();
		}
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		int id = item.getItemId();
		if (id == ViewIds.actionAppInfo) {
			showAppInfo();
			return true;
		}
		if (id == ViewIds.actionHelp) {
			onHelpSelected();
			return true;
		}
		// android.R.id.home is the action bar's up button, handled here like the back button.
		if (id == android.R.id.home) {
			onBackPressed();
			return true;
		}
		if (id == ViewIds.actionSecondary) {
			onSecondaryActionSelected();
			return true;
		}
		if (id == ViewIds.actionRateApp) {
			RatePrompt.showRatingPrompt(this, getPackageName());
			return true;
		}

		if (id == ViewIds.actionShare) {
			shareApp();
			return true;
		}

		if (id == ViewIds.actionShowDialog) {
			showRateDialog();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The rate sheet is dismissed on pause so it is not left attached to an activity that is
		// going away.
		dismissRateDialog();
		if (adManager != null) {
            adManager.pause();
        }
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (adManager != null) {
            adManager.resume(this);
        }
	}

	// Applies the closing transition animation.
	@Override
	public void finish() {
		super.finish();
		// The transition override has to follow finish or startActivity immediately to apply to
		// that transition.
		if (shouldAnimateTransition()) {
			overridePendingTransition(ThemeAttrs.finishEnterAnim,
					ThemeAttrs.finishExitAnim);
		}
	}

	// Override to enable animations.
	@Override
	public void startActivity(final Intent intent) {
		super.startActivity(intent);
		if (shouldAnimateTransition()) {
			overridePendingTransition(ThemeAttrs.startEnterAnim,
					ThemeAttrs.startExitAnim);
		}
	}

	protected boolean shouldAnimateTransition() {
		return true;
	}

	@Override
	public void setContentView(final int layoutResID) {
		super.setContentView(layoutResID);
		if (getAdContainer() != null) {
        	consentManager = ConsentHelper.getInstance(getPrivacyPolicyUrl());
            // These null checks keep repeated setContentView calls from creating new ad objects.
            if (adManager == null) {
                adManager = new BannerAd(getBannerAdUnitId(), getPrivacyPolicyUrl(), this);
            }
			if (adHelper == null) {
                adHelper = new InterstitialAdHelper(this, getInterstitialAdUnitId(), getPrivacyPolicyUrl());
            }
            // Ads are attached only once the consent status is known.
            if (ConsentStorage.getConsentStatus() == ConsentStatus.UNKNOWN) {
                consentManager.requestConsent(this, createConsentListener());
            } else {
                adManager.attach(getAdContainer());
                loadAdIfNeeded();
            }
		}
	}

	/**
	 * Example: a subclass returning true from usesInterstitialAd gets its interstitial loaded when
	 * the banner attaches; the default of false skips it.
	 */
	private void loadAdIfNeeded() {
        if (usesInterstitialAd()) {
            adHelper.loadAd();
        }
	}

    protected boolean usesInterstitialAd() {
        return false;
    }

	private ConsentHelper.ConsentCallback createConsentListener() {
		return new ConsentHelper.ConsentCallback() {
			@Override
			public void onConsentStatus(final ConsentStatus status) {
				// The given status is not checked; the banner attaches and the interstitial loads
				// on every callback.
				adManager.attach(getAdContainer());
				loadAdIfNeeded();
			}
		};
	}

	protected FrameLayout getAdContainer() {
		return findViewById(ViewIds.adContainer);
	}

	/**
	 * Precondition: setContentView must already have run with an ad container, since
	 * consentManager is null otherwise.
	 */
	protected void requestConsent() {
    	consentManager.showConsentForm(this, createConsentListener());
    }

    protected void dismissRateDialog() {
		if (rateDialog != null && rateDialog.isShowing()) {
    		rateDialog.dismiss();
		}
	}

	protected void showInterstitialAd() {
		// adHelper stays null when the layout had no ad container, so this then does nothing.
		if (usesInterstitialAd() && adHelper != null) {
			adHelper.showAd();
		}
	}

	protected void showAppInfo() {
		NetworkUtils.openAppInfo(this, getAppName());
	}

	protected void showRateDialog() {
		NetworkUtils.showDialog(this, getDialogTitle(),
				getDialogMessage());
	}

	protected String getDialogTitle() {
		return getAppName() + " " + getString(StringIds.dialogTitleSuffix);
	}

	protected String getDialogMessage() {
		return getString(StringIds.dialogMessage);
	}

	protected String getAppName() {
		return getString(StringIds.appName);
	}

	/**
	 * Builds and shows the rate sheet when none is showing and either RatePrompt allows it or
	 * showImmediately is true; any exception is only logged.
	 */
	protected void showRateItDialog(final boolean showImmediately) {
		try {
			if (rateDialog == null || !rateDialog.isShowing()) {
				if (RatePrompt.getInstance(getApplicationContext())
						.shouldShowPrompt(
								getApplicationContext()) || showImmediately) {
					rateDialog = new BottomSheetDialog(this);
					rateDialog.setTitle(StringIds.rateDialogTitle);
					rateDialog.setContentView(LayoutResId.rateDialogLayout);

                    View rateButton = rateDialog.findViewById(ViewIds.rateNowButton);
                    View pleaseDontButton = rateDialog.findViewById(ViewIds.rateNeverButton);
                    View laterButton = rateDialog.findViewById(ViewIds.rateLaterButton);

					View.OnClickListener clickListener = new View.OnClickListener() {
						@Override
						public void onClick(final View v) {
							final int id = v.getId();
							if (id== ViewIds.rateNowButton) {
								RatePrompt.showRatingPrompt(BaseActivity.this, getPackageName());
							} else if (id== ViewIds.rateNeverButton) {
								RatePrompt.setOptedOut(BaseActivity.this, true);
							} else if (id== ViewIds.rateLaterButton) {
								RatePrompt.askLater(BaseActivity.this);
							}
							// hide keeps the dialog object, so rateDialog stays non-null; since
							// isShowing is then false, a later call builds a new sheet.
							rateDialog.hide();
						}
					};
					if(rateButton != null) {
						rateButton.setOnClickListener(clickListener);
					}
					if(pleaseDontButton != null) {
						pleaseDontButton.setOnClickListener(clickListener);
					}
					if(laterButton != null) {
						laterButton.setOnClickListener(clickListener);
					}
					// Showing a dialog on a finishing activity can fail, so the sheet is skipped
					// in that case.
					if(!isFinishing()) {
						rateDialog.show();
					}
				}
			}
		} catch (Exception ex) {
			Logger.logDebug("Item", "showRateItView: ");
		}
	}

    /**
     * Get user screen size to know how much real estate our banner ad will use.
     *
     * @return AdSize object used during ad creation
     */
    public AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        // The width is converted from pixels to dp, as the adaptive banner API expects; for
        // example, 1080 px at density 2.625 gives 411 dp.
        float density  = outMetrics.density;
        float adWidthPixels = outMetrics.widthPixels;
        int adWidth = (int) (adWidthPixels / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

}
