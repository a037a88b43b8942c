/*
 * Gson envelope that pairs a numeric Type with a GcmContactEntity parsed from its Content key.
 */
package com.dorvevia.bizweb.entities;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GcmContactMessage implements Serializable{
	
	@SerializedName("Type")
	public int type;
	@SerializedName("Content")
	public GcmContactEntity content;
}
