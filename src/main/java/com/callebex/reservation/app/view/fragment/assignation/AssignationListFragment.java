/*
 * Keeps one reservation's data in the fragment's argument Bundle, which is the only state shared
 * between creation and later clicks. newInstance fills the Bundle. loadAssignations reads the
 * assignment list back during setupViews and gives the sorted list to AssignationAdapter, with
 * this fragment as its listener. The adapter then calls onBookRequested or onPlanRequested, which
 * read the dates, flag and note from the Bundle again. The navigator comes from the host context
 * in onAttach, so the host must implement ReservationNavigator before any adapter callback fires.
 */
package com.callebex.reservation.app.view.fragment.assignation;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.transition.AutoTransition;
import android.transition.Fade;
import android.view.View;

import butterknife.BindView;

import com.callebex.mobile.ada.app.R;
import com.callebex.reservation.app.model.Reservation;
import com.callebex.reservation.app.view.adapter.AssignationAdapter;
import com.callebex.reservation.app.view.fragment.BaseFragment;
import com.callebex.reservation.sdk.service.pojo.KiwyAssignation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.joda.time.DateTime;

/**
 * Lists a reservation's assignments sorted by end time. Choosing one rebuilds a Reservation
 * from the arguments and passes it to the host's ReservationNavigator.
 */
public class AssignationListFragment extends BaseFragment
        implements AssignationAdapter.AssignationActionListener {

    /* Arguments */

    private final static String ARGUMENT_ASSIGNATIONS = "com.callebex.ARGUMENT_ASSIGNATIONS";
    private final static String ARGUMENT_START_DATE = "com.callebex.ARGUMENT_START_DATE";
    private final static String ARGUMENT_END_DATE = "com.callebex.ARGUMENT_END_DATE";
    private final static String ARGUMENT_PRIVATE_USAGE = "com.callebex.ARGUMENT_PRIVATE_USAGE";
    private final static String ARGUMENT_EXT_REFERENCE = "com.callebex.ARGUMENT_EXT_REFERENCE";
    private final static String ARGUMENT_RESERVATION_ID = "com.callebex.ARGUMENT_RESERVATION_ID";

    /* Components */

    @BindView(R.id.rv_assignationList) RecyclerView assignationListView;
    @BindView(R.id.toolbar) Toolbar toolbar;

    /* Properties */

    AssignationAdapter adapter;
    RecyclerView.LayoutManager layoutManager;

    /**
     * Set in onAttach; both adapter callbacks call it without a null check, so they rely on attach
     * having run.
     */
    private ReservationNavigator navigator;

    /* Initialization */

    public static AssignationListFragment newInstance(Reservation reservation) {
        AssignationListFragment fragment = new AssignationListFragment();

        Bundle args = new Bundle();
        // The keys do not follow the getter names: isActive is stored under ARGUMENT_PRIVATE_USAGE
        // and getNote under ARGUMENT_EXT_REFERENCE. The callbacks read these keys back into
        // setActive and setNote, so the pairing must match on both sides.
        args.putParcelableArrayList(ARGUMENT_ASSIGNATIONS, reservation.getAssignments());
        args.putSerializable(ARGUMENT_START_DATE, reservation.getStartDate());
        args.putSerializable(ARGUMENT_END_DATE, reservation.getEndDate());
        args.putSerializable(ARGUMENT_PRIVATE_USAGE, reservation.isActive());
        args.putSerializable(ARGUMENT_EXT_REFERENCE, reservation.getNote());
        args.putSerializable(ARGUMENT_RESERVATION_ID, reservation.getReservationId());
        // Arguments are kept by the framework when the fragment is re-created, so the list and
        // reservation values survive that without extra saving.
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_assignation_list;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The cast throws ClassCastException when the host context does not implement
        // ReservationNavigator.
        navigator = (ReservationNavigator) context;
    }

    @Override
    protected void setupViews() {
        // AutoTransition, Fade and these setters exist only from API 21, so older devices skip the
        // animations.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setSharedElementReturnTransition(new AutoTransition());
            setExitTransition(new Fade());
        }

        // Both calls dereference the bound views toolbar and assignationListView.
        loadAssignations();
        setupToolbar();
    }

    /**
     * Left empty because the arguments are read directly in loadAssignations and the callbacks;
     * the loading and error hooks below do nothing on this screen either.
     */
    @Override
    protected void applyArguments(Bundle savedInstanceState) {
    }

    @Override
    protected void onLoadingShown() {
    }

    @Override
    protected void onLoadingHidden() {
    }

    @Override
    protected void initPresenter() {
    }

    @Override
    protected void onError(String errorDescription) {
    }

    @Override
    protected void onNoNetwork() {
    }

    @Override
    protected void onUnknownError() {

    }

    private void setupToolbar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Leave room for the status bar above the toolbar
            toolbar.setPadding(0, getStatusBarController().getTintManager().getConfig().getStatusBarHeight(), 0, 0);
        }

        // setSupportActionBar has to come first so the getSupportActionBar calls below return this
        // toolbar's action bar.
        getBaseActivity().setSupportActionBar(toolbar);

        if (getBaseActivity().getSupportActionBar() != null) {
            getBaseActivity().getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getBaseActivity().getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        getActivity().setTitle(getString(R.string.vehicle_selection_screen));
        // The same tint manager that gives the status bar height for the padding also colours the
        // bar behind it.
        getStatusBarController().getTintManager().setStatusBarTintEnabled(true);
        getStatusBarController().getTintManager().setStatusBarTintColor(getResources().getColor(R.color.ColorPrimaryDark));
    }

    private void loadAssignations() {
        // getParcelableArrayList returns null if the key is absent, so the fragment must be built
        // through newInstance. The list is sorted in place, and that same list goes to the
        // adapter.
        ArrayList<KiwyAssignation> assignations =
                getArguments().getParcelableArrayList(ARGUMENT_ASSIGNATIONS);

        // A raw Comparator receives Object arguments, so compare casts both to KiwyAssignation
        // before delegating; any other element type would throw ClassCastException.
        Collections.sort(assignations, new Comparator() {
            @Override
            public int compare(Object lhs, Object rhs) {
                KiwyAssignation l = (KiwyAssignation) lhs;
                KiwyAssignation r = (KiwyAssignation) rhs;
                return compareAssignations(l,r);
            }

            public int compareAssignations(KiwyAssignation lhs, KiwyAssignation rhs) {
                // Sorts ascending by getEnd(), so every assignment needs a non-null end. For
                // example, ends at 10:00 and 09:00 list 09:00
                // first. Equal times keep their order because Collections.sort is stable.
                return lhs.getEnd().compareTo(rhs.getEnd());
            }
        });

        this.adapter = new AssignationAdapter(assignations, this);
        // A RecyclerView lays out no items until it has a layout manager, so it is set before the
        // adapter.
        this.layoutManager = new LinearLayoutManager(getActivity());
        this.assignationListView.setLayoutManager(layoutManager);
        this.assignationListView.setAdapter(adapter);
    }

    /* Interface - Assignation Adapter */

    @Override
    public void onBookRequested(View transitionView, KiwyAssignation assignation) {
        // Each tap reads the arguments again instead of using cached fields, so the values come
        // straight from what newInstance stored.
        DateTime startDate = (DateTime) getArguments().getSerializable(ARGUMENT_START_DATE);
        DateTime endDate = (DateTime) getArguments().getSerializable(ARGUMENT_END_DATE);
        Boolean privateUsage = (Boolean) getArguments().getSerializable(ARGUMENT_PRIVATE_USAGE);
        String externalReference = (String) getArguments().getSerializable(ARGUMENT_EXT_REFERENCE);

        // Unlike onPlanRequested, this method does not read the stored reservation id. It copies
        // only the chosen assignment, the dates, the flag and the note.
        Reservation reservation = new Reservation();
        reservation.setAssignment(assignation);
        reservation.setStartDate(startDate);
        reservation.setEndDate(endDate);
        // A missing flag becomes false, and the null check avoids unboxing a null Boolean.
        reservation.setActive(privateUsage != null ? privateUsage : false);
        reservation.setNote(externalReference);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The view gets its transition name before it is handed to the navigator as the return
            // view. setTransitionName exists only from API 21.
            transitionView.setTransitionName(getString(R.string.ref_transition_name));
        }

        navigator.openReservationWithTransition(reservation, transitionView);
    }

    @Override
    public void onPlanRequested(KiwyAssignation assignation) {
        DateTime startDate = (DateTime) getArguments().getSerializable(ARGUMENT_START_DATE);
        DateTime endDate = (DateTime) getArguments().getSerializable(ARGUMENT_END_DATE);
        Boolean privateUsage = (Boolean) getArguments().getSerializable(ARGUMENT_PRIVATE_USAGE);
        String externalReference = (String) getArguments().getSerializable(ARGUMENT_EXT_REFERENCE);
        // getSerializable returns null when the key is absent, and that null is passed on to
        // setReservationId.
        Long reservationId = (Long) getArguments().getSerializable(ARGUMENT_RESERVATION_ID);

        Reservation reservation = new Reservation();
        reservation.setReservationId(reservationId);
        reservation.setAssignment(assignation);
        reservation.setStartDate(startDate);
        reservation.setEndDate(endDate);
        reservation.setActive(privateUsage != null ? privateUsage : false);
        reservation.setNote(externalReference);
        navigator.openReservation(reservation);
    }

    /* Interface - Reservation Navigator */

    public interface ReservationNavigator {
        void openReservationWithTransition(Reservation reservation, View returnView);
        void openReservation(Reservation reservation);
    }
}
