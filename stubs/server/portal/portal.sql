-- Stands in for the school's PHP portal (a small working replacement): the schema and seed data
-- of its database. SchoolPortal loads this file from the class path (/portal/portal.sql) into an
-- in-memory H2 database (MySQL mode) at start. Dates are relative to the day it starts.

CREATE TABLE sessions (sessionid INT PRIMARY KEY, session VARCHAR(20), cur INT DEFAULT 0);
CREATE TABLE master_classes (mc_id INT PRIMARY KEY, class VARCHAR(20));
CREATE TABLE classes (class_id INT PRIMARY KEY, mc_id INT, section VARCHAR(5));
CREATE TABLE buses (busid INT PRIMARY KEY, busno VARCHAR(30));
CREATE TABLE students_master (reg_id INT PRIMARY KEY, stu_name VARCHAR(60), class_id INT, mc_id INT,
  busid INT DEFAULT 0, mobile_no VARCHAR(15), own_android INT DEFAULT 1, inactive INT DEFAULT 0,
  img VARCHAR(40), father VARCHAR(60), fmobile VARCHAR(15), mother VARCHAR(60), mmobile VARCHAR(15),
  email VARCHAR(60), address VARCHAR(120), sadhar VARCHAR(14), caste VARCHAR(20), dob DATE, caution INT DEFAULT 0);
CREATE TABLE staff_master (t_id INT PRIMARY KEY, userid VARCHAR(30), password VARCHAR(30), staffname VARCHAR(60),
  mobile VARCHAR(15), type INT, notification_flag INT DEFAULT 0, class_id INT DEFAULT 0);
CREATE TABLE guests (mobile VARCHAR(15) PRIMARY KEY, verified INT DEFAULT 0, created TIMESTAMP DEFAULT CURRENT_TIMESTAMP);
-- pins handed out by SMS: kind S = student (who = reg_id), G = guest (who = mobile), T = staff (who = t_id)
CREATE TABLE pins (kind CHAR(1), who VARCHAR(20), pin VARCHAR(4), created TIMESTAMP DEFAULT CURRENT_TIMESTAMP,
  PRIMARY KEY (kind, who));
CREATE TABLE gcm_users (id INT AUTO_INCREMENT PRIMARY KEY, gcm_regid VARCHAR(200), mobile VARCHAR(15), reg_id INT DEFAULT 0,
  t_id INT DEFAULT 0, deviceid VARCHAR(64), busid INT DEFAULT 0, class_id INT DEFAULT 0, mc_id INT DEFAULT 0,
  admin INT DEFAULT 0, inactive INT DEFAULT 0, created TIMESTAMP DEFAULT CURRENT_TIMESTAMP);
CREATE TABLE ios_users (id INT AUTO_INCREMENT PRIMARY KEY, devicetoken VARCHAR(200), reg_id VARCHAR(20), t_id INT DEFAULT 0,
  class_id INT DEFAULT 0, mc_id INT DEFAULT 0, busid INT DEFAULT 0, inactive INT DEFAULT 0);
-- every push the portal handed on, one row per device (platform android = Firebase key, ios = device token)
CREATE TABLE pushes (id INT AUTO_INCREMENT PRIMARY KEY, gcm_regid VARCHAR(200), message VARCHAR(2000), flag VARCHAR(2),
  platform VARCHAR(10), sent TIMESTAMP DEFAULT CURRENT_TIMESTAMP);
CREATE TABLE subjects (sub_id INT PRIMARY KEY, mc_id INT, subject VARCHAR(40));
CREATE TABLE homework (hwid INT AUTO_INCREMENT PRIMARY KEY, class_id INT, sub_id INT, t_id INT, hw_date DATE,
  assignment VARCHAR(2000), remarks VARCHAR(500), hwimg VARCHAR(300), hwaudio VARCHAR(300));
-- files served by GET, keyed by the last two segments of their path (students/1001.jpg, homework/x.png, pdf/x.pdf)
CREATE TABLE files (path VARCHAR(200) PRIMARY KEY, ctype VARCHAR(60), data BLOB);
CREATE TABLE timetable (class_id INT, day_no INT, weekday VARCHAR(12), p1 VARCHAR(40), p2 VARCHAR(40), p3 VARCHAR(40),
  p4 VARCHAR(40), p5 VARCHAR(40), p6 VARCHAR(40), p7 VARCHAR(40), p8 VARCHAR(40), p9 VARCHAR(40));
-- an exam's term runs from term_from to its examdate; mc_id 0 = every class
CREATE TABLE exams (examid INT PRIMARY KEY, examname VARCHAR(40), sessionid INT, mc_id INT DEFAULT 0,
  term_from DATE, examdate DATE);
CREATE TABLE exam_subjects (id INT AUTO_INCREMENT PRIMARY KEY, examid INT, subject VARCHAR(40), exam_date DATE,
  syllabus VARCHAR(300), remarks VARCHAR(200), intime VARCHAR(10), outtime VARCHAR(10));
CREATE TABLE marks (id INT AUTO_INCREMENT PRIMARY KEY, reg_id INT, examid INT, subject VARCHAR(40),
  maxmarks_th INT, marksobt_th INT, maxmarks_p INT DEFAULT 0, marksobt_p INT DEFAULT 0);
CREATE TABLE attendance (id INT AUTO_INCREMENT PRIMARY KEY, reg_id INT, t_id INT, class_id INT, att_date DATE, status CHAR(1));
CREATE TABLE fee_account (id INT AUTO_INCREMENT PRIMARY KEY, reg_id INT, feehead VARCHAR(40), pending INT, paidupto VARCHAR(20));
-- targets as the send screens give them: reg_id -1 = whole school, busid -1 = every bus user, guest 1 = guests;
-- staff 1 = for staff (t_id = the staff member, -1 = all staff; desc carries for_tea), else t_id = the sender
CREATE TABLE notices (noti_id INT AUTO_INCREMENT PRIMARY KEY, title VARCHAR(100), notice_desc VARCHAR(2000),
  img VARCHAR(300), notiname VARCHAR(60), noti_date DATE, t_id VARCHAR(10) DEFAULT '0', reg_id VARCHAR(10) DEFAULT '0',
  class_id VARCHAR(10) DEFAULT '0', mc_id VARCHAR(10) DEFAULT '0', busid VARCHAR(10) DEFAULT '0',
  guest VARCHAR(2) DEFAULT '0', staff INT DEFAULT 0);
CREATE TABLE suggestions (suggid INT AUTO_INCREMENT PRIMARY KEY, suggestion VARCHAR(2000), reg_id VARCHAR(10),
  stu_id VARCHAR(10), name VARCHAR(60), email VARCHAR(60), mobile VARCHAR(15), stu_name VARCHAR(60),
  class_name VARCHAR(40), status INT DEFAULT 0, created TIMESTAMP DEFAULT CURRENT_TIMESTAMP);
CREATE TABLE calendar_events (event_id INT AUTO_INCREMENT PRIMARY KEY, eventname VARCHAR(100), datefrom DATE,
  dateto DATE, eventtype VARCHAR(2), class_id INT DEFAULT 0);
CREATE TABLE pdfs (pdf_id INT AUTO_INCREMENT PRIMARY KEY, name VARCHAR(100), file VARCHAR(100), class_id INT DEFAULT 0);
CREATE TABLE app_version (flag INT);

INSERT INTO sessions VALUES (2, '2025-2026', 0), (3, '2026-2027', 1);
INSERT INTO master_classes VALUES (1, 'V'), (2, 'VI');
INSERT INTO classes VALUES (11, 1, 'A'), (12, 1, 'B'), (21, 2, 'A'), (22, 2, 'B');
INSERT INTO buses VALUES (7, 'UK07 PA 4521'), (8, 'UK07 PA 7710');

INSERT INTO students_master (reg_id, stu_name, class_id, mc_id, busid, mobile_no, own_android, inactive, img, father,
  fmobile, mother, mmobile, email, address, sadhar, caste, dob, caution) VALUES
 (1001, 'Aarav Sharma', 11, 1, 7, '9810000001', 1, 0, '1001', 'Rakesh Sharma', '9811000001', 'Sunita Sharma',
  '9812000001', 'rakesh.sharma@mail.example', '12 Rajpur Road, Dehradun', '123412341234', 'General', '2015-04-12', 5000),
 (1002, 'Diya Verma', 11, 1, 8, '9810000002', 1, 0, '1002', 'Amit Verma', '9811000002', 'Neha Verma',
  '9812000002', 'amit.verma@mail.example', '4 Canal Road, Dehradun', '223422342234', 'OBC', '2015-09-03', 5000),
 (1003, 'Kabir Singh', 21, 2, 7, '9810000003', 0, 0, '1003', 'Harpreet Singh', '9811000003', 'Simran Kaur',
  '9812000003', 'harpreet.singh@mail.example', '9 Mall Road, Mussoorie', '323432343234', 'General', '2014-01-22', 5000),
 (1004, 'Meera Joshi', 12, 1, 0, '9810000004', 1, 1, '1004', 'Prakash Joshi', '9811000004', 'Kavita Joshi',
  '9812000004', 'prakash.joshi@mail.example', '21 Ballupur, Dehradun', '423442344234', 'General', '2015-06-30', 5000);

-- type 1 = administrator, 2 = teacher (here the class teacher of V-A), 3 = office staff
INSERT INTO staff_master VALUES
 (1, 'ADMIN', 'admin123', 'Principal Rao', '9820000001', 1, 1, 0),
 (2, 'TEACHER', 'teach123', 'Anita Negi', '9820000002', 2, 0, 11),
 (3, 'OFFICE', 'office123', 'Ramesh Bisht', '9820000003', 3, 0, 0);

INSERT INTO guests (mobile, verified) VALUES ('9830000001', 1);

INSERT INTO gcm_users (gcm_regid, mobile, reg_id, t_id, deviceid, busid, class_id, mc_id, admin, inactive) VALUES
 ('-Nseed-student-1001', '9810000001', 1001, 0, 'device-1001', 7, 11, 1, 0, 0),
 ('-Nseed-student-1002', '9810000002', 1002, 0, 'device-1002', 8, 11, 1, 0, 0),
 ('-Nseed-student-1004', '9810000004', 1004, 0, 'device-1004', 0, 12, 1, 0, 1),
 ('-Nseed-guest-1', '9830000001', 0, 0, 'device-guest-1', 0, 0, 0, 0, 0),
 ('-Nseed-staff-1', '9820000001', 0, 1, 'device-staff-1', 0, 0, 0, 1, 0),
 ('-Nseed-staff-2', '9820000002', 0, 2, 'device-staff-2', 0, 0, 0, 2, 0);
INSERT INTO ios_users (devicetoken, reg_id, t_id, class_id, mc_id, busid, inactive) VALUES
 ('ios-token-1002', '1002', 0, 11, 1, 8, 0);

INSERT INTO subjects VALUES (11, 1, 'English'), (12, 1, 'Maths'), (13, 1, 'Science'),
 (21, 2, 'English'), (22, 2, 'Maths'), (23, 2, 'Social Studies');

INSERT INTO homework (class_id, sub_id, t_id, hw_date, assignment, remarks, hwimg, hwaudio) VALUES
 (11, 12, 2, CURRENT_DATE, 'Exercise 5.2, questions 1 to 10', 'Show all working',
  'http://www.app-host.example/portal/homework/hw_maths.png', 'http://www.app-host.example/portal/homework/hw_maths.wav'),
 (11, 11, 2, DATEADD('DAY', -1, CURRENT_DATE), 'Write a paragraph on winter', 'Not more than 100 words', '', ''),
 (21, 22, 1, CURRENT_DATE, 'Revise chapter 4', 'Test on Monday', '', '');

-- placeholders: an 8x8 JPEG (student photos), a 2x2 PNG, a short silent WAV, a one-page PDF
INSERT INTO files VALUES ('students/1001.jpg', 'image/jpeg', X'FFD8FFE000104A46494600010200000100010000FFDB004300080606070605080707070909080A0C140D0C0B0B0C1912130F141D1A1F1E1D1A1C1C20242E2720222C231C1C2837292C30313434341F27393D38323C2E333432FFDB0043010909090C0B0C180D0D1832211C213232323232323232323232323232323232323232323232323232323232323232323232323232323232323232323232323232FFC00011080008000803012200021101031101FFC4001F0000010501010101010100000000000000000102030405060708090A0BFFC400B5100002010303020403050504040000017D01020300041105122131410613516107227114328191A1082342B1C11552D1F02433627282090A161718191A25262728292A3435363738393A434445464748494A535455565758595A636465666768696A737475767778797A838485868788898A92939495969798999AA2A3A4A5A6A7A8A9AAB2B3B4B5B6B7B8B9BAC2C3C4C5C6C7C8C9CAD2D3D4D5D6D7D8D9DAE1E2E3E4E5E6E7E8E9EAF1F2F3F4F5F6F7F8F9FAFFC4001F0100030101010101010101010000000000000102030405060708090A0BFFC400B51100020102040403040705040400010277000102031104052131061241510761711322328108144291A1B1C109233352F0156272D10A162434E125F11718191A262728292A35363738393A434445464748494A535455565758595A636465666768696A737475767778797A82838485868788898A92939495969798999AA2A3A4A5A6A7A8A9AAB2B3B4B5B6B7B8B9BAC2C3C4C5C6C7C8C9CAD2D3D4D5D6D7D8D9DAE2E3E4E5E6E7E8E9EAF2F3F4F5F6F7F8F9FAFFDA000C03010002110311003F00A5451457D31F3C7FFFD9');
INSERT INTO files SELECT 'students/' || reg_id || '.jpg', ctype, data FROM files, students_master
 WHERE path = 'students/1001.jpg' AND reg_id <> 1001;
INSERT INTO files VALUES ('homework/hw_maths.png', 'image/png', X'89504E470D0A1A0A0000000D4948445200000002000000020802000000FDD49A730000001049444154785E63F8B0C0008818201400340E0701C870BA9E0000000049454E44AE426082');
INSERT INTO files SELECT 'images/notice.png', ctype, data FROM files WHERE path = 'homework/hw_maths.png';
INSERT INTO files VALUES ('homework/hw_maths.wav', 'audio/wav', X'52494646B401000057415645666D74201000000001000100401F0000401F0000010008006461746190010000' || X'80808080808080808080808080808080808080808080808080808080808080808080808080808080808080808080808080808080808080808080808080808080808080808080808080808080808080808080808080808080808080808080808080808080808080808080808080808080808080808080808080808080808080808080808080808080808080808080808080808080808080808080808080808080808080808080808080808080808080808080808080808080808080808080808080808080808080808080808080808080808080808080808080808080808080808080808080808080808080808080808080808080808080808080808080808080808080808080808080808080808080808080808080808080808080808080808080808080808080808080808080808080808080808080808080808080808080808080808080808080808080808080808080808080808080808080808080808080808080808080808080808080808080808080808080808080808080808080808080808080808080808080808080808080');
INSERT INTO files VALUES ('pdf/maths_worksheet.pdf', 'application/pdf', STRINGTOUTF8('%PDF-1.4
1 0 obj
<< /Type /Catalog /Pages 2 0 R >>
endobj
2 0 obj
<< /Type /Pages /Kids [3 0 R] /Count 1 >>
endobj
3 0 obj
<< /Type /Page /Parent 2 0 R /MediaBox [0 0 300 144] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>
endobj
4 0 obj
<< /Length 45 >>
stream
BT /F1 18 Tf 20 70 Td (Maths worksheet) Tj ET
endstream
endobj
5 0 obj
<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>
endobj
xref
0 6
0000000000 65535 f 
0000000009 00000 n 
0000000058 00000 n 
0000000115 00000 n 
0000000241 00000 n 
0000000336 00000 n 
trailer
<< /Size 6 /Root 1 0 R >>
startxref
406
%%EOF
'));

INSERT INTO timetable VALUES
 (11, 1, 'Monday', 'English', 'Maths', 'Science', 'Hindi', 'Games', 'Maths', 'Art', 'English', 'Library'),
 (11, 2, 'Tuesday', 'Maths', 'English', 'Hindi', 'Science', 'Computer', 'English', 'Music', 'Maths', 'Games'),
 (11, 3, 'Wednesday', 'Science', 'Maths', 'English', 'Hindi', 'Art', 'Science', 'Maths', 'Library', 'Games'),
 (11, 4, 'Thursday', 'English', 'Science', 'Maths', 'Computer', 'Hindi', 'Maths', 'English', 'Music', 'Games'),
 (11, 5, 'Friday', 'Maths', 'Hindi', 'English', 'Science', 'Games', 'Art', 'Maths', 'English', 'Library'),
 (11, 6, 'Saturday', 'English', 'Maths', 'Science', 'Activity', '', '', '', '', ''),
 (21, 1, 'Monday', 'Maths', 'English', 'Social Studies', 'Hindi', 'Games', 'Science', 'Art', 'Maths', 'Library'),
 (21, 2, 'Tuesday', 'English', 'Maths', 'Hindi', 'Social Studies', 'Computer', 'Maths', 'Music', 'English', 'Games');

INSERT INTO exams VALUES
 (1, 'Unit Test 1', 3, 0, DATEADD('DAY', -150, CURRENT_DATE), DATEADD('DAY', -120, CURRENT_DATE)),
 (2, 'Half Yearly', 3, 0, DATEADD('DAY', -119, CURRENT_DATE), DATEADD('DAY', -40, CURRENT_DATE)),
 (3, 'Annual', 3, 0, DATEADD('DAY', -39, CURRENT_DATE), DATEADD('DAY', 90, CURRENT_DATE));
INSERT INTO exam_subjects (examid, subject, exam_date, syllabus, remarks, intime, outtime) VALUES
 (1, 'English', DATEADD('DAY', -120, CURRENT_DATE), 'Chapters 1-3, grammar: tenses', 'Bring a pen', '09:00 AM', '10:30 AM'),
 (1, 'Maths', DATEADD('DAY', -119, CURRENT_DATE), 'Chapters 1-2', 'Geometry box allowed', '09:00 AM', '10:30 AM'),
 (2, 'English', DATEADD('DAY', -40, CURRENT_DATE), 'Chapters 1-8, letter writing', '', '09:00 AM', '12:00 PM'),
 (2, 'Maths', DATEADD('DAY', -38, CURRENT_DATE), 'Chapters 1-6', 'Geometry box allowed', '09:00 AM', '12:00 PM'),
 (2, 'Science', DATEADD('DAY', -36, CURRENT_DATE), 'Chapters 1-7', '', '09:00 AM', '12:00 PM'),
 (3, 'English', DATEADD('DAY', 90, CURRENT_DATE), 'Whole book', '', '09:00 AM', '12:00 PM'),
 (3, 'Maths', DATEADD('DAY', 92, CURRENT_DATE), 'Whole book', 'Geometry box allowed', '09:00 AM', '12:00 PM');
INSERT INTO marks (reg_id, examid, subject, maxmarks_th, marksobt_th, maxmarks_p, marksobt_p) VALUES
 (1001, 1, 'English', 25, 21, 0, 0), (1001, 1, 'Maths', 25, 23, 0, 0),
 (1002, 1, 'English', 25, 22, 0, 0), (1002, 1, 'Maths', 25, 18, 0, 0),
 (1003, 1, 'English', 25, 15, 0, 0), (1003, 1, 'Maths', 25, 12, 0, 0),
 (1001, 2, 'English', 80, 68, 20, 18), (1001, 2, 'Maths', 80, 74, 20, 19), (1001, 2, 'Science', 70, 58, 30, 27),
 (1002, 2, 'English', 80, 71, 20, 19), (1002, 2, 'Maths', 80, 62, 20, 17), (1002, 2, 'Science', 70, 60, 30, 28),
 (1003, 2, 'English', 80, 50, 20, 15), (1003, 2, 'Maths', 80, 41, 20, 12), (1003, 2, 'Social Studies', 80, 55, 20, 16);
INSERT INTO attendance (reg_id, t_id, class_id, att_date, status) VALUES
 (1001, 2, 11, DATEADD('DAY', -140, CURRENT_DATE), 'P'), (1002, 2, 11, DATEADD('DAY', -140, CURRENT_DATE), 'P'),
 (1001, 2, 11, DATEADD('DAY', -139, CURRENT_DATE), 'P'), (1002, 2, 11, DATEADD('DAY', -139, CURRENT_DATE), 'A'),
 (1001, 2, 11, DATEADD('DAY', -100, CURRENT_DATE), 'P'), (1002, 2, 11, DATEADD('DAY', -100, CURRENT_DATE), 'P'),
 (1001, 2, 11, DATEADD('DAY', -99, CURRENT_DATE), 'A'), (1002, 2, 11, DATEADD('DAY', -99, CURRENT_DATE), 'P'),
 (1001, 2, 11, DATEADD('DAY', -98, CURRENT_DATE), 'P'), (1002, 2, 11, DATEADD('DAY', -98, CURRENT_DATE), 'P'),
 (1001, 2, 11, DATEADD('DAY', -10, CURRENT_DATE), 'P'), (1002, 2, 11, DATEADD('DAY', -10, CURRENT_DATE), 'P'),
 (1003, 1, 21, DATEADD('DAY', -100, CURRENT_DATE), 'P'), (1003, 1, 21, DATEADD('DAY', -99, CURRENT_DATE), 'P');

INSERT INTO fee_account (reg_id, feehead, pending, paidupto) VALUES
 (1001, 'Tuition Fee', 0, 'Dec 2026'), (1001, 'Transport Fee', 1500, 'Nov 2026'), (1001, 'Annual Charges', 2000, 'Mar 2026'),
 (1002, 'Tuition Fee', 3200, 'Oct 2026'), (1002, 'Transport Fee', 0, 'Dec 2026');

INSERT INTO notices (title, notice_desc, img, notiname, noti_date, t_id, reg_id, class_id, mc_id, busid, guest, staff) VALUES
 ('Notice', 'Winter vacation from 25 December to 5 January.', 'http://www.app-host.example/portal/images/notice.png',
  'ADMIN', DATEADD('DAY', -6, CURRENT_DATE), '1', '-1', '0', '0', '0', '0', 0),
 ('Notice', 'Admissions open for the session 2027-2028.', 'http://www.app-host.example/portal/images/notice.png',
  'ADMIN', DATEADD('DAY', -5, CURRENT_DATE), '1', '0', '0', '0', '0', '1', 0),
 ('Notice', 'Staff meeting on Friday at 3 pm.for_tea', 'http://www.app-host.example/portal/images/notice.png',
  'ADMIN', DATEADD('DAY', -4, CURRENT_DATE), '-1', '0', '0', '0', '0', '0', 1),
 ('Notice', 'Bus UK07 PA 4521 will run 15 minutes late tomorrow.', 'http://www.app-host.example/portal/images/notice.png',
  'ADMIN', DATEADD('DAY', -2, CURRENT_DATE), '1', '0', '0', '0', '7', '0', 0),
 ('Notice', 'Parent teacher meeting for class V-A on Saturday.', 'http://www.app-host.example/portal/images/notice.png',
  'TEACHER', DATEADD('DAY', -1, CURRENT_DATE), '2', '0', '11', '0', '0', '0', 0);

INSERT INTO suggestions (suggestion, reg_id, stu_id, name, email, mobile, stu_name, class_name, status) VALUES
 ('Please start a school bus stop near Canal Road.', '1002', '1002', 'Amit Verma', 'amit.verma@mail.example',
  '9811000002', 'Diya Verma', 'Class :  V-A', 0),
 ('More library periods would help.', '1001', '1001', 'Rakesh Sharma', 'rakesh.sharma@mail.example',
  '9811000001', 'Aarav Sharma', 'Class :  V-A', 1);

-- eventtype 1 = event, 2 = holiday
INSERT INTO calendar_events (eventname, datefrom, dateto, eventtype, class_id) VALUES
 ('Annual sports day', DATEADD('DAY', 9, DATEADD('DAY', 1 - DAY_OF_MONTH(CURRENT_DATE), CURRENT_DATE)),
  DATEADD('DAY', 9, DATEADD('DAY', 1 - DAY_OF_MONTH(CURRENT_DATE), CURRENT_DATE)), '1', 0),
 ('Winter vacation', DATEADD('DAY', 24, DATEADD('DAY', 1 - DAY_OF_MONTH(CURRENT_DATE), CURRENT_DATE)),
  DATEADD('DAY', 27, DATEADD('DAY', 1 - DAY_OF_MONTH(CURRENT_DATE), CURRENT_DATE)), '2', 0),
 ('Founders day', DATEADD('DAY', 14, DATEADD('MONTH', 1, DATEADD('DAY', 1 - DAY_OF_MONTH(CURRENT_DATE), CURRENT_DATE))),
  DATEADD('DAY', 14, DATEADD('MONTH', 1, DATEADD('DAY', 1 - DAY_OF_MONTH(CURRENT_DATE), CURRENT_DATE))), '2', 0);

INSERT INTO pdfs (name, file, class_id) VALUES ('Maths worksheet', 'maths_worksheet.pdf', 11);

INSERT INTO app_version VALUES (3);
