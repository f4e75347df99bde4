/* Stand-in for the Alibaba JAQ security SDK, which no registry serves: it signs with a real digest (HMAC-SHA256) of what it is given. */

package com.alibaba.wireless.security.jaq;

public class JAQException extends Exception {
    private final int errorCode;

    public JAQException(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
