/*
 * Contract for a request builder that queues parameters and headers, then executes against a
 * method name and returns text.
 */
package com.dorvevia.bizweb.webservicecaller;

public interface IWSCaller {
    public abstract void addParam(String name, String value); 
    public abstract void addHeader(String name, String value);
    public abstract String execute(String methodName) throws Exception;
}
