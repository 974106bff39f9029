-- The staff record's tables and seed (ids 500..599): the stage times and report link of
-- each ordered test (keyed to order_tests; a test without a row has no times yet), and the home
-- visits booked for a staff. isapproved / iscancel are '1' when so, else '0'.

CREATE TABLE test_stages (
    ordertestid INT PRIMARY KEY,
    sampletime TIMESTAMP,
    receivetime TIMESTAMP,
    approvetime TIMESTAMP,
    reportlink VARCHAR(100)
);

CREATE TABLE home_visits (
    id INT AUTO_INCREMENT PRIMARY KEY,
    staffid INT NOT NULL,
    ptname VARCHAR(100) NOT NULL,
    mobile VARCHAR(10),
    address VARCHAR(200),
    visittime TIMESTAMP NOT NULL,
    remark VARCHAR(200),
    isapproved CHAR(1) DEFAULT '0' NOT NULL,
    iscancel CHAR(1) DEFAULT '0' NOT NULL
);

-- Two patients of staff 1 at Market Center (3), paid as ordered: Sanjay Patel's thyroid report
-- is approved and his liver test is in the lab; Meera Iyer's sugar sample is collected and her
-- blood count has no times yet.
INSERT INTO orders (id, refno, kind, staffid, centerid, franchiseid, ptname, agetype, age, gender, mobile, totalamount, afterdiscount, paid, balance, created) VALUES
    (500, 'TRF500', 'TRF', 1, 3, 1, 'Sanjay Patel', 'Y', '45', 'M', '9800000500', 1200, 1200, 1200, 0, DATEADD('DAY', -2, CURRENT_TIMESTAMP)),
    (501, 'TRF501', 'TRF', 1, 3, 1, 'Meera Iyer', 'Y', '32', 'F', '9800000501', 400, 400, 400, 0, DATEADD('DAY', -1, CURRENT_TIMESTAMP));

INSERT INTO order_tests (id, orderid, testid, testamount, customerprice) VALUES
    (500, 500, 4, 500, 500), (501, 500, 5, 700, 700), (502, 501, 3, 100, 100), (503, 501, 1, 300, 300);

INSERT INTO payments (id, orderid, staffid, centerid, amount, remark, paydate) VALUES
    (500, 500, 1, 3, 1200, 'Paid with the TRF', DATEADD('DAY', -2, CURRENT_TIMESTAMP)),
    (501, 501, 1, 3, 400, 'Paid with the TRF', DATEADD('DAY', -1, CURRENT_TIMESTAMP));

INSERT INTO test_stages VALUES
    (500, DATEADD('DAY', -2, CURRENT_TIMESTAMP), DATEADD('HOUR', -40, CURRENT_TIMESTAMP), DATEADD('HOUR', -20, CURRENT_TIMESTAMP), 'report/TRF500-4.png'),
    (501, DATEADD('DAY', -2, CURRENT_TIMESTAMP), DATEADD('HOUR', -40, CURRENT_TIMESTAMP), NULL, NULL),
    (502, DATEADD('DAY', -1, CURRENT_TIMESTAMP), NULL, NULL, NULL);

-- Staff 1 has two visits to decide, one approved and one cancelled; staff 5 has one.
INSERT INTO home_visits (id, staffid, ptname, mobile, address, visittime, remark, isapproved, iscancel) VALUES
    (500, 1, 'Gita Rao', '9800000510', '5 Temple Street', DATEADD('HOUR', 33, CAST(CURRENT_DATE AS TIMESTAMP)), 'Fasting sample', '0', '0'),
    (501, 1, 'Harish Menon', '9800000511', '18 Canal Road', DATEADD('HOUR', 59, CAST(CURRENT_DATE AS TIMESTAMP)), 'Ground floor, elderly', '0', '0'),
    (502, 1, 'Lata Bose', '9800000512', '2 Fort Lane', DATEADD('HOUR', -14, CAST(CURRENT_DATE AS TIMESTAMP)), 'Thyroid profile', '1', '0'),
    (503, 1, 'Vivek Nair', '9800000513', '40 Ring Road', DATEADD('HOUR', -38, CAST(CURRENT_DATE AS TIMESTAMP)), 'Patient travelling', '0', '1'),
    (504, 5, 'Suresh Pillai', '9800000514', '11 Bank Colony', DATEADD('HOUR', 34, CAST(CURRENT_DATE AS TIMESTAMP)), '', '0', '0');
