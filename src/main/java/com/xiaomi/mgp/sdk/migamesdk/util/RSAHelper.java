/*
 * Encrypts a UTF-8 string with an RSA public key into one Base64 string, and decrypts such a
 * string back with the matching private key. Both paths parse the key, size the chunks from the
 * key's modulus and hand them to doFinal, which runs one cipher over every chunk and joins the
 * outputs.
 */
package com.xiaomi.mgp.sdk.migamesdk.util;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.security.Key;
import java.security.KeyFactory;
import java.security.interfaces.RSAKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA of the request envelope. Keys are Base64 (X.509 public, PKCS#8 private); content longer
 * than one block is done block by block and joined. Failures throw IllegalArgumentException.
 */
public class RSAHelper {

    private static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";
    private static final Charset UTF8 = Charset.forName("UTF-8");

    public static String encryptByPublicKey(String content, String publicKey) {
        try {
            Key key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(publicKey, Base64.NO_WRAP)));
            // PKCS#1 padding takes 11 bytes of each block
            byte[] out = doFinal(Cipher.ENCRYPT_MODE, key, content.getBytes(UTF8), blockSize(key) - 11);
            // With a 2048-bit key each 245-byte chunk turns into 256 bytes, so 300 bytes of text
            // give 512 bytes before Base64.
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalArgumentException("rsa encrypt failed", e);
        }
    }

    public static String decryptByPrivateKey(String data, String privateKey) {
        try {
            Key key = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.NO_WRAP)));
            // Decryption chunks are a full modulus length, matching the ciphertext blocks that
            // encryption wrote; with a 2048-bit key, 512 decoded bytes split into two 256-byte
            // blocks.
            byte[] out = doFinal(Cipher.DECRYPT_MODE, key, Base64.decode(data, Base64.NO_WRAP), blockSize(key));
            return new String(out, UTF8);
        } catch (Exception e) {
            throw new IllegalArgumentException("rsa decrypt failed", e);
        }
    }

    private static int blockSize(Key key) {
        // Bytes needed to hold the modulus, rounded up: 2048 bits gives (2048 + 7) / 8 = 256, and
        // a 1023-bit modulus gives 128.
        return (((RSAKey) key).getModulus().bitLength() + 7) / 8;
    }

    private static byte[] doFinal(int mode, Key key, byte[] input, int block) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(mode, key);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The last chunk takes whatever is left, e.g. 300 bytes with block 245 give chunks of 245
        // and 55; empty input runs no chunk and yields an empty array. Each doFinal resets the
        // cipher, so the one instance serves every chunk.
        for (int offset = 0; offset < input.length; offset += block) {
            out.write(cipher.doFinal(input, offset, Math.min(block, input.length - offset)));
        }
        return out.toByteArray();
    }
}
