/*
 * Marker annotation without elements, allowed only on methods, tagged MethodQualifier and retained
 * at runtime for reflective lookup.
 */
package qualifiers;

import qual.MethodQualifier;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@MethodQualifier
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface MethodHint {
}
