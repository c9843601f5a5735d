/*
 * Encrypts and decrypts strings with AES. encryptMsg turns the text into UTF-8 bytes, encrypts
 * them in ECB mode with PKCS5 padding using the class's single static key, and returns Base64 with
 * no line breaks. decryptMsg undoes these steps in reverse order. Only text made with the same key
 * and settings can be decoded.
 */
package com.mirabex.irishome.utils;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidParameterSpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class EncDec {

    // This is our secret key
    private static final SecretKey secret = new SecretKeySpec("SECRET_KEY_PLACEHOLDER".getBytes(), "AES");

    /**
     * Padding rounds up to 16-byte blocks: a 5-byte message becomes 16 cipher bytes and 24 Base64
     * characters, and a 16-byte message becomes 32 bytes and 44 characters.
     */
    public static String encryptMsg(String message)
            throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidParameterSpecException,
            IllegalBlockSizeException, BadPaddingException, UnsupportedEncodingException,
            InvalidKeyException {

        /* Encrypt the message. */

        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        // A new Cipher is created on each call, so calls share no cipher state.
        cipher.init(Cipher.ENCRYPT_MODE, secret);
        byte[] cipherText = cipher.doFinal(message.getBytes("UTF-8"));
        return Base64.encodeToString(cipherText, Base64.NO_WRAP);
    }

    public static String decryptMsg(String cipherText)
            throws NoSuchPaddingException, NoSuchAlgorithmException, InvalidParameterSpecException,
            InvalidAlgorithmParameterException, InvalidKeyException, BadPaddingException,
            IllegalBlockSizeException, UnsupportedEncodingException {

        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, secret);
        // Decoding uses the same NO_WRAP flag as encoding; input made with another key usually
        // fails with BadPaddingException.
        byte[] decryptedData = cipher.doFinal(Base64.decode(cipherText, Base64.NO_WRAP));
        return new String(decryptedData, "UTF-8");
    }
}
