/*
 * Shows a FAQ screen made of eight expandable sections under a toolbar with up navigation. After
 * the views are bound, the activity registers itself as the expand listener of every section. It
 * then swaps the indicator icon a section hands back: a plus when the section collapses and a
 * minus when it expands.
 */
package com.callebex.reservation.app.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.callebex.mobile.ada.app.R;
import com.callebex.reservation.app.view.layout.ExpandableView;

public class FaqActivity extends BaseActivity implements ExpandableView.ExpandListener {
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.faq_id_access_vehicle)
    ExpandableView accessVehicle;

    @BindView(R.id.faq_id_change_password)
    ExpandableView changePassword;

    @BindView(R.id.faq_id_connect_vehicle)
    ExpandableView connectVehicle;

    @BindView(R.id.faq_id_create_booking)
    ExpandableView createBooking;

    @BindView(R.id.faq_id_delete_vehicle)
    ExpandableView deleteBooking;

    @BindView(R.id.faq_id_end_booking)
    ExpandableView endBooking;

    @BindView(R.id.faq_id_next_booking)
    ExpandableView nextBooking;

    @BindView(R.id.faq_id_start_vehicle)
    ExpandableView startVehicle;

    public static Intent createIntent(Context context) {
        return new Intent(context, FaqActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faq);
        ButterKnife.bind(this);
        // Listeners are registered only after ButterKnife.bind, because the section fields are
        // null before binding.
        setupExpandListeners();
        setupActionBar();
    }

    private void setupActionBar() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        setTitle(R.string.drawer_item_faq);
    }

    private void setupExpandListeners() {
        accessVehicle.setExpandListener(this);
        changePassword.setExpandListener(this);
        connectVehicle.setExpandListener(this);
        createBooking.setExpandListener(this);
        deleteBooking.setExpandListener(this);
        endBooking.setExpandListener(this);
        nextBooking.setExpandListener(this);
        startVehicle.setExpandListener(this);
    }

    @Override
    public void onCollapsed(ImageView imageView) {
        imageView.setImageResource(R.drawable.ic_plus_expand);
    }

    @Override
    public void onExpanded(ImageView imageView) {
        imageView.setImageResource(R.drawable.ic_minus_collapse);
    }
}
