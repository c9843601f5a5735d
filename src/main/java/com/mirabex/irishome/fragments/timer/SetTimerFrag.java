/*
 * Builds the form for creating a timer on one switch. onStart loads every ROOM_DEVICES row into
 * the switch spinner, and the period spinner shows or hides the date button and the weekday
 * spinner. The time and date dialogs are static nested classes, so they pass what the user picked
 * back through static fields and the static picker buttons, and they change the button labels. On
 * save, a label that still shows the prompt means nothing was picked. A TIMER is then built from
 * the spinners and the static fields and saved, after which the button turns into a way back.
 */
package com.mirabex.irishome.fragments.timer;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import com.mirabex.iriscp.generatedTables.ROOM_DEVICES;
import com.mirabex.iriscp.generatedTables.ROOM_DEVICESHelper;
import com.mirabex.iriscp.generatedTables.TIMER;
import com.mirabex.iriscp.provider.dataTypes.Months;
import com.mirabex.iriscp.provider.dataTypes.Periods;
import com.mirabex.iriscp.provider.dataTypes.State;
import com.mirabex.iriscp.provider.dataTypes.Weekday;
import com.mirabex.irishome.R;
import com.mirabex.irishome.fragments.BaseFragment;
import com.mirabex.irisprotocol.flow.TimerReceiver;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class SetTimerFrag extends BaseFragment {
    private TextView tv;
    private Spinner sw;
    private Spinner day;
    private Spinner period;
    private Spinner oper;
    private Button save;
    /**
     * These are static so that the static dialog classes can set them. They keep the last pick
     * across fragment instances, which is why the form checks button labels, not these fields, to
     * tell whether a value was picked.
     */
    private static int pickedYear;
    private static int pickedMonth;
    private static int pickedDayOfMonth;
    private static int pickedHourOfDay;
    private static int pickedMinute;
    /**
     * Static for the same reason as the picked values; they point at the buttons of the most
     * recently created view.
     */
    private static Button timePicker;
    private static Button datePicker;
    /**
     * Filled in onStart and cleared in onStop, in the same order as the switch spinner's adapter,
     * so a spinner position indexes this list directly.
     */
    private static List<TimerSwitchSpinner> sws;
    protected TextView messageDisplay=null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root=inflater.inflate(R.layout.set_timer,container,false);
        tv=(TextView)root.findViewById(R.id.set_timer_text);
        sw=(Spinner)root.findViewById(R.id.set_timer_switch);
        oper=(Spinner)root.findViewById(R.id.set_timer_operation);
        period=(Spinner)root.findViewById(R.id.set_timer_period);
        day=(Spinner)root.findViewById(R.id.set_timer_day);
        save=root.findViewById(R.id.action);
        // Each spinner position is the index into State.values(), which is how the save step maps
        // a position back to an operation.
        ArrayAdapter<State> stateArrayAdapter=new ArrayAdapter<>(getContext(),R.layout.spinner_item,State.values());
        oper.setAdapter(stateArrayAdapter);
        datePicker=root.findViewById(R.id.set_timer_pick_date);
        timePicker=root.findViewById(R.id.set_timer_pick_time);
        messageDisplay=root.findViewById(R.id.set_timer_error);


        timePicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new TimePickerFragment().show(getActivity().getSupportFragmentManager(), "timePicker");
            }
        });

        datePicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new DatePickerFragment().show(getActivity().getSupportFragmentManager(), "datePicker");
            }
        });

        ArrayAdapter<Periods> periodsArrayAdapter=new ArrayAdapter<>(getContext(),R.layout.spinner_item,Periods.values());
        period.setAdapter(periodsArrayAdapter);
        period.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long l) {
                // Positions follow the order of Periods.values(), as the case comments show.
                switch (pos){
                    case 0:
                        //once
                        datePicker.setVisibility(View.VISIBLE);
                        day.setVisibility(View.GONE);
                        break;
                    case 1:
                        //daily
                        datePicker.setVisibility(View.GONE);
                        day.setVisibility(View.GONE);
                        break;
                    case 2:
                        //weekly
                        day.setVisibility(View.VISIBLE);
                        datePicker.setVisibility(View.GONE);
                        break;
                    case 3:
                        //monthly
                        datePicker.setVisibility(View.VISIBLE);
                        day.setVisibility(View.GONE);
                        break;
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        ArrayAdapter<Weekday> weekdayArrayAdapter=new ArrayAdapter<>(getContext(),R.layout.spinner_item,Weekday.values());
        day.setAdapter(weekdayArrayAdapter);
        day.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The spinner position indexes sws directly because both come from the same list;
                // with no switch stored there is nothing to pick.
                if (sw.getSelectedItemPosition() < 0)
                    return;
                TimerSwitchSpinner spinner=sws.get(sw.getSelectedItemPosition());
                ROOM_DEVICES roomDevices=spinner.getRoomDevices();
                TIMER timer= new TIMER();
                // The same index mapping turns the spinner position back into a Periods value.
                timer.setPeriod(Periods.values()[period.getSelectedItemPosition()]);

                // Once needs both a date and a time; daily needs only a time; weekly needs a time
                // and also stores the chosen weekday.
                switch (timer.getPeriod()) {
                    case OPER_ONCE :{
                        // dateCheck runs first and short-circuits, so when both are missing only
                        // the date error is shown.
                        if(!dateCheck() || !timeCheck())
                            return;
                        // The month is stored as the date dialog gave it, where 0 stands for the
                        // first month.
                        timer.setDayOfMonth(pickedDayOfMonth);
                        timer.setMonth(pickedMonth);
                        timer.setYear(pickedYear);
                        break;
                    }
                    case OPER_DAILY :{
                        if(!timeCheck())
                            return;
                        break;
                    }
                    case OPER_WEEKLY :{
                        if(!timeCheck())
                            return;
                        timer.setWeekday(Weekday.values()[day.getSelectedItemPosition()]);
                        break;
                    }
                }

                timer.setNodeId(roomDevices.getNodeId());
                timer.setNum(roomDevices.getSwitchNo());
                timer.setOper(State.values()[oper.getSelectedItemPosition()]);
                // Hour and minute are set for every period from the last time picked in any
                // instance.
                timer.setMinute(pickedMinute);
                timer.setHourOfDay(pickedHourOfDay);

                ROOM_DEVICESHelper helper=new ROOM_DEVICESHelper(getContext());
                helper.save(timer);
                onSaved();
            }
        });
        return root;
    }
    private boolean dateCheck(){
        //checking date
        if(getResources().getString(R.string.pick_date).equals(datePicker.getText())) {
            messageDisplay.setText(R.string.set_timer_date_error);
            messageDisplay.setVisibility(View.VISIBLE);
            return false;
        }else return true;
    }
    private boolean timeCheck(){
        //checking time
        if(getResources().getString(R.string.pick_time).equals(timePicker.getText())) {
            messageDisplay.setText(R.string.set_timer_time_error);
            messageDisplay.setVisibility(View.VISIBLE);
            return false;
        }else return true;
    }
    /**
     * Once a timer is saved, the button pops the back stack instead of saving again, so tapping it
     * a second time cannot store a duplicate timer.
     */
    private void onSaved(){
        messageDisplay.setVisibility(View.VISIBLE);
        messageDisplay.setText(getResources().getString(R.string.set_timer_saved));
        save.setText(R.string.done);
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getFragmentManager().popBackStack();
            }
        });
        TimerReceiver.setTimer(getContext(), 5);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The list and the spinner adapter are rebuilt on every start, so switches added while the
        // screen was stopped appear in the spinner.
        sws=new ArrayList<>();
        ROOM_DEVICESHelper helper=new ROOM_DEVICESHelper(getContext());
        helper.query();
        ROOM_DEVICES roomDevices=null;
        helper.startIterate();
        while ((roomDevices=helper.getNext())!=null){
            sws.add(new TimerSwitchSpinner(roomDevices));
        }
        helper.queryComplete();
        ArrayAdapter<TimerSwitchSpinner> switchesArrayAdapter=new ArrayAdapter<>(getContext(),R.layout.spinner_item,sws);
        sw.setAdapter(switchesArrayAdapter);
    }

    @Override
    public void onStop() {
        super.onStop();
        sws=null;
    }

    /**
     * Wraps a ROOM_DEVICES row so the ArrayAdapter shows its toString text; for example, room
     * Kitchen with switch Lamp appears as "Kitchen-Lamp".
     */
    private class TimerSwitchSpinner{
        @Override
        public String toString(){
            return roomDevices.getRoom()+"-"+roomDevices.getSwName();
        }
        private ROOM_DEVICES roomDevices;

        public ROOM_DEVICES getRoomDevices() {
            return roomDevices;
        }

        public void setRoomDevices(ROOM_DEVICES roomDevices) {
            this.roomDevices = roomDevices;
        }

        public TimerSwitchSpinner(ROOM_DEVICES roomDevices) {
            this.roomDevices = roomDevices;
        }
    }

    public static class TimePickerFragment extends DialogFragment
            implements TimePickerDialog.OnTimeSetListener{

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {

            // The dialog opens at the current time and uses the device's 12- or 24-hour setting.
            final Calendar c = Calendar.getInstance();
            int hour = c.get(Calendar.HOUR_OF_DAY);
            int minute = c.get(Calendar.MINUTE);

            return new TimePickerDialog(getActivity(), this, hour, minute,
                    DateFormat.is24HourFormat(getActivity()));
        }

        public void onTimeSet(TimePicker view, int hour, int minute) {
            timePicker.setText(getTimeText(hour,minute));
        }

        /**
         * Besides formatting, this stores the hour and minute in the static fields that the save
         * step reads.
         */
        public static String getTimeText(int hour, int minute) {
            pickedHourOfDay=hour;
            pickedMinute=minute;
            String meridiem=" AM";
            if(hour>=12)
                meridiem= " PM";
            // Hours are turned into 12-hour form by taking them modulo 12 and padding to two
            // digits; for example, hour 14 and minute 5 give " 02: 05 PM", and hour 12 gives " 00"
            // with PM.
            String sHour=10>hour%12? " 0"+hour%12:" "+hour%12;
            String sMin=10>minute? " 0"+minute:" "+minute;
            return sHour+":"+sMin+meridiem;
        }
    }

    public static class DatePickerFragment extends DialogFragment
            implements DatePickerDialog.OnDateSetListener {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            final Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);

            DatePickerDialog date=new DatePickerDialog(getActivity(), this, year, month, day);
            // The lowest date the picker accepts is the current moment, so no earlier day can be
            // chosen.
            date.getDatePicker().setMinDate(System.currentTimeMillis());
            return date;
        }

        /**
         * Like getTimeText, this stores the date in the static fields as well as formatting it.
         */
        public static String getDateText(int year, int month, int dayOfMonth) {
            pickedYear=year;
            pickedMonth=month;
            pickedDayOfMonth=dayOfMonth;
            // The 0-based month indexes Months.values(); for example, day 7 and month 2 give "7",
            // the third Months constant and then the year.
            return dayOfMonth+" "+ Months.values()[month]+" "+year;
        }
        public void onDateSet(DatePicker view, int year, int month, int day) {
            datePicker.setText(getDateText(year,month,day));
        }
    }
}
