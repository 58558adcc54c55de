package com.miraro.sdk;

import java.io.Serializable;

/**
 * A tag the server groups clients by.
 */
public class Tag implements Serializable {
	private static final long serialVersionUID = 1L;
	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
