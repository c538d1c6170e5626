/* Stand-in for the capture GUI's GL shader program (lightcycle, not served): used as a type only. */
package com.google.android.apps.lightcycle.opengl;

public class Shader {
}
