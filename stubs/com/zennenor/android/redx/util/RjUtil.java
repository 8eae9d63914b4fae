// Stand-in for the maker's device SDK (com.zennenor.android.redx): text utilities (Base64, AES-256 with a
// password-derived key, the export text form of MobileExportData).
package com.zennenor.android.redx.util;

import com.zennenor.android.redx.rp.RpStruct;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class RjUtil {
    /** The header of the app's export texts; decryptByAES256 drops leading copies of it. */
    private static final String HEADER = "__RAS_MOBILE_DATA__";
    private static final RjUtil INSTANCE = new RjUtil();
    private final SecureRandom random = new SecureRandom();

    public static RjUtil getInstance() { return INSTANCE; }

    /** Base64 of the UTF-8 bytes, on one line. */
    public String encodeWithBase64(String text) {
        return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }

    private static SecretKeySpec key(String password) throws Exception {
        byte[] k = MessageDigest.getInstance("SHA-256").digest(password.getBytes(StandardCharsets.UTF_8));
        return new SecretKeySpec(k, "AES");
    }

    /** AES-256-GCM with the SHA-256 of the password as key; Base64 of IV + ciphertext. */
    public String encryptByAES256(String plain, String password) {
        try {
            byte[] iv = new byte[12];
            random.nextBytes(iv);
            Cipher c = Cipher.getInstance("AES/GCM/NoPadding");
            c.init(Cipher.ENCRYPT_MODE, key(password), new GCMParameterSpec(128, iv));
            byte[] ct = c.doFinal(plain.getBytes(StandardCharsets.UTF_8));
            return Base64.getEncoder().encodeToString(ByteBuffer.allocate(iv.length + ct.length).put(iv).put(ct).array());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Reverses encryptByAES256 (leading "__RAS_MOBILE_DATA__" copies dropped first); "" for a wrong password or bad text. */
    public String decryptByAES256(String data, String password) {
        try {
            String text = strip(data, HEADER).trim();
            byte[] all = Base64.getDecoder().decode(text);
            Cipher c = Cipher.getInstance("AES/GCM/NoPadding");
            c.init(Cipher.DECRYPT_MODE, key(password), new GCMParameterSpec(128, all, 0, 12));
            return new String(c.doFinal(all, 12, all.length - 12), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Decrypts a password from an RM3 export file: encryptByAES256 text made with siteName + key as the password
     * ("" when it does not decrypt).
     */
    public String passwordDecrypt(String password, String siteName, String key) {
        return decryptByAES256(password, siteName + key);
    }

    /** The text form of export data: Base64 of the message's bytes, on one line. */
    public String mobileExportDataToString(RpStruct.MobileExportData data) {
        return Base64.getEncoder().encodeToString(data.toByteArray());
    }

    /** Reverses mobileExportDataToString after dropping leading copies of the header; empty data for text that isn't one. */
    public RpStruct.MobileExportData stringToMobileExportData(String header, String data) {
        try {
            return RpStruct.MobileExportData.parseFrom(Base64.getDecoder().decode(strip(data, header).trim()));
        } catch (Exception e) {
            return RpStruct.MobileExportData.getDefaultInstance();
        }
    }

    private static String strip(String text, String header) {
        if (text == null) return "";
        if (header == null || header.isEmpty()) return text;
        while (text.startsWith(header)) text = text.substring(header.length());
        return text;
    }
}
