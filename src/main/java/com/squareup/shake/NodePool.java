/*
 * Free list of TimestampNode objects that ShakeQueue reuses, so each sample avoids a new
 * allocation once the pool holds nodes.
 */
package com.squareup.shake;

final class NodePool {
	private TimestampNode head;

	final TimestampNode obtain() {
		if (head == null) {
			return new TimestampNode();
		}
		final TimestampNode node = head;
		head = node.next;
		return node;
	}

	final void recycle(TimestampNode node) {
		node.next = head;
		head = node;
	}
}
