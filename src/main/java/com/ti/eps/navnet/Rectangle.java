package com.ti.eps.navnet;

import java.io.Serializable;

/**
 * Size of a node's screen, in pixels
 */
public class Rectangle implements Serializable {

	private int width;
	private int height;

	public Rectangle(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}
}
