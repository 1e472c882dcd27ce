package app.remote.ads.listener;

import com.google.android.ump.ConsentForm;
import com.google.android.ump.FormError;
import com.gp.universalremote.activity.SplashActivity;

/** Hands the consent form's result (null when consent was gathered) to SplashActivity. */
public class ConsentDismissListener implements ConsentForm.OnConsentFormDismissedListener {
    public final SplashActivity activity;

    public ConsentDismissListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConsentFormDismissed(FormError error) {
        activity.onConsentUpdate(error);
    }
}
