package com.brabeza.spv;

/**
 * Build switches read across the program; also the type of the application
 * context that settings hand to their listeners.
 */
public class BuildFlags {
    /** 0 in this build: the alternate branches it guards are not taken. */
    public static int flag = 0;
}
