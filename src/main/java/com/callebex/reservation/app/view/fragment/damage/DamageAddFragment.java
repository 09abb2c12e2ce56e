/*
 * Lets the user photograph a damage, add a note and send both, with the reservation id, through
 * DamageAddPresenter. The camera is reached through ImagePicker, and onActivityResult stores the
 * returned bitmap in pictureBitmap and shows it. That bitmap and the id are saved with the
 * instance state, restored in onActivityCreated, and onResume redraws the picture. Sending opens
 * progressDialog, which the presenter's callbacks (showConfirmation, onError or onNoNetwork)
 * dismiss before showing a result dialog.
 */
package com.callebex.reservation.app.view.fragment.damage;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.imagepicker.camera.ImagePicker;
import com.callebex.mobile.ada.app.R;
import com.callebex.reservation.app.presenter.DamageAddPresenter;
import com.callebex.reservation.app.view.ConfirmationView;
import com.callebex.reservation.app.view.dialog.DialogWrapper;
import com.callebex.reservation.app.view.fragment.BaseFragment;

public class DamageAddFragment extends BaseFragment<DamageAddPresenter> implements ConfirmationView {

    @BindView(R.id.iv_damagePicture)
    ImageView damagePicture;

    @BindView(R.id.et_note)
    EditText noteEditText;

    @BindView(R.id.tv_damagePictureTitle)
    TextView damagePictureTitle;

    /**
     * Filled by applyArguments or from saved state; it must be non-null when onSaveInstanceState
     * runs, since putLong unboxes it.
     */
    private Long reservationId;
    /**
     * Null until a camera result returns a bitmap; sending is refused while it is null.
     */
    private volatile Bitmap pictureBitmap;

    /**
     * Set only when a send starts and never reset, so the null checks below only tell whether a
     * send has ever started.
     */
    DialogWrapper progressDialog;

    private ImagePicker imagePicker;

    /**
     * The id is stored under the same key that applyArguments and the saved state use. All three
     * places must keep that key in sync.
     */
    public static Fragment newInstance(Long id) {

        Fragment fragment = new DamageAddFragment();

        Bundle bundle = new Bundle();
        bundle.putLong("com.callebex.RESERVATION_ID", id);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The result of this first permission check is not used; launchCamera checks again before
        // each capture.
        imagePicker = new ImagePicker(getActivity(), 1000);
        imagePicker.checkPermissions();
    }

    /**
     * Saves the id and the current picture under the keys that onActivityCreated reads
     * back, so both survive the fragment being recreated.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putLong("com.callebex.RESERVATION_ID", reservationId);
        outState.putParcelable("com.callebex.PICTURE_BITMAP", pictureBitmap);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (savedInstanceState != null) {

            // Restored after the base call and before onResume, which redraws it. The picture key
            // can hold null when no picture was taken.
            if (savedInstanceState.containsKey("com.callebex.PICTURE_BITMAP"))
                pictureBitmap = savedInstanceState.getParcelable("com.callebex.PICTURE_BITMAP");

            if (savedInstanceState.containsKey("com.callebex.RESERVATION_ID"))
                reservationId = savedInstanceState.getLong("com.callebex.RESERVATION_ID");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // show the restored picture again
        if (pictureBitmap != null) {
            showImage();
        }
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_damage_add;
    }

    @Override
    public void showEmptyState() {
        // nothing to do
    }

    @Override
    protected void setupViews() {
        getActivity().setTitle(getString(R.string.add_damage_screen));
    }

    @Override
    protected void applyArguments(Bundle arguments) {
        // Bundle.getLong returns 0 when the key is absent, so a fragment not built by newInstance
        // gets id 0.
        reservationId = arguments.getLong("com.callebex.RESERVATION_ID");
    }

    @Override
    protected void initPresenter() {
        presenter = new DamageAddPresenter(getReservationApp());
        presenter.attachView(this);
    }

    @Override
    protected void onLoadingShown() {
        // nothing to do
    }

    @Override
    protected void onLoadingHidden() {
        // nothing to do
    }

    @Override
    protected void onError(String message) {
        // Also reached when a send fails, so the progress dialog is closed before the error dialog
        // appears. The error dialog's button leaves the screen through onBackPressed.
        if (progressDialog != null)
            progressDialog.dismiss();
        DialogWrapper.createSingleChoice(getActivity(), message, new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                getActivity().onBackPressed();
            }
        });
    }

    @Override
    protected void onNoNetwork() {
        Toast.makeText(getContext(), getString(R.string.error_no_network), Toast.LENGTH_SHORT).show();
        // Without a started send this only shows the toast. With one, the user is told the damage
        // was not sent, and the host activity is finished when they confirm.
        if (progressDialog != null) {
            progressDialog.dismiss();
            DialogWrapper.createChoiceWithCallback(getActivity(), getString(R.string.damage_not_yet_sent), new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(MaterialDialog dialog, DialogAction which) {
                    getActivity().finish();
                }
            });
        }
    }

    @Override
    protected void onUnknownError() {
        // nothing to do
    }

    private void launchCamera() {
        // When the check fails, nothing is started here.
        if (imagePicker.checkPermissions())
            this.startActivityForResult(imagePicker.getCameraIntent(), ImagePicker.REQUEST_CODE);
    }

    @OnClick(R.id.bt_sendDamage)
    public void onUserClickSendDamage() {

        if (pictureBitmap == null) {
            DialogWrapper.createInfo(getActivity(), getString(R.string.error_take_picture_first));
        } else {
            // The non-cancelable dialog blocks further input until one of the presenter callbacks
            // dismisses it. An empty note is sent as an empty string.
            progressDialog = DialogWrapper.createNonCancelable(getActivity(), getString(R.string.sending_damage));
            presenter.sendDamage(pictureBitmap, noteEditText.getText().toString(), reservationId);
        }
    }

    @OnClick(R.id.bt_captureDamage)
    public void onUserClickOnTakePicture() {
        launchCamera();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed on regardless of requestCode, and pictureBitmap is overwritten
        // even with null. So a capture that yields no bitmap discards the earlier picture and
        // shows the error.
        imagePicker.onActivityResult(requestCode, resultCode, data);
        pictureBitmap = imagePicker.getBitmap();
        if (pictureBitmap != null)
            showImage();
        else
            DialogWrapper.createInfo(getActivity(), getString(R.string.error_take_picture_first));
    }

    private void showImage() {
        damagePicture.setImageBitmap(pictureBitmap);
        damagePictureTitle.setVisibility(View.VISIBLE);
    }

    @Override
    public void showConfirmation() {
        // The presenter may answer after the fragment is detached, when getActivity would be null.
        // progressDialog is non-null here only because a send created it.
        if (isAdded()) {
            progressDialog.dismiss();
            DialogWrapper.createChoiceWithCallback(getActivity(), getString(R.string.damage_sent), new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(MaterialDialog dialog, DialogAction which) {
                    getActivity().finish();
                }
            });
        }
    }
}
