/*
 * Marker annotation with the same class-file-only retention, seen by bytecode tools but not by
 * runtime reflection.
 */
package annotation.retention;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import kotlin.annotation.AnnotationRetention;

import meta.KotlinRetention;

@KotlinRetention(AnnotationRetention.BINARY)
@Retention(RetentionPolicy.CLASS)
public @interface BinaryRetentionMarker {
}
