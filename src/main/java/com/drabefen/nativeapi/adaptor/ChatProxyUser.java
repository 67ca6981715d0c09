/*
 * Mutable pair of a user id and the name to show for it.
 */
package com.drabefen.nativeapi.adaptor;

/**
 * The user shown as sender or receiver of a chat message.
 */
public class ChatProxyUser {
    public long userId;
    public String displayName;
}
