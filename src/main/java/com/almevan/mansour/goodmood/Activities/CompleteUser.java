/*
 * Shows a profile form prefilled from the "userData" shared preferences and, once email, name and
 * location are filled in, sends the form to the server's update_profile action. The request also
 * carries the device's ANDROID_ID and the "staticNumber" token that LoginRegActivity stored at
 * login. On a "success" reply it overwrites the stored u_* profile keys with the first returned
 * record, then replaces itself with UserActivity. Any other reply, an empty body or a network
 * failure shows a toast and leaves the form open for another try.
 */
package com.almevan.mansour.goodmood.Activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.almevan.mansour.goodmood.Interfaces.Apis;
import com.almevan.mansour.goodmood.Models.UpdateProfileModel;
import com.almevan.mansour.goodmood.R;
import com.almevan.mansour.goodmood.Tools.LocalHelper;
import com.almevan.mansour.goodmood.Tools.ServerUrl;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class CompleteUser extends AppCompatActivity {
    private EditText Name,Email,Location,About;
    private Button Login;
    /**
     * Set from ANDROID_ID on every onCreate and read later by CallServer, so it must be assigned
     * before the save button can send a request.
     */
    public static String Udid;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complete_user);
        LocalHelper.setLocale(CompleteUser.this, LocalHelper.getLanguage(CompleteUser.this));

        // The device's ANDROID_ID is sent as the device identifier in the update request.
        Udid = android.provider.Settings.Secure.getString(CompleteUser.this.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);

        // LoginRegActivity writes these u_* keys after a successful login, and this screen reads
        // them back to prefill the form.
        SharedPreferences sh = getSharedPreferences("userData", Context.MODE_PRIVATE);


        String name = sh.getString("u_name", null);
        Log.v("name",name);

        String email = sh.getString("u_email", null);
        Log.v("email",email);
        String about = sh.getString("u_about", null);
        Log.v("about",about);
        String location = sh.getString("u_location", null);
        Log.v("location",location);

        // Set up the profile form.
        Name = findViewById(R.id.fullname);
        Email = findViewById(R.id.email);
        About = findViewById(R.id.about);
        Location = findViewById(R.id.Location);
        Login = findViewById(R.id.SaveButton);
        // Only non-empty stored values are copied into the fields, so an empty value leaves that
        // field as the layout defines it.
        if(!name.isEmpty())
        {
            Name.setText(name);
        }
        if(!email.isEmpty())
        {
            Email.setText(email);
        }
        if(!about.isEmpty())
        {
            About.setText(about);
        }
        if(!location.isEmpty())
        {
            Location.setText(location);
        }
        Login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // About is optional and the other three fields are required; the check uses the
                // untrimmed text.
                if (!Email.getText().toString().isEmpty() && !Name.getText().toString().isEmpty() && !Location.getText().toString().isEmpty()) {
                // Arguments go in CallServer's parameter order: email, location, about, then name.
                CallServer(Email.getText().toString(),Location.getText().toString(),About.getText().toString(),Name.getText().toString());


                } else {
                    Toast.makeText(CompleteUser.this, getString(R.string.required), Toast.LENGTH_SHORT).show();
                }

            }
        });
    }
    private void CallServer(String email, String loc, String About, String Name) {
        // The dialog stays up until one of the two callbacks below dismisses it.
        final ProgressDialog progressDialog = new ProgressDialog(CompleteUser.this);
        progressDialog.setMessage(getString(R.string.authenticating));
        progressDialog.show();
        SharedPreferences sh = getSharedPreferences("userData", Context.MODE_PRIVATE);
        // This is the value LoginRegActivity saved under "staticNumber" from the login reply.
        String token = sh.getString("staticNumber", null);
        Log.v("udid",String.valueOf(Udid));
        Log.v("email",email);
        Log.v("loc",loc);
        Log.v("About",About);
        Log.v("Name",Name);

        Apis taskServies = ServerUrl.createService(Apis.class);
        // The arguments are the action pair "set"/"update_profile", then the token, device id and
        // the four form values in this order.
        Call<UpdateProfileModel> call = taskServies.UpdateInfo("set","update_profile",token,Udid,email,loc,About,Name);

        call.enqueue(new Callback<UpdateProfileModel>() {

            @Override
            public void onResponse(Call<UpdateProfileModel> call, Response<UpdateProfileModel> response) {
                progressDialog.dismiss();
                UpdateProfileModel updateProfileModel = response.body();
                // Retrofit gives a null body for an unsuccessful HTTP status or an empty reply,
                // and that case shows the generic server error.
                if (updateProfileModel == null) {
                    Toast.makeText(CompleteUser.this, getString(R.string.error_message_server), Toast.LENGTH_LONG).show();
                    return;
                }
                // On success the first data record replaces all nine u_* keys; "staticNumber" is
                // not touched.
                if (updateProfileModel.getType().equals("success")) {
                    SharedPreferences sh = getSharedPreferences("userData", Context.MODE_PRIVATE);
                    SharedPreferences.Editor Ed = sh.edit();
                    Ed.putString("u_name", updateProfileModel.getData().get(0).getName());
                    Ed.putString("u_mobile", updateProfileModel.getData().get(0).getMobile());
                    Ed.putString("u_email", updateProfileModel.getData().get(0).getEmail());
                    Ed.putString("u_id", updateProfileModel.getData().get(0).getId());
                    Ed.putString("u_Type", updateProfileModel.getData().get(0).getType());
                    Ed.putString("u_office_id", updateProfileModel.getData().get(0).getOffice_id());
                    Ed.putString("u_location", updateProfileModel.getData().get(0).getLocation());
                    Ed.putString("u_about", updateProfileModel.getData().get(0).getAbout());
                    Ed.putString("u_avatar", updateProfileModel.getData().get(0).getAvatar());
                    // apply() updates the in-memory preferences at once, so UserActivity reads the
                    // new values even before the disk write finishes.
                    Ed.apply();
                    Intent intent = new Intent(CompleteUser.this, UserActivity.class);
                    startActivity(intent);
                    // finish() removes the form from the back stack, so Back from UserActivity
                    // does not return here.
                    finish();

                } else {
                    // A non-success reply shows the title of the first data record.
                    Toast.makeText(CompleteUser.this, updateProfileModel.getData().get(0).getTitle(), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<UpdateProfileModel> call, Throwable t) {
                progressDialog.dismiss();
                Toast.makeText(CompleteUser.this, getString(R.string.error_message_server), Toast.LENGTH_LONG).show();
                Log.v("Msg", String.valueOf(t.getMessage()));
            }
        });

    }
    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context is first given the saved locale by LocalHelper, then wrapped for
        // Calligraphy fonts.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(LocalHelper.onAttach(newBase)));
    }

}
