/*
 * Saves the fingerprint and the seed in a private SharedPreferences file under the keys "fp" and
 * "seed", and makes random values for both. Fingerprints are random decimal strings of fixed
 * length whose first digit is never zero, and a seed is a JSON string holding a random UUID and
 * the current epoch milliseconds. Writes use apply, so new values are seen in memory at once while
 * the disk write happens later.
 */
package com.landaren.platform.sdk.branomex

import android.content.Context
import android.content.SharedPreferences
import java.util.Random
import java.util.UUID
import org.json.JSONObject

 object FingerprintStore {
    fun clearPreferences(context: Context) {
        // This removes the seed as well, so the next getSeed builds a fresh one.
        getPreferences(context).edit()?.clear()?.apply()
    }

    fun loadFingerprint(context: Context): String? {
        return getPreferences(context).getString("fp", null)
    }

    fun loadSeed(context: Context): String? {
        return getPreferences(context).getString("seed", null)
    }

    fun generateFingerprint(): String {
        return generateRandomDigits(10)
    }

    fun generateFallbackFingerprint(): String {
        return generateRandomDigits(11)
    }

    fun buildSeed(): String {
        val seedObject = JSONObject()
        seedObject.put("seedId", UUID.randomUUID().toString())
        seedObject.put("seedTime", System.currentTimeMillis().toString())
        return seedObject.toString()
    }

    private fun getPreferences(context: Context): SharedPreferences {
        return context.getSharedPreferences("combo_device_fingerprint", Context.MODE_PRIVATE)
    }

    private fun generateRandomDigits(length: Int): String {
        return when {
            // A length under 2 throws before any digits are made.
            length < 2 -> throw RuntimeException("length cannot less than 2")
            else -> {
                val generator = Random()
                // nextInt(9) + 1 is between 1 and 9, so the result has no leading zero and keeps
                // its full length.
                val stringBuilder = StringBuilder((generator.nextInt(9) + 1).toString())
                // The range 0..length-2 runs length-1 times, so for length 10 the result is 1
                // leading digit plus 9 more, 10 digits in all.
                for (index in 0..(length - 2)) {
                    val e = generator.nextInt(10)
                    stringBuilder.append(e)
                }
                stringBuilder.toString()
            }
        }
    }

    fun saveFingerprint(context: Context, fingerprint: String) {
        getPreferences(context).edit().putString("fp", fingerprint).apply()
    }

    fun saveSeed(context: Context, id: String) {
        getPreferences(context).edit().putString("seed", id).apply()
    }
}
