/*
 * Acts as the entry login screen and routes a signed-in user by the type stored in "userData"
 * preferences. On a fresh start with a stored "u_Type", it skips the form and goes to
 * CompleteUser, UserActivity or OfficerActivity. Otherwise it fetches the Firebase instance-ID
 * token in the background and keeps it in a field. The login button sends that token with the
 * phone/email, password and ANDROID_ID. A successful login stores the profile and "staticNumber"
 * for later screens such as CompleteUser, then routes by account type. A forgot-password dialog
 * sends a mobile number to a separate reset action.
 */
package com.almevan.mansour.goodmood.Activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.almevan.mansour.goodmood.Interfaces.Apis;
import com.almevan.mansour.goodmood.Models.LoginModel;
import com.almevan.mansour.goodmood.Models.ResetPassword;
import com.almevan.mansour.goodmood.R;
import com.almevan.mansour.goodmood.Tools.LocalHelper;
import com.almevan.mansour.goodmood.Tools.ServerUrl;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class LoginRegActivity extends AppCompatActivity {
    private EditText Empho, Password, MobilePhone;
    private TextView ForgetPw;
    private Button Login;
    /**
     * Starts empty and is filled only when the Firebase listener succeeds, so a login sent before
     * that completes carries an empty token.
     */
    private String token = "";
    /**
     * Set in each onCreate from ANDROID_ID and sent with every login request.
     */
    public static String Udid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_reg);
        LocalHelper.setLocale(LoginRegActivity.this, LocalHelper.getLanguage(LoginRegActivity.this));

        Udid = android.provider.Settings.Secure.getString(LoginRegActivity.this.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
        SharedPreferences sh = getSharedPreferences("userData", Context.MODE_PRIVATE);
        // The unbraced outer if makes the inner if its body, so auto-routing happens only on a
        // fresh launch and not when the activity is recreated from saved state.
        if (savedInstanceState == null)
            if (sh.getString("u_Type", null) != null) {
                // A stored "u_Type" is written only by a successful login here or by CompleteUser,
                // so its presence marks an earlier session.
                openHome(sh.getString("u_Type", null),sh.getString("u_name", null),sh.getString("u_email", null),sh.getString("u_location", null),sh.getString("u_about", null));
            }
        // The token arrives asynchronously through this listener and is not awaited, so the form
        // is usable before it is set.
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                    @Override
                    public void onComplete(@NonNull Task<InstanceIdResult> task) {
                        // On failure the field keeps its previous value, which is "" unless an
                        // earlier call succeeded.
                        if (!task.isSuccessful()) {
                            Log.w("failed", "getInstanceId failed", task.getException());
                            return;
                        }

                        // Get new Instance ID token
                        token = task.getResult().getToken();
                    }
                });

        // Set up the login form.
        Empho = findViewById(R.id.full_name);
        Password = findViewById(R.id.code);
        Login = findViewById(R.id.LoginButton);
        ForgetPw = findViewById(R.id.forgetpassword);
        Login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Both fields must be non-empty; the two-argument CallServer overload is the login
                // call.
                if (!Empho.getText().toString().isEmpty() && !Password.getText().toString().isEmpty()) {
                    CallServer(Empho.getText().toString().trim(), Password.getText().toString().trim());


                } else {
                    Toast.makeText(LoginRegActivity.this, getString(R.string.required), Toast.LENGTH_SHORT).show();
                }

            }
        });
        ForgetPw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                AlertDialog.Builder builder = new AlertDialog.Builder(LoginRegActivity.this);
                // A new dialog view is inflated on every tap, and MobilePhone is reassigned to the
                // field in the dialog now being shown.
                View layout = getLayoutInflater().inflate(R.layout.forget_pass_dialog, null);
                builder.setView(layout);
                Button Change = layout.findViewById(R.id.change);
                Button Back = layout.findViewById(R.id.GetBack);
                MobilePhone =layout.findViewById(R.id.SettingMobilePhone);
                // Kept final so the two button listeners below can dismiss this exact dialog.
                final AlertDialog alertDialog = builder.create();
                Change.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // With an empty number the dialog stays open and only a toast is shown.
                        if(!MobilePhone.getText().toString().isEmpty()) {
                            alertDialog.dismiss();

                            // The one-argument CallServer overload sends the password-reset
                            // request.
                            CallServer(MobilePhone.getText().toString());
                        }else{
                            Toast.makeText(LoginRegActivity.this, getString(R.string.mobile_no), Toast.LENGTH_SHORT).show();

                        }
                    }
                });
                Back.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                    }
                });
                alertDialog.show();

            }
        });
    }

    /********
     * reset password
     * @param Mobile
     *******/

    private void CallServer(String Mobile) {
        // Reads ANDROID_ID directly rather than the Udid field; the value is only logged and not
        // sent.
        Log.v("udid",Settings.Secure.getString(LoginRegActivity.this.getContentResolver(), Settings.Secure.ANDROID_ID));
        Log.v("mobile",Mobile);

        Apis taskServies = ServerUrl.createService(Apis.class);
        Call<ResetPassword> call = taskServies.ResetPassword("set","rest_password",Mobile);

        // No progress dialog is shown for the reset, and the toasts use the application context.
        call.enqueue(new Callback<ResetPassword>() {

            @Override
            public void onResponse(Call<ResetPassword> call, Response<ResetPassword> response) {

                ResetPassword resetPassword = response.body();
                if (resetPassword == null) {
                    Toast.makeText(getApplicationContext(), getString(R.string.error_message_server), Toast.LENGTH_SHORT).show();
                    return;
                }
                // "success" means the reset message was sent, and any other type shows the
                // server's title.
                if (resetPassword.getType().equals("success")) {
                    Toast.makeText(getApplicationContext(),getString(R.string.sent_mail), Toast.LENGTH_SHORT).show();
                    Log.v("Done", "Done");
                } else {
                    // A reset failure message comes from the model's own title field, whereas a
                    // login failure uses the first data record's title.
                    Toast.makeText(getApplicationContext(), resetPassword.getTitle(), Toast.LENGTH_SHORT).show();

                }
            }

            @Override
            public void onFailure(Call<ResetPassword> call, Throwable t) {
                Toast.makeText(getApplicationContext(), getString(R.string.error_message_server), Toast.LENGTH_SHORT).show();
                Log.v("happen", "failed"+t);

            }
        });
    }

    /*******
     * Login Server
     * @param Phone
     * @param Password
     *********/


    public void CallServer(final String Phone, final String Password) {

        final ProgressDialog progressDialog = new ProgressDialog(LoginRegActivity.this);
        // The message is a literal string, so unlike CompleteUser's dialog it does not follow the
        // app's language resources.
        progressDialog.setMessage("Now Authenticating");
        progressDialog.show();

        Apis taskServies = ServerUrl.createService(Apis.class);
        // Udid and token are taken at the moment of the tap, so a token that arrives later is not
        // included in this request.
        Call<LoginModel> call = taskServies.LoginServer("check","login",Phone, Password, Udid, token);

        call.enqueue(new Callback<LoginModel>() {

            @Override
            public void onResponse(Call<LoginModel> call, Response<LoginModel> response) {
                progressDialog.dismiss();
                LoginModel loginModel = response.body();
                if (loginModel == null) {
                    Toast.makeText(LoginRegActivity.this, getString(R.string.error_message_server), Toast.LENGTH_LONG).show();
                    return;
                }
                // The first data record's type decides the route: "user" or "office_boy". Any
                // other type stores nothing and leaves the login form showing.
                if (loginModel.getType().equals("success")) {
                    if (loginModel.getData().get(0).getType().equals("user")) {
                        Log.v("loc",String.valueOf(loginModel.getData().get(0).getLocation().isEmpty()));
                        // This local variable hides the Firebase token field and holds the
                        // server's staticX value, which is saved as "staticNumber" for later
                        // requests such as CompleteUser's.
                        String token = loginModel.getData().get(0).getStaticX();
                        SharedPreferences sh = getSharedPreferences("userData", Context.MODE_PRIVATE);
                        SharedPreferences.Editor Ed = sh.edit();
                        Ed.putString("staticNumber", token);
                        Ed.putString("u_name", loginModel.getData().get(0).getName());
                        Ed.putString("u_mobile", loginModel.getData().get(0).getMobile());
                        Ed.putString("u_email", loginModel.getData().get(0).getEmail());
                        Ed.putString("u_id", loginModel.getData().get(0).getId());
                        Ed.putString("u_Type", loginModel.getData().get(0).getType());
                        Ed.putString("u_office_id", loginModel.getData().get(0).getOffice_id());
                        Ed.putString("u_location", loginModel.getData().get(0).getLocation());
                        Ed.putString("u_about", loginModel.getData().get(0).getAbout());
                        Ed.putString("u_avatar", loginModel.getData().get(0).getAvatar());
                        Ed.apply();

                        // If any one of name, email, location or about is empty (for example,
                        // about is "" and the rest are filled), the user goes to CompleteUser
                        // first; the mobile number is not checked.
                        if (loginModel.getData().get(0).getName().isEmpty()||loginModel.getData().get(0).getEmail().isEmpty()||loginModel.getData().get(0).getLocation().isEmpty()||loginModel.getData().get(0).getAbout().isEmpty()) {
                                Intent intent = new Intent(LoginRegActivity.this, CompleteUser.class);
                                startActivity(intent);
                                finish();

                        }else{
                            Intent intent = new Intent(LoginRegActivity.this, UserActivity.class);
                            // Only this branch and the officer branch pass "static_num" as an
                            // extra; the CompleteUser route relies on the stored preference
                            // instead.
                            intent.putExtra("static_num", token);
                            Log.v("UdidLogin", Udid);
                            startActivity(intent);
                            finish();
                        }

                    } else if (loginModel.getData().get(0).getType().equals("office_boy")) {
                        // An office_boy account stores the same keys but gets no
                        // profile-completeness check and always goes to OfficerActivity.
                        String token = loginModel.getData().get(0).getStaticX();
                        Intent intent = new Intent(LoginRegActivity.this, OfficerActivity.class);
                        intent.putExtra("static_num", token);
                        Log.v("UdidLogin", Udid);
                        SharedPreferences sh = getSharedPreferences("userData", Context.MODE_PRIVATE);
                        SharedPreferences.Editor Ed = sh.edit();
                        Ed.putString("staticNumber", token);
                        Ed.putString("u_name", loginModel.getData().get(0).getName());
                        Ed.putString("u_mobile", loginModel.getData().get(0).getMobile());
                        Ed.putString("u_email", loginModel.getData().get(0).getEmail());
                        Ed.putString("u_id", loginModel.getData().get(0).getId());
                        Ed.putString("u_Type", loginModel.getData().get(0).getType());
                        Ed.putString("u_office_id", loginModel.getData().get(0).getOffice_id());
                        Ed.putString("u_location", loginModel.getData().get(0).getLocation());
                        Ed.putString("u_about", loginModel.getData().get(0).getAbout());
                        Ed.putString("u_avatar", loginModel.getData().get(0).getAvatar());
                        Ed.apply();
                        startActivity(intent);
                        finish();
                    }


                } else {
                    // A non-success login shows the title of the first data record in a long
                    // toast.
                    Toast.makeText(LoginRegActivity.this, loginModel.getData().get(0).getTitle(), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<LoginModel> call, Throwable t) {
                progressDialog.dismiss();
                Toast.makeText(LoginRegActivity.this, getString(R.string.error_message_server), Toast.LENGTH_LONG).show();
                Log.v("Msg", String.valueOf(t.getMessage()));
            }
        });


    }

    /**
     * Routes a stored session: a "user" with any empty profile field goes to CompleteUser, a
     * "user" with all four filled goes to UserActivity, and "office_boy" goes to OfficerActivity.
     * Any other type leaves the login form showing.
     */
    private void openHome(String Type,String name,String email ,String loc,String about) {
        if (Type.equals("user")) {
            Log.v("name",name);
            Log.v("email",email);
            Log.v("loc",loc);
            Log.v("about",about);
            if(name.isEmpty()||email.isEmpty()||loc.isEmpty()||about.isEmpty()) {
                Intent intent = new Intent(LoginRegActivity.this, CompleteUser.class);
                startActivity(intent);
                finish();

            }else {
                startActivity(new Intent(LoginRegActivity.this, UserActivity.class));
                finish();
            }

        }
        // This is a separate if and not an else-if, but Type cannot equal both strings, so at most
        // one navigation runs.
        if (Type.equals("office_boy")) {
            startActivity(new Intent(LoginRegActivity.this, OfficerActivity.class));
            finish();
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Applies the same locale-then-font wrapping as CompleteUser, so every screen resolves
        // resources in the chosen language.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(LocalHelper.onAttach(newBase)));
    }
}
