/*
 * Part of the replacement API (see ApiServer): schemes and their members, member cards and families, prepaid members.
 */
package stubs;

class MemberEndpoints {

    static void register() {
    }
}
