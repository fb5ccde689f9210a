/*
 * Works with dash-separated clock readings (hour-minute-second, optionally a fourth field),
 * subtracting them field by field and folding the differences into one total, and formats the
 * current time and seconds counts as strings. The methods share no state.
 */
package com.nortaria.wivacycling.Utility;

import android.text.format.Time;

//returning curent date and time
public class DateGenerator {
    public   String getDateAndTime(){
        Time today = new Time();
        today.setToNow();
      // Gives year.month.day then hour.minute.second in 24-hour form, each field zero-padded.
      String dtDate=  today.format("%Y.%m.%d %H.%M.%S");

        return dtDate;
    }

    public Double getSecondsCompare(String runningTimeFirst,String runningTimeLast){
        Double finalSeconds;
        String temporary[];
        temporary=runningTimeFirst.split("-");
        String[]temporaryTwo=runningTimeLast.split("-");

        // Per-field differences may be negative; folding still gives the right total. Example:
        // 1-59-50 to 2-0-10 gives 1 h, -59 min, -40 s, then 1 min, then 20 s.
        Double firstHours=Double.parseDouble(temporaryTwo[0])-Double.parseDouble(temporary[0]);
        Double firstMinutes=Double.parseDouble(temporaryTwo[1])-Double.parseDouble(temporary[1]);

        Double firstSeconds=Double.parseDouble(temporaryTwo[2])-Double.parseDouble(temporary[2]);

        firstMinutes= firstMinutes+ (firstHours *60);
        firstSeconds=firstSeconds+(firstMinutes *60);

        finalSeconds=firstSeconds;

        return finalSeconds;

    }

    //miliseconds
    public Double getMSCompare(String runningTimeFirst,String runningTimeLast){
        Double finalSeconds;

        String temporary[];
        temporary=runningTimeFirst.split("-");
        String[]temporaryTwo=runningTimeLast.split("-");

        Double firstHours=Double.parseDouble(temporaryTwo[0])-Double.parseDouble(temporary[0]);
        Double firstMinutes=Double.parseDouble(temporaryTwo[1])-Double.parseDouble(temporary[1]);

        Double firstSeconds=Double.parseDouble(temporaryTwo[2])-Double.parseDouble(temporary[2]);
        // The fourth-field difference divided by 1,000,000 is added to seconds times 1000: 0-0-1-0
        // to 0-0-2-500000000 gives 1500.
        Double firstMiliseconds=(Double.parseDouble(temporaryTwo[3])-Double.parseDouble(temporary[3]))/ 1000000;

        firstMinutes= firstMinutes+ (firstHours *60);
        firstSeconds=firstSeconds+(firstMinutes *60);

        finalSeconds=firstMiliseconds+(firstSeconds*1000);


        return finalSeconds;

    }
/*

    get elapsed time from string format (hours,minutes,seconds)
 */

    public int getSecondsInteger(String runningTimeFirst,String runningTimeLast){

        int lastHour = Integer.parseInt(runningTimeFirst.split("-")[0]);
        int lastMin = Integer.parseInt(runningTimeFirst.split("-")[1]);
        int lastSec = Integer.parseInt(runningTimeFirst.split("-")[2]);

        int startHour = Integer.parseInt(runningTimeLast.split("-")[0]);
        int startMin = Integer.parseInt(runningTimeLast.split("-")[1]);
        int startSec = Integer.parseInt(runningTimeLast.split("-")[2]);

        // The first argument is the minuend here; abs makes argument order irrelevant. Example:
        // 0-1-5 and 0-0-50 give (5-50)+60 = 15.
        int hour = (lastHour-startHour);
        int min = (lastMin-startMin)+(60*hour);
        int sec = (lastSec-startSec)+(60*min);

        return Math.abs(sec);

    }





    public String getStringTimeFormat(int millisToFormat)
    {
        // The argument is treated as seconds and scaled to milliseconds; 3725 gives 01:02:05,
        // hours wrap at 24, and values above 2147483 overflow the int product.
        int time_interval = millisToFormat *1000;

        int seconds_interval=(time_interval /1000) %60;
        int minutes_interval = (time_interval / (1000*60)) % 60;
        int hours_interval = (time_interval / (1000*60*60)) % 24;


        String dateString=String.format("%02d:%02d:%02d", hours_interval, minutes_interval, seconds_interval);

        return  dateString;

    }
}
