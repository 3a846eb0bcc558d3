/*
 * Static helpers with no shared state that hash strings, XOR-mix them and derive numeric key
 * strings from device identifiers or the clock. getProviderKey chains getKeyDevice, MD5Hash and
 * CryptXOR.
 */
package com.dordetro.lmplus;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import java.security.MessageDigest;

public class UtilsCrypt {
    
    static public String MD5Hash(String str) {
        // Builds lowercase hex, padding bytes below 0x10 with a leading zero (0x0a becomes "0a"),
        // so a 16-byte MD5 digest yields 32 characters.
        StringBuffer hexString = new StringBuffer();
        try {
            MessageDigest md5 = MessageDigest.getInstance("md5");
            md5.reset();
            md5.update(str.getBytes());
            byte messageDigest[] = md5.digest();
            for (int i = 0; i < messageDigest.length; i++) {
                if((messageDigest[i] & 0xFF) < 0x10)
                    hexString.append("0" + Integer.toHexString((messageDigest[i] & 0xFF)));
                else
                    hexString.append(Integer.toHexString(messageDigest[i] & 0xFF));
            }
        }
        catch (Exception e) {
            // On failure the exception text is returned in place of the hex digest.
            return e.toString();
        }
        
        return hexString.toString();
     }

    static public String CryptXOR (String _source, String _key){
        byte [] res = new byte[_source.length()];
        byte[] source = _source.getBytes();
        byte[] key = _key.getBytes();
        for(int i = 0; i < source.length; i++){
            // The key repeats cyclically. With key "ab", source bytes 0, 1 and 2 are XORed with
            // 'a', 'b' and 'a'.
            res[i] = (byte)(source[i] ^ key[i % key.length]);
        }
        return new String(res);
    }
    
    static public String getKeyDevice(Context ctx) {
        // Joins the Android ID, product name and CPU ABI into one device string.
        String result = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID) + Build.PRODUCT + Build.CPU_ABI;
        if (result.equals("")) {
            result = "234230586932058909742530";
        }
        return result;
    }

    static public String getProviderKey(Context ctx, String key) {
        // The device string's MD5 hex is XORed with the caller's key and reduced to an int hash.
        // The decimal text of that int is hashed with MD5 again, reduced to an int, and made
        // non-negative.
        Integer preKey = CryptXOR(MD5Hash(UtilsCrypt.getKeyDevice(ctx).toString()), key).hashCode();
        Integer result = Math.abs(MD5Hash(preKey.toString()).hashCode());
        return result.toString();
    }

    static public String getProviderRequest() {
        final Long ms = System.currentTimeMillis();
        // The current millisecond time is folded to an int by Long.hashCode and made non-negative,
        // so the result changes from call to call.
        final Integer k = Math.abs(ms.hashCode());
        return k.toString();
    }

}
