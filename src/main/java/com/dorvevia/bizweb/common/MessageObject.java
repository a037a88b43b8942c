/*
 * A plain holder for an action, a broadcast filter name, an image path, a serializable payload and
 * a Messenger, with no behaviour of its own.
 */
package com.dorvevia.bizweb.common;

import android.os.Messenger;

import java.io.Serializable;

public class MessageObject
{
	public Serializable passedObject;
	public String action;
	public String broadcastFilter;
	public String imagePath;
	
	public Messenger messenger;
}
