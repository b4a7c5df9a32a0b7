/*
 * Marker annotation stored in class files but not readable by reflection at run time.
 */
package annotation.retention;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import kotlin.annotation.AnnotationRetention;

import meta.KotlinRetention;

@KotlinRetention(AnnotationRetention.BINARY)
@Retention(RetentionPolicy.CLASS)
public @interface BinaryRetention {
}
