/*
 * Stand-in for pub.devrel.easypermissions.AfterPermissionGranted, which no registry serves for the
 * support library: marks the method that goes on once the permission request with this code is
 * granted (a runtime annotation, as the app declares it).
 */
package pub.devrel.easypermissions;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Nothing in these stubs calls the marked method; the library's onRequestPermissionsResult runs it
 * after a grant.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface AfterPermissionGranted {
    int value();
}
