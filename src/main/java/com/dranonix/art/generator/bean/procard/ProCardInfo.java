/*
 * Plain holder of daily, vip and extra counts with their maxima.
 */
package com.dranonix.art.generator.bean.procard;

public class ProCardInfo {

    public int daily;
    public int dailyMax;
    public int vip;
    public int vipMax;
    public int extra;
}
