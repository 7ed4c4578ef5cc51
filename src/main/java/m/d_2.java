package m;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

/**
 * Documentation only: the method may be called from any thread.
 */
@Target({ElementType.PARAMETER, ElementType.METHOD, ElementType.FIELD})
public @interface d_2 {
}
