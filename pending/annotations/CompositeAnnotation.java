/*
 * Declares a runtime-retained, member-less type-use qualifier that names both NameAliases and
 * ClassAliases in its Supertypes annotation, so it joins the two string-carrying qualifiers.
 */
package annotations;

import qualifiers.DefaultLocations;
import qualifiers.MarkerQualifier;
import qualifiers.Supertypes;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.checkerframework.framework.qual.TypeUseLocation;

@Supertypes({NameAliases.class, ClassAliases.class})
@DefaultLocations({
  // These default locations are the explicitly written lower and upper bounds.
  TypeUseLocation.EXPLICIT_LOWER_BOUND,
  TypeUseLocation.EXPLICIT_UPPER_BOUND,
})
@MarkerQualifier
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE_USE, ElementType.TYPE_PARAMETER})
public @interface CompositeAnnotation {}
