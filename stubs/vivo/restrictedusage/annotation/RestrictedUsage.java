// Stand-in for the phone maker's framework annotation marking code that may only run in some sales
// regions (a bit mask); it only marks the code.
package vivo.restrictedusage.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface RestrictedUsage {
    int supportRegions();
}
