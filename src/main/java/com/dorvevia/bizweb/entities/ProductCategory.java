/*
 * Gson mapping of a category tree node. Each node holds its parent id and a nested list of child
 * nodes of the same type, so a whole tree parses in one pass.
 */
package com.dorvevia.bizweb.entities;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ProductCategory implements Serializable{
	
	@SerializedName("Id")
	public long id;
	@SerializedName("ParentId")
	public long parentId;
	@SerializedName("Name")
	public String name;
	/**
	 * Read from the server as its own key and not derived from subCategories.
	 */
	@SerializedName("HasChild")
	public boolean hasChild;
	@SerializedName("SubCategories")
	public List<ProductCategory> subCategories;
}
