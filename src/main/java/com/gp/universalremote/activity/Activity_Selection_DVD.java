/*
 * DVD brand list. It passes the title, the "DVD" type, the asset folder and six brands paired by
 * index with file names, so LG goes with customs1.
 */
package com.gp.universalremote.activity;

import android.os.Bundle;

/**
 * Brand list for DVD players; their remotes are in assets dvd/.
 */
public class Activity_Selection_DVD extends BrandSelectionActivity {
    public static Activity_Selection_DVD instance;

    public Activity_Selection_DVD() {
        super("Select DVD", "DVD", "dvd/",
                new String[]{"LG", "Panasonic", "Philips", "Samsung", "Sony", "Toshiba"},
                new String[]{"customs1", "customs2", "customs3", "customs4", "customs5", "customs6"});
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Holds the most recently created instance; nothing here clears it.
        instance = this;
    }
}
