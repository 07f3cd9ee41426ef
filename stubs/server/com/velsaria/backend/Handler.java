/*
 * Part of the stand-in for the app's HTTP backend (see BackendServer): one endpoint.
 */
package com.velsaria.backend;

public interface Handler {

    /**
     * Returns the reply's "data": a JsonElement (sent as {"status":1,"code":0,"msg":"success","data":...}),
     * null (sent the same way with an empty data object), or a Reply sent as it is (files, uploads).
     * Throwing ApiException sends the failure envelope.
     */
    Object handle(Call call) throws Exception;
}
