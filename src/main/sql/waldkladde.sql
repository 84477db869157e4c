-- Seed-Datenbank der Waldkladde: Schema und ein kleiner Beispielwald.
-- Der Build erzeugt daraus assets/waldkladde.sqlite (sqlite3 -bail waldkladde.sqlite < waldkladde.sql).

CREATE TABLE Einstellungen (_id INTEGER PRIMARY KEY, Anrede TEXT, Zeitraum INTEGER, Hiebsruhe REAL, Datum TEXT);
INSERT INTO Einstellungen VALUES (1, 'Guten Tag,', 5, 3.0, '2022-05-15');

CREATE TABLE Intern (_id INTEGER PRIMARY KEY, zeit INTEGER);
INSERT INTO Intern VALUES (1, 0);

CREATE TABLE Bestaende (_id INTEGER PRIMARY KEY, Name TEXT, Lage TEXT, Ha REAL, WET TEXT, Standort TEXT,
    Pfgr REAL, Beschreibung TEXT, RgDa INTEGER, RgDist INTEGER);
INSERT INTO Bestaende VALUES
(1, 'Am Hang', 'Abt. 1a', 2.5, 'Fi-Bu', 'mäßig frischer Lehm', 1.0, 'Fichten-Buchen-Mischbestand mit Buchenverjüngung', -9, -9),
(2, 'Eichenberg', 'Abt. 2b', 1.8, 'Ei-Bu', 'frischer Lösslehm', 1.0, 'Eichen-Altholz mit Buche im Unterstand und Lärchen-Überhältern', -9, -9);

CREATE TABLE Baumarten (_id INTEGER PRIMARY KEY, code INTEGER, Kurz TEXT, Name TEXT, Tafel TEXT, Misch TEXT,
    Rf INTEGER, ZBgrad REAL, ZStaerke INTEGER, ZBZahl INTEGER, Umtrieb INTEGER, Nutzdauer INTEGER);
INSERT INTO Baumarten VALUES
(1, 111, 'Ei', 'Eiche', 'Eiche', '', 1, 0.9, 70, 70, 180, 30),
(2, 211, 'Bu', 'Buche', 'Buche', '', 2, 0.9, 60, 100, 140, 20),
(3, 321, 'BAh', 'Bergahorn', 'Buche', 'M', 2, 0.8, 60, 80, 120, 15),
(4, 511, 'Fi', 'Fichte', 'Fichte', '', 3, 0.9, 45, 200, 100, 15),
(5, 611, 'Dgl', 'Douglasie', 'Fichte', '', 3, 0.9, 60, 120, 100, 15),
(6, 711, 'Ki', 'Kiefer', 'Kiefer', '', 4, 0.9, 45, 150, 120, 20),
(7, 811, 'Lä', 'Lärche', 'Kiefer', 'M', 4, 0.8, 50, 120, 120, 15);

CREATE TABLE Gruppen (_id INTEGER PRIMARY KEY, Feld TEXT, code INTEGER, Text TEXT);
INSERT INTO Gruppen (Feld, code, Text) VALUES
('Schicht', 0, 'Überhalt'), ('Schicht', 1, 'Hauptbestand'), ('Schicht', 2, 'Unterstand'), ('Schicht', 3, 'Verjüngung'),
('KSt', 0, 'sonstige'), ('KSt', 1, 'Durchforstung'), ('KSt', 2, 'Pflanzung'), ('KSt', 3, 'Jungbestandspflege'),
('KSt', 4, 'Rückegassenanlage'), ('KSt', 5, 'Z-Bäume freistellen'), ('KSt', 6, 'Zielstärkennutzung'),
('Art', 0, 'ohne Baumart');

CREATE TABLE Zuwachsreduktion (_id INTEGER PRIMARY KEY, Nr INTEGER, Bezeichnung TEXT, Bgrad REAL, Rf REAL);
INSERT INTO Zuwachsreduktion (Nr, Bezeichnung, Bgrad, Rf) VALUES
(1,'Eiche',0.1,0.72),
(1,'Eiche',0.2,0.78),
(1,'Eiche',0.3,0.83),
(1,'Eiche',0.4,0.87),
(1,'Eiche',0.5,0.91),
(1,'Eiche',0.6,0.94),
(1,'Eiche',0.7,0.97),
(1,'Eiche',0.8,0.99),
(1,'Eiche',0.9,1.00),
(1,'Eiche',1.0,1.00),
(1,'Eiche',1.1,0.98),
(1,'Eiche',1.2,0.97),
(1,'Eiche',1.3,0.95),
(2,'Buche und Edellaubholz',0.1,0.80),
(2,'Buche und Edellaubholz',0.2,0.84),
(2,'Buche und Edellaubholz',0.3,0.88),
(2,'Buche und Edellaubholz',0.4,0.91),
(2,'Buche und Edellaubholz',0.5,0.94),
(2,'Buche und Edellaubholz',0.6,0.96),
(2,'Buche und Edellaubholz',0.7,0.98),
(2,'Buche und Edellaubholz',0.8,0.99),
(2,'Buche und Edellaubholz',0.9,1.00),
(2,'Buche und Edellaubholz',1.0,1.00),
(2,'Buche und Edellaubholz',1.1,0.98),
(2,'Buche und Edellaubholz',1.2,0.97),
(2,'Buche und Edellaubholz',1.3,0.95),
(3,'Fichte und Douglasie',0.1,0.76),
(3,'Fichte und Douglasie',0.2,0.81),
(3,'Fichte und Douglasie',0.3,0.85),
(3,'Fichte und Douglasie',0.4,0.89),
(3,'Fichte und Douglasie',0.5,0.93),
(3,'Fichte und Douglasie',0.6,0.95),
(3,'Fichte und Douglasie',0.7,0.97),
(3,'Fichte und Douglasie',0.8,0.99),
(3,'Fichte und Douglasie',0.9,1.00),
(3,'Fichte und Douglasie',1.0,1.00),
(3,'Fichte und Douglasie',1.1,0.98),
(3,'Fichte und Douglasie',1.2,0.97),
(3,'Fichte und Douglasie',1.3,0.95),
(4,'Kiefer und Lärche',0.1,0.68),
(4,'Kiefer und Lärche',0.2,0.74),
(4,'Kiefer und Lärche',0.3,0.80),
(4,'Kiefer und Lärche',0.4,0.86),
(4,'Kiefer und Lärche',0.5,0.90),
(4,'Kiefer und Lärche',0.6,0.94),
(4,'Kiefer und Lärche',0.7,0.96),
(4,'Kiefer und Lärche',0.8,0.98),
(4,'Kiefer und Lärche',0.9,1.00),
(4,'Kiefer und Lärche',1.0,1.00),
(4,'Kiefer und Lärche',1.1,0.98),
(4,'Kiefer und Lärche',1.2,0.97),
(4,'Kiefer und Lärche',1.3,0.95);

CREATE TABLE Aktionen (_id INTEGER PRIMARY KEY, Datum TEXT, KSt INTEGER, Ort INTEGER, Art INTEGER, EFm REAL,
    Euro REAL, Notiz TEXT);
INSERT INTO Aktionen (Datum, KSt, Ort, Art, EFm, Euro, Notiz) VALUES
('2023-11-20', 1, 1, 511, 35.0, 1400.0, 'Durchforstung Fichte, Holz verkauft'),
('2024-03-15', 2, 2, 211, 0.0, -850.0, 'Buchen-Voranbau 500 Stück'),
('2024-10-05', 5, 2, 111, 0.0, -300.0, 'Z-Bäume Eiche markiert und freigestellt'),
('2025-01-20', 0, 1, 0, 0.0, -120.0, 'Weg instand gesetzt'),
('2025-11-10', 6, 2, 111, 45.0, 3800.0, 'Zielstärkennutzung Eiche, Wertholz');

CREATE TABLE Todo (_id INTEGER PRIMARY KEY, Datum TEXT, KSt INTEGER, Ort INTEGER, Art INTEGER, VFm REAL, Notiz TEXT);
INSERT INTO Todo (Datum, KSt, Ort, Art, VFm, Notiz) VALUES
('2027-02-15', 1, 1, 511, 40.0, 'Fichte durchforsten'),
('2027-04-01', 0, 1, 0, 0.0, 'Grenzsteine prüfen'),
('2027-10-01', 3, 2, 211, 0.0, 'Buchen-Voranbau pflegen');

CREATE TABLE Inventur (_id INTEGER PRIMARY KEY, Ort INTEGER, Schicht INTEGER, Art INTEGER, Alt INTEGER, Hoehe REAL,
    G_ha REAL, Datum TEXT);
INSERT INTO Inventur VALUES
(1, 1, 1, 511, 45, 21.0, 24.0, '2022-05-15'),
(2, 1, 1, 211, 50, 20.0, 8.0, '2022-05-15'),
(3, 1, 3, 211, 8, 1.5, 30.0, '2022-05-15'),
(4, 2, 1, 111, 110, 25.0, 16.0, '2021-06-20'),
(5, 2, 2, 211, 60, 17.0, 5.0, '2021-06-20'),
(6, 2, 0, 811, 140, 28.0, 3.0, '2021-06-20');

CREATE TABLE Zustand (_id INTEGER PRIMARY KEY, Schicht INTEGER, Art INTEGER, Alt INTEGER, Hoehe REAL, G_ha REAL,
    V_ha REAL, Mix REAL, iv_ha REAL, Ekl REAL, Ort INTEGER, Bgrad REAL, Inventurid INTEGER, NutzEmpf REAL,
    ZBgrad REAL, D REAL);

CREATE TABLE Waldbau (_id INTEGER PRIMARY KEY, Inventurid INTEGER, Art INTEGER, ZbDa INTEGER, ZbZahl INTEGER,
    ZStaerke INTEGER, Bemerkung TEXT, Ort INTEGER);
INSERT INTO Waldbau VALUES (1, 4, 111, -9, -9, -9, 'Eichen-Hauptbestand', 2);
