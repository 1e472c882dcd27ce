package com.ixsavo.control.universal.forall.tv.activity;

import com.gp.universalremote.R;

/** Camera remote: AVREMOTEActivity's screen with the camera layout. */
public class CAMERAREMOTEActivity extends AVREMOTEActivity {
    public native String unimplementedStringFromJNI();
    public native String code();

    @Override
    int layout() {
        return R.layout.gpcameraremote;
    }
}
