/*
 * Shows one day in a label with previous and next arrows, and opens a date picker when the label
 * is tapped. All three inputs end in setSelectedDate, which stores the date, rewrites the label
 * through LocaleHelper and then tells the listener, if one is set. The selector starts at the
 * moment of construction. The picker cannot go past the current time, and the next arrow refuses
 * any step that is not before DateHelper.getDateEnd of now.
 */
package com.alroto.android.revine.ui.customelements;

import android.app.DatePickerDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alroto.android.revine.R;
import com.alroto.android.revine.utils.localization.LocaleHelper;
import com.alroto.android.revine.utils.time.DateHelper;

import java.util.Calendar;
import java.util.Date;

public class DateSelector extends LinearLayout {

    /**
     * Field initializers run before the rest of the constructor, so this value is ready when
     * initUI shows it.
     */
    Date selectedDate = new Date();

    public interface DateChangeListener {
        void onDateChanged(Date newDate);
    }

    DateSelector.DateChangeListener dateChangeListener = null;
    TextView tv_selectedDate;

    public DateSelector(Context context) {
        super(context);
        initUI(context);
    }

    public DateSelector(Context context, AttributeSet attrs) {
        super(context, attrs);
        initUI(context);
    }

    public DateSelector(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initUI(context);
    }

    private void initUI(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.layout_dateselector, this);

        tv_selectedDate = layout.findViewById(R.id.tv_selectedDate);
        tv_selectedDate.setOnClickListener(v -> onDateClicked());

        // No listener can be set yet during construction, so the starting date is shown but never
        // reported.
        setSelectedDate(selectedDate);

        layout.findViewById(R.id.iv_prevday).setOnClickListener(v -> setPreviousDay());

        layout.findViewById(R.id.iv_nextday).setOnClickListener(v -> setNextDay());

    }

    public void setDateChangeListener(DateSelector.DateChangeListener listener) {
        this.dateChangeListener = listener;
    }

    private void setSelectedDate(Date date) {
        this.selectedDate = date;
        String longFormatedDate = LocaleHelper.getLongFormatedDate(date);
        tv_selectedDate.setText(longFormatedDate);
        if (dateChangeListener != null) {
            dateChangeListener.onDateChanged(selectedDate);
        }
    }

    private void onDateClicked() {
        Calendar c = Calendar.getInstance();
        c.setTime(selectedDate);

        DatePickerDialog datePickerDialog = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // A fresh calendar keeps the current time of day, and only year, month and day
                // come from the picker. For example, picking the 3rd while the clock reads 14:05
                // yields the 3rd at 14:05.
                Calendar c = Calendar.getInstance();
                c.set(Calendar.YEAR, year);
                c.set(Calendar.MONTH, month); // month is 0-based in calendar
                c.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                Date time = c.getTime();
                setSelectedDate(time);
            }
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));

        datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis()); // no future dates allowed
        datePickerDialog.show();

    }

    private void setPreviousDay() {
        Calendar c = Calendar.getInstance();
        c.setTime(selectedDate);

        // Steps back 24 hours of elapsed time and keeps the time of day; there is no lower bound.
        c.add(Calendar.HOUR_OF_DAY, -24);
        Date time = c.getTime();

        setSelectedDate(time);
    }

    private void setNextDay() {
        Calendar c = Calendar.getInstance();
        c.setTime(selectedDate);

        c.add(Calendar.HOUR_OF_DAY, 24);
        Date time = c.getTime();

        // don't move beyond today
        Date today = DateHelper.getDateEnd(new Date());
        // A step that lands at or after that limit is dropped silently, with no label change and
        // no listener call.
        if (time.before(today)) {
            setSelectedDate(time);
        }
    }

}
