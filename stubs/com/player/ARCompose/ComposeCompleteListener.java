/* Stand-in for the native ARCompose composer's complete listener type (no member is called). */
package com.player.ARCompose;

public interface ComposeCompleteListener {
}
