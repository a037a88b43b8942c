/*
 * Sends an HTTP POST to the base URL joined with a method name through Apache HttpClient and
 * returns the response body as text. Callers queue parameters, then call execute, which builds the
 * request and passes it to executeRequest. That method stores the status code and reason phrase in
 * fields readable after the call, and turns client-protocol and I/O failures into BizwebException.
 * A new client is made per request and its connection manager is shut down afterwards.
 */
package com.dorvevia.bizweb.webservicecaller;

import com.dorvevia.bizweb.common.BizwebException;
import com.dorvevia.bizweb.common.Constants;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class BizwebWSCaller implements IWSCaller {
    
    public int getResponseCode() {
        return mResponseCode;
    }

    public String getMessage() {
        return mMessage;
    }
    
    private int mResponseCode;
    private String mMessage;

    private String mUrl;

    private ArrayList<NameValuePair> mParams;
    private ArrayList<NameValuePair> mHeaders;
    
    public BizwebWSCaller(String url) {
        mUrl = url;
        mParams = new ArrayList<NameValuePair>();
        mHeaders = new ArrayList<NameValuePair>();
    }
    
    public void addParam(String name, String value) {
        mParams.add(new BasicNameValuePair(name, value));
    }
    
    public void addHeader(String name, String value) {
        mHeaders.add(new BasicNameValuePair(name, value));
    }

    public String execute(String methodName) throws BizwebException, IOException {
        
        HttpPost httpPost = new HttpPost(mUrl + methodName);
        if (!mParams.isEmpty()) {
            // Only the first parameter's value is sent, as a raw JSON body; names and later
            // parameters are ignored, and with no parameters the POST has no body.
            StringEntity httpParam = new StringEntity(mParams.get(0).getValue(), "UTF-8");
            httpParam.setContentType("application/json; charset=UTF-8");
            httpPost.setEntity(httpParam);
        }
        
        return executeRequest(httpPost);
    }
    
    private String executeRequest(HttpPost httpPost) throws BizwebException, IOException {        
        // Stays null when the response carries no entity, so callers can receive null.
        String response = null;
        HttpClient httpClient = new DefaultHttpClient();
        
        try {
            HttpResponse httpResponse = httpClient.execute(httpPost);
                        
            // Status fields are recorded before the body is read, so they hold this response's
            // values even if reading the body later fails.
            mResponseCode = httpResponse.getStatusLine().getStatusCode();
            mMessage = httpResponse.getStatusLine().getReasonPhrase();
            
            HttpEntity entity = httpResponse.getEntity();
            
            if (entity != null) {
                InputStream instream = entity.getContent();
                response = convertStreamToString(instream);
                instream.close();
            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
            // Both catch branches show the same user message and differ only in error code,
            // letting callers tell protocol failures from network I/O failures.
            throw new BizwebException(Constants.ErrorCode.BIZWEB_ERROR_CODE_CLIENTPROTOCOL,
                                          "Server đang bận. Xin vui lòng thử lại sau");
            
        } catch (IOException e) {
            e.printStackTrace();
            throw new BizwebException(Constants.ErrorCode.BIZWEB_ERROR_CODE_NETWORK_IO,
                                          "Server đang bận. Xin vui lòng thử lại sau");
        } finally {
            // Runs on success and on failure alike, releasing the connections of this single-use
            // client.
            httpClient.getConnectionManager().shutdown();
        }
        
        return response;
    }
    
    /**
     * Joins lines with "\n" and adds no trailing newline: a body "a\r\nb\n" becomes "a\nb", and an
     * empty stream gives "". Bytes are decoded with the platform default charset.
     */
    private static String convertStreamToString(InputStream is) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line = null;
        try {
            // The first line is appended separately so the result does not start with a newline.
            line = reader.readLine();
            if (line != null) {
                sb.append(line);
            }
            
            while ((line = reader.readLine()) != null) {
                sb.append("\n" + line);
            }
        } catch (IOException ex) {
            throw ex;
        } finally {
            is.close();
        }
        
        return sb.toString();
    }
}
