/*
 * Holds one attendance-sheet row as five plain strings, each reached through its own getter and
 * setter; nothing is checked, converted or copied, so callers fill it field by field after the
 * empty constructor.
 */
package com.weldazo.nelite.Models;

/**
 * One student on the attendance sheet. Status stays null until the box is ticked.
 */
public class Attend_Class {

    String s_id;
    String s_name;
    String login_id;
    String class_id;
    String status;

    /**
     * Every field starts null, so a getter called before its setter returns null.
     */
    public Attend_Class(){

    }

    public void setS_id(String s_id){
        this.s_id=s_id;
    }
    public String getS_id(){
        return s_id;
    }

    public void setS_name(String s_name){
        this.s_name=s_name;
    }
    public String getS_name(){
        return s_name;
    }

    public void setLogin_id(String login_id){
        this.login_id=login_id;
    }
    public String getLogin_id(){
        return login_id;
    }

    public void setClass_id(String class_id){
        this.class_id=class_id;
    }
    public String getClass_id(){
        return class_id;
    }

    public void setStatus(String status){
        this.status=status;
    }
    public String getStatus(){
        return status;
    }
}
