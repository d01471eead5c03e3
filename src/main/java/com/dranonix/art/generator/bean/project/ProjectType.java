/*
 * Annotation holding the integer project type codes placed on type fields.
 */
package com.dranonix.art.generator.bean.project;

public @interface ProjectType {
    int PROJECT_TYPE_GENERATIVE = 0;
    int PROJECT_TYPE_DREAM = 1;
    int PROJECT_TYPE_ABSTRACT = 2;
}
