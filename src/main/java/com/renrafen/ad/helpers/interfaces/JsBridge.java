/*
 * Bridge with two calls: send a command with string data, and read a command's string result.
 */
package com.renrafen.ad.helpers.interfaces;

public interface JsBridge {
    void call(String command, String data);

    String getResult(String command);
}
