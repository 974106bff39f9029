/*
 * Part of the replacement API (see ApiServer): the franchise screens.
 */
package stubs;

class FranchiseEndpoints {

    static void register() {
    }
}
