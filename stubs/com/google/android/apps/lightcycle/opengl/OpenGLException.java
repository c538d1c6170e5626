/* Stand-in for the capture GUI's OpenGLException (lightcycle, not served): a failed GL draw. */
package com.google.android.apps.lightcycle.opengl;

public class OpenGLException extends Exception {
    public OpenGLException(String message) {
        super(message);
    }
}
