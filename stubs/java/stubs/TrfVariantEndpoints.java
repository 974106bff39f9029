/*
 * Part of the replacement API (see ApiServer): the prepaid, cashback, home-visit and blood-bank orders.
 */
package stubs;

class TrfVariantEndpoints {

    static void register() {
    }
}
