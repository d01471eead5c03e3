/*
 * Holds an int random seed alongside one P5JSTemplate, both unset until assigned.
 */
package com.dranonix.art.generator.bean.aiabatract;

/**
 * 抽象艺术工程
 */

public class AiAbstractProject implements Cloneable {
    public int randomSeed;
    public P5JSTemplate p5JSTemplate;


}
