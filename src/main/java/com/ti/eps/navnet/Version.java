/*
 * Immutable four-part version, set once in the constructor and rendered as dotted text.
 */
package com.ti.eps.navnet;

import java.io.Serializable;

/**
 * Version of a node's OS or boot code
 */
public class Version implements Serializable {

	private final int major;
	private final int minor;
	private final int revision;
	private final int build;

	public Version(int major, int minor, int revision, int build) {
		this.major = major;
		this.minor = minor;
		this.revision = revision;
		this.build = build;
	}

	public String getString() {
		return major + "." + minor + "." + revision + "." + build;
	}
}
