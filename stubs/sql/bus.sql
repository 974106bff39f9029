-- The bus user's area of the replacement API (see stubs/java/stubs/BusEndpoints.java): samples
-- dispatched to a bus user (users.id of role B), coming by bus, from a hospital or by courier.
-- name is the bus's, the hospital's or the courier man's; a hospital sample has allotedby instead
-- of a mobile, origin and arrival. received is set when the bus user receives the sample.

CREATE TABLE dispatched_samples (
    id INT AUTO_INCREMENT PRIMARY KEY,
    userid INT NOT NULL,
    kind VARCHAR(10) NOT NULL,
    name VARCHAR(100) NOT NULL,
    busnumber VARCHAR(20) DEFAULT '',
    mobile VARCHAR(10) DEFAULT '',
    comingfrom VARCHAR(100) DEFAULT '',
    arrivingto VARCHAR(100) DEFAULT '',
    arrivingtime VARCHAR(30) DEFAULT '',
    allotedby VARCHAR(100) DEFAULT '',
    remark VARCHAR(200) DEFAULT '',
    labremark VARCHAR(200) DEFAULT '',
    received TIMESTAMP
);

INSERT INTO dispatched_samples (id, userid, kind, name, busnumber, mobile, comingfrom, arrivingto, arrivingtime, remark, labremark, received) VALUES
    (1, 4, 'bus', 'Shivam Travels', 'WB 23 4512', '9300000001', 'Asansol', 'Bus Stand', '10:30 AM', '2 blood boxes', 'Keep cold', NULL),
    (2, 4, 'bus', 'Ganga Express', 'WB 41 7788', '9300000002', 'Durgapur', 'Bus Stand', '01:15 PM', '1 urine box', '', NULL),
    (3, 4, 'bus', 'Shivam Travels', 'WB 23 4512', '9300000001', 'Asansol', 'Bus Stand', '09:00 AM', '1 blood box', '', TIMESTAMP '2024-01-10 09:20:00'),
    (7, 4, 'courier', 'Raju Paul', '', '9300000011', 'Burdwan', 'Main Lab', '04:00 PM', '3 slides', 'Fragile', NULL),
    (8, 4, 'courier', 'Raju Paul', '', '9300000011', 'Burdwan', 'Main Lab', '03:00 PM', '1 slide', '', TIMESTAMP '2024-01-10 15:10:00');

INSERT INTO dispatched_samples (id, userid, kind, name, allotedby, remark, labremark, received) VALUES
    (4, 4, 'hospital', 'Sadar Hospital', 'Ravi Kumar', '4 blood samples', 'Urgent', NULL),
    (5, 4, 'hospital', 'Mission Hospital', 'Priya Singh', '2 swabs', '', NULL),
    (6, 4, 'hospital', 'Sadar Hospital', 'Ravi Kumar', '1 biopsy', '', TIMESTAMP '2024-01-10 11:00:00');
