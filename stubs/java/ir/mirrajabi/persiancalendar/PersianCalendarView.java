// Stand-in for the persian calendar view (ir.mirrajabi.persiancalendar): a month of the Shamsi
// calendar as a grid of day cells (weeks from Saturday), starting at the current month, with
// previous/next month buttons; tapping a day tells the OnDayClickedListener that date.
package ir.mirrajabi.persiancalendar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;

import ir.mirrajabi.persiancalendar.core.PersianCalendarHandler;
import ir.mirrajabi.persiancalendar.core.interfaces.OnDayClickedListener;
import ir.mirrajabi.persiancalendar.core.models.PersianDate;

public class PersianCalendarView extends LinearLayout {
    private final PersianCalendarHandler calendar = new PersianCalendarHandler();
    private final TextView title;
    private final TextView[] cells = new TextView[42];
    private OnDayClickedListener onDayClickedListener;
    private int year;
    private int month;
    /** Column of the month's first day, 0 = Saturday. */
    private int firstColumn;

    public PersianCalendarView(Context context, AttributeSet attrs) {
        // Only the view's standard attributes apply; the library also reads its own styling
        // attributes from attrs.
        super(context, attrs);
        setOrientation(VERTICAL);
        LinearLayout header = new LinearLayout(context);
        Button previous = new Button(context);
        previous.setText("<");
        previous.setOnClickListener(v -> changeMonth(-1));
        title = new TextView(context);
        title.setGravity(Gravity.CENTER);
        Button next = new Button(context);
        next.setText(">");
        next.setOnClickListener(v -> changeMonth(1));
        header.addView(previous);
        header.addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        header.addView(next);
        addView(header);
        LinearLayout names = new LinearLayout(context);
        for (String name : new String[]{"ش", "ی", "د", "س", "چ", "پ", "ج"}) {
            names.addView(cell(context, name), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        addView(names);
        for (int row = 0; row < 6; row++) {
            LinearLayout week = new LinearLayout(context);
            for (int column = 0; column < 7; column++) {
                cells[row * 7 + column] = cell(context, "");
                week.addView(cells[row * 7 + column], new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            }
            addView(week);
        }
        PersianDate today = calendar.getToday();
        Calendar first = Calendar.getInstance();
        first.add(Calendar.DAY_OF_MONTH, 1 - today.getDayOfMonth());
        year = today.getYear();
        month = today.getMonth();
        firstColumn = first.get(Calendar.DAY_OF_WEEK) % 7;
        showMonth();
    }

    private static TextView cell(Context context, String text) {
        TextView cell = new TextView(context);
        cell.setGravity(Gravity.CENTER);
        cell.setPadding(0, 12, 0, 12);
        cell.setText(text);
        return cell;
    }

    private static int monthLength(int year, int month) {
        return month <= 6 ? 31 : month <= 11 ? 30 : new PersianDate(year, 1, 1).isLeapYear() ? 30 : 29;
    }

    private void changeMonth(int step) {
        if (step > 0) {
            firstColumn = (firstColumn + monthLength(year, month)) % 7;
            month++;
            if (month > 12) {
                month = 1;
                year++;
            }
        } else {
            month--;
            if (month < 1) {
                month = 12;
                year--;
            }
            firstColumn = ((firstColumn - monthLength(year, month)) % 7 + 7) % 7;
        }
        showMonth();
    }

    private void showMonth() {
        title.setText(year + "/" + month);
        int length = monthLength(year, month);
        for (int i = 0; i < cells.length; i++) {
            final int day = i - firstColumn + 1;
            boolean inMonth = day >= 1 && day <= length;
            cells[i].setText(inMonth ? String.valueOf(day) : "");
            cells[i].setOnClickListener(inMonth ? v -> {
                if (onDayClickedListener != null) {
                    onDayClickedListener.onClick(new PersianDate(year, month, day));
                }
            } : null);
            cells[i].setClickable(inMonth);
        }
    }

    public PersianCalendarHandler getCalendar() {
        return calendar;
    }

    public void setOnDayClickedListener(OnDayClickedListener listener) {
        this.onDayClickedListener = listener;
    }
}
