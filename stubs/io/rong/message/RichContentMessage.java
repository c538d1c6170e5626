/*
 * Stand-in for RongCloud IM's RichContentMessage (the IM SDK is not served): a picture-and-text message. The app only
 * tests for this type and sends none, so it has no members of its own.
 */
package io.rong.message;

import io.rong.imlib.model.MessageContent;

public abstract class RichContentMessage extends MessageContent {
}
