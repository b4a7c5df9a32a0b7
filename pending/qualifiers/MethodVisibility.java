/*
 * Element-free annotation for methods only, carrying MethodQualifier and runtime retention so it
 * stays visible to reflection.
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
public @interface MethodVisibility {
}
