-- The franchise screens' seed (ids 800..899): a center head of franchise 1 with two
-- centers and two staff, and their orders, payments, staff receipts and franchise receipts spread
-- over the last six weeks (dates are relative to today), for the franchise's ledgers, balances
-- and reports. Center balances toward the franchise: Hill Top 400, River Bank 500; the head 900.

INSERT INTO users (id, role, franchiseid, username, password, name, mobile, email, gender, address) VALUES
    (800, 'C', 1, 'frhead', 'frhead123', 'Meena Joshi', '9000000800', 'meena@lab.test', 'FEMALE', '5 Hill Road'),
    (801, 'S', 1, 'frstaff', 'frstaff123', 'Karan Mehra', '9000000801', 'karan@lab.test', 'MALE', '6 Hill Road'),
    (802, 'S', 1, 'frstaff2', 'frstaff234', 'Lata Das', '9000000802', 'lata@lab.test', 'FEMALE', '7 River Road');

INSERT INTO centers VALUES
    (800, 1, 800, 'Hill Top Center', '2 Hill Top', '9100000800', 'hilltop@lab.test', '', 0, 0),
    (801, 1, 800, 'River Bank Center', '9 River Bank', '9100000801', 'riverbank@lab.test', '', 0, 0);

INSERT INTO staff_centers VALUES (801, 800), (801, 801), (802, 800);

INSERT INTO rates (id, centerid, testid, customerprice, ltol, cpt, cplprice)
    SELECT 800 + (c.id - 800) * 10 + t.id, c.id, t.id, t.price, t.price * 6 / 10, t.price * 7 / 10, t.price * 8 / 10
    FROM centers c, tests t WHERE c.id IN (800, 801);
UPDATE rates SET customerprice = 280 WHERE centerid = 801 AND testid = 1;

INSERT INTO orders (id, refno, kind, staffid, centerid, franchiseid, ptname, gender, mobile, totalamount,
        customerdiscount, afterdiscount, paid, balance, created) VALUES
    (800, 'TRF800', 'TRF', 801, 800, 1, 'Asha Verma', 'FEMALE', '9200000800', 900, 0, 900, 500, 400, DATEADD('HOUR', 9, CURRENT_DATE)),
    (801, 'TRF801', 'TRF', 802, 800, 1, 'Binod Yadav', 'MALE', '9200000801', 600, 0, 600, 600, 0, DATEADD('HOUR', 9, CURRENT_DATE - 2)),
    (802, 'TRF802', 'TRF', 801, 801, 1, 'Chitra Nair', 'FEMALE', '9200000802', 980, 80, 900, 300, 600, DATEADD('HOUR', 9, CURRENT_DATE - 5)),
    (803, 'TRF803', 'TRF', 801, 801, 1, 'Dinesh Pal', 'MALE', '9200000803', 450, 0, 450, 450, 0, DATEADD('HOUR', 9, CURRENT_DATE - 10)),
    (804, 'TRF804', 'TRF', 801, 800, 1, 'Esha Roy', 'FEMALE', '9200000804', 300, 0, 300, 300, 0, DATEADD('HOUR', 9, CURRENT_DATE - 40));

INSERT INTO order_tests (id, orderid, testid, testamount, customerprice, ltol, cpt, containerid) VALUES
    (800, 800, 1, 300, 300, 180, 210, '2'),
    (801, 800, 2, 600, 600, 360, 420, '1'),
    (802, 801, 3, 100, 100, 60, 70, '3'),
    (803, 801, 4, 500, 500, 300, 350, '1'),
    (804, 802, 1, 300, 280, 180, 210, '2'),
    (805, 802, 5, 700, 700, 420, 490, '1'),
    (806, 803, 7, 450, 450, 270, 315, '2,1'),
    (807, 804, 1, 300, 300, 180, 210, '2');

INSERT INTO payments (id, orderid, staffid, centerid, amount, paydate) VALUES
    (800, 800, 801, 800, 500, DATEADD('HOUR', 9, CURRENT_DATE)),
    (801, 801, 802, 800, 600, DATEADD('HOUR', 9, CURRENT_DATE - 2)),
    (802, 802, 801, 801, 200, DATEADD('HOUR', 9, CURRENT_DATE - 5)),
    (803, 802, 801, 801, 100, DATEADD('HOUR', 11, CURRENT_DATE - 1)),
    (804, 803, 801, 801, 450, DATEADD('HOUR', 9, CURRENT_DATE - 10)),
    (805, 804, 801, 800, 300, DATEADD('HOUR', 9, CURRENT_DATE - 40));

INSERT INTO staff_receipts (id, supervisorid, staffid, centerid, amount, recdate) VALUES
    (800, 800, 801, 800, 300, DATEADD('HOUR', 12, CURRENT_DATE - 39)),
    (801, 800, 802, 800, 600, DATEADD('HOUR', 15, CURRENT_DATE - 2)),
    (802, 800, 801, 801, 200, DATEADD('HOUR', 12, CURRENT_DATE - 4)),
    (803, 800, 801, 801, 450, DATEADD('HOUR', 12, CURRENT_DATE - 9));

INSERT INTO franchise_receipts (id, franchiseid, supervisorid, centerid, amount, recdate) VALUES
    (800, 1, 800, 800, 500, DATEADD('HOUR', 12, CURRENT_DATE - 1)),
    (801, 1, 800, 801, 150, DATEADD('HOUR', 12, CURRENT_DATE - 8));
