/*
 * Exposes one constant permission name string, grouped under a nested permission class.
 */
package com.almevia.p21.garmevik;

public final class Manifest {
    public static final class permission {
        public static final String garmevik = "getui.permission.GetuiService.com.almevia.p21.garmevik";
    }
}
