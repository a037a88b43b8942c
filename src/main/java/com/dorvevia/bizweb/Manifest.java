/*
 * Holds the app's C2D_MESSAGE permission name as a string constant.
 */
package com.dorvevia.bizweb;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.dorvevia.bizweb.permission.C2D_MESSAGE";
    }
}
