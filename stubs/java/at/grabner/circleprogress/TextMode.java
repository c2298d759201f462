// Stand-in for CircleProgressView (at.grabner.circleprogress): what the ring shows in its middle -
// the set text, the percentage of the maximum, or the value.
package at.grabner.circleprogress;

public enum TextMode {
    TEXT, PERCENT, VALUE
}
