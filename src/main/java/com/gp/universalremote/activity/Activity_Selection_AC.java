/*
 * Air-conditioner brand list. It passes BrandSelectionActivity its title, the "AC" type, the asset
 * folder and eight brands paired by index with file names, so Carrier goes with fonts1.
 */
package com.gp.universalremote.activity;

import android.os.Bundle;

/**
 * Brand list for air conditioners; their remotes are in assets airconditioner/.
 */
public class Activity_Selection_AC extends BrandSelectionActivity {
    public static Activity_Selection_AC instance;

    public Activity_Selection_AC() {
        super("Select AC", "AC", "airconditioner/",
                new String[]{"Carrier", "Daikin", "Hitachi", "LG", "Mitsubishi", "Panasonic", "Samsung", "Voltas"},
                new String[]{"fonts1", "fonts2", "fonts3", "fonts4", "fonts5", "fonts6", "fonts7", "fonts8"});
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Holds the most recently created instance; nothing here clears it.
        instance = this;
    }
}
