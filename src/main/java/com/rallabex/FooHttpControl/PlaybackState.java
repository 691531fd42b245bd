package com.rallabex.FooHttpControl;

/**
 * The player's state from the last poll of info.json. composer, lengthText, volume, volumeDb and
 * order are only filled for handlers that asked for the full update.
 */
public final class PlaybackState {
	/** Absolute URL of the cover, "" when there is none */
	public String albumArt;
	public String title;
	public String artist;
	public String album;
	public String composer;
	/** Track length as the player formats it */
	public String lengthText;
	/**
	 * playing and stopped both false means paused.
	 */
	public boolean playing;
	/** Neither playing nor paused */
	public boolean stopped;
	/** Seconds played */
	public int elapsed;
	/** Track length in seconds */
	public int length;
	/** 0-100 */
	public int volume;
	/** Tenths of a dB of attenuation; 1000 and up is mute */
	public int volumeDb;
	/** Playback order, 0-6 */
	public int order;
	/** Failed polls in a row, as last shown on the widgets */
	public int shownErrorCount;
}
