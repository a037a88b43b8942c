/*
 * Looks up images on the device's external MediaStore and groups them into albums (buckets).
 * getImageBuckets runs one grouped query that yields one row per bucket. For each row it calls
 * getImagesByBucket, which runs a second query listing that bucket's image paths, newest first. A
 * full listing therefore costs one query plus one more per bucket. The public static strings are
 * passed into these queries as the projection, selection, sort and filter clauses.
 */
package com.dorvevia.bizweb.common;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import com.dorvevia.bizweb.entities.BucketEntity;

import java.util.ArrayList;
import java.util.List;

public class GalleryUtils
{
	public static String[] PROJECTION_BUCKET = { 
		MediaStore.Images.ImageColumns.BUCKET_ID,
	    MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
	    MediaStore.Images.ImageColumns.DATE_TAKEN,
	    MediaStore.Images.Media.DATA };
	
	/**
	 * Passed as the selection text, this string relies on being wrapped in parentheses, so it
	 * reads "(1) GROUP BY 1,(2)". That is an always-true condition followed by grouping on the
	 * first and second projected columns, the bucket id and display name.
	 */
	public static String BUCKET_GROUP_BY = "1) GROUP BY 1,(2";
	/**
	 * MAX(datetaken) is an aggregate and only makes sense next to the grouping above. Buckets sort
	 * by name, and within the same name by their newest image.
	 */
	public static String BUCKET_ORDER_BY = "bucket_display_name ASC, MAX(datetaken) DESC";
	/**
	 * The "?" is filled with the bucket id as a string in getImagesByBucket.
	 */
	public static String BUCKET_FILTER_BY_ID = MediaStore.Images.ImageColumns.BUCKET_ID + "=?";
	public static String BUCKET_FILTER_BY_ID_ORDER = MediaStore.Images.ImageColumns.DATE_TAKEN + " DESC";
	public static Uri IMAGE_URI =  MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

	public static List<BucketEntity> getImageBuckets(Context context)
	{
		// Yields one row per bucket. Its count is logged before the rows are read.
		Cursor cur = context.getContentResolver().query(IMAGE_URI, PROJECTION_BUCKET, BUCKET_GROUP_BY, null, BUCKET_ORDER_BY);
	    Log.i("ListingImages", " query count=" + cur.getCount());

	    List<BucketEntity> bucketList = new ArrayList<>();
	    if (cur.moveToFirst()) 
	    {
	    	// Column indexes are looked up once before the loop because they are the same for
	    	// every row.
	    	int bucketIdColumn = cur.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_ID);
	        int bucketColumn = cur.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME);
	        int dateColumn = cur.getColumnIndex(MediaStore.Images.ImageColumns.DATE_TAKEN);
	        int dataColumn = cur.getColumnIndex(MediaStore.Images.Media.DATA);

	        String bucketName;
	        String data;
	        String dateTaken;
	        int bucketId;
	        do {
	        	bucketId = cur.getInt(bucketIdColumn);
	        	bucketName = cur.getString(bucketColumn);
	            dateTaken = cur.getString(dateColumn);
	            data = cur.getString(dataColumn);
	            
	            BucketEntity bucket = new BucketEntity();
	            bucket.bucketId = bucketId;
	            bucket.displayedName = bucketName;
	            bucket.dateTaken = dateTaken;
	            bucket.data = data;
	            // Runs a second query for every bucket, so the time grows with the number of
	            // albums on the device.
	            bucket.images = getImagesByBucket(context, bucketId);
	            bucketList.add(bucket);

	            Log.i("ListingImages", " bucket=" + bucket
	                  + "  date_taken=" + dateTaken + "  _data=" + data);
	          } while (cur.moveToNext());
	      }
	      
	      if (cur != null)
	        cur.close();
	    
	      return bucketList;
	}
	
	public static List<String> getImagesByBucket(Context context, int bucketId)
	{
		// Returns every image path in the bucket, newest DATE_TAKEN first. A bucket with no
		// matching rows gives an empty list.
		Cursor cur = context.getContentResolver().query(IMAGE_URI, PROJECTION_BUCKET, BUCKET_FILTER_BY_ID, new String[] {String.valueOf(bucketId)}, BUCKET_FILTER_BY_ID_ORDER);
		List<String> imageList = new ArrayList<>();

	    if (cur.moveToFirst()) 
	    {
	        int dataColumn = cur.getColumnIndex(MediaStore.Images.Media.DATA);

	        String data;
	        do {
	        	data = cur.getString(dataColumn);
	            imageList.add(data);
	          } while (cur.moveToNext());
	      }
	      
	      if (cur != null)
	        cur.close();
	    
	      return imageList;
	}
}
