/*
 * Declares a runtime-retained type-use qualifier that carries a list of strings and names
 * RootAnnotation in its Supertypes annotation.
 */
package annotations;

import qualifiers.Supertypes;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Supertypes(RootAnnotation.class)
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE_USE, ElementType.TYPE_PARAMETER})
public @interface ClassAliases {
  String[] value();
}
