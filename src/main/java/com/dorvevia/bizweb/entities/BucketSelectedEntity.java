/*
 * Serializable pairing of a bucket id with its images in a string-to-string Hashtable, which
 * rejects null keys and values.
 */
package com.dorvevia.bizweb.entities;

import java.io.Serializable;
import java.util.Hashtable;

public class BucketSelectedEntity implements Serializable{
	
	public int bucketId;
	public Hashtable<String, String> images;
	
}
