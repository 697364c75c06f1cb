/*
 * Carries one notification's title, image, description, date and sender name as strings, filled
 * through setters after the empty constructor and read back unchanged by the getters.
 */
package com.weldazo.nelite.Models;

/**
 * One notification shown to a student or guest, as plain strings.
 */
public class notification_property {

    String title;
    String img;
    String desc;
    String date;
    String sendername;

    public notification_property(){

    }

    public void setTitle(String title){
        this.title=title;
    }
    public String getTitle(){
        return title;
    }

    /**
     * The image field's accessors are named setIMG and getIMG, so code using this model must call
     * them with that casing.
     */
    public void setIMG(String img){
        this.img=img;
    }
    public String getIMG(){
        return img;
    }

    public void setDesc(String desc){
        this.desc=desc;
    }
    public String getDesc(){
        return desc;
    }

    public void setDate(String date){
        this.date=date;
    }
    public String getDate(){
        return date;
    }

    public void setSendername(String sendername){
        this.sendername=sendername;
    }
    public String getSendername(){
        return sendername;
    }
}
