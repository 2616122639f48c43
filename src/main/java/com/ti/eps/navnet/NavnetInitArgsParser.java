package com.ti.eps.navnet;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Parses the arguments of NavNet.init: flags and their values, separated by
 * spaces; a quoted value is kept whole, without its quotes
 */
public class NavnetInitArgsParser {

	/**
	 * A quoted run matches group 1, any other non-space run group 2. An unclosed quote falls to
	 * group 2 and keeps its quote: "a b gives "a and b.
	 */
	private static final Pattern ARGUMENT = Pattern.compile("\"([^\"]*)\"|(\\S+)");

	private final List<String> args = new ArrayList<String>();

	public NavnetInitArgsParser(String initArgs) {
		Matcher m = ARGUMENT.matcher(initArgs);
		while (m.find()) {
			// Group 1 is non-null only for the quoted form, so "" adds an empty argument rather
			// than none.
			args.add(m.group(1) != null ? m.group(1) : m.group(2));
		}
	}

	// Returns the value after the flag, or null where the flag or its value is
	// absent; a -r (the JRE folder) without its value answers the running JVM's
	// own bin folder
	public String getValueForArgument(String flag) {
		// indexOf finds the first match, so a flag given twice answers its first value.
		int i = args.indexOf(flag);
		if (i >= 0 && i + 1 < args.size()) {
			return args.get(i + 1);
		}
		if (flag.equals("-r")) {
			return System.getProperty("java.home") + File.separator + "bin";
		}
		return null;
	}

	public String[] getArgsAsStringArray() {
		return args.toArray(new String[0]);
	}

	@Override
	public String toString() {
		return args.toString();
	}
}
