package com.dranonix.art.generator.http.bean;

/**
 * The decoded data of a /token/generate2 answer.
 */
public class Token {
    public String token;
}
