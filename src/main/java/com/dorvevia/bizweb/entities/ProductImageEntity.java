/*
 * Gson mapping of one product image: its id, file and thumbnail URLs as strings, and an IsDefault
 * flag that is also kept as a string.
 */
package com.dorvevia.bizweb.entities;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ProductImageEntity implements Serializable{
	
	@SerializedName("Id")
	public long id;
	@SerializedName("ImageFile")
	public String imageFile;
	@SerializedName("IsDefault")
	public String isDefault;
	@SerializedName("ImageThumbUrl")
	public String imageThumbUrl;

}
