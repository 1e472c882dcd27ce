/*
 * Static helpers shared by the remote screens: storage-permission checks, loading saved remotes as
 * plain JSON or AES-encrypted files from app storage, reading remote arrays from assets or
 * downloaded files, converting Pronto codes, and dp-to-pixel scaling. Two static flags carry state
 * between screens. The encrypted path derives its key from Splashscreen.pendingMessage, so that
 * value must be set before a saved remote can be decrypted.
 */
package com.gp.universalremote.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.SecretKeySpec;

/**
 * Shared helpers of the remote screens.
 */
public class RemoteUtils {

    public static String remotesKey = "remote_list";
    // set on a saved-remote tap, read and cleared by the remote screens' menu
    public static boolean showShortcut;
    // set by MainMenuActivity when the saved remotes are opened
    public static boolean openedFromSaved;

    /**
     * Before API 23, permissions are granted at install time, so only newer devices need the
     * runtime check.
     */
    public static boolean hasStorageAccess(Context context) {
        return Build.VERSION.SDK_INT < 23 || ContextCompat.checkSelfPermission(context,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    // The saved-remote key is composed from the native strings
    public static boolean isBlocked() {
        // True when Splashscreen.pendingMessage is null or empty; that is the same value loadCodes
        // seeds its key with.
        return Splashscreen.pendingMessage == null || Splashscreen.pendingMessage.isEmpty();
    }

    /**
     * Without storage access, this asks for write and read permission with request code 1, and the
     * answer arrives in the activity's onRequestPermissionsResult. With access, it finishes the
     * activity.
     */
    public static void handleFailure(Activity activity) {
        if (!hasStorageAccess(activity)) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
        } else {
            activity.finish();
        }
    }

    /**
     * Reads the stream to its end in 4096-byte chunks, then closes it.
     */
    private static byte[] readBytes(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) out.write(buffer, 0, n);
        in.close();
        return out.toByteArray();
    }

    // A remote saved by Remote_PairingActivity, decrypted with the key it was written with
    public static JSONObject loadCodes(Context context, String file) {
        try {
            byte[] data = readBytes(new FileInputStream(new File(context.getFilesDir(), "Favourites/" + file)));
            KeyGenerator kgen = KeyGenerator.getInstance("AES");
            // This SHA1PRNG depends only on its seed, so the same pendingMessage always produces
            // the same 128-bit key for decryption.
            SecureRandom sr = SecureRandom.getInstance("SHA1PRNG", new CryptoProvider());
            sr.setSeed(Splashscreen.pendingMessage.getBytes("UTF-8"));
            kgen.init(128, sr);
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(kgen.generateKey().getEncoded(), "AES"));
            return new JSONObject(new String(cipher.doFinal(data)));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    // A remote saved by RenameRemote (plain JSON), else one saved by Remote_PairingActivity
    public static JSONObject loadSavedRemote(Context context, String file, String equipment) throws Exception {
        String folder;
        // A switch on a null string throws, so equipment must not be null. Only "AC", "DVD" and
        // "SetTop Box" have their own folders; every other type uses NewRemote.
        switch (equipment) {
            case "AC":
                folder = "/Favourites/NewACRemote";
                break;
            case "DVD":
                folder = "/Favourites/NewDVDRemote";
                break;
            case "SetTop Box":
                folder = "/Favourites/NewSTBOXRemote";
                break;
            default:
                folder = "/Favourites/NewRemote";
        }
        File saved = new File(context.getFilesDir().getAbsolutePath() + folder + "/" + file);
        // If there is no plain file, the same name is tried as an encrypted file directly under
        // Favourites, and that path can return null.
        if (!saved.exists()) return loadCodes(context, file);
        return new JSONObject(new String(readBytes(new FileInputStream(saved)), "UTF-8"));
    }

    public static JSONArray readAssetRemotes(Context context, String remote, String folder) throws Exception {
        // Folder values end in a slash, so "airconditioner/" plus "fonts1.json" opens the asset
        // airconditioner/fonts1.json.
        return new JSONArray(new String(readBytes(context.getAssets().open(folder + remote)), "UTF-8"));
    }

    public static JSONArray readDownloadedRemotes(Context context, String remote, String folder) throws Exception {
        // Uses the same folder layout as the assets, under Remotes/Unzip in the app's external
        // files directory.
        File file = new File(context.getExternalFilesDir(null), "Remotes/Unzip/" + folder + remote);
        return new JSONArray(new String(readBytes(new FileInputStream(file)), "UTF-8"));
    }

    // Pronto "0000 FREQ N1 N2 pairs..." to "frequency,cycles,..." (Pronto durations are carrier cycles)
    public static String convertCode(String pronto) {
        String[] words = pronto.trim().split("\\s+");
        // Example: for "0000 006D 0022 0000 ...", the frequency is round(1000000 / (109 *
        // 0.241246)) = 38029 and the count is 2 * (34 + 0) = 68. The output is "38029" followed by
        // the next 68 hex words as decimal numbers. Words after those are ignored, and too few
        // words throw.
        int frequency = (int) Math.round(1000000 / (Integer.parseInt(words[1], 16) * 0.241246));
        int count = 2 * (Integer.parseInt(words[2], 16) + Integer.parseInt(words[3], 16));
        StringBuilder out = new StringBuilder().append(frequency);
        for (int i = 4; i < 4 + count; i++) {
            out.append(',').append(Integer.parseInt(words[i], 16));
        }
        return out.toString();
    }

    public static float dpToPixels(float dp, Context context) {
        // Example: 8 dp at density 2.0 gives 16.0 px.
        return dp * context.getResources().getDisplayMetrics().density;
    }
}
