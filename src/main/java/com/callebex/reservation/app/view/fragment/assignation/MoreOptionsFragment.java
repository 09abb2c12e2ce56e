/*
 * Shows the private-booking flag and the external reference in a contextual action mode, and sends
 * every edit to the parent fragment through MoreOptionsListener. Values given to newInstance are
 * stored in the fragment's arguments and read back in setupViews, which also starts the action
 * mode. Each checkbox or text change reports both values together. When the action mode ends,
 * whether through its own close or through onDestroyView, the host is told that the options closed
 * and the soft keyboard is hidden.
 */
package com.callebex.reservation.app.view.fragment.assignation;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnCheckedChanged;
import butterknife.OnTextChanged;

import com.callebex.mobile.ada.app.R;
import com.callebex.reservation.app.view.fragment.BaseFragment;

/**
 * Edits the private-booking flag and the external reference, and reports each change to the parent
 * fragment.
 */
public class MoreOptionsFragment extends BaseFragment implements ActionMode.Callback {

    public interface MoreOptionsListener {

        /**
         * Always called with the full pair of values, never with just the one that changed.
         */
        void onOptionsChanged(boolean privateBooking, String extReference);

        void onOptionsClosed();

    }

    @BindView(R.id.cb_private)
    CheckBox privateCheckBox;
    @BindView((R.id.et_extReference))
    EditText extReferenceEditText;

    /**
     * Holds the running action mode, or null once onDestroyActionMode has run.
     */
    ActionMode actionMode;

    private MoreOptionsListener listener;

    public static Fragment newInstance(Boolean privateEnabled, String extReference) {
        Fragment moreOptionsFragment = new MoreOptionsFragment();
        Bundle arguments = new Bundle();
        // privateEnabled must not be null, because it is unboxed to a boolean here.
        arguments.putBoolean("com.callebex.ARGUMENT_PRIVATE_ENABLED", privateEnabled);
        // A null or empty reference is still stored, but setupViews leaves the text field unset
        // for it.
        arguments.putString("com.callebex.ARGUMENT_EXT_REFERENCE", extReference);
        moreOptionsFragment.setArguments(arguments);
        return moreOptionsFragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The parent fragment must implement MoreOptionsListener, or this cast throws
        // ClassCastException.
        listener = (MoreOptionsListener) getParentFragment();
    }

    /**
     * Nothing is read here, because setupViews reads the arguments directly.
     */
    @Override
    protected void applyArguments(Bundle arguments) {
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_more_options;
    }

    @Override
    protected void setupViews() {
        // The action mode is started from the checkbox view, and onCreateActionMode sets its
        // title.
        actionMode = privateCheckBox.startActionMode(this);
        // Checking the box fires the checked-change callback when it is attached, which reports
        // the initial options to the host.
        privateCheckBox.setChecked(getArguments().getBoolean("com.callebex.ARGUMENT_PRIVATE_ENABLED"));
        String extReference = getArguments().getString("com.callebex.ARGUMENT_EXT_REFERENCE");
        if (extReference != null && !extReference.isEmpty()) {
            extReferenceEditText.setText(extReference);
        }
    }

    @Override
    protected void onLoadingShown() {
    }

    @Override
    protected void onLoadingHidden() {
    }

    @Override
    protected void onNoNetwork() {
    }

    @Override
    protected void onUnknownError() {

    }

    @Override
    protected void onError(String newTitle) {

    }

    @Override
    protected void initPresenter() {
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        mode.setTitle(getString(R.string.more_options));
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // Returning false tells the framework that the menu was not changed.
        return false;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        return false;
    }

    /**
     * An editor replaced while still open, as AssignationSearchFragment.onPause does, ends its
     * action mode, so the host hears that it closed.
     */
    @Override
    public void onDestroyView() {
        // actionMode is null if the mode has already ended, which prevents finishing it twice.
        if (actionMode != null) {
            actionMode.finish();
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        // The host is told before this fragment's own state is cleared.
        listener.onOptionsClosed();
        actionMode = null;

        //hide keyboard if needed
        View focusedView = getActivity().getCurrentFocus();
        // The keyboard is hidden only when some view in the activity has focus, since its window
        // token is required.
        if (focusedView != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
        }
    }

    @OnCheckedChanged(R.id.cb_private)
    public void onPrivateModeChanged(boolean checked) {
        listener.onOptionsChanged(checked, extReferenceEditText.getText().toString());
    }

    @OnTextChanged(value = R.id.et_extReference, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void onExtReferenceChanged(CharSequence extReference) {
        // The checkbox's checked state is sent as privateBooking, falling back to false while the
        // checkbox field is unbound.
        boolean isDisabled = privateCheckBox != null ? privateCheckBox.isChecked() : false;
        listener.onOptionsChanged(isDisabled, extReference.toString());
    }
}
