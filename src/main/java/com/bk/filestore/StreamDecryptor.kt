/*
 * Wraps an input stream in AES decryption when BuildConfig.encrypt is set and returns it unchanged
 * otherwise. The key comes from deriveKey, which combines two base64 strings from NiClass with the
 * caller's seed through TextUtils2 helpers. Data only decrypts correctly with the same seed used
 * to encrypt it.
 */
package com.bk.filestore

import android.util.Base64
import app.security.SecurityChecks
import java.io.InputStream
import java.util.Locale
import javax.crypto.Cipher
import javax.crypto.CipherInputStream
import javax.crypto.spec.SecretKeySpec

object StreamDecryptor {
    /**
     * This getter, like saltBytes, calls native code on every access; nothing is cached.
     */
    private val keyBytes: ByteArray
        get() = NiClass.INSTANCE.stringFromN().toByteArray()

    private val saltBytes: ByteArray
        get() = NiClass.INSTANCE.stringFromI(7).toByteArray()

    fun decodeBase64(raw: ByteArray): ByteArray {
        return Base64.decode(raw, Base64.DEFAULT)
    }

    fun decryptStream(inputStream: InputStream, seed: String): InputStream {
        if (!BuildConfig.encrypt) {
            return inputStream
        }
        // Runs only in builds with encryption on, and before any key material is derived.
        SecurityChecks.runSecurityChecks()
        val key = deriveKey(seed)
        val secretKeySpec =
            SecretKeySpec(key, "aes".uppercase(Locale.US))
        val cipher =
            Cipher.getInstance("aes".uppercase(Locale.US))
        cipher.init(Cipher.DECRYPT_MODE, secretKeySpec)
        // Decryption happens lazily as the caller reads. Closing the returned stream also closes
        // inputStream.
        return CipherInputStream(inputStream, cipher)
    }

    fun deriveKey(seed: String): ByteArray {
        // The key is built from two base64 strings supplied by native code, combined with the seed
        val decodedKey = decodeBase64(keyBytes)
        val key = TextUtils2.INSTANCE.charsFromCodes(String(decodedKey))
        val decodedSalt = decodeBase64(saltBytes)
        val salt = TextUtils2.INSTANCE.charsFromCodes(String(decodedSalt))
        val builder = StringBuilder(seed)
        val interleaved = TextUtils2.INSTANCE.interleave(key, salt)
        val replaced = TextUtils2.INSTANCE.replaceSome(interleaved, builder)
        // Trims surrounding whitespace before converting to bytes. AES init throws
        // InvalidKeyException unless the result is 16, 24 or 32 bytes long.
        return replaced.toString().trim().toByteArray()
    }
}
