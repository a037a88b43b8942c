/*
 * Passes an action and its parameter straight to BizwebClientHelper.doExecute and returns that
 * string result.
 */
package com.dorvevia.bizweb.biz;

import com.dorvevia.bizweb.nethelper.BizwebClientHelper;

public class BizwebBiz {

	public static String doExecute(String action, Object param) {
		return BizwebClientHelper.doExecute(action, param);
	}
}
