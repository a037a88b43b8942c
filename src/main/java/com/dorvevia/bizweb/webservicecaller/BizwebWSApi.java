/*
 * Holds a server base URL and posts one string parameter to a named action by creating a fresh
 * BizwebWSCaller for each call, so the URL can be replaced through setUrl between calls.
 */
package com.dorvevia.bizweb.webservicecaller;

public class BizwebWSApi implements IWSApi {
    
    private String mUrl;
    
    public String getUrl() {
        return mUrl;
    }  
    
    @Override
    public void setUrl(String url) {
        mUrl = url;
    }

    public BizwebWSApi(String server) {
        mUrl = server;
    }
    
    /**
     * Posts the param to the given action of the server
     * @return the response body
     */
    public String execute(String action, String param) throws Exception{
        try {
            
            // A new caller per call keeps parameters from piling up across requests.
            IWSCaller bwRequest = new BizwebWSCaller(this.mUrl);
            // The caller sends only the first parameter's value as the body, so the name "param"
            // never reaches the server.
            bwRequest.addParam("param", param);            
            return bwRequest.execute(action);
        } catch (Exception e) {
            throw e;
        }
    }
    
}
