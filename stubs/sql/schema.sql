-- The replacement API's core tables (see stubs/java/stubs/ApiServer.java), shared by every area.
-- An area's own tables live in a file of its own in this folder. Money is in whole rupees.

CREATE TABLE appkey (authcode VARCHAR(64) PRIMARY KEY);

CREATE TABLE franchise (
    id INT PRIMARY KEY,
    name VARCHAR(100) NOT NULL,
    address VARCHAR(200),
    contact VARCHAR(20)
);

-- Every user: role S staff, C center head (supervisor), F franchise owner, B bus user.
-- token is set at login and must come back as the request's accesstoken.
CREATE TABLE users (
    id INT AUTO_INCREMENT PRIMARY KEY,
    role CHAR(1) NOT NULL,
    franchiseid INT NOT NULL,
    username VARCHAR(50) NOT NULL UNIQUE,
    password VARCHAR(50) NOT NULL,
    name VARCHAR(100) NOT NULL,
    mobile VARCHAR(10),
    email VARCHAR(100),
    gender VARCHAR(10),
    address VARCHAR(200),
    token VARCHAR(64)
);

-- Collection centers; supervisorid is the center head (a user of role C).
CREATE TABLE centers (
    id INT PRIMARY KEY,
    franchiseid INT NOT NULL,
    supervisorid INT NOT NULL,
    name VARCHAR(100) NOT NULL,
    address VARCHAR(200),
    contact VARCHAR(20),
    email VARCHAR(100),
    photo VARCHAR(100),
    fixdiscount INT DEFAULT 0,
    flexidiscount INT DEFAULT 0
);

-- The centers a staff works for.
CREATE TABLE staff_centers (
    staffid INT NOT NULL,
    centerid INT NOT NULL,
    PRIMARY KEY (staffid, centerid)
);

CREATE TABLE containers (
    id INT PRIMARY KEY,
    name VARCHAR(100) NOT NULL,
    bgcolor CHAR(7) NOT NULL,
    textcolor CHAR(7) NOT NULL
);

-- Tests with their MRP (price) and the containers (tubes) they need, as "1,2".
CREATE TABLE tests (
    id INT PRIMARY KEY,
    name VARCHAR(100) NOT NULL,
    price INT NOT NULL,
    containerid VARCHAR(50) NOT NULL,
    departmentid INT NOT NULL,
    parameter VARCHAR(200)
);

-- A center's rate of a test: customerprice is what the customer pays, ltol the lab-to-lab rate.
CREATE TABLE rates (
    id INT AUTO_INCREMENT PRIMARY KEY,
    centerid INT NOT NULL,
    testid INT NOT NULL,
    customerprice INT NOT NULL,
    ltol INT NOT NULL,
    cpt INT NOT NULL,
    cplprice INT NOT NULL
);

CREATE TABLE doctors (
    id INT PRIMARY KEY,
    franchiseid INT NOT NULL,
    name VARCHAR(100) NOT NULL
);

-- Test request forms (orders). kind: TRF, PREPAID, CASHBACK, HOMEVISIT. The amounts are stored
-- as posted; a payment raises paid and lowers balance.
CREATE TABLE orders (
    id INT AUTO_INCREMENT PRIMARY KEY,
    refno VARCHAR(20),
    kind VARCHAR(10) NOT NULL,
    staffid INT NOT NULL,
    centerid INT NOT NULL,
    franchiseid INT NOT NULL,
    initials VARCHAR(20),
    ptname VARCHAR(100) NOT NULL,
    agetype VARCHAR(5),
    age VARCHAR(10),
    gender VARCHAR(10),
    mobile VARCHAR(10),
    email VARCHAR(100),
    address VARCHAR(200),
    referralcode VARCHAR(50),
    referredbyid INT,
    referredbydoctor VARCHAR(100),
    remark VARCHAR(200),
    totalamount INT NOT NULL,
    customerdiscount INT DEFAULT 0,
    afterdiscount INT NOT NULL,
    paid INT NOT NULL,
    balance INT NOT NULL,
    urgent VARCHAR(5),
    urgenttime VARCHAR(20),
    outsource VARCHAR(5),
    outsourcedate VARCHAR(20),
    lat VARCHAR(20),
    lng VARCHAR(20),
    created TIMESTAMP DEFAULT CURRENT_TIMESTAMP
);

CREATE TABLE order_tests (
    id INT AUTO_INCREMENT PRIMARY KEY,
    orderid INT NOT NULL,
    testid INT NOT NULL,
    testamount INT NOT NULL,
    customerprice INT NOT NULL,
    rateid INT,
    ltol INT,
    cpt INT,
    containerid VARCHAR(50)
);

CREATE TABLE order_barcodes (
    id INT AUTO_INCREMENT PRIMARY KEY,
    orderid INT NOT NULL,
    tubeid INT NOT NULL,
    tubebarcode VARCHAR(50) NOT NULL
);

-- Money a staff takes from a customer for an order: the paid amount when the order is made,
-- and each later payment of its balance.
CREATE TABLE payments (
    id INT AUTO_INCREMENT PRIMARY KEY,
    orderid INT NOT NULL,
    staffid INT NOT NULL,
    centerid INT NOT NULL,
    amount INT NOT NULL,
    remark VARCHAR(200),
    paydate TIMESTAMP DEFAULT CURRENT_TIMESTAMP
);

-- Money a center head takes from a staff (receive.php).
CREATE TABLE staff_receipts (
    id INT AUTO_INCREMENT PRIMARY KEY,
    supervisorid INT NOT NULL,
    staffid INT NOT NULL,
    centerid INT NOT NULL,
    amount INT NOT NULL,
    remark VARCHAR(200),
    recdate TIMESTAMP DEFAULT CURRENT_TIMESTAMP
);

-- Money the franchise takes from a center head for a center (recfrmch.php).
CREATE TABLE franchise_receipts (
    id INT AUTO_INCREMENT PRIMARY KEY,
    franchiseid INT NOT NULL,
    supervisorid INT NOT NULL,
    centerid INT NOT NULL,
    amount INT NOT NULL,
    remark VARCHAR(200),
    recdate TIMESTAMP DEFAULT CURRENT_TIMESTAMP
);
