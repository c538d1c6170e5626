/*
 * Stand-in for RongCloud IM kit's RongContext (the IM SDK is not served): the kit's one context
 * object. Nothing in the app reads anything from it.
 */
package io.rong.imkit;

public class RongContext {
    private static final RongContext INSTANCE = new RongContext();

    public static RongContext getInstance() {
        return INSTANCE;
    }
}
