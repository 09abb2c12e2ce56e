/*
 * Runs a reservation search form covering pick-up and put-back stations, start and end time, and a
 * private flag with a code, optionally prefilled from a reservation passed in the arguments.
 * Touching a field swaps a child editor fragment into the edit container and runs the shared
 * ExpandCollapseAnimator. The editors report back through the listener callbacks, which store the
 * value and set the field's text, and their close callbacks animate the form back. The presenter
 * feeds stations to showStations, where a lone station is picked at once. The search button
 * validates the fields, asks the presenter for assignations, and hands a built Reservation to the
 * host, which must implement SearchListener.
 */
package com.callebex.reservation.app.view.fragment.assignation;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.callebex.mobile.ada.app.R;
import com.callebex.reservation.app.model.Reservation;
import com.callebex.reservation.app.presenter.SearchPresenter;
import com.callebex.reservation.app.view.StationListView;
import com.callebex.reservation.app.view.animation.ExpandCollapseAnimator;
import com.callebex.reservation.app.view.dialog.DialogWrapper;
import com.callebex.reservation.app.view.fragment.BaseFragment;
import com.callebex.reservation.app.view.layout.EditText;
import com.callebex.reservation.sdk.service.pojo.KiwyAssignation;
import com.callebex.reservation.sdk.service.pojo.KiwyReservation;
import com.callebex.reservation.sdk.service.pojo.KiwyStation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.joda.time.DateTime;

public class AssignationSearchFragment extends BaseFragment implements StationListView,
        DateTimePickerFragment.DateTimePickerListener, MoreOptionsFragment.MoreOptionsListener,
        StationFragment.StationPickListener {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.fl_mainContainer)
    FrameLayout mainContainerView;
    @BindView(R.id.fl_editModeContainer)
    FrameLayout editModeContainerView;
    @BindView(R.id.fl_editModeFragmentContainer)
    FrameLayout editFragmentContainerView;
    @BindView(R.id.ll_firstGroupContainer)
    LinearLayout firstGroupView;
    @BindView(R.id.ll_secondGroupContainer)
    LinearLayout secondGroupView;
    @BindView(R.id.ll_thirdGroupContainer)
    LinearLayout thirdGroupView;
    @BindView(R.id.fl_firstSpacer)
    View firstSpacerView;
    @BindView(R.id.fl_secondSpacer)
    View secondSpacerView;
    @BindView(R.id.fl_thirdSpacer)
    View thirdSpacerView;
    @BindView(R.id.et_endDateTime)
    EditText endDateTimeEditText;
    @BindView(R.id.et_startDateTime)
    EditText startDateTimeEditText;
    @BindView(R.id.et_stationPickUp)
    EditText pickUpStationEditText;
    @BindView(R.id.et_stationPutBack)
    EditText putBackStationEditText;
    @BindView(R.id.et_moreOptions)
    EditText moreOptionsEditText;
    @BindView(R.id.ll_button)
    LinearLayout buttonLayout;
    @BindView(R.id.til_stationPickUp)
    TextInputLayout pickUpStationTil;
    @BindView(R.id.til_startDateTime)
    TextInputLayout startDateTimeTil;
    @BindView(R.id.til_endDateTime)
    TextInputLayout endDateTimeTil;
    @BindView(R.id.til_moreOptions)
    TextInputLayout moreOptionsTil;

    /**
     * Created in initPresenter, which also starts the station load that ends in showStations.
     */
    SearchPresenter presenter;

    /**
     * One animator serves all three editors, and each show method calls setup again with its own
     * views before running it. The touch listener reads isShown and isRunning to decide whether a
     * touch opens an editor.
     */
    private ExpandCollapseAnimator animator = new ExpandCollapseAnimator();

    /**
     * This list instance lives as long as the fragment: showStations clears and refills it, and it
     * is the list handed to each StationFragment.
     */
    private ArrayList<KiwyStation> stations = new ArrayList<>();
    private KiwyStation pickUpStation;
    private KiwyStation putBackStation;
    /**
     * isPrivate and code feed the more-options text and the built Reservation. code starts empty,
     * but a reservation may set it to null, which the checks in applyArguments allow for.
     */
    private boolean isPrivate = false;
    private String code = "";
    /**
     * A null startDate means the form has not been filled yet; applyArguments and initDates both
     * return early once it is set.
     */
    private DateTime startDate;
    private DateTime endDate;
    /**
     * Set in onAttach from the host context.
     */
    private AssignationSearchFragment.SearchListener listener;

    /**
     * Kept after applyArguments; initDates takes its pickup times, and setupToolbar chooses the
     * title by whether it is null.
     */
    private KiwyReservation reservation;

    /**
     * The reservation may be null. applyArguments then skips it and every field keeps its
     * default.
     */
    public static Fragment newInstance(KiwyReservation reservation) {
        Fragment fragment = new AssignationSearchFragment();

        Bundle args = new Bundle();
        // Stored under the key that applyArguments looks for.
        args.putParcelable("com.callebex.ARGUMENT_RESERVATION", reservation);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        final View root = inflater.inflate(getLayoutResource(), container, false);
        // Binding has to happen before the layout listener below or any setup code touches the
        // view fields.
        ButterKnife.bind(this, root);

        // Once laid out, the edit mode container starts hidden half a screen below
        root.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {

            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Removed on its first call, so the offset is set once, from the first layout. For
                // example, a root 1600 px tall gives an 800 px offset for both the container and
                // the animator.
                v.removeOnLayoutChangeListener(this);
                int height = root.getHeight() / 2;
                editModeContainerView.setTranslationY(height);
                editModeContainerView.setAlpha(0f);
                animator.setOffset(height);
            }
        });

        return root;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_assignation_search;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement SearchListener throws ClassCastException here.
        listener = (SearchListener) context;
    }

    private void setupListeners() {
        // Every editable field shares touchListener, which picks the editor by view id.
        startDateTimeEditText.setOnTouchListener(touchListener);
        endDateTimeEditText.setOnTouchListener(touchListener);
        pickUpStationEditText.setOnTouchListener(touchListener);
        putBackStationEditText.setOnTouchListener(touchListener);
        moreOptionsEditText.setOnTouchListener(touchListener);
    }

    // Empties the edit mode container
    @Override
    public void onPause() {
        super.onPause();
        // Any editor left open is replaced by a blank Fragment, so its view leaves the container.
        getChildFragmentManager().beginTransaction().replace(R.id.fl_editModeFragmentContainer, new Fragment()).commit();
    }

    @Override
    protected void setupViews() {
        // initDates and setupToolbar both read reservation, so applyArguments must run before
        // this.
        setupListeners();
        initDates();
        setupToolbar();
    }

    @Override
    protected void applyArguments(Bundle args) {
        // Back from the vehicle list the view is made again: the form keeps what was picked.
        if (startDate != null) {
            return;
        }
        if (args.containsKey("com.callebex.ARGUMENT_RESERVATION")) {
            reservation = args.getParcelable("com.callebex.ARGUMENT_RESERVATION");
            if (reservation != null) {
                // The private flag is the inverse of paid.
                isPrivate = !reservation.getPaid();
                code = reservation.getCode();
                pickUpStation = reservation.getPickupStation();
                pickUpStationEditText.setText(reservation.getPickupStation().getName());

                // Same text rule as onOptionsChanged, but with a null check on code. For example,
                // private with code "X7" gives the private label followed by ", X7", while paid
                // with an empty code gives "".
                String infos = "";
                if (isPrivate) {
                    infos += getString(R.string.reservation_private);
                    if (code != null && !code.isEmpty()) {
                        infos += ", " + code;
                    }
                } else {
                    if (code != null && !code.isEmpty()) {
                        infos += code;
                    }
                }
                moreOptionsEditText.setText(infos);
            }
        }
    }

    @Override
    protected void initPresenter() {
        presenter = new SearchPresenter(getReservationApp());
        presenter.attachView(this);
        // Starts the path that ends in showStations.
        presenter.loadStations();
    }

    @Override
    protected void onLoadingShown() {

    }

    @Override
    protected void onLoadingHidden() {

    }

    @Override
    protected void onError(String message) {
        // Also used by onUserSelectSearch when no vehicle is found.
        DialogWrapper.createInfo(getActivity(), message);
    }

    @Override
    protected void onNoNetwork() {
        Toast.makeText(getContext(), getString(R.string.error_no_network), Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onUnknownError() {

    }

    @Override
    public void showStations(List<KiwyStation> stations) {
        // Nothing happens unless isAdded() is true.
        if (isAdded()) {
            if (stations != null && !stations.isEmpty()) {
                this.stations.clear();
                this.stations.addAll(stations);

                // Each open StationFragment gets the fresh list. The one-station shortcut runs
                // only when no StationFragment is among the children, so an open picker's choice
                // is left alone.
                List<Fragment> fragments = getChildFragmentManager().getFragments();
                if (fragments == null) {
                    selectSingleStation();
                } else {
                    boolean containFragment = false;
                    for (Fragment fragment : fragments) {
                        if (fragment instanceof StationFragment) {
                            containFragment = true;
                            ((StationFragment) fragment).showStations(this.stations);
                        }
                    }
                    if (!containFragment) {
                        selectSingleStation();
                    }
                }
            } else {
                // A null or empty station list shows a dialog, and its callback calls finish() on
                // getActivity().
                DialogWrapper.createPositiveNegativeChoice(getActivity(), getString(R.string.no_stations), new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        getActivity().finish();
                    }
                });
            }
        }
    }

    @OnClick(R.id.bt_search)
    public void onUserSelectSearch() {
        if (validateSearch()) {
            // The result comes back within this call; an empty list shows the no-vehicle message
            // and nothing is passed to the listener.
            ArrayList<KiwyAssignation> assignations = presenter.searchAssignations(pickUpStation, startDate, endDate);
            if (assignations.isEmpty()) {
                onError(getResources().getString(R.string.reservation_search_no_vehicle_available));
            } else {
                // The code goes in as the note and the private flag as active.
                Reservation reservation = new Reservation();
                reservation.setEndDate(endDate);
                reservation.setNote(code);
                reservation.setStartDate(startDate);
                reservation.setActive(isPrivate);
                reservation.setAssignments(assignations);

                listener.onSearchResult(reservation);
            }
        }
    }

    private void setupToolbar() {
        // From KitKat on, the toolbar gets top padding equal to the status bar height, read from
        // the tint manager.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            toolbar.setPadding(0, getStatusBarController().getTintManager().getConfig().getStatusBarHeight(), 0, 0);
        }
        getBaseActivity().setSupportActionBar(toolbar);

        if (getBaseActivity().getSupportActionBar() != null) {
            getBaseActivity().getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getBaseActivity().getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        // A passed reservation switches the title to the update screen.
        getActivity().setTitle(reservation == null ? getString(R.string.date_selection_screen) : getString(R.string.update_reservation_screen));
        getStatusBarController().getTintManager().setStatusBarTintEnabled(true);
        getStatusBarController().getTintManager().setStatusBarTintColor(getResources().getColor(R.color.ColorPrimaryDark));
    }

    private boolean validateSearch() {
        // All three checks run even after one fails, so each empty field shows its own error. For
        // example, empty pick-up and end fields mark both and return false.
        boolean result = true;
        if (pickUpStationEditText.getText().toString().isEmpty()) {
            pickUpStationEditText.showError();
            result = false;
        }
        if (startDateTimeEditText.getText().toString().isEmpty()) {
            startDateTimeEditText.showError();
            result = false;
        }
        if (endDateTimeEditText.getText().toString().isEmpty()) {
            endDateTimeEditText.showError();
            result = false;
        }
        return result;
    }

    private void selectSingleStation() {
        // Only a list with exactly one entry is auto-picked, always as the pick-up station, and
        // any old error on that field is cleared.
        if (stations.size() == 1) {
            pickUpStationEditText.clearError();
            onStationPicked(stations.get(0), true);
        }
    }

    private void showStationPicker(boolean isPickUp) {
        EditText editText = isPickUp ? pickUpStationEditText : putBackStationEditText;
        // Clears any earlier error on the field being edited before the picker opens.
        editText.clearError();

        getChildFragmentManager().beginTransaction().replace(R.id.fl_editModeFragmentContainer, StationFragment.newInstance(stations, isPickUp)).commit();
        // The pick-up case anchors on its TextInputLayout and the put-back case on the EditText
        // itself. The first group is passed with every later group, spacer and the button row, and
        // the list of earlier views is empty.
        animator.setup(mainContainerView,
                isPickUp ? pickUpStationTil : putBackStationEditText,
                firstGroupView,
                Arrays.asList(secondGroupView, secondSpacerView, thirdGroupView, thirdSpacerView, buttonLayout),
                firstSpacerView,
                editModeContainerView,
                Arrays.<View>asList());
        // hide() is set before start() here; showEditMode uses show() before start() for the way
        // back.
        animator.hide();
        animator.start();
    }

    private void showEditMode() {
        // Skipped when isShown() is already true, so a repeated close callback starts nothing.
        if (!animator.isShown()) {
            animator.show();
            animator.start();
        }
    }

    private void showDateTimePicker(boolean isStartDate) {
        EditText editText = isStartDate ? startDateTimeEditText : endDateTimeEditText;
        editText.clearError();

        // The picker gets the current value for the chosen end, so it opens on the time already in
        // the field.
        getChildFragmentManager().beginTransaction().replace(R.id.fl_editModeFragmentContainer, DateTimePickerFragment.newInstance(isStartDate, isStartDate ? startDate : endDate)).commit();
        // The date groups sit second: the first group and spacer go in the last list, and the
        // third group and button row go in the fourth.
        animator.setup(mainContainerView,
                isStartDate ? startDateTimeTil : endDateTimeTil,
                secondGroupView,
                Arrays.asList(thirdGroupView, thirdSpacerView, buttonLayout),
                secondSpacerView,
                editModeContainerView,
                Arrays.asList(firstGroupView, firstSpacerView));
        animator.hide();
        animator.start();
    }

    private void showMoreOptions() {
        getChildFragmentManager().beginTransaction().replace(R.id.fl_editModeFragmentContainer, MoreOptionsFragment.newInstance(isPrivate, code)).commit();
        // More options is the third group, with only the button row after it and both earlier
        // groups and spacers before it.
        animator.setup(mainContainerView,
                moreOptionsTil,
                thirdGroupView,
                Arrays.asList(buttonLayout),
                thirdSpacerView,
                editModeContainerView,
                Arrays.asList(firstGroupView, firstSpacerView, secondGroupView, secondSpacerView));
        animator.hide();
        animator.start();
    }

    private void initDates() {
        // As in applyArguments; the saved view state gives the fields their text back.
        if (startDate != null) {
            return;
        }
        if (reservation != null) {
            startDate = reservation.getPickup().getStart();
            endDate = reservation.getPickup().getEnd();
        } else {
            // Without a reservation, the defaults are ten and seventy minutes from now. For
            // example, 14:00 gives 14:10 to 15:10, a one-hour slot.
            startDate = DateTime.now().plusMinutes(10);
            endDate = DateTime.now().plusMinutes(70);
        }

        // Routed through onDateTimeChanged, so state and field text are set the same way as from
        // the picker.
        onDateTimeChanged(startDate, true);
        onDateTimeChanged(endDate, false);
    }

    @Override
    public void onStationPicked(KiwyStation station, boolean isPickUp) {
        if (isPickUp) {
            // The KiwyStation object is what the search uses; the field only shows its name.
            pickUpStation = station;
            pickUpStationEditText.setText(station.getName());
        } else {
            putBackStation = station;
            putBackStationEditText.setText(station.getName());
        }
    }

    @Override
    public void onSelectionCleared() {
        showEditMode();
    }

    @Override
    public void onDateTimeChanged(DateTime dateTime, boolean isStartDate) {
        if (isStartDate) {
            startDate = dateTime;
            // The pattern gives a two-digit day and month, a four-digit year and 24-hour time, so
            // five past nine in the morning ends in "09:05".
            startDateTimeEditText.setText(dateTime.toString("dd-MM-yyyy HH:mm"));
        } else {
            endDate = dateTime;
            endDateTimeEditText.setText(dateTime.toString("dd-MM-yyyy HH:mm"));
        }

    }

    @Override
    public void onPickerClosed() {
        showEditMode();
    }

    @Override
    public void onOptionsChanged(boolean isPrivate, String code) {
        // Stored before formatting, so the next showMoreOptions opens the editor with these
        // values.
        this.isPrivate = isPrivate;
        this.code = code;
        String infos = "";
        // The label comes first, then ", " and the code when a code is present; when not private,
        // a code alone shows just the code, and an empty code shows nothing.
        if (isPrivate) {
            infos += getString(R.string.reservation_private);
            if (!code.isEmpty()) {
                infos += ", " + code;
            }
        } else {
            if (!code.isEmpty()) {
                infos += code;
            }
        }
        moreOptionsEditText.setText(infos);
    }

    @Override
    public void onOptionsClosed() {
        showEditMode();
    }

    // Opens the matching editor, only while no edit mode is shown or animating
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Runs on any touch action, not just a tap; a touch while isShown() is false or the
            // animator is running does nothing.
            if (animator.isShown() && !animator.isRunning()) {
                switch (v.getId()) {
                    case R.id.et_stationPickUp:
                        showStationPicker(true);
                        break;
                    case R.id.et_stationPutBack:
                        showStationPicker(false);
                        break;
                    case R.id.et_startDateTime:
                        showDateTimePicker(true);
                        break;
                    case R.id.et_endDateTime:
                        showDateTimePicker(false);
                        break;
                    case R.id.et_moreOptions:
                        showMoreOptions();
                        break;
                }
            }

            // Returning true consumes every touch, so the EditText's own touch handling, such as
            // focus and the keyboard, does not run.
            return true;
        }
    };

    /**
     * Implemented by the host activity, which onAttach casts; it receives the Reservation built by
     * a search that found vehicles.
     */
    public interface SearchListener {
        void onSearchResult(Reservation reservation);
    }
}
