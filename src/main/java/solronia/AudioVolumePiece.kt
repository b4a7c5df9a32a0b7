/*
 * Reports the audio volume from DeviceInfoUtil as a string; when that call yields null, the safe
 * call makes the collected value null too.
 */
package solronia

import android.content.Context
import com.landaren.aerial.processor.annotation.AerialPiece
import device.DeviceInfoUtil
import device.info.DataCollector

@AerialPiece(pieceName = "audio_volume")
class AudioVolumePiece : DataCollector {
    override fun getName(): String = "audio_volume"
    override fun readValue(context: Context): String? {
        return DeviceInfoUtil.getAudioVolume(context)?.toString()
    }
}
