// Stand-in for the persian calendar view (ir.mirrajabi.persiancalendar): told which Shamsi day
// was tapped.
package ir.mirrajabi.persiancalendar.core.interfaces;

import ir.mirrajabi.persiancalendar.core.models.PersianDate;

public interface OnDayClickedListener {
    void onClick(PersianDate date);
}
