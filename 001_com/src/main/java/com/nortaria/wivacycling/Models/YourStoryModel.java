/*
 * Holds one story list entry: file name, date-time and score strings, two check flags, a colour
 * and a type code, with plain getters and setters and no validation.
 */
package com.nortaria.wivacycling.Models;

import android.graphics.Color;

public class YourStoryModel {

    private String fileName, dateTime, score;
    /**
     * Two independent flags that both default to false until they are set.
     */
    private boolean checkBox, comparedCheck;
    private int selectedColor,storyType;


    public YourStoryModel()
    {
        // Defaults to dark blue, rgb(0,0,100), until setSelectedColor replaces it.
        this.selectedColor = Color.rgb(0,0,100);
    }

    public String getDateTime() { return dateTime; }
    public void setDateTime(String dateTime) { this.dateTime= dateTime; }

    public boolean isComparedCheck() { return comparedCheck; }
    public void setComparedCheck(boolean comparedCheck) { this.comparedCheck =comparedCheck; }

    public int getStoryType() {
        return storyType;
    }
    public void setStoryType(int storyType) {
        this.storyType = storyType;
    }

    public String getFileName() {
        return fileName;
    }
    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setCheckBox(boolean checkbox) {
        this.checkBox = checkbox;
    }

    public void setSelectedColor(int c){
        this.selectedColor = c;
    }

    public int getSelectedColor(){
        return selectedColor;
    }

    public boolean getCheckBox(){
        return checkBox;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }
}
