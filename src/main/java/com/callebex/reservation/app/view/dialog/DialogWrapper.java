/*
 * Builds and shows Material-styled dialogs for the reservation app and wraps each shown dialog in
 * a DialogWrapper so callers can update or close it later. Every static factory configures a
 * MaterialDialog builder, calls show() at once, then looks up views inside the shown dialog and
 * fills them. Date and time fields in the reservation and extend dialogs open showDatePicker or
 * showTimePicker, whose listeners change a MutableDateTime in place; the positive-button callback
 * later turns it into an immutable DateTime. The vehicle-action dialog is meant to be followed by
 * showMessage, showProgressMessage or showVehicleData, which look up views from that dialog's
 * layout.
 */
package com.callebex.reservation.app.view.dialog;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.format.DateFormat;
import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.github.jorgecastilloprz.FABProgressCircle;
import com.callebex.mobile.ada.app.R;
import com.callebex.reservation.app.model.CalendarEvent;
import com.callebex.reservation.app.view.layout.EditText;
import com.callebex.sdk.service.model.VehicleData;

import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.MutableDateTime;

/**
 * Instances come only from the static factories because the constructor is private, and each wraps
 * a dialog that is already showing.
 */
public class DialogWrapper {

    /**
     * The one shown dialog that every instance method reads; final, so a wrapper never switches to
     * another dialog.
     */
    private final MaterialDialog dialog;
    /**
     * Bound to the main looper, so the delayed dismiss posted by showProgressMessage runs on the
     * UI thread.
     */
    private Handler handler;

    private DialogWrapper(MaterialDialog dialog) {
        // Uses Looper.getMainLooper() instead of the calling thread's looper, so creating a
        // wrapper does not need a looper on the current thread.
        handler = new Handler(Looper.getMainLooper());
        this.dialog = dialog;
    }

    /**
     * Shows the message with a single positive button and no listener, so tapping it only closes
     * the dialog.
     */
    public static DialogWrapper createInfo(Activity activity, String message) {
        return new DialogWrapper(new MaterialDialog.Builder(activity)
                .content(message)
                .theme(Theme.LIGHT)
                .positiveText(activity.getString(R.string.message_single_choice))
                .show());
    }

    /**
     * Same dialog as createInfo, but the positive button also invokes the given callback.
     */
    public static DialogWrapper createSingleChoice(Activity activity, String message, MaterialDialog.SingleButtonCallback callback) {
        return new DialogWrapper(new MaterialDialog.Builder(activity)
                .content(message)
                .theme(Theme.LIGHT)
                .positiveText(activity.getString(R.string.message_single_choice))
                .onPositive(callback)
                .show());
    }

    /**
     * Builds the same settings as createSingleChoice; the builder calls here do not depend on
     * their order.
     */
    public static DialogWrapper createChoiceWithCallback(Activity activity, String message, MaterialDialog.SingleButtonCallback callback) {
        return new DialogWrapper(new MaterialDialog.Builder(activity)
                .content(message)
                .theme(Theme.LIGHT)
                .onPositive(callback)
                .positiveText(activity.getString(R.string.message_single_choice))
                .show());
    }

    /**
     * The callback is bound only to the positive button, so the negative button closes the dialog
     * without notifying the caller.
     */
    public static DialogWrapper createPositiveNegativeChoice(Activity activity, String message, MaterialDialog.SingleButtonCallback callback) {
        return new DialogWrapper(new MaterialDialog.Builder(activity)
                .content(message)
                .theme(Theme.LIGHT)
                .onPositive(callback)
                .positiveText(activity.getString(R.string.message_positive_choice))
                .negativeText(activity.getString(R.string.message_negative_choice))
                .show());
    }

    /**
     * The type argument is passed to iconRes, so it must be a drawable resource id.
     */
    public static DialogWrapper createConfirmation(Activity activity, int type, String message, MaterialDialog.SingleButtonCallback callback) {
        return new DialogWrapper(new MaterialDialog.Builder(activity)
                .title(R.string.dialog_confirmation_title)
                .titleColorRes(R.color.black)
                .theme(Theme.LIGHT)
                .content(message)
                .iconRes(type)
                .onPositive(callback)
                .positiveText(activity.getString(R.string.message_positive_choice))
                .negativeText(activity.getString(R.string.message_negative_choice))
                .show());
    }

    /**
     * cancelable(false) blocks both the back button and outside taps, so the caller must keep the
     * wrapper and call dismiss() to close it.
     */
    public static DialogWrapper createNonCancelable(Activity activity, String message) {
        MaterialDialog dialogNonCancelable = new MaterialDialog.Builder(activity)
                .theme(Theme.LIGHT)
                .content(message)
                .cancelable(false)
                .show();

        return new DialogWrapper(dialogNonCancelable);
    }

    /**
     * Shows the lock or unlock icon: unlocking true picks the unlock drawable, false the lock one.
     * The dialog stays non-cancelable until showProgressMessage changes that, and the dismiss
     * listener set below also fires for the delayed dismiss posted there.
     */
    public static DialogWrapper createVehicleAction(Activity activity, DialogInterface.OnDismissListener dismissListener, boolean unlocking) {
        MaterialDialog dialogVehicleAction = new MaterialDialog.Builder(activity)
                .customView(R.layout.dialog_vehicle_action, false)
                .theme(Theme.LIGHT)
                .cancelable(false)
                .show();

        // The icon view is looked up in the custom layout of the dialog that was just shown.
        ImageView ivActionIcon = (ImageView) dialogVehicleAction.findViewById(R.id.iv_actionIcon);
        ivActionIcon.setImageResource(unlocking ? R.drawable.ic_unlock_96dp : R.drawable.ic_lock_96dp);

        dialogVehicleAction.setOnDismissListener(dismissListener);
        return new DialogWrapper(dialogVehicleAction);
    }

    /**
     * Fills five fields from CalendarEvent getters in this mapping: title to first name, location
     * to last name, details to email, organizer to phone, category to mobile.
     */
    public static DialogWrapper createUserReservation(Activity activity, CalendarEvent calendarEvent) {
        MaterialDialog dialogUserReservation = new MaterialDialog.Builder(activity)
                .customView(R.layout.dialog_user_reservation, false)
                .theme(Theme.LIGHT)
                .title(R.string.dialog_user_reservation)
                .titleColorRes(R.color.black)
                .positiveText(R.string.ok)
                .cancelable(true)
                .show();

        EditText etFirstname = (EditText) dialogUserReservation.findViewById(R.id.et_firstname);
        etFirstname.setText(calendarEvent.getTitle());

        EditText etLastname = (EditText) dialogUserReservation.findViewById(R.id.et_lastname);
        etLastname.setText(calendarEvent.getLocation());

        EditText etEmail = (EditText) dialogUserReservation.findViewById(R.id.et_email);
        etEmail.setText(calendarEvent.getDetails());

        EditText etPhone = (EditText) dialogUserReservation.findViewById(R.id.et_phone);
        etPhone.setText(calendarEvent.getOrganizer());

        EditText etMobile = (EditText) dialogUserReservation.findViewById(R.id.et_mobile);
        etMobile.setText(calendarEvent.getCategory());

        return new DialogWrapper(dialogUserReservation);
    }

    /**
     * The two MutableDateTime arguments are edited in place by the pickers, so the caller's
     * objects change even when the user presses back instead of validate.
     */
    public static DialogWrapper createConfirmReservation(Activity activity, MutableDateTime startTime, MutableDateTime endTime, ConfirmCallback callback) {
        MaterialDialog dialogConfirmReservation = new MaterialDialog.Builder(activity)
                .customView(R.layout.dialog_confirm_reservation, false)
                .theme(Theme.LIGHT)
                .title(R.string.dialog_confirm_dates)
                .titleColorRes(R.color.black)
                .positiveText(R.string.validate)
                .negativeText(R.string.back)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction action) {
                        // Values are read at click time, so the callback receives the latest
                        // picker edits as immutable DateTime copies.
                        callback.accept(startTime.toDateTime(), endTime.toDateTime());
                    }
                })
                .cancelable(true)
                .show();

        EditText etStartTime = (EditText) dialogConfirmReservation.findViewById(R.id.et_startTime);
        // Always shown as 24-hour HH:mm, whatever clock format the picker uses.
        etStartTime.setText(startTime.toString("HH:mm", Locale.getDefault()));
        // The listener returns true for every event, so the field's own onTouchEvent never runs
        // and the time can only be changed through the picker.
        etStartTime.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // Only ACTION_DOWN opens the picker, so one tap (down then up) opens one picker,
                // not two.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    showTimePicker(activity, startTime.toDateTime(), new TimePickerDialog.OnTimeSetListener() {
                        @Override
                        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                            // Only hour and minute are replaced; the date part of startTime stays
                            // as it was.
                            startTime.setHourOfDay(hourOfDay);
                            startTime.setMinuteOfHour(minute);
                            etStartTime.setText(startTime.toString("HH:mm", Locale.getDefault()));
                        }
                    });
                }
                return true;
            }
        });

        EditText etStartDate = (EditText) dialogConfirmReservation.findViewById(R.id.et_startDate);
        etStartDate.setText(startTime.toString("dd-MM-yyyy", Locale.getDefault()));
        etStartDate.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    DialogWrapper.showDatePicker(activity, startTime.toDateTime(), new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                            startTime.setYear(year);
                            // DatePicker months are 0-based and Joda months are 1-based, so a
                            // picked March arrives as 2 and is stored as 3.
                            startTime.setMonthOfYear(monthOfYear + 1);
                            startTime.setDayOfMonth(dayOfMonth);
                            etStartDate.setText(startTime.toString("dd-MM-yyyy", Locale.getDefault()));
                        }
                    });
                }
                return true;
            }
        });

        // The end-time field works the same way as the start-time field but edits endTime.
        EditText etEndTime = (EditText) dialogConfirmReservation.findViewById(R.id.et_endTime);
        etEndTime.setText(endTime.toString("HH:mm", Locale.getDefault()));
        etEndTime.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    showTimePicker(activity, endTime.toDateTime(), new TimePickerDialog.OnTimeSetListener() {
                        @Override
                        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                            endTime.setHourOfDay(hourOfDay);
                            endTime.setMinuteOfHour(minute);
                            etEndTime.setText(endTime.toString("HH:mm", Locale.getDefault()));
                        }
                    });
                }
                return true;
            }
        });

        // The end-date field works the same way as the start-date field and also shifts the picker
        // month by one.
        EditText etEndDate = (EditText) dialogConfirmReservation.findViewById(R.id.et_endDate);
        etEndDate.setText(endTime.toString("dd-MM-yyyy", Locale.getDefault()));
        etEndDate.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    DialogWrapper.showDatePicker(activity, endTime.toDateTime(), new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                            endTime.setYear(year);
                            endTime.setMonthOfYear(monthOfYear + 1);
                            endTime.setDayOfMonth(dayOfMonth);
                            etEndDate.setText(endTime.toString("dd-MM-yyyy", Locale.getDefault()));
                        }
                    });
                }
                return true;
            }
        });

        return new DialogWrapper(dialogConfirmReservation);
    }

    public static DialogWrapper createExtendKey(Activity activity, DateTime availableTime, DateTime endDate, ExtendCallback callback) {
        // Copies endDate into a local mutable value, so picker edits never touch the caller's
        // DateTime and the callback gets the edited copy.
        MutableDateTime endTime = new MutableDateTime(endDate);
        MaterialDialog dialogExtendKey = new MaterialDialog.Builder(activity)
                .customView(R.layout.dialog_extend_key, false)
                .theme(Theme.LIGHT)
                .title(R.string.dialog_confirm_date)
                .titleColorRes(R.color.black)
                .positiveText(R.string.validate)
                .negativeText(R.string.back)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction action) {
                        callback.accept(endTime.toDateTime());
                    }
                })
                .cancelable(true)
                .show();

        TextView tvAvailableTime = (TextView) dialogExtendKey.findViewById(R.id.tv_availableTimeMessage);
        // The string resource must contain one format placeholder, which receives availableTime
        // formatted with the pattern "E d MMMM, yyyy HH:mm" in the default locale.
        tvAvailableTime.setText(String.format(activity.getResources().getString(R.string.message_extend_time_available), availableTime.toString("E d MMMM, yyyy HH:mm", Locale.getDefault())));

        EditText etEndTime = (EditText) dialogExtendKey.findViewById(R.id.et_endTime);
        etEndTime.setText(endTime.toString("HH:mm", Locale.getDefault()));
        etEndTime.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    showTimePicker(activity, endTime.toDateTime(), new TimePickerDialog.OnTimeSetListener() {
                        @Override
                        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                            endTime.setHourOfDay(hourOfDay);
                            endTime.setMinuteOfHour(minute);
                            // The positive button is enabled while endTime is not after
                            // availableTime, so equal times are allowed. With an available time of
                            // 18:00, picking 18:00 keeps validate enabled and black text; picking
                            // 18:01 disables it and turns the text red. The button starts enabled,
                            // and this check only runs after a pick.
                            dialogExtendKey.getActionButton(DialogAction.POSITIVE).setEnabled(!endTime.toDateTime().isAfter(availableTime));
                            // Only the field just edited is recolored; a date pick recolors the
                            // date field and leaves the time field's color as set by its last
                            // pick.
                            etEndTime.setTextColor(endTime.toDateTime().isAfter(availableTime) ? Color.RED : Color.BLACK);
                            etEndTime.setText(endTime.toString("HH:mm", Locale.getDefault()));
                        }
                    });
                }
                return true;
            }
        });

        EditText etEndDate = (EditText) dialogExtendKey.findViewById(R.id.et_endDate);
        etEndDate.setText(endTime.toString("dd-MM-yyyy", Locale.getDefault()));
        etEndDate.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    DialogWrapper.showDatePicker(activity, endTime.toDateTime(), new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                            endTime.setYear(year);
                            endTime.setMonthOfYear(monthOfYear + 1);
                            endTime.setDayOfMonth(dayOfMonth);
                            // Same bound check as after a time pick, since a new date can move
                            // endTime past availableTime as well.
                            dialogExtendKey.getActionButton(DialogAction.POSITIVE).setEnabled(!endTime.toDateTime().isAfter(availableTime));
                            etEndDate.setTextColor(endTime.toDateTime().isAfter(availableTime) ? Color.RED : Color.BLACK);
                            etEndDate.setText(endTime.toString("dd-MM-yyyy", Locale.getDefault()));
                        }
                    });
                }
                return true;
            }
        });

        return new DialogWrapper(dialogExtendKey);
    }

    /**
     * Converts Joda's 1-based month to the 0-based month DatePickerDialog expects, for example 12
     * becomes 11. The shown picker is returned so a caller can keep or dismiss it.
     */
    public static DatePickerDialog showDatePicker(Activity activity, DateTime dateTime, DatePickerDialog.OnDateSetListener listener) {
        DatePickerDialog datePicker = new DatePickerDialog(activity, listener, dateTime.getYear(), dateTime.getMonthOfYear() - 1, dateTime.getDayOfMonth());
        datePicker.show();

        return datePicker;
    }

    public static TimePickerDialog showTimePicker(Activity activity, DateTime dateTime, TimePickerDialog.OnTimeSetListener listener) {
        // The 24-hour flag follows the device setting, while the text fields always show HH:mm.
        TimePickerDialog timePicker = new TimePickerDialog(activity, listener, dateTime.getHourOfDay(), dateTime.getMinuteOfHour(), DateFormat.is24HourFormat(activity));
        timePicker.show();

        return timePicker;
    }

    public void dismiss() {
        this.dialog.dismiss();
    }

    /**
     * Works only on the vehicle-action dialog, whose layout has tv_vehicleAction; the view is made
     * visible before the message is set.
     */
    public void showMessage(String message) {
        // Set action message
        TextView vehicleAction = (TextView) this.dialog.findViewById(R.id.tv_vehicleAction);
        vehicleAction.setVisibility(View.VISIBLE);
        vehicleAction.setText(message);
    }

    /**
     * Shows the final message, then finishes or hides the progress circle: success runs its final
     * animation, failure hides it.
     */
    public void showProgressMessage(String message, boolean success) {
        // Set action message
        TextView vehicleAction = (TextView) this.dialog.findViewById(R.id.tv_vehicleAction);
        vehicleAction.setVisibility(View.VISIBLE);
        vehicleAction.setText(message);

        // Set vehicle action progress
        FABProgressCircle vehicleActionProgress = (FABProgressCircle) dialog.findViewById(R.id.fpc_fabProgressCircle);

        if (success) {
            vehicleActionProgress.beginFinalAnimation();
        } else {
            vehicleActionProgress.hide();
        }

        // The vehicle-action dialog was built non-cancelable; from here the user can close it with
        // back or an outside tap before the timer fires.
        this.dialog.setCancelable(true);
        this.dialog.setCanceledOnTouchOutside(true);

        // Wait 2 seconds and dismiss dialog
        this.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dialog.dismiss();
            }
        }, 2000);
    }

    /**
     * Does nothing once the dialog has been cancelled, for example closed by the user after
     * showProgressMessage made it cancelable. A value of -1 in the checked fields means it is not
     * available.
     */
    public void showVehicleData(VehicleData vehicleData) {
        if (!dialog.isCancelled()) {
            // Set vehicle data
            final LinearLayout llVehicleData = (LinearLayout) this.dialog.findViewById(R.id.ll_vehicleData);
            final TextView tvVehicleEnergy = (TextView) this.dialog.findViewById(R.id.tv_vehicleEnergy);
            final TextView tvVehicleMileage = (TextView) this.dialog.findViewById(R.id.tv_vehicleMileage);

            // Set container visibility
            final boolean isThermicDataAvailable = !(vehicleData.getFuelLevel() == -1.0f || vehicleData.getSpeed() == -1);
            final boolean isElectricDataAvailable = !(vehicleData.getBatteryCharge() == -1.0f);
            if (isThermicDataAvailable || isElectricDataAvailable) {
                llVehicleData.setVisibility(View.VISIBLE);
            } else {
                llVehicleData.setVisibility(View.INVISIBLE);
            }

            // Set vehicle mileage
            if (vehicleData.getFuelLevel() == -1.0f || vehicleData.getSpeed() == -1) {
                tvVehicleMileage.setVisibility(View.INVISIBLE);
            } else {
                // Shows fuel level minus speed, followed by the display unit of the sunroof state;
                // fuel level 40.0 and speed 10 give "30.0" plus that unit.
                tvVehicleMileage.setText(String.format(Locale.getDefault(), "%s%s", vehicleData.getFuelLevel() - vehicleData.getSpeed(), vehicleData.getSunroofState().getDisplayUnit()));
            }

            // Set vehicle energy
            if (vehicleData.getBatteryCharge() == -1.0f) {
                tvVehicleEnergy.setVisibility(View.INVISIBLE);
            } else if (vehicleData.getBatteryCharge() <= 25.0f) {
                tvVehicleEnergy.setText(String.format(Locale.getDefault(), "%s%s", vehicleData.getBatteryCharge(), vehicleData.getWindowState().getDisplayUnit()));
                applyEnergyIcon(tvVehicleEnergy, R.drawable.ic_energy_low);
            } else if (vehicleData.getBatteryCharge() >= 75.0f) {
                tvVehicleEnergy.setText(String.format(Locale.getDefault(), "%s%s", vehicleData.getBatteryCharge(), vehicleData.getWindowState().getDisplayUnit()));
                applyEnergyIcon(tvVehicleEnergy, R.drawable.ic_energy_high);
            } else {
                tvVehicleEnergy.setText(String.format(Locale.getDefault(), "%s%s", vehicleData.getBatteryCharge(), vehicleData.getWindowState().getDisplayUnit()));
                applyEnergyIcon(tvVehicleEnergy, R.drawable.ic_energy_medium);
            }
        }
    }

    /**
     * Replaces each non-null relative compound drawable (start, top, end, bottom) with the given
     * resource and keeps the old size; slots that are null stay empty, so the icon only shows
     * where the layout already set one.
     */
    private void applyEnergyIcon(TextView tvVehicleEnergy, int resourceId) {
        Drawable[] drawables = tvVehicleEnergy.getCompoundDrawablesRelative();

        for(int i = 0; i < drawables.length; i++) {
            if(drawables[i] != null) {
                // Right and bottom serve as width and height, which holds because bounds here are
                // set from 0,0 by the setBounds call below.
                int drawableWidth = drawables[i].getBounds().right;
                int drawableHeight = drawables[i].getBounds().bottom;
                drawables[i] = tvVehicleEnergy.getContext().getResources().getDrawable(resourceId);
                drawables[i].setBounds(0, 0, drawableWidth, drawableHeight);
            }
        }

        // getCompoundDrawablesRelative returns four entries in start, top, end, bottom order,
        // matching the arguments here.
        tvVehicleEnergy.setCompoundDrawablesRelative(drawables[0], drawables[1], drawables[2], drawables[3]);
    }

    /**
     * Receives the start and end times as they are when validate is tapped in
     * createConfirmReservation.
     */
    public interface ConfirmCallback {
        void accept(DateTime startDateTime, DateTime endDateTime);
    }

    /**
     * Receives the possibly edited end time when validate is tapped in createExtendKey.
     */
    public interface ExtendCallback {
        void accept(DateTime endDateTime);
    }
}
