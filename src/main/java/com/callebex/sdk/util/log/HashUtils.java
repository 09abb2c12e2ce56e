/*
 * Hashes strings with MD5 or SHA-512 and returns the digest as lowercase hex, or an empty string
 * if the algorithm is unavailable.
 */
package com.callebex.sdk.util.log;

import com.callebex.sdk.converter.HexUtils;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HashUtils {


    public static String md5Hex(String toEnc) {
        String md5 ="";
        try {
            MessageDigest mdEnc = MessageDigest.getInstance("MD5");
            mdEnc.reset();
            // getBytes() uses the platform default charset, whereas sha512Hex encodes as UTF-8.
            mdEnc.update(toEnc.getBytes());

            // Signum 1 keeps the digest positive, but toString drops leading zero digits, hence
            // the padding below.
            md5 = new BigInteger(1, mdEnc.digest()).toString(16);
            // Left-pad to the full 32 hex digits.
            while(md5.length() < 32 ){
                md5 = "0"+md5;
            }

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return md5;
    }


    public static String sha512Hex(String toEnc) {

        String str = "";
        try {
            MessageDigest mdEnc = MessageDigest.getInstance("SHA-512");
            mdEnc.reset();
            mdEnc.update(toEnc.getBytes("UTF-8"));

            byte[] encry = mdEnc.digest();

            // toHex pads each byte to two digits, so the 64-byte digest gives 128 characters
            // without extra padding.
            str = HexUtils.toHex(encry);


        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }


        return str;

    }



}
