/*
 * Marks methods with a permission string, kept at run time so reflection can read it; the string
 * is empty by default.
 */
package liveon.thebrownarrow.permissionhelper;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.METHOD })
public @interface AskPermission {
    String permission() default "";
}
