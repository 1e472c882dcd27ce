/*
 * AV receiver brand list. It passes the title, the "AV Receiver" type, the asset folder and six
 * brands paired by index with file names, so Denon goes with animations1.
 */
package com.gp.universalremote.activity;

import android.os.Bundle;

/**
 * Brand list for AV receivers; their remotes are in assets avreceiver/.
 */
public class Activity_Selection_AV extends BrandSelectionActivity {
    public static Activity_Selection_AV instance;

    public Activity_Selection_AV() {
        super("Select AV Receiver", "AV Receiver", "avreceiver/",
                new String[]{"Denon", "Marantz", "Onkyo", "Pioneer", "Sony", "Yamaha"},
                new String[]{"animations1", "animations2", "animations3", "animations4", "animations5", "animations6"});
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Holds the most recently created instance; nothing here clears it.
        instance = this;
    }
}
