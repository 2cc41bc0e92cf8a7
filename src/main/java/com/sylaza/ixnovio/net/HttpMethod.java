package com.sylaza.ixnovio.net;

/** 方式 */
public enum HttpMethod {
    /**
     * POST
     */
    POST,
    /**
     * GET
     */
    GET

}
