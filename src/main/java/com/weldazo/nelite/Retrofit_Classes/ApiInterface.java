/*
 * Declares one Retrofit call that form-encodes the username, POSTs it to getPdfs.php and parses
 * the reply into a Get_Pdf.
 */
package com.weldazo.nelite.Retrofit_Classes;

import com.weldazo.nelite.Homework_Pdf.Get_Pdf;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface ApiInterface {
 @FormUrlEncoded
 @POST("getPdfs.php")
 Call<Get_Pdf> getPdf(
         @Field("username")String username);
}
