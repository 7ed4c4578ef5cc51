package m;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

/**
 * Documentation only: the value is never null.
 */
@Target({ElementType.PARAMETER, ElementType.METHOD, ElementType.FIELD})
public @interface o0_2 {
}
