// Stand-in for Firebase Realtime Database's @IgnoreExtraProperties (not served). The stand-in always
// skips stored keys that match no property of the class, so this only marks the class.
package com.google.firebase.database;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface IgnoreExtraProperties {
}
