/*
 * Reads a version from the stream, then parses the remaining bytes only if that version is
 * compatible, returning null otherwise.
 */
package metadata

import java.io.InputStream
import kotlin.reflect.jvm.internal.impl.metadata.ProtoBuf
import kotlin.reflect.jvm.internal.impl.protobuf.d_2

/**
 * use closes the stream even if reading throws.
 */
internal fun InputStream.readPackageFragment(): Pair<ProtoBuf.g_2?, MetadataVersion> = use { stream ->
    val version = MetadataVersion.readFrom(stream)
    val packageFragment = if (version.isCompatible())
        ProtoBuf.g_2.S(stream, d_2.d().also { MetadataAnnotations.registerAllExtensions(it) }) else null
    packageFragment to version
}
