/*
 * Runs the Google consent flow and stores its result. requestConsent asks ConsentInformation for a
 * consent info update. When the request location is in the EEA or unknown and the status is still
 * UNKNOWN, showConsentForm builds and loads a form that shows itself once loaded; otherwise the
 * status is reported at once. Every outcome passes through handleStatus, which saves it to
 * ConsentStorage and then notifies the callback. The form listener is one shared field that reads
 * the consentForm and callback fields set by the latest showConsentForm call.
 */
package app.ads;

import android.content.Context;
import android.text.TextUtils;

import app.rating.ConsentStorage;
import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

import java.net.MalformedURLException;
import java.net.URL;

public class ConsentHelper {

    private static final String TAG = "ConsentHelper";

    private final String[] publisherIds = { "pub-0000000000000000" };
    private ConsentForm consentForm;
    private ConsentCallback callback;
    /**
     * Created lazily by getInstance; once it exists, later bannerAppId arguments are ignored.
     */
    private static ConsentHelper instance;


    private final ConsentFormListener formListener = new ConsentFormListener() {
        @Override
        public void onConsentFormLoaded() {
            consentForm.show();
        }

        @Override
        public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
            // The chosen status is saved and reported; userPrefersAdFree is ignored.
            handleStatus(consentStatus, callback);
        }

        @Override
        public void onConsentFormError(String error) {
            // Reported as UNKNOWN, as a failed info update is, so the caller still goes on.
            handleStatus(ConsentStatus.UNKNOWN, callback);
        }

        @Override
        public void onConsentFormOpened() {
        }
    };

    public interface ConsentCallback {
        void onConsentStatus(ConsentStatus status);
    }

    /**
     * Saving happens before the callback, so the callback can already read the new status from
     * ConsentStorage; with a null callback the status is still saved.
     */
    private void handleStatus(ConsentStatus status, ConsentCallback callback) {
        ConsentStorage.setConsentStatus(status);
        if (callback != null) {
            callback.onConsentStatus(status);
        }
    }


    public static ConsentHelper getInstance(String bannerAppId) {
        if (instance == null) {
            synchronized (ConsentHelper.class) {
                if (instance == null) {
                    instance = new ConsentHelper(bannerAppId);
                }
            }
        }
        return instance;
    }

    public ConsentHelper(String bannerAppId) {
        if (TextUtils.isEmpty(bannerAppId)) {
            return;
        }
    }

    public boolean isConsentRequired(Context context) {
        // True both for a request location in the EEA and for one that cannot be determined.
        return ConsentInformation.getInstance(context).isRequestLocationInEeaOrUnknown();
    }

    public void showConsentForm(Context context, ConsentCallback callback) {
        this.callback = callback;
        URL privacyUrl = null;
        try {
            privacyUrl = new URL("https://app-privacy.example/2018/07/privacy-policy-de.html");
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        ConsentForm.Builder builder = new ConsentForm.Builder(context, privacyUrl);
        builder.withListener(formListener);
        // Both options are offered, so the closed form reports whichever status the user picks.
        builder.withPersonalizedAdsOption();
        builder.withNonPersonalizedAdsOption();
        // consentForm is assigned before load() so the listener's onConsentFormLoaded() finds it.
        consentForm = builder.build();
        consentForm.load();
    }

    /**
     * The form appears only when consent is required and the status is still UNKNOWN. Every other
     * result goes straight to the callback, and a failed update or form reports UNKNOWN.
     */
    public void requestConsent(Context context, ConsentCallback
            callback) {
        ConsentInformation.getInstance(context).requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {
         // Checked when the update result arrives, not when requestConsent is called.
         boolean consentRequired = isConsentRequired(context);
                  if (consentRequired && consentStatus == ConsentStatus.UNKNOWN) {
                    showConsentForm(context, callback);
                  } else {
                      handleStatus(consentStatus, callback);
                  }
            }

            @Override
            public void onFailedToUpdateConsentInfo(String error) {
                handleStatus(ConsentStatus.UNKNOWN, callback);
            }
        });
    }
}
