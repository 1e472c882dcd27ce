/*
 * Projector brand list. It passes the title, the "Projector" type, the asset folder and five
 * brands paired by index with file names, so Acer goes with proj1.
 */
package com.gp.universalremote.activity;

import android.os.Bundle;

/**
 * Brand list for projectors; their remotes are in assets projector/.
 */
public class Activity_Selection_Projector extends BrandSelectionActivity {
    public static Activity_Selection_Projector instance;

    public Activity_Selection_Projector() {
        super("Select Projector", "Projector", "projector/",
                new String[]{"Acer", "BenQ", "Epson", "Optoma", "ViewSonic"},
                new String[]{"proj1", "proj2", "proj3", "proj4", "proj5"});
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Holds the most recently created instance; nothing here clears it.
        instance = this;
    }
}
