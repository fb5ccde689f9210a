/*
 * Declares an empty class with no fields or methods.
 */
package com.nortaria.wivacycling.Models.SaddleModels.GraphicPressureLibrary;

public class PixelHolderVideo {
}
