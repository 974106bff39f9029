-- The replacement API's TRF area (stubs/java/stubs/TrfEndpoints.java): the numbers that
-- getbarcode.php hands out for tubes. Orders, their tests, barcodes and payments are core tables.

CREATE SEQUENCE trf_barcode START WITH 300001;
