/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS7 padding, taking the key and IV as
 * UTF-8 bytes from fields on the MCApplication singleton. The public string methods wrap the
 * private byte-array ones: encrypt ciphers the plaintext and Base64-encodes it, and decrypt
 * Base64-decodes and then deciphers. A round trip works only if both calls see the same key and IV
 * values; the instance holds no state of its own.
 */
package emp.meichis.ylpmapp.encrypt;

import android.util.Base64;

import emp.meichis.ylpmapp.MCApplication;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AESProvider {

    public final static String TAG = "AESUtils";


    /**
     * 实现AES加密
     *
     * @param clearText 加密内容
     * @return 返回Base64转码后的加密数据
     */
    public String encrypt(String clearText)
    {

        byte[] result = null;

        try {
            // AES needs a key of 16, 24 or 32 bytes and CBC needs a 16-byte IV, so the UTF-8
            // length of these strings decides whether init succeeds.
            byte[] rawkey = MCApplication.getInstance().CryptAESKey.getBytes("utf-8");
            byte[] biv= MCApplication.getInstance().CryptAESIV.getBytes("utf-8");
            // The plaintext is encoded with the platform default charset, which matches the new
            // String(result) in decrypt.
            result = encrypt(rawkey, biv,clearText.getBytes());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // If encryption failed, result is still null, so the encode call throws and is caught, and
        // the caller gets an empty string.
        String content = "";
        try {
            content = Base64.encodeToString(result, Base64.DEFAULT);
        } catch (Exception e) {
        }
        return content;
    }

    /**
     * 实现AES解密
     *
     * @param encrypted 加密数据
     * @return 字符串明文
     */
    public String decrypt(String encrypted)
    {

        // This stays null if decoding, deciphering or the padding check fails, so callers must
        // handle a null return.
        String s = null;
        try {

            byte[] rawKey =MCApplication.getInstance().CryptAESKey.getBytes("utf-8");
            byte[] enc = Base64.decode(encrypted, Base64.DEFAULT);

            byte[] biv= MCApplication.getInstance().CryptAESIV.getBytes("utf-8");

            byte[] result = decrypt(rawKey,biv, enc);
            s = new String(result);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return s;
    }


    /**
     * 实现AES加密
     *
     * @param raw     密钥
     * @param biv     向量
     * @param clear   加密内容
     * @return 返回byte二进制码的加密数据
     * @throws Exception
     */
    private static byte[] encrypt(byte[] raw, byte[] biv,byte[] clear) throws Exception
    {
        SecretKeySpec skeySpec = new SecretKeySpec(raw,"AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
        IvParameterSpec iv= new IvParameterSpec(biv);
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec,iv);
        byte[] encrypted = cipher.doFinal(clear);

        return encrypted;
    }

    /**
     * 解密
     *
     * @param raw       密钥
     * @param biv       向量
     * @param encrypted 加密过的密文
     * @return 解密后的byte数据
     * @throws Exception
     */
    private static byte[] decrypt(byte[] raw, byte[] biv,byte[] encrypted) throws Exception
    {
        SecretKeySpec skeySpec = new SecretKeySpec(raw,"AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
        IvParameterSpec iv= new IvParameterSpec(biv);
        cipher.init(Cipher.DECRYPT_MODE, skeySpec,iv);
        byte[] decrypted = cipher.doFinal(encrypted);
        return decrypted;
    }
}
