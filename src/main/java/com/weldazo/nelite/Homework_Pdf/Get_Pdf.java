package com.weldazo.nelite.Homework_Pdf;

import java.util.List;

/**
 * The reply of getPdfs.php, filled by the Gson converter: the PDFs of the student, each with its
 * name and the url to open.
 */
public class Get_Pdf {

    public List<Pdf> pdfs;

    public static class Pdf {
        public String name;
        public String url;
    }
}
