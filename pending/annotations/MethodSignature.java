/*
 * Declares a runtime-retained type-use qualifier that carries arrays of class names, method names
 * and int parameters, and names RootAnnotationAlt in its Supertypes annotation.
 */
package annotations;

import qualifiers.Supertypes;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Supertypes(RootAnnotationAlt.class)
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE_USE, ElementType.TYPE_PARAMETER})
public @interface MethodSignature {

  String[] className();

  String[] methodName();

  int[] params();
}
