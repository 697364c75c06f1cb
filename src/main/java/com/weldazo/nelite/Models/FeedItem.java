package com.weldazo.nelite.Models;

/**
 * One notice in the staff notification list: type holds its text, refno the sender's name and
 * amount its date (yyyy-MM-dd).
 */
public class FeedItem {

    String type;
    String refno;
    String amount;

    public FeedItem(){

    }

    public void setType(String type){
        this.type=type;
    }
    public String getType(){
        return type;
    }

    public void setRefno(String refno){
        this.refno=refno;
    }
    public String getRefno(){
        return refno;
    }

    public void setAmount(String amount){
        this.amount=amount;
    }
    public String getAmount(){
        return amount;
    }
}
