/*
 * Pairs an action string with a Serializable parameter, though the class itself does not implement
 * Serializable.
 */
package com.dorvevia.bizweb.entities;

import java.io.Serializable;

public class CommonEntity {
	
	public String action;
	public Serializable param;
}
