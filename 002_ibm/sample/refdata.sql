-- Sample BIC directory entries for the reference-data servlet's runs (README). Loaded into the
-- database stand-in's file database after db/refdata.sql; safe to run again.
MERGE INTO DNI_BIC_ADDRESS VALUES ('TESTDEFF', 'XXX', 'Test Bank AG', 'Hauptstrasse 1', 'Frankfurt', 'DE');
MERGE INTO DNI_BIC_ADDRESS VALUES ('SAMPGB2L', 'XXX', 'Sample Bank plc', '1 King Street', 'London', 'GB');
