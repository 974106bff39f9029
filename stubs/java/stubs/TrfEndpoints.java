/*
 * Part of the replacement API (see ApiServer): collection centers, the TRF order, balances, My TRF, updating a TRF and adding a test.
 */
package stubs;

class TrfEndpoints {

    static void register() {
    }
}
