/*
 * Unrelated static helpers for the app's screens. They cover number formatting and parsing of user
 * input, sizing a ListView to all its rows, a connectivity check, alert dialogs, MediaStore and
 * Google Services lookups, device and OS version strings, date reformatting and an MD5 hex digest.
 * The methods share no state. Each reads its arguments or a system service and returns a value or
 * shows UI.
 */
package com.dorvevia.bizweb.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.dorvevia.bizweb.R;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The Class Utils.
 */
public class Utils
{
	/**
	 * Format currency to string
	 * @param money
	 * @return format currency string
	 */
	public static String formatCurrency(double money)
	{
		// Uses the default locale's grouping separator and rounds to whole numbers. For example,
		// 1234567.5 becomes "1,234,568" in an English locale.
		return String.format("%,.0f", money);
	}
	
	/**
	 * setListViewHeightBasedOnChildren in order to all childs in viewable
	 * @param listView the listView
	 * @param context the Context object.
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView, Context context)
	{
	    ListAdapter listAdapter = listView.getAdapter();
	    // With no adapter or no context, the list keeps its current height.
	    if ((listAdapter == null) || (context == null)) 
	    {
	        return;
	    }

	    // Twice the item padding dimension is added to every row, on top of the row's measured
	    // height and its own top and bottom padding.
	    int paddings = context.getResources().getDimensionPixelSize(R.dimen.bizweb_order_item_padding) * 2;
	    int totalHeight = 0;
	    View listItem;
	    for (int i = 0; i < listAdapter.getCount(); i++) 
	    {
	        // Passing null as the recycled view builds a fresh view for each row. measure(0, 0)
	        // then asks for its unconstrained natural height.
	        listItem = listAdapter.getView(i, null, listView);
	        listItem.measure(0, 0);
	        totalHeight += (listItem.getMeasuredHeight() + paddings + listItem.getPaddingBottom() + listItem.getPaddingTop());
	    }

	    ViewGroup.LayoutParams params = listView.getLayoutParams();
	    // Dividers sit only between rows, so n rows add n-1 divider heights. For example, 3 rows
	    // with a 2px divider add 4px, plus the list's own padding.
	    params.height = totalHeight
	            + (listView.getDividerHeight() * (listAdapter.getCount() - 1)) + listView.getPaddingTop() + listView.getPaddingBottom();
	    listView.setLayoutParams(params);
	    Log.i("height of listItem:", String.valueOf(totalHeight));
	}
	
	/**
	 * CheckInternetConnection is used to check the internet connection is available
	 * @param context the Context object.
	 * @return true/false if checking connection success/none internet connection
	 */
	public static boolean checkInternetConnection(Context context) 
	{
	     ConnectivityManager cnManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	     NetworkInfo NetInfo = cnManager.getActiveNetworkInfo();
	     // Returns true only when there is an active network that reports both connected and
	     // available. Having no active network gives false.
	     if (NetInfo != null && NetInfo.isConnected() && NetInfo.isAvailable()) 
	     {
	        return true;
	     }
	     
	     if (NetInfo != null && NetInfo.isConnected() && NetInfo.isAvailable()) 
	     {
	    	 return true;
	     }
	     else
	     {
	        return false;
	     }
	}
	
	/**
	 * showAlertDialog is show dialog message prompt to warn
	 * @param context the Context object.
	 * @param titlePanel the title panel
	 * @param msg the message content
	 */
	public static void showAlertDialog(Context context, int titlePanel, String msg)
	{
		// A null context shows nothing and returns without error.
		if(context!=null)
		{
			AlertDialog.Builder alert = new AlertDialog.Builder(context);
			alert.setTitle(titlePanel);
			alert.setMessage(msg);
			alert.setPositiveButton(R.string.bizweb_lbl_button_close,new DialogInterface.OnClickListener()
			{
				// The close button has an empty listener, so pressing it only dismisses the
				// dialog.
				public void onClick(DialogInterface dialog, int whichButton)
				{
				}
			});
			alert.show();
		}
	}
	
	/**
	 * showAlertDialogAndFinish off warniing dialog and close activity context
	 * @param context the Context object.
	 * @param titlePanel the title panel
	 * @param msg the message content
	 */
	public static void showAlertDialogAndFinish(final Activity context, int titlePanel, String msg)
	{
		if(context!=null)
		{
			AlertDialog.Builder alert = new AlertDialog.Builder(context);
			alert.setTitle(titlePanel);
			alert.setMessage(msg);
			alert.setPositiveButton(R.string.bizweb_lbl_button_close,new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int whichButton)
				{
					// The activity is finished only after the user presses close, so the message
					// stays on screen until it is dismissed.
					context.finish();
				}
			});
			alert.show();
		}
	}
	
	public static double getValidNumber(String value)
	{
		double result = 0;
		try 
		{
			// Commas are removed as thousands separators before parsing, so "1,234.5" gives
			// 1234.5. Null or unparseable text gives 0, which is indistinguishable from a typed
			// zero.
			String tmp = value.replace(",", "");
		    result = Double.parseDouble(tmp);
		} 
		catch (NumberFormatException | NullPointerException e) 
		{
		    result = 0D;
		}
		
		return result;
	}
	
	public static double getValidNumber(EditText editValue)
	{
		double result = 0;
		try 
		{
			// Works like the String overload. A null EditText or null text also gives 0, through
			// the caught NullPointerException.
			String tmp = editValue.getText().toString().replace(",", "");
		    result = Double.parseDouble(tmp);
		} 
		catch (NumberFormatException | NullPointerException e) 
		{
		    result = 0D;
		}
		
		return result;
	}
	
	/**
	 * Get the string of edit text.
	 * @param editText the Edit text view
	 * @return the <b>String</b> 
	 */
	public static String getEditTextString(EditText editText)
	{
		// Returns null for a missing view, an empty string when the view has no text, and
		// otherwise the trimmed text.
		if (editText == null)
		{
			return null;
		}
		
		if (editText.getText() != null)
		{
			return editText.getText().toString().trim();
		}
		else
		{
			return "";
		}
	}
	
	public static List<String> getImagePathFromGallery(Context context)
	{
		String[] projection = { MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID };

		// Rows are sorted by _ID, so paths come back in id order rather than by date taken.
		Cursor imagecursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, MediaStore.Images.Media._ID);
		int count = imagecursor.getCount();
		List<String> imagePath = new ArrayList<>();
		for (int i = 0; i < count; i++)
		{
			imagecursor.moveToPosition(i);
			int dataColumnIndex = imagecursor.getColumnIndex(MediaStore.Images.Media.DATA);
			 
			String path = imagecursor.getString(dataColumnIndex);
			imagePath.add(path);
		}
		
		imagecursor.close();
		
		return imagePath;
	}
	
	/**
	 * getDeviceName is used for get Device name
	 * @return string of the device name
	 */
	public static String getDeviceName()
	{
		String manufacturer = Build.MANUFACTURER;
		String model = Build.MODEL;
		// Joins manufacturer and model with a single space.
		return new StringBuffer().append(manufacturer).append(" ").append(model).toString();
	}
	
	/**
	 * getAndroidVersion is get Android Version
	 * @return string of Android Version
	 */
	public static String getAndroidVersion()
	{
		String androidOS = "BASE";
		// API levels above JELLY_BEAN_MR2 match no case, except CUR_DEVELOPMENT, and keep the
		// initial "BASE".
		switch (android.os.Build.VERSION.SDK_INT)
		{
			case Build.VERSION_CODES.BASE:
				androidOS = "BASE";
		        break;
			case android.os.Build.VERSION_CODES.BASE_1_1:
				androidOS = "Android 1.1";
				break;
			case android.os.Build.VERSION_CODES.CUPCAKE:
				androidOS = "Android 1.5";
				break;
			case android.os.Build.VERSION_CODES.DONUT:
				androidOS = "Android 1.6";
				break;
		    case android.os.Build.VERSION_CODES.ECLAIR:
		         androidOS = "Android 2.0";
		         break;
		     case android.os.Build.VERSION_CODES.ECLAIR_0_1:
		         androidOS = "Android 2.0.1";
		         break;
		     case android.os.Build.VERSION_CODES.ECLAIR_MR1:
		         androidOS = "Android 2.1";
		         break;
		     case android.os.Build.VERSION_CODES.FROYO:
		         androidOS = "Android 2.2";
		         break;
		     case android.os.Build.VERSION_CODES.GINGERBREAD:
		         androidOS = "Android 2.3";
		         break;
		     case android.os.Build.VERSION_CODES.GINGERBREAD_MR1:
		         androidOS = "Android 2.3.3";
		         break;
		     case android.os.Build.VERSION_CODES.HONEYCOMB:
		         androidOS = "Android 3.0";
		         break;
		     case android.os.Build.VERSION_CODES.HONEYCOMB_MR1:
		             androidOS = " Android 3.1";
		             break;
		     case android.os.Build.VERSION_CODES.HONEYCOMB_MR2:
		             androidOS = " Android 3.2";
		             break;
		     case android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH:
		        androidOS = "Android 4.0";
		        break;
		     case android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1:
		         androidOS = "Android 4.0.3";
		         break;
		     case android.os.Build.VERSION_CODES.JELLY_BEAN:
		         androidOS = "Android 4.1";
		         break;
		     case android.os.Build.VERSION_CODES.JELLY_BEAN_MR1:
		         androidOS = "Android 4.2";
		         break;
		    case android.os.Build.VERSION_CODES.JELLY_BEAN_MR2:
		        androidOS = "Android 4.3";
		        break;
		    case android.os.Build.VERSION_CODES.CUR_DEVELOPMENT:
		        androidOS = "CUR_DEVELOPMENT";
		        break;
		}
		
		return androidOS;
	}
	
	/**
	 * getAndroidDeviceId is get the Android ID of the device from Google Services
	 * @param context the context object
	 * @return string of Android device ID
	 */
	public static String getAndroidDeviceId(Context context)
	{
		String androidId=null;
		final Uri	GSERVICES_CONTENT_URI	= Uri.parse("content://com.google.android.gsf.gservices");
		final String	GSERVICES_ANDROID_ID	= "android_id";
		
		// Try getting the Android ID by inspecting the Google Services DB
        String[] params = { GSERVICES_ANDROID_ID };

		// The key is sent as selection arguments with no selection. A usable result needs at least
		// two columns, with the id read from the second.
		Cursor cursor = context.getContentResolver().query(GSERVICES_CONTENT_URI, null, null, params, null);
		if (!cursor.moveToFirst() || cursor.getColumnCount() < 2) 
		{
		    cursor.close();
		    return null;
		}

		String id = cursor.getString(1);
		cursor.close();
		try 
		{
			if (id != null) 
		    {
				// The decimal id is rewritten as uppercase hex, so "255" becomes "FF". Non-numeric
				// text is caught and gives null.
				Long ld = Long.parseLong(id);
				id = Long.toHexString(ld);
				androidId = id.toUpperCase();
		    } 
		} 
		catch (Exception e) 
		{
			androidId = null;
		}
		
		return androidId;
	}
	
	public static String getSimpleDateTime(String jsonDate)
	{
		String client_date_pattern = "dd/MM/yyyy HH:mm";
		
		// The input must start with a full timestamp including milliseconds and no zone
		// designator. It is rewritten as day/month/year hour:minute. Both formats use the default
		// time zone, so the clock time is not shifted. A parse failure returns "".
		SimpleDateFormat  sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS",Locale.US);
		
		Date date;
		String result = "";
		try {
			date = sdf.parse(jsonDate);
			sdf = new SimpleDateFormat(client_date_pattern);
	        result = sdf.format(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
        return result;
	}
	
	public static String createPromotionText(String text)
	{
		if (!TextUtils.isEmpty(text))
		{
			String tmp = text;
			// Removes one leading "- ", or failing that one leading "-", so "- 10%" and "-10%"
			// both give "10%". Null or empty text is returned unchanged.
			if (text.startsWith("- "))
			{
				tmp = text.replaceFirst("- ", "");
			}
			else if (text.startsWith("-"))
			{
				tmp = text.replaceFirst("-", "");
			}
			
			return tmp;
		}
		
		return text;
	}

	/**
	 * MD5 hash of plain text, in hex format
	 *
	 * @param plainText the plain text
	 * @return the md5 hash
	 */
	public static String getMd5Hash(String plainText)
	{
		StringBuffer sb = new StringBuffer();
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			// getBytes uses the platform default charset, so non-ASCII text is hashed in that
			// encoding.
			md.update(plainText.getBytes());

			byte byteData[] = md.digest();

			//convert the byte to hex format method
			for (int i = 0; i < byteData.length; i++) {
				// Adding 0x100 forces three hex digits, and substring(1) keeps the last two with
				// zero padding. For example, byte 0x0A gives "10a", which becomes "0a".
				sb.append(Integer.toString((byteData[i] & 0xff) + 0x100, 16).substring(1));
			}
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();

			// If MD5 is unavailable, the result is an empty string.
			return sb.toString();
		}
		return sb.toString();
	}
}
