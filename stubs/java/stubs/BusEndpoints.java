/*
 * Part of the replacement API (see ApiServer): the bus user's dispatched samples.
 */
package stubs;

class BusEndpoints {

    static void register() {
    }
}
