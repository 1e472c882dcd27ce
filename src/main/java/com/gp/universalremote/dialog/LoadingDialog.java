/*
 * Dialog with no title whose only content is a spinning ProgressBar padded by 24 dp. Whether the
 * user can cancel it depends on the public cancelable flag at the moment show is called.
 */
package com.gp.universalremote.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * A small progress dialog shown while an ad is about to be shown.
 */
public class LoadingDialog extends Dialog {

    public boolean cancelable = true;

    public LoadingDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because window features cannot be requested once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        ProgressBar progressBar = new ProgressBar(getContext());
        // Example: 24 dp is 72 px at density 3.
        int padding = (int) (24 * getContext().getResources().getDisplayMetrics().density);
        progressBar.setPadding(padding, padding, padding, padding);
        setContentView(progressBar);
    }

    @Override
    public void show() {
        setCancelable(cancelable);
        super.show();
    }
}
