/*
 * Negative codes that tell apart no network, unknown and server errors.
 */
package ixlavik.zotye.app.androidn.http;

public interface NetworkErrorType {
    int SERVER_ERROR = -3;
    int UNKNOW_ERROR = -2;
    int NO_NETWORK = -1;
}
