/*
 * Holds one exam's name, date, id and session id as plain strings, with no checks or conversion.
 * They are set all at once by the four-argument constructor, or one by one through setters after
 * the empty constructor.
 */
package com.weldazo.nelite.Models;

public class Exams_property {

    String examname;
    String examdate;
    String examid;
    String sessionid;
    /**
     * Leaves every field null until its setter runs, so a getter returns null for any value not
     * yet set.
     */
    public Exams_property(){

    }
    public Exams_property(String examname, String examdate, String examid, String sessionid) {

         this.examname=examname;
         this.examdate=examdate;
         this.examid=examid;
         this.sessionid=sessionid;
    }

    public void setExamname(String examname){
        this.examname=examname;
    }
    public String getExamname(){
        return examname;
    }
    public void setExamdate(String examdate){
        this.examdate=examdate;
    }
    public String getExamdate(){
        return examdate;
    }
    public void setExamid(String examid){
        this.examid=examid;
    }
    public String getExamid(){
        return examid;
    }
    public void setSessionid(String sessionid){
        this.sessionid=sessionid;
    }
    public String getSessionid(){
        return sessionid;
    }
}
