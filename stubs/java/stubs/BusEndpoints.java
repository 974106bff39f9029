/*
 * Part of the replacement API (see ApiServer): the bus user's dispatched samples. The list
 * answers the samples of one kind (bus, hospital or courier) not yet received by the user, under
 * the array name and keys the app reads for that kind; receiving marks one sample received.
 */
package stubs;

import java.util.Map;

class BusEndpoints {

    /** Each kind's array name and the columns it lists, labelled with the keys the app reads. */
    private static final Map<String, String[]> LISTS = Map.of(
            "bus", new String[]{"Bus Upcoming Samples", "id AS \"Id\", name AS \"Bus Name\", busnumber AS \"Bus Number\", "
                    + "mobile AS \"Mobile\", comingfrom AS \"Coming From\", remark AS \"Remark\", labremark AS \"Lab_remark\", "
                    + "arrivingto AS \"Arriving To\", arrivingtime AS \"Arriving Time\""},
            "hospital", new String[]{"Hospital Upcoming Samples", "id AS \"Id\", name AS \"Hospital Name\", "
                    + "remark AS \"Remark\", labremark AS \"Lab_remark\", allotedby AS \"Alloted by\""},
            "courier", new String[]{"Courier Upcoming Samples", "id AS \"Id\", name AS \"Courier Man Name\", "
                    + "mobile AS \"Mobile\", comingfrom AS \"Coming From\", remark AS \"Remark\", labremark AS \"Lab_remark\", "
                    + "arrivingto AS \"Arriving To\", arrivingtime AS \"Arriving Time\""});

    static void register() {
        ApiServer.on("ajax_dispatched_sample_list.php", form -> {
            String userid = form.user().getString("id");
            String[] list = LISTS.get(form.get("for"));
            if (list == null) {
                return ApiServer.reply("100", "Unknown sample type");
            }
            return ApiServer.reply("300", "Samples found").put(list[0], Db.rows("SELECT " + list[1]
                    + " FROM dispatched_samples WHERE userid = ? AND kind = ? AND received IS NULL ORDER BY id",
                    userid, form.get("for")));
        });

        ApiServer.on("ajax_approval_for_dispatched_sample_collection.php", form -> {
            String userid = form.user().getString("id");
            if (Db.update("UPDATE dispatched_samples SET received = CURRENT_TIMESTAMP"
                    + " WHERE id = ? AND kind = ? AND userid = ? AND received IS NULL",
                    form.num("id"), form.get("for"), userid) == 0) {
                return ApiServer.reply("100", "Sample not found or already received");
            }
            return ApiServer.reply("300", "Sample received");
        });
    }
}
