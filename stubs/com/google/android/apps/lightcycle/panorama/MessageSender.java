/* Stand-in for the capture GUI's MessageSender base class (lightcycle, not served): no member is called. */
package com.google.android.apps.lightcycle.panorama;

public class MessageSender {
}
