-- The replacement API's prepaid, cashback, home-visit and blood-bank orders
-- (stubs/java/stubs/TrfVariantEndpoints.java). Prepaid, cashback and home-visit orders are TRF
-- orders (core tables); blood-bank orders ask for units of a blood component at its price.

CREATE TABLE blood_components (
    id INT PRIMARY KEY,
    franchiseid INT NOT NULL,
    name VARCHAR(100) NOT NULL,
    price INT NOT NULL
);

INSERT INTO blood_components VALUES
    (1, 1, 'Whole Blood', 1200),
    (2, 1, 'Packed Red Cells', 1000),
    (3, 1, 'Fresh Frozen Plasma', 450),
    (4, 1, 'Platelet Concentrate', 600);

-- total is units x the component's price; balance is total less paid.
CREATE TABLE bloodbank_orders (
    id INT AUTO_INCREMENT PRIMARY KEY,
    staffid INT NOT NULL,
    franchiseid INT NOT NULL,
    ptname VARCHAR(100) NOT NULL,
    mobile VARCHAR(10),
    age VARCHAR(10),
    gender VARCHAR(10),
    referredbydoctor VARCHAR(100),
    hospital VARCHAR(200),
    bloodgroup VARCHAR(5) NOT NULL,
    rdvd VARCHAR(2) NOT NULL,
    componentid INT NOT NULL,
    unit INT NOT NULL,
    remark VARCHAR(200),
    totalamount INT NOT NULL,
    paid INT NOT NULL,
    balance INT NOT NULL,
    created TIMESTAMP DEFAULT CURRENT_TIMESTAMP
);
