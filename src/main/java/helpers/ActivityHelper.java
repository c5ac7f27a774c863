package helpers;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.security.crypto.EncryptedSharedPreferences;
import androidx.security.crypto.MasterKey;

import java.io.IOException;
import java.security.GeneralSecurityException;

/**
 * The screens' secure store: prefs holds the PIN and security_enabled in the encrypted
 * preferences that MainActivity also opens, with the same master key and schemes.
 */
public final class ActivityHelper {
    public final SharedPreferences prefs;

    public ActivityHelper(Context context) {
        try {
            MasterKey masterKey = new MasterKey.Builder(context)
                .setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
                .build();
            // The file name, master key and both schemes must match MainActivity's, or the PIN is
            // read from another store or cannot be read. AES256_SIV is deterministic, so encrypted
            // key names still allow lookups, and the raw file holds no plain "pin" key.
            prefs = EncryptedSharedPreferences.create(
                context,
                "scholanova_secure_prefs",
                masterKey,
                EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM);
        } catch (GeneralSecurityException | IOException e) {
            // Both key and file failures become one unchecked exception, so callers handle no
            // checked exceptions.
            throw new IllegalStateException("Secure preferences unavailable", e);
        }
    }
}
