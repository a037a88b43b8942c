/*
 * Same JSON keys and shape as ProductCategory. Its SubCategories list nests ProductSubCategory, so
 * a tree parsed through this class stays in this type at every level.
 */
package com.dorvevia.bizweb.entities;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ProductSubCategory implements Serializable{
	
	@SerializedName("Id")
	public long id;
	@SerializedName("ParentId")
	public long parentId;
	@SerializedName("Name")
	public String name;
	@SerializedName("HasChild")
	public boolean hasChild;
	@SerializedName("SubCategories")
	public List<ProductSubCategory> subCategories;
}
