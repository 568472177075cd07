package emp.meichis.ylpmapp.encrypt;

import android.util.Base64;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Arrays;

import javax.crypto.Cipher;

/**
 * RSA密钥交换。Wire form shared with the server: Modulus and Exponent are Base64 of the unsigned
 * big-endian integers (as .NET RSAParameters); the server's ciphertext is Base64 of
 * RSA/ECB/PKCS1Padding over the UTF-8 text. RSAPrivateKey is Base64 PKCS#8 and stays on the phone.
 */
public class RSAProvider {

    public static class RSAKeys {
        public String Modulus;
        public String Exponent;
        public String RSAPrivateKey;
    }

    public static RSAKeys initKey() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        KeyPair pair = generator.generateKeyPair();
        RSAPublicKey publicKey = (RSAPublicKey) pair.getPublic();
        RSAKeys keys = new RSAKeys();
        keys.Modulus = toBase64(publicKey.getModulus());
        keys.Exponent = toBase64(publicKey.getPublicExponent());
        keys.RSAPrivateKey = Base64.encodeToString(pair.getPrivate().getEncoded(), Base64.NO_WRAP);
        return keys;
    }

    private static String toBase64(BigInteger value) {
        byte[] bytes = value.toByteArray();
        if (bytes.length > 1 && bytes[0] == 0)
            bytes = Arrays.copyOfRange(bytes, 1, bytes.length);
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    public static PrivateKey getPrivateKey(String key) throws Exception {
        PKCS8EncodedKeySpec spec = new PKCS8EncodedKeySpec(Base64.decode(key, Base64.DEFAULT));
        return KeyFactory.getInstance("RSA").generatePrivate(spec);
    }

    public static String decryptByPrivateKey(PrivateKey key, String data) throws Exception {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, key);
        return new String(cipher.doFinal(Base64.decode(data, Base64.DEFAULT)), "UTF-8");
    }
}
