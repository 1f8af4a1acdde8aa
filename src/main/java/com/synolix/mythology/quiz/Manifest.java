/*
 * Exposes one custom permission name as a string constant, prefixed with the application ID.
 */
package com.synolix.mythology.quiz;

public final class Manifest {

    public static final class permission {

        public static final String C2D_MESSAGE = "com.english.grammar.test.level2.permission.C2D_MESSAGE";
    }

}
