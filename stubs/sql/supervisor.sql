-- The center head's seed (ids 700..799): orders of center 1 with the money its staff took
-- for them (payments) and what the head has taken from a staff (staff_receipts), dated relative to
-- today so that the ledgers have rows before, inside and after a range.
-- Staff 1 at center 1 took 400 (10 days ago), 300 (3 days ago), 100 (2 days ago) and 150 (today),
-- and paid 300 to the head 5 days ago: holds 650. Staff 5 took 200 today: holds 200.

INSERT INTO orders (id, refno, kind, staffid, centerid, franchiseid, ptname, gender, mobile, totalamount, afterdiscount, paid, balance, created) VALUES
    (700, 'TRF700', 'TRF', 1, 1, 1, 'Amit Verma', 'MALE', '9800000700', 600, 600, 500, 100, DATEADD('DAY', -10, CURRENT_TIMESTAMP)),
    (701, 'TRF701', 'TRF', 1, 1, 1, 'Neha Jain', 'FEMALE', '9800000701', 300, 300, 300, 0, DATEADD('DAY', -3, CURRENT_TIMESTAMP)),
    (702, 'TRF702', 'TRF', 5, 1, 1, 'Kiran Das', 'FEMALE', '9800000702', 500, 500, 200, 300, CURRENT_TIMESTAMP),
    (703, 'TRF703', 'TRF', 1, 1, 1, 'Rohit Sen', 'MALE', '9800000703', 150, 150, 150, 0, CURRENT_TIMESTAMP);

INSERT INTO order_tests (id, orderid, testid, testamount, customerprice) VALUES
    (700, 700, 2, 600, 600), (701, 701, 1, 300, 300), (702, 702, 4, 500, 500), (703, 703, 3, 150, 150);

INSERT INTO payments (id, orderid, staffid, centerid, amount, paydate) VALUES
    (700, 700, 1, 1, 400, DATEADD('DAY', -10, CURRENT_TIMESTAMP)),
    (701, 701, 1, 1, 300, DATEADD('DAY', -3, CURRENT_TIMESTAMP)),
    (702, 700, 1, 1, 100, DATEADD('DAY', -2, CURRENT_TIMESTAMP)),
    (703, 702, 5, 1, 200, CURRENT_TIMESTAMP),
    (704, 703, 1, 1, 150, CURRENT_TIMESTAMP);

INSERT INTO staff_receipts (id, supervisorid, staffid, centerid, amount, remark, recdate) VALUES
    (700, 2, 1, 1, 300, 'Cash', DATEADD('DAY', -5, CURRENT_TIMESTAMP));
