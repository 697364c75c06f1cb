/*
 * Holds one homework entry as public strings: subject, teacher, audio, img, assignment, hwid and
 * remarks. They can be filled by the constructor, by setters or by direct field access.
 */
package com.weldazo.nelite.Models;

public class homework_property {
 public String subject;
public String teacher;
public String audio;
public String img;
public String assignment;
public String hwid;
public String remarks;
public homework_property(){

}
/**
 * Argument order matches the order the fields are declared in, ending with hwid and then remarks.
 */
public homework_property(String subject,String teacher, String audio, String img, String assignment, String hwid, String remarks ) {
    this.subject=subject;
    this.teacher=teacher;
    this.audio=audio;
    this.img=img;
    this.assignment=assignment;
    this.hwid=hwid;
    this.remarks=remarks;

}
public void setSubject(String subject){
    this.subject=subject;
}
public String getSubject()
{
    return subject;
}
public void setTeacher(String teacher){
    this.teacher=teacher;
}
/**
 * This is the only getter for teacher, so callers read it either under the name getTecaher or
 * through the public field.
 */
public String getTecaher()
{
    return teacher;
}
public void setAudio(String audio){
    this.audio=audio;
}
public String getAudio()
{
    return audio;
}
public void setImg(String img){
    this.img=img;
}
public String getImg()
{
    return img;
}
public void setAssignment(String assignment){
    this.assignment=assignment;
}
public String getAssignment()
{
    return assignment;
}

public void setHwid(String hwid){
    this.hwid=hwid;
}
public String getHwid()
{
    return hwid;
}

public void setRemarks(String remarks){
    this.remarks=remarks;
}
public String getRemarks()
{
    return remarks;
}

}
