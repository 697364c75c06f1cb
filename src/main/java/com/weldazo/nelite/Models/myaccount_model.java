/*
 * Holds one fee-account row as five public strings: feehead, paidupto, pending, nettbal and
 * cautionfee. They can be filled by the constructor, by setters or by direct field access.
 */
package com.weldazo.nelite.Models;

public class myaccount_model {
public String feehead;
public String paidupto;
public String pending;
public String nettbal;
public String cautionfee;
public myaccount_model(){

}

/**
 * Stores each value as passed, with no parsing, so a blank or non-numeric amount is kept as it is
 * and any arithmetic is left to the caller.
 */
public myaccount_model(String feehead ,String paidupto,String pending,String nettbal,String cautionfee){
    this.feehead=feehead;
    this.paidupto=paidupto;
    this.pending=pending;
    this.nettbal=nettbal;
    this.cautionfee=cautionfee;
}

    public void setFeehead(String feehead){
    this.feehead=feehead;
    }
    public String getFeehead(){
     return feehead;
    }
    public void setPaidupto(String paidupto){
    this.paidupto=paidupto;
    }
    public String getPaidupto(){
        return paidupto;
    }
    public void setPending(String pending){
        this.pending=pending;
    }
    public String getPending(){
        return pending;
    }
    public void setNettbal(String nettbal){
        this.nettbal=nettbal;
    }
    public String getNettbal(){
        return nettbal;
    }
    public void setCautionfee(String cautionfee){
        this.cautionfee=cautionfee;
    }
    public String getCautionfee(){
        return cautionfee;
    }

}
