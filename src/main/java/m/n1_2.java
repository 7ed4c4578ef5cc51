package m;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

/**
 * Documentation only: the method does its work on the caller's thread, so call it from a worker thread.
 */
@Target({ElementType.PARAMETER, ElementType.METHOD, ElementType.FIELD})
public @interface n1_2 {
}
