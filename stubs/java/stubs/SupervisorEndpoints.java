/*
 * Part of the replacement API (see ApiServer): the center head's screens.
 */
package stubs;

class SupervisorEndpoints {

    static void register() {
    }
}
