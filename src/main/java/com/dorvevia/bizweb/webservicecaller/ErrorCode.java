/*
 * Groups integer result codes as constants: SUCCESS is zero and every failure code is negative,
 * with values from -1000 downward covering JSON, server-response, empty-entity and memory
 * failures.
 */
package com.dorvevia.bizweb.webservicecaller;

public class ErrorCode {
    /**
     * Request to Server Successfully
     */
    public static final int SUCCESS = 0;
    public static final int LOG_IN_FAILED = -5;
    public static final int USER_EXISTED = -8;
    public static final int JSON_EXCEPTION = -1000;
    public static final int SERVER_NOT_RESPONSE = -1001;
    public static final int SERVER_ENTITY_EMTY = -1002;
    public static final int OUT_OF_MEMORY = -10000;
    
    
}
