/*
 * Element-free type-use qualifier declared a subtype of BaseQualifier and marked DefaultFor
 * lower-bound locations, usable on type uses and type parameters and retained at runtime.
 */
package qualifiers;

import qual.SubtypeOf;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.checkerframework.framework.qual.TypeUseLocation;

@SubtypeOf(BaseQualifier.class)
@qual.DefaultFor({TypeUseLocation.LOWER_BOUND})
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE_USE, ElementType.TYPE_PARAMETER})
public @interface TypeQualifier {
}
