/*
 * Hub screen with three buttons: start screen mirroring, open a guide, or browse local videos. The
 * mirror button switches Wi-Fi on if it is off, then tries a series of system cast screens and
 * shows a toast if none can be opened. The video button opens VideosFolderActivity only when the
 * storage or media permission is already granted; otherwise it asks for the permission. The
 * permission callback stores the result in permissionStatus and offers a dialog that leads to the
 * app's settings page.
 */
package com.gp.universalremote.smirror;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;

import com.gp.universalremote.R;
import com.gp.universalremote.smirror.player.VideosFolderActivity;


public class ScreenMirroringActivity extends AppCompatActivity {

    public LinearLayout playVideoButton;
    public LinearLayout guideButton;
    public LinearLayout mirrorButton;
    public WifiManager wifiManager;
    /**
     * Holds the last permission check result from onRequestPermissionsResult, or -1 before any;
     * checkStoragePermission reads it to decide whether to ask again.
     */
    public int permissionStatus;

    /**
     * Starts at -1 so the first check always asks for the permission.
     */
    public ScreenMirroringActivity() {
        this.permissionStatus = -1;
    }

    /**
     * Shown after a denial; Grant opens this app's system details page, where the user can switch
     * the permission on by hand.
     */
    public final void showStoragePermissionDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(ScreenMirroringActivity.this);
        // The dialog parameters are set directly on the builder
        builder.setTitle("Need Storage Permission");
        builder.setMessage("This app needs storage permission.");
        final DialogInterface.OnClickListener grant = new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, final int which) {
                dialog.cancel();
                final Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.fromParts("package", ScreenMirroringActivity.this.getPackageName(), null));
                ScreenMirroringActivity.this.startActivity(intent);
                Toast.makeText(ScreenMirroringActivity.this.getApplicationContext(), "Go to Permissions to Grant Storage", Toast.LENGTH_SHORT).show();
            }
        };
        final DialogInterface.OnClickListener cancel = new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, final int which) {
                dialog.cancel();
            }
        };
        builder.setPositiveButton("Grant", grant);
        builder.setNegativeButton("Cancel", cancel);
        builder.create().show();
    }

    // Returns true while the storage permission is missing, requesting it if it was not denied yet.
    public final boolean checkStoragePermission() {
        // API 33 and up checks READ_MEDIA_VIDEO; 23 to 32 check READ_EXTERNAL_STORAGE; below 23
        // the permission is counted as granted with no check at runtime.
        final int sdk = Build.VERSION.SDK_INT;
        boolean granted = false;
        if (sdk <= 32) {
            if (sdk >= 23 && ContextCompat.checkSelfPermission(this, "android.permission.READ_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
                // PERMISSION_DENIED is also -1, so the request is made both before any result and
                // after a denial; it is skipped only when permissionStatus holds some other value.
                if (this.permissionStatus == -1) {
                    ActivityCompat.requestPermissions(this, new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, 1);
                }
            } else {
                granted = true;
            }
        } else if (ContextCompat.checkSelfPermission(this, "android.permission.READ_MEDIA_VIDEO") != PackageManager.PERMISSION_GRANTED) {
            if (this.permissionStatus == -1) {
                ActivityCompat.requestPermissions(this, new String[]{"android.permission.READ_MEDIA_VIDEO"}, 11);
            }
        } else {
            granted = true;
        }
        // Inverted, so true means the permission is still missing and the caller should stop.
        return !granted;
    }

    /**
     * Static wrapper that just passes the call to checkStoragePermission on the given activity.
     */
    public static boolean needsStoragePermission(final ScreenMirroringActivity activity) {
        return activity.checkStoragePermission();
    }

    /**
     * Tries the wireless display settings screen, then a vendor picker package, then the system
     * cast settings, and shows a toast if all three fail.
     */
    public void openWifiDisplaySettings() {
        final Intent intent = new Intent("android.settings.WIFI_DISPLAY_SETTINGS");
        try {
            startActivity(intent);
        }
        catch (ActivityNotFoundException notFound) {
            notFound.printStackTrace();
            try {
                // Any exception from this launch, including one caused by no launch intent being
                // found, moves on to the cast settings.
                startActivity(getPackageManager().getLaunchIntentForPackage("com.samsung.wfd.LAUNCH_WFD_PICKER_DLG"));
            }
            catch (Exception launchFailed) {
                try {
                    startActivity(new Intent(Settings.ACTION_CAST_SETTINGS));
                }
                catch (Exception castFailed) {
                    Toast.makeText(getApplicationContext(), "Device not supported", Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    @SuppressLint({"RestrictedApi"})
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_screenmirroring);
        if (this.getSupportActionBar() != null) {
            this.getSupportActionBar().setHomeButtonEnabled(true);
            this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            this.getSupportActionBar().setTitle("Screen Mirroring");
        }
        this.playVideoButton = (LinearLayout)this.findViewById(R.id.playvideonow);
        this.guideButton = (LinearLayout)this.findViewById(R.id.smguide);
        this.mirrorButton = (LinearLayout)this.findViewById(R.id.mainscreenmir);
        // Asking the application context for the service avoids holding on to the activity through
        // the manager.
        this.wifiManager = (WifiManager)this.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        this.mirrorButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View v) {
                // Wi-Fi is switched on before the display settings open, since wireless display
                // runs over Wi-Fi.
                if (!ScreenMirroringActivity.this.wifiManager.isWifiEnabled()) {
                    ScreenMirroringActivity.this.wifiManager.setWifiEnabled(true);
                }
                ScreenMirroringActivity.this.openWifiDisplaySettings();
            }
        });
        this.guideButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View v) {
                ScreenMirroringActivity.this.startActivity(new Intent(ScreenMirroringActivity.this, ScreenMirroringGuideActivity.class));
            }
        });
        this.playVideoButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View v) {
                // When the permission is missing, the check has already asked for it, so the tap
                // ends here and the user must tap again once it is granted.
                if (needsStoragePermission(ScreenMirroringActivity.this)) {
                    return;
                }
                ScreenMirroringActivity.this.startActivity(new Intent(ScreenMirroringActivity.this, VideosFolderActivity.class));
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Calls Back for Up and then still passes the item to the superclass.
            this.onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        // Codes 11 and 1 match the READ_MEDIA_VIDEO and READ_EXTERNAL_STORAGE requests made in
        // checkStoragePermission.
        switch (requestCode) {
            case 11: {
                // The status is read again from the system rather than taken from grantResults.
                this.permissionStatus = ContextCompat.checkSelfPermission(this.getApplicationContext(), "android.permission.READ_MEDIA_VIDEO");
                if (this.permissionStatus == PackageManager.PERMISSION_DENIED) {
                    this.showStoragePermissionDialog();
                    break;
                }
                // When granted, the check only confirms it and opens nothing; the video list opens
                // on the next tap of the button.
                this.checkStoragePermission();
                break;
            }
            case 1: {
                this.permissionStatus = ContextCompat.checkSelfPermission(this.getApplicationContext(), "android.permission.READ_EXTERNAL_STORAGE");
                if (this.permissionStatus == PackageManager.PERMISSION_DENIED) {
                    this.showStoragePermissionDialog();
                    break;
                }
                this.checkStoragePermission();
                break;
            }
            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
            }
        }
    }
}
