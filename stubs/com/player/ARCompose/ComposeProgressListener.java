/* Stand-in for the native ARCompose composer's progress listener type (no member is called). */
package com.player.ARCompose;

public interface ComposeProgressListener {
}
