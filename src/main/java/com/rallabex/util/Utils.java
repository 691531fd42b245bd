/*
 * Static helpers: text parsing and HTML/URL unescaping, soft-keyboard control, and one shared
 * custom Toast (also shown again by ToastRepeater). It applies the backlight, rotation and
 * full-screen settings read from AppPrefs, so AppPrefs.initialize must come first. It also sends
 * Wake-on-LAN with a MAC address found in the ARP table and cached in "mac" preferences, finds a
 * local IPv4 address, and does gzip compression.
 */
package com.rallabex.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.rallabex.foobarcon.R;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.URLDecoder;
import java.util.Enumeration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public final class Utils {
	/**
	 * Created by the first showToastWithDuration call and reused afterwards; ToastRepeater reads
	 * it directly.
	 */
	static Toast toast;

	static {
		// One pass matches an entity (the optional "amp;" also accepts double-escaped forms like
		// "&amp;lt;") or any HTML tag; a tag match hits no group branch and is replaced with
		// nothing.
		entityPattern = Pattern
				.compile("(?:&(?:amp;)?(amp)?(lt)?(gt)?(quot)?(nbsp)?(#(\\d+))?;|(<[^>]*>))");
	}

	/**
	 * Gives 0 for null or non-numeric input, for example "12a" or "", since Integer.parseInt
	 * throws NumberFormatException for both.
	 */
	public static int parseIntSafe(String s) {
		try {
			return Integer.parseInt(s);
		} catch (NumberFormatException e) {

		}

		return 0;
	}

	/**
	 * Returns the decimal text of number, for example 42 gives "42".
	 */
	public static String intToString(int number, String s) {
		try {
			return String.valueOf(number);
		} catch (NumberFormatException e) {

		}

		return s;
	}

	private static Pattern entityPattern;

	/**
	 * s must not be null, because contains is called outside the try. For example,
	 * "a&amp;lt;b%20c" becomes "a<b%20c" after the entity pass and "a<b c" after URL decoding.
	 */
	public static String unescape(final String s) {
		// nothing to decode without entities or percent escapes
		if (!s.contains("&") && !s.contains("%")) {
			return s;
		}

		// Any failure, such as a malformed "%zz" escape that URLDecoder rejects, returns the
		// original s unchanged.
		try {
			final Matcher m = entityPattern.matcher(s);
			final StringBuffer buffer = new StringBuffer();
			while (m.find()) {
				String replaceStr = "";

				if (m.group(1) != null) {
					// &
					replaceStr = "&";
				} else if (m.group(2) != null) {
					// <
					replaceStr = "<";
				} else if (m.group(3) != null) {
					// >
					replaceStr = ">";
				} else if (m.group(4) != null) {
					// "
					replaceStr = "\"";
				} else if (m.group(5) != null) {
					// " "
					replaceStr = " ";
				} else if (m.group(6) != null) {
					// decode number
					try {
						// Numeric entities are cut to a 16-bit char, e.g. "&#65;" gives 'A'; a
						// number too large to parse leaves the match replaced by nothing.
						char decoded = (char) Integer.parseInt(m.group(7));
						// A backslash or dollar sign must be escaped because appendReplacement
						// treats them as an escape and a group reference in the replacement.
						replaceStr = decoded == '\\' || decoded == '$' ? "\\" + decoded : String
								.valueOf(decoded);
					} catch (NumberFormatException e) {
					}
				}

				// Copies the text between the previous match and this one, then the replacement. A
				// tag match keeps replaceStr empty, so the tag is dropped.
				m.appendReplacement(buffer, replaceStr);
			}

			// Copies whatever follows the last match.
			m.appendTail(buffer);

			return URLDecoder.decode(buffer.toString(), "utf-8");
		} catch (Exception e) {
		}

		return s;
	}

	public static void hideKeyboard(Context context, View v) {
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// getSystemService may return null, and then nothing is done.
		if (imm != null) {
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		}
	}

	public static void showKeyboard(Context context, View v) {
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.showSoftInput(v, 0);
		}
	}

	/**
	 * TextView inside the shared toast's view; reused calls change only its text.
	 */
	private static TextView toastText;

	/**
	 * The first call inflates the custom layout, applies the asset font and creates the toast with
	 * LENGTH_SHORT. Later calls reuse that toast, set the new text and the given duration, and on
	 * versions before Gingerbread MR1 cancel the toast being shown before showing it again.
	 */
	public static void showToastWithDuration(Context context, String text,
			int duration) {

		if (toast == null) {
			final LayoutInflater inflater = LayoutInflater.from(context);
			final View v = inflater.inflate(R.layout.toast, null);
			toastText = (TextView) v.findViewById(R.id.text);
			Typeface font = Typeface.createFromAsset(context.getAssets(),
					"RobotoCondensed-Regular.ttf");
			toastText.setTypeface(font);

			toast = new Toast(context);
			toast.setDuration(Toast.LENGTH_SHORT);
			toast.setView(v);
			toastText.setText(text);
		} else {
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD_MR1) {
				toast.cancel();
			}
			toastText.setText(text);
			toast.setDuration(duration);
		}

		toast.show();
	}

	public static void showToast(Context context, String text) {
		showToastWithDuration(context, text, Toast.LENGTH_SHORT);
	}

	public static void showToastResource(Context context, int resId) {
		showToastWithDuration(context, context.getString(resId),
				Toast.LENGTH_SHORT);
	}
	
	public static void showToastResourceAlt(Context context, int resId){
		showToastWithDuration(context, context.getString(resId),
				Toast.LENGTH_SHORT);
	}

	/**
	 * The toast is shown once, then ToastRepeater keeps showing it for about six more seconds,
	 * which stretches a short toast.
	 */
	public static void showLongToast(Context context, String text) {
		showToastWithDuration(context, text, Toast.LENGTH_SHORT);
		new ToastRepeater().start();
	}

	/**
	 * The lock from the latest applyBacklightLock call; releaseWakeLock releases it only while it
	 * is held.
	 */
	private static PowerManager.WakeLock wakeLock;

	/**
	 * "preferences_backlight" selects no lock (0), a dim lock (1) or a bright lock (2). Any other
	 * number leaves the field as it was, and text that is not a number throws
	 * NumberFormatException.
	 */
	public static void applyBacklightLock(Context context) {
		// turn on backlight if needed
		final PowerManager powerManager = (PowerManager) context
				.getSystemService(Context.POWER_SERVICE);

		final AppPrefs prefs = AppPrefs.getInstance();
		final String value = prefs.getString("preferences_backlight", "0");
		switch (Integer.parseInt(value)) {
		case 0: // default
			wakeLock = null;
			break;

		case 1: // dim
			wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "MyTag");
			break;

		case 2: // bright
			wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "MyTag");
			break;
		}

		if (wakeLock != null)
			wakeLock.acquire();
	}

	public static void releaseWakeLock() {
		if (wakeLock != null && wakeLock.isHeld()) {
			wakeLock.release();
		}
	}

	public static void applyScreenRotation(Activity activity) {
		// set orientation
		final AppPrefs prefs = AppPrefs.getInstance();
		final String value = prefs.getString("preferences_screen_rotation", "0");
		int orientation = 0;
		// 0 follows the system auto-rotate setting, and a missing setting counts as on, so the
		// sensor is used. 1 forces portrait and 2 landscape; other values leave the orientation
		// alone.
		switch (Integer.parseInt(value)) {
		case 0: // automatic, portrait when system rotation is off
			orientation = Settings.System.getInt(activity.getContentResolver(),
					Settings.System.ACCELEROMETER_ROTATION, 1) != 0 ? ActivityInfo.SCREEN_ORIENTATION_SENSOR
					: ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
			activity.setRequestedOrientation(orientation);
			break;
		case 1: // portrait
			orientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
			activity.setRequestedOrientation(orientation);
			break;
		case 2: // landscape
			orientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
			activity.setRequestedOrientation(orientation);
			break;
		}
	}

	/**
	 * Scans /proc/net/arp, splitting each row on runs of spaces, with the IP in column 0 and the
	 * hardware address in column 3. The first row with a matching IP decides the result: its
	 * address if it has the form xx:xx:xx:xx:xx:xx, otherwise null. Read errors are printed, and
	 * null is returned.
	 */
	private static String readArpMac(String ip) {
		if (ip == null)
			return null;

		BufferedReader br = null;
		try {
			br = new BufferedReader(new FileReader("/proc/net/arp"));
			String line;
			while ((line = br.readLine()) != null) {
				String[] split = line.split(" +");
				if (split != null && split.length >= 4) {
					if (ip.equals(split[0])) {
						String mac = split[3];
						if (mac.matches("..:..:..:..:..:..")) {
							return mac;
						} else {
							return null;
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return null;
	}

	public static boolean sendWakeOnLan(Context context, String host) {
		final String ip = host.replaceAll("http://", "").replaceAll(":\\d+$",
				"");
		SharedPreferences prefs = context.getSharedPreferences("mac",
				Context.MODE_PRIVATE);
		String mac = prefs.getString(host, null);
		String newmac = readArpMac(ip);
		if (newmac != null && !"00:00:00:00:00:00".equals(newmac)) {
			if (!newmac.equals(mac)) {
				prefs.edit().putString(host, newmac).apply();
			}
			mac = newmac;
		} else {
			if (mac == null)
				return false;
		}

		String[] macBytes = mac.split(":");
		try (DatagramSocket socket = new DatagramSocket()) {
			// The magic packet is 6 bytes of 0xFF followed by the MAC repeated 16 times, 102 bytes
			// in all. The MAC copies start at offset 6, which is why i starts at 1.
			byte[] bytes = new byte[6 + 16 * 6];
			for (int i = 0; i < 6; i++) {
				bytes[i] = (byte) 0xff;
			}
			for (int i = 1; i <= 16; i++) {
				for (int j = 0; j < 6; j++) {
					// Each hex pair becomes one byte, for example "aa" gives 170, stored as the
					// byte -86.
					bytes[i * 6 + j] = (byte) Integer.valueOf(macBytes[j], 16)
							.intValue();
				}
			}

			InetAddress address = InetAddress.getByName(ip.replaceAll(
					"\\.\\d+$", ".255"));
			DatagramPacket packet = new DatagramPacket(bytes, bytes.length,
					address, 9);
			socket.send(packet);
			Log.i("Util", "sent magic packet to " + ip + " " + mac);
			return true;
		} catch (IOException e) {
			Log.w("Util", "failed to send magic packet to " + ip + " " + mac);
		}

		return false;
	}

	/**
	 * Returns the first non-loopback IPv4 address in the enumeration order of interfaces and
	 * addresses. Returns null when there is none or when an error occurs.
	 */
	public static String getLocalIpAddress() {
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface
					.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf
						.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					if (inetAddress instanceof Inet4Address
							&& !inetAddress.isLoopbackAddress()) {
						return inetAddress.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * Builds the tag FragmentPagerAdapter gives its fragments, for example id 5 and index 2 give
	 * "android:switcher:5:2", so a page can be found with findFragmentByTag.
	 */
	public static String makeSwitcherTag(int id, int index) {
		return "android:switcher:" + id + ":" + index;
	}

	public static void applyFullScreen(Activity activity) {
		final AppPrefs prefs = AppPrefs.getInstance();
		final boolean fullScreen = prefs.getBoolean("preferences_full_screen",
				false);
		// The flag is only set, never cleared, so turning the setting off needs a new window.
		if (fullScreen) {
			activity.getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	}

	public static void showNotValidAdToast(Context context) {
		showToastResource(context, R.string.not_valid_for_ad);
	}

	/**
	 * Encodes the text with the platform default charset. The initial buffer size is the text
	 * length.
	 */
	public static byte[] gzipCompress(final String text) throws IOException {
		final ByteArrayOutputStream output = new ByteArrayOutputStream(
				text.length());
		GZIPOutputStream gos = null;
		try {
			gos = new GZIPOutputStream(output);
			gos.write(text.getBytes());
		} finally {
			if (gos != null) {
				// Closing writes the gzip trailer into output, so the bytes must be read only
				// after this.
				gos.close();
			}
		}

		return output.toByteArray();
	}

	/**
	 * Collects all bytes before decoding them with the platform default charset, so a multi-byte
	 * character split across 8192-byte chunks stays whole.
	 */
	public static String gzipDecompress(final byte[] data) throws IOException {
		final GZIPInputStream gis = new GZIPInputStream(
				new ByteArrayInputStream(data), 8192);
		final ByteArrayOutputStream output = new ByteArrayOutputStream();
		final byte[] buf = new byte[8192];
		// Reads until read returns -1, which marks the end of the decompressed stream.
		for (;;) {
			int read = gis.read(buf);
			if (read != -1) {
				output.write(buf, 0, read);
			} else {
				break;
			}
		}

		gis.close();

		return output.toString();
	}
}
