package com.nortaria.wivacycling.Utility.InsolUtility;

/*
 *
 * Class for holding value and time properties (one value of the gait acquisition)
 * (Utility class)
 *
 *  */
public class Structure
{
    public float value = 0.0f;
    public String time = "";

    /**
     * Stores the time text exactly as given; nothing is parsed here.
     */
    public Structure(float value, String time)
    {
        super();
        this.value = value;
        this.time = time;
    }
}
