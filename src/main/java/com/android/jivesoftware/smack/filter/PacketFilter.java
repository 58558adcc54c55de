/*
 * Declares a predicate that decides whether a packet is accepted.
 */
package com.android.jivesoftware.smack.filter;

import com.android.jivesoftware.smack.packet.Packet;

public interface PacketFilter {
	public boolean accept(Packet packet);
}
