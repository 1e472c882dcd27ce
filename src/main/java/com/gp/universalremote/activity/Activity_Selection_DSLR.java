/*
 * Camera brand list. It passes the title, the "Camera" type, the asset folder and five brands
 * paired by index with file names, so Canon goes with controls1.
 */
package com.gp.universalremote.activity;

import android.os.Bundle;

/**
 * Brand list for cameras; their remotes are in assets camera/.
 */
public class Activity_Selection_DSLR extends BrandSelectionActivity {
    public static Activity_Selection_DSLR instance;

    public Activity_Selection_DSLR() {
        super("Select Camera", "Camera", "camera/",
                new String[]{"Canon", "Nikon", "Olympus", "Pentax", "Sony"},
                new String[]{"controls1", "controls2", "controls3", "controls4", "controls5"});
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Holds the most recently created instance; nothing here clears it.
        instance = this;
    }
}
