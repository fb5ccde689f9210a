/*
 * Declares an empty type with no fields or methods.
 */
package com.nortaria.wivacycling.Models;

public class YourStorySaddleModel {
}
