/*
 * Serializable group of image strings with an id, a displayed name, a date taken and a data
 * string.
 */
package com.dorvevia.bizweb.entities;

import java.io.Serializable;
import java.util.List;

public class BucketEntity implements Serializable{
	
	public int bucketId;
	public String displayedName;
	public String dateTaken;
	public List<String> images;
	public String data;

}
