/*
 * Gson envelope that pairs a numeric Type with a GcmReviewEntity parsed from its Content key.
 */
package com.dorvevia.bizweb.entities;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GcmReviewMessage implements Serializable {

	@SerializedName("Type")
	public int type;
	@SerializedName("Content")
	public GcmReviewEntity content;

}
