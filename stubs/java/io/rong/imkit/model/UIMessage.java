/*
 * Stand-in for RongCloud IMKit (io.rong.imkit.model), which no registry serves: the conversation
 * screen's state of one message, handed to the message templates.
 */
package io.rong.imkit.model;

public class UIMessage {
}
