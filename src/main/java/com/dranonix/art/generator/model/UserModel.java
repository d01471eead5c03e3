/*
 * Empty placeholder class with no fields, constructors or methods.
 */
package com.dranonix.art.generator.model;

public class UserModel {
}
