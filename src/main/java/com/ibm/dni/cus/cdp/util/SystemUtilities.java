package com.ibm.dni.cus.cdp.util;

import com.ibm.dni.cus.cdp.model.data.Database;
import com.ibm.dni.cus.cdp.model.placeholder.Placeholder;
import com.ibm.dni.cus.cdp.nls.TraceWriter;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/**
 * This class holds system related helpers of the CDP tool: time stamps, command execution,
 * customization control switch checks and placeholder replacement.
 */
public class SystemUtilities {
	static final String sourceClazz = SystemUtilities.class.getName();

	/**
	 * Result of a command: return code and message.
	 */
	public static class ExecResult {
		public int rc;
		public String msg;

		public ExecResult(int rc, String msg) {
			this.rc = rc;
			this.msg = msg;
		}
	}

	/**
	 * Checks whether the switches required by an object are set so in the definition.
	 * @param defSwitches The customization control switches of the definition.
	 * @param phSwitches The switches an object requires.
	 * @return <code>true</code> when every required switch has the required value.
	 */
	public static boolean checkCCS(HashMap<String, String> defSwitches, HashMap<String, String> phSwitches) {
		for (Map.Entry<String, String> e : phSwitches.entrySet()) {
			String value = defSwitches.get(e.getKey());
			if (value == null || !value.trim().equalsIgnoreCase(e.getValue().trim())) {
				return false;
			}
		}
		return true;
	}

	private static String two(int i) {
		return (i < 10 ? "0" : "") + i;
	}

	/**
	 * Builds the time stamps of a deployment.
	 * @param cal The time.
	 * @return [0] directory name yyyyMMdd_HHmmss, [1] date yyyy-MM-dd, [2] time HH:mm:ss.
	 */
	public static String[] createTimestamp(GregorianCalendar cal) {
		String date = cal.get(Calendar.YEAR) + two(cal.get(Calendar.MONTH) + 1) + two(cal.get(Calendar.DAY_OF_MONTH));
		String time = two(cal.get(Calendar.HOUR_OF_DAY)) + two(cal.get(Calendar.MINUTE)) + two(cal.get(Calendar.SECOND));
		return new String[] {date + "_" + time,
				date.substring(0, 4) + "-" + date.substring(4, 6) + "-" + date.substring(6),
				time.substring(0, 2) + ":" + time.substring(2, 4) + ":" + time.substring(4)};
	}

	/**
	 * Builds a data set qualifier of 8 characters from the time: a letter for the year,
	 * day of year and the seconds of the day in base 36.
	 * @param cal The time.
	 * @return The qualifier, starting with a letter.
	 */
	public static String createShortDatasetTimestamp(GregorianCalendar cal) {
		char year = (char) ('A' + (cal.get(Calendar.YEAR) % 26));
		String day = String.valueOf(1000 + cal.get(Calendar.DAY_OF_YEAR)).substring(1);
		int seconds = cal.get(Calendar.HOUR_OF_DAY) * 3600 + cal.get(Calendar.MINUTE) * 60 + cal.get(Calendar.SECOND);
		String sec = Integer.toString(seconds, 36).toUpperCase();
		while (sec.length() < 4) sec = "0" + sec;
		return year + day + sec;
	}

	/**
	 * Runs a command and waits for its end.
	 * @param cmd The command and its arguments.
	 * @return The return code and the output of the command.
	 */
	public static ExecResult execute(String[] cmd) {
		try {
			Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
			InputStream in = p.getInputStream();
			String out = new String(in.readAllBytes());
			return new ExecResult(p.waitFor(), out);
		} catch (Exception e) {
			TraceWriter.trace("execute failed: " + e, sourceClazz, "execute");
			return new ExecResult(8, String.valueOf(e.getMessage()));
		}
	}

	/**
	 * Centers the string in a field of the given width.
	 * @param s The string.
	 * @param width Width of the field.
	 * @param c Fill character.
	 * @return The centered string.
	 */
	public static String padCenteredString(String s, int width, char c) {
		StringBuffer b = new StringBuffer(s);
		int left = (width - s.length()) / 2;
		for (int i = 0; i < left; i++) b.insert(0, c);
		while (b.length() < width) b.append(c);
		return b.toString();
	}

	/**
	 * Replaces the placeholders in the bytes of a file. Each placeholder's alias, or else its pure
	 * name, is replaced by its value; longer names are replaced first.
	 * @param bytes Content of the file.
	 * @param placeholders The placeholders.
	 * @param ccsid Code page of the file.
	 * @return The replaced content.
	 */
	public static byte[] doSearchAndReplaceBinary(byte[] bytes, TreeMap<Object, Placeholder> placeholders, String ccsid)
			throws Exception {
		String charset = Database.getConverter(ccsid);
		String text = charset != null ? new String(bytes, charset) : new String(bytes);
		ArrayList<String[]> pairs = new ArrayList<String[]>();
		for (Iterator<Placeholder> it = placeholders.values().iterator(); it.hasNext(); ) {
			Placeholder ph = it.next();
			String name = (ph.getAlias() != null && ph.getAlias().length() > 0) ? ph.getAlias() : ph.getPureName();
			if (name != null && name.length() > 0 && ph.getValue() != null) {
				pairs.add(new String[] {name, ph.getValue()});
			}
		}
		Collections.sort(pairs, (a, b) -> b[0].length() - a[0].length());
		for (String[] pair : pairs) {
			text = text.replace(pair[0], pair[1]);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(charset != null ? text.getBytes(charset) : text.getBytes());
		return out.toByteArray();
	}
}
