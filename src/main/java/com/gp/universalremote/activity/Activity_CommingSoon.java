/*
 * Placeholder screen for an unsupported device. It puts the "Data" extra in the action bar title
 * and in the text "<device> is coming soon", and its up button works as back.
 */
package com.gp.universalremote.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.widget.TextView;

import com.gp.universalremote.R;

/**
 * Tells that the device named in the "Data" extra (Wifi Device, Fan) is coming soon.
 */
public class Activity_CommingSoon extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comming_soon);

        // Without a "Data" extra, device is null and the text reads "null is coming soon".
        String device = getIntent().getStringExtra("Data");
        // A theme without an action bar returns null here, and then the title setup is skipped.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setTitle(device);
        }
        ((TextView) findViewById(R.id.comming_soon_text)).setText(device + " is coming soon");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow behaves like back and reports the item as handled.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
