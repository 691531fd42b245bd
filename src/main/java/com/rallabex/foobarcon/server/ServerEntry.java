/*
 * Holds one saved server (host, port, display name, user, password, wake-on-LAN flag, control
 * mode) and converts it to and from the colon-separated text that ServerList stores. Entries sort
 * by host alone, while equals compares every field, so two entries for one host compare as 0 yet
 * can be unequal. The display name falls back to the host whenever an empty one is given.
 */
package com.rallabex.foobarcon.server;

import android.text.TextUtils;

public final class ServerEntry
  implements Comparable
{
  String displayName;
  String host;
  String userId;
  String password;
  int port;
  boolean wolEnabled;
  int controlMode;
  
  /**
   * Orders by host only; passing anything but a ServerEntry throws ClassCastException.
   */
  public final int compareTo(Object obj)
  {
	  ServerEntry other = (ServerEntry)obj;
    return this.host.compareTo(other.host);
  }

  public ServerEntry(String value)
  {
	// A host containing ":" changes the part count and shifts the fields; the name, user and
	// password have theirs escaped (see toString).
	String[] parts = value.split(":");
	for (int i = 0; i < parts.length; i++)
	  parts[i] = parts[i].replace("%3A", ":").replace("%2C", ",").replace("%25", "%");
    // Each part count fills a leading run of fields, and the rest get defaults; a count of 1, 4 or
    // more than 7 gives a blank entry on port 8888. Example: "nas:8080:Den" has three parts,
    // giving host nas, port 8080 and name Den. A non-numeric port makes parseInt throw.
    switch (parts.length)
    {
    default:
      init("", 8888, "", "", "", false, 0);
      break;
    case 2:
      init(parts[0], Integer.parseInt(parts[1]), "", "", "", false, 0);
      break;
    case 3:
      init(parts[0], Integer.parseInt(parts[1]), parts[2], "", "", false, 0);
      break;
    case 5:
      init(parts[0], Integer.parseInt(parts[1]), parts[2], parts[3], parts[4], false, 0);
      break;
    case 6:
      // Only the exact text "1" turns wake-on-LAN on; anything else means off.
      init(parts[0], Integer.parseInt(parts[1]), parts[2], parts[3], parts[4], "1".equals(parts[5]), 0);
      break;
    case 7:
      init(parts[0], Integer.parseInt(parts[1]), parts[2], parts[3], parts[4], "1".equals(parts[5]), Integer.parseInt(parts[6]));
    }
  }
  
  public ServerEntry()
  {
    init("", 8888, "", "", "", false, 0);
  }

  public ServerEntry(String host, int port, String name, String userId, String password, boolean wolEnabled)
  {
    init(host, port, name, userId, password, wolEnabled, 0);
  }

  public ServerEntry(String host, int port, String name, String userId, String password, boolean wolEnabled, int controlMode)
  {
    init(host, port, name, userId, password, wolEnabled, controlMode);
  }
  
  /**
   * The host parameter is reused as the display-name slot: a non-empty name replaces it, while an
   * empty or null name leaves the host as display name.
   */
  private void init(String host, int port, String name, String userId, String password, boolean wolEnabled, int controlMode)
  {
    this.host = host;
    this.port = port;
    if (!TextUtils.isEmpty(name))
      host = name;
    this.displayName = host;
    this.userId = userId;
    this.password = password;
    this.wolEnabled = wolEnabled;
    this.controlMode = controlMode;
  }
  
  public final String getAddress()
  {
    return this.host + ":" + this.port;
  }
  
  public final String getHost()
  {
    return this.host;
  }
  
  public final void setHost(String host)
  {
    this.host = host;
  }
  
  public final int getPort()
  {
    return this.port;
  }
  
  public final void setPort(int port)
  {
    this.port = port;
  }
  
  public final String getDisplayName()
  {
    return this.displayName;
  }
  
  /**
   * Empty or null input resets the name to the current host, so clearing the rename field restores
   * the host.
   */
  public final void setDisplayName(String name)
  {
    if (TextUtils.isEmpty(name))
      name = this.host;
    this.displayName = name;
  }
  
  public final String getUserId()
  {
    return this.userId;
  }

  public final String getPassword()
  {
    return this.password;
  }

  public final boolean isWolEnabled()
  {
    return this.wolEnabled;
  }

  public final int getControlMode()
  {
    return this.controlMode;
  }

  public final void setControlMode(int controlMode)
  {
    this.controlMode = controlMode;
  }

  public final String toString()
  {
    // Fields are joined with ":" and wol as "1" or "0"; this must stay in step with the parsing
    // constructor. ServerList joins the entries with ",", so both are escaped in the free text.
    return this.host + ":" + this.port + ":" + escape(this.displayName) + ":" + escape(this.userId) + ":" + escape(this.password) + ":" + (this.wolEnabled ? "1" : "0") + ":" + this.controlMode;
  }

  /**
   * "%" is escaped first so the "%" introduced by the later escapes is not escaped again; the
   * parser undoes them in reverse order. Example: "a:b" becomes "a%3Ab".
   */
  private static String escape(String text)
  {
    return text.replace("%", "%25").replace(":", "%3A").replace(",", "%2C");
  }

  public final boolean equals(Object obj)
  {
    if ((obj instanceof ServerEntry))
    {
    ServerEntry s = (ServerEntry)obj;
      // All seven fields must match, including password and control mode.
      return (this.host.equals(s.host)) && (this.port == s.port) && (this.displayName.equals(s.displayName)) && (this.password.equals(s.password)) && (this.userId.equals(s.userId)) && (this.wolEnabled == s.wolEnabled) && (this.controlMode == s.controlMode);
    }
    // For anything that is not an entry this is identity, which is false here, so such objects are
    // never equal.
    return super.equals(obj);
  }

  /**
   * Host and port alone identify a server for ServerList.find.
   */
  public final boolean matches(String host, int port)
  {
    return (this.host.equals(host)) && (this.port == port);
  }
}
