/*
 * Declares a runtime-retained, member-less type-use qualifier with an empty Supertypes list and
 * the TopQualifier marker. ClassAliases and NameAliases both name it in their own Supertypes
 * annotations.
 */
package annotations;

import qualifiers.DefaultLocations;
import qualifiers.MarkerQualifier;
import qualifiers.Supertypes;
import qualifiers.TopQualifier;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.checkerframework.framework.qual.TypeUseLocation;

@Supertypes({})
@DefaultLocations({
  // Defaults apply only to explicitly written lower and upper bounds.
  TypeUseLocation.EXPLICIT_LOWER_BOUND,
  TypeUseLocation.EXPLICIT_UPPER_BOUND,
})
@TopQualifier
@MarkerQualifier
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE_USE, ElementType.TYPE_PARAMETER})
public @interface RootAnnotation {}
