/*
 * Stand-in for RongCloud IM's VoiceMessage (the IM SDK is not served): a voice message. The app only
 * tests for this type and sends none, so it has no members of its own.
 */
package io.rong.message;

import io.rong.imlib.model.MessageContent;

public abstract class VoiceMessage extends MessageContent {
}
