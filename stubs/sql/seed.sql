-- Seed data of the replacement API: the app key, one user of each role, centers, tests and rates,
-- containers and doctors. Rows that an area adds to these tables use ids of their own.

INSERT INTO appkey VALUES ('LAB2024');

INSERT INTO franchise VALUES (1, 'City Pathology Franchise', '12 Main Road', '9000000009');

INSERT INTO users (id, role, franchiseid, username, password, name, mobile, email, gender, address) VALUES
    (1, 'S', 1, 'staff', 'staff123', 'Ravi Kumar', '9000000001', 'ravi@lab.test', 'MALE', '4 Park Street'),
    (2, 'C', 1, 'head', 'head123', 'Sunita Sharma', '9000000002', 'sunita@lab.test', 'FEMALE', '8 Lake View'),
    (3, 'F', 1, 'franchise', 'franchise123', 'Anil Gupta', '9000000003', 'anil@lab.test', 'MALE', '12 Main Road'),
    (4, 'B', 1, 'bus', 'bus123', 'Mohan Das', '9000000004', 'mohan@lab.test', 'MALE', 'Bus Stand'),
    (5, 'S', 1, 'staff2', 'staff234', 'Priya Singh', '9000000005', 'priya@lab.test', 'FEMALE', '9 Hill Road'),
    (6, 'C', 1, 'head2', 'head234', 'Vikram Rao', '9000000006', 'vikram@lab.test', 'MALE', '3 River Side');
ALTER TABLE users ALTER COLUMN id RESTART WITH 1000;

INSERT INTO centers VALUES
    (1, 1, 2, 'City Center', '1 Station Road', '9100000001', 'city@lab.test', 'photo/center1.png', 0, 0),
    (2, 1, 2, 'Lake Road Center', '22 Lake Road', '9100000002', 'lake@lab.test', 'photo/center2.png', 5, 15),
    (3, 1, 6, 'Market Center', '7 Market Lane', '9100000003', 'market@lab.test', '', 10, 0);

INSERT INTO staff_centers VALUES (1, 1), (1, 2), (1, 3), (5, 1);

INSERT INTO containers VALUES
    (1, 'Serum (Red)', '#D32F2F', '#FFFFFF'),
    (2, 'EDTA (Purple)', '#7B1FA2', '#FFFFFF'),
    (3, 'Fluoride (Grey)', '#BDBDBD', '#000000'),
    (4, 'Citrate (Blue)', '#1976D2', '#FFFFFF');

INSERT INTO tests VALUES
    (1, 'Complete Blood Count', 300, '2', 1, 'Hemoglobin, RBC, WBC, Platelets'),
    (2, 'Lipid Profile', 600, '1', 2, 'Cholesterol, Triglycerides, HDL, LDL'),
    (3, 'Blood Sugar Fasting', 100, '3', 2, 'Glucose'),
    (4, 'Thyroid Profile', 500, '1', 3, 'T3, T4, TSH'),
    (5, 'Liver Function Test', 700, '1', 2, 'Bilirubin, SGOT, SGPT'),
    (6, 'Prothrombin Time', 400, '4', 1, 'PT, INR'),
    (7, 'HbA1c', 450, '2,1', 2, 'Glycated Hemoglobin');

-- Center 1 charges the MRP; center 2 gives its own price on some tests; center 3 charges the MRP.
INSERT INTO rates (centerid, testid, customerprice, ltol, cpt, cplprice)
    SELECT c.id, t.id, t.price, t.price * 6 / 10, t.price * 7 / 10, t.price * 8 / 10 FROM centers c, tests t;
UPDATE rates SET customerprice = 250 WHERE centerid = 2 AND testid = 1;
UPDATE rates SET customerprice = 550 WHERE centerid = 2 AND testid = 2;

INSERT INTO doctors VALUES (1, 1, 'Dr. A. Mehta'), (2, 1, 'Dr. S. Rao');
