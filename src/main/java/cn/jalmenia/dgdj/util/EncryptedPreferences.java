/*
 * Implements SharedPreferences on top of another instance, encrypting non-null keys and values
 * with AesCrypto under a fixed app key before they reach the delegate. Every typed value is stored
 * as an encrypted string and parsed back on read, so entries written through this class must also
 * be read through it. Reads decide whether a value exists by comparing the raw stored string with
 * the default written as text. Edits go through EncryptedEditor, which encrypts in the same way.
 * Change listeners are registered on the delegate, so they receive encrypted keys.
 */
package cn.jalmenia.dgdj.util;

import android.content.SharedPreferences;

import cn.jalmenia.dgdj.config.PrefKeys;

import java.security.GeneralSecurityException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * SharedPreferences wrapper that stores keys and values AES-encrypted.
 */
public class EncryptedPreferences implements SharedPreferences {
    private SharedPreferences delegate;

    public EncryptedPreferences(SharedPreferences delegate) {
        this.delegate = delegate;
    }

    /**
     * Returns null after printing the stack trace if encryption fails; callers pass that null on
     * to the delegate.
     */
    private static String encryptText(String data) {
        String result = null;
        try {
            result = AesCrypto.encrypt(PrefKeys.appNameKey, data);
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Returns null when AesCrypto throws a GeneralSecurityException.
     */
    private static String decryptText(String encrypted) {
        String result = null;
        try {
            result = AesCrypto.decrypt(PrefKeys.appNameKey, encrypted);
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public boolean contains(String key) {
        // With a fixed password and IV, encrypting the same text always gives the same output,
        // which is what lets an encrypted key be looked up again.
        String k = encryptText(key);
        return delegate.contains(k);
    }

    @Override
    public Editor edit() {
        return new EncryptedEditor(delegate.edit());
    }

    @Override
    public Map<String, ?> getAll() {
        try {
            throw new Exception("This method does not cover.");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new HashMap<String, Object>();
    }

    @Override
    public boolean getBoolean(String key, boolean defValues) {
        String k = encryptText(key);
        // The default goes in as text, so a missing key hands it back unchanged. For example, with
        // defValues false a missing key yields "false", and the method returns false without
        // decrypting.
        String r = delegate.getString(k, String.valueOf(defValues));
        if (!r.equals(String.valueOf(defValues))) {
            r = decryptText(r);
            // parseBoolean gives false for null or for any text other than "true" (ignoring case),
            // so a failed decrypt reads as false.
            return Boolean.parseBoolean(r);
        } else {
            return defValues;
        }

    }

    @Override
    public float getFloat(String key, float defValue) {
        String k = encryptText(key);
        // Same existence test as getBoolean, using the float's text form, for example "1.5".
        String r = delegate.getString(k, String.valueOf(defValue));
        if (!r.equals(String.valueOf(defValue))) {
            r = decryptText(r);
            return Float.parseFloat(r);
        } else {
            return defValue;
        }
    }

    @Override
    public int getInt(String key, int defValue) {
        String k = encryptText(key);
        // A missing key returns String.valueOf(defValue), so no decryption takes place.
        String r = delegate.getString(k, String.valueOf(defValue));
        if (!r.equals(String.valueOf(defValue))) {
            r = decryptText(r);
            // parseInt throws NumberFormatException if the decrypted text is null or is not a
            // decimal int.
            return Integer.parseInt(r);
        } else {
            return defValue;
        }
    }

    @Override
    public long getLong(String key, long defValue) {
        String k = encryptText(key);
        // Same pattern as getInt; parseLong also throws NumberFormatException for null or
        // non-numeric text.
        String r = delegate.getString(k, String.valueOf(defValue));
        if (!r.equals(String.valueOf(defValue))) {
            r = decryptText(r);
            return Long.parseLong(r);
        } else {
            return defValue;
        }
    }

    @Override
    public String getString(String key, String defValue) {
        String k = encryptText(key);
        String r = delegate.getString(k, defValue);
        // The null check covers a null default for a missing key, which is returned as it is.
        if (r != null && !r.equals(defValue)) {
            r = decryptText(r);
            return r;
        } else {
            return defValue;
        }
    }

    @Override
    public Set<String> getStringSet(String key, Set<String> defValues) {
        String k = encryptText(key);
        // Elements are decrypted one at a time into a new HashSet, not into the set the delegate
        // returned.
        Set<String> r = delegate.getStringSet(k, defValues);
        // When the key is missing, the delegate hands back the default set itself, so equals holds
        // and the default is returned without decrypting.
        if (r != null && !r.equals(defValues)) {
            Set<String> result = new HashSet<>();
            for (String s : r) {
                result.add(decryptText(s));
            }
            return result;
        } else {
            return defValues;
        }
    }

    @Override
    public void registerOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) {
        delegate.registerOnSharedPreferenceChangeListener(listener);
    }

    @Override
    public void unregisterOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) {
        delegate.unregisterOnSharedPreferenceChangeListener(listener);
    }

    /**
     * Wraps the delegate's editor. Every put encrypts the key and the value's text form and stores
     * the result with putString or putStringSet, so all typed values end up as strings.
     */
    public static class EncryptedEditor implements Editor {
        private Editor delegate;

        public EncryptedEditor(Editor editor) {
            this.delegate = editor;
        }

        @Override
        public void apply() {
            delegate.apply();
        }

        @Override
        public Editor clear() {
            delegate.clear();
            return this;
        }

        @Override
        public boolean commit() {
            return delegate.commit();
        }

        @Override
        public Editor putBoolean(String key, boolean value) {
            String k = encryptText(key);
            // For example, true is stored as the encryption of the text "true".
            String v = encryptText(String.valueOf(value));
            delegate.putString(k, v);
            return this;
        }

        @Override
        public Editor putFloat(String key, float value) {
            String k = encryptText(key);
            String v = encryptText(String.valueOf(value));
            delegate.putString(k, v);
            return this;
        }

        @Override
        public Editor putInt(String key, int value) {
            String k = encryptText(key);
            String v = encryptText(String.valueOf(value));
            delegate.putString(k, v);
            return this;
        }

        @Override
        public Editor putLong(String key, long value) {
            String k = encryptText(key);
            String v = encryptText(String.valueOf(value));
            delegate.putString(k, v);
            return this;
        }

        @Override
        public Editor putString(String key, String value) {
            String k = encryptText(key);
            // A null value passes through unencrypted, and SharedPreferences treats a null string
            // as removing the key.
            String v = value == null ? null : encryptText(value);
            delegate.putString(k, v);
            return this;
        }

        @Override
        public Editor putStringSet(String key, Set<String> values) {
            String k = encryptText(key);
            Set<String> result = null;
            if (values != null) {
                result = new HashSet<>();
                for (String s : values) {
                    // Encryption maps distinct elements to distinct ciphertexts, so the stored set
                    // keeps the same size.
                    result.add(encryptText(s));
                }
            }
            delegate.putStringSet(k, result);
            return this;
        }

        @Override
        public Editor remove(String key) {
            // The key must be encrypted exactly as the puts did, or the delegate would not find
            // the entry.
            String k = encryptText(key);
            delegate.remove(k);
            return this;
        }
    }

}
