package com.dorvevia.bizweb.common;

import com.dorvevia.bizweb.entities.response.ServerResponse;

public class ResponseUtils
{
	public static ServerResponse getResponse(String response, Class<?> cls)
	{
		// cls must be ServerResponse or a subclass. Any object JsonUtils returns that is not a
		// ServerResponse fails the cast.
		return (ServerResponse) JsonUtils.fromJson(response, cls);
	}
}
