/*
 * Keeps recent accelerometer samples in a linked list built from pooled nodes, counting how many
 * exceed the threshold. add drops samples older than 0.5 s but always keeps at least four.
 * isShaking needs at least 0.25 s between the oldest and newest samples and about three quarters
 * of them accelerating.
 */
package com.squareup.shake;

/**
 * 从Sensor事件流中快速找到所需的模型，用于加速计加速度计输出中的摇摆。
 */
final class ShakeQueue {
	/** 需要记录Sensor事件的纳秒数 */
	private static final long MAX_WINDOW_SIZE = 500000000; // 0.5s

	/** 判定晃动所需的最小时间窗口 */
	private static final long MIN_WINDOW_SIZE = MAX_WINDOW_SIZE >> 1; // 0.25s

	private final NodePool pool = new NodePool();

	private TimestampNode head;
	private TimestampNode tail;

	/** 保存的Sensor事件数量 */
	private int size;

	/** 超过定义的高加速阈值的Sensor事件数量 */
	private int accelerateCount;

	final void add(long timestamp, boolean accelerating) {

		// 确定可以删除最旧的事件
		long minTimestamp = timestamp - MAX_WINDOW_SIZE;
		// Comparing through a subtraction keeps the age test correct even if nanosecond timestamps
		// wrap around.
		while (size >= 4 && head != null && minTimestamp - head.timeNs > 0) {
			TimestampNode node = head;
			if (node.accelerating) {
				accelerateCount--;
			}
			size--;
			head = node.next;
			if (head == null) {
				tail = null;
			}
			pool.recycle(node);
		}

		// 创建新的Sensor事件。
		TimestampNode node = pool.obtain();
		node.timeNs = timestamp;
		node.accelerating = accelerating;
		node.next = null;

		// 加入队列
		if (tail != null) {
			tail.next = node;
		}
		tail = node;
		if (head == null) {
			head = node;
		}
		size++;

		// 追踪下队列有多个高加速效果
		if (accelerating) {
			accelerateCount++;
		}
	}

	final void clear() {
		while (head != null) {
			TimestampNode node = head;
			head = node.next;
			pool.recycle(node);
		}
		tail = null;
		size = 0;
		accelerateCount = 0;
	}

	final boolean isShaking() {
		return tail != null
			&& head != null
			&& tail.timeNs - head.timeNs >= MIN_WINDOW_SIZE // 有一个最小窗口大小
			&& accelerateCount >= (size >> 1) + (size >> 2); // 至少75%为高加速
	}
}
