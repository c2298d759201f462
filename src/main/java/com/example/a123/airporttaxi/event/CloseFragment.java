/*
 * Empty class with no fields or methods, usable only as a type marker.
 */
package com.example.a123.airporttaxi.event;

public class CloseFragment {
}
