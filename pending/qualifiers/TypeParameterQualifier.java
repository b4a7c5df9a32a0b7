/*
 * Element-free annotation for type uses and type parameters, declared through QualifierOf as
 * belonging with TypeUseMarker, and retained at runtime.
 */
package qualifiers;

import qual.QualifierOf;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@QualifierOf(TypeUseMarker.class)
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE_USE, ElementType.TYPE_PARAMETER})
public @interface TypeParameterQualifier {
}
