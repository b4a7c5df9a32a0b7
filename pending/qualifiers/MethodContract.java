/*
 * Method-only marker annotation with no elements, tagged MethodQualifier and kept at runtime so
 * reflection can detect it.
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
public @interface MethodContract {
}
