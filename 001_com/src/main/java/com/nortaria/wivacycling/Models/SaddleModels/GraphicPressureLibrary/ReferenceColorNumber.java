/*
 * Static scale limits; PressureGraphic divides ACTUALCOLOR by maxColor for slider positions.
 */
package com.nortaria.wivacycling.Models.SaddleModels.GraphicPressureLibrary;

public class ReferenceColorNumber {
    public static double maxColor = 4000;
    public static double actualColor = 0;
    public static double maxColorInsol = 1200;
}
