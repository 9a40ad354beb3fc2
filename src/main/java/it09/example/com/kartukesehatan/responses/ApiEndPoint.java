/*
 * Declares the Retrofit service for the backend. Every call is a form-encoded POST to a PHP
 * script, with the path relative to the Retrofit base URL. Answers are parsed into StatusResponse,
 * ReadResponse or a plain String. Each read call sends a key field alongside its own parameters.
 */
package it09.example.com.kartukesehatan.responses;

import java.sql.Time;
import java.util.Date;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface ApiEndPoint {
    /**
     * Interface constants are implicitly public static final, so this image base address can be
     * read without building the service.
     */
    String IMAGEURL = "http://203.0.113.10/KARTUKESEHATAN/";

    @FormUrlEncoded
    @POST("read_version.php")
    Call<ReadResponse> readVersionRequest(
            @Field("key") String key
    );

    @FormUrlEncoded
    @POST("read_scoring.php")
    Call<ReadResponse> readScoringRequest(
            @Field("key") String key,
            @Field("type") String type
    );

    @FormUrlEncoded
    @POST("create_user.php")
    Call<StatusResponse> createUserRequest(
            @Field("name") String name,
            @Field("nik") String nik,
            @Field("password") String password,
            @Field("state") String state
    );

    /**
     * Retrofit turns each non-String field into text with its string converter, which by default
     * calls toString. So date, hour, valid, lat and lng are sent in Java's toString formats, and a
     * null object field is left out of the body.
     */
    @FormUrlEncoded
    @POST("create_absensi.php")
    Call<StatusResponse> createRequestAbsensi(
            @Field("nik") String nik,
            @Field("name") String name,
            @Field("date") Date date,
            @Field("hour") Time hour,
            @Field("check_type") String check_type,
            @Field("valid") Boolean valid,
            @Field("lat") Double lat,
            @Field("lng") Double lng,
            @Field("note") String note,
            @Field("state") String state,
            @Field("user_id") String user_id
    );

    /**
     * Unlike the other create calls, this one returns a ReadResponse, whose checkId field can
     * bring an identifier back to the caller.
     */
    @FormUrlEncoded
    @POST("create_check_kesehatan.php")
    Call<ReadResponse> createCheckKesehatanRequest(
            @Field("name") String name,
            @Field("site") String site,
            @Field("score") Double score,
            @Field("shift") String shift,
            @Field("state") String state
    );

    @FormUrlEncoded
    @POST("create_answers.php")
    Call<StatusResponse> createAnswersRequest(
            @Field("question") String question,
            @Field("checkKesehatan") String checkKesehatan,
            @Field("name") String name,
            @Field("answer") String answer
    );


    /**
     * questionType is sent under the key question_type, so the Java name and the wire name differ.
     */
    @FormUrlEncoded
    @POST("read_questions.php")
    Call<ReadResponse> readQuestionRequest(
            @Field("key") String key,
            @Field("question_type") String questionType
    );

    @FormUrlEncoded
    @POST("read_options.php")
    Call<ReadResponse> readOptionsRequest(
            @Field("key") String key
    );

    /**
     * id is a primitive int, so it is always sent; it can never be dropped the way a null object
     * field is.
     */
    @FormUrlEncoded
    @POST("delete_user.php")
    Call<StatusResponse> deleteUserRequest(
            @Field("id") int id
    );

    @FormUrlEncoded
    @POST("update_user.php")
    Call<StatusResponse> updateUserRequest(
            @Field("id") int id,
            @Field("name") String name,
            @Field("nik") String nik,
            @Field("password") String password
    );

    /**
     * updateUserRequest sends an id, but this call sends name, password and site to identify the
     * record. Its date is a String the caller must format.
     */
    @FormUrlEncoded
    @POST("update_state_user.php")
    Call<StatusResponse> updateStateUserRequest(
            @Field("state") String state,
            @Field("date") String date,
            @Field("name") String name,
            @Field("password") String password,
            @Field("site") String site
    );

    /**
     * The six vaccine fields are separate strings. Passing null for one leaves it out of the form
     * body.
     */
    @FormUrlEncoded
    @POST("update_state_user_vaccine.php")
    Call<StatusResponse> updateStateUserVaccineRequest(
            @Field("state") String state,
            @Field("date") String date,
            @Field("name") String name,
            @Field("password") String password,
            @Field("site") String site,
            @Field("vaccine1") String vaccine1,
            @Field("vaccine2") String vaccine2,
            @Field("vaccine3") String vaccine3,
            @Field("vaccine4") String vaccine4,
            @Field("vaccine5") String vaccine5,
            @Field("vaccine6") String vaccine6
    );

    @FormUrlEncoded
    @POST("update_profile_user.php")
    Call<StatusResponse> updateProfileUserRequest(
            @Field("name") String name,
            @Field("nik") String nik,
            @Field("hp") String hp,
            @Field("alamat") String alamat,
            @Field("tglLahir") String tglLahir,
            @Field("kecamatan") String kecamatan,
            @Field("family") String family,
            @Field("site") String site
    );

    /**
     * newPassword is sent as new_password, next to the current password.
     */
    @FormUrlEncoded
    @POST("update_password_user.php")
    Call<StatusResponse> updatePasswordUserRequest(
            @Field("name") String name,
            @Field("password") String password,
            @Field("new_password") String newPassword,
            @Field("site") String site
    );


    /**
     * Posts to the login script with nik, name, password and site as form fields.
     */
    @FormUrlEncoded
    @POST("login_user.php")
    Call<ReadResponse> readUserRequest(
            @Field("key") String key,
            @Field("nik") String nik,
            @Field("name") String name,
            @Field("password") String password,
            @Field("site") String site
    );

    /**
     * These three reads send the same key, nik, name and site fields and differ only in the script
     * path.
     */
    @FormUrlEncoded
    @POST("get_user_check_kesehatan.php")
    Call<ReadResponse> readUserCheckKesehatan(
            @Field("key") String key,
            @Field("nik") String nik,
            @Field("name") String name,
            @Field("site") String site
    );

    @FormUrlEncoded
    @POST("get_user_kesehatan.php")
    Call<ReadResponse> readUserKesehatan(
            @Field("key") String key,
            @Field("nik") String nik,
            @Field("name") String name,
            @Field("site") String site
    );

    @FormUrlEncoded
    @POST("get_user_check_kesehatan_single.php")
    Call<ReadResponse> readUserCheckKesehatanSingle(
            @Field("key") String key,
            @Field("nik") String nik,
            @Field("name") String name,
            @Field("site") String site
    );

    @FormUrlEncoded
    @POST("get_user_data.php")
    Call<ReadResponse> readUserData(
            @Field("key") String key,
            @Field("nik") String nik,
            @Field("name") String name
    );


    //PHOTO
    @FormUrlEncoded
    @POST("uploadRetrofit.php")
    Call<String> uploadImageRequest(
            @Field("name") String name,
            @Field("image") String image
    );

}
