/*
 * Shows the signed-in user's profile from the "userData" preferences and lets the user edit it,
 * change the password and replace the avatar through Retrofit calls built by
 * ServerUrl.createService(Apis.class). onCreateView fills the fields from stored keys and wires
 * the handlers: editTxt unlocks the fields, SendEdit sends them through CallServer, ChangePw opens
 * a dialog that feeds UpdatePassword, and tapping the avatar opens ChooseImage. A picked photo
 * goes through a permission check, the PhotoPicker activity and onActivityResult before reaching
 * UploadAvatar. Every request sends the device Udid and the stored "staticNumber" value.
 * Successful profile and avatar replies are written back into "userData", while a successful
 * password change clears it.
 */
package com.almevan.mansour.goodmood.Fragments;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.InsetDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.almevan.mansour.goodmood.Activities.CompleteUser;
import com.almevan.mansour.goodmood.Activities.LoginRegActivity;
import com.almevan.mansour.goodmood.Activities.UserActivity;
import com.almevan.mansour.goodmood.Interfaces.Apis;
import com.almevan.mansour.goodmood.Models.ImageUpload;
import com.almevan.mansour.goodmood.Models.SetPassword;
import com.almevan.mansour.goodmood.Models.UpdateProfileModel;
import com.almevan.mansour.goodmood.R;
import com.almevan.mansour.goodmood.Tools.ServerUrl;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import me.iwf.photopicker.PhotoPicker;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Holds views from fragment_profile plus the password dialog fields. The views are assigned in
 * onCreateView, and the password fields only once ChangePw builds its dialog, so handlers that use
 * them must run after those points.
 */
public class ProfileFragment extends Fragment {


    EditText Name , Email ,Position,JobDesc;
    TextView editTxt,ChangePw;
    CircleImageView choose;
    EditText currentPassword,passEditeText,pass2EditeText;
    Button SendEdit;
    /**
     * Points at whichever dialog was built last, the password dialog or the photo chooser.
     * Callbacks dismiss through this field, so UploadAvatar's response closes the chooser that
     * started the upload.
     */
    private AlertDialog alertDialog;
    private View view;
    /**
     * ANDROID_ID read in onCreateView and sent as the udid value in each request; it is null until
     * onCreateView runs.
     */
    private String Udid;

    /**
     * Order matters: index 0 is storage and index 1 is camera, because ChooseImage checks them by
     * index and onRequestPermissionsResult reads only the first result.
     */
    String[] permeissions = new String[]{ Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA};
    /**
     * Request code that ties requestPermissions in ChooseImage to the matching branch in
     * onRequestPermissionsResult.
     */
    int PERMISSION_REQUEST_CODE_IMAGE = 1;





    public ProfileFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Kept in the field so the view outlives this method; the dialogs inflate their own
        // separate views.
        view = inflater.inflate(R.layout.fragment_profile, container, false);
        Udid = Settings.Secure.getString(getActivity().getContentResolver(), Settings.Secure.ANDROID_ID);
        // Sets the host toolbar title through UserActivity's static Title view.
        UserActivity.Title.setText(getString(R.string.Profile));



        SharedPreferences FetchData = getActivity().getSharedPreferences("userData", Context.MODE_PRIVATE);
        choose = view.findViewById(R.id.imageView);
        editTxt = view.findViewById(R.id.textView4);
        Name = view.findViewById(R.id.fullName);
        Email = view.findViewById(R.id.email);
        JobDesc = view.findViewById(R.id.jobs);
        Position = view.findViewById(R.id.position);
        SendEdit = view.findViewById(R.id.edit);
        ChangePw = view.findViewById(R.id.Change);

        // Missing keys fall back to an empty string. Position shows u_location and JobDesc shows
        // u_about, the same keys that CallServer's reply writes back.
        Name.setText(FetchData.getString("u_name", ""));
        Email.setText(FetchData.getString("u_email", ""));
        JobDesc.setText(FetchData.getString("u_about", ""));
        Position.setText(FetchData.getString("u_location", ""));


        // Loads the stored avatar URL into the circular image view.
        Glide.with(getContext()).load(FetchData.getString("u_avatar","")).into(choose);
        Log.v("mmmm",FetchData.getString("u_avatar",""));



        Name.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
            }
        });
        SendEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // JobDesc may be empty; only Email, Name and Position are required. For example,
                // if name and email are filled but position is empty, the toast shows and nothing
                // is sent.
                if(!Email.getText().toString().isEmpty() && !Name.getText().toString().isEmpty() &&
                        !Position.getText().toString().isEmpty()){

                    // Arguments follow CallServer's parameter order: email, then location taken
                    // from Position, then about taken from JobDesc, then name.
                    CallServer(Email.getText().toString(), Position.getText().toString(),
                            JobDesc.getText().toString(), Name.getText().toString());

                }else {
                    Toast.makeText(getActivity(), "All Data are required", Toast.LENGTH_SHORT).show();
                }
            }
        });
        editTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Unlocks the fields for editing and shows the send button; CallServer's success
                // path reverses these same steps.
                Name.setEnabled(true);
                Name.requestFocus();
                // Focus is requested before the keyboard is shown, so SHOW_IMPLICIT has a focused
                // target.
                InputMethodManager imgr = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imgr.showSoftInput(Name, InputMethodManager.SHOW_IMPLICIT);
                Email.setEnabled(true);
                JobDesc.setEnabled(true);
                Position.setEnabled(true);
                SendEdit.setVisibility(View.VISIBLE);
                SendEdit.setEnabled(true);
            }
        });
        ChangePw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh password dialog is built on each tap, so the three password fields are
                // rebound to the new dialog's views every time.
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                // This local view shadows the fragment's view field, so the lookups below search
                // the dialog layout.
                View view = getActivity().getLayoutInflater().inflate(R.layout.change_password_dialog,null);
                builder.setView(view);

               Button EditNow = view.findViewById(R.id.EditNow);
               ImageView Close = view.findViewById(R.id.close);

               passEditeText = view.findViewById(R.id.newTxt);
                pass2EditeText = view.findViewById(R.id.confirmTxt);
                currentPassword = view.findViewById(R.id.CurrentTxt);


                EditNow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // All three boxes must be filled. The dialog is dismissed before the
                        // request is sent, so it is not left open while the reply is pending.
                        if(!passEditeText.getText().toString().isEmpty() && !pass2EditeText.getText().toString().isEmpty()
                                && !currentPassword.getText().toString().isEmpty()){
                            alertDialog.dismiss();
                            UpdatePassword(currentPassword.getText().toString(),passEditeText.getText().toString(),pass2EditeText.getText().toString());

                        }else if(passEditeText.getText().toString().isEmpty() || pass2EditeText.getText().toString().isEmpty()
                                || currentPassword.getText().toString().isEmpty()){
                            Toast.makeText(getActivity(), R.string.Enter_new_pass, Toast.LENGTH_SHORT).show();

                        }


                    }
                });





                // Close only dismisses the dialog; nothing is sent.
                Close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                    }
                });
                ColorDrawable back = new ColorDrawable(Color.TRANSPARENT);

                // Transparent 35-pixel left and right insets keep the dialog off the screen edges
                // while the custom layout draws its own background.
                InsetDrawable inset = new InsetDrawable(back, 35, 0, 35, 0);
                // The window exists only after create(), so the background is set between create()
                // and show().
                alertDialog = builder.create();
                alertDialog.getWindow().setBackgroundDrawable(inset);
                alertDialog.show();
            }
        });

        choose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChooseImage();
            }
        });



        return view;
    }

    /**
     * Shows a two-button chooser and stores it in alertDialog so the upload callback can close it
     * later. Upload checks runtime permissions on Android 6.0 (API 23) and up. Older versions
     * grant permissions at install, so the picker opens directly there.
     */
    private void ChooseImage() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        View view = getActivity().getLayoutInflater().inflate(R.layout.layout_choose_photo,null);
        builder.setView(view);
        Button upload = view.findViewById(R.id.UploadImg);
        Button back = view.findViewById(R.id.BackNo);

        alertDialog =  builder.create();
        upload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // The permission request is made when storage or camera is not granted. Only
                    // when both are granted does the picker open directly.
                    if (ContextCompat.checkSelfPermission(getActivity(), permeissions[0]) !=
                            PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(
                                    getActivity(), permeissions[1]) != PackageManager.PERMISSION_GRANTED) {
                        // Calling the fragment's own requestPermissions routes the result to this
                        // fragment's onRequestPermissionsResult.
                        ProfileFragment.this.requestPermissions(permeissions, PERMISSION_REQUEST_CODE_IMAGE);
                    }else {
                        intentImages();
                    }
                } else {
                    intentImages();
                }
            }
        });


        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });



        alertDialog.show();
    }

    /**
     * Opens PhotoPicker for a single photo, with camera capture and preview enabled and GIFs
     * hidden.
     */
    void  intentImages() {
        Log.v("here","i'm here");
        // the result comes back in onActivityResult with request code 233
        PhotoPicker.builder()
                .setPhotoCount(1)
                .setShowCamera(true)
                .setShowGif(false)
                .setPreviewEnabled(true)
                .start(getContext(), ProfileFragment.this, 233);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first grant result is read, which is the storage permission at index 0. A
        // denial there shows cant_read_imgs and the picker stays closed.
        if (requestCode == PERMISSION_REQUEST_CODE_IMAGE) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                intentImages();
            } else {
                Toast.makeText(getActivity(), getString(R.string.cant_read_imgs),
                        Toast.LENGTH_LONG).show();
            }
        }
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only on a successful result carrying request code 233, the code intentImages passes
        // to PhotoPicker. The file to upload comes from the first path in the SELECTED_PHOTOS
        // extra, while the preview is set from data.getData().
        Uri imgUri = null;
        Log.v("hereee","noooow");
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 233) {
                if (data != null) {
                    imgUri = data.getData();
                    ArrayList<String> photos = data.getStringArrayListExtra("SELECTED_PHOTOS");
                    File file = new File(photos.get(0));
                    Log.v("hereee",file.getAbsolutePath());
                    choose.setImageURI(imgUri);
                    UploadAvatar(file);

                }
            }
        }
    }

    /**
     * Sends a multipart request. The file goes as the avatar part under its own file name, and the
     * text parts mode, type, udid and static are keyed by name in params. The progress dialog
     * cannot be cancelled, so it stays until a callback dismisses it.
     */
    private void UploadAvatar(File path) {
        Log.v("pathh",path.toString());
        SharedPreferences pref = getActivity().getSharedPreferences("userData", Context.MODE_PRIVATE);
        final String token = pref.getString("staticNumber", "");

        final ProgressDialog pdialog = new ProgressDialog(getActivity());
        pdialog.setCancelable(false);
        pdialog.setMessage(getString(R.string.please_wait));
        pdialog.show();



        MultipartBody.Part body = null;
        // With a null path, body stays null and only the text parts are built.
        if (path != null) {
            RequestBody requestFile =
                    RequestBody.create(MediaType.parse("multipart/form-data"), path);
            body = MultipartBody.Part.createFormData("avatar", path.getName(), requestFile);
        }
        RequestBody mode = createPartFromString("set");
        RequestBody _type = createPartFromString("avatar");
        RequestBody udid = createPartFromString(Udid);
        RequestBody stat = createPartFromString(token);



        // These keys are the form field names sent with each text part.
        Map<String, RequestBody> params = new HashMap<>();
        params.put("mode",mode);
        params.put("type",_type);
        params.put("udid",udid);
        params.put("static",stat);

        Call<ImageUpload> uploadFile = ServerUrl.createService(Apis.class).UploadProfile(params,body);
        Log.v("here is","before call method");
        Log.v("udid",Udid);
        Log.v("_type",_type.toString());



        uploadFile.enqueue(new Callback<ImageUpload>() {


            @Override
            public void onResponse(Call<ImageUpload> call, Response<ImageUpload> response) {

                // The progress dialog and the photo chooser held in alertDialog both close before
                // the body is checked. They therefore close on every HTTP response, including
                // errors with no body.
                pdialog.dismiss();
                alertDialog.dismiss();
                Log.v("OutHere",String.valueOf(response.body()));
                final ImageUpload imageUpload = response.body();
                // An error or unparsed response leaves the body null. The isAdded check guards
                // getContext and getString when the fragment is no longer attached to its
                // activity.
                if (imageUpload == null) {
                    if (isAdded()) Toast.makeText(getContext(), getString(R.string.error_message_server), Toast.LENGTH_SHORT).show();
                    return;
                }

                // On success the first data entry is the updated user. All its fields, including
                // the new avatar URL, replace the stored profile so other screens read the same
                // values.
                if(imageUpload.getType().equals("success")){
                    Log.v("here","success");
                    Toast.makeText(getContext(),getString(R.string.Image_uploaded),Toast.LENGTH_SHORT).show();

                    final SharedPreferences prefMa = getActivity().getSharedPreferences("userData", Context.MODE_PRIVATE);

                    SharedPreferences.Editor editor = prefMa.edit();

                    editor.putString("u_Type", imageUpload.getData().get(0).getType());
                    editor.putString("u_id", imageUpload.getData().get(0).getId());
                    editor.putString("u_name", imageUpload.getData().get(0).getName());
                    editor.putString("u_email", imageUpload.getData().get(0).getEmail());
                    editor.putString("u_mobile", imageUpload.getData().get(0).getMobile());
                    editor.putString("u_about", imageUpload.getData().get(0).getAbout());
                    editor.putString("u_avatar", imageUpload.getData().get(0).getAvatar());
                    editor.putString("u_office_id", imageUpload.getData().get(0).getOffice_id());
                    editor.putString("u_location",imageUpload.getData().get(0).getLocation());
                    editor.apply();



                    // Reloads the avatar from the server URL rather than the local file, so the
                    // view shows what the server stored.
                    Glide.with(getContext()).load(imageUpload.getData().get(0).getAvatar()).into(choose);


                } else {
                    pdialog.dismiss();
                    Log.v("here","error");
                    // On a non-success type, the message shown is the title of the first data
                    // entry.
                    Toast.makeText(getContext(),imageUpload.getData().get(0).getTitle(),Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ImageUpload> call, Throwable t) {

                // Only the progress dialog closes here; the chooser stays open.
                pdialog.dismiss();
                Log.v("here","Failed" + t.getMessage());
                if (isAdded()) Toast.makeText(getContext(),"Failed" + t.getMessage(),Toast.LENGTH_SHORT).show();
            }
        });


    }

    /**
     * Wraps a plain string as a text part with the multipart/form-data media type; it is used for
     * each text field of the avatar upload.
     */
    @NonNull
    private RequestBody createPartFromString(String descriptionString) {
        return RequestBody.create(
                MultipartBody.FORM, descriptionString);
    }





    private void UpdatePassword(String curPass,String newPas,String ConfirmPas){


        SharedPreferences FetchData = getActivity().getSharedPreferences("userData", Context.MODE_PRIVATE);
        String token = FetchData.getString("staticNumber","");
        // Arguments reach Apis.SetPassword by position: the two fixed strings, token, udid, new
        // password, confirmation, then current password. They must follow that method's parameter
        // order.
        Call<SetPassword> request = ServerUrl.createService(Apis.class).SetPassword("password","set",token,Udid,newPas,ConfirmPas,curPass);
        request.enqueue(new Callback<SetPassword>() {
            @Override
            public void onResponse(Call<SetPassword> call, Response<SetPassword> response) {
                SetPassword  model = response.body();
                if (model == null) {
                    if (isAdded()) Toast.makeText(getContext(), getString(R.string.error_message_server), Toast.LENGTH_SHORT).show();
                    return;
                }
                // Success ends the session. The toast shows the raw type string, PerformLogOut
                // clears the stored user and opens the login screen, and finishing the host
                // activity removes it from the back stack.
                if (model.getType().equals("success")){
                    Toast.makeText(getContext(),model.getType(),Toast.LENGTH_SHORT).show();
                    PerformLogOut();
                    getActivity().finish();

                }else {
                    Toast.makeText(getContext(),model.getType(),Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<SetPassword> call, Throwable t) {
                if (isAdded()) Toast.makeText(getContext(), getString(R.string.error_message_server), Toast.LENGTH_SHORT).show();
                Log.v("happen","failed"+ t);
            }
        });

    }


    /**
     * Sends the edited fields together with the fixed strings "set" and "update_profile", the
     * token and Udid. Unlike the other requests, the token defaults to null when it is missing.
     * The log line prints CompleteUser.Udid, while the request sends this fragment's Udid field.
     */
    private void CallServer(String EmailTxt,String Location,String About,String FullName){

        final ProgressDialog pdialog = new ProgressDialog(getContext());
        pdialog.setMessage("Now Authenticating");
        pdialog.show();

        SharedPreferences pref = getActivity().getSharedPreferences("userData", Context.MODE_PRIVATE);
        String token = pref.getString("staticNumber",null);

        Log.v("udid",  String.valueOf(CompleteUser.Udid));
        Log.v("email",EmailTxt);
        Log.v("loc",Location);
        Log.v("About",About);
        Log.v("Name",FullName);




        Call<UpdateProfileModel> request = ServerUrl.createService(Apis.class).UpdateInfo(
                "set",
                "update_profile",
                token,
                Udid,
                EmailTxt,
                Location,
                About,
                FullName
        );
        request.enqueue(new Callback<UpdateProfileModel>() {
            @Override
            public void onResponse(Call<UpdateProfileModel> call, Response<UpdateProfileModel> response) {

                pdialog.dismiss();
                UpdateProfileModel model = response.body();
                if (model == null) {
                    if (isAdded()) Toast.makeText(getContext(), getString(R.string.error_message_server), Toast.LENGTH_LONG).show();
                    return;
                }
                // On success the first data entry replaces the stored profile except u_avatar,
                // which this reply leaves as it was. The fields are then locked and SendEdit is
                // hidden again, as they were before editTxt was tapped.
                if (model.getType().equals("success")){

                    final SharedPreferences prefMa = getActivity().getSharedPreferences("userData", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = prefMa.edit();
                    editor.putString("u_name",model.getData().get(0).getName());
                    editor.putString("u_mobile", model.getData().get(0).getMobile());
                    editor.putString("u_email",  model.getData().get(0).getEmail());
                    editor.putString("u_id", model.getData().get(0).getId());
                    editor.putString("u_Type", model.getData().get(0).getType());
                    editor.putString("u_office_id", model.getData().get(0).getOffice_id());
                    editor.putString("u_location",model.getData().get(0).getLocation());
                    editor.putString("u_about",model.getData().get(0).getAbout());
                    editor.apply();



                    Toast.makeText(getContext(), getActivity().getString(R.string.data_updated),Toast.LENGTH_LONG).show();
                    Name.setEnabled(false);
                    JobDesc.setEnabled(false);
                    Email.setEnabled(false);
                    Position.setEnabled(false);
                    SendEdit.setEnabled(false);
                    SendEdit.setVisibility(View.GONE);

                }else {
                    // The failure text is the first data entry's title.
                    Toast.makeText(getContext(), model.getData().get(0).getTitle(),Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<UpdateProfileModel> call, Throwable t) {
                pdialog.dismiss();
                if (isAdded()) Toast.makeText(getContext(), getString(R.string.error_message_server), Toast.LENGTH_SHORT).show();
                Log.v("Msg",String.valueOf(t.getMessage()));
            }
        });
    }



    /**
     * Writing null through putString removes each key, which ends the session. apply writes
     * asynchronously, and then the login screen opens.
     */
    private void PerformLogOut(){

        final SharedPreferences prefMa = getActivity().getSharedPreferences("userData", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefMa.edit();
        editor.putString("staticNumber",null);
        editor.putString("u_name", null);
        editor.putString("u_mobile", null);
        editor.putString("u_email", null);
        editor.putString("u_id", null);
        editor.putString("u_Type", null);
        editor.putString("u_office_id",null);
        editor.putString("u_location",null);
        editor.putString("u_about",null);
        editor.putString("u_avatar",null);
        editor.apply();
        openMain();
    }

    /**
     * Starts LoginRegActivity without clearing the task; UpdatePassword finishes the current
     * activity after this returns.
     */
    private void openMain(){
        Intent intent = new Intent(getActivity(), LoginRegActivity.class);
        startActivity(intent);
    }
}
