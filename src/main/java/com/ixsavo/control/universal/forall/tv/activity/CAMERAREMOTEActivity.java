package com.ixsavo.control.universal.forall.tv.activity;

import com.gp.universalremote.R;

/** Camera remote: AVREMOTEActivity's screen with the camera layout. */
public class CAMERAREMOTEActivity extends AVREMOTEActivity {
    @Override
    int layout() {
        return R.layout.gpcameraremote;
    }
}
