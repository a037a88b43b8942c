/*
 * Gson-mapped payload that pairs an image name with its file data under the ImageName and FileData
 * keys.
 */
package com.dorvevia.bizweb.entities;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AddProdImageEntity implements Serializable{
	
	@SerializedName("ImageName")
	public String imageName;
	@SerializedName("FileData")
	public String imageData;
}
