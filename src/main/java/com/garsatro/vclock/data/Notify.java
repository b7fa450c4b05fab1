/*
 * Plain holder for a notification's texts and a status value.
 */
package com.garsatro.vclock.data;

public class Notify {

    public String contentText;
    public String contentTitle;
    public String tickerText;

    public int status;

}
