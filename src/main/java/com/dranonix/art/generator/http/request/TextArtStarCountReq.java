/*
 * Request body with a user uuid and a fixed platform code 2.
 */
package com.dranonix.art.generator.http.request;

public class TextArtStarCountReq {
    public int platform = 2;
    public String uuid;
}
