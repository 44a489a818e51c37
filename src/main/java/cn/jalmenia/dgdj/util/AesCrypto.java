/*
 * Encrypts and decrypts strings with AES in CBC mode. The password is hashed with SHA-256 into the
 * key, text is encoded as UTF-8, and ciphertext travels as Base64 without line breaks. encrypt and
 * decrypt undo each other when given the same password, and both use the class's shared iv. The
 * byte-level methods take a key and an IV directly and throw the cipher's exceptions; the string
 * methods wrap encoding errors in GeneralSecurityException.
 */
package cn.jalmenia.dgdj.util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

final class AesCrypto {

    /**
     * Sixteen bytes, the AES block size that CBC needs. It is used in both directions, so
     * decryption only works with the IV that encryption used.
     */
    private static final byte[] iv = new byte[16];

    public static String encrypt(String password, String text) throws GeneralSecurityException {
        try {
            SecretKeySpec key = deriveKey(password);
            byte[] cryptText = encryptBytes(key, iv, text.getBytes("UTF-8"));
            // NO_WRAP emits no newlines, and decrypt decodes with the same flag.
            return Base64.encodeToString(cryptText,Base64.NO_WRAP);
        } catch (UnsupportedEncodingException e) {
            throw new GeneralSecurityException(e);
        }
    }

    // AES key is the SHA-256 digest of the password
    private static SecretKeySpec deriveKey(String password)
            throws UnsupportedEncodingException, NoSuchAlgorithmException {
        MessageDigest digester = MessageDigest.getInstance("SHA-256");
        byte[] bytes = password.getBytes("UTF-8");
        digester.update(bytes,0,bytes.length);
        // The 32-byte digest gives a 256-bit AES key whatever the password's length.
        byte[] key = digester.digest();
        SecretKeySpec result = new SecretKeySpec(key, "AES");
        return result;
    }

    public static byte[] encryptBytes(SecretKeySpec key, byte[] IV, byte[] message)
            throws InvalidAlgorithmParameterException, InvalidKeyException,
            NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {
        // PKCS7 padding rounds the output up to whole 16-byte blocks; for example, 5 bytes of
        // input give 16 bytes of output, and 16 bytes give 32.
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(IV));
        return cipher.doFinal(message);
    }

    public static String decrypt(String password, String base64EncodedCipherText)
            throws GeneralSecurityException {
        try {
            SecretKeySpec key = deriveKey(password);
            // Text that is not valid Base64 makes decode throw IllegalArgumentException, which is
            // not wrapped here.
            byte[] decodedCipherText = Base64.decode(base64EncodedCipherText,Base64.NO_WRAP);
            byte[] decryptedCipherText = decryptBytes(key, iv, decodedCipherText);
            String result = new String(decryptedCipherText, "UTF-8");
            return result;
        } catch (UnsupportedEncodingException e) {
            throw new GeneralSecurityException(e);
        }
    }

    public static byte[] decryptBytes(SecretKeySpec key, byte[] IV, byte[] cipherText)
            throws InvalidAlgorithmParameterException, InvalidKeyException,
            NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
        cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(IV));
        // A wrong key or altered ciphertext normally fails the padding check with
        // BadPaddingException.
        return cipher.doFinal(cipherText);
    }
}
