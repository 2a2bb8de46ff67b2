/*
 * Registers a new account from a sign-up form, optionally with a square-cropped profile photo,
 * then signs the new account in and opens the dashboard. Taps on the form go through one onClick
 * that dispatches by view id. The sign-up path validates the fields, asks for confirmation, and
 * posts a map of fields (plus the photo file when one exists) to the sign-up endpoint. A
 * successful reply starts a second, JSON sign-in request whose data fills the Session. The photo
 * moves from a camera or gallery intent through onActivityResult into the crop screen, and its
 * result lands in imageUri, the only state the photo flow shares with signUp.
 */
package com.talrivio.gts.main;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.talrivio.gts.R;
import com.talrivio.gts.base.BaseActivity;
import com.talrivio.gts.model.SessionModel;
import com.talrivio.gts.operation.Session;
import com.talrivio.gts.operation.Valid;
import com.talrivio.gts.util.LoadingButton;
import com.talrivio.gts.view.ShowDialoge;
import com.talrivio.gts.volley.VolleyJsonBodyRequest;
import com.talrivio.gts.volley.VolleyJsonMapRequest;
import com.talrivio.gts.volley.VolleyResponseError;
import com.talrivio.gts.volley.VolleyResponseListener;
import com.support.common.Print;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.content.FileBody;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens for its own clicks, so the single onClick below serves the sign-up button, the sign-in
 * link, the profile image and the password eye icon.
 */
public class ActivitySignUp extends BaseActivity implements View.OnClickListener {
    private Context context;
    private Activity activity;
    private EditText txtEmail;
    private EditText txtUsername;
    private EditText txtPassword;
    private TextView txtSignIn;
    private CheckBox cbAcceptTermsAndCondition;
    private CheckBox cbNewsLetter;
    private TextView tv_terms_and_conditions;
    private SimpleDraweeView sdvProfile;
    private ImageView iv_show_hide_password;
    private LoadingButton btnSignUp;
    private Tracker mTracker;
    /**
     * Uri of the cropped profile image. It stays null until a crop finishes with RESULT_OK, and
     * while it is null signUp sends no file.
     */
    private Uri imageUri;
    /**
     * Target Uri handed to the camera as EXTRA_OUTPUT. The camera branch of onActivityResult reads
     * the photo from this field rather than from the result intent, so it must be set before the
     * camera starts.
     */
    private Uri cameraImageUri;
    /**
     * Permission name that both image pickers request; onCreate assigns it according to the
     * running API level.
     */
    public static String galleryPermissions;
    /**
     * Request codes that onActivityResult uses to tell the gallery and camera results apart; they
     * also have to differ from CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE, which the third branch
     * tests.
     */
    private final static int REQUEST_CODE_CAMERA = 1384;
    private final static int REQUEST_CODE_GALLERY = 1385;
    String storagePermission = Manifest.permission.READ_EXTERNAL_STORAGE;
    String galleryPermissions_android13 = Manifest.permission.READ_MEDIA_IMAGES;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Print.page();
        setContentView(R.layout.activity_sign_up);

        // context and activity both hold this activity, so the anonymous listeners below can reach
        // it where a bare this would mean the listener itself.
        context = this;
        activity = this;
        txtUsername = findViewById(R.id.signUp_txtUsername);
        txtEmail = findViewById(R.id.signUp_txtEmail);
        txtPassword = findViewById(R.id.signUp_txtPassword);
        btnSignUp = findViewById(R.id.signUp_btnSignUp);
        txtSignIn = findViewById(R.id.signUp_txtSignIn);
        cbAcceptTermsAndCondition = findViewById(R.id.signUp_cbAccept);
        cbNewsLetter = findViewById(R.id.cbNewsLetter);
        tv_terms_and_conditions = findViewById(R.id.tv_terms_and_conditions);
        sdvProfile = findViewById(R.id.sdvProfile);
        iv_show_hide_password = findViewById(R.id.iv_show_hide_password);

        btnSignUp.setOnClickListener(this);
        txtSignIn.setOnClickListener(this);
        sdvProfile.setOnClickListener(this);
        iv_show_hide_password.setOnClickListener(this);

        // The tracker is stored here and used in onResume, which the lifecycle always runs after
        // onCreate.
        MyApplication application = (MyApplication) getApplication();
        mTracker = application.getDefaultTracker();



        // The link range is found by searching for the phrase, so the phrase must stay inside
        // text: if it is missing, indexOf gives -1 and setSpan rejects the range. With the current
        // text the phrase starts at index 43 and ends at 61, which is the end of the string.
        String text = "I'm at least 16 years old and agree to the Terms & Conditions";
        SpannableString spannableString = new SpannableString(text);
        int startIndex = text.indexOf("Terms & Conditions");
        int endIndex = startIndex + "Terms & Conditions".length();

        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                // Open the terms and conditions page in a browser
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(Config.TERMS_AND_CONDITION_URL));
                startActivity(browserIntent);
            }
        }, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE );

        tv_terms_and_conditions.setLinksClickable(true);
        tv_terms_and_conditions.setMovementMethod(LinkMovementMethod.getInstance()); // Enable click interactions
        // BufferType.SPANNABLE keeps the clickable span on the displayed text. The
        // LinkMovementMethod set just above is what lets a tap reach the span's onClick.
        tv_terms_and_conditions.setText(spannableString, TextView.BufferType.SPANNABLE);


        // On API 33 (TIRAMISU) and later, image access uses READ_MEDIA_IMAGES; older versions fall
        // back to READ_EXTERNAL_STORAGE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            galleryPermissions = galleryPermissions_android13;
        } else {
            galleryPermissions = storagePermission;
        }

    }


    @Override
    public void onBackPressed() {
        backEvent();
    }

    /**
     * Back returns to the landing screen. CLEAR_TOP removes the activities above an existing
     * landing instance, and finish() takes sign-up off the stack, so pressing back again does not
     * reopen this form.
     */
    private void backEvent() {
        Intent intent = new Intent(context, ActivityLanding.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id, and only the four views registered in onCreate can reach this
        // method.
        if (v.getId() == R.id.signUp_btnSignUp) {
            signUp();
        } else if (v.getId() == R.id.signUp_txtSignIn) {
            Intent intent = new Intent(context, ActivitySignIn.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
        } else if (v.getId() == R.id.sdvProfile) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            // Because the dialog is not cancelable, tapping outside it or pressing back does not
            // close it; only the Camera or Gallery button does.
            builder.setCancelable(false);
            builder.setTitle("Choose Image");
            builder.setMessage("Please provide a way for choosing your profile picture")
                    .setPositiveButton("Camera", (d, which) -> {
                        d.dismiss();
                        chooseImageByCamera();
                    })
                    .setNegativeButton("Gallery", (d, which) -> {
                        d.dismiss();
                        chooseImageByGallery();
                    });
            AlertDialog alert = builder.create();
            alert.show();
        } else if (v.getId() == R.id.iv_show_hide_password) {
            // The tag records the current state. A null tag (the first tap, unless the layout sets
            // one) or any tag other than "HIDE" hides the password and sets "HIDE"; a "HIDE" tag
            // shows it and sets "SHOW". For example, the first tap hides, the second shows and the
            // third hides again. Moving the selection to the text length keeps the cursor at the
            // end after the transformation changes.
            if (iv_show_hide_password.getTag() != null && !iv_show_hide_password.getTag().toString().equals("HIDE")) {
                iv_show_hide_password.setTag("HIDE");
                txtPassword.setTransformationMethod(new PasswordTransformationMethod());
                txtPassword.setSelection(txtPassword.getText().toString().length());
                iv_show_hide_password.setImageResource(R.drawable.ic_password_invisibile);
            } else {
                iv_show_hide_password.setTag("SHOW");
                txtPassword.setTransformationMethod(null);
                txtPassword.setSelection(txtPassword.getText().toString().length());
                iv_show_hide_password.setImageResource(R.drawable.ic_password_visibile);
            }
        }
    }

    /**
     * Does nothing when validation fails. Otherwise the network work runs only after the user
     * presses OK on the sign-up terms dialog.
     */
    private void signUp() {
        if (isValid()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage(R.string.SignUpTerms);
            builder.setPositiveButton(context.getResources().getString(R.string.OK), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        // The button starts its loading state here. Every failure path below calls
                        // cancelLoading, and only the final success calls loadingSuccessful.
                        btnSignUp.startLoading();
                        final String username = txtUsername.getText().toString().trim();
                        final String email = txtEmail.getText().toString().trim();
                        // Username and email are trimmed but the password is not, so leading or
                        // trailing spaces stay part of the password.
                        final String password = txtPassword.getText().toString();

                        final HashMap<String, Object> hashMap = new HashMap<>();
                        hashMap.put("username", username);
                        hashMap.put("password", password);
                        hashMap.put("email", email);
                        hashMap.put("device", Config.api_device);
                        // The newsletter choice is sent as the string "1" or "0", not as a
                        // boolean.
                        hashMap.put("issubscribed", (cbNewsLetter.isChecked() ? "1" : "0"));
                        hashMap.put("version", Config.API_VERSION);
                        if (ActivitySignUp.this.imageUri != null) {
                            // The cropped Uri's path is used directly as a file path and sent as
                            // an image/jpeg FileBody. If getPath returns null, the File
                            // constructor throws, and the outer catch reports a generic error.
                            File file = new File(ActivitySignUp.this.imageUri.getPath());
                            FileBody fileBody = new FileBody(file, ContentType.create("image/jpeg"), file.getName());
                            hashMap.put("file", fileBody);
                        }

                        // First request: the sign-up endpoint. Its boolean "status" decides
                        // between starting the sign-in request and showing the server's message.
                        VolleyJsonMapRequest.execute(activity, Config.API_TAG_SIGN_UP, hashMap, new VolleyResponseListener() {
                            @Override
                            public void onResponse(JSONObject response) {
                                Print.response(response);
                                try {
                                    if (response.getBoolean("status")) {

                                        //Do active user
                                        JSONObject data = new JSONObject();
                                        data.put("username", username);
                                        data.put("password", password);
                                        data.put("version", Config.API_VERSION);
                                        data.put("device", Config.api_device);

                                        VolleyJsonBodyRequest.execute(activity, Config.API_TAG_SIGN_IN, data, false, "Activating...", new VolleyResponseListener() {
                                            @Override
                                            public void onResponse(JSONObject response) {
                                                try {
                                                    if (response.getBoolean("status")) {
                                                        // Reads every field from "data" with strict getters,
                                                        // so any missing key or wrong type throws
                                                        // JSONException, and the catch below cancels loading
                                                        // and shows the generic error.
                                                        JSONObject jsonObject = response.getJSONObject("data");
                                                        SessionModel modelSessionModel = new SessionModel();
                                                        modelSessionModel.setId(jsonObject.getInt("user_id"));
                                                        modelSessionModel.setUsername(jsonObject.getString("username"));
                                                        modelSessionModel.setPassword(jsonObject.getString("password"));
                                                        modelSessionModel.setName(jsonObject.getString("name"));
                                                        modelSessionModel.setStreet(jsonObject.getString("street"));
                                                        modelSessionModel.setCity(jsonObject.getString("city"));
                                                        modelSessionModel.setState(jsonObject.getString("state"));
                                                        modelSessionModel.setZip(jsonObject.getString("zip"));
                                                        modelSessionModel.setCountry(jsonObject.getString("country"));
                                                        modelSessionModel.setEmail(jsonObject.getString("email"));
                                                        modelSessionModel.setDate_registered(jsonObject.getString("date_registered"));
                                                        modelSessionModel.setLast_login(jsonObject.getString("last_login"));
                                                        Session.save(context, false, modelSessionModel);

                                                        // Flags are derived by comparison: only_favorites
                                                        // counts as true only for "Y", and issubscribed and
                                                        // isLock only for 1. For example, isLock 0 turns the
                                                        // fingerprint lock off, and lock_time is stored as
                                                        // given.
                                                        Session.setFavOnly(context, jsonObject.getString("only_favorites").equals("Y"));
                                                        Session.setNewLetter(context, jsonObject.getInt("issubscribed") == 1);
                                                        Session.setLocationSort(context, jsonObject.getBoolean("location_sort"));
                                                        Session.setFingerprintLock(context, jsonObject.getInt("isLock") == 1);
                                                        Session.setFingerprintLockTime(context, jsonObject.getInt("lock_time"));

                                                        btnSignUp.loadingSuccessful();
                                                        // The dashboard is started with CLEAR_TOP and
                                                        // NEW_TASK and receives EXTRA_1 as false, and
                                                        // finish() removes the sign-up screen so back does
                                                        // not return to it.
                                                        Intent intent = new Intent(context, ActivityDashboard.class);
                                                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                        intent.putExtra(Config.EXTRA_1, false);
                                                        startActivity(intent);
                                                        finish();
                                                    } else {
                                                        btnSignUp.cancelLoading();
                                                        // The server's "update" action offers to open the
                                                        // store page instead of just showing its message.
                                                        // This dialog and the plain message both run after
                                                        // cancelLoading, so the button can be used again.
                                                        if (response.has("action") && response.getString("action").equals("update")) {
                                                            AlertDialog.Builder builder = new AlertDialog.Builder(context);
                                                            builder.setMessage(response.getString("message"));
                                                            builder.setPositiveButton(context.getResources().getString(R.string.UPDATE), new DialogInterface.OnClickListener() {
                                                                @Override
                                                                public void onClick(DialogInterface dialog, int which) {
                                                                    dialog.dismiss();
                                                                    final String appPackageName = getPackageName();
                                                                    // The market: scheme is tried first. If no activity
                                                                    // can handle it, ActivityNotFoundException falls
                                                                    // back to the web URL of the store listing.
                                                                    try {
                                                                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                                                                    } catch (ActivityNotFoundException anfe) {
                                                                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                                                                    }
                                                                }
                                                            });
                                                            builder.setNegativeButton(context.getResources().getString(R.string.CANCEL), new DialogInterface.OnClickListener() {
                                                                @Override
                                                                public void onClick(DialogInterface dialog, int which) {
                                                                    dialog.dismiss();
                                                                }
                                                            });
                                                            builder.create();
                                                            builder.show();
                                                        } else
                                                            ShowDialoge.message(context, response.getString("message"));
                                                    }
                                                } catch (JSONException e) {
                                                    btnSignUp.cancelLoading();
                                                    ShowDialoge.somethinWentWrong(context);
                                                    Print.exception(e);
                                                }
                                            }

                                            @Override
                                            public void onErrorResponse(VolleyResponseError error) {
                                                // Network or server errors from the sign-in call
                                                // show the title and message from
                                                // VolleyResponseError.
                                                btnSignUp.cancelLoading();
                                                ShowDialoge.titledMessage(context, error.getTitle(), error.getMessage());
                                            }
                                        });
                                    } else {
                                        // The sign-up endpoint refused the account, so the sign-in
                                        // request is never sent.
                                        btnSignUp.cancelLoading();
                                        ShowDialoge.message(context, response.getString("message"));
                                    }
                                } catch (JSONException e) {
                                    btnSignUp.cancelLoading();
                                    ShowDialoge.somethinWentWrong(context);
                                    Print.exception(e);
                                }
                            }

                            @Override
                            public void onErrorResponse(VolleyResponseError error) {
                                // Errors from the sign-up call itself are handled the same way as
                                // sign-in errors.
                                btnSignUp.cancelLoading();
                                ShowDialoge.titledMessage(context, error.getTitle(), error.getMessage());
                            }
                        });
                    } catch (Exception e) {
                        btnSignUp.cancelLoading();
                        ShowDialoge.somethinWentWrong(context);
                        Print.exception(e);
                    }
                }
            });

            // Cancel only closes the dialog; since loading has not started yet, there is nothing
            // to reset.
            builder.setNegativeButton(context.getResources().getString(R.string.CANCEL), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            builder.create();
            builder.show();
        }
    }

    /**
     * The checks short-circuit in this order: username, email, password rule, then terms box.
     * Validation stops at the first failure, so with a bad username the email is not checked at
     * all.
     */
    private boolean isValid() {
        return Valid.username(txtUsername) &&
                Valid.email(txtEmail) &&
                Valid.isGDPRPassword(txtPassword) &&
                Valid.isTermsAndConditions(context, cbAcceptTermsAndCondition);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The screen view is sent on every resume, including a return from the camera, gallery or
        // crop screens, with Config.analytics_tag appended to the name.
        mTracker.setScreenName("Sign Up" + Config.analytics_tag);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }


    private void chooseImageByGallery() {

        // Launches the picker only after checkPermissionStatus reports the permission granted. The
        // picked image comes back to onActivityResult under REQUEST_CODE_GALLERY.
        checkPermissionStatus(new String[]{galleryPermissions}, new PermissionListener() {
            @Override
            public void onPermissionGranted() {
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setType("image/*");
                startActivityForResult(intent, REQUEST_CODE_GALLERY);
            }

            @Override
            public void onPermissionDenied(@NonNull ArrayList<String> deniedPermissionList) {
                Toast.makeText(getContext(), "Permission not granted for accessing Gallery", Toast.LENGTH_SHORT).show();
            }
        });

    }

    private void chooseImageByCamera() {
        // Requests the same permission name as the gallery path, then creates a new file named
        // with a random UUID so each photo gets its own name.
        checkPermissionStatus(new String[]{galleryPermissions}, new PermissionListener() {
            @Override
            public void onPermissionGranted() {
                try {
                    File file = new File(MyApplication.FileUtil().getAppImageFileDir(), UUID.randomUUID() + ".jpg");
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // The Uri comes from FileUtil and is kept in cameraImageUri so the crop step
                    // can find the photo later, since the camera writes to the EXTRA_OUTPUT
                    // location.
                    cameraImageUri = MyApplication.FileUtil().getUriForFile(file);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
                    intent.putExtra("return-data", false);
                    startActivityForResult(intent, REQUEST_CODE_CAMERA);
                } catch (Exception ex) {
                    // If creating the file or starting the camera fails, the exception is only
                    // logged and the user sees no message.
                    Print.exception(ex);
                }
            }

            @Override
            public void onPermissionDenied(@NonNull ArrayList<String> deniedPermissionList) {
                Toast.makeText(getContext(), "Permission not granted for accessing Gallery", Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Only forwards to BaseActivity, so the permission behaviour is entirely the base class's.
     */
    @Override
    public void checkPermissionStatus(String[] permissions, PermissionListener permissionListener) {
        super.checkPermissionStatus(permissions, permissionListener);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each of the three branches handles one step: gallery and camera results both go to the
        // crop screen with guidelines on and a fixed 1:1 ratio, and the crop result then comes
        // back under CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE. A cancelled gallery pick or photo
        // leaves imageUri unchanged.
        if (requestCode == REQUEST_CODE_GALLERY) {
            if (resultCode == Activity.RESULT_OK) {
                // For the gallery, the picked image is the result intent's data Uri.
                CropImage.activity(data.getData())
                        .setGuidelines(CropImageView.Guidelines.ON)
                        .setFixAspectRatio(true)
                        .setAspectRatio(1, 1)
                        .start(this);
            }
        } else if (requestCode == REQUEST_CODE_CAMERA) {
            if (resultCode == Activity.RESULT_OK) {
                try {
                    CropImage.activity(ActivitySignUp.this.cameraImageUri)
                            .setGuidelines(CropImageView.Guidelines.ON)
                            .setFixAspectRatio(true)
                            .setAspectRatio(1, 1)
                            .start(this);
                } catch (Exception e) {
                    Print.exception(e);
                }
            }
        } else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            try {
                // A successful crop replaces imageUri and the preview. A crop error is only
                // logged, and a cancelled crop keeps any earlier image.
                CropImage.ActivityResult activityResult = CropImage.getActivityResult(data);
                if (resultCode == RESULT_OK) {
                    this.imageUri = activityResult.getUri();
                    this.sdvProfile.setImageURI(activityResult.getUri());
                } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                    Print.exception(activityResult.getError());
                }
            } catch (Exception e) {
                Print.exception(e);
            }
        }
    }

    /**
     * Returns the activity itself, which the lambdas and anonymous permission listeners use as
     * their Context.
     */
    private Context getContext() {
        return this;
    }
}
