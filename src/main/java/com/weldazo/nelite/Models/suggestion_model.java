/*
 * Holds one suggestion and six strings that go with it (mobile, name, suggid, regID, student name,
 * class name), each set and read through its own accessor pair after the empty constructor; values
 * pass through unchanged and stay null until set.
 */
package com.weldazo.nelite.Models;

/**
 * One suggestion sent by a parent, as plain strings.
 */
public class suggestion_model {

    String suggestion;
    String mobile;
    String name;
    String suggid;
    String regID;
    String stu_name;
    String class_name;

    /**
     * The empty constructor sets nothing, so a row built from partial data keeps null in every
     * field whose setter was skipped.
     */
    public suggestion_model(){

    }

    public void setSuggestion(String suggestion){
        this.suggestion=suggestion;
    }
    public String getSuggestion(){
        return suggestion;
    }

    public void setMobile(String mobile){
        this.mobile=mobile;
    }
    public String getMobile(){
        return mobile;
    }

    public void setName(String name){
        this.name=name;
    }
    public String getName(){
        return name;
    }

    public void setSuggid(String suggid){
        this.suggid=suggid;
    }
    public String getSuggid(){
        return suggid;
    }

    public void setRegID(String regID){
        this.regID=regID;
    }
    public String getRegID(){
        return regID;
    }

    public void setStu_name(String stu_name){
        this.stu_name=stu_name;
    }
    public String getStu_name(){
        return stu_name;
    }

    public void setClass_name(String class_name){
        this.class_name=class_name;
    }
    public String getClass_name(){
        return class_name;
    }
}
