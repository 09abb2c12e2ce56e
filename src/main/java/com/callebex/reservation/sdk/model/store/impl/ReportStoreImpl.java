/*
 * Reads, inserts and deletes report slots with one direct call each on the report DAO taken from
 * the session. The class keeps no state besides that DAO.
 */
package com.callebex.reservation.sdk.model.store.impl;

import com.callebex.reservation.sdk.model.DaoSession;
import com.callebex.reservation.sdk.model.entity.Slot;
import com.callebex.reservation.sdk.model.dao.ReportDao;
import com.callebex.reservation.sdk.model.store.ReportStore;

import java.util.List;

public class ReportStoreImpl implements ReportStore {

    private final ReportDao reportDao;

    public ReportStoreImpl(DaoSession daoSession) {
        this.reportDao = daoSession.getDaoSession().getReportDao();
    }

    @Override
    public List<Slot> loadReports() {
        return reportDao.loadAll();
    }

    @Override
    public Slot insertReport(Slot report) {
        // Unlike the other stores, this one does not copy the insert result into an id; it returns
        // the argument itself.
        reportDao.insert(report);
        return report;
    }

    @Override
    public void deleteReport(Slot report) {
        reportDao.delete(report);
    }
}
