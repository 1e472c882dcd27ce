// Stand-in for Google's User Messaging Platform ConsentInformation: the update succeeds at once unless a test set an error.
package com.google.android.ump;

import android.app.Activity;

public class ConsentInformation {
    private static FormError nextUpdateError;

    ConsentInformation() {
    }

    // For tests: the next requestConsentInfoUpdate calls its failure listener with this error.
    public static void setNextUpdateError(FormError error) {
        nextUpdateError = error;
    }

    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
            OnConsentInfoUpdateSuccessListener success, OnConsentInfoUpdateFailureListener failure) {
        FormError error = nextUpdateError;
        nextUpdateError = null;
        if (error != null) {
            failure.onConsentInfoUpdateFailure(error);
        } else {
            success.onConsentInfoUpdateSuccess();
        }
    }

    public boolean canRequestAds() {
        return true;
    }

    public interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    public interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError error);
    }
}
