// Part of the back-end stand-in (stubs/server) used by the tests and the start example:
// the AES and RSA forms the app's encrypt/AESProvider and encrypt/RSAProvider use on the wire.
package backend;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.RSAPublicKeySpec;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES: AES/CBC/PKCS5Padding (the app's PKCS7 on Android) with key and IV = UTF-8 bytes of two
 * 16-char ASCII strings; ciphertext is standard Base64, decoded tolerantly (the app's Base64 has
 * line breaks). RSA: the client's public key comes as Base64 of the unsigned big-endian modulus and
 * exponent; strings are encrypted with RSA/ECB/PKCS1Padding and returned as Base64 (no breaks).
 */
public final class Crypto {
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final String ALPHABET =
            "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";

    private Crypto() {
    }

    public static SecureRandom random() {
        return RANDOM;
    }

    /** A random string of letters and digits, e.g. for a 16-char AES key or IV. */
    public static String randomAscii(int length) {
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++)
            sb.append(ALPHABET.charAt(RANDOM.nextInt(ALPHABET.length())));
        return sb.toString();
    }

    /** Decodes standard Base64, ignoring line breaks and other white space. */
    public static byte[] decodeBase64(String text) {
        return Base64.getDecoder().decode(text.replaceAll("\\s+", ""));
    }

    public static String encodeBase64(byte[] bytes) {
        return Base64.getEncoder().encodeToString(bytes);
    }

    public static String aesEncrypt(String key, String iv, String plain) throws Exception {
        Cipher c = aes(Cipher.ENCRYPT_MODE, key, iv);
        return encodeBase64(c.doFinal(plain.getBytes(StandardCharsets.UTF_8)));
    }

    /** Throws if the text is not Base64 or does not decrypt with this key and IV. */
    public static String aesDecrypt(String key, String iv, String cipherText) throws Exception {
        Cipher c = aes(Cipher.DECRYPT_MODE, key, iv);
        return new String(c.doFinal(decodeBase64(cipherText)), StandardCharsets.UTF_8);
    }

    private static Cipher aes(int mode, String key, String iv) throws Exception {
        Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        c.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8)));
        return c;
    }

    /** The public key from the wire form: Base64 of the unsigned big-endian integers. */
    public static PublicKey rsaPublicKey(String modulusB64, String exponentB64) throws Exception {
        BigInteger modulus = new BigInteger(1, decodeBase64(modulusB64));
        BigInteger exponent = new BigInteger(1, decodeBase64(exponentB64));
        return KeyFactory.getInstance("RSA").generatePublic(new RSAPublicKeySpec(modulus, exponent));
    }

    /** The wire form of a big integer: Base64 of its bytes without a leading 0 sign byte. */
    public static String unsignedBase64(BigInteger value) {
        byte[] b = value.toByteArray();
        if (b.length > 1 && b[0] == 0) {
            byte[] t = new byte[b.length - 1];
            System.arraycopy(b, 1, t, 0, t.length);
            b = t;
        }
        return encodeBase64(b);
    }

    public static String rsaEncrypt(PublicKey key, String plain) throws Exception {
        Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        c.init(Cipher.ENCRYPT_MODE, key);
        return encodeBase64(c.doFinal(plain.getBytes(StandardCharsets.UTF_8)));
    }
}
