/*
 * Static guide screen that shows the mirroring-steps layout under a fixed action bar title, with
 * an up button that acts as back.
 */
package com.gp.universalremote.smirror;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import com.gp.universalremote.R;

/**
 * The steps of screen mirroring.
 */
public class ScreenMirroringGuideActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smguide);
        // Needs a theme with an action bar, because getSupportActionBar is used directly here.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Screen Mirroring Guide");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
