/*
 * Lets the presenter show or hide progress without depending on the activity class.
 */
package com.example.a123.airporttaxi.support;

public interface SupportView {
    void showProgress(boolean b);
}
