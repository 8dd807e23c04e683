/*
 * Stand-in for EasyPermissions' AfterPermissionGranted: the served EasyPermissions 3.0.0 takes an
 * AndroidX Fragment, not the app's android.support.v4 Fragment. Only what the app uses.
 */
package pub.devrel.easypermissions;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks the method to run again once every permission asked for with this request code is granted.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface AfterPermissionGranted {
    int value();
}
