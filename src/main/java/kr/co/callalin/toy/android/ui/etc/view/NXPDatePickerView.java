/*
 * Lets the user pick a year and a month on two NumberPicker wheels and reports the choice to one
 * registered listener. initView finds the pickers and buttons in the inflated layout, sets their
 * ranges and starting values from the current date, paints the wheel text black and routes the
 * confirm and close buttons to one shared click handler. That handler reads both wheels at click
 * time. Until setOnDatePickerListener supplies a listener, it only logs.
 */
package kr.co.callalin.toy.android.ui.etc.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;

import androidx.annotation.Nullable;

import com.callalin.core.toylog.ToyLog;
import com.callalin.npaccount.R;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.GregorianCalendar;

import kr.co.callalin.mdev.android.view.NXPLinearLayout;
import kr.co.callalin.mdev.android.view.listener.NXClickListener;

public class NXPDatePickerView extends NXPLinearLayout {
    public NXPDatePickerView(Context context) {
        super(context);
    }

    public NXPDatePickerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public NXPDatePickerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Callback for the two outcomes. onConfirm receives the year as shown and a month from 1 to
     * 12, not a zero-based Calendar month index.
     */
    public interface NXPDatePcikerListener {
        void onConfirm(int year, int month);

        void onCancel();
    }

    private NumberPicker yearPicker;
    private NumberPicker monthPicker;
    private NXPDatePcikerListener datePickerListener;

    // Colors both the wheel paint (via reflection) and the input text of the picker.
    private void setTextColor(NumberPicker numberPicker, int textColor) {
        final int count = numberPicker.getChildCount();
        for (int i = 0; i < count; i++) {
            final View child = numberPicker.getChildAt(i);
            // Only the picker's EditText child triggers the recolor. The wheel paint is shared by
            // the whole picker.
            if (child instanceof EditText) {
                try {
                    // The wheel paint is a private NumberPicker field reached by reflection. If
                    // reading it throws, the exception is swallowed and the EditText keeps its
                    // color too, because its setTextColor runs after the paint.
                    Field selectorWheelPaintField = numberPicker.getClass()
                            .getDeclaredField("mSelectorWheelPaint");
                    selectorWheelPaintField.setAccessible(true);
                    ((Paint)selectorWheelPaintField.get(numberPicker)).setColor(textColor);
                    ((EditText)child).setTextColor(textColor);
                    numberPicker.invalidate();
                } catch (Exception ignored) {
                }
            }
        }
    }

    @Override
    protected void initView() {
        final Calendar calendar = GregorianCalendar.getInstance();
        int currentYear = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based (January is 0), hence the +1 when it seeds the month picker
        // below.
        int currentMonth = calendar.get(Calendar.MONTH);


        yearPicker = findViewById(R.id.number_pciker_year);
        if (yearPicker != null) {
            // With current year Y the range is Y-150 to Y-1, so the current year itself can't be
            // picked. The default Y-21 lies inside that range, and wrapping is off so scrolling
            // stops at both ends.
            yearPicker.setMaxValue(currentYear - 1);
            yearPicker.setMinValue(currentYear - 150);
            yearPicker.setValue(currentYear - 21);
            yearPicker.setWrapSelectorWheel(false);
            setTextColor(yearPicker, Color.BLACK);
        }

        monthPicker = findViewById(R.id.number_pciker_month);
        if (monthPicker != null) {
            monthPicker.setMinValue(1);
            monthPicker.setMaxValue(12);
            // For example, a Calendar month of 0 becomes 1 and 11 becomes 12, matching the 1 to 12
            // range.
            monthPicker.setValue(currentMonth + 1);
            monthPicker.setWrapSelectorWheel(false);
            setTextColor(monthPicker, Color.BLACK);
        }

        View confirmButton = findViewById(R.id.number_picker_ok_btn);
        if (confirmButton != null) {
            confirmButton.setOnClickListener(onSwallowClickListener);
        }

        View closeButton = findViewById(R.id.closeBtn);
        if (closeButton != null) {
            closeButton.setOnClickListener(onSwallowClickListener);
        }

        View backButton = findViewById(R.id.backBtn);
        if (backButton != null) {
            backButton.setVisibility(INVISIBLE);
        }
    }


    /**
     * One handler serves both buttons and tells them apart by view id.
     */
    private NXClickListener onSwallowClickListener = new NXClickListener() {
        @Override
        protected void onSwallowClick(View v) {
            if (datePickerListener == null) {
                ToyLog.d("datePickerListener is null.");
                return;
            }
            int id = v.getId();
            if (id == R.id.number_picker_ok_btn) {
                datePickerListener.onConfirm(yearPicker.getValue(), monthPicker.getValue());
            } else if (id == R.id.closeBtn) {
                datePickerListener.onCancel();
            }
        }
    };

    /**
     * Replaces any earlier listener. After a null is passed, later clicks only log.
     */
    public void setOnDatePickerListener(NXPDatePcikerListener datePickerListener) {
        this.datePickerListener = datePickerListener;
    }
}
