/* Stand-in for the native ARCompose composer's error listener type (no member is called). */
package com.player.ARCompose;

public interface ComposeErrorListener {
}
