/*
 * Stand-in for RongCloud IM's ImageMessage (the IM SDK is not served): an image message. The app only
 * tests for this type and sends none, so it has no members of its own.
 */
package io.rong.message;

import io.rong.imlib.model.MessageContent;

public abstract class ImageMessage extends MessageContent {
}
