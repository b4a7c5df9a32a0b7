package app.report2

import device.info.DataCollector
import solronia.AndroidIdPiece
import solronia.AndroidVersionPiece
import solronia.AppVersionPiece
import solronia.AudioVolumePiece
import solronia.DeviceIdPiece
import solronia.DeviceTypePiece
import solronia.ElectricityDataPiece
import solronia.GyroDataPiece
import solronia.IsTabletPiece
import solronia.LibPiece
import solronia.LibVersionPiece
import solronia.MacPiece
import solronia.ManufacturerPiece
import solronia.ModelPiece
import solronia.NetworkTypePiece
import solronia.OsPiece
import solronia.OsVersionPiece
import solronia.PkgNamePiece
import solronia.ResolutionPiece
import solronia.ScreenBrightnessPiece
import solronia.UserAgentPiece

/**
 * The device pieces marked @AerialPiece, by their piece name: what the piece processor generates
 * for CollectorHub.
 */
object AerialCollectorHolder {

    val map: Map<String, DataCollector> = linkedMapOf(
        "androidid" to AndroidIdPiece(),
        "android_version" to AndroidVersionPiece(),
        "app_version" to AppVersionPiece(),
        "audio_volume" to AudioVolumePiece(),
        "deviceid" to DeviceIdPiece(),
        "devicetype" to DeviceTypePiece(),
        "electricityData" to ElectricityDataPiece(),
        "gyroData" to GyroDataPiece(),
        "istablet" to IsTabletPiece(),
        "lib" to LibPiece(),
        "lib_version" to LibVersionPiece(),
        "mac" to MacPiece(),
        "manufacturer" to ManufacturerPiece(),
        "model" to ModelPiece(),
        "network_type" to NetworkTypePiece(),
        "os" to OsPiece(),
        "osversion" to OsVersionPiece(),
        "pkgname" to PkgNamePiece(),
        "resolution" to ResolutionPiece(),
        "screen_brightness" to ScreenBrightnessPiece(),
        "ua" to UserAgentPiece()
    )
}
