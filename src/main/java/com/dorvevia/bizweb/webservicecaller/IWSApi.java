/*
 * Contract for posting one string parameter to a named server action, with a replaceable base URL.
 */
package com.dorvevia.bizweb.webservicecaller;

public interface IWSApi {
    public String execute(String methodName, String param) throws Exception;
    public void setUrl(String url);
}
