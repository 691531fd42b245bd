/*
 * Caches the three views of a server row so getView can rebind a recycled row without looking them
 * up again.
 */
package com.rallabex.foobarcon.server;

import android.widget.ImageButton;
import android.widget.TextView;

/**
 * 伺服器列表項目的視圖
 * @see ServerListAdapter#getView
 */
final class ServerItemViewHolder {
	TextView ipView;
	TextView hostnameView;
	ImageButton overflowButton;
	final ServerListAdapter adapter;
  
	ServerItemViewHolder(ServerListAdapter adapter) {
		this.adapter = adapter;
	}
}
