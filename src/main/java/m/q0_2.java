package m;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

/**
 * Documentation only: the value may be null.
 */
@Target({ElementType.PARAMETER, ElementType.METHOD, ElementType.FIELD})
public @interface q0_2 {
}
