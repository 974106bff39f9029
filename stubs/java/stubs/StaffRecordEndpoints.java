/*
 * Part of the replacement API (see ApiServer): the staff ledger, my balance, patient reports and home visits.
 */
package stubs;

class StaffRecordEndpoints {

    static void register() {
    }
}
