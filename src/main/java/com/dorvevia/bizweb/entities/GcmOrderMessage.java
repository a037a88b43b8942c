/*
 * Gson envelope that pairs a numeric Type with a GcmOrderEntity parsed from its Content key.
 */
package com.dorvevia.bizweb.entities;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GcmOrderMessage implements Serializable {

	@SerializedName("Type")
	public int type;
	@SerializedName("Content")
	public GcmOrderEntity content;

}
