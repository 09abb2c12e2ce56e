/*
 * Home screen holding two reservation tabs: a ViewPager whose adapter creates the current
 * (position 0) and next (position 1) reservation fragments, plus a TabLayout that takes its tabs
 * and titles from that adapter. It has no presenter, and its loading and error hooks do nothing.
 * The new-booking button is passed on to the host activity, but only if the host implements
 * NewBookingListener.
 */
package com.callebex.reservation.app.view.fragment.reservation;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.callebex.mobile.ada.app.R;
import com.callebex.reservation.app.view.fragment.BaseFragment;

public class ReservationTabFragment extends BaseFragment {


    TabPagerAdapter pagerAdapter;

    @BindView(R.id.pager)
    ViewPager viewPager;

    @BindView(R.id.tl_tab)
    TabLayout tabLayout;


    public interface RefreshListener {
        public void onRefresh();
    }
    
    public interface NewBookingListener {
        public void onNewBookingClicked();
    }
    /**
     * Stays null when the host does not implement the interface; clicks are then ignored.
     */
    private NewBookingListener listener;

    public static ReservationTabFragment newInstance() {
        ReservationTabFragment fragment = new ReservationTabFragment();

        return fragment;
    }

    public ReservationTabFragment() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Checked with instanceof, so a host without the interface is tolerated, unlike the cast
        // in ReservationNextFragment.
        if(context instanceof NewBookingListener){
            listener = (NewBookingListener)context;
        }
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_reservation_tab;
    }

    /**
     * Set up the view pager with its tabs and set the title.
     */
    @Override
    protected void setupViews() {

        setupViewPager();
        // Sets the activity title every time the views are set up.
        getActivity().setTitle(getString(R.string.home_screen));

    }

    @Override
    protected void applyArguments(final Bundle savedInstanceState) {
    }


    @Override
    protected void initPresenter() {
        // No presenter in a tab view
    }

    @Override
    protected void onLoadingShown() {
    }

    @Override
    protected void onLoadingHidden() {
    }

    @Override
    protected void onError(final String message) {
    }

    @Override
    protected void onUnknownError() {
    }

    @Override
    protected void onNoNetwork() {
    }

    private void setupViewPager(){
        // The child fragment manager nests the tab fragments inside this fragment, so they follow
        // its lifecycle.
        pagerAdapter = new TabPagerAdapter(getChildFragmentManager());

        viewPager.setAdapter(pagerAdapter);

        // setupWithViewPager builds one tab per adapter page, using getCount and getPageTitle.
        tabLayout.setupWithViewPager(viewPager);
    }

    @OnClick(R.id.bt_newBooking)
    void onClickNewBooking(){
        if (listener != null){
            listener.onNewBookingClicked();
        }
    }

    /**
     * Tab layout adapter
     */
    public class TabPagerAdapter extends FragmentPagerAdapter{

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(final int position) {
            // Any position other than 0 or 1 returns null. getCount returning 2 keeps the pager
            // inside that range.
            Fragment fragment = null;

            // getItem is called to instantiate the fragment for the given page.
            switch(position){
                case 0:
                    fragment = ReservationCurrentFragment.newInstance();
                    break;
                case 1:
                    fragment = ReservationNextFragment.newInstance();
                    break;
            }


            return fragment;
        }

        /**
         * Must match the cases handled in getItem and getPageTitle. Raising it without adding
         * cases gives null pages and titles.
         */
        @Override
        public int getCount() {
            // Only two tabs provided
            return 2;

        }

        @Override
        public CharSequence getPageTitle(int position) {
            String reservationTitle = null;

            switch (position){
                case 0:
                    // The inner class is not static, which lets it use the enclosing fragment's
                    // getResources for the tab titles.
                    reservationTitle = getResources().getString(R.string.reservation_tab_current);
                    break;
                case 1:
                    reservationTitle = getResources().getString(R.string.reservation_tab_next);
                    break;
            }

            return reservationTitle;
        }
    }
}
