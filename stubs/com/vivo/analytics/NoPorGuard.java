// Stand-in for the phone maker's analytics SDK part; no event is kept or uploaded here. Marks a class
// the SDK keeps from obfuscation.
package com.vivo.analytics;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
public @interface NoPorGuard {
}
