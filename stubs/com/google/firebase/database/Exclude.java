// Stand-in for Firebase Realtime Database's @Exclude: the bean mapper (ClassMapper) skips the
// getter or field that carries it, when writing and when reading.
package com.google.firebase.database;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD, ElementType.FIELD})
public @interface Exclude {
}
