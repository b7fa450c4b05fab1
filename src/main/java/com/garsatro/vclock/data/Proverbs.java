/*
 * Plain holder with a string m and an int t that starts at 5.
 */
package com.garsatro.vclock.data;

public class Proverbs {

    public String m;
    public int t = 5;

}
