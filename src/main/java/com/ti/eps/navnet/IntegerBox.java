package com.ti.eps.navnet;

import java.io.Serializable;

/**
 * An int passed by reference: the NavNet calls set its value
 */
public class IntegerBox implements Serializable {

	private int value;

	public IntegerBox() {
	}

	public IntegerBox(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	public void setValue(int value) {
		this.value = value;
	}
}
