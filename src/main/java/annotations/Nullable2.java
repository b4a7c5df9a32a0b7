package annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** Marks a parameter, field or result that may be null. */
@Documented
@Retention(RetentionPolicy.CLASS)
public @interface Nullable2 {
}
