/*
 * Describes one subject within an exam schedule: its date, syllabus, remarks, day name and in and
 * out times. Each is stored as a string with plain getters and setters.
 */
package com.weldazo.nelite.Models;

public class exam_desc_property {

    String subject;
    String syllabus;
    String remarks;
    String date;
    String day_name;
    String intime;
    String outtime;


    public exam_desc_property(){
    }


    /**
     * Sets neither intime nor outtime, so both stay null until setIntime and setOuttime are
     * called. The date is the second argument and the syllabus the third.
     */
    public exam_desc_property(String subject, String date,  String syllabus, String remarks, String day_name) {

        this.subject=subject;
        this.syllabus=syllabus;
        this.date=date;
        this.remarks=remarks;
        this.day_name=day_name;
    }


    public void setSubject(String subject){
        this.subject=subject;
    }
    public String getSubject(){
        return subject;
    }
    /**
     * The date field is reached through setExamdate and getExamdate, not through accessors named
     * after the field.
     */
    public void setExamdate(String date){

        this.date=date;
    }
    public String getExamdate(){
        return date;
    }


    public void setSyllabus(String syllabus){

        this.syllabus=syllabus;
    }
    public String getSyllabus(){
        return syllabus;
    }

    public void setRemarks(String remarks){

        this.remarks=remarks;
    }
    public String getRemarks(){
        return remarks;
    }

    public String getDay_name() {
        return day_name;
    }

    public void setDay_name(String day_name) {
        this.day_name = day_name;
    }

    public String getOuttime() {
        return outtime;
    }

    public void setOuttime(String outtime) {
        this.outtime = outtime;
    }

    public String getIntime() {
        return intime;
    }

    public void setIntime(String intime) {
        this.intime = intime;
    }
}
