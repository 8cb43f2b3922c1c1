package androidx.core

import java.security.MessageDigest
import java.security.SecureRandom
import java.util.Base64
import javax.crypto.Cipher
import javax.crypto.Mac
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * The protocol's encodings: Hmac.sign signs a request (HMAC-SHA256, lower-case hex); encrypt and
 * decrypt the cloud save (AES/CBC/PKCS5 with a key of SHA-256(key), a random IV in front,
 * Base64 text).
 */
object Crypto {
    object Hmac {
        fun sign(raw: String, key: String): String {
            val mac = Mac.getInstance("HmacSHA256").apply { init(SecretKeySpec(key.toByteArray(), "HmacSHA256")) }
            return mac.doFinal(raw.toByteArray()).joinToString("") { "%02x".format(it) }
        }
    }

    private fun cipher(mode: Int, key: String, iv: ByteArray): Cipher =
        Cipher.getInstance("AES/CBC/PKCS5Padding").apply {
            init(mode, SecretKeySpec(MessageDigest.getInstance("SHA-256").digest(key.toByteArray()), "AES"), IvParameterSpec(iv))
        }

    fun encrypt(text: String, key: String): String {
        val iv = ByteArray(16).also { SecureRandom().nextBytes(it) }
        return Base64.getEncoder().encodeToString(iv + cipher(Cipher.ENCRYPT_MODE, key, iv).doFinal(text.toByteArray()))
    }

    fun decrypt(data: String, key: String): String {
        val bytes = Base64.getDecoder().decode(data)
        return String(cipher(Cipher.DECRYPT_MODE, key, bytes.copyOf(16)).doFinal(bytes, 16, bytes.size - 16))
    }
}
