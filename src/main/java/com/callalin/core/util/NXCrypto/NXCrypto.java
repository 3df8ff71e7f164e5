/*
 * Wraps the standard Java crypto APIs for the SDK: RSA public-key encryption from hex key parts,
 * AES with keys cut or zero-padded to 16 or 32 bytes, HmacSHA256, and SHA-512 hex digests. The
 * instance methods encrypt and decrypt pick a key from NXToyCryptoType and hand the data to the
 * AES-128 helpers. The NPSN key is itself made by AES-128-encrypting digits taken from a numeric
 * seed. Every "ToHex" variant sends its byte result through NXByteUtil.bytesToHexString. Static
 * helpers rethrow crypto failures, while the instance methods log them and return null.
 */
package com.callalin.core.util.NXCrypto;

import androidx.annotation.NonNull;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXByteUtil;
import com.callalin.core.util.NXCrypto.interfaces.NXToyDecrypt;
import com.callalin.core.util.NXCrypto.interfaces.NXToyEncrypt;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.RSAPublicKeySpec;
import java.util.Locale;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.Mac;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import lombok.SneakyThrows;

public class NXCrypto {

    private static final String ALGORITHM_RSA = "RSA";
    private static final String CIPHER_TRANSFORMATION_RSA = "RSA/ECB/PKCS1Padding";

    /**
     * Both radices are 16, so the exponent and modulus must be hex text, e.g. "10001" parses to
     * 65537.
     */
    private static final int RSA_EXPONENT_RADIX = 16;
    private static final int RSA_MODULUS_RADIX = 16;

    private static final String ALGORITHM_AES = "AES";
    private static final String ALGORITHM_HMAC_SHA_256 = "HmacSHA256";

    private static final String CIPHER_TRANSFORMATION_AES = "AES/ECB/PKCS5Padding";
    private static final int AES_KEY_SIZE_16 = 16;
    private static final int AES_KEY_SIZE_32 = 32;
    /**
     * COMMON_AES_KEY is parsed as hex by HexStringToBytes in the COMMON branches, while
     * NXCOM_SIGNUP_AES_KEY goes through the String overload and is used as its UTF-8 bytes.
     */
    private static final String COMMON_AES_KEY = "COMMON_AES_KEY_PLACEHOLDER";
    private static final String NXCOM_SIGNUP_AES_KEY = "NXCOM_SIGNUP_AES_KEY_PLACEHOLDER";
    private static final String CHARSET_UTF_8 = "UTF-8";
    /**
     * These equal Cipher.ENCRYPT_MODE (1) and Cipher.DECRYPT_MODE (2), so the AES helpers pass
     * mode straight to cipher.init.
     */
    public static final int CIPHER_ENCRYPT_MODE = 1;
    public static final int CIPHER_DECRYPT_MODE = 2;
    private static final String CIPHER_TRANSFORMATION_AES_CBC = "AES/CBC/PKCS5Padding";


    /**
     * RSA암호화
     *
     * @param publicKeyExponent 16진수 문자열로 된 RSA 공개키 exponent
     * @param publicKeyModules  16진수 문자열로 된 RSA 공개키 modulus
     * @param baseStr           key들을 사용해서 암호화할 문자열
     * @return 암호화 된 byte[]
     * @throws NoSuchAlgorithmException
     * @throws InvalidKeySpecException
     * @throws NoSuchPaddingException
     * @throws InvalidKeyException
     * @throws IllegalBlockSizeException
     * @throws BadPaddingException
     * @throws Exception
     */
    @SneakyThrows
    private static byte[] encryptWithRSA(String publicKeyExponent, String publicKeyModules, String baseStr){
        byte[] cipherText = null;
        // Null input throws here, unlike the AES helpers, which return null for bad input.
        if(publicKeyExponent == null || publicKeyModules == null || baseStr == null){
            throw new IllegalArgumentException();
        }

        try {
            // A non-hex character makes BigInteger throw NumberFormatException, which the final
            // catch rethrows.
            BigInteger modulusForm = new BigInteger(publicKeyModules, RSA_MODULUS_RADIX);
            BigInteger exponentForm = new BigInteger(publicKeyExponent, RSA_EXPONENT_RADIX);

            KeyFactory factory = KeyFactory.getInstance(ALGORITHM_RSA);
            RSAPublicKeySpec publicKeySpec = new RSAPublicKeySpec(modulusForm, exponentForm);
            RSAPublicKey publicKey = (RSAPublicKey)factory.generatePublic(publicKeySpec);

            Cipher cipher = Cipher.getInstance(CIPHER_TRANSFORMATION_RSA);
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            // getBytes() uses the platform default charset. PKCS1 padding limits the input to the
            // modulus length minus 11 bytes, and longer input fails with
            // IllegalBlockSizeException.
            cipherText = cipher.doFinal(baseStr.getBytes());

        } catch (NoSuchAlgorithmException e) {
            throw e;
        } catch (InvalidKeySpecException e) {
            throw e;
        } catch (NoSuchPaddingException e) {
            throw e;
        } catch (InvalidKeyException e) {
            throw e;
        } catch (IllegalBlockSizeException e) {
            throw e;
        } catch (BadPaddingException e) {
            throw e;
        } catch (Exception e) {
            throw e;
        }

        return cipherText;
    }

    public static String encryptWithRSAToHexString(String publicKeyExponent, String publicKeyModules, String baseStr){

        // Any exception from encryptWithRSA propagates to the caller, so this never returns a hex
        // string for a failed encryption.
        return NXByteUtil.bytesToHexString(NXCrypto.encryptWithRSA(publicKeyExponent, publicKeyModules, baseStr));
    }

    private static byte[] cipherWithAES128(String aesKey, byte[] plainOrCipherData, int mode) throws UnsupportedEncodingException{
        // The key is encoded as UTF-8 before truncation, so a multi-byte character counts by its
        // encoded length toward the 16-byte limit.
        return cipherWithAES128(aesKey.getBytes(CHARSET_UTF_8), plainOrCipherData, mode);
    }

    @SneakyThrows
    private static byte[] cipherWithAES128(byte[] aesKey, byte[] plainOrCipherData, int mode){
        byte[] resultData = null;

        // Invalid arguments, including any mode other than 1 or 2, return null instead of
        // throwing.
        if (aesKey == null || plainOrCipherData == null || !(mode == CIPHER_ENCRYPT_MODE || mode == CIPHER_DECRYPT_MODE)) {
            return null;
        }

        try {
            // The new array starts zero-filled, so a 10-byte key gets 6 trailing zero bytes and a
            // 22-byte key keeps only its first 16 bytes.
            byte[] aesKeyData = new byte[AES_KEY_SIZE_16];
            System.arraycopy(aesKey, 0, aesKeyData, 0, Math.min(aesKey.length, AES_KEY_SIZE_16));

            SecretKeySpec secretKeySpec = new SecretKeySpec(aesKeyData, ALGORITHM_AES);

            Cipher cipher = Cipher.getInstance(CIPHER_TRANSFORMATION_AES);
            cipher.init(mode, secretKeySpec);

            // With PKCS5 padding the ciphertext is rounded up to the next 16-byte multiple, so a
            // 15-byte input gives 16 bytes and a 16-byte input gives 32.
            resultData = cipher.doFinal(plainOrCipherData);
        } catch (NoSuchAlgorithmException e){
            throw e;
        } catch (NoSuchPaddingException e) {
            throw e;
        } catch (InvalidKeyException e) {
            throw e;
        } catch (IllegalBlockSizeException e) {
            throw e;
        } catch (BadPaddingException e) {
            throw e;
        }

        return resultData;
    }

    /**
     * iv는 transformation이 AES/CBC/PKCS5Padding일 때만 사용된다.
     */
    @SneakyThrows
    private static byte[] cipherWithAES256(byte[] plainOrCipherData, byte[] aesKey, byte[] iv, int mode, @NonNull String transformation){
        byte[] resultData = null;

        if (aesKey == null || plainOrCipherData == null || !(mode == CIPHER_ENCRYPT_MODE || mode == CIPHER_DECRYPT_MODE)) {
            return null;
        }

        try {
            byte[] aesKeyData = new byte[AES_KEY_SIZE_32];
            // Same normalisation as the 128-bit helper, but to 32 bytes: shorter keys are
            // zero-padded and longer ones are cut.
            System.arraycopy(aesKey, 0, aesKeyData, 0, Math.min(aesKey.length, AES_KEY_SIZE_32));

            SecretKeySpec secretKeySpec = new SecretKeySpec(aesKeyData, ALGORITHM_AES);

            Cipher cipher = Cipher.getInstance(transformation);
            // The IV is applied only when it is non-null and the transformation string is exactly
            // the CBC constant. In every other case the IV is ignored and init gets no parameters.
            if (iv != null && CIPHER_TRANSFORMATION_AES_CBC.equals(transformation)) {
                cipher.init(mode, secretKeySpec, new IvParameterSpec(iv));
            } else {
                cipher.init(mode, secretKeySpec);
            }

            resultData = cipher.doFinal(plainOrCipherData);
        } catch (NoSuchAlgorithmException e){
            throw e;
        } catch (NoSuchPaddingException e) {
            throw e;
        } catch (InvalidKeyException e) {
            throw e;
        } catch (IllegalBlockSizeException e) {
            throw e;
        } catch (BadPaddingException e) {
            throw e;
        }

        return resultData;
    }

    /**
     * Public AES-256 entry points differ only in the fixed mode and forward the caller's
     * transformation and IV unchanged.
     */
    public static byte[] encryptWithAES256(byte[] plainData, byte[] aesKey, byte[] iv, @NonNull String transformation) {
        return cipherWithAES256(plainData, aesKey, iv, CIPHER_ENCRYPT_MODE, transformation);
    }

    public static byte[] decryptWithAES256(byte[] cipherData, byte[] aesKey, byte[] iv, @NonNull String transformation) {
        return cipherWithAES256(cipherData, aesKey, iv, CIPHER_DECRYPT_MODE, transformation);
    }

    /**
     * The String-key overloads declare UnsupportedEncodingException from the UTF-8 conversion,
     * while the byte-key overloads use the key bytes as given.
     */
    public static byte[] encryptWithAES128(String aesKey, byte[] plainData) throws UnsupportedEncodingException{
        return cipherWithAES128(aesKey, plainData, CIPHER_ENCRYPT_MODE);
    }

    public static String encryptWithAES128ToHex(String aesKey, byte[] plainData) throws UnsupportedEncodingException{
        return NXByteUtil.bytesToHexString(cipherWithAES128(aesKey, plainData, CIPHER_ENCRYPT_MODE));
    }

    public static byte[] encryptWithAES128(byte[] aesKey, byte[] plainData) {
        return cipherWithAES128(aesKey, plainData, CIPHER_ENCRYPT_MODE);
    }

    public static String encryptWithAES128ToHex(byte[] aesKey, byte[] plainData) {
        return NXByteUtil.bytesToHexString(cipherWithAES128(aesKey, plainData, CIPHER_ENCRYPT_MODE));
    }

    public static byte[] decryptWithAES128(String aesKey, byte[] cipherData) throws UnsupportedEncodingException{
        return cipherWithAES128(aesKey, cipherData, CIPHER_DECRYPT_MODE);
    }

    /**
     * The hex variants encode whatever the cipher returns, so this gives the decrypted plaintext
     * as hex.
     */
    public static String decryptWithAES128ToHex(String aesKey, byte[] cipherData) throws UnsupportedEncodingException{
        return NXByteUtil.bytesToHexString(cipherWithAES128(aesKey, cipherData, CIPHER_DECRYPT_MODE));
    }

    public static byte[] decryptWithAES128(byte[] aesKey, byte[] cipherData) {
        return cipherWithAES128(aesKey, cipherData, CIPHER_DECRYPT_MODE);
    }

    public static String decryptWithAES128ToHex(byte[] aesKey, byte[] cipherData) {
        return NXByteUtil.bytesToHexString(cipherWithAES128(aesKey, cipherData, CIPHER_DECRYPT_MODE));
    }

    public static byte[] encodeHmacSha256(String plainKey, String plainStr) throws UnsupportedEncodingException{
        // The text is encoded as UTF-8 before hashing, matching how the key is encoded in the byte
        // overload.
        return encodeHmacSha256(plainKey, plainStr.getBytes(CHARSET_UTF_8));
    }

    @SneakyThrows
    public static byte[] encodeHmacSha256(String plainKey, byte[] plainData) {
        byte[] resultByte = null;

        if(plainKey == null || plainData == null){
            throw new IllegalArgumentException();
        }

        try {
            // The key string becomes its UTF-8 bytes. SecretKeySpec rejects an empty key with
            // IllegalArgumentException, so an empty plainKey fails here.
            SecretKeySpec signingKey = new SecretKeySpec(plainKey.getBytes(CHARSET_UTF_8), ALGORITHM_HMAC_SHA_256);

            Mac mac = Mac.getInstance(ALGORITHM_HMAC_SHA_256);
            mac.init(signingKey);
            // HmacSHA256 always yields 32 bytes.
            resultByte = mac.doFinal(plainData);
        } catch (NoSuchAlgorithmException e) {
            throw e;
        } catch (UnsupportedEncodingException e) {
            throw e;
        } catch (InvalidKeyException e) {
            throw e;
        } catch (Exception e) {
            throw e;
        }

        return resultByte;
    }

    /**
     * HmacSHA256 해시
     *
     * @param key          hmacsha256 해시함수 적용시 사용할 key
     * @param baseStr      key를 사용해서 해시할 문자열
     * @return 16진수 문자열로 변환된 해시값
     * @throws UnsupportedEncodingException
     * @throws NoSuchAlgorithmException
     * @throws InvalidKeyException
     */
    public static String encodeHmacSha256ToHexString(String key, String baseStr) throws UnsupportedEncodingException{
        // A 32-byte MAC gives a 64-character hex string.
        return NXByteUtil.bytesToHexString(NXCrypto.encodeHmacSha256(key, baseStr));
    }

    public static String encodeHmacSha256ToHexString(String key, byte[] baseData){
        return NXByteUtil.bytesToHexString(NXCrypto.encodeHmacSha256(key, baseData));
    }

    /**
     * Builds a single-use NXToyDecrypt for the requested type. The NPSN key is derived from the
     * seed before any decryption, and the COMMON key is re-parsed from hex on every call.
     */
    public byte[] decrypt(byte[]data, NXToyCryptoType type, long seed){
        NXToyDecrypt decryptTypeList;

        switch (type) {
            case NONE: {
                decryptTypeList = new NXToyDecrypt() {
                    @Override
                    public byte[] decrypt(byte[] cipherData) {
                        return cipherData;
                    }
                };
            } break;

            case NPSN: {
                final byte[] key = makeNPSNAES128Key(seed);
                decryptTypeList = new NXToyDecrypt() {
                    @Override
                    public byte[] decrypt(byte[] cipherData) {
                        return NXCrypto.decryptWithAES128(key, cipherData);
                    }
                };
            } break;

            case COMMON: {
                decryptTypeList = new NXToyDecrypt() {
                    @Override
                    public byte[] decrypt(byte[] cipherData) {
                        byte[] key = NXByteUtil.HexStringToBytes(COMMON_AES_KEY);
                        return NXCrypto.decryptWithAES128(key, cipherData);
                    }
                };
            } break;

            case NXCOMSIGNUP: {
                decryptTypeList = new NXToyDecrypt() {
                    @Override
                    public byte[] decrypt(byte[] cipherData) throws UnsupportedEncodingException {
                        return NXCrypto.decryptWithAES128(NXCOM_SIGNUP_AES_KEY, cipherData);
                    }
                };
            } break;

            // An unhandled type leaves the decryptor null, so the call below throws
            // NullPointerException, which the catch logs before returning null.
            default: decryptTypeList = null;
        }

        // Every failure, including a bad key, wrong padding or null data, comes back to the caller
        // as null, the same value the AES helpers return for invalid input.
        try {
            return decryptTypeList.decrypt(data);
        } catch (Exception e) {
            ToyLog.e("Catch exception. message is : " + e.getMessage());
            return null;
        }
    }

    /**
     * Mirrors decrypt with the same NONE, NPSN and COMMON keys, but has no NXCOMSIGNUP branch.
     */
    public byte[] encrypt(byte[]data, NXToyCryptoType type, long seed){
        NXToyEncrypt encryptTypeList;

        switch (type) {
            case NONE: {
                encryptTypeList = new NXToyEncrypt() {
                    @Override
                    public byte[] encrypt(byte[] plainData) {
                        return plainData;
                    }
                };
            } break;

            case NPSN: {
                final byte[] key = makeNPSNAES128Key(seed);
                encryptTypeList = new NXToyEncrypt() {
                    @Override
                    public byte[] encrypt(byte[] plainData) {
                        return NXCrypto.encryptWithAES128(key, plainData);
                    }
                };
            } break;

            case COMMON: {
                encryptTypeList = new NXToyEncrypt() {
                    @Override
                    public byte[] encrypt(byte[] plainData) {
                        byte[] key = NXByteUtil.HexStringToBytes(COMMON_AES_KEY);
                        return NXCrypto.encryptWithAES128(key, plainData);
                    }
                };
            } break;

            // NXCOMSIGNUP and any other unlisted type end up here.
            default: encryptTypeList = null;
        }

        try {
            // The unsupported type is turned into a descriptive exception, which the catch below
            // logs before returning null.
            if(encryptTypeList == null){
                throw new UnsupportedOperationException("encrypt instance is null, please check encryptType");
            }

            return encryptTypeList.encrypt(data);
        } catch (Exception e) {
            ToyLog.e("Catch exception. message is : " + e.getMessage());
            return null;
        }
    }

    private byte[] makeNPSNAES128Key(long seed) {
        // The seed is zero-padded to 19 decimal digits, and substring(4) keeps the last 15
        // characters. For seed 123 this gives "000000000000123".
        String keyString16 = String.format(Locale.ENGLISH, "%019d", seed).substring(4);
        // substring(3) keeps the last 16 characters. For seed 123 this gives "0000000000000123",
        // exactly 16 bytes, so it is used as the AES-128 key without padding or truncation.
        String keyString22 = String.format(Locale.ENGLISH,"%019d", seed).substring(3);
        try {
            // Encrypting the 15-byte string pads it to one block, so the derived key is 16 bytes.
            // If this fails, null is returned, and the AES helpers then return null for the NPSN
            // data.
            return encryptWithAES128(keyString22, keyString16.getBytes());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String sha512(byte[] data) {
        String sha = "";
        try {
            MessageDigest sh = MessageDigest.getInstance("SHA-512");
            byte[] shaA = sh.digest(data);

            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < shaA.length; i++) {
                // OR-ing with 0x100 forces three hex digits, and substring(1, 3) keeps the last
                // two, which keeps leading zeros. For example, 0x0A gives "10a", which becomes
                // "0a". The full digest is 128 characters.
                sb.append(Integer.toHexString((0xFF & shaA[i]) | 0x100).substring(1, 3));
            }
            sha = sb.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            ToyLog.e("Can't find SHA-512 algorithm.");
            // A missing SHA-512 provider gives an empty string instead of an exception.
            return "";
        }

        return sha;
    }
}
