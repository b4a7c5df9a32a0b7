/*
 * Plays a sound from the app's assets through one MediaPlayer kept for the whole process. Each
 * playSound call resets and reuses it, and releaseMediaPlayer frees it so that the next call
 * builds a new one.
 */
package com.torvinor.support.basewebview.common.utils

import android.content.Context
import android.content.res.AssetFileDescriptor
import android.media.MediaPlayer

object MediaPlayerUtils {

    private var mediaPlayer: MediaPlayer? = null

    /**
     * volume is a percentage, so 50 becomes 0.5f on both channels.
     */
    fun playSound(context: Context, audioName: String, volume: Int) {
        if (mediaPlayer == null) {
            mediaPlayer = MediaPlayer()
        } else {
            mediaPlayer?.reset()
        }

        try {
            val assetFileDescriptor: AssetFileDescriptor = context.assets.openFd(audioName)
            mediaPlayer?.apply {
                try {
                    setDataSource(
                        assetFileDescriptor.fileDescriptor,
                        assetFileDescriptor.startOffset,
                        assetFileDescriptor.length
                    )
                } finally {
                    // The descriptor is closed once setDataSource has taken it, whether or not
                    // that call threw.
                    assetFileDescriptor.close()
                }
                prepare()

                if (isPlaying) {
                    stop()
                }

                // volume is given in percent
                val audioVolume = volume.toFloat() / 100
                setVolume(audioVolume, audioVolume)
                start()
            }
        } catch (e: Exception) {
            // Any failure drops the player, so the next call starts from a fresh instance.
            releaseMediaPlayer()
            e.printStackTrace()
        }

    }

    fun releaseMediaPlayer() {
        mediaPlayer?.release()
        mediaPlayer = null
    }

}
