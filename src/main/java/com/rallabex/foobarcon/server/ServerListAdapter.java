/*
 * Feeds the ServerList to a list view, one row per entry showing its address and display name. The
 * current server gets a trailing star, and the entry whose host and port equal the form fields is
 * colored with the focus color. Row views are recycled through ServerItemViewHolder, and each
 * row's overflow button carries its position so the popup can look up the entry.
 */
package com.rallabex.foobarcon.server;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.rallabex.foobarcon.R;
import com.rallabex.util.ThemeUtils;

final class ServerListAdapter extends BaseAdapter
{
  final ServerActivity activity;
  ServerList servers;

  private int highlightColor;
  private int normalColor;
  
  public ServerListAdapter(ServerActivity activity)
  {
    this.activity = activity;

    this.servers = new ServerList(this.activity.self);
    this.highlightColor = ThemeUtils.getTextColorFocus(this.activity.self);
    this.normalColor = ThemeUtils.getTextColorPrimary(this.activity.self);
  }
  
  /**
   * Sorting before the redraw can move rows, so positions taken before a refresh may point
   * elsewhere afterwards.
   */
  public final void refresh()
  {
    servers.save(true);
    notifyDataSetChanged();
  }
  
  public final int getCount()
  {
    return servers.size();
  }
  
  public final Object getItem(int position)
  {
    return servers.get(position);
  }
  
  public final long getItemId(int position)
  {
    // Positions double as ids, so an id follows the row, not the entry, across a sort.
    return position;
  }

  @Override
  public final View getView(int position, View convertView, ViewGroup parent)
  {
    ServerItemViewHolder holder = null;
	    if (convertView == null) {
      holder = new ServerItemViewHolder(this);
      convertView = activity.self.getLayoutInflater().inflate(R.layout.server_list, null);
      holder.ipView = convertView.findViewById(R.id.ip);
      holder.hostnameView = convertView.findViewById(R.id.hostname);
      holder.overflowButton = convertView.findViewById(R.id.overflow_menu);
      // One listener serves a recycled view for every row it shows; it reads the position from the
      // button tag at click time.
      holder.overflowButton.setOnClickListener(new OverflowClickListener(this));
      convertView.setTag(holder);

    } else {
      holder = (ServerItemViewHolder)convertView.getTag();
    }
    ServerEntry server = servers.get(position);
    boolean currentServer = activity.isCurrentServer(server);
    holder.ipView.setText(server.getAddress());
    holder.hostnameView.setText(currentServer ? server.getDisplayName() + " *" : server.getDisplayName());
    
    // The form is compared as text, so the port field must hold exactly the decimal port, for
    // example "8888", for the highlight to apply.
    boolean inForm = activity.ipField.getText().toString().equals(server.getHost()) && activity.portField.getText().toString().equals(String.valueOf(server.getPort()));
    if (inForm) {
      holder.hostnameView.setTextColor(highlightColor);
    } else {
      holder.hostnameView.setTextColor(normalColor);
    }
    // Set on every bind because a recycled button still holds the position of the row it showed
    // before.
    holder.overflowButton.setTag(Integer.valueOf(position));
    return convertView;
  }
}
