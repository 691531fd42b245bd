/*
 * One sensor sample: its nanosecond time, whether it exceeded the threshold, and the next node.
 */
package com.squareup.shake;

final class TimestampNode {
	TimestampNode next;
	long timeNs;
	boolean accelerating;
}
