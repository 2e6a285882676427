/*
 * Empty model class with no fields or methods.
 */
package com.almevan.mansour.goodmood.Models;

public class RestorePassword {
}
