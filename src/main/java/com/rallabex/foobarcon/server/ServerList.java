/*
 * Keeps the saved servers as a list loaded from one preference string, with each entry in
 * ServerEntry's text form and entries joined by commas. The constructor reads the string once;
 * changes persist only when save is called, which can sort by host first. The last server used is
 * stored separately, field by field under its own keys: the connect action writes it and
 * loadLastServer reads it back.
 */
package com.rallabex.foobarcon.server;

import android.content.Context;

import com.rallabex.util.AppPrefs;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

public final class ServerList extends ArrayList<ServerEntry>
{
  private Context context;
  
  public ServerList(Context context)
  {
    this.context = context;
    String[] entries = AppPrefs.getInstance().getString("preferences_server_history", "").split(",");
    int count = entries.length;
    for (int i = 0; i < count; i++)
    {
      String str = entries[i];
      // Empty pieces are skipped; an empty preference splits into one empty piece, so it yields an
      // empty list.
      if (str.length() != 0)
        add(new ServerEntry(str));
    }
  }
  
  public final void save(boolean sort)
  {
    // Sorting uses ServerEntry.compareTo, so entries are ordered by host only.
    if (sort)
      Collections.sort(this);
    String str = "";
    for (int i = 0; i < size(); i++)
    {
      if (i != 0)
        str = str + ",";
      str = str + get(i).toString();
    }
    AppPrefs.getInstance().putString("preferences_server_history", str);
  }
  
  /**
   * Returns the first entry with this host and port, or null when there is none.
   */
  public final ServerEntry find(String host, int port)
  {
    Iterator<ServerEntry> iterator = iterator();

    ServerEntry server;
	while (iterator.hasNext()) {
		if ((server = iterator.next()).matches(host, port)){
		    return server;
		}
    } 
    return null;
  }
  
  public static void saveLastServer(ServerEntry currentServer)
  {
    AppPrefs.getInstance().putString("preferences_last_server_ip", currentServer.host);
    AppPrefs.getInstance().putInt("preferences_last_server_port", currentServer.port);
    AppPrefs.getInstance().putString("preferences_last_server_id", currentServer.userId);
    AppPrefs.getInstance().putString("preferences_last_server_pw", currentServer.password);
    AppPrefs.getInstance().putString("preferences_last_server_name", currentServer.displayName);
    AppPrefs.getInstance().putBoolean("preferences_last_server_wol", currentServer.wolEnabled);
    AppPrefs.getInstance().putInt("preferences_last_server_control", currentServer.controlMode);
  }
  
  public static ServerEntry loadLastServer()
  {
    // With nothing saved this gives a blank host on port 8888. The saved name goes in as the name
    // argument, so an empty one shows the host.
    return new ServerEntry(AppPrefs.getInstance().getString("preferences_last_server_ip", ""), AppPrefs.getInstance().getInt("preferences_last_server_port", 8888), AppPrefs.getInstance().getString("preferences_last_server_name", ""), AppPrefs.getInstance().getString("preferences_last_server_id", ""), AppPrefs.getInstance().getString("preferences_last_server_pw", ""), AppPrefs.getInstance().getBoolean("preferences_last_server_wol", false), AppPrefs.getInstance().getInt("preferences_last_server_control", 0));
  }
}
