/*
 * Shows the outcome of an assignation. newInstance packs a success flag and a message into the
 * arguments. applyArguments, which BaseFragment calls after the views are bound, sets the text,
 * paints the result panel green or red and records the outcome in succeeded. On each resume the
 * panel is revealed with a circular animation, and when it ends the status bar takes the matching
 * color. onDestroyView restores the primary dark status bar color. It creates no presenter, so the
 * base class skips its presenter calls.
 */
package com.callebex.reservation.app.view.fragment;

import android.animation.Animator;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.callebex.mobile.ada.app.R;

public class ResultFragment extends BaseFragment {

    /**
     * Read by the up-navigation handler and by the reveal's end listener. It stays false until
     * applyArguments sees a true success flag.
     */
    private boolean succeeded = false;

    @BindView(R.id.tv_message)
    TextView assignationResultTv;
    @BindView(R.id.rl_assignationResult)
    View assignationResultRl;
    @BindView(R.id.bt_back)
    Button backButton;

    public static ResultFragment newInstance(boolean success, String message) {
        ResultFragment fragment = new ResultFragment();
        Bundle args = new Bundle();
        args.putString("com.callebex.ARGUMENT_MESSAGE", message);
        // The flag is stored as a boxed Boolean, which getBoolean in applyArguments reads back.
        args.putSerializable("com.callebex.ARGUMENT_SUCCESS", success);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_assignation_result;
    }

    @Override
    protected void initPresenter() {

    }

    @Override
    protected void setupViews() {

    }

    @Override
    protected void applyArguments(Bundle arguments) {
        if (arguments != null) {
            // A missing or null message leaves the layout's own text unchanged.
            if (arguments.containsKey("com.callebex.ARGUMENT_MESSAGE") && arguments.getString("com.callebex.ARGUMENT_MESSAGE") != null) {
                assignationResultTv.setText(arguments.getString("com.callebex.ARGUMENT_MESSAGE"));
            }
            // Example: newInstance(true, msg) hides and disables the back button and paints the
            // panel green, so validate is the only button left. newInstance(false, msg), or
            // arguments without the flag, keep back usable and paint the panel red.
            if (arguments.containsKey("com.callebex.ARGUMENT_SUCCESS") && arguments.getBoolean("com.callebex.ARGUMENT_SUCCESS", false)) {
                backButton.setVisibility(View.INVISIBLE);
                backButton.setEnabled(false);
                assignationResultRl.setBackgroundColor(getResources().getColor(R.color.green));
                succeeded = true;
            } else {
                assignationResultRl.setBackgroundColor(getResources().getColor(R.color.red));
                succeeded = false;
            }
        }
    }

    @Override
    protected void onLoadingShown() {

    }

    @Override
    protected void onLoadingHidden() {

    }

    @Override
    protected void onError(String message) {

    }

    @Override
    protected void onNoNetwork() {

    }

    @Override
    protected void onUnknownError() {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Undoes the green or red status bar set when the reveal finished, so the host is left
        // with the primary dark color.
        getStatusBarController().setStatusBarColor(R.color.ColorPrimaryDark);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up navigation closes the whole activity only after a success. Otherwise the default
        // handling runs.
        if (item.getItemId() == android.R.id.home && succeeded) {
            getActivity().finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // The reveal runs on every call to onResume(), not only the first.
        revealView(assignationResultRl);
    }

    @OnClick(R.id.bt_back)
    void onClickBack() {
        // onBackPressed returns to the previous screen, whereas onClickValidate finishes the
        // activity outright.
        getActivity().onBackPressed();
    }

    @OnClick(R.id.bt_validate)
    void onClickValidate() {
        getActivity().finish();
    }

    void revealView(final View rlAssignationResult) {
        // get the center for the clipping circle
        rlAssignationResult.post(new Runnable() {
            @Override
            public void run() {
                int cx = rlAssignationResult.getMeasuredWidth() / 2;
                int cy = rlAssignationResult.getMeasuredHeight() / 2;

                // get the final radius for the clipping circle
                int finalRadius = Math.max(rlAssignationResult.getWidth(), rlAssignationResult.getHeight()) / 2;

                Animator reveal = null;

                // create the animator for this view (the start radius is zero)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    reveal = ViewAnimationUtils.createCircularReveal(rlAssignationResult, cx, cy, 0, finalRadius);
                }
                // make the view visible and start the animation
                rlAssignationResult.setVisibility(View.VISIBLE);

                if (reveal != null) {
                    reveal.addListener(new Animator.AnimatorListener() {

                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            ResultFragment.this.getStatusBarController().setStatusBarColor(succeeded ? R.color.green_status_bar : R.color.red_status_bar);
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    });

                    reveal.start();
                }
            }
        });
    }
}
