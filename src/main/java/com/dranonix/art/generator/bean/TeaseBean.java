/*
 * A data holder whose public fields are set and read directly, with no logic of its own.
 */
package com.dranonix.art.generator.bean;

public class TeaseBean {
    public String contact;
    public int enterType;
    public int operator;
    public String selectQuestions;
    public String other;
    public String local;
    public String UUID;

    public int vipState;
    public String serviceLocal;
}
