package com.briritro.Franchise.Model;

import com.briritro.Model.CenterStaffLedgerModel;

/**
 * One row of a staff ledger seen by the franchise: the same entry as a center head's
 * CenterStaffLedgerModel (particular, tests, payment date, received, paid, closing balance).
 */
public class FranchiseStaffLedgerModel extends CenterStaffLedgerModel {

    public FranchiseStaffLedgerModel(String particular, String testname, String paymentdate, String received, String paid, String closing) {
        super(particular, testname, paymentdate, received, paid, closing);
    }
}
