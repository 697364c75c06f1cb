/*
 * Holds one row of the time table: a day label plus nine period strings p1 to p9, each with its
 * own getter and setter instead of an array, so a tenth period would need another field and
 * accessor pair. Values are stored as given and nothing is validated.
 */
package com.weldazo.nelite.Models;

/**
 * One day of the time table: the day and its nine periods, as plain strings.
 */
public class time_table_model {

    String day;
    /**
     * Periods are numbered from 1, so p1 is the first period of the day and p9 the last one this
     * model can hold.
     */
    String p1;
    String p2;
    String p3;
    String p4;
    String p5;
    String p6;
    String p7;
    String p8;
    String p9;

    public time_table_model(){

    }

    public void setDay(String day){
        this.day=day;
    }
    public String getDay(){
        return day;
    }

    public void setP1(String p1){
        this.p1=p1;
    }
    public String getP1(){
        return p1;
    }

    public void setP2(String p2){
        this.p2=p2;
    }
    public String getP2(){
        return p2;
    }

    public void setP3(String p3){
        this.p3=p3;
    }
    public String getP3(){
        return p3;
    }

    public void setP4(String p4){
        this.p4=p4;
    }
    public String getP4(){
        return p4;
    }

    public void setP5(String p5){
        this.p5=p5;
    }
    public String getP5(){
        return p5;
    }

    public void setP6(String p6){
        this.p6=p6;
    }
    public String getP6(){
        return p6;
    }

    public void setP7(String p7){
        this.p7=p7;
    }
    public String getP7(){
        return p7;
    }

    public void setP8(String p8){
        this.p8=p8;
    }
    public String getP8(){
        return p8;
    }

    public void setP9(String p9){
        this.p9=p9;
    }
    public String getP9(){
        return p9;
    }
}
