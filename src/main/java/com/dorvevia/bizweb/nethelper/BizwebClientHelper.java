/*
 * Sends one named action with its parameter object to the remote API and returns the reply text.
 * doExecute serializes the parameter to JSON, hands the action and that JSON to one IWSApi client
 * shared by every call, and returns the raw response. On failure it instead returns the JSON of a
 * ServerResponse that carries an error code for the kind of failure and the exception's message.
 */
package com.dorvevia.bizweb.nethelper;

import com.dorvevia.bizweb.common.BizwebException;
import com.dorvevia.bizweb.common.Constants;
import com.dorvevia.bizweb.common.JsonUtils;
import com.dorvevia.bizweb.common.LogUtils;
import com.dorvevia.bizweb.entities.response.ServerResponse;
import com.dorvevia.bizweb.webservicecaller.BizwebWSApi;
import com.dorvevia.bizweb.webservicecaller.IWSApi;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;

public class BizwebClientHelper {
	/**
	 * Read once at class load from the bizweb.server system property, with a built-in default when
	 * the property is unset.
	 */
	private static final String SERVER = System.getProperty("bizweb.server", "https://api.storeadmin.example/");
	static IWSApi client = new BizwebWSApi(SERVER);

	public static String doExecute(String action, Object param) {
		String result = null;
		try {
			String objStr = JsonUtils.toJson(param);
			LogUtils.logd("doExecute: " + action);
			result = client.execute(action, objStr);
			LogUtils.logd("response: " + result);
		} catch (OutOfMemoryError e) {
			LogUtils.logd("OutOfMemory");
			ServerResponse serverRes = new ServerResponse();
			serverRes.errorCode = Constants.ErrorCode.BIZWEB_ERROR_CODE_OUT_OF_MEMORY;
			serverRes.errorMessage = e.getMessage();
			result = JsonUtils.toJson(serverRes);
		} catch (JsonSyntaxException e) {
			LogUtils.logd(e.getMessage());
			ServerResponse serverRes = new ServerResponse();
			serverRes.errorCode = Constants.ErrorCode.BIZWEB_ERROR_CODE_JSON_SYNTAX_EXCEPTION;
			serverRes.errorMessage = e.getMessage();
			result = JsonUtils.toJson(serverRes);
		} catch (BizwebException e) {
			LogUtils.logd(e.getMessage());
			ServerResponse serverRes = new ServerResponse();
			serverRes.errorCode = e.getErrorCode();
			serverRes.errorMessage = e.getErrorMessage();
			result = JsonUtils.toJson(serverRes);
		} catch (IOException e) {
			LogUtils.logd(e.getMessage());
			ServerResponse serverRes = new ServerResponse();
			serverRes.errorCode = Constants.ErrorCode.BIZWEB_ERROR_CODE_NETWORK_IO;
			serverRes.errorMessage = e.getMessage();
			result = JsonUtils.toJson(serverRes);
		} catch (Exception e) {
			LogUtils.logd(e.getMessage());
			ServerResponse serverRes = new ServerResponse();
			serverRes.errorCode = Constants.ErrorCode.BIZWEB_ERROR_CODE_UNKNOW;
			serverRes.errorMessage = e.getMessage();
			result = JsonUtils.toJson(serverRes);
		}
		return result;
	}
}
