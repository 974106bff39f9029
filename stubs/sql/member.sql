-- Schemes (packages) with their tests and the members booked on them, member cards with their
-- families, relations, prepaid tests and prepaid members (see stubs/java/stubs/MemberEndpoints.java).

-- A package's total is the sum of its tests' MRPs; it is offered between offerstart and offerend.
CREATE TABLE packages (
    id INT AUTO_INCREMENT PRIMARY KEY,
    franchiseid INT NOT NULL,
    name VARCHAR(100) NOT NULL,
    offeramount INT NOT NULL,
    description VARCHAR(300),
    offerstart DATE NOT NULL,
    offerend DATE NOT NULL
);

CREATE TABLE package_tests (
    packageid INT NOT NULL,
    testid INT NOT NULL,
    PRIMARY KEY (packageid, testid)
);

-- Members booked on a package by a staff (packagemember.php); gender is "M" or "F".
CREATE TABLE package_members (
    id INT AUTO_INCREMENT PRIMARY KEY,
    packageid INT NOT NULL,
    staffid INT NOT NULL,
    name VARCHAR(100) NOT NULL,
    mobile VARCHAR(10) NOT NULL,
    email VARCHAR(100),
    gender VARCHAR(10),
    dob VARCHAR(10),
    age VARCHAR(5),
    address VARCHAR(200),
    remark VARCHAR(200),
    created TIMESTAMP DEFAULT CURRENT_TIMESTAMP
);

-- Member cards: the QR code on a card holds its refno; a card is also found by its mobile number.
CREATE TABLE member_cards (
    id INT AUTO_INCREMENT PRIMARY KEY,
    refno VARCHAR(20) NOT NULL UNIQUE,
    franchiseid INT NOT NULL,
    name VARCHAR(100) NOT NULL,
    mobile VARCHAR(10) NOT NULL,
    email VARCHAR(100),
    gender VARCHAR(10),
    dob VARCHAR(10),
    age VARCHAR(5),
    address VARCHAR(200),
    bloodgroup VARCHAR(5),
    paid INT NOT NULL,
    issuedate DATE NOT NULL,
    enddate DATE NOT NULL,
    photo VARCHAR(100)
);

CREATE TABLE relations (
    id INT PRIMARY KEY,
    relation VARCHAR(50) NOT NULL
);

-- A card holder's family (member.php); relationid is null when none was chosen.
CREATE TABLE family_members (
    id INT AUTO_INCREMENT PRIMARY KEY,
    cardid INT NOT NULL,
    staffid INT NOT NULL,
    name VARCHAR(100) NOT NULL,
    mobile VARCHAR(10),
    email VARCHAR(100),
    gender VARCHAR(10),
    dob VARCHAR(10),
    age VARCHAR(5),
    reminder VARCHAR(5),
    relationid INT,
    disease VARCHAR(200),
    address VARCHAR(200)
);

-- The tests a franchise sells prepaid, at their MRP.
CREATE TABLE prepaid_tests (
    franchiseid INT NOT NULL,
    testid INT NOT NULL,
    PRIMARY KEY (franchiseid, testid)
);

-- Prepaid members and the tests they bought; totalamount is the sum of qty * offerrate.
CREATE TABLE prepaid_members (
    id INT AUTO_INCREMENT PRIMARY KEY,
    staffid INT NOT NULL,
    franchiseid INT NOT NULL,
    name VARCHAR(100) NOT NULL,
    mobile VARCHAR(10) NOT NULL,
    totalamount INT NOT NULL,
    created TIMESTAMP DEFAULT CURRENT_TIMESTAMP
);

CREATE TABLE prepaid_member_tests (
    id INT AUTO_INCREMENT PRIMARY KEY,
    memberid INT NOT NULL,
    testid INT NOT NULL,
    qty INT NOT NULL,
    offerrate INT NOT NULL
);

-- Two packages on offer now and one whose offer has ended.
INSERT INTO packages (franchiseid, name, offeramount, description, offerstart, offerend) VALUES
    (1, 'Healthy Heart', 999, 'Blood count, lipids and sugar', DATEADD('DAY', -10, CURRENT_DATE), DATEADD('DAY', 60, CURRENT_DATE)),
    (1, 'Thyroid Care', 800, 'Thyroid and liver check', DATEADD('DAY', -5, CURRENT_DATE), DATEADD('DAY', 30, CURRENT_DATE)),
    (1, 'Monsoon Offer', 300, 'Ended offer', DATEADD('DAY', -90, CURRENT_DATE), DATEADD('DAY', -1, CURRENT_DATE));
INSERT INTO package_tests VALUES (1, 1), (1, 2), (1, 3), (2, 4), (2, 5), (3, 1);

INSERT INTO member_cards (refno, franchiseid, name, mobile, email, gender, dob, age, address, bloodgroup,
        paid, issuedate, enddate, photo) VALUES
    ('MC600001', 1, 'Asha Verma', '9600000001', 'asha@lab.test', 'Female', '12-04-1980', '44', '5 Temple Road', 'B+',
        1500, DATE '2024-01-01', DATE '2026-12-31', 'member/MC600001.png');

INSERT INTO relations VALUES (1, 'Spouse'), (2, 'Son'), (3, 'Daughter'), (4, 'Father'), (5, 'Mother');

INSERT INTO family_members (cardid, staffid, name, mobile, email, gender, dob, age, reminder, relationid, disease, address) VALUES
    (1, 1, 'Rakesh Verma', '9600000002', '', 'Male', '03-09-1978', '46', 'NO', 1, '', '5 Temple Road');

INSERT INTO prepaid_tests VALUES (1, 1), (1, 2), (1, 3), (1, 7);
