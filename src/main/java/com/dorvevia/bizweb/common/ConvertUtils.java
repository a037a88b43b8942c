package com.dorvevia.bizweb.common;

import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Static helpers that convert byte arrays, files and bitmaps to and from Base64 text.
 */
public class ConvertUtils {
	/**
	 * To Base64 string.
	 *
	 * @param bytes the byte array
	 * @return the base64 string
	 */
	public static String bytesToBase64(byte[] bytes)
	{
		// Base64.DEFAULT breaks the output into lines, so the result contains newline characters.
		return Base64.encodeToString(bytes, Base64.DEFAULT);
	}
	
	/**
	 * File content to Base64 string.
	 *
	 * @param file the file
	 * @return the string
	 */
	public static String fileToBase64(File file)
	{
		String imageBase64 = null;
	    FileInputStream fis;
		try {
			fis = new FileInputStream(file);
			long size = file.length();
			byte[] bytes = new byte[(int)size];
			// Encodes only when one read fills the whole array. Otherwise, or when the file can't
			// be opened, the method returns null.
			if (fis.read(bytes) == size)
		    {
				imageBase64 = Base64.encodeToString(bytes, Base64.DEFAULT);
		    }

			fis.close();
		} catch (Exception e) {
			e.printStackTrace();
		} 
	    
	    return imageBase64;
	}
	
	/**
	 * Base64 to byte array.
	 *
	 * @param base64String the base64
	 * @return the byte[]
	 */
	public static byte[] base64ToBytes(String base64String)
	{
		return Base64.decode(base64String, Base64.DEFAULT);
	}

	/**
	 * Bitmap to base64.
	 */
	public static String bitmapToBase64(Bitmap image)
	{
		String imageBase64 = null;
		if (image != null)
		{
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
		    // JPEG keeps no transparency, and quality 100 gives the largest output.
		    image.compress(Bitmap.CompressFormat.JPEG, 100, stream);
		    byte[] bytes = stream.toByteArray();
		    imageBase64 = bytesToBase64(bytes);

		    bytes = null;
		    
	    	try {
				stream.close();
			} catch (IOException e) {}
		    
		    System.gc();
		}
	    
	    return imageBase64;
	}
}
